/*
 * Lists extra chat actions as icon-and-label cells, and on a cell click runs the click listener
 * held by that action's item.
 */
package com.solrenor.lib.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solrenor.R;
import com.solrenor.lib.ui.ChatMoreAction;
import com.velvera.base.adapter.BaseAdapter;

import java.util.List;

public class ChatMoreAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {

    private List<ChatMoreAction> dataList;

    public void setDataList(List<ChatMoreAction> dataList) {
        this.dataList = dataList;
        // The item click handler is installed again with each new list, and it reads the item at
        // the clicked position from that list.
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChatMoreAction chatOptionItem = dataList.get(position);
                chatOptionItem.getListener().onClick(view);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so the layout params on the item layout's root
        // are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_chat_more, null);
        return new BaseViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Until a list is set, nothing is bound and the item count is zero.
        if (dataList != null) {
            holder.getImageView(R.id.chatOptionImage).setImageResource(dataList.get(position).getResId());
            holder.getTextView(R.id.chatOptionText).setText(dataList.get(position).getName());
            holder.setOnClickListener();
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }
}
