/*
 * Runs the full-screen voice call screen for three states: 0 dialing out, 1 ringing incoming, 2
 * connected. Call details and the current state are mirrored into VoiceUtil, so a screen reopened
 * without extras (for example from the floating window) continues the same call. Button taps and
 * EventBus events move mState forward, and refreshState and refresh redraw the matching layout and
 * title. CountTimer drives onTick, which advances the stored call time. Every ending path runs
 * through close(), which stops sounds, timers and the floating service and restores normal audio
 * routing before finishing.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solrenor.R
import com.solrenor.lib.FIMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.VoiceCallEvent
import com.solrenor.lib.event.VoiceCallingEvent
import com.solrenor.lib.utils.DateTimeUtil
import com.solrenor.lib.utils.ImageLoadUtil
import com.solrenor.lib.utils.MediaUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.voice.VoiceUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceChatActivity : BaseStatefulActivity<DefaultViewModel>(), CountTimer.View {

    companion object {
        /**
         * Returns without launching when uid is 0. NEW_TASK is required because the context may
         * not be an Activity, such as a service or push handler.
         */
        fun start(context: Context, uid: Long, callType: Int, token: String, chatKey: Long) {
            if (uid == 0L) return
            val intent = Intent(context, VoiceChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("callType", callType)
            intent.putExtra("token", token)
            intent.putExtra("chatKey", chatKey)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * The lazy extras are read from the launch intent on first use; a missing extra gives 0 or
     * null.
     */
    private val mUid: Long by lazy {
        intent.getLongExtra("uid", 0L)
    }
    private val mCallType: Int by lazy {
        intent.getIntExtra("callType", 0)
    }
    private val mAgoraToken: String? by lazy {
        intent.getStringExtra("token")
    }
    private val mChatKey: Long by lazy {
        intent.getLongExtra("chatKey", 0L)
    }

    private var audioManager: AudioManager? = null
    /**
     * The activity itself is the CountTimer.View that receives onTick.
     */
    private val countTimer = CountTimer(this)
    //0-calling out, 1-incoming call, 2-in call
    private var mState = 0
    /**
     * The fields below hold the call currently being shown, taken either from the extras or from
     * VoiceUtil.
     */
    private var mIsClose = false
    private var chatKey = 0L
    private var uid = 0L
    private var callType = 0
    private var agoraToken: String = ""

    /**
     * Both flags start from the current system state, so the icons match the device until toggled.
     */
    private var isOpenMcf = false//麦克风
    private var isOpenYsq = false//扬声器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        isOpenMcf = audioManager!!.isMicrophoneMute
        isOpenYsq = audioManager!!.isSpeakerphoneOn

        var isFromFloating = false

        // A chatKey of 0 means no call extras were passed, so the call is restored from VoiceUtil
        // and not started again; a connected call (state 2) restarts the timer from the stored
        // call time.
        if (mChatKey == 0L) {
            isFromFloating = true

            chatKey = VoiceUtil.getChatKey()
            uid = VoiceUtil.getUid()
            callType = VoiceUtil.getCallType()
            agoraToken = VoiceUtil.getAgoraToken()
            mState = VoiceUtil.getState()

            if (mState == 2) {
                startTimer()
            }
        } else {
            // For a new call, the extras are copied into VoiceUtil so a later reopen can restore
            // them. The call time is reset to 0, and callType doubles as the initial state, so 0
            // dials out and 1 rings.
            chatKey = mChatKey
            uid = mUid
            callType = mCallType
            agoraToken = mAgoraToken.toString()
            VoiceUtil.setChatKey(chatKey)
            VoiceUtil.setUid(uid)
            VoiceUtil.setCallType(callType)
            VoiceUtil.setAgoraToken(agoraToken)

            VoiceUtil.setCallTime(0)
            mState = callType
            VoiceUtil.setState(mState)
        }

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentView(R.layout.activity_fr_voice)
        titleBar.hide()
        /**
         * 标记当前是语音通话状态
         */
        FIMApp.isChatVoiceIng = true

        val btnDismiss = findViewById<ImageView>(R.id.iv_dismiss)

        btnDismiss.setOnClickListener {
            //点击时，需要检查有无加入全局动画权限，有则成功，没有则去获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the floating window needs overlay permission; without it the
                // user is sent to this app's settings page and the screen stays open, so the
                // button must be tapped again once permission is granted.
                if (Settings.canDrawOverlays(this)) {
                    showFloatingView()
                    finish()
                } else {
                    startActivity(Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ))
                }
            } else {
                //版本在6.0以下的不用动态添加权限
                showFloatingView()
                finish()
            }
        }

        //挂断
        val btnRefuse = findViewById<ImageView>(R.id.btnRefuse)
        // All three hang-up buttons do the same thing: notify the other side through VoiceUtil,
        // then tear down locally.
        btnRefuse.setOnClickListener {
            VoiceUtil.hangUpCall()
            close()
        }

        //接听
        val btnChat = findViewById<ImageView>(R.id.btnChat)
        btnChat.setOnClickListener {
            // Accepting changes only the layout here; the timer and channel join wait for the
            // VoiceCallEvent with operationType 1.
            VoiceUtil.acceptCall()
            mState = 2
            VoiceUtil.setState(2)
            refreshState()
        }

        //麦克风
        val btnMcf = findViewById<ImageView>(R.id.btnMcf)
        // Each pair of mic and speaker buttons toggles the same shared flag but redraws only its
        // own icon and label.
        btnMcf.setOnClickListener {
            isOpenMcf = !isOpenMcf
            refreshMaf()
        }

        //关闭
        val btnClose = findViewById<ImageView>(R.id.btnClose)
        btnClose.setOnClickListener {
            VoiceUtil.hangUpCall()
            close()
        }

        //扬声器
        val btnYsq = findViewById<ImageView>(R.id.btnYsq)
        btnYsq.setOnClickListener {
            isOpenYsq = !isOpenYsq
            refreshYsq()
        }


        //麦克风
        val btnMcf1 = findViewById<ImageView>(R.id.btnMcf1)
        btnMcf1.setOnClickListener {
            isOpenMcf = !isOpenMcf
            refreshMaf1()
        }

        //关闭
        val btnClose1 = findViewById<ImageView>(R.id.btnClose1)
        btnClose1.setOnClickListener {
            VoiceUtil.hangUpCall()
            close()
        }

        //扬声器
        val btnYsq1 = findViewById<ImageView>(R.id.btnYsq1)
        btnYsq1.setOnClickListener {
            isOpenYsq = !isOpenYsq
            refreshYsq1()
        }

        // The name, avatar and title need uid and mState, which are only final at this point.
        refresh()

        refreshMaf()
        refreshMaf1()
        refreshYsq()
        refreshYsq1()

        // Registering before the outgoing call starts means any reply event reaches this screen.
        EventBus.getDefault().register(this)
        refreshState()
        // A restored call neither dials again nor rings again.
        if (!isFromFloating) {
            if (callType == 0) {
                callUser()
            } else if (callType == 1) {
                MediaUtil.playCall()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops onTick from running against a destroyed activity; call time stays stored in
        // VoiceUtil.
        countTimer.cancel()
    }

    private fun refreshState() {
        // Shows exactly one of the three button layouts; any other state value leaves visibility
        // as it was.
        if(mState == 0) {
            visible(findViewById<GridLayout>(R.id.callLayout))
            gone(findViewById<GridLayout>(R.id.telLayout))
            gone(findViewById<GridLayout>(R.id.listenLayout))
        }else if(mState == 1) {
            gone(findViewById<GridLayout>(R.id.callLayout))
            visible(findViewById<GridLayout>(R.id.telLayout))
            gone(findViewById<GridLayout>(R.id.listenLayout))
        }else if(mState == 2) {
            gone(findViewById<GridLayout>(R.id.callLayout))
            gone(findViewById<GridLayout>(R.id.telLayout))
            visible(findViewById<GridLayout>(R.id.listenLayout))
        }
    }

    private fun refreshMaf1() {
        if (isOpenMcf) {
            findViewById<ImageView>(R.id.btnMcf1).setImageResource(R.mipmap.icon_voice_mcf1)
            findViewById<TextView>(R.id.tvMcf1).setText(getString(R.string.microphoneOpen))
        } else {
            findViewById<ImageView>(R.id.btnMcf1).setImageResource(R.mipmap.icon_voice_mcf)
            findViewById<TextView>(R.id.tvMcf1).setText(getString(R.string.microphoneClose))
        }
        // setVoiceOn passes the flag straight to isMicrophoneMute.
        setVoiceOn(isOpenMcf)
    }

    private fun refreshMaf() {
        if (isOpenMcf) {
            findViewById<ImageView>(R.id.btnMcf).setImageResource(R.mipmap.icon_voice_mcf1)
            findViewById<TextView>(R.id.tvMcf).setText(getString(R.string.microphoneOpen))
        } else {
            findViewById<ImageView>(R.id.btnMcf).setImageResource(R.mipmap.icon_voice_mcf)
            findViewById<TextView>(R.id.tvMcf).setText(getString(R.string.microphoneClose))
        }
        setVoiceOn(isOpenMcf)
    }

    private fun refreshYsq() {
        if (isOpenYsq) {
            findViewById<ImageView>(R.id.btnYsq).setImageResource(R.mipmap.icon_voice_ysq1)
            findViewById<TextView>(R.id.tvYsq).setText(getString(R.string.voiceOpen))
        } else {
            findViewById<ImageView>(R.id.btnYsq).setImageResource(R.mipmap.icon_voice_ysq)
            findViewById<TextView>(R.id.tvYsq).setText(getString(R.string.voiceClose))
        }
        // The audio route is applied on every redraw, including the four initial calls in
        // onCreate.
        setSpeakerPhoneOn(isOpenYsq)
    }

    private fun refreshYsq1() {
        if (isOpenYsq) {
            findViewById<ImageView>(R.id.btnYsq1).setImageResource(R.mipmap.icon_voice_ysq1)
            findViewById<TextView>(R.id.tvYsq1).setText(getString(R.string.voiceOpen))
        } else {
            findViewById<ImageView>(R.id.btnYsq1).setImageResource(R.mipmap.icon_voice_ysq)
            findViewById<TextView>(R.id.tvYsq1).setText(getString(R.string.voiceClose))
        }
        setSpeakerPhoneOn(isOpenYsq)
    }

    private fun refresh() {
        // If the user is unknown, the avatar and name are left as laid out. Otherwise the name
        // from getUserName is used, falling back to nickName when that is null or empty.
        // uid.toInt() keeps only the low 32 bits of the Long.
        val user = FIMManager.getInstance().getUser(uid)
        if (user != null) {
            ImageLoadUtil.load(findViewById(R.id.headImg), user.headUrl)
            FIMManager.getInstance().getUserName(uid.toInt())?.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvName).text = it
                } else {
                    findViewById<TextView>(R.id.tvName).text = user.nickName
                }
            } ?: run {
                findViewById<TextView>(R.id.tvName).text = user.nickName
            }

        }
        if (mState == 0) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.waitingForAccept)
        } else if (mState == 1) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.inviteForSound)
        } else if (mState == 2) {
            // The connected title shows elapsed time, so a restored call shows its time
            // immediately, before the first tick.
            findViewById<TextView>(R.id.tvTitle).text =
                DateTimeUtil.formatTime(VoiceUtil.getCallTime())
        }
    }

    private fun startTimer() {
        countTimer.start()
    }

    override fun onTick() {
        // The title is drawn before the increment, so it lags by one. For example, after three
        // ticks the stored time is 3 and the title shows formatTime(2).
        findViewById<TextView>(R.id.tvTitle).text =
            DateTimeUtil.formatTime(VoiceUtil.getCallTime())
        VoiceUtil.plusCallTime()
    }

    /**
     * Back does nothing, so the screen can only leave through the buttons, the events or the
     * floating window.
     */
    override fun onBackPressed() {
        // Back is ignored while on this screen
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOperation(event: VoiceCallEvent) {
        // Ringback or ringtone stops for every event type, before the branch.
        MediaUtil.stop()
        //operationType 1-连接成功，2-连接失败
        if (event.operationType == 1) {

            // With no token the call cannot join, so only a toast is shown and the screen stays in
            // its current state.
            if (agoraToken.isNullOrEmpty()) {
                ToastUtil.toastShortMessage(getString(R.string.routerNoAnwser))
            } else {
                // The channel is joined with the chatKey carried by the event, not with the stored
                // chatKey field.
                VoiceUtil.joinChannel(agoraToken, event.chatKey)
                mState = 2
                VoiceUtil.setState(2)
                refreshState()
                startTimer()
                VoiceUtil.stopCallingTimer()
            }
        } else if (event.operationType == 2) {
            // The toast depends on direction and progress. Dialing out (callType 0) while still in
            // state 0 shows chatCancel; incoming (callType 1) still ringing in state 1 shows
            // chatRefused; state 2 always shows soundChatOver.
            if (callType == 0) {
                if (mState == 2) {
                    ToastUtil.toastShortMessage(getString(R.string.soundChatOver))
                } else if (mState == 1) {
                    ToastUtil.toastShortMessage(getString(R.string.error))
                } else {
                    ToastUtil.toastShortMessage(getString(R.string.chatCancel))
                }
            } else {
                if (mState == 2) {
                    ToastUtil.toastShortMessage(getString(R.string.soundChatOver))
                } else if (mState == 1) {
                    ToastUtil.toastShortMessage(getString(R.string.chatRefused))
                } else {
                    ToastUtil.toastShortMessage(getString(R.string.error))
                }
            }
            close()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVoiceCalling(event: VoiceCallingEvent) {
        // Closes in any state, then shows noAnswer.
        close()
        ToastUtil.toastShortMessage(getString(R.string.noAnswer))
    }

    private fun callUser() {
        // 播放回铃音
        MediaUtil.playCall()
        VoiceUtil.startCallUsers(uid.toInt(), agoraToken)
        // The calling timer is stopped either on a successful connect or in close().
        VoiceUtil.startCallingTimer()
    }

    private fun close() {
        // Teardown order: sound, floating service, global flag, both timers and audio routing are
        // all released before finish(), since onDestroy only cancels countTimer.
        MediaUtil.stop()
        mIsClose = true
        VoiceFloatingService.stopSelf()
        FIMApp.isChatVoiceIng = false
        countTimer.cancel()
        VoiceUtil.stopCallingTimer()
        resetAudioState()
        finish()
    }

    private fun dismissFloatingView() {
        if (VoiceFloatingService.isStart) {
            //判断浮动窗口状态，如果是开启，则关闭浮动窗口
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("action_dismiss_floating"))
        }
    }

    private fun showFloatingView() {
        // A running floating service is asked by local broadcast to show itself. Otherwise the
        // local timer is cancelled, because the activity finishes right after, and the service is
        // started.
        if (VoiceFloatingService.isStart) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("action_show_floating"))
        } else {
            countTimer.cancel()
            startService(Intent(this, VoiceFloatingService::class.java))
        }
    }


    private fun setSpeakerPhoneOn(on: Boolean) {
        if (on) {
            // Setting the volume to its own current value with flags 0 reapplies the voice-call
            // volume without showing system UI.
            audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager?.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0
            )
            audioManager?.isSpeakerphoneOn = true
        } else {
            // Below Lollipop the older MODE_IN_CALL mode is used; both branches then turn the
            // speaker off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0
                )
            } else {
                //代码已过时
                audioManager?.mode = AudioManager.MODE_IN_CALL
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0
                )
            }
            audioManager?.isSpeakerphoneOn = false
        }
    }

    private fun setVoiceOn(on: Boolean) {
        audioManager?.isMicrophoneMute = on
    }

    private fun resetAudioState() {
        // Restores normal mode, speakerphone on and microphone unmuted, no matter what the call
        // screen had set.
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0
        )
        audioManager?.isSpeakerphoneOn = true
        setVoiceOn(false)
    }
}
