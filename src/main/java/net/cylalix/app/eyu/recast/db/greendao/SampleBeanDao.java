/*
 * Maps SampleBean objects to and from the two-column SAMPLE table through greenDAO's AbstractDao.
 * Both columns are INTEGER NOT NULL ints, bound at parameter indexes 1 and 2 and read at offset
 * and offset + 1. There is no primary key column, so the key type is Void and every key method
 * returns null or false.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.netdisk.bean.SampleBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SAMPLE".
*/
public class SampleBeanDao extends AbstractDao<SampleBean, Void> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "SAMPLE";

    /**
     * Properties of entity SampleBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 fix the column order for createTable, bindValues and readEntity;
         * neither column is flagged as a key.
         */
        public final static Property I = new Property(0, int.class, "i", false, "I");
        public final static Property Sap = new Property(1, int.class, "sap", false, "SAP");
    };


    public SampleBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SampleBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no key or unique constraint, several rows with equal values can coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"SAMPLE\" (" + //
                "\"I\" INTEGER NOT NULL ," + // 0: i
                "\"SAP\" INTEGER NOT NULL );"); // 1: sap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAMPLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SampleBean entity) {
        // Neither parameter is ever left unbound, since int fields cannot be null. Clearing still
        // resets the statement before it is reused.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getI());
        stmt.bindLong(2, entity.getSap());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SampleBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getI());
        stmt.bindLong(2, entity.getSap());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SampleBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Property order: column offset + 0 feeds i and offset + 1
        // feeds sap.
        SampleBean entity = new SampleBean( //
            cursor.getInt(offset + 0), // i
            cursor.getInt(offset + 1) // sap
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SampleBean entity, int offset) {
        entity.setI(cursor.getInt(offset + 0));
        entity.setSap(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SampleBean entity, long rowId) {
        // With no key column, the row id SQLite assigns is not written back to the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SampleBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SampleBean entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
