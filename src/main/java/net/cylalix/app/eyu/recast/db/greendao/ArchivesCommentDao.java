/*
 * Maps ArchivesComment objects to the eight-column ARCHIVES_COMMENT table for greenDAO, keyed by a
 * text id that the caller supplies rather than by a generated row id. Every column except the key
 * may be NULL. So every field, including createTime as a boxed Long, is bound only when non-null
 * and is read back as null when the cursor holds NULL. Properties ordinals, cursor offsets and
 * bind indexes share one column order, with bind indexes one higher: personId sits at ordinal 4,
 * offset + 4 and bind index 5.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.ArchivesComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARCHIVES_COMMENT".
*/
public class ArchivesCommentDao extends AbstractDao<ArchivesComment, String> {

    public static final String TABLENAME = "ARCHIVES_COMMENT";

    /**
     * Properties of entity ArchivesComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, so loading, updating and deleting by key all
         * go through this text id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Archives_id = new Property(1, String.class, "archives_id", false, "ARCHIVES_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * A boxed Long rather than a primitive long, so the matching column is nullable and a
         * missing time can stay null.
         */
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property PersonId = new Property(4, String.class, "personId", false, "PERSON_ID");
        public final static Property RealName = new Property(5, String.class, "realName", false, "REAL_NAME");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        public final static Property HeadPic = new Property(7, String.class, "headPic", false, "HEAD_PIC");
    }

    public ArchivesCommentDao(DaoConfig config) {
        super(config);
    }
    
    public ArchivesCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects an insert with a null id; the other
        // columns carry no constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"ARCHIVES_COMMENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ARCHIVES_ID\" TEXT," + // 1: archives_id
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"PERSON_ID\" TEXT," + // 4: personId
                "\"REAL_NAME\" TEXT," + // 5: realName
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"HEAD_PIC\" TEXT);"); // 7: headPic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARCHIVES_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArchivesComment entity) {
        // The statement is reused across entities, so clearing keeps a null field from inheriting
        // the previous entity's binding; unbound parameters go in as NULL.
        stmt.clearBindings();
 
        // A null id is skipped like any other null field, which leaves the NOT NULL key column
        // empty and makes the insert fail.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String archives_id = entity.getArchives_id();
        if (archives_id != null) {
            stmt.bindString(2, archives_id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        // createTime is unboxed into bindLong only after the null check, since unboxing a null
        // Long would throw.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(6, realName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(8, headPic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArchivesComment entity) {
        // Makes the same bindings as the DatabaseStatement overload above; the two must change
        // together whenever a column is added or moved.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String archives_id = entity.getArchives_id();
        if (archives_id != null) {
            stmt.bindString(2, archives_id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(6, realName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
 
        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(8, headPic);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; offset is where that block
        // starts in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ArchivesComment readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the setter-based overload, so the
        // column-to-field mapping lives in one method.
        ArchivesComment entity = new ArchivesComment();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArchivesComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setArchives_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The isNull check is what turns a NULL create time into null, instead of whatever getLong
        // returns for NULL.
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPersonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArchivesComment entity, long rowId) {
        // The row id is ignored. The key is the text id, which the entity already holds before the
        // insert, so it is returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(ArchivesComment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArchivesComment entity) {
        // Dereferences the entity, so passing null throws; getKey above is the one that tolerates
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
