/*
 * Hosts a chat conversation inside a room, configured through arguments that carry the chat id, a
 * title and a list of automatic messages. When the view is created and on every resume, it points
 * the library chat layout at this chat and installs global listeners for screenshots, @-mentions,
 * replies and resend taps. One second after each resume, the automatic messages are injected as if
 * received from the other participant. A ClosePlay event from EventBus detaches the chat, saves
 * the draft and updates the conversation. Resending asks for confirmation, deletes the failed
 * copy, then sends again by a path chosen from the message type.
 */
package com.velvera.live.room.pm

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solrenor.im.chat.ATSelectUserActivity
import com.solrenor.im.chat.action.ActionUtil
import com.solrenor.im.common.NAskDialog
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.ChatInfo
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.MessageManager
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatEvent
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.InputLayout
import com.solrenor.lib.ui.action.ActionManager
import com.solrenor.lib.ui.action.MessageAction
import com.solrenor.lib.ui.action.UserLongClickAction
import com.solrenor.lib.utils.DraftUtil
import com.solrenor.lib.utils.FileUtil
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.ScreenShotHelper
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.websocket.MessageUtils
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.AutomaticallyData
import com.velvera.live.event.ClosePlay
import com.velvera.live.networks.JsonUtil
import kotlinx.android.synthetic.main.fragment_single_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PMFragment : BaseFragment<DefaultViewModel>() {

    companion object {

        /**
         * Values go into the arguments Bundle, which Android keeps when it recreates the fragment,
         * so the lazy fields below read them back from there.
         */
        fun newInstance(chatId: Long, nickname: String?, automaticallyData: List<AutomaticallyData>?): PMFragment {
            val fragment = PMFragment()
            val argument = Bundle()
            argument.putLong("chatId", chatId)
            argument.putString("nickname", nickname)
            // The list travels as a JSON string in the arguments and is parsed back lazily; a room
            // without automatic messages (null) gives an empty list.
            argument.putString("automaticallyData", JsonUtil.objectToString(automaticallyData ?: emptyList()))
            fragment.arguments = argument
            return fragment
        }

    }

    /**
     * Parsed on first use from the JSON string written by newInstance; addEmptyMessage also guards
     * against a null result.
     */
    private val automaticallyData by lazy { JsonUtil.stringToList(arguments?.getString("automaticallyData"), AutomaticallyData::class.java) }

    /**
     * Falls back to 0L when the fragment has no arguments.
     */
    private val chatId by lazy {
        arguments?.getLong("chatId") ?: 0L
    }

    /**
     * With no nickname argument, the title becomes the library's generic conversation string.
     */
    private val nickname by lazy {
        arguments?.getString("nickname") ?: this.getString(com.solrenor.R.string.conversation)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_single_chat
    }

    /**
     * Registration comes after the ChatEvent post and is undone in onDestroy, so ClosePlay events
     * reach this fragment only between those points.
     */
    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)
        EventBus.getDefault().post(ChatEvent.getInstance())
        chatLayout.titleBar.gone()
        EventBus.getDefault().register(this)
        initChat()
    }

    /**
     * Runs from both onContentViewCreated and onResume, so every setup call below, including the
     * global listener registrations, is repeated on each resume.
     */
    private fun initChat() {
        chatLayout.initDefault()
        chatLayout.setChatInfo(ChatInfo(chatId, false, nickname, false))
        ActionUtil.initAction(activity)
        chatLayout.inputLayout.disableSendFileAction(true)
        //接收服务端的截屏通知
        MessageUtils.msg_get_screenshot(chatId)
        // The captured path is ignored. A notice is sent only when FIMManager marks this chat as a
        // screenshot conversation, and it goes through the group or private sender depending on
        // FIMUtils.isGroup(chatId).
        ScreenShotHelper.get()
            .setScreenShotListener { path ->
                val conversation = FIMManager.getInstance().isScreenShotConversation(chatId)
                if (conversation) {
                    val screenShotMessage = MessageInfoUtil.buildMessage(10006, MessageInfoUtil.buildScreenShotText(UserData.uid, 0), chatId)
                    if (FIMUtils.isGroup(chatId)) {
                        MessageUtils.msg_send_group_msg(screenShotMessage)
                    } else {
                        MessageUtils.msg_send_private_msg(screenShotMessage)
                    }
                }
            }
        //at选择群成员界面
        chatLayout.inputLayout.setStartActivityListener(object : InputLayout.onStartActivityListener {
            // For a non-group chat this does nothing; only group chats open the member picker.
            override fun onStartGroupMemberSelectActivity() {
                if (FIMUtils.isGroup(chatId)) {
                    ATSelectUserActivity.start(activity as AppCompatActivity, 998, chatId)
                }
            }

            override fun handleStartGroupLiveActivity(): Boolean {
                return false
            }
        })
        //设置长按用户时的响应监听器
        UserLongClickAction.getInstance().setUserLongClickListener { _, userId: Int -> showAt(userId) }
        //设置点击消息发送状态时的响应监听器
        MessageAction.getInstance().setStatusClickListener { message ->
            sendMessageAgain(message)
        }
        //设置点击回复消息某处时的响应监听器
        ActionManager.getInstance().setReplyClickListener { message ->
            showReply(message)
        }
    }

    /**
     * The one-second delay schedules the automatic messages after initChat has reset the layout.
     */
    override fun onResume() {
        super.onResume()
        initChat()
        BackgroundTasks.getInstance().postDelayed({ addEmptyMessage() }, 1000)
    }

    /**
     * Example: with now = 5000 and three entries, the messages get ids 5000, 5001 and 5002 and
     * client keys auto_5000 to auto_5002. msgtime is in seconds, not milliseconds. Each message is
     * marked not self, with uid set to the other participant from getOtherId. A null or empty list
     * adds nothing. Since this runs on every resume, the same batch is built again each time.
     */
    private fun addEmptyMessage() {
        automaticallyData?.let {
            if (it.isNotEmpty()) {
                val messages = mutableListOf<Message>()
                val now = System.currentTimeMillis()
                it.forEachIndexed { index, data ->
                    val message = MessageInfoUtil.buildTextMessage(data.content)
                    message.msgtype = data.type
                    message.msgtime = System.currentTimeMillis() / 1000
                    message.setIsSelf(false)
                    message.clientkey = "auto_${now + index}"
                    message.id = now + index
                    message.uid = FIMUtils.getOtherId(chatId, UserData.uid)
                    messages.add(message)
                }
                ChatManagerKit.getInstance().addEmptyMessage(messages)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread: it clears the layout's chat info, saves the draft and
     * refreshes this chat's conversation entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventClose(event: ClosePlay) {
        chatLayout.setChatInfo(null)
        DraftUtil.saveDraft()
        FIMManager.getInstance().updateConversation(chatId)
    }

    /**
     * A null or empty draft changes nothing; otherwise the draft is appended to any existing text
     * and the keyboard opens after 200 ms.
     */
    private fun showDraft() {
        val draft = DraftUtil.getDraft(chatId)
        if (draft != null && draft.isNotEmpty()) {
            chatLayout.inputLayout.inputText.append(draft)
            BackgroundTasks.getInstance().postDelayed({ chatLayout.inputLayout.showSoftInput() }, 200)
        }
    }

    /**
     * The nickname is resolved for this chat before the reply is set, so the reply preview shows
     * the name used in this conversation.
     */
    private fun showReply(message: Message) {
        message.nickname = FIMManager.getInstance().getShowName(message.uid, chatId)
        chatLayout.inputLayout.setReply(message)
        chatLayout.inputLayout.resetTextInput()
        BackgroundTasks.getInstance().postDelayed({ chatLayout.inputLayout.showSoftInput() }, 200)
    }

    private fun showAt(uid: Int) {
        val user: User = FIMManager.getInstance().getUser(uid.toLong()) ?: return
        var atText = FIMManager.getInstance().getUserName(uid)
        if (atText != null && atText.isNotEmpty()) {
            user.alias = atText
        } else {
            atText = user.nickName
        }
        ChatManagerKit.getInstance().addUser(user)
        chatLayout.inputLayout.inputText.append("@$atText ")
        BackgroundTasks.getInstance().postDelayed({ chatLayout.inputLayout.showSoftInput() }, 200)
    }

    /**
     * Requires an attached fragment, since context!! throws otherwise.
     */
    private fun sendMessageAgain(message: Message) {
        NAskDialog.show(context!!, getString(com.solrenor.R.string.ask_title_unsubscribe_anchor),
            getString(com.solrenor.R.string.reSendMessage), object : NAskDialog.Callback {
                override fun onPositive() {
                    // Media types 2, 3, 4 and 15 with no local path stop here with a toast, before
                    // anything is deleted.
                    if (message.msgtype in listOf(2, 3, 4, 15) && TextUtils.isEmpty(message.messageInfo.path)) {
                        ToastUtil.toastShortMessage(com.solrenor.R.string.fileNotExist)
                        return
                    }
                    // The old copy is removed from storage and memory before resending.
                    MessageManager.getInstance().removeMessageById(message.id)
                    ChatManagerKit.getInstance().removeMessageById(message.chatkey, message.id)
                    // Clearing id and clientkey means the message object carries none of the
                    // deleted copy's identifiers when it is reused in the text branch below.
                    message.id = null
                    message.clientkey = null
                    // Type 15 is resent as a file, 4 as an image, 3 as a video with its duration,
                    // dimensions and size, and 2 as audio with its duration. Each rebuilds a new
                    // send from the local path's URI rather than reusing the message object.
                    if (message.msgtype == 15) {
                        val info = message.messageInfo
                        if (!TextUtils.isEmpty(info.path)) {
                            FIMUtils.sendFile(FileUtil.getUriFromPath(info.path))
                        } else {
                            ToastUtil.toastShortMessage(com.solrenor.R.string.fileNotExist)
                        }
                    } else if (message.msgtype == 4) {
                        val info = message.messageInfo
                        if (!TextUtils.isEmpty(info.path)) {
                            FIMUtils.sendImage(FileUtil.getUriFromPath(info.path))
                        } else {
                            ToastUtil.toastShortMessage(com.solrenor.R.string.fileNotExist)
                        }
                    } else if (message.msgtype == 3) {
                        val info = message.messageInfo
                        if (!TextUtils.isEmpty(info.path)) {
                            FIMUtils.sendVideo(FileUtil.getUriFromPath(info.path), info.time, info.width, info.height, info.size)
                        } else {
                            ToastUtil.toastShortMessage(com.solrenor.R.string.fileNotExist)
                        }
                    } else if (message.msgtype == 2) {
                        val info = message.messageInfo
                        if (!TextUtils.isEmpty(info.path)) {
                            FIMUtils.sendAudio(FileUtil.getUriFromPath(info.path), info.time)
                        } else {
                            ToastUtil.toastShortMessage(com.solrenor.R.string.fileNotExist)
                        }
                    } else {
                        // The current chat's chat-room flag wins first, then the group check on
                        // the message's chatkey; anything else goes out as private.
                        val chatInfo = ChatManagerKit.getInstance().currentChatInfo
                        if (chatInfo != null && chatInfo.isChatRoom) {
                            MessageUtils.msg_send_chatroom_msg(message)
                        } else if (FIMUtils.isGroup(message.chatkey)) {
                            MessageUtils.msg_send_group_msg(message)
                        } else {
                            MessageUtils.msg_send_private_msg(message)
                        }
                    }
                }

                // Cancelling leaves the failed message untouched in storage and in the list.
                override fun onNegative() {}
            })
    }

}
