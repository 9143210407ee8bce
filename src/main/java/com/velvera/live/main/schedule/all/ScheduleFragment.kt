/*
 * Shows a refreshable, filterable list of matches for a schedule tab, using the parent
 * ScheduleTypeFragment's view model. When the view is created, it registers on the event bus,
 * observes the schedule and then requests data. Each schedule emission stops the spinner, reorders
 * the view model's allData by status and applies the current competition filter to the adapter.
 * Filtering opens MatchFilterActivity and hands this fragment's hash code to the view model, so
 * only the FilterResult tagged with that code is applied.
 */
package com.velvera.live.main.schedule.all

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterResult
import com.velvera.live.main.schedule.Filterable
import com.velvera.live.main.schedule.MatchListExpandableAdapter
import com.velvera.live.main.schedule.ScheduleTypeFragment
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ScheduleFragment : BaseStatefulFragment<ScheduleViewModel>(), Filterable {

    // Identifies this fragment as the target of filter results posted on the event bus
    val hashCode by lazy { this.hashCode() }
    /**
     * Last filter result received; its competitions narrow the shown matches, and it is passed
     * back when the filter screen is opened again.
     */
    var result: FilterResult? = null
    /**
     * Matches in status order, before competition filtering; the filter screen opens only when
     * this is non-null and non-empty.
     */
    var data: List<Match>? = null

    /**
     * Null when the parent is not a ScheduleTypeFragment, and then every viewModel call below is
     * skipped.
     */
    override fun createViewModel() = (parentFragment as? ScheduleTypeFragment)?.todayScheduleViewModel

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    val refreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh) as SwipeRefreshLayout }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }
    val type by lazy { (parentFragment as? ScheduleTypeFragment)?.type }
    val adapter by lazy { MatchListExpandableAdapter(showData()) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.adapter = adapter
        // Unregistered in onDestroy, not when the view is destroyed.
        EventBus.getDefault().register(this)
        subscribe()
        // Observers are attached by subscribe before the first request is made.
        refresh()
    }

    /**
     * Passed to getSchedule; null here, while subclasses may return a time to query.
     */
    open fun getTime(): Long? {
        return null
    }

    open fun showData(): Boolean {
        return false
    }

    open fun subscribe() {
        viewModel?.schedule?.observe(this) {
            refreshLayout.isRefreshing = false
            data = filterData()
            filter()
        }
        // Redraws rows when user info changes, without fetching again.
        GlobalViewModel.userInfo.observe(this) {
            adapter.notifyDataSetChanged()
        }

    }

    override fun refresh() {
        refreshLayout.isRefreshing = true
        viewModel?.getSchedule(getTime())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun filter(view: View) {
        data?.let {
            if (it.isNotEmpty()) {
                MatchFilterActivity.start(view.context)
                viewModel?.filter(hashCode, result, it)
            } else {
                ToastUtil.toastShortMessage(R.string.noDataForFilter)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterResult(event: FilterResult) {
        // Results meant for other fragments arrive on the same bus and are ignored.
        if (event.target == hashCode) {
            this.result = event
            filter()
        }
    }

    // Orders matches as live, not started, finished, then everything else
    open fun filterData(): List<Match>? {
        // A null allData makes the whole result null.
        val allData = viewModel?.allData ?: return null

        val living = allData.filter {
            it.living()
        }

        val notStarted = allData.filter {
            it.notStarted()
        }

        val finished = allData.filter {
            it.finished()
        }

        // A match that passes more than one status check is kept in each of those groups.
        val others = allData.filter {
            !living.contains(it) && !notStarted.contains(it) && !finished.contains(it)
        }

        return ArrayList<Match>().apply {
            addAll(living)
            addAll(notStarted)
            addAll(finished)
            addAll(others)
        }
    }

    fun filter() {
        val result = this.result?.competitions
        // With no result or an empty competitions list, all data is shown; with competitions [3],
        // only matches whose competitionId is 3 remain.
        if (result.isNullOrEmpty()) {
            adapter.data = data
        } else {
            adapter.data = data?.filter {
                result.contains(it.competitionId)
            }
        }
    }
}
