/*
 * Login screen variant that routes an UploadFile to UploadMainActivity once a class is known. The
 * file and an optional class arrive as Intent extras read in initParams. initView then takes the
 * class from the extra, or from AppData when the main socket is connected, or else shows a prompt
 * and waits for loginClass. Each hand-off finishes this screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;

public class UploadLoginActivity extends LoginActivity {

    private UploadFile uploadFile;

    private ClassSuperBean classInfo ;

    /**
     * Both extras travel as Serializable. A null classInfo is stored as a null extra and reads
     * back as null.
     */
    public static void launch(Context mContext, UploadFile file, ClassSuperBean classInfo) {

        Intent intent = new Intent(mContext, UploadLoginActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("classinfo", classInfo);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // A missing "file" extra leaves uploadFile null, which initView treats as an error.
        uploadFile = (UploadFile) intent.getSerializableExtra("file");
        classInfo = (ClassSuperBean) intent.getSerializableExtra("classinfo");
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a file there is nothing to push, so the screen closes before any class lookup.
        if (uploadFile == null) {
            Log.d(TAG, "initParams: uploadFile is null");
            toast(getString(R.string.resource_error));
            finish();
            return;
        }

        // A class supplied by the caller skips login entirely.
        if (classInfo != null) {
            UploadMainActivity.launch(mInstance, uploadFile, classInfo);
            finish();
            return;
        }

        // The current class is only consulted while the main socket is connected. If it is
        // connected but no class is set, the code falls through to the prompt.
        if (MainSocket.getSocket().isConnected()) {
            classInfo = AppData.getData().getCurrentClass();
            if (classInfo != null) {
                UploadMainActivity.launch(mInstance, uploadFile, classInfo);
                finish();
                return;
            }

        }

        setTipsText(R.string.push_resource_to_board);
    }

    @Override
    protected void loginClass(ClassSuperBean classSuperBean) {

        UploadMainActivity.launch(mInstance, uploadFile, classSuperBean);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
