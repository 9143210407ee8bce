/*
 * Shows one match list for a status code passed in its arguments, with today's date in a header.
 * newInstance stores the code under "status". On view creation, the date is formatted for the app
 * language, a MatchListAdapter is attached, and the date button is shown only for the schedule and
 * finished statuses.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.App
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.util.Time
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.main.matchschedule.ScheduleUtil

import java.util.Locale

class ScheduleListFragment : BaseFragment<DefaultViewModel>() {

    /**
     * Missing arguments or a missing key both give 0, which is STATUS_ALL.
     */
    private val status by lazy { arguments?.getInt("status") ?: 0 }

    private val swipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val scheduleAdapter by lazy {
        MatchListAdapter()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_list
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TextView>(R.id.tvDate).text = getDateString(Time.getCurrentTime())
        recyclerView.adapter = scheduleAdapter

        // Only STATUS_SCHEDULE (2) and STATUS_END (3) show the date button; 0, 1, 4 and any
        // unknown code hide it.
        when (status) {
            STATUS_SCHEDULE -> {
                requireView().findViewById<LinearLayout>(R.id.dateButton).visible()
            }
            STATUS_END -> {
                requireView().findViewById<LinearLayout>(R.id.dateButton).visible()
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.dateButton).gone()
            }
        }
    }

    companion object {
        const val STATUS_ALL = 0
        const val STATUS_ING = 1
        const val STATUS_SCHEDULE = 2
        const val STATUS_END = 3
        const val STATUS_STAR = 4

        fun newInstance(status: Int): ScheduleListFragment {
            val scheduleListFragment = ScheduleListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            scheduleListFragment.arguments = bundle
            return scheduleListFragment
        }

        /**
         * The Locale is built from the value App.getLanguage returns, so the header follows that
         * setting instead of the device locale.
         */
        fun getDateString(mills: Long): String {
            return ScheduleUtil.getDateString(mills, Locale(App.getLanguage()))
        }
    }
}
