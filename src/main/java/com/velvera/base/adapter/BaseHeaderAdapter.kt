package com.velvera.base.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.R
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

/**
 * Wraps [adapter] with a header row ([getHeaderLayout], 0 for none) and a last "more" row: the
 * loading row while a page loads, else the empty layout when [adapter] has no rows, else the footer.
 * Binding the loading row after [finishLoadMore] (true) asks the load-more listener for a page.
 */
abstract class BaseHeaderAdapter<A : BaseAdapter<BaseAdapter.BaseViewHolder>>(val adapter: A) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private var loading = false
    private var hasMore = false
    private var loadMoreListener: (() -> Unit)? = null

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + headerCount(), itemCount)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    abstract fun getHeaderLayout(): Int

    abstract fun bindHeader(holder: BaseViewHolder?)

    /** Shown in the more row once loading ends with [adapter] empty; 0 for none. */
    open fun getEmptyLayout(): Int = 0

    /** Shown in the more row once loading ends with rows; 0 for none. */
    open fun getFooterLayout(): Int = 0

    /** Binds the more row, whichever layout it shows. */
    open fun bindMore(holder: BaseViewHolder?) {
        holder?.itemView?.findViewById<TextView>(R.id.tv_refresh)?.apply { if (hasMore) gone() else visible() }
        holder?.itemView?.findViewById<TextView>(R.id.tv_load_more)?.apply { if (hasMore) visible() else gone() }
    }

    fun setLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    /** Shows the loading row before a request. */
    fun startLoading() {
        loading = true
        hasMore = false
        notifyDataSetChanged()
    }

    /** Ends loading; with [hasMore] the loading row stays and asks for the next page when shown. */
    fun finishLoadMore(hasMore: Boolean) {
        loading = false
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    override fun onItemDataChanged(position: Int) = adapter.onItemDataChanged(position)

    /** Item clicks set here are those of [adapter]'s rows, at their positions in its data. */
    override fun setOnItemClickListener(listener: BaseAdapter.OnItemClickListener?) = adapter.setOnItemClickListener(listener)

    private fun headerCount() = if (getHeaderLayout() != 0) 1 else 0

    /** The more row's view type: one per layout, as the row's layout changes with the state. */
    private fun moreType(): Int = when {
        loading || hasMore -> TYPE_LOADING
        adapter.itemCount == 0 -> if (getEmptyLayout() != 0) TYPE_EMPTY else 0
        else -> if (getFooterLayout() != 0) TYPE_FOOTER else 0
    }

    override fun getItemCount(): Int =
        headerCount() + adapter.itemCount + if (moreType() != 0) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> TYPE_HEADER
        position - headerCount() < adapter.itemCount -> adapter.getItemViewType(position - headerCount())
        else -> moreType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        TYPE_HEADER -> parent.newBaseViewHolder(getHeaderLayout(), this)
        TYPE_LOADING -> parent.newBaseViewHolder(R.layout.layout_defaul_refresh, this)
        TYPE_EMPTY -> parent.newBaseViewHolder(getEmptyLayout(), this)
        TYPE_FOOTER -> parent.newBaseViewHolder(getFooterLayout(), this)
        else -> adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        adapter.positionOffset = headerCount()
        when (holder.itemViewType) {
            TYPE_HEADER -> bindHeader(holder)
            TYPE_LOADING, TYPE_EMPTY, TYPE_FOOTER -> {
                bindMore(holder)
                if (hasMore) {
                    hasMore = false
                    loading = true
                    loadMoreListener?.invoke()
                }
            }
            else -> adapter.onBindViewHolder(holder, position - headerCount())
        }
    }

    companion object {
        /** The header's view type, which the grids' span lookups give the whole row (AnchorFragment, OffsetGridLayoutManager). */
        private const val TYPE_HEADER = 26214
        private const val TYPE_LOADING = Int.MIN_VALUE + 1
        private const val TYPE_EMPTY = Int.MIN_VALUE + 2
        private const val TYPE_FOOTER = Int.MIN_VALUE + 3
    }
}
