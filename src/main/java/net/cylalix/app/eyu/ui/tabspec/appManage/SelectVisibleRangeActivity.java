/*
 * Lets the user pick the members who can see an app by browsing an address book one level at a
 * time, then saves the picks. The intent supplies the app id and the already-picked list. That
 * list feeds the horizontal selection bar and is passed on to each department page. Pages are
 * fragments kept in fragmentList at the same index as their breadcrumb, and switchFragment shows
 * one of them. EventBus messages of three types add picks, remove picks or open a department. A
 * successful save posts the final list on the bus before the screen closes.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.SelectCheckVisibleRangeListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.SetVisibleRangePromptDialogFragment;
import net.cylalix.app.eyu.ui.tabspec.appManage.fragment.SelectVisibleRangeAddressBookFragment;
import net.cylalix.app.eyu.ui.tabspec.appManage.fragment.SelectVisibleRangeTopAddressBookFragment;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.breadcrumbsView.BreadcrumbsView;
import net.cylalix.app.eyu.views.breadcrumbsView.DefaultBreadcrumbsCallback;
import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可见范围
 */
public class SelectVisibleRangeActivity extends AppCompatActivity {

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
     * Index i pairs with breadcrumb i; index 0 is the top-level address book.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String appId;
    /**
     * Picks carried in from the intent. They are given to the adapter and to each department
     * fragment, and cleared when the last pick is removed. Left null when there is no intent.
     */
    private List<SelectCheckListInfo> selectCheckListInfoList;
    private SelectCheckVisibleRangeListAdapter selectCheckVisibleRangeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_visible_range);
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            // getParcelableArrayListExtra returns an ArrayList, which the cast made when building
            // department fragments relies on.
            selectCheckListInfoList = intent.getParcelableArrayListExtra("selectCheckList");
        }
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events are handled only while this
        // activity exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initUI();
        initRecyclerView();
    }

    /**
     * Seeds level 0 by adding one breadcrumb and the top fragment together, so their indices line
     * up, then shows it through switchFragment(0).
     */
    private void initUI() {
        //顶部面包屑层级
        breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem("通讯录"));
        //顶级机构Fragment
        SelectVisibleRangeTopAddressBookFragment topAddressBookFragment = SelectVisibleRangeTopAddressBookFragment.newInstance();
        fragmentList.add(topAddressBookFragment);
        switchFragment(0);
        //点击面包屑切换Fragment
        breadcrumbsView.setCallback(new DefaultBreadcrumbsCallback<BreadcrumbItem>() {
            @Override
            public void onNavigateBack(BreadcrumbItem item, int position) {
                switchFragment(position);
            }

            @Override
            public void onNavigateNewLocation(BreadcrumbItem newItem, int changedPosition) {

            }
        });
    }

    private void initRecyclerView() {
        selectRecyclerView.setHasFixedSize(true);
        selectRecyclerView.setNestedScrollingEnabled(true);
        // A horizontal strip of picked members; the adapter starts from the intent's list.
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectCheckVisibleRangeListAdapter = new SelectCheckVisibleRangeListAdapter(R.layout.item_select_check_visible_range_list, selectCheckListInfoList);
        selectRecyclerView.setAdapter(selectCheckVisibleRangeListAdapter);
    }

    /**
     * 切换Fragment
     *
     * @param position
     */
    public void switchFragment(int position) {
        List<Fragment> fragments = getListFragment();
        if (null != fragments && fragments.size() > 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment topFragment = fragments.get(position);
            for (int i = 0; i < fragments.size(); i++) {
                if (i != position) {
                    Fragment fragment = fragments.get(i);
                    if (fragment.isAdded()) {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }

            if (topFragment.isAdded()) {
                fragmentTransaction.show(topFragment);
            } else {
                fragmentTransaction.add(R.id.layout_container, topFragment);
            }
            fragmentTransaction.commit();
        }
    }

    //Fragment集合
    private List<Fragment> getListFragment() {
        return fragmentList;
    }

    //设置可见范围
    private void setVisibleRange() {
        List<SelectCheckListInfo> selectCheckLists = selectCheckVisibleRangeListAdapter.getData();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("appId", appId);
        hashMap.put("type", 2);
        StringBuilder memberBuilder = new StringBuilder();
        StringBuilder memberHtmlBuilder = new StringBuilder();
        for (int i = 0; i < selectCheckLists.size(); i++) {
            memberBuilder.append(selectCheckLists.get(i).getId()).append(",");
            memberHtmlBuilder.append("<em>").append(selectCheckLists.get(i).getName()).
                    append("</em>").append(",");
        }
        hashMap.put("members", TextUtils.isEmpty(memberBuilder.toString()) ?
                "" : memberBuilder.substring(0, memberBuilder.length() - 1));
        hashMap.put("memberHtml", TextUtils.isEmpty(memberHtmlBuilder.toString()) ?
                "" : memberHtmlBuilder.substring(0, memberHtmlBuilder.length() - 1));
        HttpApi.Instanse().getDeskService().setVisibleRange(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            JSONObject returnInfoObject = new JSONObject(responseBody.string());
                            String code = returnInfoObject.getString("code");
                            String message = returnInfoObject.getString("message");
                            // Code "000000" means success; any other code shows the server's
                            // message and keeps the screen open.
                            if ("000000".equals(code)) {
                                //通知配置页刷新可见范围数据
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("select_visible_range_list");
                                eventMessage.setSelectCheckListInfoList(selectCheckVisibleRangeListAdapter.getData());
                                org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
                                SelectVisibleRangeActivity.this.finish();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_config})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                // With picks present, back asks first. The first listener passed closes without
                // saving; the second saves, and the screen closes only if the save succeeds.
                if (selectCheckVisibleRangeListAdapter.getData().size() > 0) {
                    SetVisibleRangePromptDialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectVisibleRangeActivity.this.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setVisibleRange();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.tv_config://确定
                // Saves even when nothing is picked, sending empty members and memberHtml.
                setVisibleRange();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEventMainThread(EventMessage event) {
        switch (event.getEventType()) {
            case "add_select_check"://添加可见范围配置人员
                layoutSelectList.setVisibility(View.VISIBLE);
                // The scroll target comes from the event, not from the adapter's new size.
                int addSelectPosition = event.getAddSelectPosition();
                String selectId = event.getSelectId();
                String selectName = event.getSelectName();
                selectCheckVisibleRangeListAdapter.addData(new SelectCheckListInfo(selectId, selectName));
                selectRecyclerView.smoothScrollToPosition(addSelectPosition);
                tvConfig.setText("确定(" + selectCheckVisibleRangeListAdapter.getData().size() + ")");
                break;
            case "remove_select_check"://删除可见范围中配置人员
                int removeSelectPosition = event.getRemoveSelectPosition();
                selectCheckVisibleRangeListAdapter.remove(removeSelectPosition);
                tvConfig.setText("确定(" + selectCheckVisibleRangeListAdapter.getData().size() + ")");
                // When the last pick goes, the shared list is emptied too and the bar hidden, so
                // department fragments opened later receive an empty list.
                if (selectCheckVisibleRangeListAdapter.getData().size() < 1) {
                    selectCheckListInfoList.clear();
                    layoutSelectList.setVisibility(View.GONE);
                }
                break;
            case "enter_department_address_book"://进入部门通讯录
                //添加顶部面包屑
                breadcrumbsView.addItem(BreadcrumbItem.createSimpleItem(event.getDepartmentName()));
                // Trims fragments at this breadcrumb's index and beyond, left over from going
                // back, so the new fragment lands at the same index as its breadcrumb. Example:
                // breadcrumbs [通讯录, A] with list [top, A]; back leaves breadcrumbs [通讯录] but list
                // [top, A]; opening B gives breadcrumbs [通讯录, B], clears index 1 and adds B at
                // index 1.
                fragmentList.subList(breadcrumbsView.getItems().size() - 1, fragmentList.size()).clear();
                //部门通讯录Fragment
                SelectVisibleRangeAddressBookFragment selectVisibleRangeAddressBookFragment =
                        SelectVisibleRangeAddressBookFragment.newInstance(event.getTopMechanismId(),
                                event.getDepartmentId(),
                                (ArrayList<SelectCheckListInfo>) selectCheckListInfoList);
                fragmentList.add(selectVisibleRangeAddressBookFragment);
                switchFragment(fragmentList.size() - 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one breadcrumb level. Only at the top level does it close the screen,
        // and that path skips the prompt that the on-screen back button shows when picks exist.
        if (breadcrumbsView.getItems().size() > 1) {
            breadcrumbsView.removeLastItem();
            // The last breadcrumb is removed; its fragment stays in fragmentList until the next
            // department is opened.
            switchFragment(breadcrumbsView.getItems().size() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

}
