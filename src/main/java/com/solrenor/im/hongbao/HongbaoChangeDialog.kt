/*
 * A bottom-anchored dialog with a choice between a psq and a normal red bag. show opens it only
 * for a FragmentActivity and hands over the callback. Each choice button dismisses the dialog and
 * then reports to the callback. Cancel only dismisses.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog

class HongbaoChangeDialog : BaseDialog() {
    interface Callback {
        fun onPsq()
        fun onNormal()
    }

    companion object {
        /**
         * A null context, or one that is not a FragmentActivity, opens no dialog and never calls
         * the callback.
         */
        fun show(context: Context?, cb: Callback?) {
            val activity = context as? FragmentActivity
            if (activity != null) {
                val dlg = HongbaoChangeDialog()
                dlg.callback = cb
                dlg.show(activity.supportFragmentManager, dlg.javaClass.name)
            }
        }
    }

    /**
     * Set only by show. When it is null, both choice buttons still dismiss the dialog.
     */
    var callback: Callback? = null

    override fun getLayout(): Int {
        return R.layout.dialog_hongbao_change
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.buttonPsq).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback's work happens
            // after the dialog is gone.
            dismiss()
            callback?.onPsq()
        }
        view.findViewById<TextView>(R.id.buttonNormal).setOnClickListener {
            dismiss()
            callback?.onNormal()
        }
        view.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }
}
