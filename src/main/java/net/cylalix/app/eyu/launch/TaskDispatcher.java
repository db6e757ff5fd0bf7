/*
 * Runs registered startup tasks in dependency order. addTask records, for each dependency, which
 * tasks wait on it. start sorts the tasks through TaskSortUtil, submits background tasks to their
 * pools, then runs main-thread tasks inline. Each TaskRunnable blocks on its task's latch, and
 * when a background task ends, notifyDependTasks counts down the latches of the tasks that listed
 * it.
 */
package net.cylalix.app.eyu.launch;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

/**
 * description: 分发task 让task按照一定顺序执行
 */
public class TaskDispatcher {
    /**
     * Static and shared by all tasks; each getInstance call replaces it, and Task reads it when
     * constructed.
     */
    private static Context mContext;

    private TaskDispatcher() {

    }

    private final String TAG = this.getClass().getSimpleName();

    // 保存所有task
    private List<Task> allTasks = new ArrayList<>();
    // 需要依赖的分发
    private HashMap<Task, ArrayList<Task>> mDependedHashMap = new HashMap<>();
    // 主线程任务分发
    private volatile List<Task> mMainThreadTasks = new ArrayList<>();
    private static TaskDispatcher instance = new TaskDispatcher();
    private List<Future> mFutures = new ArrayList<>();

    public static TaskDispatcher getInstance(Context context) {
        mContext = context;
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            //设置依赖 核心代码 节点存入
            addDependTasks(task);
            //保存所有task 并存入list
            allTasks.add(task);
        }
        return this;
    }

    /**
     * Builds the reverse map: if B lists A as a dependency, A maps to [B], so finishing A counts
     * down B's latch, which was sized 1 for that single dependency.
     */
    private void addDependTasks(Task task) {
        //为task设置依赖
        //遍历依赖构造
        if (task.getDepends() != null && task.getDepends().size() > 0) {
            for (Task dependTask : task.getDepends()) {
                //记录依赖dependTask的task集合
                if (mDependedHashMap.get(dependTask) == null) {
                    mDependedHashMap.put(dependTask, new ArrayList<Task>());
                }
                mDependedHashMap.get(dependTask).add(task);
            }
        }
    }

    @UiThread
    public void start() {
        // Main-thread tasks are executed inline inside start, so it must be called on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("please call from UiThread");
        }
        if (allTasks.size() > 0) {
            //排序算法
            allTasks = TaskSortUtil.getSortResult(allTasks);
            // Background tasks are submitted before the main tasks run, so they make progress
            // while the main thread is busy.
            executeAsyncTasks();
            executeMainTasks();
        }
    }

    private void executeMainTasks() {
        //遍历主线程任务
        for (Task missonTask : mMainThreadTasks) {
            new TaskRunnable(missonTask, this).run();
        }
    }

    private void executeAsyncTasks() {
        for (Task misson : allTasks) {
            if (misson.runOnMainThread()) {
                mMainThreadTasks.add(misson);
            } else {
                //丢入线程池运行 异步线程运行 submit  并在集合存储
                Future future = misson.runOnThreadPool().submit(new TaskRunnable(misson, this));
                mFutures.add(future);
            }
        }
    }

    //下一个依赖task倒计数
    public void notifyDependTasks(Task task) {
        // 获取旗下的其他依赖
        ArrayList<Task> arrayList = mDependedHashMap.get(task);
        // 遍历这些依赖的count倒计数
        if (arrayList != null && arrayList.size() > 0) {
            // A task that no other task depends on has no map entry, so nothing is counted down.
            for (Task runTask : arrayList) {
                runTask.countDown();
            }
        }
    }
}
