/*
 * Lists the competitions of one group, chosen by the index argument, and lets the user check them,
 * select all or invert the selection. The request comes from the hosting MatchFilterActivity, so
 * the fragment must live there after filter has run. Confirming writes the group index and checked
 * ids into the request's result, posts that result on EventBus and closes the activity.
 */
package com.velvera.live.main.schedule.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.Filterable
import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST")
/**
 * 讲解 过滤片段
 */
class MatchFragment : RefreshFragment<DefaultViewModel>(), Filterable {

    companion object {

        fun newInstance(index: Int): MatchFragment {
            return MatchFragment().apply {
                val bundle = Bundle()
                bundle.putInt("index", index)
                arguments = bundle
            }
        }

    }

    private val index by lazy {
        // Missing arguments fall back to group 0.
        arguments?.getInt("index") ?: 0
    }

    private val request: FilterRequest? by lazy {
        (activity as? MatchFilterActivity)?.request
    }

    private val adapter: CompetitionAdapter? by lazy {
        // Without a request no adapter is made and the list stays empty; the group is matched by
        // its index field, not by its position in the list.
        request?.let { request ->
            CompetitionAdapter(
                request,
                request.competitions.firstOrNull { it.index == index }?.competitions)
        }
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
            request?.result?.apply {
                // The left-hand index is the result's field inside apply, so the fragment's own
                // index must be qualified.
                index = this@MatchFragment.index
                // 记录选中的赛事
                competitions = adapter?.result
                // 回传过滤结果
                EventBus.getDefault().post(this)
            }
            activity?.finish()
        }
    }

    override fun refresh() {
        // Only redraws once the fragment has reached at least CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            adapter?.notifyDataSetChanged()
        }
    }

}
