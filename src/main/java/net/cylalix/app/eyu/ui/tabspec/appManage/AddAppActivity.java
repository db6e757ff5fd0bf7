/*
 * Shows the apps a user can add to a group, split into five sections, and hands the chosen ones to
 * another screen through EventBus. onCreate reads the target group's id and name from the intent,
 * binds the views, starts an asynchronous request for the app list and then builds the five
 * RecyclerView adapters. When the response arrives on the main thread, its entries are sorted by
 * their comefrom value into per-section lists, and each list becomes its adapter's data. Every
 * item tap toggles a selection and recounts the selections in all five adapters to update the
 * title and the finish button. Pressing finish maps the selected indices back to entries and posts
 * them before closing.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.ApprovalTemplateListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.BasicAppListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.OwnCreateAppListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.SystemAppListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.ThirdPartyAppListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.OtherAppListInfo;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectAppListInfo;
import net.cylalix.app.eyu.views.recyclerView.DragSelectRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * Selection state lives in the adapters (toggleSelected and getSelectedIndices). The activity only
 * keeps the section lists that those indices point into.
 */
public class AddAppActivity extends AppCompatActivity{

    /**
     * Each section pairs a header TextView with a DragSelectRecyclerView. All of these fields are
     * filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_finished)
    TextView tvFinished;
    @BindView(R.id.layout_empty_app)
    LinearLayout layoutEmptyApp;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.tv_basic_app)
    TextView tvBasicApp;
    @BindView(R.id.basic_app_recycler_view)
    DragSelectRecyclerView basicAppRecyclerView;
    @BindView(R.id.tv_system_app)
    TextView tvSystemApp;
    @BindView(R.id.system_app_recycler_view)
    DragSelectRecyclerView systemAppRecyclerView;
    @BindView(R.id.tv_third_party_app)
    TextView tvThirdPartyApp;
    @BindView(R.id.third_party_app_recycler_view)
    DragSelectRecyclerView thirdPartyAppRecyclerView;
    @BindView(R.id.tv_own_create_app)
    TextView tvOwnCreateApp;
    @BindView(R.id.own_create_app_recycler_view)
    DragSelectRecyclerView ownCreateAppRecyclerView;
    @BindView(R.id.tv_approval_template)
    TextView tvApprovalTemplate;
    @BindView(R.id.approval_template_recycler_view)
    DragSelectRecyclerView approvalTemplateRecyclerView;

    /**
     * Created in initRecyclerView and read both by loadData's callback and by every item listener,
     * so all five must exist before a response or a tap arrives.
     */
    private BasicAppListAdapter basicAppListAdapter;
    private SystemAppListAdapter systemAppListAdapter;
    private ThirdPartyAppListAdapter thirdPartyAppListAdapter;
    private OwnCreateAppListAdapter ownCreateAppListAdapter;
    private ApprovalTemplateListAdapter approvalTemplateListAdapter;

    /**
     * Full entry list from the last successful response. onViewClicked uses it only to decide
     * whether finishing does anything.
     */
    private List<OtherAppListInfo.DataBean> data;
    /**
     * Target group identity taken from the launching intent and forwarded unchanged in the posted
     * EventMessage. Both are null if the extras are absent.
     */
    private String groupId;
    private String groupName;
    /**
     * The user's role in the current top organisation. loadData finds it and sends it as the
     * roleId parameter.
     */
    private String user_type;

    /**
     * Per-section lists, filled only by loadData's callback. Each one is handed to its adapter
     * through setNewData, so adapter positions index straight into it, which addSelectedApps
     * relies on.
     */
    private List<OtherAppListInfo.DataBean> basicAppList = new ArrayList<>();
    private List<OtherAppListInfo.DataBean> systemAppList = new ArrayList<>();
    private List<OtherAppListInfo.DataBean> thirdPartyAppList = new ArrayList<>();
    private List<OtherAppListInfo.DataBean> ownCreateAppList = new ArrayList<>();
    private List<OtherAppListInfo.DataBean> approvalTemplateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);

        // With no intent or no extras, groupId and groupName stay null and still travel in the
        // event.
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
            groupName = intent.getStringExtra("groupName");
        }

        // Binding must come before loadData and initRecyclerView, because both touch the bound
        // views.
        ButterKnife.bind(this);

        // loadData runs before initRecyclerView creates the adapters. This works because the
        // result is observed on the Android main-thread scheduler, which delivers doOnNext after
        // onCreate has returned, and by then every adapter exists.
        loadData();

        initRecyclerView();
    }

    /**
     * Requests the addable apps for the user's last top organisation. On success it distributes
     * the entries into sections and switches between the section list and the empty-state layout.
     */
    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        params.put("orgId", loginInfo.getLast_top_org_id());

        // Scans the user's top organisations for the one whose id matches the last top org id. If
        // several match, the last one's user_type wins; if none match, user_type keeps its
        // previous value.
        List<UserTopOrgBean> userTopOrgBeanList = loginInfo.getUser_top_org();
        for (int i = 0; i < userTopOrgBeanList.size(); i++) {
            if (userTopOrgBeanList.get(i).getTop_org_id().equals(loginInfo.getLast_top_org_id())) {
                user_type = userTopOrgBeanList.get(i).getUser_type();
            }
        }

        params.put("roleId", user_type);
        params.put("client", "2");
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // the callback may change views directly.
        HttpApi.Instanse().getDeskService().getOtherAppList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OtherAppListInfo>(this, true) {
                    @Override
                    public void doOnNext(final OtherAppListInfo otherAppListInfo) {
                        // A response with any other code is ignored without touching the screen,
                        // so the scroll view and the empty layout keep their layout-defined
                        // visibility.
                        if (otherAppListInfo.getCode().equals("000000")) {
                            data = otherAppListInfo.getData();
                            // A null or empty list shows the empty-state layout instead of the
                            // sections.
                            if (data != null && data.size() > 0) {
                                nestedScrollView.setVisibility(View.VISIBLE);
                                layoutEmptyApp.setVisibility(View.GONE);
                                for (int i = 0; i < data.size(); i++) {
                                    // comefrom picks the section: "1" basic, "2" system, "3" third
                                    // party, "4" own-created. Any other value, for example "5", is
                                    // dropped and appears in no section. For entries with comefrom
                                    // values 1, 4, 1, the basic list gets the first and third
                                    // entries and the own-created list gets the second.
                                    switch (data.get(i).getComefrom()) {
                                        case "1":
                                            basicAppList.add(data.get(i));
                                            break;
                                        case "2":
                                            systemAppList.add(data.get(i));
                                            break;
                                        case "3":
                                            thirdPartyAppList.add(data.get(i));
                                            break;
                                        case "4":
                                            ownCreateAppList.add(data.get(i));
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Each adapter receives the section list itself, so the positions
                                // reported later by getSelectedIndices line up with that list.
                                basicAppListAdapter.setNewData(basicAppList);
                                systemAppListAdapter.setNewData(systemAppList);
                                thirdPartyAppListAdapter.setNewData(thirdPartyAppList);
                                ownCreateAppListAdapter.setNewData(ownCreateAppList);
                                // Only the header of an empty section is hidden. Its RecyclerView
                                // stays in the layout but has no rows.
                                if (basicAppList.size() < 1) {
                                    tvBasicApp.setVisibility(View.GONE);
                                }
                                if (systemAppList.size() < 1) {
                                    tvSystemApp.setVisibility(View.GONE);
                                }
                                if (thirdPartyAppList.size() < 1) {
                                    tvThirdPartyApp.setVisibility(View.GONE);
                                }
                                if (ownCreateAppList.size() < 1) {
                                    tvOwnCreateApp.setVisibility(View.GONE);
                                }
                                if (approvalTemplateList.size() < 1) {
                                    tvApprovalTemplate.setVisibility(View.GONE);
                                }
                            } else {
                                nestedScrollView.setVisibility(View.GONE);
                                layoutEmptyApp.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Gives every section the same setup: a vertical LinearLayoutManager, nested scrolling turned
     * off so the enclosing NestedScrollView scrolls all sections as one, and an adapter built on
     * the shared item layout with this activity passed in.
     */
    private void initRecyclerView() {
        //基础应用
        basicAppRecyclerView.setHasFixedSize(true);
        basicAppRecyclerView.setNestedScrollingEnabled(false);
        basicAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        basicAppListAdapter = new BasicAppListAdapter(R.layout.item_add_app_list, this);
        basicAppRecyclerView.setAdapter(basicAppListAdapter);
        // The listener toggles the tapped row in its own adapter, then sums the selections of all
        // five adapters, so the count covers the whole screen. With two basic apps and one system
        // app selected, the title reads 已选择3个应用 and finish becomes enabled in opaque white. When
        // the sum drops to 0, the title returns to 添加应用 and finish is disabled in a white with
        // alpha 0x30.
        basicAppListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                basicAppListAdapter.toggleSelected(position);
                List<Integer> checkedPositions = basicAppListAdapter.getSelectedIndices();
                List<Integer> m_checkedPositions = systemAppListAdapter.getSelectedIndices();
                List<Integer> c_checkedPositions = thirdPartyAppListAdapter.getSelectedIndices();
                List<Integer> i_checkedPositions = ownCreateAppListAdapter.getSelectedIndices();
                List<Integer> a_checkedPositions = approvalTemplateListAdapter.getSelectedIndices();
                int selectSum;
                selectSum = checkedPositions.size() +
                        m_checkedPositions.size() +
                        c_checkedPositions.size() +
                        i_checkedPositions.size() +
                        a_checkedPositions.size();
                if (selectSum > 0) {
                    tvTitle.setText("已选择" + selectSum + "个应用");
                    tvFinished.setTextColor(Color.parseColor("#ffffff"));
                    tvFinished.setEnabled(true);
                } else {
                    tvTitle.setText("添加应用");
                    tvFinished.setTextColor(Color.parseColor("#30ffffff"));
                    tvFinished.setEnabled(false);
                }
            }
        });

        //系统应用
        systemAppRecyclerView.setHasFixedSize(true);
        systemAppRecyclerView.setNestedScrollingEnabled(false);
        systemAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        systemAppListAdapter = new SystemAppListAdapter(R.layout.item_add_app_list, this);
        systemAppRecyclerView.setAdapter(systemAppListAdapter);
        // Same recount as the basic section's listener; only the adapter that toggles differs, and
        // the total still spans all five sections.
        systemAppListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                systemAppListAdapter.toggleSelected(position);
                List<Integer> checkedPositions = basicAppListAdapter.getSelectedIndices();
                List<Integer> m_checkedPositions = systemAppListAdapter.getSelectedIndices();
                List<Integer> c_checkedPositions = thirdPartyAppListAdapter.getSelectedIndices();
                List<Integer> i_checkedPositions = ownCreateAppListAdapter.getSelectedIndices();
                List<Integer> a_checkedPositions = approvalTemplateListAdapter.getSelectedIndices();
                int selectSum;
                selectSum = checkedPositions.size() +
                        m_checkedPositions.size() +
                        c_checkedPositions.size() +
                        i_checkedPositions.size() +
                        a_checkedPositions.size();
                if (selectSum > 0) {
                    tvTitle.setText("已选择" + selectSum + "个应用");
                    tvFinished.setTextColor(Color.parseColor("#ffffff"));
                    tvFinished.setEnabled(true);
                } else {
                    tvTitle.setText("添加应用");
                    tvFinished.setTextColor(Color.parseColor("#30ffffff"));
                    tvFinished.setEnabled(false);
                }
            }
        });

        //第三方应用
        thirdPartyAppRecyclerView.setHasFixedSize(true);
        thirdPartyAppRecyclerView.setNestedScrollingEnabled(false);
        thirdPartyAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        thirdPartyAppListAdapter = new ThirdPartyAppListAdapter(R.layout.item_add_app_list, this);
        thirdPartyAppRecyclerView.setAdapter(thirdPartyAppListAdapter);
        // Toggles the tapped row in the third-party adapter, then recounts all five sections
        // exactly as the basic listener does.
        thirdPartyAppListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                thirdPartyAppListAdapter.toggleSelected(position);
                List<Integer> checkedPositions = basicAppListAdapter.getSelectedIndices();
                List<Integer> m_checkedPositions = systemAppListAdapter.getSelectedIndices();
                List<Integer> c_checkedPositions = thirdPartyAppListAdapter.getSelectedIndices();
                List<Integer> i_checkedPositions = ownCreateAppListAdapter.getSelectedIndices();
                List<Integer> a_checkedPositions = approvalTemplateListAdapter.getSelectedIndices();
                int selectSum;
                selectSum = checkedPositions.size() +
                        m_checkedPositions.size() +
                        c_checkedPositions.size() +
                        i_checkedPositions.size() +
                        a_checkedPositions.size();
                if (selectSum > 0) {
                    tvTitle.setText("已选择" + selectSum + "个应用");
                    tvFinished.setTextColor(Color.parseColor("#ffffff"));
                    tvFinished.setEnabled(true);
                } else {
                    tvTitle.setText("添加应用");
                    tvFinished.setTextColor(Color.parseColor("#30ffffff"));
                    tvFinished.setEnabled(false);
                }
            }
        });

        //自建应用
        ownCreateAppRecyclerView.setHasFixedSize(true);
        ownCreateAppRecyclerView.setNestedScrollingEnabled(false);
        ownCreateAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ownCreateAppListAdapter = new OwnCreateAppListAdapter(R.layout.item_add_app_list, this);
        ownCreateAppRecyclerView.setAdapter(ownCreateAppListAdapter);
        // Toggles the tapped row in the own-created adapter before the shared recount, so the new
        // state is already included in the sum.
        ownCreateAppListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ownCreateAppListAdapter.toggleSelected(position);
                List<Integer> checkedPositions = basicAppListAdapter.getSelectedIndices();
                List<Integer> m_checkedPositions = systemAppListAdapter.getSelectedIndices();
                List<Integer> c_checkedPositions = thirdPartyAppListAdapter.getSelectedIndices();
                List<Integer> i_checkedPositions = ownCreateAppListAdapter.getSelectedIndices();
                List<Integer> a_checkedPositions = approvalTemplateListAdapter.getSelectedIndices();
                int selectSum;
                selectSum = checkedPositions.size() +
                        m_checkedPositions.size() +
                        c_checkedPositions.size() +
                        i_checkedPositions.size() +
                        a_checkedPositions.size();
                if (selectSum > 0) {
                    tvTitle.setText("已选择" + selectSum + "个应用");
                    tvFinished.setTextColor(Color.parseColor("#ffffff"));
                    tvFinished.setEnabled(true);
                } else {
                    tvTitle.setText("添加应用");
                    tvFinished.setTextColor(Color.parseColor("#30ffffff"));
                    tvFinished.setEnabled(false);
                }
            }
        });

        //审批模板
        approvalTemplateRecyclerView.setHasFixedSize(true);
        approvalTemplateRecyclerView.setNestedScrollingEnabled(false);
        approvalTemplateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        approvalTemplateListAdapter = new ApprovalTemplateListAdapter(R.layout.item_add_app_list, this);
        approvalTemplateRecyclerView.setAdapter(approvalTemplateListAdapter);
        // Toggles the tapped row in the approval-template adapter. The recount reads the other
        // four adapters too, so the title and button reflect every section.
        approvalTemplateListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                approvalTemplateListAdapter.toggleSelected(position);
                List<Integer> checkedPositions = basicAppListAdapter.getSelectedIndices();
                List<Integer> m_checkedPositions = systemAppListAdapter.getSelectedIndices();
                List<Integer> c_checkedPositions = thirdPartyAppListAdapter.getSelectedIndices();
                List<Integer> i_checkedPositions = ownCreateAppListAdapter.getSelectedIndices();
                List<Integer> a_checkedPositions = approvalTemplateListAdapter.getSelectedIndices();
                int selectSum;
                selectSum = checkedPositions.size() +
                        m_checkedPositions.size() +
                        c_checkedPositions.size() +
                        i_checkedPositions.size() +
                        a_checkedPositions.size();
                if (selectSum > 0) {
                    tvTitle.setText("已选择" + selectSum + "个应用");
                    tvFinished.setTextColor(Color.parseColor("#ffffff"));
                    tvFinished.setEnabled(true);
                } else {
                    tvTitle.setText("添加应用");
                    tvFinished.setTextColor(Color.parseColor("#30ffffff"));
                    tvFinished.setEnabled(false);
                }
            }
        });
    }

    /**
     * Handles both bound clicks. Back closes without posting anything. Finish collects the
     * selection and posts it before closing.
     */
    @OnClick({R.id.iv_back, R.id.tv_finished})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finished:
                // If no entries were loaded, the tap neither posts nor closes the screen.
                if (data != null && data.size() > 0) {
                    List<SelectAppListInfo> selectAppListInfoList = new ArrayList<>();
                    // The selected indices of each adapter are resolved against that adapter's
                    // own section list, in section order.
                    addSelectedApps(basicAppList, basicAppListAdapter.getSelectedIndices(), selectAppListInfoList);
                    addSelectedApps(systemAppList, systemAppListAdapter.getSelectedIndices(), selectAppListInfoList);
                    addSelectedApps(thirdPartyAppList, thirdPartyAppListAdapter.getSelectedIndices(), selectAppListInfoList);
                    addSelectedApps(ownCreateAppList, ownCreateAppListAdapter.getSelectedIndices(), selectAppListInfoList);
                    addSelectedApps(approvalTemplateList, approvalTemplateListAdapter.getSelectedIndices(), selectAppListInfoList);
                    // Subscribers of select_app_list receive the group id and name together with
                    // the chosen apps. The apps are ordered by section first, then by each
                    // adapter's index order.
                    EventMessage message = new EventMessage();
                    message.setEventType("select_app_list");
                    message.setGroupId(groupId);
                    message.setGroupName(groupName);
                    message.setSelectAppListInfoList(selectAppListInfoList);
                    EventBus.getDefault().post(message);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one SelectAppListInfo for each selected index, copying the app id, name and
     * thumbnail from the entry at that position. For a section [A, B, C] and indices [0, 2], A and
     * then C are added. An index past the end of the section would throw from List.get, so the
     * indices must come from the adapter that holds this same list.
     */
    private void addSelectedApps(List<OtherAppListInfo.DataBean> section, List<Integer> indices, List<SelectAppListInfo> out) {
        for (Integer index : indices) {
            OtherAppListInfo.DataBean bean = section.get(index);
            out.add(new SelectAppListInfo(bean.getAppId(), bean.getAppName(), bean.getThumbnailimage()));
        }
    }
}
