/*
 * Shows one discussion as a header with its replies listed below it. The outer adapter supplies
 * the header and empty layouts and binds the header from ballDiscuss, while the nested Adapter
 * binds each reply from its data list. Header views are looked up once in bindHeader and kept in
 * fields, so updateBallHeader has no effect until the header has been bound; setting ballDiscuss
 * earlier only stores it until that first bind. Like taps on the header are handled here, while
 * taps on a reply's like icon are reported as child clicks and applied back through updateDiscuss.
 */
package com.velvera.live.main.home.ballcircle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BallCircleDiscuss

class BallCircleDiscussListAdapter :
    BaseHeaderAdapter<BallCircleDiscussListAdapter.Adapter>(Adapter()) {

    /**
     * Binds the reply rows; the list is replaced as a whole, and each assignment calls
     * onDataChanged.
     */
    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        var data: List<BallCircleDiscuss>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_ball_circle_discuss, this)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A null list or a position past its end leaves the row unbound instead of throwing.
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()

                holder.getImageView(R.id.imgHead).let { iv ->
                    iv.loadRound(it.head, 0, getDimen(R.dimen.dp15))
                }

                holder.getTextView(R.id.tvName).text = it.name

                holder.getTextView(R.id.tvTime).text = it.time

                holder.getTextView(R.id.tvContent).text = it.content

                // The reply-count card appears only for a positive count, e.g. 3 becomes "3"
                // followed by the awserNum string; zero or a negative count hides it.
                if (it.comment_num > 0) {
                    holder.getView(R.id.cardDiscuss).visible()
                    holder.getTextView(R.id.tvNumDiscuss).text =
                        it.comment_num.toString() + getString(R.string.awserNum)
                } else {
                    holder.getView(R.id.cardDiscuss).gone()
                }

                if (it.is_zan == 1) {
                    holder.getImageView(R.id.imgZan)?.setImageResource(R.mipmap.dianzan2)
                } else {
                    holder.getImageView(R.id.imgZan)?.setImageResource(R.mipmap.dianzan1)
                }
                holder.getTextView(R.id.tvNum)?.text = it.zan.toString()
                // Registers the like icon so that a tap on it is delivered as a child click rather
                // than as the row click set above.
                holder.addOnChildClickListener(R.id.imgZan)
            }
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        /**
         * Copies only the like count and like state into the existing item, leaving its other
         * fields alone, then refreshes just that row; position must be a valid index into data.
         */
        fun updateDiscuss(discuss: BallCircleDiscuss, position: Int) {
            data?.get(position)?.let {
                it.zan = discuss.zan
                it.is_zan = discuss.is_zan
            }
            onItemDataChanged(position)
        }
    }

    /**
     * bindHeader caches the header views here, and they stay null until then.
     */
    private var imgHead: ImageView? = null
    private var tvName: TextView? = null
    private var tvTime: TextView? = null
    private var tvContent: TextView? = null
    private var tvNum: TextView? = null
    private var tvNumDiscuss: TextView? = null
    private var cardDiscuss: View? = null

    var ballDiscuss: BallCircleDiscuss? = null
        set(value) {
            field = value
            updateBallHeader()
        }

    private var imgZan: ImageView? = null

    /**
     * Called with position 0 after a header like tap has already changed ballDiscuss.
     */
    var zanClickListener : BaseAdapter.OnItemClickListener? = null

    override fun getHeaderLayout(): Int {
        return R.layout.item_ball_circle_discuss_header
    }

    override fun getEmptyLayout(): Int {
        return R.layout.activity_ballcircle_detail_empty
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.apply {
            tvNumDiscuss = getTextView(R.id.tvNumDiscuss)
            tvName = getTextView(R.id.tvName)
            tvTime = getTextView(R.id.tvTime)
            tvContent  = getTextView(R.id.tvContent)
            imgHead = getImageView(R.id.imgHead)
            tvNum = getTextView(R.id.tvNum)
            cardDiscuss = getView(R.id.cardDiscuss)
            // The header hides the reply-count card whatever ballDiscuss holds.
            cardDiscuss?.gone()
            imgZan = getImageView(R.id.imgZan)
            updateBallHeader()
            // Toggles the like locally before notifying the listener: a count of 5 with is_zan 0
            // becomes 6 with is_zan 1, and a second tap returns it to 5 and 0; the header is then
            // redrawn.
            imgZan!!.setOnClickListener {
                if (ballDiscuss?.is_zan == 0) {
                    ballDiscuss?.zan = ballDiscuss?.zan!! + 1
                    ballDiscuss?.is_zan = 1
                } else {
                    ballDiscuss?.zan = ballDiscuss?.zan!! - 1
                    ballDiscuss?.is_zan = 0
                }
                zanClickListener?.onItemClick(it, 0)
                updateBallHeader()
            }
        }
    }

    private fun updateBallHeader() {
        ballDiscuss?.let {
            tvName?.text = it.name
            tvContent?.text = it.content
            tvNum?.text = it.zan.toString() + ""
            tvTime?.text = it.time
            imgHead?.apply {
                this.loadRound(it.head, 0, getDimen(R.dimen.dp15))
            }
            if (imgZan != null) {
                if (it.is_zan == 1) {
                    imgZan?.setImageResource(R.mipmap.dianzan2)
                } else {
                    imgZan?.setImageResource(R.mipmap.dianzan1)
                }
            }
        }
    }
}
