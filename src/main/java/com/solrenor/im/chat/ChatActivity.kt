package com.solrenor.im.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.solrenor.R
import com.solrenor.im.chat.action.ActionUtil
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.detail.ChatDetailActivity
import com.solrenor.im.groupdetail.ChatGroupDetailActivity
import com.solrenor.im.groupdetail.ChatRoomDetailActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.ChatInfo
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.MessageManager
import com.solrenor.lib.entity.Message
import com.solrenor.lib.event.ChatEvent
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.ChatLayout
import com.solrenor.lib.ui.InputLayout
import com.solrenor.lib.ui.action.ActionManager
import com.solrenor.lib.ui.action.MessageAction
import com.solrenor.lib.ui.action.UserLongClickAction
import com.solrenor.lib.utils.FileUtil
import com.solrenor.lib.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * The chat screen of one chat (1:1, group or chat room): its ChatLayout makes the chat the current
 * one of ChatManagerKit, whose list it shows and whose input sends to it; it reads its messages.
 * As the live room's private page (PMFragment) joins its chat, it joins the message actions, the
 * resend of a failed message, the quote, and the @ of a group's member; its title opens the
 * chat's details.
 */
class ChatActivity : AppCompatActivity() {
    companion object {
        fun chat(context: Context, chatKey: Long, name: String?, isChatRoom: Boolean = false, flag: Boolean = false) {
            val intent = Intent(context, ChatActivity::class.java)
                .putExtra("chatKey", chatKey).putExtra("name", name).putExtra("isChatRoom", isChatRoom)
            if (flag || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var chatInfo: ChatInfo
    private lateinit var chatLayout: ChatLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getLongExtra("chatKey", 0L)
        val isChatRoom = intent.getBooleanExtra("isChatRoom", false)
        chatInfo = ChatInfo(key, !isChatRoom && FIMUtils.isGroup(key), intent.getStringExtra("name"), isChatRoom)
        // the details of another chat close
        EventBus.getDefault().post(ChatEvent.getInstance())
        chatLayout = ChatLayout(this, null)
        setContentView(chatLayout)
        chatLayout.initDefault()
        chatLayout.setChatInfo(chatInfo)
        title = chatInfo.chatName
        chatLayout.titleBar.setOnClickListener { showDetail() }
        if (isChatRoom) {
            FIMManager.getInstance().joinChatRoom(key.toInt())
        } else {
            FIMManager.getInstance().setConfirmRead(key)
        }
    }

    /**
     * The listeners are the shared singletons', so the chat resumed last owns them.
     */
    override fun onResume() {
        super.onResume()
        ActionUtil.initAction(this)
        chatLayout.inputLayout.setStartActivityListener(object : InputLayout.onStartActivityListener {
            override fun onStartGroupMemberSelectActivity() {
                // Only group chats open the member picker.
                if (chatInfo.isGroup) {
                    ATSelectUserActivity.start(this@ChatActivity, ATSelectUserActivity.REQUEST_CODE_AT, chatInfo.chatId)
                }
            }

            override fun handleStartGroupLiveActivity(): Boolean {
                return false
            }
        })
        UserLongClickAction.getInstance().setUserLongClickListener { _, userId: Int -> showAt(userId) }
        MessageAction.getInstance().setStatusClickListener { message -> sendMessageAgain(message) }
        ActionManager.getInstance().setReplyClickListener { message -> showReply(message) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker answers with its request code as the result code.
        if (resultCode == ATSelectUserActivity.REQUEST_CODE_AT && data != null) {
            // the "@" typed gives way to the mention of the member picked
            val text = chatLayout.inputLayout.inputText.text
            if (text.endsWith("@")) {
                text.delete(text.length - 1, text.length)
            }
            if (data.getIntExtra("atAll", 0) == 1) {
                ChatManagerKit.getInstance().isAtAll = true
                chatLayout.inputLayout.inputText.append("@${getString(R.string.limitAll)} ")
                showSoftInput()
            } else {
                showAt(data.getIntExtra("uid", 0))
            }
        }
    }

    private fun showDetail() {
        when {
            chatInfo.isChatRoom -> ChatRoomDetailActivity.start(this, chatInfo.chatId)
            chatInfo.isGroup -> ChatGroupDetailActivity.chat(this, chatInfo.chatId, chatInfo.chatName)
            else -> ChatDetailActivity.start(this, chatInfo.chatId, FIMUtils.getOtherId(chatInfo.chatId, UserData.uid).toLong())
        }
    }

    private fun showReply(message: Message) {
        message.nickname = FIMManager.getInstance().getShowName(message.uid, chatInfo.chatId)
        chatLayout.inputLayout.setReply(message)
        chatLayout.inputLayout.resetTextInput()
        showSoftInput()
    }

    /**
     * Mentions a known user in the text: by the name this user gave them (kept as their alias),
     * else by their nickname.
     */
    private fun showAt(uid: Int) {
        val user = FIMManager.getInstance().getUser(uid.toLong()) ?: return
        val alias = FIMManager.getInstance().getUserName(uid)
        if (!alias.isNullOrEmpty()) {
            user.alias = alias
        }
        ChatManagerKit.getInstance().addUser(user)
        chatLayout.inputLayout.inputText.append("@${if (alias.isNullOrEmpty()) user.nickName else alias} ")
        showSoftInput()
    }

    private fun showSoftInput() {
        BackgroundTasks.getInstance().postDelayed({ chatLayout.inputLayout.showSoftInput() }, 200)
    }

    /**
     * Asks, then sends the message anew: a photo, video, voice or file from its local file again,
     * any other as it is.
     */
    private fun sendMessageAgain(message: Message) {
        NAskDialog.show(this, getString(R.string.ask_title_unsubscribe_anchor), getString(R.string.reSendMessage), object : NAskDialog.Callback {
            override fun onPositive() {
                if (message.msgtype in listOf(2, 3, 4, 15) && TextUtils.isEmpty(message.messageInfo.path)) {
                    ToastUtil.toastShortMessage(R.string.fileNotExist)
                    return
                }
                MessageManager.getInstance().removeMessageById(message.id)
                ChatManagerKit.getInstance().removeMessageById(message.chatkey, message.id)
                message.id = null
                message.clientkey = null
                if (message.msgtype !in listOf(2, 3, 4, 15)) {
                    FIMManager.getInstance().sendMessage(message)
                    return
                }
                val info = message.messageInfo
                val uri = FileUtil.getUriFromPath(info.path)
                when (message.msgtype) {
                    15 -> FIMUtils.sendFile(uri)
                    4 -> FIMUtils.sendImage(uri)
                    3 -> FIMUtils.sendVideo(uri, info.time, info.width, info.height, info.size)
                    else -> FIMUtils.sendAudio(uri, info.time)
                }
            }

            override fun onNegative() {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ChatManagerKit.getInstance().currentChatInfo === chatInfo) {
            ChatManagerKit.getInstance().currentChatInfo = null
        }
        if (chatInfo.isChatRoom) {
            FIMManager.getInstance().quitChatRoom(chatInfo.chatId.toInt())
        } else {
            FIMManager.getInstance().updateConversation(chatInfo.chatId)
        }
    }
}
