/*
 * Shows the splash screen and then opens HomeActivity. On a first launch, when
 * NetDao.showNewDesign is set, a start view waits for a tap that leads through the consent dialog.
 * Otherwise the load view shows at once, and the countdown and SDK initialisation start right
 * away. The splash image comes from a stored URL, either as a cached bitmap or by download, or
 * else from the server config live data that getServerConfig is asked to fill. Each timer tick
 * updates the skip label, and both skip and the end of the countdown open the home screen and
 * finish this activity.
 */
package com.elrinex.livetv

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.ImageUtil
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.App
import com.velvera.base.util.StopWatch
import com.velvera.base.util.debugLog
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.NetDao
import com.velvera.live.dao.SDKManager
import com.velvera.live.main.HomeActivity
import com.velvera.net.retrofit.AESUtil

class MainActivity : BaseActivity<DefaultViewModel?>(),
    StopWatch.View {
    private val tvSkip: TextView by lazy { findViewById<TextView>(R.id.tvSkip) }
    private val ivSplash: ImageView by lazy { findViewById<ImageView>(R.id.ivSplash) }
    private val launchStart: View by lazy { findViewById<View>(R.id.launchStart) }
    private val launchLoad: View by lazy { findViewById<View>(R.id.launchLoad) }
    private val startMain: View by lazy { findViewById<View>(R.id.startMain) }
    private val tvVersion: TextView by lazy { findViewById<TextView>(R.id.tvVersion) }
    private val timer: StopWatch by lazy { StopWatch(this) }
    /**
     * Holds the remaining countdown shown on tvSkip; onTick lowers it by one on each tick.
     */
    private var seconds: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugLog(AppUtils.getAppPackageName() + " " + AESUtil.getSignature(this))
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_splash)

        tvSkip.setOnClickListener { skip() }
        tvVersion.text = AppUtils.getAppVersionName() + getString(R.string.lauchNew)
        GlobalViewModel.register()
        // Show the consent screen while permission has not been granted yet
        if (!Config.getBoolean("ALLOW_PERMISSION", false) && NetDao.showNewDesign) {
            // In this branch the timer and SDK initialisation wait for downTime, which is reached
            // only through showPermission.
            visible(launchStart)
            gone(launchLoad)
            startMain.setOnClickListener { showPermission() }
        } else {
            gone(launchStart)
            visible(launchLoad)
            // Both startup paths, this one and downTime, start the timer before initialising the
            // SDK.
            timer.start()
            SDKManager.initSdk(this)
        }

        // A non-empty stored image URL wins over the server config. The stored jump URL is read
        // once here and captured by the splash click handler.
        val localUrl = Config.getString("LAUNCH_UP_IMG", "")
        val localJump = Config.getString("LAUNCH_UP_URL", "")
        if (localUrl.isNotEmpty()) {
            val bitmap = ImageUtil.getBitmap(localUrl)
            if (bitmap != null) {
                ivSplash.setImageBitmap(bitmap)
            } else {
                // When no bitmap is available for the URL, the image is downloaded and set later,
                // but only if the callback receives a non-null result.
                ImageUtil.downImage(localUrl) {
                    if (it != null) {
                        ivSplash.setImageBitmap(it as Bitmap)
                    }
                }
            }
        } else {
            // Used only when no image URL is stored; every emission with a non-empty start_up_img
            // reloads the splash image.
            GlobalViewModel.serverConfig.observe(this) {
                it?.start_up_img?.let { url ->
                    if (url.isNotEmpty()) {
                        load(ivSplash, it.start_up_img, 0)
                    }
                }
            }
        }
        ivSplash.setOnClickListener {
            // Nothing opens until the server config has loaded with a non-empty start_up_url. Even
            // then, a stored jump URL, if present, is opened instead of it.
            GlobalViewModel.serverConfig.value?.run {
                if (!this.start_up_url.isNullOrEmpty()) {
                    if (!localJump.isNullOrEmpty()) {
                        App.openBrowser(this@MainActivity, localJump)
                    } else {
                        App.openBrowser(this@MainActivity, this.start_up_url)
                    }
                }
            }
        }
        // Requested last, after the observer above is attached.
        GlobalViewModel.getServerConfig()
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Trace from 5: the ticks show "5s" down to "1s" while seconds falls to 0, so the sixth tick
     * calls skip.
     */
    override fun onTick() {
        if (seconds <= 0) {
            skip()
        } else {
            tvSkip.text = "${seconds}s"
            seconds--
        }
    }

    /**
     * Shared by every consent path: it switches to the load view, starts the countdown, stores the
     * consent flag and initialises the SDK.
     */
    private fun downTime() {
        gone(launchStart)
        visible(launchLoad)
        timer.start()
        Config.putBoolean("ALLOW_PERMISSION", true)
        SDKManager.initSdk(this)
    }

    /**
     * The dialog appears only when NetDao.showAgree is set and consent has not yet been stored; in
     * every other case the flow goes straight to downTime. Declining finishes the activity.
     */
    private fun showPermission() {
        if (NetDao.showAgree) {
            if (!Config.getBoolean("ALLOW_PERMISSION", false)) {
                PermissionDialog.show(this, object : PermissionDialog.Callback {
                    override fun onNegative() {
                        finish()
                    }

                    override fun onPositive() {
                        downTime()
                        Config.putBoolean("ALLOW_PERMISSION", true)
                    }
                })
            } else {
                downTime()
            }
        } else {
            downTime()
        }
    }

    /**
     * Cancels the countdown first so that a later tick cannot call toHome again.
     */
    private fun skip() {
        timer.cancel()
        toHome()
    }

    /**
     * Finishing removes the splash from the back stack, so pressing back on the home screen does
     * not return here.
     */
    private fun toHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

}
