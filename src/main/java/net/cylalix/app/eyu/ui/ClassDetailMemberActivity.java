/*
 * Shows a class's members as one pinned-section list of teachers, students with their linked
 * parents, and parents, and lets class managers add members. onCreate reads member lists from the
 * launching Intent. In member mode it then reloads them through ContactLoadUtils in getMemberList
 * and, for class type 0, through StudentLinkInfoResp. setupUI flattens the lists into
 * adapterDatas, with a header Contact per section, and records header positions in sectionPos for
 * LinkedMemberAdapter. EventBus messages rename, remove or reload members and rebuild the list, so
 * the teacher, student, parent, mContacts and maps fields are shared by every handler.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.MemberInvitationActivity;
import net.cylalix.app.eyu.ui.classinfo.RetreatClassActvity;
import net.cylalix.app.eyu.ui.classinfo.adapter.LinkedMemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.AddStudentParentActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassDetailMemberActivity extends BaseActivity {

    /**
     * Teacher, student and parent lists are replaced wholesale after each load; mContacts holds
     * the same Contact objects, so a rename done through mContacts also changes these lists and
     * the rows built from them.
     */
    public ArrayList<Contact> teacher;
    public ArrayList<Contact> student;
    ArrayList<Contact> mContacts;
    public ArrayList<Contact> parent = new ArrayList<>();
    /**
     * Maps each student's getZimu key to a list whose size is printed in that letter's section
     * header; it is filled by generateCountNum and must contain every student key before setupUI
     * or refreshData runs.
     */
    public HashMap<String, ArrayList<Contact>> maps = new HashMap<>();
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightBtn)
    View rightBtn;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    LinkedMemberAdapter adapter;
    ArrayList<Contact> adapterDatas;
    @BindView(R.id.tv_retreat)
    View tvRetreat;

    /**
     * Adapter positions of header rows, rebuilt alongside adapterDatas so both stay index-aligned.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();

    public static final String ALL_PERSON = "所有人";

    private JyUser jyUser;
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();

    boolean showRetreat;
    boolean showAddStu;

    /**
     * fromType selects the mode: FROM_MEMBER shows the full member list with search and add
     * actions, FROM_CHOOSE shows only the teacher list passed in, with no section header.
     */
    public static final int FROM_MEMBER = 0;
    public static final int FROM_CHOOSE = 1;

    /**
     * When this equals 1 the search popup runs in choose mode, with an OK button instead of
     * opening a member's details.
     */
    public int chooseType = -1;
    public int fromType = FROM_MEMBER;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;

    /**
     * Launches member mode with preloaded lists; onCreate still reloads them, so these only fill
     * the screen until the load finishes.
     */
    public static final void enterIn(Context mContext, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent, ClassEntity classEntity, boolean showRetreat) {
        Intent intent = new Intent(mContext,ClassDetailMemberActivity.class);
        intent.putExtra("teacher",teacher);
        intent.putExtra("student",student);
        intent.putExtra("parent",parent);
        intent.putExtra("classEntity",classEntity);
        intent.putExtra("showRetreat",showRetreat);
        mContext.startActivity(intent);
    }

    /**
     * Launches member mode with no lists; everything comes from getMemberList.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassDetailMemberActivity.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }


    /**
     * Launches choose mode: only the given teachers are shown and no reload happens, because
     * onCreate calls setupUI directly for FROM_CHOOSE.
     */
    public static void enterIn(Context mContext, ArrayList<Contact> teacher, ClassEntity classEntity) {
        Intent intent = new Intent(mContext,ClassDetailMemberActivity.class);
        intent.putExtra("teacher",teacher);
        intent.putExtra("fromType",FROM_CHOOSE);
        intent.putExtra("classEntity",classEntity);
        intent.putExtra("showRetreat",false);
        mContext.startActivity(intent);
    }

    Unbinder unbinder;
    ClassEntity classEntity;
    String classId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_v6_class_member);
        jyUser = EyuApplication.I.getJyUser();
        showAddStu=jyUser.getConfigIndex(15);
        unbinder= ButterKnife.bind(this);
        teacher = (ArrayList<Contact>) getIntent().getSerializableExtra("teacher");
        parent = (ArrayList<Contact>) getIntent().getSerializableExtra("parent");
        student = (ArrayList<Contact>) getIntent().getSerializableExtra("student");
        if(teacher==null)teacher=new ArrayList<>();
        if(student==null)student=new ArrayList<>();
        if(parent==null)parent=new ArrayList<>();
        showRetreat= getIntent().getBooleanExtra("showRetreat",false);
        fromType = getIntent().getIntExtra("fromType",FROM_MEMBER);
        mContacts =new ArrayList<>();
        // addAll copies references, so mContacts and the three lists share Contact objects.
        mContacts.addAll(teacher==null?new ArrayList<Contact>():teacher);
        mContacts.addAll(student==null?new ArrayList<Contact>():student);
        mContacts.addAll(parent==null?new ArrayList<Contact>():parent);
        classEntity= (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if(classEntity!=null)
            classId=classEntity.getClassId();
        initViews();
        // Member mode shows a progress dialog and loads asynchronously; choose mode builds the
        // list at once from the Intent data.
        if(fromType == FROM_MEMBER){
            showDialog();
            getMemberList();
        }else {
            setupUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getEventType()) {
            case "refresh_contact_finish":
                //刷新联系人数据完毕
                //加载下数据
                if(fromType == FROM_MEMBER) {
                    isStat = false;
                    showDialog();
                    getMemberList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads members in two stages. ContactLoadUtils returns teachers, students and parents. For
     * classes whose selectedClassType is 0, parents are then fetched again as links of the loaded
     * students. Both branches dismiss the dialog, set the title to the total count and call
     * setupUI. Results are dropped when the activity is finishing, so no view is touched after it
     * closes.
     */
    public void getMemberList(){
        ContactLoadUtils.getInstance(this,classEntity,new ContactLoadUtils.LoadListener(){
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> all, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                if(!isFinishing()){
                    ClassDetailMemberActivity.this.teacher=teacher;
                    ClassDetailMemberActivity.this.student=student;
                    // mContacts is rebuilt instead of appended to, so repeated reloads do not
                    // duplicate members in the search list.
                    mContacts.clear();
                    mContacts.addAll(teacher);
                    mContacts.addAll(student);
                    if(classEntity.selectedClassType ==0){
                        //加载学生关联的家长
                        StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                            @Override
                            public void onLoadStart() {

                            }

                            @Override
                            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                            }

                            @Override
                            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacherList, ArrayList<Contact> studentList, ArrayList<Contact> parentList) {
                                dismissdialog();
                                if(parentList!=null){
                                    ClassDetailMemberActivity.this.parent = parentList;
                                    mContacts.addAll(parentList);
                                }
                                title.setText("班级成员("+getAllMemberSize()+"人)");
                                setupUI();
                            }
                        });
                    }else {
                        dismissdialog();
                        ClassDetailMemberActivity.this.parent = parent;
                        mContacts.addAll(parent);
                        title.setText("班级成员("+getAllMemberSize()+"人)");
                        setupUI();
                    }
                }
                 }
        }).loadData();
    }


    boolean isStat = false;

    /**
     * Builds maps once per load: every student adds itself to its letter's list, plus one extra
     * entry per element of its linkInfos. isStat stops later setupUI calls from appending the same
     * students again, so it must be reset before any reload.
     */
    public void generateCountNum() {
        if(student==null) return;
        if(isStat) return;
        maps.clear();
        for(Contact item : student){
            String key = item.getZimu();
            ArrayList<Contact> parents;
            if(maps.get(key)==null){
                parents = new ArrayList<>();
                maps.put(key,parents);
            } else {
                parents = maps.get(key);
            }
            if(item.linkInfos!=null&& item.linkInfos.size()>0) {
                for (StudentLinkInfo linkInfo : item.linkInfos) {
                    parents.add(item);
                }
            }
            parents.add(item);
        }
        isStat = true;
    }

    /**
     * Total shown in the title is the plain sum of the three list sizes. For example 3 teachers,
     * 20 students and 18 parents gives 41.
     */
    private int getAllMemberSize() {
        int count = 0;
        if(teacher!=null)
            count+=teacher.size();
        if(student!=null)
            count+=student.size();
        if(parent!=null)
            count+=parent.size();
        return count;
    }

    /**
     * Builds the search bar added as the list header. Each tap snapshots mContacts into
     * searchList, so the popup searches the members loaded at that moment.
     */
    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                searchList = new ArrayList<>(mContacts);
                boolean isChoose = false;
                int searchType = 0;
                if(chooseType == 1){
                    isChoose = true;
                    searchType = 1;
                }
                final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), searchList, searchType);
                if(isChoose){
                    utils.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In choose mode the OK tap is broadcast as the string "ok_click";
                            // this activity's String subscriber receives it and does nothing.
                            EventBus.getDefault().post("ok_click");
                            utils.dismiss();
                        }
                    });
                }else {
                    utils.setListener(new BaseQuickAdapter.OnItemClickListener(){
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Object item = adapter.getItem(position);
                            if(item instanceof Contact) {
                                Contact contact = (Contact) adapter.getItem(position);
                                itemClick(contact);
                                utils.dismiss();
                            }
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
            }
        });
        return view;
    }

    ArrayList<Contact> searchList;


    @OnClick({R.id.rightBtn,R.id.tv_retreat,R.id.title,R.id.tv_ok,R.id.leftBtn})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                // Managers, meaning the head teacher or creator, get an action sheet; everyone
                // else goes straight to the invitation screen.
                if(isMaster()){
                    ActionSheet.showActionItemSheet(ClassDetailMemberActivity.this,getAddMemberSheetItem(), new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // whichButton is the index into getAddMemberSheetItem's list, so these
                            // branches must follow that list's order. Index 2 exists only when the
                            // third item was added.
                            if (whichButton == 0) {
                                // 邀请家长
                                Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                                intent.putExtra("classBean", classEntity);
                                getActivity().startActivity(intent);
                            } else if (1 == whichButton) {
                                if(isMaster())
                                    ClassMemberActivity.enterIn(getActivity(),teacher, classEntity, 3);
                            } else if((showAddStu) && 2 == whichButton){
                                Intent intent = new Intent(ClassDetailMemberActivity.this, AddStudentParentActivity.class);
                                intent.putExtra("title", "添加学生");
                                intent.putExtra("orgId", classEntity.getClassId());
                                intent.putExtra("className", classEntity.getClassName());
                                intent.putExtra("isFromClass", true);
                                ClassDetailMemberActivity.this.startActivity(intent);
                            }
                        }
                    });
                }else{
                    Intent intent = new Intent(getActivity(), MemberInvitationActivity.class);
                    intent.putExtra("classBean", classEntity);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_retreat:
                RetreatClassActvity.enterIn(this,classEntity);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Invite and add-teacher are always items 0 and 1. The add-student item is appended only when
     * the user is a manager, contact7 is in use, showAddStu is set, the class type is 0 and
     * AppUtil.isShanghai() is false.
     */
    public ArrayList<ActionSheet.ActionItem> getAddMemberSheetItem(){
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("邀请家长", Color.BLACK);
        items.add(item01);
        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("添加教师", Color.BLACK);
        items.add(item02);
        if (isMaster() && jyUser.isUseContact7() && (showAddStu) && classEntity.selectedClassType==0 && !AppUtil.isShanghai()) {
            ActionSheet.ActionItem item03 = new ActionSheet.ActionItem("添加学生", Color.BLACK);
            items.add(item03);
        }
        return items;
    }

    /**
     * Runs before any data is loaded, so this sort affects only the Intent-supplied mContacts.
     * Member mode adds the search header and the add button, but the button is hidden again when
     * AppUtil.isShanghai() is true.
     */
    private void initViews() {
        Collections.sort(mContacts,ContactEducator.comparator);
        if(fromType == FROM_MEMBER){
            title.setText("班级成员");
            rightBtn.setVisibility(View.VISIBLE);
            recyclerView.addHeaderView(createHeader());
            if(AppUtil.isShanghai())
                rightBtn.setVisibility(View.GONE);
        }else {
            title.setText("选择教师");
            rightBtn.setVisibility(View.GONE);
        }
        tv_bottom.setVisibility(View.GONE);
        empty_view.setTip("暂无联系人");
    }

    /**
     * Computes a role label and stores it in the contact's headUrl field, which holds the label
     * here, not an image URL. Head teacher is checked before creator, so a person who is both is
     * labelled "班主任". Other teachers get their subject names joined by "、" with the trailing
     * separator cut off; for example Math and English become "Math、English". With no subjects the
     * label stays "任课老师".
     */
    public void getSubjectString(Contact contact) {
        String subject="任课老师";
        ClassLoadHelper classLoadHelper=ClassLoadHelper.getInstance(this,classEntity,null);
        if(contact.getPersonId().equals(classEntity.headTeacherId)){
            subject="班主任";
        } else if (contact.getPersonId().equals(classEntity.createPersonId)){
            subject="管理员";
        }else {
            List<ClassSubject> selectedDatas = classLoadHelper.loadClassSubject(contact.getPersonId(), classEntity.getClassId());
            if (selectedDatas!=null&&selectedDatas.size()!=0) {
                StringBuilder builder = new StringBuilder();
                for (ClassSubject subject1 :selectedDatas) {
                    builder.append(subject1.subjectName + "、");
                }
                subject = builder.subSequence(0, builder.length() - 1).toString();
            }
        }
        contact.setHeadUrl(subject);

    }



    // 组装adapter数据
    private void setupUI() {
        // The retreat view is only ever shown here, never hidden; the type-8 event handles hiding
        // it.
        if (showRetreat) {
            tvRetreat.setVisibility(View.VISIBLE);
        }
        // With all three lists empty only the empty view is shown. adapterDatas and adapter are
        // not created, and no adapter is set on the list.
        if (EmptyUtils.isEmpty(teacher) && EmptyUtils.isEmpty(student) && EmptyUtils.isEmpty(parent)) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            adapterDatas = new ArrayList<>();
            sectionPos.clear();
            // The teacher header sits at position 0 only in member mode; in choose mode the
            // teacher rows start at 0 with no header.
            if (!EmptyUtils.isEmpty(teacher)) {
                Contact pre = new Contact();
                sortTeacher(teacher);
                if(fromType == FROM_MEMBER){
                    pre.setName("教师" + "(" + teacher.size() + "人)");
                    sectionPos.add(0);
                    adapterDatas.add(pre);
                }
                adapterDatas.addAll(teacher);
                for(Contact item : teacher){
                    getSubjectString(item);
                }
            }
            // Students are split into sections by runs of equal getZimu values: a new header
            // starts whenever a student's key differs from the current header's key. For example
            // A1, A2, B1 becomes [A(n), A1, A2, B(n), B1]. The list must be ordered by key, or a
            // letter will get two headers.
            generateCountNum();
            Contact pre = null;
            for(Contact t : student){
                if(pre!=null && pre.getZimu()!=null && pre.getZimu().equals(t.getZimu())){
                    adapterDatas.add(t);
                    // Checked students are shown expanded: each link info is converted to a
                    // Contact row placed right under the student.
                    if(t.isChecked) {
                        for (StudentLinkInfo info : t.linkInfos) {
                            Contact convertLinkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            adapterDatas.add(convertLinkInfo);
                        }
                    }
                }else {
                    pre = new Contact();
                    pre.setZimu(t.getZimu());
                    pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                    adapterDatas.add(pre);
                    sectionPos.add(adapterDatas.indexOf(pre));
                    adapterDatas.add(t);
                    if(t.isChecked) {
                        for (StudentLinkInfo info : t.linkInfos) {
                            Contact convertLinkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            adapterDatas.add(convertLinkInfo);
                        }
                    }
                }

            }
            // For class type 0 parents appear only as expanded student links, so a separate parent
            // section is built only for other class types.
            if (classEntity.selectedClassType != 0 ) {
                if(!EmptyUtils.isEmpty(parent)){
                    Contact pre1 = new Contact();
                    if(fromType == FROM_MEMBER) {
                        pre1.setName("家长" + "(" + parent.size() + "人)");
                        adapterDatas.add(pre1);
                        sectionPos.add(adapterDatas.indexOf(pre1));
                    }
                    adapterDatas.addAll(parent);
                }

            }

            adapter = new LinkedMemberAdapter(getActivity(),adapterDatas, sectionPos, "", classEntity);
            if(recyclerView!=null)
                recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds adapterDatas in place and notifies the existing adapter, so setupUI must already
     * have created both. Unlike setupUI it builds no parent section and sets no role labels, and
     * it reuses maps without recounting.
     */
    public void refreshData(){
        adapterDatas.clear();
        sectionPos.clear();
        if (!EmptyUtils.isEmpty(teacher)) {
            Contact pre = new Contact();
            sortTeacher(teacher);
            if(fromType == FROM_MEMBER){
                pre.setName("教师" + "(" + teacher.size() + "人)");
                sectionPos.add(0);
                adapterDatas.add(pre);
            }
            adapterDatas.addAll(teacher);
        }
        Contact pre = null;
        for(Contact t : student){
            if(pre!=null && pre.getZimu()!=null && pre.getZimu().equals(t.getZimu())){
                adapterDatas.add(t);
                if(t.isChecked) {
                    for (StudentLinkInfo info : t.linkInfos) {
                        Contact convertLinkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                        adapterDatas.add(convertLinkInfo);
                    }
                }
            }else {
                pre = new Contact();
                pre.setZimu(t.getZimu());
                pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                adapterDatas.add(pre);
                sectionPos.add(adapterDatas.indexOf(pre));
                adapterDatas.add(t);
                if(t.isChecked) {
                    for (StudentLinkInfo info : t.linkInfos) {
                        Contact convertLinkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                        adapterDatas.add(convertLinkInfo);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reorders the list in place to creator first, head teacher second, then the rest in their
     * original order. For example [T1, H, C] becomes [T1] after the removals, then [H, T1], then
     * [C, H, T1]. i is decremented after each removal so the element shifted into slot i is not
     * skipped. Someone who is both creator and head teacher matches the first branch and is placed
     * once, as creator.
     */
    public void sortTeacher(List<Contact> teacher) {
        Contact pre = null;
        Contact master = null;
        for (int i = 0; i < teacher.size(); i++) {
            Contact item = teacher.get(i);
            if (item.getPersonId().equals(classEntity.createPersonId)) {
                pre = item;
                teacher.remove(i);
                i--;
            } else if (item.getPersonId().equals(classEntity.headTeacherId)) {
                master = item;
                teacher.remove(i);
                i--;
            }
        }
        if (master != null) {
            teacher.add(0, master);
        }
        if (pre != null) {
            teacher.add(0, pre);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (13 == msg.type) {
            HashMap<String, String> map = (HashMap<String, String>) msg.object;
            if (map != null) {
                String personId = map.get("to_user_id");
                String name = map.get("name");
                // Only the first contact with a matching id is renamed. Because rows share these
                // objects, notifyDataSetChanged is enough and no rebuild is needed.
                for (Contact contact : mContacts) {
                    if (contact.getPersonId().equals(personId) && !TextUtils.isEmpty(name)) {
                        contact.setName(name);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (6 == msg.type) {
            Contact contact = (Contact) msg.object;
            for (Contact item : mContacts) {
                if (item.getPersonId().equals(contact.getPersonId())) {
                    item.setName(contact.getName());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (8 == msg.type) {
            ClassEntity cEntity = (ClassEntity) msg.object;
            int approveCount = cEntity.approveCount;
            if (approveCount > 0) {
                tvRetreat.setVisibility(View.VISIBLE);
                showRetreat = true;
            } else {
                tvRetreat.setVisibility(View.GONE);
                showRetreat = false;
            }
        } else if (1 == msg.type) {
            ClassEntity cEntity = (ClassEntity) msg.object;
            // Only the head teacher fields change. setupUI then re-sorts the teachers and
            // recomputes the role labels against them.
            classEntity.headTeacherId = cEntity.headTeacherId;
            classEntity.headTeacherName = cEntity.headTeacherName;
            setupUI();
        } else if (3 == msg.type) {
            if (msg.object != null && msg.object instanceof Contact) {
                if (teacher != null) {
                    // Each loop stops right after its removal; continuing to iterate the list
                    // after removing from it would throw ConcurrentModificationException. At most
                    // one teacher and one student with the id are removed.
                    for (Contact teacher01 : teacher) {
                        if (((Contact) msg.object).getPersonId().equals(
                                teacher01.getPersonId())) {
                            teacher.remove(teacher01);
                            break;
                        }
                    }
                }
                if (student != null) {
                    for (Contact student01 : student) {
                        if (((Contact) msg.object).getPersonId().equals(
                                student01.getPersonId())) {
                            student.remove(student01);
                            break;
                        }
                    }
                }
                setupUI();
            }
        } else if(12 == msg.type){
            // isStat is cleared before reloading so the letter counts are rebuilt from the new
            // students.
            isStat = false;
            getMemberList();
        }
    }

    /**
     * Builds a parameter map from classId, which is null when no class entity came with the
     * Intent, and a fixed spaceType of "0".
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("classId", this.classId);
        request.put("spaceType", "0");
        return request;
    }

    public void itemClick(Contact item) {
        ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
    }



    /**
     * True when the logged-in user's person id equals the class's head teacher or creator id;
     * false when there is no class entity.
     */
    public boolean isMaster() {
        if (classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId))) {
            return true;
        }
        return false;
    }



    /**
     * Simple list adapter that inflates retreat_item and shows each contact's name; the "" +
     * prefix turns a null name into the text "null" instead of failing.
     */
    class Adapter extends BaseQuickAdapter<Contact,BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.retreat_item, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            helper.setText(R.id.tv_name,""+item.getName());
        }

    }

}
