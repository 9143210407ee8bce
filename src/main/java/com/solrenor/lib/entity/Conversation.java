package com.solrenor.lib.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 消息会话
 */
@Entity(nameInDb = "conversation")
public class Conversation {
    /*会话ID*/
    @Id(autoincrement = false)
    private long id;
    private int chatmsgno;//会话的最新编号

    @Transient
    private boolean selected;

    @Transient
    private int msgReadType;

    @Transient
    private boolean isAnchor;

    @Transient
    private List<String> iconUrls;
    /*最后一次消息发(收)送时间*/
    private long lastTime;

    private int lastMsgNo; //最后一条信息的id

    private int unreadCount;

    /*是否群*/
    private boolean isGroup;

    /*如果是群组 显示群名称*/
    private String groupName;

    /* 获取操作时间 */
    private long opertime;
    /* 是否置顶 */
    private boolean isChatTop;

    /* 是否免打扰 */
    private boolean isMute;
    /* 是否阅后即焚 */
    private boolean isSnap;

    /*控制只有自己才显示消息名称*/
    private String messageUserName;

    /*备注信息*/
    private String extData;

    private String conversationName;

    private String conversionTime;
    /*置顶时间*/
    @Transient
    private long topSortTime;
    /*@消息事件没读完的最新msgId*/
    @Transient
    private int atChatMsgNo;

    @ToMany(joinProperties = {
            @JoinProperty(name = "id", referencedName = "conversationId")
    })
    @OrderBy("UserId DESC")
    private List<ConversationUser> conversationUserList;

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 2144980131)
    private transient ConversationDao myDao;

    @Generated(hash = 2137277759)
    public Conversation(long id, int chatmsgno, long lastTime, int lastMsgNo,
                        int unreadCount, boolean isGroup, String groupName, long opertime,
                        boolean isChatTop, boolean isMute, boolean isSnap, String messageUserName,
                        String extData, String conversationName, String conversionTime) {
        this.id = id;
        this.chatmsgno = chatmsgno;
        this.lastTime = lastTime;
        this.lastMsgNo = lastMsgNo;
        this.unreadCount = unreadCount;
        this.isGroup = isGroup;
        this.groupName = groupName;
        this.opertime = opertime;
        this.isChatTop = isChatTop;
        this.isMute = isMute;
        this.isSnap = isSnap;
        this.messageUserName = messageUserName;
        this.extData = extData;
        this.conversationName = conversationName;
        this.conversionTime = conversionTime;
    }

    @Generated(hash = 2059710680)
    public Conversation() {
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getChatmsgno() {
        return this.chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLastMsgNo() {
        return this.lastMsgNo;
    }

    public void setLastMsgNo(int lastMsgNo) {
        this.lastMsgNo = lastMsgNo;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getIsGroup() {
        return this.isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getOpertime() {
        return this.opertime;
    }

    public void setOpertime(long opertime) {
        this.opertime = opertime;
    }

    public boolean getIsChatTop() {
        return this.isChatTop;
    }

    public void setIsChatTop(boolean isChatTop) {
        this.isChatTop = isChatTop;
    }

    public String getMessageUserName() {
        return this.messageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        this.messageUserName = messageUserName;
    }

    public String getExtData() {
        return this.extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public void setIconUrls(List<String> iconUrls) {
        this.iconUrls = iconUrls;
    }

    public String getConversionTime() {
        return conversionTime;
    }

    public void setConversionTime(String conversionTime) {
        this.conversionTime = conversionTime;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isSnap() {
        return isSnap;
    }

    public void setSnap(boolean snap) {
        isSnap = snap;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public long getTopSortTime() {
        return this.topSortTime;
    }

    public void setTopSortTime(long topSortTime) {
        this.topSortTime = topSortTime;
    }

    public int getAtChatMsgNo() {
        return this.atChatMsgNo;
    }

    public void setAtChatMsgNo(int atChatMsgNo) {
        this.atChatMsgNo = atChatMsgNo;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 2083166990)
    public List<ConversationUser> getConversationUserList() {
        if (conversationUserList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConversationUserDao targetDao = daoSession.getConversationUserDao();
            List<ConversationUser> conversationUserListNew = targetDao
                    ._queryConversation_ConversationUserList(id);
            synchronized (this) {
                if (conversationUserList == null) {
                    conversationUserList = conversationUserListNew;
                }
            }
        }
        return conversationUserList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 758723214)
    public synchronized void resetConversationUserList() {
        conversationUserList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public boolean getIsMute() {
        return this.isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean getIsSnap() {
        return this.isSnap;
    }

    public void setIsSnap(boolean isSnap) {
        this.isSnap = isSnap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMsgReadType() {
        return msgReadType;
    }

    public void setMsgReadType(int msgReadType) {
        this.msgReadType = msgReadType;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 130361280)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
    }
}
