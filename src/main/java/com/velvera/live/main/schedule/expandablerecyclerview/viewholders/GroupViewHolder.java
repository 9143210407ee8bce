package com.velvera.live.main.schedule.expandablerecyclerview.viewholders;

import android.view.View;

import com.velvera.base.adapter.BaseAdapter;

/**
 * The header row of a group: a click opens or closes the group.
 */
public class GroupViewHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;
    /** The row's position in its adapter's flat list, set when it is bound. */
    private int flatPosition;

    public GroupViewHolder(View itemView, BaseAdapter<?> adapter) {
        super(itemView, adapter);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void setFlatPosition(int flatPosition) {
        this.flatPosition = flatPosition;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && listener.onGroupClick(flatPosition)) {
            expand();
        } else {
            collapse();
        }
    }

    /** Called after a click opened the group. */
    public void expand() {
    }

    /** Called after a click closed the group. */
    public void collapse() {
    }

    public interface OnGroupClickListener {
        /** Toggles the group at the given flat position; true when it is now open. */
        boolean onGroupClick(int flatPosition);
    }
}
