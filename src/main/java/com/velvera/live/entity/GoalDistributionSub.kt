/*
 * Groups goal distribution data into home, away and all splits.
 */
package com.velvera.live.entity

class GoalDistributionSub {
    var home: GoalDistributionData? = null
    var away: GoalDistributionData? = null
    var all: GoalDistributionData? = null
}
