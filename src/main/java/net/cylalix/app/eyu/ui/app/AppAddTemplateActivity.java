/*
 * Screen for creating or editing a practice template (type "0") or a notice template (type "1").
 * It enters edit mode when the launching intent carries an AppTemplate under its class's simple
 * name, and then pre-fills the fields. Saving checks that both fields are non-empty and calls the
 * modify or add manager. Each manager's listener shows a progress dialog while the request runs
 * and reports the outcome. Any successful request sets isAdd, so that finishAll later returns
 * RESULT_OK to the caller.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTemplate;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppAddTemplateManager;
import net.cylalix.app.eyu.manager.AppModifyTemplateManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.ToastUtil;

@SuppressWarnings("deprecation")
public class AppAddTemplateActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_title;
	private EditText et_content;
	private Button btn_save;
	private TextView title;
	private ImageButton leftBtn;
	private String type;
	/**
	 * Becomes true after any successful add or modify and stays true; finishAll then returns
	 * RESULT_OK to the caller.
	 */
	private boolean isAdd = false;
	private AppTemplate appTemplate;
	private boolean isModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_add_template);

		// type decides both the title and the hints; a value other than "0" or "1" leaves both at
		// their layout defaults.
		this.type = getIntent().getStringExtra("type");
		this.appTemplate = (AppTemplate) getIntent().getSerializableExtra(AppTemplate.class.getSimpleName());
		if (appTemplate != null) {
			isModify = true;
		}
		initTitle();
		initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		if (isModify) {
			if ("0".equals(type)) {
				title.setText("修改练习模版");
			} else if ("1".equals(type)) {
				title.setText("修改通知模版");
			}
		} else {
			if ("0".equals(type)) {
				title.setText("新建练习模版");
			} else if ("1".equals(type)) {
				title.setText("新建通知模版");
			}
		}
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				finishAll();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
	}

	private void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_save = (Button) findViewById(R.id.btn_save);

		CustomLengthFilter theme_filter = new CustomLengthFilter(20);// 标签最多20个字符，10个字
		et_title.setFilters(new InputFilter[]{theme_filter});
		theme_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
			@Override
			public void isFull() {
				ToastUtil.showToast(getBaseContext(), "长度超过10个字");
			}

			@Override
			public void keep(int num) {
			}
		});

		CustomLengthFilter content_filter = new CustomLengthFilter(600);// 内容最多600个字符，300个字
		et_content.setFilters(new InputFilter[]{content_filter});
		content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
			@Override
			public void isFull() {
				ToastUtil.showToast(getBaseContext(), "长度超过300个字");
			}

			@Override
			public void keep(int num) {
			}
		});
		// Pre-filling happens after the length filters are set, so the template's text goes
		// through the same filters.
		if (isModify){
			et_title.setText(appTemplate.getTitle());
			et_content.setText(appTemplate.getContent());
		}

		if ("0".equals(type)) {
			et_title.setHint("标签（仅限10字）");
			et_content.setHint("内容（仅限300字）");
		} else if ("1".equals(type)) {
			et_title.setHint("标题（仅限10字）");
			et_content.setHint("内容（仅限300字）");
		}
	}

	@Override
	public void onBackPressed() {
		finishAll();

	}

	/**
	 * Shared exit path for the back arrow, the back key and a successful modify, so the caller
	 * learns whether anything was saved.
	 */
	private void finishAll() {
		if (isAdd) {
			this.setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes without setting a result, even when earlier adds succeeded.
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_save:
			if(isModify){
				modifyTemplate();
			}else{
				saveTemplate();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void modifyTemplate() {
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(getBaseContext(), "标题不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getBaseContext(), "内容不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		AppModifyTemplateManager appTemplateManager = new AppModifyTemplateManager();
		appTemplateManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				// The dialog is dismissed and the message shown only when the error text is
				// non-empty.
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void OnEnd(String returnData) {
				dismissdialog();
				// The server reply counts as success only when it is exactly "1".
				if (!TextUtils.isEmpty(returnData) && "1".equals(returnData)) {
					isAdd = true;
					Toast.makeText(getBaseContext(), "修改模版成功！", Toast.LENGTH_SHORT).show();
					// A successful modify closes the screen at once, with RESULT_OK.
					finishAll();
				} else {
					Toast.makeText(getBaseContext(), "修改模版失败！", Toast.LENGTH_SHORT).show();
				}
			}

		});
		// Sends the existing template's id along with the new title, content and type.
		appTemplateManager.modifyTemplate(appTemplate.getId(), title, content, type);
	}

	private void saveTemplate() {
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(getBaseContext(), "标题不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getBaseContext(), "内容不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		AppAddTemplateManager appTemplateManager = new AppAddTemplateManager();
		appTemplateManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void OnEnd(String returnData) {
				dismissdialog();
				if (!TextUtils.isEmpty(returnData) && "1".equals(returnData)) {
					// After a successful add the screen stays open with cleared fields, so several
					// templates can be added in a row; the result is returned when the screen is
					// left.
					isAdd = true;
					et_title.setText("");
					et_content.setText("");
					Toast.makeText(getBaseContext(), "新增模版成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), "新增模版失败！", Toast.LENGTH_SHORT).show();
				}
			}

		});
		appTemplateManager.addTemplate(title, content, type);
	}
}
