/*
 * Carries a total count with nullable BallCircle, BallBanner and BallHot lists, which Gson fills
 * from list, banner_list and hot_list.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.live.widget.BallHot

class BallCircleDetail {
    var total = 0

    @SerializedName("list")
    var list: List<BallCircle>? = null

    @SerializedName("banner_list")
    var banner_list: List<BallBanner>? = null

    @SerializedName("hot_list")
    var hot_list: List<BallHot>? = null
}
