package net.cylalix.app.eyu.ui.work;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteCommentManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private RelativeLayout mBottomCommentLayout;

    private EditText mCommentEdit;


    private WorkGuidanceAdapter mGuidanceAdapter;

    private NewHomeWorkItem mNewHomeWorkItem;

    private NewWorkGuidanceBean mWorkGuidanceBean;

    private LinearLayout mNotifyLayout;

    private NewWorkGuidanceAnswerBean mCurGuidanceAnswerBean;

    private String mPhid;

    private String mClassId;

    private boolean isTeacherComment;

    private String mUserId;

    private String mUserName;

    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();

    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();

    String needAnswer = "0";

    /**
     * The wording depends on needAnswer: "1" addresses students who have not submitted, any other
     * value addresses those who have not taken part.
     */
    private void showSendMessageDialog() {

        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        String title = "";
        if (needAnswer.equals("1")) {
            title = "确定对未提交练习的学生发送练习提醒？";
        } else {
            title = "确定对未参与练习的学生发送练习提醒？";
        }


        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(WorkGuidanceDetailActivity.this);
        dialogBuilder.withTitle(title).withMessage(null)
                .withDividerColor(null).withButtonLeftText("取消")
                .withButtonRightText("催练习")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        sendMessage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();

    }


    /**
     * Builds the reminder payload and sends it to every uncommitted student. If a put fails, the
     * stack trace is printed and whatever has been built so far is still sent.
     */
    private void sendMessage() {
        JSONObject msg = new JSONObject();
        try {
            String msgdesc = "\"" + mNewHomeWorkItem.getContent() + "\"任务要记得及时完成哦";
            msg.put("catagoryid", 6);  //消息类型
            msg.put("subtype", "t0");
            msg.put("msgdesc", msgdesc);
            msg.put("headiconid", EyuPreference.I().getPersonId());
            msg.put("headiconurl", "headiconurl");
            msg.put("workid", mPhid);
            msg.put("catagoryname", "提醒练习");
            String workiconurl = "aaa";
            msg.put("workiconurl", workiconurl);
            msg.put("cid", mClassId);
            msg.put("coursename", mNewHomeWorkItem.getSubject());
            String jobcontforshort = interceptionText(mNewHomeWorkItem.getContent());
            msg.put("jobcontforshort", jobcontforshort);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HomeWorkSendRemindManager manager = new HomeWorkSendRemindManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                // The notify entry is disabled for the duration of the request so a second
                // reminder cannot be fired before this one ends. Both OnError and OnEnd re-enable
                // it.
                mNotifyLayout.setEnabled(false);
                if (!isFinishing()) {
                    showDialog("正在发送");
                }

            }

            @Override
            public void OnError(String error) {
                mNotifyLayout.setEnabled(true);
                if (!isFinishing()) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }

            @Override
            public void OnEnd(String result) {
                mNotifyLayout.setEnabled(true);
                if (!isFinishing()) {
                    dismissdialog();
                    // Success is shown only when the manager returns exactly "200". Any other
                    // result just closes the dialog.
                    if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                        Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
        manager.sendRemind(updateReceiveIds(), msg.toString(), this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_send_remind_guidance");
        UmengEvent.addEvent(this, "action_job", map);

    }

    /**
     * Joins the sid of every not-yet-committed student with commas and no trailing separator, e.g.
     * three items give "a,b,c". An empty or null list gives "", which is passed to sendRemind as
     * is.
     */
    private String updateReceiveIds() {
        String ids = "";
        if (mUncommitkItems != null) {
            int size = mUncommitkItems.size();
            if (size > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    HomeWorUncommitkItem homeWorUncommitkItem = mUncommitkItems.get(i);
                    String sid = homeWorUncommitkItem.getSid();
                    buffer.append(sid);
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
                ids = buffer.toString();
            }
        }
        return ids;
    }

    /**
     * Shortens text for the reminder preview. Null or empty becomes a single space, so the field
     * is never empty. Longer than 40 characters keeps the first 39: a 50-character text yields 39,
     * while a 40-character text is kept whole.
     */
    private String interceptionText(String str) {
        String jobcontforshort = str;
        if (TextUtils.isEmpty(str)) {
            jobcontforshort = " ";
        } else {
            if (str.length() > 40) {
                jobcontforshort = str.substring(0, 39);
            }
        }
        return jobcontforshort;
    }

    /**
     * Back first closes the open comment bar. Only a hidden or missing bar lets back leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mBottomCommentLayout != null) {
            if (mBottomCommentLayout.getVisibility() == View.VISIBLE) {
                hideInputMethod();
            } else {
                onBack();
            }
        } else {
            onBack();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_comment:
                hideInputMethod();
                break;
            case R.id.btn_comment_send:
                String commentString = "";
                // Only teacher comments are sent, and they are limited to 140 characters. The
                // early return keeps the input open so the text can be edited.
                if (isTeacherComment) {
                    commentString = mCommentEdit.getText().toString();
                    if (commentString != null && commentString.length() > 140) {
                        Toast.makeText(this, "评论内容不能超过140字", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    sendComment(commentString, null);
                }
                hideInputMethod();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Removes the first answer whose user id matches. The loop breaks right after remove(), which
     * keeps the for-each from continuing over a modified list.
     */
    private void deleteAnswerBean(String userId) {
        if (!mUserAnswerList.isEmpty()) {
            for (NewWorkGuidanceUserAnswerBean userAnserBean : mUserAnswerList) {
                if (userAnserBean.getUserId().equals(userId)) {
                    mUserAnswerList.remove(userAnserBean);
                    // The join list is updated here and again by deleteJoinList below. The second
                    // call checks contains first, so running it twice is harmless.
                    mWorkGuidanceBean.getJoinList().remove(userAnserBean.getUserId());
                    filterSubmitData(mUserAnswerList);
                    // The answer is removed and the submit data re-filtered before counts and the
                    // bottom and empty views are refreshed, so those views read the reduced list.
                    sendSubmitSuccessMsg(2, 1);
                    refreshNumView();
                    setBottomViewVisible();
                    deleteJoinList(userAnserBean.getUserId());
                    setEmptyLayoutVisible();
                    if (mGuidanceAdapter != null) {
                        mGuidanceAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    private void deleteJoinList(String userId) {
        if (mWorkGuidanceBean != null) {
            List<String> list = mWorkGuidanceBean.getJoinList();
            if (list.contains(userId)) {
                list.remove(userId);
            }
        }
    }

    private void deleteAnswer(final NewWorkGuidanceAnswerBean bean) {
        showDialog("请稍候");
        WorkGuidanceDetailDeleteAnswerManager manager = new WorkGuidanceDetailDeleteAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                // The local answer is removed only when the server returns "000000". Errors just
                // close the progress dialog.
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("dev", "deleteAnswer, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                        deleteAnswerBean(bean.getUserId());
                    }
                }
            }
        });
        manager.deleteAnswer(bean.getUserId(), mWorkGuidanceBean.getId());
    }


    /**
     * answerId and the first comment are read before the request starts. This keeps the error
     * report tied to the answer being commented even if mCurGuidanceAnswerBean changes before the
     * callback runs.
     */
    private void sendComment(final String evaluationContent, final ArrayList<PostilRecorderFileInfo> recorderFileList) {
        showDialog("正在发送");
        final String answerId = mCurGuidanceAnswerBean.getId();
        final NewWorkGuidanceCommentBean commentBean = mCurGuidanceAnswerBean.getFirstCommentBean();
        WorkGuidanceDetailAddCommentManager manager = new WorkGuidanceDetailAddCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "homeWorkDetailComment, error = " + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("dev", "sendComment, result = " + result.getResult());
                    // On success the comment view is added and the cached draft for that student
                    // is dropped before the counts are recomputed.
                    if (result.getResult().equals("000000")) {
                        addCommentView(mCurGuidanceAnswerBean, result.getData(), evaluationContent, recorderFileList);
                        removeCommentCacheByStudentId(mCurGuidanceAnswerBean.getUserId());
                        filterSubmitData(mUserAnswerList);
                        refreshNumView();
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                null);
                    } else {
                        // A failure with a description is reported through addHttpErrAction. That
                        // path parses the result code as an integer, so it relies on numeric codes
                        // from the server.
                        if (!TextUtils.isEmpty(result.getDesc())) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            String url = HttpActions.GUIDANCE_ADD_COMMENT;
                            StringBuilder paramsStringBuilder = new StringBuilder();
                            paramsStringBuilder.append("answerId=" + answerId + ",");
                            if (commentBean != null) {
                                paramsStringBuilder.append("evaluationId=" + commentBean.getId() + ",");
                            }
                            paramsStringBuilder.append("commentContent=" + evaluationContent + ",");
                            paramsStringBuilder.append("mUserId=" + mUserId + ",");
                            paramsStringBuilder.append("mUserName=" + mUserName);
                            BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, paramsStringBuilder.toString(),
                                    "hw-error-" + result.getResult(), result.getData());
                        }
                    }
                }

            }
        });

        JSONArray recorderFileArray = new JSONArray();
        if (recorderFileList != null) {
            for (PostilRecorderFileInfo recorderFile : recorderFileList) {
                JSONObject json = recorderFile.getGuidanceJson();
                if (json != null) {
                    recorderFileArray.put(json);
                }
            }
        }

        // No existing comment means a null id, so the request creates a new comment rather than
        // referring to one.
        String commentId = null;
        if(commentBean!=null) {
            commentId = commentBean.getId();
        }

        manager.send(answerId, commentId, evaluationContent, mUserId, mUserName, recorderFileArray,mCurGuidanceAnswerBean
        .getScore());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_comment_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Only the first entry of the answer's comment list is deleted. The same id is read again on
     * success to remove its view.
     */
    private void sendDeleteComment(final NewWorkGuidanceAnswerBean bean) {
        showDialog("正在删除");
        WorkGuidanceDetailDeleteCommentManager manager = new WorkGuidanceDetailDeleteCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "homeWorkDetailComment, error = " + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("dev", "sendComment, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                        String deleteCommentId = ((NewWorkGuidanceCommentBean) bean.getCommentList().get(0)).getId();
                        deleteCommentView(bean, deleteCommentId);
                        filterSubmitData(mUserAnswerList);
                        refreshNumView();
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                null);
                    }
                }
            }
        });

        manager.send(((NewWorkGuidanceCommentBean) bean.getCommentList().get(0)).getId());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_comment_delete_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Praise is optimistic: the bean is marked praised at once, then the request is sent. Four
     * view tags on the image coordinate the rest. tag_praise_click blocks repeat taps.
     * tag_praise_network is true while the request is in flight. tag_praise_anim is true while the
     * shrink animation runs. tag_praise_success holds the server outcome. The list refresh and
     * click unlock happen only in whichever callback finishes last, animation end or network end,
     * so the icon never flips back mid-animation.
     */
    private void sendPraise(final ImageView iv, final TextView tv, final LinearLayout layout, final NewWorkGuidanceAnswerBean bean) {
        // Returns before any request once the answer is already praised, so one user sends at most
        // one praise request per answer from this screen.
        if (bean.getIsPraise().equals("1")) {
            // 点过赞了，不能再点赞
            return;
        }

        // The tag is absent before the first tap, so it is checked for null before the Boolean
        // cast.
        if (iv.getTag(R.id.tag_praise_click) != null) {
            if((Boolean) iv.getTag(R.id.tag_praise_click)){
                // 频繁点击，不响应
                return;
            }
        }
        // 先点赞
        addPraise(bean);
        // Set before the request starts, so a second tap during the round trip is ignored.
        iv.setTag(R.id.tag_praise_click, true);
        // 后发请求
        WorkGuidanceDetailAddPraiseManager manager = new WorkGuidanceDetailAddPraiseManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                // The network flag is raised in OnStart, before the animation begins, so
                // onAnimationEnd cannot see the request as finished before it was sent.
                iv.setTag(R.id.tag_praise_network, true);//开始请求
                iv.setImageResource(R.drawable.icon_work_detail_item_check);
                Animation anim = AnimationUtils.loadAnimation(WorkGuidanceDetailActivity.this, R.anim.anim_small);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The animation finished first only if the network flag is already false.
                        // Otherwise the request callback does the final refresh and unlock.
                        if (!isFinishing()) {
                            iv.setTag(R.id.tag_praise_anim, false);//动画结束
                            if (iv.getTag(R.id.tag_praise_network) != null) {
                                if (!(Boolean) iv.getTag(R.id.tag_praise_network)) {
                                    // When the request ended with a null result, success was never
                                    // set. The praised state then stays in place and only the
                                    // refresh and unlock run.
                                    if (iv.getTag(R.id.tag_praise_success) != null) {
                                        if ((Boolean) iv.getTag(R.id.tag_praise_success)) {
                                            updateAddPraiseSuccessUI(tv, layout, bean);
                                        } else {
                                            delPraise(bean);//取消点赞状态
                                            updateAddPraiseFailedUI(tv, layout, bean);
                                        }
                                    }
                                    if (mGuidanceAdapter != null) {
                                        mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                                    }
                                    iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv.startAnimation(anim);
                // The animation flag is set after startAnimation. The network callbacks treat a
                // missing or true flag as "still animating" and leave cleanup to onAnimationEnd.
                iv.setTag(R.id.tag_praise_anim, true);//动画开始
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "sendPraise, error = " + error);
                if (!isFinishing()) {
                    // Network failure is recorded in the tags first. If the animation is still
                    // running, onAnimationEnd reads these tags and rolls the praise back.
                    iv.setTag(R.id.tag_praise_network, false);//网络请求结束
                    iv.setTag(R.id.tag_praise_success, false);//网络请求失败
                    if (iv.getTag(R.id.tag_praise_anim) != null) {
                        // The rollback and unlock run here only when the animation already ended.
                        // Otherwise onAnimationEnd does them, so each happens once.
                        if (!(Boolean) iv.getTag(R.id.tag_praise_anim)) {
                            delPraise(bean);//取消点赞状态
                            updateAddPraiseFailedUI(tv, layout, bean);
                            if (mGuidanceAdapter != null) {
                                mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                            }
                            iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                        }
                    }
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    iv.setTag(R.id.tag_praise_network, false);//网络请求结束
                    if (result != null) {
                        Log.e("dev", "sendPraise, result = " + result.getResult());
                        // The praise reminder message is sent only on server code "000000". A
                        // non-success code rolls back immediately, whatever the animation state.
                        if (result.getResult().equals("000000")) {
                            iv.setTag(R.id.tag_praise_success, true);//网络请求成功
                            sendPraiseMessage(bean.getUserId(), mPhid, 92, "点赞提醒");
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                    null);
                        } else {
                            delPraise(bean);//取消点赞状态
                            updateAddPraiseFailedUI(tv, layout, bean);
                        }
                    }
                    // As in OnError, the refresh and unlock run here only if the animation is
                    // over.
                    if (iv.getTag(R.id.tag_praise_anim) != null) {
                        if (!(Boolean) iv.getTag(R.id.tag_praise_anim)) {
                            if (mGuidanceAdapter != null) {
                                mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                            }
                            iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                        }
                    }
                }
            }
        });
        manager.send(bean.getId(), mUserId, mUserName);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_praise_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }


}
