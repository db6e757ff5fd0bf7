/*
 * Shows the classes and subjects taught by a user passed in the intent, preferring "jyUser" over
 * "otherUser". onCreate picks the person id and loadData posts it to GETUSERINFOBYID. The
 * response's teach-subject string is parsed, stripped of repeats and handed to ClassSubjectAdapter
 * for the list. If neither extra is present, no request is made and the list stays empty.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONException;

public class ClassSubjectActivity extends SwipeBackActivity {

	private ListView listView;
	private TextView title;
	private ImageButton leftBtn;
	JyUser jyUser;
	OtherUser otherUser;
	private String teachesubjectlist;
	private ArrayList<ClassListBean> classbean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_class_subject_activity);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("班级/科目");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		listView = (ListView) findViewById(R.id.listView1);
		jyUser = (JyUser) getIntent().getSerializableExtra("jyUser");
		otherUser = (OtherUser) getIntent().getSerializableExtra(
				"otherUser");
		if (jyUser != null) {
			loadData(jyUser.getPersonid());

		} else if (otherUser != null) {
			loadData(otherUser.getPersonid());
		}
	}

	private void loadData(String personid) {
		AjaxParams params = new AjaxParams();
		params.put("personId", personid);
		FinalHttp http = new FinalHttp();
		http.post(HttpActions.GETUSERINFOBYID, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						Log.d(t);
						if (!TextUtils.isEmpty(t)) {
							try {
								// A fresh local user parsed from the response, separate from the
								// otherUser field.
								OtherUser otherUser = OtherUser.parseJSON(t);

								teachesubjectlist = otherUser
										.getTeachesubjectlist();
								// An empty subject string leaves the list without an adapter, so
								// nothing is shown.
								if (!TextUtil.isEmpty(teachesubjectlist)) {
									List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager
											.paserTeachesubjects(teachesubjectlist);
									// Repeats are dropped with contains, which relies on
									// TeacheSubject's equals, and first-seen order is kept: [A, B,
									// A] becomes [A, B]. The cost grows with the square of the
									// list size.
									List<TeacheSubject> tempTeacheSubjects = new ArrayList<TeacheSubject>();
									for(int i=0;i<teacheSubjects.size();i++){
										TeacheSubject teacheSubject = teacheSubjects.get(i);
										if(!tempTeacheSubjects.contains(teacheSubject)){
											tempTeacheSubjects.add(teacheSubject);
										}
									}
									listView.setAdapter(new ClassSubjectAdapter(
											getBaseContext(), tempTeacheSubjects));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed response closes the screen rather than showing an
								// empty list.
								finish();
							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						// Failure only dismisses the progress dialog; the screen stays open and
						// empty.
						dismissdialog();
					}
				});
	}

	class ClassSubjectAdapter extends ArrayAdapter<TeacheSubject> {

		private LayoutInflater mInflater;

		public ClassSubjectAdapter(Context context, List<TeacheSubject> objects) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses a
			// default one.
			super(context, 0, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TeacheSubject teacheSubject = getItem(position);
			// Reuses a recycled row when one is given, but looks up both TextViews on every call.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.class_subject_item,
						null);
			}
			TextView tv_class = (TextView) convertView
					.findViewById(R.id.tv_class);
			TextView tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			tv_class.setText(teacheSubject.getClassname());
			tv_subject.setText(teacheSubject.getSubjectname());

			return convertView;

		}
	}
	
}
