/*
 * Reuses ShopRuleDialog's layout and close button but puts in the clock-in title and text. It has
 * its own show because the parent's show always creates a plain ShopRuleDialog.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.velvera.live.R

/**
 * How daily clock-in earns points.
 */
class ClockInDialog : ShopRuleDialog() {
    override val titleRes = R.string.live_clock_in_title
    override val contentRes = R.string.live_clock_in

    companion object {
        fun show(context: Context?) {
            val activity = context as? FragmentActivity ?: return
            ClockInDialog().show(activity.supportFragmentManager, ClockInDialog::class.simpleName)
        }
    }
}
