/*
 * Shows a drop-down menu dialog with three actions: open user search, start creating a group chat,
 * or launch a QR code scan. The companion's show() attaches it to the hosting activity's fragment
 * manager, and onViewCreated wires each menu row once the layout is inflated.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.im.chat.CreateGroupChatActivity
import com.solrenor.im.common.ScanQRCode
import com.velvera.base.dialog.BaseDialog

class DropMenuDialog : BaseDialog() {

    companion object {
        fun show(context: Context) {
            (context as? FragmentActivity)?.let {
                val dialog = DropMenuDialog()
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getLayout(): Int = R.layout.dialog_fr_drop_menu

    override fun getMargin(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(true)
        }
        requireView().findViewById<LinearLayout>(R.id.searchUsers)?.run {
            setOnClickListener {
                // Each row dismisses the menu first, so it is not left open when the next screen
                // or the scanner appears.
                dismiss()
                AddFriendActivity.start(it.context)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.createGroupChat)?.run {
            setOnClickListener {
                dismiss()
                CreateGroupChatActivity.start(it.context)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.lvQCode)?.run {
            setOnClickListener {
                dismiss()
                ScanQRCode.getInstance().startQrCode()
            }
        }
        // Tapping this layout just closes the menu without taking an action.
        requireView().findViewById<LinearLayout>(R.id.actionLayout).run {
            setOnClickListener {
                dismiss()
            }
        }
    }
}
