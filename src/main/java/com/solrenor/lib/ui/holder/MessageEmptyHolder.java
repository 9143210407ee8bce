/*
 * Base row holder for chat messages: it shows a time header above the message and places a content
 * layout, supplied by the subclass, inside a frame. The constructor looks up the shared views,
 * asks the subclass for a layout id, inflates that layout into the content frame and lets the
 * subclass bind its own child views. Binding shows or hides the time header by comparing this
 * message with the previous adapter item. It also gives the content frame a long-press that passes
 * the message to ActionManager.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.ui.view.ReplyLayout;
import com.solrenor.lib.utils.DateTimeUtil;
import com.velvera.base.adapter.BaseAdapter;

import java.util.Date;

public abstract class MessageEmptyHolder extends MessageBaseHolder {

    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    public ReplyLayout msgReplyFrame;

    public MessageEmptyHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        chatTimeText = getTextView(R.id.chat_time_tv);
        msgContentFrame = (FrameLayout) getView(R.id.msg_content_fl);
        msgReplyFrame = (ReplyLayout) getView(R.id.msg_content_yy);
        // This runs during construction, before subclass field initializers run. A subclass field
        // assigned in initVariableViews must therefore have no initializer of its own, or that
        // initializer would reset it afterwards.
        initVariableLayout();
    }

    private void setVariableLayout(int layoutId) {
        // The layout is inflated only into an empty frame, so a second copy is never added.
        if (msgContentFrame.getChildCount() == 0) {
            View.inflate(itemView.getContext(), layoutId, msgContentFrame);
        }
        initVariableViews();
    }

    @Override
    public void layoutViews(final Message msg, int position) {
        Date date = new Date(msg.getMsgtime() * 1000L);
        if (position > 0) {
            Message preMsg = mAdapter.getItem(position - 1);
            if (preMsg != null) {
                // 5分钟显示一条时间
                if (msg.getMsgtime() - preMsg.getMsgtime() >= 5 * 60) {
                    chatTimeText.setVisibility(View.VISIBLE);
                    chatTimeText.setText(DateTimeUtil.getTimeFormatText(date));
                } else {
                    chatTimeText.setVisibility(View.GONE);
                }
            } else {
                chatTimeText.setVisibility(View.VISIBLE);
                chatTimeText.setText(DateTimeUtil.getTimeFormatText(date));
            }
        } else {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateTimeUtil.getTimeFormatText(date));
        }

        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v, msg);
                return true;
            }
        });
    }

    private void initVariableLayout() {
        if (getVariableLayout() != 0) {
            setVariableLayout(getVariableLayout());
        }
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

}
