/*
 * Handles the share-info response by storing it on the view model and passing the activity with
 * match and room details to shareDelay.
 */
package com.velvera.live.room

import android.app.Activity
import com.velvera.base.net.RequestListener
import com.velvera.live.entity.ShareInfo

class ShareRoomRequestListener(
    private val roomViewModel: RoomViewModel,
    private val activity: Activity,
    private val shareMatch: Boolean,
    private val roomId: String?,
    private val matchType: Int?,
    private val matchId: String?,
    private val roomTitle: String?
) :
    RequestListener<ShareInfo>(roomViewModel) {

    override fun onSuccess(result: ShareInfo) {
        // Assigned before shareDelay is called, so the stored info is in place when that call
        // runs.
        roomViewModel.shareInfo = result
        roomViewModel.shareDelay(
            activity,
            shareMatch,
            roomId,
            matchType,
            matchId,
            roomTitle
        )
    }

    /**
     * Failures are ignored and shareDelay is never reached.
     */
    override fun onFail(e: Throwable) {
    }
}
