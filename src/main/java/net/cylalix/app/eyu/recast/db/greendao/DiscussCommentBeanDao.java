/*
 * Stores comments on discussion messages in DISCUSS_COMMENT_BEAN, keyed by a numeric _id that
 * SQLite assigns and kept unique by COMMENT_ID. createTable builds the 20-column table plus a
 * unique index. bindValues turns an entity into statement parameters, readEntity rebuilds or
 * refills one from a cursor row, and updateKeyAfterInsert stores the assigned rowid back into the
 * entity. Both bindValues overloads and readEntity share one positional mapping: property ordinal
 * n is statement parameter n + 1 and cursor column offset + n.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSS_COMMENT_BEAN".
*/
public class DiscussCommentBeanDao extends AbstractDao<DiscussCommentBean, Long> {

    /**
     * This must match the quoted table name in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "DISCUSS_COMMENT_BEAN";

    /**
     * Properties of entity DiscussCommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is a Long key that stays null until the row is inserted or the caller sets it.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property CommentId = new Property(1, String.class, "commentId", false, "COMMENT_ID");
        public final static Property DiscussId = new Property(2, String.class, "discussId", false, "DISCUSS_ID");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property PersonId = new Property(4, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        /**
         * USER_TYPE (ordinal 6) and USERTYPE (ordinal 7) are two separate columns with their own
         * getters and setters. Writing one never changes the other.
         */
        public final static Property Usertype = new Property(7, String.class, "usertype", false, "USERTYPE");
        public final static Property ToPersonId = new Property(8, String.class, "toPersonId", false, "TO_PERSON_ID");
        public final static Property ToName = new Property(9, String.class, "toName", false, "TO_NAME");
        public final static Property Comment = new Property(10, String.class, "comment", false, "COMMENT");
        public final static Property CommentType = new Property(11, int.class, "commentType", false, "COMMENT_TYPE");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property MsgType = new Property(13, int.class, "msgType", false, "MSG_TYPE");
        public final static Property State = new Property(14, int.class, "state", false, "STATE");
        /**
         * CREATE_TIME, TIME, ROWNUM and VOICE_TIME are long-valued. They are bound with bindLong
         * and read with getLong, so values beyond the int range round-trip intact.
         */
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Time = new Property(16, long.class, "time", false, "TIME");
        public final static Property Rownum = new Property(17, long.class, "rownum", false, "ROWNUM");
        public final static Property VoiceTime = new Property(18, long.class, "voiceTime", false, "VOICE_TIME");
        /**
         * isDelete is stored as 1 or 0 in a NOT NULL INTEGER column.
         */
        public final static Property IsDelete = new Property(19, boolean.class, "isDelete", false, "IS_DELETE");
    }

    public DiscussCommentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussCommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the unique index, so IF NOT EXISTS covers both statements.
        // That index on COMMENT_ID rejects a second row with the same comment id. NULL comment ids
        // are distinct in SQLite and do not collide.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid, so leaving it unbound on insert makes
        // SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_COMMENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"COMMENT_ID\" TEXT," + // 1: commentId
                "\"DISCUSS_ID\" TEXT," + // 2: discussId
                "\"MSG_ID\" TEXT," + // 3: msgId
                "\"PERSON_ID\" TEXT," + // 4: personId
                "\"NAME\" TEXT," + // 5: name
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"USERTYPE\" TEXT," + // 7: usertype
                "\"TO_PERSON_ID\" TEXT," + // 8: toPersonId
                "\"TO_NAME\" TEXT," + // 9: toName
                "\"COMMENT\" TEXT," + // 10: comment
                "\"COMMENT_TYPE\" INTEGER NOT NULL ," + // 11: commentType
                "\"CONTENT\" TEXT," + // 12: content
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 13: msgType
                "\"STATE\" INTEGER NOT NULL ," + // 14: state
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 15: createTime
                "\"TIME\" INTEGER NOT NULL ," + // 16: time
                "\"ROWNUM\" INTEGER NOT NULL ," + // 17: rownum
                "\"VOICE_TIME\" INTEGER NOT NULL ," + // 18: voiceTime
                "\"IS_DELETE\" INTEGER NOT NULL );"); // 19: isDelete
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DISCUSS_COMMENT_BEAN_COMMENT_ID ON \"DISCUSS_COMMENT_BEAN\"" +
                " (\"COMMENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops the COMMENT_ID index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_COMMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussCommentBean entity) {
        // Bindings are cleared first, so a null field here binds as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id stays unbound, and SQLite assigns the rowid on insert.
            stmt.bindLong(1, _id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            // A non-null commentId that already exists in the table makes the insert fail on the
            // unique index.
            stmt.bindString(2, commentId);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(8, usertype);
        }
 
        String toPersonId = entity.getToPersonId();
        if (toPersonId != null) {
            stmt.bindString(9, toPersonId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(10, toName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
        // commentType is a primitive, so it is always bound, which matches its NOT NULL column.
        stmt.bindLong(12, entity.getCommentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        stmt.bindLong(14, entity.getMsgType());
        stmt.bindLong(15, entity.getState());
        // The long-valued fields are bound as they are, so no narrowing happens.
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getRownum());
        stmt.bindLong(19, entity.getVoiceTime());
        // true becomes 1L and false becomes 0L.
        stmt.bindLong(20, entity.getIsDelete() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussCommentBean entity) {
        // This mirrors the DatabaseStatement overload index for index. Any column change needs the
        // same edit in both overloads.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(8, usertype);
        }
 
        String toPersonId = entity.getToPersonId();
        if (toPersonId != null) {
            stmt.bindString(9, toPersonId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(10, toName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
        stmt.bindLong(12, entity.getCommentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        stmt.bindLong(14, entity.getMsgType());
        stmt.bindLong(15, entity.getState());
        stmt.bindLong(16, entity.getCreateTime());
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getRownum());
        stmt.bindLong(19, entity.getVoiceTime());
        stmt.bindLong(20, entity.getIsDelete() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, which separates a row without a key from an
        // _id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiscussCommentBean readEntity(Cursor cursor, int offset) {
        // Creates an empty bean and fills it through the three-argument overload, so there is a
        // single column mapping.
        DiscussCommentBean entity = new DiscussCommentBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussCommentBean entity, int offset) {
        // offset is the position of this entity's first column in the row. With offset 0, _id is
        // column 0 and IS_DELETE is column 19.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDiscussId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Column 7 (USERTYPE) goes to setUsertype and column 6 (USER_TYPE) goes to setUserType.
        // Swapping these indices would silently exchange the two values.
        entity.setUsertype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToPersonId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommentType(cursor.getInt(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMsgType(cursor.getInt(offset + 13));
        entity.setState(cursor.getInt(offset + 14));
        // Columns 15 to 18 are NOT NULL, so they are read with getLong and without an isNull
        // check.
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setTime(cursor.getLong(offset + 16));
        entity.setRownum(cursor.getLong(offset + 17));
        entity.setVoiceTime(cursor.getLong(offset + 18));
        // Any nonzero stored value reads as true.
        entity.setIsDelete(cursor.getShort(offset + 19) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiscussCommentBean entity, long rowId) {
        // Copies the new rowid into the entity, so getKey and hasKey reflect the stored row. For
        // example, an insert returning rowId 42 sets _id to 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiscussCommentBean entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussCommentBean entity) {
        // This is true only after _id has been set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
