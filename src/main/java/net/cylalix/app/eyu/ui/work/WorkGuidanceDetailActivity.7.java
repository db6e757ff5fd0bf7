package net.cylalix.app.eyu.ui.work;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkGuidanceQuestionMemberBean;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetaillManager;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener{
    
    private NewWorkGuidanceBean mWorkGuidanceBean;
    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<>();
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<>();
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();
    private List<HomeWorUncommitkItem> mJoinItems = new ArrayList<>();
    private List<WorkGuidanceQuestionMemberBean> mQuestionAnswerMemberList = new ArrayList<>();
    
    private String mUserId;
    private String mUserName;
    private String mUserType;
    private String mPhid;
    private String mChildId;
    private String mChildName;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private WorkGuidanceAdapter mGuidanceAdapter;
    private NewHomeWorkItem mNewHomeWorkItem;
    private LinearLayout mExtraLayout;
    private CollapsibleTextView mContentTv;
    private FrameLayout mWebviewLayout;
    private WebView mHeaderDescWeb;
    private TextView mHeaderDescWebTv;
    private List<WorkExtraBean> mAllExtraList;
    
    private View mTabStudentBar;
    private View mHeaderTabStudentBar;
    private View mTabTeacherBar;
    private View mHeaderTabTeacherBar;
    
    private boolean isRequesting = false;
    
    private void requestDetailData() {
        if (!isRequesting) {
            isRequesting = true;
        } else {
            return;
        }
        WorkGuidanceDetaillManager manager = new WorkGuidanceDetaillManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewWorkGuidanceDetailBean>() {
            
            @Override
            public void OnStart() {
                Log.e("peng", "OnStart");
            }
            
            @Override
            public void OnError(String error) {
                Log.e("peng", "OnError" + ", error=" + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
                requestFailed(error);
            }
            
            @Override
            public void OnEnd(NewWorkGuidanceDetailBean result) {
                Log.e("peng", "OnEnd" + ", result=" + result);
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null && result.getResult() != null) {
                    if (result.getResult().equals("000000")) {
                        mWorkGuidanceBean = result.getData();
                        transAnswerList();
                        if (TextUtils.isEmpty(mWorkGuidanceBean.getId())) {
                            Toast.makeText(WorkGuidanceDetailActivity.this, "您要查询的导学已经不存在", Toast.LENGTH_SHORT).show();
                            isRequesting = false;
                            return;
                        }
                        if (mNewHomeWorkItem != null && mNewHomeWorkItem.getNeedAnswer().equals("0") && (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) && mNewHomeWorkItem.getHasSubmit() == 1) {
                            sendSubmitSuccessMsg(1, 2);
                        }
                        List<WorkExtraBean> resourceList = mWorkGuidanceBean.getResourceList();
                        if (resourceList != null) {
                            mAllExtraList = resourceList;
                            setExtraNumView();
                            if (!mAllExtraList.isEmpty()) {
                                mExtraLayout.setVisibility(View.VISIBLE);
                                initHeaderExtraLayout(mAllExtraList);
                            } else {
                                mExtraLayout.setVisibility(View.GONE);
                            }
                        }
                        List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
                        mUserAnswerList.clear();
                        boolean hasSubmit = isStudentSubmit(userAnserList);
                        if (userAnserList != null && !userAnserList.isEmpty()) {
                            if (mUserType.equals(UserType.PARENT.toString())) {
                                if (hasSubmit) {
                                    mUserAnswerList.addAll(orderAnswerList(userAnserList, mChildId));
                                }
                            } else if (mUserType.equals(UserType.STUDENT.toString())) {
                                if (hasSubmit) {
                                    mUserAnswerList.addAll(orderAnswerList(userAnserList, mUserId));
                                }
                            } else {
                                mUserAnswerList.addAll(userAnserList);
                                filterSubmitData(mUserAnswerList);
                            }
                        }
                        setTabVisible();
                        initEmptyLayout();
                        initQuetionHeader();
                        setEmptyLayoutVisible();
                        refreshQuestionAnswerMembers();
                        setListViewAdapter();
                        refreshView();
                        mScrollView.onRefreshComplete();
                        isRequesting = false;
                    } else if (result.getResult().equals("000001")) {
                        requestFailed("请求失败");
                    } else if (result.getResult().equals("000003")) {
                        requestFailed("无此练习");
                    } else if (result.getResult().equals("000004")) {
                        requestFailed("该练习已删除");
                    } else {
                        requestFailed("请求失败");
                    }
                } else {
                    requestFailed("请求数据异常");
                }
            }
        });
        if (mUserType.equals(UserType.PARENT.toString())) {
            manager.request(mUserId, mChildName, mUserType, mPhid, mChildId);
        } else {
            manager.request(mUserId, mUserName, mUserType, mPhid, null);
        }
    }
    
    // For users with several answers, every answer takes over the id, comments, praise,
    // score and content of the last one, and its files point to the last answer's id.
    private void transAnswerList() {
        List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
        for (int i = 0; i < userAnserList.size(); i++) {
            NewWorkGuidanceUserAnswerBean workGuidanceUserAnswerBean = userAnserList.get(i);
            if (workGuidanceUserAnswerBean.getAnswerList().size() > 1) {
                List<NewWorkGuidanceAnswerBean> answerList = new ArrayList<NewWorkGuidanceAnswerBean>();
                NewWorkGuidanceAnswerBean lastWorkGuidanceAnswerBean = workGuidanceUserAnswerBean.getAnswerList().get(workGuidanceUserAnswerBean.getAnswerList().size() - 1);
                for (int j = 0; j < workGuidanceUserAnswerBean.getAnswerList().size(); j++) {
                    NewWorkGuidanceAnswerBean newWorkGuidanceAnswerBean = workGuidanceUserAnswerBean.getAnswerList().get(j);
                    newWorkGuidanceAnswerBean.setId(lastWorkGuidanceAnswerBean.getId());
                    newWorkGuidanceAnswerBean.setCommentList(lastWorkGuidanceAnswerBean.getCommentList());
                    newWorkGuidanceAnswerBean.setIsPraise(lastWorkGuidanceAnswerBean.getIsPraise());
                    newWorkGuidanceAnswerBean.setPraiseList(lastWorkGuidanceAnswerBean.getPraiseList());
                    newWorkGuidanceAnswerBean.setScore(lastWorkGuidanceAnswerBean.getScore());
                    newWorkGuidanceAnswerBean.setAnswerContent(lastWorkGuidanceAnswerBean.getAnswerContent());
                    List<WorkExtraBean> fileList = new ArrayList<WorkExtraBean>();
                    for (int k = 0; k < newWorkGuidanceAnswerBean.getFileList().size(); k++) {
                        WorkExtraBean newWorkExtraBean = newWorkGuidanceAnswerBean.getFileList().get(k);
                        newWorkExtraBean.setAnswerId(lastWorkGuidanceAnswerBean.getId());
                        fileList.add(newWorkExtraBean);
                    }
                    newWorkGuidanceAnswerBean.setFileList(fileList);
                    answerList.add(newWorkGuidanceAnswerBean);
                }
                workGuidanceUserAnswerBean.setAnswerList(answerList);
                userAnserList.set(i, workGuidanceUserAnswerBean);
            }
        }
        mWorkGuidanceBean.setUserAnswerList(userAnserList);
    }
    
    private void requestFailed(String desc) {
        mScrollView.onRefreshComplete();
        isRequesting = false;
        if (!isFinishing() && !TextUtils.isEmpty(desc)) {
            Toast.makeText(WorkGuidanceDetailActivity.this, desc, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void refreshQuestionAnswerMembers() {
        mQuestionAnswerMemberList.clear();
        List<WorkGuidanceQuestionMemberBean> memberList = mWorkGuidanceBean.getQuestionMemberList();
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                WorkGuidanceQuestionMemberBean bean = memberList.get(i);
                if (bean.getStatus() == 1) {
                    mQuestionAnswerMemberList.add(bean);
                }
            }
        }
        mGuidanceAdapter.setQuestionList(mQuestionAnswerMemberList);
    }
    
    private void refreshView() {
        setListViewBgColor();
        setBottomViewVisible();
        setHeaderViewData();
        if (contentIsHtml(mWorkGuidanceBean.getContent())) {
            mWebviewLayout.setVisibility(View.VISIBLE);
            mHeaderDescWebTv.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.GONE);
            mHeaderDescWeb.getSettings().setDefaultTextEncodingName("UTF-8");
            mHeaderDescWeb.getSettings().setJavaScriptEnabled(true);
            mHeaderDescWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mHeaderDescWeb.setWebViewClient(new WebViewClient());
            mHeaderDescWeb.setWebChromeClient(new WebChromeClient());
            mHeaderDescWeb.loadDataWithBaseURL(null, mWorkGuidanceBean.getContent(), "text/html", "charset=UTF-8",null);
        } else {
            mWebviewLayout.setVisibility(View.GONE);
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setDefaultLineCount(8);
            mContentTv.setShowMaxLineCount(9);
            mContentTv.setShrinkupText("收起");
            mContentTv.setShrinkupColor(0xFF353535);
            mContentTv.setSpreadText("展开全文...");
            mContentTv.setSpreadColor(0xFF81BE6B);
            mContentTv.setDesc(mWorkGuidanceBean.getContent());
            mContentTv.setOnCollapsibleListener(new CollapsibleTextView.OnCollapsibleListener() {
                
                @Override
                public void onShrinkupChaged() {
                    Log.i("peng", "text--->onShrinkupChaged");
                    mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                
                @Override
                public void onSpreadChanged() {
                    Log.e("peng", "text--->onSpreadChanged");
                }
            });
            mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    mContentTv.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
                    showCopyWindow(v);
                    return true;
                }
            });
        }
        refreshNumView();
    }
    
    private boolean contentIsHtml(String string) {
        return !TextUtils.isEmpty(string) && string.contains("<") && string.contains("</");
    }
    
    private void setListViewBgColor() {
        if (mWorkGuidanceBean != null) {
            String answerType = mWorkGuidanceBean.getAnswerType();
            if (answerType != null) {
                if (answerType.equals("1")) {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                } else if (answerType.equals("2") || answerType.equals("3") || answerType.equals("4")) {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                } else {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                }
            }
        }
    }

    String needAnswer = "0";
    private void setTabVisible() {
        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mHeaderTabTeacherBar.setVisibility(View.VISIBLE);
            if (isTeacherQuestionView()) {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            } else if (needAnswer.equals("1")) {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
            } else {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            }
        } else if (isStudentQuestionGuidance()) {
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mTabStudentBar.setVisibility(View.GONE);
        } else {
            mHeaderTabStudentBar.setVisibility(View.VISIBLE);
            mTabStudentBar.setVisibility(View.VISIBLE);
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
        }
    }
    
    private void refreshNumView() {
        refreshStudentList();

        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        if (mUserType.equals(UserType.TEACHER.toString())) {
            if (isTeacherQuestionView()) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mUserAnswerList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mUserAnswerList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
            } else if (needAnswer.equals("1")) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
            } else {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未参与" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未参与" + mUncommitkItems.size() + "人");
            }
        } else {
            if (needAnswer.equals("1")) {
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mWorkGuidanceBean.getUserAnswerList().size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mWorkGuidanceBean.getUserAnswerList().size() + "人");
            } else {
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
            }
        }
    }

}
