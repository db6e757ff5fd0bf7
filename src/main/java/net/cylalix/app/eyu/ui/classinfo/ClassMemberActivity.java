/*
 * Shows one list of people and picks its data source, title and tap behaviour from the integer
 * "type" extra that the static launchers set: class teachers, parents or students, school teachers
 * to add or to hand the class to, people to remind, or the members of a chat group. onCreate reads
 * the extras and fills mContacts from the intent, from an asynchronous school-teacher load, or
 * from the presenter's member-list callback. setupUI sorts the list, lifts the owner and up to
 * three managers to the top, inserts section-header rows for the index bar and installs a fresh
 * MemberAdapter. A tap opens a profile, returns a result or, in removal mode (chooseType 1),
 * toggles a pick in the ClassChooseManager singleton. String events posted on EventBus,
 * group-change events and the presenter callbacks refresh the bottom selection strip and reload
 * the list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the screen and as the ChatSettingView that its ChatSettingPresenter reports to. Of
 * the callbacks, only the member list, owner, invite and delete results do any work here; the
 * others are left empty.
 */
public class ClassMemberActivity  extends RxMvpActivity<ChatSettingView,ChatSettingPresenter>implements ChatSettingView{
    /**
     * A pinned-section list. Its rows and the section positions both come from setupUI, which
     * replaces its adapter on every rebuild.
     */
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.indexbar)
    IndexLayout indexbarView;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * 教师
     */
    public static final int TYPE_TEACHER = 0;
    /**
     * 家长
     */
    public static final int TYPE_PARENT = 1;

    /**
     * 学生
     */
    public static final int TYPE_STUDENT = 2;

    /**
     * 添加老师
     */
    public static final int TYPE_ADD_TEACHER = 3;

    /**
     * 转让班级
     */
    public static final int TYPE_CHANGE_TEACHER = 4;
    /**
     * 全校教师
     */
    public static final int TYPE_SCHOOL = 5;

    /**
     * 选择提醒的人
     */
    public static final int TYPE_SELECT_NOTICE = 6;

    /**
     * 群成员
     */
    public static final int TYPE_GROUP_MEMBER = 7;

    /**
     * The request code used by the groupId-based enterInForResult. This activity's own
     * onActivityResult only reacts to request code 101.
     */
    public static final int SELECT_REQUEST_CODE = 6;

    @BindView(R.id.title)
    TextView title;
    /**
     * Adapter indices of the section-header rows. setupUI clears and rebuilds it on each pass and
     * hands the same list to MemberAdapter and the index bar.
     */
    private   ArrayList<Integer> sectionPos = new ArrayList<Integer>();
    MemberAdapter adapter;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;
    Unbinder unbinder;
    private JyUser jyUser;
    /**
     * Drives the title, the bottom button, where members come from and what a tap does. It
     * defaults to TYPE_TEACHER (0) when the extra is absent.
     */
    public int type;
    ClassEntity classEntity;
    private boolean inviteConfirm;  //加入群聊是否需要邀请确认
    String groupId;
    /**
     * The working member list, never null after onCreate. It is replaced by the teacher load,
     * cleared and refilled by groupMemberList, and edited in place by addGroupContact, the "all"
     * pick and successful removals.
     */
    ArrayList<Contact> mContacts;
    /**
     * A snapshot made when the search bar is opened: the current members without the "all" row,
     * plus the owner.
     */
    ArrayList<Contact> searchList;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * The synthetic "all" row built by addGroupContact. While it is set, search leaves it out and
     * setupUI passes the extra true flag to the index bar.
     */
    Contact groupContact;
    @BindView(R.id.rightBtn)
    View rightBtn;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * A horizontal strip inside llBottom that lists the picked items while members are being
     * removed.
     */
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    String classId;

    /**
     * Person id of the group owner. It comes from the launcher extra, or from the member whose
     * type is "400" in groupMemberList; isOwner and the popup menu compare it to the current user.
     */
    String owner;
    /**
     * Managers passed in by the launcher. Each is matched to a person id after dropping the first
     * six characters of getFormAccount.
     */
    private ArrayList<GroupManagerBean.ManagerBean> groupManagers;
    /**
     * A shared selection store obtained as a singleton. It is cleared in onCreate and onDestroy,
     * so picks made on an earlier screen do not carry over.
     */
    ClassChooseManager manager;
    /**
     * Popup entries, refilled in groupMemberList. In the popup, position 0 means add and any other
     * position means remove.
     */
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();
    public static final String ALL_PERSON = "所有人";
    /**
     * Contacts that may not be picked (the owner). They are handed to the manager through
     * setPersonUnselected.
     */
    public ArrayList<Contact> unSelectedPerson = new ArrayList<>();
    /**
     * -1 for normal taps, 1 while removing members. The popup sets it to 1 and
     * refreshDeleteMembersView resets it to -1.
     */
    public int chooseType = -1;

    /**
     * A copy of the list as launched, taken before any reload. containMember checks against it, so
     * after TYPE_ADD_TEACHER swaps mContacts for the school teachers, it still holds the class's
     * own teachers.
     */
    ArrayList<Contact> classMembers;
    /**
     * The owner found in groupMemberList. setupUI puts it first and uses its presence to decide
     * whether header rows are shown.
     */
    Contact createContact = null;
    private List<Contact> managerContacts = new ArrayList<>();

    /**
     * Launches a class-based list from a ready-made contact list. setupUI later sorts that list in
     * place.
     */
    public static final void enterIn(Context mContext,ArrayList<Contact> datas,ClassEntity classEntity,int type){
        Intent intent = new Intent(mContext,ClassMemberActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("datas", datas);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Same as the other class launcher, but also passes the owner so that isOwner can compare the
     * current user against it.
     */
    public static final void enterIn(Context mContext,ArrayList<Contact> datas,String owner,ClassEntity classEntity,int type){
        Intent intent = new Intent(mContext,ClassMemberActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("datas", datas);
        intent.putExtra("owner", owner);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Used when a result is expected: TYPE_CHANGE_TEACHER returns "contact", and
     * TYPE_SELECT_NOTICE returns "all" and "data".
     */
    public static final void enterInForResult(Activity mContext, ArrayList<Contact> datas, ClassEntity classEntity, int type, int requestCode){
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("datas", datas);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * A group-based launch without contacts. The list is fetched through the presenter in
     * onCreate, and the result comes back under SELECT_REQUEST_CODE.
     */
    public static final void enterInForResult(Activity mContext, String groupId, int type){
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("groupId", groupId);
        mContext.startActivityForResult(intent, SELECT_REQUEST_CODE);
    }

    /**
     * Passes null managers, so on that screen isGroupManager is false for everyone.
     */
    public static final void enterIn(Context mContext, String groupId, int type, boolean inviteConfirm){
        enterIn(mContext, groupId, type, inviteConfirm, null);
    }

    /**
     * Opens a group member list. The managers travel as a Serializable extra and decide who sees
     * the add and remove menu.
     */
    public static final void enterIn(Context mContext, String groupId, int type, boolean inviteConfirm, ArrayList<GroupManagerBean.ManagerBean> groupManagers){
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("inviteConfirm", inviteConfirm);
        intent.putExtra("groupManagers", groupManagers);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load starts, so the choose-change and group-change events raised
        // by this screen's own actions are received; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_member);
        jyUser = EyuApplication.I.getJyUser();
        // Must run before initViews and setupUI, which both use the bound views.
        unbinder = ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        inviteConfirm = getIntent().getBooleanExtra("inviteConfirm", false);
        mContacts = (ArrayList<Contact>) getIntent().getSerializableExtra("datas");
        groupId = getIntent().getStringExtra("groupId");
        owner = getIntent().getStringExtra("owner");
        groupManagers = (ArrayList<GroupManagerBean.ManagerBean>) getIntent().getSerializableExtra("groupManagers");
        if(mContacts==null){
            mContacts = new ArrayList<>();
        }
        // addZimu checks type, so type has to be read before this call. For the two group types it
        // fills the letter and pinyin on the launched contacts.
        addZimu();
        // Taken before the TYPE_ADD_TEACHER load replaces mContacts, so the snapshot keeps the
        // class's current members.
        classMembers = new ArrayList<>(mContacts);
        classEntity = (ClassEntity)getIntent().getSerializableExtra("classEntity");
        if(classEntity!=null){
            classId = classEntity.getClassId();
        }
        manager = ClassChooseManager.getInstance();
        manager.clear();
        initViews();
        // In removal mode a tap toggles the pick instead of navigating, and the owner and managers
        // are skipped.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact curBean = (Contact) parent.getItemAtPosition(position);
                if(1==chooseType){
                    if(curBean.getIsCreater()||(adapter!=null&&adapter.isGroupManager(curBean))){   //群主和管理员不能被选中
                        return;
                    }
                    // The iv_choose child of the tapped row mirrors the new checked state.
                    revertChoose(curBean, view.findViewById(R.id.iv_choose));
                }else {
                    itemClick(curBean);
                }
            }
        });
        // The school's teachers load asynchronously with a progress dialog. When the load ends
        // they replace mContacts and setupUI draws them.
        if(TYPE_ADD_TEACHER==type){
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                    showDialog();
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    dismissdialog();
                    mContacts = teacher;
                    setupUI();
                }
            }).loadSchoolTeacher(jyUser.getOrgid());
        }else if(type== TYPE_SELECT_NOTICE||type== TYPE_GROUP_MEMBER){
           // Group lists wait for the presenter's groupMemberList callback, which ends by calling
           // setupUI.
           getPresenter().getGroupMemberList(groupId);
        }else{
            // Any other type shows the launched contacts as they are.
            setupUI();
        }
        UmengEvent.addClassEvent(this, "action_class_member");
    }

    /**
     * Flips the contact's flag and mirrors it into the manager and the row view. It then posts
     * "classInfo_choose_change", which this activity's own subscriber turns into a redraw of the
     * bottom strip.
     */
    private void revertChoose(Contact item, View view) {
        item.isChecked = !item.isChecked;
        if(item.isChecked) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        view.setSelected(item.isChecked);
        EventBus.getDefault().post("classInfo_choose_change");
    }
    
    /**
     * For each contact, takes the first string that getPinYinFromFile returns for the name and
     * upper-cases it with the default locale. It stores that as the pinyin and its first character
     * as Zimu; for example "zhang" gives pinyin "ZHANG" and Zimu "Z", while an empty result stores
     * an empty Zimu.
     */
    private void addZimu() {
        if (type == TYPE_SELECT_NOTICE || type == TYPE_GROUP_MEMBER) {
            HanziConver inst = HanziConver.getInst(EyuApplication.I);
            for (Contact contact : mContacts) {
                String name = contact.getName();
                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                contact.setZimu(pinyin.length()>0?pinyin.substring(0, 1):pinyin);
                contact.setPinYin(pinyin);
            }
        }
    }

    /**
     * One handler for the bound clickable views. Any id that no case matches finishes the
     * activity.
     */
    @OnClick({2131755383, 2131755442, 2131755661, 2131755348, 2131755444, 2131755450})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tv_bottom:
                // Teachers reopen this screen as TYPE_ADD_TEACHER with the current list. Parents
                // and students both open the invitation screen, and other types do nothing.
                switch (type){
                    case TYPE_TEACHER:
                        enterIn(getActivity(), mContacts, classEntity, TYPE_ADD_TEACHER);
                        break;
                    case TYPE_PARENT:
                        Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                        intent.putExtra("classBean", classEntity);
                        getActivity().startActivity(intent);
                        break;
                    case TYPE_STUDENT:
                        Intent intent2 = new Intent(getActivity(), MemberInvitationActivity.class);
                        intent2.putExtra("classBean", classEntity);
                        getActivity().startActivity(intent2);
                        break;
                }
                break;
            case R.id.rightBtn:
                AddPopWindowUtils.getInstance(ClassMemberActivity.this, jyUser)
                        .showMemberPop(dialogItems, findViewById(R.id.title_bar), new AddPopWindowUtils.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                // An add by a user who is not the owner, in a group that needs
                                // invite confirmation, goes through the confirmation variant of
                                // the contact picker.
                                if(pos == 0){
                                    //添加成员
                                    if(inviteConfirm && !isOwner()){
                                        V6SelectContactActivity.enterInForInviteConfirm(getActivity(), 0, -1, groupId);
                                    }else {
                                        V6SelectContactActivity.enterInForResult(getActivity(), 0, groupId);
                                    }
                                }else {
                                    //移除成员
                                    chooseType = 1;
                                    adapter.setChooseType(chooseType);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
                break;
            case R.id.tv_ok:
                clickChooseOk();
                break;
            case R.id.message_search_RelativeLayout:
                // Search works on a copy, so dropping the "all" row and adding the owner leave
                // mContacts unchanged.
                searchList = new ArrayList<>(mContacts);
                if(groupContact!=null){
                    searchList.remove(groupContact);
                }
                if (createContact!=null)
                if(!searchList.contains(createContact)) {
                    //群主
                    searchList.add(createContact);
                }
                boolean isChoose = false;
                int searchType = 0;
                // In removal mode, the search popup is opened with searchType 1 and its OK button
                // posts "ok_click". Otherwise, taps in the popup go to itemClick.
                if(chooseType == 1){
                    isChoose = true;
                    searchType = 1;
                }
                final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(ClassMemberActivity.this, searchList, searchType);
                if(isChoose) {
                    utils.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post("ok_click");
                            utils.dismiss();
                        }
                    });
                } else {
                    utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Object object = adapter.getItem(position);
                            if (object instanceof Contact) {
                                itemClick((Contact)adapter.getItem(position));
                                // For group members the popup stays open after a profile opens;
                                // other types close it.
                                if (TYPE_GROUP_MEMBER == type) {
                                } else {
                                    utils.dismiss();
                                }
                            }
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Sets the title and the bottom and right buttons for the current type. It runs from onCreate
     * and again after each group load, so the member count in the title follows the reloaded list.
     */
    private void initViews(){
        switch (type){
            case TYPE_TEACHER:
                title.setText("教师");
                tv_bottom.setText("添加老师");
                // Only the class's head teacher keeps the add-teacher button.
                if(!isMaster()) {
                    tv_bottom.setVisibility(View.GONE);
                }
                break;
            case TYPE_PARENT:
                title.setText("家长");
                tv_bottom.setText("邀请家长");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_STUDENT:
                title.setText("学生");
                tv_bottom.setText("添加学生");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_ADD_TEACHER:
                title.setText("添加教师");
                tv_bottom.setVisibility(View.GONE);
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_CHANGE_TEACHER:
                title.setText("转让班级");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_SCHOOL:
                title.setText("全校教师");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_SELECT_NOTICE:
                title.setText("选择提醒的人");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_GROUP_MEMBER:
                title.setText("群成员" + "(" + mContacts.size() + ")");
                tv_bottom.setVisibility(View.GONE);
                boolean showRight = true;
                // The right button is hidden in student-page mode unless the user is a manager.
                // This method only ever makes it visible, never hides it again.
                if (PageShowUtils.shouldShowStudentPage() && !isGroupManager()) {
                    showRight = false;
                }
                if (showRight) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
        empty_view.setTip("暂无联系人");
    }

    /*
    * 判断是否群管理员
    * */
    public boolean isGroupManager() {
        //管理员的页面显示
        if(!EmptyUtils.isEmpty(groupManagers)) {
            // Compares the current user's person id with each manager's getFormAccount after
            // dropping its first six characters. Returns false when the list is null or empty.
            for (GroupManagerBean.ManagerBean manager : groupManagers) {
                if(manager.getFormAccount().substring(6).equals(jyUser.getPersonid())) {
                    return true;
                }
            }
        }
        return false;
    }

    //判断是否群主
    private boolean isOwner() {
        // False whenever no owner is known, even for the real owner.
        return !TextUtils.isEmpty(owner) && jyUser.getPersonid().equals(owner);
    }

    private void setupUI(){
        // Sorts mContacts itself, not a copy, so its order changes for every later user of the
        // list.
        Collections.sort(mContacts, ContactEducator.comparator);
        List<Contact> result = new ArrayList<>(mContacts);
        if(type == ClassMemberActivity.TYPE_GROUP_MEMBER){
            title.setText("群成员" + "(" + mContacts.size() + ")");
        }
        if(result != null && result.size() > 0){
            managerContacts.clear();
            if(!EmptyUtils.isEmpty(groupManagers)) {
                // Collects, in list order, the members who match a manager account, and stops
                // after three have been found.
                for (int i = 0; i < mContacts.size(); i++) {
                    Contact tempContact = mContacts.get(i);
                    for (GroupManagerBean.ManagerBean manager : groupManagers) {
                        if (manager.getFormAccount().substring(6).equals(tempContact.getPersonId())) {
                            managerContacts.add(tempContact);
                            break;
                        }
                    }
                    if(managerContacts.size() >= 3)
                    break;
                }
            }
            ArrayList<Contact> adapterDatas = new ArrayList<>();
            sectionPos.clear();
            boolean hasHeader = false;
            // In the group types, the owner and the collected managers are taken out of the rows
            // that get letter sections.
            if (type == TYPE_SELECT_NOTICE || type == TYPE_GROUP_MEMBER) {
                if(createContact!=null) {
                    result.remove(createContact);
                    hasHeader = true;
                }
                if (!EmptyUtils.isEmpty(managerContacts)) {
                    result.removeAll(managerContacts);
                }
            }
            // The owner and managers head the list only when an owner is known.
            if(hasHeader){
                adapterDatas.add(createContact);
                adapterDatas.addAll(managerContacts);
            }
            // With more than nine rows left, each row whose Zimu differs from the previous
            // section's is added twice, and the index of the first copy becomes a section header.
            // Example: A1, A2, B1 gives [A1, A1, A2, B1, B1] and sectionPos [0, 3]. The "all" row
            // gets no header and does not change the previous section.
            if(result.size() > 9){
                Contact pre = null;
                for (Contact t : result) {
                    if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                        adapterDatas.add(t);
                    } else {
                        adapterDatas.add(t);
                        if(!ALL_PERSON.equals(t.getPersonId())) {
                            sectionPos.add(adapterDatas.indexOf(t));
                            adapterDatas.add(t);
                            pre = t;
                        }
                    }
                }
            }else{
                adapterDatas.addAll(result);
            }
            // MemberAdapter receives the owner and managers so that it can mark those rows.
            adapter = new MemberAdapter(this,adapterDatas,sectionPos, owner, groupManagers);
            if(type == TYPE_GROUP_MEMBER){
                adapter.setShowFlag(false);
            }
            adapter.setChooseType(chooseType);
            recyclerView.setAdapter(adapter);
            // The index bar receives the same rows and header positions as the adapter, plus an
            // extra flag while the "all" row exists.
            if(groupContact!=null) {
                indexbarView.getIndexBar().setData(recyclerView, adapterDatas, sectionPos, true);
            }else{
                indexbarView.getIndexBar().setData(recyclerView, adapterDatas, sectionPos);
            }
            recyclerView.setIndexbarView(indexbarView.getIndexBar());
        }else{
            // When the list is empty, the empty view and no search bar are shown; the previous
            // adapter is not replaced.
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Clears the shared selection so that picks do not reach the next screen that uses the
        // manager.
        manager.clear();
    }

    /**
     * Builds count placeholder contacts named "王" followed by the index.
     */
    private List<Contact> getTestData(int count){
        ArrayList<Contact> list = new ArrayList<>();
        for(int i = 0;i < count;i++){
            Contact contact = new Contact();
            contact.setName("王" + i);
            list.add(contact);
        }
        return list;
    }

    /**
     * A simple name-only adapter. Because of the "" + concatenation, a null name shows as "null".
     */
    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.retreat_item, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            helper.setText(R.id.tv_name, "" + item.getName());
        }
    }

    /**
     * Request map with the class id, which is null when no class was passed, and spaceType "0".
     */
    public HashMap<String,Object> getRequest(){
        HashMap<String,Object> request = new HashMap<>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    public void itemClick(Contact item){
        switch (type){
            case TYPE_TEACHER:
            case TYPE_PARENT:
            case TYPE_STUDENT:
            case TYPE_GROUP_MEMBER:
                ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
                break;
            case TYPE_ADD_TEACHER:
                // A tap on oneself is ignored when the selected class type is 1.
                if(classEntity.selectedClassType==1&&jyUser.getPersonid().equals(item.getPersonId())){
                    return;
                }
                // Checks against the launched class list, not against the school teachers now
                // shown.
                if(containMember(item)){
                        ToastUtil.showToast(getActivity(), "该教师已在本班级~");

                }else{
                    // Class type 0 continues on AddTeacherActivity. Any other type asks for
                    // confirmation, then adds the teacher directly and records an analytics event.
                    if (classEntity.selectedClassType == 0){
                      AddTeacherActivity.enterIn(getActivity(), item, classEntity);

                    }else {
                        MessageDialogUtils.showTipsDialog(ClassMemberActivity.this, "确认将“" + item.getName() + "”加入到班级?", new MessageDialogUtils.SureCallBack() {
                            @Override
                            public void onSure() {
                                addMember(item);
                                onAnalytics(item.getAccount());
                            }
                        });
                    }

                }
                break;
            case TYPE_CHANGE_TEACHER:
                // The class cannot be handed to oneself. On confirm, the chosen contact is
                // returned under "contact" and the screen closes.
                if(jyUser.getPersonid().equals(item.getPersonId())){
                    ToastUtil.showToast(getActivity(), "不能将班级转让给自己~");
                }else{
                    MessageDialogUtils.showTipsDialog(ClassMemberActivity.this, "确认将班级转让给他吗？", "转让后你的全选将自动改为任课教师", "取消", "确定", new MessageDialogUtils.SureCallBack() {
                        @Override
                        public void onSure() {
                            Intent intent3 = new Intent();
                            intent3.putExtra("contact", item);
                            setResult(RESULT_OK, intent3);
                            finish();
                        }
                    });
                }
                break;
            case TYPE_SCHOOL:
                // Tapping oneself opens one's own space; tapping anyone else opens that person's
                // space.
                if(jyUser.getPersonid().equals(item.getPersonId())){
                    SpatialHomeActivity.launch(getActivity());
                }else{
                    SpatialFriendsActivity.launch(getActivity(), item.getPersonId());
                }
                break;
            case TYPE_SELECT_NOTICE:
                Intent intent = new Intent();
                // Picking "all" drops index 0 from mContacts, which assumes the "all" row is
                // stored first, and returns the rest with all=true. Any other pick returns that
                // one contact with all=false.
                if(ALL_PERSON.equals(item.getName())) {
                    mContacts.remove(0);
                    intent.putExtra("all", true);
                    intent.putExtra("data", mContacts);
                } else {
                    intent.putExtra("all", false);
                    intent.putExtra("data", item);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    /**
     * Adds one person to the class on an io thread and handles the reply on the main thread. Only
     * when result equals "000000" does it open the success screen, store the member locally with
     * insertOrReplace (a repeat replaces the row) and post EventMsg code 9. The dialog is
     * dismissed on both an error and a reply.
     */
    public void addMember(final Contact contact){
        HashMap<String,Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", classEntity.getClassId());
        request.put("personIds",new String[]{contact.getPersonId()} );
        HttpApi.Instanse().getChooseApi(jyUser).addMembers(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if(result!=null&&"000000".equals(result.result)){
                            ClassMember member = ClassMember.convertToClassMember(classId, contact);
                            AddSuccessActivity.enterIn(getActivity(), contact, classEntity);
                            DbManager.getDaoSession().getClassMemberDao().insertOrReplace(member);
                            EventMsg eventMsg = new EventMsg(contact, 9);
                            EventBus.getDefault().post(eventMsg);
                        }
                    }
                });
    }

    /**
     * A linear scan by person id over the launched class list; stops at the first match.
     */
    public boolean containMember(Contact item){
        boolean flag = false;
        for(Contact cur : classMembers){
            if(item.getPersonId().equals(cur.getPersonId())){
                flag = true;
                break;
            }
        }
        return flag;
    }

    public boolean isMaster(){
        // True only when a class was passed and the user is its head teacher.
        if(classEntity!=null&&jyUser.getPersonid().equals(classEntity.headTeacherId)){
            return true;
        }
        return false;
    }

    /**
     * Builds the "all" row, whose person id and name are both ALL_PERSON and whose Zimu is empty.
     * It is inserted at the front only if contains, which uses Contact equality, finds none, and
     * then the list is rebuilt.
     */
    public void addGroupContact() {
        groupContact = new Contact();
        groupContact.setPersonId(ALL_PERSON);
        groupContact.setName(ALL_PERSON);
        groupContact.setZimu("");
        if(!mContacts.contains(groupContact)) {
            mContacts.add(0, groupContact);
        }
        setupUI();
    }

    /**
     * Reads the group's customStr as a JSON map. When field4 is "1", the "all" row waits for the
     * owner check in groupOwner; otherwise, or with no group data, it is added right away.
     */
    private void getAltState(){
        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new DiscussRelativeInterfaceUtils.CallBack() {
            @Override
            public void excute(CommonGroupBean groupBean) {
                if(groupBean!=null&&!EmptyUtils.isEmpty(groupBean.customStr)){
                    Map<String,String> map = MGson.newGson().fromJson(groupBean.customStr, Map.class);
                    if("1".equals(map.get("field4"))){
                        getPresenter().getOwner(groupId);
                    }else{
                        addGroupContact();
                    }
                }else{
                    addGroupContact();
                }
            }
        });
    }

    /**
     * Decodes the bytes stored under key as UTF-8. Returns null when the map is null or empty, the
     * key is absent or the value is null, and also when decoding throws.
     */
    private String getString(Map<String, byte[]> map, String key){
        String result = null;
        if(map !=null && !map.isEmpty()){
            if (map.containsKey(key)) {
                try {
                    result = map.get(key) == null?null: new String(map.get(key),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is handled. A non-empty "data" list is invited through
        // the presenter, and its inviteGroupMember callback reloads the members.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 101:
                    ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("data");
                    if (contacts != null && contacts.size() > 0) {
                        //调用接口
                        getPresenter().inviteGroupMember(groupId, contacts);
                    }
                    break;
            }
        }
    }

    @Override
    public void showChatName(String name) {

    }

    @Override
    public void topChat(boolean succeed,boolean isTop) {

    }

    @Override
    public void showTopChatStatus(boolean isTop) {

    }

    @Override
    public void deleteChatHistory(boolean succeed) {

    }

    @Override
    public void createGroup(boolean succeed, String msg, String text, String text1) {

    }

    /**
     * Rebuilds mContacts from the server list. Both lists are cleared before the empty check, so
     * an empty or null reply returns without calling setupUI and leaves the old adapter showing.
     */
    @Override
    public void groupMemberList(List<Contact> list, String msg) {
        dismissdialog();
        unSelectedPerson.clear();
        mContacts.clear();
        if(EmptyUtils.isEmpty(list)) return;
            HanziConver inst = HanziConver.getInst(EyuApplication.I);
            for (Contact contact : list) {
                // The reminder picker leaves out the current user.
                if (type == TYPE_SELECT_NOTICE && getJyUser().getPersonid().equals(contact.getPersonId())) {
                    continue;
                }
                if(type == ClassMemberActivity.TYPE_GROUP_MEMBER) {
                    // In a group list, the member of type "400" becomes the owner: it cannot be
                    // picked, it is flagged as creator and it sets owner.
                    if("400".equals(contact.getType())){
                        contact.unSelected = true;
                        contact.setIsCreater(true);
                        createContact = contact;
                        owner = contact.getPersonId();
                        unSelectedPerson.add(contact);
                    }
                }
                String name = contact.getName();
                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                contact.setZimu(pinyin.length()>0?pinyin.substring(0, 1):pinyin);
                contact.setPinYin(pinyin);
                mContacts.add(contact);
            }

            // Runs again so that the title count and the right button reflect the list just
            // loaded.
            initViews();
            if (type == TYPE_SELECT_NOTICE) {
                getAltState();
            } else if(type == ClassMemberActivity.TYPE_GROUP_MEMBER){
                dialogItems.clear();
                //群主和管理员可以添加、移出群成员
                if (jyUser.getPersonid().equals(owner) || isGroupManager()) {
                    dialogItems.add(new AddPopWindowUtils.DialogItem("添加成员", R.mipmap.v6_member_add));
                    dialogItems.add(new AddPopWindowUtils.DialogItem("移出成员", R.mipmap.v6_member_delete));
                } else {
                    dialogItems.add(new AddPopWindowUtils.DialogItem("添加成员", R.mipmap.v6_member_add));
                }
            }
            // Must be set before setupUI so that the owner cannot be picked in removal mode.
            manager.setPersonUnselected(unSelectedPerson);
            setupUI();
    }

    @Override
    public void deleteMembersCallBack(boolean success, String msg) {
        // Runs on both outcomes, so removal mode ends whether or not the server call succeeded.
        refreshDeleteMembersView(success);
        if (!success) {
            ToastUtil.showToast("移出群成员失败");
        }
    }

    @Override
    public void inviteGroupMember(boolean success, String msg) {
        if (success) {
            // A successful invite reloads the whole member list from the server.
            getPresenter().getGroupMemberList(groupId);
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void showGroupAnnouncement(String annoucement) {

    }

    @Override
    public void quitGroup(boolean success, String msg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean notDisturb) {

    }

    @Override
    public void showNewGroupName(boolean success, String msg, String groupName) {

    }

    @Override
    public void showNewGroupNotification(boolean success, String msg, String announcement) {

    }

    @Override
    public void groupOwner(String userId, String userName) {
        // The owner id is compared as the user's platform code followed by the person id. Only the
        // owner gets the "all" reminder row.
        String id = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
        if(!id.equals(userId)) return;
        //有权限提醒人
        addGroupContact();
    }

    @Override
    public void altAllMessage(boolean success, String msg) {

    }

    @Override
    public void messageNotDisturb(boolean isDisturb) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean succeed, boolean isDisturb, String msg) {

    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    /**
     * Only in removal mode. Shows picked contacts and departments in one horizontal strip scrolled
     * to the last item, and hides the strip when nothing is picked.
     */
    public void setCountText(){
        if(1==chooseType){
            ArrayList<Object> alldata = new ArrayList<>();
            ArrayList<Object> datas = manager.getChooseData();
            ArrayList<DeptBean> depts = manager.getChooseDept();
            alldata.addAll(datas);
            alldata.addAll(depts);

            if(alldata.size()>0){
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);
                llBottom.setVisibility(View.VISIBLE);
                tvCount.setAdapter(new ClassBottomAdapter(alldata));
                tvCount.scrollToPosition(alldata.size() - 1);
            }else{
                llBottom.setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message){
        // Other string events, such as "ok_click", are ignored here.
        if("classInfo_choose_change".equals(message)){
            setCountText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    //群成员变化更新
    public void onGroupMemberChange(net.cylalix.app.eyu.tim.common.EventMsg eventMsg) {
        // Only this group's "group_member_change" events count; they reload the list through the
        // presenter's local source.
        if("group_member_change".equals(eventMsg.msg) && groupId != null && groupId.equals(eventMsg.value)) {
            presenter.getGroupMemberListFromLocal(groupId);
        }
    }

    /**
     * Holds the pending removals between clickChooseOk and the delete callback, so
     * refreshDeleteMembersView knows which rows to drop or uncheck.
     */
    private ArrayList<Contact> delContacts = new ArrayList<>();
    /**
     * Sends each picked member as platform code plus person id, falling back to the current user's
     * code when the contact has none. For example, code "ab" and id "123" give "ab123".
     */
    public void clickChooseOk(){
        delContacts.clear();
        //移出成员
        delContacts = new ArrayList<>((List) manager.getChooseData());
        ArrayList<String> members = new ArrayList<>();
        for (Contact item : delContacts) {
            members.add((EmptyUtils.isEmpty(item.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode() : item.getLoginPlatformCode()) + item.getPersonId());
        }
        getPresenter().delMemberByGroupManager(groupId, jyUser, members);
        llBottom.setVisibility(View.GONE);
    }

    /**
     * Leaves removal mode and clears the picks. On success it drops the matching rows from
     * mContacts; on failure it unchecks them; either way it rebuilds the list.
     */
    private void refreshDeleteMembersView(boolean success) {
        manager.clear();
        chooseType = -1;
        adapter.setChooseType(chooseType);
        if(success) {
            for(Contact contact : delContacts) {
                for(Contact mContact : mContacts) {
                    if((contact.getLoginPlatformCode() + contact.getPersonId()).equals((mContact.getLoginPlatformCode() + mContact.getPersonId()))) {
                        // The break right after remove stops the inner loop before it iterates
                        // again over the list that was just changed.
                        mContacts.remove(mContact);
                        break;
                    }
                }
            }
        } else {
            for(Contact contact : delContacts) {
                for(Contact mContact : mContacts) {
                    if((contact.getLoginPlatformCode() + contact.getPersonId()).equals((mContact.getLoginPlatformCode() + mContact.getPersonId()))) {
                        mContact.setIsChecked(false);
                        break;
                    }
                }
            }
        }
        setupUI();
    }

    @Override
    public void isAllowInviteMember(boolean success, String msg, boolean isAllow) {

    }

    @Override
    public void setAllowInviteMember(String msg, boolean allow, boolean selected) {

    }

    /**
     * Records a "CreateDiscuss" event with the added person's phone inside a text value and the
     * class id as context_team.
     */
    private void onAnalytics(String phone) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("person", "{ \"phone\"：\"" + phone + "\"}")
                .putObject("context_team", classId);
        AnalyticsManager.track("CreateDiscuss", info);
    }
}
