package com.solrenor.lib.ui.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solrenor.lib.utils.FIMConstants;

/**
 * Plays voice clips with the platform's MediaPlayer and records them with its MediaRecorder. One
 * clip plays at a time: its callback hears onCompletion(true) when the clip ends, and
 * onCompletion(false) when it cannot be played or is stopped. A recording goes into a new file of
 * FIMConstants.RECORD_DIR; its callback hears the file (null when nothing could be recorded) and
 * how long it was recorded, in milliseconds.
 */
public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;
    private Callback playCallback;
    private MediaRecorder recorder;
    private RecordCallback recordCallback;
    private String recordPath;
    private long recordStart;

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

    /**
     * Starts recording; false when the microphone can't be had (nothing is recorded then and the
     * callback is not called).
     */
    public boolean startRecord(RecordCallback callback) {
        stopRecord();
        recordPath = FIMConstants.RECORD_DIR + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            recordCallback = callback;
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        String path = recordPath;
        RecordCallback callback = recordCallback;
        long duration = SystemClock.elapsedRealtime() - recordStart;
        try {
            recorder.stop();
        } catch (Exception e) {
            // nothing was recorded yet (stopped right after its start)
            path = null;
        }
        recorder.release();
        recorder = null;
        recordCallback = null;
        callback.onRecorded(path, duration);
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }

    public interface RecordCallback {
        void onRecorded(String path, long duration);
    }
}
