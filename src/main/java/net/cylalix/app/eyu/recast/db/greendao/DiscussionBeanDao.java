/*
 * Maps DiscussionBean objects to rows of the DISCUSSION_BEAN SQLite table for greenDAO's
 * AbstractDao, which calls the overrides here to create the table, bind entities into statements
 * and rebuild entities from cursor rows. Each field has one fixed ordinal, shared by the
 * Properties list, the CREATE TABLE column order, the statement parameter index (ordinal plus one)
 * and the cursor column (offset plus ordinal), so all four must change together. The row key is
 * the caller-supplied groupId string, not a SQLite-generated id.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSSION_BEAN".
*/
public class DiscussionBeanDao extends AbstractDao<DiscussionBean, String> {

    /**
     * The same name is also written literally in the create and drop SQL below, so a rename has to
     * touch all three places.
     */
    public static final String TABLENAME = "DISCUSSION_BEAN";

    /**
     * Properties of entity DiscussionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only Property flagged true is the primary key, and it sits at ordinal 0, which
         * readKey depends on.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property GroupType = new Property(1, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Sig = new Property(3, String.class, "sig", false, "SIG");
        public final static Property ExpireTime = new Property(4, int.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property InitTime = new Property(5, long.class, "initTime", false, "INIT_TIME");
    }

    public DiscussionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left unchanged, so an edited
        // column list here never reaches databases that already hold this table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSSION_BEAN\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_TYPE\" TEXT," + // 1: groupType
                "\"IDENTIFIER\" TEXT," + // 2: identifier
                "\"SIG\" TEXT," + // 3: sig
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 4: expireTime
                "\"INIT_TIME\" INTEGER NOT NULL );"); // 5: initTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSSION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussionBean entity) {
        // Clearing first resets every parameter to NULL, so a null string field that skips its
        // bind stores NULL rather than a value left from an earlier use of the statement.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            // A null groupId leaves parameter 1 NULL, which the NOT NULL primary key column
            // rejects on insert.
            stmt.bindString(1, groupId);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(2, groupType);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(4, sig);
        }
        // expireTime and initTime are primitives, so they are always bound, which matches their
        // NOT NULL columns.
        stmt.bindLong(5, entity.getExpireTime());
        stmt.bindLong(6, entity.getInitTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussionBean entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement type, so the two
        // must keep identical indexes; for example, sig is bound at parameter 4 in both.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(2, groupType);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(4, sig);
        }
        stmt.bindLong(5, entity.getExpireTime());
        stmt.bindLong(6, entity.getInitTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, so groupId has to stay the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DiscussionBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the setter-based overload below, so the column
        // mapping lives in one place.
        DiscussionBean entity = new DiscussionBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussionBean entity, int offset) {
        // The offset shifts every column index so this entity can be read from the middle of a
        // wider row; with offset 6, sig would come from column 9.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSig(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpireTime(cursor.getInt(offset + 4));
        entity.setInitTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DiscussionBean entity, long rowId) {
        // The key is the groupId already on the entity, and the rowId is ignored because a TEXT
        // primary key is not SQLite's rowid.
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(DiscussionBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussionBean entity) {
        // True whenever groupId is non-null, and that includes an empty string.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as refillable in place, which the
        // three-argument readEntity supports through its setters.
        return true;
    }
    
}
