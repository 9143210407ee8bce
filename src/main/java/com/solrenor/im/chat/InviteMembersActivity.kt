/*
 * The screen lets the user tick users in a list and then, depending on the launch extras, invite
 * them to a group, create a new group with them, or remove them from a group. onCreate fills the
 * list in one of two ways: from the group's members in remove mode, or from the sticky
 * FriendListEvent that follows getFriends. Each list goes to the adapter both as the shown data
 * and as the full list that search filters and later restores. Selected ids live in the adapter
 * and are toggled by onItemSelected. inviteMembers reads them and calls FIMManager, and the
 * EventBus subscribers react to the matching result events, usually by closing the screen.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.im.common.InputDialog
import com.solrenor.im.view.SearchView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupAddMemberEvent
import com.solrenor.lib.event.GroupDelMemberEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.MessageInfoUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteMembersActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * isAdd true means add or create, false means remove; both extras are read lazily below.
         */
        fun start(context: Context, groupID: Long, isAdd: Boolean) {
            val intent = Intent(context, InviteMembersActivity::class.java)
            intent.putExtra("groupID", groupID)
            intent.putExtra("isAdd", isAdd)
            context.startActivity(intent)
        }
    }


    private var submitButton: TextView? = null

    /**
     * A missing extra falls back to add mode and groupID 0.
     */
    private val isAdd: Boolean by lazy { intent.getBooleanExtra("isAdd", true) }
    private val groupID: Long by lazy { intent.getLongExtra("groupID", 0) }
    private val adapter: InviteMembersAdapter by lazy { InviteMembersAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        // A FriendListEvent that was already posted as sticky can be delivered as soon as the
        // activity registers, so the list may fill before getFriends runs.
        EventBus.getDefault().register(this)

        // The returned menu view is kept so onItemSelected can write the selection count into its
        // label.
        submitButton = titleBar.addTextMenu(getString(R.string.finish), R.drawable.shape_fr_corner_5, 14) {
            inviteMembers()
        } as TextView


        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A checkbox tap only toggles the selection, since the CheckBox has already changed its
        // own checked state; a row tap must call onDataChanged so the checkbox is rebound from
        // selectUsers.
        adapter.setOnItemChildClickListener { view, position ->
            (adapter.getData()?.getOrNull(position) as? User)?.let {
                when (view.id) {
                    R.id.icCheckBox -> {
                        onItemSelected(it.id)
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, position ->
            (adapter.getData()?.getOrNull(position) as? User)?.let {
                onItemSelected(it.id)
                adapter.onDataChanged()
            }
        }
        // In remove mode only group ids load members. The current user, admins and hosts are
        // filtered out so they cannot be picked for removal; otherwise the list stays empty.
        if (isAdd) {
            getFriends()
        } else if (FIMUtils.isGroup(groupID)) {
            //显示当前群聊中的用户列表
            FIMManager.getInstance().getGroupsInfo(groupID)?.let { group ->
                val users = FIMManager.getInstance().getGroupMemberList(groupID).filter {
                    it.id != UserData.uid &&
                            !UserData.isAdminUser(group, it.id) &&
                            !UserData.isHostUser(group, it.id)
                }
                // The same sorted list is passed as both data and userList so that an empty search
                // can restore it.
                val userList = FriendListEvent.sortUsers(ArrayList(users))
                adapter.setData(userList)
                adapter.setUserList(userList)
            }

        }

        findViewById<SearchView>(R.id.searchView).setOnSearchListener {
            search(it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    private fun getFriends() {
        FIMManager.getInstance().getFriendsList()
    }

    /**
     * Fills the list with friends. For a group that has known info, friends already in it are
     * dropped by comparing each friend id against every member id. This runs on the main thread
     * whenever the event arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        val users = ArrayList<User>()
        //当前添加的是群聊时需要过滤掉已经存在于群中的成员
        if (FIMUtils.isGroup(groupID)) {
            val groupInfo = FIMManager.getInstance().getGroupsInfo(groupID)
            if (groupInfo != null) {
                //群聊存在
                val groupUserList = FIMManager.getInstance().getGroupMemberList(groupID)
                for (user in event.friendList) {
                    var exist = false
                    for (u in groupUserList) {
                        if (user.id == u.id) {
                            exist = true
                        }
                    }
                    if (!exist) {
                        users.add(user)
                    }
                }
            } else {
                // If group info is unknown, or the id is not a group, every friend is shown.
                users.addAll(event.friendList)
            }

        } else {
            users.addAll(event.friendList)
        }

        adapter.setData(users)
        adapter.setUserList(users)
    }

    private fun search(keyword: String) {
        // An empty keyword restores the full userList. Otherwise a user matches when the keyword
        // is a case-sensitive substring of the nickname or of the FIM remark name; for example,
        // "an" matches "Dana" but not "ANDY".
        if (keyword.isEmpty()) {
            //搜索值为空时，显示原来正常列表
            adapter.setData(adapter.getUserList())
            return
        }
        val filterList = ArrayList<Any>()
        // If userList is unset this falls back to the shown data, and the !! throws when both are
        // null.
        for (item in adapter.getUserList() ?: adapter.getData()!!) {
            if (item is User) {
                val name = item.nickName
                if (name.contains(keyword)) {
                    filterList.add(item)
                } else {
                    //当名称中不包含时再查一下使用FIM备注
                    val remark = FIMManager.getInstance().getUserName(item.id.toInt())
                    if (remark != null) {
                        if (remark.contains(keyword)) {
                            filterList.add(item)
                        }
                    }
                }
            }
        }

        adapter.setData(filterList)

    }

    /**
     * Ids are stored as Int, the same form the adapter and sendConfirmMessage compare against. A
     * null id only refreshes the label, and three selected users give the label finish + "(3)".
     */
    private fun onItemSelected(userID: Long?) {
        userID?.let {
            if (adapter.getSelectUsers().contains(it.toInt())) {
                adapter.getSelectUsers().remove(it.toInt())
            } else {
                adapter.getSelectUsers().add(it.toInt())
            }
        }

        if (adapter.getSelectUsers().size == 0) {
            submitButton?.text = getString(R.string.finish)
        } else {
            submitButton?.text = getString(R.string.finish) + "(" + adapter.getSelectUsers().size + ")"
        }
    }

    /**
     * 发送审请人会
     */
    private fun sendConfirmMessage(reason: String) {
        // Builds a JSON payload from three parts: the current user as "hoster", each selected user
        // found in userList under "users" (ids with no match are skipped), and the typed reason.
        // It is sent into the group as message type 10001.
        val hosterObj = JsonObject()
        hosterObj.addProperty("uid", UserData.uid)
        hosterObj.addProperty("nickname", UserData.user?.nickname)
        hosterObj.addProperty("headurl", UserData.user?.headurl)

        val array = JsonArray()

        for (user in adapter.getSelectUsers()) {
            val u = adapter.getUserList()?.firstOrNull { it.id.toInt() == user }
            if (u != null) {
                val userObj = JsonObject()
                userObj.addProperty("uid", u.id)
                userObj.addProperty("nickname", u.nickName)
                userObj.addProperty("headurl", u.headUrl)
                userObj.addProperty("realNickName", u.nickName)
                array.add(userObj)
            }
        }
        val jsonObject = JsonObject()
        jsonObject.add("hoster", hosterObj)
        jsonObject.add("users", array)
        jsonObject.addProperty("reason", reason)
        val message = MessageInfoUtil.buildMessage(10001, jsonObject.toString(), groupID)
        FIMManager.getInstance().sendMessage(message)
    }


    /**
     * 群聊添加成员
     */
    private fun inviteMembers() {
        // Stops with a toast when nothing is selected. For a group with add_limits 1, a caller who
        // is neither host nor admin gets a reason dialog instead; it sends the confirm message and
        // closes at once without any result event. Otherwise the call is a direct invite, a group
        // creation when the id is not a group, or a removal, and each answers through the
        // subscribers below. If group info is null, nothing happens.
        if (adapter.getSelectUsers().size == 0) {
            ToastUtils.showShort(R.string.chooseFriend)
            return
        }
        if (isAdd) {
            if (FIMUtils.isGroup(groupID)) {
                val group = FIMManager.getInstance().getGroupsInfo(groupID)
                group?.let {
                    if (it.add_limits == 1 && !UserData.isHost(it) && !UserData.isAdmin(it)) {
                        //非群主与管理员需要群主或者管理员同意
                        InputDialog.show(this, object : InputDialog.Callback {
                            override fun onPositive(text: String) {
                                sendConfirmMessage(text)
                                ToastUtils.showShort(getString(R.string.inviteSuccess))
                                finish()
                            }

                            override fun onNegative() {
                            }

                        })
                    } else {
                        FIMManager.getInstance().inviteUserToGroup(groupID, adapter.getSelectUsers())
                    }
                }
            } else {
                FIMManager.getInstance().createGroup(adapter.getSelectUsers(), "", "")
            }
        } else {
            FIMManager.getInstance().delGroupMember(groupID, adapter.getSelectUsers())
        }
    }

    /**
     * Result 1 closes the screen and 24 reports a full group. Any other value reports failure, and
     * the screen stays open so the selection can be changed and resent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInviteUserEvent(event: GroupAddMemberEvent) {
        when (event.result) {
            1 -> {
                ToastUtils.showShort(R.string.addSuccess)
                finish()
            }

            24 -> {
                ToastUtils.showShort(R.string.groupFull)
            }

            else -> {
                ToastUtils.showShort(R.string.addFail)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        // Calling finish first still leaves this activity usable as a context for starting the new
        // group's chat.
        finish()
        ChatActivity.chat(this, event.group.id, getString(R.string.groupChat))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveUserEvent(event: GroupDelMemberEvent) {
        // Any result other than 1 leaves the screen open with no message.
        if (event.result == 1) {
            finish()
        }

    }




}
