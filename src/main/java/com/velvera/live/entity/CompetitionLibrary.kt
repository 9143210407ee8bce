package com.velvera.live.entity

/**
 * Tags an optional untyped node and title with one of four type codes, TODAY to TITLE.
 */
class CompetitionLibrary(val type: Int, val node: Any? = null, val title: String? = null) {
    companion object {
        const val TODAY = 1
        const val HOT = 2
        const val AREA = 3
        const val TITLE = 4
    }
}
