/*
 * Checks a head teacher's mobile number against the server and routes the user to the next binding
 * step. getMessageCode validates the number locally and sends it in a GET request. getData parses
 * the JSON reply into mResult and also writes teacher and organisation values into EyuPreference.
 * A reply with one class opens a confirm dialog that leads to BindStudentWithParentActivity, and a
 * reply with several classes opens SelectedClassActivity with the whole bean. A delayed handler
 * message scrolls the form to the bottom and focuses the phone field whenever that field is
 * touched or the screen resumes.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BindTeacherInfoBean;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyTeacherPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGoBack;
    private Button mNextBtn;
    private EditText mPhoneEdit;
    private ScrollView mScrollView;
    private TextView mHelp;
    /**
     * Reply of the last successful lookup. showInJoinDialog and startSelectClassPage read it, so
     * they must only run after onSuccess has set it.
     */
    private BindTeacherInfoBean mResult;

    /**
     * Every message, whatever its what value, scrolls the ScrollView to its end and focuses the
     * phone field. Both senders post it with a 400 ms delay.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mScrollView != null) {
                mScrollView.fullScroll(mScrollView.FOCUS_DOWN);
                mPhoneEdit.requestFocus();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_teacher_phone_activity);
        initParams();
        initView();
    }

    private void initParams() {

        Intent intent = getIntent();
    }

    private void initView() {
        mGoBack = (ImageView) findViewById(R.id.leftBtn);
        mScrollView = (ScrollView) findViewById(R.id.layout_root);
        mHelp = (TextView) findViewById(R.id.help);
        mNextBtn = (Button) findViewById(R.id.next);
        mPhoneEdit = (EditText) findViewById(R.id.et_phone);

        mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Posting the message defers the scroll until 400 ms after the touch. Returning
                // false leaves the event to the EditText, so it still gets focus and the cursor.
                handler.sendEmptyMessageDelayed(0, 400);
                return false;
            }
        });

        mGoBack.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mHelp.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same deferred scroll and focus each time the screen comes to the foreground,
        // including right after onCreate.
        handler.sendEmptyMessageDelayed(0, 400);

    }

    /**
     * Routes clicks from the back arrow, the next button and the help link wired in initView. The
     * analytics tracking call runs after the branch for every view.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // 返回
        if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.next) {
            getMessageCode();
        } else if (v.getId() == R.id.help) {
            showHelpDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Shows a dialog made only of the inflated custom layout; title, message and divider are
     * passed null. Its ok text dismisses it.
     */
    private void showHelpDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.find_teacher_number_dialog_view, null);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(dialogView);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();

    }

    /**
     * Confirms the single class found. The title uses the class name from the first entry of
     * mResult's user list, so this must only run when that list has an entry; onSuccess calls it
     * only when the size is 1. School and teacher lines come from the top-level fields. Ok
     * dismisses the dialog and hands aamifUrl and that first class id to startBindStudentPage.
     */
    private void showInJoinDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.join_class_dialog_view, null);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText("欢迎您加入" + mResult.getUserList().get(0).getClassname() + "!");
        TextView school = (TextView) dialogView.findViewById(R.id.school_name);
        school.setText("学校 ：" + mResult.getOrganame());
        TextView teacher = (TextView) dialogView.findViewById(R.id.teacher_name);
        teacher.setText("老师 ：" + mResult.getTeacherName());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                startBindStudentPage(mResult.getAamifUrl(), mResult.getUserList().get(0).getClassid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(dialogView);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();

    }

    /**
     * An empty number after trimming, or one that AddressBookUtil.isMobileNum rejects, only shows
     * a toast, and no request is sent.
     */
    private void getMessageCode() {
        String phone = mPhoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入班主任手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AddressBookUtil.isMobileNum(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        FinalHttp ajax = new FinalHttp();
        // The number is sent as the mobnum query parameter of the verify URL.
        String url = HttpActions.VERITY_TEACHER_HPONE_NUM + "?mobnum=" + phone;
        Log.d("T9", " teacher phone verify = " + url);
        ajax.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is inherited from the base activity and is dismissed in both
                // onSuccess and onFailure.
                showDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.d("T9", " teacher phone info = " + t);
                dismissdialog();
                // An empty body ends the callback with no message shown.
                if (TextUtils.isEmpty(t)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(t);
                    // The reply is turned into a bean only when result equals the fixed success
                    // code. Any other code shows the wrong-number toast.
                    if ("000000".equals(json.getString("result"))) {

                        mResult = getData(t);
                        // The branch depends on how many classes came back. A null list (no
                        // classList key was parsed) or an empty list shows the wrong-number toast.
                        // Exactly one class opens the confirm dialog. Two or more, for example a
                        // classList of 2 entries, opens the class picker.
                        if (null == mResult.getUserList()) {
                            Toast.makeText(VerifyTeacherPhoneActivity.this, "班主任手机号码错误", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (mResult.getUserList().size() == 1) {
                            showInJoinDialog();
                        } else if (mResult.getUserList().size() > 1) {
                            startSelectClassPage();
                        } else {
                            Toast.makeText(VerifyTeacherPhoneActivity.this, "班主任手机号码错误", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else {
                        Toast.makeText(VerifyTeacherPhoneActivity.this, "班主任手机号码错误", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissdialog();
                Toast.makeText(VerifyTeacherPhoneActivity.this, "班主任手机号码错误", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Enables the next button and swaps in the active background when the text is non-empty. Empty
     * text disables the button and uses the disabled background.
     */
    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {

                mNextBtn.setFocusable(true);
                mNextBtn.setClickable(true);
                mNextBtn.setBackgroundResource(R.drawable.btn_work_notify_detail_bottom_selector);
            } else {
                mNextBtn.setFocusable(false);
                mNextBtn.setClickable(false);
                mNextBtn.setBackgroundResource(R.drawable.work_send_enable);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Hands the whole mResult to SelectedClassActivity as the extra classInfoBean, so the bean
     * travels as a Serializable or Parcelable extra.
     */
    private void startSelectClassPage() {

        Intent intent = new Intent(this, SelectedClassActivity.class);
        intent.putExtra("classInfoBean", mResult);
        startActivity(intent);

    }

    /**
     * Builds the bean from the raw reply. teacherName, organame, orgaid and aamifUrl fill the
     * bean. teacherPersonid, orgaid, loginPlatformCode and aamifUrl are also saved to
     * EyuPreference as teacher_id, teacher_oragid_id, teacher_PlatformCode and aam_url. These
     * preferences therefore change as soon as a lookup succeeds, before any class is confirmed.
     */
    private BindTeacherInfoBean getData(String string) {

        BindTeacherInfoBean bean = new BindTeacherInfoBean();
        try {

            JSONObject jsonObject = new JSONObject(string);
            bean.setTeacherName(jsonObject.getString("teacherName"));
            bean.setOrganame(jsonObject.getString("organame"));
            bean.setOrgaid(jsonObject.getString("orgaid"));
            String aamifUrl = jsonObject.getString("aamifUrl");
            bean.setAamifUrl(aamifUrl);
            EyuPreference.I().putString("teacher_id", jsonObject.getString("teacherPersonid"));
            EyuPreference.I().putString("teacher_oragid_id", jsonObject.getString("orgaid"));
            EyuPreference.I().putString("teacher_PlatformCode", jsonObject.getString("loginPlatformCode"));
            EyuPreference.I().putString("aam_url", aamifUrl);

            // Without classList, setUserList is never called and the bean keeps its initial list.
            // Each class entry becomes a CommonVo holding only classname and classid, kept in
            // reply order.
            if (jsonObject.has("classList")) {

                JSONArray classArray = jsonObject.getJSONArray("classList");
                ArrayList<CommonVo> userList = new ArrayList<CommonVo>();
                for (int i = 0; i < classArray.length(); i++) {
                    CommonVo vo = new CommonVo();
                    JSONObject object = classArray.getJSONObject(i);
                    vo.setClassname(object.getString("classname"));
                    String id = object.getString("classid");
                    vo.setClassid(id);
                    userList.add(vo);
                }
                bean.setUserList(userList);
            }

        } catch (Exception e) {

        }

        return bean;
    }

    /**
     * Saves the chosen class id in EyuPreference as teacher_class_id before opening
     * BindStudentWithParentActivity with the aamifUrl and classId extras.
     */
    private void startBindStudentPage(String aamifUrl, String id) {
        EyuPreference.I().putString("teacher_class_id", id);
        Intent intent = new Intent(VerifyTeacherPhoneActivity.this, BindStudentWithParentActivity.class);
        intent.putExtra("aamifUrl", aamifUrl);
        intent.putExtra("classId", id);
        startActivity(intent);
    }
}
