package com.velvera.live.event

/**
 * The choice made on the match filter screen. target is the hashCode of the list that asked, so
 * only that list applies the result; competitions holds the checked competition ids.
 */
class FilterResult(val target: Int) {
    var index: Int = 0
    var competitions: Set<String?>? = null
}
