/*
 * Shows a screen for confirming a group join, reached with the group id, expiry, verify string,
 * uid and type passed as intent extras. Group details come from the local cache or from a request
 * whose reply arrives as a sticky GroupInfoEvent. refresh fills the view and sets isStranger,
 * which picks the button labels and what joinGroup does. joinGroup either opens the chat for a
 * member or starts a join, and the server's answer comes back as a GroupJoinConfirmEvent that
 * either sends a notice and opens the chat or shows a toast.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Group
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.event.GroupJoinConfirmEvent
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.JsonObject
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupJoinConfirmActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * Packs the five values under the keys that the lazy fields below read back. A missing
         * groupId or an int extra reads as 0.
         */
        fun start(
            context: Context,
            groupId: Long?,
            expireTm: Int,
            verify: String,
            uid: Int,
            type: Int
        ) {
            val intent = Intent(context, GroupJoinConfirmActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("expireTm", expireTm)
            intent.putExtra("verify", verify)
            intent.putExtra("uid", uid)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0) }
    private var showProgress = false
    private val expireTm: Int by lazy { intent.getIntExtra("expireTm", 0) }
    private val mType: Int by lazy { intent.getIntExtra("type", 0) }
    private val uid: Int by lazy { intent.getIntExtra("uid", 0) }
    private val verify: String? by lazy { intent.getStringExtra("verify") }
    /**
     * Starts as true and is recomputed by each refresh call. Until group info has loaded, a tap on
     * the button is treated as a join attempt.
     */
    private var isStranger = true
    private val groupName by lazy { getString(R.string.groupChat) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_join_confirm)
        // Registering here delivers any pending sticky events at once, so a cached GroupInfoEvent
        // can refresh the view before the fetch below returns.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            joinGroup()
        }
        // A cached group is shown right away. Otherwise a fetch is requested for this single id,
        // and onGroupInfoList handles the result.
        FIMManager.getInstance().getGroupsInfo(groupId)?.let {
            refresh(it)
        } ?: run {
            FIMManager.getInstance().getGroupsInfo(mutableListOf<Long>().apply {
                add(
                    groupId
                )
            }, true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun joinGroup() {

        if (isStranger) {
            // If the group is not cached yet, the tap does nothing.
            val group = FIMManager.getInstance().getGroupsInfo(groupId) ?: return
            if (mType == 1) {
                // The flag is set before the invite is sent, so repeated taps in this branch
                // return early instead of sending duplicate invites.
                if (showProgress) {
                    return
                }
                if (group.add_limits == 1) {
                    ToastUtil.toastShortMessage(R.string.qrcodeNotUsed)
                    return
                }
                showProgress = true
                FIMManager.getInstance().inviteUserToGroup(
                    groupId, mutableListOf<Int>().apply
                    {
                        // Invites the current user and then posts a message of type 10011 with an
                        // empty JSON body to the group.
                        add(UserData.uid.toInt())

                    })
                val msg = MessageInfoUtil.buildMessage(
                    10011,
                    JsonObject().toString(),
                    groupId
                )
                FIMManager.getInstance().sendMessage(msg)
            } else {
                // Converts the current time to seconds before comparing it with expireTm. For
                // example, 1700000100000 / 1000 = 1700000100, which is greater than an expireTm of
                // 1700000000, so the expired toast is shown.
                if (TimeUtil.getCurrentTime() / 1000 > expireTm) {
                    ToastUtil.toastShortMessage(R.string.qrcodeExpaire)
                    return
                }
                if (group.add_limits == 1) {
                    ToastUtil.toastShortMessage(R.string.qrcodeNotUsed)
                    return
                }
                if (verify!!.isEmpty()) {
                    ToastUtil.toastShortMessage(R.string.qrcodeExpaired)
                    return
                }
                // The groupId is narrowed from Long to Int for this call, and the outcome is
                // delivered later to onEventGroupJoinConfirm.
                FIMManager.getInstance().joinGroupByQrCode(groupId.toInt(), uid, verify)
            }
        } else {
            goGroup()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGroupInfoList(event: GroupInfoEvent) {
        // Event lists can hold several groups, and only the one matching this screen's groupId is
        // applied.
        for (group in event.groups) {
            if (group.id == groupId) {
                refresh(group)
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventGroupJoinConfirm(event: GroupJoinConfirmEvent) {
        // Removing the sticky event stops the same result from being handled again the next time a
        // subscriber registers.
        EventBus.getDefault().removeStickyEvent(event)
        // Result 1 means success. A 10004 message with the join details is sent to the group, and
        // then the chat opens. Codes 14 and 20 have their own toasts, and any other code is shown
        // as expired.
        if (event.result == 1) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", mType)
            jsonObject.addProperty("expiretm", expireTm)
            jsonObject.addProperty("groupkey", groupId)
            jsonObject.addProperty("uid", uid)
            jsonObject.addProperty("verify", verify)
            val msg = MessageInfoUtil.buildMessage(
                10004,
                jsonObject.toString(),
                groupId
            )
            FIMManager.getInstance().sendMessage(msg)
            goGroup()
        } else if (event.result == 14) {
            ToastUtil.toastShortMessage(R.string.qrcodeNotUsed)
        } else if (event.result == 20) {
            ToastUtil.toastShortMessage(R.string.noIligleQrcode)
        } else {
            ToastUtil.toastShortMessage(R.string.qrcodeExpaired)
        }
    }

    private fun goGroup() {
        // Passes the generic group-chat string resource as the title, not the group's real name.
        ChatActivity.chat(this, groupId, groupName)
    }

    private fun refresh(group: Group) {
        if (group == null) {
            gone(findViewById(R.id.headerView))
            gone(findViewById(R.id.joinView))
            gone(findViewById(R.id.buttonView))
            visible(findViewById(R.id.tipsLayout))
        } else {
            visible(findViewById(R.id.headerView))
            visible(findViewById(R.id.joinView))
            visible(findViewById(R.id.buttonView))
            gone(findViewById(R.id.tipsLayout))
        }
        // Member head URLs are collected for the composite portrait. Their nicknames are joined
        // with no separator as a fallback title, so "Ann" and "Bo" become "AnnBo".
        val groupMembers = FIMManager.getInstance().getGroupMemberList(groupId, 0, 16)
        val groupPortraitList: MutableList<Any> = ArrayList()
        var userName = ""
        for (groupUserPortraitInfo in groupMembers) {
            groupPortraitList.add(groupUserPortraitInfo.headUrl)
            userName += groupUserPortraitInfo.nickName
        }
        // A non-empty group head URL replaces the member portraits with that single image. A null
        // or empty URL keeps the member list.
        group.groupheadurl?.let {
            if (it.isNotEmpty()) {
                groupPortraitList.clear()
                groupPortraitList.add(it)
                findViewById<UserIconView>(R.id.ivPortrait).setIconUrls(groupPortraitList)
            } else {
                findViewById<UserIconView>(R.id.ivPortrait).setIconUrls(groupPortraitList)
            }
        } ?: run {
            findViewById<UserIconView>(R.id.ivPortrait).setIconUrls(groupPortraitList)
        }
        if (group.groupname.isNotEmpty()) {
            findViewById<TextView>(R.id.nickName).setText(group.groupname)
        } else {
            findViewById<TextView>(R.id.nickName).setText(userName)
        }
        // The count shown is the size of the member list fetched above.
        findViewById<TextView>(R.id.tipsView).setText(getString(R.string.subMember, "${groupMembers.size}"))
        isStranger = true
        // The user is a member if any entry in groupUsers matches UserData.uid. In that case the
        // labels become the go-to-group wording, and joinGroup opens the chat directly.
        for (user in group.groupUsers) {
            if (user.id == UserData.uid) {
                isStranger = false
            }
        }
        if (isStranger) {
            findViewById<TextView>(R.id.joinBlack).setText(getString(R.string.confirmJoinGroup))
            findViewById<TextView>(R.id.tvLogin).setText(getString(R.string.joinThisGroup))
        } else {
            findViewById<TextView>(R.id.joinBlack).setText(getString(R.string.joinGroup))
            findViewById<TextView>(R.id.tvLogin).setText(getString(R.string.goGroup))
        }
    }
}
