/*
 * Persists recently chosen search results in a local greenDAO table and reads them back. Both
 * static methods go through FlowableCreator, doing the database work in compute and passing its
 * result to deliver. saveSearchItem turns a SearchResultBean into a row stamped with the current
 * time. getRecently loads the newest rows by that time and hands them to a callback.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.RecentlySearchBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

public class RecentlySearchBean {

    private String id;
    /**
     * 1 for a contact or a one-to-one chat, 2 for a group, as assigned in saveSearchItem.
     */
    private int type;
    /**
     * Milliseconds since the epoch at save time; getRecently sorts on it, newest first.
     */
    private long time;
    private String name;

    public RecentlySearchBean(String id, int type, String name, long time) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.time = time;
    }
    public RecentlySearchBean() {
    }

    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Hands the callback at most eight rows, newest first; an empty table yields an empty list.
     */
    public static void getRecently(final ChatUtils.CallBack<List<RecentlySearchBean>> callBack){
        FlowableCreator.create(new FlowableCreator.OnWork<List<RecentlySearchBean>>() {
            @Override
            public List<RecentlySearchBean> compute() {
                RecentlySearchBeanDao searchBeanDao =  DbManager.getDaoSession(EyuApplication.I)
                        .getRecentlySearchBeanDao();
                List<RecentlySearchBean> recentlySearchBeans = searchBeanDao.queryBuilder()
                        .orderDesc(RecentlySearchBeanDao.Properties.Time).limit(8).list();

                return recentlySearchBeans;
            }

            @Override
            public void deliver(List<RecentlySearchBean> recentlySearchBeans) {
                callBack.doNext(recentlySearchBeans);
            }
        });
    }

    /**
     * Only Contact and GroupOrChat results are stored. A Contact maps to type 1. A GroupOrChat
     * maps to 2 when isGroup is true and to 1 otherwise. Any other kind (Title, More, Empty,
     * Divide) returns false without writing. deliver ignores the Boolean, so callers get no signal
     * either way.
     */
    public static void saveSearchItem(SearchResultBean resultBean){
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {

                RecentlySearchBean searchBean = new RecentlySearchBean();
                searchBean.setTime(System.currentTimeMillis());
                searchBean.setId(resultBean.id);
                searchBean.setName(resultBean.name);
                if(resultBean.type== SearchResultBean.MsgType.Contact){
                    searchBean.setType(1);
                }else if(resultBean.type== SearchResultBean.MsgType.GroupOrChat){
                    if(resultBean.isGroup){
                        searchBean.setType(2);
                    }else {
                        searchBean.setType(1);
                    }
                }else {
                    return false;
                }
                // insertOrReplace overwrites a row whose key already exists instead of failing on
                // the conflict.
                DbManager.getDaoSession(EyuApplication.I).getRecentlySearchBeanDao().insertOrReplace(searchBean);
                return true;
            }

            @Override
            public void deliver(Boolean aBoolean) {

            }
        });
    }
}
