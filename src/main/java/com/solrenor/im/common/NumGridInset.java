/*
 * Adds equal gaps between the cells of a grid list, given the column count and gap size. Each
 * cell's column is its adapter position modulo the span count, and the left and right insets are
 * split by column so that every gap between neighbours adds up to the full spacing. With the edge
 * flag set, the outer edges and the first row's top also get the spacing, and every row gets a
 * bottom gap; without it, only rows after the first get a top gap.
 */
package com.solrenor.im.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NumGridInset extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public NumGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // Example with 3 columns and spacing 30: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30, so each inner gap is 10 + 20 = 30 and each outer edge is 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * mSpacing / mSpanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom
        } else {
            // Same 3 columns and spacing 30: left is 0, 10, 20 and right is 20, 10, 0, so inner
            // gaps are still 30 and the outer edges get nothing.
            outRect.left = column * mSpacing / mSpanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get a top gap here, so the grid has no gap above its first
            // row.
            if (position >= mSpanCount) {
                outRect.top = mSpacing; // item top
            }
        }
    }
}
