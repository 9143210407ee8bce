/*
 * A bottom-anchored dialog offering two delete choices plus cancel. Each choice dismisses the
 * dialog first and then calls the matching Callback method: buttonCamera calls delAll and
 * buttonGallery calls delMe. The delAll button and its divider are shown or hidden from
 * showdelAll, which show() sets before the dialog is displayed.
 */
package com.solrenor.im.detail

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible

class DelChatLogDialog : BaseDialog() {

    /**
     * Object use for callback
     */
    var callback: Callback? = null
    /**
     * Read once in onViewCreated, so it must be set before the view is created, as show() does;
     * defaults to true.
     */
    var showdelAll = true
    companion object {

        fun show(context: Context?, callback: Callback?, showDelAll:Boolean?) {
            // With a null context or one that isn't a FragmentActivity, nothing is shown and the
            // callback is never called.
            val activity = context as? FragmentActivity? ?: return
            val dialog = DelChatLogDialog()
            dialog.callback = callback
            // A null argument keeps the default, so the delAll button stays visible.
            if (showDelAll != null) {
                dialog.showdelAll = showDelAll
            }
            dialog.show(activity.supportFragmentManager, dialog::class.java.name)
        }
    }

    interface Callback {

        fun delAll()
        fun delMe()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_del_chat_log
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismisses before calling back, so the dialog is already closing when the caller reacts.
        requireView().findViewById<TextView>(R.id.buttonCamera).setOnClickListener {
            dismiss()
            callback?.delAll()
        }
        requireView().findViewById<TextView>(R.id.buttonGallery).setOnClickListener {
            dismiss()
            callback?.delMe()
        }

        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener { dismiss() }

        // The button and its separator line toggle together, so no stray divider is left when
        // delAll is hidden.
        if (showdelAll) {
            visible(requireView().findViewById<TextView>(R.id.buttonCamera))
            visible(requireView().findViewById<View>(R.id.line))
        } else {
            gone(requireView().findViewById<TextView>(R.id.buttonCamera))
            gone(requireView().findViewById<View>(R.id.line))
        }
    }
}
