/*
 * Final registration step that links an existing education-cloud account to the identity gathered
 * on earlier screens. The intent extras supply the user type, ID card number, phone number and
 * verification code. Tapping bind checks both input fields and requests a session for that
 * account. It then compares the returned user type with the chosen one and binds either the ID
 * card number or the phone under that session. A successful bind shows a dialog that leads to the
 * login screen.
 */
package net.cylalix.app.eyu.ui.login.regedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

public class RegeditStep3BindCodeActivity extends BaseActivity {
    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.password)
    EditText password;
    /**
     * User type chosen earlier. It is compared as text with the type the server reports, and a
     * match on 0 selects ID card binding while any other match selects phone binding.
     */
    private int mUsertype=0;
    /**
     * These empty defaults are replaced in onCreate by whatever the extras hold, which is null
     * when a key is absent from the bundle.
     */
    private String phoneNum = "";
    private String idCardNo = "";
    private String vccCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regedit_step_bind);
        ButterKnife.bind(this);
        // Overwrites the static HttpActions.AAM_URL. Because the field is static it is shared by
        // the whole process, so it stays set after this screen closes.
        HttpActions.AAM_URL = "http://aam-interface.example:20014" ;
        // All four values come from the extras bundle, so the starting intent must carry extras or
        // getExtras() returns null here.
        mUsertype = getIntent().getExtras().getInt("usertype");
        idCardNo = getIntent().getExtras().getString("idCardNo");
        phoneNum = getIntent().getExtras().getString("phoneNum");
        vccCode = getIntent().getExtras().getString("vccCode");
    }



    /**
     * Only leftBtn and btn_bind have cases in the switch, so clicks from any other id in this list
     * fall through and do nothing.
     */
    @OnClick({2131755383, 2131755563, 2131756169, 2131758979})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.btn_bind:

                // The value is trimmed before the check, so a field holding only spaces counts as
                // empty. Each empty field stops with a toast before any request is sent.
                if(TextUtils.isEmpty(account.getText().toString().trim())){
                    ToastUtil.showToast("请输入教育云账号！");
                    return;
                }

                if(TextUtils.isEmpty(password.getText().toString().trim())){
                    ToastUtil.showToast("请输入教育云密码！");
                    return;
                }

                // Both values are trimmed again here, so the account and password are sent without
                // surrounding whitespace.
                getUserSessionInfo(account.getText().toString().trim(),password.getText().toString().trim());
                break;
        }
    }

    /**
     * Starts the first request. The bind request is made only from inside its OnEnd callback, so a
     * bind never runs without a session id from this login.
     */
    private void getUserSessionInfo(String userAcconut,String userPassword){
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void OnEnd(String result) {
                // the response carries the session id, so it is not written to the log
                Log.d("T9", " login  ");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getString throws when the key is missing. Control then reaches the
                        // catch, which shows the exception message as a toast.
                        String code = obj.getString("result");
                        if (!TextUtils.isEmpty(code) && code.equals("000000")) {
                            String usessionid = obj.getString("usessionid");
                            String userType = obj.getJSONObject("userinfo").optString("usertype");
                            // Any reported type other than 0, 1 or 2 collapses to 100. For
                            // example, a server type of 5 becomes 100 and then fails the match
                            // below unless mUsertype is 100.
                            if (userType != null && !userType.equals("0") && !userType.equals("1") && !userType.equals("2")) {
                                userType = "100";
                            }
                            // Example: mUsertype 0 with server type 0 binds the ID card, and
                            // mUsertype 2 with server type 2 binds the phone. mUsertype 1 with
                            // server type 2 shows the wrong-type toast.
                            if(userType.equals(""+mUsertype)){
                                // An empty session id ends the flow here with no message to the
                                // user.
                                if (!TextUtils.isEmpty(usessionid)) {
                                    if(userType.equals("0")){
                                        bindIdcardNo(usessionid,idCardNo);
                                    }else{
                                        bindPhone(usessionid,phoneNum);
                                    }

                                }

                            }else{
                                ToastUtil.showToast("用户类型选择错误！");
                            }

                        } else {
                            // On a non-success code the server's desc text is shown. A missing
                            // desc throws instead, and the catch shows that exception's message.
                            String msg = obj.getString("desc");
                            ToastUtil.showToast(msg);
                        }

                    } catch (Exception e) {
                        ToastUtil.showToast(e.getMessage().toString());
                    }
                }
            }
        });

        // The two fixed leading arguments are passed unchanged on every call. The reply arrives
        // through the listener set above, not as a return value.
        aamFamsManager.getUsessionInfo("640000",
                "", userAcconut, userPassword);
    }

    /**
     * Binds the phone under the session id, together with the verification code taken from the
     * extras. A success code opens the completion dialog, and any other code shows the server's
     * desc.
     */
    private void bindPhone(String usessionid,String phone){
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " login  " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("result");
                        if (!TextUtils.isEmpty(code) && code.equals("000000")) {
                            showNoClassDialog(RegeditStep3BindCodeActivity.this);
                        } else {
                            String msg = obj.getString("desc");
                            ToastUtil.showToast(msg);
                        }

                    } catch (Exception e) {
                        ToastUtil.showToast(e.getMessage().toString());
                    }
                }
            }
        });

        aamFamsManager.aamBindPhone(usessionid,phone,vccCode);
    }

    /**
     * Follows the same reply handling as bindPhone but sends the ID card number and no
     * verification code.
     */
    private void bindIdcardNo(String usessionid,String idCardNo){
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " login  " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("result");
                        if (!TextUtils.isEmpty(code) && code.equals("000000")) {
                            showNoClassDialog(RegeditStep3BindCodeActivity.this);
                        } else {
                            String msg = obj.getString("desc");
                            ToastUtil.showToast(msg);
                        }

                    } catch (Exception e) {
                        ToastUtil.showToast(e.getMessage().toString());
                    }
                }
            }
        });

        aamFamsManager.aamBindIDCardNo(usessionid,idCardNo);
    }

    /**
     * Shows the completion dialog with a custom view and a null title, message and divider color.
     * Clicking the view's frame dismisses the dialog, starts the login screen and passes the click
     * to the analytics helper.
     */
    private void showNoClassDialog(final BaseActivity context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.regedit_step_success_dialog_view, null);
        LinearLayout ok = (LinearLayout) view.findViewById(R.id.update_frame);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context,LoginNewActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();

    }

}
