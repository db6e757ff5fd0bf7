/*
 * Classifies scanned QR text and routes it to the registered OnQrcodeListener. Text that contains
 * "ip", "port" and "ssid" gets an error dialog, while "?"-separated codes choose login or connect
 * by their second part and pass on their third part. handleResult parses codes[1] without its own
 * checks, so input that isIntelligentClass rejects can throw there. Error dialogs are posted to
 * the main looper and ask the listener to restart the scanner once they are confirmed or
 * cancelled. Listener calls are skipped while no listener is set.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;

public class QrcodeHandler {
    private String TAG = "QrcodeHandler";
    private Context mContext;
    private OnQrcodeListener listener;

    /**
     * Three lookaheads make this match any text containing "ip", "port" and "ssid" anywhere and in
     * any order, for example "ssid=a;ip=b;port=c".
     */
    protected String connect_class = "^(?=.*?ip)(?=.*?port)(?=.*?ssid).+$";
    protected String login_class = "http://class-login.example";
    protected String login_class2 = "https://class-portal.example";

    public interface OnQrcodeListener {
        void onConnect(String result);
        void onLogin(String guid);
        void onRestartScanner();
    }

    public QrcodeHandler(Context context) {
        mContext = context;
    }

    public void setOnQrcodeListener(OnQrcodeListener l) {
        this.listener = l;
    }

    /**
     * Starts true, so a string matching connect_class is accepted. Otherwise it needs at least
     * three "?"-separated parts with a second part of 0 or 1. A non-numeric second part
     * returns false.
     */
    public boolean isIntelligentClass(String result){
        Log.i(TAG, "result:" + result);
        boolean flag = true;
        if (result.matches(connect_class)) {
            flag = true;
        } else {
            // "[?]" is a character class, so "?" is literal rather than a quantifier;
            // "x?0?abc_123" splits into "x", "0" and "abc_123".
            String[] codes = result.split("[?]");
            if (codes.length < 3) {
                flag =false;
            } else {
                try {
                    int loginState = Integer.parseInt(codes[1]);
                    if (loginState != 0 && loginState != 1) {
                        flag = false;
                    }
                } catch (NumberFormatException e) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public void handleResult(String result) {
        Log.d(TAG, "handleResult: " + result);
        if (result.matches(connect_class)) {
            // A connect-style code is not handled here; it only shows a dialog with the
            // please_use_v233_and_above_pc title.
            showScanQRErrorDialog(result, R.string.please_use_v233_and_above_pc);
        } else {
            String[] codes = result.split("[?]");
            // A missing second part or a non-numeric one throws here; a number other than 0 or 1
            // matches neither branch, so no dialog appears and the scanner is not restarted.
            int loginState = Integer.parseInt(codes[1]);
            if (loginState == 0) {//登录
                login(codes[2]);
            } else if (loginState == 1) {//连接
                onConnect(codes[2]);
            }

        }
    }

    public void handleError(String result) {
        showScanQRErrorDialog(result, R.string.scanqrcode_invalid);
    }

    private boolean dealUri(String result) {
        // The preview is restarted whatever the outcome; only text starting with "http" is opened
        // through a VIEW intent, which then returns true.
        restartPreview();
        if (!result.startsWith("http")) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(result);
        intent.setData(content_url);
        mContext.startActivity(intent);
        return true;

    }

    /**
     * 智慧课堂二维码二维码错误提示框，消失后会自动重启扫描
     */
    private void showScanQRErrorDialog(final String errorMsg, final int titleId) {
        // The dialog must be built on the UI thread, so posting to the main looper lets scan
        // results arrive from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showScanQRErrorDialog(mContext, errorMsg, titleId)
                        .setOnCommonCallback(new CommonCallback() {
                            @Override
                            public void onConfirm() {
                                restartPreview();
                            }

                            @Override
                            public void onCancle() {
                                restartPreview();
                            }
                        });
            }
        });
    }

    private void onConnect(String result) {
        if (listener != null) {
            listener.onConnect(result);
        }
    }

    private void onLogin(String guid) {
        if (listener != null) {
            listener.onLogin(guid);
        }
    }

    private void restartPreview() {
        if (listener != null) {
            listener.onRestartScanner();
        }
    }

    private void login(String result) {

        // The guid is the second "_" piece of the third code part: "abc_123" gives "123". Text
        // with no "_" is shown in an invalid-code dialog.
        String[] results = result.split("[_]");

        if (results.length < 2) {
            showScanQRErrorDialog(result, R.string.scanqrcode_invalid);
        } else {
            String guid = results[1];
            onLogin(guid);
        }

    }
}
