/*
 * A dialog fragment with a text field and cancel and confirm buttons, which hands the outcome to a
 * Callback given to show. show needs a FragmentActivity context and returns without showing
 * anything for any other context. Each button dismisses the dialog first and then notifies the
 * callback; confirm passes the field's raw text.
 */
package com.velvera.live.main.mine.security

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R

class SecurityDialog : BaseDialog() {

    /**
     * This field is set only by show and is not kept in arguments, so any instance created another
     * way has null here and its buttons just dismiss.
     */
    private var callback: Callback? = null

    companion object {
        @JvmStatic
        fun show(
            context: Context,
            callback: Callback
        ) {
            val activity = context as? FragmentActivity ?: return
            val dialog = SecurityDialog()
            dialog.callback = callback
            dialog.arguments = Bundle()

            // The tag is this instance's hash code, so each call adds a new dialog instead of
            // replacing one with a shared tag.
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_security
    }

    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvNegative).setText(R.string.cancel)
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setText(R.string.confirm)
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            dismiss()
            // The text is passed as typed, without trimming, so surrounding spaces make
            // SecurityActivity's integer parse fail.
            callback?.onPositive(requireView().findViewById<EditText>(R.id.editGroupName).text.toString())

        }
    }

    interface Callback {
        fun onPositive(text: String)
        fun onNegative()
    }
}
