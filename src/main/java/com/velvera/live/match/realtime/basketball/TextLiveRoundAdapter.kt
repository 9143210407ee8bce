/*
 * Shows basketball text live grouped by round as a collapsible list. setTextLive wraps each inner
 * array of the incoming JSON array in a row object that holds the events, an expand flag and a
 * round label, and the click listener flips that flag in place. Binding reads the flag to choose
 * the arrow icon, and then either attaches a fresh TextLiveAdapter to the nested list or hides the
 * list and drops its adapter. The click handler and binding share these mutable rows, so a row's
 * flag survives rebinding until the next setTextLive rebuilds them.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus
import org.json.JSONArray
import org.json.JSONObject

class TextLiveRoundAdapter(val homeName: String?, val awayName: String?) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Row objects keyed data, expand and round; setTextLive rebuilds them all, and clicks change
     * them in place.
     */
    val data: ArrayList<JSONObject> by lazy {
        ArrayList<JSONObject>()
    }

    init {
        // Clicking a round toggles whether its text live list is expanded
        onItemClickListener = { _, position ->
            data.getOrNull(position)?.apply {
                // optBoolean gives false when the key is missing, so a row without the flag opens
                // on its first click.
                put("expand", !optBoolean("expand"))
            }
            notifyItemChanged(position)
        }
    }

    fun setTextLive(textLive: JSONArray?) {
        data.clear()
        // A null array counts as length 0, which leaves data empty.
        for (index in 0 until (textLive?.length() ?: 0)) {
            data.add(JSONObject().apply {
                put("data", textLive?.optJSONArray(index))
                put("expand", false)
                // Labels are matched by source index before the reverse, so source index 0 gets
                // ROUNDS[0]; getOrNull leaves the label null for arrays beyond the end of ROUNDS.
                put("round", BasketballStatus.ROUNDS.getOrNull(index))
            })
        }
        // Latest round first, and only that one expanded
        data.reverse()
        // With three arrays the rows become ROUNDS[2], ROUNDS[1], ROUNDS[0], and only ROUNDS[2]
        // starts open; with none, firstOrNull is null and nothing changes.
        data.firstOrNull()?.put("expand", true)
        onDataChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_match_detail_basketball_realtime_text_live_round, this)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.apply {
            holder.setOnClickListener()
            val expand = optBoolean("expand")
            holder.getTextView(R.id.tvRound).apply {
                text = optString("round")
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (expand) R.mipmap.ic_pack else R.mipmap.ic_expand,
                    0
                )
            }
            (holder.getView(R.id.rvTextLive) as RecyclerView).apply {
                if (expand) {
                    visible()
                    // A new child adapter is built on every bind of an open row, so it always
                    // shows that row's current data array.
                    adapter = TextLiveAdapter(homeName, awayName, optJSONArray("data"))
                } else {
                    gone()
                    // Clearing the adapter keeps a recycled holder from holding another row's
                    // events while hidden.
                    adapter = null
                }
            }
        }
    }
}
