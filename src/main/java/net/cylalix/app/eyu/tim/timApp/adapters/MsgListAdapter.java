/*
 * Binds a mixed message list for a RecyclerView, where each entry is a discussion record
 * (ClassMessageBean), an app message (NewMessageListBean), a raw List used as a menu row, or the
 * "no_data" string. A MultiTypeDelegate maps each entry to an int type code and a layout, and
 * convert sends each code to a binder that fills names, titles, times, images and the unread
 * badge. Row taps reach onItemClick, which opens a screen chosen by type or business type, then
 * marks the message read in the local database and posts EventBus refresh events. Long presses
 * open a copy, delete or settings dialog. The addData, setNewData and replaceData overrides show a
 * bottom-line footer only while real messages are listed.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.AppReminderMessageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.AppRovalReminderMessageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DataReportActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.MessageSettingsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.OtherDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ToDoListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.ExpandTextView;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.ui.message.InteractiveClassDetailActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * The adapter implements both child listener interfaces and registers itself in the constructor.
 * Every child click and long click that a binder enables with addOnClickListener or
 * addOnLongClickListener therefore arrives at the two override methods below.
 */
public class MsgListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * The current user is fetched once, when the adapter is built. Its login platform code
     * followed by its person id forms the account ids used for the chat target and URL parameters;
     * some comparisons use the bare person id instead.
     */
    JyUser jyUser = EyuApplication.I.getJyUser();
    /**
     * These are the view-type codes returned by the delegate in the constructor, and each one is
     * registered to a single layout. The values only need to be distinct from one another; they do
     * not follow the message type numbers, e.g. message type 11 maps to PUNCH_IN (9).
     */
    public static final int DISCUSS_TYPE = 1;
    public static final int NOTIFY_TYPE = 2;
    public static final int SCHOOL_INFO_TYPE = 3;
    public static final int APP_NOTICE = 4;
    /**
     * This code is chosen for any NewMessageListBean whose businessType is "file", whatever its
     * numeric type. convert draws it with the same binder as DATA_REPORT_FILE, but it uses its own
     * layout.
     */
    public static final int APP_NOTICE_FILE = 17;
    public static final int HOME_WORK = 5;
    public static final int CLASS_ROOM = 6;
    public static final int QUESTIONNAIRE = 7;
    public static final int PLATFORM_ACTIVITY = 8;
    public static final int PUNCH_IN = 9;
    public static final int PROCESS_APPROVAL = 10;
    public static final int REMARK_ON = 11;
    public static final int PLAT_INFO_TYPE = 12;
    /**
     * MENU and NO_DATA mark the two rows that are not messages. convert handles them before the
     * per-message switch, so they get no divider and no root click listeners.
     */
    public static final int MENU = 0;
    public static final int NO_DATA = -1;
    public static final int DATA_REPORT_FILE = 13;
    public static final int DATA_REPORT_COMMON = 14;
    public static final int MEMBER_APPLY = 15;
    public static final int QUESTIONNAIRE_FILE = 16;

    /**
     * This is the pixel height given to the NO_DATA row in convert. It stays 0 until setHeight is
     * called.
     */
    private int height;
    private long currentTime;

    private PlayAudioListener playAudioListener;

    /**
     * Holds the confirm popup opened from the operate icon. Keeping it lets a later tap dismiss
     * the popup that is still showing before building a new one, so at most one is visible.
     */
    PopupWindow popupWindow;
    /**
     * The bottom-line footer stays null until bindToRecyclerView inflates it. setNewData and
     * replaceData check for null before using it, but the addData overrides hand it straight to
     * addFooterView, so they rely on binding having happened first.
     */
    View footView;
    /**
     * This flag decides whether the long-press dialog offers the delete operation. It is true
     * unless setCanDel(false) is called.
     */
    private boolean canDel = true;
    /**
     * Records the position of the most recent child click, set on entry to onItemClickChild before
     * any routing.
     */
    private int lastClickedPosition;
    private int lastAudioPos = -1;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public void setShowPopView(ShowPopView showPopView) {
        this.showPopView = showPopView;
    }


    private ShowPopView showPopView;

    /**
     * This is a one-way switch with no matching reset. Once it is called, the notify, activity and
     * remark binders leave the cached class name out of the sender line. The homework and punch-in
     * binders ignore it.
     */
    public void setHomePage() {
        this.homePage = true;
    }

    private boolean homePage = false;

    /**
     * Installs the type delegate, registers one layout per type code, and makes this adapter its
     * own child click and long-click listener, so a caller only supplies the initial data.
     */
    public MsgListAdapter(@Nullable List<Object> data) {
        super(data);
        // The checks below run in order and the first match wins. Any change to the ordering
        // changes which layout an entry gets.
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object msg) {
//                当msg为ClassMessageBean时，说明是讨论区消息
                if (msg instanceof ClassMessageBean) {
                    return DISCUSS_TYPE;
                } else if (msg instanceof NewMessageListBean) {
                    NewMessageListBean messageListBean = (NewMessageListBean) msg;
//                  file消息
                    if ("file".equals(messageListBean.businessType)) {
                        return APP_NOTICE_FILE;
                    }
                    else if (messageListBean.type == 1) {
                        return NOTIFY_TYPE;
                    } else if (messageListBean.type == 2) {
                        return SCHOOL_INFO_TYPE;
                    } else if (messageListBean.type == 4) {
                        return HOME_WORK;
                    } else if (messageListBean.type == 5) {
                        return CLASS_ROOM;
                    } else if (messageListBean.type == 7) {
                        // Type 7 splits on the top-level app message type. A "link" whose top type
                        // is 11 gets the file-style questionnaire layout; every other type-7
                        // message gets the plain questionnaire layout.
                        if ("link".equals(messageListBean.businessType)
                                && messageListBean.getTopAppMsgType() == 11) {
                            return QUESTIONNAIRE_FILE;
                        }
                        return QUESTIONNAIRE;
                    } else if (messageListBean.type == 8) {
                        return PLATFORM_ACTIVITY;
                    } else if (messageListBean.type == 11) {
                        return PUNCH_IN;
                    } else if (messageListBean.type == 10) {
                        return PROCESS_APPROVAL;
                    } else if (messageListBean.type == 13) {
                        return REMARK_ON;
                    } else if (messageListBean.type == 12) {
                        return PLAT_INFO_TYPE;
                    }
                    else if(messageListBean.type == 14) {
                        // Type 14 splits the same way with a different number. Only a "link" whose
                        // top type is 5 gets DATA_REPORT_FILE. A "link" with top type 11, or any
                        // non-link, gets DATA_REPORT_COMMON.
                        if (!"link".equals(messageListBean.businessType) || messageListBean.getTopAppMsgType()!=5) {
                            return DATA_REPORT_COMMON;
                        }
                        return DATA_REPORT_FILE;
                    } else if (messageListBean.type == 15) {
                        return MEMBER_APPLY;
                    }
                    else {
                        return APP_NOTICE;
                    }
                } else if (msg instanceof List) {
                    return MENU;
                } else if ("no_data".equals(msg.toString())) {
                    return NO_DATA;
                }
                return APP_NOTICE;
            }
        });
        // Every code the delegate can return is registered here. APP_NOTICE_FILE and
        // DATA_REPORT_FILE have separate layouts, so both layouts must contain the ids that
        // onDataReportFile looks up.
        getMultiTypeDelegate().registerItemType(NO_DATA, R.layout.rc_msg_empty_view)
                .registerItemType(MENU, R.layout.adapter_menu_item)
                .registerItemType(DISCUSS_TYPE, R.layout.adapter_class_message_item)
                .registerItemType(NOTIFY_TYPE, R.layout.adapter_notify_item)
                .registerItemType(SCHOOL_INFO_TYPE, R.layout.adapter_info_school_item)
                .registerItemType(APP_NOTICE, R.layout.adapter_app_notice_item)
                .registerItemType(APP_NOTICE_FILE, R.layout.adapter_app_notice_file_item)
                .registerItemType(HOME_WORK, R.layout.adapter_home_work_item)
                .registerItemType(CLASS_ROOM, R.layout.adapter_class_record_item)
                .registerItemType(QUESTIONNAIRE, R.layout.adapter_inquire_item)
                .registerItemType(PLATFORM_ACTIVITY, R.layout.adapter_activity_item)
                .registerItemType(PUNCH_IN, R.layout.adapter_punch_in_item)
                .registerItemType(PROCESS_APPROVAL, R.layout.adapter_process_approval)
                .registerItemType(REMARK_ON, R.layout.adapter_remark_on_item)
                .registerItemType(PLAT_INFO_TYPE, R.layout.adapter_school_information_item)
                .registerItemType(DATA_REPORT_FILE, R.layout.adapter_data_report_file_item)
                .registerItemType(DATA_REPORT_COMMON, R.layout.adapter_data_report_common_item)
                .registerItemType(MEMBER_APPLY, R.layout.adapter_member_apply_item)
                .registerItemType(QUESTIONNAIRE_FILE, R.layout.adapter_inquire_file_item);
        // Registering the adapter as its own listener is what makes the root, operate and image
        // clicks enabled by the binders reach the methods below.
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    public void setPlayAudioListener(PlayAudioListener playAudioListener) {
        this.playAudioListener = playAudioListener;
    }

    /**
     * Routes a child click by view id. The root view goes to onItemClick and returns. The operate
     * icon builds its popup and then, like the image view, falls through to the preview check at
     * the end. Any other id is ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        lastClickedPosition = position;
        switch (view.getId()) {
            case R.id.root:
                onItemClick(adapter, view, position);
                return;
            case R.id.image:
                break;
            case R.id.operate:
                // Only onNotify enables clicks on the operate icon, and it binds
                // NewMessageListBean rows, so this cast matches the rows that can send this id.
                NewMessageListBean messageListBean = (NewMessageListBean) adapter.getItem(position);
                // A popup left open from an earlier tap is dismissed and dropped before a new one
                // is built.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                try {
                    // The sender fields come from the message content map. A missing key makes
                    // toString throw; the catch below only logs, and control then moves on to the
                    // preview check.
                    Map<String, Object> map = MsgListUtils.convert2Map(messageListBean);
                    String sendername = map.get("sendername").toString();
                    String senderid = map.get("senderid").toString();
                    NewMessageListBeanDao beanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                    // When either sender field is empty there is nobody to message. The popup is
                    // skipped, and the message is marked read and confirmed straight away,
                    // followed by the two refresh events.
                    if (EmptyUtils.isEmpty(senderid) || EmptyUtils.isEmpty(sendername)) {
                        NewMessageListBean.readAndConfirm(messageListBean, beanDao, b -> {
                            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        });
                        break;
                    }
                    // The popup layout has two actions: question, which asks whether to chat with
                    // the sender, and read, which confirms the message. Each action dismisses the
                    // popup first.
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_notice_view, null);
                    ClickUtils.clickView(inflate.findViewById(R.id.question), () -> {
                        popupWindow.dismiss();
                        // The prompt names the sender. Its two buttons are cancel and private
                        // chat, and only the private-chat button runs the action below.
                        String content = "需要咨询" + sendername + "吗";
                        // The chat peer id is the login platform code joined directly to the
                        // sender id. For example, code "A" and sender "42" give the peer "A42".
                        MessageDialogUtils.showTipsDialog(mContext, content, "取消", "私聊",
                                () -> C2CChatActivity.navToChat(mContext, jyUser.getLoginPlatformCode() + senderid, sendername));
                    });
                    // The read action repeats the direct confirm path above, posting the same two
                    // events once the database call reports back.
                    ClickUtils.clickView(inflate.findViewById(R.id.read), () -> {
                        popupWindow.dismiss();
                        NewMessageListBean.readAndConfirm(messageListBean, beanDao, b -> {
                            EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        });
                    });
                    // The popup is 155 dp wide and 36 dp tall. The x offset below is computed from
                    // this width.
                    int height = DensityUtil.dp2px(mContext, 36);
                    int width = DensityUtil.dp2px(mContext, 155);
                    popupWindow = new PopupWindow(inflate, width, height);
                    // A fully transparent drawable is used as the popup background, so only the
                    // inflated layout is visible. Setting it focusable lets the popup take input
                    // away from the list while it is shown.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    popupWindow.setFocusable(true);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The popup starts 158 dp left of the icon, so its 155 dp width ends 3 dp
                    // before the icon. For example, at density 3 with the icon at x = 1000 px:
                    // 1000 − 474 = 526, and 526 + 465 = 991 px. The y value lifts the popup 6 dp
                    // above the icon's top edge.
                    int x =
                            location[0] - DensityUtil.dp2px(mContext, 158);
                    int y =
                            location[1] - DensityUtil.dp2px(mContext, 6);
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return;
        }
        // 图片地址存放在 tag 中，有地址时打开大图预览
        Object url = view.getTag(R.id.view_holder_type);
        // The URL is read from the tag stored under the view_holder_type key. No binder in this
        // class sets that tag, so a preview opens only when a URL was stored on the view
        // elsewhere.
        if (url == null || EmptyUtils.isEmpty(url.toString())) {
            return;
        }
        // The preview receives a single-item list and starts at index 0.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url.toString());
        SpatialImagePreviewActivity.launch(mContext, urls, 0);
    }

    /**
     * Returning true consumes the long click, so the same touch does not also fire a normal click.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        onItemLongClick(adapter, view, position);
        return true;
    }

    /**
     * Builds the dialog's operations from the row type. A NewMessageListBean gets message settings
     * and a ClassMessageBean gets discussion settings. Copy is always offered, and delete only
     * while canDel is true. The callback identifies the chosen operation by comparing its text
     * with the same string resources.
     */
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            Object object = getItem(position);
            // A null item at this position produces no dialog. The method still returns true.
            if (object != null) {
                List<String> operates = new ArrayList<>();
                if (object instanceof NewMessageListBean) {
                    operates.add(mContext.getString(R.string.message_setting));
                } else if (object instanceof ClassMessageBean) {
                    operates.add(mContext.getString(R.string.discuss_setting));
                }
                operates.add(mContext.getString(R.string.chat_copy));
                if (canDel) {
                    operates.add(mContext.getString(R.string.chat_del));
                }
                // The dialog lambda captures the item object and the position as they were at the
                // moment of the long press. The delete callbacks later use that captured position.
                MessageDialogUtils.showOperateDialog(mContext
                        , operates
                        , (dialog, operate) -> {
                            try {
                                ((Dialog) dialog).dismiss();
                                // Operations are matched by their displayed text. Two string
                                // resources that resolve to the same text would therefore select
                                // the first branch that matches.
                                if (mContext.getString(R.string.chat_copy).equals(operate)) {
                                    if (object instanceof NewMessageListBean) {
                                        NewMessageListBean messageListBean = (NewMessageListBean) object;
                                        Map<String, Object> map = MsgListUtils.convert2Map(messageListBean);
                                        // A null or empty content map makes copy do nothing, with
                                        // no toast shown.
                                        if (map != null && map.size() > 0) {
                                            // For app messages the copied text is the content
                                            // map's "title". For discussions it is the subject.
                                            String content = map.get("title").toString();
                                            if (TextUtils.isEmpty(content)) {
                                                ToastUtil.showToast(mContext, "该消息无文字内容可复制");
                                            } else {
                                                ClipboardHelp.copy(mContext, content);
                                                ToastUtil.showToast(mContext, "已复制到剪贴板");
                                            }
                                        }
                                    } else if (object instanceof ClassMessageBean) {
                                        ClassMessageBean messageListBean = (ClassMessageBean) object;
                                        String content = messageListBean.getSubject();
                                        if (TextUtils.isEmpty(content)) {
                                            ToastUtil.showToast(mContext, "该消息无文字内容可复制");
                                        } else {
                                            ClipboardHelp.copy(mContext, content);
                                            ToastUtil.showToast(mContext, "已复制到剪贴板");
                                        }
                                    }
                                } else if (mContext.getString(R.string.chat_del).equals(operate)) {
                                    if (object instanceof NewMessageListBean) {
                                        NewMessageListBean messageListBean = (NewMessageListBean) object;
                                        NewMessageListBeanDao beanDao = DbManager.getDaoSession(EyuApplication.I)
                                                .getNewMessageListBeanDao();
                                        // The row is removed only when the delete callback reports
                                        // success. Both refresh events are posted so the unread
                                        // badges and read state are recalculated.
                                        NewMessageListBean.deleteMessage(messageListBean, beanDao,
                                                aBoolean -> {
                                                    if (aBoolean) {
                                                        adapter.remove(position);
                                                        EventBus.getDefault()
                                                                .post(new EventMsg<>(null, "refresh_unread_count"));
                                                        EventBus.getDefault()
                                                                .post(new EventMsg<>(null, "set_message_read"));
                                                    }
                                                }
                                        );
                                    } else if (object instanceof ClassMessageBean) {
                                        ClassMessageBean messageListBean = (ClassMessageBean) object;
                                        ClassMessageBeanDao beanDao = DbManager.getDaoSession(EyuApplication.I)
                                                .getClassMessageBeanDao();
                                        // Deleting a discussion posts only refresh_unread_count,
                                        // not set_message_read.
                                        ClassMessageBean.deleteMessage(messageListBean,
                                                beanDao, aBoolean -> {
                                                    if (aBoolean) {
                                                        adapter.remove(position);
                                                        EventBus.getDefault()
                                                                .post(new EventMsg<>(null,
                                                                        "refresh_unread_count"));
                                                    }
                                                });
                                    }
                                } else if (mContext.getString(R.string.message_setting).equals(operate)) {
                                    // The message-settings label is offered only for
                                    // NewMessageListBean rows, so this cast matches. The settings
                                    // screen is opened for the whole message type, not for this
                                    // single message.
                                    NewMessageListBean messageListBean = (NewMessageListBean) object;
                                    MessageSettingsActivity.enterIn(mContext,
                                            messageListBean.getType());
                                } else if (mContext.getString(R.string.discuss_setting).equals(operate)) {
                                    ClassMessageBean messageBean = (ClassMessageBean) object;
                                    JyUser user = EyuApplication.I.getJyUser();
                                    // Ownership compares ownerId with the login platform code plus
                                    // person id, e.g. "A" + "42" = "A42". The name line in
                                    // showClassNameAndOwnerName compares publishId with the bare
                                    // person id instead.
                                    boolean isOwner = messageBean.ownerId.equals(user.getLoginPlatformCode() + user.getPersonid());
                                    if (isOwner) {
                                        IssuerDiscussSettingActivity.launchSelf(mContext, messageBean.discussionId,
                                                messageBean);
                                    } else {
                                        OtherDiscussSettingActivity.launchSelf(mContext, messageBean.discussionId,
                                                messageBean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        // Menu rows do nothing on tap. Their own inner adapter handles item taps.
        if (object instanceof List) {
            return;
        }
        // For a discussion, the unread count is cleared on the in-memory bean and the row redrawn
        // before the chat opens, so the badge disappears at once without a database call here.
        if (object instanceof ClassMessageBean) {
            ClassMessageBean messageBean = (ClassMessageBean) object;
            messageBean.setUnreadCount(0L);
            notifyItemChanged(position);
            DiscussChatActivity.navToChat(mContext, messageBean.discussionId, messageBean);
        } else {
            // Every row that is not a List or a ClassMessageBean is treated as a
            // NewMessageListBean.
            NewMessageListBean messageListBean = (NewMessageListBean) object;
            if (messageListBean.todo) {
                ToDoListActivity.launchSelf(mContext, currentTime);
            } else if (messageListBean.getType() == 3||messageListBean.type==10||messageListBean.type == 14 || messageListBean.type == 15||messageListBean.type==7) {
                NewMessageListBean.setMessageNoReadInvisible(messageListBean.getType(),
                        DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao());
                EventBus.getDefault()
                        .post(new EventMsg<>(null, "refresh_unread_count"));
                EventBus.getDefault()
                        .post(new EventMsg<>(null, "set_message_read"));
                if (messageListBean.getType() == 3) {
                    AppReminderMessageActivity.launch(mContext, messageListBean.getType());
                } else {
                    if(messageListBean.type == 10) {
                        AppRovalReminderMessageActivity.launch(mContext);
                    } else if(messageListBean.getType()==14||messageListBean.getType()==7) {
                        // Types 14 and 7 share one report screen, which is told the type number.
                        DataReportActivity.launch(mContext, messageListBean.getType());
                    } else if(messageListBean.getType() == 15) {
                    }

                }
            } else {
                // Every remaining message takes this path. The read marking after the try block
                // runs whichever branch is taken.
                try {
                    Map<String, Object> map = MsgListUtils.convert2Map(messageListBean);
                    // A string switch on a null businessType throws a NullPointerException. The
                    // catch below absorbs it, and the message is still marked read afterwards.
                    switch (messageListBean.businessType) {
                        case "mobilecourse":
                            // The message content is parsed twice. First the whole JSON becomes a
                            // map, then its "content" value is turned back into JSON and parsed as
                            // an InteractiveClassItem.
                            Gson gson = MGson.newGson();
                            Map<String, Object> dataMap = gson.fromJson(messageListBean.getMessageContent(),
                                    Map.class);
                            Object contentObj = dataMap.get("content");
                            InteractiveClassItem interactiveClassItem = gson.fromJson(gson.toJson(contentObj),
                                    InteractiveClassItem.class);
                            try {
                                List<InteractiveClass> list = interactiveClassItem.msg;
                                List<InteractiveClass> mTempList = new ArrayList<>();
                                // Entries whose type id equals this fixed value, compared ignoring
                                // case, are left out. Only the remaining entries are passed on,
                                // together with their count.
                                for (InteractiveClass mint : list) {
                                    if (!mint.getTypeId()
                                            .equalsIgnoreCase("55cc7dd17c1fe57839e201ad"))
                                        mTempList.add(mint);
                                }
                                Intent intent = new Intent(mContext,
                                        InteractiveClassDetailActivity.class);
                                // mTempList is an ArrayList, which implements Serializable, so
                                // this cast holds for the intent extra.
                                intent.putExtra("list", (Serializable) mTempList);
                                intent.putExtra("title", interactiveClassItem.title);
                                intent.putExtra("size", mTempList.size());
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            String appMessageUrl;
                            // A missing or empty appMessageUrl becomes "". The score and URL
                            // branches below test for that.
                            if (EmptyUtils.isEmpty(map.get("appMessageUrl"))) {
                                appMessageUrl = "";
                            } else {
                                appMessageUrl = map.get("appMessageUrl").toString();
                            }
                            // A score message with no URL opens the native result detail, built
                            // only from the content's scoreid and title.
                            if ("score".equals(messageListBean.businessType) && EmptyUtils.isEmpty(appMessageUrl)) {
//                                    成绩
                                Map<String, Object> scoreMap = MsgListUtils.convert2Map(messageListBean);
                                String title = scoreMap.get("title").toString();
                                String scoreid = scoreMap.get("scoreid").toString();
                                AppResultScore item = new AppResultScore();
                                item.setScoreviewid(scoreid);
                                item.setTitle(title);
                                ResultDetailActivity.launchSelf(mContext, item);
                                break;
                            }
                            // Type-1 notices outside message V2 open the native notice detail. The
                            // noticeId must parse as an int; a non-numeric id throws, and the
                            // catch below only logs it.
                            if (messageListBean.getType() == 1 && !JyUser.isMessageV2()) {
                                Intent it = new Intent(mContext, ClassNotifyBoxDetailActivity.class);
                                it.putExtra("from_into", 2);
                                // self_sender is true when the bare person id equals the content's
                                // senderid.
                                it.putExtra("self_sender", jyUser.getPersonid().equals(map.get("senderid").toString()));
                                it.putExtra("id", Integer.parseInt(messageListBean.getNoticeId()));
                                mContext.startActivity(it);
                                break;
                            }
                            // The URL branch appends the user's identity. The separator depends on
                            // whether a query already exists: "p/view" becomes
                            // "p/view?personId=7&loginPlatformCode=A&platformCode=B", while
                            // "p/view?id=3" continues with "&personId=7…".
                            if (!EmptyUtils.isEmpty(appMessageUrl)) {
                                StringBuffer urlBuilder = new StringBuffer(appMessageUrl);
                                if (appMessageUrl.contains("?")) {
                                    urlBuilder.append("&");
                                } else {
                                    urlBuilder.append("?");
                                }
                                urlBuilder.append("personId")
                                        .append("=")
                                        .append(jyUser.getPersonid())
                                        .append("&")
                                        .append("loginPlatformCode")
                                        .append("=")
                                        .append(jyUser.getLoginPlatformCode())
                                        .append("&")
                                        .append("platformCode")
                                        .append("=")
                                        .append(jyUser.getPlatformCode());
                                // The comparison puts the same platform code in front of both
                                // sides, so in effect it checks whether the person id equals the
                                // sender id. Only for another sender are name, showoperatebtn=true
                                // and sender added.
                                if (messageListBean.type == 1) {
                                    String senderid = map.get("senderid").toString();
                                    if (!(jyUser.getLoginPlatformCode() + jyUser.getPersonid()).equals(jyUser.getLoginPlatformCode() + senderid)) {//回复是自己发的 就不要传了
                                        urlBuilder.append("&").append("name").append("=").append(map.get("sendername").toString());
                                        urlBuilder.append("&").append("showoperatebtn").append("=").append(true);
                                        urlBuilder.append("&").append("sender").append("=").append(map.get("senderid").toString());
                                    }
                                }

                                // For a studentwork message opened by a parent, the URL also lists
                                // that parent's children who belong to the message's class. The
                                // children are read from the user's JSON text.
                                if ("studentwork".equals(messageListBean.businessType) && UserType.PARENT.toString().equals(jyUser.getUsertype()) && !EmptyUtils.isEmpty(messageListBean.classId) && !EmptyUtils.isEmpty(jyUser.getChilds())) {
                                    List<String> childsIds = new ArrayList<>();
                                    try {
                                        // Each child object is read for personid and its
                                        // classEntitys array. A parse error is logged, and any ids
                                        // already collected are still used.
                                        JSONArray childs = new JSONArray(jyUser.getChilds());
                                        for (int jj = 0; jj < childs.length(); jj++) {
                                            JSONObject child = childs.getJSONObject(jj);
                                            // optString gives "" for a missing key. A child with
                                            // no personid is therefore added as an empty id when
                                            // its class matches.
                                            String personid = child.optString("personid");
                                            JSONArray classEntities = child.optJSONArray("classEntitys");
                                            // optJSONArray returns null when a child has no
                                            // "classEntitys"; such a child is skipped.
                                            for (int kk = 0; classEntities != null && kk < classEntities.length(); kk++) {
                                                JSONObject classEntity = classEntities.getJSONObject(kk);
                                                String classid = classEntity.optString("classId");
                                                // Every matching class entry adds the child once. A
                                                // child listed in the same class twice appears twice
                                                // in the parameter.
                                                if (classid.equals(messageListBean.classId))
                                                    childsIds.add(personid);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The ids are joined with commas and the trailing comma is
                                    // deleted. For example, ids "7" and "9" give "&childsId=7,9".
                                    if (!EmptyUtils.isEmpty(childsIds)) {
                                        urlBuilder.append("&").append("childsId").append("=");
                                        for (String childId : childsIds) {
                                            urlBuilder.append(childId).append(",");
                                        }
                                        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                                    }
                                }
                                // The finished URL is passed to the single sign-on opener. When it
                                // reports back for a type-1 message, a ViewNotice analytics event
                                // is tracked with the message id.
                                MainNewFragmentV7.ssoLoigin(urlBuilder.toString(), mContext,
                                        url -> {
                                            if (messageListBean.getType() == 1) {
                                                AnalyticsInfo info = new AnalyticsInfo();
                                                info.putObject("Notice", messageListBean.getMessageId());
                                                AnalyticsManager.track("ViewNotice", info.bulid());
                                            }
                                        }
                                );
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the routing above, even when that code threw. The message is marked
                // read in the database, and on success the bean is updated, the row redrawn and
                // both refresh events posted.
                NewMessageListBean.setMessageRead(messageListBean,
                        DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao(), aBoolean -> {
                            if (aBoolean) {
                                messageListBean.setIsRead(true);
                                adapter.setData(position, messageListBean);
                                adapter.notifyItemChanged(position);
                                EventBus.getDefault()
                                        .post(new EventMsg<>(null, "refresh_unread_count"));
                                EventBus.getDefault()
                                        .post(new EventMsg<>(null, "set_message_read"));
                            }
                        });
            }
        }
    }

    /**
     * Sends each row to a binder by its view type. Message rows first get their divider state and
     * root click and long-click listeners, which are what route taps back through onItemChildClick
     * and onItemChildLongClick.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        if (helper.getItemViewType() == MENU) {
            onMenu(helper, item);
        } else if (helper.getItemViewType() == NO_DATA) {
            // The empty-state row takes the full width and the height set through setHeight, which
            // is 0 if setHeight was never called.
            ViewGroup.LayoutParams params =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            helper.itemView.setLayoutParams(params);
        } else {
            // 最后一条消息隐藏分割线
            helper.setGone(R.id.line, helper.getAdapterPosition() - getHeaderLayoutCount() == mData.size() - 1)
                    .addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
            // The divider flag compares the data index, found by subtracting the header rows from
            // the adapter position, with the last data index. For example, with one header and 5
            // items, adapter position 5 is data index 4, the last one. Footer rows do not affect
            // this index.
            switch (helper.getItemViewType()) {
                case DISCUSS_TYPE:
                    onDiscuss(helper, item);
                    break;
                case NOTIFY_TYPE:
                    onNotify(helper, item);
                    break;
                case SCHOOL_INFO_TYPE:
                    onSchoolInfo(helper, item);
                    break;
                // File notices are drawn by the data-report file binder. Their content therefore
                // needs the same title and appMessageUrl keys.
                case APP_NOTICE_FILE:
                    onDataReportFile(helper,item);
                    break;
                case APP_NOTICE:
                    onAppNotice(helper, item);
                    break;
                case HOME_WORK:
                    onHomeWork(helper, item);
                    break;
                case CLASS_ROOM:
                    onClassRecord(helper, item);
                    break;
                case QUESTIONNAIRE:
                    onInquire(helper, item);
                    break;
                case QUESTIONNAIRE_FILE:
                    onInquireFile(helper, item);
                    break;
                case PLATFORM_ACTIVITY:
                    onActivity(helper, item);
                    break;
                case PUNCH_IN:
                    onPunch(helper, item);
                    break;
                case PROCESS_APPROVAL:
                    onProcessApproval(helper, item);
                    break;
                case REMARK_ON:
                    onRemark(helper, item);
                    break;
                case PLAT_INFO_TYPE:
                    onPlatformInfo(helper, item);
                    break;
                case DATA_REPORT_COMMON:
                    onDataReportCommon(helper, item);
                    break;
                case MEMBER_APPLY:
                    onMemberApply(helper, item);
                    break;
                case DATA_REPORT_FILE:
                    onDataReportFile(helper, item);
                    break;
            }
        }
    }

    /**
     * The row's root view is the RecyclerView itself. Each bind creates a fresh MainMenuAdapter
     * and horizontal layout manager and hands over the menu entries in the list as they are.
     */
    private void onMenu(BaseViewHolder helper, Object item) {
        RecyclerView recyclerView = (RecyclerView) helper.itemView;
        List menus = (List) item;
        MainMenuAdapter menuAdapter = new MainMenuAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setNewData(menus);
    }

    /**
     * Binds a discussion row. It works out and stores the class name, draws the name line, mute
     * icon and unread badge, the expandable subject, up to three attachment thumbnails, the links,
     * the time, and the expand and statistics click targets.
     */
    private void onDiscuss(BaseViewHolder helper, Object obj) {
        ClassMessageBean item = (ClassMessageBean) obj;
        TextView name = helper.getView(R.id.name);
        ImageView not_disturb_img = helper.getView(R.id.not_disturb_img);
        ExpandTextView subject = helper.getView(R.id.subject);
        TextView notice = helper.getView(R.id.notice);
        TextView notice_point = helper.getView(R.id.notice_point);
        TextView expand = helper.getView(R.id.expand);
        ImageView voice_img = helper.getView(R.id.voice_img);
        TextView voice_text = helper.getView(R.id.voice_text);
        RecyclerView image_linear = helper.getView(R.id.image_linear);
        RecyclerView links = helper.getView(R.id.links);
        TextView time = helper.getView(R.id.time);
        RelativeLayout lookAndRead = (RelativeLayout)helper.getView(R.id.look_and_read);
        LinearLayout ll_view = (LinearLayout)helper.getView(R.id.ll_view);
        LinearLayout ll_commit = (LinearLayout)helper.getView(R.id.ll_commit);
        TextView lookTx = (TextView)helper.getView(R.id.look);
        TextView readSx = (TextView)helper.getView(R.id.read);
//        设置班级名称
        String classname = "";
        // The class name depends on discussionType. Type "2" uses the organisation name. Type "3"
        // uses the organisation name when a schoolId is set, otherwise the cached class name.
        // Every other type keeps the bean's own className.
        if ("2".equals(item.discussionType)) {
            classname = jyUser.getOrganame();
        } else if ("3".equals(item.discussionType)) {
            if (!EmptyUtils.isEmpty(item.schoolId)) {
                classname = jyUser.getOrganame();
                // Names longer than 15 characters are cut to 13 characters plus "...". For
                // example, a 20-character name is shown as 16 characters.
                if (classname.length() > 15) {
                    classname = classname.substring(0, 13) + "...";
                }
            } else {
                // This lookup can give null for a class missing from the cache. The name then
                // stays empty and the fallback below applies.
                classname = MsgListUtils.map.get(item.classId);
                if (classname != null && classname.length() > 15) {
                    classname = classname.substring(0, 13) + "...";
                }
            }
        } else {
            classname = item.className;
        }
        // The result is written back into item.className, so later binds and the settings screens
        // opened with this bean see it. When the name is empty and a classId exists, the cache is
        // read once more.
        if (EmptyUtils.isEmpty(classname) && !EmptyUtils.isEmpty(item.classId)) {
            item.className = MsgListUtils.map.get(item.getClassId());
        } else {
            item.className = classname;
        }

        showClassNameAndOwnerName(item,name,lookAndRead,lookTx,readSx);

        // A disturb value of "1" means muted. The mute icon is shown and the numeric badge is
        // replaced by a plain dot whenever unread messages exist.
        not_disturb_img.setVisibility("1".equals(item.disturb) ? View.VISIBLE : View.GONE);
        long count = item.unreadCount;
        if ("1".equals(item.disturb)) {
            notice.setVisibility(View.GONE);
            if (count > 0) {
                notice_point.setVisibility(View.VISIBLE);
            } else {
                notice_point.setVisibility(View.GONE);
            }
        } else {
            notice.setVisibility(View.VISIBLE);
            notice_point.setVisibility(View.GONE);
            if (count > 0) {
                notice.setVisibility(View.VISIBLE);
                // Badge rules: 1–9 uses reddot, 10–99 uses reddot2, and 100 or more shows "99+" on
                // reddot99. For example, 150 unread shows "99+".
                if (count > 99) {
                    notice.setText("99+");
                    notice.setBackgroundResource(R.drawable.reddot99);
                } else if (count > 9) {
                    notice.setText(count + "");
                    notice.setBackgroundResource(R.drawable.reddot2);
                } else {
                    notice.setText(count + "");
                    notice.setBackgroundResource(R.drawable.reddot);
                }
            } else {
                notice.setVisibility(View.GONE);
            }
        }
        // The subject view reports its state through these callbacks. The "show all" label is
        // visible only while the text is collapsed, and item.expand supplies the starting state.
        subject.setText(item.subject, item.expand, new ExpandTextView.Callback() {
            @Override
            public void onExpand() {
                expand.setVisibility(View.GONE);
            }

            @Override
            public void onCollapse() {
                expand.setVisibility(View.VISIBLE);
                expand.setText("显示全部");
            }

            @Override
            public void onLoss() {
                expand.setVisibility(View.GONE);
            }
        });
        // At most three attachments are shown, and the rest are counted in a remainder label. For
        // example, 5 attachments give 3 thumbnails and "+2"; exactly 3 attachments give no label.
        if (!EmptyUtils.isEmpty(item.getAttachmentList())) {
                int length = 0;
                if (item.getAttachmentList().size() > 3) {
                    length = 3;
                } else {
                    length = item.getAttachmentList().size();
                }
                List<MsgAttachmentBean> temp = new ArrayList<>();
                for (int kk = 0; kk < length; kk++) {
                    temp.add(item.getAttachmentList().get(kk));
                }
                AttachmentAdapter attachmentAdapter;
                // The inner adapter is created only when the recycled view has none, and reused
                // after that. Its thumbnail click is forwarded to the row's performClick.
                if (image_linear.getAdapter() == null) {
                    attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                    attachmentAdapter.setClick(() -> {
                        helper.itemView.performClick();
                    });
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    image_linear.setLayoutManager(layoutManager);
                    attachmentAdapter.bindToRecyclerView(image_linear);
                } else {
                    attachmentAdapter = (AttachmentAdapter) image_linear.getAdapter();
                }
                if (item.getAttachmentList().size() - length > 0) {
                    attachmentAdapter.setRemain("+" + (item.getAttachmentList().size() - length));
                } else {
                    attachmentAdapter.setRemain(null);
                }
                // The full attachment list is handed over with setTotal while only the trimmed
                // list is displayed.
                attachmentAdapter.setTotal(item.getAttachmentList());
                attachmentAdapter.setNewData(temp);
                image_linear.setVisibility(View.VISIBLE);
        } else {
            image_linear.setVisibility(View.GONE);
        }
        // The links adapter is likewise created once per view and reused. Nested scrolling is off,
        // so the links list scrolls with the outer list.
        if (!EmptyUtils.isEmpty(item.getLinkList())) {
            TopicLinkAdapter adapter;
            if (links.getAdapter() == null) {
                adapter = new TopicLinkAdapter();
                links.setLayoutManager(new LinearLayoutManager(mContext));
                links.setAdapter(adapter);
                links.setHasFixedSize(true);
                links.setNestedScrollingEnabled(false);
            } else {
                adapter = (TopicLinkAdapter) links.getAdapter();
            }
            adapter.setNewData(item.getLinkList());
            links.setVisibility(View.VISIBLE);
        } else {
            links.setVisibility(View.GONE);
        }
        time.setText(DateUtil.formatDateStr(item.getMessageTime()));
        // These listeners are set again on every bind, so each one captures the item currently
        // shown in a recycled row.
        expand.setOnClickListener(v -> {
            if (item != null) {
                DiscussChatActivity.navExpandChat(mContext, item.discussionId, item, true);
            }
        });
        ll_view.setOnClickListener(v-> {
//            跳转到当前话题的统计页面
            DiscussionStatisticsActivity.launch(mContext,item,0);
        });
        // Both targets open the same statistics screen. Only the last argument differs: 0 comes
        // from ll_view and 1 from ll_commit.
        ll_commit.setOnClickListener(v-> {
//            跳转到当前话题的统计页面
            DiscussionStatisticsActivity.launch(mContext,item,1);
        });
    }

    /**
     * Builds the name line as the class name, then four non-breaking spaces, then the publisher.
     * When publishId is empty or equals the bare person id, the publisher is shown as "我" and the
     * counters are visible; otherwise the publisher name is used and the counters are hidden.
     */
    private void showClassNameAndOwnerName(ClassMessageBean item,TextView name,RelativeLayout lookAndRead,TextView lookTx,TextView readSx) {
//        如果就是我
        if(EmptyUtils.isEmpty(item.publishId)||item.publishId.equals(jyUser.getPersonid())) {
            name.setText(Html.fromHtml( "<span>" + (EmptyUtils.isEmpty(item.className) ? "" : item.className + "&nbsp;&nbsp;&nbsp;&nbsp;") + "我</span>"));
            lookAndRead.setVisibility(View.VISIBLE);
        } else {
            lookAndRead.setVisibility(View.GONE);
            name.setText(Html.fromHtml("<span>"+(EmptyUtils.isEmpty(item.className)?"":item.className+"&nbsp;&nbsp;&nbsp;&nbsp;")+item.publishName+"</span>"));
        }
        // The counters are written even while hidden. Each shows a count over memberNumber, e.g. a
        // readNumber of 3 with 20 members shows "发言：3/20".
        readSx.setText("发言："+item.readNumber+"/"+item.memberNumber);
        lookTx.setText("查看："+item.lookNumber+"/"+item.memberNumber);
    }

    /**
     * Binds a notice row: the badge, a name line of class name plus sender, the title, the time,
     * the mute icon, and the operate icon used to confirm the notice.
     */
    private void onNotify(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            TextView notice = helper.getView(R.id.notice);
            TextView notice_point = helper.getView(R.id.notice_point);
            // A muted row shows only a dot. Otherwise the badge follows the same thresholds as
            // discussions, with the text set before the view is made visible.
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String classId = item.getClassId();
            String className = "";
            //区分首页和全部消息 首页不显示班级名称
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                // On the home page this lookup is skipped, so the name line shows only the sender.
                className = MsgListUtils.map.get(classId);
            }
            // The sender name and title must be present in the content. A missing key makes
            // toString throw; the catch only logs, so the views not yet set keep values from the
            // previous item bound to this holder.
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className)?"":className+"&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, map.get("title").toString())
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()))
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .addOnClickListener(R.id.operate);
            ImageView operate = (ImageView) helper.getView(R.id.operate);
            // The operate icon appears only for a non-score message with a sender and a noticeId
            // that has not yet been confirmed. For example, a confirmed notice with a sender has
            // no icon.
            if ("score".equals(item.businessType)) {
                operate.setVisibility(View.GONE);
            } else if (!EmptyUtils.isEmpty(map.get("senderid")) && !EmptyUtils.isEmpty(map.get("senderid").toString())) {
                //公告
                if (EmptyUtils.isEmpty(item.getNoticeId())) {
                    operate.setVisibility(View.GONE);
                } else if (!item.getNoticeConfirm()) {
                    operate.setImageResource(R.drawable.icon_notice_read1);
                    operate.setVisibility(View.VISIBLE);
                } else {
                    operate.setVisibility(View.GONE);
                }
            } else {
                operate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a platform information row: a cover image at half the available width, the title, a
     * time line of sender and time, and the unread badge.
     */
    private void onPlatformInfo(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            ImageView imageView = (ImageView) helper.getView(R.id.image);
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String cover = "";
            if (map.get("cover") != null && !EmptyUtils.isEmpty(map.get("cover").toString())) {
                cover = map.get("cover").toString();
            }
            // The image width is the screen width minus 56 dp, and the height is half the width.
            // For example, 1080 px at density 3 gives 1080 − 168 = 912 px wide and 456 px tall.
            int width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 56);
            int height = width / 2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
            // The image is made visible when loading succeeds and hidden when it fails. The bitmap
            // is kept in the disk cache.
            GlideLoader.with(mContext)
                    .asBitmap()
                    .load(cover)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model) {
                            imageView.setVisibility(View.VISIBLE);
                            // Returning false leaves the loader to put the bitmap into the view
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable Exception e, Object model) {
                            imageView.setVisibility(View.GONE);
                            return super.onLoadFailed(e, model);
                        }
                    })
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .into(imageView);
            String sendername;
            if (EmptyUtils.isEmpty(map.get("sendername"))) {
                sendername = "";
            } else {
                sendername = map.get("sendername").toString();
            }
            // The time line joins the sender and the formatted time with a middle dot, e.g.
            // "Office · 10:30". A missing sender leaves the line starting with the dot.
            helper.setText(R.id.content, map.get("title").toString())
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, sendername + " \u00B7 " + DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a school information row: title, optional sender name, time, mute icon and the usual
     * badge. Only "title" is required in the content.
     */
    private void onSchoolInfo(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            helper.setText(R.id.content, map.get("title").toString())
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.name, EmptyUtils.isEmpty(map.get("sendername")) ? "" : map.get("sendername").toString())
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds the fallback notice row from the content's title, the time, the mute icon and the
     * badge. Any entry that reaches APP_NOTICE is cast to NewMessageListBean here, and a failure
     * is only logged.
     */
    private void onAppNotice(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String content = map.get("title").toString();
            helper.setText(R.id.content, content)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a homework row. The name line is the cached class name plus the content's name. The
     * content line has the subject in corner brackets in front of the body. The title and type
     * name come from the content.
     */
    private void onHomeWork(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String name = map.get("name").toString();
            String subjectname = map.get("subjectname").toString();
            String classId = item.getClassId();
            String className = "";
            if (!EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Spanned spanned = Html.fromHtml((EmptyUtils.isEmpty(className) ? "" : className + "&nbsp;&nbsp;&nbsp;&nbsp;") + name);
            // The subject prefix is a single non-breaking space when subjectname is empty or the
            // literal text "null". For example, subject "Math" with body "p.12" gives
            // "【Math】p.12".
            Spanned contSpan = Html.fromHtml((EmptyUtils.isEmpty(subjectname) ||
                    "null".equals(subjectname) ?
                    "&nbsp;" : "\u3010" + subjectname + "\u3011") + map.get("content").toString());
            // The title's visibility flag is true for every category except 3, 4 and 8.
            helper.setText(R.id.name, spanned)
                    .setGone(R.id.title, item.getCategory() != 3 && item.getCategory() != 4 && item.getCategory() != 8)
                    .setText(R.id.title, map.get("title").toString())
                    .setText(R.id.type, map.get("typeName").toString())
                    .setText(R.id.content, contSpan)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a class record row from the content's title, plus the time, the mute icon and the
     * usual unread badge.
     */
    private void onClassRecord(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.content, title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a questionnaire row. The sender name is read from the raw message JSON instead of the
     * converted map. When the "content" object is absent, optJSONObject returns null, the next
     * call throws, and the catch only logs.
     */
    private void onInquire(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.content, title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            JSONObject jsonObject = new JSONObject(item.getMessageContent());
            String nameStr = jsonObject.optJSONObject("content").optString("sendername");
            // The name's visibility flag is true only for a non-empty sender name.
            helper.setText(R.id.name, nameStr)
                    .setGone(R.id.name, EmptyUtils.isNotEmpty(nameStr));

            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }
    /**
     * Binds a platform activity row: a name line, the title, an ended status, and a centered cover
     * image with a 10 dp top margin sized like the platform information cover.
     */
    private void onActivity(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            String classId = item.getClassId();
            String className = "";
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className)?"":className+"&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, EmptyUtils.isEmpty(title) ? "" : title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
            // The status flag becomes true once the current time reaches the end time. For
            // example, an end time one second in the past gives true.
            helper.setGone(R.id.status, System.currentTimeMillis() >= item.getEndTime());
            ImageView imageView = (ImageView) helper.getView(R.id.image);
            String cover = "";
            if (map.get("cover") != null && !EmptyUtils.isEmpty(map.get("cover").toString())) {
                cover = map.get("cover").toString();
            }
            int width = mContext.getResources().getDisplayMetrics().widthPixels -
                    DensityUtil.dp2px(mContext, 56);
            int height = width / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DensityUtil.dp2px(mContext, 10);
            imageView.setLayoutParams(params);
            GlideLoader.with(mContext)
                    .asBitmap()
                    .load(cover)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model) {
                            imageView.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable Exception e, Object model) {
                            imageView.setVisibility(View.GONE);
                            return super.onLoadFailed(e, model);
                        }
                    })
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .into(imageView);
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a punch-in row. The cover is a comma-separated list of image URLs; the first three are
     * shown as thumbnails and the rest are counted in a remainder label. A missing "cover" key
     * makes toString throw before the list is built.
     */
    private void onPunch(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            String classId = item.getClassId();
            String className = "";
            if (!EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            // The content's visibility flag is true only when a content value exists and its text
            // is not empty. Missing content sets the text to "".
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className)?"":(className+"&nbsp;&nbsp;&nbsp;&nbsp;")) + map.get("sendername").toString()))
                    .setText(R.id.title, EmptyUtils.isEmpty(title)?"":title)
                    .setGone(R.id.content, !EmptyUtils.isEmpty(map.get("content")) &&
                            !EmptyUtils.isEmpty(map.get("content").toString()))
                    .setText(R.id.content, EmptyUtils.isEmpty(map.get("content")) ?
                            "" : map.get("content").toString())
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
            helper.setGone(R.id.status, System.currentTimeMillis() >= item.getEndTime());
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler);
            String cover = map.get("cover").toString();
            if (!EmptyUtils.isEmpty(cover)) {
                try {
                    // Splitting is done on commas only. For example, "a,b,c,d,e" gives 5 URLs: 3
                    // thumbnails and the label "+2".
                    String[] split = cover.split(",");
                    int length = 0;
                    if (split.length > 3) {
                        length = 3;
                    } else {
                        length = split.length;
                    }
                    List<MsgAttachmentBean> temp = new ArrayList<>();
                    List<MsgAttachmentBean> imageList = new ArrayList<>();
                    // Every URL is added to imageList for setTotal, but only the first three go
                    // into the displayed list.
                    for (int kk = 0; kk < split.length; kk++) {
                        MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                        attachmentBean.setImageType();
                        attachmentBean.setAttachUrl(split[kk]);
                        if (kk < length) {
                            temp.add(attachmentBean);
                        }

                        imageList.add(attachmentBean);
                    }
                    AttachmentAdapter attachmentAdapter;
                    // As in the discussion row, the inner adapter is created once per recycled
                    // view and reused. Its thumbnail click forwards to the row.
                    if (recyclerView.getAdapter() == null) {
                        attachmentAdapter = new AttachmentAdapter(R.layout.view_message_image_line);
                        attachmentAdapter.setClick(() -> {
                            helper.itemView.performClick();
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(layoutManager);
                        attachmentAdapter.bindToRecyclerView(recyclerView);
                    } else {
                        attachmentAdapter = (AttachmentAdapter) recyclerView.getAdapter();
                    }
                    attachmentAdapter.setTotal(imageList);
                    if (split.length - 3 > 0) {
                        attachmentAdapter.setRemain("+" + (split.length - 3));
                    } else {
                        attachmentAdapter.setRemain(null);
                    }
                    attachmentAdapter.setNewData(temp);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Any failure while building the thumbnails hides the image strip only. The
                    // text bound above stays as it is.
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Sets the badge from getCount with the same thresholds as the other binders, but never hides
     * the badge. A count of 0 is shown as "0" on reddot.
     */
    private void onToDo(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        int count = item.getCount();
        TextView notice = (TextView) helper.getView(R.id.notice);
        String countText = String.valueOf(count);
        if (count <= 9) {
            notice.setBackgroundResource(R.drawable.reddot);
        } else if (count > 9 && count <= 99) {
            notice.setBackgroundResource(R.drawable.reddot2);
        } else {
            notice.setBackgroundResource(R.drawable.reddot99);
            countText = "99+";
        }
        helper.setText(R.id.notice, countText);
    }

    /**
     * Binds a process approval row from the content's title, plus the time, the mute icon and the
     * unread badge.
     */
    private void onProcessApproval(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.content, title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a remark row: a name line of class name plus sender, then the title, the time and the
     * badge. This binder does not set the mute icon.
     */
    private void onRemark(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            String classId = item.getClassId();
            String className = "";
            if (!homePage && !EmptyUtils.isEmpty(classId)) {
                className = MsgListUtils.map.get(classId);
            }
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.name, Html.fromHtml((EmptyUtils.isEmpty(className)?"":className+"&nbsp;&nbsp;&nbsp;&nbsp;") + map.get("sendername").toString()))
                    .setText(R.id.content, title)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a file row. The file extension and size are read from the query parameters of
     * appMessageUrl through NetUtil.URLRequest. The extension chooses the icon, and the size is
     * formatted for display.
     */
    private void onDataReportFile(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            String url = map.get("appMessageUrl").toString();
            Map<String, String> imgmap = NetUtil.URLRequest(url);
            String fileext = imgmap.get("fileext");
            // The size stays 0 when the parameter is missing or does not parse. A zero size hides
            // the size text while keeping its space, because setVisible is used rather than
            // setGone.
            long filesize = 0l;
            if (imgmap.get("filesize") != null) {
                try {
                    filesize = Long.parseLong(imgmap.get("filesize").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            helper.setText(R.id.file_name, title)
                    .setText(R.id.file_size, WorkExtraUtil.formetFileSize(filesize))
                    .setVisible(R.id.file_size, filesize != 0)
                    .setImageResource(R.id.file_icon, ImageUtils.getResourceByFileExt(fileext))
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    private void onDataReportCommon(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.content, title)
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a member application row from the content's title and the time, with the usual badge
     * and no mute icon.
     */
    private void onMemberApply(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            helper.setText(R.id.content, title)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }

    /**
     * Binds a questionnaire file row. It combines the file-parameter parsing of onDataReportFile
     * with the JSON sender name of onInquire.
     */
    private void onInquireFile(BaseViewHolder helper, Object obj) {
        NewMessageListBean item = (NewMessageListBean) obj;
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(item);
            String title = map.get("title").toString();
            String url = map.get("appMessageUrl").toString();
            Map<String, String> imgmap = NetUtil.URLRequest(url);
            String fileext = imgmap.get("fileext");
            long filesize = 0;
            if (imgmap.get("filesize") != null) {
                try {
                    filesize = Long.parseLong(imgmap.get("filesize").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            helper.setText(R.id.file_name, title)
                    .setText(R.id.file_size, WorkExtraUtil.formetFileSize(filesize))
                    .setVisible(R.id.file_size, filesize != 0)
                    .setImageResource(R.id.file_icon, ImageUtils.getResourceByFileExt(fileext))
                    .setGone(R.id.not_disturb_img, item.disturb)
                    .setText(R.id.time, DateUtil.formatDateStr(item.getCreateTime()));
            JSONObject jsonObject = new JSONObject(item.getMessageContent());
            String nameStr = jsonObject.optJSONObject("content").optString("sendername");
            helper.setText(R.id.name, nameStr)
                    .setGone(R.id.name, EmptyUtils.isNotEmpty(nameStr));
            TextView notice = (TextView) helper.getView(R.id.notice);
            TextView notice_point = (TextView) helper.getView(R.id.notice_point);
            if (item.disturb) {
                notice.setVisibility(View.GONE);
                if (item.count > 0) {
                    notice_point.setVisibility(View.VISIBLE);
                } else {
                    notice_point.setVisibility(View.GONE);
                }
            } else {
                notice_point.setVisibility(View.GONE);
                if (item.count > 0) {
                    String countText = String.valueOf(item.count);
                    if (item.count <= 9) {
                        notice.setBackgroundResource(R.drawable.reddot);
                    } else if (item.count > 99) {
                        notice.setBackgroundResource(R.drawable.reddot99);
                        countText = "99+";
                    } else {
                        notice.setBackgroundResource(R.drawable.reddot2);
                    }
                    notice.setText(countText);
                    notice.setVisibility(View.VISIBLE);
                } else {
                    notice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("数据解析异常：" + e.getMessage());
        }
    }


    /**
     * Receives an audio URL and the animation that goes with it. It is stored through
     * setPlayAudioListener.
     */
    public interface PlayAudioListener {
        void play(String url, AnimationDrawable drawable);
    }

    /**
     * Receives a view and a row position. It is stored through setShowPopView.
     */
    public interface ShowPopView {
        void show(View view, int position);
    }

    /**
     * The footer is added only when the list goes from empty to non-empty. Later additions find
     * mData non-empty and leave the footer alone.
     */
    @Override
    public void addData(@NonNull Object data) {
        if (EmptyUtils.isEmpty(mData) && !EmptyUtils.isEmpty(data)) {
            addFooterView(footView);
        }
        super.addData(data);
    }

    @Override
    public void addData(@NonNull Collection<?> newData) {
        if (EmptyUtils.isEmpty(mData) && !EmptyUtils.isEmpty(newData)) {
            addFooterView(footView);
        }
        super.addData(newData);
    }

    /**
     * The footer is inflated with the RecyclerView's context when the adapter is bound, so binding
     * must come before any of the data methods that add it.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        footView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.view_the_bottom_line, null);
    }

    @Override
    public void addData(int position, @NonNull Object data) {
        if (EmptyUtils.isEmpty(mData) && !EmptyUtils.isEmpty(data)) {
            addFooterView(footView);
        }
        super.addData(position, data);
    }

    @Override
    public void addData(int position, @NonNull Collection<?> newData) {
        if (EmptyUtils.isEmpty(mData) && !EmptyUtils.isEmpty(newData)) {
            addFooterView(footView);
        }
        super.addData(position, newData);
    }

    /**
     * Any existing footer is removed, then re-added only for real content. For example, a list
     * holding just one menu List gets no footer, while a menu plus one message does. Any list
     * containing "no_data" never gets one.
     */
    @Override
    public void setNewData(@Nullable List<Object> data) {
        if (footView != null && getFooterLayoutCount() != 0) {
            removeFooterView(footView);
        }
        if (!EmptyUtils.isEmpty(data) && footView != null &&
                !((data.size() == 1 && data.get(0) instanceof List)) && !data.contains("no_data")) {
            addFooterView(footView);
        }

        super.setNewData(data);
    }

    /**
     * Works like setNewData, except that a list holding only a menu row still gets the footer,
     * because this method does not test for that case.
     */
    @Override
    public void replaceData(@NonNull Collection<?> data) {
        if (footView != null && getFooterLayoutCount() != 0) {
            removeFooterView(footView);
        }
        if (!EmptyUtils.isEmpty(data) && footView != null && !data.contains("no_data")) {
            addFooterView(footView);
        }
        super.replaceData(data);
    }

}
