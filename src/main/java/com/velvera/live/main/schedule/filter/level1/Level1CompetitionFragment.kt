/*
 * Shows one level of the match filter as a selectable competition list, chosen by the index passed
 * to newInstance. The FilterRequest comes from the hosting MatchFilterActivity. The adapter is
 * seeded with the competitions that request already holds for this index. The full list is fetched
 * through the view model for the request's match type. On confirm, the request's result is filled
 * with this index and the adapter's selection, posted on EventBus, and the activity is closed.
 */
package com.velvera.live.main.schedule.filter.level1

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.Filterable
import com.velvera.live.main.schedule.filter.CompetitionAdapter
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import org.greenrobot.eventbus.EventBus

class Level1CompetitionFragment : BaseFragment<Level1CompetitionViewModel>(), Filterable {

    companion object {
        fun newInstance(index: Int) = Level1CompetitionFragment()
            .apply {
            arguments = Bundle().apply {
                putInt("index", index)
            }
        }
    }

    /**
     * A missing arguments bundle falls back to index 0.
     */
    private val index by lazy {
        arguments?.getInt("index") ?: 0
    }

    private val request: FilterRequest? by lazy {
        (activity as? MatchFilterActivity)?.request
    }

    private val adapter by lazy {
        // The adapter is null when the host is not a MatchFilterActivity or the request is null,
        // and then every adapter call below does nothing.
        request?.let { CompetitionAdapter(it, it.competitions.find { competition -> competition.index == index }?.competitions) }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_filter
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvMatch).adapter = adapter
        requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            adapter?.selectAll()
        }
        requireView().findViewById<TextView>(R.id.tvSelectReverse).setOnClickListener {
            adapter?.selectReverse()
        }
        requireView().findViewById<RoundRectLayout>(R.id.confirmButton).setOnClickListener {
            // If the request or its result is null, nothing is posted, yet the activity still
            // finishes, so the selection is dropped.
            request?.result?.let {
                it.index = index
                it.competitions = adapter?.result
                EventBus.getDefault().post(it)
            }
            activity?.finish()
        }
        // A failed load posts null, which is handed to the adapter as its data.
        viewModel.competitions.observe(this, Observer {
            adapter?.data = it
        })
        viewModel.getCompetition1(request?.matchType)
    }

    override fun refresh() {
        // Redraws only once the fragment is at least CREATED; earlier calls are ignored.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            adapter?.notifyDataSetChanged()
        }
    }

}
