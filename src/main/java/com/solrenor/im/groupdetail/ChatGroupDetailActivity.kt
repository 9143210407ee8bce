/*
 * Shows and edits the settings of one group chat: its name, notice, the user's own nickname, the
 * head image, the mute and pin switches, a preview of members, and the clear and leave actions.
 * The group id comes from the launch intent. onCreate wires the rows, reads cached group and
 * member data from FIMManager and calls loadData; onResume asks for fresh group info. Incoming
 * GroupInfoEvent and MemberListEvent redraw through updateUI. Registration with EventBus in
 * onCreate is undone in onDestroy, and a ChatEvent, or a GroupDelMemberEvent with result 2, closes
 * the screen.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.im.chat.InviteMembersActivity
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.detail.DelChatLogDialog
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.entity.GroupMembers
import com.solrenor.im.util.PermissionUtil
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.ConversationManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatEvent
import com.solrenor.lib.event.ConversationRemoveEvent
import com.solrenor.lib.event.GroupDelMemberEvent
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements DelChatLogDialog.Callback so that the clear-history dialog opened in askClearMessage
 * reports the user's choice back through delMe or delAll.
 */
class ChatGroupDetailActivity : BaseTitleBarActivity<DefaultViewModel>(), DelChatLogDialog.Callback {


    companion object {
        /**
         * Starts this screen for the given id. The id is read back by groupId under the "chatId"
         * key.
         */
        fun chat(context: Context, chatId: Long?, nickname: String?) {
            val starter = Intent(context, ChatGroupDetailActivity::class.java)
                .putExtra("chatId", chatId)
                .putExtra("nickname", nickname)
            context.startActivity(starter)
        }
    }

    /**
     * Stays null until loadData or onGroupInfoEvent finds the group. The permission checks and
     * updateUI read it, so before then only the member list and the manager-row visibility are
     * drawn.
     */
    var groupInfo: Group? = null
    /**
     * Read lazily from the intent on first use, and 0 when the extra is missing.
     */
    private val groupId by lazy {
        intent.getLongExtra("chatId", 0L)
    }

    private val adapter by lazy {
        ChatGroupDetailAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_chat_detail)
        findViewById<RecyclerView>(R.id.rvAdded).adapter = adapter
        adapter.groupId = groupId
        // canDelete is set here only from the cached group. onGroupInfoEvent recomputes it when
        // fresh data arrives, so a role change there can also turn it off.
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        if (UserData.isHost(group) || UserData.isAdmin(group)) {
            adapter.canDelete = true
        }
        findViewById<LinearLayout?>(R.id.tvMoreGroup).setOnClickListener {
            toMoreGroup()
        }
        findViewById<ListItem>(R.id.groupName).setOnClickListener {
            if (PermissionUtil.canMdyGroupInfo(groupInfo, UserData.getUid())) {
                GGroupMdyNameActivity.start(it.context, groupInfo?.groupname, groupId)
            }
        }
        findViewById<ListItem>(R.id.groupQrCode).setOnClickListener {
            selectPhoto()
        }

        findViewById<LinearLayout>(R.id.groupNotice).setOnClickListener {
            if (PermissionUtil.canMdyGroupNotice(groupInfo, UserData.getUid())) {
                GNoticeMdyActivity.start(it.context, groupInfo?.groupnotify, groupId, groupInfo?.notifyversion)
            }
        }
        // Read here for the row text. The click handler below reads the current value, while the
        // row text is refreshed by onGroupInfoEvent.
        val myNickName = FIMManager.getInstance().getShowName(UserData.getUid().toInt(), groupId)
        findViewById<ListItem>(R.id.groupMyNick).setOnClickListener {
            GGroupMyNameActivity.start(it.context, FIMManager.getInstance().getShowName(UserData.getUid().toInt(), groupId), groupId)
        }

        findViewById<ListItem>(R.id.groupManager).setOnClickListener {
            GroupMgrActivity.start(it.context, groupId)
        }

        findViewById<ListItem>(R.id.groupMyNick).setEndTitle(myNickName)
        // Items are mixed. An add/remove tile is a GroupMembers carrying isAdd, and an avatar is a
        // User. getOrNull ignores a position that no longer exists after the list was replaced.
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data.getOrNull(position)?.let {
                when (view.id) {
                    R.id.ivMemberAdd -> {
                        if (it is GroupMembers) {
                            onItemSelected(it.isAdd)
                        }
                    }
                    R.id.ivLogo -> {
                        if (it is User) {
                            onUserSelected(it.id)
                        }
                    }
                }
            }

        }
        // Every @Subscribe handler below runs on the main thread. The registration is released in
        // onDestroy.
        EventBus.getDefault().register(this)

        // The listeners pass the switch's isChecked value on as the new setting. Assigning
        // isChecked in code, as done just below, fires no click listener, so loading the stored
        // state writes nothing back.
        findViewById<ListItem>(R.id.switchMessage).switchView.setOnClickListener {
            val checked = findViewById<ListItem>(R.id.switchMessage).switchView.isChecked
            FIMManager.getInstance().setMuteNotifications(groupId, checked)
        }
        findViewById<ListItem>(R.id.chatTop).switchView.setOnClickListener {
            FIMManager.getInstance().setChatTop(groupId, findViewById<ListItem>(R.id.chatTop).switchView.isChecked)
        }
        findViewById<ListItem>(R.id.switchMessage).switchView.isChecked = (FIMManager.getInstance().isMuteConversation(groupId))
        findViewById<ListItem>(R.id.chatTop).switchView.isChecked = (FIMManager.getInstance().isChatTopConversation(groupId))

        findViewById<TextView>(R.id.delQuit).setOnClickListener {
            askDelQuit()
        }

        findViewById<TextView>(R.id.clearMessage).setOnClickListener {
            askClearMessage(it)
        }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so edits made in the name, notice or nickname
        // screens show up. onGroupInfoEvent applies any result that carries this group id.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadData() {
        // Ids that FIMUtils.isGroup rejects leave every row at its layout default.
        if (FIMUtils.isGroup(groupId)) {
            groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
            // Its return value is not used here.
            FIMManager.getInstance().getGroupNickNameList(groupId)
            val list = FIMManager.getInstance().getGroupMemberList(groupId)
            // Fetch the full member list when the cached one is incomplete
            if (groupInfo == null || list.size != groupInfo!!.memberCnt) {
                FIMManager.getInstance().getGroupUserList(groupId)
            }
            // The cached list is drawn at once, even when a full fetch was just started. For
            // example, with memberCnt 20 and 8 cached users, the 8 are shown now and
            // onGroupUserListEvent redraws later.
            updateUI(list)
            setGroupUrl()
        }
    }


    /**
     * Does nothing until groupInfo is known. uploadHeadImg calls it again after a new image URL is
     * stored.
     */
    fun setGroupUrl() {
        if (groupInfo != null) {
            val layoutParams = findViewById<ListItem>(R.id.groupQrCode).endView.layoutParams
            layoutParams.width = getDimen(R.dimen.dp48)
            layoutParams.height = getDimen(R.dimen.dp48)
            findViewById<ListItem>(R.id.groupQrCode).endView.layoutParams = layoutParams
            findViewById<ListItem>(R.id.groupQrCode).setEndImage(groupInfo?.groupheadurl,
                    getDimen(R.dimen.dp24), R.mipmap.ic_point_more)
        }
    }

    private fun askClearMessage(view: View) {
        // The false argument shows the dialog without its delete-all choice, so only delMe answers
        // it.
        DelChatLogDialog.show(view.context, this, false)
    }

    private fun askDelQuit() {
        val tip: String = getString(R.string.ask_title_unsubscribe_anchor)
        val string = getString(R.string.dialog_del_quit)
        // On confirm, the local history is cleared before quitting. The screen itself closes only
        // when onDelMemberEvent sees result 2.
        NAskDialog.show(this, tip, string, object : NAskDialog.Callback {
            override fun onPositive() {
                FIMManager.getInstance().clearChatMessage(groupId);
                FIMManager.getInstance().quitGroup(groupId);
                com.solrenor.lib.utils.ToastUtil.toastLongMessage(R.string.chatClearSuccess);
            }

            override fun onNegative() {
            }
        })
    }

    /**
     * Gates the member detail page on the group's look_limits. A value of 1 allows only the host
     * and 2 allows the host or an admin. Any other value, or no cached group, opens the page. For
     * example, an admin tapping a member with look_limits 1 gets the adminClosePermission toast.
     */
    private fun onUserSelected(userId: Long) {
        val groupsInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        groupsInfo?.run {
            if (look_limits == 1 && !UserData.isHost(this)) {
                ToastUtil.toastShortMessage(R.string.adminClosePermission)
                return@onUserSelected;
            }
            if (look_limits == 2 && (!UserData.isAdmin(this) && !UserData.isHost(this))) {
                ToastUtil.toastShortMessage(R.string.adminClosePermission)
                return@onUserSelected;
            }
            MemberDetailActivity.start(this@ChatGroupDetailActivity, userId, 0, "")
            return@onUserSelected;
        } ?: run {
            MemberDetailActivity.start(this@ChatGroupDetailActivity, userId, 0, "")
        }

    }

    /**
     * Passes the tapped tile's isAdd flag straight to the invite screen.
     */
    private fun onItemSelected(isAdd: Boolean) {
        InviteMembersActivity.start(this, groupId, isAdd)
    }

    private fun toMoreGroup() {
        ChatMembersActivity.chat(this, groupId)
    }

    private fun refresh() {
        val idList = mutableListOf<Long>();
        idList.add(groupId);
        FIMManager.getInstance().getGroupsInfo(idList, false)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupInfoEvent(event: GroupInfoEvent) {
        if (event.groups != null) {
            // Only the entry whose id equals this screen's groupId is applied; other groups in the
            // same event are skipped.
            for (group in event.groups) {
                if (group.id == groupId) {
                    groupInfo = group
                    adapter.canDelete = UserData.isHost(groupInfo) || UserData.isAdmin(groupInfo)
                    // Rebuilds the preview from getGroupMemberList with the arguments 0 and 16.
                    // The nickname row is refreshed from getShowName as well.
                    val list = FIMManager.getInstance().getGroupMemberList(groupId, 0, 16)
                    updateUI(list)
                    val myNickName = FIMManager.getInstance().getShowName(UserData.getUid().toInt(), groupId)
                    findViewById<ListItem>(R.id.groupMyNick).setEndTitle(myNickName)
                    if (null != groupInfo && groupInfo?.memberCnt != 0) {
                        // The title becomes the members label plus the count, for example "(20)",
                        // and keeps its previous text when memberCnt is 0.
                        setTitle(getString(R.string.chat_group_members) + "(" + groupInfo?.memberCnt + ")")
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // The match is made on Int values, so the Long groupId is converted with toInt first.
        if (event.groupId == groupId.toInt()) {
            val list = event.userList
            updateUI(list)
        }
    }

    /**
     * Draws the header rows from groupInfo, then the member grid from list. The header is skipped
     * while groupInfo is null, but the grid is always updated.
     */
    private fun updateUI(list: List<User>) {
        groupInfo?.let {
            var groupName: String?
            // Long group names are cut to 12 characters
            groupName = if (groupInfo!!.groupname.length > 12) {
                groupInfo?.groupname?.substring(0, 12)
            } else {
                groupInfo?.groupname
            }
            findViewById<ListItem>(R.id.groupName).setEndTitle(groupName)
            // A non-empty notice replaces the tvEndText placeholder. Otherwise the placeholder
            // shows and the notice view is hidden.
            if (groupInfo?.groupnotify != null && groupInfo?.groupnotify!!.isNotEmpty()) {
                findViewById<TextView>(R.id.tvSubNotice).setText(groupInfo?.groupnotify ?: null)
                visible(findViewById<TextView>(R.id.tvSubNotice))
                gone(findViewById<TextView>(R.id.tvEndText))
            } else {
                gone(findViewById<TextView>(R.id.tvSubNotice))
                visible(findViewById<TextView>(R.id.tvEndText))
            }
        }

        // The group management row is visible only to the host or an admin.
        if (UserData.isHost(groupInfo) || UserData.isAdmin(groupInfo)) {
            visible(findViewById<ListItem>(R.id.groupManager))
        } else {
            gone(findViewById<ListItem>(R.id.groupManager))
        }

        adapter.membersList = list
        // At most 8 members show here. For example, a list of 16 shows its first 8 plus the "more"
        // row, which opens ChatMembersActivity. subList is a view over list, not a copy.
        if (list.size > 8) {
            adapter.membersList = list.subList(0, 8)
            visible(findViewById<LinearLayout>(R.id.tvMoreGroup))
        }else {
            adapter.membersList = list
            gone(findViewById<LinearLayout>(R.id.tvMoreGroup))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelMemberEvent(event: GroupDelMemberEvent) {
        // Result 2: the current user has left the group
        if (event.result == 2) {
            ToastUtils.showShort(R.string.exitGroupSuccess)
            // The conversation is removed locally and ConversationRemoveEvent is posted, so other
            // subscribers can drop it before this screen closes.
            ConversationManager.getInstance().removeConversation(groupId)
            EventBus.getDefault().post(ConversationRemoveEvent.getInstance(groupId))
            finish()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: ChatEvent) {
        // Any ChatEvent closes the screen, whatever it contains.
        this.finish()
    }


    /** The dialog is shown here without its delete-all choice, so this is never called. */
    override fun delAll() {
    }

    /**
     * Clears this group's messages and confirms with a long toast.
     */
    override fun delMe() {
        FIMManager.getInstance().clearChatMessage(groupId);
        com.solrenor.lib.utils.ToastUtil.toastLongMessage(R.string.chatClearSuccess);
    }

    private fun selectPhoto() {
        // Only the host or an admin can pick a head image; for anyone else the tap does nothing.
        // CATEGORY_OPENABLE asks for a Uri that can be opened as a stream for the upload.
        if (UserData.isHost(groupInfo) || UserData.isAdmin(groupInfo)) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            startActivityForResult(intent, REQUEST_CODE_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>" + requestCode + "======>" + requestCode);
        // A cancelled pick returns no data, so only a returned Uri leads to an upload.
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            val fileUri = data.data
            if (fileUri != null) {
                uploadHeadImg(fileUri)
            }
        }
    }

    private fun uploadHeadImg(fileUri: Uri) {
        val gid = groupId
        // The id is copied before the upload starts, and the callback uses that copy. If
        // uploadFile returns null, nothing is subscribed and no upload result is handled. On
        // success the URL is sent through setGroupHeadUrl, and then the local groupInfo and the
        // image row are updated.
        FIMManager.getInstance().uploadFile(fileUri)?.subscribe(object : rx.Observer<UpLoadBean> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {

                println("=========>" + e?.toString())
            }

            override fun onNext(t: UpLoadBean?) {
                println("=========>" + t?.fileurl)
                FIMManager.getInstance().setGroupHeadUrl(gid, t?.fileurl)
                if (groupInfo != null) {
                    groupInfo?.groupheadurl = t?.fileurl
                    setGroupUrl()
                }
            }
        })
    }

    /**
     * The request code is shared by selectPhoto and onActivityResult, so both must use this same
     * value.
     */
    private val REQUEST_CODE_PHOTO = 1018

}
