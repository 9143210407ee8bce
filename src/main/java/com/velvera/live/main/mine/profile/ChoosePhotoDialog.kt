/*
 * Shows a dialog anchored to the bottom of the screen with camera, gallery and cancel choices, and
 * reports the first two choices to a Callback supplied by the caller. The static show opens the
 * dialog only when given a FragmentActivity, because it needs that activity's
 * supportFragmentManager. Any other context, or null, opens nothing.
 */
package com.velvera.live.main.mine.profile

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class ChoosePhotoDialog: BaseDialog() {
    companion object {
        fun show(context: Context?, callback: Callback?) {
            if (context is FragmentActivity) {
                val dialog = ChoosePhotoDialog()
                dialog.callback = callback
                dialog.show(context.supportFragmentManager, dialog.javaClass.name)
            }
        }
    }

    var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_choose_photo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.buttonCamera).setOnClickListener {
            // Each choice dismisses the dialog before notifying the callback. A null callback only
            // closes the dialog.
            dismiss()
            callback?.openCamera()
        }
        view.findViewById<TextView>(R.id.buttonGallery).setOnClickListener {
            dismiss()
            callback?.openGallery()
        }
        view.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    interface Callback {
        fun openCamera()

        fun openGallery()
    }
}
