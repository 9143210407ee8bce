package com.solrenor.im

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.fim.FIMConversation
import com.solrenor.lib.http.api.been.UserInfo
import org.greenrobot.eventbus.EventBus

/**
 * The messaging part as the app sees it: its start, the log-in, and what the screens observe
 * (conversations, unread counts, rooms, groups, friend requests).
 */
object IMApp {
    val unreadCount = MutableLiveData<Int>()
    val conversation = MutableLiveData<List<Conversation>>()
    val chatRooms = MutableLiveData<List<ChatRoom>>()
    val groups = MutableLiveData<List<Group>>()
    val application = MutableLiveData<List<FriendApply>>()
    val recommAnchor = MutableLiveData<List<User>>()
    /** (room, user) of the last user who came into a chat room */
    val memberIn = MutableLiveData<Pair<String, User>>()

    var HOST = ""
    var webH5Url: String? = null
    var allowGuest = false
    var allowCaptcha = false
    var groupUnreadCount = 0
    var applicationUnreadCount = 0
    var friendUnreadCount = 0

    /** activities started and not yet stopped: 0 while the app is in the background */
    var activityAmount = 0
        set(value) {
            field = value
            FUIKit.setActivityAmount(value)
        }

    /** the delete key of the emoji pages (a plain grey placeholder icon) */
    val deleteEmoji = Emoji("delete", "", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })

    private val webActivities = mutableListOf<Activity>()
    private var lastChatTime = 0L
    private var danmu = true

    fun init(appKey: String) {
        FUIKit.init(FUIKit.getApplicationContext() as Application, appKey)
    }

    /**
     * Logs in again with the stored account (or as a guest where allowed) and tells the app with
     * IMLoginEvent.
     */
    fun login(activity: Activity) {
        FUIKit.fastLogin(object : FUIKitCallBack {
            override fun onSuccess(data: Any?) {
                EventBus.getDefault().post(IMLoginEvent.getInstance(data as UserInfo?, 1, false))
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0, false))
            }
        })
    }

    fun logout() {
        FUIKit.logout()
        UserData.clearUserData()
    }

    /** the conversations again from the database, with the unread total */
    fun refresh() {
        if (UserData.user != null) {
            FIMManager.getInstance().getConversationList()
        }
    }

    fun registerListener() {
        FIMConversation.getInstance()
    }

    fun unregisterListener() {
    }

    fun getUnReadCount(groupId: Long): Int? {
        return conversation.value?.firstOrNull { it.id == groupId }?.unreadCount
    }

    fun isMineGroup(chatKey: Long): Boolean {
        return groups.value?.any { it.id == chatKey } == true
    }

    /** whether intervalSec seconds have passed since the last chat room message was sent */
    fun chatEnable(intervalSec: Int): Boolean {
        return System.currentTimeMillis() - lastChatTime >= intervalSec * 1000L
    }

    fun disableChat() {
        lastChatTime = System.currentTimeMillis()
    }

    fun danmuEnable(): Boolean = danmu

    fun setDanmuEnable(enable: Boolean) {
        danmu = enable
    }

    fun pushWebActivity(activity: Activity) {
        webActivities.add(activity)
    }

    fun removeWebActivity(activity: Activity) {
        webActivities.remove(activity)
    }
}
