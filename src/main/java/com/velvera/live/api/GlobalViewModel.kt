/*
 * Holds app-wide state in one singleton: LiveData for user info, followed anchors, leagues and
 * matches, gifts, tabs, share and server config, maintenance status and banners, plus plain lists
 * and flags beside them. Most public methods check login, skip the call if a load is already
 * marked in progress, then subscribe a Model request to a subscriber object. Login results arrive
 * from EventBus, so register() must run before onEventLogin can start the second login request
 * that stores User.loginInfo. Maintenance checks and action logging bypass the Model and call
 * OkHttpUtils directly.
 */
package com.velvera.live.api

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.IMLoginEvent
import com.velvera.base.net.Response
import com.velvera.base.util.App
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.rx
import com.velvera.im.IMViewModel
import com.velvera.live.R
import com.velvera.live.dao.Maintain
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.Banner
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Gift
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.entity.UserSignStatus
import com.zhy.http.okhttp.OkHttpUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscription

/*
 * 公用业务逻辑
 */
object GlobalViewModel : IMViewModel<Model>() {
    override fun createModel(): Model = Model

    /**
     * These are getters, so each request reads User's current type and uid; after a login or
     * logout the next call uses the new identity without any reset here.
     */
    private val checkType get() = User.getCheckType()
    private val checkId get() = User.getUid()

    val starMatchChanged: MutableLiveData<Int> by lazy {
        starMatchChangedInit
    }
    /**
     * Keyed by match type. It is cleared when starMatch() finds no login and by exit(), and each
     * of these clears is announced by posting to starMatchChanged.
     */
    val starMatch = HashMap<Int, List<Match>>()
    val userInfo: MutableLiveData<UserInfo> by lazy {
        userInfoInit
    }

    val systemMessages: MutableLiveData<List<SystemMessage>> by lazy {
        systemMessagesInit
    }

    val gift: MutableLiveData<List<Gift>> by lazy {
        giftInit
    }

    val mainTab: MutableLiveData<Int> by lazy {
        mainTabInit
    }

    val homeTab: MutableLiveData<Int> by lazy {
        homeTabInit
    }
    val anchorTab: MutableLiveData<Int> by lazy {
        anchorTabInit
    }

    val shareConfig: MutableLiveData<ShareConfig> by lazy {
        shareConfigInit
    }
    val serverConfig: MutableLiveData<ServerConfig> by lazy {
        serverConfigInit
    }
    val guestId: MutableLiveData<String> by lazy {
        guestIdInit
    }
    val isMaintain: MutableLiveData<Maintain> by lazy {
        isMaintainInit
    }
    /**
     * When this is empty, maintain() falls back to the first entry of NetDao.maintainDomain.
     */
    var maintainUrl: String = ""
    val isNotMaintain: MutableLiveData<Maintain> by lazy {
        isNotMaintainInit
    }
    /**
     * focusMatch() and unFocusMatch() edit this list before sending their request, so isFocusMatch
     * sees the change at once, whatever the server later answers.
     */
    val focusMatch: MutableList<Match> = ArrayList<Match>()
    val focusMatchChanged: MutableLiveData<Boolean> by lazy {
        focusMatchChangedInit
    }
    /**
     * Only action id 1 is ever marked here, so logAction(1) posts at most once per process while
     * other ids post on every call.
     */
    val logActionMap: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Stays null until the banned-words request fills it; while null, secretContent returns its
     * input unchanged.
     */
    var bannedWords: List<String?>? = null

    fun isFocusMatch(match: Match?): Boolean {
        // Compares ids only, not whole objects. A null match gives a null id, which matches any
        // entry whose id is also null.
        return focusMatch.any { it.id == match?.id }
    }
    val banners: MutableLiveData<List<Banner>> by lazy {
        bannersInit
    }

    /**
     * When logged out, the value is set to null so isStar(anchorUserId) answers false. The flag is
     * set here and cleared only outside this method; while it is true, further calls return
     * without a request.
     */
    fun starAnchor() {
        if (!User.isLogin()) {
            starAnchor.value = null
            return
        }
        if (isLoadingStarAnchor) {
            return
        }
        isLoadingStarAnchor = true
        model.starAnchor()?.subscribe(starAnchorSubscriber)
    }

    fun starLeague() {
        if (!User.isLogin()) {
            starLeague.value = null
            return
        }
        if (isLoadingStarLeague) {
            return
        }
        isLoadingStarLeague = true
        model.starLeague()?.subscribe(starLeagueSubscriber)
    }

    /**
     * User info is refreshed first because isStar(match) reads userInfo.starMatch. Loading flags
     * are kept per type, and null is a valid key. When logged out, every type is cleared, not just
     * the requested one.
     */
    fun starMatch(type: Int?) {
        getUserInfo()
        if (!User.isLogin()) {
            starMatch.clear()
            starMatchChanged.value = type
            return
        }
        if (isLoadingStarMatch[type] == true) {
            return
        }
        isLoadingStarMatch[type] = true
        model.starMatch(type)?.subscribe(starMatchSubscriber(type))
    }

    /*
     * EventBus
     */
    private var isRegister = false
    /**
     * The flag stops a second EventBus registration. unRegister() clears it before unregistering.
     */
    fun register() {
        if (isRegister) {
            return
        }
        EventBus.getDefault().register(this)
        isRegister = true
    }

    fun unRegister() {
        isRegister = false
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogin(event: IMLoginEvent) {
        if (event.result == 1) {
            User.clear()
            val user = event.user
            if (null != user && null != user.phonenum) {
                if (user.phonenum!!.length > 0) {
                    val phone = user.phonenum!!
                    val fastkey = user.fastkey
                    val uid = user.uid
                    if (fastkey != null && uid != null) {
                        encryptionCustomerLoginFree(phone, uid, fastkey, event.isLoginUser)
                    }
                    return
                }
            }
            if (null != user && null != user.uid) {
                encryptionTouristsFree(user.uid!!.toLong(), event.isLoginUser)
            }
        }
    }

    private fun encryptionTouristsFree(uid: Long, isLoginByUser: Boolean) {
        // The map step writes the response data into User.loginInfo before the subscriber receives
        // it. A null response stores null.
        model.encryptionTouristsFree(uid).map { it.also { response -> User.loginInfo = response?.data } }
            .subscribe(encryptionTouristsFreeSubscriber(isLoginByUser))
    }

    private fun encryptionCustomerLoginFree(phone: String, uid: Long, token: String, isLoginByUser: Boolean) {
        // Same order as the tourist path: User.loginInfo is set inside map, ahead of the
        // subscriber.
        model.encryptionCustomerLoginFree(phone, uid, token).map { it.also { response -> User.loginInfo = response?.data } }
            .subscribe(encryptionCustomerLoginFreeSubscriber(isLoginByUser))
    }

    internal var isLoadingUserInfo = false
    /**
     * Same guard as the star loaders. If logged out, the value is set to null so isStar(match)
     * returns false; while isLoadingUserInfo is true, calls are skipped.
     */
    fun getUserInfo() {
        if (!User.isLogin()) {
            userInfo.value = null
            return
        }
        if (isLoadingUserInfo) {
            return
        }
        isLoadingUserInfo = true
        model.getUserInfo()?.subscribe(getUserInfoSubscriber)
    }

    fun getGift() {
        model.getGift()?.subscribe(getGiftSubscriber)
    }

    fun sendGift(gift: Gift, roomId: String?) {
        model.sendGift(gift.id, roomId)?.subscribe(sendGiftSubscriber)
    }

    private fun getShareConfig() {
        model.getShareConfig().subscribe(getShareConfigSubscriber)
    }

    fun getServerConfig() {
        model.getServerConfig(checkId, checkType).subscribe(getServerConfigSubscriber)
    }

    private fun getVersionApp(version: String, uid: String?, check_type: Int): Observable<Response<CheckUpdate>> {
        return model.getVersionApp(version, uid, check_type)
    }

    private fun getBannedWords() {
        model.getBannedWords().subscribe(bannedWordsSubscriber)
    }

    fun completeTask(taskId: String?) {
        model.completeTask(taskId)?.subscribe(completeTaskSubscriber)
    }

    fun hostRankingList() {
        model.hostRankingList().subscribe(hostRankingListSubscriber)
    }

    /**
     * anchorUserId is parsed with toLong for each entry compared, so it must be a numeric string
     * or null. Null compares equal only to a null userId.
     */
    fun isStar(anchorUserId: String?): Boolean {
        val starAnchor = starAnchor.value
        if (starAnchor == null || starAnchor.isEmpty()) {
            return false
        }
        return starAnchor.any { it.userId == anchorUserId?.toLong() }
    }

    fun isStar(league: League?): Boolean {
        val starLeague = starLeague.value
        if (starLeague == null || starLeague.isEmpty()) {
            return false
        }
        // Uses League equality through contains, not an id comparison.
        return starLeague.contains(league)
    }

    fun isStar(match: Match?): Boolean {
        // Looks for the key "id_type" in userInfo.starMatch; a match with id 123 and type 1 is
        // found through "123_1".
        val userInfo = userInfo.value
        if (userInfo?.starMatch?.contains("${match?.id}_${match?.type}") == true) {
            return true
        }
        return false
    }

    internal var isLoadingStarAnchor = false
    internal var isLoadingStarLeague = false
    internal val isLoadingStarMatch = HashMap<Int?, Boolean>()

    val starAnchor: MutableLiveData<List<Live>> by lazy {
        starAnchorInit
    }

    val starLeague: MutableLiveData<List<League>> by lazy {
        starLeagueInit
    }

    fun sync() {
        getShareConfig()
        getBannedWords()
    }

    /**
     * Resets star data and user info and posts 1 to starMatchChanged. focusMatch, the loading
     * flags and logActionMap are left as they are.
     */
    fun exit() {
        starAnchor.value = null
        starLeague.value = null
        starMatch.clear()
        starMatchChanged.value = 1
        userInfo.value = null
    }

    /**
     * msgTime is taken as seconds and messageOverTime as days. For example, with 7 days and
     * msgTime 1000000, the cutoff is (1000000 + 604800) * 1000 ms, and the result is true once the
     * current time passes it. A missing or zero value turns expiry off.
     */
    fun isOutOfDate(msgTime: Long): Boolean {
        val messageOverTime = serverConfig.value?.messageOverTime ?: 0
        return (messageOverTime > 0) &&
                ((System.currentTimeMillis() - (msgTime + messageOverTime * 24 * 60 * 60) * 1000) > 0)
    }

    fun checkUpdate(context: Context, show: Boolean) {
        val version = FUIKit.getVersion()
        getVersionApp(version, checkId, checkType).subscribe(checkUpdateSubscriber(context, show))
    }

    fun userSignStatus(): Observable<Response<UserSignStatus>> {
        return model.userSignStatus()
    }

    fun logOffCustomer(): Observable<Response<Any>> {
        return model.logOffCustomer()
    }

    /**
     * When logged out, opens LoginActivity from the application context and returns false, so
     * callers stop their own action.
     */
    fun checkLogin(): Boolean {
        if (User.isLogin()) {
            return true
        }
        LoginActivity.start(App.getApplicationContext())
        return false
    }

    /**
     * Each non-empty word is replaced everywhere, case-sensitively, by stars, in list order. For
     * example, "bad" becomes "***".
     */
    fun secretContent(content: String): String {
        var newContent = content
        bannedWords?.filterNotNull()?.forEach {
            if (it.isNotEmpty()) {
                newContent = newContent.replace(it, secret(it))
            }
        }
        return newContent
    }

    /**
     * Lengths 1 to 9 give that many stars. Null and longer words give 10, so a 12-letter word
     * becomes 10 stars.
     */
    private fun secret(word: String?): String {
        return when (word?.length) {
            1 -> "*"
            2 -> "**"
            3 -> "***"
            4 -> "****"
            5 -> "*****"
            6 -> "******"
            7 -> "*******"
            8 -> "********"
            9 -> "*********"
            else -> {
                "**********"
            }
        }
    }

    fun checkMaintain() {
        // Only the first maintenance domain is checked; with an empty list nothing is sent.
        if (NetDao.maintainDomain.size > 0) checkMaintain(NetDao.maintainDomain[0])
    }

    fun checkMaintain(url: String?) {
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(checkMaintainCallback(url))
    }

    internal var isShowNoticeConfig = false
    /**
     * Uses maintainUrl if set, else the first maintenance domain. It returns without a request
     * when neither gives a URL.
     */
    fun maintain() {
        var url = maintainUrl
        if (TextUtils.isEmpty(url) && NetDao.maintainDomain.size > 0) {
            url = NetDao.maintainDomain[0]
        }
        if (url.isEmpty()) return
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(maintainCallback())
    }

    fun setUserJGPushId(pushId: String?) {
        model.setUserJGPushId(checkId, checkType, pushId)?.subscribe(setUserJGPushIdSubscriber)
    }

    fun getFocusMatch() {
        // Reads User directly; these are the same values that checkType and checkId return.
        model.getMatchNew6(
            User.getCheckType(), User.getUid(), 4, 0, 0,
            1, "0", 1, Int.MAX_VALUE, "0"
        )?.subscribe(getFocusMatchSubscriber)
    }

    fun focusMatch(match: Match) {
        focusMatch.add(match)
        // The flag 1 is sent for a follow and 0 for an unfollow. The list is updated before the
        // request, whatever its result.
        Model.encryptionFollowMatch(checkType, checkId, match.id, match.type, 1)
            ?.subscribe(focusMatchSubscriber)
    }

    fun unFocusMatch(match: Match) {
        // remove relies on Match equality, while isFocusMatch compares ids.
        focusMatch.remove(match)
        Model.encryptionFollowMatch(checkType, checkId, match.id, match.type, 0)
            ?.subscribe(unFocusMatchSubscriber)
    }

    /**
     * Returns early when the action is already marked or when no log_api_url is configured. Action
     * 1 is marked before the post, so it counts as logged even if the post fails. A null
     * UserData.user makes free_id the text "null".
     */
    fun logAction(actionId: Int = 0, anchorId: Int = 0, roomKey: Long = 0, type_id: Int = 0, match_id: String = "", live_id: String? = "") {
        val hadLog = logActionMap[actionId]
        if (hadLog == true) return
        if (serverConfig.value == null || serverConfig.value?.log_api_url.isNullOrEmpty()) {
            return
        }
        if (actionId == 1) {
            logActionMap[actionId] = true
        }
        if (TextUtils.isEmpty(serverConfig.value?.log_api_url)) {
            return
        }
        // Posts form parameters to the configured base URL followed by /api/logAction.
        val url: String = "${serverConfig.value?.log_api_url}/api/logAction"
        val params: MutableMap<String, String> = HashMap()
        params["check_id"] = User.getUid() ?: ""
        params["check_type"] = User.getIdentifier() ?: ""
        params["action_id"] = "$actionId"
        params["anchor_id"] = "$anchorId"
        params["room_key"] = "$roomKey"
        params["client"] = "android"
        params["channel"] = FUIKit.getChannel().toString() + ""
        params["free_id"] = (UserData.user?.fid).toString() + ""
        params["type_id"] = "" + type_id
        params["match_id"] = "" + match_id
        params["live_id"] = live_id ?: ""
        params["url"] = "android.app"
        OkHttpUtils.post()
            .url(url)
            .params(params)
            ?.build()
            ?.execute(logActionCallback())
    }

    fun getBanner() {
        model.getBanner().subscribe(getBannerSubscriber)
    }

    fun hasBanner(): Boolean {
        // Returns false both before banners are loaded and when the list is empty.
        return banners.value?.let {
            it.isNotEmpty()
        } ?: false
    }

    fun jumpToRoom(context: Context, matchId: String, matchType: Int) {
        // Logs action 1, which posts only the first time in the process, then asks for the room id
        // of the match.
        logAction(1)
        getRoomId(matchId, matchType)?.subscribe(jumpToRoomSubscriber(context, matchId, matchType))
    }

    fun getRoomId(matchId: String, match_type: Int): Observable<Response<Int>> {
        return model.getRoomId(matchId, match_type)
    }

    fun getNoticeConfig(act: Activity) {
        model.getNoticeConfig()?.subscribe(getNoticeConfigSubscriber(act))
    }

    private var noticeSubscription: Subscription? = null
    /**
     * Cancels any pending notice subscription set by delayNoticeConfig, then fetches at once. The
     * fetch's own subscription is not stored, so it cannot be cancelled later.
     */
    fun noticeConfig(act: Activity) {
        noticeSubscription?.unsubscribe()
        getNoticeConfig(act)
    }

    fun delayNoticeConfig(act: Activity) {
        // Replaces any earlier pending notice subscription, so at most one stored subscription is
        // live.
        noticeSubscription?.unsubscribe()
        noticeSubscription = rx("", delayNoticeConfigFunction, delayNoticeConfigObserver(act))
    }

    fun loadAppLogo(imageView: ImageView) {
        val serverConfig = serverConfig.value
        // Loads only when homeLogo is non-empty; otherwise the ImageView keeps whatever it already
        // shows.
        if (serverConfig != null && null != serverConfig.homeLogo && !TextUtils.isEmpty(serverConfig.homeLogo)) {
            ImageLoadUtil.loadGif(imageView, serverConfig.homeLogo, R.drawable.logoa)
        }
    }

    fun loadAppWhiteLogo(imageView: ImageView) {
        val serverConfig = serverConfig.value
        // Same rule as loadAppLogo, but reading homeLogoB and passing R.drawable.logob.
        if (serverConfig != null && null != serverConfig.homeLogoB && !TextUtils.isEmpty(serverConfig.homeLogoB)) {
            ImageLoadUtil.loadGif(imageView, serverConfig.homeLogoB, R.drawable.logob)
        }
    }

    var defaultIndex = 0
    var mainIdx = 0
}
