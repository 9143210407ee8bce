package com.solrenor.im.chat

import android.os.Handler
import android.os.Looper

/**
 * Calls [view]'s onTick once a second on the main thread, from start() until cancel().
 */
class CountTimer(private val view: View) {

    interface View {
        fun onTick()
    }

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            view.onTick()
            handler.postDelayed(this, 1000)
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
