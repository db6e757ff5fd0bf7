package net.cylalix.app.eyu.ui.discovery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.AppClassCreateActivity;
import net.cylalix.app.eyu.ui.app.AppClassListActivity;
import net.cylalix.app.eyu.ui.app.AppTeachListActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends Fragment implements View.OnClickListener{

	private JyUser mJyUser;
	private TextView title;
	private TextView newCommentTip;
	private TextView newArchiveMessageTip;
	private RoundedImageView rightUserIcon;

	public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
	final String[] permissions_camera = new String[]{
            Manifest.permission.CAMERA
    };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration happens here and unregistration only in onDestroy, so events can arrive
		// while the view is gone; updateCommentNum then dereferences tip views assigned in initUI,
		// which must already have run.
		EventBus.getDefault().register(this);
		initUI();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Chooses the layout by the stored user type; any type other than parent or student,
		// visitors included, gets the teacher layout, so initUI must only look up ids present in
		// that layout.
		if(UserType.TEACHER.toString().equals(getUserTpye())){
			return inflater.inflate(R.layout.discovery_teacher_fragment, null);
		}else if(UserType.PARENT.toString().equals(getUserTpye())){
		    return inflater.inflate(R.layout.discovery_parent_fragment, null);
		}else if(UserType.STUDENT.toString().equals(getUserTpye())){
			return inflater.inflate(R.layout.discovery_student_fragment, null);
		}else{
			return inflater.inflate(R.layout.discovery_teacher_fragment, null);
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
	

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle args) {
		if (args != null) {
			String broadcast = args.getString("broadcast");
			if ("net.cylalix.app.eyu.broadcast.discovery".equals(broadcast)) {
				updateCommentNum();
			}else if ("net.cylalix.app.eyu.broadcast.Archive".equals(broadcast)) {
				updateCommentNum();
			}
		}
	}

	private void updateCommentNum() {
		// The archive count key is shared, while the comment count key is suffixed with the person
		// id, so only comment badges are per user.
		int archiveNum = EyuPreference.I().getInt(Constant.ALERTARCHIVEMSGDOT, 0);
		int commmentNum = EyuPreference.I().getInt("alertMsg"+EyuPreference.I().getPersonId(), 0);
		if (commmentNum > 0) {
			newCommentTip.setVisibility(View.VISIBLE);
			// Counts of 1 to 9 use the small dot and 10 or more use the wider dot, so that two or
			// more digits fit; zero or negative hides the badge.
			if(commmentNum<=9){
				newCommentTip.setBackgroundResource(R.drawable.reddot);
			}
			if(commmentNum>9){
				newCommentTip.setBackgroundResource(R.drawable.reddot2);
			}
			newCommentTip.setText(commmentNum + "");
		} else {
			newCommentTip.setVisibility(View.GONE);
		}
		if (archiveNum > 0) {
			newArchiveMessageTip.setVisibility(View.VISIBLE);
			rightUserIcon.setVisibility(View.VISIBLE);
			// The avatar URL is the head query prefix followed by the stored sender id; an empty
			// id leaves just the prefix.
			Log.d("lsw", HttpActions.QUERYHEADBYID+EyuPreference.I().getString(Constant.ALERTARCHIVEMSGDOTFROM, ""));
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+EyuPreference.I().getString(Constant.ALERTARCHIVEMSGDOTFROM, ""), rightUserIcon, displayOptions());
		} else {
			newArchiveMessageTip.setVisibility(View.GONE);
			rightUserIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Built fresh on each call; every loading, empty-URI and failure state shows the default small
	 * avatar, and RGB_565 halves bitmap memory compared with ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	
	private String getUserTpye(){
		return EyuPreference.I().getUserType();
	}
	
	private void initUI() {
		// mJyUser is read once here and used unchecked below and in onResume and onClick, so a
		// missing stored user throws.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		Log.e("xj", getUserTpye());
		TextView tv_dis_pai = (TextView) getView().findViewById(R.id.dis_pai);
		rightUserIcon = (RoundedImageView) getView().findViewById(R.id.dis_right_new_icon);
		if(tv_dis_pai !=null){
			tv_dis_pai.setVisibility(View.GONE);
		}
		
		getView().findViewById(R.id.dis_qrcode).setOnClickListener(this);
		getView().findViewById(R.id.contacts).setOnClickListener(this);
		getView().findViewById(R.id.dis_group).setOnClickListener(this);
		getView().findViewById(R.id.dis_campus).setOnClickListener(this);
		
		if(UserType.TEACHER.toString().equals(getUserTpye())){
			getView().findViewById(R.id.dis_scores_notify).setOnClickListener(this);
			getView().findViewById(R.id.dis_classes_notify).setOnClickListener(this);
			// Teachers without a class id cannot use score or class notices, so both entries are
			// hidden.
			if(TextUtils.isEmpty(mJyUser.getClassid())){
				getView().findViewById(R.id.dis_scores_notify).setVisibility(View.GONE);
				getView().findViewById(R.id.dis_classes_notify).setVisibility(View.GONE);
			}
			
		}else if(UserType.PARENT.toString().equals(getUserTpye())){
			getView().findViewById(R.id.dis_scores_notify).setOnClickListener(this);
			getView().findViewById(R.id.dis_classes_notify).setOnClickListener(this);
			getView().findViewById(R.id.dis_pai).setOnClickListener(this);
			getView().findViewById(R.id.dis_pai).setVisibility(View.GONE);
		}
		
		//没有班级和机构时去掉通讯录
		if((mJyUser.getClassid() == null||"".equals(mJyUser.getClassid())) && (mJyUser.getOrgid() == null||"".equals(mJyUser.getOrgid()))){
        	getView().findViewById(R.id.contacts).setVisibility(View.GONE);
        }
		// Visitor and educator types override the rule above and show contacts again, unless the
		// underlying user record says student, in which case contacts and both notice entries are
		// hidden.
		if(UserType.VISITOR.toString().equals(getUserTpye())||UserType.PVISITOR.toString().equals(getUserTpye())|| UserType.EDUCATOR.toString().equals(getUserTpye())){
			getView().findViewById(R.id.contacts).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.dis_scores_notify).setOnClickListener(this);
			getView().findViewById(R.id.dis_classes_notify).setOnClickListener(this);
			if(mJyUser.getUsertype().equals(UserType.STUDENT.toString())){
				getView().findViewById(R.id.contacts).setVisibility(View.GONE);
				getView().findViewById(R.id.dis_scores_notify).setVisibility(View.GONE);
				getView().findViewById(R.id.dis_classes_notify).setVisibility(View.GONE);
			}
		}
		
		// Students use their own ids for scores and class notices, which exist only in the student
		// layout.
		if(UserType.STUDENT.toString().equals(getUserTpye())){
			getView().findViewById(R.id.dis_score).setOnClickListener(this);
			getView().findViewById(R.id.dis_class_notify).setOnClickListener(this);
			getView().findViewById(R.id.dis_pai).setOnClickListener(this);
			getView().findViewById(R.id.dis_pai).setVisibility(View.GONE);
		}
		
		newCommentTip = (TextView) getView().findViewById(R.id.dis_group_tip);
		newArchiveMessageTip = (TextView) getView().findViewById(R.id.dis_group_new_tip);

		title = (TextView) getView().findViewById(R.id.title);
		title.setText("发现");
		
		String userType = EyuPreference.I().getUserType();
		
		if(UserType.PVISITOR.toString().equals(userType) && UserType.STUDENT.toString().equals(getUserTpye())){
		}

	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_qrcode:
			checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
			break;
		case R.id.contacts:
			Intent intent2 = new Intent(getActivity(),ContactActivity.class);
			startActivity(intent2);
			break;
		case R.id.dis_campus:
			Bundle bundle3 = new Bundle();
			bundle3.putString("title_name", "微校园");
			bundle3.putString("kindId", "97A7038E93B319260995FFEA70932E28");
			toNext(AppTeachListActivity.class, bundle3);
			break;	
		case R.id.dis_group:
			Intent intent3 = new Intent(getActivity(), ArchivesActivity.class);
			startActivity(intent3);
			break;
		case R.id.dis_score:// 学生 成绩 打开
			toNext(NoticeResultActivity.class, null);
			break;
		case R.id.dis_classes_notify:// 老师/家长 班级通知 打开
			// Only teachers and parents have a destination; any other user type does nothing on
			// this entry.
			String userType = mJyUser.getUsertype();
			if (userType.equals(UserType.TEACHER.toString())) {
				toNext(AppClassCreateActivity.class, null);
			}else if (userType.equals(UserType.PARENT.toString())) {
				toNext(AppClassListActivity.class, null);
			}
			break;
		case R.id.dis_scores_notify:// 老师 成绩通知 打开
			toNext(NoticeResultActivity.class, null);
			break;
		case R.id.dis_class_notify:// 学生 班级通知 打开
			toNext(AppClassListActivity.class, null);
			break;

		}
		// Runs after every branch, including ids with no case, so each click is tracked once.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Only the title and kind id are copied from the bundle; other keys are dropped.
	 */
	private void toNext(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		if(bundle != null){
			intent.putExtra("title_name", bundle.getString("title_name"));
			intent.putExtra("kindId", bundle.getString("kindId"));
		}
		startActivity(intent);
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onResume() {
		// Posts a discovery broadcast carrying a "visible" flag to every EventBus subscriber, this
		// fragment included, so onEventMainThread also triggers updateCommentNum here before the
		// direct call below.
		boolean isdot = EyuPreference.I().getBoolean("DiscoveryDot"+mJyUser.getPersonid(), false);
		if(isdot){
			Bundle bundle = new Bundle();
			bundle.putString("broadcast","net.cylalix.app.eyu.broadcast.discovery");
			bundle.putBoolean("visible", true);
			bundle.putBoolean("fromDiscoveryOnResume", true);
			EventBus.getDefault().post(bundle);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("broadcast","net.cylalix.app.eyu.broadcast.discovery");
			bundle.putBoolean("visible", false);
			bundle.putBoolean("fromDiscoveryOnResume", true);
			EventBus.getDefault().post(bundle);
		}
		// Badges are recomputed on every resume because the counts live in preferences that other
		// screens change while this fragment is not listening.
		updateCommentNum();
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Before Android M permissions are granted at install time, so the scanner opens directly;
	 * otherwise the request is made only if any listed permission is missing.
	 */
	protected void checkPermissions(int requestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            boolean needQuestPermission = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    needQuestPermission = true;
                    break;
                }
            }
            if (needQuestPermission) {
                requestPermissions(permissions, requestCode);
            } else {
                // The false flag marks success without a dialog; onRequestPermissionsSuccess
                // ignores it and opens the scanner either way.
                onRequestPermissionsSuccess(false, requestCode);
            }
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

	private boolean shouldCheckPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		switch (permsRequestCode) {
			case PERMISSION_REQUESTCODE_CAMERA_SAN:
				boolean permissionsGranted = grantResults.length > 0;
				// Any non-zero result, i.e. anything but PERMISSION_GRANTED, fails the whole
				// request; an empty result array, as when the dialog is cancelled, counts as
				// failed.
				for (int result : grantResults) {
					if (result != 0) {
						permissionsGranted = false;
					}
				}
				if (!permissionsGranted) {
					onRequestPermissionsFailed(permsRequestCode, grantResults);
				} else {
					onRequestPermissionsSuccess(true, permsRequestCode);
				}
				break;
		}
	}

	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		switch (requestCode) {
		case PERMISSION_REQUESTCODE_CAMERA_SAN:
			Intent intent = new Intent(getActivity(),CaptureZbarActivity.class);
			startActivity(intent);
			break;
		}
	}

	protected void onRequestPermissionsFailed(int requestCode, @SuppressWarnings("unused") int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUESTCODE_CAMERA_SAN:
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
