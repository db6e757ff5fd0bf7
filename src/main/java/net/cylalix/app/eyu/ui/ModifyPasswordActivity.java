/*
 * Lets a logged-in user change their password. onCreate reads the current password, session id,
 * person id and platform codes from the launching Intent. onClick then checks the three input
 * fields against them and hands the request to ChangePwdManager. The manager reports back through
 * a listener that shows and hides a progress dialog, stores the new password in EyuPreference on
 * success and closes the screen. Checking stops at the first failure with a toast, so no request
 * is sent until every check passes.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements OnClickListener {
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mNewAgainPwdEdit;
	
	private ImageButton mLeftBtn;
	private TextView mTitle,mLeftText;
	/**
	 * Password passed in by the caller; onClick compares the typed old password against it locally
	 * before any request is made.
	 */
	private String loginOldPwd;
	
	/**
	 * Values captured on each click; pwd is read again later inside the asynchronous success
	 * callback and by changePwdSuc, so it must still hold the submitted password then.
	 */
	private String pwd,oldpwd,pwd1;
	private String loginUsessionid;
	private String loginPersonid;
	private String loginPlatformCode;
	private String platformCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_login_pwd);
		if(getIntent()!=null)
		{
			loginOldPwd = getIntent().getStringExtra("oldpwd");
			loginUsessionid = getIntent().getStringExtra("usessionid");
			// The extra key is spelled "persionid", so callers must use that exact key or
			// loginPersonid stays null.
			loginPersonid = getIntent().getStringExtra("persionid");
			loginPlatformCode = getIntent().getStringExtra("loginPlatformCode");
			platformCode = getIntent().getStringExtra("platformCode");
		}
		initUI();
		mOldPwdEdit = (EditText) findViewById(R.id.old_pwd);
		mNewPwdEdit = (EditText) findViewById(R.id.et_pwd);
		mNewAgainPwdEdit = (EditText) findViewById(R.id.et_pwd1);
		// Runs after the field lookups because it needs mOldPwdEdit to be already assigned.
		InputMethodUtil.showInputMethod(this, mOldPwdEdit, 200);
	}

	private void initUI() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("修改密码");
		
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		// The back button closes the screen without sending anything.
		mLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		oldpwd = mOldPwdEdit.getText().toString();
		pwd = mNewPwdEdit.getText().toString();
		pwd1 = mNewAgainPwdEdit.getText().toString();
		
		// Checks run in this fixed order: empty old, wrong old, empty new, empty confirm,
		// mismatch, then new equal to old. For example, a correct old password with new "abc123"
		// and confirm "abc124" stops at the mismatch toast.
		if(TextUtils.isEmpty(oldpwd))
		{
			Toast.makeText(getBaseContext(), R.string.setting_old_pwd_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!loginOldPwd.equals(oldpwd))
		{
			Toast.makeText(getBaseContext(), "旧密码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pwd))
		{
			Toast.makeText(getBaseContext(), R.string.setting_pwd_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pwd1))
		{
			Toast.makeText(getBaseContext(), R.string.setting_pwd1_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!TextUtils.equals(pwd, pwd1))
		{
			Toast.makeText(getBaseContext(), R.string.setting_pwd_not_equal, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only reached when pwd equals pwd1, so comparing pwd alone covers both new fields.
		if(pwd.equals(oldpwd))
		{
			Toast.makeText(getBaseContext(), "新旧密码不能相同", Toast.LENGTH_SHORT).show();
			return;
		}
		// A new manager and listener are built on every valid click, and the send happens only
		// after the listener is attached.
		ChangePwdManager manager = new ChangePwdManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
			@Override
			public void OnStart() {
				showDialog();
			}
			
			@Override
			public void OnError(String error) {
				if(!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void OnEnd(BaseResponse result) {
				dismissdialog();
				if(result!=null){
					// Only result code "000000" counts as success. Any other code shows the
					// server's desc text, or the generic failure string when desc is empty.
					if("000000".equals(result.getResult())){
						ToastUtil.showToast(getString(R.string.setting_pwd_succeed));
						EyuPreference.I().setPwd(pwd);
						finish();
					}else{
						String message = result.getDesc();
						if(!EmptyUtils.isNotEmpty(message)){
							message = getString(R.string.setting_pwd_fail);
						}
						ToastUtil.showToast(message);
					}
				}else{
					ToastUtil.showToast(getString(R.string.setting_pwd_fail));
				}
			}
		});
		manager.changeNewPwd(loginPersonid, oldpwd, pwd, loginUsessionid, loginPlatformCode, platformCode);
	}
	
	/**
	 * Replaces the saved account-history entry for the current account. It removes the old entry
	 * and then saves a new one with pwd and the JyUser read from EyuApplication under "eyu.user".
	 */
	void changePwdSuc() {
		JyUser loginUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		
		AccountHistory mAccountHistory = (AccountHistory)EyuApplication.I.readObject("acc.history");
		mAccountHistory.remove(EyuPreference.I().getAccount());
		mAccountHistory.save(EyuPreference.I().getAccount(), pwd, loginUser);

	}
	/**
	 * Returns true only for 6 to 20 ASCII letters or digits; matches() tests the whole string, so
	 * "abc12" fails and "abc123" passes.
	 */
	private boolean checkPassword(String strPassword) {
		String password = strPassword;
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,20}");
		Matcher m = p.matcher(password);
		return m.matches();
	}
}
