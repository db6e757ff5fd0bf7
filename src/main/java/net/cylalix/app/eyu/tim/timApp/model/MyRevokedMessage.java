package net.cylalix.app.eyu.tim.timApp.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class MyRevokedMessage {
    @Id(autoincrement = true)
    private Long _id;
    //私聊-conversation+":"+message.getMessage().getId()群聊-conversation.getName()+":"+message.getMessage().getId()
    @Index
    private String msgId;
    private String identifier;
    @Generated(hash = 1838480064)
    public MyRevokedMessage(Long _id, String msgId, String identifier) {
        this._id = _id;
        this.msgId = msgId;
        this.identifier = identifier;
    }
    @Generated(hash = 623733321)
    public MyRevokedMessage() {
    }

    public MyRevokedMessage(String msgId, String identifier) {
        this.msgId = msgId;
        this.identifier = identifier;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
   
}
