/*
 * Listener for the watch-live request that ignores both success and failure.
 */
package com.velvera.live.room

import com.velvera.base.net.RequestListener

class WatchLiveRequestListener : RequestListener<Boolean>() {

    override fun onFail(e: Throwable) {
    }

    override fun onSuccess(result: Boolean) {
    }

}
