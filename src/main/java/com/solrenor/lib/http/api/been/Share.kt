/*
 * Holds a single nullable download url, null until it is set.
 */
package com.solrenor.lib.http.api.been

class Share {
    var downurl: String? = null
}
