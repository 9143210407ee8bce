/*
 * A group's QR code string and its expiry, which default to null and 0.
 */
package com.solrenor.lib.data

class GroupQRCode {
    var groupqrcode: String? = null
    var expiretm = 0L
}
