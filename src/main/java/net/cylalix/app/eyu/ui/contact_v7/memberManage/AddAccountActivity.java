/*
 * Collects an account and a name for a new member, works out a user type for the current top
 * organisation, posts both to the contact service and, on success, opens the member edit screen
 * with the returned result. initViews starts getUserType at once, so the per-organisation default
 * types are usually cached in userTypeInfoResult before the user taps next. addMember falls back
 * to fixed literals when that cache is still empty. onViewClicked must pass both non-empty checks
 * before addMember runs, and parent_dep_ids travels from this screen's launching intent to the
 * server and on to the edit screen.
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

public class AddAccountActivity extends BaseAppCompatActivity {

    @BindView(R.id.account_et)
    EditText mAccountEt;
    @BindView(R.id.name_et)
    EditText mNameEt;
    /**
     * Filled only by a successful getUserType response; it stays null while the request is pending
     * or after it fails, which switches addMember to its fallback user types.
     */
    private UserTypeInfo.ResultBean userTypeInfoResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_add_account;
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
                        // Any other code leaves the cached result null without telling the user;
                        // only transport errors reach onError.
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
        map.put("account", mAccountEt.getText().toString());
        map.put("name", mNameEt.getText().toString());
        map.put("parent_dep_ids", parent_dep_ids);

        // Stays "1" when the user has no top organisations, when none matches last_top_org_id, or
        // when the matching org type is not 1, 2 or 8.
        String user_type = "1";
        String top_org_id = loginInfo.getLast_top_org_id();
        if (EmptyUtils.isNotEmpty(loginInfo.getUser_top_org())) {
            for (UserTopOrgBean u : loginInfo.getUser_top_org()) {
                if (u.getTop_org_id().equals(top_org_id)) {
                    // Org type 1 reads the org default, 2 the school default and 8 the company
                    // default from the cached type info; for example, type 8 with the cache still
                    // empty gives "5".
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
                    // Stops at the first organisation whose id matches, so a duplicate entry later
                    // in the list is ignored.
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
                            // The body is parsed by hand rather than into a bean; a body that
                            // cannot be read, or is not JSON with a code field, is only logged and
                            // the user sees no toast.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                // The server's "result" string and the same parent_dep_ids are
                                // handed to the edit screen, and finish closes this form so back
                                // does not return to it.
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
        // TextUtils.isEmpty only catches null or zero length, so a field of spaces passes; the
        // account is checked before the name, so at most one prompt shows per tap.
        if (TextUtils.isEmpty(mAccountEt.getText().toString())) {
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
