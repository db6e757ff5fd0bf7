/*
 * Presents a form for reporting a resource passed in through the launching Intent, and submits it
 * to a remote audit endpoint. onCreate reads the resource and finishes at once when it is absent,
 * so the other methods rely on mResourcesInfo being set. On commit, the form checks in order that
 * a report type is chosen, a contact is given and a description is entered. It then maps the
 * chosen radio button to a type code and posts everything, together with the current user's
 * identity, as JSON. Touch dispatch also hides the soft keyboard when a press lands outside the
 * focused EditText.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.service.ApiService;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTipOffActivity extends RxBaseActivity {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.btn_commit)
    TextView commitBtn;
    @BindView(R.id.report_name_tv)
    TextView reportNameTv;
    @BindView(R.id.iv_icon)
    ImageView iconIv;
    @BindView(R.id.tv_left)
    TextView extTv;
    @BindView(R.id.tv_right)
    TextView sizeTv;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.rg)
    RadioGroup radioGroup;

    /**
     * Set once in onCreate from the Intent extra; read by initViews and tip_off.
     */
    ResourcesBean mResourcesInfo;

    /**
     * Stores the bean under the "ResourcesBean" key that onCreate reads back with
     * getSerializableExtra, so the two key strings must stay identical.
     */
    public static void launchActivity(Context context, ResourcesBean mResourcesInfo) {
        Intent intent = new Intent(context, ResourceTipOffActivity.class);
        intent.putExtra("ResourcesBean", mResourcesInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_resource_tip_off);
        ButterKnife.bind(this);
        // A missing or null extra leads to finish without binding any data, so nothing below can
        // run against a null resource.
        mResourcesInfo = (ResourcesBean) getIntent().getSerializableExtra("ResourcesBean");
        if (mResourcesInfo == null) {
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        reportNameTv.setText(getString(R.string.you_are_reporting, mResourcesInfo.getUserName()));
        iconIv.setImageResource(Resources.getResourceIcon(mResourcesInfo.getFileExt()));
        titleTv.setText(mResourcesInfo.getTitle());
        extTv.setText(mResourcesInfo.getFileExt());
        // The raw file length is formatted through FileUtil.formatFileSize before display.
        sizeTv.setText(FileUtil.formatFileSize(mResourcesInfo.getFileLength()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.backBtn, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btn_commit:
                // getCheckedRadioButtonId returns -1 when no button is checked, which the check
                // below catches.
                int checkId = radioGroup.getCheckedRadioButtonId();
                if (checkId <= 0) {
                    ToastUtil.showToast("请先选择举报类型");
                    break;
                }
                // Each empty field shows its own toast and stops at the first gap, so the request
                // is sent only when all three inputs are present.
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入您的联系方式");
                    break;
                }
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入举报说明");
                    break;
                }
                // A checked id outside rb1 to rb6 keeps the default "0". Otherwise the codes run
                // in order, for example rb3 gives "2".
                String illegaltype = "0";
                if (checkId == R.id.rb1) {
                    illegaltype = "0";
                } else if (checkId == R.id.rb2) {
                    illegaltype = "1";
                } else if (checkId == R.id.rb3) {
                    illegaltype = "2";
                } else if (checkId == R.id.rb4) {
                    illegaltype = "3";
                } else if (checkId == R.id.rb5) {
                    illegaltype = "4";
                } else if (checkId == R.id.rb6) {
                    illegaltype = "5";
                }
                tip_off(illegaltype, content, phone);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the report JSON from the resource, the form inputs and the logged-in user, then posts
     * it to the user's online service base URL. The activity closes only on a success reply.
     */
    private void tip_off(final String illegaltype, final String content, final String sourcepersoncontact) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", mResourcesInfo.getProductCode());
            jsonObject.put("title", mResourcesInfo.getTitle());
            jsonObject.put("content", content);
            jsonObject.put("contenttype", "3");
            jsonObject.put("illegaltype", illegaltype);
            jsonObject.put("targetpersonid", mResourcesInfo.getUserId());
            jsonObject.put("targetpersonname", mResourcesInfo.getUserName());
            // A fixed fallback organisation id is sent whenever the resource has an empty org id.
            jsonObject.put("targetorgid", TextUtils.isEmpty(mResourcesInfo.getOrgId()) ? "8888888888" : mResourcesInfo.getOrgId());
            jsonObject.put("sourcepersonid", getJyUser().getPersonid());
            jsonObject.put("sourcepersonname", getJyUser().getName());
            jsonObject.put("sourcepersoncontact", sourcepersoncontact);
            jsonObject.put("url", mResourcesInfo.getDownUrl());
            // Converts the creation time from milliseconds to whole seconds, then to a string. For
            // example, 1500000000123 ms becomes "1500000000".
            jsonObject.put("posttimedes", "" + DateUtils.parseDate(mResourcesInfo.getCreateTime()).getTime() / 1000);
            jsonObject.put("platformCode", getJyUser().getPlatformCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService.build(this)
                .postJson(getJyUser().getOnlinecsUrl() + "/onlineCS/servlet/InformationAudit/add", jsonObject)
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The response body is read into a string once here; it is then parsed
                            // as a JSON object.
                            String json = result.string();
                            JSONObject jsonstr = new JSONObject(json);
                            // A code of "1" means success: the activity closes. Otherwise the
                            // server's message is shown and the form stays open so the user can
                            // resend. A read or parse exception shows a generic error toast.
                            if("1".equals(jsonstr.optString("code"))) {
                                ToastUtil.showToast("举报成功");
                                finish();
                            } else {
                                ToastUtil.showToast(jsonstr.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast("未知错误");
                        }
                    }
                });
    }

    /**
     * Acts on ACTION_DOWN before any child sees the event. It always returns the super result, so
     * the tap itself is still delivered normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * bounds. For example, with the view at left 40, top 200, size 300 by 60, a touch at (100,
     * 230) is inside and gives false, while (100, 300) gives true. The strict comparisons treat a
     * touch exactly on an edge as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null window token skips the call. HIDE_NOT_ALWAYS leaves the keyboard up if it was
        // forced open explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
