package com.velvera.live.calendar

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

/**
 * Turns matches into calendar rows showing league, kickoff time, status and both teams, and opens
 * the room screen for a tapped match. Assigning data rebinds every row, and clicks are looked up
 * by position in whatever list is current at tap time.
 */
class MatchAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Any assignment, including the same list or null, triggers a full refresh; null shows zero
     * rows.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // getOrNull drops a click whose position is outside the current list, for example one that
        // arrives just after data shrank.
        setOnItemClickListener{v, p->
            data?.getOrNull(p)?.run{
                RoomActivity.start(v.context,
                        matchId = this.id,type=this.type)}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_calendar_match, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run{
            holder.setOnClickListener()
            holder.getTextView(R.id.tvLeague).text = shortNameZh
            // match time is in seconds
            holder.getTextView(R.id.tvTime).text = TimeFormatter.format(matchTime * 1000, "HH:mm")
            holder.getTextView(R.id.tvStatus).text = getStatus_2()
            holder.getTextView(R.id.tvHome).text = homeName
            holder.getTextView(R.id.tvAway).text = awayName
        }
    }
}
