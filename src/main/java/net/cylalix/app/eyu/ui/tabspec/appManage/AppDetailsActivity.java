/*
 * Shows one app's icon and name and lets the user pick who may see it: everyone, a designated set,
 * or any mix of four roles. onCreate reads the current setting from Intent extras, and initUI
 * wires the checkbox listeners and then ticks the boxes that match. Row clicks in onViewClicked
 * toggle boxes and light up the save button. saveData turns the ticked boxes into a type code and
 * member list, posts them with HttpApi, and on the success code posts a refresh event and closes
 * the screen.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import net.cylalix.app.eyu.ui.tabspec.appManage.dialog.SetVisibleRangePromptDialogFragment;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情
 */
public class AppDetailsActivity extends AppCompatActivity {

    @BindView(R.id.check_everyone_visible)
    CheckBox checkEveryoneVisible;
    @BindView(R.id.check_administrator_visible)
    CheckBox checkAdministratorVisible;
    @BindView(R.id.check_faculty_visible)
    CheckBox checkFacultyVisible;
    @BindView(R.id.check_student_visible)
    CheckBox checkStudentVisible;
    @BindView(R.id.check_parent_visible)
    CheckBox checkParentVisible;
    @BindView(R.id.check_designated_faculty)
    CheckBox checkDesignatedFaculty;
    @BindView(R.id.iv_app_icon)
    RoundedImageView ivAppIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_visible_number)
    TextView tvVisibleNumber;
    @BindView(R.id.layout_everyone_visible)
    LinearLayout layoutEveryoneVisible;
    @BindView(R.id.layout_administrator_visible)
    LinearLayout layoutAdministratorVisible;
    @BindView(R.id.layout_faculty_visible)
    LinearLayout layoutFacultyVisible;
    @BindView(R.id.layout_student_visible)
    LinearLayout layoutStudentVisible;
    @BindView(R.id.layout_parent_visible)
    LinearLayout layoutParentVisible;
    @BindView(R.id.layout_set_visible_range)
    LinearLayout layoutSetVisibleRange;
    @BindView(R.id.tv_save)
    TextView tvSave;


    /**
     * Visibility code sent by saveData: 1 everyone, 2 designated, 3 role list. It is a field and
     * is not reset, so the last value assigned in saveData wins.
     */
    private int type = 0;

    private String appId;
    private String appName;
    private String appLogo;
    /**
     * Comma-separated member list from the caller; used only to show the visible count and to pass
     * on to SetVisibleRangeActivity.
     */
    private String members;
    private String memberHtml;
    /**
     * 1, 2 or 3 as in the switch in initUI; any other value, including the default 0, ticks no
     * box.
     */
    private int visibleRangeType;
    /**
     * Comma-separated role tokens (manager, tea, stu, par), read only when visibleRangeType is 3.
     */
    private String visibleRangeInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);

        // Extras are read before initUI runs because initUI uses all of them; a missing extra
        // leaves its field null or the int at 0.
        Intent intent = getIntent();
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            appName = intent.getStringExtra("appName");
            appLogo = intent.getStringExtra("appLogo");
            members = intent.getStringExtra("members");
            memberHtml = intent.getStringExtra("memberHtml");
            visibleRangeType = intent.getIntExtra("visible_range_type", 0);
            visibleRangeInfo = intent.getStringExtra("visible_range_info");
        }

        // Binding must follow setContentView and come before initUI, or the bound views would
        // still be null when initUI touches them.
        ButterKnife.bind(this);


        initUI();
    }

    @SuppressLint("SetTextI18n")
    private void initUI() {
        // Save starts off and greyed; only a row click in onViewClicked turns it on, so the boxes
        // ticked below from the saved state do not count as a change.
        tvSave.setEnabled(false);
        tvSave.setTextColor(Color.parseColor("#B2B2B2"));
        tvAppName.setText(appName);

        GlideLoader.with(this)
                .load(appLogo).centerCrop()
                .diskCacheStrategy(CacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_app_logo).error(R.drawable.ic_default_app_logo_error)
                .into(ivAppIcon);

        // Each listener sets which rows are enabled. A disabled row gets no click, so this is what
        // blocks conflicting choices: ticking everyone leaves only its own row active so it can be
        // unticked, and unticking any box re-enables every row.
        checkEveryoneVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(false);
                    layoutFacultyVisible.setEnabled(false);
                    layoutStudentVisible.setEnabled(false);
                    layoutParentVisible.setEnabled(false);
                    layoutSetVisibleRange.setEnabled(false);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });
        // Any role box (administrator, faculty, student, parent) disables the everyone row and the
        // range row but keeps the four role rows active, so roles can be combined.
        checkAdministratorVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(false);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(false);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });
        checkFacultyVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(false);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(false);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });
        checkStudentVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(false);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(false);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });
        checkParentVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(false);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(false);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });
        // Ticking designated disables all five roles and everyone, leaving only the range row that
        // opens SetVisibleRangeActivity.
        checkDesignatedFaculty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutEveryoneVisible.setEnabled(false);
                    layoutAdministratorVisible.setEnabled(false);
                    layoutFacultyVisible.setEnabled(false);
                    layoutStudentVisible.setEnabled(false);
                    layoutParentVisible.setEnabled(false);
                    layoutSetVisibleRange.setEnabled(true);
                } else {
                    layoutEveryoneVisible.setEnabled(true);
                    layoutAdministratorVisible.setEnabled(true);
                    layoutFacultyVisible.setEnabled(true);
                    layoutStudentVisible.setEnabled(true);
                    layoutParentVisible.setEnabled(true);
                    layoutSetVisibleRange.setEnabled(true);
                }
            }
        });


        // The listeners are registered above, so ticking here also runs them and leaves the rows
        // enabled to match the saved setting.
        switch (visibleRangeType) {
            //所有人
            case 1:
                checkEveryoneVisible.setChecked(true);
                break;
            //指定人
            case 2:
                checkDesignatedFaculty.setChecked(true);
                break;
            //成员指定
            case 3:
                // Tokens that match no case are skipped. For example "tea,par" ticks faculty and
                // parent, while "tea,xyz" ticks only faculty.
                if (!TextUtils.isEmpty(visibleRangeInfo)) {
                    if (visibleRangeInfo.contains(",")) {
                        String[] arrays = visibleRangeInfo.split(",");
                        List<String> typeList = Arrays.asList(arrays);
                        for (int i = 0; i < typeList.size(); i++) {
                            switch (typeList.get(i)) {
                                //管理员
                                case "manager":
                                    checkAdministratorVisible.setChecked(true);
                                    break;
                                //老师
                                case "tea":
                                    checkFacultyVisible.setChecked(true);
                                    break;
                                //同学
                                case "stu":
                                    checkStudentVisible.setChecked(true);
                                    break;
                                //家长
                                case "par":
                                    checkParentVisible.setChecked(true);
                                    break;
                            }
                        }
                    } else {
                        // A single token with no comma is matched on its own; the result is the
                        // same as the split path would give for one token.
                        switch (visibleRangeInfo) {
                            //管理员
                            case "manager":
                                checkAdministratorVisible.setChecked(true);
                                break;
                            //老师
                            case "tea":
                                checkFacultyVisible.setChecked(true);
                                break;
                            //同学
                            case "stu":
                                checkStudentVisible.setChecked(true);
                                break;
                            //家长
                            case "par":
                                checkParentVisible.setChecked(true);
                                break;
                        }
                    }
                }
                break;
        }

        // The count is the number of comma-separated entries: "a,b,c" shows 3, a value with no
        // comma shows 1, and a null or empty value leaves the text as the layout set it. split
        // drops trailing empty entries, so "a,b," shows 2.
        if (!TextUtils.isEmpty(members)) {
            if (members.contains(",")) {
                String[] array = members.split(",");
                tvVisibleNumber.setText(array.length + "人可见");
            } else {
                tvVisibleNumber.setText("1人可见");
            }
        }

    }

    @OnClick({R.id.iv_back, R.id.layout_everyone_visible, R.id.layout_administrator_visible, R.id.layout_faculty_visible, R.id.layout_student_visible, R.id.layout_parent_visible, R.id.layout_designated_faculty, R.id.layout_set_visible_range, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Save being enabled means a row was clicked since the screen opened. In that case
                // a prompt is shown: the first listener leaves without saving, the second runs
                // saveData.
                if (tvSave.isEnabled()) {
                    SetVisibleRangePromptDialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveData();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.layout_everyone_visible:
                // Everyone may only be toggled while no other box is ticked, so it never combines
                // with roles or designated through this row.
                if (checkAdministratorVisible.isChecked() || checkFacultyVisible.isChecked() || checkStudentVisible.isChecked() || checkParentVisible.isChecked() || checkDesignatedFaculty.isChecked()) {
                    return;
                }
                checkEveryoneVisible.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_administrator_visible:
                // Role rows have no guard here; the enabled state set by the checkbox listeners
                // decides whether this click arrives.
                checkAdministratorVisible.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_faculty_visible:
                checkFacultyVisible.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_student_visible:
                checkStudentVisible.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_parent_visible:
                checkParentVisible.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_designated_faculty:
                // Designated is exclusive in the same way: it toggles only when none of the other
                // five boxes is ticked.
                if (checkEveryoneVisible.isChecked() || checkAdministratorVisible.isChecked() || checkFacultyVisible.isChecked() || checkStudentVisible.isChecked() || checkParentVisible.isChecked()) {
                    return;
                }
                checkDesignatedFaculty.toggle();
                tvSave.setEnabled(true);
                tvSave.setTextColor(Color.parseColor("#4991E1"));
                break;
            case R.id.layout_set_visible_range:
                // Opened with startActivity, so no result comes back here and the members shown on
                // this screen are not refreshed by it.
                Intent intent = new Intent(this, SetVisibleRangeActivity.class);
                intent.putExtra("appId", appId);
                intent.putExtra("members", members);
                intent.putExtra("memberHtml", memberHtml);
                startActivity(intent);
                break;

            case R.id.tv_save:
                saveData();
                break;
        }
    }


    private void saveData() {
        // With nothing ticked there is no type to send, so the user is told to choose first and no
        // request is made.
        if (!checkEveryoneVisible.isChecked() && !checkAdministratorVisible.isChecked() && !checkFacultyVisible.isChecked() && !checkStudentVisible.isChecked() && !checkParentVisible.isChecked() && !checkDesignatedFaculty.isChecked()) {
            ToastUtil.showToast("请先设置哪些人员可以看到此应用");
            return;
        }

        // The checks run in order and each can overwrite type, so a role box wins over designated
        // and designated wins over everyone. With everyone and student both ticked, type ends as
        // 3.
        if (checkEveryoneVisible.isChecked()) {
            type = 1;
        }
        if (checkDesignatedFaculty.isChecked()) {
            type = 2;
        }
        if (checkAdministratorVisible.isChecked() || checkFacultyVisible.isChecked() || checkStudentVisible.isChecked() || checkParentVisible.isChecked()) {
            type = 3;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The org id comes from the logged-in user held by the application object.
        map.put("orgId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("appId", appId);
        map.put("type", type);
        // Type 1 clears members and memberHtml on the server side by sending empty strings; type 2
        // sends neither key.
        if (type == 1) {
            map.put("members", "");
            map.put("memberHtml", "");
        } else if (type == 3) {
            // Each ticked role adds its token and a comma, and the last comma is cut off:
            // administrator and student give "manager,stu," and then "manager,stu".
            StringBuilder builder = new StringBuilder();
            if (checkAdministratorVisible.isChecked()) {
                builder.append("manager").append(",");
            }
            if (checkFacultyVisible.isChecked()) {
                builder.append("tea").append(",");
            }
            if (checkStudentVisible.isChecked()) {
                builder.append("stu").append(",");
            }
            if (checkParentVisible.isChecked()) {
                builder.append("par").append(",");
            }
            map.put("members", TextUtils.isEmpty(builder) ? "" : builder.substring(0, builder.length() - 1));
            map.put("memberHtml", "");
        }
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // toasts, the event post and finish are made.
        HttpApi.Instanse().getDeskService().setVisibleRange(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The body can be read only once, so it is parsed straight into a
                            // JSONObject; getString throws JSONException if code or message is
                            // missing.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            String message = mObject.getString("message");
                            // "000000" is the success code; any other code shows the server's
                            // message and keeps the screen open.
                            if ("000000".equals(code)) {
                                //刷新分组列表
                                EventBus.getDefault().post(new EventMessage("refresh_group_list"));
                                // The event is posted before finish, so listeners for
                                // "refresh_group_list" reload the group list.
                                AppDetailsActivity.this.finish();
                            } else {
                                ToastUtil.showToast(message);
                            }

                        } catch (JSONException e) {
                            // Parse and read errors are only printed; no toast is shown and the
                            // screen stays open.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base class handling runs first, then a network error toast is shown
                        // to the user.
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

}
