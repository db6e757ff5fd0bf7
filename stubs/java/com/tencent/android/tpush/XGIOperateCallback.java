// Stand-in for Xinge push's XGIOperateCallback: result of a register or tag call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
