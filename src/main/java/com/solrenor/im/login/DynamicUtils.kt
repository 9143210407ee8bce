package com.solrenor.im.login

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velvera.net.retrofit.RetrofitManager

/**
 * Stand-in for the captcha service (see README): the app server stand-in's captcha page in a web view
 * inside [root]. The page calls dynamic.result(json) with {"ret": 0, "ticket", "randstr"} when
 * solved (any other ret when closed); [callback] gets that json on the main thread.
 */
object DynamicUtils {

    @SuppressLint("SetJavaScriptEnabled")
    fun loadUrl(activity: Activity, root: ViewGroup, callback: (String?) -> Unit) {
        root.removeAllViews()
        val web = WebView(activity)
        web.settings.javaScriptEnabled = true
        web.addJavascriptInterface(object {
            @JavascriptInterface
            fun result(json: String?) {
                activity.runOnUiThread {
                    root.removeAllViews()
                    web.destroy()
                    callback(json)
                }
            }
        }, "dynamic")
        root.addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        web.loadUrl(RetrofitManager.HOST.trimEnd('/') + "/captcha")
    }
}
