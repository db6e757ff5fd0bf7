/*
 * Presenter for a picture-marking screen that turns view actions on a student image answer into
 * network requests: praising and unpraising, scoring, commenting, deleting a comment, sending a
 * picture back with a status, and uploading a recorded voice note. Most actions build one
 * listener, then pick a guidance or homework request manager by answerBean.getType(), where 1 and
 * 2 are the handled values. Listeners report start, success and failure to the attached
 * PictureMarkView, treat a result of "000000" as success, and some of them update the answer
 * bean's score or eid. Successful praise and send-back also post a reminder to the student when
 * the current user is a teacher.
 */
package net.cylalix.app.eyu.ui.work.graffiti.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.mvpview.PictureMarkView;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkReviseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user object read at construction and uses its person id, name and user type in most
 * requests; the stored context is passed on only by the send-back reminder.
 */
public class PictureMarkPresenter extends MvpBasePresenter<PictureMarkView> {

    /**
     * Public and not final, read once in the constructor; most actions dereference it with no null
     * check, so it must be set before they run.
     */
    public JyUser mJyUser;
    private Context context;

    public PictureMarkPresenter(Context context) {
        this.context = context;
        // Reads the object stored under the key "eyu.user" and casts it, so that entry must hold a
        // JyUser or the cast throws.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * 点赞
     */
    public void sendPraise(final StudentImageAnswerInfo answerBean) {
        // One listener serves both the guidance and the homework branch below, so both report
        // through the same view callbacks.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                // Every callback checks attachment first, so nothing reaches a view that has gone
                // away; a response arriving after detach is dropped.
                if (isViewAttached()) {
                    getView().onSendPraiseStart(answerBean);
                }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    getView().onSendPraiseFailed(answerBean, error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (isViewAttached()) {
                    if (result != null) {
                        // Only "000000" counts as success; on success the view is told first, then
                        // the reminder is sent and the message list is refreshed with the current
                        // time.
                        if (result.getResult().equals("000000")) {
                            getView().onSendPraiseSuccess(answerBean);
                            // The fixed category name contains the praise text, so
                            // sendPraiseMessage picks category 92 for guidance and 91 for any
                            // other type.
                            sendPraiseMessage(answerBean, "点赞提醒");
                            //更新消息接口
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);

                        } else {
                            // A non-success result and a null result give the view the same fixed
                            // failure text, unlike OnError, which forwards the request's own
                            // message.
                            getView().onSendPraiseFailed(answerBean, "点赞失败");
                        }
                    } else {
                        getView().onSendPraiseFailed(answerBean, "点赞失败");
                    }
                }
            }
        };

        // Type 1 goes to the guidance manager and type 2 to the homework manager; any other type
        // sends no request, fires no callbacks and records no event.
        if (answerBean.getType() == 1) { // 指导
            WorkGuidanceDetailAddPraiseManager mPraiseManager = new WorkGuidanceDetailAddPraiseManager();
            mPraiseManager.setOnWebLoadListener(onWebLoadListener);
            // The guidance request needs the answer's first aid plus the teacher's person id and
            // display name.
            mPraiseManager.send(answerBean.getFirstAid(), mJyUser.getPersonid(), mJyUser.getName());
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_praise_guidance");
            // Records an "action_job" event whose type names the guidance praise, right after the
            // request is started, not after it succeeds.
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);

        } else if (answerBean.getType() == 2) {//作业
            NewHomeWorkDetailPraiseManager mPraiseManager = new NewHomeWorkDetailPraiseManager();
            mPraiseManager.setOnWebLoadListener(onWebLoadListener);
            String studentImageId = answerBean.getFirstAid();
            String score = answerBean.getHwId();
            // The fourth argument is the bean's hwId, held in a local named score; the homework
            // praise is keyed by first aid and hwId.
            mPraiseManager.praise(mJyUser.getPersonid(), mJyUser.getName(), studentImageId, score);
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_praise_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);

        }

    }

    /**
     * Builds and sends a reminder only when the current user's type equals UserType.TEACHER; for
     * any other user it does nothing. The category id depends on two things: whether catagoryname
     * contains the praise text and whether the answer's type is 1. For example, a name containing
     * it with type 1 gives 92, with type 2 gives 91; a name without it gives 5 for type 1 and 1
     * for any other type.
     */
    public void sendPraiseMessage(StudentImageAnswerInfo answerBean, String catagoryname) {
        if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            JSONObject msgJsonObject = new JSONObject();
            try {
                // The test is a substring match, so any name containing the praise text, not just
                // the one sendPraise passes, takes the praise ids.
                if (catagoryname.contains("点赞")) {
                    if (answerBean.getType() == 1) {//指导
                        msgJsonObject.put("catagoryid", 92);
                    } else {
                        msgJsonObject.put("catagoryid", 91);
                    }
                } else {
                    if (answerBean.getType() == 1) {//指导
                        msgJsonObject.put("catagoryid", 5);
                    } else {
                        msgJsonObject.put("catagoryid", 1);
                    }
                }
                // The remaining fields come from the answer bean and the stored person id, so the
                // reminder names the work, course id and sender.
                msgJsonObject.put("subtype", answerBean.getHwType());
                msgJsonObject.put("msgdesc", answerBean.getWorkTitle());
                msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl", "headiconurl");
                msgJsonObject.put("workid", answerBean.getHwId());
                msgJsonObject.put("catagoryname", catagoryname);
                msgJsonObject.put("workiconurl", "aaa");
                msgJsonObject.put("cid", answerBean.getCid());
                msgJsonObject.put("coursename", " ");
                msgJsonObject.put("jobcontforshort", "");//摘要

            } catch (JSONException e) {
                e.printStackTrace();
            }
            HomeWorkSendRemindManager mHomeWorkSendRemindManager = new HomeWorkSendRemindManager();
            // Sent to the student id from the bean, with null as the third argument, whereas the
            // send-back reminder passes the presenter's context.
            mHomeWorkSendRemindManager.sendRemind(answerBean.getSid(), msgJsonObject.toString(), null);
        }

    }

    /**
     * Same teacher-only reminder as sendPraiseMessage but with a fixed category id of 95 and a
     * fixed category name, so it does not branch on the answer type.
     */
    public void sendReviseMessage(StudentImageAnswerInfo answerBean) {
        if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            JSONObject msgJsonObject = new JSONObject();
            try {
                msgJsonObject.put("catagoryid", 95);
                msgJsonObject.put("subtype", answerBean.getHwType());
                msgJsonObject.put("msgdesc", answerBean.getWorkTitle());
                msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl", "headiconurl");
                msgJsonObject.put("workid", answerBean.getHwId());
                msgJsonObject.put("catagoryname", "老师打回了你的练习");
                msgJsonObject.put("workiconurl", "aaa");
                msgJsonObject.put("cid", answerBean.getCid());
                msgJsonObject.put("coursename", " ");
                msgJsonObject.put("jobcontforshort", "");//摘要


            } catch (JSONException e) {
                e.printStackTrace();
            }
            HomeWorkSendRemindManager mHomeWorkSendRemindManager = new HomeWorkSendRemindManager();
            // Unlike sendPraiseMessage, this passes the stored context as the third argument.
            mHomeWorkSendRemindManager.sendRemind(answerBean.getSid(), msgJsonObject.toString(), context);
        }

    }

    /**
     * 打回功能
     */
    public void sendPicRevise(final StudentImageAnswerInfo answerBean, final String status) {
        // Listener for the send-back request; it reads a raw string body, not a WorkResponse, and
        // OnStart is empty, so the view gets no start callback.
        AbstractWebLoadManager.OnWebLoadListener<String> onRevise = new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    // Failures pass the requested status back so the view can tell which state
                    // change failed.
                    getView().onSendPicReviseFailed(answerBean, error, status);

                }
            }

            @Override
            public void OnEnd(String result) {
                // Parsing happens inside this try; a body that isn't JSON or has no "result" key
                // is caught below, and then the view receives neither success nor failure.
                try {
                    if (isViewAttached()) {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject mJsonObject = new JSONObject(result);
                            // Compares with the literal first, so a null "result" value is treated
                            // as failure rather than throwing.
                            if ("000000".equals(mJsonObject.getString("result"))) {
                                getView().onSendPicReviseSuccess(answerBean, status);
                                // The reminder goes out only after the view has been told of
                                // success, and only for teacher users.
                                sendReviseMessage(answerBean);
                            } else {
                                // On a non-success code the whole raw body is passed as the error
                                // text.
                                getView().onSendPicReviseFailed(answerBean, result, status);
                            }
                        } else {
                            // Reached for a null or empty body, which is forwarded unchanged as
                            // the error text.
                            getView().onSendPicReviseFailed(answerBean, result, status);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        NewHomeWorkReviseManager mNewHomeWorkReviseManager = new NewHomeWorkReviseManager();
        mNewHomeWorkReviseManager.setOnWebLoadListener(onRevise);
        // The manager takes the whole bean plus the status and chooses its own request fields;
        // there is no type branch here.
        mNewHomeWorkReviseManager.revisePic(answerBean, status);
    }


    /**
     * 取消点赞
     */
    public void sendDelPraise(final StudentImageAnswerInfo answerBean) {
        // Listener for removing a praise; its flow mirrors sendPraise, but success sends no
        // reminder to the student.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if (isViewAttached()) {
                    getView().onDeletePraiseStart(answerBean);
                }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    getView().onDeletePraiseFailed(answerBean, error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (isViewAttached()) {
                    if (result != null) {
                        // On success the message list is refreshed before the view is notified,
                        // the reverse of the order in sendPraise.
                        if (result.getResult().equals("000000")) {
                            //更新消息接口
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);

                            getView().onDeletePraiseSuccess(answerBean);
                        } else {
                            getView().onDeletePraiseFailed(answerBean, "取消点赞失败");
                        }
                    } else {
                        getView().onDeletePraiseFailed(answerBean, "取消点赞失败");
                    }
                }
            }
        };

        // Guidance unpraise uses the same add-praise manager as sendPraise, through its
        // sendDelPraise, with first aid and person id but no name.
        if (answerBean.getType() == 1) {
            WorkGuidanceDetailAddPraiseManager mPraiseManager = new WorkGuidanceDetailAddPraiseManager();
            mPraiseManager.setOnWebLoadListener(onWebLoadListener);
            mPraiseManager.sendDelPraise(answerBean.getFirstAid(), mJyUser.getPersonid());
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_praise_delete_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);
        } else if (answerBean.getType() == 2) {

            NewHomeWorkDetailPraiseManager mPraiseManager = new NewHomeWorkDetailPraiseManager();
            mPraiseManager.setOnWebLoadListener(onWebLoadListener);
            String studentImageId = answerBean.getFirstAid();
            String score = answerBean.getHwId();
            // Homework unpraise passes person id, first aid and hwId, the same keys as the
            // homework praise minus the user's name.
            mPraiseManager.delPraise(mJyUser.getPersonid(), studentImageId, score);
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_praise_delete_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);
        }
    }

    /**
     * 提交分数
     */
    public void sendScore(final StudentImageAnswerInfo answerBean, final String score) {
        // Listener for a score-only submission; the score is written onto the bean when the
        // request starts, so the view can show it at once, and cleared on any failure.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if (isViewAttached()) {
                    // Set before onSendScoreStart so the view reads the new value; for example
                    // sending "90" makes getScore() return "90" while the request runs.
                    answerBean.setScore(score);
                    getView().onSendScoreStart();
                }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    // A failure resets the score to null, not to its earlier value; a bean that
                    // held "80" before sending "90" ends with no score.
                    answerBean.setScore(null);
                    getView().onSendScoreFailed(error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            getView().onSendScoreSuccess();
                            //更新消息接口
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                        } else {
                            // A server rejection clears the score, reports a fixed failure text,
                            // then logs an HTTP error action.
                            answerBean.setScore(null);
                            //和服务器同步失败
                            getView().onSendScoreFailed("批阅失败，请稍后再试");
                            String url = HttpActions.NEW_HOMEWORK_HW_SCORE;
                            // Parameters are joined as key=value pairs, e.g. first aid "A1" and
                            // score "90" give "aid=A1,score=90".
                            String params = "aid=" + answerBean.getFirstAid() + ","
                                    + "score=" + score;
                            // The event name carries the raw code, e.g. result "123456" gives
                            // "hw-error-123456".
                            String eventName = "hw-error-" + result.getResult();
                            try {
                                // The result code must parse as an int; a non-numeric code throws,
                                // is caught and printed, and no error action is logged.
                                BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url,
                                        params, eventName, result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A null result clears the score and reports the same text as a rejection,
                        // but logs no error action.
                        answerBean.setScore(null);
                        getView().onSendScoreFailed("批阅失败，请稍后再试");
                    }
                }
            }
        };

        // Guidance scoring goes through batchCommentScore with person id, name, first aid and
        // score; homework scoring sends only first aid and score.
        if (answerBean.getType() == 1) { // 指导

            WorkGuidanceManager mScoreManager = new WorkGuidanceManager();

            mScoreManager.setOnWebLoadListener(onWebLoadListener);

            mScoreManager.batchCommentScore(mJyUser.getPersonid(),
                    mJyUser.getName(), answerBean.getFirstAid(), score);

        } else if (answerBean.getType() == 2) { //作业

            WorkScoreManager mScoreManager = new WorkScoreManager();
            mScoreManager.setOnWebLoadListener(onWebLoadListener);
            mScoreManager.homeworkScore(answerBean.getFirstAid(), score);

        }
    }

    /**
     * 发表评论
     */
    public void sendComment(final StudentImageAnswerInfo answerBean, final String score) {
        // Listener for posting a comment that may also carry a score; an empty or null score makes
        // it comment-only, so no score callbacks fire and the bean's score is left alone.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if (isViewAttached()) {
                    getView().onAddCommmentStart();

                    // With a score, the bean's score is set early, as in sendScore, so the view
                    // shows it while the comment is sent.
                    if (!TextUtils.isEmpty(score)) {
                        answerBean.setScore(score);
                        getView().onSendScoreStart();
                    }
                }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {

                    // A request error always fails the comment, and also the score when one was
                    // given.
                    getView().onAddCommmentFailed(error);
                    // The score part fails only when a score was sent, and is then reset to null.
                    if (!TextUtils.isEmpty(score)) {
                        answerBean.setScore(null);
                        getView().onSendScoreFailed(error);
                    }
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                // All bean updates sit inside this guard, so a reply that arrives after the view
                // detaches doesn't store the eid.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            // The first successful comment stores the returned data as the bean's
                            // eid; later comments on the same bean send that eid, and
                            // sendDeleteComment uses it.
                            if (TextUtils.isEmpty(answerBean.getEid())) {
                                answerBean.setEid(result.getData());
                            }

                            // The comment success is reported before the score success, so the
                            // view sees both in that order.
                            getView().onAddCommmentSuccess();

                            if (!TextUtils.isEmpty(score)) {
                                getView().onSendScoreSuccess();
                            }

                            //更新消息接口
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                        } else {

                            //提示提交错误信息
                            getView().onAddCommmentFailed(result.getDesc());

                            String url = HttpActions.POST_HOMEWORK_COMMENT;
                            // Builds one comma-joined key=value string of every field the request
                            // used, e.g. "mUserId=P1,mUserType=...,aid=A1,...,studentId=S1", for
                            // the HTTP error action below.
                            String params = "mUserId=" + mJyUser.getPersonid() + ","
                                    + "mUserType=" + mJyUser.getUsertype() + ","
                                    + "mUserName=" + mJyUser.getName() + ","
                                    + "aid=" + answerBean.getFirstAid() + ","
                                    + "evaluationId=" + answerBean.getEid() + ","
                                    + "evaluationContent=" + answerBean.getEvaluationContent() + ","
                                    + "hwId=" + answerBean.getHwId() + ","
                                    + "hwType=" + answerBean.getHwType() + ","
                                    + "studentId=" + answerBean.getSid();
                            // As in sendScore, the raw code forms the event name and must parse as
                            // an int for the action to be logged.
                            String eventName = "hw-error-" + result.getResult();
                            try {
                                BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url,
                                        params, eventName, result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //提示服务器挂了
                        getView().onAddCommmentFailed("评论同步失败");
                    }
                }
            }
        };

        // Type 1 sends a guidance comment and type 2 a homework comment; each builds its own voice
        // array before sending.
        if (answerBean.getType() == 1) { // 指导

            WorkGuidanceDetailAddCommentManager mCommentManager = new WorkGuidanceDetailAddCommentManager();
            mCommentManager.setOnWebLoadListener(onWebLoadListener);

            JSONArray voiceArray = new JSONArray();

            // A null voice list sends an empty array, so a text-only comment still goes through.
            if (null != answerBean.getVoiceList()) {
                for (PostilRecorderFileInfo info : answerBean.getVoiceList()) {

                    // Each voice contributes its guidance JSON, and entries returning null are
                    // skipped; three voices with one null give a two-element array.
                    JSONObject voiceObject = info.getGuidanceJson();
                    if (voiceObject != null) {
                        voiceArray.put(voiceObject);
                    }
                }
            }

            // Sends first aid, eid (empty on a first comment), comment text, person id, name,
            // voices and score; the listener then stores any new eid.
            mCommentManager.send(answerBean.getFirstAid(), answerBean.getEid(), answerBean.getEvaluationContent(),
                    mJyUser.getPersonid(), mJyUser.getName(), voiceArray, score);

            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_comment_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);
        } else if (answerBean.getType() == 2) { //作业


            NewHomeWorkDetailCommentManager mCommentManager = new NewHomeWorkDetailCommentManager();
            mCommentManager.setOnWebLoadListener(onWebLoadListener);
            JSONArray voiceArray = new JSONArray();

            if (null != answerBean.getVoiceList()) {
                for (PostilRecorderFileInfo info: answerBean.getVoiceList()){

                    // Same filtering as the guidance branch, but each voice supplies its
                    // homework-format JSON.
                    JSONObject voiceObject = info.getHomeworkJson();
                    if (voiceObject != null) {
                        voiceArray.put(voiceObject);
                    }
                }
            }

            // The homework request also carries hwId, hwType, the user type and the student id,
            // which the guidance request does not.
            mCommentManager.homeWorkDetailComment(mJyUser.getPersonid(), mJyUser.getName(), answerBean.getFirstAid(),
                    answerBean.getEid(), answerBean.getEvaluationContent(), answerBean.getHwId(), answerBean.getHwType(), mJyUser.getUsertype(),
                    answerBean.getSid(), voiceArray, score);

            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_comment_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);
        }
    }

    /**
     * 删除评论
     */
    public void sendDeleteComment(final StudentImageAnswerInfo answerBean) {
        // Listener for deleting the comment whose id is the bean's eid.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if (isViewAttached()) {
                    getView().onDeleteCommmentStart();
                }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    // The request's own error text is ignored and a fixed sync-failure message is
                    // shown.
                    getView().onDeleteCommmentFailed("评论同步失败");
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            // Clearing the eid on success means the next sendComment starts
                            // without an evaluation id.
                            answerBean.setEid(null);
                            getView().onDeleteCommmentSuccess();
                            //更新消息接口
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                        } else {

                            //提示提交错误信息
                            getView().onDeleteCommmentFailed(result.getDesc());
                        }
                    } else {
                        //提示服务器挂了
                        getView().onDeleteCommmentFailed("评论同步失败");
                    }
                }
            }
        };

        if (answerBean.getType() == 1) { // 指导

            WorkGuidanceDetailDeleteCommentManager mDeleteManager = new WorkGuidanceDetailDeleteCommentManager();
            mDeleteManager.setOnWebLoadListener(onWebLoadListener);
            // Both delete managers take only the eid; the type only selects which manager is used
            // and which event is recorded.
            mDeleteManager.send(answerBean.getEid());

            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_comment_delete_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);

        } else if (answerBean.getType() == 2) {
            NewHomeWorkDetailDeleteCommentManager mDeleteManager = new NewHomeWorkDetailDeleteCommentManager();
            mDeleteManager.setOnWebLoadListener(onWebLoadListener);
            mDeleteManager.send(answerBean.getEid());

            HashMap<String, String> event = new HashMap<String, String>();
            event.put("type", "work_comment_delete_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),
                    "action_job", event);
        }
    }

    /**
     * 上传批注语音
     */
    public void upLoadRecorderAudio(final PostilRecorderFileInfo fileInfo) {
        // Uploads the voice file at fileInfo.filePath under the user's person id, using the
        // library's RequestCallBack instead of a web-load listener, so there is no start callback.
        UploadFileManager mUploadManager = new UploadFileManager();
        mUploadManager.uploadBaiduCloud(new File(fileInfo.filePath), mJyUser.getPersonid(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isViewAttached()) {
                    try {
                        // The response body must be JSON; initDataFromUploadJson fills fileInfo in
                        // place, and the view then gets that same object.
                        JSONObject jsonInfo = new JSONObject(responseInfo.result);
                        fileInfo.initDataFromUploadJson(jsonInfo);
                        getView().onUpLoadAudioSuccess(fileInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that isn't valid JSON is reported as an upload failure with a
                        // fixed text, not as success.
                        getView().onUpLoadAudioFailed(fileInfo, "上传失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isViewAttached()) {
                    // Passes the library's failure message through unchanged.
                    getView().onUpLoadAudioFailed(fileInfo, msg);
                }
            }
        });
    }
}
