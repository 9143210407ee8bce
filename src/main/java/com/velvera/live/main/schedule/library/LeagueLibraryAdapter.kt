/*
 * Flattens up to three optional lists (today's leagues, hot leagues and areas) into one list of
 * CompetitionLibrary rows, with a title row before each non-empty group. Each row is drawn with a
 * layout chosen by its row type. Every setter stores its list and rebuilds the whole flat list, so
 * the groups always appear in the fixed order today, hot, area, whatever order the setters are
 * called in. Clicks on league rows open LeagueDataActivity, and clicks on area rows open
 * AreaCompetitionActivity with the adapter's own type.
 */
package com.velvera.live.main.schedule.library

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Area
import com.velvera.live.entity.CompetitionLibrary
import com.velvera.live.entity.League
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.area.AreaCompetitionActivity

/**
 * This type is only passed on to AreaCompetitionActivity; the type tested in onBindViewHolder is
 * the row's own.
 */
class LeagueLibraryAdapter(private val type: Int) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {


    /**
     * Row types are 1 for a today league, 2 for a hot league, 3 for an area and 4 for a group
     * title. Rows 1 to 3 carry their item in node, while title rows carry null and a title string.
     */
    val data: ArrayList<CompetitionLibrary> by lazy {
        ArrayList<CompetitionLibrary>()
    }

    var today: List<League>? = null

    var hot: List<League>? = null

    var area: List<Area>? = null

    init {
        // Title rows have a null node, and nodes of other classes match neither branch, so those
        // clicks do nothing.
        setOnItemClickListener { itemView, position ->
            data.getOrNull(position)?.also { libraryData ->
                libraryData.node?.also { node ->
                    when (node) {
                        is League -> {
                            LeagueDataActivity.start(itemView.context, node)
                        }
                        is Area -> {
                            AreaCompetitionActivity.start(itemView.context, type, node.id)
                        }
                    }
                }
            }
        }
    }

    fun addToday(value: List<League>?) {
        today = value
        apply()
    }

    fun addHot(value: List<League>?) {
        hot = value
        apply()
    }

    fun addArea(value: List<Area>?) {
        area = value
        apply()
    }

    fun apply() {
        // The list is rebuilt from scratch, so calling a setter twice replaces its group instead
        // of duplicating it. For example, two today leagues, an empty hot list and one area give
        // five rows: title, 1, 1, title, 3.
        data.clear()
        // Null entries are dropped before the emptiness check, so a list holding only nulls adds
        // no title row.
        today?.filterNotNull()?.takeIf { it.isNotEmpty() }?.apply {
            data.add(
                CompetitionLibrary(
                    4, null,
                    getString(R.string.dayMatch)
                )
            )
            forEach {
                data.add(
                    CompetitionLibrary(1, it)
                )
            }
        }
        hot?.filterNotNull()?.takeIf { it.isNotEmpty() }?.apply {
            data.add(
                CompetitionLibrary(
                    4, null,
                    getString(R.string.hotMatch)
                )
            )
            forEach {
                data.add(
                    CompetitionLibrary(2, it)
                )
            }
        }
        area?.filterNotNull()?.takeIf { it.isNotEmpty() }?.apply {
            data.add(
                CompetitionLibrary(
                    4, null,
                    getString(R.string.areaMatch)
                )
            )
            forEach {
                data.add(
                    CompetitionLibrary(3, it)
                )
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id itself serves as the view type, and onCreateViewHolder inflates it
        // directly; a missing row or a type 4 row falls to the title layout.
        return when (data.getOrNull(position)?.type) {
            1, 2 -> {
                R.layout.item_competition_library
            }
            3 -> {
                R.layout.item_competition_library_area
            }
            else -> {
                R.layout.item_competition_library_title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Inside this block an unqualified type means the row's type, because the row is the
        // innermost receiver.
        data.getOrNull(position)?.apply library@{
            when (type) {
                1, 2 -> {
                    holder.setOnClickListener()
                    node.also {
                        (it as? League)?.apply league@{
                            holder.getImageView(R.id.ivMatch)
                                .load(logo, R.mipmap.ic_default_portrait)

                            holder.getTextView(R.id.tvName).text = name

                            holder.getTextView(R.id.tvCount).apply {
                                // Today rows show the match count with a suffix, while hot rows
                                // hide the count view with gone so it takes no space.
                                if (this@library.type == 1) {
                                    visible()
                                    text = "${this@league.count}场"
                                } else {
                                    gone()
                                }
                            }
                        }
                    }
                }
                3 -> {
                    holder.setOnClickListener()
                    when (val detail = node) {
                        is Area -> {
                            holder.getTextView(R.id.tvName).text =
                                detail.nameZh
                            holder.getTextView(R.id.tvNameEn).apply {
                                text = detail.nameEn?.toUpperCase()
                            }
                        }
                    }
                }
                4 -> {
                    holder.getTextView(R.id.tvName).text = title
                }
            }
        }
    }
}
