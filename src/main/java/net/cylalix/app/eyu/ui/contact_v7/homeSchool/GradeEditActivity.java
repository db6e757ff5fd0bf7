/*
 * Shows one value passed in the "edit_content" extra and lets the user delete the organisation
 * unit given by the "orgId" extra. Delete first asks for confirmation in a tips dialog whose title
 * is built from the "type_title" extra. After confirmation it calls deleteEdu with the top
 * organisation id, the org id and the session id. On a success code it posts
 * "remove_grade_fragment" and then "refresh_grade_list" before closing; any other result leaves
 * the screen open.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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

public class GradeEditActivity extends AppCompatActivity {
    /**
     * Shows the edit_content extra; set in initUI after binding.
     */
    @BindView(R.id.tv_text)
    TextView tvText;

    private String gradeNumber;
    private int selectGradePosition = 0;

    private String orgId;
    private String schoolSectionName;
    /**
     * Used in the dialog title; if the extra is missing the title reads "删除null".
     */
    private String typeTitle;
    private String editContent;

    private List<String> primarySchoolStrList = Arrays.asList("2019", "2018", "2017", "2016", "2015", "2014");
    private List<String> middleSchoolStrList = Arrays.asList("2019", "2018", "2017");
    private List<String> highSchoolStrList = Arrays.asList("2019", "2018", "2017");
    private List<String> primarySchoolNumberList = Arrays.asList("1", "2", "3", "4", "5", "6");
    private List<String> middleSchoolNumberList = Arrays.asList("1", "2", "3");
    private List<String> highSchoolNumberList = Arrays.asList("1", "2", "3");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_edit);

        // Extras are read before binding, and initUI runs after ButterKnife.bind because it writes
        // to tvText.
        Intent intent = getIntent();
        if(intent != null){
            orgId = intent.getStringExtra("orgId");
            typeTitle = intent.getStringExtra("type_title");
            editContent = intent.getStringExtra("edit_content");
            schoolSectionName = intent.getStringExtra("schoolSectionName");
        }

        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        tvText.setText(editContent);
    }

    /**
     * Both back controls simply close the screen; only tv_delete starts the delete flow.
     */
    @OnClick({R.id.iv_back, R.id.tv_delete, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_delete:
                // The request is built and sent only inside the confirm callback, so choosing
                // cancel sends nothing.
                MessageDialogUtils.showTipsDialog(this,
                        "删除" + typeTitle,
                        "删除该成员在组织内的所有信息",
                        "取消",
                        "确定",
                        () -> {
                            // No member or user id is sent; the target is identified only by
                            // org_id within the top organisation.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                            hashMap.put("org_id", orgId);
                            hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());

                            HttpApi.Instanse().getContactService().deleteEdu(hashMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                        @Override
                                        public void doOnNext(ResponseBody result) {
                                            try {
                                                // A JSON or read failure is only printed; no toast
                                                // is shown and the screen stays open.
                                                JSONObject mObject = new JSONObject(result.string());
                                                String code = mObject.getString("code");
                                                String message = mObject.getString("message");
                                                if ("000000".equals(code)) {
                                                    ToastUtil.showToast("删除成功");
                                                    // The remove event is posted before the list refresh
                                                    // event, and both are posted before the screen
                                                    // closes.
                                                    EventBus.getDefault().post(new EventMessage("remove_grade_fragment"));
                                                    EventBus.getDefault().post(new EventMessage("refresh_grade_list"));

                                                    GradeEditActivity.this.finish();
                                                } else {
                                                    ToastUtil.showToast(message);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Keeps BaseSubscriber's own error handling, then shows a
                                        // generic network error toast.
                                        @Override
                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            ToastUtil.showToast("当前网络异常，请稍后再试");
                                        }
                                    });
                        });
                break;
        }
    }
}
