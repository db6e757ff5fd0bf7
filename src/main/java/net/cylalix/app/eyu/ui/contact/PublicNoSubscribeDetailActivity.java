/*
 * Shows the details of one ArticleType passed in the Intent and lets the user subscribe to it or
 * unsubscribe from it. The sub button picks subscribe or unSubscribe from the entity's current
 * flag, and each posts to the server asynchronously. Only when the reply's resultCode is "000000"
 * does the callback change the flag, write the entity through the DAO and call setSubcribe.
 * setSubcribe relabels the button and posts a sticky Bundle on EventBus;
 * PublicNoSubscribedActivity listens for it and reloads its list. After a successful subscribe,
 * setSubcribe also opens MainActivity at tab 0 and closes this screen.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.greendao.ArticleTypeDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.app.AppTeachPushActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicNoSubscribeDetailActivity extends BaseActivity {

	/**
	 * Read from the "articleType" extra; every handler below reads and mutates this same object.
	 */
	private ArticleType mArticleType;

	private DaoSession daoSession;
	/**
	 * Used to persist the subscription flag after a successful request, so other screens reading
	 * the database see the change.
	 */
	private ArticleTypeDao mArticleTypeDao;

	ImageView public_icon;
	private Button sub_btn;

	private TextView public_num_decription;

	private TextView title;
	private TextView public_name;

	private ImageButton leftBtn;

	private Button rightBtn;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_nosubscribe_detailactivity);
		Bundle bundle = getIntent().getExtras();
		mArticleType = (ArticleType) bundle.get("articleType");
		daoSession = EyuApplication.I.getDaoSession();
		// The DAO is fetched before initUI because the click handlers set up there depend on it.
		mArticleTypeDao = daoSession.getArticleTypeDao();

		initUI();
	}

	private void initUI() {
		// Without an ArticleType, no text is bound and no listeners are set, so every button stays
		// inert.
		if (mArticleType == null) {
			return;
		}
		public_icon = (ImageView) findViewById(R.id.public_icon);
		sub_btn = (Button) findViewById(R.id.sub_btn);
		public_num_decription = (TextView) findViewById(R.id.public_num_decription);
		title = (TextView) this.findViewById(R.id.title);
		public_name = (TextView) this.findViewById(R.id.public_name);
		title.setText(mArticleType.getArticleTypeName());
		public_name.setText(mArticleType.getArticleTypeName());
		ImageLoader.getInstance()
				.displayImage(mArticleType.getArticleSubImage(), public_icon);

		leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		rightBtn = (Button) this.findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		this.findViewById(R.id.check_history_message).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						Intent intent = new Intent(
								PublicNoSubscribeDetailActivity.this,
								AppTeachPushActivity.class);
						// The detail id and name go to AppTeachPushActivity as "subType" and
						// "subTypeName".
						intent.putExtra("subType",
								mArticleType.getArticleTypeId());

						intent.putExtra("subTypeName",
								mArticleType.getArticleTypeName());
						startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		this.findViewById(R.id.sub_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// The request is asynchronous and the flag changes only in its success
						// callback. Until a reply arrives, another tap repeats the same request.
						if (mArticleType.getIsSubscribe()) {
							unSubscribe(mArticleType);
						} else {
							subscribe(mArticleType);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		// An empty or null digest shows the placeholder 暂无简介 instead.
		if (!TextUtils.isEmpty(mArticleType.getArticleTypeDigest())) {
			public_num_decription.setText(mArticleType.getArticleTypeDigest());
		} else {
			public_num_decription.setText("暂无简介");
		}

	}

	/**
	 * Called only after a successful request, so getIsSubscribe already holds the new state. The
	 * Bundle carries "1" for subscribed and "0" for unsubscribed, plus the entity itself. finish()
	 * does not end this method, so the sticky event is still posted after MainActivity is started.
	 */
	void setSubcribe() {
		Bundle mbBundle = new Bundle();
		if (mArticleType.getIsSubscribe()) {
			sub_btn.setText("取消订阅");
			mbBundle.putString("subcribe", "1");
			Intent intent = new Intent(PublicNoSubscribeDetailActivity.this,
					MainActivity.class);
			intent.putExtra("tabIndex", 0);
			startActivity(intent);
			finish();
		} else {
			sub_btn.setText("我要订阅");
			mbBundle.putString("subcribe", "0");
		}
		mbBundle.putSerializable("articleType", mArticleType);
		// postSticky keeps this Bundle as the latest of its type, so a subscriber that registers
		// later still receives it. PublicNoSubscribedActivity reloads from the database only when
		// it reads "1".
		EventBus.getDefault().postSticky(mbBundle);
	}

	private void subscribe(final ArticleType articleType) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", EyuPreference.I().getPersonId());
		params.put("userType", EyuPreference.I().getRealType());
		params.put("articleTypeId", articleType.getArticleTypeId());
		params.put("articleTypeName", articleType.getArticleTypeName());
		// Requests time out after 5000 milliseconds.
		http.configTimeout(5000);
		http.post(HttpActions.TEACH_SUBSCRIBEARTICLE, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						// The dialog is dismissed in both onSuccess and onFailure, so every
						// finished request closes it.
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();
						Log.d(t);
						JSONObject json;
						// code stays "" for an empty body or unparsable JSON, and both of those
						// fall through to the failure toast.
						String code = "";
						if (!TextUtils.isEmpty(t)) {
							try {
								json = new JSONObject(t);
								code = json.optString("resultCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Only an exact match counts as success: {"resultCode":"000000"}
						// subscribes, while {"resultCode":"100001"} or a missing field shows
						// app_teach_sub_fail.
						if (!TextUtils.isEmpty(code)
								&& "000000".equals(code)) {
							// Stores true in preferences under the article title as the key; the
							// unsubscribe path never resets this entry.
							EyuPreference.I().putBoolean(
									mArticleType.getArticleTitle(), true);
							articleType.setIsSubscribe(true);
							// Subscription time in milliseconds since the epoch.
							articleType.setSubcribeTime(System
									.currentTimeMillis());
							// The database is written before setSubcribe, so a listener that
							// rereads it on the event sees the new flag.
							mArticleTypeDao.update(articleType);
							setSubcribe();
							Toast.makeText(
									PublicNoSubscribeDetailActivity.this,
									R.string.app_teach_sub_successed,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									PublicNoSubscribeDetailActivity.this,
									R.string.app_teach_sub_fail,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A transport failure only closes the dialog; no toast is shown and the
						// entity is left unchanged.
						dismissdialog();
					}
				});
	}

	private void unSubscribe(final ArticleType articleType) {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", EyuPreference.I().getPersonId());
		params.put("userType", EyuPreference.I().getRealType());
		params.put("articleTypeId", articleType.getArticleTypeId());
		params.put("articleTypeName", articleType.getArticleTypeName());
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
						JSONObject json;
						String code = "";
						if (!TextUtils.isEmpty(t)) {
							try {
								json = new JSONObject(t);
								code = json.optString("resultCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!TextUtils.isEmpty(code)
								&& "000000".equals(code)) {
							// Unlike subscribe, this path leaves the subscribe time and the
							// preference entry unchanged.
							articleType.setIsSubscribe(false);
							mArticleTypeDao.update(articleType);
							// With the flag now false, the button reads 我要订阅, a "0" Bundle is
							// posted and this screen stays open.
							setSubcribe();
							Toast.makeText(
									PublicNoSubscribeDetailActivity.this,
									R.string.app_teach_unsub_successed,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									PublicNoSubscribeDetailActivity.this,
									R.string.app_teach_unsub_fail,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissdialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
