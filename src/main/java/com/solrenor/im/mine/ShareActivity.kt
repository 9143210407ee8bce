/*
 * Invite/share screen that shows the user's avatar, nickname and a QR code built locally from the
 * user data. It registers on EventBus and then asks FIMManager for invite data. When an
 * InviteDataEvent arrives, the copy-link and more buttons get listeners that use that data. A save
 * button takes a screenshot, and onDestroy unregisters from EventBus.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.util.ClipboardUtil
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.InviteData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.utils.ImageUtil
import com.solrenor.lib.utils.QRCodeUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_share)
        findViewById<ImageView>(R.id.header).loadRound(
                UserData.getUser()?.headurl,
                R.mipmap.default_head)
        findViewById<TextView>(R.id.nickName).text = UserData.getUser()?.nickname

        // Registering before getInviteData ensures an event posted in reply can reach
        // onInviteDataEvent. Until it arrives, this class attaches no listener to copyLink or
        // btnMore.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getInviteData()


        // The content is downurlcode, then "?fid=", then fid; for example "abc" and 7 give
        // "abc?fid=7". Kotlin renders a null user's values as the text null in that string.
        val qr: Bitmap? = QRCodeUtil.createQRCodeBitmap(
 /*content*/ UserData.getUser()?.downurlcode + "?fid=" + UserData.getUser()?.fid,
 /*width*/getDimen(R.dimen.dp100),
 /*height*/getDimen(R.dimen.dp100),
 /*character_set*/"UTF-8",
 /*error_correction*/"L",
 /*margin*/"2",
 /*color_black*/ColorUtils.getColor(R.color.black),
 /*color_white*/ColorUtils.getColor(R.color.white))

        // createQRCodeBitmap can return null; in that case the qrcode view keeps whatever the
        // layout gave it.
        qr?.apply {
            findViewById<ImageView>(R.id.qrcode).setImageBitmap(qr)
        }

        findViewById<ImageView>(R.id.saveImage).setOnClickListener {
            // The toast shows only when shotScreen returns true; a false result gives no feedback.
            if (ImageUtil.shotScreen(this)) {
                ToastUtil.toastLongMessage(R.string.savedToLocal)
            }
        }
    }

    /**
     * Pairs with the register call in onCreate so the bus stops delivering to a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs again for each InviteDataEvent and replaces both listeners, so clicks always use the
     * latest invite data.
     */
    private fun initData(inviteData: InviteData) {
        findViewById<ImageView>(R.id.copyLink).setOnClickListener {
            ClipboardUtil.copy(inviteData.inviteqrcodeurl, getString(R.string.invite))
            ToastUtil.toastLongMessage(R.string.areadyCopy)
        }
        findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            share(inviteData.qrcodecontent)
        }
    }

    /**
     * Delivered on the main thread because initData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInviteDataEvent(event: InviteDataEvent) {
        var inviteData = event.inviteData
        // An event without invite data is ignored and leaves any earlier listeners in place.
        inviteData?.apply {
            initData(this)
        }
    }

    /**
     * Sends the given text, which is qrcodecontent from the invite data, as a plain-text
     * ACTION_SEND.
     */
    private fun share(share: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, share)
        //设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(intent, getTitle()))
    }

    companion object {
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(context, ShareActivity::class.java))
            }
        }
    }
}
