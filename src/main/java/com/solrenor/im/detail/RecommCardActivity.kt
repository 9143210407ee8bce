/*
 * Lets the user forward a held message to existing conversations, or open a second screen that
 * sends a member card to friends. The message is not put in the Intent: start stores it in the
 * companion's tmpMessage before launching, and sendMessage reads it from there. The conversations
 * arrive through the IMApp.conversation LiveData after getConversationList is requested, and a
 * copy is kept in conversationList so search can filter it and restore it. Tapping a row's send
 * button first marks that conversation in the adapter, then builds a message and sends it to the
 * conversation's id.
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.entity.Message
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.MessageInfoUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

/**
 * 分享名片到通讯录
 */
class RecommCardActivity : BaseStatefulActivity<DefaultViewModel>() {
    private val adapter: RecommCardAdapter by lazy { RecommCardAdapter() }
    private val conversationList = mutableListOf<Conversation>()
    companion object {
        // Lives in the companion object, so it outlives this activity and keeps the last message
        // passed to start; while it is null, tapping send only marks the row and sends nothing.
        var tmpMessage: Message? = null

        fun start(act: Activity, message: Message) {
            tmpMessage = message
            act.startActivity(Intent(act, RecommCardActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_recomm_card)
        findViewById<ListItem>(R.id.createChat).setOnClickListener {
            RecommCardCreateActivity.start(this)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each emission replaces both the displayed list and the search copy; a null emission
        // leaves the adapter with null, so it shows zero rows, and it empties the copy.
        IMApp.conversation.observe(this) {
            adapter.data = it
            conversationList.clear()
            it?.run {
                conversationList.addAll(it)
            }
        }
        titleBar.addTextMenu(getString(R.string.finish)) {
            finish()
        }
        adapter.setOnItemChildClickListener { view, position ->
            val conversation = adapter.data?.getOrNull(position)
            conversation?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvSend -> {
                    // Marking happens before sending, so the row switches to its sent look whether
                    // or not a message actually goes out.
                    adapter.addConversation(conversation.id)
                    sendMessage(conversation.id)
                }
                else -> {}
            }
        }
        FIMManager.getInstance().getConversationList()
        findViewById<SearchView>(R.id.searchView).setOnSearchListener {
            search(it)
        }
    }

    /**
     * Matching is a case-sensitive substring test on conversationName, then on groupName, so a
     * conversation that matches both is added once; for example, "ab" matches "Lab" but not "AB".
     * An empty key restores the full copy.
     */
    private fun search(key: String) {
        if (key.isEmpty()) {
            adapter.data = conversationList
            return
        }
        val searchList = mutableListOf<Conversation>()
        conversationList.forEach {
            if (it.conversationName?.contains(key) == true) {
                searchList.add(it)
            } else if (it.groupName?.contains(key) == true) {
                searchList.add(it)
            }
        }
        adapter.data = searchList
    }

    /**
     * The converted message goes to chatKey, which is the tapped conversation's id.
     */
    private fun sendMessage(chatKey: Long) {
        tmpMessage?.run {
            var type = msgtype
            var content = this.content
            //回复消息转成普通文本消息
            if (msgtype == 21) {
                val messageReply = EntityUtil.getMessageReply(this.content)
                // When the reply cannot be parsed, the original type 21 and its raw content are
                // sent unchanged.
                if (messageReply != null) {
                    type = 1
                    content = messageReply.content
                }
            }
            val message = MessageInfoUtil.buildMessage(type, content, chatKey)
            FIMManager.getInstance().sendMessage(message)
        }
    }
}
