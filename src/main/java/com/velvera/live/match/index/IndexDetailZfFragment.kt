/*
 * Plugs the zf row adapter and its header layout into the shared index detail fragment.
 */
package com.velvera.live.match.index

import com.velvera.live.R

class IndexDetailZfFragment : IndexDetailFragment() {

    override val tableTabResId: Int get() = R.layout.item_match_index_basktball_tab_h_zf

    /**
     * Created on first access and reused afterwards.
     */
    private val adapter by lazy { IndexDetailZfAdapter() }
    override val indexAdapter: IndexDetailAdapter get() = adapter

}
