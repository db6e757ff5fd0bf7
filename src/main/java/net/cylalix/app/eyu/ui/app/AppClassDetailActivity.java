/*
 * Displays one class or school notice. When the launching intent carries an id, the detail is
 * first shown from a per-user cache and then fetched over the network. Otherwise the notice is
 * read from the JSON in the content extra, and a read receipt is sent. A loaded detail becomes a
 * title, a sender, body text, a comma-separated recipient summary and rows of voice and picture
 * attachments. Voice clips are cached as local pcm files, downloaded on first tap and played
 * through SpeechManager, whose play and stop callbacks drive the speaker animation via
 * voiceHandler. On destroy, an EventBus bundle marks the notice as read.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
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
import net.cylalix.app.eyu.entity.AppNoticeObjects;
import net.cylalix.app.eyu.entity.AppNoticeObjectsList;
import net.cylalix.app.eyu.entity.ClassNotifiDetail;
import net.cylalix.app.eyu.entity.ClassNotifyItem;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.entity.WorkMessageItem;
import net.cylalix.app.eyu.entity.WorkResVo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppNoticeDetailManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.SchoolNotifiManager;
import net.cylalix.app.eyu.speech.AutoPlayListener;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that taps on the members row, registered in initView, reach
 * showMembers.
 */
public class AppClassDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {
	public static final int MIC_STATE_PRESSED = 1;
	public static final int MIC_STATE_DISABLED = 2;
	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_STOP = 2;
	/**
	 * Holds PLAYER_STATE_PLAY while this screen believes a clip is playing; it is reset to stop
	 * whenever SpeechManager reports its track is not running.
	 */
	private int audioplayerState = PLAYER_STATE_STOP; // 播放状态
	private SpeechManager speech = new SpeechManager();// 语音播放变量
	private Handler mHandler = new Handler();
	private Context mContext;
	private String id;
	private ImageButton leftBtn;
	private TextView title;
	private TextView tv_theme;
	private TextView tv_people;
	private TextView tv_members;
	private TextView tv_content;
	private TextView tv_attach;

	private LinearLayout layout_members;
	private LinearLayout layout_send_classs;// 班级通知有
	private LinearLayout layout_send_people;
	private LinearLayout extraVoiceLayout;
	private LinearLayout extraPicLayout;
	/**
	 * False when no notice id arrives in the intent; the screen then works as a school notice
	 * built from the content extra.
	 */
	private boolean isClassNotice = true;

	/**
	 * Recipient groups shown in tv_members and passed to ShowMemberActivity; filled from tree JSON
	 * by getTree or from the notice's objects list.
	 */
	private ArrayList<Organize> organizes;
	private JyUser jyUser;
	/**
	 * Screen size in pixels, read once in onCreate; width sizes the voice bars and picture
	 * thumbnails.
	 */
	private int width;
	private int height;
	private ClassNotifyItem classNotifyItem;
	private static int microphoneState = MIC_STATE_DISABLED;

	/**
	 * Tag of the last tapped voice item, compared on the next tap to decide between stopping the
	 * clip and switching to another.
	 */
	public WorkMessageItem workMessageItemflag = null;
	/**
	 * Speaker icon whose animation voiceHandler controls; it is set to each newly inflated voice
	 * item and moved to the tapped item on click.
	 */
	private ImageView animImage;
	/**
	 * Raw content extra with any {学生姓名} placeholder already replaced; for school notices it holds
	 * the JSON read by response2Web and loadDetail.
	 */
	private String content;

	/**
	 * Runs on the main thread so the AnimationDrawable can be started or stopped from
	 * SpeechManager callbacks and from onStop; PLAYER_STATE_STOP stops a running animation, and
	 * any other what value starts it.
	 */
	private Handler voiceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PLAYER_STATE_STOP:
				if (animImage != null) {
					AnimationDrawable anim = (AnimationDrawable) animImage
							.getDrawable();
					if (anim.isRunning())
						anim.stop();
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
		};
	};
	private AppNotice appNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowManager mWindowManager = this.getWindowManager();
		width = mWindowManager.getDefaultDisplay().getWidth();
		height = mWindowManager.getDefaultDisplay().getHeight();
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		id = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");
		// Personalises the notice: the first child marked selected supplies the name, falling back
		// to the first child in the list; with no children or an empty name, the placeholder
		// stays.
		if (!TextUtils.isEmpty(content) && content.contains("{学生姓名}")) {
			JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
			String childsStr = jyUser.getChilds();
			List<JyUser> childList = JyUserPaserManager.parser(childsStr);
			if (childList != null && childList.size() != 0) {
				int cnt = childList.size();
				JyUser childJyUser = (JyUser) childList.get(0);
				String mChildId = childJyUser.getPersonid();
				String mChildName = childJyUser.getName();

				for (int i = 0; i < cnt; i++) {
					if (childList.get(i).isChildIsSelect()) {
						mChildId = childList.get(i).getPersonid();
						mChildName = childList.get(i).getName();
						break;
					}
				}
				if (!TextUtils.isEmpty(mChildName))
					content = content.replace("{学生姓名}", mChildName);
			}
		}

		// An empty or missing id marks a school notice, which changes the title, triggers the
		// receipt call and makes loadDetail read content instead of the network.
		if (TextUtils.isEmpty(id)) {
			isClassNotice = false;
		}

		// User type "1" gets app_class_detail and any other type gets app_class_detail2; initView
		// looks up the same view ids in either layout.
		String userType = jyUser.getUsertype();
		if ("1".equals(userType)) {
			setContentView(R.layout.app_class_detail);
		} else {
			setContentView(R.layout.app_class_detail2);
		}
		// Order matters: initTitle may send the school receipt from content, and initView must
		// bind the views before loadDetail and the cache read fill them.
		initTitle();
		initView();
		loadDetail();
		speech.setPlayListener(autoPlayListener);
		// Shows the cached detail for this user and id at once; loadDetail's request answers later
		// and, on success, clears the attachment rows before redrawing, so cached items are not
		// shown twice.
		AppNoticeDetail mAppNoticeDetail = (AppNoticeDetail) EyuApplication.I
				.readObject(jyUser.getPersonid() + ".type1." + id, null);
		if (mAppNoticeDetail != null) {
			setupAppNoticeDetail(mAppNoticeDetail);
		}

		// Reports the opening of a class notice detail as an analytics event.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "detail");
		UmengEvent.addEvent(AppClassDetailActivity.this,
				"action_class_notice", map);

	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		if (isClassNotice) {
			title.setText(R.string.app_class_notify);
		} else {
			title.setText(R.string.app_school_notify);
			// School notices only: acknowledges receipt to the server.
			this.response2Web();
		}

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends a read receipt for a school notice using schoolnotificationid from the content JSON;
	 * the listener only logs the result, and a missing id or malformed JSON skips the request.
	 */
	private void response2Web() {
		SchoolNotifiManager mSchoolNotifiManager = new SchoolNotifiManager();
		mSchoolNotifiManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
					}

					@Override
					public void OnEnd(String result) {
						Log.d("SchoolNotifiManager-->" + result);
					}

					@Override
					public void OnError(String error) {
					}
				});
		try {
			String schoolnotificationid = new JSONObject(content)
					.optString("schoolnotificationid");
			if (!TextUtils.isEmpty(schoolnotificationid)) {
				mSchoolNotifiManager.receipt(schoolnotificationid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_attach = (TextView) findViewById(R.id.tv_attach);
		tv_people = (TextView) findViewById(R.id.tv_people);

		tv_members = (TextView) findViewById(R.id.tv_members);

		tv_content = (TextView) findViewById(R.id.tv_content);

		layout_send_classs = (LinearLayout) findViewById(R.id.layout_send_class);
		layout_send_people = (LinearLayout) findViewById(R.id.layout_send_people);
		layout_members = (LinearLayout) findViewById(R.id.layout_members);
		extraVoiceLayout = (LinearLayout) findViewById(R.id.layout_voice_extra);
		extraPicLayout = (LinearLayout) findViewById(R.id.layout_pic_extra);
		layout_members.setOnClickListener(this);

		// A long press copies the displayed body text to the clipboard; an empty body copies
		// nothing, but the press is still consumed by returning true.
		tv_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String content = AppClassDetailActivity.this.tv_content
						.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					ClipboardManager cmb = (ClipboardManager) AppClassDetailActivity.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(content);
					Toast.makeText(getBaseContext(), "已复制!", Toast.LENGTH_SHORT)
							.show();
				}
				return true;
			}
		});
	}

	/**
	 * School notices are filled directly from the content JSON, where optString shows absent keys
	 * as empty strings; class notices are requested by id through AppNoticeDetailManager.
	 */
	private void loadDetail() {
		if (!isClassNotice) {
			extraPicLayout.removeAllViews();
			extraVoiceLayout.removeAllViews();
			layout_send_classs.setVisibility(View.GONE);
			try {
				JSONObject contentOb = new JSONObject(content);
				tv_theme.setText(contentOb.optString("title"));
				tv_people.setText(contentOb.optString("senderName"));
				tv_content.setText(contentOb.optString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			AppNoticeDetailManager appNoticeManager = new AppNoticeDetailManager();
			appNoticeManager
					.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<AppNoticeDetail>() {

						@Override
						public void OnStart() {
							showDialog();
						}

						@Override
						public void OnEnd(AppNoticeDetail result) {
							dismissdialog();
							// Only a non-null result with the success code "000000" is rendered;
							// any other outcome shows a failure toast and closes the screen.
							if (result != null
									&& "000000".equals(result.getCode())) {
								// 加载详情，显示出来,
								extraPicLayout.removeAllViews();
								extraVoiceLayout.removeAllViews();
								setupAppNoticeDetail(result);
							} else {
								Toast.makeText(getBaseContext(), "查询失败！",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						}

						@Override
						public void OnError(String error) {
							// An empty error message leaves the progress dialog showing and shows
							// no toast.
							if (!TextUtils.isEmpty(error)) {
								dismissdialog();
								Toast.makeText(getBaseContext(),
										error, Toast.LENGTH_SHORT).show();
							}
						}
					});
			appNoticeManager.loadAppNoticeDetail(id);
		}

	}

	/**
	 * Fills the views from a ClassNotifiDetail: recipients come from its tree JSON via getTree,
	 * and the members row listener is replaced by one that opens ShowMemberActivity with
	 * organizes.
	 */
	private void setupView(ClassNotifiDetail classNotifyItem) {
		tv_theme.setText(classNotifyItem.getNotificationName());
		tv_content.setText(classNotifyItem.getNotificationcontent());
		// Type "1" users see the target-classes row; all others see the sender row.
		if (jyUser.getUsertype().equals("1")) {
			layout_send_people.setVisibility(View.GONE);
			layout_send_classs.setVisibility(View.VISIBLE);
		} else {
			layout_send_people.setVisibility(View.VISIBLE);
			layout_send_classs.setVisibility(View.GONE);
		}
		// Falls back to 班主任 when the detail has no teacher name.
		tv_people
				.setText(!TextUtils.isEmpty(classNotifyItem.getTeacherName()) ? classNotifyItem
						.getTeacherName() : "班主任");

		getTree(classNotifyItem.getTreeStr());
		if (organizes != null) {
			// A group is listed by name when it has no organizeNumber or when its member count
			// equals that number; otherwise its members are listed one by one. For example, group
			// A with number "3" and 3 members plus group B with number "5" and members X and Y
			// gives "A,X,Y".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < organizes.size(); i++) {
				Organize organize = organizes.get(i);
				String num = organize.getOrganizeNumber();
				if (TextUtils.isEmpty(num)) {
					sb.append(organize.getOrganizeName());
					sb.append(",");
				} else {
					// organizeNumber must parse as an int here; a non-numeric value throws
					// NumberFormatException.
					int count = Integer.parseInt(num);
					List<OrganizeMember> organizeMembers = organize.getList();
					if (count == organizeMembers.size()) {
						sb.append(organize.getOrganizeName());
						sb.append(",");
					} else {
						for (int j = 0; j < organizeMembers.size(); j++) {
							sb.append(organizeMembers.get(j).getName());
							sb.append(",");
						}
					}
				}
			}
			// 去掉最后一个逗号
			tv_members.setText(sb.substring(0, sb.length() - 1));
		}

		// 设置查看所有人布局监听器
		layout_members.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppClassDetailActivity.this,
						ShowMemberActivity.class);
				intent.putExtra("organize", organizes);
				startActivity(intent);
			}
		});
		// 设置附件信息

		setExtraResItems(classNotifyItem.getResList());
	}

	/**
	 * Renders a network or cached AppNoticeDetail and saves it back under personid.type1.id, so
	 * the next onCreate can show it before the request returns; a null data block leaves the
	 * fields as they were and only redraws the summary from any existing organizes.
	 */
	private void setupAppNoticeDetail(AppNoticeDetail noticeDetail) {
		AppNoticeData noticeData = noticeDetail.getData();
		if (noticeData != null) {
			EyuApplication.I
					.saveObject(noticeDetail, jyUser.getPersonid()
							+ ".type1." + id);// 缓存应用通知详情
			tv_theme.setText(noticeData.getTitle());
			tv_content.setText(noticeData.getContent());
			if (jyUser.getUsertype().equals("1")) {
				layout_send_people.setVisibility(View.GONE);
				layout_send_classs.setVisibility(View.VISIBLE);
			} else {
				layout_send_people.setVisibility(View.VISIBLE);
				layout_send_classs.setVisibility(View.GONE);
			}
			tv_people.setText(noticeData.getPublishername());
			List<AppNoticeAttach> attachs = noticeData.getAttach();
			if (attachs != null) {
				List<WorkResVo> resList = new ArrayList<WorkResVo>();
				// Only pcm attachments become voice items, and only types accepted by
				// MediaUtils.isSupportPic become pictures; any other type is dropped, so the
				// attachment count covers just these two kinds.
				for (AppNoticeAttach appNoticeAttach : attachs) {
					String attachType = appNoticeAttach.getType();
					WorkResVo resVo = new WorkResVo();
					if ("pcm".equals(attachType)) {
						resVo.setSoundFileUrl(appNoticeAttach.getUrl());
						resVo.setSoundLength(appNoticeAttach.getLength());
						resList.add(resVo);
					} else if (MediaUtils.isSupportPic(attachType)) {
						resVo.setSmallLogoUrl(appNoticeAttach.getThumbUrl());
						resVo.setLargeLogoUrl(appNoticeAttach.getUrl());
						resList.add(resVo);
					}
				}
				setExtraResItems(resList);
			}
			List<AppNoticeObjectsList> objectsList = noticeData.getObjects();
			if (objectsList != null) {
				// Turns each class in the objects list into an Organize whose members carry the
				// object id as both account and personid, and replaces organizes entirely.
				ArrayList<Organize> listOz = new ArrayList<Organize>();
				for (AppNoticeObjectsList appNoticeObjectsList : objectsList) {
					Organize organize = new Organize();
					organize.setOrganizeId(appNoticeObjectsList.getClassid());
					organize.setOrganizeName(appNoticeObjectsList.getClassname());
					List<AppNoticeObjects> apList = appNoticeObjectsList
							.getObject();
					List<OrganizeMember> listOzMember = new ArrayList<OrganizeMember>();
					for (AppNoticeObjects appNoticeObjects : apList) {
						OrganizeMember member = new OrganizeMember();
						member.setAccount(appNoticeObjects.getId());
						member.setName(appNoticeObjects.getName());
						member.setName(appNoticeObjects.getName());
						member.setPersonid(appNoticeObjects.getId());
						listOzMember.add(member);
					}
					organize.setList(listOzMember);
					listOz.add(organize);
				}
				organizes = listOz;
			}
		}
		// Uses the same summary rule as setupView, but an empty list yields an empty string
		// instead of trimming a comma.
		if (organizes != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < organizes.size(); i++) {
				Organize organize = organizes.get(i);
				String num = organize.getOrganizeNumber();
				if (TextUtils.isEmpty(num)) {
					sb.append(organize.getOrganizeName());
					sb.append(",");
				} else {
					int count = Integer.parseInt(num);
					List<OrganizeMember> organizeMembers = organize.getList();
					if (count == organizeMembers.size()) {
						sb.append(organize.getOrganizeName());
						sb.append(",");
					} else {
						for (int j = 0; j < organizeMembers.size(); j++) {
							sb.append(organizeMembers.get(j).getName());
							sb.append(",");
						}
					}
				}
			}
			// 去掉最后一个逗号
			tv_members.setText(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
		}
	}

	/**
	 * Parses a JSON array of Organize into organizes with Gson; an empty string leaves the
	 * previous value in place.
	 */
	private void getTree(String json) {
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Organize>>() {
			}.getType();
			organizes = gson.fromJson(json, type);

		}
	}

	/**
	 * Shows the attachment count in tv_attach, hiding it for a null or empty list, then adds one
	 * view per resource; the whole list is passed along so a tapped picture can open the gallery
	 * at its position.
	 */
	private void setExtraResItems(List<WorkResVo> workResVos) {

		if (null == workResVos || 0 == workResVos.size()) {
			tv_attach.setVisibility(View.INVISIBLE);
			return;
		} else {
			tv_attach.setText(workResVos.size() + "");
			tv_attach.setVisibility(View.VISIBLE);
		}

		for (int j = 0; j < workResVos.size(); j++) {

			setExtraResItem(workResVos.get(j), workResVos);

		}
	}

	private void setExtraResItem(final WorkResVo workResVo,
			final List<WorkResVo> resVos) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// 语音条目
		if (!TextUtils.isEmpty(workResVo.soundLength)) {
			extraVoiceLayout.setVisibility(View.VISIBLE);
			final View item = layoutInflater.inflate(
					R.layout.app_class_ntf_voice_item, null);

			// After setExtraResItems finishes, this leaves animImage on the last voice item until
			// one is tapped.
			animImage = (ImageView) item.findViewById(R.id.icon_sound);
			AnimationDrawable anim = (AnimationDrawable) animImage
					.getDrawable();
			if (anim.isRunning()) {
				anim.stop();
			}
			final ImageView iv_read = (ImageView) item
					.findViewById(R.id.icon_sound_no_read);
			final TextView tv_length = (TextView) item
					.findViewById(R.id.tv_time_length);
			final ImageButton iv_delete = (ImageButton) item
					.findViewById(R.id.btn_delete);
			iv_delete.setVisibility(View.GONE);
			final String pcmFile = workResVo.getSoundFileUrl();
			// The local cache name is the URL's hashCode in eight hex digits, for example hashCode
			// 255 gives 000000ff.pcm; whether that file exists is what hides the unread marker.
			String fileName = String.format("%08x.pcm", pcmFile.hashCode());
			final File audioFile = new File(LocalFileControl.getInstance(this)
					.getAudioPath(), fileName);
			if (audioFile.exists()) {
				iv_read.setVisibility(View.GONE);
			} else {
				iv_read.setVisibility(View.VISIBLE);
			}
			// soundLength must be numeric; it is parsed here and again for the bar width.
			tv_length.setText(EduTools.getVoicetimeDesc(Long
					.parseLong(workResVo.getSoundLength())));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimationDrawable anim = (AnimationDrawable) animImage
							.getDrawable();
					if (anim.isRunning()) {
						anim.stop();
					}
					// Tapping the item that is playing stops it; tapping another item while one
					// plays stops the current clip first and then starts the new one.
					if (audioplayerState == PLAYER_STATE_PLAY
							&& workMessageItemflag == v.getTag()) {
						audioplayerState = PLAYER_STATE_STOP;
						speech.stopAudioTrack();
					} else {
						if (audioplayerState == PLAYER_STATE_PLAY
								&& workMessageItemflag != v.getTag()) {
							audioplayerState = PLAYER_STATE_STOP;
							speech.stopAudioTrack();
						}
						workMessageItemflag = (WorkMessageItem) v.getTag();
						animImage = (ImageView) v
								.findViewById(R.id.icon_sound);
						// 状态切换
						if (!speech.getAudioTrackRunState()) {
							audioplayerState = PLAYER_STATE_STOP;
						}
						if (audioplayerState == PLAYER_STATE_STOP) {
							audioplayerState = PLAYER_STATE_PLAY;
							// An empty or literal "null" URL cannot be played or downloaded, so
							// the state reverts to stopped and the user is asked to retry.
							if (pcmFile == null || pcmFile.equals("")
									|| pcmFile.equals("null")) {
								audioplayerState = PLAYER_STATE_STOP;
								Toast.makeText(getApplicationContext(),
										"正在加载语音，请稍后重试...", Toast.LENGTH_SHORT)
										.show();
								return;
							}

							EyuPreference.I().getInt("streamType", 3);

							android.util.Log.d(getClass().toString(),
									"read pcm file name:" + pcmFile);

							// Plays the cached file directly; otherwise it downloads the URL to
							// the same cache path and plays it on success, so later taps find the
							// file and hide the unread marker.
							if (audioFile.exists()) {
								iv_read.setVisibility(View.GONE);
								speech.startAudioTrack(audioFile.getPath());
							} else {
								iv_read.setVisibility(View.VISIBLE);
								FinalHttp finalHttp = new FinalHttp();
								finalHttp.download(pcmFile,
										audioFile.getPath(),
										new AjaxCallBack<File>() {
											public void onSuccess(File t) {
												super.onSuccess(t);
												if (t != null) {
													iv_read.setVisibility(View.GONE);
													speech.startAudioTrack(t
															.getPath());
												}
											}

											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
											}
										});
							}

						} else {
							audioplayerState = PLAYER_STATE_STOP;
							speech.stopAudioTrack();
						}
					}

				}
			});
			// Bar length scales with duration: half the screen width minus 24dp spans 60 seconds,
			// with a 60dp minimum. For a 1080px screen with 24dp as 72px, imgwidth = floor(1008/2)
			// = 504 and unit = 8, so a 15000 ms clip gives 15 s × 8 = 120px before the minimum
			// applies. The width used for imgwidth is still the screen-width field; the local
			// width declared after it shadows the field only from there on.
			int offsetpx = DisplayUtil.dip2px(getBaseContext(), 24);
			int imgwidth = (int) Math.floor((width - offsetpx) / 2.0);
			long time = Long.parseLong(workResVo.getSoundLength()) / 1000;
			int unit = imgwidth / 60;
			int width = (int) (unit * time);
			width = Math.max(width, DisplayUtil.dip2px(getBaseContext(), 60));
			android.util.Log.i("test", time + "***" + unit + "***" + width);
			FrameLayout.LayoutParams fm = new FrameLayout.LayoutParams(
					width, FrameLayout.LayoutParams.WRAP_CONTENT);

			// leftMargin is in raw pixels, not dp.
			fm.leftMargin = 12;
			extraVoiceLayout.addView(item, fm);

		} else {
			extraPicLayout.setVisibility(View.VISIBLE);
			final View item = layoutInflater.inflate(
					R.layout.app_homework_extra_image_item, null);
			ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);

			// Thumbnails are square and a quarter of the screen width after 30dp of padding; for
			// example, a 1080px screen with 30dp as 90px gives floor(990/4) = 247px.
			int offsetpx = DisplayUtil.dip2px(getBaseContext(), 30);
			int imgwidth = (int) Math.floor((width - offsetpx) / 4.0);

			iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_logo.setBackgroundColor(Color.parseColor("#e0e0e0"));
			FrameLayout.LayoutParams fm = new FrameLayout.LayoutParams(
					imgwidth, imgwidth);
			iv_logo.setLayoutParams(fm);
			final ImageButton iv_delete = (ImageButton) item
					.findViewById(R.id.btn_delete);
			iv_delete.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(
					workResVo.getSmallLogoUrl(),
					iv_logo,
					EyuApplication.displayOptions(true, true));
			// The tag carries the resource so the click handler can find its large URL among the
			// gallery URLs.
			item.setTag(workResVo);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImagePackage imagePackage = new ImagePackage();
					List<String> urls = new ArrayList<String>();

					// The gallery lists the large URLs of all non-voice resources in list order;
					// the tapped item's position becomes the start index, which stays 0 if no URL
					// matches or the lookup throws.
					for (int i = 0; i < resVos.size(); i++) {
						WorkResVo reVo = resVos.get(i);
						if (TextUtils.isEmpty(reVo.getSoundLength())) {
							urls.add(reVo.getLargeLogoUrl());
						}
					}

					int index = 0;
					try {
						for (int i = 0; i < urls.size(); i++) {
							if (((WorkResVo) v.getTag()).getLargeLogoUrl()
									.equals(urls.get(i))) {
								index = i;
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					imagePackage.setUrls(urls);
					WorkExtraUtil.openPic(mContext, imagePackage, index);
				}
			});
			LinearLayout.LayoutParams fm1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			extraPicLayout.addView(item, fm1);

		}
	}

	private void finishActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Marks the notice as read before teardown, then stops the track only if SpeechManager
		// still reports it running and the state says play.
		sendEvent();
		super.onDestroy();
		if (!speech.getAudioTrackRunState()) {
			audioplayerState = PLAYER_STATE_STOP;
		}
		if (audioplayerState == PLAYER_STATE_PLAY) {
			speech.stopAudioTrack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_members:
			// 查看详细人员信息
			showMembers();
			break;
		}
	}

	/**
	 * Opens ShowMemberActivity with the current organizes as the organize extra, which is null if
	 * no recipients were loaded.
	 */
	private void showMembers() {

		Intent intent = new Intent(this, ShowMemberActivity.class);
		intent.putExtra("organize", organizes);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the speaker animation through voiceHandler and halts playback;
		// exceptions from either are only logged.
		try {
			Message messageStop = voiceHandler.obtainMessage();
			messageStop.what = PLAYER_STATE_STOP;
			voiceHandler.sendMessage(messageStop);
			speech.stopAudioTrack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * Receives SpeechManager's playback callbacks and forwards them as messages, so voiceHandler
	 * starts or stops the animation on animImage.
	 */
	public AutoPlayListener autoPlayListener = new AutoPlayListener() {
		@Override
		public void stop() {
			Message messageStop = voiceHandler.obtainMessage();
			messageStop.what = PLAYER_STATE_STOP;
			voiceHandler.sendMessage(messageStop);
		}

		@Override
		public void playing() {
			Message messageStop = voiceHandler.obtainMessage();
			messageStop.what = PLAYER_STATE_PLAY;
			voiceHandler.sendMessage(messageStop);
		}

	};

	/**
	 * Posts a Bundle on the default EventBus carrying the list's broadcast name and an AppNotice
	 * with this id and isread 1, so a subscriber on the class notice list can mark it read;
	 * onDestroy calls it on every visit, school notices included.
	 */
	private void sendEvent() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.AppClassList");
		appNotice = new AppNotice();
		// 通知列表将该通知标为已读
		appNotice.setNoticeid(id);
		appNotice.setIsread(1); // 详情页被打开，说明已读
		bundle.putSerializable("notice_class", appNotice);

		EventBus.getDefault().post(bundle);

	}
}
