/*
 * Holds the process-wide login session: user info, fast-login key, server list and
 * customer-service contacts. Code, password, fast and guest logins each send a ret-0 response
 * through copy. copy fills these fields and saves the phone, fastkey and current uid to Config
 * before the callback fires. The whole response is then cached under USER_INFO. fastLogin reads
 * that cache for its uid and falls back to it when the network fails. Role checks compare group
 * data against getUid, which is 0 when no user is set.
 */
package com.solrenor.lib.data

import android.content.Context
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FIMCallBack
import com.solrenor.lib.FIMERRCODE
import com.solrenor.lib.FUIKit
import com.solrenor.lib.entity.Group
import com.solrenor.lib.http.RetrofitMgr
import com.solrenor.lib.http.api.Model
import com.solrenor.lib.http.api.been.CustomService
import com.solrenor.lib.http.api.been.ServerBeen
import com.solrenor.lib.http.api.been.UserBean
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.Config
import com.velvera.base.util.getString
import com.velvera.base.vm.BaseViewModel
import rx.Observable
import rx.Observer

object UserData : BaseViewModel<Model>() {
    /**
     * Assigning a user with a phone number saves that number under "phone". Assigning null leaves
     * the saved number in Config.
     */
    @get:JvmName("user")
    var user: UserInfo? = null
        set(value) {
            field = value
            if (field != null) {
                val phone = field?.phonenum
                if (phone != null) {
                    Config.putString("phone", phone)
                }
            }
        }
    /**
     * Stays -1 until a login response is copied in.
     */
    var ret = -1
    @get:JvmName("fastKey")
    var fastKey: String? = null
        set(value) {
            field = value
            if (value != null)
                Config.putString("fastkey", value)
        }
    private var server: List<ServerBeen>? = null
    /**
     * A round-robin cursor for getDefaultServer. It only ever increases.
     */
    private var serverIndex: Int = 0

    private var customInfoList: MutableList<CustomService>? = null

    override fun createModel(): Model {
        return Model
    }

    fun getUser() = user

    fun getFastKey() = fastKey

    /**
     * Property forms with JVM names for Java callers. Both forward to the functions below.
     */
    val uid: Long
        @JvmName("uid") get() = getUid()

    val isLogin: Boolean
        @JvmName("isLoggedIn") get() = isLogin()

    /**
     * Logged in means the current user has a non-empty phone number. Having a user object alone is
     * not enough.
     */
    fun isLogin(): Boolean {
        if (user?.phonenum != null && user?.phonenum?.length!! > 0)
            return true
        return false
    }

    fun setCustomInfoList(info: MutableList<CustomService>) {
        customInfoList = info
    }

    /**
     * Returns the uid of the first contact whose customType is 1. It returns 10000 when the list
     * was never set or nothing matches.
     */
    fun getCustomUid(): Int {
        customInfoList?.let {
            it.forEach {
                if (it.customType == 1)
                    return it.uid
            }
        }
        return 10000
    }

    fun copy(u: UserBean) {
        // user is assigned first so its setter saves the phone. The fields below are then patched
        // onto that same object.
        user = u.user
        ret = u.ret
        fastKey = u.fastkey
        server = u.server
        user?.shareurl = u.shareurl?.downurl
        user?.downurlcode = u.downurlcode
        // The top-level fastkey is copied onto the user only when the user's own fastkey is null
        // or empty.
        if (user?.fastkey == null || user?.fastkey?.isEmpty()!!) {
            user?.fastkey = u.fastkey
        }
        u.pushurl?.let {
            it.pushurl?.let { p ->
                RetrofitMgr.setUploadHost(p)
            }
        }

        // Requires the response to contain a user with a uid.
        Config.putLong("CURRENT_UID", user?.uid!!)
    }

    fun getConfigCurrentUid(): Long {
        // Returns 0 when no uid was ever saved.
        return Config.getLong("CURRENT_UID", 0L)
    }

    fun getUid(): Long {
        if (user == null)
            return 0
        return user?.uid!!
    }

    fun isMe(uid: Long): Boolean {
        // Uid 0 never counts as the current user, even when no user is set and getUid also returns
        // 0.
        if (uid == 0L)
            return false
        return getUid() == uid
    }

    /**
     * Rotates through the server list on each call. With three servers, calls return indexes 0, 1,
     * 2, 0. It returns null when the list is missing or empty.
     */
    fun getDefaultServer(): ServerBeen? {
        server?.let {
            if (it.isEmpty())
                return null
            return it[(serverIndex++ % it.size)]
        }
        return null
    }

    private fun frLogin(
        zone: String,
        phone: String,
        verifyCode: String,
        loginType: Int,
        invite: String
    ): Observable<UserBean> {
        // loginType 0 logs in by verification code with zone and invite. Any other value logs in
        // by password, with verifyCode carrying the password, and ignores zone and invite.
        return if (loginType == 0) {
            model.verifyLogin(phone, zone, verifyCode, invite)
        } else {
            model.passwdLogin(phone, verifyCode)
        }
    }

    fun login(
        zone: String,
        phone: String,
        verifyCode: String,
        loginType: Int,
        invite: String,
        callback: FIMCallBack
    ) {
        frLogin(zone, phone, verifyCode, loginType, invite).subscribe(object : Observer<UserBean> {
            override fun onNext(t: UserBean?) {
                if (t != null && t.ret == 0) {
                    // copy runs before onSuccess so the callback already sees the new session. The
                    // response is cached afterwards.
                    copy(t)
                    callback.onSuccess()
                    Config.putObject("USER_INFO", t)
                } else {
                    callback.onError(t!!.ret, t.msg)
                }
            }

            override fun onError(e: Throwable?) {
                callback.onError(FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message)
            }

            override fun onCompleted() {
            }
        })
    }

    fun fastLogin(phone: String, fastKey: String, callback: FIMCallBack) {
        val map = mutableMapOf<String, String>()
        map["uno"] = phone
        map["fastkey"] = fastKey
        // Adds the cached uid to the request when an earlier login stored one.
        val user = Config.getObject("USER_INFO", UserBean::class.java)
        user?.let {
            if (it.user != null && it.user!!.uid != null)
                map["uid"] = it.user!!.uid.toString()
        }
        model.fastLogin(map)
            .subscribe(object : Observer<UserBean> {
                override fun onNext(t: UserBean?) {
                    if (t != null && t.ret == 0) {
                        copy(t)
                        callback.onSuccess()
                        Config.putObject("USER_INFO", t)
                    } else {
                        callback.onError(t!!.ret, t.msg)
                    }
                }

                override fun onError(e: Throwable?) {
                    // On a network failure the cached response restores the session and success is
                    // reported. LOGIN_ERROR is sent only when nothing is cached.
                    val user = Config.getObject("USER_INFO", UserBean::class.java)
                    user?.let {
                        copy(user)
                        callback.onSuccess()
                    } ?: let {
                        callback.onError(
                            FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message
                        )
                    }
                }

                override fun onCompleted() {
                }
            })
    }

    fun guestLogin(callback: FIMCallBack) {
        val map = mutableMapOf<String, String>()
        // Guest login sends an empty parameter map. A successful guest response is stored the same
        // way as the other logins.
        model
            .guestLogin(map)
            .subscribe(object : Observer<UserBean> {
                override fun onError(e: Throwable?) {
                    callback.onError(
                        FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message
                    )
                }

                override fun onNext(t: UserBean?) {
                    if (t != null && t.ret == 0) {
                        copy(t)
                        callback.onSuccess()
                        Config.putObject("USER_INFO", t)
                    } else {
                        callback.onError(t!!.ret, t.msg)
                    }
                }

                override fun onCompleted() {
                }
            })
    }

    fun logout() {
        // Only opens the login screen. Session data stays until clearUserData runs.
        LoginActivity.start(FUIKit.getApplicationContext())
    }

    /**
     * Clears memory only. The phone, fastkey, CURRENT_UID and USER_INFO entries stay in Config.
     */
    fun clearUserData() {
        user = null
        fastKey = null
    }

    /**
     * 判断当前用户是否是群主
     */
    fun isHost(group: Group?): Boolean {
        // Compares the group's grouphost as a Long with the current uid. A null group is never the
        // current user's.
        return group != null && group.grouphost.toLong() == getUid()
    }

    fun isAdmin(group: Group?): Boolean {
        if (group != null)
            // Assumes groupAdmins is non-null whenever the group is. Null entries in the list are
            // skipped.
            group.groupAdmins!!.forEach { groupAdmin ->
                if (groupAdmin != null && groupAdmin.userId == getUid()) {
                    return true
                }
            }
        return false
    }

    fun isAdminUser(group: Group?, uid: Long): Boolean {
        if (group != null)
            group.groupAdmins!!.forEach { groupAdmin ->
                if (groupAdmin != null && groupAdmin.userId == uid) {
                    return true
                }
            }
        return false
    }

    fun isHostUser(group: Group?, uid: Long): Boolean {
        return group != null && group.grouphost.toLong() == uid
    }

    fun getPayPasswdState() {
        model.getPayPasswdState()
            .subscribe(object : Observer<HttpData<Int>> {
                override fun onNext(t: HttpData<Int>?) {
                    t?.let {
                        // pay_pwd_flag is only ever set to true, when ret is 0 and isset is 1. It
                        // is never reset, and errors are ignored.
                        if (it.ret == 0) {
                            if (it.isset == 1)
                                user?.pay_pwd_flag = true
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                }

                override fun onCompleted() {
                }
            })
    }

    fun getDefaultHeads(): Observable<HeadList> {
        return model.getHeadList()
    }

    fun toServiceChat(context: Context?, uid: Int) {
        // The chat key combines the target uid with the current uid. Nothing opens without a user
        // or a context.
        val curUid = UserData.user?.uid
        var key: Long? = null
        if (UserData.user != null && curUid != null) {
            key = FUIKit.createChatKey(uid.toLong(), curUid)
        }
        if (context != null && key != null) {
            ChatActivity.chat(
                context,
                key,
                getString(R.string.service),
                false,
                false
            )
        }
    }
}
