/*
 * A TextureView counterpart of the SurfaceView mirror. The programmatic constructor builds a
 * MirrorRenderer and an EglCore and registers a SurfaceTextureListener. When the texture becomes
 * available, it is wrapped in a Surface, which is attached to the EglCore with the given EGL
 * context, and rendering starts. On destruction, the EglCore is paused and that Surface is
 * released. Texture id and matrix are forwarded to the renderer.
 */
package com.hpplay.component.screencapture.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.hpplay.component.common.utils.CLog;
import com.hpplay.component.screencapture.render.EglCore;
import com.hpplay.component.screencapture.render.MirrorRenderer;
import com.hpplay.component.screencapture.render.Renderer;

public class MirrorTextureRenderView extends TextureView implements MirrorRenderView {

    private static final String TAG = "MirrorTextureRenderView";

    private Renderer mMirrorRender;
    private EGLContext mEglContext;
    private EglCore mMirrorEglCore;

    public MirrorTextureRenderView(Context context, EGLContext eGLContext, int width,
                                   int height) {
        // Uses flag 0.
        this(context, eGLContext, width, height, 0);
    }

    public MirrorTextureRenderView(Context context, EGLContext eGLContext, int width,
                                   int height, int flag) {
        // Runs the XML constructor chain first; the context, renderer and EglCore are set
        // afterwards, so init() must come after them.
        this(context, null);
        mEglContext = eGLContext;
        mMirrorRender = new MirrorRenderer(width, height, flag);
        init();
    }

    /**
     * A view built only this way has no renderer, EglCore or listener, so the setters are no-ops.
     */
    public MirrorTextureRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorTextureRenderView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置基本信息
     */
    private void init() {
        mMirrorEglCore = new EglCore();
        mMirrorEglCore.setRenderer(mMirrorRender);
        mMirrorEglCore.setRenderMode(0);
        // Set last, so the listener always finds a ready EglCore.
        this.setSurfaceTextureListener(surfaceTextureListener);
    }
    @Override
    public void setTextureId(int textureId) {
        if (null != mMirrorRender) {
            mMirrorRender.setTextureId(textureId);
        }
    }

    @Override
    public void setTexMatrix(float[] texMatrix) {
        if (null != mMirrorRender) {
            mMirrorRender.setTexMatrix(texMatrix);
        }
    }

    @Override
    public EglCore getMirrorEglCore() {
        return mMirrorEglCore;
    }

    /**
     * Wraps the current SurfaceTexture so it can be released on destruction; null before the
     * texture is first available and after each destruction.
     */
    private Surface mSurface;

    SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            CLog.i(TAG, ">>>>>onSurfaceTextureAvailable>>>>>");

            if (null != mMirrorEglCore) {
                // A new Surface is made on each availability; a previous one was released in
                // onSurfaceTextureDestroyed if the texture was destroyed before.
                mSurface = new Surface(surface);
                mMirrorEglCore.attachSurface(mSurface, mEglContext);
                mMirrorEglCore.start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                int height) {
            CLog.i(TAG, ">>>>>onSurfaceTextureSizeChanged>>>>>");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            CLog.i(TAG, ">>>>>onSurfaceTextureDestroyed>>>>>");
            // Rendering pauses and the Surface is released; returning true lets TextureView release
            // the SurfaceTexture itself. A texture that becomes available again starts rendering anew.
            if (null != mMirrorEglCore) {
                mMirrorEglCore.pause();
            }
            if (null != mSurface) {
                mSurface.release();
                mSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Called on each content update of the texture, so this logs once per frame.
            CLog.i(TAG, ">>>>>onSurfaceTextureUpdated>>>>>");
        }
    };

}
