package com.velvera.live.api

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.solrenor.im.IMApp
import com.velvera.base.net.GsonManager
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.live.R
import com.velvera.live.common.AnnDialog
import com.velvera.live.common.UpdateDialog
import com.velvera.live.dao.Maintain
import com.velvera.live.entity.Banner
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Gift
import com.velvera.live.entity.IMAnchor
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchList
import com.velvera.live.entity.Msg
import com.velvera.live.entity.NoticeConfig
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.main.MainenAnnActivity
import com.velvera.live.room.RoomActivity
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import rx.Observer

/*
 * The LiveData, subscribers and callbacks of GlobalViewModel. A subscriber is made anew on each
 * read, as an rx Subscriber serves one subscription only.
 */

internal val starMatchChangedInit = MutableLiveData<Int>()
internal val userInfoInit = MutableLiveData<UserInfo>()
internal val giftInit = MutableLiveData<List<Gift>>()
internal val mainTabInit = MutableLiveData<Int>()
internal val homeTabInit = MutableLiveData<Int>()
internal val anchorTabInit = MutableLiveData<Int>()
internal val shareConfigInit = MutableLiveData<ShareConfig>()
internal val serverConfigInit = MutableLiveData<ServerConfig>()
internal val guestIdInit = MutableLiveData<String>()
internal val isMaintainInit = MutableLiveData<Maintain>()
internal val isNotMaintainInit = MutableLiveData<Maintain>()
internal val focusMatchChangedInit = MutableLiveData<Boolean>()
internal val bannersInit = MutableLiveData<List<Banner>>()
internal val starAnchorInit = MutableLiveData<List<Live>>()
internal val starLeagueInit = MutableLiveData<List<League>>()

/** A listener that only handles success; a failure shows its message when [toast] is set. */
private fun <T> listener(toast: Boolean = false, done: () -> Unit = {}, success: (T?) -> Unit) =
    object : RequestListener<T>() {
        override fun onSuccess(result: T?) = success(result)

        override fun onFail(e: Throwable) {
            if (toast) e.message?.let { ToastUtils.showShort(it) }
        }

        override fun onFinish() = done()
    }

/** The system messages, loaded when GlobalViewModel.systemMessages is first read. */
internal val systemMessagesInit: MutableLiveData<List<SystemMessage>>
    get() = MutableLiveData<List<SystemMessage>>().also { messages ->
        Model.getSystemMessage().subscribe(listener<List<SystemMessage>> { messages.value = it })
    }

internal val starAnchorSubscriber
    get() = listener<List<Live>>(done = { GlobalViewModel.isLoadingStarAnchor = false }) {
        GlobalViewModel.starAnchor.value = it
    }

internal val starLeagueSubscriber
    get() = listener<List<League>>(done = { GlobalViewModel.isLoadingStarLeague = false }) {
        GlobalViewModel.starLeague.value = it
    }

internal fun starMatchSubscriber(type: Int?) =
    listener<List<Match>>(done = {
        GlobalViewModel.isLoadingStarMatch[type] = false
        GlobalViewModel.starMatchChanged.value = type
    }) { type?.let { t -> GlobalViewModel.starMatch[t] = it ?: emptyList() } }

internal val getUserInfoSubscriber
    get() = listener<UserInfo>(done = { GlobalViewModel.isLoadingUserInfo = false }) {
        User.userInfo = it
        GlobalViewModel.userInfo.value = it
    }

internal val getGiftSubscriber get() = listener<List<Gift>> { GlobalViewModel.gift.value = it }

/** A gift spends the balance, so the user's info is read again. */
internal val sendGiftSubscriber get() = listener<Boolean>(true) { GlobalViewModel.getUserInfo() }

internal val getShareConfigSubscriber get() = listener<ShareConfig> { GlobalViewModel.shareConfig.value = it }

internal val getServerConfigSubscriber get() = listener<ServerConfig> { GlobalViewModel.serverConfig.value = it }

internal val bannedWordsSubscriber get() = listener<List<String>> { GlobalViewModel.bannedWords = it }

/** A completed task changes the user's points. */
internal val completeTaskSubscriber get() = listener<Boolean> { GlobalViewModel.getUserInfo() }

/** The anchor ranking fills the recommended anchors of the friends page. */
internal val hostRankingListSubscriber
    get() = listener<List<IMAnchor>> { list ->
        IMApp.recommAnchor.value = list.orEmpty().map {
            com.solrenor.lib.entity.User().apply {
                id = it.free_id.toLong()
                fid = it.free_fid
                headUrl = it.portrait
                nickName = it.nickname
                userType = 1
            }
        }
    }

internal val setUserJGPushIdSubscriber get() = listener<Boolean> {}

internal val getFocusMatchSubscriber
    get() = object : RequestListener<MatchList>() {
        override fun onSuccess(result: MatchList?) {
            GlobalViewModel.focusMatch.clear()
            result?.list?.let { GlobalViewModel.focusMatch.addAll(it) }
            GlobalViewModel.focusMatchChanged.value = true
        }

        override fun onFail(e: Throwable) {
            GlobalViewModel.focusMatchChanged.value = false
        }
    }

internal val focusMatchSubscriber get() = listener<Msg>(true) { GlobalViewModel.focusMatchChanged.value = true }

internal val unFocusMatchSubscriber get() = listener<Msg>(true) { GlobalViewModel.focusMatchChanged.value = true }

internal val getBannerSubscriber get() = listener<List<Banner>> { GlobalViewModel.banners.value = it }

/**
 * The login itself is stored before this runs. Screens waiting for it get the sticky
 * LoginFreeLanEvent; a log-in the user made also loads the user's stars.
 */
private fun loginSubscriber(isLoginByUser: Boolean, tourist: Boolean) =
    listener<LoginInfo>(isLoginByUser) {
        if (tourist) User.guestId = it?.free_id?.toLong()
        EventBus.getDefault().postSticky(LoginFreeLanEvent())
        GlobalViewModel.getUserInfo()
        if (isLoginByUser) {
            GlobalViewModel.starAnchor()
            GlobalViewModel.starLeague()
        }
    }

internal fun encryptionTouristsFreeSubscriber(isLoginByUser: Boolean) = loginSubscriber(isLoginByUser, true)

internal fun encryptionCustomerLoginFreeSubscriber(isLoginByUser: Boolean) = loginSubscriber(isLoginByUser, false)

/** No data means no newer version; [show] tells the user so when the check was asked for. */
internal fun checkUpdateSubscriber(context: Context, show: Boolean) =
    listener<CheckUpdate>(show) {
        if (it != null && !it.url.isNullOrEmpty()) {
            UpdateDialog.show(context, it.url, it.content ?: "", it.title ?: context.getString(R.string.updateTip), it.isForceUpdate)
        } else if (show) {
            ToastUtils.showShort(R.string.latestVersion)
        }
    }

/** Opens the match's room when it has one, else the match itself. */
internal fun jumpToRoomSubscriber(context: Context, matchId: String, matchType: Int) =
    object : RequestListener<Int>() {
        override fun onSuccess(result: Int?) {
            if (result != null && result > 0) RoomActivity.start(context, "$result", matchId = matchId, type = matchType)
            else onFail(IllegalStateException())
        }

        override fun onFail(e: Throwable) {
            RoomActivity.start(context, matchId = matchId, type = matchType)
        }
    }

/**
 * notice_open 3: the announcement holds the app (MainenAnnActivity); 2: the notice before a
 * maintenance, shown once, then asked for again later; else nothing.
 */
internal fun getNoticeConfigSubscriber(act: Activity) =
    listener<NoticeConfig> {
        when (it?.notice_open) {
            3 -> MainenAnnActivity.start(act, it.notice_content)
            2 -> {
                if (!GlobalViewModel.isShowNoticeConfig) {
                    GlobalViewModel.isShowNoticeConfig = true
                    AnnDialog.show(act, it.notice_pre_content)
                }
                GlobalViewModel.delayNoticeConfig(act)
            }
        }
    }

/** Waits, on the io thread, as long as the announcement polls (30 s). */
internal val delayNoticeConfigFunction: (String) -> String = {
    Thread.sleep(30 * 1000L)
    it
}

internal fun delayNoticeConfigObserver(act: Activity) = object : Observer<String> {
    override fun onCompleted() {}

    override fun onError(e: Throwable?) {}

    override fun onNext(t: String?) {
        if (!act.isFinishing) GlobalViewModel.getNoticeConfig(act)
    }
}

/** The maintenance check answers Response<Maintain>; null when it can't be read. */
private fun maintain(response: String?): Maintain? = try {
    GsonManager.getGson().fromJson<Response<Maintain>>(response, object : TypeToken<Response<Maintain>>() {}.type)?.data
} catch (e: Exception) {
    null
}

/** The answer of the check on [url]; the url is kept for the polls of the maintenance screen. */
internal fun checkMaintainCallback(url: String?) = object : StringCallback() {
    override fun onError(call: Call?, e: Exception?) {}

    override fun onResponse(response: String?) {
        val maintain = maintain(response) ?: return
        GlobalViewModel.maintainUrl = url ?: ""
        GlobalViewModel.isMaintain.value = maintain
    }
}

internal fun maintainCallback() = object : StringCallback() {
    override fun onError(call: Call?, e: Exception?) {}

    override fun onResponse(response: String?) {
        maintain(response)?.let { GlobalViewModel.isNotMaintain.value = it }
    }
}

internal fun logActionCallback() = object : StringCallback() {
    override fun onError(call: Call?, e: Exception?) {}

    override fun onResponse(response: String?) {}
}

private var pushId: String? = null

/** The push id of this device; a new one is sent to the server. */
internal var GlobalViewModel.userJGPushId: String?
    get() = pushId
    set(value) {
        if (value == pushId) return
        pushId = value
        setUserJGPushId(value)
    }
