/*
 * A SurfaceView that draws a mirrored texture through an EglCore bound to a caller-supplied EGL
 * context. The programmatic constructor builds a MirrorRenderer for the given size and flag, gives
 * it to a new EglCore, and registers a surface callback. When the surface is created, the EglCore
 * is attached to it and started. Texture id and matrix go straight to the renderer.
 */
package com.hpplay.component.screencapture.view;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hpplay.component.common.utils.CLog;
import com.hpplay.component.screencapture.render.EglCore;
import com.hpplay.component.screencapture.render.MirrorRenderer;
import com.hpplay.component.screencapture.render.Renderer;

public class MirrorSurfaceRenderView extends SurfaceView implements MirrorRenderView {

    private static final String TAG = "MirrorSurfaceRenderView";

    private Renderer mMirrorRender;
    private EGLContext mEglContext;
    private EglCore mMirrorEglCore;

    public MirrorSurfaceRenderView(Context context, EGLContext eGLContext, int width,
                                   int height) {
        // Uses flag 0.
        this(context, eGLContext, width, height, 0);
    }

    public MirrorSurfaceRenderView(Context context, EGLContext eGLContext, int width,
                                   int height, int flag) {
        // Runs the XML constructor chain first, so the context and renderer are set only
        // afterwards, and init() must follow them.
        this(context, null);
        mEglContext = eGLContext;
        mMirrorRender = new MirrorRenderer(width, height, flag);
        init();
    }

    /**
     * A view built only through this constructor or the next has no renderer or EglCore: the
     * setters do nothing and no surface callback is registered.
     */
    public MirrorSurfaceRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSurfaceRenderView(Context context, AttributeSet attrs,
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
        // Registered last, so the renderer and EglCore already exist when the surface is created.
        getHolder().addCallback(callback);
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

    public SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            CLog.i(TAG, ">>>>>surfaceCreated>>>>>");
            Surface surface = holder.getSurface();
            if (mMirrorEglCore != null) {
                mMirrorEglCore.attachSurface(surface, mEglContext);
                mMirrorEglCore.start();
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            CLog.i(TAG, ">>>>>surfaceChanged>>>>>");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only logs; unlike the TextureView variant, no call is made on the EglCore here.
            CLog.i(TAG, ">>>>>surfaceDestroyed>>>>>");
        }

    };

}
