/*
 * Shows one group's competitions as a toggleable list and reports the ids of the checked ones.
 * Selection lives in each Competition's checked flag, so item clicks, selectAll and selectReverse
 * all change the same objects the caller passed in and then redraw. The result property is read
 * afterwards to collect the choice.
 */
package com.velvera.live.main.schedule.filter

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Competition
import com.velvera.live.event.FilterRequest

/**
 * 讲解 自定义过滤列表适配器
 */
class CompetitionAdapter(val request: FilterRequest, data: List<Competition?>? = null) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Replacing the list triggers a full redraw, and a null list shows zero rows.
     */
    var data: List<Competition?>? = data
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // 点击切换选中状态
        setOnItemClickListener { _, position ->
            this.data?.getOrNull(position)?.let {
                it.checked = !it.checked
                notifyItemChanged(position)
            }
        }
    }

    val result: HashSet<String?>?
        get() = data?.filter { it?.checked == true }?.mapTo(HashSet()) { it?.id }

    fun selectAll() {
        data?.forEach {
            it?.checked = true
        }
        notifyDataSetChanged()
    }

    fun selectReverse() {
        data?.forEach {
            // Each flag flips on its own, so [true, false] becomes [false, true].
            it?.apply { checked = !checked }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_filter_match, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { competition ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvName).text = competition.shortNameZh
            // The count comes from the request's map keyed by id and falls back to 0, so an
            // unknown id shows "0场".
            holder.getTextView(R.id.tvCount).text = "${request.competitionMatchCount[competition.id] ?: 0}场"
            if (competition.checked) {
                // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, drawn over the gradient
                // background.
                holder.getTextView(R.id.tvName).setTextColor(-0x1)
                holder.getTextView(R.id.tvCount).setTextColor(-0x1)
                holder.itemView.setBackgroundResource(R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp)
            } else {
                holder.getTextView(R.id.tvName).setTextColor(getColor(R.color._0D0D0D))
                holder.getTextView(R.id.tvCount).setTextColor(getColor(R.color._878787))
                holder.itemView.setBackgroundResource(R.drawable.shape_efeff4)
            }
        }
    }

}
