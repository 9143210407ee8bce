/*
 * Holds a banner's image string, serialized as img and empty by default, and an integer bid.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallBanner {
    @SerializedName("img")
    var img = ""
    var bid = 0


}
