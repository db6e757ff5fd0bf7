/*
 * Shows the bind-phone prompt with a tip string and the title "绑定手机号", plus a back button that
 * finishes the screen. On creation the instance is added to the static EduTools.unBindActivitys
 * collection. A click on btn_send opens SecurityCodeActivity with the extra codeType set to 1.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * @Title: BindPhoneActivity
 * @Description: 绑定手机号
 */
public class BindPhoneActivity extends SwipeBackActivity implements OnClickListener{


    private ImageButton leftBtn;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the shared collection before its layout is set. Nothing in this
        // class removes it again.
        EduTools.unBindActivitys.add(this);
        setContentView(R.layout.settings_bind_phone);
        initTitle();
    }

    private void initTitle(){
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        // The tip text is the settings_bind_tips_jiaxiaobang string, shown unchanged.
        textView2.setText(getString(R.string.settings_bind_tips_jiaxiaobang));
        title = (TextView) findViewById(R.id.title);
        title.setText("绑定手机号");

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // codeType is passed as the int 1. SecurityCodeActivity reads it under that same key.
            Intent intent = new Intent(this, SecurityCodeActivity.class);
            intent.putExtra("codeType", 1);
            startActivity(intent);
            break;

        default:
            break;
        }
        // Tracking runs after the switch, so clicks on btn_send and clicks that fall to the
        // default branch are both recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
