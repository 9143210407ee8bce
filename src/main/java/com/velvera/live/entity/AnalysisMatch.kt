/*
 * Describes one match with asia and daxiao lines, and lazily derives their display strings and
 * results in getters. Each getter caches its value on first read, so scores, lines and isHome must
 * be set beforehand.
 */
package com.velvera.live.entity

import com.velvera.base.util.toFixed

class AnalysisMatch {

    var time: String? = null
        get() {
            return field
        }
    var league: String? = null
    var homeId: String? = null
    var homeName: String? = null
    var awayId: String? = null
    var awayName: String? = null
    var asia = 0f
        get() {
            return field
        }
    /**
     * A multiple of 0.5 prints as a single value. Any other line prints as the two values 0.25
     * either side, keeping the sign, so -0.75 gives -0.5/1.0, each passed through toFixed(2).
     */
    var asiaString: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = if (asia % 0.5f == 0f) {
                    asia.toFixed(2)
                } else {
                    "${if (asia < 0f) "-" else ""}${(Math.abs(asia) - 0.25f).toFixed(2)}/${
                        (Math.abs(
                            asia
                        ) + 0.25f).toFixed(2)
                    }"
                }
            }
            return field
        }
    var daxiao = 0f
    /**
     * Splits the same way as asiaString but with no sign handling, so 2.75 gives 2.5/3.0.
     */
    var daxiaoString: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = if (daxiao % 0.5f == 0f) {
                    daxiao.toFixed(2)
                } else {
                    "${(daxiao - 0.25f).toFixed(2)}/${(daxiao + 0.25f).toFixed(2)}"
                }
            }
            return field
        }
    var isHome = false
    /**
     * -100 means not yet computed, and s is the goal difference minus asia: a 2-1 score with asia
     * 0.5 gives s 0.5, so 1 when isHome and -1 otherwise.
     */
    var asiaResult = -100
        get() {
            if (field == -100) {
                val s = homeScore - awayScore - asia
                field = if (isHome) {
                    when {
                        s < 0 -> -1
                        s > 0 -> 1
                        else -> 0
                    }
                } else {
                    when {
                        s < 0 -> 1
                        s > 0 -> -1
                        else -> 0
                    }
                }
            }
            return field
        }
    /**
     * Total goals minus the daxiao line, so 3 goals against 2.5 gives 0.5.
     */
    var daxiaoResult = -100f
        get() {
            if (field == -100f) {
                field = homeScore + awayScore - daxiao
            }
            return field
        }
    var homeScore = 0
    var awayScore = 0
    var homeHalfScore = 0
    var awayHalfScore = 0

}
