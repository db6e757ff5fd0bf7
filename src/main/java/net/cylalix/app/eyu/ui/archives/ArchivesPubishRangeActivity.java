/*
 * Lets the user choose who a post is visible to: only themselves, everyone, friends, teachers, or
 * one or more checked classes. onCreate loads the signed-in user, reads that user's last choice
 * from preferences and then builds the class list: a teacher's classes from the subjects they
 * teach, or a student's own class. The row clicks move a single selection marker (curType) and
 * expand a checkbox list that edits publishClass. Confirming returns the type, plus the checked
 * classes when the type is class, with RESULT_OK and saves both for the next visit; leaving any
 * other way returns RESULT_CANCELED.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ArchivesPubishRangeActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQUEST_CODE = 54321;
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_PUBLISHCLASS = "publishClass";
	/**
	 * Values for EXTRA_TYPE, curType and the saved type preference.
	 */
	public static final int TYPE_SELF = 0;
	public static final int TYPE_ALL = 1;
	public static final int TYPE_FRIENDS = 2;
	public static final int TYPE_TEACHERS = 3;
	public static final int TYPE_CLASS = 4;
	
	/**
	 * Suffixes added to the person id to give per-user preference keys, e.g. id "42" gives
	 * "42_ArchivesPublishCacheType".
	 */
	public static final String CACHE_TYPE = "_ArchivesPublishCacheType";
	public static final String CACHE_PUBLISH_CLASS = "_ArchivesPublishCacheClass";

	/**
	 * Starts at -1 so the first setTypeSelected call always updates the markers.
	 */
	private int curType = -1;
	/**
	 * The classes currently checked; this is the list returned and saved on confirm.
	 */
	private ArrayList<ClassVo> publishClass = new ArrayList<ClassVo>();
	private int mCacheType = TYPE_CLASS;
	private ArrayList<ClassVo> mCachePublishClass = new ArrayList<ClassVo>();

	private ImageView ivSelf;
	private ImageView ivAll;
	private ImageView ivFriends;
	private ImageView ivTeachers;
	private ImageView ivClass;
	private TextView tvClassTitle;
	private ListView classListView;
	private JyUser jyUser;
	private ArrayList<ClassVo> mAllClassList = new ArrayList<ClassVo>();


	/**
	 * Stays true unless a teacher has more than one class, which keeps the class list from ever
	 * expanding.
	 */
	private boolean oneClass = true;
	private boolean listVisible = false;
	/**
	 * Defaults to 0 when the launching intent has no "from" extra.
	 */
	int from;
	View lay_all, lay_class, lay_myfriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_publish_range);
		// Must be non-null: readCacheData and initView dereference it without a check.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (getIntent() != null) {
			from = getIntent().getIntExtra("from", 0);
		}
		// Must run after jyUser is read and before initView, which applies mCacheType and
		// mCachePublishClass.
		readCacheData();
		initView();
		
		// Canceled is the default until the confirm button replaces it, so the back button and
		// leftBtn3 return canceled.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		ivAll = (ImageView) findViewById(R.id.iv_all);
		ivSelf = (ImageView) findViewById(R.id.iv_myself);
		ivFriends = (ImageView) findViewById(R.id.iv_myfriends);
		ivTeachers = (ImageView) findViewById(R.id.iv_myteachers);
		ivClass = (ImageView) findViewById(R.id.iv_class);
		tvClassTitle = (TextView) findViewById(R.id.tv_class_title);
		classListView = (ListView) findViewById(R.id.listView);
		lay_all = findViewById(R.id.lay_all);
		lay_myfriends = findViewById(R.id.lay_myfriends);
		lay_class = findViewById(R.id.lay_class);

		findViewById(R.id.lay_all).setOnClickListener(this);
		findViewById(R.id.lay_myself).setOnClickListener(this);
		findViewById(R.id.lay_myfriends).setOnClickListener(this);
		findViewById(R.id.lay_myteachers).setOnClickListener(this);
		findViewById(R.id.lay_class).setOnClickListener(this);
		findViewById(R.id.leftBtn3).setOnClickListener(this);
		findViewById(R.id.rightBtn2).setOnClickListener(this);

		// The "all" and "friends" rows are made visible only when opened from a post.
		if (from == ArchivesPublishActivity.FROM_POST) {
			lay_all.setVisibility(View.VISIBLE);
			lay_myfriends.setVisibility(View.VISIBLE);
		}
		if (UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
			String teachesubjectlist = jyUser.getTeachesubjectlist();
			if(!TextUtils.isEmpty(teachesubjectlist)){
				List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager.paserTeachesubjects(teachesubjectlist);
				// contains uses ClassVo.equals, so a class taught through several subjects is
				// listed once only as far as that method treats the entries as equal.
				for (int i = 0; i < teacheSubjects.size(); i++) {
					TeacheSubject teacheSubject = teacheSubjects.get(i);
					ClassVo classVo2 = new ClassVo();
					classVo2.setClassId(teacheSubject.getClassid());
					classVo2.setClassName(teacheSubject.getClassname());
					if (!mAllClassList.contains(classVo2)) {
						mAllClassList.add(classVo2);
					}
				}
			}
			
			// More than one class gives an expandable checkbox list backed by mAllClassList;
			// exactly one shows its name with no arrow and stays collapsed; none hides the class
			// row.
			if (mAllClassList.size() > 1) {
				oneClass = false;
				classListView.setAdapter(new ClassAdapter(mAllClassList));
			} else if (mAllClassList.size() > 0) {
				tvClassTitle.setText(mAllClassList.get(0).getClassName());
				tvClassTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else {
				findViewById(R.id.lay_class).setVisibility(View.GONE);
			}
		} else {
			// A non-teacher has just their own class, which is also checked by default.
			ClassVo classVo2 = new ClassVo();
			classVo2.setClassId(jyUser.getClassid());
			classVo2.setClassName(jyUser.getClassname());
			findViewById(R.id.lay_myteachers).setVisibility(View.GONE);// 学生没有我的老师
			mAllClassList.add(classVo2);
			tvClassTitle.setText(jyUser.getClassname());
			tvClassTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			publishClass.add(classVo2);//学生默认发表到自己的班级
			if (TextUtil.isEmpty(jyUser.getClassname())) {
				lay_class.setVisibility(View.GONE);
			}
			
		}
		// Saved classes take priority; without them every known class starts checked. Either way
		// entries already present, such as a student's own class, are not added twice.
		if (mCachePublishClass != null && mCachePublishClass.size()>0) {
			addMissingClasses(mCachePublishClass);
		}else {
			addMissingClasses(mAllClassList);
		}
		setTypeSelected(mCacheType);
	}

	/**
	 * Appends, in order, each class not already in publishClass.
	 */
	private void addMissingClasses(List<ClassVo> classes) {
		for (ClassVo classVo : classes) {
			if (!publishClass.contains(classVo)) {
				publishClass.add(classVo);
			}
		}
	}

	/**
	 * Shows only the chosen type's marker; a value other than the five constants changes curType
	 * but leaves every marker as it was.
	 */
	private void setTypeSelected(int type) {
		if (curType != type) {
			curType = type;
			if (type == TYPE_ALL) {
				ivAll.setVisibility(View.VISIBLE);
				ivSelf.setVisibility(View.INVISIBLE);
				ivTeachers.setVisibility(View.INVISIBLE);
				ivFriends.setVisibility(View.INVISIBLE);
				ivClass.setVisibility(View.INVISIBLE);
			} else if (type == TYPE_SELF) {
				ivAll.setVisibility(View.INVISIBLE);
				ivSelf.setVisibility(View.VISIBLE);
				ivTeachers.setVisibility(View.INVISIBLE);
				ivFriends.setVisibility(View.INVISIBLE);
				ivClass.setVisibility(View.INVISIBLE);
			} else if (type == TYPE_FRIENDS) {
				ivAll.setVisibility(View.INVISIBLE);
				ivSelf.setVisibility(View.INVISIBLE);
				ivTeachers.setVisibility(View.INVISIBLE);
				ivFriends.setVisibility(View.VISIBLE);
				ivClass.setVisibility(View.INVISIBLE);
			} else if (type == TYPE_TEACHERS) {
				ivAll.setVisibility(View.INVISIBLE);
				ivSelf.setVisibility(View.INVISIBLE);
				ivTeachers.setVisibility(View.VISIBLE);
				ivFriends.setVisibility(View.INVISIBLE);
				ivClass.setVisibility(View.INVISIBLE);
			} else if (type == TYPE_CLASS) {
				ivAll.setVisibility(View.INVISIBLE);
				ivSelf.setVisibility(View.INVISIBLE);
				ivTeachers.setVisibility(View.INVISIBLE);
				ivFriends.setVisibility(View.INVISIBLE);
				ivClass.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing for a single class or when the list is already in the requested state; the
	 * arrow points up while the list is open.
	 */
	private void setClassListVisibility(boolean visible) {
		if (oneClass || listVisible == visible) {
			return;
		}
		listVisible = visible;
		if (visible) {
			classListView.setVisibility(View.VISIBLE);
			tvClassTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.archives_range_arrow_up),
					null);
		} else {
			classListView.setVisibility(View.GONE);
			tvClassTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.archives_range_arrow_down),
					null);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn3:
			finish();
			break;
		case R.id.rightBtn2:
			// Class scope needs at least one checked class; the click is tracked here because the
			// return skips the shared tracking call at the end.
			if(curType==TYPE_CLASS){//发表范围为班级，至少选择一个班级
				if(publishClass.size()==0){
					ToastUtil.showToast(this, "请至少选择一个班级");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TYPE, curType);
			if(curType==TYPE_CLASS&&publishClass.size()>0){//按照班级发表
				intent.putExtra(EXTRA_PUBLISHCLASS, publishClass);
			}
			setResult(RESULT_OK, intent);
			
			// Saved only on confirm, so the next visit starts from the last confirmed choice.
			saveCacheData();
			finish();
			break;
		case R.id.lay_all:
			setTypeSelected(TYPE_ALL);
			setClassListVisibility(false);
			break;
		case R.id.lay_myself:
			setTypeSelected(TYPE_SELF);
			setClassListVisibility(false);
			break;
		case R.id.lay_myfriends:
			setTypeSelected(TYPE_FRIENDS);
			setClassListVisibility(false);
			break;
		case R.id.lay_myteachers:
			setTypeSelected(TYPE_TEACHERS);
			setClassListVisibility(false);
			break;
		case R.id.lay_class:
			// Switching to class scope from another type checks every class again; clicking the
			// row while already in class scope keeps the current checks and only toggles the list.
			if (curType != TYPE_CLASS) {
				// copy, so that unchecking a class does not shrink the adapter's list
				publishClass = new ArrayList<ClassVo>(mAllClassList);
			}
			setTypeSelected(TYPE_CLASS);
			setClassListVisibility(listVisible ? false : true);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Saves curType and the checked classes as JSON under keys made from the person id.
	 */
	private void saveCacheData() {
		Gson gson = new Gson();
		Type userType = new TypeToken<ArrayList<ClassVo>>() {
		}.getType();
		String classString = gson.toJson(publishClass, userType);
		EyuPreference.I().putInt(EyuPreference.I().getPersonId() + CACHE_TYPE, curType);
		EyuPreference.I().putString(EyuPreference.I().getPersonId() + CACHE_PUBLISH_CLASS, classString);
	}
	
	private void readCacheData() {
		if (from == ArchivesPublishActivity.FROM_POST) {
			// Defaults when nothing is saved: everyone when opened from a post, only the user when
			// they have no class name, otherwise class scope.
			mCacheType = EyuPreference.I().getInt(EyuPreference.I().getPersonId() + CACHE_TYPE, TYPE_ALL);
		}else{
			if(TextUtil.isEmpty(jyUser.getClassname())){
				mCacheType = EyuPreference.I().getInt(EyuPreference.I().getPersonId() + CACHE_TYPE, TYPE_SELF);
			}else {
				mCacheType = EyuPreference.I().getInt(EyuPreference.I().getPersonId() + CACHE_TYPE, TYPE_CLASS);
			}
		}
		
		String classString = EyuPreference.I().getString(EyuPreference.I().getPersonId() + CACHE_PUBLISH_CLASS, "");
		if (!TextUtils.isEmpty(classString)) {
			Gson gson = new Gson();
			Type jsontype = new TypeToken<ArrayList<ClassVo>>() {
			}.getType();
			// A null or empty parsed list is ignored, leaving mCachePublishClass empty so initView
			// falls back to all classes.
			ArrayList<ClassVo> classes = gson.fromJson(classString, jsontype);
			if (classes != null && !classes.isEmpty()) {
				mCachePublishClass = classes;
			}
		}
	}

	/**
	 * Reads and edits the outer publishClass field directly, so it keeps working after the
	 * lay_class click replaces that list.
	 */
	public class ClassAdapter extends BaseAdapter {
		private List<ClassVo> classList;
		private LayoutInflater mInflater;

		public ClassAdapter(List<ClassVo> classList) {
			this.classList = classList;
			mInflater = LayoutInflater.from(ArchivesPubishRangeActivity.this);
		}

		public int getCount() {
			return classList.size();
		}

		public Object getItem(int position) {
			return classList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ClassVo clazz = classList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_archives_range_class, null);
			}
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_class);
			// Recycled rows are re-bound on every call, so the check state always reflects whether
			// the class is currently in publishClass.
			if (publishClass.contains(clazz)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			// The listener is replaced on each bind so it refers to this position's class rather
			// than the one the recycled row showed before.
			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (publishClass.contains(clazz)) {
						publishClass.remove(clazz);
					} else {
						publishClass.add(clazz);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			cb.setText(clazz.getClassName());
			// A tap anywhere on the row is passed to the checkbox, which flips its check and runs
			// the listener above.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					cb.performClick();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}
}
