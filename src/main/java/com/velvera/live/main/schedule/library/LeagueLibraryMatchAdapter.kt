/*
 * Binds League entries into competition library rows, showing a logo, a name and an optional match
 * count. A tap on a row opens LeagueDataActivity for the entry at that position. Assigning a new
 * list redraws every row.
 */
package com.velvera.live.main.schedule.library

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.League
import com.velvera.live.league.LeagueDataActivity

class LeagueLibraryMatchAdapter(private val showCount: Boolean = false) : BaseAdapter<BaseViewHolder>() {
    /**
     * Only assigning a new list refreshes the view; changing the current list in place does not
     * notify. A null list gives zero items.
     */
    var data: List<League>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // The entry is looked up when the row is tapped, and getOrNull passes null to the activity
        // if the position is no longer in the data.
        setOnItemClickListener { itemView, position ->
            LeagueDataActivity.start(itemView.context, data?.getOrNull(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_competition_library, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // If the position has no entry, the holder is left unbound.
        data?.getOrNull(position)?.apply {
            holder.apply {
                setOnClickListener()
                getImageView(R.id.ivMatch).load(logo, R.mipmap.ic_default_portrait)
                getTextView(R.id.tvName).text = name
                getTextView(R.id.tvCount).apply {
                    // With showCount set, a count of 5 shows "5场". Otherwise the view is gone, so
                    // it takes no space.
                    if (showCount) {
                        visible()
                        text = "${count}场"
                    } else {
                        gone()
                    }
                }
            }
        }
    }
}
