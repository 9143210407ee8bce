package com.velvera.live.main.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velvera.live.R
import com.velvera.live.api.WebUtil
import com.velvera.live.widget.WebFragment

/**
 * The home page of the web version of the app (setting "WebAPP"): the web app's page at [path],
 * in a WebFragment.
 */
open class HomeWebFragment : Fragment(R.layout.fragment_live_web) {
    /** The web app's route, "" for its home. */
    open val path = ""

    private val web by lazy { WebFragment() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction().replace(R.id.liveWebContainer, web).commit()
    }

    override fun onResume() {
        super.onResume()
        if (web.webUrl == null) web.load(WebUtil.getUrl(path))
    }
}
