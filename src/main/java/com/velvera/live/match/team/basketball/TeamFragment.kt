/*
 * Shows the basketball team page: both team logos and names from the host room activity, a player
 * stats list for each team, and each team's leaders in goal, backboard and assist. Setup happens
 * in onContentViewCreated, which registers observers on the view model's two player lists,
 * attaches the adapters and then asks getPlayers to load. Each list emission goes to
 * showHomePlayers or showAwayPlayers. Each of these hands the list to its adapter and recomputes
 * that team's leaders.
 */
package com.velvera.live.match.team.basketball

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.load
import com.velvera.base.util.toInt
import com.velvera.live.R
import com.velvera.live.entity.BasketballPlayer
import com.velvera.live.room.RoomActivity

/**篮球 球队*/
class TeamFragment : BaseFragment<TeamViewModel>() {

    /**
     * Read once from the hosting RoomActivity on first access; if the fragment sits in any other
     * activity these stay null, and null is passed on to load and getPlayers.
     */
    private val matchType: Int? by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId: String? by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName: String? by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName: String? by lazy { (activity as? RoomActivity)?.awayName }
    private val imgHome: String? by lazy { (activity as? RoomActivity)?.homeLogo }
    private val imgAway: String? by lazy { (activity as? RoomActivity)?.awayLogo }

    /**
     * Each team has its own adapter instance, so the two lists update independently.
     */
    private val homeAdapter: MemberAdapter by lazy {
        MemberAdapter()
    }

    private val awayAdapter: MemberAdapter by lazy {
        MemberAdapter()
    }

    override fun getContentLayout(): Int = R.layout.fragment_match_detail_team_basketball

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<ImageView>(R.id.homeLogo).load(imgHome)
        requireView().findViewById<ImageView>(R.id.awayLogo).load(imgAway)
        requireView().findViewById<TextView>(R.id.tvHome).text = homeName.toString()
        requireView().findViewById<TextView>(R.id.tvAway).text = awayName.toString()

        // Registered before getPlayers is called; each new value rebuilds that team's list and
        // leader summary.
        viewModel.homePlayers.observe(this) {
            showHomePlayers(it)
        }

        viewModel.awayPlayers.observe(this) {
            showAwayPlayers(it)
        }

        requireView().findViewById<RecyclerView>(R.id.rvHome).apply {
            adapter = homeAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rvAway).apply {
            adapter = awayAdapter
        }

        // Starts the load with the match values read from the host; either may be null.
        viewModel.getPlayers(matchType, matchId)
    }

    /**
     * Counters start at 0 and only a strictly greater value replaces the current leader. So with
     * goals 12, 15, 15 the first 15 wins. An empty or null list, or all zeros, leaves the name
     * blank and the count 0.
     */
    private fun showHomePlayers(data: List<BasketballPlayer>?) {
        homeAdapter.data = data
        var m = ""
        var b = ""
        var a = ""
        var mc = 0
        var bc = 0
        var ac = 0
        data?.forEach {
            val mm = it.goal.toInt()
            val bb = it.backboard.toInt()
            val aa = it.assist.toInt()

            if (mm > mc) {
                // A player who becomes a leader must have a non-null name, since !! throws
                // otherwise.
                m = it.name!!
                mc = mm
            }

            if (bb > bc) {
                b = it.name!!
                bc = bb
            }

            if (aa > ac) {
                a = it.name!!
                ac = aa
            }
        }
        requireView().findViewById<TextView>(R.id.tvHomeMGN).text = m
        requireView().findViewById<TextView>(R.id.tvHomeMG).text = mc.toString()
        requireView().findViewById<TextView>(R.id.tvHomeBName).text = b
        requireView().findViewById<TextView>(R.id.tvHomeB).text = bc.toString()
        requireView().findViewById<TextView>(R.id.tvHomeAssistName).text = a
        requireView().findViewById<TextView>(R.id.tvHomeAssist).text = ac.toString()
    }

    /**
     * Same leader search as showHomePlayers, applied to the away list.
     */
    private fun showAwayPlayers(data: List<BasketballPlayer>?) {
        awayAdapter.data = data
        var m = ""
        var b = ""
        var a = ""
        var mc = 0
        var bc = 0
        var ac = 0
        data?.forEach {
            val mm = it.goal.toInt()
            val bb = it.backboard.toInt()
            val aa = it.assist.toInt()

            if (mm > mc) {
                m = it.name!!
                mc = mm
            }

            if (bb > bc) {
                b = it.name!!
                bc = bb
            }

            if (aa > ac) {
                a = it.name!!
                ac = aa
            }
        }
        // Here the MGN view takes the count and the MG view the name, the reverse of the home
        // side's pairing, and the backboard views are named Black.
        requireView().findViewById<TextView>(R.id.tvAwayMGN).text = mc.toString()
        requireView().findViewById<TextView>(R.id.tvAwayMG).text = m
        requireView().findViewById<TextView>(R.id.tvAwayBlack).text = bc.toString()
        requireView().findViewById<TextView>(R.id.tvAwayBlackName).text = b
        requireView().findViewById<TextView>(R.id.tvAwayAssistName).text = a
        requireView().findViewById<TextView>(R.id.tvAwayAssist).text = ac.toString()
    }
}
