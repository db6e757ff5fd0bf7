/*
 * Runs the first step of creating school sections: it shows the section rows the current
 * organization's category allows, lets the user tick sections and set a grade count for each, then
 * hands those choices to SetClassNumberActivity. The server reply from loadData decides which rows
 * are visible. Each row click keeps its checkbox and stepper selection in step. Four grade-count
 * fields are written by the stepper listeners and read only when Next is pressed. The activity is
 * on EventBus from onCreate to onDestroy, so a later step can close it with a
 * "close_new_create_school_section_activity" event.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.AmountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: NewCreateSchoolSectionActivity
 * @Package net.cylalix.app.eyu.ui.contact_v7.homeSchool
 * @Description: 新建学部第一步
 */
public class NewCreateSchoolSectionActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_campus_name)
    TextView tvCampusName;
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
    @BindView(R.id.layout_next)
    RelativeLayout layoutNext;


    //年级数量
    private int kindergartenGradeNumber = 3;
    /**
     * These four counts start equal to the values initUI gives the steppers (3, 6, 3, 3). They
     * change only through the stepper listeners and are read only when building the Next intent.
     */
    private int primarySchoolGradeNumber = 6;
    private int middleSchoolGradeNumber = 3;
    private int highSchoolGradeNumber = 3;

    //机构名称和Id
    private String orgName;
    /**
     * orgId comes from the launching intent and is forwarded unchanged to the next step, while
     * orgName only fills the campus title; both stay null if the intent lacks the extras.
     */
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_create_school_section);
        Intent intent = getIntent();
        if (intent != null) {
            orgName = intent.getStringExtra("orgName");
            orgId = intent.getStringExtra("orgId");
        }
        // Binding must follow setContentView so the views exist, and precede initUI, which
        // dereferences the bound fields.
        ButterKnife.bind(this);
        // Registration happens before any later step can post the close event; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initUI();
        // The request is asynchronous, so the rows first appear as the layout defines them and are
        // only narrowed once the reply arrives.
        loadData();
    }

    private void initUI() {
        tvCampusName.setText(orgName);
        //数据绑定
        kindergartenAmountView.setSelect(false);
        primarySchoolAmountView.setSelect(false);
        middleSchoolAmountView.setSelect(false);
        highSchoolAmountView.setSelect(false);

        // These calls set what the steppers show but not the grade-number fields, whose initial
        // values match them until the user changes a stepper.
        kindergartenAmountView.setNumber("3", 3);
        primarySchoolAmountView.setNumber("6", 6);
        middleSchoolAmountView.setNumber("3", 3);
        highSchoolAmountView.setNumber("3", 3);

        // Each listener copies the stepper's latest amount into its field, so the value sent on
        // Next is the last one the stepper reported.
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
    }

    /**
     * Looks up the user's last top organization id, not the orgId from the intent. The call runs
     * on an IO thread and delivers on the main thread because the handler changes view visibility.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService()
                .getOrgInfo(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrgInfo>() {
                    @Override
                    public void doOnNext(OrgInfo result) {
                        // Only the code "000000" is treated as success; any other code shows the
                        // server's message. A success with a null result changes nothing.
                        if ("000000".equals(result.getCode())) {
                            if (result.getResult() != null) {
                                // Each category shows just its sections. For example, "九年一贯制"
                                // shows the primary and middle rows and hides the others, and
                                // "十二年一贯制" adds the high-school row. Any unlisted title hits
                                // default and leaves the layout's visibilities alone. A hidden row
                                // can't be tapped, so its checkbox keeps whatever state it had.
                                switch (result.getResult().getOrg_category_title()) {
                                    case "学前教育":
                                        layoutKindergarten.setVisibility(View.VISIBLE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "小学":
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "初中":
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "高中":
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.GONE);
                                        layoutMiddleSchool.setVisibility(View.GONE);
                                        layoutHighSchool.setVisibility(View.VISIBLE);
                                        break;
                                    case "九年一贯制":
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.GONE);
                                        break;
                                    case "十二年一贯制":
                                        layoutKindergarten.setVisibility(View.GONE);
                                        layoutPrimarySchool.setVisibility(View.VISIBLE);
                                        layoutMiddleSchool.setVisibility(View.VISIBLE);
                                        layoutHighSchool.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base handling runs first, then a generic network-error toast is
                        // shown; the row visibilities stay as they were.
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.ll_layout_kindergarten, R.id.ll_layout_primary_school, R.id.ll_layout_middle_school,
            R.id.ll_layout_high_school, R.id.layout_next})
    public void onViewClicked(View view) {
        // All six clickable views route here, and the view id picks the branch.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_layout_kindergarten:
                // The checkbox is toggled first and then read, so the stepper gets the new state.
                // An unchecked box becomes checked and leads to setSelect(true).
                kindergartenCheckBox.toggle();
                if (kindergartenCheckBox.isChecked()) {
                    kindergartenAmountView.setSelect(true);
                } else {
                    kindergartenAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_primary_school:
                primarySchoolCheckBox.toggle();
                if (primarySchoolCheckBox.isChecked()) {
                    primarySchoolAmountView.setSelect(true);
                } else {
                    primarySchoolAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_middle_school:
                middleSchoolCheckBox.toggle();
                if (middleSchoolCheckBox.isChecked()) {
                    middleSchoolAmountView.setSelect(true);
                } else {
                    middleSchoolAmountView.setSelect(false);
                }
                break;
            case R.id.ll_layout_high_school:
                highSchoolCheckBox.toggle();
                if (highSchoolCheckBox.isChecked()) {
                    highSchoolAmountView.setSelect(true);
                } else {
                    highSchoolAmountView.setSelect(false);
                }
                break;
            case R.id.layout_next:
                // Grade counts are sent for every section, ticked or not, so the receiver must
                // pair each count with its isSelect flag. Nothing stops Next with no section
                // ticked; all four flags would then be false.
                Intent intent = new Intent(this, SetClassNumberActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("isSelectKindergarten", kindergartenCheckBox.isChecked());
                intent.putExtra("isSelectPrimarySchool", primarySchoolCheckBox.isChecked());
                intent.putExtra("isSelectMiddleSchool", middleSchoolCheckBox.isChecked());
                intent.putExtra("isSelectHighSchool", highSchoolCheckBox.isChecked());
                intent.putExtra("kindergartenGradeNumber", kindergartenGradeNumber);
                intent.putExtra("primarySchoolGradeNumber", primarySchoolGradeNumber);
                intent.putExtra("middleSchoolGradeNumber", middleSchoolGradeNumber);
                intent.putExtra("highSchoolGradeNumber", highSchoolGradeNumber);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getEventType().equals("close_new_create_school_section_activity")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching this finished activity and lets EventBus drop
        // its reference to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
