/*
 * Group management screen for the group id passed in the launch intent. Its rows open the
 * host-transfer, admin and member-limit screens, a switch mirrors the group's invite limit, and a
 * button dismisses the group. refresh reads the switch state from the cached group on create, on
 * every resume and on each GroupInfoEvent, while taps send the new value to
 * FIMManager.setGroupLimits. Event registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Group
import com.solrenor.lib.event.GroupHostEvent
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupMgrActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Falls back to 0 when the extra is absent, so every lookup then uses group id 0.
     */
    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0L) }
    /**
     * Last snapshot from refresh; null when FIMManager has no group for groupId.
     */
    private var groupInfo: Group? = null


    companion object {
        fun start(context: Context, groupId: Long?) {
            val startIntent = Intent(context, GroupMgrActivity::class.java)
            startIntent.putExtra("groupId", groupId)
            context.startActivity(startIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_manager)


        findViewById<ListItem>(R.id.groupZR).setOnClickListener {
            GroupNewHostActivity.start(it.context, groupId)
        }
        findViewById<ListItem>(R.id.groupManagers).setOnClickListener {
            GroupAdminMgrActivity.start(it.context, groupId)
        }

        findViewById<ListItem>(R.id.groupMemberLook).setOnClickListener {
            GroupMdyLimitActivity.start(it.context, 2, groupId)
        }


        findViewById<ListItem>(R.id.groupInvite).setOnClickListener {
            // A tap on the row outside the switch does not toggle it, so the state is flipped here
            // before the new value is sent.
            findViewById<ListItem>(R.id.groupInvite).switchView.isChecked = !findViewById<ListItem>(R.id.groupInvite).switchView.isChecked
            setGroupInviteLimits(findViewById<ListItem>(R.id.groupInvite).switchView.isChecked)
        }
        // A direct tap has already toggled the switch when this runs, so only the send is needed;
        // flipping again would undo the tap.
        findViewById<ListItem>(R.id.groupInvite).switchView.setOnClickListener {
            setGroupInviteLimits(findViewById<ListItem>(R.id.groupInvite).switchView.isChecked)
        }
        findViewById<TextView>(R.id.buttonJs).setOnClickListener {
            dismissGroup()
        }

        // Runs before event registration, so the first state comes from the cache; onResume then
        // refreshes once more.
        refresh()
        EventBus.getDefault().register(this)

        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // Dismissal and host transfer are shown only to this group's host; the check runs once
        // here, not on refresh.
        if (UserData.isHost(group)) {
            findViewById<CardView>(R.id.cardViewJs).visible()
            findViewById<ListItem>(R.id.groupZR).visible()
        } else {
            findViewById<CardView>(R.id.cardViewJs).gone()
            findViewById<ListItem>(R.id.groupZR).gone()
        }
    }

    private fun dismissGroup() {
        // The group is dismissed only on the positive button; the negative branch does nothing.
        NAskDialog.show(this, getString(R.string.ask_title_unsubscribe_anchor), getString(R.string.confirmDissmmisGroup), object : NAskDialog.Callback {
            override fun onPositive() {
                FIMManager.getInstance().dismissGroup(groupId)
            }

            override fun onNegative() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupInfo(event: GroupInfoEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupHost(event: GroupHostEvent) {
        // Result 1 is the value GroupNewHostActivity treats as a successful transfer, so this
        // screen closes after the host changes.
        if (event.result == 1) {
            finish()
        }
    }

    private fun refresh() {
        groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        // Setting isChecked in code does not fire the click listeners, so a refresh never sends
        // limits back; add_limits 1 means checked, any other value or a null group means
        // unchecked.
        findViewById<ListItem>(R.id.groupInvite).switchView.isChecked = groupInfo?.add_limits == 1
    }

    private fun setGroupInviteLimits(isChecked: Boolean) {
        // Checked is sent as 1 and unchecked as 0, the mapping refresh reads back from add_limits.
        FIMManager.getInstance().setGroupLimits(groupId, if (isChecked) 1 else 0)
    }
}
