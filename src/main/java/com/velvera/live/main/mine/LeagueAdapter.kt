/*
 * Lists League entries with a logo, a name and a count badge, and gives the first row its own
 * layout. Assigning data redraws everything, and tapping any row calls Local.showSubscribe with
 * the value 1, whatever the position.
 */
package com.velvera.live.main.mine

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.Local
import com.velvera.live.entity.League
import android.view.ViewGroup

class LeagueAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<League>? = null
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }


    init {
        setOnItemClickListener { view, i ->
            Local.showSubscribe(view.context, 1)

        }
    }

    /**
     * The view type is the layout resource itself, and onCreateViewHolder inflates it directly, so
     * position 0 gets the first-row layout and every other position gets the regular one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.item_mine_match_league_first
        } else {
            R.layout.item_mine_match_league
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getImageView(R.id.ivLogo).load(item.logo)
        holder.getTextView(R.id.tvName).text = item.name

        // A count of zero or below hides the badge with gone, so the badge takes no space.
        if (item.count > 0) {
            holder.getView(R.id.countView).visible()
            holder.getTextView(R.id.tvCount).text = item.count.toString()
        } else {
            holder.getView(R.id.countView).gone()
        }
    }

}
