/*
 * Maps GroupUser to the GROUP_USER table for greenDAO's AbstractDao. createTable and dropTable
 * manage the schema, the two bindValues methods fill insert and update statements from an entity,
 * and readKey and readEntity turn a cursor row back into one. Every layer addresses columns only
 * by position, so the Properties ordinals, the CREATE TABLE order, the bind indexes and the cursor
 * offsets must stay in step. The id is the key: it is null before insert and is then filled from
 * the new row id.
 */
package com.solrenor.lib.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "GROUP_USER", in the form greenDAO's generator gives for GroupUser.
 */
public class GroupUserDao extends AbstractDao<GroupUser, Long> {

    public static final String TABLENAME = "GROUP_USER";

    /**
     * Properties of entity GroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes this the key column, stored under the name
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property GroupNickName = new Property(3, String.class, "groupNickName", false, "GROUP_NICK_NAME");
    }

    public GroupUserDao(DaoConfig config) {
        super(config);
    }

    public GroupUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GROUP_USER", so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL," + // 1: groupId
                "\"USER_ID\" INTEGER NOT NULL," + // 2: userId
                "\"GROUP_NICK_NAME\" TEXT);"); // 3: groupNickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupUser entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it, a
        // reused statement would keep the previous entity's id or nickname, while a cleared slot
        // is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, one above the Property ordinals: id goes to 1, groupId
            // to 2, userId to 3 and the nickname to 4. A null id leaves slot 1 NULL so that
            // AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(4, groupNickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());

        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(4, groupNickName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the entity can be read
        // from the middle of a wider row; the key is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupUser readEntity(Cursor cursor, int offset) {
        GroupUser entity = new GroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // groupNickName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setGroupNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupUser entity, long rowId) {
        // Runs after an insert so the entity carries the row id SQLite assigned, e.g. 42, and
        // later updates or deletes address that same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
