/*
 * Shows a group found by QR code and lets the user ask to join it. enterIn starts the screen with
 * a group id and a platform code, onCreate reads them, and initView wires the views and starts the
 * group info query. That response fills in the name and owner text and the member id list, and
 * loadGroupImg then uses the list to draw the group icon. Tapping the join text sends a join
 * request; on success the group is saved locally and either the group chat opens or a toast is
 * shown, and then the screen closes. Both requests run on an IO thread and deliver results on the
 * main thread.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinGroupWithQrActivity extends BaseActivity {

	/**
	 * Group id from the launching intent; it is sent with both requests and used to look up and
	 * draw the group.
	 */
	private String mGroupId;

	private TextView mTitle;
	private TextView mLeftText;
	private JyUser mUser;
	private TextView mGroupNameText;
	private TextView mGroupManagerNameText;
	private RoundedImageView mGroupIcon;
	/**
	 * Pixel sizes from 2dp and 50dp; width is passed for both icon dimensions, so the drawn icon
	 * is square.
	 */
	private int padding;
	private int width;
	private ImageButton mLeftBtn;
	private TextView mAddGroupText;
	/**
	 * Member accounts built from the info response. It stays empty until that response arrives,
	 * and while it is empty the icon falls back to the default drawable.
	 */
	private List<String> mPersionIds = new ArrayList<String>();
	/**
	 * Prefix for account strings in the info query and the member list. It comes from the intent,
	 * or from the stored user when the extra is missing or empty.
	 */
	private String mLoginPlatformCode;

	/**
	 * The extra keys set here must match the ones onCreate reads.
	 */
	public static void enterIn(Context mContext, String groupId, String loginPlatformCode) {
		Intent intent = new Intent(mContext, JoinGroupWithQrActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("loginPlatformCode", loginPlatformCode);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_group_qrcode_view);
		// The stored user is needed before the fallback below and before any request, because both
		// requests build account strings from its person id.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (getIntent() != null) {
			mGroupId = getIntent().getStringExtra("groupId");
			mLoginPlatformCode = getIntent().getStringExtra("loginPlatformCode");
			if(TextUtils.isEmpty(mLoginPlatformCode)) {
				mLoginPlatformCode = mUser.getLoginPlatformCode();
			}
		}
		initView();
	}

	private void initView() {
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("申请加群");

		mLeftText = (TextView) findViewById(R.id.leftText);
		// The left text is hidden, so the image button below is the visible back control; both
		// close the screen.
		mLeftText.setVisibility(View.GONE);
		mLeftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGroupNameText = (TextView) findViewById(R.id.group_name);
		mGroupManagerNameText = (TextView) findViewById(R.id.group_manager_name);
		mGroupIcon = (RoundedImageView) findViewById(R.id.group_icon);
		width = DensityUtil.dp2px(this, 50);
		padding = DensityUtil.dp2px(this, 2);

		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAddGroupText = (TextView) findViewById(R.id.add_group);
		// A join request is sent only from this click, while the info query starts right away.
		ClickUtils.clickView(mAddGroupText, () -> joinGroup());
		getGoupInfo();
	}

	/**
	 * Builds the form account as the platform code followed by the person id, so code "P" and id
	 * "7" give "P7".
	 */
	private void getGoupInfo() {
		HashMap<String, Object> paramsCar = new HashMap<String, Object>();
		String formAccount = mLoginPlatformCode + mUser.getPersonid();
		paramsCar.put("groupId", mGroupId);
		paramsCar.put("formAccount", formAccount);
		HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryGroupInfo(paramsCar)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>() {
					@Override
					public void doOnNext(ResponseBody result) {
						try {

							// The body text is read once and parsed; desc holds a second JSON
							// document with the group fields.
							String response = result.string();
							JSONObject object = new JSONObject(response);
							String desc = object.optString("desc");
							String mResultCode = object.optString("result");

							// Only a result matching this code is handled. Any other result leaves
							// the default views in place and shows nothing.
							if (mResultCode.equals("000000")) {
								if (TextUtils.isEmpty(desc)) {
									return;
								}
								JSONObject obj = new JSONObject(desc);
								String groupName = obj.optString("groupName");
								String username = obj.optString("username");
								// getJSONArray throws when personid is absent, and the catch below
								// then skips the name, owner and icon updates.
								JSONArray jsonArray = obj.getJSONArray("personid");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each id gets the same prefix as the user's own account,
										// so code "P" and id "3" become "P3". The list is appended
										// to, not cleared, and this query runs once from initView.
										mPersionIds.add(mLoginPlatformCode + jsonArray.optString(i));
									}
								}
								if (!TextUtils.isEmpty(groupName)) {
									mGroupNameText.setText(groupName);
								}
								if (!TextUtils.isEmpty(username)) {
									mGroupManagerNameText.setText("群主 ：" + username);
								}
								// This runs after the member list is filled, so the icon is built
								// from the members whenever any were returned.
								loadGroupImg();
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onError(Throwable e) {
						// Network and subscriber errors arrive here and show a short toast. Parse
						// errors are caught inside doOnNext instead.
						Toast.makeText(JoinGroupWithQrActivity.this, "查询群信息失败", Toast.LENGTH_SHORT).show();

					}
				});
	}

	// 加群
	private void joinGroup() {
		// Joining builds its account from the stored user's own platform code, not from
		// mLoginPlatformCode. When that code is empty, the method returns without sending a
		// request.
		String loginPlatformCode = mUser.getLoginPlatformCode();
		if (TextUtils.isEmpty(loginPlatformCode)) {
			return;
		}
		HashMap<String, Object> paramsCar = new HashMap<String, Object>();

		String formAccount = loginPlatformCode + mUser.getPersonid();
		paramsCar.put("groupId", mGroupId);
		paramsCar.put("formAccount", formAccount);

		HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).joinGroup(paramsCar)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(this) {
					@Override
					public void doOnNext(ResponseBody result) {
						try {
							String response = result.string();
							JSONObject object = new JSONObject(response);
							String desc = object.optString("desc");
							String mResultCode = object.optString("result");

							if (mResultCode.equals("000000")) {
								// After a successful join, the group record is fetched by id. The
								// callback decides what to show and closes the screen in both
								// branches.
								DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(mGroupId,
										new ChatUtils.CallBack<CommonGroupBean>() {
											@Override
											public void doNext(CommonGroupBean commonGroupBean) {
												if (commonGroupBean != null) {
													CommonGroupBeanDao commonGroupBeanDao = DbManager
															.getDaoSession(EyuApplication.I)
															.getCommonGroupBeanDao();
													// insertOrReplace overwrites any stored row with the
													// same key, so joining again does not add a
													// duplicate row.
													commonGroupBeanDao.insertOrReplace(commonGroupBean);
													GroupChatActivity.navToChat(JoinGroupWithQrActivity.this,
															commonGroupBean.getMsgIdentifier(),
															commonGroupBean.getGroupName());
												} else {
													ToastUtil.showToast(JoinGroupWithQrActivity.this, "加群成功");
												}
												finish();
											}
										});

							} else {
								// When the join is rejected, the server's desc text is shown as
								// the message.
								Toast.makeText(JoinGroupWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {

						}

					}

					@Override
					public void onError(Throwable e) {
						dismissdialog();
						Toast.makeText(JoinGroupWithQrActivity.this, "加群失败", Toast.LENGTH_SHORT).show();

					}

				});
	}

	/**
	 * With no member ids, the default group drawable is used; otherwise the helper composes the
	 * icon from the member list and the group DAO. The last argument in both calls is a fully
	 * transparent ARGB colour.
	 */
	private void loadGroupImg() {
		if (mPersionIds == null || mPersionIds.size() <= 0) {
			GroupImageUtils.getGroupImageResource(this, null, mGroupId, mGroupIcon, width, width, padding,
					R.drawable.ico_group, Color.parseColor("#00000000"));
			return;
		}
		CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
		GroupImageUtils.loadMultiImage(this, commonGroupBeanDao, mGroupId, mPersionIds, mGroupIcon, width,
				width, padding, R.drawable.ico_group, Color.parseColor("#00000000"));
	}
}
