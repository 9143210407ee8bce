/*
 * Backs the calendar grid, where each position maps to an entry of the current Month's days and
 * null entries are padding cells. The view type is a layout id chosen from the per-day match
 * counts, and onBindViewHolder fills the date and count text and highlights the selected day.
 * Setting dayMatchCount, month or day redraws the grid, and every day change is reported to
 * onDayChangedListener.
 */
package com.velvera.live.main.schedule.match

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.Local
import com.velvera.live.entity.Day
import com.velvera.live.entity.Month

class CalendarSelectorAdapter(
    today: Int
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var dayMatchCount: Map<String, Int>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var month: Month? = null
        set(value) {
            // The month is assigned before the clamp so the day setter's redraw and listener
            // already see the new month; a selected 31 in a month ending on 30 becomes 30.
            field = value
            // Clamp the selected day to the last real day of the new month
            day = day.coerceAtMost(value?.days?.lastOrNull { it != null }?.day ?: 31)
        }

    interface OnDayChangedListener {
        fun onDayChanged(month: Month?, day: Int?)
    }

    var onDayChangedListener: OnDayChangedListener? = null

    /**
     * The listener fires on every assignment, including the clamp done by the month setter.
     */
    var day = today
        set(value) {
            field = value
            onDataChanged()
            onDayChangedListener?.onDayChanged(month, day)
        }

    val selectedDay: Day? get() = month?.let { Day(it, day, false) }

    /**
     * Padding cells and positions past the end hold no Day, so taps on them change nothing.
     */
    init {
        setOnItemClickListener({ view, position ->
            month?.days?.getOrNull(position)?.apply {
                this@CalendarSelectorAdapter.day = this.day
            }
        })
    }

    /**
     * A padding cell gives the empty layout, a day absent from dayMatchCount gives the disabled
     * layout, a count of 3 gives the normal layout, and a negative count gives the empty layout
     * again.
     */
    override fun getItemViewType(position: Int): Int {
        val day = month?.days?.getOrNull(position) ?: return R.layout.item_calendar_day_empty
        val value = dayMatchCount?.get(Local.getKey(day.month.year, day.month.month + 1, day.day))
            ?: return R.layout.item_calendar_day_disable
        return if (value >= 0) R.layout.item_calendar_day
        else R.layout.item_calendar_day_empty
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = parent.newBaseViewHolder(viewType, this)

    override fun getItemCount(): Int = month?.days?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val day = month?.days?.getOrNull(position) ?: return
        when (holder.itemViewType) {
            R.layout.item_calendar_day -> {
                holder.setOnClickListener()
                holder.getTextView(R.id.tvDate).text = day.day.toString()
                if (dayMatchCount != null) {
                    holder.getTextView(R.id.tvCount).text = "${
                    dayMatchCount?.get(
                        Local.getKey(
                            day.month.year,
                            day.month.month + 1,
                            day.day
                        )
                    ) ?: 0
                    }${getString(R.string.chang)}"
                } else {
                    holder.getTextView(R.id.tvCount).text = ""
                }
                // Both branches set colours because recycled holders keep the previous styling;
                // only the day number is compared, since the grid holds one month.
                if (day.day == this.day) {
                    val color = getColor(R.color.colorPrimary)
                    holder.getTextView(R.id.tvDate).setTextColor(color)
                    holder.getTextView(R.id.tvCount).setTextColor(color)
                    (holder.getView(R.id.dot) as CardView).setCardBackgroundColor(color)
                } else {
                    holder.getTextView(R.id.tvDate).setTextColor(getColor(R.color._0D0D0D))
                    holder.getTextView(R.id.tvCount).setTextColor(getColor(R.color._878787))
                    (holder.getView(R.id.dot) as CardView).setCardBackgroundColor(getColor(R.color._D9E1E7))
                }
            }
            R.layout.item_calendar_day_disable -> {
                holder.getTextView(R.id.tvDate).text = day.day.toString()
            }
        }
    }
}
