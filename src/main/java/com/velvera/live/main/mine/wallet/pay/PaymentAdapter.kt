/*
 * Lists every Payment value and tracks one selected entry. The first value is selected at start.
 * Tapping a row replaces the selection, and the whole list is redrawn so only that row shows the
 * checked icon.
 */
package com.velvera.live.main.mine.wallet.pay

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class PaymentAdapter : BaseAdapter<BaseViewHolder>() {

    private val data: Array<Payment> by lazy { Payment.values() }

    /**
     * data is lazy, so reading it here during construction is fine; if Payment has no values, this
     * starts as null.
     */
    var payment: Payment? = data.firstOrNull()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // getOrNull turns an out-of-range index into a null selection instead of throwing.
        setOnItemClickListener { _, i ->
            payment = data.getOrNull(i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_payment, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val payment = data[position]
        holder.setOnClickListener()
        holder.getImageView(R.id.ivIcon).setImageResource(payment.icon)
        holder.getTextView(R.id.tvName).setText(payment.title)
        // The equality check against the selected value decides between the checked and unchecked
        // icon.
        holder.getImageView(R.id.ivCheck).setImageResource(if (this.payment == payment) R.mipmap.ic_checked else R.mipmap.ic_check)
    }

}
