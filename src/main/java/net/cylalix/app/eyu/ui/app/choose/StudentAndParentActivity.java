/*
 * Shows a letter-sectioned, pinned list of people to pick, in one of three modes chosen from
 * intent extras: friends read from the local contact table and then refreshed from the network, a
 * serialized class member list, or a members string resolved through the user table on a
 * background task. Every mode fills the parallel lists organizes and sectionPos, hands them to
 * ChooseManager.setAllChoose, and builds a PinnedStudentAdapter and IndexBarView over them.
 * Selection lives on the Organize objects and in the ChooseManager singleton. Changes travel as
 * the "action_choose_change" string over EventBus, which refreshes the select-all box and the
 * bottom strip of chosen items. Tab clicks, cancel and OK pass closing to ChooseManager.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAndParentActivity extends BaseActivity {
    PinnedStudentAdapter adapter;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    Unbinder unbinder;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    @BindView(R.id.cancel)
    View cancel;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    /**
     * Cached ChooseManager singleton; select-all, deletion and the bottom strip all read or change
     * its state.
     */
    ChooseManager chooseManager;
    /**
     * Breadcrumb tabs; a tab's position is what ChooseManager.finish receives when it is clicked.
     */
    ArrayList<TabBean> tabData = new ArrayList<>();
    String subTitle;
    String orgId;
    String parentId;
    public int choose;
    private List<OrganizeMember> organizeMembers = new ArrayList<>();
    String className;
    String members;

    private boolean isFromFriend; // 是否来自于好友模块家校通讯录
    private List<Organize> organizes = new ArrayList<>();
    /**
     * Indexes into organizes where a section header row sits; the header and the first row of a
     * section are the same Organize object, added twice in a row.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    String parentName;
    /**
     * Mirrors the select-all state; allSelected rewrites it so the next ll_all click toggles from
     * the real state.
     */
    boolean isAllChoose;
    private Organize parentOrganize;
    private Organize studentOrganize;
    List<Contact> mFriendList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_choose);
        // Registration comes before the post in the second branch, so that post also reaches this
        // activity's own handler.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);
        chooseManager = ChooseManager.getInstance();
        organizeMembers = (ArrayList<OrganizeMember>) getIntent().getSerializableExtra("datas");
        className = getIntent().getStringExtra("className");
        members = getIntent().getStringExtra("members");
        isFromFriend = getIntent().getBooleanExtra("isFromFriend", false);

        // Friend mode must run initDb before loadFromache, because the background query uses
        // mContactsDao.
        if(isFromFriend){
            initDb();
            initTabData();
            loadFromache();
            parentName = "好友";
            parentId = "friend";
        } else if (TextUtils.isEmpty(members)) {
            Collections.sort(organizeMembers, comparator);
            subTitle = getIntent().getStringExtra("subTitle");
            orgId = getIntent().getStringExtra("organizeId");
            // parentId and parentName are read by getOrganizeMemberByType inside resetMember, so
            // they are set before it runs.
            parentId = getIntent().getStringExtra("parentId");
            parentName = getIntent().getStringExtra("parentName");
            resetMember();
            adapter = new PinnedStudentAdapter(this, organizes, sectionPos);
            recyclerView.setAdapter(adapter);
            indexbarView.setData(recyclerView,organizes,sectionPos);
            recyclerView.setIndexbarView(indexbarView);
            initTabData(false);
            EventBus.getDefault().post("action_choose_change");
        } else {
            initTabData(true);
            // parentId and parentName are set here before the task's result reaches setupUI, whose
            // single-contact convertContact copies them.
            parentId = getIntent().getStringExtra("parentId");
            parentName = getIntent().getStringExtra("parentName");
            new LoadUserTask().execute(members);
        }
        // Runs after whichever branch filled tabData.
        tabView.setData(tabData, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View view) {
                ChooseManager.getInstance().finish(pos);
            }
        });
        tv_hint.setVisibility(View.GONE);
        empty_view.setTip("暂无联系人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_all, R.id.back_image, R.id.cancel, R.id.tv_ok, R.id.message_search_RelativeLayout, R.id.leftBtn})
    public void onViewClick(View view) {
        if (view.getId() == R.id.ll_all) {
            // Header rows with an empty organizeId, such as the teacher header from setupUI, are
            // skipped. Section-start members appear twice in organizes, so they reach addOrganise
            // or removeOrganize twice.
            isAllChoose = !isAllChoose ? true : false;
            if (isAllChoose) {
                for (Organize organize : organizes) {
                    if (!TextUtils.isEmpty(organize.organizeId)) {
                        organize.setChoose(isAllChoose);
                        chooseManager.addOrganise(organize);
                    }
                }
            } else {
                for (Organize organize : organizes) {
                    if (!TextUtils.isEmpty(organize.organizeId)) {
                        organize.setChoose(isAllChoose);
                        chooseManager.removeOrganize(organize);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Triggers the handler below to redraw the check box and the bottom strip.
            EventBus.getDefault().post("action_choose_change");
        } else if (view.getId() == R.id.tv_ok) {
            ChooseManager.getInstance().finishAll();
        } else if (view.getId() == R.id.cancel) {
            chooseManager.finish(0);
        } else if (view.getId() == R.id.message_search_RelativeLayout) {
            ChooseSearchWindowUtils searchWindowUtils = new ChooseSearchWindowUtils(getActivity());
            searchWindowUtils.showPopupWindow(findViewById(R.id.leftBtn));
        } else {
            // back_image and leftBtn fall through to here.
            finish();
        }
    }


    /**
     * The members-string mode gets three tabs ending in the class name. The class-member mode gets
     * a fourth tab with subTitle, so tab indexes 0 to 3 line up with the positions given to
     * finish.
     */
    private void initTabData(boolean isGroup) {
        if (isGroup) {
            tabData.add(new TabBean("", "","", 0, "联系人"));
            tabData.add(new TabBean("", "","", 1, "我的群组"));
            tabData.add(new TabBean("", "","", 2, className));
            cancel.setVisibility(View.VISIBLE);
        } else {
            tabData.add(new TabBean("", "","", 0, "联系人"));
            tabData.add(new TabBean("", "","", 1, "我的班级"));
            tabData.add(new TabBean("", "","", 2, className));
            tabData.add(new TabBean("", "","", 3, subTitle));
            cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Friend mode has only two tabs, and the cancel view is left in its layout state.
     */
    private void initTabData() {
        tabData.add(new TabBean("", "", "", 0, "联系人"));
        tabData.add(new TabBean("", "", "", 1, "我的好友"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if ("action_choose_change".equals(action)) {
            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }

    /**
     * Returns true for an empty list. The teacher header is built already chosen, so it never
     * keeps this false.
     */
    private boolean allSelected() {
        boolean hasSelected = true;
        for (Organize organize : organizes) {
            if (!organize.isChoose()) {
                hasSelected = false;
            }
        }
        isAllChoose = hasSelected;
        return hasSelected;
    }

    /**
     * Each member becomes an Organize, and the first member of each zimu run is added twice: once
     * as header, once as row. For zimu A, A, B the list becomes [a1, a1, a2, b1, b1] with
     * sectionPos [0, 3]. pre stays on the first member of the current run.
     */
    private void resetMember() {
        OrganizeMember pre = null;
        for (OrganizeMember member : organizeMembers) {
            Organize organize = getOrganizeMemberByType(member);
            if (pre != null && TextUtils.equals(member.getZimu(), pre.getZimu())) {
                organizes.add(organize);
            } else {
                organizes.add(organize);
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = member;
            }
        }
        // The full list, header copies included, is what ChooseManager records.
        chooseManager.setAllChoose(organizes);
    }

    /**
     * Copies the current parentName and parentId, so those fields must already be set.
     */
    private Organize getOrganizeMemberByType(OrganizeMember member) {
        Organize organize = new Organize();
        organize.setOrganizeName(member.getName());
        organize.setOrganizeId(member.getPersonid());
        organize.setZimu(member.getZimu());
        organize.isPerson = true;
        organize.parentName = parentName;
        organize.parentId = parentId;
        return organize;
    }

    /**
     * Orders by String.compareTo on zimu (UTF-16 code units) and returns 0 when either value is
     * null.
     */
    public static Comparator<OrganizeMember> comparator = new Comparator<OrganizeMember>() {
        @Override
        public int compare(OrganizeMember lhs, OrganizeMember rhs) {
            String s1 = lhs.getZimu();
            String s2 = rhs.getZimu();
            int result = 0;
            if (s1 != null && s2 != null) {
                result = s1.compareTo(s2);
            }
            return result;
        }
    };

    DaoSession daoSession;
    UserDao userDao;

    /**
     * The user DAO comes from the application's session, and the contact DAO from DbManager's org
     * session. This is also called on LoadUserTask's background thread.
     */
    void initDb() {
        daoSession = EyuApplication.I.getDaoSession();
        userDao = daoSession.getUserDao();
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
    }

    ContactDao mContactsDao;

    @SuppressWarnings("WrongConstant")
    private void setupUI(List<Contact> result) {
        organizes = new ArrayList<>();
        sectionPos = new ArrayList<>();
        // This sorts the caller's list in place, so mFriendList ends up in this order too.
        Collections.sort(result, ContactEducator.comparator);
        List<Contact> teacher = new ArrayList<>();
        List<Contact> other = new ArrayList<>();
        for (Contact c : result) {
            // Friend mode sends every contact to other, so no teacher header is made there.
            String userType = c.getUserType();
            // Outside friend picking, a userType of exactly "1" counts as a teacher. Every other
            // value, including null, goes to the alphabetical group.
            if (!isFromFriend && !TextUtils.isEmpty(userType) && userType.equals("1")) {
                teacher.add(c);
            } else {
                other.add(c);
            }
        }
        if (other.size() > 0) {
            Collections.sort(other, ContactEducator.comparator);
        }
        // With no teacher header, pre keeps a null zimu, so the first remaining contact always
        // opens a section.
        Organize pre = new Organize();

        // Teachers go under a single header row "师" that is added once, is already chosen and has
        // no organizeId. The list overload of convertContact leaves parentId and parentName unset
        // on these rows.
        if(!isFromFriend){
            if(teacher!=null&&teacher.size()>0){
                pre.setZimu("师");
                pre.setChoose(true);
                pre.setOrganizeName("老师");
                organizes.add(pre);
                sectionPos.add(organizes.indexOf(pre));
                organizes.addAll(convertContact(teacher));
            }
        }

        // Same sectioning as resetMember. After a teacher group, pre is that header, so for zimu
        // B, B, C the tail is [b1, b1, b2, c1, c1] with section starts at the first b1 and c1.
        for (Contact t : other) {
            Organize organize = convertContact(t);
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                organizes.add(organize);
            } else {
                organizes.add(organize);
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = organize;
            }
        }
        chooseManager.setAllChoose(organizes);
        adapter = new PinnedStudentAdapter(this, organizes, sectionPos);
        recyclerView.setAdapter(adapter);
        indexbarView.setData(recyclerView,organizes,sectionPos);
        recyclerView.setIndexbarView(indexbarView);
    }

    /**
     * Makes one Organize per contact, copying zimu, id, name and user type; parentId and
     * parentName are not set.
     */
    private ArrayList<Organize> convertContact(List<Contact> datas) {
        ArrayList<Organize> organizes = new ArrayList<>();
        for (Contact c : datas) {
            Organize organize = new Organize();
            organize.zimu = c.getZimu();
            organize.organizeId = c.getPersonId();
            organize.organizeName = c.getName();
            organize.userType = c.getUserType();
            organize.isPerson = true;
            organizes.add(organize);
        }
        return organizes;
    }

    /**
     * Like the list form, but also stamps the activity's current parentId and parentName.
     */
    private Organize convertContact(Contact c) {
        Organize organize = new Organize();
        organize.zimu = c.getZimu();
        organize.organizeId = c.getPersonId();
        organize.organizeName = c.getName();
        organize.isPerson = true;
        organize.parentId = parentId;
        organize.parentName = parentName;
        organize.userType = c.getUserType();
        return organize;
    }

    /**
     * Reads cached friends off the main thread and shows them if there are any. It then always
     * calls getFriendList, so network data replaces the cached list once it arrives.
     */
    private void loadFromache() {
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... params) {

                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("friend"));
                List<Contact> friends = qb.list();
                // Dedup depends on Contact's equals and hashCode and loses order, which is why the
                // sort follows.
                removeDuplicate(friends);
                Collections.sort(friends, AddressBookUtil.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                dismissdialog();
                if (friends != null && friends.size() > 0) {
                    if (mFriendList != null && mFriendList.size() > 0) {
                        mFriendList.clear();
                    }
                    mFriendList = friends;
                    setupUI(mFriendList);
                    EventBus.getDefault().post("action_choose_change");
                }
                // Runs whether or not the cache held any friends.
                getFriendList();
            }

        }.execute();
    }

    /**
     * Writes the parsed friends with insertOrReplaceInTx off the main thread. It then stores false
     * under the current user's personid plus "get_friends_time". Nothing waits for it to finish.
     */
    private void saveToDb(final List<Contact> datas) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();
                mContactsDao.insertOrReplaceInTx(datas);
                EyuPreference.I().putBoolean(user.getPersonid() + "get_friends_time", false);
                return null;
            }
        }.execute();
    }

    /**
     * The listener's callbacks decide what to show: a usable response rebuilds the list and saves
     * it, and every other outcome shows the empty view.
     */
    private void getFriendList() {
        AddressBookManager bookManager = new AddressBookManager();
        bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                // noFriends only reveals the empty view; a list already drawn from the cache stays
                // in place.
                noFriends();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");

                        // Only a result code of exactly "000000" with a non-empty "friends" array
                        // counts as success.
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONArray friendList = jsonObject.optJSONArray("friends");
                            if (friendList != null && friendList.length() > 0) {
                                dismissdialog();

                                if (mFriendList != null && mFriendList.size() > 0) {
                                    mFriendList.clear();
                                }
                                // The whole response string is parsed again by paserFriendsList,
                                // not the friendList array read above.
                                mFriendList = AddressBookManager.paserFriendsList(result);
                                setupUI(mFriendList);
                                saveToDb(mFriendList);
                            } else {
                                noFriends();
                            }
                        } else {
                            noFriends();

                        }
                    } else {
                        noFriends();
                    }
                } catch (Exception e) {

                }
            }
        });
        bookManager.getFriendsList();
    }


    /**
     * Raw-typed, so any list can be passed; after the call the element order is whatever the
     * HashSet gives.
     */
    public void removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

    private void noFriends() {
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Lists in the bottom strip every ChooseManager entry whose isSelected is 0. It scrolls to the
     * newest and hides the strip when there are none. A new layout manager and adapter are created
     * on each call.
     */
    public void setCountText() {
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas = new ArrayList<>();
        if (datas != null) {
            Iterator<Organize> iterator = datas.iterator();
            while (iterator.hasNext()) {
                Organize item = iterator.next();
                if (item.isSelected == 0) {
                    adapterDatas.add(item);
                }
            }
        }

        if (adapterDatas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_count.setAdapter(new BottomAdapter(adapterDatas));
            tv_count.scrollToPosition(adapterDatas.size() - 1);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    /**
     * 设置取消选择
     */
    private void setChooseFalse(Organize deletOrganize) {
        if (organizes != null) {
            for (int i = 0; i < organizes.size(); i++) {
                Organize organize = organizes.get(i);
                // Matching is by organizeId, so every entry with that id is unchecked, including
                // both copies of a section-start member.
                if (TextUtils.equals(organize.organizeId, deletOrganize.organizeId)) {
                    organize.setChoose(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the app's own AsyncTask class. It turns the members string into Contacts in the
     * background, and the result feeds setupUI on completion.
     */
    private class LoadUserTask extends net.cylalix.app.eyu.http.async.AsyncTask<String, Integer, List<Contact>> {
        @Override
        protected List<Contact> doInBackground(String... res) {
            if (res == null || res.length == 0) {
                return null;
            }
            // DAOs are set up here because onCreate only calls initDb in friend mode.
            initDb();
            String members = res[0];
            List<User> mList = new ArrayList<>();
            List<Contact> contacts = new ArrayList<>();
            if (!TextUtils.isEmpty(members)) {
                List<String> list = StringFunction.stringToArray(members);
                for (String personid : list) {
                    User user;
                    QueryBuilder<User> uQb = userDao.queryBuilder();
                    uQb.where(UserDao.Properties.PersonId.eq(personid));
                    // Person ids with no matching User row are dropped silently; unique() expects
                    // at most one row per id.
                    user = uQb.unique();
                    if (user != null) {
                        mList.add(user);
                    }
                }

                Contact contact;
                HanziConver inst = HanziConver.getInst(EyuApplication.I);
                String personId;
                String account;
                String name;
                String zimu;
                String pinyin;
                String userType;
                for (User u : mList) {
                    contact = new Contact();
                    personId = u.getPersonId();
                    account = u.getAccount();
                    name = u.getName();
                    userType = u.getUserType();
                    contact.setPersonId(personId);
                    contact.setAccount(account);
                    contact.setName(name);
                    // Takes the first pinyin reading of the name, upper-cased in the default
                    // locale. zimu is its first character, or the empty string when the pinyin is
                    // empty.
                    pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                    if (pinyin.length() > 0) {
                        zimu = pinyin.substring(0, 1);
                    } else {
                        zimu = pinyin;
                    }
                    contact.setPinYin(pinyin);
                    contact.setZimu(zimu);
                    contact.setUserType(userType);
                    contacts.add(contact);
                }

            }
            return contacts;
        }


        @Override
        protected void onPostExecute(List<Contact> result) {
            // A null or empty result leaves the list unbuilt, and no change event is posted.
            if (result != null && result.size() > 0) {
                setupUI(result);
                EventBus.getDefault().post("action_choose_change");
            }
        }
    }
}
