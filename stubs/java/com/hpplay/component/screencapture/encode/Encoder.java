// Stand-in for the Lebo screen-cast SDK's Encoder (vendor SDK, not served): a video encoder loop.
package com.hpplay.component.screencapture.encode;

public interface Encoder {
    void start();

    void pause();

    void markStopped();

    boolean isPaused();

    boolean isRunning();

    void stopEncoding(EncoderListener releaseListener);
}
