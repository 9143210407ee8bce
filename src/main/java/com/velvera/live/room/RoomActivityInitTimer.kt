/*
 * Waits millisInFuture and then reads the shared channel reference. If the value is still empty,
 * it shows a cancelable-or-not UpdateDialog built from the jump URL and info; otherwise it saves
 * the channel through FUIKit.
 */
package com.velvera.live.room

import android.os.CountDownTimer
import android.text.TextUtils
import com.solrenor.lib.FUIKit
import com.velvera.live.R
import com.velvera.live.common.UpdateDialog
import kotlin.jvm.internal.Ref

class RoomActivityInitTimer(
    private val newChannel: Ref.ObjectRef<String>,
    private val activity: RoomActivity,
    private val jumpUrl: String,
    private val jumpInfo: String,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // Reading through the Ref picks up any value written after the timer started.
        if (TextUtils.isEmpty(newChannel.element)) {
            UpdateDialog.show(
                activity,
                jumpUrl,
                jumpInfo,
                activity.getString(R.string.tip),
                true
            )
        } else {
            FUIKit.saveChannel(newChannel.element)
        }
    }
}
