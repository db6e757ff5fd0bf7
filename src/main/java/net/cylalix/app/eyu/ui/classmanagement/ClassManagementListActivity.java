/*
 * Shows the signed-in teacher's classes in a list and opens a class's member screen when a row is
 * tapped. initData reads the cached user object, parses its class and teaching-subject strings,
 * and fills mClassList. initListView then hands that same list to the adapter, so initData has to
 * run first. Each click handler finishes its own work before reporting the click to the Sensors
 * Analytics tracker.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.classmanagement.adapter.ClassManagementListAdapter;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

public class ClassManagementListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private ClassManagementListAdapter mAdapter;
    /**
     * Shared between initData, which fills it, the adapter, which displays it, and onItemClick,
     * which reads from it. It starts empty so the adapter always gets a non-null list.
     */
    private List<ClassEntity> mClassList = new ArrayList<ClassEntity>();
    private TextView mBottomTv;
    private JyUser mJyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_management_list_activity);
        // Must come before initListView, because the adapter and the bottom-label visibility both
        // read mClassList as it stands at that point.
        initData();
        initTitleView();
        initListView();
    }

    private void initData() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        List<ClassEntity> tempClassList = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
        String subjectListStr = mJyUser.getTeachesubjectlist();
        List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);

        List<ClassEntity> mClassHeadTeacherList = new ArrayList<>();
        List<String> mClassIds = new ArrayList<>();
        // Keeps each class that has at least one matching subject entry whose class identity
        // contains "1". Entries are matched by class name, not by id.
        if (tempClassList != null && tempClassList.size() > 0) {
            for (int i = 0; i < tempClassList.size(); i++) {
                ClassEntity classEntity = tempClassList.get(i);
                for (int j = 0; j < mSubjectList.size(); j++) {
                    TeacheSubject teacheSubject = mSubjectList.get(j);
                    if (classEntity.getClassName().equals(teacheSubject.getClassname())) {
                        // This is a substring test, so an identity of "1" or "2,1" both pass,
                        // while "2" does not.
                        if (teacheSubject.getClassidentity().contains("1")) {
                            // Deduplicates by the subject's class id. If two subject rows both
                            // match class A with the same id, A is added only once.
                            if (!mClassIds.contains(teacheSubject.getClassid())) {
                                mClassIds.add(teacheSubject.getClassid());
                                mClassHeadTeacherList.add(classEntity);
                            }
                        }
                    }
                }
            }
        }
        // Falls back to every parsed class when no class passes the filter. For example, a user
        // whose identities are all "2" still sees all their classes. If tempClassList is null,
        // mClassList stays empty.
        if (mClassHeadTeacherList != null && mClassHeadTeacherList.size() > 0) {
            mClassList.clear();
            mClassList.addAll(mClassHeadTeacherList);
        }else {
            if(tempClassList != null) {
                mClassList.clear();
                mClassList.addAll(tempClassList);
            }
        }
    }

    private void initTitleView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的班级");

        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
    }

    private void initListView() {
        mBottomTv = (TextView) findViewById(R.id.tv_bottom);
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        // Pulling is switched off, and setHasMoreData(false) below also stops load-more, so the
        // list is fixed after onCreate.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 设置拉动刷新文本
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");

        View emptyView = LayoutInflater.from(this).inflate(R.layout.tv_empty_view, null);
        TextView textview = (TextView) emptyView.findViewById(R.id.tv_empty);
        textview.setText("没有加入任何班级");

        mListView = mScrollView.getRefreshableView();
        mListView.setEmptyView(emptyView);
        mAdapter = new ClassManagementListAdapter(this, mClassList);
        mAdapter.setHasMoreData(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The bottom label appears only when there is at least one class. When there are none, the
        // empty view set above takes its place.
        if (mClassList.isEmpty()) {
            mBottomTv.setVisibility(View.GONE);
        } else {
            mBottomTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            default:
                break;
        }
        // Runs after the switch, so every click is tracked, including ones on views other than
        // leftBtn.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than mClassList indices. Position 1 reads index 0, and a
        // click at position 0 would ask for index -1.
        ClassEntity bean = mClassList.get(position - 1);
        if (bean != null) {
            ClassManagementMemberActivity.launch(this, bean.getClassId(), bean.getClassName(), bean.getClassCode());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
