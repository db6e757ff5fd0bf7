// Stand-in for HMS Agent's ThreadUtil: the shared background thread pool.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ExecutorService getExecutorService() {
        return executor;
    }
}
