/*
 * Lets a user set a new password for a phone account and then signs in with it. The phone, actCode
 * and platformCode extras arrive in the intent, survive recreation through the saved-state bundle,
 * and are sent with the new password in the reset request. Tapping next validates both fields,
 * then modifyPwd posts the reset. On success, login signs in with the phone and new password,
 * doNext stores the returned account data, session, user type and service URLs, and toMain opens
 * the main screen. Any login failure shows the same network-error toast.
 */
package net.cylalix.app.eyu.ui.reset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class PasswordResetActivity extends BaseActivity implements
		View.OnClickListener {
    private TextView tip;
	private ImageButton leftBtn;
	private TextView title;
	private EditText password1;
	private EditText password2;
	private String phone;
	private String actCode;
	private String platformCode;
	private TextView phoneNum;
    private Button nextBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_view);
		initUI();

	}
 

	private void initUI() {
        // All three values are sent with the reset request; phone and platformCode are also used
        // for the login that follows.
        phone = getIntent().getStringExtra("phone");
        actCode = getIntent().getStringExtra("actCode");
        platformCode = getIntent().getStringExtra("platformCode");

		title = (TextView) findViewById(R.id.title);
		title.setText("设置密码");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
		tip = (TextView) findViewById(R.id.tip);
		SpannableString spanString = new SpannableString("设置密码后，你可以用手机号+密码登录，请牢记");
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.green));
		// Colours characters 10 to 15 of the tip green, the phone-number-plus-password phrase; the
		// end index 16 is exclusive.
		spanString.setSpan(span, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tip.setText(spanString);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		phoneNum.setText(formatNum(phone));
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("phone",phone);
        outState.putString("actCode",actCode);
        outState.putString("platformCode",platformCode);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        phone=savedInstanceState.getString("phone");
        actCode=savedInstanceState.getString("actCode");
        platformCode=savedInstanceState.getString("platformCode");
        super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * Formats the number as a country code plus 3-4-4 groups, e.g. "12345678901" becomes "+86  123
	 * 4567 8901" with two spaces after the code; empty or null gives "". The substrings need at
	 * least 11 characters.
	 */
	private String formatNum(String value) {
		String result = "";
		if (!TextUtils.isEmpty(value)) {
			result = "+86  " + value.substring(0, 3) + " "
					+ value.substring(3, 7) + " " + value.substring(7, 11);
		}
		return result;
	}

	// 修改密码
	private void modifyPwd() {
		// The password is sent as the field text as typed, and the same text is later used for
		// login and stored locally.
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		params.put("newpassword", password1.getText().toString());
		params.put("actCode", actCode);
		params.put("platformCode", platformCode);

		ApiRequest.build(this).url(HttpActions.RESETPASSWORD).postField(params).listener(response -> {
                try {
                    // Only a successful reset leads to login; otherwise the server message is
                    // shown, and any exception while handling the reply shows the network-error
                    // text.
                    if (response.isSuccess()) {//请求成功
                    	login();
                    }else {
                        ToastUtil.showToast(response.message);
                    }
                } catch (Exception e) {
                	ToastUtil.showToast(getString(R.string.network_nogood));
                }
        }).request(this);
	}

	private void login(){
		// Cached organization data and the proCheckTime stamp are cleared before the login call.
		EyuApplication.I.delCache("eyu.organize");
        EyuPreference.I().putLong("proCheckTime", 0L);
        CommonApi.getInstance().login(this, null, phone, password1.getText().toString(), platformCode,"", new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Exceptions from doNext, such as a null parse or a failed result without a
                    // desc, go to onFail, which shows only the generic network-error toast.
                    doNext(data);
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
            	ToastUtil.showToast(getString(R.string.network_nogood));
            }
        });
	}
	
	/**
	 * Marks the app as logged in and opens MainActivity; this activity is not finished here.
	 */
	private void toMain(){
		EyuPreference.I().setIfHasLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
	}

	/**
	 * Parses the login reply into a JyUser and acts only on result "000000"; a null parse throws,
	 * so the caller reports a failure.
	 */
	private void doNext(String response)
			throws Exception {
		JyUser user = JyUser.parseJSON(response);
		if (user == null) {
			throw new Exception();
		}
		if ("000000".equals(user.getResult())) {
			// The account name maps to the person id, and keys suffixed "_platformCode" and
			// "_loginPlatformCode" hold that account's platform codes, so several accounts keep
			// separate values.
			EyuPreference.I().setAccount(user.getAccount());
			EyuPreference.I().setPersonId(user.getPersonid());
			EyuPreference.I().putString(user.getAccount(), user.getPersonid());
			EyuPreference.I().setPwd(password1.getText().toString());
            EyuPreference.I().putString(user.getAccount()+"_platformCode",user.getPlatformCode());
            EyuPreference.I().putString(user.getAccount()+"_loginPlatformCode",user.getLoginPlatformCode());
			EyuPreference.I().putString("usessionid", user.getUsessionid());
			String utype = user.getUsertype();

			String classid = user.getClassid();
			String orgid = user.getOrgid();
			// Maps the server user type to the app's own type. Empty becomes VISITOR, and PARENT
			// or STUDENT without a class id becomes PVISITOR. Any other type is treated as
			// TEACHER, then becomes VISITOR without an org id, or EDUCATOR with an org id but no
			// class id. Example: type "T" with org id "O1" and an empty class id ends as EDUCATOR.
			if (TextUtils.isEmpty(utype)) {
				utype = UserType.VISITOR.toString();
			} else if (utype.equals(UserType.PARENT.toString())) {
				if (TextUtils.isEmpty(classid)) {
					utype = UserType.PVISITOR.toString();
				}
			} else if (utype.equals(UserType.STUDENT.toString())) {
				if (TextUtils.isEmpty(classid))
					utype = UserType.PVISITOR.toString();
			} else {
				utype = UserType.TEACHER.toString();
				if (TextUtils.isEmpty(orgid)) {
					utype = UserType.VISITOR.toString();
				} else if (TextUtils.isEmpty(classid)) {
					utype = UserType.EDUCATOR.toString();
				}

			}
			EyuPreference.I().setUserType(utype);
			// The stored account history, or a new one when none is saved, receives this account,
			// its password and the user after the URL setup.
			AccountHistory accountHistory = (AccountHistory) EyuApplication.I.readObject("acc.history");
			if (accountHistory == null) {
				accountHistory = new AccountHistory();
			}
			// 判断是云盘URL是否为null跟""
			if (user.getCmsFtUrl() != null && !user.getCmsFtUrl().equals("")) {
				HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
				HttpActions.init_NETDISK_CMS_FT();
			}
			// A non-empty gateway URL also sets SPATIAL from getSpaceUrl and rebuilds the icon
			// interface with the platform codes; each HttpActions field is assigned before its
			// init method runs.
			if (user.getCmsGatewayUrl() != null
					&& !user.getCmsGatewayUrl().equals("")) {
				HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
				HttpActions.SPATIAL=user.getSpaceUrl();
                HttpActions.init_ICON_INTERFACE(user.getPlatformCode(),user.getLoginPlatformCode());
				HttpActions.init_NETDISK_CMS_GATEWAY();
			}
			accountHistory.save(user.getAccount(), password1.getText().toString(), user);

			toMain();
		} else {
            // A failed result with a desc shows that desc; without one, the exception makes login
            // report the generic failure.
            if(EmptyUtils.isNotEmpty(user.getDesc())){
                ToastUtil.showToast(user.getDesc());
            }else {
                throw new Exception();
            }
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty password, length outside 6 to
        // 20 after trimming, empty confirmation, then mismatch. Example: "abc12" has 5 characters
        // and is rejected by the length check.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.nextBtn: {
                String pwd1 = password1.getText().toString().trim();
                String pwd2 = password2.getText().toString().trim();
                if (TextUtils.isEmpty(pwd1)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    // Each early return calls the tracking helper itself, because the call at the
                    // end of the method would be skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (pwd1.length()<6 || pwd1.length()>20){
                    Toast.makeText(this, "密码长度为6-20位", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    Toast.makeText(this, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                modifyPwd();
            }
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
