/*
 * Login screen reused as the landing point for shared text. launch packs the text and a type into
 * an intent, initParams reads them back, and once a class is known, gotoMainActivity forwards the
 * text, type and class to TeacherControllerActivity and closes this screen. If the main socket is
 * already connected and a current class exists, initView skips the login prompt entirely.
 * Otherwise the user logs in and loginClass supplies the class before the same forwarding happens.
 */
package com.cylalix.eschoolbag.mobclass.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;

public class ShareMainActivity extends LoginActivity {
    private String shareText;
    private int shareType;
    private ClassSuperBean classInfo;

    public static void launch(Context context, String text, int type) {
        Log.i("ShareMainActivity", "launch: shareText=" + text + " type=" + type);
        Intent intent = new Intent(context, ShareMainActivity.class);
        intent.putExtra("SHARE_TEXT", text);
        intent.putExtra("SHARE_TYPE", type);

        context.startActivity(intent);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
    }

    @Override
    protected void initParams() {
        shareText = getIntent().getStringExtra("SHARE_TEXT");
        // Defaults to 0, the plain-text type; ShareRecvActivity passes 1 when the text contains a
        // URL.
        shareType = getIntent().getIntExtra("SHARE_TYPE", 0);
        Log.i(TAG, "initParams: shareText=" + shareText + " shareType=" + shareType);
    }

    @Override
    protected void initView() {
        super.initView();
        if (MainSocket.getSocket().isConnected()) {
            classInfo = AppData.getData().getCurrentClass();
            if (classInfo != null) {
                gotoMainActivity();
                return;
            }
        }
        // Reached when the socket is not connected or no current class is set, so the screen stays
        // up for login.
        setTipsText(R.string.share_text_title);


    }


    @Override
    protected void loginClass(ClassSuperBean cb) {
        this.classInfo = cb;
        gotoMainActivity();
    }

    private void gotoMainActivity() {
        Log.i(TAG, "gotoMainActivity: shareText=" + shareText + " shareType=" + shareType);
        Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
        intent.putExtra("open", "share_text");
        intent.putExtra("CLASSINFO", classInfo);
        intent.putExtra("from", "--" + TAG + " " + "setSuccess");
        intent.putExtra("SHARE_TEXT", shareText);
        intent.putExtra("SHARE_TYPE", shareType);

        startActivity(intent);
        // Finishing here means the back button returns past this login screen rather than to it.
        finish();
    }

}
