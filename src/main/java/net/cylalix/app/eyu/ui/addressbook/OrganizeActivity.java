/*
 * Shows one level of the organisation address book as a drill-down page, and, depending on the
 * launch extras, lets the user pick contacts for a chat, a shared contact group or face-to-face
 * group creation. Each level is a new instance of this activity. The TabBean breadcrumb passed in
 * the "tab" extra decides which department, class or grade the page loads, and a static list of
 * open instances lets the root tab and the cancel button finish the whole stack. Department rows
 * come from DeptTree, and class and department members come from OrganizeContactManager; all of
 * them are merged into the shared data list the adapter renders. Selection state lives in
 * SelectManager: broadcasts refresh the selected-count labels or deliver one tapped contact, and
 * EventBus Bundle events re-enable the confirm button after a group is created.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.Manifest;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.DeptTree;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.GroupAdapter;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.util.SearchPopUpWindowUtils;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 通讯录,无论邮箱还是好友列表,本质都一样,只是传入参数不一样加载的数据不一样
 */
public class OrganizeActivity extends BaseActivity {
    /**
     * Every instance adds itself in onCreate and removes itself in onDestroy, so the list holds
     * the organize pages currently alive. Because it is static, all of them share it, which is how
     * one page can finish the others.
     */
    public static final ArrayList<Activity> activities = new ArrayList<Activity>();
    JyUser mUser;
    private PinnedSectionListView lv_group;
    BaseAdapter adapter;//通用的适配器负责与展示列表
    private ListView mHeaderListView;
    /**
     * Set from the keys "parents", "students" and "teachers" in setAdapterData, and also published
     * to SelectManager.maps.
     */
    private HashMap<String, List<Contact>> maps;//班级成员,按家长/学生/教师分组
    private String deptId;//当前所在部门id
    /**
     * Copied from the last tab. -1 means the page was opened for a specific department whose
     * breadcrumb must be rebuilt from the tree. Above 2, together with type "2", it makes deptId
     * be treated as a class id.
     */
    private int pathLenth = 1;//路径长度
    /**
     * Besides DeptBean and Contact rows it also holds String markers: "分割线" before teachers or
     * department members, and "line" after the select-all row. isAllSelected and findClass skip
     * these markers.
     */
    ArrayList<Object> data = new ArrayList<Object>();//展示的列表数据, Object: OrganizeBean(用来存放部门数据)/Contact
    private TextView tv_count;
    String classid = "";
    private Button btn_ok;
    /**
     * 1 is group-chat selection mode: the count bar replaces the tabs, a 全选 row may head the list
     * and the 年级组 department is hidden. 0 is plain browsing, titled with the current tab name.
     */
    int editType = 0;
    /**
     * Chooses what happens to chosen contacts: 0 saves them as a contact group, 4 starts
     * face-to-face group creation, 5 (single tap only) returns them as the activity result, and
     * any other value, including the default -1, creates or opens a chat.
     */
    int shareType = -1;
    boolean jump = false;//是否通知上个页面跳转 默认false
    ArrayList<TabBean> tabData = new ArrayList<>();
    SearchPopUpWindowUtils searchPopUpWindowUtils;
    OrganziTabView tabView;
    /**
     * When the launcher passes this list, it is shown directly as an alphabetical pinned list and
     * no department or class data is loaded.
     */
    List<Contact> student;//当前人员
    TabBean bean;
    OrganizeBean.DeptBean supDeptBean;
    String type;
    String grade;
    View pad_view;
    String fileUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organze);
        // Both actions reach the same receiver. REFRESH_COUNT updates the selection labels, and
        // SINGLE_CLICK carries one chosen contact.
        IntentFilter filter = new IntentFilter("com.cylalix.REFRESH_COUNT");
        filter.addAction("com.cylalix.SINGLE_CLICK");
        // On API 33 and later the exported flag must be passed explicitly. Older platforms have no
        // overload that accepts it, so there a signature permission that only this app holds
        // keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, Manifest.permission.SELECT_BROADCAST, null);
        }
        EventBus.getDefault().register(this);
        // Added before initView runs, because initView hides the cancel button when this is the
        // only page in the list.
        activities.add(this);
        Intent intent = getIntent();
        SelectManager.addActivity(this);
        if (intent != null) {
            // A missing extra leaves tabData null; it is replaced by an empty list below so
            // initTabData can seed the default two tabs.
            tabData = (ArrayList<TabBean>) intent.getSerializableExtra("tab");
            student = (ArrayList<Contact>) intent.getSerializableExtra("student");
            editType = getIntent().getIntExtra("editType", 0);
            shareType = getIntent().getIntExtra("shareType", -1);
            fileUri = getIntent().getStringExtra("fileUri");
            jump = getIntent().getBooleanExtra("jump", false);
        }
        if (tabData == null) tabData = new ArrayList<>();
        // initView must run first: it loads mUser, whose organisation name titles the second
        // default tab, and it finds tabView, which initTabData fills. initView itself needs
        // editType and shareType, which are already read from the intent.
        initView();
        initTabData();
        tabView.setData(tabData);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                // Tab 0 is the address-book root. Every stacked page in the static list is
                // finished. With jump set, one start is then issued: user types "0" and "2" go to
                // ContactActivity, all others to AddressBookActivity.
                if (pos == 0) {
                    for (Activity activity : activities) {
                        if (activity != null && !activity.isFinishing()) {//先关掉其他的
                            activity.finish();
                        }
                    }
                    if(jump){
                        Intent intent=new Intent();
                        if (mUser.getUsertype().equals("0")||mUser.getUsertype().equals("2")) {
                            intent = new Intent(getActivity(), ContactActivity.class);
                        } else {
                            intent = new Intent(getActivity(), AddressBookActivity.class);
                        }
                        // The root page is opened in browsing mode, whatever mode this page was
                        // in.
                        intent.putExtra("editType", 0);
                        startActivity(intent);
                    }
                } else {
                    // Keeps tabs 0 through pos. Example with four tabs and pos 1: index 2 is
                    // removed, i steps back, and the former index 3, now at 2, is removed too,
                    // leaving two tabs. A new instance then opens for the last remaining tab.
                    for (int i = 0; i < tabData.size(); i++) {
                        if (i > pos) {//干掉指定位置之后的
                            tabData.remove(i);
                            i--;
                        }
                    }
                    Intent intent = new Intent(OrganizeActivity.this, OrganizeActivity.class);
                    intent.putExtra("tab", tabData);
                    intent.putExtra("editType", editType);
                    startActivity(intent);
                }
            }
        });

        // The first contact of each initial-letter group (getZimu) is added twice, once as the
        // header row and once as an item, and sectionPos records the header index. Example with
        // initials A, A, B: the list becomes A1, A1, A2, B1, B1 and sectionPos is [0, 3].
        if (student != null && student.size() > 0) {
            List<Integer> sectionPos = new ArrayList<>();
            Contact pre = new Contact();
            EyuPreference.I().getUserType();
            ArrayList<Contact> mFriendList = new ArrayList<>();
            for (Contact p : student) {
                if (pre != null && p.getZimu().equals(pre.getZimu())) {
                    mFriendList.add(p);
                } else {
                    mFriendList.add(p);
                    sectionPos.add(mFriendList.indexOf(p));
                    mFriendList.add(p);
                    pre = p;
                }
            }
            SelectManager.setAllSelected(mFriendList);
            adapter = new PinnedHeaderAdapter(this, mFriendList, sectionPos, false, false, editType);
            lv_group.setAdapter(adapter);
            pad_view.setVisibility(View.GONE);
            IndexBarView indexbarView = (IndexBarView) findViewById(R.id.indexbar);
            indexbarView.setData(lv_group, mFriendList, sectionPos);
            lv_group.setIndexbarView(indexbarView);
        } else {
            // With no passed list, rows come from data through GroupAdapter, and the branches
            // below pick a loader from the fields set by initTabData.
            pad_view.setVisibility(View.VISIBLE);
            adapter = new GroupAdapter(data, OrganizeActivity.this, editType);
            lv_group.setAdapter(adapter);
            if (!TextUtils.isEmpty(classid)) {//班级走这个
                getClassMem();
            } else if ("2".equals(type) && pathLenth > 2) {//班级走这个
                classid = deptId;
                getClassMem();
            } else if (pathLenth == -1 && !TextUtils.isEmpty(deptId)) {//跳到这个页面的指定部门走这个
                DeptTree.setOnLoadListener(new DeptTree.OnLoadListener() {
                    @Override
                    public void onLoadEnd(DeptTree list) {
                        // A failed or empty tree load leaves the page as it is.
                        if (list == null || list.deptTree == null) return;
                        DeptTree.getDept(list.deptTree);
                        OrganizeBean.DeptBean beans = DeptTree.maps.get(deptId);
                        if (beans != null) {
                            // The tab that opened this page is replaced by the full path. supDept
                            // is walked from its last element to its first, then the department
                            // itself is appended. Each TabBean takes the bean's pathLength, or 0
                            // when that is blank.
                            tabData.remove(tabData.size() - 1);//移除当前的
                            DeptTree.getSup(beans);
                            if (!DeptTree.supDept.isEmpty()) {
                                for (int i = DeptTree.supDept.size() - 1; i > -1; i--) {
                                    OrganizeBean.DeptBean bean = DeptTree.supDept.get(i);
                                    int leth = 0;
                                    if (!TextUtils.isEmpty(bean.pathLength)) {
                                        leth = Integer.parseInt(bean.pathLength);
                                    }
                                    tabData.add(new TabBean(bean.deptId, "", "", leth, bean.name));
                                }
                            }
                            int leth = 0;
                            if (!TextUtils.isEmpty(beans.pathLength)) {
                                leth = Integer.parseInt(beans.pathLength);
                            }
                            tabData.add(new TabBean(beans.deptId, "", "", leth, beans.name));
                            tabView.setData(tabData);
                            if (beans.subDepts != null)
                                data.addAll(beans.subDepts);

                            if (editType == 1) {//群聊的时候除去年级组
                                if (findClass("年级组") != null) {
                                    data.remove(findClass("年级组"));
                                }
                            }

                            // The OnEnd of getContact checks data.isEmpty(). With subdepartments
                            // present, the members are appended under a divider; otherwise the
                            // adapter is swapped for an alphabetical pinned list.
                            getContact();
                            SelectManager.setAllSelected(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                DeptTree.getDeptTree(this);
            } else {//处于年级组/自己所在部门直接走这个
                DeptTree.setOnLoadListener(new DeptTree.OnLoadListener() {
                    @Override
                    public void onLoadEnd(DeptTree list) {
                        if (list == null || list.deptTree == null) return;
                        DeptTree.getDept(list.deptTree);

                        // When the last tab is named 年级组, the department id is looked up by that
                        // name in the loaded tree instead of taken from the tab.
                        if ("年级组".equals(tabData.get(tabData.size() - 1).name)) {
                            deptId = DeptTree.getDeptId("年级组");
                        }

                        // With no department id the page is the organisation root and lists the
                        // top-level departments. Otherwise it lists the subdepartments and fetches
                        // the members. An id missing from the tree leaves the page empty.
                        if (!TextUtils.isEmpty(deptId)) {
                            OrganizeBean.DeptBean beans = DeptTree.maps.get(deptId);
                            if (beans == null) return;
                            getContact();
                            if (beans.subDepts != null)
                                data.addAll(beans.subDepts);
                        } else {
                            data.addAll(list.deptTree);
                        }

                        if (editType == 1) {//群聊的时候除去年级组
                            if (findClass("年级组") != null) {
                                data.remove(findClass("年级组"));
                            }
                        }
                        SelectManager.setAllSelected(data);
                        adapter.notifyDataSetChanged();
                    }
                });
                DeptTree.getDeptTree(this);
            }
        }
        TextView tv_title = (TextView) findViewById(R.id.title);
        // Outside selection mode the title is the current breadcrumb name. In selection mode a
        // REFRESH_COUNT broadcast is sent so the receiver fills in the selected count straight
        // away.
        if (editType == 0) {
            tv_title.setText(tabData.get(tabData.size() - 1).name);
        } else {
            tv_title.setText("选择联系人");
            sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
        }
    }

    private void initTabData() {
        // When no tabs were passed, a two-level path is seeded: the 通讯录 root at level 0 and the
        // user's organisation at level 1.
        if (tabData.isEmpty()) {
            tabData.add(new TabBean("", "", "", 0, "通讯录"));
            tabData.add(new TabBean("", "", "", 1, mUser.getOrganame()));
        }
        // The last tab describes this page. Its type, department id, level, class id, grade id and
        // parent department drive the loader choice in onCreate.
        bean = tabData.get(tabData.size() - 1);
        type = bean.type;
        deptId = bean.detpId;
        pathLenth = bean.pathLehth;
        classid = bean.classId;
        grade = bean.gradeId;
        supDeptBean = bean.supDeptBean;

        tabView.setData(tabData);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In selection mode both actions refresh the count labels and set a leading 全选 row's
            // check mark to match isAllSelected. The list is redrawn only while the adapter is a
            // GroupAdapter. Outside selection mode only SINGLE_CLICK is handled.
            if (editType == 1) {//群聊
                setSelectedText();
                if (data.size() > 0) {
                    if (isAllSelected()) {
                        Object o = data.get(0);
                        if (o instanceof OrganizeBean.DeptBean) {
                            if (((OrganizeBean.DeptBean) o).name.equals("全选")) {
                                ((OrganizeBean.DeptBean) o).isChecked = true;
                            }
                        }
                    } else {
                        Object o = data.get(0);
                        if (o instanceof OrganizeBean.DeptBean) {
                            if (((OrganizeBean.DeptBean) o).name.equals("全选")) {
                                ((OrganizeBean.DeptBean) o).isChecked = false;
                            }
                        }
                    }
                }
                if (adapter != null && adapter instanceof GroupAdapter) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if ("com.cylalix.SINGLE_CLICK".equals(intent.getAction())) {//个人聊天
                    Contact item = (Contact) intent.getSerializableExtra("contact");
                    onSingleChooseClick(item);
                }
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration that onCreate made: the static page list, the receiver,
        // EventBus and SelectManager.
        activities.remove(this);
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // Drops this page's own tab from its list and always keeps at least one entry.
        if (tabData.size() > 1) {
            tabData.remove(tabData.size() - 1);
        }
        SelectManager.remove(this);
    }

    /**
     * 展示选中班级的成员,包括所含学生
     */
    public void getClassMem() {
        String result = "";
        // Class-member responses are cached as raw JSON strings in the DeptTree singleton's
        // cashMap, keyed by class id, so reopening a class skips the network call.
        Object o = DeptTree.getInstance().cashMap.get(classid);
        if (o != null)
            result = (String) o;
        if (TextUtils.isEmpty(result)) {
            OrganizeContactManager bookManager = new OrganizeContactManager();
            bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    dismissdialog();
                }

                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    // Only a non-empty response is cached and shown; an empty one leaves the list
                    // unchanged.
                    if (!TextUtils.isEmpty(result)) {
                        DeptTree.getInstance().cashMap.put(classid, result);
                        setAdapterData(result);
                    }
                }
            });
            bookManager.getMember(classid);
        } else {
            dismissdialog();
            setAdapterData(result);
        }
    }

    public void setAdapterData(String result) {
        // SelectManager.maps is set even when parsing yields null. A null or empty map adds no
        // rows and does not redraw the list.
        maps = OrganizeContactManager.parseMember(result);
        SelectManager.maps = maps;
        if (maps == null || maps.size() <= 0) {
        } else {
            if (maps.get("parents") != null && maps.get("parents").size() > 0) {
                // The parents and the students each become one synthetic DeptBean row that holds
                // the whole group in studentsMember. stuTag and every member's parentId are set to
                // the group label. A group row starts checked when SelectManager already contains
                // all its members.
                OrganizeBean.DeptBean bean = new OrganizeBean().new DeptBean();
                bean.name = "家长";
                bean.memberCount = maps.get("parents").size();
                bean.studentsMember = maps.get("parents");
                bean.stuTag = "家长";
                for (Contact p : maps.get("parents")) {
                    //给家长联系人对象打上部门标签
                    p.parentId = "家长";
                }
                if (SelectManager.containAllContacts(maps.get("parents"))) {
                    bean.isChecked = true;
                }
                data.add(bean);

            }
            if (maps.get("students") != null && maps.get("students").size() > 0) {
                OrganizeBean.DeptBean bean = new OrganizeBean().new DeptBean();
                bean.name = "学生";
                bean.memberCount = maps.get("students").size();
                bean.studentsMember = maps.get("students");
                bean.stuTag = "学生";
                data.add(bean);
                for (Contact p : maps.get("students")) {
                    p.parentId = "学生";
                }
                if (SelectManager.containAllContacts(maps.get("students"))) {
                    bean.isChecked = true;
                }
            }

            if (maps.get("teachers") != null && maps.get("teachers").size() > 0) {
                // Teachers follow as individual Contact rows after a 分割线 marker.
                data.add(new String("分割线"));
                data.addAll(maps.get("teachers"));
            }
            SelectManager.setAllSelected(data);
            // Only a first row named 全选 is touched. When the parents row comes first, nothing
            // changes here.
            if (data.size() > 0) {
                if (isAllSelected()) {
                    Object o = data.get(0);
                    if (o instanceof OrganizeBean.DeptBean) {
                        if (((OrganizeBean.DeptBean) o).name.equals("全选")) {
                            ((OrganizeBean.DeptBean) o).isChecked = true;
                        }
                    }
                } else {
                    Object o = data.get(0);
                    if (o instanceof OrganizeBean.DeptBean) {
                        if (((OrganizeBean.DeptBean) o).name.equals("全选")) {
                            ((OrganizeBean.DeptBean) o).isChecked = false;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * whether every item in the list data is selected
     */
    public boolean isAllSelected() {
        // Skips the signed-in user's own contact and the 全选 row, and ignores String markers. Any
        // other unchecked Contact or DeptBean makes the result false, and an empty list counts as
        // all selected.
        for (Object o : data) {
            if (o instanceof Contact) {
                if (mUser.getPersonid().equals(((Contact) o).getPersonId())) {
                } else {
                    if (!((Contact) o).isChecked) {
                        return false;
                    }
                }
            } else if (o instanceof OrganizeBean.DeptBean) {
                if (((OrganizeBean.DeptBean) o).name.equals("全选")) {
                } else {
                    if (!((OrganizeBean.DeptBean) o).isChecked) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public int getPathLenth() {
        return pathLenth;
    }

    public ArrayList<TabBean> getTabData() {
        // Callers get a copy, so their changes do not reach this page's tabData.
        return new ArrayList<TabBean>(tabData);
    }

    @Override
    public String getShareUri() {
        return super.getShareUri();
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public JyUser getJyUser() {
        return mUser;
    }

    private void initView() {
        // The signed-in user is read back from the application's object store. initTabData,
        // isAllSelected and the root-tab jump all rely on mUser.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        tabView = (OrganziTabView) findViewById(R.id.tabView);
        lv_group = (PinnedSectionListView) findViewById(R.id.lv_group);
        // Built here, after editType and shareType have been read in onCreate, so it receives
        // their launch values.
        searchPopUpWindowUtils = new SearchPopUpWindowUtils(this, lv_group, editType, shareType);

        pad_view = findViewById(R.id.pad_view);

        View rl_check = findViewById(R.id.rl_check);
        // Selection mode shows the count-and-confirm bar instead of the breadcrumb tabs.
        if (editType == 1) {
            rl_check.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.GONE);
        } else {
            rl_check.setVisibility(View.GONE);
            tabView.setVisibility(View.VISIBLE);
        }
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // onEnd receives the chosen contacts and a snapshot map. With shareType 0, one
                // contact is posted as an exist_group Bundle event, several contacts go to
                // createShareOftenGroup, and an empty selection does nothing.
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> snapshot) {
                        if (shareType == 0) {//c存为通讯录
                            if (!contacts.isEmpty()) {
                                if (contacts.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast","exist_group");
                                    bundle.putSerializable("contacts",contacts);
                                    bundle.putInt("code",1);
                                    bundle.putInt("action",2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createShareOftenGroup(contacts,snapshot);
                                }
                            }
                        } else if(shareType == 4){//面对面建群
                            AddressBookUtil.invitationMemberWithMessage(OrganizeActivity.this,contacts);
                        }else {
                            createOftenGroup(contacts, snapshot);//创建长江群组
                        }
                    }
                });
                SelectManager.getContact(OrganizeActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                OrganizeActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.leftText).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                OrganizeActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Finishes every open organize page, including this one, since this page is in the
                // list too.
                for (Activity activity: activities) {
                    if (activity == null || activity.isFinishing()) continue;//先关掉其他的
                    activity.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This page is already in the list, so a size below 2 means no other organize page is open
        // for cancel to close.
        if(activities.size()<2){
            findViewById(R.id.cancel).setVisibility(View.GONE);
        }

        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                searchPopUpWindowUtils.showPopupWindow(findViewById(R.id.leftBtn));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    public void onSingleChooseClick(Contact item) {
        // Every open organize page registers the same receiver, so a SINGLE_CLICK broadcast
        // reaches all of them; only the page SelectManager reports as current acts on it. The
        // contact is wrapped in a one-element list and routed by shareType. For 5 it is returned
        // as RESULT_OK data under "contacts" and the page finishes.
        if (SelectManager.getCurentAc() == this) {
            ArrayList<Contact> contacts = new ArrayList<Contact>();
            contacts.add(item);
            if (shareType == 0) {//c存为通讯录
                Bundle bundle = new Bundle();
                bundle.putString("broadcast","exist_group");
                bundle.putSerializable("contacts",contacts);
                bundle.putInt("code",1);
                bundle.putInt("action",2);
                EventBus.getDefault().post(bundle);
            } else if(shareType == 4) {//面对面建群
                AddressBookUtil.invitationMemberWithMessage(this,contacts);
            }else if(shareType == 5){//创建界面
                Intent intent = new Intent();
                intent.putExtra("contacts",contacts);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else {
                createOftenGroup(contacts, null);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // A group broadcast with action 2, or an update_ok_btn event, re-enables the confirm
        // button that createOftenGroup disabled. The exist_group Bundles this class posts also
        // arrive here but match neither test.
        if(bundle!=null){
            String broadcast = bundle.getString("broadcast");
            if(!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                int action = bundle.getInt("action", -1);
                switch (action) {
                    case 2://面对面接收到创建 广播
                        setOkBtnClick();
                        dismissdialog();
                        break;
                }
            }
            if(!TextUtils.isEmpty(broadcast) && broadcast.equals("update_ok_btn")){
                setOkBtnClick();
            }
        }
    }

    private void createOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> snapshot) {
        // When AddressBookUtil finds a chat with the same members, its stored record is refreshed
        // and the chat opens. Otherwise a new group chat is requested, and the dialog and button
        // stay as they are until onEventMainThread resets them.
        showDialog("请稍后...");
        Group group = AddressBookUtil.isSomeGroup(contacts);
        // Disabled so repeated taps cannot start a second creation while the first is pending.
        setOkBtnNoClick();
        if (group != null) {//创建过有相同用户的聊天
            AddressBookUtil.updateDB(group);
            //查询出已经创建好的相同用户的聊天界面
            gotoExistGroup(group);
            dismissdialog();

        } else {//创建长江群聊跳转
            AddressBookUtil.createChat(getActivity(), contacts, snapshot);
        }
    }

    /**
     * 创建群组时候设置不可点击
     */
    private void setOkBtnNoClick(){
        btn_ok.setClickable(false);
        btn_ok.setFocusable(false);
    }

    /**
     * 创建群组成功或者失败都可以设置可以点击
     */
    private void setOkBtnClick(){
        btn_ok.setClickable(true);
        btn_ok.setFocusable(true);
    }
    /**
     * 创建常联系人
     */
    private void createShareOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> snapshot){
        // Unlike createOftenGroup, it leaves the confirm button enabled. For a matching existing
        // group it only updates the stored record and does not open the chat.
        showDialog("请稍后...");
        Group group = AddressBookUtil.isSomeGroup(contacts);
        if (group != null) {
            dismissdialog();
            AddressBookUtil.updateDB(group);
        } else {
            AddressBookUtil.createChat(getActivity(), contacts, snapshot);
        }
    }

    /**
     * 直接跳转到存在的 相同用户的群聊界面
     */
    private void gotoExistGroup(Group group) {
        // Opens the chat as a group (isGroup 1) by its id and name, then finishes this page so
        // Back does not return to the picker.
        Intent intent = new Intent(OrganizeActivity.this, ChatActivity.class);
        intent.putExtra("chatId", group.getGroupId());
        intent.putExtra("isOpen", false);
        intent.putExtra("chatName", group.getGroupName());
        intent.putExtra("isGroup", 1);
        startActivity(intent);
        finish();
    }


    private void getClasses() {
        // Reloads the list with the classes of the current grade. In selection mode a 全选 row heads
        // the list, with its deptId made distinct per level by appending pathLenth (level 3 gives
        // "全选3"), followed by a "line" marker. A null response leaves only those rows.
        data.clear();
        if (editType == 1) {//群聊加全选
            OrganizeBean.DeptBean bean = new OrganizeBean().new DeptBean();
            bean.name = "全选";
            bean.stuTag = "全选";
            bean.deptId = "全选" + pathLenth;
            data.add(0, bean);
            data.add(1, "line");
        }
        OrganizeContactManager bookManager = new OrganizeContactManager();
        bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                ClassList contacts = null;
                if (result != null) {
                    contacts = OrganizeContactManager.parseClases(result);
                    if (contacts != null && contacts.classinfolist != null) {
                        data.addAll(contacts.classinfolist);
                    }
                    if (editType == 1) {//群聊的时候除去年级组
                        if (findClass("年级组") != null) {
                            data.remove(findClass("年级组"));
                        }
                    }
                    SelectManager.setAllSelected(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The grade id comes from the last tab, set in initTabData.
        bookManager.getClasses(grade);
    }

    private void getContact() {
        OrganizeContactManager bookManager = new OrganizeContactManager();
        bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    if (result != null) {
                        // Members are read from the memberInfo object of the response. A malformed
                        // response is caught, and the list stays as it was.
                        JSONObject jsObj = new JSONObject(result);
                        if (null != jsObj) {
                            JSONObject object = jsObj.optJSONObject("memberInfo");
                            if (object != null) {
                                List<Contact> contacts = OrganizeContactManager.paserFriendsList(object.toString());
                                if (contacts != null && contacts.size() > 0) {
                                    // With no department rows, the page becomes an alphabetical
                                    // pinned list, built in the same way as in onCreate.
                                    if (data.isEmpty()) {
                                        List<Integer> sectionPos = new ArrayList<>();
                                        Contact pre = new Contact();
                                        EyuPreference.I().getUserType();
                                        ArrayList<Contact> mFriendList = new ArrayList<>();
                                        for (Contact p : contacts) {
                                            if (pre != null && p.getZimu().equals(pre.getZimu())) {
                                                mFriendList.add(p);
                                            } else {
                                                mFriendList.add(p);
                                                sectionPos.add(mFriendList.indexOf(p));
                                                mFriendList.add(p);
                                                pre = p;
                                            }
                                        }
                                        SelectManager.setAllSelected(mFriendList);
                                        adapter = new PinnedHeaderAdapter(OrganizeActivity.this, mFriendList, sectionPos, false, false, editType);
                                        lv_group.setAdapter(adapter);

                                        pad_view.setVisibility(View.GONE);

                                        IndexBarView indexbarView = (IndexBarView) findViewById(R.id.indexbar);
                                        indexbarView.setData(lv_group, mFriendList, sectionPos);
                                        lv_group.setIndexbarView(indexbarView);
                                    } else {
                                        // Members follow a 分割线 marker under the subdepartments.
                                        // When the parent department is known, they are tagged
                                        // with its id.
                                        data.add(new String("分割线"));
                                        data.addAll(contacts);
                                        pad_view.setVisibility(View.VISIBLE);
                                        if (supDeptBean != null) {
                                            for (Contact contact : contacts) {
                                                contact.parentId = supDeptBean.deptId;
                                            }
                                        }
                                        SelectManager.setAllSelected(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // Requests the members of deptId at level pathLenth.
        bookManager.getOrganize(deptId, pathLenth);
    }

    private void setSelectedText() {
        // The count on the page and the count in the search pop-up both read the same
        // SelectManager total.
        searchPopUpWindowUtils.setCountText("已选择: " + SelectManager.getCount() + "人");
        tv_count.setText("已选择: " + SelectManager.getCount() + "人");
    }

    public OrganizeBean.DeptBean findClass(String name) {
        // Returns the first DeptBean in data named 年级组, or null; both callers pass that name.
        for (Object o : data) {
            if (o instanceof OrganizeBean.DeptBean) {
                if ("年级组".equals(((OrganizeBean.DeptBean) o).name)) {
                    return ((OrganizeBean.DeptBean) o);
                }
            }
        }
        return null;
    }
}
