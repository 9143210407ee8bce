/*
 * Lists stages and keeps one selected, drawn with a dark card and white text while the rest get a
 * light card and dark text. Setting data selects its first element. Clicks, lastStage and
 * nextStage all change the selection through the stage setter, which redraws every row and
 * notifies the callback.
 */
package com.velvera.live.league.schedule

import android.graphics.Color
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Stage

class StageAdapter(
    val callback: Callback? = null
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<Stage>? = null
        set(value) {
            field = value
            // An empty or null list yields null here, which the stage setter ignores, so the
            // previous selection stays.
            stage = value?.getOrNull(0)
            notifyDataSetChanged()
        }
    var stage: Stage? = null
        set(value) {
            // Null, or a value equal to the current one, is dropped, so the callback fires only on
            // a real change.
            if (value != null && value != field) {
                field = value
                notifyDataSetChanged()
                callback?.onStageChanged(stage = value)
            }
        }

    init {
        setOnItemClickListener { _, i ->
            stage = data?.getOrNull(i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_league_stage, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { stage ->
            holder.setOnClickListener()
            if (stage == this.stage) {
                (holder.getView(R.id.card) as CardView).setCardBackgroundColor(getColor(R.color._0D0D0D))
                holder.getTextView(R.id.tvName).setTextColor(Color.WHITE)
            } else {
                (holder.getView(R.id.card) as CardView).setCardBackgroundColor(getColor(R.color._F5F5F5))
                holder.getTextView(R.id.tvName).setTextColor(getColor(R.color._0D0D0D))
            }

            // Use round as the label, and fall back to nameZh when round is null or empty.
            holder.getTextView(R.id.tvName).text = if (!stage.round.isNullOrEmpty()) {
                stage.round
            } else {
                stage.nameZh
            }
        }
    }

    fun lastStage() {
        stage?.let {
            // indexOf gives -1 when the selection is not in data, which the check below rejects.
            // From index 2 the selection moves to 1, and at 0 nothing happens.
            var index = data?.indexOf(it) ?: -1
            if (index > 0) {
                index--
                stage = data?.getOrNull(index)
            }
        }
    }

    fun nextStage() {
        stage?.let {
            var index = data?.indexOf(it) ?: -1
            // With 3 items the limit is index 2, so the last item stays selected. A selection
            // missing from data gives -1 and moves to the first item.
            if (index < itemCount - 1) {
                index++
                stage = data?.getOrNull(index)
            }
        }
    }

    interface Callback {

        fun onStageChanged(stage: Stage)
    }
}
