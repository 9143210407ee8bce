/*
 * Holds a server response: result code ret (-1 until set), message, and optional user, push, share
 * and server data.
 */
package com.solrenor.lib.http.api.been

class UserBean {
    var ret = -1
    var msg = ""
    val user: UserInfo? = null
    var pushurl: Push? = null
    var shareurl: Share? = null
    val checking = 0
    var server: MutableList<ServerBeen>? = null
    var fastkey: String? = null
    var downurlcode = ""
}
