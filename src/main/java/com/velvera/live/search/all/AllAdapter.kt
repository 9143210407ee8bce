/*
 * Shows the all-results search page as a list of up to three titled sections, each row holding a
 * nested RecyclerView. The list `data` records which section types are present and in what order.
 * setMatch and the searchResult setter add or remove entries in that list and hand the items to
 * the child adapters. onBindViewHolder then picks the layout manager, divider and child adapter
 * for each row from its type. Neither setter calls a notify method in this class.
 */
package com.velvera.live.search.all

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.search.anchor.AnchorAdapter

class AllAdapter : BaseAdapter<BaseViewHolder>() {
    enum class Type(val title: String) {
        /**
         * Titles are resolved once, when the enum is first used, so they are not re-read later.
         */
        Anchor(getString(R.string.aboutAnchor)), Live(getString(R.string.aboutLive)), Match(getString(R.string.aboutMatch))
    }

    /**
     * Each type appears at most once because of the contains checks, and the order stays Anchor,
     * Live, Match.
     */
    private val data: ArrayList<Type> by lazy { ArrayList<Type>() }

    val anchorAdapter: AnchorAdapter by lazy { AnchorAdapter() }
    private val liveAdapter: LiveAdapter by lazy { LiveAdapter() }
    val matchAdapter: MatchListAdapter.Adapter by lazy { MatchListAdapter.Adapter() }

    fun setMatch(list: List<Match>?) {
        if (list.isNullOrEmpty()) {
            data.remove(Type.Match)
        } else {
            // Match is appended at the end. Later Live and Anchor inserts go before it. For
            // example, [Match] becomes [Live, Match] because indexOf(Anchor) is -1 and Live is
            // inserted at 0, and then becomes [Anchor, Live, Match].
            if (!data.contains(Type.Match)) data.add(Type.Match)
            matchAdapter.data = list
        }
    }

    var searchResult: SearchResult? = null
        set(value) {
            field = value
            // A null result counts as empty, so it removes both the Live and the Anchor sections.
            if (value?.live.isNullOrEmpty()) {
                data.remove(Type.Live)
            } else {
                // Live is inserted just after any Anchor section and Anchor at index 0, so the
                // order stays [Anchor, Live, Match].
                if (!data.contains(Type.Live)) data.add(data.indexOf(Type.Anchor) + 1, Type.Live)
                liveAdapter.data = value?.live
            }
            if (value?.host.isNullOrEmpty()) {
                data.remove(Type.Anchor)
            } else {
                // Anchor is handled after Live. When both are new, Live is first placed at 0 and
                // Anchor is then inserted ahead of it.
                if (!data.contains(Type.Anchor)) data.add(0, Type.Anchor)
                anchorAdapter.data = value?.host
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is ignored; every section uses the same row layout and is configured in
        // onBindViewHolder.
        return parent.newBaseViewHolder(R.layout.item_search_result_type, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull leaves the row unbound when position is past the end of `data`.
        data.getOrNull(position)?.let { type ->
            holder.getTextView(R.id.tvTitle).text = type.title
            (holder.getView(R.id.rvList) as RecyclerView).let {
                when (type) {
                    Type.Anchor -> {
                        holder.getView(R.id.divider).gone()
                        // A new layout manager is set on every bind because a reused holder may
                        // have shown another section.
                        it.layoutManager = LinearLayoutManager(it.context)
                        it.adapter = anchorAdapter
                    }
                    Type.Live -> {
                        holder.getView(R.id.divider).visible()
                        // Live items are laid out in a two-column grid.
                        it.layoutManager = GridLayoutManager(it.context, 2)
                        it.adapter = liveAdapter
                    }
                    Type.Match -> {
                        holder.getView(R.id.divider).visible()
                        it.layoutManager = LinearLayoutManager(it.context)
                        it.adapter = matchAdapter
                    }
                }
            }
        }
    }
}
