package com.solrenor.lib.data

/**
 * One share taken from a red packet.
 */
class RedBagRecord {
    var gettime = 0
    var getvalue = 0
    var headurl: String? = null
    var nickname: String? = null
    var uid = 0L
    var isLuck = false
}
