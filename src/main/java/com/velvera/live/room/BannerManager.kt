/*
 * Auto-advances one bound ViewPager2 on the main thread every three seconds. bindBanner stores the
 * pager, registers the page-change callback and posts the first tick. Each tick moves to the next
 * page or wraps to page 0, and when that scroll settles to idle the callback posts the next tick.
 * Any drag or settling cancels the pending ticks, and unbind removes them and drops the pager
 * reference.
 */
package com.velvera.live.room

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2

object BannerManager {

    /**
     * Delay in milliseconds between two automatic page changes.
     */
    private const val SCROLL_DURATION = 3000L
    private var viewPager2: ViewPager2? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val scroll by lazy {
        Runnable {
            viewPager2?.let { viewPager2 ->
                val data = (viewPager2.adapter as BannerAdapter)?.data
                val size = data?.size
                // Example: with 3 pages, a current item of 2 gives 3 >= 3 and wraps to 0, while a
                // current item of 1 moves to 2. A single page stays on 0 and reposts the tick
                // directly.
                if (size != null) {
                    // Wrap around to the first page after the last one
                    if (viewPager2.currentItem + 1 >= size) {
                        // Already on the first page: no page change follows, so post the next tick here
                        if (viewPager2.currentItem == 0) startScroll() else viewPager2.setCurrentItem(0)
                    } else {
                        viewPager2.setCurrentItem(viewPager2.currentItem + 1)
                    }
                }
            }
        }
    }

    private val onPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Restarting only on idle makes the delay count from the end of every scroll,
                // manual or automatic. Passing null removes every pending post on this handler.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    startScroll()
                } else {
                    handler.removeCallbacksAndMessages(null)
                }
            }
        }
    }

    fun bindBanner(viewPager2: ViewPager2) {
        this.viewPager2 = viewPager2
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        startScroll()
    }

    fun unbind() {
        // Pending ticks are removed before the reference is cleared, so a queued tick posted
        // before unbind does not run later.
        handler.removeCallbacksAndMessages(null)
        viewPager2?.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager2 = null
    }

    private fun startScroll() {
        handler.postDelayed(scroll, SCROLL_DURATION)
    }
}
