/*
 * Tests the app's messaging screens under Robolectric against a running server, with a test user
 * logged in over the real socket. Each test checks what the screens show and, through an
 * OtherDevice logged in as another user, what that user receives or sends. start() points the
 * networking at the first host in the domain.json asset, initialises the messaging kit and clears
 * state held in IMApp and ChatManagerKit; stop() destroys any live room a test opened and logs
 * out. The helpers wait by idling the main looper in a loop, find rows and views by their text,
 * and reopen activities from intents that Robolectric recorded. Call order matters: log in before
 * opening screens, and click before next() or started() takes the started intent.
 */
package com.solrenor.im

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.content.ClipboardManager
import android.widget.CheckBox
import com.blankj.utilcode.util.Utils
import com.solrenor.im.chat.SnapchatActivity
import com.solrenor.im.groupdetail.ImageVideoActivity
import com.solrenor.im.groupdetail.SearchChatLogActivity
import com.solrenor.im.hongbao.MoneyLogDetailActivity
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.utils.ScreenShotHelper
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.pm.PMFragment
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowContentResolver
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.black.BlackListActivity
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.CreateGroupChatConfirmActivity
import com.solrenor.im.chat.VoiceChatActivity
import com.solrenor.im.chat.MembersCardActivity
import android.media.MediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import com.solrenor.im.conversion.AddFriendActivity
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.ui.FaceFragment
import androidx.viewpager2.widget.ViewPager2
import com.solrenor.im.detail.RecommCardActivity
import com.solrenor.im.conversion.SearchActivity
import com.solrenor.im.view.SearchView
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.detail.ChatDetailActivity
import com.solrenor.im.detail.DelChatLogDialog
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.detail.MemberDetailDialog
import com.solrenor.im.detail.RemarkMdyActivity
import com.solrenor.im.friends.GroupActivity
import com.solrenor.im.groupdetail.ChatGroupDetailActivity
import com.solrenor.im.groupdetail.ChatRoomDetailActivity
import com.solrenor.im.groupdetail.GGroupMdyNameActivity
import com.solrenor.im.groupdetail.GQrCodeActivity
import com.solrenor.im.hongbao.HongBaoPSQDetailActivity
import com.solrenor.im.hongbao.PayForgetPwdActivity
import com.solrenor.im.common.PayDialog
import com.solrenor.im.friends.ApplicationActivity
import com.solrenor.im.hongbao.HongBaoActivity
import com.solrenor.im.hongbao.HongBaoDialog
import com.solrenor.im.hongbao.HongBaoOpenedDialog
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.entity.MessageDao
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMManagerTest
import com.solrenor.lib.fim.FIMManagerTest.OtherDevice
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.Global
import com.velvera.base.activity.FragmentContainerActivity
import com.velvera.live.StandIn
import com.velvera.live.main.friends.LiveFriendsFragment
import net.BaseMsgStruct.chat_msg
import net.ClientLogicMsg
import net.MsgDefine.CLIENT_MSG_ID
import android.webkit.WebView
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The messaging screens against the running stand-in
 * (stubs/server, users of data/im.json); Bob on another device where the other side is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingJobsTest {
    /**
     * Phone numbers of the three test users; login() and OtherDevice both sign in with them and
     * the password 123456.
     */
    internal val alice = "13800000001"
    internal val bob = "13800000002"
    internal val carol = "13800000003"

    /**
     * Runs before every test, so each test starts against the same host with freshly registered
     * listeners and no chat view left over.
     */
    @Before
    fun start() {
        // The host comes from the first key of the asset's "domains" object, and from the first
        // entry of that key's array.
        val app = RuntimeEnvironment.getApplication()
        val domains = JSONObject(app.assets.open("domain.json").reader().readText()).getJSONObject("domains")
        // FIMManagerTest.host is also the base of the upload and link URLs built further down, so
        // it has to be set before anything reads it.
        FIMManagerTest.host = domains.getJSONArray(domains.keys().next()).getString(0)
        com.velvera.net.retrofit.RetrofitManager.setHost(FIMManagerTest.host, false)
        // as SDKManager starts the messaging part
        com.velvera.base.util.App.init(app)
        // preInit runs before init, matching the order in which SDKManager starts the messaging
        // part.
        FUIKit.preInit(app, "test")
        FUIKit.init(app, "test")
        // Registered again in every test, because stop() logs out and this test class builds
        // nothing else that would register it.
        IMApp.registerListener()
        StandIn.forgetLogIn()  // an earlier test's log-in to the live part
        // Drops values still queued for these LiveData holders, so a waitFor in this test cannot
        // be satisfied by an answer meant for an earlier one.
        StandIn.flushPosted(IMApp.conversation, IMApp.unreadCount, IMApp.chatRooms, IMApp.groups, IMApp.application)
        // login() waits until chatRooms becomes non-null, so it has to start out null for every
        // test.
        IMApp.chatRooms.value = null
        // no chat view left open by an earlier test (see FIMManagerTest)
        ChatManagerKit.getInstance().provider.setAdapter(null)
        ChatManagerKit.getInstance().currentChatInfo = null
    }

    /** The live room a test opened: a room left open lays itself out when an answer comes after its test, and the next test's start (no application yet) then ran that layout. */
    private var room: ActivityController<RoomActivity>? = null

    /**
     * Runs after every test. JUnit 4 creates a new instance of the class for each test, so room is
     * null here unless that test called roomChat().
     */
    @After
    fun stop() {
        // Taking the room activity through pause, stop and destroy ends its lifecycle before the
        // next test starts.
        room?.pause()?.stop()?.destroy()
        // Logging out after every test means the next test's login() starts without an existing
        // session.
        IMApp.logout()
    }

    /** Runs the main looper until [done] holds, for up to 30 s (a busy machine may keep the stand-in's answer that long). */
    internal fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 600) {
            if (done()) break
            // Idling runs the main-thread work that the socket and HTTP answers posted. Without
            // it, callbacks would queue up and the condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Checks once more after the loop, so a result delivered by the final idle still counts.
        // The message names what was awaited.
        assertTrue(what, done())
    }

    /** As the password screen logs in; waits for the socket's log-in (the chat rooms come then). */
    internal fun login(phone: String) {
        var result = -1
        // Cleared before the call, so the second wait sees the rooms from this log-in and not the
        // rooms left by an earlier one.
        IMApp.chatRooms.value = null
        // The password goes in as the md5 of 123456, the same form the password screen sends; the
        // country code is 86.
        FUIKit.login("86", phone, Global.md5("123456"), 1, "", object : FUIKitCallBack {
            override fun onSuccess(data: Any?) {
                result = 0
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // Stores the module's error code, so the assertion below reports the code that the
                // server gave.
                result = errCode
            }
        })
        waitFor("log-in answered") { result >= 0 }
        assertEquals(0, result)
        // The HTTP log-in answering is not enough; the socket's log-in is only done once it has
        // delivered the chat rooms.
        waitFor("socket logged in") { IMApp.chatRooms.value != null }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out for
     * findViewById and clicks.
     */
    internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The title bar's text menu (or any text view) showing [text]. */
    private fun View.withText(text: String): View? = when {
        // Searches depth first in child order and returns the first TextView whose whole text
        // matches. It returns the text view itself, not a clickable parent.
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * Takes a string resource id, looks up its text and clicks the first view in the window that
     * shows exactly that text. Then it idles so the click's posted work runs.
     */
    internal fun Activity.clickMenu(text: Int) {
        window.decorView.withText(getString(text))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The row at [position], the list laid out on a phone's screen first. */
    private fun RecyclerView.row(position: Int): View {
        layOut()
        return getChildAt(position)
    }

    /**
     * Lays the list out at 1080 px wide and at most 1920 px high. Only rows that fit in that
     * height exist as children, so rowWith cannot find rows below them.
     */
    internal fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /**
     * Gathers every TextView's text in depth-first order; an EditText counts too, since it is a
     * TextView.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The row of the list with a text that holds [text], or null. */
    internal fun RecyclerView.rowWith(text: String): View? {
        layOut()
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> row.texts().any { text in it } }
    }

    /** Starts the activity of the intent that [from] started last, as Android would. */
    internal fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return open(cls, intent)
    }

    /** Opens the edit screen that the row [row] starts, types [text] and submits it; the screen closes once it is stored. */
    private fun <T : Activity> Activity.edit(row: Int, cls: Class<T>, field: Int, text: String) {
        findViewById<View>(row).performClick()
        val edit = next(this, cls)
        edit.findViewById<EditText>(field).setText(text)
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("$text stored") { edit.isFinishing }
    }

    /**
     * Reads the ids from the sticky FriendListEvent; before any such event has been posted it
     * yields an empty list.
     */
    private fun friends(): List<Long> =
        EventBus.getDefault().getStickyEvent(FriendListEvent::class.java)?.friendList?.map { it.id } ?: emptyList()

    /**
     * Alice sends Carol a request from the validation screen; then Carol, logged in alone, accepts
     * it from her application list. The test checks both the friend list and the accepted row.
     */
    @Test
    fun friendRequestIsSentAndAccepted() {
        login(alice)
        val aliceUid = UserData.getUid()
        val request = open(AddFriendValidActivity::class.java, Intent().putExtra("phoneNum", carol))
        request.clickMenu(R.string.send)
        waitFor("request sent") { request.isFinishing }

        // Alice logs out before Carol logs in, because the app holds a single session.
        IMApp.logout()
        login(carol)
        val applications = open(ApplicationActivity::class.java)
        val list = applications.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Alice's request listed") { (list.adapter?.itemCount ?: 0) > 0 }
        // row(0) is Alice's request, as long as it is the first row of the newly opened list.
        list.row(0).findViewById<View>(R.id.buttonAccept).performClick()
        waitFor("Alice among Carol's friends") { aliceUid in friends() }
        waitFor("shown as accepted") { list.row(0).findViewById<View>(R.id.buttonAddText).visibility == View.VISIBLE }
    }

    /**
     * Creating a group through the confirm screen should list it with three members and open its
     * chat.
     */
    @Test
    fun groupIsCreatedWithTheChosenMembers() {
        login(alice)
        // nanoTime makes the name unique, so groups left on the server by earlier runs cannot
        // match the lookup below.
        val name = "group " + System.nanoTime()
        // The two uids chosen as members. Together with Alice the group should have the 3 members
        // asserted below.
        val confirm = open(CreateGroupChatConfirmActivity::class.java, Intent().putExtra("uid", intArrayOf(10002, 10003)))
        confirm.findViewById<EditText>(R.id.editGroup).setText(name)
        confirm.clickMenu(R.string.create)
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        val group = IMApp.groups.value!!.first { it.groupname == name }
        assertEquals(3, group.memberCnt)
        // Reads the intent from the confirm screen's own shadow; its chatKey must be the new
        // group's id.
        val chat = shadowOf(confirm).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(group.id, chat.getLongExtra("chatKey", 0))
    }

    /** Presses [digits] on a keypad of rows 1 to 9, blank, 0, delete. */
    private fun RecyclerView.press(digits: String) = digits.forEach {
        row(if (it == '0') 10 else it - '1').findViewById<View>(R.id.btnKeys).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looked up anew on each read; it returns the Robolectric application that started and
     * started() inspect.
     */
    internal val app get() = RuntimeEnvironment.getApplication()

    /** Alice logged in, Bob on another device; the key of their chat. */
    internal fun aliceWithBob(): Pair<OtherDevice, Long> {
        val other = OtherDevice(bob, "123456")
        login(alice)
        return other to FUIKit.createChatKey(UserData.getUid(), other.uid.toLong())
    }

    /** Alice logged in, with Bob on another device among her friends. */
    internal fun aliceWithFriendBob(): OtherDevice {
        // Bob sends Alice a friend request and Alice accepts it through FIMManager. The function
        // returns once Bob's uid is in Alice's friend list.
        val other = OtherDevice(bob, "123456")
        login(alice)
        other.send(CLIENT_MSG_ID.MSG_ADD_FRIEND_REQ, ClientLogicMsg.msg_add_friend_req.newBuilder().setFid(UserData.getUid().toInt()).build())
        // Either result is accepted, since the request can get one of two results depending on
        // what earlier tests left between them.
        assertTrue(other.next(ClientLogicMsg.msg_add_friend_rep::class.java).result in listOf(1, 25))
        // the list to wait for is the one that follows the acceptance (and its tip), not an earlier test's
        EventBus.getDefault().removeStickyEvent(FriendListEvent::class.java)
        // The 1 passed here is the answer that this helper relies on to accept Bob. The friend
        // list is then asked for, so that a new FriendListEvent is posted.
        FIMManager.getInstance().handleFriendApply(other.uid.toLong(), 1)
        FIMManager.getInstance().getFriendsList()
        waitFor("Bob among Alice's friends") { other.uid.toLong() in friends() }
        return other
    }

    /**
     * Writes as Bob over his socket; type 1 is the default and is used for plain text throughout.
     * The content goes in as UTF-8 bytes.
     */
    private fun OtherDevice.write(key: Long, text: String, type: Int = 1) = send(CLIENT_MSG_ID.MSG_SEND_PRIVATE_MSG_REQ, ClientLogicMsg.msg_send_private_msg_req.newBuilder()
        .setMsg(chat_msg.newBuilder().setChatkey(key).setUid(uid).setMsgtype(type).setContent(com.google.protobuf.ByteString.copyFromUtf8(text))).build())

    /** What the application started last, started as Android would. */
    private fun <T : Activity> started(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return open(cls, intent)
    }

    /** The pay password 135790 set (typed twice) on its screen. */
    private fun setPayPassword() {
        // The twelve digits are 135790 typed once and then again to confirm. The screen finishing
        // means the password was stored.
        val setPassword = open(PaySetPasswordActivity::class.java)
        setPassword.findViewById<RecyclerView>(R.id.gridInputNum).press("135790135790")
        waitFor("pay password set") { setPassword.isFinishing }
    }

    /** The red packet screen that [chat]'s more panel opens, 5 points filled in, and its pay keys once Send is tapped. */
    private fun redPacketPay(chat: ChatActivity): Pair<HongBaoActivity, () -> RecyclerView> {
        chat.more(R.string.redPacket)
        val send = next(chat, HongBaoActivity::class.java)
        send.findViewById<ListItem>(R.id.redPacketNum).endEditView.setText("5")
        return send to {
            send.findViewById<View>(R.id.tvSendRed).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            send.supportFragmentManager.fragments.filterIsInstance<PayDialog>().single().requireView().findViewById<RecyclerView>(R.id.gridInputNum)
        }
    }

    /**
     * Alice sends a red packet to Bob, is refused with the wrong pay password and succeeds with
     * the right one. Bob then grabs it from the chat, sees his share in the detail, and the bubble
     * still shows it as claimed when the chat is reloaded from the store.
     */
    @Test
    fun redPacketIsPaidWithThePayPasswordGrabbedAndItsDetailShowsWhoClaimedIt() {
        val (other, key) = aliceWithBob()
        setPayPassword()

        val aliceChat = chatWith(other, key)
        val (send, pay) = redPacketPay(aliceChat)
        // 000000 differs from the 135790 set above, so the refusal toast is expected and the
        // screen stays open.
        pay().press("000000")
        waitFor("wrong pay password refused") { ShadowToast.getTextOfLatestToast() == send.getString(R.string.payPasswordError) }
        assertFalse(send.isFinishing)
        pay().press("135790")
        waitFor("red packet sent") { send.isFinishing }
        // Queries the database anew on each call, so each round of a wait sees rows stored since
        // the last one.
        val messages = { DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list() }
        // The packet's row is type 5, and status 2 is the status these waits treat as sent.
        waitFor("numbered by the server") { messages().any { it.msgtype == 5 && it.status == 2 } }
        val note = "a packet for you " + System.nanoTime()
        // A unique text sent after the packet becomes the conversation's last message, so Bob can
        // find the chat in his list by it.
        aliceChat.window.decorView.type(note)
        waitFor("noted") { messages().any { it.content == note && it.status == 2 } }
        // Bob's device is closed before Bob logs in on the app, so his account is not connected
        // twice.
        other.socket.closeBlocking()

        IMApp.logout()
        login(bob)
        val chat = chatFromTheList(note)
        // Bob taps the background of the last type 5 row, which opens the HongBaoDialog; imgOpen
        // in that dialog grabs the packet.
        chat.rowOfMessage(ChatManagerKit.getInstance().messages.indexOfLast { it.msgtype == 5 }).findViewById<View>(R.id.tvBackground).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chat.supportFragmentManager.fragments.filterIsInstance<HongBaoDialog>().single()
            .requireView().findViewById<View>(R.id.imgOpen).performClick()
        waitFor("grabbed") { chat.supportFragmentManager.fragments.any { it is HongBaoOpenedDialog } }
        // the bubble shows the share received
        val state = { c: ChatActivity -> c.rowOfMessage(ChatManagerKit.getInstance().messages.indexOfLast { it.msgtype == 5 }).findViewById<TextView>(R.id.tvSubTitle).takeIf { it.isShown }?.text.toString() }
        assertEquals(chat.getString(R.string.areadyAward), state(chat))

        // the detail shows who claimed it
        chat.supportFragmentManager.fragments.filterIsInstance<HongBaoOpenedDialog>().single().requireView().findViewById<View>(R.id.tvDetail).performClick()
        val detail = next(chat, HongBaoPSQDetailActivity::class.java)
        // The detail's amount is 5, all 5 points of a packet that only Bob has grabbed.
        waitFor("Bob's share shown") { detail.findViewById<TextView>(R.id.tvMoney).text.toString() == "5" }
        assertTrue(detail.findViewById<RecyclerView>(R.id.recyclerView).rowWith("Bob") != null)

        // and so does the chat opened anew, read from the store as after the app's restart
        DaoManager.getInstance().daoSession.clear()
        assertEquals(chat.getString(R.string.areadyAward), state(chatFromTheList(note)))
    }

    /**
     * A blank text stores nothing; a typed text reaches Bob and empties the input; an emoji picked
     * from the panel is inserted and sent as the token "[smile]".
     */
    @Test
    fun textTypedInTheChatReachesTheOtherUserButNoBlankOneAndEmojisGoInAsTokens() {
        val (other, key) = aliceWithBob()
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob"))
        val input = chat.findViewById<EditText>(R.id.chat_message_input)
        val stored = { DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).count() }
        // The count of stored rows for this chat before the blank send; it has to stay the same
        // afterwards.
        val before = stored()
        input.setText("   ")
        chat.findViewById<View>(R.id.send_btn).performClick()
        assertEquals(before, stored())

        val text = "typed in the chat " + System.nanoTime()
        input.setText(text)
        chat.findViewById<View>(R.id.send_btn).performClick()
        // nextMessage reads the next message Bob receives, so the typed text must be the first
        // thing to reach him after his log-in.
        assertEquals(text, other.nextMessage().msg.content.toStringUtf8())
        assertEquals("", input.text.toString())
        waitFor("shown as sent") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }

        // an emoji picked from the panel goes into the text as its token
        chat.findViewById<View>(R.id.face_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = chat.supportFragmentManager.fragments.filterIsInstance<FaceFragment>().single().requireView()
            .findViewById<ViewPager2>(R.id.facePanel).findViewById<RecyclerView>(R.id.rvFace)
        // The first cell of the emoji page inserts "[smile]", the token asserted next.
        page.getChildAt(0).performClick()
        assertEquals("[smile]", input.text.toString())
        chat.findViewById<View>(R.id.send_btn).performClick()
        assertEquals("[smile]", other.nextMessage().msg.content.toStringUtf8())
        other.socket.closeBlocking()
    }

    /** Bob's profile as the friend list opens it. */
    internal fun profile(other: OtherDevice) =
        open(MemberDetailActivity::class.java, Intent().putExtra("userId", other.uid.toLong()).putExtra("fid", 0L).putExtra("phoneNum", ""))

    /** The view [choice] of the profile's "more" dialog. */
    private fun MemberDetailActivity.menu(choice: Int): TextView {
        findViewById<ViewGroup>(R.id.llMenu).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<MemberDetailDialog>().single().requireView().findViewById(choice)
    }

    /**
     * Creates the group straight through FIMManager, without its screen, with uids 10002 and
     * 10003, and waits until IMApp lists it.
     */
    internal fun aliceInAGroup(): com.solrenor.lib.entity.Group {
        login(alice)
        val name = "group " + System.nanoTime()
        FIMManager.getInstance().createGroup(listOf(10002, 10003), name, "")
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        return IMApp.groups.value!!.first { it.groupname == name }
    }

    /**
     * The friends page's group button lists Alice's groups, and tapping a group starts its chat
     * with its id as the chat key.
     */
    @Test
    fun myGroupsAreListedAndOpenTheirChat() {
        val group = aliceInAGroup()
        FragmentContainerActivity.showFragment(app, LiveFriendsFragment::class.java, null, null)
        val friends = started(FragmentContainerActivity::class.java)
        // Lays out the friends list before the group button is clicked, so its views exist.
        friends.findViewById<RecyclerView>(R.id.recycler_view).layOut()
        friends.findViewById<View>(R.id.buttonGroup).performClick()
        val groups = next(friends, GroupActivity::class.java)
        val list = groups.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the group listed") { list.rowWith(group.groupname) != null }
        list.rowWith(group.groupname)!!.performClick()
        val chat = shadowOf(groups).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(group.id, chat.getLongExtra("chatKey", 0))
    }

    /**
     * The QR screen shows the group's name, an expiry a week from today written as month and day,
     * and the code's picture.
     */
    @Test
    fun groupQrCodeShowsWithItsExpiry() {
        val group = aliceInAGroup()
        val qr = open(GQrCodeActivity::class.java, Intent().putExtra("groupId", group.id))
        assertEquals(group.groupname, qr.findViewById<TextView>(R.id.nickName).text.toString())
        waitFor("the code's expiry shown") { qr.findViewById<TextView>(R.id.tvTimeOut).text.isNotEmpty() }
        // a week from now, when the stand-in answers the screen's fields; and the code's picture
        val week = java.time.LocalDate.now().plusDays(7)
        assertEquals(qr.getString(R.string.groupQRCodeTips, "${week.monthValue} ${qr.getString(R.string.monthy)} ${week.dayOfMonth} ${qr.getString(R.string.day)}"),
            qr.findViewById<TextView>(R.id.tvTimeOut).text.toString())
        waitFor("the picture shown") { qr.findViewById<android.widget.ImageView>(R.id.qrcode).drawable != null }
    }

    /**
     * A pay password is reset after the SMS code has been checked. A wrong code is refused on the
     * set-password screen, and a second forgot screen with the right code completes the reset.
     */
    @Test
    fun forgottenPayPasswordIsResetWithTheSmsCodeOnly() {
        login(alice)
        val forgot = open(PayForgetPwdActivity::class.java)
        // The forgot screen fills in the logged-in user's phone number by itself.
        assertEquals(alice, forgot.findViewById<EditText>(R.id.phoneText).text.toString())
        // The server writes each code it sends to target/server.log as "verify code for <phone>:
        // <code>". Counting those lines before the tap tells the new code apart from older ones.
        val codes = { File("target/server.log").readLines().filter { it.startsWith("verify code for $alice: ") } }
        val sent = codes().size
        forgot.findViewById<View>(R.id.getCode).performClick()
        // the user solves the captcha page (its button hands its ticket to the app)
        val page = forgot.findViewById<ViewGroup>(R.id.dynamicView).getChildAt(0) as WebView
        // Looks up the captcha page's JavaScript interface "dynamic" and calls its result method
        // by reflection, as if the page had been solved, with ret 0 and a ticket.
        val captcha = shadowOf(page).getJavascriptInterface("dynamic")
        captcha.javaClass.getMethod("result", String::class.java).apply { isAccessible = true }
            .invoke(captcha, """{"ret":0,"ticket":"t","randstr":"r"}""")
        waitFor("code sent") { codes().size > sent }
        // The code is the last space-separated word of the newest line.
        val code = codes().last().substringAfterLast(' ')

        // Picks a code sure to differ from the real one: 654321 when the real code is 123456, and
        // 123456 otherwise.
        forgot.findViewById<EditText>(R.id.validEdit).setText(if (code == "123456") "654321" else "123456")
        forgot.findViewById<View>(R.id.tvLogin).performClick()
        val wrong = next(forgot, PaySetPasswordActivity::class.java)
        wrong.findViewById<RecyclerView>(R.id.gridInputNum).press("246802246802")
        // The refusal is only seen once the new password has been typed twice, and it keeps the
        // screen open.
        waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "wrong verify code" }
        assertFalse(wrong.isFinishing)

        // A second forgot screen is opened, because the first one has handed its result on to the
        // refused set-password screen.
        val again = open(PayForgetPwdActivity::class.java)
        again.findViewById<EditText>(R.id.validEdit).setText(code)
        again.findViewById<View>(R.id.tvLogin).performClick()
        val reset = next(again, PaySetPasswordActivity::class.java)
        reset.findViewById<RecyclerView>(R.id.gridInputNum).press("246802246802")
        waitFor("pay password reset") { reset.isFinishing }
    }

    /**
     * Sends as Bob a voice-call message with a state. In these tests 0 rings, 1 answers and 2 ends
     * the call.
     */
    private fun OtherDevice.call(key: Long, to: Long, state: Int) = send(CLIENT_MSG_ID.MSG_VOICE_CALL_REQ,
        ClientLogicMsg.msg_voice_call_req.newBuilder().setChatkey(key).setDestuid(to.toInt()).setState(state).build())

    /** The call screen, once it is started. */
    private fun callScreen(): VoiceChatActivity {
        waitFor("the call screen started") { shadowOf(app).peekNextStartedActivity() != null }
        return started(VoiceChatActivity::class.java)
    }

    /**
     * Bob's unread text appears in the conversation list with its count, together with the chat
     * room "Football". Opening the row shows the text and clears the count.
     */
    @Test
    fun conversationListShowsTheUnreadChatAndOpensIt() {
        val (other, key) = aliceWithBob()
        val text = "hi Alice " + System.nanoTime()
        other.write(key, text)
        MessageFragment.start(app)
        val home = started(FragmentContainerActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob's text listed") { list.rowWith(text) != null }
        val row = list.rowWith(text)!!
        // The row's badge must show the conversation's own unread count, so the two are compared
        // as text.
        assertEquals("${FIMManager.getInstance().getConversation(key).unreadCount}", row.findViewById<TextView>(R.id.tvUnread).text.toString())
        assertTrue(FIMManager.getInstance().getConversation(key).unreadCount > 0)
        assertTrue("the chat rooms listed too", list.rowWith("Football") != null)

        row.performClick()
        val chat = next(home, ChatActivity::class.java)
        assertEquals(key, chat.intent.getLongExtra("chatKey", 0))
        // Searches all the texts of the chat window, since the message list may lay out the new
        // text only after a later pass.
        waitFor("the text shown in the chat") { StandIn.texts(chat.window.decorView).any { text in it } }
        waitFor("read") { FIMManager.getInstance().getConversation(key).unreadCount == 0 }
        other.socket.closeBlocking()
    }

    /**
     * The friend list opens Bob's profile, where a remark replaces his shown name and the
     * private-chat button starts his chat.
     */
    @Test
    fun friendListOpensTheProfileWhereARemarkIsSetAndAChatStarts() {
        val other = aliceWithFriendBob()
        FragmentContainerActivity.showFragment(app, LiveFriendsFragment::class.java, null, null)
        val friends = started(FragmentContainerActivity::class.java)
        val list = friends.findViewById<RecyclerView>(R.id.recycler_view)
        // Uses Bob's name as the app knows it, or "Bob" while the app has no name for him.
        val shown = FIMManager.getInstance().getUserName(other.uid).ifBlank { "Bob" }
        waitFor("Bob listed") { list.rowWith(shown) != null }
        list.rowWith(shown)!!.performClick()

        val profile = started(MemberDetailActivity::class.java)
        waitFor("Bob's profile") { profile.findViewById<TextView>(R.id.frId).text.isNotEmpty() }
        assertEquals(shown, profile.findViewById<TextView>(R.id.chat_group_name).text.toString())
        // "Bobby " followed by at most three digits, unique enough within one run.
        val alias = "Bobby " + System.nanoTime() % 1000
        profile.edit(R.id.remark, RemarkMdyActivity::class.java, R.id.mdyRemark, alias)
        waitFor("remark shown") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == alias }

        profile.findViewById<View>(R.id.privateChat).performClick()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(FUIKit.createChatKey(UserData.getUid(), other.uid.toLong()), chat.getLongExtra("chatKey", 0))
        // Clears the remark again, so later tests find Bob under his own name.
        FIMManager.getInstance().modifyAlias(other.uid, "")
        other.socket.closeBlocking()
    }

    /**
     * After Alice blocks Bob from his profile, his message gets result 0; after she unblocks him
     * from the blacklist, it gets result 1.
     */
    @Test
    fun blockedUserCannotWriteAndIsUnblockedFromTheBlacklist() {
        val other = aliceWithFriendBob()
        val key = FUIKit.createChatKey(UserData.getUid(), other.uid.toLong())
        profile(other).menu(R.id.joinBlack).performClick()
        waitFor("blocked") { FIMManager.getInstance().isBlackUser(other.uid) }
        other.write(key, "blocked?")
        assertEquals(0, other.next(ClientLogicMsg.msg_send_private_msg_rep::class.java).result)

        val blacklist = open(BlackListActivity::class.java)
        val list = blacklist.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob in the blacklist") { list.rowWith("Bob") != null }
        list.rowWith("Bob")!!.performClick()
        // The same menu entry now reads deleteBlack, because the profile opens for a user already
        // blocked.
        val unblock = next(blacklist, MemberDetailActivity::class.java).menu(R.id.joinBlack)
        assertEquals(app.getString(R.string.deleteBlack), unblock.text.toString())
        unblock.performClick()
        waitFor("unblocked") { !FIMManager.getInstance().isBlackUser(other.uid) }
        other.write(key, "unblocked")
        assertEquals(1, other.next(ClientLogicMsg.msg_send_private_msg_rep::class.java).result)
        other.socket.closeBlocking()
    }

    /**
     * Deleting Bob from his profile, after the confirmation, sends Bob a change notice with isdel
     * 1, closes the profile and takes him off Alice's list.
     */
    @Test
    fun deletedFriendIsToldAndLeavesTheList() {
        val other = aliceWithFriendBob()
        val profile = profile(other)
        profile.menu(R.id.delFriend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        profile.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        // the change of Alice's accepting him may come first
        var change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        // Skips notices with isdel other than 1. If next returns null the loop stops, and the
        // assertion after it fails.
        while (change != null && change.isdel != 1) change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        assertEquals(1, change?.isdel)
        assertTrue(profile.isFinishing)
        waitFor("Bob off Alice's friends") { other.uid.toLong() !in friends() }
        other.socket.closeBlocking()
    }

    /**
     * The group details list Bob and Carol as members and show the name; renaming it through the
     * edit screen shows the new name.
     */
    @Test
    fun groupDetailsShowTheMembersAndRenameTheGroup() {
        val group = aliceInAGroup()
        val chat = chatFromTheList(group.groupname)
        chat.findViewById<View>(R.id.chat_title_bar).performClick()
        val opened = shadowOf(chat).nextStartedActivity
        assertEquals(ChatGroupDetailActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(ChatGroupDetailActivity::class.java, opened).setup()
        val detail = screen.get()
        val members = detail.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Bob and Carol among the members") { members.rowWith("Bob") != null && members.rowWith("Carol") != null }
        // The detail row shows at most 12 characters: "group 123456789012345" appears as "group
        // 123456".
        assertEquals(group.groupname.take(12), detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString())

        // "renamed " plus at most three digits is at most 11 characters, so the new name is shown
        // in full.
        val name = "renamed " + System.nanoTime() % 1000
        detail.edit(R.id.groupName, GGroupMdyNameActivity::class.java, R.id.etSign, name)
        // Pausing and resuming makes the detail screen refresh its fields after the edit screen
        // has closed.
        screen.pause().resume()
        waitFor("the new name shown") { detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString() == name }
    }

    /**
     * Clearing the chat log from the group details takes the typed text out of the still-open
     * chat.
     */
    @Test
    fun historyClearedFromTheGroupDetailsLeavesTheChat() {
        val group = aliceInAGroup()
        val chat = chatFromTheList(group.groupname)
        val text = "to be cleared " + System.nanoTime()
        chat.window.decorView.type(text)
        waitFor("shown") { StandIn.texts(chat.window.decorView).any { text in it } }
        val detail = chat.details(ChatGroupDetailActivity::class.java)
        detail.findViewById<View>(R.id.clearMessage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // In the DelChatLogDialog, the buttonGallery view confirms the clearing.
        detail.supportFragmentManager.fragments.filterIsInstance<DelChatLogDialog>().single().requireView().findViewById<View>(R.id.buttonGallery).performClick()
        // Finishes the detail screen, so the chat underneath is the resumed screen again.
        detail.finish()
        waitFor("none shown") { StandIn.texts(chat.window.decorView).none { text in it } }
    }

    /**
     * Alice calls Bob from the more panel; he gets a ringing notice for that chat. When he
     * answers, the call layout shows; when she hangs up, he is told with state 2 and the screen
     * closes.
     */
    @Test
    fun callRingsTheOtherUserWhoAnswersAndIsHungUpOn() {
        val (other, key) = aliceWithBob()
        chatWith(other, key).more(R.string.chatSound)
        val call = callScreen()
        val ring = other.next(ClientLogicMsg.msg_voice_call_nty::class.java)
        assertEquals(0, ring.state)
        assertEquals(key, ring.chatkey)

        other.call(key, UserData.getUid(), 1)
        waitFor("in the call") { call.findViewById<View>(R.id.listenLayout).visibility == View.VISIBLE }
        call.findViewById<View>(R.id.btnClose1).performClick()
        assertEquals(2, other.next(ClientLogicMsg.msg_voice_call_nty::class.java).state)
        assertTrue(call.isFinishing)
        other.socket.closeBlocking()
    }

    /**
     * Bob's ringing call opens the call screen over anything else, with callType 1 and his uid and
     * chat key. Answering tells him state 1, and his hang-up closes the screen with a toast.
     */
    @Test
    fun incomingCallRingsOverAnyScreenIsAnsweredAndEndsWhenTheCallerHangsUp() {
        val (other, key) = aliceWithBob()
        other.call(key, UserData.getUid(), 0)
        val call = callScreen()
        assertEquals(1, call.intent.getIntExtra("callType", 0))
        assertEquals(other.uid.toLong(), call.intent.getLongExtra("uid", 0))
        assertEquals(key, call.intent.getLongExtra("chatKey", 0))
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.telLayout).visibility)
        call.findViewById<View>(R.id.btnChat).performClick()
        assertEquals(1, other.next(ClientLogicMsg.msg_voice_call_nty::class.java).state)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.listenLayout).visibility)

        other.call(key, UserData.getUid(), 2)
        waitFor("call over") { call.isFinishing }
        assertEquals(call.getString(R.string.soundChatOver), ShadowToast.getTextOfLatestToast())
        other.socket.closeBlocking()
    }

    /**
     * Searching an unknown number shows userNotExist; searching Carol's number opens her profile.
     */
    @Test
    fun userFoundByPhoneOpensTheProfileAndAnUnknownNumberIsToldSo() {
        login(alice)
        val add = open(AddFriendActivity::class.java)
        val number = add.findViewById<SearchView>(R.id.searchView).editText
        // A number that is not one of the three test users.
        number.setText("13899999999")
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("no such user") { ShadowToast.getTextOfLatestToast() == add.getString(R.string.userNotExist) }

        number.setText(carol)
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("found") { shadowOf(add).peekNextStartedActivity() != null }
        val profile = next(add, MemberDetailActivity::class.java)
        waitFor("Carol's profile") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == "Carol" }
    }

    /**
     * The global search finds a word from Bob's text and opens the chat that holds it.
     */
    @Test
    fun searchFindsTheChatHistoryAndOpensThatChat() {
        val (other, key) = aliceWithBob()
        val word = "needle" + System.nanoTime()
        other.write(key, "a $word in the chat")
        // Waits for Alice to receive the text before searching, so the search can find it in the
        // store.
        waitFor("received") { FIMManager.getInstance().getConversation(key)?.unreadCount ?: 0 > 0 }
        val search = open(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.inputText).setText(word)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("found") { list.rowWith(word) != null }
        list.rowWith(word)!!.performClick()
        val chat = shadowOf(search).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(key, chat.getLongExtra("chatKey", 0))
        other.socket.closeBlocking()
    }

    /**
     * The chat-settings switches pin and mute the chat in FIMManager, and a reopened settings
     * screen shows both switches checked.
     */
    @Test
    fun chatSettingsPinAndMuteTheChat() {
        val (other, key) = aliceWithBob()
        val chat = chatWith(other, key)
        val settings = chat.details(ChatDetailActivity::class.java)
        waitFor("Bob shown") { settings.findViewById<TextView>(R.id.chat_group_nick).text.toString() == "Bob" }
        settings.findViewById<ListItem>(R.id.chatTop).switchView.performClick()
        settings.findViewById<ListItem>(R.id.switchMessage).switchView.performClick()
        assertTrue(FIMManager.getInstance().isChatTopConversation(key))
        assertTrue(FIMManager.getInstance().isMuteConversation(key))
        val again = chat.details(ChatDetailActivity::class.java)
        assertTrue(again.findViewById<ListItem>(R.id.chatTop).switchView.isChecked)
        assertTrue(again.findViewById<ListItem>(R.id.switchMessage).switchView.isChecked)
        other.socket.closeBlocking()
    }

    /**
     * The details of the chat room "Football" list Alice among who is in.
     */
    @Test
    fun chatRoomInfoListsWhoIsIn() {
        login(alice)
        val info = chatFromTheList("Football").details(ChatRoomDetailActivity::class.java)
        val members = info.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Alice among the members") { members.rowWith("Alice") != null }
    }

    /** The chat list as the Messages tab shows it, with Bob's text [text] in it. */
    private fun messagesWith(other: OtherDevice, key: Long, text: String): RecyclerView {
        other.write(key, text)
        return listWith(text)
    }

    /** The chat list as the Messages tab shows it, scrolled to a row that shows [text]. */
    private fun listWith(text: String): RecyclerView {
        MessageFragment.start(app)
        val list = started(FragmentContainerActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        // a row below the screen's height is found once the list is scrolled to it
        val shown = { (0 until list.adapter!!.itemCount).any { list.scrollToPosition(it); list.rowWith(text) != null } }
        waitFor("$text listed", shown)
        return list
    }

    /** The chat that the Messages tab's row showing [text] opens, as a user opens it. */
    internal fun chatFromTheList(text: String): ChatActivity {
        listWith(text).rowWith(text)!!.performClick()
        return started(ChatActivity::class.java)
    }

    /** Bob's text [text] written to Alice, and her chat that its row opens. */
    private fun chatWith(other: OtherDevice, key: Long, text: String = "hello " + System.nanoTime()): ChatActivity {
        other.write(key, text)
        return chatFromTheList(text)
    }

    /** The chat's details, as its title bar opens them. */
    internal fun <T : Activity> ChatActivity.details(cls: Class<T>): T {
        findViewById<View>(R.id.chat_title_bar).performClick()
        return next(this, cls)
    }

    /** Taps the action [action] of the chat's "more" panel. */
    private fun ChatActivity.more(action: Int) {
        findViewById<View>(R.id.more_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        findViewById<ViewGroup>(R.id.more_groups).findViewById<RecyclerView>(R.id.recyclerView).rowWith(getString(action))!!.performClick()
    }

    /**
     * The row's swipe menu pins the chat (and then offers to unpin), mutes it (and offers to
     * unmute), and deletes the chat from the list and from FIMManager.
     */
    @Test
    fun swipeMenuPinsMutesAndDeletesAChat() {
        val (other, key) = aliceWithBob()
        val text = "swipe " + System.nanoTime()
        val list = messagesWith(other, key, text)
        // the row's menu items, as a swipe shows them
        val item = { name: Int -> list.rowWith(text)?.withText(app.getString(name))?.parent as View? }
        item(R.string.putTop)!!.performClick()
        waitFor("pinned, the menu offers to unpin") { FIMManager.getInstance().isChatTopConversation(key) && item(R.string.cancelPutTop) != null }
        item(R.string.doNotDisturb)!!.performClick()
        waitFor("muted") { FIMManager.getInstance().isMuteConversation(key) && item(R.string.cancelDisturb) != null }
        item(R.string.delete)!!.performClick()
        waitFor("deleted") { list.rowWith(text) == null && FIMManager.getInstance().getConversation(key) == null }
        other.socket.closeBlocking()
    }

    /**
     * With notifications off, the first row of the Messages list is a prompt. Tapping it opens the
     * app's notification settings; closing it hides the prompt, also on a newly opened Messages
     * screen.
     */
    @Test
    fun notificationPromptOpensTheSettingsUntilItIsClosed() {
        login(alice)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Each call opens a new Messages screen and returns lvNotify from its first row.
        val prompt = {
            MessageFragment.start(app)
            started(FragmentContainerActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<View>(R.id.lvNotify)
        }
        val shown = prompt()
        assertEquals(View.VISIBLE, shown.visibility)
        shown.performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        shown.findViewById<View>(R.id.imgClose).performClick()
        assertEquals(View.GONE, shown.visibility)
        assertEquals(View.GONE, prompt().visibility)
    }

    /** A file of [bytes] put on the stand-in's upload server, as a sender's app uploads it; its url. */
    internal fun upload(name: String, bytes: ByteArray): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name, bytes.toRequestBody()).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(FIMManagerTest.host + "/upload/upload.php").post(body).build()).execute()
        return JSONObject(answer.body!!.string()).getString("fileurl")
    }

    /**
     * Fetches the URL with a plain GET and returns the body's bytes; it throws when the body is
     * null.
     */
    internal fun download(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()

    /** The chat with Bob open, and the row of the message of [kind] that he then sends with [content]. */
    internal fun received(other: OtherDevice, key: Long, kind: Int, content: String): Pair<ChatActivity, View> {
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob"))
        other.write(key, content, kind)
        waitFor("shown") { ChatManagerKit.getInstance().messages.any { it.content == content } }
        return chat to chat.rowOfMessage(ChatManagerKit.getInstance().messages.indexOfFirst { it.content == content })
    }

    /** The row of the chat's message [at] (of ChatManagerKit's messages), laid out. */
    private fun ChatActivity.rowOfMessage(at: Int): View {
        // Adapter positions run one ahead of ChatManagerKit's messages: message 0 sits at position
        // 1. Scrolling there first makes the row exist.
        val list = findViewById<RecyclerView>(R.id.chat_message_layout)
        list.scrollToPosition(at + 1)
        return list.rowOf(at + 1)
    }

    /** The row of the adapter's [position], laid out. */
    private fun RecyclerView.rowOf(position: Int): View {
        layOut()
        return (0 until childCount).map { getChildAt(it) }.first { getChildAdapterPosition(it) == position }
    }

    /** Picks [file] in the picker that the chat's "more" panel action [action] opens. */
    private fun ChatActivity.pick(action: Int, file: File) {
        more(action)
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Hands the picked URI back through onActivityResult, as the system picker would.
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("uploaded and sent") { ChatManagerKit.getInstance().messages.any { it.msgtype in listOf(3, 4, 15) && it.messageInfo?.path == file.path && it.status == 2 } }
    }

    /**
     * A picked photo reaches Bob as type 4, whose URL downloads the same bytes, and it opens in
     * PhotoPagerActivity; a picked video reaches him as type 3 with its length, size and file
     * size.
     */
    @Test
    fun photoAndVideoPickedInTheChatReachBobAndThePhotoOpensInTheViewer() {
        val (other, key) = aliceWithBob()
        val photo = File(app.cacheDir, "photo${System.nanoTime()}.png")
        // An 8 by 6 PNG is written, so the upload is a real image file.
        photo.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob"))
        chat.pick(R.string.photo, photo)
        val sent = other.nextMessage().msg
        assertEquals(4, sent.msgtype)
        val url = JSONObject(sent.content.toStringUtf8()).getString("url")
        assertTrue(photo.readBytes().contentEquals(download(url)))
        val at = ChatManagerKit.getInstance().messages.indexOfLast { it.msgtype == 4 }
        chat.findViewById<RecyclerView>(R.id.chat_message_layout).rowOf(at + 1).findViewById<View>(R.id.content_image_iv).performClick()
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(PhotoPagerActivity::class.java.name, viewer.component?.className)
        assertTrue(photo.path in viewer.getStringArrayListExtra("urls")!!)

        // a video goes with its length and size as the player reads them
        val video = File(app.cacheDir, "clip${System.nanoTime()}.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        val source = DataSource.toDataSource(app, Uri.fromFile(video))
        // Registers 4000, 320 and 240 as duration, width and height for this file's data source,
        // to be sent as time, width and height.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        chat.pick(R.string.video, video)
        val clip = other.nextMessage().msg
        assertEquals(3, clip.msgtype)
        val info = JSONObject(clip.content.toStringUtf8())
        assertEquals(listOf(4000, 320, 240, 4), listOf(info.getInt("time"), info.getInt("width"), info.getInt("height"), info.getInt("size")))
        other.socket.closeBlocking()
    }

    /**
     * Picking Bob from the card list sends a message of type 7 whose uid is Bob's.
     */
    @Test
    fun friendsCardPickedInTheChatReachesBob() {
        val other = aliceWithFriendBob()
        val chat = chatWith(other, FUIKit.createChatKey(UserData.getUid(), other.uid.toLong()))
        chat.more(R.string.memberCard)
        val cards = next(chat, MembersCardActivity::class.java)
        val friends = cards.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Bob offered") { friends.rowWith("Bob") != null }
        friends.rowWith("Bob")!!.performClick()
        // Skips the messages Bob receives until the first of type 7.
        val card = generateSequence { other.nextMessage()?.msg }.first { it.msgtype == 7 }
        assertEquals(other.uid, JSONObject(card.content.toStringUtf8()).getInt("uid"))
        other.socket.closeBlocking()
    }

    /**
     * A file sent by Alice arrives as type 15 with its name and the uploaded text. Sent back by
     * Bob, it is downloaded with a tap, and its local copy holds the same text.
     */
    @Test
    fun fileSentFromTheChatIsDownloadedAndOpenedOnTheOtherSide() {
        val (other, key) = aliceWithBob()
        val file = File(app.cacheDir, "notes${System.nanoTime()}.txt").apply { writeText("the notes") }
        open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob")).pick(R.string.chat_more_file, file)
        val sent = other.nextMessage().msg
        assertEquals(15, sent.msgtype)
        val info = JSONObject(sent.content.toStringUtf8())
        assertEquals(file.name, info.getString("filename"))
        assertEquals("the notes", String(download(info.getString("url"))))

        // Bob sends it back: Alice downloads it with a tap
        val (chat, row) = received(other, key, 15, """{"url":"${info.getString("url")}","filename":"back.txt","size":9}""")
        assertEquals("back.txt", row.findViewById<TextView>(R.id.file_name_tv).text.toString())
        row.findViewById<View>(R.id.msg_content_fl).performClick()
        val status = row.findViewById<TextView>(R.id.file_status_tv)
        waitFor("downloaded") { status.text.toString() == chat.getString(R.string.downloaded) }
        // The last type 15 message's dataPath must point to the downloaded copy of the file.
        assertEquals("the notes", File(ChatManagerKit.getInstance().messages.last { it.msgtype == 15 }.messageInfo.dataPath).readText())
        other.socket.closeBlocking()
    }

    /**
     * Tapping a type 7 card for uid 10003 named Carol opens Carol's profile.
     */
    @Test
    fun contactCardOpensTheProfileOfItsUser() {
        val (other, key) = aliceWithBob()
        val (chat, row) = received(other, key, 7, """{"fid":10003,"nickname":"Carol","headurl":""}""")
        assertEquals("Carol", row.findViewById<TextView>(R.id.tvName).text.toString())
        row.findViewById<View>(R.id.cardLayout).performClick()
        val profile = next(chat, MemberDetailActivity::class.java)
        waitFor("Carol's profile") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == "Carol" }
        other.socket.closeBlocking()
    }

    /**
     * Tapping a type 19 message's body starts a VIEW intent for its url.
     */
    @Test
    fun adMessagesDetailsOpensItsLinkInTheBrowser() {
        val (other, key) = aliceWithBob()
        val url = FIMManagerTest.host + "/h5/kits"
        val row = received(other, key, 19, """{"adType":2,"title":"Matchday kits","content":"Home shirts","img":"","url":"$url"}""").second
        row.findViewById<View>(R.id.lvParent).performClick()
        val browser = shadowOf(app).nextStartedActivity
        // Compares action and data as one pair, so a failure shows both; both are null if nothing
        // was started.
        assertEquals(Intent.ACTION_VIEW to url, browser?.action to browser?.dataString)
        other.socket.closeBlocking()
    }

    /**
     * A type 10003 tip ends with the sendVerify link, which opens the request screen and sends Bob
     * the request. A type 10008 notice is shown with exactly its text.
     */
    @Test
    fun friendRequestTipLinksToTheRequestAndNoticesShowAsSent() {
        val (other, key) = aliceWithBob()
        // not friends (an earlier test may have made them)
        other.send(CLIENT_MSG_ID.MSG_DELETE_FRIEND_REQ, ClientLogicMsg.msg_delete_friend_req.newBuilder().setUid(UserData.getUid().toInt()).build())
        val (chat, tip) = received(other, key, 10003, "Bob would like to be friends " + System.nanoTime())
        val text = tip.findViewById<TextView>(R.id.chat_tips_tv)
        assertTrue(text.text.endsWith(chat.getString(R.string.sendVerify)))
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        val request = next(chat, AddFriendValidActivity::class.java)
        request.clickMenu(R.string.send)
        assertEquals(UserData.getUid().toInt(), other.next(ClientLogicMsg.msg_apply_friend_nty::class.java).getApply().info.uid.toInt())

        val notice = "Cup final tonight " + System.nanoTime()
        assertEquals(notice, received(other, key, 10008, notice).second.findViewById<TextView>(R.id.chat_tips_tv).text.toString())
        other.socket.closeBlocking()
    }

    /**
     * A type 102 record with duration 65 shows callTime and 01:05, 65 s being 1 minute 5 s; with
     * duration 1 it shows partyBusy. The first record's left icon starts a call to Bob.
     */
    @Test
    fun callRecordTellsHowTheCallEndedAndCallsBack() {
        val (other, key) = aliceWithBob()
        val (chat, row) = received(other, key, 102, """{"duration":65,"operuid":${other.uid}}""")
        assertEquals(chat.getString(R.string.callTime) + " 01:05", row.findViewById<TextView>(R.id.tvContent).text.toString())
        val busy = received(other, key, 102, """{"duration":1,"operuid":${other.uid}}""").second
        assertEquals(chat.getString(R.string.partyBusy), busy.findViewById<TextView>(R.id.tvContent).text.toString())
        row.findViewById<View>(R.id.imgLeft).performClick()
        waitFor("calling") { shadowOf(app).peekNextStartedActivity() != null }
        val call = shadowOf(app).nextStartedActivity
        assertEquals(VoiceChatActivity::class.java.name, call.component?.className)
        assertEquals(other.uid.toLong(), call.getLongExtra("uid", 0))
        assertEquals(key, call.getLongExtra("chatKey", 0))
        other.socket.closeBlocking()
    }

    /**
     * A type 17 record opens its detail: 5 shows "+5 " with the integral string, RedIncome and
     * depositedWallet; -5 shows "-5  " with two spaces before the integral string, and
     * bodySendRed.
     */
    @Test
    fun paymentRecordShowsItsAmountTypeAndOrder() {
        val (other, key) = aliceWithBob()
        // Each call has Bob send a record with the given amount and order R-77, taps its pay view
        // and opens the MoneyLogDetailActivity it starts.
        val detail = { amount: Int ->
            val (chat, row) = received(other, key, 17, """{"amount":$amount,"moneytype":3,"orderid":"R-77","ptime":1700000000}""")
            row.findViewById<View>(R.id.tvMessagePay).performClick()
            next(chat, MoneyLogDetailActivity::class.java)
        }
        val income = detail(5)
        assertEquals("+5 " + income.getString(R.string.integral), income.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals(income.getString(R.string.RedIncome), income.findViewById<TextView>(R.id.tvPayType).text.toString())
        assertEquals(income.getString(R.string.depositedWallet), income.findViewById<TextView>(R.id.tvPayStatus).text.toString())
        assertEquals("R-77", income.findViewById<TextView>(R.id.tvPayOrder).text.toString())
        val sent = detail(-5)
        assertEquals("-5  " + sent.getString(R.string.integral), sent.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals(sent.getString(R.string.bodySendRed), sent.findViewById<TextView>(R.id.tvPayType).text.toString())
        other.socket.closeBlocking()
    }

    /**
     * Choosing 10 s and then off on the burn-after-reading screen stores 10 and then 0 for the
     * chat. Each change is confirmed by the value in the server's answer and by a toast.
     */
    @Test
    fun burnAfterReadingTimeIsSetAndTurnedOff() {
        val (other, key) = aliceWithBob()
        // The chat key is passed under "groupID". The first child of llMenu saves the choice, and
        // the screen finishing means it was stored.
        val choose = { item: Int ->
            val snap = open(SnapchatActivity::class.java, Intent().putExtra("groupID", key))
            snap.findViewById<View>(item).performClick()
            snap.findViewById<ViewGroup>(R.id.llMenu).getChildAt(0).performClick()
            waitFor("stored") { snap.isFinishing }
            assertEquals(other.next(ClientLogicMsg.msg_set_chat_setting_rep::class.java).value, FIMManager.getInstance().getSnapChatTimeConversation(key))
        }
        choose(R.id.item10s)
        assertEquals(10, FIMManager.getInstance().getSnapChatTimeConversation(key))
        assertEquals(app.getString(R.string.openSnap), StandIn.toast())
        choose(R.id.itemClose)
        assertEquals(0, FIMManager.getInstance().getSnapChatTimeConversation(key))
        assertEquals(app.getString(R.string.closeSnap), StandIn.toast())
        other.socket.closeBlocking()
    }

    /**
     * The chat-log search finds a text and opens its chat, shows tipView for no match and
     * selectView after clearing. The file tab lists the file, and the picture grid counts the
     * stored pictures and videos and opens the viewer.
     */
    @Test
    fun chatHistoryIsSearchedAndItsPicturesAndFilesListed() {
        val (other, key) = aliceWithBob()
        val word = "haystack" + System.nanoTime()
        other.write(key, "a $word here")
        // An uploaded image gives the type 4 and type 15 messages below a URL that downloads.
        val url = upload("pic.png", byteArrayOf(1, 2, 3))
        other.write(key, """{"url":"$url","width":8,"height":6}""", 4)
        other.write(key, """{"url":"$url","filename":"plan.txt"}""", 15)
        // Waits until the store holds all three types, so the search and the lists below have
        // data.
        waitFor("received") { FIMManagerTest.stored(key).map { it.msgtype }.containsAll(listOf(1, 4, 15)) }
        val search = open(SearchChatLogActivity::class.java, Intent().putExtra("groupID", key))
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        search.findViewById<EditText>(R.id.seatchChatLogView).setText(word)
        list.rowWith(word)!!.performClick()
        assertEquals(key, next(search, ChatActivity::class.java).intent.getLongExtra("chatKey", 0))
        search.findViewById<EditText>(R.id.seatchChatLogView).setText("nothing like it")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tipView).visibility)
        search.findViewById<View>(R.id.clearButton).performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.selectView).visibility)

        search.findViewById<View>(R.id.searchFile).performClick()
        assertTrue(list.rowWith("plan.txt") != null)
        search.findViewById<View>(R.id.imgAndVideo).performClick()
        val pictures = next(search, ImageVideoActivity::class.java)
        val grid = pictures.findViewById<RecyclerView>(R.id.recyclerView)
        // The grid must show one cell per stored message of type 3 or 4.
        assertEquals(FIMManagerTest.stored(key).count { it.msgtype == 3 || it.msgtype == 4 }, grid.adapter!!.itemCount)
        grid.rowOf(0).findViewById<View>(R.id.ivPortrait).performClick()
        assertEquals(PhotoPagerActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        other.socket.closeBlocking()
    }

    /**
     * The private page with the room's anchor (Carol, messaging uid 10003) beside its live room, Alice
     * logged in as Alice: the page that hosts the chat view with its message actions.
     */
    private fun roomChat(): PMFragment {
        Utils.init(app)
        // the screenshot watcher of an earlier test's application is gone with it
        ScreenShotHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        GlobalViewModel.serverConfig.value = ServerConfig().apply { isHasChat = 1; isHasPrivate = 1; is_lb = 2; host_id_copy = "anchor-7001" }
        RoomActivity.start(app, "9001")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, intent.component?.className)
        // The controller is stored before setup(), so stop() can tear the room down even if a
        // later wait fails.
        val room = Robolectric.buildActivity(RoomActivity::class.java, intent).also { this.room = it }.setup().get()
        // The anchor's name arriving means the room has loaded what the chat button needs.
        waitFor("the anchor shown") { room.findViewById<TextView>(R.id.tvAnchorName).text.isNotEmpty() }
        room.findViewById<View>(R.id.tvChat).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one PMFragment must be in the room after the tap.
        return room.supportFragmentManager.fragments.filterIsInstance<PMFragment>().single()
    }

    /**
     * Types into the chat input found under this view and taps send.
     */
    private fun View.type(text: String) {
        findViewById<EditText>(R.id.chat_message_input).setText(text)
        findViewById<View>(R.id.send_btn).performClick()
    }

    /**
     * The message list's row that contains [text]; it throws when none is laid out.
     */
    private fun View.messageRow(text: String) = findViewById<RecyclerView>(R.id.chat_message_layout).rowWith(text)!!

    /** Long-presses the message [text] and taps the action [id] that its menu offers. */
    private fun View.act(text: String, id: Int) {
        messageRow(text).findViewById<View>(R.id.msg_body_tv).performLongClick()
        // the popup shows itself again every 10 ms until it has a size, which Robolectric never gives a popup
        (BackgroundTasks::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(BackgroundTasks.getInstance()) as Handler).removeCallbacksAndMessages(null)
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the action from the popup window opened last and requires it to be visible, so an
        // action the menu hides fails here.
        val action = shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id)
        assertEquals("offered", View.VISIBLE, action.visibility)
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Bob blocks (1) or unblocks (0) the given uid and expects result 1.
     */
    private fun OtherDevice.block(uid: Long, black: Int) {
        send(CLIENT_MSG_ID.MSG_SET_BLACK_REQ, ClientLogicMsg.msg_set_black_req.newBuilder().setUid(uid.toInt()).setIsblack(black).build())
        assertEquals(1, next(ClientLogicMsg.msg_set_black_rep::class.java).result)
    }

    /**
     * In the live room's private page, a message to Carol, who has blocked Alice, gets status 3
     * and a visible failure icon. After she unblocks Alice, the icon and a confirmation resend it,
     * and the chat holds it once, as sent.
     */
    @Test
    fun failedMessageIsResentAfterAsking() {
        val carolDevice = OtherDevice(carol, "123456")
        login(alice)
        val page = roomChat()
        val chat = page.requireView()
        // Carol blocks Alice before the text is typed, so the send is refused.
        carolDevice.block(UserData.getUid(), 1)
        val text = "refused first " + System.nanoTime()
        chat.type(text)
        waitFor("failed") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 3 } }
        val failed = chat.messageRow(text).findViewById<View>(R.id.message_status_iv)
        assertEquals(View.VISIBLE, failed.visibility)

        carolDevice.block(UserData.getUid(), 0)
        failed.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page.requireActivity().supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        assertEquals(text, carolDevice.nextMessage().msg.content.toStringUtf8())
        // The count must be 1, so the resent message replaces the failed row instead of adding a
        // second one.
        waitFor("sent once") { ChatManagerKit.getInstance().messages.count { it.content == text } == 1 && ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }
        carolDevice.socket.closeBlocking()
    }

    /**
     * While Carol asks to be told about screenshots, a screenshot sends her a type 10006 message
     * and a camera photo sends nothing. After she stops asking, a screenshot is not sent either.
     */
    @Test
    fun screenshotOfTheChatIsToldToTheOtherSideWhenItAsks() {
        val carolDevice = OtherDevice(carol, "123456")
        login(alice)
        val chat = roomChat().requireView()
        // The chat key is built from 10003, the room anchor's uid, together with Alice's uid.
        val key = FUIKit.createChatKey(10003, UserData.getUid())
        // the device's pictures: a screenshot, then a photo
        val pictures = mutableListOf<String>()
        // Registers a provider for the "media" authority whose every query returns one row with
        // the DATA path of the picture added last.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(pictures.last())) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // Adds a picture and notifies a change at the images content URI with the count appended,
        // which is how the app learns of a new picture; then idles.
        val shoot = { path: String ->
            pictures.add(path)
            app.contentResolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${pictures.size}"), null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Carol sets type 2 of the chat's settings to the value and waits until Alice's FIMManager
        // shows screenshot telling on for 1 and off for anything else.
        val ask = { value: Int ->
            carolDevice.send(CLIENT_MSG_ID.MSG_SET_CHAT_SETTING_REQ, ClientLogicMsg.msg_set_chat_setting_req.newBuilder().setChatkey(key).setType(2).setValue(value).build())
            waitFor("asked: $value") { FIMManager.getInstance().isScreenShotConversation(key) == (value == 1) }
        }
        ask(1)
        shoot("/sdcard/DCIM/Camera/photo.jpg")
        shoot("/sdcard/Pictures/Screenshots/Screenshot_1.png")
        // The photo came first; since the first message Carol gets is the type 10006 one, the
        // photo sent nothing.
        assertEquals(10006, carolDevice.nextMessage().msg.msgtype)
        // once Carol no longer asks, a screenshot is not told: the next she gets is the text typed after it
        ask(0)
        shoot("/sdcard/Pictures/Screenshots/Screenshot_2.png")
        chat.type("after the screenshot")
        assertEquals("after the screenshot", carolDevice.nextMessage().msg.content.toStringUtf8())
        carolDevice.socket.closeBlocking()
    }

    /**
     * On the home screen, the Messages title enters edit mode, select-all checks Bob's chat, and
     * all-read clears its unread count and hides its badge.
     */
    @Test
    fun chatsSelectedOnTheHomeScreenAreMarkedRead() {
        val (other, key) = aliceWithBob()
        val text = "unread " + System.nanoTime()
        other.write(key, text)
        waitFor("unread") { FIMManager.getInstance().getConversation(key)?.unreadCount ?: 0 > 0 }
        // the Messages tab of the home screen, as the server's settings give it
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; hide_live = 0; all_chat = 1 }
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        val messages = home.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView()
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Bob's chat listed") { list.rowWith(text) != null }
        messages.findViewById<View>(R.id.tvTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lvEditMessage).visibility)
        home.findViewById<View>(R.id.cbSelectAll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.rowWith(text)!!.findViewById<CheckBox>(R.id.editCheckBox).isChecked)
        home.findViewById<View>(R.id.tvAllRead).performClick()
        waitFor("read") { FIMManager.getInstance().getConversation(key).unreadCount == 0 }
        assertEquals(View.INVISIBLE, list.rowWith(text)!!.findViewById<View>(R.id.badge).visibility)
        // Destroys the home screen, since it is held by no field that stop() would clean up.
        screen.pause().stop().destroy()
        other.socket.closeBlocking()
    }

    /**
     * In the room's private page, a sent text is copied to the clipboard with a toast, forwarded
     * to Bob's chat, and deleted from both the store and the shown messages.
     */
    @Test
    fun longPressedMessageIsCopiedForwardedAndDeleted() {
        val (bobDevice, bobKey) = aliceWithBob()
        // Bob's chat has to exist first, so the forward screen can offer it.
        bobDevice.write(bobKey, "Bob's chat")
        waitFor("Bob's chat listed") { FIMManager.getInstance().getConversation(bobKey) != null }
        val carolDevice = OtherDevice(carol, "123456")
        val chat = roomChat().requireView()
        val text = "press me " + System.nanoTime()
        chat.type(text)
        assertEquals(text, carolDevice.nextMessage().msg.content.toStringUtf8())
        waitFor("sent") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }
        chat.act(text, R.id.tvCopy)
        assertEquals(text, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copy_success), StandIn.toast())

        chat.act(text, R.id.tvTransmit)
        val forward = started(RecommCardActivity::class.java)
        val chats = forward.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Bob's chat offered") { chats.rowWith("Bob") != null }
        // Tapping tvSend on Bob's row forwards the message, and Bob receives its text.
        chats.rowWith("Bob")!!.findViewById<View>(R.id.tvSend).performClick()
        assertEquals(text, bobDevice.nextMessage().msg.content.toStringUtf8())

        chat.act(text, R.id.tvDelete)
        // The key of the chat with uid 10003 that the deleted message was stored under.
        val key = FUIKit.createChatKey(10003, UserData.getUid())
        waitFor("deleted") { FIMManagerTest.stored(key).none { it.content == text } && ChatManagerKit.getInstance().messages.none { it.content == text } }
        carolDevice.socket.closeBlocking()
        bobDevice.socket.closeBlocking()
    }

    /**
     * Recalling her message in a group chat sends Bob, a member, a type 12 message.
     */
    @Test
    fun messageLongPressedInAGroupChatIsRecalledForItsMembers() {
        val group = aliceInAGroup()
        val bobDevice = OtherDevice(bob, "123456")
        val chat = chatFromTheList(group.groupname).window.decorView
        val text = "recall me " + System.nanoTime()
        chat.type(text)
        assertEquals(text, bobDevice.nextMessage().msg.content.toStringUtf8())
        waitFor("sent") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }
        chat.act(text, R.id.tvRecall)
        assertEquals(12, bobDevice.nextMessage().msg.msgtype)
        bobDevice.socket.closeBlocking()
    }

    /**
     * Bob creates a group with Alice in it and makes her an admin; Alice, who did not create it,
     * clears Bob's message, and Bob gets a type 12 message.
     */
    @Test
    fun groupAdminWhoIsNotTheHostClearsAMessage() {
        val bobDevice = OtherDevice(bob, "123456")
        login(alice)
        val name = "Bob's group " + System.nanoTime()
        bobDevice.send(CLIENT_MSG_ID.MSG_CREATE_GROUP_REQ, ClientLogicMsg.msg_create_group_req.newBuilder()
            .addUids(UserData.getUid().toInt()).setGroupname(com.google.protobuf.ByteString.copyFromUtf8(name)).build())
        // The group's key comes from Bob's answer to his own create request.
        val key = bobDevice.next(ClientLogicMsg.msg_create_group_rep::class.java).group.groupkey
        bobDevice.send(CLIENT_MSG_ID.MSG_SET_GROUP_ADMIN_REQ, ClientLogicMsg.msg_set_group_admin_req.newBuilder()
            .setGroupkey(key).addUids(UserData.getUid().toInt()).setIsadmin(1).build())
        waitFor("Alice an admin") { UserData.isAdmin(FIMManager.getInstance().getGroupsInfo(key)) }
        val chat = chatFromTheList(name).window.decorView
        val text = "clear me " + System.nanoTime()
        bobDevice.send(CLIENT_MSG_ID.MSG_SEND_GROUP_MSG_REQ, ClientLogicMsg.msg_send_group_msg_req.newBuilder()
            .setMsg(chat_msg.newBuilder().setChatkey(key).setUid(bobDevice.uid).setMsgtype(1).setContent(com.google.protobuf.ByteString.copyFromUtf8(text))).build())
        waitFor("received") { ChatManagerKit.getInstance().messages.any { it.content == text } }
        // Idles once more so the received message's row is laid out before act() looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        chat.act(text, R.id.tvClear)
        // Bob also gets the group's tip
        assertTrue(generateSequence { bobDevice.nextMessage() }.any { it.msg.msgtype == 12 })
        bobDevice.socket.closeBlocking()
    }

    /**
     * In a private chat, a message refused while Bob blocks Alice is resent from its status icon
     * after he unblocks her. A reply to his hello is sent as type 21 holding his message's
     * content.
     */
    @Test
    fun failedMessageIsResentFromItsStatusAndAQuoteRepliesToBob() {
        val (other, key) = aliceWithBob()
        val hello = "hello " + System.nanoTime()
        // The hello text is kept, so the reply below can quote it.
        val chat = chatWith(other, key, hello)
        val view = chat.window.decorView
        other.block(UserData.getUid(), 1)
        val text = "refused first " + System.nanoTime()
        view.type(text)
        waitFor("failed") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 3 } }
        other.block(UserData.getUid(), 0)
        view.messageRow(text).findViewById<View>(R.id.message_status_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chat.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        assertEquals(text, other.nextMessage().msg.content.toStringUtf8())

        view.act(hello, R.id.tvReply)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chat_reply_layout).visibility)
        view.type("quoting you")
        val reply = other.nextMessage().msg
        assertEquals(21, reply.msgtype)
        // The quoted message sits under "message" in the reply's JSON, with its text as "content".
        assertEquals(hello, JSONObject(reply.content.toStringUtf8()).getJSONObject("message").getString("content"))
        other.socket.closeBlocking()
    }

    /**
     * Bob joins the chat room "Football"; Alice sends a red packet of 5 points in 2 shares there,
     * and Bob receives it as type 5 and grabs it with result 4.
     */
    @Test
    fun redPacketSentInAChatRoomIsGrabbedByAnotherUserOfTheRoom() {
        val bobDevice = OtherDevice(bob, "123456")
        login(alice)
        setPayPassword()
        val room = IMApp.chatRooms.value!!.first { it.roomname == "Football" }
        bobDevice.send(CLIENT_MSG_ID.MSG_JOIN_CHATROOM_REQ, ClientLogicMsg.msg_join_chatroom_req.newBuilder().setRoomkey(room.roomKey).build())
        assertEquals(1, bobDevice.next(ClientLogicMsg.msg_join_chatroom_rep::class.java).result)
        val (send, pay) = redPacketPay(chatFromTheList("Football"))
        // tvNum sets the number of shares to 2, so one of them is left for Bob.
        send.findViewById<ListItem>(R.id.tvNum).endEditView.setText("2")
        pay().press("135790")
        waitFor("red packet sent") { send.isFinishing }
        // Skips Bob's messages until the first of type 5, whose JSON holds the packet's redbag_id.
        val packet = generateSequence { bobDevice.nextMessage().msg }.first { it.msgtype == 5 }
        val id = JSONObject(packet.content.toStringUtf8()).getInt("redbag_id")
        bobDevice.send(CLIENT_MSG_ID.MSG_GET_REDBAG_REQ, ClientLogicMsg.msg_get_redbag_req.newBuilder().setRedbagId(id).build())
        assertEquals(4, bobDevice.next(ClientLogicMsg.msg_get_redbag_rep::class.java).result)
        bobDevice.socket.closeBlocking()
    }

    /**
     * After Bob joins the room "Football", Alice's text reaches him and his text appears in her
     * chat; the room's view then shows both.
     */
    @Test
    fun chatRoomOpenedFromTheListShowsMyMessagesAndTheOthers() {
        val bobDevice = OtherDevice(bob, "123456")
        login(alice)
        val room = IMApp.chatRooms.value!!.first { it.roomname == "Football" }
        bobDevice.send(CLIENT_MSG_ID.MSG_JOIN_CHATROOM_REQ, ClientLogicMsg.msg_join_chatroom_req.newBuilder().setRoomkey(room.roomKey).build())
        assertEquals(1, bobDevice.next(ClientLogicMsg.msg_join_chatroom_rep::class.java).result)
        val chat = chatFromTheList("Football").window.decorView
        val mine = "goal! " + System.nanoTime()
        chat.type(mine)
        assertEquals(mine, bobDevice.nextMessage().msg.content.toStringUtf8())
        val his = "offside " + System.nanoTime()
        // The chat-room message carries the room's key as chat key and no sender uid.
        bobDevice.send(CLIENT_MSG_ID.MSG_SEND_CHATROOM_MSG_REQ, ClientLogicMsg.msg_send_chatroom_msg_req.newBuilder()
            .setMsg(chat_msg.newBuilder().setChatkey(room.roomKey).setMsgtype(1).setContent(com.google.protobuf.ByteString.copyFromUtf8(his))).build())
        waitFor("both shown") { StandIn.texts(chat).containsAll(listOf(mine, his)) }
        bobDevice.socket.closeBlocking()
    }
}
