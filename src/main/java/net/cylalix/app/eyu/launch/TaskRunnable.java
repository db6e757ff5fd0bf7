/*
 * Wraps one task for execution: it gives the running thread the task's priority, waits for the
 * task's dependencies, runs the task, and for background tasks only tells the dispatcher to
 * release the tasks that depend on it.
 */
package net.cylalix.app.eyu.launch;

import android.os.Process;

/**
 * description: 运行task 标记依赖
 */
public class TaskRunnable implements Runnable {
    private Task task;
    private TaskDispatcher taskDispatcher;

    public TaskRunnable(Task task, TaskDispatcher taskDispatcher) {
        this.task = task;
        this.taskDispatcher = taskDispatcher;
    }

    @Override
    public void run() {
        // 将优先级给到当前线程
        Process.setThreadPriority(task.priority());
        //等待依赖启动
        task.waitDependTask();
        //执行
        task.run();
        //运行后告知依赖
        if (!task.runOnMainThread() && taskDispatcher != null) {
            taskDispatcher.notifyDependTasks(task);
        }
    }
}
