/*
 * Shows a confirmation screen for authorizing a login on another client, using a flow id, a key
 * and an expiry read from the launching intent. onCreate wires the buttons, registers for
 * PCAuthEvent and starts a countdown. When the countdown finishes, the screen switches to an
 * expired state in which the main button only closes it. Confirming before then sends authPcLogin,
 * and the PCAuthEvent that follows shows a result toast and closes the screen. onDestroy cancels
 * the countdown and unregisters, undoing what onCreate set up.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.PCAuthEvent
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthScanLoginActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Read lazily from the intent; it is null when the extra is absent.
     */
    private val pckey by lazy {
        intent.getStringExtra("pckey")
    }
    private val pcflow by lazy {
        intent.getIntExtra("pcflow", 0)
    }
    /**
     * Used as the countdown length in milliseconds. It defaults to 0 when the extra is missing,
     * which makes the countdown finish almost at once.
     */
    private val expireTm by lazy {
        intent.getIntExtra("expireTm", 0)
    }

    companion object {
        /**
         * Puts the three values under the same extra keys that the lazy fields read back.
         */
        fun start(context: Context, pcflow: Int, expireTm: Int, pckey: String) {
            Intent(context, AuthScanLoginActivity::class.java).apply {
                putExtra("expireTm", expireTm)
                putExtra("pcflow", pcflow)
                putExtra("pckey", pckey)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.hide()
        setContentView(R.layout.activity_fr_group_scan_auth_login)
        // Registered here and unregistered in onDestroy, so onEventPCAuth only fires while this
        // screen exists.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.cancelLogin).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            onConfirm()
        }
        findViewById<ImageView>(R.id.imBack).setOnClickListener {
            finish()
        }

        // 过期提示
        findViewById<TextView>(R.id.expiredTips).gone()
        findViewById<TextView>(R.id.tvLogin).text = getString(R.string.confirmLogin)

        // The one-second tick does nothing; only onFinish matters, because it flips the screen
        // into its expired state.
        timer = object : CountDownTimer(expireTm.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.expiredTips).visible()
                findViewById<TextView>(R.id.tvLogin).text = getString(R.string.reLogin)
                expireted = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from touching the views of a destroyed activity.
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    private var timer: CountDownTimer? = null

    private var expireted = false

    private fun onConfirm() {
        // After expiry the button reads reLogin but only closes the screen; no request is sent.
        if (expireted) finish()
        else FIMManager.getInstance().authPcLogin(pcflow, pckey)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPCAuth(event: PCAuthEvent) {
        // Any result other than 1 counts as a failure, and the screen closes in either case.
        if (event.result == 1) {
            ToastUtil.toastShortMessage(R.string.allowPermission)
        } else {
            ToastUtil.toastShortMessage(R.string.allowPermissionFail)
        }
        finish()
    }
}
