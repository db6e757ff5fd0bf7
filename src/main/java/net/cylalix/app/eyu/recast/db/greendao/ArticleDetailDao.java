/*
 * Persists ArticleDetail objects in the ARTICLE_DETAIL SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads copy the
 * 55 fields into a statement's 1-based parameters, and readKey and the two readEntity overloads
 * rebuild objects from a cursor's 0-based columns, starting at an offset the caller gives. The key
 * is the auto-assigned DRAFT_ID, not the ID text column, and greenDAO writes it back into the
 * entity after an insert through updateKeyAfterInsert. The Properties ordinals, the createTable
 * column list, the bind positions and the cursor indexes all follow one order, so a column change
 * has to be made in every one of them.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ARTICLE_DETAIL".
*/
public class ArticleDetailDao extends AbstractDao<ArticleDetail, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable; changing only one of them
     * makes the DAO and the schema disagree about which table they use.
     */
    public static final String TABLENAME = "ARTICLE_DETAIL";

    /**
     * Properties of entity ArticleDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, so key lookups, deletes by key and updates
         * address rows through DRAFT_ID. The boxed Long type lets the value be null before the
         * first insert, when SQLite has not assigned a number yet.
         */
        public final static Property DraftId = new Property(0, Long.class, "draftId", true, "DRAFT_ID");
        /**
         * Despite its name, Id is an ordinary TEXT column with the key flag false. createTable
         * puts no unique constraint on it, so several rows may hold the same id value, and load or
         * delete by key never consults it.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Organizationid = new Property(4, String.class, "organizationid", false, "ORGANIZATIONID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        /**
         * The third argument must be the entity's field name as spelled in ArticleDetail, and the
         * fifth is the column name; fields containing underscores map to upper-case columns
         * unchanged, as here with ARTICLE_CONTENT.
         */
        public final static Property Article_content = new Property(6, String.class, "article_content", false, "ARTICLE_CONTENT");
        public final static Property Categoryid = new Property(7, String.class, "categoryid", false, "CATEGORYID");
        public final static Property Publishid = new Property(8, String.class, "publishid", false, "PUBLISHID");
        public final static Property Parentid = new Property(9, String.class, "parentid", false, "PARENTID");
        public final static Property Paperid = new Property(10, String.class, "paperid", false, "PAPERID");
        public final static Property Copyid = new Property(11, String.class, "copyid", false, "COPYID");
        public final static Property Copy_userid = new Property(12, String.class, "copy_userid", false, "COPY_USERID");
        public final static Property Copy_username = new Property(13, String.class, "copy_username", false, "COPY_USERNAME");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property External_type = new Property(15, String.class, "external_type", false, "EXTERNAL_TYPE");
        public final static Property Tags = new Property(16, String.class, "tags", false, "TAGS");
        /**
         * Datetime, Updatetime and Searchtime are Strings in TEXT columns, so a query that orders
         * by them compares characters, not time values; only create_time is numeric.
         */
        public final static Property Datetime = new Property(17, String.class, "datetime", false, "DATETIME");
        public final static Property Updatetime = new Property(18, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Searchtime = new Property(19, String.class, "searchtime", false, "SEARCHTIME");
        public final static Property Status = new Property(20, String.class, "status", false, "STATUS");
        public final static Property Copy_status = new Property(21, String.class, "copy_status", false, "COPY_STATUS");
        public final static Property Comment_status = new Property(22, String.class, "comment_status", false, "COMMENT_STATUS");
        /**
         * The count properties from Comment_count to Child_count (ordinals 23 to 28) are Strings
         * stored as TEXT. Comparisons or ORDER BY on them in a query compare text, so "10" sorts
         * before "9".
         */
        public final static Property Comment_count = new Property(23, String.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property View_count = new Property(24, String.class, "view_count", false, "VIEW_COUNT");
        public final static Property Like_count = new Property(25, String.class, "like_count", false, "LIKE_COUNT");
        public final static Property Copy_count = new Property(26, String.class, "copy_count", false, "COPY_COUNT");
        public final static Property Favorite_count = new Property(27, String.class, "favorite_count", false, "FAVORITE_COUNT");
        public final static Property Child_count = new Property(28, String.class, "child_count", false, "CHILD_COUNT");
        public final static Property Resource = new Property(29, String.class, "resource", false, "RESOURCE");
        /**
         * Istop and Isdel are kept as TEXT strings, unlike the 0/1 INTEGER booleans in ArticleDao,
         * so query conditions must compare against the same string values the entity holds.
         */
        public final static Property Istop = new Property(30, String.class, "istop", false, "ISTOP");
        public final static Property Isdel = new Property(31, String.class, "isdel", false, "ISDEL");
        public final static Property Reply_status = new Property(32, String.class, "reply_status", false, "REPLY_STATUS");
        public final static Property Operate = new Property(33, String.class, "operate", false, "OPERATE");
        public final static Property Issnspost = new Property(34, String.class, "issnspost", false, "ISSNSPOST");
        public final static Property IsPrivate = new Property(35, String.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property Credit = new Property(36, String.class, "credit", false, "CREDIT");
        public final static Property Experience = new Property(37, String.class, "experience", false, "EXPERIENCE");
        public final static Property Password = new Property(38, String.class, "password", false, "PASSWORD");
        public final static Property Studyphase = new Property(39, String.class, "studyphase", false, "STUDYPHASE");
        public final static Property Majorsubjectname = new Property(40, String.class, "majorsubjectname", false, "MAJORSUBJECTNAME");
        public final static Property Usertype = new Property(41, String.class, "usertype", false, "USERTYPE");
        /**
         * Where the Java field is camelCase, as in platformCode, the column name splits it with an
         * underscore (PLATFORM_CODE); the same rule gives IS_PRIVATE and HAS_PICTURE.
         */
        public final static Property PlatformCode = new Property(42, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property Shareid = new Property(43, String.class, "shareid", false, "SHAREID");
        public final static Property Commendlevel = new Property(44, String.class, "commendlevel", false, "COMMENDLEVEL");
        public final static Property Areacode = new Property(45, String.class, "areacode", false, "AREACODE");
        public final static Property HasPicture = new Property(46, String.class, "hasPicture", false, "HAS_PICTURE");
        public final static Property Issharepost = new Property(47, String.class, "issharepost", false, "ISSHAREPOST");
        public final static Property Templateid = new Property(48, String.class, "templateid", false, "TEMPLATEID");
        public final static Property Musicid = new Property(49, String.class, "musicid", false, "MUSICID");
        public final static Property Categorytitle = new Property(50, String.class, "categorytitle", false, "CATEGORYTITLE");
        public final static Property Cover_image = new Property(51, String.class, "cover_image", false, "COVER_IMAGE");
        public final static Property Musicname = new Property(52, String.class, "musicname", false, "MUSICNAME");
        /**
         * Create_time is the only primitive field apart from the boolean-free key: it is
         * long.class and NOT NULL in the schema, so it is bound and read without null checks.
         */
        public final static Property Create_time = new Property(53, long.class, "create_time", false, "CREATE_TIME");
        /**
         * App_offset, ordinal 54, is the last column. A new column appended after it would take
         * ordinal 55, bind position 56 and cursor index offset + 55, and must be added to
         * createTable, both bindValues overloads and both readEntity overloads.
         */
        public final static Property App_offset = new Property(54, String.class, "app_offset", false, "APP_OFFSET");
    }

    public ArticleDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the table configuration; the
     * one-argument constructor above omits it.
     */
    public ArticleDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, leaving an
        // existing table and its stored drafts untouched; with false, execSQL fails when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DRAFT_ID INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with a NULL key
        // receives the next row number. Every other column is nullable TEXT except CREATE_TIME,
        // which is INTEGER NOT NULL to match its primitive long field. The trailing numbers name
        // each column's Property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_DETAIL\" (" + //
                "\"DRAFT_ID\" INTEGER PRIMARY KEY ," + // 0: draftId
                "\"ID\" TEXT," + // 1: id
                "\"USERID\" TEXT," + // 2: userid
                "\"USERNAME\" TEXT," + // 3: username
                "\"ORGANIZATIONID\" TEXT," + // 4: organizationid
                "\"TITLE\" TEXT," + // 5: title
                "\"ARTICLE_CONTENT\" TEXT," + // 6: article_content
                "\"CATEGORYID\" TEXT," + // 7: categoryid
                "\"PUBLISHID\" TEXT," + // 8: publishid
                "\"PARENTID\" TEXT," + // 9: parentid
                "\"PAPERID\" TEXT," + // 10: paperid
                "\"COPYID\" TEXT," + // 11: copyid
                "\"COPY_USERID\" TEXT," + // 12: copy_userid
                "\"COPY_USERNAME\" TEXT," + // 13: copy_username
                "\"TYPE\" TEXT," + // 14: type
                "\"EXTERNAL_TYPE\" TEXT," + // 15: external_type
                "\"TAGS\" TEXT," + // 16: tags
                "\"DATETIME\" TEXT," + // 17: datetime
                "\"UPDATETIME\" TEXT," + // 18: updatetime
                "\"SEARCHTIME\" TEXT," + // 19: searchtime
                "\"STATUS\" TEXT," + // 20: status
                "\"COPY_STATUS\" TEXT," + // 21: copy_status
                "\"COMMENT_STATUS\" TEXT," + // 22: comment_status
                "\"COMMENT_COUNT\" TEXT," + // 23: comment_count
                "\"VIEW_COUNT\" TEXT," + // 24: view_count
                "\"LIKE_COUNT\" TEXT," + // 25: like_count
                "\"COPY_COUNT\" TEXT," + // 26: copy_count
                "\"FAVORITE_COUNT\" TEXT," + // 27: favorite_count
                "\"CHILD_COUNT\" TEXT," + // 28: child_count
                "\"RESOURCE\" TEXT," + // 29: resource
                "\"ISTOP\" TEXT," + // 30: istop
                "\"ISDEL\" TEXT," + // 31: isdel
                "\"REPLY_STATUS\" TEXT," + // 32: reply_status
                "\"OPERATE\" TEXT," + // 33: operate
                "\"ISSNSPOST\" TEXT," + // 34: issnspost
                "\"IS_PRIVATE\" TEXT," + // 35: isPrivate
                "\"CREDIT\" TEXT," + // 36: credit
                "\"EXPERIENCE\" TEXT," + // 37: experience
                "\"PASSWORD\" TEXT," + // 38: password
                "\"STUDYPHASE\" TEXT," + // 39: studyphase
                "\"MAJORSUBJECTNAME\" TEXT," + // 40: majorsubjectname
                "\"USERTYPE\" TEXT," + // 41: usertype
                "\"PLATFORM_CODE\" TEXT," + // 42: platformCode
                "\"SHAREID\" TEXT," + // 43: shareid
                "\"COMMENDLEVEL\" TEXT," + // 44: commendlevel
                "\"AREACODE\" TEXT," + // 45: areacode
                "\"HAS_PICTURE\" TEXT," + // 46: hasPicture
                "\"ISSHAREPOST\" TEXT," + // 47: issharepost
                "\"TEMPLATEID\" TEXT," + // 48: templateid
                "\"MUSICID\" TEXT," + // 49: musicid
                "\"CATEGORYTITLE\" TEXT," + // 50: categorytitle
                "\"COVER_IMAGE\" TEXT," + // 51: cover_image
                "\"MUSICNAME\" TEXT," + // 52: musicname
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 53: create_time
                "\"APP_OFFSET\" TEXT);"); // 54: app_offset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping an absent table a no-op, while false makes it fail; a
        // successful drop removes every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleDetail entity) {
        // Each nullable field below is bound only when non-null, so clearing first resets all 55
        // parameters to NULL. Without it, a compiled statement reused for a second entity would
        // keep the first entity's value in every slot the second one leaves null.
        stmt.clearBindings();
 
        // Bind position equals Property ordinal plus one because statement parameters count from
        // 1: draftId, ordinal 0, goes to parameter 1. A null draftId leaves that parameter NULL,
        // so SQLite assigns the rowid on insert.
        Long draftId = entity.getDraftId();
        if (draftId != null) {
            stmt.bindLong(1, draftId);
        }
 
        // The text id, ordinal 1, goes to parameter 2; it is stored exactly as given and has no
        // tie to draftId.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String organizationid = entity.getOrganizationid();
        if (organizationid != null) {
            stmt.bindString(5, organizationid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String article_content = entity.getArticle_content();
        if (article_content != null) {
            stmt.bindString(7, article_content);
        }
 
        String categoryid = entity.getCategoryid();
        if (categoryid != null) {
            stmt.bindString(8, categoryid);
        }
 
        // The ID-like fields from publishid to copyid are plain strings as well; none of them is
        // bound as a number, so numeric-looking values keep any leading zeros.
        String publishid = entity.getPublishid();
        if (publishid != null) {
            stmt.bindString(9, publishid);
        }
 
        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(10, parentid);
        }
 
        String paperid = entity.getPaperid();
        if (paperid != null) {
            stmt.bindString(11, paperid);
        }
 
        String copyid = entity.getCopyid();
        if (copyid != null) {
            stmt.bindString(12, copyid);
        }
 
        String copy_userid = entity.getCopy_userid();
        if (copy_userid != null) {
            stmt.bindString(13, copy_userid);
        }
 
        String copy_username = entity.getCopy_username();
        if (copy_username != null) {
            stmt.bindString(14, copy_username);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String external_type = entity.getExternal_type();
        if (external_type != null) {
            stmt.bindString(16, external_type);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(17, tags);
        }
 
        // The three time fields, at positions 18 to 20, are written with bindString and keep
        // whatever text format the entity holds.
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(18, datetime);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(19, updatetime);
        }
 
        String searchtime = entity.getSearchtime();
        if (searchtime != null) {
            stmt.bindString(20, searchtime);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(21, status);
        }
 
        String copy_status = entity.getCopy_status();
        if (copy_status != null) {
            stmt.bindString(22, copy_status);
        }
 
        String comment_status = entity.getComment_status();
        if (comment_status != null) {
            stmt.bindString(23, comment_status);
        }
 
        // The counts are written with bindString, not bindLong, which keeps them TEXT in storage;
        // for example, a like count of "25" is stored as the two characters 2 and 5.
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(24, comment_count);
        }
 
        String view_count = entity.getView_count();
        if (view_count != null) {
            stmt.bindString(25, view_count);
        }
 
        String like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindString(26, like_count);
        }
 
        String copy_count = entity.getCopy_count();
        if (copy_count != null) {
            stmt.bindString(27, copy_count);
        }
 
        String favorite_count = entity.getFavorite_count();
        if (favorite_count != null) {
            stmt.bindString(28, favorite_count);
        }
 
        String child_count = entity.getChild_count();
        if (child_count != null) {
            stmt.bindString(29, child_count);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(30, resource);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(31, istop);
        }
 
        String isdel = entity.getIsdel();
        if (isdel != null) {
            stmt.bindString(32, isdel);
        }
 
        String reply_status = entity.getReply_status();
        if (reply_status != null) {
            stmt.bindString(33, reply_status);
        }
 
        String operate = entity.getOperate();
        if (operate != null) {
            stmt.bindString(34, operate);
        }
 
        String issnspost = entity.getIssnspost();
        if (issnspost != null) {
            stmt.bindString(35, issnspost);
        }
 
        // isPrivate, ordinal 35, binds at 36; each position is checked by adding one to the
        // ordinal listed in Properties.
        String isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindString(36, isPrivate);
        }
 
        String credit = entity.getCredit();
        if (credit != null) {
            stmt.bindString(37, credit);
        }
 
        String experience = entity.getExperience();
        if (experience != null) {
            stmt.bindString(38, experience);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(39, password);
        }
 
        String studyphase = entity.getStudyphase();
        if (studyphase != null) {
            stmt.bindString(40, studyphase);
        }
 
        String majorsubjectname = entity.getMajorsubjectname();
        if (majorsubjectname != null) {
            stmt.bindString(41, majorsubjectname);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(42, usertype);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(43, platformCode);
        }
 
        String shareid = entity.getShareid();
        if (shareid != null) {
            stmt.bindString(44, shareid);
        }
 
        String commendlevel = entity.getCommendlevel();
        if (commendlevel != null) {
            stmt.bindString(45, commendlevel);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(46, areacode);
        }
 
        // hasPicture, ordinal 46, binds at 47; like the other flag-style fields, it is a string
        // and is skipped when null.
        String hasPicture = entity.getHasPicture();
        if (hasPicture != null) {
            stmt.bindString(47, hasPicture);
        }
 
        String issharepost = entity.getIssharepost();
        if (issharepost != null) {
            stmt.bindString(48, issharepost);
        }
 
        String templateid = entity.getTemplateid();
        if (templateid != null) {
            stmt.bindString(49, templateid);
        }
 
        String musicid = entity.getMusicid();
        if (musicid != null) {
            stmt.bindString(50, musicid);
        }
 
        String categorytitle = entity.getCategorytitle();
        if (categorytitle != null) {
            stmt.bindString(51, categorytitle);
        }
 
        String cover_image = entity.getCover_image();
        if (cover_image != null) {
            stmt.bindString(52, cover_image);
        }
 
        String musicname = entity.getMusicname();
        if (musicname != null) {
            stmt.bindString(53, musicname);
        }
        // create_time is a primitive long, so it is bound unconditionally at position 54 (ordinal
        // 53) and can never leave the NOT NULL column empty.
        stmt.bindLong(54, entity.getCreate_time());
 
        // app_offset is the last parameter, 55, matching the 55 columns listed in createTable; the
        // insert and update statements greenDAO prepares expect exactly this count.
        String app_offset = entity.getApp_offset();
        if (app_offset != null) {
            stmt.bindString(55, app_offset);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleDetail entity) {
        // Same mapping for Android's SQLiteStatement. AbstractDao uses whichever overload matches
        // the statement type it holds, so any edit to the DatabaseStatement overload above must be
        // repeated here, or the two paths would write different columns.
        stmt.clearBindings();
 
        // draftId again goes to parameter 1 and stays NULL when unset, as in the other overload.
        Long draftId = entity.getDraftId();
        if (draftId != null) {
            stmt.bindLong(1, draftId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String organizationid = entity.getOrganizationid();
        if (organizationid != null) {
            stmt.bindString(5, organizationid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String article_content = entity.getArticle_content();
        if (article_content != null) {
            stmt.bindString(7, article_content);
        }
 
        String categoryid = entity.getCategoryid();
        if (categoryid != null) {
            stmt.bindString(8, categoryid);
        }
 
        String publishid = entity.getPublishid();
        if (publishid != null) {
            stmt.bindString(9, publishid);
        }
 
        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(10, parentid);
        }
 
        String paperid = entity.getPaperid();
        if (paperid != null) {
            stmt.bindString(11, paperid);
        }
 
        String copyid = entity.getCopyid();
        if (copyid != null) {
            stmt.bindString(12, copyid);
        }
 
        String copy_userid = entity.getCopy_userid();
        if (copy_userid != null) {
            stmt.bindString(13, copy_userid);
        }
 
        String copy_username = entity.getCopy_username();
        if (copy_username != null) {
            stmt.bindString(14, copy_username);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String external_type = entity.getExternal_type();
        if (external_type != null) {
            stmt.bindString(16, external_type);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(17, tags);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(18, datetime);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(19, updatetime);
        }
 
        // searchtime, ordinal 19, binds at 20; the positions here must stay identical to the
        // DatabaseStatement overload, field by field.
        String searchtime = entity.getSearchtime();
        if (searchtime != null) {
            stmt.bindString(20, searchtime);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(21, status);
        }
 
        String copy_status = entity.getCopy_status();
        if (copy_status != null) {
            stmt.bindString(22, copy_status);
        }
 
        String comment_status = entity.getComment_status();
        if (comment_status != null) {
            stmt.bindString(23, comment_status);
        }
 
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(24, comment_count);
        }
 
        String view_count = entity.getView_count();
        if (view_count != null) {
            stmt.bindString(25, view_count);
        }
 
        String like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindString(26, like_count);
        }
 
        String copy_count = entity.getCopy_count();
        if (copy_count != null) {
            stmt.bindString(27, copy_count);
        }
 
        String favorite_count = entity.getFavorite_count();
        if (favorite_count != null) {
            stmt.bindString(28, favorite_count);
        }
 
        String child_count = entity.getChild_count();
        if (child_count != null) {
            stmt.bindString(29, child_count);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(30, resource);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(31, istop);
        }
 
        String isdel = entity.getIsdel();
        if (isdel != null) {
            stmt.bindString(32, isdel);
        }
 
        String reply_status = entity.getReply_status();
        if (reply_status != null) {
            stmt.bindString(33, reply_status);
        }
 
        String operate = entity.getOperate();
        if (operate != null) {
            stmt.bindString(34, operate);
        }
 
        String issnspost = entity.getIssnspost();
        if (issnspost != null) {
            stmt.bindString(35, issnspost);
        }
 
        String isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindString(36, isPrivate);
        }
 
        String credit = entity.getCredit();
        if (credit != null) {
            stmt.bindString(37, credit);
        }
 
        String experience = entity.getExperience();
        if (experience != null) {
            stmt.bindString(38, experience);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(39, password);
        }
 
        String studyphase = entity.getStudyphase();
        if (studyphase != null) {
            stmt.bindString(40, studyphase);
        }
 
        String majorsubjectname = entity.getMajorsubjectname();
        if (majorsubjectname != null) {
            stmt.bindString(41, majorsubjectname);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(42, usertype);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(43, platformCode);
        }
 
        String shareid = entity.getShareid();
        if (shareid != null) {
            stmt.bindString(44, shareid);
        }
 
        String commendlevel = entity.getCommendlevel();
        if (commendlevel != null) {
            stmt.bindString(45, commendlevel);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(46, areacode);
        }
 
        String hasPicture = entity.getHasPicture();
        if (hasPicture != null) {
            stmt.bindString(47, hasPicture);
        }
 
        String issharepost = entity.getIssharepost();
        if (issharepost != null) {
            stmt.bindString(48, issharepost);
        }
 
        String templateid = entity.getTemplateid();
        if (templateid != null) {
            stmt.bindString(49, templateid);
        }
 
        String musicid = entity.getMusicid();
        if (musicid != null) {
            stmt.bindString(50, musicid);
        }
 
        String categorytitle = entity.getCategorytitle();
        if (categorytitle != null) {
            stmt.bindString(51, categorytitle);
        }
 
        String cover_image = entity.getCover_image();
        if (cover_image != null) {
            stmt.bindString(52, cover_image);
        }
 
        String musicname = entity.getMusicname();
        if (musicname != null) {
            stmt.bindString(53, musicname);
        }
        // create_time is bound at 54 here too, with no null branch because its getter returns a
        // primitive.
        stmt.bindLong(54, entity.getCreate_time());
 
        // The final parameter, 55, closes the same column list used by the other overload and by
        // readEntity.
        String app_offset = entity.getApp_offset();
        if (app_offset != null) {
            stmt.bindString(55, app_offset);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is DRAFT_ID. A NULL there returns null rather than getLong's 0, so an
        // unsaved row is not mistaken for key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ArticleDetail readEntity(Cursor cursor, int offset) {
        // Builds the object through its all-arguments constructor, passing one value per column
        // from offset + 0 to offset + 54. The arguments are positional, so their order must match
        // the constructor's parameter list exactly: two swapped String parameters would still
        // compile but would put each value in the other's field. Every column except create_time
        // turns NULL into null.
        ArticleDetail entity = new ArticleDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // draftId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // organizationid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // article_content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // publishid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // paperid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // copyid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // copy_userid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // copy_username
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // external_type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tags
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // datetime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updatetime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // searchtime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // status
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // copy_status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // comment_status
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // comment_count
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // view_count
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // like_count
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // copy_count
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // favorite_count
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // child_count
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // resource
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // istop
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // isdel
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // reply_status
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // operate
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // issnspost
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // isPrivate
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // credit
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // experience
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // password
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // studyphase
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // majorsubjectname
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // usertype
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // platformCode
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // shareid
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // commendlevel
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // areacode
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // hasPicture
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // issharepost
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // templateid
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // musicid
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // categorytitle
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // cover_image
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // musicname
            cursor.getLong(offset + 53), // create_time
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54) // app_offset
        );
        // The object returned holds exactly the row's values; no field is derived or defaulted
        // beyond the NULL-to-null mapping.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArticleDetail entity, int offset) {
        // Overwrites every field of an existing object in place, draftId included, so nothing from
        // its earlier state survives; a NULL column sets null. offset is where this entity's
        // columns start: with offset 0, draftId is column 0 and app_offset is column 54; with
        // offset 10, they are columns 10 and 64.
        entity.setDraftId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrganizationid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArticle_content(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPublishid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPaperid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCopyid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCopy_userid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCopy_username(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Cursor index is offset plus the Property ordinal, with no plus one as in bindValues:
        // type is ordinal 14, read at offset + 14 but bound at 15.
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExternal_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTags(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDatetime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdatetime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSearchtime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCopy_status(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setComment_status(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // The counts come back as strings, unchanged from what bindValues stored; callers that
        // need numbers must parse them.
        entity.setComment_count(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setView_count(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLike_count(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCopy_count(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFavorite_count(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setChild_count(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setResource(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setIstop(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIsdel(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setReply_status(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setOperate(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setIssnspost(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIsPrivate(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCredit(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setExperience(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setPassword(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setStudyphase(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setMajorsubjectname(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setUsertype(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setPlatformCode(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setShareid(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setCommendlevel(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setAreacode(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setHasPicture(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setIssharepost(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setTemplateid(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setMusicid(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setCategorytitle(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setCover_image(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setMusicname(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // create_time is read with getLong and no null check; the NOT NULL column guarantees a
        // stored value, and the setter takes a primitive.
        entity.setCreate_time(cursor.getLong(offset + 53));
        // The highest index is offset + 54, so a cursor read with offset 0 needs at least 55
        // columns, in the order createTable declares.
        entity.setApp_offset(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ArticleDetail entity, long rowId) {
        // greenDAO passes in the rowid SQLite assigned. Storing it as draftId lets later update
        // and delete calls on the same object find its row; for example, the first insert into an
        // empty table gets rowid 1, so draftId becomes 1.
        entity.setDraftId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ArticleDetail entity) {
        // A null entity yields a null key instead of throwing. For a saved entity this returns
        // draftId, never the text id.
        if(entity != null) {
            return entity.getDraftId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArticleDetail entity) {
        // Reports whether the entity already has a draftId. The entity must not be null, because
        // it is dereferenced without a check and a null argument throws NullPointerException.
        return entity.getDraftId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls for ArticleDetail; those use the same
        // bindValues mapping and locate the row by draftId.
        return true;
    }
    
}
