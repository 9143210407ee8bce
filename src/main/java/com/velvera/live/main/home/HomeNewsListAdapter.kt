/*
 * Lists news items, optionally capped at max rows, and opens the detail screen for a tapped item.
 * The only view type is the item layout id, which onCreateViewHolder inflates directly. Setting
 * data redraws the whole list.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getString
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.News2
import com.velvera.live.main.home.news.NewsDetailActivity

/**
 * A max of zero or less means no cap. For example, max 3 with 10 items shows 3 rows.
 */
class HomeNewsListAdapter(private val max: Int = -1) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<News2.ListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The layout resource id serves as the view type, so no mapping is needed at creation.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_home_new_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        data?.let {
            return if (max > 0) {
                it.size.coerceAtMost(max)
            } else {
                it.size
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivCover).load(it.imgUrl)
            holder.getTextView(R.id.tvName).text = it.title
            holder.getTextView(R.id.tvTime).text = "${it.createdDate} ${getString(R.string.publishment)}"
            // The divider is hidden only for the last element of the full data, not the last shown
            // row. With max 3 and 10 items, the third row still shows its line.
            if (data?.size == position + 1) {
                invisible(holder.getView(R.id.line))
            } else {
                visible(holder.getView(R.id.line))
            }
        }
    }

    init {
        setOnItemClickListener { view, position ->
            data?.getOrNull(position)?.let {
                NewsDetailActivity.start(
                    view.context,
                    it.categoryId,
                    it.title,
                    it.content
                )
            }
        }
    }
}
