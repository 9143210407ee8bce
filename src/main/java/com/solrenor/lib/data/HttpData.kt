package com.solrenor.lib.data

/**
 * Envelope of the IM HTTP replies: ret 0 is success.
 */
class HttpData<T> {
    var ret = -1
    var msg: String? = null
    var isset = 0
    var result = 0
    var content: T? = null
}
