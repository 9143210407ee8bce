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
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.CreateGroupChatConfirmActivity
import com.solrenor.im.common.PayDialog
import com.solrenor.im.friends.ApplicationActivity
import com.solrenor.im.hongbao.HongBaoActivity
import com.solrenor.im.hongbao.HongBaoDialog
import com.solrenor.im.hongbao.HongBaoOpenedDialog
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.entity.MessageDao
import com.solrenor.lib.entity.MessageRedBag
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.Global
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * F4, F5, GR1, RP1, RP2, RP4: the messaging screens against the running stand-in (stubs/server, users of data/im.json).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingJobsTest {
    private val alice = "13800000001"
    private val bob = "13800000002"
    private val carol = "13800000003"

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val domains = JSONObject(app.assets.open("domain.json").reader().readText()).getJSONObject("domains")
        com.velvera.net.retrofit.RetrofitManager.setHost(domains.getJSONArray(domains.keys().next()).getString(0), false)
        // as SDKManager starts the messaging part
        com.velvera.base.util.App.init(app)
        FUIKit.preInit(app, "test")
        FUIKit.init(app, "test")
        IMApp.registerListener()
        IMApp.chatRooms.value = null
    }

    @After
    fun stop() {
        IMApp.logout()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    /** As the password screen logs in; waits for the socket's log-in (the chat rooms come then). */
    private fun login(phone: String) {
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

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The title bar's text menu (or any text view) showing [text]. */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    private fun Activity.clickMenu(text: Int) {
        window.decorView.withText(getString(text))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The row at [position], the list laid out on a phone's screen first. */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return getChildAt(position)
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

    @Test
    fun redPacketIsPaidWithThePayPasswordAndGrabbed() {
        login(alice)
        val setPassword = open(PaySetPasswordActivity::class.java)
        setPassword.findViewById<RecyclerView>(R.id.gridInputNum).press("135790135790")
        waitFor("pay password set") { setPassword.isFinishing }

        val key = FUIKit.createChatKey(UserData.getUid(), 10002)
        val send = open(HongBaoActivity::class.java, Intent().putExtra("chatId", key))
        send.findViewById<ListItem>(R.id.redPacketNum).endEditView.setText("5")
        send.findViewById<View>(R.id.tvSendRed).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pay = send.supportFragmentManager.fragments.filterIsInstance<PayDialog>().single()
        pay.requireView().findViewById<RecyclerView>(R.id.gridInputNum).press("135790")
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
}
