/*
 * Basketball analysis screen that takes the match type, id and team names from the hosting
 * RoomActivity. onContentViewCreated wires the filter controls to view model requests. Its
 * LiveData observers push the history and recent lists into two MatchAdapter instances and format
 * the rate and tally texts. It then starts loading with analysis. getRecent gathers the chosen
 * team and both recent filters into one request.
 */
package com.velvera.live.match.analysis.basketball

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.AnalysisCount
import com.velvera.live.match.analysis.football.MatchAdapter
import com.velvera.live.room.RoomActivity

class AnalysisFragment : BaseFragment<AnalysisViewModel>() {

    /**
     * Lazy, so the activity is read on first use. Under any other activity this field and the
     * three below stay null.
     */
    private val matchType: Int? by lazy { (activity as? RoomActivity)?.matchType }

    private val matchId: String? by lazy { (activity as? RoomActivity)?.matchId }

    private val homeName: String? by lazy { (activity as? RoomActivity)?.homeName }

    private val awayName: String? by lazy { (activity as? RoomActivity)?.awayName }

    private val historyAdapter: MatchAdapter by lazy { MatchAdapter() }

    private val recentAdapter: MatchAdapter by lazy { MatchAdapter() }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_basketball_analysis
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbAway).text = awayName
        requireView().findViewById<CheckBox>(R.id.cbSameSide).setOnClickListener {
            // The click listener runs after the checkbox has toggled, so the request carries the
            // new checked state.
            viewModel.getHistory(requireView().findViewById<CheckBox>(R.id.cbSameSide).isChecked)
        }
        // "same side" and "same league" filters for recent matches are mutually exclusive
        requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).setOnClickListener {
            // Setting isChecked in code does not fire the other box's click listener, so each tap
            // sends exactly one getRecent request.
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked = false
            getRecent()
        }
        requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked = false
            getRecent()
        }
        // Fires on each team change. getRecent then reads the newly checked button id.
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener { _, _ ->
            getRecent()
        }
        requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRecent).adapter = recentAdapter
        viewModel.history.observe(this) {
            historyAdapter.data = it
        }
        viewModel.recent.observe(this) {
            recentAdapter.data = it
        }
        viewModel.count.observe(this) {
            it?.let {
                // A zero total is replaced by 1 to avoid dividing by zero, so the rate reads 0
                // before formatting. For example, 3 wins, 1 draw and 1 loss give 3*100/5 = 60,
                // formatted by toFixed(2).
                val total = it.win + it.fail + it.draw
                requireView().findViewById<TextView>(R.id.tvWinRate).text =
                    "${(it.win * 100f / (if (total == 0) 1 else total)).toFixed(2)}%"
                requireView().findViewById<TextView>(R.id.tvWinRateValue).text =
                    "${it.win}胜${it.draw}平${it.fail}负"

                // Same zero guard as above. Here the tally lists asiaWin, asiaFail and asiaDraw in
                // that order, while the line above lists draws before failures.
                val asiaTotal = it.asiaWin + it.asiaFail + it.asiaDraw
                requireView().findViewById<TextView>(R.id.tvWinRateAsia).text =
                    "${(it.asiaWin * 100f / (if (asiaTotal == 0) 1 else asiaTotal)).toFixed(2)}%"
                requireView().findViewById<TextView>(R.id.tvWinRateValueAsia).text =
                    "${it.asiaWin}赢${it.asiaFail}输${it.asiaDraw}走"

                // Rate is da over da + xiao + zou, with the same zero guard.
                val bigTotal = it.da + it.xiao + it.zou
                requireView().findViewById<TextView>(R.id.tvBigBallRate).text =
                    "${(it.da * 100f / (if (bigTotal == 0) 1 else bigTotal)).toFixed(2)}%"
                requireView().findViewById<TextView>(R.id.tvBigBallRateValue).text =
                    "${it.da}大${it.xiao}小${it.zou}走"
            }
        }
        viewModel.recentCount.observe(this) {
            it?.let {
                // Builds one styled line at sp12. The total of win + draw + fail comes first, then
                // each count in its own color.
                requireView().findViewById<TextView>(R.id.tvTotal).text =
                    SpannableBuilder.newInstance()
                        .appendText(R.dimen.sp12, R.color._878787, "${it.win + it.draw + it.fail}场  ")
                        .appendText(R.dimen.sp12, R.color._FC2E34, "${it.win}胜  ")
                        .appendText(R.dimen.sp12, R.color._34CF16, "${it.draw}平  ")
                        .appendText(R.dimen.sp12, R.color._1692E1, "${it.fail}负")
                        .result
            }
        }
        // Called last so the listeners and observers above are in place before any data arrives.
        viewModel.analysis(matchType, matchId)
    }

    private fun getRecent() {
        // The first argument is true only when the home button is checked; it is false for away or
        // when no button is checked.
        viewModel.getRecent(
            requireView().findViewById<RadioGroup>(R.id.rgTeam).checkedRadioButtonId == R.id.rbHome,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked
        )
    }
}
