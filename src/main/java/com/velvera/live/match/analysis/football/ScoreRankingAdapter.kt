/*
 * Shows standings rows from a list of JSONObject, binding position, name, played, won/drawn/lost,
 * goals/against and pts, each read with optString. Assigning data refreshes the whole list, and
 * getItemCount follows its size.
 */
package com.velvera.live.match.analysis.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONObject

class ScoreRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Only reassigning the property triggers the refresh; mutating the same list does not.
     */
    var data: List<JSONObject>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_analysis_score_ranking, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the holder unbound.
        val json = data?.getOrNull(position) ?: return
        holder.apply {
            getTextView(R.id.tvRanking).text = json.optString("position")
            getTextView(R.id.tvTeam).text = json.optString("name")
            getTextView(R.id.tvRound).text = json.optString("played")
            // Example: won 10, drawn 3 and lost 2 show as 10/3/2; goals 25 and against 12 show as
            // 25/12.
            getTextView(R.id.tvResult).text = json.optString("won") +
                    "/" +
                    json.optString("drawn") +
                    "/" +
                    json.optString("lost")
            getTextView(R.id.tvShot).text = json.optString("goals") +
                    "/" +
                    json.optString("against")
            getTextView(R.id.tvScore).text = json.optString("pts")
        }
    }
}
