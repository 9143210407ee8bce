/*
 * Routes navigation to the subscription screen or to a tab of the main screen, and formats dates
 * as zero-padded keys. showSubscribe opens SubscribeFragment directly when the server config's
 * customTab is 2, and otherwise switches the main screen to index 2. goMain switches tabs in place
 * inside HomeActivity, and from anywhere else it posts a GoMainEvent on the default EventBus.
 */
package com.velvera.live.api

import android.content.Context
import com.solrenor.lib.event.GoMainEvent
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.subscribe.SubscribeFragment
import org.greenrobot.eventbus.EventBus

object Local {
    const val LOCAL_WATCH_HISTORY = "LOCAL_WATCH_HISTORY"
    const val LOCAL_CHANNEL = "LOCAL_CHANNEL"

    fun showSubscribe(context: Context, subTab: Int) {
        if (GlobalViewModel.serverConfig.value?.customTab == 2) {
            SubscribeFragment.start(context, subTab)
        } else {
            goMain(context, 2, subTab)
        }
    }

    fun goMain(context: Context, index: Int, subTab: Int) {
        if (context is HomeActivity) {
            context.select(index, subTab)
        } else {
            EventBus.getDefault().post(GoMainEvent(index, subTab))
        }
    }

    /**
     * Pads month and day to two digits, so getKey(5, 3, 7) gives "5-03-07". The month is used
     * exactly as passed, with no zero-based shift.
     */
    fun getKey(year: Int, month: Int, day: Int): String {
        return year.toString() + "-" + (if (month < 10) {
            "0$month"
        } else {
            month.toString()
        }) + "-" + (if (day < 10) {
            "0$day"
        } else {
            day.toString()
        })
    }
}
