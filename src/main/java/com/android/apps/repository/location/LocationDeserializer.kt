package com.android.apps.repository.location

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.io.Reader

class LocationDeserializer internal constructor(private val gson: Gson) :
    ResponseDeserializable<Location> {

    /**
     * May return null for an empty body; the mapper turns that into an empty string.
     */
    override fun deserialize(reader: Reader): Location? {
        // The TypeToken subclass keeps the generic type Gson needs at runtime.
        return gson.fromJson(reader, LocationTypeToken().type)
    }
}
