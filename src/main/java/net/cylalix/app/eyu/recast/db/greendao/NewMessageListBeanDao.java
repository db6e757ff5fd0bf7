/*
 * Maps NewMessageListBean objects to rows of the SQLite table t_msg_list through greenDAO's
 * AbstractDao, keyed by the text column MESSAGE_ID. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in both bindValues methods and the cursor offsets in
 * readKey and the two readEntity methods all describe one 36-column layout. A column added,
 * removed or moved must therefore change in every one of these places at once. Writes go from
 * entity to statement through bindValues, reads go from cursor to entity through readEntity, and
 * the base class tracks identity with getKey, hasKey and updateKeyAfterInsert.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_msg_list".
*/
public class NewMessageListBeanDao extends AbstractDao<NewMessageListBean, String> {

    /**
     * Table name shared with callers; the SQL in createTable and dropTable spells the same name
     * out as literals, so renaming the table means editing those strings as well as this constant.
     */
    public static final String TABLENAME = "t_msg_list";

    /**
     * Properties of entity NewMessageListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the cursor offset the read methods use and one less than the
         * bind index in bindValues. MessageId is the only entry flagged as primary key, matching
         * the String key type of this DAO.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Category = new Property(2, int.class, "category", false, "CATEGORY");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property TypeName = new Property(4, String.class, "typeName", false, "TYPE_NAME");
        public final static Property BusinessId = new Property(5, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property BusinessType = new Property(6, String.class, "businessType", false, "BUSINESS_TYPE");
        public final static Property MessageContent = new Property(7, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Boolean properties map to INTEGER columns holding 1 or 0, so a query built on IsRead or
         * the other boolean properties compares against those numbers.
         */
        public final static Property IsRead = new Property(9, boolean.class, "isRead", false, "IS_READ");
        public final static Property Count = new Property(10, int.class, "count", false, "COUNT");
        public final static Property ClassId = new Property(11, String.class, "classId", false, "CLASS_ID");
        public final static Property EndTime = new Property(12, long.class, "endTime", false, "END_TIME");
        public final static Property IsDelete = new Property(13, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Visible = new Property(14, boolean.class, "visible", false, "VISIBLE");
        public final static Property Virtual = new Property(15, boolean.class, "virtual", false, "VIRTUAL");
        public final static Property NoticeConfirm = new Property(16, boolean.class, "noticeConfirm", false, "NOTICE_CONFIRM");
        public final static Property PunchIn = new Property(17, boolean.class, "punchIn", false, "PUNCH_IN");
        public final static Property IsPush = new Property(18, boolean.class, "isPush", false, "IS_PUSH");
        public final static Property AppMessageUrl = new Property(19, String.class, "appMessageUrl", false, "APP_MESSAGE_URL");
        public final static Property PublisherName = new Property(20, String.class, "publisherName", false, "PUBLISHER_NAME");
        public final static Property PublisherId = new Property(21, String.class, "publisherId", false, "PUBLISHER_ID");
        public final static Property TplTitle = new Property(22, String.class, "tplTitle", false, "TPL_TITLE");
        public final static Property Attach = new Property(23, String.class, "attach", false, "ATTACH");
        public final static Property IsComment = new Property(24, int.class, "isComment", false, "IS_COMMENT");
        public final static Property IsConfirm = new Property(25, int.class, "isConfirm", false, "IS_CONFIRM");
        public final static Property NeedConfirm = new Property(26, int.class, "needConfirm", false, "NEED_CONFIRM");
        /**
         * PublishDate is an int property while CreateTime, EndTime and Deadline are long, and the
         * read and bind methods follow that split with getInt and getLong.
         */
        public final static Property PublishDate = new Property(27, int.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property Scope = new Property(28, int.class, "scope", false, "SCOPE");
        public final static Property Deadline = new Property(29, long.class, "deadline", false, "DEADLINE");
        public final static Property HistoryMsg = new Property(30, boolean.class, "historyMsg", false, "HISTORY_MSG");
        public final static Property NoticeId = new Property(31, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property TopAppMsgType = new Property(32, int.class, "topAppMsgType", false, "TOP_APP_MSG_TYPE");
        public final static Property ProjectId = new Property(33, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Cid = new Property(34, String.class, "cid", false, "CID");
        public final static Property JoinType = new Property(35, int.class, "joinType", false, "JOIN_TYPE");
    }


    /**
     * Builds the DAO from table configuration alone, passing no session to the base class.
     */
    public NewMessageListBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the owning DaoSession to the base class.
     */
    public NewMessageListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets a NOT NULL INTEGER column because bindValues always binds a
        // number for it, while String fields get nullable TEXT columns. MESSAGE_ID is both primary
        // key and NOT NULL, so a row cannot be inserted without a message id.
        db.execSQL("CREATE TABLE " + constraint + "\"t_msg_list\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"ID\" TEXT," + // 1: id
                "\"CATEGORY\" INTEGER NOT NULL ," + // 2: category
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"TYPE_NAME\" TEXT," + // 4: typeName
                "\"BUSINESS_ID\" TEXT," + // 5: businessId
                "\"BUSINESS_TYPE\" TEXT," + // 6: businessType
                "\"MESSAGE_CONTENT\" TEXT," + // 7: messageContent
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"IS_READ\" INTEGER NOT NULL ," + // 9: isRead
                "\"COUNT\" INTEGER NOT NULL ," + // 10: count
                "\"CLASS_ID\" TEXT," + // 11: classId
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: endTime
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 13: isDelete
                "\"VISIBLE\" INTEGER NOT NULL ," + // 14: visible
                "\"VIRTUAL\" INTEGER NOT NULL ," + // 15: virtual
                "\"NOTICE_CONFIRM\" INTEGER NOT NULL ," + // 16: noticeConfirm
                "\"PUNCH_IN\" INTEGER NOT NULL ," + // 17: punchIn
                "\"IS_PUSH\" INTEGER NOT NULL ," + // 18: isPush
                "\"APP_MESSAGE_URL\" TEXT," + // 19: appMessageUrl
                "\"PUBLISHER_NAME\" TEXT," + // 20: publisherName
                "\"PUBLISHER_ID\" TEXT," + // 21: publisherId
                "\"TPL_TITLE\" TEXT," + // 22: tplTitle
                "\"ATTACH\" TEXT," + // 23: attach
                "\"IS_COMMENT\" INTEGER NOT NULL ," + // 24: isComment
                "\"IS_CONFIRM\" INTEGER NOT NULL ," + // 25: isConfirm
                "\"NEED_CONFIRM\" INTEGER NOT NULL ," + // 26: needConfirm
                "\"PUBLISH_DATE\" INTEGER NOT NULL ," + // 27: publishDate
                "\"SCOPE\" INTEGER NOT NULL ," + // 28: scope
                "\"DEADLINE\" INTEGER NOT NULL ," + // 29: deadline
                "\"HISTORY_MSG\" INTEGER NOT NULL ," + // 30: historyMsg
                "\"NOTICE_ID\" TEXT," + // 31: noticeId
                "\"TOP_APP_MSG_TYPE\" INTEGER NOT NULL ," + // 32: topAppMsgType
                "\"PROJECT_ID\" TEXT," + // 33: projectId
                "\"CID\" TEXT," + // 34: cid
                "\"JOIN_TYPE\" INTEGER NOT NULL );"); // 35: joinType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw; true turns
        // that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_msg_list\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement through greenDAO's Database
     * abstraction; the overload that follows does the same for a plain Android SQLiteStatement,
     * and the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NewMessageListBean entity) {
        // Statements are reused across entities, and null strings below are skipped rather than
        // bound, so clearing first is what leaves those slots NULL; without it a null field would
        // keep the value bound for the previous entity.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            // Bind indexes are 1-based, so the column at property ordinal 0 goes to index 1 and
            // ordinal 35 goes to index 36.
            stmt.bindString(1, messageId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Primitive int and long getters cannot return null, so these bind unconditionally and
        // satisfy the NOT NULL columns.
        stmt.bindLong(3, entity.getCategory());
        stmt.bindLong(4, entity.getType());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(5, typeName);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(6, businessId);
        }
 
        String businessType = entity.getBusinessType();
        if (businessType != null) {
            stmt.bindString(7, businessType);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(8, messageContent);
        }
        stmt.bindLong(9, entity.getCreateTime());
        // Booleans are stored as 1L for true and 0L for false; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(11, entity.getCount());
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(12, classId);
        }
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(15, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(16, entity.getVirtual() ? 1L: 0L);
        stmt.bindLong(17, entity.getNoticeConfirm() ? 1L: 0L);
        stmt.bindLong(18, entity.getPunchIn() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsPush() ? 1L: 0L);
 
        String appMessageUrl = entity.getAppMessageUrl();
        if (appMessageUrl != null) {
            stmt.bindString(20, appMessageUrl);
        }
 
        String publisherName = entity.getPublisherName();
        if (publisherName != null) {
            stmt.bindString(21, publisherName);
        }
 
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(22, publisherId);
        }
 
        String tplTitle = entity.getTplTitle();
        if (tplTitle != null) {
            stmt.bindString(23, tplTitle);
        }
 
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(24, attach);
        }
        // These int fields are stored as plain numbers, unlike the boolean fields, so any int
        // value is written and read back unchanged.
        stmt.bindLong(25, entity.getIsComment());
        stmt.bindLong(26, entity.getIsConfirm());
        stmt.bindLong(27, entity.getNeedConfirm());
        stmt.bindLong(28, entity.getPublishDate());
        stmt.bindLong(29, entity.getScope());
        // deadline is bound as a long, matching the getLong used for column offset 29 when reading
        // it back.
        stmt.bindLong(30, entity.getDeadline());
        stmt.bindLong(31, entity.getHistoryMsg() ? 1L: 0L);
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(32, noticeId);
        }
        stmt.bindLong(33, entity.getTopAppMsgType());
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(34, projectId);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(35, cid);
        }
        // The last index, 36, equals the column count in createTable; a statement with a different
        // number of placeholders would not line up with these indexes.
        stmt.bindLong(36, entity.getJoinType());
    }

    /**
     * Android SQLiteStatement variant of the binding above, with the same index-to-field mapping
     * and null handling; a change to one overload must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewMessageListBean entity) {
        // Same reason as in the other overload: clearing stops skipped null strings from
        // inheriting values bound for an earlier entity.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getCategory());
        stmt.bindLong(4, entity.getType());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(5, typeName);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(6, businessId);
        }
 
        String businessType = entity.getBusinessType();
        if (businessType != null) {
            stmt.bindString(7, businessType);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(8, messageContent);
        }
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(11, entity.getCount());
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(12, classId);
        }
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(15, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(16, entity.getVirtual() ? 1L: 0L);
        stmt.bindLong(17, entity.getNoticeConfirm() ? 1L: 0L);
        stmt.bindLong(18, entity.getPunchIn() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsPush() ? 1L: 0L);
 
        String appMessageUrl = entity.getAppMessageUrl();
        if (appMessageUrl != null) {
            stmt.bindString(20, appMessageUrl);
        }
 
        String publisherName = entity.getPublisherName();
        if (publisherName != null) {
            stmt.bindString(21, publisherName);
        }
 
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(22, publisherId);
        }
 
        String tplTitle = entity.getTplTitle();
        if (tplTitle != null) {
            stmt.bindString(23, tplTitle);
        }
 
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(24, attach);
        }
        stmt.bindLong(25, entity.getIsComment());
        stmt.bindLong(26, entity.getIsConfirm());
        stmt.bindLong(27, entity.getNeedConfirm());
        stmt.bindLong(28, entity.getPublishDate());
        stmt.bindLong(29, entity.getScope());
        stmt.bindLong(30, entity.getDeadline());
        stmt.bindLong(31, entity.getHistoryMsg() ? 1L: 0L);
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(32, noticeId);
        }
        stmt.bindLong(33, entity.getTopAppMsgType());
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(34, projectId);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(35, cid);
        }
        stmt.bindLong(36, entity.getJoinType());
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the column at offset, returning null when the cell is
        // SQL NULL; offset is where this table's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewMessageListBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row through the all-fields constructor, whose
        // parameter order must match the column order. Columns are read at offset plus ordinal, so
        // with offset 3 messageId comes from column 3 and joinType from column 38, which lets
        // these columns follow other columns in a row. Text columns yield null for NULL cells,
        // integer columns are read directly, and booleans become true for any non-zero short.
        NewMessageListBean entity = new NewMessageListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getInt(offset + 2), // category
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // typeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // businessId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // businessType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageContent
            cursor.getLong(offset + 8), // createTime
            cursor.getShort(offset + 9) != 0, // isRead
            cursor.getInt(offset + 10), // count
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // classId
            cursor.getLong(offset + 12), // endTime
            cursor.getShort(offset + 13) != 0, // isDelete
            cursor.getShort(offset + 14) != 0, // visible
            cursor.getShort(offset + 15) != 0, // virtual
            cursor.getShort(offset + 16) != 0, // noticeConfirm
            cursor.getShort(offset + 17) != 0, // punchIn
            cursor.getShort(offset + 18) != 0, // isPush
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appMessageUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // publisherName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // publisherId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // tplTitle
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // attach
            cursor.getInt(offset + 24), // isComment
            cursor.getInt(offset + 25), // isConfirm
            cursor.getInt(offset + 26), // needConfirm
            cursor.getInt(offset + 27), // publishDate
            cursor.getInt(offset + 28), // scope
            cursor.getLong(offset + 29), // deadline
            cursor.getShort(offset + 30) != 0, // historyMsg
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // noticeId
            cursor.getInt(offset + 32), // topAppMsgType
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // projectId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // cid
            cursor.getInt(offset + 35) // joinType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewMessageListBean entity, int offset) {
        // Fills an existing entity in place rather than allocating one, using the same
        // offset-plus-ordinal positions as the constructor-based readEntity; every field is
        // overwritten, including the key.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBusinessId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBusinessType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        // getShort(...) != 0 mirrors the 1L/0L written by bindValues, so a stored 1 reads back as
        // true and a stored 0 as false.
        entity.setIsRead(cursor.getShort(offset + 9) != 0);
        entity.setCount(cursor.getInt(offset + 10));
        entity.setClassId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        entity.setIsDelete(cursor.getShort(offset + 13) != 0);
        entity.setVisible(cursor.getShort(offset + 14) != 0);
        entity.setVirtual(cursor.getShort(offset + 15) != 0);
        entity.setNoticeConfirm(cursor.getShort(offset + 16) != 0);
        entity.setPunchIn(cursor.getShort(offset + 17) != 0);
        entity.setIsPush(cursor.getShort(offset + 18) != 0);
        entity.setAppMessageUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPublisherName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPublisherId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTplTitle(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAttach(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsComment(cursor.getInt(offset + 24));
        entity.setIsConfirm(cursor.getInt(offset + 25));
        entity.setNeedConfirm(cursor.getInt(offset + 26));
        entity.setPublishDate(cursor.getInt(offset + 27));
        entity.setScope(cursor.getInt(offset + 28));
        entity.setDeadline(cursor.getLong(offset + 29));
        entity.setHistoryMsg(cursor.getShort(offset + 30) != 0);
        entity.setNoticeId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTopAppMsgType(cursor.getInt(offset + 32));
        entity.setProjectId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCid(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setJoinType(cursor.getInt(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(NewMessageListBean entity, long rowId) {
        // The row id from the insert is not used because the key is the text MESSAGE_ID, which the
        // entity already carries; the base class gets that message id back as the key.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewMessageListBean entity) {
        // Returns null for a null entity instead of dereferencing it, and otherwise the messageId,
        // which may itself be null.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewMessageListBean entity) {
        // An entity whose messageId is null has no key, so the base class cannot match it to a
        // stored row.
        return entity.getMessageId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type are mutable, so it may apply its
        // post-insert key handling and in-place reads such as the readEntity variant above.
        return true;
    }
    
}
