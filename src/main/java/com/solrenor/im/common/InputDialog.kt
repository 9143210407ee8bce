/*
 * Shows a dialog from R.layout.dialog_input with a fixed group-name title, an edit field and
 * cancel/confirm buttons, and reports the outcome through Callback. The companion show builds the
 * instance, stores the callback on it and shows it; each button handler closes the dialog before
 * calling the callback.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen

class InputDialog : BaseDialog() {

    /**
     * Kept only on the instance, not in arguments; when it is null the buttons still dismiss but
     * nothing is notified.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onPositive(text:String)
        fun onNegative()
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            (context as? FragmentActivity)?.let {
                val dialog = InputDialog()
                dialog.callback = callback
                dialog.arguments = Bundle()
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_input
    }

    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvNegative).run {
            setText(R.string.cancel)
            setOnClickListener {
                dismiss()
                callback?.onNegative()
            }
        }
        view.findViewById<TextView>(R.id.tvTitle).run {
            setText(R.string.input_group_name)
        }
        view.findViewById<TextView>(R.id.tvPositive).run {
            setText(R.string.confirm)
            setOnClickListener {
                dismiss()
                // The field is read at the moment confirm is tapped and its text is passed
                // unchanged, so an empty or blank name still reaches onPositive.
                callback?.onPositive(view.findViewById<EditText>(R.id.editGroupName).text.toString())
            }
        }
    }

}
