/*
 * Shows the app's download QR code with a tagline. The static flag HttpActions.IS_DIANDI selects
 * the text, the QR image and whether the group-contact line is shown. The header back button
 * closes the screen, and the QrTest view opens the scanner.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.educloud.qrcodescan.CaptureActivity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class QRCodeActivity extends BaseActivity {
    
    private TextView title;
    private ImageButton leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_view);
        
        initUI();
    }

    private void initUI() {
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        TextView tv_qq_group = (TextView) findViewById(R.id.tv_qq_group);
        // When the flag is set, a fixed tagline and its own QR image are used and the group line
        // is shown. Otherwise the tagline is built from the app_name string resource and the group
        // line is set to GONE, so it takes up no space.
        if(HttpActions.IS_DIANDI){
            tv_desc.setText("点滴100：家校共协同，孩子优成长");
            iv_qrcode.setImageResource(R.drawable.app_qrcode_diandi);
            tv_qq_group.setVisibility(View.VISIBLE);
        }else{
            tv_desc.setText(getString(R.string.app_name) + "：家校共协同，孩子优成长");
            iv_qrcode.setImageResource(R.drawable.app_qrcode_jiaxiaobang);
            tv_qq_group.setVisibility(View.GONE);
        }
        
        title = (TextView) findViewById(R.id.title);
        title.setText("二维码");
        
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
        // Starts the scanner activity from the qrcodescan package; startActivity is used rather
        // than startActivityForResult, so this screen reads no scan result.
        findViewById(R.id.QrTest).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(QRCodeActivity.this,CaptureActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
