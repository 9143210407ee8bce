/*
 * Shows News2.ListBean items in one row layout with a cover, title and time line. Assigning data
 * calls onDataChanged, and tapping a row opens NewsDetailActivity with the item's categoryId,
 * title and content.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.News2
import com.velvera.live.main.home.news.NewsDetailActivity

class NewsListAdapter2 : BaseAdapter<BaseViewHolder>() {

    init {
        setOnItemClickListener { view: View, position: Int ->
            data?.getOrNull(position)?.apply {
                // Unlike NewsListAdapter, this passes categoryId as the id and forwards the item's
                // own content.
                NewsDetailActivity.start(view.context, this.categoryId, this.title, this.content)
            }
        }
    }

    /**
     * The layout id doubles as the view type, and onCreateViewHolder inflates that same id.
     */
    override fun getItemViewType(position: Int) = R.layout.item_home_news_left

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data?.size ?: 0

    var data: List<News2.ListBean>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            val ivCover = holder.getImageView(R.id.ivCover)
            ivCover.load(this.imgUrl)
            val tvName = holder.getTextView(R.id.tvName)
            tvName.text = this.title

            val tvTime = holder.getTextView(R.id.tvTime)
            // The date is followed by a space and the localized publishment string.
            tvTime.text = "${this.createdDate} ${getString(R.string.publishment)}"
        }
    }
}
