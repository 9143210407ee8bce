/*
 * Maps Conversation objects to rows of the "conversation" table and back, through the hooks
 * greenDAO's AbstractDao calls during insert, update, load and query. createTable and dropTable
 * manage the schema. bindValues writes an entity into a prepared statement by 1-based parameter
 * index, and readEntity reads a cursor row starting at a column offset. Each column is addressed
 * only by position, so the column order in Properties, createTable, bindValues and readEntity must
 * stay identical. The DaoSession kept here is handed to each entity that attachEntity receives, so
 * the entity can reach the other DAOs.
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
 * DAO for table "conversation", in the form greenDAO's generator gives for Conversation.
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * createTable and dropTable spell this name out in their own SQL rather than reading this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "conversation";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is the cursor column relative to the offset, and the ordinal plus one is the
         * bind index. For example, IsMute has ordinal 9, so it is read at offset+9 and bound at
         * index 10. Id is a primitive long mapped to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Chatmsgno = new Property(1, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property LastTime = new Property(2, long.class, "lastTime", false, "LAST_TIME");
        public final static Property LastMsgNo = new Property(3, int.class, "lastMsgNo", false, "LAST_MSG_NO");
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property IsGroup = new Property(5, boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property GroupName = new Property(6, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Opertime = new Property(7, long.class, "opertime", false, "OPERTIME");
        public final static Property IsChatTop = new Property(8, boolean.class, "isChatTop", false, "IS_CHAT_TOP");
        public final static Property IsMute = new Property(9, boolean.class, "isMute", false, "IS_MUTE");
        public final static Property IsSnap = new Property(10, boolean.class, "isSnap", false, "IS_SNAP");
        public final static Property MessageUserName = new Property(11, String.class, "messageUserName", false, "MESSAGE_USER_NAME");
        public final static Property ExtData = new Property(12, String.class, "extData", false, "EXT_DATA");
        public final static Property ConversationName = new Property(13, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property ConversionTime = new Property(14, String.class, "conversionTime", false, "CONVERSION_TIME");
    }

    /**
     * This stays null when the one-argument constructor is used, and attachEntity then hands null
     * to each entity.
     */
    private DaoSession daoSession;

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so a
        // second call is harmless. With false, SQLite rejects the statement for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid and
        // takes whatever id the entity carries. Booleans are stored as INTEGER 0 or 1, and only
        // the five TEXT columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"conversation\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHATMSGNO\" INTEGER NOT NULL," + // 1: chatmsgno
                "\"LAST_TIME\" INTEGER NOT NULL," + // 2: lastTime
                "\"LAST_MSG_NO\" INTEGER NOT NULL," + // 3: lastMsgNo
                "\"UNREAD_COUNT\" INTEGER NOT NULL," + // 4: unreadCount
                "\"IS_GROUP\" INTEGER NOT NULL," + // 5: isGroup
                "\"GROUP_NAME\" TEXT," + // 6: groupName
                "\"OPERTIME\" INTEGER NOT NULL," + // 7: opertime
                "\"IS_CHAT_TOP\" INTEGER NOT NULL," + // 8: isChatTop
                "\"IS_MUTE\" INTEGER NOT NULL," + // 9: isMute
                "\"IS_SNAP\" INTEGER NOT NULL," + // 10: isSnap
                "\"MESSAGE_USER_NAME\" TEXT," + // 11: messageUserName
                "\"EXT_DATA\" TEXT," + // 12: extData
                "\"CONVERSATION_NAME\" TEXT," + // 13: conversationName
                "\"CONVERSION_TIME\" TEXT);"); // 14: conversionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Quoting the name matches the CREATE statement. With ifExists false, dropping a missing
        // table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"conversation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Null strings are skipped rather than bound, so the bindings are cleared first. Without
        // this, a statement reused for the next entity would keep the previous entity's text in
        // that slot instead of NULL.
        stmt.clearBindings();
        // The id is a primitive, so it is always bound. An insert stores exactly this value as the
        // row id, so two conversations carrying the same id collide on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getLastTime());
        stmt.bindLong(4, entity.getLastMsgNo());
        stmt.bindLong(5, entity.getUnreadCount());
        // true becomes 1 and false becomes 0, which readEntity turns back with getShort != 0. The
        // three flags below use the same encoding.
        stmt.bindLong(6, entity.getIsGroup() ? 1L: 0L);

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }
        stmt.bindLong(8, entity.getOpertime());
        stmt.bindLong(9, entity.getIsChatTop() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsMute() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSnap() ? 1L: 0L);

        String messageUserName = entity.getMessageUserName();
        if (messageUserName != null) {
            stmt.bindString(12, messageUserName);
        }

        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(13, extData);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(14, conversationName);
        }

        String conversionTime = entity.getConversionTime();
        if (conversionTime != null) {
            stmt.bindString(15, conversionTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Same steps as the DatabaseStatement overload, for Android's SQLiteStatement. A column
        // change must be made in both overloads, line for line.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getLastTime());
        stmt.bindLong(4, entity.getLastMsgNo());
        stmt.bindLong(5, entity.getUnreadCount());
        stmt.bindLong(6, entity.getIsGroup() ? 1L: 0L);

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }
        stmt.bindLong(8, entity.getOpertime());
        stmt.bindLong(9, entity.getIsChatTop() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsMute() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSnap() ? 1L: 0L);

        String messageUserName = entity.getMessageUserName();
        if (messageUserName != null) {
            stmt.bindString(12, messageUserName);
        }

        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(13, extData);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(14, conversationName);
        }

        String conversionTime = entity.getConversionTime();
        if (conversionTime != null) {
            stmt.bindString(15, conversionTime);
        }
    }

    @Override
    protected final void attachEntity(Conversation entity) {
        // The session is passed on so the entity's relation lookups, such as its member list
        // served by ConversationUserDao, can reach other DAOs. When daoSession is null, the entity
        // receives null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, because "_id" is NOT NULL and maps to a primitive long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+14, so it works when this
        // entity's columns do not start at column 0. Each text column is tested with isNull first,
        // so SQL NULL becomes Java null.
        Conversation entity = new Conversation( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatmsgno
            cursor.getLong(offset + 2), // lastTime
            cursor.getInt(offset + 3), // lastMsgNo
            cursor.getInt(offset + 4), // unreadCount
            cursor.getShort(offset + 5) != 0, // isGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupName
            cursor.getLong(offset + 7), // opertime
            cursor.getShort(offset + 8) != 0, // isChatTop
            cursor.getShort(offset + 9) != 0, // isMute
            cursor.getShort(offset + 10) != 0, // isSnap
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // messageUserName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extData
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // conversationName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // conversionTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing instance using the same positions as the constructor form above. The
        // two methods must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChatmsgno(cursor.getInt(offset + 1));
        entity.setLastTime(cursor.getLong(offset + 2));
        entity.setLastMsgNo(cursor.getInt(offset + 3));
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setIsGroup(cursor.getShort(offset + 5) != 0);
        entity.setGroupName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpertime(cursor.getLong(offset + 7));
        entity.setIsChatTop(cursor.getShort(offset + 8) != 0);
        entity.setIsMute(cursor.getShort(offset + 9) != 0);
        entity.setIsSnap(cursor.getShort(offset + 10) != 0);
        entity.setMessageUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConversationName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setConversionTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Because "_id" aliases the rowid, the rowId of an insert equals the id bound at index 1.
        // Writing it back keeps the entity and the row in step either way.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // The key is a primitive long with no unset state to detect, so this method throws for
        // every entity, including one never inserted.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the fields of a loaded entity back with an
        // update.
        return true;
    }

}
