/*
 * Draws football match incidents as a vertical timeline and picks one of four row layouts for each
 * incident. getItemViewType maps the incident's type and side to a layout id, onCreateViewHolder
 * inflates that id directly, and onBindViewHolder branches on the holder's view type to fill the
 * matching views. Every row also sets its connector lines so that the line starts at the first row
 * and ends at the last. Assigning data rebinds every row.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class EventAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<MatchDetail.Incident>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val incident = data?.getOrNull(position)
        // Only the substitution branch reads the side.
        val side = incident?.position
        // The layout id doubles as the view type; type 9 is a substitution, side 1 the home team
        return when (incident?.type) {
            1, 2, 3, 4, 8, 15, 16, 17 -> R.layout.item_match_race_event

            // Any side other than 1, null included, gets the away layout.
            9 -> if (side == 1) R.layout.item_match_race_event_huanren_home else R.layout.item_match_race_event_huanren_away
            else -> R.layout.item_match_race_event_end
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val incident = data?.getOrNull(position) ?: return
        // The bind uses the view type the holder was created with, so it always fills the layout
        // that was actually inflated.
        val itemType = holder.itemViewType

        // Position 0 is tested first, so a single row hides its top line and keeps its bottom
        // line; the last-row case applies only when there are at least two rows.
        when (position) {
            0 -> {
                holder.getView(R.id.lineTop).gone()
                holder.getView(R.id.lineBottom).visible()
            }
            itemCount - 1 -> {
                holder.getView(R.id.lineTop).visible()
                holder.getView(R.id.lineBottom).gone()
            }
            else -> {
                holder.getView(R.id.lineTop).visible()
                holder.getView(R.id.lineBottom).visible()
            }
        }

        when (itemType) {
            R.layout.item_match_race_event -> {
                holder.getTextView(R.id.tvCenter).apply {
                    text = incident.time.toString()
                }

                holder.getTextView(R.id.tvHome).apply {
                    text = incident.getHomeText()
                    // The home icon sits right of its text and the away icon left of its text, so
                    // both face the centre time.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, incident.getHomeIcon(), 0)
                }

                holder.getTextView(R.id.tvAway).apply {
                    text = incident.getAwayText()
                    setCompoundDrawablesWithIntrinsicBounds(incident.getAwayIcon(), 0, 0, 0)
                }
            }
            // Both substitution layouts share their view ids, so one branch fills either side.
            R.layout.item_match_race_event_huanren_home,
            R.layout.item_match_race_event_huanren_away -> {
                holder.getTextView(R.id.tvCenter).text = incident.time.toString()

                holder.getTextView(R.id.tvNew).text = incident.inPlayerName

                holder.getTextView(R.id.tvOld).text = incident.outPlayerName
            }
            R.layout.item_match_race_event_end -> {
                holder.getTextView(R.id.tvCenter).text = TextLiveAdapter.getType(incident.type)
            }

        }
    }
}
