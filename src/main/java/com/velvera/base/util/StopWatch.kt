package com.velvera.base.util

import android.os.Handler
import android.os.Looper

/** Calls [view]'s onTick on the main thread once a second, from [start] until [cancel]. */
class StopWatch(private val view: View) {

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            handler.postDelayed(this, INTERVAL)
            view.onTick()
        }
    }

    /** The first tick comes at once; a running watch restarts. */
    fun start() {
        cancel()
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }

    interface View {
        fun onTick()
    }

    companion object {
        const val INTERVAL = 1000L
    }
}
