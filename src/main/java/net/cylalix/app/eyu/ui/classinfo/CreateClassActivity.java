/*
 * Lets the signed-in user name a new teaching class, optionally pick and crop an icon, and create
 * the class on one of two backends chosen by JyUser.isUseContact7(). On the contact7 path the
 * group is created first, and the crop file in tempFile is then sent as the group avatar using the
 * returned group id. On the other path the icon is uploaded beforehand, and its URL, kept in
 * mClassIconUrl, travels with the create request. Both paths end in refreshClassList, which clears
 * a server cache and then reloads classes: contact7 through ClassLoadHelper, the other path by
 * logging in again and storing every group's details in the local greenDAO tables.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CreateClassActivity extends BaseActivity implements View.OnClickListener {

	/*
	 * Intent Action: 从相机获取
	 */
	private static final int PICK_FROM_CAMERA = 1;

	/*
	 * Intent Action: 从相册获取
	 */
	private static final int PICK_FROM_FILE = 2;
	/*
	 * Intent Action: 裁剪图片
	 */
	private static final int CROP_FROM_IMAGE = 3;
	/**
	 * The views below are filled by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.leftBtn)
	ImageButton mLeftBtn;
	@BindView(R.id.rightBtn5)
	TextView mDone;
	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.class_name)
	EditText mClassNameEdt;
	@BindView(R.id.settings_photo)
	LinearLayout mSettingClassIcon;
	@BindView(R.id.createBtn)
	Button createBtn;

	@BindView(R.id.iv_photo)
	RoundedImageView iv_photo;

	/**
	 * Holds the most recent photo sheet so onClick can dismiss it; a new Dialog replaces it on
	 * every tap of the icon row.
	 */
	private Dialog imageDialog;
	/**
	 * Read once in initUI. The create, upload and crop-result code uses this field, while
	 * clearServiceCache's callbacks, login and loadGroupContact fetch the current user from
	 * EyuApplication instead.
	 */
	private JyUser mJyUser;
	/**
	 * Crop output file, assigned in startActionCrop before the crop starts and null until then;
	 * createClass's contact7 path checks it to decide whether to send an avatar.
	 */
	private File tempFile = null;
	/**
	 * Set only when an upload in startBinaryLoadForFile succeeds; if no icon was uploaded it is
	 * still null when the non-contact7 create request is built.
	 */
	private String mClassIconUrl;

	/**
	 * Assigned in initUI and used by GroupDbTask on its background thread to rewrite the local
	 * tables.
	 */
	ClassMemberDao classMemberDao = null;
	GroupInfoDao groupInfoDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_class_info);
		// Binding has to follow setContentView, and initUI relies on the bound mTitle and mDone,
		// so this order is required.
		ButterKnife.bind(this);
		UmengEvent.addClassEvent(this, "action_class_create");
		initUI();
	}

	private void initUI() {
		DaoSession session = DbManager.getDaoSession(this);
		classMemberDao = session.getClassMemberDao();
		groupInfoDao = session.getGroupInfoDao();
		mTitle.setText("创建教学班");
		mDone.setVisibility(View.GONE);
		// The user comes from the application's stored object under this key, not from
		// getJyUser(), which later callbacks use.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@OnClick({ R.id.leftBtn, R.id.leftText, R.id.settings_photo,
			R.id.createBtn, R.id.rightBtn })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:// back
			finish();
			break;
		case R.id.leftText:
			finish();
			break;
		case R.id.settings_photo:
			// startImageDialog builds and shows the sheet itself; keeping the returned dialog here
			// is what lets onClick close it.
			imageDialog = startImageDialog();
			imageDialog.show();
			break;
		case R.id.createBtn:
			createClass();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true if any character of text falls in the listed ranges. The first two alternatives
	 * are surrogate pairs covering code points U+1F000 to U+1F3FF and U+1F400 to U+1F7FF, and the
	 * third covers U+2600 to U+27FF. For example, a name ending in U+2600 matches the third range,
	 * while a name of letters and digits matches none.
	 */
	private boolean isContainEmoji(String text) {
		String pattern = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
		Pattern pat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher mat = pat.matcher(text);
		return mat.find();
	}

	/**
	 * Validates the trimmed name and posts it to one of two services. The button is disabled and
	 * the progress dialog shown before validation, so every early return must undo both. Failure
	 * paths re-enable the button. On success it stays disabled until the screen closes or login's
	 * callback resets it.
	 */
	private void createClass() {
		createBtn.setEnabled(false);
		showDialog("正在创建");
		String className = mClassNameEdt.getText().toString().trim();
		// A name made only of spaces is empty after trim() and is refused here.
		if (TextUtils.isEmpty(className)) {
			Toast.makeText(this, "请输入班级名称", Toast.LENGTH_SHORT).show();
			dismissdialog();
			createBtn.setEnabled(true);
			return;
		}
		if (isContainEmoji(className)) {
			Toast.makeText(this, "班级名称不支持添加表情", Toast.LENGTH_SHORT).show();
			dismissdialog();
			createBtn.setEnabled(true);
			return;
		}
		// The contact7 request uses snake_case keys, group_type 4 and a user_list holding only the
		// creator's person id. The icon is not part of this request; updateGroupPhoto sends it
		// afterwards using the new group_id.
		if (mJyUser.isUseContact7()) {
			HashMap<String, Object> request = new HashMap<>();
			request.put("usession_id", mJyUser.getUsessionid());
			request.put("top_org_id", mJyUser.getOrgid());
			request.put("group_name", className);
			request.put("group_type", 4);
			request.put("user_list", new String[] { mJyUser.getPersonid() });
			// Work runs on an io thread, while the callbacks are observed on the main thread,
			// where the toasts and button changes happen.
			HttpApi.Instanse().getContactService().createGroup(request)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<ResponseBody>() {
						@Override
						public void doOnNext(ResponseBody result) {
							try {
								String data = result.string();
								Log.d("T9", "data = " + data);
								JSONObject jsonObject = new JSONObject(data);
								String code = jsonObject.getString("code");
								String message = jsonObject.optString("message");
								// This service treats "000000" under "code" as success and reads
								// the new id from result.group_id. An avatar is sent only when a
								// crop file exists on disk; otherwise the list refresh starts at
								// once.
								if ("000000".equals(code)) {
									JSONObject result1 = jsonObject
											.getJSONObject("result");
									String groupId = result1
											.optString("group_id");
									if (!TextUtils.isEmpty(groupId)) {
										onAnalytics(groupId);
										if (tempFile != null
												&& tempFile.exists()) {
											updateGroupPhoto(groupId);
										} else {
											refreshClassList();
										}
									}
								} else {
									// Any other code shows the server's own message text and lets
									// the user try again.
									dismissdialog();
									createBtn.setEnabled(true);
									Toast.makeText(CreateClassActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable t) {
							super.onError(t);
							// Network or parse-level failure re-enables the button and closes the
							// dialog before the generic error toast.
							createBtn.setEnabled(true);
							dismissdialog();
							ToastUtil.showToast("当前网络异常，请稍后再试");
						}
					});
		} else {
			// The older service takes camelCase keys, group type "2", level "0", the creator as
			// master and the user's organization id. groupIconMiddle carries the URL uploaded
			// earlier, or null when no icon was uploaded.
			HashMap<String, Object> request = new HashMap<>();
			request.put("uSessionId", mJyUser.getUsessionid());

			request.put("groupName", className);
			request.put("applyLimit", 0);
			request.put("isVisible", 0);
			request.put("groupType", "2");
			request.put("groupLevel", "0");
			request.put("groupMasterId", mJyUser.getPersonid());
			request.put("belongOrgaId", mJyUser.getOrgid());
			request.put("groupIconMiddle", mClassIconUrl);

			// The service base URL comes from the user's AamifUrl rather than a fixed host.
			HttpApi.Instanse()
					.getClassInfoSerice(mJyUser.getAamifUrl())
					.createClass(request)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							new BaseSubscriber<ResponseBody>(this, "正在创建",
									false) {

								@Override
								public void doOnNext(ResponseBody result) {
									try {
										String data = result.string();
										Log.d("T9", "data = " + data);
										JSONObject jsonObject = new JSONObject(
												data);
										// This service reports its status under the key "result",
										// not "code" as the contact7 response does.
										String code = jsonObject
												.getString("result");
										if (code.equals("000000")) {
											// The refresh starts before groupId is read, so the
											// refresh runs even when the id is missing; in that
											// case only the analytics call is skipped.
											refreshClassList();
											String groupId = jsonObject
													.optString("groupId");
											if (!TextUtils.isEmpty(groupId)) {
												onAnalytics(groupId);
											}
										} else if (code.equals("301801")
												|| code.equals("301105")) {
											// Reached for codes 301801 and 301105, which this
											// screen reports as a class name already in use.
											dismissdialog();
											createBtn.setEnabled(true);
											Toast.makeText(
													CreateClassActivity.this,
													"班级名称已存在，请设置其他的名称",
													Toast.LENGTH_SHORT).show();
										} else {
											// Any other status is shown as the generic network
											// error, and the button is enabled again.
											dismissdialog();
											createBtn.setEnabled(true);
											Toast.makeText(
													CreateClassActivity.this,
													"当前网络异常，请稍后再试",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(Throwable t) {
									super.onError(t);
									createBtn.setEnabled(true);
									dismissdialog();
									Log.d("T9", t != null ? t.getMessage()
											: "");
									ToastUtil.showToast("当前网络异常，请稍后再试");
								}
							});
		}
	}

	/**
	 * Posts clearServiceCache to the UI thread after 2000 ms. It is the shared end point of both
	 * successful create paths and of every avatar response handled in updateGroupPhoto.
	 */
	private void refreshClassList() {
		EyuApplication.I.postDelayOnUI(() -> {
			clearServiceCache();
		}, 2000L);
	}

	/**
	 * Asks the department API to clear its cached data for this user, with an empty classid, then
	 * reloads classes whether that call succeeds or fails. No observeOn is applied, so the
	 * callbacks run on the thread that delivers the result.
	 */
	public void clearServiceCache() {
		HashMap<String, Object> jsonObject = new HashMap<>();
		jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		jsonObject.put("platformCode", mJyUser.getPlatformCode());
		jsonObject.put("usessionid", mJyUser.getUsessionid());
		jsonObject.put("personid", mJyUser.getPersonid());
		jsonObject.put("userType", mJyUser.getUsertype());
		jsonObject.put("classid", "");
		HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
				.subscribeOn(Schedulers.io())
				.subscribe(new BaseSubscriber<ResponseBody>() {
					@Override
					public void doOnNext(ResponseBody result) {
						// The check reads the current user from EyuApplication, not mJyUser.
						// Contact7 reloads through ClassLoadHelper and closes the screen;
						// otherwise login() fetches a fresh session, and its callback closes the
						// screen.
						if (EyuApplication.I.getJyUser().isUseContact7()) {
							ClassLoadHelper.getClassList();
							dismissdialog();
							finish();
						} else {
							login();
						}
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						// The error path mirrors success, so a failed cache clear still leads to a
						// reload.
						if (EyuApplication.I.getJyUser().isUseContact7()) {
							ClassLoadHelper.getClassList();
							dismissdialog();
							finish();
						} else {
							login();
						}
					}
				});
	}

	/**
	 * Builds the one-key body that the non-contact7 group-info call takes.
	 */
	public HashMap<String, Object> getGroupRequest(NewGroupsBean item) {
		HashMap<String, Object> groupRequest = new HashMap<>();
		groupRequest.put("groupId", item.getGroupId());
		return groupRequest;
	}

	/**
	 * Fetches details for every group in the current user's list in parallel, one request per
	 * group, and hands the collected list to GroupDbTask once every request has answered. The
	 * one-element array counts answers, successes and errors alike, under a lock on groupInfos
	 * because the callbacks arrive on io threads. Only the callback that brings the count up to
	 * the list size starts the task. For example, with three groups and one failed call, the third
	 * answer makes the count 3, and the task receives the two successful results. A null or empty
	 * group list starts neither requests nor the task.
	 */
	public void loadGroupContact() {
		// A local user from EyuApplication, which login() has just replaced, shadows the mJyUser
		// field here.
		JyUser mJyUser = EyuApplication.I.getJyUser();
		List<NewGroupsBean> newGroupsBeans = mJyUser.getNewGroupsBeans();
		final List<GroupInfo> groupInfos = new ArrayList<>();
		final int[] size = new int[] { 0 };
		if (newGroupsBeans != null) {
			if (mJyUser.isUseContact7()) {
				for (NewGroupsBean item : newGroupsBeans) {
					HttpApi.Instanse().getContactService()
							.getGroupInfo(item.getGroupId())
							.subscribeOn(Schedulers.io())
							.subscribe(new BaseSubscriber<net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo>() {
								@Override
								public void doOnNext(net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo result) {
									synchronized (groupInfos) {
										size[0]++;
										// The contact7 response is converted into the local
										// GroupInfo type by ResultBean.convertGroupInfo before
										// being collected.
										if (result != null
												&& "000000".equals(result.getCode())) {
											GroupInfo groupInfo = net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo.ResultBean
													.convertGroupInfo(result
															.getResult());
											groupInfos.add(groupInfo);
										}
										if (size[0] == newGroupsBeans.size()) {
											new GroupDbTask()
													.execute(groupInfos);
										}
									}
								}

								@Override
								public void onError(Throwable t) {
									super.onError(t);
									synchronized (groupInfos) {
										size[0]++;
										if (size[0] == newGroupsBeans.size()) {
											new GroupDbTask()
													.execute(groupInfos);
										}
									}
								}
							});
				}
			} else {
				for (NewGroupsBean item : newGroupsBeans) {
					HttpApi.Instanse().getChooseApi(mJyUser)
							.getGroupInfo(getGroupRequest(item))
							.subscribeOn(Schedulers.io())
							.subscribe(new BaseSubscriber<GroupInfoResp>() {
								@Override
								public void doOnNext(GroupInfoResp result) {
									synchronized (groupInfos) {
										size[0]++;
										// Here the status and the group sit directly in the
										// response's result and groupInfo fields.
										if (result != null
												&& "000000".equals(result.result)) {
											groupInfos.add(result.groupInfo);
										}
										if (size[0] == newGroupsBeans.size()) {
											new GroupDbTask().execute(groupInfos);
										}
									}
								}

								@Override
								public void onError(Throwable t) {
									super.onError(t);
									synchronized (groupInfos) {
										size[0]++;
										if (size[0] == newGroupsBeans.size()) {
											new GroupDbTask().execute(groupInfos);
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Logs in again with the stored account and password to get a fresh user object, whose group
	 * list loadGroupContact then uses. The saved usessionid is sent along only when it is
	 * non-empty.
	 */
	private void login() {
		JyUser user = EyuApplication.I.getJyUser();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studentCanLogin", "true");
		params.put("username", user.getAccount());
		params.put("password", EyuPreference.I().getPwd());
		params.put("loginPlatformCode", user.getLoginPlatformCode());
		params.put("platformCode", user.getPlatformCode());
		String usessionId = EyuPreference.I().getString(
				"usessionid", "");
		if (!TextUtils.isEmpty(usessionId)) {
			params.put("usessionid", usessionId);
		}

		HttpApi.Instanse()
				.getRegisterService(HttpActions.EDU_MESSAGER)
				.mocklogin(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new BaseSubscriber<ResponseBody>(this, "", false) {
							@Override
							public void doOnNext(ResponseBody result) {
								try {
									// The button and dialog are reset before parsing, so they
									// recover even if parsing throws. Any reply other than
									// "000000" leaves the user on this screen.
									createBtn.setEnabled(true);
									dismissdialog();
									String t = result.string();
									JyUser user = JyUser.parseJSON(t);
									if (user != null) {
										if ("000000"
												.equals(user.getResult())) {
											// setJyUser must come before loadGroupContact, which
											// reads the group list through getJyUser(); the group
											// requests keep running after finish() closes the
											// screen.
											EyuApplication.I.setJyUser(user);
											loadGroupContact();
											finish();
										}
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onError(Throwable t) {
								super.onError(t);
								createBtn.setEnabled(true);
								dismissdialog();

							}
						});
	}

	/**
	 * Posts a Bundle with broadcast set to update_join_class_success on the default EventBus. It
	 * is called from GroupDbTask on its background thread, after the tables have been rewritten.
	 */
	private void updateClassList() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Builds a bottom-anchored, full-width action sheet with camera, gallery and cancel buttons,
	 * shows it and returns it; all three buttons are routed to this activity's onClick.
	 */
	private Dialog startImageDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_popup_window,
				null);// dialogView

		final Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();

		Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
		Button local_img_btn = (Button) view.findViewById(R.id.local_img_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		camera_btn.setOnClickListener(this);
		local_img_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return dialog;

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each branch closes the sheet first if it is open. The camera and gallery results both
		// come back through onActivityResult; trackViewOnClick runs after the switch for every
		// click.
		switch (v.getId()) {
		case R.id.cancel:
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			break;
		case R.id.camera_btn:
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			startActionCamera();
			break;
		case R.id.local_img_btn:
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			// The picker answering this custom action returns the chosen file's path in the
			// single_path extra, which onActivityResult reads.
			Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
			startActivityForResult(i, PICK_FROM_FILE);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/*
	 * 拍照获取相片
	 */
	private void startActionCamera() {
		// The camera screen returns the photo's path in the image_path extra.
		Intent intent = new Intent(CreateClassActivity.this,
				UseCameraActivity.class);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/*
	 * 选择手机里相片
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", false); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_IMAGE);
	}

	/**
	 * Only RESULT_OK results are handled, so cancelled camera, picker or crop results are ignored.
	 * Camera and gallery results both lead into startActionCrop, whose result returns here as
	 * CROP_FROM_IMAGE.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap;
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			case PICK_FROM_CAMERA: // 拍照
				String cameraPath = data
						.getStringExtra("image_path");
				if (cameraPath != null) {
					File file = new File(cameraPath);
					startActionCrop(file);
				}
				break;
			case PICK_FROM_FILE: // 从图库选择单张图片结果
				// An empty or missing path leaves the current icon as it is.
				String path = data.getStringExtra("single_path");
				if (!TextUtils.isEmpty(path)) {
					startActionCrop(new File(path));
				}
				break;

			case CROP_FROM_IMAGE: // 裁剪结果
				try {
					// For contact7 only the preview is set from the crop file, and the upload
					// waits for the group id in updateGroupPhoto. Otherwise the crop is
					// recompressed to a new path and uploaded now, so its URL is ready before the
					// create request.
					if (mJyUser.isUseContact7()) {
						bitmap = BitmapFactory.decodeFile(tempFile
								.getAbsolutePath());
						iv_photo.setImageBitmap(bitmap);
					} else {
						String newPath = CompressImage
								.newImagesPath(tempFile.getAbsolutePath());
						uploadPostPhoto(newPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	public void uploadPostPhoto(String filePath) {
		String userId = null;
		String token = EyuPreference.I().getString(
				mJyUser.getPersonid() + "_space_token", "");
		userId = mJyUser.getPersonid();
		File file = new File(filePath);
		// A missing file is only logged; no upload starts and no message is shown.
		if (!file.exists()) {
			android.util.Log.e("peng", "filePath=" + filePath + ", not exists");
			return;
		}

		String fileName = file.getName().toString().replace("&", "_")
				.replace(" ", "_");
		try {
			StringBuilder urlSB = new StringBuilder();
			urlSB.append(HttpActions.ARTICLE + "index.php?r=openapi/post/upload");
			urlSB.append("&access_token=").append(token);
			urlSB.append("&userid=").append(userId).append("&name=")
					.append(fileName).append("&size=").append(file.length())
					.append("&type=").append("image/*");
			Luban.with(EyuApplication.I).load(new File(filePath)).ignoreBy(300)
					.filter(new CompressionPredicate() {
						@Override
						public boolean apply(String path) {
							return !TextUtils.isEmpty(path)
									&& !path.toLowerCase().endsWith(".gif");
						}
					}).setCompressListener(new OnCompressListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(File file) {
							if (file != null && file.exists()) {
								// The bytes are read into memory before the post starts, so the
								// compressed copy can be deleted right away. It is deleted only
								// when Luban produced a new file, which leaves the source file in
								// place.
								byte[] b = FileUtil.getFileToByte(file);
								startBinaryLoadForFile(urlSB.toString(), b,
										filePath);
								if (!file.getAbsolutePath().equals(filePath)) {
									file.delete();
								}
							}
						}

						@Override
						public void onError(Throwable e) {
						}
					}).launch();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * Posts the bytes as the raw request body. On success, the reply's result string is parsed
	 * again as JSON, and info.fileSrc becomes the icon URL. A fileSrc without "http" in it is
	 * appended straight after getSpaceUrl() with no separator added, so "up/1.jpg" becomes the
	 * space URL followed directly by "up/1.jpg". Null bytes start no request.
	 */
	private void startBinaryLoadForFile(String url, byte[] b,
			final String filePath) {
		if (b != null) {
			try {
				ByteArrayEntity byteEntity = new ByteArrayEntity(b);
				FinalHttp fh = new FinalHttp();
				fh.post(url, byteEntity, "image/*", new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed upload only shows a toast; mClassIconUrl keeps its previous
						// value.
						ToastUtil.showToast(CreateClassActivity.this, "上传失败");
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							SpatialRequestBean requestBean = SpatialRequestBean
									.paserBean(s);
							String resultStr = requestBean.result;
							JSONObject resJSON = new JSONObject(resultStr);

							JSONObject infoJson = resJSON.optJSONObject("info");
							SpatialPostPhotoBean bean = SpatialPostPhotoBean
									.paserBean(infoJson);
							if (bean != null) {
								String imgUrl = bean.fileSrc;
								if (!imgUrl.contains("http")) {
									imgUrl = mJyUser.getSpaceUrl() + imgUrl;
								}
								mClassIconUrl = imgUrl;
							}
							// The preview is decoded from the uncompressed source path, not from
							// the uploaded bytes.
							Bitmap bitmap = BitmapFactory.decodeFile(filePath);
							iv_photo.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				// the access token is masked before logging
				android.util.Log.i("yang", url.replaceAll("access_token=[^&]*", "access_token=***"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory. Closing a ByteArrayOutputStream has
	 * no effect on toByteArray, so the bytes are returned even if flush or close throws.
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	private void startActionCrop(File photoFile) {
		// Asks the system crop action for a 1:1 crop scaled to 300 by 300 and written to the
		// output URI instead of returned as data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// tempFile is set before the crop starts, and every crop reuses the same tmpCrop.jpg path
		// in the user photo folder, overwriting the previous crop.
		tempFile = new File(LocalFileControl.getInstance(this)
				.getUserPhotoPath() + "/tmpCrop.jpg");
		Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", false);

		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Each activity able to handle the crop intent receives access to the output URI, because
		// whichever one runs writes the result there.
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, fileUri, 3);// 3 就代表是读和写，得到权限
		}

		startActivityForResult(intent, CROP_FROM_IMAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Records a CreateClassGroup event with the new id under ClassGroup; both create paths call it
	 * only with a non-empty id.
	 */
	private void onAnalytics(String classId) {
		AnalyticsInfo info = new AnalyticsInfo();
		info.putObject("ClassGroup", classId);
		AnalyticsManager.track("CreateClassGroup",info);
	}


	/**
	 * Sends the cropped image as Base64 to set the new group's avatar. The group already exists, so
	 * a refused avatar still refreshes the class list. The subscription ends when the activity is
	 * destroyed.
	 */
	private void updateGroupPhoto( String groupId) {
		// The crop is recompressed to a new path, and the Base64 of that compressed file is sent
		// as source, while file_name keeps the crop file's name.
		String newPath = CompressImage
				.newImagesPath(tempFile.getAbsolutePath());
		try {
			HashMap<String, Object> request = new HashMap<>();
			request.put("id", groupId);
			request.put("usession_id", mJyUser.getUsessionid());
			request.put("file_name", tempFile.getName());
			request.put("type", 3);
			request.put("source", FileUtil.encodeBase64File(newPath));
			HttpApi.Instanse().getContactService().setAvatar(request)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new BaseSubscriber<ResponseBody>() {

						@Override
						public void doOnNext(ResponseBody result) {
							try {
								JSONObject mObject = new JSONObject(result.string());
								String code = mObject.getString("code");
								String message = mObject.getString("message");
								if ("000000".equals(code)) {
									mObject.getString("result");
									// The group already exists at this point, so a success, a
									// refused avatar and an unreadable reply all lead to the same
									// list refresh.
									refreshClassList();
								} else {
									ToastUtil.showToast(message);
									refreshClassList();
								}
							} catch (JSONException | IOException e) {
								e.printStackTrace();
								refreshClassList();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the local group and member tables with the fetched groups on a background thread. A
	 * null or empty list leaves both tables untouched and posts no event. Members receive the
	 * composite key groupId_personId; for example, group "g7" and person "p3" give "g7_p3". A
	 * person in two groups therefore gets two rows, and a repeat within one group replaces the
	 * earlier row.
	 */
	private class GroupDbTask extends AsyncTask<List<GroupInfo>, Integer, Long> {
		@Override
		protected Long doInBackground(List<GroupInfo>... items) {
			List<GroupInfo> infos = items[0];
			if (!EmptyUtils.isEmpty(infos)) {
				// Both tables are cleared before inserting, so groups that no longer come back
				// from the server disappear locally.
				classMemberDao.deleteAll();
				groupInfoDao.deleteAll();
				// Groups are written in one transaction, while members are inserted one call at a
				// time afterwards.
				groupInfoDao.insertOrReplaceInTx(infos);
				for (GroupInfo info : infos) {
					if (!EmptyUtils.isEmpty(info) && !EmptyUtils.isEmpty(info.memberList)) {
						for (ClassMember item : info.memberList) {
							if (!EmptyUtils.isEmpty(item)) {
								item._id = item.groupId + "_"  + item.personId;
								classMemberDao.insertOrReplace(item);
							}
						}
					}
				}
				// The event is posted from this background thread once all rows are written.
				updateClassList();
			}
			// The Long result is not used, so null is returned.
			return null;
		}
	}
}
