/*
 * Shows the user's address book as a list with pinned sections and a letter index, and also serves
 * as a picker for forwarding chat messages or sharing a file or cloud resource to a contact.
 * onCreate reads the launch extras, then initUI starts a ContactTask, which reads teachers from
 * the local database and linked contacts from the user's link info in the background. Its
 * onPostExecute builds the sectioned rows in setupUI and then requests the address book from the
 * network; a ContactDbTask parses the returned JSON. Search clicks act on the chosen contact
 * according to messageForwardList, chooseType and resourcesBean. A successful share posts a string
 * event that makes the activity finish itself.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.ChatForwardDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 通讯录
 *
 */
public class ContactActivity extends BaseActivity {

    /**
     * Flattened rows for the list. The teacher header row comes first, followed by the teachers;
     * each letter section's first contact is added twice, once as the header row and once as a
     * normal row.
     */
    private List<Contact> newContact = new ArrayList<>();
    /**
     * Indexes in newContact of each section header row, passed with newContact to the adapter and
     * to the index bar.
     */
    private List<Integer> sectionPos = new ArrayList<>();
    /**
     * Teachers and linked contacts without header rows, fed to the search popup; the search bar
     * does nothing while this list is empty.
     */
    public List<Contact> searchList = new ArrayList<>();
    private List<Integer> sectionPosS;
    IndexLayout indexbarView;
    private View headerView;
    private PinnedHeaderAdapter contactAdapter;
    private PinnedSectionListView sectionlistview;
    private TextView title;
    private TextView con_friend;

    private Boolean selectPerson;
    private ImageButton leftBtn;
    private TextView mRightTv;
    private CustomEmptyView customEmptyView;
    //数据库
    private ContactDao contactsDao;
    private PinnedSectionListView mHeaderListView;
    /**
     * 2 selects the share flow for search results; it is -1 when the extra is absent.
     */
    int chooseType;
    ResourcesBean resourcesBean;//云存储资源信息，如果是分享云存储资源该参数值不能为空
    /**
     * Uri of the image or file to share when resourcesBean is null.
     */
    String fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_view);
        Intent intent = getIntent();
        if (intent != null) {
            selectPerson = intent.getBooleanExtra("selectPerson", false);
            chooseType = intent.getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourcesBean");//云存储资源信息，如果是分享云存储资源该参数值不能为空
            fileUri = intent.getStringExtra("fileUri");
            // This is non-null only when the screen is opened through enterInForChatForward. When
            // set, it switches search clicks, the header link and the adapter to forwarding.
            messageForwardList = (ArrayList<ChatMessage>) getIntent().getSerializableExtra("ChatForwardList");
        }
        initDB();
        initUI();

        // The registration lasts until onDestroy, so the share success event posted from the share
        // callback closes this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the list in share mode. With chooseType 2, search results share fileUri when
     * resourcesBean is null, and share the cloud resource otherwise.
     */
    public static void enterIn(Context context, int chooseType, ResourcesBean resourcesBean, String fileUri) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("resourcesBean", resourcesBean);//云存储资源信息，如果是分享云存储资源该参数值不能为空

        context.startActivity(intent);
    }

    /**
     * chooseType 2 is also set, but the non-null message list is checked first and wins over both
     * share branches.
     */
    public static void enterInForChatForward(Activity context, ArrayList<ChatMessage> messageList) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("chooseType", 2);
        intent.putExtra("ChatForwardList", messageList);
        context.startActivity(intent);
    }

    /**
     * No chooseType is passed, so it reads as -1 and search clicks fall through to
     * AddressBookUtil.gotoSpatial.
     */
    public static void enterInForSelectPerson(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("selectPerson", true);
        context.startActivity(intent);
    }

    private void initDB() {
        contactsDao = DbManager.getOrgDaoSession().getContactDao();
    }

    ArrayList<ChatMessage> messageForwardList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String params) {
        // Any other string event is ignored.
        if ("share_success".equals(params) || "chat_forward_success".equals(params)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void initUI() {
        // This must be set before the ContactTask at the end of this method runs, because
        // queryDbForTeacher and the link-info parsing read jyUser on the background thread.
        jyUser = EyuApplication.I.getJyUser();

        customEmptyView = findViewById(R.id.empty_layout);

        headerView = LayoutInflater.from(this).inflate(
                R.layout.contacts_header, null);

        indexbarView = (IndexLayout) findViewById(R.id.indexbar);
        title = (TextView) findViewById(R.id.title);
        title.setText("通讯录");
        mRightTv = findViewById(R.id.rightBtn5);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("添加");
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactActivity.this, AddContactActivity.class);
                startActivity(intent);
            }
        });
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        leftBtn.setVisibility(View.VISIBLE);

        con_friend = (TextView) headerView.findViewById(R.id.con_friend);
        // The header link opens the friend list in the same mode as this screen: forwarding when
        // there are messages, otherwise share with the same chooseType, fileUri and resourcesBean.
        con_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(messageForwardList)) {
                    FriendListActivity.launchByForwardMsg(ContactActivity.this, messageForwardList);
                } else {
                    FriendListActivity.launchForShare(ContactActivity.this, chooseType, fileUri, resourcesBean);
                }
            }
        });

        // Retrying from the empty view reruns the whole local load and, after it, the network
        // request.
        customEmptyView.setOnLoadListener(new CustomEmptyView.OnLoadListener() {

            @Override
            public void onLoad() {
                (new ContactTask()).execute();
            }
        });

        sectionlistview = (PinnedSectionListView) findViewById(R.id.con_sectionlistview);
        // The header holding the friend-list link is added as not selectable, so it scrolls with
        // the list but does not react to item clicks.
        sectionlistview.addHeaderView(headerView, null, false);

        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchList.size() > 0) {
                    final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), (ArrayList) searchList);
                    utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final Contact contactItem = (Contact) adapter.getItem(position);
                            // The checks run in a fixed order: forwarding, then sharing
                            // (chooseType 2), then opening the contact.
                            if (messageForwardList != null) {
                                new ChatForwardDialog(getActivity(), messageForwardList).contact(contactItem).show();
                            } else if (chooseType == 2) {
                                if (resourcesBean == null) {
                                    //分享图片或者文件
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, jyUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                                // The activity's own subscriber receives this string
                                                // and finishes, so the picker closes after it jumps
                                                // to the chat.
                                                EventBus.getDefault().post("share_success");
                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showShareDialog();

                                } else {
                                    //分享云存储资源
                                    ShareUtils shareUtils = ShareUtils.getInstance(getActivity(), fileUri, contactItem, jyUser);
                                    shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                        @Override
                                        public void onShareEnd(boolean isSucess) {
                                            if (isSucess) {
                                                C2CChatActivity.jumpToChat(getActivity(), contactItem);
                                                EventBus.getDefault().post("share_success");
                                            } else {
                                                ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                            }
                                        }
                                    });
                                    shareUtils.showResourceShareDialog(resourcesBean);
                                }
                            } else {
                                AddressBookUtil.gotoSpatial(getActivity(), contactItem);
                            }
                        }
                    });
                    utils.showPopupWindow(findViewById(R.id.leftBtn)); //在标题栏下方显示
                }
            }
        });

        // The progress dialog is dismissed in setupUI once local data is shown, or in OnError if
        // the network request fails first.
        showDialog();
        (new ContactTask()).execute();
    }

    /**
     * Fetches the address book from the server after the local list is shown. A non-empty response
     * is handed to ContactDbTask for parsing. The list on screen is not rebuilt from the response
     * in this method.
     */
    private void loadNetContact() {
        AddressBookManager addressBookManager = new AddressBookManager();
        addressBookManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();
                        // The retry text only appears when the empty view is showing, which
                        // happens when the local teacher list came back null.
                        if (customEmptyView != null
                                && customEmptyView.getVisibility() == View.VISIBLE) {
                            customEmptyView.setText("加载失败，请稍后再试\n"
                                    + "点击刷新");
                        }
                    }

                    @Override
                    public void OnEnd(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            (new ContactDbTask()).execute(t);
                        }
                    }
                });
        addressBookManager.getAddressBookData();
    }

    /**
     * Runs the database and JSON work off the main thread. teacher and person are fields so that
     * onPostExecute can pass them to setupUI. person stays null when there is no link info.
     */
    private class ContactTask extends AsyncTask<Void, Integer, Void> {
        List<Contact> teacher;
        List<Contact> person;

        @Override
        protected Void doInBackground(Void... params) {
            teacher = queryDbForTeacher();
            if (!TextUtils.isEmpty(JyUser.getLinkInfo())) {
                // The link info is a JSON array of ApplyInfo. Each entry becomes a Contact with
                // only personId and name set, plus the pinyin fields derived below.
                List<ApplyInfo> list = new Gson().fromJson(jyUser.linkInfo, new TypeToken<List<ApplyInfo>>() {
                }.getType());
                person = new ArrayList<>();
                for (ApplyInfo info : list) {
                    Contact contact = new Contact();
                    contact.setPersonId(info.personid);
                    contact.setName(info.name);
                    person.add(contact);

                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }
                    // The first pinyin string is upper-cased, and its first character becomes the
                    // section letter. For example, "wangming" gives pinYin "WANGMING" and zimu
                    // "W". An empty result leaves zimu empty.
                    String pinyin = HanziConver.getInst(ContactActivity.this)
                            .getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                    contact.setPinYin(pinyin);
                }
            }
            if (teacher != null) {
                // queryDbForTeacher already deduplicated and sorted this list; the step is
                // repeated here on the same comparator.
                teacher = Contact.removeDup(teacher);
                Collections.sort(teacher, ContactEducator.comparator);
            }
            if (person != null) {
                person = Contact.removeDup(person);
                Collections.sort(person, ContactEducator.comparator);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The local data is shown first, and the network request only starts once the list is
            // built.
            setupUI(teacher, person);
            // 网络加载通讯录
            loadNetContact();
        }
    }

    private JyUser jyUser;

    /**
     * Rebuilds the flattened rows and section indexes from the sorted teacher and linked-contact
     * lists. When teacher is null, only the empty view is shown and mlContacts is ignored.
     */
    private void setupUI(List<Contact> teacher, List<Contact> mlContacts) {
        newContact.clear();
        sectionPos.clear();
        searchList.clear();
        dismissdialog();
        if (teacher != null) {
            searchList.addAll(teacher);
            customEmptyView.setVisibility(View.GONE);

            // pre tracks the last section started. A fresh Contact has no zimu, so with no
            // teachers the first linked contact always opens a section. With teachers, the "师"
            // header keeps a linked contact whose zimu is "师" in the teacher section.
            Contact pre = new Contact();
            if (teacher != null && teacher.size() > 0) {

                pre.setZimu("师");
                pre.setName("老师");
                newContact.add(pre);
                sectionPos.add(newContact.indexOf(pre));

                newContact.addAll(teacher);
            }
            if (mlContacts != null) {
                searchList.addAll(mlContacts);
                //先排序后分组
                Contact t;
                for (int i = 0, len = mlContacts.size();
                     i < len; i++) {
                    t = mlContacts.get(i);
                    // Example trace. Teachers A and B, then linked contacts L1, L2 and W1 with
                    // letters L, L and W, give the rows [teacher header, A, B, L1, L1, L2, W1, W1]
                    // and the section indexes [0, 3, 6].
                    if (pre == null || pre.getZimu() == null ||
                            !pre.getZimu().equals(t.getZimu())) {
                        newContact.add(t);
                        sectionPos.add(newContact.indexOf(t));
                        newContact.add(t);
                        pre = t;
                    } else {
                        newContact.add(t);
                    }
                }
            }

            // An existing non-empty adapter was built on these same list objects, which were
            // cleared and refilled above, so a notify is enough. Otherwise a new adapter is
            // created and attached to the list view and the index bar.
            if (contactAdapter != null && contactAdapter.getCount() > 0) {
                contactAdapter.notifyDataSetChanged();
            } else {
                if (messageForwardList != null) {
                    contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos, messageForwardList);
                } else {
                    contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos, true, chooseType, resourcesBean, fileUri);
                }
                sectionlistview.setAdapter(contactAdapter);
                indexbarView.getIndexBar().setData(sectionlistview, newContact,
                        sectionPos, true);
            }
        } else {
            customEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private class ContactDbTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... params) {
            // The parsing runs on the background thread, and the task reports nothing back: it
            // returns null and has no onPostExecute.
            ContactAll.parseAddressBookJson(params[0]);

            return null;
        }
    }

    /**
     * Collects teachers from two sources. The first is org contacts of type "teacher" in the
     * user's classes. The second is group members with user type "1" in the user's groups,
     * converted to Contacts. The result is deduplicated, sorted, and has the current user removed.
     * It dereferences jyUser, so it must run after initUI has set it.
     */
    public List<Contact> queryDbForTeacher() {
        List<ClassEntity> classEntities = jyUser.getClassEntities();
        List<NewGroupsBean> groupsBeans = jyUser.getNewGroupsBeans();
        ArrayList<Contact> teaList = new ArrayList<>();
        ArrayList<String> classIds = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(classEntities)) {
            for (ClassEntity cl : classEntities) {
                classIds.add(cl.getClassId());
            }
        }
        if (EmptyUtils.isNotEmpty(groupsBeans)) {
            for (NewGroupsBean ngb : groupsBeans) {
                groupIds.add(ngb.getGroupId());
            }
        }
        ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();
        ClassMemberDao memberDao = DbManager.getDaoSession().getClassMemberDao();
        // Each query is skipped when the user has no classes or groups, so an empty id list never
        // reaches the in() condition.
        if (classIds.size() > 0) {
            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.Classid.in(classIds),
                    ContactDao.Properties.Type.eq("teacher"));
            if (qb.list() != null) {
                teaList.addAll(qb.list());
            }
        }
        if (groupIds.size() > 0) {
            QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
            qb.where(ClassMemberDao.Properties.GroupId.in(groupIds),
                    ClassMemberDao.Properties.UserType.eq("1"));
            List<ClassMember> members = qb.list();
            if (members != null) {
                for (ClassMember item : members) {
                    Contact contact = ClassMember.convertToContact(item);
                    teaList.add(contact);
                }
            }
        }
        teaList = Contact.removeDup(teaList);
        Collections.sort(teaList, ContactEducator.comparator);
        // The current user is removed after sorting, so the order of the remaining teachers is
        // kept.
        Contact.removeMe(teaList, jyUser);
        return teaList;
    }

    /**
     * 查询家长
     */
    public List<Contact> queryDbForparent() {
        // Uses the DAO from initDB, so initDB must have run before this query.
        QueryBuilder<Contact> qb = contactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("parent"));
        List<Contact> list = qb.list();
        return list;
    }

    /**
     * 查询学生
     */
    public List<Contact> queryDbForStudent() {
        QueryBuilder<Contact> qb = contactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("student"));
        List<Contact> list = qb.list();
        return list;
    }

    @Override
    public int getShareType() {
        return 0;
    }

    @Override
    public String getShareUri() {
        return super.getShareUri();
    }

    @Override
    public JyUser getJyUser() {
        return jyUser;
    }

}
