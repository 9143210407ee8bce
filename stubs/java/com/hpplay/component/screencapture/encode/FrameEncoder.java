// Stand-in for the Lebo screen-cast SDK's FrameEncoder (vendor SDK, not served): a thin hold of a
// configured MediaCodec encoder. Frames pass through unchanged (processOutputBuffer answers 0).
package com.hpplay.component.screencapture.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FrameEncoder {
    public final MediaCodec codec;
    public final int width;
    public final int height;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public FrameEncoder(MediaCodec codec, int width, int height) {
        this.codec = codec;
        this.width = width;
        this.height = height;
    }

    public int dequeueOutputBuffer() {
        return codec.dequeueOutputBuffer(bufferInfo, 10_000);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    public void updateOutputBuffers() {
    }

    public int processOutputBuffer(ByteBuffer buffer, int index, MediaCodec.BufferInfo info) {
        return 0;
    }

    public ByteBuffer getProcessedBuffer() {
        return null;
    }

    public int getDataType() {
        return 0;
    }

    /** The codec config (SPS and PPS) that goes ahead of the frames. */
    public ByteBuffer getFormatBuffer(MediaFormat format) {
        return format.getByteBuffer("csd-0");
    }

    public void configureOutput() {
    }

    public void releaseOutputBuffer(ByteBuffer buffer, int index) {
        codec.releaseOutputBuffer(index, false);
    }

    public void release() {
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
    }
}
