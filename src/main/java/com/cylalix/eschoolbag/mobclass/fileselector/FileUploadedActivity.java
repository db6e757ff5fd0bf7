/*
 * Lists the files recorded in AppData as uploaded, in a ListView with a back-enabled title bar.
 * The adapter's upload and open callbacks only log the path. The view fields declared at the end
 * are assigned in initView, and resetViewSize reads viewTitle and tvTitle, so it depends on
 * initView having run first.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.UploadedAdapter;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class FileUploadedActivity extends BaseActivity {

    private UploadedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_uploaded);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        // The title height set in resetViewSize casts these layout params to
        // LinearLayout.LayoutParams, so layout_title must sit inside a LinearLayout.
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.uploaded);
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back goes through onBackPressed, so any back handling added there also applies
                // to this button.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        lvFile = (ListView) findViewById(R.id.lv_file);
        adapter = new UploadedAdapter(mInstance);
        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String path) {
                Log.d(TAG, "onUpload: "+path);
            }

            @Override
            public void onOpen(String path) {
                Log.d(TAG, "onOpen: "+path);
            }
        });
        lvFile.setAdapter(adapter);
        // The list is filled once, here, so files uploaded while this screen is open do not appear
        // until it is created again.
        adapter.setData(AppData.getData().getUploadedFile());
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    private View viewTitle;
    private View viewBack;
    private TextView tvTitle;
    private ListView lvFile;
}
