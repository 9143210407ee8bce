/*
 * Inflates chat_notice_layout and hands out its text and close views, so callers fill the notice
 * and attach what the close button does.
 */
package com.solrenor.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;

/**
 * The notice of a group above its messages, with a button that closes it.
 */
public class NoticeLayout extends LinearLayout {

    private final TextView content;
    private final View close;

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_notice_layout, this);
        content = findViewById(R.id.notice_content);
        close = findViewById(R.id.notice_close);
    }

    public TextView getContent() {
        return content;
    }

    /**
     * No click is attached here; the caller gives the close button its action.
     */
    public View getClose() {
        return close;
    }
}
