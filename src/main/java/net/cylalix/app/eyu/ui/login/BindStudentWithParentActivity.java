/*
 * Asks for a child's name and looks the child up in a class. It reuses the
 * verify_parent_phone_activity layout and relabels it for the name. On confirm, the name is saved
 * to preferences and, when an aamif URL was passed in, QueryPhoneMessageCodeManager queries
 * member/query with the name and class id. The response's count and filtered userinfolist decide
 * whether FindStudentInfoActivity or FindNoStudentInfoActivity opens. A Handler scrolls to the
 * bottom and focuses the field 400 ms after each resume or touch of the field.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindStudentWithParentActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mGoBack;
	private Button mNextBtn;
	private TextView mDes;
	private EditText mPhoneEdit;
	private ScrollView mScrollView;
	
	/**
	 * From the "aamifUrl" extra. When it is null or empty, confirm saves the name but sends no
	 * query and opens no page.
	 */
	private String mAamifUrl;
	private String mClassId;
	/**
	 * Assigned in OnEnd and read by startFindStudentPage, so that page can only be opened after a
	 * response has been parsed.
	 */
	private BindTeacherInfoBean mStudentResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_parent_phone_activity);
		if(getIntent() != null){
			mAamifUrl = getIntent().getStringExtra("aamifUrl");
			mClassId = getIntent().getStringExtra("classId");
		}
		initView();
	}
	

	private void initView() {
		mDes = (TextView) findViewById(R.id.title);
		mDes.setText("请输入孩子姓名以完成与您孩子的绑定");
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mNextBtn = (Button) findViewById(R.id.next);
		mNextBtn.setText("确定");
		mPhoneEdit = (EditText) findViewById(R.id.et_phone);
		mPhoneEdit.setHint("孩子姓名");
		// Returning false leaves the touch to the EditText's own handling, while the queued
		// message scrolls and refocuses it.
		mPhoneEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.sendEmptyMessageDelayed(0, 400);
				return false;
			}
		});
		
		mScrollView = (ScrollView) findViewById(R.id.layout_root);
		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queued on every resume as well as on touch; several queued messages just repeat the same
		// scroll.
		handler.sendEmptyMessageDelayed(0, 400);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId() == R.id.leftBtn){
			finish();
		}else if(v.getId() == R.id.next){
			getMessageCode();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * An empty name shows a toast and returns before anything is saved or sent.
	 */
	private void getMessageCode(){
		String name = mPhoneEdit.getText().toString();
		
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, "请输入孩子姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved untrimmed, and before the URL check, so it is stored even when no query is made.
		EyuPreference.I().putString(BindConstant.BIND_STUDENT_NAME, name);//记录一下输入的孩子姓名
		
		String url = "";
		if(!TextUtils.isEmpty(mAamifUrl)){
			// A base value B gives B/aamif/rest/member/query.
			url = mAamifUrl + "/aamif/rest/member/query";
			QueryPhoneMessageCodeManager qmManager = new QueryPhoneMessageCodeManager();
			 qmManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				// An empty error result closes the progress dialog with no message shown.
				@Override
				public void OnError(String result) {
					dismissdialog();
					if(!TextUtils.isEmpty(result)){
						Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void OnEnd(String result) {
					// A count of 0 opens the no-student page. A positive count parses the list,
					// and an empty filtered list also opens the no-student page. A missing count
					// or malformed JSON throws, the catch swallows it, and no page opens.
					dismissdialog();
					Log.d("T12", " get student info s = " + result);
					try{
						JSONObject mJsonObject = new JSONObject(result);
						int count = mJsonObject.getInt("count");
						if(count > 0){
							mStudentResult = getStudentData(result);
							if(mStudentResult != null){
								if(mStudentResult.getUserList().size() > 0){
									startFindStudentPage();
								}else{
									startFindNoStudentPage();
								}
							}
						}else{
							startFindNoStudentPage(); 
						}
					}catch(Exception e){ }
				} 
					
			});
			qmManager.getStudentInfo(url, name,mClassId);
		}
	}
	
	
	/**
	 * Keeps only the entries whose "name" equals the trimmed input. For example, with input " Li "
	 * and entries named "Li" and "Lin", one entry is kept. If userinfolist is missing or an entry
	 * lacks any of the five fields, the exception skips setUserList and the bean keeps its default
	 * list.
	 */
	private BindTeacherInfoBean getStudentData(String result){
		BindTeacherInfoBean resultDetail = new BindTeacherInfoBean();
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray jsonArray = jo.optJSONArray("userinfolist");
			ArrayList<CommonVo> list = new ArrayList<CommonVo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				CommonVo areaVo = new CommonVo();
				String ClassName = jobj.getString("name");
				areaVo.setClassname(ClassName);
				areaVo.setAccountName(jobj.getString("account"));
				areaVo.setPersonid(jobj.getString("personid"));
				areaVo.setClassid(jobj.getString("classid"));//当前班级ID
				areaVo.setOrgaid(jobj.getString("orgaid"));//所在学校ID
				if (!TextUtils.isEmpty(ClassName) && ClassName.equals(mPhoneEdit.getText().toString().trim())) {
					list.add(areaVo);
				}
			}
			resultDetail.setUserList(list);
		} catch (Exception e) {
		}
		return resultDetail;
	}
	
	
	/**
	 * Created on the main thread, so handleMessage touches the views on that thread. The null
	 * check covers messages that arrive before initView has set mScrollView.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if (mScrollView != null) {
				 mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				 mPhoneEdit.requestFocus(); 
			}
		}
		
	};
	
	/**
	 * Passes the untrimmed text as "name" and the filtered list as "resultList"; mStudentResult
	 * must already be set.
	 */
	private void startFindStudentPage(){
		Intent intent = new Intent(this,FindStudentInfoActivity.class);
		intent.putExtra("name", mPhoneEdit.getText().toString());
		intent.putExtra("resultList", mStudentResult.getUserList());
		startActivity(intent);
	}
	/**
	 * Passes only the typed name; no list is sent.
	 */
	private void startFindNoStudentPage(){
		Intent intent = new Intent(this,FindNoStudentInfoActivity.class);
		intent.putExtra("name", mPhoneEdit.getText().toString());
		startActivity(intent);
	}
 
}
