// Stand-in for the Lebo screen-cast SDK's MirrorRenderer (vendor SDK, not served; a renderer is
// not rebuilt): keeps the size, texture id and matrix of the mirrored picture, and draws nothing.
package com.hpplay.component.screencapture.render;

public class MirrorRenderer implements Renderer {
    private final int width;
    private final int height;
    private final int flag;
    private int textureId;
    private float[] texMatrix;

    public MirrorRenderer(int width, int height, int flag) {
        this.width = width;
        this.height = height;
        this.flag = flag;
    }

    @Override
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public void setTexMatrix(float[] texMatrix) {
        this.texMatrix = texMatrix;
    }
}
