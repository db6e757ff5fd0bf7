/*
 * Shows the detail screen for one resource passed in as a serialized extra, and embeds a fragment
 * chosen from the resource's file extension into fragment_container. launchActivity and onCreate
 * share the key "resourceInfo". If that extra is missing, onCreate shows a toast and finishes
 * before any view or fragment setup. Otherwise the title bar gets the resource title, the left
 * button closes the screen, and the right button pops a small undimmed dialog under itself listing
 * title, upload time, source and size.
 */
package net.cylalix.app.eyu.ui.resources;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class WorkExtraResourcesDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;

    private ResInfo resourceInfo;
    private boolean isDownloading = false;
    private JyUser jyUser;

    /**
     * The ResInfo goes in as a Serializable extra, so it must be serializable and is read back
     * with getSerializableExtra under the same key.
     */
    public static void launchActivity(Context activity, ResInfo resourceInfo) {
        Intent intent = new Intent(activity, WorkExtraResourcesDetailActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_extra_resources_detail_activity);
        // This is null when the screen is started without the extra or under another key, which
        // leads to the finish branch below.
        resourceInfo = (ResInfo) getIntent().getSerializableExtra("resourceInfo");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Both initView and getExtFragment dereference resourceInfo, so they must stay inside the
        // non-null branch.
        if (resourceInfo == null) {
            ToastUtil.showLongToast(this, "资源信息错误");
            finish();
        } else {
            initView();
            if (savedInstanceState == null) {
                Fragment fragment = getExtFragment();
                // The fragment is added only on first creation; after recreation the fragment
                // manager restores the existing copy in the container.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        }
       
    }

    /**
     * Requires resourceInfo to be non-null, because the title is read from it straight away.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(resourceInfo.getTitle());
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on ids other than the two buttons do nothing here except the tracking call below.
        switch(v.getId()) {
        case R.id.leftBtn:
            finish();
            break;
        case R.id.rightBtn:
            showTipDialog(v);
            break;
        }
        // Runs after the switch for every click, including the one that finishes the activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * The extension is lowercased before the checks, so "MP3" gives the audio fragment, "Jpeg" the
     * image fragment and "AVI" the video fragment. A null extension or an unlisted one such as
     * "pdf" falls back to the other-files fragment.
     */
    private Fragment getExtFragment() {
        Fragment fragment;
        if (resourceInfo.fileExt != null) {
            String file_ext = resourceInfo.fileExt.toLowerCase();
            if (file_ext.equals("mp3")) {
                fragment = ResourcesDetailAudioFragment.newInstance(resourceInfo);
            } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                fragment = ResourcesDetailVideoFragment.newInstance(resourceInfo);
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg")
                    || file_ext.equals("jpeg")) {
                fragment = ResourcesDetailImageFragment.newInstance(resourceInfo);
            } else {
                fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
            }
        } else {
            fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
        }
        return fragment;
    }
    
    /**
     * Builds a fresh dialog on every tap and pins it near the top-right of the window, just below
     * the tapped button.
     */
    private void showTipDialog(View v) {

        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.resources_detail_tip_dialog, null);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int dialog_x = DisplayUtil.dip2px(this, 5);
        // The y value is relative to the visible frame, so the status bar height (outRect.top) is
        // taken away from the button's screen y. For example, a button at screen y 300 with
        // outRect.top 75 and dip2px(this, 20) returning 60 gives 300 - 75 + 60 = 285.
        int dialog_y = location[1] - outRect.top + DisplayUtil.dip2px(this, 20);
        Dialog expandDialog = new Dialog(this, R.style.ResourcesExpandDialogDown);
        Window window = expandDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The screen behind the popup is not dimmed, so it reads as a dropdown rather than a modal
        // dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With RIGHT gravity, lp.x is an offset from the right edge, so dialog_x keeps the popup a
        // small gap in from the right side.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = dialog_x;
        lp.y = dialog_y;
        window.setAttributes(lp);
        expandDialog.onWindowAttributesChanged(lp);
        // A touch outside the popup dismisses it.
        expandDialog.setCanceledOnTouchOutside(true);
        expandDialog.setContentView(layout);
        ((TextView)layout.findViewById(R.id.tv_title)).setText(resourceInfo.getTitle());
        ((TextView)layout.findViewById(R.id.tv_time)).setText("上传时间：" + resourceInfo.createTime);
        ((TextView)layout.findViewById(R.id.tv_source)).setText("来源：" + resourceInfo.creatorName);
        ((TextView)layout.findViewById(R.id.tv_size)).setText("大小：" + resourceInfo.fileSize);
        expandDialog.show();
    }
}
