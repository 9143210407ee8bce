/*
 * Keeps the app-wide session in one singleton. loginInfo alone decides login state, token and ids,
 * while the setters of userInfo and guestId copy values out to Config and GlobalViewModel. exit
 * tears down the IM session, in-memory state and stored phone, and login only posts LoginEvent.
 */
package com.velvera.live.entity

import com.solrenor.im.IMApp
import com.velvera.base.util.Config
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.LoginEvent
import org.greenrobot.eventbus.EventBus

object User {
    fun exit() {
        IMApp.logout()
        loginInfo = null
        userInfo = null
        GlobalViewModel.exit()
        // Nulling userInfo never writes Config, because its setter skips null phones, so the
        // stored phone is blanked here.
        Config.putString("phone", "")
    }

    fun clear() {
        // Only loginInfo is dropped; userInfo and guestId keep their values.
        loginInfo = null
    }

    fun getId(): Long? {
        return loginInfo?.id
    }

    fun login() {
        EventBus.getDefault().post(LoginEvent)
    }

    fun isLogin(): Boolean {
        // A loginInfo without a token counts as logged out.
        return loginInfo != null && loginInfo?.token != null
    }

    fun getToken(): String? {
        return loginInfo?.token
    }

    fun getIdentifier(): String? {
        return loginInfo?.identifier
    }

    fun getUid(): String? {
        // When logged out, this falls back to the identifier of any loginInfo still held.
        return if (isLogin()) getId().toString() else loginInfo?.identifier
    }

    /** 2 when logged in, otherwise 1 */
    fun getCheckType(): Int {
        return if (isLogin()) 2 else 1
    }

    var loginInfo: LoginInfo? = null
    var userInfo: UserInfo? = null
        set(value) {
            field = value
            // A null phone leaves the previously stored value in Config.
            value?.phone?.let {
                Config.putString("phone", it)
            }
        }

    var guestId: Long? = null
        set(value) {
            field = value
            // The value is posted in string form.
            GlobalViewModel.guestId.postValue("${value}")
        }
}
