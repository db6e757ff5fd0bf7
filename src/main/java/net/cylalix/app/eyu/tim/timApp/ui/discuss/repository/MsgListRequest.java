/*
 * Loads a discussion's message history from the server in chained pages, stores each message with
 * its comments and praises through greenDAO, and announces progress on EventBus. start() begins a
 * chain at the saved cursor (timestamp and message sequence). Each response is parsed by
 * parseDiscussMsgList, and the last raw message of the page becomes the cursor for the next
 * request. This continues until the per-start request limit is reached, a page has 10 or fewer
 * messages, the object is marked destroyed, or the response code is not "000000". The last three
 * cases set loadEnd, which permanently disables start(). The cursor, the request counter and the
 * highest-rownum record are held in fields and shared across every page and start() call.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;
import net.cylalix.app.eyu.tim.timApp.vo.DiscussMsgResponse;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListRequest {

    /**
     * Read only after a page has been parsed and posted, so a request already in flight is still
     * processed; when it is set, that check ends paging and sets loadEnd.
     */
    public boolean isDestory;
    /**
     * Once true, start() returns without doing anything for the rest of this object's life.
     */
    public boolean loadEnd;
    /**
     * Stops start() from beginning a second chain while one is running; cleared on every exit path
     * of the chain.
     */
    private boolean isLoading;
    private final int MESSAGE_PAGE_SIZE = 15;
    /**
     * With 15 messages per request and at most 3 requests per start(), one start() can fetch up to
     * 45 messages.
     */
    private final int REQUEST_COUNT = 3;
    private long lastTimestamp = 0;
    /**
     * Together with lastTimestamp this is the paging cursor: 0 and null for the first request,
     * then the last message of the previous page. It is saved even when the request limit refuses
     * a request, so the next start() resumes from there.
     */
    private String lastMsgSeq = null;
    private int count = 0;
    private String discussId;
    /**
     * Kept across pages and start() calls; holds the record with the highest positive rownum seen
     * so far, or null if none has had a rownum above zero.
     */
    private DiscussChatRecord maxRowNumRecord = null;
    private boolean isOpenDiscussion;

    public MsgListRequest(String discussId, boolean isOpen) {
        this.discussId = discussId;
        this.isOpenDiscussion = isOpen;
    }

    /**
     * Resets count so that each start() gets its own budget of REQUEST_COUNT requests. Example:
     * requests 1 to 3 run, the 4th call stops the chain and clears isLoading, and the next start()
     * continues from the saved cursor.
     */
    public MsgListRequest start() {
        if (!loadEnd && !isLoading) {
            count = 0;
            isLoading = true;
            getDiscussMsgList(discussId, lastTimestamp, lastMsgSeq);
        }
        return this;
    }

    public boolean isLoadEnd() {
        return loadEnd;
    }

    public void onDestory() {
        isDestory = true;
    }

    /**
     * count is increased and the cursor saved before the limit check, so a refused fourth call
     * still records the cursor it would have used.
     */
    private void getDiscussMsgList(final String discussId, final long timestamp, final String msgSeq) {
        count++;
        lastTimestamp = timestamp;
        lastMsgSeq = msgSeq;
        if (count > REQUEST_COUNT) {
            isLoading = false;
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", discussId);
        map.put("count", MESSAGE_PAGE_SIZE);
        map.put("msgSeq", msgSeq);
        map.put("timestamp", timestamp);
        // Open discussions send type 0; any other discussion sends type 1 plus the current user's
        // person id.
        if (isOpenDiscussion) {
            map.put("type", 0);
        }else{
            map.put("type", 1);
            map.put("personId", EyuApplication.I.getJyUser().getPersonid());
        }

        // There is no observeOn here, so doOnNext is not moved to the main thread; the parsing,
        // database writes and EventBus posts happen on the thread that delivers the response.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussMsgList(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            List<DiscussMsgResponse> msgList = null;
                            List<DiscussChatRecord> chatRecords = null;
                            // Any other code leaves msgList null, which the end check below treats
                            // as the end of loading.
                            if ("000000".equals(rspJS.optString("code"))) {
                                msgList = GsonUtil.parseJsonList(rspJS.optString("data"),
                                        DiscussMsgResponse.class);
                                chatRecords = parseDiscussMsgList(discussId, msgList);
                            }

                            if (chatRecords != null && chatRecords.size() > 0) {
                                for (DiscussChatRecord record : chatRecords
                                ) {
                                    // Example over two pages with rownums 0, 3 and then 7: 0 is
                                    // skipped because the field is still null, 3 becomes the max,
                                    // and 7 replaces it.
                                    if (maxRowNumRecord == null) {
                                        if (record.getRownum() > 0) {
                                            maxRowNumRecord = record;
                                        }
                                    } else {
                                        if (record.getRownum() > maxRowNumRecord.getRownum()) {
                                            maxRowNumRecord = record;
                                        }
                                    }
                                }
                                // Posted only when the page produced at least one record; it
                                // carries the page's first record and the running highest-rownum
                                // record.
                                EventBus.getDefault().post(new EventMsg(chatRecords.get(0), maxRowNumRecord, "query_new_discuss_msg"));
                            }
                            // A full page of 15 continues the chain, while a page of 10 or fewer
                            // ends it. The count is of raw messages before parsing, so a page
                            // whose records were all filtered out can still continue.
                            if (isDestory || msgList == null || msgList.size() <= 10) {
                                loadEnd = true;
                                isLoading = false;
                                // 通知加载结束
                                EventBus.getDefault().post(new EventMsg(null, "load_discuss_msg_end"));
                                return;
                            }
                            // The next cursor comes from the last raw message, not from the last
                            // parsed record, because parsing can drop or skip messages.
                            DiscussMsgResponse last = msgList.get(msgList.size() - 1);
                            getDiscussMsgList(discussId, last.msgTimeStamp, last.msgSeq);
                        } catch (Exception e) {
                            Log.d("获取新讨论列表异常：" + e.getMessage());
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        isLoading = false;
                    }
                });
    }

    /**
     * Static and usable without an instance. It writes records, comments and praises to the
     * database as it goes, and returns only the non-deleted messages that pass the content filter,
     * in server order. A null list gives an empty result.
     */
    public static List<DiscussChatRecord> parseDiscussMsgList(final String discussId, List<DiscussMsgResponse> msgList) {
        String self_id = EyuApplication.I.getJyUser().getPersonid();
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        DiscussChatRecordDao recordDao = daoSession.getDiscussChatRecordDao();
        DiscussCommentBeanDao commentDao = daoSession.getDiscussCommentBeanDao();
        DiscussPraiseBeanDao praiseDao = daoSession.getDiscussPraiseBeanDao();
        List<DiscussChatRecord> chatRecords = new ArrayList<>();
        if (msgList != null) {
            for (int index = 0; index < msgList.size(); index++) {
                try {
                    DiscussMsgResponse response = msgList.get(index);
                    // Messages without a sequence or body are skipped completely: nothing is
                    // stored and nothing is returned for them.
                    if (TextUtils.isEmpty(response.msgSeq) || TextUtils.isEmpty(response.msgBody)) {
                        continue;
                    }
                    DiscussChatRecord discussChatRecord = new DiscussChatRecord();
                    discussChatRecord.setDiscussId(discussId);
                    discussChatRecord.setMsgType(5);
                    discussChatRecord.setState(13);
                    discussChatRecord.setMsgId(response.msgSeq);
                    // The server sends seconds and the record stores milliseconds: a value of 5
                    // becomes 5000.
                    discussChatRecord.setTime(response.msgTimeStamp * 1000L);
                    discussChatRecord.setPersonId(response.getPersonId());
                    discussChatRecord.setName(response.name);
                    discussChatRecord.setLikeCount(response.praiseNum);
                    discussChatRecord.setCommentNum(response.commentNum);
                    discussChatRecord.setRownum(response.rownum);
                    // In the deleted branch the newly built record is never saved or returned;
                    // only a copy already stored for the same discussion and sequence is updated.
                    if (response.isDelete()) {
                        discussChatRecord.setRownum(0);
                        discussChatRecord.setMsgType(6);
                        DiscussChatRecord temp_record = recordDao.queryBuilder().where(
                                DiscussChatRecordDao.Properties.DiscussId.eq(discussId),
                                DiscussChatRecordDao.Properties.MsgId.eq(response.msgSeq))
                                .unique();
                        // Skips the update when nothing is stored or the stored copy already has
                        // type 6, so fetching the same deletion twice does not repeat the work.
                        if (temp_record != null && temp_record.getMsgType() != 6) {
                            temp_record.setSysContent(
                                    DiscussChatRecord.getRecallTipMsg(
                                            response.dpersonId,
                                            response.dname,
                                            discussChatRecord.getPersonId(),
                                            discussChatRecord.getName()), true);

                            // Passes the stored record's own user type when the deleter is its
                            // author, and UserType.TEACHER otherwise.
                            DiscussDbOperate.newDelMain(temp_record, response.dpersonId, response.dname,
                                    temp_record.getPersonId().equals(response.dpersonId) ? temp_record.getUserType() : UserType.TEACHER.toString(),
                                    temp_record.getTime());

                            temp_record.setMsgType(6);
                            recordDao.insertOrReplace(temp_record);
                        }
                    } else {
                        // msgBody is a JSON array of elements handled in order, so a later text or
                        // custom element overwrites content set by an earlier one.
                        JSONArray mainMsgJS = new JSONArray(response.msgBody);
                        for (int i = 0; i < mainMsgJS.length(); i++) {
                            JSONObject mainMsgItemJS = mainMsgJS.optJSONObject(i);
                            String msgType = mainMsgItemJS.optString("MsgType");
                            JSONObject contentJS = mainMsgItemJS.optJSONObject("MsgContent");
                            switch (msgType) {
                                case "TIMTextElem":
                                    discussChatRecord.setContent(contentJS.optString("Text"));
                                    break;
                                case "TIMSoundElem":
                                    break;
                                case "TIMImageElem":
                                    // Only the first entry of ImageInfoArray is used, and it is
                                    // always labelled "jpg"; an empty array gives an empty
                                    // attachment list.
                                    JSONArray imageArray = contentJS.optJSONArray("ImageInfoArray");
                                    List<MsgAttachmentBean> attachList = new ArrayList<>();
                                    if (!EmptyUtils.isEmpty(imageArray)) {
                                        JSONObject object = imageArray.getJSONObject(0);
                                        MsgAttachmentBean bean = new MsgAttachmentBean();
                                        bean.setFileExt("jpg");
                                        bean.setFileLength(object.optLong("Size"));
                                        bean.setAttachUrl(object.optString("URL"));
                                        attachList.add(bean);
                                    }

                                    discussChatRecord.setAttachmentList(attachList);
                                    break;
                                case "TIMCustomElem":
                                    String customStr = contentJS.optString("Data");
                                    // A failure while parsing the custom payload is ignored, and
                                    // the record keeps whatever earlier elements set.
                                    try {
                                        JSONObject data = new JSONObject(customStr);
                                        int userAction = data.optInt("userAction");
                                        String actionParam = data.optString("actionParam");
                                        switch (userAction) {
                                            case 888666896:
                                                if (actionParam != null) {
                                                    JSONObject object = new JSONObject(actionParam);
                                                    discussChatRecord.setContent(object.optString("Title"));
                                                    discussChatRecord.setUserType(object.optString("UserType"));
                                                    // Name and person id come from the payload only when
                                                    // the server response left the name empty.
                                                    if (EmptyUtils.isEmpty(discussChatRecord.getName())) {
                                                        discussChatRecord.setName(object.optString("UserName"));
                                                        discussChatRecord.setPersonId(object.optString("UserId"));
                                                    }
                                                    List<MsgAttachmentBean> attachmentList = new ArrayList<>();
                                                    JSONArray Files = object.optJSONArray("Files");
                                                    if (Files != null) {
                                                        for (int ii = 0; ii < Files.length(); ii++) {
                                                            MsgAttachmentBean attachmentBean = MsgAttachmentBean.parseJson( Files.getJSONObject(ii));
                                                            attachmentBean.setMsgId(discussChatRecord.getMsgId());
                                                            attachmentBean.setDiscussId(discussId);
                                                            attachmentList.add(attachmentBean);
                                                        }
                                                    }
                                                    discussChatRecord.setAttachmentList(attachmentList);
                                                }
                                                break;
                                            case 888666895:
                                            // Only logged; unless another element set content, the
                                            // record stays type 5 with no content and is dropped
                                            // by the filter below.
                                            case 0:
                                                Log.d("userAction == " + userAction);
                                                break;
                                            case 888666892:
                                                GuidanceExtraBean guidanceExtraBean = CustomMessage.convertToGuidanceExtraBean(actionParam);
                                                if (guidanceExtraBean != null) {
                                                    List<MsgAttachmentBean> attachmentList = new ArrayList<>();
                                                    MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                                                    attachmentBean.setMsgId(discussChatRecord.getMsgId());
                                                    attachmentBean.setDiscussId(discussId);
                                                    attachmentBean.setAttachUrl(guidanceExtraBean.getFileUrl());
                                                    attachmentBean.setKey(guidanceExtraBean.getResourceId());
                                                    attachmentBean.setFileExt(guidanceExtraBean.getResourceExt());
                                                    attachmentBean.setFileLength(guidanceExtraBean.getResourceSize());
                                                    attachmentBean.setAttachName(guidanceExtraBean.getResourceName());
                                                    attachmentList.add(attachmentBean);
                                                    discussChatRecord.setAttachmentList(attachmentList);
                                                }
                                                break;
                                            case 9996:
                                                JSONObject object = new JSONObject(actionParam);
                                                int type = object.optInt("type");
                                                if(!object.isNull("UserType")){
                                                    discussChatRecord.setUserType(object.optString("UserType"));
                                                }
                                                // Payload type 1 maps to message type 7 and type 2
                                                // to type 8, and both keep the raw custom string as
                                                // content; any other value maps to type 1 with no
                                                // content.
                                                if (type == 1) {
                                                    discussChatRecord.setMsgType(7);
                                                    discussChatRecord.setContent(customStr);
                                                } else if (type == 2) {
                                                    discussChatRecord.setMsgType(8);
                                                    discussChatRecord.setContent(customStr);
                                                }else{
                                                    discussChatRecord.setMsgType(1);
                                                }
                                                break;
                                            case 9994:
                                                //删除
                                                discussChatRecord.setMsgType(6);
                                                discussChatRecord.setContent(customStr);
                                                break;
                                            default:
                                                discussChatRecord.setMsgType(1);
                                                break;
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                        // Drops a record that has no content and no attachments unless its type is
                        // 1. For example, a message with only a sound element is dropped, while a
                        // 9996 payload whose type is neither 1 nor 2 is kept.
                        if (TextUtils.isEmpty(discussChatRecord.getContent()) && EmptyUtils.isEmpty(discussChatRecord.getAttachmentList())
                                && discussChatRecord.getMsgType() != 1) {
                            continue;
                        }
                        // Runs before the comment and praise inserts below, so the stored lists
                        // for this message come from this response.
                        DiscussDbOperate.deleteAllPraiseAndComment(discussChatRecord);
                        if (response.comments != null && response.comments.size() > 0) {
                            for (DiscussCommentBean commentBean : response.comments) {
                                commentBean.setDiscussId(discussId);
                                commentBean.setState(13);
                                commentBean.setMsgId(response.msgSeq);
                                // Comment creation times are converted from seconds to
                                // milliseconds, as the message time was.
                                commentBean.setCreateTime(commentBean.getCreateTime()*1000L);
                            }
                            discussChatRecord.setCommentList(response.comments);
                            commentDao.insertOrReplaceInTx(response.comments);
                        }
                        if (response.praises != null && response.praises.size() > 0) {
                            for (DiscussPraiseBean praiseBean : response.praises) {
                                praiseBean.setDiscussId(discussId);
                                praiseBean.setToMsgId(response.msgSeq);
                                praiseBean.setCreateTime(praiseBean.getCreateTime()*1000L);
                                // Marks the record as praised when any praise's person id equals
                                // the current user's id.
                                if (!TextUtils.isEmpty(praiseBean.getPersonId())
                                        && praiseBean.getPersonId().equals(self_id)) {
                                    discussChatRecord.setHasPraise(true);
                                }
                            }
                            praiseDao.insertOrReplaceInTx(response.praises);
                            discussChatRecord.setLikeList(response.praises);
                        }
                        // Saved before the name lookup below, so the record is stored even if that
                        // lookup never answers.
                        recordDao.insertOrReplace(discussChatRecord);
                        if(EmptyUtils.isEmpty(discussChatRecord.getName())
                                && ChatUtils.isC2CIdentifierValidate(response.fromAccount)){
                            // The first six characters of fromAccount are sent as the platform
                            // code and the rest as the person id.
                            String personId = response.fromAccount.substring(6);
                            String loginPlatformCode = response.fromAccount.substring(0, 6);
                            // The callback updates the same record object that is added to the
                            // returned list and saves it again, so the name can appear on that
                            // object after this method has returned.
                            ChatUtils.getInstance().getJyUserInfo(personId, loginPlatformCode, new ChatUtils.HandleRespose() {
                                @Override
                                public void onHandleSuccess(JyUser jyUser) {
                                    if(jyUser != null){
                                        discussChatRecord.setName(jyUser.getName());
                                        recordDao.insertOrReplace(discussChatRecord);
                                    }
                                }
                            });
                        }

                        chatRecords.add(discussChatRecord);
                    }
                } catch (Exception e) {
                    Log.d("解析讨论列表异常：" + e.getMessage());
                }
            }
        }
        return chatRecords;
    }
}
