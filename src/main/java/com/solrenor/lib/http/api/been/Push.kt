package com.solrenor.lib.http.api.been

/**
 * Where uploads go.
 */
class Push {
    var pushurl: String? = null
}
