package com.velvera.live.entity

class SystemMessage {
    var content: String? = null
    /** Seconds since the epoch. */
    var addTime: Long = 0
}
