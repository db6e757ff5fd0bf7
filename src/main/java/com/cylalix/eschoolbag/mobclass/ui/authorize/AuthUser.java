/*
 * Holds one process-wide user, set by initUser, read by getUser and dropped by clearUser. initUser
 * also stores the password encrypted by DES and Base64-encoded without line breaks.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.util.Base64;

import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

/**
 * The signed-in user of the host app, kept for the authorized class login (scan a class code and
 * log in with this account). desPassword is the password DES-encrypted with the command key,
 * in Base64.
 */
public class AuthUser {
    /**
     * Null until initUser runs and again after clearUser.
     */
    private static AuthUser user;

    private String account;
    private String password;
    private String desPassword;
    private String userPlatformCode;
    private String loginPlatformCode;

    public static void initUser(String account, String password, String userPlatformCode, String loginPlatformCode) {
        AuthUser u = new AuthUser();
        u.account = account;
        u.password = password;
        u.userPlatformCode = userPlatformCode;
        u.loginPlatformCode = loginPlatformCode;
        try {
            // A null password gives a null desPassword. An exception from the encoding or the
            // cipher is caught, which also leaves desPassword null while the other fields are
            // kept.
            u.desPassword = password == null ? null
                    : Base64.encodeToString(DES.desCrypto(password.getBytes("utf-8"), "YOUR_KEY", "YOUR_IV_"), Base64.NO_WRAP);
        } catch (Exception e) {
            u.desPassword = null;
        }
        // The static field is set only after every field is filled, so getUser never returns a
        // half-built user.
        user = u;
    }

    /** The cached user, null when none is set. */
    public static AuthUser getUser() {
        return user;
    }

    public static void clearUser() {
        user = null;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the plain password as given to initUser, next to the encrypted form.
     */
    public String getPassword() {
        return password;
    }

    public String getDesPassword() {
        return desPassword;
    }

    public String getUserPlatformCode() {
        return userPlatformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }
}
