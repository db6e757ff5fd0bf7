/*
 * Presenter for a chat's settings screen that connects the Tencent IM SDK, the app's IM HTTP
 * service and local greenDAO tables to a ChatSettingView. Most operations first check IM login,
 * then call the SDK or the server and report the outcome back through a view method. Before each
 * view call they test getView() for null, since Mosby returns null once the view detaches. Local
 * table reads run on the io scheduler and report on the main thread. The four DAOs from the
 * constructor and the altMsgFailCount retry map are the shared state. An announcement edit runs a
 * chain: modifyGroupNotification, then after a delay sendAltAllMessage, then removeSelf and
 * sendMessage, and for @all notices sendAltMsg with retries.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.callback.GroupFaceUrlCallBack;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.EmoticonUtil;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failures reach the view through the same methods as successes, with a false flag and a Chinese
 * message, often with the SDK's error text appended in parentheses.
 */
public class ChatSettingPresenter extends MvpBasePresenter<ChatSettingView> {
    /**
     * DAO for the local one-to-one conversation table; deleteChatHistory rewrites a row here after
     * wiping history.
     */
    private C2CConversationBeanDao conversationBeanDao;
    /**
     * DAO for the local group table; it is read for announcements, owner and group mute state, and
     * getCommonGroupBeanDao fetches it again if it is null.
     */
    private CommonGroupBeanDao groupBeanDao;
    /**
     * DAO for the pinned-chat table read by getChatTopStatus.
     */
    private TopChatBeanDao chatBeanDao;
    /**
     * DAO holding mute flags for conversations that are not groups.
     */
    private MessageDisturbDao messageDisturbDao;

    /**
     * Used for string resources, and cast to BaseActivity in quitGroupChat and
     * delMemberByGroupManager, so those two calls need an activity context or the cast throws
     * ClassCastException.
     */
    private Context context;

    public ChatSettingPresenter(Context context) {
        this.context = context;
        // All four DAOs come from one session fetched once here, not per call.
        DaoSession session = DbManager.getDaoSession(context);
        conversationBeanDao = session.getC2CConversationBeanDao();
        groupBeanDao = session.getCommonGroupBeanDao();
        chatBeanDao = session.getTopChatBeanDao();
        messageDisturbDao = session.getMessageDisturbDao();
    }

    /**
     * 获取单聊对方姓名
     *
     * @param type       聊天类型
     * @param identifier 会话id
     */
    public void getChatName(TIMConversationType type, String identifier) {
        // Only one-to-one chats get a name lookup; any other type returns without touching the
        // view.
        if (type == TIMConversationType.C2C) {
            ChatUtils.getUserNameFromTIMById(identifier, new ChatUtils.CallBack<String>() {
                @Override
                public void doNext(String s) {
                    if (getView() != null) {
                        getView().showChatName(s);
                    }
                }
            });
        }
    }

    /**
     * 置顶聊天
     *
     * @param isTop       是否置顶
     * @param identifier  会话id
     */
    public void topChat(final boolean isTop,final String identifier,final int type) {
        // The setter reports through a callback, so the emitter is completed from inside it,
        // giving one value; work runs on the io scheduler and the result arrives on the main
        // thread.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final FlowableEmitter<Boolean> e) throws Exception {
                TopChatBean.setTopChatStatus(isTop, type, identifier, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        e.onNext(aBoolean);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (getView() != null) {
                            // The view's first argument is the inverse of the requested state,
                            // next to the success flag; for example a request to pin (isTop true)
                            // arrives as topChat(false, result).
                            getView().topChat(!isTop, aBoolean);
                        }
                    }
                });
    }

    /**
     * 查询聊天是否置顶
     *
     * @param identifier 会话id
     */
    public void getChatTopStatus(final String identifier) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // A conversation with no row counts as not pinned.
                TopChatBean one = TopChatBean.getTopBeanByIdentifier(chatBeanDao, identifier);
                if (one == null) {
                    e.onNext(false);
                } else {
                    e.onNext(one.getIsTop());
                }
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (getView() != null) {
                            getView().showTopChatStatus(aBoolean);
                        }
                    }
                });
    }

    /**
     * 清空聊天记录
     *
     * @param type       聊天类型
     * @param identifier 会话id
     */
    public void deleteChatHistory(TIMConversationType type, String identifier) {
        // Without an IM login nothing is deleted and the view gets a failure at once.
        if (IMLoginUtils.isIMLogin()) {
            // 删除TIM的聊天记录
            if (TIMManager.getInstance().deleteConversationAndLocalMsgs(type, identifier)) {
                //修改c2cconversation表
                C2CConversationBean conversationBean = conversationBeanDao.queryBuilder().where(C2CConversationBeanDao.Properties.Identifier.eq(identifier)).unique();
                // Cleanup continues only when a local conversation row exists; the view is not
                // called on this path, and the EventMsg tagged with the identifier and
                // "clear_chat_msg" is the only signal. If the SDK delete succeeds but no row
                // exists, nothing is reported.
                if (conversationBean != null) {
                    //只更新lastmsg字段,其余字段保持不变
                    conversationBean.setLastMsg("");
                    // insertOrReplace writes the whole row back, so every field other than the
                    // emptied last message keeps the value read above.
                    conversationBeanDao.insertOrReplace(conversationBean);
                    //删除自己存放的聊天记录
                    ChatMessage.deleteByConversationId(identifier);
                    //发送广播告知消息页面更新
                    EventBus.getDefault().post(new EventMsg(identifier, "clear_chat_msg"));
                }
            } else {
                if (getView() != null) {
                    getView().deleteChatHistory(false);
                }
            }
        } else {
            if (getView() != null) {
                getView().deleteChatHistory(false);
            }
        }
    }

    /**
     * Hands the callback an empty string whatever imgList holds; with a null callback nothing
     * happens.
     */
    private synchronized void  generateFaceUrl(final List<String> imgList, GroupFaceUrlCallBack callBack) {
        if (callBack != null) {
            callBack.faceUrl("");
        }
    }

    /**
     * Reads only the member JSON cached on the local group row and delivers it, possibly empty,
     * with an empty second argument; unlike getGroupMemberList it never falls back to the server.
     */
    public void getGroupMemberListFromLocal(final String groupId) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {
                List<Contact> memberList = new ArrayList<>();
                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                if (groupBean != null && EmptyUtils.isNotEmpty(groupBean.getMemberList())) {
                    // Members are stored as a JSON array string; the anonymous TypeToken keeps the
                    // List<Contact> element type that erasure would otherwise lose.
                    List<Contact> list = MGson.newGson().fromJson(groupBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    // Copying into a fresh list means a null parse result still yields an empty,
                    // non-null list for deliver.
                    if (!EmptyUtils.isEmpty(list)) {
                        memberList.addAll(list);
                    }
                }
                return memberList;
            }

            @Override
            public void deliver(List<Contact> contactList) {
                if (getView() != null) {
                    getView().groupMemberList(contactList,"");
                }
            }
        });
    }

    /**
     * Starts the fetch through MessageCustomEvent and returns; nothing in this method reports back
     * to the view.
     */
    public void getGroupMemberListFromNet(String groupId) {
        MessageCustomEvent.getGroupMembers(groupId);
    }

    /**
     * 获取群成员列表
     *
     * @param groupId 群Id
     */
    public void getGroupMemberList(final String groupId) {
        FlowableCreator.create(new FlowableCreator.OnWork<List<Contact>>() {
            @Override
            public List<Contact> compute() {
                // Same local read as getGroupMemberListFromLocal; only deliver differs, by falling
                // back to a server fetch.
                List<Contact> memberList = new ArrayList<>();
                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                if (groupBean != null && !EmptyUtils.isEmpty(groupBean.getMemberList())) {
                    List<Contact> list = MGson.newGson().fromJson(groupBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    if (!EmptyUtils.isEmpty(list)) {
                        memberList.addAll(list);
                    }
                }
                return memberList;
            }

            @Override
            public void deliver(final List<Contact> list) {
                // With no cached members, a server fetch is started, and the view then receives
                // the fetched contacts.
                if (EmptyUtils.isEmpty(list)) {
                    MessageCustomEvent.getGroupMembers(groupId, new ChatUtils.CallBack<List<Contact>>() {
                        @Override
                        public void doNext(List<Contact> contactList) {
                            if (getView() != null) {
                                getView().groupMemberList(contactList,"");
                            }
                        }
                    });
                } else {
                    if (getView() != null) {
                        getView().groupMemberList(list,"");
                    }
                }
            }
        });
    }

    /**
     * Returns the held DAO and fetches it from the session again only when the field is null;
     * synchronized so concurrent callers do not race the null check.
     */
    public synchronized CommonGroupBeanDao getCommonGroupBeanDao() {
        if (groupBeanDao == null) {
            groupBeanDao = DbManager.getDaoSession(context).getCommonGroupBeanDao();
        }
        return groupBeanDao;
    }


    /**
     * 拉人入群
     *
     * @param groupId    群id
     * @param memberList 成员列表
     */
    public void inviteGroupMember(String groupId, List<Contact> memberList) {
        if (IMLoginUtils.isIMLogin()) {
            if (!EmptyUtils.isEmpty(memberList)) {
                List<String> members = new ArrayList<>();
                final JyUser user = EyuApplication.I.getJyUser();
                // Each invitee becomes an IM account by prefixing the current user's login
                // platform code to the person id, e.g. code "AB" and person id "42" give "AB42";
                // null contacts and contacts without a person id are dropped.
                for (Contact c : memberList) {
                    if (c != null && !EmptyUtils.isEmpty(c.getPersonId())) {
                        members.add(user.getLoginPlatformCode() + c.getPersonId());
                    }
                }
                // If every contact was dropped, the view gets the same empty-list failure as for
                // an empty input.
                if (!EmptyUtils.isEmpty(members)) {
                    TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, members, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int i, final String s) {
                            if (getView() != null) {
                                getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(" + s + ")");
                            }
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                            StringBuffer sb = new StringBuffer();
                            if (getView() != null) {
                                // Any success callback counts as success; the per-member results
                                // in timGroupMemberResults are not inspected.
                                getView().inviteGroupMember(true, "添加群成员成功");
                            }
                        }
                    });
                } else {
                    if (getView() != null) {
                        getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(添加成员列表为空)");
                    }
                }
            } else {
                if (getView() != null) {
                    getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(添加成员列表为空)");
                }
            }
        } else {
            if (getView() != null) {
                getView().inviteGroupMember(false, context.getString(R.string.add_group_exception) + "(聊天初始化未完成)");
            }
        }
    }

    /**
     * 获取群公告信息
     *
     * @param groupId 群id
     */
    public void getGroupAnnouncement(final String groupId) {
        // The DAO query runs on the calling thread; a locally cached group answers directly
        // without a network call.
        CommonGroupBean groupBean = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(groupId)).unique();
        if (groupBean != null) {
            if (getView() != null) {
                getView().showGroupAnnouncement(groupBean.getAnnouncement());
            }
        } else {
            if (IMLoginUtils.isIMLogin()) {
                // Otherwise the group is fetched, saved locally so the next call finds it, and its
                // announcement shown; a null result, like a missing login, shows an empty
                // announcement.
                DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new ChatUtils.CallBack<CommonGroupBean>() {
                    @Override
                    public void doNext(CommonGroupBean commonGroupBean) {
                        if (commonGroupBean != null) {
                            DbManager.getDaoSession().getCommonGroupBeanDao().insertOrReplace(commonGroupBean);
                            if (getView() != null) {
                                getView().showGroupAnnouncement(commonGroupBean.getAnnouncement());
                            }
                        } else {
                            if (getView() != null) {
                                getView().showGroupAnnouncement("");
                            }
                        }
                    }
                });
            } else {
                if (getView() != null) {
                    getView().showGroupAnnouncement("");
                }
            }
        }
    }

    /**
     * 群聊退群
     *
     * @param groupId 群id
     */
    public void quitGroup(final String groupId) {
        // The view hears only of a successful quit or a missing login; a false result from the
        // server or a null current user leaves it uncalled.
        if (IMLoginUtils.isIMLogin()) {
            final JyUser jyUser = EyuApplication.I.getJyUser();
            if (jyUser != null) {
                quitGroupChat(groupId, jyUser, new Utils.Callback<Boolean>() {
                    @Override
                    public void onCall(Boolean flag) {
                        if (flag) {
                            if (getView() != null) {
                                getView().quitGroup(true, "");
                            }
                        }
                    }
                });
            }
        } else {
            if (getView() != null) {
                getView().quitGroup(false, "退出群聊失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * 退出群聊
     *
     * @param groupId 群id
     */

    public void quitGroupChat(String groupId, final JyUser user, final Utils.Callback<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        // The member account is built like invitation accounts: login platform code followed by
        // person id.
        params.put("Member_Account", user.getLoginPlatformCode() + user.getPersonid());
        params.put("operarateName", user.getName());

        FlowableCreator.create((BaseActivity) context, context, new FlowableCreator.OnWork<Boolean>() {

            @Override
            public Boolean compute() {
                // A one-element array lets the anonymous subscriber set a value that compute can
                // return; compute returns whatever the array holds when subscribe returns.
                final boolean[] flag = {false};
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).quitGroupChat(params).subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody response) {
                        try {
                            JSONObject jObject;
                            jObject = new JSONObject(response.string());
                            if (jObject != null) {
                                String code = jObject.optString("code");
                                // Success means the response's "code" equals the response_ok
                                // string resource; any other code, an unreadable body or any
                                // exception leaves the flag false.
                                if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                    flag[0] = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return flag[0];
            }

            @Override
            public void deliver(Boolean flag) {
                // The result goes to the caller's callback unchanged; quitGroup decides what the
                // view sees.
                callback.onCall(flag);
            }
        });
    }

    /**
     * 移除群成员
     *
     * @param groupId        群id
     * @param loginUser      当前用户
     * @param memberToDelIds 需要移除的群成员ids（Account）
     */
    public void delMemberByGroupManager(String groupId, final JyUser loginUser, List<String> memberToDelIds) {
        if (IMLoginUtils.isIMLogin()) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("groupId", groupId);
            params.put("loginPlatformCode", loginUser.getLoginPlatformCode());
            params.put("platformCode", loginUser.getPlatformCode());
            // The accounts to remove are sent as a String array rather than a list.
            params.put("MemberToDel_Account", memberToDelIds.toArray(new String[memberToDelIds.size()]));
            FlowableCreator.create((BaseActivity) context, context, new FlowableCreator.OnWork<Boolean>() {
                @Override
                public Boolean compute() {
                    final boolean[] flag = {false};
                    HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).delMemberByGroupManager(params).subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody response) {
                            try {
                                JSONObject jObject;
                                jObject = new JSONObject(response.string());
                                if (jObject != null) {
                                    String code = jObject.optString("code");
                                    if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                        flag[0] = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return flag[0];
                }

                @Override
                public void handleError(Throwable e) {
                    getView().deleteMembersCallBack(false, "移出群成员失败");
                }

                @Override
                public void deliver(Boolean flag) {
                    // Success carries an empty message; a false result carries the same failure
                    // text as handleError.
                    getView().deleteMembersCallBack(flag, flag ? "" : "移出群成员失败");
                }
            });
        } else {
            if (getView() != null) {
                getView().deleteMembersCallBack(false, "移出群成员失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * 获取会话消息免打扰信息
     *
     * @param identify 标识
     * @param type     会话类型
     */
    public void getMessageNotDisturbStatus(final String identify, final int type) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Type 1 reads the group table's isDisturb field; every other type reads the
                // MessageDisturb table by identifier; a missing row in either counts as not muted.
                if (type == 1) {
                    CommonGroupBean bean = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(identify)).unique();
                    if (bean != null) {
                        e.onNext(bean.isDisturb);
                    } else {
                        e.onNext(false);
                    }
                } else {
                    MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(messageDisturbDao, identify);
                    if (disturb != null) {
                        e.onNext(disturb.disturb);
                    } else {
                        e.onNext(false);
                    }
                }
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (getView() != null) {
                            getView().messageNotDisturbStatus(aBoolean);
                        }
                    }
                });
    }

    /**
     * 群聊修改群名称
     *
     * @param groupId       群id
     * @param newGroupName  新的群名称
     */
    public void modifyGroupName(final String groupId, final String newGroupName) {
        if (IMLoginUtils.isIMLogin()) {
            // Only the name is set on the parameter; on success the view receives the name as
            // passed in.
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
            param.setGroupName(newGroupName);
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().showNewGroupName(false, "修改群名称失败(" + s + ")", "");
                    }
                }

                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().showNewGroupName(true, "", newGroupName);
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().showNewGroupName(false, "修改群名称失败(聊天未初始化完成)", "");
            }
        }
    }

    /**
     * 修改群公告信息
     *
     * @param groupId          群id
     * @param newGroupNotification 群公告内容
     */
    public void modifyGroupNotification(final String groupId, final String name,final String newGroupNotification, final boolean isAtAll, final ArrayList<Contact> allMember) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupId);
            param.setNotification(newGroupNotification);
            TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        // The SDK error text is not shown here; the fixed message gives the
                        // 100-character announcement limit as the cause.
                        getView().showNewGroupNotification(false, "修改群公告失败，群公告最多100字", "");
                    }
                }

                @Override
                public void onSuccess() {
                    if (getView() != null) {
                        getView().showNewGroupNotification(true, "", newGroupNotification);
                    }
                    // new Handler() binds to the Looper of the thread that runs onSuccess; one
                    // second after the view update, the announcement notice is sent to the group.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // name is used as the group name in the notice's push title and its
                            // server payload.
                            sendAltAllMessage(groupId,name,newGroupNotification,isAtAll,allMember);
                        }
                    }, 1000);
                }
            });
        } else {
            if (getView() != null) {
                getView().showNewGroupName(false, "修改群公告失败(聊天未初始化完成)", "");
            }
        }
    }

    /**
     * 获取群主信息
     *
     * @param groupId 群id
     */
    public void getOwner(String groupId) {
        // If the group has no local row, the call ends without any view callback.
        final CommonGroupBean groupBean = groupBeanDao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(groupId)).unique();
        if (groupBean != null) {
            // A stored owner name is shown directly; an empty owner account is passed through with
            // whatever name is stored.
            if (!EmptyUtils.isEmpty(groupBean.ownerName)) {
                if (getView() != null) {
                    getView().groupOwner(groupBean.owner, groupBean.ownerName);
                }
            } else {
                String owner = groupBean.owner;
                if (EmptyUtils.isEmpty(owner)) {
                    if (getView() != null) {
                        getView().groupOwner(groupBean.owner, groupBean.ownerName);
                    }
                } else {
                    final String identifier = owner;
                    // The owner account is split after its first six characters, so it must be at
                    // least that long: the tail goes as the id and the head as the second
                    // argument, e.g. "ABCDEFxyz" gives id "xyz" and head "ABCDEF".
                    String id = owner.substring(6);
                    ChatUtils.getInstance().getJyUserInfo(id, owner.substring(0, 6), new ChatUtils.JyUserCallBack() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if (jyUser != null) {
                                if (getView() != null) {
                                    getView().groupOwner(identifier, jyUser.getName());
                                }
                                // The resolved name is written back, so the next call takes the
                                // stored-name branch; a null user leaves both view and row
                                // untouched.
                                groupBean.setOwnerName(jyUser.getName());
                                groupBeanDao.insertOrReplace(groupBean);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取管理员列表
     *
     * @param groupId 群id
     */
    public void getManagers(String groupId, JyUser user, final ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>> callBack) {
        // Managers accumulate here across onNext calls, and the callback receives this list once.
        final List<GroupManagerBean.ManagerBean> list = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        HttpApi.bindLifeCycle(getView(), HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .getManagerList(params)).subscribe(new BaseSubscriber<GroupManagerBean>() {
            @Override
            public void doOnNext(GroupManagerBean managerBean) {
                if (managerBean != null) {
                    if (!EmptyUtils.isEmpty(managerBean.getList())) {
                        list.addAll(managerBean.getList());
                    }
                }
            }

            // Both onError and onComplete hand over the list, so the caller always gets an answer,
            // empty if the error came before any item.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callBack.doNext(list);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                callBack.doNext(list);
            }
        });
    }

    /**
     * 发送群公告at所有人消息
     *
     * @param groupId      群id
     * @param name         群名称
     * @param content      群公告
     * @param alluser      是否@所有人
     * @param memberList   群成员列表
     */
    public void sendAltAllMessage(final String groupId, final String name, final String content, final boolean alluser, ArrayList<Contact> memberList) {
        // A supplied member list is used directly after removing the current user; removeSelf
        // edits the caller's list in place.
        if (!EmptyUtils.isEmpty(memberList)) {
            removeSelf(memberList);
            sendMessage(groupId,name, content, alluser, memberList);
        } else {
            // With no list given, members come from the local record for the group's kind,
            // CommonGroupBean for ordinary groups and ClassMessageBean for discussions, and are
            // fetched when the cached JSON is empty; a group of neither kind sends nothing.
            if (GroupUtils.isOrdinaryGroup(groupId)) {
                final CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                if (groupBean != null && !EmptyUtils.isEmpty(groupBean.getMemberList())) {
                    ArrayList<Contact> list = MGson.newGson().fromJson(groupBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    removeSelf(list);
                    sendMessage(groupId,name, content, alluser, list);
                } else {
                    MessageCustomEvent.doGetGroupMembers(groupId, groupBean, new ChatUtils.CallBack<List<Contact>>() {
                        @Override
                        public void doNext(List<Contact> contacts) {
                            // An empty fetch result ends the chain without any view message.
                            if (!EmptyUtils.isEmpty(contacts)) {
                                removeSelf(contacts);
                                sendMessage(groupId,name, content, alluser, contacts);
                            }
                        }
                    });
                }
            } else if (GroupUtils.isDiscussion(groupId)) {
                final ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(groupId);
                if (!EmptyUtils.isEmpty(classMessageBean.getMemberList())) {
                    ArrayList<Contact> list = MGson.newGson().fromJson(classMessageBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    removeSelf(list);
                    sendMessage(groupId,name, content, alluser, list);
                } else {
                    MessageCustomEvent.doGetGroupMembers(groupId, classMessageBean, new ChatUtils.CallBack<List<Contact>>() {
                        @Override
                        public void doNext(List<Contact> contacts) {
                            if (!EmptyUtils.isEmpty(contacts)) {
                                removeSelf(contacts);
                                sendMessage(groupId,name, content, alluser, contacts);
                            }
                        }
                    });
                }
            }
        }
    }

    private void sendMessage(String id,String groupName,String content, boolean isAll, List<Contact> memberList) {
        // An empty list here, e.g. a group whose only member was the sender before removeSelf,
        // yields the failure message.
        if (EmptyUtils.isEmpty(memberList)) {
            if (getView() != null) {
                getView().altAllMessage(false, "@所有人失败(群组成员为空)");
            }
        } else {
            // The "@所有人" suffix goes only into the text sent to the server through buildMsgParam;
            // the IM message itself carries content and the notify flag as JSON.
            String msgContent = content + (isAll ? "@所有人" : "");

            JSONObject data = new JSONObject();
            try {
                data.put("content", content);
                data.put("notify", isAll);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // GROUP_NOTIFY payload; e.g. content "Meeting" with isAll true becomes
            // {"content":"Meeting","notify":true}.
            CustomMessage customMessage = new CustomMessage(CustomMessage.Type.GROUP_NOTIFY, data.toString());
            final TIMMessage timMessage = customMessage.getMessage();

            JSONObject jsObj = new JSONObject();
            try {
                JSONObject TIMObj=new JSONObject();
                TIMObj.put("type",2);
                TIMObj.put("id",id);
                jsObj.put("TIM", TIMObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //离线消息推送
            String des = EyuApplication.I.getJyUser().getName() + "(" + groupName + "):" + replaceEmoji(content);
            if (!EmptyUtils.isEmpty(des) && des.length() > 35) {
                des = des.substring(0, 35);
            }
            final String title = groupName;
            // SDK offline push is off for @all notices, which instead get the server request in
            // onSuccess; plain notices push with the payload JSON as ext bytes and the group name
            // as the Android title.
            timMessage.setOfflinePushSettings(new TIMMessageOfflinePushSettings()
                    .setEnabled(!isAll)
                    .setDescr(des)
                    .setExt(data.toString().getBytes())
                    .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings()
                            .setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal)
                            .setTitle(title)));

            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
            conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().altAllMessage(false, "@所有人失败(" + s + ")");
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    // The sent message is passed to MessageEvent so local listeners see it like
                    // any new message.
                    MessageEvent.getInstance().onNewMessage(timMessage);
                    if (isAll) {
                        // The message's unique id keys the retry counter in sendAltMsg.
                        sendAltMsg(buildMsgParam(id,groupName,msgContent, timMessage, memberList), timMessage.getMsgUniqueId());
                    }
                }
            });
        }
    }

    /**
     * Removes only the first contact whose person id matches the current user's; the break right
     * after removal ends the for-each loop before its iterator could throw
     * ConcurrentModificationException. Needs a non-null current user and a mutable list.
     */
    private void removeSelf(List<Contact> list) {
        JyUser user = EyuApplication.I.getJyUser();
        for (Contact c : list) {
            if (user.getPersonid().equals(c.getPersonId())) {
                list.remove(c);
                break;
            }
        }
    }

    /**
     * Builds {"to_account": [...], "message": {...}}; recipients are platform code plus person id,
     * e.g. code "AB" and members "1","2" give ["AB1","AB2"], and message holds the sender's
     * account and name, the group's id and name, the text, and the message's unique id and
     * timestamp.
     */
    private HashMap<String, Object> buildMsgParam(String groupId, String name, String msg, TIMMessage message, List<Contact> list) {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        String from = user.getName();
        HashMap<String, Object> messageParams = new HashMap<>();
        messageParams.put("fromAccount", user.getLoginPlatformCode() + user.getPersonid());
        messageParams.put("fromName", from);
        messageParams.put("groupId", groupId);
        messageParams.put("messageContent", msg);
        messageParams.put("groupName", name);
        messageParams.put("messageId", message.getMsgUniqueId());
        messageParams.put("messageTime", message.timestamp());
        messageParams.put("personId", user.getPersonid());
        List<String> toPsersonIds = new ArrayList<>();
        for (Contact c : list) {
            toPsersonIds.add(user.getLoginPlatformCode() + c.getPersonId());
        }
        params.put("to_account", toPsersonIds);
        params.put("message",messageParams);
        return params;
    }

    /**
     * Failed-attempt count for each message unique id; an entry is created on the first attempt
     * and removed on success.
     */
    Map<Long, Integer> altMsgFailCount = new HashMap<>();

    private void sendAltMsg(final HashMap<String, Object> param, final long msgId) {
        // Retries reuse the same id, so an existing count is kept, not reset to zero.
        if (!altMsgFailCount.containsKey(msgId)) {
            altMsgFailCount.put(msgId, 0);
        }
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).sendAltMsg(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String rsp = result.string();
                    JSONObject rspJs = new JSONObject(rsp);
                    String code = rspJs.optString("code");
                    // A non-ok code is thrown so that it shares the catch path, and the retry
                    // counting, with body-read and JSON errors.
                    if (!EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                        throw new Exception(rspJs.optString("message"));
                    }
                    altMsgFailCount.remove(msgId);
                    Log.d("@消息发送成功");
                } catch (Exception e) {
                    Log.d("@消息发送失败" + e.getMessage());
                    // At most three attempts: the first two failures raise the count to 1 and 2
                    // and each triggers a retry; the third failure reaches 3 and tells the view
                    // instead.
                    int count = altMsgFailCount.get(msgId);
                    count++;
                    altMsgFailCount.put(msgId, count);
                    if (count < 3) {
                        sendAltMsg(param, msgId);
                    } else {
                        if (getView() != null) {
                            getView().altAllMessage(false, "@所有人失败");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors follow the same counting and retry rule as bad responses.
                super.onError(e);
                Log.d("@消息发送失败" + e.getMessage());
                int count = altMsgFailCount.get(msgId);
                count++;
                altMsgFailCount.put(msgId, count);
                if (count < 3) {
                    sendAltMsg(param, msgId);
                } else {
                    if (getView() != null) {
                        getView().altAllMessage(false, "@所有人失败");
                    }
                }
            }
        });
    }

    /**
     * Empty or null content returns null rather than a string.
     */
    private String replaceEmoji(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Matches codes such as "[emoji_12]" and captures their digits.
        Pattern pattern = Pattern.compile("\\[emoji_(\\d+)\\]");
        Matcher matcher = pattern.matcher(content);

        List<String> soureChar = new ArrayList<>();
        List<Integer> keys = new ArrayList<>();

        while (matcher.find()) {
            try {
                String tempStr = content.substring(matcher.start(), matcher.end());
                String temp[] = tempStr.replace("[", "").replace("]", "").split("_");
                soureChar.add(tempStr);
                // Codes count from 1 and the table from 0, so "[emoji_3]" looks up
                // emoticonDataS[2]; a number too large for int throws NumberFormatException and
                // that code is skipped.
                keys.add(Integer.parseInt(temp[1]) - 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // String.replace swaps every occurrence, so a repeated code is fully replaced on its first
        // pass and later passes find nothing.
        for (int i = 0; i < keys.size(); i++) {
            int key = keys.get(i);
            content = content.replace(soureChar.get(i), EmoticonUtil.emoticonDataS[key]);
        }
        return content;
    }

    /**
     * 设置消息免打扰
     *
     * @param id        会话id
     * @param disturb   是否接收消息不提示
     * @param type      会话类型
     */
    public void setMessageNotDisturb(String id,final boolean disturb, int type) {
        if (IMLoginUtils.isIMLogin()) {
            JyUser user = EyuApplication.I.getJyUser();
            // For type 1 groups, mute is a member setting on the IM server for the user's
            // platform-code-plus-person-id account: ReceiveNotNotify when disturb is true,
            // ReceiveAndNotify otherwise.
            if (type == 1) {
                TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(id, user.getLoginPlatformCode() + user.getPersonid());
                if (!disturb) {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                } else {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                }
                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        if (getView() != null) {
                            // disturb is echoed in every callback so the view knows which state
                            // the result refers to.
                            getView().setMessageDisturbCallBack(false, disturb, "设置失败(" + s + ")");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (getView() != null) {
                            getView().setMessageDisturbCallBack(true, disturb, "");
                        }
                    }
                });
            } else {
                // Other conversations are muted locally through MessageDisturb with type 2; the
                // view receives its boolean result and an empty message.
                MessageDisturb.setDisturbStatus(disturb, 2, id, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        if (getView() != null) {
                            getView().setMessageDisturbCallBack(aBoolean, disturb, "");
                        }
                    }
                });
            }
        } else {
            if (getView() != null) {
                getView().setMessageDisturbCallBack(false, disturb, "设置失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * 移除群成员
     *
     * @param groupId   群id
     * @param members   群成员
     * @param msg       移除消息通知
     */
    public void deleteGroupMember(String groupId, List<String> members, String msg) {
        if (IMLoginUtils.isIMLogin()) {
            // Removes members directly through the IM SDK, with msg as the reason, while
            // delMemberByGroupManager goes through the app server; both report to
            // deleteMembersCallBack.
            TIMGroupManagerExt.DeleteMemberParam param = new TIMGroupManagerExt.DeleteMemberParam(groupId, members);
            param.setReason(msg);
            TIMGroupManagerExt.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().deleteMembersCallBack(false, "移出群成员失败(" + s + ")");
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupMemberResult> list) {
                    if (getView() != null) {
                        getView().deleteMembersCallBack(true, "");
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().deleteMembersCallBack(false, "移出群成员失败(聊天未初始化完成)");
            }
        }
    }

    /**
     * 设置是否成员邀请
     */
    public void setGroupAllowInviteMember(final String groupId, final boolean allow) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
            Map<String, byte[]> customInfo = new HashMap<>();
            try {
                // The invite permission is stored as group custom field "field1", "1" for allowed
                // and "0" for not, as UTF-8 bytes; if encoding fails, modifyGroupInfo still runs
                // without custom info.
                String test = allow ? "1" : "0";
                customInfo.put("field1", test.getBytes("utf-8"));
                param.setCustomInfo(customInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (getView() != null) {
                        getView().setAllowInviteMember("设置失败(" + s + ")", false, allow);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        // After the change is saved, a type-3 ORDINARYGROUP custom message with
                        // on_off, the user's personId and name announces it in the group; errors
                        // from that send are ignored.
                        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                        JSONObject json = new JSONObject();
                        json.put("type", 3);
                        json.put("on_off", allow ? 1 : 0);
                        json.put("personId", EyuApplication.I.getJyUser().getPersonid());
                        json.put("name", EyuApplication.I.getJyUser().getName());
                        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.ORDINARYGROUP, json.toString());
                        TIMMessage timMessage = customMessage.getMessage();
                        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(TIMMessage message) {
                                MessageEvent.getInstance().onNewMessage(message);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The view is told of success whether or not the announcement message could be
                    // built or sent.
                    if (getView() != null) {
                        getView().setAllowInviteMember("", true, allow);
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().setAllowInviteMember("设置失败(聊天未初始化完成)", false, allow);
            }
        }
    }

    /**
     * 获取是否成员邀请信息
     */
    public void isAllowInviteMember(String groupId) {
        if (IMLoginUtils.isIMLogin()) {
            DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, new ChatUtils.CallBack<CommonGroupBean>() {
                @Override
                public void doNext(CommonGroupBean commonGroupBean) {
                    // A null group means the lookup failed; the first argument false marks the
                    // failure.
                    if (commonGroupBean == null) {
                        if (getView() != null) {
                            getView().isAllowInviteMember(false, "获取失败", false);
                        }
                        return;
                    }
                    // customStr is parsed as a JSON object; Gson returns null for a null string,
                    // and a null or empty map counts as invites allowed.
                    Map<String, String> map = MGson.newGson().fromJson(commonGroupBean.customStr, Map.class);
                    if (EmptyUtils.isEmpty(map)) {
                        if (getView() != null) {
                            getView().isAllowInviteMember(true, "", true);
                        }
                    } else {
                        String field1 = map.get("field1");
                        // Only "1" allows; a non-empty map without field1, or with "0", reports
                        // not allowed, e.g. {"field1":"0"} gives false.
                        if ("1".equals(field1)) {
                            if (getView() != null) {
                                getView().isAllowInviteMember(true, "", true);
                            }
                        } else {
                            if (getView() != null) {
                                getView().isAllowInviteMember(true, "", false);
                            }
                        }
                    }
                }
            });
        } else {
            if (getView() != null) {
                getView().isAllowInviteMember(false, "获取失败(聊天未初始化完成)", false);
            }
        }
    }
}
