/*
 * Plugs IndexDetailSfAdapter and its header layout into IndexDetailFragment; the lazy field keeps
 * one adapter per fragment.
 */
package com.velvera.live.match.index

import com.velvera.live.R

class IndexDetailSfFragment : IndexDetailFragment() {

    private val adapter: IndexDetailSfAdapter by lazy { IndexDetailSfAdapter() }


    override val tableTabResId: Int
        get() = R.layout.item_match_index_basktball_tab_h_sf

    override val indexAdapter: IndexDetailAdapter
        get() = adapter

}
