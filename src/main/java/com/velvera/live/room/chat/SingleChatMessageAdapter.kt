/*
 * Wraps the library message-list adapter so that, on event types 0 and 2, messages that
 * GlobalViewModel.isOutOfDate reports as stale are removed from the provider's list before the
 * view refreshes. A local loading flag drives the header row's loading indicator. The flag starts
 * true, any data-source notification clears it, and showLoading sets it again.
 */
package com.velvera.live.room.chat

import com.solrenor.lib.entity.Message
import com.solrenor.lib.ui.IChatProvider
import com.solrenor.lib.ui.adapter.MessageListAdapter
import com.solrenor.lib.ui.holder.MessageHeaderHolder
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.api.GlobalViewModel

class SingleChatMessageAdapter : MessageListAdapter() {

    /**
     * Holds the provider's data source list so stale entries can be removed from it; while null
     * (before setDataSource, or with a null provider), the removals are skipped.
     */
    private var data: MutableList<Message>? = null
    /**
     * Starts true so the header shows loading until the first data-source notification arrives.
     */
    private var loading = true

    override fun setDataSource(provider: IChatProvider?) {
        data = provider?.dataSource
        super.setDataSource(provider)
    }

    /**
     * Every event clears loading. Event 0 filters and then defers to the superclass. Event 2
     * filters and then rebinds everything instead of using the superclass handling.
     */
    override fun notifyDataSourceChanged(eventType: Int, info: Int) {
        loading = false
        when (eventType) {
            0 -> {
                data?.removeAll { GlobalViewModel.isOutOfDate(it.msgtime) }
                super.notifyDataSourceChanged(eventType, info)
            }
            2 -> {
                data?.removeAll { GlobalViewModel.isOutOfDate(it.msgtime) }
                notifyDataSetChanged()
            }
            else -> super.notifyDataSourceChanged(eventType, info)
        }
    }

    /**
     * Only acts when not already loading, so repeated calls refresh row 0 once.
     */
    override fun showLoading() {
        if (!loading) {
            loading = true
            notifyItemChanged(0)
        }
    }

    /**
     * Runs after the superclass bind, so the loading status set on the -99 header holder is
     * applied last.
     */
    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (getItemViewType(position)) {
            -99 -> {
                (holder as MessageHeaderHolder).setLoadingStatus(loading)
            }
        }
    }

}
