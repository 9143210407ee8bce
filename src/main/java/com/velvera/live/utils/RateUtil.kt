package com.velvera.live.utils

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Reads the qualities of an HLS stream from its master playlist.
 */
object RateUtil {
    private val client by lazy { OkHttpClient() }

    /**
     * The url up to and with its last "/", so that one route's directory can stand in for
     * another's: "http://a/live/x/720.m3u8" gives "http://a/live/x/". Null gives "".
     */
    fun getDirectoryPath(url: String?): String {
        if (url == null) return ""
        val end = url.substringBefore('?').lastIndexOf('/')
        return if (end < 0) "" else url.substring(0, end + 1)
    }

    /**
     * Fetches the playlist at url (blocking: call it off the main thread) and returns one entry
     * per variant (#EXT-X-STREAM-INF), with its url resolved against the playlist's and the
     * height of its RESOLUTION. The title and icon are left empty for the caller. A playlist
     * without variants gives an empty list; a failed request throws.
     */
    fun getStreamInfo(url: String): MutableList<StreamInfo> {
        val body = client.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw java.io.IOException("HTTP ${it.code} for $url")
            it.body?.string() ?: ""
        }
        return parse(url, body)
    }

    internal fun parse(url: String, playlist: String): MutableList<StreamInfo> {
        val base = url.toHttpUrlOrNull()
        val list = mutableListOf<StreamInfo>()
        var height: Int? = null
        playlist.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                height = Regex("RESOLUTION=\\d+x(\\d+)").find(line)?.groupValues?.get(1)?.toInt() ?: 0
            } else if (!line.startsWith("#") && height != null) {
                list.add(StreamInfo("", 0).also {
                    it.url = base?.resolve(line)?.toString() ?: line
                    it.height = height!!
                })
                height = null
            }
        }
        return list
    }
}
