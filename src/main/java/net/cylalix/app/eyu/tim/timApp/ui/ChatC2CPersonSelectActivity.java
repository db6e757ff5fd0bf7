/*
 * Runs a three-step picker for opening a one-to-one chat, and the step is chosen by the "status"
 * extra. Step 0 loads the current user's classes and groups into one list, and waits for every
 * load to finish before showing it. Step 1 splits one class's contacts into teacher, student and
 * parent entries. Step 2 shows a deduplicated contact list grouped by initial letter, with an
 * index bar and a search header. Tapping an entry in steps 0 and 1 calls launchSelf with the next
 * status and a contact list, and tapping a contact in step 2 opens the chat screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.adapters.SelectContactAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.SelectPersonAdapter;
import net.cylalix.app.eyu.tim.timApp.model.Info;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.util.EmptyUtils;

public class ChatC2CPersonSelectActivity extends BaseActivity {


    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.pinsectionlistview)
    PinnedSectionListView pinsectionlistview;
    @BindView(R.id.indexbar)
    IndexBarView indexbar;
    @BindView(R.id.list_container)
    RelativeLayout listContainer;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.empty_view)
    EmptyView emptyView;

    SelectPersonAdapter adapter;
    /**
     * Selects the step: 0 is the class and group list, 1 is the category list for one class, and 2
     * is the contact list. Any other value gets a title but fills neither list.
     */
    int status;
    String title;
    /**
     * Class ids loaded in step 1 when no contacts were passed. launchSelf stores a zero-length
     * array when it is given no ids.
     */
    String[] ids;

    /**
     * Contacts handed over by the previous step. They are split by type in step 1 and shown
     * directly in step 2.
     */
    ArrayList<Contact> contacts;
    JyUser jyUser;
    private List<Contact> newContact;
    SelectContactAdapter contactAdapter;
    private ArrayList<Contact> searchContact;
    /**
     * Holds the search source for this screen, keyed by status. Each branch of initUI stores its
     * own searchContact here, and createHeader reads it back.
     */
    private HashMap<Integer, ArrayList<Contact>> searchMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat_person_select);
        ButterKnife.bind(this);
        // A missing "status" extra defaults to 0, which is the class and group list.
        status = getIntent().getIntExtra("status", 0);
        title = getIntent().getStringExtra("title");
        ids = getIntent().getStringArrayExtra("ids");
        contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        initUI();
    }


    /**
     * Called with no ids, the varargs parameter is an empty array, so step 1 then has nothing to
     * load unless contacts is non-empty.
     */
    public static void launchSelf(Context context, int status, String title, ArrayList<Contact> contacts, String... ids) {
        Intent intent = new Intent(context, ChatC2CPersonSelectActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("title", title);
        intent.putExtra("contacts", contacts);
        intent.putExtra("ids", ids);
        context.startActivity(intent);
    }


    private void initUI() {
        // The stored user supplies the class and group lists, the person id that removeMe filters
        // out, and the fallback login platform code for chat ids.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        done.setVisibility(View.INVISIBLE);
        // Step 2 uses the pinned section list and index bar inside listContainer. Steps 0 and 1
        // use the RecyclerView.
        if (status == 2) {
            listContainer.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
        if (status == 0) {
            pageTitle.setText("选择联系人");
        } else {
            pageTitle.setText(title);
        }
        switch (status) {
            case 0:
            case 1:
                // Steps 0 and 1 share one SelectPersonAdapter. It receives the status, and its
                // empty view is set before any data arrives.
                adapter = new SelectPersonAdapter(R.layout.adapter_select_person_item, status);
                recyclerview.setLayoutManager(new LinearLayoutManager(this));
                adapter.bindToRecyclerView(recyclerview);
                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用班级"));
                if (status == 0) {
                    searchContact = new ArrayList<>();
                    searchMap.put(status, searchContact);
                    List<ClassEntity> entityList = jyUser.getClassEntities();
                    final List<Info> infos = new ArrayList<>();
                    // The dialog is closed when the last pending Info finishes, or straight away
                    // below if there is nothing to load.
                    showDialog();
                    if (entityList != null && !entityList.isEmpty()) {
                        for (ClassEntity classEntity : entityList) {
                            String classId = classEntity.getClassId();
                            // One Info per class is captured by its callback. It is added to infos
                            // after the request starts, so the completion check in any callback
                            // sees every class and group entry.
                            final Info info = new Info();
                            getContactListByClassId(classId, new LoadContactListListener() {
                                @Override
                                public void onLoad() {

                                }

                                @Override
                                public void onError() {
                                    // An error marks this class as finished. If this was the last
                                    // pending entry, the collected list is published here.
                                    dismissdialog();
                                    info.loadFinish = true;
                                    boolean allFinish = true;
                                    for (Info other : infos) {
                                        if (!other.loadFinish) {
                                            allFinish = false;
                                            break;
                                        }
                                    }
                                    if (allFinish) {
                                        adapter.setNewData(infos);
                                    }
                                }

                                @Override
                                public void onEnd(List<Contact> teachers, List<Contact> students, List<Contact> parents) {
                                    // Removes the current user from each role list before
                                    // counting. For example, 3 teachers including the user, 20
                                    // students and 18 parents give 2 + 20 + 18 = 40.
                                    info.loadFinish = true;
                                    int count = 0;
                                    if (teachers != null) {
                                        removeMe(teachers);
                                        count += teachers.size();
                                    }
                                    if (students != null) {
                                        removeMe(students);
                                        count += students.size();
                                    }
                                    if (parents != null) {
                                        removeMe(parents);
                                        count += parents.size();
                                    }
                                    // The combined list keeps teachers first, then students, then
                                    // parents. Step 1 receives this list and re-splits it by user
                                    // type.
                                    ArrayList<Contact> contactS = new ArrayList<>();
                                    if (teachers != null) {
                                        contactS.addAll(teachers);
                                    }
                                    if (students != null) {
                                        contactS.addAll(students);
                                    }
                                    if (parents != null) {
                                        contactS.addAll(parents);
                                    }
                                    info.number = count;
                                    info.contacts = contactS;
                                    // Every loaded contact also feeds the shared search source for
                                    // this status.
                                    searchContact.addAll(contactS);
                                    // Publishing waits until every class and group Info is marked
                                    // finished, so the adapter is filled once with the full list.
                                    boolean allFinish = true;
                                    for (Info info : infos) {
                                        if (!info.loadFinish) {
                                            allFinish = false;
                                            break;
                                        }
                                    }
                                    if (allFinish) {
                                        dismissdialog();
                                        adapter.setNewData(infos);
                                    }
                                }
                            });
                            info.title = classEntity.getClassName();
                            info.id = classEntity.getClassId();
                            infos.add(info);
                        }
                    }
                    // Group entries take their display count from the group bean itself, not from
                    // the loaded list.
                    List<NewGroupsBean> groupsBeans = jyUser.getNewGroupsBeans();
                    if (groupsBeans != null) {
                        for (NewGroupsBean newGroupsBean : groupsBeans) {
                            final Info info = new Info();
                            info.name = newGroupsBean.getGroupName();
                            info.title = newGroupsBean.getGroupName();
                            info.id = newGroupsBean.getGroupId();
                            info.number = newGroupsBean.getCount();
                            infos.add(info);
                            // Groups are loaded through ContactLoadUtils after being converted to
                            // a ClassEntity, not through getContactListByClassId.
                            ClassEntity entity = NewGroupsBean.convertToClassEntity(newGroupsBean);
                            ContactLoadUtils.getInstance(this, entity, new ContactLoadUtils.LoadListener() {

                                @Override
                                public void onLoadStart() {
                                }

                                @Override
                                public void onLoadBackground(ArrayList<Contact> contacts, ArrayList<Contact> teachers, ArrayList<Contact> students,
                                                             ArrayList<Contact> parents) {

                                }

                                @Override
                                public void onLoadEnd(ArrayList<Contact> allContacts, ArrayList<Contact> teachers, ArrayList<Contact> students, ArrayList<Contact> parents) {
                                    // Group contacts arrive as one combined list. The current user
                                    // is removed from it before it is stored and added to the
                                    // search source.
                                    removeMe(allContacts);
                                    info.contacts = allContacts;
                                    info.loadFinish = true;
                                    searchContact.addAll(allContacts);
                                    boolean allFinish = true;
                                    for (Info info : infos) {
                                        if (!info.loadFinish) {
                                            allFinish = false;
                                            break;
                                        }
                                    }
                                    if (allFinish) {
                                        dismissdialog();
                                        adapter.setNewData(infos);
                                    }
                                }
                            }).loadData();
                        }
                    }
                    // With no classes and no groups, no callback will ever close the dialog, so it
                    // is closed here.
                    if (infos.isEmpty()) {
                        dismissdialog();
                    }
                } else {
                    // Step 1 builds the three role lists, either from the passed contacts or by
                    // loading each id in ids.
                    searchContact = new ArrayList<>();
                    searchMap.put(status, searchContact);
                    teacherList = new ArrayList<>();
                    studentList = new ArrayList<>();
                    parentList = new ArrayList<>();
                    if (contacts != null && !contacts.isEmpty()) {
                        searchContact.addAll(contacts);
                        for (Contact contact : contacts) {
                            // Contacts whose user type matches none of the three roles stay
                            // searchable but appear in no category.
                            if (UserType.TEACHER.toString().equals(contact.getUserType())) {
                                teacherList.add(contact);
                            } else if (UserType.STUDENT.toString().equals(contact.getUserType())) {
                                studentList.add(contact);
                            } else if (UserType.PARENT.toString().equals(contact.getUserType())) {
                                parentList.add(contact);
                            }

                        }
                        adapterNotifyChange();
                    } else {
                        // One flag per id, set on success or error. The lists are published only
                        // when the success path finds every flag set.
                        final boolean loadFlag[] = new boolean[ids.length];
                        for (int i = 0; i < ids.length; i++) {
                            final int j = i;
                            getContactListByClassId(ids[i], new LoadContactListListener() {
                                @Override
                                public void onLoad() {
                                }

                                @Override
                                public void onError() {
                                    loadFlag[j] = true;
                                }

                                @Override
                                public void onEnd(List<Contact> teachers, List<Contact> students, List<Contact> parents) {
                                    // Results from several ids are appended into the same three
                                    // lists, so a person in two classes appears twice here. Step 2
                                    // removes duplicates.
                                    loadFlag[j] = true;
                                    if (teachers != null) {
                                        teacherList.addAll(teachers);
                                    }
                                    if (students != null) {
                                        studentList.addAll(students);
                                    }
                                    if (parents != null) {
                                        parentList.addAll(parents);
                                    }
                                    boolean allFlag = true;
                                    for (boolean flag : loadFlag) {
                                        if (!flag) {allFlag = false;break;}
                                    }
                                    if (allFlag) {
                                        adapterNotifyChange();
                                    }
                                }
                            });
                        }
                    }
                }


                // The click handler uses the status of this screen to decide what the next screen
                // receives.
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Info item = (Info) adapter.getData().get(position);
                        // A class or group entry opens step 1 with that entry's contacts and no
                        // ids, so step 1 splits those contacts locally.
                        if (status == 0) {
                            ChatC2CPersonSelectActivity.launchSelf(ChatC2CPersonSelectActivity.this, status + 1, item.title, item.contacts);
                        } else {
                            // The ids "1", "2" and "3" are the ones adapterNotifyChange gives to
                            // the teacher, student and parent entries.
                            switch (item.id) {
                                case "1":
                                    launchSelf(ChatC2CPersonSelectActivity.this, 2, item.title, teacherList);
                                    break;
                                case "2":
                                    launchSelf(ChatC2CPersonSelectActivity.this, 2, item.title, studentList);
                                    break;
                                case "3":
                                    launchSelf(ChatC2CPersonSelectActivity.this, 2, item.title, parentList);
                                    break;
                            }
                        }
                    }

                });
                break;
            case 2:
                //联系人列表
                searchContact = new ArrayList<>();
                searchMap.put(status, searchContact);
                newContact = new ArrayList<>();
                // Duplicates are removed before sorting, and the same deduplicated list is the
                // search source.
                List<Contact> contactList = Contact.removeDup(contacts);
                searchContact.addAll(contactList);
                if (contactList.size() > 0) {
                    Collections.sort(contactList, AddressBookUtil.comparator);
                    pinsectionlistview.setVisibility(View.VISIBLE);
                    setupUI(contactList);
                } else {
                    dismissdialog();
                    pinsectionlistview.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setTip("暂无联系人");
                }
                break;
        }
    }


    ArrayList<Contact> teacherList = null;
    ArrayList<Contact> studentList = null;
    ArrayList<Contact> parentList = null;

    /**
     * Builds at most three entries, one for each non-empty role list, in the order teacher,
     * student, parent. It needs the three lists to be non-null, and they are only created in the
     * step 1 branch. Each entry's name carries this screen's title.
     */
    private void adapterNotifyChange() {
        List<Info> infos = new ArrayList<>();
        if (!teacherList.isEmpty()) {
            Info info = new Info();
            info.title = "教师";
            info.name = title;
            info.id = "1";
            info.contacts = teacherList;
            infos.add(info);
        }
        if (!studentList.isEmpty()) {
            Info info = new Info();
            info.title = "学生";
            info.id = "2";
            info.name = title;
            info.contacts = studentList;
            infos.add(info);
        }
        if (!parentList.isEmpty()) {
            Info info = new Info();
            info.title = "家长";
            info.id = "3";
            info.name = title;
            info.contacts = parentList;
            infos.add(info);
        }
        adapter.setNewData(infos);
    }

    /**
     * The only bound click is cancel, which closes this screen.
     */
    @OnClick(R.id.cancel)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Flattens the sorted contacts into newContact, in which each section's first contact appears
     * twice: once as the section header and once as its item.
     */
    private void setupUI(List<Contact> ce) {
        Collections.sort(ce, AddressBookUtil.comparator);
        List<Integer> sectionPositions = new ArrayList<>();
        // The first contact always starts a section, because this placeholder is never equal to a
        // real contact's letter. For a contact with a null letter, the null check opens a new
        // section.
        Contact preContact = new Contact();
        for (Contact t : ce) {
            // a new initial letter starts a section: the contact is added once as header and once as item
            if (preContact == null || preContact.getZimu() == null
                    || !preContact.getZimu().equals(t.getZimu())) {
                newContact.add(t);
                // For letters A, A, B, newContact becomes A1, A1, A2, B1, B1 and sectionPositions
                // becomes [0, 3].
                sectionPositions.add(newContact.indexOf(t));

            }

            newContact.add(t);
            preContact = t;
        }

        contactAdapter = new SelectContactAdapter(this, newContact, sectionPositions);
        // The search header goes in before setAdapter, so list positions are offset by one.
        pinsectionlistview.addHeaderView(createHeader());
        pinsectionlistview.setAdapter(contactAdapter);
        if (contactAdapter.getCount() > 0) {
            // Passes the whole flattened list, header duplicates included, to SelectManager.
            SelectManager.setAllSelected(newContact);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.stopAnimation();
            emptyView.setRefreshVisiblity(View.GONE);
            emptyView.setTip("暂无联系人");
        }
        // The index bar shares newContact and the section positions, so it can jump to each
        // letter's header row.
        indexbar.setData(pinsectionlistview, newContact, sectionPositions);
        pinsectionlistview.setIndexbarView(indexbar);

        pinsectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the search header
                int index = position - 1;
                // The index covers header rows too, so tapping a section header opens the same
                // contact as the first item under it.
                Contact contact = newContact.get(index);
                String pefixUserID = contact.getLoginPlatformCode();
                // The chat id is the contact's platform code, or the current user's when the
                // contact has none, followed by the person id. For example, "p" and "42" give
                // "p42".
                String identify = (EmptyUtils.isEmpty(pefixUserID) ? jyUser.getLoginPlatformCode() : pefixUserID) + contact.getPersonId();
                C2CChatActivity.navToChat(ChatC2CPersonSelectActivity.this, identify, contact.getName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, index);
            }
        });

    }

    /**
     * Loads the members of one class and maps the web manager's callbacks onto the listener. The
     * listener may be null, and every call into it is guarded.
     */
    public static void getContactListByClassId(String classId, final LoadContactListListener listListener) {
        OrganizeContactManager bookManager = new OrganizeContactManager();
        bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                if (listListener != null) {
                    listListener.onLoad();
                }
            }

            @Override
            public void OnError(String error) {
                if (listListener != null) {
                    listListener.onError();
                }
            }

            @Override
            public void OnEnd(String result) {
                // An empty response, or one that parses to a null or empty map, is reported as
                // onError, so onEnd is only reached with parsed data.
                if (!TextUtils.isEmpty(result)) {
                    Map<String, List<Contact>> data = OrganizeContactManager.parseMember(result);
                    if (data != null && !data.isEmpty()) {
                        if (listListener != null) {
                            // Any role key that is missing from the parsed map arrives as a null
                            // list, which is why callers null-check each argument.
                            listListener.onEnd(data.get("teachers"), data.get("students"), data.get("parents"));
                        }
                    } else {
                        if (listListener != null) {
                            listListener.onError();
                        }
                    }
                } else {
                    if (listListener != null) {
                        listListener.onError();
                    }
                }
            }
        });
        // The listener is registered before the request is started, so no callback is missed.
        bookManager.getMember(classId);
    }


    /**
     * Removes, in place, every entry whose person id equals the current user's.
     */
    public void removeMe(List<Contact> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            Contact c = contacts.get(i);
            if (jyUser.getPersonid().equals(c.getPersonId())) {
                contacts.remove(i);
                // Steps back after a removal so the element that moved into slot i is checked too.
                // For example, [me, me, other] becomes [other].
                i--;
            }
        }
    }

    /**
     * Builds the search bar placed at list position 0. Tapping it opens a popup over the
     * deduplicated search source for the current status, or over an empty list if there is none.
     */
    public View createHeader() {
        View fl_search = LayoutInflater.from(ChatC2CPersonSelectActivity.this
                .getActivity()).inflate(R.layout.fl_search, null);
        fl_search.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        MemberSearchWindowUtils memberSearchWindowUtils = new MemberSearchWindowUtils(ChatC2CPersonSelectActivity.this.getActivity(),
                                searchMap.get(status) == null ? new ArrayList() : Contact.removeDup(searchMap.get(status)));
                        memberSearchWindowUtils.setListener(new BaseQuickAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Contact contact = (Contact) adapter.getItem(
                                        position);
                                String pefixUserID = contact.getLoginPlatformCode();
                                // Search results open a chat with the same id rule as a tap on the
                                // list.
                                String identify = (EmptyUtils.isEmpty(pefixUserID) ? jyUser.getLoginPlatformCode() : pefixUserID) + contact.getPersonId();
                                C2CChatActivity.navToChat(ChatC2CPersonSelectActivity.this, identify, contact.getName());
                            }
                        });
                        // The popup is anchored to the cancel view.
                        memberSearchWindowUtils.showPopupWindow(findViewById(R.id.cancel));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        return fl_search;
    }
    /**
     * 联系人 Listener
     */
    public interface LoadContactListListener {
        /**
         * Called when the request starts.
         */
        void onLoad();

        /**
         * Called on a network error, an empty response, or an empty parse result.
         */
        void onError();

        /**
         * Each list may be null when the response has no entry for that role.
         */
        void onEnd(List<Contact> teacher, List<Contact> student, List<Contact> parents);

    }
}
