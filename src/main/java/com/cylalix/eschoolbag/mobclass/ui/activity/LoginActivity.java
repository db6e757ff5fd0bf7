/*
 * Fills in the two navigation hooks of the QR-scan login screen. A scanned class opens
 * TeacherControllerActivity with type 1 and the class data, while entry opens WkActivity with type
 * 2. Both tag the intent with a "from" string. They finish this screen only when
 * AppContext.isDiandi() is true; otherwise it stays on the back stack.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

public class LoginActivity extends ScanQRActivity {
    @Override
    protected void loginClass(ClassSuperBean classSuperBean) {
        Log.e(TAG, "classSuperBean" + classSuperBean);
        Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
        intent.putExtra("type", 1);//老师遥控
        intent.putExtra("CLASSINFO", classSuperBean);
        intent.putExtra("from", "--" + TAG + " loginClass");
        startActivity(intent);
        if (AppContext.isDiandi()) {
            finish();
        }
    }

    @Override
    protected void entry() {
        Log.e(TAG, "entry  WK.............");
        Intent intent = new Intent(mInstance, WkActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("from", "--" + TAG + " loginClass");
        startActivity(intent);
        if (AppContext.isDiandi()) {
            finish();
        }
    }
}
