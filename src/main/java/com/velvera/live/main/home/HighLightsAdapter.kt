/*
 * Flattens a list of recommendation groups into one list of highlight lives and shows each one as
 * a card. Tapping a card opens the room for that live. Setting data filters the groups and assigns
 * liveData, and the liveData setter redraws the list, so callers can set either property.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.entity.Recommend
import com.velvera.live.room.RoomActivity

class HighLightsAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<Recommend?>? = null
        set(value) {
            // Null groups, null inner lists and null lives are skipped. A null value gives an
            // empty list rather than null, so the item count drops to 0. Example: groups [A(type
            // 3), B(type 1)] and [C(type 3)] give liveData [A, C].
            val lives = ArrayList<Live>()
            value?.forEach { recommend ->
                recommend?.list?.forEach { live ->
                    if (live != null && live.liveType == 3) // 精彩集锦的liveType为3
                        lives += live
                }
            }
            field = value
            liveData = lives
        }

    var liveData: List<Live>? = null
        set(value) {
            field = value
            // Each assignment rebinds every row, without any diffing.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_home_live_highlights, this)
    }

    /**
     * The count comes from the filtered lives, not from the raw groups in data.
     */
    override fun getItemCount() = liveData?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no live leaves the holder as it was.
        liveData?.getOrNull(position)?.let { live ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvAnchor).text = live.nickName
            holder.getImageView(R.id.ivCover).apply {
                load(live.cover)
            }
            holder.getView(R.id.ivRecommend).visibility = if (live.recommend) View.VISIBLE else View.GONE
            // An empty nickname hides the whole anchor row, including the portrait.
            if (live.nickName!!.isNotEmpty()) {
                visible(holder.getView(R.id.anchorView))
                holder.getImageView(R.id.anchorHead).apply {
                    load(live.portrait)
                }
                ImageLoadUtil.loadRoundImage(holder.getImageView(R.id.anchorHead), live.portrait, getDimen(R.dimen.dp16))
            } else {
                gone(holder.getView(R.id.anchorView))
            }
            holder.getTextView(R.id.tvStatus).apply {
                text = live.heat.toString()
            }
            holder.getTextView(R.id.tvName).text = live.title
        }
    }

    init {
        // The live is looked up when the click happens, so it is whatever sits at that position in
        // the current liveData. Out of range, null is passed to start.
        setOnItemClickListener { view, pos ->
            val bean = liveData?.getOrNull(pos)
            RoomActivity.start(view.context, bean)
        }
    }
}
