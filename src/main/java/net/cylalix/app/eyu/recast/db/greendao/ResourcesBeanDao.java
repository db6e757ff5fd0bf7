/*
 * Maps ResourcesBean objects to rows of the RESOURCES_BEAN SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, updates and loads entities. Each of the
 * 40 fields has a fixed ordinal that is used three ways: it is the Properties index, ordinal + 1
 * is the statement parameter in both bindValues overloads, and offset + ordinal is the cursor
 * column in readKey and both readEntity overloads. createTable declares the columns in that same
 * order. Nullable fields are left unbound to become NULL, primitive fields are always bound, and
 * the two List<String> fields go through a StringConverter in each direction.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.recast.db.StringConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RESOURCES_BEAN".
*/
public class ResourcesBeanDao extends AbstractDao<ResourcesBean, Long> {

    /**
     * Has to match the quoted table name written out literally in createTable and dropTable;
     * changing one without the others points queries and DDL at different tables.
     */
    public static final String TABLENAME = "RESOURCES_BEAN";

    /**
     * Properties of entity ResourcesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key. Its column is "_id" rather than
         * an upper-cased field name, and it is a Long so that null can mean the entity has not
         * been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals must stay contiguous from 0 to 39 and in the same order as createTable's
         * columns, because bindValues uses ordinal + 1 as the parameter index and readEntity uses
         * offset + ordinal as the cursor column. For example, ResourceType is ordinal 1, is bound
         * at parameter 2 and is read from offset + 1.
         */
        public final static Property ResourceType = new Property(1, int.class, "resourceType", false, "RESOURCE_TYPE");
        public final static Property SubType = new Property(2, int.class, "subType", false, "SUB_TYPE");
        public final static Property ContentId = new Property(3, String.class, "contentId", false, "CONTENT_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property ResSource = new Property(5, String.class, "resSource", false, "RES_SOURCE");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property ResId = new Property(8, String.class, "resId", false, "RES_ID");
        public final static Property DirName = new Property(9, String.class, "dirName", false, "DIR_NAME");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(11, String.class, "userName", false, "USER_NAME");
        public final static Property Format = new Property(12, String.class, "format", false, "FORMAT");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property FileExt = new Property(14, String.class, "fileExt", false, "FILE_EXT");
        /**
         * FileLength is a primitive long, so its column is INTEGER NOT NULL and it is always
         * bound; the entity never holds null here.
         */
        public final static Property FileLength = new Property(15, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property CreatorName = new Property(16, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property FileMd5 = new Property(17, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property Fid = new Property(18, String.class, "fid", false, "FID");
        public final static Property DirId = new Property(19, String.class, "dirId", false, "DIR_ID");
        public final static Property GroupId = new Property(20, String.class, "groupId", false, "GROUP_ID");
        /**
         * The column name must stay identical to the one spelled in createTable, since
         * QueryBuilder conditions built on this constant use it verbatim.
         */
        public final static Property SoruceUrl = new Property(21, String.class, "soruceUrl", false, "SORUCE_URL");
        /**
         * TagNameList and TagIdList are typed String because the column holds the text produced by
         * StringConverter, while the entity holds a List<String>. Query conditions on these
         * constants therefore compare against that stored text, not against single list elements.
         */
        public final static Property TagNameList = new Property(22, String.class, "tagNameList", false, "TAG_NAME_LIST");
        public final static Property TagIdList = new Property(23, String.class, "tagIdList", false, "TAG_ID_LIST");
        /**
         * IsFolder is stored as TEXT, unlike the boolean IsFirstFile, so conditions on it compare
         * string values.
         */
        public final static Property IsFolder = new Property(24, String.class, "isFolder", false, "IS_FOLDER");
        public final static Property ParentId = new Property(25, String.class, "parentId", false, "PARENT_ID");
        public final static Property PrevUrl = new Property(26, String.class, "prevUrl", false, "PREV_URL");
        public final static Property DownUrl = new Property(27, String.class, "downUrl", false, "DOWN_URL");
        public final static Property PlayUrl = new Property(28, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Html4Path = new Property(29, String.class, "html4Path", false, "HTML4_PATH");
        public final static Property ThumbnailUrl = new Property(30, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ChapterId = new Property(31, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(32, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ResPreviewUrlPhone = new Property(33, String.class, "resPreviewUrlPhone", false, "RES_PREVIEW_URL_PHONE");
        public final static Property PlatformCode = new Property(34, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property ProductCode = new Property(35, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property ProductName = new Property(36, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property OrgId = new Property(37, String.class, "orgId", false, "ORG_ID");
        public final static Property CourseId = new Property(38, String.class, "courseId", false, "COURSE_ID");
        /**
         * IsFirstFile is a primitive boolean kept in an INTEGER NOT NULL column: bindValues writes
         * 1 or 0, and readEntity treats any nonzero value as true.
         */
        public final static Property IsFirstFile = new Property(39, boolean.class, "isFirstFile", false, "IS_FIRST_FILE");
    }

    /**
     * One converter per list column. Both are used only in bindValues and readEntity, to turn a
     * List<String> into column text and back again.
     */
    private final StringConverter tagNameListConverter = new StringConverter();
    private final StringConverter tagIdListConverter = new StringConverter();

    /**
     * Both constructors only hand their arguments to AbstractDao; the second one also passes on
     * the DaoSession.
     */
    public ResourcesBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ResourcesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true gives CREATE TABLE IF NOT EXISTS "RESOURCES_BEAN" (...), which
        // does nothing when the table already exists. With false it is a plain CREATE TABLE, which
        // SQLite rejects if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the ordinals in the trailing comments. Declaring "_id"
        // as INTEGER PRIMARY KEY makes it an alias for the SQLite row id, so an insert with no id
        // bound gets one assigned. Only the columns backed by primitive fields carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCES_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RESOURCE_TYPE\" INTEGER NOT NULL ," + // 1: resourceType
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 2: subType
                "\"CONTENT_ID\" TEXT," + // 3: contentId
                "\"TITLE\" TEXT," + // 4: title
                "\"RES_SOURCE\" TEXT," + // 5: resSource
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"URL\" TEXT," + // 7: url
                "\"RES_ID\" TEXT," + // 8: resId
                "\"DIR_NAME\" TEXT," + // 9: dirName
                "\"USER_ID\" TEXT," + // 10: userId
                "\"USER_NAME\" TEXT," + // 11: userName
                "\"FORMAT\" TEXT," + // 12: format
                "\"TYPE\" TEXT," + // 13: type
                "\"FILE_EXT\" TEXT," + // 14: fileExt
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 15: fileLength
                "\"CREATOR_NAME\" TEXT," + // 16: creatorName
                "\"FILE_MD5\" TEXT," + // 17: fileMd5
                "\"FID\" TEXT," + // 18: fid
                "\"DIR_ID\" TEXT," + // 19: dirId
                "\"GROUP_ID\" TEXT," + // 20: groupId
                "\"SORUCE_URL\" TEXT," + // 21: soruceUrl
                "\"TAG_NAME_LIST\" TEXT," + // 22: tagNameList
                "\"TAG_ID_LIST\" TEXT," + // 23: tagIdList
                "\"IS_FOLDER\" TEXT," + // 24: isFolder
                "\"PARENT_ID\" TEXT," + // 25: parentId
                "\"PREV_URL\" TEXT," + // 26: prevUrl
                "\"DOWN_URL\" TEXT," + // 27: downUrl
                "\"PLAY_URL\" TEXT," + // 28: playUrl
                "\"HTML4_PATH\" TEXT," + // 29: html4Path
                "\"THUMBNAIL_URL\" TEXT," + // 30: thumbnailUrl
                "\"CHAPTER_ID\" TEXT," + // 31: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 32: chapterName
                "\"RES_PREVIEW_URL_PHONE\" TEXT," + // 33: resPreviewUrlPhone
                "\"PLATFORM_CODE\" TEXT," + // 34: platformCode
                "\"PRODUCT_CODE\" TEXT," + // 35: productCode
                "\"PRODUCT_NAME\" TEXT," + // 36: productName
                "\"ORG_ID\" TEXT," + // 37: orgId
                "\"COURSE_ID\" TEXT," + // 38: courseId
                "\"IS_FIRST_FILE\" INTEGER NOT NULL );"); // 39: isFirstFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "RESOURCES_BEAN", which does nothing
        // when the table is missing; with false a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCES_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement's 40 parameters from the entity, with parameter n taking the property of
     * ordinal n - 1. This overload and the SQLiteStatement one below hold identical logic, and a
     * column that is added or moved must be edited in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourcesBean entity) {
        // Clearing first leaves every parameter NULL. A null field that is skipped below is then
        // written as NULL, rather than keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column receives NULL and SQLite
        // chooses the row id, which updateKeyAfterInsert then copies back. A non-null id is
        // written exactly as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields are widened to long for bindLong and are bound unconditionally, which
        // matches their NOT NULL columns.
        stmt.bindLong(2, entity.getResourceType());
        stmt.bindLong(3, entity.getSubType());
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String resSource = entity.getResSource();
        if (resSource != null) {
            stmt.bindString(6, resSource);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(9, resId);
        }
 
        String dirName = entity.getDirName();
        if (dirName != null) {
            stmt.bindString(10, dirName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(13, format);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(15, fileExt);
        }
        // This is bound even when it is 0, because a primitive long has no null state to skip.
        stmt.bindLong(16, entity.getFileLength());
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(17, creatorName);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(18, fileMd5);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(19, fid);
        }
 
        String dirId = entity.getDirId();
        if (dirId != null) {
            stmt.bindString(20, dirId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(21, groupId);
        }
 
        String soruceUrl = entity.getSoruceUrl();
        if (soruceUrl != null) {
            stmt.bindString(22, soruceUrl);
        }
 
        // A null list leaves the column NULL. Any non-null list, including an empty one, is handed
        // to the converter and stored as the text it returns.
        List<String> tagNameList = entity.getTagNameList();
        if (tagNameList != null) {
            stmt.bindString(23, tagNameListConverter.convertToDatabaseValue(tagNameList));
        }
 
        // Same rule as tagNameList, using its own converter instance.
        List<String> tagIdList = entity.getTagIdList();
        if (tagIdList != null) {
            stmt.bindString(24, tagIdListConverter.convertToDatabaseValue(tagIdList));
        }
 
        String isFolder = entity.getIsFolder();
        if (isFolder != null) {
            stmt.bindString(25, isFolder);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(26, parentId);
        }
 
        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(27, prevUrl);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(28, downUrl);
        }
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(29, playUrl);
        }
 
        String html4Path = entity.getHtml4Path();
        if (html4Path != null) {
            stmt.bindString(30, html4Path);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(31, thumbnailUrl);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(32, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(33, chapterName);
        }
 
        String resPreviewUrlPhone = entity.getResPreviewUrlPhone();
        if (resPreviewUrlPhone != null) {
            stmt.bindString(34, resPreviewUrlPhone);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(35, platformCode);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(36, productCode);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(37, productName);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(38, orgId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(39, courseId);
        }
        // Parameter 40 is the last one and matches ordinal 39; true is stored as 1 and false as 0.
        stmt.bindLong(40, entity.getIsFirstFile() ? 1L: 0L);
    }

    /**
     * Same mapping as the DatabaseStatement overload above, written against Android's
     * SQLiteStatement type. Parameter indices, null checks and converter use must stay identical
     * between the two.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourcesBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceType());
        stmt.bindLong(3, entity.getSubType());
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String resSource = entity.getResSource();
        if (resSource != null) {
            stmt.bindString(6, resSource);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(9, resId);
        }
 
        String dirName = entity.getDirName();
        if (dirName != null) {
            stmt.bindString(10, dirName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(13, format);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(15, fileExt);
        }
        stmt.bindLong(16, entity.getFileLength());
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(17, creatorName);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(18, fileMd5);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(19, fid);
        }
 
        String dirId = entity.getDirId();
        if (dirId != null) {
            stmt.bindString(20, dirId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(21, groupId);
        }
 
        String soruceUrl = entity.getSoruceUrl();
        if (soruceUrl != null) {
            stmt.bindString(22, soruceUrl);
        }
 
        List<String> tagNameList = entity.getTagNameList();
        if (tagNameList != null) {
            stmt.bindString(23, tagNameListConverter.convertToDatabaseValue(tagNameList));
        }
 
        List<String> tagIdList = entity.getTagIdList();
        if (tagIdList != null) {
            stmt.bindString(24, tagIdListConverter.convertToDatabaseValue(tagIdList));
        }
 
        String isFolder = entity.getIsFolder();
        if (isFolder != null) {
            stmt.bindString(25, isFolder);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(26, parentId);
        }
 
        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(27, prevUrl);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(28, downUrl);
        }
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(29, playUrl);
        }
 
        String html4Path = entity.getHtml4Path();
        if (html4Path != null) {
            stmt.bindString(30, html4Path);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(31, thumbnailUrl);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(32, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(33, chapterName);
        }
 
        String resPreviewUrlPhone = entity.getResPreviewUrlPhone();
        if (resPreviewUrlPhone != null) {
            stmt.bindString(34, resPreviewUrlPhone);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(35, platformCode);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(36, productCode);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(37, productName);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(38, orgId);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(39, courseId);
        }
        stmt.bindLong(40, entity.getIsFirstFile() ? 1L: 0L);
    }

    /**
     * Reads only the primary key, from column offset + 0. The offset is the index of this entity's
     * first column in the cursor row, which is 0 for a plain query on this table. A NULL _id gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity by passing all 40 column values to the constructor in ordinal order, so
     * the constructor's parameter order must match the Properties ordinals. For example, with
     * offset 5, title (ordinal 4) is read from cursor column 9.
     */
    @Override
    public ResourcesBean readEntity(Cursor cursor, int offset) {
        // cursor.getLong and getString return values that cannot signal NULL to the entity, so
        // every nullable column is tested with isNull first. The primitive columns are read
        // directly and rely on their NOT NULL constraint.
        ResourcesBean entity = new ResourcesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // resourceType
            cursor.getInt(offset + 2), // subType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dirName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // format
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fileExt
            cursor.getLong(offset + 15), // fileLength
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // creatorName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileMd5
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fid
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dirId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // groupId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // soruceUrl
            cursor.isNull(offset + 22) ? null : tagNameListConverter.convertToEntityProperty(cursor.getString(offset + 22)), // tagNameList
            cursor.isNull(offset + 23) ? null : tagIdListConverter.convertToEntityProperty(cursor.getString(offset + 23)), // tagIdList
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // isFolder
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // parentId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // prevUrl
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // downUrl
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // playUrl
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // html4Path
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // thumbnailUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // chapterId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // chapterName
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // resPreviewUrlPhone
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // platformCode
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // productCode
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // productName
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // orgId
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // courseId
            cursor.getShort(offset + 39) != 0 // isFirstFile
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the same columns as the
     * constructor-based overload. The two readEntity versions must list the same columns with the
     * same offsets, or an object updated in place would differ from a freshly loaded one.
     */
    @Override
    public void readEntity(Cursor cursor, ResourcesBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceType(cursor.getInt(offset + 1));
        entity.setSubType(cursor.getInt(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDirName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFormat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileExt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileLength(cursor.getLong(offset + 15));
        entity.setCreatorName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileMd5(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDirId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGroupId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSoruceUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // A NULL column sets the list to null; otherwise the stored text is passed back through
        // the same converter that bindValues used for parameter 23.
        entity.setTagNameList(cursor.isNull(offset + 22) ? null : tagNameListConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setTagIdList(cursor.isNull(offset + 23) ? null : tagIdListConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setIsFolder(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setParentId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPrevUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDownUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPlayUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHtml4Path(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setThumbnailUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setChapterId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setChapterName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setResPreviewUrlPhone(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPlatformCode(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setProductCode(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setProductName(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setOrgId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCourseId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Any nonzero stored value reads as true, although bindValues only ever writes 1 or 0.
        entity.setIsFirstFile(cursor.getShort(offset + 39) != 0);
     }
    
    /**
     * Called after an insert with the SQLite row id. Because "_id" is an INTEGER PRIMARY KEY, the
     * row id is the key, so it is stored on the entity and returned. Example: an entity inserted
     * with a null id into an empty table gets row id 1, and getId() then returns 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(ResourcesBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Safe for a null argument, which gives a null key; an entity that has not been inserted also
     * gives null here.
     */
    @Override
    public Long getKey(ResourcesBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so the argument must not be null. It returns
     * true as soon as an id is set, whether or not a row with that id exists.
     */
    @Override
    public boolean hasKey(ResourcesBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows AbstractDao to write updates for this entity type, matched on the _id
     * key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
