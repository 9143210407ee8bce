/*
 * Shows R.layout.activity_setting on the stateful base activity with the default view model;
 * nothing else happens on creation.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

/**
 * 联系客服
 */
class ServiceActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    companion object {
        /**
         * Launches this screen from any context, and does nothing when the context is null.
         */
        fun start(context: Context?) {
            context?.apply { startActivity(Intent(context, ServiceActivity::class.java)) }
        }
    }
}
