/*
 * Maps Article objects to rows of the ARTICLE SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's
 * fields into a statement's 1-based parameters, and readKey and readEntity read them back from a
 * cursor's 0-based columns, starting at an offset the caller supplies. The Properties ordinals,
 * the CREATE TABLE text, the bind positions and the cursor indexes all share one column order, so
 * a column that is added or moved must be changed in all four places.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import edu.cylalix.net.article.models.Article;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARTICLE".
*/
public class ArticleDao extends AbstractDao<Article, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable; renaming one without the
     * others points this DAO at a different table.
     */
    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: it equals the cursor index used in readEntity
         * and is one less than the bind position. Only this property passes true, which marks
         * "_id" as the primary key used by key lookups.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ORDER is an SQL keyword, which is why every column name in the schema text is wrapped in
         * double quotes.
         */
        public final static Property Order = new Property(1, int.class, "order", false, "ORDER");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property VideoUrl = new Property(4, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property LocaleVideoUrl = new Property(5, String.class, "localeVideoUrl", false, "LOCALE_VIDEO_URL");
        public final static Property Link = new Property(6, String.class, "link", false, "LINK");
        public final static Property LinkDesc = new Property(7, String.class, "linkDesc", false, "LINK_DESC");
        /**
         * Expand and Hide are Java booleans stored in INTEGER columns as 0 or 1; bindValues and
         * readEntity do the conversion both ways.
         */
        public final static Property Expand = new Property(8, boolean.class, "expand", false, "EXPAND");
        public final static Property Hide = new Property(9, boolean.class, "hide", false, "HIDE");
    }

    public ArticleDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are left untouched; with false,
        // the CREATE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a NULL id
        // receives the next row number. ORDER, EXPAND and HIDE are NOT NULL because their Java
        // fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER\" INTEGER NOT NULL ," + // 1: order
                "\"TEXT\" TEXT," + // 2: text
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"VIDEO_URL\" TEXT," + // 4: videoUrl
                "\"LOCALE_VIDEO_URL\" TEXT," + // 5: localeVideoUrl
                "\"LINK\" TEXT," + // 6: link
                "\"LINK_DESC\" TEXT," + // 7: linkDesc
                "\"EXPAND\" INTEGER NOT NULL ," + // 8: expand
                "\"HIDE\" INTEGER NOT NULL );"); // 9: hide
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Article entity) {
        // Null fields below are skipped rather than bound, so clearing first resets every
        // parameter to NULL; without it, a reused statement would keep the previous entity's value
        // in a skipped slot.
        stmt.clearBindings();
 
        // The bind position is the property ordinal plus one. A null id leaves parameter 1 NULL,
        // so SQLite picks the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrder());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(5, videoUrl);
        }
 
        String localeVideoUrl = entity.getLocaleVideoUrl();
        if (localeVideoUrl != null) {
            stmt.bindString(6, localeVideoUrl);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        String linkDesc = entity.getLinkDesc();
        if (linkDesc != null) {
            stmt.bindString(8, linkDesc);
        }
        // true is stored as 1 and false as 0; for example, a hidden, collapsed article gets EXPAND
        // 0 and HIDE 1.
        stmt.bindLong(9, entity.getExpand() ? 1L: 0L);
        stmt.bindLong(10, entity.getHide() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Article entity) {
        // Same mapping for Android's own statement type. AbstractDao calls whichever overload
        // matches the statement it holds, so both overloads must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrder());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(5, videoUrl);
        }
 
        String localeVideoUrl = entity.getLocaleVideoUrl();
        if (localeVideoUrl != null) {
            stmt.bindString(6, localeVideoUrl);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        String linkDesc = entity.getLinkDesc();
        if (linkDesc != null) {
            stmt.bindString(8, linkDesc);
        }
        stmt.bindLong(9, entity.getExpand() ? 1L: 0L);
        stmt.bindLong(10, entity.getHide() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key comes back as null rather than getLong's 0, so a missing key is not confused
        // with key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Article readEntity(Cursor cursor, int offset) {
        // Creates an empty Article and fills it through the in-place overload, so the column
        // mapping lives in one method.
        Article entity = new Article();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Article entity, int offset) {
        // offset is where this entity's first column sits in the cursor: with offset 0, id is
        // column 0 and hide is column 9; with offset 4 they are columns 4 and 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocaleVideoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLinkDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false, mirroring
        // bindValues.
        entity.setExpand(cursor.getShort(offset + 8) != 0);
        entity.setHide(cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Article entity, long rowId) {
        // greenDAO passes in the row id SQLite assigned; storing it in id lets later update and
        // delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Article entity) {
        // A null entity yields a null key instead of throwing, unlike hasKey, which dereferences
        // the entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Article entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls for Article.
        return true;
    }
    
}
