/*
 * Maps ContactBean objects to rows of the CONTACT_BEAN table, keyed by the String user_id in a
 * TEXT PRIMARY KEY NOT NULL column. Eleven fields are plain nullable text. avatar (a
 * JyUserInfo.AvatarBean) and role_names (a List<String>) have no matching column type, so each
 * passes through a converter instance held by the DAO: turned into a string when bound and parsed
 * back when read. The Property ordinals 0 to 12 give both the statement index (ordinal plus one)
 * and the cursor column (offset plus ordinal). The converters are only called on non-null values,
 * so a null field and a NULL column map onto each other without touching them.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.db.StringConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_BEAN".
*/
public class ContactBeanDao extends AbstractDao<ContactBean, String> {

    public static final String TABLENAME = "CONTACT_BEAN";

    /**
     * Properties of entity ContactBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * user_id is the only key property, and its String type gives the DAO its String key type.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Union_user_id = new Property(1, String.class, "union_user_id", false, "UNION_USER_ID");
        public final static Property Platform_code = new Property(2, String.class, "platform_code", false, "PLATFORM_CODE");
        public final static Property V_platform_code = new Property(3, String.class, "v_platform_code", false, "V_PLATFORM_CODE");
        public final static Property Top_org_id = new Property(4, String.class, "top_org_id", false, "TOP_ORG_ID");
        public final static Property Top_org_name = new Property(5, String.class, "top_org_name", false, "TOP_ORG_NAME");
        public final static Property User_type = new Property(6, String.class, "user_type", false, "USER_TYPE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(8, String.class, "gender", false, "GENDER");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        /**
         * Avatar and Role_names are declared as String properties because their columns hold the
         * converted text, not the entity's own object types.
         */
        public final static Property Avatar = new Property(11, String.class, "avatar", false, "AVATAR");
        public final static Property Role_names = new Property(12, String.class, "role_names", false, "ROLE_NAMES");
    }

    /**
     * One converter instance per DAO, used by both bindValues overloads and both readEntity
     * overloads. Its two directions must agree, or a stored avatar would not read back as the same
     * value.
     */
    private final ContactBean.AvatarConverent avatarConverter = new ContactBean.AvatarConverent();
    /**
     * Converts role_names between a List<String> and the single TEXT value of ROLE_NAMES, in both
     * directions.
     */
    private final StringConverter role_namesConverter = new StringConverter();

    public ContactBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ContactBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so a ContactBean inserted with a null user_id
        // leaves parameter 1 unbound and is rejected by the constraint. AVATAR and ROLE_NAMES are
        // plain TEXT columns that hold the converters' output.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_BEAN\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"UNION_USER_ID\" TEXT," + // 1: union_user_id
                "\"PLATFORM_CODE\" TEXT," + // 2: platform_code
                "\"V_PLATFORM_CODE\" TEXT," + // 3: v_platform_code
                "\"TOP_ORG_ID\" TEXT," + // 4: top_org_id
                "\"TOP_ORG_NAME\" TEXT," + // 5: top_org_name
                "\"USER_TYPE\" TEXT," + // 6: user_type
                "\"NAME\" TEXT," + // 7: name
                "\"GENDER\" TEXT," + // 8: gender
                "\"PHONE\" TEXT," + // 9: phone
                "\"EMAIL\" TEXT," + // 10: email
                "\"AVATAR\" TEXT," + // 11: avatar
                "\"ROLE_NAMES\" TEXT);"); // 12: role_names
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactBean entity) {
        // Statements are reused and null fields below are skipped, so clearing first makes those
        // parameters NULL instead of keeping the previous contact's values.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String union_user_id = entity.getUnion_user_id();
        if (union_user_id != null) {
            stmt.bindString(2, union_user_id);
        }
 
        String platform_code = entity.getPlatform_code();
        if (platform_code != null) {
            stmt.bindString(3, platform_code);
        }
 
        String v_platform_code = entity.getV_platform_code();
        if (v_platform_code != null) {
            stmt.bindString(4, v_platform_code);
        }
 
        String top_org_id = entity.getTop_org_id();
        if (top_org_id != null) {
            stmt.bindString(5, top_org_id);
        }
 
        String top_org_name = entity.getTop_org_name();
        if (top_org_name != null) {
            stmt.bindString(6, top_org_name);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(7, user_type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(9, gender);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        // The null check means the converter never receives null; a missing avatar is stored as
        // SQL NULL.
        JyUserInfo.AvatarBean avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(12, avatarConverter.convertToDatabaseValue(avatar));
        }
 
        // A null list is stored as NULL. Any non-null list, even an empty one, goes through the
        // converter and is stored as whatever string the converter returns.
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(13, role_namesConverter.convertToDatabaseValue(role_names));
        }
    }

    /**
     * Applies the same mapping to a raw SQLiteStatement. Both overloads must be changed together
     * so that both statement paths write identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactBean entity) {
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
 
        String union_user_id = entity.getUnion_user_id();
        if (union_user_id != null) {
            stmt.bindString(2, union_user_id);
        }
 
        String platform_code = entity.getPlatform_code();
        if (platform_code != null) {
            stmt.bindString(3, platform_code);
        }
 
        String v_platform_code = entity.getV_platform_code();
        if (v_platform_code != null) {
            stmt.bindString(4, v_platform_code);
        }
 
        String top_org_id = entity.getTop_org_id();
        if (top_org_id != null) {
            stmt.bindString(5, top_org_id);
        }
 
        String top_org_name = entity.getTop_org_name();
        if (top_org_name != null) {
            stmt.bindString(6, top_org_name);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(7, user_type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(9, gender);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        JyUserInfo.AvatarBean avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(12, avatarConverter.convertToDatabaseValue(avatar));
        }
 
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(13, role_namesConverter.convertToDatabaseValue(role_names));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the user_id key, which is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ContactBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional, so they must follow both the column order and the
        // ContactBean constructor's parameter order. The last two columns are decoded by the
        // converters, and only when they are not NULL.
        ContactBean entity = new ContactBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // union_user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // platform_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // v_platform_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // top_org_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // top_org_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gender
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.isNull(offset + 11) ? null : avatarConverter.convertToEntityProperty(cursor.getString(offset + 11)), // avatar
            cursor.isNull(offset + 12) ? null : role_namesConverter.convertToEntityProperty(cursor.getString(offset + 12)) // role_names
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactBean entity, int offset) {
        // Refills an existing ContactBean through setters, for example on refresh, reading the
        // same columns as the constructor path. With offset 2, name comes from cursor column 9 and
        // role_names from cursor column 14.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnion_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlatform_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_platform_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTop_org_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTop_org_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The converter only ever sees non-NULL text; a NULL AVATAR column sets the avatar to null
        // directly.
        entity.setAvatar(cursor.isNull(offset + 11) ? null : avatarConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setRole_names(cursor.isNull(offset + 12) ? null : role_namesConverter.convertToEntityProperty(cursor.getString(offset + 12)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ContactBean entity, long rowId) {
        // The key is the user_id supplied by the caller, so the rowid from the insert is ignored.
        return entity.getUser_id();
    }
    
    @Override
    public String getKey(ContactBean entity) {
        // Tolerates null: returns null for a null entity.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactBean entity) {
        // Expects a non-null entity. A null user_id reports the contact as having no key.
        return entity.getUser_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh operations for ContactBean.
        return true;
    }
    
}
