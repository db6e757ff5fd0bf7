/*
 * Shows one platform system message fetched from the server by its id. onCreate finds the views,
 * reads the id from the intent and starts the request through MessageBoxManager. The request's
 * callback parses the JSON reply and, on success, fills the title, body, publish time and
 * publisher name. The body goes to a WebView when it looks like HTML and to a plain TextView
 * otherwise.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;

import org.json.JSONObject;

public class PlatSysDetailActivity extends BaseActivity implements View.OnClickListener{

	private LayoutInflater mInflater;
	
	private ImageButton mBack;
	
	private TextView mTitle;
	
	private JyUser mUser;
	
	//title
	private TextView mSendTitle;
	
	//time
	private TextView mSendTime;
	
	private WebView mWebview;
	
	//content
	private TextView mContent;
	
	//name
	private TextView mSendName;
	
	/**
	 * Message id parsed from the "msgId" string extra; it is the id sent in the detail request.
	 */
	private int mMsgId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palt_sys_detail_view);
		initView();
		if(getIntent() != null){
			// Integer.parseInt throws NumberFormatException if the extra is missing or not
			// numeric, and the request is then never sent.
			mMsgId = Integer.parseInt(getIntent().getStringExtra("msgId"));
			getMessageDetail();
		}
	}
	
	private void initView(){
		mInflater = LayoutInflater.from(this);
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mBack= (ImageButton)findViewById(R.id.leftBtn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText("详情");
		mSendTitle = (TextView)findViewById(R.id.send_title);
		mSendName = (TextView) findViewById(R.id.send_name);
		mSendTime = (TextView) findViewById(R.id.tv_time);
		mContent = (TextView) findViewById(R.id.content);
		mSendName.setOnClickListener(this);
		mWebview = (WebView) findViewById(R.id.web_header_desc);
	}
	
	
	
	private void getMessageDetail() {
		MessageBoxManager boxManager = new MessageBoxManager();
		boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
				
			}

			@Override
			public void OnError(String result) {
				// A failed request is only logged, and the views keep their layout defaults.
				Log.d("T9","  detail error = " + result);
			}

			@Override
			public void OnEnd(String result) {
				Log.d("T9"," get detail result = " + result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Only the code "000000" counts as success; any other code leaves the
						// screen unfilled, and a missing "code" key throws into the catch below.
						if (json.getString("code").equals("000000")) {
							JSONObject data = json.getJSONObject("data");
							buildDataWhitDetail(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		boxManager.getMessageDetail(mMsgId, false);
	}
	
	private void formatText(String des){
		// Exactly one of the WebView and the TextView is made visible, so the body is never shown
		// twice.
		if(contentIsHtml(des)){
			mWebview.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			//根据屏幕尺寸适配
			if(des.contains("<img")){
				// Every "<img" tag gets a width style; for example <img src="a.png"> becomes <img
				// style="width:95%" src="a.png">.
				des = des.replace("<img", "<img style=\"width:95%\"");
			}
			mWebview.loadDataWithBaseURL (null, des, "text/html", "charset=UTF-8", null);
		} else {
			mWebview.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(des);
		}
	}
	
	private void buildDataWhitDetail(JSONObject data){
		// Fields are filled in order, and any exception stops at that step, so the views after it
		// keep their earlier text.
		try {
			mSendTitle.setText(data.getString("title"));
			// The "content" field is a JSON string in its own right and is parsed a second time to
			// reach "text".
			JSONObject content = new JSONObject(data.getString("content"));
			String ctext = content.getString("text");
			formatText(ctext);
			// publishDate is in seconds; multiplying by a Long makes the product a long, so
			// 1,700,000,000 × 1000 fits instead of overflowing an int.
			mSendTime.setText(WorkDateUtil.formatDate(data.getInt("publishDate")*Long.valueOf(1000),WorkDateUtil.format5));
			mSendName.setText(data.getString("publisherName"));
		} catch (Exception e) {
		}
	}
	
	private boolean contentIsHtml(String string) {
		// A rough HTML test: "<p>hi</p>" passes, but "a < b" fails because it has no "</".
		if (!TextUtils.isEmpty(string) && string.contains("<") && string.contains("</")) {
			return true;
		} else {
			return false;
		}
	}




	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
