/*
 * Browses an organization tree to pick a head teacher, starting from the organization returned by
 * getLast_top_org_name and getLast_top_org_id on the user info. Every level is a
 * SelectHeadTeacherAddressBookFragment. An "enter_department_address_book" event appends a
 * breadcrumb with the department name and a fragment for that department, then shows it.
 * fragmentList and the breadcrumb items stay the same length, so tapping a breadcrumb or pressing
 * back trims the list to that depth before switchFragment shows the chosen level. The EventBus
 * registration lasts from onCreate to onDestroy.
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

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectHeadTeacherAddressBookFragment;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：选择班主任
 */

public class SelectHeadTeacherActivity extends AppCompatActivity {

    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;

    /**
     * One fragment per breadcrumb level; index 0 is the root organization.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_head_teacher);
        ButterKnife.bind(this);
        // Registered after binding, because the handler writes to breadcrumbsView.
        EventBus.getDefault().register(this);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        //顶部面包屑
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name()));


        //初始化地址本Fragment
        SelectHeadTeacherAddressBookFragment selectHeadTeacherAddressBookFragment = SelectHeadTeacherAddressBookFragment.newInstance(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        // The root fragment gets last_top_org_id for both arguments; deeper levels pass the top
        // mechanism id and a department id instead.
        fragmentList.add(selectHeadTeacherAddressBookFragment);
        switchFragment(0);


        breadcrumbsView.setCallback(new DefaultBreadcrumbsCallback<BreadcrumbItem>() {
            @Override
            public void onNavigateBack(BreadcrumbItem item, int position) {
                //点击面包屑的返回回调
                trimFragmentList(position + 1);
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
        // Returns without a transaction when the list is empty; otherwise index must lie in
        // 0..size-1.
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }

        // In one transaction, every attached fragment other than the target is hidden, and the
        // target is shown, or added to layout_container on first use.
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
        transaction.commit();
    }

    /**
     * 获取当前对象内的Fragment
     */
    private List<Fragment> getListFragment() {
        return fragmentList;
    }

    /**
     * Drops fragments beyond the given count, so the list matches the breadcrumbs.
     */
    private void trimFragmentList(int size) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: size 1 with three fragments removes indexes 2 and then 1, leaving only the
        // root.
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
    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        // iv_back finishes the activity whatever the depth; the system back key steps up one level
        // instead.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only one event type is handled; any other type is ignored.
        switch (eventMessage.getEventType()) {
            case "enter_department_address_book"://进入下一级的组织架构
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getDepartmentName()));
                SelectHeadTeacherAddressBookFragment selectHeadTeacherAddressBookFragment = SelectHeadTeacherAddressBookFragment.newInstance(eventMessage.getTopMechanismId(), eventMessage.getDepartmentId());
                fragmentList.add(selectHeadTeacherAddressBookFragment);
                // size - 1 is the fragment just appended, which matches the breadcrumb just added.
                switchFragment(fragmentList.size() - 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //点击返回按钮，通过判断面包屑控件中的数据来确定隐藏哪个fragment
        if (breadcrumbsView.getItems().size() > 1) {
            breadcrumbsView.removeLastItem();
            // The popped level's fragment is dropped from fragmentList as well.
            trimFragmentList(breadcrumbsView.getItems().size());
            // Example: at depth 3, back leaves two breadcrumbs, trims the list to two fragments
            // and shows index 1.
            switchFragment(breadcrumbsView.getItems().size() - 1);
        } else {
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
