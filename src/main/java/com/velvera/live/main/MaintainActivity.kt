/*
 * Maintenance screen. When launched with withdrawal set to 1, it polls GlobalViewModel.maintain
 * every 30 seconds and moves to HomeActivity once isNotMaintain reports withdrawal 0. With any
 * other extra value it only shows the layout and does no polling.
 */
package com.velvera.live.main

import android.content.Intent
import android.os.Bundle
import com.velvera.base.activity.BaseActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import java.util.Timer
import java.util.TimerTask

class MaintainActivity : BaseActivity<MainViewModel>() {
    private val timer: Timer = Timer()
    private val DELAY: Long = 30 * 1000
    private val withdrawal by lazy { intent.getIntExtra("withdrawal", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintain)

        if (withdrawal == 1) {
            GlobalViewModel.isNotMaintain.observe(this) {
                if (it?.withdrawal == 0) {
                    timer.cancel()
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (withdrawal == 1) {
            // check runs on every onResume and schedules onto the same Timer, so each resume adds
            // another 30-second task to it.
            check()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun check() {
        timer.schedule(object : TimerTask() {
            override fun run() {
                checkMaintain()
            }
        }, DELAY, DELAY)
    }

    private fun checkMaintain() {
        GlobalViewModel.maintain()
    }
}
