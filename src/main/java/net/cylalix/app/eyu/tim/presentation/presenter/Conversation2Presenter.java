/*
 * Presenter that builds the chat screen's conversation list from local database rows and keeps it
 * up to date as bus events arrive. start registers for events. For student-page users whose stored
 * flag is set, it first seeds one-to-one conversation rows, then asks the view to request the
 * list. requestConversationList collects space, customer-service, one-to-one and common-group
 * entries on one background thread. It saves each entry through ConversationListBean, then rereads
 * and sorts the saved list for the callback. Events and delConversation change stored rows and
 * then trigger a fresh request from the view, and stop unregisters and shuts the worker down.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.Conversation2View;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConsultBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.NewUserType;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getView() comes from Mosby's MvpBasePresenter and returns the attached Conversation2View. Each
 * refresh in this class goes back through the view's requestConversationList rather than building
 * the list directly.
 */
public class Conversation2Presenter extends MvpBasePresenter<Conversation2View> {

    /**
     * Must be a BaseActivity whenever start takes its seeding branch, because it is cast to one
     * there.
     */
    private Context context;

    /**
     * Captures the current user once and creates a single-thread executor. All list building then
     * runs in order on that one thread, so two rebuilds never overlap.
     */
    public Conversation2Presenter(Context context) {
        this.context = context;
        jyUser = EyuApplication.I.getJyUser();
        handler = new ConversationHandler();
        pool = Executors.newSingleThreadExecutor();
    }

    /**
     * Snapshot of the user taken at construction. buildSpace and getPlatformCustomServer build
     * their SharedPreferences keys from its platform code and person id.
     */
    JyUser jyUser;

    ConversationHandler handler;
    /**
     * Single worker thread. Once stop has shut it down, isThreadPoolAvailable returns false and
     * firstLoad and requestConversationList silently do nothing.
     */
    ExecutorService pool;

    /**
     * Call this when the screen becomes active. When no seeding is needed, it asks the view for
     * the list straight away.
     */
    public void start(){
        EventBusWrapper.register(this);
        // Read through SPUtils with false as default, so seeding runs only when true has been
        // stored under this key.
        boolean load_all_teacher = SPUtils.getInstance().getBoolean("load_all_teacher");
        if (PageShowUtils.shouldShowStudentPage() && load_all_teacher) {
            // Cleared before the background work starts, so a later start does not seed again even
            // if this run finds nothing or fails.
            SPUtils.getInstance().put("load_all_teacher",false);
            FlowableCreator.create((BaseActivity)context, new FlowableCreator.OnWork<List<C2CConversationBean>>() {
                @Override
                public List<C2CConversationBean> compute() {
                    return initChatList();
                }
                @Override
                public void deliver(List<C2CConversationBean> conversationBeans) {
                    // Only beans that have no stored row yet are written, so an existing
                    // conversation keeps its own sort value.
                    if(!EmptyUtils.isEmpty(conversationBeans)){
                        // The loop counter is 1-based, so the first bean gets sort 1 and the third
                        // gets sort 3. With equal last-message times, sort() puts higher values
                        // first: seeded A, B, C appear as C, B, A.
                        for(int i = 1;i<=conversationBeans.size();i++){
                            C2CConversationBean c2CConversationBean = conversationBeans.get(i-1);
                            C2CConversationBean mBean = C2CConversationBean.getC2CBeanById(c2CConversationBean.getIdentifier(),null);
                            if(mBean == null){
                                c2CConversationBean.sort = i;
                                DbManager.getDaoSession().getC2CConversationBeanDao().insertOrReplace(c2CConversationBean);
                            }
                        }
                    }
                    // Requested after the inserts, so the list that follows already includes the
                    // seeded rows.
                    getView().requestConversationList();
                }
            });

        }else {
            getView().requestConversationList();
        }
    }

    /**
     * Counterpart of start. After this call the presenter stops receiving events and no longer
     * runs list work.
     */
    public void stop(){
        EventBusWrapper.unRegister(this);
        if(pool != null) {
            pool.shutdown();
        }
        if(handler != null){
            // Drops pending messages before the reference is cleared, so nothing queued reaches
            // the view afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Called on the main thread for every posted object. Only String, the tim EventMsg and the
     * classinfo EventMsg are handled; any other object is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                String msg = (String) obj;
                switch (msg) {
                    // Signals that teacher contacts are available, so the same seeding as in start
                    // runs again, without start's stored flag.
                    case "loadTeacherSuccess":
                        if(PageShowUtils.shouldShowStudentPage()){
                            FlowableCreator.create(new FlowableCreator.OnWork<List<C2CConversationBean>>() {
                                @Override
                                public List<C2CConversationBean> compute() {
                                    List<C2CConversationBean> list = null;
                                    try{
                                        // Exceptions from initChatList are swallowed here, leaving
                                        // list null; the empty check below treats null as empty.
                                        list = initChatList();
                                    }catch (Exception e){
                                    }
                                    return list;
                                }
                                @Override
                                public void deliver(List<C2CConversationBean> conversationBeans) {
                                    if(!EmptyUtils.isEmpty(conversationBeans)){
                                        for(int i = 1;i<=conversationBeans.size();i++){
                                            C2CConversationBean c2CConversationBean = conversationBeans.get(i-1);
                                            C2CConversationBean mBean = C2CConversationBean.getC2CBeanById(c2CConversationBean.getIdentifier(),null);
                                            if(mBean == null){
                                                c2CConversationBean.sort = i;
                                                // A plain insert, unlike the insertOrReplace in
                                                // start. It runs only for identifiers the lookup did
                                                // not find.
                                                DbManager.getDaoSession().getC2CConversationBeanDao().insert(c2CConversationBean);
                                            }
                                        }
                                        // Unlike start, the view is asked to refresh only when
                                        // candidate beans came back.
                                        getView().requestConversationList();
                                    }
                                }
                            });

                        }
                        break;
                    case "common_group_init_end":
                        getView().requestConversationList();
                    default:break;
                }
            }else if(obj instanceof EventMsg){
                EventMsg eventMsg = (EventMsg) obj;
                switch (eventMsg.msg){
                    // Both events need nothing but a reload through the view.
                    case "custom_server_change":
                    case "set_app_msg_invisible":
                        getView().requestConversationList();
                        break;
                    case "notify_appoint_page_refresh":
                        getView().requestConversationList();
                        break;
                    // The event value is a message type as an Integer. getConversationKeyMap turns
                    // it into the id of that type's summary row. The stored JSON is decoded, its
                    // content emptied and count set to 0, then written back, so the row stays
                    // listed with no preview text.
                    case "clear_app_msg":
                        if(eventMsg.value != null && eventMsg.value instanceof Integer){
                            int type = (int) eventMsg.value;
                            ConversationListBean bean = ConversationListBean.getConversationById(NewMessageListBean.getConversationKeyMap(type),null);
                            if(bean != null){
                                NewMessageListBean newMessageListBean = MGson.newGson().fromJson(bean.getData(),NewMessageListBean.class);
                                newMessageListBean.setMessageContent("");
                                newMessageListBean.setCount(0);
                                bean.setData(MGson.newGson().toJson(newMessageListBean));
                                DbManager.getDaoSession().getConversationListBeanDao().insertOrReplace(bean);
                                getView().requestConversationList();
                            }
                        }
                        break;
                    case "refresh_unread_count":
                        // The refresh happens only when the value is an Integer; other values are
                        // ignored.
                        if(eventMsg.value != null && eventMsg.value instanceof Integer){
                            Integer msgCount = (Integer) eventMsg.value;
                            getView().requestConversationList();
                        }
                        break;
                    // Each of these message-store changes leads to a full reload through the view.
                    case "clear_chat_msg":
                    case "init_c2c_conversation_finish":
                    case "new_c2c_group_msg_come":
                    case "new_c2c_group_msg_revoked_delete":
                    case "new_c2c_group_msg_delete":
                    case "alt_msg_list":
                    case "group_invite_msg_list":
                    case "init_message_list_finish":
                    case "message_disturb_init_finish":
                    case "message_top_init_finish":
                    case "common_group_insert_or_update":
                    case "common_group_delete":
                        getView().requestConversationList();
                    default:break;
                }
            }else if(obj instanceof net.cylalix.app.eyu.ui.classinfo.bean.EventMsg){
                net.cylalix.app.eyu.ui.classinfo.bean.EventMsg event = (net.cylalix.app.eyu.ui.classinfo.bean.EventMsg) obj;
                // type selects the action. Types 0, 4 and 7 are handled; others are ignored.
                switch (event.type){
                    case 0:
                        // Records the class's flagpic under its class id in the adapter's shared
                        // static map.
                        if(event.object instanceof ClassEntity){
                            ClassEntity ce = (ClassEntity) event.object;
                            ConversationAdapter2.classKeyValue.put(ce.getClassId(), ce.flagpic);
                        }
                        break;
                    case 4:
                        if(event.object instanceof ClassEntity){
                            // Rebuilds MsgListUtils' map before the class rows are changed.
                            MsgListUtils.initMap();
                            ClassEntity ce = (ClassEntity) event.object;
                            ConversationAdapter2.classKeyValue.put(ce.getClassId(), ce.flagpic);

                            // Loads this class's discussion rows whose DiscussionType is not "2"
                            // and blanks their ClassId. This detaches them from the class; rows of
                            // type "2" keep theirs.
                            List<ClassMessageBean> classMessageBeanList = DbManager.getDaoSession().getClassMessageBeanDao()
                                    .queryBuilder()
                                    .where(ClassMessageBeanDao.Properties.ClassId.eq(ce.getClassId()), ClassMessageBeanDao.Properties.DiscussionType.notEq("2"))
                                    .list();
                            if (!EmptyUtils.isEmpty(classMessageBeanList)) {
                                for (ClassMessageBean bean : classMessageBeanList) {
                                    bean.setClassId("");
                                }
                                // Saves all changed rows in one transaction.
                                DbManager.getDaoSession().getClassMessageBeanDao().insertOrReplaceInTx(classMessageBeanList);
                            }
                        }
                        break;
                    case 7:
                        MsgListUtils.initMap();
                        break;
                    default:break;
                }
            }
        }
    }

    /**
     * Deletes a conversation in the background. type 1 is a built-in message category whose number
     * is in id, type 3 is a one-to-one chat and type 4 a common group. Any other type is treated
     * as a class conversation.
     */
    public void delConversation(int type,String id,int sort) {
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                boolean del = false;
                if(type == 1){
                    // id must hold a decimal number in this branch; a non-numeric id makes
                    // parseInt throw inside compute.
                    int messageType = Integer.parseInt(id);
                    // Matching entries are flagged deleted rather than removed and saved in one
                    // transaction. The category's summary row is then removed outright, and del
                    // becomes true even when no entries matched.
                    List<NewMessageListBean> list = NewMessageListBean.getValidateDataByType(messageType,false,false,null);

                    for(NewMessageListBean bean:list){
                        bean.setIsDelete(true);
                    }
                    DbManager.getDaoSession().getNewMessageListBeanDao().insertOrReplaceInTx(list);

                    ConversationListBean listBean = ConversationListBean.getConversationById(NewMessageListBean.getConversationKeyMap(messageType),null);
                    if(listBean != null){
                        DbManager.getDaoSession().getConversationListBeanDao().delete(listBean);
                    }
                    del = true;

                }else {
                    // Without an IM login nothing is deleted and del stays false, so deliver only
                    // refreshes.
                    if(IMLoginUtils.isIMLogin()) {
                        // Every type other than 3 goes to the SDK as a group conversation, class
                        // conversations included.
                        TIMConversationType timConversationType = type == 3 ? TIMConversationType.C2C : TIMConversationType.Group;
                        boolean success = TIMManagerExt.getInstance().deleteConversation(timConversationType, id);
                        // Local rows change only when the SDK reports success. Otherwise del stays
                        // false and the list is simply reloaded.
                        if (success) {
                            if(type == 3) {
                                C2CConversationBean c2CConversationBean = C2CConversationBean.getC2CBeanById(id,null);
                                if(c2CConversationBean != null){
                                    DbManager.getDaoSession().getC2CConversationBeanDao().delete(c2CConversationBean);
                                }
                            }else if(type == 4){
                                CommonGroupBean bean = CommonGroupBean.getGroupBeanById(id,null);
                                if(bean != null){
                                    DbManager.getDaoSession().getCommonGroupBeanDao().delete(bean);
                                }
                            }else{
                                ClassMessageBean messageBean = ClassMessageBean.getClassMessageBeanById(id);
                                if(messageBean != null){
                                    DbManager.getDaoSession().getClassMessageBeanDao().insertOrReplace(messageBean);
                                }
                            }

                            // The conversation-list row is looked up by the same id passed to the
                            // SDK.
                            ConversationListBean listBean = ConversationListBean.getConversationById(id,null);
                            if(listBean != null){
                                DbManager.getDaoSession().getConversationListBeanDao().delete(listBean);
                            }

                            del = true;
                        }
                    }
                }
                return del;
            }
            @Override
            public void deliver(Boolean del) {
                if(del == null){
                    getView().requestConversationList();
                }else if(del){
                    EventBus.getDefault().post(new EventMsg(null, "DELETE_LOCAL_MSG"));
                }else {
                    getView().requestConversationList();
                }
            }
        });

    }

    private void getRecommendContact() {
        HashMap<String, Object> params = new HashMap<>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("usessionid", EyuPreference.I().getString("usessionid",""));
        int logintype = 1;
        params.put("logintype", logintype);
        HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getRecommendContact(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody t) {
                        try {
                            String string = t.string();
                            if(!TextUtils.isEmpty(string)) {
                                JSONObject jsonObj = new JSONObject(string);
                                String result = jsonObj.optString("result");
                                if (result != null && EyuApplication.I.getString(R.string.response_ok).equals(result)) {
                                    JSONArray tops = jsonObj.optJSONArray("tops");
                                    if (tops.length() > 0) {
                                        ArrayList<Contact> mOftenUserList = AddressBookManager.paserOftenContactList(string);
                                        if(!EmptyUtils.isEmpty(mOftenUserList)){
                                            List<TIMConversation> list = new ArrayList<>();
                                            for(Contact contact:mOftenUserList){
                                                if(contact == null || EmptyUtils.isEmpty(contact.getPersonId())) continue;
                                                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, jyUser.getLoginPlatformCode() + contact.getPersonId());
                                                list.add(conversation);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * The result holds either nothing or the single space entry from buildSpace.
     */
    private List<NewMessageListBean> getNewMsgList(){
        List<NewMessageListBean> list = new ArrayList<>();
        //上海版下不显示空间消息
        if(AppUtil.isShanghai()){}
        else {
            if (PageShowUtils.shouldShowStudentPage() || NewUserType.ORGNIZATION.toString()
                    .equals(jyUser.getUsertype()) || NewUserType.SCHOOL.toString().equals(jyUser.getUsertype())) {
                //学生、机构及学校用户不显示空间动态
            } else {
                list.add(buildSpace());
            }
        }
        return list;
    }

    /**
     * Uses the first stored type-6 entry when one exists. Otherwise it builds a placeholder that
     * is hidden, unread, has empty content and count 0, and is not saved here.
     */
    private NewMessageListBean buildSpace(){
        NewMessageListBean bean = null;
        List<NewMessageListBean> list = NewMessageListBean.getValidateDataByType(6,false,true,null);
        if(!EmptyUtils.isEmpty(list)){
            bean = list.get(0);
        }else {
            bean = new NewMessageListBean();
            bean.setBusinessType("feed");
            bean.setCategory(100);
            // The placeholder's time is kept in SharedPreferences per platform code and person id.
            // SPUtils returns -1 for a missing long, so the first build stores the current time
            // and later builds reuse it. This keeps the placeholder's position in the time order
            // steady between loads.
            long timeMillis = SPUtils.getInstance().getLong("feed_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            if(timeMillis == -1){
                timeMillis = System.currentTimeMillis();
                SPUtils.getInstance().put("feed_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid(),timeMillis);
            }
            bean.setCreateTime(timeMillis);
            bean.setIsRead(false);
            bean.setVisible(false);
            bean.setMessageContent("");
            bean.setType(6);
            bean.setMessageId(bean.getMsgIdentifier());
            bean.setCount(0);
        }

        return bean;
    }

    /**
     * Loads every stored one-to-one conversation and sets its preview text and time from the chat
     * message table. A conversation with no messages keeps the preview and time it was loaded
     * with.
     */
    private List<C2CConversationBean> getC2CList(){
        List<C2CConversationBean> list = DbManager.getDaoSession().getC2CConversationBeanDao().loadAll();
        for(C2CConversationBean bean:list){
            // Messages in state 14 for this identifier take precedence. The first one the query
            // returns is used, with no ordering applied.
            List<ChatMessage> chatMessages = DbManager.getDaoSession().getChatMessageDao()
                    .queryBuilder()
                    .where(ChatMessageDao.Properties.Identifier.eq(bean.getIdentifier()),ChatMessageDao.Properties.State.eq(14))
                    .list();
            if(!EmptyUtils.isEmpty(chatMessages)){
                bean.setLastMsg(ChatMessage.getSummary(chatMessages.get(0)));
                bean.setLastMsgTime(chatMessages.get(0).getTime());
            }
            else {
                // Otherwise the newest message by time is used. It is prefixed with "[SENDING]"
                // for state 11 or "[ERROR]" for state 13, and has no prefix for other states.
                List<ChatMessage> newestMessages = DbManager.getDaoSession().getChatMessageDao()
                        .queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(bean.getIdentifier()))
                        .orderDesc(ChatMessageDao.Properties.Time)
                        .limit(1)
                        .list();
                if(!EmptyUtils.isEmpty(newestMessages)){
                    ChatMessage message = newestMessages.get(0);
                    String state = "";
                    if (message.getState() == 11)
                        state = "[SENDING]";
                    else if (message.getState() == 13)
                        state = "[ERROR]";
                    bean.setLastMsg(state + ChatMessage.getSummary(message));
                    bean.setLastMsgTime(message.getTime());
                }
            }
        }
        return list;
    }

    private List<CommonGroupBean> getCommonGroupList(){
        List<CommonGroupBean> list = DbManager.getDaoSession().getCommonGroupBeanDao()
                .queryBuilder()
                .where(CommonGroupBeanDao.Properties.GroupType.eq("@TYGP#"))
                .list();
        for(CommonGroupBean bean:list){
            List<ChatMessage> chatMessages = DbManager.getDaoSession().getChatMessageDao()
                    .queryBuilder()
                    .where(ChatMessageDao.Properties.Identifier.eq(bean.getGroupId()),ChatMessageDao.Properties.State.eq(14))
                    .list();
            if(!EmptyUtils.isEmpty(chatMessages)){
                bean.setLastMsg(ChatMessage.getSummary(chatMessages.get(0)));
                bean.setLastMsgTime(chatMessages.get(0).getTime());
            }else {
                // This fallback loads every message of the group ordered newest first and uses
                // only the first one.
                List<ChatMessage> newestMessages = DbManager.getDaoSession().getChatMessageDao()
                        .queryBuilder()
                        .where(ChatMessageDao.Properties.Identifier.eq(bean.getGroupId()))
                        .orderDesc(ChatMessageDao.Properties.Time)
                        .list();
                if(!EmptyUtils.isEmpty(newestMessages)){
                    ChatMessage message = newestMessages.get(0);
                    String state = "";
                    if (message.getState() == 11)
                        state = "[SENDING]";
                    else if (message.getState() == 13)
                        state = "[ERROR]";
                    bean.setLastMsg(state + ChatMessage.getSummary(message));
                    bean.setLastMsgTime(message.getTime());
                }
            }

        }
        return list;
    }

    private List<ClassMessageBean> getDiscussionList(){
        return DbManager.getDaoSession().getClassMessageBeanDao()
                .queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG),ClassMessageBeanDao.Properties.Subject.isNotNull(),ClassMessageBeanDao.Properties.Subject.notEq(""))
                .list();
    }

    /**
     * Adds one entry for each app key in CustomServerBean.APPINFOMAP that has stored messages. The
     * platform entry is always appended last, so the result is never empty.
     */
    private List<CustomServerBean> getCustomServer(){
        List<CustomServerBean> list = new ArrayList<>();
        if(!EmptyUtils.isEmpty(CustomServerBean.APPINFOMAP)){
            for(Map.Entry<String,ConsultBean> entry:CustomServerBean.APPINFOMAP.entrySet()){
                CustomServerBean bean = getAppCustomServer(entry.getKey());
                if(bean != null) {
                    list.add(bean);
                }
            }
        }

        CustomServerBean bean = getPlatformCustomServer();
        list.add(bean);
        return list;
    }

    /**
     * Returns the newest stored row for appId, excluding the app's counter row, whose id is a
     * fixed prefix followed by appId. The count is copied from that counter row when it exists.
     * Returns null when the app has no other rows, and getCustomServer then skips it.
     */
    private CustomServerBean getAppCustomServer(String appId){
        List<CustomServerBean> list = DbManager.getDaoSession().getCustomServerBeanDao()
                .queryBuilder()
                .where(CustomServerBeanDao.Properties.AppId.eq(appId),CustomServerBeanDao.Properties.Id.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId))
                .orderDesc(CustomServerBeanDao.Properties.CreateTime)
                .limit(1)
                .list();
        if(!EmptyUtils.isEmpty(list)){
            CustomServerBean customServerBean = list.get(0);
            CustomServerBean bean = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29" + appId,
                    DbManager.getDaoSession().getCustomServerBeanDao());
            if(bean != null){
                customServerBean.setCount(bean.getCount());
            }
            return customServerBean;
        }else {
            return null;
        }
    }

    /**
     * The platform entry covers rows with no AppId, excluding the platform counter row. When no
     * such row exists, a greeting placeholder from a fixed sender is built instead of being
     * loaded.
     */
    private CustomServerBean getPlatformCustomServer(){
        CustomServerBean bean = null;
        List<CustomServerBean> list = DbManager.getDaoSession().getCustomServerBeanDao()
                .queryBuilder()
                .where(CustomServerBeanDao.Properties.AppId.isNull(),CustomServerBeanDao.Properties.Id.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29"))
                .orderDesc(CustomServerBeanDao.Properties.CreateTime)
                .limit(1)
                .list();
        if(EmptyUtils.isEmpty(list)){
            bean = new CustomServerBean();
            bean.setId("custom_f80eb8c97a685559a337cca9a1fb0b29");
            bean.setFromId("888888");
            bean.setFromName("客服");
            bean.setToId(EyuApplication.I.getJyUser().getPersonid());
            bean.setType(22);
            bean.setMsgType(0);
            bean.setFromOrTo(Constant.MsgWay.RECEIVE);
            bean.setContent("您好，欢迎留言～");
            // Same first-time scheme as buildSpace: -1 means no stored time, so the current time
            // is saved and reused on later builds.
            long spaceTime = SPUtils.getInstance().getLong("custom_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            if(spaceTime == -1){
                spaceTime = System.currentTimeMillis();
                SPUtils.getInstance().put("custom_" + jyUser.getLoginPlatformCode() + jyUser.getPersonid(),spaceTime);
            }
            bean.setCreateTime(spaceTime);
            // Unlike the creation time, opTopTime is set to the current time on every placeholder
            // build.
            bean.opTopTime = System.currentTimeMillis();
            bean.setState(1);
            bean.setCount(0L);
        }else {
            bean = list.get(0);
            CustomServerBean unreadRow = CustomServerBean.getCustomBeanById("unread_f80eb8c97a685559a337cca9a1fb0b29",
                    DbManager.getDaoSession().getCustomServerBeanDao());
            // The unread count is the number of type-130 rows with IsRead 0 plus the counter row's
            // count. For example, two such rows and a counter of 3 give 5.
            long count = DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao()
                    .queryBuilder()
                    .where(CustomServerBeanDao.Properties.Type.eq(130), CustomServerBeanDao.Properties.IsRead.eq(0))
                    .count();
            if(unreadRow != null) {
                count += unreadRow.getCount();
            }
            bean.setCount(count);
        }
        return bean;
    }

    /**
     * Delivers the last saved list without rebuilding it: reads it, sorts it, and hands it on.
     * This runs on the worker thread, so doNext is called off the main thread. Nothing happens
     * when the pool is shut down or callBack is null.
     */
    public void firstLoad(ChatUtils.CallBack<List> callBack){

        if(isThreadPoolAvailable()){
            pool.execute(() -> {
                if(callBack != null) {
                    List<INeed> needList = ConversationListBean.getConversationList();
                    sort(needList);
                    callBack.doNext(needList);
                }
            });
        }
    }

    /**
     * Rebuilds the list on the worker thread. Because the executor has one thread, a firstLoad
     * queued earlier finishes before this rebuild starts.
     */
    public void requestConversationList(ChatUtils.CallBack<List> callBack,String tag){
        if(isThreadPoolAvailable()) {
            pool.execute(() -> {
                List list = new ArrayList();
                // Each collected INeed is saved under tag before the stored list is reread. The
                // callback therefore receives everything ConversationListBean holds, not only the
                // entries gathered in this pass.
                getAll(list);
                for(Object obj:list){
                    if(obj instanceof INeed){
                        ConversationListBean.saveBean((INeed) obj,tag);
                    }
                }
                if(callBack != null) {
                    List<INeed> needList = ConversationListBean.getConversationList();
                    sort(needList);
                    callBack.doNext(needList);
                }
            });
        }

    }

    /**
     * Appends, in this order, the space entry, customer-service entries, one-to-one conversations
     * and common groups.
     */
    private void getAll(List list){
        List<NewMessageListBean> messageListBeans = getNewMsgList();
        list.addAll(messageListBeans);
        List<CustomServerBean> customServerBeans = getCustomServer();
        list.addAll(customServerBeans);
        List<C2CConversationBean> c2CConversationBeans = getC2CList();
        list.addAll(c2CConversationBeans);
        List<CommonGroupBean> commonGroupBeans = getCommonGroupList();
        list.addAll(commonGroupBeans);
    }

    /**
     * Sorts in place, newest first. Pinned entries (top 1) always come before unpinned ones. For
     * example, a pinned entry with message time 100 precedes an unpinned one with time 900.
     */
    private void sort(List list) {
        Collections.sort(list, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                long top1 = getValue(o1,1);
                long top2 = getValue(o2,1);
                long opTopTime1 = getValue(o1,2);
                long opTopTime2 = getValue(o2,2);
                long msgTime1 = getValue(o1,3);
                long msgTime2 = getValue(o2,3);
                long sort1 = getValue(o1,4);
                long sort2 = getValue(o2,4);
                if(top1 > top2){
                    return -1;
                }else if(top1 < top2){
                    return 1;
                }else {
                    // Among pinned entries, the most recently pinned comes first. Ties on pin time
                    // fall back to the newer message.
                    if(top1 == 1){
                        if(opTopTime1 > opTopTime2){
                            return -1;
                        }else if(opTopTime1 < opTopTime2){
                            return 1;
                        }else {
                            if(msgTime1 > msgTime2){
                                return -1;
                            }else if (msgTime1 < msgTime2){
                                return 1;
                            }else {
                                return 0;
                            }
                        }
                    }else {
                        // Among unpinned entries, the newer message comes first. On equal times
                        // the higher sort wins; only one-to-one entries carry a sort, since
                        // getValue returns 0 for tag 4 on every other type.
                        if(msgTime1 > msgTime2){
                            return -1;
                        }else if(msgTime1 < msgTime2){
                            return 1;
                        }else {
                            if(sort1 > sort2){
                                return -1;
                            }else if (sort1< sort2) {
                                return 1;
                            }else {
                                return 0;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps an entry to one numeric sort key: tag 1 gives 1 if pinned else 0, tag 2 the pin time,
     * tag 3 the message time, tag 4 the sort. Each type takes its time from its own field.
     */
    private long getValue(Object obj,int tag){
        long value = 0;
        try {
            if (obj instanceof NewMessageListBean) {
                NewMessageListBean bean = (NewMessageListBean) obj;
                switch (tag) {
                    case 1:
                        value = bean.top ? 1 : 0;
                        break;
                    case 2:
                        value = bean.opTopTime;
                        break;
                    case 3:
                        value = bean.createTime;
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof C2CConversationBean) {
                C2CConversationBean bean = (C2CConversationBean) obj;
                // Preset to the last message time, so for a one-to-one entry any tag outside 1 to
                // 4 returns that time instead of 0.
                value = bean.getLastMsgTime();
                switch (tag) {
                    case 1:
                        value = bean.top ? 1 : 0;
                        break;
                    case 2:
                        value = bean.opTopTime;
                        break;
                    case 3:
                        value = bean.getLastMsgTime();
                        break;
                    case 4:
                        value = bean.getSort();
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof CommonGroupBean) {
                CommonGroupBean bean = (CommonGroupBean) obj;
                switch (tag) {
                    case 1:
                        value = bean.top ? 1 : 0;
                        break;
                    case 2:
                        value = bean.opTopTime;
                        break;
                    case 3:
                        value = bean.getLastMsgTime();
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof ClassMessageBean) {
                ClassMessageBean bean = (ClassMessageBean) obj;
                switch (tag) {
                    case 1:
                        value = bean.top ? 1 : 0;
                        break;
                    case 2:
                        value = bean.opTopTime;
                        break;
                    case 3:
                        value = bean.getMessageTime();
                        break;
                    default:
                        break;
                }
            } else {
                // Any object matching none of the earlier types is cast here. A failed cast is
                // caught below and yields 0 for every tag.
                CustomServerBean bean = (CustomServerBean) obj;
                switch (tag) {
                    case 1:
                        value = bean.top ? 1 : 0;
                        break;
                    case 2:
                        value = bean.opTopTime;
                        break;
                    case 3:
                        value = bean.getCreateTime();
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds unsaved one-to-one conversations for the current user's teachers, bound relations and
     * children, once per user. Only identities without a stored conversation are returned. The
     * result is empty when the work has already been done.
     */
    private List<C2CConversationBean> initChatList() {
        List<C2CConversationBean> list = new ArrayList<>();
        try {
            JyUser currentUser = EyuApplication.I.getJyUser();
            if (currentUser == null) {
                throw new Exception("user not login");
            }
            // The once-only key joins platform code, person id and "_init_". For example, platform
            // "P" and person "42" give "P42_init_".
            String mKey = currentUser.getLoginPlatformCode() + currentUser.getPersonid() + "_init_";
            boolean aBoolean = SPUtils.getInstance().getBoolean(mKey, false);
            if (!aBoolean) {
                ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
                HanziConver hv = HanziConver.getInst(EyuApplication.I);
                List<String> children = new ArrayList<>();
                List<Contact> contacts = null;
                // A student gets the teachers of their own class.
                if (UserType.STUDENT.toString().equals(currentUser.getUsertype())) {
                    contacts = contactDao.queryBuilder()
                            .where(ContactDao.Properties.Classid.eq(currentUser.getClassid())
                                    , ContactDao.Properties.UserType.eq(UserType.TEACHER.toString()))
                            .list();
                } else if (UserType.PARENT.toString().equals(currentUser.getUsertype())) {
                    // A parent gets the teachers of every class of every child. Child ids and
                    // class ids come from the user's childs JSON, and entries with an empty
                    // personid or classId are skipped.
                    List<String> classIds = new ArrayList<>();
                    if (EmptyUtils.isNotEmpty(currentUser.getChilds())) {
                        JSONArray ja = new JSONArray(currentUser.getChilds());
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            String personId = jo.optString("personid");
                            if (!EmptyUtils.isEmpty(personId)) {
                                children.add(personId);
                                JSONArray classArray = jo.optJSONArray("classEntitys");
                                // optJSONArray may return null for a child without classes. Such
                                // a child adds no class ids.
                                for (int j = 0; classArray != null && j < classArray.length(); j++) {
                                    JSONObject classObj = classArray.getJSONObject(j);
                                    String classId = classObj.optString("classId");
                                    if (!EmptyUtils.isEmpty(classId)) {
                                        classIds.add(classId);
                                    }
                                }
                            }
                        }
                    }
                    contacts = contactDao.queryBuilder()
                            .where(ContactDao.Properties.Classid.in(classIds)
                                    , ContactDao.Properties.UserType.eq(UserType.TEACHER.toString()))
                            .list();
                }
                // Bound relations are added as extra contacts carrying only person id and name.
                // Their info records also receive a pinyin and initial letter.
                ApplyListResponse applyInfoResponse = ApplyListResponse.buildResponse(OkhttpRequest.getBindRelation());
                if (applyInfoResponse != null && EmptyUtils.isNotEmpty(applyInfoResponse.list)) {
                    List<ApplyInfo> applyInfos = applyInfoResponse.list;
                    for (ApplyInfo info : applyInfos) {
                        Contact contact = new Contact();
                        contact.setPersonId(info.personid);
                        contact.setName(info.name);

                        // contacts stays null for users who are neither student nor parent, so bound
                        // users then throw here and nothing is returned.
                        contacts.add(contact);

                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }
                        // Takes the first element of the pinyin result and uppercases it. Its
                        // first character becomes the initial, so "ZHANG" gives "Z" and an empty
                        // pinyin gives "".
                        String firstPinyin = hv.getPinYinFromFile(name)[0];

                        firstPinyin = firstPinyin.toUpperCase(Locale.getDefault());
                        String s = "";
                        if (firstPinyin.length() > 0) {
                            s = firstPinyin.substring(0, 1);
                        }
                        info.pinyin = firstPinyin;
                        info.zimu = s;
                    }
                }
                // The identity is platform code followed by person id, so "P" and "42" give "P42".
                // Identities that are already stored are skipped.
                for (Contact c : contacts) {
                    String identity = currentUser.getLoginPlatformCode() + c.getPersonId();
                    C2CConversationBean query = C2CConversationBean.getC2CBeanById(identity, null);
                    if (query == null) {
                        C2CConversationBean conversationBean = new C2CConversationBean();
                        conversationBean.setIdentifier(identity);
                        conversationBean.setPersonId(c.getPersonId());
                        list.add(conversationBean);
                    }
                }
                // A parent's children also get one-to-one conversations, built the same way.
                if (EmptyUtils.isNotEmpty(children)) {
                    for (String child : children) {
                        String identity = currentUser.getLoginPlatformCode() + child;
                        C2CConversationBean query = C2CConversationBean.getC2CBeanById(identity, null);
                        if (query == null) {
                            C2CConversationBean conversationBean = new C2CConversationBean();
                            conversationBean.setIdentifier(identity);
                            conversationBean.setPersonId(child);
                            list.add(conversationBean);
                        }
                    }
                }
                // Set only after every step succeeds. After an exception the flag stays unset, so
                // the next call tries again, and the method returns whatever was collected before
                // the failure.
                SPUtils.getInstance().put(mKey, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True until stop shuts the pool down.
     */
    private boolean isThreadPoolAvailable() {
        return pool != null && !pool.isShutdown();
    }

    /**
     * Being a static nested class, it holds no reference to the presenter. The view to update
     * travels inside each message.
     */
    private static class ConversationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a HashMap payload is handled. Its "view" entry receives the "list" entry
            // through showConversationList, and the message is skipped when no view is set.
            if (msg.obj != null && msg.obj instanceof HashMap) {
                HashMap map = (HashMap) msg.obj;
                Conversation2View view = (Conversation2View) map.get("view");
                if(view != null){
                    List data = (List) map.get("list");
                    view.showConversationList(data);
                }
            }
        }
    }

    /** Receives the loaded conversation list; a ChatUtils.CallBack whose doNext hands on to callback. */
    public abstract static class LoadConversationListCallback implements ChatUtils.CallBack<List> {
        public abstract void callback(List convList);

        @Override
        public void doNext(List convList) {
            callback(convList);
        }
    }
}
