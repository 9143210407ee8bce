/*
 * Shows the title-bar drop-down with three entries: find users, create group chat and scan a QR
 * code. The popup and its views are inflated on the first call and reused after that. Each call
 * rebinds the click handlers, closes the popup if it is showing and shows it again below the given
 * anchor. Each entry dismisses the popup before it starts its action.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.solrenor.R
import com.solrenor.im.chat.CreateGroupChatActivity
import com.solrenor.im.common.ScanQRCode

/**
 * Desc 标题下拉菜单
 */
class DropMenu {

    private var popupWindow: PopupWindow? = null
    private var searchUsers: LinearLayout? = null
    private var actionLayout: LinearLayout? = null
    private var createGroupChat:LinearLayout? = null
    private var lvQRCode:LinearLayout? = null
    //下拉菜单按钮
    fun showDialog(context: Context, view: View) {
        // The layout is inflated only once, with the context from the first call.
        if (popupWindow == null) {
            val inflater = LayoutInflater.from(context)
            // The view is inflated with a null root because it becomes the popup's content and has
            // no parent.
            val viewContent = inflater.inflate(R.layout.layout_fr_drop_menu, null)
            searchUsers = viewContent.findViewById(R.id.searchUsers)
            createGroupChat = viewContent.findViewById(R.id.createGroupChat)
            lvQRCode = viewContent.findViewById(R.id.lvQCode)
            actionLayout = viewContent.findViewById(R.id.actionLayout)
            popupWindow = PopupWindow(viewContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.animationStyle = R.style.PopAnimStyle
            popupWindow?.isOutsideTouchable = true
            // A background drawable is set alongside isOutsideTouchable so that taps outside can
            // close the popup.
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
        }
        // Handlers are set on every call and replace the earlier ones; each takes its context from
        // the tapped view.
        searchUsers?.setOnClickListener {
            popupWindow?.dismiss()
            AddFriendActivity.start(it.context)
        }
        createGroupChat?.setOnClickListener {
            popupWindow?.dismiss()
            CreateGroupChatActivity.start(it.context)
        }
        lvQRCode?.setOnClickListener{
            popupWindow?.dismiss()
            ScanQRCode.getInstance().startQrCode()
        }
        // showAsDropDown returns without effect while the popup is showing, so it is closed first
        // to reopen under the current anchor.
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        popupWindow?.showAsDropDown(view, 0, 0)
    }
}
