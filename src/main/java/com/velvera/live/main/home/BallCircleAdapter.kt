/*
 * Builds the ball circle list: a header with a looping banner, page dots and a hot section,
 * followed by post rows with up to three thumbnails. bindHeader captures the header views and
 * wires the banner, dots and hot items together. setBannerData and setHotData then fill those
 * views, skipping view updates while the views are still null. Rows come from the inner Adapter,
 * and callers patch a row's like state with updateBall.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.base.widget.DotsView
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallBanner
import com.velvera.live.entity.BallCircle
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import com.velvera.live.widget.BallHot
import com.velvera.live.widget.BallHotLayout

class BallCircleAdapter : BaseHeaderAdapter<BallCircleAdapter.Adapter>(Adapter()) {

    private val ballBannerAdapter by lazy { BallCircleBannerAdapter() }

    private var ballBanner: ViewPager2? = null
    private var ballDotsLayout: DotsView? = null
    private var bannerLayout: View? = null
    private var hotLayout: View? = null
    private var ballHotLayout: BallHotLayout? = null

    /**
     * Serves only as a record that hot data has arrived: once it is non-empty, later null or empty
     * calls leave the section visible.
     */
    private var hotList: MutableList<BallHot> = ArrayList()

    fun setBannerData(data: List<BallBanner>?) {
        // Hides the banner only for null input while nothing is shown yet; an empty list falls
        // through to the next check and returns without touching visibility.
        if (data == null && ballBannerAdapter.data.isNullOrEmpty()) {
            bannerLayout?.gone()
            return
        }
        if (data.isNullOrEmpty())
            return
        bannerLayout?.visible()
        // Before bindHeader runs, the view fields are null, so visibility and dots are skipped,
        // but the adapter still keeps the list.
        ballBannerAdapter.data = data
        ballDotsLayout?.run {
            setDots(data.size)
            select(0)
        }
    }

    fun setHotData(data: List<BallHot>?) {
        if (data.isNullOrEmpty() && hotList.isNullOrEmpty()) {
            hotLayout?.gone()
            return
        }
        if (data.isNullOrEmpty()) {
            return
        }
        hotLayout?.visible()
        // Each call appends to hotList, while ballHotLayout receives only this call's items.
        hotList.addAll(data)
        ballHotLayout?.setData(data, getColor(R.color._919191), 10)
    }

    override fun getHeaderLayout(): Int {
        return R.layout.fragment_home_ball_circle_header
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.run {
            ballBanner = getView(R.id.ballBanner) as ViewPager2
            ballDotsLayout = getView(R.id.ballDotsLayout) as DotsView
            bannerLayout = getView(R.id.bannerLayout)
            hotLayout = getView(R.id.hotLayout)
            ballHotLayout = getView(R.id.ballHotLayout) as BallHotLayout
            ballBanner?.run {
                adapter = ballBannerAdapter
                // Tapping a dot jumps, without animation, to the raw position equal to the dot
                // index.
                ballDotsLayout!!.setDotListener {
                    ballBanner!!.setCurrentItem(it, false)
                }
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        ballBannerAdapter.data?.size?.run {
                            // Maps the endless banner position back onto the dots; for example,
                            // with 3 banners, page 7 selects dot 1.
                            val index = position % this
                            ballDotsLayout!!.select(index)
                        }
                    }
                })
            }
            // Opens the detail screen for the tapped hot item's bid.
            ballHotLayout!!.setOnItemListener { view, item -> BallCircleDetail.start(view.context, item.bid) }
        }
    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * Used as both the width and the height of every thumbnail at bind time; changing it does
         * not rebind rows already shown.
         */
        var imgWidth: Int = 0
            set(value) {
                field = value
            }
        var data: MutableList<BallCircle>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_ball_circle, this)
        }

        /**
         * Rows with no item at this position are left as they were.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.run {
                holder.setOnClickListener()
                val imgGood = holder.getImageView(R.id.imgGood)
                imgGood.loadRound(cover, 0, getDimen(R.dimen.dp15))
                holder.getTextView(R.id.tvName).text = name
                holder.getTextView(R.id.ivTitle).text = title
                holder.getTextView(R.id.tvLikes).text = likes.toString()
                holder.getTextView(R.id.tvTime).text = time
                holder.getTextView(R.id.tvShare).text = comment_num.toString()
                holder.getTextView(R.id.tvTimePub).text = tag.toString()
                val allImgVIews = ArrayList<ImageView>()
                allImgVIews.add(holder.getImageView(R.id.img1))
                allImgVIews.add(holder.getImageView(R.id.img2))
                allImgVIews.add(holder.getImageView(R.id.img3))
                // All three slots are hidden first because recycled rows may still show a previous
                // post's images; for example, a post with two images leaves img3 invisible.
                for (v in allImgVIews) {
                    v.invisible()
                }
                // Images beyond the third are ignored.
                imgs.forEachIndexed { index, image ->
                    if (index < allImgVIews.size) {
                        allImgVIews[index].visible()
                        allImgVIews[index].load(image)
                        val layoutParams = allImgVIews[index].layoutParams
                        layoutParams.width = imgWidth
                        layoutParams.height = imgWidth
                        allImgVIews[index].layoutParams = layoutParams
                    }
                }
                // Asks the grid to lay out again after the thumbnail sizes change.
                holder.getView(R.id.gridView).requestLayout()
                if (is_zan == 1) {
                    holder.getImageView(R.id.imgLike).setImageResource(R.mipmap.dianzan2)
                } else {
                    holder.getImageView(R.id.imgLike).setImageResource(R.mipmap.dianzan1)
                }

                // While the server config is not loaded, the comment area keeps whatever
                // visibility the recycled row had.
                GlobalViewModel.serverConfig.value?.run {
                    if (ball_news_comment == 1) {
                        holder.getView(R.id.commentLayout).visible()
                    } else {
                        holder.getView(R.id.commentLayout).gone()
                    }
                }

                holder.addOnChildClickListener(R.id.imgLike)
                holder.addOnChildClickListener(R.id.tvShare)
            }
        }

        /**
         * Changes likes and is_zan on the stored item in place and redraws just that row; nothing
         * happens while data is null.
         */
        fun updateBall(position: Int, likes: Int, isZan: Int) {
            data?.run {
                get(position)?.likes = likes
                get(position)?.is_zan = isZan
                onItemDataChanged(position)
            }
        }
    }
}
