/*
 * Shows a month calendar with per-day match counts and the matches of the selected day, then
 * reports the chosen day back through EventBus. Intent extras set the starting year, month and
 * day, the match type, and a direction that filters the list. setMonth hands a Month to
 * CalendarAdapter and asks the view model for that month's counts. The adapter's day setter then
 * calls onDayChanged, which asks for that day's schedule. The view model's LiveData fill the
 * adapter's counts and MatchAdapter's list, and the confirm menu posts a ChooseDateEvent tagged
 * with from before closing.
 */
package com.velvera.live.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.entity.Month
import com.velvera.live.event.ChooseDateEvent
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class CalendarActivity : BaseStatefulActivity<CalendarViewModel>(), CalendarAdapter.OnDayChangedListener {


    /**
     * Passed back unchanged in ChooseDateEvent so the receiver can tell which screen opened the
     * calendar.
     */
    private val from by lazy { intent.getIntExtra("from", 0) }

    private val titleText by lazy { intent.getStringExtra("title") }
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val direction by lazy { intent.getStringExtra("direction") }

    /**
     * Month is zero-based like Calendar.MONTH. The defaults use the current* fields declared
     * further down; those are set at construction, before these lazies are first read in onCreate.
     */
    private val year by lazy { intent.getIntExtra("year", currentYear) }
    private val month by lazy { intent.getIntExtra("month", currentMonth) }
    private val day by lazy { intent.getIntExtra("day", currentDay) }

    /**
     * The first schedule request comes from setMonth in onCreate: the month setter reassigns day,
     * and the day setter calls back into onDayChanged through this listener.
     */
    private val calendarAdapter by lazy { CalendarAdapter(day).apply { onDayChangedListener = this@CalendarActivity } }
    private val matchAdapter by lazy { MatchAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        setTitle(titleText)

        findViewById<RecyclerView>(R.id.rvCalendar).adapter = calendarAdapter
        findViewById<RecyclerView>(R.id.rvMatch).adapter = matchAdapter

        // The adapter's month is null until setMonth runs, and setMonth ignores a null argument.
        findViewById<ImageView>(R.id.buttonLastMonth).setOnClickListener { setMonth(calendarAdapter.month?.last()) }
        findViewById<ImageView>(R.id.buttonNextMonth).setOnClickListener { setMonth(calendarAdapter.month?.next()) }

        viewModel.run {
            dayMatchCount.observe(this@CalendarActivity) { calendarAdapter.dayMatchCount = it }
            // A direction of "right" keeps unfinished matches, "all" keeps every match, and any
            // other value keeps only finished ones. A null list is passed on as null.
            schedule.observe(this@CalendarActivity) { list -> matchAdapter.data = list?.filter { match -> if (direction == "right") match?.notFinished() == true else direction == "all" || match?.finished() == true } }
        }

        // 初始化
        setMonth(Month(year, month, direction))
    }

    override fun onTitleBarCreated(titleBarView: View) {
        super.onTitleBarCreated(titleBarView)

        titleBar.addTextMenu(getString(R.string.confirm), R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp, 13) {
            // When no month is set nothing is posted, but the screen still closes.
            calendarAdapter.selectedDay?.run {
                EventBus.getDefault().post(ChooseDateEvent(from, this))
            }
            finish()
        }
    }

    private fun setMonth(month: Month?) {
        month?.run {
            calendarAdapter.month = this
            // Month is zero-based, so index 0 is shown as 1月 and is requested as 1.
            findViewById<TextView>(R.id.tvMonth).text = "${this.year}年${this.month + 1}月"
            // The "1" argument is sent only for direction "right"; every other direction sends
            // null.
            viewModel.getMountMatchCount(type, this.year, this.month + 1, if (this@CalendarActivity.direction == "right") "1" else null)
        }
    }

    private var currentYear = Calendar.getInstance().get(Calendar.YEAR)
    private var currentMonth = Calendar.getInstance().get(Calendar.MONTH)
    private var currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    override fun onDayChanged(month: Month?, day: Int?) {
        month?.run {
            day?.let { dayOfMonth ->
                val calendar = Calendar.getInstance()
                // Builds local midnight of the chosen day from a Calendar set to now.
                calendar.set(Calendar.YEAR, this.year)
                calendar.set(Calendar.MONTH, this.month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                // Integer division by 1000 drops the millisecond part left over from now, giving
                // whole seconds.
                viewModel.getSchedule(type, calendar.timeInMillis / 1000)
            }
        }
    }

    companion object {
        fun start(
            context: Context,
            from: Int,
            title: String,
            type: Int?,
            direction: String,
            year: Int = Calendar.getInstance().get(Calendar.YEAR),
            month: Int = Calendar.getInstance().get(Calendar.MONTH),
            day: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        ) = context.startActivity(Intent(context, CalendarActivity::class.java).apply {
            putExtra("title", title)
            putExtra("from", from)
            putExtra("type", type)
            putExtra("direction", direction)
            putExtra("year", year)
            putExtra("month", month)
            putExtra("day", day)
        })
    }
}
