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

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public MessageDao getMessageDao() {
        return daoSession.getMessageDao();
    }

    public ConversationDao getConversationDao() {
        return daoSession.getConversationDao();
    }

    public GroupDao getGroupDao() {
        return daoSession.getGroupDao();
    }

    public GroupUserDao getGroupUserDao() {
        return daoSession.getGroupUserDao();
    }
}
