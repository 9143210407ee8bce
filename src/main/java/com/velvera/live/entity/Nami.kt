package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * A video source of a match that belongs to no anchor's room: it is played from its liveUrl.
 */
class Nami {
    var liveUrl: String? = null
    var groupId: String? = null

    @SerializedName("live_status")
    var liveStatus = 0

    fun living() = liveStatus == 1
}
