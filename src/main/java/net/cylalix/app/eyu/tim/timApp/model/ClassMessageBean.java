/*
 * Holds one discussion entry (class, school or message discussion) as a data-binding observable
 * model that greenDAO stores through ClassMessageBeanDao. Instance methods derive display text and
 * permission checks from its string flags and the logged-in user that EyuApplication.I holds.
 * Static helpers read, save and delete rows. They also pull the user's discussion ids from the
 * server into DiscussionBeanDao. Writes go through saveEntity, which only touches the database
 * when the caller's flag matches the current user's IM identifier. resetMessageUnreadNum builds on
 * that check and then posts EventBus refresh events. compareTo sorts newest messageTime first.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMessageBean extends BaseObservable implements Serializable, Comparable<ClassMessageBean>, Cloneable, INeed, IMenu {
    public static final long serialVersionUID = 10L;

    /**
     * Values stored as strings in discussionType; the code compares against these strings, not
     * numbers.
     */
    public static final String DISCUSSION_TYPE_CLASS = "1";
    public static final String DISCUSSION_TYPE_SCHOOL = "2";
    public static final String DISCUSSION_TYPE_MESSAGE = "3";

    public String discussionId;
    public String subject;
    public String disturb;
    public boolean expand;
    public String close;
    public String voicePath;
    public long voiceLength;
    /**
     * Image paths joined by '|' characters; getImageArray splits them back apart.
     */
    public String imageList;
    public long time;
    public String publishId;
    public String ownerId;
    public int memberNumber;
    public int lookNumber;
    //已读人数
    public int readNumber;
    //未读数量
    public long unreadCount;
    public long offlineTime;
    public long messageTime;
    //消息数
    public long messageCount;

    public String className;
    //成员列表
    public String memberList;
    public String classId;

    public String publishName;

    public String isOpenDiscussion;
    public String isPause;
    public String scheduledEndTime;
    public String discussionType;
    public String schoolId;
    public String schoolName;
    public String eduClass;

    public long lastMsgId;
    public String classGroupId;

    public String lastMsg;

    public int delType;

    public boolean altMsg;

    public boolean top;
    public long opTopTime;


    /**
     * Returns null rather than an empty array when imageList is null or empty. The pipe is escaped
     * because split takes a regex, where a bare '|' would match the empty string. For example
     * "a.png|b.png" gives ["a.png", "b.png"]. Trailing empty pieces such as the one after "a.png|"
     * are dropped by split.
     */
    public String[] getImageArray() {
        return EmptyUtils.isEmpty(imageList) ? null : imageList.split("\\|");
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public void setClose(String close) {
        this.close = close;
    }

    @Bindable
    public boolean getExpand() {
        return expand;
    }

    /**
     * Notifies bound views on every call, even when the value is unchanged.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyPropertyChanged(20);
    }

    public String getClose() {
        return close;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    @Bindable
    public int getLookNumber() {
        return lookNumber;
    }

    /**
     * Caps the stored value at memberNumber when memberNumber is known (greater than 0). For
     * example, memberNumber 30 and lookNumber 35 store 30, while memberNumber 0 stores 35 as
     * given. The change test compares the requested value with the stored one, so passing 35 again
     * still notifies, because the stored value is 30.
     */
    public void setLookNumber(int lookNumber) {
        if(this.lookNumber != lookNumber) {
            if(memberNumber > 0 && lookNumber > memberNumber) {
                this.lookNumber = memberNumber;
            } else {
                this.lookNumber = lookNumber;
            }
            notifyPropertyChanged(39);
        }
    }

    @Bindable
    public int getReadNumber() {
        return readNumber;
    }

    /**
     * Same capping rule as setLookNumber. For example, memberNumber 20 and readNumber 25 store 20,
     * and no cap applies while memberNumber is 0. Bound views are notified only when the requested
     * value differs from the stored one.
     */
    public void setReadNumber(int readNumber) {
        if(this.readNumber != readNumber) {
            if(memberNumber > 0 && readNumber > memberNumber) {
                this.readNumber = memberNumber;
            } else {
                this.readNumber = readNumber;
            }
            notifyPropertyChanged(50);
        }
    }

    /**
     * Builds the label from className and publishName. "Class 3" with "Li" gives "Class 3(Li)".
     * "Class 3" alone gives "Class 3", and "Li" alone gives "Li". When both are empty the result
     * is "", never null.
     */
    public String getDiscussClassName(){
        return !TextUtils.isEmpty(className)?(TextUtils.isEmpty(publishName) ? className : className+"("+publishName+")"):(TextUtils.isEmpty(publishName)?"":publishName);
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getIsOpenDiscussion() {
        return isOpenDiscussion;
    }

    public void setIsOpenDiscussion(String isOpenDiscussion) {
        this.isOpenDiscussion = isOpenDiscussion;
    }

    public String getIsPause() {
        return isPause;
    }

    public void setIsPause(String isPause) {
        this.isPause = isPause;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public String getDiscussionType() {
        return discussionType;
    }

    public void setDiscussionType(String discussionType) {
        this.discussionType = discussionType;
    }

    public String getImageList() {
        return imageList;
    }

    @Override
    public int dataType() {
        return 5;
    }

    @Override
    public String getMsgIdentifier() {
        // The discussion id serves as this entry's message identifier for INeed.
        return discussionId;
    }

    private List<MsgAttachmentBean> attachmentList;

    public List<MsgAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<MsgAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * Attachments whose extension is exactly "xhtml" go into linkList instead of attachmentList.
     * Both lists are created on first add, so their getters return null until something has been
     * added.
     */
    public void addAttachment(MsgAttachmentBean attachmentBean) {
        if ("xhtml".equals(attachmentBean.getFileExt())) {
            addLink(attachmentBean);
        } else {
            if (attachmentList == null) {
                attachmentList = new ArrayList<>();
            }
            attachmentList.add(attachmentBean);
        }
    }

    private List<MsgAttachmentBean> linkList;

    public List<MsgAttachmentBean> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<MsgAttachmentBean> linkList) {
        this.linkList = linkList;
    }

    public void addLink(MsgAttachmentBean linkBean) {
        if (linkList == null) {
            linkList = new ArrayList<>();
        }
        linkList.add(linkBean);
    }

    /**
     * Reverses the natural order of messageTime, so sorting a list puts the latest message first,
     * and equal times compare as 0. Explicit comparisons are used instead of subtracting the two
     * longs, so large time gaps cannot overflow into a wrong sign.
     */
    @Override
    public int compareTo(@NonNull ClassMessageBean o) {
        return (this.messageTime > o.messageTime ? -1 :
                (this.messageTime < o.messageTime ? 1 : 0));
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getEduClass() {
        return eduClass;
    }

    public void setEduClass(String eduClass) {
        this.eduClass = eduClass;
    }

    public ClassMessageBean() {
    }

    /**
     * Assigns fields directly, so lookNumber and readNumber are not capped at memberNumber here
     * and no binding notification fires. className, altMsg, top and opTopTime are left at their
     * defaults.
     */
    public ClassMessageBean(String discussionId, String subject, String disturb, boolean expand, String close, String voicePath,
                            long voiceLength, String imageList, long time, String publishId, String ownerId, int memberNumber, int lookNumber, int readNumber,
                            long messageCount, String publishName, String classId, String classGroupId, String isOpenDiscussion, String isPause,
                            String scheduledEndTime, String discussionType, long messageTime, String schoolId, String schoolName, String eduClass,
                            long unreadCount, String lastMsg, long lastMsgId, long offlineTime, String memberList, List<MsgAttachmentBean> attachmentList,
                            int delType, List<MsgAttachmentBean> linkList) {

        this.discussionId = discussionId;
        this.subject = subject;
        this.disturb = disturb;
        this.expand = expand;
        this.close = close;
        this.voicePath = voicePath;
        this.voiceLength = voiceLength;
        this.imageList = imageList;
        this.time = time;
        this.publishId = publishId;
        this.ownerId = ownerId;
        this.memberNumber = memberNumber;
        this.lookNumber = lookNumber;
        this.readNumber = readNumber;
        this.messageCount = messageCount;
        this.publishName = publishName;
        this.classId = classId;
        this.classGroupId = classGroupId;
        this.isOpenDiscussion = isOpenDiscussion;
        this.isPause = isPause;
        this.scheduledEndTime = scheduledEndTime;
        this.discussionType = discussionType;
        this.messageTime = messageTime;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.eduClass = eduClass;
        this.unreadCount = unreadCount;
        this.lastMsg = lastMsg;
        this.lastMsgId = lastMsgId;
        this.offlineTime = offlineTime;
        this.memberList = memberList;
        this.attachmentList = attachmentList;
        this.delType = delType;
        this.linkList = linkList;
    }

    @Override
    public ClassMessageBean clone() {
        ClassMessageBean bean = null;
        try {
            bean = (ClassMessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    public int getDelType() {
        return delType;
    }

    public void setDelType(int delType) {
        this.delType = delType;
    }

    /**
     * True only when publishId is non-empty and equals the logged-in user's personid; with no
     * logged-in user it is false.
     */
    public boolean isAdmin() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        return !TextUtils.isEmpty(publishId) && jyUser != null && publishId.equals(jyUser.getPersonid());
    }

    /**
     * Only the exact string "1" counts as open; null, empty or any other value is closed.
     */
    public boolean isOpenDiscussion() {
        return !TextUtils.isEmpty(isOpenDiscussion) && "1".equals(isOpenDiscussion);
    }

    /**
     * The publisher (userId equal to publishId) is always treated as having an open discussion,
     * whatever the flag says.
     */
    public boolean isOpenDiscussion(String userId) {
        return (!TextUtils.isEmpty(userId) && userId.equals(publishId)) || isOpenDiscussion();
    }

    /**
     * Any non-empty value other than "0" counts as paused, so both "1" and "2" return true.
     */
    public boolean isPause() {
        return !TextUtils.isEmpty(isPause) && !"0".equals(isPause);
    }

    public boolean isStudyGroup() {
        return false;
    }

    /**
     * Uses subject cut to its first 10 characters, so a 12-character subject loses its last 2.
     * Falls back to className only when subject is null or empty, and className itself may be
     * null.
     */
    public String getGroupName() {
        return !TextUtils.isEmpty(subject) ? subject.length() > 10 ? subject.substring(0, 10) : subject : className;
    }

    /**
     * True when a user is logged in, the bean is non-null, the discussion flag is not "1" and the
     * user is not the publisher. In other words, an ordinary member of a closed discussion.
     */
    public static boolean isNotOpenDiscussMember(ClassMessageBean classMessageBean) {
        return !EmptyUtils.isEmpty(EyuApplication.I.getJyUser()) && !EmptyUtils.isEmpty(classMessageBean)
                && !"1".equals(classMessageBean.isOpenDiscussion)
                && !EyuApplication.I.getJyUser().getPersonid().equals(classMessageBean.publishId);
    }


    /**
     * The newest locally stored messageTime, or 0 when the table is empty, is sent as createTime
     * together with the user's personid and login platform code. The logged-in user must be
     * non-null because it is dereferenced at once. The callback may be null. It receives true
     * after the ids are stored and false on any failure.
     */
    public static void getDiscussionList(final ClassMessageBeanDao dao, final DiscussionBeanDao discussionBeanDao,
                                         final ChatUtils.CallBack<Boolean> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        List<ClassMessageBean> list = dao
                .queryBuilder()
                .orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                .limit(1)
                .list();
        long createTime = 0;
        if(!EmptyUtils.isEmpty(list)) {
            createTime = list.get(0).messageTime;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("memberPersonId", jyUser.getPersonid());
        params.put("createTime", createTime);
        params.put("loginplatformcode", jyUser.getLoginPlatformCode());
        HttpApi
                .Instanse()
                .getTimService(HttpActions.IM_RELATION)
                .queryDiscussionList(params)
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody response) {
                        try {
                            String rsp = response.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // Success is decided by comparing the response's "result" field with
                            // the response_ok string resource. A missing field yields "" and goes
                            // to the failure path.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                JSONArray array = rspJS.optJSONArray("discussionIdList");
                                List<DiscussionBean> beanList = new ArrayList<>();
                                // A missing discussionIdList makes array null, and the resulting
                                // exception is caught below and reported as false.
                                for (int index = 0; index < array.length(); index++)  {
                                    String id = array.getString(index);
                                    if(!EmptyUtils.isEmpty(id)) {
                                        DiscussionBean discussionBean = new DiscussionBean();
                                        discussionBean.setGroupId(id);
                                        discussionBean.setGroupType("discussion");
                                        beanList.add(discussionBean);
                                    }
                                }
                                // This marker row with group id "discussion_in_list" is added even
                                // when the server returned no ids. All rows, marker included, are
                                // written in one transaction with insertOrReplaceInTx.
                                DiscussionBean discussionBean = new DiscussionBean();
                                discussionBean.setGroupId("discussion_in_list");
                                beanList.add(discussionBean);
                                discussionBeanDao.insertOrReplaceInTx(beanList);
                                if(callBack != null) {
                                    callBack.doNext(true);
                                }
                            } else {
                                // Throwing here sends a non-ok result into the same catch block as
                                // parse errors, so every failure ends in one callback(false).
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            if(callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if(callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    /**
     * eduClass "0" maps to selectedClassType 0. Every other value, including null, maps to 1.
     */
    public ClassEntity convertToClassEntity() {
        ClassEntity classEntity = new ClassEntity();
        classEntity.setClassName(this.className);
        classEntity.setClassId(this.classId);
        classEntity.selectedClassType = "0".equals(eduClass) ? 0 : 1;
        return classEntity;
    }

    public String getMemberList() {
        return memberList;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public String getClassGroupId() {
        return classGroupId;
    }

    public void setClassGroupId(String classGroupId) {
        this.classGroupId = classGroupId;
    }
    
    /**
     * Writes only when the list is non-empty and flag equals the current user's IM identifier, so
     * data tagged for another account is ignored and the method returns false. flag must be
     * non-null, as it is dereferenced. Rows with an existing key are replaced, not duplicated.
     */
    public static boolean saveEntity(List<ClassMessageBean> classMessageBeans, String flag) {
        boolean saved = false;
        if (EmptyUtils.isNotEmpty(classMessageBeans) && flag.equals(EyuApplication.I.getJyUser().getImIdentifier())) {
            ClassMessageBeanDao dao = DbManager.getDaoSession().getClassMessageBeanDao();
            dao.insertOrReplaceInTx(classMessageBeans);
            saved = true;
        }
        return saved;
    }

    /**
     * Wraps a single bean in a list so both overloads share one ownership check. A null bean
     * returns false without touching the database.
     */
    public static boolean saveEntity(ClassMessageBean classMessageBean, String flag) {
        boolean saved = false;
        if (classMessageBean != null) {
            List<ClassMessageBean> classMessageBeans = new ArrayList<>();
            classMessageBeans.add(classMessageBean);
            saved = saveEntity(classMessageBeans, flag);
        }
        return saved;
    }
    
    /**
     * The lookup and delete run on the io scheduler, and the result is delivered on the Android
     * main thread. callBack must be non-null here because it is called without a check. The
     * callback gets true when a row with this discussionId was found and deleted, and false when
     * none exists. unique() throws if several rows share the id, and that error goes to the
     * subscriber's error path instead of the callback.
     */
    public static void deleteMessage(final ClassMessageBean classMessageBean, 
                                     final ClassMessageBeanDao classMessageBeanDao, 
                                     final ChatUtils.CallBack<Boolean> callBack) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                ClassMessageBean messageBean = classMessageBeanDao
                        .queryBuilder()
                        .where(ClassMessageBeanDao.Properties.DiscussionId.eq(classMessageBean.getDiscussionId()))
                        .unique();
                if(messageBean != null) {
                    classMessageBeanDao.delete(messageBean);
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<Boolean>(){
            @Override
            public void doOnNext(Boolean result) {
                callBack.doNext(result);
            }
        });
    }

    public static ClassMessageBean getClassMessageBeanById(String discussionId) {
        // Passing null makes the two-argument overload fetch the DAO from the application's
        // default session.
        return getClassMessageBeanById(discussionId, null);
    }

    /**
     * detachAll clears greenDAO's identity cache so the query returns a row freshly read from the
     * database rather than a cached, possibly modified instance. Only rows whose subject is
     * non-null qualify, so an id with a null subject yields null, as does an unknown id.
     */
    public static ClassMessageBean getVisibleClassMessageById(String discussionId) {
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        classMessageBeanDao.detachAll();
        return classMessageBeanDao
                .queryBuilder()
                .where(ClassMessageBeanDao.Properties.Subject.isNotNull(),
                        ClassMessageBeanDao.Properties.DiscussionId.eq(discussionId))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * Any discussionId match is returned regardless of subject. Clearing the cache first means
     * callers edit a fresh copy, as resetMessageUnreadNum does before saving.
     */
    public static ClassMessageBean getClassMessageBeanById(String discussionId, ClassMessageBeanDao classMessageBeanDao) {
        if (classMessageBeanDao == null) {
            classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        }
        classMessageBeanDao.detachAll();
        return classMessageBeanDao
                .queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(discussionId))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * Loads the row, zeroes unreadCount and saves it through the flag-checked saveEntity. Both
     * EventBus refresh events are posted only when the save actually happened, so a mismatched
     * flag or an unknown id changes nothing and notifies no one.
     */
    public static void resetMessageUnreadNum(String discussionId, final String flag) {
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussionId);
        if (classMessageBean != null) {
            classMessageBean.setUnreadCount(0);
            if (ClassMessageBean.saveEntity(classMessageBean, flag)) {
                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
            }
        }
    }
}
