/*
 * Hosts the live-room and match screen, which has a video player with a bullet-chat overlay, a
 * match header and a tabbed pager of fragments. `onCreate` reads the intent through `init` and
 * then asks the view model for one of three things: live info when liveType is 4, room info when
 * roomId is set and not "0", or match info when matchId is set. Otherwise it shows only a Live
 * tab. Each LiveData result goes to `setPlayBack`, `setRoomInfo` or `setMatch`. Each of these
 * copies fields, assigns `liveUrl`, whose setter starts or stops playback, rebuilds the shared
 * fragments and titles lists and the pager adapter, and joins the chat room. Play time is summed
 * in Config "PLAY_TIME" between `onStart` and `onStop`, and `init` uses that sum to time a jump
 * prompt.
 */
package com.velvera.live.room

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.solrenor.im.IMApp
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.AdMessageEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.Global
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.velvera.base.util.App
import com.velvera.base.util.ClipboardUtils
import com.velvera.base.util.Config
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.SoftKeyBoardUtil
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.solrenor.im.entity.GroupNotice
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.UpdateDialog
import com.velvera.live.entity.Live
import com.velvera.live.entity.MarqueeText
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.event.ClosePlay
import com.velvera.live.event.DanmuEvent
import com.velvera.live.main.mine.share.Share
import com.velvera.live.match.analysis.football.NAnalysisFragment
import com.velvera.live.match.index.IndexFootballFragment
import com.velvera.live.match.living.LivingFragment
import com.velvera.live.match.realtime.football.RealtimeFragment
import com.velvera.live.match.team.football.TeamFragment
import com.velvera.live.remoteplay.RemotePlayDialog
import com.velvera.live.room.anchor.AnchorFragment
import com.velvera.live.room.chat.ChatFragment
import com.velvera.live.room.pm.PMFragment
import com.velvera.live.room.redpack.RedPackDialog
import com.velvera.live.room.reward.RewardAdapter
import com.velvera.live.utils.newTab
import com.velvera.live.utils.selectTab
import com.velvera.live.utils.unSelectTab
import com.velvera.live.utils.RateUtil
import com.velvera.live.widget.RouterLayout
import kotlinx.android.synthetic.main.activity_room.*
import me.imid.swipebacklayout.lib.app.SwipeBackActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Only one instance stays open at a time, because `start` posts `CloseMe` before launching and
 * every registered instance finishes on it. Back navigation can move the player into
 * picture-in-picture instead of closing, depending on a stored choice.
 */
class RoomActivity : SwipeBackActivity() {
    /**
     * Taken from the "roomId" extra. An empty value or "0" counts as no room, both when choosing
     * the loader in `onCreate` and when building the share call.
     */
    var roomId: String? = null

    /**
     * The setter reports "in" to `watchLive` right away only if the activity is already resumed. A
     * user id that arrives from loaded room or match data after `onResume` is therefore still
     * reported, while earlier assignments are left to `onResume`'s own report.
     */
    var userId: Long = 0L
        set(value) {
            field = value
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                viewModel.watchLive("$userId", "in")
            }
        }

    var nickname: String? = null

    /**
     * `init` overwrites this from the intent with 1 as the default. The value 2 switches the
     * header background, and `setMatch` builds the same tab set for 1 and 2.
     */
    var matchType: Int? = 1

    var matchId: String? = null

    var homeId: String? = null

    var homeName: String? = null

    var homeLogo: String? = null

    var awayId: String? = null

    var awayName: String? = null

    var awayLogo: String? = null

    var competitionId: String? = null

    var chatRoomId: String? = null

    /**
     * Becomes true for a bare chat room with no room or match, for a room whose live and push
     * status are both 1, or for a match whose `living()` is true.
     */
    var living: Boolean = false
    var mRoomTitle: String? = null
    /**
     * Copied by the copy button when non-empty. Otherwise that button falls back to the server
     * config's host_id_copy.
     */
    private var copyContent: String? = null
    var freeId: Long = 0L
    var marqueeText: MarqueeText? = null

    /**
     * Read from the "live_id" extra and used only for the liveType 4 request.
     */
    var liveId: String? = null
    /**
     * Two values change the start-up path: 3 plays the "liveUrl" extra directly, and 4 loads
     * playback info through `getLiveInfo`.
     */
    private var liveType: Int = 0
    private var liveUrl: String? = null
        set(value) {
            if (TextUtils.equals(field, value)) {
                return
            }
            field = value
            if (!value.isNullOrEmpty()) {
                if (!roomId.isNullOrEmpty()) {
                    viewModel.addWatchHistory(roomId)
                }
                videoPlayer.visible()
                danmuLayout.visible()
                videoPlayer.setUp(value, false, "")
                videoPlayer.startPlayLogic()
            } else {
                videoPlayer.onVideoPause()
                videoPlayer.gone()
                danmuLayout.gone()
            }
        }
    /**
     * Drives the kick-off countdown that `setMatch` shows in the score field; `onDestroy` cancels
     * it.
     */
    private var matchInfoCountDownTimer: CountDownTimer? = null


    fun setStatus(status: String?) {
        tvStatus.text = status
    }

    /**
     * With no score, the VS icon takes the score's place. With a score, the icon is made invisible
     * rather than gone, so it still holds its layout space under the score text.
     */
    fun setScore(score: String?) {
        if (score.isNullOrEmpty()) {
            tvScore.gone()
            ivVs.visible()
        } else {
            tvScore.text = score
            tvScore.visible()
            ivVs.invisible()
        }
    }

    fun setOnlineNum(num: Int) {

    }

    /**
     * Replaced by a new Adapter each time a loader rebuilds the tab set.
     */
    private var adapter: Adapter? = null

    /**
     * Takes a View so it fits the click-handler signature. It goes through `onBackPressed`, so the
     * lock, landscape and small-video rules all apply.
     */
    fun back(view: View) {
        onBackPressed()
    }

    /**
     * Gift notices go straight to the reward list shown in `rvReward`.
     */
    fun onGiftNotice(notice: GroupNotice.GiftNotice?) {
        rewardAdapter.onGiftNotice(notice)
    }

    /**
     * Text is dropped while in picture-in-picture, so the small window gets no overlay.
     */
    fun showBulletChat(text: String?) {
        if (isPicInPic()) {
            return
        }
        danmuLayout.addDanmu(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes first so that a `CloseMe` posted by a later `start` reaches this
        // instance.
        EventBus.getDefault().register(this)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarColor(window, resources.getColor(R.color.black))
        VideoFloatService.stopSelf()
        setContentView(R.layout.activity_room)
        // `init` has to run after `setContentView`, because it touches layout views. It also has
        // to run before the loader choice below, because it fills roomId, matchId, liveType and
        // liveId from the intent.
        init()
        // Toggles the follow state of the loaded match and does nothing while matchInfo is still
        // null. The icon is refreshed through the `focusMatchChanged` observer, which calls
        // `setStarMatch`.
        buttonStarMatch.setOnClickListener {
            val match = viewModel.matchInfo.value
            match?.apply {
                if (GlobalViewModel.isFocusMatch(this)) {
                    GlobalViewModel.unFocusMatch(this)
                } else {
                    GlobalViewModel.focusMatch(this)
                }
            }
        }
        ivShare.setOnClickListener {
            // A share counts as live only when roomId is non-empty and not "0"; the player's share
            // button applies the same test.
            val isLive = roomId.isNullOrEmpty() != true && roomId != "0"
            viewModel.share(isLive, roomId, matchType, matchId, mRoomTitle)
        }
        videoPlayer.backButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 21) {
                App.navToLauncherTask(App.applicationContext)
            }
            onBackPressed()
        }
        // Sensor rotation is off, so orientation changes only through `resolveByClick` on the
        // fullscreen button.
        orientationUtils.isEnable = false
        // The current page stays put, and neighbouring pages move toward it by half the page width
        // minus 68dp so their edges show. For example, with a 1000px page and d68 at 200px, the
        // page at position 1 moves by -(500 - 200) = -300px.
        vpBanner.setPageTransformer { page, position ->
            page.translationX = if (position == 0f) 0f else -position * (page.width * 0.5f - d68)
        }
        vpBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The banner title is shown only for pages after the first.
                bannerTitle.visibility = if (position > 0) View.VISIBLE else View.GONE
            }
        })
        vpBanner.offscreenPageLimit = 2
        vpBanner.adapter = bannerAdapter
        // Bound here and unbound in `onDestroy`.
        BannerManager.bindBanner(vpBanner)
        rvReward.adapter = rewardAdapter
        // With no item animator, reward updates from `onGiftNotice` appear without change
        // animations.
        rvReward.itemAnimator = null
        // The screen always starts in the portrait layout, whatever the device orientation is.
        setPortrait()
        videoPlayer.apply {
            supportDragProgress = false
            // Both the route text and the ivP icon open the route picker. `changeRouter` does
            // nothing while no route list has loaded.
            changeRouter.setOnClickListener {
                changeRouter(true)
            }
            ivP.setOnClickListener {
                changeRouter(true)
            }
            shareButton.setOnClickListener {
                val isLive = roomId.isNullOrEmpty() != true && roomId != "0"
                viewModel.share(isLive, roomId, matchType, matchId, mRoomTitle)
            }
            // Local playback pauses before the current `liveUrl` is handed to the remote-play
            // dialog, so the two do not play at once.
            remotePlayButton.setOnClickListener {
                onVideoPause()
                RemotePlayDialog.show(it.context, liveUrl)
                GlobalViewModel.logAction(7)
            }

            backButton.setOnClickListener {
                onBackPressed()
            }
            errorBackButton.setOnClickListener {
                onBackPressed()
            }

            // Retry refreshes the route list without opening the picker, then restarts the same
            // URL.
            errorRetryButton.setOnClickListener {
                hideError()
                changeRouter(false)
                videoPlayer.startPlayLogic()
            }
            // The player's fullscreen flag is reset before `resolveByClick`. The layout then
            // follows the orientation that `orientationUtils` reports, so landscape gets
            // `setLandscape` and anything else gets `setPortrait`.
            fullscreenButton.setOnClickListener {
                videoPlayer.setIfCurrentIsFullscreen(false)
                orientationUtils.resolveByClick()
                if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) setLandscape() else setPortrait()
            }

            danmuSwitch.setOnClickListener {
                val enable = !IMApp.danmuEnable()
                IMApp.setDanmuEnable(enable)
                setDanmuEnable(enable)
            }

            ivPicInPic.setOnClickListener {
                minimize()
            }

            // Sends the typed text as a `DanmuEvent` and clears the field. The send key below does
            // the same.
            tvDanmu.setOnClickListener {
                EventBus.getDefault().post(DanmuEvent().apply {
                    content = editDanmu.text.toString()
                })
                editDanmu.setText("")
            }

            // Returns true for every editor action, so actions other than send are also consumed.
            editDanmu.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    EventBus.getDefault().post(DanmuEvent().apply {
                        content = editDanmu.text.toString()
                    })
                    editDanmu.setText("")
                }
                true
            }
        }
        setDanmuEnable(IMApp.danmuEnable())
        viewModel.isLoading.observe(this) {
            loadingView.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.roomInfo.observe(this) {
            setRoomInfo(it)
        }
        viewModel.matchInfo.observe(this) {
            setMatch(it)
        }
        viewModel.liveInfo.observe(this) {
            setPlayBack(it)
        }
        viewModel.qrCode.observe(this) {
            if (it != null) {
                videoPlayer.ivQRCode.load(it)
            }
        }
        // The list of current lives feeds the banner that the offline room view shows.
        viewModel.living.observe(this) { list ->

            bannerAdapter.setLive(list)
        }
        observeNewMessage()
        GlobalViewModel.focusMatchChanged.observe(this) {
            setStarMatch()
        }
        // Joins the chat room from the intent at once. The loaders join again with the group id
        // from the loaded data.
        if (!chatRoomId.isNullOrEmpty()) {
            FIMManager.getInstance().joinChatRoom(chatRoomId.toInt())
        }
        // Loader choice, for example: liveType 4 gives `getLiveInfo`; roomId "123" gives
        // `getRoomInfo`; roomId "0" with matchId "55" gives `getMatchInfo`. With neither, only a
        // Live tab is built, marked living if a chat room id was passed.
        if (liveType == 4) {
            viewModel.getLiveInfo(matchType, liveId)
        } else {
            if (!roomId.isNullOrEmpty() && roomId != "0") {
                viewModel.getRoomInfo(roomId)
            } else {
                if (!matchId.isNullOrEmpty() && matchId != "0") {
                    viewModel.getMatchInfo(matchType, matchId)
                } else {
                    if (!chatRoomId.isNullOrEmpty()) {
                        living = true
                    }
                    lvMarquee.gone()
                    tvMarquee.gone()
                    fragments.add(LivingFragment())
                    titles.add(getString(R.string.tabLive))
                    adapter = Adapter(supportFragmentManager, fragments)
                    tabLayout.removeAllTabs()
                    titles.forEach {
                        tabLayout.addTab(newTab(tabLayout, it))
                    }

                    viewPager.adapter = adapter

                }
            }

        }

    }

    /**
     * Does nothing until a route list exists. The show flag only controls whether the picker
     * appears; the list and its data suffix, with an empty suffix when unset, are refreshed either
     * way.
     */
    private fun changeRouter(show: Boolean) {
        if (liveUrlList.size == 0) {
            return
        }
        if (show) {
            routerLayout.visible()
        }
        routerLayout.setRouter(liveUrlList, liveUrlData ?: "")
    }

    /**
     * Active only when the server config allows private chat. Earlier observers are removed first,
     * so repeated calls never stack observers. Each positive unread count outside
     * picture-in-picture adds a private-message bullet.
     */
    private fun observeNewMessage() {
        if (GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
            IMApp.unreadCount.removeObservers(this)
            IMApp.unreadCount.observe(this) { unread ->
                if (!isPicInPic() && unread > 0) {
                    showPrivateChat()
                }
            }
        }
    }

    /**
     * Pages come from the activity's own fragments list, not a copy, so that list is cleared and
     * refilled before a new Adapter is created. Because `destroyItem` does nothing, pages that
     * leave the offscreen range keep their fragments in the FragmentManager.
     */
    class Adapter(manager: FragmentManager, private val fragments: ArrayList<Fragment>) :
        FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {}
    }

    /**
     * Lazy because reading the dimension needs the activity's resources.
     */
    private val d68: Int by lazy {
        getDimen(R.dimen.dp68)
    }

    /**
     * Created on first use; the `userId` setter, the listeners and the LiveData observers all
     * reach it through this property.
     */
    val viewModel by lazy { RoomViewModel() }
    private val fragments by lazy { arrayListOf<Fragment>() }
    private val titles by lazy { arrayListOf<String>() }
    private val bannerAdapter by lazy { BannerAdapter() }
    private val rewardAdapter by lazy { RewardAdapter() }

    /**
     * Lazy because videoPlayer only exists after `setContentView`.
     */
    private val orientationUtils: OrientationUtils by lazy {
        OrientationUtils(this, videoPlayer)
    }

    /**
     * Set when the activity is constructed. `onDestroy` calls `userLookOrSend` only if more than
     * 600 000 ms, which is 10 minutes, have passed since then.
     */
    private var startTime = Time.getCurrentTime()

    /**
     * Holds the jump-prompt timer from `init`; `onStop` cancels it.
     */
    private var countTimer: CountDownTimer? = null
    private var mRoomInfo: RoomInfo? = null
    private fun init() {
        roomId = intent.getStringExtra("roomId")
        liveType = intent.getIntExtra("liveType", 0)
        // Only liveType 3 takes a ready URL from the intent. Assigning it here starts playback
        // through the `liveUrl` setter.
        if (liveType == 3) {
            liveUrl = intent.getStringExtra("liveUrl")
        }
        matchType = intent.getIntExtra("matchType", 1)
        matchId = intent.getStringExtra("matchId")
        chatRoomId = intent.getStringExtra("chatRoomId")
        liveId = intent.getStringExtra("live_id")
        // The share button appears only if the share config has already loaded when `init` runs.
        // The shared text has three lines: title, text and download URL.
        imgShare.visibility =
            if (GlobalViewModel.shareConfig.value == null) View.GONE else View.VISIBLE
        imgShare.setOnClickListener {
            GlobalViewModel.logAction(4)
            val shareData = GlobalViewModel.shareConfig.value
            shareData?.apply {
                Share.share(
                    "$shareTitle\n" +
                            "$shareText\n" +
                            "$downloadUrl"
                )

            }
        }
        imgCopy.setOnClickListener {
            if (!TextUtils.isEmpty(copyContent)) {
                ClipboardUtils.copyText(copyContent)
                ToastUtils.showShort(R.string.areadyCopy)
            } else {
                val config = GlobalViewModel.serverConfig.value
                config?.apply {
                    GlobalViewModel.logAction(3)
                    if (!TextUtils.isEmpty(host_id_copy)) {
                        ClipboardUtils.copyText(host_id_copy)
                        ToastUtils.showShort(R.string.areadyCopy)
                    }
                }
            }
        }
        // Opens the configured app_68 link with ACTION_VIEW, and only when that link is non-empty.
        imgDown68.setOnClickListener {
            val config = GlobalViewModel.serverConfig.value
            config?.apply {
                GlobalViewModel.logAction(2)
                if (!TextUtils.isEmpty(app_68)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(app_68)
                    startActivity(intent)
                }
            }
        }

        // The download/copy row is shown only when the server config is loaded and
        // is_show_up68_copy_share is 1.
        lvDownCopy.visibility =
            if (GlobalViewModel.serverConfig.value != null && 1 == GlobalViewModel.serverConfig.value!!.is_show_up68_copy_share)
                View.VISIBLE else View.GONE


        if (matchType == 2) {
            ivBackground.setBackgroundResource(R.mipmap.ic_basetball)
        }
        // The loading overlay stays for 2000 ms, then gives way to the one-time opening ad.
        // `showOpenVideoAd` itself returns if the activity is destroyed by then.
        videoLoading.visible()
        ImageLoadUtil.load(
            ivLoadingGif,
            GlobalViewModel.serverConfig.value?.live_load_img
        )
        Glide.with(this).asGif().load("file:///android_asset/loadvideo.gif")
            .into(loadGif)
        BackgroundTasks.getInstance().postDelayed({
            videoLoading.gone()
            showOpenVideoAd()
        }, 2000)

        // Both times are in seconds; `onStop` adds to PLAY_TIME. For example, with live_jump_time
        // 300 and 120 seconds already played, the timer runs for 180 000 ms. If play time already
        // reaches the limit, the action fires at once. The action shows an update dialog with the
        // jump URL when no channel is set, and otherwise saves the channel. Nothing happens when
        // both the URL and the channel are empty.
        val jump_time = Config.getInt("PLAY_TIME", 0)
        val needJumpTime = GlobalViewModel.serverConfig.value?.live_jump_time?:0
        val jumpUrl = GlobalViewModel.serverConfig.value?.live_jump_url

        val jump_info = GlobalViewModel.serverConfig.value?.live_jump_info ?: ""

        val channel = GlobalViewModel.serverConfig.value?.live_jump_new_channel
        if (!jumpUrl.isNullOrEmpty() || !channel.isNullOrEmpty()) {
            if (needJumpTime > jump_time) {
                // show the jump prompt once the remaining play time has run out
                countTimer =
                    object : CountDownTimer(((needJumpTime - jump_time) * 1000).toLong(), 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            if (channel.isNullOrEmpty()) {
                                val title = getString(R.string.tip)
                                UpdateDialog.show(this@RoomActivity, jumpUrl, jump_info, title, true)
                            } else {
                                FUIKit.saveChannel(channel)
                            }
                        }
                    }
                countTimer?.start()

            }else{
                if(channel.isNullOrEmpty()){

                    val title = getString(R.string.tip)
                    UpdateDialog.show(this, jumpUrl, jump_info,title,true)
                }else{
                    FUIKit.saveChannel(channel)
                }
            }
        }
        // Every route or rate choice assigns `liveUrl`, and its setter restarts playback with the
        // new address.
        routerLayout.routerRateListener = object : RouterLayout.RouterRateListener {
            override fun onRouter(idx: Int) {
                GlobalViewModel.logAction(6)
                // For RTMP, the chosen route plus the shared data suffix forms the whole URL.
                // Otherwise the part `RateUtil.getDirectoryPath` finds in the current URL is
                // replaced with the part it finds in the chosen alternate route. The index wraps
                // by list size, so idx 5 with 3 routes uses entry 2.
                if (routerLayout.isRtmp) {
                    liveUrl=liveUrlList[idx]+liveUrlData

                }else{  val preStr = RateUtil.getDirectoryPath(liveUrl)
                    if(liveUrlZsyList.size>0){
                    val newStr = RateUtil.getDirectoryPath(liveUrlZsyList[idx%liveUrlZsyList.size])
                    liveUrl=liveUrl?.replace(preStr, newStr)
                    }
                }
                println("liveUrl:$liveUrl")
                videoPlayer.changeRouter.setText(Global.getRouter(idx))
                routerLayout.gone()
            }

            // Empty info goes back to the default URL plus the data suffix. Any other info is used
            // as the full URL, and the chosen icon replaces the player's rate icon.
            override fun onMovieRate(info: String?, icon: Int) {
                liveUrl = if (info.isNullOrEmpty()) {
                    liveUrlDef+liveUrlData
                } else {
                    info
                }
                println("liveUrl:${liveUrl}")
                videoPlayer.ivP.setImageResource(icon)
                routerLayout.gone()
            }

            override fun onCancel() {
                routerLayout.gone()
            }
        }

        // While the keyboard is open, the player's auto-hide timer is cancelled so the controls
        // holding the bullet input stay visible. Closing the keyboard restarts it.
        SoftKeyBoardUtil.SoftKeyboardStateHelper(
            rootView,
            object : SoftKeyBoardUtil.SoftKeyboardStateListener {
                override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                    videoPlayer.cancelDismissTimer()
                }

                override fun onSoftKeyboardClosed() {
                    videoPlayer.startDismissTimer()
                }
            }
        )
        // Tab selection moves the pager here, and the pager's `onPageSelected` below selects the
        // tab, which keeps the two in step in both directions.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                selectTab(tab)
                tab?.apply {
                    viewPager.currentItem = position
                }
            }


            override fun onTabUnselected(tab: TabLayout.Tab?) {
                unSelectTab(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab)
                tab?.apply {
                    viewPager.currentItem = position
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.select()
            }
        })
    }

    /**
     * Route URLs for RTMP switching. The list is replaced only when a loader gets a non-empty
     * list, and offline rooms clear it.
     */
    private val liveUrlList = arrayListOf<String>()
    /**
     * Alternate routes used by the non-RTMP branch of `onRouter`; only `setRoomInfo` fills this
     * list.
     */
    private val liveUrlZsyList = arrayListOf<String>()
    /**
     * Default URL that `onMovieRate` falls back to when no rate info is given.
     */
    private var liveUrlDef: String? = ""
    /**
     * Suffix appended to route URLs, taken from live_url_data.
     */
    private var liveUrlData: String? = ""
    private var liveUrlZsyData: String? = ""
    /**
     * Remembers whether the player was playing when `onPause` ran, so `onResume` resumes only in
     * that case.
     */
    private var playOnResume = false

    /**
     * Always reports "out" to the view model. In picture-in-picture the video keeps playing and
     * the saved play state is left as it was.
     */
    override fun onPause() {
        super.onPause()
        viewModel.watchLive("$userId", "out")
        if (!isPicInPic()) {
            playOnResume = videoPlayer.isInPlayingState
            videoPlayer.onVideoPause()
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the play-time span that `onStop` adds to PLAY_TIME.
        enterTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        viewModel.watchLive("$userId", "in")
        if (playOnResume) {
            videoPlayer.onVideoResume()
        }
    }
    /**
     * Adds whole seconds since `onStart` to the stored total; for example, 95 400 ms adds 95. The
     * total then drives the jump prompt in `init` on later visits.
     */
    override fun onStop() {
        super.onStop()
        countTimer?.cancel()
        val nowTime = System.currentTimeMillis()
        val playTime = ((nowTime-enterTime)/1000).toInt()
        Config.putInt("PLAY_TIME",(Config.getInt("PLAY_TIME",0)+playTime))

    }

    override fun onDestroy() {
        // The receiver is normally unregistered when picture-in-picture ends. This catches the
        // case where the activity is destroyed while still in that mode.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver)
            mReceiver = null
        }
        videoPlayer.release()
        EventBus.getDefault().unregister(this)
        BannerManager.unbind()
        super.onDestroy()
        val current = Time.getCurrentTime()
        if (current - startTime > 600000L) {
            viewModel.userLookOrSend()
        }

        if (!chatRoomId.isNullOrEmpty()) {
            FIMManager.getInstance().quitChatRoom(chatRoomId.toInt())
        }
        matchInfoCountDownTimer?.cancel()
    }

    /**
     * Posted by `start` before the new activity is launched, so only instances already registered
     * receive it and finish.
     */
    object CloseMe

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeMe(closeMe: CloseMe) {
        finish()
    }

    /**
     * No red pack when is_lb is 2 or SHOW_CHAT_HB is set. A chat_hb_time of 3 seconds or less,
     * or an empty one, shows nothing. For example, "10" shows the dialog after 10 000 ms, unless
     * the activity has been destroyed by then.
     */
    private fun showRedPack(id: Long, nickname: String?) {
        // Here chat_hb_time is treated as seconds: "10" becomes a 10 000 ms delay.
        val config = GlobalViewModel.serverConfig.value
        if (config != null && config.is_lb == 2) {
            return
        }
        if (Config.getBoolean("SHOW_CHAT_HB", false)) {
            return
        }
        val config_chat_hb_time = GlobalViewModel.serverConfig.value?.chat_hb_time
        if (!TextUtils.isEmpty(config_chat_hb_time) && config_chat_hb_time.toInt() > 3) {
            val time = config_chat_hb_time.toInt()
            BackgroundTasks.getInstance().postDelayed({
                if (!this@RoomActivity.isDestroyed) {
                    RedPackDialog.show(this, id, nickname)
                }
            }, time * 1000L)
        }

    }

    /**
     * Handles playback info for liveType 4. It marks the player as a movie, hides the follow
     * button, and builds the tabs: Chat when allowed, then Live, Anchor and Private. It then joins
     * the chat room and may schedule the red pack.
     */
    private fun setPlayBack(liveInfo: Match?) {
        setStarMatch()
        liveInfo?.let { info ->
            chatRoomId = info.groupId
            homeId = info.homeId
            homeName = info.homeName
            homeLogo = info.homeLogo
            // Assigning through the setter also reports "in" if the activity is already resumed.
            userId = info.userId
            nickname = info.nickname
            matchId = matchId
            matchType = matchType
            awayId = info.awayId
            awayName = info.awayName
            awayLogo = info.awayLogo
            copyContent = info.copy_content
            freeId = info.free_id
            marqueeText = info.marqueeText
            mRoomTitle = info.roomTitle
            competitionId = info.competitionId

            liveUrlZsyData = info.live_url_data
            videoPlayer.isMovie = true
            videoPlayer.setRoomInfo(info.roomTitle, "${info.heat}${getString(R.string.personSee)}")
            setOnlineNum(info.heat)
            // Assigning here starts the stream through the setter; the suffix is stored separately
            // so route switches can reuse it.
            liveUrl = "${info.liveUrl}${info.live_url_data}"
            liveUrlData = info.live_url_data
            // The route list is replaced only when the new one is non-empty, so an empty response
            // keeps the earlier routes.
            if(info.live_url_list.isNotEmpty()){
                liveUrlList.clear()
                liveUrlList.addAll(info.live_url_list)
            }

            // matchTime is in seconds, so it is scaled to milliseconds for the formatter.
            tvMatch.text =
                "${info.shortNameZh}\n${TimeFormatter.format(info.matchTime * 1000L, "yyyy/MM/dd HH:mm")}"
            tvMatch.visible()
            ivBack.visible()
            ivHome.load(info.homeLogo)
            tvHome.text = info.homeName
            ivVisit.load(info.awayLogo)
            tvVisit.text = info.awayName
            buttonStarMatch.gone()
            GlobalViewModel.serverConfig.value?.apply {
                if (!TextUtils.isEmpty(pmd_content)) {
                    showMarquee(pmd_content, pmd_url)
                    showVideoMarquee(pmd_content, pmd_url)
                }
            }
            titles.clear()
            fragments.clear()
            tabLayout.removeAllTabs()
            lvAnchor.gone()
            // With chat enabled, the Chat tab is added whenever a roomId exists. Without a roomId,
            // it is added only when the loaded data has a group id.
            if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                if (roomId.isNullOrEmpty()) {
                    if (!info.groupId.isNullOrEmpty()) {
                        fragments.add(ChatFragment.newInstance(info.userId))
                        titles.add(getString(R.string.tabChat))
                    }
                } else {
                    fragments.add(ChatFragment.newInstance(info.userId))
                    titles.add(getString(R.string.tabChat))
                }
            }

            fragments.add(LivingFragment())
            titles.add(getString(R.string.tabLive))

            fragments.add(AnchorFragment.newInstance(info))
            titles.add(getString(R.string.tabAnchor))

            // The private-chat key combines the loaded free_id with the signed-in user's uid.
            val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
            val automatic = info.marqueeText?.automaticallyData
            fragments.add(PMFragment.newInstance(chatKey, info.nickname,automatic))
            titles.add(getString(R.string.tabPrivate))

            titles.forEach {
                tabLayout.addTab(newTab(tabLayout, it))
            }
            adapter = Adapter(supportFragmentManager, fragments)
            viewPager.adapter = adapter

            FIMManager.getInstance()
                .joinChatRoom(chatRoomId.toInt())
            if (info.free_id != 0L) {
                showRedPack(info.free_id, info.nickname)
            }

        }
    }

    /**
     * Handles room info. A live room (liveStatus and pushStatus both 1) plays its stream and
     * builds match or anchor tabs. Any other room stops playback, shows the offline view with a
     * banner of current lives, and builds Live, Anchor and Private tabs. Both paths end by
     * rebuilding tabs, joining the chat room and possibly scheduling a red pack.
     */
    private fun setRoomInfo(roomInfo: RoomInfo?) {
        mRoomInfo = roomInfo
        roomInfo?.let { info ->
            chatRoomId = info.groupId
            userId = info.userId
            nickname = info.nickname
            matchId = info.matchId
            matchType = info.matchType
            homeId = info.homeId
            homeName = info.homeName
            homeLogo = info.homeLogo
            awayId = info.awayId
            awayName = info.awayName
            awayLogo = info.awayLogo
            copyContent = info.copyContent
            marqueeText = info.marqueeText
            mRoomTitle = info.roomTitle
            competitionId = info.competitionId
            freeId = info.free_id
            liveUrlDef = info.liveUrl

            // One id is picked per user: uid 10 with a 3-entry list gives index 1. Writing it back
            // into info.free_id makes the chat keys, AnchorFragment and the red pack below all use
            // the same id.
            if (!info.freeIdList.isNullOrEmpty()) {
                info.freeIdList?.let {
                    val idx = (UserData.uid % it.size).toInt()
                    freeId = it.get(idx)
                    info.free_id = it.get(idx)
                }
            }
            viewModel.shareRoom(this, false, info.roomId, info.matchId, info.matchType, info.roomTitle)
            lvAnchor.gone()
            // Both marquees are hidden unless the room's own marquee text has content.
            if(info.marqueeText!=null){
                if(!TextUtils.isEmpty(info.marqueeText?.pmd_content)){
                    showMarquee(info.marqueeText?.pmd_content, info.marqueeText?.pmd_url)
                    showVideoMarquee(info.marqueeText?.pmd_content,info.marqueeText?.pmd_url)
                }else{
                    lvMarquee.gone()
                    videoPlayer.lvVideoMarquee.gone()
                }
            }else{
                lvMarquee.gone()
                videoPlayer.lvVideoMarquee.gone()
            }

            // Both flags must be 1; any other combination takes the offline branch.
            if (info.liveStatus == 1 && info.pushStatus == 1) {
                if (!info.roomId.isNullOrEmpty()) {
                    viewModel.enterRoom(info.roomId)
                }

                living = true

                titles.clear()

                fragments.clear()
                videoPlayer.isMovie = false
                videoPlayer.setRoomInfo(info.roomTitle, "${info.heat}${getString(R.string.personSee)}")
                setOnlineNum(info.heat)
                liveUrl = "${info.liveUrl}${info.live_url_data}"
                liveUrlData = info.live_url_data
                if(info.live_url_list.isNotEmpty()){
                    liveUrlList.clear()
                    liveUrlList.addAll(info.live_url_list)
                }
                if(info.live_url_list_zsy.isNotEmpty()){
                    liveUrlZsyList.clear()
                    liveUrlZsyList.addAll(info.live_url_list_zsy)
                }

                // The picker gets the alternate routes and stream info whether or not the lists
                // changed.
                routerLayout.setStreamRouter(liveUrlZsyList,info.live_url_data_zsy)
                routerLayout.setStreamInfo(info.live_url_zsy,info.live_url_data_zsy)


                if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {


                    if (roomId.isNullOrEmpty()) {
                        if (!info.groupId.isNullOrEmpty()) {
                            fragments.add(ChatFragment.newInstance(info.userId))
                            titles.add(getString(R.string.tabChat))
                        }
                    } else {
                        fragments.add(ChatFragment.newInstance(info.userId))
                        titles.add(getString(R.string.tabChat))
                    }
                }
                // Rooms tied to a match get a Match tab, plus Analysis, Index and Team tabs as the
                // config flags allow. Anchor and Private pages are added without titles, so they
                // have no tabs and are reached only through the anchor panel's clicks.
                if (!info.matchId.isNullOrEmpty()) {

                    fragments.add(RealtimeFragment.newRealTimeFragment(info.matchType))
                    titles.add(getString(R.string.tabMatch))
                    if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                        fragments.add(NAnalysisFragment.newAnalysisFragment(info.matchType))
                        titles.add(getString(R.string.tabFenXi))
                    }
                    if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                        fragments.add(IndexFootballFragment.newIndexFragment(info.matchType))
                        titles.add(getString(R.string.tabIndex))
                    }
                    if (GlobalViewModel.serverConfig.value?.isHasPlayerStats == 1) {
                        fragments.add(TeamFragment.newTeamFragment(info.matchType))
                        titles.add(getString(R.string.tabTeam))
                    }


                    val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                    fragments.add(AnchorFragment.newInstance(info))

                    val automatic = info.marqueeText?.automaticallyData

                    fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                    showTabAnchor(info.nickname, info.portrait, info.fansNumber)
                    lvAnchor.visible()
                    // More than 3 tabs scroll. For example, Chat, Match, Analysis and Index make
                    // 4, which gives scrollable mode.
                    if (titles.size > 3) {
                        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                    } else {
                        tabLayout.tabMode = TabLayout.MODE_FIXED
                    }


                } else {
                    titles.add(getString(R.string.tabAnchor))
                    fragments.add(AnchorFragment.newInstance(info))

                    fragments.add(LivingFragment())
                    titles.add(getString(R.string.tabLive))
                    val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                    val automatic = info.marqueeText?.automaticallyData
                    fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                    titles.add(getString(R.string.tabPrivate))

                    lvAnchor.gone()
                    tabLayout.tabMode =
                        TabLayout.MODE_FIXED
                }
            } else {
                // A null URL pauses and hides the player and bullet layer through the setter, and
                // clearing routes makes `changeRouter` a no-op.
                liveUrl = null
                liveUrlList.clear()
                lvAnchor.gone()
                offlineView.visible()
                bannerAdapter.setRoomInfo(info)
                viewModel.getLiving()
                fragments.add(LivingFragment())
                titles.add(getString(R.string.tabLive))
                fragments.add(AnchorFragment.newInstance(info))

                titles.add(getString(R.string.tabAnchor))
                val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                val automatic = info.marqueeText?.automaticallyData
                fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                titles.add(getString(R.string.tabPrivate))

                tabLayout.tabMode =
                    TabLayout.MODE_FIXED
            }
            // The tab row is rebuilt from titles after any branch, and a new adapter is bound to
            // the refilled fragments list.
            tabLayout.removeAllTabs()
            titles.forEach {
                tabLayout.addTab(newTab(tabLayout, it))
            }
            adapter = Adapter(supportFragmentManager, fragments)
            viewPager.adapter = adapter

            FIMManager.getInstance()
                .joinChatRoom(chatRoomId.toInt())
            if (info.free_id != 0L) {
                showRedPack(info.free_id, info.nickname)
            }

        }

    }

    /**
     * Handles match info. It sets header, status and score by match state, builds tabs by match
     * type and live state, joins the chat room, and selects the tab given by index.
     */
    private fun setMatch(match: Match?) {
        setStarMatch()
        match?.let { info ->
            chatRoomId = info.groupId
            homeId = info.homeId
            homeName = info.homeName
            homeLogo = info.homeLogo
            userId = info.userId
            nickname = info.nickname
            matchId = matchId
            matchType = matchType
            awayId = info.awayId
            awayName = info.awayName
            awayLogo = info.awayLogo
            copyContent = info.copy_content
            freeId = info.free_id
            marqueeText = info.marqueeText
            mRoomTitle = info.roomTitle
            competitionId = info.competitionId
            liveUrlDef = info.liveUrl
            // Index of the tab selected at the end: 0 by default, 2 for a match of type 1 or 2
            // that is not live.
            var index = 0
            videoPlayer.isMovie = false
            videoPlayer.setRoomInfo(info.roomTitle, "${info.heat}${getString(R.string.personSee)}")
            setOnlineNum(info.heat)
            liveUrl = "${info.liveUrl}${info.live_url_data}"
            liveUrlData = info.live_url_data
            if(info.live_url_list.isNotEmpty()){
                liveUrlList.clear()
                liveUrlList.addAll(info.live_url_list)
            }


            viewModel.shareRoom(this, true, roomId, matchId, matchType, info.roomTitle)
            tvMatch.text =
                "${info.shortNameZh}\n${TimeFormatter.format(info.matchTime * 1000L, "yyyy/MM/dd HH:mm")}"
            tvMatch.visible()
            ivBack.visible()
            ivHome.load(info.homeLogo)
            tvHome.text = info.homeName
            ivVisit.load(info.awayLogo)
            tvVisit.text = info.awayName

            buttonStarMatch.gone()
            if (info.notStarted()) {
                setStatus(getString(R.string.startTime))
                // For example, a kick-off 90 s away gives a gap of 90 000 ms. The score field
                // shows 90 seconds at once, then counts down each second. A gap of 1000 ms or less
                // starts no timer.
                var gap = info.matchTime * 1000L - Time.getCurrentTime()
                if (gap > 1000L) {
                    // counts down to kick-off in the score field
                    matchInfoCountDownTimer = object : CountDownTimer(gap, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            gap = millisUntilFinished
                            setScore(TimeFormatter.intToTime((gap / 1000L).toInt()))
                        }

                        override fun onFinish() {
                        }
                    }
                    matchInfoCountDownTimer?.start()
                    setScore(TimeFormatter.intToTime((gap / 1000L).toInt()))
                }

                buttonStarMatch.visible()
            } else if (info.living()) {
                setStatus("${info.getStatus_2()} ${info.show_time}")
                setScore(info.getScore())
            } else if (info.finished()) {
                setStatus(info.getStatus_2())
                setScore(info.getScore())
            } else {
                setStatus(info.getStatus_2())
                setScore(info.getScore())
            }
            GlobalViewModel.serverConfig.value?.apply {
                if (!TextUtils.isEmpty(pmd_content)) {
                    showMarquee(pmd_content, pmd_url)
                    showVideoMarquee(pmd_content, pmd_url)
                }
            }
            titles.clear()
            fragments.clear()
            living = info.living()
            if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                if (roomId.isNullOrEmpty()) {
                    if (!info.groupId.isNullOrEmpty()) {
                        fragments.add(ChatFragment.newInstance(info.userId))
                        titles.add(getString(R.string.tabChat))
                    }
                } else {
                    fragments.add(ChatFragment.newInstance(info.userId))
                    titles.add(getString(R.string.tabChat))
                }

            }


            when (matchType) {
                1, 2 -> {
                    // A live match gets a Match tab, optional Analysis, Index and Team tabs by
                    // config flag, and Anchor and Private pages with no tabs. The anchor panel
                    // opens those pages.
                    if (living) {
                        //直播中的
                        fragments.add(RealtimeFragment.newRealTimeFragment(matchType))
                        titles.add(getString(R.string.tabMatch))
                        if (GlobalViewModel.serverConfig.value?.isHasAnalysis == 1) {
                            fragments.add(NAnalysisFragment.newAnalysisFragment(matchType))
                            titles.add(getString(R.string.tabFenXi))
                        }
                        if (GlobalViewModel.serverConfig.value?.isHasHistory == 1) {
                            fragments.add(IndexFootballFragment.newIndexFragment(matchType))
                            titles.add(getString(R.string.tabIndex))
                        }
                        if (GlobalViewModel.serverConfig.value?.isHasPlayerStats == 1) {
                            fragments.add(TeamFragment.newTeamFragment(matchType))
                            titles.add(getString(R.string.tabTeam))
                        }
                        fragments.add(AnchorFragment.newInstance(info))

                        val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                        val automatic = info.marqueeText?.automaticallyData
                        fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                        titles.forEach {
                            tabLayout.addTab(newTab(tabLayout, it))
                        }



                        showTabAnchor(info.nickname, info.portrait, info.fansNumber)
                        lvAnchor.visible()
                        if (titles.size > 3) {
                            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                        } else {
                            tabLayout.tabMode = TabLayout.MODE_FIXED
                        }

                    } else {
                        //未开始的，主播也有
                        fragments.add(AnchorFragment.newInstance(info))

                        titles.add(getString(R.string.tabAnchor))
                        fragments.add(LivingFragment())
                        titles.add(getString(R.string.tabLive))
                        // The Private page exists only for a positive free_id. With chat on, the
                        // titles become Chat, Anchor, Live, Private, and index 2 selects Live.
                        // Without chat and with no free_id, index 2 has no tab and nothing is
                        // selected.
                        if (info.free_id > 0) {
                            val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                            val automatic = info.marqueeText?.automaticallyData
                            fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                            titles.add(getString(R.string.tabPrivate))
                        }
                        tabLayout.tabMode =
                            TabLayout.MODE_FIXED
                        lvAnchor.gone()
                        index = 2
                    }
                }
                else -> {
                    fragments.add(LivingFragment())
                    titles.add(getString(R.string.tabLive))
                    fragments.add(AnchorFragment.newInstance(info))

                    titles.add(getString(R.string.tabAnchor))
                    val chatKey = FUIKit.createChatKey(info.free_id, UserData.uid)
                    val automatic = info.marqueeText?.automaticallyData
                    fragments.add(PMFragment.newInstance(chatKey, info.nickname, automatic))
                    titles.add(getString(R.string.tabPrivate))
                    titles.forEach {
                        tabLayout.addTab(newTab(tabLayout, it))
                    }
                    lvAnchor.gone()
                    tabLayout.tabMode =
                        TabLayout.MODE_FIXED
                }
            }

            // `removeAllTabs` clears any tabs added above before rebuilding from titles, so the
            // tab row always matches titles exactly.
            adapter = Adapter(supportFragmentManager, fragments)
            tabLayout.removeAllTabs()
            titles.forEach {
                tabLayout.addTab(newTab(tabLayout, it))
            }
            viewPager.adapter = adapter

            FIMManager.getInstance()
                .joinChatRoom(chatRoomId.toInt())
            if (info.free_id != 0L) {
                showRedPack(info.free_id, info.nickname)
            }

            tabLayout.getTabAt(index)?.select()
        }
    }

    /**
     * Each click moves the pager to the page whose fragment has the matching type, or to the last
     * such page if there are several. This is the only way to reach Anchor and Private pages that
     * have no tab.
     */
    private fun showTabAnchor(nick: String?, portrait: String?, fansNumber: Int) {
        imgAnchor.load(portrait)
        tvAnchorName.text = nick
        tvFansNum.text = "${getString(R.string.fansNum)}: $fansNumber"
        lvAnchor.setOnClickListener {
            fragments.forEachIndexed { index, fragment ->
                if (fragment is AnchorFragment) {
                    viewPager.currentItem = index
                }
            }
        }
        tvChat.setOnClickListener {
            fragments.forEachIndexed { index, fragment ->
                if (fragment is PMFragment) {
                    viewPager.currentItem = index
                }
            }
        }
    }

    /**
     * Shows the text only when the server config is loaded and chat is enabled; a click logs
     * action 5 and opens the link.
     */
    private fun showMarquee(pmd_content: String?, pmd_url: String?) {
        GlobalViewModel.serverConfig.value?.apply {
            if (GlobalViewModel.serverConfig.value?.isHasChat == 1) {
                if (!TextUtils.isEmpty(pmd_content)) {
                    lvMarquee.visible()
                    tvMarquee.visible()
                    tvMarquee.text = pmd_content
                    tvMarquee.setOnClickListener {
                        GlobalViewModel.logAction(5)
                        FIMUtils.openUrl(it.context, pmd_url)
                    }
                }
            }
        }

    }

    /**
     * Shows text only while the player is fullscreen. Portrait calls therefore show nothing, and
     * `setLandscape` calls this again once fullscreen is set.
     */
    private fun showVideoMarquee(pmd_content: String?, pmd_url: String?) {
        GlobalViewModel.serverConfig.value?.apply {
            if (!TextUtils.isEmpty(pmd_content) && GlobalViewModel.serverConfig.value?.isHasChat == 1 && videoPlayer.isIfCurrentIsFullscreen) {
                videoPlayer.tvMarquee.visible()
                videoPlayer.lvVideoMarquee.visible()
                videoPlayer.tvMarquee.text = pmd_content
                videoPlayer.tvMarquee.setOnClickListener {
                    GlobalViewModel.logAction(5)
                    FIMUtils.openUrl(it.context, pmd_url)
                }
            }
        }
    }

    /**
     * Called by each loader and by the follow-state observer; a null match takes whatever icon
     * `isFocusMatch` chooses for it.
     */
    private fun setStarMatch() {
        buttonStarMatch.setImageResource(
            if (GlobalViewModel.isFocusMatch(viewModel.matchInfo.value)) {
                R.mipmap.ic_collected
            } else {
                R.mipmap.ic_collect
            }
        )
    }

    /**
     * Checks run in order: a locked player ignores back, and landscape first returns to portrait.
     * Then SHOW_SMALL_VIDEO decides: 0 asks (no stores 2 and closes, yes stores 1 and minimizes),
     * 1 minimizes, and any other value closes. Closing clears the player callbacks before posting
     * ClosePlay.
     */
    override fun onBackPressed() {
        if (videoPlayer.isLock()) {
            return
        }
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        val small = Config.getInt("SHOW_SMALL_VIDEO", 0)
        when (small) {
            0 -> NAskDialog.showDailog(
                this,
                getString(R.string.tip),
                getString(R.string.openSmallVideoTips),
                getString(R.string.yes),
                getString(R.string.no),
                object : NAskDialog.Callback {
                    override fun onNegative() {
                        Config.putInt("SHOW_SMALL_VIDEO", 2)
                        videoPlayer.setVideoAllCallBack(null)
                        EventBus.getDefault().post(ClosePlay)
                        this@RoomActivity.finish()
                    }

                    override fun onPositive() {
                        Config.putInt("SHOW_SMALL_VIDEO", 1)
                        this@RoomActivity.minimize()
                    }
                }
            )
            1 -> {
                minimize()
            }
            else -> {
                videoPlayer.setVideoAllCallBack(null)
                EventBus.getDefault().post(ClosePlay)
                super.onBackPressed()
            }
        }
    }

    /**
     * Before Android O there is no picture-in-picture, so this is false there.
     */
    private fun isPicInPic(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode
    }

    /**
     * Does nothing below Android O. Fullscreen is left first so the small window shows the
     * portrait player at a 16:9 ratio.
     */
    private fun minimize() {
        if (videoPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (videoPlayer.isIfCurrentIsFullscreen) {
                videoPlayer.fullscreenButton.performClick()
            }
            val builder =
                PictureInPictureParams.Builder()
            val rational = Rational(16, 9)
            builder.setAspectRatio(rational).build()
            enterPictureInPictureMode(builder.build())
        }
    }

    private var mReceiver: BroadcastReceiver? = null

    /**
     * While in picture-in-picture, a receiver for "media_control" broadcasts maps control type 1
     * to play and 2 to pause, and the player's controller is hidden. On leaving, the controller
     * returns and the receiver is unregistered.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        videoPlayer.isPictureInPicture = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            videoPlayer.hideController()
            mReceiver =
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent == null || ACTION_MEDIA_CONTROL != intent.action) {
                            return
                        }
                        val controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
                        when (controlType) {
                            CONTROL_TYPE_PLAY -> {
                                videoPlayer.startPlayLogic()
                            }
                            CONTROL_TYPE_PAUSE -> {
                                videoPlayer.onVideoPause()
                            }
                        }
                    }
                }
            registerReceiver(mReceiver, IntentFilter(ACTION_MEDIA_CONTROL))
        } else {
            videoPlayer.showController()
            unregisterReceiver(mReceiver)
            mReceiver = null
        }
    }

    /**
     * The play and pause codes and the action and extra names the receiver above expects in
     * media-control broadcasts.
     */
    private val CONTROL_TYPE_PLAY = 1
    private val CONTROL_TYPE_PAUSE = 2
    private val ACTION_MEDIA_CONTROL = "media_control"
    private val EXTRA_CONTROL_TYPE = "control_type"

    /**
     * Reacts only to ads for this chat room, only when private chat is enabled, and only to ad
     * type 2. It shows the ad image, its timing values and a link on the ad layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdMessageEvent(adMessageEvent: AdMessageEvent) {
        if (!chatRoomId.isNullOrEmpty()) {
            if (chatRoomId.toInt() == adMessageEvent.roomKey && GlobalViewModel.serverConfig.value?.isHasPrivate == 1) {
                if (adMessageEvent.messageAd.getAdType() == 2) { //私聊广告

                    adLayout.visible()
                    adLayout.setAdImg(adMessageEvent.messageAd.getImg())
                    adLayout.setTime(
                        adMessageEvent.messageAd.getTime(),
                        adMessageEvent.messageAd.getDao()
                    )
                    adLayout.setOnClickListener {
                        FIMUtils.openUrl(
                            it.context,
                            adMessageEvent.messageAd.getUrl()
                        )
                    }
                }
            }
        }
    }

    /**
     * Becomes true as soon as the server config is available, even when openad_img is empty, so
     * the opening ad is tried only once for this activity.
     */
    private var showAd = false
    private fun showOpenVideoAd() {
        if (showAd) {
            return
        }
        if (this.isDestroyed) {
            return
        }
        GlobalViewModel.serverConfig.value?.apply {
            showAd = true
            if (openad_img.length > 0) {
                adLayout.visible()
                adLayout.setAdImg(openad_img)
                adLayout.setTime(openad_time, openad_time)
                adLayout.setOnClickListener {
                    FIMUtils.openUrl(it.context, openad_url)
                }
            }
        }
    }

    /**
     * Restores the black visible status bar, lets the player wrap its content, hides the in-video
     * marquee and bullet input, and re-enables swipe-back.
     */
    private fun setPortrait() {
        videoPlayer.lvInputDanmu.invisible()
        videoPlayer.backButton.visible()
        videoPlayer.errorBackButton.gone()
        videoPlayer.tvMarquee.gone()
        videoPlayer.lvVideoMarquee.gone()
        BarUtils.setStatusBarVisibility(this, true)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarColor(window, resources.getColor(R.color.black))
        videoPlayer.setIfCurrentIsFullscreen(false)
        playerContainer.layoutParams =
            playerContainer.layoutParams.apply { height = ConstraintLayout.LayoutParams.WRAP_CONTENT }
        swipeBackLayout.setEnableGesture(true)
    }

    /**
     * Hides the status bar and fills the screen with the player. It shows the room's own marquee,
     * or the server config's when the room has none, and disables swipe-back so the gesture cannot
     * close the activity.
     */
    private fun setLandscape() {
        videoPlayer.lvInputDanmu.visible()
        videoPlayer.backButton.visible()
        videoPlayer.errorBackButton.visible()
        BarUtils.setStatusBarVisibility(this, false)
        videoPlayer.setIfCurrentIsFullscreen(true)
        playerContainer.layoutParams =
            playerContainer.layoutParams.apply { height = ConstraintLayout.LayoutParams.MATCH_PARENT }
        marqueeText?.apply {
            showVideoMarquee(pmd_content, pmd_url)
        } ?: GlobalViewModel.serverConfig?.value?.apply {
            showVideoMarquee(pmd_content, pmd_url)
        }
        swipeBackLayout.setEnableGesture(false)
        GlobalViewModel.logAction(23)
    }

    /**
     * Adds a clickable 170×35dp image bullet that opens the message screen; nothing is added in
     * picture-in-picture.
     */
    private fun showPrivateChat() {
        if (isPicInPic()) {
            return
        }
        danmuLayout.addImageDanmu(
            R.mipmap.icon_private_msg,
            getDimen(R.dimen.dp170),
            getDimen(R.dimen.dp35)
        )
            .setOnClickListener {
                MessageFragment.start(it.context)
            }
    }

    /**
     * Keeps the bullet layer's enabled state and the switch icon in agreement.
     */
    private fun setDanmuEnable(enable: Boolean) {
        danmuLayout.setEnabled(enable)
        videoPlayer.danmuSwitch.setImageResource(if (enable) R.mipmap.ic_danmu_on else R.mipmap.ic_danmu_off)
    }

    /**
     * Set at construction and reset in each `onStart`, so the stored play time counts only spans
     * when the activity is visible.
     */
    private var enterTime = System.currentTimeMillis()


    companion object {
        // The extra keys match what `init` reads. FLAG_ACTIVITY_NEW_TASK lets callers start the
        // room from a non-activity context. `CloseMe` is posted first, so any open room finishes.
        fun start(
            context: Context, roomId: String? = null, liveUrl: String? = null, matchId: String? = null,
            type: Int? = 1, chatRoomId: String? = null, liveType: Int? = 0, liveId: String? = ""
        ) {
            EventBus.getDefault().post(CloseMe)
            Intent(context, RoomActivity::class.java).apply {
                putExtra("roomId", roomId)
                putExtra("liveUrl", liveUrl)
                putExtra("matchType", type)
                putExtra("matchId", matchId)
                putExtra("chatRoomId", chatRoomId)
                putExtra("live_id", liveId)
                putExtra("liveType", liveType)
            }.also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(it)
            }

        }

        // A null live starts nothing; otherwise its fields map onto the extras of the full start
        // call.
        fun start(context: Context, live: Live?) {
            live?.apply {
                start(context, roomId, liveUrl, matchId, matchType, groupId, liveType, live_id)
            }
        }
    }
}
