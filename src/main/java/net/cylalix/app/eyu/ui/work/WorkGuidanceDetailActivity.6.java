package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceStudentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private NewWorkGuidanceBean mWorkGuidanceBean;
    private WorkGuidanceAdapter mGuidanceAdapter;
    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<>();
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<>();

    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();//未提交学生列表
    private List<HomeWorUncommitkItem> mJoinItems = new ArrayList<>();//已提交列表

    private String mPhid;
    private String mClassId;
    private String mUserType;
    private String mUserId;
    private String mUserName;
    private String mChildId;
    private String mChildName;

    private int mSelectScoreIndex = -1;
    private final String[] mScoreStrArray = new String[]{"A", "B", "C", "D"};
    String needAnswer = "0";

    private void showScoreDialog(final NewWorkGuidanceAnswerBean bean) {
        mSelectScoreIndex = -1;
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_score_dialog, null);
        // An oversized minimum width makes the sheet fill the screen width.
        layout.setMinimumWidth(10000);

        final TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView okTv = (TextView) layout.findViewById(R.id.tv_ok);
        // OK starts disabled and is enabled only by tapping a grade, so reopening on an already
        // graded answer still needs a tap before sending.
        okTv.setEnabled(false);
        titleTv.setText(String.format("批阅%s的练习", bean.getUserName()));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog closes on OK even when nothing is selected; a score is sent only for
                // an index inside A to D.
                dialog.dismiss();
                if (mSelectScoreIndex >= 0 && mSelectScoreIndex < mScoreStrArray.length) {
                    sendScore(bean, mScoreStrArray[mSelectScoreIndex]);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        int[] imageDrawable = new int[]{
                R.drawable.icon_work_score_a,
                R.drawable.icon_work_score_b,
                R.drawable.icon_work_score_c,
                R.drawable.icon_work_score_d};
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // The grid has exactly four cells, matching the four grades and four drawables; the three
        // arrays must stay the same length and order.
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("iv", imageDrawable[i]);
            list.add(map);
        }

        // Preselects the grade already stored on the answer; any other value, including null,
        // leaves nothing selected.
        if ("A".equals(bean.getScore())) {
            mSelectScoreIndex = 0;
        } else if ("B".equals(bean.getScore())) {
            mSelectScoreIndex = 1;
        } else if ("C".equals(bean.getScore())) {
            mSelectScoreIndex = 2;
        } else if ("D".equals(bean.getScore())) {
            mSelectScoreIndex = 3;
        } else {
            mSelectScoreIndex = -1;
        }

        final GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        final ScoreAdapter adapter = new ScoreAdapter(this);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectScoreIndex = position;
                okTv.setEnabled(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.x = 0;
        // Combined with bottom gravity this keeps the sheet pinned to the bottom edge.
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(layout);
        dialog.show();
    }

    private void sendScore(final NewWorkGuidanceAnswerBean bean, final String score) {
        showDialog("请稍候");
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                // The wait dialog is dismissed only while the activity is alive; the toast is
                // shown either way.
                if (!isFinishing()) {
                    dismissdialog();
                }
                Toast.makeText(WorkGuidanceDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }

                // Success is only the exact result code "000000"; a null response or empty code
                // counts as failure.
                if (result == null || TextUtils.isEmpty(result.getResult())
                        || !result.getResult().equals("000000")) {
                    Toast.makeText(WorkGuidanceDetailActivity.this,
                            "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // only a numeric result code can be reported
                    if (result != null && !TextUtils.isEmpty(result.getResult())
                            && TextUtils.isDigitsOnly(result.getResult())) {
                        String url = HttpActions.GUIDANCE_ADD_COMMENT;
                        String params = "answerId=" + bean.getId() + ",";
                        params += "score=" + score + ",";
                        params += "mUserId=" + mUserId + ",";
                        params += "mUserName=" + mUserName;
                        BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, params,
                                "hw-error-" + result.getResult(), result.getData());
                    }
                } else {
                    // The score is written to the local bean only after the server confirms, then
                    // the submissions are re-split so the student can move from the unreviewed to
                    // the reviewed list before the counts and list redraw.
                    bean.setScore(score);
                    filterSubmitData(mUserAnswerList);
                    refreshNumView();
                    if (mGuidanceAdapter != null) {
                        mGuidanceAdapter.notifyDataSetChanged();
                    }
                    MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                }
            }
        });
        manager.batchCommentScore(mUserId, mUserName,
                bean.getId(), score);
    }


    private void uploadExtra(int curCount) {
        // At most 20 attachments in total; the gallery is later asked for only the remaining 20
        // minus curCount.
        if (curCount >= 20) {
            Toast.makeText(this, "最多只能提交20个附件", Toast.LENGTH_SHORT).show();
        } else {

            String userId = mUserId;
            String userName = mUserName;
            // A parent submits on behalf of the child, so the child's id and name are used.
            if (mUserType.equals(UserType.PARENT.toString())) {
                userId = mChildId;
                userName = mChildName;
            }
            String answerType = mWorkGuidanceBean.getAnswerType();
            //AnswerType文件类型 1:不限 2:图片 3:音频 4:视频
            if (answerType.equals("2")) {
                openCustomGallery(userId, userName, curCount);
            } else if (answerType.equals("3")) {
                AudioRecordActivity.launchToStudentCommitGuidanceAgain
                        (this, userId, userName, mWorkGuidanceBean.getId());
            } else if (answerType.equals("4")) {
                openLoaclVideo(userId, userName);
            } else if (answerType.equals("1")) {
                showSheetDialog(userId, userName, curCount);
            }
        }

    }

    private void showSheetDialog(final String userId, final String userName, final int curCount) {

        ActionSheet.showSheetByWork(WorkGuidanceDetailActivity.this, new ActionSheet.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {

                if (whichButton == 1) {
                    openCustomGallery(userId, userName, curCount);
                } else if (whichButton == 2) {
                    AudioRecordActivity.launchToStudentCommitGuidanceAgain
                            (WorkGuidanceDetailActivity.this, userId, userName, mWorkGuidanceBean.getId());
                } else if (whichButton == 3) {
                    openLoaclVideo(userId, userName);
                }

            }

        }, null);
    }

    private void openCustomGallery(final String userId, final String userName, final int curCount) {

        Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        // The remaining slot count is always at least 1 here because uploadExtra stops at 20.
        i.putExtra("limit", 20 - curCount);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("pid", mWorkGuidanceBean.getId());
        startActivity(i);

    }

    private void openLoaclVideo(final String userId, final String userName) {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("Pid", mWorkGuidanceBean.getId());
        startActivity(i);
    }

    private void openExtra(List<NewWorkGuidanceUserAnswerBean> userList, WorkExtraBean extraBean) {
        if (extraBean != null) {
            String extraType = extraBean.getResourceExt();
            String fileUrl = extraBean.getFileUrl1();

            //判断是否是图片
            if (MediaUtils.isSupportPic(extraType)) {
                // Teachers get the marking viewer grouped per student; other users get a flat
                // picture viewer over all submissions.
                if (mUserType.equals(UserType.TEACHER.toString())) {
                    int paperindex = 0;
                    int imageindex = 0;
                    ArrayList<StudentImageAnswerInfo> studentImageAnswerList = new ArrayList<>();
                    for (int i = 0; i < userList.size(); i++) {
                        StudentImageAnswerInfo imageAnswerInfo = userList.get(i)
                                .getImageAnswerInfo(mPhid, mWorkGuidanceBean.getChapterName(), mClassId);
                        if (imageAnswerInfo != null) {
                            studentImageAnswerList.add(imageAnswerInfo);
                            // Only the student whose first answer id equals the tapped file's
                            // answer id sets the starting paper; paperindex is the position in the
                            // filtered list, so students without image answers are skipped and do
                            // not shift it.
                            if (extraBean.getAnswerId().equals(imageAnswerInfo.getFirstAid())) {
                                paperindex = studentImageAnswerList.size() - 1;

                                for (int ii = 0; ii < imageAnswerInfo.getPictureInfos().size(); ii++) {
                                    // Picks the position of the tapped file inside the matching
                                    // student's picture list; if no URL matches, the viewer opens
                                    // at picture 0 of that paper.
                                    if (fileUrl.equals(((ImageFileInfo) imageAnswerInfo.getPictureInfos().get(ii)).getFileUrl())) {
                                        imageindex = ii;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    WorkExtraUtil.openWorkPicMark2(WorkGuidanceDetailActivity.this,
                            studentImageAnswerList, paperindex, imageindex, false, false, 0);
                } else {
                    int index = 0;
                    int tempIndex = 0;
                    List<WorkImageInfo> list = new ArrayList<>();
                    for (int i = 0; i < userList.size(); i++) {
                        List<NewWorkGuidanceAnswerBean> answerList = userList.get(i).getAnswerList();
                        int userImageIndex = 0;

                        int extraCount = 0;
                        // Every image of a student carries the text of that student's last answer,
                        // not of the answer the image belongs to. An empty answer list throws
                        // here, since the last element is read without a size check.
                        String content = answerList.get(answerList.size() - 1).getAnswerContent();

                        // First pass counts only picture files across all of the student's
                        // answers, so each image can carry its student's total, for example 2
                        // answers with 3 and 1 pictures give a count of 4 on all four images.
                        for (int j = 0; j < answerList.size(); j++) {
                            NewWorkGuidanceAnswerBean answerBean = answerList.get(j);
                            List<WorkExtraBean> extraList = answerBean.getFileList();
                            int subCount = 0;
                            for (WorkExtraBean tempExtraBean : extraList) {
                                String tempExtraType = tempExtraBean.getResourceExt();

                                if (MediaUtils.isSupportPic(tempExtraType)) {
                                    subCount += 1;
                                }
                            }
                            extraCount += subCount;
                        }

                        // Second pass builds one flat list of every student's pictures in answer
                        // order; tempIndex is the position in that flat list, while userImageIndex
                        // restarts at 0 for each student.
                        for (int j = 0; j < answerList.size(); j++) {
                            NewWorkGuidanceAnswerBean answerBean = answerList.get(j);
                            String userName = answerBean.getUserName();
                            List<WorkExtraBean> tempFileList = answerBean.getFileList();

                            for (int k = 0; k < tempFileList.size(); k++) {
                                WorkExtraBean tempExtraBean = tempFileList.get(k);
                                String tempExtraType = tempExtraBean.getResourceExt();

                                if (MediaUtils.isSupportPic(tempExtraType)) {

                                    String tempUrl = tempExtraBean.getFileUrl1();

                                    WorkImageInfo imageInfo = new WorkImageInfo();
                                    imageInfo.setImageUrl(tempUrl);
                                    imageInfo.setPaintUrl(tempExtraBean.getPaintDownloadUrl());
                                    imageInfo.setRotateDegree(tempExtraBean.getDegree());
                                    imageInfo.setUserName(userName);
                                    imageInfo.setContent(content);
                                    imageInfo.setCount(extraCount);
                                    imageInfo.setIndex(userImageIndex);
                                    list.add(imageInfo);

                                    // If the same URL appears more than once, the last match wins
                                    // because the loop does not stop.
                                    if (fileUrl.equals(tempUrl)) {
                                        index = tempIndex;
                                    }
                                    tempIndex += 1;
                                    userImageIndex += 1;

                                }
                            }
                        }
                    }
                    WorkExtraUtil.openWorkPic(this, list, index);
                }
            } else if (MediaUtils.isSupportAudio(extraType)) {
                WorkExtraUtil.openAudio(this, fileUrl);
            } else if (MediaUtils.isSupportVideo(extraType)) {
                // The second URL is preferred for playback when present; the first URL is the
                // fallback.
                String fileUrl2 = extraBean.getFileUrl2();
                if (!TextUtils.isEmpty(fileUrl2)) {
                    WorkExtraUtil.openVideo(this, fileUrl2);
                } else {
                    WorkExtraUtil.openVideo(this, fileUrl);
                }
            } else {
                // The local path is the guidance folder plus resource id directly followed by the
                // original name, with no separator between them; the preview is told whether that
                // file is already on disk.
                String filePath = FileUtil.getWorkGuidanceFilePath()
                        + File.separator + extraBean.getResourceId() + extraBean.getResourceOldName();
                boolean isExist = FileUtil.checkFileExist(filePath);
                GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
            }
        }
    }

    /**
     * Moves the first entry whose user id equals myselfId to the front and keeps the rest in
     * order; the list is changed in place and also returned. A null user id on an entry throws.
     */
    private List<NewWorkGuidanceUserAnswerBean> orderAnswerList(List<NewWorkGuidanceUserAnswerBean> list, String myselfId) {
        for (int i = 0; i < list.size(); i++) {
            NewWorkGuidanceUserAnswerBean bean = list.get(i);
            String userId = bean.getUserId();
            if (userId.equals(myselfId)) {
                list.remove(i);
                list.add(0, bean);
                break;
            }
        }
        return list;
    }


    /**
     * 获取未参与学生集合
     */
    private List<NewWorkGuidanceStudentBean> getUnJoinStudentList() {
        List<NewWorkGuidanceStudentBean> unJoinList = new ArrayList<>();
        if (null != mWorkGuidanceBean) {
            List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();

            List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
            List<String> joinList = new ArrayList<>();
            // A student counts as joined only when they have at least one answer; entries with
            // empty answer lists stay among the unjoined.
            if (userAnserList != null && !userAnserList.isEmpty()) {
                for (NewWorkGuidanceUserAnswerBean answerBean : userAnserList) {
                    List<NewWorkGuidanceAnswerBean> answerList = answerBean.getAnswerList();
                    if (answerList == null || answerList.isEmpty()) {
                        //空数据不添加到列表中
                        continue;
                    }
                    joinList.add(answerBean.getUserId());
                }
            }

            if (studentList != null && mWorkGuidanceBean != null) {
                for (int i = 0; i < studentList.size(); i++) {
                    NewWorkGuidanceStudentBean bean = studentList.get(i);
                    String studentId = bean.getStudentId();
                    if (!joinList.contains(studentId)) {
                        unJoinList.add(bean);
                    }
                }
            }
        }

        return unJoinList;
    }

    /**
     * 刷新未参与学生列表/已参与学生列表 状态
     */
    private void refreshStudentList() {
        List<HomeWorUncommitkItem> unCommitList = new ArrayList<>();
        List<HomeWorUncommitkItem> joinList = new ArrayList<>();

        if (null != mWorkGuidanceBean) {
            List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();
            List<String> userJoinList = mWorkGuidanceBean.getJoinList();
            needAnswer = mWorkGuidanceBean.getNeedAnswer();

            // When no answer is required, the server's join list decides who took part; otherwise
            // a student counts as joined only with a non-empty answer list. In that branch
            // studentList is used without a null check.
            if (needAnswer.equals("0")) {
                if (studentList != null) {
                    for (int i = 0; i < studentList.size(); i++) {
                        NewWorkGuidanceStudentBean bean = studentList.get(i);
                        String studentId = bean.getStudentId();

                        HomeWorUncommitkItem studentBean = new HomeWorUncommitkItem();
                        studentBean.setSid(studentId);
                        studentBean.setsName(bean.getUserName());

                        if (!userJoinList.contains(studentId)) {
                            unCommitList.add(studentBean);
                        } else {
                            joinList.add(studentBean);
                        }
                    }
                }
            } else {
                List<String> tempJoinList = new ArrayList<>();
                for (NewWorkGuidanceUserAnswerBean answerBean : mUserAnswerList) {
                    List<NewWorkGuidanceAnswerBean> answerList = answerBean.getAnswerList();
                    if (answerList == null || answerList.isEmpty()) {
                        //空数据不添加到列表中
                        continue;
                    }
                    tempJoinList.add(answerBean.getUserId());
                }

                for (int i = 0; i < studentList.size(); i++) {
                    NewWorkGuidanceStudentBean bean = studentList.get(i);
                    String studentId = bean.getStudentId();
                    HomeWorUncommitkItem studentBean = new HomeWorUncommitkItem();
                    studentBean.setSid(studentId);
                    studentBean.setsName(bean.getUserName());

                    if (!tempJoinList.contains(studentId)) {
                        unCommitList.add(studentBean);
                    } else {
                        joinList.add(studentBean);
                    }
                }
            }
        }

        // The adapter gets the member lists, so they are cleared and refilled rather than
        // replaced; this runs even when the guidance bean is null, leaving both lists empty.
        mUncommitkItems.clear();
        mUncommitkItems.addAll(unCommitList);
        mGuidanceAdapter.setUnSubmitList(mUncommitkItems);

        mJoinItems.clear();
        mJoinItems.addAll(joinList);
        mGuidanceAdapter.setJoinList(mJoinItems);
    }

    /**
     * 将已提交的数据分离到已评阅与未评阅列表中
     */
    private void filterSubmitData(List<NewWorkGuidanceUserAnswerBean> list) {
        mReadOverSubmitList.clear();
        mUnReadOverSubmitList.clear();

        for (NewWorkGuidanceUserAnswerBean studentBean : list) {
            List<NewWorkGuidanceAnswerBean> answerList = studentBean.getAnswerList();
            if (answerList == null || answerList.isEmpty()) {
                //空数据不添加到列表中
                continue;
            }

            // Only the latest answer decides review state: it is unreviewed only with no score and
            // no comments. A null comment list throws.
            NewWorkGuidanceAnswerBean answerBean = answerList.get(answerList.size() - 1);
            String score = answerBean.getScore();
            List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
            if (TextUtils.isEmpty(score) && commentList.isEmpty()) {
                mUnReadOverSubmitList.add(studentBean);
            } else {
                mReadOverSubmitList.add(studentBean);
            }
        }
    }

    /**
     * 判断当前学生（家长则为其对应的学生）是否已提交作业
     *
     * @param userAnserList 已提交列表
     */
    private boolean isStudentSubmit(List<NewWorkGuidanceUserAnswerBean> userAnserList) {
        boolean hasSubmit = false;
        String userId;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
        } else {
            userId = mUserId;
        }

        // Matches on user id alone, so an entry with an empty answer list still counts as
        // submitted; a null user id throws.
        for (int i = 0; i < userAnserList.size(); i++) {
            if (userAnserList.get(i).getUserId().equals(userId)) {
                hasSubmit = true;
                break;
            }
        }

        return hasSubmit;
    }

}
