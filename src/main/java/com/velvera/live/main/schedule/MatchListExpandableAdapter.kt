/*
 * Groups a flat list of matches into collapsible sections, one per competition, and shows them in
 * an expandable list. The outer data setter builds a MatchGroupEntity for each competitionId, in
 * order of first appearance, and hands the groups to the inner Adapter. The inner Adapter passes
 * them to setExpandableList and then calls onDataChanged. From there, group headers are bound by
 * onBindGroupViewHolder and match rows by onBindChildViewHolder. Group headers show an arrow for
 * their expansion state through ExpandableGroupViewHolder. Child rows follow the same binding as
 * MatchListAdapter, but differ in the hot icon, the status line, the VS image and the anchor
 * visibility.
 */
package com.velvera.live.main.schedule

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchGroupEntity
import com.velvera.live.main.schedule.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.GroupExpandCollapseListener
import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.ChildViewHolder
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.GroupViewHolder
import com.velvera.live.room.RoomActivity

class MatchListExpandableAdapter(showDate: Boolean = false) :
    BaseRefreshAdapter<MatchListExpandableAdapter.Adapter>(adapter = MatchListExpandableAdapter.Adapter(showDate)) {
    override fun getEmptyLayoutWhenNoData(): Int = R.layout.layout_football_empty

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    override fun getHeaderLayout(): Int = 0

    /**
     * A null value is stored in field, but nothing is pushed to the inner Adapter, so the groups
     * already shown stay in place.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            value?.let {
                // Groups matches by competition, keeping the order of first appearance
                val matchMap = LinkedHashMap<String, MatchGroupEntity>()
                value.forEach { match ->
                    if (match.competitionId != null) {
                        if (matchMap[match.competitionId!!] == null) {
                            val group = MatchGroupEntity()
                            group.title = match.competitionName!!
                            group.addItems(match)
                            matchMap[match.competitionId!!] = group
                        } else {
                            matchMap[match.competitionId!!]?.addItems(match)
                        }
                    }
                }
                (adapter as Adapter).data = matchMap.values.toList()
            }
        }

    class Adapter(private val showDate: Boolean = false) :
        MultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder>() {

        init {
            // Both callbacks are empty, so expanding or collapsing a group triggers nothing beyond
            // the base adapter's own handling.
            setOnGroupExpandCollapseListener(object : GroupExpandCollapseListener {
                override fun onGroupExpanded(group: ExpandableGroup<*>?, position: Int) {
                }

                override fun onGroupCollapsed(group: ExpandableGroup<*>?, position: Int) {
                }
            })
        }

        var data: List<MatchGroupEntity>? = null
            set(value) {
                field = value
                // setExpandableList runs only for a non-null list, but onDataChanged runs in every
                // case.
                value?.let {
                    setExpandableList(it)
                }
                onDataChanged()
            }

        override fun onCreateGroupViewHolder(
            parent: ViewGroup?,
            viewType: Int
        ): GroupViewHolder {
            val baseViewHolder =
                parent!!.inflate(R.layout.item_schedule_match_group)
            return ExpandableGroupViewHolder(baseViewHolder, this)
        }

        override fun onCreateChildViewHolder(
            parent: ViewGroup?,
            viewType: Int
        ): ChildViewHolder {
            val baseViewHolder =
                parent!!.inflate(R.layout.item_schedule_match)
            return ExpandableChildViewHolder(baseViewHolder, this)
        }

        override fun onBindChildViewHolder(
            holder: ChildViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?,
            childIndex: Int
        ) {
            // items is cast to Match, so only groups built by the outer data setter, which hold
            // Match objects, can be bound here.
            group?.items?.get(childIndex)?.let {
                val data = it as Match
                holder?.apply {
                    if (showDate) {
                        // The previous item is looked up inside the same group only. The first
                        // child of each group has no previous item, so it always shows its date,
                        // even when the group above ends on the same day.
                        val date1 = ScheduleListFragment.getDateString(data.matchTime.times(1000))
                        val date2 =
                            (group.items?.getOrNull(childIndex - 1) as Match?)?.matchTime?.times(1000)
                                ?.let { ScheduleListFragment.getDateString(it) }
                        if (date1 == date2) {
                            holder.getView(R.id.divider).visible()
                            holder.getTextView(R.id.tvDate).gone()
                        } else {
                            holder.getView(R.id.divider).gone()
                            holder.getTextView(R.id.tvDate).visible()
                            holder.getTextView(R.id.tvDate).text = date1
                        }
                    }
                    addOnChildClickListener(R.id.ivCollect)
                    val living = data.living()
                    val showScore = data.showScore()
                    if (data.hot == 1) {
                        holder.getImageView(R.id.ivHot).visible()
                        // The image is set each time the icon is shown. The row layout therefore
                        // does not supply it.
                        holder.getImageView(R.id.ivHot).setImageResource(R.mipmap.remen)
                    } else {
                        holder.getImageView(R.id.ivHot).invisible()
                    }
                    holder.getTextView(R.id.tvType).text = data.shortNameZh
                    holder.getTextView(R.id.tvTime).text =
                        TimeFormatter.format(data.matchTime.times(1000), "HH:mm")
                    // Unlike MatchListAdapter, the playing-status line is hidden entirely when the
                    // match is not living, instead of showing show_time.
                    if (living) {
                        holder.getTextView(R.id.tvPlayingStatus).visible()
                        holder.getTextView(R.id.tvPlayingStatus).text = data.getStatus_2()
                    } else {
                        holder.getTextView(R.id.tvPlayingStatus).gone()
                    }
                    holder.getTextView(R.id.tvStatus).apply {
                        text = if (living) "直播中" else data.getStatus_2()
                    }
                    // The score text and the imgVs image swap places: exactly one of the two is
                    // visible.
                    if (showScore) {
                        holder.getTextView(R.id.vs).text = data.getScore()
                        holder.getTextView(R.id.vs).visible()
                        holder.getImageView(R.id.imgVs).gone()
                    } else {
                        holder.getTextView(R.id.vs).gone()
                        holder.getImageView(R.id.imgVs).visible()
                    }
                    holder.getTextView(R.id.vs).setTextColor(getColor(if (living) R.color._FC182B else R.color._0D0D0D))
                    holder.getImageView(R.id.ivCollect).setImageResource(if (GlobalViewModel.isStar(data)) R.mipmap.ic_schedule_collected else R.mipmap.ic_schedule_collect)
                    // The collect icon gets its image and is then hidden. The ivCollect child
                    // click registered above is attached to this hidden view.
                    holder.getImageView(R.id.ivCollect).gone()
                    holder.getTextView(R.id.tvHome).text = data.homeName
                    holder.getTextView(R.id.tvVisit).text = data.awayName
                    // Logos are loaded with rounded corners using the dp14 dimension, unlike the
                    // plain load used in MatchListAdapter.
                    ImageLoadUtil.loadRoundImage(
                        holder.getImageView(R.id.ivHome),
                        data.homeLogo,
                        getDimen(R.dimen.dp14)
                    )
                    ImageLoadUtil.loadRoundImage(
                        holder.getImageView(R.id.ivVisit),
                        data.awayLogo,
                        getDimen(R.dimen.dp14)
                    )
                    if (showScore) {
                        holder.getTextView(R.id.tvScore).visible()
                        holder.getTextView(R.id.tvScore).text = data.getScoreInfo()
                    } else {
                        holder.getTextView(R.id.tvScore).gone()
                    }
                    val anchorAdapter = StreamingAnchorAdapter(data)
                    val rvAnchor = holder.getView(R.id.rvAnchor) as RecyclerView
                    rvAnchor.adapter = anchorAdapter
                    // lineView and rvAnchor appear together, and only when host is non-null and
                    // non-empty. A null or empty host hides both.
                    if (data.host != null) {
                        if (data.host?.size == 0) {
                            holder.getView(R.id.lineView).gone()
                            holder.getView(R.id.rvAnchor).gone()
                        } else {
                            holder.getView(R.id.lineView).visible()
                            holder.getView(R.id.rvAnchor).visible()
                        }
                    } else {
                        holder.getView(R.id.lineView).gone()
                        holder.getView(R.id.rvAnchor).gone()
                    }
                    // The listener is replaced on every bind and captures this row's match, so a
                    // recycled row opens the match it currently shows.
                    holder.itemView.setOnClickListener { view ->
                        RoomActivity.start(view.context, matchId = data.id, type = data.type)
                    }
                }
            }
        }

        override fun onBindGroupViewHolder(
            holder: GroupViewHolder?,
            flatPosition: Int,
            group: ExpandableGroup<*>?
        ) {
            holder?.apply {
                holder.getTextView(R.id.matchName).text = group?.title
                // ivTop is made visible first because holders are recycled. Only the header at
                // flat position 0, the very top of the list, then hides it.
                holder.getView(R.id.ivTop).visible()
                if (flatPosition == 0) {
                    holder.getView(R.id.ivTop).gone()
                }
                // The group's index is found with groups.indexOf, which compares by equality.
                // Calling expand or collapse on every bind keeps the arrow in step with the state
                // held by the adapter.
                if (isGroupExpanded(groups.indexOf(group))) holder.expand() else holder.collapse()
            }
        }
    }

    /**
     * The arrow image sits at groupArrow in item_schedule_match_group. This holder only swaps that
     * image, and onBindGroupViewHolder decides when each method runs.
     */
    class ExpandableGroupViewHolder(itemView: View?, adapter: BaseAdapter<*>?) :
        GroupViewHolder(itemView, adapter) {

        /**
         * collapse and expand set the arrow, so a bound holder shows its group's state.
         */
        override fun collapse() {
            getImageView(R.id.groupArrow).setImageResource(R.mipmap.jiantou1)
        }

        override fun expand() {
            getImageView(R.id.groupArrow).setImageResource(R.mipmap.jiantou2)
        }
    }

    /**
     * Adds nothing to ChildViewHolder. All child rows are filled from onBindChildViewHolder
     * through the inherited view accessors.
     */
    class ExpandableChildViewHolder(itemView: View?, adapter: BaseAdapter<*>?) :
        ChildViewHolder(itemView, adapter) {

    }
}
