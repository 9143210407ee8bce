package com.velvera.live.main.schedule.expandablerecyclerview.viewholders;

import android.view.View;

import com.velvera.base.adapter.BaseAdapter;

/**
 * The row of one item of a group.
 */
public class ChildViewHolder extends BaseAdapter.BaseViewHolder {
    public ChildViewHolder(View itemView, BaseAdapter<?> adapter) {
        super(itemView, adapter);
    }
}
