package com.velvera.live.entity

/**
 * The anchor application as it was last submitted.
 */
class AnchorVerifyInfo {
    var name: String? = null
    var contact: String? = null
    var hobby: String? = null
    var union: String? = null
    var content: String? = null
}
