/*
 * Shows a one-button share dialog for a text that show stores under "shareContent" in the
 * arguments. Tapping shareRoom hands that text to Share.share and schedules the dialog to close on
 * BackgroundTasks. The lazy shareContent is null when the argument is absent, and that null is
 * passed on as it is.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.lib.BackgroundTasks
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.main.mine.share.Share

class ShareRoomDialog : BaseDialog() {

    private val shareContent by lazy {
        arguments?.getString("shareContent")
    }

    override fun getLayout(): Int = R.layout.dialog_share_room

    override fun getMargin(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<TextView>(R.id.shareRoom)
            .setOnClickListener {
                Share.share(shareContent)
                // Closes 5 seconds after sharing, and each tap posts another delayed dismiss. A
                // dialog that has left its screen by then (the screen turned) is left alone.
                BackgroundTasks.getInstance().postDelayed({ if (isAdded) dismissAllowingStateLoss() },5000L)

            }
        // Taps outside the dialog do not close it, so after sharing the delayed dismiss is what
        // closes it.
        dialog?.setCanceledOnTouchOutside(false)

    }

    companion object {
        fun show(context: Context,shareContent: String) {
            // With any context other than a FragmentActivity, nothing is shown.
            if (context is FragmentActivity) {
                val d = ShareRoomDialog().apply {
                    arguments = Bundle().apply {
                        putString("shareContent",shareContent)
                    }
                }
                d.show(context.supportFragmentManager, d.hashCode().toString())
            }
        }
    }
}
