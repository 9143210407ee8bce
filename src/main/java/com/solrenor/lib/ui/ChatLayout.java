package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

/**
 * The chat view of a screen: the chat set on it is the one ChatManagerKit opens, and its list
 * shows that chat's messages.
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
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);
        ChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
    }
}
