/*
 * Maps integer basketball match status codes and event type codes to localized display strings
 * read through FUIKit. getStatus turns a status constant into its label, and getType does the same
 * for a separate set of type codes 1 to 7. Both return an empty string for any unmapped value.
 * ROUNDS lists the four section labels plus overtime in period order.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.velvera.live.R

object BasketballStatus {

    const val ERROR = 0
    const val NOT_START = 1
    const val PART_1 = 2
    const val PART_1_END = 3
    const val PART_2 = 4
    const val PART_2_END = 5
    const val PART_3 = 6
    const val PART_3_END = 7
    const val PART_4 = 8
    const val ADD_TIME = 9
    const val FINISH = 10
    const val INTERRUPT = 11 //中断赛事
    const val CANCELED = 12 //取消赛事
    const val PUT_OFF = 13 //推迟赛事
    const val WAIST_CUT = 14 //腰斩赛事
    const val DETERMINED = 15

    /**
     * Built once when the object is first used, so it keeps the strings read at that moment;
     * indexes 0 to 3 are the sections and index 4 is overtime.
     */
    val ROUNDS = arrayOf(
        FUIKit.getString(R.string.section1),
        FUIKit.getString(R.string.section2),
        FUIKit.getString(R.string.section3),
        FUIKit.getString(R.string.section4),
        FUIKit.getString(R.string.overtime)
    )


    /**
     * For example getStatus(3) gives the section1Over string, while a code outside 0 to 15, such
     * as 16, gives "".
     */
    fun getStatus(status: Int): String{
        return when(status){
            NOT_START -> FUIKit.getString(R.string.notStarted)
            PART_1 -> FUIKit.getString(R.string.section1)
            PART_1_END -> FUIKit.getString(R.string.section1Over)
            PART_2 -> FUIKit.getString(R.string.section2)
            PART_2_END -> FUIKit.getString(R.string.section2Over)
            PART_3 -> FUIKit.getString(R.string.section3)
            PART_3_END -> FUIKit.getString(R.string.section3Over)
            PART_4 -> FUIKit.getString(R.string.section4)
            ADD_TIME -> FUIKit.getString(R.string.overtime)
            FINISH -> FUIKit.getString(R.string.finishCompetition)
            INTERRUPT -> FUIKit.getString(R.string.interruptCompetition)
            CANCELED -> FUIKit.getString(R.string.cancel)
            PUT_OFF -> FUIKit.getString(R.string.delayCompetition)
            WAIST_CUT -> FUIKit.getString(R.string.waistCompetition)
            DETERMINED -> FUIKit.getString(R.string.undeterminedCompetition)
            ERROR -> FUIKit.getString(R.string.abnormalCompetition)
            else -> ""
        }
    }

    /**
     * These type codes are independent of the status constants above: getType(4) gives the
     * pauseNumber string, and 0 or 8 gives "".
     */
    fun getType(type: Int): String{
        return when(type){
            1 -> FUIKit.getString(R.string.threePointGoal)
            2 -> FUIKit.getString(R.string.twoPointGoal)
            3 -> FUIKit.getString(R.string.penaltyKickGoal)
            4 -> FUIKit.getString(R.string.pauseNumber)
            5 -> FUIKit.getString(R.string.foulsNumber)
            6 -> FUIKit.getString(R.string.freeThrow)
            7 -> FUIKit.getString(R.string.totalPause)
            else -> ""
        }
    }

}
