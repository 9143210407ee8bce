/*
 * Base for every chat message row holder, keeping the owning adapter cast to MessageListAdapter
 * and requiring subclasses to bind a Message at a position. Its nested Factory maps an adapter
 * view type to a layout and holder class. Headers, tips, money logs and types with no holder get
 * their own layouts; all other types share the content-item layout. The cast in the constructor
 * means the holders only work with a MessageListAdapter.
 */
package com.solrenor.lib.ui.holder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;
import com.velvera.base.adapter.BaseAdapter;

/**
 * 消息布局 ViewHolder 的基类。
 */
public abstract class MessageBaseHolder extends BaseAdapter.BaseViewHolder {
    public MessageListAdapter mAdapter;

    public MessageBaseHolder(View view, BaseAdapter adapter) {
        super(view, adapter);
        mAdapter = (MessageListAdapter) adapter;
    }


    public abstract void layoutViews(final Message msg, final int position);

    public static class Factory {
        public static BaseAdapter.BaseViewHolder getInstance(ViewGroup parent, BaseAdapter adapter, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(FUIKit.getApplicationContext());
            View messageView;
            BaseAdapter.BaseViewHolder holder = null;

            // -99 is the list header row, checked first so it never reaches the other mappings.
            if(viewType ==-99){
                messageView = inflater.inflate(R.layout.message_adapter_content_header, parent, false);
                return new MessageHeaderHolder(messageView, adapter);
            }


            // Example: 10005 becomes a tips row, but 10013 is excluded here so it falls through to
            // the switch and gets MessageCopyHolder; 8, 12 and 14 are tips as well.
            if(viewType !=10013&&(viewType>=10000||viewType ==12||viewType ==14||viewType ==8)){

                messageView = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                return new MessageTipsHolder(messageView, adapter);
            }

            if(viewType ==17){

                messageView = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                return new MessageMoneyLogHolder(messageView, adapter);
            }


            // Every holder in the switch below shares this content-item layout, inflated before
            // the type is known.
            messageView = inflater.inflate(R.layout.message_adapter_item_content, parent, false);

            switch (viewType) {
                case 1:
                case 6:
                case 16:
                case 22:
                    holder = new MessageTextHolder(messageView, adapter);
                    break;
                case 3:
                case 4:
                    holder = new MessageImageHolder(messageView, adapter);
                    break;
                case 2:
                    holder = new MessageAudioHolder(messageView, adapter);
                    break;
                case 15:
                    holder = new MessageFileHolder(messageView, adapter);
                    break;
                case 13:
                    holder = new MessageCustomHolder(messageView, adapter);
                    break;
                case 5:
                    holder = new MessageHongBaoHolder(messageView, adapter);
                    break;

                case 7:
                    holder = new MessageCardHolder(messageView, adapter);
                    break;
                case 21:
                    holder = new MessageReplyHolder(messageView, adapter);
                    break;
                // Reachable only because the tips check above excludes 10013.
                case 10013:
                    holder = new MessageCopyHolder(messageView, adapter);
                    break;
                case 102:
                    holder = new MessageVoiceHolder(messageView, adapter);
                    break;

                case 19:
                    holder =new MessageAdHolder(messageView, adapter);
                    break;
                default:
                    break;
            }
            // Unmapped types such as 9 drop the already inflated content view and fall back to a
            // tips row on the empty layout, so the factory never returns null.
            if(holder==null){
                Log.i("TEST","holder is null");
                messageView = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                return new MessageTipsHolder(messageView, adapter);
            }
            return holder;
        }
    }
}
