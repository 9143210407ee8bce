/*
 * Java object exposed to page JavaScript; each @JavascriptInterface method passes its arguments
 * unchanged to the WebJsInterfaceCallback given at construction. WebView calls these methods on a
 * background thread, not the UI thread, so the callback runs on that thread too.
 */
package com.solrenor.lib.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class WebAndroidInterface {

    private Context context;
    private AgentWeb agent;
    private WebJsInterfaceCallback interfaceCallBack;

    /**
     * The callback must be non-null, because every bridge method dereferences it.
     */
    public WebAndroidInterface(AgentWeb agent, Context context, WebJsInterfaceCallback interfaceCallBack) {
        this.agent = agent;
        this.context = context;
        this.interfaceCallBack = interfaceCallBack;
    }

    @JavascriptInterface
    public void toWeb(String url, String title) {
        this.interfaceCallBack.toWeb(url, title);
    }

    @JavascriptInterface
    public void toBrowser(String url) {
        this.interfaceCallBack.toBrowser(url);
    }

    @JavascriptInterface
    public void toBack() {
        this.interfaceCallBack.toBack();
    }

    @JavascriptInterface
    public void toLogin() {
        this.interfaceCallBack.toLogin();
    }

    @JavascriptInterface
    public void toChat(String data) {
        // data arrives as raw text from the page; parsing it is the callback's job.
        this.interfaceCallBack.toChat(data);
    }

    @JavascriptInterface
    public void toEditInfo() {
        this.interfaceCallBack.toEditInfo();
    }

    @JavascriptInterface
    public void toHome() {
        this.interfaceCallBack.toHome();
    }

    @JavascriptInterface
    public void toMessage() {
        this.interfaceCallBack.toMessage();
    }

    @JavascriptInterface
    public void toRemotePlay(String liveUrl) {
        this.interfaceCallBack.toRemotePlay(liveUrl);
    }

    @JavascriptInterface
    public void toShare(String text) {
        this.interfaceCallBack.toShare(text);
    }
}
