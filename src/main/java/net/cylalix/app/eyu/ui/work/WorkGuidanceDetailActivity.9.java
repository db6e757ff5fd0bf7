package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidancePraiseBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();
    private int mSelectScoreIndex = -1;
    private String mChildId;
    private String mChildName;
    private String mClassId;
    private JyUser mJyUser;
    private String mUserId;
    private String mUserName;
    private String mUserType;
    private WorkGuidanceAdapter mGuidanceAdapter;
    private int mScreenWidth;
    private NewHomeWorkItem mNewHomeWorkItem;
    private NewWorkGuidanceBean mWorkGuidanceBean;
    private WorkPostilDialog mWorkPostilDialog;
    private final int[] mScoreImages = {R.drawable.icon_work_score_a, R.drawable.icon_work_score_b,
            R.drawable.icon_work_score_c, R.drawable.icon_work_score_d};

    /**
     * Only a teacher sends this remind message. For any other user type the method does nothing.
     * The reply is ignored in every callback, so a failed send goes unnoticed.
     */
    private void sendPraiseMessage(String toid, String workid, int catagoryType, String catagoryname) {
        if(mUserType.equals(UserType.TEACHER.toString())){
            JSONObject msgJsonObject = new JSONObject();
            try {
                msgJsonObject.put("catagoryid" , catagoryType);
                msgJsonObject.put("subtype" , "t0");
                msgJsonObject.put("msgdesc" , mNewHomeWorkItem.getContent());
                msgJsonObject.put("headiconid" , EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl" , "headiconurl");
                msgJsonObject.put("workid" , workid);
                msgJsonObject.put("catagoryname" , catagoryname);
                msgJsonObject.put("workiconurl" , "aaa");
                msgJsonObject.put("cid" , mClassId);
                msgJsonObject.put("coursename" , " ");
                msgJsonObject.put("jobcontforshort" , "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
            remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnEnd(String result) {
                    if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                    }
                }

                @Override
                public void OnError(String error) {
                }
            });

            // The JSON is sent even when a put failed, in which case it lacks the keys after the
            // failing one.
            remindManager.sendRemind(toid, msgJsonObject.toString(), this);
        }
    }

    /**
     * Withdraws this user's praise on an answer. It returns at once when the answer is not praised
     * ("0"), or while an earlier tap is still in flight, so repeated taps send only one request.
     * The model is changed before the request is sent, so the list shows the withdrawal at once. A
     * failed request puts the praise back and raises the count again.
     */
    private void sendDelPraise(final ImageView iv, final TextView tv, final LinearLayout layout, final NewWorkGuidanceAnswerBean bean) {
        if(bean.getIsPraise().equals("0")){ //未点赞
            return;
        }

        // The click tag is true from the tap until the animation and the request have both
        // finished. Only then is it reset to false, so a failed withdrawal can be tapped again.
        if(iv.getTag(R.id.tag_praise_click) == null || !(boolean)iv.getTag(R.id.tag_praise_click)){ //默认点击动画执行完毕之前都是未点击状态
            delPraise(bean);
            iv.setTag(R.id.tag_praise_click, true); //标识已经点击，直至动画执行完毕，请求失败时需要重置为未被点击状态
        } else {
            return;
        }

        WorkGuidanceDetailAddPraiseManager manager = new WorkGuidanceDetailAddPraiseManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() { //给用户点击反应
                // Four view tags work together here. "network" is true until a reply or error
                // arrives, "anim" is true until the shrink animation ends, and "success" records
                // the result. Whichever of the animation or the reply finishes last does the final
                // refresh and clears the click tag.
                iv.setTag(R.id.tag_praise_network, true); //动画执行完毕之前都是请求网络状态
                iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);

                Animation animation = AnimationUtils.loadAnimation(WorkGuidanceDetailActivity.this, R.anim.anim_small);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) { //动画执行完毕后需要更新UI
                        // The callback can arrive after the screen is closing, so nothing is
                        // touched then.
                        if(isFinishing()){//判断环境
                            return;
                        }

                        iv.setTag(R.id.tag_praise_anim, false); //动画执行完毕的标识
                        // The reply has not arrived yet, so OnEnd or OnError will finish the
                        // update instead.
                        if(iv.getTag(R.id.tag_praise_network) == null || (boolean)iv.getTag(R.id.tag_praise_network)){ //若网络没有返回
                            return;
                        }

                        // When the success tag was never set, only the adapter refresh and the
                        // click reset run here.
                        if(iv.getTag(R.id.tag_praise_success) != null) {
                            if((boolean)iv.getTag(R.id.tag_praise_success)){ //请求成功
                                updateDelPraiseSuccessUI(tv, layout, bean);
                            }else{ //请求失败
                                // The request failed, so the praise removed in the model is added
                                // back and the count goes up again.
                                addPraise(bean);
                                updateDelPraiseFailedUI(tv, layout, bean);
                            }
                        }

                        if (mGuidanceAdapter != null) {
                            mGuidanceAdapter.notifyDataSetChanged();
                        }

                        //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                        iv.setTag(R.id.tag_praise_click, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv.startAnimation(animation);
                // This is set after startAnimation, so a reply that arrives before this line still
                // sees the tag as unset (null). It is then treated as "animation still running"
                // and leaves the final step to onAnimationEnd.
                iv.setTag(R.id.tag_praise_anim, true); //动画没有执行完毕时，都是该状态
            }

            @Override
            public void OnEnd(WorkResponse result) { //网络请求完毕
                if(isFinishing()) { //判断环境
                    return;
                }

                iv.setTag(R.id.tag_praise_network, false); //网络已经返回
                if (result != null) {
                    Log.e("alex", "sendDelPraise, result = " + result.getResult());
                    // "000000" is the only result code taken as success. Any other code restores
                    // the praise right away.
                    if (result.getResult().equals("000000")) {
                        iv.setTag(R.id.tag_praise_success, true); //成功

                        // Only a success updates the top teacher work message, using the current
                        // time.
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                    } else { //返回失败，需要把数据恢复回去
                        addPraise(bean);
                        updateDelPraiseFailedUI(tv, layout, bean);
                    }
                }

                // The animation is still running, so onAnimationEnd does the refresh and the click
                // reset.
                if(iv.getTag(R.id.tag_praise_anim) == null || (boolean)iv.getTag(R.id.tag_praise_anim)) { //若动画没有执行完毕
                    return;
                }

                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }

                //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                iv.setTag(R.id.tag_praise_click, false);
            }

            @Override
            public void OnError(String error) { //网络请求完毕
                Log.e("alex", "sendDelPraise, error = " + error);

                if(isFinishing()) { //判断环境
                    return;
                }

                iv.setTag(R.id.tag_praise_network, false); //网络已经返回
                // The failure is recorded first, so that if the animation ends later,
                // onAnimationEnd can restore the praise.
                iv.setTag(R.id.tag_praise_success, false); //失败

                // The animation is still running, so the praise is restored in onAnimationEnd
                // rather than here.
                if(iv.getTag(R.id.tag_praise_anim) == null || (boolean)iv.getTag(R.id.tag_praise_anim)) { //若动画没有执行完毕
                    return;
                }

                addPraise(bean);
                updateDelPraiseFailedUI(tv, layout, bean);

                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }

                //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                iv.setTag(R.id.tag_praise_click, false);
            }
        });

        manager.sendDelPraise(bean.getId(), mUserId);

        // The analytics event is logged when the request is sent, whatever its result.
        HashMap<String , String> map = new HashMap<String, String>();
        map.put("type" , "work_praise_delete_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Each answer keeps at most one comment of its own here. When a first comment exists, its text
     * and voice files are overwritten, so a null list clears its voice files. Otherwise a new
     * comment is put at index 0. For a new comment, a null list leaves the voice files at their
     * default.
     */
    private void addCommentView(NewWorkGuidanceAnswerBean answerBean, String commentId, String comentContent, ArrayList<PostilRecorderFileInfo> recorderFileList) {
        NewWorkGuidanceCommentBean curCommentBean = answerBean.getFirstCommentBean();
        if (curCommentBean == null) {
            List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
            NewWorkGuidanceCommentBean commentBean = new NewWorkGuidanceCommentBean();
            commentBean.setId(commentId);
            commentBean.setAnswerid(answerBean.getId());
            commentBean.setCommentcontent(comentContent);
            commentBean.setUserid(mUserId);
            commentBean.setUsername(mUserName);
            if(recorderFileList != null) {
                commentBean.setVoiceFiles(recorderFileList);
            }
            commentList.add(0, commentBean);
        } else {
            curCommentBean.setVoiceFiles(recorderFileList);
            curCommentBean.setCommentcontent(comentContent);
        }

        if (mGuidanceAdapter != null) {
            mGuidanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first comment whose id matches. Every comment id must be non-null, or equals
     * throws.
     */
    private void deleteCommentView(NewWorkGuidanceAnswerBean answerBean, String deleteCommentId) {
        List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
        for (NewWorkGuidanceCommentBean commentBean : commentList) {
            String commentId = commentBean.getId();
            if (commentId.equals(deleteCommentId)) {
                // The break right after remove is required. Going on with the for-each after
                // changing the list would throw ConcurrentModificationException.
                commentList.remove(commentBean);
                break;
            }
        }

        if (mGuidanceAdapter != null) {
            mGuidanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The new praise carries only the user name, which delPraise later uses to find it.
     */
    private void addPraise(NewWorkGuidanceAnswerBean answerBean) {
        List<NewWorkGuidancePraiseBean> praiseList = answerBean.getPraiseList();
        NewWorkGuidancePraiseBean praiseBean = new NewWorkGuidancePraiseBean();
        praiseBean.setUserName(mUserName);
        praiseList.add(praiseBean);
        answerBean.setIsPraise("1");
    }

    /**
     * Removes the first praise whose name matches the user's, then marks the answer as not praised
     * even if no match was found.
     */
    private void delPraise(NewWorkGuidanceAnswerBean answerBean) {
        List<NewWorkGuidancePraiseBean> praiseList = answerBean.getPraiseList();
        for (NewWorkGuidancePraiseBean praiseBean : praiseList) {
            if (praiseBean.getUserName().equals(mJyUser.getName())) {
                // As in deleteCommentView, the loop must stop right after remove.
                praiseList.remove(praiseBean);
                break;
            }
        }
        answerBean.setIsPraise("0");
    }

    /**
     * The count text is parsed as an integer, so any text that is not a number throws
     * NumberFormatException. An empty text counts as 0, giving "1".
     */
    private void updateAddPraiseSuccessUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean){
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                tv.setText(String.valueOf(num + 1));
            }else{
                tv.setText("1");
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    private void updateAddPraiseFailedUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean){
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                // A count of 1 is shown as empty text, not "0". An empty or 0 count is left as it
                // is.
                if (num == 1) {
                    tv.setText("");
                } else if(num > 1) {
                    tv.setText(String.valueOf(num -1));
                }
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * The same count rule as the failed-add case applies here. The praise row is cleared first, so
     * names that were already removed do not stay on screen.
     */
    private void updateDelPraiseSuccessUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                if (num == 1) {
                    tv.setText("");
                } else if(num > 1){
                    tv.setText(String.valueOf(num -1));
                }
            }
        }

        if(mGuidanceAdapter != null) {
            layout.removeAllViews();
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    private void updateDelPraiseFailedUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                tv.setText(String.valueOf(num +1));
            }else{
                tv.setText("1");
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * 作业提交成功时，通过EventBus广播当前提交成功状态
     */
    private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("submitSuccess", true);
        bundle.putString("hwId", mWorkGuidanceBean.getId());
        bundle.putString("classId", mClassId);
        bundle.putInt("hasSubmit", hasSubmit);
        bundle.putInt("isAdd", isAdd);
        EventBus.getDefault().post(bundle);
    }

    /**
     * The Bundle posted by sendSubmitSuccessMsg also reaches this method. None of the keys read
     * here are in it, so it changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            boolean commitSuccess = bundle.getBoolean("CommitGuidanceSuccess", false);
            boolean examCommitSuccess = bundle.getBoolean("CommitGuidanceExamSuccess", false);
            if (commitSuccess) {
                requestDetailData();
                sendSubmitSuccessMsg(1, 2);
            }

            if (examCommitSuccess) {
                // A submitted exam refreshes only after a delay, while a plain commit refreshes
                // now and also broadcasts the result (isAdd 1, hasSubmit 2).
                delayRefreshDetailData();
            }

            boolean workPraiseOrCommentChanged = bundle.getBoolean("WorkPraiseOrCommentChanged", false);
            if (workPraiseOrCommentChanged) {
                mUserAnswerList.clear();
                // A bundle with this flag must carry "WorkUserList". Otherwise addAll gets null
                // and throws.
                mUserAnswerList.addAll((List<NewWorkGuidanceUserAnswerBean>) bundle.getSerializable("WorkUserList"));
                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag",false);
            // Only a camera capture for this exact action opens the preview. A parent submits on
            // behalf of the child id and name, and every other user type submits as themselves.
            if(!TextUtils.isEmpty(action) && action.equals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai") && useCameraFlag){
                String path = intent.getStringExtra("image_path");
                if (mUserType.equals(UserType.PARENT.toString())) {
                    ImagePreviewActivity.launchToStudentCommitGuidanceAgain(this, path, mChildId, mChildName, mWorkGuidanceBean.getId());
                } else {
                    ImagePreviewActivity.launchToStudentCommitGuidanceAgain(this, path, mUserId, mUserName, mWorkGuidanceBean.getId());
                }
            }
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + request);
        // 100 is the request code for recording permission. The false branch goes straight back to
        // the voice press in the open dialog.
        if (requestCode == 100) {
            if (request) {
                Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();
            } else {
                if(mWorkPostilDialog != null && mWorkPostilDialog.isShowing()){
                    mWorkPostilDialog.voiceBtnTouchDown();
                }
            }
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            PermissionsFailedNotification.showNotificationTipDialog(getActivity(),"请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished screen started with code 111 reloads the detail only when it returns
        // RESULT_OK.
        if (requestCode == 111 && Activity.RESULT_OK == resultCode) {
            requestDetailData();
        }
    }

    /**
     * Shows the four fixed score images, and highlights the one at mSelectScoreIndex. At -1,
     * nothing is highlighted.
     */
    class ScoreAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private int itemHeight;

        public ScoreAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // The height is 0.7222222 of half the screen width, cut down to an int. For example,
            // 1080 px gives 540 × 0.7222222 = 389.99, which becomes 389.
            itemHeight = (int) ((mScreenWidth / 2.0f) * 0.7222222f);
        }

        @Override
        public int getCount() {
            return mScoreImages.length;
        }

        @Override
        public Object getItem(int position) {
            return mScoreImages[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item returns id 0, so the ids cannot tell the scores apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.work_score_item, null);
                holder.layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
                holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_score.setImageResource(mScoreImages[position]);
            // The layout params are set again on each bind, because an inflate with a null parent
            // drops the height from the item layout.
            holder.layout_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            if (mSelectScoreIndex == position) {
                holder.layout_root.setBackgroundColor(Color.parseColor("#f3f3f3"));
            } else {
                holder.layout_root.setBackgroundResource(R.drawable.selector_bg_white);
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_root;
            ImageView iv_score;
        }
    }

}
