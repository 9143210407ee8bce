/*
 * Shows the current user's friend applications and a list of recommended users, and handles QR
 * codes scanned from the title bar. Two adapters get their lists from IMApp live data and from
 * EventBus events, and each update replaces the whole list. EventBus subscribers are registered
 * only between onResume and onPause, so events that arrive while paused do not reach this screen.
 * A scan runs startQrCode, then CaptureActivity, onActivityResult and barcodeReceived, which
 * either sends the code to FIMManager or parses it locally. Parsed results from either path end in
 * handlerContent.
 */
package com.solrenor.im.friends

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.conversion.AddFriendActivity
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.ScanResult
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.event.ApplyFriendEvent
import com.solrenor.lib.event.ApplyHandleEvent
import com.solrenor.lib.event.ScanEvent
import com.solrenor.lib.utils.StringUitls
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.zxing.activity.CaptureActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * A null context is ignored, so callers may pass one that is not yet available.
         */
        fun start(context: Context?) {
            if (context == null) return
            context.startActivity(Intent(context, ApplicationActivity::class.java))
        }
    }

    private val recyclerView by lazy<RecyclerView> {
        findViewById(R.id.recycler_view)
    }
    private val adapter by lazy { ApplicationAdapter() }
    private val anchorAdapter by lazy { ApplicationAnchorAdapter() }
    /**
     * Only distinctness matters for these request codes; REQ_QR_CODE must match the check in
     * onActivityResult.
     */
    private val REQ_QR_CODE = 11002
    private val REQ_PERM_CAMERA = 11003
    private val REQ_PERM_EXTERNAL_STORAGE = 11004
    /**
     * Name of the result extra that onActivityResult reads the scanned text from.
     */
    private val INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_apply_list)
        // The scan icon is the only entry point to the QR flow.
        titleBar.addIconMenu(R.mipmap.icon_rig_sao, R.dimen.dp6, R.dimen.dp32) { startQrCode() }
        // A position outside the list gives null from getOrNull, so a stale click does nothing.
        adapter.setOnItemChildClickListener { v, pos ->
            when (v.id) {
                R.id.buttonAccept -> {
                    val item = adapter.data?.getOrNull(pos)
                    if (item is FriendApply) {
                        accept(item)
                    }
                }
            }
        }
        recyclerView.adapter = adapter
        // This observer and onApplyFriendListEvent both assign adapter.data, and whichever runs
        // last decides what is shown.
        IMApp.application.observe(this) {
            adapter.data = it
        }
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            AddFriendActivity.start(it.context)
        }
        findViewById<TextView>(R.id.myFid).text = (getString(R.string.myID) + "：" + UserData.getUser()?.fid)
        // Hidden until recommAnchor emits a non-empty list, so an empty header never shows.
        findViewById<LinearLayout>(R.id.recommHeader).gone()
        findViewById<RecyclerView>(R.id.listAnchor).adapter = anchorAdapter
        IMApp.recommAnchor.observe(this) {
            anchorAdapter.data = it
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.recommHeader).visible()
            } else {
                findViewById<LinearLayout>(R.id.recommHeader).gone()
            }
            anchorAdapter.onDataChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The ApplyFriendEvent subscriber is sticky, so registering here delivers the last posted
        // list at once. The request below then asks for a fresh one on every resume.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getApplyFriendList()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Camera is checked before storage, and each check returns after requesting, so one call asks
     * for at most one permission and never opens the scanner in that call.
     */
    private fun startQrCode() {
        // Check for camera permission before launching the camera
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQ_PERM_CAMERA)
            return
        }

        // Check for read permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQ_PERM_EXTERNAL_STORAGE)
            return
        }
        val intent = Intent(this, CaptureActivity::class.java)
        startActivityForResult(intent, REQ_QR_CODE)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and other request codes are ignored.
        if (requestCode == REQ_QR_CODE && resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            val scanResult = bundle!!.getString(INTENT_EXTRA_KEY_QR_SCAN)
            println(scanResult)
            barcodeReceived(scanResult)
        }
    }

    /**
     * Routing example: for an http or https code whose query has key=freelan and type=3, the code
     * goes to getQRCodeContent. The same URL with type=4, or with no key, opens in WebActivity.
     * Text that is not a URL is parsed as ScanResult JSON.
     */
    private fun barcodeReceived(code: String?) {
        if (code.isNullOrEmpty()) {
            //无法处理此条二维码
            ToastUtil.toastShortMessage(R.string.noWorkQrcode)
            return
        }
        if (code.startsWith("https://") || code.startsWith("http://")) {
            val val_key = StringUitls.getQueryVariable(code, "key")
            if (val_key == "freelan") {
                val val_type = StringUitls.getQueryVariable(code, "type")
                // toIntOrNull turns a missing or non-numeric type into null, which fails the check
                // and falls through to the web page.
                val iValType = val_type?.toIntOrNull()
                if (iValType == 1 || iValType == 2 || iValType == 3 || iValType == 5) {
                    FIMManager.getInstance().getQRCodeContent(code)
                    return
                }
            }
            WebActivity.start(this, code, true)
        } else {
            // Malformed JSON gives null here instead of throwing, which leads to the same toast as
            // an empty code.
            val scan: ScanResult? = try {
                Gson().fromJson(code, ScanResult::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            if (scan != null) {
                handlerContent(scan)
            } else {
                ToastUtil.toastShortMessage(R.string.noWorkQrcode)
            }
        }

    }


    /**
     * Handle type 1 is the value ApplicationAdapter treats as applyState 1, which shows the added
     * label in place of the accept button once onApplyHandleEvent applies it.
     */
    private fun accept(item: FriendApply) {
        handleApply(1, item)
    }

    private fun handleApply(type: Int, item: FriendApply) {
        FIMManager.getInstance().handleFriendApply(item.uid, type)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApplyFriendListEvent(event: ApplyFriendEvent) {
        adapter.data = event.applyList
    }

    /**
     * Because a new list is built and assigned, the data setter runs and refreshes the rows.
     * Matching items are changed in place, and every entry with that uid is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyHandleEvent(event: ApplyHandleEvent) {
        hideLoading()
        // The also block runs before the assignment, so adapter.data inside it is still the old
        // list.
        adapter.data = ArrayList<FriendApply>().also { list ->
            adapter.data?.forEach {
                if (it.uid == event.uid) {
                    it.applyState = event.handleType
                }
                list.add(it)
            }
        }
        // The unread count drops by one per handled application and never goes below zero.
        if (IMApp.applicationUnreadCount > 0) {
            IMApp.applicationUnreadCount = IMApp.applicationUnreadCount - 1
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQRCodeEvent(event: ScanEvent) {
        // Only result 0 is passed on; any other value shows the parse error.
        if (event.result == 0) {
            val scan = event.scanResult
            handlerContent(scan)
        } else {
            ToastUtil.toastLongMessage(R.string.parseError)
        }
    }

    /**
     * Codes whose key is not "freelan" are dropped without any message. Type 1 opens details by
     * uid and phone, and type 6 by fid. Any type other than 1, 3, 5 or 6 shows the unknown-code
     * toast.
     */
    private fun handlerContent(scan: ScanResult) {
        if (scan.key == "freelan") {
            if (scan.type == 1) {
                MemberDetailActivity.start(this, scan.uid.toLong(), 0, scan.phonenum)
            } else if (scan.type == 6) {
                MemberDetailActivity.start(this, 0, scan.fid.toLong(), "")
            } else if (scan.type == 3) {
                // Example: with nowtm 1000 and expiretm 999, the code has expired. With expiretm
                // 1000 it is still accepted, because only a strictly later time counts as expired.
                val nowtm = TimeUtil.getCurrentTime() / 1000
                if (nowtm > scan.expiretm) {
                    //二维码过期
                    ToastUtil.toastShortMessage(R.string.qrcodeExpaire)
                } else {
                    GroupJoinConfirmActivity.start(this, scan.groupkey.toLong(), scan.expiretm, scan.verify, scan.uid, scan.type)
                }
            } else if (scan.type == 5) {
                // 扫码登录授权
                AuthScanLoginActivity.start(this, scan.pcflow, scan.expiretm, scan.pckey)
            } else {
                ToastUtil.toastShortMessage(R.string.unkownQrcode)
            }
        }
    }
}
