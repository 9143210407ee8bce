/*
 * Keeps two comma-separated strings and exposes each one split into a list, or null when the
 * string is unset.
 */
package com.velvera.live.entity

class Ouzhi {
    var initial: String? = null
        private set
    var realtime: String? = null


    val realTime: List<String>? get() {
        return realtime?.split(",")
    }

    val initial_2: List<String>? get() {
        return initial?.split(",")
    }

}
