/*
 * Inflates chat_title_bar into this layout and sends each setTitle to one of its three text views,
 * chosen by position.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenor.R;

/**
 * The title bar of a chat: a left, a middle and a right text.
 */
public class TitleBarLayout extends RelativeLayout implements ITitleBarLayout {

    private final TextView leftTitle;
    private final TextView middleTitle;
    private final TextView rightTitle;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_title_bar, this);
        leftTitle = findViewById(R.id.title_left);
        middleTitle = findViewById(R.id.title_middle);
        rightTitle = findViewById(R.id.title_right);
    }

    @Override
    public void setTitle(String title, POSITION position) {
        // Only LEFT and RIGHT are matched, so MIDDLE, and a null position too, set the middle
        // text.
        if (position == POSITION.LEFT) {
            leftTitle.setText(title);
        } else if (position == POSITION.RIGHT) {
            rightTitle.setText(title);
        } else {
            middleTitle.setText(title);
        }
    }
}
