/*
 * Lists the students in the serialized "resultList" extra, showing the count in the title and each
 * student's avatar and name. The avatar URL is built from HttpActions.QUERYHEADBYID followed by
 * the user id. The back area closes the screen.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamResultBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class StudentListActivity extends BaseActivity {

	private TextView title;
	private LinearLayout leftBtn;
	private ListView listView;
	private StudentListAdapter studentListAdapter = null;
	private List<ExamResultBean> resultList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.student_list);
		title=(TextView)findViewById(R.id.title);
		leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		listView=(ListView)findViewById(R.id.listView);

		// Unchecked cast of the serialized extra; it yields null when the extra is absent.
		resultList = (List<ExamResultBean>)getIntent().getSerializableExtra("resultList");

		// With a null or empty list, no adapter is set, so the list stays blank and the title
		// shows a count of 0.
		if(resultList!=null && resultList.size()>0){
			title.setText("学生列表("+resultList.size()+")");
			studentListAdapter = new  StudentListAdapter(resultList);
			listView.setAdapter(studentListAdapter);
		}else{
			title.setText("学生列表(0)");
		}


	}


	/**
	 * Wraps the list it is given without copying it, so the row count follows that list.
	 */
	class StudentListAdapter extends BaseAdapter {

		 List<ExamResultBean> list;

		public StudentListAdapter(List<ExamResultBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ExamResultBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Inflates a row only when there is none to recycle. The holder is stored as the tag
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(StudentListActivity.this).inflate(R.layout.student_list_item, null);
				holder = new ViewHolder();
				holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
				holder.studentName=(TextView)convertView.findViewById(R.id.studentName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Loads the avatar again on every bind so a recycled row never keeps the previous
			// student's image.
			GlideLoader.with(StudentListActivity.this).load(HttpActions.QUERYHEADBYID + getItem(position).getUserId()).into(holder.iv_photo);
			holder.studentName.setText(getItem(position).getUserName());
			return convertView;
		}

		class ViewHolder {
			RoundedImageView iv_photo;
			TextView studentName;
		}
	}
}
