/*
 * Shows a ball circle post as the list header and its discussion entries as the rows beneath it.
 * The outer header adapter caches the header's views when the header is bound and fills them from
 * ballCircle. Both the ballCircle setter and bindHeader call updateBallHeader, so the post appears
 * whichever of the two happens first. showDiscuss decides whether the discussion section and the
 * empty layout are used. The nested Adapter holds the discussion rows and can redraw a single row
 * after its like changes.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.lib.activity.PhotoPagerActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.App
import com.velvera.base.util.ScreenUtil
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.widget.AdjustImageView

class BallCircleDetailAdapter : BaseHeaderAdapter<BallCircleDetailAdapter.Adapter>(Adapter()) {

    /**
     * Header view references stay null until bindHeader runs; updateBallHeader takes a non-null
     * tvTitle as the sign that all of them are set.
     */
    private var tvTitle: TextView? = null
    private var tvName: TextView? = null
    private var tvTime: TextView? = null
    private var tvContent: TextView? = null
    private var imgList: LinearLayout? = null
    private var imgHead: ImageView? = null
    private var mCtx: Context? = null
    var discussLayout: LinearLayout? = null

    /**
     * Assigning a post redraws the header at once if it is already bound; otherwise the value
     * waits for bindHeader.
     */
    var ballCircle: BallCircle? = null
        set(value) {
            field = value
            updateBallHeader()
        }

    /**
     * Read only in updateBallHeader and getEmptyLayout, so a change takes effect on the next
     * header refresh or empty-layout lookup.
     */
    var showDiscuss = true

    private fun updateBallHeader() {
        if (tvTitle != null) ballCircle?.let { c ->
            tvTitle!!.text = c.title
            tvName!!.text = c.name
            imgHead!!.loadRound(c.cover, R.mipmap.default_head, getDimen(R.dimen.dp15))
            tvTime!!.text = c.time + getString(R.string.publishment)
            tvContent!!.setText(App.applyLetterSpacing(c.content, 8), TextView.BufferType.SPANNABLE)
            // Old image views are removed first so a repeated refresh rebuilds the pictures
            // instead of appending a second copy.
            imgList!!.removeAllViews()
            c.imgs.forEachIndexed { index, i ->
                val img: AdjustImageView = AdjustImageView(mCtx!!)
                img.maxWidth = ScreenUtil.getScreenWidth(mCtx)
                img.adjustViewBounds = true
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                img.setPadding(getDimen(R.dimen.dp12), getDimen(R.dimen.dp12), getDimen(R.dimen.dp12), 0)
                img.loadImage(i)
                img.setOnClickListener {
                    // Reads the current ballCircle when tapped, not the one captured here; with
                    // three images, tapping the second opens the pager at index 1.
                    PhotoPagerActivity.start(ballCircle!!.imgs, index)
                }
                imgList!!.addView(img)
            }
        }
        // Runs even when no post is set, so the discussion section follows showDiscuss as soon as
        // the header is bound.
        if (showDiscuss) {
            discussLayout?.visible()
        } else {
            discussLayout?.gone()
        }
    }

    override fun getHeaderLayout() = R.layout.activity_ballcircle_detail_header

    /**
     * When discussions are hidden this returns 0 instead of the empty layout, the same flag that
     * hides discussLayout in the header.
     */
    override fun getEmptyLayout() = if (showDiscuss) R.layout.activity_ballcircle_detail_empty else 0

    override fun getFooterLayout() = R.layout.activity_ballcircle_detail_footer

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.let { h ->
            tvTitle = h.getTextView(R.id.tvTitle)
            tvName = h.getTextView(R.id.tvName)
            tvTime = h.getTextView(R.id.tvTime)
            tvContent = h.getTextView(R.id.tvContent)
            imgList = h.getView(R.id.imgList) as LinearLayout
            imgHead = h.getImageView(R.id.imgHead)
            discussLayout = h.getView(R.id.discussLayout) as LinearLayout
            mCtx = h.context
            // Filling right after caching the views covers a post that was assigned before the
            // header existed.
            updateBallHeader()
        }
    }


    /**
     * Rows for the discussion entries; a null list counts as zero rows.
     */
    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        var data: MutableList<BallCircleDiscuss>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Copies only the like count and like flag into the stored entry, then refreshes that one
         * position; if data is null nothing is copied but the row is still refreshed.
         */
        fun updateDiscuss(discuss: BallCircleDiscuss, position: Int) {
            data?.get(position)?.let {
                it.zan = discuss.zan
                it.is_zan = discuss.is_zan
            }
            onItemDataChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_ball_circle_discuss, this)
        }

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            // getOrNull leaves the row unbound for a position past the end of data.
            data?.getOrNull(position)?.let { b ->
                holder.setOnClickListener()
                holder.getImageView(R.id.imgHead).loadRound(b.head, 0, getDimen(R.dimen.dp15))
                holder.getTextView(R.id.tvName).text = b.name
                holder.getTextView(R.id.tvTime).text = b.time
                holder.getTextView(R.id.tvContent).text = b.content
                // The reply card appears only for a positive reply count; for 3 it shows "3"
                // followed by the answer-count string.
                if (b.comment_num > 0) {
                    holder.getView(R.id.cardDiscuss).visible()
                    holder.getTextView(R.id.tvNumDiscuss).text = b.comment_num.toString() + getString(R.string.awserNum)
                } else {
                    holder.getView(R.id.cardDiscuss).gone()
                }
                // Only is_zan equal to 1 shows the liked icon; any other value shows the unliked
                // one.
                if (b.is_zan == 1) {
                    holder.getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan2)
                } else {
                    holder.getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan1)
                }
                holder.getTextView(R.id.tvNum).text = b.zan.toString()
                // Registers the like icon for child clicks so a tap on it reaches the item-child
                // click listener with this row's position.
                holder.addOnChildClickListener(R.id.imgZan)
            }
        }
    }
}
