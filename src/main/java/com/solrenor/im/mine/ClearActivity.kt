/*
 * Shows the cache size in one row and, after the user confirms in an NAskDialog, clears the cache
 * through DataCleanManager and all messages through FIMManager. refresh copies the total cache
 * size into the row, once on creation and again after clearing.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.util.DataCleanManager
import com.solrenor.lib.FIMManager
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_clear.*

class ClearActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_clear)
        accountView.setOnClickListener {
            showAskDialog(this@ClearActivity)
        }
        refresh()

    }

    // The context argument is used only for clearing the cache; the dialog itself is shown on this
    // activity.
    private fun showAskDialog(context: Context) {
        NAskDialog.show(
            this,
            getString(R.string.ask_title_unsubscribe_anchor),
            getString(R.string.dialog_clear_cache),
            object : NAskDialog.Callback {
                override fun onPositive() {
                    // Cache and messages are cleared before refresh re-reads the size, and the
                    // success toast follows without checking either result; the negative button
                    // changes nothing.
                    DataCleanManager.clearAllCache(context)
                    FIMManager.getInstance().clearAllMessage()
                    refresh()
                    ToastUtil.toastShortMessage(R.string.clearSucc)
                }

                override fun onNegative() {

                }
            }
        )
    }

    fun refresh() {
        accountView.endTitle = DataCleanManager.getTotalCacheSize(this)
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ClearActivity::class.java))
        }
    }
}
