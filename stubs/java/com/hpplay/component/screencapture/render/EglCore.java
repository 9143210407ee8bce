// Stand-in for the Lebo screen-cast SDK's EglCore (vendor SDK, not served; a GL render thread is
// not rebuilt): keeps the renderer, the surface and the started / paused / released state.
package com.hpplay.component.screencapture.render;

import android.opengl.EGLContext;
import android.view.Surface;

public class EglCore {
    private Renderer renderer;
    private int renderMode;
    private Surface surface;
    private EGLContext sharedContext;
    private boolean running;

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void attachSurface(Surface surface, EGLContext sharedContext) {
        this.surface = surface;
        this.sharedContext = sharedContext;
    }

    public void start() {
        running = surface != null;
    }

    public void pause() {
        running = false;
    }

    public void release() {
        running = false;
        surface = null;
        renderer = null;
    }
}
