/*
 * Collects a phone number and a name for a new member, posts them with a derived user type to the
 * contact service's addMember call and, on success, opens the member edit screen. getUserType runs
 * from initViews and caches the per-organisation default types in userTypeInfoResult. addMember
 * reads that cache and uses fixed fallback literals if the request has not yet succeeded.
 * onViewClicked gates addMember behind two non-empty checks, and the parent_dep_ids extra from the
 * launching intent is sent to the server and passed on to the edit screen.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTypeInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/*
*  添加成员
* */
public class AddMemberActivity extends BaseAppCompatActivity {

    @BindView(R.id.mobile_et)
    EditText mMobileEt;
    @BindView(R.id.name_et)
    EditText mNameEt;
    /**
     * Null until getUserType succeeds with code "000000"; a null value here makes addMember pick
     * its hard-coded fallback types.
     */
    private UserTypeInfo.ResultBean userTypeInfoResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_add_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getUserType();
    }

    /*
    * 描    述：获取用户类型
    */
    private void getUserType() {
        HttpApi.Instanse().getContactService()
                .getUserType(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserTypeInfo>() {
                    @Override
                    public void doOnNext(UserTypeInfo result) {
                        // Non-success codes are dropped silently; the cache just stays null and no
                        // message is shown.
                        if ("000000".equals(result.getCode())) {
                            userTypeInfoResult = result.getResult();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /*
    * 描    述：添加用户
    */
    private void addMember() {
        String parent_dep_ids = getIntent().getStringExtra("parent_dep_ids");
        final JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();

        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        // The mobile field goes out under the "phone" key; both text values are sent as typed,
        // without trimming.
        map.put("phone", mMobileEt.getText().toString());
        map.put("name", mNameEt.getText().toString());
        map.put("parent_dep_ids", parent_dep_ids);

        // Kept when no top organisation entry matches last_top_org_id, or when the match has an
        // org type other than 1, 2 or 8.
        String user_type = "1";
        String top_org_id = loginInfo.getLast_top_org_id();
        if (EmptyUtils.isNotEmpty(loginInfo.getUser_top_org())) {
            for (UserTopOrgBean u : loginInfo.getUser_top_org()) {
                if (u.getTop_org_id().equals(top_org_id)) {
                    // Worked case: type 2 with cached info takes the school default id; type 2
                    // without it gives "1", the same value as the default.
                    switch (u.getOrg_type()) {
                        case "1":
                            if (userTypeInfoResult != null) {
                                user_type = userTypeInfoResult.getOrg().getDefaultX().getId();
                            } else {
                                user_type = "4";
                            }
                            break;
                        case "2":
                            if (userTypeInfoResult != null) {
                                user_type = userTypeInfoResult.getSchool().getDefaultX().getId();
                            } else {
                                user_type = "1";
                            }
                            break;
                        case "8":
                            if (userTypeInfoResult != null) {
                                user_type = userTypeInfoResult.getCompany().getDefaultX().getId();
                            } else {
                                user_type = "5";
                            }
                            break;
                    }
                    // Leaves the loop after the first matching organisation, whether or not its
                    // type hit a case.
                    break;
                }
            }
        }
        map.put("user_type", user_type);
        HttpApi.Instanse().getContactService()
                .addMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // result.string() reads the whole body once; read or JSON failures are
                            // only printed and the user sees nothing.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                // On success the server's "result" string and the same
                                // parent_dep_ids open the edit screen, and this form is finished.
                                StartIntent.startEditMemberActivity(that, mObject.getString("result"),parent_dep_ids);
                                finish();
                            } else {
                                ToastUtil.showToast(mObject.getString("message"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    @OnClick(R.id.layout_next)
    public void onViewClicked() {
        // Blank checks run on the phone first, then the name; whitespace-only input is not empty
        // to TextUtils.isEmpty and goes through.
        if (TextUtils.isEmpty(mMobileEt.getText().toString())) {
            ToastUtil.showToast("请输入电话号码");
            return;
        }
        if (TextUtils.isEmpty(mNameEt.getText().toString())) {
            ToastUtil.showToast("请输入姓名");
            return;
        }
        addMember();
    }
}
