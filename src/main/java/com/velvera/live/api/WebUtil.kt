/*
 * Builds web page URLs that carry the signed-in user's session details as query parameters, parses
 * JSON from the web into WebData, and opens a chat with a user. The data property builds the query
 * string again on every read. getUrl and getActivityUrl place it after a hash route on
 * IMApp.webH5Url, while getWebUrl appends it to a URL it is given.
 */
package com.velvera.live.api

import android.content.Context
import android.text.TextUtils
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.velvera.live.entity.User
import com.velvera.live.entity.WebData
import com.velvera.live.networks.JsonUtil

object WebUtil {
    /**
     * Starts with "?" so it can follow a path directly. A null fid or uid is written as the text
     * "null", while a null id or token becomes empty.
     */
    private val data: String get() {
        val fid = UserData.getUser()?.fid
        val id = if (User.getId() != null) User.getId().toString() else ""
        val token = if (User.getToken() != null) User.getToken() else ""
        val channel = FUIKit.getChannel()
        val fastKey = UserData.getFastKey()
        val uid = UserData.getUser()?.uid
        val language = FUIKit.getLanguage()
        return "?os=android" + "&token=" + token +
                "&uid=" + uid +
                "&fastkey=" + fastKey +
                "&customerId=" + id +
                "&fid=" + fid +
                "&channel=" + channel +
                "&language=" + language
    }

    fun getUrl(path: String): String {
        // Adds a trailing slash to the shared base URL in place, so later calls find it already
        // ends with "/".
        if (IMApp.webH5Url != null && !IMApp.webH5Url!!.endsWith("/")) {
            IMApp.webH5Url = IMApp.webH5Url + "/"
        }
        var result: String
        // With path "live" this gives base + "#/live/?os=android&token=...". An empty path drops
        // both the segment and its slash.
        result = IMApp.webH5Url + "#/" + path + "/" + data
        if (TextUtils.isEmpty(path)) {
            result = IMApp.webH5Url + "#/" + data
        }
        return result
    }

    fun getWebUrl(url: String?): String {
        // If the URL already has a query, the leading "?" is removed and the parameters are joined
        // with "&" instead.
        return if (url != null && url.contains("?")) {
            val data = data
            url + "&" + data.substring(1)
        } else {
            url + "" + data
        }
    }

    fun getActivityUrl(path: String, actId: Int): String {
        // The id is appended with "&" because getUrl always ends with the query string.
        return getUrl(path) + "&id=" + actId
    }

    fun getWebData(json: String?): WebData? {
        if (json == null || json.isEmpty()) return null
        var webData: WebData? = null
        // Parse failures are swallowed, so malformed JSON returns null just as empty input does.
        try {
            webData = JsonUtil.stringToObject(json, WebData::class.java) as WebData
        } catch (e: Exception) {
        }
        return webData
    }

    /**
     * 跳转聊天界面
     */
    fun goChat(context: Context, uid: Long) {
        val key = FUIKit.createChatKey(uid, UserData.getUid())
        val user = FIMManager.getInstance().getUser(uid)
        var name = ""
        // When the user is not cached, a profile fetch is requested, and the chat opens at once
        // with an empty name rather than waiting for it.
        if (null != user) {
            name = user.nickName
        } else {
            FIMManager.getInstance().getUserInfo("", uid.toInt(), 0, 0)
        }
        ChatActivity.chat(context, key, name, false, true)
    }
}
