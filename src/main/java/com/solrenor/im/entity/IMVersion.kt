package com.solrenor.im.entity

/**
 * Reply of the version check.
 */
class IMVersion {
    var ret = -1
    var msg: String? = null
}
