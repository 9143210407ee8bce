/*
 * Draws one head picture or a group's gathered heads: setIconUrls rebuilds a vertical grid of
 * weighted rows and loads each item with Glide, and showAnchor toggles a star badge drawn over the
 * bottom end corner.
 */
package com.solrenor.lib.ui.gatherimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solrenor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's head picture, or a group's: the heads of up to nine members gathered in a grid
 * (one row for two, two rows for three or four, three rows above that). An anchor wears a badge.
 */
public class UserIconView extends FrameLayout {
    private static final int MAX_HEADS = 9;
    private final LinearLayout grid;
    private final ImageView anchorBadge;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        anchorBadge = new ImageView(context);
        anchorBadge.setImageResource(R.drawable.shape_anchor_star);
        anchorBadge.setVisibility(GONE);
        // 12 dp converted to pixels for this screen's density.
        int badge = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(anchorBadge, new LayoutParams(badge, badge, Gravity.END | Gravity.BOTTOM));
        // An empty list at construction shows a single default head.
        setIconUrls(Collections.emptyList());
    }

    public void setIconUrl(String url) {
        List<Object> urls = new ArrayList<>();
        urls.add(url);
        setIconUrls(urls);
    }

    public void setIconUrls(List<?> urls) {
        grid.removeAllViews();
        List<Object> heads = new ArrayList<>();
        // Only the first nine items are used; the rest are dropped.
        if (urls != null) heads.addAll(urls.subList(0, Math.min(urls.size(), MAX_HEADS)));
        // A null entry keeps one cell, which Glide fills with default_head.
        if (heads.isEmpty()) heads.add(null);
        // 1 head takes 1 column, 2 to 4 take 2, 5 to 9 take 3; rows follow by rounding up, e.g. 3
        // heads make 2 rows (2 and 1) and 7 make 3 rows (3, 3 and 1).
        int columns = heads.size() == 1 ? 1 : heads.size() <= 4 ? 2 : 3;
        LinearLayout row = null;
        for (int i = 0; i < heads.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                // Rows weigh 1 each, so they share the height equally.
                grid.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            ImageView head = new ImageView(getContext());
            head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Heads weigh 1 each within a row, so a short last row stretches its heads; one head
            // left in a 2-column grid takes the full width.
            row.addView(head, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            Glide.with(head).load(heads.get(i)).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(head);
        }
    }

    public void showAnchor(boolean anchor) {
        anchorBadge.setVisibility(anchor ? VISIBLE : GONE);
    }
}
