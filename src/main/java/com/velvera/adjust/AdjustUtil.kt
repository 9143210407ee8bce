package com.velvera.adjust

import android.app.Application
import android.util.Log

/**
 * Install and event attribution. The Adjust SDK behind it is a vendor service that no registry
 * serves, so this keeps the app token and the session state and logs each event it would send.
 * Without a token (or with an empty event token) nothing is tracked.
 */
object AdjustUtil {
    private const val TAG = "AdjustUtil"

    private var appToken = ""

    var isResumed = false
        private set

    fun initAdjust(application: Application, token: String?) {
        appToken = token ?: ""
    }

    fun onResume() {
        isResumed = true
    }

    fun onPause() {
        isResumed = false
    }

    fun onEvent(eventToken: String?) {
        if (appToken.isEmpty() || eventToken.isNullOrEmpty()) {
            return
        }
        Log.i(TAG, "track event $eventToken")
    }
}
