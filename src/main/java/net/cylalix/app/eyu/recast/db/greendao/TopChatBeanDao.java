/*
 * Maps TopChatBean objects to the TOP_CHAT_BEAN table for greenDAO's AbstractDao, keyed by the
 * text column IDENTIFIER. The boolean isTop is stored in an INTEGER column as 1 or 0, and
 * bindValues and readEntity convert it in each direction. Every column other than the key is NOT
 * NULL and backed by a primitive field, so those columns are always bound and read without null
 * checks.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOP_CHAT_BEAN".
*/
public class TopChatBeanDao extends AbstractDao<TopChatBean, String> {

    public static final String TABLENAME = "TOP_CHAT_BEAN";

    /**
     * Properties of entity TopChatBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
        /**
         * isTop is declared as boolean, but its column is INTEGER; the conversion lives in
         * bindValues and readEntity.
         */
        public final static Property IsTop = new Property(1, boolean.class, "isTop", false, "IS_TOP");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property OperateTime = new Property(3, long.class, "operateTime", false, "OPERATE_TIME");
    }

    public TopChatBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TopChatBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDENTIFIER is a text primary key, not the rowid, so identifiers must be supplied by the
        // caller.
        db.execSQL("CREATE TABLE " + constraint + "\"TOP_CHAT_BEAN\" (" + //
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 0: identifier
                "\"IS_TOP\" INTEGER NOT NULL ," + // 1: isTop
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"OPERATE_TIME\" INTEGER NOT NULL );"); // 3: operateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOP_CHAT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopChatBean entity) {
        stmt.clearBindings();
 
        // A null identifier leaves parameter 1 NULL, which the NOT NULL key rejects on insert.
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOperateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopChatBean entity) {
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
        // Uses the same 1/0 encoding as the DatabaseStatement overload; the two overloads must
        // stay in step.
        stmt.bindLong(2, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getOperateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, and a NULL there maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TopChatBean readEntity(Cursor cursor, int offset) {
        // isTop is rebuilt with getShort != 0, so any non-zero stored value, such as 2, reads as
        // true, and only 0 reads as false.
        TopChatBean entity = new TopChatBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // identifier
            cursor.getShort(offset + 1) != 0, // isTop
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3) // operateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TopChatBean entity, int offset) {
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Applies the same non-zero-is-true rule as the constructor path.
        entity.setIsTop(cursor.getShort(offset + 1) != 0);
        entity.setType(cursor.getInt(offset + 2));
        entity.setOperateTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TopChatBean entity, long rowId) {
        // rowId is not used; the caller-supplied identifier is the key and is returned unchanged.
        return entity.getIdentifier();
    }
    
    @Override
    public String getKey(TopChatBean entity) {
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TopChatBean entity) {
        // An entity whose identifier is null counts as having no key.
        return entity.getIdentifier() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a fixed true, so AbstractDao treats these entities as updateable rather than
        // read-only.
        return true;
    }
    
}
