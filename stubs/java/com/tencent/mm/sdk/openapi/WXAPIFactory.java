// Stand-in for the legacy WeChat SDK's WXAPIFactory (no WeChat client here): requests are accepted, and when the creating context is an IWXAPIEventHandler it gets WeChat's ERR_OK answer on the main looper.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Reported WeChat API level: one that supports sharing to Moments. */
    private static final int SUPPORTED_API = 0x27000D00;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (context instanceof IWXAPIEventHandler) {
                    final BaseResp resp = new BaseResp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.transaction = req.transaction;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((IWXAPIEventHandler) context).onResp(resp);
                        }
                    });
                }
                return true;
            }
        };
    }
}
