/*
 * Shows and edits who may speak in one chat group. Startup runs as a chain: initUI asks the
 * presenter for the owner, groupOwner then loads the managers and builds defaultSpeakIdList,
 * getGroupMemberList fills memberList, and getGroupInfo fetches the ban state from the server,
 * splits memberList into banned and speaking members, and renders up to eight of them plus add and
 * remove tiles through createView. The selected state of ivSwitchAllMemberBan is the shared mode
 * flag: selected means the whole group is muted except a list of speakers, unselected means only a
 * listed set of members is muted. Member picks from other screens come back as EventBus messages,
 * are posted to the server, and trigger a reload of the same state.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Implements ChatSettingView so that ChatSettingPresenter can deliver groupOwner, which starts the
 * loading chain; the other view callbacks have empty bodies here.
 */
public class SetGroupBannedActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    @BindView(R.id.iv_switch_all_member_ban)
    ImageView ivSwitchAllMemberBan;
    @BindView(R.id.tv_is_allow_speak_tips)
    TextView tvIsAllowSpeakTips;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tv_ban_title)
    TextView tvBanTitle;
    @BindView(R.id.layout_add_member)
    LinearLayout layoutAddMember;
    @BindView(R.id.layout_number)
    LinearLayout layoutNumber;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.layout_all_member_ban)
    RelativeLayout layoutAllMemberBan;

    /**
     * Read from the "groupId" intent extra in onCreate and stays null if the extra is absent;
     * getGroupMemberList does nothing while it is empty, so the screen then never loads members.
     */
    private String groupId;
    /**
     * Set in initUI and used both to leave the current user out of memberList and to build the
     * personId sent with every change request.
     */
    private JyUser jyUser;
    private List<Contact> dataList = new ArrayList<>();//总的展示界面的数据
    private ArrayList<Contact> memberList = new ArrayList<>();//群的所有成员
    private ArrayList<Contact> bannedMemberList = new ArrayList<>();//被禁言成员,心切换type=0的数据
    private ArrayList<Contact> speakMemberList = new ArrayList<>();//可发言成员,新切换type=1的数据
    /**
     * Managers returned by the presenter in groupOwner; handed to the select and remove screens so
     * those screens know who they are.
     */
    private List<GroupManagerBean.ManagerBean> groupManagers = new ArrayList<>();
    /**
     * Owner and manager ids with their first six characters removed, the form that matches
     * Contact.getPersonId when getGroupMemberList picks out defaultSpeaker.
     */
    private List<String> defaultSpeakIdList = new ArrayList<>();
    /**
     * Contacts whose ids are in defaultSpeakIdList. They are added to the speaker list in
     * all-muted mode and are skipped when updateGroupMembersForLocale rewrites the speak flag.
     * Only the local-store branch of getGroupMemberList fills it, so it stays empty when members
     * come from the network.
     */
    private List<Contact> defaultSpeaker = new ArrayList<>();
    /**
     * Sentinel personIds placed on the two extra Contact entries at the end of dataList;
     * createView checks for them to draw the add and remove tiles instead of a member.
     */
    public static final String ADD_PERSON = "*#12345678";
    public static final String DEL_PERSON = "*#123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_banned);
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
        }

        ButterKnife.bind(this);
        // Registered before any request starts so that select and remove results from the child
        // screens reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initUI();
        // Asks MessageCustomEvent for the group members; the lists on this screen are filled
        // separately through the owner chain that initUI starts.
        MessageCustomEvent.getGroupMembers(groupId);
    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        // At this point the switch holds only its layout default; getGroupInfo overwrites the
        // switch and both texts once the server reports the real mode.
        if (ivSwitchAllMemberBan.isSelected()) {
            tvBanTitle.setText("可发言成员");
            tvIsAllowSpeakTips.setText("以上成员允许发言");

        } else {
            tvBanTitle.setText("设置群内禁言");
            tvIsAllowSpeakTips.setText("以上成员不允许发言");
        }
        // Starts the chain groupOwner, then getManagers, then getGroupMemberList, then
        // getGroupInfo; each step runs from the previous step's callback, so the ban lists are
        // built only after owner and managers are known.
        getPresenter().getOwner(groupId);
    }

    private void getGroupInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        HttpApi.Instanse()
                .getTimService(HttpActions.IM_RELATION)
                .getMemberBannedList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<GroupChatBannedBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void doOnNext(GroupChatBannedBean groupChatBannedBean) {
                        // Any code other than response_ok leaves the switch, lists and tiles as
                        // they were.
                        if (groupChatBannedBean.getCode().equals(EyuApplication.I.getString(R.string.response_ok))) {
                            // Type "0" is per-member muting: the server's memberList holds the
                            // muted members and everyone else may speak.
                            if (groupChatBannedBean.getData().getType().equals("0")) {
                                ivSwitchAllMemberBan.setSelected(false);
                                tvBanTitle.setText("设置群内禁言");
                                tvIsAllowSpeakTips.setText("以上成员不允许发言");
                                // Both lists are rebuilt from scratch on each reload; without the
                                // clears a second call would append duplicates.
                                speakMemberList.clear();
                                bannedMemberList.clear();

                                // With a null or empty server list both lists stay empty, so
                                // dataList ends empty and createView shows the add-member layout
                                // instead of the grid.
                                if (groupChatBannedBean.getData().getMemberList() != null && groupChatBannedBean.getData().getMemberList().size() > 0) {
                                    List<String> memberList = groupChatBannedBean.getData().getMemberList();
                                    // Walks this screen's memberList, which already excludes the
                                    // current user, so the current user never appears in either
                                    // list.
                                    for (int i = 0; i < SetGroupBannedActivity.this.memberList.size(); i++) {
                                        boolean isIn = false;
                                        for (int j = 0; j < memberList.size(); j++) {
                                            // Server entries are compared after dropping their
                                            // first six characters, so each entry must be at least
                                            // six characters long; the first match moves the
                                            // contact into bannedMemberList and stops the inner
                                            // loop.
                                            if (SetGroupBannedActivity.this.memberList.get(i).getPersonId().equals(memberList.get(j).substring(6))) {
                                                bannedMemberList.add(SetGroupBannedActivity.this.memberList.get(i));
                                                isIn = true;
                                                break;
                                            }
                                        }
                                        if (!isIn) {
                                            speakMemberList.add(SetGroupBannedActivity.this.memberList.get(i));
                                        }
                                    }
                                }
                                // Caps the preview at eight members. Example: 12 muted members
                                // give 8 member tiles plus the add and remove tiles, ten views in
                                // all, while tvNumber still reads "共12人".
                                int size = 0;
                                int maxSize = 8;
                                if (!EmptyUtils.isEmpty(bannedMemberList)) {
                                    if (bannedMemberList.size() > maxSize) {
                                        size = maxSize;
                                    } else {
                                        size = bannedMemberList.size();
                                    }
                                }
                                dataList.clear();
                                for (int i = 0; i < size; i++) {
                                    dataList.add(bannedMemberList.get(i));
                                }
                                // The add and remove tiles are appended only when at least one
                                // member is shown; with none, dataList stays empty and the empty
                                // layout appears instead.
                                if (size > 0) {
                                    Contact addPerson = new Contact();
                                    addPerson.setPersonId(ADD_PERSON);
                                    dataList.add(addPerson);
                                    Contact delPerson = new Contact();
                                    delPerson.setPersonId(DEL_PERSON);
                                    dataList.add(delPerson);
                                }
                                createView(dataList);
                                // Counts the full list, not the capped preview.
                                tvNumber.setText("共" + bannedMemberList.size() + "人");
                            } else if (groupChatBannedBean.getData().getType().equals("1")) {
                                ivSwitchAllMemberBan.setSelected(true);
                                tvBanTitle.setText("可发言成员");
                                tvIsAllowSpeakTips.setText("以上成员允许发言");

                                speakMemberList.clear();
                                bannedMemberList.clear();

                                if (groupChatBannedBean.getData().getMemberList() != null && groupChatBannedBean.getData().getMemberList().size() > 0) {
                                    List<String> memberList = groupChatBannedBean.getData().getMemberList();
                                    for (int i = 0; i < SetGroupBannedActivity.this.memberList.size(); i++) {
                                        boolean isIn = false;
                                        for (int j = 0; j < memberList.size(); j++) {
                                            if (SetGroupBannedActivity.this.memberList.get(i).getPersonId().equals(memberList.get(j).substring(6))) {
                                                speakMemberList.add(SetGroupBannedActivity.this.memberList.get(i));
                                                isIn = true;
                                                break;
                                            }
                                        }
                                        if (!isIn) {
                                            bannedMemberList.add(SetGroupBannedActivity.this.memberList.get(i));
                                        }
                                    }
                                }
                                // Owner and managers are appended to the speakers if not already
                                // present; contains uses Contact.equals, and the list is empty
                                // when members were loaded from the network.
                                if (!EmptyUtils.isEmpty(defaultSpeaker)) {
                                    for (int i = 0; i < defaultSpeaker.size(); i++) {
                                        Contact contact = defaultSpeaker.get(i);
                                        if (!speakMemberList.contains(contact)) {
                                            speakMemberList.add(contact);//将群主和群管理员自动添加
                                        }
                                    }
                                }
                                // Same eight-item cap and tile rule as the type "0" branch,
                                // applied to speakMemberList.
                                int size = 0;
                                int maxSize = 8;
                                if (!EmptyUtils.isEmpty(speakMemberList)) {
                                    if (speakMemberList.size() > maxSize) {
                                        size = maxSize;
                                    } else {
                                        size = speakMemberList.size();
                                    }
                                }
                                dataList.clear();
                                for (int i = 0; i < size; i++) {
                                    dataList.add(speakMemberList.get(i));
                                }
                                if (size > 0) {
                                    Contact addPerson = new Contact();
                                    addPerson.setPersonId(ADD_PERSON);
                                    dataList.add(addPerson);
                                    Contact delPerson = new Contact();
                                    delPerson.setPersonId(DEL_PERSON);
                                    dataList.add(delPerson);
                                }
                                createView(dataList);
                                tvNumber.setText("共" + speakMemberList.size() + "人");

                            }
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.iv_add_member, R.id.layout_all_member_ban, R.id.layout_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_member:
                // The select screen gets mode 1 (pick speakers) when the group is fully muted and
                // mode 0 (pick members to mute) otherwise, together with the managers list.
                if (ivSwitchAllMemberBan.isSelected()) {
                    SelectBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 1, (ArrayList) groupManagers);
                } else {
                    SelectBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 0, (ArrayList) groupManagers);
                }
                break;
            case R.id.layout_all_member_ban:
                // Tapping the row flips the mode: with the switch selected it sends type 0 to end
                // whole-group muting, otherwise type 1 to start it. The switch itself is not
                // toggled here; it changes only when getGroupInfo reads the new state back from
                // the server.
                if (ivSwitchAllMemberBan.isSelected()) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("groupId", groupId);
                    hashMap.put("type", 0);
                    hashMap.put("platformCode", jyUser.getPlatformCode());
                    hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                    // The personId sent is the login platform code concatenated directly with the
                    // user's personid.
                    hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                            .setAllBanned(hashMap)
                            .subscribeOn(Schedulers.io())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this) {
                                @Override
                                public void doOnNext(ResponseBody responseBody) {
                                    try {
                                        JSONObject mObject = new JSONObject(responseBody.string());
                                        String code = mObject.getString("code");
                                        if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                            // On success the server state is reloaded, and the
                                            // local member cache is rewritten with "0" as every
                                            // member's speak flag.
                                            getGroupInfo();
                                            updateGroupMembersForLocale("0");

                                        } else {
                                            // Failures show the server's "desc" text; parse or
                                            // read errors are only printed and leave the screen
                                            // unchanged.
                                            ToastUtil.showToast(mObject.optString("desc"));
                                        }
                                    } catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("groupId", groupId);
                    hashMap.put("type", 1);
                    hashMap.put("platformCode", jyUser.getPlatformCode());
                    hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                    hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                            .setAllBanned(hashMap)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this) {
                                @Override
                                public void doOnNext(ResponseBody responseBody) {
                                    try {
                                        JSONObject mObject = new JSONObject(responseBody.string());
                                        String code = mObject.getString("code");
                                        if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                            // Same as the other branch, but the cached speak flag
                                            // becomes "1".
                                            getGroupInfo();
                                            updateGroupMembersForLocale("1");
                                        } else {
                                            ToastUtil.showToast(mObject.optString("desc"));
                                        }
                                    } catch (JSONException | IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            case R.id.layout_number:
                // The full member list screen gets 0 when the group is fully muted and 1
                // otherwise, along with the owner and manager contacts.
                if (ivSwitchAllMemberBan.isSelected()) {
                    GroupChatMemberActivity.enterIn(this, groupId, 0, (ArrayList) defaultSpeaker);
                } else {
                    GroupChatMemberActivity.enterIn(this, groupId, 1, (ArrayList) defaultSpeaker);
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void createView(final List<Contact> dataList) {
        // An empty list hides the grid and count and shows the add-member layout; this is the case
        // whenever no member matched.
        if (EmptyUtils.isEmpty(dataList)) {
            layoutAddMember.setVisibility(View.VISIBLE);
            layoutNumber.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        } else {
            int spanCount = 5;
            // Splits the screen width, minus 10dp, into five cells. Example: a 1080px screen at
            // density 3 gives (1080 − 30) / 5 = 210px per cell, and the avatar below becomes 210 −
            // 75 = 135px square.
            int width = (int) ((double) (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 10)) / spanCount);
            // Old tiles are removed first because the ids and layout rules below assume the
            // container holds only this pass's views.
            container.removeAllViews();
            for (int i = 0; i < dataList.size(); i++) {
                LayoutInflater inflate = LayoutInflater.from(this);
                View view = inflate.inflate(R.layout.adapter_member_item, null);
                // Ids start at 100 so each tile's layout rules can point to the tile before it by
                // id i − 1 + 100; the ids must stay unique within the container.
                view.setId(i + 100);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                int real_with = width - DensityUtil.dp2px(this, 25);
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(real_with, real_with);
                image.setLayoutParams(imgParam);
                TextView txt = (TextView) view.findViewById(R.id.name);
                if (ADD_PERSON.equals(dataList.get(i).getPersonId())) {
                    view.setOnClickListener(v -> {
                        if (ivSwitchAllMemberBan.isSelected()) {
                            SelectBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 1, (ArrayList) groupManagers);
                        } else {
                            SelectBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 0, (ArrayList) groupManagers);
                        }
                    });
                    image.setImageResource(R.drawable.ic_group_add_menber);
                    txt.setTextColor(ContextCompat.getColor(this, R.color.app_color));
                    txt.setText("");

                } else if (DEL_PERSON.equals(dataList.get(i).getPersonId())) {
                    view.setOnClickListener(v -> {
                        if (ivSwitchAllMemberBan.isSelected()) {
                            // The remove screen gets the managers list only in whole-group mode;
                            // in per-member mode it is opened without it.
                            RemoveBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 1, (ArrayList) groupManagers);
                        } else {
                            RemoveBannedOrSpeakMemberActivity.enterIn(getActivity(), groupId, 0);
                        }
                    });
                    image.setImageResource(R.drawable.ic_group_del_menber);
                    txt.setTextColor(ContextCompat.getColor(this, R.color.app_color));
                    txt.setText("");
                } else {
                    // setOnClickListener further down makes the view clickable again, so a member
                    // tile still opens the profile screen.
                    view.setFocusable(false);
                    view.setClickable(false);
                    txt.setTextColor(Color.parseColor("#222222"));
                    final Contact contact = dataList.get(i);
                    // The avatar URL is built from the contact's personId and login platform code,
                    // with disk caching turned off and the default avatar for both placeholder and
                    // error.
                    GlideLoader.with(this).asBitmap().load(ChatUtils.getUserHeadUrl(contact.getPersonId(), contact.getLoginPlatformCode())).diskCacheStrategy(CacheStrategy.NONE)
                            .placeholder(R.drawable.ico_user_default)
                            .error(R.drawable.ico_user_default)
                            .into(image);
                    txt.setText(contact.getName());
                    view.setOnClickListener(v -> ClassUserInfoActivity.enterIn(getActivity(), contact, null));
                }

                // Lays tiles out five per row. Tile 0 sits at the left edge; a tile whose index is
                // a multiple of five, such as 5, starts a new row at the left edge below tile 4
                // with a 12dp top margin; any other tile sits to the right of the previous tile
                // and aligns with its top.
                if (i == 0) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (i % spanCount == 0) {
                    params.topMargin = DensityUtil.dp2px(this, 12);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.BELOW, i - 1 + 100);
                } else {
                    params.addRule(RelativeLayout.RIGHT_OF, i - 1 + 100);
                    params.addRule(RelativeLayout.ALIGN_TOP, i - 1 + 100);
                }
                container.addView(view, params);
            }
            layoutAddMember.setVisibility(View.GONE);
            layoutNumber.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEventMainThread(final EventMessage eventMessage) {
        // Result of the select screen. It carries the chosen contacts, for their names, and member
        // id strings, for the request.
        if (eventMessage.getEventType().equals("select_banned_or_speak_member_list")) {
            ArrayList<Contact> contacts = eventMessage.getContacts();
            ArrayList<String> members = eventMessage.getMembers();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("groupId", groupId);
            // Sends type "0" when the switch is selected and "1" otherwise.
            String type = ivSwitchAllMemberBan.isSelected() ? "0" : "1";
            hashMap.put("type", type);
            hashMap.put("platformCode", jyUser.getPlatformCode());
            hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            // Added members go in a Gson JsonArray, while the remove branch passes the plain
            // string list under "memberDeleteList".
            JsonArray memberList = new JsonArray();
            for (String member : members) {
                memberList.add(member);
            }
            hashMap.put("memberList", memberList);
            StringBuilder personNamesStr = new StringBuilder();
            for (int i = 0; i < contacts.size(); i++) {
                personNamesStr.append(contacts.get(i).getName()).append("、");
            }
            // Names are joined with "、" and the trailing separator is cut off. Example: names A
            // and B build "A、B、", which becomes "A、B"; no contacts give "".
            String personNames = TextUtil.isEmpty(personNamesStr.toString()) ? "" : personNamesStr.substring(0, personNamesStr.length() - 1);
            hashMap.put("personName", personNames);
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .setMemberBanned(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<ResponseBody>(this) {
                        @Override
                        public void doOnNext(ResponseBody responseBody) {
                            try {
                                JSONObject mObject = new JSONObject(responseBody.string());
                                String code = mObject.getString("code");
                                if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                    if (ivSwitchAllMemberBan.isSelected()) {
                                        ToastUtil.showToast("添加可发言成员成功");
                                    } else {
                                        ToastUtil.showToast("添加禁言成员成功");
                                    }
                                    // Reloads the ban state from the server and requests the group
                                    // members again, so both the grid and other member views
                                    // refresh.
                                    getGroupInfo();
                                    MessageCustomEvent.getGroupMembers(groupId);
                                } else {
                                    ToastUtil.showToast(mObject.optString("desc"));
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else if (eventMessage.getEventType().equals("remove_banned_or_speak_member_list")) {
            ArrayList<Contact> contacts = eventMessage.getContacts();
            ArrayList<String> members = eventMessage.getMembers();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("groupId", groupId);
            String type = ivSwitchAllMemberBan.isSelected() ? "0" : "1";
            hashMap.put("type", type);
            hashMap.put("platformCode", jyUser.getPlatformCode());
            hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            hashMap.put("memberDeleteList", members);
            StringBuilder personNamesStr = new StringBuilder();
            for (int i = 0; i < contacts.size(); i++) {
                personNamesStr.append(contacts.get(i).getName()).append("、");
            }
            String personNames = TextUtil.isEmpty(personNamesStr.toString()) ? "" : personNamesStr.substring(0, personNamesStr.length() - 1);
            hashMap.put("personName", personNames);
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .setMemberBanned(hashMap)
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this) {
                        @Override
                        public void doOnNext(ResponseBody responseBody) {
                            try {
                                JSONObject mObject = new JSONObject(responseBody.string());
                                String code = mObject.getString("code");
                                if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                    if (ivSwitchAllMemberBan.isSelected()) {
                                        ToastUtil.showToast("移除可发言成员成功");
                                    } else {
                                        ToastUtil.showToast("移除禁言成员成功");
                                    }
                                    getGroupInfo();
                                    MessageCustomEvent.getGroupMembers(groupId);
                                } else {
                                    ToastUtil.showToast(mObject.optString("desc"));
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void updateGroupMembersForLocale(String memberDefined1) {
        // Runs the local member load on a new thread so the database write below stays off the
        // caller's thread.
        new Thread(() -> DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(SetGroupBannedActivity.this, groupId, result -> {
            if (!EmptyUtils.isEmpty(result)) {
                for (Contact contact : result) {
                    // Sets the speak flag on every member except the current user and the owner
                    // and managers in defaultSpeaker, whose stored flag is left as it was.
                    if (!jyUser.getPersonid().equals(contact.getPersonId()) && (EmptyUtils.isEmpty(defaultSpeaker) || !defaultSpeaker.contains(contact))) {
                        contact.setMemberDefined1(memberDefined1);//专门用来保存群成员是否可以发言的字段
                    }
                }
                // The whole updated member list is serialized to JSON and stored on the group row;
                // insertOrReplace updates the row, or creates it if none exists.
                CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                commonGroupBean.setMemberList(MGson.newGson().toJson(result));
                DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().insertOrReplace(commonGroupBean);
                // Tells listeners for "group_member_change" that this group's stored members
                // changed.
                EventBus.getDefault().post(new EventMsg(groupId, "group_member_change"));
            }
        })).start();
    }

    /**
     * The ChatSettingView callbacks from here on, apart from groupOwner, do nothing on this
     * screen.
     */
    @Override
    public void showChatName(String s) {

    }

    @Override
    public void topChat(boolean flag, boolean isTop) {

    }

    @Override
    public void showTopChatStatus(boolean flagTop) {

    }

    @Override
    public void deleteChatHistory(boolean flag) {

    }

    @Override
    public void createGroup(boolean flag, String groupId, String groupName, String intro) {

    }

    /**
     * Empty; this screen gets its member list through getGroupMemberList instead.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void groupMemberList(List<Contact> result, String errorMsg) {
    }

    /**
     * 获取群成员
     */
    private void getGroupMemberList() {
        // Without a group id nothing is loaded, so getGroupInfo is never reached and the grid
        // keeps its initial state.
        if (!EmptyUtils.isEmpty(groupId)) {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, result -> {
                // When the local store has no members they are fetched through MessageCustomEvent;
                // this branch does not fill defaultSpeaker.
                if (EmptyUtils.isEmpty(result)) {
                    MessageCustomEvent.getGroupMembers(groupId, result12 -> {
                        memberList.clear();
                        HanziConver hanziConver = HanziConver.getInst(EyuApplication.I);
                        for (Contact contact : result12) {
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                String name = contact.getName();
                                // The first pinyin reading of the name is upper-cased; its first
                                // letter becomes the index letter, and an empty reading leaves
                                // both values empty.
                                String nameZh = hanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                contact.setZimu(nameZh.length() > 0 ? nameZh.substring(0, 1) : nameZh);
                                contact.setPinYin(nameZh);
                                memberList.add(contact);
                            }
                        }
                        getGroupInfo();
                    });
                } else {
                    memberList.clear();
                    HanziConver hanziConver = HanziConver.getInst(EyuApplication.I);
                    for (Contact contact : result) {
                        // Matched before the self check, so the current user is also added to
                        // defaultSpeaker when they are the owner or a manager.
                        if (defaultSpeakIdList.contains(contact.getPersonId())) {
                            defaultSpeaker.add(contact);
                        }
                        if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                            String name = contact.getName();
                            String nameZh = hanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                            contact.setZimu(nameZh.length() > 0 ? nameZh.substring(0, 1) : nameZh);
                            contact.setPinYin(nameZh);
                            memberList.add(contact);
                        }
                    }
                    getGroupInfo();
                }
            });

        }
    }

    @Override
    public void inviteGroupMember(boolean flag, String text) {

    }

    @Override
    public void showGroupAnnouncement(String text) {

    }

    @Override
    public void quitGroup(boolean flag, String errorMsg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean isSet) {

    }

    @Override
    public void showNewGroupName(boolean flag, String newGroupName, String errorMsg) {

    }

    @Override
    public void showNewGroupNotification(boolean flag, String newNotification, String errorMsg) {

    }

    @Override
    public void groupOwner(String result, String errorMsg) {
        // Both lists are cleared before the manager request so a repeated owner callback does not
        // keep earlier entries.
        defaultSpeakIdList.clear();
        groupManagers.clear();
        getPresenter().getManagers(groupId, jyUser, result1 -> {
            groupManagers.addAll(result1);
            // The owner id arrives with a six-character prefix; dropping it gives the same form as
            // Contact.getPersonId.
            defaultSpeakIdList.add(result.substring(6));
            for (GroupManagerBean.ManagerBean managerBean : groupManagers) {
                // Manager accounts are stripped the same way, so defaultSpeakIdList holds the
                // owner first, then every manager.
                defaultSpeakIdList.add(managerBean.getFormAccount().substring(6));
            }
            // Members are loaded only after managers arrive, because getGroupMemberList needs the
            // complete defaultSpeakIdList to pick out defaultSpeaker.
            getGroupMemberList();
        });
    }

    @Override
    public void altAllMessage(boolean flag, String gourpId) {

    }

    @Override
    public void messageNotDisturb(boolean notDisturb) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean result, boolean notDisturb, String errorMsg) {

    }

    @Override
    public void deleteMembersCallBack(boolean result, String errorMsg) {

    }

    @Override
    public void isAllowInviteMember(boolean isSuccess, String errorMsg, boolean inviteMember) {

    }

    @Override
    public void setAllowInviteMember(String groupId, boolean isSuccess, boolean isAllow) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the network calls end on their own through
        // bindUntilEvent(DESTROY).
        EventBus.getDefault().unregister(this);
    }
}
