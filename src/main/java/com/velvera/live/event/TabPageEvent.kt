/*
 * Carries a single pageNum Int, fixed when it is built.
 */
package com.velvera.live.event

class TabPageEvent(val pageNum: Int)
