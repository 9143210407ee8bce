package com.velvera.live.entity

class ShareConfig {
    var shareTitle: String? = null
    var shareText: String? = null
    var downloadUrl: String? = null
    /** 1 when the wallet is open. */
    var walletStatus: Int = 0
}
