/*
 * Holds the recent results for each side as untyped nested lists, one for home and one for away.
 */
package com.velvera.live.entity

class RecentMatch {
    var away: List<List<Any>>? = null
    var home: List<List<Any>>? = null
}
