/*
 * Callback that receives a vertical scroll offset.
 */
package com.velvera.live.main.home

interface NestedScrollListener {
    fun onScroll(scrollY: Int)
}
