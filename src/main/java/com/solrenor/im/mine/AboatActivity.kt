/*
 * Shows a static about screen: onCreate inflates the layout and fills three text views with the
 * FUIKit version and channel and with strings built from the app name. The companion start helper
 * launches it.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.FUIKit
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_aboat.*

class AboatActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_aboat)
        version.text = "version:" + FUIKit.getVersion() + "-" + FUIKit.getChannel();
        tvApp.text =  getString(R.string.app_name)
        tvDesc.text =  getString(R.string.AboatDesc, getString(R.string.app_name))
    }

    companion object {
        fun start(context: Context?) {
            // When context is null the safe call skips startActivity, so nothing opens.
            context?.startActivity(Intent(context, AboatActivity::class.java))
        }
    }
}
