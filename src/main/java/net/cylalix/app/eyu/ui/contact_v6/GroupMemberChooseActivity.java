/*
 * Lets the user view, add, remove or pick participants of a class discussion. The ClassEntity and
 * a mode code ("fromType") come in through the Intent. loadData picks where the data comes from.
 * Preview and remove modes parse the member list stored on the ClassMessageBean. Add and choose
 * modes load the whole class roster from the local database, fetching it first if needed, and then
 * the parents linked to each student. Both paths end in setupUI, which builds one flat, sectioned
 * list (teachers, then students grouped by pinyin initial, then parents not linked to a student).
 * Selections go through the shared ClassChooseManager, the header checkboxes follow isAllChoose,
 * and tv_ok either sends a remove/add request or returns a ChooseInfo result; EventBus events
 * trigger reloads.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.StudyGroupInfo;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.GroupMiniRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * State sits in fields that each FlowableCreator compute() step fills and its deliver() step
 * reads. The category lists, adapterDatas, sectionPos and mContacts must therefore only be rebuilt
 * through setPreviewList, setAddList and setupUI, in that order.
 */
public class GroupMemberChooseActivity extends BaseActivity {

    /**
     * States of a header quick-choose row. ALL_CHOOSE means every entry is checked or locked,
     * ALL_UNCHOOSE that nothing is checked, HALF_CHOOSE that some entries are checked. NOT_CHOOSE
     * means every entry is locked, so the row gets no click listener. The numbers are not ordered
     * by meaning: HALF_CHOOSE is 4 and NOT_CHOOSE is 3.
     */
    public static final int          ALL_CHOOSE      = 1;
    public static final int          ALL_UNCHOOSE    = 2;
    public static final int          HALF_CHOOSE     = 4;
    public static final int       NOT_CHOOSE      = 3;
    @BindView(R.id.rightBtn)
    ImageView                       rightBtn;
    /**
     * Despite its name this is a ListView; createHeader's view is added as its header before
     * ChooseMemberAdapter is set.
     */
    @BindView(R.id.lv_group)
    ListView recyclerView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Horizontal RecyclerView in the bottom bar listing the chosen people as removable chips;
     * setCountText sets it up.
     */
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.title)
    TextView                        title;
    @BindView(R.id.empty_view)
    EmptyView                       empty_view;

    private JyUser                          jyUser;
    View                            quick_choose;
    @BindView(R.id.tv_ok)
    TextView                        tvOk;
    Unbinder                unbinder;
    /**
     * Indexes in adapterDatas where section header rows sit; cleared and refilled every time
     * adapterDatas is rebuilt, so the two always match.
     */
    private ArrayList<Integer> sectionPos      = new ArrayList<>();
    /**
     * Set only when identity names a discussion that has a stored ClassMessageBean. When set, it
     * triggers GroupMiniRequest in onCreate and the student filtering in setupGroupName.
     */
    String discussGroupId;

    /**
     * Result payload returned to the caller: one ChooseState per category, filled by setChooseInfo
     * from the isXxxChecked fields.
     */
    public static class ChooseInfo implements Serializable {
        public ClassEntity.ChooseState isTeacherChoose;
        public ClassEntity.ChooseState isStudentChoose;
        public ClassEntity.ChooseState isParentChoose;

    }

    /**
     * Starts the screen without waiting for a result; the preview mode's menu uses it to open a
     * new instance of this screen in add or remove mode for the same identity.
     */
    public static final void enterIn(Context mContext, String identity, ClassEntity classEntity, int fromType) {
        Intent intent = new Intent(mContext, GroupMemberChooseActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("fromType", fromType);
        mContext.startActivity(intent);
    }

    /**
     * Same extras as enterIn but started for a result with request code 0; the caller reads
     * "chooseInfo" and "isFinish" from the result.
     */
    public static final void enterInForResult(Activity mContext, String identity, ClassEntity classEntity, int fromType) {
        Intent intent = new Intent(mContext, GroupMemberChooseActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("fromType", fromType);
        mContext.startActivityForResult(intent, 0);
    }

    /**
     * Passes no identity, so setAddList goes straight to loadClassInfo, groupPersonIds stays empty
     * and nobody is locked as an existing member.
     */
    public static final void enterInForResult(Activity mContext, ClassEntity classEntity, int fromType, int requestCode) {
        Intent intent = new Intent(mContext, GroupMemberChooseActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("fromType", fromType);
        mContext.startActivityForResult(intent, requestCode);
    }

    ChooseMemberAdapter adapter;

    String                          identity;
    ClassBottomAdapter              cba;
    ClassChooseManager              manager;
    /**
     * Category lists shared by every build step. loadClassDataFromDb replaces these references
     * with the loader's lists instead of filling them in place.
     */
    public ArrayList<Contact>   allContact;
    public ArrayList<Contact>       teacher;
    public ArrayList<Contact>       student;
    public ArrayList<Contact>       parent;
    /**
     * Flat list handed to the adapter. Header rows are bare Contacts with only a name set (plus
     * zimu for student sections), mixed in with real contacts.
     */
    ArrayList<Contact> adapterDatas;
    /**
     * Every selectable contact, including converted parent link entries; used as the search
     * popup's source and given to manager.setContactSelected in choose mode.
     */
    ArrayList<Contact> mContacts           = new ArrayList<>();
    /**
     * Each holds one of the four choose-state constants for its header row; tv_ok and
     * onBackPressed turn them into ChooseInfo.
     */
    private int                     isTeaChecked;
    private int                     isStuChecked;
    private int                     isParChecked;
    /**
     * Mode codes passed as "fromType"; any value other than preview, add or choose is handled like
     * remove in loadData and initViews.
     */
    public static final int         MEMBER_PREVIEW = 0;
    public static final int MEMBER_ADD     = 1;
    public static final int MEMBER_REMOVE  = 2;
    public static final int MEMBER_CHOOSE  = 3;      
    /**
     * Items of the preview "more" popup; index 0 opens add mode and any other index opens remove
     * mode (see initViews).
     */
    ArrayList<AddPopWindowUtils.DialogItem> dialogItems    = new ArrayList<>();
    /**
     * Parents from the stored member list, keyed by personId; generateCountNum keeps a student's
     * link entry only if its parent is in here.
     */
    public HashMap<String, Contact> parentMap     = new HashMap<>();
    /**
     * Starts as a copy of parentMap. generateCountNum removes each parent reached through a
     * student, so only parents with no linked member student get the separate parents section.
     */
    public HashMap<String, Contact>       otherParent    = new HashMap<>();
    /**
     * Student pinyin initial mapped to the list built in generateCountNum; the list's size becomes
     * the count in that letter's header row.
     */
    public HashMap<String, ArrayList<Contact>> maps          = new HashMap<>();
    /**
     * personIds already in the discussion. In add mode they are locked (unSelected), and the
     * selection limit counts them.
     */
    HashSet<String> groupPersonIds = new HashSet<>();          
    public int fromType       = 0;
    /**
     * personId to Contact converted from a StudentLinkInfo or taken from the loaded parents. Every
     * rebuild reuses the same object, so its isChecked and unSelected flags carry over.
     */
    HashMap<String, Contact> linkInfoCache = new HashMap<>();
    ClassEntity                     classEntity;

    View ll_teacher;
    View ll_student;
    CheckBox tea_cb;
    View ll_parent;
    CheckBox par_cb;
    CheckBox stu_cb;
    String classId;
    ArrayList<Contact> searchList;
    boolean showAddStu;
    /**
     * Set only in preview mode for a user who is neither student nor parent; it decides whether
     * the "more" button is shown.
     */
    boolean                         isOwner        = false;
    boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any loading starts so reload events are not missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_v6_class_member);

        jyUser = EyuApplication.I.getJyUser();
        // Configuration flag used only by getAddMemberSheetItem to decide whether "添加学生" is
        // offered.
        showAddStu = jyUser.getConfigIndex(15);

        unbinder = ButterKnife.bind(this);
        identity = getIntent().getStringExtra("identity");
        // identity may name a class session or a discussion; only a discussion with a stored bean
        // yields discussGroupId.
        if(identity != null && GroupUtils.isDiscussion(identity)) {
            ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identity);
            if(classMessageBean != null) {
                discussGroupId = classMessageBean.classGroupId;
            }
        }

        allContact = new ArrayList<>();
        teacher = new ArrayList<>();
        student = new ArrayList<>();
        parent = new ArrayList<>();
        // Singleton shared with other screens. The selection it holds outlives this activity in
        // choose mode, because onDestroy skips clear() then.
        manager = ClassChooseManager.getInstance();

        dialogItems.add(new AddPopWindowUtils.DialogItem("添加参与人", R.mipmap.v6_member_add));
        dialogItems.add(new AddPopWindowUtils.DialogItem("移出参与人", R.mipmap.v6_member_delete));

        fromType = getIntent().getIntExtra("fromType", 0);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        // Without a class nothing can be loaded, so the activity finishes before any view or
        // request is touched.
        if(classEntity == null) {
            finish();
            return;
        }
        manager.setCls(classEntity);

        // Must run before loadData: createHeader assigns tea_cb, ll_parent and the rest, which
        // initChoose and setItemChoose use later.
        initViews();
        if (TextUtils.isEmpty(discussGroupId)) {
            loadData();
        } else {
            // loadData runs whether the group request succeeds or fails; only the data later read
            // by setupGroupName can differ.
            new GroupMiniRequest(discussGroupId).start(new GroupMiniRequest.Listener() {
                @Override
                public void onGroupMiniRequestFail(String errMsg) {
                    loadData();
                }

                @Override
                public void onGroupMiniRequestSuccess() {
                    loadData();
                }
            });
        }
    }


    // 从会话成员列表加载参与人
    public  void setPreviewList() {
        // Rebuilds every collection from the member list saved on the ClassMessageBean. It runs
        // for preview and remove mode, and again on ADD_MEMBER_CHANGE or a matching
        // group_member_change event.
        FlowableCreator.create(GroupMemberChooseActivity.this, this, new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {

                // Everything is cleared first so a reload never mixes old and new members.
                allContact.clear();
                teacher.clear();
                student.clear();
                parent.clear();
                mContacts.clear();
                parentMap.clear();
                maps.clear();
                otherParent.clear();
                List<Contact> list = new ArrayList<>();
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identity);
                // The member list is a JSON array of Contact; when it is empty, nothing is parsed
                // and the group members are requested instead.
                if (!EmptyUtils.isEmpty(classMessageBean.getMemberList())) {
                    HanziConver inst = HanziConver.getInst(EyuApplication.I);
                    List<Contact> list1 = MGson.newGson().fromJson(classMessageBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    for (int i = 0; i < list1.size(); i++) {
                        Contact contact = list1.get(i);
                        contact.setClassid(classEntity.getClassId());
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }

                        // getPinYinFromFile returns an array whose first element is used as the
                        // pinyin. It is upper-cased and its first letter becomes the section key:
                        // "ZHANG" gives "Z", and an empty name gives "" for both.
                        String[] resultStr = inst.getPinYinFromFile(name);
                        String pinYin = resultStr[0].toUpperCase(Locale.getDefault());
                        String zimu;
                        if (pinYin.length() > 0) {
                            zimu = pinYin.substring(0, 1);
                        } else {
                            zimu = pinYin;
                        }
                        contact.setZimu(zimu);
                        contact.setPinYin(pinYin);
                        allContact.add(contact);

                        // Anything that is neither teacher nor student, including a missing user
                        // type, is treated as a parent and goes into parentMap and otherParent.
                        if (UserType.TEACHER.toString().equals(contact.getUserType())) {
                            teacher.add(contact);
                        } else if (UserType.STUDENT.toString().equals(contact.getUserType())) {
                            student.add(contact);
                        } else {
                            parent.add(contact);
                            parentMap.put(contact.getPersonId(), contact);
                            otherParent.put(contact.getPersonId(), contact);
                        }
                        // In remove mode the discussion's publisher is locked so they cannot be
                        // removed.
                        if(fromType == MEMBER_REMOVE && EmptyUtils.equals(contact.getPersonId(), classMessageBean.publishId)) {
                            contact.unSelected = true;
                        }
                    }

                    if (fromType == MEMBER_PREVIEW && !getJyUser().isStudent() && !getJyUser().isParent()) {
                        isOwner = true;
                    }

                    // Both preview and remove attach each student's parent links here, so
                    // generateCountNum can later keep only links whose parent is a member.
                    if (fromType == MEMBER_PREVIEW) {
                        getStudentLinkOneThread();
                    } else if(fromType == MEMBER_REMOVE) {
                        getStudentLinkOneThread();
                    }
                } else {
                    // The lists stay empty, so deliver shows the empty view; a matching
                    // group_member_change EventMsg later reruns this method.
                    MessageCustomEvent.getGroupMembers(identity);

                }
                // The returned list is always empty; the results travel through the fields.
                return list;
            }

            @Override
            public void deliver(List<Contact> list) {
                // The "more" button stays hidden (initViews sets GONE) unless isOwner was set in
                // compute.
                if(isOwner) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                setupUI();

            }
        });
    }

    /**
     * Add and choose entry point: gathers the personIds already in the discussion, then loads the
     * class roster. Without an identity there is no existing member list, so the roster loads
     * directly.
     */
    public void setAddList() {
        if(TextUtils.isEmpty(identity)) {
            loadClassInfo();
        } else {
            FlowableCreator.create(new FlowableCreator.OnWork<List<String>>() {
                @Override
                public List<String> compute() {
                    List<String> personIds = new ArrayList<>();
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identity);
                    if (!EmptyUtils.isEmpty(classMessageBean.getMemberList())) {
                        List<Contact> list1 = MGson.newGson().fromJson(classMessageBean.getMemberList(), new TypeToken<List<Contact>>() {
                        }.getType());
                        for (Contact contact : list1) {
                            personIds.add(contact.getPersonId());
                        }
                    }
                    return personIds;
                }

                @Override
                public void deliver(List<String> strings) {
                    // groupPersonIds is replaced, not merged, so people who have left the
                    // discussion are no longer locked after a group_member_change reload.
                    allContact.clear();
                    groupPersonIds.clear();
                    groupPersonIds.addAll(strings);
                    loadClassInfo();
                }
            });
        }
    }

    /**
     * Row tap handler, also called from the search popup. Preview opens the person's profile; the
     * other modes toggle the person in the manager and refresh that category's header and the
     * bottom bar.
     */
    public void itemClick(final Contact item) {
       if (fromType == MEMBER_PREVIEW) {
            ClassUserInfoActivity.enterIn(getActivity(), item, classEntity);
        } else if (fromType == MEMBER_ADD || fromType == MEMBER_REMOVE || fromType == MEMBER_CHOOSE) {
            // The limit is checked only when checking a person in add or choose mode. With 480
            // already chosen in the class and 18 members, hasNum is 498, the pick makes 499 and is
            // allowed; at hasNum 499 the pick is refused with a toast.
            if(!item.isChecked && (fromType == MEMBER_CHOOSE || fromType == MEMBER_ADD)) {
                int hasNum = manager.getChoosedClassPerson(item.getClassid()).size() + groupPersonIds.size();
                if (hasNum + 1 > 499) {
                    ToastUtil.showToast(GroupMemberChooseActivity.this.getActivity(), "班级讨论人数不能超过500人");
                    return;
                }
            }

            // The flag on the Contact and the manager's set are changed together so the row state
            // and the bottom bar agree.
            item.isChecked = item.isChecked ? false : true;
            if(item.isChecked) {
                manager.add(item);
            } else {
                manager.remove(item);
            }

            // Only the clicked person's category is recomputed. Any user type other than teacher
            // or parent counts as student here.
            if(UserType.TEACHER.toString().equals(item.getUserType())) {

                isTeaChecked = isAllChoose(teacher);
                setItemChoose(isTeaChecked, tea_cb);
            } else if(UserType.PARENT.toString().equals(item.getUserType())) {
                isParChecked = isAllChoose(parent);
                setItemChoose(isParChecked, par_cb);
            } else {
                isStuChecked = isAllChoose(student);
                setItemChoose(isStuChecked, stu_cb);
            }

            setCountText();
        }
    }


    /**
     * Builds the list header: three quick-choose rows with checkboxes and a search bar. It keeps
     * their views in fields for initChoose and quickListener, so it must run before any data is
     * shown.
     */
    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_choose, null);

        quick_choose = view.findViewById(R.id.quick_choose);
        ll_parent = view.findViewById(R.id.ll_parent);
        ll_teacher = view.findViewById(R.id.ll_teacher);
        ll_student = view.findViewById(R.id.ll_student);
        tea_cb = (CheckBox) view.findViewById(R.id.tea_cb);
        stu_cb = (CheckBox) view.findViewById(R.id.stu_cb);
        par_cb = (CheckBox) view.findViewById(R.id.par_cb);

        // 搜索
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup gets a copy of mContacts as it is when the search opens.
                searchList = new ArrayList<>(mContacts);
                boolean isChoose = false;
                int type = 0;
                // In any mode except preview, the popup opens in selectable form (type 1) with an
                // OK button.
                if (fromType != MEMBER_PREVIEW) {
                    isChoose = true;
                    type = 1;
                }
                final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), searchList, type, false, true,groupPersonIds.size());
                if (isChoose) {
                    // In add and choose modes, OK in the popup submits through tv_ok, just like
                    // the bottom button. In remove mode it only closes the popup, and removal is
                    // confirmed from the bottom bar.
                    utils.setOkClickListener(v1 -> {
                        utils.dismiss();
                        if (fromType != MEMBER_REMOVE) {
                            tvOk.performClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                    });
                } else {
                    // Preview search: tapping a Contact result behaves like a row tap, opening the
                    // profile, and closes the popup.
                    utils.setListener((adapter, view, position) -> {
                        Object o = adapter.getItem(position);
                        if (o instanceof Contact) {
                            itemClick((Contact) adapter.getItem(position));
                            utils.dismiss();
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @OnClick({R.id.rightBtn, R.id.tv_ok})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Removal request: each chosen person becomes an account string made of the login
                // platform code followed by the personId, so platform code P and person 123 give
                // "P123".
                if (fromType == MEMBER_REMOVE) {
                    ArrayList<Contact> contacts = manager.getChoosePerson();
                    HashMap<String, Object> request = new HashMap<>();
                    request.put("groupId", identity);
                    request.put("form_personid", jyUser.getPersonid());
                    String[] array = new String[contacts.size()];
                    String logingPlatCode = jyUser.getLoginPlatformCode();
                    for (int i = 0; i < contacts.size(); i++) {
                        array[i] = logingPlatCode + contacts.get(i).getPersonId();
                    }
                    request.put("form_Account", array);

                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).deleteDiscussPerson(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(getActivity(), true) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                // Success means the response's "result" field equals the
                                // response_ok string. The event lets a preview screen of the same
                                // discussion reload before this screen finishes.
                                if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                    ToastUtil.showToast(getActivity(), "删除成功");
                                    EventBus.getDefault().post(ADD_MEMBER_CHANGE);
                                    finish();
                                } else {
                                    ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtil.showToast(getActivity(), "删除失败，请稍后再试");
                        }
                    });
                    break;
                } else if (fromType == MEMBER_ADD) {
                    addDiscussMember();
                    break;
                }
                // Choose mode (and any other mode reaching here) returns each category's state
                // only when the class has a parentEntity; otherwise it returns just isFinish true.
                if(classEntity.parentEntity != null) {
                    ChooseInfo info = new ChooseInfo();
                    setChooseInfo(isParChecked, info, 2);
                    setChooseInfo(isTeaChecked, info, 1);
                    setChooseInfo(isStuChecked, info, 0);

                    Intent intent = new Intent();
                    intent.putExtra("chooseInfo", info);
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
            // rightBtn path: with a parentEntity it returns the states with isFinish false;
            // otherwise isFinish true.
            default:
                if(classEntity.parentEntity != null) {
                    ChooseInfo info = new ChooseInfo();
                    setChooseInfo(isParChecked, info, 2);
                    setChooseInfo(isTeaChecked, info, 1);
                    setChooseInfo(isStuChecked, info, 0);

                    Intent intent = new Intent();
                    intent.putExtra("chooseInfo", info);
                    intent.putExtra("isFinish", false);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
        }
    }

    /**
     * Returns the two fixed entries "邀请家长" and "添加教师". "添加学生" is added only for the class master
     * when contact7 is enabled, the showAddStu flag is set, selectedClassType is 0 and
     * AppUtil.isShanghai() is false.
     */
    public ArrayList<ActionSheet.ActionItem> getAddMemberSheetItem() {
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();

        ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("邀请家长", Color.BLACK);
        items.add(item01);

        ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("添加教师", Color.BLACK);
        items.add(item02);
        if (isMaster() && jyUser.isUseContact7() && showAddStu && classEntity.selectedClassType == 0 && !AppUtil.isShanghai()) {
            {
                ActionSheet.ActionItem item03 = new ActionSheet.ActionItem("添加学生", Color.BLACK);
                items.add(item03);
            }
        }
        return items;
    }

    private void initViews() {
        // The header is added before any adapter is set on the ListView, which older Android
        // versions require.
        recyclerView.addHeaderView(createHeader());
        empty_view.setTip("暂无联系人");
        rightBtn.setVisibility(View.GONE);
        if (fromType == MEMBER_PREVIEW) {
            title.setText("查看参与人");
            rightBtn.setImageResource(R.mipmap.v6_right_more);
            ClickUtils.clickView(rightBtn, () -> {
                AddPopWindowUtils.getInstance(getActivity(), jyUser).showMemberPop(dialogItems, findViewById(R.id.title_bar), new AddPopWindowUtils.OnItemClickListener() {

                    @Override
                    public void onItemClick(int pos) {
                        // Each choice opens a new instance of this screen in add or remove mode
                        // for the same discussion; when it succeeds, its ADD_MEMBER_CHANGE event
                        // reloads this preview.
                        if (pos == 0) {
                            enterIn(getActivity(), identity, classEntity, MEMBER_ADD);
                        } else {
                            enterIn(getActivity(), identity, classEntity, MEMBER_REMOVE);
                        }
                    }
                });
            });

        } else if (fromType == MEMBER_ADD) {
            // The progress dialog opened here is dismissed in setupUI's deliver, or when
            // loadSelfData finds the user is no longer in the class.
            showDialog();
            title.setText("添加参与人");
            rightBtn.setVisibility(View.GONE);
            quick_choose.setVisibility(View.VISIBLE);
        } else if(fromType == MEMBER_CHOOSE) {
            showDialog();
            quick_choose.setVisibility(View.VISIBLE);
        } else {
            title.setText("移除参与人");
            quick_choose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preview and remove read the stored member list; add and choose load the full class roster
     * and mark existing members.
     */
    private void loadData() {
        if (fromType == MEMBER_PREVIEW) {// 普通预览
            setPreviewList();
        } else if (fromType == MEMBER_ADD) {
            setAddList();
        }  else if(fromType == MEMBER_CHOOSE) {
            setAddList();
        }else {
            setPreviewList();
        }
    }

    /**
     * Gives each student the StudentLinkInfo entries whose userId matches the student's personId,
     * ignoring case; a student with no match gets an empty list. When the class has no link info,
     * linkInfos is left as it was.
     */
    private void getStudentLinkOneThread() {
        if (!EmptyUtils.isEmpty(student)) {
            ArrayList<StudentLinkInfo> studentLinkInfos = StudentLinkInfoResp.getLinkInfoOnCurrentThread(classEntity.getClassId());
            if (EmptyUtils.isNotEmpty(studentLinkInfos)) {
                for (Iterator<Contact> iterator = student.iterator(); iterator.hasNext(); ) {
                    Contact stu = iterator.next();
                    ArrayList<StudentLinkInfo> linkInfos = new ArrayList<StudentLinkInfo>();
                    for (StudentLinkInfo item : studentLinkInfos) {
                        if (stu.getPersonId().equalsIgnoreCase(item.userId)) {
                            linkInfos.add(item);
                        }
                    }

                    stu.linkInfos = linkInfos;
                }
            }

        }
    }

    /**
     * Syncs the bottom bar with the manager's chosen people for this class. The bar shows only
     * outside preview and only when at least one person is chosen; the main adapter is notified
     * either way so checkmarks refresh.
     */
    public void setCountText() {
        ArrayList<Contact> alldata = manager.getChoosedClassPerson(classEntity.getClassId());
        if (fromType != MEMBER_PREVIEW && alldata.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            // The chip adapter is created once and fed new data afterwards, so its remove callback
            // is registered only once.
            if(cba == null) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);

                cba = new ClassBottomAdapter((List) alldata);
                // Removing a chip unchecks the person elsewhere, so the matching category header
                // is recomputed here.
                cba.setOnItemRemove(obj->{
                    Contact item = (Contact) obj;
                    if(UserType.TEACHER.toString().equals(item.getUserType())) {
                        isTeaChecked = isAllChoose(teacher);
                        setItemChoose(isTeaChecked, tea_cb);
                    }else if(UserType.PARENT.toString().toString().equals(item.getUserType())) {
                        isParChecked = isAllChoose(parent);
                        setItemChoose(isParChecked, par_cb);
                    }else {

                        isStuChecked = isAllChoose(student);
                        setItemChoose(isStuChecked, stu_cb);
                    }
                });
                tvCount.setAdapter(cba);
            } else {
                cba.setNewData((List<Object>) (List) alldata);
            }

            // Scrolls to the last chip so the newest pick is visible.
            tvCount.scrollToPosition(alldata.size() - 1);
            if (fromType == MEMBER_REMOVE) {
                tvOk.setText("移除(" + alldata.size() + ")");
            } else {
                tvOk.setText("确定(" + alldata.size() + ")");
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            llBottom.setVisibility(View.GONE);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds adapterDatas and sectionPos in compute, then in deliver sets up the header rows and a
     * new adapter. It is the shared end point of both loading paths.
     */
    private void setupUI() {
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                // Runs first so students dropped by the group filter are not counted or listed.
                setupGroupName();
                adapterDatas = new ArrayList<>();
                sectionPos.clear();
                mContacts.clear();
                // In add and choose modes otherParent is never filled, so parents get no section
                // of their own; adding them to mContacts keeps them reachable from search.
                if ((fromType == MEMBER_ADD || fromType == MEMBER_CHOOSE) && parent != null) {
                    mContacts.addAll(parent);
                }

                if (!EmptyUtils.isEmpty(teacher)) {
                    Contact pre = new Contact();
                    pre.setName("教师(" + teacher.size() + "人)");
                    // Teachers come first, so their header is always at position 0.
                    sectionPos.add(0);
                    adapterDatas.add(pre);
                    adapterDatas.addAll(teacher);
                    mContacts.addAll(teacher);
                    // In add mode, teachers already in the discussion are locked.
                    if(fromType == MEMBER_ADD) {
                        for (Contact item : teacher) {
                            if(groupPersonIds.contains(item.getPersonId())) {
                                item.unSelected = true;
                            }
                        }
                    }
                }

                if (!EmptyUtils.isEmpty(student)) {

                    // The grouping loop below opens a new section whenever the initial changes, so
                    // students with the same zimu must be adjacent; the sort must come first.
                    Collections.sort(student, ContactEducator.comparator);

                    // Fills maps (used for the header counts just below) and adds students and
                    // kept link entries to mContacts, so it must run before the headers read
                    // maps.get.
                    generateCountNum();
                    Contact pre = new Contact();

                    for (Contact t : student) {
                        // pre starts with a null zimu, so the first student always opens a
                        // section. For initials A, A, B the list becomes header A, s1, s2, header
                        // B, s3, and sectionPos gets both header indexes.
                        if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {

                            adapterDatas.add(t);
                        } else {
                            pre = new Contact();
                            pre.setZimu(t.getZimu());
                            pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                            adapterDatas.add(pre);
                            sectionPos.add(adapterDatas.indexOf(pre));
                            adapterDatas.add(t);

                        }
                    }
                }
                // Holds only parents with no linked member student; the header's index is the list
                // size just before it is appended.
                if (!EmptyUtils.isEmpty(otherParent)) {

                    Contact pre = new Contact();
                    pre.setName("家长(" + otherParent.size() + "人)");
                    sectionPos.add(adapterDatas.size());
                    adapterDatas.add(pre);
                    adapterDatas.addAll(otherParent.values());
                    mContacts.addAll(otherParent.values());
                }
                return true;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                dismissdialog();
                // parentMap is filled only from the stored member list, so in add and choose modes
                // the empty view depends on teachers and students only.
                if (EmptyUtils.isEmpty(teacher) && EmptyUtils.isEmpty(student) && EmptyUtils.isEmpty(parentMap)) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    boolean isChoose = true;
                    if (fromType == MEMBER_PREVIEW) {
                        isChoose = false;
                    } else if(fromType == MEMBER_REMOVE) {
                        initChoose();
                        for (Contact item : adapterDatas) {
                            if(jyUser.getPersonid().equalsIgnoreCase(item.getPersonId())) {
                                item.unSelected = true;
                                break;
                            }
                        }
                    } else {
                        // In choose mode the manager is not cleared on destroy, so earlier picks
                        // remain. mContacts is given to it before the count and header states are
                        // read.
                        if(fromType == MEMBER_CHOOSE) {
                            manager.setContactSelected(mContacts);
                            setCountText();
                        }

                        initChoose();
                    }


                    // isChoose is false only in preview.
                    adapter = new ChooseMemberAdapter(getActivity(), adapterDatas, sectionPos, "", classEntity, isChoose );
                    // deliver can run after onDestroy, when ButterKnife's unbind has set bound
                    // views to null.
                    if(recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds adapterDatas in place and notifies the adapter set up by setupUI, so it needs
     * adapter and student to exist. Unlike setupUI, each student whose hasSelected is set is
     * followed by rows for its linked parents, taken from linkInfoCache so their flags carry over.
     */
    public void refreshData() {
        adapterDatas.clear();
        sectionPos.clear();
        if (!EmptyUtils.isEmpty(teacher)) {
            Contact pre = new Contact();
            pre.setName("教师(" + teacher.size() + "人)");
            sectionPos.add(0);
            adapterDatas.add(pre);
            adapterDatas.addAll(teacher);
        }
        // A blank pre with no zimu makes the first student open a new section.
        Contact pre = new Contact();

        for (Contact t : student) {
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {

                adapterDatas.add(t);
                if (t.hasSelected) {
                    for (StudentLinkInfo info : t.linkInfos) {
                        Contact linkInfo = linkInfoCache.get(info.getPersonid());
                        if (linkInfo == null) {
                            linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            linkInfoCache.put(info.getPersonid(), linkInfo);
                        }

                        // A linked parent already in the discussion is shown locked.
                        if (groupPersonIds.size() > 0) {
                            if(groupPersonIds.contains(linkInfo.getPersonId())) {
                                linkInfo.unSelected = true;
                            }
                        }
                        adapterDatas.add(linkInfo);
                    }
                }
            } else {
                pre = new Contact();
                pre.setZimu(t.getZimu());
                pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
                adapterDatas.add(pre);
                sectionPos.add(adapterDatas.indexOf(pre));
                adapterDatas.add(t);
                if (t.hasSelected) {
                    for (StudentLinkInfo info : t.linkInfos) {
                        Contact linkInfo = linkInfoCache.get(info.getPersonid());
                        if (linkInfo == null) {
                            linkInfo = StudentLinkInfoResp.convertLinkInfo(info);
                            linkInfoCache.put(info.getPersonid(), linkInfo);
                        }
                        adapterDatas.add(linkInfo);
                    }
                }
            }
        }

        if (!EmptyUtils.isEmpty(otherParent)) {

            Contact pre1 = new Contact();
            pre1.setName("家长(" + otherParent.size() + "人)");
            // The parents header goes at the current end of the list, after all student rows.
            sectionPos.add(adapterDatas.size());
            adapterDatas.add(pre1);
            adapterDatas.addAll(otherParent.values());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // In choose mode the manager's selection is kept for the caller; every other mode clears
        // it here.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if(fromType != MEMBER_CHOOSE) {
            manager.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in choose mode still returns the category states, with isFinish false, so the
        // caller keeps its screen. Other modes drop the selection.
        if (fromType == MEMBER_CHOOSE) {
            if(classEntity.parentEntity != null) {
                ChooseInfo info = new ChooseInfo();
                setChooseInfo(isParChecked, info, 2);
                setChooseInfo(isTeaChecked, info, 1);
                setChooseInfo(isStuChecked, info, 0);

                Intent intent = new Intent();
                intent.putExtra("chooseInfo", info);
                intent.putExtra("isFinish",false);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isFinish", false);
                setResult(RESULT_OK, intent);
            }
        } else {

            manager.clear();
        }
        super.onBackPressed();
    }

    /**
     * Request map with the classId field and spaceType "0".
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * True when the user is the class's head teacher or its creator; false when there is no class.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * 生成计数器数组
     */
    public void generateCountNum() {
        // For each student: sets the add-mode lock, files the student under its initial in maps,
        // adds it to mContacts and walks its linkInfos. In preview and remove, only links whose
        // parent is a member are kept; in add and choose, every link is kept and linked members
        // are locked.
        if (student != null) {
            for (int i = 0; i < student.size(); i++) {
                Contact item = student.get(i);
                String zimu = item.getZimu();

               // In add mode, a student already in the discussion is locked.
               if(fromType == MEMBER_ADD && groupPersonIds.contains(item.getPersonId())) {
                   item.unSelected = true;
               }
                ArrayList<Contact> templist;
                // A letter's list is created the first time a student with that initial is seen.
                if (maps.get(zimu) == null) {
                    templist = new ArrayList<>();
                    maps.put(zimu, templist);
                } else {
                    templist = maps.get(zimu);
                }

                if (item.linkInfos != null && item.linkInfos.size() > 0) {
                    for (int j = 0; j < item.linkInfos.size(); j++) {
                        StudentLinkInfo linkInfo = item.linkInfos.get(j);
                        // A link is kept only if its parent is a member. That parent is added to
                        // mContacts from the cache and removed from otherParent, so it is not
                        // listed again in the parents section.
                        if(fromType == MEMBER_PREVIEW || fromType == MEMBER_REMOVE) {
                            if (parentMap.containsKey(linkInfo.getPersonid())) {
                                templist.add(item);
                                Contact infoC = linkInfoCache.get(linkInfo.getPersonid());
                                if (infoC == null) {
                                    infoC = StudentLinkInfoResp.convertLinkInfo(linkInfo);
                                    linkInfoCache.put(linkInfo.getPersonid(), infoC);
                                }
                                mContacts.add(infoC);
                                otherParent.remove(linkInfo.getPersonid());
                            } else {
                                // Removing shifts later links down one place, so j is stepped back
                                // to read the next link at the same index. With links [p1, p2] and
                                // p1 dropped, j goes from 0 to -1, and the loop's increment brings
                                // it back to 0, which now holds p2.
                                item.linkInfos.remove(linkInfo);
                                j--;
                            }
                        } else {

                            // In add mode, a parent already in the discussion is locked. A newly
                            // converted entry is also added to mContacts; an entry already in the
                            // cache only gets the lock.
                            if(fromType == MEMBER_ADD && groupPersonIds.contains(linkInfo.personid)) {
                                Contact infoC = linkInfoCache.get(linkInfo.getPersonid());
                                if (infoC == null) {
                                    infoC = StudentLinkInfoResp.convertLinkInfo(linkInfo);
                                    linkInfoCache.put(linkInfo.getPersonid(), infoC);
                                    infoC.unSelected = true;
                                    mContacts.add(infoC);
                                } else {
                                    infoC.unSelected = true;
                                }
                            }
                            templist.add(item);
                        }
                    }
                }
                // Every student is added to its letter list and to mContacts, whatever its links.
                templist.add(item);
                mContacts.add(item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String object) {
        // Another component changed the chosen set, so the bottom bar and checkmarks are
        // refreshed.
        if ("classInfo_choose_change".equals(object)) {
            setCountText();
        } else if (ADD_MEMBER_CHANGE.equals(object)) {
            if (fromType == MEMBER_PREVIEW) {
                setPreviewList();
            }
        } else if ("share_success".equals(object)) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        // Reacts only to member changes of this screen's own discussion. Add and choose reload the
        // roster with fresh groupPersonIds; preview and remove reload the member list.
        if ("group_member_change".equals(eventMsg.msg) && identity != null && identity.equals(eventMsg.value)) {
            switch (fromType) {
                case MEMBER_ADD:
                case MEMBER_CHOOSE:
                    setAddList();
                    break;
                default:
                    setPreviewList();
                    break;

            }
        }
    }

    /**
     * selectedClassType 0 reads a ClassInfo from the org database; any other value reads a
     * GroupInfo. If the record is missing, ClassLoadHelper fetches and saves it, and saveEnd
     * continues with loadClassDataFromDb; otherwise that runs directly.
     */
    public void loadClassInfo() {
        if(classEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (curClassInfo == null) {
                ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();

            } else {
                loadClassDataFromDb();
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (curGroupInfo == null) {

                ClassLoadHelper.getInstance(this, classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();

            } else {
                loadClassDataFromDb();
            }
        }
    }

    /**
     * Loads the class contacts, then the students' linked parents, and then builds the UI (in add
     * mode only if the user still belongs to the class). The loader's allContact list and the
     * first parent list are not used.
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, final ArrayList<Contact> student, ArrayList<Contact> parents) {
                // The fields point to the loader's lists from here on.
                GroupMemberChooseActivity.this.teacher = teacher;
                GroupMemberChooseActivity.this.student = student;
                // Stops before the second request when the screen is closing.
                if (isFinishing()) return;
                StudentLinkInfoResp.getLinkMember(getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                    }

                    @Override
                    public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {


                        // Parents are cached by personId so generateCountNum reuses these objects
                        // for link entries with the same personid, instead of converting new ones.
                        GroupMemberChooseActivity.this.parent = parent;
                        if(parent != null) {
                            for(Contact c : parent) {
                                linkInfoCache.put(c.getPersonId(), c);
                                mContacts.add(c);
                            }
                        }
                        if(fromType == MEMBER_ADD) {
                            ContactLoadUtils.loadSelfData(classEntity, new ChatUtils.CallBack<Contact>() {
                                @Override
                                public void doNext(Contact obj) {
                                    // A null result means the current user was not found in the
                                    // class, so the list is not built and the empty view explains
                                    // why.
                                    if(obj == null) {
                                        dismissdialog();
                                        empty_view.setVisibility(View.VISIBLE);
                                        empty_view.setTip("您已不在当前班级中");
                                    } else {
                                        setupUI();
                                    }
                                }
                            });

                        } else {
                            setupUI();
                        }
                    }
                });
            }
        }).loadDataRemoveMe();
    }

    /**
     * Turns a choose-state constant into the checkbox background; an unknown value leaves the
     * background unchanged.
     */
    public void setItemChoose(int isChecked, CheckBox iv) {
        switch (isChecked) {
            case ALL_CHOOSE:
                iv.setBackgroundResource(R.mipmap.notify_choose_on);
                break;
            case ALL_UNCHOOSE:
                iv.setBackgroundResource(R.mipmap.notify_choose_off);
                break;
            case NOT_CHOOSE:
                iv.setBackgroundResource(R.drawable.archives_range_select_class3);
                break;
            case HALF_CHOOSE:
                iv.setBackgroundResource(R.mipmap.half_choose);
                break;
            default:
                break;
        }

    }

    /**
     * ALL_CHOOSE maps to ALL and HALF_CHOOSE to HALF; ALL_UNCHOOSE, NOT_CHOOSE and unknown values
     * map to NO. type 0 sets students, 1 teachers, 2 parents; any other type leaves info
     * untouched.
     */
    public void setChooseInfo(int isChecked, ChooseInfo info, int type) {
        ClassEntity.ChooseState chooseState = ClassEntity.ChooseState.NO;
        switch (isChecked) {
            case ALL_CHOOSE:
                chooseState = ClassEntity.ChooseState.ALL;
                break;
            case ALL_UNCHOOSE:
            case NOT_CHOOSE:
                chooseState = ClassEntity.ChooseState.NO;
                break;
            case HALF_CHOOSE:
                chooseState = ClassEntity.ChooseState.HALF;
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
                info.isStudentChoose = chooseState;
                break;
            case 1:
                info.isTeacherChoose = chooseState;
                break;
            case 2:
                info.isParentChoose = chooseState;
                break;
            default:
                break;
        }

    }

    /**
     * True when every entry is locked; an empty list also gives true, but initChoose checks for
     * empty first.
     */
    private boolean canNotChoose(List<Contact> datas) {
        for (Contact item : datas) {
            if (!(item.unSelected)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each category: an empty list hides its row, an all-locked list shows NOT_CHOOSE with no
     * click listener, and otherwise the row gets quickListener and its current state. It relies on
     * createHeader having run.
     */
    public void initChoose() {
        if (EmptyUtils.isEmpty(parent)) {
            ll_parent.setVisibility(View.GONE);
        } else if (canNotChoose(parent)) {
            par_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
            isParChecked = NOT_CHOOSE;
        } else {
            ll_parent.setOnClickListener(quickListener);
            isParChecked = isAllChoose(parent);
            setItemChoose(isParChecked, par_cb);
        }

        if (EmptyUtils.isEmpty(teacher)) {
            ll_teacher.setVisibility(View.GONE);
        } else if (canNotChoose(teacher)) {
            tea_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
            isTeaChecked = NOT_CHOOSE;
        } else {
            ll_teacher.setOnClickListener(quickListener);
            isTeaChecked = isAllChoose(teacher);
            setItemChoose(isTeaChecked, tea_cb);
        }

        if (EmptyUtils.isEmpty(student)) {
            ll_student.setVisibility(View.GONE);
        } else if (canNotChoose(student)) {
            stu_cb.setBackgroundResource(R.drawable.archives_range_select_class3);
            isStuChecked = NOT_CHOOSE;
        } else {
            ll_student.setOnClickListener(quickListener);
            isStuChecked = isAllChoose(student);
            setItemChoose(isStuChecked, stu_cb);
        }
    }

    /**
     * Counts entries that are locked or checked. If that covers the whole list the result is
     * ALL_CHOOSE, otherwise HALF_CHOOSE if any is checked, else ALL_UNCHOOSE. With 3 teachers, 1
     * locked and 1 checked, i is 2 of 3, giving HALF_CHOOSE; an empty list gives ALL_CHOOSE
     * because 0 equals 0.
     */
    private int isAllChoose(List<Contact> datas) {
        int i = 0;
        int state = ALL_UNCHOOSE;
        for (Contact item : datas) {
            if (item.unSelected) {
                ++i;
                continue;
            }
            if(item.isChecked) {
                state = HALF_CHOOSE;
                ++i;
            }
        }

        if (i == datas.size()) {
            state = ALL_CHOOSE;
        }

        return state;
    }

    /**
     * Locked entries are skipped, so they are neither checked nor sent to the manager.
     */
    private void setAllChoose(List<Contact> datas, boolean isChoose) {
        for (Contact item : datas) {
            if (!(item.unSelected)) {
                item.isChecked = isChoose;
                if (isChoose) {
                    manager.add(item);
                } else {
                    manager.remove(item);
                }
            }
        }
    }

    /**
     * A quick-choose row selects everyone only from ALL_UNCHOOSE; from HALF_CHOOSE or ALL_CHOOSE a
     * tap clears the whole category. The limit adds the full category size: 300 chosen plus 150
     * members plus 60 students is 510, which is refused.
     */
    private final View.OnClickListener quickListener = v -> {
        switch (v.getId()) {

            case R.id.ll_parent:
                if (isParChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size() + groupPersonIds.size();
                    if (hasNum + parent.size() > 499) {
                        ToastUtil.showToast(GroupMemberChooseActivity.this.getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isParChecked = ALL_CHOOSE;
                    setItemChoose(isParChecked, par_cb);
                    setAllChoose(parent, true);
                } else {
                    isParChecked = ALL_UNCHOOSE;
                    setItemChoose(isParChecked, par_cb);
                    setAllChoose(parent, false);
                }
                break;


            case R.id.ll_student:
                if (isStuChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size() + groupPersonIds.size();
                    if (hasNum + student.size() > 499) {
                        ToastUtil.showToast(GroupMemberChooseActivity.this.getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isStuChecked = ALL_CHOOSE;

                    setItemChoose(isStuChecked, stu_cb);
                    setAllChoose(student, true);
                } else {
                    isStuChecked = ALL_UNCHOOSE;
                    setItemChoose(isStuChecked, stu_cb);
                    setAllChoose(student, false);
                }
                break;

            case R.id.ll_teacher:
                if (isTeaChecked == ALL_UNCHOOSE) {
                    int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size() + groupPersonIds.size();
                    if (hasNum + teacher.size() > 499) {
                        ToastUtil.showToast(GroupMemberChooseActivity.this.getActivity(), "班级讨论人数不能超过500人");
                        return;
                    }
                    isTeaChecked = ALL_CHOOSE;
                    setItemChoose(isTeaChecked, tea_cb);
                    setAllChoose(teacher, true);
                } else {
                    isTeaChecked = ALL_UNCHOOSE;
                    setItemChoose(isTeaChecked, tea_cb);
                    setAllChoose(teacher, false);
                }
                break;

            default:
                break;
        }
        // Reached after every branch except a refused selection, which returns early without
        // refreshing.
        setCountText();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    /**
     * Event string shared by both submit paths and onEventMainThread.
     */
    private static final String ADD_MEMBER_CHANGE = "discuss_change_ok";

    /**
     * Sends the chosen people as a JSON object in "form_Account", each prefixed account mapped to
     * the person's display name, along with the group and the acting person.
     */
    private void addDiscussMember() {
        ArrayList<Contact> contacts = manager.getChoosePerson();
        String requestStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", identity);
            jsonObject.put("form_personid", jyUser.getPersonid());
            JSONObject subJson = new JSONObject();
            for (Contact item : contacts) {
                subJson.put(jyUser.getLoginPlatformCode() + item.getPersonId(), item.getName());
            }
            jsonObject.put("form_Account", subJson);
            requestStr = jsonObject.toString();
        } catch (Exception e) {
        }

        // If building the JSON threw, requestStr is still "" and that is the body sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestStr);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).addDiscussPerson(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(getActivity(), true) {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject rspJS = new JSONObject(rsp);
                    // On success the event reloads any preview screen of this discussion and this
                    // screen finishes; any other result, a parse error or a network error shows
                    // the failure toast and the screen stays open.
                    if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                        ToastUtil.showToast(getActivity(), "添加成功");
                        EventBus.getDefault().post(ADD_MEMBER_CHANGE);

                        finish();
                    } else {
                        ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtil.showToast(getActivity(), "添加失败，请稍后再试");
            }
        });
    }

    private void setupGroupName() {
        // Applies only to a discussion that has students.
        if ( TextUtils.isEmpty(discussGroupId) || EmptyUtils.isEmpty(student)) return;


            // Walks backwards so remove(i) never shifts a student that is still to be visited.
            // Students without a StudyGroupInfo for this discussion are dropped; the others get it
            // as teamInfo.
            for (int i = student.size() - 1; i >= 0 ; i--) {
                Contact temp = student.get(i);

                StudyGroupInfo groupInfo = GroupMiniRequest.getGroupInfo(discussGroupId, temp.getPersonId());
                if (groupInfo == null) {
                    student.remove(i);
                } else {
                    temp.teamInfo = groupInfo;

            }
        }
    }
}
