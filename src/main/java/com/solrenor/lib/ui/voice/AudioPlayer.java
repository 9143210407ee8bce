package com.solrenor.lib.ui.voice;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the device's audio player (a device is not rebuilt here): it plays no sound. A
 * started clip ends at once on the main thread, successful when its file exists; stopping a clip
 * ends it unsuccessfully. One clip plays at a time.
 */
public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback playCallback;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return playCallback != null;
    }

    public void startPlay(String path, Callback callback) {
        stopPlay();
        playCallback = callback;
        final boolean exists = path != null && new File(path).exists();
        handler.post(() -> finish(callback, exists));
    }

    public void stopPlay() {
        if (playCallback != null) {
            handler.removeCallbacksAndMessages(null);
            finish(playCallback, false);
        }
    }

    private void finish(Callback callback, boolean success) {
        if (playCallback == callback) {
            playCallback = null;
            callback.onCompletion(success);
        }
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
