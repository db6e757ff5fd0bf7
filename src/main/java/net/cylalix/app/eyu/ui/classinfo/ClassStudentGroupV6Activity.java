/*
 * Shows a screen for picking students by group within one student classification type. It reads
 * the type from the launching Intent and asks the server for that type's groups. Each group
 * becomes an expandable entity with one child per student, plus a parallel list of Contact
 * objects, and these feed the RecyclerView adapter. Two header rows sit above the list: a search
 * entry that opens a member search popup, and a tab strip with a select-all toggle. The toggle
 * updates the organizes list and the shared ClassChooseManager, then posts an EventBus string
 * event.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.StudentClassificationBean;
import net.cylalix.app.eyu.entity.StudentGroupBean;
import net.cylalix.app.eyu.entity.StudentGroupEntity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.classinfo.adapter.StudentGroupChooseV6Adapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.OrganziTabView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassStudentGroupV6Activity extends BaseActivity{


    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    /**
     * Read from the "typeListBean" Intent extra. addHeaderView uses it for the second tab's name
     * and getStudentGroupList uses it for the request's typeId, and neither checks it for null, so
     * the extra must be supplied.
     */
    private StudentClassificationBean.DataBean.TypeListBean typeListBean;

    /**
     * Singleton selection store reached through ClassChooseManager.getInstance(). Every select-all
     * change is mirrored into it.
     */
    private ClassChooseManager choosManager;
    private OrganziTabView tabView;
    /**
     * Filled in addHeaderView with two tabs: the fixed "按小组选择" tab, then the type name.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();
    private Unbinder unbinder;
    private StudentGroupChooseV6Adapter adapter;
    private JyUser jyUser;
    private HanziConver inst;
    /**
     * Assigned in addHeaderView. Its text doubles as the toggle's state: "全选" means not everything
     * is selected yet.
     */
    private TextView allSelect;
    private ImageView checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classinfo_choose_v6);
        jyUser = EyuApplication.I.getJyUser();
        choosManager = ClassChooseManager.getInstance();
        // Views must be bound before initRecyclerView, which uses the recyclerView field.
        unbinder = ButterKnife.bind(this);
        inst = HanziConver.getInst(EyuApplication.I);
        EventBusWrapper.register(this);
        if(getIntent()!=null){
            // Must be read before initRecyclerView, because addHeaderView dereferences
            // typeListBean.
            typeListBean = (StudentClassificationBean.DataBean.TypeListBean) getIntent().getSerializableExtra("typeListBean");
        }
        tv_title.setText("选择学生");
        initRecyclerView();
        // Runs after the adapter exists, so the response callback can notify it.
        getStudentGroupList();
    }
    private  void  initRecyclerView(){
        // The adapter is given the groupEntities list itself, so later additions in convertData
        // appear after notifyDataSetChanged.
        adapter=new StudentGroupChooseV6Adapter(getActivity(),groupEntities);
        addHeaderView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
    private ArrayList<Organize> organizes = new ArrayList<Organize>();
    /**
     * Shared with the adapter. Top-level entries are groups (item type 0) and their subClass
     * entries are students (item type 1).
     */
    List<StudentGroupEntity> groupEntities=new ArrayList<>();
    /**
     * Appends without clearing, so calling it twice lists each group twice. Example: two groups
     * with 3 and 0 users give 2 entities, the first with 3 subClass entries and 3 contacts, the
     * second with two empty lists.
     */
    public  void  convertData(List<StudentGroupBean.DataBean.GroupListBean> groupListBeans){
            for (int i=0;i<groupListBeans.size();i++){
                StudentGroupBean.DataBean.GroupListBean groupListBean = groupListBeans.get(i);
                StudentGroupEntity studentGroupEntity=new StudentGroupEntity();
                // The group id is stored in the personId slot, so groups and students share one id
                // field.
                studentGroupEntity.setPersonId(groupListBean.getGroupId());
                studentGroupEntity.setName(groupListBean.getGroupName());
                // The children are cloned from the group before its item type and expanded flag
                // are set here. Each child then overrides its own type.
                studentGroupEntity.subClass= converSubStudentGroupEntity(groupListBean,studentGroupEntity);
                studentGroupEntity.subContacts=converContact(groupListBean,studentGroupEntity);
                studentGroupEntity.setItemType(0);
                studentGroupEntity.setExpanded(false);
                groupEntities.add(studentGroupEntity);
            }
    }
    /**
     * Each child starts as a clone of the group entity, so it keeps the group's other fields. It
     * then takes the student's name and id, item type 1 and choose state NO, and links back
     * through parentEntity. A null user list gives an empty list.
     */
    private List<StudentGroupEntity> converSubStudentGroupEntity(StudentGroupBean.DataBean.GroupListBean groupListBean, StudentGroupEntity studentGroupEntity){
        List<StudentGroupEntity> subGroupEntityList=new ArrayList<>();
        List<StudentGroupBean.DataBean.GroupListBean.UserListBean> userListBeans = groupListBean.getUserList();
        if(userListBeans==null){
            return  subGroupEntityList;
        }
        for(int i=0;i<userListBeans.size();i++){
            StudentGroupBean.DataBean.GroupListBean.UserListBean userListBean = userListBeans.get(i);
            StudentGroupEntity sub_studentGroupEntity= (StudentGroupEntity) studentGroupEntity.clone();
            sub_studentGroupEntity.setName(userListBean.getName());
            sub_studentGroupEntity.setPersonId(userListBean.getPersonId());
            sub_studentGroupEntity.setItemType(1);
            sub_studentGroupEntity.chooseState= StudentGroupEntity.ChooseState.NO;
            sub_studentGroupEntity.parentEntity=studentGroupEntity;
            subGroupEntityList.add(sub_studentGroupEntity);
        }
        return  subGroupEntityList;
    }

    /**
     * Builds one unchecked Contact per student, in the same order as the subClass children. A null
     * or empty user list gives an empty list.
     */
    private List<Contact> converContact(StudentGroupBean.DataBean.GroupListBean groupListBean,StudentGroupEntity studentGroupEntity){
        List<Contact> contactList=new ArrayList<>();
        List<StudentGroupBean.DataBean.GroupListBean.UserListBean> userListBeans = groupListBean.getUserList();
        if(userListBeans==null||userListBeans.size()==0){
            return  contactList;
        }
        for(int i=0;i<userListBeans.size();i++){
            StudentGroupBean.DataBean.GroupListBean.UserListBean userListBean = userListBeans.get(i);
            Contact contact=new Contact();
            contact.setPersonId(userListBean.getPersonId());
            contact.setName(userListBean.getName());
            contact.setItemType(1);
            contact.isChecked=false;
            contactList.add(contact);
        }
        return  contactList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusWrapper.unRegister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("loadDeptTeacherSuccess".equals(event)) {

        }
    }
    /**
     * Syncs the header label and icon with isAllCheckBoxStatus, so the text the toggle reads stays
     * accurate.
     */
    private void setCheckBox() {
        if (isAllCheckBoxStatus()) {
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        } else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }
    }

    /**
     * Returns false at the first unchosen entry. An empty list returns true, so the header would
     * show "全部取消".
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck = true;
        for (int i = 0; i < organizes.size(); i++) {
            Organize organize = organizes.get(i);
            if (! organize.choose) {
                isAllCheck = false;
                break;
            }
        }
        return isAllCheck;
    }

    /**
     * Sets every entry's choose flag and adds or removes each one in the manager to match.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < organizes.size(); i ++) {
            Organize organize = organizes.get(i);
            organize.choose = isCheck;
            if (organize.choose) {
                choosManager.addOrganise(organize);
            } else {
                choosManager.removeOrganize(organize);
            }
        }
    }

    /**
     * Pushes the current organizes to the manager, re-syncs the header toggle, then redraws the
     * whole list.
     */
    public void refreshAdapter() {
        choosManager.setAllGradeOrClassChoosed(organizes);
        setCheckBox();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public  void  addHeaderView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        // The search row is a fixed 56dp tall, converted to pixels for this device's density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 56)));
        // Tapping the search row opens a member search popup anchored to the back button. Its OK
        // button posts "ok_click" on the default EventBus and closes the popup.
        ClickUtils.clickView(view,()->{
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setText("搜索");
        // Header positions fix the order: search row at index 0, tab and select-all row at index
        // 1.
        adapter.addHeaderView(view,0);

        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);
        TabBean tabBean = new TabBean();
        tabBean.name = "按小组选择";
        tabBeans.add(tabBean);

        TabBean groupTabBean = new TabBean();
        groupTabBean.name = typeListBean.getTypeName();
        tabBeans.add(groupTabBean);

        if (tabBeans != null && tabBeans.size() > 0){
            tabView.setData(tabBeans,true);
        }
        // Any tab click closes this screen and ignores which tab was tapped, returning to the
        // previous screen.
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ClassStudentGroupV6Activity.this.finish();
            }
        });

        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        all_check_layout.setVisibility(View.VISIBLE);
        allSelect = (TextView)all_select_view.findViewById(R.id.all_select);
        checkBox = (ImageView)  all_select_view.findViewById(R.id.all_cb);
        checkBox.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String select_status = allSelect.getText().toString();
                // When the label reads "全选", everything gets selected and the label flips to
                // "全部取消". Otherwise everything is cleared and the label flips back.
                if ("全选".equals(select_status)) {
                    setAllChecked(true);
                    // The manager gets both per-item adds from setAllChecked and this bulk add.
                    choosManager.addAllOrganise(organizes);
                    allSelect.setText("全部取消");
                    checkBox.setSelected(true);
                } else {
                    setAllChecked(false);
                    choosManager.removeAllOrganize(organizes);
                    allSelect.setText("全选");
                    checkBox.setSelected(false);
                }
                // Posted after every toggle, so subscribers see each change to the selection.
                EventBus.getDefault().post("classInfo_choose_change");
            }

        });
        adapter.addHeaderView(all_select_view,1);
    }

    /**
     * 获取类型下所有学生小组
     */
    private void getStudentGroupList(){
        // Session fields come from the current JyUser. typeId limits the result to the type passed
        // in.
        HashMap<String,Object> hashMap=new HashMap<>();
        final JyUser jyUser = EyuApplication.I.getJyUser();
        hashMap.put("platformCode",jyUser.getPlatformCode());
        hashMap.put("loginPlatformCode",jyUser.getLoginPlatformCode());
        hashMap.put("userSessionId",jyUser.getUsessionid());
        hashMap.put("typeId",typeListBean.getTypeId());

        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the adapter may be updated.
        HttpApi.Instanse().getTimService(HttpActions.HOST_WORK).getStudentGroupList(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // A ResponseBody can be read only once, so the text is stored before
                            // parsing.
                            String lastResult = result.string();
                            Gson gsonsax = new Gson();
                            StudentGroupBean studentGroupBean = gsonsax.fromJson(lastResult, StudentGroupBean.class);
                            String code = studentGroupBean.getResult();
                            // "000000" is the success code. Any other code shows the server's desc
                            // text as a toast and leaves the list unchanged.
                            if ("000000".equals(code)) {
                                List<StudentGroupBean.DataBean.GroupListBean> groupListBeans=studentGroupBean.getData().getGroupList();
                                if(groupListBeans==null||groupListBeans.size()<=0){
                                }else {//有小组
                                    // Adds the groups to the adapter's backing list, then redraws.
                                    convertData(groupListBeans);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToast(studentGroupBean.getDesc());
                            }
                        } catch (Exception e) {
                            // Parse or read errors are only printed, and the list keeps its
                            // previous contents.
                            e.printStackTrace();
                        }
                    }
                });
    }




}
