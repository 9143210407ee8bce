/*
 * Shows R.layout.activity_setting on the stateful base activity with the default view model; the
 * companion start helper is its only entry point.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

/**
 * # set chat
 */
class SetChatActivity : BaseStatefulActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    companion object {
        /**
         * A null context skips the launch, so callers can pass a possibly missing context without
         * checking it first.
         */
        fun start(context: Context?) {
            context?.apply { startActivity(Intent(context, SetChatActivity::class.java)) }
        }
    }
}
