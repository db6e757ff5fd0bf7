/*
 * Shows the user's classes and class-type groups as one list, with member counts taken from local
 * greenDAO tables, and lets the user either drill into a class or select all of its members at
 * once. onActivityCreated reads the host activity's mode, opens the DAOs and the shared
 * ClassChooseManager, and builds the breadcrumb tabs. It then fills organizes and restores each
 * row's selected flag from what the manager already holds, and only after that builds the adapter
 * and headers. Selection changes go into ClassChooseManager and are announced with an EventBus
 * "classInfo_choose_change" post. Other screens that share the manager rely on that post.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.OrganziTabView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class JSMyClassFragment extends JSContactBaseFragment{
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    TextView mCustomEmptyView;

    private TextView allSelect;
    private ImageView checkBox;
    /**
     * Backed by the same organizes instance, so getMyClassList clears and refills it in place
     * rather than replacing it, which keeps the adapter's reference valid.
     */
    private BaseQuickAdapter<Organize,BaseViewHolder> adapter;
    private ArrayList<Organize> organizes = new ArrayList<>();
    /**
     * Read from the host activity; 1 is the browse mode that only navigates, and any other value
     * enables selection and the select-all header.
     */
    private int chooseType;
    private OrganziTabView tabView;
    private RecyclerView.LayoutManager manager;
    private ClassChooseManager choosManager;
    /**
     * Breadcrumb path shown in the tab header; each drill-down copies it and appends one deeper
     * tab.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();


    private Unbinder unbinder;
    private View rootView;
    private ContactDao mContactsDao;
    private ClassMemberDao memberDao;
    private JyUser jyUser;

    private HanziConver inst;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.js_grade_class_choose,null);
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jyUser = EyuApplication.I.getJyUser();
        // The host activity must be a JSelectContactActivity, or this cast throws
        // ClassCastException.
        chooseType = ((JSelectContactActivity)getActivity()).getSelect_type();
        inst = HanziConver.getInst(EyuApplication.I);
        // The fragment arguments must carry a non-null "tabBeans" list, since the copy below would
        // throw on null.
        List<TabBean> datas = (ArrayList)getArguments().getSerializable("tabBeans");
        mContactsDao =  DbManager.getOrgDaoSession().getContactDao();
        memberDao =  DbManager.getDaoSession().getClassMemberDao();
        manager = new LinearLayoutManager(getActivity());
        choosManager = ClassChooseManager.getInstance();
        // Copying keeps the appended tab out of the caller's list.
        tabBeans = new ArrayList<>(datas);

        // This tab becomes the last breadcrumb, and the next depth is derived from its pathLehth
        // when a row is opened.
        TabBean tabBean = new TabBean();
        tabBean.name = "家校通讯录";
        tabBeans.add(tabBean);
        // The DAOs and choosManager must already be set here, and the list with its choose flags
        // must exist before the adapter binds it.
        getMyClassList();
        initRecycler();
    }
    /**
     * Real classes come first and groups after them, so row positions follow that order.
     * checkClass runs last so the selected marks reflect the manager's current contents.
     */
    public void getMyClassList(){
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<ClassEntity> classEntities = jyUser.getClassEntities();
        organizes.clear();
        //处理班级列表
        if (classEntities!=null&&classEntities.size()>0){
            for (ClassEntity bean:classEntities){
                organizes.add(convertClassEntity(bean));
            }
        }
        //处理群组为班级的列表
        if (newGroupsBeans!=null&&newGroupsBeans.size()>0){
            for (NewGroupsBean bean:newGroupsBeans){
                organizes.add(convertGroupClassEntity(bean));
            }
        }
        checkClass();
    }
    /**
     * The member count is type 0: the contact rows with this class id that are left after
     * Contact.removeDup.
     */
    public Organize convertClassEntity(ClassEntity entity){
        Organize organize = new Organize();
        String classId = entity.getClassId();
        organize.isClass = true;
        organize.isTeacherClass = false;
        organize.organizeName = entity.getClassName();
        organize.organizeId = classId;
        String count = String.valueOf(getClassCount(classId,0));
        organize.organizeNumber = count;
        return organize;
    }
    /**
     * Groups use type 1, which counts ClassMember rows by group id with no duplicate removal.
     * isTeacherClass=true later routes every lookup and drill-down for this row to type 1.
     */
    public Organize convertGroupClassEntity(NewGroupsBean entity){
        Organize organize = new Organize();
        String classId = entity.getGroupId();
        organize.isClass = true;
        organize.isTeacherClass = true;
        organize.organizeName = entity.getGroupName();
        organize.organizeId = classId;
        String count = String.valueOf(getClassCount(classId,1));
        organize.organizeNumber = count;
        return organize;
    }
    /**
     * Rows whose member query comes back empty keep the choose value they already had.
     */
    private void checkClass() {
        for (int i = 0; i < organizes.size(); i++) {
            final Organize organize = organizes.get(i);
            ArrayList<Contact> contacts = getClassContactList(organize.getOrganizeId(),organize.isTeacherClass?1:0);
            if (contacts!=null&&contacts.size()>0){
                organize.choose = isSelected(contacts);
            }

        }
    }

    /**
     * Returns true only when every contact's personId matches some Contact held by the manager;
     * entries that are not Contact are ignored. Example: a class of 3 with 2 chosen items returns
     * false at the size check, while 5 chosen items that include all 3 person ids give result size
     * 3 == 3, so true.
     */
    private boolean isSelected(ArrayList<Contact> beans) {
        boolean selected = false;
        if (beans==null || beans.size()==0) return selected;

        ArrayList<Object> datas = choosManager.getChooseData();
        // The chosen list can't cover more people than it holds, so a shorter list fails early.
        if (datas==null || datas.size()==0||datas.size()<beans.size()) return selected;

        ArrayList<Boolean> result = new ArrayList<>();
        for (int i = 0;i<beans.size();i++){
            Contact deptBean = beans.get(i);
            for (int j=0;j<datas.size();j++){
                Object o = datas.get(j);
                if (o instanceof Contact) {
                    Contact contact = (Contact)o;
                    if (deptBean.getPersonId().equals(contact.getPersonId())){
                        result.add(true);
                        // The break adds at most one true per member, so the same person chosen
                        // twice can't inflate the count.
                        break;
                    }
                }
            }
        }
        if (result.size()==beans.size()){
            selected = true;
        }

        return selected;
    }
    /**
     * Type 0 reads the contact table by class id and removes duplicates; type 1 converts group
     * members to Contact. An empty id or any other type returns an empty list, never null.
     */
    private ArrayList<Contact> getClassContactList(String class_id,int class_type) {
        ArrayList<Contact> contacts = new ArrayList<>();

        if (!TextUtils.isEmpty(class_id)){
            if (class_type==0){
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Classid.eq(class_id));
                ArrayList<Contact> allContact = Contact.removeDup(qb.list());
                contacts = allContact;
            }else if (class_type==1){
                QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                qb.where(ClassMemberDao.Properties.GroupId.eq(class_id));
                List<ClassMember> members = qb.list();
                for (int i=0; i<members.size();i++){
                    Contact contact = ClassMember.convertToContact(members.get(i));
                    contacts.add(contact);
                }
            }
        }
        return  contacts;
    }

    /**
     * Uses the same queries as getClassContactList but returns only the size, which is shown in
     * the row label.
     */
    private int getClassCount(String class_id, int class_type) {
        int i = 0;
        if (!TextUtils.isEmpty(class_id)){
            if (class_type==0){
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Classid.eq(class_id));
                ArrayList<Contact> allContact = Contact.removeDup(qb.list());
                i = allContact.size();
            }else if (class_type==1){
                QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                qb.where(ClassMemberDao.Properties.GroupId.eq(class_id));
                List<ClassMember> members = qb.list();
                i = members.size();
            }
        }
        return  i;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so recyclerView and mCustomEmptyView must not be used
        // after this.
        unbinder.unbind();
    }
    public void initRecycler() {
        adapter = new BaseQuickAdapter<Organize, BaseViewHolder>(R.layout.contact_main_item_v6,organizes) {


            @Override
            protected void convert(BaseViewHolder helper, final Organize item) {

                // Browse mode hides the chooser. Otherwise the radio selector's state mirrors
                // item.choose on every bind, so a refresh is enough to redraw it.
                if(chooseType==1){
                    helper.setGone(R.id.iv_choose,false);
                }else {
                    helper.setGone(R.id.iv_choose,true);
                    helper.setImageResource(R.id.iv_choose,R.drawable.radio_notify_selector);
                    helper.getView(R.id.iv_choose).setSelected(item.choose);
                }
                helper.setGone(R.id.iv_icon,true);
                helper.setImageResource(R.id.iv_icon, R.mipmap.js_grade);
                helper.setGone(R.id.view_right, true);

                // Renders as name(count), for example a class of 42 shows "Class A(42)".
                helper.setText(R.id.tv_name, item.organizeName + "(" + item.organizeNumber + ")");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the class as a new breadcrumb level, one deeper than the last tab:
                        // a last depth of 2 gives 3. The trailing 1 or 0 is the same type code the
                        // member queries use.
                        if(chooseType==1){
                                ArrayList<TabBean> datas = new ArrayList<>(tabBeans);
                                TabBean bean = new TabBean("","","",1,item.organizeName);
                                bean.pathLehth = tabBeans.get(tabBeans.size()-1).pathLehth+1;
                                bean.detpId = item.organizeId;
                                datas.add(bean);
                                ((JSelectContactActivity)mContext).nextContactTypeFragment(datas, item.organizeId, -1, true, item.getIsTeacherClass()?1:0);
                        }else {
                            // In selection mode, tapping an unselected row still navigates into
                            // it, while tapping a selected row deselects the whole class.
                            if(!item.choose){
                                ArrayList<TabBean> datas = new ArrayList<>(tabBeans);
                                TabBean bean = new TabBean("","","",1,item.organizeName);
                                bean.pathLehth = tabBeans.get(tabBeans.size()-1).pathLehth+1;
                                bean.detpId = item.organizeId;
                                datas.add(bean);
                                ((JSelectContactActivity)mContext).nextContactTypeFragment(datas, item.organizeId, -1, true, item.getIsTeacherClass()?1:0);
                            }else {
                                revertChoose(item);
                            }
                        }

                    }
                });

                // The chooser toggles the class regardless of its current state.
                helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        revertChoose(item);
                    }
                });
            }

            // Flips the flag, reloads the members and adds or removes them all in the manager. It
            // then resyncs the select-all header and posts the change event. It does not notify
            // the adapter itself.
            private void revertChoose(Organize item) {
                item.choose = !item.choose;
                ArrayList<Contact> contacts = getClassContactList(item.getOrganizeId(),item.isTeacherClass?1:0);
                if (item.choose){
                    choosManager.addAllContact(contacts);
                }else {
                    choosManager.removeAllContact(contacts);
                }
                setCheckBox();
                EventBus.getDefault().post("classInfo_choose_change");
            }
        };
        addHeaderView();
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Builds a tab at a fixed depth of 2 from a department, regardless of the current path length.
     */
    public TabBean getLength2(DeptBean item) {
        TabBean length = new TabBean();
        length.name = item.name;
        length.detpId = item.deptId;
        length.pathLehth = 2;
        return length;
    }

    /**
     * Dereferences checkBox and allSelect, so it is only valid when chooseType is not 1.
     */
    private void setCheckBox() {
        if (isAllCheckBoxStatus()){
            allSelect.setText("全部取消");
            checkBox.setSelected(true);
        }else {
            allSelect.setText("全选");
            checkBox.setSelected(false);
        }

    }
    /**
     * True when every organization passes isSelected. With no organizations, 0 == 0 makes it true.
     * One class with no members always fails isSelected, so the header then never shows all
     * selected.
     */
    private boolean isAllCheckBoxStatus() {
        boolean isAllCheck =false;
        ArrayList<Boolean> result = new ArrayList<>();
        for (int i = 0; i < organizes.size(); i++) {
            final Organize organize = organizes.get(i);
            ArrayList<Contact> contacts = getClassContactList(organize.getOrganizeId(),organize.isTeacherClass?1:0);
            boolean check = isSelected(contacts);
            if (check) result.add(check);
        }
        if (result.size()==organizes.size()) isAllCheck = true;
        return isAllCheck;
    }
    /**
     * Applies the choice to every organization. Each member is added or removed one by one and
     * flagged through isChecked, and the row flags are set to match.
     */
    private void setAllChecked(boolean isCheck) {
        for (int i = 0; i < organizes.size(); i++) {
            final Organize organize = organizes.get(i);
            organize.choose = isCheck;
            ArrayList<Contact> contacts = getClassContactList(organize.getOrganizeId(),organize.isTeacherClass?1:0);
            for (int j=0;j<contacts.size();j++){
                Contact contact = contacts.get(j);
                contact.isChecked = isCheck;
                if (isCheck){
                    choosManager.add(contact);
                }else {
                    choosManager.remove(contact);
                }
            }

        }
    }
    /**
     * Resyncs the header in selection mode, then redraws every row from the current choose flags
     * without recomputing them from the manager.
     */
    @Override
    public void refreshAdapter() {
        if (chooseType!=1) setCheckBox();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Adds two headers in order: the search row at position 0 with a fixed 56dp height, then the
     * tab bar with the select-all controls at position 1. The adapter must exist before this runs.
     */
    public void addHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(),56)));
        // Opens the member search popup anchored to the activity's leftBtn; its OK button posts
        // "ok_click" and closes the popup.
        ClickUtils.clickView(view, ()->{
            final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(),null,1);
            utils.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post("ok_click");
                    utils.dismiss();
                }
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        TextView search = (TextView) view.findViewById(R.id.tv_search);
        search.setText("搜索");
        adapter.addHeaderView(view,0);
        View all_select_view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_all_select_js, null);
        tabView = (OrganziTabView) all_select_view.findViewById(R.id.tabView);


        // Tapping a breadcrumb asks the activity to go back to that level by position.
        if(tabBeans!=null&&tabBeans.size()>0){
            tabView.setData(tabBeans,true);
        }
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                ((JSelectContactActivity)getActivity()).gotoFragment(pos);
            }
        });
        RelativeLayout all_check_layout = (RelativeLayout) all_select_view.findViewById(R.id.all_check_layout);
        // In browse mode, checkBox and allSelect stay null. setCheckBox is only reached from
        // selection paths.
        if (chooseType==1){
            all_check_layout.setVisibility(View.GONE);
        }else {
            all_check_layout.setVisibility(View.VISIBLE);
            checkBox = (ImageView) all_select_view.findViewById(R.id.all_cb);
            allSelect = (TextView) all_select_view.findViewById(R.id.all_select);
            // The initial label and checkbox state come from what the manager already holds.
            setCheckBox();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The action is chosen from the label text, so the label must always be kept
                    // in step with the state. The select-all label checks everything; the other
                    // label clears it.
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
                    EventBus.getDefault().post("classInfo_choose_change");

                }
            });
        }
        adapter.addHeaderView(all_select_view,1);
    }
}
