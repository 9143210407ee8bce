/*
 * Feeds a chat message list to a MessageLayout with one extra row on top: adapter position 0 is a
 * header that shows a loading state, and the message at data index i sits at position i + 1. The
 * message list comes from a chat provider, which is also handed this adapter. Change notices go
 * through notifyDataSourceChanged, which posts them to run later and clears the loading flag.
 */
package com.solrenor.lib.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.IChatProvider;
import com.solrenor.lib.ui.MessageLayout;
import com.solrenor.lib.ui.holder.MessageBaseHolder;
import com.solrenor.lib.ui.holder.MessageHeaderHolder;
import com.velvera.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    private static final String TAG = "MessageListAdapter";

    public static final int MSG_TYPE_HEADER_VIEW = -99;

    private boolean mLoading = true;
    private MessageLayout mRecycleView;
    private List<Message> mDataSource;

    public MessageListAdapter() {
        mDataSource = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders are chosen by view type, which is either the header constant or the message's
        // own type.
        return MessageBaseHolder.Factory.getInstance(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Message message = getItem(position);
        MessageBaseHolder baseHolder = (MessageBaseHolder) holder;
        if (getItemViewType(position) == MSG_TYPE_HEADER_VIEW) {
            ((MessageHeaderHolder) baseHolder).setLoadingStatus(mLoading);
        }
        baseHolder.layoutViews(message, position);
    }

    @Override
    public int getItemCount() {
        // One more than the message count, to make room for the header row.
        return mDataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return MSG_TYPE_HEADER_VIEW;
        else return getItem(position).getMsgtype();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The host must be a MessageLayout; the adapter keeps it so it can scroll to the end.
        mRecycleView = (MessageLayout) recyclerView;
        mRecycleView.setItemViewCacheSize(10);
    }

    public void showLoading() {
        // Only a change from not loading to loading redraws the header row.
        if (mLoading) return;
        mLoading = true;
        notifyItemChanged(0);
    }

    public void setDataSource(IChatProvider source) {
        if (source == null) {
            mDataSource.clear();
        } else {
            mDataSource = source.getDataSource();
            source.setAdapter(this);
        }
        // Type 0 redraws everything and scrolls to the end, and it ignores the count.
        notifyDataSourceChanged(0, getItemCount());
    }

    // 加载历史消息和重置消息列表
    public void notifyDataSourceChanged(int type, int addCount) {
        // The refresh is posted with no delay, so it runs after the caller returns, and every type
        // ends the loading state shown in the header.
        BackgroundTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                if (type == 0) {
                    notifyDataSetChanged();
                    mRecycleView.scrollToEnd();
                } else if (type == 3) {
                    notifyItemRangeInserted(mDataSource.size() + 1, addCount);
                    notifyDataSetChanged();
                } else if (type == 4) {
                    // For types 4 and 5 the count is a data index, and adding one turns it into an
                    // adapter position past the header.
                    notifyItemChanged(addCount + 1);
                } else if (type == 1 || type == 2) {
                    // Types 1 and 2 add that many rows just under the header; when none were
                    // added, only the header is redrawn to drop the loading state.
                    if (addCount == 0) {
                        notifyItemChanged(0);
                    } else {
                        if (getItemCount() > addCount) {
                            notifyItemRangeInserted(1, addCount);
                        } else {
                            notifyItemRangeInserted(1, addCount);
                        }
                    }
                } else if (type == 5) {
                    notifyItemRemoved(addCount + 1);
                    notifyDataSetChanged();// 刷新时间戳
                    mRecycleView.scrollToEnd();
                } else if (type == 6) {
                    //一定要在数据源被清空之后才能够调用此方法
                    notifyDataSetChanged();
                }
            }
        }, 0);
    }

    public Message getItem(int position) {
        if (position == 0 || mDataSource.size() == 0)
            return null;
        // Position 0 and an empty list both give null, and the header row receives that null when
        // bound.
        return mDataSource.get(position - 1);
    }

    /**
     * Matches by id and returns the data index, which is one less than the adapter position, or -1
     * if no message matches.
     */
    public int getPosition(Message message) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getId() == message.getId())
                return i;
        }
        return -1;
    }

}
