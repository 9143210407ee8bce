/*
 * Shows the announcement text passed in the intent and stays open until a fetched notice config
 * has notice_open other than 3. A timer calls getNoticeConfig on the UI thread every 30 seconds,
 * and the isPreMaintain observer cancels the timer and finishes. Back presses are ignored, so that
 * check is the way out.
 */
package com.velvera.live.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.solrenor.lib.BackgroundTasks
import com.velvera.base.activity.BaseActivity
import com.velvera.live.R
import java.util.Timer
import java.util.TimerTask

class MainenAnnActivity : BaseActivity<MainViewModel>() {
    private val noticeconfig by lazy { intent.getStringExtra("noticeconfig")}
    private val timer: Timer = Timer()
    private val DELAY: Long = 30 * 1000


    companion object{
        fun start(context: Context, noticeConfig: String){
            val intent = Intent(context, MainenAnnActivity::class.java)
            intent.putExtra("noticeconfig", noticeConfig)
            // NEW_TASK lets start be called from a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ann)
        findViewById<TextView>(R.id.tvContent).text = noticeconfig

        viewModel.isPreMaintain.observe(this){
            if (it?.notice_open != 3) {
                timer.cancel()
                finish()
            }
        }
        check()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun check() {
        timer.schedule(object : TimerTask() {
            override fun run() {
                BackgroundTasks.getInstance().runOnUiThread {
                    viewModel.getNoticeConfig() }
            }
        }, DELAY, DELAY)
    }



    /**
     * 屏蔽返回键
     */
    override fun onBackPressed() {

    }
}
