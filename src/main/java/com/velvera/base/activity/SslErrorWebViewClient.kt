package com.velvera.base.activity

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.just.agentweb.WebViewClient

/** AgentWeb's client that loads pages despite certificate errors instead of showing a blank page. */
open class SslErrorWebViewClient : WebViewClient() {

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.proceed()
    }
}
