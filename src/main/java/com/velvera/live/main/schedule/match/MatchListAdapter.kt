/*
 * Binds a list of Match items into schedule rows inside a refreshable wrapper that shows an empty
 * layout when there is no data. The inner Adapter holds the list, and a tap on a row opens that
 * match's room through GlobalViewModel. Each bind sets every view in the row, resetting optional
 * parts (card badges, index text, play icon, anchor strip) either up front or in both branches,
 * because holders are reused across positions. Rows with type 1 also get card counts and index
 * values. A date header appears only where a row's day differs from the row above, so rows of one
 * day form a group only when they are adjacent.
 */
package com.velvera.live.main.schedule.match

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.main.matchschedule.ScheduleUtil
import com.velvera.live.main.schedule.ScheduleListFragment
import com.velvera.live.main.schedule.StreamingAnchorAdapter

class MatchListAdapter : BaseRefreshAdapter<MatchListAdapter.Adapter>(Adapter()) {
    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        /**
         * Every assignment, null included, calls onDataChanged; with null the item count is 0.
         */
        var data: List<Match>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        init {
            // getOrNull makes a click on a position no longer in the list do nothing; the room is
            // opened with the id as a string plus the match type.
            setOnItemClickListener { view, i ->
                this.data?.getOrNull(i)?.let {
                    val viewModel = GlobalViewModel
                    viewModel.jumpToRoom(view.context, it.id.toString(), it.type)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_schedule_match_type_new, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let { match ->
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.ivCollect)
                // matchTime is in seconds; multiplying by 1000L yields milliseconds as a Long, so
                // a value like 1,700,000,000 does not overflow Int.
                val startTime = ScheduleListFragment.getDateString(match.matchTime * 1000L)
                holder.getTextView(R.id.tvDate).text = startTime
                val isPlaying = match.living()
                val isShowScore = match.showScore()
                val hot = holder.getImageView(R.id.ivHot)
                // Type 1 gets football icons and every other type basketball ones; a live match
                // shows the animated GIF from assets instead of the still icon.
                if (match.type == 1) {
                    if (match.living()) {
                        Glide.with(holder.context).asGif()
                            .load("file:///android_asset/football_gif.gif").into(hot)
                    } else {
                        hot.setImageResource(R.mipmap.icon_football)
                    }
                } else {
                    if (isPlaying) {
                        Glide.with(holder.context).asGif()
                            .load("file:///android_asset/basketball_gif.gif").into(hot)
                    } else {
                        hot.setImageResource(R.mipmap.icon_baskball)
                    }
                }
                holder.getTextView(R.id.tvType).text = match.shortNameZh
                holder.getTextView(R.id.tvTime).text =
                    TimeFormatter.format(match.matchTime * 1000L, "HH:mm")
                // Status text is getStatus_2 followed by a space and show_time, in red while live.
                holder.getTextView(R.id.tvPlayingStatus).text =
                    match.getStatus_2() + " ${match.show_time}"
                holder.getTextView(R.id.tvPlayingStatus)
                    .setTextColor(getColor(if (isPlaying) R.color._FC182B else R.color._0D0D0D))
                // The score replaces "VS" only when showScore is true.
                holder.getTextView(R.id.vs).text = if (isShowScore) match.getScore() else "VS"
                holder.getTextView(R.id.vs).setTextColor(getColor(R.color._0D0D0D))
                holder.getImageView(R.id.ivCollect)
                    .setImageResource(if (GlobalViewModel.isFocusMatch(match)) R.mipmap.ic_schedule_collected else R.mipmap.ic_schedule_collect)
                holder.getTextView(R.id.tvHome).text = match.homeName
                holder.getTextView(R.id.tvVisit).text = match.awayName
                holder.getImageView(R.id.ivHome).load(match.homeLogo)
                holder.getImageView(R.id.ivVisit).load(match.awayLogo)
                // Type 1 always shows getScoreInfo; other types show it only when showScore is
                // true and leave it blank otherwise.
                if (match.type == 1) {
                    holder.getTextView(R.id.tvScore).text = match.getScoreInfo()
                } else {
                    holder.getTextView(R.id.tvScore)
                        .text = if (isShowScore) match.getScoreInfo() else ""
                }
                // The play icon shows only when nami or host is non-empty and the match is not
                // finished.
                if (match.nami.isNullOrEmpty() && match.host.isNullOrEmpty()) {
                    holder.getImageView(R.id.imgPlay).gone()
                } else {
                    if (!match.finished()) {
                        holder.getImageView(R.id.imgPlay).visible()
                    } else {
                        holder.getImageView(R.id.imgPlay).gone()
                    }
                }
                holder.getImageView(R.id.imgCartoon).gone()
                // A new StreamingAnchorAdapter is made on each bind; the anchor area and its
                // separator are visible only when host is non-empty.
                val streamingAnchorAdapter = StreamingAnchorAdapter(match)
                (holder.getView(R.id.rvAnchor) as RecyclerView).adapter = streamingAnchorAdapter
                if (match.host.isNullOrEmpty()) {
                    holder.getView(R.id.lineLayout).gone()
                    holder.getView(R.id.anchorLayout).gone()
                } else {
                    holder.getView(R.id.lineLayout).visible()
                    holder.getView(R.id.anchorLayout).visible()
                }
                // Compares with the previous row's day: rows at 23:30 and at 00:15 the next day
                // both show the header, while two rows on the same day show it only on the first.
                if (position > 0) {
                    val lastMatch = data?.get(position - 1)
                    if (ScheduleUtil.isSameDay(
                            match.matchTime * 1000L,
                            lastMatch?.matchTime!! * 1000L
                        )
                    ) {
                        holder.getView(R.id.dateButton).gone()
                    } else {
                        holder.getView(R.id.dateButton).visible()
                    }
                } else {
                    holder.getView(R.id.dateButton).visible()
                }
                // Reset before the type check so a reused holder does not keep badges or index
                // text from another match.
                holder.getView(R.id.cvLeftRed).gone()
                holder.getView(R.id.cvLeftYellow).gone()
                holder.getView(R.id.cvRightRed).gone()
                holder.getView(R.id.cvRightYellow).gone()
                holder.getTextView(R.id.tvLeftIndex).text = ""
                holder.getTextView(R.id.tvRightIndex).text = ""
                if (match.type == 1) {
                    val homeRed = match.getHomeRedCard()
                    val homeYellow = match.getHomeYellowCard()
                    // Each badge appears only for a count above zero, with the count as its text.
                    if (homeRed > 0) {
                        holder.getView(R.id.cvLeftRed).visible()
                        holder.getTextView(R.id.tvHomeRed).text = homeRed.toString()
                    }
                    if (homeYellow > 0) {
                        holder.getView(R.id.cvLeftYellow).visible()
                        holder.getTextView(R.id.tvHomeYellow).text = homeYellow.toString()
                    }
                    val awayRed = match.getAwayRedCard()
                    val awayYellow = match.getAwayYellowCard()
                    if (awayRed > 0) {
                        holder.getView(R.id.cvRightRed).visible()
                        holder.getTextView(R.id.tvAwayRed).text = awayRed.toString()
                    }
                    if (awayYellow > 0) {
                        holder.getView(R.id.cvRightYellow).visible()
                        holder.getTextView(R.id.tvAwayYellow).text = awayYellow.toString()
                    }

                    // The index text is the element at position 2 of the first and second zhishu
                    // entries, and only when it is a String; anything else leaves the label blank.
                    if (!match.zhishu.isNullOrEmpty()) {
                        val leftIndex = match.zhishu?.getOrNull(0)?.getOrNull(2)
                        if (leftIndex is String) {
                            holder.getTextView(R.id.tvLeftIndex).text = leftIndex
                        }
                        val rightIndex = match.zhishu?.getOrNull(1)?.getOrNull(2)
                        if (rightIndex is String) {
                            holder.getTextView(R.id.tvRightIndex).text = rightIndex
                        }
                    }
                }
            }
        }

    }

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    /**
     * No header layout id is supplied, matching the empty bindHeader.
     */
    override fun getHeaderLayout(): Int {
        return 0
    }

    /**
     * Layout the wrapper shows when the list has no items.
     */
    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_football_empty
    }

}
