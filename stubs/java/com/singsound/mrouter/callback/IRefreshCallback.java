// Stand-in for SingSound's IRefreshCallback: a page that reloads when the SDK asks for a refresh.
package com.singsound.mrouter.callback;

public interface IRefreshCallback {
    void onRefresh();
}
