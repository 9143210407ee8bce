/*
 * Drives the football analysis screen inside a RoomActivity. It reads the match type, id and team
 * names from the host activity. It wires the checkboxes and the team radio group to reload history
 * and recent matches through AnalysisViewModel. It binds the view model's LiveData to three list
 * adapters and to the summary text views. onContentViewCreated registers all listeners and
 * observers before it calls analysis, so the first results already have a receiver. The companion
 * factory picks a basketball or football fragment from the match type.
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.toFixed
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.room.RoomActivity

class AnalysisFragment : BaseFragment<AnalysisViewModel>() {

    /**
     * Resolved on first access; null when the host is not a RoomActivity, in which case analysis
     * receives null type and id.
     */
    private val matchType: Int? by lazy {
        (activity as? RoomActivity)?.matchType
    }

    private val matchId: String? by lazy {
        (activity as? RoomActivity)?.matchId
    }

    private val homeName: String? by lazy {
        (activity as? RoomActivity)?.homeName
    }

    private val awayName: String? by lazy {
        (activity as? RoomActivity)?.awayName
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_football_analysis
    }

    private val scoreRankingAdapter: ScoreRankingAdapter by lazy { ScoreRankingAdapter() }

    private val historyAdapter: MatchAdapter by lazy { MatchAdapter() }

    private val recentAdapter: MatchAdapter by lazy { MatchAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbAway).text = awayName
        // The history filter reloads with the box's checked state after the click.
        requireView().findViewById<CheckBox>(R.id.cbSameSide).setOnClickListener {
            viewModel!!.getHistory(requireView().findViewById<CheckBox>(R.id.cbSameSide).isChecked)
        }
        requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).setOnClickListener {
            // The two recent filters exclude each other: clicking one unticks the other before
            // reloading, so these clicks never send both as true. Setting isChecked in code does
            // not fire the other box's click listener, so the two listeners do not loop.
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked = false
            this@AnalysisFragment.getRecent()
        }
        requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked = false
            this@AnalysisFragment.getRecent()
        }
        // Changing the selected team reloads recent matches with whichever filters are currently
        // ticked.
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener { _, _ ->
            this@AnalysisFragment.getRecent()
        }
        requireView().findViewById<RecyclerView>(R.id.rvScoreRanking).adapter = scoreRankingAdapter
        requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRecent).adapter = recentAdapter

        viewModel!!.ranking.observe(this@AnalysisFragment) {
            scoreRankingAdapter.data = it
        }

        viewModel!!.history.observe(this@AnalysisFragment) {
            historyAdapter.data = it
        }

        viewModel!!.recent.observe(this@AnalysisFragment) {
            recentAdapter.data = it
        }

        viewModel!!.count.observe(this@AnalysisFragment) {
            if (it != null) {
                // A zero total is replaced by 1, so a side with no matches shows a 0 rate instead
                // of dividing by zero. For example, win 3, draw 1 and fail 1 give total 5, and 3 *
                // 100 / 5 = 60f before toFixed(2).
                var total = it.win + it.fail + it.draw
                requireView().findViewById<TextView>(R.id.tvWinRate).text = "${
                    (it.win * 100f / (if (total == 0) 1 else total)).toFixed(2)
                }%"
                // Produces text such as "3胜1平1负" from the win, draw and fail counts.
                requireView().findViewById<TextView>(R.id.tvWinRateValue).text =
                    "${it.win}胜${it.draw}平${it.fail}负"
                // total is reused: the rate is asiaWin over asiaWin + asiaFail + asiaDraw, with
                // the same zero guard.
                total = it.asiaWin + it.asiaFail + it.asiaDraw
                requireView().findViewById<TextView>(R.id.tvWinRateAsia).text = "${
                    (it.asiaWin * 100f / (if (total == 0) 1 else total)).toFixed(2)
                }%"
                requireView().findViewById<TextView>(R.id.tvWinRateValueAsia).text =
                    "${it.asiaWin}赢${it.asiaFail}输${it.asiaDraw}走"
                // The rate is da over da + xiao + zou, so da 2, xiao 2, zou 0 gives 50f.
                total = it.da + it.xiao + it.zou
                requireView().findViewById<TextView>(R.id.tvBigBallRate).text = "${
                    (it.da * 100f / (if (total == 0) 1 else total)).toFixed(2)
                }%"
                requireView().findViewById<TextView>(R.id.tvBigBallRateValue).text =
                    "${it.da}大${it.xiao}小${it.zou}走"
            }
        }

        // A null recentCount leaves tvTotal unchanged. Otherwise the text reads "N场  W胜  D平  L负",
        // where N = win + draw + fail, and each part has its own colour at sp12.
        viewModel!!.recentCount.observe(this@AnalysisFragment) { data ->
            data?.run {
                requireView().findViewById<TextView>(R.id.tvTotal).text =
                    SpannableBuilder.newInstance()
                        .appendText(
                            R.dimen.sp12,
                            R.color._878787,
                            "${win + draw + fail}场  "
                        )
                        .appendText(
                            R.dimen.sp12,
                            R.color._FC2E34,
                            "${win}胜  "
                        )
                        .appendText(
                            R.dimen.sp12,
                            R.color._34CF16,
                            "${draw}平  "
                        )
                        .appendText(
                            R.dimen.sp12,
                            R.color._1692E1,
                            "${fail}负"
                        ).result
            }
        }

        // Called last, so every observer above is already registered when results arrive.
        viewModel!!.analysis(matchType, matchId)
    }

    /**
     * Reads the current UI state. Home is true only when rbHome is checked, so any other checked
     * id, including none, requests the away side.
     */
    private fun getRecent() {
        viewModel!!.getRecent(
            requireView().findViewById<RadioGroup>(R.id.rgTeam).checkedRadioButtonId == R.id.rbHome,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked
        )
    }

    companion object {
        /**
         * A type of 2 returns the basketball AnalysisFragment. Any other value, null included,
         * returns this football one.
         */
        fun newAnalysisFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> {
            return if (type == 2) {
                com.velvera.live.match.analysis.basketball.AnalysisFragment()
            } else {
                AnalysisFragment()
            }
        }
    }
}
