/*
 * One shared Gson instance for the whole app, built with default settings.
 */
package com.velvera.base.net

import com.google.gson.Gson

object GsonManager {

    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
