package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_CHANNEL".
*/
public class MyChannelDao extends AbstractDao<MyChannel, Long> {

    public static final String TABLENAME = "MY_CHANNEL";

    /**
     * Properties of entity MyChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Order = new Property(2, int.class, "order", false, "ORDER");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Logourl = new Property(4, String.class, "logourl", false, "LOGOURL");
        public final static Property Appportalurl = new Property(5, String.class, "appportalurl", false, "APPPORTALURL");
        public final static Property IsSubscrible = new Property(6, int.class, "isSubscrible", false, "IS_SUBSCRIBLE");
        public final static Property Isdefault = new Property(7, String.class, "isdefault", false, "ISDEFAULT");
        public final static Property Platformcode = new Property(8, String.class, "platformcode", false, "PLATFORMCODE");
        public final static Property Orgaid = new Property(9, String.class, "orgaid", false, "ORGAID");
        public final static Property PersonClassify = new Property(10, String.class, "personClassify", false, "PERSON_CLASSIFY");
        public final static Property Appseq = new Property(11, int.class, "appseq", false, "APPSEQ");
        public final static Property Id = new Property(12, String.class, "id", false, "ID");
        public final static Property Summary = new Property(13, String.class, "summary", false, "SUMMARY");
        public final static Property Isplatform = new Property(14, String.class, "isplatform", false, "ISPLATFORM");
        public final static Property Istop = new Property(15, String.class, "istop", false, "ISTOP");
        public final static Property Topstarttime = new Property(16, String.class, "topstarttime", false, "TOPSTARTTIME");
        public final static Property Topstarttimestr = new Property(17, String.class, "topstarttimestr", false, "TOPSTARTTIMESTR");
        public final static Property Topendtime = new Property(18, String.class, "topendtime", false, "TOPENDTIME");
        public final static Property Type = new Property(19, String.class, "type", false, "TYPE");
        public final static Property Manageurl = new Property(20, String.class, "manageurl", false, "MANAGEURL");
        public final static Property Portalurl = new Property(21, String.class, "portalurl", false, "PORTALURL");
        public final static Property Apppartalurl = new Property(22, String.class, "apppartalurl", false, "APPPARTALURL");
        public final static Property Sight = new Property(23, String.class, "sight", false, "SIGHT");
        public final static Property Createtime = new Property(24, long.class, "createtime", false, "CREATETIME");
        public final static Property Strategyid = new Property(25, String.class, "strategyid", false, "STRATEGYID");
        public final static Property Createtimestr = new Property(26, String.class, "createtimestr", false, "CREATETIMESTR");
        public final static Property Logosize = new Property(27, String.class, "logosize", false, "LOGOSIZE");
        public final static Property Updatetime = new Property(28, long.class, "updatetime", false, "UPDATETIME");
        public final static Property Logoclass = new Property(29, String.class, "logoclass", false, "LOGOCLASS");
        public final static Property Phonecode = new Property(30, String.class, "phonecode", false, "PHONECODE");
        public final static Property Appid = new Property(31, String.class, "appid", false, "APPID");
        public final static Property Isde = new Property(32, String.class, "isde", false, "ISDE");
        public final static Property H5urltype = new Property(33, String.class, "h5urltype", false, "H5URLTYPE");
        public final static Property Versionnum = new Property(34, String.class, "versionnum", false, "VERSIONNUM");
        public final static Property Isadmin = new Property(35, String.class, "isadmin", false, "ISADMIN");
        public final static Property LoginplatforCode = new Property(36, String.class, "loginplatforCode", false, "LOGINPLATFOR_CODE");
        public final static Property Classify = new Property(37, String.class, "classify", false, "CLASSIFY");
        public final static Property Personid = new Property(38, String.class, "personid", false, "PERSONID");
        public final static Property Content = new Property(39, String.class, "content", false, "CONTENT");
        public final static Property Sourceid = new Property(40, String.class, "sourceid", false, "SOURCEID");
        public final static Property Seq = new Property(41, int.class, "seq", false, "SEQ");
        public final static Property ChannelType = new Property(42, int.class, "channelType", false, "CHANNEL_TYPE");
        public final static Property IsFix = new Property(43, int.class, "isFix", false, "IS_FIX");
        public final static Property ResId = new Property(44, int.class, "resId", false, "RES_ID");
        public final static Property Defcommon = new Property(45, int.class, "defcommon", false, "DEFCOMMON");
        public final static Property Categorys = new Property(46, String.class, "categorys", false, "CATEGORYS");
        public final static Property CategoryType = new Property(47, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property CategoryName = new Property(48, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Flag = new Property(49, String.class, "flag", false, "FLAG");
    }

    public MyChannelDao(DaoConfig config) {
        super(config);
    }
    
    public MyChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_CHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"NAME\" TEXT," + // 1: name
                "\"ORDER\" INTEGER NOT NULL ," + // 2: order
                "\"URL\" TEXT," + // 3: url
                "\"LOGOURL\" TEXT," + // 4: logourl
                "\"APPPORTALURL\" TEXT," + // 5: appportalurl
                "\"IS_SUBSCRIBLE\" INTEGER NOT NULL ," + // 6: isSubscrible
                "\"ISDEFAULT\" TEXT," + // 7: isdefault
                "\"PLATFORMCODE\" TEXT," + // 8: platformcode
                "\"ORGAID\" TEXT," + // 9: orgaid
                "\"PERSON_CLASSIFY\" TEXT," + // 10: personClassify
                "\"APPSEQ\" INTEGER NOT NULL ," + // 11: appseq
                "\"ID\" TEXT," + // 12: id
                "\"SUMMARY\" TEXT," + // 13: summary
                "\"ISPLATFORM\" TEXT," + // 14: isplatform
                "\"ISTOP\" TEXT," + // 15: istop
                "\"TOPSTARTTIME\" TEXT," + // 16: topstarttime
                "\"TOPSTARTTIMESTR\" TEXT," + // 17: topstarttimestr
                "\"TOPENDTIME\" TEXT," + // 18: topendtime
                "\"TYPE\" TEXT," + // 19: type
                "\"MANAGEURL\" TEXT," + // 20: manageurl
                "\"PORTALURL\" TEXT," + // 21: portalurl
                "\"APPPARTALURL\" TEXT," + // 22: apppartalurl
                "\"SIGHT\" TEXT," + // 23: sight
                "\"CREATETIME\" INTEGER NOT NULL ," + // 24: createtime
                "\"STRATEGYID\" TEXT," + // 25: strategyid
                "\"CREATETIMESTR\" TEXT," + // 26: createtimestr
                "\"LOGOSIZE\" TEXT," + // 27: logosize
                "\"UPDATETIME\" INTEGER NOT NULL ," + // 28: updatetime
                "\"LOGOCLASS\" TEXT," + // 29: logoclass
                "\"PHONECODE\" TEXT," + // 30: phonecode
                "\"APPID\" TEXT," + // 31: appid
                "\"ISDE\" TEXT," + // 32: isde
                "\"H5URLTYPE\" TEXT," + // 33: h5urltype
                "\"VERSIONNUM\" TEXT," + // 34: versionnum
                "\"ISADMIN\" TEXT," + // 35: isadmin
                "\"LOGINPLATFOR_CODE\" TEXT," + // 36: loginplatforCode
                "\"CLASSIFY\" TEXT," + // 37: classify
                "\"PERSONID\" TEXT," + // 38: personid
                "\"CONTENT\" TEXT," + // 39: content
                "\"SOURCEID\" TEXT," + // 40: sourceid
                "\"SEQ\" INTEGER NOT NULL ," + // 41: seq
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 42: channelType
                "\"IS_FIX\" INTEGER NOT NULL ," + // 43: isFix
                "\"RES_ID\" INTEGER NOT NULL ," + // 44: resId
                "\"DEFCOMMON\" INTEGER NOT NULL ," + // 45: defcommon
                "\"CATEGORYS\" TEXT," + // 46: categorys
                "\"CATEGORY_TYPE\" TEXT," + // 47: categoryType
                "\"CATEGORY_NAME\" TEXT," + // 48: categoryName
                "\"FLAG\" TEXT);"); // 49: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyChannel entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getOrder());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String logourl = entity.getLogourl();
        if (logourl != null) {
            stmt.bindString(5, logourl);
        }
 
        String appportalurl = entity.getAppportalurl();
        if (appportalurl != null) {
            stmt.bindString(6, appportalurl);
        }
        stmt.bindLong(7, entity.getIsSubscrible());
 
        String isdefault = entity.getIsdefault();
        if (isdefault != null) {
            stmt.bindString(8, isdefault);
        }
 
        String platformcode = entity.getPlatformcode();
        if (platformcode != null) {
            stmt.bindString(9, platformcode);
        }
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(10, orgaid);
        }
 
        String personClassify = entity.getPersonClassify();
        if (personClassify != null) {
            stmt.bindString(11, personClassify);
        }
        stmt.bindLong(12, entity.getAppseq());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(13, id);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
 
        String isplatform = entity.getIsplatform();
        if (isplatform != null) {
            stmt.bindString(15, isplatform);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(16, istop);
        }
 
        String topstarttime = entity.getTopstarttime();
        if (topstarttime != null) {
            stmt.bindString(17, topstarttime);
        }
 
        String topstarttimestr = entity.getTopstarttimestr();
        if (topstarttimestr != null) {
            stmt.bindString(18, topstarttimestr);
        }
 
        String topendtime = entity.getTopendtime();
        if (topendtime != null) {
            stmt.bindString(19, topendtime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
 
        String manageurl = entity.getManageurl();
        if (manageurl != null) {
            stmt.bindString(21, manageurl);
        }
 
        String portalurl = entity.getPortalurl();
        if (portalurl != null) {
            stmt.bindString(22, portalurl);
        }
 
        String apppartalurl = entity.getApppartalurl();
        if (apppartalurl != null) {
            stmt.bindString(23, apppartalurl);
        }
 
        String sight = entity.getSight();
        if (sight != null) {
            stmt.bindString(24, sight);
        }
        stmt.bindLong(25, entity.getCreatetime());
 
        String strategyid = entity.getStrategyid();
        if (strategyid != null) {
            stmt.bindString(26, strategyid);
        }
 
        String createtimestr = entity.getCreatetimestr();
        if (createtimestr != null) {
            stmt.bindString(27, createtimestr);
        }
 
        String logosize = entity.getLogosize();
        if (logosize != null) {
            stmt.bindString(28, logosize);
        }
        stmt.bindLong(29, entity.getUpdatetime());
 
        String logoclass = entity.getLogoclass();
        if (logoclass != null) {
            stmt.bindString(30, logoclass);
        }
 
        String phonecode = entity.getPhonecode();
        if (phonecode != null) {
            stmt.bindString(31, phonecode);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(32, appid);
        }
 
        String isde = entity.getIsde();
        if (isde != null) {
            stmt.bindString(33, isde);
        }
 
        String h5urltype = entity.getH5urltype();
        if (h5urltype != null) {
            stmt.bindString(34, h5urltype);
        }
 
        String versionnum = entity.getVersionnum();
        if (versionnum != null) {
            stmt.bindString(35, versionnum);
        }
 
        String isadmin = entity.getIsadmin();
        if (isadmin != null) {
            stmt.bindString(36, isadmin);
        }
 
        String loginplatforCode = entity.getLoginplatforCode();
        if (loginplatforCode != null) {
            stmt.bindString(37, loginplatforCode);
        }
 
        String classify = entity.getClassify();
        if (classify != null) {
            stmt.bindString(38, classify);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(39, personid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(40, content);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(41, sourceid);
        }
        stmt.bindLong(42, entity.getSeq());
        stmt.bindLong(43, entity.getChannelType());
        stmt.bindLong(44, entity.getIsFix());
        stmt.bindLong(45, entity.getResId());
        stmt.bindLong(46, entity.getDefcommon());
 
        String categorys = entity.getCategorys();
        if (categorys != null) {
            stmt.bindString(47, categorys);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(48, categoryType);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(49, categoryName);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(50, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyChannel entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getOrder());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String logourl = entity.getLogourl();
        if (logourl != null) {
            stmt.bindString(5, logourl);
        }
 
        String appportalurl = entity.getAppportalurl();
        if (appportalurl != null) {
            stmt.bindString(6, appportalurl);
        }
        stmt.bindLong(7, entity.getIsSubscrible());
 
        String isdefault = entity.getIsdefault();
        if (isdefault != null) {
            stmt.bindString(8, isdefault);
        }
 
        String platformcode = entity.getPlatformcode();
        if (platformcode != null) {
            stmt.bindString(9, platformcode);
        }
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(10, orgaid);
        }
 
        String personClassify = entity.getPersonClassify();
        if (personClassify != null) {
            stmt.bindString(11, personClassify);
        }
        stmt.bindLong(12, entity.getAppseq());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(13, id);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(14, summary);
        }
 
        String isplatform = entity.getIsplatform();
        if (isplatform != null) {
            stmt.bindString(15, isplatform);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(16, istop);
        }
 
        String topstarttime = entity.getTopstarttime();
        if (topstarttime != null) {
            stmt.bindString(17, topstarttime);
        }
 
        String topstarttimestr = entity.getTopstarttimestr();
        if (topstarttimestr != null) {
            stmt.bindString(18, topstarttimestr);
        }
 
        String topendtime = entity.getTopendtime();
        if (topendtime != null) {
            stmt.bindString(19, topendtime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(20, type);
        }
 
        String manageurl = entity.getManageurl();
        if (manageurl != null) {
            stmt.bindString(21, manageurl);
        }
 
        String portalurl = entity.getPortalurl();
        if (portalurl != null) {
            stmt.bindString(22, portalurl);
        }
 
        String apppartalurl = entity.getApppartalurl();
        if (apppartalurl != null) {
            stmt.bindString(23, apppartalurl);
        }
 
        String sight = entity.getSight();
        if (sight != null) {
            stmt.bindString(24, sight);
        }
        stmt.bindLong(25, entity.getCreatetime());
 
        String strategyid = entity.getStrategyid();
        if (strategyid != null) {
            stmt.bindString(26, strategyid);
        }
 
        String createtimestr = entity.getCreatetimestr();
        if (createtimestr != null) {
            stmt.bindString(27, createtimestr);
        }
 
        String logosize = entity.getLogosize();
        if (logosize != null) {
            stmt.bindString(28, logosize);
        }
        stmt.bindLong(29, entity.getUpdatetime());
 
        String logoclass = entity.getLogoclass();
        if (logoclass != null) {
            stmt.bindString(30, logoclass);
        }
 
        String phonecode = entity.getPhonecode();
        if (phonecode != null) {
            stmt.bindString(31, phonecode);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(32, appid);
        }
 
        String isde = entity.getIsde();
        if (isde != null) {
            stmt.bindString(33, isde);
        }
 
        String h5urltype = entity.getH5urltype();
        if (h5urltype != null) {
            stmt.bindString(34, h5urltype);
        }
 
        String versionnum = entity.getVersionnum();
        if (versionnum != null) {
            stmt.bindString(35, versionnum);
        }
 
        String isadmin = entity.getIsadmin();
        if (isadmin != null) {
            stmt.bindString(36, isadmin);
        }
 
        String loginplatforCode = entity.getLoginplatforCode();
        if (loginplatforCode != null) {
            stmt.bindString(37, loginplatforCode);
        }
 
        String classify = entity.getClassify();
        if (classify != null) {
            stmt.bindString(38, classify);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(39, personid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(40, content);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(41, sourceid);
        }
        stmt.bindLong(42, entity.getSeq());
        stmt.bindLong(43, entity.getChannelType());
        stmt.bindLong(44, entity.getIsFix());
        stmt.bindLong(45, entity.getResId());
        stmt.bindLong(46, entity.getDefcommon());
 
        String categorys = entity.getCategorys();
        if (categorys != null) {
            stmt.bindString(47, categorys);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(48, categoryType);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(49, categoryName);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(50, flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyChannel readEntity(Cursor cursor, int offset) {
        MyChannel entity = new MyChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // order
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logourl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // appportalurl
            cursor.getInt(offset + 6), // isSubscrible
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isdefault
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // platformcode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orgaid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // personClassify
            cursor.getInt(offset + 11), // appseq
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // summary
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isplatform
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // istop
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // topstarttime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // topstarttimestr
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // topendtime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // manageurl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // portalurl
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // apppartalurl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // sight
            cursor.getLong(offset + 24), // createtime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // strategyid
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // createtimestr
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // logosize
            cursor.getLong(offset + 28), // updatetime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // logoclass
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // phonecode
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // appid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // isde
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // h5urltype
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // versionnum
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // isadmin
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // loginplatforCode
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // classify
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // personid
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // content
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // sourceid
            cursor.getInt(offset + 41), // seq
            cursor.getInt(offset + 42), // channelType
            cursor.getInt(offset + 43), // isFix
            cursor.getInt(offset + 44), // resId
            cursor.getInt(offset + 45), // defcommon
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // categorys
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // categoryType
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // categoryName
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49) // flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyChannel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogourl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppportalurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSubscrible(cursor.getInt(offset + 6));
        entity.setIsdefault(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlatformcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrgaid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPersonClassify(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppseq(cursor.getInt(offset + 11));
        entity.setId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSummary(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsplatform(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIstop(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTopstarttime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTopstarttimestr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTopendtime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setManageurl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPortalurl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setApppartalurl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSight(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCreatetime(cursor.getLong(offset + 24));
        entity.setStrategyid(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCreatetimestr(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLogosize(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUpdatetime(cursor.getLong(offset + 28));
        entity.setLogoclass(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPhonecode(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAppid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIsde(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setH5urltype(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setVersionnum(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIsadmin(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setLoginplatforCode(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setClassify(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setPersonid(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setContent(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setSourceid(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setSeq(cursor.getInt(offset + 41));
        entity.setChannelType(cursor.getInt(offset + 42));
        entity.setIsFix(cursor.getInt(offset + 43));
        entity.setResId(cursor.getInt(offset + 44));
        entity.setDefcommon(cursor.getInt(offset + 45));
        entity.setCategorys(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setCategoryType(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setCategoryName(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setFlag(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyChannel entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyChannel entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyChannel entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
