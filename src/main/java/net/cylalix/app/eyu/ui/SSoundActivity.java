/*
 * Hosts one of four exercise fragments, chosen from the type extra, after making sure the
 * BuildConfigs singleton has an access token. A token cached in preferences under TOKEN is used
 * directly. Otherwise getLoginToken requests one for the current user, stores it, and only then
 * configures the singleton and shows the fragment. initConfig must run before initView because it
 * reads the token back from preferences into BuildConfigs.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.ixnevel.dubbing.ui.DubbingFragment;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.ixnevel.practice.ui.PracticeFragment;
import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TokenInvalidCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.utils.ToastUtil;

public class SSoundActivity extends AppCompatActivity {

    public int type;
    public static final int TYPE_DUBB = 0;
    public static final int TYPE_HOMEWORK = 1;
    public static final int TYPE_PRACTICE = 2;
    public static final int TYPE_MOCKEXAM = 3;
    public static final String TOKEN = "sound_token";

    /**
     * @param type 0--趣配音  1--作业库  2--练习库 3--模考库
     */
    public static final void enterIn(Context context, int type){
        // type is passed through unchecked. onCreate falls back to TYPE_DUBB only when the extra
        // is absent, and a value outside 0 to 3 reaches initView's default branch, which adds no
        // fragment.
        Intent intent = new Intent(context, SSoundActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssound);
        type = getIntent().getIntExtra("type", TYPE_DUBB);
        StatusBarCompat.setTranslucent(getWindow(), true);
        // A false result from setLightBar is recorded in the static StatusBarUtils.sCanLight flag,
        // which other users of that class can see.
        if (!StatusBarUtils.setLightBar(this, true)) {
            StatusBarUtils.sCanLight = false;
        }
        String sToken = PreferencesUtil.getStringData(EyuApplication.I, TOKEN);
        // An empty cached token defers all setup to the network reply, and the layout holds no
        // fragment until then.
        if (TextUtils.isEmpty(sToken)){
            getLoginToken();
        } else {
            initConfig();
            initView();
        }
    }

    private void initView() {
        // Each case commits a replace into R.id.fragment, so a repeated call swaps out the current
        // fragment rather than stacking a second one.
        switch (type){
            case TYPE_PRACTICE:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, PracticeFragment.newInstance(true))
                        .commit();
                break;
            case TYPE_HOMEWORK:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, HomeWorkFragment.newInstance(true))
                        .commit();
                break;
            case TYPE_DUBB:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, DubbingFragment.newInstance(true))
                        .commit();
                break;
            case TYPE_MOCKEXAM:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment, MockExamFragment.newInstance(true))
                        .commit();
                break;
            default:

                break;
        }
    }

    private void initConfig(){
        BuildConfigs configs = BuildConfigs.getInstance();
        configs.setAppId("YOUR_APP_ID");
        // The token is read back from preferences rather than passed in, which is why
        // getLoginToken stores it first; an empty value falls back to a fixed constant string.
        String sToken = PreferencesUtil.getStringData(EyuApplication.I, TOKEN);
        if (TextUtils.isEmpty(sToken)) sToken = "YOUR_ACCESS_TOKEN";
        configs.setAccessToken(sToken);
        configs.setServerMode("2");
        configs.setEngineAppKey("YOUR_ENGINE_APP_KEY");
        configs.setEngineServerUrl("ws://cn-shanghai.aliyun.api.cloud.ssapi.cn:8080");
        configs.setPayActivityCallback(new PayActivityCallback() {
            @Override
            public void payActivityCallback() {

            }
        });
        configs.setTokenInvalidCallback(new TokenInvalidCallback() {
            @Override
            public void tokenInvalid() {
                ToastUtil.showToast("SSoundActivity --> tokenInvalid");
                PreferencesUtil.setStringData(EyuApplication.I, TOKEN, "");
            }
        });
        // The token-invalid callback shows a toast and clears the cached token, so the next
        // visit fetches a fresh one.
        configs.setMockExamVip(true);
    }

    /**
     * The request carries the login platform code, person id and user type of the application's
     * current JyUser. The call runs on the io scheduler and delivers on the main thread, where
     * initView commits its fragment transaction.
     */
    public void getLoginToken(){
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getLoginToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(this) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        // Only result "000000" counts as success. The token is saved before
                        // initConfig so that its preferences read finds it. Any other result, like
                        // an error in onError, shows a toast and closes the activity.
                        if ("000000".equals(result.result)){
                            PreferencesUtil.setStringData(EyuApplication.I, TOKEN, result.loginToken);
                            initConfig();
                            initView();
                        } else {
                            ToastUtil.showToast(EyuApplication.I, "网络错误，请稍后再试");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                        finish();
                    }
                });
    }
}
