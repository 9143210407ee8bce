/*
 * A layout that hosts one mirror render view, a SurfaceView or TextureView chosen by
 * renderViewType, and forwards texture id, matrix, pause and release to it. setupRenderView()
 * builds the view at once but adds it to the layout through a task posted to the main thread, so
 * it appears later. stopRendering() marks the layout released, releases the view's EglCore and
 * hides the layout.
 */
package com.hpplay.component.screencapture.view;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hpplay.component.common.utils.CLog;

public class SecondMirrorView extends RelativeLayout {
    private static final String TAG = "SecondMirrorView";

    private Context context;
    private MirrorRenderView renderView;
    private boolean released;
    public static final int SURFACE_TYPE = 1;
    public static final int TEXTURE_TYPE = 2;
    /**
     * Any value other than TEXTURE_TYPE gives a SurfaceView; it takes effect only at the next
     * setupRenderView().
     */
    private int renderViewType = SURFACE_TYPE;

    public SecondMirrorView(Context context) {
        this(context, null);
    }

    public SecondMirrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondMirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public void setRenderViewType(int type) {
        this.renderViewType = type;
    }

    /**
     * The current render view as an Object, or null before setupRenderView().
     */
    public Object getRenderView() {
        return renderView;
    }


    public void setupRenderView(EGLContext eGLContext, int width, int height) {
        // Clears the flag stopRendering() sets, so the layout can be set up again; each call
        // builds a new render view that replaces the old one.
        released = false;
        this.setVisibility(VISIBLE);
        if (renderViewType == TEXTURE_TYPE) {
            renderView = new MirrorTextureRenderView(context, eGLContext, width, height);
        } else {
            renderView = new MirrorSurfaceRenderView(context, eGLContext, width, height);
        }

        // Old children are removed now, but the new view is added only when the posted task runs.
        removeAllViews();

        // From Android P, the context's main executor runs the task; below that, a Handler on the
        // main looper posts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    addRenderView();
                }
            });
        } else {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addRenderView();
                }
            });
        }

    }

    private void addRenderView() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds whatever renderView holds when the task runs, filling the layout; a failure is
            // only logged.
            addView((View) renderView, layoutParams);
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }

    /**
     * 设置图像变换矩阵
     *
     * @param texMatrix
     */
    public void setTexMatrix(float[] texMatrix) {
        if (null != renderView) {
            renderView.setTexMatrix(texMatrix);
        }
    }

    /**
     * 设置纹理id
     */
    public void setTextureId(int textureId) {
        if (null != renderView) {
            renderView.setTextureId(textureId);
        }
    }

    /**
     * 暂停渲染
     */
    public void pauseRendering() {
        if (null != renderView) {
            if (null != renderView.getMirrorEglCore()) {
                renderView.getMirrorEglCore().pause();
            }
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void stopRendering() {
        // Set before the null checks, so isReleased() reports true even when no render view
        // exists.
        released = true;
        if (null != renderView) {
            if (null != renderView.getMirrorEglCore()) {
                renderView.getMirrorEglCore().release();
            }
        }
        // Hidden rather than removed; setupRenderView() makes it visible again.
        this.setVisibility(View.GONE);
    }

}
