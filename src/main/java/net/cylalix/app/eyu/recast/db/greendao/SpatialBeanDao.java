/*
 * Maps SpatialBean objects to and from rows of the SQLite table SPATIAL_BEAN through the greenDAO
 * AbstractDao base class, keyed by a String id. The nested Properties list, the CREATE TABLE
 * statement, both bindValues methods and both readEntity methods all follow one column order of 62
 * columns, ordinals 0 to 61. Writes go through bindValues, which fills a prepared statement with
 * 1-based indexes equal to ordinal plus one. Reads go through readEntity, which takes cursor
 * columns starting at a caller-supplied offset. A new column must be added at the same position in
 * all six places, or values land in the wrong fields.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPATIAL_BEAN".
*/
public class SpatialBeanDao extends AbstractDao<SpatialBean, String> {

    /**
     * Table name used by queries; it must match the quoted name in createTable and dropTable,
     * which repeat it as a literal instead of using this constant.
     */
    public static final String TABLENAME = "SPATIAL_BEAN";

    /**
     * Properties of entity SpatialBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, whether it is the primary key
         * and its SQL column name; the ordinal is the cursor position relative to the read offset,
         * and the bind index is the ordinal plus one. Id is the only entry marked as key (true),
         * and it is a String, so the key is never the SQLite rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Primitive int properties like this one map to INTEGER NOT NULL columns, so they hold a
         * number on every row and are read without a null check.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property ObjectType = new Property(2, int.class, "objectType", false, "OBJECT_TYPE");
        public final static Property ObjectId = new Property(3, String.class, "objectId", false, "OBJECT_ID");
        public final static Property ObjectPid = new Property(4, String.class, "objectPid", false, "OBJECT_PID");
        public final static Property CommentId = new Property(5, int.class, "commentId", false, "COMMENT_ID");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property UserImg = new Property(8, String.class, "userImg", false, "USER_IMG");
        public final static Property UserType = new Property(9, int.class, "userType", false, "USER_TYPE");
        /**
         * Boolean properties are stored as INTEGER 0 or 1, since SQLite has no boolean column
         * type; bindValues writes 1L or 0L and readEntity turns any nonzero value back into true.
         */
        public final static Property IsDel = new Property(10, boolean.class, "isDel", false, "IS_DEL");
        public final static Property IsReport = new Property(11, boolean.class, "isReport", false, "IS_REPORT");
        public final static Property Power = new Property(12, int.class, "power", false, "POWER");
        public final static Property PowerMsg = new Property(13, String.class, "powerMsg", false, "POWER_MSG");
        public final static Property FidType = new Property(14, int.class, "fidType", false, "FID_TYPE");
        public final static Property ActionTitle = new Property(15, String.class, "actionTitle", false, "ACTION_TITLE");
        public final static Property ShowStartId = new Property(16, boolean.class, "showStartId", false, "SHOW_START_ID");
        public final static Property TypeName = new Property(17, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Content = new Property(18, String.class, "content", false, "CONTENT");
        public final static Property Title = new Property(19, String.class, "title", false, "TITLE");
        public final static Property ResIcon = new Property(20, String.class, "resIcon", false, "RES_ICON");
        public final static Property PubDateStr = new Property(21, String.class, "pubDateStr", false, "PUB_DATE_STR");
        /**
         * A long property, bound with bindLong and read with getLong, so the full 64-bit value
         * survives the round trip, unlike the int properties read back with getInt.
         */
        public final static Property PubDateLong = new Property(22, long.class, "pubDateLong", false, "PUB_DATE_LONG");
        public final static Property ShowFrom = new Property(23, String.class, "showFrom", false, "SHOW_FROM");
        public final static Property CommentNum = new Property(24, int.class, "commentNum", false, "COMMENT_NUM");
        /**
         * Declared as int rather than boolean, so it is stored and read as a plain number and any
         * value, not only 0 or 1, comes back unchanged.
         */
        public final static Property IsComment = new Property(25, int.class, "isComment", false, "IS_COMMENT");
        public final static Property ShowPraise = new Property(26, boolean.class, "showPraise", false, "SHOW_PRAISE");
        public final static Property PraiseNum = new Property(27, int.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property ShowForward = new Property(28, boolean.class, "showForward", false, "SHOW_FORWARD");
        public final static Property ForwardNum = new Property(29, int.class, "forwardNum", false, "FORWARD_NUM");
        public final static Property PageNum = new Property(30, String.class, "pageNum", false, "PAGE_NUM");
        public final static Property Startid = new Property(31, String.class, "startid", false, "STARTID");
        public final static Property Video_img = new Property(32, String.class, "video_img", false, "VIDEO_IMG");
        /**
         * The column name ORDER is an SQL keyword; createTable wraps it in double quotes like
         * every other name, which is what lets the CREATE TABLE statement accept it as a column.
         */
        public final static Property Order = new Property(33, int.class, "order", false, "ORDER");
        public final static Property StartidUserId = new Property(34, String.class, "startidUserId", false, "STARTID_USER_ID");
        public final static Property StartidUserName = new Property(35, String.class, "startidUserName", false, "STARTID_USER_NAME");
        public final static Property StartidUserType = new Property(36, int.class, "startidUserType", false, "STARTID_USER_TYPE");
        public final static Property StartidActionTitle = new Property(37, String.class, "startidActionTitle", false, "STARTID_ACTION_TITLE");
        public final static Property StartidTypeName = new Property(38, String.class, "startidTypeName", false, "STARTID_TYPE_NAME");
        public final static Property StartidContent = new Property(39, String.class, "startidContent", false, "STARTID_CONTENT");
        public final static Property StartidTitle = new Property(40, String.class, "startidTitle", false, "STARTID_TITLE");
        public final static Property StartidObjectId = new Property(41, String.class, "startidObjectId", false, "STARTID_OBJECT_ID");
        public final static Property StartidObjectPid = new Property(42, String.class, "startidObjectPid", false, "STARTID_OBJECT_PID");
        public final static Property StartidPubDateStr = new Property(43, String.class, "startidPubDateStr", false, "STARTID_PUB_DATE_STR");
        public final static Property StartidPubDateLong = new Property(44, long.class, "startidPubDateLong", false, "STARTID_PUB_DATE_LONG");
        public final static Property Org_name = new Property(45, String.class, "org_name", false, "ORG_NAME");
        public final static Property IsBottomTemp = new Property(46, boolean.class, "isBottomTemp", false, "IS_BOTTOM_TEMP");
        public final static Property Url = new Property(47, String.class, "url", false, "URL");
        public final static Property Url_web = new Property(48, String.class, "url_web", false, "URL_WEB");
        public final static Property Resource_download_url = new Property(49, String.class, "resource_download_url", false, "RESOURCE_DOWNLOAD_URL");
        public final static Property Resource_id = new Property(50, String.class, "resource_id", false, "RESOURCE_ID");
        public final static Property Resource_fid = new Property(51, String.class, "resource_fid", false, "RESOURCE_FID");
        public final static Property Resource_size = new Property(52, String.class, "resource_size", false, "RESOURCE_SIZE");
        public final static Property Resource_icon = new Property(53, String.class, "resource_icon", false, "RESOURCE_ICON");
        public final static Property Resource_ext = new Property(54, String.class, "resource_ext", false, "RESOURCE_EXT");
        public final static Property Resource_platformcode = new Property(55, String.class, "resource_platformcode", false, "RESOURCE_PLATFORMCODE");
        public final static Property Content_forward = new Property(56, String.class, "content_forward", false, "CONTENT_FORWARD");
        public final static Property Show_forward_code = new Property(57, String.class, "show_forward_code", false, "SHOW_FORWARD_CODE");
        public final static Property Fid_forward_username = new Property(58, String.class, "fid_forward_username", false, "FID_FORWARD_USERNAME");
        public final static Property Fid_forward_userid = new Property(59, String.class, "fid_forward_userid", false, "FID_FORWARD_USERID");
        public final static Property Fid_forward_content = new Property(60, String.class, "fid_forward_content", false, "FID_FORWARD_CONTENT");
        /**
         * Last property, ordinal 61, giving 62 columns in all; bindValues ends at bind index 62
         * and readEntity ends at offset + 61 to match.
         */
        public final static Property Video_url = new Property(61, String.class, "video_url", false, "VIDEO_URL");
    }


    /**
     * Builds the DAO from a DaoConfig alone; the base class takes the table and property layout
     * from the config.
     */
    public SpatialBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor but also hands a session object to the base class.
     */
    public SpatialBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the physical layout that bindValues and readEntity rely on.
        // Every name is double-quoted, so the keyword column ORDER is accepted. Primitive fields
        // get NOT NULL and String fields are nullable TEXT. ID is TEXT PRIMARY KEY NOT NULL, so a
        // row with a null id is refused and a second row with the same id breaks the key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"OBJECT_TYPE\" INTEGER NOT NULL ," + // 2: objectType
                "\"OBJECT_ID\" TEXT," + // 3: objectId
                "\"OBJECT_PID\" TEXT," + // 4: objectPid
                "\"COMMENT_ID\" INTEGER NOT NULL ," + // 5: commentId
                "\"USER_ID\" TEXT," + // 6: userId
                "\"USER_NAME\" TEXT," + // 7: userName
                "\"USER_IMG\" TEXT," + // 8: userImg
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 9: userType
                "\"IS_DEL\" INTEGER NOT NULL ," + // 10: isDel
                "\"IS_REPORT\" INTEGER NOT NULL ," + // 11: isReport
                "\"POWER\" INTEGER NOT NULL ," + // 12: power
                "\"POWER_MSG\" TEXT," + // 13: powerMsg
                "\"FID_TYPE\" INTEGER NOT NULL ," + // 14: fidType
                "\"ACTION_TITLE\" TEXT," + // 15: actionTitle
                "\"SHOW_START_ID\" INTEGER NOT NULL ," + // 16: showStartId
                "\"TYPE_NAME\" TEXT," + // 17: typeName
                "\"CONTENT\" TEXT," + // 18: content
                "\"TITLE\" TEXT," + // 19: title
                "\"RES_ICON\" TEXT," + // 20: resIcon
                "\"PUB_DATE_STR\" TEXT," + // 21: pubDateStr
                "\"PUB_DATE_LONG\" INTEGER NOT NULL ," + // 22: pubDateLong
                "\"SHOW_FROM\" TEXT," + // 23: showFrom
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 24: commentNum
                "\"IS_COMMENT\" INTEGER NOT NULL ," + // 25: isComment
                "\"SHOW_PRAISE\" INTEGER NOT NULL ," + // 26: showPraise
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 27: praiseNum
                "\"SHOW_FORWARD\" INTEGER NOT NULL ," + // 28: showForward
                "\"FORWARD_NUM\" INTEGER NOT NULL ," + // 29: forwardNum
                "\"PAGE_NUM\" TEXT," + // 30: pageNum
                "\"STARTID\" TEXT," + // 31: startid
                "\"VIDEO_IMG\" TEXT," + // 32: video_img
                "\"ORDER\" INTEGER NOT NULL ," + // 33: order
                "\"STARTID_USER_ID\" TEXT," + // 34: startidUserId
                "\"STARTID_USER_NAME\" TEXT," + // 35: startidUserName
                "\"STARTID_USER_TYPE\" INTEGER NOT NULL ," + // 36: startidUserType
                "\"STARTID_ACTION_TITLE\" TEXT," + // 37: startidActionTitle
                "\"STARTID_TYPE_NAME\" TEXT," + // 38: startidTypeName
                "\"STARTID_CONTENT\" TEXT," + // 39: startidContent
                "\"STARTID_TITLE\" TEXT," + // 40: startidTitle
                "\"STARTID_OBJECT_ID\" TEXT," + // 41: startidObjectId
                "\"STARTID_OBJECT_PID\" TEXT," + // 42: startidObjectPid
                "\"STARTID_PUB_DATE_STR\" TEXT," + // 43: startidPubDateStr
                "\"STARTID_PUB_DATE_LONG\" INTEGER NOT NULL ," + // 44: startidPubDateLong
                "\"ORG_NAME\" TEXT," + // 45: org_name
                "\"IS_BOTTOM_TEMP\" INTEGER NOT NULL ," + // 46: isBottomTemp
                "\"URL\" TEXT," + // 47: url
                "\"URL_WEB\" TEXT," + // 48: url_web
                "\"RESOURCE_DOWNLOAD_URL\" TEXT," + // 49: resource_download_url
                "\"RESOURCE_ID\" TEXT," + // 50: resource_id
                "\"RESOURCE_FID\" TEXT," + // 51: resource_fid
                "\"RESOURCE_SIZE\" TEXT," + // 52: resource_size
                "\"RESOURCE_ICON\" TEXT," + // 53: resource_icon
                "\"RESOURCE_EXT\" TEXT," + // 54: resource_ext
                "\"RESOURCE_PLATFORMCODE\" TEXT," + // 55: resource_platformcode
                "\"CONTENT_FORWARD\" TEXT," + // 56: content_forward
                "\"SHOW_FORWARD_CODE\" TEXT," + // 57: show_forward_code
                "\"FID_FORWARD_USERNAME\" TEXT," + // 58: fid_forward_username
                "\"FID_FORWARD_USERID\" TEXT," + // 59: fid_forward_userid
                "\"FID_FORWARD_CONTENT\" TEXT," + // 60: fid_forward_content
                "\"VIDEO_URL\" TEXT);"); // 61: video_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement carries IF EXISTS, so dropping a missing table succeeds
        // quietly; with false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_BEAN\"";
        // Runs the DROP directly; all rows in SPATIAL_BEAN are lost, and createTable must run
        // again before this DAO can insert or read.
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity through greenDAO's Database abstraction;
     * the SQLiteStatement overload below does the same work and must stay in the same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialBean entity) {
        // Prepared statements are reused across entities, so old bindings are cleared first.
        // Without this, a null String field that is skipped below would keep the previous entity's
        // value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves bind index 1 empty, which becomes NULL in the NOT NULL primary key
        // column and makes SQLite reject the row; callers must set an id before inserting.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive ints are widened to long for bindLong, with no null case. Bind index is
        // ordinal plus one: type has ordinal 1 and goes to index 2, objectType has ordinal 2 and
        // goes to index 3.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getObjectType());
 
        // Each nullable String follows the same pattern: bind when present, otherwise leave the
        // slot cleared so the column gets NULL, which readEntity's isNull check later turns back
        // into null.
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(4, objectId);
        }
 
        String objectPid = entity.getObjectPid();
        if (objectPid != null) {
            stmt.bindString(5, objectPid);
        }
        stmt.bindLong(6, entity.getCommentId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(9, userImg);
        }
        stmt.bindLong(10, entity.getUserType());
        // Booleans become 1L for true and 0L for false; for example isDel true is stored as 1 at
        // index 11, and readEntity reads column offset + 10 back as true because 1 != 0.
        stmt.bindLong(11, entity.getIsDel() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReport() ? 1L: 0L);
        stmt.bindLong(13, entity.getPower());
 
        String powerMsg = entity.getPowerMsg();
        if (powerMsg != null) {
            stmt.bindString(14, powerMsg);
        }
        stmt.bindLong(15, entity.getFidType());
 
        String actionTitle = entity.getActionTitle();
        if (actionTitle != null) {
            stmt.bindString(16, actionTitle);
        }
        stmt.bindLong(17, entity.getShowStartId() ? 1L: 0L);
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(18, typeName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(19, content);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }
 
        String resIcon = entity.getResIcon();
        if (resIcon != null) {
            stmt.bindString(21, resIcon);
        }
 
        String pubDateStr = entity.getPubDateStr();
        if (pubDateStr != null) {
            stmt.bindString(22, pubDateStr);
        }
        // pubDateLong has ordinal 22 and goes to bind index 23 as a full long, with no narrowing.
        stmt.bindLong(23, entity.getPubDateLong());
 
        String showFrom = entity.getShowFrom();
        if (showFrom != null) {
            stmt.bindString(24, showFrom);
        }
        stmt.bindLong(25, entity.getCommentNum());
        // isComment is bound as its raw int, not as a 0 or 1 flag, so values such as 2 are kept as
        // they are.
        stmt.bindLong(26, entity.getIsComment());
        stmt.bindLong(27, entity.getShowPraise() ? 1L: 0L);
        stmt.bindLong(28, entity.getPraiseNum());
        stmt.bindLong(29, entity.getShowForward() ? 1L: 0L);
        stmt.bindLong(30, entity.getForwardNum());
 
        String pageNum = entity.getPageNum();
        if (pageNum != null) {
            stmt.bindString(31, pageNum);
        }
 
        String startid = entity.getStartid();
        if (startid != null) {
            stmt.bindString(32, startid);
        }
 
        String video_img = entity.getVideo_img();
        if (video_img != null) {
            stmt.bindString(33, video_img);
        }
        // order has ordinal 33 and goes to bind index 34, the quoted ORDER column in createTable.
        stmt.bindLong(34, entity.getOrder());
 
        String startidUserId = entity.getStartidUserId();
        if (startidUserId != null) {
            stmt.bindString(35, startidUserId);
        }
 
        String startidUserName = entity.getStartidUserName();
        if (startidUserName != null) {
            stmt.bindString(36, startidUserName);
        }
        stmt.bindLong(37, entity.getStartidUserType());
 
        String startidActionTitle = entity.getStartidActionTitle();
        if (startidActionTitle != null) {
            stmt.bindString(38, startidActionTitle);
        }
 
        String startidTypeName = entity.getStartidTypeName();
        if (startidTypeName != null) {
            stmt.bindString(39, startidTypeName);
        }
 
        String startidContent = entity.getStartidContent();
        if (startidContent != null) {
            stmt.bindString(40, startidContent);
        }
 
        String startidTitle = entity.getStartidTitle();
        if (startidTitle != null) {
            stmt.bindString(41, startidTitle);
        }
 
        String startidObjectId = entity.getStartidObjectId();
        if (startidObjectId != null) {
            stmt.bindString(42, startidObjectId);
        }
 
        String startidObjectPid = entity.getStartidObjectPid();
        if (startidObjectPid != null) {
            stmt.bindString(43, startidObjectPid);
        }
 
        String startidPubDateStr = entity.getStartidPubDateStr();
        if (startidPubDateStr != null) {
            stmt.bindString(44, startidPubDateStr);
        }
        // startidPubDateLong has ordinal 44 and goes to bind index 45 as a long.
        stmt.bindLong(45, entity.getStartidPubDateLong());
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(46, org_name);
        }
        // isBottomTemp is the last boolean column, ordinal 46 at index 47; all later fields are
        // nullable Strings.
        stmt.bindLong(47, entity.getIsBottomTemp() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(48, url);
        }
 
        String url_web = entity.getUrl_web();
        if (url_web != null) {
            stmt.bindString(49, url_web);
        }
 
        String resource_download_url = entity.getResource_download_url();
        if (resource_download_url != null) {
            stmt.bindString(50, resource_download_url);
        }
 
        String resource_id = entity.getResource_id();
        if (resource_id != null) {
            stmt.bindString(51, resource_id);
        }
 
        String resource_fid = entity.getResource_fid();
        if (resource_fid != null) {
            stmt.bindString(52, resource_fid);
        }
 
        String resource_size = entity.getResource_size();
        if (resource_size != null) {
            stmt.bindString(53, resource_size);
        }
 
        String resource_icon = entity.getResource_icon();
        if (resource_icon != null) {
            stmt.bindString(54, resource_icon);
        }
 
        String resource_ext = entity.getResource_ext();
        if (resource_ext != null) {
            stmt.bindString(55, resource_ext);
        }
 
        String resource_platformcode = entity.getResource_platformcode();
        if (resource_platformcode != null) {
            stmt.bindString(56, resource_platformcode);
        }
 
        String content_forward = entity.getContent_forward();
        if (content_forward != null) {
            stmt.bindString(57, content_forward);
        }
 
        String show_forward_code = entity.getShow_forward_code();
        if (show_forward_code != null) {
            stmt.bindString(58, show_forward_code);
        }
 
        String fid_forward_username = entity.getFid_forward_username();
        if (fid_forward_username != null) {
            stmt.bindString(59, fid_forward_username);
        }
 
        String fid_forward_userid = entity.getFid_forward_userid();
        if (fid_forward_userid != null) {
            stmt.bindString(60, fid_forward_userid);
        }
 
        String fid_forward_content = entity.getFid_forward_content();
        if (fid_forward_content != null) {
            stmt.bindString(61, fid_forward_content);
        }
 
        // Last binding, index 62 for ordinal 61; the statement has one slot per column, so adding
        // a column means adding a binding after this one in both overloads.
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(62, video_url);
        }
    }

    /**
     * Android SQLiteStatement version of bindValues, used when the base class works with a
     * platform statement directly; indexes, null handling and boolean encoding must stay identical
     * to the DatabaseStatement version or the two paths store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialBean entity) {
        // Clears bindings for the same reason as the other overload: skipped null Strings must
        // reach the database as NULL, not as a value left over from an earlier entity.
        stmt.clearBindings();
 
        // As in the other overload, a null id leaves index 1 unbound and the NOT NULL primary key
        // rejects the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getObjectType());
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(4, objectId);
        }
 
        String objectPid = entity.getObjectPid();
        if (objectPid != null) {
            stmt.bindString(5, objectPid);
        }
        stmt.bindLong(6, entity.getCommentId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(9, userImg);
        }
        stmt.bindLong(10, entity.getUserType());
        // Same 1L/0L encoding as the other overload, so rows written by either path read back
        // alike.
        stmt.bindLong(11, entity.getIsDel() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReport() ? 1L: 0L);
        stmt.bindLong(13, entity.getPower());
 
        String powerMsg = entity.getPowerMsg();
        if (powerMsg != null) {
            stmt.bindString(14, powerMsg);
        }
        stmt.bindLong(15, entity.getFidType());
 
        String actionTitle = entity.getActionTitle();
        if (actionTitle != null) {
            stmt.bindString(16, actionTitle);
        }
        stmt.bindLong(17, entity.getShowStartId() ? 1L: 0L);
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(18, typeName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(19, content);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }
 
        String resIcon = entity.getResIcon();
        if (resIcon != null) {
            stmt.bindString(21, resIcon);
        }
 
        String pubDateStr = entity.getPubDateStr();
        if (pubDateStr != null) {
            stmt.bindString(22, pubDateStr);
        }
        stmt.bindLong(23, entity.getPubDateLong());
 
        String showFrom = entity.getShowFrom();
        if (showFrom != null) {
            stmt.bindString(24, showFrom);
        }
        stmt.bindLong(25, entity.getCommentNum());
        // Raw int, matching the other overload; isComment is not treated as a boolean on either
        // path.
        stmt.bindLong(26, entity.getIsComment());
        stmt.bindLong(27, entity.getShowPraise() ? 1L: 0L);
        stmt.bindLong(28, entity.getPraiseNum());
        stmt.bindLong(29, entity.getShowForward() ? 1L: 0L);
        stmt.bindLong(30, entity.getForwardNum());
 
        String pageNum = entity.getPageNum();
        if (pageNum != null) {
            stmt.bindString(31, pageNum);
        }
 
        String startid = entity.getStartid();
        if (startid != null) {
            stmt.bindString(32, startid);
        }
 
        String video_img = entity.getVideo_img();
        if (video_img != null) {
            stmt.bindString(33, video_img);
        }
        stmt.bindLong(34, entity.getOrder());
 
        String startidUserId = entity.getStartidUserId();
        if (startidUserId != null) {
            stmt.bindString(35, startidUserId);
        }
 
        String startidUserName = entity.getStartidUserName();
        if (startidUserName != null) {
            stmt.bindString(36, startidUserName);
        }
        stmt.bindLong(37, entity.getStartidUserType());
 
        String startidActionTitle = entity.getStartidActionTitle();
        if (startidActionTitle != null) {
            stmt.bindString(38, startidActionTitle);
        }
 
        String startidTypeName = entity.getStartidTypeName();
        if (startidTypeName != null) {
            stmt.bindString(39, startidTypeName);
        }
 
        String startidContent = entity.getStartidContent();
        if (startidContent != null) {
            stmt.bindString(40, startidContent);
        }
 
        String startidTitle = entity.getStartidTitle();
        if (startidTitle != null) {
            stmt.bindString(41, startidTitle);
        }
 
        String startidObjectId = entity.getStartidObjectId();
        if (startidObjectId != null) {
            stmt.bindString(42, startidObjectId);
        }
 
        String startidObjectPid = entity.getStartidObjectPid();
        if (startidObjectPid != null) {
            stmt.bindString(43, startidObjectPid);
        }
 
        String startidPubDateStr = entity.getStartidPubDateStr();
        if (startidPubDateStr != null) {
            stmt.bindString(44, startidPubDateStr);
        }
        stmt.bindLong(45, entity.getStartidPubDateLong());
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(46, org_name);
        }
        // Boolean at index 47 encoded as 1L or 0L, matching the DatabaseStatement overload.
        stmt.bindLong(47, entity.getIsBottomTemp() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(48, url);
        }
 
        String url_web = entity.getUrl_web();
        if (url_web != null) {
            stmt.bindString(49, url_web);
        }
 
        String resource_download_url = entity.getResource_download_url();
        if (resource_download_url != null) {
            stmt.bindString(50, resource_download_url);
        }
 
        String resource_id = entity.getResource_id();
        if (resource_id != null) {
            stmt.bindString(51, resource_id);
        }
 
        String resource_fid = entity.getResource_fid();
        if (resource_fid != null) {
            stmt.bindString(52, resource_fid);
        }
 
        String resource_size = entity.getResource_size();
        if (resource_size != null) {
            stmt.bindString(53, resource_size);
        }
 
        String resource_icon = entity.getResource_icon();
        if (resource_icon != null) {
            stmt.bindString(54, resource_icon);
        }
 
        String resource_ext = entity.getResource_ext();
        if (resource_ext != null) {
            stmt.bindString(55, resource_ext);
        }
 
        String resource_platformcode = entity.getResource_platformcode();
        if (resource_platformcode != null) {
            stmt.bindString(56, resource_platformcode);
        }
 
        String content_forward = entity.getContent_forward();
        if (content_forward != null) {
            stmt.bindString(57, content_forward);
        }
 
        String show_forward_code = entity.getShow_forward_code();
        if (show_forward_code != null) {
            stmt.bindString(58, show_forward_code);
        }
 
        String fid_forward_username = entity.getFid_forward_username();
        if (fid_forward_username != null) {
            stmt.bindString(59, fid_forward_username);
        }
 
        String fid_forward_userid = entity.getFid_forward_userid();
        if (fid_forward_userid != null) {
            stmt.bindString(60, fid_forward_userid);
        }
 
        String fid_forward_content = entity.getFid_forward_content();
        if (fid_forward_content != null) {
            stmt.bindString(61, fid_forward_content);
        }
 
        // Index 62 is the final slot here as well; both overloads must end at the same index.
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(62, video_url);
        }
    }

    /**
     * After an insert the base class asks for the entity's key; because the key is the caller's
     * String id, the SQLite rowId is ignored and the existing id is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(SpatialBean entity, long rowId) {
        // No key is written back into the entity here, unlike DAOs with Long keys that copy rowId
        // into the entity.
        return entity.getId();
    }
    
    /**
     * Returns the primary key used by the base class for updates, deletes and identity lookups.
     */
    @Override
    public String getKey(SpatialBean entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity carries a key, which decides whether key-based operations can act
     * on it.
     */
    @Override
    public boolean hasKey(SpatialBean entity) {
        // Calls getId on the entity directly, so the entity must not be null; an empty string
        // counts as a key here because only null is checked.
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class work on existing SpatialBean instances, for example
     * refreshing one in place through the readEntity overload that takes an entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Entities here have setters for every column, which the in-place readEntity uses, so
        // updating instances is supported.
        return true;
    }
    
    /**
     * Builds a new SpatialBean from the current cursor row, reading 62 columns starting at offset;
     * a nonzero offset lets these columns sit after other columns in the same row.
     */
    @Override
    public SpatialBean readEntity(Cursor cursor, int offset) {
        // Arguments must follow the SpatialBean constructor's parameter order, which matches the
        // column ordinals. Strings map SQL NULL to null; primitives come from NOT NULL columns and
        // are read directly. For example, with offset 3, pubDateLong is read from cursor column 25
        // (3 + 22).
        SpatialBean entity = new SpatialBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // objectType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // objectId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // objectPid
            cursor.getInt(offset + 5), // commentId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userImg
            cursor.getInt(offset + 9), // userType
            cursor.getShort(offset + 10) != 0, // isDel
            cursor.getShort(offset + 11) != 0, // isReport
            cursor.getInt(offset + 12), // power
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // powerMsg
            cursor.getInt(offset + 14), // fidType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // actionTitle
            cursor.getShort(offset + 16) != 0, // showStartId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // typeName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // content
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // title
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // resIcon
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // pubDateStr
            cursor.getLong(offset + 22), // pubDateLong
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // showFrom
            cursor.getInt(offset + 24), // commentNum
            cursor.getInt(offset + 25), // isComment
            cursor.getShort(offset + 26) != 0, // showPraise
            cursor.getInt(offset + 27), // praiseNum
            cursor.getShort(offset + 28) != 0, // showForward
            cursor.getInt(offset + 29), // forwardNum
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // pageNum
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // startid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // video_img
            cursor.getInt(offset + 33), // order
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // startidUserId
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // startidUserName
            cursor.getInt(offset + 36), // startidUserType
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // startidActionTitle
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // startidTypeName
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // startidContent
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // startidTitle
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // startidObjectId
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // startidObjectPid
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // startidPubDateStr
            cursor.getLong(offset + 44), // startidPubDateLong
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // org_name
            cursor.getShort(offset + 46) != 0, // isBottomTemp
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // url
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // url_web
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // resource_download_url
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // resource_id
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // resource_fid
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // resource_size
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // resource_icon
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // resource_ext
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // resource_platformcode
            cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // content_forward
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // show_forward_code
            cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // fid_forward_username
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // fid_forward_userid
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // fid_forward_content
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61) // video_url
        );
        // Returns the new instance; the base class decides whether to keep it in its identity
        // scope.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, using the same column
     * positions as the constructing readEntity, so an instance can be refreshed without creating a
     * new object.
     */
    @Override
    public void readEntity(Cursor cursor, SpatialBean entity, int offset) {
        // The id is reset too, so after the call the instance carries whatever key the row holds,
        // including null if the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setObjectType(cursor.getInt(offset + 2));
        entity.setObjectId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setObjectPid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentId(cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserType(cursor.getInt(offset + 9));
        // Booleans are read with getShort and compared with 0, so any nonzero stored value reads
        // as true and 0 reads as false.
        entity.setIsDel(cursor.getShort(offset + 10) != 0);
        entity.setIsReport(cursor.getShort(offset + 11) != 0);
        entity.setPower(cursor.getInt(offset + 12));
        entity.setPowerMsg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFidType(cursor.getInt(offset + 14));
        entity.setActionTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShowStartId(cursor.getShort(offset + 16) != 0);
        entity.setTypeName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setResIcon(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPubDateStr(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // pubDateLong is read with getLong, keeping values beyond int range that getInt would cut
        // off.
        entity.setPubDateLong(cursor.getLong(offset + 22));
        entity.setShowFrom(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCommentNum(cursor.getInt(offset + 24));
        // isComment is read as a plain int, matching how bindValues stored it.
        entity.setIsComment(cursor.getInt(offset + 25));
        entity.setShowPraise(cursor.getShort(offset + 26) != 0);
        entity.setPraiseNum(cursor.getInt(offset + 27));
        entity.setShowForward(cursor.getShort(offset + 28) != 0);
        entity.setForwardNum(cursor.getInt(offset + 29));
        entity.setPageNum(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setStartid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setVideo_img(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setOrder(cursor.getInt(offset + 33));
        entity.setStartidUserId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setStartidUserName(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setStartidUserType(cursor.getInt(offset + 36));
        entity.setStartidActionTitle(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setStartidTypeName(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setStartidContent(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setStartidTitle(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setStartidObjectId(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setStartidObjectPid(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setStartidPubDateStr(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setStartidPubDateLong(cursor.getLong(offset + 44));
        entity.setOrg_name(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        // Last boolean field, column offset + 46; the remaining setters all handle nullable
        // Strings.
        entity.setIsBottomTemp(cursor.getShort(offset + 46) != 0);
        entity.setUrl(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setUrl_web(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setResource_download_url(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setResource_id(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setResource_fid(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setResource_size(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setResource_icon(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setResource_ext(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setResource_platformcode(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setContent_forward(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setShow_forward_code(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setFid_forward_username(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setFid_forward_userid(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setFid_forward_content(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        // Final column, offset + 61; every field is set, so no value from the instance's earlier
        // state survives the refresh.
        entity.setVideo_url(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
     }
    
     /**
      * Reads only the primary key from a row, letting the base class look up an already-loaded
      * instance by key before building a new one.
      */
     @Override
     public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, matching ordinal 0 of Id; a NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

}
