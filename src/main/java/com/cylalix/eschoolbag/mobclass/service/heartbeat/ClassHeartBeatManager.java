/*
 * Owns the heartbeat receiver thread and the offline watcher thread and joins them through two
 * listeners. On every beat the heartbeat thread replaces classSuperMap with its live cache. Every
 * two seconds the offline thread takes a copy, keeps the classes heard within its timeout and
 * hands them back to onUpdate. That list gets each class's last login time, is sorted newest login
 * first and is posted to EventBus as EventAllList. Nothing runs until startThread is called, since
 * the constructor only wires the threads.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.EventAllList;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClassHeartBeatManager {
    private static final String TAG = "ClassHeartBeatManager";

    private Context mContext;
    private ClassHeartBeatThread heartBeatThread;
    private ClassOffLineListenThread offLineListenThread;

    private List<ClassSuperBean> classSuperList;
    private Map<String, ClassSuperBean> classSuperMap;
    private Map<String, Long> loginedClassMap;


    public ClassHeartBeatManager(Context context) {
        this.mContext = context;
        classSuperList = new ArrayList<>();
        classSuperMap = new HashMap<>();
        loginedClassMap = new HashMap<>();

        heartBeatThread = new ClassHeartBeatThread(mContext);
        heartBeatThread.setListener(onClassHeartBeatListener);

        offLineListenThread = new ClassOffLineListenThread();
        offLineListenThread.setOnClassOffLineThreadListener(onClassOffLineThreadListener);
    }

    public void startThread() {
        Log.d(TAG, "startThread: ");
        // Multicast is enabled before either thread opens its sockets.
        MulticastUtil.setMulticastEnable(mContext);
        heartBeatThread.startThread();
        offLineListenThread.startThread();
    }

    public void stopThread() {
        heartBeatThread.stopThread();
        offLineListenThread.stopThread();
    }

    private ClassHeartBeatThread.OnClassHeartBeatListener onClassHeartBeatListener = new ClassHeartBeatThread.OnClassHeartBeatListener() {
        @Override
        public void onSetClassHeartBeatMap(Map<String, ClassSuperBean> classesdMap) {
            classSuperMap.clear();
            classSuperMap.putAll(classesdMap);
        }
    };

    private ClassOffLineListenThread.OnClassOffLineThreadListener onClassOffLineThreadListener = new ClassOffLineListenThread.OnClassOffLineThreadListener() {
        @Override
        public Map<String, ClassSuperBean> onGetClass() {
            // Returns a fresh copy so the offline thread never iterates classSuperMap while
            // heartbeats replace it.
            Map<String, ClassSuperBean> classesdMap = new HashMap<>();
            classesdMap.putAll(classSuperMap);
            return classesdMap;
        }

        @Override
        public void onUpdate(List<ClassSuperBean> classesdList) {
            classSuperList.clear();
            classSuperList.addAll(classesdList);
            updateClassList();
        }
    };

    private void updateClassList() {
        for (ClassSuperBean superBean : classSuperList) {
            // Login time comes from loginedClassMap by class IP; when absent or zero it falls back
            // to the preferences value stored under that IP, and only a positive time is applied.
            Long loginTime = loginedClassMap.get(superBean.getClassIp());
            if (loginTime==null||loginTime == 0L) {
                loginTime = PreferencesUtil.getLongData(mContext, superBean.getClassIp());
            }
            if (loginTime > 0L) {
                superBean.setLastLoginTime(loginTime);
            }
        }
        //排序
        Collections.sort(classSuperList, new Comparator<ClassSuperBean>() {
            @Override
            public int compare(ClassSuperBean teacherInfoBean, ClassSuperBean t1) {
                // Descending order: times 500 and 300 sort as 500 then 300; equal times return 0
                // and keep their order because Collections.sort is stable.
                if (teacherInfoBean.getLastLoginTime() > t1.getLastLoginTime()) {
                    return -1;//-1 在前，默认是由小到大，所以要倒序
                } else if (teacherInfoBean.getLastLoginTime() < t1.getLastLoginTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        EventBus.getDefault().post(new EventAllList(classSuperList));
    }



}
