/*
 * Shows one class notice in detail, opened either from a chat message (whose content is a JSON
 * string) or from the class notice list (an AppNotice object), as chosen by the FROM_TYPE extra.
 * initView fills the header text straight from that extra, and loadDetail then fetches the full
 * notice by id to get its attachments. filterData splits those attachments into voice, picture and
 * document lists, and setupAppNoticeDetail builds one row per attachment in three separate
 * layouts. Voice rows share audioplayerState, the SpeechManager and mAnimImage, and the playback
 * listener drives the icon animation through voiceHandler. Destroying the screen posts an EventBus
 * bundle marking the notice as read.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppNotice;
import net.cylalix.app.eyu.entity.AppNoticeAttach;
import net.cylalix.app.eyu.entity.AppNoticeData;
import net.cylalix.app.eyu.entity.AppNoticeDetail;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.WorkMessageItem;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppNoticeDetailManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.speech.AutoPlayListener;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.GuidancePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级通知详情页面
 * 可从聊天消息或班级通知列表进入
 */
public class ClassNotifyDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the entry mode; onCreate reads it with FROM_CHAT as the default, so an
	 * intent without it is treated as coming from chat.
	 */
	public static final String FROM_TYPE = "from_type";
	/**
	 * 来自聊天界面，传递Message类，查看原文
	 */
	public static final int FROM_CHAT = 0;

	/**
	 * 来自班级通知列表界面，传递的是Notice类
	 */
	public static final int FROM_NOTIFY_LIST = 1;

	private ImageButton mLeftBtn;
	private TextView mTitle;
	private TextView mTime;
	private TextView mNotityTitle;
	private TextView mDes;
	private LinearLayout mPicLayout;
	private LinearLayout mExtraLayout;
	private LinearLayout mVoiceLayout;
	private TextView mExtraTips;
	private LayoutInflater mInflater;
	private TextView mName;
	private View mLine;
	private int mFromType;

	private String mNotifyId;
	/**
	 * Only one of mMessage and mFromNotice is set, depending on mFromType; the other stays null
	 * and initView skips that branch.
	 */
	private net.cylalix.app.eyu.db.Message mMessage;
	private AppNotice mFromNotice;

	/**
	 * Replaced by the server's attachment list in setupAppNoticeDetail; once filterData runs it
	 * keeps only entries that are neither "pcm" nor "jpg"/"png", and those become the document
	 * rows.
	 */
	private List<AppNoticeAttach> mAllAttachs = new ArrayList<AppNoticeAttach>();
	private List<AppNoticeAttach> mPicAttachs = new ArrayList<AppNoticeAttach>();
	private List<AppNoticeAttach> mVoiceAttachs = new ArrayList<AppNoticeAttach>();

	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_STOP = 2;
	/**
	 * Either PLAYER_STATE_PLAY or PLAYER_STATE_STOP; the voice row click handler and onDestroy
	 * read it to decide whether to stop the track.
	 */
	private int audioplayerState = PLAYER_STATE_STOP;
	private SpeechManager speech = new SpeechManager();
	/**
	 * Points at the sound icon of the last voice row that was created or tapped, and voiceHandler
	 * starts or stops the AnimationDrawable of that icon.
	 */
	private ImageView mAnimImage;

	public  WorkMessageItem workMessageItemflag;
	private JyUser jyUser;

	// 语音播放状态回调
	public AutoPlayListener autoPlayListener = new AutoPlayListener() {

		// 正在播放
		@Override
		public void playing() {
			// The callback does not touch the view itself; it posts a message so voiceHandler
			// changes the animation on the thread the handler was created on.
			Message message = voiceHandler.obtainMessage();
			message.what = PLAYER_STATE_PLAY;
			voiceHandler.sendMessage(message);

		}

		@Override
		public void stop() {
			Message message = voiceHandler.obtainMessage();
			message.what = PLAYER_STATE_STOP;
			voiceHandler.sendMessage(message);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_class_notify_detail_new);
		Intent it = getIntent();
		if (it != null) {
			// Same id extra in both modes; loadDetail sends it to the server to fetch the
			// attachment list.
			mFromType = it.getIntExtra(FROM_TYPE, FROM_CHAT);
			mNotifyId = it.getStringExtra("id");
			if (mFromType == FROM_CHAT) {
				mMessage = (net.cylalix.app.eyu.db.Message) it.getSerializableExtra("message");
			} else if (mFromType == FROM_NOTIFY_LIST) {
				mFromNotice = (AppNotice) it.getSerializableExtra("classNotifyItem");
			}
		}
		// initView must run first: it looks up the layouts that the load callbacks and onResume
		// later fill.
		initView();
		loadDetail();
		// The listener is attached before any voice row can be tapped, since playback only starts
		// from a click.
		speech.setPlayListener(autoPlayListener);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "detail");
		UmengEvent.addEvent(this, "action_class_notice", map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int i;
		// mPicAttachs stays empty until setupAppNoticeDetail has filled it, so this block only
		// rebuilds the picture rows once detail data has arrived.
		if (mPicAttachs != null && mPicAttachs.size() > 0) {
			if (mPicAttachs != null) {
				mPicLayout.removeAllViews();
				int size = mPicAttachs.size();
				for (i = 0; i < size; i++) {
					View view = createChildPic(mPicAttachs.get(i), mPicAttachs);
					mPicLayout.addView(view);
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mInflater = LayoutInflater.from(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("班级通知");
		mLine = (View) findViewById(R.id.line);

		mNotityTitle = (TextView) findViewById(R.id.notify_title);
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		mDes = (TextView) findViewById(R.id.content);
		mExtraTips = (TextView) findViewById(R.id.extra_name);

		if (mFromType == FROM_CHAT) {
			if (mMessage != null) {
				// 消息内容为json，逐项取值
				String msgContnet = mMessage.getContent();

				mNotityTitle.setText(getKeyValue(msgContnet, "title"));
				mName.setText(getKeyValue(msgContnet, "senderName"));
				String des = getKeyValue(msgContnet, "content");
				if (!TextUtils.isEmpty(des)) {
					// The placeholder {学生姓名} (student name) is swapped for a child's name; if the
					// parsed child list is null or empty the text keeps the placeholder.
					if (des.contains("{学生姓名}")){

						// The current user is read from the stored "eyu.user" object, and its
						// children string is parsed into JyUser entries.
						JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

						List<JyUser> jyUsers =  JyUserPaserManager.parser(mJyUser.getChilds());

						if (jyUsers != null && jyUsers.size() != 0) {
							int cnt = jyUsers.size();
							// The first child is the default, and the loop replaces it with the
							// first child flagged as selected; with children A (not selected) and
							// B (selected), B's name is used.
							JyUser childJyUser = jyUsers.get(0);
							childJyUser.getPersonid();
							String mChildName = childJyUser.getName();

							for(int i=0;i<cnt;i++){
								if(jyUsers.get(i).isChildIsSelect() == true){
									jyUsers.get(i).getPersonid();
									mChildName = jyUsers.get(i).getName();
									break;
								}
							}
							//学生姓名
							if(!TextUtils.isEmpty(mChildName)){
								 des = des.replace("{学生姓名}", mChildName);
							}else{
								 des = des.replace("{学生姓名}",  "您的孩子");
							}
						}
					}
				}
				mDes.setText(des);
				mTime.setText(WorkUtil.formatDate(mMessage.getCreateTime(), WorkUtil.format3));
			}
		} else if (mFromType == FROM_NOTIFY_LIST) {
			if (mFromNotice != null) {
				mNotityTitle.setText(mFromNotice.getTitle());
				mName.setText(mFromNotice.getPublishername());
				mDes.setText(mFromNotice.getContent());
				// createdate is in seconds; it is cast to long before multiplying by 1000 so that
				// large values do not overflow int, for example 60 becomes 60000 ms.
				mTime.setText(WorkUtil.formatDate((long)mFromNotice.getCreatedate() * 1000, WorkUtil.format3));
			}
		}

		mPicLayout = (LinearLayout) findViewById(R.id.pic_layout);
		mExtraLayout = (LinearLayout) findViewById(R.id.extra_layout);
		mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);

		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				finishActivity();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * Empty input is returned unchanged. A key that is missing or has an empty value yields "". If
	 * the text is not valid JSON the catch leaves value as the whole input, so getKeyValue("abc",
	 * "title") returns "abc".
	 */
	private String getKeyValue(String params, String key) {
		String value = params;
		if (TextUtils.isEmpty(params)) {
			return value;
		}
		try {
			JSONObject jsonObject = new JSONObject(params);
			if (jsonObject != null) {
				value = jsonObject.optString(key);
				if (TextUtils.isEmpty(value)) {
					return "";
				}
			}
		} catch (JSONException e) {
			Log.d("消息json异常");
		}

		return value;
	}

	/**
	 * 加载班级通知详情
	 */
	private void loadDetail() {

		// Loads the detail asynchronously. OnStart shows the progress dialog, and OnEnd or a
		// non-empty OnError message hides it.
		AppNoticeDetailManager manager = new AppNoticeDetailManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<AppNoticeDetail>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(final String msg) {
				if (!TextUtils.isEmpty(msg)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(AppNoticeDetail result) {
				dismissdialog();
				// Success is decided by the result code "000000" alone; any other code, or a null
				// result, shows 查询失败 ("query failed") and closes the screen.
				if (result != null && "000000".equals(result.getCode())) {
					setupAppNoticeDetail(result);
				} else {
					Toast.makeText(getBaseContext(), "查询失败！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		manager.loadAppNoticeDetail(mNotifyId);
	}

	/**
	 * 设置详情界面
	 */
	private void setupAppNoticeDetail(AppNoticeDetail detail) {
		// filterData must run before the loops below, because it fills the picture and voice lists
		// and strips those entries out of mAllAttachs.
		AppNoticeData data = detail.getData();
		mAllAttachs = data.getAttach();
		int i;
		int size;
		filterData();
		if (mPicAttachs != null) {
			mPicLayout.removeAllViews();
			size = mPicAttachs.size();
			android.util.Log.d("T9", "attach pic size = " + size);
			for (i = 0; i < size; i++) {
				View view = createChildPic(mPicAttachs.get(i), mPicAttachs);
				mPicLayout.addView(view);
			}
		}
		if (mVoiceAttachs != null) {
			mVoiceLayout.removeAllViews();
			size = mVoiceAttachs.size();
			android.util.Log.d("T9", "attach voc size = " + size);
			for (i = 0; i < size; i++) {
				View view = createChildVoice(mVoiceAttachs.get(i));
				mVoiceLayout.addView(view);
			}
		}
        if (mAllAttachs != null) {
            mExtraLayout.removeAllViews();
            size = mAllAttachs.size();
            android.util.Log.d("T9", "attach office size = " + size);
            // The document header and divider are shown only when at least one non-picture,
            // non-voice attachment remains; otherwise both are hidden.
            if (size > 0) {
            	mExtraTips.setVisibility(View.VISIBLE);
            	mLine.setVisibility(View.VISIBLE);
            	for (i = 0; i < size; i++) {
            		View view = createChildExtraVerticalView(mAllAttachs.get(i), mAllAttachs);
            		mExtraLayout.addView(view);
            	}
            } else {
            	mExtraTips.setVisibility(View.GONE);
            	mLine.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * 对数据进行分类
	 */
	private void filterData() {

		int i;
		int size;
		// Classifies by exact type string: "pcm" goes to voice, "jpg" and "png" go to pictures,
		// and any other type stays in mAllAttachs as a document.
		if (mAllAttachs != null) {
			AppNoticeAttach mAttach;
			size = mAllAttachs.size();
			for (i = 0; i < size; i++) {
				mAttach = mAllAttachs.get(i);
				if ("pcm".equals(mAttach.getType())) {
					mVoiceAttachs.add(mAttach);
				} else if ("jpg".equals(mAttach.getType()) || "png".equals(mAttach.getType())) {
					mPicAttachs.add(mAttach);
				}
			}

			// removeAll matches entries through AppNoticeAttach.equals, so after this mAllAttachs
			// holds only the document attachments.
			if (mPicAttachs != null && mPicAttachs.size() > 0) {
				mAllAttachs.removeAll(mPicAttachs);
			}

			if (mVoiceAttachs != null && mVoiceAttachs.size() > 0) {
				mAllAttachs.removeAll(mVoiceAttachs);
			}
		}
	}

	/**
	 * 创建音频附件
	 */
	private View createChildVoice(final AppNoticeAttach extraBean) {
		// Each voice row takes over mAnimImage, so after setupAppNoticeDetail it points at the
		// icon of the last voice row built.
		View item = mInflater.inflate(R.layout.app_class_ntf_voice_item, null);
		mAnimImage = (ImageView) item.findViewById(R.id.icon_sound);
		AnimationDrawable anim = (AnimationDrawable) mAnimImage.getDrawable();
		if (anim.isRunning()) {
			anim.stop();
		}
		final ImageView iv_read = (ImageView) item.findViewById(R.id.icon_sound_no_read);
		TextView tv_length = (TextView) item.findViewById(R.id.tv_time_length);
		ImageButton iv_delete = (ImageButton) item.findViewById(R.id.btn_delete);
		iv_delete.setVisibility(View.GONE);

		final String pcmFile = extraBean.getUrl();

		// The cache file name is the URL's hashCode as eight hex digits; a hash of 255 gives
		// "000000ff.pcm" and a hash of -1 gives "ffffffff.pcm".
		String fileName = String.format("%08x.pcm", pcmFile.hashCode());
		final File audioFile = new File(LocalFileControl.getInstance(this).getAudioPath(), fileName);
		// The unread dot shows while no cached file exists for this URL; playing or downloading
		// the file hides it.
		if (audioFile.exists()) {
			iv_read.setVisibility(View.GONE);
		} else {
			iv_read.setVisibility(View.VISIBLE);
		}

		// The attachment length must be a decimal string; it is parsed as a long and formatted by
		// EduTools.getVoicetimeDesc.
		tv_length.setText(EduTools.getVoicetimeDesc(Long.parseLong(extraBean.getLength())));

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				// 停止动画
				AnimationDrawable anim = (AnimationDrawable) mAnimImage.getDrawable();
				if (anim.isRunning()) {
					anim.stop();
				}
				// audio
				if (audioplayerState == PLAYER_STATE_PLAY) {
					audioplayerState = PLAYER_STATE_STOP;
					speech.stopAudioTrack();
				} else {
					if (audioplayerState == PLAYER_STATE_PLAY) {
						audioplayerState = PLAYER_STATE_STOP;
						speech.stopAudioTrack();
					}
					// 动画资源文件,用于做语音播放效果的
					mAnimImage = (ImageView) v.findViewById(R.id.icon_sound);
					// Resyncs the flag with the real track state, so a track that finished on its
					// own does not leave the state at PLAY.
					if (!speech.getAudioTrackRunState()) {
						audioplayerState = PLAYER_STATE_STOP;
					}
					if (audioplayerState == PLAYER_STATE_STOP) {
						audioplayerState = PLAYER_STATE_PLAY;
						// A null, empty or literal "null" URL cannot be played; the state returns
						// to STOP and a toast says 正在加载语音，请稍后重试 ("loading voice, try again
						// later").
						if (pcmFile == null || pcmFile.equals("") || pcmFile.equals("null")) {
							audioplayerState = PLAYER_STATE_STOP;
							Toast.makeText(getApplicationContext(), "正在加载语音，请稍后重试...", Toast.LENGTH_SHORT).show();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
							return;
						}

						EyuPreference.I().getInt("streamType", 3);// 获取声音模式

						android.util.Log.d(getClass().toString(), "read pcm file name:" + pcmFile);
						// A cached file plays at once; otherwise the file is downloaded to the
						// cache path and plays from the success callback, and a failed download
						// plays nothing.
						if (audioFile.exists()) {
							iv_read.setVisibility(View.GONE);
							speech.startAudioTrack(audioFile.getPath());
						} else {
							iv_read.setVisibility(View.VISIBLE);
							FinalHttp finalHttp = new FinalHttp();
							finalHttp.download(pcmFile, audioFile.getPath(), new AjaxCallBack<File>() {
								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									if (null != t) {

										iv_read.setVisibility(View.GONE);
										speech.startAudioTrack(t.getPath());
									}

								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
								}
							});
						}

					} else {
						audioplayerState = PLAYER_STATE_STOP;
						speech.stopAudioTrack();
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return item;
	}

	/**
	 * 创建图片
	 */
	private View createChildPic(final AppNoticeAttach extraBean, final List<AppNoticeAttach> extraList) {
		View item = mInflater.inflate(R.layout.app_notify_extra_image_item, null);
		ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
		android.util.Log.d("T9", " extraBean.getUrl() = " + extraBean.getUrl() + " small = " + extraBean.getThumbUrl());
		// The full image URL is loaded here, not the thumbnail URL, which is only logged.
		ImageLoader.getInstance().displayImage(extraBean.getUrl(), iv_logo, EyuApplication.defaultOptions());
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String extName = extraBean.getType();
				String resourceUrl = extraBean.getPath();
				extraBean.getRealName();
				android.util.Log.d("T9", "extName = " + extName + " resourceUrl  = " + resourceUrl);

				if ("jpg".equals(extName) || "png".equals(extName)) {
					ImagePackage imagePackage = new ImagePackage();
					List<String> urls = new ArrayList<String>();
					List<String> fileNameList = new ArrayList<String>();
					// Builds the gallery from every attachment in the list whose type
					// MediaUtils.isSupportPic accepts, keeping URLs and real names in matching
					// order.
					for (int i = 0; i < extraList.size(); i++) {
						AppNoticeAttach workExtraBean = extraList.get(i);
						String extraType = workExtraBean.getType();
						if (MediaUtils.isSupportPic(extraType)) {
							String url = extraList.get(i).getUrl();
							String fName = extraList.get(i).getRealName();
							urls.add(url);
							fileNameList.add(fName);
						}
					}
					// The tapped image's position is found by URL; for URLs [a, b, c] and a tap on
					// b the viewer opens at index 1, and with no match it opens at 0.
					int index = 0;
					for (int j = 0; j < urls.size(); j++) {
						if (extraBean.getUrl().equals(urls.get(j))) {
							index = j;
							break;
						}
					}
					imagePackage.setUrls(urls);
					imagePackage.setFileNameList(fileNameList);
					WorkExtraUtil.openPic(ClassNotifyDetailActivity.this, imagePackage, index);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return item;
	}

	/**
	 * Builds one document row: an icon chosen by type, the real name if it is not empty, and a
	 * size formatted from the length.
	 */
	private View createChildExtraVerticalView(final AppNoticeAttach extraBean, final List<AppNoticeAttach> extraList) {
		View headerExtraVerticalItem = mInflater.inflate(R.layout.work_detail_extra_vertical_item, null);
		ImageView extraIcon = (ImageView) headerExtraVerticalItem.findViewById(R.id.iv_extra_icon);
		TextView extraName = (TextView) headerExtraVerticalItem.findViewById(R.id.tv_extra_name);
		TextView extraSize = (TextView) headerExtraVerticalItem.findViewById(R.id.tv_extra_size);
		headerExtraVerticalItem.findViewById(R.id.view_line).setVisibility(View.GONE);

		String extName = extraBean.getType();
		extraIcon.setBackgroundDrawable(getResources().getDrawable(Resources.getResourceIcon(extName)));
		String name = extraBean.getRealName();
		if (!TextUtils.isEmpty(name))
			extraName.setText(name);
		// Like the voice rows, this needs the length to be a decimal string of bytes.
		long size = Long.parseLong(extraBean.getLength());
		extraSize.setText(WorkExtraUtil.formetFileSize(size));

		headerExtraVerticalItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String extName = extraBean.getType();
				String resourceUrl = extraBean.getPath();
				extraBean.getRealName();
				android.util.Log.d("T9", "extName = " + extName + " resourceUrl  = " + resourceUrl);

				// The local path is the guidance directory, a separator, then the attachment path
				// and real name joined directly; whether that file exists is passed to the preview
				// screen.
				String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator + extraBean.getPath()
						+ extraBean.getRealName();
				boolean isExist = FileUtil.checkFileExist(filePath);
				// 用轻量级的bean传给文档预览页
				GuidancePreviewActivity.launch(ClassNotifyDetailActivity.this, convertGuidanceBean(extraBean), isExist,
						true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVerticalItem;
	}

	/**
	 * 将附件转换为文档预览所用的bean
	 */
	private GuidanceExtraBean convertGuidanceBean(AppNoticeAttach bean) {
		// Maps the attachment onto the preview bean: path becomes the resource id, realName the
		// name, length the size, type the extension, and url the download URL.
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getPath());
        guidanceExtraBean.setResourceName(bean.getRealName());
        guidanceExtraBean.setResourceSize(Long.parseLong(bean.getLength()));
        guidanceExtraBean.setResourceExt(bean.getType());
        guidanceExtraBean.setDownloadUrl(bean.getUrl());
        return guidanceExtraBean;
	}

	/**
	 * 结束当前activity
	 */
	private void finishActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The read event is posted before the superclass teardown, so the list receives it as this
		// screen closes.
		sendEvent();
		super.onDestroy();
		// The flag is synced with the real track state first, so the track is stopped only if it
		// is still running.
		if (!speech.getAudioTrackRunState()) {
			audioplayerState = PLAYER_STATE_STOP;
		}
		if (audioplayerState == PLAYER_STATE_PLAY) {
			// 把语音停止
			speech.stopAudioTrack();
		}

	}

	/**
	 * Message what values follow the player constants: 2 (PLAYER_STATE_STOP) stops the icon
	 * animation, and any other value, such as 1 from playing(), starts it.
	 */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 停止动画
				if (mAnimImage != null) {
					AnimationDrawable anim = (AnimationDrawable) mAnimImage.getDrawable();
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				break;

			default:
				if (mAnimImage != null) {
					AnimationDrawable a = (AnimationDrawable) mAnimImage.getDrawable();
					a.start(); // 启动动画
				}
				break;
			}
		}
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		v.getId();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Leaving the foreground stops both the icon animation (via what = 2) and the audio;
			// any exception here is only printed.
			Message message = voiceHandler.obtainMessage();
			message.what = 2;
			voiceHandler.sendMessage(message);
			speech.stopAudioTrack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back simply finishes the screen; onDestroy then posts the read event and stops playback.
	 */
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private AppNotice appNotice;
	/**
	 * 退出时通知列表该通知已读
	 */
	private void sendEvent() {
		// The bundle names the list's broadcast action under "broadcast" and carries an AppNotice
		// with only the id and isread = 1 set, so list subscribers can mark the matching notice as
		// read.
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.AppClassList");
		appNotice = new AppNotice();
		appNotice.setNoticeid(mNotifyId);
		appNotice.setIsread(1);
		bundle.putSerializable("notice_class", appNotice);
		EventBus.getDefault().post(bundle);
	}
}
