/*
 * Stores ConversationListBean rows keyed by the text column CONVERSATION_KEY. Writes go through
 * two matching bindValues overloads that fill parameters 1 to 9. Reads either construct a fresh
 * bean through its all-arguments constructor or refresh an existing bean field by field. The key
 * never comes from SQLite: updateKeyAfterInsert, getKey and hasKey all read conversationKey from
 * the bean, so it has to be set before the bean is inserted.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONVERSATION_LIST_BEAN".
*/
public class ConversationListBeanDao extends AbstractDao<ConversationListBean, String> {

    public static final String TABLENAME = "CONVERSATION_LIST_BEAN";

    /**
     * Properties of entity ConversationListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are the cursor positions used by both readEntity methods, and only
         * ConversationKey carries the primary-key flag.
         */
        public final static Property ConversationKey = new Property(0, String.class, "conversationKey", true, "CONVERSATION_KEY");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        /**
         * LastMsgTime and TopTime are long and map to SQLite INTEGER, which holds the full 64-bit
         * range.
         */
        public final static Property LastMsgTime = new Property(2, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property Disturb = new Property(3, boolean.class, "disturb", false, "DISTURB");
        public final static Property Top = new Property(4, boolean.class, "top", false, "TOP");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property TopTime = new Property(6, long.class, "topTime", false, "TOP_TIME");
        public final static Property AltMsg = new Property(7, boolean.class, "altMsg", false, "ALT_MSG");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
    }

    public ConversationListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is NOT NULL and unique, so inserting a bean with a null key fails, and
        // inserting a second bean with the same key fails unless insertOrReplace is used.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_LIST_BEAN\" (" + //
                "\"CONVERSATION_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: conversationKey
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 2: lastMsgTime
                "\"DISTURB\" INTEGER NOT NULL ," + // 3: disturb
                "\"TOP\" INTEGER NOT NULL ," + // 4: top
                "\"DATA\" TEXT," + // 5: data
                "\"TOP_TIME\" INTEGER NOT NULL ," + // 6: topTime
                "\"ALT_MSG\" INTEGER NOT NULL ," + // 7: altMsg
                "\"NAME\" TEXT);"); // 8: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationListBean entity) {
        stmt.clearBindings();
 
        // A null key leaves parameter 1 NULL, which the NOT NULL key column rejects.
        String conversationKey = entity.getConversationKey();
        if (conversationKey != null) {
            stmt.bindString(1, conversationKey);
        }
        // The int type widens to long without loss, and lastMsgTime and topTime are bound
        // unchanged.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLastMsgTime());
        // Booleans become 1 or 0 in the INTEGER NOT NULL columns.
        stmt.bindLong(4, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(5, entity.getTop() ? 1L: 0L);
 
        // data and name are the only nullable columns besides the key; a null value leaves its
        // parameter NULL.
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getTopTime());
        stmt.bindLong(8, entity.getAltMsg() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    /**
     * Must bind the same nine parameters in the same order as the DatabaseStatement overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationListBean entity) {
        stmt.clearBindings();
 
        String conversationKey = entity.getConversationKey();
        if (conversationKey != null) {
            stmt.bindString(1, conversationKey);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getLastMsgTime());
        stmt.bindLong(4, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(5, entity.getTop() ? 1L: 0L);
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getTopTime());
        stmt.bindLong(8, entity.getAltMsg() ? 1L: 0L);
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Arguments must follow the constructor's parameter order exactly. Two longs and three
     * booleans share types, so swapping, say, lastMsgTime and topTime would still compile and
     * would silently put each value in the other field.
     */
    @Override
    public ConversationListBean readEntity(Cursor cursor, int offset) {
        ConversationListBean entity = new ConversationListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // conversationKey
            cursor.getInt(offset + 1), // type
            cursor.getLong(offset + 2), // lastMsgTime
            cursor.getShort(offset + 3) != 0, // disturb
            cursor.getShort(offset + 4) != 0, // top
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.getLong(offset + 6), // topTime
            cursor.getShort(offset + 7) != 0, // altMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // name
        );
        return entity;
    }
     
    /**
     * Refreshes an existing bean in place with the same column mapping as the constructor path;
     * offset shifts every column, so with offset 9 the key is read from column 9.
     */
    @Override
    public void readEntity(Cursor cursor, ConversationListBean entity, int offset) {
        entity.setConversationKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setLastMsgTime(cursor.getLong(offset + 2));
        // A stored 1 reads back as true and 0 as false; any other non-zero value also reads as
        // true.
        entity.setDisturb(cursor.getShort(offset + 3) != 0);
        entity.setTop(cursor.getShort(offset + 4) != 0);
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopTime(cursor.getLong(offset + 6));
        entity.setAltMsg(cursor.getShort(offset + 7) != 0);
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * The SQLite row id is ignored, and the key is the string already on the bean. Example: a bean
     * with key "k" stored as row 40 returns "k".
     */
    @Override
    protected final String updateKeyAfterInsert(ConversationListBean entity, long rowId) {
        return entity.getConversationKey();
    }
    
    @Override
    public String getKey(ConversationListBean entity) {
        if(entity != null) {
            return entity.getConversationKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationListBean entity) {
        // A null conversationKey reports no key. A null bean throws NullPointerException here,
        // whereas getKey returns null for it.
        return entity.getConversationKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets an existing bean be refreshed from a cursor row through the three-argument
        // readEntity.
        return true;
    }
    
}
