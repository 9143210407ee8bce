/*
 * Lists every member of one group. The locally stored member list is shown at once. If the group's
 * recorded member count differs from it, a fresh list is requested. That list arrives as
 * MemberListEvent and replaces both the adapter data and memberList. Tapping a member opens their
 * detail screen unless the group's look_limits setting bars the current user.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatMembersActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun chat(context: Context, chatId: Long?) {
            val intent = Intent(context, ChatMembersActivity::class.java)
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }

    /**
     * The group id defaults to 0 when the extra is absent.
     */
    private val groupId by lazy { intent.getLongExtra("chatId", 0) }
    private val adapter by lazy { ChatMembersAdapter() }
    /**
     * Mirrors the adapter data so its size can be compared with the group's memberCnt.
     */
    private val memberList = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_members)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val groupsInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        FIMManager.getInstance().getGroupMemberList(groupId).let {
            adapter.data = it
            memberList += it
        }
        adapter.onItemClickListener = { view, position ->
            adapter.data?.get(position)?.let {
                showMemberDetail(it.id)
            }
        }
        // Registered before the refresh request below, so the reply event is received.
        EventBus.getDefault().register(this)

        //刷新群成员
        //groupsInfo不为null且本地成员数与memberCnt不相等时重新获取
        if (groupsInfo != null && groupsInfo.memberCnt != memberList.size)
            groupId.let { FIMManager.getInstance().getGroupUserList(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // Events for other groups are ignored. The Long id is converted to Int for the comparison.
        if (event.groupId != groupId.toInt()) return
        adapter.data = event.userList
        memberList.clear()
        memberList.addAll(event.userList)
    }

    private fun showMemberDetail(userId: Long) {
        FIMManager.getInstance().getGroupsInfo(groupId)?.let {
            // With look_limits 1, only the host may open details. With 2, an admin or the host
            // may. Any other value, or missing group info, allows everyone.
            if (it.look_limits == 1 && !UserData.isHost(it)) {
                ToastUtil.toastShortMessage(R.string.adminClosePermission)
                return
            }

            if (it.look_limits == 2 && !UserData.isAdmin(it) && !UserData.isHost(
                    it
                )
            ) {
                ToastUtil.toastShortMessage(R.string.adminClosePermission)
                return
            }
        }
        // The extra arguments are fixed at 0 and an empty string.
        MemberDetailActivity.start(this, userId, 0, "")
    }
}
