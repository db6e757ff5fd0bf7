package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSS_PRAISE_BEAN".
*/
public class DiscussPraiseBeanDao extends AbstractDao<DiscussPraiseBean, Long> {

    public static final String TABLENAME = "DISCUSS_PRAISE_BEAN";

    /**
     * Properties of entity DiscussPraiseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ToMsgId = new Property(1, String.class, "toMsgId", false, "TO_MSG_ID");
        public final static Property DiscussId = new Property(2, String.class, "discussId", false, "DISCUSS_ID");
        public final static Property PraiseId = new Property(3, String.class, "praiseId", false, "PRAISE_ID");
        public final static Property PersonId = new Property(4, String.class, "personId", false, "PERSON_ID");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Usertype = new Property(6, String.class, "usertype", false, "USERTYPE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Look = new Property(8, boolean.class, "look", false, "LOOK");
    }

    public DiscussPraiseBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussPraiseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_PRAISE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TO_MSG_ID\" TEXT," + // 1: toMsgId
                "\"DISCUSS_ID\" TEXT," + // 2: discussId
                "\"PRAISE_ID\" TEXT," + // 3: praiseId
                "\"PERSON_ID\" TEXT," + // 4: personId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"USERTYPE\" TEXT," + // 6: usertype
                "\"NAME\" TEXT," + // 7: name
                "\"LOOK\" INTEGER NOT NULL );"); // 8: look
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_PRAISE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussPraiseBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String toMsgId = entity.getToMsgId();
        if (toMsgId != null) {
            stmt.bindString(2, toMsgId);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String praiseId = entity.getPraiseId();
        if (praiseId != null) {
            stmt.bindString(4, praiseId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
        stmt.bindLong(6, entity.getCreateTime());
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(7, usertype);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getLook() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussPraiseBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String toMsgId = entity.getToMsgId();
        if (toMsgId != null) {
            stmt.bindString(2, toMsgId);
        }
 
        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(3, discussId);
        }
 
        String praiseId = entity.getPraiseId();
        if (praiseId != null) {
            stmt.bindString(4, praiseId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
        stmt.bindLong(6, entity.getCreateTime());
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(7, usertype);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getLook() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiscussPraiseBean readEntity(Cursor cursor, int offset) {
        DiscussPraiseBean entity = new DiscussPraiseBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // toMsgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // discussId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // praiseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // personId
            cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // usertype
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.getShort(offset + 8) != 0 // look
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussPraiseBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDiscussId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPraiseId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUsertype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLook(cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiscussPraiseBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiscussPraiseBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussPraiseBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
