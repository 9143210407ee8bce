// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served by any registry):
// pulling the target down past the header's height refreshes, pulling it up at its end loads
// more. A child that is a SwipeTrigger is the header (shown above the target while pulled or
// refreshing); the first other child is the target.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;

    private View header;
    private View target;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private final int minTrigger;
    private float downY;
    private int dragging; // 0 none, 1 down (refresh), -1 up (load more)
    private int offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minTrigger = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are sorted by type here: a SwipeTrigger child is the header and the first other
        // child is the target. The library instead finds header, target and footer by the ids
        // swipe_refresh_header, swipe_target and swipe_load_more_footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeTrigger) {
                header = child;
            } else if (target == null) {
                target = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true shows the header and calls the refresh listener; false ends the refresh. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onRelease();
            }
            if (header instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) header).onRefresh();
            }
            setOffset(triggerHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onComplete();
            }
            setOffset(0);
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onReset();
            }
        }
    }

    /** true calls the load-more listener; false ends loading. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        // Loading more here only resets the offset and calls the listener, and no footer is laid
        // out or told of the pull. The library has a footer view that implements
        // SwipeLoadMoreTrigger.
        this.loadingMore = loadingMore;
        setOffset(0);
        if (loadingMore && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private int triggerHeight() {
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : minTrigger;
    }

    /**
     * The offset changes at once and only a new layout follows. The library scrolls the header and
     * target to a new offset with an animation.
     */
    private void setOffset(int offset) {
        this.offset = offset;
        if (header instanceof SwipeTrigger && offset >= 0 && dragging == 1) {
            ((SwipeTrigger) header).onMove(offset, offset >= triggerHeight(), false);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target != null) {
            measureChild(target, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (header != null) {
            measureChild(header, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (target != null) {
            target.layout(0, offset, width, offset + target.getMeasuredHeight());
        }
        if (header != null) {
            int top = Math.max(offset, 0) - header.getMeasuredHeight();
            header.layout(0, top, width, top + header.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !target.canScrollVertically(-1) && onRefreshListener != null) {
                    dragging = 1;
                    if (header instanceof SwipeTrigger) {
                        ((SwipeTrigger) header).onPrepare();
                    }
                } else if (dy < -touchSlop && !target.canScrollVertically(1) && onLoadMoreListener != null) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    setOffset((int) Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                } else if (dragging == -1) {
                    setOffset((int) Math.min(0, (ev.getY() - downY) * DRAG_RATE));
                }
                return dragging != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulled = offset;
                int direction = dragging;
                dragging = 0;
                if (direction == 1 && pulled >= triggerHeight()) {
                    setRefreshing(true);
                } else if (direction == -1 && -pulled >= minTrigger) {
                    setLoadingMore(true);
                } else {
                    setOffset(0);
                    if (direction == 1 && header instanceof SwipeTrigger) {
                        ((SwipeTrigger) header).onReset();
                    }
                }
                return direction != 0;
            default:
                return false;
        }
    }
}
