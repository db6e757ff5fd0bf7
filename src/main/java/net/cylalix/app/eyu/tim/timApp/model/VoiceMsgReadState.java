/*
 * Tracks which received voice messages have been played by storing a msgId plus identifier row
 * through the greenDAO session. A per-user first-enter time kept in EyuPreference marks the
 * cutoff: anything older counts as played. saveVoiceRead calls isVoiceRead, inserts a row when it
 * returns false, then refreshes the message. Until saveFirstEnterTime has run for the current
 * user, getFirstEnterTime returns 0 and every message is looked up in the database.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.VoiceMsgReadStateDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;

public class VoiceMsgReadState {

    private String msgId;
    private String identifier; //群聊或者单聊的标识

    public VoiceMsgReadState(String msgId, String identifier) {
        this.msgId = msgId;
        this.identifier = identifier;
    }

    public VoiceMsgReadState() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Ignores null messages, messages sent by the current user and any type other than 2. The
     * check and insert run inside the FlowableCreator callback, which is subscribed right away.
     */
    public static void saveVoiceRead(final ChatMessage message) {
        // 2: voice message
        if (message != null && !message.isSelf() && message.getMsgType() == 2) {
            FlowableCreator.create(new FlowableCreator.OnFlowableRun<Boolean>() {
                @Override
                public Boolean run() {
                    // Messages older than the first-enter time already read as played, so they get
                    // no row and no refresh.
                    if (!isVoiceRead(message)) {
                        VoiceMsgReadState voiceMsgReadState = new VoiceMsgReadState(message.getMsgId(), message.getIdentifier());
                        DbManager.getDaoSession(EyuApplication.I).getVoiceMsgReadStateDao().insertOrReplace(voiceMsgReadState);

                        message.refreshVoiceRead();
                    }
                    return true;
                }
            }).subscribe();
        }
    }

    /**
     * Example: with a first-enter time of 1000, a message at 900 returns true without a query,
     * while a message at 1200 returns true only if a row with both its identifier and msgId
     * exists.
     */
    public static boolean isVoiceRead(ChatMessage message) {
        boolean isRead = false;
        if (message.getTime() >= getFirstEnterTime()) {
            VoiceMsgReadState voiceMsgReadState = DbManager.getDaoSession(EyuApplication.I).getVoiceMsgReadStateDao()
                    .queryBuilder().where(VoiceMsgReadStateDao.Properties.Identifier.eq(message.getIdentifier()),
                            VoiceMsgReadStateDao.Properties.MsgId.eq(message.getMsgId()))
                    .unique();
            if (voiceMsgReadState == null) {
                isRead = false;
            } else {
                isRead = true;
            }
        } else {
            isRead = true;
        }
        return isRead;
    }

    public static void saveFirstEnterTime() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            String fieldName = "chat_first_enter_time_" + jyUser.getPersonid();
            long time = EyuPreference.I().getLong(fieldName, 0L);
            // Only the first call per user writes, so later calls keep the original time; with no
            // current user nothing is stored.
            if (time == 0L) {
                EyuPreference.I().putLong(fieldName, System.currentTimeMillis());
            }
        }
    }

    public static long getFirstEnterTime() {
        long result = 0L;
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            String fieldName = "chat_first_enter_time_" + jyUser.getPersonid();
            result = EyuPreference.I().getLong(fieldName, 0L);
        }
        return result;
    }

}
