/*
 * Stores ClassMessageBean objects as rows of the t_class_message SQLite table through greenDAO's
 * AbstractDao, keyed by the discussion id string. Properties gives each field a column ordinal and
 * name. createTable declares the columns in that same order, bindValues writes an entity into a
 * prepared statement at position ordinal + 1, and readEntity reads cursor columns back at offset +
 * ordinal. The attachment and link lists are held as text and converted by MsgAttachmentConverent
 * on every write and read. Any change to a column must be made in all four places at once, or
 * values land in the wrong columns.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.tim.converent.MsgAttachmentConverent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is String, so the discussion id itself is the primary key and no SQLite row id is
 * used as the entity key.
 */
public class ClassMessageBeanDao extends AbstractDao<ClassMessageBean, String> {

    /**
     * createTable and dropTable spell the table name out literally instead of using this constant,
     * so renaming the table means editing all three.
     */
    public static final String TABLENAME = "t_class_message";

    /**
     * Properties of entity ClassMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to the cursor offset, and
         * bindValues binds at ordinal + 1. The true flag marks the only primary-key column.
         */
        public final static Property DiscussionId = new Property(0, String.class, "discussionId", true, "DISCUSSION_ID");
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property Disturb = new Property(2, String.class, "disturb", false, "DISTURB");
        /**
         * The entity holds a boolean here, but the table stores it as an INTEGER that is 1 for
         * true and 0 for false.
         */
        public final static Property Expand = new Property(3, boolean.class, "expand", false, "EXPAND");
        public final static Property Close = new Property(4, String.class, "close", false, "CLOSE");
        public final static Property VoicePath = new Property(5, String.class, "voicePath", false, "VOICE_PATH");
        public final static Property VoiceLength = new Property(6, long.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property ImageList = new Property(7, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property PublishId = new Property(9, String.class, "publishId", false, "PUBLISH_ID");
        public final static Property OwnerId = new Property(10, String.class, "ownerId", false, "OWNER_ID");
        public final static Property MemberNumber = new Property(11, int.class, "memberNumber", false, "MEMBER_NUMBER");
        public final static Property LookNumber = new Property(12, int.class, "lookNumber", false, "LOOK_NUMBER");
        public final static Property ReadNumber = new Property(13, int.class, "readNumber", false, "READ_NUMBER");
        public final static Property MessageCount = new Property(14, long.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property PublishName = new Property(15, String.class, "publishName", false, "PUBLISH_NAME");
        public final static Property ClassId = new Property(16, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassGroupId = new Property(17, String.class, "classGroupId", false, "CLASS_GROUP_ID");
        public final static Property IsOpenDiscussion = new Property(18, String.class, "isOpenDiscussion", false, "IS_OPEN_DISCUSSION");
        public final static Property IsPause = new Property(19, String.class, "isPause", false, "IS_PAUSE");
        public final static Property ScheduledEndTime = new Property(20, String.class, "scheduledEndTime", false, "SCHEDULED_END_TIME");
        public final static Property DiscussionType = new Property(21, String.class, "discussionType", false, "DISCUSSION_TYPE");
        public final static Property MessageTime = new Property(22, long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property SchoolId = new Property(23, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(24, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property EduClass = new Property(25, String.class, "eduClass", false, "EDU_CLASS");
        public final static Property UnreadCount = new Property(26, long.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property LastMsg = new Property(27, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastMsgId = new Property(28, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property OfflineTime = new Property(29, long.class, "offlineTime", false, "OFFLINE_TIME");
        public final static Property MemberList = new Property(30, String.class, "memberList", false, "MEMBER_LIST");
        /**
         * The column is declared as String because the table holds the converter's text form,
         * while the entity holds a List of MsgAttachmentBean.
         */
        public final static Property AttachmentList = new Property(31, String.class, "attachmentList", false, "ATTACHMENT_LIST");
        public final static Property DelType = new Property(32, int.class, "delType", false, "DEL_TYPE");
        /**
         * Last column: ordinal 33, so it is bound at statement position 34 and read at cursor
         * offset + 33.
         */
        public final static Property LinkList = new Property(33, String.class, "linkList", false, "LINK_LIST");
    }

    /**
     * Used only for ATTACHMENT_LIST in both directions. The link list has its own instance, so
     * each column always goes through the same converter on write and read.
     */
    private final MsgAttachmentConverent attachmentListConverter = new MsgAttachmentConverent();
    /**
     * Converts LINK_LIST between List<MsgAttachmentBean> and its stored text, in the same way as
     * the attachment converter.
     */
    private final MsgAttachmentConverent linkListConverter = new MsgAttachmentConverent();

    /**
     * Builds the DAO from its table configuration alone, with no session attached.
     */
    public ClassMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the owning DaoSession to AbstractDao.
     */
    public ClassMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is harmless. With false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of the columns here must match the Properties ordinals. Primitive fields are
        // NOT NULL and always bound, while String and list columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_class_message\" (" +
                "\"DISCUSSION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: discussionId
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"DISTURB\" TEXT," + // 2: disturb
                "\"EXPAND\" INTEGER NOT NULL ," + // 3: expand
                "\"CLOSE\" TEXT," + // 4: close
                "\"VOICE_PATH\" TEXT," + // 5: voicePath
                "\"VOICE_LENGTH\" INTEGER NOT NULL ," + // 6: voiceLength
                "\"IMAGE_LIST\" TEXT," + // 7: imageList
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"PUBLISH_ID\" TEXT," + // 9: publishId
                "\"OWNER_ID\" TEXT," + // 10: ownerId
                "\"MEMBER_NUMBER\" INTEGER NOT NULL ," + // 11: memberNumber
                "\"LOOK_NUMBER\" INTEGER NOT NULL ," + // 12: lookNumber
                "\"READ_NUMBER\" INTEGER NOT NULL ," + // 13: readNumber
                "\"MESSAGE_COUNT\" INTEGER NOT NULL ," + // 14: messageCount
                "\"PUBLISH_NAME\" TEXT," + // 15: publishName
                "\"CLASS_ID\" TEXT," + // 16: classId
                "\"CLASS_GROUP_ID\" TEXT," + // 17: classGroupId
                "\"IS_OPEN_DISCUSSION\" TEXT," + // 18: isOpenDiscussion
                "\"IS_PAUSE\" TEXT," + // 19: isPause
                "\"SCHEDULED_END_TIME\" TEXT," + // 20: scheduledEndTime
                "\"DISCUSSION_TYPE\" TEXT," + // 21: discussionType
                "\"MESSAGE_TIME\" INTEGER NOT NULL ," + // 22: messageTime
                "\"SCHOOL_ID\" TEXT," + // 23: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 24: schoolName
                "\"EDU_CLASS\" TEXT," + // 25: eduClass
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 26: unreadCount
                "\"LAST_MSG\" TEXT," + // 27: lastMsg
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 28: lastMsgId
                "\"OFFLINE_TIME\" INTEGER NOT NULL ," + // 29: offlineTime
                "\"MEMBER_LIST\" TEXT," + // 30: memberList
                "\"ATTACHMENT_LIST\" TEXT," + // 31: attachmentList
                "\"DEL_TYPE\" INTEGER NOT NULL ," + // 32: delType
                "\"LINK_LIST\" TEXT);"); // 33: linkList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_class_message\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassMessageBean entity) {
        stmt.clearBindings();
 
        String discussionId = entity.getDiscussionId();
        if (discussionId != null) {
            // A null discussionId leaves the primary-key position unbound, and the NOT NULL
            // constraint then rejects the row.
            stmt.bindString(1, discussionId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(3, disturb);
        }
        // Booleans have no SQLite type, so true becomes 1L and false becomes 0L, matching the
        // getShort(...) != 0 read.
        stmt.bindLong(4, entity.getExpand() ? 1L: 0L);
 
        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(5, close);
        }
 
        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        // Primitive getters cannot return null, so these values are bound unconditionally. This
        // satisfies the NOT NULL INTEGER columns.
        stmt.bindLong(7, entity.getVoiceLength());
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(8, imageList);
        }
        stmt.bindLong(9, entity.getTime());
 
        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(10, publishId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(11, ownerId);
        }
        // The int counts are widened to long because the statement binds integers only as long.
        // readEntity narrows them back with getInt.
        stmt.bindLong(12, entity.getMemberNumber());
        stmt.bindLong(13, entity.getLookNumber());
        stmt.bindLong(14, entity.getReadNumber());
        stmt.bindLong(15, entity.getMessageCount());
 
        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(16, publishName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(17, classId);
        }
 
        String classGroupId = entity.getClassGroupId();
        if (classGroupId != null) {
            stmt.bindString(18, classGroupId);
        }
 
        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(19, isOpenDiscussion);
        }
 
        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(20, isPause);
        }
 
        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(21, scheduledEndTime);
        }
 
        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(22, discussionType);
        }
        stmt.bindLong(23, entity.getMessageTime());
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(24, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(25, schoolName);
        }
 
        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(26, eduClass);
        }
        stmt.bindLong(27, entity.getUnreadCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(28, lastMsg);
        }
        stmt.bindLong(29, entity.getLastMsgId());
        stmt.bindLong(30, entity.getOfflineTime());
 
        String memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(31, memberList);
        }
 
        List<MsgAttachmentBean> attachmentList = entity.getAttachmentList();
        if (attachmentList != null) {
            // The list is turned into one string by the converter. An empty list still goes
            // through the converter, while only a null list leaves the column NULL.
            stmt.bindString(32, attachmentListConverter.convertToDatabaseValue(attachmentList));
        }
        // Position 33 holds delType, whose Properties ordinal is 32. Lists and primitives
        // alternate here, so the positions are easy to mix up when editing.
        stmt.bindLong(33, entity.getDelType());
 
        List<MsgAttachmentBean> linkList = entity.getLinkList();
        if (linkList != null) {
            // Position 34 is the final parameter, matching the 34 columns of the table.
            stmt.bindString(34, linkListConverter.convertToDatabaseValue(linkList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassMessageBean entity) {
        stmt.clearBindings();
 
        String discussionId = entity.getDiscussionId();
        if (discussionId != null) {
            stmt.bindString(1, discussionId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }
 
        String disturb = entity.getDisturb();
        if (disturb != null) {
            stmt.bindString(3, disturb);
        }
        stmt.bindLong(4, entity.getExpand() ? 1L: 0L);
 
        String close = entity.getClose();
        if (close != null) {
            stmt.bindString(5, close);
        }
 
        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        stmt.bindLong(7, entity.getVoiceLength());
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(8, imageList);
        }
        stmt.bindLong(9, entity.getTime());
 
        String publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindString(10, publishId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(11, ownerId);
        }
        stmt.bindLong(12, entity.getMemberNumber());
        stmt.bindLong(13, entity.getLookNumber());
        stmt.bindLong(14, entity.getReadNumber());
        stmt.bindLong(15, entity.getMessageCount());
 
        String publishName = entity.getPublishName();
        if (publishName != null) {
            stmt.bindString(16, publishName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(17, classId);
        }
 
        String classGroupId = entity.getClassGroupId();
        if (classGroupId != null) {
            stmt.bindString(18, classGroupId);
        }
 
        String isOpenDiscussion = entity.getIsOpenDiscussion();
        if (isOpenDiscussion != null) {
            stmt.bindString(19, isOpenDiscussion);
        }
 
        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(20, isPause);
        }
 
        String scheduledEndTime = entity.getScheduledEndTime();
        if (scheduledEndTime != null) {
            stmt.bindString(21, scheduledEndTime);
        }
 
        String discussionType = entity.getDiscussionType();
        if (discussionType != null) {
            stmt.bindString(22, discussionType);
        }
        stmt.bindLong(23, entity.getMessageTime());
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(24, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(25, schoolName);
        }
 
        String eduClass = entity.getEduClass();
        if (eduClass != null) {
            stmt.bindString(26, eduClass);
        }
        stmt.bindLong(27, entity.getUnreadCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(28, lastMsg);
        }
        stmt.bindLong(29, entity.getLastMsgId());
        stmt.bindLong(30, entity.getOfflineTime());
 
        String memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(31, memberList);
        }
 
        List<MsgAttachmentBean> attachmentList = entity.getAttachmentList();
        if (attachmentList != null) {
            stmt.bindString(32, attachmentListConverter.convertToDatabaseValue(attachmentList));
        }
        stmt.bindLong(33, entity.getDelType());
 
        List<MsgAttachmentBean> linkList = entity.getLinkList();
        if (linkList != null) {
            stmt.bindString(34, linkListConverter.convertToDatabaseValue(linkList));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it sits at offset + 0. SQL NULL
        // maps to null instead of a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClassMessageBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's 34 columns begin, so with offset 0
        // linkList is read from column 33. String and list columns test isNull first, while
        // primitive columns are read directly because the table declares them NOT NULL.
        ClassMessageBean entity = new ClassMessageBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // discussionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // disturb
            cursor.getShort(offset + 3) != 0, // expand
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // close
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // voicePath
            cursor.getLong(offset + 6), // voiceLength
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageList
            cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // publishId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ownerId
            cursor.getInt(offset + 11), // memberNumber
            cursor.getInt(offset + 12), // lookNumber
            cursor.getInt(offset + 13), // readNumber
            cursor.getLong(offset + 14), // messageCount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // publishName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // classId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // classGroupId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isOpenDiscussion
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isPause
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // scheduledEndTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // discussionType
            cursor.getLong(offset + 22), // messageTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // schoolId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // schoolName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // eduClass
            cursor.getLong(offset + 26), // unreadCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // lastMsg
            cursor.getLong(offset + 28), // lastMsgId
            cursor.getLong(offset + 29), // offlineTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // memberList
            cursor.isNull(offset + 31) ? null : attachmentListConverter.convertToEntityProperty(cursor.getString(offset + 31)), // attachmentList
            cursor.getInt(offset + 32), // delType
            cursor.isNull(offset + 33) ? null : linkListConverter.convertToEntityProperty(cursor.getString(offset + 33)) // linkList
        );
        // The new entity is built with every field already set, and the list fields are already
        // turned back into List objects by the converters.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClassMessageBean entity, int offset) {
        // Overwrites every field of an existing entity, the key included, so the object matches
        // the cursor row exactly. It uses the same offsets as the constructor-based read.
        entity.setDiscussionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisturb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true, so 1 and any other integer both give expand =
        // true.
        entity.setExpand(cursor.getShort(offset + 3) != 0);
        entity.setClose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVoicePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVoiceLength(cursor.getLong(offset + 6));
        entity.setImageList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setPublishId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwnerId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // These columns were bound as long but are read with getInt, so a stored value beyond the
        // int range would not read back unchanged.
        entity.setMemberNumber(cursor.getInt(offset + 11));
        entity.setLookNumber(cursor.getInt(offset + 12));
        entity.setReadNumber(cursor.getInt(offset + 13));
        entity.setMessageCount(cursor.getLong(offset + 14));
        entity.setPublishName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setClassId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setClassGroupId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsOpenDiscussion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsPause(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setScheduledEndTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDiscussionType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMessageTime(cursor.getLong(offset + 22));
        entity.setSchoolId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSchoolName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setEduClass(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUnreadCount(cursor.getLong(offset + 26));
        entity.setLastMsg(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLastMsgId(cursor.getLong(offset + 28));
        entity.setOfflineTime(cursor.getLong(offset + 29));
        entity.setMemberList(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // A NULL column gives a null list. Any stored text, including the converter's form of an
        // empty list, is passed back through the converter.
        entity.setAttachmentList(cursor.isNull(offset + 31) ? null : attachmentListConverter.convertToEntityProperty(cursor.getString(offset + 31)));
        entity.setDelType(cursor.getInt(offset + 32));
        // Read from offset + 33, the last column of this entity's block.
        entity.setLinkList(cursor.isNull(offset + 33) ? null : linkListConverter.convertToEntityProperty(cursor.getString(offset + 33)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ClassMessageBean entity, long rowId) {
        // The key is the caller-supplied discussion id, so rowId is ignored. The entity must carry
        // its id before insert, since the database assigns none.
        return entity.getDiscussionId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ClassMessageBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDiscussionId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ClassMessageBean entity) {
        // Returns true only when a discussion id is set. Unlike getKey, it reads the entity
        // without a null check.
        return entity.getDiscussionId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets readEntity(Cursor, entity, offset) refresh an existing instance in
        // place instead of needing a new object.
        return true;
    }
    
}
