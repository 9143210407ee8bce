/*
 * Maps Message to the MESSAGE table for greenDAO's AbstractDao, in the same shape as GroupUserDao:
 * it creates and drops the schema, binds an entity's sixteen persisted fields into insert or
 * update statements, and rebuilds entities from cursor rows. Columns are addressed purely by
 * position, so the Properties ordinals, the CREATE TABLE order, the one-based bind indexes and the
 * cursor offsets must stay in step, and adding a field means changing all four. The text columns
 * may be NULL, every numeric column is NOT NULL, and the boolean isSelf is kept as an integer.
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
 * DAO for table "MESSAGE", in the form greenDAO's generator gives for Message.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 flagged as the primary key; queries built on this property use the _id column
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chatkey = new Property(1, long.class, "chatkey", false, "CHATKEY");
        public final static Property Chatmsgno = new Property(2, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property Clientkey = new Property(3, String.class, "clientkey", false, "CLIENTKEY");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Headurl = new Property(5, String.class, "headurl", false, "HEADURL");
        public final static Property Msgtime = new Property(6, long.class, "msgtime", false, "MSGTIME");
        public final static Property Snaptime = new Property(7, int.class, "snaptime", false, "SNAPTIME");
        public final static Property Msgtype = new Property(8, int.class, "msgtype", false, "MSGTYPE");
        public final static Property Uid = new Property(9, int.class, "uid", false, "UID");
        public final static Property Nickname = new Property(10, String.class, "nickname", false, "NICKNAME");
        public final static Property VipLevel = new Property(11, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property IsAdmin = new Property(12, int.class, "isAdmin", false, "IS_ADMIN");
        /**
         * Declared boolean, but the column is INTEGER; the DAO writes 1 or 0 and reads any nonzero
         * value as true.
         */
        public final static Property IsSelf = new Property(13, boolean.class, "isSelf", false, "IS_SELF");
        public final static Property IsRead = new Property(14, int.class, "isRead", false, "IS_READ");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has MESSAGE does
        // nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL matches the primitive Java fields, which can never hold null; only the String
        // fields clientkey, content, headurl and nickname map to nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHATKEY\" INTEGER NOT NULL," + // 1: chatkey
                "\"CHATMSGNO\" INTEGER NOT NULL," + // 2: chatmsgno
                "\"CLIENTKEY\" TEXT," + // 3: clientkey
                "\"CONTENT\" TEXT," + // 4: content
                "\"HEADURL\" TEXT," + // 5: headurl
                "\"MSGTIME\" INTEGER NOT NULL," + // 6: msgtime
                "\"SNAPTIME\" INTEGER NOT NULL," + // 7: snaptime
                "\"MSGTYPE\" INTEGER NOT NULL," + // 8: msgtype
                "\"UID\" INTEGER NOT NULL," + // 9: uid
                "\"NICKNAME\" TEXT," + // 10: nickname
                "\"VIP_LEVEL\" INTEGER NOT NULL," + // 11: vipLevel
                "\"IS_ADMIN\" INTEGER NOT NULL," + // 12: isAdmin
                "\"IS_SELF\" INTEGER NOT NULL," + // 13: isSelf
                "\"IS_READ\" INTEGER NOT NULL," + // 14: isRead
                "\"STATUS\" INTEGER NOT NULL);"); // 15: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing is required because null strings are skipped rather than bound; a reused
        // statement would otherwise carry the previous message's text into this one, while cleared
        // slots are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL so that AUTOINCREMENT picks the key; an id that is set,
            // as on update, is written as it is.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatkey());
        // Each bind index is the ordinal plus one; chatmsgno is Property 2, so it goes to slot 3.
        stmt.bindLong(3, entity.getChatmsgno());

        String clientkey = entity.getClientkey();
        if (clientkey != null) {
            stmt.bindString(4, clientkey);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(6, headurl);
        }
        stmt.bindLong(7, entity.getMsgtime());
        stmt.bindLong(8, entity.getSnaptime());
        stmt.bindLong(9, entity.getMsgtype());
        stmt.bindLong(10, entity.getUid());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
        stmt.bindLong(12, entity.getVipLevel());
        stmt.bindLong(13, entity.getIsAdmin());
        // SQLite has no boolean type, so isSelf is stored as 1 for true and 0 for false.
        stmt.bindLong(14, entity.getIsSelf() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsRead());
        stmt.bindLong(16, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Same bindings as the DatabaseStatement version above, for greenDAO paths that use the
        // Android SQLiteStatement directly; the two methods must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatkey());
        stmt.bindLong(3, entity.getChatmsgno());

        String clientkey = entity.getClientkey();
        if (clientkey != null) {
            stmt.bindString(4, clientkey);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(6, headurl);
        }
        stmt.bindLong(7, entity.getMsgtime());
        stmt.bindLong(8, entity.getSnaptime());
        stmt.bindLong(9, entity.getMsgtype());
        stmt.bindLong(10, entity.getUid());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
        stmt.bindLong(12, entity.getVipLevel());
        stmt.bindLong(13, entity.getIsAdmin());
        stmt.bindLong(14, entity.getIsSelf() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsRead());
        stmt.bindLong(16, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider row; the key is the first of
        // its sixteen.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull so that a NULL stays null, while numeric
        // columns are read directly because they are NOT NULL. For example, a row with a NULL
        // NICKNAME yields nickname null, not the field's default empty string.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // chatkey
            cursor.getInt(offset + 2), // chatmsgno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clientkey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headurl
            cursor.getLong(offset + 6), // msgtime
            cursor.getInt(offset + 7), // snaptime
            cursor.getInt(offset + 8), // msgtype
            cursor.getInt(offset + 9), // uid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickname
            cursor.getInt(offset + 11), // vipLevel
            cursor.getInt(offset + 12), // isAdmin
            cursor.getShort(offset + 13) != 0, // isSelf
            cursor.getInt(offset + 14), // isRead
            cursor.getInt(offset + 15) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one; it must read
        // every column at the same offsets as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatkey(cursor.getLong(offset + 1));
        entity.setChatmsgno(cursor.getInt(offset + 2));
        entity.setClientkey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgtime(cursor.getLong(offset + 6));
        entity.setSnaptime(cursor.getInt(offset + 7));
        entity.setMsgtype(cursor.getInt(offset + 8));
        entity.setUid(cursor.getInt(offset + 9));
        entity.setNickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVipLevel(cursor.getInt(offset + 11));
        entity.setIsAdmin(cursor.getInt(offset + 12));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsSelf(cursor.getShort(offset + 13) != 0);
        entity.setIsRead(cursor.getInt(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the row id SQLite returned into the entity so that later update or delete calls
        // find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
