/*
 * Maps ArchivesPraise objects to and from rows of the ARCHIVES_PRAISE SQLite table for greenDAO.
 * greenDAO calls createTable or dropTable to manage the schema, bindValues to fill insert and
 * update statements, and readEntity to rebuild objects from query cursors. Every column follows
 * one fixed order, shared by the Properties ordinals, the CREATE TABLE column list, the 1-based
 * bind indexes and the 0-based cursor offsets; CREATE_TIME, for example, is ordinal 2, bind index
 * 3 and cursor offset + 2. The table has no primary key: the key type is Void, the key methods
 * return null or false, and ID is only declared UNIQUE.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.ArchivesPraise;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARCHIVES_PRAISE".
*/
public class ArchivesPraiseDao extends AbstractDao<ArchivesPraise, Void> {

    /**
     * The SQL in createTable and dropTable spells this name out separately, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "ARCHIVES_PRAISE";

    /**
     * Properties of entity ArchivesPraise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Every flag here is false because the table has no primary key, and each ordinal
         * must equal the column's position in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Archives_id = new Property(1, String.class, "archives_id", false, "ARCHIVES_ID");
        /**
         * CREATE_TIME is the only non-text column; it holds a Long and is stored as INTEGER.
         */
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property CreateUser = new Property(3, String.class, "createUser", false, "CREATE_USER");
        public final static Property RealName = new Property(4, String.class, "realName", false, "REAL_NAME");
        public final static Property HeadPic = new Property(5, String.class, "headPic", false, "HEAD_PIC");
        public final static Property PersonId = new Property(6, String.class, "personId", false, "PERSON_ID");
        public final static Property GradeSectionId = new Property(7, String.class, "gradeSectionId", false, "GRADE_SECTION_ID");
        public final static Property GradeSectionName = new Property(8, String.class, "gradeSectionName", false, "GRADE_SECTION_NAME");
        public final static Property PersonName = new Property(9, String.class, "personName", false, "PERSON_NAME");
    }

    ;


    /**
     * Builds the DAO from a DaoConfig alone; the second constructor also passes the DaoSession the
     * DAO belongs to.
     */
    public ArchivesPraiseDao(DaoConfig config) {
        super(config);
    }

    public ArchivesPraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is UNIQUE but not a key. Inserting a second row with the same non-null ID fails with
        // a constraint error, while SQLite lets any number of rows have a NULL ID.
        db.execSQL("CREATE TABLE " + constraint + "\"ARCHIVES_PRAISE\" (" +
                "\"ID\" TEXT UNIQUE ," + // 0: id
                "\"ARCHIVES_ID\" TEXT," + // 1: archives_id
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"CREATE_USER\" TEXT," + // 3: createUser
                "\"REAL_NAME\" TEXT," + // 4: realName
                "\"HEAD_PIC\" TEXT," + // 5: headPic
                "\"PERSON_ID\" TEXT," + // 6: personId
                "\"GRADE_SECTION_ID\" TEXT," + // 7: gradeSectionId
                "\"GRADE_SECTION_NAME\" TEXT," + // 8: gradeSectionName
                "\"PERSON_NAME\" TEXT);"); // 9: personName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARCHIVES_PRAISE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ArchivesPraise entity) {
        // Clearing first matters because null fields are skipped below. An unbound parameter is
        // NULL, whereas without the clear a reused statement would keep the previous entity's
        // value in that slot.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal and the cursor offset
            // for the same column.
            stmt.bindString(1, id);
        }

        String archives_id = entity.getArchives_id();
        if (archives_id != null) {
            stmt.bindString(2, archives_id);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // The Long is unboxed only after the null check, so a null createTime never throws
            // here.
            stmt.bindLong(3, createTime);
        }

        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(4, createUser);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(6, headPic);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(7, personId);
        }

        String gradeSectionId = entity.getGradeSectionId();
        if (gradeSectionId != null) {
            stmt.bindString(8, gradeSectionId);
        }

        String gradeSectionName = entity.getGradeSectionName();
        if (gradeSectionName != null) {
            stmt.bindString(9, gradeSectionName);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(10, personName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArchivesPraise entity) {
        // Does the same binding as the DatabaseStatement overload, for a plain Android
        // SQLiteStatement; the two must be changed together when a column changes.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String archives_id = entity.getArchives_id();
        if (archives_id != null) {
            stmt.bindString(2, archives_id);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindString(4, createUser);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(5, realName);
        }

        String headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindString(6, headPic);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(7, personId);
        }

        String gradeSectionId = entity.getGradeSectionId();
        if (gradeSectionId != null) {
            stmt.bindString(8, gradeSectionId);
        }

        String gradeSectionName = entity.getGradeSectionName();
        if (gradeSectionName != null) {
            stmt.bindString(9, gradeSectionName);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(10, personName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read and the key is always null.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public ArchivesPraise readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so column n is read at
        // offset + n, and arguments are passed in ordinal order. A NULL column gives null, so
        // createTime becomes a null Long rather than 0.
        ArchivesPraise entity = new ArchivesPraise(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // archives_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createUser
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headPic
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // personId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gradeSectionId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gradeSectionName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // personName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ArchivesPraise entity, int offset) {
        // Overwrites every field of an existing object from the row, setting a field to null when
        // its column is NULL, so no old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setArchives_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRealName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPersonId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGradeSectionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGradeSectionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPersonName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(ArchivesPraise entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(ArchivesPraise entity) {
        // Without a key column no entity can report a key, whatever its ID field holds.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ArchivesPraise entity) {
        // Reports every entity as having no key, since ID is not a primary key.
        return false;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
