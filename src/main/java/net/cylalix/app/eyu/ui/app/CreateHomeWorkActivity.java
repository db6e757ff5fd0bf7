/*
 * Screen where a teacher composes an exercise: a subject, a target class and its members, a due
 * time, text, up to five cropped photos and up to three voice clips. It then either opens a
 * preview screen or publishes through PublishHomeWorkManager. Subjects come from the cached user's
 * JSON subject list. Classes come from the cached organize list or, when that cache is empty, a
 * GETORGANIZE request; a lone subject or class is picked automatically. Each photo or recording
 * becomes a WorkMessageItem in workMessageItems and a tile in extraLayout, which preview and
 * publish read along with organizes and organizeMembers. The mYear..mMin fields are shared by the
 * date picker listeners, formatCurrentTime and the OK button, and audioplayerState is shared by
 * every play or stop control.
 */
package net.cylalix.app.eyu.ui.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.entity.HomeWorkMsg;
import net.cylalix.app.eyu.entity.ImageEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.entity.SubjectBean;
import net.cylalix.app.eyu.entity.WorkMessageItem;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.PublishHomeWorkManager;
import net.cylalix.app.eyu.speech.AutoPlayListener;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.widget.CircleProgressBar;
import net.cylalix.app.eyu.widget.numberpicker.NumberPicker;

/**
 * Implements OnClickListener for the two attachment buttons, btn_pic and btn_voice, whose cases
 * are in onClick below.
 */
public class CreateHomeWorkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; request code 0, used for the member chooser, is
	 * handled in onActivityResult next to these three.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	private static final int CROP_FROM_IMAGE = 3;

	private TextView tv_course;

	private TextView tv_memembers;

	private TextView tv_subtime;

	private LinearLayout choosecourse;

	private LinearLayout choosememember;

	private LinearLayout subtime;

	private EditText et_timeLength;

	private EditText et_content;
	private LinearLayout extraLayout;

	private Button btnPreView;

	/**
	 * Camera output file set by startActionCamera and read back in onActivityResult to feed the
	 * cropper; it stays null until the camera is first launched.
	 */
	private File tempFile = null;

	private Dialog imageDialog;
	private Dialog voiceRecordDialog;

	/**
	 * Starts at PLAYER_STATE_STOP (2). Every play control forces it back to stop when
	 * SpeechManager reports its audio track is not running, so a clip that ended on its own
	 * replays with a single tap.
	 */
	private int audioplayerState = 2;
	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_STOP = 2;

	public static final int MIC_STATE_PRESSED = 1;
	public static final int MIC_STATE_DISABLED = 2;
	/**
	 * Static, so shared by every instance of this activity. It makes repeated ACTION_DOWN or
	 * ACTION_UP events, and the one-minute timeout, start and stop a recording only once each.
	 */
	private static int microphoneState = MIC_STATE_DISABLED;

	private ImageButton leftBtn;
	private Button rightBtn;

	private TextView title;

	/**
	 * One SpeechManager records and plays every clip; this activity reads getAudioFileName and
	 * getTimespan as describing the latest recording.
	 */
	private SpeechManager speech = new SpeechManager();
	private Button okButton;
	private CountDownTimer playCountDownTimer;

	/**
	 * Main-thread handler used only to schedule and cancel minRecordTask.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Recipients sent on publish, set by setClass or by the member chooser's "list" result.
	 */
	private List<OrganizeMember> organizeMembers;
	/**
	 * Selected classes, serialised to JSON for preview and publish.
	 */
	private List<Organize> organizes;
	/**
	 * Attachments in the order they were added; the same list backs the tiles in extraLayout and
	 * the JSON sent on publish.
	 */
	private List<WorkMessageItem> workMessageItems = new ArrayList<WorkMessageItem>();

	/**
	 * Due time formatted with dateFormat. It stays null until a wheel moves or OK is pressed.
	 */
	private String date;
	private String course;
	/**
	 * Subject ID sent on publish, while course holds the name that the checks test.
	 */
	private String sele_course_id;
	private List<SubjectBean> subjects;
	/**
	 * Organize IDs passed to ChooseMemberActivity: a single ID when set by setClass, comma-joined
	 * when set by the chooser's result.
	 */
	private String classId;
	/**
	 * Counts of attached images and voice clips, checked against the limits of 5 and 3 in onClick.
	 */
	private int imgs;
	private int sounds;

	// 获取Calendar实例,装载的是当前时间的信息:年--月--日--时--分--秒(因为系统时间是作为变量装载的)
	Calendar calendar = Calendar.getInstance();

	// 获取系统时间的年--月--日--时--分
	int mYear = calendar.get(Calendar.YEAR);
	/**
	 * Zero-based like Calendar.MONTH; the month wheel shows mMonth + 1. These fields are set once
	 * from the creation time and then overwritten by the wheels, so reopening the picker starts
	 * from the last choice.
	 */
	int mMonth = calendar.get(Calendar.MONTH);
	int mDay = calendar.get(Calendar.DAY_OF_MONTH);
	int mHour = calendar.get(Calendar.HOUR_OF_DAY);
	int mMin = calendar.get(Calendar.MINUTE);

	// 提交时间的显示格式
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_create_homework);
		initView();
		// Attached after initView so that playback start and stop events reach voiceHandler and
		// animate the tapped voice tile.
		speech.setPlayListener(autoPlayListener);
	}

	/**
	 * Binds views, sets the title bar to "布置练习" with a "发送" send button, wires the choosers and
	 * preview, then loads subjects and classes. loadCourse expects a cached user object.
	 */
	private void initView() {
		tv_course = (TextView) findViewById(R.id.tv_subject);
		tv_memembers = (TextView) findViewById(R.id.tv_memembers);
		tv_subtime = (TextView) findViewById(R.id.tv_sub_time);
		choosecourse = (LinearLayout) findViewById(R.id.subject);
		choosememember = (LinearLayout) findViewById(R.id.choosememember);
		subtime = (LinearLayout) findViewById(R.id.sub_time);
		et_timeLength = (EditText) findViewById(R.id.et_time_lenght);
		et_content = (EditText) findViewById(R.id.et_content);
		btnPreView = (Button) findViewById(R.id.btn_preview);
		extraLayout = (LinearLayout)findViewById(R.id.extra_layout);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("布置练习");
		rightBtn = (Button) findViewById(R.id.rightBtn2);
		rightBtn.setText("发送");
		rightBtn.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				// Disables the send button for 2000 ms after each tap so a double tap cannot start
				// two publishes; it re-enables on the timer whether validation failed or the
				// request is still running.
				teachHomeWorkNotice();
				rightBtn.setEnabled(false);
				rightBtn.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						rightBtn.setEnabled(true);
					}
				}, 2000);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	

		choosecourse.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				chooseCourse();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		subtime.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				chooseTime();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		choosememember.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Opened with request code 0; onActivityResult reads back the chosen members and
				// classes.
				Intent intent = new Intent(CreateHomeWorkActivity.this, ChooseMemberActivity.class);
				intent.putExtra("classId", classId);
				startActivityForResult(intent, 0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		btnPreView.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				onPreview();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		loadCourse();
		loadClass();
	}

	/**
	 * Chooses the target class without user input. It uses the cached organize list if that list
	 * is non-empty. Otherwise it posts the login credentials (password, or third-party login type
	 * and uid when no password is stored) plus the session id and platform code to GETORGANIZE. On
	 * both paths a class is applied only when exactly one comes back; with several, the user must
	 * choose through ChooseMemberActivity.
	 */
	@SuppressWarnings("unchecked")
	private void loadClass() {
		ArrayList<Organize> cachelist = (ArrayList<Organize>) EyuApplication.I.readObject("eyu.organize");
		if (cachelist != null && cachelist.size() != 0) {
			if (cachelist.size() == 1) {
				setClass(cachelist.get(0));
			}
		} else {
			JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
			if (user != null) {
				List<Organize> cacheOrganizes = (List<Organize>) EyuApplication.I.readObject("eyu.organize");
				if (cacheOrganizes == null || cacheOrganizes.size() == 0) {
					FinalHttp http = new FinalHttp();
					http.configTimeout(60000);
					AjaxParams params = new AjaxParams();
					String pwd = EyuPreference.I().getPwd();
					if (!TextUtils.isEmpty(pwd)) {
						params.put("username", EyuPreference.I().getAccount());
						params.put("password", EyuPreference.I().getPwd());
					} else {
						String opertype = EyuPreference.I().getString(
								"third_login_type", "");
						String thirdaccount = EyuPreference.I().getString(
								"third_login_uid", "");
						params.put("opertype", opertype);
						params.put("thirdaccount", thirdaccount);

					}

					String usessionid = EyuPreference.I().getString(
							"usessionid", "");

					// The session id is sent only when one is stored.
					if (!TextUtils.isEmpty(usessionid)) {

						params.put("usessionid", usessionid);
					}
					params.put(
							"loginPlatformCode",
							EyuPreference.I().getString(
									EyuPreference.I().getAccount() + "_loginPlatformCode",
									""));
					http.post(HttpActions.GETORGANIZE, params, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							// An empty body, a parse that returns null or an empty list, or more
							// than one class all leave the target unset.
							if (!TextUtils.isEmpty(t)) {
								List<Organize> mCacheList = null;
								mCacheList = Organize.parseJSON(t);
								if (mCacheList != null && mCacheList.size() != 0) {
									if (mCacheList.size() == 1) {
										setClass(mCacheList.get(0));
									}
								}
							}
						}

						// Failures are ignored, leaving the target for the user to choose.
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
						}

					});
				}
			}
		}
	}

	/**
	 * Makes this class the only selected organize and its members the recipients, dropping members
	 * whose usertype is "1". For example, a class of 30 entries with one such member yields 29
	 * recipients. It also sets classId and shows the class name, which is the text onPreview and
	 * teachHomeWorkNotice check to know a target exists.
	 */
	private void setClass(Organize organize) {
		List<Organize> temp_organizes = new ArrayList<Organize>();
		temp_organizes.add(organize);
		organizes = temp_organizes;
		List<OrganizeMember> all_organizeMembers = organize.getList();
		List<OrganizeMember> temp_organizeMembers = new ArrayList<OrganizeMember>();
		for (int i = 0; i < all_organizeMembers.size(); i++) {
			OrganizeMember organizeMember = all_organizeMembers.get(i);
			if (!"1".equals(organizeMember.getUsertype())) {
				temp_organizeMembers.add(organizeMember);
			}
		}
		organizeMembers = temp_organizeMembers;
		classId = organize.getOrganizeId();
		tv_memembers.setText(organize.getOrganizeName());
	}

	/**
	 * Parses the cached user's subject list JSON into SubjectBean entries for the subject dialog.
	 * Exactly one subject is preselected; with zero or several, the user must choose.
	 */
	private void loadCourse() {
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String subjectJson = jyUser.getSubjectList();
		Type type = new TypeToken<List<SubjectBean>>() {
		}.getType();
		Gson gson = new Gson();

		List<SubjectBean> subjectBeans = gson.fromJson(subjectJson, type);
		subjects = subjectBeans;

		if (subjectBeans != null && subjectBeans.size() != 0) {
			if (subjectBeans.size() == 1) {
				sele_course_id = subjectBeans.get(0).getSubjectId();
				course = subjectBeans.get(0).getSubjectName();
				tv_course.setText(course);
			}
		}
	}

	private void chooseCourse() {
		setCourse();
	}

	/**
	 * Lists the subjects through an ArrayAdapter, which shows each SubjectBean's toString. Picking
	 * one sets both the ID sent on publish and the name checked before preview and publish.
	 */
	private void setCourse() {
		new AlertDialog.Builder(this)
				.setAdapter(new ArrayAdapter<SubjectBean>(this, R.layout.simple_list_item, subjects),
						new DialogInterface.OnClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sele_course_id = subjects.get(which).getSubjectId();
								course = subjects.get(which).getSubjectName();
								tv_course.setText(course);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}).create().show();
	}

	/**
	 * Shows a five-wheel year, month, day, hour and minute picker. Each wheel writes its field and
	 * calls formatCurrentTime, so date and the form already change while the wheels move, even if
	 * the dialog is later closed without OK.
	 */
	private void chooseTime() {
		final android.app.AlertDialog dateTimeDialog = new AlertDialog.Builder(this).create();
		dateTimeDialog.show();
		Window window = dateTimeDialog.getWindow();
		window.setContentView(R.layout.app_date_time_picker);

		final TextView tv_date_time = (TextView) window.findViewById(R.id.tv_date_time);
		// The header is filled from the calendar field captured at creation until a wheel moves.
		tv_date_time.setText(getString(R.string.app_homework_select_time,
				dateFormat.format(calendar.getTime())));

		NumberPicker yearNum = (NumberPicker) window.findViewById(R.id.year_numberPicker);
		final NumberPicker monthNum = (NumberPicker) window.findViewById(R.id.month_numberPicker);
		final NumberPicker dayNum = (NumberPicker) window.findViewById(R.id.day_numberPicker);
		final NumberPicker hourNum = (NumberPicker) window.findViewById(R.id.hour_numberPicker);
		final NumberPicker minNum = (NumberPicker) window.findViewById(R.id.min_numberPicker);

		yearNum.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				return value + "年";
			}
		});

		// The year wheel is limited to 1900 through 2100 and starts at mYear.
		yearNum.setMaxValue(2100);
		yearNum.setMinValue(1900);
		yearNum.setValue(mYear);
		yearNum.setFocusableInTouchMode(true);
		yearNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mYear = newVal;
				formatCurrentTime(tv_date_time);
			}
		});

		monthNum.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {

				// value / 10 == 0 holds for 0 to 9, so single digits get a leading zero: 3 becomes
				// "03月", while 12 stays "12月".
				String month = (value / 10 == 0) ? "0" + value + "月" : value + "月";
				return month;
			}
		});

		monthNum.setMaxValue(12);
		monthNum.setMinValue(1);
		monthNum.setValue(mMonth + 1);
		monthNum.setFocusable(true);
		monthNum.setFocusableInTouchMode(true);
		monthNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Recomputes the day range for the chosen month in year mYear. DAY_OF_MONTH is set
				// to 1 before MONTH, so changing from a 31st to February cannot roll into March
				// before getActualMaximum is read. In a non-leap year, picking month 2 gives
				// maxDays 28, so a current day of 31 is clamped to 28.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, mYear);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MONTH, newVal - 1);
				int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				dayNum.setMaxValue(maxDays);
				int curDay = Math.min(maxDays, mDay);
				dayNum.setValue(curDay);
				mDay = curDay;
				// 选择器显示1-12,Calendar的月份从0开始
				mMonth = newVal - 1;
				formatCurrentTime(tv_date_time);
			}
		});

		dayNum.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				String day = (value / 10 == 0) ? "0" + value + "日" : value + "日";
				return day;
			}
		});

		// The day wheel starts with a maximum of 31 whatever the month; only a month change
		// narrows it.
		dayNum.setMaxValue(31);
		dayNum.setMinValue(1);
		dayNum.setValue(mDay);
		dayNum.setFocusable(true);
		dayNum.setFocusableInTouchMode(true);
		dayNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDay = newVal;
				formatCurrentTime(tv_date_time);
			}
		});

		hourNum.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				String hour = (value / 10 == 0) ? "0" + value + "时" : value + "时";
				return hour;
			}
		});

		// 0 to 23 matches Calendar.HOUR_OF_DAY, so no AM/PM handling is needed.
		hourNum.setMaxValue(23);
		hourNum.setMinValue(0);
		hourNum.setValue(mHour);
		hourNum.setFocusable(true);
		hourNum.setFocusableInTouchMode(true);
		hourNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mHour = newVal;
				formatCurrentTime(tv_date_time);
			}
		});

		minNum.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int value) {
				String min = (value / 10 == 0) ? "0" + value + "分" : value + "分";
				return min;
			}
		});

		minNum.setMaxValue(59);
		minNum.setMinValue(0);
		minNum.setValue(mMin);
		minNum.setFocusable(true);
		minNum.setFocusableInTouchMode(true);
		minNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mMin = newVal;
				formatCurrentTime(tv_date_time);
			}
		});

		window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				dateTimeDialog.dismiss();

				// Builds the moment from the shared fields. Seconds keep the current clock value,
				// but dateFormat shows only minutes, so they do not reach date.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, mYear);
				calendar.set(Calendar.MONTH, mMonth);
				calendar.set(Calendar.DAY_OF_MONTH, mDay);
				calendar.set(Calendar.HOUR_OF_DAY, mHour);
				calendar.set(Calendar.MINUTE, mMin);

				date = dateFormat.format(calendar.getTime());
				tv_subtime.setText(date);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Sets the dialog to 90% of the display width after show(); for example, a 1080-pixel
		// display gives 972 pixels.
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dateTimeDialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		dateTimeDialog.getWindow().setAttributes(p);

	}

	/**
	 * Runs the same three checks as teachHomeWorkNotice, in the same order: a target shown, text
	 * or at least one attachment, and a subject chosen. It then wraps the draft in a HomeWorkMsg
	 * with an empty publish date and opens CheckHomeWorkActivity. Unlike publishing, it does not
	 * check that the recipient list is non-empty.
	 */
	private void onPreview() {
		// The displayed class name is the only sign used here that a target was chosen.
		String memember = tv_memembers.getText().toString();
		if (TextUtils.isEmpty(memember)) {
			Toast.makeText(this, R.string.app_choose_object, Toast.LENGTH_SHORT).show();
		} else {
			String time_length = et_timeLength.getText().toString();
			String content = et_content.getText().toString();
			// Either text or an attachment is enough; empty text with one voice clip passes.
			if (TextUtils.isEmpty(content) && workMessageItems.size() == 0) {
				Toast.makeText(this, R.string.app_input_content, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(course)) {
				Toast.makeText(this, R.string.app_choose_subject, Toast.LENGTH_SHORT).show();
			} else {
				HomeWorkMsg homeWorkMsg = new HomeWorkMsg();
				homeWorkMsg.setCourse(course);
				homeWorkMsg.setEndDate(date);
				homeWorkMsg.setMessageContent(content);
				homeWorkMsg.setTimeLength(time_length);
				homeWorkMsg.setPublishDate("");
				homeWorkMsg.setTreeStr(new Gson().toJson(organizes));
				homeWorkMsg.setWorkMessageItems(workMessageItems);
				Intent intent = new Intent(CreateHomeWorkActivity.this, CheckHomeWorkActivity.class);
				intent.putExtra("homeWorkMsg", homeWorkMsg);
				startActivity(intent);
			}
		}
	}

	/**
	 * After validation, it converts the recipients to CommonVo and publishes the text, the subject
	 * name and ID, the duration text, the due date, the recipients, the selected classes as JSON
	 * and the attachments as JSON.
	 */
	private void teachHomeWorkNotice() {
		final String memember = tv_memembers.getText().toString();
		if (TextUtils.isEmpty(memember)) {
			Toast.makeText(this, R.string.app_choose_object, Toast.LENGTH_SHORT).show();
		} else {
			String time_length = et_timeLength.getText().toString();
			final String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content) && workMessageItems.size() == 0) {
				Toast.makeText(this, R.string.app_input_content, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(course)) {
				Toast.makeText(this, R.string.app_choose_subject, Toast.LENGTH_SHORT).show();
			} else {
				List<CommonVo> vos = getCommonVos(organizeMembers);
				// An empty recipient list, such as a class whose members all have usertype "1",
				// stops here with the choose-class message.
				if (vos.size() == 0) {
					Toast.makeText(this, R.string.app_choose_class, Toast.LENGTH_SHORT).show();
				} else {
					PublishHomeWorkManager manager = new PublishHomeWorkManager();
					manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

						@Override
						public void OnStart() {
							showDialog();
						}

						@Override
						public void OnError(String error) {
							// The progress dialog is dismissed here only when an error message is
							// supplied.
							if (!TextUtils.isEmpty(error)) {
								Toast.makeText(CreateHomeWorkActivity.this, error,
										Toast.LENGTH_SHORT).show();
								dismissdialog();
							}
						}

						@Override
						public void OnEnd(String result) {
							dismissdialog();
							// Only the exact string "1" counts as success. Any other value,
							// including null, shows the failure toast and keeps the draft on
							// screen.
							if (!TextUtils.isEmpty(result) && "1".equals(result)) {
								Toast.makeText(getBaseContext(),
										R.string.app_hw_create_success, Toast.LENGTH_SHORT)
										.show();
								// Returns RESULT_OK to whichever activity started this one for a
								// result.
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(getBaseContext(), R.string.app_hw_create_fail,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					manager.publish(content, course, sele_course_id,time_length, date, vos,
							new Gson().toJson(organizes), new Gson().toJson(workMessageItems));
				}
			}
		}

	}

	/**
	 * Copies each member's account, name, personid and usertype into a CommonVo, keeping their
	 * order; an empty input gives an empty list.
	 */
	private List<CommonVo> getCommonVos(List<OrganizeMember> organizeMembers) {
		List<CommonVo> commonVos = new ArrayList<CommonVo>();
		for (int i = 0; i < organizeMembers.size(); i++) {
			OrganizeMember oMember = organizeMembers.get(i);
			CommonVo commonVo = new CommonVo();
			commonVo.setAccount(oMember.getAccount());
			commonVo.setAccountName(oMember.getName());
			commonVo.setPersonid(oMember.getPersonid());
			commonVo.setUserType(oMember.getUsertype());
			commonVos.add(commonVo);
		}
		return commonVos;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so backing out of the member chooser, camera or cropper
		// keeps the previous state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:

				// Member chooser result. The "list" extra replaces the recipients; the "map" extra
				// replaces the selected classes and rebuilds classId and the label, for example
				// classes A and B give "A,B". Each extra is optional and applied on its own.
				if (data != null) {
					Serializable serializable = data.getSerializableExtra("list");
					if (serializable != null) {
						organizeMembers = (ArrayList<OrganizeMember>) serializable;
						Log.e("mlist", organizeMembers.size() + "");
					}
					Serializable serializablemap = data.getSerializableExtra("map");
					if (serializablemap != null) {
						organizes = (List<Organize>) serializablemap;
						StringBuilder sb = new StringBuilder();
						StringBuilder sbId = new StringBuilder();
						for (int i = 0; i < organizes.size(); i++) {
							sb.append(organizes.get(i).getOrganizeName());
							sbId.append(organizes.get(i).getOrganizeId());
							if (i != organizes.size() - 1) {
								sb.append(",");
								sbId.append(",");
							}
						}
						classId = sbId.toString();
						tv_memembers.setText(sb.toString());
					}
				} else {
					// A RESULT_OK with no intent clears the target, so the checks will ask for one
					// again.
					classId = "";
					tv_memembers.setText("");
				}

				break;
			// The camera wrote into tempFile through EXTRA_OUTPUT, so that file goes to the
			// cropper, whose result returns as CROP_FROM_IMAGE.
			case PICK_FROM_CAMERA:
				if (tempFile != null) {
					startActionCrop(tempFile);
				}
				break;
			// Both the cropper and the gallery pick ask for return-data, so the bitmap arrives in
			// the "data" extra. It is converted to bytes by EduTools, tagged with the extension
			// png and named by System.nanoTime().
			case CROP_FROM_IMAGE:
				Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap photo = extras.getParcelable("data");
					WorkMessageItem workMessageItem = new WorkMessageItem();
					workMessageItem.setHeadLogoExt("png");
					workMessageItem.setHeadLogoName("" + System.nanoTime());
					workMessageItem.setWorkHeadLogoFile(EduTools.bitmap2Bytes(photo));
					workMessageItems.add(workMessageItem);
					setExtraItem(workMessageItem);
					// imgs rises only here, so the five-image limit counts finished crops, not
					// attempts.
					imgs++;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the chosen moment from mYear..mMin, stores it in date and shows it both in the
	 * picker header and in tv_subtime on the main form.
	 */
	private void formatCurrentTime(TextView tv_date_time) {

		// 获取Calendar实例,装载的是当前时间的信息:年--月--日--时--分--秒(因为系统时间是作为变量装载的)
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DAY_OF_MONTH, mDay);
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		calendar.set(Calendar.MINUTE, mMin);

		// 因为format是作为时间格式和实际的时间相互转换的方法,所以传递的参数就是设置后的时间
		date = dateFormat.format(calendar.getTime());

		// 装载预期的设置日期提示语
		tv_date_time.setText(getString(R.string.app_homework_select_time, date));
		tv_subtime.setText(date);

	}

	/**
	 * Builds the camera, gallery and cancel sheet, shows it at once, and returns it so onClick can
	 * keep and reshow it instead of rebuilding it.
	 */
	private Dialog startImageDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_popup_window, null);
		Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(view);

		final WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		// Bottom gravity and MATCH_PARENT width make the dialog sit as a full-width sheet at the
		// screen's bottom edge.
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);

		dialog.show();

		Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
		Button local_img_btn = (Button) view.findViewById(R.id.local_img_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		camera_btn.setOnClickListener(mPictureOnClickListener);
		local_img_btn.setOnClickListener(mPictureOnClickListener);
		cancel.setOnClickListener(mPictureOnClickListener);

		return dialog;
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 200×200 and returned inline as a
	 * bitmap (return-data), not written to a file.
	 */
	private void startActionCrop(File photoFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_IMAGE);
	}

	/**
	 * Reuses the same tmp.jpg in the user photo directory for every capture, so each photo
	 * overwrites the last one. MiscUtils.getCameraUri builds the URI the camera writes to, and the
	 * read-permission flag goes on the intent.
	 */
	private void startActionCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		tempFile = null;
		tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "tmp.jpg");
		Uri cameraUri = MiscUtils.getCameraUri(getActivity(), tempFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Gallery pick with the same crop extras as startActionCrop. It uses CROP_FROM_IMAGE, so its
	 * result is read the same way as a crop.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_IMAGE);
	}

	/**
	 * One listener serves all three sheet buttons; each closes the sheet before it acts.
	 */
	private View.OnClickListener mPictureOnClickListener = new View.OnClickListener() {

		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera_btn: // 照相
				if (imageDialog != null && imageDialog.isShowing()) {
					imageDialog.dismiss();
				}
				startActionCamera();
				break;
			case R.id.local_img_btn: // 相册选择
				if (imageDialog != null && imageDialog.isShowing()) {
					imageDialog.dismiss();
				}
				startImagePick();
				break;
			// Falls through to default, which only breaks.
			case R.id.cancel:
				if (imageDialog != null && imageDialog.isShowing()) {
					imageDialog.dismiss();
				}
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Photos are limited to 5 and voice clips to 3. The image sheet is built once and reshown.
		// The voice dialog is rebuilt on every tap and kept in voiceRecordDialog so
		// voiceBtnTouchUp can close it.
		switch (v.getId()) {
		case R.id.btn_pic: // 添加照片
			if (imgs < 5) {
				if (imageDialog == null) {
					imageDialog = startImageDialog();
				} else {
					imageDialog.show();
				}
			} else {
				Toast.makeText(getBaseContext(), "图片最多可以发送5张！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_voice: // 录音
			if (sounds < 3) {
				voiceRecordDialog = createVoiceDialog();
			} else {
				Toast.makeText(getBaseContext(), "语音最多可以发送3段！", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Press-and-hold recording: ACTION_DOWN starts and ACTION_UP stops. Returning true consumes
	 * the touch, so the button's own click handling never runs.
	 */
	private Dialog createVoiceDialog() {
		final AlertDialog voiceAlertDialog = new AlertDialog.Builder(this).create();
		voiceAlertDialog.show();
		Window window = voiceAlertDialog.getWindow();
		window.setContentView(R.layout.app_voice_record_dialog);

		ImageButton close = (ImageButton) window.findViewById(R.id.btn_close);
		close.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				voiceAlertDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		okButton = (Button) window.findViewById(R.id.okBtn);
		okButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (microphoneState != MIC_STATE_PRESSED) {
						voiceBtnTouchDown();
						microphoneState = MIC_STATE_PRESSED;
						// The pressed look is set only when recording actually starts, and the
						// normal look is set again on release.
						okButton.setBackgroundResource(R.drawable.down_corner_btn_pressed);
						okButton.setTextColor(getResources().getColor(R.color.white));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (microphoneState != MIC_STATE_DISABLED) {
						voiceBtnTouchUp();
						microphoneState = MIC_STATE_DISABLED;
						okButton.setBackgroundResource(R.drawable.down_corner_btn_normal);
						okButton.setTextColor(getResources().getColor(R.color.green));
					}
					break;
				}
				return true;
			}
		});

		// Must be set before any touch, because voiceBtnTouchDown and voiceBtnTouchUp read its
		// background.
		recordImageView = (ImageView) window.findViewById(R.id.icon_ht);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = voiceAlertDialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		voiceAlertDialog.getWindow().setAttributes(p);

		return voiceAlertDialog;
	}

	private ImageView recordImageView;
	private long starttime;

	/**
	 * Schedules minRecordTask 60000 ms ahead as a one-minute cap. It starts the mic animation if
	 * the background is an AnimationDrawable, notes the start time, then starts recording.
	 */
	private synchronized void voiceBtnTouchDown() {
		mHandler.postDelayed(minRecordTask, 60000);
		// 加入动画
		final Drawable drawable = recordImageView.getBackground();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			animationDrawable.start();
		}
		starttime = System.currentTimeMillis();
		speech.startAudioRecord();
	}

	/**
	 * Stops recording and the animation, then reloads ht_animation as the background for the next
	 * press. The duration is measured from starttime and stored on speech for playback and the
	 * tile label.
	 */
	private synchronized void voiceBtnTouchUp() {
		speech.stopAudioRecord();
		// 取消动画
		Drawable drawable = recordImageView.getBackground();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
		recordImageView.setBackgroundResource(R.drawable.ht_animation);
		// 录音过短则删除文件,否则弹出播放对话框
		long timespan = System.currentTimeMillis() - starttime;
		speech.setTimespan(timespan);
		// Removing minRecordTask here keeps a timer from an earlier press from stopping a later
		// recording.
		mHandler.removeCallbacks(minRecordTask);
		Log.d("Audiofile name: " + speech.getAudioFileName());
		// Recordings under 800 ms are deleted and the record dialog stays open; a 500 ms tap adds
		// nothing.
		if (timespan < 800) {
			new File(speech.getAudioFileName()).delete();
		} else {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Closes the record dialog before opening the playback dialog, so only one is showing.
			if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
				voiceRecordDialog.dismiss();
			}
			showRecordPlayDialog();
		}
	}

	/**
	 * Review dialog for the clip just recorded, with three choices: play or pause it with a
	 * countdown ring, record again, or attach it.
	 */
	private void showRecordPlayDialog() {
		final AlertDialog voicePlayAlertDialog = new AlertDialog.Builder(this).create();
		voicePlayAlertDialog.show();
		Window window = voicePlayAlertDialog.getWindow();
		window.setContentView(R.layout.app_voice_record_play_dialog);

		final CircleProgressBar circleProgressBar = (CircleProgressBar) window
				.findViewById(R.id.id_circle_progress_bar_stroke);
		// The ring starts full and runs down while the clip plays.
		circleProgressBar.setProgress(100);

		ImageButton close = (ImageButton) window.findViewById(R.id.btn_close);
		close.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				voicePlayAlertDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		final ImageButton btnPlay = (ImageButton) window.findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = PLAYER_STATE_STOP;
				}
				if (audioplayerState == PLAYER_STATE_STOP) {
					audioplayerState = PLAYER_STATE_PLAY;
					// read pcm file
					String pcmFile = speech.getAudioFileName();
					if (pcmFile == null || pcmFile.equals("") || pcmFile.equals("null")) {
						audioplayerState = PLAYER_STATE_STOP;
						Toast.makeText(getApplicationContext(), "正在加载语音，请稍后重试...",
								Toast.LENGTH_SHORT).show();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					Log.d(getClass().toString(), "read pcm file name:" + pcmFile);
					EyuPreference.I().getInt("streamType", 3);
					speech.startAudioTrack(pcmFile);
					btnPlay.setBackgroundResource(R.drawable.icon_record_pause);
					// Ticks every 100 ms and sets progress to remaining / total × 100; with a 4000
					// ms clip and 1000 ms left, the ring shows 25.
					playCountDownTimer = new CountDownTimer(speech.getTimespan(), 100) {
						public void onTick(long millisUntilFinished) {
							circleProgressBar.setProgress((int) ((millisUntilFinished * 1.0)
									/ speech.getTimespan() * 100));
						}

						public void onFinish() {
							circleProgressBar.setProgress(100);
							btnPlay.setBackgroundResource(R.drawable.icon_record_play);
						}
					}.start();
				} else {
					audioplayerState = PLAYER_STATE_STOP;
					speech.stopAudioTrack();
					btnPlay.setBackgroundResource(R.drawable.icon_record_play);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		Button btnRecord = (Button) window.findViewById(R.id.recordBtn);
		btnRecord.setOnClickListener(new android.view.View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Re-record stops playback, closes this dialog, then clicks btn_voice, so the
				// three-clip limit is checked again.
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = PLAYER_STATE_STOP;
				}
				if (audioplayerState == PLAYER_STATE_PLAY) {
					audioplayerState = PLAYER_STATE_STOP;
					speech.stopAudioTrack();
				}
				if (voicePlayAlertDialog != null && voicePlayAlertDialog.isShowing()) {
					voicePlayAlertDialog.dismiss();
				}
				findViewById(R.id.btn_voice).performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		Button btnPublish = (Button) window.findViewById(R.id.publishBtn);
		btnPublish.setOnClickListener(new android.view.View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Attach stops playback, closes the dialog, then turns the latest recording into a
				// voice WorkMessageItem.
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = PLAYER_STATE_STOP;
				}
				if (audioplayerState == PLAYER_STATE_PLAY) {
					audioplayerState = PLAYER_STATE_STOP;
					speech.stopAudioTrack();
				}
				if (voicePlayAlertDialog != null && voicePlayAlertDialog.isShowing()) {
					voicePlayAlertDialog.dismiss();
				}

				WorkMessageItem workMessageItem = new WorkMessageItem();
				workMessageItem.setSign(true);
				workMessageItem.setSoundFileExt("pcm");
				// Keeps the file name without folder or extension, so "/a/b/rec1.pcm" becomes
				// "rec1". The path must contain a "." after its last "/".
				String file_path = speech.getAudioFileName();
				workMessageItem.setSoundFileName(file_path.substring(file_path.lastIndexOf("/") + 1,
						file_path.lastIndexOf(".")));
				workMessageItem.setSoundFile(file_path);
				workMessageItem.setTimeLength(speech.getTimespan() + "");
				// Reads the whole recording into memory. The file size is cast to int and used as
				// both the buffer length and the read length.
				LocalFileControl readioFile = LocalFileControl.getInstance(CreateHomeWorkActivity.this);
				readioFile.startControl(speech.getAudioFileName());
				int size = (int) readioFile.getFileSize();
				byte[] readio = new byte[size];
				readioFile.read(0, readio, size);
				readioFile.closeControl();
				workMessageItem.setWorkSoundFile(readio);
				workMessageItems.add(workMessageItem);
				setExtraItem(workMessageItem);
				// sounds rises only on attach, so discarded and re-recorded clips do not count
				// toward the limit of 3.
				sounds++;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = voicePlayAlertDialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		voicePlayAlertDialog.getWindow().setAttributes(p);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback that is still running when the activity is destroyed.
		if (!speech.getAudioTrackRunState()) {
			audioplayerState = PLAYER_STATE_STOP;
		}
		if (audioplayerState == PLAYER_STATE_PLAY) {
			speech.stopAudioTrack();
		}
	}

	/**
	 * Sound icon of the voice tile most recently created or tapped; voiceHandler animates only
	 * this one.
	 */
	private ImageView animImage;

	/**
	 * Appends a tile for one attachment. Voice items (isSign true) show their duration and toggle
	 * playback on tap. Image items show a thumbnail and open PreImageActivity with their bytes.
	 * Tiles are added in attachment order with a 10-pixel left margin, and the strip is made
	 * visible.
	 */
	private void setExtraItem(final WorkMessageItem workMessageItem) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		extraLayout.setVisibility(View.VISIBLE);
		if (workMessageItem.isSign()) {
			final View item = layoutInflater.inflate(R.layout.app_homework_extra_item, null);
			animImage = (ImageView) item.findViewById(R.id.icon_sound);
			ImageView iv_read = (ImageView) item.findViewById(R.id.icon_sound_no_read);
			TextView tv_length = (TextView) item.findViewById(R.id.tv_time_length);

			iv_read.setVisibility(View.GONE);
			// timeLength holds the millisecond timespan as a decimal string, which parseLong reads
			// back.
			tv_length.setText(EduTools.getVoicetimeDesc(Long.parseLong(workMessageItem
					.getTimeLength())));

			item.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					// Re-points animImage at this tile so the playback callbacks animate the tile
					// being played.
					animImage = (ImageView) item.findViewById(R.id.icon_sound);
					if (!speech.getAudioTrackRunState()) {
						audioplayerState = PLAYER_STATE_STOP;
					}
					if (audioplayerState == PLAYER_STATE_STOP) {
						audioplayerState = PLAYER_STATE_PLAY;
						// read pcm file
						String pcmFile = workMessageItem.getSoundFile();
						if (pcmFile == null || pcmFile.equals("") || pcmFile.equals("null")) {
							audioplayerState = PLAYER_STATE_STOP;
							Toast.makeText(getApplicationContext(), "正在加载语音，请稍后重试...",
									Toast.LENGTH_SHORT).show();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}
						Log.d(getClass().toString(), "read pcm file name:" + pcmFile);
						EyuPreference.I().getInt("streamType", 3);
						speech.startAudioTrack(pcmFile);
					} else {
						audioplayerState = PLAYER_STATE_STOP;
						speech.stopAudioTrack();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.leftMargin = 10;
			extraLayout.addView(item, layoutParams);
		} else {
			final View item = layoutInflater.inflate(R.layout.app_homework_extra_image_item, null);
			ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
			iv_logo.setImageBitmap(EduTools.bytes2Bimap(workMessageItem.getWorkHeadLogoFile()));

			item.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					ImageEntity imageEntity = new ImageEntity();
					imageEntity.setBitmap(workMessageItem.getWorkHeadLogoFile());
					Intent intent = new Intent(CreateHomeWorkActivity.this, PreImageActivity.class);
					intent.putExtra("imageEntity", imageEntity);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			extraLayout.addView(item, layoutParams);
		}
	}

	/**
	 * Fires 60 s after recording starts. If the button is still held, it resets microphoneState
	 * first and then stops the same way as a release, so the later ACTION_UP does nothing, and it
	 * shows "一次最大录制1分钟的语音消息".
	 */
	private Runnable minRecordTask = new Runnable() {
		@Override
		public void run() {
			if (microphoneState == MIC_STATE_PRESSED) {
				microphoneState = MIC_STATE_DISABLED;
				voiceBtnTouchUp();
				Toast.makeText(getApplicationContext(), "一次最大录制1分钟的语音消息", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Created on the UI thread, so playback callbacks can change views whatever thread they come
	 * from. A what of 2 (PLAYER_STATE_STOP) stops the current tile's animation; any other value
	 * starts it. The cast expects the sound icon's drawable to be an AnimationDrawable.
	 */
	@SuppressLint("HandlerLeak")
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (animImage != null) {
					AnimationDrawable anim = (AnimationDrawable) animImage.getDrawable();
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				break;
			default:
				if (animImage != null) {
					AnimationDrawable anim = (AnimationDrawable) animImage.getDrawable();
					anim.start();
				}
				break;
			}
		}
	};
	/**
	 * Forwards SpeechManager playback events to voiceHandler, using the player-state constants as
	 * the message codes.
	 */
	public AutoPlayListener autoPlayListener = new AutoPlayListener() {

		@Override
		public void stop() {
			Message message = voiceHandler.obtainMessage();
			message.what = PLAYER_STATE_STOP;
			voiceHandler.sendMessage(message);
		}

		@Override
		public void playing() {
			Message message = voiceHandler.obtainMessage();
			message.what = PLAYER_STATE_PLAY;
			voiceHandler.sendMessage(message);
		}
	};
}
