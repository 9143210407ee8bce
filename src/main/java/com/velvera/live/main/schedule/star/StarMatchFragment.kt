/*
 * Shows a refreshable schedule list fed by GlobalViewModel's star-match data: refresh() starts the
 * spinner and requests this type, and the observer later fills data and filters it.
 */
package com.velvera.live.main.schedule.star

import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.schedule.all.ScheduleFragment
import com.velvera.live.main.schedule.all.ScheduleViewModel

class StarMatchFragment : ScheduleFragment() {
    override fun getContentLayout() = R.layout.layout_refreshable_recycler_view
    /**
     * A null type falls back to 1 when building the view model.
     */
    override fun createViewModel() = ScheduleViewModel(type ?: 1)

    /**
     * 只订阅自己的类型
     */
    override fun subscribe() {
        GlobalViewModel.starMatchChanged.observe(this) {
            if (it == type) {
                refreshLayout.isRefreshing = false
                data = GlobalViewModel.starMatch[type]
                filter()
            }
        }
    }

    override fun refresh() {
        refreshLayout.isRefreshing = true
        GlobalViewModel.starMatch(type)
    }
}
