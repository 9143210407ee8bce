/*
 * Settings screen that links to the about and password screens, shows the app version and cache
 * size, clears the cache through SettingViewModel, and asks before logging out. The cache label
 * follows the view model's cacheSize LiveData, which the screen observes before it asks for the
 * first load.
 */
package com.velvera.live.main.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.toFileSize
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.main.mine.setting.about.AboutActivity
import com.velvera.live.main.mine.setting.password.SmsCodeActivity

class SettingActivity : BaseStatefulActivity<SettingViewModel>(), AskDialog.Callback {

    companion object {
        /**
         * A null context is accepted and then nothing starts.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<TextView>(R.id.buttonAbout).setOnClickListener {
            AboutActivity.start(it.context)
        }
        findViewById<TextView>(R.id.tvVersion).text = Config.versionName
        findViewById<LinearLayout>(R.id.buttonClearCache).setOnClickListener {
            viewModel.clearCache()
        }
        findViewById<TextView>(R.id.buttonPwd).setOnClickListener {
            SmsCodeActivity.start(this, true)
        }
        findViewById<TextView>(R.id.buttonExit).setOnClickListener {
            AskDialog.askLogout(this, this)
        }
        // The exit button's enabled state is set only here, from the login state read when the
        // screen is created.
        findViewById<TextView>(R.id.buttonExit).isEnabled = User.isLogin()
        // A null size leaves the label empty through the safe call; any other value is formatted
        // by toFileSize.
        viewModel.cacheSize.observe(this){
            findViewById<TextView>(R.id.tvCache).text = it?.toFileSize()
        }
        // This runs after the observer is registered so that the first measured size reaches the
        // label.
        viewModel.loadCacheSize()
    }


    override fun onNegative() {

    }
    /**
     * AskDialog calls this when the logout question is confirmed: the user is signed out and this
     * screen closes.
     */
    override fun onPositive() {
        User.exit()
        finish()
    }


}
