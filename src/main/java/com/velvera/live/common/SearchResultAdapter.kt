package com.velvera.live.common

import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R

/**
 * A list of search results that says so when a search finds nothing.
 */
class SearchResultAdapter<A : BaseAdapter<BaseAdapter.BaseViewHolder>>(adapter: A) : EmptyAdapter<A>(adapter) {
    override fun getTip(): Int = R.string.live_no_search_result
}
