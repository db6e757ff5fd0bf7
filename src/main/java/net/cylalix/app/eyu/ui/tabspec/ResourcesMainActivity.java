/*
 * Screen whose onActivityResult turns picked file paths into File objects and queues them with
 * NetdiskUploadManager under parent "0". Three request codes are handled, and each reads a
 * different extra. Analytics calls bracket the screen's life: one is made on create and a matching
 * one on destroy.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class ResourcesMainActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_main);
        // Paired with the call in onDestroy; the two differ only in the first argument, 0 here and
        // 1 there.
        NativeAppID.onAnalytics(0, "001");
    }

    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "001");
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // Code 188 reads a string list under "paths". A null or empty list uploads nothing and
            // shows no toast.
            if (requestCode == 188) {
                List<String> imgList = data.getStringArrayListExtra("paths");
                if (!EmptyUtils.isEmpty(imgList)) {
                    List<File> list = new ArrayList<>();
                    for (String path : imgList) {
                        list.add(new File(path));
                    }
                    String parentId = data.getStringExtra("parentId");
                    if (TextUtils.isEmpty(parentId)) {
                    }
                    // All files in the batch go in one call with parent "0", whatever parentId the
                    // result carried.
                    NetdiskUploadManager.instance().addUploadFiles(list, "0");
                    ToastUtil.showToast(this, "文件上传中...");
                }
            } else if (requestCode == 18) {
                // Code 18 carries one path under "musicUrls". The file is queued only if it exists
                // on disk, otherwise nothing happens.
                String saveUrl = data.getStringExtra("musicUrls");
                File fil = new File(saveUrl);
                if (fil.exists()) {
                    ArrayList<File> list = new ArrayList<>();
                    list.add(fil);
                    NetdiskUploadManager.instance().addUploadFiles(list, "0");
                    ToastUtil.showToast(this, "文件上传中...");
                }
            } else if (requestCode == 291) {
                // Code 291 follows the same path-list flow as 188, but reads the "urls" extra.
                List<String> imgList = data.getStringArrayListExtra("urls");
                if (!EmptyUtils.isEmpty(imgList)) {
                    List<File> list = new ArrayList<>();
                    for (String path : imgList) {
                        list.add(new File(path));
                    }
                    NetdiskUploadManager.instance().addUploadFiles(list, "0");
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }
        }
    }

}
