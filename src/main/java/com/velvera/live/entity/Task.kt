package com.velvera.live.entity

class Task {
    var id: String? = null
    var name: String? = null
    var icon: String? = null
    var coin: Int = 0
    /** 0 not done, 1 done and the reward not yet taken, else all taken. */
    var status: Int = 0
}
