package com.velvera.live.entity

class Stage {
    var id: Int = 0
    var nameZh: String? = null
    var round: String? = null
}
