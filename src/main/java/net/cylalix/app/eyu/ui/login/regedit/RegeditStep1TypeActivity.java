/*
 * Lets the user pick an account type at the start of registration and opens
 * RegeditStep2QrCodeActivity with that type as the int extra usertype. ButterKnife binds the five
 * annotated views and their clicks, so ButterKnife.bind must run after setContentView.
 */
package net.cylalix.app.eyu.ui.login.regedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class RegeditStep1TypeActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.student_layout)
    RelativeLayout studentLayout;
    @BindView(R.id.teacher_layout)
    RelativeLayout teacherLayout;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.manager_layout)
    RelativeLayout managerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regedit_step_type_activity);
        ButterKnife.bind(this);
    }

    /**
     * Only passes the view to the analytics click tracker; row clicks are handled in
     * onViewClicked.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Each row maps to the code step 2 reads: student 0, teacher 1, parent 2, manager 100. The
     * intent is built before the switch but started only for the four rows. The back button just
     * finishes this screen.
     */
    @OnClick({R.id.leftBtn, R.id.student_layout, R.id.teacher_layout, R.id.parent_layout, R.id.manager_layout})
    public void onViewClicked(View view) {
        Intent intent = new Intent(this, RegeditStep2QrCodeActivity.class);
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.student_layout:
                intent.putExtra("usertype", 0);
                startActivity(intent);
                break;
            case R.id.teacher_layout:
                intent.putExtra("usertype", 1);
                startActivity(intent);
                break;
            case R.id.parent_layout:
                intent.putExtra("usertype", 2);
                startActivity(intent);
                break;
            case R.id.manager_layout:
                intent.putExtra("usertype", 100);
                startActivity(intent);
                break;
        }
    }
}
