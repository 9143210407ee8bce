package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.solrenor.R;
import com.solrenor.im.hongbao.HongBaoDialog;
import com.solrenor.im.hongbao.MoneyLogDetailActivity;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageRedBag;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

/**
 * The chat view of a screen: the chat set on it is the one ChatManagerKit opens, and its list
 * shows that chat's messages. A tap on a red packet opens it; one on a payment record, its detail.
 */
public class ChatLayout extends ChatLayoutUI {

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the messages of the open chat in the message list.
     */
    @Override
    public void initDefault() {
        MessageListAdapter adapter = new MessageListAdapter();
        getMessageLayout().setAdapter(adapter);
        adapter.setDataSource(ChatManagerKit.getInstance().getProvider());
        adapter.setOnItemChildClickListener((view, position) -> {
            Message message = adapter.getItem(position);
            if (view.getId() == R.id.tvMessagePay) {
                MoneyLogDetailActivity.Companion.start(getContext(), message.getContent());
            } else if (view.getId() == R.id.tvBackground) {
                MessageRedBag redBag = MessageRedBag.loadFromContent(message.getContent());
                // a grab's result is stored with the message (FIMManagerImplReplies): its bubble is drawn anew; a chat room's messages are not stored
                HongBaoDialog.Companion.show(getContext(), redBag.getRedbag_id(), redBag.getRedbagname(), message.getChatkey(), () -> {
                    Message stored = MessageManager.getInstance().queryMessage(message.getChatkey(), message.getChatmsgno());
                    if (stored != null) {
                        ChatManagerKit.getInstance().getProvider().updateMessageInfo(stored);
                    }
                });
            }
        });
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);
        ChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
    }
}
