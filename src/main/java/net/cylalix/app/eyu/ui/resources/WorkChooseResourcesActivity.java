/*
 * Runs as a screen with no content of its own. On first start it passes the caller's "LimitNum" to
 * the net disk picker and waits for the result. It converts each picked ResourcesBean to a ResInfo
 * with toResInfo and finishes with that list under "ResourcesList". Any other outcome finishes
 * with RESULT_CANCELED.
 */
package net.cylalix.app.eyu.ui.resources;

import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.WorkChooseResourcesNetDiskActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks resources to attach to a homework or guidance: the net disk picker is opened with the
 * same "LimitNum", and the picked disk resources come back as ResInfo under "ResourcesList".
 */
public class WorkChooseResourcesActivity extends BaseActivity {
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private static final int PICK_NETDISK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default result, so backing out of the picker returns RESULT_CANCELED to
        // the caller.
        setResult(RESULT_CANCELED);
        // Only on a fresh start; after recreation the picker is already open and its result still
        // comes here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, WorkChooseResourcesNetDiskActivity.class);
            // A missing LimitNum is passed on as 0.
            intent.putExtra("LimitNum", getIntent().getIntExtra("LimitNum", 0));
            startActivityForResult(intent, PICK_NETDISK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancel or no data leave the cancelled result in place. finish
        // runs in every case, so this screen never stays open.
        if (requestCode == PICK_NETDISK && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ResourcesBean> picked = (ArrayList<ResourcesBean>) data.getSerializableExtra("ResourcesList");
            ArrayList<ResInfo> list = new ArrayList<>();
            // A result with no list still returns RESULT_OK, with an empty list.
            if (picked != null) {
                for (ResourcesBean bean : picked) {
                    list.add(toResInfo(bean));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("ResourcesList", list));
        }
        finish();
    }

    static ResInfo toResInfo(ResourcesBean bean) {
        ResInfo info = new ResInfo();
        info.setResId(bean.getResId());
        // resIdList holds just this one id, in a mutable list.
        info.resIdList = new ArrayList<>(Collections.singletonList(bean.getResId()));
        info.setFid(bean.getFid());
        info.setTitle(bean.getTitle());
        info.setFileExt(bean.getFileExt());
        info.setFileLength(bean.getFileLength());
        // fileSize is the display size that ResourcesClassficationChooseActivity.getDataSize
        // computes from the raw length.
        info.fileSize = ResourcesClassficationChooseActivity.getDataSize(bean.getFileLength());
        info.setFormat(bean.getFormat());
        info.setDownUrl(bean.getDownUrl());
        info.setPlatformCode(bean.getPlatformCode());
        info.setCreateTime(bean.getCreateTime());
        info.setCreatorId(bean.getUserId());
        info.setCreatorName(bean.getUserName());
        info.previewUrl = bean.getPrevUrl();
        info.imageUrl = bean.getThumbnailUrl();
        info.resPreviewUrlPhone = bean.getHtml4Path();
        // Every picked disk item gets resource type 0.
        info.setResourceType(0);
        return info;
    }
}
