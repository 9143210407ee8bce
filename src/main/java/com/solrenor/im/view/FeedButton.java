/*
 * Builds a choice button for a feedback form from a layout with one inner Button, with the title
 * and checked look taken from XML attributes or set in code. Every constructor runs init, which
 * inflates the layout, reads the attributes, finds the Button and then applies the checked look.
 * Click listeners go to the inner Button, and setChecked switches its colours and background.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;

public class FeedButton extends LinearLayout {
    private String mTitle;
    /**
     * Default used when no attribute gives a value, so a button built in code starts unchecked.
     */
    private boolean mChecked = false;

    private Button buttonText;

    public FeedButton(Context context) {
        super(context);
        init(null);
    }

    public FeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FeedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public FeedButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflates into this view, which is why findViewById below can find the inner Button.
        inflate(getContext(), R.layout.buttom_feedback, this);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FeedButton);
            if (typedArray != null) {
                // Left null when the attribute is missing, so getTitle can return null.
                mTitle = typedArray.getString(R.styleable.FeedButton_feed_title);
                mChecked = typedArray.getBoolean(R.styleable.FeedButton_checked, mChecked);

                // Recycled once the values are read, as a TypedArray must not be used after
                // recycle.
                typedArray.recycle();
            }
        }

        buttonText = findViewById(R.id.buttonText);
        buttonText.setText(mTitle);

        // Called after buttonText is found, since setChecked paints that Button.
        setChecked(mChecked);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Only stores the flag and swaps the look: white text on the filled shape when checked, font
     * coloured text on the other shape when not.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (checked) {
            buttonText.setTextColor(ColorUtils.getColor(R.color.white));
            buttonText.setBackgroundResource(R.drawable.shape_feedback);
        } else {
            buttonText.setTextColor(ColorUtils.getColor(R.color.fontColor));
            buttonText.setBackgroundResource(R.drawable.shape_feedback_enable);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The inner Button takes the touches, so a listener on this layout would not be called;
        // passing it on makes clicks reach the caller.
        buttonText.setOnClickListener(onClickListener);
    }
}
