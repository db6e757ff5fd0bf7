/*
 * Composes a post from text, up to nine images or a video, and a visibility range, then hands it
 * off to ArchivesPublishService for sending and closes. Images arrive several ways: a capture path
 * in the launch intent, the UseCameraActivity result, the gallery result, the preview result, an
 * ImageSelectedEvent from the image selector, and camera Intent events on the EventBus. Each new
 * image is compressed with CompressImage; the compressed path goes into tempImagesPath and the
 * original into photos. tempImagesPath is the very list the grid adapter reads, so appending to it
 * and calling notifyDataSetChanged is enough to refresh the grid. The range is restored from
 * per-user preferences at start and updated from the range picker's result.
 */
package net.cylalix.app.eyu.ui.archives;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesPublishType;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.utils.ImageLoader;
import net.cylalix.app.eyu.ui.archives.views.ArchivesTemplate;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArchivesPublishActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Send rejects non-blank text longer than this; the text watcher shows a counter from
	 * MAX_INPUT_LIMIT_SHOW (150) characters upward.
	 */
	private static final int MAX_CONTENT_LIMIT = 250;
	private EditText et_content;
	private GridView showSelectedPhotosGv;
	/**
	 * Original image paths, appended alongside tempImagesPath whenever a compressed copy is made.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	private ImagePublishAdapter mImagePublishAdapter;
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_GALLERY_LIBRARY = 2;
	private static final int REQUEST_VIEW_PHOTOS = 3;

	private Button rightBtn;
	/**
	 * False while a video is attached, which makes the adapter drop the trailing add tile.
	 */
	boolean canAdd;
	/**
	 * Compressed image paths; this same instance backs ImagePublishAdapter, so replacing it
	 * requires a new adapter.
	 */
	private ArrayList<String> tempImagesPath = new ArrayList<String>();
	/**
	 * Caps the grid at nine images, the gallery's max_count and the camera button's check.
	 */
	private static final int MAX_PHOTOS_COUNT = 9;
	private int MAX_COUNT = 0;
	private Button leftBtn;
	private TextView title;
	private String capturePath;
	private String videoPath;
	/**
	 * Sent unchanged in the bundle; nothing in this class changes it.
	 */
	private String publishType = "其他";
	private String id;
	private ImageLoader mImageLoader;
	private LinearLayout layout;
	private ArchivesShowDao mArchivesShowDao;
	private String userType = "";
	private int contentType = 1;
	/**
	 * Replaced in setConfig by ArchivesTemplate.rndTemplate(), so the default only holds until
	 * setConfig runs.
	 */
	private String journeyTemplate = "1";// 发布人模板
	/**
	 * The only value kept across instance-state save and restore.
	 */
	private String filename = "";
	private LinearLayout mLimitLayout;
	private TextView tv_count;
	private String fid;
	JyUser jyUser;
	private List<ArchivesPublishType> mArchivesPublishTypes;
	private String classVo_;
	private String groupShowName_;
	private String groupShowType_;
	public static final int PERMISSION_START = 150;
	/**
	 * When the launch extra "from" equals this, the cached range is used as stored, with 1 as the
	 * default.
	 */
	public static int FROM_POST = 1;
	private String resourceId;
	private String gradeSectionId = "";
	/**
	 * Also chooses the groupShowType codes in pushlishRange and is sent as the visualRange string.
	 */
	private int rangeType = 1; // 可见范围 0仅自己可见 1所有人可见 2仅好友可见 3仅教师可见 4班级
	/**
	 * Loaded from the JSON preference cache or from the range picker's result; serialized into
	 * classVo_ for every range except 1.
	 */
	private ArrayList<ClassVo> publishClassList; // 发布到的班级

	/**
	 * When set by the launch intent, the custom gallery opens immediately in onCreate.
	 */
	boolean jumpGallery = false;

	int from;
	/**
	 * Passed to the image selector as come_from and compared against ImageSelectedEvent.comeFrom,
	 * so this screen only consumes selections that it started.
	 */
	public static final String COME_FROM = ArchivesPublishActivity.class
			.getName();
	/**
	 * Requested with code 291 before CameraActivity is opened, when the grid has no images yet.
	 */
	public static String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration is needed by both onEventMainThread subscribers and is undone in onDestroy.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		capturePath = intent.getStringExtra("capturePath");
		videoPath = intent.getStringExtra("videoPath");
		fid = intent.getStringExtra("fid");
		jumpGallery = intent.getBooleanExtra("jumpGallery", false);
		from = intent.getIntExtra("from", 0);

		// Read before readRangeCacheData, which dereferences it when building the default class
		// list or checking the class name.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		// The selector opens before the layout is set; its result comes back later as an
		// ImageSelectedEvent, by which time the views below exist.
		if (jumpGallery) {
			openCustomGallery();
		}

		setContentView(R.layout.archives_publish);

		userType = EyuPreference.I().getUserType();

		DaoSession mDaoSession = EyuApplication.I.getDaoSession();
		mArchivesShowDao = mDaoSession.getArchivesShowDao();
		mImageLoader = ImageLoader.getInstance();

		canAdd = true;

		resourceId = intent.getStringExtra("resourceId");

		// A photo supplied by the launcher starts the list, so initTitle will enable the send
		// button.
		if (!TextUtil.isEmpty(capturePath)) {
			tempImagesPath.add(capturePath);
		}

		// An attached video turns off the add tile.
		if (!TextUtil.isEmpty(videoPath)) {
			canAdd = false;
		}

		// 恢复之前的范围数据；
		readRangeCacheData();

		// Order matters: setConfig uses title and et_content, so initTitle and initView must run
		// first, and initRangeView reads the rangeType that readRangeCacheData restored.
		initTitle();

		initView();
		setConfig();

		initRangeView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike onCreate, this does not reread "from" or "jumpGallery".
		capturePath = intent.getStringExtra("capturePath");
		videoPath = intent.getStringExtra("videoPath");
		fid = intent.getStringExtra("fid");
		canAdd = true;
		resourceId = intent.getStringExtra("resourceId");

		// Cleared in place rather than replaced, so the existing adapter still points at it and a
		// notify is enough.
		tempImagesPath.clear();
		if (!TextUtil.isEmpty(capturePath)) {
			tempImagesPath.add(capturePath);
		}

		if (!TextUtil.isEmpty(videoPath)) {
			canAdd = false;
		}

		mImagePublishAdapter.notifyDataSetChanged();

		// Called again to re-evaluate the send button's enabled state for the new image list.
		initTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filename", filename);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		filename = savedInstanceState.getString("filename");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks up the title bar views and rebinds both listeners; the send button starts enabled only
	 * when at least one image is already present.
	 */
	private void initTitle() {
		leftBtn = (Button) findViewById(R.id.leftBtn3);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("取消");
		title = (TextView) findViewById(R.id.title);// 标题
		rightBtn = (Button) findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("发送");
		rightBtn.setTextColor(getResources().getColor(R.color.title_btn));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (tempImagesPath != null || tempImagesPath.size() > 0) {
					// Cancel hands the compressed copies to CompressImage.delfile; the originals
					// in photos are not passed.
					CompressImage.delfile(tempImagesPath);
				}
				ArchivesPublishActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if (tempImagesPath.size() >= 1) {
			rightBtn.setEnabled(true);
			rightBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			rightBtn.setEnabled(false);
			rightBtn.setTextColor(getResources().getColor(R.color.title_btn));
		}
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Non-blank text is length-checked: 251 characters shows the limit toast, 250
				// disables the button against a second tap and sends. Blank text needs an image: "
				// " with no images shows the empty toast, "   " with two images sends with trimmed
				// empty content.
				String content = et_content.getText().toString();
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
					if (content.length() > MAX_CONTENT_LIMIT) {
						Toast.makeText(ArchivesPublishActivity.this, "输入内容不能超过250字符", Toast.LENGTH_SHORT).show();
					} else {
						rightBtn.setEnabled(false);
						sendArchivesNew();
					}

				} else if (tempImagesPath.size() == 0) {
					Toast.makeText(ArchivesPublishActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sendArchivesNew();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Maps rangeType to its label; a value outside 0 to 4 leaves the label untouched.
	 */
	private void initRangeView() {
		TextView tv_range = (TextView) findViewById(R.id.tv_range);
		if (rangeType == 1) {
			tv_range.setText("所有人可见");
		} else if (rangeType == 0) {
			tv_range.setText("仅自己可见");
		} else if (rangeType == 2) {
			tv_range.setText("仅好友可见");
		} else if (rangeType == 3) {
			tv_range.setText("仅教师可见");
		} else if (rangeType == 4) {

			// 老师只有一个班级时显示班级名称，其他用户显示自己的班级名称
			if (UserType.TEACHER.toString().equals(userType)) {
				// A teacher with exactly one chosen class sees that class's name; with zero or
				// several, the generic class label.
				if (publishClassList != null && publishClassList.size() == 1) {
					tv_range.setText(publishClassList.get(0).getClassName());
				} else {
					tv_range.setText(R.string.archives_range_class);
				}
			} else {
				// Non-teachers see their own class name from the stored user, or the generic label
				// when it is empty.
				JyUser jyUser = (JyUser) EyuApplication.I
						.readObject("eyu.user");
				String classname = jyUser.getClassname();
				if (TextUtils.isEmpty(classname)) {
					tv_range.setText(R.string.archives_range_class);
				} else {
					tv_range.setText(classname);
				}
			}
		}
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.editText1);
		mLimitLayout = (LinearLayout) findViewById(R.id.tv_limit_layout);
		tv_count = (TextView) findViewById(R.id.tv_count);
		layout = (LinearLayout) findViewById(R.id.img_layout);
		showSelectedPhotosGv = (GridView) this
				.findViewById(R.id.gv_show_photos);
		showSelectedPhotosGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		showSelectedPhotosGv.setOnItemClickListener(this);
		// The adapter is given tempImagesPath itself, not a copy.
		mImagePublishAdapter = new ImagePublishAdapter(this, tempImagesPath);
		showSelectedPhotosGv.setAdapter(mImagePublishAdapter);
		// The range row opens the range picker through onClick.
		findViewById(R.id.lay_range).setOnClickListener(this);
	}

	/**
	 * Restores the range and class list cached under keys built from the person id. Outside
	 * FROM_POST, the default is 4, a cached 1 or 2 is coerced to 4, and 4 becomes 0 when the user
	 * has no class name. For example, a cached 2 for a user without a class ends as 0.
	 */
	private void readRangeCacheData() {
		if (from == FROM_POST) {
			rangeType = EyuPreference.I().getInt(
					EyuPreference.I().getPersonId()
							+ "_ArchivesPublishCacheType",
					1);
		} else {
			rangeType = EyuPreference.I().getInt(
					EyuPreference.I().getPersonId()
							+ "_ArchivesPublishCacheType",
					4);
			if (rangeType == 1
					|| rangeType == 2) {
				rangeType = 4;
			}
			if (TextUtil.isEmpty(jyUser.getClassname())
					&& rangeType == 4) {
				rangeType = 0;
			}
		}
		// The class list is cached as a JSON array of ClassVo.
		String classStr = EyuPreference.I().getString(
				EyuPreference.I().getPersonId()
						+ "_ArchivesPublishCacheClass", "");

		if (!TextUtils.isEmpty(classStr)) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<ClassVo>>() {
			}.getType();
			ArrayList<ClassVo> list = gson.fromJson(classStr, listType);
			// A cache that parses to null or an empty list leaves publishClassList null.
			if (list != null && !list.isEmpty()) {
				publishClassList = list;
			}
		} else {
			// Without a cached list, it defaults to a single entry built from the user's own class
			// id and name.
			publishClassList = new ArrayList<ClassVo>();
			ClassVo classVo = new ClassVo();
			classVo.setClassId(jyUser.getClassid());
			classVo.setClassName(jyUser.getClassname());
			publishClassList.add(classVo);
		}

	}

	private void setConfig() {
		contentType = 1;
		title.setText("");
		journeyTemplate = ArchivesTemplate.rndTemplate();
		// Attaching the watcher here requires et_content to exist already, hence setConfig runs
		// after initView.
		et_content.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Fills groupShowType_ and groupShowName_ as JSON arrays from rangeType. For example, range 4
	 * gives ["1","2"] with two names, range 1 adds "3", ranges 0, 2 and 3 give only "1", and any
	 * other value gives "[]".
	 */
	private void pushlishRange() {

		Gson gson = new Gson();
		List<String> groupShowType = new ArrayList<String>();
		List<String> groupShowName = new ArrayList<String>();
		if (rangeType == 1) {
			groupShowType.add("1");
			groupShowType.add("2");
			groupShowType.add("3");
            groupShowName.add("成长秀");
            groupShowName.add("班级秀");
            groupShowName.add("校园秀");
		} else if (rangeType == 0) {
			groupShowType.add("1");
            groupShowName.add("成长秀");
        } else if (rangeType == 2) {
            groupShowType.add("1");
            groupShowName.add("成长秀");
        } else if (rangeType == 3) {
            groupShowType.add("1");
            groupShowName.add("成长秀");
        } else if (rangeType == 4) {
            groupShowType.add("1");
            groupShowType.add("2");
            groupShowName.add("成长秀");
            groupShowName.add("班级秀");
        }

		groupShowType_ = gson.toJson(groupShowType);
		groupShowName_ = gson.toJson(groupShowName);
	}

	/**
	 * Gathers the user, range, content and media into a Bundle, posts it on the EventBus, starts
	 * the upload service with it, records analytics and closes the screen.
	 */
	private void sendArchivesNew() {
		
		Gson gson = new Gson();
		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		String schoolId = jyUser.getOrgid();
		String schoolName = jyUser.getOrganame();

		String userType = EyuPreference.I().getUserType();
		// 所有人
		if (rangeType == 1) {
			ArrayList<ClassVo> classVos = new ArrayList<ClassVo>();
			if (UserType.TEACHER.toString().equals(userType)) {
				String classEntitys = jyUser.getClassEntitys();

				List<ClassEntity> classEntities = ClassEntitysManager
						.paserClassEntities(classEntitys);

				// A teacher gets every class from classEntitys, skipping duplicates as judged by
				// ClassVo's equals.
				for (ClassEntity classEntity : classEntities) {
					ClassVo classVo = new ClassVo();
					classVo.setClassId(classEntity.getClassId());
					classVo.setClassName(classEntity.getClassName());
					if (!classVos.contains(classVo)) {
						classVos.add(classVo);
					}

				}
			} else if (UserType.PARENT.toString().equals(userType)
					|| UserType.STUDENT.toString().equals(userType)) {
				// Parents and students get their own class, and gradeSectionId is set from their
				// grade; other user types get an empty list, "[]".
				ClassVo classVo = new ClassVo();
				classVo.setClassId(jyUser.getClassid());
				classVo.setClassName(jyUser.getClassname());
				classVos.add(classVo);
				gradeSectionId = "" + jyUser.getGrade();
			}
			classVo_ = gson.toJson(classVos);// 所有班级

		} else {
			// Other ranges send the chosen classes, or an empty string when no list was loaded.
			if (publishClassList != null) {
				classVo_ = gson.toJson(publishClassList);
			} else {
				classVo_ = "";
			}
		}

		String publisherName = jyUser.getName();
		String publisherId = jyUser.getPersonid();

		String publishContent = et_content.getText().toString().trim();

		// 由视频文件名生成
		if (!TextUtil.isEmpty(videoPath) && new File(videoPath).exists()) {
			String path = new File(videoPath).getName();

			id = path.substring(0, path.length() - 4);
		} else {
			// Otherwise it takes the first 24 of the UUID's 32 hex digits once the dashes are
			// removed.
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		}

		// Must run before the bundle is filled, since it sets groupShowType_ and groupShowName_.
		pushlishRange();

		
		// The same bundle goes to both the EventBus post and the service, so the keys here are
		// what their receivers read.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photos", photos);
		bundle.putStringArrayList("tempImagesPath", tempImagesPath);
		bundle.putInt("contentType", contentType);
		bundle.putString("id", id);
		bundle.putString("groupShowType_", groupShowType_);
		bundle.putString("groupShowName_", groupShowName_);
		bundle.putString("classVo_", classVo_);
		bundle.putString("schoolId", schoolId);
		bundle.putString("schoolName", schoolName);
		bundle.putString("gradeSectionId", gradeSectionId);
		bundle.putString("publisherName", publisherName);
		bundle.putString("publisherId", publisherId);
		bundle.putString("publishContent", publishContent);
		bundle.putString("publishType", publishType);
		bundle.putString("userType", userType);
		bundle.putString("journeyTemplate", journeyTemplate);
		bundle.putString("visualRange", "" + rangeType);
		bundle.putString("videoPath", videoPath);
		bundle.putString("fid", fid);
		bundle.putString("resourceId", resourceId);
		
		Intent intent2 = new Intent();
		intent2.putExtra("archive", bundle);
		if (intent2 != null) {
			// This activity's own Intent subscriber also receives the post, but ignores it because
			// Use_Camera_flag is absent.
			EventBus.getDefault().post(intent2);
		}


		// The upload itself happens in the service; the activity finishes right after starting it.
		Intent intent = new Intent(this, ArchivesPublishService.class);
		intent.putExtra("archive", bundle);
		Toast.makeText(this, "发送中...", Toast.LENGTH_LONG).show();
		startService(intent);
		umEvent();

		JyUser user = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		// Calls addpoint with the user's person id, a fixed code and the user's login platform
		// code.
		addpoint(user.getPersonid(), "JF000356", user.getLoginPlatformCode(),
				"发班级圈");

		finish();
	}

	private void umEvent() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "archives_publish");
		UmengEvent.addEvent(this, "action_archives", map);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The camera button is refused at nine images; otherwise both branches show the action
		// sheet, the no-image branch passing an extra "拍摄" label argument.
		switch (v.getId()) {
		case R.id.btn_camera:
			if (tempImagesPath.size() >= MAX_PHOTOS_COUNT) {
				Toast.makeText(getBaseContext(), "图片最多可以发送9张！",
						Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (mImagePublishAdapter.getCount() > 1) {
				ActionSheet.showSheet(this, new ActionSheet.OnActionSheetSelected() {

					@Override
					public void onClick(int whichButton) {
						addPicture(whichButton);
					}
				}, null);
			} else {
				ActionSheet.showSheet(this, new ActionSheet.OnActionSheetSelected() {

					@Override
					public void onClick(int whichButton) {
						addPicture(whichButton);
					}
				}, null, "拍摄");
			}
			break;

		case R.id.lay_range:
			// Opens the range picker with the current range and, when non-empty, the chosen
			// classes; the result returns under request code 54321.
			Intent intent = new Intent(this, ArchivesPubishRangeActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("type", rangeType);
			if (publishClassList != null && publishClassList.size() > 0) {
				intent.putExtra("publishClass", publishClassList);
			}
			startActivityForResult(intent, 54321);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Button 0 takes a photo: with images already present it goes to UseCameraActivity for a
	 * result; with none it first requests PERMISSIONS under code 291. Button 1 opens the gallery.
	 */
	private void addPicture(int whichButton) {
		switch (whichButton) {
		case 0:// 拍摄
			if (mImagePublishAdapter.getCount() > 1) {
				openImageCaptureMenu();
			} else {
				checkPermissions(291, PERMISSIONS);
			}

			break;

		case 1:// 图库
			openCustomGallery();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		switch (requestCode) {
		case PERMISSION_START:
			break;

		// Granted code 291 opens CameraActivity, whose photo comes back as an Intent event with
		// Use_Camera_flag.
		case 291:
			CameraActivity.startActivity(this);

			break;

		default:
			break;
		}
	}

	private void openCustomGallery() {
		Intent i = new Intent(this, ImagesSelectorActivity.class);
		// Asks the selector for only the remaining slots, for example six when three images are
		// present.
		i.putExtra("max_count",
				MAX_PHOTOS_COUNT - tempImagesPath.size());
		i.putExtra("come_from", COME_FROM);
		startActivity(i);
	}

	protected void openImageCaptureMenu() {
		Intent intent = new Intent(this, UseCameraActivity.class);
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The range picker's result replaces both rangeType and publishClassList, then refreshes
		// the label.
		if (requestCode == 54321) {
			if (resultCode == RESULT_OK) {
				rangeType = data.getIntExtra("type", 1);
				publishClassList = (ArrayList<ClassVo>) data
						.getSerializableExtra("publishClass");
				initRangeView();
			}
		} else {
			if (resultCode == RESULT_OK) {
				String content = et_content.getText().toString();
				switch (requestCode) {
				case REQUEST_IMAGE_CAPTURE:
					// The compressed copy joins the grid, the original is recorded in photos and
					// scanned into the media store; a null compression result adds nothing.
					String path = data.getStringExtra("image_path");
					try {
						String tempSinglePath = CompressImage
								.compressedImagePath(path);
						if (tempSinglePath != null) {
							photos.add(path);
							tempImagesPath.add(tempSinglePath);
							canAdd = true;
							mImagePublishAdapter.notifyDataSetChanged();
							saveImageToGallery(path);

							if (tempImagesPath.size() < 0
									&& TextUtils.isEmpty(content)) {
								rightBtn.setEnabled(false);
								rightBtn.setTextColor(getResources().getColor(
										R.color.title_btn));
							} else {
								rightBtn.setEnabled(true);
								rightBtn.setTextColor(getResources().getColor(
										R.color.white));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case REQUEST_GALLERY_LIBRARY: {
					final String[] all_path = data
							.getStringArrayExtra("all_path");
					// Compression runs 100 ms later on the main thread, giving the progress dialog
					// a chance to show first; the send-button state below is set before those
					// images are added.
					showDialog();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (all_path != null) {
								for (int i = 0; i < all_path.length; i++) {
									try {
										String tempSinglePath = CompressImage
												.compressedImagePath(all_path[i]);
										if (tempSinglePath != null) {
											tempImagesPath.add(tempSinglePath);
											canAdd = true;
											photos.add(all_path[i]);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								mImagePublishAdapter.notifyDataSetChanged();
							}
							dismissdialog();
						}
					}, 100);
					if (tempImagesPath.size() < 0
							&& TextUtils.isEmpty(content)) {
						rightBtn.setEnabled(false);
						rightBtn.setTextColor(getResources().getColor(
								R.color.title_btn));
					} else {
						rightBtn.setEnabled(true);
						rightBtn.setTextColor(getResources().getColor(
								R.color.white));
					}
					break;
				}
				case REQUEST_VIEW_PHOTOS:
					// The preview returns the paths that remain, which replace both lists; because
					// tempImagesPath becomes a new object, a new adapter is bound.
					ArrayList<String> photos = data
							.getStringArrayListExtra("all_path");
					this.photos = photos;
					tempImagesPath = new ArrayList<String>(photos);
					// Removing everything also clears the video and capture paths and restores the
					// add tile.
					if (photos.size() == 0) {
						canAdd = true;
						videoPath = "";
						capturePath = "";
					}
					mImagePublishAdapter = new ImagePublishAdapter(this,
							tempImagesPath);
					showSelectedPhotosGv.setAdapter(mImagePublishAdapter);
					if (tempImagesPath.size() < 1
							&& TextUtils.isEmpty(content)) {
						rightBtn.setEnabled(false);
						rightBtn.setTextColor(getResources().getColor(
								R.color.title_btn));
					} else {
						rightBtn.setEnabled(true);
						rightBtn.setTextColor(getResources().getColor(
								R.color.white));
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Skips empty paths; otherwise the file is scanned so gallery apps list it.
	 */
	public void saveImageToGallery(String path) {
		if (!TextUtils.isEmpty(path)) {
			insertImage(path);
		}
	}

	public void insertImage(String fileName) {
		// Scans the file as image/jpeg; both callbacks are empty, so nothing waits on the scan
		// finishing.
		MediaScannerConnection.scanFile(this, new String[] { fileName },
				new String[] { "image/jpeg" },
				new MediaScannerConnection.MediaScannerConnectionClient() {
					@Override
					public void onMediaScannerConnected() {
					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * The grid position equal to this count is the add tile.
	 */
	private int getPhotosSize() {
		return tempImagesPath == null ? 0 : tempImagesPath.size();
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the add tile shows the same action sheet as the camera button; any other tile
		// opens the preview at that index, returning under REQUEST_VIEW_PHOTOS.
		if (position == getPhotosSize()) {
			if (mImagePublishAdapter.getCount() > 1) {
				ActionSheet.showSheet(this, new ActionSheet.OnActionSheetSelected() {

					@Override
					public void onClick(int whichButton) {
						addPicture(whichButton);
					}
				}, null);
			} else {
				ActionSheet.showSheet(this, new ActionSheet.OnActionSheetSelected() {

					@Override
					public void onClick(int whichButton) {
						addPicture(whichButton);
					}
				}, null, "拍摄");
			}
		} else {

			ImagePackage imagePackage = new ImagePackage();
			imagePackage.setUrls(tempImagesPath);
			Intent intent = new Intent(this, ArchivesPreviewImageActivity.class);
			intent.putExtra("imagePackage", imagePackage);
			intent.putExtra("videoPath", videoPath);
			intent.putExtra("index", position);
			startActivityForResult(intent, REQUEST_VIEW_PHOTOS);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Lays out tempImagesPath as square tiles, with a trailing add tile while more images may be
	 * added.
	 */
	class ImagePublishAdapter extends BaseAdapter {
		public ArrayList<String> mPhotos;
		private int mWidth;
		private LayoutInflater mLayoutInflater;

		public ImagePublishAdapter(Context context, ArrayList<String> photos) {
			mPhotos = photos;
			int window_width = DisplayUtil.getScreenWidth(context);
			int space = DisplayUtil.dip2px(context, 3);
			int pedding = DisplayUtil.dip2px(context, 12);
			// Three columns fit the screen width minus 12dp padding per side and two 3dp gaps; for
			// example, 1080 px at density 3 gives (1080 − 72 − 18) / 3 = 330 px.
			mWidth = (window_width - (pedding * 2) - (space * 2)) / 3;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// With a video, exactly the photo count; with nine photos, no add tile; with four,
			// five tiles; with none, just the add tile.
			if (!canAdd) {
				return mPhotos.size();
			} else if (mPhotos != null && mPhotos.size() != 0) {
				return mPhotos.size() == 9 ? mPhotos.size()
						: (mPhotos.size() + 1);
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			if (mPhotos != null && mPhotos.size() == 9) {
				return mPhotos.get(position);
			} else if (mPhotos != null && (position - 1) >= 0
					&& position <= mPhotos.size()) {
				return mPhotos.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh view on every call instead of reusing convertView.
			View view = mLayoutInflater.inflate(R.layout.image_publish_item,
					parent, false);

			final ImageView mImageView = (ImageView) view
					.findViewById(R.id.iv_image);
			final RelativeLayout deleteLayout = (RelativeLayout) view
					.findViewById(R.id.layout_delete);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					mWidth, mWidth);
			mImageView.setLayoutParams(layoutParams);

			if (isShowAddItem(position)) {
				mImageView.setImageResource(R.drawable.btn_add_photos_selector);
				deleteLayout.setVisibility(View.GONE);
			} else {
				String imagePath = mPhotos.get(position); // 文件路径
				mImageLoader.loadImage(imagePath, mImageView,false);
				deleteLayout.setVisibility(View.VISIBLE);
			}

			deleteLayout.setOnClickListener(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					deletePhoto(position);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return view;
		}

		private boolean isShowAddItem(int position) {
			int size = mPhotos == null ? 0 : mPhotos.size();
			return position == size;
		}

		/**
		 * Removes the path by value, deletes that file, and once the list is empty re-enables
		 * adding and sets the send button from the current text.
		 */
		private void deletePhoto(int position) {
			String path = mPhotos.get(position);
			mPhotos.remove(path);
			File file = new File(path);
			CompressImage.deleteFile(file);
			if (mPhotos.size() == 0) {
				String content = et_content.getText().toString();
				canAdd = true;
				if (tempImagesPath.size() < 1 && TextUtils.isEmpty(content)) {
					rightBtn.setEnabled(false);
					rightBtn.setTextColor(getResources().getColor(
							R.color.title_btn));
				} else {
					rightBtn.setEnabled(true);
					rightBtn.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the screen loses focus.
		hideSoftInputView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * 250 − 100 = 150, the length at which the counter appears.
	 */
	private static final int MAX_INPUT_LIMIT_SHOW = MAX_CONTENT_LIMIT - 100;
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Text length drives the button and counter: 0 disables send and hides the counter, 1–149
		// enables it with the counter hidden, 150–250 shows a grey count, and above 250 shows a
		// red count while leaving send enabled for the click check to reject.
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				int num = s.length();
				if (num > 0 && num <= MAX_CONTENT_LIMIT) {
					rightBtn.setEnabled(true);
					rightBtn.setTextColor(getResources().getColor(R.color.white));
					if (num >= MAX_INPUT_LIMIT_SHOW) {
						mLimitLayout.setVisibility(View.VISIBLE);
						tv_count.setText(String.valueOf(num));
						tv_count.setTextColor(Color.parseColor("#888888"));
					} else {
						mLimitLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					if (num != 0) {
						rightBtn.setEnabled(true);
						rightBtn.setTextColor(getResources().getColor(
								R.color.white));
						mLimitLayout.setVisibility(View.VISIBLE);
						tv_count.setText(String.valueOf(num));
						tv_count.setTextColor(Color.parseColor("#E14326"));
					} else {
						rightBtn.setEnabled(false);
						rightBtn.setTextColor(getResources().getColor(
								R.color.title_btn));
						mLimitLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ImageSelectedEvent event) {
		// Ignores events from other screens' selections.
		if (EmptyUtils.isEmpty(event) || !COME_FROM.equals(event.comeFrom)) {
			return;
		}

		// Reads the shared static selection list and clears it afterwards, so the next selection
		// starts empty.
		for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
			ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
			String one_path = item.path;
			String tempSinglePath = CompressImage
					.compressedImagePath(one_path);
			if (tempSinglePath != null) {
				tempImagesPath.add(tempSinglePath);
				canAdd = true;
				photos.add(one_path);
			}
		}

		ImageListContent.SELECTED_IMAGES.clear();

		mImagePublishAdapter.notifyDataSetChanged();

		// Only enables send; it never disables it here.
		if (tempImagesPath.size() > 0) {
			rightBtn.setEnabled(true);
			rightBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent event) {
		if (event == null) {
			return;
		}

		// Handles a photo from CameraActivity; other Intents, including this screen's own publish
		// post, are ignored.
		if (event.getBooleanExtra("Use_Camera_flag", false)) {
			String path = event.getStringExtra("image_path");
			String content = et_content.getText().toString();
			try {
				String tempSinglePath = CompressImage
						.compressedImagePath(path);
				if (tempSinglePath != null) {
					photos.add(path);
					tempImagesPath.add(tempSinglePath);
					mImagePublishAdapter.notifyDataSetChanged();
					saveImageToGallery(path);

					if (tempImagesPath.size() < 0
							&& TextUtils.isEmpty(content)) {
						rightBtn.setEnabled(false);
						rightBtn.setTextColor(getResources().getColor(
								R.color.title_btn));
					} else {
						rightBtn.setEnabled(true);
						rightBtn.setTextColor(getResources().getColor(
								R.color.white));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
