package com.velvera.live.main.mine.setting.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class AboutActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appName = getString(R.string.app_name)
        // The about string and the app name are joined with no separator added between them.
        setTitle(getString(R.string.about) + appName)

        setContentView(R.layout.fragment_fr_mine)
        findViewById<TextView>(R.id.tvVersion).text = Config.versionName
        findViewById<TextView>(R.id.tvCopyRight).text = "${getString(R.string.copyRight)}@${appName}"
    }
}
