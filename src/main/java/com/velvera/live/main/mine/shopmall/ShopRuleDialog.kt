/*
 * A titled text dialog. onViewCreated fills the title and content from titleRes and contentRes,
 * which subclasses override to show other texts, and the close button dismisses it.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

/**
 * The rules of the points mall: a titled text with a button that closes it.
 */
open class ShopRuleDialog : BaseDialog() {
    /**
     * These are read through their overridable getters in onViewCreated, so a subclass's values
     * take effect there.
     */
    open val titleRes = R.string.live_shop_rule_title
    open val contentRes = R.string.live_shop_rule

    override fun getLayout() = R.layout.dialog_live_text

    override fun getMargin() = resources.getDimensionPixelSize(R.dimen.live_dialog_margin)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).setText(titleRes)
        view.findViewById<TextView>(R.id.tvContent).setText(contentRes)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * Always creates a ShopRuleDialog, never a subclass; a context that is not a
         * FragmentActivity shows nothing.
         */
        fun show(context: Context?) {
            val activity = context as? FragmentActivity ?: return
            ShopRuleDialog().show(activity.supportFragmentManager, ShopRuleDialog::class.simpleName)
        }
    }
}
