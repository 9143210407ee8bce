/*
 * Shows match rows where each row comes as an untyped positional list, not as an entity. Setting
 * data calls onDataChanged. Each bind then reads six string slots by index and writes them into
 * the row's text views. It also applies one of two palettes, picked by whether the position is
 * even, to all five text views and the row background.
 */
package com.velvera.live.match.analysis.football

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class AnalysisRMAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<List<Any?>>? = null
        set(value) {
            // The list is stored first so onDataChanged sees the new value.
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_football_analysis_latest_match, this)
    }

    /**
     * A null list and an empty list both give zero rows.
     */
    override fun getItemCount() = data?.size?.takeIf { it > 0 } ?: 0

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // A position outside the list returns early instead of throwing.
        val item = data?.getOrNull(position) ?: return

        // Slots 0 to 5 must all be non-null strings. A shorter list throws on the index, and a
        // null or a non-string value throws on the cast, during binding.
        val time = item[0] as String
        val title = item[1] as String
        val home = item[2] as String
        val score = item[3] as String
        val away = item[4] as String
        val toTime = item[5] as String

        // Time and title share one view, with time on the first line and title on the second.
        holder.getTextView(R.id.tvTimeName).text = "$time\n$title"
        holder.getTextView(R.id.tvHome).text = home
        holder.getTextView(R.id.tvScore).text = score.let {
            // An empty score string shows VS in its place. Any other score is shown as given.
            if (it.isEmpty()) "VS" else it
        }
        holder.getTextView(R.id.tvAway).text = away
        holder.getTextView(R.id.tvToTime).text = toTime

        val container = holder.getView(R.id.container)
        // Even rows use fontColor text on white, and odd rows use _F0082E text on _F9FAFC. Every
        // view is recoloured in both branches, so a recycled holder never keeps the other palette.
        if (position % 2 == 0) {
            holder.getTextView(R.id.tvTimeName).setTextColor(ColorUtils.getColor(R.color.fontColor))

            holder.getTextView(R.id.tvHome).setTextColor(ColorUtils.getColor(R.color.fontColor))
            holder.getTextView(R.id.tvScore).setTextColor(ColorUtils.getColor(R.color.fontColor))
            holder.getTextView(R.id.tvAway).setTextColor(ColorUtils.getColor(R.color.fontColor))
            holder.getTextView(R.id.tvToTime).setTextColor(ColorUtils.getColor(R.color.fontColor))

            container.setBackgroundColor(ColorUtils.getColor(R.color.white))
        } else {
            holder.getTextView(R.id.tvTimeName).setTextColor(ColorUtils.getColor(R.color._F0082E))

            holder.getTextView(R.id.tvHome).setTextColor(ColorUtils.getColor(R.color._F0082E))
            holder.getTextView(R.id.tvScore).setTextColor(ColorUtils.getColor(R.color._F0082E))
            holder.getTextView(R.id.tvAway).setTextColor(ColorUtils.getColor(R.color._F0082E))
            holder.getTextView(R.id.tvToTime).setTextColor(ColorUtils.getColor(R.color._F0082E))

            container.setBackgroundColor(ColorUtils.getColor(R.color._F9FAFC))
        }
    }
}
