/*
 * Shows a one-button notice from R.layout.dialog_fr_modal with a fixed tip title, caller text and
 * a confirm button. showModal stores the callback on the instance and the text in arguments, and
 * the callback fires only from the confirm tap.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen

class ModalDialog : BaseDialog() {
    private var callback: Callback? = null

    interface Callback {
        fun onPositive()
    }


    /**
     * Null if the arguments lack the key; setText(null) then shows empty text.
     */
    private val content by lazy { arguments?.getString("content") }

    companion object {
        fun showModal(context: Context, content: String, callback: Callback) {
            (context as? FragmentActivity)?.let {
                val dialog = ModalDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putString("content", content)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_fr_modal
    }


    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).run {
          setText(getString(R.string.tip))
        }
        view.findViewById<TextView>(R.id.tvContent).run {
            setText(content)
        }

        view.findViewById<TextView>(R.id.tvPositive).run {
            setText(getString(R.string.confirm))
            setOnClickListener {
                // Here the callback runs before dismiss, the reverse order of the other dialogs in
                // this package.
                callback?.onPositive()
                dismiss()
            }
        }
        // Only taps outside are blocked; isCancelable is not changed here, so back-key handling is
        // left to BaseDialog.
        dialog?.setCanceledOnTouchOutside(false)
    }


}
