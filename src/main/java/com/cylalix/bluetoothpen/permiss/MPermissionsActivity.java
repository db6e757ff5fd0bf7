/*
 * Narrows a permission request to the permissions not yet granted and skips the prompt when none
 * are missing. It then turns the system's answer into one of two hooks for subclasses to override;
 * both hooks do nothing here. The request code passes through unchanged so a subclass can tell its
 * requests apart.
 */
package com.cylalix.bluetoothpen.permiss;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and calls permissionSuccess once all are granted, permissionFail
 * when one is refused.
 */
public class MPermissionsActivity extends AppCompatActivity {

    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // If every permission is already granted, or the array is empty, success is reported at
        // once and no prompt appears.
        if (missing.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as after a cancelled prompt, grants nothing.
        if (grantResults.length == 0) {
            permissionFail(requestCode);
            return;
        }
        // One refusal fails the whole request: for results {granted, denied}, permissionFail runs
        // once and success is never called.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionFail(requestCode);
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    public void permissionSuccess(int requestCode) {
    }

    public void permissionFail(int requestCode) {
    }
}
