/*
 * Plain greenDAO entity that links one group to one user, together with the nickname the user
 * carries in that group; GroupUserDao writes it column by column and rebuilds it through the full
 * constructor and the setters.
 */
package com.solrenor.lib.entity;


import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Membership of a user in a group, with the name the member shows there.
 */
@Entity
public class GroupUser {
    /**
     * Null until the first insert, when GroupUserDao.updateKeyAfterInsert stores the SQLite row id
     * here.
     */
    @Id(autoincrement = true)
    private Long id;
    private long groupId;
    private long userId;
    private String groupNickName; // the member's own name in this group

    /**
     * Argument order matches the column order that GroupUserDao.readEntity passes from the cursor.
     */
    public GroupUser(Long id, long groupId, long userId, String groupNickName) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.groupNickName = groupNickName;
    }

    public GroupUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }
}
