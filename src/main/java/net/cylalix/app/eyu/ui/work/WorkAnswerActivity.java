/*
 * Lets a student, or a parent answering for the selected child, write a text answer and attach up
 * to nine audio, picture or video files, then submit it as either a guidance answer or a homework
 * answer. Attachments arrive as EventBus Bundle messages from the recording, picking and preview
 * screens. Each success appends a JSON resource to mResourceList and a WorkBean to mExtraList;
 * ExtraAdapter shows them in the grid and deleteExtra removes them together. Guidance answers are
 * posted straight through WorkGuidanceDetailAnswerManager. Homework first re-sends, one at a time,
 * any saved upload entries whose md5 matches a current attachment, patches the returned ids into
 * both lists, and then posts one combined request. A success posts a flagged Bundle on EventBus
 * and closes the screen.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.UploadFileCmsManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.utils.ImageLoader;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.util.JsonUitl;
import net.cylalix.app.eyu.util.Utils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkAnswerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Kept so the upload callbacks inside uploadToCmsAndSend can reach the activity; it is set
	 * first thing in onCreate.
	 */
	private WorkAnswerActivity mActivity;
	/**
	 * Request code that openImageCaptureMenu passes to startActivityForResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private ImageView mAudioBtn;
	private ImageView mVideoBtn;
	private ImageView mPicBtn;
	private GridView showSelectedPhotosGv;
	private Button mSendBtn;
	private String mUserId;
	private JyUser mJyUser;
	private String mUserType;
	/**
	 * Side length in pixels of each square attachment tile. It is computed once in initParams and
	 * applied to every picture, audio and video tile.
	 */
	private int mExtraImgwidth;
	private String mUserName;
	private ExtraAdapter mExtraAdapter;
	private EditText et_content;
	/**
	 * Length past which the text watcher turns the counter red; addAnswer and commitBlendHomeWork
	 * repeat the same 1000 bound as a literal when submitting.
	 */
	private static final int MAX_CONTENT_LIMIT = 1000;
	/**
	 * Cap on attachments: each add button checks mExtraList against it, and the picture picker is
	 * told how many slots remain.
	 */
	private static final int MAX_ATTACHS = 9;
	private LinearLayout mLimitLayout;
	/**
	 * Grid rows, one WorkBean per attachment, kept in the same order as mResourceList; the adapter
	 * holds this same list object.
	 */
	private List<WorkBean> mExtraList = new ArrayList<WorkBean>();

	/**
	 * JSON descriptions of the uploaded attachments, built by newResourceObject. This list is what
	 * gets submitted, and it also decides whether leaving the screen needs confirming.
	 */
	private List<JSONObject> mResourceList = new ArrayList<JSONObject>();
	/**
	 * Id and name of the child a parent answers for. They stay null for other user types, which
	 * use mUserId and mUserName instead.
	 */
	private String mChildId;
	private String mChildName;
	private TextView tv_count;
	private ImageLoader mImageLoader;
	/**
	 * Starts at -1 and stays there if the launching intent lacks WorkType; in that case the submit
	 * button does nothing after its attachment check.
	 */
	private int mWorkType = -1;
	/**
	 * Allowed attachment kind as a string code: "1" any, "2" pictures, "3" audio, "4" video; any
	 * other value hides all three add buttons.
	 */
	private String mAnswerType = "-1";
	/**
	 * Holds the guidance id or, for homework, the homework id, depending on mWorkType; both submit
	 * paths and the recorder use it as the target id.
	 */
	private String mGuidanceId;
	private static final int WORK_TYPE_GUIDANCE 	= 0;
	private static final int WORK_TYPE_HOMEWORK		= 1;
	
	/**
	 * Opens the screen in guidance mode; initData reads the id back from the GuidanceId extra.
	 */
	public static void launchByGuidance(Context context, String answerType, String guidanceId) {
		Intent intent = new Intent(context, WorkAnswerActivity.class);
		intent.putExtra("WorkType", WORK_TYPE_GUIDANCE);
		intent.putExtra("AnswerType", answerType);
		intent.putExtra("GuidanceId", guidanceId);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the screen in homework mode; the id travels under hwId but ends up in the same
	 * mGuidanceId field.
	 */
	public static void launchByHomeWork(Context context, String answerType,String hwId) {
        Intent intent = new Intent(context, WorkAnswerActivity.class);
        intent.putExtra("WorkType", WORK_TYPE_HOMEWORK);
        intent.putExtra("AnswerType", answerType);
        intent.putExtra("hwId", hwId);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.work_answer_activity);
		// Registered before any init, so upload results posted while the screen is open reach the
		// two subscriber methods; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Order matters. initParams sets the tile width and user fields, and initData sets
		// mAnswerType, before initView builds the adapter and calls setAnswerViewVisible, which
		// reads them.
		initParams();
		initData();
		initTitleView();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initParams() {
		mImageLoader = ImageLoader.getInstance();
		int width = DisplayUtil.getScreenWidth(this);
		int gap = DisplayUtil.dip2px(this, 5);
		int paddingh = DisplayUtil.dip2px(this, 10);
		int padding = paddingh * 3 + gap * 2;
		// Four tiles per row, with three 10dp paddings and two 5dp gaps subtracted. Assuming 3 px
		// per dp on a 1080 px wide screen: gap 15, paddingh 30, padding 30*3+15*2 = 120, so
		// (1080-120)/4 = 240 px per tile.
		mExtraImgwidth = (int) Math.floor((width - padding) / 4f);
		
		// The logged-in user is read back from application storage and dereferenced at once, so
		// this screen requires a stored user.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserType = mJyUser.getUsertype();
		mUserId = mJyUser.getPersonid();
		mUserName = mJyUser.getName();
		Log.e("peng", "initParams, mUserId=" + mUserId);
		// Parents answer on behalf of a child. The child's id and name are picked here and later
		// substituted wherever the submitter is named.
		if (mUserType.equals(UserType.PARENT.toString())) {
			List<JyUser> childInfo = JyUserPaserManager.parser(mJyUser.getChilds());
			if (childInfo != null && childInfo.size() != 0) {
				final int cnt = childInfo.size();
				JyUser child = childInfo.get(0);
				mChildId = child.getPersonid();
				mChildName = child.getName();
				// Starts from the first child, then every child flagged as selected overwrites it
				// with no break, so the last flagged child wins. With children A, B(selected),
				// C(selected) the result is C; with none flagged it stays A.
				for (int i = 0; i < cnt; i++) {
					if (childInfo.get(i).isChildIsSelect()) {
						mChildId = childInfo.get(i).getPersonid();
						mChildName = childInfo.get(i).getName();
					}
				}
			}
		}
	}
	
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mWorkType = intent.getIntExtra("WorkType", -1);
			// Both work types share mGuidanceId but read it from different extra keys, so a
			// launcher must use the key its WorkType expects.
			mAnswerType = intent.getStringExtra("AnswerType");
			if (mWorkType ==WORK_TYPE_GUIDANCE) {
				mGuidanceId = intent.getStringExtra("GuidanceId");
			} else if (mWorkType == WORK_TYPE_HOMEWORK) {
				mGuidanceId = intent.getStringExtra("hwId");
			}
		}
	}
	
	private void initTitleView() {
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		TextView title = (TextView) findViewById(R.id.title);
		// The right-hand title button is the submit button. It starts disabled and gray, and the
		// text watcher or updateExtraGridView enables it once there is text or an attachment.
		mSendBtn = (Button) findViewById(R.id.rightBtn2);
		leftBtn.setVisibility(View.VISIBLE);
		mSendBtn.setVisibility(View.VISIBLE);
		mSendBtn.setTextColor(getResources().getColor(R.color.gray_light));
		title.setText("练习");
		mSendBtn.setText("提交");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				doBack();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mSendBtn.setEnabled(false);
		mSendBtn.setTextColor(getResources().getColor(R.color.gray_light));
		mSendBtn.setOnClickListener(this);
	}
	private void initView() {
		mAudioBtn = (ImageView) findViewById(R.id.btn_audio);
		mVideoBtn = (ImageView) findViewById(R.id.btn_video);
		mPicBtn = (ImageView) findViewById(R.id.btn_camera);
		et_content = (EditText) findViewById(R.id.editText1);
		mLimitLayout = (LinearLayout) findViewById(R.id.tv_limit_layout);
		tv_count = (TextView) findViewById(R.id.tv_count);
		mAudioBtn.setOnClickListener(this);
		mVideoBtn.setOnClickListener(this);
		mPicBtn.setOnClickListener(this);
		
		showSelectedPhotosGv = (GridView) findViewById(R.id.gv_input_extra);
		// A transparent selector removes the grid's press highlight; taps are handled by listeners
		// set on each tile in ExtraAdapter.
		showSelectedPhotosGv.setSelector(new ColorDrawable(0));
		showSelectedPhotosGv.setOnItemClickListener(this);
		mExtraAdapter = new ExtraAdapter(mExtraList);
		showSelectedPhotosGv.setAdapter(mExtraAdapter);
		et_content.addTextChangedListener(mTextWatcher);
		// setFilters replaces any filters the field already had, so a maxLength set in the layout
		// would no longer apply. Length is bounded only by the watcher's counter and the submit
		// checks.
		et_content.setFilters(new InputFilter[] { emojiFilter });
		setAnswerViewVisible();
		setGridViewVisible();
	}
	
	private void setAnswerViewVisible() {
		// Each answer type shows only its own add button. "1" shows all three, and any unknown
		// code shows none, leaving text as the only way to answer.
		if (mAnswerType.equals("3")) {
			mAudioBtn.setVisibility(View.VISIBLE);
			mVideoBtn.setVisibility(View.GONE);
			mPicBtn.setVisibility(View.GONE);
		}else if (mAnswerType.equals("4")) {
			mAudioBtn.setVisibility(View.GONE);
			mVideoBtn.setVisibility(View.VISIBLE);
			mPicBtn.setVisibility(View.GONE);
		}else if (mAnswerType.equals("2")) {
			mAudioBtn.setVisibility(View.GONE);
			mVideoBtn.setVisibility(View.GONE);
			mPicBtn.setVisibility(View.VISIBLE);
		}else if (mAnswerType.equals("1")) {
			mAudioBtn.setVisibility(View.VISIBLE);
			mVideoBtn.setVisibility(View.VISIBLE);
			mPicBtn.setVisibility(View.VISIBLE);
		}else{
			mAudioBtn.setVisibility(View.GONE);
			mVideoBtn.setVisibility(View.GONE);
			mPicBtn.setVisibility(View.GONE);
		}
	}
	
	private void doBack() {
		String content = et_content.getText().toString();
		// Only the text and mResourceList decide whether to confirm; with both empty the screen
		// closes straight away.
		if (TextUtils.isEmpty(content) && mResourceList.isEmpty()) {
			finish();
		} else {
			// The left button confirms, discarding the draft and closing the screen; the right one
			// only dismisses the dialog.
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
			dialogBuilder.withTitle("确定放弃正在编辑的练习内容？").withMessage(null);
			dialogBuilder.withDividerColor(null).withButtonLeftText("确定").withButtonRightText("取消")
					.setButtonLeftClick(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialogBuilder.dismiss();
							finish();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					}).setButtonRightClick(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							dialogBuilder.dismiss();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					}).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back key goes through the same confirmation as the title back button.
		doBack();
	}
	
	/**
	 * Guidance submit. The button is disabled first so a second tap cannot send twice, and every
	 * path that does not finish the screen turns it back on.
	 */
	private void addAnswer() {
		mSendBtn.setEnabled(false);
		final String content = et_content.getText().toString();
		String userId = mUserId;
		String userName = mUserName;
		// A parent submits under the child's id and name.
		if (mUserType.equals(UserType.PARENT.toString())) {
			userId = mChildId;
			userName = mChildName;
		}
		WorkGuidanceDetailAnswerManager commitAnswerManager = new WorkGuidanceDetailAnswerManager();
		commitAnswerManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
					@Override
					public void OnStart() {
					    showDialog("请稍候");
					}

					@Override
					public void OnError(String err) {
						mSendBtn.setEnabled(true);
						// Here the progress dialog is dismissed only when an error text is present
						// and the screen is still alive.
						if (!TextUtils.isEmpty(err) &&! isFinishing()){
		                    Toast.makeText(WorkAnswerActivity.this, err, Toast.LENGTH_SHORT).show();
		                    dismissdialog();
		                }
					}

					@Override
					public void OnEnd(WorkResponse response) {
					    if (!isFinishing()) {
	                        dismissdialog();
	                    }
						mSendBtn.setEnabled(true);
						if (response != null) {
							// "000000" is the server's success code. Any other result is parsed as
							// an int for error logging, so a non-numeric code is not logged.
							if (!TextUtils.isEmpty(response.getResult()) && "000000".equals(response.getResult())) {
								sendCommitGuidanceSuccessMsg();
								Toast.makeText(WorkAnswerActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(WorkAnswerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
								try {
									// The log entry carries the guidance id, the account's own id
									// and name, the typed content and the response data for the
									// failed code.
									addHttpErrAction(Integer.parseInt(response.getResult()), 
											HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, 
											"pid=" + mGuidanceId + ","
											+ "userId=" + mUserId + ","
											+ "userName=" + mUserName + ","
											+ "content=" + content, 
											"hw-error-" + response.getResult(),
											response.getData());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		
		// Resources are sent as newResourceObject built them, without the field renaming that the
		// homework path applies.
		final JSONArray fileList = new JSONArray();
		for (int i = 0; i < mResourceList.size(); i++) {
			fileList.put(mResourceList.get(i));
		}
		// Validation runs after the listener is attached but before any request, so an empty
		// answer or one over 1000 characters never reaches the server. For example, 1001
		// characters gets the length toast and re-enables the button.
		if (TextUtils.isEmpty(content) && mResourceList.isEmpty()) {
			Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			mSendBtn.setEnabled(true);
		}else if (content.length() > 1000) {
			Toast.makeText(this, "输入内容不能超过1000字符", Toast.LENGTH_SHORT).show();
			mSendBtn.setEnabled(true);
		} else {
			// The analytics event is recorded only when a request was actually started.
			commitAnswerManager.addAnswer(mGuidanceId, userId, userName, content, fileList);
			HashMap<String, String> params = new HashMap<String, String>();
		    params.put("type", "work_commit_guidance");
		    UmengEvent.addEvent(this, "action_job", params);
		}
			
	}
	
	/**
	 * Final homework submit, called by uploadToCmsAndSend once pending uploads are done or none
	 * are needed. It posts one JSON request through BaseWebLoadManager and parses the raw response
	 * string itself.
	 */
	private void commitBlendHomeWork(){
		mSendBtn.setEnabled(false);
		BaseWebLoadManager commitAnswerManager = new BaseWebLoadManager();
		commitAnswerManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
		    @Override
		    public void OnStart() {
		        showDialog("请稍候");
		    }
		
		    @Override
		    public void OnError(String err) {
		        mSendBtn.setEnabled(true);
		        if (!TextUtils.isEmpty(err)&&!isFinishing()){
		            Toast.makeText(WorkAnswerActivity.this, err, Toast.LENGTH_SHORT).show();
		            dismissdialog();
		        }
		    }
		
		    @Override
		    public void OnEnd(String result) {
		        if (!isFinishing()) {
		            dismissdialog();
		        }
		        mSendBtn.setEnabled(true);
		        if (result != null) {
		            if(!TextUtils.isEmpty(result)){
		                try {
		                    // A body that is not JSON falls into the JSONException branch and
		                    // shows the network failure toast.
		                    JSONObject json = new JSONObject(result);
		                    String resultCode = json.optString("result");
		                    // The body must be a JSON object with "result". Any non-"000000" code
		                    // shows the server's "desc" and, if numeric, is logged as an int.
		                    if(resultCode.equals("000000")){
		                        sendCommitHomeworkSuccessMsg();
		                        Toast.makeText(WorkAnswerActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
		                        finish();
		                    }else{
	                            ToastUtil.showLongToast(WorkAnswerActivity.this, json.optString("desc"));
	                            // For parents the log entry names the child as submitter, along
	                            // with the homework id and the raw response body.
	                            addHttpErrAction(Integer.parseInt(resultCode), 
	                                    HttpActions.COMMIT_BLEND_HOMEWORK, 
	                                    "userId=" + (mUserType.equals(UserType.PARENT.toString())?mChildId: mUserId) + ","
	                                    + "userName=" + (mUserType.equals(UserType.PARENT.toString())?mChildName: mUserName) + ","
	                                    + "mHwId=" + mGuidanceId, 
	                                    "hw-error-" + resultCode,
	                                    result);
		                    }
		                } catch (JSONException e) {
		                    ToastUtil.showLongToast(WorkAnswerActivity.this, "提交失败，请检查您的网络状况");
		                    e.printStackTrace();
		                } catch (NumberFormatException e) {
		                    e.printStackTrace();
		                }
		            }else{
		                Toast.makeText(WorkAnswerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
		            }
		        }
		    }
		});
	                    
		final String content = et_content.getText().toString();
        String userId = mUserId;
        String userName = mUserName;
	    if (mUserType.equals(UserType.PARENT.toString())) {
	        userId = mChildId;
	        userName = mChildName;
	    }

	    // Each resource is converted to the homework field names by newHwResourceObject before
	    // sending.
	    final JSONArray fileList = new JSONArray();
	    for (int i = 0; i < mResourceList.size(); i++) {
	        fileList.put(newHwResourceObject(mResourceList.get(i)));
	    }
	    
	    if (TextUtils.isEmpty(content) && mResourceList.isEmpty()) {
	        Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
	        mSendBtn.setEnabled(true);
	    }else if (content.length() > 1000) {
	        Toast.makeText(this, "输入内容不能超过1000字符", Toast.LENGTH_SHORT).show();
	        mSendBtn.setEnabled(true);
	    } else {
        
	         JSONObject reqObject = new JSONObject();
	         try {
	             reqObject.put("userId", userId);
	             reqObject.put("hwId", mGuidanceId);
	             reqObject.put("userName", userName);
	             // descriptions is always present, as an empty string when only attachments are
	             // sent. fileResource is left out entirely when there are no attachments.
	             if (!TextUtils.isEmpty(content)) {
	                 reqObject.put("descriptions", content);
	             } else {
	                 reqObject.put("descriptions", "");
	             }
	             if (fileList != null && fileList.length() > 0) {
	                 reqObject.put("fileResource", fileList);
	             }
	         } catch (JSONException e) {
	             e.printStackTrace();
	         }
	         commitAnswerManager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, reqObject);
	         
	         HashMap<String, String> params = new HashMap<String, String>();
	         params.put("type", "work_commit_homework");
	         UmengEvent.addEvent(this, "action_job", params);
	    }
	}
	
	/**
	 * Maps a stored resource to the homework request shape. resourceName becomes resourceOldName,
	 * ext becomes resourceExt and length becomes resourceSize; fid and md5 pass through, and
	 * fileType is always "2". Fields missing from the input become empty strings through
	 * optString.
	 */
	private JSONObject newHwResourceObject(JSONObject extraObject) {
	    JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceExt", extraObject.optString("ext"));
            resourceObject.put("resourceSize", extraObject.optString("length"));
            resourceObject.put("fileType", "2");
            resourceObject.put("fid", extraObject.optString("fid"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    
	    return resourceObject;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_audio:
				// Each add button refuses once nine attachments are present; with eight it still
				// opens.
				if(mExtraList != null && mExtraList.size() < MAX_ATTACHS){
					String studentUserId = mUserId;
					if (mUserType.equals(UserType.PARENT.toString())) {
						studentUserId = mChildId;
					}
					// The recording is filed under the child's id for parents; the recorder
					// reports back through the Bundle subscriber.
					AudioRecordActivity.launchToStudentCommitWorkAnswer(this, studentUserId, mGuidanceId);
				}else{
					Toast.makeText(WorkAnswerActivity.this, "最多只能上传"+MAX_ATTACHS+"个附件", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_video:
				if(mExtraList != null && mExtraList.size() < MAX_ATTACHS){
					String studentUserId = mUserId;
					if (mUserType.equals(UserType.PARENT.toString())) {
						studentUserId = mChildId;
					}
					openLoaclVideo(studentUserId);
				}else{
					Toast.makeText(WorkAnswerActivity.this, "最多只能上传"+MAX_ATTACHS+"个附件", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.rightBtn2:
				// Except for answer type "1", at least one attachment is required before
				// submitting, even when there is text. getTypeStr names the required kind in the
				// toast.
				if (!mAnswerType.equals("1") && mResourceList.isEmpty()) {
					Toast.makeText(this, "必须添加"+getTypeStr()+"附件后才能提交练习", Toast.LENGTH_SHORT).show();
					break;
				}
				// Guidance answers post directly, while homework goes through the pending-upload
				// step first. Any other work type does nothing.
				if(mWorkType == WORK_TYPE_GUIDANCE){
					addAnswer();
				}else if(mWorkType ==  WORK_TYPE_HOMEWORK){
					uploadToCmsAndSend();
				}
				break;
			case R.id.btn_camera:
				if(mExtraList != null && mExtraList.size() < MAX_ATTACHS){
					String studentUserId = mUserId;
					if (mUserType.equals(UserType.PARENT.toString())) {
						studentUserId = mChildId;
					}
					openCustomGallery(studentUserId);
				}else{
					Toast.makeText(WorkAnswerActivity.this, "最多只能上传"+MAX_ATTACHS+"个附件", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * Index into the list of pending uploads being sent. It is reset on every submit and advanced
	 * by each successful upload callback.
	 */
	int uploadCount = 0;
	/**
	 * Homework submit. Entries saved under a per-person preference key are matched by md5 against
	 * the current attachments. The matches are re-sent one after another, each result patching fid
	 * and download url into the lists, and commitBlendHomeWork runs only after the last one. With
	 * no saved entries or no match, it commits at once.
	 */
	private void uploadToCmsAndSend() {
	    uploadCount = 0;
	    String key = EyuPreference.I().getPersonId() + "_homework_cms_params";
	    // With no attachments the saved entries are dropped, so the code below finds nothing and
	    // commits directly.
	    if (mResourceList == null || mResourceList.size() == 0) {
	        EyuPreference.I().removeKey(key);
	    }
        String savedParams = EyuPreference.I().getString(key, "");
        JSONArray jsonArray;
        try {
            if(!TextUtils.isEmpty(savedParams)){
                jsonArray = new JSONArray(savedParams);
                List<JSONObject> jsNewList = new ArrayList<JSONObject>();
                if(jsonArray != null){
                    // The outer loop runs over attachments and the inner over saved entries, so
                    // jsNewList follows attachment order. A saved entry matching two attachments
                    // with the same md5 is added twice, and attachments with an empty md5 never
                    // match.
                    for (int i = 0; i < mResourceList.size(); i++) {
                        String md5_res = mResourceList.get(i).optString("md5");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject js = (JSONObject) jsonArray.get(j);
                            if(!TextUtils.isEmpty(md5_res) && md5_res.equals(js.optString("md5"))){
                                jsNewList.add((JSONObject) jsonArray.get(j));
                            }
                        }
                    }
                }
                
                // Only the matched entries are written back, so entries for attachments removed
                // since then are discarded before uploading.
                if(jsNewList.size() > 0){
                    EyuPreference.I().removeKey(key);
                    EyuPreference.I().putString(key, JsonUitl.objectToString(jsNewList));

                    UploadFileCmsManager uploader = new UploadFileCmsManager();
                    uploader.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                        @Override
                        public void OnStart() {
                            mActivity.showDialog("正在上传...");
                        }
                        @Override
                        public void OnError(String err) {
                            mActivity.dismissdialog();
                            ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                        }
                        @Override
                        public void OnEnd(String result) {
                            mActivity.dismissdialog();
                            if (result != null) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.optString("result").equals("000000")) {
                                        String md5 = null;
                                        // uploadCount is still the index of the entry just sent,
                                        // so its md5 identifies which attachment this result
                                        // belongs to.
                                        md5 = jsNewList.get(uploadCount).optString("md5");
                                        
                                        String bid = json.optJSONObject("data").optString("fid");
                                        String incompletePath = json.optJSONObject("data").optString("downUrl");
                                        updateAdapter(md5, bid, incompletePath);
                                        // Uploads are strictly sequential because the next send
                                        // happens only from this callback. With three matches,
                                        // entry 0 is sent, then 1 after the first success, then 2,
                                        // then the commit runs.
                                        uploadCount ++;
                                        if(uploadCount < jsNewList.size()) {
                                            JSONObject js = jsNewList.get(uploadCount);
                                            uploader.send(js.optString("bosKey"), js.optString("userId"),
                                                    js.optString("fileName"), js.optString("md5"),
                                                    js.optString("fileLength"));
                                        }
                                        else {
                                            // After the last success the saved entries are
                                            // cleared, so a later submit does not re-send them.
                                            EyuPreference.I().removeKey(key);
                                            commitBlendHomeWork();
                                        }
                                        
                                    } else {
                                        // A rejected upload stops the chain without committing.
                                        // The matched entries stay stored, so the next submit
                                        // starts again from the first match.
                                        ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                                    }
                                    
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.showToast(mActivity, "附件上传失败，请重新发布");
                            }
                            
                        }
                    });
                    
                    // Starts the chain with the first matched entry; uploadCount is 0 here.
                    JSONObject js = jsNewList.get(uploadCount);
                    uploader.send(js.optString("bosKey"), js.optString("userId"),
                            js.optString("fileName"), js.optString("md5"),
                            js.optString("fileLength"));
                    
                }else{
                    commitBlendHomeWork();
                }
            }else{
                commitBlendHomeWork();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Applies one upload result to every attachment with the given md5. The WorkBean gets the new
	 * id as its resourceId, and the JSON resource gets fid and downUrl, which newHwResourceObject
	 * then sends. An empty md5 updates nothing.
	 */
	private void updateAdapter(String md5, String bid, String incompletePath) {
        if(mExtraList != null && mExtraList.size() > 0){
            for (int i = 0; i < mExtraList.size(); i++) {
                WorkBean work = mExtraList.get(i);
                if(!TextUtils.isEmpty(md5) && md5.equals(work.getMd5())){
                    work.setResourceId(bid);
                }
            }
            if(mExtraAdapter != null){
                mExtraAdapter.notifyDataSetChanged();
            }
        }
        
        if(mResourceList != null && mResourceList.size() > 0){
            for (int i = 0; i < mResourceList.size(); i++) {
                JSONObject js = mResourceList.get(i);
                if(!TextUtils.isEmpty(md5) && md5.equals(js.optString("md5"))){
                    try {
                        js.put("fid", bid);
                        js.put("downUrl", incompletePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string for type "1" and for unknown codes; the submit check only calls it
     * for types other than "1".
     */
    private String getTypeStr(){
		String typeText = "";
		if (mAnswerType.equals("2")) {
			typeText = "图片";
		}else if (mAnswerType.equals("3")) {
			typeText = "音频";
		}else if (mAnswerType.equals("4")){
			typeText = "视频";
		}
		return typeText;
	}
	
	/**
	 * The picker is told how many slots are free; with six attachments it may return at most
	 * three.
	 */
	private void openCustomGallery(String studentUserId) {
		Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai");
		intent.putExtra("limit", MAX_ATTACHS - mExtraList.size());
		intent.putExtra("UserId", studentUserId);
		startActivity(intent);
	}

	private void openLoaclVideo(String studentUserId) {
		Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai");
		intent.putExtra("UserId", studentUserId);
		startActivity(intent);
	}
	
	// 打开 照相的功能
	protected void openImageCaptureMenu() {
	    // The result comes back under request code PICK_FROM_CAMERA.
	    Intent intent = new Intent(this, UseCameraActivity.class);
	    startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	/**
	 * Asks the media scanner to index the file at path as a JPEG. Both callbacks are empty, so
	 * nothing waits for the scan or reacts to it.
	 */
	public void insertImage(String path) {
	    String[] filesToScan ={ path }; // file name
	    String[] mimeTypes ={ "image/jpeg" }; // mime type
	    MediaScannerConnection.scanFile(WorkAnswerActivity.this, filesToScan, mimeTypes,
	            new MediaScannerConnection.MediaScannerConnectionClient() {
	                @Override
	                public void onScanCompleted(String path, Uri uri) {
	                }
	
	                @Override
	                public void onMediaScannerConnected() {
	                }
	            });
	}
	
	/**
	 * Converts an upload result into the stored resource shape, the reverse naming of
	 * newHwResourceObject: resourceExt becomes ext, resourceSize becomes length, and resourceUrl
	 * is stored as fid. The submitter fields use the child for parents, and the object is returned
	 * even if a put fails.
	 */
	private JSONObject newResourceObject(JSONObject extraObject) {
		JSONObject resourceObject = new JSONObject();
		try {
		    String userId = mUserId;
		    String userName = mUserName;
		    if (mUserType.equals(UserType.PARENT
		            .toString())) {
		        userId = mChildId;
		        userName = mChildName;
		    }
		    
		    resourceObject.put("resourceId", extraObject.optString("resourceId"));
			resourceObject.put("resourceName", extraObject.optString("resourceName"));
			resourceObject.put("userId", userId);
			resourceObject.put("userName", userName);
			resourceObject.put("platformCode", mJyUser.getPlatformCode());
			resourceObject.put("ext", extraObject.optString("resourceExt"));
			resourceObject.put("length", extraObject.optString("resourceSize"));
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceObject;
	}
	
	/*
	 * 增加到 已选资源的 gridview中
	 */
	private void createVoiceExtra(final Bundle bundle, JSONObject resourceObject) {
		// Each create method appends one JSON resource and one WorkBean together, keeping the two
		// lists in step for deleteExtra. The bean's url is the local path, used for playback,
		// thumbnails and picture viewing.
		String voicePath = bundle.getString("path");
		if (resourceObject != null) {
			mResourceList.add(resourceObject);
			WorkBean extra = new WorkBean();
			// Type code "3" selects the audio tile layout in getView.
			extra.setExtraTypeStr("3");
			extra.setResourceId(resourceObject.optString("resourceId"));
			extra.setUrl(voicePath);
			mExtraList.add(extra);
		}else{
			Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	private void createPicExtra(final Bundle bundle, JSONObject resourceObject) {
		String imgPath = bundle.getString("path");
		if (resourceObject != null) {
			mResourceList.add(resourceObject);
			WorkBean extra = new WorkBean();
			extra.setExtraTypeStr("2");
			extra.setResourceId(resourceObject.optString("resourceId"));
			extra.setUrl(imgPath);
			mExtraList.add(extra);
		}else{
			Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	private void createVideoExtra(final Bundle bundle, JSONObject resourceObject) {
		String videoPath = bundle.getString("path");
		if (resourceObject != null) {
			mResourceList.add(resourceObject);
			WorkBean extra = new WorkBean();
			extra.setExtraTypeStr("4");
			extra.setResourceId(resourceObject.optString("resourceId"));
			extra.setUrl(videoPath);
			mExtraList.add(extra);
		}else{
			Toast.makeText(this, "上传附件失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Grid adapter over mExtraList. Each tile has a delete button that removes the attachment and
	 * refreshes the grid, and a tap on the tile opens the file.
	 */
	private class ExtraAdapter extends BaseAdapter {
		List<WorkBean> extraList;

		public ExtraAdapter(List<WorkBean> list) {
			extraList = list;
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
		
		/**
		 * Maps the bean's type to a view type, which must stay within 0..2 because
		 * getViewTypeCount reports 3.
		 */
		@Override
		public int getItemViewType(int position) {
			//分为三类，音频，图片，视频
			return extraList.get(position).getExtraType()-1;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		/**
		 * Called with the same list the adapter already holds, so in practice this only triggers a
		 * redraw.
		 */
		public void setExtraList(List<WorkBean> list){
			extraList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Layout and binding are chosen by the type string: "3" audio, "4" video, "2" picture.
			String type = extraList.get(position).getExtraTypeStr();
			SimpleViewHolder vh = null;
			if (type.equals("3")) {
				vh = SimpleViewHolder.get(WorkAnswerActivity.this, convertView, parent,
						R.layout.work_detail_extra_audio_item);
				initExtraAudioView(extraList.get(position), vh);
			} else if (type.equals("4")) {
				vh = SimpleViewHolder.get(WorkAnswerActivity.this, convertView, parent,
						R.layout.work_detail_extra_video_item);
				initExtraVideoView(extraList.get(position), vh);
			} else if (type.equals("2")) {
				vh = SimpleViewHolder.get(WorkAnswerActivity.this, convertView, parent,
						R.layout.work_detail_extra_image_item);
				initExtraPicView(extraList.get(position), vh);
			}
			view = vh.getConvertView();
			return view;
		}

		private void initExtraPicView(final WorkBean workExtraUIBean, SimpleViewHolder vh) {
			ImageView iv_logo = (ImageView) vh.getView(R.id.iv_logo);
			ImageView iv_del = (ImageView) vh.getView(R.id.btn_delete);
			iv_del.setVisibility(View.VISIBLE);
			iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_logo.setLayoutParams(new FrameLayout.LayoutParams(mExtraImgwidth,mExtraImgwidth));
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(
							"file://" + workExtraUIBean.getUrl(),
							iv_logo,
							EyuApplication.displayOptions(true, true));
			iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			vh.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					ImagePackage ip = new ImagePackage();
					List<String> imageList = new ArrayList<String>();
					// Gathers every picture url in grid order and opens the viewer at the tapped
					// one. With tiles audio, A, video, B, tapping B gives the list A, B and index
					// 1; if nothing matches, the index stays 0.
					for (int j = 0; j < extraList.size(); j++) {
						WorkBean image = extraList.get(j);
						if (image.getExtraTypeStr().equals("2")) {
							imageList.add(image.getUrl());
						}
					}

					int curIn = 0;
					for (int k = 0; k < imageList.size(); k++) {
						if (workExtraUIBean.getUrl().equals(
								imageList.get(k))) {
							curIn = k;
							break;
						}
					}
					ip.setUrls(imageList);
					WorkExtraUtil.openPic(
							WorkAnswerActivity.this, ip, curIn);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		private void initExtraAudioView(final WorkBean workExtraUIBean, SimpleViewHolder vh) {
			LinearLayout lay = (LinearLayout) vh.getView(R.id.lay);
			lay.setLayoutParams(new RelativeLayout.LayoutParams(mExtraImgwidth, mExtraImgwidth));
			ImageView btnDel = (ImageView) vh.getView(R.id.btn_delete);
			btnDel.setVisibility(View.VISIBLE);
			btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					deleteExtra(workExtraUIBean);
					updateExtraGridView();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			final TextView timeView = (TextView) vh.getView(R.id.tv_time_length);
			// The duration is worked out once and cached on the bean; later redraws show the
			// cached text.
			String time_lenght = workExtraUIBean.getVoice_lenght();
			if (TextUtils.isEmpty(time_lenght)) {
				 String voice_path = workExtraUIBean.getUrl();
				 setAudioDuration(timeView, voice_path,workExtraUIBean);
			}else{
				timeView.setText(time_lenght);
			}
			vh.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							WorkExtraUtil.openLocalAudio(WorkAnswerActivity.this, workExtraUIBean.getUrl());
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
		}

		private void initExtraVideoView(final WorkBean workExtraUIBean, SimpleViewHolder vh) {
		    final ImageView iv_logo = (ImageView) vh.getView(R.id.iv_logo);
		    iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    iv_logo.setLayoutParams(new FrameLayout.LayoutParams(mExtraImgwidth,mExtraImgwidth));
		    
			ImageView iv_logo_cover = (ImageView) vh.getView(R.id.iv_logo_cover);
			iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(mExtraImgwidth,mExtraImgwidth));
			
			final ImageView iv_del = (ImageView) vh.getView(R.id.btn_delete);
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    deleteExtra(workExtraUIBean);
                    updateExtraGridView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
			
		    loadVideoThumb(workExtraUIBean.getUrl(), iv_logo, mExtraImgwidth, mExtraImgwidth);
			vh.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
				    // Any exception from opening the video is caught and only printed.
				    try {
                        WorkExtraUtil.openVideo(WorkAnswerActivity.this, workExtraUIBean.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				    SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}
	
	/**
	 * Keeps the send button in step after an attachment change. It is enabled when there is an
	 * attachment or text, and gray and disabled when both are empty.
	 */
	private void updateExtraGridView() {
		if(mExtraList!=null){
			mExtraAdapter.setExtraList(mExtraList);
			String content = et_content.getText().toString();
			if (mExtraList.isEmpty() && TextUtils.isEmpty(content)) {
				mSendBtn.setEnabled(false);
				mSendBtn.setTextColor(getResources().getColor(R.color.gray_light));
			}else{
				mSendBtn.setEnabled(true);
				mSendBtn.setTextColor(getResources().getColor(R.color.app_text_white));
			}
		}		
		setGridViewVisible();
	}

	/**
	 * The grid is hidden while there are no attachments.
	 */
	private void setGridViewVisible() {
		if (mExtraList.isEmpty()) {
			showSelectedPhotosGv.setVisibility(View.GONE);
		} else {
			showSelectedPhotosGv.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 从已选资源中删除附件
	 */
	private void deleteExtra(WorkBean selectedExtra) {
		// Removes the bean and the first JSON resource whose resourceId equals the bean's. The
		// break stops after one removal, so the loop never goes on over a list that has just
		// shrunk.
		mExtraList.remove(selectedExtra);
		if (!mResourceList.isEmpty()) {
			for (int i = 0; i < mResourceList.size(); i++) {
				JSONObject resourceObject = mResourceList.get(i);
				String resourceId = resourceObject.optString("resourceId");
				if (resourceId.equals(selectedExtra.getResourceId())) {
					mResourceList.remove(resourceObject);
					break;
				}
			}
		}
	}
	
	/**
	 * Rejects the whole inserted text when any character in it falls within the pattern's ranges;
	 * returning null keeps the input unchanged. A paste with one such character among plain text
	 * inserts nothing.
	 */
	InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                int len = s.length();
                // From 1 to 1000 characters the button is enabled, and the gray counter appears
                // past 899: 900 characters shows it, 899 hides it.
                if (len > 0 && len <= MAX_CONTENT_LIMIT) {
                    mSendBtn.setEnabled(true);
                    mSendBtn.setTextColor(getResources().getColor(R.color.app_text_white));
                    
                    if (len > MAX_CONTENT_LIMIT - 101) {
                        mLimitLayout.setVisibility(View.VISIBLE);
                        tv_count.setText(String.valueOf(len));
                        tv_count.setTextColor(Color.parseColor("#888888"));
                    } else {
                        mLimitLayout.setVisibility(View.INVISIBLE);
                    }
                    
                } else if (len != 0) {
                    // Over 1000 characters the button stays enabled and the counter turns red; the
                    // submit methods then reject the text with a toast.
                    mSendBtn.setEnabled(true);
                    mSendBtn.setTextColor(getResources().getColor(R.color.app_text_white));
                    mLimitLayout.setVisibility(View.VISIBLE);
                    tv_count.setText(String.valueOf(len));
                    tv_count.setTextColor(Color.parseColor("#E14326"));
                } else {
                    // Once the text is cleared, the button stays enabled only while an attachment
                    // exists.
                    if (mExtraList.isEmpty()) {
                        mSendBtn.setEnabled(false);
                        mSendBtn.setTextColor(getResources().getColor(R.color.gray_light));
                    } else {
                        mSendBtn.setEnabled(true);
                        mSendBtn.setTextColor(getResources().getColor(R.color.app_text_white));
                    }
                    mLimitLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
	
	/**
	 * Reads the audio length on a worker thread because prepare blocks, then formats it on the UI
	 * thread. The duration passes through the view's tag; if preparing fails, the tag stays unset
	 * and the text is left as it is.
	 */
	private void setAudioDuration(final TextView tv,final String url,final WorkBean workExtraUIBean) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				int duration = 0;
				MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
					duration = mediaPlayer.getDuration();
					tv.setTag(duration);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						mediaPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					mediaPlayer.release();
				}
				WorkAnswerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Object object = tv.getTag();
						if (tv != null && object != null) {
							int time_ms = (int) object;
							SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
							// mm:ss formats the milliseconds as a clock time: 75000 ms gives
							// 01:15, and the minutes field wraps at an hour, so 3661000 ms gives
							// 01:01.
							String duration_time = dateFormat.format(new Date(time_ms));
							if(!TextUtils.isEmpty(duration_time)){
								tv.setText(duration_time);
							}
							// Caching the text on the bean stops initExtraAudioView from starting
							// another thread on later redraws.
							workExtraUIBean.setVoice_lenght(duration_time);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Builds the video thumbnail off the UI thread and sets it when done; an empty url or a null
	 * bitmap leaves the image view as it was.
	 */
	private void loadVideoThumb(final String videoUrl, final ImageView imgView, final int width, final int height) {
        AsyncTask<Void, Void, Bitmap> videoThumbTask = new AsyncTask<Void, Void, Bitmap>() 
        {  

           @Override  
           protected Bitmap doInBackground(Void... params) {  
               return TextUtils.isEmpty(videoUrl) ? null : Utils.createVideoThumbnail(videoUrl, width, height);
           }  
             
           @Override  
           protected void onPostExecute(Bitmap bm) {  
               if (bm != null) {
                   final int w = bm.getWidth();
                   final int h = bm.getHeight();
                   Log.e("peng", "loadVideoThumb, w=" + w + ", h=" + h);
                   imgView.setImageBitmap(bm); 
               }
               
           }  
             
        };  
        videoThumbTask.execute();  
    }

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid item clicks are only tracked here; the tiles act through their own listeners.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Posted on EventBus for other screens. This activity's own Bundle subscriber also receives it
	 * but ignores it, since it has no student_work_answer entry.
	 */
	private void sendCommitGuidanceSuccessMsg() {
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("CommitGuidanceSuccess", true);
	    EventBus.getDefault().post(bundle);
	}

	private void sendCommitHomeworkSuccessMsg() {
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("CommitHomeworkSuccess", true);
	    EventBus.getDefault().post(bundle);
	}
	
	/**
	 * Camera pick results come back through this Intent event. Only the multi-pick action with the
	 * camera flag set is handled; it forwards the captured image to the preview screen, under the
	 * child's id for parents.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent intent) {
		if (intent != null) {
			String action = intent.getStringExtra("action");
			boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
					if (useCameraFlag) {
						String path = intent.getStringExtra("image_path");
						if (mUserType.equals(UserType.PARENT.toString())) {
							ImagePreviewActivity.launchToStudentCommitWorkAnswer(this, path, mChildId);
						} else {
							ImagePreviewActivity.launchToStudentCommitWorkAnswer(this, path, mUserId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Receives upload results from the recorder, picker and preview screens. Only messages whose
	 * student_work_answer value equals the upload success constant are used: the extra_info JSON
	 * becomes a resource, and answer_type picks which kind of entry is added.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final Bundle bundle) {
		if (bundle != null) {
			String msg = bundle.getString("student_work_answer");
			if (Constant.UPLOAD_SUCCESS.equals(msg)) {
				String extraInfo = bundle.getString("extra_info");
				try {
					JSONObject extraObject = new JSONObject(extraInfo);
					String answerType = bundle.getString("answer_type");
					if (answerType != null) {
						JSONObject resourceObject = newResourceObject(extraObject);
						if (answerType.equals("3")) {
							createVoiceExtra(bundle, resourceObject);
						}else if (answerType.equals("4")) {
							createVideoExtra(bundle, resourceObject);
						}else if (answerType.equals("2")) {
							Log.e("peng", "WorkAnswerActivity---------->ANSWER_PIC, extraObject = " + extraObject);
							createPicExtra(bundle, resourceObject);
						}
						// The grid is refreshed for any non-null answer type, even one that
						// matches none of the three branches.
						updateExtraGridView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
