/*
 * Shows the followed matches in a list fed by the shared GlobalViewModel. Refresh shows a spinner
 * and asks GlobalViewModel to load the followed matches. The observer on focusMatchChanged then
 * hides the spinner and either fills the list or shows an empty state. Tapping a row opens the
 * match room, and tapping a row's ivCollect icon toggles whether that match is followed, through
 * the same shared model.
 */
package com.velvera.live.main.schedule.focus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.FocusEvent
import com.velvera.live.main.schedule.ScheduleViewModel
import com.velvera.live.main.schedule.match.MatchListAdapter
import com.velvera.live.room.RoomActivity
import org.greenrobot.eventbus.EventBus

class ScheduleFocusFragment : RefreshFragment<ScheduleViewModel>() {

    private val adapter: MatchListAdapter by lazy { MatchListAdapter() }

    override fun getContentLayout() = R.layout.fragment_schedule_focus

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        // The observer is tied to this fragment's lifecycle. The spinner is hidden on every
        // emission, but the list or empty state only changes when the value is true.
        GlobalViewModel.focusMatchChanged.observe(this) { changed ->
            hideLoading()
            if (changed) {
                if (GlobalViewModel.focusMatch.isEmpty()) {
                    // The empty state's action posts a FocusEvent on the default EventBus for
                    // whichever subscriber handles it.
                    setNoData(true, R.string.no_focus_match, R.string.try_focus) {
                        EventBus.getDefault().post(FocusEvent())
                    }
                } else {
                    setNoData(false)
                    (adapter.adapter as MatchListAdapter.Adapter).data =
                        GlobalViewModel.focusMatch
                }
            }
        }
        // Rows are looked up with getOrNull, so a position past the end of the data yields no
        // action instead of an exception.
        adapter.adapter.setOnItemClickListener { view, position ->
            (adapter.adapter as MatchListAdapter.Adapter).data?.getOrNull(position)
                ?.apply {
                    RoomActivity.start(view.context, matchId = id, type = type)
                }
        }
        adapter.adapter.setOnItemChildClickListener { view, position ->
            if (view.id == R.id.ivCollect) {
                (adapter.adapter as MatchListAdapter.Adapter).data?.getOrNull(position)
                    ?.apply {
                        if (GlobalViewModel.isFocusMatch(this)) {
                            GlobalViewModel.unFocusMatch(this)
                        } else {
                            GlobalViewModel.focusMatch(this)
                        }
                    }
            }
        }
        refresh(view)
    }

    /**
     * The loaded matches come back through the focusMatchChanged observer, not through a return
     * value, and that observer hides the spinner shown here.
     */
    override fun refresh(view: View) {
        super.refresh(view)
        showLoading()
        GlobalViewModel.getFocusMatch()
    }
}
