/*
 * Plugs IndexDetailRfAdapter and its header layout into IndexDetailFragment; the lazy field keeps
 * one adapter per fragment.
 */
package com.velvera.live.match.index

import com.velvera.live.R

class IndexDetailRfFragment : IndexDetailFragment() {

    private val adapter: IndexDetailRfAdapter by lazy { IndexDetailRfAdapter() }


    override val tableTabResId: Int
        get() = R.layout.item_match_index_basktball_tab_h_rf

    override val indexAdapter: IndexDetailAdapter
        get() = adapter

}
