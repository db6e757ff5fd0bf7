/*
 * Shows and edits the settings of one group chat: name, announcement, member preview, pinning,
 * muting, saving to contacts, invite permission, and leaving or dissolving the group. onCreate
 * reads the group id and name from the intent, then asks the ChatSettingPresenter, which is built
 * with this activity as its view, for owner, members, pin, announcement and mute state. The
 * ChatSettingView methods here copy those answers into the widgets and into shared fields such as
 * memberList, ownArray and groupManagers. Click handlers use owner, manager, onlyMasterManage and
 * inviteConfirm to choose the next screen or presenter call, and EventBus messages keep the screen
 * in step with changes made elsewhere.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.imsdk.TIMConversationType;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.adpater.CommonAdapter;
import edu.cylalix.net.article.tools.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.GroupQrBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * The activity is both the screen and its own ChatSettingView. Identity checks throughout compare
 * jyUser's login platform code joined to its person id with stored ids.
 */
public class GroupChatSettingActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter>
        implements ChatSettingView {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    @BindView(R.id.group_name)
    TextView groupName;//群名称

    @BindView(R.id.member_linear)
    RelativeLayout memberLinear;
    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.gridview)
    NoScrollGridView gridview;

    @BindView(R.id.message_not_disturb)
    RelativeLayout messageNotDisturb;//消息免打扰

    @BindView(R.id.message_top)
    RelativeLayout messageTop;//消息置顶

    @BindView(R.id.announcement)
    TextView announcement;//群公告

    @BindView(R.id.tv_number)
    TextView tvNumber;//群成员人数

    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;

    @BindView(R.id.top_chat_btn)
    ImageView topChatBtn;

    @BindView(R.id.save_contact)
    RelativeLayout saveContact;
    @BindView(R.id.save_contact_img)
    ImageView saveContactImg;


    @BindView(R.id.tv_member)
    TextView tvMember;

    @BindView(R.id.exit)
    TextView exit;

    @BindView(R.id.add_group_layout)
    RelativeLayout add_group_layout;

    @BindView(R.id.add_group_tips)
    TextView add_group_tips;

    @BindView(R.id.group_qr_container)
    RelativeLayout group_qr_container;

    @BindView(R.id.not_add_group_img)
    ImageView not_add_group_img;

    @BindView(R.id.layout_group_manage)
    RelativeLayout layoutGroupManage;

    @BindView(R.id.view_line_group_manage)
    View viewLineGroupManage;

    @BindView(R.id.layout_find_history)
    RelativeLayout findHistoryLayout;

    /**
     * Holds the tiles for the member preview: at most nine or ten real members, then, outside the
     * student page, one add tile marked by NOT_REAL_PERSON. Both the grid adapter and createView
     * read this list.
     */
    List<Contact> data = new ArrayList<>();
    String groupId;
    String name;
    MemberListAdapter adapter;
    JyUser jyUser;
    /**
     * Set from the stored group's custom field2 or from the group_only_owner_manage event. When
     * true, non-owners open the name and announcement editor in mode 3 or 4 instead of 1 or 2.
     */
    private boolean onlyMasterManage;
    /**
     * Set from custom field3 or from the group_invite_confirm event. When true and the user is not
     * the owner, adding members goes through the invite-confirm picker, and the member list opens
     * in its confirm mode.
     */
    private boolean inviteConfirm;

    /**
     * Sentinel person id that marks the add tile in data. A member carrying this id would be drawn
     * and handled as the add tile.
     */
    public static final String NOT_REAL_PERSON = "*#12345678";
    public static final String ALT_ALL_PERSON = "@所有人";
    /**
     * Shown when the announcement is empty. The announcement click handler compares against the
     * same text and passes an empty string to the edit screen instead.
     */
    public static final String NOT_SETTING = "未设置";
    /**
     * Complete member list from the last non-empty groupMemberList result. It feeds the teacher
     * scan, the QR payload and announcement notifications.
     */
    ArrayList<Contact> memberList = new ArrayList<>();
    /**
     * Other teachers in the group, filled by getTeacherList. An owner may leave without
     * transferring ownership only while this list is empty.
     */
    ArrayList<Contact> teacherList = new ArrayList<>();
    /**
     * Index 0 holds the owner id in platform-code-plus-person-id form, and index 1 the owner's
     * name. Both stay null until groupOwner or a group_transfer_owner event fills them.
     */
    String[] ownArray = new String[2];
    /**
     * Managers from the presenter's getManagers callback. isGroupManager checks this list, and it
     * is passed to the member list screen.
     */
    List<GroupManagerBean.ManagerBean> groupManagers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events are handled for the whole life
        // of the screen.
        EventBus.getDefault().register(this);
        // The stored user supplies the platform code and person id used by every owner, manager
        // and teacher check below.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        name = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        // The saved-contact state, the presenter loads in initUI and the custom flags are
        // requested independently. The two flags stay false until getCustomStatus's callback sets
        // them, so clicks before then act as if neither restriction applies.
        getCollectStatus();
        initUI();
        getCustomStatus();
    }

    /**
     * Puts the name and id under the same extra keys that onCreate reads.
     */
    public static void launchSelf(final String name, String groupId, Context context) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("groupName", name);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Reads the locally stored group and parses its customStr JSON into a map. A field2 of "1"
     * turns on onlyMasterManage, and a field3 of "1" turns on inviteConfirm. A missing bean or an
     * empty customStr leaves both flags unchanged.
     */
    private void getCustomStatus() {
        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new ChatUtils.CallBack<CommonGroupBean>() {
            @Override
            public void doNext(CommonGroupBean commonGroupBean) {
                if (commonGroupBean != null && !EmptyUtils.isEmpty(commonGroupBean.customStr)) {
                    String customStr = commonGroupBean.customStr;
                    Map<String, String> customMap = MGson.newGson().fromJson(customStr, Map.class);
                    onlyMasterManage = "1".equals(customMap.get("field2"));
                    inviteConfirm = "1".equals(customMap.get("field3"));
                }
            }
        });
    }

    /**
     * Asks AddressListBean whether the group is saved as a contact and marks the save icon
     * selected with the answer. The save_contact click later toggles from that selected state.
     */
    private void getCollectStatus() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                return AddressListBean.isCollection(groupId);
            }

            @Override
            public void deliver(Boolean collected) {
                saveContactImg.setSelected(collected);
            }
        });
    }

    private void initUI() {
        // On the student page the save-to-contacts row is hidden.
        if (PageShowUtils.shouldShowStudentPage()) {
            saveContact.setVisibility(View.GONE);
        }
        actionBar.onBackBtnClick(view -> finish());
        actionBar.setTitle("群聊设置");
        actionBar.setSubTitleVisible(View.GONE);
        actionBar.setRightBtnVisible(View.GONE);
        // The right action button reopens the chat for this group and closes the settings screen.
        actionBar.onRight1BtnClick(view -> {
            GroupChatActivity.navToChat(GroupChatSettingActivity.this, groupId, name);
            this.finish();
        });
        groupName.setText(name);
        adapter = new MemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, data);
        gridview.setAdapter(adapter);
        // The owner must be known before isGroupOwner can return true. Until groupOwner fills
        // ownArray, every owner check is false.
        getPresenter().getOwner(groupId);
        getPresenter().getGroupMemberListFromLocal(groupId);
        getPresenter().getGroupMemberListFromNet(groupId);
        getPresenter().getChatTopStatus(groupId);
        getPresenter().getGroupAnnouncement(groupId);
        // The trailing 1 matches the 1 passed to setMessageNotDisturb in onViewClick.
        getPresenter().getMessageNotDisturbStatus(groupId, 1);
        // Clicking the add tile opens the contact picker, using the invite-confirm variant when
        // confirmation is on and the user is not the owner. Any other tile opens the member list
        // screen in mode 7.
        gridview.setOnItemClickListener((adapterView, view, position, id) -> {
            String personId = data.get(position).getPersonId();
            if (NOT_REAL_PERSON.equals(personId)) {
                if (inviteConfirm && !isGroupOwner()) {
                    V6SelectContactActivity.enterInForInviteConfirm(GroupChatSettingActivity.this, 0, 30, groupId);
                } else {
                    V6SelectContactActivity.enterInForResult(GroupChatSettingActivity.this, 0, groupId, 30);
                }
            } else {
                ClassMemberActivity.enterIn(this, groupId, 7, inviteConfirm && !isGroupOwner());
            }
        });
    }


    @OnClick({R.id.group_qr_container, R.id.group_name_container, R.id.group_announcement, R.id.container, R.id.member_linear, R.id.exit, R.id.message_top,
            R.id.delete_history_message, R.id.save_contact, R.id.message_not_disturb, R.id.history_img_container, R.id.add_group_layout, R.id.layout_find_history, R.id.layout_group_manage})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_find_history:
                SearchChatMsgActivity.launch(groupId);
                break;
            case R.id.container:
            case R.id.member_linear:
                // Both the member row and the preview container open the full member list, passing
                // the managers known so far.
                ClassMemberActivity.enterIn(this, groupId, 7, inviteConfirm && !isGroupOwner(), (ArrayList<GroupManagerBean.ManagerBean>) groupManagers);
                break;
            case R.id.message_not_disturb:
                // Requests the opposite of the current icon state. The icon is updated later from
                // the presenter's reply, not here.
                getPresenter().setMessageNotDisturb(groupId, !notDisturbImg.isSelected(), 1);
                break;
            case R.id.message_top:
                // Pinning follows the same pattern: the button is changed by the topChat callback,
                // not here.
                getPresenter().topChat(!topChatBtn.isSelected(), groupId, 2);
                break;
            case R.id.delete_history_message:
                // Deletion runs only after the dialog's positive action. deleteChatHistory reports
                // the outcome.
                MessageDialogUtils.showTipsDialog(GroupChatSettingActivity.this,
                        "您确定清空历史记录吗？", () -> getPresenter().deleteChatHistory(TIMConversationType.Group, groupId)
                );
                break;
            case R.id.save_contact:
                // The icon flips right away, before the add or delete callbacks run, and their
                // results are not read. The next click uses the flipped state.
                if (saveContactImg.isSelected()) {
                    AddressListBean.deleteCollect(groupId, (res) -> {
                    });
                } else {
                    AddressListBean.addCollect(groupId, (res) -> {
                    });
                }
                saveContactImg.setSelected(!saveContactImg.isSelected());
                break;
            case R.id.layout_group_manage:
                // The manage screen receives the displayed name and whether the user is owner at
                // the moment of the click.
                Intent manageIntent = new Intent(this, GroupChatManageActivity.class);
                manageIntent.putExtra("groupId", groupId);
                manageIntent.putExtra("groupName", groupName.getText().toString());
                manageIntent.putExtra("isOwner", isGroupOwner());
                startActivity(manageIntent);
                break;
            case R.id.group_name_container:
                // The owner always opens the name editor in mode 1. Others get mode 3 when
                // onlyMasterManage is on, and mode 1 otherwise.
                String userId = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
                if (userId.equals(ownArray[0])) {
                    UpdateGroupNotificationOrNameActivity.launchForResult(this, 1, name);
                } else {
                    UpdateGroupNotificationOrNameActivity.launchForResult(this, onlyMasterManage ? 3 : 1, name);
                }
                break;
            case R.id.group_qr_container:
                // The QR payload carries the shown name, the owner name from ownArray[1] and the
                // full member list.
                String groupName = this.groupName.getText().toString();
                String master = "";
                if (null != ownArray && ownArray.length > 1) {
                    master = ownArray[1];
                }

                GroupQrBean groupQrBean = new GroupQrBean();
                groupQrBean.setGroupId(groupId);
                groupQrBean.setGroupManagerName(master);
                groupQrBean.setName(groupName);
                groupQrBean.setMemberList(memberList);
                GroupQrCodeInfoActivity.enterIn(this, groupQrBean);
                break;
            case R.id.group_announcement:
                // Chooses the announcement editor mode. The owner gets 2, and a non-owner gets 4
                // when onlyMasterManage is on. Otherwise the banned check decides: 4 if banned, 2
                // if not. The placeholder text is replaced by an empty string in every branch.
                // Example: a non-owner, in a group whose ban type is "1" and who is not on its
                // member list, gets 4.
                String announcementStr = announcement.getText().toString();
                String currentUserId = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
                if (currentUserId.equals(ownArray[0])) {
                    UpdateGroupNotificationOrNameActivity.launchForResult(this, 2, "未设置".equals(announcementStr) ? "" : announcementStr);
                } else {
                    if (onlyMasterManage) {
                        UpdateGroupNotificationOrNameActivity.launchForResult(this, 4, "未设置".equals(announcementStr) ? "" : announcementStr);
                    } else {
                        // getUserBannedStatus answers true on any failure, so a network error
                        // leads to mode 4.
                        getUserBannedStatus(groupId, getUserId(), new ChatUtils.CallBack<Boolean>() {
                            @Override
                            public void doNext(Boolean aBoolean) {
                                String annText = "未设置".equals(announcementStr) ? "" : announcementStr;
                                UpdateGroupNotificationOrNameActivity.launchForResult(getActivity(), aBoolean ? 4 : 2, annText);
                            }
                        });
                    }
                }
                break;
            case R.id.history_img_container:
                ChatImageAndFileActivity.enterIn(this, groupId);
                break;
            case R.id.add_group_layout:
                // Sends the opposite of the current selected state. setAllowInviteMember updates
                // the image only on success.
                getPresenter().setGroupAllowInviteMember(groupId, !not_add_group_img.isSelected());
                break;
            case R.id.exit:
                // An owner goes through transferGroup, which may require a transfer first.
                // Everyone else gets the plain leave dialog.
                if (isGroupOwner()) {
                    transferGroup();
                } else {
                    showExitGroupDialog();
                }
                break;
        }
    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    public void showChatName(String name) {

    }

    /**
     * On success the button shows the opposite of the selected value passed back. On failure it is
     * left as it was.
     */
    @Override
    public void topChat(boolean selected, boolean success) {
        if (success) {
            topChatBtn.setSelected(!selected);
        }
    }

    @Override
    public void showTopChatStatus(boolean isTopChat) {
        topChatBtn.setSelected(isTopChat);
    }

    @Override
    public void deleteChatHistory(boolean success) {
        ToastUtil.showToast(this, "清空消息记录" + (success ? "成功" : "失败"));
    }

    @Override
    public void createGroup(boolean success, String groupID, String groupName, String error) {

    }

    /**
     * An empty or null list only shows the error toast and keeps the previous preview. Otherwise
     * memberList takes the full list, the count is shown, and the first maxNum members plus the
     * add tile fill data. Example: 14 members on a staff page give maxNum 9, so data holds 9
     * members and the add tile, two rows of five. Four members give four tiles plus the add tile.
     * On the student page maxNum is 10 and no add tile is added.
     */
    @Override
    public void groupMemberList(List<Contact> list, String error) {
        if (!EmptyUtils.isEmpty(list)) {
            memberList.clear();
            memberList.addAll(list);
            tvNumber.setText("共" + list.size() + "人");
            int num = 0;
            int maxNum = PageShowUtils.shouldShowStudentPage() ? 10 : 9;
            if (!EmptyUtils.isEmpty(list)) {
                if (list.size() > maxNum) {
                    num = maxNum;
                } else {
                    num = list.size();
                }
            }
            if (num != 0) {
                data.clear();
                for (int i = 0; i < num; i++) {
                    data.add(list.get(i));
                }
                if (!PageShowUtils.shouldShowStudentPage()) {
                    Contact contact = new Contact();
                    contact.setPersonId(NOT_REAL_PERSON);
                    data.add(contact);
                }
                createView(data);
            }
            // The teacher list is rebuilt from memberList after every non-empty update, so the
            // leave decision uses the current members.
            getTeacherList();
        } else {
            ToastUtil.showToast(this, error);
        }
    }

    /**
     * Lays the tiles out by hand in a RelativeLayout, five per row. Each tile gets view id 100
     * plus its index, so later tiles can anchor to it. Tile width is the screen width less 10dp,
     * divided by five, and the image is that width less 25dp. Example: a 1080px screen at 3x
     * density gives (1080-30)/5 = 210px tiles and 210-75 = 135px images.
     */
    private void createView(final List<Contact> list) {
        if (EmptyUtils.isEmpty(list)) {
            container.setVisibility(View.GONE);
            return;
        }
        final int cloumNum = 5;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int width = (int) ((double) (screenWidth - DensityUtil.dp2px(this, 10)) / cloumNum);
        // Old tiles are removed first, so repeated member updates replace the preview instead of
        // appending to it.
        container.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View childView = LayoutInflater.from(this).inflate(R.layout.adapter_member_item, null);
            // Ids must be unique within the container, because the BELOW and RIGHT_OF rules below
            // look them up.
            childView.setId(100 + i); //设置ID
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView imageView = (ImageView) childView.findViewById(R.id.image);
            int imgWidth = width - DensityUtil.dp2px(this, 25);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            imageView.setLayoutParams(p);

            TextView titleText = (TextView) childView.findViewById(R.id.name);
            if (NOT_REAL_PERSON.equals(list.get(i).getPersonId())) {
                childView.setOnClickListener(v -> {
                    if (inviteConfirm && !isGroupOwner()) {
                        V6SelectContactActivity.enterInForInviteConfirm(this, 0, 30, groupId);
                    } else {
                        V6SelectContactActivity.enterInForResult(this, 0, groupId, 30);
                    }
                });
                imageView.setImageResource(R.drawable.group_add_menber);
                titleText.setTextColor(ContextCompat.getColor(this, R.color.app_color));
                titleText.setText("添加");
            } else {
                // Member tiles are made non-clickable, so touches on them can pass to the
                // container, whose click opens the member list. Only the add tile handles its own
                // clicks.
                childView.setFocusable(false);
                childView.setClickable(false);
                titleText.setTextColor(Color.parseColor("#222222"));
                Contact contact = list.get(i);
                // Avatars load with disk caching off, so each draw fetches the current picture.
                // The default icon shows while loading and on error.
                GlideLoader.with(this)
                        .asBitmap()
                        .load(ChatUtils.getUserHeadUrl(contact.getPersonId(), contact.getLoginPlatformCode()))
                        .diskCacheStrategy(CacheStrategy.NONE)
                        .placeholder(R.drawable.ico_user_default)
                        .error(R.drawable.ico_user_default)
                        .into(imageView);
                titleText.setText(contact.getName());
            }
            //宽度根据屏幕宽度获取 5小块，五个circleimageview的的宽度+10的空间
            if (i == 0) {
                // Tile 0 starts the first row at the left edge.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (i % cloumNum == 0) {  //每行第一个左对齐
                // Every fifth tile starts a new row, 12dp below the tile just before it, which is
                // the last tile of the previous row. Example: tile 5 goes below id 104, and tile
                // 10 below id 109.
                params.topMargin = DensityUtil.dp2px(this, 12);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  //每行第一个左对齐
                params.addRule(RelativeLayout.BELOW, (i - 1) + 100);   //位于上一个子控件下方
            } else {  //否则在前面一上给子控件添加位置属性
                // Other tiles sit to the right of their predecessor and share its top edge. For
                // example, tile 3 is placed right of id 102.
                params.addRule(RelativeLayout.RIGHT_OF, (i - 1) + 100);
                params.addRule(RelativeLayout.ALIGN_TOP, (i - 1) + 100);
            }
            container.addView(childView, params);
        }
        // The container is shown only after all tiles are added. An empty list hides it instead.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void inviteGroupMember(boolean success, String error) {
        if (!success) {
            ToastUtil.showToast(this, error);
        }
    }

    @Override
    public void showGroupAnnouncement(String groupAnnouncement) {
        // Empty or null text shows NOT_SETTING.
        announcement.setText(EmptyUtils.isEmpty(groupAnnouncement) ? NOT_SETTING : groupAnnouncement);
    }

    /**
     * On failure the message is shown and nothing is broadcast. On success the delete event is
     * posted once the stored group lookup calls back.
     */
    @Override
    public void quitGroup(boolean success, String msg) {
        if (!success) {
            ToastUtil.showToast(this, msg);
            return;
        }
        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new ChatUtils.CallBack<CommonGroupBean>() {
            @Override
            public void doNext(CommonGroupBean commonGroupBean) {
                // The posted value is the group id string. onEventMainThread compares it with
                // groupId and closes this screen.
                EventBus.getDefault().post(new EventMsg(groupId, "common_group_delete"));
            }
        });
    }

    /**
     * Stores the owner, then loads the managers. Only in that callback are the invite toggle, its
     * tips and the manage row hidden from users who are neither owner nor manager, so these stay
     * visible until the managers arrive.
     */
    @Override
    public void groupOwner(String userId, String userName) {
        ownArray[0] = userId;
        ownArray[1] = userName;
        getPresenter().getManagers(groupId, jyUser, managerBeen -> {
            groupManagers = managerBeen;
            //管理员或者群主才显示不允许群聊邀请
            if (!isGroupOwner() && !isGroupManager()) {
                add_group_layout.setVisibility(View.GONE);
                add_group_tips.setVisibility(View.GONE);
                layoutGroupManage.setVisibility(View.GONE);
                viewLineGroupManage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void altAllMessage(boolean success, String msg) {
        if (!success) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void messageNotDisturbStatus(boolean isNotDisturb) {
        notDisturbImg.setSelected(isNotDisturb);
    }

    @Override
    public void showNewGroupName(boolean success, String msg, String newGroupName) {
        if (!success) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void showNewGroupNotification(boolean success, String msg, String announcement) {
        if (success) {
            this.announcement.setText(EmptyUtils.isEmpty(announcement) ? NOT_SETTING : announcement);
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void messageNotDisturb(boolean isDisturb) {
        notDisturbImg.setSelected(isDisturb);
    }

    /**
     * On success the new mute state goes into the image and then into the local group record. On
     * failure only the message is shown.
     */
    @Override
    public void setMessageDisturbCallBack(boolean success, boolean isDisturb, String message) {
        if (success) {
            notDisturbImg.setSelected(isDisturb);
            //更新本地
            updateLocale();
        } else {
            ToastUtil.showToast(this, message);
        }
    }

    /**
     * Copies the mute flag from the image into the stored group record, saves it, and posts
     * common_group_insert_or_update with the bean. This screen's own handler also receives that
     * message and refreshes the name and announcement. The image must already be updated before
     * this runs.
     */
    private void updateLocale() {
        CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
        CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, commonGroupBeanDao);
        groupBean.setIsDisturb(notDisturbImg.isSelected());
        commonGroupBeanDao.insertOrReplace(groupBean);
        EventBus.getDefault().post(new EventMsg(groupBean, "common_group_insert_or_update"));
    }

    @Override
    public void deleteMembersCallBack(boolean success, String message) {

    }

    /**
     * Only RESULT_OK results act. Request 101 carries the picked contacts to invite. Request 1011
     * carries an edit: type 1, the default, is a new name, and type 2 is a new announcement with a
     * notify flag defaulting to true, sent along with memberList. Here data is the result intent,
     * not the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra("data");
                    getPresenter().inviteGroupMember(groupId, list);
                    break;
                case 1011:
                    int type = data.getIntExtra("type", 1);
                    if (type == 1) {
                        String newName = data.getStringExtra("data");
                        getPresenter().modifyGroupName(groupId, newName);
                    } else if (type == 2) {
                        boolean notifedMembers = data.getBooleanExtra("notify", true);
                        String newNotification = data.getStringExtra("data");
                        getPresenter().modifyGroupNotification(groupId, name, newNotification, notifedMembers, memberList);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles messages on the main thread. Group-scoped messages act only when their value equals
     * this groupId, while transferSuccess closes the screen for any group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg == null) {
            return;
        }

        if ("common_group_delete".equals(msg.msg)) {
            String groupId = (String) msg.value;
            if (this.groupId.equals(groupId)) {
                finish();
            }
        } else if ("common_group_insert_or_update".equals(msg.msg)) {
            if (!this.isFinishing()) {
                CommonGroupBean groupBean = (CommonGroupBean) msg.value;
                if (this.groupId.equals(groupBean.getGroupId())) {
                    // Also stores the new name in the name field, which later edits and the chat
                    // link use.
                    this.groupName.setText(this.name = groupBean.getGroupName());
                    this.announcement.setText(EmptyUtils.isEmpty(groupBean.getAnnouncement()) ? NOT_SETTING : groupBean.getAnnouncement());
                }
            }
        } else if ("group_member_change".equals(msg.msg)) {
            if (this.groupId.equals(msg.value)) {
                // Only the local member list is reloaded here.
                getPresenter().getGroupMemberListFromLocal(groupId);
            }
        } else if ("transferSuccess".equals(msg.msg)) {
            finish();
        } else if ("group_only_owner_manage".equals(msg.msg)) {
            if (this.groupId.equals(msg.value)) {
                onlyMasterManage = (Boolean) msg.value2;
            }
        } else if ("group_invite_confirm".equals(msg.msg)) {
            if (this.groupId.equals(msg.value)) {
                inviteConfirm = (Boolean) msg.value2;
            }
        } else if ("group_transfer_owner".equals(msg.msg)) {
            // After an owner transfer, the manage row follows the new ownership: shown for the
            // owner, hidden for everyone else. The invite toggle is not touched here.
            if (groupId.equals(msg.value)) {
                String[] info = (String[]) msg.value2;
                ownArray[0] = info[0];
                ownArray[1] = info[1];
                //如果不是群主，不显示群管理
                if (!isGroupOwner()) {
                    layoutGroupManage.setVisibility(View.GONE);
                    viewLineGroupManage.setVisibility(View.GONE);
                } else {
                    layoutGroupManage.setVisibility(View.VISIBLE);
                    viewLineGroupManage.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Grid adapter over data. For each tile it draws the member's avatar and name, or the add icon
     * and label for the sentinel tile.
     */
    class MemberListAdapter extends CommonAdapter<Contact> {
        @Override
        protected void fillData(ViewHolder holder, final int position) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // Image size is the screen width less 142dp, divided by five. Example: a 1080px screen
            // at 3x density gives (1080-426)/5 = 130px.
            int width = (screenWidth - DensityUtil.dp2px(GroupChatSettingActivity.this, 142)) / 5;
            LinearLayout.LayoutParams p = null;
            CircleImageView iv = (CircleImageView) holder.getView(R.id.image);
            p = new LinearLayout.LayoutParams(width, width);
            iv.setLayoutParams(p);
            Contact data = dataList.get(position);
            TextView titleText = (TextView) holder.getView(R.id.name);
            if (!NOT_REAL_PERSON.equals(data.getPersonId())) {
                GlideLoader.with(context)
                        .asBitmap()
                        .load(ChatUtils.getUserHeadUrl(data.getPersonId(), data.getLoginPlatformCode()))
                        .diskCacheStrategy(CacheStrategy.NONE)
                        .placeholder(R.drawable.ico_user_default)
                        .error(R.drawable.ico_user_default)
                        .into(iv);
                titleText.setText(data.getName());
                titleText.setTextColor(Color.parseColor("#222222"));
            } else {
                titleText.setTextColor(ContextCompat.getColor(GroupChatSettingActivity.this, R.color.app_color));
                titleText.setText("添加");

                GlideLoader.with(context).load(R.drawable.group_add_menber).into(iv);
            }
        }
    }

    /**
     * A failed query is treated as allowed, so the toggle shows as on.
     */
    @Override
    public void isAllowInviteMember(boolean success, String error, boolean allow) {
        if (success) {
            if (allow) {
                setGroupViewStatus(true);
            } else {
                setGroupViewStatus(false);
            }
        } else {
            setGroupViewStatus(true);
        }
    }

    /**
     * Failure leaves the toggle as it was.
     */
    @Override
    public void setAllowInviteMember(String groupId, boolean success, boolean allow) {
        if (success) {
            if (allow) {
                setGroupViewStatus(true);
            } else {
                setGroupViewStatus(false);
            }
        }
    }


    /**
     * A selected image means inviting is allowed, and the tips line is shown only in that state.
     */
    private void setGroupViewStatus(boolean allow) {
        if (allow) {
            add_group_tips.setVisibility(View.VISIBLE);
            not_add_group_img.setSelected(true);
        } else {
            add_group_tips.setVisibility(View.GONE);
            not_add_group_img.setSelected(false);
        }
    }

    /**
     * Compares ownArray[0] with the platform code joined to the person id. An empty or null owner
     * gives false. Example: platform code "X1" and person id "77" match owner "X177".
     */
    private boolean isGroupOwner() {
        if (null != ownArray && ownArray.length > 0) {
            String owner = ownArray[0];
            if (!TextUtils.isEmpty(owner) && owner.equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for the user among the managers by dropping the first six characters of each manager
     * account and comparing the rest with the person id alone. An empty manager list gives false.
     */
    private boolean isGroupManager() {
        if (!EmptyUtils.isEmpty(groupManagers)) {
            for (GroupManagerBean.ManagerBean managerBean : groupManagers) {
                if (managerBean.getFormAccount().substring(6).equals(jyUser.getPersonid())) {
                    return true;
                }
            }
        }
        return false;
    }

    //退群，群主先要转让群
    private void transferGroup() {
        // An owner with no other teacher goes straight to the exit dialog, which for an owner
        // offers to dissolve the group. With other teachers present, the owner is first asked to
        // transfer ownership.
        if (EmptyUtils.isEmpty(teacherList)) {
            showExitGroupDialog();
        } else {
            showTransferGroupDialog();
        }
    }

    //有老师，显示转让群弹框
    private void showTransferGroupDialog() {
        // The positive button opens the manager picker to choose the new owner.
        MessageDialogUtils.showTipsDialog(this, "退出群聊前先请转让群主", "取消", "转让群主",
                () -> {
                    SelectGroupManagerActivity.enterIn(this, groupId, name, null);
                });
    }

    //无老师、或者已经转让给老师，退出弹框
    private void showExitGroupDialog() {
        // The owner's path ends in destroyGroup. Anyone else confirms and then asks the presenter
        // to quit the group.
        if (isGroupOwner()) {
            MessageDialogUtils.showExitGroupDialog(this, () -> destroyGroup());
        } else {
            MessageDialogUtils.showTipsDialog(this, "确定要退出群聊吗？", "取消", "确定", () -> {
                getPresenter().quitGroup(groupId);
            });
        }
    }

    /**
     * Dissolves the group through DiscussRelativeInterfaceUtils. On success it waits for the
     * stored group lookup, then posts common_group_delete with the group id, which closes this
     * screen through onEventMainThread. A failure does nothing visible here.
     */
    private void destroyGroup() {
        DiscussRelativeInterfaceUtils.getInstance().destroyGroup(this, this, groupId, success -> {
            if (success) {
                DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new ChatUtils.CallBack<CommonGroupBean>() {
                    @Override
                    public void doNext(CommonGroupBean commonGroupBean) {
                        EventBus.getDefault().post(new EventMsg(groupId, "common_group_delete"));
                    }
                });
            }
        });
    }

    private void getTeacherList() {
        // The exit button is disabled while the teacher list is rebuilt and enabled again in
        // deliver, so the leave decision is not made on a half-built list.
        exit.setClickable(false);
        FlowableCreator.create(this, new FlowableCreator.OnWork<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> compute() {
                ArrayList<Contact> list = new ArrayList<>();
                if (!EmptyUtils.isEmpty(memberList)) {
                    for (Contact c : memberList) {
                        // A member counts as a teacher only if they are not the current user,
                        // compared by platform code plus person id, and their user type equals
                        // UserType.TEACHER's string.
                        if (!(c.getLoginPlatformCode() + c.getPersonId()).equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())
                                && UserType.TEACHER.toString().equals(c.getUserType())) {
                            list.add(c);
                        }
                    }
                }
                return list;
            }

            @Override
            public void deliver(ArrayList<Contact> list) {
                teacherList.clear();
                if (EmptyUtils.isNotEmpty(list)) {
                    teacherList.addAll(list);
                }
                exit.setClickable(true);
            }
        });
    }

    /**
     * Fetches the group's banned list and reports whether userId counts as banned. An empty
     * groupId or userId, or a null callback, returns without calling back.
     */
    public static void getUserBannedStatus(String groupId, String userId, ChatUtils.CallBack<Boolean> callBack) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId) || callBack == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        HttpApi.Instanse()
                .getTimService(HttpActions.IM_RELATION)
                .getMemberBannedList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupChatBannedBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void doOnNext(GroupChatBannedBean result) {

                        // The answer starts as banned, so an unexpected response code or type
                        // reports true.
                        boolean isBanned = true;
                        if (result.getCode().equals(EyuApplication.I.getString(R.string.response_ok))) {
                            // With type "0", only users found in the member list are banned. Type
                            // "1" is the reverse: everyone is banned except listed members.
                            // Entries are matched after dropping their first six characters.
                            // Example: type "1" with entry "XXXXXX42" lets user "42" through.
                            if (result.getData().getType().equals("0")) {
                                isBanned = false;
                                if (result.getData().getMemberList() != null && result.getData().getMemberList().size() > 0) {
                                    List<String> list = result.getData().getMemberList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (userId.equals(list.get(i).substring(6))) {
                                            isBanned = true;
                                            break;
                                        }
                                    }
                                }

                            } else if (result.getData().getType().equals("1")) {
                                isBanned = true;
                                if (result.getData().getMemberList() != null && result.getData().getMemberList().size() > 0) {
                                    List<String> list = result.getData().getMemberList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (userId.equals(list.get(i).substring(6))) {
                                            isBanned = false;
                                            break;
                                        }
                                    }
                                }

                            }
                        }

                        callBack.doNext(isBanned);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network or parse errors count as banned.
                        callBack.doNext(true);
                    }
                });
    }
}
