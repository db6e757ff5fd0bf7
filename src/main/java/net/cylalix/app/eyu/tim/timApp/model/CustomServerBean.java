package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;

public class CustomServerBean implements Serializable, INeed {
    public String id;
    public String appId;
    public String appName;
    public String msgId;
    public String virtualMsgId;
    public int type;
    public int msgType;
    public String content;
    public String fromId;
    public String fromName;
    public int fromOrTo;
    public String toId;
    public long createTime;
    public long readTime;
    public long topTime;
    public long opTopTime;
    public int state;
    public boolean isRead;
    public boolean isDelete;
    public boolean disturb;
    public boolean top;
    public String subType;
    public String data;
    public String model;
    public int width;
    public int height;
    public long count;
    /** Screen state only, not stored. */
    public boolean hasTime;

    public CustomServerBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVirtualMsgId() {
        return virtualMsgId;
    }

    public void setVirtualMsgId(String virtualMsgId) {
        this.virtualMsgId = virtualMsgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public long getOpTopTime() {
        return opTopTime;
    }

    public void setOpTopTime(long opTopTime) {
        this.opTopTime = opTopTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    @Override
    public int dataType() {
        return ConversationListBean.CUSTOM_SERVER_TYPE;
    }

    /** The conversation key of a custom-server chat is its app id. */
    @Override
    public String getMsgIdentifier() {
        return appId;
    }

    public static CustomServerBean getCustomBeanById(String id, CustomServerBeanDao dao) {
        return dao.load(id);
    }

    /** The apps that have a customer service, by app id. */
    public static Map<String, ConsultBean> APPINFOMAP = new LinkedHashMap<>();

    /**
     * Display size of an image file: the longer side becomes maxSize and the other keeps the
     * ratio; {maxSize, maxSize} when the file can't be read.
     */
    public static int[] getImageWidthOrHeightFromFile(int maxSize, String path) {
        return ChatMessage.getImageAttr(path, maxSize);
    }
}
