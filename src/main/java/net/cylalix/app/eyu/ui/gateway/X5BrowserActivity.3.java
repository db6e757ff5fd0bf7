package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.facedetect.APIService;
import net.cylalix.app.eyu.ui.facedetect.Config;
import net.cylalix.app.eyu.ui.facedetect.OnResultListener;
import net.cylalix.app.eyu.ui.facedetect.module.RegResult;
import net.cylalix.app.eyu.ui.facedetect.parser.FaceError;
import net.cylalix.app.eyu.utils.UriHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements
        DownloadListener {
    private X5WebView mWebView;
    private final static String TAG = X5BrowserActivity.class.getSimpleName();

    private String lasturl;
    private String msUrl;

    private boolean mCanReturn = true;
    private boolean payFinish = false;
    private boolean sysGoback = true;

    private JyUser mJyUser;

    /**
     * Only a "result" of "000000" yields a session id. An empty or unparsable response, or a
     * missing key, is dropped silently, so neither the page nor the stored id changes.
     */
    private void updateSessionInfo(String response, boolean isRefresh) {
        if (!TextUtils.isEmpty(response)) {
            try {
                String usessionid = "";
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");
                if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                    usessionid = jsonObject.getString("usessionid");
                }
                if (!TextUtils.isEmpty(usessionid)) {
                    Log.d("T9", "rePostUserSession = " + usessionid);
                    // The id is stored before use, so startH5Page can fall back to it later when
                    // called with an empty id.
                    EyuPreference.I().putString("usessionid", usessionid);
                    // A refresh hands the new id to the page already open through its
                    // reflushusessionid script function. A first fetch instead builds and loads
                    // the start URL around the id.
                    if (isRefresh) {
                        mWebView.loadUrl("javascript:reflushusessionid ('" + usessionid + "')");
                    } else {
                        startH5Page(usessionid);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void rePostUserSession() {
        CommonApi.getInstance().getUserSession(this, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                updateSessionInfo(response, true);
            }

            @Override
            public void onFail(String error) {
            }
        }, null);
    }

    private void getUserSession() {
        CommonApi.getInstance().getUserSession(this, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                updateSessionInfo(response, false);
            }

            @Override
            public void onFail(String error) {
            }
        }, null);
    }

    /**
     * Appends the session id and person id to msUrl, using "&" if the URL already has a query and
     * "?" if not. For example, "a/b?x=1" with id "s1" and person "p9" becomes
     * "a/b?x=1&u=s1&userId=p9". Nothing loads when msUrl is empty.
     */
    private void startH5Page(String id) {
        String url = msUrl;
        if (!TextUtils.isEmpty(url)) {
            String usessionid=id;
            if (TextUtils.isEmpty(usessionid)) {
                usessionid = EyuPreference.I().getString("usessionid", "");
            }
            if (url.contains("?")) {
                url = url + "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            } else {
                url = url + "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
            }
            Log.d(TAG, " open url = " + url);
            mWebView.setVisibility(View.VISIBLE);
            // lasturl keeps the full URL including the appended parameters.
            lasturl = url;
            mWebView.loadUrl(url, null);
        }
    }

    /**
     * Back key handling has three cases. When returning is locked, the user is sent to login. When
     * the web view has history, it steps back in that history. Otherwise the page is closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When returning is not allowed, the main screen is finished and login is opened
            // again. payFinish decides whether login starts automatically.
            if (!mCanReturn) {
                MainActivity.mInstance.finish();
                Intent intent = new Intent(this, LoginNewActivity.class);
                intent.putExtra("autologin", payFinish);
                startActivity(intent);
                finish();
            } else if (mWebView != null && mWebView.canGoBack()) {
                // With sysGoback off, the page's own appGoback script decides what back means. In
                // that case the event is not marked as consumed here.
                if (sysGoback) {
                    mWebView.goBack(); // goBack()表示返回webView的上一页面
                    // The event is reported as handled only on JELLY_BEAN or later. Below that,
                    // false is returned even after goBack, so the key passes on to default
                    // handling.
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        flag = true;
                    }
                } else {
                    mWebView.loadUrl("javascript:appGoback()");
                }
            } else {
                finishThisPage();
            }
        }

        return flag;
    }

    /**
     * 解析上传文件数据
     */
    public static Uri[] processData(Intent intent, String key) {
        Uri[] results = null;
        if (intent != null && !TextUtils.isEmpty(key)) {
            ArrayList<String> filePaths = intent
                    .getStringArrayListExtra(key);
            if (filePaths != null && filePaths.size() > 0) {
                results = new Uri[filePaths.size()];
                for (int i = 0; i < filePaths.size(); i++) {
                    results[i] = UriHelper.getUri(filePaths.get(i));
                }
            }
        }
        return results;
    }

    /**
     * The SDK must be initialised with the license before a tracker is requested, so setFaceConfig
     * has to run after init.
     */
    private void initLib() {
        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName);
        setFaceConfig();
    }

    /**
     * 人脸识别相关参数设置
     */
    private void setFaceConfig() {
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 设置可检测的人脸模糊度范围：0-1 建议使用默认值，请勿频繁调用
        tracker.set_blur_thr(0.5f);
        // 设置可检测的人脸光照阈值：0-255 建议使用默认值，请勿频繁调用
        tracker.set_illum_thr(40f);
        tracker.set_cropFaceSize(100);
        // 设置可检测到人脸偏转角度。依次表示pitch，yaw和row
        tracker.set_eulur_angle_thr(45, 45, 45);
        // 设置可检测的最小人脸阈值
        tracker.set_min_face_size(100);
        // 设置可检测到人脸的阈值：0-1 建议使用默认值，请勿频繁调用
        tracker.set_notFace_thr(0.6f);
        // 设置可检测到人脸遮挡的阈值：0-1 建议使用默认值，请勿频繁调用
        tracker.set_occlu_thr(0.5f);
        // 设置是否进行人脸图片质量检测
        tracker.set_isCheckQuality(true);
        // 设置照片是否活体检测
        tracker.set_isVerifyLive(false);
    }

    /**
     * 注册
     *
     * @param file 人脸图片文件
     */
    private void reg(final File file) {
        // The face account name is the login platform code followed by the person id. faceLogin
        // builds the same string, so registration and verification refer to the same entry.
        String username = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
        if (!TextUtils.isEmpty(username)) {
            // The Handler belongs to the calling thread's looper. Registration is therefore sent
            // one second later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    faceReg(file, username);
                }
            }, 1000);
        }
    }

    private void faceReg(File file, String username) {
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                Log.i("HKX", "faceReg->" + result.getJsonRes());
            }

            @Override
            public void onError(FaceError error) {
                Log.i("HKX", "faceReg->" + error.getErrorMessage());
            }
        }, file, username, mJyUser.getName());
    }

    /**
     * 登录
     *
     * @param filePath 人脸图片路径
     */
    private void faceLogin(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String username = mJyUser.getLoginPlatformCode() + mJyUser.getPersonid();
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        APIService.getInstance().verify(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String res = result.getJsonRes();
                Log.d("HKX", "res is:" + res);

                // Starting at 0 means an empty or missing user_list leaves maxScore at 0, which
                // fails the above-80 test.
                double maxScore = 0;
                String user_info = "";

                // An empty JSON response shows no message at all.
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        JSONObject object = obj.optJSONObject("result");

                        if (object != null) {
                            JSONArray jsonArray = object.optJSONArray("user_list");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject s = (JSONObject) jsonArray.get(i);
                                if (s != null) {
                                    double score = s.getDouble("score");
                                    // Strictly greater keeps the first of equally scored entries.
                                    // user_info comes from the best-scoring entry.
                                    if (score > maxScore) {
                                        maxScore = (double) score;
                                        s.getString("user_id");
                                        user_info = s.getString("user_info");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The threshold is exclusive, so a score of exactly 80 is rejected.
                    if (maxScore > 80) {
                        Log.d("HKX", "onResult ok");
                        Toast.makeText(getApplicationContext(), user_info + " 您好！",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Log.d("HKX", "onResult fail");
                        Toast.makeText(getApplicationContext(),
                                "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                // On this path the image file is removed only when verification reports an error.
                deleteFace(file);
                // Error code 216611 gets the "please check if registered" message, code 10000 gets
                // the "check network" message, and any other code gets the generic failure
                // message.
                if (error.getErrorCode() == 216611) {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == 10000) {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过,请检查网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "人脸校验不通过", Toast.LENGTH_SHORT).show();
                }
            }
        }, file, username);
    }

    /**
     * Searches for the face in the image without a given user name, unlike faceLogin, which
     * verifies against one account.
     */
    private void identify(String filePath) {
        int mDetectCount = 0;
        try {
            final File file = new File(filePath);
            APIService.getInstance().identify(new OnResultListener<RegResult>() {
                @Override
                public void onResult(RegResult result) {
                    // The image file is deleted as soon as any result arrives, whether
                    // identification succeeds or fails.
                    deleteFace(file);
                    if (result == null) {
                        // Failure toasts depend on mDetectCount having reached 3.
                        if (mDetectCount >= 3) {
                            Toast.makeText(X5BrowserActivity.this,
                                    "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    String res = result.getJsonRes();
                    Log.d("HKX", "res is:" + res);

                    double maxScore = 0;
                    String user_info = "";

                    if (!TextUtils.isEmpty(res)) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            JSONObject object = obj.optJSONObject("result");

                            if (object != null) {
                                JSONArray jsonArray = object.optJSONArray("user_list");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject s = (JSONObject) jsonArray.get(i);
                                    if (s != null) {
                                        double score = s.getDouble("score");
                                        if (score > maxScore) {
                                            maxScore = (double) score;
                                            s.getString("user_id");
                                            user_info = s.getString("user_info");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (maxScore > 80) {
                            Log.d("HKX", "onResult ok");
                            Toast.makeText(getApplicationContext(), user_info + " 您好！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("DetectLoginActivity", "onResult fail");
                            if (mDetectCount >= 3) {
                                Toast.makeText(getApplicationContext(),
                                        "人脸校验不通过,请确认是否已注册", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }

                @Override
                public void onError(FaceError error) {
                    error.printStackTrace();
                    deleteFace(file);
                    // For error 216611 no toast is shown. Instead a result with login_success
                    // false is set, carrying the error code and message for the caller.
                    if (error.getErrorCode() == 216611) {
                        Intent intent = new Intent();
                        intent.putExtra("login_success", false);
                        intent.putExtra("error_code", error.getErrorCode());
                        intent.putExtra("error_msg", error.getErrorMessage());
                        setResult(Activity.RESULT_OK, intent);
                    } else if (mDetectCount >= 3) {
                        if (error.getErrorCode() == 10000) {
                            Toast.makeText(getApplicationContext(),
                                    "人脸校验不通过,请检查网络后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "人脸校验不通过", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, file);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or already missing file. The return value of delete is not checked.
     */
    private void deleteFace(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

}
