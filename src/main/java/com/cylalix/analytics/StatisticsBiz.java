/*
 * Wraps common tracking cases in one-line static methods. Each method picks an event name and
 * object type from AnalyticsEvent. onTrack builds an AnalyticsInfo with object and user fields,
 * adds optional extra properties, and sends it through AnalyticsManager.track.
 */
package com.cylalix.analytics;

import android.content.Context;

import com.qq.mta.R;

import java.util.HashMap;
import java.util.Map;

public class StatisticsBiz {

    /**
     * Extra map entries are applied after putObject, so a map key equal to an object or user key
     * overrides that value. A null or empty map adds nothing.
     */
    private static void onTrack(String eventname,String type,String id,String name,Map<String,String> map){
        AnalyticsInfo ai = new AnalyticsInfo();
        ai.putObject(type,id,name);
        if (map != null && map.size() > 0){
            for (Map.Entry<String,String> mapentry : map.entrySet()){
                ai.put(mapentry.getKey(),mapentry.getValue());
            }
        }
        AnalyticsManager.track(eventname,ai);
    }


    /**
     * 邀请加入班级
     */
    public static void trackInviteJoinClass(String phoneNum){
        // The object id is a JSON-shaped string built by concatenation; for example, phone "123"
        // gives { "phone":"123"}.
        onTrack(AnalyticsEvent.MClass.InviteJoinClass,AnalyticsEvent.Type.TYPE_PERSON,"{ \"phone\":\""+phoneNum+"\"}",null,null);
    }
    /**
     * 仅设置工作时间时调用
     */
    public static void trackSetWorkTime(String classId){
        onTrack(AnalyticsEvent.Setting.SetWorkTime, AnalyticsEvent.Type.TYPE_SETWORKTIME,classId,null,null);
    }

    /**
     * 退出应用事件
     */
    public static void trackExitApp(Context context){
        // The app's display name from the app_name string resource becomes the object id; the
        // started and stopped events below do the same.
        String name = context.getString(R.string.app_name);
        onTrack(AnalyticsEvent.APP.ExitApp,AnalyticsEvent.Type.TYPE_APP,name,null,null);
    }

    /**
     * 点赞
     * @param id  消息的id
     */
    public static void trackLikeClassMsg(String id,String context_parent,String context_group,String originalSender)
    {
        // Any of these three values may be null, in which case bulid leaves that key out of the
        // sent JSON.
        Map<String,String> map = new HashMap<>();
        map.put(AnalyticsEvent.KEY_CONTEXT_PARENT,context_parent);
        map.put(AnalyticsEvent.KEY_CONTEXT_GROUP,context_group);
        map.put(AnalyticsEvent.KEY_ORIGINALSENDER,originalSender);
        onTrack(AnalyticsEvent.Discuss.LikeClassMsg,AnalyticsEvent.Type.TYPE_GROUP_MSG,id,null,map);
    }

    /**
     * 打分
     */
    public static void trackScoreClassMsg(String id,String context_parent,String context_group,String originalSender)
    {
        Map<String,String> map = new HashMap<>();
        map.put(AnalyticsEvent.KEY_CONTEXT_PARENT,context_parent);
        map.put(AnalyticsEvent.KEY_CONTEXT_GROUP,context_group);
        map.put(AnalyticsEvent.KEY_ORIGINALSENDER,originalSender);
        onTrack(AnalyticsEvent.Discuss.ScoreClassMsg,AnalyticsEvent.Type.TYPE_GROUP_MSG,id,null,map);
    }

    /**
     * 启动时的事件.
     */
    public static void trackActivityStarted(Context context)
    {
        String name = context.getString(R.string.app_name);
        onTrack(AnalyticsEvent.APP.ActivityStarted,AnalyticsEvent.Type.TYPE_APP,name,null,null);
    }

    /**
     * 退出时的事件.
     */
    public static void trackActivityStopped(Context context)
    {
        String name = context.getString(R.string.app_name);
        onTrack(AnalyticsEvent.APP.ActivityStopped,AnalyticsEvent.Type.TYPE_APP,name,null,null);
    }


}
