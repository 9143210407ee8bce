package com.velvera.live.main

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.IMApp
import com.solrenor.im.common.ModalDialog
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.common.ScanQRCode
import com.solrenor.im.conversion.MessageFragment
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.entity.MsgNotifyContent
import com.solrenor.lib.event.GoMainEvent
import com.solrenor.lib.event.MessageEdit
import com.solrenor.lib.event.MessageNoAll
import com.solrenor.lib.event.MessageReadAll
import com.solrenor.lib.event.MessageSelectAll
import com.solrenor.lib.event.MsgBoxNty
import com.solrenor.lib.event.RemovePlayEvent
import com.solrenor.lib.http.GsonMgr
import com.solrenor.lib.utils.Config
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.melvirex.Push
import com.velvera.base.activity.BaseActivity
import com.velvera.base.event.TokenExpireEvent
import com.velvera.base.util.App
import com.velvera.base.util.Time
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.startActivity
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.WebUtil
import com.velvera.live.api.userJGPushId
import com.velvera.live.common.DomainDialog
import com.velvera.live.common.UpdateDialog
import com.velvera.live.common.WelfareDialog
import com.velvera.live.entity.User
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.event.ChangeVersion
import com.velvera.live.event.FloatPermission
import com.velvera.live.event.LoginEvent
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.event.MainTabEvent
import com.velvera.live.event.PageEvent
import com.velvera.live.event.UpdateChannelEvent
import com.velvera.live.main.friends.LiveFriendsFragment
import com.velvera.live.main.home.HomeFragment
import com.velvera.live.main.home.HomeWebFragment
import com.velvera.live.main.mine.MMineFragment
import com.velvera.live.main.schedule.ScheduleFragment
import com.velvera.live.main.schedule.ScheduleWebFragment
import com.velvera.live.main.schedule.match.MessageFloatingService
import com.velvera.live.main.schedule.setting.MatchSetting
import com.velvera.live.remoteplay.RemotePlayDialog
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.FloatWelfare
import com.velvera.net.retrofit.RetrofitManager
import com.velvera.player.useExoPlayer

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode.MAIN
import org.json.JSONObject

class HomeActivity : BaseActivity<MainViewModel>(), OnTabSelectedListener, OnPageChangeListener {
    private val adapter by lazy { Adapter(supportFragmentManager) }
    private var exit = false
    private var badge: View? = null
    private var tvUnread: TextView? = null
    private var friendbadge: View? = null
    private var friendUnread: TextView? = null
    private var MessageIndex = 0
    private var goodIndex = 0
    private var extras: String? = null
    private val isWeb by lazy { Config.getBoolean("WebAPP",false) }

    private fun setMessageIndex(index:Int){
        if (MessageIndex != index){
            MessageIndex = index
            setMessage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarColor(this,ColorUtils.getColor(R.color.transparent),true)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        useExoPlayer()
        GlobalViewModel.register()
        tabLayout.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)
        viewPager.scrollable = false
        viewPager.adapter = adapter
        IMApp.HOST = RetrofitManager.HOST
        IMApp.webH5Url = IMApp.HOST + "/h5/"
        IMApp.registerListener()
        ScanQRCode.getInstance().setActivity(this)
        ScanQRCode.getInstance().addListener()
        GlobalViewModel.getNoticeConfig(this)
        extras = intent?.getStringExtra("PUSH_EXTRA")

        if(isWeb){
            gone(welfareInvite)
        }else{
            gone(welfareInvite)
            welfareInvite.setOnClickListener(object :FloatWelfare.OnClickListener{
                override fun onInvite() {
                    WebActivity.start(this@HomeActivity,WebUtil.getUrl("invitef"))
                }

                override fun onWelfare() {
                    WebActivity.start(this@HomeActivity,WebUtil.getUrl("activity"))
                }

            })
        }

        cbSelectAll.setOnClickListener {
            EventBus.getDefault().post(MessageSelectAll.getInstance(cbSelectAll.isChecked))
        }
        tvAllRead.setOnClickListener {
            EventBus.getDefault().post(MessageReadAll.getInstance())
        }
        if(GlobalViewModel.serverConfig.value==null){
            GlobalViewModel.serverConfig.observe(this, Observer {
                initFragment()
            })
            GlobalViewModel.getServerConfig()
        }else{
            initFragment()
        }

        viewModel.loginSuccess.observe(this, Observer {
            IMApp.refresh()
        })
        IMApp.unreadCount.observe(this, Observer {
            setUnreadCount()
        })
        GlobalViewModel.isMaintain.observe(this, Observer {
            if (it != null && it.withdrawal == 1) {
                val intent = Intent(this , MaintainActivity::class.java)
                intent.putExtra("withdrawal", 1)
                startActivity(intent)
                finish()
            }
        })
        BackgroundTasks.getInstance().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission()
            }
        },1000)
        if (savedInstanceState != null){
            // After a state restore, reset the pager to the first page
            BackgroundTasks.getInstance().postDelayed(Runnable {
                viewPager.setCurrentItem(0, true)
                viewPager.invalidate()
            },1000)

        }
    }

    private fun initFragment() {
        var serverConfig = GlobalViewModel.serverConfig.value
        serverConfig ?: return
        if (serverConfig.isMaintain == 1) {
            startActivity(this, MaintainActivity::class.java)
            finish()
            return
        }
        var live_jump_url = serverConfig.live_jump_url
        if(!live_jump_url.isNullOrEmpty() || !serverConfig.live_jump_new_channel.isNullOrEmpty()){

            var playingTime = Config.getInt("PLAY_TIME",0)
            var  live_jump_time = serverConfig!!.live_jump_time
            var live_jump_info = serverConfig!!.live_jump_info
            var  live_jump_bao = serverConfig!!.live_jump_bao
            var  live_jump_new_channel = serverConfig!!.live_jump_new_channel
            if(playingTime >= live_jump_time){
                if(TextUtils.isEmpty(live_jump_new_channel)){
                    if(App.checkAppInstalled(this,live_jump_bao)){
                        if(App.launchApp(this, live_jump_bao)){
                            showModal(live_jump_info,live_jump_bao)
                        }else{
                            UpdateDialog.show(this, live_jump_url,live_jump_info,getString(R.string.tip),true)
                        }
                    }else{
                        UpdateDialog.show(this, live_jump_url,live_jump_info,getString(R.string.tip),true)
                    }
                }else{
                    FUIKit.saveChannel(live_jump_new_channel)
                }

            }
        }
        IMApp.allowGuest =serverConfig.openguest == 1
        if(User.loginInfo == null ){
            IMApp.login(this)
        }
        var idSchedule = R.drawable.selector_main_tab_schedule
        var idInformation = R.drawable.selector_main_tab_home
        var idLive = R.drawable.selector_main_tab_live
        var idSubscribe = R.drawable.selector_main_tab_subscribe
        var idMine = R.drawable.selector_main_tab_mine

        tabLayout.removeAllTabs()
        if (serverConfig?.hide_live == 0) {
            adapter.fragments = arrayOf(LiveFriendsFragment(), MessageFragment(), MMineFragment())
            tabLayout.addTab(newTab(idInformation, R.string.schedule))
            tabLayout.addTab(newTab(idSchedule, R.string.home))
            tabLayout.addTab(newTab(idMine, R.string.mine))
            goodIndex = 0
            setMessageIndex(1)
            GlobalViewModel.defaultIndex = 1
        } else {
            if (serverConfig?.all_chat == 2) {
                adapter.fragments = arrayOf(if(isWeb)HomeWebFragment() else HomeFragment(), if(isWeb)ScheduleWebFragment() else ScheduleFragment(), MMineFragment())
                tabLayout.addTab(newTab(idLive, R.string.information))
                tabLayout.addTab(newTab(idSubscribe, R.string.statusTabSchedule))
                tabLayout.addTab(newTab(idMine, R.string.mine))
                goodIndex = 3
                setMessageIndex(3)
                GlobalViewModel.defaultIndex = 0
            } else {
                adapter.fragments = arrayOf(if(isWeb)HomeWebFragment() else HomeFragment(), if(isWeb)ScheduleWebFragment() else ScheduleFragment(), LiveFriendsFragment(), MessageFragment(), MMineFragment())
                tabLayout.addTab(newTab(idLive, R.string.information))
                tabLayout.addTab(newTab(idSubscribe, R.string.statusTabSchedule))
                tabLayout.addTab(newTab(idInformation, R.string.schedule))
                tabLayout.addTab(newTab(idSchedule, R.string.home))
                tabLayout.addTab(newTab(idMine, R.string.mine))
                goodIndex = 2
                setMessageIndex(3)
                GlobalViewModel.defaultIndex = 0
            }
        }

        if (serverConfig!!.is_lb == 1 && !isWeb){
            var url = serverConfig!!.home_red_url
            var img = serverConfig!!.home_red_img
            showWelfareDialog(url,img)
            gone(welfareInvite)

        }else{
            gone(welfareInvite)

        }
        select(GlobalViewModel.defaultIndex)


        var foreverUrl = serverConfig.foreverUrl
        if (!foreverUrl.isNullOrEmpty()) {
            DomainDialog.show(this, foreverUrl)
        }
    }

    fun showModal(jump_info: String,jump_package:String){
        ModalDialog.showModal(this, jump_info, object : ModalDialog.Callback {
            override fun onPositive() {
                App.launchApp(this@HomeActivity, jump_package)
                showModal(jump_info,jump_package)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("tabIndex", tabLayout.selectedTabPosition)
        super.onSaveInstanceState(outState)
    }

    private fun setMessage() {
        var serverConfig = GlobalViewModel.serverConfig.value
        serverConfig ?: return
        if (serverConfig.all_chat == 2) return
        var tabIndex = MessageIndex
        var friendIndex = goodIndex
        var messageTab = tabLayout.getTabAt(tabIndex)
        if (messageTab != null) {
            var view = messageTab.customView
            if (view != null) {
                badge = view.findViewById(R.id.badge)
                tvUnread = view.findViewById(R.id.tvUnread)
            }
        }

        var friendTab = tabLayout.getTabAt(friendIndex)
        if (friendTab != null) {
            var view = friendTab.customView
            if (view != null) {
                friendbadge = view.findViewById(R.id.badge)
                friendUnread = view.findViewById(R.id.tvUnread)
            }
        }

        badge?.let { gone(it) }

        friendbadge?.let { gone(it) }

        setUnreadCount()
    }

    private fun setUnreadCount() {
        var unread = IMApp.unreadCount.value ?: 0
        if (unread > 0) {
            badge?.let { visible(it) }
            if (tvUnread != null) tvUnread!!.text = if (unread > 99) "99+" else "$unread"
        } else {
            badge?.let { gone(it) }
            if (tvUnread != null) tvUnread!!.text = ""
        }

        var groupUnreadCount = IMApp.groupUnreadCount
        var applicationUnreadCount = IMApp.applicationUnreadCount
        var friendUnreadCount = IMApp.friendUnreadCount
        var friendCount = groupUnreadCount + applicationUnreadCount + friendUnreadCount
        if (friendCount > 0) {
            friendbadge?.let { visible(it) }
            if (friendUnread != null) friendUnread!!.text = if (friendCount > 99) "99+" else "$friendCount"
        } else {
            friendbadge?.let { gone(it) }
            if (friendUnread != null) friendUnread!!.text = ""
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        extras = intent?.getStringExtra("PUSH_EXTRA")
    }

    private fun handlePush() {
        if (extras.isNullOrEmpty()) return
        try {
            val json = JSONObject(extras)
            var handled = false
            if (json.optInt("message_type") == 2) {
                val roomId = json.optString("room_id")
                roomId?.let {
                    RoomActivity.start(this, it)
                    handled = true
                }
            }

            if (!handled) {
                val content = GsonMgr.getGson().fromJson(extras, MsgNotifyContent::class.java)
                val data = content?.data
                if (data?.match_id?.isNotEmpty() == true)
                    RoomActivity.start(this, null, null, data.match_id, data.match_type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        extras = null
    }

    @Subscribe(threadMode = MAIN)
    fun changeVersionEvent(event: ChangeVersion) {
        finish()
        startActivity(Intent(App.getApplicationContext(), HomeActivity::class.java))
    }

    @Subscribe(threadMode = MAIN)
    fun tokenExpire(event: TokenExpireEvent) {
        User.exit()
        LoginActivity.start(this)
    }

    @Subscribe(threadMode = MAIN)
    fun needLogin(event: LoginEvent) {
        if (!User.isLogin())
            LoginActivity.start(this)
    }

    @Subscribe(threadMode = MAIN)
    fun updateChannel(event: UpdateChannelEvent) {
        adapter.fragments?.forEach {
            if (it is ChannelFragment)
                it.needUpdate = true
        }

        updateChannel(viewPager.currentItem)
    }

    @Subscribe(threadMode = MAIN)
    fun goMain(event: GoMainEvent) {
        startActivity(Intent(this, HomeActivity::class.java))
        select(event.mainTab, event.childTab)
    }

    @Subscribe(threadMode = MAIN)
    fun onTabEvent(event: MainTabEvent) {
        select(event.index);
    }

    @Subscribe(sticky = true, threadMode = MAIN)
    fun onEventLoginFree(event: LoginFreeLanEvent) {
        viewModel.heartBeat();
        BackgroundTasks.getInstance().execute { IMApp.refresh() }
        var JGRegistrationID = Push.getRegisterID()
        println("onEventLoginFree = $JGRegistrationID")
        if (!JGRegistrationID.isNullOrEmpty()) {
            GlobalViewModel.userJGPushId = JGRegistrationID;
        }
    }

    @Subscribe(threadMode = MAIN)
    fun onEventShowEdit(event: MessageEdit) {
        if (event.isEdit) {
            cbSelectAll.isChecked = false
            gone(tabLayout)
            visible(lvEditMessage)
        } else {
            visible(tabLayout)
            gone(lvEditMessage)
        }
    }

    @Subscribe(threadMode = MAIN)
    fun onEventNoAll(event: MessageNoAll) {
        cbSelectAll.isChecked = event.isAll
    }

    @Subscribe(threadMode = MAIN)
    fun onRemovePlayEvent(event: RemovePlayEvent) {
        RemotePlayDialog.show(event.context, event.liveUrl);
    }

    @Subscribe(threadMode = MAIN)
    fun onEventRequestFloatPermission(event: FloatPermission) {
        BackgroundTasks.getInstance().postDelayed({
            NAskDialog.show(this@HomeActivity, getString(R.string.smallVideo), getString(R.string.smallVideoTips), object : NAskDialog.Callback {
                override fun onNegative() {
                    Config.putBoolean("SAMLL_VIDEO_SETTING", true)
                }

                override fun onPositive() {
                    startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
                }
            })
        }, 1000)
    }


    @Subscribe(threadMode = MAIN)
    fun onEventMsgBox(event: MsgBoxNty) {
        if (Config.getBoolean("SAMLL_VIDEO_SETTING", false)) return
        if (!Config.getBoolean(MatchSetting.MATCH_GAOL_TIP, true)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                var msgNotify = event.msgNotify
                showFloatingView(msgNotify)
            } else {
                NAskDialog.show(this, getString(R.string.ask_title_unsubscribe_anchor), getString(R.string.floatNotify), object : NAskDialog.Callback {
                    override fun onNegative() {
                        Config.putBoolean("SAMLL_VIDEO_SETTING", true)
                    }

                    override fun onPositive() {
                        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
                    }
                })
            }
        } else {
            var msgNotify = event.msgNotify
            showFloatingView(msgNotify)
        }
    }

    private fun showFloatingView(data: String?) {
        if (MessageFloatingService.isStart) {
            var intent = Intent("action_show_floating")
            intent.putExtra("data", data)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            var intent = Intent(this, MessageFloatingService::class.java)
            intent.putExtra("data", data)
            startService(intent)
        }
    }

    private fun showWelfareDialog(redUrl: String, url:String?){
        if (url.isNullOrEmpty()) return

        var last = Config.getLong("SHOW_WELFARE_DIALOG",0)
        var current = System.currentTimeMillis()
        if(current-last  < 24*60*60*1000){
            return
        }
        Config.putLong("SHOW_WELFARE_DIALOG",current)
        WelfareDialog.show(this, object :WelfareDialog.Callback{
            override fun onJoinIt() {
                var url = WebUtil.getActivityUrl("activityDetail",redUrl.toInt())
                WebActivity.start(this@HomeActivity,url)
            }
        },url)
    }

    override fun onDestroy() {
        IMApp.unregisterListener()
        EventBus.getDefault().unregister(this)
        GlobalViewModel.unRegister();
        ScanQRCode.getInstance().removeListener()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        BackgroundTasks.getInstance().postDelayed({
            GlobalViewModel.checkMaintain()
            GlobalViewModel.checkUpdate(this,false)
            handlePush()
            Time.getNetTime()
            GlobalViewModel.sync()
            var serverConfig = GlobalViewModel.serverConfig.value
            if (serverConfig != null && serverConfig!!.is_lb == 1 && !isWeb ){
                welfareInvite.startAnimation()
            }

        }, 150)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ScanQRCode.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (exit) {
            super.onBackPressed()
        } else {
            exit = true
            ToastUtils.showShort(R.string.exit_tip)
            viewPager.postDelayed({ exit = false }, 1500)
        }
    }

    private fun checkAndRequestPermission() {
        if (checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(READ_PHONE_STATE), 1024)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showWelfare(page:Int){
        if (isWeb) return
        var serverConfig = GlobalViewModel.serverConfig.value
        if (serverConfig != null && serverConfig!!.is_lb == 2 ){
            return
        }
        when(page){
            0,1 ->{
                gone(welfareInvite)
            }
            else ->{
                gone(welfareInvite)
            }
        }
    }
    fun select(fragment: Int, page: Int = 0) {
        GlobalViewModel.logAction(1)
        showWelfare(page)
        val tab = tabLayout.getTabAt(fragment)
        tab?.select()

        val fragment = adapter.fragments?.getOrNull(fragment)
        if (fragment is ViewPagerFragment) fragment.selectPage(page)
    }

    private fun newTab(icon: Int, title: Int, layout: Int = R.layout.item_main_tab_mine, onClickListener: View.OnClickListener? = null): Tab {
        val layoutView = inflate(tabLayout, layout)
        layoutView.findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        layoutView.findViewById<TextView>(R.id.tvTitle).setText(title)
        layoutView.findViewById<TextView>(R.id.tvTitle).setTextColor(ColorUtils.getColor(R.color.home_tab_dark))
        val tab = tabLayout.newTab()
        tab.customView = layoutView
        onClickListener?.let { layoutView.setOnClickListener(it) }
        return tab
    }

    override fun onTabReselected(tab: Tab?) {}

    override fun onTabUnselected(tab: Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvTitle)?.setTextColor(ColorUtils.getColor(R.color.home_tab_dark))
    }

    override fun onTabSelected(tab: Tab?) {
        tab ?: return

        viewPager.setCurrentItem(tab.position, false)
        updateChannel(tab.position)
        GlobalViewModel.mainTab.value = tab.position;
        EventBus.getDefault().post(PageEvent(GlobalViewModel.mainTab.value, GlobalViewModel.homeTab.value))
        showWelfare(tab.position);
        tab?.customView?.findViewById<TextView>(R.id.tvTitle)?.setTextColor(ColorUtils.getColor(R.color.home_tab_button))
    }

    private fun updateChannel(position: Int) {
        val fragment = adapter.fragments?.getOrNull(position)
        if (fragment is ChannelFragment)
            fragment.update()
    }

    fun getCurrentTab() = viewPager.currentItem

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        adapter.fragments?.getOrNull(position)
                ?.view?.requestLayout()
    }

    class Adapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        var fragments: Array<Fragment>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        // Pages are kept; nothing is destroyed here
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        override fun getItemPosition(obj: Any): Int {
             return POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments?.size ?: 0
        }
    }
}
