/*
 * Copies recent messages of every locally stored one-to-one conversation and group from the IM SDK
 * into the local ChatMessage table, one conversation at a time. init() must run before either sync
 * method, because their callbacks use the worker pool and message dao it sets up, and stop() shuts
 * that pool. Each sync loads the stored conversation rows, asks the SDK for each conversation's
 * messages asynchronously, and on success hands the list to the single worker thread, which
 * converts each message and then posts a finish event. A finish event is posted per conversation,
 * on error as well as on success, and none is posted when the user is not logged in.
 */
package net.cylalix.app.eyu.util;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 同步会话消息到库中
 */
public class SyncMsgUtils {

    /**
     * Single worker thread, so conversions and database writes from all callbacks run one after
     * another in the order they are submitted; created by init() and shut by stop().
     */
    ExecutorService singlePool;
    /**
     * Dao that every conversion writes into; set by init() and used on the worker thread.
     */
    ChatMessageDao chatMessageDao;
    /**
     * Smallest number of messages requested per conversation.
     */
    public static final int DEFAULTSIZE = 15;
    /**
     * Built eagerly when the class loads; the fields stay null until init() runs.
     */
    private static final SyncMsgUtils INSTANCE = new SyncMsgUtils();

    private SyncMsgUtils() {

    }

    public static SyncMsgUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Must be called before syncC2CMsg or syncGroupMsg, since their success callbacks read
     * singlePool and chatMessageDao.
     */
    public void init() {

        singlePool = Executors.newSingleThreadExecutor();
        chatMessageDao = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao();
    }

    public void stop() {

        // The null check lets stop() run before init(). After shutdown, later success callbacks
        // skip the conversion and post no finish event.
        if (singlePool != null && !singlePool.isShutdown()) {
            singlePool.shutdown();
        }
    }

    public void syncC2CMsg() {

        // Not logged in: returns at once, with no fetch and no finish event.
        if (!IMLoginUtils.isIMLogin()) {
            return;
        }
        C2CConversationBeanDao c2CConversationBeanDao = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();
        // detachAll clears the greenDAO identity scope, so loadAll builds fresh entities from the
        // table instead of returning cached ones.
        c2CConversationBeanDao.detachAll();
        List<C2CConversationBean> c2CConversationBeans = c2CConversationBeanDao.loadAll();

        int[] count = new int[1];
        for (C2CConversationBean c2CConversationBean : c2CConversationBeans) {
            // One SDK conversation handle per stored peer identifier.
            TIMConversation item = TIMManager.getInstance().getConversation(TIMConversationType.C2C, c2CConversationBean.getIdentifier());
            TIMConversationExt c2cConversationExt = new TIMConversationExt(item);
            long unReadCount = c2cConversationExt.getUnreadMessageNum();
            // Fetches at least DEFAULTSIZE messages, or the whole unread count when larger: 40
            // unread fetches 40, 3 unread fetches 15. The int cast wraps counts above
            // Integer.MAX_VALUE.
            c2cConversationExt.getMessage(unReadCount > DEFAULTSIZE ? (int) unReadCount : DEFAULTSIZE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                    // On error nothing is stored, but the finish event is still posted, so a
                    // listener counting one event per conversation is not left waiting.
                    EventBus.getDefault().post(new EventMsg(null, "init_c2c_conversation_finish"));
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {

                    // If stop() has run, this conversation's messages are dropped and no finish
                    // event is posted for it.
                    if (!singlePool.isShutdown()) {
                        singlePool.execute(() -> {
                            for (TIMMessage timMessage : timMessages) {
                                // Converts each message and stores it through chatMessageDao on
                                // the worker thread.
                                ChatMessage.convertInCurrentThread(timMessage, chatMessageDao, null);
                            }
                            // Posted once per conversation after all of its messages are
                            // converted; an empty list still posts it.
                            EventBus.getDefault().post(new EventMsg(null, "init_c2c_conversation_finish"));
                        });
                    }

                }
            });
        }
    }

    /**
     * Same flow as syncC2CMsg, but it walks stored groups keyed by group id and posts the plain
     * string "common_group_init_end" instead of an EventMsg.
     */
    public void syncGroupMsg() {

        if (!IMLoginUtils.isIMLogin()) {
            return;
        }
        CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
        commonGroupBeanDao.detachAll();
        List<CommonGroupBean> commonGroupBeans = commonGroupBeanDao.loadAll();

        int[] count = new int[1];
        for (CommonGroupBean commonGroupBean : commonGroupBeans) {

            TIMConversation item = TIMManager.getInstance().getConversation(TIMConversationType.Group, commonGroupBean.getGroupId());
            TIMConversationExt groupConversationExt = new TIMConversationExt(item);
            long unReadCount = groupConversationExt.getUnreadMessageNum();
            // Same size rule as the one-to-one fetch: at least DEFAULTSIZE messages, or the whole
            // unread count when that is larger.
            groupConversationExt.getMessage(unReadCount > DEFAULTSIZE ? (int) unReadCount : DEFAULTSIZE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                    // On error this posts "common_group_init_end", the same event as success,
                    // so a listener waiting on the group event also learns of failures.
                    EventBus.getDefault().post("common_group_init_end");
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {

                    // Skipped once stop() has shut the pool, so no end event is posted for this
                    // group.
                    if (!singlePool.isShutdown()) {
                        singlePool.execute(() -> {

                            for (TIMMessage timMessage : timMessages) {
                                ChatMessage.convertInCurrentThread(timMessage, chatMessageDao, null);
                            }
                            // Posted once per group after its messages are stored.
                            EventBus.getDefault().post("common_group_init_end");
                        });
                    }

                }
            });
        }
    }
}
