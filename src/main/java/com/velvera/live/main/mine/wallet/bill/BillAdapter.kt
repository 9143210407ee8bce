/*
 * Renders bills grouped by month, with icons and amounts. Each row's view type is a layout id
 * chosen by comparing it with the previous bill. A row uses the month-header layout when it begins
 * a new year and month, and the plain layout otherwise. Setting data rebinds everything, since a
 * row's type depends on its neighbour.
 */
package com.velvera.live.main.mine.wallet.bill

import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Bill

class BillAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Bill>? = null
        set(value) {
            field = value
            // A full refresh is needed because changing one bill can change whether the next row
            // is a header.
            notifyDataSetChanged()
        }

    // A month header layout is used whenever a bill starts a new year/month
    override fun getItemViewType(position: Int): Int {
        // Position 0 has no previous bill, so getOrNull(-1) gives null and the elvis falls back to
        // a header; for months A, A, B the types are header, plain, header.
        return data?.getOrNull(position - 1)?.let { prev ->
            data?.getOrNull(position)?.let { next ->
                if (prev.year == next.year && prev.month == next.month) {
                    R.layout.item_bill
                } else {
                    R.layout.item_bill_month
                }
            }
        } ?: R.layout.item_bill_month
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The view type is already a layout id, so it is passed straight through as the layout to
        // inflate.
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            (holder.getView(R.id.tvMonth) as? TextView)?.apply { text = "${year}年${month}月" }
            holder.getTextView(R.id.tvTitle).text = title
            // addTime is multiplied by 1000 before it is passed to the formatter.
            holder.getTextView(R.id.tvDate).text = TimeFormatter.format(addTime * 1000, "MM月dd日")
            // Type 1 shows the recharge icon and a plain amount; type 2 shows the withdraw icon
            // and a red amount with a leading minus sign.
            when (type) {
                1 -> {
                    holder.getImageView(R.id.ivIcon).setImageResource(R.mipmap.ic_bill_recharge)
                    holder.getTextView(R.id.tvAmount).apply {
                        text = money.toFixed(2)
                        setTextColor(getColor(R.color._0D0D0D))
                    }
                }
                2 -> {
                    holder.getImageView(R.id.ivIcon).setImageResource(R.mipmap.ic_bill_withdraw)
                    holder.getTextView(R.id.tvAmount).apply {
                        text = "-${money.toFixed(2)}"
                        setTextColor(getColor(R.color._FF4949))
                    }
                }
            }
        }
    }

}
