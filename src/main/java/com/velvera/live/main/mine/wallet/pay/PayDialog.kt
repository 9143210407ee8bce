/*
 * A bottom dialog for choosing a payment method from a PaymentAdapter list. Cancel closes it.
 * Confirm passes the adapter's current selection to the callback and then closes it. The callback
 * is set by show() before the dialog is displayed.
 */
package com.velvera.live.main.mine.wallet.pay

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class PayDialog : BaseDialog() {

    companion object {
        /**
         * Nothing is shown unless the context is a FragmentActivity, because its fragment manager
         * hosts the dialog.
         */
        fun show(context: Context?, callback: Callback?) {
            (context as? FragmentActivity)?.apply {
                PayDialog().also {
                    it.callback = callback
                }.show(supportFragmentManager, PayDialog::class.simpleName)
            }
        }
    }

    private val adapter: PaymentAdapter by lazy { PaymentAdapter() }

    override fun getLayout(): Int {
        return R.layout.dialog_pay
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            // With no selection, payment is null, so confirm does nothing and the dialog stays
            // open.
            adapter.payment?.apply {
                callback?.pay(this)
                dismiss()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvPayment).adapter = adapter
    }

    var callback: Callback? = null

    /**
     * Receives the chosen Payment once, just before the dialog dismisses itself.
     */
    interface Callback {
        fun pay(payment: Payment)
    }

}
