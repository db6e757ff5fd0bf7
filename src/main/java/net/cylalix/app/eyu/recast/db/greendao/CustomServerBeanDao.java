/*
 * Maps CustomServerBean to a 27-column table keyed by the text column ID. The two bindValues
 * overloads write every field into parameters 1 to 27 in Properties order. readEntity fills a bean
 * from the cursor at the same positions, shifted by the caller's offset. The key is taken from the
 * bean itself and never from SQLite, so id has to be set before insert; the remaining methods only
 * translate between beans and rows.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOM_SERVER_BEAN".
*/
public class CustomServerBeanDao extends AbstractDao<CustomServerBean, String> {

    public static final String TABLENAME = "CUSTOM_SERVER_BEAN";

    /**
     * Properties of entity CustomServerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 26 are the read positions relative to the cursor offset and one less than
         * the bind indices; Id alone is flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property VirtualMsgId = new Property(4, String.class, "virtualMsgId", false, "VIRTUAL_MSG_ID");
        /**
         * Type, MsgType, FromOrTo and State are int, so their columns are INTEGER NOT NULL: a
         * primitive has no null to store.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property FromId = new Property(8, String.class, "fromId", false, "FROM_ID");
        public final static Property FromName = new Property(9, String.class, "fromName", false, "FROM_NAME");
        public final static Property FromOrTo = new Property(10, int.class, "fromOrTo", false, "FROM_OR_TO");
        public final static Property ToId = new Property(11, String.class, "toId", false, "TO_ID");
        /**
         * The four time columns and Count are long, stored as 64-bit SQLite INTEGER.
         */
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ReadTime = new Property(13, long.class, "readTime", false, "READ_TIME");
        public final static Property TopTime = new Property(14, long.class, "topTime", false, "TOP_TIME");
        public final static Property OpTopTime = new Property(15, long.class, "opTopTime", false, "OP_TOP_TIME");
        public final static Property State = new Property(16, int.class, "state", false, "STATE");
        /**
         * IsRead, IsDelete, Disturb and Top are boolean and stored as 1 or 0.
         */
        public final static Property IsRead = new Property(17, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsDelete = new Property(18, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Disturb = new Property(19, boolean.class, "disturb", false, "DISTURB");
        public final static Property Top = new Property(20, boolean.class, "top", false, "TOP");
        public final static Property SubType = new Property(21, String.class, "subType", false, "SUB_TYPE");
        public final static Property Data = new Property(22, String.class, "data", false, "DATA");
        public final static Property Model = new Property(23, String.class, "model", false, "MODEL");
        /**
         * Width and Height are int, while Count, the last column, is long.
         */
        public final static Property Width = new Property(24, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(25, int.class, "height", false, "HEIGHT");
        public final static Property Count = new Property(26, long.class, "count", false, "COUNT");
    }

    public CustomServerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomServerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is the only text column declared NOT NULL. Every other text column accepts NULL, and
        // every numeric column is NOT NULL because it is filled from a primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_SERVER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"MSG_ID\" TEXT," + // 3: msgId
                "\"VIRTUAL_MSG_ID\" TEXT," + // 4: virtualMsgId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"CONTENT\" TEXT," + // 7: content
                "\"FROM_ID\" TEXT," + // 8: fromId
                "\"FROM_NAME\" TEXT," + // 9: fromName
                "\"FROM_OR_TO\" INTEGER NOT NULL ," + // 10: fromOrTo
                "\"TO_ID\" TEXT," + // 11: toId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 12: createTime
                "\"READ_TIME\" INTEGER NOT NULL ," + // 13: readTime
                "\"TOP_TIME\" INTEGER NOT NULL ," + // 14: topTime
                "\"OP_TOP_TIME\" INTEGER NOT NULL ," + // 15: opTopTime
                "\"STATE\" INTEGER NOT NULL ," + // 16: state
                "\"IS_READ\" INTEGER NOT NULL ," + // 17: isRead
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 18: isDelete
                "\"DISTURB\" INTEGER NOT NULL ," + // 19: disturb
                "\"TOP\" INTEGER NOT NULL ," + // 20: top
                "\"SUB_TYPE\" TEXT," + // 21: subType
                "\"DATA\" TEXT," + // 22: data
                "\"MODEL\" TEXT," + // 23: model
                "\"WIDTH\" INTEGER NOT NULL ," + // 24: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 25: height
                "\"COUNT\" INTEGER NOT NULL );"); // 26: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_SERVER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomServerBean entity) {
        // Clearing first means every string skipped below for being null ends up as SQL NULL, not
        // as a value left from an earlier bind of the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the insert
        // fails.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String virtualMsgId = entity.getVirtualMsgId();
        if (virtualMsgId != null) {
            stmt.bindString(5, virtualMsgId);
        }
        // The bind index is the ordinal plus one: Type, with ordinal 5, goes to parameter 6, and
        // MsgType, with ordinal 6, goes to parameter 7.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getMsgType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(9, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(10, fromName);
        }
        // fromOrTo is numeric and is always bound, even though it sits between the nullable
        // fromName and toId.
        stmt.bindLong(11, entity.getFromOrTo());
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(12, toId);
        }
        // createTime, readTime, topTime and opTopTime fill parameters 13 to 16 unchanged as longs.
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getReadTime());
        stmt.bindLong(15, entity.getTopTime());
        stmt.bindLong(16, entity.getOpTopTime());
        stmt.bindLong(17, entity.getState());
        // The four booleans fill parameters 18 to 21 with 1 or 0.
        stmt.bindLong(18, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(20, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(21, entity.getTop() ? 1L: 0L);
 
        // subType, data and model are the last nullable columns, at parameters 22 to 24.
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(22, subType);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(23, data);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(24, model);
        }
        // width and height widen from int; count is already long and fills the final parameter,
        // 27.
        stmt.bindLong(25, entity.getWidth());
        stmt.bindLong(26, entity.getHeight());
        stmt.bindLong(27, entity.getCount());
    }

    /**
     * Mirrors the DatabaseStatement overload line for line; a column added to one must be added to
     * the other with the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomServerBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
 
        String virtualMsgId = entity.getVirtualMsgId();
        if (virtualMsgId != null) {
            stmt.bindString(5, virtualMsgId);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getMsgType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(9, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(10, fromName);
        }
        stmt.bindLong(11, entity.getFromOrTo());
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(12, toId);
        }
        stmt.bindLong(13, entity.getCreateTime());
        stmt.bindLong(14, entity.getReadTime());
        stmt.bindLong(15, entity.getTopTime());
        stmt.bindLong(16, entity.getOpTopTime());
        stmt.bindLong(17, entity.getState());
        stmt.bindLong(18, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(20, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(21, entity.getTop() ? 1L: 0L);
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(22, subType);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(23, data);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(24, model);
        }
        stmt.bindLong(25, entity.getWidth());
        stmt.bindLong(26, entity.getHeight());
        stmt.bindLong(27, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this table's block, and a NULL there yields
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CustomServerBean readEntity(Cursor cursor, int offset) {
        // Uses the no-argument constructor and then the three-argument readEntity, so only that
        // method holds the column mapping for reads.
        CustomServerBean entity = new CustomServerBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomServerBean entity, int offset) {
        // offset is the cursor index of this table's ID column; with offset 0, count is read from
        // column 26, and with offset 5, from column 31.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVirtualMsgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Numeric columns are read without a NULL check because the schema declares them NOT NULL.
        entity.setType(cursor.getInt(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromOrTo(cursor.getInt(offset + 10));
        entity.setToId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
        entity.setReadTime(cursor.getLong(offset + 13));
        entity.setTopTime(cursor.getLong(offset + 14));
        entity.setOpTopTime(cursor.getLong(offset + 15));
        entity.setState(cursor.getInt(offset + 16));
        // The booleans at offsets 17 to 20 read true for any non-zero stored value.
        entity.setIsRead(cursor.getShort(offset + 17) != 0);
        entity.setIsDelete(cursor.getShort(offset + 18) != 0);
        entity.setDisturb(cursor.getShort(offset + 19) != 0);
        entity.setTop(cursor.getShort(offset + 20) != 0);
        entity.setSubType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setData(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setModel(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWidth(cursor.getInt(offset + 24));
        entity.setHeight(cursor.getInt(offset + 25));
        // count is read with getLong to keep its 64-bit value, unlike width and height, which are
        // read with getInt.
        entity.setCount(cursor.getLong(offset + 26));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CustomServerBean entity, long rowId) {
        // The row id from SQLite is ignored, and the string id already on the bean is returned as
        // its key.
        return entity.getId();
    }
    
    @Override
    public String getKey(CustomServerBean entity) {
        // A null bean yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomServerBean entity) {
        // This dereferences the bean, so null throws NullPointerException; an unset id reports
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows an existing bean to be refreshed in place from a cursor row.
        return true;
    }
    
}
