/*
 * Holds recommended hosts: one pinned entry in top_list and the remaining entries in list.
 */
package com.velvera.live.entity

class RecommHost {
    var top_list: Live? = null
    var list: List<Live>? = null
}
