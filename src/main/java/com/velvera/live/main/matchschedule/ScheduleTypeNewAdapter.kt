/*
 * Binds each Match into one schedule row: a date header, team names and logos, the score with an
 * arrow toward the leading side, the kick-off time, live or status text, and whether the anchor
 * section shows. Each row compares its day with the previous row's day to decide whether the date
 * header appears. Tapping the row opens RoomActivity, while calendar icon taps go to the adapter's
 * child click listener.
 */
package com.velvera.live.main.matchschedule

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.invisible
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.ScheduleListFragment
import com.velvera.live.main.schedule.StreamingAnchorAdapter
import com.velvera.live.room.RoomActivity
import android.view.ViewGroup

class ScheduleTypeNewAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * A null list gives zero rows. Every assignment, even reassigning the same list after it
     * grows, runs onDataChanged.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_schedule_match_type, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no match binds nothing.
        data?.getOrNull(position)?.let { match ->
            holder.setOnClickListener()

            // matchTime is multiplied by 1000 here and below, so it is handled as seconds and
            // passed to the formatters in milliseconds.
            val date = ScheduleListFragment.getDateString(match.matchTime * 1000)
            holder.getTextView(R.id.tvDate).text = date

            match.apply {
                holder.getTextView(R.id.tvHome).text = homeName
                holder.getTextView(R.id.tvVisit).text = awayName

                val scoreHome = getHomeScore()
                val scoreAway = getAwayScore()
                // When showScore() is false, both score fields show "-" and neither arrow appears.
                if (showScore()) {
                    holder.getTextView(R.id.tvScoreHome).text = scoreHome
                    holder.getTextView(R.id.tvScoreAway).text =
                        scoreAway

                    // Arrows are only compared when both scores are non-empty; e.g. 2 vs 1 shows
                    // the home arrow, 1 vs 2 the away arrow, and 1 vs 1 hides both.
                    if (scoreHome.isNotEmpty() && scoreAway.isNotEmpty()) {
                        if (scoreHome.toInt() > scoreAway.toInt()) {
                            holder.getImageView(R.id.arrowHome).visible()
                            holder.getImageView(R.id.arrowAway).invisible()
                        } else if (scoreHome.toInt() < scoreAway.toInt()) {
                            holder.getImageView(R.id.arrowHome).invisible()
                            holder.getImageView(R.id.arrowAway).visible()
                        } else {
                            holder.getImageView(R.id.arrowHome).invisible()
                            holder.getImageView(R.id.arrowAway).invisible()
                        }
                    } else {
                        // With either score empty there is no leader to mark, so both arrows are
                        // hidden.
                        holder.getImageView(R.id.arrowHome).invisible()
                        holder.getImageView(R.id.arrowAway).invisible()
                    }
                } else {
                    holder.getTextView(R.id.tvScoreHome).text = "-"
                    holder.getTextView(R.id.tvScoreAway).text = "-"
                    holder.getImageView(R.id.arrowHome).invisible()
                    holder.getImageView(R.id.arrowAway).invisible()
                }

                ImageLoadUtil.loadRoundImage(
                    holder.getImageView(R.id.ivHome), homeLogo,
                    getDimen(R.dimen.dp14))
                ImageLoadUtil.loadRoundImage(
                    holder.getImageView(R.id.ivVisit), awayLogo,
                    getDimen(R.dimen.dp14))

                holder.getTextView(R.id.tvTime).text =TimeUtil.formatTime(matchTime * 1000)
                // Live matches turn status and time red; the text is R.string.living when host is
                // null or empty, and R.string.playVideo when at least one host exists.
                if (living()) {
                    if (host == null || host!!.size == 0) {
                        holder.getTextView(R.id.tvStatus).text = getString(R.string.living)
                    } else {
                        holder.getTextView(R.id.tvStatus).text = getString(R.string.playVideo)
                    }
                    holder.getTextView(R.id.tvStatus).setTextColor(Color.RED)
                    holder.getTextView(R.id.tvTime).setTextColor(Color.RED)
                } else {
                    // Otherwise the status comes from getStatus_2() and both texts are set back to
                    // _0D0D0D, which a recycled row that was red also needs.
                    holder.getTextView(R.id.tvStatus).text = getStatus_2()
                    holder.getTextView(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color._0D0D0D))
                    holder.getTextView(R.id.tvTime).setTextColor(ColorUtils.getColor(R.color._0D0D0D))
                }

                holder.getTextView(R.id.tvType).text = shortNameZh

                // A new StreamingAnchorAdapter is built from this match on every bind and replaces
                // whatever adapter the recycled row held.
                val anchorAdapter = StreamingAnchorAdapter(this)
                val rvAnchor = holder.getView(R.id.rvAnchor) as RecyclerView
                rvAnchor.adapter = anchorAdapter

                val hosts = host
                // The divider and anchor area follow the same null-or-empty host test as the
                // status text.
                if (hosts == null || hosts.size == 0) {
                    holder.getView(R.id.lineLayout).gone()
                    holder.getView(R.id.anchorLayout).gone()
                } else {
                    holder.getView(R.id.lineLayout).visible()
                    holder.getView(R.id.anchorLayout).visible()
                }
            }
            // The date header shows on the first row and wherever this match falls on a different
            // day from the row above; e.g. three matches on one day show it only above the first.
            if (position > 0) {
                val m = data?.get(position - 1)
                if (ScheduleUtil.isSameDay(
                        match.matchTime * 1000,
                        m?.matchTime!! * 1000)
                ) {
                    holder.getView(R.id.dateButton).gone()
                } else {
                    holder.getView(R.id.dateButton).visible()
                }
            } else {
                holder.getView(R.id.dateButton).visible()
            }
            // The whole row opens the match room with this match's id and type.
            holder.itemView.setOnClickListener {
                RoomActivity.start(holder.itemView.context, matchId = match.id, type = match.type)
            }
            // Calendar icon taps go to the child click listener set by the fragment.
            holder.addOnChildClickListener(R.id.imgCalendar)
        }
    }
}
