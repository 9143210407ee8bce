/*
 * Lets the user pick one friend and send that friend as a member card into the conversation whose
 * id arrives in the intent. onCreate registers with EventBus, wires up the list and search box,
 * then asks FIMManager for the friend list. The reply arrives as a FriendListEvent, which fills
 * both the adapter and a backup copy. Searching filters that backup, and tapping a row builds the
 * card message, sends it and closes the screen.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.utils.MessageInfoUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MembersCardActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, conversationId: Long) {
            val intent = Intent(context, MembersCardActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }


    /**
     * Falls back to 0 when the extra is missing, and is lazy so the intent is read only after the
     * activity exists.
     */
    private val conversationId by lazy {
        intent.getLongExtra("conversationId",0)
    }

    private val adapter by lazy {
        MembersCardActivityAdapter()
    }

    /**
     * Unfiltered copy of the last received friends, so clearing the search can restore the full
     * list after adapter.data was replaced by a filtered one.
     */
    private var friendList = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        // Registered before getFriendsList is called so the resulting event is not missed; because
        // the subscription is sticky, an earlier FriendListEvent is also delivered right away.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            adapter.data?.getOrNull(position)?.let {
                sendMemberCards(it)
            }
        }
        FIMManager.getInstance().getFriendsList()
        findViewById<SearchView>(R.id.searchView).setOnSearchListener {
            search(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        event.friendList.let {
            adapter.data = it
            friendList.clear()
            friendList.addAll(it)
        }

    }

    /**
     * Empty input shows everything; otherwise it keeps users whose nickName contains s,
     * case-sensitively, so "an" matches "Dan" but not "ANNA".
     */
    private fun search(s: String) {
        if (s.isEmpty()) {
            adapter.data = friendList
        } else {
            val result = ArrayList<User>()
            for (user in friendList) {
                val name = user.nickName
                if (name.contains(s)) {
                    result.add(user)
                }
            }
            adapter.data = result
        }
    }

    private fun sendMemberCards(user: User) {
        val message = MessageInfoUtil.buildMessage(
            7, MessageInfoUtil.buildMemberCard(
                user.fid, user.id, user.nickName, user.headUrl),conversationId
        )
        FIMManager.getInstance().sendMessage(message)
        finish()
    }

}
