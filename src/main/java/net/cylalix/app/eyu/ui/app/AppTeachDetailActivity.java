/*
 * Shows one teaching-research news item and lets the user praise it, comment on it, and share it.
 * onCreate reads the stored user and the intent extras, records a view on the server, builds the
 * title bar and footer, then asks AppTeachDetailManager for the item. On success the result is
 * kept in mAppTeachDetail, the counters are drawn, and the WebView is set up to show either inline
 * HTML or a remote URL. Sharing always asks the server for an AppTeachBlog link first, then hands
 * it to QQ, Qzone, WeChat or Weibo. Sending to contacts stores a type-17 message locally through
 * greenDAO and announces the change on EventBus. Most actions read mAppTeachDetail, so they depend
 * on the detail load having finished.
 */
package net.cylalix.app.eyu.ui.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.ContactItem;
import net.cylalix.app.eyu.entity.AppTeachBlog;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.AppTeachPush;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.AppTeachAddColManager;
import net.cylalix.app.eyu.manager.AppTeachDetailManager;
import net.cylalix.app.eyu.manager.AppTeachPraiseManager;
import net.cylalix.app.eyu.manager.AppTeachPushManager;
import net.cylalix.app.eyu.manager.AppTeachSendBlogManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.share.ShareThirdPartWeiboActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研动态详情
 */
public class AppTeachDetailActivity extends SwipeBackActivity implements
		OnClickListener, IWXAPIEventHandler, DownloadListener {
	/**
	 * Stays null until loadTeachDetail's OnEnd gets a non-null result; the share, collect, praise
	 * and JavaScript bridge methods all read it.
	 */
	private AppTeachDetail mAppTeachDetail;
	private ImageButton leftBtn;
	private TextView title;
	/**
	 * 右边的按钮
	 */
	private ImageButton rightBtn;
	/**
	 * Article id from the "id" extra. If it is empty the activity finishes at once. It is also the
	 * value stored in, and searched for in, the per-user praise preference string.
	 */
	private String id;
	private IWXAPI api;
	/**
	 * Side length in pixels of the square WeChat thumbnail: the loaded image is scaled to 150 by
	 * 150 before it is encoded.
	 */
	private static final int THUMB_SIZE = 150;
	private Resources mResources;
	/**
	 * The WeChat client's getWXAppSupportAPI() must be at least this value before the Moments
	 * share is offered.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private WebView mWebView;
	private Dialog dialog;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Created as a field on the main thread, so Runnables posted here run on the UI thread after
	 * the current message; setupWebView and initialize use it for that.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * True when the "isfrom" extra is set or when any non-empty "type" extra arrives; when true,
	 * the share sheet leaves out its last entry.
	 */
	private boolean isFromCollect = false;
	private AppTeachBlog mAppTeachBlog;
	private TextView tv_z;
	private View layout_z, layout_c;
	private String type;
	private JyUser jyUser;
	private String msgId;
	/**
	 * Static so the static setview can update the comment label from outside; it always points at
	 * the view of the most recently initialised instance.
	 */
	private static TextView tv_c;
	/**
	 * Static comment count: setView loads it from the detail and setview adds one to it.
	 */
	static int num = 0;
	private LoadingDialog dialogload;
	private View web_layout;
	private TextView tv_tips;
	private final int TIMEOUT = 10000;// 加载数据超时
	/**
	 * Message code that mWebHandler checks before showing the reload tip.
	 */
	private final int TIMEOUT_ERROR = 9527;
	/**
	 * Identity values sent with the view-record request; they stay "" if reading the stored user
	 * fails, and onCreate sets schoolId and statType to null.
	 */
	String personId = "", userType = "", districtId = "", schoolId = "",
			statType = "";
	int browernum = 0;
	/**
	 * Chooses between the push endpoint and the normal detail endpoint in loadTeachDetail.
	 */
	boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored user may be absent; a null jyUser throws inside the try, and the catch leaves
		// personId, userType and districtId at "".
		jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		try {
			personId = jyUser.getPersonid();
			userType = jyUser.getUsertype();
			districtId = jyUser.getAreaCode();
			schoolId = null;
			statType = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.app_teach_detail);
		mResources = getResources();

		// The WeChat API is registered under the resource app id here, before any share can reach
		// sendWeixin.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), true);
		api.registerApp(getString(R.string.weixin_appId));

		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		msgId = getIntent().getStringExtra("msgId");
		mImg = getIntent().getStringExtra("img");
		isPush = getIntent().getBooleanExtra("isPush", false);
		isFromCollect = getIntent().getBooleanExtra("isfrom", false);

		// Any non-empty type marks the entry as coming from the collection list, whatever "isfrom"
		// said.
		if (!TextUtils.isEmpty(type)) {
			isFromCollect = true;
		}

		// initTitle and initView must run before loadTeachDetail, because the load callback's
		// setView writes to tv_z and tv_c and reads mResources.
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			addBrower();
			initTitle();
			initView();
			loadTeachDetail();
		}
	}

	/**
	 * Records a view of this article on the server through AppTeachAddColManager.addBroser. The
	 * loading dialog is shown during the request, and the result is only logged.
	 */
	private void addBrower() {
		Log.i("test", "addBrower   start...");
		Log.i("test", "addBrower          " + id);
		try {

			// Returns without a request when id is null or empty.
			if (id == null)
				return;
			if (id.length() <= 0)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		AppTeachAddColManager manager = new AppTeachAddColManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialogload();
			}

			@Override
			public void OnError(String error) {
				// The loading dialog is dismissed only when the error text is non-empty.
				if (!TextUtils.isEmpty(error)) {
					dismissdialogload();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialogload();
				Log.i("test", "addBrower" + result);
			}
		});
		// The server receives the article id as "msgId"; schoolId and statType are null values in
		// this map.
		Map<String, String> map = new HashMap<>();
		map.put("msgId", id);
		map.put("personId", personId);
		map.put("userType", userType);
		map.put("districtId", districtId);
		map.put("schoolId", schoolId);
		map.put("statType", statType);
		Log.i("test", "map........." + map.toString());
		manager.addBroser(map);
	}

	/**
	 * Grid adapter for the share sheet. The items are string resource ids and mIcons is a parallel
	 * array of drawable ids, so the two arrays must have the same length and order.
	 */
	class AppTeachGridAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mLayoutInflater;
		private Integer[] mIcons;

		public AppTeachGridAdapter(Context context, Integer[] icons,
				Integer[] objects) {
			super(context, 0, objects);
			mLayoutInflater = LayoutInflater.from(context);
			mIcons = icons;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.app_teach_detail_grid_item, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			// getItem returns an Integer, which unboxes to setText(int) and is treated as a string
			// resource id.
			textView.setText(getItem(position));

			imageView.setImageResource(mIcons[position]);
			return convertView;
		}
	}

	/**
	 * Turns every map entry into a JSON property and wraps the JSON text in a UTF-8 StringEntity.
	 * It returns null if a put throws JSONException or the encoding is rejected; a null map gives
	 * the entity "{}".
	 */
	private HttpEntity gethttpEntity(Map<String, String> map) {
		StringEntity entity = null;
		JSONObject param = new JSONObject();
		if (map != null) {
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				try {
					param.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
					// entity is still null here, so a JSON failure returns null.
					return entity;
				}
			}
		}
		Log.i("test", "send... " + param.toString());
		try {
			entity = new StringEntity(param.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Copies each entry into AjaxParams unchanged; a null map yields empty params.
	 */
	private AjaxParams getAjaxParam(Map<String, String> map) {
		AjaxParams params = new AjaxParams();
		if (map != null) {
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				params.put(key, value);
			}
		}
		return params;
	}

	private void initTitle() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		if (jyUser != null) {
			jyUser.getUsertype();
		}
		title.setText("详情");
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setImageResource(R.drawable.ico_more);
		rightBtn.setVisibility(View.VISIBLE);
		// The sheet is kept in the dialog field so gridItemClickListener can dismiss it after a
		// choice.
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = showMoreDialog();
			}
		});
	}

	/**
	 * Parallel to more_names in the order QQ, Qzone, WeChat, WeChat Moments, Weibo; Weibo must
	 * stay last because the collection mode drops the final entry.
	 */
	private Integer[] more_icons = { R.drawable.btn_share_qq_selector,
			R.drawable.btn_share_qq_zone_selector,
			R.drawable.btn_share_wx_selector, R.drawable.btn_share_wx_m_selector,
			R.drawable.btn_share_sina_selector, };
	private Integer[] more_names = { R.string.app_teach_qq,
			R.string.app_teach_qq_zone, R.string.app_teach_wx,
			R.string.app_teach_wx_moment, R.string.app_teach_sina, };

	/**
	 * Builds a bottom-anchored, full-width action sheet with the share grid and a cancel button.
	 * When isFromCollect is set, subInteger keeps indices 0 to 3 of both arrays, so the five
	 * targets become four and Weibo is hidden.
	 */
	private Dialog showMoreDialog() {
		View view = getLayoutInflater().inflate(R.layout.app_teach_detail_pop, null);
		final Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		GridView grid = (GridView) view.findViewById(R.id.gridView1);
		AppTeachGridAdapter adapter = new AppTeachGridAdapter(getBaseContext(),
				isFromCollect ? subInteger(more_icons, 0, more_icons.length - 1)
						: more_icons, isFromCollect ? subInteger(more_names, 0,
						more_names.length - 1) : more_names);
		grid.setAdapter(adapter);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The click listener indexes the full more_icons array; this still matches the grid
		// because trimming removes only the tail.
		grid.setOnItemClickListener(gridItemClickListener);
		return dialog;
	}

	/**
	 * Copies the half-open range from s up to but not including e. For example, s=0 and e=4 on
	 * five items returns the first four. A range with e less than s throws
	 * NegativeArraySizeException.
	 */
	private Integer[] subInteger(Integer[] integers, int s, int e) {
		Integer[] temps = new Integer[e - s];
		for (int i = s, j = 0; i < e; i++, j++) {
			temps[j] = integers[i];
		}
		return temps;
	}

	/**
	 * Adds the loaded article to the signed-in person's collection, using the person id from
	 * EyuPreference. Result "1" means saved, "0" means failed and "2" means already collected; any
	 * other string shows nothing.
	 */
	private void addCollection() {
		AppTeachAddColManager manager = new AppTeachAddColManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialogload();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialogload();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialogload();
				if ("1".equals(result)) {
					Toast.makeText(getBaseContext(), R.string.setting_col_succeed,
							Toast.LENGTH_SHORT).show();
				} else if ("0".equals(result)) {
					Toast.makeText(getBaseContext(), R.string.setting_col_fail,
							Toast.LENGTH_SHORT).show();
				} else if ("2".equals(result)) {
					Toast.makeText(getBaseContext(), R.string.setting_col_repeat,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The request is made only after the detail has loaded with an id; otherwise the failure
		// toast is shown straight away.
		if (mAppTeachDetail != null
				&& !TextUtils.isEmpty(mAppTeachDetail.getId())) {
			manager.addCollection(mAppTeachDetail.getId(), EyuPreference.I()
					.getPersonId());
		} else {
			Toast.makeText(getBaseContext(), R.string.setting_col_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every share first asks the server, through sendBlog, for an AppTeachBlog that carries the
	 * public link. Only a non-null result continues to toShare; the parameter type shadows the
	 * activity's type field.
	 */
	private void share(final int type) {
		AppTeachSendBlogManager manager = new AppTeachSendBlogManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<AppTeachBlog>() {

			@Override
			public void OnStart() {
				showDialogload();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialogload();
					Toast.makeText(getBaseContext(), R.string.app_teach_share_fail,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(AppTeachBlog result) {
				dismissdialogload();
				if (result != null) {
					toShare(type, result);
				} else {
					Toast.makeText(getBaseContext(), R.string.app_teach_share_fail,
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		if (mAppTeachDetail != null
				&& !TextUtils.isEmpty(mAppTeachDetail.getId())) {
			manager.sendBlog(mAppTeachDetail.getId());
		} else {
			Toast.makeText(getBaseContext(), R.string.app_teach_share_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	private OnItemClickListener gridItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The action sheet is closed before any share work starts.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Switches on the drawable id at the clicked position rather than on the position
			// itself, so each case follows its icon.
			switch (more_icons[position]) {
			case R.drawable.btn_share_qq_selector: {
				share(TYPE_QQ);
				break;
			}
			case R.drawable.btn_share_qq_zone_selector: {
				share(TYPE_QQ_ZONE);
				break;
			}
			case R.drawable.btn_share_sina_selector: {
				share(TYPE_SINA);
				break;
			}
			case R.drawable.btn_share_wx_selector: {
				// Without the WeChat client installed, a toast is shown and no server request is
				// made.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							"您没有安装微信客户端!", Toast.LENGTH_LONG).show();
					break;
				}
				share(TYPE_WX);
				break;
			}
			case R.drawable.btn_share_wx_m_selector: {
				if (!api.isWXAppInstalled()) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							"您没有安装微信客户端!", Toast.LENGTH_LONG).show();
					break;
				}
				// Moments needs a client whose supported API level is at least
				// TIMELINE_SUPPORTED_VERSION; older clients get a toast.
				int wxSdkVersion = api.getWXAppSupportAPI();
				if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							"您的微信版本不支持朋友圈!", Toast.LENGTH_LONG).show();
					break;
				}
				share(TYPE_WX_MOMENT);
				break;
			}
			default: {
				break;
			}
			}
		}

	};

	/**
	 * Share target codes. toShare acts on QQ, QQ_ZONE, SINA, WX and WX_MOMENT; any other code
	 * reaches the default branch and does nothing.
	 */
	static final int TYPE_ZONE = 1;
	static final int TYPE_SINA = 2;
	static final int TYPE_TT = 3;
	static final int TYPE_WX = 4;
	static final int TYPE_WX_MOMENT = 5;
	static final int TYPE_QQ = 6;
	static final int TYPE_QQ_ZONE = 7;

	private void toShare(int type, AppTeachBlog result) {
		switch (type) {
		case TYPE_QQ: {
			sendQQ(result);
			break;
		}
		case TYPE_QQ_ZONE: {
			sendQQZone(result);
			break;
		}
		case TYPE_SINA: {
			sendSina(result);
			break;
		}
		case TYPE_WX: {
			sendWx(result);
			break;
		}
		case TYPE_WX_MOMENT: {
			sendWxMoment(result);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Shares to QQ with the detail title, the cleaned digest, the blog URL as the title link and
	 * mImg as the picture. The success and failure callbacks post a string to mMsgHandler, which
	 * shows it as a toast on the main thread.
	 */
	private void sendQQ(AppTeachBlog result) {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mAppTeachDetail.getTitle());
        String content = mAppTeachDetail.getDigest();
		// Digest cleaning: removes the placeholders <img0> up to <imgN-1> for N list images,
		// strips HTML tags, deletes newlines and tabs, trims, and cuts the text to 60 characters.
		// For example, "<img0><p>Hi\n</p>" with one image becomes "Hi".
		if (!TextUtils.isEmpty(content)) {
			List<String> imgList = mAppTeachDetail.getImgList();
			if (!(imgList == null || imgList.size() == 0)) {
				for (int i = 0; i < imgList.size(); i++) {
					content = content.replace("<img" + i + ">", "");
				}
			}

			content = Html.fromHtml(content).toString().replaceAll("\\n", "")
					.replaceAll("\\t", "").trim();

			if (content.length() > 60) {
				content = content.substring(0, 60);
			}
		}

        sp.setTitleUrl(result.getUrl());
        sp.setText(content);
        sp.setImageUrl(mImg);
        
        qq.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Message message = new Message();
				message.what = MSG_CODE;
				message.obj = "分享失败！";
				mMsgHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message message = new Message();
				message.what = MSG_CODE;
				message.obj = "分享成功！";
				mMsgHandler.sendMessage(message);
			}

			// Cancelling gives no feedback, and the loading dialog is left as it is.
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
        qq.share(sp);
	}
	
	/**
	 * Same title, text and image as the QQ share, plus a site name and site URL, which the Qzone
	 * share parameters include.
	 */
	private void sendQQZone(AppTeachBlog result) {
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mAppTeachDetail.getTitle());
        sp.setTitleUrl(result.getUrl());
        String content = mAppTeachDetail.getDigest();
		if (!TextUtils.isEmpty(content)) {
			List<String> imgList = mAppTeachDetail.getImgList();
			if (!(imgList == null || imgList.size() == 0)) {
				for (int i = 0; i < imgList.size(); i++) {
					content = content.replace("<img" + i + ">", "");
				}
			}

			content = Html.fromHtml(content).toString().replaceAll("\\n", "")
					.replaceAll("\\t", "").trim();

			if (content.length() > 60) {
				content = content.substring(0, 60);
			}
		}
        sp.setText(content);
        sp.setImageUrl(mImg);
        // The site name depends on the HttpActions.IS_DIANDI flag; otherwise it is the app name.
        if (HttpActions.IS_DIANDI) {
        	sp.setSite("示例平台");
		}else {
			sp.setSite(getString(R.string.app_name));
		}
        sp.setSiteUrl("http://share.example/");
        qzone.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Message message = new Message();
				message.what = MSG_CODE;
				message.obj = "分享失败！";
				mMsgHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message message = new Message();
				message.what = MSG_CODE;
				message.obj = "分享成功！";
				mMsgHandler.sendMessage(message);
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
        qzone.share(sp);        
	}
	
	/**
	 * If the Weibo client is valid, the share goes straight to the Weibo share screen. Otherwise
	 * authorization starts, and the share continues only when the listener reports completion with
	 * action code 1; errors and cancels end silently.
	 */
	private void sendSina(final AppTeachBlog result) {
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (weibo.isClientValid()) {
			shareToSina(result);
		}else {
			weibo.authorize();
			weibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					if (action == 1) {
						shareToSina(result);
					}
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});
		}
	}

	/**
	 * Passes the detail, the blog link and the image URL to the Weibo share screen, which builds
	 * the post itself.
	 */
	private void shareToSina(final AppTeachBlog result) {
        ShareThirdPartWeiboActivity.launchFromApp(this,mAppTeachDetail,result,mImg);
	}

	/**
	 * Image URL from the "img" extra; it is the picture for QQ and Qzone and the source of the
	 * WeChat thumbnail.
	 */
	private String mImg;
	/**
	 * Created on the main thread. For MSG_CODE it closes the loading dialog and toasts the string
	 * carried in obj.
	 */
	private Handler mMsgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (MSG_CODE == msg.what) {
				dismissdialogload();
				String message = (String) msg.obj;
				Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
						message, Toast.LENGTH_SHORT).show();
			}
		};
	};

	static int MSG_CODE = 0x0110;

	private void sendWx(AppTeachBlog result) {
		sendWeixin(result, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * Builds a WeChat webpage message with the blog URL, the detail title and the cleaned digest,
	 * used as the description. The thumbnail is fetched on a new thread because loadImageSync
	 * blocks. The scene argument chooses a chat or Moments.
	 */
	private void sendWeixin(AppTeachBlog result, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = result.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = mAppTeachDetail.getTitle();
		String content = mAppTeachDetail.getDigest();
		if (!TextUtils.isEmpty(content)) {
			List<String> imgList = mAppTeachDetail.getImgList();
			if (!(imgList == null || imgList.size() == 0)) {
				for (int i = 0; i < imgList.size(); i++) {
					content = content.replace("<img" + i + ">", "");
				}
			}

			content = Html.fromHtml(content).toString().replaceAll("\\n", "")
					.replaceAll("\\t", "").trim();

			if (content.length() > 60) {
				content = content.substring(0, 60);
			}
		}

		msg.description = content;
		final WXMediaMessage wxMsg = msg;
		final int wxScene = scene;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = ImageLoader.getInstance().loadImageSync(mImg);
				if (bmp != null) {
					Bitmap thumbBmp = Bitmap
							.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					// The second argument is true only when scaling produced a bitmap distinct
					// from the loaded one.
					byte[] data = ImageUtil.bmpToByteArray(thumbBmp, thumbBmp != bmp);
					// The thumbnail is attached only below 30720 bytes (1024*30); a larger image
					// is left out and the message is sent without one.
					if (data.length < (1024 * 30)) {
						wxMsg.thumbData = data;
					}
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id that identifies
				// this request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = wxMsg;
				req.scene = wxScene;
				api.sendReq(req);
			}
		}).start();
	}

	private void sendWxMoment(AppTeachBlog result) {
		sendWeixin(result, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * Fetches the shareable blog the same way share does, keeps it in mAppTeachBlog for
	 * showSendBlog, and then opens the contact picker. Nothing happens while the detail is still
	 * null.
	 */
	private void sendToPeople() {
		AppTeachSendBlogManager manager = new AppTeachSendBlogManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<AppTeachBlog>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(getBaseContext(), R.string.app_teach_send_fail,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(AppTeachBlog result) {
				dismissdialogload();
				if (result != null) {
					mAppTeachBlog = result;
					sendPeople(result);
				} else {
					Toast.makeText(getBaseContext(), R.string.app_teach_send_fail,
							Toast.LENGTH_SHORT).show();

				}
			}

		});
		if (mAppTeachDetail != null) {
			showDialogload();
			manager.sendBlog(mAppTeachDetail.getId());
		}
	}

	private void sendPeople(AppTeachBlog result) {
		Intent intent = new Intent(this, AppChooseContactActivity.class);
		// Request code 0x0101 must match the case in onActivityResult that reads the chosen
		// contacts.
		startActivityForResult(intent, 0x0101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for 0x0101 whose "list" extra is present leads to the send dialog; the
		// extra is cast to ArrayList<ContactItem>.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x0101: {
				if (data != null) {
					Serializable serializable = data.getSerializableExtra("list");
					if (serializable != null) {
						ArrayList<ContactItem> contactItems = (ArrayList<ContactItem>) serializable;
						showSendBlog(contactItems);
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Shows a preview dialog with the title, a summary and the blog image, and builds one JSON
	 * payload from them. OK then sends that payload as a type-17 message to each chosen contact.
	 * mAppTeachBlog must already be set by sendToPeople.
	 */
	private void showSendBlog(final ArrayList<ContactItem> contactItems) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog receive the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_send_acticle);
		TextView tv_title = (TextView) window.findViewById(R.id.a_title);
		TextView tv_content = (TextView) window.findViewById(R.id.a_content);
		ImageView iv_img = (ImageView) window.findViewById(R.id.a_img);
		tv_title.setText(mAppTeachDetail.getTitle());
		// The digest is shown when present; otherwise the full content goes through the same
		// placeholder removal and HTML stripping used for shares.
		if (!TextUtils.isEmpty(mAppTeachDetail.getDigest()))
			tv_content.setText(mAppTeachDetail.getDigest());
		else {
			String content = mAppTeachDetail.getContent();
			if (!TextUtils.isEmpty(content)) {
				List<String> imgList = mAppTeachDetail.getImgList();
				if (!(imgList == null || imgList.size() == 0)) {
					for (int i = 0; i < imgList.size(); i++) {
						content = content.replace("<img" + i + ">", "");
					}
				}

				content = Html.fromHtml(content).toString().replaceAll("\\n", "")
						.replaceAll("\\t", "").trim();
				tv_content.setText(Html.fromHtml(content));

				if (content.length() > 60) {
					content = content.substring(0, 60);
				}
				ImageLoader.getInstance().displayImage(mAppTeachBlog.getImgUrl(),
						iv_img, EyuApplication.defaultOptions());
			}
		}
		ImageLoader.getInstance().displayImage(mAppTeachBlog.getImgUrl(), iv_img,
				EyuApplication.defaultOptions());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("artId", mAppTeachDetail.getId());
			jsonObject.put("title", tv_title.getText().toString());
			String userType = EyuPreference.I().getUserType();
			// Parents are sent as userType "2"; every other user type becomes "1".
			if (UserType.PARENT.toString().equals(userType)) {
				userType = "2"; // 家长身份
			} else {
				userType = "1";

			}
			jsonObject.put("userType", userType);
			// The content is read back from the TextView, so it is whichever summary the dialog
			// shows.
			jsonObject.put("content", tv_content.getText());
			jsonObject.put("img", mAppTeachBlog.getImgUrl());
			jsonObject.put("url", mAppTeachBlog.getUrl());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// One payload string is built once and reused for every recipient.
		final String msg = jsonObject.toString();
		window.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < contactItems.size(); i++) {
					ContactItem contactItem = contactItems.get(i);
					int isGroup = 0;
					// A contact whose zimu value is "-1" is sent as a group message, with isGroup
					// set to 1.
					if ("-1".equals(contactItem.organize.getZimu())) {
						isGroup = 1;
					}
					sendMessage(contactItem.organize.getPersonid(),
							contactItem.organize.getName(),
							contactItem.organize.getUsertype(),
							17, msg, isGroup, 0, 0, 0, true);
				}
				dialog.dismiss();

				// This toast appears right after the sends are started; the database writes run on
				// their own threads and may not have finished.
				Toast.makeText(getBaseContext(), "分享成功！", Toast.LENGTH_SHORT).show();
			}
		});
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is 90% of the screen width; for example, 1080 pixels gives 972.
		params.width = (int) (d.getWidth() * 0.9);// 宽度为屏幕宽度的0.9倍
		dialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);
	}

	/**
	 * Builds an outgoing chat message with a fresh id from MessageIdHelper and sender data from
	 * EyuPreference. A thread inserts a clone of it through greenDAO and then posts two EventBus
	 * bundles. The original object is returned at once, before the insert runs.
	 */
	private net.cylalix.app.eyu.db.Message sendMessage(final String chatId, final String chatName,
			final String chatUserType, final int type,
			final String content, final int isGroup, double latitude,
			double longitude, long metaData, final boolean isSend) {
		final net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
		long cmsgId = MessageIdHelper.getMe().getLongId();

		message.setMsgId(String.valueOf(cmsgId));
		message.setType(type);
		message.setToId(chatId);
		message.setToName(chatName);
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		message.setIsGroup(isGroup);
		message.setContent(content);
		message.setFromOrTo(Constant.MsgWay.SEND);
		long relative_time = EyuPreference.I().getLong(
				"Relative_time", 0);
		// Times are the device clock minus the stored "Relative_time" offset; for example, a clock
		// of 1,000,000 and an offset of 500 give 999,500. The default of 0 leaves the device time
		// unchanged.
		message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis() - relative_time);
		message.setState(0);
		message.setReadTime(System.currentTimeMillis() - relative_time);
		message.setLatitude(latitude);
		message.setLongitude(longitude);
		message.setMetaData(metaData);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 进行相关保存操作
				net.cylalix.app.eyu.db.Message msg = message.clone();
				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSession.getMessageDao();
				messageDao.insertInTx(msg);
				// EventBus通知
				Bundle bundle = new Bundle();
				bundle.putString("operate", "insertOrReplace");
				bundle.putString("table", "message");
				EventBus.getDefault().post(bundle);
				// EventBus通知
				Bundle histaryBundle = new Bundle();
				histaryBundle.putString("operate", "update");
				histaryBundle.putString("table", "history");
				EventBus.getDefault().post(histaryBundle);

				if (isSend) {
				}
			}
		}).start();
		return message;
	}

	/**
	 * 初始化网页内容显示
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Finds the footer views, routes clicks on the praise and comment areas to onClick, and
		// draws the praise icon as filled when the stored praise string contains this id.
		web_layout = findViewById(R.id.web_layout);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		mWebView = (WebView) findViewById(R.id.webView1);
		layout_z = findViewById(R.id.layout_z);
		layout_c = findViewById(R.id.layout_c);
		tv_z = (TextView) findViewById(R.id.tv_z);
		tv_c = (TextView) findViewById(R.id.tv_c);
		layout_z.setOnClickListener(this);
		layout_c.setOnClickListener(this);

		// The praise record is stored per user under the key personId + "praise", with ids joined
		// by "#".
		String praiseStr = EyuPreference.I().getString(personId + "praise", "");
		if (praiseStr.contains(id)) {
			tv_z.setCompoundDrawablesWithIntrinsicBounds(
					mResources.getDrawable(R.drawable.ic_a_praise_full), null,
					null, null);
		} else {
			tv_z.setCompoundDrawablesWithIntrinsicBounds(
					mResources.getDrawable(R.drawable.archives_detail_love_no),
					null, null, null);
		}
	}

	/**
	 * 请求教研动态详情
	 */
	private void loadTeachDetail() {
		// Loads the detail from the push endpoint or the normal one. On success the page is
		// rendered; on failure the activity finishes, after cleaning up local messages where that
		// applies.
		AppTeachDetailManager manager = new AppTeachDetailManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<AppTeachDetail>() {

			@Override
			public void OnStart() {
				showDialogload();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialogload();
					// When this exact server-busy text comes back, local messages with msgId are
					// deleted instead of showing a toast; in both cases the activity then
					// finishes.
					if (error.equals("服务器繁忙，请稍后再试")) {
						DaoSession daoSession = EyuApplication.I.getDaoSession();
						MessageDao messageDao = daoSession.getMessageDao();
						QueryBuilder<net.cylalix.app.eyu.db.Message> mQb = messageDao.queryBuilder();
						mQb.where(MessageDao.Properties.MsgId.eq(msgId));
						messageDao.deleteInTx(mQb.list());
					} else {
						Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT)
								.show();
					}
					finish();
				}
			}

			@Override
			public void OnEnd(AppTeachDetail result) {
				dismissdialogload();
				if (result != null) {
					mAppTeachDetail = result;
					setView();
					// setupWebView is posted so it runs after setView's label updates, on the main
					// thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							setupWebView();
						}
					});
				} else {
					// A null result means the article is gone. The stored push message is parsed
					// as a list of AppTeachPush, and this id is removed from it. If nothing is
					// left the message is deleted; otherwise its content is rewritten as JSON. For
					// example, a message with ids A and B, opened on A, keeps only B.
					if (!TextUtils.isEmpty(msgId)) {
						DaoSession daoSession = EyuApplication.I.getDaoSession();
						MessageDao messageDao = daoSession.getMessageDao();
						QueryBuilder<net.cylalix.app.eyu.db.Message> mQb = messageDao.queryBuilder();
						mQb.where(MessageDao.Properties.MsgId.eq(msgId));
						final List<net.cylalix.app.eyu.db.Message> messages = mQb.list();
						if (messages != null && messages.size() > 0) {
							String content = messages.get(0).getContent();
							List<AppTeachPush> appTeachPushs = AppTeachPushManager
									.paserAppTeachPushs(content);
							if (appTeachPushs != null) {
								List<AppTeachPush> teachPushs = new ArrayList<AppTeachPush>();
								for (int i = 0; i < appTeachPushs.size(); i++) {
									AppTeachPush appTeachPush = appTeachPushs.get(i);
									if (!AppTeachDetailActivity.this.id
											.equals(appTeachPush.getId())) {
										teachPushs.add(appTeachPush);
									}
								}
								if (teachPushs.size() == 0) {
									messageDao.deleteInTx(messages);
								} else {
									messages.get(0).setContent(
											new Gson().toJson(teachPushs));
									messageDao.insertOrReplaceInTx(messages);
								}
							}
						}
					}
					Toast.makeText(getBaseContext(), R.string.no_exit_toast,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		if (isPush) {
			manager.loadAppTeachPushDetail(id, type);
		} else {
			manager.loadAppTeachDetail(id, type);
		}
	}

	/**
	 * Called statically, for example after a comment is added. It writes the given count to the
	 * static tv_c and to AppTeachListActivity.comment_count, and adds one to num, so an instance
	 * must already have run initView.
	 */
	public static void setview(String comments) {
		num++;
		tv_c.setText("评论(" + comments + ")");
		AppTeachListActivity.comment_count.setVisibility(View.VISIBLE);
		AppTeachListActivity.comment_count.setText("" + comments);
	}

	/**
	 * Copies the view count, the comment count and the praise count into the footer; counts of 0
	 * or less show the bare label. If reading the view count throws, it returns before changing
	 * anything.
	 */
	private void setView() {
		try {
			browernum = mAppTeachDetail.getIsView();
		} catch (Exception e) {
			return;
		}

		num = mAppTeachDetail.getCommentSum();
		if (mAppTeachDetail.getIsGood() > 0) {
			tv_z.setText("赞(" + mAppTeachDetail.getIsGood() + ")");
		} else {
			tv_z.setText("赞");
		}
		if (mAppTeachDetail.getCommentSum() > 0) {
			tv_c.setText("评论(" + mAppTeachDetail.getCommentSum() + ")");
		} else {
			tv_c.setText("评论");
		}

		String praiseStr = EyuPreference.I().getString(personId + "praise", "");
		if (praiseStr.contains(id)) {
			tv_z.setCompoundDrawablesWithIntrinsicBounds(
					mResources.getDrawable(R.drawable.ic_a_praise_full), null,
					null, null);
		} else {
			tv_z.setCompoundDrawablesWithIntrinsicBounds(
					mResources.getDrawable(R.drawable.archives_detail_love_no),
					null, null, null);
		}
	}

	/**
	 * Replaces each <imgI> placeholder with a centred img tag for imgList.get(I) that calls
	 * zoomOut() when tapped. For example, [u0, u1] turns "<img1>" into the tag for u1. A null list
	 * returns the content unchanged.
	 */
	private String getContentBody() {
		List<String> imgList = mAppTeachDetail.getImgList();
		String content = mAppTeachDetail.getContent();
		if (imgList != null) {
			for (int i = 0; i < imgList.size(); i++) {
				content = content.replace("<img" + i + ">",
						"<div align='center'><img onclick='zoomOut();' src='"
								+ imgList.get(i) + "'/></div>");
			}
		}
		return content;
	}

	/**
	 * 设置WebView控件的属性，是否支持javascript
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setDownloadListener(this);
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "imagelistner");
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				android.app.AlertDialog.Builder b2 = new android.app.AlertDialog.Builder(
						AppTeachDetailActivity.this).setTitle(R.string.app_name)
						.setMessage(message)
						.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				// The alert dialog cannot be cancelled, so the page's alert() returns only after
				// OK calls result.confirm().
				b2.setCancelable(false);
				b2.create();
				b2.show();
				// Returning true tells the WebView that the app shows the alert itself.
				return true;
			}
		});
		if (mAppTeachDetail.getIsNews() == 0) {
			// 1 代表 新闻 0 代表 本地文章
			if (TextUtils.isEmpty(mAppTeachDetail.getTermUrl())) {
				// The inline page also gets the bridge under the name "news", so its own script
				// can call getTitle, getBody and the rest.
				mWebView.addJavascriptInterface(new JavaScriptInterface(), "news");
				// With a null base URL, the image sources inside the HTML must be absolute URLs to
				// load.
				mWebView.loadDataWithBaseURL(null, getContentBody(), "text/html", "utf-8", null);
			} else {
				mWebView.loadUrl(mAppTeachDetail.getTermUrl());
			}

		} else if (mAppTeachDetail.getIsNews() == 1) {
			mWebView.loadUrl(mAppTeachDetail.getNewsUrl());
		}

	}

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在执行的时候调用本地接口传递url过去
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "var imgScrs='';"
				+ "for(var j=0;j<objs.length;j++){imgScrs+=objs [j].src;if(j+1<objs.length)imgScrs+='@';};"
				+ "        window.imagelistner.openImage(this.src,imgScrs);  "
				+ "    }  " + "}" + "})()");

	}

	// js通信接口
	class JavaScriptInterface {
		/**
		 * These methods are called from page JavaScript on a WebView background thread, and they
		 * read mAppTeachDetail directly.
		 */
		@JavascriptInterface
		public String getTitle() {
			return mAppTeachDetail.getTitle();
		}

		@JavascriptInterface
		public String getBody() {
			return getContentBody();
		}

		/**
		 * Returns a view-count label, for example 35 followed by the "次浏览" suffix.
		 */
		@JavascriptInterface
		public String getSource() {

			return mAppTeachDetail.getIsView() + "次浏览";
		}

		@JavascriptInterface
		public String getTime() {
			return mAppTeachDetail.getStrPublicTime();
		}

		@JavascriptInterface
		public void openIndex(String index) {
			Log.i("aaa", "openIndex..." + index);
		}

		/**
		 * Opens the image viewer with the whole detail passed in the "appteach" extra.
		 */
		@JavascriptInterface
		public void showBigPic() {
			Log.i("aaa", "showBigPic...");
			Intent intent = new Intent(AppTeachDetailActivity.this, AppTeachImageViewActivity.class);
			intent.putExtra("appteach", mAppTeachDetail);
			AppTeachDetailActivity.this.startActivity(intent);
		}

		/**
		 * The injected script passes the tapped src and all page image srcs joined by "@". The
		 * tapped one's position is the start index: img "b" with "a@b@c" gives 1, and no match
		 * gives 0. The detail's image list is replaced with these URLs, which later getContentBody
		 * calls will use.
		 */
		@JavascriptInterface
		public void openImage(String img, String object) {
			Log.i("aaa", "openImage...img " + img + "      object" + object);
			if (TextUtils.isEmpty(object))
				return;
			String[] imgs = object.split("@");
			ArrayList<String> images = new ArrayList<>();
			int index = 0;
			for (int i = 0; i < imgs.length; i++) {
				String src = imgs[i];
				if (img.equals(imgs[i]))
					index = i;
				images.add(src);
			}
			Log.i("aaa", "index..." + index);
			mAppTeachDetail.setImgList(images);

			ImagePackage imagePackage = new ImagePackage();
			imagePackage.setUrls(images);
			WorkExtraUtil.openPic(AppTeachDetailActivity.this, imagePackage, index);
		}

	}

	WebViewClientBase webViewClient = new WebViewClientBase();

	public class WebViewClientBase extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * After each page load, the image click script is injected, since the img nodes exist only
		 * then. Automatic image loading is switched back on if it was off.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			addImageClickListner();

			if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	}

	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;

	/**
	 * Posts a call to the page's own initialize() function onto the main thread.
	 */
	public void initialize() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:initialize()");
			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// A second praise is refused on the client when the stored praise string already contains
		// this id.
		case R.id.layout_z: {
			String praiseStr = EyuPreference.I().getString(personId + "praise", "");
			if (praiseStr.contains(id)) {
				Toast.makeText(getBaseContext(), "您已经点过赞了", Toast.LENGTH_SHORT).show();
				break;
			}
			praiseTeach();
			break;
		}
		case R.id.layout_c: {
			// Passes the current type and detail to the comments screen; the detail is null if it
			// has not loaded yet.
			Intent intent = new Intent(this, AppTeachCommentsActivity.class);
			intent.putExtra("type", type);
			intent.putExtra(AppTeachDetail.class.getSimpleName(), mAppTeachDetail);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Praise is optimistic. OnStart adds one to the count, fills the icon and disables the button.
	 * OnError takes the one back and shows the error. OnEnd takes it back for any result other
	 * than "1", while "1" appends this id to the user's praise string.
	 */
	private void praiseTeach() {
		AppTeachPraiseManager manager = new AppTeachPraiseManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				layout_z.setClickable(false);
				try {
					int z_num = mAppTeachDetail.getIsGood();
					z_num++;
					mAppTeachDetail.setIsGood(z_num);
					setView();
				} catch (Exception e) {
				}
				tv_z.setCompoundDrawablesWithIntrinsicBounds(
						mResources.getDrawable(R.drawable.ic_a_praise_full), null,
						null, null);
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialogload();
					try {
						layout_z.setClickable(true);
						int z_num = mAppTeachDetail.getIsGood();
						z_num--;
						mAppTeachDetail.setIsGood(z_num);
						setView();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				dismissdialogload();
				layout_z.setClickable(true);
				if (!"1".equals(result)) {
					int z_num = mAppTeachDetail.getIsGood();
					z_num--;
					mAppTeachDetail.setIsGood(z_num);
					setView();
				}
				if ("1".equals(result)) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							R.string.app_teach_praise_succeed, Toast.LENGTH_SHORT)
							.show();
					String praiseStr = EyuPreference.I().getString(
							personId + "praise", "");
					if (TextUtils.isEmpty(praiseStr)) {
						// The first praise stores the bare id, "A"; later ones append, giving
						// "A#B".
						praiseStr = id;
					} else {
						praiseStr += "#" + id;
					}
					EyuPreference.I().putString(personId + "praise", praiseStr);
					// Redraws the footer so the count and the filled icon match the saved praise
					// string.
					setView();
				} else if ("-1".equals(result)) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							R.string.app_teach_praise_not_exist, Toast.LENGTH_SHORT)
							.show();
				} else if ("0".equals(result)) {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							R.string.app_teach_praise_failed, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(AppTeachDetailActivity.this.getBaseContext(),
							R.string.app_teach_praise_failed, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		manager.praiseTeach(id, type);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Maps the WeChat response code to a success, cancel, denied or unknown message, shown as a
	 * long toast.
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hands any download link to whichever app handles ACTION_VIEW; failures such as no matching
	 * app are ignored silently.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses one LoadingDialog per activity and only changes its message. It is skipped while the
	 * activity is finishing, because showing a dialog on a dying window throws.
	 */
	@Override
	public void showDialog(String msg) {
		if (!this.isFinishing()) {
			if (dialogload == null) {
				dialogload = new LoadingDialog(this, R.style.Loading);
			}
			dialogload.setMessage(msg);
			if (!dialogload.isShowing()) {
				dialogload.show();
			}
		}

	}

	public void showDialogload() {
		showDialog("正在加载");
	}

	/**
	 * Safe to call before any dialog was created.
	 */
	public void dismissdialogload() {
		if (dialogload != null) {
			dialogload.dismiss();
		}
	}

	/**
	 * On TIMEOUT_ERROR it shows the tip and makes the web area tappable; a tap reloads the page,
	 * hides the tip and makes the area unclickable again.
	 */
	private Handler mWebHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == TIMEOUT_ERROR) {
				tv_tips.setVisibility(View.VISIBLE);
				web_layout.setClickable(true);
				web_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mWebView.reload();
						tv_tips.setVisibility(View.GONE);
						web_layout.setClickable(false);
					}
				});
			}

		};
	};
}
