// Stand-in for the Lebo screen-cast SDK's Renderer (vendor SDK, not served): what draws a frame.
package com.hpplay.component.screencapture.render;

public interface Renderer {
    void setTextureId(int textureId);

    void setTexMatrix(float[] texMatrix);
}
