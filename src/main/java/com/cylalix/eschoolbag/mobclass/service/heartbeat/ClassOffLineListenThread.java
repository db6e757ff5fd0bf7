/*
 * Polls the listener's class map every two seconds, keeps the classes whose last heartbeat is
 * within ten seconds and passes that list to onUpdate; timed-out classes are left out of it. The
 * loop runs until stopThread clears isRunning, and any exception in a pass is printed so that the
 * next pass still runs.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassOffLineListenThread extends Thread {
    private String TAG = "ClassOffLineListenThread";
    private int TEACHERHEARTBEAT_TIMEOUT = 10 * 1000;
    private int SLEEP_TIME = 2000;
    private boolean isRunning = true;

    private OnClassOffLineThreadListener listener;

    public void setOnClassOffLineThreadListener(OnClassOffLineThreadListener l) {
        listener = l;
    }

    public interface OnClassOffLineThreadListener {
        Map<String, ClassSuperBean> onGetClass();

        void onUpdate(List<ClassSuperBean> classesdList);
    }

    @Override
    public void run() {
        Log.i(TAG, "教师是否在线线程成功启动，正在监控 isRunning=" + isRunning);
        while (isRunning) {
            try {
                // Without a listener, a pass does nothing but sleep.
                if (listener != null) {
                    List<ClassSuperBean> classInfoBeanList = new ArrayList<>();

                    Map<String, ClassSuperBean> mClassCacheMap = listener.onGetClass();
                    Iterator<ClassSuperBean> iter = mClassCacheMap.values().iterator();
                    while (iter.hasNext()) {

                        ClassSuperBean obj = iter.next();

                        // 超时10s没收到教师端心跳即为超时，删除
                        if (TEACHERHEARTBEAT_TIMEOUT - (System.currentTimeMillis() - obj.getLastLiveTime()) < 0) {
                            Log.i("ddd", "教师心跳超时 " + obj.getClassIp());
                            mClassCacheMap.remove(obj.getClassId());
                        } else {
                            classInfoBeanList.add(obj);
                        }
                    }
                    // Called on every completed pass, even with an empty list, so the listener
                    // also learns when all classes have gone silent.
                    listener.onUpdate(classInfoBeanList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        Log.i(TAG, "ClassOffLineListenThread is over!");
    }

    public void startThread() {
        setRunning(true);
        if (!this.isAlive()) {
            this.start();
        }
    }

    public void stopThread() {
        setRunning(false);
    }

    private void setRunning(boolean flag) {
        this.isRunning = flag;
    }
}
