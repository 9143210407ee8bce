/*
 * A Gson deserializer that returns any JSON element's text for a String field.
 */
package com.velvera.live.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 忽略类型
 */
class ForceStringAdapter : JsonDeserializer<String> {
    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): String {
        try {
            // toString gives the JSON form, so 12 becomes "12" and a JSON string keeps its quotes;
            // a null element gives "".
            return json?.toString() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
