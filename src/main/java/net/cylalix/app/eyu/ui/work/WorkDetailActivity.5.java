package net.cylalix.app.eyu.ui.work;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private JyUser mJyUser;
	private RelativeLayout mEmptyLayout,mEmptyLayout2;
	private TextView mEmptyTv,mEmptyTv2;
	private ArchivesAutoListView mListView;
	private ArchivesPullToRefreshAutoLoadListView mScrollView;

	private String mHwId;
	private String mUserType;
	private String mUserId;
	private String mUserName;
	private String mClassId;
	private String mChildId;
	private String mChildName;
	private int mHasSubmit = 1;	//２已提交

	private WorkDetailInfoBean mWorkDetailInfoBean;
	private List<WorkDetailStudentBean> mTempStudentList = new ArrayList<WorkDetailStudentBean>();
	private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
	private List<WorkDetailStudentBean> mReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
	private List<WorkDetailStudentBean> mUnReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
	private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();
	
	private WorkSubmitAdapter mSubmitAdapter;
	private List<WorkExtraBean> mNewWorkExtraBeanList;
	private int mCurPageIndex = 1;
	private boolean isRequesting = false;
	
	private LayoutInflater mInflater;
	private View mHeaderTabStudentBar;
	private View mTabStudentBar;
	private View mTabTeacherBar;

	private ImageView curPlayingAudioView;

	/**
	 * Stops whatever view was playing before marking this one, so at most one audio icon shows the
	 * pause state at a time.
	 */
	private void onViewAudioPlarerStart(ImageView audioView) {
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;

		audioView.setBackgroundResource(R.drawable.spoken_hw_detail_audio_icon_pause);
	}

	private void setAudioDuration(final TextView tv, final String url) {
		new Thread() {
			@Override
			public void run() {
				super.run();

				// Runs on a worker thread because prepare() blocks while the remote source is
				// opened; the duration travels to the UI thread through the view's tag.
				MediaPlayer md = new MediaPlayer();
				try {
					md.setDataSource(url);
					md.prepare();//获取媒体对象
					int duration = md.getDuration();
					tv.setTag(duration);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The player is stopped and released even when setDataSource or prepare
					// throws, so a bad URL does not leave a native player behind.
					if (md != null) {
						md.stop();
						md.release();
					}
				}

				// If preparing failed the tag stays as it was, so the text is only updated when
				// some Integer tag is present.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Object object = tv.getTag();
							if (tv != null && object != null) {
								// The tag must hold an Integer; any other tag type throws here and
								// is swallowed by the catch below.
								int tag = (Integer) object;
								// The millisecond duration is formatted as a Date, so 95000 ms
								// shows as 01:35; minutes wrap at 60, so an hour-long clip would
								// show 00:00.
								SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
								String durStr = sdf.format(new Date(tag));
								if (!TextUtils.isEmpty(durStr)) {
									tv.setText(durStr);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	//新作业
	private View createHeaderExtraVideoView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_video_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		ImageView iv_logo_cover = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo_cover);
		iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		final String url = extraBean.getFileUrl1();
		ImageLoader.getInstance().displayImage(extraBean.getThumbUrl(), iv_logo,
				EyuApplication.displayOptions(true, true));
		//只要不是手机自带支持播放的格式，都用文档预览播放
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Formats the device cannot play go to the document preview, which is told whether
				// a local copy already exists; playable ones open the video directly.
				String ext = extraBean.getResourceExt();
				if (MediaUtils.isNoSupportVideoPlay(ext)) {
					// The local copy is looked up by resource id joined directly to the original
					// file name, with no separator between them.
					String filePath = FileUtil.getWorkGuidanceFilePath()+ File.separator + extraBean.getResourceId()+extraBean.getResourceOldName();
					boolean isExist= FileUtil.checkFileExist(filePath);
					GuidancePreviewActivity.launch(WorkDetailActivity.this, convertGuidanceBean(extraBean),isExist,true);
				} else {
					// The second URL is preferred for playback; the first is only the fallback
					// when the second is empty.
					String fileUrl2 = extraBean.getFileUrl2();
					if(!TextUtils.isEmpty(fileUrl2)){
						WorkExtraUtil.openVideo(WorkDetailActivity.this, fileUrl2);
					}else{
						WorkExtraUtil.openVideo(WorkDetailActivity.this, url);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	
	//新作业
	private View createHeaderExtraOfficeView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		final String fileName = extraBean.getResourceOldName();
		if (!TextUtils.isEmpty(fileName)) {
			// The extension is cut only when the dot is past the first character, so a name like
			// ".txt" is shown whole.
			if (fileName.lastIndexOf(".") > 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
				tv_name.setText(name);
			} else {
				tv_name.setText(fileName);
			}
		}
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		final String extName=extraBean.getResourceExt();
		// Extensions are compared case-sensitively; an unlisted or upper-case extension keeps the
		// layout's default icon.
		if ("ppt".equals(extName) || "pptx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);
		} else if ("doc".equals(extName) || "docx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);
		} else if ("xls".equals(extName) || "xlsx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
		} else if ("pdf".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);
		} else if ("txt".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
		}
		
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				 String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator + extraBean.getResourceId()+extraBean.getResourceOldName();
				 boolean isExist = FileUtil.checkFileExist(filePath);
				GuidancePreviewActivity.launch(WorkDetailActivity.this, convertGuidanceBean(extraBean),isExist,true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	private View createHeaderExtraCoursewareView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		final String fileName = extraBean.getResourceOldName();
		final String name = WorkExtraUtil.getCoursewareName(fileName);
		tv_name.setText(name);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		iv_logo.setImageResource(R.drawable.icon_work_extra_square_courseware);
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String url = extraBean.getFileUrl2();
				// Courseware opens only through its preview URL; without one the user gets a toast
				// and nothing is launched.
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(WorkDetailActivity.this, "找不到预览地址", Toast.LENGTH_SHORT).show();
				} else {
					String userId = mUserId;
					String userName = mUserName;
					// A parent views courseware as the child, so the child's id and name are
					// appended instead of the parent's.
					if (mUserType.equals(UserType.PARENT.toString())){
						userId = mChildId;
						userName = mChildName;
					}
					// Assumes the preview URL already carries a query string, since the parameters
					// are joined with "&". The name is appended unencoded.
					url += "&userId="+userId+"&userName="+userName+"&platformCode="+mJyUser.getPlatformCode();
					Log.e("hwdebug", "url = "+url);
					String fileName = extraBean.getResourceOldName();
					String name = WorkExtraUtil.getCoursewareName(fileName);
					Intent intent = new Intent(WorkDetailActivity.this, X5BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					intent.putExtra("title", name);
					intent.putExtra("isChangelessTitle", true);
					intent.putExtra("showTitle", true);
					intent.putExtra("isSupportZoom", true);
					intent.putExtra("isBuiltInZoomControls", true);
					intent.putExtra("isLoadWithOverviewMode", true);
					intent.putExtra("isCanbeAutoLandscape", true);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}

	private void initAdapter() {
		// A parent's adapter is keyed to the child's id so the child's own submission is
		// recognised; other users use their own id.
		if (mUserType.equals(UserType.PARENT.toString())) {
			mSubmitAdapter = new WorkSubmitAdapter(this, mWorkDetailStudentList, mReadOverSubmitList, mUnReadOverSubmitList, mUserType, mChildId, mWorkSubmitAdapterListener);
		} else {
			mSubmitAdapter = new WorkSubmitAdapter(this, mWorkDetailStudentList, mReadOverSubmitList, mUnReadOverSubmitList, mUserType, mUserId, mWorkSubmitAdapterListener);
		}
		mSubmitAdapter.setHasMoreData(false);
		mListView.setAdapter(mSubmitAdapter);
	}

	private void setListViewAdapter() {
		// Tab to adapter type: teachers map tab 1 to 0, tab 2 to 2 and anything else to 1; other
		// users map tab 1 to 0 and anything else to 1.
		if (mUserType.equals(UserType.TEACHER.toString())) {
			if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
				mSubmitAdapter.setCurType(0);
			} else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2) {
				mSubmitAdapter.setCurType(2);
			} else {
				mSubmitAdapter.setCurType(1);
			}
		} else {
			if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
				mSubmitAdapter.setCurType(0);
			} else {
				mSubmitAdapter.setCurType(1);
			}
		}
	}

	private void delayRefreshDetailData() {
		// Triggers the pull-to-refresh half a second later, which in turn starts the data reload.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}

	private int getScrollY() {
		int scrollY = 0;
		View c = mListView.getChildAt(0);
		if (c == null) {
			return scrollY;
		}
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		// Past the second row the real offset is not measured; 10000 stands in for "scrolled far",
		// while within the first rows the offset is the first child's negative top.
		if (firstVisiblePosition > 1) {
			scrollY = 10000;
		} else {
			int top = c.getTop();
			scrollY = -top;
		}
		return scrollY;
	}

	private void refreshSubmitData() {
		// A refresh restarts paging from page 1 before requesting.
		mCurPageIndex = 1;
		requestSubmitData();
	}
	
	// 新作业接口
	private void requestSubmitData() {
		NewHomeWorkDetaillManager homeworkSubmitListRequestManager = new NewHomeWorkDetaillManager();
		homeworkSubmitListRequestManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse2>() {
			public void OnStart() {
				Log.e("hwdebug", "OnStart");
			}

			public void OnError(String error) {
				Log.e("hwdebug", "OnError, error="+error);
				requestFailed(error);
			}

			public void OnEnd(WorkResponse2 result) {
				Log.e("hwdebug", "OnEnd, result="+result);
				// The shown list is cleared before the result is checked, so a failed request also
				// leaves it empty.
				mWorkDetailStudentList.clear();
				if (result != null) {
					if (result.getResult().equals("000000")) {
						String data = result.getData();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						WorkDetailBean bean = WorkDetailBean.parserBean(jsonObject);
						// A JSON parse failure only prints the stack trace and passes null to
						// parserBean.
						mTempStudentList = bean.getStudents();
						mWorkDetailInfoBean = bean.getHwInfo();
						mNewWorkExtraBeanList = mWorkDetailInfoBean.getFileResources();
						mSubmitAdapter.setWorkType(mWorkDetailInfoBean.getHwType());
						if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
							String id = "";
							if (mUserType.equals(UserType.PARENT.toString())) {
								id = mChildId;
							} else {
								id = mUserId;
							}
							//检查自己是否提交
							for (int i = 0; i < mTempStudentList.size(); i++) {
								WorkDetailStudentBean temp = mTempStudentList.get(i);
								if (temp.getSid().equals(id)) {
									mHasSubmit = 2;
									break;
								}
							}
							// For public work a student or parent sees the whole class list, but
							// only after submitting; otherwise only their own entry is shown, if
							// present.
							if(mWorkDetailInfoBean.getIsPublic().equals("Y")){
								if(mHasSubmit == 2){
									mWorkDetailStudentList.addAll(orderSubmitList(mTempStudentList , id));
								}
							}else{
								for (int i = 0; i < mTempStudentList.size(); i++) {
									WorkDetailStudentBean temp = mTempStudentList.get(i);
									String sid = temp.getSid();
									if (sid.equals(id)) {
										mWorkDetailStudentList.add(temp);
										break;
									}
								}
							}
						} else {
							// Teachers get every submission, which filterSubmitData then splits
							// into the reviewed and unreviewed lists.
							mWorkDetailStudentList.addAll(mTempStudentList);
							filterSubmitData(mWorkDetailStudentList);
						}
						if (mSubmitAdapter != null) {
							mSubmitAdapter.notifyDataSetChanged();
						}
						setTabEnble();
						setTabStudentChangeListener();
						setTabTeacherChangeListener();
						getUnCommitList();//获取待提交 学生
						refreshSubmitNum();

						// Each teacher tab shows its own empty message; the third tab uses the
						// second empty layout because it lists students who have not submitted.
						if (mUserType.equals(UserType.TEACHER.toString())) {
							mEmptyLayout.setVisibility(View.GONE);
							mEmptyLayout2.setVisibility(View.GONE);
							//显示提示
							if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1 ) {
								if(mUnReadOverSubmitList == null || mUnReadOverSubmitList.size()==0){
									mEmptyLayout.setVisibility(View.VISIBLE);
									mEmptyTv.setText(R.string.no_uncomment_count);
								}
							} else if(((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2 ) {
								if(mReadOverSubmitList == null || mReadOverSubmitList.size()==0){
									mEmptyLayout.setVisibility(View.VISIBLE);
									mEmptyTv.setText(R.string.no_comment_count);
								}
							}else if(((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_3 ) {
								if(mUncommitkItems == null || mUncommitkItems.size()==0){
									mEmptyLayout2.setVisibility(View.VISIBLE);
									mEmptyTv2.setText("所有学生都已提交练习");
								}
							}
						} else {
							// For students and parents the empty view is hidden when there are
							// entries, or whenever the second header tab is checked.
							if ((mWorkDetailStudentList != null && !mWorkDetailStudentList.isEmpty()) || ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2)).isChecked()) {
								mEmptyLayout.setVisibility(View.GONE);
							} else {
								mEmptyLayout.setVisibility(View.VISIBLE);
							}
						}
						// The page index advances only on success and the request flag is cleared
						// here, not in the failure paths shown.
						mCurPageIndex ++;
						isRequesting = false;
						initTitleView();
						refreshHeaderView();
						refreshTabView();
					} else if (result.getResult().equals("000001")) {
						requestFailed("请求失败");
					}
					else if (result.getResult().equals("000003")) {
						requestFailed("无此练习");
					}
					else if (result.getResult().equals("000004")) {
						requestFailed("该练习已删除");
					}
					else {
						requestFailed("请求失败");
					}
				} else {
					requestFailed("请求数据异常");
				}
			}
		});
		// Parents are sent to the server as students; only teachers are sent as teachers.
		String userType = UserType.STUDENT.toString();
		if(mUserType.equals(UserType.TEACHER.toString())){
			userType = UserType.TEACHER.toString();
		}
		homeworkSubmitListRequestManager.request(mCurPageIndex, mUserId, userType, mHwId, mClassId);
	}
	
}
