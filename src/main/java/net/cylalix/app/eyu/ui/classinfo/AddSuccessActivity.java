/*
 * Shown after a teacher has been added to a class. On creation it looks up the added person's
 * profile by person id, and if that profile has a mobile number it sends a notification request
 * built from the signed-in user's details. Every exit, whether either button or the back key,
 * opens the class detail screen for the same class and then finishes. The class and contact arrive
 * as serializable intent extras written by enterIn.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class AddSuccessActivity extends BaseActivity {
    Unbinder unbinder;
    ClassEntity classEntity;
    Contact mContact;
    JyUser jyUser;

    /**
     * These extra keys must match the ones onCreate reads back.
     */
    public static final void enterIn(Context mContext, Contact mContact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, AddSuccessActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("mContact", mContact);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_success_activity);
        unbinder = ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        mContact = (Contact) getIntent().getSerializableExtra("mContact");
        jyUser = EyuApplication.I.getJyUser();
        // mContact must be present in the intent; the lookup starts at once, and its result is
        // handled only through the callbacks in getUserInfo.
        getUserInfo(mContact.getPersonId());
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClick() {
        // The third argument is 0 here and in onBackPressed, so both exits open the detail screen
        // the same way.
        ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
        finish();
    }

    /**
     * An empty response or any parse failure is dropped silently, and onFailure does nothing, so
     * in those cases no message is sent and the user sees no error.
     */
    private void getUserInfo(String personId) {
        AjaxParams params = new AjaxParams();
        params.put("personId", personId);
        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                if (TextUtils.isEmpty(t)) {
                    return;
                }
                try {
                    OtherUser user = OtherUser.parseJSON(t);
                    // Only a non-empty mobile number leads to sendMessage; a profile without one
                    // ends the flow here.
                    if (!TextUtils.isEmpty(user.getMobnum())) {
                        // 发消息
                        sendMessage(user.getMobnum());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * The request is fire-and-forget on the io scheduler. The subscriber callbacks do nothing, so
     * the result and any error are ignored.
     */
    public void sendMessage(String phone) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The payload combines the signed-in user's platform codes and name with the app name from
        // resources and the target phone number.
        hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        hashMap.put("platformCode", jyUser.getPlatformCode());
        hashMap.put("name", jyUser.getName());
        hashMap.put("appname", getString(R.string.app_name));
        hashMap.put("phone", phone);
        HttpApi.Instanse().getDeptApi()
                .sendMessage(hashMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
