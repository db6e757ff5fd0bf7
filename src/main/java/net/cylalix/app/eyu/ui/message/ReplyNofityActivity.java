/*
 * Shows a customer-service conversation for one appId (or for rows with no appId), backed by
 * CustomServerBean rows in the greenDAO database and drawn by ReplyAdapter over the shared
 * messages list. Text and images take one of three paths chosen by chatModel: "OFF" stores the
 * sent message locally plus a delayed canned reply, "AUTO" asks a knowledge search and reloads,
 * and any other value sends a leave message and then the upload/send chain. Each path edits
 * messages in place and then calls notifyDataSetChanged, which also scrolls to the bottom. initDao
 * must run before initUI, which loads history. finish marks this conversation's rows read and
 * broadcasts a change event.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMMessage;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.uiLibrary.ChatNewInput;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.message.adapter.ReplyAdapter;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround2;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the ChatNewView for the input panel and as the adapter's feedback listener; many of the
 * chat-view callbacks are left empty here.
 */
public class ReplyNofityActivity extends SwipeBackActivity implements ChatNewView, ReplyAdapter.RequestFeedBackListener {

    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.replay_root)
    LinearLayout replayRoot;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.input_panel)
    ChatNewInput inputPanel;
    /**
     * Handed to ReplyAdapter at construction; the activity only changes it in place (clear, add,
     * set) and then refreshes, so the adapter and the activity work on the same entries.
     */
    private List<CustomServerBean> messages = new ArrayList<>();
    private ReplyAdapter replyAdapter;
    /**
     * title and appId come from intent extras; an empty appId selects rows whose AppId is null, a
     * non-empty one selects rows with that exact AppId.
     */
    String title;
    String appId;
    CustomServerBeanDao serverBeanDao;
    NewMessageListBeanDao messageListBeanDao;
    /**
     * Sent to the image picker as "come_from" so that only ImageSelectedEvents carrying this value
     * are handled here.
     */
    public static final String COME_FROM = ReplyNofityActivity.class.getName();
    private JyUser mJyUser;
    /**
     * Compared against "AUTO" and "OFF" to pick the send path; starts as "MANUAL" until the server
     * callbacks in initUI or sendChangeModelMsg replace it.
     */
    String chatModel = "MANUAL";
    /**
     * Type given to the locally built auto-reply tip row; load's second query looks rows up by
     * this type.
     */
    public static final int AUTO_REPLY = 999;
    /**
     * Canned reply text shown as the received message in "OFF" mode; filled from the chat-model
     * responses.
     */
    String data = "";
    ImmersionBar immersionBar;
    WaterMarkBg waterMarkBg;
    /**
     * Cleared by showAutoTip so the tip is requested at most once for this activity instance.
     */
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // title and appId are set before super.onCreate, so they hold the intent's values before
        // any superclass setup and before initUI reads them.
        title = getIntent().getStringExtra("title");
        appId = getIntent().getStringExtra("appId");
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the two onEventMainThread subscribers below
        // depend on it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.reply_nofity_view);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        AndroidBug5497Workaround2.assistActivity(this);
        // Binding must follow setContentView so the @BindView fields resolve; initUI uses all of
        // them.
        ButterKnife.bind(this);
        mJyUser = EyuApplication.I.getJyUser();

        // initDao first, because initUI calls load, which queries serverBeanDao.
        initDao();
        initUI();
    }

    /**
     * With empty appId and title the screen shows the default "客服" title, the right info button
     * and only rows whose AppId is null.
     */
    public static void launchSelf(Context context) {
        launchSelf(context, "", "");
    }

    public static void launchSelf(Context context, String appId, String title) {
        Intent intent = new Intent(context, ReplyNofityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("appId", appId);
        context.startActivity(intent);
    }

    /**
     * Also called from onNewIntent, so each step is repeated with the new title and appId, while
     * the watermark built on the first call is kept.
     */
    private void initUI() {
        if (waterMarkBg == null) {
            ArrayList<String> info = new ArrayList<>();
            String mobileTail = "";
            // Watermark text is the user's name plus the last four digits of the mobile number,
            // e.g. "0123456789" gives "6789"; a number shorter than four characters is used whole,
            // and an empty one adds nothing.
            if (EmptyUtils.isEmpty(mJyUser.getMobnum())) {
                mobileTail = "";
            } else {
                if (mJyUser.getMobnum().length() >= 4)
                    mobileTail = mJyUser.getMobnum().substring(mJyUser.getMobnum().length() - 4);
                else
                    mobileTail = mJyUser.getMobnum();
            }
            info.add(mJyUser.getName() + (EmptyUtils.isEmpty(mobileTail) ? "" : " " + mobileTail));
            waterMarkBg = new WaterMarkBg(this, info, -25, 13);
        }
        replayRoot.setBackgroundDrawable(waterMarkBg);

        titleBar.setSubTitleVisible(View.GONE);
        titleBar.setTitle(EmptyUtils.isEmpty(title) ? "客服" : title);
        titleBar.setRightBtnImageResource(R.drawable.chat_person_icon);
        titleBar.onBackBtnClick(view -> finish());
        titleBar.onRight1BtnClick(view -> {
            CustomServerInfoActivity.launchSelf(ReplyNofityActivity.this, appId);
        });
        // The info button is shown only when appId is empty; INVISIBLE keeps its space in the bar
        // otherwise.
        titleBar.setRightBtnVisible(EmptyUtils.isEmpty(appId) ? View.VISIBLE : View.INVISIBLE);
        // The third argument is true when no title was passed in.
        replyAdapter = new ReplyAdapter(this, messages, EmptyUtils.isEmpty(title));
        replyAdapter.setListener(this);
        // Handles a tapped item by its msgType: text (0) goes back through feedBackTxt with the
        // item's own id, images (2) with an http/https path go straight to upload and send, and
        // local image paths go through feedBackImg only if the file still exists.
        replyAdapter.setCallBack(item -> {
            if (item.getMsgType() == 0) {
                feedBackTxt(item.getContent(), item.getId());
            } else if (item.getMsgType() == 2) {
                String path = item.getContent();
                if (!EmptyUtils.isEmpty(path)) {
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        CustomServerBean.uploadFile(item, progress -> {
                            // State 2 ends the chain with a UI refresh; any other state continues
                            // to sendMsg, whose result replaces the entry by id.
                            if (progress.getState() == 2) {
                                changeUI(progress);
                            } else {
                                CustomServerBean.sendMsg(progress, result -> changeUI(result));
                            }
                        });
                    } else {
                        File file = new File(path);
                        if (file.exists()) {
                            feedBackImg(path, item.getId());
                        }
                    }
                }
            }
        });
        listview.setAdapter(replyAdapter);
        // Touching the list or the root collapses the input panel; the listener returns false so
        // scrolling and clicks still reach the views.
        listview.setOnTouchListener(onTouchListener);
        replayRoot.setOnTouchListener(onTouchListener);
        inputPanel.setChatView(this);
        inputPanel.bindContentView(frameLayout);
        inputPanel.customServerModel();
        // Asynchronous; chatModel and data change only when the returned map is non-empty, so
        // until then the previous values stay in force.
        CustomServerBean.getChatModel(this, appId, params -> {
            //处理模式和相关信息
            if (EmptyUtils.isNotEmpty(params)) {
                chatModel = params.get("chatModel");
                data = params.get("data");
            }
        });

        // Local history is shown from the database, then the leave-message list for the same appId
        // is requested.
        load();
        CustomServerBean.getLeaveMsgList(appId);
    }

    /**
     * Builds a received message from the two-element models result (index 0 is the mode, index 1
     * the reply text), stores it, and appends it to the list.
     */
    private void showAutoTip() {
        if (firstLoad) {
            firstLoad = false;
            CustomServerBean.getAutoReplyAndModel(this, appId, models -> {
                try {
                    // Any failure, such as a JSON error or models holding fewer than two entries,
                    // is caught and printed, so no tip is shown.
                    if (EmptyUtils.isNotEmpty(models)) {
                        chatModel = models.get(0);
                        CustomServerBean model = new CustomServerBean();
                        model.setFromId("888888");
                        model.setFromName("客服");
                        model.setToId(mJyUser.getPersonid());
                        model.setType(AUTO_REPLY);
                        if (!EmptyUtils.isEmpty(appId)) {
                            model.setAppId(appId);
                        }
                        model.setMsgType(892);
                        model.setFromOrTo(Constant.MsgWay.RECEIVE);
                        // The content is a JSON object with "model", "reply" and "tip"; the tip
                        // string is formatted with one of two labels depending on whether the mode
                        // is "AUTO".
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("model", chatModel);
                        jsonObject.put("reply", models.get(1));
                        boolean isAuto = "AUTO".equals(chatModel);
                        jsonObject.put("tip", EyuApplication.I.getString(R.string.custom_server_tip, isAuto ? "智能助手" : "人工客服"));
                        model.setContent(jsonObject.toString());
                        model.setModel(chatModel);
                        model.setState(1);
                        model.setCreateTime(System.currentTimeMillis());
                        model.setId(UUID.randomUUID().toString());
                        // Persisted so that later load calls include the tip among this appId's
                        // rows.
                        DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().insertOrReplace(model);
                        // When history is already on screen the tip is added one second later, so
                        // it follows the loaded messages; with an empty list it is added at once.
                        if (EmptyUtils.isNotEmpty(messages)) {
                            new Handler().postDelayed(() -> {
                                messages.add(model);
                                notifyDataSetChanged();
                            }, 1000);
                        } else {
                            messages.add(model);
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
        super.onDestroy();
    }

    /**
     * Both DAOs come from one session and are shared by load, lastMsg and the feedback methods.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(this);
        serverBeanDao = daoSession.getCustomServerBeanDao();
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
    }

    /**
     * compute builds the result and deliver applies it to the list, so the list is replaced in one
     * step with the database order.
     */
    private void load() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Map<String, Object>>() {
            @Override
            public Map<String, Object> compute() {
                Map<String, Object> map = new HashMap<>();
                // Rows for this appId, oldest first, excluding the unread-counter row, whose id is
                // the fixed prefix followed by appId (or the prefix alone when appId is empty);
                // lastMsg reads that same row.
                List<CustomServerBean> list = serverBeanDao.queryBuilder().where(EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() : CustomServerBeanDao.Properties.AppId.eq(appId),
                        CustomServerBeanDao.Properties.Id.notEq("unread_f80eb8c97a685559a337cca9a1fb0b29" + (EmptyUtils.isEmpty(appId) ? "" : appId))).orderAsc(CustomServerBeanDao.Properties.CreateTime).list();
                // Collects the ids of auto-reply tip rows for this appId under "ids"; the key is
                // present only when at least one exists.
                List<CustomServerBean> list2 = serverBeanDao.queryBuilder().where(EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() : CustomServerBeanDao.Properties.AppId.eq(appId),
                        CustomServerBeanDao.Properties.Type.eq(AUTO_REPLY)).list();
                map.put("data", list);
                if (EmptyUtils.isNotEmpty(list2)) {
                    List<String> ids = new ArrayList<>();
                    for (CustomServerBean bean : list2) {
                        ids.add(bean.getId());
                    }
                    map.put("ids", ids);
                }
                return map;
            }

            @Override
            public void deliver(Map<String, Object> map) {
                // compute always puts "data", so the map is non-empty and the list is rebuilt from
                // the query result.
                messages.clear();
                if (EmptyUtils.isNotEmpty(map)) {
                    messages.addAll((List<CustomServerBean>) map.get("data"));
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 反馈文本
     */
    private void feedBackTxt(String text, String id) {
        // "OFF" mode: the sent text is stored with state 1, and 1.5 seconds later a received
        // message holding data is stored and shown; nothing goes to the server.
        if ("OFF".equals(chatModel)) {
            CustomServerBean bean1 = new CustomServerBean();
            bean1.setFromId(mJyUser.getPersonid());
            bean1.setFromName(mJyUser.getName());
            bean1.setToId("888888");
            bean1.setType(22);
            if (!EmptyUtils.isEmpty(appId)) {
                bean1.setAppId(appId);
            }
            bean1.setMsgType(0);
            bean1.setFromOrTo(Constant.MsgWay.SEND);
            bean1.setContent(text);
            bean1.setState(1);
            bean1.setCreateTime(System.currentTimeMillis());
            bean1.setId(UUID.randomUUID().toString());
            messages.add(bean1);
            DbManager.getDaoSession(this).getCustomServerBeanDao().insertOrReplace(bean1);
            notifyDataSetChanged();
            // The delayed reply reuses the user's ids for from/to but is marked RECEIVE, so the
            // adapter draws it on the other side.
            new Handler().postDelayed(() -> {
                CustomServerBean bean = new CustomServerBean();
                bean.setFromId(mJyUser.getPersonid());
                bean.setFromName(mJyUser.getName());
                bean.setToId("888888");
                bean.setType(22);
                if (!EmptyUtils.isEmpty(appId)) {
                    bean.setAppId(appId);
                }
                bean.setMsgType(0);
                bean.setFromOrTo(Constant.MsgWay.RECEIVE);
                bean.setContent(data);
                bean.setState(1);
                bean.setCreateTime(System.currentTimeMillis());
                bean.setId(UUID.randomUUID().toString());
                messages.add(bean);
                DbManager.getDaoSession(this).getCustomServerBeanDao().insertOrReplace(bean);
                notifyDataSetChanged();
            }, 1500);
        } else {
            // Exact keywords after trimming switch the mode instead of being sent, e.g. "  转人工 "
            // matches TURN_TO_MANUAL.
            if (TURN_TO_AUTO.equals(text.trim()) || TURN_TO_MANUAL.equals(text.trim())) {
                sendChangeModelMsg(text);
                return;
            }
            CustomServerBean bean = new CustomServerBean();
            bean.setFromId(mJyUser.getPersonid());
            bean.setFromName(mJyUser.getName());
            bean.setToId("888888");
            bean.setType(22);
            if (!EmptyUtils.isEmpty(appId)) {
                bean.setAppId(appId);
            }
            bean.setMsgType(0);
            bean.setFromOrTo(Constant.MsgWay.SEND);
            bean.setContent(text);
            bean.setState(0);
            bean.setCreateTime(System.currentTimeMillis());
            // A non-empty id means the entry already exists in the list; reusing it lets later
            // replacements by id hit the same row.
            if (EmptyUtils.isEmpty(id)) {
                bean.setId(UUID.randomUUID().toString());
            } else {
                bean.setId(id);
            }
            // In "AUTO" mode the sent text is shown at once (only if it is new) and then sent to
            // the knowledge search.
            if ("AUTO".equals(chatModel)) {
                if (EmptyUtils.isEmpty(id)) {
                    messages.add(bean);
                }
                notifyDataSetChanged();
                CustomServerBean.searchKnowledgeInfo(bean, params -> {
                    // Results are dropped when the activity is finishing or the search returned
                    // nothing.
                    if (isFinishing() || EmptyUtils.isEmpty(params)) {
                        return;
                    }
                    CustomServerBean bean3 = params.get("send");
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        CustomServerBean temp = messages.get(i);
                        // Matching is by object identity, so a replacement happens only when the
                        // callback returns the bean that was passed in; the scan runs from the
                        // newest entry.
                        if (bean3 == temp) {//相同 直接更换
                            messages.set(i, bean3);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    // One second later the list is rebuilt from the database.
                    new Handler().postDelayed(() -> load(), 1000);
                });
            } else {
                // Other modes: the message is first sent as a leave message, then its returned
                // bean goes through doNextOp.
                CustomServerBean.sendLeaveMsg(bean, bean2 -> {
                    if (isFinishing()) {
                        return;
                    }
                    // A new message is added only after sendLeaveMsg returns; an existing one
                    // stays in place and is later replaced by id in changeUI.
                    if (EmptyUtils.isEmpty(id)) {
                        messages.add(bean2);
                        notifyDataSetChanged();
                    }
                    doNextOp(bean2);
                });
            }
        }
    }

    /**
     * Text goes straight to sendMsg; any other type is uploaded first and sent only if the upload
     * state is not 2. Each branch ends in changeUI.
     */
    private void doNextOp(CustomServerBean bean2) {
        if (bean2.getMsgType() == 0) {
            CustomServerBean.sendMsg(bean2, bean3 -> changeUI(bean3));
        } else {
            CustomServerBean.uploadFile(bean2, progress -> {
                if (progress.getState() == 2) {
                    changeUI(progress);
                } else {
                    CustomServerBean.sendMsg(progress, result -> changeUI(result));
                }
            });
        }
    }

    /**
     * Replaces the first entry whose id equals bean2's id; if none matches the list is unchanged
     * but still refreshed. bean2 must carry a non-null id.
     */
    private void changeUI(CustomServerBean bean2) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            CustomServerBean temp = messages.get(i);
            if (bean2.getId().equals(temp.getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            messages.set(index, bean2);
        }
        notifyDataSetChanged();
    }

    /**
     * 反馈图片
     */
    private void feedBackImg(String imagePath, String id) {
        // Same "OFF" handling as feedBackTxt, but the sent entry is an image sized before display,
        // and the delayed reply is still text (msgType 0) holding data.
        if ("OFF".equals(chatModel)) {
            CustomServerBean bean1 = new CustomServerBean();
            bean1.setFromId(mJyUser.getPersonid());
            bean1.setFromName(mJyUser.getName());
            bean1.setToId("888888");
            bean1.setType(22);
            if (!EmptyUtils.isEmpty(appId)) {
                bean1.setAppId(appId);
            }
            bean1.setMsgType(2);
            bean1.setFromOrTo(Constant.MsgWay.SEND);
            bean1.setContent(imagePath);
            bean1.setState(1);
            bean1.setCreateTime(System.currentTimeMillis());
            bean1.setId(UUID.randomUUID().toString());
            // result[0] and result[1] become the width and height; the first argument is 180 dp
            // converted to pixels.
            int[] result = CustomServerBean.getImageWidthOrHeightFromFile(DensityUtil.dp2px(EyuApplication.I, 180), bean1.getContent());
            bean1.setWidth(result[0]);
            bean1.setHeight(result[1]);
            messages.add(bean1);
            DbManager.getDaoSession(this).getCustomServerBeanDao().insertOrReplace(bean1);
            notifyDataSetChanged();
            new Handler().postDelayed(() -> {
                CustomServerBean bean = new CustomServerBean();
                bean.setFromId(mJyUser.getPersonid());
                bean.setFromName(mJyUser.getName());
                bean.setToId("888888");
                bean.setType(22);
                if (!EmptyUtils.isEmpty(appId)) {
                    bean.setAppId(appId);
                }
                bean.setMsgType(0);
                bean.setFromOrTo(Constant.MsgWay.RECEIVE);
                bean.setContent(data);
                bean.setState(1);
                bean.setCreateTime(System.currentTimeMillis());
                bean.setId(UUID.randomUUID().toString());
                messages.add(bean);
                DbManager.getDaoSession(this).getCustomServerBeanDao().insertOrReplace(bean);
                notifyDataSetChanged();
            }, 1500);
        } else {
            CustomServerBean bean = new CustomServerBean();
            if (EmptyUtils.isEmpty(id)) {
                bean.setId(UUID.randomUUID().toString());
            } else {
                bean.setId(id);
            }
            bean.setToId("888888");
            bean.setType(22);
            bean.setMsgType(2);
            bean.setFromId(mJyUser.getPersonid());
            bean.setFromName(mJyUser.getName());
            if (!EmptyUtils.isEmpty(appId)) {
                bean.setAppId(appId);
            }
            bean.setContent(imagePath);
            bean.setFromOrTo(Constant.MsgWay.SEND);
            bean.setState(0);
            bean.setCreateTime(System.currentTimeMillis());
            // Unlike feedBackTxt, the "AUTO" branch always appends the image entry, whatever id is
            // given.
            if ("AUTO".equals(chatModel)) {
                int[] result = CustomServerBean.getImageWidthOrHeightFromFile(DensityUtil.dp2px(EyuApplication.I, 180), bean.getContent());
                bean.setWidth(result[0]);
                bean.setHeight(result[1]);
                messages.add(bean);
                notifyDataSetChanged();
                CustomServerBean.searchKnowledgeInfo(bean, params -> {
                    if (isFinishing() || EmptyUtils.isEmpty(params)) {
                        return;
                    }
                    CustomServerBean bean3 = params.get("send");
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        CustomServerBean temp = messages.get(i);
                        // Here the returned bean is matched by id rather than by object identity.
                        if (bean3.getId().equals(temp.getId())) {//相同 直接更换
                            messages.set(i, bean3);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    new Handler().postDelayed(() -> load(), 1000);
                });
            } else {
                // The non-"AUTO" branch sends without setting width or height first.
                CustomServerBean.sendLeaveMsg(bean, bean2 -> {
                    if (isFinishing()) {
                        return;
                    }
                    if (EmptyUtils.isEmpty(id)) {
                        messages.add(bean2);
                        notifyDataSetChanged();
                    }
                    doNextOp(bean2);
                });
            }
        }
    }

    /**
     * Started without a result request; the choice returns through ImageSelectedEvent, filtered by
     * COME_FROM.
     */
    private void startImagePick() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(),
                "action_discuss_picture");
    }

    /**
     * Request code for the camera screen; its result is read from the "image_path" extra.
     */
    private static final int PICK_FROM_CAMERA = 0x000000C9;
    /**
     * 拍摄照片
     */
    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private static final int PICK_FROM_FILE = 0x000000CA;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    // Each path is sent in order; the first empty path shows a toast and stops the
                    // loop, e.g. ["a", "", "b"] sends "a" only.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    for (String one_path : all_path) {
                        if (TextUtils.isEmpty(one_path)) {
                            Toast.makeText(this, "图片失效，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            doSendImage(one_path);
                        }
                    }
                    break;
                case PICK_FROM_CAMERA:
                    String imgPath = data.getStringExtra("image_path");
                    doSendImage(imgPath);
                    break;
            }
        }
    }

    /**
     * Typed text equal to one of these, after trimming, switches the chat mode through
     * sendChangeModelMsg.
     */
    public static final String TURN_TO_AUTO = "转智能助手";
    public static final String TURN_TO_MANUAL = "转人工";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        // Events meant for other screens are skipped, and the shared selection is left as it was
        // for them.
        if (EmptyUtils.isEmpty(event) || !COME_FROM.equals(event.comeFrom))
            return;
        //也可以重新到ImageListContent.SELECTED_IMAGES中去读取已选中的图片列表
        for (int i = 0; i < ImageListContent.SELECTED_IMAGES
                .size(); i++) {
            ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
            String one_path = item.path;
            if (!EmptyUtils.isEmpty(one_path)) {
                doSendImage(one_path);
            }
        }
        // The shared selection is cleared after sending, so the next pick starts empty.
        ImageListContent.SELECTED_IMAGES.clear();
    }

    /**
     * Compresses with Luban before sending: files of 300 KB or less are not compressed, and the
     * filter keeps empty paths and .gif files out of compression.
     */
    private void doSendImage(String one_path) {
        Luban.with(EyuApplication.I)
                .load(new File(one_path))
                .ignoreBy(300)                                  //设置忽略压缩KB
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null && file.exists()) {
                            // An empty id makes feedBackImg treat the result as a new message.
                            feedBackImg(file.getAbsolutePath(), "");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                }).launch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg == null)
            return;
        // "custom_server_change" and "feed_back_success" both reload from the database; lastMsg
        // posts the first of these.
        switch (msg.msg) {
            case "custom_server_change":
            case "feed_back_success":
                load();
                break;
            case "custom_server_model_change"://模式转换事件
                // The switch to "AUTO" applies only when the event value and appId are both null,
                // or the value's string equals appId.
                if ((msg.value == null && appId == null) || (msg.value != null && appId.equals(msg.value.toString()))) {
                    changeModel("AUTO");
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit through finish hides the keyboard and marks this conversation read before
        // closing.
        KeyboardUtils.hideSoftInput(inputPanel);
        lastMsg();
        super.finish();
    }

    /**
     * Resets the unread-counter row to 0, marks every unread row of this appId as read, and saves
     * them in one transaction.
     */
    private void lastMsg() {
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                CustomServerBean customServerBean = serverBeanDao.queryBuilder().where(CustomServerBeanDao.Properties.Id.eq("unread_f80eb8c97a685559a337cca9a1fb0b29" + (EmptyUtils.isEmpty(appId) ? "" : appId))).unique();
                if (customServerBean != null) {
                    customServerBean.setCount(0L);
                    serverBeanDao.insertOrReplace(customServerBean);
                }
                List<CustomServerBean> list = serverBeanDao.queryBuilder().where(CustomServerBeanDao.Properties.IsRead.eq(false), EmptyUtils.isEmpty(appId) ? CustomServerBeanDao.Properties.AppId.isNull() : CustomServerBeanDao.Properties.AppId.eq(appId)).list();
                if (!EmptyUtils.isEmpty(list)) {
                    for (CustomServerBean bean : list) {
                        bean.setIsRead(true);
                        // Rows of type 130 also carry a NewMessageListBean in their data, which is
                        // parsed and marked read in its own table.
                        if (bean.getType() == 130) {
                            NewMessageListBean messageListBean = MGson.newGson().fromJson(bean.getData(), NewMessageListBean.class);
                            NewMessageListBean.setMessageRead(messageListBean, messageListBeanDao, result -> {

                            });
                        }
                    }
                    serverBeanDao.insertOrReplaceInTx(list);
                }
                return true;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                // compute always returns true, so the change event is always posted and other
                // subscribers refresh their counts.
                if (aBoolean)
                    EventBus.getDefault().post(new EventMsg(null, "custom_server_change"));
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored and title and appId are read again, so the screen is rebuilt
        // with the new values.
        setIntent(intent);
        title = intent.getStringExtra("title");
        appId = intent.getStringExtra("appId");
        // Clearing first means the list shows only the new appId's rows once load delivers.
        messages.clear();
        initUI();
    }

    @Override
    public void sendImage() {
        startImagePick();
    }

    @Override
    public void sendPhoto() {
        startActionCamera();
    }

    @Override
    public void sendVoice() {

    }

    @Override
    public void sendText() {
        // The input is cleared before sending; a null id marks the text as a new message.
        String text = inputPanel.getText().toString();
        inputPanel.setText("");
        feedBackTxt(text.trim(), null);
    }

    @Override
    public void sending() {

    }

    @Override
    public void feedBack(int status, String fid, String receptionId) {
        // "AUTO" sends the rating to the server and reloads; other modes turn status 0, 1 or 2
        // into a fixed phrase and send it as text, and any other status sends an empty string.
        if ("AUTO".equals(chatModel)) {
            CustomServerBean.feedback(this, status, fid, appId, receptionId, bean -> {
                load();
            });
        } else {
            String content = "";
            switch (status) {
                case 0:
                    content = "无帮助";
                    break;
                case 1:
                    content = "有帮助";
                    break;
                case 2:
                    content = "以上都不是";
                    break;
            }
            feedBackTxt(content, null);
        }
    }

    @Override
    public void toRG() {
        // Same as typing TURN_TO_MANUAL.
        sendChangeModelMsg(TURN_TO_MANUAL);
    }

    @Override
    public void onClickItem(String kid, String skey, String title, boolean isHot) {
        // In "AUTO" mode the chosen title is shown as a sent message, then the detail request
        // returns a "send" bean, which replaces it by identity, and a "receive" bean, appended one
        // second later.
        if ("AUTO".equals(chatModel)) {
            CustomServerBean bean = new CustomServerBean();
            bean.setId(UUID.randomUUID().toString());
            bean.setFromId(mJyUser.getPersonid());
            bean.setFromName(mJyUser.getName());
            bean.setToId("888888");
            bean.setType(22);
            if (!EmptyUtils.isEmpty(appId)) {
                bean.setAppId(appId);
            }
            bean.setMsgType(0);
            bean.setFromOrTo(Constant.MsgWay.SEND);
            bean.setContent(title);
            bean.setState(0);
            bean.setCreateTime(System.currentTimeMillis());
            messages.add(bean);
            notifyDataSetChanged();
            CustomServerBean.showKnowledgeDetail(bean, kid, skey, isHot, params -> {
                if (isFinishing() || EmptyUtils.isEmpty(params)) {
                    return;
                }
                CustomServerBean bean2 = params.get("send");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    CustomServerBean temp = messages.get(i);
                    if (bean2 == temp) {//相同 直接更换
                        messages.set(i, bean2);
                        notifyDataSetChanged();
                        break;
                    }
                }
                new Handler().postDelayed(() -> {
                    messages.add(params.get("receive"));
                    notifyDataSetChanged();
                }, 1000);
            });
        } else {
            // In other modes the title is sent as ordinary text.
            feedBackTxt(title, null);
        }
    }

    /**
     * Does nothing before the adapter exists; otherwise refreshes and selects the last row so the
     * newest message stays in view.
     */
    private void notifyDataSetChanged() {
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
            listview.setSelection(listview.getAdapter().getCount() - 1);
        }
    }

    /**
     * Only stores the mode; the next send reads it to pick its path.
     */
    private void changeModel(String model) {// AUTO MANUAL OFF
        chatModel = model;
    }

    @Override
    public void doAppraise(CustomServerBean customServerBean, int star, int num) {
        // The returned bean replaces the list entry only when it is the same object that was
        // passed in.
        CustomServerBean.submitComment(customServerBean, star, num, temp -> {
            if (isFinishing()) {
                return;
            }
            for (int i = messages.size() - 1; i >= 0; i--) {
                CustomServerBean bean2 = messages.get(i);
                if (temp == bean2) {//相同 直接更换
                    messages.set(i, temp);
                    notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    @Override
    public void doScroll() {
        listview.setSelection(listview.getAdapter().getCount() - 1);
    }

    @Override
    public void doInquire() {

    }

    /**
     * Shows the switch request as a sent message, asks the server for "AUTO" (for TURN_TO_AUTO) or
     * "MANUAL" (for anything else), then applies the reply.
     */
    private void sendChangeModelMsg(String text) {
        final CustomServerBean bean1 = new CustomServerBean();
        bean1.setId(UUID.randomUUID().toString());
        bean1.setMsgType(0);
        bean1.setFromOrTo(Constant.MsgWay.SEND);
        // With a non-empty appId the random id is overwritten by appId, so the entry's id equals
        // appId.
        if (EmptyUtils.isNotEmpty(appId)) {
            bean1.setId(appId);
        }
        bean1.setCreateTime(System.currentTimeMillis());
        bean1.setState(0);
        bean1.setContent(text.trim());
        messages.add(bean1);
        notifyDataSetChanged();

        CustomServerBean.changeModel(this, TURN_TO_AUTO.equals(text.trim()) ? "AUTO" : "MANUAL", appId, bean1, param -> {
            //处理模式和相关信息
            if (param.containsKey("chatModel") && param.get("chatModel") != null && EmptyUtils.isNotEmpty(param.get("chatModel").toString())) {
                changeModel(param.get("chatModel").toString());
            }
            if (param.containsKey("data") && param.get("data") != null && EmptyUtils.isNotEmpty(param.get("data").toString())) {
                data = param.get("data").toString();
            }
            List<CustomServerBean> list = param.get("list");
            // Two returned beans: the first replaces the sent entry, and the second is appended
            // 1.5 seconds later; otherwise only the first replaces it.
            if (list.size() == 2) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    CustomServerBean bean2 = messages.get(i);
                    if (bean2 == list.get(0)) {//相同 直接更换
                        messages.set(i, list.get(0));
                        notifyDataSetChanged();
                        break;
                    }
                }
                new Handler().postDelayed(() -> {
                    messages.add(list.get(1));
                    notifyDataSetChanged();
                }, 1500);

            } else {
                //修改转人工或则转智能助手
                for (int i = messages.size() - 1; i >= 0; i--) {
                    CustomServerBean bean2 = messages.get(i);
                    if (bean2 == list.get(0)) {//相同 直接更换
                        messages.set(i, list.get(0));
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void toAuto() {
        // Same as typing TURN_TO_AUTO.
        sendChangeModelMsg(TURN_TO_AUTO);
    }

    @Override
    public void showMessage(ChatMessage message) {

    }

    @Override
    public void showMessage(List<ChatMessage> messages, boolean refresh) {

    }

    @Override
    public void showNoReadMessage(List<ChatMessage> msgList) {

    }

    @Override
    public void showRevokeMessage(ChatMessage message) {

    }

    @Override
    public void onSendMessageSuccess(ChatMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, ChatMessage message) {

    }

    @Override
    public void deleteMessage(ChatMessage message) {

    }

    @Override
    public void onTextMessageCallBack(TIMMessage msg) {

    }

    @Override
    public void showDraft(String content, ChatMessage draftMessage) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void sendFile() {

    }

    @Override
    public void showIsInput() {

    }

    @Override
    public void sendVideo() {

    }

    @Override
    public void showCache(List<ChatMessage> historyMsgList) {

    }

    @Override
    public void quoteMessageLocator(List<ChatMessage> list, long seq) {

    }

    @Override
    public void appointMessage(List<ChatMessage> messages) {
    }

    /**
     * Shared by the list and the root layout; setting mode NONE collapses the input panel.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            inputPanel.setInputMode(ChatNewInput.InputMode.NONE);
            return false;
        }
    };
}
