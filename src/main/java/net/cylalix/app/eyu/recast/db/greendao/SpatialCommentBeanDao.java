/*
 * Persists SpatialCommentBean objects in the SPATIAL_COMMENT_BEAN table through greenDAO's
 * AbstractDao with the key type Void: the table declares no primary key column, so readKey, getKey
 * and updateKeyAfterInsert return null and hasKey returns false. createTable and dropTable manage
 * the schema, the two bindValues overloads write the sixteen fields in Properties-ordinal order,
 * and readEntity reads them back either into a new bean through its all-fields constructor or into
 * an existing bean through its setters. Most columns are nullable TEXT; pubdate_time and is_del
 * are primitives and are stored in NOT NULL INTEGER columns, is_del as 0 or 1.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPATIAL_COMMENT_BEAN".
*/
public class SpatialCommentBeanDao extends AbstractDao<SpatialCommentBean, Void> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SPATIAL_COMMENT_BEAN";

    /**
     * Properties of entity SpatialCommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order for binding and reading; no property is flagged as primary
         * key, including Id, which is an ordinary TEXT column named "ID".
         */
        public final static Property TabId = new Property(0, String.class, "tabId", false, "TAB_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property TId = new Property(2, String.class, "tId", false, "T_ID");
        public final static Property Startid = new Property(3, String.class, "startid", false, "STARTID");
        public final static Property PId = new Property(4, String.class, "pId", false, "P_ID");
        public final static Property PtId = new Property(5, String.class, "ptId", false, "PT_ID");
        public final static Property PIdUserId = new Property(6, String.class, "pIdUserId", false, "P_ID_USER_ID");
        public final static Property PIdUserName = new Property(7, String.class, "pIdUserName", false, "P_ID_USER_NAME");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property User_img = new Property(10, String.class, "user_img", false, "USER_IMG");
        public final static Property PubDate = new Property(11, String.class, "pubDate", false, "PUB_DATE");
        /**
         * Pubdate_time and Is_del use primitive types, which is why their columns are NOT NULL and
         * why bindValues binds them with no null check.
         */
        public final static Property Pubdate_time = new Property(12, long.class, "pubdate_time", false, "PUBDATE_TIME");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property ChildList = new Property(14, String.class, "childList", false, "CHILD_LIST");
        public final static Property Is_del = new Property(15, boolean.class, "is_del", false, "IS_DEL");
    }

    public SpatialCommentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SpatialCommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so the only row identity is SQLite's hidden rowid,
        // which this DAO never reads; the two NOT NULL INTEGER columns match the primitive fields,
        // which can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_COMMENT_BEAN\" (" + //
                "\"TAB_ID\" TEXT," + // 0: tabId
                "\"ID\" TEXT," + // 1: id
                "\"T_ID\" TEXT," + // 2: tId
                "\"STARTID\" TEXT," + // 3: startid
                "\"P_ID\" TEXT," + // 4: pId
                "\"PT_ID\" TEXT," + // 5: ptId
                "\"P_ID_USER_ID\" TEXT," + // 6: pIdUserId
                "\"P_ID_USER_NAME\" TEXT," + // 7: pIdUserName
                "\"USER_ID\" TEXT," + // 8: userId
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"USER_IMG\" TEXT," + // 10: user_img
                "\"PUB_DATE\" TEXT," + // 11: pubDate
                "\"PUBDATE_TIME\" INTEGER NOT NULL ," + // 12: pubdate_time
                "\"CONTENT\" TEXT," + // 13: content
                "\"CHILD_LIST\" TEXT," + // 14: childList
                "\"IS_DEL\" INTEGER NOT NULL );"); // 15: is_del
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without the IF EXISTS prefix, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_COMMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialCommentBean entity) {
        // Null strings are left unbound, so clearing first is what stores them as NULL instead of
        // a value left over from a previous entity on a reused statement.
        stmt.clearBindings();
 
        // Bind index is ordinal + 1: tabId at ordinal 0 binds at 1, and childList at ordinal 14
        // binds at 15.
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String tId = entity.getTId();
        if (tId != null) {
            stmt.bindString(3, tId);
        }
 
        String startid = entity.getStartid();
        if (startid != null) {
            stmt.bindString(4, startid);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(5, pId);
        }
 
        String ptId = entity.getPtId();
        if (ptId != null) {
            stmt.bindString(6, ptId);
        }
 
        String pIdUserId = entity.getPIdUserId();
        if (pIdUserId != null) {
            stmt.bindString(7, pIdUserId);
        }
 
        String pIdUserName = entity.getPIdUserName();
        if (pIdUserName != null) {
            stmt.bindString(8, pIdUserName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(11, user_img);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(12, pubDate);
        }
        // A primitive long, so it is always bound and never NULL.
        stmt.bindLong(13, entity.getPubdate_time());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String childList = entity.getChildList();
        if (childList != null) {
            stmt.bindString(15, childList);
        }
        // The boolean is stored as an integer, true as 1 and false as 0; readEntity reverses this
        // with getShort != 0, so any nonzero stored value reads back as true.
        stmt.bindLong(16, entity.getIs_del() ? 1L: 0L);
    }

    /**
     * Same mapping as the DatabaseStatement overload, applied to the plain Android
     * SQLiteStatement; a column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialCommentBean entity) {
        stmt.clearBindings();
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String tId = entity.getTId();
        if (tId != null) {
            stmt.bindString(3, tId);
        }
 
        String startid = entity.getStartid();
        if (startid != null) {
            stmt.bindString(4, startid);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(5, pId);
        }
 
        String ptId = entity.getPtId();
        if (ptId != null) {
            stmt.bindString(6, ptId);
        }
 
        String pIdUserId = entity.getPIdUserId();
        if (pIdUserId != null) {
            stmt.bindString(7, pIdUserId);
        }
 
        String pIdUserName = entity.getPIdUserName();
        if (pIdUserName != null) {
            stmt.bindString(8, pIdUserName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(11, user_img);
        }
 
        String pubDate = entity.getPubDate();
        if (pubDate != null) {
            stmt.bindString(12, pubDate);
        }
        stmt.bindLong(13, entity.getPubdate_time());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String childList = entity.getChildList();
        if (childList != null) {
            stmt.bindString(15, childList);
        }
        stmt.bindLong(16, entity.getIs_del() ? 1L: 0L);
    }

    /**
     * The key type is Void, so there is no key column to read and the result is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SpatialCommentBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in the order of the bean's constructor parameters, which must equal
        // the column ordinals; two String arguments swapped here would still compile but would
        // silently exchange fields.
        SpatialCommentBean entity = new SpatialCommentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tabId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ptId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pIdUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pIdUserName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // user_img
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pubDate
            cursor.getLong(offset + 12), // pubdate_time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // childList
            cursor.getShort(offset + 15) != 0 // is_del
        );
        return entity;
    }
     
    /**
     * Refills an existing bean from the row whose first column is at offset; with offset 0,
     * content comes from column 13 and is_del from column 15.
     */
    @Override
    public void readEntity(Cursor cursor, SpatialCommentBean entity, int offset) {
        entity.setTabId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPtId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPIdUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPIdUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUser_img(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPubDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read without an isNull check because the column is NOT NULL, so every row written by
        // this DAO has a value.
        entity.setPubdate_time(cursor.getLong(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChildList(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Nonzero means true, so 1 decodes to true and 0 to false.
        entity.setIs_del(cursor.getShort(offset + 15) != 0);
     }
    
    /**
     * Returns null and leaves the bean unchanged; the rowid produced by the insert is not kept
     * anywhere on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(SpatialCommentBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always null, so no bean of this type can be looked up, updated or deleted through a key.
     */
    @Override
    public Void getKey(SpatialCommentBean entity) {
        return null;
    }

    /**
     * Always reports that the bean has no key, consistent with getKey.
     */
    @Override
    public boolean hasKey(SpatialCommentBean entity) {
        // TODO
        return false;
    }

    /**
     * Tells AbstractDao that values may be written into existing beans, as the setter-based
     * readEntity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
