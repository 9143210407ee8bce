/*
 * Lets the user pick a date from a month grid annotated with per-day match counts, then broadcasts
 * the choice. start serializes the counts map to JSON and passes it with an origin code; onCreate
 * parses it back, hands the counts to CalendarSelectorAdapter and shows the initial month. The
 * previous and next buttons replace the adapter's month through setMonth, which also refreshes the
 * header. Confirming posts a ChooseDateEvent tagged with that origin code over EventBus and closes
 * the screen.
 */
package com.velvera.live.main.schedule.match

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.Month
import com.velvera.live.event.ChooseDateEvent
import com.velvera.live.networks.JsonUtil
import java.util.Calendar
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus

class CalendarSelectorActivity : BaseStatefulActivity<DefaultViewModel>(),
    CalendarSelectorAdapter.OnDayChangedListener {

    companion object {

        /**
         * The from value is echoed back in ChooseDateEvent so the receiver can tell which caller
         * asked for the date.
         */
        fun start(context: Context, data: Map<String, Int>, from: Int) {
            val intent = Intent(context, CalendarSelectorActivity::class.java)
            intent.putExtra("data", JsonUtil.objectToString(data))
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private val data: String? by lazy { intent.getStringExtra("data") }
    private val from: Int by lazy { intent.getIntExtra("from", 0) }
    /**
     * start never puts direction, year, month or day, so these fall back to "right" and today's
     * date unless another intent supplies them.
     */
    private val direction: String by lazy { intent.getStringExtra("direction") ?: "right" }
    private val year: Int by lazy { intent.getIntExtra("year", currentYear) }
    private val month: Int by lazy { intent.getIntExtra("month", currentMonth) }
    private val day: Int by lazy { intent.getIntExtra("day", currentDay) }
    private val calendarAdapter: CalendarSelectorAdapter by lazy {
        CalendarSelectorAdapter(day).apply {
            onDayChangedListener = this@CalendarSelectorActivity
        }
    }

    /**
     * These are filled in init during construction, before any of the lazy defaults above can read
     * them.
     */
    private var currentYear: Int
    private var currentMonth: Int
    private var currentDay: Int

    init {
        val calendar = Calendar.getInstance()
        currentYear = calendar.get(Calendar.YEAR)
        currentMonth = calendar.get(Calendar.MONTH)
        currentDay = calendar.get(Calendar.DAY_OF_MONTH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_selector)

        // JSON numbers arrive as doubles; convert them to per-day match counts
        val dayMatchCount = LinkedHashMap<String, Int>()
        (JsonUtil.stringToObject(data, Map::class.java) as Map<String, Double>)
            .mapValues { dayMatchCount.put(it.key, it.value.toInt()) }
        calendarAdapter.dayMatchCount = dayMatchCount
        findViewById<RecyclerView>(R.id.rvCalendar).adapter = calendarAdapter
        // Both buttons derive the neighbouring month from the adapter's current one, and setMonth
        // ignores a null result.
        findViewById<ImageView>(R.id.buttonLastMonth).setOnClickListener { setMonth(calendarAdapter.month?.last()) }
        findViewById<ImageView>(R.id.buttonNextMonth).setOnClickListener { setMonth(calendarAdapter.month?.next()) }
        setMonth(Month(year, month, direction))
    }

    private fun setMonth(it: Month?) {
        it ?: return
        calendarAdapter.month = it
        val year = getString(R.string.year)
        val month = getString(R.string.monthy)
        // Month is zero-based like Calendar.MONTH, hence the +1, so a month value of 0 is shown as
        // 1.
        findViewById<TextView>(R.id.tvMonth).text = "${it.year}${year}${it.month + 1}${month}"
    }

    override fun onTitleBarCreated(titleView: View) {
        super.onTitleBarCreated(titleView)
        this.titleBar.addTextMenu(
            getString(R.string.confirm),
            R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp,
            13,
            {
                // Nothing is posted while the adapter has no month, but the screen closes either
                // way.
                calendarAdapter.selectedDay?.let {
                    EventBus.getDefault().post(ChooseDateEvent(from, it))
                }
                finish()
            }
        )
    }

    override fun onDayChanged(month: Month?, day: Int?) {
        month ?: return
        day ?: return
        Calendar.getInstance().run {
            set(Calendar.YEAR, month.year)
            set(Calendar.MONTH, month.month)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
    }
}
