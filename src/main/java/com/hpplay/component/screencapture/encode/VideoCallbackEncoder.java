/*
 * Receives encoded video from an asynchronous MediaCodec callback, runs each output buffer through
 * a FrameEncoder, and hands the result to a screen-capture listener with size, data type and
 * timestamp unless paused. Format changes reach the same listener as a format buffer with
 * timestamp zero. A failure releases the encoder and posts a stop message to the Handler.
 * stopEncoding() clears running so later buffers are dropped, then releases the encoder and tells
 * the EncoderListener.
 */
package com.hpplay.component.screencapture.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.hpplay.component.common.screencupture.IScreenCaptureCallbackListener;
import com.hpplay.component.common.utils.CLog;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCallbackEncoder extends MediaCodec.Callback implements Encoder {
    private static final String TAG = "VideoCallbackEncoder";
    /**
     * Set by markStopped(); once true, stopCallback() neither releases the encoder nor posts the
     * stop message.
     */
    boolean stopped;
    private boolean running = true;
    private boolean paused;
    private int frameCount = 0;
    private FrameEncoder encoder;

    private IScreenCaptureCallbackListener callbackListener;
    private Handler handler;
    /**
     * Starts at zero, so the first frame already passes the 20-second check: one frame counted
     * logs 1 / 20 = 0 and restarts the window.
     */
    private long lastFpsTime;
    private boolean outputConfigured;
    /**
     * True while a buffer is being handled; release() does nothing while it is set.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private EncoderListener releaseListener;

    public VideoCallbackEncoder(IScreenCaptureCallbackListener callbackListener, FrameEncoder frameEncoder, Handler handler) {
        this.callbackListener = callbackListener;
        this.handler = handler;
        this.encoder = frameEncoder;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {

    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // Handled under this object's lock, the same lock release() takes, so the two never
        // overlap.
        handleOutputBuffer(codec, index, info);
    }

    private synchronized void handleOutputBuffer(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        try {
            if (!running) {
                return;
            }
            busy.set(true);
            ByteBuffer byteBuffer = codec.getOutputBuffer(index);
            // Codes -10001 and -10000 drop the buffer without counting, delivering or releasing
            // it; 10000 swaps in the encoder's processed buffer, which is then delivered and
            // released instead.
            int retCode = encoder.processOutputBuffer(byteBuffer, index, info);
            if (retCode != -10001 && retCode != -10000) {
                if (retCode == 10000)
                    byteBuffer = encoder.getProcessedBuffer();
                frameCount++;
                if (index >= 0) {
                    // Frames count even while paused; for example, 600 frames in a window just
                    // over 20 000 ms logs 600 / 20 = 30.
                    if (System.currentTimeMillis() - lastFpsTime > 1000 * 20) {
                        CLog.i(TAG, "fps ==> " + frameCount / 20);
                        lastFpsTime = System.currentTimeMillis();
                        frameCount = 0;
                        if (paused) {
                            CLog.i(TAG, ".... mirror is pause ....");
                        }
                    }
                    if (running && !paused) {
                        if (callbackListener != null)
                            callbackListener.onVideoDataCallback(byteBuffer, encoder.width, encoder.height, encoder.getDataType(), info.presentationTimeUs);
                    }
                    // Released whether or not it was delivered.
                    encoder.releaseOutputBuffer(byteBuffer, index);
                }
            }
        } catch (Exception e) {
            CLog.w(TAG, e);
            // Any failure, including one thrown by the listener, is reported with error code -1
            // and the exception text.
            stopCallback(-1, CLog.getExceptionStr(e));
        }
        // Cleared outside the try, so a failed frame cannot leave it set; if a stop arrived
        // meanwhile, release() runs here.
        busy.set(false);
        if (!running)
            release();

    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        stopCallback(-1, CLog.getExceptionStr(e));
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        try {
            CLog.i(TAG, "---------------  onOutputFormatChanged");
            if (callbackListener != null)
                callbackListener.onVideoDataCallback(encoder.getFormatBuffer(format), encoder.width, encoder.height, encoder.getDataType(), 0);
            // 仅在安卓 P 以下的版本执行一次
            if (!outputConfigured && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                encoder.configureOutput();
                outputConfigured = true;
            }
        } catch (Exception e) {
            // Only logged; unlike a frame failure, this does not stop encoding.
            CLog.w(TAG, e);
        }

    }

    private void stopCallback(int errorCode, String err) {
        CLog.i(TAG, " stopCallback ");
        // The message carries what 100, the error code as arg1 and the text as obj; the listener
        // reference is dropped even when no message is sent.
        if (handler != null && !stopped) {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            handler.sendMessage(Message.obtain(null, 100, errorCode, 0, err));
        }
        callbackListener = null;
    }

    @Override
    public void start() {
        CLog.i(TAG, " coder startCapture ... ");
    }


    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void markStopped() {
        stopped = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void stopEncoding(EncoderListener releaseListener) {
        this.releaseListener = releaseListener;
        // Cleared first so any buffer arriving later returns at once.
        running = false;
        release();
    }

    private synchronized void release() {
        if (!busy.get()) {
            CLog.i(TAG,  " video encoder release ");
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            clearReferences();
            if (releaseListener != null) {
                releaseListener.onReleased();
            }
        }
    }

    private void clearReferences(){
        encoder = null;
        callbackListener = null;
    }

}
