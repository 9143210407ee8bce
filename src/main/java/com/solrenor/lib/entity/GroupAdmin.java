package com.solrenor.lib.entity;


import com.solrenor.lib.db.UserManager;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * An admin of a group (Group.groupAdmins) with its permission bits.
 */
@Entity
public class GroupAdmin {
    @Id(autoincrement = true)
    private Long id;
    private long groupId;
    private long userId;
    private int permission; // bit 0 confirm invite, 1 modify info, 2 modify notice, 3 add admin
    @Transient
    private User user;

    public GroupAdmin(Long id, long groupId, long userId, int permission) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.permission = permission;
    }

    public GroupAdmin() {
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

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /** The admin as a user, from the user cache or the database; null while unknown. */
    public User getUser() {
        if (user == null || user.getId() != userId) {
            user = UserManager.getInstance().getChatUser(userId);
        }
        return user;
    }

}
