/*
 * Feeds a ViewPager with one full-size, centre-cropped ImageView per banner. Glide loads each
 * image from cover_app, or from cover when cover_app is null, and a tap calls the banner's jump
 * with the view's context. setData swaps the list and notifies the pager. getItemPosition is what
 * makes existing pages be rebuilt instead of kept.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.velvera.live.entity.Banner

/**
 * The pages of the home banner: one cover image a banner; a tap follows the banner's jump.
 */
class BannerAdapter : PagerAdapter() {
    private var banners: List<Banner>? = null

    val data: List<Banner>?
        get() = banners

    fun setData(list: List<Banner>?) {
        banners = list
        notifyDataSetChanged()
    }

    override fun getCount() = banners?.size ?: 0

    /**
     * The key object for each page is the ImageView itself, since instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager only asks for positions below getCount, and getCount is 0 while banners is
        // null.
        val banner = banners!![position]
        val image = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { banner.jump(it.context) }
        }
        Glide.with(image).load(banner.cover_app ?: banner.cover).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** Pages are rebuilt when the banners change. */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
