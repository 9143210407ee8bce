package com.solrenor.lib.data

class InviteData {
    var inviteqrcodeurl: String? = null
    var qrcodecontent: String? = null
}
