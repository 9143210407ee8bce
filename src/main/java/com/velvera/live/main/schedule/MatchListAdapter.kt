/*
 * Shows a flat list of matches as clickable rows, with an empty layout when there is no data. The
 * outer BaseRefreshAdapter wraps an inner Adapter. The outer data setter copies the list into the
 * inner Adapter and then refreshes. The inner Adapter picks its row layout from showDate. Each
 * bind fills one row from a Match. In date mode, a date label appears only where the day changes
 * from the row above. A tap on a row opens RoomActivity for that row's match.
 */
package com.velvera.live.main.schedule

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.base.util.TimeFormatter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

class MatchListAdapter(showDate: Boolean = false) :
    BaseRefreshAdapter<MatchListAdapter.Adapter>(adapter = MatchListAdapter.Adapter(showDate)) {

    override fun getEmptyLayoutWhenNoData(): Int = R.layout.layout_football_empty

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    override fun getHeaderLayout(): Int = 0

    /**
     * This is the only place that pushes data into the inner Adapter, because the inner data
     * property has no setter logic of its own. Assign a new list here rather than changing the
     * inner list, so that notifyDataSetChanged runs.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            (adapter as Adapter).data = value
            notifyDataSetChanged()
        }


    class Adapter(private val showDate: Boolean = false) :
        BaseAdapter<BaseViewHolder>() {
        var data: List<Match>? = null
        /**
         * Fixed for the adapter's lifetime, because showDate is a constructor value. The date
         * layout is needed because it holds the divider and tvDate views used when showDate is
         * true.
         */
        private val layout: Int by lazy {
            if (showDate) R.layout.item_schedule_match_date
            else R.layout.item_schedule_match
        }

        init {
            // getOrNull returns null for a position outside the current list, so a tap on a stale
            // position opens nothing.
            setOnItemClickListener { v, position ->
                data?.getOrNull(position)?.apply {
                    RoomActivity.start(v.context, matchId = id, type = type)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(layout, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A null list or an out-of-range position leaves the holder exactly as it was last
            // bound.
            data?.getOrNull(position)?.apply match@{
                holder.setOnClickListener()
                if (showDate) {
                    // matchTime is multiplied by 1000, which treats it as seconds and gives
                    // milliseconds to the formatter. tvTime below uses the same scaling.
                    val todayDate =
                        ScheduleListFragment.getDateString(matchTime.times(1000))
                    // At position 0, getOrNull(-1) gives null, so lastDate is null and the first
                    // row takes the else branch and shows its date. Example: two matches on the
                    // same day at positions 3 and 4 produce the same string, so row 4 shows only
                    // the divider.
                    val lastDate =
                        data?.getOrNull(position - 1)?.matchTime?.times(1000)
                            ?.let {
                                ScheduleListFragment.getDateString(
                                    it
                                )
                            }
                    if (todayDate == lastDate) {
                        holder.getView(R.id.divider).visible()
                        holder.getTextView(R.id.tvDate).gone()
                    } else {
                        holder.getView(R.id.divider).gone()
                        holder.getTextView(R.id.tvDate).apply {
                            visible()
                            text = todayDate
                        }
                    }
                }
                holder.addOnChildClickListener(R.id.ivCollect)
                val living = this.living()
                val showScore = this.showScore()
                // INVISIBLE, unlike GONE, keeps the icon's space, so rows with and without the hot
                // mark line up.
                if (hot == 1) {
                    holder.getView(R.id.ivHot).visible()
                } else {
                    holder.getView(R.id.ivHot).invisible()
                }
                holder.getTextView(R.id.tvType).apply {
                    text = this@match.shortNameZh
                }
                holder.getTextView(R.id.tvTime).apply {
                    text =
                        TimeFormatter.format(matchTime.times(1000), "HH:mm")
                }
                holder.getTextView(R.id.tvPlayingStatus).apply {
                    // When not living, the text is a single space followed by show_time. When
                    // living, the getStatus_2() text comes first. Red is used only while living.
                    text =
                        (if (living) getStatus_2() else "") + " " + this@match.show_time
                    setTextColor(getColor(if (living) R.color._FC182B else R.color._0D0D0D))
                }
                holder.getTextView(R.id.tvStatus).apply {
                    if (living) {
                        text = "正在直播"
                        setTextColor(getColor(R.color._FC182B))
                    } else {
                        text = this@match.getStatus_2()
                        setTextColor(getColor(R.color._878787))
                    }
                }
                holder.getTextView(R.id.vs).apply {
                    // If showScore() is true, getScore() is shown; otherwise the literal "VS"
                    // appears.
                    text = if (showScore) this@match.getScore() else "VS"
                    setTextColor(getColor(if (living) R.color._FC182B else R.color._0D0D0D))
                }
                holder.getImageView(R.id.ivCollect).apply {
                    // The icon is chosen on every bind from GlobalViewModel.isStar. A recycled
                    // holder therefore shows the current match's star state, not the previous
                    // one's.
                    setImageResource(
                        if (GlobalViewModel.isStar(this@match)) R.mipmap.ic_schedule_collected
                        else R.mipmap.ic_schedule_collect
                    )
                }
                holder.getTextView(R.id.tvHome).apply {
                    text = homeName
                }
                holder.getTextView(R.id.tvVisit).apply {
                    text = awayName
                }
                holder.getImageView(R.id.ivHome).apply {
                    this.load(homeLogo)
                }
                holder.getImageView(R.id.ivVisit).apply {
                    this.load(awayLogo)
                }
                holder.getTextView(R.id.tvScore).apply {
                    text = if (showScore) this@match.getScoreInfo() else ""
                }
                // A new StreamingAnchorAdapter is built for the match on every bind. Its itemCount
                // decides which of rvAnchor and tvScore is visible.
                val anchorAdapter = StreamingAnchorAdapter(this)
                val rvAnchor = holder.getView(R.id.rvAnchor) as RecyclerView
                rvAnchor.adapter = anchorAdapter
                // Only one of the two views is visible at a time. With no anchors, tvScore shows
                // instead, and it is empty when showScore() is false.
                if (anchorAdapter.itemCount == 0) {
                    holder.getView(R.id.rvAnchor).gone()
                    holder.getTextView(R.id.tvScore).visible()
                } else {
                    holder.getView(R.id.rvAnchor).visible()
                    holder.getTextView(R.id.tvScore).gone()
                }
            }
        }
    }
}
