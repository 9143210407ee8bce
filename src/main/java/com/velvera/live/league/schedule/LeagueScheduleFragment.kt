/*
 * Shows a league's schedule as a stage picker overlay and the match list for the chosen stage.
 * refresh asks the view model for stages, the stages observer fills StageAdapter sorted by order,
 * and onStageChanged, the StageAdapter.Callback hook, sets the round label and requests that
 * stage's matches, which the matches observer shows. A null value on either LiveData is the
 * failure signal and shows the request-error tip. The overlay fades over 100 ms, and one shared
 * animator keeps fades from overlapping.
 */
package com.velvera.live.league.schedule

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import androidx.lifecycle.Observer
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Stage
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.main.schedule.MatchListAdapter
import kotlinx.android.synthetic.main.fragment_league_schedule.*

class LeagueScheduleFragment : RefreshFragment<LeagueScheduleViewModel>(), StageAdapter.Callback {

    // Read from the hosting LeagueDataActivity; under any other host both id and type are null and
    // are passed on as null.
    private val leagueId by lazy { (activity as? LeagueDataActivity)?.id }

    private val type by lazy { (activity as? LeagueDataActivity)?.type }

    private val stageAdapter by lazy { StageAdapter(this) }

    private val matchAdapter by lazy {
        MatchListAdapter(true).apply {
            // Only taps on ivCollect toggle a star; the current state comes from GlobalViewModel,
            // so a starred match is unstarred and the reverse.
            adapter.setOnItemChildClickListener { view, position ->
                if (view.id == R.id.ivCollect) {
                    // getOrNull makes a tap on a position past the end of the data do nothing.
                    adapter.data?.getOrNull(position)?.let {
                        if (GlobalViewModel.isStar(it)) {
                            viewModel?.unStarMatch(it)
                        } else {
                            viewModel?.starMatch(it)
                        }
                    }
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_league_schedule
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        // The arrow buttons step through stages in the adapter, and tapping stageView itself
        // closes the overlay.
        lastRoundButton.setOnClickListener { stageAdapter.lastStage() }
        nextRoundButton.setOnClickListener { stageAdapter.nextStage() }
        stageView.setOnClickListener { hideStageView() }
        roundButton.setOnClickListener { showStageView() }

        rvMatch.adapter = matchAdapter
        rvStage.adapter = stageAdapter

        // A null list means the request failed; an empty one calls finishLoadMore(false) here,
        // because no stage is there to request matches.
        viewModel.stages.observe(this, Observer { stages ->
            stageAdapter.data = stages?.sortedBy { it.order }
            if (stages == null) {
                onFail(R.string.tip_request_error)
            } else if (stageAdapter.itemCount == 0) {
                matchAdapter.finishLoadMore(false)
            }
        })

        // The data is assigned before the null check, so a failure also clears the shown matches.
        viewModel.matches.observe(this, Observer { matches ->
            matchAdapter.data = matches
            if (matches == null) {
                onFail(R.string.tip_request_error)
            } else {
                matchAdapter.finishLoadMore(false)
            }
        })

        // Star icons depend on the current user, so any user change redraws every row.
        GlobalViewModel.userInfo.observe(this, Observer {
            matchAdapter.notifyDataSetChanged()
        })

        refresh(null)
    }

    // Only stages are reloaded here; matches are requested again through onStageChanged.
    override fun refresh(view: View?) {
        super.refresh(view)
        matchAdapter.startLoading()
        viewModel.getLeagueStage(type, leagueId)
    }

    override fun onStageChanged(stage: Stage) {
        hideStageView()
        // The label falls back to nameZh when round is null or empty, while round itself is still
        // sent to the request as it is.
        if (stage.round.isNullOrEmpty()) {
            tvRound.text = stage.nameZh
        } else {
            tvRound.text = stage.round
        }
        matchAdapter.startLoading()
        viewModel.getLeagueMatch(type, leagueId, stage.id.toString(), stage.round)
    }

    // Shared by both fades; a tap during a running fade is ignored rather than reversing it.
    private var animator: Animator? = null

    private fun showStageView() {
        if (animator?.isRunning == true) {
            return
        } else if (stageView.isVisible()) {
            return
        } else {
            animator = ObjectAnimator.ofFloat(stageView, "alpha", 0f, 1f).apply {
                duration = 100
                start()
            }
            // Made visible at once while its alpha rises from 0, so the fade-in can be seen.
            stageView.visible()
        }
    }

    private fun hideStageView() {
        if (animator?.isRunning == true) {
            return
        } else if (!stageView.isVisible()) {
            return
        } else {
            // Hiding waits for the fade to end before calling gone, so the overlay stays on screen
            // while its alpha falls.
            animator = ObjectAnimator.ofFloat(stageView, "alpha", 1f, 0f).apply {
                duration = 100
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        stageView.gone()
                    }
                })
                start()
            }
        }
    }
}
