package com.velvera.live.main.schedule

import com.velvera.live.main.home.HomeWebFragment

/**
 * The schedule page of the web version of the app.
 */
class ScheduleWebFragment : HomeWebFragment() {
    override val path = "schedule"
}
