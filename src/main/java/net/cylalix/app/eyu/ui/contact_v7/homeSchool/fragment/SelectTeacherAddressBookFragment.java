/*
 * Shows one department as an address book and lets the user tick teachers. Its sub-departments
 * come first, then its members, with an alphabet index bar and floating section headers.
 * onViewCreated reads the ids and the already-chosen teachers, resets the list and page, builds
 * the view, then loads departments. The department result appends rows and asks for each new
 * department's member count, then member paging starts. Paging appends 50 members per page until
 * the server count is reached, and then re-ticks the chosen teachers. Taps post EventBus events
 * that open a department, or add or remove a teacher.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectTeacherAddressBookListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.views.RecycleViewDivider;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.app.eyu.views.recyclerView.DragSelectRecyclerView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTeacherAddressBookFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    DragSelectRecyclerView recyclerView;
    @BindView(R.id.index_bar)
    IndexBar indexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView tvSideBarHint;

    private Unbinder unbinder;

    /**
     * The root organization id. It is sent with every list request and passed on when a
     * sub-department is opened.
     */
    private String topMechanismId;
    private String departmentId;
    /**
     * Teachers chosen before this screen opened. After the last member page, rows whose user id
     * matches one of these ids are marked selected, so the list must not be null by then.
     */
    private List<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList;

    private SelectTeacherAddressBookListAdapter selectTeacherAddressBookListAdapter;

    /**
     * Draws the floating section headers. setDataList refreshes it with the adapter's data after
     * each load.
     */
    private SuspensionDecoration mDecoration;

    /**
     * Page number for member paging, starting at 1. loadData moves it forward itself.
     */
    private int page = 1;

    /**
     * The rows behind the adapter, the index bar and the header decoration. It mixes department
     * beans (item type 1) and contact beans (item type 2).
     */
    private List<ContactBaseBean> list = new ArrayList<>();


    /**
     * The chosen teachers go into the bundle as a Parcelable ArrayList, which is why the parameter
     * is an ArrayList and not a List.
     */
    public static SelectTeacherAddressBookFragment newInstance(String topMechanismId, String departmentId,  ArrayList<SelectCheckTeacherListInfo> selectCheckTeacherListInfoList) {
        SelectTeacherAddressBookFragment selectTeacherAddressBookFragment = new SelectTeacherAddressBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topMechanismId", topMechanismId);
        bundle.putString("departmentId", departmentId);
        bundle.putParcelableArrayList("selectCheckTeacherListInfoList", selectCheckTeacherListInfoList);
        selectTeacherAddressBookFragment.setArguments(bundle);
        return selectTeacherAddressBookFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_teacher_address_book, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            topMechanismId = bundle.getString("topMechanismId");
            departmentId = bundle.getString("departmentId");
            selectCheckTeacherListInfoList = bundle.getParcelableArrayList("selectCheckTeacherListInfoList");
        }

        // Clearing the rows and resetting the page makes a re-created view start again from page
        // 1. The fragment's fields can outlive its view.
        list.clear();
        page = 1;

        // The adapter, decoration and index bar must exist before loading starts, because the
        // callbacks write to all three.
        initRecyclerView();
        loadDepartmentData();
    }

    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService()
                .getOrgChildList(topMechanismId, departmentId, "0")
                .compose(Transformers.<AllDepartmentListInfo>schedulersBindLifeCycle(this))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo allDepartmentListInfo) {
                        if ("000000".equals(allDepartmentListInfo.getCode())) {
                            // size is the row count before this append, so the loop below asks for
                            // member counts only for the departments just added. Example: with 0
                            // rows and 3 departments returned, counts are requested for positions
                            // 0, 1 and 2.
                            int size = selectTeacherAddressBookListAdapter.getItemCount();
                            selectTeacherAddressBookListAdapter.addData(allDepartmentListInfo.getResult().getList());

                            indexBar.setSourceDatas(selectTeacherAddressBookListAdapter.getData())
                                    .invalidate();

                            mDecoration.setDataList(selectTeacherAddressBookListAdapter.getData());

                            if (EmptyUtils.isNotEmpty(allDepartmentListInfo.getResult().getList())) {
                                for (int i = size; i < selectTeacherAddressBookListAdapter.getData().size(); i++) {
                                    // The cast holds because only departments were appended from
                                    // size onward.
                                    loadDepartmentMemberCount((DepartmentBean) selectTeacherAddressBookListAdapter.getData().get(i), i);
                                }
                            }
                        }
                        // Member paging starts once the department response arrives, whatever its
                        // code, so departments always sit above members. If the department request
                        // fails, onError runs instead and no members are requested.
                        loadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast
                                .LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads one page of 50 members and calls itself for the next page until the server's count is
     * covered. The index, header and preselection work runs only after the last page.
     */
    private void loadData() {
        HttpApi.Instanse()
                .getContactService()
                .getOrgMemberList(topMechanismId, departmentId, "1", page, 50)
                .compose(Transformers.<ContactListInfo>schedulersBindLifeCycle(this))
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo contactListInfo) {
                        if("000000".equals(contactListInfo.getCode())){
                            // The whole page, user_type 3 included, is written to the local
                            // database before the filter below runs.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(contactListInfo.getResult().getMember_list());

                            // 去掉 user_type 为 3 的成员
                            List<ContactBean> member_list = contactListInfo.getResult().getMember_list();
                            // After a removal the list shifts left, so i-- keeps the loop on the
                            // same index. Without it the member after a removed one would be
                            // skipped. Example: for types [3,3,1], index 0 is removed, i returns
                            // to 0, and the second 3 is removed too.
                            for(int i=0;i<member_list.size();i++){
                                if(member_list.get(i).getUser_type().equals("3")){
                                    member_list.remove(member_list.get(i));
                                    i--;
                                }
                            }

                            selectTeacherAddressBookListAdapter.addData(member_list);

                            // Example: page 1 with size 50 and count 120 gives 50 < 120, so page 2
                            // loads. 100 < 120 loads page 3. 150 is not below 120, so page 3 was
                            // the last.
                            if (contactListInfo.getResult().getPage() * contactListInfo.getResult().getPage_size() < contactListInfo.getResult().getCount()) {
                                page++;
                                loadData();
                            } else {
                                indexBar.setSourceDatas(selectTeacherAddressBookListAdapter.getData())
                                        .invalidate();

                                selectTeacherAddressBookListAdapter.notifyDataSetChanged();

                                mDecoration.setDataList(selectTeacherAddressBookListAdapter.getData());

                                // The index bar is shown only when there are more than 10 rows.
                                indexBar.setVisibility(selectTeacherAddressBookListAdapter.getData().size() > 10 ? View
                                        .VISIBLE : View
                                        .GONE);

                                // Only member rows (type 2) are compared. Each one whose user id
                                // matches a passed-in id is added to the adapter's selection and
                                // has setCheck called on it.
                                for(int i=0;i<selectTeacherAddressBookListAdapter.getData().size();i++){
                                    for(int j=0;j<selectCheckTeacherListInfoList.size();j++){
                                        if(selectTeacherAddressBookListAdapter.getData().get(i).getItemType() == 2 && ((ContactBean) selectTeacherAddressBookListAdapter.getData().get(i)).getUser_id()
                                                .equals(selectCheckTeacherListInfoList.get(j).getId())){
                                            selectTeacherAddressBookListAdapter.addSelected(i);

                                            ((ContactBean) selectTeacherAddressBookListAdapter.getData().get(i)).setCheck();
                                        }
                                    }
                                }
                                selectTeacherAddressBookListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast
                                .LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads result.total from the raw JSON body, stores it on the department bean, and redraws
     * only the row at adapterPosition. That position is fixed when the request starts, so the rows
     * before it must not move before the answer comes back. A parse or read failure only prints
     * the stack trace.
     */
    private void loadDepartmentMemberCount(final DepartmentBean item, final int adapterPosition) {
        HttpApi.Instanse().getContactService()
                .getOrgUserTotal(item.getOrg_id())
                .compose(Transformers.<ResponseBody>schedulersBindLifeCycle(this))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            JSONObject mObject = new JSONObject(responseBody.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                int count = mObject.getJSONObject("result").getInt("total");
                                item.setMemberCount(count);
                                selectTeacherAddressBookListAdapter.notifyItemChanged(adapterPosition);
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
        //添加分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        // The adapter is built over the list field, which the index bar and the header decoration
        // also read.
        selectTeacherAddressBookListAdapter = new SelectTeacherAddressBookListAdapter(false, list);
        recyclerView.setAdapter(selectTeacherAddressBookListAdapter);

        recyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(Objects.requireNonNull(getActivity()), list));

        selectTeacherAddressBookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 1 为部门，2 为成员
                if (selectTeacherAddressBookListAdapter.getItem(position).getItemType() == 1) {
                    // Opening a sub-department is left to the EventBus listener, which gets the
                    // department's id and name and the top org id.
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setEventType("enter_department_address_book");
                    eventMessage.setDepartmentId(((DepartmentBean) selectTeacherAddressBookListAdapter.getItem
                            (position)).getOrg_id());
                    eventMessage.setDepartmentName(((DepartmentBean) selectTeacherAddressBookListAdapter.getItem(position)).getOrg_name());
                    eventMessage.setTopMechanismId(topMechanismId);
                    EventBus.getDefault().post(eventMessage);
                } else if (selectTeacherAddressBookListAdapter.getItem(position).getItemType() == 2) {
                    // Member rows are looked up in list at the tapped position.
                    ContactBean item =  (ContactBean) list.get(position);
                    item.setCheck();

                    // The checked state after setCheck decides whether this tap adds the teacher
                    // to the selection or removes it.
                    boolean result = item.isChecked();
                    if(result){
                        selectTeacherAddressBookListAdapter.addSelected(position);

                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setEventType("add_select_check_teacher");
                        // The add event carries the row position and the teacher's id and name.
                        eventMessage.setAddSelectPosition(position);
                        eventMessage.setTeacherId(((ContactBean) selectTeacherAddressBookListAdapter.getItem(position)).getUser_id());
                        eventMessage.setTeacherName(((ContactBean) selectTeacherAddressBookListAdapter.getItem(position)).getName());
                        EventBus.getDefault().post(eventMessage);
                    }else{
                        if(selectTeacherAddressBookListAdapter.getSelectedIndices().size() > 0){
                            // removePosition is the index inside the adapter's selected-indices
                            // list where this row was found, not the row position. It stays 0 if
                            // the row is not found there.
                            int removePosition = 0;
                            for(int i=0;i<selectTeacherAddressBookListAdapter.getSelectedIndices().size();i++){
                                if(selectTeacherAddressBookListAdapter.getSelectedIndices().get(i) == position){
                                    removePosition = i;

                                    selectTeacherAddressBookListAdapter.removeSelected(position);
                                }
                            }

                            // Posted only when at least one index was selected. The event carries
                            // only removePosition.
                            EventMessage eventMessage = new EventMessage();
                            eventMessage.setEventType("remove_select_check_teacher");
                            eventMessage.setRemoveSelectPosition(removePosition);
                            EventBus.getDefault().post(eventMessage);
                        }
                    }
                }
            }
        });

        // The index bar takes its letters from list, shows the pressed letter in tvSideBarHint,
        // and is given the layout manager.
        indexBar
                .setPressedShowTextView(tvSideBarHint)
                .setSourceDatas(list)
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings for the destroyed view.
        unbinder.unbind();
    }
}
