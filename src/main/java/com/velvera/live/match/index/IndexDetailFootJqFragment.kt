/*
 * Supplies the shared index fragment with its header layout and a lazily created adapter, which is
 * returned on every access.
 */
package com.velvera.live.match.index

import com.velvera.live.R

/**
 * @Description ：指数列表
 */

class IndexDetailFootJqFragment : IndexDetailFragment() {

    private val adapter by lazy { IndexDetailFootJqAdapter() }

    override val tableTabResId: Int get() {
      return  R.layout.item_match_index_football_tab_h_d_jq
    }

    override val indexAdapter: IndexDetailAdapter get() {
       return adapter
    }
}
