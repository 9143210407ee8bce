/*
 * Maps ConversationUser link rows, each pairing a conversation id with a user id, to
 * "CONVERSATION_USER", and answers the member-list query for one conversation. The id is nullable:
 * an entity without one leaves parameter 1 unbound, SQLite's AUTOINCREMENT picks the key, and
 * updateKeyAfterInsert writes it back. Column positions in Properties, createTable, bindValues and
 * readEntity must match. This DAO keeps no session and attaches none to its entities.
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
 * DAO for table "CONVERSATION_USER", in the form greenDAO's generator gives for ConversationUser.
 */
public class ConversationUserDao extends AbstractDao<ConversationUser, Long> {

    public static final String TABLENAME = "CONVERSATION_USER";

    /**
     * Properties of entity ConversationUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    }

    public ConversationUserDao(DaoConfig config) {
        super(config);
    }

    public ConversationUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses an id, even after deletes, so a removed link's
        // id is not given to a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" INTEGER NOT NULL," + // 1: conversationId
                "\"USER_ID\" INTEGER NOT NULL);"); // 2: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationUser entity) {
        // Clearing first means a null id is sent as NULL. The insert then gets a fresh key instead
        // of the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id column can be read as null here because the entity's id is a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConversationUser readEntity(Cursor cursor, int offset) {
        ConversationUser entity = new ConversationUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // conversationId
            cursor.getLong(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ConversationUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConversationUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationUser entity) {
        // This is false only for an entity whose id was never set, either by a caller or by
        // updateKeyAfterInsert.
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
    private Query<ConversationUser> conversation_ConversationUserListQuery;

    /** Internal query to resolve the "conversationUserList" to-many relationship of Conversation. */
    public List<ConversationUser> _queryConversation_ConversationUserList(long conversationId) {
        // The template is built once. eq(null) reserves parameter 0 as a placeholder, and orderRaw
        // sorts by user id descending: for example, users 3, 9 and 5 of conversation 7 come back
        // as 9, 5, 3.
        synchronized (this) {
            if (conversation_ConversationUserListQuery == null) {
                QueryBuilder<ConversationUser> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ConversationId.eq(null));
                queryBuilder.orderRaw("T.'USER_ID' DESC");
                conversation_ConversationUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting parameter 0 to the real
        // conversationId does not change a query running on another thread.
        Query<ConversationUser> query = conversation_ConversationUserListQuery.forCurrentThread();
        query.setParameter(0, conversationId);
        return query.list();
    }

}
