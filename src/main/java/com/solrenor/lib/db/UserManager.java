/*
 * Keeps in-memory user state: aliases by user id, a blacklist with at most one user per id,
 * pending friend applications, and an LRU cache of User entities in front of the UserDao table.
 * addOrUpdateUser writes users to both the cache and the database, and getChatUser reads the cache
 * first, then the database, then fills the cache. Aliases, the blacklist and applications are kept
 * only in this object's fields.
 */
package com.solrenor.lib.db;

import androidx.collection.LruCache;

import com.solrenor.lib.entity.FriendApply;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.entity.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager {
    private final static UserManager userManager = new UserManager();


    public static UserManager getInstance() {
        return userManager;
    }


    private final List<FriendApply> applyFriendList = new ArrayList<>();
    private final List<User> blackUserList = new ArrayList<>();
    private final HashMap<Integer, String> aliasList = new HashMap<>();
    /**
     * Holds up to 100 users, since LruCache counts each entry as one by default; the least
     * recently used entry is dropped first, after which getChatUser loads it from the database
     * again.
     */
    private final LruCache<Long, User> userCache = new LruCache<>(100);

    public void addAlias(int userId, String value) {
        aliasList.put(userId, value);
    }

    public String getAlias(int userId) {
        return aliasList.get(userId);
    }

    /**
     * Skips any user whose id is already listed, including one added earlier from the same list,
     * so every id appears once; a null list throws NullPointerException.
     */
    public void addBlackUser(List<User> users) {
        for (User u : users) {
            boolean isIn = false;
            for (User user : blackUserList) {
                if (u.getId() == user.getId()) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                blackUserList.add(u);
            }
        }
    }

    public void addBlackUser(User user) {
        boolean isIn = false;

        for (User u : blackUserList) {
            if (u.getId() == user.getId()) {
                isIn = true;
                break;
            }
        }
        if (!isIn) {
            blackUserList.add(user);
        }
    }

    public boolean isBlackUser(int userId) {
        for (int i = 0; i < blackUserList.size(); i++) {
            User user = blackUserList.get(i);
            if (user.getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first entry with this id, which is enough because the add methods never
     * store a duplicate id; an unknown id is ignored.
     */
    public void removeBlackUser(int userId) {
        for (int i = 0; i < blackUserList.size(); i++) {
            User user = blackUserList.get(i);
            if (user.getId() == userId) {
                blackUserList.remove(i);
                return;
            }
        }
    }

    public void addApplyFriend(FriendApply friendApply) {
        applyFriendList.add(friendApply);
    }

    public void clearApplyFriends() {
        applyFriendList.clear();
    }

    /**
     * Returns the internal list itself, so callers that add to or clear it change this manager's
     * state.
     */
    public List<FriendApply> getApplyFriendList() {
        return applyFriendList;
    }

    public void addOrUpdateUser(User user) {
        if (user != null) {
            userCache.put(user.getId(), user);
            DaoManager.getInstance().getUserDao().insertOrReplaceInTx(user);
        }
    }

    public void addOrUpdateUser(List<User> user) {
        if (user != null && user.size() > 0) {
            for (User item : user) {
                userCache.put(item.getId(), item);
            }
            DaoManager.getInstance().getUserDao().insertOrReplaceInTx(user);
        }
    }

    public synchronized User getChatUser(long userId) {
        User user = userCache.get(userId);
        if (user != null) {
            return user;
        }
        user = DaoManager.getInstance().getUserDao().load(userId);
        // 放入缓存，以便下次直接取
        if (user != null && userId > 0) {
            userCache.put(userId, user);
        }
        return user;
    }

    public List<String> getUserHeadUrls(List<Integer> userIds) {
        // Results follow database order, not the order of userIds, and ids with no row give no
        // URL, so the list can be shorter than the input.
        List<User> us = DaoManager.getInstance().getUserDao().queryBuilder().where(UserDao.Properties.Id.in(userIds)).build().list();
        List<String> urls = new ArrayList<>();
        for (User u : us) {
            urls.add(u.getHeadUrl());
        }
        return urls;
    }
}
