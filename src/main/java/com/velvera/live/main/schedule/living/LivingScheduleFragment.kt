/*
 * Shows only schedule matches whose living() returns true, dropping null entries and all others.
 */
package com.velvera.live.main.schedule.living

import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

class LivingScheduleFragment : ScheduleFragment() {

    override fun filterData(): List<Match>? =
        viewModel?.schedule?.value?.filter { it?.living() == true }
}
