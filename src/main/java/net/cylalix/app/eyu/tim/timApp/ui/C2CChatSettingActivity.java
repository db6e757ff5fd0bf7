/*
 * Settings screen for a one-to-one chat whose peer is given by the identity and name extras that
 * launchSelf puts on the intent. initUI hides member adding for student pages, loads the avatar
 * and asks the presenter for the name, pin state and do-not-disturb state. The presenter answers
 * through the ChatSettingView callbacks, which set the selected state of the matching image views.
 * Taps send the inverse of that selected state back to the presenter. Adding a member opens a
 * contact picker with the current user and the peer, then builds a group from the picker result
 * and opens its group chat.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.imsdk.TIMConversationType;
import com.cylalix.analytics.AnalyticsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Implements every ChatSettingView callback, but the group-only callbacks (member lists, owner,
 * announcement, invitations, renaming, quitting) have empty bodies here.
 */
public class C2CChatSettingActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.message_not_disturb_image)
    ImageView messageNotDisturbImage;
    @BindView(R.id.top_chat_btn)
    ImageView topChatBtn;
    @BindView(R.id.titleBar)
    TitleActionBar titleBar;
    @BindView(R.id.add_member)
    LinearLayout addMember;

    /**
     * Read from the intent; every substring(6) below throws unless it has at least six characters,
     * and only goToDetail checks the length itself.
     */
    String identity;
    /**
     * Comes from the intent or, when that is empty, from showChatName; add_member uses it as the
     * peer's display name.
     */
    String chatName;
    /**
     * Contacts handed to the picker and later merged into its result; each add_member tap appends
     * two more entries and nothing clears it.
     */
    ArrayList<Contact> list = new ArrayList<>();
    @BindView(R.id.line)
    View line;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat_setting);
        ButterKnife.bind(this);
        // These keys must match the ones launchSelf writes.
        identity = getIntent().getStringExtra("identity");
        chatName = getIntent().getStringExtra("name");

        initUI();
    }

    public static void launchSelf(String identity, String chatName,
            Context context) {
        Intent intent = new Intent(context, C2CChatSettingActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("name", chatName);
        context.startActivity(intent);
    }

    private void initUI() {
        // Student pages get no add-member row or the separator line above it.
        if (PageShowUtils.shouldShowStudentPage()) {
            line.setVisibility(View.GONE);
            addMember.setVisibility(View.GONE);
        }

        getPresenter().getMessageNotDisturbStatus(identity, 2);
        // An empty identity closes the screen before the substring calls below can throw on a
        // string shorter than six characters.
        if (EmptyUtils.isEmpty(identity)) {
            finish();
        }
        else {
            // identity 前 6 位为登录平台编码，其后为 personId
            GlideLoader.with(this)
                    .asBitmap()
                    .load(ChatUtils
                            .getUserHeadUrl(identity.substring(6),
                                    identity.substring(0, 6)))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(CacheStrategy.NONE)
                    .error(R.drawable.ico_user_default).into(headImage);

            // Memory and disk caching are both skipped for the avatar, so it is fetched again on
            // every visit.
            titleBar.onBackBtnClick(v -> finish());

            // Without a passed name the presenter looks it up and delivers it through
            // showChatName.
            if (!EmptyUtils.isEmpty(chatName)) {
                name.setText(chatName);
            }
            else {
                getPresenter().getChatName(TIMConversationType.C2C, identity);
            }
            // The answer arrives through showTopChatStatus, which sets the pin button's selected
            // state.
            getPresenter().getChatTopStatus(identity);
            onAnalytic(identity);
        }
    }

    @OnClick({ R.id.add_member, R.id.message_top, R.id.message_not_disturb,
            R.id.delete_history_message, R.id.history_image_file })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.add_member:
                // The current user goes in first, then the peer built from the identity split, so
                // both end up in the group created on return.
                Contact selfContact = new Contact();
                selfContact.setPersonId(getJyUser().getPersonid());
                selfContact.setName(getJyUser().getName());
                selfContact.setLoginPlatformCode(
                        getJyUser().getLoginPlatformCode());
                list.add(selfContact);
                Contact anotherContact = new Contact();
                anotherContact.setPersonId(identity.substring(6));
                anotherContact.setLoginPlatformCode(identity.substring(0, 6));
                // May still be null if no name was passed and the presenter has not answered yet.
                anotherContact.setName(chatName);
                list.add(anotherContact);

                V6SelectContactActivity.enterInForResult(this, 0, list, 30);
                break;
            case R.id.message_not_disturb:
                // Requests the opposite of what the image shows; the image only changes when
                // setMessageDisturbCallBack reports success.
                getPresenter().setMessageNotDisturb(identity,
                        !messageNotDisturbImage.isSelected(), 2);
                break;
            case R.id.message_top:
                // Same inverse pattern: topChat later sets the button to !cancel when the request
                // succeeds.
                getPresenter().topChat(!topChatBtn.isSelected(), identity, 2);
                break;
            case R.id.history_image_file:
                ChatImageAndFileActivity.enterIn(this, identity);
                break;
            case R.id.delete_history_message:
                // The presenter call is only the dialog's callback; its result comes back through
                // deleteChatHistory as a toast.
                MessageDialogUtils.showTipsDialog(this, "您确定清空历史记录吗？",
                        () -> getPresenter().deleteChatHistory(
                                TIMConversationType.C2C, identity));
                break;
        }
    }

    @Override
    @NonNull
    public ChatSettingPresenter createPresenter() {
        // The presenter is given this activity, which is how its results reach the ChatSettingView
        // callbacks below.
        ChatSettingPresenter presenter = new ChatSettingPresenter(this);

        return presenter;
    }

    @Override
    public void showChatName(String chatName) {
        // Stored as well as shown, so a later add_member tap uses the fetched name.
        this.chatName = chatName;
        this.name.setText(chatName);
    }

    @Override
    public void groupMemberList(List<Contact> contacts, String identity) {

    }

    @Override
    public void groupOwner(String owner, String info) {

    }

    @Override
    public void messageNotDisturb(boolean isNotDisturb) {
        messageNotDisturbImage.setSelected(isNotDisturb);
    }

    @Override
    public void showGroupAnnouncement(String info) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean isSuccess, boolean isNotDisturb, String tips) {
        // On failure the image keeps its old state and the server tip is shown instead.
        if (isSuccess) {
            messageNotDisturbImage.setSelected(isNotDisturb);
        }
        else {
            ToastUtil.showToast(this, tips);
        }
    }

    @Override
    public void deleteMembersCallBack(boolean isSuccess, String tips) {

    }

    @Override
    public void topChat(boolean cancel, boolean isSuccess) {
        if (isSuccess) {
            topChatBtn.setSelected(!cancel);
        }

    }

    @Override
    public void showTopChatStatus(boolean isTop) {
        topChatBtn.setSelected(isTop);
    }

    @Override
    public void inviteGroupMember(boolean isSuccess, String tips) {

    }

    @Override
    public void deleteChatHistory(boolean isSuccess) {
        ToastUtil.showToast(this,
                "清空消息记录" + (isSuccess ? "成功" : "失败"));
    }

    @Override
    public void messageNotDisturbStatus(boolean status) {
        messageNotDisturbImage.setSelected(status);
    }

    @Override
    public void quitGroup(boolean isSuccess, String tips) {

    }

    @Override
    public void showNewGroupName(boolean isSuccess, String tips, String newGroupName) {

    }

    @Override
    public void showNewGroupNotification(boolean isSuccess, String tips, String notification) {

    }

    @Override
    public void altAllMessage(boolean isSuccess, String tips) {

    }

    @Override
    public void isAllowInviteMember(boolean isSuccess, String tips, boolean isAllowInviteMember) {

    }

    @Override
    public void setAllowInviteMember(String tips, boolean isSuccess, boolean isAllowInviteMember) {

    }

    @Override
    public void createGroup(boolean isSuccess, String groupID,
            String groupName, String groupOwner) {
        // On success this screen closes, so going back from the group chat skips it.
        if (isSuccess) {
            GroupChatActivity.navToChat(this, groupID, groupName);
            finish();
        }
        else {
            ToastUtil.showToast(this, "添加成员失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 101 with RESULT_OK is handled; any other result does nothing.
            if (requestCode == 101) {
                // Unchecked cast of the picker's serialized list; adding list appends the current
                // user and the peer to the chosen contacts.
                ArrayList<Contact> chooseList = (ArrayList<Contact>) data
                        .getSerializableExtra("data");
                chooseList.addAll(list);
                DiscussRelativeInterfaceUtils.getInstance()
                        .createGroup(this, this, chooseList, commonBean -> {
                            // booField1 carries success; strField1 is the new group id on success
                            // and the message shown on failure.
                            if (commonBean.booField1) {
                                CommonGroupBean groupBean = CommonGroupBean
                                        .getGroupBeanById(
                                                commonBean.strField1,
                                                null);
                                // If the group is already stored locally, its name is used right
                                // away.
                                if (null != groupBean) {
                                    GroupChatActivity.navToChat(
                                            C2CChatSettingActivity.this,
                                            commonBean.strField1,
                                            groupBean.getGroupName());
                                    finish();
                                }
                                else {
                                    // 本地没有该群信息时从服务端获取并缓存
                                    DiscussRelativeInterfaceUtils
                                            .getCommonGroupBeanByGroupId(
                                                    commonBean.strField1,
                                                    commonGroupBean -> {
                                                        // A null group from the server leaves this screen
                                                        // open and shows a network error toast.
                                                        if (null == commonGroupBean) {
                                                            ToastUtil.showToast(
                                                                    getString(
                                                                            R.string.network_nogood));
                                                        }
                                                        else {
                                                            // Writes the fetched group to the local database
                                                            // with insertOrReplace before opening the chat, so
                                                            // an existing row with the same key is overwritten.
                                                            DbManager
                                                                    .getDaoSession(
                                                                            EyuApplication.I)
                                                                    .getCommonGroupBeanDao()
                                                                    .insertOrReplace(
                                                                            commonGroupBean);
                                                            GroupChatActivity
                                                                    .navToChat(
                                                                            C2CChatSettingActivity.this,
                                                                            commonBean.strField1,
                                                                            commonGroupBean
                                                                                    .getGroupName());
                                                            finish();
                                                        }
                                                    });
                                }
                            }
                            else {
                                ToastUtil.showToast(commonBean.strField1);
                            }
                        });
            }
        }
    }

    /**
     * Builds an AnalyticsInfo holding the peer's personId (identity after its first six
     * characters) under "contacts".
     */
    private void onAnalytic(String identity) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.putObject("contacts", identity.substring(6));
    }

    /**
     * The length > 6 check makes sure the personId part is not empty before the user detail page
     * opens.
     */
    public void goToDetail(View view) {
        if (!EmptyUtils.isEmpty(identity) && identity.length() > 6) {
            ClassUserInfoActivity.enterIn(this, identity.substring(6),
                    identity.substring(0, 6), false);
        }
    }

}
