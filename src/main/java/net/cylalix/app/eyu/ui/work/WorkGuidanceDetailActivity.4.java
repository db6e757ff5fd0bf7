package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private LayoutInflater mInflater;
	
	private LinearLayout mExtraLayout;
	private TextView mHeaderTitleTv, mHeaderSubjectTv, mHeaderTeacherNameTv,
			mHeaderDateTv;
	private TextView mExtraNumTv, mEmptyTv1, mEmptyTv2;
	private ImageView mEmptyImg1;

	private String mAction;
	// from message
	private NewWorkGuidanceBean mWorkGuidanceBean;
	private NewHomeWorkItem mNewHomeWorkItem;
	
	private List<WorkExtraBean> mAllExtraList;
	private String mUserType;
	
	private int mScreenWidth;
	
	private ImageView curPlayingAudioView;
	
	String needAnswer="0";	//是否需要提交答案

	private void initEmptyLayout() {
		if(mWorkGuidanceBean!=null) {
			needAnswer = mWorkGuidanceBean.getNeedAnswer();
			
			// needAnswer "1" means answers must be submitted, so the texts speak of submitted
			// exercises; any other value uses the preview wording.
			if(needAnswer.equals("1")) {
				mEmptyImg1.setImageResource(R.drawable.icon_exam_no_commit_data);
				// Teachers see prompts about student submissions and no empty image; parents and
				// students share one prompt.
				if (mUserType.equals(UserType.TEACHER.toString())) {
					mEmptyTv1.setText("暂无学生提交练习");
					mEmptyImg1.setVisibility(View.GONE);
					mEmptyTv2.setText("所有学生已提交练习");
				}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
					mEmptyTv1.setText("赶紧提交练习吧");
				}
			}else {
				mEmptyImg1.setImageResource(R.drawable.icon_guidance_no_commit_data);
				if (mUserType.equals(UserType.TEACHER.toString())) {
					mEmptyTv1.setText("供学生课下预习\n让课堂教学轻松高效");
					mEmptyTv2.setText("所有学生已参与");
				}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
					mEmptyTv1.setText("课下自觉预习\n让课堂学习轻松高效");
				}
			}
		}
	}
	

	private void setHeaderViewData() {
		// Opened from a message, the header comes from the guidance bean; with no action it comes
		// from the homework item. Any other action leaves the header unchanged.
		if(mAction != null) {
			if(mAction.equals("ACTION_START_FROM_MESSAGE")) {
				if(mWorkGuidanceBean != null) {
					String textString = mWorkGuidanceBean.getChapterName();
					mHeaderTitleTv.setText(textString);
					mHeaderSubjectTv.setText(mWorkGuidanceBean.getSubject());
					mHeaderTeacherNameTv.setText(mWorkGuidanceBean.getTeacherName());
					
					String planFinishTime = mWorkGuidanceBean.getPushDate();
					mHeaderDateTv.setText(DateUtil.parserWorkDate(planFinishTime));
				}
			}
		}else {
			if(mNewHomeWorkItem != null) {
				String textString = mNewHomeWorkItem.getContent();
				mHeaderTitleTv.setText(textString);
				mHeaderSubjectTv.setText(mNewHomeWorkItem.getSubject());
				mHeaderTeacherNameTv.setText(mNewHomeWorkItem.getOwnerName());
				
				String planFinishTime = mNewHomeWorkItem.getCreateTime();
				mHeaderDateTv.setText(DateUtil.parserWorkDate(planFinishTime));
			}
		}
	}
	
	
	private void setExtraNumView() {
		if(mExtraNumTv != null) {
			if(mAllExtraList != null && mAllExtraList.size() > 0) {
				mExtraNumTv.setText("学习素材");
			}else {
				mExtraNumTv.setText("暂无学习素材");
			}
		}
	}
	
	private boolean hasInstalledFlash() {
		boolean isInstalled = false;
		// Scans every installed package for a name containing the Flash player package id.
		List<PackageInfo> packageInfos = getApplicationContext().getPackageManager().getInstalledPackages(0);  
		for(int i = 0; i < packageInfos.size(); i++){  
            PackageInfo packageInfo = packageInfos.get(i);  
            if(packageInfo.packageName.contains("com.adobe.flashplayer")) {
            	isInstalled = true;
            	break;
            }
		}
		Log.d("T9"," app isInstalled = " + isInstalled);
		return isInstalled;
	}

	private void showTipsDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);

		View view = LayoutInflater.from(this).inflate(R.layout.guidance_tips_view,null);
		
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		
		dialogBuilder.setCustomView(view);
		dialogBuilder
		  .withTitle(null)
		  .withMessage(null) 				                 
		  .withDividerColor(null)                                   
		  .show();
		
	}
	
	
	private void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(it);
	}

	private void initHeaderExtraLayout(List<WorkExtraBean> extraList) {
		if(extraList != null && !extraList.isEmpty()) {
			// Clearing first keeps a repeated call from stacking duplicate rows.
			mExtraLayout.removeAllViews();
			mExtraLayout.setVisibility(View.VISIBLE);
			mExtraNumTv.setText("学习资源");
			
			final int size = extraList.size();
			final int margin = DisplayUtil.dip2px(this, 12);
			final int offset = DisplayUtil.dip2px(this, 1);
			
			final int totalOffset = offset*2*3 + margin*2;
			// Four tiles per row with three inter-tile gaps of two offsets each plus the outer
			// margins, e.g. 1080px width, 12dp=36px, 1dp=3px: (1080 - 18 - 72) / 4 = 247px square
			// tiles.
			final int imgwidth = (int) Math.floor((mScreenWidth - totalOffset) / 4.0 );
			
			LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(imgwidth, imgwidth);
			childLp.leftMargin = offset;
			childLp.rightMargin = offset;

			// Rows are the item count divided by four, rounded up, so 5 items give 2 rows; an
			// empty list never reaches here.
			final int line = (int) Math.ceil(size / 4.0);
			for (int j = 0; j < line; j++) {
				
				LinearLayout lineLayout = createChildExtraLayout();
				
				// The last row stops at size instead of (j + 1) * 4 so a partial row does not
				// index past the end of the list.
				final int maxNum = (j == line - 1) ? size : (j + 1) * 4;
				for (int i = (j * 4); i < maxNum; i++) {
					View view = createChildExtraView(extraList.get(i), extraList, imgwidth, imgwidth);
					if(view != null) {
						lineLayout.addView(view, childLp);
					}
				}
				// A row whose items are all unsupported types yields no views and is skipped, so
				// no blank row is added.
				if (lineLayout.getChildCount() > 0) {

					LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only rows after the first get a top gap, matching the horizontal gap of two
					// offsets between tiles.
					if (0 == j) {
						lineLp.topMargin = 0;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					}else {
						lineLp.topMargin = offset *2;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					}
					mExtraLayout.addView(lineLayout, lineLp);
				}
			}
			Log.e("peng", "mExtraLayout.getChildCount()=" + mExtraLayout.getChildCount());
			
		}else {
			mExtraLayout.setVisibility(View.GONE);
			mExtraNumTv.setText("暂无学习资源");
		}

	}
	
	
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setWeightSum(4);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}
	
	
	private View createChildExtraView(WorkExtraBean extraBean, List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
		View view = null;
		if(extraBean != null) {
			// 判断资源类型
			String extraType = extraBean.getResourceExt();
			// Type checks run in this order, so an extension matching several groups is treated as
			// the first; unmatched types give null and no tile.
			if (MediaUtils.isSupportPic(extraType)) {
				view = createHeaderExtraPicView(extraBean, extraList, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportAudio(extraType)) {
				view = createHeaderExtraAudioView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportVideo(extraType)) {
				view = createHeaderExtraVideoView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportOffice(extraType)) {
				view = createHeaderExtraOfficeView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportCourseware(extraType)) {
				view = createHeaderExtraCoursewareView(extraBean, itemWidht, itemHeight);
			}
		}
		return view;
	}
	
	
	private View createHeaderExtraPicView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
		View headerExtraPicItem = mInflater.inflate(R.layout.work_detail_extra_image_item, null);
		ImageView iv_logo = (ImageView) headerExtraPicItem.findViewById(R.id.iv_logo);
		
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		final String url = extraBean.getFileUrl1();
		String thumbUrl = extraBean.getThumbUrl(); 
		
		ImageLoader.getInstance().displayImage(thumbUrl, iv_logo, EyuApplication.displayOptions(true, true));

		headerExtraPicItem.setTag(url);
		headerExtraPicItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ImagePackage imagePackage = new ImagePackage();
				List<String> urls = new ArrayList<String>();
				
				// The viewer gets only the picture resources, so the position is counted among
				// pictures, not among all resources.
				for(int i = 0; i < extraList.size(); i++) {
					WorkExtraBean workExtraBean = extraList.get(i);
					String extraType = workExtraBean.getResourceExt();
					if (MediaUtils.isSupportPic(extraType)) {
						String url = extraList.get(i).getFileUrl1();
						urls.add(url);
					}
				}
				
				// Index defaults to 0, so if the tapped URL is not found among the picture URLs
				// the viewer opens at the first picture.
				int index = 0;
				for(int i = 0; i < urls.size(); i++) {
					Object object = v.getTag();
					if(object != null) {
						String tag = (String) object;
						if(tag.equals(urls.get(i))) {
							index = i;
							break;
						}
					}
				}
				
				imagePackage.setUrls(urls);
				WorkExtraUtil.openPic(WorkGuidanceDetailActivity.this, imagePackage, index);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraPicItem;
	}
	
	
	private View createHeaderExtraAudioView(WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraAudioItem = mInflater.inflate(R.layout.work_detail_extra_audio_item, null);
		headerExtraAudioItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidht, itemHeight));
		final TextView durationTv = (TextView) headerExtraAudioItem.findViewById(R.id.tv_time_length);
		final ImageView iconSoundIV = (ImageView) headerExtraAudioItem.findViewById(R.id.icon_sound);
		final String url = extraBean.getFileUrl1();
		
		setAudioDuration(durationTv, url);

		headerExtraAudioItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Tapping the icon that is already playing stops playback instead of restarting
				// it.
				if(curPlayingAudioView == iconSoundIV) {
					AudioMediaManager.instance().stopPlayer();
					onViewAudioPlarerStop(iconSoundIV);
				}else {
					playSpokenVoices(iconSoundIV, url);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraAudioItem;
	}

	private void playSpokenVoices(final ImageView audioView, final String url) {

		// Any other playing icon is reset before the new one starts, so at most one icon shows the
		// pause state.
		onViewAudioPlarerStop(curPlayingAudioView);
		
		if(!TextUtils.isEmpty(url)) {
			IAudioMediaListener curAudioListener = new IAudioMediaListener() {
				
				@Override
				public void onPrepared() {
					
				}
				
				@Override
				public void onProgressChanged() {
					
				}
				
				@Override
				public void onInfo(int what, int extra) {
					
				}
				
				@Override
				public void onError(int what, int extra) {
					ToastUtil.showToast(WorkGuidanceDetailActivity.this, "播放失败");
					onViewAudioPlarerStop(audioView);
				}
				
				@Override
				public void onCompletion() {
					onViewAudioPlarerStop(audioView);
				}
				
				@Override
				public void onBufferingUpdate(int percent) {
					
				}
			};
			onViewAudioPlarerStart(audioView);
			
			AudioMediaManager.instance().startAudioPlayer(
					url, curAudioListener, false); 
		}
	}
	
	/**
	 * Nothing happens when no audio is playing, so calling this with a null argument is harmless
	 * only in that case; the passed view, not the one recorded, gets the play icon back.
	 */
	private void onViewAudioPlarerStop(ImageView audioView) {
		if(curPlayingAudioView != null) {
			curPlayingAudioView = null;
			audioView.setBackgroundResource(
					R.drawable.spoken_hw_detail_audio_icon_play);
			AudioMediaManager.instance().releaseLastData();
		}
	}

	private void onViewAudioPlarerStart(ImageView audioView) {
		// Clears any earlier playing state before recording this view as the one now playing.
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;
		
		audioView.setBackgroundResource(
				R.drawable.spoken_hw_detail_audio_icon_pause);
	}

	/**
	 * Reads the duration on a worker thread because prepare() on a remote URL blocks; the result
	 * travels through the view tag so the UI thread can format it.
	 */
	private void setAudioDuration(final TextView tv, final String url) {

		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				MediaPlayer md = new MediaPlayer();
				
				try {
					md.setDataSource(url);
					md.prepare();
					int duration = md.getDuration();
					// The tag stays unset when preparing fails, and the UI step then leaves the
					// text unchanged.
					tv.setTag(duration);
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (md != null) {
						md.stop();
						md.release();
					}
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Object object = tv.getTag();
							if(tv != null && object != null) {
								int tag = (Integer) object;
								// mm:ss formats the duration in milliseconds as a date, e.g. 83000
								// ms shows 01:23; the minutes wrap at 60.
								SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
								String durStr = sdf.format(new Date(tag));
								if(!TextUtils.isEmpty(durStr)) {
									tv.setText(durStr);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		};
		thread.start();
	}

	private View createHeaderExtraVideoView(final WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_video_item, null);
		
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		ImageView iv_logo_cover = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo_cover); 
		iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		final String url = extraBean.getFileUrl1();
		ImageLoader.getInstance().displayImage(extraBean.getThumbUrl(), iv_logo, EyuApplication.displayOptions(true, true));

		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				String ext = extraBean.getResourceExt();
				// Video formats the player cannot handle go to the preview screen, which also
				// checks for a local copy named by resource id plus original name.
				if(MediaUtils.isNoSupportVideoPlay(ext)) {
					String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator +extraBean.getResourceId()+extraBean.getResourceOldName();
					boolean isExist = FileUtil.checkFileExist(filePath);
					GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
				}else {
					String fileUrl2 = extraBean.getFileUrl2();
					
					// The second URL is preferred when present; otherwise the primary file URL is
					// played.
					if(!TextUtils.isEmpty(fileUrl2)) {
						WorkExtraUtil.openVideo(WorkGuidanceDetailActivity.this, fileUrl2);
					}else {
						WorkExtraUtil.openVideo(WorkGuidanceDetailActivity.this, url);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}

	private View createHeaderExtraOfficeView(final WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		
		String fileName = extraBean.getResourceOldName();
		if(!TextUtils.isEmpty(fileName)) {
			// The extension is stripped only when a dot sits after the first character, so a name
			// like ".txt" is shown whole.
			if(fileName.lastIndexOf(".") > 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
				tv_name.setText(name);
			}else {
				tv_name.setText(fileName);
			}
		}
		
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		String extName = extraBean.getResourceExt();
		// Types outside this list keep the layout's default icon.
		if("ppt".equals(extName) || "pptx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);
		}else if("doc".equals(extName) || "docx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);
		}else if("xls".equals(extName) || "xlsx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
		}else if ("pdf".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);
		}else if ("txt".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
		}
		
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator +extraBean.getResourceId()+extraBean.getResourceOldName();
				boolean isExist = FileUtil.checkFileExist(filePath);
				GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
}
