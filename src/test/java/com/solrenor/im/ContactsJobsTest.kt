/*
 * Robolectric tests of phone contacts, friends, complaints, joining groups by code, group
 * invitations, mentions, daily mute periods, admin rights, card sharing and QR scanning, run
 * against StandIn's server. One MessagingJobsTest instance supplies the log-in, screen-opening,
 * row-finding and waiting helpers. Each test logs in as alice, bob or carol and drives screens by
 * clicks. It then waits on shared state (IMApp.groups, FIMManager's group info, the stored
 * messages or StandIn.toast()) instead of fixed delays. Other users act through
 * FIMManagerTest.OtherDevice connections, which the test closes at its end.
 */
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
import androidx.fragment.app.FragmentActivity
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
import com.solrenor.im.groupdetail.ChatMembersActivity
import com.solrenor.im.groupdetail.GroupAdminAddDelActivity
import com.solrenor.im.groupdetail.GroupAdminDetailActivity
import com.solrenor.im.groupdetail.GroupAdminMgrActivity
import com.solrenor.im.groupdetail.GroupForbidTalkTimeActivity
import com.solrenor.im.groupdetail.GroupMgrActivity
import com.solrenor.im.groupdetail.GroupNewHostActivity
import com.solrenor.im.util.PermissionUtil
import com.solrenor.im.hongbao.HongBaoNoGetActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.MessageDao
import com.solrenor.lib.event.GroupJoinConfirmEvent
import com.velvera.live.StandIn
import com.solrenor.lib.fim.FIMManagerTest
import net.ClientLogicMsg
import net.MsgDefine
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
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
import com.solrenor.im.conversion.DropMenuDialog
import com.solrenor.im.conversion.MessageFragment
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity

/**
 * Contacts, groups, red packets and QR codes against the
 * running stand-in (users of data/im.json), through MessagingJobsTest's log-in and helpers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsJobsTest {
    /**
     * A plain instance, not a JUnit rule, so its start and stop are called by hand in start() and
     * stop() below.
     */
    private val im = MessagingJobsTest()

    @Before
    fun start() {
        StandIn.reset()
        im.start()
        // EventBus keeps sticky events and hands them to each new subscriber. Removing the last
        // GroupJoinConfirmEvent keeps an earlier test's join answer from reaching a join screen
        // opened here.
        EventBus.getDefault().removeStickyEvent(GroupJoinConfirmEvent::class.java)
    }

    @After
    fun stop() = im.stop()

    /** Alice's new group of her and [uids]. */
    private fun MessagingJobsTest.group(vararg uids: Int): Group {
        // The nanoTime suffix makes the name unique, so the lookup by name finds this group and no
        // group made earlier with the same members.
        val name = "group " + System.nanoTime()
        FIMManager.getInstance().createGroup(uids.toList(), name, "")
        // Group creation is answered over the connection, so the group is looked up only once
        // IMApp.groups lists it. The first group with that name is returned.
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        return IMApp.groups.value!!.first { it.groupname == name }
    }

    private fun messages(key: Long) =
        DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list()

    /** The camera's reading of [text], handed to the scanner as the home screen holds it (the Messages tab's own path is tested once, below). */
    private fun MessagingJobsTest.scan(text: String): Activity {
        // ContactsActivity only serves as the activity that the scanner reports to. Request code
        // 11002 is the one the home screen's camera request uses, as the Messages-tab test
        // asserts.
        val host = open(ContactsActivity::class.java)
        ScanQRCode.getInstance().setActivity(host)
        ScanQRCode.getInstance().addListener()
        ScanQRCode.getInstance().onActivityResult(11002, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", text))
        return host
    }

    /** What [from] started as [cls], once it has (skipping what was started before it). */
    private fun MessagingJobsTest.startedBy(from: Activity, cls: Class<*>): Intent {
        // The queue of started activities is drained on each poll, and those of other classes are
        // discarded. When the queue is empty, the loop breaks and waitFor polls again. intent
        // lives outside the lambda, so a match found on one poll is kept.
        var intent: Intent? = null
        waitFor("${cls.simpleName} started") {
            while (intent == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == cls.name) intent = next
            }
            intent != null
        }
        return intent!!
    }

    /** Alice's group of her, Bob and Carol, and its management screen, opened from its details. */
    private fun MessagingJobsTest.managedGroup(): Pair<Group, GroupMgrActivity> {
        val group = aliceInAGroup()
        val detail = chatFromTheList(group.groupname).details(ChatGroupDetailActivity::class.java)
        // The test waits until all three members are known, so the management and new-host screens
        // list them all.
        waitFor("the members known") { FIMManager.getInstance().getGroupMemberList(group.id).size == 3 }
        detail.findViewById<View>(R.id.groupManager).performClick()
        return group to next(detail, GroupMgrActivity::class.java)
    }

    /** Answers yes to the question [screen] asks. */
    private fun confirm(screen: FragmentActivity) {
        // Runs the pending transaction that shows the NAskDialog. single() fails if none or more
        // than one is showing.
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
    }

    /**
     * Builds the text of a scanned code: a link on StandIn's host with key freelan, plus the given
     * query.
     */
    private fun link(query: String) = StandIn.HOST + "/qr?key=freelan&" + query

    /** The phone's address book, as Android's contacts provider answers it. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Each row gives three values for the projection's columns, in order. MatrixCursor throws
         * if a row's length differs from the projection's, so this answers only three-column
         * queries.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply {
                addRow(arrayOf("1", "Bob at work", "13800000002"))
                addRow(arrayOf("2", "Plumber", "13911112222"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun phoneContactsAreMatchedToUsersAndAStrangerIsInvitedBySms() = with(im) {
        // The contacts screen needs READ_CONTACTS. PhoneBook is registered under
        // ContactsContract.AUTHORITY, so the screen's contacts queries reach it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY)
        login(alice)
        val contacts = open(PhoneContactActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("both listed") { list.rowWith("Plumber") != null && list.rowWith("Bob at work") != null }
        // The number listed as "Bob at work" belongs to user Bob, whose id is shown. Plumber's
        // number matches no user, so that row hides its chat button and offers an invite.
        assertEquals("Freelan:Bob", list.rowWith("Bob at work")!!.findViewById<TextView>(R.id.tvId).text.toString())
        assertEquals(View.GONE, list.rowWith("Plumber")!!.findViewById<View>(R.id.messageChat).visibility)

        list.rowWith("Plumber")!!.findViewById<View>(R.id.inviteChat).performClick()
        val sms = shadowOf(app).nextStartedActivity
        // The invite is an SMS to the contact's number, with a body that begins with the server's
        // host.
        assertEquals("smsto:13911112222", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.startsWith(StandIn.HOST))
        list.rowWith("Bob at work")!!.findViewById<View>(R.id.messageChat).performClick()
        val chat = next(contacts, ChatActivity::class.java)
        // The chat key pairs the logged-in user with Bob's uid 10002.
        assertEquals(FUIKit.createChatKey(UserData.getUid(), 10002), chat.intent.getLongExtra("chatKey", 0))
    }

    @Test
    fun contactsListTheFriendsWhoseRowOpensTheirChat() = with(im) {
        val other = aliceWithFriendBob()
        val contacts = open(ContactsActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob listed") { list.rowWith("Bob") != null }
        list.rowWith("Bob")!!.performClick()
        val chat = next(contacts, ChatActivity::class.java)
        assertEquals(FUIKit.createChatKey(UserData.getUid(), other.uid.toLong()), chat.intent.getLongExtra("chatKey", 0))
        other.socket.closeBlocking()
    }

    @Test
    fun complaintIsSentWithItsCategoryButNotEmpty() = with(im) {
        login(alice)
        val report = open(ComplainActivity::class.java, Intent().putExtra("userId", 10002L))
        report.findViewById<View>(R.id.bdhItem).performClick()
        val submit = next(report, ComplainSubmitActivity::class.java)
        submit.findViewById<View>(R.id.submitComplaint).performClick()
        // A complaint with empty text is refused with the inputComplain toast, and nothing is
        // sent.
        assertEquals(submit.getString(R.string.inputComplain), StandIn.toast())

        val text = "took over the account " + System.nanoTime()
        submit.findViewById<EditText>(R.id.etId).setText(text)
        submit.findViewById<View>(R.id.submitComplaint).performClick()
        waitFor("complaint answered") { StandIn.toast() == submit.getString(R.string.awseryouquest) }
        // The server writes each complaint to target/server.log. The last line holding this test's
        // unique text must name the reporter 10001 first, the reported user 10002, and the
        // category picked (beStolen).
        val logged = File("target/server.log").readLines().last { text in it }
        assertTrue(logged, logged.startsWith("complaint from 10001") && "10002" in logged && submit.getString(R.string.beStolen) in logged)
    }

    @Test
    fun scannedGroupCodeJoinsTheGroup() = with(im) {
        login(alice)
        val group = group(10002)
        // The inviter's uid is read while Alice is still logged in. After the logout, UserData
        // would hold Carol's.
        val inviter = UserData.getUid()
        IMApp.logout()
        login(carol)
        val home = scan(link("type=3&groupkey=${group.id}&uid=$inviter"))
        val join = open(GroupJoinConfirmActivity::class.java, startedBy(home, GroupJoinConfirmActivity::class.java))
        waitFor("the group shown") { join.findViewById<TextView>(R.id.nickName).text.toString() == group.groupname }
        assertEquals(join.getString(R.string.joinThisGroup), join.findViewById<TextView>(R.id.tvLogin).text.toString())
        join.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(group.id, startedBy(join, ChatActivity::class.java).getLongExtra("chatKey", 0))
        // Three members means Alice, Bob and the newly joined Carol.
        waitFor("Carol among the members") { IMApp.groups.value?.any { it.id == group.id && it.memberCnt == 3 } == true }
    }

    @Test
    fun joinIsRefusedForAWrongEmptyOrExpiredCode() = with(im) {
        login(alice)
        val group = group(10002)
        val inviter = UserData.getUid().toInt()
        IMApp.logout()
        login(carol)
        // The valid expiry is ten minutes from now, in epoch seconds. Case 1: a valid expiry with
        // the wrong code "1" gives qrcodeNotUsed. Case 2: a valid expiry with an empty code gives
        // qrcodeExpaired. Case 3: expiry 1, long past, with the group's id as the code gives
        // qrcodeExpaire.
        val valid = (System.currentTimeMillis() / 1000 + 600).toInt()
        for ((expiry, code, toast) in listOf(Triple(valid, "1", R.string.qrcodeNotUsed), Triple(valid, "", R.string.qrcodeExpaired),
                Triple(1, "${group.id}", R.string.qrcodeExpaire))) {
            EventBus.getDefault().removeStickyEvent(GroupJoinConfirmEvent::class.java)
            val join = open(GroupJoinConfirmActivity::class.java, Intent().putExtra("groupId", group.id).putExtra("expireTm", expiry)
                .putExtra("verify", code).putExtra("uid", inviter).putExtra("type", 3))
            waitFor("the group shown") { join.findViewById<TextView>(R.id.nickName).text.toString() == group.groupname }
            join.findViewById<View>(R.id.tvLogin).performClick()
            waitFor("refused: ${app.getString(toast)}") { StandIn.toast() == app.getString(toast) }
            // A refused join opens no chat, and after all three cases Carol is still not in the
            // group.
            assertNull(shadowOf(join).peekNextStartedActivity())
        }
        assertFalse(IMApp.groups.value.orEmpty().any { it.id == group.id })
    }

    @Test
    fun pendingInvitationIsApprovedByTheHost() = with(im) {
        login(alice)
        val group = group(10002)
        // Bob (10002) asks for Carol to join. Agreeing finishes the screen and adds Carol, and the
        // stored invitation message of msgtype 10002 reaches status 2.
        val invitation = """{"hoster":{"uid":10002,"nickname":"Bob","headurl":""},"users":[{"uid":10003,"nickname":"Carol","headurl":""}],"reason":""}"""
        val confirm = open(ConfimListActivity::class.java, Intent().putExtra("content", invitation).putExtra("groupId", group.id).putExtra("chatmsgno", 1))
        assertTrue(confirm.findViewById<TextView>(R.id.tipsText).text.startsWith("Bob"))
        assertTrue(confirm.findViewById<RecyclerView>(R.id.recycler_view).rowWith("Carol") != null)
        confirm.clickMenu(R.string.agree)
        assertTrue(confirm.isFinishing)
        waitFor("Carol among the members") { IMApp.groups.value?.any { it.id == group.id && it.memberCnt == 3 } == true }
        waitFor("the invitation marked handled") { messages(group.id).any { it.msgtype == 10002 && it.status == 2 } }
    }

    /** Types "@" in [chat], picks in the member picker that opens what [choose] taps, and hands its choice back; the input. */
    private fun MessagingJobsTest.mention(chat: ChatActivity, choose: (ATSelectUserActivity) -> Unit): EditText {
        val input = chat.findViewById<EditText>(R.id.chat_message_input)
        // Typing "@" makes the chat start the member picker for a result. Robolectric doesn't run
        // that activity, so the picker is built from the started intent. Once it finishes, its
        // result code and intent are handed back to the chat by receiveResult.
        input.setText("@")
        val picker = shadowOf(chat).nextStartedActivityForResult
        val pick = open(ATSelectUserActivity::class.java, picker.intent)
        choose(pick)
        assertTrue(pick.isFinishing)
        shadowOf(chat).receiveResult(picker.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        return input
    }

    @Test
    fun mentionTypedInTheGroupChatPicksAMemberWhoIsToldSo() = with(im) {
        val group = aliceInAGroup()
        // Carol's second connection receives what Alice sends, so the test can read the message
        // Carol is sent.
        val carolDevice = FIMManagerTest.OtherDevice(carol, "123456")
        val chat = chatFromTheList(group.groupname)
        val input = mention(chat) { pick ->
            val list = pick.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor("Bob and Carol listed") { list.rowWith("Bob") != null && list.rowWith("Carol") != null }
            // The picker leaves out the one who is typing, so Alice can't mention herself.
            assertNull(list.rowWith("Alice"))
            list.rowWith("Carol")!!.performClick()
        }
        assertEquals("@Carol ", input.text.toString())
        input.append("see you")
        chat.findViewById<View>(R.id.send_btn).performClick()
        val mention = carolDevice.nextMessage().msg
        assertEquals(16, mention.msgtype)
        // The mention arrives as msgtype 16, and its JSON lists the uids mentioned, here Carol's
        // 10003.
        assertEquals(10003, JSONObject(mention.content.toStringUtf8()).getJSONArray("uids").getInt(0))
        carolDevice.socket.closeBlocking()
    }

    @Test
    fun hostMentionsAllMembersWhoAreToldSo() = with(im) {
        val group = aliceInAGroup()
        val carolDevice = FIMManagerTest.OtherDevice(carol, "123456")
        val chat = chatFromTheList(group.groupname)
        val input = mention(chat) { pick ->
            val all = pick.findViewById<View>(R.id.cardAll)
            // Alice is the host, so the card for mentioning everyone is shown. In
            // onlyTheHostGetsTheHostsChoices it is hidden for Bob.
            assertEquals(View.VISIBLE, all.visibility)
            all.performClick()
        }
        assertEquals("@" + chat.getString(R.string.limitAll) + " ", input.text.toString())
        input.append("kick-off at eight")
        chat.findViewById<View>(R.id.send_btn).performClick()
        val mention = carolDevice.nextMessage().msg
        assertEquals(16, mention.msgtype)
        // Mentioning all sends msgtype 16 with atAll set to 1, not a list of uids.
        assertEquals(1, JSONObject(mention.content.toStringUtf8()).getInt("atAll"))
        carolDevice.socket.closeBlocking()
    }

    @Test
    fun onlyTheHostGetsTheHostsChoices() = with(im) {
        val group = aliceInAGroup()
        IMApp.logout()
        login(bob)
        waitFor("the group known") { FIMManager.getInstance().getGroupsInfo(group.id) != null }
        val chat = chatFromTheList(group.groupname)
        chat.findViewById<EditText>(R.id.chat_message_input).setText("@")
        val pick = open(ATSelectUserActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent)
        // For the member Bob, the mention-all card, the hand-over (groupZR) and the dismiss card
        // (cardViewJs) are all hidden.
        assertEquals(View.GONE, pick.findViewById<View>(R.id.cardAll).visibility)
        val manage = open(GroupMgrActivity::class.java, Intent().putExtra("groupId", group.id))
        assertEquals(View.GONE, manage.findViewById<View>(R.id.groupZR).visibility)
        assertEquals(View.GONE, manage.findViewById<View>(R.id.cardViewJs).visibility)
    }

    private fun TimePicker.set(minutes: Int) {
        // Splits minutes of the day into the picker's hour and minute. For example, 690 becomes
        // 11:30.
        hour = minutes / 60
        minute = minutes % 60
    }

    @Test
    fun dailyMutePeriodKeepsMembersFromTyping() = with(im) {
        // a phone where it is about midday, so that a period around now fits in the day whatever the time is here
        val zone = TimeZone.getDefault()
        // The offset puts local time at about midday now. currentTimeMillis / 60000 % 1440 is the
        // UTC minute of the day, m. For m = 100: (720 - 100 + 2160) % 1440 - 720 = 620 minutes,
        // and 100 + 620 = 720, which is 12:00. For m = 1000 the offset is -280, and again 720. The
        // offset stays between -720 and 719 minutes.
        TimeZone.setDefault(SimpleTimeZone(((720 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440 - 720).toInt() * 60000, "midday"))
        try {
            muteAroundNow()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private fun muteAroundNow() = with(im) {
        val group = aliceInAGroup()
        // With the zone set above, now is about 720. The period then runs from 690 to 750, and the
        // clamps to 0 and 1439 don't apply.
        val now = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }
        val mute = open(GroupForbidTalkTimeActivity::class.java, Intent().putExtra("groupId", group.id))
        mute.findViewById<TimePicker>(R.id.minTime).set(maxOf(0, now - 30))
        mute.findViewById<TimePicker>(R.id.maxTime).set(minOf(1439, now + 30))
        // The first child of the menu is the action that saves the period. The screen finishes
        // only once the server has accepted it.
        mute.findViewById<ViewGroup>(R.id.llMenu).getChildAt(0).performClick()
        waitFor("set") { mute.isFinishing }
        assertEquals(mute.getString(R.string.setSuccess), StandIn.toast())

        IMApp.logout()
        login(bob)
        // Bob sees the group's isforbid flag as 1, and the chat's forbidView is shown in place of
        // typing.
        waitFor("the period known") { FIMManager.getInstance().getGroupsInfo(group.id)?.isforbid == 1 }
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", group.id).putExtra("name", group.groupname))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.forbidView).visibility)
        // nor may a member change it
        val again = open(GroupForbidTalkTimeActivity::class.java, Intent().putExtra("groupId", group.id))
        again.findViewById<ViewGroup>(R.id.llMenu).getChildAt(0).performClick()
        // A member's attempt is refused with setFail, and the screen stays open.
        waitFor("refused") { StandIn.toast() == app.getString(R.string.setFail) }
        assertFalse(again.isFinishing)
    }

    @Test
    fun redPacketNotReceivedOpens() {
        // Opened with chat id 1 and no log-in, the screen is expected to stay open rather than
        // finish.
        val screen = im.open(HongBaoNoGetActivity::class.java, Intent().putExtra("chatId", 1L))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun scannedTextIsRoutedByItsKind() = with(im) {
        login(alice)
        // An empty reading gives noWorkQrcode. Later readings go straight to the scanner's
        // barcodeReceived, with the listener that scan() added.
        val home = scan("")
        assertEquals(app.getString(R.string.noWorkQrcode), StandIn.toast())
        val scanner = ScanQRCode.getInstance()
        // Each reading is routed by its kind. An https link opens WebActivity. Plain text gives
        // unkownQrcode. A freelan JSON group code with expiretm 1 gives qrcodeExpaire. An unknown
        // uid gives parseError after the server answers. A known uid opens that user's profile.
        scanner.barcodeReceived("https://example.org/match?id=1")
        startedBy(home, WebActivity::class.java)
        scanner.barcodeReceived("not a code")
        assertEquals(app.getString(R.string.unkownQrcode), StandIn.toast())
        scanner.barcodeReceived("""{"key":"freelan","type":3,"groupkey":200000,"expiretm":1}""")
        assertEquals(app.getString(R.string.qrcodeExpaire), StandIn.toast())
        scanner.barcodeReceived(link("type=1&uid=99999"))
        waitFor("an unknown user refused") { StandIn.toast() == app.getString(R.string.parseError) }
        scanner.barcodeReceived(link("type=1&uid=10003"))
        assertEquals(10003L, startedBy(home, MemberDetailActivity::class.java).getLongExtra("userId", 0))
    }

    @Test
    fun cardFromAProfileIsSharedIntoAChosenChat() = with(im) {
        val other = aliceWithFriendBob()
        val group = group(10003)
        val profile = profile(other)
        // The card button is pressed only once the profile shows Bob's id.
        waitFor("Bob's profile") { profile.findViewById<TextView>(R.id.frId).text.isNotEmpty() }
        profile.findViewById<View>(R.id.recommFriend).performClick()
        val share = next(profile, RecommCardActivity::class.java)
        val list = share.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the group's chat listed") { list.rowWith(group.groupname) != null }
        list.rowWith(group.groupname)!!.findViewById<View>(R.id.tvSend).performClick()
        // The row's sent mark appears, and the group's stored messages gain a msgtype 7 message at
        // status 2 whose content holds Bob's uid.
        waitFor("shown as sent") { list.rowWith(group.groupname)!!.findViewById<View>(R.id.tvSendRed).visibility == View.VISIBLE }
        waitFor("Bob's card sent") { messages(group.id).any { it.msgtype == 7 && it.status == 2 && "${other.uid}" in it.content } }
        other.socket.closeBlocking()
    }

    @Test
    fun hostLimitsInvitesAndHandsTheGroupOn() = with(im) {
        val (group, manage) = managedGroup()
        manage.findViewById<View>(R.id.groupInvite).performClick()
        // The switch sends the change, and the stored add_limits becomes 1. The switch must then
        // show as checked.
        waitFor("invites limited") { FIMManager.getInstance().getGroupsInfo(group.id).add_limits == 1 }
        assertTrue(manage.findViewById<ListItem>(R.id.groupInvite).switchView.isChecked)

        manage.findViewById<View>(R.id.groupZR).performClick()
        val newHost = next(manage, GroupNewHostActivity::class.java)
        newHost.findViewById<RecyclerView>(R.id.recyclerView).rowWith("Bob")!!.performClick()
        confirm(newHost)
        // Handing the group to Bob finishes both the new-host screen and the management screen.
        // The stored host then becomes 10002.
        waitFor("Bob the host") { newHost.isFinishing && manage.isFinishing }
        waitFor("stored") { FIMManager.getInstance().getGroupsInfo(group.id).grouphost == 10002 }
    }

    @Test
    fun newHostIsOfferedOnlyAmongThoseInTheGroupAsItChanges() = with(im) {
        val (group, manage) = managedGroup()
        val carolDevice = FIMManagerTest.OtherDevice(carol, "123456")
        // Carol leaves through her own connection, so Alice's screens learn of it only from the
        // server.
        carolDevice.send(MsgDefine.CLIENT_MSG_ID.MSG_QUIT_GROUP_REQ, ClientLogicMsg.msg_quit_group_req.newBuilder().setGroupkey(group.id).build())
        waitFor("Carol's leaving known") { FIMManager.getInstance().getGroupMemberList(group.id).none { it.id == 10003L } }
        manage.findViewById<View>(R.id.groupZR).performClick()
        val afterQuit = next(manage, GroupNewHostActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(afterQuit.rowWith("Bob") != null)
        // The new-host list is built from the members at the time it opens. It offers Bob and not
        // Carol, who has left.
        assertNull(afterQuit.rowWith("Carol"))

        val invitation = """{"hoster":{"uid":10002,"nickname":"Bob","headurl":""},"users":[{"uid":10003,"nickname":"Carol","headurl":""}],"reason":""}"""
        open(ConfimListActivity::class.java, Intent().putExtra("content", invitation).putExtra("groupId", group.id).putExtra("chatmsgno", 1))
            .clickMenu(R.string.agree)
        // Carol comes back through an approved invitation and is offered again once FIMManager
        // lists her.
        waitFor("Carol's approval known") { FIMManager.getInstance().getGroupMemberList(group.id).any { it.id == 10003L } }
        manage.findViewById<View>(R.id.groupZR).performClick()
        assertTrue(next(manage, GroupNewHostActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView).rowWith("Carol") != null)
        carolDevice.socket.closeBlocking()
    }

    @Test
    fun addAdminListKeepsItsGroupsMembersWhenAnotherGroupChanges() = with(im) {
        login(alice)
        val mine = group(10002)
        // The other group has Carol and 10004. Its change must not leak into the two screens of
        // mine.
        val other = group(10003, 10004)
        val candidates = open(GroupAdminAddDelActivity::class.java, Intent().putExtra("groupId", mine.id).putExtra("isAdd", true))
            .findViewById<RecyclerView>(R.id.recyclerView)
        val members = open(ChatMembersActivity::class.java, Intent().putExtra("chatId", mine.id)).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Bob offered and listed") { candidates.rowWith("Bob") != null && members.rowWith("Bob") != null }
        // the other group's member list, opened last, hears the answer after both of them
        val otherMembers = open(ChatMembersActivity::class.java, Intent().putExtra("chatId", other.id)).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Carol among the other group's members") { otherMembers.rowWith("Carol") != null }
        val carolDevice = FIMManagerTest.OtherDevice(carol, "123456")
        carolDevice.send(MsgDefine.CLIENT_MSG_ID.MSG_QUIT_GROUP_REQ, ClientLogicMsg.msg_quit_group_req.newBuilder().setGroupkey(other.id).build())
        waitFor("Carol's leaving shown") { otherMembers.rowWith("Carol") == null }
        assertTrue(candidates.rowWith("Bob") != null)
        // After Carol leaves the other group, mine's candidate and member lists still show Bob and
        // no member of the other group.
        assertNull(candidates.rowWith("Dario"))
        assertTrue(members.rowWith("Bob") != null)
        assertNull(members.rowWith("Dario"))
        carolDevice.socket.closeBlocking()
    }

    @Test
    fun hostMakesAMemberAdminWithTheRightsChosenAndDismissesTheGroup() = with(im) {
        val (group, manage) = managedGroup()
        manage.findViewById<View>(R.id.groupManagers).performClick()
        val admins = next(manage, GroupAdminMgrActivity::class.java)
        admins.clickMenu(R.string.add)
        val members = next(admins, GroupAdminAddDelActivity::class.java)
        members.findViewById<RecyclerView>(R.id.recyclerView).rowWith("Bob")!!.performClick()
        val rights = next(members, GroupAdminDetailActivity::class.java)
        // Only the rights switch mdyGz is turned off. The admin entry must then carry the
        // permission value built by getPermission(true, true, false, false).
        rights.findViewById<ListItem>(R.id.mdyGz).switchView.isChecked = false
        rights.findViewById<View>(R.id.submitButton).performClick()
        val chosen = PermissionUtil.getPermission(true, true, false, false)
        waitFor("Bob an admin") { FIMManager.getInstance().getGroupsInfo(group.id).groupAdmins.any { it.userId == 10002L && it.permission == chosen } }

        manage.findViewById<View>(R.id.buttonJs).performClick()
        // Dismissing asks a question first. Once it is confirmed, the group drops out of
        // IMApp.groups.
        confirm(manage)
        waitFor("the group dismissed") { IMApp.groups.value.orEmpty().none { it.id == group.id } }
    }

    @Test
    fun userCodeScannedFromTheMessagesTabOpensTheProfileAlsoOnAReopenedHome() = with(im) {
        login(alice)
        // the home screen made anew (as after a log-in) still hears the codes' answers
        Robolectric.buildActivity(HomeActivity::class.java).setup().destroy()
        // The config is set directly instead of waiting for a load, so the home screen sets up the
        // tabs with the Messages tab.
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The "+" of the Messages tab opens a DropMenuDialog, which idle() lets show before its
        // scan entry is tapped.
        home.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView().findViewById<View>(R.id.buttonAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Camera and storage are granted first, so the scan entry starts the camera for a result
        // with request code 11002.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        home.supportFragmentManager.fragments.filterIsInstance<DropMenuDialog>().single().requireView().findViewById<View>(R.id.lvQCode).performClick()
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(11002, camera.requestCode)
        // The camera's result is handed back to the home screen as a user code for Bob (10002).
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", StandIn.HOST + "/qr?key=freelan&type=1&uid=10002"))
        var intent: Intent? = null
        waitFor("the profile started") {
            while (intent == null) {
                val next = shadowOf(home).nextStartedActivity ?: break
                if (next.component?.className == MemberDetailActivity::class.java.name) intent = next
            }
            intent != null
        }
        // The home screen is destroyed before the assertion, so it doesn't outlive the test even
        // when the check fails.
        screen.pause().stop().destroy()
        assertEquals(10002L, intent!!.getLongExtra("userId", 0))
    }

    /** A group from the Messages tab's "+": a friend picked from the list (which showed no row), the group made with them. */
    @Test
    fun groupIsMadeWithAFriendPickedFromTheMessagesTab() = with(im) {
        aliceWithFriendBob()
        // MessageFragment.start starts a FragmentContainerActivity on the application. The test
        // builds that activity from the started intent.
        MessageFragment.start(app)
        val tab = open(com.velvera.base.activity.FragmentContainerActivity::class.java, shadowOf(app).nextStartedActivity)
        tab.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView().findViewById<View>(R.id.buttonAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tab.supportFragmentManager.fragments.filterIsInstance<DropMenuDialog>().single().requireView().findViewById<View>(R.id.createGroupChat).performClick()
        val pick = next(tab, com.solrenor.im.chat.CreateGroupChatActivity::class.java)
        val friends = pick.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Bob listed") { friends.rowWith("Bob") != null }
        friends.rowWith("Bob")!!.performClick()
        // the title bar's confirm, which now counts the one picked
        fun View.confirm(): View? = if (this is TextView && text.startsWith(pick.getString(R.string.ask_positive_logout))) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).confirm() } }
        pick.window.decorView.confirm()!!.performClick()
        val confirm = next(pick, com.solrenor.im.chat.CreateGroupChatConfirmActivity::class.java)
        val name = "group " + System.nanoTime()
        confirm.findViewById<EditText>(R.id.editGroup).setText(name)
        confirm.clickMenu(R.string.create)
        // Two members means Alice and the friend she picked.
        waitFor("group of Alice and Bob listed") { IMApp.groups.value?.any { it.groupname == name && it.memberCnt == 2 } == true }
    }

    /** The chat room's member list, from its info screen (which showed no row). */
    @Test
    fun chatRoomMembersAreListed() = with(im) {
        login(alice)
        // The room named Football is taken from the rooms known after log-in. Its chat is opened
        // before its info screen.
        val room = IMApp.chatRooms.value!!.first { it.roomname == "Football" }
        open(ChatActivity::class.java, Intent().putExtra("chatKey", room.roomKey).putExtra("name", room.roomname).putExtra("isChatRoom", true))
        val info = open(com.solrenor.im.groupdetail.ChatRoomDetailActivity::class.java, Intent().putExtra("chatId", room.roomKey))
        // The info screen lists the room's members in rvAdded, and the full list opens from
        // tvMoreGroup.
        waitFor("the members known") { info.findViewById<RecyclerView>(R.id.rvAdded).rowWith("Alice") != null }
        info.findViewById<View>(R.id.tvMoreGroup).performClick()
        val members = next(info, com.solrenor.im.groupdetail.ChatRoomMembersActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Alice among the members") { members.rowWith("Alice") != null }
    }
}
