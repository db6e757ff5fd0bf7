/*
 * Runs a screen where the user names a new campus, picks which school periods it will have and
 * sets a grade count for each period, then passes all of that to SetClassNumberActivity. On start
 * it binds the views, sets the amount widgets to their defaults and asks the server for the user's
 * top organisation. The organisation's category title decides which period rows are shown. Each
 * click on a row toggles its checkbox and keeps periodIds in step with it, and each amount widget
 * writes its value into the matching grade field. An EventBus message lets another screen close
 * this one.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.utils.SoftKeyBoardListener;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.AmountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建校区
 */

public class NewCreateCampusActivity extends AppCompatActivity {
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.kindergarten_check_box)
    CheckBox kindergartenCheckBox;
    @BindView(R.id.kindergarten_amount_view)
    AmountView kindergartenAmountView;
    @BindView(R.id.primary_school_check_box)
    CheckBox primarySchoolCheckBox;
    @BindView(R.id.primary_school_amount_view)
    AmountView primarySchoolAmountView;
    @BindView(R.id.middle_school_check_box)
    CheckBox middleSchoolCheckBox;
    @BindView(R.id.middle_school_amount_view)
    AmountView middleSchoolAmountView;
    @BindView(R.id.high_school_check_box)
    CheckBox highSchoolCheckBox;
    @BindView(R.id.high_school_amount_view)
    AmountView highSchoolAmountView;
    @BindView(R.id.layout_next)
    RelativeLayout layoutNext;
    @BindView(R.id.layout_kindergarten)
    RelativeLayout layoutKindergarten;
    @BindView(R.id.layout_primary_school)
    RelativeLayout layoutPrimarySchool;
    @BindView(R.id.layout_middle_school)
    RelativeLayout layoutMiddleSchool;
    @BindView(R.id.layout_high_school)
    RelativeLayout layoutHighSchool;
    @BindView(R.id.ll_layout_kindergarten)
    LinearLayout llLayoutKindergarten;
    @BindView(R.id.ll_layout_primary_school)
    LinearLayout llLayoutPrimarySchool;
    @BindView(R.id.ll_layout_middle_school)
    LinearLayout llLayoutMiddleSchool;
    @BindView(R.id.ll_layout_high_school)
    LinearLayout llLayoutHighSchool;

    /**
     * These hold the latest value reported by each amount widget. The defaults equal the values
     * that initUI seeds into the widgets, so they agree even if the user never touches a widget.
     * All four are sent on "next" whether or not their period is checked.
     */
    private int kindergartenGradeNumber = 3;//幼儿园学年数
    private int primarySchoolGradeNumber = 6;//小学学年数
    private int middleSchoolGradeNumber = 3;//初中学年数
    private int highSchoolGradeNumber = 3;//高中学年数

    /**
     * 3：学前教育
     * 0：小学
     * 1：初中
     * 2：高中
     */
    private List<String> periodIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_create_campus);
        // Binding has to come before initUI and loadData, because both read the annotated view
        // fields, which are null until bound.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the close event is received for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);
        initUI();
        loadData();
    }

    private void initUI() {
        // Every period starts unchecked, so each amount widget starts deselected to match its
        // unchecked checkbox.
        kindergartenAmountView.setSelect(false);
        primarySchoolAmountView.setSelect(false);
        middleSchoolAmountView.setSelect(false);
        highSchoolAmountView.setSelect(false);
        kindergartenAmountView.setNumber("3", 3);
        primarySchoolAmountView.setNumber("6", 6);
        middleSchoolAmountView.setNumber("3", 3);
        highSchoolAmountView.setNumber("3", 3);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text. It hides again when the delete
                // click empties the field, because setText("") fires this watcher.
                if (s.length() > 0) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These listeners are the only place the grade fields change. Each one overwrites its
        // field with the widget's current amount.
        kindergartenAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                kindergartenGradeNumber = amount;
            }
        });

        primarySchoolAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                primarySchoolGradeNumber = amount;
            }
        });

        middleSchoolAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                middleSchoolGradeNumber = amount;
            }
        });

        highSchoolAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                highSchoolGradeNumber = amount;
            }
        });

        // The next button is made INVISIBLE rather than GONE while the keyboard is up, so it keeps
        // its space in the layout.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                layoutNext.setVisibility(View.INVISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                layoutNext.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadData() {
        // Looks up the user's last top organisation. The request runs on the IO scheduler and the
        // result is delivered on the main thread, so the visibility changes below happen on the UI
        // thread.
        HttpApi.Instanse().getContactService().getOrgInfo(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),
                "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrgInfo>() {
                    @Override
                    public void doOnNext(OrgInfo orgInfo) {
                        // The result is used only when the response code equals "000000". Any
                        // other code shows the server's message and leaves the rows unchanged.
                        if ("000000".equals(orgInfo.getCode())) {
                            if (orgInfo.getResult() != null) {
                                // Each recognised category title shows a fixed subset of the four
                                // period rows and hides the rest. A title that matches no case
                                // leaves every row as the layout file set it.
                                switch (orgInfo.getResult().getOrg_category_title()) {
                                    case "九年一贯制":
                                        //显示小学和初中
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "十二年一贯制":
                                        //显示小学、初中、高中
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.VISIBLE);
                                        break;
                                    case "小学":
                                        //显示小学
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "初中":
                                        //显示初中
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "高中":
                                        //显示高中
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.VISIBLE);
                                        break;
                                    case "学前教育":
                                        //显示学前教育
                                        layoutKindergarten.setVisibility(View.VISIBLE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        } else {
                            ToastUtil.showToast(orgInfo.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs first, then the user sees a generic network-error
                        // toast. The period rows keep their layout defaults.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.iv_delete_text, R.id.layout_next, R.id.ll_layout_kindergarten,
            R.id.ll_layout_primary_school, R.id.ll_layout_middle_school, R.id.ll_layout_high_school})
    public void onViewClicked(View view) {
        // Every bound click, including the debounced ones from the binding class, ends up here and
        // is routed by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_text:
                editText.setText("");
                break;
            case R.id.ll_layout_kindergarten:
                // The click is on the whole row, so the checkbox is toggled by hand. Because add
                // and remove follow the checkbox state, each period id appears in periodIds at
                // most once, in the order the rows were checked. For example, checking high school
                // then primary school gives ["2","0"].
                kindergartenCheckBox.toggle();
                if (kindergartenCheckBox.isChecked()) {
                    periodIds.add("3");
                    kindergartenAmountView.setSelect(true);
                } else {
                    periodIds.remove("3");
                    kindergartenAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_primary_school:
                primarySchoolCheckBox.toggle();
                if (primarySchoolCheckBox.isChecked()) {
                    periodIds.add("0");
                    primarySchoolAmountView.setSelect(true);
                } else {
                    periodIds.remove("0");
                    primarySchoolAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_middle_school:
                middleSchoolCheckBox.toggle();
                if (middleSchoolCheckBox.isChecked()) {
                    periodIds.add("1");
                    middleSchoolAmountView.setSelect(true);
                } else {
                    periodIds.remove("1");
                    middleSchoolAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_high_school:
                highSchoolCheckBox.toggle();
                if (highSchoolCheckBox.isChecked()) {
                    periodIds.add("2");
                    highSchoolAmountView.setSelect(true);
                } else {
                    periodIds.remove("2");
                    highSchoolAmountView.setSelect(false);
                }
                break;
            case R.id.layout_next:
                // TextUtils.isEmpty checks only for a length of zero, so a name made only of
                // spaces passes and is sent as is.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.showToast("请输入校区名称");
                    return;
                } else {
                    StringBuilder periodStringBuilder = new StringBuilder();
                    if (periodIds != null && periodIds.size() > 0) {
                        for (int i = 0; i < periodIds.size(); i++) {
                            // Each id is followed by a comma. With ["0","2"] the builder holds
                            // "0,2,".
                            periodStringBuilder.append(periodIds.get(i) + ",");
                        }
                    }
                    Intent intent = new Intent(this, SetClassNumberActivity.class);
                    intent.putExtra("campus_name", editText.getText().toString());
                    // The trailing comma is cut off, so "0,2," becomes "0,2". If no period is
                    // checked the builder is empty and an empty string is sent instead, which also
                    // avoids a substring end of -1.
                    intent.putExtra("period_ids", TextUtils.isEmpty(periodStringBuilder) ? "" : periodStringBuilder.substring(0, periodStringBuilder.toString().length() - 1));
                    // The checked flags travel next to period_ids, so the receiver can tell which
                    // of the grade counts below actually apply.
                    intent.putExtra("isSelectKindergarten", kindergartenCheckBox.isChecked());
                    intent.putExtra("isSelectPrimarySchool", primarySchoolCheckBox.isChecked());
                    intent.putExtra("isSelectMiddleSchool", middleSchoolCheckBox.isChecked());
                    intent.putExtra("isSelectHighSchool", highSchoolCheckBox.isChecked());
                    intent.putExtra("kindergartenGradeNumber", kindergartenGradeNumber);
                    intent.putExtra("primarySchoolGradeNumber", primarySchoolGradeNumber);
                    intent.putExtra("middleSchoolGradeNumber", middleSchoolGradeNumber);
                    intent.putExtra("highSchoolGradeNumber", highSchoolGradeNumber);
                    startActivity(intent);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Any other event type is ignored. getEventType() is compared by calling equals on it, so
        // a message with a null type would throw here.
        if (message.getEventType().equals("close_new_create_campus_activity")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the finished activity and from
        // calling finish on it again.
        EventBus.getDefault().unregister(this);
    }
}
