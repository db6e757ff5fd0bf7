/*
 * Shows the detail screen of one public service account, given as an ArticleType under the intent
 * extra "articleType", and lets the user switch message receiving on or off, open its message
 * history in a browser activity, or unsubscribe. onCreate binds the views, then getSubscribe fills
 * the screen from a per-account cached JSON reply and refreshes it from the server, while
 * setNative sets built-in text for two type names. The shared isFailFalg flag tells taps apart
 * from setChecked calls made by the code, so only taps post to the server, and failed posts roll
 * the box back. Unsubscribing updates the local greenDAO row and posts a sticky EventBus Bundle
 * before the screen closes.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PublicDescribeDetailed;
import net.cylalix.app.eyu.entity.PublicDescribeDetailedList;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.db.greendao.ArticleTypeDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicSubscribedDetailActivity extends SwipeBackActivity {

	private ImageView public_icon;
	private TextView public_num_decription, title, public_name;
	private CheckBox receive_agree;// 接收消息
	/**
	 * Every request and the cache key use this type's id and name, so it must be set before initUI
	 * and getSubscribe run.
	 */
	private ArticleType mArticleType;
	private DaoSession daoSession;
	private ArticleTypeDao mArticleTypeDao;
	/**
	 * True while the code itself changes receive_agree; the touch listener clears it so the next
	 * checked change is treated as the user's and posted.
	 */
	private boolean isFailFalg = false;
	private PublicDescribeDetailed mDescribeDetailed;// 单条公共服务号码信息
	private PublicDescribeDetailedList mDescribeDetailedList;// 家校公共服务号码数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_num_detailactivity);
		// The caller must supply extras holding an ArticleType, since every later method
		// dereferences mArticleType.
		mArticleType = (ArticleType) getIntent().getExtras()
				.get("articleType");
		// Paired with unregister in onDestroy so the bus holds no reference after the activity is
		// gone.
		EventBus.getDefault().register(this);
		daoSession = EyuApplication.I.getDaoSession();
		mArticleTypeDao = daoSession.getArticleTypeDao();
		initUI();
		getSubscribe();
		setNative();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(Bundle event) {
	}
	private void setNative() {
		// Only these two names get a built-in description, and only the first gets a local icon;
		// other types keep the layout defaults until setUI runs.
		if ("互动课堂".equals(mArticleType.getArticleTypeName())) {
			public_num_decription
					.setText("推送孩子课堂真实动态，如课堂表现、课堂练习和课堂录屏，轻松知晓孩子的课堂答题和练习完成情况。");
			public_icon.setBackgroundResource(R.drawable.inteclass);
		} else if ("教育头条".equals(mArticleType.getArticleTypeName())) {
			public_num_decription.setText("报道武汉市各中小学相关教育咨询，以及国内外重要的教育新闻，教育政策和改革资讯。");
		}
		title.setText(mArticleType.getArticleTypeName());
		public_name.setText(mArticleType.getArticleTypeName());
		// Raised before setChecked(false) so the change listener does not post "0" for this
		// default state.
		isFailFalg = true;
		receive_agree.setChecked(false);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	void setUI() {
		// When typeInfo is null nothing on screen changes, so the defaults from setNative stay.
		mDescribeDetailed = mDescribeDetailedList.typeInfo;
		if (mDescribeDetailed != null) {
			// Loads the icon from the subImage URL into public_icon.
			ImageLoader.getInstance().displayImage(mDescribeDetailed.subImage,
					public_icon);
			title.setText(mDescribeDetailed.name);
			public_name.setText(mDescribeDetailed.name);
			if (!TextUtils.isEmpty(mDescribeDetailed.typeDigest)) {
				public_num_decription.setText(mDescribeDetailed.typeDigest);
			} else {
				public_num_decription.setText("暂无简介");
			}
			// The server reports the receive setting as "1". Any other value, including null,
			// shows as unchecked. The flag is raised first, so the box only reaches the server
			// when tapped.
			if ("1".equals(mDescribeDetailed.isSendMsg)) {
				isFailFalg = true;
				receive_agree.setChecked(true);
			} else {
				isFailFalg = true;
				receive_agree.setChecked(false);
			}
		}
	}

	private ImageButton leftBtn;
	private ImageButton rightBtn;

	private void initUI() {
		public_icon = (ImageView) findViewById(R.id.public_icon);
		public_num_decription = (TextView) findViewById(R.id.public_num_decription);
		receive_agree = (CheckBox) findViewById(R.id.receive_agree);
		title = (TextView) findViewById(R.id.title);
		public_name = (TextView) findViewById(R.id.public_name);
		// Returning false leaves the touch to the CheckBox, which still toggles; the listener only
		// marks the coming change as user-made.
		receive_agree.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFailFalg = false;
				return false;
			}
		});
		receive_agree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// For example, the user taps an unchecked box: the flag is false and
						// isChecked is true, so a progress dialog opens and "1" is posted.
						if (!isFailFalg) {
							showDialog();
							if (isChecked) {
								checkSubscribe("1");
							} else {
								checkSubscribe("0");
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		findViewById(R.id.public_check_history_message).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						Intent intent = new Intent(
								PublicSubscribedDetailActivity.this,
								X5BrowserActivity.class);
						// Reads the stored user under "eyu.user"; this handler dereferences it, so
						// a user must already be stored.
						JyUser mJyUser = (JyUser) EyuApplication.I
								.readObject("eyu.user");
						String url = null;
						// For this one fixed type id the history URL carries session, user, class
						// and platform codes; every other type uses TEACH_APP_HISTORY with only
						// the type id and user type.
						if (mArticleType.getArticleTypeId().equals(
								"55cc7dd17c1fe57839e201a8")) {
							// Both platform codes are stored per account, keyed as
							// "<account>_platformCode" and "<account>_loginPlatformCode", and
							// default to "".
							String platformCode = EyuPreference.I().getString(
									EyuPreference.I().getAccount()
											+ "_platformCode", "");
							String loginPlatformCode = EyuPreference.I()
									.getString(
											EyuPreference.I().getAccount()
													+ "_loginPlatformCode", "");
							JyUser user = null;
							if (mJyUser.getUsertype().equals(
									UserType.PARENT.toString())) {
								// A parent's request names one child: the first child flagged
								// isChildIsSelect, else the first child. With children [A, B
								// selected], B is used. With no children, userId and childName
								// stay empty.
								List<JyUser> jyUsers = JyUserPaserManager
										.parser(mJyUser.getChilds());
								String personId = "";
								if (jyUsers != null && jyUsers.size() != 0) {
									int size = jyUsers.size();
									user = jyUsers.get(0);
									personId = user.getPersonid();
									for (int i = 0; i < size; i++) {
										if (jyUsers.get(i).isChildIsSelect()) {
											user = jyUsers.get(i);
											personId = user.getPersonid();
											break;
										}
									}
								}
								url = HttpActions.CLASS_APP_HISTORY
										+ "userSessionId="
										+ mJyUser.getUsessionid() + "&userId="
										+ personId + "&type="
										+ mJyUser.getUsertype() + "&cid="
										+ mJyUser.getClassid()
										+ "&platformCode=" + platformCode
										+ "&loginPlatformCode="
										+ loginPlatformCode + "&childName="
										+ (user != null ? user.getName() : "");
							} else {
								url = HttpActions.CLASS_APP_HISTORY
										+ "userSessionId="
										+ mJyUser.getUsessionid() + "&userId="
										+ mJyUser.getPersonid() + "&type="
										+ mJyUser.getUsertype() + "&cid="
										+ mJyUser.getClassid()
										+ "&platformCode=" + platformCode
										+ "&loginPlatformCode="
										+ loginPlatformCode;
							}
						} else {
							url = HttpActions.TEACH_APP_HISTORY
									+ "articleType="
									+ mArticleType.getArticleTypeId()
									+ "&userType=" + mJyUser.getUsertype();
						}
						// The browser activity receives the built URL and the type name as its
						// title.
						intent.putExtra("url", url);
						intent.putExtra("title",
								mArticleType.getArticleTypeName());
						startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		if (mArticleType.getIsLock() != null && mArticleType.getIsLock()) {
		}
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		// The right header button is hidden on this screen.
		rightBtn.setVisibility(View.GONE);
	}

	/**
	 * 取消订阅pop
	 */
	private Dialog startPopDialog() {
		// Inflated without a root, so the view has no parent yet; the check below removes it from
		// any parent before it becomes the dialog's content.
		View view = getLayoutInflater().inflate(
				R.layout.public_subcribe_detail_pop, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// 对话框的style，底部全屏
		final Dialog dialog = new Dialog(this, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(view);
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		// The confirm button closes the sheet before unSubscribe, which shows its own progress
		// dialog when the request starts.
		view.findViewById(R.id.con_public_pop_unsubcribe)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialog.dismiss();
						unSubscribe();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * 1.判断是否接收公共服务号
	 * 
	 * @param isSendMsg 是否接收消息
	 * */
	private void checkSubscribe(final String isSendMsg) {
		// Posts the type id and name, the stored person id and user type, and "1" to receive
		// messages or "0" to stop.
		AjaxParams params = new AjaxParams();
		params.put("typeId", mArticleType.getArticleTypeId());
		params.put("typeName", mArticleType.getArticleTypeName());
		params.put("personId", EyuPreference.I().getPersonId());
		params.put("userType", EyuPreference.I().getUserType());
		params.put("isSendMsg", isSendMsg);
		FinalHttp http = new FinalHttp();
		http.post(HttpActions.IS_RECEIVE_PUB_MES, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						// An empty reply only dismisses the progress dialog; no toast is shown and
						// the box keeps the tapped state.
						if (!TextUtils.isEmpty(t)) {
							// Quotes are stripped so that a JSON string reply "1" and a bare 1
							// both count as success; any other text is a failure.
							String temp = t.replaceAll("\"", "");
							if (TextUtils.equals("1", temp)) {
								// Success leaves the flag clear so the next change is still
								// posted.
								isFailFalg = false;
								ToastUtil.showToast(
										PublicSubscribedDetailActivity.this,
										"设置成功");
							} else {
								ToastUtil.showToast(
										PublicSubscribedDetailActivity.this,
										"设置失败");
								// The flag is raised before the rollback so that resetting the box
								// does not post again. The box goes back to the opposite of what
								// was sent: after sending "1" it becomes unchecked.
								isFailFalg = true;
								if ("1".equals(isSendMsg)) {
									receive_agree.setChecked(false);
								} else {
									receive_agree.setChecked(true);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissdialog();
						ToastUtil.showToast(
								PublicSubscribedDetailActivity.this, "设置失败");
						// Network errors roll back the same way as a rejected reply.
						isFailFalg = true;
						if ("1".equals(isSendMsg)) {
							receive_agree.setChecked(false);
						} else {
							receive_agree.setChecked(true);
						}
					}
				});
	}

	/**
	 * 1.获取公共服务号码详情
	 * */
	private void getSubscribe() {
		// The detail is requested by type id and person id; getRealType picks the parent or the
		// teacher endpoint.
		AjaxParams params = new AjaxParams();
		params.put("typeId", mArticleType.getArticleTypeId());
		params.put("personId", EyuPreference.I().getPersonId());
		FinalHttp http = new FinalHttp();
		String url;
		if (UserType.PARENT.toString()
				.equals(EyuPreference.I().getRealType())) {
			url = net.cylalix.app.eyu.utils.HttpActions.GET_PUB_DETAIL_PARENT;
		} else {
			url = net.cylalix.app.eyu.utils.HttpActions.GET_PUB_DETAIL_TEACHER;
		}
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				// Before the request goes out, the last detail saved for this account and type is shown.
				// The screen fills at once from cache and is replaced in onSuccess.
				String t = EyuPreference.I()
						.getString(
								EyuPreference.I().getAccount() + "_"
										+ mArticleType.getArticleTypeId()
										+ "_describedetail", "");
				if (!TextUtils.isEmpty(t)) {
					Gson mGson = new Gson();
					mDescribeDetailedList = mGson.fromJson(t,
							PublicDescribeDetailedList.class);
					setUI();
				}
			}

			@Override
			public void onSuccess(String t) {
				dismissdialog();
				System.out.println("data=" + t);
				if (!TextUtils.isEmpty(t)) {
					Gson mGson = new Gson();
					// The raw reply is parsed, then saved under
					// "<account>_<typeId>_describedetail", the key onStart reads, so the next
					// visit shows it at once.
					mDescribeDetailedList = mGson.fromJson(t,
							PublicDescribeDetailedList.class);
					EyuPreference.I().putString(
							EyuPreference.I().getAccount() + "_"
									+ mArticleType.getArticleTypeId()
									+ "_describedetail",
							t);
					setUI();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the screen keeps whatever the cache or setNative had put there, and
				// only a toast is shown.
				dismissdialog();
				ToastUtil.showToast(PublicSubscribedDetailActivity.this,
						"获取详情失败");
			}
		});
	}

	/** 取消订阅 */
	private void unSubscribe() {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The user id sent here is the stored person id, and the user type is the real type rather
		// than getUserType.
		params.put("userId", EyuPreference.I().getPersonId());
		params.put("userType", EyuPreference.I().getRealType());
		params.put("articleTypeId", mArticleType.getArticleTypeId());
		params.put("articleTypeName", mArticleType.getArticleTypeName());
		// The request gives up after 5000 ms and then goes to onFailure.
		http.configTimeout(5000);
		http.post(HttpActions.TEACH_UNSUBSCRIBEARTICLE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						Log.d(t);
						// resultCode stays "" when the reply is empty or not valid JSON, and only
						// "000000" counts as success.
						String resultCode = "";
						if (!TextUtils.isEmpty(t)) {
							try {
								JSONObject dataJsonObject = new JSONObject(t);
								resultCode = dataJsonObject
										.optString("resultCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!TextUtils.isEmpty(resultCode)
								&& "000000".equals(resultCode)) {
							// The local row is marked unsubscribed so screens reading the DAO
							// agree with the server.
							mArticleType.setIsSubscribe(false);
							mArticleTypeDao.update(mArticleType);
							Bundle mbBundle = new Bundle();
							mbBundle.putString("subcribe", "0");
							mbBundle.putSerializable("articleType",
									mArticleType);
							// Sticky posting keeps the Bundle, with "subcribe" = "0" and the type,
							// for subscribers that register after this screen closes.
							EventBus.getDefault().postSticky(mbBundle);
							finish();
							Toast.makeText(
									PublicSubscribedDetailActivity.this,
									R.string.app_teach_unsub_successed,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									PublicSubscribedDetailActivity.this,
									R.string.app_teach_unsub_fail,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure only closes the progress dialog, without a message,
						// and the screen stays open.
						dismissdialog();
					}
				});
	}
}
