/*
 * Helpers for Activity screens: a photo-source dialog that checks runtime permissions before
 * starting camera or gallery picking through PictureSelectUtils, a lookup of the content root
 * view, a 16:9 height setter, a score-badge colourer and the permission checker itself.
 * selectPhoto depends on permissionChecks. That method both answers whether the permissions are
 * held and, when they are not, fires the system request with the given request code.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.utils.DeviceUtil;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.R;

import java.util.ArrayList;

public class ViewUtils {


    public static void selectPhoto(final Activity activity, final PictureSelectUtils
            .EpzPictureSelectedCallback selectedPhotoCallback, final PictureSelectUtils
            .Options options) {
        // Item order matters: index 0 maps to the camera branch and index 1 to the gallery branch
        // in onClick.
        String[] type = new String[]{"拍照截图", "从相册选择"};
        new AlertDialog.Builder(activity).setTitle("选择操作方式").setItems(type, new DialogInterface
                .OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE};
                        // Request code 0 for the camera and 1 for the gallery let the Activity's
                        // permission result callback tell the two requests apart. When
                        // permissionChecks returns false, it has already launched the system
                        // request before the no-permission dialog appears.
                        if (permissionChecks(activity, permissions, 0)) {
                            PictureSelectUtils.getInstance().startCameraPick(activity,
                                    selectedPhotoCallback, options);
                        } else {
                            XSDialogHelper.showNoPermissionDialog(activity, permissions[1]);
                        }
                        break;
                    case 1:
                        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (permissionChecks(activity, permissions, 1)) {
                            PictureSelectUtils.getInstance().startGalleryPick(activity,
                                    selectedPhotoCallback, options);
                        } else {
                            XSDialogHelper.showNoPermissionDialog(activity, permissions[0]);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after the switch for every item, including unmatched indexes, reporting the
                // click to the analytics auto-tracking helper.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).show();
    }

    public static View getRootView(Activity activity) {
        // The content frame's first child is the layout passed to setContentView; the result is
        // null if no layout has been set yet.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void measureHeightToScreenWidth16T9(Context context, View view) {
        // The view's layout params must be MarginLayoutParams, otherwise the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams viewLp = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        // Integer arithmetic rounds down: a 1080 px wide display gives 9720 / 16 = 607.
        viewLp.height = DeviceUtil.getDisplayWidth(context) * 9 / 16;
        view.setLayoutParams(viewLp);
    }

    public static void measureAverage(TextView score, String average) {
        try {
            // Thresholds: 85 and above is blue, 60 up to below 85 is green, and below 60 is red;
            // "90" gives blue and "60" gives green. The text is changed only when parsing fails.
            if (Double.parseDouble(average) >= 85) {
                score.setBackgroundResource(R.drawable.circle_blue_bg);
            } else if (Double.parseDouble(average) >= 60) {
                score.setBackgroundResource(R.drawable.circle_green_bg);
            } else {
                score.setBackgroundResource(R.drawable.circle_red_bg);
            }
        } catch (RuntimeException e) {
            // Reached on NumberFormatException for text like "abc" or NullPointerException for
            // null, both RuntimeExceptions; the score then reads "0" on a red badge.
            score.setText("0");
            score.setBackgroundResource(R.drawable.circle_red_bg);
        }
    }

    /**
     * 判断是否有权限
     */
    public static boolean permissionChecks(Activity activity, String[] str, int requestCode) {
        ArrayList<String> refusePermissionIndex = new ArrayList<>();
        boolean hasPermission = true;
        // Before Android 6.0, permissions are granted at install time, so the check always
        // succeeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return hasPermission;
        }
        // Every permission is checked, so the request lists all denied ones together, not just the
        // first.
        for (String indexStr : str) {
            if (ActivityCompat.checkSelfPermission(activity, indexStr) == PackageManager
                    .PERMISSION_DENIED) {
                refusePermissionIndex.add(indexStr);
                hasPermission = false;
            }
        }
        if (!hasPermission) {
            String[] strings = new String[refusePermissionIndex.size()];
            // 首次请求时弹出系统授权框；被永久拒绝的权限系统不再弹框，直接回调拒绝
            ActivityCompat.requestPermissions(activity, refusePermissionIndex.toArray
                    (strings), requestCode);
        }
        return hasPermission;
    }
}
