// Stand-in for AgentWeb (com.just.agentweb, not served by any registry), doing its work over
// android.webkit.WebView: a WebView added to the given parent with its settings, clients, JS
// interface objects, script calls, back navigation, an error view and its destruction.
package com.just.agentweb;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Wraps a WebView in a FrameLayout, with the error view laid over it and hidden. AgentWeb wraps
 * any given client in its DefaultWebClient, but here only this package's WebViewClient is told of
 * the AgentWeb, so a plain android.webkit.WebViewClient brings no error view and no other-app
 * handling.
 */
public class AgentWeb {
    private final WebView webView;
    private final FrameLayout frame;
    private final View errorView;
    private final IAgentWebSettings settings;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;

    private AgentWeb(AgentBuilder b) {
        webView = new WebView(b.activity);
        frame = new FrameLayout(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        errorView = b.errorView;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            frame.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        }
        b.parent.addView(frame, b.index, b.layoutParams);
        settings = b.settings != null ? b.settings : new AbsAgentWebSettings() { };
        settings.toSetting(webView);
        if (b.openOtherPageWays != null) {
            openOtherPageWays = b.openOtherPageWays;
        }
        if (b.webViewClient instanceof WebViewClient) {
            ((WebViewClient) b.webViewClient).agentWeb = this;
        }
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        if (b.webChromeClient != null) {
            webView.setWebChromeClient(b.webChromeClient);
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public IAgentWebSettings getAgentWebSettings() {
        return settings;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            webView.loadUrl(url);
        }

        public void reload() {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            webView.reload();
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {
        public void callJs(String js) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl("javascript:" + js);
            }
        }
    }

    /**
     * Only onDestroy is offered here, while AgentWeb's WebLifeCycle also has onPause and onResume.
     */
    public class WebLifeCycle {
        public void onDestroy() {
            webView.stopLoading();
            frame.removeAllViews();
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
            }
            webView.destroy();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private IAgentWebSettings settings;
        private View errorView;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private android.webkit.WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = lp;
            return this;
        }

        /** No loading indicator: the stand-in draws none anyway. */
        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        /**
         * Returns the builder itself, and get() then builds. In AgentWeb this returns a
         * PreAgentWeb, which is used through ready() and then go(url) or get().
         */
        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentWeb get() {
            return new AgentWeb(this);
        }
    }
}
