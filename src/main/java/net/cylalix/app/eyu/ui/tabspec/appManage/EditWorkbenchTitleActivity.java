/*
 * Lets the user rename the workbench title. onCreate fills the field from the "title" extra.
 * Confirm sends the text, or "工作" when it is empty, to setUserWork. On a "result" of "000000" it
 * broadcasts the new title as "refresh_workbench_title", returns it with RESULT_OK in the "title"
 * extra, and finishes. Back closes the screen without saving.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改工作台标题
 */
public class EditWorkbenchTitleActivity extends AppCompatActivity {
    @BindView(R.id.edit_workbench_title)
    EditText editWorkbenchTitle;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_determine)
    TextView tvDetermine;
    /**
     * The starting title from the Intent; confirm uses its own local value instead.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_workbench_title);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
        }
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        editWorkbenchTitle.setText(title);
        // Requires the caller to pass a "title" extra, because its length sets the cursor to the
        // end of the text.
        editWorkbenchTitle.setSelection(title.length());
        editWorkbenchTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The clear icon is shown only while the field has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_determine, R.id.iv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_determine:
                String title;
                // An empty field is saved as the default title "工作" rather than being refused.
                if (TextUtil.isEmpty(editWorkbenchTitle.getText().toString())) {
                    title = "工作";
                } else {
                    title = editWorkbenchTitle.getText().toString();
                }
                // 设置工作台信息
                setWorkbenchInfo(title);
                break;
            case R.id.iv_clear:
                editWorkbenchTitle.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 设置工作台信息
     */
    private void setWorkbenchInfo(final String title) {
        // The request carries the new name plus the login platform and platform codes of the
        // current user; userId is filled from the last top organization id.
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", title);
        map.put("userId", jyUser.getUserInfo().getLast_top_org_id());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        HttpApi.Instanse().getWorkBenchService().setUserWork(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        JSONObject mObject = null;
                        try {
                            mObject = new JSONObject(result.string());
                            // This service reports its status under "result" and its error text
                            // under "desc", not "code" and "message".
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("设置成功");
                                // The new title goes out in two ways: as an event to any
                                // subscribed screen, and as an activity result for the caller.
                                EventBus.getDefault().post(new EventMsg(title, "refresh_workbench_title"));
                                Intent intent = new Intent();
                                intent.putExtra("title", title);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showToast(mObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
