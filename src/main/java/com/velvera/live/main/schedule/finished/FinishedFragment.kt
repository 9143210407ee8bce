/*
 * Reuses NotFinishFragment's screen for finished matches. The date button opens CalendarActivity
 * with this fragment's hashCode, a title string, and the current type and date. filterData keeps
 * only finished matches, newest first.
 */
package com.velvera.live.main.schedule.finished

import android.view.View
import android.widget.LinearLayout
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.schedule.NotFinishFragment

class FinishedFragment : NotFinishFragment() {

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<LinearLayout>(R.id.dateButton).setOnClickListener {
            CalendarActivity.start(it.context, hashCode(), "赛果日历", type, "left",
                year, month, day)
        }
    }

    override fun filterData(): List<Match>? {
        // Null entries count as unfinished and are dropped, and a null schedule yields null.
        return viewModel?.schedule?.value?.filter { it?.finished() ?: false }?.sortedByDescending { it?.matchTime }
    }

}
