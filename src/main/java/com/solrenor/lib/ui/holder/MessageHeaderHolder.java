/*
 * Header row whose whole view is visible only while the loading flag is set. Call setLoadingStatus
 * before the row is bound, or the change won't appear.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;

import com.solrenor.lib.entity.Message;
import com.velvera.base.adapter.BaseAdapter;

public class MessageHeaderHolder extends MessageBaseHolder {

    private boolean mLoading;

    public MessageHeaderHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    public void setLoadingStatus(boolean isLoading) {
        mLoading = isLoading;
    }

    @Override
    public void layoutViews(Message message, int position) {
        if (mLoading) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
