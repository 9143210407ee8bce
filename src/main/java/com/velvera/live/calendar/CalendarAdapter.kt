/*
 * Adapter for a month grid. Null cells are blank padding, disabled days show only their number,
 * and enabled days show a match count and a highlight when selected. Setting month clears the
 * counts and caps the selected day at the month's last day. That assignment goes through the day
 * setter, which redraws the grid and notifies the listener, so every month change also reports a
 * day. Item clicks change day the same way.
 */
package com.velvera.live.calendar

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Day
import com.velvera.live.entity.Month

class CalendarAdapter(today: Int) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var onDayChangedListener: OnDayChangedListener? = null

    var month: Month? = null
        set(value) {
            field = value
            // The counts belong to the previous month, so they stay cleared until the new month's
            // counts are assigned.
            dayMatchCount = null
            // 选中日期不超过该月的最后一天
            day = day.coerceAtMost(value?.days?.findLast { it != null }?.day ?: 31)
        }
    var dayMatchCount: SparseIntArray? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var day: Int = today
        set(value) {
            field = value
            notifyDataSetChanged()
            // Fires even when the value is unchanged, so a month switch that keeps the same day
            // still requests that day's schedule.
            onDayChangedListener?.onDayChanged(month, day)
        }

    /**
     * Null while no month is set. Otherwise a new Day is built on each read.
     */
    val selectedDay: Day? get() = month?.run { Day(this, day, false) }

    init {
        setOnItemClickListener { _, index -> month?.days?.getOrNull(index)?.run { this@CalendarAdapter.day = this.day } }
    }

    /**
     * when(null) takes the first branch only for a null cell, which is padding; otherwise enable
     * picks the normal or the disabled layout.
     */
    override fun getItemViewType(position: Int): Int = when (null) {
        month?.days?.getOrNull(position) -> R.layout.item_calendar_day_empty
        else -> when (month?.days?.getOrNull(position)?.enable) {
            true -> R.layout.item_calendar_day
            else -> R.layout.item_calendar_day_disable
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

    override fun getItemCount(): Int = month?.days?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        month?.days?.getOrNull(position)?.run {
            when (holder.itemViewType) {
                R.layout.item_calendar_day -> {
                    holder.setOnClickListener()

                    holder.getTextView(R.id.tvDate).text = day.toString()
                    // 日期比赛数量
                    if (dayMatchCount != null) holder.getTextView(R.id.tvCount).text = "${dayMatchCount?.get(this.day) ?: 0}场" else holder.getTextView(R.id.tvCount).text = ""
                    // 选择的日期，红色处理
                    if (this.day == this@CalendarAdapter.day) {
                        // The match compares day numbers within the shown month only.
                        val color = getColor(R.color._FC182B)
                        holder.getTextView(R.id.tvDate).setTextColor(color)
                        holder.getTextView(R.id.tvCount).setTextColor(color)
                        (holder.getView(R.id.dot) as CardView).setCardBackgroundColor(color)
                    } else {
                        holder.getTextView(R.id.tvDate).setTextColor(getColor(R.color._0D0D0D))
                        holder.getTextView(R.id.tvCount).setTextColor(getColor(R.color._878787))
                        (holder.getView(R.id.dot) as CardView).setCardBackgroundColor(getColor(R.color._D9E1E7))
                    }
                }
                // Disabled days get only their number, with no count, colours or click handler set
                // here.
                R.layout.item_calendar_day_disable -> holder.getTextView(R.id.tvDate).text = day.toString()
            }
        }
    }

    interface OnDayChangedListener {
        fun onDayChanged(month: Month?, day: Int?)
    }
}
