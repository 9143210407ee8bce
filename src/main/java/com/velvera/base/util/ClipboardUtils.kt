/*
 * Puts plain text on the system clipboard through the application context, so callers pass no
 * context.
 */
package com.velvera.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    @JvmStatic
    fun copyText(text: CharSequence?) {
        (App.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
