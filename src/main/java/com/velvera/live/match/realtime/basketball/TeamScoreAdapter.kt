/*
 * Shows two score rows, home first and then away, each with points for four quarters, overtime and
 * a total. setScore rebuilds the rows from positions 3 and 4 of the score array and then calls
 * onDataChanged. Binding reads each row's "home" flag to pick the colour and team name.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONArray
import org.json.JSONObject

class TeamScoreAdapter(
    val homeName: String?,
    val awayName: String?
) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Empty until setScore runs; after that it always holds exactly two rows.
     */
    val data: ArrayList<JSONObject> by lazy { ArrayList<JSONObject>() }

    fun setScore(array: JSONArray?) {
        data.clear()
        data.add(JSONObject().apply {
            put("home", true)
            // When array is null, put with a null value leaves no "data" key, so the row shows
            // only its colour and name.
            put("data", array?.optJSONArray(3))
        })
        data.add(JSONObject().apply {
            put("home", false)
            put("data", array?.optJSONArray(4))
        })
        onDataChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(
            parent,
            R.layout.item_match_detail_basketball_realtime_team_score,
            this
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.run {
            if (optBoolean("home")) {
                (holder.getView(R.id.color) as CardView).setCardBackgroundColor(getColor(R.color.colorHome))
                holder.getTextView(R.id.tvName).setText(homeName)
            } else {
                (holder.getView(R.id.color) as CardView).setCardBackgroundColor(getColor(R.color.colorAway))
                holder.getTextView(R.id.tvName).setText(awayName)
            }

            // Without a "data" array the score text views are not set for this position.
            optJSONArray("data")?.run {
                // optInt yields 0 for missing or non-numeric entries, so a missing quarter shows
                // 0.
                val q1 = optInt(0)
                val q2 = optInt(1)
                val q3 = optInt(2)
                val q4 = optInt(3)

                val ot = optInt(4)

                holder.getTextView(R.id.tvQ1).setText(q1.toString())
                holder.getTextView(R.id.tvQ2).setText(q2.toString())
                holder.getTextView(R.id.tvQ3).setText(q3.toString())
                holder.getTextView(R.id.tvQ4).setText(q4.toString())
                holder.getTextView(R.id.tvOT).setText(ot.toString())
                // Quarters 25, 20, 30 and 18 with no overtime give a total of 93.
                holder.getTextView(R.id.tvTotal).setText((q1 + q2 + q3 + q4 + ot).toString())
            }
        }
    }

}
