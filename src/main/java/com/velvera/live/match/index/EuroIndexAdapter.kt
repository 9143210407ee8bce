/*
 * Shows one row per Index entry: the company name, three value cells and a ratio cell. Each cell
 * has two lines, the init value on top and the realTime value below it in sp12 and color _878787.
 * The value cells read the eu field through getValue(2, n) with n set to 0, 1 or 2. The ratio cell
 * runs getResult on init and on realTime.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.getValue
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Index

class EuroIndexAdapter(val matchType: Int?) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Setting the list calls notifyDataSetChanged; null entries inside the list are skipped when
     * rows are bound.
     */
    var data: List<Index?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_index_euro, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        // A null entry or an out-of-range position binds nothing, so a recycled holder keeps its
        // old texts.
        data?.getOrNull(position)?.let {
            holder.getTextView(R.id.tvFrom).text = it.companyName
            holder.getTextView(R.id.tvWin).text =
                SpannableBuilder.newInstance().appendText(it.init?.eu?.getValue(2, 0)).appendText("\n")
                    .appendText(R.dimen.sp12, R.color._878787, it.realTime?.eu?.getValue(2, 0)).result

            holder.getTextView(R.id.tvDraw).text =
                SpannableBuilder.newInstance().appendText(it.init?.eu?.getValue(2, 1)).appendText("\n")
                    .appendText(R.dimen.sp12, R.color._878787, it.realTime?.eu?.getValue(2, 1)).result

            holder.getTextView(R.id.tvFail).text =
                SpannableBuilder.newInstance().appendText(it.init?.eu?.getValue(2, 2)).appendText("\n")
                    .appendText(R.dimen.sp12, R.color._878787, it.realTime?.eu?.getValue(2, 2)).result

            holder.getTextView(R.id.tvRatio).text =
                SpannableBuilder.newInstance().appendText(getResult(it.init)).appendText("\n")
                    .appendText(R.dimen.sp12, R.color._878787, getResult(it.realTime)).result
        }
    }

    /**
     * A percentage is built only when matchType is 1 and index is non-null. Any other case returns
     * an empty string.
     */
    fun getResult(index: Index?): String {
        return if (matchType != null && matchType == 1 && index != null) {
            // A missing or unparsable value counts as 1. With all three missing the result is 1/3
            // × 100 ≈ 33.33 before toFixed(1).
            val a = index.eu?.getValue(2, 0)?.toFloatOrNull() ?: 1f
            val b = index.eu?.getValue(2, 1)?.toFloatOrNull() ?: 1f
            val c = index.eu?.getValue(2, 2)?.toFloatOrNull() ?: 1f
            // payout rate: abc / (ab + bc + ac) = 1 / (1/a + 1/b + 1/c)
            val percentage = (a * b * c / (a * b + b * c + a * c) * 100).toFixed(1)
            percentage + '%'
        } else {
            ""
        }
    }
}
