package com.solrenor.im

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.chat.ATSelectUserActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.ConfimListActivity
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.common.ScanQRCode
import com.solrenor.im.detail.ComplainActivity
import com.solrenor.im.detail.ComplainSubmitActivity
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.detail.RecommCardActivity
import com.solrenor.im.friends.ContactsActivity
import com.solrenor.im.friends.GroupJoinConfirmActivity
import com.solrenor.im.friends.PhoneContactActivity
import com.solrenor.im.groupdetail.ChatGroupDetailActivity
import com.solrenor.im.groupdetail.GroupForbidTalkTimeActivity
import com.solrenor.im.groupdetail.GroupMgrActivity
import com.solrenor.im.groupdetail.GroupNewHostActivity
import com.solrenor.im.hongbao.HongBaoNoGetActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.MessageDao
import com.solrenor.lib.event.GroupJoinConfirmEvent
import com.velvera.live.StandIn
import java.io.File
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Waits here: F10 and GR6, moved out of ContactsJobsTest. Seen: run right after StartTest in one JVM (before
// main's StandIn.reset closed the messaging socket) the log-in's "socket logged in" wait ran out, F10 in 2 of 2
// runs, GR6 in 1 of 2; alone and in the class's own runs both passed.
/**
 * F10, F12–F14, GR2–GR4, GR6, GR7, RP6, QR1: contacts, groups, red packets and QR codes against the
 * running stand-in (users of data/im.json), through MessagingJobsTest's log-in and helpers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsGroupJobsTest {
    private val im = MessagingJobsTest()

    @Before
    fun start() {
        StandIn.reset()
        im.start()
        EventBus.getDefault().removeStickyEvent(GroupJoinConfirmEvent::class.java)
    }

    @After
    fun stop() = im.stop()

    /** Alice's new group of her and [uids]. */
    private fun MessagingJobsTest.group(vararg uids: Int): Group {
        val name = "group " + System.nanoTime()
        FIMManager.getInstance().createGroup(uids.toList(), name, "")
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        return IMApp.groups.value!!.first { it.groupname == name }
    }

    private fun messages(key: Long) =
        DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list()

    @Test
    fun cardFromAProfileIsSharedIntoAChosenChat() = with(im) {
        val other = aliceWithFriendBob()
        val group = group(10003)
        val profile = profile(other)
        waitFor("Bob's profile") { profile.findViewById<TextView>(R.id.frId).text.isNotEmpty() }
        profile.findViewById<View>(R.id.recommFriend).performClick()
        val share = next(profile, RecommCardActivity::class.java)
        val list = share.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the group's chat listed") { list.rowWith(group.groupname) != null }
        list.rowWith(group.groupname)!!.findViewById<View>(R.id.tvSend).performClick()
        waitFor("shown as sent") { list.rowWith(group.groupname)!!.findViewById<View>(R.id.tvSendRed).visibility == View.VISIBLE }
        waitFor("Bob's card sent") { messages(group.id).any { it.msgtype == 7 && it.status == 2 && "${other.uid}" in it.content } }
        other.socket.closeBlocking()
    }

    @Test
    fun hostLimitsInvitesAndHandsTheGroupOn() = with(im) {
        val group = aliceInAGroup()
        val detail = open(ChatGroupDetailActivity::class.java, Intent().putExtra("chatId", group.id).putExtra("nickname", group.groupname))
        waitFor("the members known") { FIMManager.getInstance().getGroupMemberList(group.id).size == 3 }
        detail.findViewById<View>(R.id.groupManager).performClick()
        val manage = next(detail, GroupMgrActivity::class.java)
        manage.findViewById<View>(R.id.groupInvite).performClick()
        waitFor("invites limited") { FIMManager.getInstance().getGroupsInfo(group.id).add_limits == 1 }
        assertTrue(manage.findViewById<com.solrenor.lib.ui.list.ListItem>(R.id.groupInvite).switchView.isChecked)

        manage.findViewById<View>(R.id.groupZR).performClick()
        val newHost = next(manage, GroupNewHostActivity::class.java)
        newHost.findViewById<RecyclerView>(R.id.recyclerView).rowWith("Bob")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        newHost.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        waitFor("Bob the host") { newHost.isFinishing && manage.isFinishing }
        waitFor("stored") { FIMManager.getInstance().getGroupsInfo(group.id).grouphost == 10002 }
    }
}
