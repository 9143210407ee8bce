package com.solrenor.im

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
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
import com.solrenor.im.conversion.AddFriendActivity
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.im.conversion.SearchActivity
import com.solrenor.im.view.SearchView
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.detail.ChatDetailActivity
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
import com.solrenor.lib.entity.MessageRedBag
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * C1, C2, C5, I1, I12, F1–F9, F11, GR1, GR5, GR8, GR9, GR10, RP1, RP2, RP4, RP5, V1, V2: the messaging screens against the running stand-in
 * (stubs/server, users of data/im.json); Bob on another device where the other side is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingJobsTest {
    internal val alice = "13800000001"
    internal val bob = "13800000002"
    internal val carol = "13800000003"

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val domains = JSONObject(app.assets.open("domain.json").reader().readText()).getJSONObject("domains")
        FIMManagerTest.host = domains.getJSONArray(domains.keys().next()).getString(0)
        com.velvera.net.retrofit.RetrofitManager.setHost(FIMManagerTest.host, false)
        // as SDKManager starts the messaging part
        com.velvera.base.util.App.init(app)
        FUIKit.preInit(app, "test")
        FUIKit.init(app, "test")
        IMApp.registerListener()
        StandIn.flushPosted(IMApp.conversation, IMApp.unreadCount, IMApp.chatRooms, IMApp.groups, IMApp.application)
        IMApp.chatRooms.value = null
        // no chat view left open by an earlier test (see FIMManagerTest)
        ChatManagerKit.getInstance().provider.setAdapter(null)
        ChatManagerKit.getInstance().currentChatInfo = null
    }

    @After
    fun stop() {
        IMApp.logout()
    }

    internal fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    /** As the password screen logs in; waits for the socket's log-in (the chat rooms come then). */
    internal fun login(phone: String) {
        var result = -1
        IMApp.chatRooms.value = null
        FUIKit.login("86", phone, Global.md5("123456"), 1, "", object : FUIKitCallBack {
            override fun onSuccess(data: Any?) {
                result = 0
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                result = errCode
            }
        })
        waitFor("log-in answered") { result >= 0 }
        assertEquals(0, result)
        waitFor("socket logged in") { IMApp.chatRooms.value != null }
    }

    internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The title bar's text menu (or any text view) showing [text]. */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    internal fun Activity.clickMenu(text: Int) {
        window.decorView.withText(getString(text))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The row at [position], the list laid out on a phone's screen first. */
    private fun RecyclerView.row(position: Int): View {
        layOut()
        return getChildAt(position)
    }

    internal fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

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

    private fun friends(): List<Long> =
        EventBus.getDefault().getStickyEvent(FriendListEvent::class.java)?.friendList?.map { it.id } ?: emptyList()

    @Test
    fun friendRequestIsSentAndAccepted() {
        login(alice)
        val aliceUid = UserData.getUid()
        val request = open(AddFriendValidActivity::class.java, Intent().putExtra("phoneNum", carol))
        request.clickMenu(R.string.send)
        waitFor("request sent") { request.isFinishing }

        IMApp.logout()
        login(carol)
        val applications = open(ApplicationActivity::class.java)
        val list = applications.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("Alice's request listed") { (list.adapter?.itemCount ?: 0) > 0 }
        list.row(0).findViewById<View>(R.id.buttonAccept).performClick()
        waitFor("Alice among Carol's friends") { aliceUid in friends() }
        waitFor("shown as accepted") { list.row(0).findViewById<View>(R.id.buttonAddText).visibility == View.VISIBLE }
    }

    @Test
    fun groupIsCreatedWithTheChosenMembers() {
        login(alice)
        val name = "group " + System.nanoTime()
        val confirm = open(CreateGroupChatConfirmActivity::class.java, Intent().putExtra("uid", intArrayOf(10002, 10003)))
        confirm.findViewById<EditText>(R.id.editGroup).setText(name)
        confirm.clickMenu(R.string.create)
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        val group = IMApp.groups.value!!.first { it.groupname == name }
        assertEquals(3, group.memberCnt)
        val chat = shadowOf(confirm).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(group.id, chat.getLongExtra("chatKey", 0))
    }

    /** Presses [digits] on a keypad of rows 1 to 9, blank, 0, delete. */
    private fun RecyclerView.press(digits: String) = digits.forEach {
        row(if (it == '0') 10 else it - '1').findViewById<View>(R.id.btnKeys).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    internal val app get() = RuntimeEnvironment.getApplication()

    /** Alice logged in, Bob on another device; the key of their chat. */
    private fun aliceWithBob(): Pair<OtherDevice, Long> {
        val other = OtherDevice(bob, "123456")
        login(alice)
        return other to FUIKit.createChatKey(UserData.getUid(), other.uid.toLong())
    }

    /** Alice logged in, with Bob on another device among her friends. */
    internal fun aliceWithFriendBob(): OtherDevice {
        val other = OtherDevice(bob, "123456")
        login(alice)
        other.send(CLIENT_MSG_ID.MSG_ADD_FRIEND_REQ, ClientLogicMsg.msg_add_friend_req.newBuilder().setFid(UserData.getUid().toInt()).build())
        assertTrue(other.next(ClientLogicMsg.msg_add_friend_rep::class.java).result in listOf(1, 25))
        FIMManager.getInstance().handleFriendApply(other.uid.toLong(), 1)
        FIMManager.getInstance().getFriendsList()
        waitFor("Bob among Alice's friends") { other.uid.toLong() in friends() }
        return other
    }

    private fun OtherDevice.write(key: Long, text: String) = send(CLIENT_MSG_ID.MSG_SEND_PRIVATE_MSG_REQ, ClientLogicMsg.msg_send_private_msg_req.newBuilder()
        .setMsg(chat_msg.newBuilder().setChatkey(key).setUid(uid).setMsgtype(1).setContent(com.google.protobuf.ByteString.copyFromUtf8(text))).build())

    /** What the application started last, started as Android would. */
    private fun <T : Activity> started(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return open(cls, intent)
    }

    @Test
    fun redPacketIsPaidWithThePayPasswordAndGrabbed() {
        login(alice)
        val setPassword = open(PaySetPasswordActivity::class.java)
        setPassword.findViewById<RecyclerView>(R.id.gridInputNum).press("135790135790")
        waitFor("pay password set") { setPassword.isFinishing }

        val key = FUIKit.createChatKey(UserData.getUid(), 10002)
        val send = open(HongBaoActivity::class.java, Intent().putExtra("chatId", key))
        send.findViewById<ListItem>(R.id.redPacketNum).endEditView.setText("5")
        val pay = {
            send.findViewById<View>(R.id.tvSendRed).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            send.supportFragmentManager.fragments.filterIsInstance<PayDialog>().single().requireView().findViewById<RecyclerView>(R.id.gridInputNum)
        }
        pay().press("000000")
        waitFor("wrong pay password refused") { ShadowToast.getTextOfLatestToast() == send.getString(R.string.payPasswordError) }
        assertFalse(send.isFinishing)
        pay().press("135790")
        waitFor("red packet sent") { send.isFinishing }
        val messages = { DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).list() }
        waitFor("numbered by the server") { messages().any { it.msgtype == 5 && it.status == 2 } }
        val bag = MessageRedBag.loadFromContent(messages().last { it.msgtype == 5 }.content)

        IMApp.logout()
        login(bob)
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key))
        HongBaoDialog.show(chat, bag.redbag_id, bag.redbagname, key, object : HongBaoDialog.Callback {
            override fun updateMessage() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        chat.supportFragmentManager.fragments.filterIsInstance<HongBaoDialog>().single()
            .requireView().findViewById<View>(R.id.imgOpen).performClick()
        waitFor("grabbed") { chat.supportFragmentManager.fragments.any { it is HongBaoOpenedDialog } }
    }

    @Test
    fun textTypedInTheChatReachesTheOtherUserButNoBlankOne() {
        val (other, key) = aliceWithBob()
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatKey", key).putExtra("name", "Bob"))
        val input = chat.findViewById<EditText>(R.id.chat_message_input)
        val stored = { DaoManager.getInstance().daoSession.messageDao.queryBuilder().where(MessageDao.Properties.Chatkey.eq(key)).count() }
        val before = stored()
        input.setText("   ")
        chat.findViewById<View>(R.id.send_btn).performClick()
        assertEquals(before, stored())

        val text = "typed in the chat " + System.nanoTime()
        input.setText(text)
        chat.findViewById<View>(R.id.send_btn).performClick()
        assertEquals(text, other.nextMessage().msg.content.toStringUtf8())
        assertEquals("", input.text.toString())
        waitFor("shown as sent") { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } }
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

    internal fun aliceInAGroup(): com.solrenor.lib.entity.Group {
        login(alice)
        val name = "group " + System.nanoTime()
        FIMManager.getInstance().createGroup(listOf(10002, 10003), name, "")
        waitFor("group listed") { IMApp.groups.value?.any { it.groupname == name } == true }
        return IMApp.groups.value!!.first { it.groupname == name }
    }

    @Test
    fun myGroupsAreListedAndOpenTheirChat() {
        val group = aliceInAGroup()
        FragmentContainerActivity.showFragment(app, LiveFriendsFragment::class.java, null, null)
        val friends = started(FragmentContainerActivity::class.java)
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

    @Test
    fun groupQrCodeShowsWithItsExpiry() {
        val group = aliceInAGroup()
        val qr = open(GQrCodeActivity::class.java, Intent().putExtra("groupId", group.id))
        assertEquals(group.groupname, qr.findViewById<TextView>(R.id.nickName).text.toString())
        waitFor("the code's expiry shown") { qr.findViewById<TextView>(R.id.tvTimeOut).text.isNotEmpty() }
    }

    @Test
    fun forgottenPayPasswordIsResetWithTheSmsCodeOnly() {
        login(alice)
        val forgot = open(PayForgetPwdActivity::class.java)
        assertEquals(alice, forgot.findViewById<EditText>(R.id.phoneText).text.toString())
        val codes = { File("target/server.log").readLines().filter { it.startsWith("verify code for $alice: ") } }
        val sent = codes().size
        forgot.findViewById<View>(R.id.getCode).performClick()
        // the user solves the captcha page (its button hands its ticket to the app)
        val page = forgot.findViewById<ViewGroup>(R.id.dynamicView).getChildAt(0) as WebView
        val captcha = shadowOf(page).getJavascriptInterface("dynamic")
        captcha.javaClass.getMethod("result", String::class.java).apply { isAccessible = true }
            .invoke(captcha, """{"ret":0,"ticket":"t","randstr":"r"}""")
        waitFor("code sent") { codes().size > sent }
        val code = codes().last().substringAfterLast(' ')

        forgot.findViewById<EditText>(R.id.validEdit).setText(if (code == "123456") "654321" else "123456")
        forgot.findViewById<View>(R.id.tvLogin).performClick()
        val wrong = next(forgot, PaySetPasswordActivity::class.java)
        wrong.findViewById<RecyclerView>(R.id.gridInputNum).press("246802246802")
        waitFor("wrong code refused") { ShadowToast.getTextOfLatestToast() == "wrong verify code" }
        assertFalse(wrong.isFinishing)

        val again = open(PayForgetPwdActivity::class.java)
        again.findViewById<EditText>(R.id.validEdit).setText(code)
        again.findViewById<View>(R.id.tvLogin).performClick()
        val reset = next(again, PaySetPasswordActivity::class.java)
        reset.findViewById<RecyclerView>(R.id.gridInputNum).press("246802246802")
        waitFor("pay password reset") { reset.isFinishing }
    }

    private fun OtherDevice.call(key: Long, to: Long, state: Int) = send(CLIENT_MSG_ID.MSG_VOICE_CALL_REQ,
        ClientLogicMsg.msg_voice_call_req.newBuilder().setChatkey(key).setDestuid(to.toInt()).setState(state).build())

    /** The call screen as a call-record message opens it: [callType] 0 calls out, 1 rings in. */
    private fun callScreen(other: OtherDevice, callType: Int): Pair<VoiceChatActivity, Long> {
        val key = FUIKit.createChatKey(UserData.getUid(), other.uid.toLong())
        return open(VoiceChatActivity::class.java, Intent().putExtra("uid", other.uid.toLong()).putExtra("callType", callType)
            .putExtra("token", "token").putExtra("chatKey", key)) to key
    }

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
        assertEquals("${FIMManager.getInstance().getConversation(key).unreadCount}", row.findViewById<TextView>(R.id.tvUnread).text.toString())
        assertTrue(FIMManager.getInstance().getConversation(key).unreadCount > 0)
        assertTrue("the chat rooms listed too", list.rowWith("Football") != null)

        row.performClick()
        val chat = next(home, ChatActivity::class.java)
        assertEquals(key, chat.intent.getLongExtra("chatKey", 0))
        waitFor("the text shown in the chat") { StandIn.texts(chat.window.decorView).any { text in it } }
        waitFor("read") { FIMManager.getInstance().getConversation(key).unreadCount == 0 }
        other.socket.closeBlocking()
    }

    @Test
    fun friendListOpensTheProfileWhereARemarkIsSetAndAChatStarts() {
        val other = aliceWithFriendBob()
        FragmentContainerActivity.showFragment(app, LiveFriendsFragment::class.java, null, null)
        val friends = started(FragmentContainerActivity::class.java)
        val list = friends.findViewById<RecyclerView>(R.id.recycler_view)
        val shown = FIMManager.getInstance().getUserName(other.uid).ifBlank { "Bob" }
        waitFor("Bob listed") { list.rowWith(shown) != null }
        list.rowWith(shown)!!.performClick()

        val profile = started(MemberDetailActivity::class.java)
        waitFor("Bob's profile") { profile.findViewById<TextView>(R.id.frId).text.isNotEmpty() }
        assertEquals(shown, profile.findViewById<TextView>(R.id.chat_group_name).text.toString())
        val alias = "Bobby " + System.nanoTime() % 1000
        profile.edit(R.id.remark, RemarkMdyActivity::class.java, R.id.mdyRemark, alias)
        waitFor("remark shown") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == alias }

        profile.findViewById<View>(R.id.privateChat).performClick()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(FUIKit.createChatKey(UserData.getUid(), other.uid.toLong()), chat.getLongExtra("chatKey", 0))
        FIMManager.getInstance().modifyAlias(other.uid, "")
        other.socket.closeBlocking()
    }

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
        val unblock = next(blacklist, MemberDetailActivity::class.java).menu(R.id.joinBlack)
        assertEquals(app.getString(R.string.deleteBlack), unblock.text.toString())
        unblock.performClick()
        waitFor("unblocked") { !FIMManager.getInstance().isBlackUser(other.uid) }
        other.write(key, "unblocked")
        assertEquals(1, other.next(ClientLogicMsg.msg_send_private_msg_rep::class.java).result)
        other.socket.closeBlocking()
    }

    @Test
    fun deletedFriendIsToldAndLeavesTheList() {
        val other = aliceWithFriendBob()
        val profile = profile(other)
        profile.menu(R.id.delFriend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        profile.supportFragmentManager.fragments.filterIsInstance<NAskDialog>().single().requireView().findViewById<View>(R.id.tvPositive).performClick()
        // the change of Alice's accepting him may come first
        var change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        while (change != null && change.isdel != 1) change = other.next(ClientLogicMsg.msg_friend_change_nty::class.java)
        assertEquals(1, change?.isdel)
        assertTrue(profile.isFinishing)
        waitFor("Bob off Alice's friends") { other.uid.toLong() !in friends() }
        other.socket.closeBlocking()
    }

    @Test
    fun groupDetailsShowTheMembersAndRenameTheGroup() {
        val group = aliceInAGroup()
        val screen = Robolectric.buildActivity(ChatGroupDetailActivity::class.java, Intent().putExtra("chatId", group.id).putExtra("nickname", group.groupname)).setup()
        val detail = screen.get()
        val members = detail.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Bob and Carol among the members") { members.rowWith("Bob") != null && members.rowWith("Carol") != null }
        assertEquals(group.groupname.take(12), detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString())

        val name = "renamed " + System.nanoTime() % 1000
        detail.edit(R.id.groupName, GGroupMdyNameActivity::class.java, R.id.etSign, name)
        screen.pause().resume()
        waitFor("the new name shown") { detail.findViewById<ListItem>(R.id.groupName).endTitleView.text.toString() == name }
    }

    @Test
    fun callRingsTheOtherUserWhoAnswersAndIsHungUpOn() {
        val other = aliceWithBob().first
        val (call, key) = callScreen(other, 0)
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

    @Test
    fun incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() {
        val other = aliceWithBob().first
        val (call, key) = callScreen(other, 1)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.telLayout).visibility)
        call.findViewById<View>(R.id.btnChat).performClick()
        assertEquals(1, other.next(ClientLogicMsg.msg_voice_call_nty::class.java).state)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.listenLayout).visibility)

        other.call(key, UserData.getUid(), 2)
        waitFor("call over") { call.isFinishing }
        assertEquals(call.getString(R.string.soundChatOver), ShadowToast.getTextOfLatestToast())
        other.socket.closeBlocking()
    }

    @Test
    fun userFoundByPhoneOpensTheProfileAndAnUnknownNumberIsToldSo() {
        login(alice)
        val add = open(AddFriendActivity::class.java)
        val number = add.findViewById<SearchView>(R.id.searchView).editText
        number.setText("13899999999")
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("no such user") { ShadowToast.getTextOfLatestToast() == add.getString(R.string.userNotExist) }

        number.setText(carol)
        add.findViewById<View>(R.id.submitButton).performClick()
        waitFor("found") { shadowOf(add).peekNextStartedActivity() != null }
        val profile = next(add, MemberDetailActivity::class.java)
        waitFor("Carol's profile") { profile.findViewById<TextView>(R.id.chat_group_name).text.toString() == "Carol" }
    }

    @Test
    fun searchFindsTheChatHistoryAndOpensThatChat() {
        val (other, key) = aliceWithBob()
        val word = "needle" + System.nanoTime()
        other.write(key, "a $word in the chat")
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

    @Test
    fun chatSettingsPinAndMuteTheChat() {
        val (other, key) = aliceWithBob()
        other.write(key, "a chat to pin")
        waitFor("the chat listed") { FIMManager.getInstance().getConversation(key) != null }
        val settings = open(ChatDetailActivity::class.java, Intent().putExtra("groupID", key).putExtra("uid", other.uid.toLong()))
        waitFor("Bob shown") { settings.findViewById<TextView>(R.id.chat_group_nick).text.toString() == "Bob" }
        settings.findViewById<ListItem>(R.id.chatTop).switchView.performClick()
        settings.findViewById<ListItem>(R.id.switchMessage).switchView.performClick()
        assertTrue(FIMManager.getInstance().isChatTopConversation(key))
        assertTrue(FIMManager.getInstance().isMuteConversation(key))
        val again = open(ChatDetailActivity::class.java, Intent().putExtra("groupID", key).putExtra("uid", other.uid.toLong()))
        assertTrue(again.findViewById<ListItem>(R.id.chatTop).switchView.isChecked)
        assertTrue(again.findViewById<ListItem>(R.id.switchMessage).switchView.isChecked)
        other.socket.closeBlocking()
    }

    @Test
    fun chatRoomInfoListsWhoIsIn() {
        login(alice)
        val room = IMApp.chatRooms.value!!.first { it.roomname == "Football" }
        open(ChatActivity::class.java, Intent().putExtra("chatKey", room.roomKey).putExtra("name", room.roomname).putExtra("isChatRoom", true))
        val info = open(ChatRoomDetailActivity::class.java, Intent().putExtra("chatId", room.roomKey))
        val members = info.findViewById<RecyclerView>(R.id.rvAdded)
        waitFor("Alice among the members") { members.rowWith("Alice") != null }
    }
}
