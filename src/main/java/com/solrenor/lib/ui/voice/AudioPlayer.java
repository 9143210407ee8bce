package com.solrenor.lib.ui.voice;

import android.media.MediaPlayer;

/**
 * Plays voice clips with the platform's MediaPlayer. One clip plays at a time: its callback hears
 * onCompletion(true) when the clip ends, and onCompletion(false) when it cannot be played or is
 * stopped.
 */
public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;
    private Callback playCallback;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void startPlay(String path, Callback callback) {
        stopPlay();
        playCallback = callback;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> finish(mp, true));
        player.setOnErrorListener((mp, what, extra) -> finish(mp, false));
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            finish(player, false);
        }
    }

    public void stopPlay() {
        finish(player, false);
    }

    private boolean finish(MediaPlayer mp, boolean success) {
        if (mp == null || mp != player) {
            return true;
        }
        Callback callback = playCallback;
        player = null;
        playCallback = null;
        mp.release();
        callback.onCompletion(success);
        return true;
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
