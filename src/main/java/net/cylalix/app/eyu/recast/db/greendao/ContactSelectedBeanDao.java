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
public class ContactSelectedBeanDao extends AbstractDao<ContactSelectedBean, Long> {

    public static final String TABLENAME = "CONTACT_SELECTED_BEAN";

    /**
     * Properties of entity ContactSelectedBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Areacode = new Property(4, String.class, "areacode", false, "AREACODE");
        public final static Property ClassId = new Property(5, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(6, String.class, "className", false, "CLASS_NAME");
        public final static Property OrganizeId = new Property(7, String.class, "organizeId", false, "ORGANIZE_ID");
        public final static Property Organize = new Property(8, boolean.class, "organize", false, "ORGANIZE");
        public final static Property ItemType = new Property(9, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property ShowTop = new Property(10, boolean.class, "showTop", false, "SHOW_TOP");
        public final static Property ShowBottom = new Property(11, boolean.class, "showBottom", false, "SHOW_BOTTOM");
    }

    public ContactSelectedBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ContactSelectedBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_SELECTED_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"AREACODE\" TEXT," + // 4: areacode
                "\"CLASS_ID\" TEXT," + // 5: classId
                "\"CLASS_NAME\" TEXT," + // 6: className
                "\"ORGANIZE_ID\" TEXT," + // 7: organizeId
                "\"ORGANIZE\" INTEGER NOT NULL ," + // 8: organize
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 9: itemType
                "\"SHOW_TOP\" INTEGER NOT NULL ," + // 10: showTop
                "\"SHOW_BOTTOM\" INTEGER NOT NULL );"); // 11: showBottom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_SELECTED_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactSelectedBean entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(5, areacode);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(6, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(8, organizeId);
        }
        stmt.bindLong(9, entity.getOrganize() ? 1L: 0L);
        stmt.bindLong(10, entity.getItemType());
        stmt.bindLong(11, entity.getShowTop() ? 1L: 0L);
        stmt.bindLong(12, entity.getShowBottom() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactSelectedBean entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(5, areacode);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(6, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(8, organizeId);
        }
        stmt.bindLong(9, entity.getOrganize() ? 1L: 0L);
        stmt.bindLong(10, entity.getItemType());
        stmt.bindLong(11, entity.getShowTop() ? 1L: 0L);
        stmt.bindLong(12, entity.getShowBottom() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactSelectedBean readEntity(Cursor cursor, int offset) {
        ContactSelectedBean entity = new ContactSelectedBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactSelectedBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAreacode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrganizeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrganize(cursor.getShort(offset + 8) != 0);
        entity.setItemType(cursor.getInt(offset + 9));
        entity.setShowTop(cursor.getShort(offset + 10) != 0);
        entity.setShowBottom(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContactSelectedBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContactSelectedBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactSelectedBean entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
