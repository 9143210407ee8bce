/*
 * Holds one static MediaPlayer. Every play first stops and releases the previous player, so sounds
 * never overlap. The public methods are synchronized on the class to keep that true across
 * threads.
 */
package com.solrenor.lib.utils;

import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.blankj.utilcode.util.Utils;

/**
 * Plays one sound at a time: a raw resource, or the ringtone while a call rings.
 */
public class MediaUtil {
    private static MediaPlayer player;

    public static synchronized void play(int rawId, boolean loop) {
        stop();
        player = MediaPlayer.create(Utils.getApp(), rawId);
        start(loop);
    }

    public static synchronized void playCall() {
        stop();
        player = MediaPlayer.create(Utils.getApp(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        start(true);
    }

    public static synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private static void start(boolean loop) {
        // MediaPlayer.create returns null when the sound cannot be loaded; in that case nothing
        // plays.
        if (player != null) {
            player.setLooping(loop);
            player.start();
        }
    }
}
