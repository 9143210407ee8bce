/*
 * A bottom-anchored menu for a profile with two actions: toggling the blacklist and deleting the
 * friend. Each action dismisses the dialog and then calls its Callback method. The dialog changes
 * no state itself, and the black flag passed to show() only picks the toggle's label.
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

class MemberDetailDialog : BaseDialog() {
    /**
     * Object use for callback
     */
    var callback: Callback? = null
    /**
     * Read in onViewCreated to choose between the deleteBlack and join_black_list labels.
     */
    var black: Boolean = false
    companion object {
        fun show(context: Context?, black:Boolean, callback: Callback?) {
            // Returns without showing anything unless the context is a FragmentActivity.
            val activity = context as? FragmentActivity? ?: return
            val dialog = MemberDetailDialog()
            dialog.callback = callback
            dialog.black = black
            dialog.show(activity.supportFragmentManager, dialog::class.java.name)
        }
    }

    interface Callback {
        fun dropBlackList()
        fun del()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_member_detail
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismisses before calling back; the caller's del opens its own confirmation dialog
        // afterwards.
        requireView().findViewById<TextView>(R.id.joinBlack).setOnClickListener {
            dismiss()
            callback?.dropBlackList()
        }
        requireView().findViewById<TextView>(R.id.delFriend).setOnClickListener {
            dismiss()
            callback?.del()
        }
        // The label reflects the state passed in and is not updated while the dialog is open.
        if (black) {
            requireView().findViewById<TextView>(R.id.joinBlack).setText(getString(R.string.deleteBlack))
        } else {
            requireView().findViewById<TextView>(R.id.joinBlack).setText(getString(R.string.join_black_list))
        }
        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener { dismiss() }
    }
}
