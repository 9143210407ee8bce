/*
 * Logs in through the messaging kit and waits for its chat rooms. It then taps the home page's
 * service icon and sends a text in the chat that opens. start resets StandIn, starts the messaging
 * part with SDKManager.initIM and clears the adapter and chat info that ChatManagerKit keeps
 * between tests. stop logs out afterwards. The expected chat key is built from service_uid 10000
 * and the logged-in uid.
 */
package com.velvera.live.main.home

import android.view.View
import android.widget.EditText
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.data.UserData
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.utils.Global
import com.velvera.live.R
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.SDKManager
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home page's service icon opens a chat with the customer service, for a messaging user. */
@RunWith(RobolectricTestRunner::class)
class HomeServiceChatTest {
    @Before
    fun start() {
        StandIn.reset()
        // as the splash starts the messaging part
        SDKManager.initIM(FUIKit.getChannel())
        // Set to null so that the await below can tell when the log-in fills it.
        IMApp.chatRooms.value = null
        // no chat view left open by an earlier test
        ChatManagerKit.getInstance().provider.setAdapter(null)
        ChatManagerKit.getInstance().currentChatInfo = null
        GlobalViewModel.serverConfig.value = ServerConfig().apply { is_lb = 0; service_uid = 10000 }
    }

    @After
    fun stop() = IMApp.logout()

    @Test
    fun serviceIconOpensTheServiceChatWhereATextIsSent() {
        // logged in as the messaging log-in screen does it, and the socket with it
        var result = -1
        FUIKit.login("86", "13800000001", Global.md5("123456"), 1, "", object : FUIKitCallBack {
            override fun onSuccess(data: Any?) {
                result = 0
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                result = errCode
            }
        })
        // result starts at -1; the callback sets it to 0 on success or to the error code on
        // failure. A negative error code therefore keeps this waiting until the limit of 30.
        assertTrue(StandIn.await(30) { result >= 0 && IMApp.chatRooms.value != null })
        assertEquals(0, result)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var icon: View? = null
        // StandIn.texts lays the screen out on each round before kefuIcon is looked for, as in
        // HomeNewsTest.
        assertTrue(StandIn.await { StandIn.texts(home.window.decorView); icon = home.findViewById(R.id.kefuIcon); icon != null })
        icon!!.performClick()
        val intent = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == ChatActivity::class.java.name }
        // The expected key uses 10000, the service_uid set in start, with the uid the log-in
        // stored.
        assertEquals(FUIKit.createChatKey(10000, UserData.getUid()), intent.getLongExtra("chatKey", 0))

        val chat = StandIn.open(ChatActivity::class.java, intent)
        // nanoTime makes the text unique, so a message with the same text from an earlier run
        // cannot pass the check.
        val text = "Where is the replay? " + System.nanoTime()
        chat.findViewById<EditText>(com.solrenor.R.id.chat_message_input).setText(text)
        chat.findViewById<View>(com.solrenor.R.id.send_btn).performClick()
        // numbered by the server: it took the text for the service
        assertTrue(StandIn.await { ChatManagerKit.getInstance().messages.any { it.content == text && it.status == 2 } })
    }
}
