/*
 * Maps C2CConversationBean objects to the C2_CCONVERSATION_BEAN table for greenDAO's AbstractDao,
 * keyed by the String identifier instead of a generated row id. The Property ordinals, the CREATE
 * TABLE columns, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal) all
 * follow one order. bindValues fills statements from an entity, and readEntity rebuilds one from a
 * cursor, either through the all-arguments constructor or by calling setters on an existing
 * instance. Because the caller supplies the key, updateKeyAfterInsert leaves the entity unchanged.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "C2_CCONVERSATION_BEAN".
*/
public class C2CConversationBeanDao extends AbstractDao<C2CConversationBean, String> {

    public static final String TABLENAME = "C2_CCONVERSATION_BEAN";

    /**
     * Properties of entity C2CConversationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The identifier column is the TEXT NOT NULL primary key, so every stored conversation
         * needs a non-null identifier chosen by the caller.
         */
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
        public final static Property PersonId = new Property(1, String.class, "personId", false, "PERSON_ID");
        /**
         * lastMsgTime, lastMsgId and count are primitive longs, so their columns are declared NOT
         * NULL and always carry a value.
         */
        public final static Property LastMsgTime = new Property(2, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property LastMsgId = new Property(3, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property Count = new Property(4, long.class, "count", false, "COUNT");
        public final static Property LastMsg = new Property(5, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
    }

    public C2CConversationBeanDao(DaoConfig config) {
        super(config);
    }
    
    public C2CConversationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"C2_CCONVERSATION_BEAN\" (" + //
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 0: identifier
                "\"PERSON_ID\" TEXT," + // 1: personId
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 2: lastMsgTime
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 3: lastMsgId
                "\"COUNT\" INTEGER NOT NULL ," + // 4: count
                "\"LAST_MSG\" TEXT," + // 5: lastMsg
                "\"SORT\" INTEGER NOT NULL );"); // 6: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"C2_CCONVERSATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, C2CConversationBean entity) {
        // Clearing makes skipped nulls such as personId or lastMsg bind as NULL instead of keeping
        // values bound earlier on this statement.
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        // A null identifier leaves index 1 as NULL, which the NOT NULL primary key rejects on
        // insert.
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
        // Indexes 3 to 5 are bound without null checks because their getters return primitive
        // longs.
        stmt.bindLong(3, entity.getLastMsgTime());
        stmt.bindLong(4, entity.getLastMsgId());
        stmt.bindLong(5, entity.getCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(6, lastMsg);
        }
        stmt.bindLong(7, entity.getSort());
    }

    /**
     * Mirrors the DatabaseStatement overload on Android's SQLiteStatement, so keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, C2CConversationBean entity) {
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
        stmt.bindLong(3, entity.getLastMsgTime());
        stmt.bindLong(4, entity.getLastMsgId());
        stmt.bindLong(5, entity.getCount());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(6, lastMsg);
        }
        stmt.bindLong(7, entity.getSort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public C2CConversationBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, which must match the constructor's parameter
        // order. The long and int columns are read without isNull checks because they are NOT
        // NULL.
        C2CConversationBean entity = new C2CConversationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // identifier
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // personId
            cursor.getLong(offset + 2), // lastMsgTime
            cursor.getLong(offset + 3), // lastMsgId
            cursor.getLong(offset + 4), // count
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMsg
            cursor.getInt(offset + 6) // sort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, C2CConversationBean entity, int offset) {
        // Fills an existing instance using the same column-to-field mapping as the constructor
        // call above.
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastMsgTime(cursor.getLong(offset + 2));
        entity.setLastMsgId(cursor.getLong(offset + 3));
        entity.setCount(cursor.getLong(offset + 4));
        entity.setLastMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(C2CConversationBean entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the identifier already held by the
        // entity, which is returned unchanged.
        return entity.getIdentifier();
    }
    
    @Override
    public String getKey(C2CConversationBean entity) {
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(C2CConversationBean entity) {
        // Treats an entity as keyed only when its identifier is non-null, and the argument itself
        // must not be null.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
