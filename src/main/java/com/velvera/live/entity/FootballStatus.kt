/*
 * Maps integer football match status codes 0 to 13 to display labels. The constants name each
 * code, and getStatus turns a code into a string resource fetched through FUIKit.getString.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.velvera.live.R

/**
 * 足球状态
 */
object FootballStatus {

    const val ERROR = 0
    const val NOT_START = 1
    const val FIRST_HALF = 2
    const val MIDFIELD = 3
    const val SECOND_HALF = 4
    const val OVERTIME = 5
    /**
     * OVERTIME_1 gets the same overtime label as OVERTIME in getStatus, so the two codes look the
     * same on screen.
     */
    const val OVERTIME_1 = 6
    const val PENALTY_KICK = 7
    const val FINISH = 8
    const val PUT_OFF = 9
    const val INTERRUPT = 10
    const val WAIST_CUT = 11
    const val CANCELED = 12
    const val DETERMINED = 13

    /**
     * A code outside 0 to 13 falls through to the else branch and yields an empty string. For
     * example, getStatus(14) returns "", so callers see no label rather than an error.
     */
    fun getStatus(status: Int): String {
        return when (status) {
            ERROR -> FUIKit.getString(R.string.abnormalCompetition)
            NOT_START -> FUIKit.getString(R.string.notStarted)
            FIRST_HALF -> FUIKit.getString(R.string.firstHalf)
            MIDFIELD -> FUIKit.getString(R.string.midfield)
            SECOND_HALF -> FUIKit.getString(R.string.secondHalf)
            OVERTIME, OVERTIME_1 -> FUIKit.getString(R.string.overtimeRace)
            PENALTY_KICK -> FUIKit.getString(R.string.penaltyShootout)
            FINISH -> FUIKit.getString(R.string.finishCompetition)
            PUT_OFF -> FUIKit.getString(R.string.delayCompetition)
            INTERRUPT -> FUIKit.getString(R.string.interruptCompetition)
            WAIST_CUT -> FUIKit.getString(R.string.waistCompetition)
            CANCELED -> FUIKit.getString(R.string.cancel)
            DETERMINED -> FUIKit.getString(R.string.undeterminedCompetition)
            else -> ""
        }
    }

}
