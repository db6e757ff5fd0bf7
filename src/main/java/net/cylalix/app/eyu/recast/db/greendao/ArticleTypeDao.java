/*
 * Maps ArticleType objects to and from the ARTICLE_TYPE SQLite table for greenDAO, with
 * articleTypeId as a text primary key. greenDAO uses createTable and dropTable for the schema,
 * bindValues to fill statement parameters from an object, readEntity to rebuild objects from
 * cursor rows, and readKey, getKey, hasKey and updateKeyAfterInsert to work with the string key.
 * All these methods share one column order: Property ordinal n is column n+1 in createTable, bind
 * index n+1 and cursor offset + n, so IS_SUBSCRIBE is ordinal 8, bind index 9 and offset + 8. The
 * three Boolean fields are stored as INTEGER 1 or 0.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.ArticleType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARTICLE_TYPE".
*/
public class ArticleTypeDao extends AbstractDao<ArticleType, String> {

    /**
     * The SQL in createTable and dropTable spells this name out separately, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "ARTICLE_TYPE";

    /**
     * Properties of entity ArticleType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks articleTypeId as the primary key. It is ordinal 0, so readKey reads
         * it at offset + 0 and bindValues binds it at index 1.
         */
        public final static Property ArticleTypeId = new Property(0, String.class, "articleTypeId", true, "ARTICLE_TYPE_ID");
        public final static Property ArticleTitle = new Property(1, String.class, "articleTitle", false, "ARTICLE_TITLE");
        public final static Property ArticleImage = new Property(2, String.class, "articleImage", false, "ARTICLE_IMAGE");
        public final static Property ArticleTypeImage = new Property(3, String.class, "articleTypeImage", false, "ARTICLE_TYPE_IMAGE");
        public final static Property ArticleTypeName = new Property(4, String.class, "articleTypeName", false, "ARTICLE_TYPE_NAME");
        public final static Property ArticleSubImage = new Property(5, String.class, "articleSubImage", false, "ARTICLE_SUB_IMAGE");
        public final static Property ArticleBgImage = new Property(6, String.class, "articleBgImage", false, "ARTICLE_BG_IMAGE");
        public final static Property ArticleTypeDigest = new Property(7, String.class, "articleTypeDigest", false, "ARTICLE_TYPE_DIGEST");
        /**
         * SQLite has no boolean type, so these three flags are INTEGER columns holding 1 or 0, or
         * NULL when the field is null.
         */
        public final static Property IsSubscribe = new Property(8, Boolean.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property IsAdd = new Property(9, Boolean.class, "isAdd", false, "IS_ADD");
        public final static Property IsReceive = new Property(10, Boolean.class, "isReceive", false, "IS_RECEIVE");
        public final static Property SubcribeTime = new Property(11, Long.class, "subcribeTime", false, "SUBCRIBE_TIME");
        public final static Property UnReadCount = new Property(12, Long.class, "unReadCount", false, "UN_READ_COUNT");
    }

    ;


    /**
     * Builds the DAO from a DaoConfig alone; the second constructor also passes the DaoSession the
     * DAO belongs to.
     */
    public ArticleTypeDao(DaoConfig config) {
        super(config);
    }

    public ArticleTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ARTICLE_TYPE_ID is PRIMARY KEY NOT NULL, so a plain insert with a null articleTypeId, or
        // with an ID already in the table, fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_TYPE\" (" +
                "\"ARTICLE_TYPE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: articleTypeId
                "\"ARTICLE_TITLE\" TEXT," + // 1: articleTitle
                "\"ARTICLE_IMAGE\" TEXT," + // 2: articleImage
                "\"ARTICLE_TYPE_IMAGE\" TEXT," + // 3: articleTypeImage
                "\"ARTICLE_TYPE_NAME\" TEXT," + // 4: articleTypeName
                "\"ARTICLE_SUB_IMAGE\" TEXT," + // 5: articleSubImage
                "\"ARTICLE_BG_IMAGE\" TEXT," + // 6: articleBgImage
                "\"ARTICLE_TYPE_DIGEST\" TEXT," + // 7: articleTypeDigest
                "\"IS_SUBSCRIBE\" INTEGER," + // 8: isSubscribe
                "\"IS_ADD\" INTEGER," + // 9: isAdd
                "\"IS_RECEIVE\" INTEGER," + // 10: isReceive
                "\"SUBCRIBE_TIME\" INTEGER," + // 11: subcribeTime
                "\"UN_READ_COUNT\" INTEGER);"); // 12: unReadCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_TYPE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleType entity) {
        // Clearing first matters because null fields are skipped below. An unbound parameter is
        // NULL, whereas without the clear a reused statement would keep the previous entity's
        // value. A null articleTypeId therefore becomes NULL, which the NOT NULL key rejects.
        stmt.clearBindings();

        String articleTypeId = entity.getArticleTypeId();
        if (articleTypeId != null) {
            // Bind indexes are 1-based, one more than the Property ordinal and the cursor offset
            // for the same column.
            stmt.bindString(1, articleTypeId);
        }

        String articleTitle = entity.getArticleTitle();
        if (articleTitle != null) {
            stmt.bindString(2, articleTitle);
        }

        String articleImage = entity.getArticleImage();
        if (articleImage != null) {
            stmt.bindString(3, articleImage);
        }

        String articleTypeImage = entity.getArticleTypeImage();
        if (articleTypeImage != null) {
            stmt.bindString(4, articleTypeImage);
        }

        String articleTypeName = entity.getArticleTypeName();
        if (articleTypeName != null) {
            stmt.bindString(5, articleTypeName);
        }

        String articleSubImage = entity.getArticleSubImage();
        if (articleSubImage != null) {
            stmt.bindString(6, articleSubImage);
        }

        String articleBgImage = entity.getArticleBgImage();
        if (articleBgImage != null) {
            stmt.bindString(7, articleBgImage);
        }

        String articleTypeDigest = entity.getArticleTypeDigest();
        if (articleTypeDigest != null) {
            stmt.bindString(8, articleTypeDigest);
        }

        Boolean isSubscribe = entity.getIsSubscribe();
        if (isSubscribe != null) {
            // true is stored as 1 and false as 0. A null Boolean leaves index 9 unbound, so the
            // column gets NULL rather than 0.
            stmt.bindLong(9, isSubscribe ? 1L : 0L);
        }

        Boolean isAdd = entity.getIsAdd();
        if (isAdd != null) {
            stmt.bindLong(10, isAdd ? 1L : 0L);
        }

        Boolean isReceive = entity.getIsReceive();
        if (isReceive != null) {
            stmt.bindLong(11, isReceive ? 1L : 0L);
        }

        Long subcribeTime = entity.getSubcribeTime();
        if (subcribeTime != null) {
            // The Long values are unboxed only after their null checks, so null time or count
            // fields never throw here.
            stmt.bindLong(12, subcribeTime);
        }

        Long unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(13, unReadCount);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleType entity) {
        // Does the same binding as the DatabaseStatement overload, for a plain Android
        // SQLiteStatement; the two must be changed together when a column changes.
        stmt.clearBindings();

        String articleTypeId = entity.getArticleTypeId();
        if (articleTypeId != null) {
            stmt.bindString(1, articleTypeId);
        }

        String articleTitle = entity.getArticleTitle();
        if (articleTitle != null) {
            stmt.bindString(2, articleTitle);
        }

        String articleImage = entity.getArticleImage();
        if (articleImage != null) {
            stmt.bindString(3, articleImage);
        }

        String articleTypeImage = entity.getArticleTypeImage();
        if (articleTypeImage != null) {
            stmt.bindString(4, articleTypeImage);
        }

        String articleTypeName = entity.getArticleTypeName();
        if (articleTypeName != null) {
            stmt.bindString(5, articleTypeName);
        }

        String articleSubImage = entity.getArticleSubImage();
        if (articleSubImage != null) {
            stmt.bindString(6, articleSubImage);
        }

        String articleBgImage = entity.getArticleBgImage();
        if (articleBgImage != null) {
            stmt.bindString(7, articleBgImage);
        }

        String articleTypeDigest = entity.getArticleTypeDigest();
        if (articleTypeDigest != null) {
            stmt.bindString(8, articleTypeDigest);
        }

        Boolean isSubscribe = entity.getIsSubscribe();
        if (isSubscribe != null) {
            stmt.bindLong(9, isSubscribe ? 1L : 0L);
        }

        Boolean isAdd = entity.getIsAdd();
        if (isAdd != null) {
            stmt.bindLong(10, isAdd ? 1L : 0L);
        }

        Boolean isReceive = entity.getIsReceive();
        if (isReceive != null) {
            stmt.bindLong(11, isReceive ? 1L : 0L);
        }

        Long subcribeTime = entity.getSubcribeTime();
        if (subcribeTime != null) {
            stmt.bindLong(12, subcribeTime);
        }

        Long unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            stmt.bindLong(13, unReadCount);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0 because articleTypeId is ordinal 0. A NULL
        // there would give null, though the NOT NULL constraint keeps stored rows from holding
        // one.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ArticleType readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in ordinal order, with column n read at offset + n.
        // Boolean columns are read with getShort and compared with 0: a stored 1 gives true, 0
        // gives false, any other non-zero value such as 2 also gives true, and NULL gives null
        // rather than false.
        ArticleType entity = new ArticleType(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // articleTypeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // articleTitle
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // articleImage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // articleTypeImage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // articleTypeName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // articleSubImage
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // articleBgImage
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // articleTypeDigest
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isSubscribe
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isAdd
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isReceive
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // subcribeTime
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // unReadCount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ArticleType entity, int offset) {
        // Refills an existing object in place from the row. Every field is overwritten, with null
        // where the column is NULL, and the Boolean columns decode as in the other readEntity.
        entity.setArticleTypeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setArticleTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArticleImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArticleTypeImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArticleTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArticleSubImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArticleBgImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArticleTypeDigest(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsSubscribe(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsAdd(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsReceive(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSubcribeTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUnReadCount(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(ArticleType entity, long rowId) {
        // The key is the caller-supplied text ID, not the SQLite rowid, so rowId is ignored and
        // the entity's own articleTypeId is returned as the key after insert.
        return entity.getArticleTypeId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ArticleType entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getArticleTypeId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ArticleType entity) {
        // An entity counts as keyed only when articleTypeId is non-null. Unlike getKey, this reads
        // from entity directly, so callers must pass a non-null entity.
        return entity.getArticleTypeId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates for this type; greenDAO finds the row to update through the articleTypeId
        // key.
        return true;
    }

}
