/*
 * Adds a platform header, a fixed version header and a User-Agent to each request before passing
 * it on. The User-Agent is built on the first request and kept in userAgent. It starts with the
 * device default from getUserAgent, followed by the package name and versionName. Both
 * BuildConfigs lookups need the Application to be set before that first request. Debug builds log
 * the User-Agent before and after the headers are added.
 */
package com.ixnevel.corelib.core.network.interceptor;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.singsound.mrouter.core.BuildConfigs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Add Header
 */
public class RequestHeaderInterceptor implements Interceptor {

    private static final String SS_PLATFORM = "SSPLATFORM";
    private static final String SS_PLATFORM_VALUE = "android";
    private static final String SS_VERSION = "SSVERSION";
    private static final String SS_VERSION_VALUE = "5";
    private static final String USER_AGENT = "User-Agent";


    /**
     * Held per interceptor instance; it stays null when the package lookup fails, so the next
     * request tries again.
     */
    private String userAgent;

    /**
     * WebSettings.getDefaultUserAgent exists from API 17. Below that, when no Application is set,
     * or when the call throws, the http.agent system property is used.
     */
    private static String getUserAgent() {
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Application application = BuildConfigs.getInstance().getApplication();
                if (null != application) {
                    userAgent = WebSettings.getDefaultUserAgent(application);
                } else {
                    userAgent = System.getProperty("http.agent");
                }
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // 非可打印 ASCII 字符转义为 \\uXXXX，避免请求头非法
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            // Chars up to 0x1f and from 0x7f up are escaped to keep the header printable ASCII; a
            // tab (0x09) becomes a backslash followed by u0009.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean appDebug = BuildConfigs.getInstance().isAppDebug();
        if (appDebug) {
            Log.w("RequestHeaderInt", "intercept: " + chain.request().header(USER_AGENT));
        }
        if (TextUtils.isEmpty(userAgent)) {
            Application application = BuildConfigs.getInstance().getApplication();
            String packageName = BuildConfigs.getInstance().getApplication().getBaseContext().getPackageName();
            try {
                PackageInfo packageInfo = application.getBaseContext().getPackageManager().getPackageInfo(packageName, 0);
                String versionName = packageInfo.versionName;
                // For package com.example.app with versionName 1.0, the default agent is followed
                // by a space, a fixed tag with that package in parentheses, then /1.0.
                userAgent = getUserAgent() + " singsound(" + packageName + ")/" + versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // addHeader appends rather than replaces, so a User-Agent the caller already set stays on
        // the request next to this one.
        Request request = chain
                .request()
                .newBuilder()
                .addHeader(SS_PLATFORM, SS_PLATFORM_VALUE)
                .addHeader(SS_VERSION, SS_VERSION_VALUE)
                .addHeader(USER_AGENT, userAgent)
                .build();

        if (appDebug) {
            Log.w("RequestHeaderInt", "intercept: " + request.header(USER_AGENT));
        }
        return chain.proceed(request);
    }
}
