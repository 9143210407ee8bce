/*
 * Hosts a web page in a fragment and exposes an object named "android" to the page's JavaScript,
 * so page calls can open native screens, a browser, chat, sharing or a remote-play dialog. load
 * records the URL and loads it, with an optional second reload half a second later. refresh
 * reloads the current page. onStop stamps the time, and onResume reloads when more than a minute
 * has passed since that stamp, so a page left in the background is refreshed when it comes back.
 */
package com.velvera.live.widget

import android.view.View
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.mine.UserSettingActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.activity.WebAndroidInterface
import com.solrenor.lib.activity.WebJsInterfaceCallback
import com.solrenor.lib.event.GoMainEvent
import com.solrenor.lib.fim.FIMUtils
import com.velvera.base.fragment.WebViewFragment
import com.velvera.live.R
import com.velvera.live.api.WebUtil
import com.velvera.live.remoteplay.RemotePlayDialog
import org.greenrobot.eventbus.EventBus

class WebFragment : WebViewFragment() {

    /**
     * Holds the last URL passed to load, set before loading starts.
     */
    var webUrl: String? = null

    /**
     * Starts at construction time and is reset in onStop, and onResume measures elapsed time
     * against it.
     */
    var updateLastTime = System.currentTimeMillis()

    override fun getContentLayout(): Int {
        return R.layout.fragment_home_web
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The bridge object is only built when the fragment has a context at this moment;
        // otherwise null is handed to addJavaObject.
        agentWeb.jsInterfaceHolder
            .addJavaObject(
                "android",
                context?.let { ctx ->
                    WebAndroidInterface(
                        agentWeb,
                        ctx,
                        object : WebJsInterfaceCallback {
                            override fun toWeb(url: String, data: String?) {
                                val webData = WebUtil.getWebData(data)
                                // Whether the new screen shows a bar comes from the parsed data,
                                // and it defaults to false when getWebData returns null or showBar
                                // is null.
                                WebActivity.start(context, url, webData?.showBar ?: false)
                            }

                            override fun toBrowser(url: String) {
                                FIMUtils.openUrl(context, url)
                            }

                            override fun toLogin() {
                                LoginActivity.start(context)
                            }

                            override fun toBack() {
                                exit()
                            }

                            override fun toChat(data: String?) {
                                // The chat target is the uid from the parsed data; if the data or
                                // uid is null, 0 is passed.
                                WebUtil.goChat(ctx, WebUtil.getWebData(data)?.uid?.toLong() ?: 0L)
                            }

                            override fun toMessage() {
                                MessageFragment.start(context!!)
                            }

                            override fun toEditInfo() {
                                UserSettingActivity.start(context)
                            }

                            override fun toHome() {
                                exit()
                                // Broadcasts GoMainEvent(0, 0) on the default EventBus after
                                // calling exit().
                                EventBus.getDefault().post(GoMainEvent(0, 0))
                            }

                            override fun toRemotePlay(url: String) {
                                // Shows the dialog with the application context rather than the
                                // fragment's context.
                                RemotePlayDialog.show(FUIKit.getApplicationContext(), url)
                            }

                            override fun toShare(url: String) {
                                FIMUtils.share(url)
                            }
                        })
                })
    }

    /**
     * For example, load(u, true) loads u now and reloads it about 500 ms later through
     * BackgroundTasks; with reload left at false there is a single load.
     */
    fun load(url: String, reload: Boolean = false) {
        webUrl = url
        agentWeb.urlLoader.loadUrl(url)
        if (reload) {
            BackgroundTasks.getInstance().postDelayed({
                refresh()
            }, 500)
        }
    }

    fun refresh() {
        agentWeb.urlLoader.reload()
    }

    fun exit() {
    }


    override fun onResume() {
        super.onResume()
        // For example, a fragment stopped at t and resumed at t + 61 000 ms reloads, but one
        // resumed at t + 30 000 ms does not; if it was never stopped, the baseline is creation
        // time.
        if (System.currentTimeMillis() - updateLastTime > 60_000) {//超过了1分钟自动刷新
            refresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // This stamp marks when the fragment stopped, so onResume measures the background interval
        // from it.
        updateLastTime = System.currentTimeMillis()
    }


}
