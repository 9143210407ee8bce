/*
 * A header view for the swipe-to-load layout that inflates the shared default refresh layout into
 * itself and hides that layout's load-more label. It implements both trigger interfaces, but none
 * of the callbacks change the view, so the header shows the inflated layout as it is while the
 * user pulls.
 */
package com.velvera.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.velvera.base.R;

public class RefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    public RefreshHeaderView(Context context) {
        super(context);
        init();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the view looks the same however it is built. Passing this as
     * the root attaches the inflated children and returns this view, so findViewById searches
     * those children.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_defaul_refresh, this);
        TextView tv_load_more = view.findViewById(R.id.tv_load_more);
        tv_load_more.setVisibility(GONE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (isComplete) {
            int height = getHeight();
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {

    }
}
