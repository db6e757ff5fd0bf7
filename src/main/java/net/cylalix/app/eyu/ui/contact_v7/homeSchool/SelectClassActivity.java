/*
 * Lets the user drill down from campus to school section, grade and class, with a breadcrumb trail
 * and fragmentList kept in step so that breadcrumb i belongs to fragment i. Each deeper level
 * starts when an EventMessage arrives over EventBus: onEventMainThread appends a breadcrumb and a
 * fragment, then switchFragment shows that fragment and hides the rest. Tapping a breadcrumb or
 * pressing back trims both stacks to the chosen depth before switching. A "select_class_info"
 * event closes the activity. The EventBus registration made in onCreate is dropped in onDestroy.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectCampusListFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectClassListFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectGradeListFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectSchoolSectionListFragment;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：选择班级
 */

public class SelectClassActivity extends AppCompatActivity {


    /**
     * Filled by ButterKnife.bind in onCreate; initUI and the event handler both depend on it being
     * set.
     */
    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    /**
     * One fragment per breadcrumb level. Index 0 is the campus list and each enter_ event pushes
     * one more, so the list size should equal the breadcrumb count.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        ButterKnife.bind(this);
        // Registered after binding, because the subscriber writes to breadcrumbsView.
        EventBus.getDefault().register(this);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        //顶部面包屑
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem("可选范围"));

        //校区
        SelectCampusListFragment selectCampusListFragment = SelectCampusListFragment.newInstance();
        // Seeds the stack with the root level to match the single first breadcrumb;
        // switchFragment(0) adds it to layout_container.
        fragmentList.add(selectCampusListFragment);
        switchFragment(0);

        breadcrumbsView.setCallback(new DefaultBreadcrumbsCallback<BreadcrumbItem>() {
            @Override
            public void onNavigateBack(BreadcrumbItem item, int position) {
                // Switches to the tapped level; the fragments above that level are removed from
                // the list and from the container.
                trimFragments(position + 1);
                switchFragment(position);
            }

            @Override
            public void onNavigateNewLocation(BreadcrumbItem newItem, int changedPosition) {

            }
        });
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(int index) {
        List<Fragment> fragmentList = getListFragment();
        // Returns before any transaction when the list is empty; otherwise index must lie in
        // 0..size-1.
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }

        // One transaction hides every attached fragment except the target, then shows the target
        // or adds it the first time, so only one level is visible. Example: with three fragments
        // and index 1, fragments 0 and 2 are hidden and 1 is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment targetFragment = fragmentList.get(index);
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i != index) {
                Fragment fragment = fragmentList.get(i);
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.layout_container, targetFragment);
        }
        // commit schedules the changes to run on the main thread rather than applying them at
        // once.
        transaction.commit();
    }

    /**
     * 获取当前对象内的Fragment
     */
    private List<Fragment> getListFragment() {
        return fragmentList;
    }

    /**
     * Removes the fragments beyond the given count from the list and from the container.
     */
    private void trimFragments(int size) {
        // Pops from the tail until size entries remain. For example, size 2 with four fragments
        // removes indexes 3 and then 2. A fragment that was never attached is only dropped from
        // the list.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        while (fragmentList.size() > size) {
            Fragment fragment = fragmentList.remove(fragmentList.size() - 1);
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 点击监听
     */
    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        // Only tv_back is bound here, so this closes the screen at once instead of stepping up one
        // level.
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Each enter_ case pushes one breadcrumb and one fragment together to keep the stacks
        // aligned, then shows the new top at size - 1. Other event types are ignored.
        switch (eventMessage.getEventType()) {
            case "enter_select_school_section": {
                //面包屑添加数据
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getOrgName()));
                //进入学段选择页面
                SelectSchoolSectionListFragment selectSchoolSectionListFragment = SelectSchoolSectionListFragment.newInstance(eventMessage.getSchoolId());
                fragmentList.add(selectSchoolSectionListFragment);
                switchFragment(fragmentList.size() - 1);
                break;
            }
            case "enter_select_grade": {
                //面包屑添加数据
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getOrgName()));
                //年级页面
                SelectGradeListFragment selectGradeListFragment = SelectGradeListFragment.newInstance(eventMessage.getSchoolId());
                fragmentList.add(selectGradeListFragment);
                switchFragment(fragmentList.size() - 1);
                break;
            }
            case "enter_select_class": {
                //面包屑添加数据
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getOrgName()));
                //班级页面
                SelectClassListFragment selectClassListFragment = SelectClassListFragment.newInstance(eventMessage.getOrgName(),eventMessage.getSchoolId());
                // Unlike the other levels, the class list is given the org name as well as the
                // school id.
                fragmentList.add(selectClassListFragment);
                switchFragment(fragmentList.size() - 1);
                break;
            }
            case "select_class_info"://监听事件结束当前页面
                // Runs when a select_class_info event arrives, at any depth.
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        //点击返回按钮，通过判断面包屑控件中的数据来确定隐藏哪个fragment
        if (breadcrumbsView.getItems().size() > 1) {
            breadcrumbsView.removeLastItem();
            // The fragment of the popped level is removed from fragmentList and the container, so a
            // later "enter_" event appends at the matching index.
            trimFragments(breadcrumbsView.getItems().size());
            // Example: with three breadcrumbs, back pops to two, trims fragmentList to two and
            // shows index 1.
            switchFragment(breadcrumbsView.getItems().size() - 1);
        } else {
            // At the root level, back falls through to the default behaviour and the activity
            // finishes.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
