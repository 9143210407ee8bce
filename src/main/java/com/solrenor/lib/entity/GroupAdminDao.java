/*
 * Maps GroupAdmin rows, each holding a group id, a user id and permission bits, to "GROUP_ADMIN",
 * and answers the admins-of-a-group query. It uses the same nullable-key scheme as the
 * conversation member table: an entity without an id leaves parameter 1 unbound, and
 * updateKeyAfterInsert writes back the key SQLite assigns. The permission value is stored as a
 * plain integer, so each bit survives unchanged. Column positions must match across Properties,
 * createTable, bindValues and readEntity. No session is kept or attached.
 */
package com.solrenor.lib.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "GROUP_ADMIN", in the form greenDAO's generator gives for GroupAdmin.
 */
public class GroupAdminDao extends AbstractDao<GroupAdmin, Long> {

    public static final String TABLENAME = "GROUP_ADMIN";

    /**
     * Properties of entity GroupAdmin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        /**
         * Permission is bound with bindLong and read back with getInt, so a mask round-trips as
         * stored. For example, 5 keeps bits 0 and 2.
         */
        public final static Property Permission = new Property(3, int.class, "permission", false, "PERMISSION");
    }

    public GroupAdminDao(DaoConfig config) {
        super(config);
    }

    public GroupAdminDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps deleted ids from being reused. The three data columns are NOT NULL,
        // so every row has a group, a user and a permission value.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ADMIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL," + // 1: groupId
                "\"USER_ID\" INTEGER NOT NULL," + // 2: userId
                "\"PERMISSION\" INTEGER NOT NULL);"); // 3: permission
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ADMIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupAdmin entity) {
        // Clearing first makes a null id bind as NULL rather than keep the previous entity's id,
        // so the insert receives a fresh key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getPermission());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupAdmin entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getPermission());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as null when the id column is NULL, matching the nullable Long id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupAdmin readEntity(Cursor cursor, int offset) {
        GroupAdmin entity = new GroupAdmin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2), // userId
            cursor.getInt(offset + 3) // permission
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupAdmin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setPermission(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupAdmin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupAdmin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupAdmin entity) {
        // This is false only for an admin whose id has never been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * A query template built on first use and shared by all threads. Its creation is guarded by
     * synchronized(this).
     */
    private Query<GroupAdmin> group_GroupAdminsQuery;

    /** Internal query to resolve the "groupAdmins" to-many relationship of Group. */
    public List<GroupAdmin> _queryGroup_GroupAdmins(long groupId) {
        // The template is built once, with eq(null) reserving parameter 0. It has no ORDER BY, so
        // the order of the returned admins is left to SQLite, unlike the member list in
        // ConversationUserDao.
        synchronized (this) {
            if (group_GroupAdminsQuery == null) {
                QueryBuilder<GroupAdmin> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupId.eq(null));
                group_GroupAdminsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance before parameter 0 is set to the real groupId, so
        // concurrent calls do not overwrite each other's parameter.
        Query<GroupAdmin> query = group_GroupAdminsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

}
