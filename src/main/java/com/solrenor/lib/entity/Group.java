package com.solrenor.lib.entity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class Group
{
    @Id
    private long id;            //群组id
    private int chatmsgno = 1;        //群组聊天信息编号
    private int attrversion = 0;    //群属性版本
    private int grouphost = 100964;        // 群主id
    private String groupname = "";// 群名
    private String groupnotify = ""; // 群公告

    private int info_limits = 3;        // 查看群信息
    private int add_limits = 0;            // 加群限制
    private int look_limits = 3;        // 聊天信息可见性

    private int send_msg_limits = 0;        // 说话限制
    private int notifyversion = 0;        // 突发通知版本号
    private int forbidbegintm = 21;        // 夜间禁言开始小时
    private int forbidendtm = 8;        // 夜间禁言结束小时
    private int isforbid = 0;            // 是否开启夜间禁言
    private int memberCnt = 0;            // 群成员人数
    private int onlineCnt = 0;          // 群在线人数
    private String groupheadurl; // 群头像

    @Transient
    private List<String> headUrls = new ArrayList<>(); // 群成员头像组成的小头像列表

    @Transient
    private List<User> groupUsers = new ArrayList<>();  // 群成员信息列表
    @Transient
    private boolean selected = false;   // 是否选中

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 248593960)
    private transient GroupDao myDao;

    @Generated(hash = 678179274)
    private List<GroupAdmin> groupAdmins;

    public Group()
    {
    }

    @Generated(hash = 1510938398)
    public Group(long id, int chatmsgno, int attrversion, int grouphost, String groupname,
            String groupnotify, int info_limits, int add_limits, int look_limits,
            int send_msg_limits, int notifyversion, int forbidbegintm, int forbidendtm, int isforbid,
            int memberCnt, int onlineCnt, String groupheadurl) {
        this.id = id;
        this.chatmsgno = chatmsgno;
        this.attrversion = attrversion;
        this.grouphost = grouphost;
        this.groupname = groupname;
        this.groupnotify = groupnotify;
        this.info_limits = info_limits;
        this.add_limits = add_limits;
        this.look_limits = look_limits;
        this.send_msg_limits = send_msg_limits;
        this.notifyversion = notifyversion;
        this.forbidbegintm = forbidbegintm;
        this.forbidendtm = forbidendtm;
        this.isforbid = isforbid;
        this.memberCnt = memberCnt;
        this.onlineCnt = onlineCnt;
        this.groupheadurl = groupheadurl;
    }

    public int getChatmsgno()
    {
        return chatmsgno;
    }

    public void setChatmsgno(int chatmsgno)
    {
        this.chatmsgno = chatmsgno;
    }

    public int getAttrversion()
    {
        return attrversion;
    }

    public void setAttrversion(int attrversion)
    {
        this.attrversion = attrversion;
    }

    public int getGrouphost()
    {
        return grouphost;
    }

    public void setGrouphost(int grouphost)
    {
        this.grouphost = grouphost;
    }

    public String getGroupname()
    {
        return groupname;
    }

    public void setGroupname(String groupname)
    {
        this.groupname = groupname;
    }

    public String getGroupnotify()
    {
        return groupnotify;
    }

    public void setGroupnotify(String groupnotify)
    {
        this.groupnotify = groupnotify;
    }

    public int getInfo_limits()
    {
        return info_limits;
    }

    public void setInfo_limits(int info_limits)
    {
        this.info_limits = info_limits;
    }

    public int getAdd_limits()
    {
        return add_limits;
    }

    public void setAdd_limits(int add_limits)
    {
        this.add_limits = add_limits;
    }

    public int getLook_limits()
    {
        return look_limits;
    }

    public void setLook_limits(int look_limits)
    {
        this.look_limits = look_limits;
    }

    public int getSend_msg_limits()
    {
        return send_msg_limits;
    }

    public void setSend_msg_limits(int send_msg_limits)
    {
        this.send_msg_limits = send_msg_limits;
    }

    public int getNotifyversion()
    {
        return notifyversion;
    }

    public void setNotifyversion(int notifyversion)
    {
        this.notifyversion = notifyversion;
    }

    public int getForbidbegintm()
    {
        return forbidbegintm;
    }

    public void setForbidbegintm(int forbidbegintm)
    {
        this.forbidbegintm = forbidbegintm;
    }

    public int getForbidendtm()
    {
        return forbidendtm;
    }

    public void setForbidendtm(int forbidendtm)
    {
        this.forbidendtm = forbidendtm;
    }

    public int getIsforbid()
    {
        return isforbid;
    }

    public void setIsforbid(int isforbid)
    {
        this.isforbid = isforbid;
    }

    public int getMemberCnt()
    {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt)
    {
        this.memberCnt = memberCnt;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getGroupheadurl()
    {
        return groupheadurl;
    }

    public void setGroupheadurl(String groupheadurl)
    {
        this.groupheadurl = groupheadurl;
    }

    public List<String> getHeadUrls()
    {
        return headUrls;
    }

    public void addHeadUrl(String headUrl)
    {
        this.headUrls.add(headUrl);
    }

    public void clearHeadUrl()
    {
        this.headUrls.clear();
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setGroupAdmins(List<GroupAdmin> groupAdmins)
    {
        this.groupAdmins = groupAdmins;
    }

    public List<User> getGroupUsers()
    {
        return groupUsers;
    }

    public int getOnlineCnt()
    {
        return onlineCnt;
    }

    public void setOnlineCnt(int onlineCnt)
    {
        this.onlineCnt = onlineCnt;
    }

    public void setGroupUsers(List<User> groupUsers)
    {
        this.groupUsers.clear();
        this.groupUsers.addAll(groupUsers);
    }


    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Generated(hash = 1455966417)
    public List<GroupAdmin> getGroupAdmins() {
        if (groupAdmins == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupAdminDao targetDao = daoSession.getGroupAdminDao();
            List<GroupAdmin> groupAdminsNew = targetDao._queryGroup_GroupAdmins(id);
            synchronized (this) {
                if (groupAdmins == null) {
                    groupAdmins = groupAdminsNew;
                }
            }
        }
        return groupAdmins;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1610568733)
    public synchronized void resetGroupAdmins() {
        groupAdmins = null;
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

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1710722119)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupDao() : null;
    }

}
