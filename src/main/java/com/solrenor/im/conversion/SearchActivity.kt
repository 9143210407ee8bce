/*
 * Provides a search screen that matches typed text against cached friends, group conversations and
 * chat history, and lists the hits in typed sections. On creation it registers with EventBus and
 * asks FIMManager for the friend and conversation lists, and the sticky event handlers merge these
 * into local lists without duplicate ids. Each text change runs searchText, which rebuilds
 * searchAllList in the order contacts (type 1), groups (type 2), messages (type 3) and hands it to
 * SearchAdapter. Tapping a result opens ChatActivity, closes this screen and, for a message hit,
 * posts a delayed jump event.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ConversationEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.JumpToMessageEvent
import com.solrenor.lib.fim.FIMUtils
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_search_message.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseActivity<DefaultViewModel>(), TextWatcher {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private val adapter by lazy { SearchAdapter() }
    /**
     * Filled only by onEventFriendsList and never cleared, so it keeps growing for the life of the
     * screen.
     */
    private val friendList = arrayListOf<User>()
    /**
     * Filled only by onConversationEvent and never cleared.
     */
    private val conversationList = arrayListOf<Conversation>()
    /**
     * One instance is reused for every search and assigned to the adapter, so clearing it also
     * empties the adapter's list.
     */
    private val searchAllList = arrayListOf<SearchAll>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_message)

        inputText.addTextChangedListener(this)
        inputText.requestFocus()
        searchResult.gone()
        recyclerView.adapter = adapter
        // The click handler reads from adapter.data, so the position maps into the list built by
        // the latest searchText call.
        adapter.setOnItemClickListener { parent, position ->
            adapter.data?.getOrNull(position)?.let {
                ChatActivity.chat(
                    parent.context,
                    it.conversationId,
                    it.titleName,
                    false
                )
                finish()
                // Type 3 is a chat-record hit; the Message carries only its id and chat number,
                // and the jump event is posted 1000 ms after ChatActivity.chat is called.
                if (it.type == 3) {
                    BackgroundTasks.getInstance().postDelayed({
                        val message = Message()
                        message.id = it.messageId
                        message.chatmsgno = it.chatNumber
                        EventBus.getDefault().post(JumpToMessageEvent.getInstance(message))
                    }, 1000)
                }
            }
        }
        // Registering with sticky handlers delivers any last posted friend or conversation event
        // at once, before the two fetch calls below post fresh ones.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getFriendsList()
        FIMManager.getInstance().getConversationList()
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        Log.i("SearchActivity", event.friendList.size.toString())
        // Merges by id, keeping the existing entry: if ids {1, 2} are held and the event brings
        // {2, 3}, only 3 is added.
        event.friendList.forEach {
            var have = false
            friendList.forEach { user ->
                if (it.id == user.id) {
                    have = true
                }
            }
            if (!have) {
                friendList.add(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onConversationEvent(event: ConversationEvent) {
        Log.i("SearchActivity", event.conversationList.size.toString())
        // Same id merge as for friends; an existing conversation is not replaced by a newer copy.
        event.conversationList.forEach {
            var have = false
            conversationList.forEach { conversation ->
                if (it.id == conversation.id) {
                    have = true
                }
            }
            if (!have) {
                conversationList.add(it)
            }
        }
    }

    private fun searchText(text: String) {
        // All whitespace is removed, so typing "a b" searches for "ab"; matching below uses
        // case-sensitive contains.
        val key = text.replace(Regex("\\s+"), "")
        searchAllList.clear()
        //搜索联系人
        friendList.forEach {
            // The looked-up name may be null, so a friend matches on the nickname alone in that
            // case.
            val userName = FIMManager.getInstance().getUserName(it.id.toInt())
            if (it.nickName.contains(key) || (userName != null && userName.contains(key))) {
                val searchAll = SearchAll()
                searchAll.conversationId = FUIKit.createKey(it.id)
                searchAll.type = 1
                searchAll.isGroups = false
                searchAll.headUrls.add(it.headUrl)
                searchAll.titleName = it.nickName
                searchAll.keyWord = key
                searchAll.content = getString(R.string.containKey) + ": " + key
                searchAllList.add(searchAll)
            }
        }
        //搜搜群聊
        conversationList.forEach {
            // Only conversations FIMUtils.isGroup reports as groups are listed here; one-to-one
            // chats reach the results through the contact loop.
            if (it.conversationName != null && it.conversationName.contains(key)) {
                if (FIMUtils.isGroup(it.id)) {
                    val searchAll = SearchAll()
                    searchAll.conversationId = it.id
                    searchAll.type = 2
                    searchAll.isGroups = it.isGroup
                    searchAll.headUrls.addAll(it.iconUrls)
                    searchAll.titleName = it.conversationName
                    searchAll.keyWord = key
                    searchAll.content = getString(R.string.containKey) + ": " + key
                    searchAllList.add(searchAll)
                }
            }
        }
        //搜索聊天记录
        FIMManager.getInstance().getSearchAllChatLogList(key).forEach {
            //单聊 和 我所在的群聊 展示
            if (!FIMUtils.isGroup(it.chatkey) || IMApp.isMineGroup(it.chatkey)) {
                val searchAll = SearchAll()
                searchAll.conversationId = it.chatkey
                searchAll.type = 3
                searchAll.isGroups = FIMUtils.isGroup(it.chatkey)
                if (it.headurl != null) {
                    searchAll.headUrls.add(it.headurl)
                }
                var name =  FIMManager.getInstance().getUserName(it.uid)
                // For the user's own messages with no resolvable name, the logged-in user's name
                // is used.
                if ( TextUtils.isEmpty(name)&&it.isSelf && UserData.getUser()!=null){
                    name =   UserData.getUser()?.name
                }
                searchAll.titleName =  FIMManager.getInstance().getConversationName(it.chatkey)
                searchAll.keyWord = key
                searchAll.showGroupName=false
                val content = it.content
                // Gives "name:content" when a sender name is known, otherwise the bare message
                // text.
                searchAll.content = if (TextUtils.isEmpty(name)) content else name + ":" + content
                searchAll.messageId = it.id
                searchAll.chatNumber = it.chatmsgno
                searchAllList.add(searchAll)
            }
        }
        // Reassigning through the setter is what triggers the adapter refresh.
        adapter.data=searchAllList
        // When nothing matched, the result label switches to the no-result text.
        if (searchAllList.size == 0) {
            searchResult.text = getString(R.string.searchResult)
            searchResult.visible()
        } else {
            searchResult.gone()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Null, empty or whitespace-only input shows the searchRecord label and empties the
        // results instead of searching.
        if (!s.isNullOrBlank()) {
            searchText(s.toString())
        } else {
            searchResult.text = getString(R.string.searchRecord)
            searchResult.visible()
            searchAllList.clear()
            adapter.data=searchAllList
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
