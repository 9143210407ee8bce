/*
 * Builds a full-width style button from a layout holding one title text view, with the title and
 * enabled look taken from XML attributes or set in code. Every constructor runs init, which
 * inflates the layout, reads the attributes, finds the text view and then applies the colours.
 * setEnable and setText update the stored state and the text view together.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;

public class CommButton extends LinearLayout {

    private String mTitle;
    /**
     * Default used when no attribute gives a value, so a button built in code starts disabled in
     * look.
     */
    private boolean mEnable = false;
    private TextView mTitleView;

    public CommButton(Context context) {
        super(context);
        init(null);
    }

    public CommButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CommButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CommButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflates into this view, which is why findViewById below can find the title view.
        inflate(getContext(), R.layout.buttom_common, this);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommButton);
            if (typedArray != null) {
                // Left null when the attribute is missing, which shows an empty title.
                mTitle = typedArray.getString(R.styleable.CommButton_comm_title);
                mEnable = typedArray.getBoolean(R.styleable.CommButton_enable, mEnable);

                // Recycled once the values are read, as a TypedArray must not be used after
                // recycle.
                typedArray.recycle();
            }
        }

        // Must run after inflate and before setEnable, since setEnable paints this view.
        mTitleView = findViewById(R.id.mCommTextView);
        mTitleView.setText(mTitle);

        setEnable(mEnable);
    }

    /**
     * Only stores the flag and swaps text and background colours: white on the font colour when
     * enabled, a dark text on the unvalid colour otherwise. The view's own enabled state is not
     * changed.
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mTitleView.setTextColor(ColorUtils.getColor(R.color.white));
            mTitleView.setBackgroundColor(ColorUtils.getColor(R.color.fontColor));
        } else {
            mTitleView.setTextColor(ColorUtils.getColor(R.color.darkColor2));
            mTitleView.setBackgroundColor(ColorUtils.getColor(R.color.buttonUnValid));
        }
    }

    public void setText(String text) {
        mTitle = text;
        mTitleView.setText(mTitle);
    }

    /**
     * Resolves the string first so mTitle holds the text and not the resource id.
     */
    public void setText(int textId) {
        mTitle = getContext().getString(textId);
        mTitleView.setText(textId);
    }
}
