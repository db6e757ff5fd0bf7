/*
 * Builds a homework assignment from the teacher's text, answer type, deadline, open flag and up to
 * nine attachments, then posts it to the server for one or more classes. Attachments are kept in
 * two parallel lists: mExtraList holds the WorkBean items the grid shows, and mResourceList holds
 * the JSON descriptors sent with the homework, linked by their "fid" value. Uploaded media arrives
 * as EventBus Bundles, and library resources arrive through onActivityResult. Each source becomes
 * both a descriptor and a grid item. Unpublished input is stored as a per-person draft when the
 * view is destroyed and restored the next time the view is created. Publishing runs send(), then
 * class selection, then publishHomework().
 */
package net.cylalix.app.eyu.ui.work;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppSave;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.resources.WorkChooseResourcesActivity;
import net.cylalix.app.eyu.ui.resources.WorkExtraResourcesDetailActivity;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.util.Utils;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.GridViewForScrollView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a WorkCreateHomeworkActivity, because onCreate casts to it, and it
 * must implement OnFragmentInteractionListener, because onAttach throws otherwise.
 */
public class WorkCreateHomeworkFragment extends Fragment implements OnClickListener {

	/**
	 * Bundle keys under which newInstance stores its two string arguments; onCreate reads them
	 * back into mParam1 and mParam2.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Answer-type and attachment-type codes. workType uses 0 to 3, and WorkBean extra types use 1
	 * to 5. ExtraAdapter maps codes 1 to 5 onto view types 0 to 4.
	 */
	private static final int HOMEWORK_TYPE_FOR_WORK = 0;
	private static final int HOMEWORK_TYPE_FOR_PIC = 1;
	private static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
	private static final int HOMEWORK_TYPE_FOR_VIDEO = 3;
	private static final int HOMEWORK_TYPE_FOR_OFFICE = 4;
	private static final int HOMEWORK_TYPE_FOR_ATHER = 5;

	/**
	 * Value that the "teacher_homework_upload" entry of an EventBus Bundle must equal before
	 * onEventMainThread(Bundle) adds an attachment.
	 */
	public static String UPLOAD_SUCCESS = "success";

	private String mParam1;
	private String mParam2;

	private View mParentView;

	private WorkCreateHomeworkActivity mActivity;

	private EditText mContentEditText;

	private TextView mDateTextView;

	private RadioGroup answerTypeRG;

	private CheckBox isOpenCB;

	private CheckBox needAnswerCB;

	private Button mSendButton;

	private TextView typeTipTv;

	/**
	 * Selected answer type. It is changed by the radio group listener and by setWorkTypeView,
	 * saved in drafts, and turned into the server type code by changeType().
	 */
	private int workType = HOMEWORK_TYPE_FOR_WORK;

	private OnFragmentInteractionListener mListener;

	/*
	 * 提交作业需要属性
	 */
	private JyUser mJyUser;
	/**
	 * Classes that receive the homework. They are restored from the draft, edited by the
	 * ClassAdapter checkboxes, replaced outright when the teacher has only one class, and passed
	 * to pushHomework.
	 */
	private List<WorkClassBean> mClassBeans = new ArrayList<WorkClassBean>();
	/**
	 * Server-side descriptors of the attachments. Each has a "fid" that deleteExtra matches
	 * against WorkBean.getResourceId() so a grid item and its descriptor are removed together.
	 */
	private List<JSONObject> mResourceList = new ArrayList<JSONObject>();
	/**
	 * Filled by send() just before publishing, then read by publishHomework for the request and
	 * for the failure report.
	 */
	String mWorkContent;

	String mWorkFinishTime;
	/**
	 * Items shown in the attachment grid. Its size is compared with MAX_ATTACHS before each new
	 * pick, and the adapter is repointed at it through updateExtraGridView whenever the list
	 * object is replaced.
	 */
	private List<WorkBean> mExtraList = new ArrayList<WorkBean>();

	private ExtraAdapter mExtraAdapter;

	/**
	 * Attachment cap. Every add button checks it, and the pickers receive the remaining room as
	 * their limit.
	 */
	public static final int MAX_ATTACHS = 9;
	private static final int SELECT_MEMBERS = 0;
	/**
	 * Side length in pixels of each square grid cell, computed once in onCreateView before any
	 * grid item is bound.
	 */
	private int extraImgwidth;
	private LinearLayout ll_ending_date;
	private TextView tv_tip;
	/**
	 * Chapter and textbook selection, loaded in onCreate from the per-person cache. It is passed
	 * to pushHomework and written into the failure report.
	 */
	SubjectChapterBean scBean;
	/**
	 * Set only after a successful publish, so that onDestroyView does not write the just-sent
	 * content back as a draft.
	 */
	private boolean isPublished = false;

	/**
	 * Only the arguments Bundle is filled here. The other fields are set up through the lifecycle
	 * callbacks once the fragment is attached.
	 */
	public static WorkCreateHomeworkFragment newInstance(String param1, String param2) {

		WorkCreateHomeworkFragment fragment = new WorkCreateHomeworkFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);

		fragment.setArguments(args);
		return fragment;
	}

	public WorkCreateHomeworkFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

		// getActivity() is already non-null in onCreate. The cast throws if the host is any other
		// activity.
		mActivity = (WorkCreateHomeworkActivity) getActivity();
		// The cache key is the person id followed by "_subjectchapterbean". When nothing is
		// stored, an empty SubjectChapterBean is used so later field reads do not hit null.
		Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId()
				+ "_subjectchapterbean");
		if (serializable != null) {
			scBean = (SubjectChapterBean) serializable;
		} else {
			scBean = new SubjectChapterBean();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cell width is a quarter of the screen width after removing three 10dp gaps and two
		// 5dp margins. For example, on a 1080px screen at 3x density, margin is 15 and offset is
		// 30, so totalOffset is 120 and each cell is floor(960 / 4) = 240px.
		WindowManager manager = mActivity.getWindowManager();
		int mWidth = manager.getDefaultDisplay().getWidth();
		int margin = DisplayUtil.dip2px(mActivity, 5f);
		int offset = DisplayUtil.dip2px(mActivity, 10f);
		int totalOffset = offset * 3 + margin * 2;
		extraImgwidth = (int) (Math.floor(((mWidth - totalOffset) / 4.0)));
		mParentView = inflater.inflate(R.layout.work_create_homework_fragment, container, false);
		initViews(mParentView);
		// The draft is loaded after initViews because it writes into the text field, checkboxes,
		// radio group and adapter created there.
		loadDraftData();
		return mParentView;
	}

	/**
	 * The interaction is forwarded only while attached, because onDetach clears mListener.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration here is paired with unregistration in onDestroyView, so the two upload
		// subscribers receive events only while the view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The draft is saved before unregistering. It runs on every view teardown unless
		// publishHomework succeeded.
		if (!isPublished) {
			save();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Clicks are dispatched by view id. Each attachment button checks the MAX_ATTACHS room
		// first, except the resource button, which passes the remaining room to the picker
		// instead.
		if (v.getId() == R.id.tv_members) {
			chooseMembers();
		} else if (v.getId() == R.id.tv_date) {
			setWorkDate();
		} else if (v.getId() == R.id.btn_camera) {
			if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
				openCustomGallery();
			} else {
				Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
			}
			// The analytics event is recorded even when the cap blocked the gallery. The voice
			// branch below records its event only when recording actually starts.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_add_extra_pic_homework");
			UmengEvent.addEvent(getActivity(), "action_job", map);
		} else if (v.getId() == R.id.btn_voice) {
			if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
				// Started without a request code, so onActivityResult never sees this flow.
				AudioRecordActivity.launchToPublish(mActivity, mJyUser.getPersonid());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "work_add_extra_audio_homework");
				UmengEvent.addEvent(getActivity(), "action_job", map);
			} else {
				Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.btn_video) {
			if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
				openLoaclVideo();
			} else {
				Toast.makeText(mActivity, "最多只能上传" + MAX_ATTACHS + "个附件", Toast.LENGTH_LONG).show();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_add_extra_video_homework");
			UmengEvent.addEvent(getActivity(), "action_job", map);
		} else if (v.getId() == R.id.btn_res) {
			Intent intent = new Intent(getActivity(), WorkChooseResourcesActivity.class);
			// The picker is told how many slots remain. For example, with 6 attachments it may
			// return at most 3; the ResInfo list comes back under PICK_FROM_RES.
			intent.putExtra("LimitNum", MAX_ATTACHS - mExtraList.size());
			startActivityForResult(intent, PICK_FROM_RES);
		} else if (v.getId() == R.id.btn_publish) {
			send();
		} else if (v.getId() == R.id.all_lyt) {
			// ignore
		}
		// Every click, whichever branch ran, is reported to the analytics helper after handling.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void initViews(View view) {

		// The cached logged-in user. Later code calls methods on mJyUser without null checks: the
		// picker intents, the class list and the resource descriptors.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		mContentEditText = (EditText) view.findViewById(R.id.et_content);
		mDateTextView = (TextView) view.findViewById(R.id.tv_date);
		answerTypeRG = (RadioGroup) view.findViewById(R.id.rg_answer_type);
		isOpenCB = (CheckBox) view.findViewById(R.id.cb_need_open);
		needAnswerCB = (CheckBox) view.findViewById(R.id.cb_need_answer);

		mSendButton = (Button) view.findViewById(R.id.btn_publish);
		typeTipTv = (TextView) view.findViewById(R.id.tv_type_tip);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);

		ll_ending_date = (LinearLayout) view.findViewById(R.id.ll_ending_date);

		mDateTextView.setOnClickListener(this);
		view.findViewById(R.id.btn_camera).setOnClickListener(this);
		view.findViewById(R.id.btn_voice).setOnClickListener(this);
		view.findViewById(R.id.btn_video).setOnClickListener(this);
		view.findViewById(R.id.btn_res).setOnClickListener(this);
		mSendButton.setOnClickListener(this);

		view.findViewById(R.id.all_lyt).setOnClickListener(this);

		// Each radio id sets workType together with a matching hint line. Checking a button from
		// code, as setWorkTypeView does, also passes through here.
		answerTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_nlimited:
					workType = HOMEWORK_TYPE_FOR_WORK;
					typeTipTv.setText("由学生输入文本、照片、录音或视频完成练习");
					break;
				case R.id.rb_img:
					workType = HOMEWORK_TYPE_FOR_PIC;
					typeTipTv.setText("由学生拍摄照片完成练习");
					break;
				case R.id.rb_voice:
					workType = HOMEWORK_TYPE_FOR_AUDIO;
					typeTipTv.setText("由学生录制音频完成练习");
					break;
				case R.id.rb_video:
					workType = HOMEWORK_TYPE_FOR_VIDEO;
					typeTipTv.setText("由学生拍摄视频完成练习");
					break;
				default:
					break;
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});

		// The deadline row is shown only while an answer is required. changeType also returns "t4"
		// whenever this box is unchecked.
		needAnswerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_ending_date.setVisibility(View.VISIBLE);
				} else {
					ll_ending_date.setVisibility(View.GONE);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});

		// 输入框字数限制
		CustomLengthFilter content_filter = new CustomLengthFilter(600);
		mContentEditText.setFilters(new InputFilter[] { content_filter });
		// isFull runs when CustomLengthFilter rejects input past its limit; keep is a required
		// no-op.
		content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
			@Override
			public void isFull() {
				ToastUtil.showToast(mActivity, "长度超过300个字");
			}

			@Override
			public void keep(int keep) {
			}
		});

		// 阻止表情输入
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// If any character of the inserted text falls in one of these ranges, the empty
				// return discards the whole insertion, not only the matching characters. A null
				// return keeps the source unchanged.
				Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find()) {
					return "";
				}
				return null;
			}
		};
		// setFilters replaces the entire array, so the length filter is listed again next to the
		// emoji filter to keep both active.
		mContentEditText.setFilters(new InputFilter[] { content_filter, emojiFilter });

		GridViewForScrollView gridView = (GridViewForScrollView) view.findViewById(R.id.gv_input_extra);
		// The adapter keeps its own reference to the list. When loadDraftData assigns a new
		// mExtraList, updateExtraGridView must hand that new list to the adapter.
		mExtraAdapter = new ExtraAdapter(mExtraList);
		gridView.setAdapter(mExtraAdapter);
	}

	/**
	 * Restores the content, checkboxes, answer type and both attachment lists from the per-person
	 * "_homework" draft. The deadline text is not restored; it always starts from
	 * WorkUtil.setDefPlanFinishTime() through initPlanFinishTime.
	 */
	private void loadDraftData() {
		Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_homework");
		if (serializable != null) {
			AppSave appSave = (AppSave) serializable;
			mContentEditText.setText(appSave.getWorkContent());
			needAnswerCB.setChecked(appSave.isNeedAnswer());
			isOpenCB.setChecked(appSave.isOpen());
			// Checking the radio button fires the group listener, which also refreshes typeTipTv
			// for the restored type.
			setWorkTypeView(appSave.getWorkType());
			// These assignments swap in the draft's own list objects, so the adapter must be
			// repointed afterwards; updateExtraGridView does this next.
			mExtraList = appSave.getWorkBeans();
			mClassBeans = appSave.getClassInfoBeans();
			mResourceList = appSave.getResourceList();
			updateExtraGridView();
		}
		initPlanFinishTime();
	}

	private void initPlanFinishTime() {
		if (mDateTextView != null) {
			setPlanTimeText(WorkUtil.setDefPlanFinishTime());
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setPlanTimeText(String time) {
		// An empty time shows the "set finish time" placeholder in light grey; a real time is
		// shown in dark text.
		if (TextUtils.isEmpty(time)) {
			mDateTextView.setText(R.string.setting_finish_time);
			mDateTextView.setTextColor(0xffcacaca);
		} else {
			mDateTextView.setText(time);
			mDateTextView.setTextColor(0xff353535);
		}
	}

	/**
	 * Codes 0, 1 and 2 select their own buttons. Any other value, including 4 and 5, checks the
	 * video button.
	 */
	private void setWorkTypeView(int type) {
		workType = type;
		if (workType == HOMEWORK_TYPE_FOR_WORK) {
			((RadioButton) mParentView.findViewById(R.id.rb_nlimited)).setChecked(true);
		} else if (workType == HOMEWORK_TYPE_FOR_PIC) {
			((RadioButton) mParentView.findViewById(R.id.rb_img)).setChecked(true);
		} else if (workType == HOMEWORK_TYPE_FOR_AUDIO) {
			((RadioButton) mParentView.findViewById(R.id.rb_voice)).setChecked(true);
		} else {
			((RadioButton) mParentView.findViewById(R.id.rb_video)).setChecked(true);
		}
	}

	/**
	 * With neither text nor attachment descriptors, the host closes without asking. Otherwise
	 * "不保存" deletes the draft and "保存" stores it, and both then finish the host.
	 */
	public void showSaveDialog() {
		String content = mContentEditText.getText().toString();
		if (TextUtils.isEmpty(content) && (mResourceList == null || mResourceList.size() <= 0)) {
			mActivity.finish();
			return;
		}

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
		dialogBuilder.withTitle("是否保存当前练习内容?").withMessage(null).withDividerColor(null).withButtonLeftText("不保存")
				.withButtonRightText("保存").withButtonRightTextColor("#3ec05a").setButtonLeftClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						removeCache();
						mActivity.finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						save();
						mActivity.finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	/**
	 * Uses the same emptiness test as showSaveDialog. An empty form deletes the stored draft
	 * instead of saving a blank one, so the next open starts clean.
	 */
	private void save() {
		if (TextUtils.isEmpty(mContentEditText.getText().toString())
				&& (mResourceList == null || mResourceList.size() <= 0)) {
			removeCache();
			return;
		}
		AppSave appSave = new AppSave();
		// The deadline text is stored exactly as displayed, which may be the placeholder string
		// from setPlanTimeText.
		String mWorkFinishTime = mDateTextView.getText().toString();
		String mWorkContent = mContentEditText.getText().toString().trim();

		appSave.setNeedAnswer(needAnswerCB.isChecked());
		appSave.setOpen(isOpenCB.isChecked());
		appSave.setFinishTime(mWorkFinishTime);
		appSave.setWorkContent(mWorkContent);
		appSave.setResourceList(mResourceList);
		appSave.setWorkBeans(mExtraList);
		appSave.setClassInfoBeans(mClassBeans);
		appSave.setWorkType(workType);
		// The key is the person id followed by "_homework", the same key loadDraftData reads and
		// removeCache deletes.
		EyuApplication.I.saveObject(appSave, EyuPreference.I().getPersonId() + "_homework");
	}

	private void removeCache() {
		EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_homework");
	}

	private void chooseMembers() {

	}

	/**
	 * Held as fields so the positive button and the time listener can read the current picker
	 * values through getEndTine.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * Opens a date and time dialog that starts at now and cannot go earlier than today. If the
	 * time picker is turned to a moment already past, the time snaps back to the current minute.
	 */
	@SuppressLint("NewApi")
	private void setWorkDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = View.inflate(mActivity, R.layout.work_date, null);
		datePicker = (DatePicker) view.findViewById(R.id.new_act_date_picker);
		timePicker = (TimePicker) view.findViewById(R.id.new_act_time_picker);

		builder.setView(view);
		final Calendar cal = java.util.Calendar.getInstance();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);

		Time now = new Time();
		now.setToNow();
		datePicker.setMinDate(now.toMillis(false));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Each time change re-reads both pickers through isLessThanCuttentTime, so a past
				// time on today's date is reset right away.
				if (isLessThanCuttentTime()) {
					cal.setTimeInMillis(System.currentTimeMillis());
					timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				}
			}
		});

		builder.setTitle("选取截止时间");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// The chosen values are formatted by getEndTine and shown as the deadline; send()
				// later reads that same text back.
				setPlanTimeText(getEndTine());
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Joins the picker values as year-month-day, two spaces, then hours:minutes with ":00"
	 * seconds. DatePicker months are zero-based, so month index 2 with day 5 and 9:07 yields
	 * "-03-05  09:07:00" after the year.
	 */
	private String getEndTine() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth()));
		sb.append("  ");
		sb.append(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		sb.append(":00");
		return sb.toString();
	}

	/**
	 * Returns true when the picked moment is earlier than System.currentTimeMillis(). A
	 * ParseException leaves the result false, so the selection is then kept.
	 */
	private boolean isLessThanCuttentTime() {
		boolean isLess = false;
		String time = getEndTine();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if ((format.parse(time).getTime() - System.currentTimeMillis()) < 0) {
				isLess = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isLess;
	}

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLARY = 2;
	private static final int PICK_FROM_RES = 3;

	/**
	 * Its result comes back under PICK_FROM_CAMERA with an "image_path" extra.
	 */
	private void openImageCaptureMenu() {
		Intent intent = new Intent(mActivity, UseCameraActivity.class);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void openCustomGallery() {
		// The picker receives the remaining room; for example, 9 - 4 attached gives a limit of 5.
		// onActivityResult takes no action on PICK_FROM_GALLARY itself.
		final Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai");
		i.putExtra("limit", MAX_ATTACHS - mExtraList.size());
		i.putExtra("UserId", mJyUser.getPersonid());
		startActivityForResult(i, PICK_FROM_GALLARY);
	}

	private void openLoaclVideo() {
		final Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai");
		intent.putExtra("UserId", mJyUser.getPersonid());
		// Started without a result, so nothing returns to onActivityResult from this picker.
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and data is then read without a null check.
		if (resultCode == mActivity.RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				String path = data.getStringExtra("image_path");
				// A captured photo first goes to a preview screen tagged with the person id,
				// rather than straight into the grid.
				ImagePreviewActivity.launchToPublish(mActivity, path, mJyUser.getPersonid());
				break;
			case PICK_FROM_GALLARY:

				break;
			case PICK_FROM_RES:
				@SuppressWarnings("unchecked")
				ArrayList<ResInfo> resList = (ArrayList<ResInfo>) data.getSerializableExtra("ResourcesList");
				if (resList != null) {
					// Each chosen resource is turned into a descriptor and grid item by
					// createResExtra. The grid is refreshed once after the loop.
					for (int i = 0; i < resList.size(); i++) {
						createResExtra(resList.get(i));
					}
					updateExtraGridView();
				}
				break;

			}
		}
	}

	/**
	 * Checks the deadline text and then the trimmed content. Only when both are non-empty does it
	 * move on to picking classes, which leads to publishing.
	 */
	private void send() {
		mWorkFinishTime = mDateTextView.getText().toString();

		if (TextUtils.isEmpty(mWorkFinishTime)) {
			Toast.makeText(mActivity, R.string.app_choose_subtime, Toast.LENGTH_SHORT).show();
			return;
		}

		mWorkContent = mContentEditText.getText().toString().trim();

		if (TextUtils.isEmpty(mWorkContent)) {
			Toast.makeText(mActivity, R.string.app_choose_content, Toast.LENGTH_SHORT).show();
			return;
		}

		showSelectClassDialog();
	}

	private Button mDialogPublishBtn;

	/**
	 * Does nothing until the class dialog has been shown once. After that, the confirm button is
	 * enabled only while at least one class is selected.
	 */
	private void setDialogPublishEnable() {
		if (mDialogPublishBtn != null) {
			if (mClassBeans.isEmpty()) {
				mDialogPublishBtn.setEnabled(false);
			} else {
				mDialogPublishBtn.setEnabled(true);
			}
		}
	}

	private void showSelectClassDialog() {
		String teachesubjectlist = mJyUser.getTeachesubjectlist();
		// List of distinct classes. contains() relies on WorkClassBean.equals, so two subjects
		// taught in the same class add it once.
		final List<WorkClassBean> tempTeacheSubjects = new ArrayList<WorkClassBean>();// 相同班级的去重
		if (!TextUtils.isEmpty(teachesubjectlist)) {
			List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager.paserTeachesubjects(teachesubjectlist);
			for (int i = 0; i < teacheSubjects.size(); i++) {
				TeacheSubject teacheSubject = teacheSubjects.get(i);
				WorkClassBean classVo = new WorkClassBean();
				classVo.setClassId(teacheSubject.getClassid());
				classVo.setClassName(teacheSubject.getClassname());
				if (!tempTeacheSubjects.contains(classVo)) {
					tempTeacheSubjects.add(classVo);
				}
			}
		}
		// With exactly one class, the selection is replaced by that class and publishing starts
		// without a dialog. With zero classes, the dialog still opens with an empty list.
		if (tempTeacheSubjects.size() == 1) {
			mClassBeans.clear();
			mClassBeans.add(tempTeacheSubjects.get(0));
			sendWorkMsg();
		} else {
			final Dialog dlg = new Dialog(mActivity, R.style.ActionSheet);

			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_publish_work_select_class, null);
			// A minimum width larger than any screen makes the sheet stretch across the full
			// dialog window.
			layout.setMinimumWidth(10000);
			ListView listView = (ListView) layout.findViewById(R.id.listView);
			listView.setAdapter(new ClassAdapter(tempTeacheSubjects));
			mDialogPublishBtn = (Button) layout.findViewById(R.id.btn_confirm);
			// The button may start enabled when mClassBeans already holds classes restored from a
			// draft.
			setDialogPublishEnable();
			ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);

			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.BOTTOM;
			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setContentView(layout);
			mDialogPublishBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Kept as a guard beside setDialogPublishEnable. It warns and keeps the dialog
					// open when no class is ticked.
					if (mClassBeans == null || mClassBeans.size() <= 0) {
						Toast.makeText(mActivity, "请至少选择一个班级", Toast.LENGTH_SHORT).show();
					} else {
						dlg.dismiss();
						sendWorkMsg();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			closeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dlg.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			dlg.show();
		}
	}

	/**
	 * The handler is created on the calling thread, normally the UI thread, so the message from
	 * the worker thread runs publishHomework back on that thread after the current event returns.
	 */
	public void sendWorkMsg() {
		final TeachNoticeHandler teachNoticeHandler = new TeachNoticeHandler();
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 1;
				teachNoticeHandler.sendMessage(msg);
			}
		}.start();
	}

	private class TeachNoticeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1, which sendWorkMsg posts, starts publishing.
			if (msg.what == 1) {
				publishHomework();
			}
		}
	}

	/**
	 * The send button is disabled for the duration of the request and re-enabled in both OnError
	 * and OnEnd, which blocks double submission.
	 */
	private void publishHomework() {
		mSendButton.setEnabled(false);
		final String hwType = changeType();
		CreateHomeworkManager createHomeworkManager = new CreateHomeworkManager();
		createHomeworkManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				mActivity.showDialog("正在发送...");
			}

			@Override
			public void OnError(String error) {
				mSendButton.setEnabled(true);
				// The progress dialog closes even when the error message is empty.
				mActivity.dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				mActivity.dismissdialog();
				mSendButton.setEnabled(true);
				// Only the exact result "000000" counts as success. Then the draft is deleted,
				// isPublished stops onDestroyView from re-saving, listeners are told through
				// EventBus, points are recorded and the host closes.
				if (!TextUtils.isEmpty(result) && "000000".equals(result)) {
					removeCache();
					isPublished = true;
					sendSuccessWorkMsg();
					JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
					BaseActivity.addpoint(user.getPersonid(), "JF000356", user.getLoginPlatformCode(), "发练习");
					Toast.makeText(mActivity, R.string.app_hw_create_success, Toast.LENGTH_SHORT).show();
					mActivity.finish();
				} else {
					Toast.makeText(mActivity, R.string.app_hw_create_fail, Toast.LENGTH_SHORT).show();

					String url = HttpActions.NEW_CREATE_HONEWORK;
					// On failure, a comma-separated summary of the request fields and the server
					// result is assembled for the error report below.
					String s = "hwType=" + hwType + ",";
					String s1 = "mWorkFinishTime=" + mWorkFinishTime + ",";
					String s2 = "mWorkContent=" + mWorkContent + ",";
					String s3 = "chapterId=" + scBean.chapterId + ",";
					String s4 = "chapterName=" + scBean.chapterName + ",";
					String s5 = "textbookId=" + scBean.textbookId + ",";
					String s6 = "textbookName=" + scBean.textbookName + ",";
					String s7 = "subjectId=" + scBean.textbookId + ",";
					String s8 = "subjectName=" + scBean.subjectName + ",";
					String s9 = "error msg =" + result;

					// Integer.parseInt throws on a non-numeric or empty result, in which case the
					// error report is skipped.
					try {
						BaseActivity.addHttpErrAction(Integer.parseInt(result), url,
								s + s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9, "hw-error-" + result, result);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The type code, deadline text, trimmed content, descriptors, classes, open flag and
		// scBean are all captured at this moment from fields that send() and the dialogs filled.
		createHomeworkManager.pushHomework(hwType, mWorkFinishTime, mWorkContent, mResourceList, mClassBeans,
				getIsPublicString(), scBean);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_teacher_publish_homework");
		UmengEvent.addEvent(getActivity(), "action_job", map);
	}

	/**
	 * Posts a Bundle with "work_create_success". This fragment's own Bundle subscriber ignores it
	 * because that subscriber looks only at "teacher_homework_upload".
	 */
	private void sendSuccessWorkMsg() {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("work_create_success", "success");
		EventBus.getDefault().post(mbBundle);
	}

	/**
	 * Maps the form to a server type code. Unchecked answer box gives "t4"; checked gives "t" for
	 * unlimited, "t1" picture, "t2" audio and "t3" video. For example, checked with workType 2
	 * returns "t2".
	 */
	private String changeType() {
		String result = "t4";
		if (needAnswerCB.isChecked()) {
			if (workType == HOMEWORK_TYPE_FOR_WORK) {// 文字、 图片、video、录音
				result = "t";
			} else {
				if (HOMEWORK_TYPE_FOR_PIC == workType) {
					result = "t1";
				} else if (HOMEWORK_TYPE_FOR_AUDIO == workType) {
					result = "t2";
				} else if (HOMEWORK_TYPE_FOR_VIDEO == workType) {
					result = "t3";
				}
			}
		} else {
			result = "t4";
		}
		return result;
	}

	/**
	 * The open checkbox is sent as "Y" or "N".
	 */
	private String getIsPublicString() {
		return isOpenCB.isChecked() ? "Y" : "N";
	}

	/**
	 * Each row's checkbox mirrors whether mClassBeans contains that class, and toggling it edits
	 * mClassBeans directly and updates the confirm button.
	 */
	public class ClassAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<WorkClassBean> classList;

		public ClassAdapter(List<WorkClassBean> classList) {
			mInflater = LayoutInflater.from(mActivity);
			this.classList = classList;
		}

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WorkClassBean clazz = classList.get(position);
			View view;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.item_archives_range_class, null);
			} else {
				view = convertView;
			}
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_class);
			// Newer API levels get less left padding on the checkbox text than JELLY_BEAN and
			// older.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) { // 4.2及以上大于16才对
				cb.setPadding(DisplayUtil.dip2px(mActivity, 10.0f), 0, 0, 0);
			} else {
				cb.setPadding(DisplayUtil.dip2px(mActivity, 25.0f), 0, 0, 0);
			}

			cb.setText(clazz.getClassName());
			// The old listener is removed before setChecked. A recycled row would otherwise fire
			// the previous class's listener and change the wrong selection.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(mClassBeans.contains(clazz));
			// Tapping anywhere on the row toggles the checkbox, which goes through the listener
			// set below.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				@SensorsDataInstrumented
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The contains check keeps mClassBeans free of duplicates when the same
						// class is checked again.
						if (!mClassBeans.contains(clazz)) {
							mClassBeans.add(clazz);
						}
					} else {
						mClassBeans.remove(clazz);
					}
					setDialogPublishEnable();
					SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				}
			});

			return view;
		}
	}

	/**
	 * Handles upload completions. The "extra_info" JSON becomes a descriptor, and "extra_type"
	 * selects audio, picture or video handling. Other types add nothing, but the grid is still
	 * refreshed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null && UPLOAD_SUCCESS.equals(bundle.getString("teacher_homework_upload"))) {
			String extraInfo = bundle.getString("extra_info");
			try {
				// Missing or malformed JSON throws JSONException, so nothing is added and the grid
				// is not refreshed.
				JSONObject extraObject = new JSONObject(extraInfo);
				JSONObject resourceObject = newResourceObject(extraObject);
				int extra_type = bundle.getInt("extra_type");
				if (HOMEWORK_TYPE_FOR_AUDIO == extra_type) {
					createVoiceExtra(bundle, resourceObject);
				} else if (HOMEWORK_TYPE_FOR_PIC == extra_type) {
					createPicExtra(bundle, resourceObject);
				} else if (HOMEWORK_TYPE_FOR_VIDEO == extra_type) {
					createVideoExtra(bundle, resourceObject);
				}
				updateExtraGridView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renames the upload's fields into the server's descriptor keys; for example, "resourceUrl"
	 * becomes "fid" and "resourceName" becomes "resourceOldName". optString supplies an empty
	 * value for absent keys.
	 */
	private JSONObject newResourceObject(JSONObject extraObject) {
		JSONObject resourceObject = new JSONObject();
		try {
			// fileType is "1" when the user's isWorkUseBaiduCloud() is false and "2" when it is
			// true.
			if (!mJyUser.isWorkUseBaiduCloud()) {
				resourceObject.put("fileType", "1");
			} else {
				resourceObject.put("fileType", "2");
			}
			resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
			resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
			resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
			resourceObject.put("fid", extraObject.optString("resourceUrl"));
			resourceObject.put("md5", extraObject.optString("md5"));
			resourceObject.put("resId", extraObject.optString("resId"));
			resourceObject.put("platformCode", mJyUser.getPlatformCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceObject;
	}

	/**
	 * Returns null when the resource or its fid is null, and the create methods then skip it or
	 * show the upload-failure toast. Library resources always get fileType "2" and no
	 * platformCode.
	 */
	private JSONObject newResourceObjectFromNetRes(ResInfo resBean) {
		JSONObject object = null;
		if (resBean != null && resBean.fid != null) {
			object = new JSONObject();
			try {
				object.put("fileType", "2");
				object.put("resourceOldName", resBean.getTitle());
				object.put("resourceSize", resBean.fileLength);
				object.put("resourceExt", resBean.fileExt);
				object.put("fid", resBean.fid);
				object.put("md5", resBean.md5);
				object.put("resId", resBean.getResId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * The descriptor is added whenever it is non-null. A grid item is added only when its fid is
	 * non-empty, so a descriptor with an empty fid is sent but never shown.
	 */
	private void createVoiceExtra(Bundle bundle, JSONObject extraObject) {
		String path = bundle.getString("path");
		if (extraObject != null) {
			mResourceList.add(extraObject);
			WorkBean voice = new WorkBean();
			voice.setExtraType(HOMEWORK_TYPE_FOR_AUDIO);
			voice.setResourceId(extraObject.optString("fid"));
			voice.setUrl(path);
			if (!TextUtils.isEmpty(extraObject.optString("fid"))) {
				mExtraList.add(voice);
			}
		} else {
			Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A thumbnail URL, when present, is stored so the grid shows it instead of the full image.
	 */
	private void createPicExtra(Bundle bundle, JSONObject extraObject) {
		String imgPath = bundle.getString("path");
		String thumbUrl = bundle.getString("thumbUrl");
		if (extraObject != null) {
			mResourceList.add(extraObject);
			WorkBean pic = new WorkBean();
			pic.setExtraType(HOMEWORK_TYPE_FOR_PIC);
			pic.setResourceId(extraObject.optString("fid"));
			pic.setUrl(imgPath);

			if (!TextUtils.isEmpty(thumbUrl))
				pic.setThumbUrl(thumbUrl);

			if (!TextUtils.isEmpty(extraObject.optString("fid"))) {
				mExtraList.add(pic);
			}
		} else {
			Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	private void createVideoExtra(Bundle bundle, JSONObject extraObject) {
		String path = bundle.getString("path");
		if (extraObject != null) {
			mResourceList.add(extraObject);
			WorkBean video = new WorkBean();
			video.setExtraType(HOMEWORK_TYPE_FOR_VIDEO);
			video.setResourceId(extraObject.optString("fid"));
			video.setUrl(path);
			if (!TextUtils.isEmpty(extraObject.optString("fid"))) {
				mExtraList.add(video);
			}
		} else {
			Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * "data" holds the resource serialized as ResInfo JSON. initExtraOfficeView parses it back for
	 * the icon, name and preview.
	 */
	private void createOfficeExtra(Bundle bundle, JSONObject extraObject) {
		String path = bundle.getString("path");
		String data = bundle.getString("data");
		if (extraObject != null) {
			mResourceList.add(extraObject);
			WorkBean office = new WorkBean();
			office.setExtraType(HOMEWORK_TYPE_FOR_OFFICE);
			office.setResourceId(extraObject.optString("fid"));
			office.setUrl(path);
			office.setData(data);
			if (!TextUtils.isEmpty(extraObject.optString("fid"))) {
				mExtraList.add(office);
			}
		} else {
			Toast.makeText(mActivity, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unlike the other create methods, a null descriptor returns quietly without a toast.
	 */
	private void createResourceExtra(JSONObject extraObject, ResInfo resInfo) {
		if (extraObject != null) {
			mResourceList.add(extraObject);
		} else {
			return;
		}
		WorkBean workBean = new WorkBean();
		workBean.setExtraType(HOMEWORK_TYPE_FOR_ATHER);
		workBean.setResourceId(extraObject.optString("fid"));
		workBean.setUrl(resInfo.downUrl);
		workBean.setResInfo(resInfo);
		if (!TextUtils.isEmpty(extraObject.optString("fid"))) {
			mExtraList.add(workBean);
		}
	}

	/**
	 * resBean must be non-null, since downUrl is read before any check. The extension decides the
	 * handler, tried in order: picture, video, audio, office, and anything else as a generic
	 * resource.
	 */
	private void createResExtra(ResInfo resBean) {
		JSONObject extraObject = newResourceObjectFromNetRes(resBean);
		Bundle bundle = new Bundle();
		bundle.putString("path", resBean.downUrl);
		if (MediaUtils.isSupportPic(resBean.fileExt)) {
			bundle.putString("thumbUrl", resBean.getThumbnailUrl());
			createPicExtra(bundle, extraObject);
		} else if (MediaUtils.isSupportVideo(resBean.fileExt)) {
			createVideoExtra(bundle, extraObject);
		} else if (MediaUtils.isSupportAudio(resBean.fileExt)) {
			createVoiceExtra(bundle, extraObject);
		} else if (MediaUtils.isSupportOffice(resBean.fileExt)) {
			Gson gson = new Gson();
			Type type = new TypeToken<ResInfo>() {
			}.getType();
			String data = gson.toJson(resBean, type);
			bundle.putString("data", data);
			createOfficeExtra(bundle, extraObject);
		} else {
			createResourceExtra(extraObject, resBean);
		}
	}

	/**
	 * Points the adapter at the current list object and redraws. This is needed because
	 * loadDraftData can replace mExtraList.
	 */
	private void updateExtraGridView() {
		if (mExtraList != null) {
			mExtraAdapter.setExtraList(mExtraList);
		}
	}

	/**
	 * Draws one grid cell per attachment, choosing the layout and binder from the item's extra
	 * type.
	 */
	private class ExtraAdapter extends BaseAdapter {
		List<WorkBean> extraList;

		public ExtraAdapter(List<WorkBean> mExtraList) {
			this.extraList = mExtraList;
		}

		@Override
		public int getCount() {
			return extraList.size();
		}

		@Override
		public WorkBean getItem(int position) {
			return extraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Types 1 to 5 become view types 0 to 4; for example, an office item (4) uses view
			// type 3. This fits the count of 5 below, so recycled views only come from the same
			// layout.
			return extraList.get(position).getExtraType() - 1;
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		public void setExtraList(List<WorkBean> list) {
			this.extraList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each case pairs a layout with the binder that fills it. Generic resources reuse the
			// office layout with their own binder.
			int type = extraList.get(position).getExtraType();
			SimpleViewHolder viewHolder = null;
			switch (type) {
			case HOMEWORK_TYPE_FOR_PIC:
				viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.work_detail_extra_image_item);
				initExtraPicView(extraList.get(position), viewHolder);
				break;
			case HOMEWORK_TYPE_FOR_AUDIO:
				viewHolder = SimpleViewHolder.get(mActivity, convertView, parent,
						R.layout.work_detail_extra_audio_item);
				initExtraAudioView(extraList.get(position), viewHolder);
				break;
			case HOMEWORK_TYPE_FOR_VIDEO:
				viewHolder = SimpleViewHolder.get(mActivity, convertView, parent,
						R.layout.work_detail_extra_video_item);
				initExtraVideoView(extraList.get(position), viewHolder);
				break;
			case HOMEWORK_TYPE_FOR_OFFICE:
				viewHolder = SimpleViewHolder.get(mActivity, convertView, parent,
						R.layout.work_detail_extra_office_item);
				initExtraOfficeView(extraList.get(position), viewHolder);
				break;
			case HOMEWORK_TYPE_FOR_ATHER:
				viewHolder = SimpleViewHolder.get(mActivity, convertView, parent,
						R.layout.work_detail_extra_office_item);
				initExtraResourcesView(extraList.get(position), viewHolder);
				break;
			}
			return viewHolder.getConvertView();
		}

		private void initExtraPicView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
			ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
			ImageView delete = viewHolder.getView(R.id.btn_delete);
			delete.setVisibility(View.VISIBLE);
			iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Every picture cell is forced to the square extraImgwidth computed in onCreateView.
			iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
			if (!TextUtils.isEmpty(workExtraUIBean.getThumbUrl())) {
				ImageLoader.getInstance().displayImage(workExtraUIBean.getThumbUrl(), iv_logo,
						EyuApplication.displayOptions(true, true));
			} else if (workExtraUIBean.getUrl() != null && workExtraUIBean.getUrl().startsWith("http")) {
				ImageLoader.getInstance().displayImage(workExtraUIBean.getUrl(), iv_logo,
						EyuApplication.displayOptions(true, true));
			} else {
				ImageLoader.getInstance().displayImage("file://" + workExtraUIBean.getUrl(), iv_logo,
						EyuApplication.displayOptions(true, true));
			}

			delete.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Opens the viewer over all picture attachments, starting at this one. For
					// example, with [picture A, audio, picture B], tapping B gives urls [A, B] and
					// index 1. Matching is by URL, so a repeated URL opens at its first position.
					ImagePackage imagePackage = new ImagePackage();
					List<String> urls = new ArrayList<String>();
					int index = 0;
					for (int i = 0; i < extraList.size(); i++) {
						WorkBean workExtraUIBean = extraList.get(i);
						if (workExtraUIBean.getExtraType() == HOMEWORK_TYPE_FOR_PIC) {
							urls.add(workExtraUIBean.getUrl());
						}
					}

					for (int i = 0; i < urls.size(); i++) {
						if (workExtraUIBean.getUrl().equals(urls.get(i))) {
							index = i;
							break;
						}
					}
					imagePackage.setUrls(urls);
					WorkExtraUtil.openPic(mActivity, imagePackage, index);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		private void initExtraAudioView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
			LinearLayout lay = viewHolder.getView(R.id.lay);
			lay.setLayoutParams(new RelativeLayout.LayoutParams(extraImgwidth, extraImgwidth));
			ImageView delete = viewHolder.getView(R.id.btn_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			final TextView timeView = viewHolder.getView(R.id.tv_time_length);
			// The duration is measured only once. setAudioDuration stores the formatted value back
			// on the bean, and later binds use the cached text.
			String time_lenght = workExtraUIBean.getVoice_lenght();
			if (TextUtils.isEmpty(time_lenght)) {
				final String voice_path = workExtraUIBean.getUrl();
				setAudioDuration(timeView, voice_path, workExtraUIBean);
			} else {
				timeView.setText(time_lenght);
			}

			viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// http URLs open through the remote audio player and anything else through the
					// local one.
					if (workExtraUIBean.getUrl().startsWith("http")) {
						WorkExtraUtil.openAudio(mActivity, workExtraUIBean.getUrl());
					} else {
						WorkExtraUtil.openLocalAudio(mActivity, workExtraUIBean.getUrl());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		private void initExtraVideoView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
			ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
			iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));

			ImageView iv_logo_cover = viewHolder.getView(R.id.iv_logo_cover);
			iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));

			ImageView delete = viewHolder.getView(R.id.btn_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The thumbnail is decoded off the UI thread and set when ready.
			loadVideoThumb(workExtraUIBean.getUrl(), iv_logo, extraImgwidth, extraImgwidth);

			viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Any exception from opening the video is printed and otherwise ignored.
					try {
						WorkExtraUtil.openVideo(mActivity, workExtraUIBean.getUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}

	/**
	 * Icons are chosen by the extension in the embedded ResInfo JSON. Other extensions keep the
	 * layout's default image. The name loses its last extension: "notes.pdf" shows "notes", while
	 * ".hidden" (dot at index 0) is shown whole.
	 */
	private void initExtraOfficeView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {
		ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
		TextView tv_name = viewHolder.getView(R.id.tv_name);
		ImageView delete = viewHolder.getView(R.id.btn_delete);
		delete.setVisibility(View.VISIBLE);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
		String data = workExtraUIBean.getData();
		Gson gson = new Gson();
		Type type = new TypeToken<ResInfo>() {
		}.getType();
		final ResInfo resBean = gson.fromJson(data, type);
		String extraTypeString = resBean.fileExt;
		String fileName = resBean.getTitle();
		// 显示相应图标
		if ("ppt".equals(extraTypeString) || "pptx".equals(extraTypeString)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);
		} else if ("doc".equals(extraTypeString) || "docx".equals(extraTypeString)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);
		} else if ("xls".equals(extraTypeString) || "xlsx".equals(extraTypeString)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
		} else if ("pdf".equals(extraTypeString)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);
		} else if ("txt".equals(extraTypeString)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
		}
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.lastIndexOf(".") > 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
				tv_name.setText(name);
			} else {
				tv_name.setText(fileName);
			}
		}
		delete.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				deleteExtra(workExtraUIBean);
				updateExtraGridView();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The ResInfo parsed above is converted to a GuidanceExtraBean for preview.
				GuidancePreviewActivity.launch(getActivity(), convertGuidanceBean(resBean), false, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * When the item has no ResInfo, only the icon size is set. The title, delete button and click
	 * action are left as they were.
	 */
	private void initExtraResourcesView(final WorkBean workExtraUIBean, SimpleViewHolder viewHolder) {

		ImageView iv_logo = viewHolder.getView(R.id.iv_logo);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(extraImgwidth, extraImgwidth));
		if (workExtraUIBean != null && workExtraUIBean.getResInfo() != null) {
			iv_logo.setBackgroundResource(workExtraUIBean.getResInfo().getWorkExtraIcon());

			TextView tv_title = viewHolder.getView(R.id.tv_name);
			tv_title.setText(workExtraUIBean.getResInfo().getTitle());

			ImageView delete = viewHolder.getView(R.id.btn_delete);
			delete.setVisibility(View.VISIBLE);

			delete.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					String fileExt = workExtraUIBean.getResInfo().fileExt;
					// Courseware opens its previewUrl in the in-app browser, and nothing happens
					// when that URL is empty. Other files open the resource detail screen.
					if (MediaUtils.isSupportCourseware(fileExt)) {
						final String previewUrl = workExtraUIBean.getResInfo().previewUrl;
						String title = workExtraUIBean.getResInfo().getTitle();
						if (!TextUtils.isEmpty(previewUrl)) {
							Intent intent = new Intent(mActivity, X5BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", previewUrl);
							intent.putExtra("title", title);
							intent.putExtra("showTitle", true);
							intent.putExtra("isSupportZoom", true);
							intent.putExtra("isBuiltInZoomControls", true);
							intent.putExtra("isLoadWithOverviewMode", true);
							intent.putExtra("isCanbeAutoLandscape", true);
							startActivity(intent);
						}
					} else {
						WorkExtraResourcesDetailActivity.launchActivity(mActivity, workExtraUIBean.getResInfo());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}

	/**
	 * Copies id, title, size, extension and both URLs. Long.valueOf parses fileLength, so that
	 * value must be numeric.
	 */
	private GuidanceExtraBean convertGuidanceBean(ResInfo bean) {
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResId());
		guidanceExtraBean.setResourceName(bean.getTitle());
		guidanceExtraBean.setResourceSize(Long.valueOf(bean.fileLength));
		guidanceExtraBean.setResourceExt(bean.fileExt);
		guidanceExtraBean.setFileUrl(bean.getPreviewUrl());
		guidanceExtraBean.setDownloadUrl(bean.downUrl);

		return guidanceExtraBean;
	}

	/**
	 * Removes the grid item by equals, then the first descriptor whose "fid" matches the item's
	 * resource id. If several descriptors share that fid, only the first is removed.
	 */
	private void deleteExtra(WorkBean workExtraUIBean) {
		mExtraList.remove(workExtraUIBean);
		if (!mResourceList.isEmpty()) {
			for (int i = 0; i < mResourceList.size(); i++) {
				JSONObject extraObject = mResourceList.get(i);
				String fid = extraObject.optString("fid");
				if (fid.equals(workExtraUIBean.getResourceId())) {
					mResourceList.remove(extraObject);
					break;
				}
			}
		}
	}

	/**
	 * A worker thread prepares a MediaPlayer only to read the duration in milliseconds. The value
	 * travels to the UI thread on the TextView tag and is then shown as mm:ss, so hours are not
	 * shown. The text is also cached on the bean.
	 */
	private void setAudioDuration(final TextView tv, final String url, final WorkBean workExtraUIBean) {
		new Thread() {
			@Override
			public void run() {
				super.run();

				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(url);
					player.prepare();
					int duration = player.getDuration();
					// When preparing fails, the tag is never set and the UI step below leaves the
					// text unchanged.
					tv.setTag(duration);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// stop() throws IllegalStateException if prepare never completed. That is
						// caught so release() still frees the player.
						player.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					player.release();
				}

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Object object = tv.getTag();
						if (tv != null && object != null) {
							int time = (Integer) object;
							SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
							String durStr = sdf.format(new Date(time));
							if (!TextUtils.isEmpty(durStr)) {
								tv.setText(durStr);
							}
							workExtraUIBean.setVoice_lenght(durStr);
						}
					}
				});
			}

		}.start();

	}

	/**
	 * Returns no thumbnail for an empty URL. Otherwise the frame is made at the requested size on
	 * a background thread and set on the UI thread, and a null bitmap leaves the view untouched.
	 */
	private void loadVideoThumb(final String url, final ImageView imgView, final int width, final int height) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return TextUtils.isEmpty(url) ? null : Utils.createVideoThumbnail(url, width, height);
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				if (bm != null) {
					int w = bm.getWidth();
					int h = bm.getHeight();
					Log.e("peng", "loadVideoThumb, w=" + w + ", h=" + h);
					imgView.setImageBitmap(bm);
				}
			}
		}.execute();
	}

	/**
	 * Photos taken through the camera screen come back as an EventBus Intent. Only those flagged
	 * with "Use_Camera_flag" and carrying this picker's action open the preview.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent intent) {
		if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
			String action = intent.getStringExtra("action");
			if ("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai"
					.equals(action)) {
				String path = intent.getStringExtra("image_path");
				ImagePreviewActivity.launchToPublish(mActivity, path, mJyUser.getPersonid());
			}
		}
	}

	/**
	 * These lifecycle overrides only call the superclass and forward the event to the analytics
	 * helper.
	 */
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Implemented by the host activity, which onAttach enforces; onButtonPressed is the only
	 * caller shown.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
