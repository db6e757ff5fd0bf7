/*
 * Lets the user pick students from the groups of one group category in a class, showing each group
 * with its members and a strip of the people chosen so far. The group list comes from a locally
 * saved copy of an earlier response or, when there is none, from a network request. Either way it
 * is turned into group entities whose contacts are shared with the adapter through groupEntities.
 * Every select, deselect and "all" action reads and writes the ClassChooseManager instance, and
 * setCountText redraws the bottom strip from it. String events on EventBus
 * ("classInfo_choose_change", "ok_click") refresh the screen or close it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.StudentGroupEntity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupMiniResult;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.StudentGroupChooseV7Adapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择学生(按照小组分类)
 */
public class ClassStudentGroupV7Activity extends BaseActivity {

    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    /**
     * Despite its name this is a horizontal RecyclerView; setCountText fills it with the chosen
     * contacts.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    private View rootView;
    private Unbinder unbinder;
    /**
     * Holds the current selection: every membership check, add and remove in this screen goes
     * through it, and it feeds the bottom strip and the OK count.
     */
    private ClassChooseManager choosManager;

    private HanziConver inst;
    /**
     * checkBox and allSelect are assigned only in addHeaderView, so they are null until
     * initRecyclerView has run; setCheckBox and the network callback depend on that order.
     */
    private ImageView checkBox;
    private TextView allSelect;
    private JyUser jyUser;
    /**
     * Passed in by the caller; it supplies the cache key, request parameters, second tab label and
     * the category fields of every Contact, so it must be present before loadCache or
     * initRecyclerView run.
     */
    private GroupCategoryMiniResult.ResultBean.ListBean typeListBean;
    private String classId;

    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    private ArrayList<Organize> organizes = new ArrayList<>();
    private OrganziTabView tabView;
    private StudentGroupChooseV7Adapter adapter;
    /**
     * The list handed to the adapter; convertData appends group entries (item type 0) to it, so
     * notifyDataSetChanged is enough to show new data.
     */
    List<StudentGroupEntity> groupEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classinfo_choose_v6);
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        choosManager = ClassChooseManager.getInstance();
        inst = HanziConver.getInst(EyuApplication.I);
        EventBusWrapper.register(this);
        // The extras are read before initRecyclerView because addHeaderView and loadCache both
        // dereference typeListBean.
        if (getIntent()!=null){
            typeListBean=(GroupCategoryMiniResult.ResultBean.ListBean) getIntent().getSerializableExtra("typeListBean");
            classId = getIntent().getStringExtra("classId");
        }
        tv_title.setText("选择学生");
        // Creates the adapter and headers first so that loadCache and setCheckBox find allSelect
        // and checkBox already bound.
        initRecyclerView();
        loadCache();
        // Shows any selection the manager already holds when the screen opens.
        setCountText();
    }

    /**
     * The key is classId + union category id + "groupResp", e.g. classId "c1" with category "9"
     * gives "c19groupResp". A saved copy with groups is shown directly; a saved copy with an empty
     * or null list shows nothing and sends no request; no saved copy triggers getGroupMini.
     */
    private void loadCache(){
        GroupMiniResult groupMiniResult= (GroupMiniResult) EyuApplication.I.readObject(classId
                +typeListBean.getUnion_category_id()+"groupResp");
        if (groupMiniResult!=null){
            List<GroupMiniResult.ResultBean.ListBean> listBeans=groupMiniResult.getResult().getList();
            if (listBeans!=null&&listBeans.size()>0){
                convertData(listBeans);
                // Builds a new adapter, which re-adds both headers, so checkBox and allSelect now
                // point at the new header views used by setCheckBox below.
                initRecyclerView();
                setCheckBox();
            }
        }else{
            getGroupMini(1);
        }
    }

    private void initRecyclerView(){
        adapter=new StudentGroupChooseV7Adapter(getActivity(), groupEntities);
        addHeaderView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each group becomes one collapsed item-type-0 entity whose members appear twice: as Contacts
     * in subContacts (used for selection) and as child entities in subClass (used for display).
     * Entries are appended, so every call adds to what is already in the list.
     */
    public void convertData(List<GroupMiniResult.ResultBean.ListBean> groupListBeans){
        for (int i = 0; i < groupListBeans.size(); i++) {
            GroupMiniResult.ResultBean.ListBean groupListBean=groupListBeans.get(i);
            StudentGroupEntity studentGroupEntity = new StudentGroupEntity();
            // The group's category_id is stored as the personId of the group entity;
            // converSubStudentGroupEntity copies it to each child as groupId.
            studentGroupEntity.setPersonId(groupListBean.getCategory_id());
            studentGroupEntity.setName(groupListBean.getGroup_name());
            studentGroupEntity.subContacts = converContact(groupListBean, studentGroupEntity);
            studentGroupEntity.subClass = converSubStudentGroupEntity(groupListBean, studentGroupEntity);
            studentGroupEntity.setItemType(0);
            studentGroupEntity.setExpanded(false);
            groupEntities.add(studentGroupEntity);
        }
    }

    /**
     * Uses the same key as loadCache. Any exception is swallowed, so a failed save only means the
     * next visit fetches again.
     */
    private void saveData(GroupMiniResult groupMiniResult){
        try {
            EyuApplication.I.saveObject(groupMiniResult,classId +
                    typeListBean.getUnion_category_id()+"groupResp");
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Each child starts as a clone of the group entity and then has its name, id, group and item
     * type 1 overwritten. It keeps a parentEntity back-reference and starts unchosen. A null
     * member list yields an empty list.
     */
    private List<StudentGroupEntity> converSubStudentGroupEntity(GroupMiniResult.ResultBean.ListBean groupListBean, StudentGroupEntity studentGroupEntity) {
        List<StudentGroupEntity> subGroupEntityList = new ArrayList<>();
        List<GroupMiniResult.ResultBean.ListBean.MemberListBean> userListBeans = groupListBean.getMember_list();
        if (userListBeans == null) {
            return subGroupEntityList;
        }
        for (int i = 0; i < userListBeans.size(); i++) {
            GroupMiniResult.ResultBean.ListBean.MemberListBean userListBean = userListBeans.get(i);
            StudentGroupEntity sub_studentGroupEntity = (StudentGroupEntity) studentGroupEntity.clone();
            sub_studentGroupEntity.setName(userListBean.getUser_name());
            sub_studentGroupEntity.setPersonId(userListBean.getUser_id());
            sub_studentGroupEntity.setGroupName(groupListBean.getGroup_name());
            sub_studentGroupEntity.setGroupId(groupListBean.getCategory_id());
            sub_studentGroupEntity.setItemType(1);
            sub_studentGroupEntity.isChoose = false;
            sub_studentGroupEntity.parentEntity = studentGroupEntity;
            subGroupEntityList.add(sub_studentGroupEntity);
        }
        return subGroupEntityList;
    }

    /**
     * Builds one student Contact per member (user type "0"), stamped with the group, the category
     * from typeListBean and the classId. A null or empty member list yields an empty list.
     */
    private List<Contact> converContact(GroupMiniResult.ResultBean.ListBean groupListBean, StudentGroupEntity studentGroupEntity) {
        List<Contact> contactList = new ArrayList<>();
        List<GroupMiniResult.ResultBean.ListBean.MemberListBean> userListBeans = groupListBean.getMember_list();
        if (userListBeans == null || userListBeans.size() == 0) {
            return contactList;
        }
        for (int i = 0; i < userListBeans.size(); i++) {
            GroupMiniResult.ResultBean.ListBean.MemberListBean userListBean = userListBeans.get(i);
            Contact contact = new Contact();
            contact.setPersonId(userListBean.getUser_id());
            contact.setName(userListBean.getUser_name());
            contact.setGroupName(groupListBean.getGroup_name());
            contact.setGroupId(groupListBean.getCategory_id());
            contact.setCategoryId(typeListBean.getUnion_category_id());
            contact.setCategoryName(typeListBean.getCategory_name());
            contact.setUserType("0");
            contact.setClassid(classId);
            contact.isChecked = false;
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * Flattens the subContacts of every group entry into one list for the search popup; an empty
     * groupEntities gives an empty list.
     */
    private ArrayList<Contact> converContactList() {
        ArrayList<Contact> contactList = new ArrayList<>();
        if (groupEntities == null || groupEntities.size() == 0) {
            return contactList;
        }
        for (int i = 0; i < groupEntities.size(); i++) {
            StudentGroupEntity studentGroupEntity = groupEntities.get(i);
            if (studentGroupEntity.getItemType() == 0) {
                contactList.addAll(studentGroupEntity.subContacts);
            }
        }
        return contactList;
    }

    /**
     * Rebuilds a Contact for a single child row with the same person, group, category, class and
     * user-type fields that converContact sets, so the manager sees the same person whether a row
     * or a whole group is acted on.
     */
    private Contact converStudentGroupEntity(StudentGroupEntity studentGroupEntity) {
        Contact contact = new Contact();
        contact.setPersonId(studentGroupEntity.getPersonId());
        contact.setName(studentGroupEntity.getName());
        contact.setGroupName(studentGroupEntity.getGroupName());
        contact.setGroupId(studentGroupEntity.getGroupId());
        contact.setCategoryName(typeListBean.getCategory_name());
        contact.setCategoryId(typeListBean.getUnion_category_id());
        contact.setClassid(classId);
        contact.setUserType("0");
        return contact;
    }

    /**
     * Back and OK both post "ok_click"; this activity's own subscriber then finishes it, and any
     * other registered subscriber receives the same event.
     */
    @OnClick({R.id.leftBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        EventBus.getDefault().post("ok_click");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Handled on the main thread because both branches touch views or finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            setCountText();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }else if ("ok_click".equals(event)){
            finish();
        }
    }

    /**
     * Syncs the header label and icon with the manager: "全部取消" and selected when every listed
     * person is chosen, otherwise "全选" and unselected.
     */
    private void setCheckBox(){
        if (isAllCheckBoxStatus()){
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        }else{
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * Group entries pass only if every one of their subContacts is chosen, and any other entry is
     * checked as a single converted contact. For example, groups of 3 and 2 with all five chosen
     * give true, while one missing gives false. An empty list gives false, so "全选" shows.
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck = true;
        if (groupEntities == null || groupEntities.size() == 0) {
            return false;
        }
        for (int i = 0; i < groupEntities.size(); i++) {
            StudentGroupEntity studentGroupEntity = groupEntities.get(i);
            if (studentGroupEntity.getItemType() == 0) {
                List<Contact> contacts = studentGroupEntity.subContacts;
                for (Contact contact : contacts) {
                    if (!choosManager.isContainContact(contact)) {
                        return false;
                    }
                }
            }else{
                Contact contact = converStudentGroupEntity(studentGroupEntity);
                if (!choosManager.isContainContact(contact)) {
                    return false;
                }
            }

        }
        return isAllCheck;
    }

    /**
     * true为全选，false为全部取消
     *
     * @param isCheck
     */
    private void setAllChecked(boolean isCheck) {
        // Adds or removes every member of every group through the group-contact calls, which are
        // the same calls chooseClick uses, so the two paths stay consistent.
        for (int i = 0; i < groupEntities.size(); i++) {
            StudentGroupEntity studentGroupEntity = groupEntities.get(i);
            if (studentGroupEntity.getItemType() == 0) {
                List<Contact> contacts = studentGroupEntity.subContacts;
                for (Contact contact : contacts) {
                    if (isCheck) {
                        choosManager.addGroupContact(contact);
                    } else {
                        choosManager.removeGroupContact(contact);
                    }
                }
            } else {
                Contact contact = converStudentGroupEntity(studentGroupEntity);
                if (isCheck) {
                    choosManager.addGroupContact(contact);
                } else {
                    choosManager.removeGroupContact(contact);
                }
            }
        }
        // Redraws the strip and count immediately, before the click handler posts its change
        // event.
        setCountText();
    }

    /**
     * Builds two headers: a search bar at position 0 and a tab row with the select-all control at
     * position 1. It must run after the adapter is created, because both are added to it.
     */
    public void addHeaderView() {
        View head_view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        head_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 56)));
        ClickUtils.clickView(head_view, () -> {
            // The popup searches over every member of every loaded group; its OK closes the popup
            // and posts "ok_click", so this screen finishes too.
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), converContactList(), 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }) ;
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView tv_search = (TextView) head_view.findViewById(R.id.tv_search);
        tv_search.setText("搜索");
        adapter.addHeaderView(head_view, 0);

        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);
        // Clearing first keeps exactly two tabs when the headers are rebuilt by a second
        // initRecyclerView call.
        if (tabBeans != null) tabBeans.clear();
        TabBean tabBean = new TabBean(); tabBean.name = "按小组选择"; tabBeans.add(tabBean);
        TabBean tabBean2 = new TabBean(); tabBean2.name = typeListBean.getCategory_name(); tabBeans.add(tabBean2);
        if (tabBeans != null && tabBeans.size() > 0)
            tabView.setData(tabBeans, true);
        // Any tab click finishes this screen, taking the user back to whatever screen opened it.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                finish();
            }
        });
        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        all_check_layout.setVisibility(View.VISIBLE);
        allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
        checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The label text doubles as the toggle state: "全选" means not everything is chosen
                // yet, so the tap selects all; any other text deselects all.
                String select_status = allSelect.getText().toString();
                if ("全选".equals(select_status)) {
                    setAllChecked(true);
                    allSelect.setText("全部取消");
                    checkBox.setSelected(true);
                } else {
                    setAllChecked(false);
                    allSelect.setText("全选");
                    checkBox.setSelected(false);
                }
                // Lets onEventMainThread refresh the count and the list; any other subscriber to
                // this event is notified too.
                EventBus.getDefault().post("classInfo_choose_change");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        adapter.addHeaderView(all_select_view, 1);
    }

    /**
     * Sends the category's org ids, the current user's person id, page "1" and page size "50". The
     * work runs on the io scheduler and the result is delivered on the main thread, where views
     * may be touched.
     */
    private void getGroupMini(int page){
        Map<String, String> map= new HashMap<>();
        map.put("top_org_id", typeListBean.getTop_org_id());
        map.put("org_id", typeListBean.getOrg_id());
        map.put("category_id", typeListBean.getUnion_category_id());
        map.put("create_user_id", jyUser.getPersonid());
        map.put("page","1");
        map.put("page_size","50");
        HttpApi.Instanse().getContactService().getGroupMini(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupMiniResult>() {
                    @Override
                    public void doOnNext(GroupMiniResult response) {
                        // Only a non-null response whose code equals "000000" and that has at
                        // least one group is shown and saved. An empty list is not saved, so the
                        // next visit requests again, and like an unmatched code it hides the
                        // select-all controls.
                        if (response!=null&&"000000".equals(response.getCode())){
                            List<GroupMiniResult.ResultBean.ListBean> listBeans=response.getResult().getList();
                            if (listBeans!=null&&listBeans.size()>0){
                                convertData(listBeans);
                                saveData(response);
                                setCheckBox();
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                allSelect.setVisibility(View.GONE);
                                checkBox.setVisibility(View.GONE);
                            }
                        }else{
                            allSelect.setVisibility(View.GONE);
                            checkBox.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a toast is shown; the list stays empty and the select-all controls
                        // stay visible.
                        ToastUtil.showToast("获取小组分类失败");
                    }
                });
    }


    /**
     * Called for a row tap. A child row toggles that single person. A group row removes all its
     * members if every one is chosen and otherwise adds all of them, e.g. a group of 3 with 1
     * chosen adds all 3. A group with no members counts as all chosen, so nothing changes.
     */
    public void chooseClick(StudentGroupEntity item,int pos){
        if (item.isSubItem()){
            Contact contact=converStudentGroupEntity(item);
            if (isSingleSelected(contact)){
                choosManager.removeGroupContact(contact);
            }else{
                choosManager.addGroupContact(contact);

            }
        }else{
            if (isAllSelected(item.subContacts)){
                for (Contact contact: item.subContacts) {
                    choosManager.removeGroupContact(contact);
                }
            } else{
                for (Contact contact: item.subContacts) {
                    choosManager.addGroupContact(contact);
                }
            }
        }
        // Header and strip are refreshed here; the change is not posted as an event from this
        // method.
        setCheckBox();
        setCountText();
    }

    /**
     * Rebuilds the strip with a fresh adapter over the manager's current list on every call,
     * scrolls to the newest entry and shows the total on the OK button. With nothing chosen the
     * whole bottom bar is hidden.
     */
    public void setCountText(){
        ArrayList<Contact> datas = choosManager.getChoosePerson();
        if(datas.size()>0)
        {
            WrappingLayoutManager linearLayoutManager=new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            ClassBottomAdapter cba = new ClassBottomAdapter((List) datas);
            // Contacts with an empty group name go through remove, the rest through
            // removeGroupContact, matching the call that added them in this screen.
            cba.setOnItemRemove(object ->{
                Contact item= (Contact) object;
                if(TextUtils.isEmpty(item.getGroupName())) {
                    choosManager.remove(item);
                }else{
                    choosManager.removeGroupContact(item);
                }
            });
            tv_count.setAdapter(cba);
            tv_count.scrollToPosition(datas.size()-1); tv_ok.setText("确定("+ choosManager.getChoosePerson().size()+")");
        }else{
            ll_bottom.setVisibility(View.GONE);
        }
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True exactly when the manager reports the contact as already chosen.
     */
    public boolean isSingleSelected(Contact contact){
        if (!choosManager.isContainContact(contact)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Stops at the first unchosen contact; an empty list gives true, which chooseClick relies on
     * for groups without members.
     */
    public boolean isAllSelected(List<Contact> contacts){
        boolean isAllSelected=true;
        for (Contact contact:contacts) {
            if (!isSingleSelected(contact)){
                return false;
            }
        }
        return isAllSelected;
    }

}
