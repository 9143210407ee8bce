package com.velvera.live.entity

import java.util.Calendar

class Bill {
    var title: String? = null
    /** 1 recharge, 2 spending. */
    var type: Int = 0
    var money: Float = 0f
    /** Seconds since the epoch. */
    var addTime: Long = 0
    @Transient
    var year: Int = 0
    @Transient
    var month: Int = 0

    /**
     * Sets year and month (1 to 12) from addTime, through the given calendar.
     */
    fun getDate(c: Calendar) {
        c.timeInMillis = addTime * 1000
        year = c.get(Calendar.YEAR)
        month = c.get(Calendar.MONTH) + 1
    }
}
