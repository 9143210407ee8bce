package com.velvera.base.activity

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.just.agentweb.WebViewClient

/** AgentWeb's client that cancels loading of pages with certificate errors. */
open class SslErrorWebViewClient : WebViewClient() {

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        handler?.cancel()
    }
}
