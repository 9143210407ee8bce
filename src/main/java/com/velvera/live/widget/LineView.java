/*
 * Draws a thick bar split into `max` equal segments and draws the segment at `index` with `fPaint`
 * and the rest with `bPaint`. `init` starts at index 4, and `setIndex` wraps the value and
 * requests a redraw.
 */
package com.velvera.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvera.live.R;

/**
 * Horizontal bar split into six segments, highlighting the segment at the current index.
 */
public class LineView extends View {
    private Paint bPaint;
    private Paint fPaint;
    /**
     * Number of segments, which sets the segment width to width/max.
     */
    private final int max=6;
    private int strokeWidth=getResources().getDimensionPixelSize(R.dimen.dp6);
    private int index;

    public LineView(Context context) {
        super(context);
        this.init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public void init() {
        index=4;
        bPaint = new Paint();
        bPaint.setColor(getResources().getColor(R.color._FBC652));
        bPaint.setStrokeWidth(strokeWidth);

        fPaint = new Paint();
        fPaint.setColor(getResources().getColor(R.color._F5AE0E));
        fPaint.setStrokeWidth(strokeWidth);
    }
    public void setIndex(int index){
        // Wraps the index into the segment range, so `setIndex(7)` selects segment 1.
        this.index=index%max;
        this.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        // Integer division, so the remainder of the width goes to whichever stroke runs to
        // `width`.
        int x1=width/max;
        // Half the stroke width, so a stroke centered on this y has its top edge at y = 0.
        int y1=strokeWidth / 2;
        if(index==0){
            canvas.drawLine(0, y1, x1, y1, fPaint);
            // The +2 offsets leave a 2-pixel gap between neighbouring strokes.
            canvas.drawLine(x1+2, y1, width, y1, bPaint);
        }else if(index==max-1){
            canvas.drawLine(0, y1, x1 * (max - 1), y1, bPaint);
            canvas.drawLine(x1 * (max - 1) + 2, y1, width, y1, fPaint);
        }else{
            // With width 600 and index 2: `bPaint` runs from 0 to 200, `fPaint` from 202 to 300,
            // and `bPaint` from 302 to 600.
            canvas.drawLine(0, y1, x1 * index, y1, bPaint);
            canvas.drawLine(x1 * index + 2, y1, x1 * (index + 1), y1, fPaint);
            canvas.drawLine(x1 * (index + 1) + 2, y1, width, y1, bPaint);
        }
    }
}
