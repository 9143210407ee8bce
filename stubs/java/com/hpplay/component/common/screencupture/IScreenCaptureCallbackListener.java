// Stand-in for the Lebo screen-cast SDK's IScreenCaptureCallbackListener (vendor SDK, not served):
// receives each encoded frame of a screen capture.
package com.hpplay.component.common.screencupture;

import java.nio.ByteBuffer;

public interface IScreenCaptureCallbackListener {
    void onVideoDataCallback(ByteBuffer data, int width, int height, int dataType, long ptsUs);
}
