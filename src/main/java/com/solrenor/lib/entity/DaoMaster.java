/*
 * Defines the greenDAO schema at version 22: it registers seven DAO classes, creates or drops
 * their tables, and builds DaoSessions from the registered configs. The path is an open helper
 * opening the database, then a DaoMaster over it, then newSession. OpenHelper creates every table
 * when the database is first created. DevOpenHelper, on any version change, drops every table and
 * recreates it, so stored rows are lost.
 */
package com.solrenor.lib.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 22): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the superclass and to both helper constructors; raising it makes the open helper
     * call onUpgrade on an existing database whose stored version is lower.
     */
    public static final int SCHEMA_VERSION = 22;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes creation fail, so onCreate
        // passes false only for a new database.
        ConversationDao.createTable(db, ifNotExists);
        ConversationUserDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupAdminDao.createTable(db, ifNotExists);
        GroupUserDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConversationDao.dropTable(db, ifExists);
        ConversationUserDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupAdminDao.dropTable(db, ifExists);
        GroupUserDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which runs onCreate or onUpgrade before the
        // session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class adds its config to daoConfigMap, which newSession hands to DaoSession;
     * a DAO not registered here has no config, and DaoSession's lookup of it would fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(ConversationUserDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupAdminDao.class);
        registerDaoClass(GroupUserDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(UserDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope makes loads of the same key through one session return the same entity
        // instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Base class for OpenHelper implementations that create a database schema.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates tables that are already missing, and onCreate then rebuilds
            // the current schema with empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
