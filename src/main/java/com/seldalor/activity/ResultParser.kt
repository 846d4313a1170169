package com.seldalor.activity

import com.google.gson.Gson

/** Parses JSON into an object of the given class; null when the text is empty or no such JSON. */
object ResultParser {
    fun parse(json: String?, cls: Class<*>): Any? = try {
        Gson().fromJson(json, cls)
    } catch (e: Exception) {
        null
    }
}
