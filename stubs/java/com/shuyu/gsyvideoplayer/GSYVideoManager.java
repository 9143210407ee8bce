// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry). A video renderer is
// not rebuilt: this keeps the URL, the play / pause state and a play clock, and decodes nothing.
package com.shuyu.gsyvideoplayer;

import android.os.SystemClock;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private String url;
    private boolean playing;
    private long position;
    private long startedAt;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void prepare(String url) {
        this.url = url;
        position = 0;
        playing = false;
    }

    public void start() {
        if (!playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void release() {
        url = null;
        position = 0;
        playing = false;
    }

    public String getPlayUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds played since start, moved by seekTo. */
    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    public void seekTo(long ms) {
        position = Math.max(0, ms);
        startedAt = SystemClock.elapsedRealtime();
    }
}
