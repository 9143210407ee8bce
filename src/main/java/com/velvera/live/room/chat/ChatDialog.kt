/*
 * Shows a bottom-anchored dialog with share, link and message buttons that forward to a Callback,
 * plus a dot indicator whose visibility comes from a fragment argument. The companion show stores
 * the callback and the showDots flag, then attaches the dialog to the activity's fragment manager.
 * Each button closes the dialog before calling back.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class ChatDialog : BaseDialog() {
    /**
     * Read on first access, after show has set the arguments; missing arguments mean false.
     */
    private val showDots: Boolean by lazy {
        arguments?.getBoolean("showDots") ?: false
    }

    var callback: Callback? = null
    override fun getLayout(): Int {
        return R.layout.dialog_chat_operation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.buttonShare).setOnClickListener {
            // The dialog is dismissed before the callback runs; with a null callback the tap only
            // closes it.
            dismiss()
            callback?.onShare()
        }
        requireView().findViewById<ImageView>(R.id.buttonLink).setOnClickListener {
            dismiss()
            callback?.onLink()
        }
        requireView().findViewById<ImageView>(R.id.buttonMsg).setOnClickListener {
            dismiss()
            callback?.onMsg()
        }
        if (showDots) {
            visible(requireView().findViewById<CardView>(R.id.lvDot))
        } else {
            gone(requireView().findViewById<CardView>(R.id.lvDot))
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        fun show(context: Context?, callback: Callback?, showDots: Boolean) {
            // A context that is null or not a FragmentActivity produces no dialog and no error.
            val activity = context as? FragmentActivity ?: return
            val dialog = ChatDialog()
            dialog.apply {
                this.callback = callback
                val bundle = Bundle().apply {
                    putBoolean("showDots", showDots)
                }
                arguments = bundle
            }
            // The class name serves as the fragment tag.
            dialog.show(activity.supportFragmentManager, dialog::class.java.name)
        }
    }

    interface Callback {
        fun onShare()
        fun onLink()
        fun onMsg()
    }
}
