package com.solrenor.lib.http.api.been

/**
 * A messaging server the client may connect to.
 */
class ServerBeen {
    var ip: String? = null
    var port = 0
}
