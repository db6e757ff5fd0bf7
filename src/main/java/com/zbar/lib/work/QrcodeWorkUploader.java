/*
 * Shared submit step for the audio and video answer screens, with kind naming the media in toasts.
 * upload falls back to the stored user's person id when no user id is given, shows an UploadDialog
 * counting one file, and sends the file through CommintQrcodeResoureManager. On success it
 * dismisses the dialog and posts a Bundle on the default EventBus. It then finishes the activity,
 * or, when a QrcodeWork, a stored user and an fid are all present, files the answer through
 * commit. Failures only show a toast and leave the screen open for another try.
 */
package com.zbar.lib.work;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.manager.CommintQrcodeResoureManager;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Hands in a recorded answer to a scanned homework code, as the photo screen does: uploads the
 * file (progress dialog), announces it on the EventBus ("SubmitSuccess", "ResId"), then, when the
 * code's question is known, files the answer with the upload's fid. The screen closes when done.
 */
class QrcodeWorkUploader {
    private final Activity activity;
    private final String kind;

    QrcodeWorkUploader(Activity activity, String kind) {
        this.activity = activity;
        this.kind = kind;
    }

    void upload(File file, String userId, final QrcodeWork work) {
        // The stored user may be null, which rules out commit later.
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // An explicit user id wins. The stored user's person id is used only when none was passed.
        if (TextUtils.isEmpty(userId) && user != null) userId = user.getPersonid();
        final UploadDialog dialog = new UploadDialog(activity, R.style.NewLoading);
        dialog.show();
        dialog.setTotal(1);
        new CommintQrcodeResoureManager().upload(file, userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("SubmitSuccess", true);
                // ResId comes from WorkUtil.getResourceId applied to the raw response body.
                bundle.putString("ResId", WorkUtil.getResourceId(responseInfo.result));
                EventBus.getDefault().post(bundle);
                String fid = null;
                try {
                    // A body without an fid string leaves fid null, so the answer is not filed and
                    // the screen just closes after the toast.
                    fid = new JSONObject(responseInfo.result).getString("fid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The video screen always passes a null work, so its uploads always end here.
                if (work == null || user == null || fid == null) {
                    ToastUtil.showToast(activity, kind + "文件上传成功");
                    activity.finish();
                } else {
                    commit(user, work, fid);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // The dialog is gone but the screen stays, so the user can submit again.
                ToastUtil.showToast(activity, kind + "文件上传失败");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The progress is the percent of bytes sent: 512000 of 2048000 gives 25. The total
                // > 0 check avoids dividing by zero.
                if (isUploading && total > 0) dialog.setProgress((int) (current * 100 / total));
            }
        });
    }

    private void commit(JyUser user, QrcodeWork work, String fid) {
        // The answer is filed against the lesson, page and question from the scanned code's
        // resCodeInfo, together with the user's class. The second-to-last argument, passed before
        // the callback, is an empty string.
        new CommintQrcodeWorkManager().uploadPicWork(user.getPersonid(), user.getName(), user.getPlatformCode(),
                work.data.resCodeInfo.lessonId, work.data.resCodeInfo.pageId, work.data.resCodeInfo.queId,
                user.getClassid(), user.getClassname(), fid, "", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        boolean ok = false;
                        try {
                            // Only a result field equal to "000000" counts as success. A missing
                            // field or a non-JSON body counts as failure.
                            ok = "000000".equals(new JSONObject(responseInfo.result).getString("result"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtil.showToast(activity, ok ? "提交答题成功" : "提交答题失败");
                        // On failure the screen stays open, and submitting again runs the whole
                        // upload from the start.
                        if (ok) activity.finish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast(activity, "提交答题失败");
                    }
                });
    }
}
