package com.solrenor.im.login

import android.app.Activity
import android.view.ViewGroup
import java.util.UUID

/**
 * Stand-in for the captcha service (see README): the service's check page is not had here, so
 * each check passes at once with a fresh ticket, in the service's answer form.
 */
object DynamicUtils {
    fun loadUrl(activity: Activity, container: ViewGroup, callback: (String?) -> Unit) {
        val ticket = UUID.randomUUID().toString()
        activity.runOnUiThread {
            callback("{\"ret\":0,\"ticket\":\"$ticket\",\"randstr\":\"${ticket.take(8)}\"}")
        }
    }
}
