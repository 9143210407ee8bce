package com.velvera.live

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solrenor.im.IMApp
import com.solrenor.lib.fim.FIMSockManager
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.User
import com.velvera.live.event.LoginFreeLanEvent
import com.lzy.okgo.OkGo
import com.velvera.net.retrofit.RetrofitManager
import java.io.File
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The tests' side of the server stand-in (stubs/server, started by .ci/run) and waiting for it. */
object StandIn {
    const val HOST = "http://127.0.0.1:18080"

    private fun get(path: String): String =
        (URL(HOST + path).openConnection() as HttpURLConnection).run { inputStream.bufferedReader().readText() }

    /**
     * Empties what the stand-in stored, and what an earlier test in this JVM left going: Robolectric drops the
     * main looper's messages when a test ends, so an answer GlobalViewModel waited for never cleared its
     * loading flag (later loads were skipped), a LiveData's post never came (later posts waited on it), and a
     * messaging socket may still be logged in as its user.
     */
    fun reset(): String {
        awaitCallsAnswered()
        for (loading in listOf("isLoadingUserInfo", "isLoadingStarAnchor", "isLoadingStarLeague"))
            GlobalViewModel::class.java.getDeclaredField(loading).apply { isAccessible = true }.setBoolean(GlobalViewModel, false)
        (GlobalViewModel::class.java.getDeclaredField("isLoadingStarMatch").apply { isAccessible = true }.get(GlobalViewModel) as MutableMap<*, *>).clear()
        FIMSockManager.getInstance().forceClose()
        forgetLogIn()
        flushPosted(*listOf(IMApp, GlobalViewModel).flatMap { o ->
            o.javaClass.declaredFields.filter { LiveData::class.java.isAssignableFrom(it.type) }.map { it.isAccessible = true; it.get(o) as LiveData<*> }
        }.toTypedArray())
        return get("/_test/reset")
    }

    /** The dispatchers of the app's HTTP clients in this JVM: each test's application makes OkGo's client anew. */
    private val dispatchers = Collections.newSetFromMap(WeakHashMap<Dispatcher, Boolean>())

    /** Lets an earlier test's calls get their answers first: one that came during a later test changed its state. */
    private fun awaitCallsAnswered() {
        dispatchers += OkGo.getInstance().okHttpClient.dispatcher
        val retrofit = RetrofitManager::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(RetrofitManager) as Retrofit?
        (retrofit?.callFactory() as? OkHttpClient)?.let { dispatchers += it.dispatcher }
        await(5) { dispatchers.all { it.runningCallsCount() == 0 } }
    }

    /** Whether GlobalViewModel still waits for a load ([flag]: the user's info, the followed anchors): a reload asked for meanwhile is skipped. */
    fun loading(flag: String = "isLoadingUserInfo") = GlobalViewModel::class.java.getDeclaredField(flag).apply { isAccessible = true }.getBoolean(GlobalViewModel)

    /**
     * Drops the app's log-in to the live part and the sticky event that told the screens of it: the stand-in no
     * longer knows its token, and a screen that used it would be told it expired (which logs the messaging user out).
     */
    fun forgetLogIn() {
        if (User.isLogin()) User.exit()
        User.loginInfo = null  // a guest's
        EventBus.getDefault().removeStickyEvent(LoginFreeLanEvent::class.java)
    }

    /** Sets fields of one section of the stand-in's data, e.g. set("serverConfig", "all_chat" to 2). */
    fun set(section: String, vararg fields: Pair<String, Any>) =
        get("/_test/set?section=$section" + fields.joinToString("") { "&${it.first}=" + URLEncoder.encode("${it.second}", "UTF-8") })

    /** What the stand-in stored: heartbeats, actions, records, ... */
    fun state(): JSONObject = JSONObject(get("/_test/state")).getJSONObject("data")

    /** The stand-in's customer with [phone], or null when it has none. */
    fun customer(phone: String = "13800000001"): JSONObject? = state().getJSONArray("customers").let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getString("phone") == phone }
    }

    /** Runs the main looper until [done] holds, while the stand-in answers on other threads. */
    fun await(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Logs [phone] in through the app's own SMS-code log-in; the code is read from the stand-in's log. */
    fun login(phone: String = "13800000001") {
        get("/app/encryptionSendCode?phone=$phone")
        val code = File("target/server.log").readLines().last { it.startsWith("verify code for $phone: ") }.substringAfterLast(' ')
        User.loginInfo = null  // a log-in of an earlier test does not count
        Model.login(phone, code, null).subscribe({}, {})
        await { User.isLogin() }
    }

    /** The texts [view] shows, after laying it out on a phone-sized screen (lists make their rows then). */
    fun texts(view: View): List<String> {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The row of [list] (laid out by [texts]) that shows [text]: the one a user taps. */
    fun row(list: ViewGroup, text: String): View {
        fun shows(v: View): Boolean = v is TextView && v.text.toString() == text || v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it)) }
        texts(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it) }
    }

    /** Starts [cls] with [intent] (an empty one when null) and brings it to the resumed state. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text of the latest toast, also of one that shows it in a view of its own (ToastUtils). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Hands [data] a value posted to it before this test, and EventBus's subscribers the events it
     * was to deliver on the main thread: Robolectric drops the main looper's messages when a test
     * ends, and a LiveData, like EventBus, posts nothing more while one of its posts waits.
     */
    fun flushPosted(vararg data: LiveData<*>) {
        shadowOf(Looper.getMainLooper()).idle()  // a post of this test still queued runs as it would
        val field = { name: String -> LiveData::class.java.getDeclaredField(name).apply { isAccessible = true } }
        val notSet = field("NOT_SET").get(null)
        val executor = ArchTaskExecutor::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(ArchTaskExecutor.getInstance())
        val main = executor.javaClass.getDeclaredField("mMainHandler").apply { isAccessible = true }.get(executor) as Handler?
        data.filter { field("mPendingData").get(it) !== notSet }.forEach {
            val post = field("mPostValueRunnable").get(it) as Runnable
            main?.removeCallbacks(post)  // one posted since the idle above runs here, once
            post.run()
        }
        val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(EventBus.getDefault()) as Handler
        if (poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }.getBoolean(poster)) {
            poster.handleMessage(poster.obtainMessage())
        }
    }
}
