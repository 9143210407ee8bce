package com.velvera.live.entity

import androidx.viewpager.widget.ViewPager

/**
 * A main-screen page with pages of its own, so the main screen can open one of them.
 */
interface ViewPagerFragment {
    fun getViewPager(): ViewPager

    fun selectPage(page: Int) {
        getViewPager().currentItem = page
    }
}
