/*
 * TypeToken subclass capturing Location as a runtime type for Gson deserialization.
 */
package com.android.apps.repository.location

import com.google.gson.reflect.TypeToken

internal class LocationTypeToken() : TypeToken<Location>()
