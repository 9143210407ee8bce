/*
 * Shows a privacy settings screen whose two list items open the privacy policy and the service
 * agreement in WebActivity, with each URL built by getUrl.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class PrivacySettingActivity: BaseStatefulActivity<DefaultViewModel>() {

    companion object{
        fun start(context: Context?){
            context?.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_privacy_set)
        findViewById<ListItem>(R.id.openTs).setOnClickListener {
            WebActivity.start(it.context, getUrl(R.string.PrivacyPolicy), true)
        }
        findViewById<ListItem>(R.id.openUs).setOnClickListener {
            WebActivity.start(it.context, getUrl(R.string.serviceAgreement), true)
        }
    }

    /**
     * Formats the string resource with IMApp.HOST as its format argument, then appends the channel
     * from FUIKit as a channel query parameter.
     */
    fun getUrl(id: Int): String{
        return getString(id, IMApp.HOST) + "?channel=${FUIKit.getChannel()}"
    }
}
