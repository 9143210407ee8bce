package com.velvera.live.entity

/**
 * How many matches a day (date "yyyy-MM-dd") has.
 */
class DayMatchCount {
    var date: String? = null
    var count: Int = 0
}
