package com.hpplay.component.screencapture.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import com.hpplay.component.common.screencupture.IScreenCaptureCallbackListener;
import com.hpplay.component.common.utils.CLog;

import java.nio.ByteBuffer;

/**
 * Polls the codec for output on its own thread until stopEncoding() clears running.
 */
public class VideoEncoderThread extends Thread implements Encoder {
    private static final String TAG = "VideoEncoder";

    private volatile boolean running = true;// 判断是否退出当前线程用的标志位  -> 控制 encodeLoop
    private volatile boolean stopped;// 为 true 时不再发送停止回调
    private volatile boolean paused;
    private volatile EncoderListener releaseListener;
    private Handler handler;
    private FrameEncoder encoder;

    private IScreenCaptureCallbackListener callbackListener;


    public VideoEncoderThread(IScreenCaptureCallbackListener callbackListener, FrameEncoder frameEncoder, Handler handler) {
        setName(TAG);
        this.handler = handler;
        CLog.i(TAG,  "+++++++++++VideoEncoder++++++++++++++");
        this.encoder = frameEncoder;
        this.callbackListener = callbackListener;
    }

    @Override
    public void run() {
        try {
            CLog.i(TAG, "start  run");
            encodeLoop();
        } catch (Exception e) {
            // An exception that ends the loop still sends the stop notice, and still releases the
            // encoder and tells stopEncoding()'s listener.
            notifyStopped();
            releaseEncoder();
            CLog.w(TAG, e);
        }
    }

    /**
     * Frames are forwarded in dequeue order. Leaving the loop sends the stop notice, releases and
     * drops the encoder and listener, and then tells stopEncoding()'s listener.
     */
    public void encodeLoop() {

        int frameCount = 0;
        long lastTIme= System.currentTimeMillis();

        while (running) {

            int outIndex = encoder.dequeueOutputBuffer();
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                CLog.i(TAG, "------------> INFO_OUTPUT_FORMAT_CHANGED");
                MediaFormat newFormat = encoder.codec.getOutputFormat();
                if (callbackListener != null)
                    callbackListener.onVideoDataCallback(encoder.getFormatBuffer(newFormat), encoder.width, encoder.height, encoder.getDataType(), 0);
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The cached output buffer array must be refreshed before indices are used again.
                encoder.updateOutputBuffers();
            } else if (outIndex >= 0) {
                ByteBuffer encodedData = encoder.getOutputBuffer(outIndex);
                int retCode = encoder.processOutputBuffer(encodedData, outIndex, encoder.bufferInfo);
                // Codes -10001 and -10000 skip the frame. 10000 means the encoder supplies a
                // replacement buffer to send.
                if (retCode == -10001 || retCode == -10000)
                    continue;
                if (retCode == 10000)
                    encodedData = encoder.getProcessedBuffer();

                frameCount++;
                // Logs the average rate every 3 s. For example, 90 frames gives 30. Integer
                // division truncates.
                if (System.currentTimeMillis() - lastTIme > 1000 * 3) {
                    CLog.i(TAG, "fps ======> " + frameCount / 3);
                    lastTIme = System.currentTimeMillis();
                    if (paused)
                        CLog.d(TAG, "... mirror pause ...");
                    frameCount = 0;
                }

                if (!paused) {
                    if (callbackListener != null)
                        callbackListener.onVideoDataCallback(encodedData,  encoder.width, encoder.height,encoder.getDataType(), encoder.bufferInfo.presentationTimeUs );
                }

                // Released even while paused, so the codec keeps getting its output buffers back.
                encoder.releaseOutputBuffer(encodedData, outIndex);

            }
        }

        notifyStopped();
        callbackListener = null;
        releaseEncoder();
        CLog.d(TAG, " record over ---> ");
    }

    /**
     * Sends message 100 and releases the encoder, unless markStopped() was called or there is no
     * handler.
     */
    private void notifyStopped() {
        try {
            if (handler != null && !stopped) {
                CLog.i(TAG, "  ++++++++++--->stopCallback ");
                handler.sendEmptyMessage(100);
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            }
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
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

    /**
     * 停止编码器
     */
    @Override
    public void stopEncoding(EncoderListener releaseListener) {
        // Ends the loop after the current pass, which then releases the encoder and tells the
        // listener. interrupt() is attempted in case the thread is waiting. With no loop running,
        // both happen here.
        this.releaseListener = releaseListener;
        running = false;
        if (isAlive()) {
            try {
                interrupt();
            } catch (Exception e) {
                CLog.w(TAG, e);
            }
            return;
        }
        releaseEncoder();
    }

    /**
     * Releases the encoder, if notifyStopped() has not, and tells stopEncoding()'s listener, if one
     * asked.
     */
    private void releaseEncoder() {
        if (encoder != null)
            encoder.release();
        encoder = null;
        if (releaseListener != null)
            releaseListener.onReleased();
    }

}
