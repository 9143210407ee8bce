/*
 * Asks for confirmation before exchanging a goods. show packs the goods' name and cover into the
 * arguments, and the dialog rebuilds a ShopMall from them. Confirm opens ExchangeDialog with that
 * ShopMall, posts ExchangeEvent on EventBus and then closes.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.entity.ShopMall
import com.velvera.live.event.ExchangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * Asks whether to exchange points for a goods; yes shows the goods in ExchangeDialog.
 */
class AskExchangeDialog : BaseDialog() {
    /**
     * Rebuilt from the arguments, which Android keeps when the fragment is recreated; only
     * goodsName and cover carry over, and every other ShopMall field keeps its default.
     */
    private val shopMall by lazy {
        ShopMall().apply {
            goodsName = arguments?.getString("goods")
            cover = arguments?.getString("cover")
        }
    }

    override fun getLayout() = R.layout.dialog_live_ask

    override fun getMargin() = resources.getDimensionPixelSize(R.dimen.live_dialog_margin)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null goods name shows as an empty name in the prompt.
        view.findViewById<TextView>(R.id.tvContent).text =
            getString(R.string.live_ask_exchange, shopMall.goodsName ?: "")
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // ExchangeDialog is shown through the host activity before this dialog dismisses
            // itself.
            ExchangeDialog.show(activity, shopMall)
            EventBus.getDefault().post(ExchangeEvent())
            dismiss()
        }
    }

    companion object {
        fun show(context: Context?, shopMall: ShopMall) {
            // Shows nothing unless the context is a FragmentActivity.
            val activity = context as? FragmentActivity ?: return
            AskExchangeDialog().apply {
                arguments = Bundle().apply {
                    putString("goods", shopMall.goodsName)
                    putString("cover", shopMall.cover)
                }
            }.show(activity.supportFragmentManager, AskExchangeDialog::class.simpleName)
        }
    }
}
