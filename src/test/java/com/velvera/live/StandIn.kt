package com.velvera.live

import android.os.Looper
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The tests' side of the server stand-in (stubs/server, started by .ci/run) and waiting for it. */
object StandIn {
    const val HOST = "http://127.0.0.1:18080"

    private fun get(path: String): String =
        (URL(HOST + path).openConnection() as HttpURLConnection).run { inputStream.bufferedReader().readText() }

    fun reset() = get("/_test/reset")

    /** Sets fields of one section of the stand-in's data, e.g. set("serverConfig", "all_chat" to 2). */
    fun set(section: String, vararg fields: Pair<String, Any>) =
        get("/_test/set?section=$section" + fields.joinToString("") { "&${it.first}=" + URLEncoder.encode("${it.second}", "UTF-8") })

    /** What the stand-in stored: heartbeats, actions, records, ... */
    fun state(): JSONObject = JSONObject(get("/_test/state")).getJSONObject("data")

    /** Runs the main looper until [done] holds, while the stand-in answers on other threads. */
    fun await(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
