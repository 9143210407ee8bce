/*
 * Shows the schedule list for a chosen day and keeps only matches that have not started yet. The
 * day starts as today, and the date button opens CalendarActivity. The chosen day comes back as a
 * ChooseDateEvent on EventBus and sets year, month and day. refresh() then reloads the list
 * through the inherited ScheduleFragment flow, which calls getTime for the day's start and
 * filterData to drop matches already begun.
 */
package com.velvera.live.main.schedule.schedule

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.base.util.Time
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import com.velvera.live.event.ChooseDateEvent
import com.velvera.live.main.schedule.ScheduleListFragment
import com.velvera.live.main.schedule.all.ScheduleFragment
import com.velvera.live.main.schedule.all.ScheduleViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

open class NotFinishFragment : ScheduleFragment() {
    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_list
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The hashCode passed here is matched against ChooseDateEvent.from in setDate, so only the
        // fragment that opened the calendar takes the reply.
        requireView().findViewById<LinearLayout>(R.id.dateButton).setOnClickListener {
            CalendarActivity.start(
                it.context,
                hashCode,
                "赛程日历",
                type,
                "right",
                year,
                month,
                day
            )
        }
        // EventBus throws if the same subscriber registers twice, so any earlier registration is
        // dropped first when the view is recreated.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Pairs with the registration in onContentViewCreated, so no events reach a fragment whose
        // view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setDate(event: ChooseDateEvent) {
        // Events from calendars opened by other fragments are ignored; a match clears result and
        // reloads for the new day.
        if (event.from == hashCode) {
            result = null
            year = event.day.month.year
            month = event.day.month.month
            day = event.day.day
            refresh()
        }
    }

    /**
     * A null type falls back to 1.
     */
    override fun createViewModel(): ScheduleViewModel = ScheduleViewModel(type ?: 1)

    var year: Int
    var month: Int
    var day: Int

    /**
     * Runs at construction, so the calendar and the first load start on the current day taken from
     * Time.getCurrentTime().
     */
    init {
        val date = Calendar.getInstance()
        date.timeInMillis = Time.getCurrentTime()
        year = date.get(Calendar.YEAR)
        month = date.get(Calendar.MONTH)
        day = date.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Builds midnight of the chosen day and, as a side effect, writes that day into the tvDate
     * label. It returns epoch seconds, e.g. 1700000000000 ms gives 1700000000. month goes straight
     * into Calendar.MONTH, which counts January as 0.
     */
    override fun getTime(): Long {
        val date = Calendar.getInstance()
        date.set(Calendar.YEAR, year)
        date.set(Calendar.MONTH, month)
        date.set(Calendar.DAY_OF_MONTH, day)
        date.set(Calendar.HOUR_OF_DAY, 0)
        date.set(Calendar.MINUTE, 0)
        date.set(Calendar.SECOND, 0)
        requireView().findViewById<TextView>(R.id.tvDate).text =
            ScheduleListFragment.getDateString(date.timeInMillis)
        return date.timeInMillis / 1000
    }

    // Keeps only matches whose start time (in seconds) is still in the future
    override fun filterData(): List<Match>? {
        // A null match or matchTime counts as 0 and is dropped. The result is null when there is
        // no view model or no schedule value yet.
        return viewModel?.schedule?.value?.filter {
            (it?.matchTime ?: 0L) > Time.getCurrentTime() / 1000
        }
    }
}
