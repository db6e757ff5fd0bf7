/*
 * Lets a group admin pick group members to take out of the banned list or out of the speaking
 * list, and hands the picked members back to the caller. onCreate reads the launch extras, asks
 * the presenter for the group owner and loads the local member list. getGroupMemberList keeps only
 * members whose flag matches the mode, then setupUI hides the owner, the managers and any
 * passed-in default speakers, and builds the lettered list. Taps and the search popup toggle picks
 * in the shared ClassChooseManager singleton, setCountText mirrors the picks in the bottom bar,
 * and clickChooseOk posts them on EventBus and closes the screen.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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

/**
 * groupOwner arrives asynchronously from the presenter, while setupUI runs after the member load
 * plus a 200 ms delay. If the owner id has not arrived by then, ownerId is still null and no
 * contact is dropped as the owner.
 */
public class RemoveBannedOrSpeakMemberActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    public static final int TYPE_REMOVE_BANNED_MEMBER=0;//移除禁言成员
    public static final int TYPE_REMOVE_SPEAK_MEMBER=1;//移除发言成员
    public static final String ALL_PERSON="所有人";
    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.index_bar)
    IndexLayout indexBarView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * Stays -1 until setupUI builds a non-empty list and sets it to 1, which enables tap-to-pick
     * and multi-select search. clickChooseOk resets it to -1.
     */
    public int chooseType = -1;
    private ClassChooseManager manager;
    private MemberAdapter adapter;
    private Unbinder unbinder;
    public int type;
    private ArrayList<Contact> searchList;
    private String groupId;
    private Contact createContact = null;
    private ArrayList<Contact> mContacts = new ArrayList<>();
    /**
     * Adapter positions that start a new initial letter, passed to both MemberAdapter and the
     * index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    private JyUser jyUser;
    private String ownerId;
    private ArrayList<GroupManagerBean.ManagerBean> groupManagers;
    /**
     * Contacts that are left out of the list and the search: up to three group managers plus the
     * default speakers that are not the owner. Removal from the search relies on Contact equality.
     */
    private List<Contact> managerContacts=new ArrayList<>();
    private List<Contact> defaultSpeakList;
    /**
     * The extra keys written here are the ones onCreate reads back. Launching without
     * groupManagers or defaultSpeakList leaves those fields null, and setupUI then skips that
     * filtering.
     */
    public static void enterIn(Activity mContext,String groupId,int type) {
        Intent intent = new Intent(mContext, RemoveBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        mContext.startActivity(intent);
    }

    public static void enterIn(Activity mContext,String groupId,int type,ArrayList<GroupManagerBean.ManagerBean> groupManagers) {
        Intent intent = new Intent(mContext, RemoveBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupManagers",groupManagers);
        mContext.startActivity(intent);
    }

    public static void enterFromMember(Activity mContext,String groupId,int type,ArrayList<Contact> defaultSpeakList) {
        Intent intent = new Intent(mContext, RemoveBannedOrSpeakMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("groupId", groupId);
        intent.putExtra("defaultSpeakList",defaultSpeakList);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_banned_or_speak_member);
        unbinder = ButterKnife.bind(this);
        jyUser= EyuApplication.I.getJyUser();
        type=getIntent().getIntExtra("type",0);
        groupId=getIntent().getStringExtra("groupId");
        groupManagers = (ArrayList<GroupManagerBean.ManagerBean>) getIntent().getSerializableExtra("groupManagers");
        defaultSpeakList = (List<Contact>) getIntent().getSerializableExtra("defaultSpeakList");
        manager = ClassChooseManager.getInstance();
        // The chooser is a shared singleton, so picks left over from an earlier screen are cleared
        // before this one adds its own.
        manager.clear();
        getPresenter().getOwner(groupId);
        empty_view.setTip("暂无成员");

        // The type extra defaults to 0, so a launch without it opens in remove-banned mode.
        if (type==TYPE_REMOVE_BANNED_MEMBER){
            title.setText("移除禁言成员");
        }else if (type==TYPE_REMOVE_SPEAK_MEMBER){
            title.setText("移除发言成员");
        }
        getGroupMemberList();

        leftBtn.setOnClickListener(view -> finish());
        fl_search.setOnClickListener(view->{
            // Rebuilds the search source on each tap from the filtered member list, so picks from
            // the list and from search share the same Contact objects and the same manager.
            searchList = new ArrayList<>(mContacts);
            if (createContact != null){
                searchList.add(createContact);
            }

            // Iterates backwards so that removing an entry does not shift the indices still to be
            // visited.
            for (int i = searchList.size() -1 ;i >=0; i--){
                Contact tempContact = searchList.get(i);
                if (tempContact.getPersonId().equals(ownerId)){
                    searchList.remove(tempContact);
                }
            }
            if (!EmptyUtils.isEmpty(managerContacts)){
                for (Contact manager : managerContacts) {
                    if (searchList.contains(manager)){
                        searchList.remove(manager);
                    }
                }
            }
            boolean isChoose = false; //是否多选
            int searchType = 0; //默认查看
            // Multi-select search is offered only after setupUI has shown members. Otherwise the
            // popup opens in view mode, and tapping a contact only closes it.
            if (chooseType == 1){
                isChoose = true;
                searchType = 1;
            }
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this,searchList,searchType);
            if (isChoose){
                // Picks made in the popup are already in the manager, so confirming only refreshes
                // the bottom bar.
                utils.setOkClickListener(v->{
                    setCountText();
                    utils.dismiss();
                });
            }else {
                utils.setListener((adapter1, view1, position) -> {
                    Object o = adapter1.getItem(position);
                    if (o instanceof Contact){
                        utils.dismiss();
                    }
                });
            }
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        });
        tvOk.setOnClickListener(view->{
            clickChooseOk();
        });
        recyclerView.setOnItemClickListener((parent, view, position, id) -> {
            Contact curBean = (Contact) parent.getItemAtPosition(position);
            if (1 == chooseType) {
                    // Creator entries cannot be toggled. Only the choose icon inside the tapped
                    // row is flipped, with no full adapter refresh.
                    if (!curBean.getIsCreater()  ){
                        revertChoose(curBean, view.findViewById(R.id.iv_choose));
                    }
            }
        });

    }

    /**
     * Keeps three things in step: the contact's isChecked flag, its membership in the manager, and
     * the icon's selected state. Toggling the same contact twice removes it again.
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
    @SuppressLint("SetTextI18n")
    public void setCountText() {
        // Counts both chosen contacts and chosen departments. For example, 3 contacts and 0
        // departments give a horizontal strip of 3 entries scrolled to the last one, and the
        // button reads 移除(3). With none chosen, the bottom bar is hidden.
        if (chooseType == 1) {
            ArrayList<Object> alldata = new ArrayList<>();
            ArrayList<Object> datas = manager.getChooseData();
            ArrayList<DeptBean> depts = manager.getChooseDept();
            alldata.addAll(datas);
            alldata.addAll(depts);

            if (alldata.size() > 0) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(WrappingLayoutManager.HORIZONTAL);
                tvCount.setLayoutManager(linearLayoutManager);
                llBottom.setVisibility(View.VISIBLE);
                tvCount.setAdapter(new ClassBottomAdapter(alldata));
                tvCount.scrollToPosition(alldata.size() - 1);
                tvOk.setTextColor(Color.parseColor("#FA5151"));
                tvOk.setText("移除(" + alldata.size() + ")");
            } else {
                llBottom.setVisibility(View.GONE);
            }
        }
    }
    private void getGroupMemberList() {
        if (!EmptyUtils.isEmpty(groupId)){
            // Does nothing when groupId is missing, so the list stays empty and no empty view is
            // shown either.
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, contacts -> {
                mContacts.clear();
                HanziConver inst = HanziConver.getInst(EyuApplication.I);
                for (Contact contact : contacts) {
                    // Skips the signed-in user, so a person can never remove themselves.
                    if (!getJyUser().getPersonid().equals(contact.getPersonId())){
                            //memberDefined1字段为1代表禁言，为0代表发言
                            if (type == TYPE_REMOVE_BANNED_MEMBER && "1".equals(contact.getMemberDefined1())
                                    || type == TYPE_REMOVE_SPEAK_MEMBER && "0".equals(contact.getMemberDefined1())
                                   ){
                                String name = contact.getName();
                                // Uses the first pinyin reading of the name, upper-cased. For
                                // example, pinyin LI gives the letter L. An empty pinyin string
                                // stays empty rather than failing in substring.
                                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                contact.setPinYin(pinyin);
                                mContacts.add(contact);
                            }


                    }

                }
                // Sorting by the letter fields set above groups contacts by initial, which the
                // section building in setupUI depends on.
                Collections.sort(mContacts, ContactEducator.comparator);
                // The 200 ms delay can outlive the screen. The null check skips setupUI once
                // onDestroy has unbound the views.
                EyuApplication.I.postDelayOnUI(() -> {
                    // Views are null once onDestroy has unbound them.
                    if (recyclerView != null) {
                        setupUI(mContacts);
                    }
                }, 200);
            });
        }
    }
    private void setupUI(List<Contact> result) {
        if (result != null && result.size() > 0) {
            ArrayList<Contact> adapterDataList = new ArrayList<>();
            sectionPos.clear();
            managerContacts.clear();
            // A manager account matches a contact when the account, with its first six characters
            // removed, equals the person id. The same six-character strip is applied to the owner
            // id in groupOwner.
            if (!EmptyUtils.isEmpty(groupManagers)){
                //过滤出群管理人员
                for (int i = 0; i < mContacts.size(); i++) {
                    Contact tempContact = mContacts.get(i);
                    for (GroupManagerBean.ManagerBean manager : groupManagers) {
                        if (manager.getFormAccount().substring(6).equals(tempContact.getPersonId())){
                            managerContacts.add(tempContact);
                            break;
                        }
                    }
                    // Stops scanning members once three managers have been found.
                    if (managerContacts.size() >=3){
                        //最多管理员只有三个
                        break;
                    }
                }

            }
            if (!EmptyUtils.isEmpty(defaultSpeakList)){
                for (Contact c : defaultSpeakList) {
                    if (!c.getPersonId().equals(ownerId)  && !managerContacts.contains(c)){
                        managerContacts.add(c);
                    }
                }
            }
            // pre tracks the last contact that opened a section. A contact whose letter matches
            // pre's is added once.
            Contact pre = null;
            for (Contact t : result) {
                if (!t.getPersonId().equals(ownerId)  && !managerContacts.contains(t)){
                    if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                        adapterDataList.add(t);
                    } else {
                        // A contact with a new letter is added twice. The index of its first copy
                        // is recorded in sectionPos, and pre moves to it. The 所有人 entry is added
                        // only once and never starts a section.
                        adapterDataList.add(t);

                        if (!ALL_PERSON.equals(t.getPersonId()) ){
                            //存储所有二级目录的index集合，屏蔽掉所有人一项
                            sectionPos.add(adapterDataList.indexOf(t));
                            adapterDataList.add(t);
                            pre = t;
                        }
                    }
                }

            }
            // Built only when the member list is non-empty. Setting chooseType to 1 here switches
            // the list into pick mode.
            adapter = new MemberAdapter(this, adapterDataList, sectionPos, "");
            recyclerView.setAdapter(adapter);
            indexBarView.getIndexBar().setData(recyclerView, adapterDataList, sectionPos);
            recyclerView.setIndexbarView(indexBarView.getIndexBar());
            chooseType = 1 ;
            adapter.setChooseType(chooseType);
            adapter.notifyDataSetChanged();
        } else {
            // An empty filtered list shows the empty view and hides search. No adapter is created
            // in this case.
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
        }
    }
    private void clickChooseOk() {
        // Copies the picks before manager.clear() below empties the shared chooser.
        ArrayList<Contact> dataList = new ArrayList(manager.getChooseData());
        //存储所有选中的人id
        ArrayList<String> members = new ArrayList<>();
        for (Contact item : dataList) {
            // Each id sent on is the login platform code followed by the person id.
            members.add(jyUser.getLoginPlatformCode() + item.getPersonId());
        }
        //还原数据
        manager.clear();
        chooseType = -1;
        adapter.setChooseType(chooseType);
        adapter.notifyDataSetChanged();
        llBottom.setVisibility(View.GONE);
        // Listeners look for the remove_banned_or_speak_member_list event type. They receive both
        // the picked Contact objects and the prefixed id strings, in the same order.
        EventMessage eventMessage=new EventMessage();
        eventMessage.setEventType("remove_banned_or_speak_member_list");
        eventMessage.setContacts(dataList);
        eventMessage.setMembers(members);
        EventBus.getDefault().post(eventMessage);
        finish();
    }
    @Override
    @NonNull
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which the delayed setupUI call checks for.
        unbinder.unbind();
    }


    /**
     * This screen only calls getOwner on the presenter, so among these view callbacks only
     * groupOwner carries logic.
     */
    @Override
    public void showChatName(String name) {

    }

    @Override
    public void topChat(boolean cancel, boolean isSuccess) {

    }

    @Override
    public void showTopChatStatus(boolean top) {

    }

    @Override
    public void messageNotDisturbStatus(boolean isNotDisturb) {

    }

    @Override
    public void deleteChatHistory(boolean success) {

    }

    @Override
    public void createGroup(boolean suc, String stateCode, String groupId, String position) {

    }

    @Override
    public void groupMemberList(List<Contact> contact, String code) {

    }

    @Override
    public void inviteGroupMember(boolean isSuccess, String msg) {

    }

    @Override
    public void showGroupAnnouncement(String content) {

    }

    @Override
    public void groupOwner(String ownerId1, String desc) {
        // An empty owner id leaves ownerId unchanged. Otherwise the first six characters are
        // dropped, for example an account of six prefix characters followed by 1001 becomes 1001.
        if (!TextUtils.isEmpty(ownerId1)){
            this.ownerId=ownerId1.substring(6);
        }
    }
    @Override
    public void quitGroup(boolean suc, String msg) {

    }

    @Override
    public void showNewGroupName(boolean suc, String stateCode, String name) {

    }

    @Override
    public void showNewGroupNotification(boolean suc, String stateCode, String txt) {

    }

    @Override
    public void altAllMessage(boolean success, String msg) {

    }

    @Override
    public void messageNotDisturb(boolean isNotDisturb) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean result, boolean ret, String message) {

    }

    @Override
    public void isAllowInviteMember(boolean result, String message, boolean on) {

    }

    @Override
    public void setAllowInviteMember(String message, boolean result, boolean ret) {

    }

    @Override
    public void deleteMembersCallBack(boolean result, String message) {

    }
}
