/*
 * Lets the user pick group members either to ban or to allow to speak, then posts the picked list
 * over EventBus and closes. onCreate reads the extras, asks the presenter for the group owner and
 * loads members through DiscussRelativeInterfaceUtils. The load callback keeps members that fit
 * the type, gives each a pinyin initial, sorts them, and 200 ms later hands them to setupUI.
 * setupUI drops the owner, managers and default speakers and builds a list with letter sections.
 * Picks live in the shared ClassChooseManager, which is cleared on entry and on confirm;
 * setCountText redraws the bottom bar from it.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectBannedOrSpeakMemberActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter>
        implements ChatSettingView {

    /**
     * A contact whose personId equals this text is listed once, with no section header, and does
     * not start a new letter group in setupUI.
     */
    public static final String ALL_PERSON = "所有人";
    /**
     * The type value picks the title and the member filter in getGroupMemberList; any other value
     * gets neither a title nor any members.
     */
    public static final int TYPE_SELECT_BANNED_MEMBER = 0;
    public static final int TYPE_SELECT_SPEAK_MEMBER = 1;

    private Unbinder unbinder;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.index_bar)
    IndexLayout indexBarView;
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    private String groupId;
    public int type;
    /**
     * -1 until setupUI finishes, then 1 (selection mode), and back to -1 in clickChooseOk; item
     * taps, the search OK button and the bottom bar only act while it is 1.
     */
    public int chooseType = -1;
    private JyUser jyUser;
    private Contact createContact = null;
    private ArrayList<Contact> searchList;
    /**
     * Members that passed the type filter, sorted by ContactEducator.comparator; rebuilt on each
     * load.
     */
    private ArrayList<Contact> mContacts = new ArrayList<>();
    private ClassChooseManager manager;
    private MemberAdapter adapter;
    /**
     * Adapter positions of the header rows, one for each new initial letter.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    private ArrayList<GroupManagerBean.ManagerBean> groupManagers;
    /**
     * Owner personId: the owner account with its first six characters cut off, set asynchronously
     * in groupOwner; while null, nobody is skipped as owner.
     */
    private String ownerId;
    private List<Contact> defaultSpeakList;
    /**
     * Managers and default speakers; setupUI and the search popup both leave these out, so they
     * cannot be picked.
     */
    private List<Contact> managerContacts = new ArrayList<>();


    /**
     * Passes only type and groupId. The selection is not returned in a result Intent;
     * clickChooseOk posts it through EventBus.
     */
    public static void enterInForResult(Activity mContext, String groupId, int type, int requestCode) {
        Intent intent = new Intent(mContext, SelectBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * With null managers, no one is excluded as a manager.
     */
    public static void enterIn(Activity mContext, String groupId, int type) {
        enterIn(mContext, groupId, type, null);

    }

    /**
     * A null list is allowed; onCreate reads it back with getSerializableExtra, and setupUI skips
     * manager matching when it is empty.
     */
    public static void enterIn(Activity mContext, String groupId, int type, ArrayList<GroupManagerBean.ManagerBean> groupManagers) {
        Intent intent = new Intent(mContext, SelectBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupManagers", groupManagers);
        mContext.startActivity(intent);
    }

    /**
     * Unlike the other entry points, this one passes defaultSpeakList instead of managers.
     */
    public static void enterFromMember(Activity mContext, String groupId, int type, ArrayList<Contact> defaultSpeakList) {
        Intent intent = new Intent(mContext, SelectBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("defaultSpeakList", defaultSpeakList);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_banned_or_speak_member);
        // Registered before loading, so member-change and selection events reach this screen from
        // the start; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", TYPE_SELECT_BANNED_MEMBER);
        // Both casts are unchecked, and either extra may be missing and come back null, depending
        // on which enter method was used.
        groupManagers = (ArrayList<GroupManagerBean.ManagerBean>) getIntent().getSerializableExtra("groupManagers");
        defaultSpeakList = (List<Contact>) getIntent().getSerializableExtra("defaultSpeakList");

        manager = ClassChooseManager.getInstance();
        // The manager is a shared instance, so earlier picks from other screens would otherwise
        // appear as selected here and be posted on confirm.
        manager.clear();
        // The owner comes back later through groupOwner. setupUI and the search filter read
        // ownerId only when they run.
        getPresenter().getOwner(groupId);
        Collections.sort(mContacts, ContactEducator.comparator);
        empty_view.setTip("暂无成员");
        if (type == TYPE_SELECT_SPEAK_MEMBER) {
            title.setText("选择发言成员");
        } else if (type == TYPE_SELECT_BANNED_MEMBER) {
            title.setText("选择禁言成员");
        }
        getGroupMemberList();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the candidate list on every tap from the current members, with the same
                // exclusions as setupUI, so search cannot offer the owner or a manager.
                searchList = new ArrayList<>(mContacts);
                if (createContact != null) {
                    searchList.add(createContact);
                }
                // Walks backwards so that removing an item does not shift indexes still to be
                // visited.
                for (int i = searchList.size() - 1; i >= 0; i--) {
                    Contact tempContact = searchList.get(i);
                    if (tempContact.getPersonId().equals(ownerId)) {
                        searchList.remove(tempContact);
                    }
                }
                if (!EmptyUtils.isEmpty(managerContacts)) {
                    for (Contact manager : managerContacts) {
                        // Matching here uses Contact.equals, the same test setupUI used when it
                        // filled managerContacts.
                        if (searchList.contains(manager)) {
                            searchList.remove(manager);
                        }
                    }
                }
                // In selection mode, the popup opens with searchType 1 and an OK button that
                // refreshes the bottom bar. Otherwise, tapping a contact only closes the popup.
                boolean isChoose = false;
                int searchType = 0;
                if (chooseType == 1) {
                    isChoose = true;
                    searchType = 1;
                }
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(SelectBannedOrSpeakMemberActivity.this, searchList, searchType);
                if (isChoose) {
                    utils.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCountText();
                            utils.dismiss();
                        }
                    });
                } else {
                    utils.setListener((adapter1, view, position) -> {
                        Object o = adapter1.getItem(position);
                        if (o instanceof Contact) {
                            utils.dismiss();
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChooseOk();
            }
        });
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact curBean = (Contact) parent.getItemAtPosition(position);
                // The check compares chooseType with the speak constant, whose value 1 is the
                // selection-mode value; the creator row can never be toggled.
                if (SelectBannedOrSpeakMemberActivity.TYPE_SELECT_SPEAK_MEMBER == chooseType && !curBean.getIsCreater()) {
                    revertChoose(curBean, view.findViewById(R.id.iv_choose));
                }
            }


        });
    }

    /**
     * Flips the checked flag, keeps the shared manager in step, mirrors the state on the check
     * view, and redraws the bottom bar.
     */
    private void revertChoose(Contact item, View view) {
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        view.setSelected(item.isChecked);
        setCountText();
    }

    /**
     * Shows the chosen contacts and departments as a horizontal chip row scrolled to the last
     * chip, with the total on the OK button. For example, 2 contacts and 1 department give
     * "确定(3)". With nothing chosen the bar is hidden, and outside selection mode the method does
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    public void setCountText() {
        if (chooseType == 1) {
            ArrayList<Object> alldata = new ArrayList<>();
            ArrayList<Object> datas = manager.getChooseData();
            ArrayList<DeptBean> depts = manager.getChooseDept();
            alldata.addAll(datas);
            alldata.addAll(depts);
            if (alldata.size() > 0) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);
                llBottom.setVisibility(View.VISIBLE);
                tvCount.setAdapter(new ClassBottomAdapter(alldata));
                tvCount.scrollToPosition(alldata.size() - 1);
                tvOk.setText("确定(" + alldata.size() + ")");
            } else {
                llBottom.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Builds the adapter list from the sorted members. A null or empty list shows the empty view
     * and hides search instead.
     */
    private void setupUI(List<Contact> result) {
        if (result != null && result.size() > 0) {
            ArrayList<Contact> adapterDataList = new ArrayList<>();
            sectionPos.clear();
            managerContacts.clear();
            if (!EmptyUtils.isEmpty(groupManagers)) {
                for (int i = 0; i < mContacts.size(); i++) {
                    Contact tempContact = mContacts.get(i);
                    for (GroupManagerBean.ManagerBean manager : groupManagers) {
                        // A manager matches when its account, minus the first six characters,
                        // equals the member's personId; the outer loop stops once three managers
                        // are found.
                        if (manager.getFormAccount().substring(6).equals(tempContact.getPersonId())) {
                            managerContacts.add(tempContact);
                            break;
                        }
                    }
                    if (managerContacts.size() >= 3) {
                        break;
                    }
                }
            }
            // Default speakers join the excluded set, except the owner and contacts already in it.
            if (!EmptyUtils.isEmpty(defaultSpeakList)) {
                for (Contact c : defaultSpeakList) {
                    if (c.getPersonId().equals(ownerId)) {
                        continue;
                    }
                    if (!managerContacts.contains(c)) {
                        managerContacts.add(c);
                    }
                }
            }
            Contact pre = null;
            for (Contact t : result) {
                if (t.getPersonId().equals(ownerId)) {
                    continue;
                }
                if (managerContacts.contains(t)) {
                    continue;
                }
                // A contact whose initial differs from the previous section's (or with no
                // previous) is added twice: the first copy becomes the header and the second the
                // row. For example, An(A), Bo(B), Bi(B) give [An, An, Bo, Bo, Bi] with sectionPos
                // [0, 2]. indexOf finds the header copy because it is the first occurrence.
                if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                    adapterDataList.add(t);
                } else {
                    adapterDataList.add(t);
                    if (!ALL_PERSON.equals(t.getPersonId())) {
                        sectionPos.add(adapterDataList.indexOf(t));
                        adapterDataList.add(t);
                        pre = t;
                    }

                }


            }
            adapter = new MemberAdapter(this, adapterDataList, sectionPos, "");
            recyclerView.setAdapter(adapter);
            indexBarView.getIndexBar().setData(recyclerView, adapterDataList, sectionPos);
            recyclerView.setIndexbarView(indexBarView.getIndexBar());
            // Selection is only enabled once the list has data; before this, item taps and the
            // bottom bar stay inactive.
            chooseType = 1;
            adapter.setChooseType(chooseType);
            adapter.notifyDataSetChanged();
        } else {
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
        }

    }

    /**
     * Posts the choice and closes. Only getChooseData is read, so chosen departments are not sent,
     * and each entry is cast to Contact.
     */
    private void clickChooseOk() {
        // Copied into a new list before manager.clear, so the list that is posted keeps the picks.
        ArrayList<Contact> dataList = new ArrayList(manager.getChooseData());
        ArrayList<String> members = new ArrayList<>();
        for (Contact item : dataList) {
            // Each member id is the login platform code followed by the personId; for example "P"
            // and "42" give "P42".
            members.add(item.getLoginPlatformCode() + item.getPersonId());
        }
        manager.clear();
        chooseType = -1;
        adapter.setChooseType(chooseType);
        adapter.notifyDataSetChanged();
        llBottom.setVisibility(View.GONE);
        // Both defined types post; any other type closes without posting.
        if (type == TYPE_SELECT_SPEAK_MEMBER || type == TYPE_SELECT_BANNED_MEMBER) {
            EventMessage eventMessage = new EventMessage();
            // Receivers tell this selection apart by this event type string.
            eventMessage.setEventType("select_banned_or_speak_member_list");
            eventMessage.setContacts(dataList);
            eventMessage.setMembers(members);
            EventBus.getDefault().post(eventMessage);
        }
        finish();
    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }


    /**
     * Callbacks from ChatSettingView that this screen ignores; groupOwner is the only one it
     * handles.
     */
    @Override
    public void showChatName(String name) {

    }

    @Override
    public void topChat(boolean top, boolean isSuccess) {

    }

    @Override
    public void showTopChatStatus(boolean top) {

    }

    @Override
    public void deleteChatHistory(boolean isSuccess) {

    }

    @Override
    public void createGroup(boolean isSuccess, String groupId, String msg, String tag) {

    }

    @Override
    public void groupMemberList(List<Contact> mList, String errorMsg) {

    }

    /**
     * Does nothing without a groupId, which leaves the list empty and selection off.
     */
    private void getGroupMemberList() {
        if (!EmptyUtils.isEmpty(groupId)) {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, new DiscussRelativeInterfaceUtils.GetGroupMembersCallBack() {
                @Override
                public void isPostInList(List<Contact> allContacts) {
                    mContacts.clear();
                    HanziConver inst = HanziConver.getInst(EyuApplication.I);
                    for (Contact contact : allContacts) {
                        // In ban mode the current user is dropped, and so are members whose
                        // memberDefined1 is "1". In speak mode the current user stays, and only
                        // members whose memberDefined1 is "1" or empty are kept.
                        if ((!getJyUser().getPersonid().equals(contact.getPersonId()) || type != TYPE_SELECT_BANNED_MEMBER)
                                && ((type == TYPE_SELECT_SPEAK_MEMBER && ("1".equals(contact.getMemberDefined1()) ||
                                TextUtils.isEmpty(contact.getMemberDefined1())))
                                || (type == TYPE_SELECT_BANNED_MEMBER && !"1".equals(contact.getMemberDefined1())))) {
                            String name = contact.getName();
                            // The first pinyin string, upper-cased, becomes the sort key; its
                            // first letter is the section initial, or empty if the pinyin is
                            // empty.
                            String interPinYin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                            contact.setZimu(interPinYin.length() > 0 ? interPinYin.substring(0, 1) : interPinYin);
                            contact.setPinYin(interPinYin);
                            mContacts.add(contact);
                        }
                    }
                    Collections.sort(mContacts, ContactEducator.comparator);
                    EyuApplication.I.postDelayOnUI(() -> {
                        // The delayed task can run after onDestroy; ButterKnife's unbind sets
                        // bound views to null, so this check skips the UI work on a closed screen.
                        if (recyclerView == null) {
                            return;
                        }
                        setupUI(mContacts);
                    }, 200L);
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        // Reloads only for changes to this group; the reload runs setupUI again, which resets the
        // adapter and sections.
        if ("group_member_change".equals(eventMsg.msg) && groupId.equals(eventMsg.value)) {
            getGroupMemberList();
        }
    }

    @Override
    public void inviteGroupMember(boolean isSuccess, String msg) {
    }

    @Override
    public void showGroupAnnouncement(String groupAnnouncement) {

    }

    @Override
    public void quitGroup(boolean isSuccess, String title) {
    }

    @Override
    public void messageNotDisturbStatus(boolean messageNotDisturbStatus) {
    }

    @Override
    public void showNewGroupName(boolean isSuccess, String newTitle, String content) {
    }

    @Override
    public void showNewGroupNotification(boolean isSuccess, String newTitle, String content) {
    }

    /**
     * Cuts the same six-character prefix that setupUI cuts from manager accounts, so both compare
     * against plain personIds. An empty owner leaves ownerId unchanged.
     */
    @Override
    public void groupOwner(String owner, String name) {
        if (!TextUtils.isEmpty(owner)) {
            ownerId = owner.substring(6);
        }
    }

    @Override
    public void altAllMessage(boolean allowSpeak, String isSuccess) {
    }


    @Override
    public void messageNotDisturb(boolean messageDisturbStatus) {
    }

    @Override
    public void setMessageDisturbCallBack(boolean isCheck, boolean isSuccess, String source) {

    }

    @Override
    public void deleteMembersCallBack(boolean b, String s) {

    }

    @Override
    public void isAllowInviteMember(boolean isSuccess, String msg, boolean isAllowMember) {

    }

    @Override
    public void setAllowInviteMember(String msg, boolean isSuccess, boolean isAllow) {

    }

    /**
     * Unbinding nulls the views that the delayed setupUI task checks; unregistering stops further
     * EventBus callbacks on this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // This string event only redraws the bottom bar from the shared manager; it does not
        // change any selection.
        if ("classInfo_choose_change".equals(event)) {
            setCountText();
        }
    }
}
