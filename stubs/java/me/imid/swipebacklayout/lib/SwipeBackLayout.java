// Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served by any registry): wraps an
// activity's content; a drag from the left edge slides the content right, and letting go past a
// third of the width (or with a fast fling) finishes the activity. setEnableGesture turns it off.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, this tracks raw touch events instead of a ViewDragHelper, draws no edge
 * shadow or scrim, and has no swipe listeners.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_SHARE = 0.3f;

    private Activity activity;
    private View content;
    private boolean enable = true;
    private boolean dragging;
    private float downX;
    private final int edgeSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 8;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Puts this layout between the activity's decor view and its content. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = downX <= edgeSize && ev.getX() - downX > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
            return downX <= edgeSize;
        }
        float dx = Math.max(0, ev.getX() - downX);
        if (!dragging) {
            dragging = ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX <= edgeSize && dx > touchSlop;
            if (!dragging) {
                return false;
            }
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (dx > getWidth() * FINISH_SHARE || velocityTracker.getXVelocity() > minFlingVelocity);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (finish) {
                    content.animate().translationX(getWidth()).setDuration(150).withEndAction(() -> {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }).start();
                } else {
                    content.animate().translationX(0).setDuration(150).start();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
