/*
 * Maps VoiceMsgReadState entities to the VOICE_MSG_READ_STATE table, keyed by the text msgId
 * rather than by a row id. The column order in createTable, the bind positions (1 and 2) and the
 * cursor offsets (0 and 1) must match the Properties indexes. Because the entity itself supplies
 * the key, an insert never changes it, and updateKeyAfterInsert just returns the existing msgId.
 * New entities are built through the two-argument constructor, and existing ones are refilled
 * through setters.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.VoiceMsgReadState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VOICE_MSG_READ_STATE".
*/
public class VoiceMsgReadStateDao extends AbstractDao<VoiceMsgReadState, String> {

    public static final String TABLENAME = "VOICE_MSG_READ_STATE";

    /**
     * Properties of entity VoiceMsgReadState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * msgId is the primary key (true) and maps to MSG_ID, not to _id; identifier is an
         * ordinary nullable column.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
    }

    public VoiceMsgReadStateDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceMsgReadStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is TEXT PRIMARY KEY NOT NULL, so when msgId is null bindValues leaves position 1
        // unbound and SQLite rejects the insert on the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_MSG_READ_STATE\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"IDENTIFIER\" TEXT);"); // 1: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_MSG_READ_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceMsgReadState entity) {
        // Clearing first stops a reused statement from carrying the previous entity's values into
        // positions left unbound below.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceMsgReadState entity) {
        // Mirror of the DatabaseStatement variant for the platform statement type; the two must be
        // kept in step.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the first column of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public VoiceMsgReadState readEntity(Cursor cursor, int offset) {
        // The constructor takes msgId and then identifier, matching cursor offsets 0 and 1.
        VoiceMsgReadState entity = new VoiceMsgReadState( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // identifier
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VoiceMsgReadState entity, int offset) {
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(VoiceMsgReadState entity, long rowId) {
        // rowId is ignored because the caller already set the text key, so the key is returned
        // unchanged.
        return entity.getMsgId();
    }
    
    @Override
    public String getKey(VoiceMsgReadState entity) {
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceMsgReadState entity) {
        // A null msgId counts as having no key; a null entity throws NullPointerException.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
