package com.velvera.live.utils

import androidx.annotation.DrawableRes

/**
 * One quality of a live stream: its label and icon, the url that plays it and its picture height
 * (0 when unknown).
 */
class StreamInfo(var title: String, @DrawableRes var icon: Int) {
    var url: String? = null
    var height: Int = 0
}
