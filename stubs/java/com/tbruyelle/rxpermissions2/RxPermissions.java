// Stand-in for RxPermissions2 (com.tbruyelle.rxpermissions2) RxPermissions: runtime permissions through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One result for all permissions: granted only when every one is granted. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        final String name = TextUtils.join(", ", permissions);
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) return Observable.just(new Permission(name, true, false));
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        final PublishSubject<Permission> subject = PublishSubject.create();
        // A second call before the first answer replaces pending, so only the latest observable is
        // answered. RxPermissions keeps one subject per permission.
        fragment.pending = subject;
        fragment.combinedName = name;
        // The request goes out when this method runs, not on subscribe as in RxPermissions. The
        // result comes later through the fragment's callback.
        fragment.requestPermissions(permissions, 42);
        return subject;
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> pending;
        String combinedName;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            boolean granted = results.length > 0, rationale = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                }
            }
            PublishSubject<Permission> s = pending;
            pending = null;
            if (s != null) {
                s.onNext(new Permission(combinedName, granted, rationale));
                s.onComplete();
            }
        }
    }
}
