/*
 * Shows a welfare image loaded from a url, with a join button and a close button. The join button
 * calls Callback.onJoinIt and then dismisses. The close button logs an action through
 * GlobalViewModel and then dismisses. show sets the callback directly on the dialog instance, and
 * only the url goes through the arguments Bundle.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.util.ImageLoadUtil
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class WelfareDialog : BaseDialog() {

    interface Callback {
        fun onJoinIt()
    }

    companion object {

        fun show(context: Context, callback: Callback, url: String) {
            val activity = if (context is FragmentActivity) {
                context
            } else {
                null
            }
            activity?.let {
                val dialog = WelfareDialog()
                // If no callback is set, the join button only dismisses.
                dialog.callback = callback
                dialog.arguments = Bundle().apply {
                    putString("url", url)
                }
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    private var callback: Callback? = null

    private val url by lazy {
        arguments?.getString("url")
    }

    /**
     * The dialog keeps a dp10 margin, while UpdateDialog uses 0.
     */
    override fun getMargin(): Int {
        return getDimen(R.dimen.dp10)
    }

    override fun getLayout() = R.layout.dialog_welfare

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            close()
        }
        requireView().findViewById<ImageView>(R.id.buttonWelfare).setOnClickListener {
            callback?.onJoinIt()
            dismiss()
        }
        // The url is read lazily from the arguments on first use here and may be null.
        ImageLoadUtil.load(requireView().findViewById<ImageView>(R.id.imgWelfare), url)
    }

    private fun close() {
        // Only the close path logs this action; joining dismisses without it.
        GlobalViewModel.logAction(1)
        dismiss()
    }

}
