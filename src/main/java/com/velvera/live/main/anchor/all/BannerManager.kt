/*
 * Drives auto-scrolling for a single bound ViewPager2. bindBanner registers the page callback and
 * posts a step 3000 ms later. The step does not repost itself: BannerPageChangeCallback cancels
 * pending steps while a page moves and schedules the next one when scrolling goes idle. unbind
 * removes pending posts, unregisters the callback and drops the pager.
 */
package com.velvera.live.main.anchor.all

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2

object BannerManager {

    //轮播时间
    private const val SCROLL_DURATION = 3000L

    internal val handler: Handler by lazy(::createHandler)

    internal var viewPager2: ViewPager2? = null

    private val scroll: Runnable by lazy {
        Runnable {
            viewPager2?.run {
                // Advances one page with animation; the idle state that follows triggers the next
                // post.
                setCurrentItem(currentItem + 1)
            }
        }
    }

    private val onPageChangeCallback: BannerPageChangeCallback by lazy {
        BannerPageChangeCallback()
    }

    /**
     * 绑定轮播图
     */
    fun bindBanner(viewPager2: ViewPager2) {
        this.viewPager2 = viewPager2
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        //开启滚动
        startScroll()
    }

    /**
     * 取消绑定轮播图
     */
    fun unbind() {
        // Removes every pending post on this handler, not only the scroll step.
        handler.removeCallbacksAndMessages(null)
        viewPager2?.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager2 = null
    }

    internal fun startScroll() {
        handler.postDelayed(scroll, SCROLL_DURATION)
    }

    private fun createHandler(): Handler {
        return Handler()
    }
}
