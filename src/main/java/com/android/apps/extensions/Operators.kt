/*
 * Lets a for loop walk a JSONArray, casting each element to JSONObject.
 */
package com.android.apps.extensions

import org.json.JSONArray
import org.json.JSONObject

operator fun JSONArray.iterator(): Iterator<JSONObject> {
    return (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()
}
