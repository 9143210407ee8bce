/*
 * Holds home and away goal distribution as untyped values.
 */
package com.velvera.live.entity

class GoalDistribution {
    var home: Any? = null
    var away: Any? = null
}
