/*
 * Stores one message-list row in the local greenDAO table and holds the static helpers that query,
 * count, mark read, confirm, delete and save those rows. Most helpers follow the same order: load
 * the matching rows, change flags on them, write them back with insertOrReplace or
 * insertOrReplaceInTx, and then report the changed rows to the server in batches of at most 20.
 * Rows flagged virtual are only changed locally and are left out of those server reports. Server
 * replies come back through RxJava subscribers; their results reach callers through
 * ChatUtils.CallBack or EventBus events. Deletion is a soft delete that sets isDelete, and the
 * queries here filter on that flag.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.database.Cursor;

import com.cylalix.apigateway.security.EncryptionUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is one row of the message list, and the static methods act on the table that holds
 * these rows. The INeed and IMenu methods are dataType and getMsgIdentifier.
 */
public class NewMessageListBean implements Serializable, INeed, IMenu {
    //消息id
    public String messageId;

    /**
     * Stored and returned by its accessor pair; nothing in this class reads it otherwise.
     */
    public String id;

    public int category;

    /**
     * Selects the conversation key in getConversationKeyMap, and most queries below filter on it.
     * The values 4 and 11 get their own counting and matching rules.
     */
    public int type;

    public String typeName;

    /**
     * Grouping key: setMessageRead, readAndConfirm and deleteMessage apply their change to every
     * row that shares the given row's businessId.
     */
    public String businessId;

    public String businessType;

    public String messageContent;

    /**
     * Milliseconds since the epoch. It is compared against System.currentTimeMillis ranges in
     * queryPunchInStatus and against a 60000 ms gap in setHasTime.
     */
    public long createTime;

    public boolean disturb;

    public boolean isRead;

    /**
     * Unread total attached to a summary row by getAllValidateDataList. It is the
     * getVisibleNoReadNum result narrowed to int.
     */
    public int count = 0;

    /**
     * An empty classId is matched with ClassId.isNull() in the businessId-based lookups, so a row
     * whose classId is an empty string is not found that way.
     */
    public String classId;

    /**
     * Checked in queryPunchInStatus: only punch-in rows whose endTime is later than the current
     * time are sent for a status refresh.
     */
    public long endTime;

    /**
     * Soft-delete flag. Deleting sets it to true instead of removing the row, and the list and
     * count queries keep only rows where it is false.
     */
    public boolean isDelete = false;

    //消息本地可见设置,用于补零规则
    private boolean visible = true;

    //是否是虚拟数据
    private boolean virtual = false;

    /**
     * Set to true by readAndConfirm and setInquireJoin, and set from the server's isConfirm value
     * in queryNoticeConfirmStatus.
     */
    private boolean noticeConfirm = false;

    /**
     * Filled from the server's haveRecord flag by queryPunchInStatus: true when haveRecord is 1.
     */
    private boolean punchIn;

    //是否允许推送
    public boolean isPush;

    public String appMessageUrl;

    public String publisherName;

    //置顶的时间
    public long opTopTime;

    public String publisherId;

    public String tplTitle;

    public String attach;

    public int isComment;

    public int isConfirm;

    public int needConfirm;

    public int publishDate;

    public int scope;

    public long deadline;

    /**
     * Accessor pair only; no query in this class filters on it.
     */
    public boolean historyMsg = false;

    public boolean todo = false;     //默认为 false ---不是代办事项  true---是代办事项

    /**
     * Key used to confirm a notice: setConfirm sends it, and queryNoticeConfirmStatus collects it
     * and matches rows on it.
     */
    private String noticeId;

    private int topAppMsgType;

    /**
     * Computed by setHasTime(NewMessageListBean) from the gap between two createTime values.
     */
    public boolean hasTime;//数据库表没有该字段

    private String projectId;//关联的问卷调查消息id

    private String cid; //关联的班级id

    private int joinType; //允许加入的类型

    //是否被置顶
    public boolean top;

    public long  countTemp;//未读数，用于计数的临时变量


    public NewMessageListBean() {
    }


    public NewMessageListBean(String messageId, String id, int category, int type, String typeName, String businessId,
                              String businessType, String messageContent, long createTime, boolean isRead,
                              int count, String classId, long endTime, boolean isDelete, boolean visible, boolean virtual,
                              boolean noticeConfirm, boolean punchIn, boolean isPush, String appMessageUrl,
                              String publisherName, String publisherId, String tplTitle, String attach,
                              int isComment, int isConfirm, int needConfirm, int publishDate, int scope, long deadline,
                              boolean historyMsg, String noticeId, int topAppMsgType, String projectId, String cid, int joinType) {
        this.messageId = messageId;
        this.id = id;
        this.category = category;
        this.type = type;
        this.typeName = typeName;
        this.businessId = businessId;
        this.businessType = businessType;
        this.messageContent = messageContent;
        this.createTime = createTime;
        this.isRead = isRead;
        this.count = count;
        this.classId = classId;
        this.endTime = endTime;
        this.isDelete = isDelete;
        this.visible = visible;
        this.virtual = virtual;
        this.noticeConfirm = noticeConfirm;
        this.punchIn = punchIn;
        this.isPush = isPush;
        this.appMessageUrl = appMessageUrl;
        this.publisherName = publisherName;
        this.publisherId = publisherId;
        this.tplTitle = tplTitle;
        this.attach = attach;
        this.isComment = isComment;
        this.isConfirm = isConfirm;
        this.needConfirm = needConfirm;
        this.publishDate = publishDate;
        this.scope = scope;
        this.deadline = deadline;
        this.historyMsg = historyMsg;
        this.noticeId = noticeId;
        this.topAppMsgType = topAppMsgType;
        this.projectId = projectId;
        this.cid = cid;
        this.joinType = joinType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getHistoryMsg() {
        return historyMsg;
    }

    public void setHistoryMsg(boolean historyMsg) {
        this.historyMsg = historyMsg;
    }


    public int getTopAppMsgType() {
        return topAppMsgType;
    }

    public void setTopAppMsgType(int topAppMsgType) {
        this.topAppMsgType = topAppMsgType;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Pass the row shown just before this one, or null for the first row. With no previous row the
     * result is true. Otherwise it is true only when this row is more than 60000 ms newer: a gap
     * of 90000 ms gives true, while exactly 60000 ms or a negative gap gives false.
     */
    public void setHasTime(NewMessageListBean listBean) {
        if (listBean == null) {
            hasTime = true;
        } else {
            hasTime = createTime - listBean.createTime > 60 * 1000;
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public String getTplTitle() {
        return tplTitle;
    }

    public void setTplTitle(String tplTitle) {
        this.tplTitle = tplTitle;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public int getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(int needConfirm) {
        this.needConfirm = needConfirm;
    }

    public int getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(int publishDate) {
        this.publishDate = publishDate;
    }

    public String getAppMessageUrl() {
        return appMessageUrl;
    }

    public void setAppMessageUrl(String appMessageUrl) {
        this.appMessageUrl = appMessageUrl;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }


    public boolean getNoticeConfirm() {
        return noticeConfirm;
    }

    public void setNoticeConfirm(boolean noticeConfirm) {
        this.noticeConfirm = noticeConfirm;
    }


    public boolean getIsPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean getPunchIn() {
        return punchIn;
    }

    public void setPunchIn(boolean punchIn) {
        this.punchIn = punchIn;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /**
     * Constant answer for the INeed contract; every instance reports 1.
     */
    @Override
    public int dataType() {
        return 1;
    }

    @Override
    public String getMsgIdentifier() {
        // Uses the per-type conversation key when getConversationKeyMap returns one. For a type
        // with no mapped key (for example 9 or 13), the empty result makes this fall back to the
        // row's own messageId.
        return EmptyUtils.isEmpty(getConversationKeyMap(type)) ? messageId : getConversationKeyMap(type);
    }

    /**
     * Maps a message type to a fixed conversation key string. Types 1 to 8, 10, 11, 12 and 14 have
     * a key; any other value returns the empty string, which getMsgIdentifier treats as "no key".
     */
    public static String getConversationKeyMap(int type) {
        String key = "";
        switch (type) {
            case 1:
                key = "tzgg_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 2:
                key = "xxzx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 3:
                key = "yytx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 4:
                key = "zy_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 5:
                key = "ktjl_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 6:
                key = "kjdt_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 7:
                key = "wjdc_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 8:
                key = "hd_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 10:
                key = "sp_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 11:
                key = "dk_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 12:
                key = "ptzx_f80eb8c97a685559a337cca9a1fb0b29";
                break;
            case 14:
                key = "sjsb_f80eb8c97a685559a337cca9a1fb0b29";
                break;
        }
        return key;
    }


    /**
     * Loads one row by its primary key, messageId, or returns null when no row has it. When dao is
     * null, the application's session DAO is used.
     */
    public static NewMessageListBean getNewMsgListBean(String messageId, NewMessageListBeanDao dao) {
        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        // detachAll clears greenDAO's identity scope, so load reads the row fresh from the
        // database instead of returning a cached, possibly modified instance.
        dao.detachAll();
        return dao.load(messageId);
    }

    public static boolean isMsgExist(String messageId) {
        NewMessageListBeanDao messageDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        NewMessageListBean msg = getNewMsgListBean(messageId, messageDao);
        // True when getNewMsgListBean found a row for this messageId, whatever its isDelete value.
        return !EmptyUtils.isEmpty(msg);
    }

    /**
     * Returns every non-deleted row of one type, never null. When order is false the database
     * order is kept and ascOrDesc is ignored. When order is true, ascOrDesc true sorts createTime
     * oldest first and false sorts newest first.
     */
    public static List<NewMessageListBean> getValidateDataByType(int type, boolean ascOrDesc, boolean order, NewMessageListBeanDao dao) {
        List<NewMessageListBean> listBeans = new ArrayList<>();
        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();

        QueryBuilder<NewMessageListBean> builder = dao.queryBuilder();
        builder.where(NewMessageListBeanDao.Properties.Type.eq(type));
        builder.where(NewMessageListBeanDao.Properties.IsDelete.eq(false));
        if (order) {
            if (ascOrDesc) {
                builder.orderAsc(NewMessageListBeanDao.Properties.CreateTime);
            } else {
                builder.orderDesc(NewMessageListBeanDao.Properties.CreateTime);
            }
        }
        List<NewMessageListBean> beanList = builder.list();
        if (!EmptyUtils.isEmpty(beanList)) {
            listBeans.addAll(beanList);
        }
        return listBeans;
    }

    //统计可见且未读的数量，打卡类型按业务id和班级id分组统计
    public static long getVisibleNoReadNum(int type, NewMessageListBeanDao dao) {
        long count = 0;
        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        // Punch-in rows are counted per group: the raw SQL groups by businessId and classId, so
        // the cursor's row count is the number of distinct pairs. Five unread rows that share one
        // businessId and one classId count as 1. This branch has no virtual filter.
        if (type == 11) {
            Cursor cursor = null;
            try {
                String sql = "select * from t_msg_list where " + NewMessageListBeanDao.Properties.Type.columnName + " = ? "
                        + "and " + NewMessageListBeanDao.Properties.IsDelete.columnName + " = ? "
                        + "and " + NewMessageListBeanDao.Properties.IsRead.columnName + " = ? "
                        + "and " + NewMessageListBeanDao.Properties.Visible.columnName + " = ? "
                        + "group by " + NewMessageListBeanDao.Properties.BusinessId.columnName + "," + NewMessageListBeanDao.Properties.ClassId.columnName;
                // greenDAO stores booleans as 0 or 1 integers, so the bound strings mean isDelete
                // false, isRead false and visible true.
                cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(type), "0", "0", "1"});
                count = cursor.getCount();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        } else if (type == 4) {
            count = dao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(type),
                    NewMessageListBeanDao.Properties.IsDelete.eq(false),
                    NewMessageListBeanDao.Properties.IsRead.eq(false),
                    NewMessageListBeanDao.Properties.Visible.eq(true)).count();
        } else {
            count = dao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(type),
                    NewMessageListBeanDao.Properties.IsDelete.eq(false),
                    NewMessageListBeanDao.Properties.IsRead.eq(false),
                    NewMessageListBeanDao.Properties.Visible.eq(true),
                    NewMessageListBeanDao.Properties.Virtual.eq(false)).count();

        }


        return count;
    }

    /**
     * Same filters as the type 4 count, with no virtual filter, returning the rows instead of a
     * number.
     */
    private static List<NewMessageListBean> getVisibleNoReadList(int type, NewMessageListBeanDao dao) {
        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        List<NewMessageListBean> list = dao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(type),
                NewMessageListBeanDao.Properties.IsDelete.eq(false),
                NewMessageListBeanDao.Properties.IsRead.eq(false),
                NewMessageListBeanDao.Properties.Visible.eq(true)).list();
        return list;
    }

    //补零
    public static void setMessageNoReadInvisible(int type, NewMessageListBeanDao dao) {

        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();

        List<NewMessageListBean> beans = getVisibleNoReadList(type, dao);
        if (!EmptyUtils.isEmpty(beans)) {

            for (NewMessageListBean bean : beans) {
                bean.setVisible(false);
            }
            dao.insertOrReplaceInTx(beans);
            // Listeners are told that this type's rows were hidden only when at least one row
            // changed.
            EventBus.getDefault().post(new EventMsg(type, "set_app_msg_invisible"));
        }
        int pageSize = 20;
        List<NewMessageListBean> data = null;
        // Splits the rows into chunks of 20 for setRead. With 45 rows, indices 0 to 19 are sent at
        // i = 19, indices 20 to 39 at i = 39, and 40 to 44 at i = 44 through the last-index check.
        // The continue skips that check so a full chunk ending on the last index is not sent
        // twice.
        for (int i = 0; i < beans.size(); i++) {
            if (i % pageSize == 0) {
                data = new ArrayList<>();
                data.add(beans.get(i));
            } else {
                if ((i + 1) % pageSize == 0) {
                    data.add(beans.get(i));
                    setRead(data);
                    continue;
                } else {
                    data.add(beans.get(i));
                }
            }
            if (i == beans.size() - 1) {
                setRead(data);
            }
        }


    }

    //获取所有未删除的消息
    public static List<NewMessageListBean> getAllValidateDataList(NewMessageListBeanDao dao) {
        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();

        // Clears cached entities so the rows below reflect the table's current values.
        dao.detachAll();
        List<NewMessageListBean> listBeans = new ArrayList<>();
        // The loop follows the order of MsgListUtils.getStudentList, so the result is grouped type
        // by type in that order.
        List<Integer> types = MsgListUtils.getStudentList();
        //待办事项添加新类型时需要在这里添加判断，如果添加的类型排序是倒序，则注意添加到该逻辑中。
        for (Integer type : types) {
            //按时间顺序
            //其余类型只取最新的一条未删除数据，并统计未读数
            if (type != 3 && type != 10 && type != 14 && type != 15 && type != 7) {
                List<NewMessageListBean> beanList = dao.queryBuilder().where(
                        NewMessageListBeanDao.Properties.IsDelete.eq(false),
                        NewMessageListBeanDao.Properties.Type.eq(type)
                ).orderAsc(NewMessageListBeanDao.Properties.CreateTime).list();
                listBeans.addAll(beanList);
            } else {
                List<NewMessageListBean> beanList = dao.queryBuilder().where(
                        NewMessageListBeanDao.Properties.IsDelete.eq(false),
                        NewMessageListBeanDao.Properties.Type.eq(type)
                ).orderDesc(NewMessageListBeanDao.Properties.CreateTime).list();
                if (!EmptyUtils.isEmpty(beanList)) {
                    NewMessageListBean bean = beanList.get(0);
                    // getVisibleNoReadNum returns a long; intValue narrows it to the int count
                    // field.
                    bean.setCount(new Long(getVisibleNoReadNum(type, dao)).intValue());
                    listBeans.add(bean);
                }
            }
        }
        return listBeans;
    }

    //依据班级id查询班级对应的作业任务等待办事项消息
    public static List<NewMessageListBean> getDataListByClassId(NewMessageListBeanDao dao, String classId) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        // Only these eight types are returned for a class. Rows of other types with the same
        // classId are excluded, as are deleted rows.
        Integer[] type = new Integer[]{1, 2, 3, 4, 5, 7, 8, 11};

        List<NewMessageListBean> listBeans = dao.queryBuilder().where(
                NewMessageListBeanDao.Properties.IsDelete.eq(false),
                NewMessageListBeanDao.Properties.ClassId.eq(classId),
                NewMessageListBeanDao.Properties.Type.in(Arrays.asList(type))).list();
        return listBeans;
    }

    //将相同业务id的消息设为已读，虚拟数据只在本地处理，其余数据同步到服务器
    public static void setMessageRead(NewMessageListBean newMessageListBean, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {
        if (newMessageListBean == null) return;
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        }
        List<NewMessageListBean> beans;
        // Type 4 rows are matched by businessId and classId together, and an empty classId matches
        // rows whose ClassId is null. Every other type is matched by businessId alone, across all
        // classes.
        if (4 == newMessageListBean.type) {
            beans = dao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId)
                    , EmptyUtils.isEmpty(newMessageListBean.classId) ? NewMessageListBeanDao.Properties.ClassId.isNull()
                            : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId)).list();
        } else {
            beans = dao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId)).list();
        }

        if (EmptyUtils.isEmpty(beans)) {
            return;
        }
        List<NewMessageListBean> listBeans = new ArrayList<>();

        for (NewMessageListBean listBean : beans) {
            if (EmptyUtils.isEmpty(listBean) || EmptyUtils.isEmpty(listBean.getMessageId())) {
                continue;
            }
            // Each matched row is loaded again by messageId. greenDAO's unique throws when more
            // than one row matches.
            NewMessageListBean bean = dao.queryBuilder().where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId())).unique();
            // Virtual rows are saved at once and never reported. A non-virtual row is collected
            // only if it was still unread, so rows that were already read are not sent to the
            // server again.
            if (bean.getVirtual()) {
                bean.setIsRead(true);
                dao.insertOrReplace(bean);
            } else {
                if (!bean.isRead) {
                    bean.setIsRead(true);
                    listBeans.add(bean);
                } else {
                    continue;
                }
            }
        }
        // One transaction writes all non-virtual changes, and the batching loop below then reports
        // them 20 at a time, as in setMessageNoReadInvisible.
        dao.insertOrReplaceInTx(listBeans);
        callBack.doNext(true);
        int pageSize = 20;
        List<NewMessageListBean> data = null;
        for (int i = 0; i < listBeans.size(); i++) {
            if (i % pageSize == 0) {
                data = new ArrayList<>();
                data.add(listBeans.get(i));
            } else {
                if ((i + 1) % pageSize == 0) {
                    data.add(listBeans.get(i));
                    setRead(data);
                    continue;
                } else {
                    data.add(listBeans.get(i));
                }
            }
            if (i == listBeans.size() - 1) {
                setRead(data);
            }
        }
    }


    //请求接口将消息设置为已读
    private static void setRead(List<NewMessageListBean> list) {
        if (EmptyUtils.isEmpty(list)) {
            return;
        }
        JyUser jyUser = EyuApplication.I.getJyUser();
        List<String> historyMap = new ArrayList<>();//不請求接口，无历史消息
        List<HashMap<String, Object>> dataMap = new ArrayList<>();
        for (NewMessageListBean bean : list) {

            HashMap<String, Object> map = new HashMap<>();
            map.put("businessid", bean.businessId);
            map.put("businessType", bean.businessType);
            map.put("msgid", bean.messageId);
            map.put("scope", bean.scope);
            map.put("createtime", bean.createTime);
            map.put("deadline", bean.deadline);
            dataMap.add(map);
        }
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        if (!EmptyUtils.isEmpty(historyMap)) {
            params.put("loginplatformcode", jyUser.getLoginPlatformCode());
            params.put("personid", jyUser.getPersonid());
            params.put("historyMessageReportReadList", historyMap);
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).setHistoryMsgListMsgRead(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                // A reply counts as successful only when its code equals the app's
                                // response_ok string resource. Any other code is thrown and logged
                                // with the server's message.
                                if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    throw new Exception(rspJS.optString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("设置消息已读异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("设置消息已读异常：" + t.getMessage());
                        }
                    });
        }

        if (!EmptyUtils.isEmpty(dataMap)) {
            param.put("loginplatformcode", jyUser.getLoginPlatformCode());
            param.put("personid", jyUser.getPersonid());
            param.put("messageReportReadList", dataMap);
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).setListMsgRead(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    throw new Exception(rspJS.optString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("设置消息已读异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("设置消息已读异常：" + t.getMessage());
                        }
                    });
        }
    }

    //清空历史消息，将对应类型的数据全部标记为删除并同步到服务器
    public static void clearMessageHistory(int type, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {

        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();

        List<NewMessageListBean> listBeans = getValidateDataByType(type, false, false, dao);
        for (NewMessageListBean listBean : listBeans) {
            listBean.setIsDelete(true);
        }
        dao.insertOrReplaceInTx(listBeans);
        if (callBack != null) {
            callBack.doNext(true);
        }
        ToastUtil.showToast("已清空历史记录");
        EventBus.getDefault().post(new EventMsg(type, "clear_app_msg"));
        deleteUserMsg(listBeans);

    }

    /**
     * Sends one confirm request for a notice id with isConfirm 1. The messageCode is
     * loginPlatformCode and platformCode joined by an underscore. An empty id sends nothing, and
     * the reply is ignored.
     */
    private static void setConfirm(String noticeMsgId) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (!EmptyUtils.isEmpty(noticeMsgId)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("msgId", noticeMsgId);
            map.put("userId", jyUser.getPersonid());
            map.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());
            map.put("isConfirm", 1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("params", map);
            HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url()).confirmNotice(params, "message/api/message-query/behavior")
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {

                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }

    }

    //已读并且确认
    public static void readAndConfirm(NewMessageListBean newMessageListBean, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {
        if (newMessageListBean == null) return;

        if (dao == null)
            dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        List<NewMessageListBean> list = dao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId)
                , EmptyUtils.isEmpty(newMessageListBean.classId) ? NewMessageListBeanDao.Properties.ClassId.isNull()
                        : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId)).list();

        if (EmptyUtils.isEmpty(list)) {
            return;
        }

        List<NewMessageListBean> listBeans = new ArrayList<>();

        for (NewMessageListBean listBean : list) {
            if (EmptyUtils.isEmpty(listBean) || EmptyUtils.isEmpty(listBean.getMessageId())) {
                continue;
            }
            NewMessageListBean bean = dao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId()))
                    .unique();
            if (bean.getVirtual()) {
                bean.setIsRead(true);
                bean.setNoticeConfirm(true);
                dao.insertOrReplace(bean);
            } else {
                bean.setIsRead(true);
                bean.setNoticeConfirm(true);
                listBeans.add(bean);
            }
        }
        dao.insertOrReplaceInTx(listBeans);
        //请求接口确认通知
        setConfirm(newMessageListBean.noticeId);

        int pageSize = 20;
        List<NewMessageListBean> data = null;
        for (int i = 0; i < listBeans.size(); i++) {
            if (i % pageSize == 0) {
                data = new ArrayList<>();
                data.add(listBeans.get(i));
            } else {
                if ((i + 1) % pageSize == 0) {
                    data.add(listBeans.get(i));
                    setRead(data);
                    continue;
                } else {
                    data.add(listBeans.get(i));
                }
            }
            if (i == listBeans.size() - 1) {
                setRead(data);
            }
        }

        // Waits 200 ms on the calling thread after starting the requests, then calls callBack with
        // true. callBack must not be null.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callBack.doNext(true);
    }

    /**
     * Returns an uppercase hex HMAC-SHA1 digest. The message is appid, appkey and currentTime
     * concatenated, and the key is appkey. With no logged-in user it returns the empty string.
     */
    public static String getKeyinfo(String currentTime) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String digest = "";
        if (jyUser != null) {
            String appid = jyUser.getOpengatewayAppid();
            String appkey = jyUser.getOpengatewayAppkey();
            String paramValues = appid + appkey + currentTime;
            byte[] array = EncryptionUtils.getHmacSHA1(paramValues, appkey);
            digest = EncryptionUtils.bytesToHexString(array);
            digest = digest.toUpperCase();
        }
        return digest;
    }

    //批量获取消息确认状态
    public static void queryNoticeConfirmStatus(List<NewMessageListBean> noticeList, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {
        try {
            if (EmptyUtils.isEmpty(noticeList)) {
                callBack.doNext(false);
                return;
            }

            // The set removes duplicate notice ids, so each id is sent once even when several rows
            // share it.
            Set<String> noticeIds = new HashSet<>();
            for (NewMessageListBean noticeData : noticeList) {
                if (!EmptyUtils.isEmpty(noticeData.noticeId)) {
                    noticeIds.add(noticeData.noticeId);
                }
            }

            if (EmptyUtils.isEmpty(noticeIds)) {
                callBack.doNext(false);
                return;
            }

            StringBuffer sb = new StringBuffer();
            for (String id : noticeIds) {
                sb.append(id).append(",");
            }

            // Removes the trailing comma. The set is known to be non-empty here, so "a," becomes
            // "a" and "a,b," becomes "a,b". The order of the ids follows HashSet iteration.
            sb.deleteCharAt(sb.length() - 1);
            JyUser jyUser = EyuApplication.I.getJyUser();

            HashMap<String, Object> map = new HashMap<>();
            map.put("msgIds", sb.toString());
            map.put("userId", jyUser.getPersonid());
            map.put("messageCode", jyUser.getLoginPlatformCode() + "_" + jyUser.getPlatformCode());

            HashMap<String, Object> params = new HashMap<>();
            params.put("params", map);
            HttpApi.Instanse().getTimService(jyUser.getMsgcenterV2Url()).confirmNotice(params, "message/api/message-query/batch-message-status")
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    throw new Exception();
                                }
                                JSONArray confirmArray = rspJS.optJSONArray("data");
                                for (int i = 0; i < confirmArray.length(); i++) {
                                    JSONObject confirmObj = confirmArray.getJSONObject(i);
                                    int isConfirm = confirmObj.optInt("isConfirm");
                                    String noticeMsgId = confirmObj.optString("noticeMsgId");

                                    // Only rows still unconfirmed are updated. Each one takes the
                                    // server's confirm state (isConfirm 1 means true) and is also
                                    // marked read.
                                    List<NewMessageListBean> list = dao.queryBuilder()
                                            .where(NewMessageListBeanDao.Properties.NoticeId.eq(noticeMsgId),
                                                    NewMessageListBeanDao.Properties.NoticeConfirm.eq(false))
                                            .list();
                                    if (!EmptyUtils.isEmpty(list)) {
                                        for (NewMessageListBean bean : list) {
                                            bean.setNoticeConfirm(isConfirm == 1);
                                            bean.setIsRead(true);
                                        }
                                        dao.insertOrReplaceInTx(list);
                                    }
                                }
                                callBack.doNext(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.doNext(false);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            callBack.doNext(false);
                        }
                    });

        } catch (Exception e) {
            callBack.doNext(false);
        }
    }

    //刷新打卡记录
    public static void queryPunchInStatus() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            return;
        }
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                long currentTime = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentTime);
                int hour = cal.get(Calendar.HOUR_OF_DAY);//小时
                int minute = cal.get(Calendar.MINUTE);//分
                int second = cal.get(Calendar.SECOND);//秒
                int millisecond = cal.get(Calendar.MILLISECOND);//毫秒
                // Milliseconds elapsed since local midnight. At 09:30:00.000 this is 9*3600000 +
                // 30*60000 = 34200000, so startTime is midnight and endTime is 24 hours after it.
                // The largest value, 23:59:59.999, is 86399999, which fits in int arithmetic.
                long timeToday = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond;
                long startTime = currentTime - timeToday;
                long endTime = startTime + 24 * 60 * 60 * 1000;
                NewMessageListBeanDao listBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                // Today's non-deleted type 11 rows whose endTime has not passed yet.
                List<NewMessageListBean> punInList = listBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.Type.eq(11),
                                NewMessageListBeanDao.Properties.IsDelete.eq(false),
                                NewMessageListBeanDao.Properties.CreateTime.ge(startTime),
                                NewMessageListBeanDao.Properties.CreateTime.lt(endTime),
                                NewMessageListBeanDao.Properties.EndTime.gt(currentTime))
                        .list();
                if (EmptyUtils.isEmpty(punInList)) {
                    e.onNext(false);
                } else {
                    ArrayList<String> tableIds = new ArrayList<>();
                    Map<String, NewMessageListBean> msgBeans = new HashMap<>();
                    for (NewMessageListBean bean : punInList) {
                        // The table id is businessId alone, or businessId + "_" + classId when a
                        // class is set. Rows that produce the same id keep only the last one in
                        // msgBeans, while tableIds keeps every occurrence.
                        String tableId = bean.businessId + (EmptyUtils.isEmpty(bean.classId) ? "" : "_" + bean.classId);
                        tableIds.add(tableId);
                        msgBeans.put(tableId, bean);
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("personId", jyUser.getPersonid());
                    params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                    params.put("platformCode", jyUser.getPlatformCode());
                    params.put("tableIds", tableIds);
                    HttpApi.Instanse().getTimService(HttpActions.PUNCH_IN_LIST).batchPunchInList(params)
                            .subscribe(new BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String rsp = result.string();
                                        JSONObject rspJS = new JSONObject(rsp);
                                        // This reply is checked on its result field, not on code
                                        // as in the other requests.
                                        if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                            throw new Exception();
                                        }
                                        // Each returned entry updates the row stored under its
                                        // tableId. Any exception while parsing or saving makes the
                                        // emitter send false, and rows already saved before that
                                        // point keep their new values.
                                        JSONArray array = rspJS.optJSONArray("haveRecordVOS");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            String tableId = obj.optString("tableId");
                                            int haveRecord = obj.optInt("haveRecord");
                                            NewMessageListBean bean = msgBeans.get(tableId);
                                            bean.setPunchIn(haveRecord == 1);
                                            listBeanDao.insertOrReplace(bean);
                                        }
                                        e.onNext(true);
                                    } catch (Exception ex) {
                                        e.onNext(false);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    e.onNext(false);
                                }
                            });
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        if (result) {
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        }
                    }
                });
    }

    // 删除消息
    public static void deleteMessage(NewMessageListBean newMessageListBean, NewMessageListBeanDao dao, ChatUtils.CallBack<Boolean> callBack) {
        if (newMessageListBean == null) {
            callBack.doNext(false);
            return;
        }
        List<NewMessageListBean> list = dao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(newMessageListBean.businessId)
                , EmptyUtils.isEmpty(newMessageListBean.classId) ? NewMessageListBeanDao.Properties.ClassId.isNull()
                        : NewMessageListBeanDao.Properties.ClassId.eq(newMessageListBean.classId)).list();

        if (EmptyUtils.isEmpty(list)) {
            return;
        }

        List<NewMessageListBean> listBeans = new ArrayList<>();

        for (NewMessageListBean listBean : list) {
            if (EmptyUtils.isEmpty(listBean) || EmptyUtils.isEmpty(listBean.getMessageId())) {
                continue;
            }
            NewMessageListBean bean = dao.queryBuilder()
                    .where(NewMessageListBeanDao.Properties.MessageId.eq(listBean.getMessageId()))
                    .unique();
            // Virtual rows are marked deleted and saved at once. A non-virtual row is collected
            // only if it was not already deleted, so it is reported once.
            if (bean.getVirtual()) {
                bean.setIsDelete(true);
                dao.insertOrReplace(bean);
            } else {
                if (!bean.isDelete) {
                    bean.setIsDelete(true);
                    listBeans.add(bean);

                } else {
                    continue;
                }
            }
        }
        dao.insertOrReplaceInTx(listBeans);
        callBack.doNext(true);
        int pageSize = 20;
        List<NewMessageListBean> data = null;
        // Chunks of 20 are handed to deleteUserMsg, which chunks them again by 20. Each chunk
        // therefore reaches deleteMsg unchanged as a single request.
        for (int i = 0; i < listBeans.size(); i++) {
            if (i % pageSize == 0) {
                data = new ArrayList<>();
                data.add(listBeans.get(i));
            } else {
                if ((i + 1) % pageSize == 0) {
                    data.add(listBeans.get(i));
                    deleteUserMsg(data);
                    continue;
                } else {
                    data.add(listBeans.get(i));
                }
            }
            if (i == listBeans.size() - 1) {

                deleteUserMsg(data);
            }
        }
    }


    //分批请求接口删除消息
    private static void deleteUserMsg(List<NewMessageListBean> list) {
        int pageSize = 20;
        List<NewMessageListBean> data = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % pageSize == 0) {
                data = new ArrayList<>();
                data.add(list.get(i));
            } else {
                if ((i + 1) % pageSize == 0) {
                    data.add(list.get(i));
                    deleteMsg(data);
                    continue;
                } else {
                    data.add(list.get(i));
                }
            }
            if (i == list.size() - 1) {
                deleteMsg(data);
            }
        }
    }

    /**
     * Builds one entry per row with businessid, businessType, msgid, createtime, scope and
     * deadline, and posts them under messageDeleteList. Reply failures are only logged, and the
     * local rows stay deleted.
     */
    private static void deleteMsg(List<NewMessageListBean> list) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        List<HashMap<String, Object>> dataMap = new ArrayList<>();
        List<HashMap<String, Object>> historyList = new ArrayList<>();//不請求接口，无历史消息
        for (NewMessageListBean bean : list) {

            HashMap<String, Object> map = new HashMap<>();
            map.put("businessid", bean.businessId);
            map.put("businessType", bean.businessType);
            map.put("msgid", bean.messageId);
            map.put("createtime", bean.createTime);
            map.put("scope", bean.scope);
            map.put("deadline", bean.deadline);
            dataMap.add(map);
        }


        if (!EmptyUtils.isEmpty(historyList)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("loginplatformcode", jyUser.getLoginPlatformCode());
            params.put("personid", jyUser.getPersonid());
            params.put("messageDeleteList", historyList);
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).deleteUserHistoryMsg(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    throw new Exception(rspJS.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("删除消息异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("删除消息异常：" + t.getMessage());
                        }
                    });
        }

        if (!EmptyUtils.isEmpty(dataMap)) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("loginplatformcode", jyUser.getLoginPlatformCode());
            param.put("personid", jyUser.getPersonid());
            param.put("messageDeleteList", dataMap);
            HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).deleteUserMsg(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    throw new Exception(rspJS.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.d("删除消息异常：" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.d("删除消息异常：" + t.getMessage());
                        }
                    });
        }

    }

    //根据项目id修改该项目相关消息的确认状态
    public static void setInquireJoin(String projectId, boolean isJoin) {
        // Sets the confirm flag on every row linked to this projectId, whatever its type or
        // deleted state. An empty projectId changes nothing.
        if (EmptyUtils.isNotEmpty(projectId)) {
            List<NewMessageListBean> list = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().queryBuilder().where(
                    NewMessageListBeanDao.Properties.ProjectId.eq(projectId)
            ).list();

            if (EmptyUtils.isNotEmpty(list)) {
                for (NewMessageListBean bean : list) {
                    bean.setNoticeConfirm(isJoin);
                }
                DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().insertOrReplaceInTx(list);
            }
        }
    }

    /**
     * 查询加入班级申请
     *
     * @param isRead   是否已读
     * @param classId  班级id
     * @param joinType 班级加入申请类型
     * @return List<NewMessageListBean>
     */
    public static List<NewMessageListBean> queryJoinClassApply(Boolean isRead, String classId, Integer joinType) {
        Set<String> set = null;
        if (EmptyUtils.isNotEmpty(classId)) {
            set = new HashSet<>();
            set.add(classId);
        }
        return queryJoinClassApply(isRead, set, joinType);
    }

    /**
     * Always limits the search to type 9 with category 151, newest first. Each of isRead, cids and
     * joinType adds a filter only when EmptyUtils reports it non-empty. forCurrentThread gives a
     * query instance bound to the calling thread.
     */
    public static List<NewMessageListBean> queryJoinClassApply(Boolean isRead, Set<String> cids, Integer joinType) {
        NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        QueryBuilder<NewMessageListBean> queryBuilder = dao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(9),
                NewMessageListBeanDao.Properties.Category.eq(151));
        if (EmptyUtils.isNotEmpty(isRead)) {
            queryBuilder.where(NewMessageListBeanDao.Properties.IsRead.eq(isRead));
        }

        if (EmptyUtils.isNotEmpty(cids)) {
            queryBuilder.where(NewMessageListBeanDao.Properties.Cid.in(cids));
        }
        if (EmptyUtils.isNotEmpty(joinType)) {
            queryBuilder.where(NewMessageListBeanDao.Properties.JoinType.eq(joinType));
        }
        return queryBuilder.orderDesc(NewMessageListBeanDao.Properties.CreateTime).build().forCurrentThread().list();
    }


    /**
     * Saves the rows only when importStatusIdentifier equals the current user's IM identifier, and
     * returns true only in that case. importStatusIdentifier must be non-null because equals is
     * called on it. An empty list returns false without touching the database.
     */
    public static boolean saveEntity(List<NewMessageListBean> messageListBeans, String importStatusIdentifier) {
        if (EmptyUtils.isNotEmpty(messageListBeans)) {
            if (importStatusIdentifier.equals(EyuApplication.I.getJyUser().getImIdentifier())) {
                NewMessageListBeanDao messageListBeanDao = DbManager.getDaoSession().getNewMessageListBeanDao();
                messageListBeanDao.insertOrReplaceInTx(messageListBeans);
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps one row in a list and applies the same identifier check. A null row returns false.
     */
    public static boolean saveEntity(NewMessageListBean messageListBean, String importStatusIdentifier) {
        if (messageListBean != null) {
            List<NewMessageListBean> messageListBeans = new ArrayList<>();
            messageListBeans.add(messageListBean);
            return saveEntity(messageListBeans, importStatusIdentifier);
        }
        return false;
    }

}
