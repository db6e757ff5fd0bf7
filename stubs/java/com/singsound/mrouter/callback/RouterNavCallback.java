// Stand-in for SingSound's RouterNavCallback: an ARouter NavCallback whose arrival needs no handling.
package com.singsound.mrouter.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

public class RouterNavCallback extends NavCallback {
    @Override
    public void onArrival(Postcard postcard) {
    }
}
