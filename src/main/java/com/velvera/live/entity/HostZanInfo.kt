package com.velvera.live.entity

/**
 * The likes of the home and guest side of a room, and the kind of the last one sent.
 */
class HostZanInfo {
    var home_num: Int? = null
    var guest_num: Int? = null
    var type: Int? = null
}
