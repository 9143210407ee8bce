/*
 * Handles the share-info response: on success it stores the info on the view model, then builds
 * text with the given function and shares it.
 */
package com.velvera.live.room

import com.velvera.base.net.RequestListener
import com.velvera.live.entity.ShareInfo
import com.velvera.live.main.mine.share.Share

class ShareRequestListener(
    private val roomViewModel: RoomViewModel, private val getContent: () -> String
) : RequestListener<ShareInfo>(roomViewModel) {

    override fun onSuccess(result: ShareInfo) {
        roomViewModel.shareInfo = result
        Share.share(getContent())
    }

    /**
     * Failures are ignored, so nothing is shared.
     */
    override fun onFail(e: Throwable) {
    }
}
