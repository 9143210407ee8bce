package com.solrenor.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of an H5 screen that AgentWeb puts its WebView into.
 */
public class WebRootView extends FrameLayout {

    public WebRootView(Context context) {
        super(context);
    }

    public WebRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
