/*
 * Lists text commentary entries with the newest first. Each entry is a "^"-separated string whose
 * fields give the time, team code, score and text. The list is built once from array the first
 * time it is read.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONArray

class TextLiveAdapter(
    val homeName: String?,
    val awayName: String?,
    var array: JSONArray? = null
) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val data: ArrayList<String?> by lazy {
        val list = ArrayList<String?>()
        for (i in 0 until (array?.length() ?: 0)) {
            list.add(array?.optString(i))
        }
        // Reverses the order so the last element shows at the top; [a, b, c] is shown as c, b, a.
        list.reverse()
        list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_match_detail_basketball_realtime_text_live, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Field 1 is the time, field 2 the team code, field 4 the score and field 5 the text. A
        // missing field gives null.
        data.getOrNull(position)?.split("^")?.run {
            holder.getTextView(R.id.tvTime).setText(getOrNull(1))
            holder.getTextView(R.id.tvTeam).setText(
                when(getOrNull(2)){
                    "1" -> homeName
                    "2" -> awayName
                    else -> ""
                }
            )
            holder.getTextView(R.id.tvScore).setText(getOrNull(4))
            holder.getTextView(R.id.tvText).setText(getOrNull(5))
        }
    }

}
