/*
 * Goal distribution for one side: a match count, plus scored and conceded nested lists.
 */
package com.velvera.live.entity

class GoalDistributionData {
    var matches: Int = 0
    var scored: List<List<Int>>? = null
    var conceded: List<List<Int>>? = null
}
