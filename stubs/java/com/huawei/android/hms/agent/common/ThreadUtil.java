// Stand-in for HMS Agent's ThreadUtil: the shared background thread pool (daemon threads).
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "hms-agent");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ExecutorService getExecutorService() {
        return executor;
    }
}
