package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorReviseOrLaterCommitBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener{

	private int mScreenWidth;
	private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
	private int mSelectScoreIndex = -1;
	
	private final int[] mScoreImages = {R.drawable.icon_work_score_a,R.drawable.icon_work_score_b,
			R.drawable.icon_work_score_c,R.drawable.icon_work_score_d};
	
	private List<HomeWorUncommitkItem> mUncommitkItems=new ArrayList<HomeWorUncommitkItem>();//未提交的学生
	private ArrayList<HomeWorReviseOrLaterCommitBean> mReviseItems=new ArrayList<HomeWorReviseOrLaterCommitBean>();
	private View mTabStudentBar, mHeaderTabStudentBar;
	
	private String msg_id = "";
	private WorkDetailInfoBean mWorkDetailInfoBean;
	
	private String mClassId, mUserId, mUserType;
	private String mSubmitResId = "";
	private int mHasSubmit = 1;
	
	private WorkSubmitAdapter mSubmitAdapter;
	private WorkPostilDialog mWorkPostilDialog;
	private String mChildId;
	
	/**
	 * Opens a tapped attachment. Pictures open in a viewer holding every submitted picture from
	 * userList, audio and video play from their URLs, and any other file type opens the guidance
	 * preview. Returns at once when the bean is null or the list is null or empty.
	 */
	private void openExtra(WorkExtraBean workExtraBean, List<WorkDetailStudentBean> userList, String name) {
		if(workExtraBean == null || userList == null || userList.isEmpty()) {
			return;
		}
		String resExt = workExtraBean.getResourceExt();
		String downUrl1 = workExtraBean.getFileUrl1();  //下载地址
		
		if(MediaUtils.isSupportPic(resExt)){
			
			if(mUserType.equals(UserType.TEACHER.toString())){
				int paperindex = 0;
				int imageindex = 0;
				
				ArrayList<StudentImageAnswerInfo> studentImageAnswerList = new ArrayList<StudentImageAnswerInfo>();
				for(int i = 0;i < userList.size(); i ++){
					int status = 0;
					boolean isContain = false;
					// The revise lookup matches on the name argument, not on the student of the
					// current loop pass, so every student gets the same isContain and status.
					if(mReviseItems != null && mReviseItems.size() > 0){
						for(int j = 0;j < mReviseItems.size(); j++){
							HomeWorReviseOrLaterCommitBean bean = mReviseItems.get(j);
							if(bean.getsName().equals(name)){
								isContain = true;
								status = bean.getUpdateStatus();
								break;
							}
						}
					}
					// A null result means that student has nothing to show in the marking viewer
					// and is left out. Indexes are then counted over the kept entries only.
					StudentImageAnswerInfo imageAnswerInfo = userList.get(i).getImageAnswerInfo(mWorkDetailInfoBean.getHwType(), mWorkDetailInfoBean.getContent(), isContain, status);
					if(imageAnswerInfo != null){
						studentImageAnswerList.add(imageAnswerInfo);
						
						// The tapped file's answer id picks the paper. Its URL picks the picture
						// within that paper, and imageindex stays 0 when no URL matches.
						if(workExtraBean.getAnswerId().equals(imageAnswerInfo.getFirstAid())){
							paperindex = studentImageAnswerList.size() -1;
							
							for(int ii = 0;ii < imageAnswerInfo.getPictureInfos().size(); ii++){
								if(downUrl1.equals(((ImageFileInfo) imageAnswerInfo.getPictureInfos().get(ii)).getFileUrl())){
									imageindex = ii;
									break;
								}
							}
						}
					}
				}
				WorkExtraUtil.openWorkPicMark2(this, studentImageAnswerList, paperindex, imageindex, false, true, 0);
			}else if(mUserType.equals(UserType.STUDENT.toString()) || mUserType.equals(UserType.PARENT.toString())){
				int index = 0;
				int tempIndex = 0;
				
				List<WorkImageInfo> list = new ArrayList<WorkImageInfo>();
				
				for(int i = 0;i < userList.size(); i ++){
					String userName = userList.get(i).getsName();
					
					List<WorkDetailStudentAnswerBean> answerList = userList.get(i).getAnswers();
					int userImageIndex = 0, extraCount = 0;
					// The description of the last answer is shown for all of this student's
					// pictures. An empty answer list throws here.
					String content = answerList.get(answerList.size() - 1).getDescriptions();
					// The first pass counts only this student's pictures, so each WorkImageInfo
					// can carry its total (count) next to its position (index). For example,
					// answers holding 2 and 1 pictures give count 3 and indexes 0, 1, 2.
					for(int j = 0;j < answerList.size(); j ++){
						WorkDetailStudentAnswerBean answerBean = answerList.get(j);
						List<WorkExtraBean> extraList = answerBean.getFileResources();
						
						int subCount = 0;
						for(WorkExtraBean tempExtraBean:extraList){
							String tempExtraType = tempExtraBean.getResourceExt();
							if(MediaUtils.isSupportPic(tempExtraType)){
								subCount ++;
							}
						}
						extraCount = extraCount+subCount;
					}
					
					for(int j = 0;j < answerList.size(); j ++){
						WorkDetailStudentAnswerBean answerBean = answerList.get(j);
						List<WorkExtraBean> extraList = answerBean.getFileResources();
						
						for(int k = 0;k < extraList.size(); k ++){
							WorkExtraBean tempExtraBean = extraList.get(k);
							
							String tempUrl = tempExtraBean.getFileUrl1();
							String tempExtraType = tempExtraBean.getResourceExt();
							if(MediaUtils.isSupportPic(tempExtraType)){
								WorkImageInfo imageInfo = new WorkImageInfo();
								imageInfo.setImageUrl(tempUrl);
								imageInfo.setPaintUrl(tempExtraBean.getPaintDownloadUrl());
								imageInfo.setRotateDegree(tempExtraBean.getDegree());
								imageInfo.setUserName(userName);
								imageInfo.setContent(content);
								imageInfo.setCount(extraCount);
								imageInfo.setIndex(userImageIndex);
								
								list.add(imageInfo);
								// tempIndex runs across all students, so index is the tapped
								// picture's position in the combined list. If no URL matches, the
								// viewer opens at 0.
								if(downUrl1.equals(tempUrl)){
									index = tempIndex;
								}
								tempIndex ++;
								userImageIndex ++;
							}
						}
					}
				}
				WorkExtraUtil.openWorkPic(this, list, index);
			}
		}else if(MediaUtils.isSupportAudio(resExt)){
			WorkExtraUtil.openAudio(this, downUrl1);
		}else if(MediaUtils.isSupportVideo(resExt)){
			// The second URL is preferred for video, and the first download URL is the fallback
			// when it is empty.
			String url = workExtraBean.getFileUrl2();
			if(!TextUtils.isEmpty(url)){
				WorkExtraUtil.openVideo(this, url);
			}else{
				WorkExtraUtil.openVideo(this, downUrl1);
			}
		}else{
			// The local path is the guidance folder plus resource id plus the old file name, with
			// no separator between the id and the name. It must match how the file was saved, or a
			// downloaded copy is not found.
			String workPath = FileUtil.getWorkGuidanceFilePath()+File.separator + workExtraBean.getResourceId() + workExtraBean.getResourceOldName();
        	boolean isExist = FileUtil.checkFileExist(workPath);
			GuidancePreviewActivity.launch(this, convertGuidanceBean(workExtraBean), isExist, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//上传更新成功，刷新界面
	private void uploadSuccessRefreshView(){
		// State 1 becomes 2 after an upload. Any other value is left unchanged.
		if(mHasSubmit == 1){
			mHasSubmit = 2;
		}
	}
	
	private void deleteSuccessRefreshView(String classId){
		if(mUserType.equals(UserType.TEACHER.toString())){
			sendSubmitSuccessMsg(2, 1);
		}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())){
			// A student or parent posts the removal only when this screen still records a
			// submission, and it moves back to state 1. A teacher always posts it.
			if(mHasSubmit == 2){
				mHasSubmit = 1;
				sendSubmitSuccessMsg(2, 1);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if(bundle != null) {
			
			String broadcast = bundle.getString("broadcast");
			if(!TextUtils.isEmpty(broadcast)){
				//修改图片后更新图片，重新获取列表
				if(broadcast.equals("update_pic_work_revise")){
					delayRefreshDetailData();
				}
			}
			
			boolean submitSuccess = bundle.getBoolean("SubmitSuccess", false);
			String resId = bundle.getString("ResId");
			
			if(submitSuccess) {
				// A repeat event with the same resource id skips the refresh. mSubmitResId is
				// still overwritten and the success message is re-posted.
				if(!TextUtils.isEmpty(resId) && !mSubmitResId.equals(resId)) {
					refreshSubmitData();
					//上传更新成功，刷新界面
					uploadSuccessRefreshView();
				}
				mSubmitResId = resId;
				sendSubmitSuccessMsg(1, 2);
			}
			
			boolean workPraiseOrCommentChanged = bundle.getBoolean("WorkPraiseOrCommentChanged", false);
			if(workPraiseOrCommentChanged) {
				mWorkDetailStudentList.clear();
				// The list is replaced in place rather than reassigned, so the adapter holding
				// this same list instance sees the new data. A missing "WorkUserList" extra makes
				// addAll throw.
				mWorkDetailStudentList.addAll((List<WorkDetailStudentBean>)bundle.getSerializable("WorkUserList"));
				if(mSubmitAdapter != null) {
					mSubmitAdapter.notifyDataSetChanged();
				}
			}
			boolean commitHomeworkSuccess = bundle.getBoolean("CommitHomeworkSuccess", false);
			if(commitHomeworkSuccess){
				refreshSubmitData();
				uploadSuccessRefreshView();
				
				sendSubmitSuccessMsg(1, 2);
			}
		}
	}

	/**
	 * Posts a bundle for other subscribers. isAdd and hasSubmit are passed through unchanged: a
	 * submit posts (1, 2) and a removal posts (2, 1). mWorkDetailInfoBean must already be loaded.
	 */
	private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("submitSuccess", true);
		bundle.putString("hwId", mWorkDetailInfoBean.getHwId());
		bundle.putString("classId", mClassId);
		bundle.putInt("hasSubmit", hasSubmit);
		bundle.putInt("isAdd", isAdd);
		EventBus.getDefault().post(bundle);
	}
	
	public void setReadFromNotify(){
		MessageDao msgDao = EyuApplication.I.getDaoSession().getMessageDao();
		QueryBuilder <net.cylalix.app.eyu.db.Message> qb = msgDao.queryBuilder();
		// Every stored message with this msg_id gets the current time as its read time.
		// insertOrReplace writes back each row.
		qb.where(net.cylalix.app.eyu.recast.db.greendao.MessageDao.Properties.MsgId.eq(msg_id));
		List <net.cylalix.app.eyu.db.Message> list = qb.list();
		for(net.cylalix.app.eyu.db.Message msg:list){
			msg.setReadTime(System.currentTimeMillis());
			msgDao.insertOrReplace(msg);
		}
	}
	
	private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResourceId());
		guidanceExtraBean.setResourceName(bean.getResourceOldName());
		guidanceExtraBean.setResourceSize(bean.getResourceSize());
		guidanceExtraBean.setResourceExt(bean.getResourceExt());
		guidanceExtraBean.setFileUrl(bean.getFileUrl4());
		String downUrl = bean.getFileUrl1();
		guidanceExtraBean.setDownloadUrl(downUrl);
		return guidanceExtraBean;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent intent) {
		if(intent != null) {
			String action = intent.getStringExtra("action");
			boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
			// Only camera pick results for this action restart the re-submission. A parent submits
			// under the child's id and everyone else under their own user id.
			if(!TextUtils.isEmpty(action)
					&& action.equals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")
					&& useCameraFlag){
				String path = intent.getStringExtra("image_path");
				if(mUserType.equals(UserType.PARENT.toString())){
					ImagePreviewActivity.launchToStudentCommitHomeworkAgain(this, path, mChildId, mWorkDetailInfoBean.getHwId());
				}else{
					ImagePreviewActivity.launchToStudentCommitHomeworkAgain(this, path, mUserId, mWorkDetailInfoBean.getHwId());
				}
			}
		}
	}

	private void setTabEnble() {
		if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			// Public work disables the first tab for students and parents, and it is unchecked in
			// both the header copy of the tab bar and the main copy.
			if (mWorkDetailInfoBean != null && mWorkDetailInfoBean.getIsPublic().equals("Y")) {
				((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
				((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
				
				((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
				((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
			}
		}
	}
	
	// 发送作业提醒
	private void showSendMessageDialog() {
		String title = "确定对未提交练习的学生发送练习提醒？";
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
		dialogBuilder.
		withTitle(title).
		withMessage(null).
		withDividerColor(null).
		withButtonLeftText("取消").
		withButtonRightText("催练习").
		setButtonLeftClick(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).
		setButtonRightClick(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(final View v) {
				dialogBuilder.dismiss();
				sendRemindMessage();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).show();
	}
	
	private void sendRemindMessage(){
		
		String mHwContent = mWorkDetailInfoBean.getContent();
		// The reminder text keeps at most 60 characters before adding the ellipsis. Null or short
		// content is quoted as it is, so null becomes the text "null".
		if(!TextUtils.isEmpty(mHwContent) && mHwContent.length() > 60){
			mHwContent = "\"" + mHwContent.substring(0, 60) + "...\" 要记得及时完成哦";
		}else{
			mHwContent = "\"" + mHwContent + "\" 要记得及时完成哦";
		}
		
		JSONObject msgJsonObject = new JSONObject();
		// A JSONException only prints. The reminder is still sent with whatever fields were put
		// before the failure.
		try {
			msgJsonObject.put("catagoryid", 2);
			msgJsonObject.put("subtype", mWorkDetailInfoBean.getHwType());
			msgJsonObject.put("msgdesc", mHwContent);
			msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
			msgJsonObject.put("headiconurl", "headiconurl");
			msgJsonObject.put("workid", mWorkDetailInfoBean.getHwId());
			msgJsonObject.put("catagoryname", "提醒练习");
			msgJsonObject.put("workiconurl", "aaa");
			msgJsonObject.put("cid", mClassId);
			msgJsonObject.put("coursename", "");
			String desc=interceptionText(mWorkDetailInfoBean.getContent());
			msgJsonObject.put("jobcontforshort", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HomeWorkSendRemindManager remindManager=new HomeWorkSendRemindManager();
		remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String e) {
				// The dialog is dismissed only when an error message is present, and on success
				// only for the result "200".
				if(!TextUtils.isEmpty(e)){
					dismissdialog();
					Toast.makeText(getApplicationContext(), e, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				if(!TextUtils.isEmpty(result)&&"200".equals(result)){
					Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG).show();
					dismissdialog();
				}
			}
		});
		// With no unsubmitted students, the receiver list is an empty string.
		remindManager.sendRemind(updateReceiveIds(), msgJsonObject.toString(),this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_teacher_send_remind_homework");
		UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		
	}
	//截取字符
	private String interceptionText(String text){
		String desc=null;
		if(TextUtils.isEmpty(text)){
			desc=" ";
		}else if(text.length()>40){
			desc=text.substring(0, 39);
		}else{
			desc=text;
		}
		return desc;
	}
	
	/**
	 * Builds a comma-separated list of unsubmitted student ids with no trailing comma. For
	 * example, ids 7, 9 and 12 give "7,9,12".
	 */
	private String updateReceiveIds() {
		String mUncommitStuIds = "";
		if(mUncommitkItems != null){
			int size = mUncommitkItems.size();
			if(size > 0){
				StringBuffer buffer = new StringBuffer();
				for(int i = 0;i < size; i++) {
					HomeWorUncommitkItem item = mUncommitkItems.get(i);
					buffer.append(item.getSid());
					if(i != size - 1){
						buffer.append(",");
					}
				}
				mUncommitStuIds = buffer.toString();
			}
		}
		return mUncommitStuIds;
	}
		
	class ScoreAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private int itemHeight;
		public ScoreAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			// Each score cell is half the screen wide and 0.7222222 of that tall. For example, a
			// 1080 px screen gives 540 * 0.7222222 ≈ 390 px.
			float d = mScreenWidth/2.0F;
			float dd = d*0.7222222F;
			itemHeight = (int)dd;
		}
		@Override
		public int getCount() {
			return mScoreImages.length;
		}

		@Override
		public Object getItem(int position) {
			return mScoreImages[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.work_score_item, null);
				holder.layout_root = (RelativeLayout) convertView
						.findViewById(R.id.layout_root);
				holder.iv_score = (ImageView) convertView
						.findViewById(R.id.iv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_score.setImageResource(mScoreImages[position]);
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			holder.layout_root.setLayoutParams(params);
			// The selected score gets a flat grey fill, and the others go back to the white
			// selector. Both branches are needed because recycled rows keep their old background.
			if (mSelectScoreIndex == position) {
				holder.layout_root.setBackgroundColor(Color.parseColor("#f3f3f3"));
			} else {
				holder.layout_root.setBackgroundResource(R.drawable.selector_bg_white);
			}
			return convertView;
		}
		class ViewHolder {
			RelativeLayout layout_root;
			ImageView iv_score;
		}
		
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean flag, int requestCode) {
		net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:"+flag);
		// Request code 100 is the recording permission. The dialog's voice press is resumed only
		// in the branch where flag is false.
		if(requestCode == 100){
			if(flag){
				Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();;
			}else{
				if(mWorkPostilDialog != null && mWorkPostilDialog.isShowing()){
					mWorkPostilDialog.voiceBtnTouchDown();
				}
			}
		}
	
		
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] permissions) {
		if(requestCode == 100){
			PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			// Request 111 refreshes the submissions only on RESULT_OK. A cancelled result changes
			// nothing.
			if(Activity.RESULT_OK == resultCode){
				refreshSubmitData();
			}
			break;

		default:
			break;
		}
	}
	
}
