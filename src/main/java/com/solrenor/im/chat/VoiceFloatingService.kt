/*
 * Shows a floating call widget and keeps it in step with the voice call. Each start command shows
 * a VoiceFloatingView and starts its timer. Tapping the widget opens VoiceChatActivity and hides
 * the widget. While the service lives, in-process broadcasts show or hide the widget. EventBus
 * call events hide it, clear FIMApp.isChatVoiceIng and stop the VoiceUtil calling timer. The
 * companion keeps the running instance and an isStart flag, so other code can check whether the
 * service runs and stop it without a Context.
 */
package com.solrenor.im.chat

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solrenor.lib.FIMApp
import com.solrenor.lib.event.VoiceCallEvent
import com.solrenor.lib.event.VoiceCallingEvent
import com.solrenor.lib.voice.VoiceUtil
import com.solrenor.lib.widget.VoiceFloatingView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceFloatingService : Service() {

    /**
     * Null before onCreate and after onDestroy, so every use goes through a safe call.
     */
    private var mVoiceFloatingView: VoiceFloatingView? = null

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        // The static reference is what the companion's stopSelf acts on. isStart stays true from
        // here until onDestroy.
        mServiceVoice = this
        isStart = true
        mVoiceFloatingView = VoiceFloatingView(this).apply {
        }
        // One filter carries both actions. LocalBroadcastManager delivers only broadcasts sent
        // inside this process, and the receiver must be unregistered in onDestroy.
        val intentFilter = IntentFilter(ACTION_SHOW_FLOATING)
        intentFilter.addAction(ACTION_DISMISS_FLOATING)
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter)
        // Without this registration the @Subscribe methods below receive nothing. It is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command shows the widget again, restarts its timer and replaces the click
        // listener.
        mVoiceFloatingView?.show()
        mVoiceFloatingView?.startTimer()
        mVoiceFloatingView?.setOnClickListener {
            val intent = Intent(this, VoiceChatActivity::class.java)
            // Starting an activity from a Service context without FLAG_ACTIVITY_NEW_TASK throws,
            // so the flag is required here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            mVoiceFloatingView?.stopTimer()
            mVoiceFloatingView?.dismiss()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        mVoiceFloatingView?.stopTimer()
        mVoiceFloatingView?.dismiss()
        mVoiceFloatingView = null
        isStart = false
        // The static reference is cleared only if it still points to this instance.
        if (mServiceVoice === this) mServiceVoice = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private val mLocalBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action falls through and does nothing.
            if (ACTION_SHOW_FLOATING == intent?.action) {
                mVoiceFloatingView?.show()
                mVoiceFloatingView?.startTimer()
            } else if (ACTION_DISMISS_FLOATING == intent?.action) {
                mVoiceFloatingView?.stopTimer()
                mVoiceFloatingView?.dismiss()
            }
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the widget calls need. Only
     * operationType 2 hides the widget; every other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOperation(event: VoiceCallEvent) {
        if (event.operationType == 2) {
            mVoiceFloatingView?.stopTimer()
            mVoiceFloatingView?.dismiss()
            FIMApp.isChatVoiceIng = false
            VoiceUtil.stopCallingTimer()
        }
    }

    /**
     * Every VoiceCallingEvent does the same teardown, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVoiceCalling(event: VoiceCallingEvent) {
        mVoiceFloatingView?.stopTimer()
        mVoiceFloatingView?.dismiss()
        FIMApp.isChatVoiceIng = false
        VoiceUtil.stopCallingTimer()
    }

    companion object {

        const val ACTION_SHOW_FLOATING = "action_show_floating"
        const val ACTION_DISMISS_FLOATING = "action_dismiss_floating"

        /**
         * When no instance is running this does nothing. onDestroy also clears the reference.
         */
        fun stopSelf() {
            mServiceVoice?.stopSelf()
            mServiceVoice = null
        }

        private var mServiceVoice: VoiceFloatingService? = null
        var isStart = false
    }
}
