/*
 * Pairs a Month with a day number and an enabled flag, plus a mutable count starting at zero.
 */
package com.velvera.live.entity

class Day(val month: Month, val day: Int, val enable: Boolean) {
    var count = 0
}
