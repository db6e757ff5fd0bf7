// Stand-in for SingSound's ConfigProxy: keeps the pages registered for a refresh.
package com.singsound.mrouter.core;

import com.singsound.mrouter.callback.IRefreshCallback;

import java.util.ArrayList;
import java.util.List;

public class ConfigProxy {
    private static final ConfigProxy INSTANCE = new ConfigProxy();
    private final List<IRefreshCallback> refreshCallbacks = new ArrayList<>();

    public static ConfigProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void addRefreshCallback(IRefreshCallback callback) {
        refreshCallbacks.add(callback);
    }
}
