/*
 * Lazily opens two greenDAO databases and caches their DaoMaster and DaoSession in static fields.
 * The personal database is named from the logged-in user's IM identifier, and the organisation
 * database from platform code, person id and org id. Each master is created once under a lock on
 * the class and then reused, and sessions are taken from it. resert clears every cached object,
 * including the organisation ones through resetOrgDb, so the next getter reopens under the current
 * user's name. Without a reset after a user switch, the earlier user's database stays in use.
 */
package net.cylalix.app.eyu.recast.db;

import android.content.Context;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;

public class DbManager{

    private static  DaoMaster mDaoMaster;
    private static DaoSession mDaoSession;

    private static DaoMaster.OpenHelper mDevOpenHelper;
    /**
     * 获取数据库名称
     * @return 数据库名称
     */
    private static String getDbName() {
        // Falls back to "default_db.new" when not logged in or no user is loaded; identifier "abc"
        // gives "abc_db.new".
        boolean ifHasLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
        JyUser jyUser =  EyuApplication.I.getJyUser();
        if (!ifHasLogin || jyUser == null) {
            return "default_db.new";
        }
        return jyUser.getImIdentifier() + "_db.new";
    }
    public static DaoMaster getDaoMaster(Context context){
        if (mDaoMaster == null){
            synchronized (DbManager.class){
                // Second null check inside the lock stops two threads that both saw null from
                // opening the database twice.
                if(mDaoMaster == null){

                	// The application context is used so the helper does not hold on to the
                	// caller's context.
                	mDevOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(),
                            getDbName());
                    mDaoMaster = new DaoMaster(mDevOpenHelper.getWritableDatabase());
                }
            }
        }
        return mDaoMaster;
    }
    public static DaoSession getDaoSession(Context context){
        if (mDaoSession == null){
            synchronized (DbManager.class){
                mDaoSession = getDaoMaster(context.getApplicationContext()).newSession();
            }
        }
        return mDaoSession;
    }
    public static DaoSession getDaoSession(){
        if (mDaoSession == null){
            synchronized (DbManager.class){
                mDaoSession = getDaoMaster(EyuApplication.I).newSession();
            }
        }
        return mDaoSession;
    }

    public static void resert(){
        mDevOpenHelper = null;
        mDaoMaster = null;
        mDaoSession = null;
        //同时重置个人组织数据库
        resetOrgDb();
    }


    private static DaoMaster mOrgDaoMaster;
    private static DaoSession mOrgDaoSession;

    /**
     * 获取组织数据库名称
     * @return 数据库名称
     */
    private static String getOrgDbName() {
        JyUser jyUser =  EyuApplication.I.getJyUser();
        if (jyUser == null) {
            // Same file name as the personal default, so with no user both getters open one
            // database file.
            return "default_db.new";
        }
        // Parts are concatenated with no separator: code "P", person id "12", org id "3" give
        // "P123.db".
        return jyUser.getLoginPlatformCode() + jyUser.getPersonid() + jyUser.getOrgid() + ".db";
    }
    private static DaoMaster getOrgDaoMaster(Context context){
        if (mOrgDaoMaster == null){
            synchronized (DbManager.class){
                if(mOrgDaoMaster == null){

                    DaoMaster.OpenHelper orgDevOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(),
                            getOrgDbName());
                    mOrgDaoMaster = new DaoMaster(orgDevOpenHelper.getWritableDatabase());
                }
            }
        }
        return mOrgDaoMaster;
    }
    public static DaoSession getOrgDaoSession(){
        if (mOrgDaoSession == null){
            synchronized (DbManager.class){
                mOrgDaoSession = getOrgDaoMaster(EyuApplication.I).newSession();
            }
        }
        return mOrgDaoSession;
    }
    public static void resetOrgDb(){
        //重置个人组织数据库
        mOrgDaoMaster = null;
        mOrgDaoSession = null;
    }
}
