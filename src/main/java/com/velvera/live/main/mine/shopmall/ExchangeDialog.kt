/*
 * Shows a centered dialog with a goods name and cover image, which the user can close only with
 * its close icon. The companion show() puts the ShopMall's goodsName and cover into the fragment
 * arguments under "goods" and "cover". The two lazy properties read them back when the view is
 * built, so the arguments must be set before the dialog is shown.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.ShopMall

class ExchangeDialog : BaseDialog() {
    /**
     * Read on first access in onViewCreated; if arguments are missing or the key is absent, the
     * value is null and the name view shows empty text.
     */
    private val goodsName by lazy { arguments?.getString("goods") }
    private val cover by lazy { arguments?.getString("cover") }

    override fun getLayout() = R.layout.dialog_exchange
    override fun getGravity() = Gravity.CENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelable off, a back press or a touch outside does not dismiss the dialog, so the
        // ivClose listener is the only way out.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvGoodName).text = goodsName
        requireView().findViewById<ImageView>(R.id.img_logo).load(cover, 0)
        // Clearing the decor view padding lets the dialog layout reach the edges of its window.
        dialog!!.window?.decorView?.setPadding(0 ,0,0,0)
    }

    companion object {
        fun show(context: Context?, shopMall: ShopMall?) {
            // A context that is not a FragmentActivity, or a null one, makes this a silent no-op
            // because no fragment manager is available.
            val activity = context as? FragmentActivity
            if (activity != null) {
                ExchangeDialog().apply {
                    arguments = Bundle().apply {
                        // A null shopMall stores null for both keys, giving a blank name and a
                        // null image source.
                        putString("goods", shopMall?.goodsName)
                        putString("cover", shopMall?.cover)
                    }
                }.show(activity.supportFragmentManager, ExchangeDialog::class.simpleName)
            }
        }
    }
}
