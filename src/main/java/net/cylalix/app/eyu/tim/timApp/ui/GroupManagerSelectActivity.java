/*
 * Lets the user pick group members to add as group managers or to remove from the managers, then
 * reports the picks over EventBus. Members are loaded through DiscussRelativeInterfaceUtils.
 * Depending on the mode, the load filters against the current managers passed in the intent. Each
 * member gets a pinyin initial, and the sorted list feeds a sectioned, multi-select list view.
 * Taps record picks in the shared ClassChooseManager singleton, which is cleared on create. When
 * adding, the total is capped at three managers. Confirming posts an EventMessage with the picked
 * contacts and closes the screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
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

public class GroupManagerSelectActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    public static final int TYPE_SELECT_ADD_MANAGER = 0;// 选群管理员
    public static final int TYPE_SELECT_DEL_MANAGER = 1;// 删群管理员
    /**
     * Upper bound on existing managers plus newly picked ones; only enforced in add mode.
     */
    public static final int MAX_MANAGERS_COUNT = 3;
    /**
     * A member whose personId equals this value is listed without opening an index section.
     */
    public static final String ALL_PERSON = "所有人";
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;// 底部选中头像部分
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.index_bar)
    IndexLayout indexBarView;
    private String groupId;
    private JyUser jyUser;
    private MemberAdapter adapter;
    private ArrayList<Contact> searchList;
    /**
     * Process-wide selection store; it is cleared in onCreate and clickChooseOk so picks from
     * other screens do not leak in.
     */
    private ClassChooseManager manager;

    private Contact createContact = null;
    private ArrayList<Contact> mContacts = new ArrayList<>();
    /**
     * Adapter indexes of the header rows built by setupUI, one per pinyin initial.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();

    private Unbinder unbinder;
    /**
     * Stays -1 until members have loaded; 1 turns on multi-select for taps, the search popup and
     * the bottom bar. It is reset to -1 on confirm.
     */
    public int chooseType = -1;
    public int type;
    /**
     * Managers the group already has, used to filter members and to count toward the three-manager
     * cap.
     */
    private ArrayList<Contact> curManagers = new ArrayList<>();

    /**
     * Passes no curManagers, so onCreate falls back to an empty list. With an empty list, add mode
     * keeps every other member and delete mode keeps none.
     */
    public static void enterInForResult(Activity mContext, String groupId, int type, int requestCode) {
        Intent intent = new Intent(mContext, GroupManagerSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        mContext.startActivityForResult(intent, requestCode);
    }

    public static void enterIn(Activity mContext, String groupId, int type, ArrayList<Contact> curManagers) {
        Intent intent = new Intent(mContext, GroupManagerSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("curManagers", curManagers);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager_select);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getIntExtra("type", 0);
        // The extra is an ArrayList<Contact> written by enterIn; the cast is unchecked.
        curManagers = (ArrayList<Contact>) getIntent().getSerializableExtra("curManagers");
        if (curManagers == null) {
            curManagers = new ArrayList<>();
        }
        manager = ClassChooseManager.getInstance();
        manager.clear();
        Collections.sort(mContacts, ContactEducator.comparator);
        empty_view.setTip("暂无成员");
        // A type other than the two constants leaves the title unchanged.
        if (type == TYPE_SELECT_DEL_MANAGER) {
            title.setText("删除群管理员");
        } else if (type == TYPE_SELECT_ADD_MANAGER) {
            title.setText("添加群管理员");
        }
        getGroupMemberList();
        leftBtn.setOnClickListener(view -> finish());
        // The popup searches the loaded members plus the creator when one is set. In multi-select
        // mode its confirm button refreshes the bottom bar; otherwise picking a contact just
        // closes it.
        fl_search.setOnClickListener(view -> {
            searchList = new ArrayList<>(mContacts);
            if (createContact != null) {//添加创建者信息
                searchList.add(createContact);
            }
            boolean isChoose = false;
            int searchType = 0;
            if (chooseType == 1) {
                isChoose = true;
                searchType = 1;
            }
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(GroupManagerSelectActivity.this, searchList, searchType);
            // Only add mode hands the current managers to the popup, matching the cap applied
            // here.
            if (type == 0) {
                utils.setCurManagers(curManagers);
                utils.setIsAddManager(true);
            }
            if (isChoose) {
                //选人确定
                utils.setOkClickListener(view1 -> {
                    setCountText();
                    utils.dismiss();
                });
            } else {
                utils.setListener((parent, view1, position) -> {
                    Object curClassBean = parent.getItem(position);
                    if (curClassBean instanceof Contact) {
                        utils.dismiss();
                    }
                });
            }
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        });
        tvOk.setOnClickListener(view -> clickChooseOk());
        recyclerView.setOnItemClickListener((parent, view, position, id) -> {
            //条目点击触发事件
            Contact curBean = (Contact) parent.getItemAtPosition(position);
            // Creators are never toggled, and taps before the list has loaded are ignored.
            if (1 == chooseType && !curBean.getIsCreater()) {//多选
                revertChoose(curBean, view.findViewById(R.id.iv_choose));
            }
        });

    }

    /**
     * The flag is flipped first and then checked against the cap. getSelectSize does not yet
     * include this item. Example with two existing managers: the first pick gives 2+0=2, which is
     * under 3 and accepted. A second pick gives 2+1=3 and is reverted with a tip dialog, so the
     * view and bar stay unchanged.
     */
    private void revertChoose(Contact item, View view) {
        item.isChecked = !item.isChecked;
        if(item.isChecked && (curManagers.size() + manager.getSelectSize()) >= MAX_MANAGERS_COUNT && type==TYPE_SELECT_ADD_MANAGER){
            item.isChecked = false;
            MessageDialogUtils.showTipsDialog(getActivity(), "最多只能添加3个群管理员。","确定");
            return;
        }

        // Unchecking removes the item from the shared selection. This keeps the count shown by
        // setCountText in sync with the flags.
        if (item.isChecked) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        view.setSelected(item.isChecked);
        setCountText();
    }


    /**
     * 设置显示底部已选人数
     */
    @SuppressLint("SetTextI18n")
    public void setCountText() {
        // Picked contacts and departments are counted together. The strip is scrolled to the
        // newest entry and the button reads "确定(n)". With nothing picked, the whole bar is hidden.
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
                tvCount.

                        setAdapter(new ClassBottomAdapter(alldata));
                tvCount.scrollToPosition(alldata.size() - 1);
                tvOk.

                        setText("确定(" + alldata.size() +

                                ")");
            } else {
                llBottom.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The first contact of each initial group is added twice: the first copy is the section
     * header, whose index goes into sectionPos, and the second is its row. Example: A1, A2, B1
     * give [A1, A1, A2, B1, B1] with sectionPos [0, 3]. A contact with a null initial never
     * matches the next one, so the next contact opens a new section.
     */
    private void setupUI(List<Contact> result) {
        if (result != null && result.size() > 0) {
            ArrayList<Contact> adapterDataList = new ArrayList<>();
            sectionPos.clear();
            Contact pre = null;
            for (Contact t : result) {
                if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                    adapterDataList.add(t);
                    continue;
                }
                adapterDataList.add(t);
                // The 所有人 entry gets a single row and does not become pre, so the contact after it
                // is compared with the last real section.
                if (!ALL_PERSON.equals(t.getPersonId())) {
                    sectionPos.add(adapterDataList.indexOf(t));
                    adapterDataList.add(t);
                    pre = t;
                }
            }
            adapter = new MemberAdapter(this, adapterDataList, sectionPos, "");
            recyclerView.setAdapter(adapter);
            indexBarView.getIndexBar().

                    setData(recyclerView, adapterDataList, sectionPos);
            recyclerView.setIndexbarView(indexBarView.

                    getIndexBar());
            // Multi-select is enabled only once there is data to select.
            chooseType =1;
            adapter.setChooseType(chooseType);
            adapter.notifyDataSetChanged();

        } else {

            // An empty or null result shows the empty view and hides search.
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);

        }
    }


    /**
     * Selected contacts are copied before manager.clear() resets the shared selection. Any type
     * other than add mode posts the delete event type. Selection mode and the bottom bar are reset
     * before the screen finishes.
     */
    private void clickChooseOk() {

        final ArrayList<Contact> dataList = new ArrayList(manager.getChooseData());
        manager.clear();
        chooseType = -1;
        adapter.setChooseType(chooseType);
        adapter.notifyDataSetChanged();
        llBottom.setVisibility(View.GONE);
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(type == TYPE_SELECT_ADD_MANAGER ? "select_add_manager_list" : "select_del_manager_list");
        eventMessage.setContacts(dataList);
        EventBus.getDefault().post(eventMessage);
        finish();
    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    /**
     * This screen reacts to none of the ChatSettingView callbacks; each override from here on does
     * nothing.
     */
    @Override
    public void showGroupAnnouncement(String result) {

    }

    @Override
    public void quitGroup(boolean success, String result) {

    }

    @Override
    public void messageNotDisturbStatus(boolean open) {

    }

    @Override
    public void showNewGroupName(boolean success, String groupId, String groupName) {

    }

    @Override
    public void showNewGroupNotification(boolean success, String id, String notification) {

    }

    @Override
    public void showChatName(String chatName) {
    }

    @Override
    public void topChat(boolean isTop, boolean result) {

    }

    @Override
    public void showTopChatStatus(boolean isTopChat) {

    }

    @Override
    public void deleteChatHistory(boolean success) {

    }

    @Override
    public void groupOwner(String result, String errorMsg) {

    }

    @Override
    public void inviteGroupMember(boolean success, String result) {

    }

    @Override
    public void altAllMessage(boolean isOpen, String result) {

    }

    @Override
    public void messageNotDisturb(boolean isDisturb) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean success, boolean currentStatus, String updateStatus) {

    }

    @Override
    public void deleteMembersCallBack(boolean result, String error) {

    }

    @Override
    public void isAllowInviteMember(boolean success, String result, boolean isAllowInvite) {

    }

    @Override
    public void setAllowInviteMember(String result, boolean isAllowInvite, boolean oldStatus) {

    }

    @Override
    public void createGroup(boolean result, String groupName, String groupId, String chatId) {

    }


    /**
     * Members come from DiscussRelativeInterfaceUtils in getGroupMemberList instead of this
     * callback.
     */
    @Override
    public void groupMemberList(List<Contact> list, String error) {
    }


    /**
     * Nothing loads when groupId is empty. Each callback rebuilds mContacts from scratch, so
     * reloads do not duplicate members.
     */
    private void getGroupMemberList() {
        if (!EmptyUtils.isEmpty(groupId)) {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, list -> {
                mContacts.clear();
                HanziConver inst = HanziConver.getInst(EyuApplication.I);
                for (Contact dto : list) {
                    //过滤自己
                    if (getJyUser().getPersonid().equals(dto.getPersonId())) {
                        continue;
                    }
                    // Add mode keeps non-managers, delete mode keeps only current managers, and
                    // any other type keeps nobody. Membership is decided by Contact.equals through
                    // contains.
                    if (type == TYPE_SELECT_ADD_MANAGER) {
                        if (curManagers.contains(dto)) continue;
                    } else if (type == TYPE_SELECT_DEL_MANAGER) {
                        if (!curManagers.contains(dto)) continue;
                    } else {
                        continue;
                    }

                    String name = dto.getName();
                    // The first entry of the pinyin lookup is upper-cased; its first character
                    // becomes the section initial. An empty pinyin leaves the initial empty.
                    String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                    dto.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                    dto.setPinYin(pinyin);
                    mContacts.add(dto);
                }
                // Sorting must come before setupUI, which opens a new section only when the
                // initial changes from the previous contact.
                Collections.sort(mContacts, ContactEducator.comparator);
                setupUI(mContacts);
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        // Reloads only for changes to this screen's group.
        if ("group_member_change".equals(eventMsg.msg)) {
            if (groupId.equals(eventMsg.value)) {
                getGroupMemberList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the views are unbound and the EventBus registration made there is
        // removed.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventType) {
        if ("classInfo_choose_change".equals(eventType)) {
            setCountText();
        }
    }
}
