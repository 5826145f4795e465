/*
 * An exception that carries only a message, with no cause.
 */
package com.android.library.force.action

class ForceActionsException(message: String) : Exception(message)
