/*
 * Shows the remote play help layout under the base title bar activity; start opens it and does
 * nothing for a null context.
 */
package com.velvera.live.remoteplay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class RemoteHelpActivity : BaseTitleBarActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context?) {
            context?.let { context.startActivity(Intent(it, RemoteHelpActivity::class.java)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_help)
    }
}
