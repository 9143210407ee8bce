/*
 * Runs a service that shows a floating message box (MsgBoxNotify) built from a JSON
 * MsgNotifyContent payload. The payload can arrive in the start intent's "data" extra or through a
 * local ACTION_SHOW_FLOATING broadcast, and ACTION_DISMISS_FLOATING hides the box. Tapping the box
 * opens RoomActivity for the message's match and then dismisses it. The companion keeps the
 * running instance and the isStart flag, so other code can check for the service and stop it.
 */
package com.velvera.live.main.schedule.match

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solrenor.lib.entity.MsgNotifyContent
import com.solrenor.lib.http.GsonMgr
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.MsgBoxNotify

import org.greenrobot.eventbus.EventBus

class MessageFloatingService : Service() {
    private var mFloatingView: MsgBoxNotify? = null

    override fun onBind(intent: Intent?): IBinder? = TODO("Not yet implemented")


    override fun onCreate() {
        super.onCreate()
        // Stores this instance so that the companion stopSelf can reach it.
        mServiceVoice = this
        isStart = true
        mFloatingView = MsgBoxNotify(this)
        //注册广播
        val intentFilter = IntentFilter(ACTION_SHOW_FLOATING).apply {
            addAction(ACTION_DISMISS_FLOATING)
        }
        //创建了LocalBroadcastManager的实例,并使用，该方法要求接收一个Context参数
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mLocalBroadcastReceiver,
            intentFilter
        )
    }

    /**
     * Property initializers run at construction, before onCreate, so this receiver already exists
     * when onCreate registers it.
     */
    private val mLocalBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ACTION_SHOW_FLOATING == intent?.action) {
                try {
                    val msg = intent.getStringExtra("data")
                    val data = GsonMgr.getGson().fromJson(msg, MsgNotifyContent::class.java)
                    mFloatingView?.show(data)
                } catch (e: Exception) {
                }
            } else if (ACTION_DISMISS_FLOATING == intent?.action) {
                mFloatingView?.dismiss()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val msg = intent?.getStringExtra("data")
        val data = GsonMgr.getGson().fromJson(msg, MsgNotifyContent::class.java)
        mFloatingView?.show(data)
        // The listener is set again on every start command. It reads the match id and type from
        // the content the box is currently showing, so a tap opens the most recently shown
        // message.
        mFloatingView?.setOnClickListener {
            val type = mFloatingView?.msgNotifyContent?.data?.match_type
            val id = mFloatingView?.msgNotifyContent?.data?.match_id
            RoomActivity.start(this, null, null, id, type, null, null, null)
            mFloatingView?.dismiss()
        }
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        mFloatingView?.dismiss()
        mFloatingView = null
        isStart = false
        // The static reference is cleared only if it still points to this instance.
        if (mServiceVoice === this) mServiceVoice = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private var mServiceVoice: MessageFloatingService? = null
        var isStart = false
        const val ACTION_SHOW_FLOATING = "action_show_floating"
        const val ACTION_DISMISS_FLOATING = "action_dismiss_floating"

        /**
         * Does nothing when no instance has been stored; otherwise it stops that service and drops
         * the reference.
         */
        fun stopSelf(){
            mServiceVoice?.stopSelf()
            mServiceVoice =null
        }
    }

}
