package com.velvera.live.main.home.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid under a header adapter: the header and the last (loading, empty or footer) row take a
 * whole row, so the grid's items start on a row of their own.
 */
class OffsetGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    private var recyclerView: RecyclerView? = null

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (recyclerView?.adapter?.getItemViewType(position) in FULL_ROW) spanCount else 1
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    companion object {
        /** The view types of a header adapter's header and last row. */
        private val FULL_ROW = setOf(26214, 26215)
    }
}
