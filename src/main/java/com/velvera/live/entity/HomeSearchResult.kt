/*
 * Search response with the matched and hot live lists, both empty by default.
 */
package com.velvera.live.entity

class HomeSearchResult {
    var search_list: List<Live> = ArrayList()
    var hot_list: List<Live> = ArrayList()
}
