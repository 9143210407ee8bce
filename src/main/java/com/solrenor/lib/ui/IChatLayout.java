package com.solrenor.lib.ui;

import com.solrenor.lib.data.ChatInfo;

/**
 * A chat screen: the chat it shows.
 */
public interface IChatLayout {

    ChatInfo getChatInfo();

    void setChatInfo(ChatInfo chatInfo);
}
