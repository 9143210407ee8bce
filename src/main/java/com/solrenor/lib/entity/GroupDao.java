/*
 * Maps Group objects to rows of the "GROUP" table and back, through the hooks AbstractDao calls
 * during insert, update, load and query. It follows the same scheme as the conversation DAO: the
 * primitive long id is supplied by the entity and aliases SQLite's rowid. The session is handed to
 * each attached entity so that its groupAdmins relation can be resolved through GroupAdminDao. The
 * 17 columns are 14 NOT NULL integers and 3 nullable text columns. Their positions in Properties,
 * createTable, bindValues and readEntity must stay identical.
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
 * DAO for table "GROUP", in the form greenDAO's generator gives for Group.
 */
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, which is why createTable and dropTable quote this name. Any raw SQL
     * built with this constant must quote it too.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal is the cursor column relative to the offset, and the ordinal plus one is the
         * bind index. For example, Groupheadurl has ordinal 16, so it is read at offset+16 and
         * bound at index 17.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Chatmsgno = new Property(1, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property Attrversion = new Property(2, int.class, "attrversion", false, "ATTRVERSION");
        public final static Property Grouphost = new Property(3, int.class, "grouphost", false, "GROUPHOST");
        public final static Property Groupname = new Property(4, String.class, "groupname", false, "GROUPNAME");
        public final static Property Groupnotify = new Property(5, String.class, "groupnotify", false, "GROUPNOTIFY");
        public final static Property Info_limits = new Property(6, int.class, "info_limits", false, "INFO_LIMITS");
        public final static Property Add_limits = new Property(7, int.class, "add_limits", false, "ADD_LIMITS");
        public final static Property Look_limits = new Property(8, int.class, "look_limits", false, "LOOK_LIMITS");
        public final static Property Send_msg_limits = new Property(9, int.class, "send_msg_limits", false, "SEND_MSG_LIMITS");
        public final static Property Notifyversion = new Property(10, int.class, "notifyversion", false, "NOTIFYVERSION");
        public final static Property Forbidbegintm = new Property(11, int.class, "forbidbegintm", false, "FORBIDBEGINTM");
        public final static Property Forbidendtm = new Property(12, int.class, "forbidendtm", false, "FORBIDENDTM");
        public final static Property Isforbid = new Property(13, int.class, "isforbid", false, "ISFORBID");
        public final static Property MemberCnt = new Property(14, int.class, "memberCnt", false, "MEMBER_CNT");
        public final static Property OnlineCnt = new Property(15, int.class, "onlineCnt", false, "ONLINE_CNT");
        public final static Property Groupheadurl = new Property(16, String.class, "groupheadurl", false, "GROUPHEADURL");
    }

    /**
     * This stays null when the one-argument constructor is used, and attachEntity then hands null
     * to each group.
     */
    private DaoSession daoSession;

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table. With false,
        // SQLite rejects it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quotes around "GROUP" are required because the name is a keyword. "_id" has no
        // AUTOINCREMENT, so it takes the id each group carries. Only groupname, groupnotify and
        // groupheadurl may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHATMSGNO\" INTEGER NOT NULL," + // 1: chatmsgno
                "\"ATTRVERSION\" INTEGER NOT NULL," + // 2: attrversion
                "\"GROUPHOST\" INTEGER NOT NULL," + // 3: grouphost
                "\"GROUPNAME\" TEXT," + // 4: groupname
                "\"GROUPNOTIFY\" TEXT," + // 5: groupnotify
                "\"INFO_LIMITS\" INTEGER NOT NULL," + // 6: info_limits
                "\"ADD_LIMITS\" INTEGER NOT NULL," + // 7: add_limits
                "\"LOOK_LIMITS\" INTEGER NOT NULL," + // 8: look_limits
                "\"SEND_MSG_LIMITS\" INTEGER NOT NULL," + // 9: send_msg_limits
                "\"NOTIFYVERSION\" INTEGER NOT NULL," + // 10: notifyversion
                "\"FORBIDBEGINTM\" INTEGER NOT NULL," + // 11: forbidbegintm
                "\"FORBIDENDTM\" INTEGER NOT NULL," + // 12: forbidendtm
                "\"ISFORBID\" INTEGER NOT NULL," + // 13: isforbid
                "\"MEMBER_CNT\" INTEGER NOT NULL," + // 14: memberCnt
                "\"ONLINE_CNT\" INTEGER NOT NULL," + // 15: onlineCnt
                "\"GROUPHEADURL\" TEXT);"); // 16: groupheadurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The name is quoted here as well, since an unquoted GROUP would not parse as a table
        // name.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // Null text fields are skipped rather than bound, so clearing first makes them NULL
        // instead of leaving the previous group's values in a reused statement.
        stmt.clearBindings();
        // The id is always bound, since it is a primitive. An insert stores this exact value as
        // the row id, so two groups with the same id collide on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getAttrversion());
        stmt.bindLong(4, entity.getGrouphost());

        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }

        String groupnotify = entity.getGroupnotify();
        if (groupnotify != null) {
            stmt.bindString(6, groupnotify);
        }
        // Each int field is widened to long for binding and narrowed back with getInt on reading,
        // so any int value, negative ones included, round-trips unchanged.
        stmt.bindLong(7, entity.getInfo_limits());
        stmt.bindLong(8, entity.getAdd_limits());
        stmt.bindLong(9, entity.getLook_limits());
        stmt.bindLong(10, entity.getSend_msg_limits());
        stmt.bindLong(11, entity.getNotifyversion());
        stmt.bindLong(12, entity.getForbidbegintm());
        stmt.bindLong(13, entity.getForbidendtm());
        stmt.bindLong(14, entity.getIsforbid());
        stmt.bindLong(15, entity.getMemberCnt());
        stmt.bindLong(16, entity.getOnlineCnt());

        String groupheadurl = entity.getGroupheadurl();
        if (groupheadurl != null) {
            stmt.bindString(17, groupheadurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        // Same steps as the DatabaseStatement overload, for Android's SQLiteStatement. Both
        // overloads must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getAttrversion());
        stmt.bindLong(4, entity.getGrouphost());

        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }

        String groupnotify = entity.getGroupnotify();
        if (groupnotify != null) {
            stmt.bindString(6, groupnotify);
        }
        stmt.bindLong(7, entity.getInfo_limits());
        stmt.bindLong(8, entity.getAdd_limits());
        stmt.bindLong(9, entity.getLook_limits());
        stmt.bindLong(10, entity.getSend_msg_limits());
        stmt.bindLong(11, entity.getNotifyversion());
        stmt.bindLong(12, entity.getForbidbegintm());
        stmt.bindLong(13, entity.getForbidendtm());
        stmt.bindLong(14, entity.getIsforbid());
        stmt.bindLong(15, entity.getMemberCnt());
        stmt.bindLong(16, entity.getOnlineCnt());

        String groupheadurl = entity.getGroupheadurl();
        if (groupheadurl != null) {
            stmt.bindString(17, groupheadurl);
        }
    }

    @Override
    protected final void attachEntity(Group entity) {
        // The group receives the session so that resolving its admins can reach GroupAdminDao.
        // When daoSession is null, the group receives null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, because "_id" is NOT NULL and maps to a primitive long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Builds a new group from columns offset through offset+16, so it works when this entity's
        // columns do not start at column 0. Only the three text columns are tested for NULL; the
        // integer columns are NOT NULL.
        Group entity = new Group( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatmsgno
            cursor.getInt(offset + 2), // attrversion
            cursor.getInt(offset + 3), // grouphost
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupnotify
            cursor.getInt(offset + 6), // info_limits
            cursor.getInt(offset + 7), // add_limits
            cursor.getInt(offset + 8), // look_limits
            cursor.getInt(offset + 9), // send_msg_limits
            cursor.getInt(offset + 10), // notifyversion
            cursor.getInt(offset + 11), // forbidbegintm
            cursor.getInt(offset + 12), // forbidendtm
            cursor.getInt(offset + 13), // isforbid
            cursor.getInt(offset + 14), // memberCnt
            cursor.getInt(offset + 15), // onlineCnt
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // groupheadurl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Refills an existing group with the same positions as the constructor form above. The two
        // methods must be kept in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChatmsgno(cursor.getInt(offset + 1));
        entity.setAttrversion(cursor.getInt(offset + 2));
        entity.setGrouphost(cursor.getInt(offset + 3));
        entity.setGroupname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupnotify(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfo_limits(cursor.getInt(offset + 6));
        entity.setAdd_limits(cursor.getInt(offset + 7));
        entity.setLook_limits(cursor.getInt(offset + 8));
        entity.setSend_msg_limits(cursor.getInt(offset + 9));
        entity.setNotifyversion(cursor.getInt(offset + 10));
        entity.setForbidbegintm(cursor.getInt(offset + 11));
        entity.setForbidendtm(cursor.getInt(offset + 12));
        entity.setIsforbid(cursor.getInt(offset + 13));
        entity.setMemberCnt(cursor.getInt(offset + 14));
        entity.setOnlineCnt(cursor.getInt(offset + 15));
        entity.setGroupheadurl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // Because "_id" aliases the rowid, rowId equals the id bound at index 1, so writing it
        // back leaves the group consistent with its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Group entity) {
        // A null group yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // With a primitive key there is no unset state, so this method throws for every group.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows a loaded group's fields to be written back with an update.
        return true;
    }

}
