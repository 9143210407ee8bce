/*
 * Runs JavaScript snippets in an AgentWeb page for each rule whose url is contained in the given
 * URL; nothing runs until rule is set.
 */
package com.velvera.base.net

import com.just.agentweb.AgentWeb

object HideElementManager {

    var rule: List<HideElementRule>? = null

    fun hideElement(agentWeb: AgentWeb?, url: String?) {
        if (url == null) {
            return
        }
        rule?.forEach {
            if (it != null && url.contains(it.url)) {
                if (agentWeb != null) {
                    agentWeb.jsAccessEntrace?.callJs(it.script)
                }
            }
        }
    }
}
