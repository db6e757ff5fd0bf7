/*
 * Collects the first registration details: a name, a gender picked from a bottom dialog, and a
 * region picked from SelectAddressDialog. On submit it validates these and sends them to
 * RegisterStepTwoActivity inside a RegisterModel. The region codes live in fields set by the
 * address dialog's callback, while the labels on screen serve only as proof that a choice was
 * made. Like the intro screen, it closes when "register_success" is posted over EventBus.
 */
package net.cylalix.app.eyu.ui.register_new;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.view.widget.ContainsEmojiEditText;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterModel;
import net.cylalix.app.eyu.ui.register_new.moudle.UserInfoModel;
import net.cylalix.app.eyu.ui.register_new.widget.SelectAddressDialog;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作室注册第一页
 */

public class RegisterStepOneActivity extends BaseActivity {
    @BindView(R.id.name)
    ContainsEmojiEditText name;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.sex_value)
    TextView sexValue;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.cancel)
    TextView cancel;

    @BindView(R.id.real_name)
    TextView realName;
    @BindView(R.id.submit)
    Button submit;
    /**
     * The model is filled only on a valid submit and travels to step two as the intent extra
     * "model".
     */
    private RegisterModel model = new RegisterModel();
    private UserInfoModel userInfoModel = new UserInfoModel();
    /**
     * These hold region codes, not display names. They stay empty until the address dialog reports
     * a choice, and they are handed back to the dialog whenever it is reopened.
     */
    private String province = "";
    private String city = "";
    private String country = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_one);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.cancel, R.id.sex_linear, R.id.area_linear, R.id.submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sex_linear:
                showSexSelector();
                break;
            case R.id.area_linear:
                // A new dialog is built on each tap, using the application-wide address list.
                SelectAddressDialog addressDialog = new SelectAddressDialog(this, EyuApplication.addressList, province, city, country);
                addressDialog.setOnSelectItemListener(new SelectAddressDialog.OnSelectItemListener() {
                    @Override
                    public void doSelect(Address province, Address city, Address country) {
                        RegisterStepOneActivity.this.province = province.getCode();
                        RegisterStepOneActivity.this.city = city.getCode();
                        RegisterStepOneActivity.this.country = country.getCode();
                        // The label shows the three names joined together, while the codes are
                        // stored separately. Submit checks only this label, and only this callback
                        // sets it.
                        area.setText(province.getValue() + city.getValue() + country.getValue());
                    }
                });
                addressDialog.show();

                break;
            case R.id.submit:
                // The name must be 2 to 5 characters from U+4E00 to U+9FA5. For example, "张三"
                // passes, while "Tom" or a single character fails. Trimming first keeps
                // surrounding spaces from failing the check.
                String reg = "^[\\u4E00-\\u9FA5]{2,5}$";
                String nameStr = name.getEditableText().toString().trim();
                if (!nameStr.matches(reg)) {
                    ToastUtil.showToast(this, "请输入正确的姓名");
                    return;
                }
                // sexValue only ever gets text from SexSelector, so an empty label means no choice
                // has been made yet.
                if (TextUtils.isEmpty(sexValue.getText().toString())) {
                    ToastUtil.showToast(this, "请选择性别");
                    return;
                }
                if (TextUtils.isEmpty(area.getText().toString())) {
                    ToastUtil.showToast(this, "请选择所在区域");
                    return;
                }
                userInfoModel.name = name.getEditableText().toString().trim();
                // "女" maps to "0" and "男" maps to "1"; any other text gives an empty code.
                userInfoModel.gender = "女".equals(sexValue.getText().toString()) ? "0" : "男".equals(sexValue.getText().toString()) ? "1" : "";
                // The organisation id is the fixed prefix plus the province code, and the area
                // code is the third-level code. The usertype and comeFrom values are fixed.
                userInfoModel.orgaid = "shengwai_" + province;
                userInfoModel.usertype = "1";
                userInfoModel.comeFrom = "9";
                userInfoModel.areacode = country;
                model.userinfo = userInfoModel;

                // This screen stays on the back stack, so returning from step two keeps the
                // entries already made.
                Intent intent = new Intent(this, RegisterStepTwoActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);

                break;
        }
    }

    private void showSexSelector() {
        SexSelector sexSelector = new SexSelector(this, R.style.dialogStyle);

        sexSelector.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("register_success".equals(msg)) {
            finish();
        }
    }

    /**
     * A bottom sheet offering two options. As an inner class, its item click writes straight into
     * the activity's sexValue.
     */
    class SexSelector extends Dialog {
        Context context;

        public SexSelector(@NonNull Context context) {
            super(context);
            this.context = context;
            initDialog();
        }

        public SexSelector(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
            initDialog();
        }

        private void initDialog() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_selector, null);
            ListView list = (ListView) view.findViewById(R.id.list);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The width is set to the screen width in pixels so the sheet spans the whole width;
            // the window is then pinned to the bottom with popAnimation.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view, params);
            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.popAnimation);

            List<Map<String, String>> mapList = new ArrayList<>();
            Map<String, String> map1 = new HashMap<>();
            map1.put("title", "男");
            Map<String, String> map2 = new HashMap<>();
            map2.put("title", "女");
            mapList.add(map1);
            mapList.add(map2);
            // The SimpleAdapter binds each map's "title" value to R.id.text in the row layout.
            SimpleAdapter adapter = new SimpleAdapter(context, mapList, R.layout.adapter_simple_center_text_item, new String[]{"title"}, new int[]{R.id.text});
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The dialog is dismissed first, then the chosen label is read. Every case
                    // falls through to default, so either option is written to sexValue and the
                    // click is reported to the SensorsData tracker.
                    dismiss();
                    String selectedStr = mapList.get(i).get("title");
                    switch (selectedStr) {
                        case "男":
                        case "女":
                        default:
                            sexValue.setText(selectedStr);
                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                            break;
                    }

                }
            });

        }
    }
}
