package com.velvera.base.util

import com.velvera.net.retrofit.RetrofitManager
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

/** The current time, corrected by the server's clock once [getNetTime] has reached it. */
object Time {

    @Volatile
    private var offset = 0L

    /** Milliseconds, as the server counts them. */
    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis() + offset

    /** Reads the server's Date header in the background and keeps the difference to this clock. */
    @JvmStatic
    fun getNetTime() {
        val host = RetrofitManager.HOST
        if (host.isEmpty()) return
        thread {
            try {
                val sent = System.currentTimeMillis()
                OkHttpClient().newCall(Request.Builder().url(host).head().build()).execute().use {
                    val date = it.headers.getDate("Date") ?: return@use
                    offset = date.time - (sent + System.currentTimeMillis()) / 2
                }
            } catch (e: Exception) {
                // The local clock stays in use.
            }
        }
    }
}
