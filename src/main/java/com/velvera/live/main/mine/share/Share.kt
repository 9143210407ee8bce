/*
 * Sends plain text through a system chooser that has no title.
 */
package com.velvera.live.main.mine.share

import android.content.Intent
import com.blankj.utilcode.util.Utils

/**
 * Hands a text to the system share sheet.
 */
object Share {
    fun share(text: String?) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The application context is not an activity, so the chooser needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        Utils.getApp().startActivity(
            Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
