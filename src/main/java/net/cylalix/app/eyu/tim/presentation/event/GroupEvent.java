/*
 * Singleton observable that tells the IM SDK which custom group and member fields to fetch, and
 * relays group tip events to observers. Callers pass their TIMUserConfig through init, which
 * attaches the group settings and registers this instance as the group event listener. Afterwards
 * each supported tip type becomes a NotifyCmd carrying a NotifyType and the group id, delivered
 * through notifyObservers.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Arrays;
import java.util.Observable;

public class GroupEvent extends Observable implements TIMGroupEventListener {

    //用来存需要监听的字段
    public static final String[] TAGS = {
            "field1","field2","field3","field4","field5","field6","field7","field8","field9","field10","field11",
            "field12","field13","field14","field15",
            /**是否开启讨论*/
            "isOpenDiscussion",
            /**群状态*/
            "groupStatus",
            /**预定义结束时间*/
            "scheduledEndTime"};

    private static GroupEvent instance = new GroupEvent();

    private GroupEvent(){

    }

    public static GroupEvent getInstance(){
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig userConfig) {

        //群组管理
        final TIMGroupSettings settings = new TIMGroupSettings();
        // 获取群组信息时要包含的自定义属性列表
        TIMGroupSettings.Options groupOpt = new TIMGroupSettings.Options();
        TIMGroupSettings.Options memberOpt = new TIMGroupSettings.Options();
        // The whole TAGS array becomes the custom tag list for group info requests, while members
        // get only the single MemberDefined1 tag.
        groupOpt.setCustomTags(Arrays.asList(TAGS));
        settings.setGroupInfoOptions(groupOpt);
        // 获取群成员信息时要包含的自定义属性
        memberOpt.addCustomTag("MemberDefined1");
        settings.setMemberInfoOptions(memberOpt);
        userConfig.setGroupSettings(settings);

        //群事件设置
        userConfig.setGroupEventListener(this);
        // Returns the same config object that was passed in, so the call can be chained with other
        // init methods.
        return userConfig;
    }



    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        // setChanged comes first because Observable.notifyObservers does nothing unless the
        // changed flag is set, and each notify then clears it again.
        setChanged();
        String groupId= timGroupTipsElem.getGroupId();
        switch (timGroupTipsElem.getTipsType()){
            case Join:
                notifyObservers(new NotifyCmd(NotifyType.JOIN,groupId));
                break;
            case Kick:
                notifyObservers(new NotifyCmd(NotifyType.KICK,groupId));
                break;
            case Quit:
                notifyObservers(new NotifyCmd(NotifyType.QUIT,groupId));
                break;
            case ModifyGroupInfo:
                notifyObservers(new NotifyCmd(NotifyType.UPDATE,groupId));
                break;
            case AaddGroup:
                notifyObservers(new NotifyCmd(NotifyType.ADD,groupId));
                break;
            case DelGroup:
                notifyObservers(new NotifyCmd(NotifyType.DEL,groupId));
                break;
            // Tip types not listed above reach no observer.
            default:
                break;
        }
    }
    public enum NotifyType {REFRESH,ADD,DEL, UPDATE,QUIT,JOIN,KICK}
    /**
     * Non-static inner class, so instances are built only inside GroupEvent; data always holds the
     * group id string.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;
        NotifyCmd(NotifyType type, Object data){
            this.type = type;
            this.data = data;
        }
    }

}
