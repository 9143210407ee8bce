/*
 * Shows a football match's lineups using the match, team names and logos taken from the host
 * RoomActivity. onContentViewCreated asks the view model for the formation. Each formation result
 * then starts a request for both squads. Each squad result copies the players' first flags into
 * the stored formation entries and redraws through setFormation. There, entries with first 1 are
 * drawn on the pitch view and entries with first 0 fill the replacement list. matchFormation is
 * the shared state that both squad observers change in place. Long-pressing the formation
 * container or the pitch view saves that view as an image.
 */
package com.velvera.live.match.team.football

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.load
import com.velvera.base.util.saveAsImage
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchFormation
import com.velvera.live.match.realtime.football.IconAdapter
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.FootballFormationView

class TeamFragment : BaseFragment<TeamViewModel>() {
    companion object {
        fun newTeamFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> {
            // Any other value, including null, gives this football fragment.
            return if (type == 2) { // 篮球
                com.velvera.live.match.team.basketball.TeamFragment()
            } else {
                TeamFragment()
            }
        }
    }

    /**
     * Each value is read from the host activity on first access and then cached, so it stays null
     * if the fragment is not hosted by a RoomActivity or is read before attach.
     */
    private val matchType: Int? by lazy { ((activity as? RoomActivity)?.matchType) }
    private val matchId: String? by lazy { ((activity as? RoomActivity)?.matchId) }
    private val homeId: String? by lazy { ((activity as? RoomActivity)?.homeId) }
    private val homeName: String? by lazy { ((activity as? RoomActivity)?.homeName) }
    private val homeLogo: String? by lazy { ((activity as? RoomActivity)?.homeLogo) }
    private val awayName: String? by lazy { ((activity as? RoomActivity)?.awayName) }
    private val awayLogo: String? by lazy { ((activity as? RoomActivity)?.awayLogo) }
    /**
     * Both player observers update this object in place, so it must hold the current formation
     * before they fire; the formation observer stores it before it requests players.
     */
    private var matchFormation: MatchFormation? = null

    private val replaceAdapter: ReplaceAdapter by lazy { newReplaceAdapter() }
    private fun newReplaceAdapter(): ReplaceAdapter {
        return ReplaceAdapter()
    }

    private val homeAdapter: PlayerAdapter by lazy { newHomeAdapter() }
    private fun newHomeAdapter(): PlayerAdapter {
        return PlayerAdapter()
    }

    private val awayAdapter: PlayerAdapter by lazy { newAwayAdapter() }
    private fun newAwayAdapter(): PlayerAdapter {
        return PlayerAdapter()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_team_football
    }

    private val iconAdapter: IconAdapter by lazy { IconAdapter() }

    @SuppressLint("SetTextI18n")
    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<TextView>(R.id.tvHomeTeamName).text = "${getString(R.string.playerCalc)}-$homeName"
        requireView().findViewById<TextView>(R.id.tvAwayTeamName).text = "${getString(R.string.playerCalc)}-$awayName"

        // Returning true consumes the long press so no click follows; each listener saves only the
        // view that was pressed.
        requireView().findViewById<LinearLayout>(R.id.matchFormationView).setOnLongClickListener {
            saveAsImage(it)
            true
        }

        requireView().findViewById<FootballFormationView>(R.id.formationView).setOnLongClickListener {
            saveAsImage(it)
            true
        }

        // A failed formation request posts null, which still reaches here and still requests
        // players with a null formation.
        viewModel.matchFormation.observe(this) {
            matchFormation = it

            setFormation(it)

            (viewModel).getPlayers(
                matchType,
                matchId,
                homeId,
                it
            )
        }

        viewModel.homePlayers.observe(this) { players ->
            homeAdapter.data = players

            // Each squad player is matched to formation entries by converting playerId with toInt
            // and comparing it with the entry id; entries with no matching player keep their old
            // first value.
            players?.forEach { player ->
                matchFormation?.home?.forEach {
                    if (player.playerId.toInt() == it.id) {
                        it.first = player.first
                    }
                }
            }

            // Redraw is needed because the first flags may have changed which entries sit on the
            // pitch and which sit in the replacement list.
            setFormation(matchFormation)
        }
        viewModel.awayPlayers.observe(this) { players ->
            awayAdapter.data = players

            players?.forEach { player ->
                matchFormation?.away?.forEach {
                    if (player.playerId.toInt() == it.id) {
                        it.first = player.first
                    }
                }
            }

            setFormation(matchFormation)
        }

        requireView().findViewById<RecyclerView>(R.id.rvHome).adapter = homeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAway).adapter = awayAdapter
        requireView().findViewById<RecyclerView>(R.id.rvReplace).adapter = replaceAdapter
        requireView().findViewById<RecyclerView>(R.id.rvIcons).adapter = iconAdapter

        // This starts the chain after the observers and adapters are in place, so results always
        // have somewhere to land.
        viewModel.getMatchFormation(matchType, matchId)

        GlobalViewModel.logAction(11)
    }

    @SuppressLint("SetTextI18n")
    private fun setFormation(it: MatchFormation?) {
        // With a null formation, or with both sides null or empty, nothing is drawn and the
        // container keeps its previous visibility.
        if (it == null) return
        if (it.home.isNullOrEmpty() && it.away.isNullOrEmpty()) return
        requireView().findViewById<LinearLayout>(R.id.matchFormationView).visible()

        requireView().findViewById<FootballFormationView>(R.id.formationView)
            .loadHome(homeLogo)
        requireView().findViewById<FootballFormationView>(R.id.formationView).setHomeName(homeName)
        requireView().findViewById<FootballFormationView>(R.id.formationView)
            .setHomeFormation(
                getString(R.string.chengxing) + "：" + it.homeFormation
            )
        // The replacement list headers get the same names and logos as the pitch.
        requireView().findViewById<TextView>(R.id.tvHomeNameReplace).text = homeName
        load(requireView().findViewById<ImageView>(R.id.logoHome), homeLogo)
        requireView().findViewById<FootballFormationView>(R.id.formationView)
            .loadAway(awayLogo)
        requireView().findViewById<FootballFormationView>(R.id.formationView).setAwayName(awayName)
        requireView().findViewById<FootballFormationView>(R.id.formationView)
            .setAwayFormation(
                getString(R.string.chengxing) + "：" + it.awayFormation
            )
        requireView().findViewById<TextView>(R.id.tvAwayNameReplace).text = awayName
        load(requireView().findViewById<ImageView>(R.id.logoAway), awayLogo)

        // The view is cleared first because setFormation runs up to three times per formation
        // (once for the formation and once per squad), and players would otherwise be added again
        // each time.
        requireView().findViewById<FootballFormationView>(R.id.formationView).clear()

        // Only entries with first 1 are placed on the pitch; an entry with any value other than 0
        // or 1 appears in neither the pitch nor the replacement list.
        it.home?.filter { p -> p.first == 1 }
            ?.forEach { p ->
                requireView().findViewById<FootballFormationView>(R.id.formationView)
                    .addHomePlayer(p)
            }

        it.away?.filter { p -> p.first == 1 }
            ?.forEach { p ->
                requireView().findViewById<FootballFormationView>(R.id.formationView)
                    .addAwayPlayer(p)
            }

        // Forces a redraw after the player set has been rebuilt.
        requireView().findViewById<FootballFormationView>(R.id.formationView).invalidate()

        // Entries with first 0 go to the replacement list, and onDataChanged must follow so the
        // list picks up both sides.
        replaceAdapter.homePlayers = it.home?.filter { p -> p.first == 0 }
        replaceAdapter.awayPlayers = it.away?.filter { p -> p.first == 0 }
        replaceAdapter.onDataChanged()
    }
}
