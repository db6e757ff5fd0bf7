/*
 * Builds a letter-indexed contact list for choosing a head teacher: first the departments under an
 * organisation, then its members, with each department row later showing its own member count.
 * onViewCreated resets the shared list and page counter. loadDepartmentData then fetches the
 * departments, appends them and fires one count request per new department. Whenever the
 * department response arrives, whatever its code, it chains into loadData, which pages through
 * members 50 at a time. Tapping a department posts an event to open that department's address
 * book; tapping a member posts the chosen head teacher and finishes the host activity.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectHeadTeacherAddressBookListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.views.RecycleViewDivider;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectHeadTeacherAddressBookFragment extends BaseFragment {

    @BindView(R.id.tv_side_bar_hint)
    TextView tvSideBarHint;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.index_bar)
    IndexBar indexBar;
    private Unbinder unbinder;
    private SelectHeadTeacherAddressBookListAdapter selectHeadTeacherAddressBookListAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Backing list handed to the adapter, the SuspensionDecoration and the IndexBar in
     * initRecyclerView, so all three start from the same data.
     */
    private List<ContactBaseBean> list = new ArrayList<>();

    /**
     * Organisation whose departments and members are listed; if it is empty, loadDepartmentData
     * replaces it with the user's last top organisation.
     */
    private String topMechanismId;
    private String departmentId;
    /**
     * One-based page number of the next member request; loadData advances it while more members
     * remain.
     */
    private int page = 1;

    public SelectHeadTeacherAddressBookFragment() {
        // Required empty public constructor
    }

    public static SelectHeadTeacherAddressBookFragment newInstance(String topMechanismId, String departmentId) {
        SelectHeadTeacherAddressBookFragment fragment = new SelectHeadTeacherAddressBookFragment();
        Bundle args = new Bundle();
        args.putString("topMechanismId", topMechanismId);
        args.putString("departmentId", departmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_head_teacher_address_book, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            topMechanismId = extras.getString("topMechanismId");
            departmentId = extras.getString("departmentId");
        }

        // Clearing the list and resetting page here makes a rebuilt view start from an empty list
        // and page 1 instead of appending a second copy of the earlier data.
        list.clear();
        page = 1;

        loadDepartmentData();
        initRecyclerView();
    }

    private void loadDepartmentData() {
        //添加部门和人员数据

        if (TextUtils.isEmpty(topMechanismId)) {
            topMechanismId = EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id();
        }

        // Departments are requested before members, so department rows come before member rows in
        // the adapter. The arguments "0" here and "1" in the member request are passed as given.
        HttpApi.Instanse().getContactService().getOrgChildList(topMechanismId, departmentId, "0").compose(Transformers.<AllDepartmentListInfo>schedulersBindLifeCycle(this)).subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
            @Override
            public void doOnNext(AllDepartmentListInfo result) {
                // Only code "000000" appends departments. loadData below runs either way, so
                // members still load when this code differs; only onError ends the chain.
                if ("000000".equals(result.getCode())) {

                    // The item count before appending marks where the new departments start, so
                    // only those get count requests.
                    int size = selectHeadTeacherAddressBookListAdapter.getItemCount();
                    selectHeadTeacherAddressBookListAdapter.addData(result.getResult().getList());

                    // The index bar and the sticky headers are recomputed from the adapter's full
                    // data after every append.
                    indexBar.setSourceDatas(selectHeadTeacherAddressBookListAdapter.getData()).invalidate();
                    mDecoration.setDataList(selectHeadTeacherAddressBookListAdapter.getData());

                    //加载部门人数
                    if (EmptyUtils.isNotEmpty(result.getResult().getList())) {
                        // Rows from size to the end are the departments just added, which is what
                        // lets the DepartmentBean cast hold. Each is passed with its adapter
                        // position so its row can be redrawn when its count arrives.
                        for (int i = size; i < selectHeadTeacherAddressBookListAdapter.getData().size(); i++) {
                            loadDepartmentMemberCount((DepartmentBean) selectHeadTeacherAddressBookListAdapter.getData().get(i), i);
                        }
                    }
                }

                //加载老师数据
                loadData();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failure here reaches neither doOnNext nor loadData, so no members are
                // requested; the user only sees a toast.
                Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载老师数据
     */
    private void loadData() {
        // Requests one page of up to 50 members. On success it appends them and then either asks
        // for the next page or, after the last page, refreshes the index bar and headers.
        HttpApi.Instanse().getContactService().getOrgMemberList(topMechanismId, departmentId, "1", page, 50).compose(Transformers.<ContactListInfo>schedulersBindLifeCycle(this)).subscribe(new BaseSubscriber<ContactListInfo>() {
            @Override
            public void doOnNext(ContactListInfo result) {
                if ("000000".equals(result.getCode())) {
                    // Every member of the page is stored in the local database before filtering,
                    // so user_type "3" entries are saved even though they are not shown.
                    DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(result.getResult().getMember_list());


                    /**
                     * 过滤user_type为3的用户
                     */
                    List<ContactBean> member_list = result.getResult().getMember_list();
                    // Decrementing i after a removal re-checks the element that shifted into the
                    // same index. For example, with types [3, 3, 1], both 3s are removed and the 1
                    // remains.
                    for (int i = 0; i < member_list.size(); i++) {
                        if (member_list.get(i).getUser_type().equals("3")) {
                            member_list.remove(member_list.get(i));
                            i--;
                        }
                    }
                    selectHeadTeacherAddressBookListAdapter
                            .addData(member_list);

                    // More pages remain while page × page_size is below the total count. For
                    // example, with count 120 and size 50, the checks give 50 < 120 and 100 < 120,
                    // then 150 ≥ 120 stops after the third page.
                    if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
                        page++;
                        loadData();
                    } else {
                        // The index bar and the headers are refreshed only after the final page,
                        // not between pages.
                        indexBar.setSourceDatas(selectHeadTeacherAddressBookListAdapter.getData()).invalidate();
                        mDecoration.setDataList(selectHeadTeacherAddressBookListAdapter.getData());
                        selectHeadTeacherAddressBookListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the total number of users in one department, writes it into that department's bean
     * and redraws only that row.
     */
    private void loadDepartmentMemberCount(DepartmentBean item, int adapterPosition) {
        HttpApi.Instanse().getContactService().getOrgUserTotal(item.getOrg_id()).compose(Transformers.<ResponseBody>schedulersBindLifeCycle(this)).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    // Parses the body as raw JSON. A malformed body or a read failure is only
                    // printed, and the bean's count stays unchanged.
                    final JSONObject mObject = new JSONObject(result.string());
                    String code = mObject.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject resultObject = mObject.getJSONObject("result");
                        int count = resultObject.getInt("total");
                        item.setMemberCount(count);
                        // Uses the position captured when the request was made; it stays valid as
                        // long as rows are only appended after it.
                        selectHeadTeacherAddressBookListAdapter.notifyItemChanged(adapterPosition);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        // Passes false through to the adapter as given; list is shared with the decoration and the
        // index bar set up below.
        selectHeadTeacherAddressBookListAdapter = new SelectHeadTeacherAddressBookListAdapter(false, list);
        recyclerView.setAdapter(selectHeadTeacherAddressBookListAdapter);
        recyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(Objects.requireNonNull(getActivity()), list));
        selectHeadTeacherAddressBookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows of item type 1 are DepartmentBean and rows of type 2 are ContactBean, which
                // the casts below rely on.
                if (selectHeadTeacherAddressBookListAdapter.getItem(position).getItemType() == 1) {
                    //进入部门通讯录
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setEventType("enter_department_address_book");
                    eventMessage.setDepartmentId(((DepartmentBean) selectHeadTeacherAddressBookListAdapter.getItem(position)).getOrg_id());
                    eventMessage.setDepartmentName(((DepartmentBean) selectHeadTeacherAddressBookListAdapter.getItem(position)).getOrg_name());
                    eventMessage.setTopMechanismId(topMechanismId);
                    EventBus.getDefault().post(eventMessage);
                } else if (selectHeadTeacherAddressBookListAdapter.getItem(position).getItemType() == 2) {
                    // Selecting a member posts the choice and then closes the host activity, so
                    // the picker ends after one selection.
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setEventType("select_head_teacher");
                    eventMessage.setHeadTeacherId(((ContactBean) selectHeadTeacherAddressBookListAdapter.getItem(position)).getUser_id());
                    eventMessage.setHeadTeacherName(((ContactBean) selectHeadTeacherAddressBookListAdapter.getItem(position)).getName());
                    EventBus.getDefault().post(eventMessage);

                    //finish页面
                    Objects.requireNonNull(getActivity()).finish();
                }
            }
        });
        // The index bar shows the pressed letter in tvSideBarHint and uses the same layout manager
        // as the list.
        indexBar.setPressedShowTextView(tvSideBarHint).setSourceDatas(list).setNeedRealIndex(true).setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding; the bound views must not be used after this.
        unbinder.unbind();
    }
}
