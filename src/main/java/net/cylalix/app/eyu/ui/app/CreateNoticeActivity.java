/*
 * Builds the screen for composing and publishing a class notice made of a title, body text, up to
 * five cropped photos and up to three voice clips, sent to the members of one or more chosen
 * classes. onCreate wires the views and calls getClassFilter, which selects a class automatically
 * when exactly one is known, either from the cache or from a server request; otherwise the member
 * picker result in onActivityResult sets the recipients. Each attachment is added to
 * workMessageItems and shown as a thumbnail row in extraLayout. The send button runs teachNotice,
 * which validates the input, serializes the attachments on a background thread and hands the JSON
 * through TeachNoticeHandler to publishClass. Voice recording follows press and release on the
 * dialog button, is capped at 60 s by mHandler, and playback state lives in audioplayerState
 * together with the SpeechManager listener.
 */
package net.cylalix.app.eyu.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.entity.ImageEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.entity.WorkMessageItem;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.PublishClassNoticeManager;
import net.cylalix.app.eyu.speech.AutoPlayListener;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CircleProgressBar;

/**
 * 发布班级通知动态
 */
public class CreateNoticeActivity extends BaseActivity implements
		OnClickListener {

	private ImageButton leftBtn;
	private TextView title;
	private Button rightBtn;
	private EditText et_title;
	private EditText et_content;
	private Dialog imageDialog;
	/**
	 * Number of voice clips attached; onClick refuses to open the recorder once it reaches 3, and
	 * the publish button in the playback dialog increments it.
	 */
	private int sounds;
	/**
	 * Number of photos attached; onClick refuses to open the picture sheet once it reaches 5, and
	 * the crop result increments it.
	 */
	private int imgs;
	/**
	 * Set by teachNotice (defaulting to "通知" when blank) and read later by publishClass, so it
	 * must be assigned before publishing.
	 */
	private String titleStr;
    private TextView tv_members; 
    private LinearLayout layout_members;
    /**
     * Recipients of the notice. setClass fills it with the class members whose user type is not
     * "1", and the picker result replaces it whole; getCommonVos converts it for sending.
     */
    private List<OrganizeMember> organizeMembers;//班级成员
    /**
     * Chosen classes, sent to the server as a Gson JSON array in publishClass.
     */
    private List<Organize> organizes;
    private String contentStr;
    /**
     * Single id from setClass, or comma-joined ids from the picker such as "11,12"; it is passed
     * back to ChooseMemberActivity when the picker is opened again.
     */
    private String classId;
    private List<CommonVo> vos;
    private RadioGroup radioGroup;
    /**
     * Sent as the notice category in publishClass; no code in this class changes it from "0".
     */
    private String type = "0";//发表类别
    private boolean  dig = false;
    private boolean bury = false;
    private LinearLayout extraLayout;
    /**
     * Request codes for the image flow. The member picker uses request code 0, so these values
     * must stay distinct from 0 and from each other for onActivityResult to route results
     * correctly.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    /**
     * Output file for the camera capture, kept so the PICK_FROM_CAMERA result can hand the same
     * file to the crop step.
     */
    private File tempFile = null;
    private CountDownTimer playCountDownTimer;
    public static final int MIC_STATE_PRESSED = 1;
    public static final int MIC_STATE_DISABLED = 2;
    /**
     * Static, so it is shared by every instance of this activity. It flips to PRESSED on touch
     * down and back to DISABLED on release or timeout, and it guards against starting or stopping
     * a recording twice.
     */
    private static int microphoneState = CreateNoticeActivity.MIC_STATE_DISABLED; // 麦克风状态
    /**
     * Recording dialog; it is dismissed once a recording long enough to keep has finished, before
     * the playback dialog opens.
     */
    private Dialog voiceRecordDialog; //录音中界面

    private Button okButton;
    public static final int PLAYER_STATE_PLAY = 1;
    public static final int PLAYER_STATE_STOP = 2;
    /**
     * Toggled by the play controls. Each handler first resets it to STOP when SpeechManager
     * reports no running track, because playback can end without a click.
     */
    private int audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP; // 播放器状态
    private ImageView recordImageView;//通知录音录制时的自定义动画ImageView
    /**
     * Time of touch down in milliseconds. For example, down at 10000 and release at 10750 gives
     * 750 ms, which is under 800, so that recording is deleted.
     */
    private long starttime;   //计算录音时间  
    /**
     * Icon of the voice row most recently added or tapped; voiceHandler starts and stops its
     * animation.
     */
    private ImageView animImage;
    private SpeechManager speech = new SpeechManager();   
    /**
     * Created on the main thread with the activity; it runs minRecordTask after the 60 s limit.
     */
    private Handler mHandler = new Handler(); //用于执行录音超时任务
    /**
     * Attachments in the order they were added. They are serialized to JSON on send, and a
     * non-empty list lets a notice go out with no body text.
     */
    private List<WorkMessageItem> workMessageItems = new ArrayList<WorkMessageItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_create_notice);
		// Records an analytics event "action_class_notice" with type=create each time the screen
		// opens.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "create");
		UmengEvent.addEvent(this, "action_class_notice", map);
		
		// 播放消息监听
        this.speech.setPlayListener(autoPlayListener);
		
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup1);
		layout_members = (LinearLayout) this.findViewById(R.id.choosememember);
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_content = (EditText) this.findViewById(R.id.et_content);
		this.tv_members = (TextView) this.findViewById(R.id.tv_memembers);
		// Opens the member picker with request code 0 and the current classId; the chosen members
		// and classes come back in onActivityResult case 0.
		this.layout_members.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(CreateNoticeActivity.this,ChooseMemberActivity.class);
				intent.putExtra("classId", classId);
				CreateNoticeActivity.this.startActivityForResult(intent, 0);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		extraLayout = (LinearLayout) findViewById(R.id.extra_layout);
		leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("班级通知");
		rightBtn = (Button) this.findViewById(R.id.rightBtn2);
		rightBtn.setText("发送");
		rightBtn.setVisibility(View.VISIBLE);
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				CreateNoticeActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Sending only starts validation; the request itself goes out later through
		// TeachNoticeHandler and publishClass.
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				teachNotice();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Selects a class in advance when exactly one can be found, so the user can often send
		// without opening the picker.
		getClassFilter();
	}
	
	/**
	 * Looks first at the organizations cached under "eyu.organize" and calls setClass only when
	 * there is exactly one. With an empty cache and a cached user, it posts to the organize
	 * endpoint with a 60 s timeout and applies the same one-class rule to the reply. Zero or
	 * several classes, an empty reply or a failure leave nothing selected, and the user must pick.
	 */
	private void getClassFilter() {
		List<Organize> cachelist=(ArrayList<Organize>)EyuApplication.I.readObject("eyu.organize");
		if (cachelist == null || cachelist.size() == 0) {
			JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
			// Without a cached user no request is made, so the selection stays empty.
			if (user == null) {
				return;
			}

			List<Organize> mCacheList = (List<Organize>) EyuApplication.I.readObject("eyu.organize");
			if (mCacheList != null && mCacheList.size() != 0) {

			} else {

				FinalHttp http = new FinalHttp();
				http.configTimeout(60 * 1000);
				AjaxParams params = new AjaxParams();
				String pwd = EyuPreference.I().getPwd();
				// Sends account and password when a password is stored; otherwise it sends the
				// third-party login type and uid saved at login.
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

				String usessionid = EyuPreference.I().getString("usessionid",
						"");
				if (!TextUtils.isEmpty(usessionid)) {
					params.put("usessionid", usessionid);
				}
				// The platform code is stored per account: for account "abc" the key is
				// "abc_loginPlatformCode", and an empty string is sent when it is missing.
				params.put("loginPlatformCode",
						EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
				http.post(HttpActions.GETORGANIZE, params,
						new AjaxCallBack<String>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(String t) {

								if (!TextUtils.isEmpty(t)) {
									List<Organize> mCacheList = Organize
											.parseJSON(t);
									if (mCacheList == null
											|| mCacheList.size() == 0) {
										return;
									} else {
										// Only a single returned class is selected; with several
										// classes the choice is left to the picker.
										if (mCacheList.size() == 1){
											setClass(mCacheList.get(0));
										}
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
							}

						});
			}
		}else{
			if(cachelist.size() == 1)
				setClass(cachelist.get(0));
		}

	}

	/**
	 * Makes organizes a one-element list, keeps every member whose user type is not "1", and sets
	 * classId and the label. For example, members typed "1", "2", "2" give two recipients.
	 * teachNotice checks this label to decide whether a target has been chosen.
	 */
	private void setClass(Organize organize){
		List<Organize> temp_organizes = new ArrayList<Organize>();
		temp_organizes.add(organize);
		organizes = temp_organizes;

		List<OrganizeMember> all_organizeMembers = organize.getList();
		List<OrganizeMember> temp_organizeMembers = new ArrayList<OrganizeMember>();
		for (int i = 0; i < all_organizeMembers.size(); i++) {
			OrganizeMember organizeMember = all_organizeMembers.get(i);
			if(!"1".equals(organizeMember.getUsertype())){
				temp_organizeMembers.add(organizeMember);
			}
		}
		organizeMembers = temp_organizeMembers;
		classId =organize.getOrganizeId();
		tv_members.setText(organize.getOrganizeName());
	}

	/**
	 * Checks run in this order: a target label is present, the title is defaulted or limited to 20
	 * by EduTools.getCharacterNum, there is text or an attachment, and at least one recipient
	 * exists. Each failure shows a toast and stops. When all pass, the progress dialog is shown
	 * and serialization moves off the UI thread.
	 */
	private void teachNotice() {
		String memember = this.tv_members.getText().toString();
		if (TextUtils.isEmpty(memember)) {
			Toast.makeText(this, R.string.app_choose_object,
					Toast.LENGTH_SHORT).show();
		} else {
			titleStr = et_title.getText().toString();
			contentStr = et_content.getText().toString();
			if (TextUtils.isEmpty(titleStr)) {
				titleStr = "通知";
			} else if(EduTools.getCharacterNum(titleStr) > 20){
				Toast.makeText(this, "标题超过长度限制！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(contentStr) && workMessageItems.size() == 0){
				Toast.makeText(this, "请填写通知内容或者上传图片、语音！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			vos = getCommonVos(organizeMembers);
			if (vos.size() == 0) {
				Toast.makeText(this, R.string.app_choose_class,	Toast.LENGTH_SHORT).show();
			} else {
				// Created here on the main thread, so handleMessage and publishClass run on the
				// main thread even though the message comes from the worker thread.
				TeachNoticeHandler teachNoticeHandler = new TeachNoticeHandler();
				showDialog();
				new Thread(){
					@Override
					public void run() {
						super.run();
						// The JSON carries the raw image and audio bytes of every attachment,
						// which can be large, so it is built on the worker thread.
						String json = new Gson().toJson(workMessageItems);
						Message msg = new Message();
			    		msg.what = 1;
			    		msg.obj = json;
			    		teachNoticeHandler.sendMessage(msg);
					}
				}.start();
			}
		}
	}

	/**
	 * 发布班级通知
	 */
	private void publishClass(String workString) {
		// OnError dismisses the progress dialog only when the error text is non-empty. OnEnd
		// treats a result of exactly "1" as success: it returns RESULT_OK and closes the screen.
		// Any other result shows a failure toast and keeps the draft open so it can be sent again.
		PublishClassNoticeManager manager = new PublishClassNoticeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(CreateNoticeActivity.this.getBaseContext(),
							error, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void OnEnd(String result) {

				dismissdialog();
				if (!TextUtils.isEmpty(result) && "1".equals(result)) {
					Toast.makeText(CreateNoticeActivity.this.getBaseContext(),
							R.string.app_create_notice_success,
							Toast.LENGTH_SHORT).show();
					CreateNoticeActivity.this.setResult(RESULT_OK);
					CreateNoticeActivity.this.finish();
				}

				else {
					Toast.makeText(CreateNoticeActivity.this.getBaseContext(),
							R.string.app_create_notice_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Sends title, content, category, recipient list, the chosen classes as JSON, and the
		// attachment JSON built in teachNotice.
		manager.publish(titleStr, contentStr, type, vos,new Gson().toJson(organizes),workString);
	}
	

	/**
	 * Maps each member one-to-one, in order, to a CommonVo carrying account, name, person id and
	 * user type. An empty input yields an empty list, which teachNotice rejects.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the earlier selection and attachments stay
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picker result replaces the recipients and classes and joins the class names for
			// the label and the ids for classId. For example, classes A(11) and B(12) give label
			// "A,B" and classId "11,12". Null data clears the selection, so teachNotice then asks
			// for a target.
			case 0:
				if (data != null) {
					Serializable serializable = (Serializable) data.getSerializableExtra("list");
					if (serializable != null) {
						organizeMembers = (ArrayList<OrganizeMember>) serializable;
						Log.e("mlist", "" + organizeMembers.size());
					}
					
					Serializable serializablemap =  (Serializable) data.getSerializableExtra("map");
					if (serializablemap != null) {
						organizes = (List<Organize>) serializablemap;
						
						StringBuilder sb = new StringBuilder();
						StringBuilder sb_id = new StringBuilder();
						for (int i = 0; i < organizes.size(); i++) {
							sb.append(organizes.get(i).getOrganizeName());
							sb_id.append(organizes.get(i).getOrganizeId());
							if (i != organizes.size() - 1) {
								sb.append(",");
								sb_id.append(",");
							}
						}
						classId = sb_id.toString();
						tv_members.setText(sb.toString());
					}
				} else {
					classId = "";
					tv_members.setText("");
				}
				break;
			// The photo was written to tempFile, so it goes straight to the crop step, whose
			// result arrives under CROP_FROM_IMAGE.
			case PICK_FROM_CAMERA:
				if (tempFile != null) {
					startActionCrop(tempFile);
				}
				break;
			// startImagePick asks for CROP_FROM_IMAGE directly, so gallery results arrive in the
			// crop case below.
			case PICK_FROM_FILE:
				break;
			// The cropped bitmap comes back in the "data" extra because the crop and pick intents
			// set return-data. It is stored as PNG bytes, its name is taken from System.nanoTime
			// to keep names distinct, and it is shown as a thumbnail.
			case CROP_FROM_IMAGE:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 取出裁剪后的图片
					Bitmap photo = extras.getParcelable("data");
					WorkMessageItem workMessageItem = new WorkMessageItem();
					workMessageItem.setHeadLogoExt("png");
					workMessageItem.setHeadLogoName("" + System.nanoTime());
					workMessageItem.setWorkHeadLogoFile(EduTools.bitmap2Bytes(photo));
					workMessageItems.add(workMessageItem);
					setExtraItem(workMessageItem);
					imgs++;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds a bottom sheet at full width with camera, gallery and cancel buttons, and shows it
	 * before returning. onClick keeps the returned dialog and shows the same one again later.
	 */
	private Dialog startImageDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_popup_window,
				null);
		Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(view);

		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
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
	 * Each choice first dismisses the sheet, then starts the camera or the gallery picker; cancel
	 * only dismisses.
	 */
	private View.OnClickListener mPictureOnClickListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.camera_btn:
				if (imageDialog != null && imageDialog.isShowing())
					imageDialog.dismiss();
				startActionCamera();
				break;
			case R.id.local_img_btn:
				if (imageDialog != null && imageDialog.isShowing())
					imageDialog.dismiss();
				startImagePick();
				break;
			case R.id.cancel:
				if (imageDialog != null && imageDialog.isShowing())
					imageDialog.dismiss();
				break;
			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	
	/**
	 * Asks for a square 1:1 crop scaled to 200x200, returned as a bitmap in the result extras
	 * instead of being written to a file.
	 */
	private void startActionCrop(File mfile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(mfile), "image/*");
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
	 * The camera writes to tmp.jpg in the app image folder, overwriting the previous capture each
	 * time. The read-permission flag lets the camera app use the URI from MiscUtils.getCameraUri.
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = null;
		tempFile = new File(LocalFileControl.getInstance(this).getIMGPath()
				+ File.separator + "tmp.jpg");
		Uri uri = MiscUtils.getCameraUri(getActivity(), tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	/**
	 * Picks from the gallery with the same square 200x200 crop extras as startActionCrop, so the
	 * result is handled in the crop case.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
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
	 * Handles the picture and voice buttons; the re-record button in the playback dialog also
	 * reaches here through performClick on btn_voice. The limits are checked before anything
	 * opens, and a new recording dialog is created on every voice click.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pic:
			if (imgs < 5) {
				if (imageDialog == null) {
					imageDialog = startImageDialog();

				} else {
					imageDialog.show();
				}
			} else {
				Toast.makeText(this.getBaseContext(), "图片最多可以发送5张！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_voice:
			if (sounds < 3) {
				voiceRecordDialog = createVoiceDialog();
			} else {
				Toast.makeText(this.getBaseContext(), "语音最多可以发送3段！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private Dialog createVoiceDialog() {

		// The dialog is shown first and its window content is then replaced with the custom
		// recording layout, whose views are looked up from that window.
		final AlertDialog voiceAlertDialog = new AlertDialog.Builder(this).create();
		voiceAlertDialog.show();
		final Window window = voiceAlertDialog.getWindow();
		window.setContentView(R.layout.app_voice_record_dialog);
		ImageButton close = (ImageButton) window.findViewById(R.id.btn_close);
        close.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				voiceAlertDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        okButton = (Button) window.findViewById(R.id.okBtn);
        okButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down starts recording only when not already pressed, and up stops it only when
				// not already stopped. Returning true consumes the gesture, so ACTION_UP is
				// delivered to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (microphoneState != CreateNoticeActivity.MIC_STATE_PRESSED) {
						voiceBtnTouchDown();
						
						microphoneState = CreateNoticeActivity.MIC_STATE_PRESSED;
						okButton.setBackgroundResource(R.drawable.down_corner_btn_pressed);
						okButton.setTextColor(getResources().getColor(R.color.white));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (microphoneState != CreateNoticeActivity.MIC_STATE_DISABLED) {
						voiceBtnTouchUp();
						
						microphoneState = CreateNoticeActivity.MIC_STATE_DISABLED;
						okButton.setBackgroundResource(R.drawable.down_corner_btn_normal);
						okButton.setTextColor(getResources().getColor(R.color.green));
					}
					break;
				}
				return true;
			}
		});
        
     // 获取语音图标
		recordImageView = (ImageView) window.findViewById(R.id.icon_ht);
		
        // The dialog width is 90% of the screen width, for example 972 px on a 1080 px screen.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams lp = voiceAlertDialog.getWindow().getAttributes();
		lp.width = (int) (d.getWidth() * 0.9); // 设置宽度
		voiceAlertDialog.getWindow().setAttributes(lp);
		return voiceAlertDialog;
		
	}
	
	/**
	 * 录音结束任务
	 */
	private Runnable minRecordTask = new Runnable() {
		@Override
		public void run() {
			// Runs 60000 ms after touch down. If the button is still held it sets DISABLED first,
			// so the later ACTION_UP does not call voiceBtnTouchUp a second time, then stops the
			// recording as a release would.
			if (CreateNoticeActivity.microphoneState == CreateNoticeActivity.MIC_STATE_PRESSED) {
				CreateNoticeActivity.microphoneState = CreateNoticeActivity.MIC_STATE_DISABLED;
				voiceBtnTouchUp();
				Toast.makeText(getApplicationContext(), "一次最大录音1分钟的语音消息", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 录音机动画按钮触发
	 */
	private synchronized void voiceBtnTouchDown() {
		// Schedules the 60 s cap before recording starts; voiceBtnTouchUp removes it on a normal
		// release.
		mHandler.postDelayed(minRecordTask, 60000);
		// 获得录音图标的动画背景
		Drawable drawable = recordImageView.getBackground();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			animationDrawable.start();
		}
		starttime = System.currentTimeMillis();
		// 开始录音
		speech.startAudioRecord();
	}
	
	/**
	 * 录音机结束点击触发
	 */
	private synchronized void voiceBtnTouchUp() {
		// Stops recording and the icon animation, stores the duration in SpeechManager for the
		// playback progress and the clip length, and cancels the timeout. A clip under 800 ms is
		// deleted and no playback dialog appears. A longer clip waits 200 ms, closes the recording
		// dialog and opens playback.
		speech.stopAudioRecord();
		// 获得录音图标的动画背景
		Drawable drawable = recordImageView.getBackground();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
		// Restores the icon's animation background so the next recording starts from the first
		// frame.
		recordImageView.setBackgroundResource(R.drawable.ht_animation);
		
		// 记录录音时间
		long timespan = System.currentTimeMillis() - starttime;
		speech.setTimespan(timespan);
		mHandler.removeCallbacks(minRecordTask);

		net.cylalix.app.eyu.log.Log
		.d("Audiofile name: " + speech.getAudioFileName());
		// 控制最短时间
		if (timespan < 800) {
			// 文件过短，删除
			File file = new File(speech.getAudioFileName());
			file.delete();
		} else {
			// 延迟200毫秒
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(voiceRecordDialog !=null && voiceRecordDialog.isShowing()){
				voiceRecordDialog.dismiss();
			}
			//显示播放对话框
			this.showRecordPlayDialog();
		}
	}
	
    /**
     * 显示语音回放对话框
     */
    private void showRecordPlayDialog() {
    	// Playback dialog for the last recording. Play toggles the SpeechManager track with a
    	// shrinking progress ring. Re-record stops playback, closes the dialog and reopens the
    	// recorder through btn_voice, so the three-clip limit is checked again. Publish stops
    	// playback and attaches the clip as a voice item.
    	final AlertDialog voicePlayAlertDialog = new AlertDialog.Builder(this).create();
    	voicePlayAlertDialog.show();
		final Window window = voicePlayAlertDialog.getWindow();
		window.setContentView(R.layout.app_voice_record_play_dialog);
		
		final CircleProgressBar circleProgressBar = (CircleProgressBar) window
				.findViewById(R.id.id_circle_progress_bar_stroke);
		// The ring starts full, and the countdown during playback empties it.
		circleProgressBar.setProgress(100);
		
	       // 关闭按钮
        ImageButton close = (ImageButton) window.findViewById(R.id.btn_close);
        close.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				voicePlayAlertDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        final ImageButton btnPlay = (ImageButton) window.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// If the track has already stopped by itself, this makes the next click start
				// playback instead of trying to stop it.
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
				}
				if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_STOP) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_PLAY;
				} else {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;

				}

				// 开始播放或暂停
				if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_PLAY) {
					String pcmFile = speech.getAudioFileName();
					if (pcmFile == null || pcmFile.equals("")
							|| pcmFile.equals("null")) {
						audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
						Toast.makeText(getApplicationContext(),
								"正在加载语音，请稍后重试...", Toast.LENGTH_SHORT).show();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					} else {
						net.cylalix.app.eyu.log.Log.d(getClass()
								.toString(), "read pcm file name:" + pcmFile);
						EyuPreference.I().getInt(
								"streamType", AudioManager.STREAM_MUSIC);
						speech.startAudioTrack(pcmFile);
						btnPlay.setBackgroundResource(R.drawable.icon_record_pause);
						// Ticks every 100 ms over the recorded length; progress is remaining
						// divided by total times 100. For example, 2500 ms left of 5000 gives 50.
						// On finish the ring resets to 100 and the play icon returns.
						playCountDownTimer = new CountDownTimer(speech.getTimespan(), 100) {
							@Override
							public void onTick(long millisUntilFinished) {
								circleProgressBar.setProgress((int) (1.0
										* millisUntilFinished
										/ speech.getTimespan() * 100));
							}
							@Override
							public void onFinish() {
								circleProgressBar.setProgress(100);
								btnPlay.setBackgroundResource(R.drawable.icon_record_play);
							}
						}.start();
					}
				} else {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
					speech.stopAudioTrack();
					btnPlay.setBackgroundResource(R.drawable.icon_record_play);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        // 重录按钮
        Button btnRecord = (Button) window.findViewById(R.id.recordBtn);
        btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
				}
				if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_PLAY) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
					speech.stopAudioTrack();
				}
				if (voicePlayAlertDialog != null
						&& voicePlayAlertDialog.isShowing()) {
					voicePlayAlertDialog.dismiss();
				}
				findViewById(R.id.btn_voice).performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        // 发送按钮
        Button btnPublish = (Button) window.findViewById(R.id.publishBtn);
        btnPublish.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!speech.getAudioTrackRunState()) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
				}
				if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_PLAY) {
					audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
					speech.stopAudioTrack();
				}
				if (voicePlayAlertDialog != null
						&& voicePlayAlertDialog.isShowing()) {
					voicePlayAlertDialog.dismiss();
				}
				
				WorkMessageItem workMessageItem = new WorkMessageItem();
				workMessageItem.setSign(true);
				workMessageItem.setSoundFileExt("pcm");
				String file_path = speech.getAudioFileName();
				// The sound name is the text between the last "/" and the last ".", so
				// "/rec/123.pcm" becomes "123".
				workMessageItem.setSoundFileName(file_path.substring(file_path.lastIndexOf("/") + 1, file_path.lastIndexOf(".")));
				workMessageItem.setSoundFile(file_path);
				workMessageItem.setTimeLength(speech.getTimespan() + "");
				// Reads the whole recording into a byte array sized to the file, so the bytes
				// travel inside the attachment JSON.
				LocalFileControl readioFile = LocalFileControl.getInstance(CreateNoticeActivity.this);
				readioFile.startControl(speech.getAudioFileName());
				int size = (int) readioFile.getFileSize();
				byte[] readio = new byte[size];
				readioFile.read(0L, readio, size);
				readioFile.closeControl();
				workMessageItem.setWorkSoundFile(readio);
				workMessageItems.add(workMessageItem);
				setExtraItem(workMessageItem);
				// Counts toward the three-clip limit checked in onClick.
				sounds++;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

        // The width is set to 90% of the screen, as in the recording dialog.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams lp = voicePlayAlertDialog.getWindow().getAttributes();
		lp.width = (int) (d.getWidth() * 0.9); // 设置宽度
		voicePlayAlertDialog.getWindow().setAttributes(lp);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the track on exit only when playback is actually running and the state says play.
		if (!speech.getAudioTrackRunState()) {
			audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
		}
		if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_PLAY) {
			speech.stopAudioTrack();
		}
	}
	
	/**
	 * Shows extraLayout and adds one row per attachment with a 10 px left margin. Voice items,
	 * marked by isSign, get a duration label and tap-to-play for that item's own file. Image items
	 * get a thumbnail that opens a full preview.
	 */
	private void setExtraItem(final WorkMessageItem workMessageItem) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		extraLayout.setVisibility(View.VISIBLE);
		if (workMessageItem.isSign()) {
			final View item = layoutInflater.inflate(
					R.layout.app_homework_extra_item, null);
			// Points animImage at the newest voice row so the playback callbacks animate its icon.
			animImage = (ImageView) item.findViewById(R.id.icon_sound);
			ImageView iv_read = (ImageView) item.findViewById(R.id.icon_sound_no_read);
			TextView tv_length = (TextView) item.findViewById(R.id.tv_time_length);
			iv_read.setVisibility(View.GONE);
			// The length was saved as a string of milliseconds and is parsed back for the duration
			// text.
			tv_length.setText(EduTools.getVoicetimeDesc(Long.parseLong(workMessageItem.getTimeLength())));
			item.setOnClickListener(new OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Re-points animImage at the tapped row so the playing animation appears on
					// the clip being played.
					animImage = (ImageView) item.findViewById(R.id.icon_sound);
					// The same toggle as the playback dialog: resync with the real track state,
					// then flip between play and stop.
					if (!speech.getAudioTrackRunState()) {
						audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
					}
					if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_STOP) {
						audioplayerState = CreateNoticeActivity.PLAYER_STATE_PLAY;
					} else {
						audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
					}

					// 开始播放或暂停
					if (audioplayerState == CreateNoticeActivity.PLAYER_STATE_PLAY) {
						String pcmFile = workMessageItem.getSoundFile();
						if (pcmFile == null || pcmFile.equals("")
								|| pcmFile.equals("null")) {
							audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
							Toast.makeText(getApplicationContext(),
									"正在加载语音，请稍后重试...", Toast.LENGTH_SHORT).show();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						} else {
							net.cylalix.app.eyu.log.Log.d(getClass()
									.toString(), "read pcm file name:" + pcmFile);
							EyuPreference.I().getInt(
									"streamType", AudioManager.STREAM_MUSIC);
							speech.startAudioTrack(pcmFile);
						}
					} else {
						audioplayerState = CreateNoticeActivity.PLAYER_STATE_STOP;
						speech.stopAudioTrack();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.leftMargin = 10;
			extraLayout.addView(item, para);

		} else {
			View item = layoutInflater.inflate(
					R.layout.app_homework_extra_image_item, null);
			ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);

			iv_logo.setImageBitmap(EduTools.bytes2Bimap(workMessageItem
					.getWorkHeadLogoFile()));

			item.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The preview receives the stored PNG bytes through an ImageEntity extra.
					ImageEntity entity = new ImageEntity();
					entity.setBitmap(workMessageItem.getWorkHeadLogoFile());
					Intent intent = new Intent(CreateNoticeActivity.this,
							PreImageActivity.class);
					intent.putExtra("imageEntity", entity);
					CreateNoticeActivity.this.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.leftMargin = 10;
			extraLayout.addView(item, para);
		}
	}
	
	/**
	 * Only messages with what == 1 are handled; their obj carries the attachment JSON built on the
	 * worker thread, which is passed to publishClass on the main thread.
	 */
	private class TeachNoticeHandler extends Handler {
		

	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        if(msg.what == 1){
	        	String json = (String)msg.obj;
	        	publishClass(json);
			}
	    }  

	};
	
	/**
	 * Turns SpeechManager playback callbacks into messages for voiceHandler, 1 for playing and 2
	 * for stop, so the icon animation is changed on the main thread.
	 */
	public AutoPlayListener autoPlayListener = new AutoPlayListener() {
		@Override
		public void stop() {
			Message message = voiceHandler.obtainMessage();
			message.what = 2;
			voiceHandler.sendMessage(message);
		}
		@Override
		public void playing() {
			Message message = voiceHandler.obtainMessage();
			message.what = 1;
			voiceHandler.sendMessage(message);
		}
	};
	
	/**
	 * Message 2 stops the animation on animImage's drawable if it is running; every other message
	 * starts it. Nothing happens while no voice row has been created or tapped.
	 */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (animImage != null) {
					AnimationDrawable anim = (AnimationDrawable) animImage
							.getDrawable();
					if (anim.isRunning()) {
						anim.stop();
					}
				}

				break;
			default:
				if (animImage != null) {
					AnimationDrawable anim = (AnimationDrawable) animImage
							.getDrawable();
					anim.start();
				}

				break;
			}
		}
	};
  
}
