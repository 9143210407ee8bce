/*
 * Wraps a LiveAdapter in a BaseHeaderAdapter for the playback list, returning layout_no_live as
 * its empty layout while the header and load-more hooks bind nothing.
 */
package com.velvera.live.main.home.playback

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class PlaybackAdapter : BaseHeaderAdapter<LiveAdapter>(LiveAdapter()) {
    override fun getHeaderLayout(): Int = 0

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
    }

    override fun getEmptyLayout(): Int = R.layout.layout_no_live

    override fun bindMore(holder: BaseAdapter.BaseViewHolder?) {

    }
}
