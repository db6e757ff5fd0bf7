/*
 * Lets the user pick a school from a paged search in a popup, then an enrollment year and a class
 * from that school's class list, and on Next asks the server for members of the chosen class whose
 * name equals the stored student name. A match opens FindStudentInfoActivity with the filtered
 * list; no match offers to open CreateStudentAccountActivity. The selection lives in shared fields
 * (mClassList, mCurrentYearList, mCurrentClassList, mCurrentClass) and in the label texts, which
 * the year and class pickers read back. The order is school, then year, then class: each picker
 * refuses to open until the labels before it are filled, and Next needs mCurrentClass set.
 */
package net.cylalix.app.eyu.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.BindClassBean;
import net.cylalix.app.eyu.entity.BindTeacherInfoBean;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for back, Next and the three selector rows, and as the scroll
 * listener of the school result list so that settling a scroll can load the next page.
 */
public class FindStudentDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ImageView mGoBack;
	private TextView mSchool;
	private TextView mDate;
	private TextView mClass;
	private ImageView mSchoolImg;
	private ImageView mDateImg;
	private ImageView mClassImg;
	private Button mNextBtn;
	private InputMethodManager imm;
	private PopupWindow mPopupWindow;
	private ListView mHeaderListView;
	private ImageButton mRightIcon;
	private RelativeLayout tip;
	private EditText mEditText;
	/**
	 * Rows behind ListAdapter; a first-page response replaces the list, and each later page is
	 * appended to it.
	 */
	private ArrayList<CommonVo> mSearchResultList = new ArrayList<CommonVo>();
	/**
	 * Latest non-empty search text; responses for any other key are dropped, and a row whose name
	 * equals it exactly gets the selected mark.
	 */
	private String keySearchWord;
	private ListAdapter mAdapter;
	/**
	 * Total hits reported as numFound for the current key; compared with mStart to decide whether
	 * another page of 20 exists.
	 */
	private int mCount;
	/**
	 * Last parsed member query result; its user list is handed to the next screen.
	 */
	private BindTeacherInfoBean mStudentResult;
	/**
	 * Every class of the chosen school, in server order; the first entry becomes the default year
	 * and class.
	 */
	private ArrayList<BindClassBean> mClassList = new ArrayList<BindClassBean>();
	/**
	 * Class whose status and classId drive the Next query; null until a school with at least one
	 * class is loaded.
	 */
	private BindClassBean mCurrentClass;
	/**
	 * One representative class per distinct foundTime, built by filterYearData.
	 */
	private ArrayList<BindClassBean> mCurrentYearList = new ArrayList<BindClassBean>();
	/**
	 * Classes whose foundTime equals the year label, built by filterClassData.
	 */
	private ArrayList<BindClassBean> mCurrentClassList = new ArrayList<BindClassBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_student_detail_activity);
		initView();
	}

	private void initView() {
		mSchool = (TextView) findViewById(R.id.select1);
		mDate = (TextView) findViewById(R.id.select2);
		mClass = (TextView) findViewById(R.id.select3);
		mSchoolImg = (ImageView) findViewById(R.id.getschool);
		mDateImg = (ImageView) findViewById(R.id.getdate);
		mClassImg = (ImageView) findViewById(R.id.getclass);
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mNextBtn = (Button) findViewById(R.id.next);
		// Each label and its arrow icon share one branch in onClick, so tapping either opens the
		// same picker.
		mGoBack.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mSchool.setOnClickListener(this);
		mSchoolImg.setOnClickListener(this);
		mDate.setOnClickListener(this);
		mDateImg.setOnClickListener(this);
		mClass.setOnClickListener(this);
		mClassImg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.next) {
			// mCurrentClass is set only by setDefYearAndClass or by a year or class pick, so null
			// means no school with classes has been loaded yet, hence the prompt to pick a school.
			if (null != mCurrentClass) {
				// A status other than the two handled values makes Next do nothing.
				if (mCurrentClass.getStatus().equals("1")) {// 1 当前账号 2 历史账号
					getLiveStudent();
				} else if (mCurrentClass.getStatus().equals("2")) {
					getHistoryStudent();
				}
			} else {
				Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.select1 || v.getId() == R.id.getschool) {
			showPopupWindow();
		} else if (v.getId() == R.id.select2 || v.getId() == R.id.getdate) {
			showYearDialog();
		} else if (v.getId() == R.id.select3 || v.getId() == R.id.getclass) {
			showClassDialog();
		}
		// Tracking runs after every branch, including the one that finishes the activity.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 历史账号查询
	 */
	private void getHistoryStudent() {
		String url = EyuPreference.I().getString("aam_url", "")
				+ "/aamif/rest/classhistory/members";
		// The manager reports through OnStart, OnError and OnEnd; the progress dialog shown in
		// OnStart is dismissed in both OnError and OnEnd.
		QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String errorMsg) {
				dismissdialog();
				if (!TextUtils.isEmpty(errorMsg))
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				Log.d("T12", " get history student info s = " + result);
				try {
					JSONObject object = new JSONObject(result);
					// A count of zero or less goes straight to the no-match dialog; a missing
					// count or malformed JSON lands in the catch and the user sees nothing
					// further.
					int count = object.getInt("count");
					if (count > 0) {// 跳转界面

						// The server count alone is not enough: the parsed list keeps only exact
						// name matches, so with count 3 and no entry named like student_name the
						// no-match dialog still appears.
						mStudentResult = getStudentDataWithHistory(result);
						if (null != mStudentResult) {
							if (mStudentResult.getUserList().size() > 0) {
								startFindStudentPage();
							} else {
								showNoExitDialog();
							}
						}
					} else {
						showNoExitDialog();
					}
				} catch (Exception e) {
					return;
				}

			}

		});
		// Only the class id is sent here; matching on the student name happens on the client in
		// getStudentDataWithHistory.
		manager.getHistoryInfo(url, mCurrentClass.getClassId());
	}

	private void getLiveStudent() {
		String url = EyuPreference.I().getString("aam_url", "")
				+ "/aamif/rest/member/query";
		QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String errorMsg) {
				dismissdialog();
				if (!TextUtils.isEmpty(errorMsg))
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				Log.d("T12", " get student info s = " + result);
				try {
					JSONObject object = new JSONObject(result);
					int count = object.getInt("count");
					if (count > 0) {// 跳转界面

						// If parsing failed, the bean's user list was never set, so getUserList is
						// whatever BindTeacherInfoBean starts with; an exception raised here is
						// swallowed by the catch below.
						mStudentResult = getStudentDataWithLive(result);
						if (null != mStudentResult) {
							if (mStudentResult.getUserList().size() > 0) {
								startFindStudentPage();
							} else {
								showNoExitDialog();
							}
						}
					} else {
						showNoExitDialog();
					}
				} catch (Exception e) {
					return;
				}
			}

		});

		// The live query sends the stored student name as well as the class id, and the result is
		// still filtered by exact name afterwards.
		manager.getStudentInfo(url, EyuPreference.I().getString("student_name", ""), mCurrentClass.getClassId());
	}
	
	/**
	 * 跳转填空选择活动界面
	 */
	private void startFindStudentPage() {
		// The next screen receives the stored name and only the entries that matched it.
		Intent i = new Intent(this, FindStudentInfoActivity.class);
		i.putExtra("name", EyuPreference.I().getString("student_name", ""));
		i.putExtra("resultList", mStudentResult.getUserList());
		startActivity(i);
	}

	/**
	 * Reads userinfolist and keeps entries whose name equals student_name exactly. Each entry's
	 * name goes into the classname field. If the array is absent or any entry lacks one of the
	 * five keys, the exception skips setUserList, so entries already matched are discarded with
	 * it.
	 */
	private BindTeacherInfoBean getStudentDataWithLive(String json) {
		BindTeacherInfoBean resultDetail = new BindTeacherInfoBean();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.optJSONArray("userinfolist");
			ArrayList<CommonVo> list = new ArrayList<CommonVo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				CommonVo studentItem = new CommonVo();
				String name = item.getString("name");
				studentItem.setClassname(name);
				studentItem.setAccountName(item.getString("account"));
				studentItem.setPersonid(item.getString("personid"));
				studentItem.setClassid(item.getString("classid"));
				studentItem.setOrgaid(item.getString("orgaid"));
				if (!TextUtils.isEmpty(name)) {
					if (name.equals(EyuPreference.I().getString("student_name", ""))) {
						list.add(studentItem);
					} 
				} 
			}
			resultDetail.setUserList(list);
		} catch (Exception e) {
			return resultDetail;
		}
		return resultDetail;
	}
	
	/**
	 * Same matching as getStudentDataWithLive but over the list array, and without classid or
	 * orgaid per entry.
	 */
	private BindTeacherInfoBean getStudentDataWithHistory(String json) {
		BindTeacherInfoBean resultDetail = new BindTeacherInfoBean();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.optJSONArray("list");
			ArrayList<CommonVo> list = new ArrayList<CommonVo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				CommonVo studentItem = new CommonVo();
				String name = item.getString("name");
				studentItem.setClassname(name);
				studentItem.setAccountName(item.getString("account"));
				studentItem.setPersonid(item.getString("personid"));
				if (!TextUtils.isEmpty(name)) {
					if (name.equals(EyuPreference.I().getString("student_name", ""))) {
						list.add(studentItem);
					} 
				} 
			}
			resultDetail.setUserList(list);
		} catch (Exception e) {
			return resultDetail;
		}
		return resultDetail;
	}

	/**
	 * 根据学校Id查询
	 */
	private void getYearAndClass(String orgaid) {
		// Loads the class list of one school; the platform code comes from the
		// teacher_PlatformCode preference.
		FinalHttp http = new FinalHttp();
		String loginPlatformCode = EyuPreference.I().getString("teacher_PlatformCode", "");
		String url = HttpActions.QUERY_CLASSLIST_BY_CHOOLID + "?orgaId=" + orgaid + "&loginPlatformCode=" + loginPlatformCode;
		Log.d("T12", " get class list url = " + url);
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("T12", " get class list result = " + s);
				dismissdialog();
				if (TextUtils.isEmpty(s))
					return;
				try {
					JSONObject jsonObject = new JSONObject(s);
					String result = jsonObject.getString("result");
					// Only this result value counts as success; any other value leaves the
					// previous class state and labels untouched.
					if ("000000".equals(result)) {
						mClassList = getClassList(s);
						if (null != mClassList && mClassList.size() > 0) {
							setDefYearAndClass();
						} else {
							// An empty class list clears the selection so Next asks for a school
							// again, and empties mCurrentYearList so the year picker reports that
							// no enrollment data exists.
							mCurrentClass = null;
							mCurrentYearList = new ArrayList<BindClassBean>();
							mDate.setText("请选择");
							mClass.setText("请选择");
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only the dialog closes; the earlier school's classes and selection
				// stay in place.
				super.onFailure(t, errorNo, strMsg);
				dismissdialog();
			}
		});
	}

	/**
	 * Defaults both labels and mCurrentClass to the first class, so Next works right after a
	 * school is picked.
	 */
	private void setDefYearAndClass() {
		mDate.setText(mClassList.get(0).getFoundTime());
		mClass.setText(mClassList.get(0).getClassName());
		mCurrentClass = mClassList.get(0);
	}

	/**
	 * Uses getJSONArray, so a missing list yields an empty result; an entry lacking any of the six
	 * keys stops parsing, but entries added before it are kept.
	 */
	private ArrayList<BindClassBean> getClassList(String s) {
		ArrayList<BindClassBean> list = new ArrayList<BindClassBean>();
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				BindClassBean item = new BindClassBean();
				JSONObject objectItem = jsonArray.getJSONObject(i);
				item.setClassId(objectItem.getString("classId"));
				item.setClassName(objectItem.getString("className"));
				item.setFoundTime(objectItem.getString("foundTime"));
				item.setGrade(objectItem.getString("grade"));
				item.setGradeClass(objectItem.getString("gradeClass"));
				item.setStatus(objectItem.getString("status"));
				list.add(item);
			}
		} catch (Exception e) {
			return list;
		}
		return list;
	}

	private void showYearDialog() {
		final String school = mSchool.getText().toString();
		// The school label counts as unset while empty or still showing the placeholder text.
		if (TextUtils.isEmpty(school) || school.equals("请选择")) {
			Toast.makeText(this, "请先选择所在学校", Toast.LENGTH_SHORT).show();
			return;
		}

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View customView = LayoutInflater.from(this).inflate(R.layout.selected_year_or_class_view, null);
		ListView listView = (ListView) customView.findViewById(R.id.listview);
		ClassDataAdapter classDataAdapter = new ClassDataAdapter();

		// filterYearData must run before the emptiness check because it rebuilds mCurrentYearList
		// from mClassList; with an empty mClassList it leaves the list as it was.
		filterYearData();
		if (null == mCurrentYearList || mCurrentYearList.size() == 0) {
			Toast.makeText(this, "暂无入学信息", Toast.LENGTH_SHORT).show();
			return;
		}

		// Type 1 makes ClassDataAdapter show foundTime instead of the class name.
		classDataAdapter.setType(1);
		classDataAdapter.setDataList(mCurrentYearList);
		listView.setAdapter(classDataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogBuilder.dismiss();
				// Picking a year sets mCurrentClass to the first class found with that year, so
				// Next works even before a class is chosen; the class label is updated to match.
				mCurrentClass = mCurrentYearList.get(position);
				mDate.setText(mCurrentClass.getFoundTime());
				mClass.setText(mCurrentClass.getClassName());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		dialogBuilder.setCustomView(customView);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * Keeps the first class seen for each distinct foundTime, comparing every class against the
	 * years collected so far. For classes A(2019), B(2019), C(2020) the result is [A, C], so
	 * picking 2019 selects A.
	 */
	private void filterYearData() {
		ArrayList<BindClassBean> yearList = new ArrayList<BindClassBean>();
		for (int i = 0; i < mClassList.size(); i++) {
			BindClassBean bean = mClassList.get(i);
			if (yearList.size() == 0) {
				yearList.add(bean);
			} else {
				boolean isHas = false;
				for (int j = 0; j < yearList.size(); j++) {
					BindClassBean year = yearList.get(j);
					if (year.getFoundTime().equals(bean.getFoundTime())) {
						isHas = true;
					}
				}
				if (!isHas) {
					yearList.add(bean);
				}
			}
		}

		// An empty mClassList produces an empty yearList, and then mCurrentYearList is left
		// unchanged.
		if (null != yearList && yearList.size() > 0) {
			mCurrentYearList = yearList;
		}
	}
	
	private void filterClassData() {
		// The year comes from the label text, so whatever the year picker or setDefYearAndClass
		// last displayed decides the filter.
		String year = mDate.getText().toString();
		ArrayList<BindClassBean> currentClassList = new ArrayList<BindClassBean>();
		for (int i = 0; i < mClassList.size(); i++) {
			BindClassBean bean = mClassList.get(i);
			// With the label 2019 and classes A(2019), B(2019), C(2020), the list becomes [A, B].
			if (bean.getFoundTime().equals(year)) {
				currentClassList.add(bean);
			}
		}

		// When no class matches, mCurrentClassList keeps its previous contents.
		if (null != currentClassList && currentClassList.size() > 0) {
			mCurrentClassList = currentClassList;
		}
	}

	private void showClassDialog() {
		final String school = mSchool.getText().toString();
		if (TextUtils.isEmpty(school) || school.equals("请选择")) {
			Toast.makeText(this, "请先选择所在学校", Toast.LENGTH_SHORT).show();
			return;
		}

		// The class picker also needs a year, checked the same way as the school.
		final String date = mDate.getText().toString();
		if (TextUtils.isEmpty(date) || date.equals("请选择")) {
			Toast.makeText(this, "请先选择入学年份", Toast.LENGTH_SHORT).show();
			return;
		}

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View customView = LayoutInflater.from(this).inflate(R.layout.selected_year_or_class_view, null);
		ListView listView = (ListView) customView.findViewById(R.id.listview);
		ClassDataAdapter classDataAdapter = new ClassDataAdapter();

		filterClassData();
		if (null == mClassList || mClassList.size() == 0) {
			Toast.makeText(this, "暂无班级信息", Toast.LENGTH_SHORT).show();
			return;
		}

		// Type 2 makes the adapter show class names.
		classDataAdapter.setType(2);
		classDataAdapter.setDataList(mCurrentClassList);
		listView.setAdapter(classDataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogBuilder.dismiss();
				// Only the class label changes, since the list offered here is already restricted
				// to the year shown.
				mCurrentClass = mCurrentClassList.get(position);
				mClass.setText(mCurrentClass.getClassName());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		dialogBuilder.setCustomView(customView);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	/**
	 * Shown when no member matches; the view with id create_account is relabeled as the decline
	 * button and just closes the dialog, and forget_psd becomes the create button that opens the
	 * account creation screen.
	 */
	private void showNoExitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View customView = LayoutInflater.from(this).inflate(R.layout.find_account_no_student_dialog_view, null);
		TextView create_account = (TextView) customView.findViewById(R.id.create_account);
		create_account.setText("不创建");
		TextView forget_psd = (TextView) customView.findViewById(R.id.forget_psd);
		forget_psd.setText("创建");
		TextView title = (TextView) customView.findViewById(R.id.title);
		title.setText("您孩子的账号与您所选的孩子入学情况不匹配，是否为您的孩子创建账号?");
		create_account.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		forget_psd.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				createStudentPage();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialogBuilder.setCustomView(customView);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.find_search_activity, null);
		// 创建并显示popWindow
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Focusable together with a background drawable lets outside touches and the back key
		// close the popup.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				// On close, the window opacity is restored and the content view slides down by the
				// back button's height to its resting place over 500 ms.
				TranslateAnimation animation = new TranslateAnimation(0f, 0f, -mGoBack.getHeight(), 0f);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
				getRootView(FindStudentDetailActivity.this).startAnimation(animation);
			}

		});
		// The negative y offset lifts the popup by the anchor's height, so a 48 px back button
		// gives an offset of -48 and the popup covers the title row.
		mPopupWindow.showAsDropDown(mGoBack, 0, -mGoBack.getHeight());
		// Dims the activity window to half opacity; the popup is a separate window and keeps its
		// own opacity.
		backgroundAlpha(0.5f);
		initSearchUI(contentView);
		popupInputMethodWindow();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("T12", " QUERY_SCHOOL mCount = " + mCount + " mStart = " + mStart);
		// The check ignores scroll position: every time scrolling settles while mCount exceeds
		// mStart + 20, the next page is fetched. With mCount 45, mStart goes 0 to 20 to 40, then
		// 45 > 60 fails and paging stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mCount > mStart + 20) {// 结束滚动
			search(keySearchWord, 1);
		}
	}

	private int mLastItem = 0;

	private int mStart = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// mLastItem holds the index of the last visible row.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	private void popupInputMethodWindow() {
		// Posting with zero delay defers the keyboard toggle until after the current message, when
		// the popup is already on screen.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// imm is first assigned here, so the list's touch listener does nothing until this
				// has run once.
				imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 0);
	}

	private void initSearchUI(View contentView) {
		mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
		tip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) contentView.findViewById(R.id.search);

		contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mPopupWindow.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with length 0, which only swaps the icon
				// back; the adapter is removed so the old results disappear.
				mEditText.setText("");
				if (null != mHeaderListView) {
					// 清空搜索结果列表
					mHeaderListView.setAdapter(null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty change starts a fresh first-page search, so typing two letters
				// sends two requests, and the key check in search drops the stale one.
				if (s.length() > 0) {
					mRightIcon.setBackgroundResource(R.drawable.search_clear);
					keySearchWord = s.toString();
					search(keySearchWord, 0);
				} else {
					mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mHeaderListView = (ListView) contentView.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnScrollListener(this);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mSearchResultList directly, which matches because this adapter has
				// no header rows.
				CommonVo school = mSearchResultList.get(position);
				mSchool.setText(school.getOrgName());
				mPopupWindow.dismiss();
				getYearAndClass(school.getOrgaid());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

		// Touching the result list hides the keyboard; returning false lets the list still scroll
		// and receive clicks.
		mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != imm) {
					if (imm.isActive()) {
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Type 0 restarts paging at 0, any other type advances mStart by 20. key and start are
	 * captured so the response can be matched to this request.
	 */
	private void search(String s, int type) {
		FinalHttp http = new FinalHttp();
		if (type == 0) {
			mStart = 0;
		} else {
			mStart = mStart + 20;
		}
		final String key = s;
		final int start = mStart;
		String url = HttpActions.QUERY_SCHOOL + "?key=" + s + "&start=" + mStart + "&loginPlatformCode=" + EyuPreference.I().getString("teacher_PlatformCode", "");
		Log.d("T12", " QUERY_SCHOOL = " + url);
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("T12", " QUERY_SCHOOL by key = " + s);
				dismissdialog();
				// If the user typed a then ab, a response for a arriving late is ignored because
				// keySearchWord is already ab.
				if (!key.equals(keySearchWord))
					return;
				if (TextUtils.isEmpty(s))
					return;
				try {
					JSONObject object = new JSONObject(s);
					String result = object.getString("result");
					if ("000000".equals(result)) {
						mCount = object.getInt("numFound");
						Log.d("T12", " numFound mCount = " + mCount);
						ArrayList<CommonVo> tempList = getSchoolList(s);
						// A first page builds a new adapter, or shows the empty tip when numFound
						// is 0; later pages append to the current list and notify the adapter
						// created by that first page.
						if (start == 0) {
							if (mCount == 0) {
								mHeaderListView.setVisibility(View.GONE);
								tip.setVisibility(View.VISIBLE);
							} else {
								mHeaderListView.setVisibility(View.VISIBLE);
								tip.setVisibility(View.GONE);
								mSearchResultList.clear();
								mSearchResultList = tempList;
								mAdapter = new ListAdapter();
								mHeaderListView.setAdapter(mAdapter);
							}
						} else {
							mSearchResultList.addAll(tempList);
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Reads docs entries into school name and id; a missing docs array gives an empty list, and a
	 * malformed entry stops parsing but keeps the entries before it.
	 */
	private ArrayList<CommonVo> getSchoolList(String s) {
		ArrayList<CommonVo> vos = new ArrayList<CommonVo>();
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.getJSONArray("docs");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.getJSONObject(i);
				CommonVo item = new CommonVo();
				item.setOrgName(objectItem.getString("organame"));
				item.setOrgaid(objectItem.getString("orgaid"));
				vos.add(item);
			}
		} catch (Exception e) {
			return vos;
		}
		return vos;
	}

	/**
	 * Returns the first child of the content frame, which is the layout set by setContentView.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Changes the alpha of the whole activity window through its layout params.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void createStudentPage() {
		Intent i = new Intent(this, CreateStudentAccountActivity.class);
		startActivity(i);
	}

	/**
	 * Reads mSearchResultList on every call, so the list that rows show is whatever the field
	 * currently refers to.
	 */
	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSearchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CommonVo user = (CommonVo) getItem(position);
			Log.d("T12", " getView name = " + user.getOrgName());
			if (convertView == null) {
				convertView = LayoutInflater.from(FindStudentDetailActivity.this).inflate(R.layout.schoole_child_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String organame = user.getOrgName();
			holder.name.setText(user.getOrgName());
			if (!TextUtils.isEmpty(organame)) {
				// The mark appears only when the typed text equals a school name exactly, for
				// example after typing a full name.
				if (organame.equals(keySearchWord)) {
					holder.selected.setVisibility(View.VISIBLE);
				} else {
					holder.selected.setVisibility(View.GONE);
				}
			} else {
				holder.selected.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Used only by ListAdapter; ClassDataAdapter resolves ViewHolder to the static class with
		 * just a name field.
		 */
		class ViewHolder {
			public TextView name;
			public ImageView selected;
		}

		/**
		 * Builds image options that cache in memory and on disk, show the default user icon while
		 * loading, for an empty URI and on failure, and decode as RGB_565.
		 */
		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.resetViewBeforeLoading(true);
			builder.showImageOnLoading(R.drawable.ico_user_default);
			builder.showImageForEmptyUri(R.drawable.ico_user_default);
			builder.showImageOnFail(R.drawable.ico_user_default);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			return builder.build();
		}
	}

	private static class ViewHolder {
		public TextView name;
	}

	/**
	 * setDataList must be called before the adapter is attached, since getCount reads dataList
	 * directly; type 1 shows foundTime, any other value the class name.
	 */
	public class ClassDataAdapter extends BaseAdapter {
		public ArrayList<BindClassBean> dataList;
		public int type;

		@Override
		public int getCount() {
			return dataList.size();
		}

		public void setType(int t) {
			this.type = t;
		}

		public void setDataList(ArrayList<BindClassBean> dataList) {
			this.dataList = dataList;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder here is the outer static class, which holds only the name view.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(FindStudentDetailActivity.this).inflate(R.layout.year_or_class_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BindClassBean student = (BindClassBean)getItem(position);
			if (type == 1) {
				holder.name.setText(student.getFoundTime());
			} else {
				holder.name.setText(student.getClassName());
			}
			return convertView;
		}
	}
}
