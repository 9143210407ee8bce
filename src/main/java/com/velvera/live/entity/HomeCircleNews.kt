/*
 * Home circle news payload with a count, BallHot hot list and News2 list.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.live.widget.BallHot

/**
 * 首页圈子的新闻
 */
class HomeCircleNews {

    /**
     * Reads the JSON key status into total.
     */
    @SerializedName("status")
    var total: Int = 0

    @SerializedName("hot_list")
    var hot_list: List<BallHot> = ArrayList()

    @SerializedName("list")
    val list: News2? = null
}
