/*
 * Maps Goods objects to rows of the GOODS SQLite table for greenDAO's AbstractDao, which calls
 * these overrides to create the table, bind entities into insert and update statements, and turn
 * cursor rows back into objects. Each of the thirty fields has one ordinal, shared by Properties,
 * the CREATE TABLE column list, the statement parameters (ordinal plus one) and the cursor columns
 * (offset plus ordinal), so every one of those places must keep the same order. String fields map
 * to nullable TEXT columns and int fields to NOT NULL INTEGER columns, and the caller-supplied
 * itemId string is the primary key. Reading has two paths: a new Goods is built through its
 * all-field constructor, or an existing one is refilled through its setters.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GOODS".
*/
public class GoodsDao extends AbstractDao<Goods, String> {

    /**
     * This name is repeated literally in the create and drop SQL below, so a rename has to touch
     * all three places.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ItemId is the only key property and sits at ordinal 0, which both readKey and the NOT
         * NULL primary key column rest on.
         */
        public final static Property ItemId = new Property(0, String.class, "itemId", true, "ITEM_ID");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property BusinessId = new Property(2, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property PlatformCode = new Property(3, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property UserPlatformCode = new Property(4, String.class, "userPlatformCode", false, "USER_PLATFORM_CODE");
        public final static Property AuthorId = new Property(5, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property AuthorName = new Property(6, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property Orgaid = new Property(7, String.class, "orgaid", false, "ORGAID");
        public final static Property Tags = new Property(8, String.class, "tags", false, "TAGS");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property ImgUrl = new Property(10, String.class, "imgUrl", false, "IMG_URL");
        public final static Property ResType = new Property(11, String.class, "resType", false, "RES_TYPE");
        public final static Property ResPlayUrl = new Property(12, String.class, "resPlayUrl", false, "RES_PLAY_URL");
        public final static Property ResPreviewUrl = new Property(13, String.class, "resPreviewUrl", false, "RES_PREVIEW_URL");
        public final static Property UseNum = new Property(14, String.class, "useNum", false, "USE_NUM");
        /**
         * Pos is the first int property, and the int ordinals 15 and 19 to 25 are the ones bound
         * with bindLong and read with getInt instead of as strings.
         */
        public final static Property Pos = new Property(15, int.class, "pos", false, "POS");
        public final static Property CreateDatetime = new Property(16, String.class, "createDatetime", false, "CREATE_DATETIME");
        public final static Property UpdateDatetime = new Property(17, String.class, "updateDatetime", false, "UPDATE_DATETIME");
        public final static Property AuthorIdPlatformcode = new Property(18, String.class, "authorIdPlatformcode", false, "AUTHOR_ID_PLATFORMCODE");
        /**
         * Flag through IsMaster form a run of seven int properties at ordinals 19 to 25, which is
         * why the binders and readers handle them as one block with no null checks.
         */
        public final static Property Flag = new Property(19, int.class, "flag", false, "FLAG");
        public final static Property VideoFlag = new Property(20, int.class, "videoFlag", false, "VIDEO_FLAG");
        public final static Property PageNum = new Property(21, int.class, "pageNum", false, "PAGE_NUM");
        public final static Property ViewNum = new Property(22, int.class, "viewNum", false, "VIEW_NUM");
        public final static Property ResViewCount = new Property(23, int.class, "resViewCount", false, "RES_VIEW_COUNT");
        public final static Property Status = new Property(24, int.class, "status", false, "STATUS");
        public final static Property IsMaster = new Property(25, int.class, "isMaster", false, "IS_MASTER");
        public final static Property Studioid = new Property(26, String.class, "studioid", false, "STUDIOID");
        public final static Property Studioname = new Property(27, String.class, "studioname", false, "STUDIONAME");
        public final static Property Source = new Property(28, String.class, "source", false, "SOURCE");
        /**
         * Subjects has the last ordinal, 29, so the table has 30 columns and each statement has 30
         * parameters.
         */
        public final static Property Subjects = new Property(29, String.class, "subjects", false, "SUBJECTS");
    }

    public GoodsDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, a table created from an earlier column list is kept as it is, so
        // adding or reordering columns here does not alter tables that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The readers address columns by position, so this list, the Property ordinals and the
        // reader offsets must stay aligned one to one.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"ITEM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: itemId
                "\"CATEGORY\" TEXT," + // 1: category
                "\"BUSINESS_ID\" TEXT," + // 2: businessId
                "\"PLATFORM_CODE\" TEXT," + // 3: platformCode
                "\"USER_PLATFORM_CODE\" TEXT," + // 4: userPlatformCode
                "\"AUTHOR_ID\" TEXT," + // 5: authorId
                "\"AUTHOR_NAME\" TEXT," + // 6: authorName
                "\"ORGAID\" TEXT," + // 7: orgaid
                "\"TAGS\" TEXT," + // 8: tags
                "\"TITLE\" TEXT," + // 9: title
                "\"IMG_URL\" TEXT," + // 10: imgUrl
                "\"RES_TYPE\" TEXT," + // 11: resType
                "\"RES_PLAY_URL\" TEXT," + // 12: resPlayUrl
                "\"RES_PREVIEW_URL\" TEXT," + // 13: resPreviewUrl
                "\"USE_NUM\" TEXT," + // 14: useNum
                "\"POS\" INTEGER NOT NULL ," + // 15: pos
                "\"CREATE_DATETIME\" TEXT," + // 16: createDatetime
                "\"UPDATE_DATETIME\" TEXT," + // 17: updateDatetime
                "\"AUTHOR_ID_PLATFORMCODE\" TEXT," + // 18: authorIdPlatformcode
                "\"FLAG\" INTEGER NOT NULL ," + // 19: flag
                "\"VIDEO_FLAG\" INTEGER NOT NULL ," + // 20: videoFlag
                "\"PAGE_NUM\" INTEGER NOT NULL ," + // 21: pageNum
                "\"VIEW_NUM\" INTEGER NOT NULL ," + // 22: viewNum
                "\"RES_VIEW_COUNT\" INTEGER NOT NULL ," + // 23: resViewCount
                "\"STATUS\" INTEGER NOT NULL ," + // 24: status
                "\"IS_MASTER\" INTEGER NOT NULL ," + // 25: isMaster
                "\"STUDIOID\" TEXT," + // 26: studioid
                "\"STUDIONAME\" TEXT," + // 27: studioname
                "\"SOURCE\" TEXT," + // 28: source
                "\"SUBJECTS\" TEXT);"); // 29: subjects
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an SQL error; with true, the statement
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Goods entity) {
        // Resets all 30 parameters to NULL so that each skipped null string stores NULL rather
        // than whatever was bound before on the same statement.
        stmt.clearBindings();
 
        // A null itemId leaves parameter 1 NULL, which the ITEM_ID NOT NULL primary key rejects on
        // insert.
        String itemId = entity.getItemId();
        if (itemId != null) {
            // Parameter indexes start at 1 while ordinals start at 0, so itemId (ordinal 0) binds
            // at 1 and subjects (ordinal 29) binds at 30.
            stmt.bindString(1, itemId);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(3, businessId);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(4, platformCode);
        }
 
        String userPlatformCode = entity.getUserPlatformCode();
        if (userPlatformCode != null) {
            stmt.bindString(5, userPlatformCode);
        }
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(6, authorId);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(7, authorName);
        }
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(8, orgaid);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tags);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }
 
        String resType = entity.getResType();
        if (resType != null) {
            stmt.bindString(12, resType);
        }
 
        String resPlayUrl = entity.getResPlayUrl();
        if (resPlayUrl != null) {
            stmt.bindString(13, resPlayUrl);
        }
 
        String resPreviewUrl = entity.getResPreviewUrl();
        if (resPreviewUrl != null) {
            stmt.bindString(14, resPreviewUrl);
        }
 
        String useNum = entity.getUseNum();
        if (useNum != null) {
            stmt.bindString(15, useNum);
        }
        // pos is a primitive int, so it is always bound, widened to long, at parameter 16 for
        // ordinal 15.
        stmt.bindLong(16, entity.getPos());
 
        String createDatetime = entity.getCreateDatetime();
        if (createDatetime != null) {
            stmt.bindString(17, createDatetime);
        }
 
        String updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            stmt.bindString(18, updateDatetime);
        }
 
        String authorIdPlatformcode = entity.getAuthorIdPlatformcode();
        if (authorIdPlatformcode != null) {
            stmt.bindString(19, authorIdPlatformcode);
        }
        // The seven int fields are bound unconditionally at parameters 20 to 26, which matches
        // their NOT NULL INTEGER columns; an unset field stores 0, not NULL.
        stmt.bindLong(20, entity.getFlag());
        stmt.bindLong(21, entity.getVideoFlag());
        stmt.bindLong(22, entity.getPageNum());
        stmt.bindLong(23, entity.getViewNum());
        stmt.bindLong(24, entity.getResViewCount());
        stmt.bindLong(25, entity.getStatus());
        stmt.bindLong(26, entity.getIsMaster());
 
        // String binding resumes at parameter 27 after the int run, and every parameter must stay
        // in ordinal order.
        String studioid = entity.getStudioid();
        if (studioid != null) {
            stmt.bindString(27, studioid);
        }
 
        String studioname = entity.getStudioname();
        if (studioname != null) {
            stmt.bindString(28, studioname);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(29, source);
        }
 
        String subjects = entity.getSubjects();
        if (subjects != null) {
            // Final parameter 30 for ordinal 29; a field added after it would need parameter 31, a
            // new column and a new constructor argument together.
            stmt.bindString(30, subjects);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Goods entity) {
        // Mirrors the DatabaseStatement overload for the raw Android SQLiteStatement, so any
        // change to one must be copied to the other with the same indexes.
        stmt.clearBindings();
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(1, itemId);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(3, businessId);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(4, platformCode);
        }
 
        String userPlatformCode = entity.getUserPlatformCode();
        if (userPlatformCode != null) {
            stmt.bindString(5, userPlatformCode);
        }
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(6, authorId);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(7, authorName);
        }
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(8, orgaid);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tags);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(11, imgUrl);
        }
 
        String resType = entity.getResType();
        if (resType != null) {
            stmt.bindString(12, resType);
        }
 
        String resPlayUrl = entity.getResPlayUrl();
        if (resPlayUrl != null) {
            stmt.bindString(13, resPlayUrl);
        }
 
        String resPreviewUrl = entity.getResPreviewUrl();
        if (resPreviewUrl != null) {
            stmt.bindString(14, resPreviewUrl);
        }
 
        String useNum = entity.getUseNum();
        if (useNum != null) {
            stmt.bindString(15, useNum);
        }
        // As in the overload above, pos is bound at parameter 16 because its ordinal is 15.
        stmt.bindLong(16, entity.getPos());
 
        String createDatetime = entity.getCreateDatetime();
        if (createDatetime != null) {
            stmt.bindString(17, createDatetime);
        }
 
        String updateDatetime = entity.getUpdateDatetime();
        if (updateDatetime != null) {
            stmt.bindString(18, updateDatetime);
        }
 
        String authorIdPlatformcode = entity.getAuthorIdPlatformcode();
        if (authorIdPlatformcode != null) {
            stmt.bindString(19, authorIdPlatformcode);
        }
        stmt.bindLong(20, entity.getFlag());
        stmt.bindLong(21, entity.getVideoFlag());
        stmt.bindLong(22, entity.getPageNum());
        stmt.bindLong(23, entity.getViewNum());
        stmt.bindLong(24, entity.getResViewCount());
        stmt.bindLong(25, entity.getStatus());
        // isMaster closes the int run at parameter 26, and string binding resumes at 27.
        stmt.bindLong(26, entity.getIsMaster());
 
        String studioid = entity.getStudioid();
        if (studioid != null) {
            stmt.bindString(27, studioid);
        }
 
        String studioname = entity.getStudioname();
        if (studioname != null) {
            stmt.bindString(28, studioname);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(29, source);
        }
 
        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(30, subjects);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0, which is itemId, so the key must stay the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // The arguments reach the Goods constructor by position alone, so their order must match
        // its parameter list exactly; with offset 0, pos comes from column 15 and studioid from
        // column 26.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // itemId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // platformCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPlatformCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authorId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // authorName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orgaid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tags
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // resType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // resPlayUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // resPreviewUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // useNum
            cursor.getInt(offset + 15), // pos
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // createDatetime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // updateDatetime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // authorIdPlatformcode
            cursor.getInt(offset + 19), // flag
            cursor.getInt(offset + 20), // videoFlag
            cursor.getInt(offset + 21), // pageNum
            cursor.getInt(offset + 22), // viewNum
            cursor.getInt(offset + 23), // resViewCount
            cursor.getInt(offset + 24), // status
            cursor.getInt(offset + 25), // isMaster
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // studioid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // studioname
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // source
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // subjects
        );
        // Each call returns a new object, unlike the overload below, which overwrites an existing
        // one.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Refills an existing Goods field by field, using the same offsets as the constructor path
        // so that both readers give the same result for a row.
        entity.setItemId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBusinessId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlatformCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPlatformCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthorId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthorName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrgaid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTags(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setResType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setResPlayUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setResPreviewUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUseNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Int columns are read without an isNull test, which the NOT NULL constraint backs for
        // rows written by this DAO; string columns test isNull first and map NULL to null.
        entity.setPos(cursor.getInt(offset + 15));
        entity.setCreateDatetime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpdateDatetime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthorIdPlatformcode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // The flag-to-isMaster run is read from columns offset + 19 to offset + 25, in the same
        // order as it was bound.
        entity.setFlag(cursor.getInt(offset + 19));
        entity.setVideoFlag(cursor.getInt(offset + 20));
        entity.setPageNum(cursor.getInt(offset + 21));
        entity.setViewNum(cursor.getInt(offset + 22));
        entity.setResViewCount(cursor.getInt(offset + 23));
        entity.setStatus(cursor.getInt(offset + 24));
        entity.setIsMaster(cursor.getInt(offset + 25));
        entity.setStudioid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setStudioname(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSource(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Last column, offset + 29; a row narrower than offset + 30 columns cannot be read by this
        // method.
        entity.setSubjects(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Goods entity, long rowId) {
        // Returns the itemId already on the entity and ignores the rowId, because a TEXT primary
        // key is not SQLite's rowid.
        return entity.getItemId();
    }
    
    @Override
    public String getKey(Goods entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Goods entity) {
        // True whenever itemId is non-null, and that includes an empty string.
        return entity.getItemId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Goods as refillable in place, which the setter-based readEntity
        // above provides.
        return true;
    }
    
}
