/*
 * Lists transfer rows, each with a club badge, name, date and fee. All three rows are bound from
 * the same literal values, and position is never read.
 */
package com.velvera.live.league.info.player.info

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class TransferHistoryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = parent.newBaseViewHolder(R.layout.item_transfer_history, this)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.getImageView(R.id.ivLogo).apply {
            load("https://duihui.duoduocdn.com/zuqiu/youwentusi.png")
        }
        holder.getTextView(R.id.tvName).apply {
            text = "尤文图斯"
        }
        holder.getTextView(R.id.tvDate).apply {
            text = "2018-07-10"
        }
        holder.getTextView(R.id.tvSalary).apply {
            text = "11700万欧元"
        }
    }

    /**
     * The count does not depend on any data, so exactly three rows are shown.
     */
    override fun getItemCount() = 3
}
