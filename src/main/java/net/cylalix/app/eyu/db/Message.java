/*
 * Holds one chat message row that is stored through a greenDAO MessageDao, and sends text or
 * picture messages to the server at HttpActions.CUSTOM_SERVER_URL. Most getters replace null
 * fields with a default, and equality depends only on msgId. For a picture (subType "2"), content
 * first holds a local file path. sendLeaveMsg stores the display size in latitude/longitude and
 * inserts the row, uploadFile replaces the path with the uploaded URL plus those sizes, and
 * sendMsg posts whatever content holds and records state 1 or 2. The URL therefore reaches the
 * server only if uploadFile ran before sendMsg.
 */
package net.cylalix.app.eyu.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils.BitmapUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p>
 * Description: Message --- 单聊天
 */
public class Message implements Cloneable, Serializable ,INeed{
    /**
     * The id is fixed at 1, so serialized data written by a class with other fields still
     * deserializes into this one, and any field with no match keeps its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These seven ids, 1000000 to 1000006, are consecutive and distinct, so each one names a
     * single fixed conversation.
     */
    public static final long NOTI_CENTER_ID = 1000000; // 通知中心
    public static final long SHENJI_ID = 1000001; // 审计
    public static final long WORK_STUDENT_ID = 1000002; // 作业（学生）
    public static final long WORK_TEACHER_ID = 1000003; // 作业（老师）
    public static final long KETANGJILU_ID = 1000004;
    public static final long SYSTEM_ID = 1000005; // 系统
    public static final long SPATIAL_ID = 1000006; // 空间
    private Long id; // 消息id
    private String msgId;
    /**
     * The getter falls back to Constant.MsgWay.RECEIVE when this is null.
     */
    private Integer fromOrTo;
    private Integer isGroup;
    private Integer type; // 消息类型
    private String content; // 消息内容
    private String fromId; // 消息发送方 accountid
    private String fromName; // 发送方的名字
    private String toId; // 消息接收方 accountid
    private String toName; // 接收方的名字
    private String userType;
    private Long createTime; // 创建时间（时间戳）
    private Long differTime;
    /**
     * sendMsg and uploadFile write 1 or 2 here, and the getter returns 0 while the field is still
     * unset.
     */
    private Integer state; // 发送状态：1 成功，2 失败
    private Long readTime; // 阅读或发送时间
    private Long metaData;
    private Boolean voiceRead; // 语音是否阅读
    /**
     * For subType "2", sendLeaveMsg stores the display width in pixels here, and uploadFile later
     * appends its int value to the image URL as w.
     */
    private Double latitude; // 纬度，图片消息中存放显示宽度
    /**
     * Holds the display height for pictures in the same way, and uploadFile appends it as h.
     */
    private Double longitude; // 经度，图片消息中存放显示高度
    private Integer isGreen;
    private Long topTime; // 置顶时间
    private String photo; // 聊天对方头像
    private Boolean isOpen;

    /**
     * A null field reads as false, so callers can unbox the result without a null check.
     */
    public Boolean getIsOpen(){
        return isOpen == null ? false : isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * The code compares this only as the strings "0" and "2", so a numeric value such as "02"
     * matches neither branch.
     */
    private String subType; // 0 文字消息 2 图片消息
    private String subTypeName; // 消息(名字)
    private String subTypeImage; // 消息（头像）
    private Integer isDelete; // 判断通知是否已经删除
    private Long unReadCount; // 未读消息数
    private Boolean isLock;
    /**
     * This is a primitive float, so it starts at 0 rather than null.
     */
    private float picProgress;
    private Integer isImgSendSuccess;
    private String oldContent;
    /**
     * Returns the raw field, which may be null; unboxing the result into an int would then throw.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public float getPicProgress() {
        return picProgress;
    }

    public void setPicProgress(float picProgress) {
        this.picProgress = picProgress;
    }

    /**
     * Reads the same field as getIsImgSendSuccess, and the two setters also write that one field.
     */
    public Integer isImgSendSuccess(){
        return isImgSendSuccess;
    }

    public void setImgSendSuccess(Integer isImgSendSuccess) {
        this.isImgSendSuccess = isImgSendSuccess;
    }

    /**
     * The hash depends only on msgId, which keeps it consistent with equals. A null msgId gives 31
     * * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }

    /**
     * Two messages are equal when both msgIds are null or equal, whatever their other fields hold.
     * sendMsg replaces msgId, so a Message should not sit in a hash-based collection across that
     * call.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // Message.
        if (getClass() != obj.getClass())
            return false;
        Message other = (Message) obj;
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        } else if (!msgId.equals(other.msgId))
            return false;
        return true;
    }

    @Override
    public Message clone() {
        Message o = null;
        try {
            o = (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Assigns every field except top, opTopTime, virtualMsgId and disturb, which start as false,
     * 0, null and false.
     */
    public Message(Long id, String msgId, Integer fromOrTo, Integer isGroup,
            Integer type, String content, String fromId, String fromName,
            String toId, String toName, String userType, Long createTime,
            Long differTime, Integer state, Long readTime, Long metaData,
            Boolean voiceRead, Double latitude, Double longitude,
            Integer isGreen, Long topTime, String photo, Boolean isOpen, String subType,
            String subTypeName, String subTypeImage,Integer isDelete,
            Long unReadCount, Boolean isLock,float picProgress,Integer isImgSendSuccess,String oldContent) {
        super();
        this.id = id;
        this.msgId = msgId;
        this.fromOrTo = fromOrTo;
        this.isGroup = isGroup;
        this.type = type;
        this.content = content;
        this.fromId = fromId;
        this.fromName = fromName;
        this.toId = toId;
        this.toName = toName;
        this.userType = userType;
        this.createTime = createTime;
        this.differTime = differTime;
        this.state = state;
        this.readTime = readTime;
        this.metaData = metaData;
        this.voiceRead = voiceRead;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isGreen = isGreen;
        this.topTime = topTime;
        this.photo = photo;
        this.isOpen = isOpen;
        this.subType = subType;
        this.subTypeName = subTypeName;
        this.subTypeImage = subTypeImage;
        this.isDelete = isDelete;
        this.unReadCount = unReadCount;
        this.isLock = isLock;
        this.picProgress = picProgress;
        this.isImgSendSuccess = isImgSendSuccess;
        this.oldContent = oldContent;
    }

    /** default constructor */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getFromOrTo() {
        // A null direction reads as received.
        return this.fromOrTo == null ? Constant.MsgWay.RECEIVE : this.fromOrTo;
    }

    public void setFromOrTo(Integer fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public Integer getIsGroup() {
        return this.isGroup == null ? 0 : this.isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    public String getOldContent() {
        return oldContent;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    public Integer getType() {
        // A null type reads as -1.
        return this.type == null ? -1 : this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        // A null or empty value reads as "". As a result, uploadFile builds a File from an empty
        // path rather than failing with a null pointer.
        return TextUtils.isEmpty(this.content) ? "" : this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return TextUtils.isEmpty(this.fromId) ? "" : this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return TextUtils.isEmpty(this.fromName) ? "" : this.fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        // This getter checks only for null, but the result matches the others because an empty
        // string is returned unchanged.
        return this.toId == null ? "" : this.toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return TextUtils.isEmpty(this.toName) ? "" : this.toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getUserType() {
        return TextUtils.isEmpty(this.userType) ? "" : this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Long getCreateTime() {
        // A null value reads as 0. sendMsg overwrites this with the server's msgTime, which
        // optLong turns into 0 if it is absent.
        return this.createTime == null ? 0 : this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDifferTime() {
        return this.differTime == null ? 0 : this.differTime;
    }

    public void setDifferTime(Long differTime) {
        this.differTime = differTime;
    }

    public Integer getState() {
        return this.state == null ? 0 : this.state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getReadTime() {
        return this.readTime == null ? 0 : this.readTime;
    }

    /**
     * A primitive argument selects this overload and a Long argument selects the next one, so only
     * the boxed version can store null.
     */
    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public Long getMetaData() {
        return this.metaData == null ? 0 : this.metaData;
    }

    public void setMetaData(Long metaData) {
        this.metaData = metaData;
    }

    public Boolean getVoiceRead() {
        return this.voiceRead == null ? false : this.voiceRead;
    }

    public void setVoiceRead(Boolean voiceRead) {
        this.voiceRead = voiceRead;
    }

    public Double getLatitude() {
        return this.latitude == null ? 0d : this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude == null ? 0d : this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getIsGreen() {
        return this.isGreen == null ? 0 : this.isGreen;
    }

    public void setIsGreen(Integer isGreen) {
        this.isGreen = isGreen;
    }

    public Long getTopTime() {
        return this.topTime == null ? 0 : this.topTime;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }

    public String getPhoto() {
        return TextUtils.isEmpty(this.photo) ? "" : this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSubType() {
        return TextUtils.isEmpty(this.subType) ? "" : this.subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubTypeName() {
        return TextUtils.isEmpty(this.subTypeName) ? "" : this.subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubTypeImage() {
        return TextUtils.isEmpty(this.subTypeImage) ? "" : this.subTypeImage;
    }

    public void setSubTypeImage(String subTypeImage) {
        this.subTypeImage = subTypeImage;
    }

    

    public Long getUnReadCount() {
        return unReadCount == null ? 0 :unReadCount;
    }

    public void setUnReadCount(Long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Boolean getIsLock() {
        // Unlike getIsOpen and getVoiceRead, this returns the raw field, so unboxing it into a
        // boolean throws when it is null.
        return isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    public String toString() {
        // Prints content in full. It leaves out picProgress, oldContent and the public fields
        // declared below.
        return "Message [id=" + id + ", msgId=" + msgId + ", fromOrTo="
                + fromOrTo + ", isGroup=" + isGroup + ", type=" + type
                + ", content=" + content + ", fromId=" + fromId
                + ", fromName=" + fromName + ", toId=" + toId + ", toName="
                + toName + ", userType=" + userType + ", createTime="
                + createTime + ", differTime=" + differTime + ", state="
                + state + ", readTime=" + readTime + ", metaData=" + metaData
                + ", voiceRead=" + voiceRead + ", latitude=" + latitude
                + ", longitude=" + longitude + ", isGreen=" + isGreen
                + ", topTime=" + topTime + ", photo="
                 + photo +  ", isOpen="
                + isOpen + ", subType=" + subType + ", subTypeName="
                + subTypeName + ", subTypeImage=" + subTypeImage + ", unReadCount=" + unReadCount
                + ", isLock=" + isLock+", isImgSendSuccess="+isImgSendSuccess+",isDelete"+isDelete +"]";
    }

    @Override
    public int dataType() {
        // Returns the same constant for every instance.
        return 2;
    }
    /**
     * These public fields are not constructor parameters and take no part in equals, hashCode or
     * toString, but clone copies them.
     */
    public boolean top;
    public long opTopTime;

    public String virtualMsgId;
    
    public boolean disturb;

    /**
     * 自定义消息类型的固定标识
     */
    @Override
    public String getMsgIdentifier()
    {
    	// Every Message returns this same string, whatever its fields hold.
    	return "custom_f80eb8c97a685559a337cca9a1fb0b29";
    }
    
    
    /**
     * 根据原始图片的宽高和最终显示容器控件的大小计算显示宽高
     *
     * @param w    原始宽度
     * @param h    原始高度
     * @param size 容器控件的大小
     * @return 显示的宽和高
     */
    private static double[] getRealImageWidthAndHeight(int w, int h, int size) {
        // Scales the longer side down to size and keeps the aspect ratio. An image already within
        // size is never enlarged.
        double[] wh = new double[2];
        int max = Math.max(w, h);
        // For example, 100×50 with size 360 stays 100×50.
        if(max <= size) {
            wh[0] = w;
            wh[1] = h;
        } else if(w >= h) {
            // For a landscape or square image, 400×200 with size 360 gives (200 / 400) * 360 =
            // 180, so the result is 360×180. The int cast truncates, so 300×200 with size 250
            // gives a height of 166.
            int realH = (int)(((double)h / (double)w) * size);
            wh[0] = size;
            wh[1] = realH;
        } else {
            // For a portrait image, 200×800 with size 360 gives (200 / 800) * 360 = 90, so the
            // result is 90×360.
            int realW = (int)(((double)w / (double)h) * size);
            wh[0] = realW;
            wh[1] = size;
        }
        return wh;
    }
    
    
    private static double[] getErrorImageWidthOrHeight(int size) {
        // Decodes the failure drawable on every call to read its proportions. It is used when no
        // picture bitmap is available.
        double[] wh = new double[2];
        // 加载失败时的默认显示大小，按默认失败图片的高宽比例计算

        Bitmap bitmap = BitmapFactory.decodeResource(EyuApplication.I.getResources(), R.drawable.icon_img_fail);
        // If the drawable cannot be decoded, the fallback is a size×size square.
        if(null == bitmap) {
            // 取一个最大值作为默认回显值
            wh[0] = size;
            wh[1] = size;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Fits the icon's own width and height into size, so the placeholder keeps the icon's
            // shape.
            wh = getRealImageWidthAndHeight(w, h, size);
            // 释放掉bitmap
            bitmap.recycle();
        }
        return wh;
    }
    
    /**
     * 获取实际显示的原始图片宽高
     *
     * @param size 容器控件大小
     * @param path 图片地址
     * @return 原始图片的大小
     */
    public static double[] getImageWidthOrHeightFromFile(int size, String path) {
        // Decodes the whole file into a Bitmap only to read its width and height, then recycles
        // it. sendLeaveMsg calls this with a 180dp box.
        double[] wh = new double[2];
        //1 如果加载成功，就通过bitmap来获取高宽
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing, unreadable or non-image path gives a size×size square rather than an error.
        if(null == bitmap) {
            // 取一个最大值作为默认回显值
            wh[0] = size;
            wh[1] = size;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            wh = getRealImageWidthAndHeight(w, h, size);
            // 释放掉bitmap
            bitmap.recycle();
        }
        return wh;
    }
    
    /**
     * 获取实际显示的原始图片宽高
     *
     * @param size 容器控件大小
     * @return 原始图片的大小
     */
    private static double[] getImageWidthOrHeightFromBitmap(Bitmap bitmap, int size, String path) {
        // When the bitmap is non-null, this writes it to path and then recycles it. The write must
        // come first, and the caller must not use the bitmap afterwards. A null bitmap falls back
        // to the failure icon's proportions.
        double[] wh = new double[2];
        // 当图片为空时，需要获取默认大小
        if(null == bitmap) {
            // 自定义显示大小和高宽比例
            wh = getErrorImageWidthOrHeight(size);
        } else {
            // 当有图片时，根据当前Bitmap来获取高宽比例，并把当前Bitmap存储
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            wh = getRealImageWidthAndHeight(w, h, size);
            // 把bitmap存储到本地
            BitmapUtils.storeBitmap(new File(path), bitmap);
            // 释放掉bitmap
            bitmap.recycle();
        }
        return wh;
    }

    /**
     * A null message returns at once, and the callback is never called.
     */
    public static void sendLeaveMsg(final Message message, final ChatUtils.CallBack<Message> callBack) {
        if (message == null) {
            return;
        }
        // The DAO is fetched on the calling thread, but the insert below runs on an io thread
        // because of subscribeOn.
        final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
        Flowable.create(new FlowableOnSubscribe<Message>() {
            @Override
            public void subscribe(FlowableEmitter<Message> e) throws Exception {
                // Here content is still a local file path. For instance, if 180dp comes to 360px,
                // an 800×400 file stores 360 and 180 in latitude and longitude.
                if ("2".equals(message.getSubType())) {
                    double[] wh = Message.getImageWidthOrHeightFromFile(DensityUtil.dp2px
                            (EyuApplication.I, 180),message.getContent());
                    message.setLatitude(wh[0]);
                    message.setLongitude(wh[1]);
                }
                // The sizes are set before the insert so the stored row already carries them. If
                // the insert throws, the Flowable errors and doNext below is not reached.
                dao.insert(message);
                e.onNext(message);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<Message>() {
            @Override
            public void doOnNext(Message result) {
                // This runs on the main thread because of observeOn, and it receives the same
                // instance that was inserted.
                callBack.doNext(result);
            }
        });
    }

    public static void sendMsg(final Message message, final ChatUtils.CallBack<Message> callBack) {
        // The user is read once on the calling thread. A null user makes the first param.put throw
        // inside subscribe, so the callback is not reached.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
        Flowable.create(new FlowableOnSubscribe<Message>() {
            @Override
            public void subscribe(final FlowableEmitter<Message> e) throws Exception {
                HashMap<String, Object> param = new HashMap<>();
                param.put("personId", jyUser.getPersonid());
                param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                param.put("ctContact", jyUser.getMobnum());
                param.put("platform", 2);
                param.put("msgId", message.getMsgId());
                param.put("HeadCode", "shanghai");
                param.put("VersionCode", 661);
                param.put("Os", "Android " + android.os.Build.VERSION.RELEASE);
                param.put("Model", Build.MANUFACTURER + " " + Build.MODEL);
                param.put("Account", jyUser.getAccount());
                // Subtype "0" sends the content as question text. Subtype "2" sends it as a
                // one-element picUrl array, so it should already be the uploaded URL. Other
                // subtypes send no content at all.
                if ("0".equals(message.getSubType())) {
                    param.put("question", message.getContent());
                } else if ("2".equals(message.getSubType())) {
                    param.put("picUrl", new String[]{message.getContent()});
                }
                // The outer emitter is completed only inside these inner callbacks, so the outer
                // Flowable stays open until the HTTP call ends.
                HttpApi.Instanse().getTimService(HttpActions.CUSTOM_SERVER_URL)
                        .sendLeaveMsg(param)
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    // string() reads the whole response body, so this can be
                                    // called only once.
                                    String rsp = result.string();
                                    JSONObject rspJS = new JSONObject(rsp);
                                    // Any code other than the response_ok string is thrown on
                                    // purpose, so it falls into the same catch as parse errors and
                                    // is marked as failed.
                                    if (!EyuApplication.I.getString(R.string.response_ok)
                                            .equals(rspJS.optString("code"))) {
                                        throw new Exception();
                                    }
                                    message.setState(1);
                                    // If msgList is missing, optJSONArray returns null and the
                                    // call throws a NullPointerException. If the list is empty,
                                    // getJSONObject(0) throws. Both are caught below and give
                                    // state 2.
                                    JSONObject object = rspJS.optJSONArray("msgList").getJSONObject(0);
                                    // The server's msgId replaces the local one. optString yields
                                    // "" when the key is absent.
                                    message.setMsgId(object.optString("msgId"));
                                    message.setCreateTime(object.optLong("msgTime"));
                                    dao.update(message);
                                    e.onNext(message);
                                } catch (Exception e1) {
                                    // On failure the message is still stored and emitted with
                                    // state 2, so the callback receives it either way and must
                                    // check getState.
                                    message.setState(2);
                                    dao.update(message);
                                    e.onNext(message);
                                }
                                e.onComplete();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A transport error follows the same path as a rejected reply:
                                // state 2 is stored, the message is emitted and the stream
                                // completes.
                                super.onError(t);
                                message.setState(2);
                                dao.update(message);
                                e.onNext(message);
                                e.onComplete();
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Message>() {
                    @Override
                    public void doOnNext(Message result) {
                        // Runs on the main thread with state 1 or 2 already stored in the
                        // database.
                        callBack.doNext(result);
                    }
                });
    }

    /**
     * Acts only for subType "2". For any other subtype nothing runs and the callback is never
     * called. On success the callback gets the message, and on any failure it gets null.
     */
    public static void uploadFile(final Message message,final ChatUtils.CallBack<Message> callBack) {
        final MessageDao dao = EyuApplication.I.getDaoSession().getMessageDao();
        if ("2".equals(message.getSubType())) {
            UploadFileManager manager = new UploadFileManager();
            // content must still be the local path at this point, so this runs before sendMsg.
            File file = new File(message.getContent());
            manager.uploadForImg(file, new RequestCallBack<String>(){
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result.toString();
                    JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
                    // Success needs a parsed object whose status is 200. A response that cannot be
                    // parsed returns null and takes the failure branch.
                    if (jsonObject != null && jsonObject.optInt("status") == 200) {
                        String url = jsonObject.optString("url");
                        StringBuffer buffer = new StringBuffer(url);
                        // The sizes stored by sendLeaveMsg are appended as ints. For example,
                        // 360.0 and 180.0 turn the URL into "<url>?w=360&h=180".
                        buffer.append("?").append("w").append("=").append(message.getLatitude().intValue())
                                .append("&").append("h").append("=")
                                .append(message.getLongitude().intValue());
                        // The new content is set only in memory. Neither the row nor the state is
                        // updated on this path, so the change reaches the database only when a
                        // later dao.update runs, as sendMsg does.
                        message.setContent(buffer.toString());
                        callBack.doNext(message);
                    } else {
                        // The failure is saved as state 2 before the callback receives null.
                        message.setState(2);
                        dao.update(message);
                        callBack.doNext(null);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed upload is handled like a rejected reply: state 2 is saved and null
                    // is passed on.
                    message.setState(2);
                    dao.update(message);
                    callBack.doNext(null);
                }
            });
        }
    }

    /**
     * Returns the same field as isImgSendSuccess(), which may be null.
     */
    public Integer getIsImgSendSuccess() {
        return isImgSendSuccess;
    }

    public void setIsImgSendSuccess(Integer isImgSendSuccess) {
        this.isImgSendSuccess = isImgSendSuccess;
    }


}
