/*
 * Lets a logged-in user invite a family member by entering a relation, a phone number and an SMS
 * verification code, and then share the generated login details. Students see the invite form
 * straight away. Other user types first load the members already bound to the student through
 * requestBindParent, and setViewVisible then reveals the form and the list. The code button runs
 * checkPhoneNumExist, which chains into getSmsCode and the countdown timer. The static
 * mLastPhoneActCode lets a later instance of this screen resume that countdown. Confirming calls
 * addStudent; on success it opens the share dialog, posts an EventBus bundle and reloads the bound
 * list.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.classmanagement.adapter.ClassManagementAddMemberByStudentAdapter;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementMemberBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches by view id for the back button, the
 * relation label, the contact icon and both buttons.
 */
public class ClassManagementAddMemberByStudentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult in startContact and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1001;
    /**
     * Request code for the read-contacts permission; both permission callbacks act only when they
     * receive this value.
     */
    public static final int PERMISSION_START = 150;

    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private ClassManagementAddMemberByStudentAdapter mAdapter;
    /**
     * Rows shown by mAdapter, which is constructed with this same list instance; requestBindParent
     * clears and refills it in place and then calls notifyDataSetChanged.
     */
    private List<ClassmanagementMemberBean> mMemberList = new ArrayList<>();

    private String mClassCode;
    private String mUserType;
    /**
     * For parents, the id and name of the child chosen in initParams; these replace the user's own
     * id and name in requests, labels and share texts.
     */
    private String mChildId, mChildName;
    private String mUserId;
    private String mUserName;
    private JyUser mJyUser;

    private Button mSmsCodeBtn, mInvitationBtn;
    private TextView mInvitationTv;
    private LinearLayout mInfoLayout;
    private TextView mRelationNameTv;
    private EditText mPhoneNumEdit;
    private EditText mSmsCodeEdit;

    private IWXAPI mWxApi;
    /**
     * Set while an addParent or sendSMSForInvite request is open; addStudent and sendSMS both
     * check it and ignore new calls until OnError or OnEnd clears it, so at most one of those two
     * requests runs at a time.
     */
    private boolean isRequesting = false;

    /**
     * Relation labels offered by showRelationDialog; the clicked row position indexes straight
     * into this array.
     */
    private String[] mRelationArray = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};

    private static int MSG_CODE = 0x0110;
    private MyCountDownTimer mCountDownTimer;
    /**
     * Last SMS-code response that came with a userPhoneInfo object, with its valid time rewritten
     * by getSmsCode to the countdown end in epoch milliseconds. Because it is static it outlives
     * this activity, so initViews on a new instance can resume or reset the countdown from it.
     */
    public static PhoneActCode mLastPhoneActCode;

    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_CODE == msg.what) {
                String obj = (String) msg.obj;
            }
        }
    };

    /**
     * Both templates have six %s slots, filled in order by the QQ and WeChat handlers: invitee
     * label, student or inviting parent name, app name, account, password, and the student whose
     * progress can be viewed.
     */
    private static String SHARE_TEXT_BY_STUDENT = "%s，您好：\n    您的孩子%s邀请您使用%s，并为您生成了账号（%s）和密码（%s），登录后可以看到%s的学习情况。";
    private static String SHARE_TEXT_BY_PARENT = "%s，您好：\n    %s邀请您使用%s，并为您生成了账号（%s）和密码（%s），登录后可以看到%s的学习情况。";

    /**
     * Opens the screen with the class code stored under the "ClassCode" extra, which initData
     * reads back.
     */
    public static void launch(Context context, String classCode) {
        Intent intent = new Intent(context, ClassManagementAddMemberByStudentActivity.class);
        intent.putExtra("ClassCode", classCode);
        context.startActivity(intent);
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean flag, int requestCode) {
        // Once read-contacts is granted for this request code, the phone picker opens.
        if (requestCode == PERMISSION_START) {
            startContact();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantArray) {
        if (requestCode == PERMISSION_START) {
            // No toast is shown for a screen that is already finishing.
            if (!isFinishing()) {
                ToastUtil.showLongToast(this, "无法打开,请查看是否打开读取联系人权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the contact pick; a cancelled pick or a null result intent leaves the phone
        // field as it was.
        if (requestCode == REQUEST_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // Any exception from the query or the column reads is caught below and only
                // printed, so a failed pick leaves the phone field unchanged.
                try {
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    // Asks the picked phone row for its display name and number; only the first
                    // row of the cursor is read.
                    Cursor cursor = reContentResolverol.query(contactData, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
                    if (cursor != null) {
                        String username = "";
                        String phoneNumber = "";
                        if (cursor.moveToFirst()) {
                            username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                            phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                            Log.i("peng", "onActivityResult---> username = " + username + ", phoneNumber = " + phoneNumber);

                            // An empty number leaves the current text in place; setText fires the
                            // phone watcher, just as typing does.
                            if (mPhoneNumEdit != null && !TextUtils.isEmpty(phoneNumber)) {
                                mPhoneNumEdit.setText(phoneNumber);
                            }
                        }
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_management_add_member_by_student_activity);

        // Order matters. initParams sets mUserType, which initViews and the branch below read.
        // initListView assigns mScrollView, which the branch uses. initViews hides the info
        // layout, so students see it only because the branch shows it again; other users see it
        // once requestBindParent reaches setViewVisible.
        initParams();
        initData();
        initTitleView();
        initViews();
        initListView();
        if (mUserType.equals(UserType.STUDENT.toString())) {
            // 学生不显示已邀请的家长
            mInvitationTv.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // 老师或家长
            requestBindParent();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update mSmsCodeBtn after the
        // activity is destroyed.
        cancelCountDownTimer();
        super.onDestroy();
    }

    private void initParams() {
        // Methods are called on the stored user without a null check, so a saved "eyu.user" object
        // must exist before this screen opens.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        if (mUserType.equals(UserType.PARENT.toString())) {
            // For parents the first child is the default, then the first child flagged as selected
            // replaces it; a null or empty child list leaves mChildId and mChildName null.
            List<JyUser> childList = JyUserPaserManager.parser(mJyUser.getChilds());
            if (childList != null && childList.size() != 0) {
                JyUser childJyUser = childList.get(0);
                mChildId = childJyUser.getPersonid();
                mChildName = childJyUser.getName();
                int cnt = childList.size();
                for (int i = 0; i < cnt; i++) {
                    if (childList.get(i).isChildIsSelect()) {
                        // 暂时记录家长当前孩子的信息
                        mChildId = childList.get(i).getPersonid();
                        mChildName = childList.get(i).getName();
                        break;
                    }
                }
            }
        }
        // Creates and registers the WeChat API with the app id resource; sendWX later sends
        // through this instance.
        mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), true);
        mWxApi.registerApp(getString(R.string.weixin_appId));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // mClassCode stays null when the extra is absent.
            mClassCode = intent.getStringExtra("ClassCode");
        }
    }

    private void initTitleView() {
        TextView mTitile = (TextView) findViewById(R.id.title);
        mTitile.setText(getString(R.string.user_invite_parent));
        ImageButton mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
    }

    private void initViews() {
        mInfoLayout = (LinearLayout) findViewById(R.id.layout_info);
        TextView relationTv = (TextView) findViewById(R.id.tv_relation);
        mRelationNameTv = (TextView) findViewById(R.id.tv_relation_name);
        mPhoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);
        mSmsCodeEdit = (EditText) findViewById(R.id.edit_sms_code);
        ImageView contactIv = (ImageView) findViewById(R.id.iv_contact);
        mInvitationBtn = (Button) findViewById(R.id.btn_invitation);
        mSmsCodeBtn = (Button) findViewById(R.id.btn_sms_code);
        mInvitationTv = (TextView) findViewById(R.id.tv_invitation);

        mRelationNameTv.setOnClickListener(this);
        contactIv.setOnClickListener(this);
        mInvitationBtn.setOnClickListener(this);
        mSmsCodeBtn.setOnClickListener(this);
        // The label before the relation field differs: students give the invitee's relation to
        // themselves, and other users give the relation to the child.
        if (mUserType.equals(UserType.STUDENT.toString())) {
            relationTv.setText("他是您的");
        } else {
            relationTv.setText("他是孩子的");
        }
        // Each of the three watchers calls setInvitationEnable after every change. This includes
        // the setText calls from the relation dialog, the contact picker and clearEditData.
        mRelationNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInvitationEnable();
            }
        });
        mPhoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInvitationEnable();
            }
        });
        mSmsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInvitationEnable();
            }
        });
        // Restores the state of an earlier code request. Example: if getSmsCode set valid to T,
        // reopening at T+30000 ms restarts the timer for the remaining 60000 ms. At T+120000 no
        // timer runs, but the code field still gets focus. At T+250000, past valid+210000, the
        // saved code is dropped and the button gets its initial label back.
        if (mLastPhoneActCode != null) {
            if (System.currentTimeMillis() < mLastPhoneActCode.getUserPhoneInfo().getValid() + 210000L) {
                if (System.currentTimeMillis() < mLastPhoneActCode.getUserPhoneInfo().getValid()) {
                    startCountDownTimer(mLastPhoneActCode.getUserPhoneInfo().getValid() - System.currentTimeMillis());
                }
                mSmsCodeEdit.requestFocus();
            } else {
                mSmsCodeBtn.setText("获取验证码");
                mPhoneNumEdit.requestFocus();
                mLastPhoneActCode = null;
            }
        } else {
            mSmsCodeBtn.setText("获取验证码");
            mPhoneNumEdit.requestFocus();
        }
        // Both the info layout and the invited-members header start hidden; onCreate or
        // setViewVisible shows them later.
        setInvitationEnable();
        mInfoLayout.setVisibility(View.GONE);
        mInvitationTv.setVisibility(View.GONE);
    }

    private void initListView() {
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        // Pull-to-refresh is disabled and the load-more listener does nothing, so in practice the
        // list changes only through requestBindParent calls from onCreate and addStudent.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mScrollView.getRefreshableView();
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int total) {
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                requestBindParent();
            }
        });

        mAdapter = new ClassManagementAddMemberByStudentAdapter(this, mMemberList);
        // The member list is treated as a single page with no further data to load.
        mAdapter.setHasMoreData(false);
        mListView.setAdapter(mAdapter);


        // Hidden until setViewVisible finds at least one member.
        mScrollView.setVisibility(View.GONE);
    }

    private void setInvitationEnable() {
    }

    /**
     * Called after a successful invite; each setText fires its text watcher once.
     */
    private void clearEditData() {
        mRelationNameTv.setText("");
        mPhoneNumEdit.setText("");
        mSmsCodeEdit.setText("");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every branch falls through to the Sensors click tracking at the end, including the back
        // button.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.tv_relation_name:
                showRelationDialog();
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("type", "action_invite_parent_main_pick_relation");
                UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent",map3);
                break;
            case R.id.iv_contact:
                // Requests read-contacts under PERMISSION_START; the picker opens from
                // onRequestPermissionsSuccess.
                checkPermissions(PERMISSION_START, new String[]{Manifest.permission.READ_CONTACTS});
                break;
            case R.id.btn_sms_code:
                // Focus moves to the code field before the number is checked; checkPhoneNumExist
                // may only show a toast when the number is empty or malformed.
                mSmsCodeEdit.setFocusable(true);
                mSmsCodeEdit.requestFocus();
                checkPhoneNumExist();
                HashMap<String, String> map4 = new HashMap<>();
                map4.put("type", "action_invite_parent_main_get_vialied_code");
                UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent",map4);
                break;
            case R.id.btn_invitation:
            	// addStudent does its own validation; the event and analytics calls below run
            	// whether or not it actually sent a request. onAnalytics gets type 1 for parents
            	// and type 2 for every other user type.
            	addStudent();
            	HashMap<String, String> map5 = new HashMap<>();
            	map5.put("type", "action_invite_parent_main_confirm");
            	
            	UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent", map5);
                String phoneNum = mPhoneNumEdit.getText().toString();
                if(mUserType.equals(UserType.PARENT.toString())){
                	onAnalytics(phoneNum,1);
                }else{
                	onAnalytics(phoneNum,2);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showRelationDialog() {
        // SimpleAdapter needs one map per row; each map holds its label under "relation", which is
        // bound to R.id.tv in the row layout.
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mRelationArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("relation", mRelationArray[i]);
            dataList.add(map);
        }
        final NiftyDialogBuilder mDialogBuilder = NiftyDialogBuilder.getInstance(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_list, null);
        ListView listView = (ListView) customView.findViewById(R.id.listView);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, dataList, R.layout.class_management_relation_item, new String[]{"relation"}, new int[]{R.id.tv});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to mRelationArray because the rows were built from
                // that array in order.
                mRelationNameTv.setText(mRelationArray[position]);
                mDialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mDialogBuilder.setCustomView(customView);
        mDialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }

    private void startContact() {
        // Picks a single phone entry (phone_v2 directory) rather than a whole contact, so
        // onActivityResult can query the returned URI for Phone.NUMBER.
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(mIntent, REQUEST_CONTACT);
    }

    private void startCountDownTimer(long timer) {
        // The timer ticks every 1000 ms; the button is disabled immediately instead of waiting for
        // the first tick.
        mCountDownTimer = new MyCountDownTimer(timer, 1000);
        mCountDownTimer.start();
        setCodeBtnEnabled(false);
    }

    private void cancelCountDownTimer() {
        // Does nothing when no timer is set; clearing the field lets a later startCountDownTimer
        // create a fresh timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Countdown shown on the code button; as an inner class it can reach mSmsCodeBtn directly.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division; for example, 89500 ms remaining shows 89.
            mSmsCodeBtn.setText(millisUntilFinished / 1000 + "秒再获取");
            mSmsCodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            setCodeBtnEnabled(true);
        }
    }

    /**
     * Enabling also sets the retry label; disabling leaves the text alone, and the timer ticks
     * overwrite it.
     */
    private void setCodeBtnEnabled(boolean enabled) {
        if (enabled) {
            mSmsCodeBtn.setText("重新获取");
            mSmsCodeBtn.setEnabled(true);
        } else {
            mSmsCodeBtn.setEnabled(false);
        }
    }

    /**
     * First step of getting a code. The number is checked locally, then the server is asked
     * through getPhoneActCode. Only a non-empty result other than 301002 goes on to getSmsCode.
     */
    private void checkPhoneNumExist() {
        final String phone = mPhoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!StringFunction.isPhoneValid(phone)) {
                Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            } else {
            	// Disabled here so repeated taps do not start parallel checks; every path below
            	// that does not reach getSmsCode enables it again.
            	mSmsCodeBtn.setEnabled(false);
                ClassManagementManager classManagementManager = new ClassManagementManager();
                classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnError(String error) {
                        Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
                        setCodeBtnEnabled(true);
                        cancelCountDownTimer();
                    }

                    @Override
                    public void OnEnd(String er) {
                        if (er != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(er);
                                String result = jsonObject.optString("result");
                                String desc = jsonObject.optString("desc");
                                if (!TextUtils.isEmpty(result)) {
                                    // Hands over to getSmsCode and returns early, so the button
                                    // stays disabled while that request runs; for 301002 the
                                    // server's desc text is shown instead.
                                    if (!"301002".equals(result)) {
                                        getSmsCode(phone);
                                        return;
                                    } else {
                                        Toast.makeText(getBaseContext(), desc, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for 301002, an empty result, a null body or JSON that fails to
                        // parse.
                        setCodeBtnEnabled(true);
                        cancelCountDownTimer();
                    }
                });
                classManagementManager.getPhoneActCode(phone);
            }
        }
    }

    /**
     * Requests the SMS code. A result of 000000 starts a 90-second countdown; any other result, an
     * empty body or a JSON error re-enables the button without a timer.
     */
    private void getSmsCode(String phone) {
        ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Toast.makeText(getBaseContext(), "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
                setCodeBtnEnabled(true);
                cancelCountDownTimer();
            }

            @Override
            public void OnEnd(String er) {
                if (!TextUtils.isEmpty(er)) {
                    try {
                        JSONObject jsonObject = new JSONObject(er);
                        String result = jsonObject.optString("result");
                        if (result != null && result.equals("000000")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<PhoneActCode>() {
                            }.getType();
                            // The same body is parsed with Gson into a PhoneActCode so that it can
                            // be kept in mLastPhoneActCode.
                            PhoneActCode phoneActCode = gson.fromJson(er, type);
                            startCountDownTimer(90 * 1000);
                            JSONObject mJsonobject = jsonObject.optJSONObject("userPhoneInfo");
                            // Kept only when the body has a userPhoneInfo object, because
                            // getUserPhoneInfo() is dereferenced next. Its valid time is
                            // overwritten to now plus 90000 ms to match the timer just started,
                            // and initViews relies on that value.
                            if (mJsonobject != null) {
                                mLastPhoneActCode = phoneActCode;
                                mLastPhoneActCode.getUserPhoneInfo().setValid(System.currentTimeMillis() + 90 * 1000);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setCodeBtnEnabled(true);
            }
        });
        classManagementManager.getSmsCode(phone);
    }

    /**
     * 展示被邀请人的账号信息，可通过短信、QQ、微信分享
     */
    private void shareStudentInfo(final String relation, final String account, final String password, final String phoneNum) {
        // Shows the dialog after a successful addParent response, using the relation and phone
        // number captured in addStudent and the password from the response.
        final NiftyDialogBuilder mDialogBuilder = NiftyDialogBuilder.getInstance(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.class_management_share_info_dialog, null);
        TextView mTv1 = (TextView) customView.findViewById(R.id.tv_one);
        TextView mTv2 = (TextView) customView.findViewById(R.id.tv_name);
        TextView mTv3 = (TextView) customView.findViewById(R.id.tv_account);
        TextView mTv4 = (TextView) customView.findViewById(R.id.tv_password);
        LinearLayout mSMSLayout = (LinearLayout) customView.findViewById(R.id.layout_sms);
        LinearLayout mQQLayout = (LinearLayout) customView.findViewById(R.id.layout_qq);
        LinearLayout mWeixinLayout = (LinearLayout) customView.findViewById(R.id.layout_wx);
        ImageView mCancelIv = (ImageView) customView.findViewById(R.id.iv_cancel);

        // The relation line reads "<name>的<relation>", using the student's own name for students
        // and the selected child's name for parents; for other user types the layout's text stays.
        mTv1.setText("关系: ");
        if (mUserType.equals(UserType.STUDENT.toString())) {
            mTv2.setText(mUserName + "的" + relation);
        } else if (mUserType.equals(UserType.PARENT.toString())) {
            mTv2.setText(mChildName + "的" + relation);
        }
        mTv3.setText(phoneNum);
        mTv4.setText(password);
        mSMSLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same label as the relation line; sendSMS receives phoneNum both as the target
                // number and as the member account, plus the logged-in user's name as inviter.
                String inviteeName = mUserName + "的" + relation;
                if(mUserType.equals(UserType.PARENT.toString())){
                	inviteeName = mChildName + "的" + relation;
                }
                sendSMS(phoneNum, phoneNum, inviteeName, mJyUser.getName());
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "action_invite_parent_success_share_sms");
                UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mQQLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String shareInfo = "";
                // Fills one of the templates. For example, a student named A who chose 妈妈 fills
                // the slots with "A的妈妈", "A", the app name, the phone number, the password and
                // "A". For other user types the text stays empty.
                if (mUserType.equals(UserType.STUDENT.toString())) { // 如果是学生
                    shareInfo = String.format(SHARE_TEXT_BY_STUDENT, mUserName + "的" + relation, mUserName, getString(R.string.app_name), phoneNum, password, mUserName);
                } else if (mUserType.equals(UserType.PARENT.toString())) { // 如果是家长
                    shareInfo = String.format(SHARE_TEXT_BY_PARENT, mChildName + "的" + relation, mUserName, getString(R.string.app_name), phoneNum, password, mChildName);
                }
                sendQQ(shareInfo);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "action_invite_parent_success_share_qq");
                UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mWeixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String shareInfo = "";
                // Builds the same text as the QQ share and sends it as a WeChat chat message
                // through sendWX.
                if (mUserType.equals(UserType.STUDENT.toString())) { // 如果是学生
                    shareInfo = String.format(SHARE_TEXT_BY_STUDENT, mUserName + "的" + relation, mUserName, getString(R.string.app_name), phoneNum, password, mUserName);
                } else if (mUserType.equals(UserType.PARENT.toString())) { // 如果是家长
                    shareInfo = String.format(SHARE_TEXT_BY_PARENT, mChildName + "的" + relation, mUserName, getString(R.string.app_name), phoneNum, password, mChildName);
                }
                sendWX(shareInfo);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "action_invite_parent_success_share_wx");
                UmengEvent.addEvent(ClassManagementAddMemberByStudentActivity.this, "action_invite_parent", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The back key may close the dialog, but a touch outside it does not; iv_cancel also
        // dismisses it.
        mDialogBuilder.setCustomView(customView, R.drawable.shape_white_r10);
        mDialogBuilder.isCancelable(true).isCancelableOnTouchOutside(false);
        mDialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }

    /**
     * Subscribers on the default EventBus receive a Bundle and must check its ACTION_EVENTBUS_TYPE
     * value, ACTION_ADD_STUDENT_SUCCESS, to pick out this event.
     */
    private void sendAddStudentSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_EVENTBUS_TYPE", "ACTION_ADD_STUDENT_SUCCESS");
        EventBus.getDefault().post(bundle);
    }

    // 邀请家长
    private void addStudent() {
        // Checks the relation, then whether the phone is present, then the phone format, then
        // whether the code is present, and shows only the first failure.
        final String relation = mRelationNameTv.getText().toString();
        final String phoneNum = mPhoneNumEdit.getText().toString();
        final String smsCode = mSmsCodeEdit.getText().toString();
        if (TextUtils.isEmpty(relation)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "关系不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringFunction.isPhoneValid(phoneNum)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            // A second tap while a request is open is ignored without any message.
            if (!isRequesting) {
                isRequesting = true;
                ClassManagementManager classManagementManager = new ClassManagementManager();
                classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                        showDialog();
                    }

                    @Override
                    public void OnError(String error) {
                        isRequesting = false;
                        dismissdialog();
                        addStudentFailed("邀请失败");
                    }

                    @Override
                    public void OnEnd(String er) {
                        isRequesting = false;
                        dismissdialog();
                        if (!TextUtils.isEmpty(er)) {
                            try {
                                JSONObject jsonObject = new JSONObject(er);
                                String result = jsonObject.optString("result");
                                if (result != null) {
                                    // The share dialog uses the relation and phoneNum captured
                                    // when the button was tapped, which is why clearing the fields
                                    // afterwards does not affect it; the bound list is then
                                    // reloaded.
                                    if (result.equals("000000")) {
                                        String account = jsonObject.optString("account");
                                        String password = jsonObject.optString("password");
                                        if (TextUtils.isEmpty(password)) {
                                            password = "12345678";
                                        }
                                        // 展示dialog用户选择分享
                                        shareStudentInfo(relation, account, password, phoneNum);
                                        // 添加学生成功后发送学生列表更新
                                        sendAddStudentSuccessMsg();
                                        clearEditData();
                                        // 需要重新获取已经被绑定的数据
                                        requestBindParent();
                                    } else if (result.equals("301002")) {
                                        // Shows the server's desc; if desc is empty,
                                        // addStudentFailed falls back to the generic message.
                                        String desc = jsonObject.optString("desc");
                                        addStudentFailed(desc);
                                    } else {
                                        addStudentFailed("邀请失败");
                                    }
                                } else {
                                    addStudentFailed("邀请失败");
                                }
                            } catch (JSONException e) {
                                // A JSON parse error is only printed, with no toast, although the
                                // progress dialog has already been dismissed.
                                e.printStackTrace();
                            }
                        } else {
                            addStudentFailed("邀请失败");
                        }
                    }
                });
                // Parents send the invite under the child's name and account. The first child's
                // account is the default, and each child flagged as selected replaces it, so the
                // last flagged child wins. With a null or empty list the parent's own account is
                // kept.
                String inviterName = mUserName;
                String inviterAccount = mJyUser.getAccount();
                String type = mUserType;
                if (type.equals(UserType.PARENT.toString())) {
                    List<JyUser> childList = JyUserPaserManager.parser(mJyUser.getChilds());
                    int cnt;
                    JyUser childJyUser;
                    inviterName = mChildName;
                    if (childList != null && childList.size() != 0) {
                        cnt = childList.size();
                        childJyUser = childList.get(0);
                        inviterAccount = childJyUser.getAccount();
                        for (int i = 0; i < cnt; i++) {
                            if (childList.get(i).isChildIsSelect()) {
                                inviterAccount = childList.get(i).getAccount();
                            }
                        }
                    }
                }
                classManagementManager.addParent(inviterName, inviterAccount, relation, phoneNum, smsCode);
            }
        }
    }

    /**
     * Shows tips, or the generic invite-failed text when tips is null or empty.
     */
    private void addStudentFailed(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, tips, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A plain-text ACTION_SEND aimed at the JumpActivity of the com.tencent.mobileqq package,
     * wrapped in a chooser; if starting the chooser throws, the same intent is started directly.
     */
    private void sendQQ(String shareText) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");

        try {
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent intent1 = Intent.createChooser(intent, "选择分享途径");
            if (intent1 != null) {
                startActivity(intent1);
            }
        } catch (Exception e) {
            startActivity(intent);
        }
    }

    private void sendWX(String shareText) {
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareText;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.description = shareText;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string;
        // WXSceneSession sends the text to a chat.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        mWxApi.sendReq(req);
    }

    /**
     * Asks the server to text the invite details. It shares isRequesting with addStudent, so a tap
     * while an invite request is still open does nothing.
     */
    private void sendSMS(String phoneNum, String memberAccount, String invitee, String inviter) {
        if (!isRequesting) {
            isRequesting = true;
            ClassManagementManager classManagementManager = new ClassManagementManager();
            classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    isRequesting = false;
                    dismissdialog();
                    addStudentFailed("发送短信通知失败");
                }

                @Override
                public void OnEnd(String er) {
                    isRequesting = false;
                    dismissdialog();
                    if (!TextUtils.isEmpty(er)) {
                        try {
                            JSONObject jsonObject = new JSONObject(er);
                            String result = jsonObject.optString("result");
                            if (result != null) {
                                if (result.equals("000000")) {
                                    Toast.makeText(ClassManagementAddMemberByStudentActivity.this, "已发出短信", Toast.LENGTH_SHORT).show();
                                } else {
                                    addStudentFailed("发送短信通知失败");
                                }
                            } else {
                                addStudentFailed("发送短信通知失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        addStudentFailed("发送短信通知失败");
                    }
                }
            });
            String studentName = mUserName;
            // For parents, the student named in the SMS request is the selected child.
            if (mUserType.equals(UserType.PARENT.toString())) {
                studentName = mChildName;
            }
            classManagementManager.sendSMSForInvite(phoneNum, memberAccount, invitee, inviter, mUserType, studentName);
        }
    }

    /**
     * Once called, the info layout is always shown; the header and the list appear only when at
     * least one member was loaded. Both outcomes of requestBindParent call this method.
     */
    private void setViewVisible() {
        mInfoLayout.setVisibility(View.VISIBLE);
        if (mMemberList.isEmpty()) {
            mInvitationTv.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
        } else {
            mInvitationTv.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the members returned by getBindParent for the student: mUserId, or mChildId for
     * parents. Errors and results other than 000000 keep the current rows and still reveal the
     * form.
     */
    private void requestBindParent() {
        ClassManagementManager classManagementManager = new ClassManagementManager();
        classManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                setViewVisible();
            }

            @Override
            public void OnEnd(String er) {
                dismissdialog();
                if (!TextUtils.isEmpty(er)) {
                    try {
                        JSONObject jsonObject = new JSONObject(er);
                        String result = jsonObject.optString("result");
                        if (result != null && result.equals("000000")) {
                            // The list is cleared only after a 000000 result, so a failed reload
                            // keeps the rows already shown.
                            mMemberList.clear();
                            mMemberList.addAll(ClassmanagementMemberBean.paserList(jsonObject.optJSONArray("list")));
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setViewVisible();
            }
        });
        String persionId = mUserId;
        if(mUserType.equals(UserType.PARENT.toString())){
        	persionId = mChildId;
        }
        classManagementManager.getBindParent(persionId);
    }
    
    /**
     * Type 1 tracks InviteFamily with the value under "phone"; type 2 tracks AssociateFamily with
     * the value under "account"; any other type records nothing.
     */
    private void onAnalytics(String parameter,int type){
    	AnalyticsInfo info = new AnalyticsInfo();
    	if(type == 1){
    		info.putObject("person", "{ \"phone\"：\""+parameter+ "\"}");
    		AnalyticsManager.track("InviteFamily", info);
    	} else if(type == 2) {
    		info.putObject("person", "{ \"account\"：\""+parameter+"\"}");
    		AnalyticsManager.track("AssociateFamily", info);
    	}
    }

}
