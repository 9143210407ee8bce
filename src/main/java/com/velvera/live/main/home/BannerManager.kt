/*
 * Auto-advances one bound ViewPager2 banner every three seconds, wrapping from the last page to
 * the first. The singleton holds the pager. bindBanner registers a page-change callback and
 * schedules the first step. Returning to idle schedules the next step, and a drag or settle
 * cancels pending ones. unbind stops the handler and drops the pager reference.
 */
package com.velvera.live.main.home

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2

object BannerManager {
    private const val SCROLL_DURATION = 3000L
    private var viewPager2: ViewPager2? = null
    private val handler by lazy { Handler() }
    private val scroll by lazy {
        Runnable {
            viewPager2?.apply {
                // Requires the pager's adapter to be a BannerAdapter; any other adapter type makes
                // this cast throw.
                val count = (adapter as BannerAdapter)?.data?.size
                // Nothing happens while the adapter has no data
                if (count != null) {
                    // Wraps around: with 4 pages, item 3 goes to 0 and item 1 goes to 2.
                    if (currentItem + 1 >= count) {
                        setCurrentItem(0)
                    } else {
                        setCurrentItem(currentItem + 1)
                    }
                }
            }
        }
    }

    private val onPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    startScroll()
                } else {
                    // Passing null removes every pending post on this handler, so a user drag
                    // never races a scheduled step.
                    handler.removeCallbacksAndMessages(null)
                }
            }
        }
    }

    fun bindBanner(viewPager2: ViewPager2) {
        BannerManager.viewPager2 = viewPager2
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        startScroll()
    }

    fun unbind() {
        handler.removeCallbacksAndMessages(null)
        viewPager2?.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager2 = null
    }

    private fun startScroll() {
        // The runnable does not repost itself; the next step is scheduled when the scroll it
        // starts settles back to idle.
        handler.postDelayed(scroll, SCROLL_DURATION)
    }
}
