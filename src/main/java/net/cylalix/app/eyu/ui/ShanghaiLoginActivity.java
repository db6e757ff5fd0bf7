/*
 * Hosts a web single sign-on page in a WebView and turns the login result the page reports back
 * into an app session. The page calls the jslistener bridge: getTicket fetches a ticket through
 * CommonApi and pushes it back into the page, and thirdLoginSuccess hands a token to
 * loginShangHaiTicket. That call's response goes to resultOnNext, which parses a JyUser, writes
 * account data into EyuPreference and HttpActions, and picks a user type. When gateway data is
 * present, it opens MainActivity through initGatewayData and toMain. Every response then triggers
 * getShanghaiLoginToken, which caches a second token with an expiry time.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.article.view.widget.ScrollWebView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上海专用
 */
public class ShanghaiLoginActivity extends BaseActivity {


    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.web_view)
    ScrollWebView webView;
    ImmersionBar immersionBar;
    /**
     * Sent as the "tabIndex" extra to MainActivity in toMain. It is private and is never
     * reassigned in this class, so MainActivity always receives -1 from here.
     */
    private int tab_index = -1;;

    /**
     * Starts the screen with no extras; nothing in this class reads intent data.
     */
    public static void launcher(Context context) {
        Intent intent = new Intent(context, ShanghaiLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_talk_over_tips);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initUI();


    }

    private void initUI() {
        // Page titles reported by ScrollWebView replace the action bar title, so the fixed title
        // set below only shows until the page reports its own.
        webView.setCallBack(title -> {
            actionBar.setTitle(title);
        });

        // The action bar's back button goes through the exit dialog in doBack, while the system
        // back key (onBackPressed) only closes this screen.
        actionBar.onBackBtnClick(v -> doBack());
        actionBar.setTitle("用户登录");

        String ssoUrl = "https://sso-portal.example/manage/account/link/shanghai?acb=&afn=1";
        webView.loadUrl(ssoUrl);
        // The page reaches the JSBridge methods under the name jslistener, for example
        // jslistener.getTicket().
        webView.addJavascriptInterface(new JSBridge(), "jslistener");
        // This client's onReceivedTitle has an empty body, so titles reach the action bar only
        // through the ScrollWebView callback above.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView wv, String title) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        webView.loadUrl("");
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // super.onDestroy runs last, so the WebView and immersion bar are still usable for the
        // cleanup steps above it.
        super.onDestroy();
    }

    private void doBack() {
        MessageDialogUtils.showTipsDialog(this,
                "您确认要退出吗？",
                "取消", "确认",
                () -> {
                    // On confirm, the home screen is launched as a new task, and 500 ms later
                    // every activity is finished through EyuApplication. The user therefore lands
                    // on the launcher before the app's screens close.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    new Handler().postDelayed(() -> EyuApplication.I.finishAllActivity(), 500);
                });
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * JavascriptInterface methods run on a WebView background thread. getTicket and
     * thirdLoginSuccess therefore move their work to the UI thread, while
     * openNewX5WebBroserActivity and returnapp call startActivity and finish directly.
     */
    private class JSBridge {

        @JavascriptInterface
        public void getTicket() {

            getActivity().runOnUiThread(() -> CommonApi.getInstance().getTicket(ShanghaiLoginActivity.this, getActivity(),
                    new CommonApi.CallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            String ticket = o;
                            // The ticket is handed to the page by running mothed.setTicket with
                            // the ticket as a single-quoted string argument.
                            String js = "javascript:mothed.setTicket('" + ticket + "')";
                            webView.loadUrl(js);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            ToastUtil.showToast(errorMsg);
                            // On failure the page gets the literal string 'error' in place of a
                            // ticket, so its script can tell the two outcomes apart.
                            String js = "javascript:mothed.setTicket('error')";
                            webView.loadUrl(js);
                        }
                    }));
        }

        @JavascriptInterface
        public void thirdLoginSuccess(String token) {
            // The token from the page is used as the ticket for loginShangHaiTicket.
            getActivity().runOnUiThread(() -> loginShangHaiTicket(token));
        }

        @JavascriptInterface
        public void openNewX5WebBroserActivity(String url) {
            Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTitle", true);
            startActivity(intent);
        }

        //返回app
        @JavascriptInterface
        public void returnapp() {
            finish();
        }

    }


    /**
     * A null or empty ticket stops here with a toast. Otherwise the ticket goes to CommonApi with
     * three empty strings; a success body is passed to resultOnNext and a failure shows the
     * network message.
     */
    private void loginShangHaiTicket(String ticket) {
        if (EmptyUtils.isEmpty(ticket)) {
            ToastUtil.showToast("授权失败!");
            return;
        }

        CommonApi.getInstance().loginShangHaiTicket(this, this, ticket, "", "", "", new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String o) {
                // Account and password are passed empty on this path, so the setPwd step in
                // resultOnNext is skipped.
                resultOnNext("", "", o);
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(getString(R.string.network_nogood));
            }
        });
    }

    private void resultOnNext(String acc, String pwd, String t) {
        // Runs ToneManager's cacelAllNotify before the response is parsed, whatever the result
        // turns out to be.
        ToneManager.getInstance(this).cacelAllNotify();
        Log.i("LSX", "login---> " + t);
        JyUser user;
        if (!TextUtils.isEmpty(t)) {
            try {
                // The body is parsed here first, so malformed JSON throws before JyUser.parseJSON
                // and lands in the catch below. The object is also reused for the "url" field in
                // the 333333 branch.
                JSONObject jsonObject = new JSONObject(t);

                user = JyUser.parseJSON(t);
                if (user != null && "000000".equals(user.getResult())) {
                    // The FT URL is only replaced when the response carries a non-empty value;
                    // otherwise the earlier HttpActions value stays.
                    if (user.getCmsFtUrl() != null && !"".equals(user.getCmsFtUrl())) {
                        HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
                        HttpActions.init_NETDISK_CMS_FT();
                    }
                    // Only a non-empty gateway URL leads to initGatewayData, which is the only
                    // path from this screen to MainActivity. Without it, the session data below is
                    // stored but the login page stays open.
                    if (user.getCmsGatewayUrl() != null && !"".equals(user.getCmsGatewayUrl())) {
                        HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
                        HttpActions.SPATIAL = user.getSpaceUrl();
                        HttpActions.init_NETDISK_CMS_GATEWAY();

                        HttpActions.init_ICON_INTERFACE(user.getPlatformCode(), user.getLoginPlatformCode());

                        initGatewayData();

                    }

                    EyuApplication.I.setJyUser(user);
                    // 清除缓存
                    ChatUtils.getInstance().reset();

                    // Per-account keys are built by suffixing the account name. For example,
                    // account "a1" gives "a1_platformCode", "a1_loginPlatformCode" and
                    // "a1_spaceUrl".
                    EyuPreference.I().setAccount(user.getAccount());
                    EyuPreference.I().putString(user.getAccount() + "_platformCode", user.getPlatformCode());

                    EyuPreference.I().putString(user.getAccount() + "_loginPlatformCode", user.getLoginPlatformCode());
                    EyuPreference.I().putString(user.getAccount() + "_spaceUrl", user.getSpaceUrl());

                    // resetPortalUrl runs after the platform codes and space URL above have been
                    // written to preferences.
                    HttpActions.resetPortalUrl();
                    EyuPreference.I().putString(acc, user.getPersonid());
                    EyuPreference.I().setPersonId(user.getPersonid());
                    if (!EmptyUtils.isEmpty(pwd))
                        EyuPreference.I().setPwd(pwd);
                    EyuPreference.I().putString("usessionid", user.getUsessionid());
                    String userType = user.getUsertype();
                    String classid = user.getClassid();
                    String orgid = user.getOrgid();
                    // The user type is derived as follows. An empty type becomes VISITOR, and a
                    // PARENT or STUDENT with no classid becomes PVISITOR. Any other type starts as
                    // TEACHER, then becomes VISITOR with no orgid, or EDUCATOR with an orgid but
                    // no classid. For example, type "X" with orgid "o" and empty classid ends as
                    // EDUCATOR.
                    if (TextUtils.isEmpty(userType)) {
                        userType = UserType.VISITOR.toString();
                    } else if (userType.equals(UserType.PARENT.toString())) {
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else if (userType.equals(UserType.STUDENT.toString())) {
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else {
                        userType = UserType.TEACHER.toString();
                        if (TextUtils.isEmpty(orgid)) {
                            userType = UserType.VISITOR.toString();
                        } else if (TextUtils.isEmpty(classid)) {
                            userType = UserType.EDUCATOR.toString();
                        }
                    }
                    net.cylalix.app.eyu.log.Log.d("userType:::::::" + userType);
                    EyuPreference.I().setUserType(userType);

                } else if (user != null && "000011".equals(user.getResult())) {
                    // This result code gets only a toast; no session data is stored.
                    Toast.makeText(this, "暂不提供学生账号登录", Toast.LENGTH_SHORT).show();

                } else if (user != null && "301000".equals(user.getResult())) {
                    // no action for this result code
                } else if (user != null && "111111".equals(user.getResult())) {
                    // The "desc" text is URL-encoded into the detail query parameter; for example,
                    // "a b" becomes "a+b". If encoding throws, the stack is printed and the page
                    // opens with an empty detail value.
                    String desc = new JSONObject(t).optString("desc");
                    StringBuffer buffer = new StringBuffer("https://help-portal.example/introductionTxt/upgrade.html?detail=");
                    try {
                        buffer.append(URLEncoder.encode(desc, "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    X5BrowserActivity.launchSelf(this, buffer.toString());
                } else if (user != null && "333333".equals(user.getResult())) {
                    // If "url" is absent, optString returns an empty string, and
                    // TalkOverTipsActivity then falls back to its default tips page.
                    TalkOverTipsActivity.launcher(this, jsonObject.optString("url"));

                } else {
                    if (user != null) {
                        // The response's "desc" is shown, or a default failure text when it is
                        // empty. A null user shows nothing at all.
                        String msg = new JSONObject(t).optString("desc");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "登录失败";
                        }
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                // Closes the dialog through dismissdialog and reports an unparseable body.
                // Execution still continues to getShanghaiLoginToken below.
                dismissdialog();
                e.printStackTrace();
                Toast.makeText(this, "登录接口返回异常，无法解析JSON", Toast.LENGTH_SHORT).show();
            }
        } else {
            dismissdialog();
            Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
        }
        // Runs after every outcome, including empty bodies, parse failures and non-success result
        // codes.
        getShanghaiLoginToken();
    }

    private void getShanghaiLoginToken() {
        CommonApi.getInstance().getShanghaiToken(this, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject mObject = new JSONObject(o);
                    // getString throws when "code" or "message" is missing. The catch below then
                    // skips storing, even for a success code.
                    String code = mObject.getString("code");
                    String message = mObject.getString("message");
                    if ("000000".equals(code)) {
                        String result = mObject.getString("result");// token
                        // The keys are prefixed with the stored person id; for example, "p1" gives
                        // "p1shanghai_login_token". The expiry is now plus 29 × 24 × 60 × 60 ×
                        // 1000 = 2,505,600,000 ms. A failed request leaves any earlier token in
                        // place.
                        EyuPreference.I().putString(EyuPreference.I().getPersonId() + "shanghai_login_token", result);
                        EyuPreference.I().putLong(EyuPreference.I().getPersonId() + "shanghai_login_token_expire_date", System.currentTimeMillis() + (long) 29 * 24 * 60 * 60 * 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    private void initGatewayData() {
        // Reads the user stored under "eyu.user" rather than the one just parsed. If that read
        // returns null, nothing happens and no navigation occurs.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser != null) {
            uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
            uaBean.setPersonid(jyUser.getPersonid());
            uaBean.setPlatformcode(jyUser.getPlatformCode());
            httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
            httpErrBean.setPersonid(jyUser.getPersonid());
            httpErrBean.setPlatformcode(jyUser.getPlatformCode());
            // The uaBean and httpErrBean identity fields are filled above before the action and
            // point are recorded with the same person and platform codes.
            addAction("DL-JXB006");
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            isForeground = true;
            EyuApplication.collectFidList.clear();
            toMain();
        }
    }

    /**
     * Clears third_login_flag and marks the user as logged in before MainActivity starts. It then
     * finishes this screen, so back from MainActivity does not return to the login page.
     */
    private void toMain() {
        EyuPreference.I().putBoolean("third_login_flag", false);
        EyuPreference.I().setIfHasLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("needLogin", false);
        intent.putExtra("autologin", false);
        intent.putExtra("tabIndex", tab_index);
        startActivity(intent);
        finish();
    }
}
