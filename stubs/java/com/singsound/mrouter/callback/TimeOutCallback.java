// Stand-in for SingSound's time-out callback: told when an evaluation page times out.
package com.singsound.mrouter.callback;

public interface TimeOutCallback {
    void timeOutCallback();
}
