/*
 * Application startup runs SDK pre-initialisation, HTTP client setup, a host lookup, a per-process
 * WebView data directory and lifecycle tracking, then installs a crash handler. All of these run
 * inside one try, so an exception in any step skips the steps after it. The lifecycle callbacks
 * keep IMApp.activityAmount as the number of started but not yet stopped activities. They flip
 * FIMManager's background flag when that count changes, and they update the push badge around
 * HomeActivity. The HTTP setup attaches the same five AES-encoded values to every request, both as
 * URL query parameters and as OkGo common params.
 */
package com.velvera.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.solrenor.im.IMApp
import com.solrenor.im.util.Language
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.melvirex.Push
import com.velvera.base.util.App
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.NetDao
import com.velvera.live.dao.SDKManager
import com.velvera.live.main.HomeActivity
import com.velvera.net.retrofit.AESUtil
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class APP : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        try {
            App.setKeyDomain("com.jala5.77live")
            SDKManager.preInit(
                this,
                "54",
                "YOUR_PIE_APP_KEY",
                "YOUR_APPSFLYER_APP_ID",
                "YOUR_APPSFLYER_APP_KEY",
                "YOUR_ANALYTICS_APP_ID",
                "YOUR_TAKU_APP_ID"
            )
            initOkGo()
            initNet()
            initPieWebView()
            initActivityLifecycleCallbacks()
            // This is reached only if every step above finished without throwing. The handler
            // captures the previous default handler when it is constructed, so it can chain to it.
            Thread.setDefaultUncaughtExceptionHandler(CashHandler())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // Android starts the next activity before stopping the previous one, so moving between
            // screens goes 1 → 2 → 1 and the count does not touch zero.
            override fun onActivityStarted(activity: Activity) {
                com.solrenor.im.util.Language.setAppLanguage(activity)
                IMApp.activityAmount++
                // Background state 0 is set while any activity is visible, and 1 once every
                // activity has stopped.
                FIMManager.getInstance().setBackground(0)
                // Showing the home screen clears notifications and resets the badge to 0.
                if (activity is HomeActivity) {
                    Push.clearAllNotifications()
                    Push.setBadgeNumber(0)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                SDKManager.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                SDKManager.onPause()
            }

            override fun onActivityStopped(activity: Activity) {
                IMApp.activityAmount--
                if (IMApp.activityAmount == 0) {
                    //app进入后台
                    FIMManager.getInstance().setBackground(1)
                    val value = IMApp.unreadCount.value
                    // The badge is updated only when the last activity to stop is a HomeActivity
                    // and the unread count has a value. Leaving from any other screen leaves the
                    // badge as it was.
                    if (value != null && activity is HomeActivity) {
                        Push.setBadgeNumber(value)
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    class CashHandler : Thread.UncaughtExceptionHandler {
        private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        /**
         * The logAction(21) call sits in try and the forwarding sits in finally, so the crash
         * still reaches the earlier handler even if logging throws.
         */
        override fun uncaughtException(p0: Thread, p1: Throwable) {
            try {
                GlobalViewModel.logAction(21)
            } finally {
                defaultHandler?.uncaughtException(p0, p1)
            }
        }
    }

    private fun initOkGo() {
        val builder = OkHttpClient.Builder()
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)

        // Values are encoded once here and captured by the interceptor and common params. Later
        // changes to App.getLanguage() or FUIKit.getVersion() are therefore not seen by requests
        // until the process restarts.
        val channel = AESUtil.encode("54")
        val version = AESUtil.encode("1")
        val ver = AESUtil.encode(FUIKit.getVersion())
        val client = AESUtil.encode("android")
        val lang = AESUtil.encode(App.getLanguage())

        // The interceptor rebuilds each request URL with the five values appended as query
        // parameters before passing it down the chain.
        builder.addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val urlBuilder = request.url.newBuilder()
            val url = urlBuilder.addQueryParameter("client_channel", channel)
                .addQueryParameter("api_version", version).addQueryParameter("client", client)
                .addQueryParameter("lang", lang).addQueryParameter("version", ver).build()
            val newRequest = request.newBuilder().url(url).build()
            chain.proceed(newRequest)
        })
        // OkGo is bound to this client, so its requests carry both the interceptor's query
        // parameters and these common params.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build())
            .addCommonParams(HttpParams("client_channel", channel))
            .addCommonParams(HttpParams("api_version", version))
            .addCommonParams(HttpParams("client", client))
            .addCommonParams(HttpParams("version", ver))
            .addCommonParams(HttpParams("lang", lang))
    }

    private fun initNet() {
        NetDao.getLocalHost()
    }


    private fun initPieWebView() {
        // setDataDirectorySuffix exists from API 28. It must be called before any WebView is
        // created in the process, which is why it runs during onCreate.
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = getProcessName(this)
            // A process named exactly "process" keeps the default directory. A null name falls
            // back to the "live" suffix.
            if ("process" != processName) {
                WebView.setDataDirectorySuffix(getString(processName, "live"))
            }
        }
    }

    /**
     * Matches this pid against the running app processes. It returns null if none matches.
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * Returns defValue for null, empty or whitespace-only input. Otherwise it returns s unchanged,
     * not trimmed.
     */
    private fun getString(s: String?, defValue: String): String? {
        return if (isEmpty(s)) defValue else s
    }

    private fun isEmpty(string: String?): Boolean {
        return (trim(string)?.length ?: 0) == 0
    }

    /**
     * Strips characters with code ≤ 0x20 from both ends. For "  ab ", st advances to 2, the end
     * scan drops index 4 and stops at 'b', and substring(2, 4) gives "ab". For an all-blank
     * string, st passes len and the result is "".
     */
    private fun trim(string: String?): String? {
        if (string == null) return string
        var st = 0
        var len = string.length - 1
        var end = len
        var trimming = false
        while (st <= len) {
            // The loop first moves st forward. Once it finds a non-blank character, it switches to
            // scanning backwards from end.
            val c = if (trimming) string[end] else string[st]
            val nots: Boolean = c.toInt() <= 0x20 // ' ' == 32
            if (!trimming) {
                if (nots) st++ else trimming = true
                continue
            }
            if (!nots) break
            len--
            end--
        }
        return string.substring(st, len + 1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the chosen app language after a configuration change.
        com.solrenor.im.util.Language.setAppLanguage(this)
    }
}
