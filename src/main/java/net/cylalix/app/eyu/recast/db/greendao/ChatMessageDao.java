/*
 * Maps ChatMessage objects to the t_chat_msg table through greenDAO's AbstractDao, keyed by a
 * nullable Long that is SQLite's rowid. Thirty-three columns keep one order everywhere: Properties
 * ordinal n, bind index n+1 in both bindValues overloads and cursor column offset+n in readEntity,
 * so adding or moving a field means changing all four in step. Booleans travel as 1 and 0, and
 * nullable strings as parameters left unbound. A unique index on message id plus identifier blocks
 * duplicate messages. Inserts end in updateKeyAfterInsert writing the rowid back, and loads build
 * an empty ChatMessage and fill it through the three-argument readEntity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_chat_msg".
*/
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * This lower-case name is repeated literally in createTable, in the index statement and in
     * dropTable, so all must change together.
     */
    public static final String TABLENAME = "t_chat_msg";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long so an unsaved message can hold null and let SQLite assign the
         * rowid.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * msgId is a nullable String here, and it is the first half of the unique index built in
         * createTable.
         */
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property LoginPlatformCode = new Property(4, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * The field c2C maps to the column C2_C, with an underscore before the capital; queries
         * must use this column name, not the field name.
         */
        public final static Property C2C = new Property(6, boolean.class, "c2C", false, "C2_C");
        /**
         * Boolean properties map to INTEGER NOT NULL columns that hold 1 or 0.
         */
        public final static Property IsSelf = new Property(7, boolean.class, "isSelf", false, "IS_SELF");
        public final static Property MsgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property CustomType = new Property(9, int.class, "customType", false, "CUSTOM_TYPE");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Path = new Property(12, String.class, "path", false, "PATH");
        public final static Property ThumbPath = new Property(13, String.class, "thumbPath", false, "THUMB_PATH");
        public final static Property ThumbUrl = new Property(14, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property FileName = new Property(15, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileExt = new Property(16, String.class, "fileExt", false, "FILE_EXT");
        /**
         * fileSize is the one long in the file metadata; duration, width and height are ints and
         * are read back with getInt.
         */
        public final static Property FileSize = new Property(17, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Duration = new Property(18, int.class, "duration", false, "DURATION");
        public final static Property Width = new Property(19, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(20, int.class, "height", false, "HEIGHT");
        /**
         * seq, rand, time and timestamp are longs stored in INTEGER NOT NULL columns, so they
         * never come back null.
         */
        public final static Property Seq = new Property(21, long.class, "seq", false, "SEQ");
        public final static Property Rand = new Property(22, long.class, "rand", false, "RAND");
        public final static Property Time = new Property(23, long.class, "time", false, "TIME");
        public final static Property Timestamp = new Property(24, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsRead = new Property(25, boolean.class, "isRead", false, "IS_READ");
        public final static Property VoiceRead = new Property(26, boolean.class, "voiceRead", false, "VOICE_READ");
        public final static Property ImgDownloadState = new Property(27, int.class, "imgDownloadState", false, "IMG_DOWNLOAD_STATE");
        public final static Property TipText = new Property(28, String.class, "tipText", false, "TIP_TEXT");
        public final static Property Sender = new Property(29, String.class, "sender", false, "SENDER");
        public final static Property SenderType = new Property(30, String.class, "senderType", false, "SENDER_TYPE");
        public final static Property Uuid = new Property(31, String.class, "uuid", false, "UUID");
        /**
         * This is the last ordinal, 32, so bind indices run up to 33.
         */
        public final static Property MergeForward = new Property(32, boolean.class, "mergeForward", false, "MERGE_FORWARD");
    }

    public ChatMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS switch applies to both the table and its unique index on MSG_ID
        // and IDENTIFIER. A second row with msgId "a" and identifier "b" fails with a constraint
        // error, while rows whose MSG_ID is NULL never collide, because SQLite treats NULLs in a
        // unique index as distinct.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive-backed column is declared NOT NULL, which matches the unchecked getInt,
        // getLong and getShort reads in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"t_chat_msg\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"IDENTIFIER\" TEXT," + // 2: identifier
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 4: loginPlatformCode
                "\"NAME\" TEXT," + // 5: name
                "\"C2_C\" INTEGER NOT NULL ," + // 6: c2C
                "\"IS_SELF\" INTEGER NOT NULL ," + // 7: isSelf
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 8: msgType
                "\"CUSTOM_TYPE\" INTEGER NOT NULL ," + // 9: customType
                "\"STATE\" INTEGER NOT NULL ," + // 10: state
                "\"CONTENT\" TEXT," + // 11: content
                "\"PATH\" TEXT," + // 12: path
                "\"THUMB_PATH\" TEXT," + // 13: thumbPath
                "\"THUMB_URL\" TEXT," + // 14: thumbUrl
                "\"FILE_NAME\" TEXT," + // 15: fileName
                "\"FILE_EXT\" TEXT," + // 16: fileExt
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 17: fileSize
                "\"DURATION\" INTEGER NOT NULL ," + // 18: duration
                "\"WIDTH\" INTEGER NOT NULL ," + // 19: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 20: height
                "\"SEQ\" INTEGER NOT NULL ," + // 21: seq
                "\"RAND\" INTEGER NOT NULL ," + // 22: rand
                "\"TIME\" INTEGER NOT NULL ," + // 23: time
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 24: timestamp
                "\"IS_READ\" INTEGER NOT NULL ," + // 25: isRead
                "\"VOICE_READ\" INTEGER NOT NULL ," + // 26: voiceRead
                "\"IMG_DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 27: imgDownloadState
                "\"TIP_TEXT\" TEXT," + // 28: tipText
                "\"SENDER\" TEXT," + // 29: sender
                "\"SENDER_TYPE\" TEXT," + // 30: senderType
                "\"UUID\" TEXT," + // 31: uuid
                "\"MERGE_FORWARD\" INTEGER NOT NULL );"); // 32: mergeForward
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_t_chat_msg_MSG_ID_IDENTIFIER ON \"t_chat_msg\"" +
                " (\"MSG_ID\" ASC,\"IDENTIFIER\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops a table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_chat_msg\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Resets all 33 parameters to NULL so a reused statement carries nothing over from the
        // previous message; every null string skipped below relies on this.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // msgId and identifier form the unique pair; leaving both unbound stores NULLs, which
        // never clash in the index.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(5, loginPlatformCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // true binds 1 and false binds 0, and readEntity turns these back into booleans with != 0.
        stmt.bindLong(7, entity.getC2C() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSelf() ? 1L: 0L);
        // The int getters widen to long for bindLong without loss.
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getCustomType());
        stmt.bindLong(11, entity.getState());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(13, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(14, thumbPath);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(15, thumbUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(16, fileName);
        }
 
        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(17, fileExt);
        }
        // Positions 18 through 28 are all primitives and are always bound, so this DAO never
        // writes NULL to those columns.
        stmt.bindLong(18, entity.getFileSize());
        stmt.bindLong(19, entity.getDuration());
        stmt.bindLong(20, entity.getWidth());
        stmt.bindLong(21, entity.getHeight());
        stmt.bindLong(22, entity.getSeq());
        stmt.bindLong(23, entity.getRand());
        stmt.bindLong(24, entity.getTime());
        stmt.bindLong(25, entity.getTimestamp());
        stmt.bindLong(26, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(27, entity.getVoiceRead() ? 1L: 0L);
        stmt.bindLong(28, entity.getImgDownloadState());
 
        // The strings after the primitive block start at index 29, one above their ordinal of 28.
        String tipText = entity.getTipText();
        if (tipText != null) {
            stmt.bindString(29, tipText);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(30, sender);
        }
 
        String senderType = entity.getSenderType();
        if (senderType != null) {
            stmt.bindString(31, senderType);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(32, uuid);
        }
        // Index 33 is the final parameter and must match the last column in createTable.
        stmt.bindLong(33, entity.getMergeForward() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to one must
     * be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(5, loginPlatformCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getC2C() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSelf() ? 1L: 0L);
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getCustomType());
        stmt.bindLong(11, entity.getState());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(13, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(14, thumbPath);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(15, thumbUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(16, fileName);
        }
 
        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(17, fileExt);
        }
        stmt.bindLong(18, entity.getFileSize());
        stmt.bindLong(19, entity.getDuration());
        stmt.bindLong(20, entity.getWidth());
        stmt.bindLong(21, entity.getHeight());
        stmt.bindLong(22, entity.getSeq());
        stmt.bindLong(23, entity.getRand());
        stmt.bindLong(24, entity.getTime());
        stmt.bindLong(25, entity.getTimestamp());
        stmt.bindLong(26, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(27, entity.getVoiceRead() ? 1L: 0L);
        stmt.bindLong(28, entity.getImgDownloadState());
 
        String tipText = entity.getTipText();
        if (tipText != null) {
            stmt.bindString(29, tipText);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(30, sender);
        }
 
        String senderType = entity.getSenderType();
        if (senderType != null) {
            stmt.bindString(31, senderType);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(32, uuid);
        }
        stmt.bindLong(33, entity.getMergeForward() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the column at offset, returning null when the rowid column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // The empty ChatMessage is filled by the setter-based overload, so both read paths share
        // one column mapping.
        ChatMessage entity = new ChatMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Every index is offset plus ordinal; with offset 10, for example, msgType is read from
        // column 18.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginPlatformCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getShort followed by != 0 turns a stored 1 or 0 back into a boolean; any non-zero value
        // reads as true.
        entity.setC2C(cursor.getShort(offset + 6) != 0);
        entity.setIsSelf(cursor.getShort(offset + 7) != 0);
        entity.setMsgType(cursor.getInt(offset + 8));
        entity.setCustomType(cursor.getInt(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFileExt(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Primitive columns are read without an isNull check because createTable declares them NOT
        // NULL.
        entity.setFileSize(cursor.getLong(offset + 17));
        entity.setDuration(cursor.getInt(offset + 18));
        entity.setWidth(cursor.getInt(offset + 19));
        entity.setHeight(cursor.getInt(offset + 20));
        entity.setSeq(cursor.getLong(offset + 21));
        entity.setRand(cursor.getLong(offset + 22));
        entity.setTime(cursor.getLong(offset + 23));
        entity.setTimestamp(cursor.getLong(offset + 24));
        entity.setIsRead(cursor.getShort(offset + 25) != 0);
        entity.setVoiceRead(cursor.getShort(offset + 26) != 0);
        entity.setImgDownloadState(cursor.getInt(offset + 27));
        entity.setTipText(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSender(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSenderType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUuid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Column offset+32 is the last one read, matching bind index 33.
        entity.setMergeForward(cursor.getShort(offset + 32) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Example: a message inserted with a null _id that SQLite stores as rowid 40 gets _id 40
        // here, and 40 is returned as its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // A null _id means the message has not been inserted yet.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that messages may be changed after they are loaded.
        return true;
    }
    
}
