/*
 * Extends the base mine screen from the IM library with this app's entries. onContentViewCreated
 * looks up the rows and wires each to a settings screen, web page, browser or chat. It also sets
 * wallet visibility, the ad image and the VIP badge from GlobalViewModel.serverConfig and the
 * stored user as they stand at that moment. onResume refreshes what depends on login by showing
 * the setting icon and fetching sign-in status, and a sticky login event triggers the same fetch
 * through userSignStatus.
 */
package com.velvera.live.main.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.login.LoginActivity
import com.solrenor.im.mine.IMMineFragment
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.net.RequestListener
import com.velvera.base.util.App
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.WebUtil
import com.velvera.live.entity.User
import com.velvera.live.entity.UserSignStatus
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.main.mine.feedback.FeedbackActivity
import com.velvera.live.main.mine.security.SecurityActivity
import com.velvera.live.main.mine.security.SettingActivity
import com.velvera.live.main.mine.verify.AnchorActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MMineFragment : IMMineFragment() {

    /**
     * R here is the library's R (com.solrenor.R), so these ids must exist in the layouts inflated by
     * IMMineFragment.
     */
    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        val setting = findViewById<View>(R.id.set)                    // 设置
        val invite = findViewById<View>(R.id.invite)                  // 邀约
        val wallet = findViewById<View>(R.id.wallet)                  // 钱包
        val cvSign = findViewById<CardView>(R.id.cvSign)              // 签到
        val myLevel = findViewById<ListItem>(R.id.myLevel)            // 我的等级
        val watchHistory = findViewById<View>(R.id.watchHistory)      // 观看记录
        val watchAnchor = findViewById<View>(R.id.watchAnchor)        // 观看主播
        val verifyAnchor = findViewById<ImageView>(R.id.verifyAnchor)  // 认证主播
        val submitObject = findViewById<ListItem>(R.id.submitObject)  // 提交想看
        val actCenter = findViewById<LinearLayout>(R.id.actCenter)    // 活动中心
        val service = findViewById<View>(R.id.service)                // 在线客服
        val beAnchor = findViewById<View>(R.id.beAnchor)              // 成为主播
        val imgVip = findViewById<ImageView>(R.id.imgVip)             // 等级图
        val cancellation = findViewById<View>(R.id.cancellation)      // 帐户注销

        setting.setOnClickListener {                                                // 设置
            SettingActivity.start(context)
        }
        invite.setOnClickListener {                                                 // 邀约
            // Invite opens its page through FIMUtils.openUrl with no login check, unlike the
            // entries below.
            FIMUtils.openUrl(context, WebUtil.getUrl("inviteaward"))                 // inviteaward
        }
        // The wallet, sign card, level, history and subscribe entries open their page only when
        // GlobalViewModel.checkLogin() returns true; the wallet and the sign card open the same
        // integralwallet page.
        wallet.setOnClickListener {
            if (GlobalViewModel.checkLogin()) {
                WebActivity.start(context, WebUtil.getUrl("integralwallet"))
            }
        }
        cvSign.setOnClickListener {
            if (GlobalViewModel.checkLogin()) {
                WebActivity.start(context, WebUtil.getUrl("integralwallet"))
            }
        }
        myLevel.setOnClickListener {                                                // 我的等级
            if (GlobalViewModel.checkLogin()) {
                WebActivity.start(context, WebUtil.getUrl("viplevel"))
            }
        }
        watchHistory.setOnClickListener {                                           // 观看记录
            if (GlobalViewModel.checkLogin()) {
                WebActivity.start(context, WebUtil.getUrl("history"))
            }
        }
        watchAnchor.setOnClickListener {                                            // 观看主播
            if (GlobalViewModel.checkLogin()) {
                WebActivity.start(context, WebUtil.getUrl("subscribe"))
            }
        }
        verifyAnchor.setOnClickListener {                                           // 认证主播
            // Once the server config has loaded, a tap always goes to match_ad_url in the browser
            // and returns, so the login and realname steps below run only while the config is
            // still null.
            if (GlobalViewModel.serverConfig.value != null) {
                App.openBrowser(it.context, GlobalViewModel.serverConfig.value!!.match_ad_url)
                return@setOnClickListener
            }
            // Logged-out users are sent to login instead of the realname page.
            if (!User.isLogin()) {
                LoginActivity.start(context)
                return@setOnClickListener
            }

            val user = User.userInfo
            if (user?.realStatus == 1)
                WebActivity.start(context, WebUtil.getUrl("realname"))
            else  WebActivity.start(context, WebUtil.getUrl("realname"))
        }
        submitObject.setOnClickListener {                                           // 提交想看
            FeedbackActivity.start(context)
        }
        actCenter.setOnClickListener {                                              // 活动中心
            // Records an action through GlobalViewModel before opening the activity page.
            GlobalViewModel.logAction(24)
            WebActivity.start(context, WebUtil.getUrl("activity"))
        }
        beAnchor.setOnClickListener {                                               // 成为主播
            AnchorActivity.start(it.context)
        }
        service.setOnClickListener {                                                // 在线客服
            // Does nothing until the server config has loaded; after that it opens the service
            // chat with the config's service_uid.
            GlobalViewModel.serverConfig.value?.also { config ->
                UserData.toServiceChat(context, config.service_uid)
            }
        }
        cancellation.setOnClickListener {                                           // 帐户注销
            SecurityActivity.start(it.context)
        }

        //商店
        if (GlobalViewModel.serverConfig.value != null && GlobalViewModel.serverConfig.value?.shop_open_status == 2) {
            // A loaded config with shop_open_status 2 hides the wallet entry; a null config or any
            // other status shows it.
            wallet.gone()
        } else {
            wallet.visible()
        }

        //认证广告
        if (GlobalViewModel.serverConfig.value?.match_ad_img?.isNotEmpty() == true) {
            // The ad image replaces the verifyAnchor picture only when match_ad_img is non-empty;
            // otherwise the layout's own image stays.
            ImageLoadUtil.load(verifyAnchor, GlobalViewModel.serverConfig.value?.match_ad_img)
        }

        //vip等级
        val userLevel = UserData.getUser()?.vipLevel
        // Example: vipLevel 3 shows ic_vip_3 and the gold title. A missing user or level counts as
        // 0, and any value outside 0 to 4, such as 7 or -1, falls to the ic_vip_5 badge.
        imgVip.visible()
        when (userLevel) {
            0, null -> {
                imgVip.setImageResource(R.mipmap.ic_vip_0)
                myLevel.setEndTitle(getString(R.string.levelNormal))
            }
            1 -> {
                imgVip.setImageResource(R.mipmap.ic_vip_1)
                myLevel.setEndTitle(getString(R.string.levelBronze))
            }
            2 -> {
                imgVip.setImageResource(R.mipmap.ic_vip_2)
                myLevel.setEndTitle(getString(R.string.levelSilver))
            }
            3 -> {
                imgVip.setImageResource(R.mipmap.ic_vip_3)
                myLevel.setEndTitle(getString(R.string.levelGold))
            }
            4 -> {
                imgVip.setImageResource(R.mipmap.ic_vip_4)
                myLevel.setEndTitle(getString(R.string.levelPlatinum))
            }
            else -> {
                imgVip.setImageResource(R.mipmap.ic_vip_5)
                myLevel.setEndTitle(getString(R.string.levelDynamand))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // R.id.setting is a separate id from the R.id.set row wired above. It is shown only while
        // logged in and is rechecked on every resume, so it follows login and logout.
        val setting = findViewById<ImageView>(R.id.setting)
        if (User.isLogin()) {
            setting.visible()
        } else {
            setting.gone()
        }
        //用户签到状态
        if (User.isLogin()) {
            // Sign-in status is fetched only for logged-in users, once per resume.
            userSignStatus()
        }
    }

    private fun userSignStatus() {

        val tvSign = findViewById<TextView>(R.id.tvSign)

        // A null observable means no request is made, and the label keeps its current state.
        val observable = GlobalViewModel.userSignStatus()
        observable?.subscribe(object : RequestListener<UserSignStatus>() {
            override fun onSuccess(result: UserSignStatus?) {
                // Only status 1 changes the label, to the already-signed text on a grey
                // background. Other results and failures leave the label as it was, and nothing
                // here resets it.
                if (result?.status == 1) {
                    tvSign.text = getString(R.string.areadySign)
                    tvSign.setBackgroundColor(ColorUtils.getColor(R.color._DFDFDF))
                }
            }

            override fun onFail(e: Throwable?) {

            }

        })
    }

    /**
     * sticky = true makes EventBus deliver the most recent LoginFreeLanEvent even if it was posted
     * before this subscriber registered; the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventLoginFree(event: LoginFreeLanEvent) {
        userSignStatus()
    }

}
