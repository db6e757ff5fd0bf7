/*
 * Shows the current upload queue from NetdiskUploadManager together with a transfer speed
 * estimate. A main-thread Handler samples the device's total transmitted bytes from TrafficStats,
 * first after one second and then every five, and passes the bytes-per-second figure to the
 * adapter as text. Upload events of type 5 refresh the list and close the screen once the queue is
 * empty.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.adapter.ResourcesUploadListAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetDiskUploadListActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_upload_list;
    private ResourcesUploadListAdapter resuploadAdapter;
    private long total_data;
    private Handler mHandler;
    /**
     * Length in seconds of the current sampling window: 1 for the first sample, 5 afterwards. It
     * is also the divisor in getNetSpeed.
     */
    private int count = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resources_upload_list_activity);
        RxBus.register(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        lv_upload_list = (ListView)findViewById(R.id.listView);
        resuploadAdapter = new ResourcesUploadListAdapter(NetDiskUploadListActivity.this, NetdiskUploadManager.instance().getUploadList());
        lv_upload_list.setAdapter(resuploadAdapter);
        // Baseline for the first sample; getTotalTxBytes counts traffic from every app on the
        // device, not only these uploads.
        total_data = TrafficStats.getTotalTxBytes();
        mHandler  = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    resuploadAdapter.setNetSpeedStatus(bytes2kb(msg.arg1) +"/S");
                    if(msg.arg1 > 1024){
                        System.out.println(msg.arg1/1024  + "kb/s");
                    }else{
                        System.out.println(msg.arg1 + "b/s");
                    }
                }
            }
        };
        mHandler.postDelayed(mRunnable, count * 1000);
        UmengEvent.addNetdiskEvent(this,"action_person_resource_upload_list");
    }

    /**
     * 单位转换 保留2位小数
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            // getNetSpeed runs before count becomes 5, so the first sample divides by 1 second and
            // later samples by 5.
            msg.arg1 = getNetSpeed();
            mHandler.sendMessage(msg);
            count=5;
            mHandler.postDelayed(mRunnable, count * 1000);
        }
    };


    /**
     * Returns the bytes sent since the last sample divided by the window length. For example,
     * 2,560,000 bytes over 5 s gives 512,000, which is shown as "500.0KB/S".
     */
    private int getNetSpeed() {
        long traffic_data = TrafficStats.getTotalTxBytes() - total_data;
        total_data = TrafficStats.getTotalTxBytes();
        return (int) traffic_data / count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating sampler, which otherwise keeps reposting itself after the screen is
        // gone.
        mHandler.removeCallbacks(mRunnable);
        RxBus.unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean != null && eventBean.getType() == 5){
            resuploadAdapter.notifyDataSetChanged();
            // Closes the screen once the queue has no uploads left.
            if(NetdiskUploadManager.instance().getUploadList().size() == 0){
                finish();
            }
        }
    }
}
