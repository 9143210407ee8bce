package com.solrenor.lib.voice;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.solrenor.lib.event.VoiceCallingEvent;
import com.solrenor.lib.websocket.MessageUtils;
import com.solrenor.lib.websocket.NetUtils;

import org.greenrobot.eventbus.EventBus;

import net.ClientLogicMsg;

/**
 * The voice call going on, kept across the call screen and its floating window; call, answer and
 * hang up go to the other user over the messaging socket. The voice channel itself is the RTC
 * SDK's, which this build has not: joinChannel only keeps the channel (the chat key) and token.
 */
public class VoiceUtil {
    /** how long (ms) an outgoing call rings before it counts as unanswered */
    private static final long CALLING_TIMEOUT = 60_000;
    private static Application application;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long chatKey, uid;
    private static int callType, state, callTime;
    private static String agoraToken;
    private static final Runnable noAnswer = () -> EventBus.getDefault().post(new VoiceCallingEvent());

    public static void initVoice(Application app) {
        application = app;
    }

    private static void send(int callState) {
        MessageUtils.send(ClientLogicMsg.msg_voice_call_req.newBuilder().setChatkey(chatKey).setDestuid((int) uid)
                .setState(callState).setToken(NetUtils.toByteString(agoraToken)).build());
    }

    public static void startCallUsers(int destUid, String token) {
        uid = destUid;
        agoraToken = token;
        send(0);
    }

    public static void acceptCall() {
        send(1);
    }

    public static void hangUpCall() {
        send(2);
        stopCallingTimer();
    }

    public static void joinChannel(String token, long channel) {
        agoraToken = token;
        chatKey = channel;
    }

    public static void startCallingTimer() {
        handler.postDelayed(noAnswer, CALLING_TIMEOUT);
    }

    public static void stopCallingTimer() {
        handler.removeCallbacks(noAnswer);
    }

    public static void plusCallTime() {
        callTime++;
    }

    public static long getChatKey() {
        return chatKey;
    }

    public static void setChatKey(long key) {
        chatKey = key;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long u) {
        uid = u;
    }

    public static int getCallType() {
        return callType;
    }

    public static void setCallType(int type) {
        callType = type;
    }

    public static String getAgoraToken() {
        return agoraToken;
    }

    public static void setAgoraToken(String token) {
        agoraToken = token;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int s) {
        state = s;
    }

    public static int getCallTime() {
        return callTime;
    }

    public static void setCallTime(int t) {
        callTime = t;
    }
}
