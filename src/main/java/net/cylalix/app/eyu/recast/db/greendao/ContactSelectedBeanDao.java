/*
 * Maps ContactSelectedBean objects to rows of a seven-column SQLite table that has no primary key,
 * on top of greenDAO's AbstractDao. createTable and dropTable manage the table. The two bindValues
 * overloads copy the fields into statement parameters 1 to 7 for inserts and updates, and the two
 * readEntity methods copy a cursor row back in the order that Properties lists. Because no column
 * is a key, the key type is Void and the key methods give null or false, so rows are reached only
 * through queries on the Properties columns.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.ContactSelectedBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_SELECTED_BEAN".
*/
public class ContactSelectedBeanDao extends AbstractDao<ContactSelectedBean, Void> {

    public static final String TABLENAME = "CONTACT_SELECTED_BEAN";

    /**
     * Properties of entity ContactSelectedBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position relative to the read offset and one less than its
         * bind index; the false flag means none of these columns is a primary key. For example,
         * ItemType has ordinal 4, is read at offset + 4 and is bound at index 5.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property OrganizeId = new Property(2, String.class, "organizeId", false, "ORGANIZE_ID");
        public final static Property Organize = new Property(3, boolean.class, "organize", false, "ORGANIZE");
        public final static Property ItemType = new Property(4, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property ShowTop = new Property(5, boolean.class, "showTop", false, "SHOW_TOP");
        public final static Property ShowBottom = new Property(6, boolean.class, "showBottom", false, "SHOW_BOTTOM");
    }

    public ContactSelectedBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ContactSelectedBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_SELECTED_BEAN\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ORGANIZE_ID\" TEXT," + // 2: organizeId
                "\"ORGANIZE\" INTEGER NOT NULL ," + // 3: organize
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 4: itemType
                "\"SHOW_TOP\" INTEGER NOT NULL ," + // 5: showTop
                "\"SHOW_BOTTOM\" INTEGER NOT NULL );"); // 6: showBottom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_SELECTED_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactSelectedBean entity) {
        // Clearing first leaves every parameter NULL, so a null string field, which is skipped
        // below, is stored as NULL rather than keeping a value bound for an earlier entity on a
        // reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(3, organizeId);
        }
        // Booleans are stored as 1 or 0; itemType, showTop and showBottom are read straight from
        // the fields rather than through getters.
        stmt.bindLong(4, entity.isOrganize() ? 1L: 0L);
        stmt.bindLong(5, entity.itemType);
        stmt.bindLong(6, entity.showTop ? 1L: 0L);
        stmt.bindLong(7, entity.showBottom ? 1L: 0L);
    }

    /**
     * Uses the same mapping as the DatabaseStatement overload; parameter numbers in the two must
     * stay identical, or rows written by one path would land in other columns than rows written by
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactSelectedBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(3, organizeId);
        }
        stmt.bindLong(4, entity.isOrganize() ? 1L: 0L);
        stmt.bindLong(5, entity.itemType);
        stmt.bindLong(6, entity.showTop ? 1L: 0L);
        stmt.bindLong(7, entity.showBottom ? 1L: 0L);
    }

    /**
     * No key column exists, so this gives null for every row and never touches the cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds an empty bean with the no-argument constructor and fills it through the
     * three-argument overload, so both read paths share one column mapping.
     */
    @Override
    public ContactSelectedBean readEntity(Cursor cursor, int offset) {
        ContactSelectedBean entity = new ContactSelectedBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactSelectedBean entity, int offset) {
        // offset is where this table's first column sits in the cursor: with offset 0 the id is
        // column 0, and with offset 7 it is column 7. SQL NULL text becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrganizeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setOrganize(cursor.getShort(offset + 3) != 0);
        entity.itemType = cursor.getInt(offset + 4);
        entity.showTop = cursor.getShort(offset + 5) != 0;
        entity.showBottom = cursor.getShort(offset + 6) != 0;
     }
    
    /**
     * The row id that SQLite assigns is discarded, and the entity is left unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(ContactSelectedBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ContactSelectedBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(ContactSelectedBean entity) {
        // TODO
        return false;
    }

    /**
     * Returning true lets an existing instance be overwritten in place from a cursor row through
     * readEntity(cursor, entity, offset).
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
