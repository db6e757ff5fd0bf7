/*
 * Shows a school notice passed in the intent as a serialized Message under "message". The message
 * content is a JSON string; getKeyValue pulls its "title", "content" and "senderName" into the
 * title, detail and sender views. The detail field is an EditText made non-clickable and
 * non-focusable so it only displays text.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNofityActivity extends BaseActivity {
	private Message message;
	
	private TextView title;
	private ImageButton leftBtn;
	
	private TextView msgTitle;
	private TextView msgSender;
	private EditText detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notify_view);
		// May be null when the extra is absent; initUI then leaves the text views empty.
		this.message = (Message)getIntent().getSerializableExtra("message");
		initUI();
	}
	
	private void initUI(){
		title = (TextView)findViewById(R.id.title);
		title.setText("学校通知");
		
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		
		msgTitle = (TextView)findViewById(R.id.msgTitle);
		msgSender = (TextView)findViewById(R.id.msgSender);
		
		detail = (EditText)findViewById(R.id.detail);
		// Without focus the EditText cannot raise a keyboard or take input, so it acts as
		// read-only, scrollable text.
		detail.setClickable(false);
		detail.setFocusable(false);
		
		if(message != null){
			final String content = message.getContent();
			String t=getKeyValue(content, "title");
			String c=getKeyValue(content, "content");
			String n=getKeyValue(content, "senderName");
			msgTitle.setText(t);
			msgSender.setText(n);
			detail.setText(c);
			detail.setClickable(false);
			detail.setFocusable(false);
		}
	}
	
	/**
	 * Returns the key's value when the content parses as JSON and holds it, and "" when the key is
	 * missing or empty. It returns the raw string unchanged when the string is empty or not valid
	 * JSON. For example, {"title":"A"} gives "A" for title and "" for senderName, while plain
	 * "hello" shows "hello" in all three views.
	 */
	private String getKeyValue(String params,String key){
		if(!TextUtils.isEmpty(params)){
			try{
				JSONObject json = new JSONObject(params);
				if(json != null){
					String value = json.optString(key);
					if(!TextUtils.isEmpty(value)){
						return value;
					}else{
						return "";
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return params;
	}
}
