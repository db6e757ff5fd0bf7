/*
 * Lets the user pick contacts and whole departments from a stack of contact-list fragments, then
 * acts on the choice according to the "type" extra set by one of the static launchers. The picks
 * live in the ClassChooseManager singleton, which is cleared when the activity is created and
 * again when it is destroyed. stackFragment, tabBeans and fragmentHashMap hold the drill-down
 * levels and their breadcrumb, and they must change together. On confirm, chosen departments are
 * first turned into member contacts over the network, and doClickOk then returns a result, sends
 * an invite, opens a chat or creates a group, or starts a forward. String events on EventBus
 * refresh the selection bar, confirm, or close the screen.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.trello.rxlifecycle2.android.ActivityEvent;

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
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.ChatForwardDialog;
import net.cylalix.app.eyu.tim.timApp.ui.view.InviteConfirmDialog;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.app.beans.MemberBean;
import net.cylalix.app.eyu.ui.app.beans.MemberResp;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.contact_v6.organize.DeptListFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.SelSubOrgDetailFragment;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts ChatSettingPresenter through RxMvpActivity, so network calls can be bound to
 * ActivityEvent.DESTROY and stop delivering once the activity is gone.
 */
public class V6SelectContactActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView
{
    /**
     * Values of the "type" extra. onCreate uses them to pick the title and doClickOk uses them to
     * pick the action taken on confirm; FROM_SHARE only sets a title there and has no branch in
     * doClickOk.
     */
    public static final int FROM_ADD_MEMBER = 0;
    public static final int FROM_GROUP_CHAT = 1;
    public static final int FROM_SHARE = 2;
    public static final int FROM_CHAT_FORWARD = 3;
    public static final int FROM_SELECT_PERSON = 4;
    /**
     * Request code used by enterInForResult and enterInForInviteConfirm; enterInForSelectPerson
     * uses the caller's own request code instead.
     */
    public static final int GROUP_ADD_MEMBER_REQUEST_CODE = 101;
    /**
     * -1 when the launcher passes no "limit" extra, which is the default read in onCreate.
     */
    public int limit;
    public int type;
    /**
     * Contacts handed to manager.pushUnselectedPerson; filled from the "contacts" extra or, for
     * FROM_ADD_MEMBER, by the async group member lookup.
     */
    public List<Contact> unSelectedPerson;
    /**
     * Messages from the "ChatForwardList" extra; only the FROM_CHAT_FORWARD branch of doClickOk
     * reads them.
     */
    ArrayList<ChatMessage> messageForwardList;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Despite its name this is a RecyclerView; setCountText fills it with a horizontal row of the
     * picked contacts and departments.
     */
    @BindView(R.id.tv_count)
    RecyclerView tvCount;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Shared singleton that holds the picks; fragments and this activity read the same instance,
     * so it is cleared at both ends of the activity's life.
     */
    ClassChooseManager manager;
    FragmentManager fragmentManager;
    JyUser jyUser;
    private String groupId;
    /**
     * When true, a FROM_ADD_MEMBER confirm asks for a reason and posts an invite request instead
     * of returning the picks to the caller.
     */
    private boolean inviteConfirm;
    /**
     * Visible drill-down levels, with the top level last; preFragment pops from it and finishes
     * the activity once a single level is left.
     */
    public ArrayList<ContactBaseFragment> stackFragment = new ArrayList<>();
    ContactBaseFragment curFragment;
    /**
     * Levels keyed by department or org id, and the root level by "0"; addFragment and
     * nextSubFragment reuse an entry found here, while nextFragment always replaces it.
     */
    public HashMap<String, ContactBaseFragment> fragmentHashMap = new HashMap<>();
    /**
     * LruCache sized to 30 entries; when full it drops the least recently used one.
     */
    public LruCache<String, Object> respData = new LruCache<>(30);

    /**
     * Short overloads fill the missing arguments with -1 for limit and pass on to the full
     * launchers below.
     */
    public static void enterIn(Context mContext, int type)
    {
        enterIn(mContext, type, -1);
    }

    public static void enterIn(Context mContext, int type, String groupId)
    {
        enterIn(mContext, type, groupId, -1);
    }

    public static void enterInForResult(Activity mContext, int type, String groupId)
    {
        enterInForResult(mContext, type, groupId, -1);
    }

    /**
     * Every launcher except the resource-sharing one below fixes "chooseType" at 1.
     */
    public static void enterIn(Context mContext, int type, int limit)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("limit", limit);
        intent.putExtra("chooseType", 1);
        mContext.startActivity(intent);
    }

    public static void enterIn(Context mContext, int type, String groupId, int limit)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("type", type);
        intent.putExtra("chooseType", 1);
        intent.putExtra("groupId", groupId);
        mContext.startActivity(intent);
    }

    public static void enterInForResult(Activity mContext, int type, String groupId, int limit)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("chooseType", 1);
        intent.putExtra("groupId", groupId);
        intent.putExtra("limit", limit);
        mContext.startActivityForResult(intent, GROUP_ADD_MEMBER_REQUEST_CODE);
    }

    /**
     * The contacts list goes in as a Serializable extra and is cast back to an ArrayList in
     * onCreate.
     */
    public static void enterInForResult(Activity mContext, int type, ArrayList<Contact> contacts, int limit)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("chooseType", 1);
        intent.putExtra("contacts", contacts);
        intent.putExtra("limit", limit);
        mContext.startActivityForResult(intent, GROUP_ADD_MEMBER_REQUEST_CODE);
    }

    /**
     * Same as the group launchers, plus "inviteConfirm" set to true, so confirm goes through
     * InviteConfirmDialog and sendInviteRequest.
     */
    public static void enterInForInviteConfirm(Activity mContext, int type, int limit, String groupId)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("chooseType", 1);
        intent.putExtra("limit", limit);
        intent.putExtra("groupId", groupId);
        intent.putExtra("inviteConfirm", true);
        mContext.startActivityForResult(intent, GROUP_ADD_MEMBER_REQUEST_CODE);
    }

    /**
     * Only this launcher lets the caller choose "chooseType"; it also passes the file URI and
     * resource bean as extras.
     */
    public static void enterIn(Activity mContext, int fromType, int chooseType, ResourcesBean resourcesBean, String fileUri)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        intent.putExtra("type", fromType);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("resourcesBean", resourcesBean);
        mContext.startActivity(intent);
    }

    /**
     * 聊天消息转发
     */
    public static void enterInForChatForward(Activity mContext, ArrayList<ChatMessage> messageList, int limit)
    {
        Intent intent = new Intent(mContext, V6SelectContactActivity.class);
        // The type is fixed here, so the messages always reach the forward branch of doClickOk.
        intent.putExtra("type", FROM_CHAT_FORWARD);
        intent.putExtra("chooseType", 1);
        intent.putExtra("ChatForwardList", messageList);
        intent.putExtra("limit", limit);
        mContext.startActivity(intent);
    }

    public static void enterInForSelectPerson(Activity activity, int requestCode)
    {
        // No "limit" extra is written, so onCreate reads -1.
        Intent intent = new Intent(activity, V6SelectContactActivity.class);
        intent.putExtra("type", FROM_SELECT_PERSON);
        intent.putExtra("chooseType", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v6_class_selected);
        // Registered before any fragment can post a selection event; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        jyUser = getJyUser();
        // With no "type" extra the default 0 equals FROM_ADD_MEMBER.
        type = getIntent().getIntExtra("type", 0);
        limit = getIntent().getIntExtra("limit", -1);
        unSelectedPerson = (ArrayList) getIntent().getSerializableExtra("contacts");
        messageForwardList = (ArrayList) getIntent().getSerializableExtra("ChatForwardList");
        inviteConfirm = getIntent().getBooleanExtra("inviteConfirm", false);
        groupId = getIntent().getStringExtra("groupId");
        //如果为null，则表示无不需要显示的联系人
        manager = ClassChooseManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        // Clear must come before the push below, or picks and exclusions left in the singleton by
        // an earlier screen would carry over.
        manager.clear();
        if (unSelectedPerson != null)
        {
            manager.pushUnselectedPerson(unSelectedPerson);
        }
        switch (type)
        {
            case FROM_ADD_MEMBER:
                tvTitle.setText("添加成员");
                //需要获取已有的群成员
                getGroupMemberList();
                break;
            case FROM_GROUP_CHAT:
                tvTitle.setText("发起群聊");
                break;
            case FROM_SHARE:
            case FROM_CHAT_FORWARD:
            case FROM_SELECT_PERSON:
                tvTitle.setText("选择联系人");
                break;
            default:
                break;
        }
        // Creates the root level under key "0", leaving one entry in stackFragment; initTabBeans
        // then adds the matching root breadcrumb.
        addFragment(0);
        initTabBeans();
    }


    /**
     * Does nothing without a groupId. It tries the locally stored members first and asks
     * MessageCustomEvent only when that list is empty; both paths store the list and push it to
     * the manager.
     */
    private void getGroupMemberList()
    {
        if (!EmptyUtils.isEmpty(groupId))
        {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, contacts ->
            {
                if (EmptyUtils.isEmpty(contacts))
                {
                    MessageCustomEvent.getGroupMembers(groupId, result ->
                    {
                        unSelectedPerson = result;
                        manager.pushUnselectedPerson(unSelectedPerson);
                    });
                } else
                {
                    unSelectedPerson = contacts;
                    manager.pushUnselectedPerson(unSelectedPerson);
                }
            });
        }
    }

    /**
     * Breadcrumb of the current path; index 0 is the root entry, and pointFragment and preFragment
     * keep it aligned with stackFragment.
     */
    public ArrayList<TabBean> tabBeans = new ArrayList<>();

    public void initTabBeans()
    {
        TabBean bean = new TabBean();
        bean.name = "通讯录";
        tabBeans.add(bean);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the picks so the next screen that uses the singleton starts empty.
        manager.clear();
    }

    /**
     * Of the ChatSettingView callbacks in this class, only createGroup has a body; the others
     * ignore what the presenter reports.
     */
    @Override
    public void showChatName(String chatName)
    {

    }

    @Override
    public void topChat(boolean top, boolean isTop)
    {

    }

    @Override
    public void showTopChatStatus(boolean enable)
    {

    }

    @Override
    public void deleteChatHistory(boolean success)
    {

    }

    @Override
    public void inviteGroupMember(boolean success, String result)
    {

    }

    /**
     * Dismisses the progress dialog first. On success it waits 1000 ms on the main-thread Handler,
     * then opens the group chat and finishes; on failure it shows desc, or a generic network
     * message when desc is empty.
     */
    @Override
    public void createGroup(boolean success, String groupId, String groupName, String desc)
    {
        dismissdialog();
        if (success)
        {
            new Handler().postDelayed(() ->
            {
                GroupChatActivity.navToChat(getActivity(), groupId, groupName);
                finish();
            }, 1000);
        } else
        {
            if (TextUtils.isEmpty(desc))
            {
                ToastUtil.showToast("当前网络异常，请稍后再试");
            } else
            {
                ToastUtil.showToast(desc);
            }
        }
    }

    @Override
    public void groupMemberList(List<Contact> listAll, String account)
    {

    }

    @Override
    public void showGroupAnnouncement(String stringValue)
    {

    }

    @Override
    public void quitGroup(boolean success, String response)
    {

    }

    /**
     * -1 when no limit was passed at launch.
     */
    public int getLimit()
    {
        return limit;
    }


    @Override
    public void messageNotDisturbStatus(boolean result)
    {

    }

    @Override
    public void showNewGroupName(boolean aBoolean, String s, String stringValue)
    {

    }

    @Override
    public void showNewGroupNotification(boolean success, String msg, String txt)
    {

    }

    @Override
    public void groupOwner(String userId, String role)
    {

    }

    @Override
    public void isAllowInviteMember(boolean allowStatus, String result, boolean isowner)
    {

    }

    @Override
    public void altAllMessage(boolean success, String message)
    {

    }

    @Override
    public void messageNotDisturb(boolean message)
    {

    }

    @Override
    public void setMessageDisturbCallBack(boolean isDisturb, boolean success, String msg)
    {

    }

    @Override
    public void setAllowInviteMember(String userId, boolean allowStatus, boolean result)
    {

    }

    @Override
    public void deleteMembersCallBack(boolean success, String result)
    {

    }

    @NonNull
    @Override
    public ChatSettingPresenter createPresenter()
    {
        return new ChatSettingPresenter(this);
    }

    /**
     * The back button and back text go up one level like the system back key; tv_ok confirms the
     * current picks.
     */
    @OnClick({R.id.leftBtn, R.id.leftText, R.id.tv_ok})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.leftBtn:
            case R.id.leftText:
                preFragment();
                break;
            case R.id.tv_ok:
                clickChooseOk();
                break;
            default:
                break;
        }
    }

    /**
     * Chosen departments must be expanded into members before confirming. The picked contacts are
     * copied into a new list, so the members getAllUser appends do not land in the manager's own
     * list.
     */
    public void clickChooseOk()
    {
        ArrayList<DeptBean> deptBeans = manager.getChooseDept();
        ArrayList<Contact> datas = new ArrayList(manager.getChooseData());
        if (deptBeans.size() > 0)
        {
            getAllUser(deptBeans, datas);
        } else
        {
            doClickOk(datas);
        }
    }

    /**
     * An empty pick list is ignored. Otherwise the action depends on type, which was fixed at
     * launch.
     */
    public void doClickOk(ArrayList<Contact> datas)
    {
        if (datas.size() == 0)
        {
            return;
        }
        switch (type)
        {
            case FROM_ADD_MEMBER:
                if (inviteConfirm)
                {
                    // The reason typed in the dialog is passed on as the invite message, and
                    // sendInviteRequest finishes the activity only after the server accepts.
                    InviteConfirmDialog.showDialog(getSupportFragmentManager(), content ->
                    {
                        sendInviteRequest(content, datas);
                    });
                } else
                {
                    // Without confirmation the picks go straight back to the caller under "data"
                    // with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("data", datas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case FROM_GROUP_CHAT:
                // One contact opens a one-to-one chat. Its IM account is the contact's login
                // platform code, or the current user's when the contact has none, followed by the
                // personId; for example, code "P1" and personId "42" give "P142".
                if (datas != null && datas.size() == 1)
                {
                    Contact contact = datas.get(0);
                    String IM_ACCOUNT = (EmptyUtils.isEmpty(contact.getLoginPlatformCode())
                            ? jyUser.getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact.getPersonId();
                    C2CChatActivity.navToChat(getActivity(), IM_ACCOUNT, contact.getName());
                } else
                {
                    // Two or more contacts create a group. In the callback, booField1 marks
                    // success, and strField1 then holds the group id, or the error text on
                    // failure.
                    DiscussRelativeInterfaceUtils.getInstance().createGroup(this, this, datas, commonBean ->
                    {
                        if (commonBean.booField1)
                        {
                            // Uses the group stored locally when there is one; otherwise it
                            // fetches the group, stores it with insertOrReplace, and only then
                            // opens the chat, so the name shown comes from a real record.
                            CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(commonBean.strField1, null);
                            if (commonGroupBean != null)
                            {
                                GroupChatActivity.navToChat(this, commonBean.strField1, commonGroupBean.getGroupName());
                                finish();
                            } else
                            {
                                DiscussRelativeInterfaceUtils.
                                        getCommonGroupBeanByGroupId(commonBean.strField1, commonGroupBean1 ->
                                        {
                                            if (commonGroupBean1 != null)
                                            {
                                                DbManager.getDaoSession(EyuApplication.I).
                                                        getCommonGroupBeanDao().insertOrReplace(commonGroupBean1);
                                                GroupChatActivity.navToChat(this, commonBean.strField1, commonGroupBean1.getGroupName());
                                                finish();
                                            } else
                                            {
                                                ToastUtil.showToast(getString(R.string.network_nogood));
                                            }
                                        });
                            }
                        } else
                        {
                            ToastUtil.showToast(commonBean.strField1);
                        }
                    });
                }
                break;
            case FROM_CHAT_FORWARD:
                // The activity stays open behind the dialog and finishes on the
                // "chat_forward_success" event.
                new ChatForwardDialog(getActivity(), messageForwardList).contacts(datas).show();
                break;
            case FROM_SELECT_PERSON:
                //默认是群聊
                DiscussRelativeInterfaceUtils.getInstance().createGroup(this, this, datas, commonBean ->
                {
                    if (commonBean.booField1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("id", commonBean.strField1);
                        intent.putExtra("name", commonBean.strField2);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else
                    {
                        ToastUtil.showToast(commonBean.strField1);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The body names the requester, carries the reason under "account", and lists each member.
     * Each member's personId gets the current user's login platform code, not the member's: for
     * example, with code "P1" and a member with personId "7", it sends "P17".
     */
    private void sendInviteRequest(String reason, ArrayList<Contact> personlist)
    {
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("platformCode", jyUser.getPlatformCode());
        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        param.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        param.put("name", jyUser.getName());
        param.put("account", reason);
        JsonArray array = new JsonArray();
        for (Contact person : personlist)
        {
            JsonObject object = new JsonObject();
            object.addProperty("personId", jyUser.getLoginPlatformCode() + person.getPersonId());
            object.addProperty("name", person.getName());
            array.add(object);
        }
        param.put("memberList", array);
        // Runs on the io scheduler, delivers on the main thread, and stops once the activity is
        // destroyed.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .inviteGroupMember(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this)
                {
                    @Override
                    public void doOnNext(ResponseBody result)
                    {
                        try
                        {
                            String rsp = result.string();
                            JSONObject obj = new JSONObject(rsp);
                            // The response is compared with the response_ok string resource; any
                            // other code shows the server's desc and leaves the screen open.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(obj.optString("code")))
                            {
                                ToastUtil.showToast("发送成功");
                                try
                                {
                                    // After a successful invite, a custom element is built, saved
                                    // locally into the group conversation and passed to
                                    // MessageEvent, so the listeners it notifies receive it
                                    // without a server round trip.
                                    JSONObject dataJs = new JSONObject();
                                    dataJs.put("userAction", 9994);
                                    JSONObject paramJS = new JSONObject();
                                    paramJS.put("type", -2);
                                    dataJs.put("actionParam", paramJS);
                                    TIMMessage timMessage = new TIMMessage();
                                    TIMCustomElem elem = new TIMCustomElem();
                                    elem.setData(dataJs.toString().getBytes());
                                    elem.setDesc("");
                                    timMessage.addElement(elem);
                                    TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                    new TIMConversationExt(timConversation).saveMessage(timMessage, "", false);
                                    MessageEvent.getInstance().onNewMessage(timMessage);

                                } catch (Exception e)
                                {
                                    // A failure while building or saving the local message is only
                                    // logged; finish below still runs.
                                    Log.d("解析异常：" + e.getMessage());
                                }
                                finish();
                            } else
                            {
                                ToastUtil.showToast(obj.optString("desc"));
                            }
                        } catch (JSONException e)
                        {
                            e.getMessage();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                    }
                });
    }


    /**
     * Dispatches string events on the main thread. A selection change redraws the bar and the
     * current list, "ok_click" runs the same path as tv_ok, and the share and forward success
     * events close the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event)
    {
        if ("classInfo_choose_change".equals(event))
        {
            setCountText();
            if (curFragment != null)
            {
                curFragment.refreshAdapter();
            }
        } else if ("ok_click".equals(event))
        {
            clickChooseOk();
        } else if ("share_success".equals(event))
        {
            finish();
        } else if ("chat_forward_success".equals(event))
        {
            finish();
        }
    }

    /**
     * Shows the picks as one horizontal row, contacts first and then departments, and hides the
     * bar when nothing is picked.
     */
    public void setCountText()
    {
        ArrayList<Object> alldata = new ArrayList<>();
        ArrayList<Object> datas = manager.getChooseData();
        ArrayList<DeptBean> depts = manager.getChooseDept();
        alldata.addAll(datas);
        alldata.addAll(depts);
        if (alldata.size() > 0)
        {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tvCount.setLayoutManager(linearLayoutManager);
            llBottom.setVisibility(View.VISIBLE);
            tvCount.setAdapter(new ClassBottomAdapter(alldata));
            // Scrolls to the newest pick, which is last in the row.
            tvCount.scrollToPosition(alldata.size() - 1);
            int sum = 0;
            // The total counts each Contact plus each department's memberCount; for example, two
            // contacts and a department with memberCount 10 show a total of 12.
            for (Object o : datas)
            {
                if (o instanceof Contact)
                    sum++;
            }

            for (DeptBean deptBean : depts)
            {
                sum += deptBean.memberCount;
            }

            tvOk.setText("确定" + "(" + sum + ")");
        } else
        {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * The back key goes up one level; the activity finishes only from the root level.
     */
    @Override
    public void onBackPressed()
    {
        preFragment();
    }

    /**
     * Turns the departments into member contacts using one of two backends, chosen by
     * jyUser.isUseContact7, then appends them to other and confirms.
     */
    public void getAllUser(ArrayList<DeptBean> deptBeans, ArrayList<Contact> other)
    {
        if (jyUser.isUseContact7())
        {
            // One-element array so the inner callbacks can change it; it counts finished
            // department requests and starts the member load once it reaches deptBeans.size().
            final int[] size = {0};

            List<DepartmentBean> departmentList = new ArrayList<>();
            for (DeptBean deptBean : deptBeans)
            {
                // The chosen department itself is added next to its children, so its own id is
                // part of the query.
                DepartmentBean temp_bean = new DepartmentBean();
                temp_bean.setOrg_id(deptBean.deptId);
                departmentList.add(temp_bean);
                HttpApi.Instanse().getContactService().getOrgChildList(jyUser.getOrgid(), deptBean.deptId, "1").subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseSubscriber<AllDepartmentListInfo>(this)
                {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result)
                    {
                        if ("000000".equals(result.getCode()))
                        {
                            departmentList.addAll(result.getResult().getList());
                            size[0]++;
                            if (size[0] >= deptBeans.size())
                            {
                                // Joins every collected org id with commas and removes the
                                // trailing comma; for example, ids A and B give "A,B". When the
                                // list is empty, nothing is removed.
                                StringBuilder sb = new StringBuilder();
                                for (DepartmentBean bean : departmentList)
                                {
                                    sb.append(bean.getOrg_id()).append(",");
                                }
                                if (departmentList.size() > 0)
                                    sb.deleteCharAt(sb.length() - 1);
                                ArrayList<ContactBean> allcontact = new ArrayList<>();
                                // Loads page 1 and reuses this same subscriber for later pages,
                                // collecting into allcontact. With count 120 and page size 50,
                                // pages 1, 2 and 3 load; after page 3, 150 is not below 120, so
                                // loading stops.
                                loadDepthTeacherV7(sb.toString(), 1, new BaseSubscriber<ContactListInfo>(getActivity())
                                {
                                    @Override
                                    public void doOnNext(ContactListInfo result)
                                    {
                                        if ("000000".equals(result.getCode()))
                                        {
                                            allcontact.addAll(result.getResult().getMember_list());
                                            if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount())
                                            {
                                                loadDepthTeacherV7(sb.toString(), result.getResult().getPage() + 1, this);
                                            } else
                                            {
                                                if (EmptyUtils.isNotEmpty(allcontact))
                                                {
                                                    // Each member becomes a Contact of type "teacher".
                                                    // Its pinyin is upper-cased in the default locale,
                                                    // and its index letter is the first character of the
                                                    // pinyin, or the empty pinyin when it has none.
                                                    HanziConver inst = HanziConver.getInst(mContext);
                                                    for (ContactBean contactBean : allcontact)
                                                    {
                                                        Contact contact = new Contact();
                                                        contact.setPersonId(contactBean.getUser_id());
                                                        contact.setName(contactBean.getName());
                                                        contact.setType("teacher");
                                                        contact.setUserType(contactBean.getUser_type());
                                                        String mName = contact.getName();
                                                        if (TextUtils.isEmpty(mName))
                                                            mName = "";
                                                        else
                                                            mName = mName.trim();

                                                        String pinyin = inst.getPinYinFromFile(mName)[0].toUpperCase(Locale.getDefault());

                                                        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                                        contact.setPinYin(pinyin);
                                                        other.add(contact);
                                                    }
                                                    // other already holds the contacts picked one by
                                                    // one, so the confirm covers both kinds of pick.
                                                    doClickOk(other);
                                                } else
                                                {
                                                    // No members at all is treated as an error, which
                                                    // shows the network toast.
                                                    onError(new Exception(result.getMessage()));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e)
                                    {
                                        super.onError(e);
                                        ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                                    }
                                });
                            }
                        } else
                        {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        size[0]++;
                    }
                });
            }
        } else
        {

            // The older backend takes all department ids as an array in one request, together with
            // the user's org id.
            HashMap<String, Object> request = new HashMap<>();
            String[] arrays = new String[deptBeans.size()];
            for (int i = 0; i < deptBeans.size(); i++)
            {
                arrays[i] = deptBeans.get(i).deptId;
            }
            request.put("orgaId", jyUser.getOrgid());
            request.put("deptIds", arrays);

            HttpApi.Instanse().getChooseApi(jyUser).getAllUserList(request).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<MemberResp>(this)
            {
                @Override
                public void doOnNext(MemberResp result)
                {
                    try
                    {
                        // A null result, a code other than "000000", or an empty user list all
                        // throw, so each of them ends in onError and its toast.
                        if (result != null && "000000".equals(result.retCode))
                        {
                            if (EmptyUtils.isNotEmpty(result.userList))
                            {
                                for (MemberBean item : result.userList)
                                {
                                    other.add(MemberResp.convertContact(getActivity(), item));
                                }
                                doClickOk(other);
                            } else
                            {
                                throw new Exception();
                            }
                        } else
                        {
                            throw new Exception();
                        }
                    } catch (Exception e)
                    {
                        onError(e);
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    ToastUtil.showToast(getActivity(), "网络错误，请稍后再试");
                }
            });
        }


    }

    /**
     * Requests 50 members per page with the fixed filter "1,3,4,5" for the given comma-joined org
     * ids, bound to the activity's lifetime.
     */
    private void loadDepthTeacherV7(String orgId, int page, BaseSubscriber<ContactListInfo> subscriber)
    {
        HttpApi.Instanse().getContactService().getOrgMemberList(jyUser.getOrgid(), orgId, "1,3,4,5", page, 50).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same as the full overload with dept set to true.
     */
    public void nextFragment(String deptId, String name, int pathLenght, ContactBaseFragment lastFragment)
    {
        nextFragment(true, deptId, name, pathLenght, lastFragment);
    }

    /**
     * Pushes a breadcrumb, builds the new level from the whole tabBeans list, and registers it
     * under deptId. It then hides the previous level and adds the new one on the back stack.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     */
    public void nextFragment(boolean dept, String deptId, String name, int pathLenght, ContactBaseFragment lastFragment)
    {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLenght;
        tabBean.detpId = deptId;
        tabBean.name = name;
        tabBean.dept = dept;
        tabBeans.add(tabBean);
        curFragment = ContactBaseFragment.newInstance(tabBeans);
        fragmentHashMap.put(deptId, curFragment);
        stackFragment.add(curFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(lastFragment);
        if (curFragment != null)
        {
            transaction.add(R.id.container, curFragment);
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Jumps back to breadcrumb position pos. It removes every level above pos, cuts stackFragment
     * and tabBeans to pos + 1 entries, drops the map entries of the removed levels, and shows the
     * kept top. Out-of-range positions do nothing; for example, with four levels, pos 1 removes
     * indices 2 and 3.
     */
    public void pointFragment(int pos)
    {
        if (pos >= 0 && pos < stackFragment.size())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = pos + 1; i < stackFragment.size(); i++)
            {
                Fragment fragment = stackFragment.get(i);
                if (fragment != null)
                {
                    transaction.remove(fragment);
                }
            }

            List<ContactBaseFragment> temp = new ArrayList<>();
            for (int i = 0; i < pos + 1; i++)
            {
                temp.add(stackFragment.get(i));
            }
            stackFragment.clear();
            stackFragment.addAll(temp);

            List<TabBean> tabBeansTemp = new ArrayList<>();
            for (int i = 0; i < tabBeans.size(); i++)
            {
                if (i < pos + 1)
                {
                    tabBeansTemp.add(tabBeans.get(i));
                } else
                {
                    fragmentHashMap.remove(tabBeans.get(i).detpId);
                }
            }
            tabBeans.clear();
            tabBeans.addAll(tabBeansTemp);
            // The kept top was hidden when the next level was added, so it must be shown again
            // here.
            curFragment = stackFragment.get(stackFragment.size() - 1);
            if (curFragment != null)
            {
                transaction.show(curFragment);
            }
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the previous level and adds the new one, with a plain commit. A level that is cached
     * in fragmentHashMap is reused instead of being created again.
     */
    public void nextSubFragment(String topOrgid, String orgId, String name, int pathLenght)
    {
        TabBean tabBean = new TabBean();
        tabBean.pathLehth = pathLenght;
        tabBean.detpId = orgId;
        tabBean.name = name;
        tabBeans.add(tabBean);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        curFragment = fragmentHashMap.get(orgId);
        if (curFragment == null)
        {
            curFragment = SelSubOrgDetailFragment.getInstance(topOrgid, orgId, tabBeans);
            fragmentHashMap.put(orgId, curFragment);
        }
        // With an empty stack there is no previous level to hide.
        if (stackFragment.size() > 0)
        {
            transaction.hide(stackFragment.get(stackFragment.size() - 1));
        }
        transaction.add(R.id.container, curFragment)
                .commit();

        // Pushed only after the transaction is built, so the hide above targets the old top and
        // not the new level.
        stackFragment.add(curFragment);
    }

    /**
     * Pops the top level and shows the one below. tabBeans is rebuilt from that level's own list
     * when it is a DeptListFragment, and reset to the single root entry otherwise.
     */
    public void preFragment()
    {

        if (stackFragment.size() > 1)
        {
            ContactBaseFragment lastFragment = stackFragment.get(stackFragment.size() - 1);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(lastFragment);
            // The int overload of remove, so the top entry is dropped by index.
            stackFragment.remove(stackFragment.size() - 1);
            curFragment = stackFragment.get(stackFragment.size() - 1);

            tabBeans.clear();
            if (curFragment instanceof DeptListFragment)
            {
                tabBeans.addAll(((DeptListFragment) curFragment).tabBeans);
            } else
            {
                TabBean bean = new TabBean();
                bean.name = "通讯录";
                tabBeans.add(bean);
            }
            if (curFragment != null)
            {
                transaction.show(curFragment);
            }
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else
        {
            finish();
        }
    }

    /**
     * The key is the int as a string, so 0 becomes "0". A cached level is reused, the previous top
     * is hidden, and the new level is pushed before it is added to the container.
     */
    public void addFragment(int name)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHashMap.get(name + "") != null)
        {
            curFragment = fragmentHashMap.get(name + "");
        } else
        {
            curFragment = ContactBaseFragment.newInstance(name);
            fragmentHashMap.put(name + "", curFragment);
        }
        if (stackFragment.size() > 0)
        {
            ContactBaseFragment lastFragment = stackFragment.get(stackFragment.size() - 1);
            transaction.hide(lastFragment);
        }
        stackFragment.add(curFragment);
        if (curFragment != null)
        {
            transaction.add(R.id.container, curFragment);
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
