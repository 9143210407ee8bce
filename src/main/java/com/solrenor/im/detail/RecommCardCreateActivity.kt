/*
 * Lists the user's friends and sends the current user's own member card into a one-to-one chat
 * with a tapped friend. Friends arrive as a sticky FriendListEvent on the main thread, so an event
 * posted before registration is still delivered, and getFriendsList asks for the list. The event's
 * list is shown and also copied into friendList, which search filters and restores from. The
 * registration made in onCreate is undone in onDestroy.
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.utils.MessageInfoUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 创建发送名片信息
 */
class RecommCardCreateActivity : BaseStatefulActivity<DefaultViewModel>() {
    private val adapter: RecommCardCreateAdapter by lazy { RecommCardCreateAdapter() }
    private val friendList = mutableListOf<User>()
    companion object {
        fun start(act: Activity) {
            act.startActivity(Intent(act, RecommCardCreateActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user_create_card)
        // Sticky events that were already posted are delivered during this call, which is why the
        // adapter field is wired lazily instead of here.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemChildClickListener { view, position ->
            val user = adapter.data?.getOrNull(position)
            user ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.tvSend -> {
                    // The adapter is keyed by the user's id, while the message goes to a chat key
                    // derived from both uids.
                    adapter.addConversation(user.id)
                    val chatKey = FUIKit.createChatKey(UserData.uid, user.id)
                    sendCard(chatKey)
                }
            }

        }
        FIMManager.getInstance().getFriendsList()
        titleBar.addTextMenu(getString(R.string.finish)) {
            finish()
        }
        findViewById<SearchView>(R.id.searchView).setOnSearchListener {
            search(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each event replaces both the shown list and the search copy, so a later event discards any
     * search that is in effect.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        adapter.data = event.friendList
        friendList.clear()
        friendList.addAll(event.friendList)
    }

    /**
     * Only nickName is searched, case-sensitively, not the name from getUserName that the adapter
     * may display instead.
     */
    private fun search(key: String) {
        if (key.isEmpty()) {
            adapter.data = friendList
            return
        }
        val searchList = mutableListOf<User>()
        friendList.forEach {
            if (it.nickName.contains(key)) {
                searchList.add(it)
            }
        }
        adapter.data = searchList
    }

    /**
     * The card carries the logged-in user's fid, id, nickname and head URL, looked up from
     * UserData.uid, not the tapped friend's details; chatKey only decides where it is sent.
     */
    private fun sendCard(chatKey: Long) {
        val friend = FIMManager.getInstance().getUser(UserData.uid.toLong())
        val message = MessageInfoUtil.buildMessage(
            7,
            MessageInfoUtil.buildMemberCard(
                friend.fid,
                friend.id,
                friend.nickName,
                friend.headUrl
            ),
            chatKey
        )
        FIMManager.getInstance().sendMessage(message)

    }
}
