/*
 * Top-level match list response with its date map and competition tabs.
 */
package com.velvera.live.entity

class MatchList {
    var list:MutableList<Match> = ArrayList()
    var date_list:Map<String,Int>? = LinkedHashMap()
    var class_list:MutableList<MatchTab> = ArrayList()
}
