/*
 * Adds user lookups and a location-permission shortcut to the presenter-based activity base. The
 * user id and name both come from getJyUser. checkPermissions with only a request code forwards
 * the fine and coarse location permissions to the two-argument overload.
 */
package net.cylalix.app.eyu.recast.base;

import android.Manifest;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.BaseMvpActivity;

/**
 * MVP base screen of the recast screens (chat, chat settings): the presenter handling of
 * BaseMvpActivity plus the user id and the location permission check.
 */
public abstract class RxMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** Person id of the signed-in user. */
    protected String getUserId() {
        return getJyUser().getPersonid();
    }

    protected String getUserName() {
        return getJyUser().getName();
    }

    /** Checks the location permissions; the result arrives in onRequestPermissionsSuccess/Failed. */
    protected void checkPermissions(int permsRequestCode) {
        checkPermissions(permsRequestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }
}
