/*
 * Builds follow and unfollow requests for an anchor id through Model.encryptionFollowHost, using
 * the current user's uid and check type. The caller subscribes to the returned Observable.
 */
package com.velvera.live.common

import com.velvera.base.model.BaseModel
import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Msg
import com.velvera.live.entity.User
import rx.Observable

interface SubscribeAnchorViewModel {
    fun getViewModel(): BaseViewModel<out BaseModel>

    /**
     * The last argument is 1 here and 0 in unStarAnchor, and logAction(9) runs on every call,
     * before any subscription.
     */
    fun starAnchor(id: String): Observable<Response<Msg>> {
        GlobalViewModel.logAction(9)
        return Model.encryptionFollowHost(User.getUid(), User.getCheckType(), id, 1)
    }
    fun unStarAnchor(id: String): Observable<Response<Msg>> {
        return Model.encryptionFollowHost(User.getUid(), User.getCheckType(), id, 0)
    }
}
