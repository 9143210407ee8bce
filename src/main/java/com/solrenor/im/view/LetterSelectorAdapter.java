/*
 * Draws letter items and keeps one of them selected, using a list given from outside. A click sets
 * the selected flag on the tapped item and clears it on all others, then rebuilds the whole list.
 * The view type is the layout id, so each item's selected flag picks between the normal and the
 * selected layout on the next bind.
 */
package com.solrenor.im.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solrenor.R;
import com.velvera.base.adapter.BaseAdapter;
import com.velvera.base.util.FunctionKt;

import java.util.List;

public class LetterSelectorAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    private List<LetterData> data;

    public LetterSelectorAdapter() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: with 3 letters and position 1 tapped, items 0 and 2 become unselected
                // and item 1 selected.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelected(i == position);
                }
                // A full refresh is needed because both the old and the new selected item change
                // their view type.
                notifyDataSetChanged();
            }
        });
    }

    public void setData(List<LetterData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The layout resource id is returned as the view type, and onCreateViewHolder uses it to
     * create the matching holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (data == null) return R.layout.layout_fr_letter_selector_item_normal;
        if (data.get(position).isSelected()) {
            return R.layout.layout_fr_letter_selector_item_select;
        }
        return R.layout.layout_fr_letter_selector_item_normal;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FunctionKt.newBaseViewHolder(parent, viewType, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (data == null) return;
        holder.getTextView(R.id.tvLetter).setText(data.get(position).getData());
        // Called on every bind, so the click listener set in the constructor is reached from each
        // row.
        holder.setOnClickListener();
    }

    @Override
    public int getItemCount() {
        // No list yet means an empty list.
        if (data == null) return 0;
        return data.size();
    }
}
