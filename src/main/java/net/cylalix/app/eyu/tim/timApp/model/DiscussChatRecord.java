/*
 * Models one discussion post as a data-binding observable and wraps the discussion service calls
 * that change it. The setters for state, rownum, likeCount, commentNum, readNumber, hasPraise and
 * the two transient lists raise property changes, so bound views refresh. The like and comment
 * helpers keep likeList with likeCount, and commentList with commentNum, moving together. The
 * static service methods build a shared parameter map from the signed-in user and run the request
 * on the io scheduler. They read the JSON reply, update the local database through
 * DiscussDbOperate or the DAO session, and answer the caller on the main thread.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.MsgListRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;
import net.cylalix.app.eyu.tim.timApp.vo.DiscussMsgResponse;
import net.cylalix.app.eyu.utils.HttpActions;
import okhttp3.ResponseBody;
import org.json.JSONObject;

public class DiscussChatRecord extends BaseObservable implements Serializable {
    public Long _id;
    public String discussId;
    public String msgId;
    public String personId;
    public String name;
    public String userType;
    public int msgType;
    public int customType;
    /**
     * Send state; isSendSuccess reports false only for 11 and 12, so any other value, including
     * the default 0, counts as sent.
     */
    public int state;
    public String content;
    public String sysContent;
    public long time;
    /**
     * Floor number of the post; getRownumStr shows no floor text for zero or below.
     */
    public int rownum;
    public boolean isDelete;
    public String path;
    public String thumbPath;
    public String thumbUrl;
    public String fileName;
    public String tipText;
    public int width;
    public int height;
    public int duration;
    /**
     * Kept in step with likeList by addPraise and removeFromLikes, and never lowered below zero
     * there.
     */
    public int likeCount;
    /**
     * Kept in step with commentList by addCommentRecord and deleteCommentRecord, and never lowered
     * below zero there.
     */
    public int commentNum;
    public int readNumber;
    public boolean hasPraise;
    /**
     * Cleared to null when a post is recalled through setSysContent(String, boolean).
     */
    public List<MsgAttachmentBean> attachmentList;
    /** Screen state only, not stored. */
    public transient List<DiscussCommentBean> commentList;
    /**
     * Transient like commentList, so a deserialized copy starts with null here and addPraise
     * builds a new list on first use.
     */
    public transient List<DiscussPraiseBean> likeList;

    public DiscussChatRecord() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSysContent() {
        return sysContent;
    }

    public void setSysContent(String sysContent) {
        this.sysContent = sysContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
        // Notifies rownumStr rather than rownum because views bind to the derived text from
        // getRownumStr.
        notifyPropertyChanged(BR.rownumStr);
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        notifyPropertyChanged(BR.likeCount);
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        notifyPropertyChanged(BR.commentNum);
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
        notifyPropertyChanged(BR.readNumber);
    }

    public boolean getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
        notifyPropertyChanged(BR.hasPraise);
    }

    public List<MsgAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<MsgAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setId(long id) {
        _id = id;
    }

    public boolean isSelf() {
        return isMe(personId);
    }

    /**
     * Compares against the signed-in user from EyuApplication; with no user or no person id it
     * answers false, so nothing counts as the user's own.
     */
    private static boolean isMe(String personId) {
        JyUser user = EyuApplication.I.getJyUser();
        return user != null && user.getPersonid() != null && user.getPersonid().equals(personId);
    }

    public boolean isSendSuccess() {
        return state != 11 && state != 12;
    }

    public String getRownumStr() {
        // For example, rownum 3 gives "3楼", while 0 gives an empty string.
        return rownum > 0 ? rownum + "楼" : "";
    }

    /** A later post was removed, so this one moves up a floor. */
    public void subtractRownum() {
        // The guard keeps the floor at zero or above, so 5 becomes 4 and 0 stays 0; setRownum then
        // refreshes the bound floor text.
        if (rownum > 0) {
            setRownum(rownum - 1);
        }
    }

    /** Sets the system line; a recall line also drops what the post carried. */
    public void setSysContent(String sysContent, boolean recall) {
        setSysContent(sysContent);
        if (recall) {
            // Dropping content and attachments means getFirstImgAttach returns null afterwards.
            content = null;
            attachmentList = null;
        }
    }

    /** "xx撤回了一条发言", or "xx撤回了yy的发言" when someone else's post was recalled. */
    public static String getRecallTipMsg(String personId, String name, String ownerId, String ownerName) {
        // The actor is named 你 when they are the signed-in user. Example: if the actor is the user
        // and ownerId is another person named B, the result is 你撤回了B的发言. A null ownerId, or the
        // actor's own post, gives 你撤回了一条发言.
        String who = isMe(personId) ? "你" : name;
        if (ownerId == null || ownerId.equals(personId)) {
            return who + "撤回了一条发言";
        }
        return who + "撤回了" + (isMe(ownerId) ? "你" : ownerName) + "的发言";
    }

    /** Url of the first image attachment, or null. */
    public String getFirstImgAttach() {
        if (attachmentList != null) {
            for (MsgAttachmentBean bean : attachmentList) {
                // Only the first image counts; attachments of other types before it are skipped.
                if (bean.isImageType()) {
                    return bean.getAttachUrl();
                }
            }
        }
        return null;
    }

    /** Line shown by the audio player for an attachment of this post. */
    public String getAttachTipStr() {
        return name + "的发言";
    }

    public List<DiscussCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DiscussCommentBean> commentList) {
        this.commentList = commentList;
        notifyPropertyChanged(BR.commentList);
    }

    public List<DiscussPraiseBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<DiscussPraiseBean> likeList) {
        this.likeList = likeList;
        notifyPropertyChanged(BR.likeList);
    }

    /** The praise this person gave, or null. */
    public DiscussPraiseBean getPraiseBean(String personId) {
        if (likeList != null && personId != null) {
            for (DiscussPraiseBean bean : likeList) {
                // Comparing from the argument side lets entries with a null person id pass without
                // matching.
                if (personId.equals(bean.getPersonId())) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void addPraise(DiscussPraiseBean praise) {
        if (likeList == null) {
            likeList = new ArrayList<>();
        }
        // Ignores a like whose praiseId is already listed, so a repeated like doesn't raise
        // likeCount twice. A listed entry with a null praiseId never matches, so likes without an
        // id are always added.
        for (DiscussPraiseBean bean : likeList) {
            if (bean.praiseId != null && bean.praiseId.equals(praise.praiseId)) {
                return;
            }
        }
        likeList.add(praise);
        setLikeCount(likeCount + 1);
        // hasPraise is set only when the like belongs to the signed-in user.
        if (isMe(praise.getPersonId())) {
            setHasPraise(true);
        }
        // Fired explicitly because the list was changed in place rather than replaced through
        // setLikeList.
        notifyPropertyChanged(BR.likeList);
    }

    public void removePraise(String praiseId) {
        if (likeList == null || praiseId == null) {
            return;
        }
        for (DiscussPraiseBean bean : likeList) {
            // Removes only the first match and returns at once, so the loop never continues over a
            // list it has just changed.
            if (praiseId.equals(bean.praiseId)) {
                removeFromLikes(bean);
                return;
            }
        }
    }

    public void removeSelfPraise(DiscussPraiseBean praise) {
        // Prefers removing the exact object and otherwise falls back to matching by praiseId.
        // hasPraise is cleared in every case, even when nothing matched.
        if (likeList != null && likeList.contains(praise)) {
            removeFromLikes(praise);
        } else if (praise != null) {
            removePraise(praise.praiseId);
        }
        setHasPraise(false);
    }

    private void removeFromLikes(DiscussPraiseBean bean) {
        likeList.remove(bean);
        // Clamped so likeCount stays at zero or above; a count of 0 stays 0.
        setLikeCount(Math.max(0, likeCount - 1));
        if (isMe(bean.getPersonId())) {
            setHasPraise(false);
        }
        notifyPropertyChanged(BR.likeList);
    }

    public void addCommentRecord(DiscussCommentBean comment) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        for (DiscussCommentBean bean : commentList) {
            // Comments already listed under the same commentId are ignored, so commentNum isn't
            // raised twice for one comment.
            if (bean.getCommentId() != null && bean.getCommentId().equals(comment.getCommentId())) {
                return;
            }
        }
        commentList.add(comment);
        setCommentNum(commentNum + 1);
        notifyPropertyChanged(BR.commentList);
    }

    public void removeCommentRecord(String commentId) {
        if (commentList == null || commentId == null) {
            return;
        }
        for (DiscussCommentBean bean : commentList) {
            if (commentId.equals(bean.getCommentId())) {
                deleteCommentRecord(bean);
                return;
            }
        }
    }

    public void deleteCommentRecord(DiscussCommentBean comment) {
        // The count changes only when the object was really in the list, so removing the same
        // comment twice lowers commentNum once.
        if (commentList != null && commentList.remove(comment)) {
            setCommentNum(Math.max(0, commentNum - 1));
            notifyPropertyChanged(BR.commentList);
        }
    }

    // ---- discussion service calls (comment, like, recall, detail); callbacks on the main thread ----

    private static HashMap<String, Object> serviceParams(String discussId, String msgId) {
        // Expects getJyUser to return a user, since its fields go into every request; the
        // discussion id travels as groupId.
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", discussId);
        params.put("msgId", msgId);
        params.put("personId", user.getPersonid());
        params.put("name", user.getName());
        params.put("userType", user.getUsertype());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        return params;
    }

    /** Gives the reply when its code is OK, else null, after showing nothing. */
    private static void callService(Flowable<ResponseBody> call, ChatUtils.CallBack<JSONObject> callBack) {
        // Network work runs on the io scheduler and the callback runs on the main thread.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        JSONObject js;
                        try {
                            // A body that can't be read or isn't JSON becomes null, the same value
                            // onError hands over, so callers see every failure as a null reply.
                            js = new JSONObject(result.string());
                        } catch (Exception e) {
                            js = null;
                        }
                        callBack.doNext(js);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        callBack.doNext(null);
                    }
                });
    }

    private static boolean isOk(JSONObject js) {
        // Only the code string 000000 counts as success; a null reply is a failure.
        return js != null && "000000".equals(js.optString("code"));
    }

    private static String failDesc(JSONObject js, String def) {
        // optString gives an empty string for a missing desc, which also falls back to def; for
        // example, a reply with no desc and def 评论失败 yields 评论失败.
        String desc = js == null ? null : js.optString("desc");
        return desc == null || desc.isEmpty() ? def : desc;
    }

    private static ITimService service() {
        return HttpApi.Instanse().getTimService(HttpActions.IM_RELATION);
    }

    /**
     * Sends a comment (text, or voice: comment is the voice url) on a post, or a reply to
     * toPersonId. Gives the comment, kept with its post, or the failure text (state 12).
     */
    public static void commentMsg(DiscussCommentBean comment, ChatUtils.CallBack<Object> listener) {
        HashMap<String, Object> params = serviceParams(comment.getDiscussId(), comment.getMsgId());
        params.put("comment", comment.getComment());
        params.put("commentType", comment.getCommentType());
        params.put("voiceTime", comment.getVoiceTime());
        params.put("toPersonId", comment.getToPersonId());
        params.put("toName", comment.getToName());
        // State 11 is set before sending, so isSendSuccess is false and the bound row shows the
        // comment as pending until the reply arrives.
        comment.setState(11);
        callService(service().commentMsg(params), js -> {
            Object result;
            if (isOk(js)) {
                JSONObject data = js.optJSONObject("data");
                // With no data object, the comment keeps a null id and the current local time is
                // used as its creation time.
                comment.setCommentId(data == null ? null : data.optString("commentId"));
                comment.setCreateTime(data == null ? System.currentTimeMillis() : data.optLong("createTime", System.currentTimeMillis()));
                comment.setTime(comment.getCreateTime());
                comment.setState(13);
                // Stored by insertOrReplace, then added to the post read back from the database,
                // so that post's list and commentNum grow by one. A post that isn't found locally
                // is left alone.
                DbManager.getDaoSession(EyuApplication.I).getDiscussCommentBeanDao().insertOrReplace(comment);
                DiscussChatRecord record = DiscussDbOperate.getChatRecord(comment.getDiscussId(), comment.getMsgId());
                if (record != null) {
                    record.addCommentRecord(comment);
                    DiscussDbOperate.update(record);
                }
                result = comment;
            } else {
                // State 12 marks the failed send; the listener gets the reply's desc, or 评论失败.
                comment.setState(12);
                result = failDesc(js, "评论失败");
            }
            // This listener may be null.
            if (listener != null) listener.doNext(result);
        });
    }

    /**
     * Likes a post; gives the like (with its id) or the failure text.
     */
    public static void praise(DiscussPraiseBean praise, ChatUtils.CallBack<Object> listener) {
        // The post's id comes from getToMsgId and travels as msgId.
        callService(service().praiseMsg(serviceParams(praise.getDiscussId(), praise.getToMsgId())), js -> {
            if (isOk(js)) {
                JSONObject data = js.optJSONObject("data");
                praise.setPraiseId(data == null ? null : data.optString("praiseId"));
                praise.setCreateTime(data == null ? System.currentTimeMillis() : data.optLong("createTime", System.currentTimeMillis()));
                // Saved locally only after the server accepts it; the post's likeList and
                // likeCount are not touched here.
                DiscussDbOperate.add(praise);
                listener.doNext(praise);
            } else {
                listener.doNext(failDesc(js, "点赞失败"));
            }
        });
    }

    /**
     * Takes back the user's like; gives whether it was taken back.
     */
    public static void deletePraise(DiscussPraiseBean praise, ChatUtils.CallBack<Boolean> listener) {
        // A null like answers false at once, without a request.
        if (praise == null) {
            listener.doNext(false);
            return;
        }
        HashMap<String, Object> params = serviceParams(praise.getDiscussId(), praise.getToMsgId());
        params.put("praiseId", praise.getPraiseId());
        callService(service().deletePraise(params), js -> {
            boolean ok = isOk(js);
            // The local row is deleted only when the like has a database id.
            if (ok && praise.getId() != null) DiscussDbOperate.delete(praise);
            listener.doNext(ok);
        });
    }

    /**
     * Deletes a comment (one's own, or any as the discussion's publisher); gives whether it was.
     */
    public static void deleteComment(DiscussCommentBean comment, ChatUtils.CallBack<Boolean> listener) {
        HashMap<String, Object> params = serviceParams(comment.getDiscussId(), comment.getMsgId());
        params.put("commentId", comment.getCommentId());
        callService(service().deleteComment(params), js -> {
            boolean ok = isOk(js);
            // As with likes, the local row is deleted only when it has a database id; the post's
            // commentList and commentNum are not changed here.
            if (ok && comment.get_id() != null) DiscussDbOperate.delete(comment);
            listener.doNext(ok);
        });
    }

    /**
     * Recalls a post: it becomes a recall line and loses its comments and likes.
     */
    public static void deleteMsg(DiscussChatRecord record, ChatUtils.CallBack<Boolean> listener) {
        callService(service().deleteMsg(serviceParams(record.getDiscussId(), record.getMsgId())), js -> {
            boolean ok = isOk(js);
            if (ok) {
                JyUser user = EyuApplication.I.getJyUser();
                // The recall line names the signed-in user as actor and the post's author as
                // owner; the recall flag also clears content and attachments.
                record.setSysContent(getRecallTipMsg(user.getPersonid(), user.getName(), record.getPersonId(), record.getName()), true);
                // msgType becomes 6 together with the recall line.
                record.setMsgType(6);
                // The lists are set to null through the setters so bound views refresh, and their
                // stored rows are removed before the post itself is written back.
                record.setCommentList(null);
                record.setLikeList(null);
                DiscussDbOperate.deleteAllPraiseAndComment(record);
                DiscussDbOperate.update(record);
            }
            listener.doNext(ok);
        });
    }

    /**
     * Loads a post with its comments and likes from the server into the local database; gives
     * whether it was loaded.
     */
    public static void getMsgDetail(String discussId, String msgId, ChatUtils.CallBack<Boolean> listener) {
        HashMap<String, Object> params = serviceParams(discussId, msgId);
        // msgSeq carries the same value as msgId.
        params.put("msgSeq", msgId);
        // Unlike callService there is no observeOn, so parsing and storing happen on the io thread
        // and only the listener is posted to the main thread.
        service().getMainMsgDetail(params).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        boolean ok = false;
                        try {
                            JSONObject js = new JSONObject(result.string());
                            if (isOk(js) && js.optJSONObject("data") != null) {
                                List<DiscussMsgResponse> list = new ArrayList<>();
                                list.add(GsonUtil.parseJson(js.optJSONObject("data").toString(), DiscussMsgResponse.class));
                                // The single post is wrapped in a list for parseDiscussMsgList,
                                // and it counts as loaded when that call returns a non-empty list.
                                ok = !MsgListRequest.parseDiscussMsgList(discussId, list).isEmpty();
                            }
                        } catch (Exception ignored) {
                            // answered as not loaded
                        }
                        // Copied into a final local so the lambda posted to the main thread can
                        // read it.
                        final boolean loaded = ok;
                        AndroidSchedulers.mainThread().scheduleDirect(() -> listener.doNext(loaded));
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        AndroidSchedulers.mainThread().scheduleDirect(() -> listener.doNext(false));
                    }
                });
    }
}

