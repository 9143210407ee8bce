/*
 * Shows one news item's HTML body in a full-screen WebView, with the item's title as the screen
 * title. The start method packs the id, title and body into Intent extras, and the lazy properties
 * read them back on first use. onCreate loads the body as inline HTML with JavaScript on, and once
 * loading ends a script sets every image to the full page width.
 */
package com.velvera.live.main.home.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R

class NewsDetailActivity : BaseStatefulActivity<NewsDetailViewModel>() {
    private val id: String? by lazy {
        intent.getStringExtra("id")
    }
    private val newsTitle: String? by lazy {
        intent.getStringExtra("title")
    }

    private val content: String? by lazy {
        intent.getStringExtra("content")
    }

    /**
     * The getter looks the view up on every access, so it is usable only after setContentView has
     * run.
     */
    private val webView: WebView
        get() = findViewById<WebView>(R.id.webView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        setTitle(newsTitle)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setSupportZoom(false)
        webView.settings.javaScriptEnabled = true
        // The width script runs from two hooks, here at progress 100 and again in onPageFinished;
        // setting the width twice is harmless, so images get resized whichever callback arrives.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    webView.evaluateJavascript("javascript:document.querySelectorAll('img').forEach(img=>{img.style.width='100%'})", null)
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript("javascript:document.querySelectorAll('img').forEach(img=>{img.style.width='100%'})", null)
            }
        }
        // A null base URL loads the page with no origin, and a missing body falls back to an empty
        // string so the WebView always gets text to load.
        webView.loadDataWithBaseURL(null, content ?: "", "text/html; charset=UTF-8", "UTF-8", null);

    }

    companion object {
        /**
         * Does nothing when context is null, so callers holding a detached fragment's context get
         * no crash.
         */
        fun start(context: Context?, id: String?, title: String?, newsDetail: String?) {
            context?.let {
                val intent = Intent(it, NewsDetailActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("title", title)
                intent.putExtra("content", newsDetail)
                it.startActivity(intent)
            }
        }
    }
}
