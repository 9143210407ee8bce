/*
 * Binds a list of ExchangeDetail records to item_exchange rows, and switches each row between a
 * shown address and an address button. Replacing data through its setter redraws every row. The
 * two child views registered in each row report their clicks to the listener set in
 * ExchangeActivity.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.ExchangeDetail

class ExchangeAdapter : BaseAdapter<BaseViewHolder>() {

    var data = ArrayList<ExchangeDetail>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The list starts with two entries that carry only integral and time, and they stay on screen
     * until data is replaced.
     */
    init {
        data.add(ExchangeDetail().apply {
            integral = "5600积分"
            time = "2021-08-04 01:21:58"
        })
        data.add(ExchangeDetail().apply {
            integral = "12088积分"
            time = "2021-08-04 01:21:58"
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_exchange, this)
    }

    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for any position past the end of data.
        data.getOrNull(position)?.apply {
            holder.setOnClickListener()
            holder.getImageView(R.id.imgGood).load(cover)
            holder.getTextView(R.id.tvName).text = goodName
            holder.getTextView(R.id.tvIntegral).text = integral
            holder.getTextView(R.id.tvNum).text = "x$num"
            holder.getTextView(R.id.tvUserName).text = "$name $tel"
            holder.getTextView(R.id.ivAddress).text = address

            //收货地址
            if ((address?.length ?: 0) > 0) {
                // A non-empty address hides the button and shows the address text and the divider;
                // a null or empty address does the reverse.
                holder.getView(R.id.buttonAddress).gone()
                holder.getView(R.id.tvAddress).visible()
                holder.getView(R.id.dividerLine).visible()

            } else {
                holder.getView(R.id.tvAddress).gone()
                holder.getView(R.id.dividerLine).gone()
                holder.getView(R.id.buttonAddress).visible()
            }

            holder.addOnChildClickListener(R.id.buttonQQ)
            holder.addOnChildClickListener(R.id.buttonAddress)
        }

    }
}
