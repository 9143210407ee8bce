package com.solrenor.lib.db;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.entity.ConversationDao;
import com.solrenor.lib.entity.DaoMaster;
import com.solrenor.lib.entity.DaoSession;
import com.solrenor.lib.entity.GroupDao;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.UserDao;

import org.greenrobot.greendao.database.Database;

/**
 * The logged-in user's database: one file per uid, opened by init(uid).
 */
public class DaoManager {
    private static final DaoManager instance = new DaoManager();

    private Database database;
    private DaoSession daoSession;
    private long uid;

    public static DaoManager getInstance() {
        return instance;
    }

    /** Opens the database of this user, closing another user's; nothing happens when it is open. */
    public synchronized void init(long uid) {
        if (daoSession != null && this.uid == uid) {
            return;
        }
        if (database != null) {
            database.close();
        }
        database = new DaoMaster.DevOpenHelper(Utils.getApp(), "fim_" + uid + ".db").getWritableDb();
        daoSession = new DaoMaster(database).newSession();
        this.uid = uid;
    }

    /** The uid whose database is open, 0 before init. */
    public long getUid() {
        return uid;
    }

    /**
     * A live-app user not logged in to messaging has no database yet (a room's private page reads one):
     * an empty one of uid 0 serves until a log-in opens the user's own.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init(0);
        }
        return daoSession;
    }

    public UserDao getUserDao() {
        return getDaoSession().getUserDao();
    }

    public MessageDao getMessageDao() {
        return getDaoSession().getMessageDao();
    }

    public ConversationDao getConversationDao() {
        return getDaoSession().getConversationDao();
    }

    public GroupDao getGroupDao() {
        return getDaoSession().getGroupDao();
    }

    public GroupUserDao getGroupUserDao() {
        return getDaoSession().getGroupUserDao();
    }
}
