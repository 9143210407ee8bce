/*
 * Wraps a LiveAdapter in BaseHeaderAdapter, shows layout_no_live when it is empty, and binds
 * nothing for the header or load-more rows; the view model is only held as a public property.
 */
package com.velvera.live.main.home.list

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.live.R
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.home.LiveAdapter

class LiveListAdapter(
    val subscribeAnchorViewModel: SubscribeAnchorViewModel,
) : BaseHeaderAdapter<LiveAdapter>(
    adapter = LiveAdapter()
) {
    /**
     * A zero id supplies no header layout.
     */
    override fun getHeaderLayout(): Int = 0

    override fun getEmptyLayout(): Int = R.layout.layout_no_live

    override fun bindMore(holder: BaseAdapter.BaseViewHolder?) {
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
    }
}
