/*
 * Hosts one web page in an AgentWeb-managed WebView and links it to the app's native screens.
 * start puts the URL and a title flag into the Intent. onCreate builds the AgentWeb with a
 * WebViewClient and a WebChromeClient that drive a loading overlay and a progress bar, then loads
 * the URL. It then registers a JavaScript object named android whose callbacks open chat, login,
 * settings, sharing and other native flows. The shared Handler holds the delayed end-of-load step
 * and is cleared at each new page start and on destroy. The back key and the title-bar back button
 * first step back through WebView history.
 */
package com.solrenor.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.conversion.MessageFragment;
import com.solrenor.im.login.LoginActivity;
import com.solrenor.im.mine.UserSettingActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.entity.WebData;
import com.solrenor.lib.event.GoMainEvent;
import com.solrenor.lib.event.RemovePlayEvent;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.GsonMgr;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.widget.AgentWebSettings;
import com.solrenor.lib.widget.WebRootView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.velvera.base.activity.BaseTitleBarActivity;
import com.velvera.base.activity.SslErrorWebViewClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseTitleBarActivity {

    /**
     * Created once in onCreate; every other method here dereferences it, so none of them may run
     * before onCreate has built it.
     */
    private AgentWeb agentWeb;
    /**
     * Lazily inflated by getEmptyView, then handed to AgentWeb as the main-frame error view and
     * reused from then on.
     */
    private View emptyView;
    /**
     * Overlay shown in onCreate and at every page start; hidden when progress reaches 100 or 200
     * ms after a page finishes, whichever comes first.
     */
    private View loadingView;
    private ProgressBar mProgressBar;
    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * at the instance being destroyed, so a newer instance keeps its reference.
     */
    private static WebActivity webActivity;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted here touch
     * views on that thread.
     */
    private Handler handler = new Handler();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the base context
     * the JavaScript callbacks below use.
     */
    public static void start(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keeps the title bar hidden.
     */
    public static void start(Context context, String url) {
        start(context, url, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fr_webview);
        webActivity = this;
        // Paired with removeWebActivity in onDestroy, so IMApp's registration lasts exactly as
        // long as this instance.
        IMApp.INSTANCE.pushWebActivity(this);

        final boolean showTitle = getIntent().getBooleanExtra("showTitle", false);
        WebRootView rootContainer = findViewById(R.id.container);
        loadingView = findViewById(R.id.loading);
        mProgressBar = findViewById(R.id.progress_bar);

        // Made visible before any page starts, so the overlay covers the gap until the first
        // progress callback.
        loadingView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Index 0 inserts the WebView as the first child of the root container, and the
        // MATCH_PARENT params make it fill that container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(rootContainer, 0, layoutParams)
                .closeIndicator()
                .setAgentWebWebSettings(new AgentWebSettings(this))
                .setMainFrameErrorView(getEmptyView())
                // 不打开外部页面
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(new SslErrorWebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Drops a pending end-of-load runnable from an earlier page, so it cannot
                        // hide the overlay or fill the bar after this newer page has started.
                        handler.removeCallbacksAndMessages(null);
                        loadingView.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(0);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the WebView from loading a link that was handed to
                        // another app; any other link goes to the default handling.
                        if (startTaoBao(url)) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Newer-API overload: it takes the URL string from the request and applies
                        // the same rule as the string overload.
                        String url = request.getUrl().toString();
                        if (startTaoBao(url)) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        super.onPageCommitVisible(view, url);
                        hideElements(url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        hideElements(url);
                        // The 200 ms delay keeps the overlay up briefly after finish; if another
                        // load begins first, onPageStarted cancels this step.
                        handler.postDelayed(() -> {
                            hideElements(url);
                            loadingView.setVisibility(View.GONE);
                            mProgressBar.setProgress(100);
                        }, 200);
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Progress 100 fills the bar and hides the overlay at once, often before
                        // onPageFinished's delayed step; a value such as 45 only moves the bar to
                        // 45.
                        if (newProgress == 100) {
                            mProgressBar.setProgress(100);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // showTitle comes from the Intent, so page titles replace the activity
                        // title only when the title bar is shown.
                        if (showTitle) {
                            setTitle(title);
                        }
                    }
                })
                .createAgentWeb()
                .get();
        String url = getIntent().getStringExtra("url");

        // With a missing or empty url extra nothing loads, and the overlay shown above stays
        // visible.
        if (!TextUtils.isEmpty(url)) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
        if (showTitle) {
            getTitleBar().show();
        } else {
            getTitleBar().hide();
        }

        // Lets pages start audio or video without a user tap.
        agentWeb.getAgentWebSettings().getWebSettings().setMediaPlaybackRequiresUserGesture(false);
        // Exposes WebAndroidInterface to page JavaScript under the name android; each callback
        // below turns one bridge call into one native action.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new WebAndroidInterface(agentWeb, WebActivity.this, new WebJsInterfaceCallback() {
            @Override
            public void toWeb(String url, String title) {
                // Opens the link in a new WebActivity with the title bar hidden.
                WebActivity.start(getBaseContext(), url);
            }

            @Override
            public void toBrowser(String url) {
                FIMUtils.openUrl(WebActivity.this, url);
            }

            @Override
            public void toLogin() {
                LoginActivity.Companion.start(getBaseContext(), false);
            }

            @Override
            public void toChat(String data) {
                // data is JSON parsed into WebData; any exception during parsing, lookup or
                // sending is caught and printed, so no chat opens and the page gets no error back.
                try {
                    WebData webData = GsonMgr.getGson().fromJson(data, WebData.class);
                    if (webData != null) {
                        // The chat key comes from the peer uid and the logged-in user's uid
                        // through FUIKit.createChatKey.
                        long chatKey = FUIKit.createChatKey(webData.getUid(), UserData.INSTANCE.getUid());
                        User user = FIMManager.getInstance().getUser(webData.getUid());
                        // Falls back to an empty chat name when FIMManager has no user for that
                        // uid.
                        String chatName = "";
                        if (user != null) {
                            chatName = user.getNickName();
                        }
                        List<String> list = webData.getMessage();
                        // Each string is sent as its own text message into that chat, in list
                        // order, before the chat screen opens; a null or empty list sends nothing.
                        if (list != null && list.size() != 0) {
                            for (String str : list) {
                                Message message = MessageInfoUtil.buildTextMessage(str);
                                message.setChatkey(chatKey);
                                FIMManager.getInstance().sendMessage(message);
                            }
                        }
                        ChatActivity.Companion.chat(getBaseContext(), chatKey, chatName, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void toMessage() {
                MessageFragment.Companion.start(getBaseContext());
            }

            @Override
            public void toBack() {
                // Closes this page outright, without stepping back through WebView history.
                finish();
            }

            @Override
            public void toEditInfo() {
                UserSettingActivity.Companion.start(getBaseContext());
            }

            @Override
            public void toHome() {
                // Finishes this page and posts GoMainEvent(0, 0) to whatever subscriber handles
                // it.
                finish();
                EventBus.getDefault().post(new GoMainEvent(0, 0));
            }

            @Override
            public void toRemotePlay(String liveUrl) {
                // Carries the live URL and this activity as context; any playback is up to the
                // EventBus subscriber.
                RemovePlayEvent event = new RemovePlayEvent();
                event.setLiveUrl(liveUrl);
                event.setContext(WebActivity.this);
                EventBus.getDefault().post(event);
            }

            @Override
            public void toShare(String shareText) {
                FIMUtils.share(shareText);
            }
        }));
    }

    public void hideElements(String webUrl) {

    }

    private void refresh() {
        agentWeb.getUrlLoader().reload();
    }

    public View getEmptyView() {
        // Inflates only on the first call; later calls return the cached view, whose refresh
        // button reloads the current URL through refresh().
        if (emptyView == null) {
            // A null parent inflates the view without attaching it; AgentWeb places it when the
            // main frame fails to load.
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_fr_no_data_refresh, null);
            emptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            TextView tvTip = emptyView.findViewById(R.id.tv_tip);
            tvTip.setText(R.string.tip_webview_error);
            emptyView.findViewById(R.id.rrl_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.this.refresh(v);
                }
            });
        }
        return emptyView;
    }

    private void refresh(View v) {
        refresh();
    }

    @Override
    protected void onTitleBarCreated(View rootView) {
        super.onTitleBarCreated(rootView);
        // Mirrors onBackPressed: it goes back in WebView history when it can and otherwise
        // finishes through exit.
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agentWeb.back()) {
                    WebActivity.this.exit(v);
                }
            }
        });
    }

    public void exit(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events that AgentWeb reports as handled are consumed here; all others fall through
        // to the default activity handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending end-of-load runnable before the WebView is destroyed through
        // AgentWeb's lifecycle, so it cannot touch views afterwards.
        handler.removeCallbacksAndMessages(null);
        agentWeb.getWebLifeCycle().onDestroy();
        IMApp.INSTANCE.removeWebActivity(this);
        // Clears the static reference only if no newer instance has replaced it.
        if (webActivity == this) {
            webActivity = null;
        }
        super.onDestroy();
    }

    private boolean startTaoBao(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        System.out.println(url);

        if (url.startsWith("tbopen://")) {
            return lookup(url);
        }
        return false;
    }


    /**
     * Parses the URL as an intent URI and starts it only when an installed activity resolves it;
     * no match, a parse error or a failed start returns false, so the WebView handles the URL.
     */
    private boolean lookup(String url) {
        try {
            PackageManager packageManager = getPackageManager();
            Intent hiYaIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (packageManager.resolveActivity(hiYaIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            startActivity(hiYaIntent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
