/*
 * Shows a selectable, letter-sectioned list of contacts whose type is "teacher", read from the
 * local contact database on a background task and turned into Organize rows. Selection state lives
 * in the shared ChooseManager singleton, which this screen registers with on create and leaves on
 * destroy; the tab bar, cancel and confirm buttons hand navigation to it. Changes flow through
 * EventBus string and OrganizeMsg events, so the select-all checkbox and the bottom strip of
 * chosen people stay in step with ChooseManager. Views are bound by ButterKnife in onCreate and
 * unbound in onDestroy, so code that runs after the background load must check they still exist.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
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
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class TeacherChooseActivity extends BaseActivity {

    public int choose;
    Unbinder unbinder;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    ChooseManager chooseManager;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.ll_bottom)
    View ll_bottom;

    /**
     * Two breadcrumb tabs filled by initTabData; the second label depends on isManager.
     */
    ArrayList<TabBean> tabData = new ArrayList<TabBean>();
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.cancel)
    View cancel;
    @BindView(R.id.v_bottom)
    View v_bottom;
    String orgId;
    String className;
    String parentId;
    String parentName;
    String subTitle;

    private boolean isManager;
    /**
     * Replaced in onCreate by the "datas" intent extra, which resetMember walks.
     */
    private List<OrganizeMember> organizeMembers = new ArrayList<OrganizeMember>();
    private Organize parentOrganize;
    /**
     * Rows for the pinned list: a section's first person appears twice in a row, as one shared
     * object, so checking the header also checks the item.
     */
    private List<Organize> organizes = new ArrayList<Organize>();

    private Organize studentOrganize;

    /**
     * Indexes into organizes where section headers sit, shared with the adapter and the index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<Integer>();

    /**
     * Orders members by initial letter; if either letter is null the pair compares as equal.
     */
    public static Comparator<OrganizeMember> comparator = new Comparator<OrganizeMember>() {

        @Override
        public int compare(OrganizeMember lhs, OrganizeMember rhs) {
            int ret = 0;
            String lhsZimu = lhs.getZimu();
            String rhsZimu = rhs.getZimu();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };

    /**
     * Mirrors the select-all checkbox; allSelected recomputes it after each change, so the next
     * tap on ll_all flips from the actual state.
     */
    boolean isAllChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_choose);
        // Paired with unregister in onDestroy; both subscribers below touch bound views.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);

        chooseManager = ChooseManager.getInstance();
        // The cast expects an ArrayList; a missing extra leaves organizeMembers null.
        organizeMembers = (ArrayList<OrganizeMember>) getIntent().getSerializableExtra("datas");
        className = getIntent().getStringExtra("className");
        isManager = getIntent().getBooleanExtra("isManager", false);
        // These defaults are replaced by the intent extras below before any row is built, so rows
        // carry the extras' parentId and parentName, null if absent.
        parentId = "teacher";
        parentName = "我的同事";
        initTabData(isManager);

        parentId = getIntent().getStringExtra("parentId");
        parentName = getIntent().getStringExtra("parentName");
        initDb();

        // Rows, adapter and index bar appear only once the background query finishes in
        // onPostExecute.
        loadFromache();

        tabView.setData(tabData, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(final int pos, View v) {
                // Passes the tapped tab position to ChooseManager.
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

    @OnClick({R.id.ll_all, R.id.tv_ok, R.id.leftBtn, R.id.leftText, R.id.message_search_RelativeLayout, R.id.cancel})
    public void onViewClick(View view) {
        // Select-all touches every row with a non-empty organizeId, header copies included, and
        // mirrors the change in ChooseManager; the posted event then redraws the checkbox and
        // bottom strip.
        if (view.getId() == R.id.ll_all) {
            isAllChoose = !isAllChoose ;
            if (isAllChoose) {
                for (Organize or : organizes) {
                    if (!TextUtils.isEmpty(or.organizeId)) {
                        or.setChoose(isAllChoose);
                        chooseManager.addOrganise(or);
                    }
                }
            } else {
                for (Organize or : organizes) {
                    if (!TextUtils.isEmpty(or.organizeId)) {
                        or.setChoose(isAllChoose);
                        chooseManager.removeOrganize(or);
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            EventBus.getDefault().post("action_choose_change");
        } else if (view.getId() == R.id.tv_ok) {
            ChooseManager.getInstance().finishAll();
        } else if (view.getId() == R.id.cancel) {
            chooseManager.finish(0);
        } else if (view.getId() == R.id.message_search_RelativeLayout) {
            ChooseSearchWindowUtils utils = new ChooseSearchWindowUtils(getActivity());
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        } else {
            // Reached by leftBtn and leftText.
            finish();
        }
    }

    private void initTabData(boolean isManager) {
        if (isManager) {
            tabData.add(new TabBean("", "", "", 0, "联系人"));
            tabData.add(new TabBean("", "", "", 1, "教师"));
        } else {
            tabData.add(new TabBean("", "", "", 0, "联系人"));
            tabData.add(new TabBean("", "", "", 1, "我的同事"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if ("action_choose_change".equals(action)) {
            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }

    /**
     * True only if every row is chosen, including rows with empty ids that select-all skips; an
     * empty list gives true.
     */
    private boolean allSelected() {
        boolean hasSelected = true;
        for (Organize or : organizes) {
            if (!or.isChoose()) {
                hasSelected = false;
            }
        }

        isAllChoose = hasSelected ;
        return isAllChoose;
    }

    PinnedStudentAdapter adapter;

    /**
     * Builds rows from organizeMembers the way setupUI does from contacts; every member after the
     * first needs a non-null letter or equals throws. Rows are appended, so a second call
     * duplicates them.
     */
    private void resetMember() {
        OrganizeMember pre = null;
        for (OrganizeMember member : organizeMembers) {
            Organize organize = getOrganizeMemberByType(member);
            if (pre == null || !member.getZimu().equals(pre.getZimu())) {
                organizes.add(organize);
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = member;
            } else {
                organizes.add(organize);
            }
        }
        chooseManager.setAllChoose(organizes);
    }

    /**
     * Fills a person row from a member, tagging it with this screen's parent id and name.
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


    DaoSession daoSession;
    UserDao userDao;
    ContactDao mContactsDao;

    void initDb() {
        daoSession = EyuApplication.I.getDaoSession();
        userDao = daoSession.getUserDao();
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
    }

    List<Contact> mFriendList = new ArrayList<Contact>();

    /**
     * Appends rows and starts a new section when a contact's letter differs from the last
     * header's. With letters A, A, B the rows become A1, A1, A2, B1, B1 and sectionPos gets 0 and
     * 3. ChooseManager, the adapter and the index bar then all share this same list and these
     * positions.
     */
    private void setupUI(List<Contact> result) {
        // If this blank entry's letter is null, the null check below makes the first contact open
        // a section.
        Organize pre = new Organize();
        for (Contact t : result) {
            Organize organize = convertContact(t);
            // a new initial letter starts a section: its first entry is added once as header and once as item
            if (pre == null || pre.getZimu() == null || !pre.getZimu().equals(t.getZimu())) {
                organizes.add(organize);
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = organize;
            } else {
                organizes.add(organize);
            }
        }
        chooseManager.setAllChoose(organizes);
        adapter = new PinnedStudentAdapter(TeacherChooseActivity.this, organizes, sectionPos);
        recyclerView.setAdapter(adapter);
        indexbarView.setData(recyclerView, organizes, sectionPos);
        recyclerView.setIndexbarView(indexbarView);
    }

    /**
     * Builds rows without parent fields, unlike the single-contact overload used by setupUI.
     */
    private ArrayList<Organize> convertContact(List<Contact> datas) {
        ArrayList<Organize> organizes = new ArrayList<Organize>();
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

    private void loadFromache() {
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... params) {
                // On a worker thread: teacher contacts, de-duplicated by Contact.removeDup and
                // sorted by AddressBookUtil.comparator so equal letters sit together, which
                // setupUI's sectioning needs.
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("teacher"));
                List<Contact> friends = Contact.removeDup(qb.list());
                Collections.sort(friends, AddressBookUtil.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                dismissdialog();
                // The activity may have been destroyed during the query; unbind has then set the
                // views to null.
                if (recyclerView == null) {
                    return;
                }
                if (friends != null && friends.size() > 0) {
                    // Only mFriendList is replaced here; organizes is appended to, not reset.
                    if (mFriendList != null && mFriendList.size() > 0) {
                        mFriendList.clear();
                    }
                    mFriendList = friends;
                    setupUI(mFriendList);
                    // Syncs the checkbox and bottom strip with ChooseManager for the new rows.
                    EventBus.getDefault().post("action_choose_change");
                } else {
                    noFriends();
                }
            }
        }

                .execute();
    }

    /**
     * With no contacts the adapter is never created.
     */
    private void noFriends() {
        empty_view.setVisibility(View.VISIBLE);
        ll_all.setVisibility(View.GONE);
        v_bottom.setVisibility(View.GONE);
    }


    /**
     * Shows ChooseManager's entries whose isSelected is 0 in a horizontal strip scrolled to the
     * last one, or hides the bottom bar when there are none. A new layout manager and adapter are
     * made on every call.
     */
    public void setCountText() {
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas = new ArrayList<>();
        if (datas != null) {
            for (Organize item : datas) {
                if (item.isSelected == 0) {
                    adapterDatas.add(item);
                }
            }
        }
        if (adapterDatas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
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
        // Only "action_delete" is handled: the matching rows are unchecked, then the strip and
        // checkbox are refreshed.
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }

    /**
     * Unchecks every row whose organizeId matches, covering both uses of a section's first person;
     * TextUtils.equals treats two null ids as equal.
     */
    private void setChooseFalse(Organize deletOrganize) {
        if (organizes != null) {
            for (int i = 0; i < organizes.size(); i++) {
                if (TextUtils.equals(organizes.get(i).organizeId, deletOrganize.organizeId)) {
                    organizes.get(i).setChoose(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
