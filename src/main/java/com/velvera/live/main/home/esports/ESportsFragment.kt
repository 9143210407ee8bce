/*
 * Shows the fragment_esports layout in a RefreshFragment backed by LiveListViewModel; newInstance
 * takes no arguments and content setup only calls the base class.
 */
package com.velvera.live.main.home.esports

import android.view.View
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.main.home.list.LiveListViewModel

class ESportsFragment : RefreshFragment<LiveListViewModel>() {
    companion object {
        fun newInstance() = ESportsFragment()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_esports
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
    }
}
