/*
 * Lets the user pick friends for a new group and hands the chosen IDs to
 * CreateGroupChatConfirmActivity. The adapter holds three shared pieces of state: `userList` is
 * the full friend list, `data` is the visible and possibly filtered list, and `selectUsers` holds
 * the chosen IDs. A sticky friend-list event fills both lists, search narrows `data` from
 * `userList`, and row or checkbox clicks toggle IDs and update the submit label. A later
 * group-created event closes the screen.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.view.SearchView
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateGroupChatActivity : BaseStatefulActivity<DefaultViewModel>() {
    private val adapter by lazy {
        CreateGroupChatAdapter()
    }
    private var submitButton: TextView? = null

    companion object {

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(context, CreateGroupChatActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_create_group)
        titleBar.addTextMenu(getString(R.string.ask_positive_logout)) {
            createGroupChat()
        }.also {
            // The menu view is kept so onItemSelected can rewrite its label with the selection
            // count.
            submitButton = it as TextView
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                if (view.id == R.id.icCheckBox) {
                    onItemSelected(it.id.toInt())
                }
            }
        }
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                onItemSelected(it.id.toInt())
                // Rebinding makes the row's checkbox reflect the toggled selection.
                adapter.notifyDataSetChanged()
            }
        }
        // A FriendListEvent posted earlier is sticky and can arrive during registration, so the
        // adapter must already be attached here.
        EventBus.getDefault().register(this)

        findViewById<SearchView>(R.id.searchView).setOnSearchListener {
            search(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(friendsList: FriendListEvent) {
        val generalList: MutableList<User> = mutableListOf()

        // Exclude the current user from the selectable friends
        friendsList.friendList.forEach {
            if (it.id != UserData.uid) {
                generalList.add(it)
            }
        }

        // Both fields point to the same list, so search can always rebuild the visible rows from
        // userList.
        adapter.data = generalList
        adapter.userList = generalList
        hideLoading()
    }

    private fun search(text: String) {
        if (text.isEmpty()) {
            adapter.data = adapter.userList
        } else {
            // The match is case-sensitive, and a null nickname never matches.
            adapter.data = adapter.userList?.filter {
                it.nickName?.contains(text) ?: false
            }
        }
    }

    /**
     * Toggles the ID in or out of selectUsers. With two IDs selected the label becomes the base
     * text plus "(2)", and with none it reverts to the base text.
     */
    private fun onItemSelected(userID: Int) {
        if (adapter.selectUsers.contains(userID)) {
            adapter.selectUsers.remove(userID)
        } else {
            adapter.selectUsers.add(userID)
        }
        if (adapter.selectUsers.size == 0) {
            submitButton?.text = getString(R.string.ask_positive_logout)
        } else {
            submitButton?.text =
                getString(R.string.ask_positive_logout) + "(" + adapter.selectUsers.size.toString() + ")"
        }
    }

    /**
     * Nothing opens while the selection is empty; only a toast is shown.
     */
    private fun createGroupChat() {
        if (adapter.selectUsers.size == 0) {
            ToastUtil.toastShortMessage(R.string.chooseGroupMember)
            return
        } else {
            CreateGroupChatConfirmActivity.start(this, adapter.selectUsers)
        }
    }

    /**
     * Not sticky, so only group-created events posted while this screen is registered close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(createGroupEvent: CreateGroupEvent) {
        finish()
    }
}
