/*
 * Shows the members of one group, filtered by the "type" extra to either members who may speak or
 * muted members, in a list split into letter sections with an index bar. onCreate reads the
 * extras, binds the views and asks for the local member list. The callback filters the members,
 * gives each a pinyin letter, sorts them and hands them to setupUI, while initViews sets the title
 * and the two menu entries. The right button's menu opens a select or remove screen. EventBus
 * messages close this screen after such a change, or reload the list when this group's membership
 * changes. Registration with EventBus in onCreate is undone in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatMemberActivity extends BaseActivity {
    /**
     * Same text as the literal that setupUI compares person ids against to skip a section header.
     */
    public static final String ALL_PERSON = "所有人";

    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.rightBtn)
    View rightBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.index_bar)
    IndexLayout indexBarView;
    @BindView(R.id.message_search_RelativeLayout)
    View fl_search;


    /**
     * Contacts passed in by the caller. In speaking mode they are listed even when their flag is
     * not "0"; in muted mode they are left out.
     */
    private List<Contact>    defaultSpeakList;
    /**
     * 发言成员
     */
    public final static int TYPE_GROUP_NO_BAN_MEMBER = 0;
    /**
     * 禁言人员
     */
    public final static int TYPE_GROUP_BAN_MEMBER = 1;
    private String        groupId;
    private Unbinder      unbinder;
    public  int           type;
    private JyUser        jyUser;
    private ClassChooseManager manager;
    private Contact            createContact            = null;
    /**
     * Nothing in this class assigns it. While it stays -1, list taps do nothing and search opens
     * in browse mode.
     */
    public  int                chooseType               = -1;
    private ArrayList<Contact> mContacts                = new ArrayList<>();
    /**
     * Positions in the adapter list where a letter header entry sits; rebuilt on every setupUI
     * call.
     */
    private ArrayList<Integer> sectionPos               = new ArrayList<>();
    private ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();

    /**
     * The contact list travels as a Serializable extra and is read back with getSerializableExtra
     * in onCreate.
     */
    public static void enterIn(Activity mContext, String groupId, int type, ArrayList<Contact> defaultSpeakList) {
        Intent intent = new Intent(mContext, GroupChatMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        intent.putExtra("defaultSpeakList", defaultSpeakList);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_member);
        EventBus.getDefault().register(this);
        jyUser = EyuApplication.I.getJyUser();
        // Binding must come before initViews and the member callback, both of which touch the
        // bound views.
        unbinder = ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("groupId");
        // Falls back to speaking members when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_GROUP_NO_BAN_MEMBER);
        defaultSpeakList = (List<Contact>) getIntent().getSerializableExtra("defaultSpeakList");
        getGroupMemberList();
        initViews();
        manager = ClassChooseManager.getInstance();
        // The shared chooser singleton is cleared both here and in onDestroy.
        manager.clear();
        recyclerView.setOnItemClickListener((parent, view, position, id) -> {
            Contact curBean = ((Contact) parent.getItemAtPosition(position));
            if (1 == chooseType) {
                ClassUserInfoActivity.enterIn(getActivity(), curBean, null);
            }
        });
    }

    private void getGroupMemberList() {
        // With no groupId nothing is loaded and setupUI never runs, so even the empty view stays
        // hidden.
        if (!EmptyUtils.isEmpty(groupId)) {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, contacts -> {
                // Cleared inside the callback so a reload from onGroupMemberChange replaces the
                // list instead of appending to it.
                mContacts.clear();
                HanziConver inst = HanziConver.getInst(EyuApplication.I);
                for (Contact contact : contacts) {
                    //发言
                    if (type == TYPE_GROUP_NO_BAN_MEMBER) {
                        // A member speaks if its flag is "0" or it appears in defaultSpeakList,
                        // which wins over a flag of "1".
                        if ("0".equals(contact.getMemberDefined1()) || defaultSpeakList.contains(contact)) {
                            // The first pinyin string, upper-cased, gives the index letter from
                            // its first character: "ZHANGSAN" gives "Z", and an empty pinyin gives
                            // an empty letter.
                            String pinYin = inst.getPinYinFromFile(contact.getName())[0].toUpperCase(Locale.getDefault());
                            contact.setZimu(pinYin.length() > 0 ? pinYin.substring(0, 1) : pinYin);
                            contact.setPinYin(pinYin);
                            mContacts.add(contact);
                        }
                    } else if (type == TYPE_GROUP_BAN_MEMBER) {
                        if ("1".equals(contact.getMemberDefined1())
                                && !(!EmptyUtils.isEmpty(defaultSpeakList) && defaultSpeakList.contains(contact))) {
                            String pinYin = inst.getPinYinFromFile(contact.getName())[0].toUpperCase(Locale.getDefault());
                            contact.setZimu(pinYin.length() > 0 ? pinYin.substring(0, 1) : pinYin);
                            contact.setPinYin(pinYin);
                            mContacts.add(contact);
                        }
                    }
                }
                // setupUI starts a new section whenever a contact's letter differs from the
                // previous one, so this order decides how many headers appear.
                Collections.sort(mContacts, ContactEducator.comparator);
                setupUI(mContacts);
            });
        }

    }


    @OnClick({R.id.leftBtn, R.id.rightBtn, R.id.message_search_RelativeLayout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rightBtn:
                // The menu shows the two items built in initViews, so position 0 is the "select"
                // entry and any other position is "remove".
                AddPopWindowUtils.getInstance(this, jyUser).showMemberPop(dialogItems, findViewById(R.id.title_bar), new AddPopWindowUtils.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (type == TYPE_GROUP_BAN_MEMBER) {
                            if (pos == 0) {
                                SelectBannedOrSpeakMemberActivity.enterFromMember(getActivity(), groupId, TYPE_GROUP_NO_BAN_MEMBER, (ArrayList<Contact>) defaultSpeakList);
                            } else {
                                RemoveBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, TYPE_GROUP_NO_BAN_MEMBER);
                            }
                        } else if (type == TYPE_GROUP_NO_BAN_MEMBER) {
                            if (pos == 0) {
                                SelectBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, TYPE_GROUP_BAN_MEMBER);
                            } else {
                                RemoveBannedOrSpeakMemberActivity.enterFromMember(getActivity(), groupId, TYPE_GROUP_BAN_MEMBER, (ArrayList<Contact>) defaultSpeakList);
                            }
                        }
                    }
                });

                break;

            case R.id.message_search_RelativeLayout:
                // Copied so that adding createContact does not change mContacts; createContact is
                // never set in this class.
                ArrayList<Contact> searchList = new ArrayList<>(mContacts);
                if (createContact != null) {
                    searchList.add(createContact);
                }

                boolean isChoose = false;
                int searchType = 0;
                // chooseType 1 gives a choose mode whose OK button posts "ok_click". Otherwise
                // tapping a result opens that member's profile.
                if (chooseType == 1) {
                    isChoose = true;
                    searchType = 1;
                }
                final MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, searchList, searchType);
                if (isChoose) {
                    utils.setOkClickListener(v -> {
                        EventBus.getDefault().post("ok_click");
                        utils.dismiss();
                    });
                } else {
                    utils.setListener((adapter, view1, position) -> {
                        Object object = adapter.getItem(position);
                        if (object instanceof Contact) {
                            ClassUserInfoActivity.enterIn(getActivity(), (Contact) object, null);
                            utils.dismiss();
                        }
                    });
                }
                utils.showPopupWindow(findViewById(R.id.leftBtn));
                break;

            // leftBtn arrives here. initViews later sets its listener directly, and that listener
            // also just finishes.
            default:
                finish();
                break;

        }
    }


    private void initViews() {
        // Any other type value leaves the title unset and the menu list empty.
        switch (type) {
            case TYPE_GROUP_NO_BAN_MEMBER:
                title.setText("可发言成员");
                //学生端无权限，不显示
                if (!PageShowUtils.shouldShowStudentPage()) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                //创建集合
                dialogItems.clear();
                dialogItems.add(new AddPopWindowUtils.DialogItem("选择发言成员", R.mipmap.v6_member_add));
                dialogItems.add(new AddPopWindowUtils.DialogItem("移除发言成员", R.mipmap.v6_member_delete));
                break;
            case TYPE_GROUP_BAN_MEMBER:
                title.setText("禁言成员");
                //学生端无权限，不显示
                if (!PageShowUtils.shouldShowStudentPage()) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                //创建集合
                dialogItems.clear();
                dialogItems.add(new AddPopWindowUtils.DialogItem("选择禁言成员", R.mipmap.v6_member_add));
                dialogItems.add(new AddPopWindowUtils.DialogItem("移除禁言成员", R.mipmap.v6_member_delete));
                break;
        }
        leftBtn.setOnClickListener(view -> finish());
        empty_view.setTip("暂无联系人");
    }


    private void setupUI(List<Contact> result) {
        MemberAdapter adapter;
        // An empty result shows the empty view and hides the search bar.
        if (result != null && result.size() > 0) {//判断是否为空
            ArrayList<Contact> adapterDataList = new ArrayList<Contact>();
            sectionPos.clear();
            Contact preContacts = null;//上一个
            // Each contact that starts a new letter is added twice: first as the header entry
            // recorded in sectionPos, then as a row. Sorted A1, A2, B1 gives [A1, A1, A2, B1, B1]
            // with sectionPos [0, 3].
            for (Contact t : result) {

                // A previous contact with a null letter never matches, so the next contact always
                // opens a section.
                if (preContacts != null && (preContacts.getZimu() != null && preContacts.getZimu().equals(t.getZimu()))) {
                    adapterDataList.add(t);
                    continue;
                } else {
                    adapterDataList.add(t);
                    // The "all people" entry is added once with no header. preContacts is not
                    // updated, so the next contact is compared with the one before it.
                    if ("所有人".equals(t.getPersonId())) {
                        continue;
                    }
                    sectionPos.add(adapterDataList.indexOf(t));
                    adapterDataList.add(t);
                }
                // Only reached for contacts that opened a section; same-letter contacts continue
                // early, and preContacts already holds their letter.
                preContacts = t;
            }
            adapter = new MemberAdapter(this, adapterDataList, sectionPos, "");
            recyclerView.setAdapter(adapter);
            // The index bar gets the same list and positions, so each letter jumps to its header
            // entry.
            indexBarView.getIndexBar().setData(recyclerView, adapterDataList, sectionPos);
            recyclerView.setIndexbarView(this.indexBarView.getIndexBar());
        } else {
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // After a selection or removal elsewhere, this screen closes instead of reloading.
        if (eventMessage.getEventType().equals("select_banned_or_speak_member_list")) {//选择禁言列表
            finish();
        } else if (eventMessage.getEventType().equals("remove_banned_or_speak_member_list")) {//移除禁言列表
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        // Reloads only when the change event is for this screen's group.
        if ("group_member_change".equals(eventMsg.msg) && this.groupId.equals(eventMsg.value)) {
            getGroupMemberList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        manager.clear();
        // Needed because registration in onCreate makes EventBus hold a reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
