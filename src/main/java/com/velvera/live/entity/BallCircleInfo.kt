/*
 * Has the same fields and serialized names as BallCircleDetail: a total count and nullable
 * BallCircle, BallBanner and BallHot lists.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.live.widget.BallHot

class BallCircleInfo {
    var total = 0
    @SerializedName("list")
    var list: List<BallCircle>? = null
    @SerializedName("banner_list")
    var banner_list: List<BallBanner>? = null
    @SerializedName("hot_list")
    var hot_list: List<BallHot>? = null
}
