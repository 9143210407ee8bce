/*
 * Shows a small green, non-focusable overlay pinned to the top-end corner and, while its timer
 * runs, writes VoiceUtil's call time into it each second. The count lives in VoiceUtil, not in the
 * view, so the shown time goes on from whatever VoiceUtil holds when the timer starts.
 * show/dismiss and startTimer/stopTimer are independent pairs: dismissing does not stop the
 * ticking.
 */
package com.solrenor.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrenor.lib.utils.DateTimeUtil;
import com.solrenor.lib.voice.VoiceUtil;

/**
 * The window over other apps while a voice call goes on in the background: it counts the call's
 * time on, once a second, as the call screen does.
 */
public class VoiceFloatingView extends TextView {

    private final WindowManager windowManager;
    private boolean shown;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows the count, then raises it: a call time of 65 shows 01:05 and leaves 66 for the
            // next tick.
            setText(DateTimeUtil.formatTime(VoiceUtil.getCallTime()));
            VoiceUtil.plusCallTime();
            postDelayed(this, 1000);
        }
    };

    public VoiceFloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.parseColor("#2E7D32"));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void show() {
        // Guards against adding the same view to the window manager twice.
        if (shown) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.TOP;
        windowManager.addView(this, params);
        shown = true;
    }

    public void dismiss() {
        if (shown) {
            windowManager.removeView(this);
            shown = false;
        }
    }

    public void startTimer() {
        // Cleared first, so calling startTimer again keeps a single loop instead of ticking twice
        // a second.
        removeCallbacks(tick);
        post(tick);
    }

    public void stopTimer() {
        removeCallbacks(tick);
    }
}
