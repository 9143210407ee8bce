/*
 * Shows leagues as selectable rows, highlights the one held in league and reports selection
 * changes through leagueChangedListener. Setting data keeps the current league if the new list
 * still contains an equal item, and otherwise selects the list's first element, or null. Tapping a
 * row selects the league at that position.
 */
package com.velvera.live.main.subscribe.match

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

class LeagueAdapter : BaseAdapter<BaseViewHolder>() {

    interface LeagueChangedListener {
        fun onLeagueChanged(league: League?)
    }

    var leagueChangedListener: LeagueChangedListener? = null
    /**
     * Example: with B selected, new data [A, B] keeps B and only redraws, while [A, C] selects A
     * and fires the listener; an empty or null list selects null.
     */
    var data: List<League>? = null
        set(value) {
            field = value
            val league = this.league
            // Keep the current selection if it is still in the new list, otherwise select the first one
            if (league != null && (value?.indexOf(league) ?: -1) >= 0) {
                notifyDataSetChanged()
            } else {
                this.league = value?.getOrNull(0)
            }
        }
    /**
     * The listener fires only when the value differs by equals, but every assignment redraws all
     * rows so the highlight follows the data setter's fallback too.
     */
    var league: League? = null
        set(value) {
            if (field != value) {
                field = value
                leagueChangedListener?.onLeagueChanged(value)
            }
            notifyDataSetChanged()
        }


    init {
        // A position outside data yields null, which clears the selection.
        setOnItemClickListener { _, pos ->
            league = data?.getOrNull(pos)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the layout resource itself, which onCreateViewHolder passes on; only
        // the first row uses the distinct layout.
        return if (position == 0) R.layout.item_subscribe_match_league_first
        else R.layout.item_subscribe_match_league
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getImageView(R.id.ivLogo).load(item.logo)
        holder.getTextView(R.id.tvName).text = item.name
        holder.getTextView(R.id.tvCount).text = "${item.count}场"
        // Selection is matched by equals against the bound item, so the row equal to league gets
        // the selected background.
        holder.itemView.setBackgroundResource(
            if (league == item) R.drawable.shape_subscribe_league_selected
            else R.drawable.shape_subscribe_league
        )
    }

}
