/*
 * Draws a thin horizontal line along the top of the view and a row of filled circles on it, one
 * for each stored point and colored by that point's color resource. The first point sits at the
 * left edge, the last at the right edge, and the points between are spaced evenly by integer
 * division of the width. `init` seeds ten points. `addPointList` replaces them and redraws, while
 * `addPoint` only appends and takes effect on the next draw. Fill paints are built once per color
 * resource id and kept in `paintMap` for later draws.
 */
package com.velvera.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;

import com.velvera.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinePointView extends View {
    private final ArrayList<LPoint> lPoints = new ArrayList<>();
    private final Map<Integer,Paint> paintMap = new HashMap<>();
    /**
     * The dp4 dimension in pixels is both the circle radius and the y of the line and of every
     * circle center, so circles touch the top edge of the view.
     */
    private int radius = getResources().getDimensionPixelSize(R.dimen.dp4);
    private Paint linePaint = null;

    public LinePointView(Context context) {
        super(context);
        this.init();
    }

    public LinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public LinePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public LinePointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    /**
     * Every constructor calls this, so the view has ten points to draw before any list is
     * supplied.
     */
    public void init() {
        lPoints.add(new LPoint(R.color._F0082E));
        lPoints.add(new LPoint(R.color._B6B6B6));
        lPoints.add(new LPoint(R.color._F5AE0E));
        lPoints.add(new LPoint(R.color._B6B6B6));
        lPoints.add(new LPoint(R.color._F0082E));
        lPoints.add(new LPoint(R.color._F5AE0E));
        lPoints.add(new LPoint(R.color._F0082E));
        lPoints.add(new LPoint(R.color._F0082E));
        lPoints.add(new LPoint(R.color._F0082E));
        lPoints.add(new LPoint(R.color._F0082E));

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.dividerColor));
        linePaint.setStrokeWidth(2);
    }
    public void addPoint(LPoint point){
        this.lPoints.add(point);
    }
    public void addPointList(List<LPoint> points){
        // Clearing before adding makes this a replacement rather than an append.
        this.lPoints.clear();
        this.lPoints.addAll(points);
        this.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getWidth();
        // The line is drawn before the circles so that the circles paint over it.
        canvas.drawLine(0, radius, width, radius, linePaint);
        if(lPoints.size()==0){
            return;
        }else if (lPoints.size() == 1) {
            LPoint p=lPoints.get(0);
            canvas.drawCircle(radius, radius, radius, getPaint(p.color));
        } else if (lPoints.size() == 2) {
            LPoint p=lPoints.get(0);
            canvas.drawCircle(radius, radius, radius, getPaint(p.color));
            p=lPoints.get(lPoints.size() - 1);
            canvas.drawCircle(width - radius, radius, radius, getPaint(p.color));
        } else {
            LPoint p=lPoints.get(0);
            canvas.drawCircle(radius, radius, radius, getPaint(p.color));
            p=lPoints.get(lPoints.size() - 1);
            canvas.drawCircle(width - radius, radius, radius, getPaint(p.color));
            // Integer step over the gaps between points. For example, a width of 905 with 10
            // points gives 905/9 = 100, so points 1 to 8 get centers at x = 100 to 800, while the
            // last point sits at 905 minus the radius.
            int step=width/(lPoints.size() - 1);
            for (int i = 1; i < lPoints.size() - 1; i++) {
                p=lPoints.get(i);
                canvas.drawCircle(step * i, radius, radius, getPaint(p.color));
            }
        }
    }

    /**
     * Looks up a cached fill paint by color resource id and builds one only on the first request,
     * so repeated draws with the same color reuse one `Paint`.
     */
    public Paint getPaint(@ColorRes int color){
        Paint paint=paintMap.get(color);
        if(paint==null){
            paint=new Paint();
            paint.setColor(getResources().getColor(color));
            paint.setStyle(Paint.Style.FILL);
            paintMap.put(color,paint);
        }
        return paint;
    }
}
