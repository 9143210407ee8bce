/*
 * A bottom-anchored dialog with two buttons. The delete button dismisses the dialog and then calls
 * Callback.delAdmin. Cancel only dismisses. The companion's show needs a FragmentActivity,
 * attaches the callback and uses the class name as the fragment tag.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog

class DelAdminDialog : BaseDialog() {
    override fun getLayout(): Int {
        return R.layout.dialog_del_admin
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.buttonDelAdmin).setOnClickListener {
            // The dialog is dismissed before the callback runs. With a null callback the click
            // only closes the dialog.
            dismiss()
            callback?.delAdmin()
        }
        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }


    companion object {
        fun show(context: Context?, callback: Callback?) {
            // A null context, or one that is not a FragmentActivity, returns without showing
            // anything.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = DelAdminDialog()
            dialog.callback = callback
            // Every instance shares the same tag, the class name.
            dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
        }
    }

    var callback: Callback? = null

    /**
     * delAdmin has no default body, so every implementer must provide it.
     */
    interface Callback {
        fun delAdmin()
    }
}
