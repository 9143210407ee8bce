/*
 * Supplies the pages of the looping image banner in the ball circle header, mapping each adapter
 * position onto the banner list by modulo so the list repeats indefinitely.
 */
package com.velvera.live.main.home

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.BallBanner
import com.velvera.live.main.home.ballcircle.BallCircleDetail

class BallCircleBannerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<BallBanner>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener { view, i ->
            data?.run {
                // Uses the same modulo wrap as binding; for example, with 4 banners, position 9
                // opens banner 1, and banners whose bid is 0 open nothing.
                val bean = get(i % size)
                if (bean != null && bean.bid != 0) {
                    BallCircleDetail.start(view.context, bean.bid)
                }
            }
        }
    }

    // Practically endless so the banner can loop; positions are wrapped by data size
    override fun getItemCount(): Int {
        return data?.run {
                // A null or empty list yields 0 pages, so the modulo in binding and clicks never
                // divides by zero.
                takeIf { this.isNotEmpty() }?.let { Int.MAX_VALUE }
            } ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ball_circle_banner, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.run {
            getOrNull(position % size)?.run {
                holder.setOnClickListener()
                holder.getImageView(R.id.ivBanner).loadRound(img,0,getDimen(R.dimen.dp10))
            }
        }
    }

}
