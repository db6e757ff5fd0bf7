/*
 * Settings screen for a user who has not yet joined a class. Most rows open a prompt to join one,
 * while About, cache clearing and logout do their own work. onCreate inflates the layout, and
 * initUI binds the views and registers this activity as the one click listener for all of them.
 * The "number" intent extra is then kept for the join prompt. onClick dispatches by view id and
 * reports every click to SensorsDataAutoTrackHelper after the switch. Cache clearing deletes the
 * APK directory and a workGuidance folder under FileUtil.BASEPATH, with showDialog and
 * dismissdialog around the deletions.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.DecimalFormat;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.HttpHandler;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.settings.AboutActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.widget.NumberProgressBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class ClassTempSettingsActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TextView logout, settings_clearcache, settings_comm,
			settings_feedback, s_update, settings_about;

	private TextView title;

	private JyUser jyUser;

	private ImageButton leftBtn;

	private TextView size;

	String mFileTotal = "";
	String mDownloadCurrentSize = "";

	private NumberProgressBar numberProgressBar;

	private HttpUtils mHttpUtils;

	private String target = "";
	private String tempTarget = "";
	private NotificationManager mNotificationManager;
	private Notification mDownloadApkNotification;
	private HttpHandler httpHandler;

	private boolean isDisplayNotify = true;

	private com.lidroid.xutils.http.HttpHandler<File> mDownloadHandler;

	private ImageView mNewVersionImg;

	private RelativeLayout settings_update;

	private String mLoginPlatformCode;

	private String mPersonId;

	private String number;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up in initUI, because findViewById returns null
		// for a missing id and the setOnClickListener calls on it then throw NullPointerException.
		this.setContentView(R.layout.setting_activity_temp);
		initUI();
		// number is read after initUI, but it is only used when the join prompt is confirmed, so
		// this order is harmless. With no such extra it stays null, and Java string concatenation
		// then puts the text null into the join address.
		if(getIntent()!=null){
			number =  getIntent().getStringExtra("number");
		}


	}

	private void initUI() {
		// The object stored under eyu.user is cast to JyUser, so any other type stored there makes
		// this cast throw ClassCastException.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.settings_set);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		settings_comm = (TextView) findViewById(R.id.settings_comm);
		settings_feedback = (TextView) findViewById(R.id.settings_feedback);
		s_update = (TextView) findViewById(R.id.s_update);
		settings_about = (TextView) findViewById(R.id.settings_about);
		settings_clearcache = (TextView) findViewById(R.id.settings_clearcache);
		settings_update = (RelativeLayout) findViewById(R.id.settings_update);
		mNewVersionImg = (ImageView) findViewById(R.id.new_tips);

		logout = (TextView) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		settings_comm.setOnClickListener(this);
		settings_feedback.setOnClickListener(this);
		settings_update.setOnClickListener(this);
		settings_about.setOnClickListener(this);
		settings_clearcache.setOnClickListener(this);
		// These two rows are not kept in fields, and onClick tells their clicks apart only by id.
		findViewById(R.id.account_and_safety).setOnClickListener(this);
		findViewById(R.id.bind_child).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		Intent intent;
		// All registered views share this handler, so a new row needs both a listener in initUI
		// and a case here. Ids without a case fall to default and are only tracked.
		switch (v.getId()) {
		case R.id.leftBtn:
			ClassTempSettingsActivity.this.finish();
			break;
		case R.id.settings_password:
            showNoClassDialog();
			break;
		case R.id.account_and_safety:
			showNoClassDialog();

			break;
		case R.id.bind_child:
			showNoClassDialog();
			break;
		case R.id.settings_comm:
            showNoClassDialog();
			break;

		case R.id.settings_clearcache: // 清理缓存

			showClearCacleDialog();

			break;

		case R.id.settings_feedback:

            showNoClassDialog();

			break;
		case R.id.settings_update:

			showNoClassDialog();

			break;
		case R.id.settings_about:
			intent = new Intent(ClassTempSettingsActivity.this,
					AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.logout:
			// An exception from starting the login screen is printed and swallowed, so the upload
			// clearing below still runs. This activity is not finished here.
			try {
				Intent intentExit = new Intent(ClassTempSettingsActivity.this,
						LoginNewActivity.class);
				intentExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentExit);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 清除所有的上传文件
			NetdiskUploadManager.instance().clearAllUploadFiles();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void showClearCacleDialog() {

		// The final local lets both button handlers dismiss the same dialog that the chain below
		// configures and shows.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle("确定清除缓存？").withMessage("清除后，图片、音频等多媒体文件需要重新下载查看");
		dialogBuilder.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("清除")
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.setButtonRightClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// The confirmation dialog closes before the progress dialog opens, and
						// both branches below call dismissdialog to close the progress dialog.
						dialogBuilder.dismiss();
						String filePath = FileUtil.BASEPATH + File.separator
								+ "workGuidance";
						showDialog();
						String apk_target = FileUtil.getApkFilePath();
						// The result of deleting the APK directory is ignored, and only the
						// workGuidance deletion picks the branch. Both branches show the same
						// toast and differ only in whether the progress dialog closes before or
						// after it.
						FileUtil.deleteDirectory(apk_target);
						if (FileUtil.deleteDirectory(filePath)) {
							Toast toast = Toast.makeText(
									ClassTempSettingsActivity.this, "缓存已成功清除",
									Toast.LENGTH_SHORT);
							toast.show();
							dismissdialog();
						} else {
							dismissdialog();
							Toast toast = Toast.makeText(
									ClassTempSettingsActivity.this, "缓存已成功清除",
									Toast.LENGTH_SHORT);
							toast.show();
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();

	}

	private void showNoClassDialog() {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle(null).withMessage("您还没加入孩子的班级，这样接收不到老师的信息，赶紧加入孩子的班级吧");
		dialogBuilder.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("确定")
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.setButtonRightClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {

						dialogBuilder.dismiss();
						// number is appended as the phoneNumber query value exactly as stored,
						// with no URL encoding.
						String url = "https://h5.school-portal.example/joinClass2/index.html#/JoinClass?isBack=true" +
								"&phoneNumber=" + number;
						Intent myintent = new Intent(
								ClassTempSettingsActivity.this,
								X5BrowserActivity.class);
						myintent.putExtra("url", url);
						myintent.putExtra("showTitle", false);
						myintent.putExtra("isVerifySession", false);
						startActivity(myintent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();

	}

	/**
	 * Picks the unit by 1024-based thresholds, where 1048576 is 1024 squared and 1073741824 is
	 * 1024 cubed, and divides the size into that unit. The #.00 pattern always prints two decimals
	 * and drops a zero integer part. For example, 1536 gives 1.50KB, 500 gives 500.00B, 0 gives
	 * .00B and 1048576 gives 1.00MB. Negative sizes fall into the byte branch.
	 */
	public String formatFileSize(long fileS){
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024){
			fileSizeString = df.format((double) fileS) + "B";
		}else if (fileS < 1048576){
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		}else if (fileS < 1073741824){
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		}else{
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}


}
