package com.velvera.base.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

object SoftKeyBoardUtil {

    /** The height of the keyboard when it was last seen open; a guess until then. */
    private var keyBoardHeight = ScreenUtil.getPxByDp(260)

    @JvmStatic
    fun hideKeyBoard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun getSoftKeyBoardHeight(): Int = keyBoardHeight

    /**
     * Watches [rootView]'s visible frame: a loss of more than a quarter of its height counts as the
     * keyboard being open.
     */
    class SoftKeyboardStateHelper(
        private val rootView: View,
        private val listener: SoftKeyboardStateListener
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        private var opened = false

        init {
            rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        override fun onGlobalLayout() {
            val frame = Rect()
            rootView.getWindowVisibleDisplayFrame(frame)
            val height = rootView.rootView.height - frame.bottom
            if (!opened && height > rootView.rootView.height / 4) {
                opened = true
                keyBoardHeight = height
                listener.onSoftKeyboardOpened(height)
            } else if (opened && height < rootView.rootView.height / 4) {
                opened = false
                listener.onSoftKeyboardClosed()
            }
        }
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }
}
