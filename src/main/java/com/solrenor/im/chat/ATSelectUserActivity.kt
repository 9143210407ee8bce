/*
 * Lets the user pick a group member to mention and returns the choice to the caller. It shows
 * FIMManager's cached member list at once, asks the server for a fresh one through MessageUtils,
 * and swaps the list in when a matching MemberListEvent arrives. The current user is filtered out
 * on both paths. friendList keeps the full set that search narrows. Picking a member, or the all
 * option offered to hosts and admins, sets the result and finishes.
 */
package com.solrenor.im.chat

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.websocket.MessageUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ATSelectUserActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * The same value is also passed to setResult as the result code in sendMemberCards.
         */
        const val REQUEST_CODE_AT = 998
        fun start(context: AppCompatActivity, requestCode: Int, groupId: Long) {
            val intent = Intent(context, ATSelectUserActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val groupId by lazy { intent.getLongExtra("groupId", 0L) }
    private val adapter by lazy { ATSelectUserAdapter() }
    private var friendList = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, position ->
            val user = adapter.data?.getOrNull(position)
            if (user!=null){
                sendMemberCards(user, 0)
            }
        }

        // A null cache leaves the list empty until the event arrives.
        FIMManager.getInstance().getGroupMemberList(groupId)?.also {
            val list = it.filter { u -> UserData.uid != u.id }
            adapter.data = list
            friendList.addAll(list)
        }
        MessageUtils.msg_get_group_member_list(groupId.toInt())
        EventBus.getDefault().register(this)

        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        if (UserData.isHost(group) || UserData.isAdmin(group)) {
            findViewById<LinearLayout>(R.id.cardAll).visible()
        } else {
            findViewById<LinearLayout>(R.id.cardAll).gone()
        }
        findViewById<LinearLayout>(R.id.cardAll).setOnClickListener {
            sendMemberCards(User(), 1)
        }
        val searchView = findViewById<SearchView>(R.id.searchView)
        searchView.setOnSearchListener {
            search(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // Events for other groups are ignored. The group id is narrowed to Int to match the
        // event's field.
        if (event.groupId == groupId.toInt()) {
            val list = event.userList.filter { UserData.uid != it.id }
            friendList.clear()
            friendList.addAll(list)
            // friendList may be the very list the adapter already holds, so this reassignment is
            // what triggers onDataChanged after the in-place update.
            adapter.data = friendList
        }
    }

    private fun search(it: String) {
        // An empty query restores the full list. Otherwise matching is a case-sensitive substring
        // test on nickName, so "an" matches "Dan" but not "Andy".
        if (it.isEmpty()) {
            adapter.data = friendList
            return
        }
        val list = mutableListOf<User>()
        friendList.forEach { user ->
            if (user.nickName.contains(it)) {
                list.add(user)
            }
        }
        adapter.data = list
    }

    private fun sendMemberCards(user: User, atAll: Int) {
        val intent = Intent()
        val bundle = Bundle()
        // atAll is 1 only for the all option, whose blank User supplies the uid. The id is
        // truncated to Int.
        bundle.putInt("atAll", atAll)
        bundle.putInt("uid", user.id.toInt())
        intent.putExtras(bundle)
        setResult(REQUEST_CODE_AT, intent)
        finish()
    }
}
