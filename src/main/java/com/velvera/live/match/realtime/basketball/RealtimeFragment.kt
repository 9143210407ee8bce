/*
 * Shows realtime detail for a basketball match inside a RoomActivity. Match type, id and team
 * names come from the host. Detail is requested on every resume and pull-to-refresh, and the
 * returned JSON is split among the team score, text live and stats adapters. Rankings arrive
 * through their own LiveData. A radio group switches between the text-live card (left) and the
 * data card (right), showing a no-data view when that tab's adapter is empty. The score array also
 * updates the host's status and score header and may call viewModel.delay.
 */
package com.velvera.live.match.realtime.basketball

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus
import com.velvera.live.room.RoomActivity
import org.json.JSONArray
import org.json.JSONObject

class RealtimeFragment : BaseFragment<RealtimeViewModel>() {
    override fun getContentLayout() = R.layout.fragment_match_detail_basketball_realtime

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            select(checkedId)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            getColor(R.color.colorPrimary)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refresh()
        }
        // RadioGroup.check fires the listener only when the selection changes, so select is also
        // called directly to set visibility when right was already checked.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.right)
        select(R.id.right)
        requireView().findViewById<TextView>(R.id.tvHome).text = homeName
        requireView().findViewById<TextView>(R.id.tvAway).text = awayName
        requireView().findViewById<RecyclerView>(R.id.rvTeamScore).adapter = teamScoreAdapter
        requireView().findViewById<RecyclerView>(R.id.rvTextLive).adapter = textLiveRoundAdapter
        // No item animator, so updates to the text live list do not animate.
        requireView().findViewById<RecyclerView>(R.id.rvTextLive).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = rankingAdapter
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = dataAdapter

        viewModel.isLoading.observe(this, {
            // Only an explicit true shows the spinner; null counts as not loading.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = (it == true)
        })
        viewModel.matchDetail.observe(this, {
            setData(it)
        })
        viewModel.ranking.observe(this, {
            rankingAdapter.data = it
        })
    }

    /**
     * Visibility follows the adapter's current data, so it must run again after setData fills the
     * adapters. Any id other than left is treated as the right tab.
     */
    fun select(checkedId: Int) {
        when (checkedId) {
            R.id.left -> {
                if (textLiveRoundAdapter.data.size == 0) {
                    requireView().findViewById<View>(R.id.lvNoData).visible()
                    requireView().findViewById<CardView>(R.id.cvDataView).gone()
                    requireView().findViewById<CardView>(R.id.cvTextLive).gone()
                } else {
                    requireView().findViewById<View>(R.id.lvNoData).gone()
                    requireView().findViewById<CardView>(R.id.cvTextLive).visible()
                    requireView().findViewById<CardView>(R.id.cvDataView).gone()
                }
            }
            else -> {
                if (teamScoreAdapter.data.size == 0) {
                    requireView().findViewById<View>(R.id.lvNoData).visible()
                    requireView().findViewById<CardView>(R.id.cvDataView).gone()
                    requireView().findViewById<CardView>(R.id.cvTextLive).gone()
                } else {
                    requireView().findViewById<View>(R.id.lvNoData).gone()
                    requireView().findViewById<CardView>(R.id.cvTextLive).gone()
                    requireView().findViewById<CardView>(R.id.cvDataView).visible()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display as well, so the initial load comes from here.
        refresh()
    }

    override fun onDestroy() {
        // Cancels the view model's pending work before the fragment is torn down.
        viewModel.cancel()
        super.onDestroy()
    }

    private fun refresh() {
        viewModel.getMatchDetail(matchType, matchId)
    }

    /**
     * With null, every adapter keeps its previous contents, but the view is still reset to the
     * right tab.
     */
    private fun setData(matchDetail: JSONObject?) {
        if (matchDetail != null) {
            // The header is touched only when a score array exists; the text live and stats
            // adapters are updated either way.
            matchDetail.optJSONArray("score")?.run {
                teamScoreAdapter.setScore(this)
                showScore(this, matchDetail.getString("show_time"))
            }
            textLiveRoundAdapter.setTextLive(matchDetail.optJSONArray("tlive"))
            dataAdapter.data = matchDetail.optJSONArray("stats")
        }
        // Every detail update, including refreshes, switches the view back to the data tab.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.right)
        select(R.id.right)
    }

    /**
     * Reads the match status from index 1 of the score array, and the home and away period scores
     * from arrays at indexes 3 and 4. Statuses 2 to 9 call delay, and statuses 2 to 10 show a
     * score. So status 10 shows the score without calling delay, while status 1 shows the status
     * text only. Nothing happens if the host is not a RoomActivity.
     */
    private fun showScore(score: JSONArray, showStatus: String) {
        (activity as? RoomActivity)?.run {
            val status = score.optInt(1)
            if (status in 2..9) this@RealtimeFragment.viewModel.delay(matchType, matchId)
            setStatus(BasketballStatus.getStatus(status) + " $showStatus")
            if (status in 2..10) {
                setScore(
                    "${score.optJSONArray(3).getScore()} - ${score.optJSONArray(4).getScore()}"
                )
            }
        }
    }

    /**
     * Sums the first five entries, with missing ones counting as 0; [20, 25, 18, 22] gives 85, and
     * a null array gives 0.
     */
    private fun JSONArray?.getScore(): Int {
        return this?.run {
            this.optInt(0) + this.optInt(1) + this.optInt(2) + this.optInt(3) + this.optInt(4)
        } ?: 0
    }

    /**
     * Built on first use with the names read from the host; these are null if the host is not a
     * RoomActivity.
     */
    private val teamScoreAdapter by lazy {
        TeamScoreAdapter(homeName, awayName)
    }

    private val textLiveRoundAdapter by lazy {
        TextLiveRoundAdapter(homeName, awayName)
    }

    private val rankingAdapter by lazy {
        RankingAdapter()
    }

    private val dataAdapter by lazy {
        DataAdapter()
    }

    /**
     * Read once from the host and cached; null when the host is not a RoomActivity, and passed on
     * as is to getMatchDetail and delay.
     */
    private val matchType by lazy {
        (activity as? RoomActivity)?.matchType
    }

    private val matchId by lazy {
        (activity as? RoomActivity)?.matchId
    }

    private val homeName by lazy {
        (activity as? RoomActivity)?.homeName
    }

    private val awayName by lazy {
        (activity as? RoomActivity)?.awayName
    }
}
