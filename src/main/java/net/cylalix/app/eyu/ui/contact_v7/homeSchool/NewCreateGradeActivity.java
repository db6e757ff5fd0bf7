/*
 * Lets a user type a name and create a child organisation under the one passed in the "orgId"
 * extra. onCreate reads the extra and wires the views using the overridable title and hint. onSave
 * checks the name, fills the request map's common fields and asks create for the request. On a
 * success code it posts refreshEvent over EventBus and closes. Subclasses change only title, hint,
 * create and refreshEvent to reuse this flow.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.ToastUtil;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Adds a grade to a school section ("orgId"); the section's grade list reloads on "refresh_grade_list". */
public class NewCreateGradeActivity extends AppCompatActivity {
    /**
     * Sent as "parent_id"; when the extra is absent this is null and the map carries a null value.
     */
    protected String orgId;
    protected EditText nameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_create_grade_class);
        orgId = getIntent().getStringExtra("orgId");
        nameEt = findViewById(R.id.edit_text);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        nameEt.setHint(hint());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(this::onSave);
    }

    protected String title() {
        return "新建年级";
    }

    protected String hint() {
        return "请输入年级名称，如：一年级";
    }

    /**
     * Adds the type-specific name field to the map onSave has already filled and returns the
     * request unsubscribed; nothing is sent until onSave subscribes.
     */
    protected Flowable<ResponseBody> create(HashMap<String, Object> map, String name) {
        map.put("grade_name", name);
        return HttpApi.Instanse().getContactService().createGrade(map);
    }

    protected String refreshEvent() {
        return "refresh_grade_list";
    }

    private void onSave(View v) {
        // Trimmed, so a name of only spaces counts as empty and shows the hint as a toast instead
        // of sending.
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(hint());
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("parent_id", orgId);
        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        // The request runs on an io thread and the reply is handled on the main thread, so the
        // toast and finish calls below run on the UI thread.
        create(map, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject o = new JSONObject(result.string());
                            // Only the code "000000" counts as success; any other code shows the
                            // server's message and keeps the screen open so the name can be
                            // edited.
                            if ("000000".equals(o.optString("code"))) {
                                ToastUtil.showToast("创建成功");
                                EventBus.getDefault().post(new EventMessage(refreshEvent()));
                                finish();
                            } else {
                                ToastUtil.showToast(o.optString("message"));
                            }
                        } catch (Exception e) {
                            // A body that cannot be read or parsed is only logged, so the user
                            // sees no toast and the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
