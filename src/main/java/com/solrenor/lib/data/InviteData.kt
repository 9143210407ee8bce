/*
 * Invitation data: a QR code url and its content, both empty by default.
 */
package com.solrenor.lib.data

class InviteData {
    var inviteqrcodeurl = ""
    var qrcodecontent = ""
}
