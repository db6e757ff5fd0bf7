/*
 * Builds its own layout in code, a text field and a join button, and sends the trimmed class code
 * through RequestUtil with this activity as the result callback. On success it shows a toast, asks
 * AppConfigHelper to make sure the user info exists and closes once that request calls back; on
 * failure it shows the server's message, or a default text when the message is empty.
 */
package com.ixnevel.h5.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.utils.ToastUtils;

/**
 * A student without a class joins one by its class code; on success the user info is read again
 * (it now has the class) and the screen closes.
 */
public class AddToClassActivity extends AppCompatActivity implements RequestUtil.OnHttpCallBack<Object> {
    private EditText mCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCodeView = new EditText(this);
        mCodeView.setHint("请输入班级码");
        root.addView(mCodeView);
        Button join = new Button(this);
        join.setText("加入班级");
        join.setOnClickListener(v -> join());
        root.addView(join);
        setContentView(root);
    }

    private void join() {
        String code = mCodeView.getText().toString().trim();
        // An empty or whitespace-only code stops here with a toast, so no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入班级码");
            return;
        }
        RequestUtil request = RequestUtil.newInstance();
        // Set before sendJoinClass, so the response has a receiver.
        request.mOnHttpCallBack = this;
        request.sendJoinClass(code);
    }

    @Override
    public void onSuccessful(RequestTypeEnum tag, Object entity) {
        ToastUtils.showShort("加入班级成功");
        // finish runs whatever type the callback is given.
        AppConfigHelper.instance().makeSureUserInfoExist(type -> finish());
    }

    @Override
    public void onFailed(String message) {
        ToastUtils.showShort(TextUtils.isEmpty(message) ? "加入班级失败" : message);
    }
}
