/*
 * Singleton observable that receives Tencent IM callbacks for new messages, revoked messages and
 * read receipts and fans them out to the app. New messages go through ChatMessage and
 * ChatImageAndFileBean, reach observers as TIMMessage objects, and are counted on a background
 * task into per-sender DataStatistics rows for group conversations. Revocations reach observers as
 * a TIMMessageLocator. Read receipts mark a peer's stored ChatMessage rows read and announce it on
 * EventBus. getInstance registers the message listener, init wires receipts and revocations onto a
 * user config, and clear unregisters the listener.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener, TIMMessageReceiptListener {

    private MessageEvent() {
        // The listener is registered once when the instance is built; clear removes it before
        // dropping the reference, so a later getInstance registers exactly one listener.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Turns on read receipts and registers this instance for receipts and revocations on the given
     * config, returning the same config.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        config.enableReadReceipt(true).setMessageReceiptListener(this);
        config.setMessageRevokedListener(this);
        return config;
    }

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile MessageEvent instance;

    public static MessageEvent getInstance() {
        // Double-checked locking keeps the common path cheap. The second check inside the lock
        // stops two threads that both saw null from each building an instance and registering two
        // listeners.
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        //通知观察者并统计接收到的消息
        for (TIMMessage message : list) {
            // Each message in the batch goes through ChatMessage and ChatImageAndFileBean before
            // observers see it, and one statistics task starts per message.
            ChatMessage.convertWithSendMessage(message);
            // A received picture or file joins the conversation's files (ChatImageAndFileActivity).
            net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean.saveImageAndFile(message);
            setChanged();
            notifyObservers(message);
            //统计接收消息
            new SaveStatisticsDataTask().execute(message);
        }
        return false;
    }

    /**
     * Handles a message the app itself produced. It takes the same ChatMessage step and reaches
     * observers, but only when the IM login matches the app's current user, and it is never
     * counted in statistics.
     */
    public void onNewMessage(TIMMessage message) {
        JyUser jyUserBean = EyuApplication.I.getJyUser();
        if (jyUserBean != null) {
            // The IM identifier is the login platform code followed by the person id, so code
            // 100001 with person id 42 gives 10000142. On a mismatch the message is ignored.
            String curIdentifier = jyUserBean.getLoginPlatformCode() + jyUserBean.getPersonid();
            String loggerUser = TIMManager.getInstance().getLoginUser();
            if (curIdentifier.equals(loggerUser)) {
                ChatMessage.convertWithSendMessage(message);
                setChanged();
                notifyObservers(message);
            }
        }
    }

    /**
     * Removes the IM message listener and resets the singleton; observers on the old instance are
     * not undone.
     */
    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        // As with new messages, setChanged must precede notifyObservers or the notice is dropped.
        setChanged();
        notifyObservers(timMessageLocator);
    }

    /**
     * Background task that counts one received message. It reads only the first argument and skips
     * it when null, so callers pass one message per execute.
     */
    class SaveStatisticsDataTask extends AsyncTask<TIMMessage, Void, Void> {

        @Override
        protected Void doInBackground(TIMMessage... timMessages) {
            if (timMessages[0] != null) {
                TIMMessage message = timMessages[0];
                // 不统计这些类型的自定义消息
                if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                    if (customMessage.getType() == CustomMessage.Type.TYPING ||
                            customMessage.getType() == CustomMessage.Type.CREATE
                            || customMessage.getType() == CustomMessage.Type.PAUSE
                            || customMessage.getType() == CustomMessage.Type.OPENGROUP
                            || customMessage.getType() == CustomMessage.Type.SETTIME) {
                        return null;
                    }
                } else if (MessageFactory.getMessage(message) instanceof GroupTipMessage) {     // 不统计群组提示消息
                    return null;
                }
                // 获取消息所在的会话
                TIMConversation conversation = message.getConversation();
                //只统计群消息
                if (conversation.getType() == TIMConversationType.Group) { // 如果是群消息
                    DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                    final List<DataStatistics> list = dataStatisticsDao.queryBuilder()
                            .where(DataStatisticsDao.Properties.GroupId.eq(conversation.getPeer()),
                                    DataStatisticsDao.Properties.Type.eq(1),
                                    DataStatisticsDao.Properties.PersonId.eq(message.getSender().substring(6)))
                            .list();
                    // 发送者标识由6位登录平台码和personId组成
                    String personId = message.getSender().substring(6);
                    // For example, sender 100001abc gives login platform code 100001 and person id
                    // abc.
                    String loginPlatformCode = message.getSender().substring(0, 6);
                    // The lookup is asynchronous, so insertOrUpdate reads the current row again
                    // under a lock before writing.
                    ChatUtils.getInstance().getJyUserInfo(personId, loginPlatformCode, jyUserBean -> {
                        // A null user from the lookup means nothing is written for this message.
                        if (jyUserBean != null)
                            insertOrUpdate(dataStatisticsDao, jyUserBean, list, loginPlatformCode, conversation.getPeer());
                    });

                }
            }
            return null;
        }
    }

    /**
     * Adds one to the sender's type 1 row for the group, or creates that row with count 1. It is
     * synchronized on this instance, so two lookups finishing together cannot both see no row and
     * insert twice. The passed list is replaced by a fresh query made inside the lock.
     */
    private synchronized void insertOrUpdate(DataStatisticsDao dataStatisticsDao, JyUser jyUserBean, List<DataStatistics> list, String loginPlatformCode, String groupId) {
        list = dataStatisticsDao.queryBuilder()
                .where(DataStatisticsDao.Properties.GroupId.eq(groupId),
                        DataStatisticsDao.Properties.Type.eq(1),
                        DataStatisticsDao.Properties.PersonId.eq(jyUserBean.getPersonid()))
                .list();
        DataStatistics dataStatistics = new DataStatistics();
        if (list != null && !list.isEmpty()) {
            DataStatistics d = list.get(0);
            dataStatistics.setPersonId(jyUserBean.getPersonid());
            dataStatistics.setType(1);
            dataStatistics.setGroupId(groupId);
            dataStatistics.setPersonName(jyUserBean.getName());
            dataStatistics.setLoginPlatformCode(loginPlatformCode);
            dataStatistics.setPlatformCode(jyUserBean.getPlatformCode());
            dataStatistics.setTime(System.currentTimeMillis());
            dataStatistics.setUserType(jyUserBean.getUsertype());
            // Example: a stored count of 4 is written back as 5, with the time set to now.
            dataStatistics.setCount(d.getCount() + 1);
            // Reusing the existing id makes update overwrite that row; fields not set here are
            // written empty.
            dataStatistics.setId(d.getId());
            dataStatisticsDao.update(dataStatistics);
        } else {
            // 插入记录
            dataStatistics.setPersonId(jyUserBean.getPersonid());
            dataStatistics.setLoginPlatformCode(loginPlatformCode);
            dataStatistics.setType(1);
            dataStatistics.setGroupId(groupId);
            dataStatistics.setTime(System.currentTimeMillis());
            dataStatistics.setPersonName(jyUserBean.getName());
            dataStatistics.setPlatformCode(jyUserBean.getPlatformCode());
            dataStatistics.setUserType(jyUserBean.getUsertype());
            // First counted message for this person in this group.
            dataStatistics.setCount(1);
            dataStatisticsDao.insert(dataStatistics);
        }
    }


    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        // A null or empty receipt list does nothing.
        if (!EmptyUtils.isEmpty(list)) {
            ChatMessageDao trainDao = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao();
            for (TIMMessageReceipt receipt : list) {
                String identifier = receipt.getConversation().getPeer();
                // Only peers that pass ChatUtils.isC2CIdentifierValidate are processed; other
                // receipts are ignored.
                if (ChatUtils.isC2CIdentifierValidate(identifier)) {
                    // Each valid receipt gets its own thread, which keeps the database work off
                    // the callback thread.
                    new Thread(() -> {
                        List<ChatMessage> messages = trainDao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identifier)).list();
                        for (ChatMessage message : messages) {
                            message.setIsRead(true);
                        }
                        // Every stored message for the peer is marked read and written back in one
                        // transaction. The EventMsg that follows carries the peer identifier and
                        // the message_read_receipt key.
                        trainDao.insertOrReplaceInTx(messages);
                        EventBus.getDefault().post(new EventMsg(identifier, "message_read_receipt"));
                    }).start();
                }
            }
        }
    }

}
