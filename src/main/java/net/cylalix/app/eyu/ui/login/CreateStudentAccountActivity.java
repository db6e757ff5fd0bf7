/*
 * Collects a child's name, account and password, asks the server to create the student account and
 * bind it to the signed-in parent, and on success signs in with the user JSON the server returns.
 * Control runs from getMessageCode through the bind callback to showBindSuccessDialog, then
 * loginApp, which stores URLs and user details, then initGatewayData, which fetches the portal
 * gateway settings, and finally toMain, which opens the main screen. toMain also starts
 * getInboxList, which pulls inbox notices and writes new ones to the local database on a
 * background thread. The handler field is shared by the password field's touch and click paths to
 * scroll the form down once the keyboard is shown.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建学生账号页面
 */
public class CreateStudentAccountActivity extends BaseActivity implements
		View.OnClickListener {

    /**
     * Filled in by initView, which onCreate calls only after setContentView, since findViewById
     * needs the inflated layout.
     */
    private EditText mNameEdt,mAccountEdt,mPwdEdt;
	private ImageView mGoBack;
	private Button mNextBtn;
    private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_student_account_detail_activity);
		
		initView();
	}
	
	private void initView(){
        mNameEdt = (EditText)findViewById(R.id.name_edt);
        mAccountEdt = (EditText)findViewById(R.id.account_edt);
        mPwdEdt = (EditText)findViewById(R.id.pwd_edt);
        // Every touch event (down, up and so on) queues one delayed scroll, so a single tap queues
        // several; returning false lets the EditText still take focus and open the keyboard.
        mPwdEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The 400 ms delay gives the keyboard time to resize the window before handler
                // scrolls to the bottom.
                handler.sendEmptyMessageDelayed(0, 400);
                return false;
            }
        });

		mGoBack = (ImageView)findViewById(R.id.leftBtn);
		mNextBtn =  (Button)findViewById(R.id.next);

        mScrollView = (ScrollView)findViewById(R.id.scrollview);
        // Touching the form hides the keyboard; returning false keeps normal scrolling working.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
        mPwdEdt.setOnClickListener(this);
	}


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void  hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus, and its window token is needed to hide
        // the keyboard, so the call is skipped in that case.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The tracking call below runs for every click, including the back button after finish has
		// been requested.
		if(v.getId()==R.id.leftBtn){
			finish();
		}else if(v.getId()==R.id.next){
            getMessageCode();
		}else if(v.getId()==R.id.pwd_edt)
        {
            // A click on an already focused password field fires no new touch scroll in some
            // cases, so the click queues the same delayed scroll.
            handler.sendEmptyMessageDelayed(0, 400);
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * result is the raw bind response; it is handed to loginApp unchanged, so login waits until
	 * the user taps the dialog's confirm view.
	 */
	private void showBindSuccessDialog(String studentName,final String result){
		final NiftyDialogBuilder	dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View	view= LayoutInflater.from(this).inflate(R.layout.find_teacher_number_dialog_view,null);
		TextView title=(TextView) view.findViewById(R.id.title);
		title.setText("恭喜您,您的孩子"+studentName+"账号创建完成，并与您的账号绑定成功!");

		TextView success=(TextView) view.findViewById(R.id.ok);
		success.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				loginApp(result);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
		
	}
	
	/**
	 * Checks name, account and password in that order after trimming, so whitespace-only input
	 * counts as empty; the first empty field shows a toast and no request is sent. Only then is
	 * the bind request made.
	 */
	private void getMessageCode()
	{
		final String name=mNameEdt.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(CreateStudentAccountActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		final String phone=mAccountEdt.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(CreateStudentAccountActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}

        final String pwd=mPwdEdt.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(CreateStudentAccountActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

		// A new manager is built for each tap, and its listener is set before bindParent so
		// OnStart and the later callbacks reach this screen.
		QueryPhoneMessageCodeManager	messageCodeManager=new QueryPhoneMessageCodeManager();
		messageCodeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String errorCode) {
				dismissdialog();
					if (!TextUtils.isEmpty(errorCode))
					Toast.makeText(getBaseContext(),errorCode,
							Toast.LENGTH_SHORT).show();
				}

			@Override
			public void OnEnd(String result) {
				dismissdialog();

                Log.d("T12", " bind result = " + result);
                // An empty body counts as failure. Otherwise the "result" field must equal
                // "000000" for success, and any other value shows the server's "desc" text; a body
                // that is not JSON or lacks these fields ends in the catch with no toast.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(CreateStudentAccountActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        if ("000000".equals(json.getString("result"))) {
                            // name is the trimmed value captured before the request, so later
                            // edits to the field do not change the dialog text.
                            showBindSuccessDialog(name,result);
                        } else {
                            Toast.makeText(CreateStudentAccountActivity.this, json.getString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
			}
		});
		messageCodeManager.bindParent(name,phone,pwd, "1");
    }

    /**
     * Parses the same bind response as a JyUser. The FT and gateway URLs in HttpActions are
     * replaced only when the response carries non-empty values, and this happens before
     * initGatewayData reads HttpActions. Any exception skips every later step, so the user stays
     * on this screen.
     */
    private void loginApp(String loginResult){

        try {
            EyuPreference.I().putBoolean("third_login_flag", true);
            JyUser juser = JyUser.parseJSON(loginResult);

            if (juser.getCmsFtUrl() != null
                    && !juser.getCmsFtUrl().equals("")) {
                HttpActions.NETDISK_CMS_FT = juser.getCmsFtUrl();
                HttpActions.init_NETDISK_CMS_FT();
            }

            if (juser.getCmsGatewayUrl() != null
                    && !juser.getCmsGatewayUrl().equals("")) {
                HttpActions.NETDISK_CMS_GATEWAY = juser.getCmsGatewayUrl();
                // SPATIAL is set whenever the gateway URL is present, even if the space URL itself
                // is empty.
                HttpActions.SPATIAL = juser.getSpaceUrl();
                HttpActions.init_ICON_INTERFACE(juser.getPlatformCode(),juser.getLoginPlatformCode());
                HttpActions.init_NETDISK_CMS_GATEWAY();
            }

            // false makes saveUserInfo store the login platform code from getLoginPlatformCode
            // rather than getPlatformCode.
            saveUserInfo(juser,false);
            initGatewayData();
        }catch (Exception e){
        }
    }



    /**
     * Per-user preference keys are prefixed with the account, so account "s01" writes
     * "s01_platformCode", "s01_loginPlatformCode" and "s01_spaceUrl".
     */
    private void saveUserInfo(JyUser juser,boolean bytoken) {
        EyuPreference.I().setAccount(juser.getAccount());
        EyuPreference.I().putString(juser.getAccount()+"_platformCode", juser.getPlatformCode());
        if(bytoken){
            EyuPreference.I().putString(juser.getAccount()+ "_loginPlatformCode", juser.getPlatformCode());
        }else{
            EyuPreference.I().putString(juser.getAccount()+ "_loginPlatformCode", juser.getLoginPlatformCode());
        }

        EyuPreference.I().putString(juser.getAccount()+"_spaceUrl", juser.getSpaceUrl());
        HttpActions.resetPortalUrl();
        EyuPreference.I().setPersonId(juser.getPersonid());
        EyuPreference.I().putString("usessionid", juser.getUsessionid());

        // Derives the stored user type: empty becomes VISITOR; PARENT or STUDENT without a class
        // becomes PVISITOR; any other value becomes TEACHER, then VISITOR if there is no org, or
        // EDUCATOR if there is an org but no class. For example type "X", orgid "o1", classid ""
        // ends as EDUCATOR.
        String utype = juser.getUsertype();
        String classid=juser.getClassid();
        String orgid=juser.getOrgid();
        if (TextUtils.isEmpty(utype)) {
            utype = UserType.VISITOR.toString(); // 游客
        }else if(utype.equals(UserType.PARENT.toString())){  //家长
            if(TextUtils.isEmpty(classid)){
                utype=UserType.PVISITOR.toString(); //未绑定班级
            }
        }else if(utype.equals(UserType.STUDENT.toString())){
            if(TextUtils.isEmpty(classid)){
                utype=UserType.PVISITOR.toString(); //未绑定班级
            }
        }else{ // 普通老师
            utype = UserType.TEACHER.toString();
            if(TextUtils.isEmpty(orgid)){
                utype=UserType.VISITOR.toString(); //未绑定单位老师
            }else{
                if(TextUtils.isEmpty(classid)){
                    utype=UserType.EDUCATOR.toString(); //教职人员
                }
            }
        }
        net.cylalix.app.eyu.log.Log.d("userType:::::::"+utype);
        EyuPreference.I().setUserType(utype);
        // Stored under "eyu.user", the key initGatewayData and getInboxList read back.
        EyuApplication.I.saveObject(juser, "eyu.user");
        Log.i("peng", "user = " + juser);
        HashMap<String, String> map = new HashMap<String, String>();
        // Reads the type back from preferences, so the event carries the derived type, not the raw
        // server value.
        map.put("usertype", EyuPreference.I().getUserType());
        map.put("areaCode", juser.getAreaCode());
        map.put("areaName", juser.getAreaName());
        map.put("orgaName", juser.getOrganame());
        UmengEvent.addEvent(this, "action_ range", map);
    }


    /**
     * Reads the user saved by saveUserInfo; if none is found it goes straight to the main screen.
     * Either callback of the request also leads to toMain, except a successful response with an
     * empty body.
     */
    private void initGatewayData() {
        JyUser jUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jUser == null) {
           dismissdialog();
            toMain();
            return;
        }
        // Cleared before the new user's data is loaded.
        EyuApplication.collectFidList.clear();
        FinalHttp fh = new FinalHttp();
        String orgid = "";
        orgid = TextUtils.isEmpty(jUser.getOrgid()) ? "" : jUser.getOrgid();
        // Only orgid is replaced with "" when empty; the other getters are concatenated as
        // returned, so a null becomes the text "null". Note the usertype parameter comes from
        // getSusertype, not the derived type.
        String url = HttpActions.GATEWAY_LOGIN + "orgaid=" + orgid
                + "&usertype=" + jUser.getSusertype() + "&organame="
                + jUser.getOrganame() + "&personid=" + jUser.getPersonid()
                + "&platformCode=" + jUser.getPlatformCode()
                + "&loginPlatformCode=" + jUser.getLoginPlatformCode();
        Log.i("peng", "initGateway, url = " + url);
        // A network failure still opens the main screen, so gateway data is optional for entering
        // the app.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissdialog();
                toMain();
            }

            @Override
            public void onSuccess(String t) {
                dismissdialog();
                if (!TextUtils.isEmpty(t)) {
                    try {
                        // Parsing into JSONObject first rejects bodies that are not a JSON object
                        // before Gson maps the text onto Gateway.
                        String microPortal = new JSONObject(t).toString();
                        Gateway portalGateway = new Gson().fromJson(microPortal, Gateway.class);
                        if (portalGateway != null) {
                            EyuApplication.I.saveObject(portalGateway,
                                    "eyu.gateway");
                            // Only starts loading the main-screen image; with a null listener
                            // nothing here uses the result.
                            ImageLoader
                                    .getInstance()
                                    .loadImage(
                                            portalGateway.getMainscreen(),
                                            EyuApplication.defaultOptions(),
                                            null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sits after the catch, so any non-empty body reaches the main screen even
                    // when parsing fails.
                    toMain();
                }
            }
        });
    }


     private void toMain(){
        // The inbox fetch is started before this activity finishes; its callbacks and the database
        // thread still refer to this instance.
        getInboxList();
        EyuPreference.I().setIfHasLogin(true);
        Intent intent=new Intent(CreateStudentAccountActivity.this,MainActivity.class);
        // Tells MainActivity that no further login step is needed.
        intent.putExtra("needLogin", false);
        startActivity(intent);
        finish();
  	}

    /**
     * 获取消息中心前50条消息并同步到本地数据库
     */
    private void getInboxList() {
        final JyUser jUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jUser == null) return;
        // Without a message-center URL no inbox request is made.
        if (!TextUtils.isEmpty(jUser.getMsgcenterUrl())) {
            MessageBoxManager inboxManager = new MessageBoxManager();
            inboxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                }

                @Override
                public void OnEnd(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // The inbox response signals success in a "code" field, unlike the
                            // bind response's "result" field.
                            if ("000000".equals(code)) {
                                JSONArray dataArray = json.getJSONArray("data");
                                addMessagesToDB(dataArray);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Asks for page 1 with 50 entries; only a successful response's "data" array is passed
            // on.
            inboxManager.getInBoxData(1, 50);
        }

    }

    /**
     * 添加消息到本地数据库
     */
    private void addMessagesToDB(final JSONArray dataArray) {
        // Parsing and database writes run on a new thread so the main thread is not blocked; the
        // EventBus post also comes from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dataArray != null && dataArray.length() > 0) {
                    // Each notice is looked up by type plus a LIKE match on the text
                    // "noticeMsgId":"<id>" inside the stored content, which is the compact form
                    // parseMessage writes; for id "m7" any row whose content contains
                    // "noticeMsgId":"m7" counts, and the notice is inserted only when none does.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataJson = dataArray.optJSONObject(i);
                        net.cylalix.app.eyu.db.Message message = parseMessage(dataJson);
                        // Notices that parseMessage could not read come back null and are skipped.
                        if (message != null) {
                            DaoSession daoSession = EyuApplication.I.getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> message_qb = messageDao.queryBuilder();
                            message_qb.where(MessageDao.Properties.Type.eq(message.getType()), MessageDao.Properties.Content.like("%\"noticeMsgId\":\"" + message.getMsgId() + "\"%"));
                            if (message_qb.buildCount().count() == 0) {
                                //本地已有相同通知时不再插入
                                    messageDao.insertOrReplaceInTx(message);
                            }
                        }
                    }
                    // Posted once after the loop whenever the array is non-empty, even if every
                    // notice already existed.
                    Bundle data = new Bundle();
                    data.putString("operate", "update");
                    data.putString("table", "history");
                    EventBus.getDefault().post(data);
                }
            }
        }).start();
    }

    /**
     * msgId, addTime and orgId are required: getString or getLong throws when any is missing,
     * which logs the input and returns null. title falls back to searchTitle, and content starts
     * as desc and is replaced by the inner text when present.
     */
    private net.cylalix.app.eyu.db.Message parseMessage(final JSONObject jsonObject){
        try {
            String subtype;
            String msgid = jsonObject.getString("msgId");
            String content = "";
            String picurl = "";
            String titId = "";
            String titName = "";
            String orgId = "";
            String orgname = "";
            String auname = "";
            String atitle = "";
            int read = 0;

            if (jsonObject.has("title")) {
                atitle = jsonObject.getString("title");
            }else if(jsonObject.has("searchTitle")){
                atitle = jsonObject.getString("searchTitle");
            }
            if (jsonObject.has("desc")) {
                content = jsonObject.getString("desc");
            }
            // The "content" field holds JSON as a string and is parsed again; a malformed inner
            // value only loses text and picture, the rest of the notice is kept.
            if (jsonObject.has("content")){
                try {
                    JSONObject contentJson = new JSONObject(jsonObject.getString("content"));
                    if (contentJson != null) {
                        if (contentJson.has("text")) {
                            content = contentJson.getString("text");
                        }
                        if (contentJson.has("pic")){
                            picurl = contentJson.getString("pic");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("publisherId")) {
                titId = jsonObject.getString("publisherId");
            }
            if (jsonObject.has("publisherName")) {
                titName = jsonObject.getString("publisherName");
            }
            if (jsonObject.has("isRead")) {
                read = jsonObject.getInt("isRead");
            }
            // addTime is in seconds and is turned into milliseconds, so 1500 becomes 1500000.
            long createtime = jsonObject.getLong("addTime") * 1000;
            orgId = jsonObject.getString("orgId");
            // orgInfo is also a JSON array held as a string; only the first entry's name is used.
            if (jsonObject.has("orgInfo")) {
                JSONArray orgInfos = null;
                try {
                    orgInfos = new JSONArray(jsonObject.getString("orgInfo"));
                    if (orgInfos != null && orgInfos.length() > 0) {
                        orgname = orgInfos.getJSONObject(0).getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            auname = titName;
            net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
            message.setMsgId(msgid);
            message.setSubType("84");
            message.setType(Constant.MsgType.ANNOUNCEMENT);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromId(titId);
            message.setFromName(titName);
            subtype = orgId;
            // 封装消息内容
            JSONObject obj = new JSONObject();
            // The noticeMsgId key written into the nested notice object below is what the
            // duplicate check in addMessagesToDB searches for.
            obj.put("msgid", msgid);
            obj.put("createtime", createtime);
            obj.put("sender", auname);
            obj.put("category", 84);
            obj.put("msgtype", "notice");
            obj.put("senderorgaid", orgId);
            obj.put("senderorganame", orgname);
            obj.put("deadline", 0);
            JSONObject sonObj = new JSONObject();
            sonObj.put("content", content);
            sonObj.put("title", atitle);
            sonObj.put("noticeMsgId", msgid);
            sonObj.put("publisher", auname);
            sonObj.put("noticeType", 0);
            sonObj.put("picUrl", picurl);
            sonObj.put("appMessageUrl","");
            obj.put("notice", sonObj);
            message.setContent(obj.toString());
            // The sub type is finally the orgId, or "default" when empty, replacing the value set
            // earlier.
            if (TextUtils.isEmpty(subtype)) {
                subtype = "default";
            }
            message.setSubType(subtype);
            message.setSubTypeName(orgname);
            message.setCreateTime(createtime);
            message.setTopTime(createtime);
            message.setState(1);
            // Any isRead value other than 1, or a missing field, leaves the notice unread with
            // read time 0.
            if (read == 1) { // 0:未读，1：已读
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0L);
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("parseMessage", "jsonObject:"+jsonObject.toString());
            return null;
        }
    }


    /**点击密码框后延迟滚动到底部，避免密码框被软键盘遮挡*/
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check covers messages arriving before initView has set the view.
            if(mScrollView!=null)
            {
                // fullScroll can move focus to the bottom view, so focus is handed back to the
                // password field afterwards.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                mPwdEdt.requestFocus();
            }
        }
    };
}
