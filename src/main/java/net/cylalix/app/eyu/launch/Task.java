/*
 * A startup task for TaskDispatcher. It declares its dependencies, the thread or pool it runs on
 * and its thread priority, and it blocks in waitDependTask until each dependency has counted it
 * down.
 */
package net.cylalix.app.eyu.launch;

import android.content.Context;
import android.os.Process;

import com.huawei.android.hms.agent.common.ThreadUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * description: 自定义task
 */
public abstract class Task {
    /**
     * Sized once from getDepends() while the base object is built, before subclass fields are set;
     * a task with no dependencies gets a zero count and never waits.
     */
    private CountDownLatch mDepends = new CountDownLatch(getDepends() == null ? 0 : getDepends().size());
    /**
     * Read at construction, so TaskDispatcher.getInstance must have been called before any task is
     * created.
     */
    protected Context context = TaskDispatcher.getContext();

    //task的依赖
    public List<Task> getDepends() {
        return null;
    }

    public void countDown() {
        mDepends.countDown();
    }

    //task在哪个线程执行,默认线程池
    public boolean runOnMainThread() {
        return false;
    }

    /**
     * task的具体逻辑 异步任务
     */
    public abstract void run();

    //task运行所在的线程池,默认的线程池
    public ExecutorService runOnThreadPool() {
        return ThreadUtil.INST.getExecutorService();
    }

    //优先级
    public int priority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    public void waitDependTask() {
        try {
            // An interrupt ends the wait early, and the task then runs anyway.
            mDepends.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean needRunAsSoon() {
        return false;
    }
}
