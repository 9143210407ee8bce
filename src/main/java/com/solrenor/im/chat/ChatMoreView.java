/*
 * Compound view that inflates the chat_more layout into itself. It forwards head-image urls, the
 * anchor flag and click handling to the UserIconView found as btnMore.
 */
package com.solrenor.im.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solrenor.R;
import com.solrenor.lib.ui.gatherimage.UserIconView;

import java.util.List;

public class ChatMoreView extends LinearLayout {
    private UserIconView userIconView;

    public ChatMoreView(Context context) {
        super(context);
        init();
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Every constructor calls this, so userIconView is set before any setter can use it.
     */
    private void init() {
        View v = inflate(getContext(), R.layout.chat_more, this);
        userIconView = v.findViewById(R.id.btnMore);
    }

    /**
     * Passes the list straight through; how its entries are shown is up to UserIconView.
     */
    public void setHeadUrls(List<Object> headurls) {
        userIconView.setIconUrls(headurls);
    }

    public void setHeadUrl(String headurl) {
        userIconView.setIconUrl(headurl);
    }


    public void setAnchor(boolean isLive) {
        userIconView.showAnchor(isLive);
    }


    /**
     * Overridden so the listener goes on the icon view only; clicks elsewhere in this layout do
     * not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        userIconView.setOnClickListener(l);
    }
}
