package com.velvera.live.entity

/**
 * What a shared room or match says: a title, the page to open and how many seconds a room is
 * watched before its share prompt shows (0 for none).
 */
class ShareInfo {
    var title: String? = null
    var url: String? = null
    var delay: Int = 0
}
