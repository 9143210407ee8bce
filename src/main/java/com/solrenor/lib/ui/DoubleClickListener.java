/*
 * Tells a single click from a double click on a view by waiting 300 ms after a first tap before
 * reporting it as single.
 */
package com.solrenor.lib.ui;

import android.os.Handler;
import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    // The time in which the second tap should be done in order to qualify as
    // a double click
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    private long lastClickTime = 0;
    @Override
    public void onClick(final View v) {
        long clickTime = System.currentTimeMillis();
        // A second tap inside the window fires onDoubleClick and resets lastClickTime to 0. The
        // pending check then no longer matches, and a third tap starts over.
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
            lastClickTime = 0;
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastClickTime == clickTime){
                        onSingleClick(v);
                    }
                }
            },DOUBLE_CLICK_TIME_DELTA);
            lastClickTime = clickTime;
        }
    }

    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);
}
