/*
 * Splits search results into two nullable Live lists, host and live.
 */
package com.velvera.live.entity

class SearchResult {
    var host: List<Live>? = null
    var live: List<Live>? = null
}
