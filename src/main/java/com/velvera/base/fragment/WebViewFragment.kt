/*
 * Hosts an AgentWeb web view that fills the fragment's content view. After each page finishes, it
 * applies HideElementManager to that page's url. The AgentWeb is built in onContentViewCreated and
 * torn down in onDestroy.
 */
package com.velvera.base.fragment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.just.agentweb.AgentWeb
import com.velvera.base.activity.SslErrorWebViewClient
import com.velvera.base.net.HideElementManager
import com.velvera.base.vm.DefaultViewModel

/**
 * Puts an AgentWeb in the content layout's root; each finished page runs the hide-element rules
 * that match its url.
 */
abstract class WebViewFragment : BaseFragment<DefaultViewModel>() {

    lateinit var agentWeb: AgentWeb

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The content view must be a ViewGroup, or this cast throws; the web view is sized to
        // match its parent in both directions.
        agentWeb = AgentWeb.with(requireActivity())
            .setAgentWebParent(
                view as ViewGroup, -1,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .closeIndicator()
            .setWebViewClient(object : SslErrorWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    HideElementManager.hideElement(agentWeb, url)
                }
            })
            .createAgentWeb()
            .get()
    }

    override fun onDestroy() {
        // Covers a fragment destroyed before its content view was ever created, which leaves
        // agentWeb unset and would otherwise throw on access.
        if (this::agentWeb.isInitialized) {
            agentWeb.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }
}
