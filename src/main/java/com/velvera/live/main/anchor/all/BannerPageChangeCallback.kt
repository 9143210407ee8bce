/*
 * Pauses auto-scroll during any drag or settle by clearing BannerManager's pending posts, and
 * schedules the next step after the delay once scrolling returns to idle.
 */
package com.velvera.live.main.anchor.all

import androidx.viewpager2.widget.ViewPager2

/**
 * Banner滚动监听
 */
class BannerPageChangeCallback : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                //停止拖拽/没有滚动
                BannerManager.startScroll()
            }
            else -> {
                //开始拖拽/正在滚动
                BannerManager.handler.removeCallbacksAndMessages(null)
            }
        }
    }
}
