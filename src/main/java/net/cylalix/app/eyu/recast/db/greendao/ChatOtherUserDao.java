/*
 * Maps ChatOtherUser objects to the CHAT_OTHER_USER table through greenDAO's AbstractDao, keyed by
 * the personId string rather than by the rowid. Each Properties ordinal n is bind index n+1 and
 * cursor column offset+n. Because the key lives in the entity, an insert never writes a generated
 * id back, and updateKeyAfterInsert just hands back personId. Loads create an empty ChatOtherUser
 * and fill it through the setter-based readEntity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_OTHER_USER".
*/
public class ChatOtherUserDao extends AbstractDao<ChatOtherUser, String> {

    /**
     * createTable and dropTable repeat this name literally, so a rename must touch all three.
     */
    public static final String TABLENAME = "CHAT_OTHER_USER";

    /**
     * Properties of entity ChatOtherUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * personId is both the primary key and a String, so it must be set before the entity is
         * saved.
         */
        public final static Property PersonId = new Property(0, String.class, "personId", true, "PERSON_ID");
        public final static Property UserInfo = new Property(1, String.class, "userInfo", false, "USER_INFO");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public ChatOtherUserDao(DaoConfig config) {
        super(config);
    }
    
    public ChatOtherUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PERSON_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose personId is null
        // fails, and inserting the same personId twice fails unless an insert-or-replace path is
        // used.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_OTHER_USER\" (" + //
                "\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: personId
                "\"USER_INFO\" TEXT," + // 1: userInfo
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_OTHER_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatOtherUser entity) {
        // Clearing first stops a reused statement from carrying the previous row's userInfo into a
        // row whose userInfo is null.
        stmt.clearBindings();
 
        String personId = entity.getPersonId();
        // A null personId stays unbound and is sent as NULL, which the NOT NULL key rejects.
        if (personId != null) {
            stmt.bindString(1, personId);
        }
 
        String userInfo = entity.getUserInfo();
        if (userInfo != null) {
            stmt.bindString(2, userInfo);
        }
        // createTime and updateTime are always bound exactly as the entity holds them; this DAO
        // never sets them itself.
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both overloads
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatOtherUser entity) {
        stmt.clearBindings();
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(1, personId);
        }
 
        String userInfo = entity.getUserInfo();
        if (userInfo != null) {
            stmt.bindString(2, userInfo);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the column at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ChatOtherUser readEntity(Cursor cursor, int offset) {
        ChatOtherUser entity = new ChatOtherUser();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatOtherUser entity, int offset) {
        // Each index is offset plus ordinal; with offset 5, userInfo comes from column 6.
        entity.setPersonId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ChatOtherUser entity, long rowId) {
        // rowId is ignored because the key is the personId already set, so an insert with personId
        // "p1" returns "p1".
        return entity.getPersonId();
    }
    
    @Override
    public String getKey(ChatOtherUser entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getPersonId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatOtherUser entity) {
        // An entity without a personId counts as having no key.
        return entity.getPersonId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class these entities may be changed after loading.
        return true;
    }
    
}
