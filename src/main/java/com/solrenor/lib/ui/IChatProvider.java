package com.solrenor.lib.ui;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

import java.util.List;

/**
 * The messages a chat list shows, and the adapter told of each change.
 */
public interface IChatProvider {

    List<Message> getDataSource();

    boolean addMessageList(List<Message> list, boolean isFirst);

    boolean deleteMessageList(List<Message> list);

    boolean updateMessageList(List<Message> list);

    void setAdapter(MessageListAdapter adapter);
}
