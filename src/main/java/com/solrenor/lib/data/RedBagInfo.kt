package com.solrenor.lib.data

/**
 * A red packet with the shares taken from it.
 */
class RedBagInfo {
    var chatkey = 0L
    var chatmsgno = 0
    var cointype = 0
    var headurl: String? = null
    var leftnum = 0
    var nickname: String? = null
    var redbag_id = 0
    var uid = 0
    var redbagtype = 0
    var redbagvalue = 0
    var redbagnum = 0
    var redbagtime = 0
    var records: List<RedBagRecord> = ArrayList()
}
