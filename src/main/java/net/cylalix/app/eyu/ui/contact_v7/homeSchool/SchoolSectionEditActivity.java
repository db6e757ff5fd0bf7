/*
 * Shows one school section's text and offers to delete it. Delete opens a confirmation dialog
 * whose callback posts a request with the user's top organization id, the given orgId and the
 * session id. A success reply shows a toast, posts two EventBus events so other screens drop the
 * section and refresh their list, and closes this screen. Both back controls simply finish.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: SchoolSectionEditActivity
 * @Package net.cylalix.app.eyu.ui.contact_v7.homeSchool
 * @Description: 学部编辑页面
 */
public class SchoolSectionEditActivity extends AppCompatActivity {

    @BindView(R.id.tv_text)
    TextView tvText;
    /**
     * All three values come from intent extras: typeTitle forms the dialog title, editContent is
     * displayed, and orgId is sent as org_id.
     */
    private String typeTitle;
    private String editContent;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_section_edit);
        Intent intent = getIntent();
        if (intent != null) {
            typeTitle = intent.getStringExtra("type_title");
            editContent = intent.getStringExtra("edit_content");
            orgId = intent.getStringExtra("orgId");
        }
        // Binding follows setContentView, and initUI must come after it because it uses tvText.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        tvText.setText(editContent);
    }

    @OnClick({R.id.iv_back, R.id.tv_back, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The text back control behaves the same as the icon back control.
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // The lambda holds the whole delete request, so nothing is sent until the dialog
                // invokes it.
                MessageDialogUtils.showTipsDialog(this, "删除" + typeTitle, "删除该成员在组织内的所有信息", "取消", "确定", () -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    map.put("org_id", orgId);
                    map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    HttpApi.Instanse().getContactService()
                            .deleteEdu(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        // The body is read as a string once and parsed. If either
                                        // "code" or "message" is missing, getString throws a
                                        // JSONException that is only printed, so the user sees no
                                        // toast.
                                        JSONObject jsonObject = new JSONObject(result.string());
                                        String code = jsonObject.getString("code");
                                        String message = jsonObject.getString("message");
                                        if ("000000".equals(code)) {
                                            ToastUtil.showToast("删除成功");
                                            // The removal event is posted before the refresh
                                            // event, and both go out before this screen finishes.
                                            EventBus.getDefault().post(new EventMessage("remove_school_section_fragment"));
                                            EventBus.getDefault().post(new EventMessage("refresh_school_section_list"));
                                            SchoolSectionEditActivity.this.finish();
                                        } else {
                                            ToastUtil.showToast(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // On a network failure the screen stays open after the toast,
                                    // so the user can retry.
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            });
                });
                break;
        }
    }
}
