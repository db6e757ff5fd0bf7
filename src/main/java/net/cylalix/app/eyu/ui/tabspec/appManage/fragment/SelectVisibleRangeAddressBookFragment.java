/*
 * Lists the departments and then the members of one department so the user can tick members.
 * onViewCreated reads the ids and the already chosen entries from the arguments, starts the
 * department request, and sets up the recycler view, adapter, floating group header and index bar
 * over the shared list field. The department response appends departments and then chains
 * loadData. loadData pages through members, stores each page in the local database, filters some
 * out and appends the rest. After the last page it refreshes the index bar and header and re-ticks
 * members found among the chosen entries. Taps become EventBus messages to open a department, or
 * to add or remove a selection.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.SelectVisibleRangeAddressBookListAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.app.eyu.views.recyclerView.DragSelectRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class SelectVisibleRangeAddressBookFragment extends Fragment {

    /**
     * Both ids come from the arguments and are sent unchanged with each request; topMechanismId
     * also goes into department-open events.
     */
    private String topMechanismId;
    private String departmentId;
    /**
     * Entries chosen before this screen opened; after the last member page, each member row whose
     * user id matches one of their ids is marked selected.
     */
    private List<SelectCheckListInfo> selectCheckListInfoList;

    /**
     * Next member page to request; it starts at 1 and only loadData advances it while more pages
     * remain.
     */
    private int page = 1;

    @BindView(R.id.recycler_view)
    DragSelectRecyclerView recyclerView;
    @BindView(R.id.index_bar)
    IndexBar indexBar;
    @BindView(R.id.tv_side_bar_hint)
    TextView tvSideBarHint;

    private Unbinder unbinder;

    private SelectVisibleRangeAddressBookListAdapter selectVisibleRangeAddressBookListAdapter;

    private SuspensionDecoration mDecoration;

    /**
     * This same list instance is handed to the adapter, the header decoration and the index bar
     * during setup.
     */
    private List<ContactBaseBean> list = new ArrayList<>();

    /**
     * The keys written here must match the ones read in onViewCreated; the chosen entries travel
     * as a parcelable list.
     */
    public static SelectVisibleRangeAddressBookFragment newInstance(String topMechanismId, String departmentId, ArrayList<SelectCheckListInfo> selectCheckListInfoList){
        SelectVisibleRangeAddressBookFragment fragment = new SelectVisibleRangeAddressBookFragment();
        Bundle args = new Bundle();
        args.putString("topMechanismId", topMechanismId);
        args.putString("departmentId", departmentId);
        args.putParcelableArrayList("selectCheckListInfoList", selectCheckListInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_select_visible_range_address_book, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null){
            topMechanismId = arguments.getString("topMechanismId");
            departmentId = arguments.getString("departmentId");
            selectCheckListInfoList = arguments.getParcelableArrayList("selectCheckListInfoList");
        }

        // The request starts before initRecyclerView creates the adapter. This works because
        // observeOn(mainThread) posts the result to a later pass of the main thread, after
        // onViewCreated has finished.
        loadDepartmentData();

        initRecyclerView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService().getOrgChildList(topMechanismId, departmentId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo allDepartmentListInfo) {
                        // Unbinding in onDestroyView sets bound views back to null, so a null
                        // index bar means the view is gone and the response is dropped.
                        if (indexBar == null) return;
                        // Any other code is ignored without a message, and the member request is
                        // then never made.
                        if ("000000".equals(allDepartmentListInfo.getCode())){
                            // Departments are added first, so they come ahead of members in the
                            // data that the index bar and header read.
                            selectVisibleRangeAddressBookListAdapter.addData(allDepartmentListInfo.getResult().getList());

                            indexBar.setSourceDatas(selectVisibleRangeAddressBookListAdapter.getData()).invalidate();

                            mDecoration.setDataList(selectVisibleRangeAddressBookListAdapter.getData());

                            // Members are fetched only after departments have arrived, which keeps
                            // that order.
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a toast is shown and no retry is made; loadData is never reached
                        // after this failure.
                        Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadData() {
        // The page size is fixed at 50, and the type filter string is sent as it stands.
        HttpApi.Instanse().getContactService().getOrgMemberList(topMechanismId, departmentId, "1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ContactListInfo>() {
                    @Override
                    public void doOnNext(ContactListInfo info) {
                        if (indexBar == null) return;

                        if ("000000".equals(info.getCode())){

                            // Every returned member is saved, including those removed from the
                            // display list just below.
                            DbManager.getOrgDaoSession().getContactBeanDao().insertOrReplaceInTx(info.getResult().getMember_list());

                            List<ContactBean> contactBeanList = info.getResult().getMember_list();
                            // Removing shifts later items left by one, so i-- makes the loop
                            // re-read the same index. For example, with types [3, 3, 1], i=0
                            // removes the first item, i returns to 0, the second is removed, and
                            // one item is left.
                            for (int i = 0; i < contactBeanList.size(); i++) {
                                if (contactBeanList.get(i).getUser_type().equals("3")){
                                    contactBeanList.remove(contactBeanList.get(i));
                                    i--;
                                }
                            }

                            selectVisibleRangeAddressBookListAdapter.addData(contactBeanList);

                            // With count 120 and page size 50: 1*50 < 120 loads page 2, and 2*50 <
                            // 120 loads page 3. Then 3*50 = 150 is not below 120, so the else
                            // branch finishes up.
                            if (info.getResult().getPage()*info.getResult().getPage_size() < info.getResult().getCount()) {
                                page++;
                                loadData();
                            }else {
                                // The index bar and header are refreshed once, after all pages
                                // have arrived, rather than after each page.
                                indexBar.setSourceDatas(selectVisibleRangeAddressBookListAdapter.getData()).invalidate();

                                mDecoration.setDataList(selectVisibleRangeAddressBookListAdapter.getData());

                                // The side index is shown only for more than 10 rows, counting
                                // departments and members together.
                                indexBar.setVisibility(selectVisibleRangeAddressBookListAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);

                                // Each row is compared against every chosen id, but only member
                                // rows (type 2) can match. A match records the row position as
                                // selected and calls setCheck on that member.
                                for (int i = 0; i < selectVisibleRangeAddressBookListAdapter.getData().size(); i++) {
                                    for (int j = 0; j < selectCheckListInfoList.size(); j++) {
                                        if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 2 && ((ContactBean)selectVisibleRangeAddressBookListAdapter.getData().get(i)).getUser_id().equals(selectCheckListInfoList.get(j).getId())){
                                            selectVisibleRangeAddressBookListAdapter.addSelected(i);
                                            ((ContactBean)selectVisibleRangeAddressBookListAdapter.getData().get(i)).setCheck();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Ends the chain at this page; rows from earlier pages stay in the list,
                        // but the index bar, header and selections are not refreshed.
                        Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts out over the shared list field, which is still empty at this point.
        selectVisibleRangeAddressBookListAdapter = new SelectVisibleRangeAddressBookListAdapter(false,
                list);
        recyclerView.setAdapter(selectVisibleRangeAddressBookListAdapter);

        //设置分组栏
        mDecoration = new SuspensionDecoration(Objects.requireNonNull(getActivity()), list);
        recyclerView.addItemDecoration(mDecoration);

        // Type 1 rows are cast to DepartmentBean and type 2 rows to ContactBean; null items and
        // other types are ignored.
        selectVisibleRangeAddressBookListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactBaseBean contactBaseBean = selectVisibleRangeAddressBookListAdapter.getItem(position);
            if (contactBaseBean != null){
                if (contactBaseBean.getItemType() == 1){
                    EventMessage eventMessage = new EventMessage();
                    // The department is opened by whatever handles this EventBus message. This
                    // fragment only supplies the department id and name, plus the top id it was
                    // started with.
                    eventMessage.setEventType("enter_department_address_book");
                    eventMessage.setDepartmentId(((DepartmentBean)contactBaseBean).getOrg_id());
                    eventMessage.setDepartmentName(((DepartmentBean)contactBaseBean).getOrg_name());
                    eventMessage.setTopMechanismId(topMechanismId);
                    EventBus.getDefault().post(eventMessage);
                }else if (contactBaseBean.getItemType() == 2){
                    ContactBean contactBean = (ContactBean)contactBaseBean;

                    // The branch below follows isChecked() after setCheck(): if the row is now
                    // checked it is added, otherwise it is removed.
                    contactBean.setCheck();
                    if (contactBean.isChecked()){
                        // The add event carries the adapter position, user id and name.
                        selectVisibleRangeAddressBookListAdapter.addSelected(position);

                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setEventType("add_select_check");
                        eventMessage.setAddSelectPosition(position);
                        eventMessage.setSelectId(contactBean.getUser_id());
                        eventMessage.setSelectName(contactBean.getName());
                        EventBus.getDefault().post(eventMessage);
                    }else {
                        // When no selections are recorded, unchecking a row sends no event.
                        if (selectVisibleRangeAddressBookListAdapter.getSelectedIndices().size() > 0){
                            // This is an index into the selected list, not an adapter position. It
                            // stays 0 when the position is not found, so the event then names the
                            // first entry.
                            int removePosition = 0;
                            for (int i = 0; i < selectVisibleRangeAddressBookListAdapter.getSelectedIndices().size(); i++) {
                                if (selectVisibleRangeAddressBookListAdapter.getSelectedIndices().get(i) == position){
                                    removePosition = i;
                                    selectVisibleRangeAddressBookListAdapter.removeSelected(position);
                                }
                            }
                            EventMessage eventMessage = new EventMessage();
                            eventMessage.setEventType("remove_select_check");
                            eventMessage.setRemoveSelectPosition(removePosition);
                            EventBus.getDefault().post(eventMessage);
                        }
                    }
                }
            }
        });

        // The index bar gets the hint view, the layout manager and the shared list; the loads
        // later replace its source with the adapter's data.
        indexBar.setPressedShowTextView(tvSideBarHint)
                .setSourceDatas(list)
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which the null checks in the response handlers rely on.
        unbinder.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
