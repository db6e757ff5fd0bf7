/*
 * Checks a class code and looks up the class it names before anything is joined. The code comes
 * from the field, or from the intent when the screen is opened with a code. findClass rejects
 * empty or badly formed codes, picks the teaching-class or regular-class lookup on
 * ClassManagementManager, and waits for its callback. On success it packs the code, a type number
 * and the parsed reply into an Intent for JoinClassActivity. Every failure ends in a toast, and
 * the screen stays open with the code still in the field.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import org.json.JSONObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Join a class by its code, typed in or read from a class QR code. A numeric code names a teaching
 * class, letters and digits a regular class; the class found is shown on JoinClassActivity, which
 * does the joining (and closes this screen when the user enters the class).
 */
public class JoinClassWithQrActivity extends BaseActivity {
    /**
     * Holds the code the user types; the join button reads it trimmed, and an incoming code is
     * written into it first.
     */
    private EditText mEtClassCode;

    /**
     * @param type 0 opens an empty code field, 1 looks up the given code at once (from a scanned or shared QR code)
     */
    public static void lauchActivity(Context context, int type, String classCode) {
        Intent intent = new Intent(context, JoinClassWithQrActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("classCode", classCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class_with_qr);
        mEtClassCode = findViewById(R.id.et_class_code);
        findViewById(R.id.leftBtn).setOnClickListener(v -> finish());
        findViewById(R.id.tv_scan_qr).setOnClickListener(v -> CaptureZbarActivity.show(this));
        // The button reads the field at click time, so a code filled in from the intent can still
        // be edited before it is looked up.
        findViewById(R.id.btn_join_class).setOnClickListener(v -> findClass(mEtClassCode.getText().toString().trim()));
        String classCode = getIntent().getStringExtra("classCode");
        // A code from the intent is only shown in the field unless type is 1; with an empty code
        // nothing is looked up, whatever the type.
        if (!TextUtils.isEmpty(classCode)) {
            mEtClassCode.setText(classCode);
            if (getIntent().getIntExtra("type", 0) == 1) {
                findClass(classCode);
            }
        }
    }

    /**
     * Does the lookup in three steps: it validates the code locally, registers the listener, and
     * then fires the request that fits the code's kind, so the callbacks are in place before any
     * reply can arrive.
     */
    private void findClass(final String classCode) {
        if (TextUtils.isEmpty(classCode)) {
            ToastUtil.showToast("请输入班级编码");
            return;
        }
        // The teaching-class test runs first, so a code that passes both checks is looked up as a
        // teaching class.
        final boolean teachClass = CaptureZbarActivity.isTeachClass(classCode);
        if (!teachClass && !CaptureZbarActivity.isNormalClass(classCode)) {
            ToastUtil.showToast("班级编码格式不正确");
            return;
        }
        // A new manager is made for each lookup, so two quick taps send two independent requests,
        // each with its own listener.
        ClassManagementManager manager = new ClassManagementManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                // A reply that is not JSON, or a teaching-class reply that Gson cannot map, lands
                // in the catch below and shows the network message rather than a lookup error.
                try {
                    JSONObject json = new JSONObject(result);
                    // Any result other than "000000" counts as not found; the server's desc is
                    // shown when it has one, and otherwise a fixed not-found message.
                    if (!"000000".equals(json.optString("result"))) {
                        ToastUtil.showToast(TextUtils.isEmpty(json.optString("desc")) ? "没有查询到相关班级信息" : json.optString("desc"));
                        return;
                    }
                    Intent intent = new Intent(JoinClassWithQrActivity.this, JoinClassActivity.class);
                    intent.putExtra("classCode", classCode);
                    // JoinClassActivity tells the two kinds apart by "type": 2 carries a
                    // NewGroupsInfoBean parsed from the whole reply, and 1 carries the bean that
                    // ClassmanagementJyUserBean.paserBean builds from the JSON.
                    if (teachClass) {
                        NewGroupsInfoBean bean = new Gson().fromJson(result, NewGroupsInfoBean.class);
                        // A successful teaching-class reply with a null or empty list is still
                        // treated as not found, and nothing is started.
                        if (bean.getList() == null || bean.getList().isEmpty()) {
                            ToastUtil.showToast("没有查询到相关班级信息");
                            return;
                        }
                        intent.putExtra("type", 2);
                        intent.putExtra("bean", bean);
                    } else {
                        intent.putExtra("type", 1);
                        intent.putExtra("bean", ClassmanagementJyUserBean.paserBean(json));
                    }
                    // This screen is not finished here; it stays under JoinClassActivity.
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                }
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                ToastUtil.showToast(TextUtils.isEmpty(error) ? EyuApplication.I.getString(R.string.network_nogood) : error);
            }
        });
        if (teachClass) {
            manager.getTeachClassInfo(classCode);
        } else {
            manager.getClassInfoByCode(classCode);
        }
    }
}
