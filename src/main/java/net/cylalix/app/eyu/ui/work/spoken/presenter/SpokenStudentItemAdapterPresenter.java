/*
 * Handles a teacher's actions on one student's spoken-homework answer: sending or editing a
 * comment with voice clips, deleting it, loading result details, praising, unpraising and pushing
 * a praise reminder. Each action builds a request manager and registers a listener that maps its
 * start, error and end callbacks onto SpokenStudentItemAdapterView, then starts the request. Only
 * the result code "000000" counts as success. On success the shared WorkDetailStudentBean is
 * changed in place and, for comment and praise actions, the teacher's message page is refreshed.
 * Praise changes are applied to the answer before the request and reversed on every failure path.
 */
package net.cylalix.app.eyu.ui.work.spoken.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenStudentItemAdapterView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生item作业回答部分(口语覆盖)
 */
public class SpokenStudentItemAdapterPresenter {
    /**
     * Receives every start, success and failure callback, always with the same bean that started
     * the action.
     */
    SpokenStudentItemAdapterView listener;
    /**
     * Signed-in user read once at construction. addPraise, delPraise and sendPraise use it, while
     * sendComment and sendDelPraise read the user again at call time.
     */
    JyUser mJyUser;
    private Context context;

    public SpokenStudentItemAdapterPresenter(SpokenStudentItemAdapterView listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * Posts a new comment or edits the existing one. The evaluation id sent is null when the
     * answer has no comment yet, and otherwise it is the current comment's eid. On success the
     * local comment info is created or overwritten, so the item can redraw without a reload.
     */
    public void sendComment(final WorkDetailStudentBean workDetailStudentBean,
                            final String evaluationContent,
                            final ArrayList<PostilRecorderFileInfo> voiceList) {
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        final StudentSpokenAnswerInfo spokenAnswerInfo = workDetailStudentBean.getStudentSpokenAnswerInfo();
        NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
                listener.onSendCommentStart(workDetailStudentBean);
            }

            @Override
            public void OnError(String error) {
                listener.onSendCommentFailed(workDetailStudentBean, error);
            }

            @Override
            public void OnEnd(WorkResponse result) {
                // The answer info is read again when the response arrives, so the update lands on
                // whatever info object the bean holds at that time.
                StudentSpokenAnswerInfo spokenAnswerInfo = workDetailStudentBean.getStudentSpokenAnswerInfo();
                if (result != null) {
                    if (result.getResult().equals("000000")) {
                        //有效作业回复批注成功后更新消息页面
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                        WorkDetailStudentCommentBean curCommentBean = spokenAnswerInfo.getCommentInfo();
                        // First comment on this answer: the new bean's eid is the id the server
                        // returns in the response data, and its owner is the current user.
                        if (curCommentBean == null) {
                            JyUser jyUser1 = (JyUser) EyuApplication.I.readObject("eyu.user");
                            WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
                            bean.setAid(spokenAnswerInfo.getId());
                            bean.setEid(result.getData()); //评价id
                            bean.setOwnerId(jyUser1.getPersonid());
                            bean.setOwnerName(jyUser1.getName());
                            bean.setEvaluationContent(evaluationContent);
                            if (voiceList != null) {
                                bean.setFileResource(voiceList);
                            }
                            spokenAnswerInfo.setCommentInfo(bean);
                        } else {
                            curCommentBean.setFileResource(voiceList);
                            curCommentBean.setEvaluationContent(evaluationContent);
                        }
                        listener.onSendCommentSuccess(workDetailStudentBean);
                    } else {
                        // A rejected result is reported to the view and also recorded through
                        // addHttpErrAction. The request fields are joined as comma-separated
                        // key=value pairs, for example "mUserId=..,mUserType=..,...,studentId=..".
                        listener.onSendCommentFailed(workDetailStudentBean, result.getDesc());
                        String action = HttpActions.POST_HOMEWORK_COMMENT;
                        StringBuilder dataStr = new StringBuilder();
                        dataStr.append("mUserId=" + jyUser.getPersonid() + ",");
                        dataStr.append("mUserType=" + jyUser.getUsertype() + ",");
                        dataStr.append("mUserName=" + jyUser.getName() + ",");
                        dataStr.append("aid=" + spokenAnswerInfo.getId() + ",");
                        if (spokenAnswerInfo.getCommentInfo() != null) {
                            dataStr.append("evaluationId=" + spokenAnswerInfo.getCommentInfo().getEid() + ",");
                        }
                        dataStr.append("evaluationContent=" + evaluationContent + ",");
                        dataStr.append("hwId=" + workDetailStudentBean.getHwId() + ",");
                        dataStr.append("hwType=" + "t6" + ",");
                        dataStr.append("studentId=" + workDetailStudentBean.getSid());
                        // For example, the result "100002" gives "hw-error-100002".
                        String errorStr = "hw-error-" + result.getResult();

                        // A result code that is not numeric is not logged; for example "000123"
                        // is logged as 123.
                        try {
                            BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), action, dataStr.toString(), errorStr, result.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    listener.onSendCommentFailed(workDetailStudentBean, "批注失败");
                }

            }
        });
        // Each voice clip adds its homework JSON, and clips whose getHomeworkJson returns null are
        // skipped. A null or empty list sends an empty array.
        JSONArray voiceArray = new JSONArray();

        if (voiceList != null) {
            for (PostilRecorderFileInfo voice : voiceList) {
                JSONObject voiceObject = voice.getHomeworkJson();
                if (voiceObject != null)
                    voiceArray.put(voiceObject);
            }

        }

        // Choosing between edit and create depends on this id, which is taken from the comment
        // info at send time.
        String evaluationId = null;
        if (spokenAnswerInfo.getCommentInfo() != null) {
            evaluationId = spokenAnswerInfo.getCommentInfo().getEid();
        }

        String personId = jyUser.getPersonid();
        String personName = jyUser.getName();

        // The homework type is the fixed "t6" used throughout this class, and the final argument
        // is passed as null.
        manager.homeWorkDetailComment(personId, personName, spokenAnswerInfo.getId(),
                evaluationId, evaluationContent, workDetailStudentBean.getHwId(),
                "t6", jyUser.getUsertype(), workDetailStudentBean.getSid(), voiceArray, null);

        // 编码统计 type = work_comment_homework
        HashMap<String, String> map = new HashMap<>();
        // Counts the comment action as an "action_job" event with type work_comment_homework.
        map.put("type", "work_comment_homework");
        UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_job", map);
    }

    /**
     * Deletes the answer's current comment by its eid, so the answer must already hold comment
     * info when this is called. On success the comment info becomes null, and a later sendComment
     * then creates a new comment instead of editing.
     */
    public void sendDeleteComment(final WorkDetailStudentBean workDetailStudentBean) {
        NewHomeWorkDetailDeleteCommentManager manager = new NewHomeWorkDetailDeleteCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {


            @Override
            public void OnStart() {
                listener.onDeleteCommentStart(workDetailStudentBean);
            }

            @Override
            public void OnError(String error) {
                listener.onDeleteCommentFailed(workDetailStudentBean, error);
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (result != null) {
                    if (result.getResult().equals("000000")) {
                        // Clearing the comment before notifying the view lets the view redraw the
                        // item without a comment.
                        workDetailStudentBean.getStudentSpokenAnswerInfo().setCommentInfo(null);
                        listener.onDeleteCommentSuccess(workDetailStudentBean);
                        //有效作业删除后更新消息页面
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                    } else {
                        listener.onDeleteCommentFailed(workDetailStudentBean, result.getDesc());
                    }
                } else {
                    listener.onDeleteCommentFailed(workDetailStudentBean, "删除失败");
                }
            }
        });
        manager.send(workDetailStudentBean.getStudentSpokenAnswerInfo().getCommentInfo().getEid());
        // 编码统计 type = work_comment_delete_homework
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "work_comment_delete_homework");
        UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_job", map);
    }

    /**
     * 获取口语作业回复详情
     */
    public void getSpokenAnswerDetail(WorkDetailStudentBean workDetailStudentBean) {
        // Sends resultId (the answer id) and userId (the student id) as a JSON body. On success
        // the "data" array is stored on the answer info as a list of SpokenResultDetail.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                listener.onGetSpokenAnswerDetailStart(workDetailStudentBean);
            }

            @Override
            public void OnError(String error) {
                listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean, error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Putting the literal first keeps a missing "result" field on the failure
                    // branch: optString then yields an empty string, and the view gets resultDesc.
                    if ("000000".equals(jsonResult.optString("result"))) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // SpokenResultDetail objects instead of plain maps.
                        Type sf_type = new TypeToken<ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // If "data" is missing, optJSONArray returns null and the load is reported
                        // as failed.
                        JSONArray dataArray = jsonResult.optJSONArray("data");
                        if (dataArray == null) {
                            listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean, "数据异常");
                            return;
                        }
                        // Gson fills each detail from the array element by field name, and an
                        // empty array gives an empty list.
                        ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail> resultDetails = gson.fromJson(dataArray.toString(), sf_type);
                        workDetailStudentBean.getStudentSpokenAnswerInfo().setResultDetails(resultDetails);
                        listener.onGetSpokenAnswerDetailSuccess(workDetailStudentBean);
                    } else {
                        listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean, jsonResult.optString("resultDesc"));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported with the same message as a
                    // missing data array.
                    listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean, "数据异常");
                }
            }
        });
        JSONObject json = new JSONObject();
        // A failed put is only printed. The load still starts with the fields that were already
        // added.
        try {
            json.put("resultId", workDetailStudentBean.getStudentSpokenAnswerInfo().getId());
            json.put("userId", workDetailStudentBean.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.SPONKEN_RESULT_DETAIL, json);
    }

    /**
     * Marks the praise locally before the request so the view can update at once. The error
     * callback, a non-success code and a null result each call delPraise to undo it. For example,
     * 2 praises show as 3 immediately and return to 2 if the server rejects the request.
     */
    public void sendPraise(final ImageView iv, final WorkDetailStudentBean workDetailStudentBean) {
        // This must run before the request starts, because every failure callback assumes the
        // praise was already added.
        addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
        NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
                listener.onSendPriseStart(iv, workDetailStudentBean);
            }

            @Override
            public void OnError(String error) {
                delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                listener.onSendPriseFailed(iv, workDetailStudentBean, error);
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (result != null) {
                    if (result.getResult().equals("000000")) {
                        listener.onSendPriseSuccess(iv, workDetailStudentBean);
                        //有效作业点赞成功后更新消息页面
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                    } else {
                        delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                        listener.onSendPriseFailed(iv, workDetailStudentBean, result.getDesc());
                    }
                } else {
                    delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                    listener.onSendPriseFailed(iv, workDetailStudentBean, "点赞失败");
                }
            }
        });

        // 答案表id
        String aid = workDetailStudentBean.getStudentSpokenAnswerInfo().getId();
        String hwId = workDetailStudentBean.getHwId();//作业ID

        // Uses the user read at construction, which is the same name addPraise put into the list.
        manager.praise(mJyUser.getPersonid(), mJyUser.getName(), aid, hwId);
        // 编码统计 type = work_praise_homework
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_praise_homework");
        // Counts the praise as an "action_job" event with type work_praise_homework.
        UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_job", map);
    }

    /**
     * 推送消息，老师点赞学生
     */
    public void sendPraiseMessage(final WorkDetailStudentBean workDetailStudentBean,
                                  String msgdesc, int cataGoryid, String catagoryname) {
        // Builds the reminder payload for the student. It carries the given category id, name and
        // description, the fixed subtype "t6", the sender's person id as head icon id, and the
        // homework and class ids. The remaining keys hold fixed literal values.
        JSONObject msgJsonObject = new JSONObject();
        try {
            msgJsonObject.put("catagoryid", cataGoryid);
            msgJsonObject.put("subtype", "t6");
            msgJsonObject.put("msgdesc", msgdesc);
            msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
            msgJsonObject.put("headiconurl", "headiconurl");
            msgJsonObject.put("workid", workDetailStudentBean.getHwId());
            msgJsonObject.put("catagoryname", catagoryname);
            msgJsonObject.put("workiconurl", "aaa");
            msgJsonObject.put("cid", workDetailStudentBean.getCid());
            msgJsonObject.put("coursename", " ");
            msgJsonObject.put("jobcontforshort", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
        remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {


            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if ("200".equals(result)) {
                    } else {
                    }
                }
            }
        });
        // The payload is sent as a JSON string addressed to the student id, along with the context
        // kept since construction.
        remindManager.sendRemind(workDetailStudentBean.getSid(), msgJsonObject.toString(), this.context);
    }


    /**
     * Mirrors sendPraise. The praise is removed locally first, and addPraise restores it on the
     * error callback, a non-success code or a null result.
     */
    public void sendDelPraise(final ImageView iv, final WorkDetailStudentBean workDetailStudentBean) {
        delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
        NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {


            @Override
            public void OnStart() {
                listener.onDeletePriseStart(iv, workDetailStudentBean);
            }

            @Override
            public void OnError(String error) {
                addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                listener.onDeleteSendPriseFailed(iv, workDetailStudentBean, error);
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (result != null) {
                    Log.e("devlog", "sendDelPraise, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                        listener.onDeleteSendPriseSuccess(iv, workDetailStudentBean);
                        //有效作业取消点赞后更新消息页面
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
                    } else {
                        addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                        listener.onDeleteSendPriseFailed(iv, workDetailStudentBean, result.getDesc());
                    }
                } else {
                    addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
                    listener.onDeleteSendPriseFailed(iv, workDetailStudentBean, "取消点赞失败");
                }
            }
        });

        // Read at call time rather than taken from mJyUser, and only its person id is sent.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // 答案表id
        String aid = workDetailStudentBean.getStudentSpokenAnswerInfo().getId();
        String hwId = workDetailStudentBean.getHwId();//作业ID

        manager.delPraise(jyUser.getPersonid(), aid, hwId);
        // 编码统计 type = work_praise_delete_homework
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_praise_delete_homework");
        // Counts the unpraise as an "action_job" event with type work_praise_delete_homework.
        UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_job", map);
    }

    /**
     * Changes the answer's praise list in place by appending the user's name, raising the count by
     * one and setting the praised flag to 1. The name is not checked first, so two calls add it
     * twice. For example, count 4 with names [A] becomes count 5 with [A, me].
     */
    private void addPraise(StudentSpokenAnswerInfo answerBean) {
        int praiseNum = answerBean.getPraisedNum();
        List<String> praiseNames = answerBean.getPraisedNames();

        praiseNames.add(mJyUser.getName());
        praiseNum++;
        answerBean.setPraisedNum(praiseNum);
        answerBean.setPraisedNames(praiseNames);
        answerBean.setIsPraised(1);
    }

    /**
     * Removes one occurrence of the user's name when it is present. It lowers the count by one and
     * sets the praised flag to 0 even when the name is absent. For example, count 1 with [me]
     * becomes count 0 with an empty list.
     */
    private void delPraise(StudentSpokenAnswerInfo answerBean) {
        int praiseNum = answerBean.getPraisedNum();
        List<String> praiseNames = answerBean.getPraisedNames();
        if (praiseNames.contains(mJyUser.getName())) {
            praiseNames.remove(mJyUser.getName());
        }
        praiseNum--;
        answerBean.setPraisedNum(praiseNum);
        answerBean.setPraisedNames(praiseNames);
        answerBean.setIsPraised(0);
    }
}
