/*
 * Asks the user for a group name in a two-button dialog and reports the choice through a Callback.
 * The static show sets the callback directly on the new instance, gives it an empty arguments
 * Bundle, and shows it only when given a FragmentActivity. Either button dismisses the dialog
 * first and then calls the callback: tvNegative calls onNegative, and tvPositive calls onPositive
 * with the editGroupName text.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R

class InputDialog : BaseDialog() {

    interface Callback {
        fun onNegative()
        fun onPositive(text: String)
    }

    /**
     * Held only in this field, not in the arguments, and null unless show set it; when it is null,
     * both buttons only dismiss.
     */
    private var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_input

    override fun getMargin(): Int = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<TextView>(R.id.tvNegative).setText(R.string.cancel)
        findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
        findViewById<TextView>(R.id.tvTitle).setText(R.string.input_group_name)
        findViewById<TextView>(R.id.tvPositive).setText(R.string.confirm)
        findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            dismiss()
            // The text is passed on as typed, with no trimming or empty check, so an empty field
            // yields an empty string.
            callback?.onPositive(findViewById<EditText>(R.id.editGroupName).text.toString())
        }
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            if (context is FragmentActivity) {
                val d = InputDialog().apply {
                    this.callback = callback
                    arguments = Bundle().apply {
                    }
                }
                d.show(context.supportFragmentManager, d.hashCode().toString())
            }
        }
    }
}
