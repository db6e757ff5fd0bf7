/*
 * Maps Message objects to the 32-column MESSAGE table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. The two bindValues overloads copy every field into a statement by
 * 1-based index and skip null fields, so those fields land as SQL NULL. readKey and the readEntity
 * overloads decode a row from a caller-given offset and turn SQL NULL back into Java null.
 * updateKeyAfterInsert, getKey and hasKey manage the nullable Long key in _id. The Properties
 * ordinals, createTable's column list, the bind indexes and the constructor argument order are one
 * sequence, so a column added or moved must change in all of them.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Must equal the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the cursor column as offset plus ordinal and the bind index as
         * ordinal plus one, so Id is read at offset + 0 and bound at 1. The key column is named
         * _id and typed as a boxed Long, so a Message not yet inserted can hold null and receive
         * an id from SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property FromOrTo = new Property(2, Integer.class, "fromOrTo", false, "FROM_OR_TO");
        public final static Property IsGroup = new Property(3, Integer.class, "isGroup", false, "IS_GROUP");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property FromId = new Property(6, String.class, "fromId", false, "FROM_ID");
        public final static Property FromName = new Property(7, String.class, "fromName", false, "FROM_NAME");
        public final static Property ToId = new Property(8, String.class, "toId", false, "TO_ID");
        public final static Property ToName = new Property(9, String.class, "toName", false, "TO_NAME");
        public final static Property UserType = new Property(10, String.class, "userType", false, "USER_TYPE");
        /**
         * createTime, differTime, readTime and topTime are boxed Longs stored in INTEGER columns,
         * each nullable.
         */
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property DifferTime = new Property(12, Long.class, "differTime", false, "DIFFER_TIME");
        public final static Property State = new Property(13, Integer.class, "state", false, "STATE");
        public final static Property ReadTime = new Property(14, Long.class, "readTime", false, "READ_TIME");
        public final static Property MetaData = new Property(15, Long.class, "metaData", false, "META_DATA");
        /**
         * Boolean fields such as voiceRead, isOpen and isLock have no SQLite type of their own and
         * are stored in INTEGER columns as 1 or 0.
         */
        public final static Property VoiceRead = new Property(16, Boolean.class, "voiceRead", false, "VOICE_READ");
        /**
         * latitude and longitude are boxed Doubles stored in REAL columns and bound with
         * bindDouble.
         */
        public final static Property Latitude = new Property(17, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(18, Double.class, "longitude", false, "LONGITUDE");
        public final static Property IsGreen = new Property(19, Integer.class, "isGreen", false, "IS_GREEN");
        public final static Property TopTime = new Property(20, Long.class, "topTime", false, "TOP_TIME");
        public final static Property Photo = new Property(21, String.class, "photo", false, "PHOTO");
        public final static Property IsOpen = new Property(22, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property SubType = new Property(23, String.class, "subType", false, "SUB_TYPE");
        public final static Property SubTypeName = new Property(24, String.class, "subTypeName", false, "SUB_TYPE_NAME");
        public final static Property SubTypeImage = new Property(25, String.class, "subTypeImage", false, "SUB_TYPE_IMAGE");
        public final static Property IsDelete = new Property(26, Integer.class, "isDelete", false, "IS_DELETE");
        public final static Property UnReadCount = new Property(27, Long.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property IsLock = new Property(28, Boolean.class, "isLock", false, "IS_LOCK");
        /**
         * picProgress is the only primitive field of this entity; it is bound on every write, and
         * its column is NOT NULL, so it reads back as a plain float with no null case.
         */
        public final static Property PicProgress = new Property(29, float.class, "picProgress", false, "PIC_PROGRESS");
        public final static Property IsImgSendSuccess = new Property(30, Integer.class, "isImgSendSuccess", false, "IS_IMG_SEND_SUCCESS");
        /**
         * oldContent has the last ordinal, 31, so its bind index is 32, the highest used in
         * bindValues.
         */
        public final static Property OldContent = new Property(31, String.class, "oldContent", false, "OLD_CONTENT");
    }

    /**
     * Builds the DAO from its config alone, with no session attached.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the owning DaoSession to AbstractDao.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing
        // when MESSAGE already exists; with false, SQLite reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"FROM_OR_TO\" INTEGER," + // 2: fromOrTo
                "\"IS_GROUP\" INTEGER," + // 3: isGroup
                "\"TYPE\" INTEGER," + // 4: type
                "\"CONTENT\" TEXT," + // 5: content
                "\"FROM_ID\" TEXT," + // 6: fromId
                "\"FROM_NAME\" TEXT," + // 7: fromName
                "\"TO_ID\" TEXT," + // 8: toId
                "\"TO_NAME\" TEXT," + // 9: toName
                "\"USER_TYPE\" TEXT," + // 10: userType
                "\"CREATE_TIME\" INTEGER," + // 11: createTime
                "\"DIFFER_TIME\" INTEGER," + // 12: differTime
                "\"STATE\" INTEGER," + // 13: state
                "\"READ_TIME\" INTEGER," + // 14: readTime
                "\"META_DATA\" INTEGER," + // 15: metaData
                "\"VOICE_READ\" INTEGER," + // 16: voiceRead
                "\"LATITUDE\" REAL," + // 17: latitude
                "\"LONGITUDE\" REAL," + // 18: longitude
                "\"IS_GREEN\" INTEGER," + // 19: isGreen
                "\"TOP_TIME\" INTEGER," + // 20: topTime
                "\"PHOTO\" TEXT," + // 21: photo
                "\"IS_OPEN\" INTEGER," + // 22: isOpen
                "\"SUB_TYPE\" TEXT," + // 23: subType
                "\"SUB_TYPE_NAME\" TEXT," + // 24: subTypeName
                "\"SUB_TYPE_IMAGE\" TEXT," + // 25: subTypeImage
                "\"IS_DELETE\" INTEGER," + // 26: isDelete
                "\"UN_READ_COUNT\" INTEGER," + // 27: unReadCount
                "\"IS_LOCK\" INTEGER," + // 28: isLock
                "\"PIC_PROGRESS\" REAL NOT NULL ," + // 29: picProgress
                "\"IS_IMG_SEND_SUCCESS\" INTEGER," + // 30: isImgSendSuccess
                "\"OLD_CONTENT\" TEXT);"); // 31: oldContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Each nullable field is fetched once into a local, tested and bound only when non-null; any
     * index skipped stays NULL because of the reset done first.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // The statement is reused for many entities, so without this reset a null field would keep
        // the value bound for the previous message.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 as NULL, which SQLite replaces with a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Integer fromOrTo = entity.getFromOrTo();
        if (fromOrTo != null) {
            // Integer values go through bindLong; SQLite keeps every integer width in the same
            // INTEGER storage class.
            stmt.bindLong(3, fromOrTo);
        }
 
        Integer isGroup = entity.getIsGroup();
        if (isGroup != null) {
            stmt.bindLong(4, isGroup);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(8, fromName);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(9, toId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(10, toName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(11, userType);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long differTime = entity.getDifferTime();
        if (differTime != null) {
            stmt.bindLong(13, differTime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(14, state);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(15, readTime);
        }
 
        Long metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindLong(16, metaData);
        }
 
        Boolean voiceRead = entity.getVoiceRead();
        if (voiceRead != null) {
            // true is written as 1L and false as 0L; readEntity maps any non-zero value back to
            // true.
            stmt.bindLong(17, voiceRead ? 1L: 0L);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Bound as a double; a null latitude or longitude is left unbound and stored as NULL.
            stmt.bindDouble(18, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(19, longitude);
        }
 
        Integer isGreen = entity.getIsGreen();
        if (isGreen != null) {
            stmt.bindLong(20, isGreen);
        }
 
        Long topTime = entity.getTopTime();
        if (topTime != null) {
            stmt.bindLong(21, topTime);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(22, photo);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(23, isOpen ? 1L: 0L);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(24, subType);
        }
 
        String subTypeName = entity.getSubTypeName();
        if (subTypeName != null) {
            stmt.bindString(25, subTypeName);
        }
 
        String subTypeImage = entity.getSubTypeImage();
        if (subTypeImage != null) {
            stmt.bindString(26, subTypeImage);
        }
 
        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(27, isDelete);
        }
 
        Long unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(28, unReadCount);
        }
 
        Boolean isLock = entity.getIsLock();
        if (isLock != null) {
            stmt.bindLong(29, isLock ? 1L: 0L);
        }
        // No null test: picProgress is a primitive float widened to double for bindDouble, so 0.5f
        // is stored as 0.5.
        stmt.bindDouble(30, entity.getPicProgress());
 
        Integer isImgSendSuccess = entity.getIsImgSendSuccess();
        if (isImgSendSuccess != null) {
            stmt.bindLong(31, isImgSendSuccess);
        }
 
        String oldContent = entity.getOldContent();
        if (oldContent != null) {
            // Index 32 is ordinal 31 plus one; the bind indexes run from 1 to 32 without gaps.
            stmt.bindString(32, oldContent);
        }
    }

    /**
     * Same field order and null handling as the DatabaseStatement overload, against Android's
     * SQLiteStatement; the two bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Drops bindings left from the previous entity, as the other overload does.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Integer fromOrTo = entity.getFromOrTo();
        if (fromOrTo != null) {
            stmt.bindLong(3, fromOrTo);
        }
 
        Integer isGroup = entity.getIsGroup();
        if (isGroup != null) {
            stmt.bindLong(4, isGroup);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(8, fromName);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(9, toId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(10, toName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(11, userType);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long differTime = entity.getDifferTime();
        if (differTime != null) {
            stmt.bindLong(13, differTime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(14, state);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(15, readTime);
        }
 
        Long metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindLong(16, metaData);
        }
 
        Boolean voiceRead = entity.getVoiceRead();
        if (voiceRead != null) {
            stmt.bindLong(17, voiceRead ? 1L: 0L);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(18, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(19, longitude);
        }
 
        Integer isGreen = entity.getIsGreen();
        if (isGreen != null) {
            stmt.bindLong(20, isGreen);
        }
 
        Long topTime = entity.getTopTime();
        if (topTime != null) {
            stmt.bindLong(21, topTime);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(22, photo);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(23, isOpen ? 1L: 0L);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(24, subType);
        }
 
        String subTypeName = entity.getSubTypeName();
        if (subTypeName != null) {
            stmt.bindString(25, subTypeName);
        }
 
        String subTypeImage = entity.getSubTypeImage();
        if (subTypeImage != null) {
            stmt.bindString(26, subTypeImage);
        }
 
        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(27, isDelete);
        }
 
        Long unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(28, unReadCount);
        }
 
        Boolean isLock = entity.getIsLock();
        if (isLock != null) {
            stmt.bindLong(29, isLock ? 1L: 0L);
        }
        // Bound unconditionally here too, keeping both overloads identical.
        stmt.bindDouble(30, entity.getPicProgress());
 
        Integer isImgSendSuccess = entity.getIsImgSendSuccess();
        if (isImgSendSuccess != null) {
            stmt.bindLong(31, isImgSendSuccess);
        }
 
        String oldContent = entity.getOldContent();
        if (oldContent != null) {
            stmt.bindString(32, oldContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL first so that a row without an _id yields a null Long rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Decodes each column at offset plus its ordinal straight into the Message constructor,
        // whose parameter order must match ordinals 0 to 31. Example: if the query puts this table
        // after four other columns, offset is 4 and CONTENT (ordinal 5) is read from column 9.
        // Boolean columns are read with getShort, so 1 becomes true, 0 false and NULL null;
        // picProgress is read with getFloat and no null check.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // fromOrTo
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // isGroup
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // toId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // toName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userType
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // differTime
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // state
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // readTime
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // metaData
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // voiceRead
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // latitude
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // longitude
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // isGreen
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // topTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // photo
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isOpen
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // subType
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // subTypeName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // subTypeImage
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // isDelete
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // unReadCount
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // isLock
            cursor.getFloat(offset + 29), // picProgress
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // isImgSendSuccess
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // oldContent
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Message from the same positions the constructor path
     * uses, so a NULL column resets its field to null.
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromOrTo(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsGroup(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDifferTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setState(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setReadTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setMetaData(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        // Same boolean decoding as the constructor path: getShort != 0, so any stored non-zero
        // value reads as true.
        entity.setVoiceRead(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setLatitude(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setLongitude(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setIsGreen(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setTopTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setPhoto(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsOpen(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setSubType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSubTypeName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSubTypeImage(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsDelete(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setUnReadCount(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setIsLock(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        // Read without a null check, relying on the NOT NULL constraint on PIC_PROGRESS.
        entity.setPicProgress(cursor.getFloat(offset + 29));
        entity.setIsImgSendSuccess(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setOldContent(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Stores the row id SQLite reported in the entity; since _id is the rowid, the entity's id
        // now equals the stored _id. If the entity already had an id bound, the reported rowId is
        // that same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key instead of an exception; otherwise the result is the
        // entity's id, null until it is inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException; otherwise an entity counts as keyed once its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring that Message instances may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity both do.
        return true;
    }
    
}
