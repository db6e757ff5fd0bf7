/*
 * Lets the user pick several teachers while walking an organization tree, with the picks shown as
 * a horizontal strip next to a confirm button. Earlier picks arrive in the "select_teacher_list"
 * intent extra and seed the adapter, and every SelectTeacherAddressBookFragment level receives the
 * adapter's current list. Fragments post "add_select_check_teacher" and
 * "remove_select_check_teacher" events to change the strip, and "enter_department_address_book" to
 * go one level deeper. Breadcrumbs and fragmentList grow and shrink together. Confirming posts the
 * adapter's list as a "select_teacher_list" event and then finishes.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectCheckTeacherListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment.SelectTeacherAddressBookFragment;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：教师选择页面
 */

public class SelectTeacherActivity extends AppCompatActivity {

    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;
    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    @BindView(R.id.select_recycler_view)
    RecyclerView selectRecyclerView;
    @BindView(R.id.tv_config)
    TextView tvConfig;
    @BindView(R.id.layout_select_list)
    RelativeLayout layoutSelectList;

    /**
     * One fragment per breadcrumb level, at the same indexes as the breadcrumb items.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Its data list is the current selection. The strip, the count on tvConfig and the list posted
     * on confirm all read from it.
     */
    private SelectCheckTeacherListAdapter selectCheckTeacherListAdapter;
    /**
     * Used only to seed the adapter; it is null when there is no intent or no such extra.
     */
    private List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);

        Intent intent = getIntent();
        if (intent != null) {
            selectCheckTeacherListInfoList = intent.getParcelableArrayListExtra("select_teacher_list");
        }

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initRecyclerView must run before initUI, because initUI reads the adapter's data.
        initRecyclerView();
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        //顶部面包屑
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name()));


        // The root level passes last_top_org_id twice, together with the current selection.
        SelectTeacherAddressBookFragment selectTeacherAddressBookFragment = SelectTeacherAddressBookFragment.newInstance(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), (ArrayList<SelectCheckTeacherListInfo>) selectCheckTeacherListAdapter.getData());
        fragmentList.add(selectTeacherAddressBookFragment);
        switchFragment(fragmentList.size() - 1);

        // Shows the strip only when earlier picks were loaded; otherwise its visibility is left
        // unchanged.
        if (selectCheckTeacherListAdapter.getData().size() > 0) {
            layoutSelectList.setVisibility(View.VISIBLE);
        }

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
     * 初始化已经选中的教师信息列表
     */
    private void initRecyclerView() {
        selectRecyclerView.setHasFixedSize(true);
        selectRecyclerView.setNestedScrollingEnabled(true);
        //水平展示
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectCheckTeacherListAdapter = new SelectCheckTeacherListAdapter(R.layout.item_select_check_teacher_list);
        selectRecyclerView.setAdapter(selectCheckTeacherListAdapter);

        // A null or empty extra is skipped, so the adapter keeps whatever data it was created
        // with.
        if (selectCheckTeacherListInfoList != null && selectCheckTeacherListInfoList.size() > 0) {
            selectCheckTeacherListAdapter.setNewData(selectCheckTeacherListInfoList);
        }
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

        // Hides every attached fragment except the target, then shows the target, or adds it to
        // layout_container on first use, all in one commit.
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
     *
     * @return 存放Fragment的集合
     */
    private List<Fragment> getListFragment() {
        return fragmentList;
    }

    /**
     * Drops the fragments beyond the given count, so the list matches the breadcrumbs.
     */
    private void trimFragmentList(int size) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: size 2 with four fragments removes indexes 3 and then 2, both from the list and
        // from the container.
        while (fragmentList.size() > size) {
            transaction.remove(fragmentList.remove(fragmentList.size() - 1));
        }
        transaction.commit();
    }

    /**
     * 点击监听
     *
     * @param view v
     */
    @OnClick({R.id.iv_back, R.id.tv_config})
    public void onViewClicked(View view) {
        // iv_back finishes without posting the selection; tv_config posts the selection first and
        // then finishes.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_config) {
            List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoLists = selectCheckTeacherListAdapter.getData();
            EventMessage eventMessage = new EventMessage();
            // Subscribers get the adapter's whole list, including picks that came in through the
            // intent.
            eventMessage.setEventType("select_teacher_list");
            eventMessage.setSelectCheckTeacherListInfoList(selectCheckTeacherListInfoLists);
            EventBus.getDefault().post(eventMessage);
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getEventType()) {
            case "add_select_check_teacher": {
                // The strip now holds at least one entry, so it is shown.
                layoutSelectList.setVisibility(View.VISIBLE);
                int addSelectPosition = eventMessage.getAddSelectPosition();
                String teacherId = eventMessage.getTeacherId();
                String teacherName = eventMessage.getTeacherName();
                selectCheckTeacherListAdapter.addData(new SelectCheckTeacherListInfo(teacherId, teacherName));
                selectRecyclerView.smoothScrollToPosition(addSelectPosition);
                // The label shows the running count; for example, three picks give 确定(3).
                tvConfig.setText("确定(" + selectCheckTeacherListAdapter.getData().size() + ")");
                break;
            }
            case "remove_select_check_teacher": {
                int removeSelectPosition = eventMessage.getRemoveSelectPosition();
                // Removes by the position carried in the event, so that position must index the
                // adapter's list.
                selectCheckTeacherListAdapter.remove(removeSelectPosition);
                tvConfig.setText("确定(" + selectCheckTeacherListAdapter.getData().size() + ")");
                // Hides the strip once the last pick is removed.
                if (selectCheckTeacherListAdapter.getData().size() < 1) {
                    layoutSelectList.setVisibility(View.GONE);
                }
                break;
            }
            case "enter_department_address_book"://进入下一级的组织架构
                //面包屑添加数据
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(eventMessage.getDepartmentName()));
                // The new level also receives the current selection, so it can reflect picks made
                // on earlier levels.
                SelectTeacherAddressBookFragment selectTeacherAddressBookFragment = SelectTeacherAddressBookFragment.newInstance(eventMessage.getTopMechanismId(), eventMessage.getDepartmentId(), (ArrayList<SelectCheckTeacherListInfo>) selectCheckTeacherListAdapter.getData());
                fragmentList.add(selectTeacherAddressBookFragment);
                switchFragment(fragmentList.size() - 1);

                if (selectCheckTeacherListAdapter.getData().size() > 0) {
                    layoutSelectList.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        //点击返回按钮，通过判断面包屑控件中的数据来确定隐藏哪个fragment
        if (breadcrumbsView.getItems().size() > 1) {
            // Popped first, so size - 1 indexes the level now on top; fragments of deeper levels
            // are dropped from the list and removed.
            breadcrumbsView.removeLastItem();
            trimFragmentList(breadcrumbsView.getItems().size());
            // Example: with three breadcrumbs, back leaves two, trims fragmentList to two and
            // shows index 1.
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
