/*
 * Lists home and away players side by side, pairing the two lists by index so each row shows one
 * home player and one away player. The row count is the size of the longer list, and a side with
 * no player at a row is blanked. One-letter position codes are turned into display labels by
 * getPosition.
 */
package com.velvera.live.match.team.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.MatchFormation

class ReplaceAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Setting either list does not notify the adapter, so the caller must refresh it after
     * assigning.
     */
    var homePlayers: List<MatchFormation.Player>? = null
    var awayPlayers: List<MatchFormation.Player>? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_football_formation_replace, this)
    }

    override fun getItemCount(): Int {
        // With 5 home and 7 away players there are 7 rows, and rows 5 and 6 show an empty home
        // side.
        return Math.max(homePlayers?.size ?: 0, awayPlayers?.size ?: 0)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val home = homePlayers?.getOrNull(position)
        val away = awayPlayers?.getOrNull(position)
        kotlin.run {
            // Blanking is needed because row views are recycled and would otherwise keep a
            // previous player's text.
            if (null == home) {
                holder.getTextView(R.id.tvHomeNumber).text = ""

                holder.getTextView(R.id.tvHome).text = ""
                holder.getTextView(R.id.tvHomePos).text = ""

            } else {
                holder.getTextView(R.id.tvHomeNumber).text = "${home.shirtNumber}"

                holder.getTextView(R.id.tvHome).text = home.name
                holder.getTextView(R.id.tvHomePos).text = getPosition(home.position)

            }
            if (null == away) {
                holder.getTextView(R.id.tvAwayNumber).text = ""

                holder.getTextView(R.id.tvAway).text = ""
                holder.getTextView(R.id.tvAwayPos).text = ""

            } else {
                holder.getTextView(R.id.tvAwayNumber).text = "${away.shirtNumber}"

                holder.getTextView(R.id.tvAway).text = away.name
                holder.getTextView(R.id.tvAwayPos).text = getPosition(away.position)

            }
        }

    }

    /**
     * Only G, F, M and D are mapped. Any other code gives null, which leaves the position view
     * empty.
     */
    private fun getPosition(m: String): String? {
        return mapOf(
                "G" to "守门员",
                "F" to "前锋",
                "M" to "中场",
                "D" to "后卫"
        )[m]
    }
}
