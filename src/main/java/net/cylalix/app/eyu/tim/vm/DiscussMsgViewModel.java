/*
 * Reads a discussion message's likes and comments from local greenDAO tables and publishes each
 * result as a Map on one shared MutableLiveData. Each load method runs its queries on the io
 * scheduler inside Flowable.create, then sets the map on the main thread. The map's "business" key
 * tells observers which load produced it ("firstload", "loadpraise" or "loadcomment"), and "list"
 * holds the rows. getLiveData must be called before any load, because it also creates the DAOs the
 * queries use.
 */
package net.cylalix.app.eyu.tim.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Discuss msg view model
 */

public class DiscussMsgViewModel extends ViewModel {

    /**
     * Null until getLiveData runs; one instance is shared by all three load methods.
     */
    private MutableLiveData<Map<String,Object>> liveData;
    DiscussChatRecordDao recordDao;
    DiscussCommentBeanDao commentBeanDao;
    DiscussPraiseBeanDao praiseBeanDao;
    //延迟加载，这样用户在调用的时候，就这避免了频繁的实例化对象！
    public synchronized MutableLiveData<Map<String,Object>> getLiveData(){
        if(liveData==null){
            liveData = new MutableLiveData<>();
            initDao();
        }
        return liveData;
    }

    private void initDao(){
        // Opens the DAOs for the record, comment and like tables on the app-wide DaoSession.
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        recordDao = daoSession.getDiscussChatRecordDao();
        commentBeanDao = daoSession.getDiscussCommentBeanDao();
        praiseBeanDao = daoSession.getDiscussPraiseBeanDao();
    }


    /**
     * Does nothing if msgId is empty. Otherwise it emits the record followed by its comments in
     * creation order, plus a lastTime that loadCommentList can take to fetch only newer comments.
     */
    public void loadMsgList(String msgId,String discussId){

        if(!EmptyUtils.isEmpty(msgId)){
            Flowable.create(new FlowableOnSubscribe<Map<String,Object>>() {
                @Override
                public void subscribe(FlowableEmitter<Map<String,Object>> e) throws Exception {
                    Map<String,Object> map = new HashMap<String, Object>();
                    List<Object> list = new ArrayList<Object>();
                    // unique() expects at most one record per discussId and msgId pair. When none
                    // exists, the stream completes without emitting, so observers get no update.
                    DiscussChatRecord recoder = recordDao.queryBuilder().where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId), DiscussChatRecordDao.Properties.MsgId.eq(msgId)).unique();
                    if(recoder == null){
                        e.onComplete();
                        return;
                    }
                    List<DiscussPraiseBean> praiseBeanList = praiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId)).list();

                    recoder.setLikeList(praiseBeanList);
                    // A second query, limited to the current user's personid, decides whether the
                    // current user has liked this message.
                    List<DiscussPraiseBean> temppraiselist = praiseBeanDao.queryBuilder()
                            .where(DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId),
                                    DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),
                                    DiscussPraiseBeanDao.Properties.PersonId.eq(EyuApplication.I.getJyUser().getPersonid())).list();
                    recoder.setHasPraise(!EmptyUtils.isEmpty(temppraiselist));

                    // Example: a record at time 100 with comments created at 120 and 150 yields a
                    // lastTime of 150; with no comments it stays 100.
                    long lastTime = recoder.getTime();//初始为第一条记录的时间，没有评论时，就是第评论的时间
                    List<DiscussCommentBean> commentBeans = commentBeanDao.queryBuilder().where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId), DiscussCommentBeanDao.Properties.MsgId.eq(msgId)).orderAsc(DiscussCommentBeanDao.Properties.CreateTime).list();
                    // The record is always first in the list with the comments after it, so
                    // observers can tell them apart by position.
                    list.add(recoder);
                    list.addAll(commentBeans);
                    if(!EmptyUtils.isEmpty(commentBeans)){
                        lastTime = commentBeans.get(commentBeans.size()-1).getCreateTime();
                    }

                    map.put("business","firstload");
                    map.put("list",list);

                    map.put("lastTime",lastTime);

                    // No onComplete follows, so the stream stays open after this single emission.
                    e.onNext(map);
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Map<String,Object>>() {
                        @Override
                        public void doOnNext(Map<String,Object> data) {
                            liveData.setValue(data);
                        }
                    });
        }
    }

    /**
     * Emits every like on the message, with no filter by user or time, under business
     * "loadpraise". Unlike loadMsgList, it runs even when msgId is empty.
     */
    public void loadPraiseList(String msgId,String discussId){
        Flowable.create(new FlowableOnSubscribe<Map<String,Object>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String,Object>> e) throws Exception {
                Map<String,Object> map = new HashMap<String, Object>();
                List<Object> list = new ArrayList<Object>();
                List<DiscussPraiseBean> praiseBeanList = praiseBeanDao.queryBuilder().where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId)).list();
                list.addAll(praiseBeanList);
                map.put("business","loadpraise");
                map.put("list",list);
                e.onNext(map);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String,Object>>() {
                    @Override
                    public void doOnNext(Map<String,Object> data) {
                        liveData.setValue(data);
                    }
                });
    }

    /**
     * Returns only comments whose createTime is strictly greater than lastRecordTime, oldest
     * first. Passing the lastTime from the first load fetches the comments added since then.
     */
    public void loadCommentList(String msgId,String discussId,long lastRecordTime){

        Flowable.create(new FlowableOnSubscribe<Map<String,Object>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String,Object>> e) throws Exception {
                Map<String,Object> map = new HashMap<String, Object>();
                List<Object> list = new ArrayList<Object>();
                List<DiscussCommentBean> commentBeans = commentBeanDao.queryBuilder()
                        .where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId),
                                DiscussCommentBeanDao.Properties.MsgId.eq(msgId),
                                DiscussCommentBeanDao.Properties.CreateTime.gt(lastRecordTime)).orderAsc(DiscussCommentBeanDao.Properties.CreateTime).list();

                list.addAll(commentBeans);
                map.put("business","loadcomment");
                map.put("list",list);
                e.onNext(map);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String,Object>>() {
                    @Override
                    public void doOnNext(Map<String,Object> data) {
                        liveData.setValue(data);
                    }
                });
    }

}
