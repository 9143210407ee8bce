package com.solrenor.lib.db;

import com.solrenor.lib.entity.DaoSession;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupAdmin;
import com.solrenor.lib.entity.GroupAdminDao;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored groups with their admins and members.
 */
public class GroupMananger {
    private static final GroupMananger instance = new GroupMananger();

    public static GroupMananger getInstance() {
        return instance;
    }

    private DaoSession session() {
        return DaoManager.getInstance().getDaoSession();
    }

    /** Null when the group is not stored. */
    public Group getGroup(long groupId) {
        return session().getGroupDao().load(groupId);
    }

    public List<Group> getGroupList() {
        return session().getGroupDao().loadAll();
    }

    /** Stores the group as the server describes it. */
    public void saveGroup(Group group) {
        session().getGroupDao().insertOrReplace(group);
    }

    /** Deletes the group with its admins and members. */
    public void removeGroup(long groupId) {
        session().getGroupDao().deleteByKey(groupId);
        session().getGroupAdminDao().queryBuilder().where(GroupAdminDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session().getGroupUserDao().queryBuilder().where(GroupUserDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session().clear();
    }

    /** Records an admin, replacing the earlier record of that user in that group. */
    public void addGroupAdmin(GroupAdmin admin) {
        GroupAdmin stored = session().getGroupAdminDao().queryBuilder().where(
                GroupAdminDao.Properties.GroupId.eq(admin.getGroupId()),
                GroupAdminDao.Properties.UserId.eq(admin.getUserId())).limit(1).unique();
        if (stored != null) {
            admin.setId(stored.getId());
        }
        session().getGroupAdminDao().insertOrReplace(admin);
        Group group = session().getGroupDao().load(admin.getGroupId());
        if (group != null) {
            group.resetGroupAdmins();
        }
    }

    /** Replaces the group's admin records by these. */
    public void setGroupAdmins(long groupId, List<GroupAdmin> admins) {
        session().getGroupAdminDao().queryBuilder().where(GroupAdminDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session().getGroupAdminDao().detachAll();
        for (GroupAdmin admin : admins) {
            admin.setId(null);
            addGroupAdmin(admin);
        }
    }

    /** Adds a member, or renames one: name is the member's own name in the group, may be null. */
    public void addGroupUser(long groupId, long userId, String name) {
        GroupUser member = member(groupId, userId);
        if (member == null) {
            member = new GroupUser(null, groupId, userId, name);
        } else if (name != null) {
            member.setGroupNickName(name);
        }
        session().getGroupUserDao().insertOrReplace(member);
    }

    public void removeGroupUser(long groupId, long userId) {
        GroupUser member = member(groupId, userId);
        if (member != null) {
            session().getGroupUserDao().delete(member);
        }
    }

    public boolean isGroupUser(long groupId, long userId) {
        return member(groupId, userId) != null;
    }

    public long getGroupUserCount(long groupId) {
        return members(groupId).count();
    }

    /** The members as users, in the order they were added; members not stored as users are left out. */
    public List<User> getGroupUser(long groupId) {
        return users(members(groupId).list());
    }

    public List<User> getGroupUser(long groupId, int offset, int limit) {
        return users(members(groupId).offset(offset).limit(limit).list());
    }

    /** The member's own name in the group, or null. */
    public String getGroupShowName(long groupId, int uid) {
        GroupUser member = member(groupId, uid);
        return member == null ? null : member.getGroupNickName();
    }

    private org.greenrobot.greendao.query.QueryBuilder<GroupUser> members(long groupId) {
        return session().getGroupUserDao().queryBuilder().where(GroupUserDao.Properties.GroupId.eq(groupId))
                .orderAsc(GroupUserDao.Properties.Id);
    }

    private GroupUser member(long groupId, long userId) {
        return session().getGroupUserDao().queryBuilder().where(GroupUserDao.Properties.GroupId.eq(groupId),
                GroupUserDao.Properties.UserId.eq(userId)).limit(1).unique();
    }

    private List<User> users(List<GroupUser> members) {
        List<User> users = new ArrayList<>();
        for (GroupUser member : members) {
            User user = UserManager.getInstance().getChatUser(member.getUserId());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }
}
