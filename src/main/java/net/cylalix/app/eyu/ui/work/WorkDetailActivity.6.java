package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorReviseOrLaterCommitBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener
{

    private RelativeLayout mBottomCommentLayout;
    private String mClassId;
    private EditText mCommentEdit;
    private String mHwId;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private WorkSubmitAdapter mSubmitAdapter;
    private String mUserType;
    private boolean isRequesting = false;
    private RelativeLayout mReviseLayout;
    private RelativeLayout mLaterLayout;
    private TextView mRevise;
    private TextView mOnReviseCount;
    private TextView mReviseCount;
    private TextView mNoReviseCount;
    private TextView mLater;
    private TextView mOnLaterCount;
    private TextView mLaterCount;
    private TextView mNoLaterCount;
    private View mReviseEmpty;
    private JyUser mJyUser;
    private WorkDetailInfoBean mWorkDetailInfoBean;
    private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();
    private ArrayList<HomeWorReviseOrLaterCommitBean> mReviseItems = new ArrayList<HomeWorReviseOrLaterCommitBean>();
    private List<HomeWorReviseOrLaterCommitBean> mLaterCommitItems = new ArrayList<HomeWorReviseOrLaterCommitBean>();
    private ArrayList<WorkDetailStudentBean> mReviseData = new ArrayList<WorkDetailStudentBean>();
    private ArrayList<WorkDetailStudentBean> mLaterCommitData = new ArrayList<WorkDetailStudentBean>();

    /**
     * Ends the refresh and clears the request flag; the toast is shown only while the activity is
     * alive and the message is not empty.
     */
    private void requestFailed(String error) {
        mScrollView.onRefreshComplete();
        isRequesting = false;
        if(!isFinishing() && !TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the uncommitted, commit, revise and late-commit lists for this homework and class.
     * Both OnError and OnEnd end the pull-to-refresh and clear isRequesting, so a new request is
     * allowed afterwards.
     */
    private void getUnCommitList() {
        HomeWorkUnCommitManager homeWorkUnCommitManager = new HomeWorkUnCommitManager();
        homeWorkUnCommitManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<HomeWorkUncommitList>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(!TextUtils.isEmpty(error)) {
                    Toast.makeText(WorkDetailActivity.this, error, Toast.LENGTH_LONG).show();
                }
                mScrollView.onRefreshComplete();
                isRequesting = false;

            }

            @Override
            public void OnEnd(HomeWorkUncommitList object) {
                if(object != null && object.getUncommitkItems() != null) {
                    // Parents and students are given either the uncommitted list or the commit
                    // list, depending on the check below; teachers always get the uncommitted
                    // list.
                    if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                        if(mWorkDetailInfoBean.equals("Y")) {
                            mUncommitkItems = object.getUncommitkItems();

                        }else {
                            mUncommitkItems = object.getCommitkItems();
                        }
                    }else {
                        mUncommitkItems = object.getUncommitkItems();
                    }

                    // These lists are replaced wholesale, so updateReviseInfo below must run after
                    // the assignments to see the new data.
                    mReviseItems = object.getReviseItems();
                    mLaterCommitItems = object.getLaterCommitItems();
                    updateReviseInfo();
                    refreshSubmitNum();
                    mSubmitAdapter.setUcommitkList(mUncommitkItems);
                    mSubmitAdapter.setReviseList(mReviseItems);
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                }
                // This runs even when the response or its list is null, so the refresh spinner
                // never stays open.
                mScrollView.onRefreshComplete();
                isRequesting = false;

            }
        });
        homeWorkUnCommitManager.homeWork(mHwId, mClassId);
    }

    /**
     * Recomputes the revise and late-commit summaries from the latest server lists and the
     * submitted students; only teachers see this area, so other user types return at once.
     */
    private void updateReviseInfo() {
        if(!mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            return;
        }
        // With both the revise and the late-commit lists empty, the whole revise area is hidden,
        // including the empty-state view.
        if (mReviseItems!=null && mReviseItems.size() == 0 && mLaterCommitItems != null && mLaterCommitItems.size() == 0) {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
            mLaterLayout.setVisibility(View.GONE);
            return;
        }
        // An empty submitted-student list also hides the area, because no revise or late entry
        // could be linked to a student.
        if (mWorkDetailStudentList != null && mWorkDetailStudentList.size() == 0) {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
            mLaterLayout.setVisibility(View.GONE);
            return;
        }
        if (mReviseItems!=null && mReviseItems.size() > 0) {
            // Counts only entries with updateStatus 2; e.g. 5 revise items with 3 of them at
            // status 2 show "3/5)" and "2人待订正".
            int revise_count = 0;
            // The list is cleared before refilling so repeated refreshes do not stack duplicate
            // students.
            if(mReviseData!=null && mReviseData.size() > 0) {
                mReviseData.clear();
            }
            for (int i = 0; i < mReviseItems.size(); i++) {
                HomeWorReviseOrLaterCommitBean reviseOrLaterCommitBean = mReviseItems.get(i);
                if (reviseOrLaterCommitBean.getUpdateStatus() == 2) {//已订正
                    revise_count++;
                }
                // Links each revise entry to its student record by sid; the inner loop stops at
                // the first match, so a sid with no student record adds nothing and the data list
                // can be shorter than mReviseItems.
                for (int j = 0; j < mWorkDetailStudentList.size(); j++) {
                    WorkDetailStudentBean workDetailStudentBean = mWorkDetailStudentList.get(j);
                    if (reviseOrLaterCommitBean.getSid().equals(workDetailStudentBean.getSid())) {
                        mReviseData.add(workDetailStudentBean);
                        break;
                    }
                }
            }

            mReviseEmpty.setVisibility(View.VISIBLE);
            mReviseLayout.setVisibility(View.VISIBLE);
            mRevise.setText("订正(");
            mOnReviseCount.setText(revise_count + "");
            mReviseCount.setText("/" + mReviseItems.size() + ")");
            mNoReviseCount.setText((mReviseItems.size() - revise_count) + "人待订正");
        } else {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
        }


        if (mLaterCommitItems!=null&&mLaterCommitItems.size() > 0) {
            // Cleared on every refresh for the same reason as mReviseData, so the late list
            // mirrors only the latest response.
            if(mLaterCommitData!=null) {
                mLaterCommitData.clear();
            }
            for (int i = 0; i < mLaterCommitItems.size(); i++) {
                HomeWorReviseOrLaterCommitBean reviseOrLaterCommitBean = mLaterCommitItems.get(i);
                for (int j = 0; j < mWorkDetailStudentList.size(); j++) {
                    WorkDetailStudentBean workDetailStudentBean = mWorkDetailStudentList.get(j);
                    if (reviseOrLaterCommitBean.getSid().equals(workDetailStudentBean.getSid())) {
                        mLaterCommitData.add(workDetailStudentBean);
                        break;
                    }
                }
            }
        }

        if(mLaterCommitItems != null && mLaterCommitItems.size() > 0) {
            mLaterLayout.setVisibility(View.VISIBLE);
            mReviseEmpty.setVisibility(View.VISIBLE);
            mLater.setText("迟交(");
            mOnLaterCount.setText(mLaterCommitItems.size()+"");
            mLaterCount.setText("/"+mLaterCommitItems.size() + ")");
            mNoLaterCount.setText(mLaterCommitItems.size()+"人迟交");
        } else {
            mLaterLayout.setVisibility(View.GONE);
        }

    }

    // Moves the entry with the given sid to the front of the list
    private List<WorkDetailStudentBean> orderSubmitList(List<WorkDetailStudentBean> workDetailStudentBeanList, String sid) {
        for(int i = 0; i < workDetailStudentBeanList.size(); i++) {
            WorkDetailStudentBean workDetailStudentBean = workDetailStudentBeanList.get(i);
            String id = workDetailStudentBean.getSid();
            if(id.equals(sid)) {
                workDetailStudentBeanList.remove(i);
                workDetailStudentBeanList.add(0, workDetailStudentBean);
                break;
            }
        }
        return workDetailStudentBeanList;
    }

    private void openCustomGallery(String sId, String sName, int limit) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        // The picker limit is what remains of 20 after the given count; e.g. 7 existing items
        // allow 13 more.
        intent.putExtra("limit", 20 - limit);
        intent.putExtra("UserId", sId);
        intent.putExtra("UserName", sName);
        intent.putExtra("HwId", mWorkDetailInfoBean.getHwId());
        startActivity(intent);
    }

    private void openLoaclVideo(String sId, String sName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", sId);
        intent.putExtra("UserName", sName);
        intent.putExtra("HwId", mWorkDetailInfoBean.getHwId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // A visible comment bar is closed first, so back only leaves the screen once no input is
        // showing.
        if(mBottomCommentLayout != null)
        {
            if(mBottomCommentLayout.getVisibility() == View.VISIBLE)
            {
                hideInputMethod();
            } else
            {
                onBack();
            }
        } else
        {
            onBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_comment:// 底部评论整体
                hideInputMethod();
                break;
            case R.id.btn_comment_send:
                String commentStr = mCommentEdit.getText().toString();
                // Comments over 140 characters are rejected before the input method is hidden, so
                // the user can still edit the text.
                if (commentStr!=null && commentStr.length()>140) {
                    Toast.makeText(this, "评论内容不能超过140字", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideInputMethod();
                sendComment(commentStr, null);
                break;
            case R.id.revise_layout:
                Intent reviseIntent = new Intent(this, WorkReviseActivity.class);
                reviseIntent.putExtra("class_id", mClassId);
                reviseIntent.putExtra("work_list", mReviseData);
                reviseIntent.putExtra("revise_list", mReviseItems);
                reviseIntent.putExtra("workDetailInfoBean",mWorkDetailInfoBean);
                startActivity(reviseIntent);
                break;
            case R.id.later_layout:
                Intent lateIntent = new Intent(this, WorkReviseActivity.class);
                lateIntent.putExtra("class_id", mClassId);
                lateIntent.putExtra("work_list", mLaterCommitData);
                // Opens the same screen as the revise entry; the islater flag switches it to
                // late-commit mode, and the revise list is still passed.
                lateIntent.putExtra("islater", true);
                lateIntent.putExtra("revise_list", mReviseItems);
                lateIntent.putExtra("workDetailInfoBean",mWorkDetailInfoBean);
                startActivity(lateIntent);
                break;
        }
    }

    private int mSelectScoreIndex = -1;
    private final String[] mScoreStrArray = {"A", "B", "C", "D"};

    private void showScoreDialog(final WorkDetailStudentBean studentSubmitBean, final WorkDetailStudentAnswerBean answerBean) {
        // Reset before each dialog so an earlier choice does not carry over; it is set again below
        // from the student's current score.
        mSelectScoreIndex = -1;
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_score_dialog, null);
        // A very large minimum width makes the sheet stretch to the full window width.
        layout.setMinimumWidth(10000);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView okTv = (TextView) layout.findViewById(R.id.tv_ok);
        // OK stays disabled until a grade cell is tapped, even when a score is already
        // preselected.
        okTv.setEnabled(false);
        titleTv.setText(String.format("批阅%s的练习", studentSubmitBean.getsName()));
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The range check guards against an unset index of -1 when no grade was chosen.
                if (mSelectScoreIndex>=0 && mSelectScoreIndex<mScoreStrArray.length) {
                    sendScore(studentSubmitBean, answerBean, mScoreStrArray[mSelectScoreIndex]);
                }
            }
        });
        int[] imageDrawable = new int[] {
              R.drawable.icon_work_score_a,
              R.drawable.icon_work_score_b,
              R.drawable.icon_work_score_c,
              R.drawable.icon_work_score_d
        };
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for(int i = 0; i < imageDrawable.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("iv", imageDrawable[i]);
            list.add(hashMap);
        }
        // Maps the stored score letter to its grid position so the current grade appears selected;
        // any other value leaves nothing selected.
        if ("A".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 0;
        } else if ("B".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 1;
        } else if ("C".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 2;
        } else if ("D".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 3;
        } else {
            mSelectScoreIndex = -1;
        }
        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        final ScoreAdapter adapter = new ScoreAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                mSelectScoreIndex = position;
                okTv.setEnabled(true);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        android.view.WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        // Together with BOTTOM gravity this keeps the sheet pinned to the bottom edge.
        wl.y = -1000; // 这里定义对话框的位置
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    private void sendScore(final WorkDetailStudentBean studentSubmitBean, final WorkDetailStudentAnswerBean answerBean, final String score) {
        showDialog("请稍候");
        WorkScoreManager scoreManager = new WorkScoreManager();
        scoreManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                // The progress dialog is dismissed only while the activity is alive, but the
                // failure toast is still shown.
                if(!isFinishing()) {
                    dismissdialog();
                }
                Toast.makeText(WorkDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                // Only result "000000" counts as success; then the local score is updated and the
                // list, counts, revise listeners and message top entry are refreshed.
                if (object!=null && !TextUtils.isEmpty(object.getResult()) && object.getResult().equals("000000")) {
                    studentSubmitBean.setScore(score);
                    filterSubmitData(mWorkDetailStudentList);
                    refreshSubmitNum();
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                    // Posts a bundle on EventBus so other screens listening for
                    // "update_pic_work_revise" reload.
                    sendReviseMsg();
                    MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                } else {
                    Toast.makeText(WorkDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (object != null) {
                        BaseActivity.addHttpErrAction(Integer.parseInt(object.getResult()), HttpActions.NEW_HOMEWORK_HW_SCORE, "aid="+answerBean.getAid()+","+"score="+score, "hw-error-"+object.getResult(), object.getData());
                    }
                }
            }
        });
        scoreManager.homeworkScore(answerBean.getAid(), score);
    }

    private void sendReviseMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_pic_work_revise");

        EventBus.getDefault().post(bundle);
    }

    private void deleteAnswer(final WorkDetailStudentBean workDetailStudentBean) {
        showDialog("请稍候");
        NewHomeWorkDelAnswerManager homeWorkDelAnswerManager = new NewHomeWorkDelAnswerManager();
        homeWorkDelAnswerManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                if (object!=null && !TextUtils.isEmpty(object.getResult()) && object.getResult().equals("000000")) {
                    // The contains check makes a repeated success callback for the same student a
                    // no-op after the first removal.
                    if (mWorkDetailStudentList.contains(workDetailStudentBean)) {
                        // The class id is read before removal because deleteSuccessRefreshView
                        // needs it once the student is gone.
                        String classId = workDetailStudentBean.getCid();
                        mWorkDetailStudentList.remove(workDetailStudentBean);
                        deleteSuccessRefreshView(classId);
                        // The removed student is added back as uncommitted before the filtering
                        // and counts are recomputed.
                        addUnCommitItem(workDetailStudentBean.getSid(), workDetailStudentBean.getsName());
                        filterSubmitData(mWorkDetailStudentList);
                        refreshSubmitNum();
                    }
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        homeWorkDelAnswerManager.delete(workDetailStudentBean.getSid(), workDetailStudentBean.getHwId());
    }

    private void sendDeleteComment(final WorkDetailStudentAnswerBean answerStudentBean) {
        showDialog("正在删除");
        NewHomeWorkDetailDeleteCommentManager commentManager = new NewHomeWorkDetailDeleteCommentManager();
        commentManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("peng", "homeWorkDetailComment, error = "+error);
                if(!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                if (object != null) {
                    Log.e("peng", "sendDeleteComment, result = "+object.getResult());
                    if(object.getResult().equals("000000")) {
                        // The deleted comment is always the first evaluation of the answer, the
                        // same one whose id was sent in the request.
                        String deleteCommentId = ((WorkDetailStudentCommentBean) answerStudentBean.getEvaluations().get(0)).getEid();
                        deleteCommentView(answerStudentBean, deleteCommentId);
                        filterSubmitData(mWorkDetailStudentList);
                        refreshSubmitNum();
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                    }
                }
            }
        });
        // The request sends the id of the first evaluation, so the answer must have at least one
        // evaluation.
        commentManager.send(((WorkDetailStudentCommentBean) answerStudentBean.getEvaluations().get(0)).getEid());
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("type", "work_comment_delete_homework");
        // The analytics event is logged when the request is sent, not when it succeeds.
        UmengEvent.addEvent(this, "action_job", map);
    }

}
