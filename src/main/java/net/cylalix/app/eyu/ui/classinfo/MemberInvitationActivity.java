/*
 * Shows the invitation screen for one class and sends its join link through QQ, WeChat or SMS, or
 * opens the notice, QR-code and class-creation help pages. onCreate reads the class from the
 * intent and builds the share title, text and join URL, which also loads the logged-in user.
 * initUI then routes every option row to onClick and registers the WeChat API. The share methods
 * read mJoinUrl, mShareTitle and mShareContent, and the SMS text reads the user and class fields,
 * so all of them depend on onCreate having run first. The WeChat message gets its thumbnail and is
 * sent on a background thread.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cylalix.analytics.StatisticsBiz;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MemberInvitationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * WeChat API handle, created and registered in initUI; shareWX uses it to check the installed
	 * client and to send the request.
	 */
	private IWXAPI api;
	private ClassEntity mClassBean;
	private JyUser mJyUser;
	private String mShareTitle;
	private String mShareContent;
	private String mJoinUrl;
	/**
	 * Lowest getWXAppSupportAPI value that shareWX accepts before it builds a message.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static int MSG_CODE = 666;
	private RelativeLayout addLayout;
	private RelativeLayout createLayout;
	private LinearLayout wxLayout,qqLayout, noticeLayout;
	private RelativeLayout codeLayout;
	private RelativeLayout phoneLayout;
	private TextView mTitle;
	private View divider_addLine;
	private View create_dividerLine;
	private String createClassUrl = "https://mp.weixin.qq.com/s?__biz=MzU1NzcxNjA3MQ==&mid=100000036&idx=3&sn=a60d9705f790f048711c6fd33d39acd5&scene=19#wechat_redirect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_member_invitation_view);
		if (getIntent() != null) {
			mClassBean = (ClassEntity)getIntent().getSerializableExtra("classBean");
			mShareTitle = "邀请你加入" + getString(R.string.app_name)+ mClassBean.getClassName();
			mShareContent = "我在"+getString(R.string.app_name)+"上组建了班级，快来加入班级吧！";
			// Must come after mClassBean is set, because buildShareUrl reads the class code and
			// also loads mJyUser, which the tracking call below reads.
			buildShareUrl();
		}
		
		initUI();
		StatisticsBiz.trackInviteJoinClass(mJyUser.getMobnum());
		UmengEvent.addClassEvent(this, "action_class_invite");
	}
	
	private void buildShareUrl() {
		// Every later read of mJyUser in this class depends on this load of the object saved under
		// the key eyu.user.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user"); // 登录用户bean        
		    
		String classCode = mClassBean.getClassCode();
		String classType = "0";
		// Only a code made entirely of digits marks a teaching class: 123456 gives classType 1,
		// while A12 keeps 0.
		if (isTeachClass(classCode)) {
			classType = "1";
		}
		  
		// The class code fills both the classCode and groupNumber parameters, and the user's
		// platform codes and org id come from mJyUser.
		mJoinUrl = "https://h5.classinvite.example/joinClassInvite/#/index?loginPlatformCode="+mJyUser.getLoginPlatformCode()+ "&platformCode=" + mJyUser.getPlatformCode() + "&classCode=" + classCode + "&groupNumber=" + classCode + "&orgaId="+mJyUser.getOrgid()+"&classType="+classType;
	}
	
	/**
	 * An empty code returns false before the pattern runs; otherwise the result is true only when
	 * every character is a digit.
	 */
	public static boolean isTeachClass(String code) {
		if (TextUtil.isEmpty(code))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(code).matches();
	}
	
	private void initUI() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("成员邀请");
		ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The separate SMS row is hidden, but the phone_layout row still leads to gotoSmsPage.
		findViewById(R.id.ll_invita_sms).setVisibility(View.GONE);
		divider_addLine = findViewById(R.id.divider_add);
		create_dividerLine = findViewById(R.id.create_divider_line);
		
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		noticeLayout = (LinearLayout) findViewById(R.id.invitation_layout);
		codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		createLayout = (RelativeLayout) findViewById(R.id.create_layout);
		
		qqLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		codeLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		
		// Registering the id from the weixin_appId resource with the installed WeChat client is
		// needed before shareWX can send requests.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), true);
		api.registerApp(getString(R.string.weixin_appId));
	}
	
	public boolean isMaster() {
		//逻辑：校验当时用户是否是当前班级的班主任，用classBean的headTeacherId字段判断
		return (mJyUser.getPersonid().equals(mClassBean.headTeacherId));
	}
	
	@Override
	public void onClick(View v) {
		// Each option row maps to one action by view id; add_layout also has this listener but
		// reaches default and does nothing here.
		switch (v.getId()) {
		case R.id.phone_layout:
			gotoSmsPage();
			break;
		case R.id.qq_layout:
			shareQQ();
			break;
		case R.id.wx_layout:
			// Type 1 makes shareWX send to a WeChat chat (session) rather than the timeline.
			shareWX(1);
			break;
		case R.id.invitation_layout:
			// The notice and QR-code pages both receive the same Serializable class under the
			// classBean extra.
			Intent intent3 = new Intent(getActivity(), SchoolNoticeActivity.class);
			intent3.putExtra("classBean", mClassBean);
			startActivity(intent3);
			break;
		case R.id.code_layout:
			Intent intent = new Intent(getActivity(), ClassQrCodeInfoActivity.class);
			intent.putExtra("classBean", mClassBean);
			startActivity(intent);
			break;
		case R.id.create_layout:
			MainNewFragmentV7.enterX5Broaser(MemberInvitationActivity.this, createClassUrl, mJyUser, "如何创建班级");
			break;
		default:
			break;
		}
	}
	
	private void gotoSmsPage() {
		// An smsto: URI with no number opens the messaging app with the body filled in, leaving
		// the user to pick the recipient.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		String contactType = "";
		// User types 1, 0 and 2 add the word teacher, student or parent after the sender's name;
		// any other value adds nothing.
		if(mJyUser.getUsertype().equals("1")) {
			contactType = "老师";
		}else if(mJyUser.getUsertype().equals("0")) {
			contactType = "学生";
		}
		else if(mJyUser.getUsertype().equals("2")) {
			contactType = "家长";
		}
		// The body carries the sender, the class name and code, and a download link built from
		// this app's package name.
		String content = mJyUser.getName() + contactType + "发来消息：邀请你加入" + mClassBean.getClassName() + ",班级号：" + mClassBean.getClassCode() + "，请及时打开" + getString(R.string.app_name)+ "APP查看并加入哦！APP下载地址：http://android.myapp.com/myapp/detail.htm?apkName="+getPackageName()+"&ADTAG=mobile";
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	private void shareQQ() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		boolean isInstallClient = qq.isClientValid();
		// Without the QQ client only a toast is shown and nothing is shared.
		if (!isInstallClient) {
			Toast.makeText(this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
		} else {
			// The QQ share shows mShareTitle linked to mJoinUrl, with the common share image and
			// mShareContent as text.
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(mShareTitle);
			sp.setTitleUrl(mJoinUrl);
			sp.setImageUrl(ShareDialog.shareImageurl);
			sp.setText(mShareContent);

			// 设置监听
			qq.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform plat, int action, Throwable t) {
				}

				@Override
				public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				}

				@Override
				public void onCancel(Platform plat, int action) {
				}
			});
			// 执行图文分享
			qq.share(sp);
		}
	}

	private void shareWX(final int type) {
		// There are two early exits, each with a toast: no WeChat client is installed, or its
		// support level is below TIMELINE_SUPPORTED_VERSION.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您没有安装微信客户端!", Toast.LENGTH_LONG).show();
			return;
		}
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(this, "您的微信版本不支持朋友圈!", Toast.LENGTH_LONG).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mJoinUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mShareTitle;
		msg.description = mShareContent;
		// The request is built and sent on this thread, so shareWX returns before the image load
		// and the send have finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loads synchronously, off the UI thread, so the share waits for the image. If it
				// cannot be loaded (null), the message is sent without a thumbnail.
				Bitmap bmp = ImageLoader.getInstance().loadImageSync(ShareDialog.shareImageurl);
				if (bmp != null) {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					bmp.recycle();
					byte[] bitmapByte = ImageUtil.bmpToByteArray(thumbBmp, true);
					// A thumbnail of 30 KB (30720 bytes) or more is not attached, and the message
					// goes out with no thumbnail.
					if (bitmapByte.length < 30 * 1024) {
						msg.thumbData = bitmapByte;
					}
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Any type other than 1 or 2 leaves scene at the Req default.
				if (type == 1) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else if (type == 2) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				api.sendReq(req);
			}
		}).start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
