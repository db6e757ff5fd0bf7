/*
 * Maps WorkInfo objects to rows of the WORK_INFO table through greenDAO's AbstractDao, with Void
 * as the key type. createTable and dropTable manage the schema. bindValues writes the ten fields
 * into statement parameters 1 to 10, and the two readEntity methods read them back from cursor
 * columns offset+0 to offset+9. The Properties ordinals, the CREATE TABLE column order, the bind
 * indices (ordinal + 1) and the cursor offsets must all stay in the same order. Every key method
 * returns null or false, so the DAO never identifies a row by key; ID is only a UNIQUE column.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.WorkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_INFO".
*/
public class WorkInfoDao extends AbstractDao<WorkInfo, Void> {

    /**
     * The SQL in createTable and dropTable spells this name out instead of reading this constant,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "WORK_INFO";

    /**
     * Properties of entity WorkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which equals the cursor offset and the bind index
         * minus one; the false flag matches the schema, where ID is UNIQUE but not a primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Des = new Property(1, String.class, "des", false, "DES");
        public final static Property Work_date = new Property(2, String.class, "work_date", false, "WORK_DATE");
        /**
         * Properties typed int.class map to NOT NULL columns and are always bound, never skipped.
         */
        public final static Property Submit_num = new Property(3, int.class, "submit_num", false, "SUBMIT_NUM");
        public final static Property Total_num = new Property(4, int.class, "total_num", false, "TOTAL_NUM");
        public final static Property Work_category = new Property(5, String.class, "work_category", false, "WORK_CATEGORY");
        public final static Property Work_type = new Property(6, int.class, "work_type", false, "WORK_TYPE");
        public final static Property Video_url = new Property(7, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Audio_url = new Property(8, String.class, "audio_url", false, "AUDIO_URL");
        public final static Property Pic_url = new Property(9, String.class, "pic_url", false, "PIC_URL");
    }


    public WorkInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant hands the DaoSession to the base class along with the config.
     */
    public WorkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists = true yields CREATE TABLE IF NOT EXISTS "WORK_INFO" (...), so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite lets a UNIQUE column hold several NULLs, so rows without an id can coexist while
        // two equal ids cannot.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_INFO\" (" + //
                "\"ID\" INTEGER UNIQUE ," + // 0: id
                "\"DES\" TEXT," + // 1: des
                "\"WORK_DATE\" TEXT," + // 2: work_date
                "\"SUBMIT_NUM\" INTEGER NOT NULL ," + // 3: submit_num
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 4: total_num
                "\"WORK_CATEGORY\" TEXT," + // 5: work_category
                "\"WORK_TYPE\" INTEGER NOT NULL ," + // 6: work_type
                "\"VIDEO_URL\" TEXT," + // 7: video_url
                "\"AUDIO_URL\" TEXT," + // 8: audio_url
                "\"PIC_URL\" TEXT);"); // 9: pic_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists = false this is DROP TABLE "WORK_INFO", which makes SQLite fail if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkInfo entity) {
        // The statement is reused across entities, so clearing first makes every parameter skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound and so stores NULL in ID.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(2, des);
        }
 
        String work_date = entity.getWork_date();
        if (work_date != null) {
            stmt.bindString(3, work_date);
        }
        // Primitive fields are bound unconditionally at ordinal + 1, for example submit_num
        // (ordinal 3) goes to parameter 4.
        stmt.bindLong(4, entity.getSubmit_num());
        stmt.bindLong(5, entity.getTotal_num());
 
        String work_category = entity.getWork_category();
        if (work_category != null) {
            stmt.bindString(6, work_category);
        }
        stmt.bindLong(7, entity.getWork_type());
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(8, video_url);
        }
 
        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(9, audio_url);
        }
 
        String pic_url = entity.getPic_url();
        if (pic_url != null) {
            stmt.bindString(10, pic_url);
        }
    }

    /**
     * Same mapping for Android's own SQLiteStatement; the two bindValues bodies must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(2, des);
        }
 
        String work_date = entity.getWork_date();
        if (work_date != null) {
            stmt.bindString(3, work_date);
        }
        stmt.bindLong(4, entity.getSubmit_num());
        stmt.bindLong(5, entity.getTotal_num());
 
        String work_category = entity.getWork_category();
        if (work_category != null) {
            stmt.bindString(6, work_category);
        }
        stmt.bindLong(7, entity.getWork_type());
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(8, video_url);
        }
 
        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(9, audio_url);
        }
 
        String pic_url = entity.getPic_url();
        if (pic_url != null) {
            stmt.bindString(10, pic_url);
        }
    }

    /**
     * The table has no key column, so there is never a key to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public WorkInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so the entity's columns can start anywhere in a
        // wider cursor. Nullable columns are checked with isNull so a SQL NULL stays null, while
        // the three int columns are read directly.
        WorkInfo entity = new WorkInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // des
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // work_date
            cursor.getInt(offset + 3), // submit_num
            cursor.getInt(offset + 4), // total_num
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // work_category
            cursor.getInt(offset + 6), // work_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // video_url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // audio_url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // pic_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkInfo entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWork_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubmit_num(cursor.getInt(offset + 3));
        entity.setTotal_num(cursor.getInt(offset + 4));
        entity.setWork_category(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWork_type(cursor.getInt(offset + 6));
        entity.setVideo_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAudio_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPic_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(WorkInfo entity, long rowId) {
        // The insert's rowId is not written back, so the entity's id keeps whatever the caller
        // set.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(WorkInfo entity) {
        // With no key, the base class cannot map an entity to a row through getKey.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkInfo entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be passed to update methods.
        return true;
    }
    
}
