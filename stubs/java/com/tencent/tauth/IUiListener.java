// Stand-in for QQ connect's IUiListener: result of a QQ login or Open API call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
