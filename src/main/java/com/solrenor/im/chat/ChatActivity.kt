package com.solrenor.im.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.ChatInfo
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.ChatLayout

/**
 * The chat screen of one chat (1:1, group or chat room): its ChatLayout makes the chat the current
 * one of ChatManagerKit, whose list it shows and whose input sends to it; it reads its messages.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getLongExtra("chatKey", 0L)
        val isChatRoom = intent.getBooleanExtra("isChatRoom", false)
        chatInfo = ChatInfo(key, !isChatRoom && FIMUtils.isGroup(key), intent.getStringExtra("name"), isChatRoom)
        val chatLayout = ChatLayout(this, null)
        setContentView(chatLayout)
        chatLayout.initDefault()
        chatLayout.setChatInfo(chatInfo)
        title = chatInfo.chatName
        if (isChatRoom) {
            FIMManager.getInstance().joinChatRoom(key.toInt())
        } else {
            FIMManager.getInstance().setConfirmRead(key)
        }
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
