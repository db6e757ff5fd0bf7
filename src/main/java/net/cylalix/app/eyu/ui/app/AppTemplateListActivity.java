/*
 * Lists the saved templates of one kind, chosen by the "type" extra ("0" or "1"), and returns the
 * tapped template to the calling screen as its result. onCreate sets the titles from type,
 * loadTemplates queries the server, and setupView fills the list through TemplateAdapter. A long
 * press opens a dialog that either deletes the template through AppDeleteTemplateManager or opens
 * AppAddTemplateActivity to edit it, and the add row opens that same screen without a template. A
 * successful delete, or an add or edit screen returning RESULT_OK, ends in loadTemplates. The list
 * is therefore rebuilt from the server rather than patched locally.
 */
package net.cylalix.app.eyu.ui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTemplate;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppDeleteTemplateManager;
import net.cylalix.app.eyu.manager.AppQueryTemplateManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.views.TextViewMultilineEllipse;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class AppTemplateListActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	/**
	 * Read once in onCreate and reused for the titles, the row labels, the query and the add and
	 * edit screens; values other than "0" and "1" leave the title and labels at their layout text.
	 */
	private String type;
	private ImageButton leftBtn;
	private TextView title;
	private View addTemplate;
	private TextView tv_add_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_template_list_activity);
		type = getIntent().getStringExtra("type");
		initTitle();
		initView();
		loadTemplates();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		if ("0".equals(type)) {
			title.setText("练习模版");
		} else if ("1".equals(type)) {
			title.setText("通知模版");
		}
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
	}

	private void initView() {
		addTemplate = findViewById(R.id.layout_add_template);
		listView = (ListView) findViewById(R.id.listView1);
		tv_add_name = (TextView) findViewById(R.id.tv_add_name);
		addTemplate.setOnClickListener(this);
		if ("0".equals(type)) {
			tv_add_name.setText("新建练习模板");
		} else if ("1".equals(type)) {
			tv_add_name.setText("新建通知模版");
		}
	}

	private void loadTemplates() {
		AppQueryTemplateManager templetManager = new AppQueryTemplateManager();
		templetManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<AppTemplate>>() {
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
			public void OnEnd(List<AppTemplate> result) {
				dismissdialog();
				if (result != null) {
					setupView(result);
				}
			}
		});
		// The type string is sent as it is to choose which kind of templates the server returns.
		templetManager.queryTemplates(type);
	}

	private void setupView(final List<AppTemplate> result) {
		// Each load replaces the adapter and both listeners, so a reload after a delete or edit
		// shows the server's current list.
		TemplateAdapter adapter = new TemplateAdapter(this, result);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				AppTemplate appTemplate = (AppTemplate) parent.getAdapter().getItem(position);
				//設置一個新的intent
				Intent intent = new Intent();
				//返回數據
				intent.putExtra(AppTemplate.class.getSimpleName(), appTemplate);
				//設置返回碼
				setResult(RESULT_OK, intent);
				finish(); //關閉這個Activity
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		//長按後，跳出dialog
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppTemplate appTemplate = (AppTemplate) parent.getAdapter().getItem(position);
				delAppTemplateDialog(appTemplate);
				// Returning true consumes the long press, so the short-click listener does not
				// also fire and close the screen with this template as the result.
				return true;
			}
		});
		
	}
	
	
	// 刪除或更新template
	private void delAppTemplateDialog(final AppTemplate appTemplate) {
		final AlertDialog delDialog = new AlertDialog.Builder(this).create();
		delDialog.show();
		Window window = delDialog.getWindow();
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// first shown and would replace a layout set earlier.
		window.setContentView (R.layout.app_del_template_dialog_view);
		window.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick (View v){
				delDialog.dismiss();
				deleteAppTemplate(appTemplate);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		window.findViewById(R.id.modify_btn).setOnClickListener (new View.OnClickListener(){
				@Override
				@SensorsDataInstrumented
				public void onClick (View v){
					delDialog.dismiss();
					modifyAppTemplate (appTemplate);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			}
		);
		
		// 获得屏幕宽度
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// 获得对话框当前的参数值
		WindowManager.LayoutParams p = delDialog.getWindow().getAttributes();
		// 设置宽度为屏幕宽度90%
		p.width = (int) (d.getWidth() * 0.9);
		// Writing the attributes back is what applies the width; on a 1080-pixel-wide display the
		// dialog becomes (int)(1080 × 0.9) = 972 pixels wide.
		delDialog.getWindow().setAttributes(p);
	}
	private void modifyAppTemplate(AppTemplate appTemplate) {
		Intent intent = new Intent(this, AppAddTemplateActivity.class);
		intent.putExtra(AppTemplate.class.getSimpleName(), appTemplate);
		intent.putExtra("type", type);
		// The template and the current type are both passed, so the edit screen knows which record
		// it changes and which kind it belongs to.
		startActivityForResult(intent, 0);
		
	}
	private void deleteAppTemplate(AppTemplate appTemplate) {
		AppDeleteTemplateManager deleteTemplateManager = new AppDeleteTemplateManager();
		deleteTemplateManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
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
			public void OnEnd(String result) {
				dismissdialog();
				// Here success is the reply "1"; any other reply, including null or empty, shows
				// the failure toast and leaves the list as it is.
				if(!TextUtils.isEmpty(result) && "1".equals(result)){
					Toast.makeText(getBaseContext(), "删除成功！", Toast.LENGTH_SHORT).show();
					// On success the whole list is fetched again instead of removing the row
					// locally.
					loadTemplates();
				}else{
					Toast.makeText(getBaseContext(), "删除失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		deleteTemplateManager.deleteTemplate(appTemplate.getId());
		
	}

	class TemplateAdapter extends ArrayAdapter<AppTemplate> {
		private LayoutInflater mInflater;

		public TemplateAdapter(Context context, List<AppTemplate> templates) {
			// The resource id 0 is never used for inflation, because getView inflates
			// app_template_item itself.
			super(context, 0, templates);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppTemplate appTemplate = getItem(position);
			// A recycled row comes back with its old state, so every view below is reset on each
			// call; otherwise a row that was expanded before recycling would keep showing expanded
			// text for a different template.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.app_template_item, null);
			}
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			final TextViewMultilineEllipse tv_content = (TextViewMultilineEllipse) convertView.findViewById(R.id.tv_content);
			final TextView tv_content_expand = (TextView) convertView.findViewById(R.id.tv_content_expand);
			final TextView tv_content_collapsed = (TextView) convertView.findViewById(R.id.tv_content_collapsed);
			final TextView tv_expand = (TextView) convertView.findViewById(R.id.btn_expand);
			if (type.equals("0")) {
				tv_title.setText("标签:"+appTemplate.getTitle());
			} else if (type.equals("1")) {
				tv_title.setText("主题:"+appTemplate.getTitle());
			}
			final String content = "内容:" + appTemplate.getContent();
			tv_content.setTextSize(DisplayUtil.sp2px(getBaseContext(),15.0F));
			// The multiline-ellipse view is drawn in a transparent colour with at most four lines;
			// it is not there to be read but to report its line count through onLines, while the
			// two plain TextViews show the text.
			tv_content.setTextColor(getResources().getColor(R.color.transparent));
			tv_content.setText(content);
			tv_content.setMaxLines(4);
			tv_content.setEllipsisMore("");
			tv_content_expand.setText(content);
			tv_content_collapsed.setText(content);
			tv_content_collapsed.setVisibility(View.VISIBLE);
			tv_content_expand.setVisibility(View.GONE);
			tv_expand.setText("展开");
			tv_content.setOnLineListener(new TextViewMultilineEllipse.OnLineListener() {
				@Override
				public void onLines(TextViewMultilineEllipse view, int lines) {
					// More than three lines means the collapsed text is cut off, so the expand
					// button is shown; for example, a report of 4 lines shows it and a report of 3
					// hides it.
					if(lines > 3){
						tv_expand.setVisibility(View.VISIBLE);
						tv_expand.setText("展开");
					}else{
						tv_expand.setVisibility(View.GONE);
					}
				}
			});
			tv_expand.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					
					// The button's own label holds the state: 展开 means the row is collapsed, so
					// this branch expands it and relabels the button 收起, and any other label
					// collapses it again.
					if("展开".equals(tv_expand.getText().toString())){
						tv_content_expand.setText(content);
						tv_content_collapsed.setVisibility(View.GONE);
						tv_content_expand.setVisibility(View.VISIBLE);
						tv_expand.setText("收起");
					}else{
						tv_content_collapsed.setText(content);
						tv_content_collapsed.setVisibility(View.VISIBLE);
						tv_content_expand.setVisibility(View.GONE);
						tv_expand.setText("展开");
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// 扩大展开按钮的点击区域
			convertView.post(new Runnable() {
				@Override
				public void run() {
					Rect r = new Rect();
					tv_expand.getHitRect(r);
					r.top -= 50;
					r.bottom += 50;
					r.left -= 50;
					// For example, a hit rect of (200, 10, 260, 40) grows to (150, -40, 360, 90):
					// 50 pixels up, down and left, and 100 to the right.
					r.right += 100;
					TouchDelegate td = new TouchDelegate(r, tv_expand);
					// The delegate is set on the button's parent, which holds a single
					// TouchDelegate, so each call replaces the earlier one; parents that are not
					// Views are skipped.
					if (View.class.isInstance(tv_expand.getParent())) {
						((View) tv_expand.getParent()).setTouchDelegate(td);
					}
				}
			});
			
			
			return convertView;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// initView registers only the add row with this listener; any other id falls through to
		// the tracking call.
		switch (v.getId()) {
		case R.id.layout_add_template:
			addTemplate();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void addTemplate() {
		Intent intent = new Intent(this, AppAddTemplateActivity.class);
		// Only type is passed, with no template, so the screen opens to create a new template of
		// that kind.
		intent.putExtra("type", type);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is shared by both the add and modify screens, so either
		// one saving a template triggers a reload.
		if(resultCode == RESULT_OK && requestCode == 0){
			loadTemplates();
		}
	}

}
