/*
 * Models a server-sent banner and routes a tap to the destination chosen by jumpType. jump maps
 * each JUMP_TYPE constant to a room screen, a chat, a web page or an EventBus event, and takes the
 * target from jumpUrl, jumpRoomId, jumpEventId or type. A jumpType with no matching branch does
 * nothing. External URLs go through openUrl, which also logs the action.
 */
package com.velvera.live.entity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.google.gson.annotations.SerializedName
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.WebUtil
import com.velvera.live.event.MainTabEvent
import com.velvera.live.event.TabMatchTypeEvent
import com.velvera.live.main.mine.verify.AnchorVerifyActivity
import com.velvera.live.room.RoomActivity
import org.greenrobot.eventbus.EventBus

class Banner {
    var id: Long = 0
    @SerializedName("banner_title")
    var title: String? = null
    var cover: String? = null
    @SerializedName("type_id")
    var type: Int? = 1
    var sort = 0
    var status = 0
    @SerializedName("jump_event_id")
    var jumpEventId: String? = null
    @SerializedName("jump_type")
    var jumpType = 0
    @SerializedName("jump_url")
    var jumpUrl: String? = null
    @SerializedName("jump_room_id")
    var jumpRoomId: String? = null
    var updateTime: String? = null
    var color: String? = null
    var cover_app: String? = null

    fun jump(context: Context) {
        when (jumpType) {
            // H5 and BROWSER both resolve jumpUrl through WebUtil.getWebUrl and open it outside
            // the app with an ACTION_VIEW intent; WEB opens the same URL in WebActivity instead.
            JUMP_TYPE_H5 -> openUrl(context, WebUtil.getWebUrl(jumpUrl))
            JUMP_TYPE_ANCHOR -> RoomActivity.start(context, jumpRoomId)
            // The event id is passed as the match id, and type_id is passed as the room type.
            JUMP_TYPE_MATCH -> RoomActivity.start(
                context,
                matchId = jumpEventId,
                type = type
            )
            JUMP_TYPE_ANCHOR_VERIFY -> AnchorVerifyActivity.start(context)
            // type!! throws when the server sent a null type_id. The chat key is built from type
            // and the current user's uid.
            JUMP_TYPE_SERVICE -> {
                ChatActivity.chat(
                    context,
                    FUIKit.createChatKey(type!!.toLong(), UserData.uid),
                    getString(R.string.service),
                    false,
                    true
                )
            }
            JUMP_TYPE_INVITE -> WebActivity.start(
                context,
                WebUtil.getUrl("invitef")
            )
            JUMP_TYPE_ACTIVITY -> WebActivity.start(
                context,
                WebUtil.getUrl("activity")
            )
            // A null jumpEventId skips the post; a non-numeric one makes toInt throw
            // NumberFormatException.
            JUMP_TYPE_TAB_INDEX -> jumpEventId?.let {
                EventBus.getDefault().post(TabMatchTypeEvent(it.toInt()))
            }
            JUMP_TYPE_SCHEDULE -> EventBus.getDefault()
                .post(MainTabEvent(1))
            JUMP_TYPE_BROWSER -> openUrl(context, WebUtil.getWebUrl(jumpUrl))
            JUMP_TYPE_WEB -> WebActivity.start(context, WebUtil.getWebUrl(jumpUrl))
        }
    }

    /**
     * An empty or null url returns before any intent is built or any log is written. Otherwise
     * logAction is called only after startActivity returns.
     */
    private fun openUrl(context: Context, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)//'设置要跳转到的网址
        context.startActivity(intent)
        GlobalViewModel.logAction(23)
    }

    /**
     * These values are compared against jumpType in jump.
     */
    companion object {
        const val JUMP_TYPE_H5 = 1
        const val JUMP_TYPE_ANCHOR = 2
        const val JUMP_TYPE_MATCH = 3
        const val JUMP_TYPE_ANCHOR_VERIFY = 4
        const val JUMP_TYPE_SERVICE = 5
        const val JUMP_TYPE_INVITE = 6 //邀请好友
        const val JUMP_TYPE_ACTIVITY = 7 //活动专题页
        const val JUMP_TYPE_TAB_INDEX = 8 //跳转频道
        const val JUMP_TYPE_SCHEDULE = 9 // 跳转首页赛程
        const val JUMP_TYPE_BROWSER = 10 // 使用用户的浏览器打开web页面
        const val JUMP_TYPE_WEB = 11 // 使用webview打开web页面
        const val JUMP_TYPE_NEWS = 99
    }

}
