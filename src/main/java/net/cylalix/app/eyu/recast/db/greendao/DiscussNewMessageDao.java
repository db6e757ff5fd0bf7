package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSS_NEW_MESSAGE".
*/
public class DiscussNewMessageDao extends AbstractDao<DiscussNewMessage, Long> {

    public static final String TABLENAME = "DISCUSS_NEW_MESSAGE";

    /**
     * Properties of entity DiscussNewMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property DiscussId = new Property(2, String.class, "discussId", false, "DISCUSS_ID");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property NewId = new Property(4, String.class, "newId", false, "NEW_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        public final static Property PersonId = new Property(7, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property ToPersonId = new Property(9, String.class, "toPersonId", false, "TO_PERSON_ID");
        public final static Property ToName = new Property(10, String.class, "toName", false, "TO_NAME");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property UnLook = new Property(12, boolean.class, "unLook", false, "UN_LOOK");
        public final static Property VoiceUrl = new Property(13, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property VoiceTime = new Property(14, long.class, "voiceTime", false, "VOICE_TIME");
        public final static Property OptPersonId = new Property(15, String.class, "optPersonId", false, "OPT_PERSON_ID");
        public final static Property OptName = new Property(16, String.class, "optName", false, "OPT_NAME");
        public final static Property IsAdmin = new Property(17, boolean.class, "isAdmin", false, "IS_ADMIN");
    }

    public DiscussNewMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussNewMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_NEW_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"DISCUSS_ID\" TEXT," + // 2: discussId
                "\"MSG_ID\" TEXT," + // 3: msgId
                "\"NEW_ID\" TEXT," + // 4: newId
                "\"CONTENT\" TEXT," + // 5: content
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"PERSON_ID\" TEXT," + // 7: personId
                "\"NAME\" TEXT," + // 8: name
                "\"TO_PERSON_ID\" TEXT," + // 9: toPersonId
                "\"TO_NAME\" TEXT," + // 10: toName
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"UN_LOOK\" INTEGER NOT NULL ," + // 12: unLook
                "\"VOICE_URL\" TEXT," + // 13: voiceUrl
                "\"VOICE_TIME\" INTEGER NOT NULL ," + // 14: voiceTime
                "\"OPT_PERSON_ID\" TEXT," + // 15: optPersonId
                "\"OPT_NAME\" TEXT," + // 16: optName
                "\"IS_ADMIN\" INTEGER NOT NULL );"); // 17: isAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_NEW_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussNewMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String newId = entity.getNewId();
        if (newId != null) {
            stmt.bindString(5, newId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(8, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String toPersonId = entity.getToPersonId();
        if (toPersonId != null) {
            stmt.bindString(10, toPersonId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(11, toName);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getUnLook() ? 1L: 0L);
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(14, voiceUrl);
        }
        stmt.bindLong(15, entity.getVoiceTime());
 
        String optPersonId = entity.getOptPersonId();
        if (optPersonId != null) {
            stmt.bindString(16, optPersonId);
        }
 
        String optName = entity.getOptName();
        if (optName != null) {
            stmt.bindString(17, optName);
        }
        stmt.bindLong(18, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussNewMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String newId = entity.getNewId();
        if (newId != null) {
            stmt.bindString(5, newId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(8, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String toPersonId = entity.getToPersonId();
        if (toPersonId != null) {
            stmt.bindString(10, toPersonId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(11, toName);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getUnLook() ? 1L: 0L);
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(14, voiceUrl);
        }
        stmt.bindLong(15, entity.getVoiceTime());
 
        String optPersonId = entity.getOptPersonId();
        if (optPersonId != null) {
            stmt.bindString(16, optPersonId);
        }
 
        String optName = entity.getOptName();
        if (optName != null) {
            stmt.bindString(17, optName);
        }
        stmt.bindLong(18, entity.getIsAdmin() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiscussNewMessage readEntity(Cursor cursor, int offset) {
        DiscussNewMessage entity = new DiscussNewMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // discussId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // newId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // personId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // toPersonId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // toName
            cursor.getLong(offset + 11), // time
            cursor.getShort(offset + 12) != 0, // unLook
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // voiceUrl
            cursor.getLong(offset + 14), // voiceTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // optPersonId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // optName
            cursor.getShort(offset + 17) != 0 // isAdmin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussNewMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setDiscussId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPersonId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToPersonId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setUnLook(cursor.getShort(offset + 12) != 0);
        entity.setVoiceUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVoiceTime(cursor.getLong(offset + 14));
        entity.setOptPersonId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOptName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsAdmin(cursor.getShort(offset + 17) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiscussNewMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiscussNewMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussNewMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
