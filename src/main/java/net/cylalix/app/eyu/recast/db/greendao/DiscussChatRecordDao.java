/*
 * Persists discussion chat records in DISCUSS_CHAT_RECORD, with a numeric _id as key and a unique
 * (DISCUSS_ID, MSG_ID) pair. createTable builds the 27-column table and its index. bindValues
 * flattens an entity into statement parameters, turning the attachment list into text through
 * attachmentListConverter, and readEntity reverses that, including turning stored integers back
 * into booleans. After an insert without an _id, updateKeyAfterInsert copies the new rowid into
 * the entity, so later updates and deletes by key find the row. Property ordinal n is always
 * cursor column offset + n and statement parameter n + 1.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.converent.MsgAttachmentConverent;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSS_CHAT_RECORD".
*/
public class DiscussChatRecordDao extends AbstractDao<DiscussChatRecord, Long> {

    /**
     * This must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DISCUSS_CHAT_RECORD";

    /**
     * Properties of entity DiscussChatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only key property. It is a Long so that null can stand for a record that has
         * no row yet.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DiscussId = new Property(1, String.class, "discussId", false, "DISCUSS_ID");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        /**
         * The int, long and boolean properties map to NOT NULL INTEGER columns and are always
         * bound. The String and list properties map to nullable columns.
         */
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property CustomType = new Property(7, int.class, "customType", false, "CUSTOM_TYPE");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property SysContent = new Property(10, String.class, "sysContent", false, "SYS_CONTENT");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property Rownum = new Property(12, int.class, "rownum", false, "ROWNUM");
        /**
         * Booleans are stored as 1 or 0 in an INTEGER column.
         */
        public final static Property IsDelete = new Property(13, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Path = new Property(14, String.class, "path", false, "PATH");
        public final static Property ThumbPath = new Property(15, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property ThumbUrl = new Property(16, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property FileName = new Property(17, String.class, "fileName", false, "FILE_NAME");
        public final static Property TipText = new Property(18, String.class, "tipText", false, "TIP_TEXT");
        public final static Property Width = new Property(19, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(20, int.class, "height", false, "HEIGHT");
        public final static Property Duration = new Property(21, int.class, "duration", false, "DURATION");
        public final static Property LikeCount = new Property(22, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property CommentNum = new Property(23, int.class, "commentNum", false, "COMMENT_NUM");
        public final static Property ReadNumber = new Property(24, int.class, "readNumber", false, "READ_NUMBER");
        public final static Property HasPraise = new Property(25, boolean.class, "hasPraise", false, "HAS_PRAISE");
        /**
         * This is typed String because the entity's List<MsgAttachmentBean> is kept in this TEXT
         * column as converter output.
         */
        public final static Property AttachmentList = new Property(26, String.class, "attachmentList", false, "ATTACHMENT_LIST");
    }

    /**
     * One converter instance serves every bind and read on this DAO. It turns the attachment list
     * into column text and back again.
     */
    private final MsgAttachmentConverent attachmentListConverter = new MsgAttachmentConverent();

    public DiscussChatRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussChatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the unique index, so a repeated create with ifNotExists
        // skips both the table and the index. That index on (DISCUSS_ID, MSG_ID) makes a second
        // insert of the same pair fail. SQLite treats NULLs in a unique index as distinct, so rows
        // with a null msgId never collide with each other.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with _id unbound is
        // given the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_CHAT_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"DISCUSS_ID\" TEXT," + // 1: discussId
                "\"MSG_ID\" TEXT," + // 2: msgId
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"NAME\" TEXT," + // 4: name
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"CUSTOM_TYPE\" INTEGER NOT NULL ," + // 7: customType
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"CONTENT\" TEXT," + // 9: content
                "\"SYS_CONTENT\" TEXT," + // 10: sysContent
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"ROWNUM\" INTEGER NOT NULL ," + // 12: rownum
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 13: isDelete
                "\"PATH\" TEXT," + // 14: path
                "\"THUMB_PATH\" TEXT," + // 15: thumbPath
                "\"THUMB_URL\" TEXT," + // 16: thumbUrl
                "\"FILE_NAME\" TEXT," + // 17: fileName
                "\"TIP_TEXT\" TEXT," + // 18: tipText
                "\"WIDTH\" INTEGER NOT NULL ," + // 19: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 20: height
                "\"DURATION\" INTEGER NOT NULL ," + // 21: duration
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 22: likeCount
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 23: commentNum
                "\"READ_NUMBER\" INTEGER NOT NULL ," + // 24: readNumber
                "\"HAS_PRAISE\" INTEGER NOT NULL ," + // 25: hasPraise
                "\"ATTACHMENT_LIST\" TEXT);"); // 26: attachmentList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DISCUSS_CHAT_RECORD_DISCUSS_ID_MSG_ID ON \"DISCUSS_CHAT_RECORD\"" +
                " (\"DISCUSS_ID\" ASC,\"MSG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index, so no separate DROP INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_CHAT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussChatRecord entity) {
        // This clears the previous entity's values, so that every null field below ends up as
        // NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id is left unbound. On insert, SQLite then assigns the rowid, and
            // updateKeyAfterInsert writes it back.
            stmt.bindLong(1, _id);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(2, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        // Primitive getters cannot return null, so these columns are bound unconditionally, which
        // matches their NOT NULL definitions.
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getCustomType());
        stmt.bindLong(9, entity.getState());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String sysContent = entity.getSysContent();
        if (sysContent != null) {
            stmt.bindString(11, sysContent);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getRownum());
        // true becomes 1L and false becomes 0L. readEntity maps any nonzero value back to true.
        stmt.bindLong(14, entity.getIsDelete() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(15, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(16, thumbPath);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(17, thumbUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(18, fileName);
        }
 
        String tipText = entity.getTipText();
        if (tipText != null) {
            stmt.bindString(19, tipText);
        }
        stmt.bindLong(20, entity.getWidth());
        stmt.bindLong(21, entity.getHeight());
        stmt.bindLong(22, entity.getDuration());
        stmt.bindLong(23, entity.getLikeCount());
        stmt.bindLong(24, entity.getCommentNum());
        stmt.bindLong(25, entity.getReadNumber());
        stmt.bindLong(26, entity.getHasPraise() ? 1L: 0L);
 
        List<MsgAttachmentBean> attachmentList = entity.getAttachmentList();
        if (attachmentList != null) {
            // The list is serialized only when it is non-null. A null list leaves ATTACHMENT_LIST
            // NULL, and readEntity then restores null without calling the converter. Ordinal 26
            // lands on parameter 27.
            stmt.bindString(27, attachmentListConverter.convertToDatabaseValue(attachmentList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussChatRecord entity) {
        // This mirrors the DatabaseStatement overload parameter for parameter. Keep the two in
        // step whenever a column is added, removed or reordered.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(2, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getCustomType());
        stmt.bindLong(9, entity.getState());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String sysContent = entity.getSysContent();
        if (sysContent != null) {
            stmt.bindString(11, sysContent);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getRownum());
        // The flag encoding (1L or 0L) has to match the DatabaseStatement overload so that both
        // write paths read back the same way.
        stmt.bindLong(14, entity.getIsDelete() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(15, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(16, thumbPath);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(17, thumbUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(18, fileName);
        }
 
        String tipText = entity.getTipText();
        if (tipText != null) {
            stmt.bindString(19, tipText);
        }
        stmt.bindLong(20, entity.getWidth());
        stmt.bindLong(21, entity.getHeight());
        stmt.bindLong(22, entity.getDuration());
        stmt.bindLong(23, entity.getLikeCount());
        stmt.bindLong(24, entity.getCommentNum());
        stmt.bindLong(25, entity.getReadNumber());
        stmt.bindLong(26, entity.getHasPraise() ? 1L: 0L);
 
        List<MsgAttachmentBean> attachmentList = entity.getAttachmentList();
        if (attachmentList != null) {
            stmt.bindString(27, attachmentListConverter.convertToDatabaseValue(attachmentList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, so a caller can tell a row without a key from
        // one whose _id is 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiscussChatRecord readEntity(Cursor cursor, int offset) {
        // Builds an empty record and delegates to the three-argument overload, so both read paths
        // share one column mapping.
        DiscussChatRecord entity = new DiscussChatRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussChatRecord entity, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, _id is
        // column 0 and ATTACHMENT_LIST is column 26.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDiscussId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // NOT NULL columns are read directly with no isNull check. The getter used, getInt,
        // getLong or getShort, matches the Java type of each setter.
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setCustomType(cursor.getInt(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSysContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // TIME is read with getLong, unlike the int-sized counters around it, so values beyond the
        // int range are kept.
        entity.setTime(cursor.getLong(offset + 11));
        entity.setRownum(cursor.getInt(offset + 12));
        // Any nonzero stored value reads as true, matching the 1/0 encoding used in bindValues.
        entity.setIsDelete(cursor.getShort(offset + 13) != 0);
        entity.setPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumbPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setThumbUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTipText(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWidth(cursor.getInt(offset + 19));
        entity.setHeight(cursor.getInt(offset + 20));
        entity.setDuration(cursor.getInt(offset + 21));
        entity.setLikeCount(cursor.getInt(offset + 22));
        entity.setCommentNum(cursor.getInt(offset + 23));
        entity.setReadNumber(cursor.getInt(offset + 24));
        entity.setHasPraise(cursor.getShort(offset + 25) != 0);
        // The converter runs only on non-NULL text, and a NULL column gives a null list.
        entity.setAttachmentList(cursor.isNull(offset + 26) ? null : attachmentListConverter.convertToEntityProperty(cursor.getString(offset + 26)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiscussChatRecord entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity, so hasKey becomes true and the same
        // object can later be updated or deleted by key. For example, the first insert into an
        // empty table returns rowId 1, and _id becomes 1.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiscussChatRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussChatRecord entity) {
        // This is true only once _id has been set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
