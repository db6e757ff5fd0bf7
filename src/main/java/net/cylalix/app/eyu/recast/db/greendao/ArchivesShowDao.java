/*
 * Maps ArchivesShow objects to the 27-column ARCHIVES_SHOW table for greenDAO, keyed by a text id
 * the caller supplies. Text fields are nullable and are bound or read only when present. The int
 * and boolean fields are primitives stored in NOT NULL INTEGER columns, with booleans written as 1
 * or 0. One column order runs through the Properties ordinals, the CREATE TABLE list, the cursor
 * offsets and the bind indexes, with bind indexes one higher. Changing a column therefore means
 * changing it in every one of these places, including both bindValues overloads.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.ArchivesShow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARCHIVES_SHOW".
*/
public class ArchivesShowDao extends AbstractDao<ArchivesShow, String> {

    /**
     * Same name that createTable and dropTable spell out again inside quotes.
     */
    public static final String TABLENAME = "ARCHIVES_SHOW";

    /**
     * Properties of entity ArchivesShow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; every lookup by key goes through this text
         * id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Introduce = new Property(2, String.class, "introduce", false, "INTRODUCE");
        public final static Property PublishContent = new Property(3, String.class, "publishContent", false, "PUBLISH_CONTENT");
        public final static Property PublishDate = new Property(4, String.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property ShareDate = new Property(5, String.class, "shareDate", false, "SHARE_DATE");
        public final static Property PublishType = new Property(6, String.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property PublisherId = new Property(7, String.class, "publisherId", false, "PUBLISHER_ID");
        public final static Property PublisherName = new Property(8, String.class, "publisherName", false, "PUBLISHER_NAME");
        public final static Property PublisherChildId = new Property(9, String.class, "publisherChildId", false, "PUBLISHER_CHILD_ID");
        public final static Property PublisherChildName = new Property(10, String.class, "publisherChildName", false, "PUBLISHER_CHILD_NAME");
        public final static Property UserType = new Property(11, String.class, "userType", false, "USER_TYPE");
        public final static Property Grade = new Property(12, String.class, "grade", false, "GRADE");
        public final static Property GroupShowType = new Property(13, String.class, "groupShowType", false, "GROUP_SHOW_TYPE");
        public final static Property PicUrl = new Property(14, String.class, "picUrl", false, "PIC_URL");
        public final static Property SmallPicUrl = new Property(15, String.class, "smallPicUrl", false, "SMALL_PIC_URL");
        public final static Property WebpUrl = new Property(16, String.class, "webpUrl", false, "WEBP_URL");
        /**
         * The first non-text column: contentType is a primitive int, so it maps to a NOT NULL
         * INTEGER and is always written.
         */
        public final static Property ContentType = new Property(17, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property ContentUrl = new Property(18, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property IsContentUrl = new Property(19, String.class, "isContentUrl", false, "IS_CONTENT_URL");
        public final static Property JourneyTemplate = new Property(20, String.class, "journeyTemplate", false, "JOURNEY_TEMPLATE");
        /**
         * praiseCount and publishComment are primitive ints as well, so every row has a number in
         * both columns.
         */
        public final static Property PraiseCount = new Property(21, int.class, "praiseCount", false, "PRAISE_COUNT");
        public final static Property PublishComment = new Property(22, int.class, "publishComment", false, "PUBLISH_COMMENT");
        /**
         * The three boolean properties, delete, isFromNet and isSendSuccess, take ordinals 23 to
         * 25 and are stored as INTEGER 1 or 0.
         */
        public final static Property Delete = new Property(23, boolean.class, "delete", false, "DELETE");
        public final static Property IsFromNet = new Property(24, boolean.class, "isFromNet", false, "IS_FROM_NET");
        public final static Property IsSendSuccess = new Property(25, boolean.class, "isSendSuccess", false, "IS_SEND_SUCCESS");
        /**
         * The last column, ordinal 26, so it is read at offset + 26 and bound at index 27.
         */
        public final static Property PrevUrl = new Property(26, String.class, "prevUrl", false, "PREV_URL");
    }

    public ArchivesShowDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form hands greenDAO a DaoSession for this DAO; the config-only form has none.
     */
    public ArchivesShowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists as true adds IF NOT EXISTS, so running this against a database that
        // already has the table raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DELETE is an SQL keyword; the double quotes around every name are what let it serve as a
        // column name here. The five INTEGER NOT NULL columns belong to the primitive fields.
        // Every TEXT column accepts NULL except ID, which must be present.
        db.execSQL("CREATE TABLE " + constraint + "\"ARCHIVES_SHOW\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"INTRODUCE\" TEXT," + // 2: introduce
                "\"PUBLISH_CONTENT\" TEXT," + // 3: publishContent
                "\"PUBLISH_DATE\" TEXT," + // 4: publishDate
                "\"SHARE_DATE\" TEXT," + // 5: shareDate
                "\"PUBLISH_TYPE\" TEXT," + // 6: publishType
                "\"PUBLISHER_ID\" TEXT," + // 7: publisherId
                "\"PUBLISHER_NAME\" TEXT," + // 8: publisherName
                "\"PUBLISHER_CHILD_ID\" TEXT," + // 9: publisherChildId
                "\"PUBLISHER_CHILD_NAME\" TEXT," + // 10: publisherChildName
                "\"USER_TYPE\" TEXT," + // 11: userType
                "\"GRADE\" TEXT," + // 12: grade
                "\"GROUP_SHOW_TYPE\" TEXT," + // 13: groupShowType
                "\"PIC_URL\" TEXT," + // 14: picUrl
                "\"SMALL_PIC_URL\" TEXT," + // 15: smallPicUrl
                "\"WEBP_URL\" TEXT," + // 16: webpUrl
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 17: contentType
                "\"CONTENT_URL\" TEXT," + // 18: contentUrl
                "\"IS_CONTENT_URL\" TEXT," + // 19: isContentUrl
                "\"JOURNEY_TEMPLATE\" TEXT," + // 20: journeyTemplate
                "\"PRAISE_COUNT\" INTEGER NOT NULL ," + // 21: praiseCount
                "\"PUBLISH_COMMENT\" INTEGER NOT NULL ," + // 22: publishComment
                "\"DELETE\" INTEGER NOT NULL ," + // 23: delete
                "\"IS_FROM_NET\" INTEGER NOT NULL ," + // 24: isFromNet
                "\"IS_SEND_SUCCESS\" INTEGER NOT NULL ," + // 25: isSendSuccess
                "\"PREV_URL\" TEXT);"); // 26: prevUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with it
        // true, the statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARCHIVES_SHOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArchivesShow entity) {
        // Clearing is needed because statements are reused: any text field skipped for being null
        // must go in as NULL, not as the previous entity's value at that index.
        stmt.clearBindings();
 
        // A null id leaves the NOT NULL key column unbound, so the insert is rejected instead of
        // storing a row without a key.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(3, introduce);
        }
 
        String publishContent = entity.getPublishContent();
        if (publishContent != null) {
            stmt.bindString(4, publishContent);
        }
 
        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(5, publishDate);
        }
 
        String shareDate = entity.getShareDate();
        if (shareDate != null) {
            stmt.bindString(6, shareDate);
        }
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(7, publishType);
        }
 
        // The publisher and child fields follow the same pattern, with the bind index always the
        // ordinal plus one: publisherId, ordinal 7, goes to index 8.
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(8, publisherId);
        }
 
        String publisherName = entity.getPublisherName();
        if (publisherName != null) {
            stmt.bindString(9, publisherName);
        }
 
        String publisherChildId = entity.getPublisherChildId();
        if (publisherChildId != null) {
            stmt.bindString(10, publisherChildId);
        }
 
        String publisherChildName = entity.getPublisherChildName();
        if (publisherChildName != null) {
            stmt.bindString(11, publisherChildName);
        }
 
        // userType, grade and groupShowType are plain text, bound as strings at indexes 12 to 14
        // with no conversion.
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(12, userType);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(13, grade);
        }
 
        String groupShowType = entity.getGroupShowType();
        if (groupShowType != null) {
            stmt.bindString(14, groupShowType);
        }
 
        // The three URL fields, picUrl, smallPicUrl and webpUrl, take indexes 15 to 17 and stay
        // NULL when the entity lacks them.
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(15, picUrl);
        }
 
        String smallPicUrl = entity.getSmallPicUrl();
        if (smallPicUrl != null) {
            stmt.bindString(16, smallPicUrl);
        }
 
        String webpUrl = entity.getWebpUrl();
        if (webpUrl != null) {
            stmt.bindString(17, webpUrl);
        }
 
        // Bound without a null check because the getter returns a primitive int.
        stmt.bindLong(18, entity.getContentType());
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(19, contentUrl);
        }
 
        // isContentUrl is held as text, not as a boolean, so it is bound with bindString like the
        // other strings.
        String isContentUrl = entity.getIsContentUrl();
        if (isContentUrl != null) {
            stmt.bindString(20, isContentUrl);
        }
 
        String journeyTemplate = entity.getJourneyTemplate();
        if (journeyTemplate != null) {
            stmt.bindString(21, journeyTemplate);
        }
        // praiseCount and publishComment are written as longs; an int widens without loss, so
        // reading them back with getInt restores the same value.
        stmt.bindLong(22, entity.getPraiseCount());
        stmt.bindLong(23, entity.getPublishComment());
        // Booleans become 1L or 0L. For example, an entity with delete true and isFromNet false
        // writes 1 at index 24 and 0 at index 25.
        stmt.bindLong(24, entity.getDelete() ? 1L: 0L);
        stmt.bindLong(25, entity.getIsFromNet() ? 1L: 0L);
        stmt.bindLong(26, entity.getIsSendSuccess() ? 1L: 0L);
 
        // prevUrl follows the primitive block and is the last parameter: ordinal 26, index 27.
        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(27, prevUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArchivesShow entity) {
        // Mirrors the DatabaseStatement overload above for a raw SQLiteStatement. The two must
        // keep identical indexes, or rows written through one path would read back shifted.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(3, introduce);
        }
 
        String publishContent = entity.getPublishContent();
        if (publishContent != null) {
            stmt.bindString(4, publishContent);
        }
 
        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(5, publishDate);
        }
 
        String shareDate = entity.getShareDate();
        if (shareDate != null) {
            stmt.bindString(6, shareDate);
        }
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(7, publishType);
        }
 
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(8, publisherId);
        }
 
        String publisherName = entity.getPublisherName();
        if (publisherName != null) {
            stmt.bindString(9, publisherName);
        }
 
        String publisherChildId = entity.getPublisherChildId();
        if (publisherChildId != null) {
            stmt.bindString(10, publisherChildId);
        }
 
        String publisherChildName = entity.getPublisherChildName();
        if (publisherChildName != null) {
            stmt.bindString(11, publisherChildName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(12, userType);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(13, grade);
        }
 
        String groupShowType = entity.getGroupShowType();
        if (groupShowType != null) {
            stmt.bindString(14, groupShowType);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(15, picUrl);
        }
 
        String smallPicUrl = entity.getSmallPicUrl();
        if (smallPicUrl != null) {
            stmt.bindString(16, smallPicUrl);
        }
 
        String webpUrl = entity.getWebpUrl();
        if (webpUrl != null) {
            stmt.bindString(17, webpUrl);
        }
 
        stmt.bindLong(18, entity.getContentType());
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(19, contentUrl);
        }
 
        String isContentUrl = entity.getIsContentUrl();
        if (isContentUrl != null) {
            stmt.bindString(20, isContentUrl);
        }
 
        String journeyTemplate = entity.getJourneyTemplate();
        if (journeyTemplate != null) {
            stmt.bindString(21, journeyTemplate);
        }
        stmt.bindLong(22, entity.getPraiseCount());
        stmt.bindLong(23, entity.getPublishComment());
        // Uses the same 1L/0L encoding as the other overload, so the getShort != 0 test in
        // readEntity decodes rows written by either path.
        stmt.bindLong(24, entity.getDelete() ? 1L: 0L);
        stmt.bindLong(25, entity.getIsFromNet() ? 1L: 0L);
        stmt.bindLong(26, entity.getIsSendSuccess() ? 1L: 0L);
 
        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(27, prevUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's block, turning NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ArchivesShow readEntity(Cursor cursor, int offset) {
        // Uses the no-argument constructor and then the setter overload, so the column-to-field
        // mapping lives in one method.
        ArchivesShow entity = new ArchivesShow();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArchivesShow entity, int offset) {
        // Each nullable column is checked with isNull first, so a NULL cell becomes a null field
        // instead of whatever getString returns for it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntroduce(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShareDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPublishType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublisherId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPublisherName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublisherChildId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPublisherChildName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGrade(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupShowType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPicUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSmallPicUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWebpUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Primitive columns are read directly with no NULL check, since the table declares them
        // NOT NULL.
        entity.setContentType(cursor.getInt(offset + 17));
        entity.setContentUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsContentUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setJourneyTemplate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPraiseCount(cursor.getInt(offset + 21));
        entity.setPublishComment(cursor.getInt(offset + 22));
        // Any non-zero stored value reads as true, so a 1 written by bindValues becomes true and a
        // 0 becomes false.
        entity.setDelete(cursor.getShort(offset + 23) != 0);
        entity.setIsFromNet(cursor.getShort(offset + 24) != 0);
        entity.setIsSendSuccess(cursor.getShort(offset + 25) != 0);
        // prevUrl, the last column, is read at offset + 26 and may come back null.
        entity.setPrevUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArchivesShow entity, long rowId) {
        // rowId is not used. The key is the entity's own text id, already set before the insert,
        // and it is returned as is.
        return entity.getId();
    }
    
    @Override
    public String getKey(ArchivesShow entity) {
        // Returns null for a null entity, unlike hasKey below.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArchivesShow entity) {
        // Dereferences the entity without a null check, so null throws NullPointerException; an
        // entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
