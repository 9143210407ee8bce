/*
 * Counts the shared time reference down in one-second steps and shows each remaining value on the
 * activity. When the countdown finishes, it asks the view model for fresh match info.
 */
package com.velvera.live.room

import android.os.CountDownTimer
import com.velvera.base.util.TimeFormatter
import kotlin.jvm.internal.Ref

class RoomActivitySetMatchTimer(
    private val time: Ref.LongRef,
    private val activity: RoomActivity
) : CountDownTimer(time.element, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Example: 5000 becomes 4000, which is shown as 4 seconds. At zero or below the score is
        // not updated.
        time.element -= 1000
        if (time.element > 0) {
            activity.setScore(TimeFormatter.intToTime((time.element / 1000).toInt()))
        }
    }

    override fun onFinish() {
        activity.viewModel.getMatchInfo(
            activity.matchType,
            activity.matchId
        )
    }
}
