/*
 * Edits one class of the home-school address book. It opens with the class's org id, a type label
 * and the current name. The user can save a new name or delete the class, and the outcome is
 * reported to other screens over EventBus. Both actions send the same base parameters through
 * send, which parses the JSON reply and, on the success code, runs the action's follow-up before
 * closing. HomeSchoolAddressBookActivity reacts to "remove_class_fragment" by dropping one
 * breadcrumb level.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Renames or deletes a class of the home-school address book (opened from the class details). */
public class ClassEditActivity extends AppCompatActivity {
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;

    private String orgId;
    private String typeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_edit);
        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        // The type label is used in the empty-name prompt and in the delete dialog title.
        typeTitle = intent.getStringExtra("type_title");
        // Binding must happen before the views are used below, because editText is null until
        // then.
        ButterKnife.bind(this);
        editText.setText(intent.getStringExtra("edit_content"));
        // Puts the cursor after the current name.
        editText.setSelection(editText.getText().length());
    }

    @OnClick({R.id.iv_back, R.id.tv_save, R.id.iv_delete_text, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_text:
                editText.setText("");
                break;
            case R.id.tv_save:
                final String name = editText.getText().toString().trim();
                // A blank or all-space name sends no request.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("请输入" + typeTitle + "名称");
                    return;
                }
                HashMap<String, Object> map = params();
                // The name is added to a fresh map from params(), so it never travels with a
                // delete request.
                map.put("org_name", name);
                send(HttpApi.Instanse().getContactService().updateClass(map), () -> {
                    EventMessage eventMessage = new EventMessage("refresh_class_name");
                    eventMessage.setClassName(name);
                    // The rename event carries the new name, and a second event then tells the
                    // class list to reload.
                    EventBus.getDefault().post(eventMessage);
                    EventBus.getDefault().post(new EventMessage("refresh_class_list"));
                });
                break;
            case R.id.tv_delete:
                // The delete request runs from the callback given to the tips dialog, not directly
                // from the click.
                MessageDialogUtils.showTipsDialog(this, "删除" + typeTitle, "删除该成员在组织内的所有信息", "取消", "确定",
                        () -> send(HttpApi.Instanse().getContactService().deleteEdu(params()), () -> {
                            ToastUtil.showToast("删除成功");
                            EventBus.getDefault().post(new EventMessage("remove_class_fragment"));
                            EventBus.getDefault().post(new EventMessage("refresh_class_list"));
                        }));
                break;
            default:
                break;
        }
    }

    private HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<>();
        // Every request carries the user's last top organisation id, this class's id and the
        // session id.
        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("org_id", orgId);
        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        return map;
    }

    /** Runs done and closes the screen on "000000", else shows the service's message. */
    private void send(Flowable<ResponseBody> call, Runnable done) {
        // The call runs on an IO thread and its result arrives on the main thread, so the toasts,
        // EventBus posts and finish all run on the UI thread.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // A body that isn't valid JSON is caught and only printed; the screen
                            // stays open and no message is shown.
                            JSONObject o = new JSONObject(result.string());
                            if ("000000".equals(o.optString("code"))) {
                                // The follow-up runs before finish, so its events are posted while
                                // the screen is still alive.
                                done.run();
                                finish();
                            } else {
                                ToastUtil.showToast(o.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network failures keep the base handling and add a toast.
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
