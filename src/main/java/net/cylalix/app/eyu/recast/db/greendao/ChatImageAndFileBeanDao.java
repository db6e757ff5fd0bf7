/*
 * Maps ChatImageAndFileBean objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long that is SQLite's rowid. The Properties ordinals, the column order in
 * createTable, the 1-based bind positions and the cursor offsets all follow one order: ordinal n
 * is bind index n+1 and cursor column offset+n. On insert the base class calls bindValues, and
 * afterwards updateKeyAfterInsert copies the assigned rowid back into the entity. Loads go through
 * readKey and readEntity, and createTable must run before any DAO call touches the table.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_IMAGE_AND_FILE_BEAN".
*/
public class ChatImageAndFileBeanDao extends AbstractDao<ChatImageAndFileBean, Long> {

    /**
     * The base class uses this name, but createTable and dropTable spell the same name out
     * literally, so a rename must change all three.
     */
    public static final String TABLENAME = "CHAT_IMAGE_AND_FILE_BEAN";

    /**
     * Properties of entity ChatImageAndFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the key; it is a boxed Long so an
         * unsaved entity can carry null.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Primitive types here match NOT NULL columns, which is why readEntity reads them without
         * an isNull check.
         */
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public ChatImageAndFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChatImageAndFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing on an
        // existing table; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the rowid, so an insert that leaves _id
        // unbound lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_IMAGE_AND_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"IDENTIFIER\" TEXT," + // 2: identifier
                "\"URL\" TEXT," + // 3: url
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_IMAGE_AND_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatImageAndFileBean entity) {
        // Statements are reused across inserts, and clearBindings resets every parameter to NULL;
        // without it a null identifier or url would keep the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id stays unbound and is stored as NULL, which on this column means SQLite
        // assigns the rowid.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getMsgId());
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but to Android's own statement
     * type; the two must stay in step with each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatImageAndFileBean entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getMsgId());
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, giving null when the row's _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatImageAndFileBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order;
        // offset shifts every index, so with offset 6 the url comes from column 9.
        ChatImageAndFileBean entity = new ChatImageAndFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identifier
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatImageAndFileBean entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor path
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatImageAndFileBean entity, long rowId) {
        // Example: an entity inserted with a null _id that SQLite stores as rowid 12 leaves here
        // with _id 12, and 12 is returned as its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatImageAndFileBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatImageAndFileBean entity) {
        // An entity with a null _id counts as never inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed after they
        // are loaded.
        return true;
    }
    
}
