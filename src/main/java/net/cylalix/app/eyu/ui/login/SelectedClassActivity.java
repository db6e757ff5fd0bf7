/*
 * Shows the classes carried in a serialized BindTeacherInfoBean extra as a list. When the user
 * taps a class and confirms it in a dialog, the class id is saved in preferences and
 * BindStudentWithParentActivity opens with the bean's URL and that id. onCreate has to read the
 * extra before initView, because the adapter and the item dialog both read rows from the same
 * bean's user list by position. The back arrow and the ok button both just finish the screen.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BindTeacherInfoBean;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

public class SelectedClassActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private ImageView mGoBack;
	private Button mOkBtn;
	/**
	 * Supplies the school name, teacher name, URL and user list; the row count, every row and
	 * every dialog read from it, so it must be set before the adapter is attached.
	 */
	private BindTeacherInfoBean mReaultBean;
	private StudentDataAdapter mStudentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_class_view);
		if (getIntent() != null) {
			// Read before initView runs, so the adapter's first getCount call finds the bean
			// already set.
			mReaultBean = (BindTeacherInfoBean) getIntent().getSerializableExtra("classInfoBean");
		}
		initView();
	}

	private void initView() {
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mListView = (ListView) findViewById(R.id.listview);
		mGoBack.setOnClickListener(this);
		mListView.setVisibility(View.VISIBLE);
		// A tapped row's position indexes the same user list the adapter shows, so tapping the
		// third row (position 2) opens the dialog for entry 2 of that list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showInJoinDialog(position);
				// Tracking runs after the dialog is shown, so every row tap is reported whichever
				// class was chosen.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mOkBtn = (Button) findViewById(R.id.ok);
		mOkBtn.setOnClickListener(this);
		mStudentAdapter = new StudentDataAdapter();
		// Attaching the adapter makes the list ask for getCount, which reads the size of the
		// bean's user list.
		mListView.setAdapter(mStudentAdapter);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Builds a custom dialog naming the chosen class, its school and its teacher. Its ok text
	 * dismisses the dialog and then starts the bind page for the class at index. The index is
	 * final so that the later click reads the same row.
	 */
	private void showInJoinDialog(final int index) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View view = LayoutInflater.from(this).inflate(R.layout.join_class_dialog_view, null);
		TextView ok = (TextView)view.findViewById(R.id.ok);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText("欢迎您加入" + mReaultBean.getUserList().get(index).getClassname() + "!");
		TextView school = (TextView)view.findViewById(R.id.school_name);
		school.setText("学校 ：" + mReaultBean.getOrganame());
		TextView teacher = (TextView)view.findViewById(R.id.teacher_name);
		teacher.setText("老师 ：" + mReaultBean.getTeacherName());
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Dismissed before the next screen starts, so coming back to this screen shows the
				// list without the dialog.
				dialogBuilder.dismiss();
				startBindStudentPage(mReaultBean.getAamifUrl(), mReaultBean.getUserList().get(index).getClassid());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * Stores the class id under teacher_class_id and also passes it as the classId extra, so later
	 * screens can read it from preferences as well as from the intent.
	 */
	private void startBindStudentPage(String aamifUrl, String classId) {
		EyuPreference.I().putString("teacher_class_id", classId);
		Intent i = new Intent(SelectedClassActivity.this,
				BindStudentWithParentActivity.class);
		i.putExtra("aamifUrl", aamifUrl);
		i.putExtra("classId", classId);
		startActivity(i);
	}

	/**
	 * Keeps a row's three views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView account;
	}

	/**
	 * Gives one row per entry in the bean's user list and uses the position itself as the item id.
	 */
	public class StudentDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mReaultBean.getUserList().size();
		}

		@Override
		public Object getItem(int position) {
			return mReaultBean.getUserList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Only a fresh row is inflated and given a holder; a recycled convertView reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectedClassActivity.this).inflate(R.layout.current_student_item,
						null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.student_name);
				holder.account = (TextView) convertView
						.findViewById(R.id.student_account);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommonVo mStudent = mReaultBean.getUserList().get(position);

			// The name line shows the bean's organization name on every row and the account line
			// shows this entry's class name, so rows differ only in class name.
			holder.name.setText(mReaultBean.getOrganame());
			holder.account.setText(mStudent.getClassname());
			// Every row loads the same bundled class icon through the shared ImageLoader with the
			// app's default options.
			ImageLoader.getInstance().displayImage("drawable://class_icon",
					holder.icon, EyuApplication.defaultOptions());

			return convertView;
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Both buttons finish the activity; tracking then runs for either view.
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.ok) {
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
