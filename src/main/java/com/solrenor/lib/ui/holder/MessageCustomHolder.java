/*
 * Shows a message's content as plain text in the text bubble layout, and sends a long press on the
 * bubble to the ActionManager.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.action.ActionManager;
import com.velvera.base.adapter.BaseAdapter;

/**
 * A custom message (type 13): its content is shown as it came, in a text bubble.
 */
public class MessageCustomHolder extends MessageContentHolder {

    private TextView msgBodyText;

    public MessageCustomHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = getTextView(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(final Message msg, final int position) {
        msgBodyText.setText(msg.getContent());
        // The long press opens the message menu; returning false leaves the event unconsumed.
        msgBodyText.setOnLongClickListener(v -> {
            ActionManager.getInstance().onMessageClick(v, msg);
            return false;
        });
    }
}
