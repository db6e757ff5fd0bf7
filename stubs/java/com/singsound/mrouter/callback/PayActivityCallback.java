// Stand-in for SingSound's PayActivityCallback: the host app's own pay page, used when the SDK has none.
package com.singsound.mrouter.callback;

public interface PayActivityCallback {
    void payActivityCallback();
}
