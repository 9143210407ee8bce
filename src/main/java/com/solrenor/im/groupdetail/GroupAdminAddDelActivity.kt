/*
 * Lists either the group members who can become admins or the current admins who can be removed,
 * depending on the isAdd extra, and lets the user search the list and pick one. In onCreate it
 * reads FIMManager's member list and filters it at once when the list looks complete. Otherwise it
 * requests the list and fills dataList when a MemberListEvent for this group arrives. Tapping a
 * row opens GroupAdminDetailActivity for that user. Add and delete result events show a toast and
 * close the screen on success, and the EventBus registration made in onCreate is removed in
 * onDestroy.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupAdminAddEvent
import com.solrenor.lib.event.GroupAdminDelEvent
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_fr_group_add_del_admin.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAdminAddDelActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Read lazily from the launching intent; a missing extra gives false, which selects remove
     * mode.
     */
    private val isAdd: Boolean by lazy {
        intent.getBooleanExtra("isAdd", false)
    }
    /**
     * Falls back to 0 when the extra is absent.
     */
    private val groupId: Long by lazy {
        intent.getLongExtra("groupId", 0)
    }
    private val adapter: GroupAdminAddDelAdapter by lazy {
        GroupAdminAddDelAdapter()
    }
    /**
     * Holds the full, unsearched candidate list; searchText always filters from this list, so it
     * must keep every candidate.
     */
    private var dataList: MutableList<User> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_add_del_admin)
        // registered before the member list is asked for, so that a quick answer is not lost
        EventBus.getDefault().register(this)
        searchView.setOnSearchListener {
            searchText(it)
        }
        val users = FIMManager.getInstance().getGroupMemberList(groupId)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // The cached list is used only when its size equals the group's memberCnt; any mismatch
        // sends a request and leaves filtering to onGroupUserListEvent.
        if (group.memberCnt == users.size) {
            //从内存中取数据
            for (user in users) {
                // Add mode keeps a user only if they are not the host, checked both by matching
                // grouphost and by isHostUser, and are not already an admin.
                if (isAdd) {//添加管理员
                    if (!(group != null && user.id
                            .toInt() == group.grouphost) && !UserData.isAdminUser(
                            group,
                            user.id
                        ) && !UserData.isHostUser(group, user.id)
                    ) {
                        dataList.add(user)
                    }
                } else {//删除管理员
                    // Remove mode keeps only admins who are not the host.
                    if (!(group != null && user.id.toInt() == group.grouphost)) {
                        if (UserData.isAdminUser(group, user.id)) {
                            dataList.add(user)
                        }
                    }
                }
            }
        } else {
            // dataList stays empty until the matching MemberListEvent arrives.
            FIMManager.getInstance().getGroupUserList(groupId)
        }
        recyclerView.adapter = adapter
        // The list returned by sortUsers replaces dataList, and the adapter receives that same
        // instance.
        dataList = FriendListEvent.sortUsers(dataList)
        adapter.data = dataList
        adapter.setOnItemClickListener { view, position ->
            val user = adapter.data?.getOrNull(position)
            if (user != null) {
                // Always passes true for add, which makes the detail screen preset its switches
                // instead of loading stored permissions.
                GroupAdminDetailActivity.start(view.context, user.id, groupId, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // Drops events for other groups by comparing against groupId narrowed to Int.
        if (event.groupId != groupId.toInt()) return
        // Clears first so that a repeated event rebuilds the list instead of appending duplicates.
        dataList.clear()
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        for (user in event.userList) {
            if (isAdd) {//添加管理员
                if (!(group != null && user.id
                        .toInt() == group.grouphost) && !UserData.isAdminUser(
                        group,
                        user.id
                    ) && !UserData.isHostUser(group, user.id)
                ) {
                    dataList.add(user)
                }
            } else {//删除管理员
                if (!(group != null && user.id.toInt() == group.grouphost)) {
                    if (UserData.isAdminUser(group, user.id)) {
                        dataList.add(user)
                    }
                }
            }
        }
        // Assigning data redraws the list and replaces any search result on screen with the full
        // list.
        adapter.data = dataList
    }

    companion object {
        fun start(
            context: Context, groupId: Long?,
            isAdd: Boolean
        ) {
            val intent = Intent(context, GroupAdminAddDelActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("isAdd", isAdd)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdminAdd(event: GroupAdminAddEvent) {
        // Only a result of 1 counts as success; any other value shows the failure toast and keeps
        // the screen open.
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.addAdminSuccess)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.addAdminFail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdminDel(event: GroupAdminDelEvent) {
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.delAdminSucc)
            finish()
        } else {
            ToastUtil.toastShortMessage(R.string.delAdminFail)
        }
    }

    private fun searchText(text: String) {
        // All whitespace is removed from the query, so "a b" matches nicknames containing "ab". A
        // query that is blank after stripping restores the full list.
        val newKey = text.replace(Regex("\\s+"), "")
        if (newKey.isEmpty()) {
            adapter.data = dataList
            return
        }
        val filteredContacts = ArrayList<User>()
        for (user in dataList) {
            val name = user.nickName
            // The match is a case-sensitive substring match on the nickname.
            if (name.contains(newKey)) {
                filteredContacts.add(user)
            }
        }
        adapter.data = filteredContacts
    }
}
