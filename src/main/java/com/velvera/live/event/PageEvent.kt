package com.velvera.live.event

/**
 * The main tab and the home page now shown.
 */
class PageEvent(val tab: Int?, val page: Int?)
