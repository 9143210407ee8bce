/*
 * Link row saying that one user belongs to one conversation, stored by ConversationUserDao and
 * listed per conversation through its member query.
 */
package com.solrenor.lib.entity;


import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A member of a conversation (Conversation.conversationUserList).
 */
@Entity
public class ConversationUser {
    /**
     * The id is nullable so a new link can be inserted without one. The DAO then leaves the column
     * unbound and stores the id the database assigns back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private long conversationId;
    private long userId;

    public ConversationUser(Long id, long conversationId, long userId) {
        this.id = id;
        this.conversationId = conversationId;
        this.userId = userId;
    }

    public ConversationUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
