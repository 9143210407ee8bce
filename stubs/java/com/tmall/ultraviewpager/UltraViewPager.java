// Stand-in for UltraViewPager (com.tmall.ultraviewpager, not served by any registry), doing its
// work over androidx ViewPager: a banner pager with an endless loop (the adapter's pages repeated),
// auto-scroll at a fixed interval (paused while touched) and a row of page dots.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends FrameLayout {
    public enum ScrollMode { HORIZONTAL }

    public enum Orientation { HORIZONTAL }

    private static final int LOOP_RATIO = 400;

    private final ViewPager viewPager;
    private final LoopAdapter loopAdapter = new LoopAdapter();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Indicator indicator;
    private int autoScrollInterval;
    private boolean touching;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!touching && loopAdapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            if (autoScrollInterval > 0) {
                postDelayed(this, autoScrollInterval);
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The argument is ignored and the pager only scrolls horizontally, while the library can also
     * scroll vertically.
     */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setAdapter(PagerAdapter adapter) {
        loopAdapter.setAdapter(adapter);
        viewPager.setAdapter(loopAdapter);
        toFirstPage();
    }

    public PagerAdapter getAdapter() {
        return loopAdapter.adapter;
    }

    public void setInfiniteLoop(boolean enable) {
        loopAdapter.loop = enable;
        loopAdapter.notifyDataSetChanged();
        toFirstPage();
    }

    /** Moves to the next page every intervalInMillis ms; 0 stops. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        removeCallbacks(autoScroll);
        if (intervalInMillis > 0) {
            postDelayed(autoScroll, intervalInMillis);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** The page shown, as an index into the adapter's own pages. */
    public int getCurrentItem() {
        int real = loopAdapter.getRealCount();
        return real == 0 ? 0 : viewPager.getCurrentItem() % real;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Redraws the pages and dots after the adapter's data changed. */
    public void refresh() {
        loopAdapter.notifyDataSetChanged();
        toFirstPage();
        if (indicator != null) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    private void toFirstPage() {
        int count = loopAdapter.getCount();
        int real = loopAdapter.getRealCount();
        if (loopAdapter.loop && real > 1) {
            int middle = count / 2;
            viewPager.setCurrentItem(middle - middle % real, false);
        }
    }

    public IUltraIndicatorBuilder initIndicator() {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = new Indicator(getContext());
        return indicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return indicator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoScroll(autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private static class LoopAdapter extends PagerAdapter {
        PagerAdapter adapter;
        boolean loop;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        void setAdapter(PagerAdapter adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(observer);
            }
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        int getRealCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public int getCount() {
            int real = getRealCount();
            return loop && real > 1 ? real * LOOP_RATIO : real;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, getRealCount() == 0 ? position : position % getRealCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }
    }

    private class Indicator extends View implements IUltraIndicatorBuilder {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int focusColor = 0xFFFFFFFF;
        private int normalColor = 0x80FFFFFF;
        private int radius = 8;
        private int gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
        private int marginLeft, marginTop, marginRight, marginBottom;

        Indicator(Context context) {
            super(context);
        }

        @Override
        public IUltraIndicatorBuilder setOrientation(Orientation orientation) {
            // The orientation is ignored, so the dots are always drawn in one row, where the
            // library's indicator can also stack them vertically.
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setFocusColor(int focusColor) {
            this.focusColor = focusColor;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        @Override
        public void build() {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            if (getParent() == null) {
                UltraViewPager.this.addView(this, lp);
            } else {
                setLayoutParams(lp);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = loopAdapter.getRealCount();
            setMeasuredDimension(n == 0 ? 0 : n * radius * 2 + (n - 1) * radius * 2, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = loopAdapter.getRealCount();
            int current = getCurrentItem();
            for (int i = 0; i < n; i++) {
                paint.setColor(i == current ? focusColor : normalColor);
                canvas.drawCircle(radius + i * radius * 4, radius, radius, paint);
            }
        }
    }
}
