/*
 * Wraps a PopupWindow around a view inflated from a layout resource. Callers build it once, then
 * show it anchored below another view with showDialog, which can be called again each time.
 */
package com.solrenor.im.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.solrenor.R

class BaseDropMenu(context: Context, resource: Int) {
    val popupWindow: PopupWindow?
    val popupView: View

    init {
        popupView = LayoutInflater.from(context).inflate(resource, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.animationStyle = R.style.PopAnimStyle //设置动画
        popupWindow!!.isOutsideTouchable = true //设置点击外部消失
        popupWindow!!.setBackgroundDrawable(BitmapDrawable()) //设置空白背景
    }

    /**
     * The offsets are in pixels from the anchor's bottom-left corner, and the window takes its
     * content's size.
     */
    fun showDialog(view: View, xOff: Int, yOff: Int) {
        popupWindow?.showAsDropDown(view, xOff, yOff)
    }
}
