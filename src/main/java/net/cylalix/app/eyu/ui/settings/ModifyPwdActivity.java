/*
 * Shows the change-password screen: it sets the layout, titles the shared header and makes its
 * back button close the activity. The class-level onClick only reports clicks to the analytics
 * helper, and initUI registers no view with it, because the back button gets its own listener.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView title;
    private ImageButton leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run after setContentView, because its findViewById lookups find nothing
        // before the layout is set and the setText call that follows would then fail.
        setContentView(R.layout.modify_pwd_view);
        
        initUI();
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings_modify_pwd);
        
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
