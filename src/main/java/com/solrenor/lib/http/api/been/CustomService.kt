package com.solrenor.lib.http.api.been

/**
 * A customer service account (customType 1).
 */
class CustomService {
    var customType = 0
    var uid = 0
}
