/*
 * One search entry: an optional match id, a match type and a name.
 */
package com.velvera.live.entity

class HomeSearch {
    var match_id: Int? = null
    var match_type: Int = 0
    var name: String? = null
}
