/*
 * Manages one linked child account whose id and name come from the intent. It shows the avatar,
 * opens the password screen, and removes the link after a confirming dialog. A successful unbind
 * clears the server cache, posts "bind_child_success", can drop the child from the saved family
 * list on a background thread, and closes the screen. The cache-clear reply then reloads the class
 * list, or logs in again and rewrites the stored user before posting a class-list update.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.tabspec.dialog.EditDeletePromptDialog;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditChildActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_icon)
    RoundedImageView mIvIcon;
    @BindView(R.id.ll_modify_password)
    LinearLayout mLlModifyPassword;
    /**
     * Read from the "userId" extra and used for the avatar, the password screen, the unbind
     * request and, for non-parent users, the cache-clear request.
     */
    private String userId;
    private String name;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_child;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + userId)
                .placeholder(R.drawable.ico_user_default_small)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(mIvIcon);

        JyUser jyUser = EyuApplication.I.getJyUser();
        mLlModifyPassword.setVisibility(jyUser.isUseContact7() ? View.VISIBLE : View.GONE);
    }



    @OnClick({2131755446, 2131755931, 2131755932})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_modify_password:
                startActivity(new Intent(that, ModifyPasswordActivity.class).putExtra("userId", userId));
                break;
            case R.id.tv_relieve_association:
                // unbind runs from the dialog's callback, not directly from the click.
                EditDeletePromptDialog.showDialog(getSupportFragmentManager(), name, v -> unbind());
                break;
        }

    }

    /**
     * Takes the session id and service URL from the user saved under "eyu.user", then maps the
     * result code to a toast, acting further only on "000000".
     */
    private void unbind() {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        Map<String, String> map = new HashMap<>();
        map.put("usessionid", jyUser.getUsessionid());
        map.put("personid", userId);
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl())
                .unbind(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Map<String, String>>(this) {
                    @Override
                    public void doOnNext(Map<String, String> result) {
                        String code = result.get("result");
                        if ("000000".equals(code)) {//解绑成功
                            // The cache clear and the "bind_child_success" post are sent before
                            // any family list update.
                            clearServiceCache();
                            EventBus.getDefault().post("bind_child_success");
                            ToastUtil.showToast("解除关联成功");
                            if (EyuApplication.I.getJyUser().isUseContact7()) {
                                List<JyUserInfo.UserFamilyBean> list = EyuApplication.I.getJyUser().getUserInfo().getUser_family();
                                // With no family list this return also skips finish below, so the
                                // screen stays open.
                                if (list == null) return;
                                // Runs on a separate thread because the user-info response body is
                                // read synchronously. Only the first family entry whose
                                // bind_user_id matches is removed, and the break stops the
                                // for-each right after that removal. The org id from the user info
                                // is posted with "unbind_child_msg".
                                new Thread(() -> {
                                    try {
                                        //查当前用户的父组织id
                                        String s = OkhttpRequest.getOtherUserInfoByIdV7(userId).string();
                                        UserInfo userInfo = MGson.newGson().fromJson(s, UserInfo.class);
                                        String topOrgId = userInfo.getResult().getLast_top_org_id();
                                        for (JyUserInfo.UserFamilyBean familyBean : list) {
                                            if (familyBean.getBind_user_id().equals(userId)) {
                                                list.remove(familyBean);
                                                break;
                                            }
                                        }
                                        // Saves the edited user back under "eyu.user", the key
                                        // unbind reads its session from.
                                        EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
                                        EventBus.getDefault().post(new EventMsg(topOrgId, "unbind_child_msg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                            EditChildActivity.this.finish();
                        } else if ("301001".equals(code)) {
                            ToastUtil.showToast("用户不存在");
                        } else if ("301052".equals(code)) {
                            ToastUtil.showToast("没有关联该用户");
                        } else if ("301999".equals(code)) {
                            ToastUtil.showToast("当前会话已失效");
                        } else {
                            ToastUtil.showToast("解除关联失败");
                        }
                    }
                });
    }

    /**
     * Sends the parent's own id when the current user is a parent and the child's id otherwise,
     * always with the parent user type. With no observeOn, doOnNext runs on an io thread.
     */
    private void clearServiceCache() {
        JyUser mJyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", mJyUser.getPlatformCode());
        jsonObject.put("personid", UserType.PARENT.toString().equals(mJyUser.getUsertype()) ? mJyUser.getPersonid() : userId);
        jsonObject.put("userType", UserType.PARENT.toString());

        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            String code = new JSONObject(rsp).optString("result");
                            // Follow-up only happens on "000000" for a parent user: contact7 users
                            // reload classes and broadcast the update, others log in again.
                            if ("000000".equals(code) && UserType.PARENT.toString().equals(mJyUser.getUsertype())) {
                                if (EyuApplication.I.getJyUser().isUseContact7()) {
                                    ClassLoadHelper.getClassList();
                                    updateClassList();
                                } else {
                                    EditChildActivity.this.loginAuto();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loginAuto() {
        // 先判断是否为第三方登录，否则走另外的请求
        boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
        if (thirdLoginFlag) {
            loginThird();
        }else {
            login();
        }
    }

    /**
     * 第三方登录
     */
    private void loginThird() {
        // Stored login type and ids default to empty strings, and a failed call is ignored,
        // leaving the stored user as it was.
        String loginType = EyuPreference.I().getString("third_login_type", "");
        String thirdUid = EyuPreference.I().getString("third_login_uid", "");
        String wxUid = EyuPreference.I().getString("third_login_wx_uid", "");

        CommonApi.getInstance().thirdLogin(this, null, loginType, thirdUid, wxUid, "", "", new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                refreshUserInfo(response);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }


    private void login() {
        // Uses the stored account and password with the current user's platform codes; a failed
        // login is ignored.
        String acc = EyuPreference.I().getAccount();
        String pwd = EyuPreference.I().getPwd();
        JyUser jyUser = EyuApplication.I.getJyUser();

        //login
        CommonApi.getInstance().login(this, null, acc, pwd, jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(),
                new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        refreshUserInfo(response);
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }

    private void updateClassList() {
        // Signals class-list changes as a Bundle whose "broadcast" key is
        // "update_join_class_success", so subscribers for Bundle receive it.
        Bundle b = new Bundle();
        b.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(b);
    }

    /**
     * Empty replies are skipped and parse errors are printed. Only a "000000" result is stored:
     * ids, account and session go to preferences, the user type is forced to PARENT in both
     * preferences and the object, and the user is kept in memory and under "eyu.user" before the
     * class-list update is posted.
     */
    private void refreshUserInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JyUser user = JyUser.parseJSON(result);
                if (user != null) {
                    String resultFlag = user.getResult();
                    if (resultFlag.equals("000000")) {
                        EyuPreference.I().setPersonId(user.getPersonid());
                        EyuPreference.I().setAccount(user.getAccount());
                        EyuPreference.I().putString("usessionid", user.getUsessionid());
                        EyuPreference.I().setUserType(UserType.PARENT.toString());
                        user.setUsertype(UserType.PARENT.toString());
                        EyuApplication.I.setJyUser(user);
                        EyuApplication.I.saveObject(user, "eyu.user");
                        updateClassList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
