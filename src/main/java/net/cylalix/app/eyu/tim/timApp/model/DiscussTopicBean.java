/*
 * Holds one discussion topic or group chat as listed, with its creator, class, message counts,
 * attachments and links. It implements Serializable, and only the expand flag is observable.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;

public class DiscussTopicBean extends BaseObservable implements Serializable {

    //群id： GroupId
    public String discussionId;
    //话题名称： Subject
    public String subject;
    //话题类型：话题类型-1：话题-1：话题-0：群聊
    public String discussionType;
    //排序：按照这个字段值返回前端
    public long offlineTime;
    //班级id没有班级id就不用显示  classId
    public String classId;

    /**
     * Starts true; nothing in this class reads it.
     */
    public boolean visible = true;

    //班级名称没有班级id就不用显示;  className
    public String className;

    //创建者id：	PublishId
    public String publishId;
    //创建者姓名： PublishName
    public String publishName;
    //创建者学校： schoolId
    public String schoolId;
    //创建者班级名字： schoolName
    public String schoolName;
    public String eduClass;

    //本话题讨论组群人数上限限制
    public int memberNumber;
    // 发送时间
    public long time;
    //聊天内容
    public String lastMsg;
    //一共有多少条消息
    public long messageCount;
    //未读消息数量
    public long unreadCount;

    public long messageTime;

    public long lastMsgId;

    //附件列表
    public List<MsgAttachmentBean> attachmentList;
    //分享的内链
    public List<LinkBean> linkList;

    public String scheduledEndTime;
    //是否允许非组员进入话题讨论组群：1：允许，其他不允许
    public String isOpenDiscussion;
    //是否禁止任何人发言话题	:1：禁言 ，其他允许发言
    public String isPause;
    //群聊已读数
    public int readNumber;
    //圈子查看表情人数
    public int lookNumber;


    public boolean expand;

    @Bindable
    public boolean isExpand() {
        return expand;
    }

    /**
     * Sets the flag and notifies binding so views bound to isExpand can open or collapse the item.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        notifyPropertyChanged(20);
    }


}
