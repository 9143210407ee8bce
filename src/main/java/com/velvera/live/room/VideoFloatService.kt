/*
 * Keeps one FloatVideoView alive for the lifetime of the service. Callers set the playback fields
 * on the companion before they start the service or send ACTION_SHOW_FLOATING. Each start command
 * and each show broadcast passes the current values to show, and ACTION_DISMISS_FLOATING hides the
 * view without stopping the service. The companion keeps the running instance so that stopSelf can
 * be called without a reference to it. isStart is true only between onCreate and onDestroy.
 */
package com.velvera.live.room

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvera.live.widget.FloatVideoView
import org.greenrobot.eventbus.EventBus

/**
 * 视频悬浮窗
 */
class VideoFloatService : Service() {

    companion object {
        var isStart = false
        /**
         * These fields are read again at every show call, so a change takes effect on the next
         * start command or show broadcast.
         */
        var liveUrl: String? = null
        var roomId: String? = null
        var matchId: String? = null
        var matchType: Int = 0
        var chatRoomId: String? = null
        var liveType: Int = 0
        var liveId: String = ""
        const val ACTION_SHOW_FLOATING = "action_show_video_float"
        const val ACTION_DISMISS_FLOATING = "action_dismiss_video_float"
        private var mServiceVoice: VideoFloatService? = null

        fun stopSelf() {
            // Does nothing when no instance is recorded, and clears the record so that a second
            // call has no effect.
            mServiceVoice?.stopSelf()
            mServiceVoice = null
        }
    }


    private var mVideoFloatingView: FloatVideoView? = null
    override fun onBind(intent: Intent): IBinder? {
        TODO("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        mServiceVoice = this@VideoFloatService
        isStart = true
        mVideoFloatingView = FloatVideoView(this)
        // One receiver handles both actions, and it is registered with LocalBroadcastManager, so
        // only this app's local broadcasts reach it.
        val localIntentFilter = IntentFilter(ACTION_SHOW_FLOATING).apply {
            addAction(ACTION_DISMISS_FLOATING)
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mLocalBroadcastReceiver, localIntentFilter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mVideoFloatingView?.show(
            liveUrl,
            roomId,
            matchId,
            matchType,
            chatRoomId,
            liveType,
            liveId
        )
        // Returns the default result from Service, which is START_STICKY for current target SDKs.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mVideoFloatingView?.dismiss()
        mVideoFloatingView = null
        isStart = false
        // The identity check keeps the destruction of an older instance from clearing the record
        // of a newer one.
        if (mServiceVoice === this) mServiceVoice = null
        // Matches the registration made in onCreate, so the receiver is not kept after the service
        // ends.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * As a property, the receiver is built in the constructor, so it already exists when onCreate
     * registers it.
     */
    private val mLocalBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ACTION_SHOW_FLOATING == intent?.action) {
                mVideoFloatingView?.show(
                    liveUrl,
                    roomId,
                    matchId,
                    matchType,
                    chatRoomId,
                    liveType,
                    liveId
                )
            } else if (ACTION_DISMISS_FLOATING == intent?.action) {
                // Only hides the view and keeps the object, so a later show broadcast can display
                // it again while the service runs.
                mVideoFloatingView?.dismiss()
            }
        }
    }
}
