/*
 * Shows one chat room member's profile and offers remark editing, kicking, forbidding, a private
 * chat and a friend invite. onCreate wires the views, registers on EventBus and then requests the
 * user's info. The reply arrives as UserInfoEvent and fills the views. Kick, forbid and admin
 * requests are answered by their own events, each shown as a toast. A successful kick also closes
 * the screen. The registration in onCreate is paired with unregister in onDestroy.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

import com.solrenor.R
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.detail.RemarkMdyActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatRoomAdminEvent
import com.solrenor.lib.event.ChatRoomForbidEvent
import com.solrenor.lib.event.ChatRoomKickOutEvent
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.loadRound
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatMemberDetailActivity :
    BaseTitleBarActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context, userId: Long?, chatID: Int?) {
            val intent = Intent(context, ChatMemberDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("chatId", chatID)
            // This flag lets the screen be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra becomes 0, which is then used as the user id in every request.
     */
    private val userId: Long by lazy { intent.getLongExtra("userId", 0) }
    private val chatId: Int by lazy { intent.getIntExtra("chatId", 0) }
    private var userInfo: User? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_member_detail)
        findViewById<TextView>(R.id.privateChat).setOnClickListener(::chat)
        findViewById<ListItem>(R.id.remark).setOnClickListener {
            RemarkMdyActivity.start(
                this@ChatMemberDetailActivity,
                userId
            )
        }
        // Both switches always start unchecked, whatever the member's current state is.
        findViewById<ListItem>(R.id.kickRoom).switchView.isChecked = false
        findViewById<ListItem>(R.id.kickRoom).switchView.setOnClickListener {
            // Only the request is sent here. Success or failure comes back through onEventKickOut.
            FIMManager.getInstance().chatRoomKickOut(chatId, userId.toInt())
        }
        findViewById<ListItem>(R.id.forBidItem).switchView.isChecked = false
        // isChecked is read inside the click listener, so it carries the switch state after the
        // tap toggled it.
        findViewById<ListItem>(R.id.forBidItem).switchView.setOnClickListener {
            FIMManager.getInstance()
                .chatRoomForbid(
                    chatId, userId.toInt(),
                    findViewById<ListItem>(R.id.forBidItem).switchView.isChecked
                )
        }
        findViewById<ImageView>(R.id.ivChatHead).setOnClickListener {
            // Does nothing until user info has arrived, since userInfo stays null until then.
            userInfo?.headUrl?.let {
                PhotoPagerActivity.start(arrayListOf(it), 0)
            }
        }
        findViewById<LinearLayout>(R.id.inviteFriend).setOnClickListener { view ->
            userInfo?.let {
                AddFriendValidActivity.start(view.context, userId, it.fid, userInfo?.phone)
            }
        }
        findViewById<LinearLayout>(R.id.chatPrivate).setOnClickListener(::chat)
        findViewById<TextView>(R.id.privateChat).setOnClickListener(::chat)
        // Registering before the request below keeps the reply event from arriving with no
        // subscriber.
        EventBus.getDefault().register(this)
        // The reply is delivered as UserInfoEvent to onEventUserInfo rather than returned here.
        FIMManager.getInstance().getUserInfo("", userId.toInt(), 0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {
        // The bus is shared, so info events about other users are ignored.
        if (userId == event.user.id) {
            val user = event.user
            userInfo = user
            findViewById<ImageView>(R.id.ivChatHead).loadRound(user.headUrl)
            findViewById<TextView>(R.id.chat_group_name).text = (user.nickName)
            findViewById<TextView>(R.id.frId).text =
                getString(R.string.setID) + ": " + user.fid

            // Shows online when the last logout time is 0 or when the member is the current user.
            if (user.lastlogouttime == 0 || UserData.isMe(userId)) {
                findViewById<TextView>(R.id.frStatus).text =
                    getString(R.string.onlineStatus)
            } else {
                // The stored time is in seconds and is scaled to milliseconds for formatting, so
                // 90 becomes 90000.
                val lastlogouttime = user.lastlogouttime * 1000L
                findViewById<TextView>(R.id.frStatus).text =
                    getString(R.string.offlineStatus) + TimeUtil.format(
                        lastlogouttime
                    ) + getString(R.string.online)
            }
            // The invite row is only ever made visible here, never hidden again. Its starting
            // visibility comes from the layout.
            if (!FIMManager.getInstance().isMyFriend(user.id)) {
                findViewById<LinearLayout>(R.id.inviteFriend).visible()
            }
        }
    }

    private fun chat(view: View) {
        // The key combines this member's id with the current user's uid.
        val chatKey = FUIKit.createChatKey(userId, UserData.uid)
        ChatActivity.chat(view.context, chatKey, userInfo?.nickName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdmin(event: ChatRoomAdminEvent) {
        // A result of 1 means success, and any other value is reported as a failure.
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.setSuccess)
        } else
            ToastUtil.toastShortMessage(R.string.setFail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventForbid(event: ChatRoomForbidEvent) {
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.forbidSuccess)
        } else
            ToastUtil.toastShortMessage(R.string.forbidFail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventKickOut(event: ChatRoomKickOutEvent) {
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.kickoutSuccess)
            // After a successful kick, the screen closes.
            finish()
        } else
            ToastUtil.toastShortMessage(R.string.kickoutFail)
    }
}
