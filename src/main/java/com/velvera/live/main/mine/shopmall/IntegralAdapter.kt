/*
 * Binds IntegralDetail records into item_shop_mall rows and shows each record's points text and
 * time. The list starts empty, because the init block only builds lambdas, and it fills only when
 * a caller assigns a new list to data.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IntegralDetail

class IntegralAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Only assigning a whole new list triggers notifyDataSetChanged; adding to or removing from
     * the current list in place does not refresh the view.
     */
    var data: ArrayList<IntegralDetail> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_shop_mall, this)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for a position outside the list, so that holder keeps whatever
        // it showed before.
        data.getOrNull(position)?.let { integralDetail ->
            holder.setOnClickListener()

            // The item_shop_mall layout must contain both tvIntegral and tvTime for these lookups.
            holder.getTextView(R.id.tvIntegral).text = integralDetail.integral
            holder.getTextView(R.id.tvTime).text = integralDetail.time
        }
    }

    init {
        // Sample entries are only wrapped in lambdas that are never invoked, so the list starts empty
        {
            data.add(IntegralDetail().apply {
                integral = "+2.00积分"
                time = "2021-08-04 01:21:58"
            })
        };

        {
            data.add(IntegralDetail().apply {
                integral = "+2.00积分"
                time = "2021-08-04 01:21:58"
            })
        }
    }
}
