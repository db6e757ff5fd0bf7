/*
 * Backs a group discussion chat screen: it pages stored discussion records out of the greenDAO
 * database, attaches their praise and comment rows, and publishes each page through LiveData,
 * together with a count of unseen praise and comment notices. init must run first, because it
 * creates both LiveData holders and the Tencent IM group conversation that the look-message and
 * read-flag calls use. A sent discussion message goes through DiscussRequest and, on success,
 * triggers the speaking-statistics report, while comments go through CommentRequest. The view and
 * speaking statistics are posted only while no matching DataStatistics row exists locally for this
 * group and user, and a row is written once the server answers ok, so later calls send nothing.
 * refreshNum fetches speaker and viewer counts, writes changes into the stored ClassMessageBean
 * and announces them over EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussNewMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.CommentRequest;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussRequest;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class DiscussChatViewModel extends AndroidViewModel implements Observer {
    /**
     * Receives each page built by getMessageList, ordered oldest first; it stays null until init
     * runs.
     */
    private MutableLiveData<List<DiscussChatRecord>> recodeListLiveData;
    /**
     * Holds the number of unseen praise and comment notices computed by getNewMessageNum.
     */
    private MutableLiveData<Integer> newMsgListLiveData;
    /**
     * Tencent IM group conversation for identify; it is created in init and used by
     * sendLookMessage and setMessageReadFlag, which fail if init has not run.
     */
    private TIMConversation conversation;
    /**
     * Caps the first query of each page, although the returned page can be longer (see
     * getMessageList).
     */
    private final int MESSAGE_PAGE_SIZE = 15;
    /**
     * Group id given to init; it is the key for every statistics query and count refresh in this
     * class.
     */
    private String identify = ""; //会话id
    public String publishId;//发布者id
    public String selfId;//当前登录用户id
    /**
     * Group name taken from the ClassMessageBean and passed to DiscussRequest with every sent
     * message.
     */
    private String discussName;

    public DiscussChatViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Must be called once before any other method, because the fields it sets start out null or
     * empty. The current user's id comes from the logged-in JyUser. Returning this lets the caller
     * chain init onto the ViewModel lookup.
     */
    public DiscussChatViewModel init(String groupId, ClassMessageBean classMessageBean) {
        this.identify = groupId;
        publishId = classMessageBean.getPublishId();
        discussName = classMessageBean.getGroupName();
        selfId = EyuApplication.I.getJyUser().getPersonid();
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, identify);
        recodeListLiveData = new MutableLiveData<>();
        newMsgListLiveData = new MutableLiveData<>();
        return this;
    }

    public LiveData<List<DiscussChatRecord>> getRecodeListLiveData() {
        return recodeListLiveData;
    }

    public LiveData<Integer> newMsgListLiveData() {
        return newMsgListLiveData;
    }

    /**
     * Empty, so notifications from any Observable this model is registered with have no effect.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * 加载讨论消息
     *
     * @param groupId        讨论id
     * @param lastRecordTime 时间戳
     * @param isOpen         是否是公开讨论
     */
    @SuppressLint("CheckResult")
    public void getMessageList(String groupId, long lastRecordTime, boolean isOpen) {
        // compute builds the page and deliver posts it to recodeListLiveData; deliver calls
        // setValue, which LiveData allows only on the main thread.
        FlowableCreator.create(new FlowableCreator.OnWork<List<DiscussChatRecord>>() {
            @Override
            public List<DiscussChatRecord> compute() {
                List<DiscussChatRecord> mResultDiscussList;
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DiscussChatRecordDao discusschatRecordDao = daoSession.getDiscussChatRecordDao();
                DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
                DiscussPraiseBeanDao discussPraiseBeanDao = daoSession.getDiscussPraiseBeanDao();
                // Newest first, with Rownum breaking ties between records that share a timestamp.
                QueryBuilder<DiscussChatRecord> queryBuilder = discusschatRecordDao.queryBuilder()
                        .orderDesc(DiscussChatRecordDao.Properties.Time, DiscussChatRecordDao.Properties.Rownum)
                        .where(DiscussChatRecordDao.Properties.DiscussId.eq(groupId));
                // A lastRecordTime of zero or less loads the newest page; a positive value keeps
                // records at or before that time, inclusive.
                if (lastRecordTime > 0) {
                    queryBuilder.where(DiscussChatRecordDao.Properties.Time.le(lastRecordTime));
                }
                // In a private discussion, only records written by the publisher or by the current
                // user are visible.
                if (!isOpen) {
                    //私密讨论
                    queryBuilder.whereOr(DiscussChatRecordDao.Properties.PersonId.eq(publishId), DiscussChatRecordDao.Properties.PersonId.eq(selfId));
                }
                // Gives at most 15 records, newest first; the last one marks the oldest timestamp
                // the page reaches.
                mResultDiscussList = queryBuilder.limit(MESSAGE_PAGE_SIZE).list();

                if (mResultDiscussList != null && mResultDiscussList.size() > 0) {
                    // Second query with the same filters plus a lower bound on time, so no
                    // timestamp is split across pages. Example: if the 15th record has time T and
                    // two more records also have time T, this query returns all 17.
                    QueryBuilder<DiscussChatRecord> queryBuilder1 = discusschatRecordDao.queryBuilder()
                            .orderDesc(DiscussChatRecordDao.Properties.Time, DiscussChatRecordDao.Properties.Rownum)
                            .where(DiscussChatRecordDao.Properties.DiscussId.eq(groupId));
                    if (lastRecordTime > 0) {
                        queryBuilder1.where(DiscussChatRecordDao.Properties.Time.le(lastRecordTime));
                    }
                    // Lower bound is the time of the oldest record from the first query,
                    // inclusive.
                    queryBuilder1.where(DiscussChatRecordDao.Properties.Time.ge(mResultDiscussList.get(mResultDiscussList.size() - 1).getTime()));
                    if (!isOpen) {
                        //私密讨论
                        queryBuilder1.whereOr(DiscussChatRecordDao.Properties.PersonId.eq(publishId), DiscussChatRecordDao.Properties.PersonId.eq(selfId));
                    }
                    mResultDiscussList = queryBuilder1.list();

                    //查询点赞表
                    for (int i = mResultDiscussList.size() - 1; i >= 0; i--) {
                        DiscussChatRecord discussChatRecord = mResultDiscussList.get(i);
                        int state = discussChatRecord.getState();

                        // Records in state 11 that are older than 2 * 60 * 1000 = 120000 ms are
                        // dropped from the page and deleted from the database. For example, a
                        // state-11 record written 130 s ago is removed, while one written 90 s ago
                        // is kept and gets its praise and comment rows.
                        if (state == 11 && System.currentTimeMillis() - discussChatRecord.getTime() > 2 * 60 * 1000) {
                            mResultDiscussList.remove(i);

                            DiscussDbOperate.delete(discussChatRecord);

                        } else {
                            // All praise rows for this message in this discussion, oldest first;
                            // they become the record's like list.
                            List<DiscussPraiseBean> discussPraiseRecordList = discussPraiseBeanDao.queryBuilder().orderAsc(DiscussPraiseBeanDao.Properties.CreateTime)
                                    .where(DiscussPraiseBeanDao.Properties.ToMsgId.eq(discussChatRecord.getMsgId()),
                                            DiscussPraiseBeanDao.Properties.DiscussId.eq(discussChatRecord.getDiscussId()))
                                    .orderAsc(DiscussPraiseBeanDao.Properties.CreateTime).list();
                            // Only the current user's praise rows for this message; if any exist,
                            // the record is marked as already praised.
                            List<DiscussPraiseBean> discussPraiseNum = discussPraiseBeanDao.queryBuilder()
                                    .where(DiscussPraiseBeanDao.Properties.ToMsgId.eq(discussChatRecord.getMsgId()),
                                            DiscussPraiseBeanDao.Properties.DiscussId.eq(discussChatRecord.getDiscussId()),
                                            DiscussPraiseBeanDao.Properties.PersonId.eq(EyuApplication.I.getJyUser().getPersonid()))
                                    .list();
                            discussChatRecord.setHasPraise(!EmptyUtils.isEmpty(discussPraiseNum));
                            discussChatRecord.setLikeList(discussPraiseRecordList);

                            // Comments on this message that are not flagged deleted, oldest first.
                            List<DiscussCommentBean> discussCommentRecordList = discussCommentBeanDao.queryBuilder().orderAsc(DiscussCommentBeanDao.Properties.CreateTime)
                                    .where(DiscussCommentBeanDao.Properties.IsDelete.eq(false),
                                            DiscussCommentBeanDao.Properties.MsgId.eq(discussChatRecord.getMsgId()),
                                            DiscussCommentBeanDao.Properties.DiscussId.eq(discussChatRecord.getDiscussId()))
                                    .list();
                            discussChatRecord.setCommentList(discussCommentRecordList);
                        }
                    }
                    // Turns the newest-first order into oldest-first for display. An empty result
                    // skips this block and is delivered as it is.
                    Collections.reverse(mResultDiscussList);
                }
                return mResultDiscussList;
            }

            @Override
            public void deliver(List<DiscussChatRecord> result) {
                recodeListLiveData.setValue(result);
            }
        });
    }

    /**
     * 获取该讨论新的点赞数量和评论数量
     *
     * @param groupId
     */
    @SuppressLint("CheckResult")
    public void getNewMessageNum(String groupId, String personid) {
        // Counts unseen praise and comment notices on content that involves personid, and posts
        // the count to newMsgListLiveData.
        FlowableCreator.create(new FlowableCreator.OnWork<Integer>() {
            @Override
            public Integer compute() {

                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DiscussChatRecordDao discussChatRecordDao = daoSession.getDiscussChatRecordDao();
                DiscussCommentBeanDao discussCommentBeanDao = daoSession.getDiscussCommentBeanDao();
                DiscussNewMessageDao discussNewMessageDao = daoSession.getDiscussNewMessageDao();

                // Every record personid wrote in this group; their message ids decide which praise
                // and comment notices count.
                List<DiscussChatRecord> list = discussChatRecordDao.queryBuilder().orderDesc(DiscussChatRecordDao.Properties.Time).where(
                        DiscussChatRecordDao.Properties.DiscussId.eq(groupId),
                        DiscussChatRecordDao.Properties.PersonId.eq(personid)).list();

                List<String> msgIds = new ArrayList<>();
                if (list != null) {
                    for (DiscussChatRecord chatRecord : list) {
                        msgIds.add(chatRecord.getMsgId());
                    }
                }

                // Comments in this group written by or addressed to personid. Of those, comments
                // addressed to personid are kept only if not deleted; comments addressed to others
                // are kept either way.
                List<DiscussCommentBean> commentRecordList = discussCommentBeanDao.queryBuilder().where(
                        DiscussCommentBeanDao.Properties.DiscussId.eq(groupId))
                        .whereOr(DiscussCommentBeanDao.Properties.PersonId.eq(personid),
                                DiscussCommentBeanDao.Properties.ToPersonId.eq(personid))
                        .whereOr(DiscussCommentBeanDao.Properties.ToPersonId.notEq(personid),
                                DiscussCommentBeanDao.Properties.IsDelete.eq(false)).list();
                List<String> newIds = new ArrayList<>();
                if (list != null) {
                    for (DiscussCommentBean commentBean : commentRecordList) {
                        newIds.add(commentBean.getCommentId());
                    }
                }

               //新消息（点赞+评论）
                List<DiscussNewMessage> newMessageList = discussNewMessageDao.queryBuilder().orderDesc(DiscussNewMessageDao.Properties.Time)
                        .where(DiscussNewMessageDao.Properties.OptPersonId.notEq(personid),
                                DiscussNewMessageDao.Properties.DiscussId.eq(groupId),
                                DiscussNewMessageDao.Properties.UnLook.eq(true))
                        .whereOr(DiscussNewMessageDao.Properties.MsgId.in(msgIds), DiscussNewMessageDao.Properties.NewId.in(newIds)).list();

                // A null list counts as zero notices.
                return newMessageList != null ? newMessageList.size() : 0;
            }

            @Override
            public void deliver(Integer result) {
                newMsgListLiveData.setValue(result);
            }
        });
    }

    /**
     * 发送消息
     *
     * @param groupId
     */
    public void sendDiscussMessage(Context context, String groupId, DiscussChatRecord discussChatRecord) {
        // Network failures are told to the user through a toast or dialog here; a successful send
        // only triggers reportStatistic.
        new DiscussRequest(context, groupId, discussName, discussChatRecord)
                .request(new DiscussRequest.Listener() {
                    @Override
                    public void fail(int code, String errorMsg) {
                        int subCode = 6002;//发送消息内容长度异常
                        int limitCode = 80002;
                        // Codes 6002 and 80002 both mean the content was too long, and the user is
                        // told so.
                        if (code == subCode || code == limitCode) {
                            ToastUtil.showToast(context,"发送失败：您输入的内容太长了" );
                        } else if (code == 10007 || code == 10010) {
                            String text = "";
                            if (code == 10007) {
                                text = "您已被群主移出班级讨论";//被群主移出班级讨论
                            } else {
                                text = "群主已将班级讨论解散";//群主解散圈子
                            }
                            MessageDialogUtils.showTipsDialog(context,text , "知道了", false, () -> {
                                DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(groupId, messageBean -> {
                                    EventBus.getDefault().post(new NotifyBean("data_delete_finish2", groupId));
                                });
                            });
                        } else {
                            ToastUtil.showToast(context, "发送失败");
                        }
                    }

                    @Override
                    public void success(DiscussChatRecord bean) {
                        reportStatistic();
                    }
                });
    }

    /**
     * 发送评论信息
     *
     * @param context
     * @param groupId
     * @param discussCommentBean
     */
    public void sendCommentMessage(Context context, String groupId, DiscussCommentBean discussCommentBean) {
        // The callback receives a DiscussCommentBean on success; anything else counts as an error.
        new CommentRequest(context, groupId, discussCommentBean)
                .request(o -> {
                    if (!(o instanceof DiscussCommentBean)) {
                        // State 12 marks the comment as failed so that the UI can show it; the
                        // error object's text is shown as the toast.
                        discussCommentBean.setState(12);//失败
                        ToastUtil.showToast(o.toString());
                    }
                });
    }

    /**
     * 发送查看讨论消息
     */
    public void sendLookMessage() {
        // Empty-text custom message of type DISCUSSIONLOOK, sent as an online-only message to the
        // group conversation.
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.DISCUSSIONLOOK, "");
        // Send errors are ignored. On success the sent message goes to MessageEvent so that in-app
        // listeners handle it like a received one.
        conversation.sendOnlineMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

                MessageEvent.getInstance().onNewMessage(timMessage);
            }
        });

    }

    /**
     * 上报查看统计
     */

    @SuppressLint("CheckResult")
    public void reportLook() {
        // Reports at most once that the current user viewed this discussion: a local
        // DataStatistics row of type 2 for this group and user blocks any further request.
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                List<DataStatistics> statisticsList = dataStatisticsDao.queryBuilder().where(
                        DataStatisticsDao.Properties.GroupId.eq(identify),
                        DataStatisticsDao.Properties.Type.eq(2),
                        DataStatisticsDao.Properties.PersonId.eq(selfId)).list();

                // A row exists, so an earlier report already succeeded; false means no request was
                // made.
                if (statisticsList != null && !statisticsList.isEmpty()) {
                    return false;
                }

                JyUser jyUser = EyuApplication.I.getJyUser();

                // The view endpoint takes a viewDTOS list, here holding one entry for the current
                // user.
                HashMap<String, Object> requestMap = new HashMap<>();
                List<Map<String, Object>> viewDtos = new ArrayList<>();
                Map<String, Object> viewDto = new HashMap<>();
                viewDto.put("discussionId", identify);
                viewDto.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                viewDto.put("personId", jyUser.getPersonid());
                // The view time is the current moment, formatted to the second with the device's
                // default time zone.
                viewDto.put("viewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                viewDtos.add(viewDto);

                requestMap.put("viewDTOS", viewDtos);

                // The request runs and is observed on the io scheduler, so the database insert
                // below happens off the main thread.
                HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                        .view(requestMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody responseBody) {
                                if (responseBody != null) {
                                    try {
                                        String s = responseBody.string();
                                        JSONObject jo = new JSONObject(s);
                                        // optString returns an empty string when result is
                                        // missing, so a body without that field counts as not ok
                                        // and nothing is recorded, which leaves the next call free
                                        // to retry.
                                        if (jo != null && EyuApplication.I.getString(R.string.response_ok).equals(jo.optString("result"))) {
                                            DataStatisticsDao statisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                                            DataStatistics dataStatistics = new DataStatistics();
                                            dataStatistics.setGroupId(identify);
                                            dataStatistics.setPersonId(jyUser.getPersonid());
                                            dataStatistics.setLoginPlatformCode(jyUser.getLoginPlatformCode());
                                            dataStatistics.setCount(1);
                                            dataStatistics.setType(2);
                                            dataStatistics.setTime(System.currentTimeMillis());
                                            // This type-2 row with count 1 is what later
                                            // reportLook calls check to skip the request.
                                            statisticsDao.insert(dataStatistics);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                // true only means the request was issued, not that the server accepted it.
                return true;
            }
        }).subscribe();
    }


    /**
     * 上报发言统计
     */
    @SuppressLint("CheckResult")
    public void reportStatistic() {
        // Reports the current user's first message in this discussion, guarded by a local type-1
        // DataStatistics row in the same way reportLook uses type 2.
        FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
            @Override
            public Boolean run() {
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
                List<DataStatistics> statisticsList = dataStatisticsDao.queryBuilder().where(
                        DataStatisticsDao.Properties.GroupId.eq(identify),
                        DataStatisticsDao.Properties.Type.eq(1),
                        DataStatisticsDao.Properties.PersonId.eq(selfId)).list();

                if (statisticsList != null && !statisticsList.isEmpty()) {
                    return false;
                }

                JyUser jyUser = EyuApplication.I.getJyUser();

                // Unlike the view report, commentSingle takes a flat map for a single user, which
                // adds user type and platform code.
                HashMap<String, Object> requestMap = new HashMap<>();
                requestMap.put("discussionId", identify);
                requestMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                requestMap.put("personId", jyUser.getPersonid());
                requestMap.put("userType", jyUser.getUsertype());
                requestMap.put("platformCode", jyUser.getPlatformCode());
                // Comment time is the moment of reporting, not the time the message was sent.
                requestMap.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));

                HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                        .commentSingle(requestMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody responseBody) {
                                if (responseBody != null) {
                                    try {
                                        String s = responseBody.string();
                                        JSONObject jo = new JSONObject(s);
                                        if (jo != null && EyuApplication.I.getString(R.string.response_ok).equals(jo.optString("result"))) {
                                            DataStatisticsDao statisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                                            DataStatistics dataStatistics = new DataStatistics();
                                            // The row also stores name, platform code and user
                                            // type, which reportSpeech later reads to rebuild the
                                            // payload.
                                            dataStatistics.setPersonId(jyUser.getPersonid());
                                            dataStatistics.setLoginPlatformCode(jyUser.getLoginPlatformCode());
                                            dataStatistics.setType(1);
                                            dataStatistics.setGroupId(identify);
                                            dataStatistics.setTime(System.currentTimeMillis());
                                            dataStatistics.setPersonName(jyUser.getName());
                                            dataStatistics.setPlatformCode(jyUser.getPlatformCode());
                                            dataStatistics.setUserType(jyUser.getUsertype());
                                            dataStatistics.setCount(1);
                                            statisticsDao.insert(dataStatistics);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                // Like reportLook, true only means a request was started.
                return true;
            }
        }).subscribe();
    }

    @SuppressLint("CheckResult")
    public void reportSpeech() {
        // Sends every stored type-1 row for this group, whichever user it belongs to, in one batch
        // through ClassMessageListFragment.reportComment.
        FlowableCreator.create(() -> {

            DaoSession daoSession = DbManager.getDaoSession(getApplication());
            DataStatisticsDao dataStatisticsDao = daoSession.getDataStatisticsDao();
            List<DataStatistics> list = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(identify),
                    DataStatisticsDao.Properties.Type.eq(1)).list();
            // With no speaking rows stored, nothing is sent.
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
            for (DataStatistics dataStatistics : list) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("discussionId", dataStatistics.getGroupId());
                map.put("loginPlatformCode", dataStatistics.getLoginPlatformCode());
                map.put("personId", dataStatistics.getPersonId());
                map.put("platformCode", dataStatistics.getPlatformCode());
                map.put("userType", dataStatistics.getUserType());
                // Uses the time saved when the row was written, so the batch repeats the original
                // comment time of each entry.
                map.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dataStatistics.getTime()));
                listAll.add(map);
            }
            ClassMessageListFragment.reportComment(listAll);
            return null;
        }).subscribe();
    }

    /**
     * 更新发言人数和查看人数
     *
     * @param classMessageBean
     */
    public void refreshNum(ClassMessageBean classMessageBean) {
        // IM identifier of the current user; saveEntity and the read-flag reset use it to find the
        // stored bean belonging to this user.
        String myIdentifier = EyuApplication.I.getJyUser().getImIdentifier();
        // The speaker count is the size of doList, with null counting as 0. It is always written
        // into the passed bean's readNumber, and into the stored bean only when it differs.
        DataStatistics.getSpeckNum(identify, new DataStatistics.CallBack() {
            @Override
            public void getDoOrToDoList(int count, List<String> doList, List<String> toDoList) {
                int newCount = doList == null ? 0 : doList.size();
                classMessageBean.setReadNumber(newCount);
                ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(identify);
                if (bean != null) {
                    if (bean.getReadNumber() != newCount) {
                        bean.readNumber = newCount;
                        // The ReadNumEvent with kind 2 is posted only if saving succeeds, so
                        // listeners never see a count that is not stored.
                        boolean result = ClassMessageBean.saveEntity(bean, myIdentifier);
                        if (result) {
                            EventBus.getDefault().post(new ReadNumEvent(identify, newCount, 2));
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
        // The viewer count is doList's size and is posted with kind 1. The passed bean is updated
        // only when the stored bean held a different value. For example, a stored 3 and a new 5
        // saves 5, posts the event and sets 5 on the passed bean.
        DataStatistics.getLookNum(identify, new DataStatistics.CallBack() {
            @Override
            public void getDoOrToDoList(int count, List<String> doList, List<String> toDoList) {
                int newCount = doList == null ? 0 : doList.size();
                ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(identify);
                if (bean != null) {
                    if (bean.lookNumber != newCount) {
                        bean.setLookNumber(newCount);
                        boolean result = ClassMessageBean.saveEntity(bean, myIdentifier);
                        if (result) {
                            EventBus.getDefault().post(new ReadNumEvent(identify, newCount, 1));
                        }
                        classMessageBean.setLookNumber(newCount);
                    }
                    // Also writes the count into the stored bean when it already matches; this
                    // changes only the in-memory copy, because saveEntity is not called here.
                    bean.setLookNumber(newCount);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 设置已读标记
     */

    public void setMessageReadFlag() {
        String myIdentifier = EyuApplication.I.getJyUser().getImIdentifier();
        // Errors are ignored. Once the conversation is marked read, the stored unread count for
        // this group is reset for the current user.
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                ClassMessageBean.resetMessageUnreadNum(identify, myIdentifier);
            }
        });

    }

}
