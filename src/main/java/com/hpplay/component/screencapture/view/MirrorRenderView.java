/*
 * Common face of both mirror views: takes a texture id and transform matrix and exposes the view's
 * EglCore.
 */
package com.hpplay.component.screencapture.view;

import com.hpplay.component.screencapture.render.EglCore;

public interface MirrorRenderView {

    /*设置纹理id*/
    void setTextureId(int textureId);

    /*设置变换矩阵*/
    void setTexMatrix(float[] texMatrix);

    /*获取EglCore对象*/
    EglCore getMirrorEglCore();
}
