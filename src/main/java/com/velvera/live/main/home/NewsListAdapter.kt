/*
 * Shows News1 items in a list that alternates two row layouts, optionally capped at max rows.
 * Assigning data refreshes the whole list, binding fills each row's cover and title, and tapping a
 * row opens NewsDetailActivity with that item's id and title.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.News1
import com.velvera.live.main.home.news.NewsDetailActivity

class NewsListAdapter(private val max: Int = -1) : BaseAdapter<BaseViewHolder>() {

    init {
        setOnItemClickListener { view: View, position: Int ->
            data?.getOrNull(position)?.apply {
                // Content is passed as an empty string, so the detail screen gets only the id and
                // title from this list.
                NewsDetailActivity.start(view.context, this.id, this.title, "")
            }
        }
    }

    // Alternate left and right layouts
    override fun getItemViewType(position: Int) =
        if (position % 2 == 0) R.layout.item_home_news_left else R.layout.item_home_news_right

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(viewType, this)

    /**
     * Caps the count only when max is positive: with max = 3 and 10 items it reports 3, while the
     * default -1 (or 0) reports all 10.
     */
    override fun getItemCount(): Int {
        val size = data?.size ?: 0
        if (max > 0) {
            return Math.min(size, max)
        }
        return size
    }

    var data: List<News1>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            val ivCover = holder.getImageView(R.id.ivCover)
            ivCover.load(this.cover)
            val tvName = holder.getTextView(R.id.tvName)
            tvName.text = this.title
        }
    }
}
