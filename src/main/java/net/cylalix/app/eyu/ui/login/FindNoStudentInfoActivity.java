/*
 * Asks a parent for a child's account when the child was not found in the current class. It looks
 * the account up on the server and routes to the next screen. onCreate reads the "name" extra,
 * buildDes shows it highlighted in the prompt, and the handler scrolls to the input after resume
 * or touch. GoNext queries the server and parses the reply with getStudentData. A non-empty
 * student list opens FindStudentInfo2Activity; anything else shows a dialog offering account
 * creation or the find-student page.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BindTeacherInfoBean;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNoStudentInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mDes, mDes2,mClickHere;
    private ImageView mGoBack;
    private Button mNextBtn;

    private EditText mPhoneEdit;
    private ScrollView mScrollView;
    /**
     * Assigned only in OnEnd after a "000000" reply, and read by startFindStudentPage, which runs
     * only after the list was checked to be non-empty.
     */
    private BindTeacherInfoBean mStudentResult;
    /**
     * Stays null when the activity was started without a "name" extra.
     */
    private String mFindName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_student_info_activity);
        if(getIntent() != null){
            mFindName = getIntent().getStringExtra("name");
        }
        initView();
    }

    private void initView() {
        mClickHere = (TextView) findViewById(R.id.tip2);
        mDes = (TextView) findViewById(R.id.title);
        mDes2 = (TextView) findViewById(R.id.title2);
        buildDes();
        mGoBack = (ImageView) findViewById(R.id.leftBtn);
        mNextBtn = (Button) findViewById(R.id.next);
        mNextBtn.setText("确定");
        mPhoneEdit = (EditText) findViewById(R.id.et_phone);
        mPhoneEdit.setHint("孩子账号");
        mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The 400 ms delay runs the scroll and focus after the touch is processed.
                // Returning false lets the EditText still handle the touch itself.
                handler.sendEmptyMessageDelayed(0, 400);
                return false;
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.layout_root);
        mGoBack.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mClickHere.setOnClickListener(this);
    }

    private void buildDes() {
        String name = mFindName;
        String des1 = "当前班级没有找到您的孩子";
        String des2 ="请输入孩子账号以找回您的孩子信息";
        // The span covers exactly the inserted name. For example, des1 has 12 characters, so a
        // name "Li" is colored from index 12 to 14.
        SpannableStringBuilder builder = new SpannableStringBuilder(des1+name+des2);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#4991E1"));
        // With EXCLUSIVE_INCLUSIVE, text typed at the span's end would take the color, but text at
        // its start would not.
        builder.setSpan(redSpan, des1.length(),(des1+name).length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mDes.setText(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the same delayed message as the touch listener, so the screen scrolls down and
        // focuses the input each time it returns to the foreground.
        handler.sendEmptyMessageDelayed(0, 400);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. It ignores the message contents, so every message does the same scroll and
     * focus.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mPhoneEdit is assigned in initView together with mScrollView, so this check also
            // covers the requestFocus call.
            if (mScrollView != null) {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                // 滚动到底部后,再把光标定位到输入框中
                mPhoneEdit.requestFocus();
            }
        }

        ;
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only these three ids are handled. The analytics call below runs after whichever branch
        // was taken, including after finish().
        if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.next) {
            GoNext();
        }else if(v.getId() == R.id.tip2){//跳转到查找学生页面
            findStudentPage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //无此学生，弹出异常窗口
    private void showNoExitDialog() {
        //外层Dialog
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        // Both links in this layout close the dialog before starting their target activity, so the
        // dialog does not outlive the navigation.
        View customLayout = LayoutInflater.from(this).inflate(R.layout.find_account_no_student_dialog_view, null);
        TextView create_account = (TextView)customLayout.findViewById(R.id.create_account);
        TextView forget_psd = (TextView)customLayout.findViewById(R.id.forget_psd);
        create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //取消结束dialog
                dialogBuilder.dismiss();
                //跳转到孩子账号创建页面
                createStudentPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        forget_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //取消结束dialog
                dialogBuilder.dismiss();
                //跳转到查找学生页面
                findStudentPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(customLayout);
        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * Stops with a toast when the account is empty. Otherwise it registers the listener before
     * calling findStudentByAccount, so the callbacks exist once the request starts.
     */
    private void GoNext() {
        if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入孩子账号", Toast.LENGTH_SHORT).show();
            return;
        }

        QueryPhoneMessageCodeManager manager =  new QueryPhoneMessageCodeManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String strMsg) {
                dismissdialog();
                // An error with an empty message only closes the progress dialog, without telling
                // the user anything.
                if (!TextUtils.isEmpty(strMsg))
                    Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                Log.d("T12", " find student by account = " + result);

                try {
                    // An empty response closes the progress dialog and does nothing else.
                    if (!TextUtils.isEmpty(result)) {

                        JSONObject json = new JSONObject(result);
                        String code = json.getString("result");
                        // Only the exact code "000000" counts as success, and any other code shows
                        // the not-found dialog. A success with zero student entries also ends in
                        // that dialog.
                        if ("000000".equals(code)) { // 返回为000000，显示绑定学生
                            mStudentResult = getStudentData(result);
                            if (mStudentResult != null && mStudentResult.getUserList().size() > 0) {
                                startFindStudentPage();
                            } else{
                                showNoExitDialog();
                            }
                        } else {
                            showNoExitDialog();
                        }
                    }
                } catch (Exception e) {

                }
            }

        });
        // The account text is read again here rather than reused from the emptiness check above.
        manager.findStudentByAccount(mPhoneEdit.getText().toString());
    }

    /**
     * 解析返回的学生信息。
     */
    private  BindTeacherInfoBean getStudentData(String result) {
        // Always returns a bean, never null. If parsing throws, setUserList is never reached, and
        // the bean keeps whatever list it was created with.
        BindTeacherInfoBean resultDetail = new BindTeacherInfoBean();

        try {
            JSONObject  examJson = new JSONObject(result);
            // optJSONArray gives null when "userinfo" is absent. The array.length() call then
            // throws, and the catch below handles it.
            JSONArray array = examJson.optJSONArray("userinfo");
            ArrayList<CommonVo> CommonVoList = new ArrayList<CommonVo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject className = array.getJSONObject(i);
                CommonVo classVo = new CommonVo();
                // getString throws if any entry lacks name, usertype, personid or account, which
                // aborts the whole loop and drops entries not yet read.
                String name = className.getString("name");
                String usertype = className.getString("usertype");
                String personid = className.getString("personid");
                classVo.setClassname(name);
                classVo.setPersonid(personid);
                classVo.setAccountName(className.getString("account"));
                // Only usertype "0" entries are kept. For example, entries with usertypes 0, 1 and
                // 0 give a list of two.
                if(!TextUtils.isEmpty(usertype) && "0".equals(usertype)){//学生账号信息
                    CommonVoList.add(classVo);
                }
            }
            resultDetail.setUserList(CommonVoList);

        } catch (Exception e) {
        }

        return resultDetail;
    }


    /**查找学生页面*/
    private void findStudentPage() {
        Intent i = new Intent(FindNoStudentInfoActivity.this, FindStudentDetailActivity.class);
        startActivity(i);
    }

    /**无学生提示时跳转到创建学生账号页面*/
    private void createStudentPage() {
        Intent i = new Intent(FindNoStudentInfoActivity.this, CreateStudentAccountActivity.class);
        startActivity(i);
    }

    private void startFindStudentPage() {
        Intent i = new Intent(FindNoStudentInfoActivity.this, FindStudentInfo2Activity.class);
        // The entered account is passed under the "name" key, the same extra key this activity
        // reads for its own prompt.
        i.putExtra("name", mPhoneEdit.getText().toString());
        i.putExtra("resultList", mStudentResult.getUserList());
        startActivity(i);
    }

}
