// Stand-in for the Lebo screen-cast SDK's EncoderListener (vendor SDK, not served).
package com.hpplay.component.screencapture.encode;

public interface EncoderListener {
    void onReleased();
}
