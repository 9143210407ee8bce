/*
 * Moves User objects to and from the SQLite table USER for greenDAO. createTable builds the
 * columns in the order of the Properties ordinals. The bindValues pair writes an entity into a
 * statement at bind index ordinal plus one, and the readEntity pair reads a cursor row back with
 * the ordinals as offsets from where the row's columns begin. Properties, createTable and both
 * method pairs must list the sixteen columns in the same order; moving a column in only one of
 * them shifts every later value into the wrong field.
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
 * DAO for table "USER", in the form greenDAO's generator gives for User.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * createTable and dropTable spell the name out in their SQL instead of using this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; the ordinal is the cursor offset in readEntity and one less than
         * the bind index in bindValues. Only Id is the key, and its column is _id rather than an
         * upper-cased field name.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadUrl = new Property(2, String.class, "headUrl", false, "HEAD_URL");
        /**
         * int fields map to NOT NULL INTEGER columns, so a row never holds NULL for them and
         * readEntity reads them without an isNull check.
         */
        public final static Property Fid = new Property(3, int.class, "fid", false, "FID");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Lastlogouttime = new Property(5, int.class, "lastlogouttime", false, "LASTLOGOUTTIME");
        public final static Property Sign = new Property(6, String.class, "sign", false, "SIGN");
        public final static Property Region = new Property(7, String.class, "region", false, "REGION");
        public final static Property VipLevel = new Property(8, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property UserType = new Property(9, int.class, "userType", false, "USER_TYPE");
        public final static Property Qrcode = new Property(10, String.class, "qrcode", false, "QRCODE");
        public final static Property Privacy = new Property(11, int.class, "privacy", false, "PRIVACY");
        public final static Property FirstName = new Property(12, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(13, String.class, "lastName", false, "LAST_NAME");
        public final static Property Pinyin = new Property(14, String.class, "pinyin", false, "PINYIN");
        public final static Property FirstLetter = new Property(15, String.class, "firstLetter", false, "FIRST_LETTER");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER", so
        // calling it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid itself; the TEXT columns
        // allow NULL to match the null checks in bindValues, and every int column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"HEAD_URL\" TEXT," + // 2: headUrl
                "\"FID\" INTEGER NOT NULL," + // 3: fid
                "\"PHONE\" TEXT," + // 4: phone
                "\"LASTLOGOUTTIME\" INTEGER NOT NULL," + // 5: lastlogouttime
                "\"SIGN\" TEXT," + // 6: sign
                "\"REGION\" TEXT," + // 7: region
                "\"VIP_LEVEL\" INTEGER NOT NULL," + // 8: vipLevel
                "\"USER_TYPE\" INTEGER NOT NULL," + // 9: userType
                "\"QRCODE\" TEXT," + // 10: qrcode
                "\"PRIVACY\" INTEGER NOT NULL," + // 11: privacy
                "\"FIRST_NAME\" TEXT," + // 12: firstName
                "\"LAST_NAME\" TEXT," + // 13: lastName
                "\"PINYIN\" TEXT," + // 14: pinyin
                "\"FIRST_LETTER\" TEXT);"); // 15: firstLetter
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a missing table does not fail; dropping removes
        // all stored users.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first resets every parameter to NULL; without it, a null string such as phone
        // would keep whatever value was last bound on this statement when it is used again.
        stmt.clearBindings();
        // Bind indexes start at 1, so each field's index is its Properties ordinal plus one: id at
        // 1, nickName at 2, up to firstLetter at 16. The id is always bound, even when it is 0, so
        // an insert stores the id the entity already holds.
        stmt.bindLong(1, entity.getId());

        String nickName = entity.getNickName();
        // A null string is skipped and stays NULL from clearBindings, which matches the nullable
        // TEXT column.
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(3, headUrl);
        }
        // Primitive int fields have no null state and are bound every time, filling the NOT NULL
        // columns; an unset value goes in as 0.
        stmt.bindLong(4, entity.getFid());

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getLastlogouttime());

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        stmt.bindLong(9, entity.getVipLevel());
        stmt.bindLong(10, entity.getUserType());

        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(11, qrcode);
        }
        stmt.bindLong(12, entity.getPrivacy());

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(13, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(14, lastName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(15, pinyin);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(16, firstLetter);
        }
    }

    /**
     * Binds exactly as the method above, but for Android's own SQLiteStatement; a change to one
     * must also be made to the other, or the two statement kinds would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(3, headUrl);
        }
        stmt.bindLong(4, entity.getFid());

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getLastlogouttime());

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        stmt.bindLong(9, entity.getVipLevel());
        stmt.bindLong(10, entity.getUserType());

        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(11, qrcode);
        }
        stmt.bindLong(12, entity.getPrivacy());

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(13, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(14, lastName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(15, pinyin);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(16, firstLetter);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, and the id column comes first;
        // as the NOT NULL primary key it is never null, so the returned Long is never null either.
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User through the sixteen-argument constructor, whose parameter order must
        // follow the column order. Each TEXT column is checked with isNull, so NULL comes back as
        // null instead of going through getString, while int columns are read directly. alias has
        // no column, so it is null in the result.
        User entity = new User( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headUrl
            cursor.getInt(offset + 3), // fid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.getInt(offset + 5), // lastlogouttime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sign
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // region
            cursor.getInt(offset + 8), // vipLevel
            cursor.getInt(offset + 9), // userType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qrcode
            cursor.getInt(offset + 11), // privacy
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // firstName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lastName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pinyin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // firstLetter
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place from the same column offsets; a field with no column,
        // such as alias, keeps whatever value the object already had.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFid(cursor.getInt(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastlogouttime(cursor.getInt(offset + 5));
        entity.setSign(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVipLevel(cursor.getInt(offset + 8));
        entity.setUserType(cursor.getInt(offset + 9));
        entity.setQrcode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrivacy(cursor.getInt(offset + 11));
        entity.setFirstName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPinyin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFirstLetter(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the row id back into the entity after an insert; because _id is the rowid, this
        // is the id that bindValues bound, so a User inserted with id 42 comes back with 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of throwing; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // The key is a primitive long with no unset state to test, so every call to this method
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that User rows may be updated in place, matched by
        // their id key.
        return true;
    }

}
