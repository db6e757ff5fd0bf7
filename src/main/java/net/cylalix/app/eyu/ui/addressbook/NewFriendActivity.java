/*
 * Builds a "new friends" screen with two sections: friend notifications from the local database
 * and friend recommendations from the user's space server. initView starts both loads at once: an
 * HTTP request for up to 12 recommendations, and a background LoadTask that reads stored messages
 * of type 101, newest first. Each load fills its own list (mRecommentList or mFriendNotifyList)
 * and redraws only its own LinearLayout. Follow, unfollow, hide-recommendation,
 * delete-notification and accept actions call a web manager or the DAO, then change the affected
 * entry and redraw it. EventBus registration in onCreate, paired with unregistration in onDestroy,
 * lets a Bundle from elsewhere mark a recommended contact as already sent.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends BaseActivity {
	public static final int NOTIFY = 0; // 通知
	public static final int RECOMMENT = 1; // 推荐
	/**
	 * Recommended contacts, in server order. Each row's listeners capture the row's index into
	 * this list, so every change to an entry or to the list is followed by
	 * buildFriendRecommentData to rebind the indices.
	 */
	private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();
	/**
	 * Replaced as a whole by LoadTask's result. It is kept as an ArrayList because it is passed
	 * whole as the "msg_list" extra to FriendNotifyActivity.
	 */
	private ArrayList<Message> mFriendNotifyList = new ArrayList<Message>();
	/**
	 * The logged-in user, read in initView. Its person id, space URL, user type and account build
	 * every request URL and preference key here.
	 */
	private JyUser mUser;
	private LinearLayout mFirentNotifyLayout;
	private LinearLayout mRecommendLayout;
	private ImageButton mLeftBtn;
	private TextView mEmptyNotify;
	private TextView mTitle;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_new_friend_view);
		initView();
		// Registered after initView has started both loads. A send_apply_friend_success Bundle
		// that arrives before recommendations load only redraws an empty list.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		// Must be read before getRemomentList, which dereferences mUser to build the URL.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mInflater = LayoutInflater.from(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("新的好友");
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mFirentNotifyLayout = (LinearLayout) findViewById(R.id.friend_notify_layout);
		mRecommendLayout = (LinearLayout) findViewById(R.id.friend_recommend_layout);
		mEmptyNotify = (TextView) findViewById(R.id.no_notify);
		// The two loads run at the same time and touch separate lists and layouts, so the order in
		// which they finish does not matter.
		getRemomentList();
		new LoadTask().execute();
	}

	private void getRemomentList() {
		// The token is stored under the person id plus "_space_token", for example
		// "42_space_token" for person 42. If none is stored, the request still goes out with an
		// empty access_token.
		String token = EyuPreference.I().getString(
				mUser.getPersonid() + "_space_token", "");
		FinalHttp http = new FinalHttp();
		// Asks for page 1 with num=12, so at most one page of up to twelve recommendations is ever
		// requested.
		String url = mUser.getSpaceUrl()
				+ "/index.php?r=openapi/friendship/friendship&access_token="
				+ token + "&userid=" + mUser.getPersonid() + "&usertype="
				+ mUser.getUsertype() + "&page=1&num=12";
		Log.i("T9", "get remomentList, host = " + mUser.getSpaceUrl());
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures are only passed to the superclass, so the recommendation section keeps
				// whatever visibility the layout XML gives it.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						// Only code "000000" is parsed. Other codes, bad JSON and a missing "code"
						// key all end silently in the empty catch.
						if (code.equals("000000")) {
							// parseData appends without clearing mRecommentList, so running this
							// callback twice would show each contact twice.
							parseData(result);
							if (mRecommentList != null
									&& mRecommentList.size() > 0) {
								buildFriendRecommentData();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * A missing or non-array "data" key throws and is swallowed, which leaves the list unchanged.
	 * An item that fails parseContact is skipped while the remaining items are still added.
	 */
	private void parseData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Contact contact = parseContact(item);
					if (contact != null) {
						mRecommentList.add(contact);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null if any of the six keys is missing, because getString throws. Every parsed
	 * contact starts with send=false, which createFriendItemView shows as "not yet followed".
	 */
	private Contact parseContact(JSONObject item) {
		Contact contact = null;
		try {
			contact = new Contact();
			contact.setPersonId(item.getString("personid"));
			contact.setName(item.getString("username"));
			contact.setUserType(item.getString("usertype"));
			contact.setOrgid(item.getString("orgid"));
			contact.setOrgname(item.getString("orgname"));
			contact.setDesc(item.getString("usertype_desc"));
			contact.setSend(false);
		} catch (Exception e) {
			contact = null;
		}
		return contact;
	}

	// 创建好友通知列表
	private void buildFriendNotifyData() {
		// Redraws from scratch, and removeAllViews keeps repeated calls from stacking rows. The
		// loop stops at index 2, so at most two notifications are previewed. With 5 notifications,
		// rows 0 and 1 are shown plus a "点击查看全部" footer. With exactly 2, both rows are shown and
		// there is no footer.
		mFirentNotifyLayout.setVisibility(View.VISIBLE);
		mFirentNotifyLayout.removeAllViews();
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mFriendNotifyList.size(); i++) {
			if (i == 2) {
				break;
			}
			LinearLayout lineLayout = createChildExtraLayout();
			View view = createNotifyItemView(i);
			if (view != null) {
				lineLayout.addView(view, childLp);
			}
			mFirentNotifyLayout.addView(lineLayout, childLp);
		}
		// The footer opens FriendNotifyActivity with the full list, including the rows not
		// previewed here.
		if (mFriendNotifyList.size() > 2) {
			TextView more = new TextView(this);
			more.setText("点击查看全部");
			more.setGravity(Gravity.CENTER);
			// The footer height is 40dp, converted to pixels for the current screen density.
			more.setHeight(DisplayUtil.dip2px(this, 40));
			more.setOnClickListener(new OnClickListener() {
	            @Override
	            @SensorsDataInstrumented
	            public void onClick(View v) {
	                Intent intent = new Intent(NewFriendActivity.this, FriendNotifyActivity.class);
	                intent.putExtra("msg_list", mFriendNotifyList);
	                startActivity(intent);
	                SensorsDataAutoTrackHelper.trackViewOnClick(v);
	            }
	        });
			mFirentNotifyLayout.addView(more, childLp);
		}
	}

	// 创建好友推荐列表
	private void buildFriendRecommentData() {
		// Called after every follow, unfollow, removal or event update. Like the notification
		// builder, it clears the layout first, but it shows every contact, with no cap.
		mRecommendLayout.setVisibility(View.VISIBLE);
		mRecommendLayout.removeAllViews();
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mRecommentList.size(); i++) {
			// Each item is wrapped in a full-width horizontal container from
			// createChildExtraLayout, and the container is added even when the item view is null.
			LinearLayout lineLayout = createChildExtraLayout();
			View view = createFriendItemView(i);
			if (view != null) {
				lineLayout.addView(view, childLp);
			}
			mRecommendLayout.addView(lineLayout, childLp);
		}
	}

	/**
	 * Returns a new horizontal LinearLayout that matches its parent's width and wraps its
	 * content's height. Both builders use it as the container for each row.
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}

	/**
	 * Inflates one recommendation row for mRecommentList[i]. The divider is hidden only on the
	 * last row. The contact's send flag decides which button shows: the add-follow button when
	 * false, the already-followed button when true. Listeners capture i and the Contact itself.
	 */
	private View createFriendItemView(final int i) {
		final Contact item = mRecommentList.get(i);
		View view = mInflater.inflate(R.layout.add_new_friend_item, null);
		RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		TextView schText = (TextView) view.findViewById(R.id.icon_name);
		TextView desText = (TextView) view.findViewById(R.id.des);
		TextView typeText = (TextView) view.findViewById(R.id.school);
		ImageView line = (ImageView) view
				.findViewById(R.id.con_parent_image04);
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
		Button attentBtn = (Button) view.findViewById(R.id.add_atten);
		Button celAttentBtn = (Button) view.findViewById(R.id.already_attend);
		Button mutAttentBtn = (Button) view.findViewById(R.id.all_both_attend);
		if (i == mRecommentList.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		String name = item.getName();
		nameText.setText(name);
		typeText.setText(item.getOrgname());
		// The avatar URL is HttpActions.QUERYHEADBYID followed by the contact's person id.
		// displayOptions supplies a default avatar while loading, for an empty URL and on failure.
		ImageLoader.getInstance().displayImage(
				HttpActions.QUERYHEADBYID + item.getPersonId(), icon,
				displayOptions());
		if (item.isSend()) {
			attentBtn.setVisibility(View.GONE);
			celAttentBtn.setVisibility(View.VISIBLE);
		} else {
			attentBtn.setVisibility(View.VISIBLE);
			celAttentBtn.setVisibility(View.GONE);
		}
		attentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AamAddfans(i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		celAttentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showCancelAttenedDialog(i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		icon.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AddressBookUtil.gotoSpatial(NewFriendActivity.this, item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		root.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AddressBookUtil.gotoSpatial(NewFriendActivity.this, item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Returns true to consume the long press, so the root's short-click navigation does not
		// also run.
		root.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				delFriendRecommentDialog(item);
				return true;
			}
		});
		return view;
	}

	/**
	 * Follows the contact at position through a fresh AamAttenManager. OnStart shows a progress
	 * dialog, and OnError and OnEnd both dismiss it. The result codes "000000" and "301113" are
	 * both treated as success: they mark the contact sent and redraw. Any other code shows the
	 * server's "desc" text.
	 */
	private void AamAddfans(final int position) {
		AamAttenManager AamFamsManager = new AamAttenManager();
		AamFamsManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
						showDialog("请稍候...");
					}

					@Override
					public void OnError(String error) {
						dismissdialog();
					}

					@Override
					public void OnEnd(String result) {
						dismissdialog();
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject datas;
								try {
									datas = new JSONObject(result);
									String code = datas.optString("result");
									if (code != null
											&& (code.equals("000000") || code
													.equals("301113"))) {
										// Posts the same SimpleMessage.MSG_Cancelfans value that
										// the unfollow path posts, so subscribers receive one
										// event for both directions.
										EventBus.getDefault().post(
												SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

										mRecommentList.get(position)
												.setSend(true);
										buildFriendRecommentData();

									} else {
										String desc = datas.optString("desc");
										ToastUtil.showLongToast(
												NewFriendActivity.this, desc);

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
						}
					}
				});
		// The listener is attached before the request is issued, so each callback has a target
		// when it fires.
		AamFamsManager.AamAddfans(mRecommentList.get(position)
				.getPersonId());
	}

	/**
	 * Only button index 2 from the action sheet triggers the unfollow. Other buttons and
	 * dismissing the sheet do nothing.
	 */
	private void showCancelAttenedDialog(final int position) {
		ActionSheet.cancelAttenedDialog(NewFriendActivity.this,
				new ActionSheet.OnActionSheetSelected() {

					@Override
					public void onClick(int whichButton) {

						switch (whichButton) {
						case 2:
							AamCancelfans(true, position);
							break;
						default:
							break;
						}
					}
				}, null,false);
	}

	/**
	 * Unlike AamAddfans, only "000000" counts as success here. A "301113" result falls into the
	 * else branch and shows "desc" as a toast. On success, the contact's send flag is set back to
	 * false and the list is redrawn.
	 */
	private void AamCancelfans(final boolean isRecomments, final int position) {
		AamAttenManager AamFamsManager = new AamAttenManager();
		AamFamsManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

					@Override
					public void OnStart() {
						showDialog("请稍候...");
					}

					@Override
					public void OnError(String error) {
						dismissdialog();
					}

					@Override
					public void OnEnd(String result) {
						dismissdialog();
						try {
							// An empty result returns quietly after the progress dialog is
							// dismissed, with no toast.
							if (TextUtils.isEmpty(result)||TextUtils.isEmpty(result)) {
								return;
							}
							try {
								JSONObject datas = new JSONObject(result);
								String code = datas.optString("result");
								if (code != null
										&& "000000".equals(code)) {
									EventBus.getDefault().post(
											SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

									mRecommentList.get(position)
											.setSend(false);
									buildFriendRecommentData();
								} else {
									String desc = datas.optString("desc");
									ToastUtil
											.showLongToast(NewFriendActivity.this, desc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
						}
					}
				});
		AamFamsManager
				.AamCancelfans(mRecommentList.get(position)
						.getPersonId());
	}

	/**
	 * Builds a confirm dialog with NiftyDialogBuilder. The left button only dismisses it. The
	 * right button dismisses it and then deletes the notification's stored row through delMsg.
	 */
	private void delFriendNotifyDialog(final Message commentBean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(NewFriendActivity.this);
		dialogBuilder.withTitle("删除当前好友通知").withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("删除").setButtonLeftClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						delMsg(commentBean);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	/**
	 * Deletes the stored notification that matches this notification's type and msgId. If unique() finds
	 * more than one row, it throws. The exception is caught and logged, and nothing is deleted.
	 * The rows already on screen are not redrawn here.
	 */
	private void delMsg(Message commentBean) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao dao = daoSession.getMessageDao();
		QueryBuilder<Message> qb = dao.queryBuilder();
		qb.where(MessageDao.Properties.Type.eq(commentBean.getType()),
				MessageDao.Properties.MsgId.eq(commentBean.getMsgId()));
		try {
			Message msg = qb.unique();
			if (msg != null) {
				dao.delete(msg);
			}
		} catch (Exception e) {
			Log.d("T9", "  e  = " + e.getMessage());
		}
	}

	/**
	 * Builds the same two-button confirm dialog for a recommendation. Confirming asks the server,
	 * through delRecomment, to stop recommending this contact.
	 */
	private void delFriendRecommentDialog(final Contact commentBean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(NewFriendActivity.this);
		dialogBuilder.withTitle("删除当前好友推荐").withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("删除").setButtonLeftClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						delRecomment(commentBean);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	// 删除好友推荐
	private void delRecomment(final Contact commentBean) {
		// Calls the addBlack endpoint with addid set to the contact's person id and the same token
		// key as getRemomentList. Failures are ignored. A non-"000000" code shows the "msg" field,
		// not the "desc" field that the follow handlers read.
		String token = EyuPreference.I().getString(
				mUser.getPersonid() + "_space_token", "");
		FinalHttp http = new FinalHttp();
		String url = mUser.getSpaceUrl()
				+ "/index.php?r=openapi/friendship/addBlack&access_token="
				+ token + "&userid=" + mUser.getPersonid() + "&addid="
				+ commentBean.getPersonId();
		Log.i("T9", "get delete friend, host = " + mUser.getSpaceUrl());
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (object.getString("code").equals("000000")) {
							if (mRecommentList != null
									&& mRecommentList.contains(commentBean)) {
								mRecommentList.remove(commentBean);
								buildFriendRecommentData();
							}
						} else {
							Toast.makeText(NewFriendActivity.this,
									object.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Inflates the shared item layout for notification i. The message content is a JSON string,
	 * and getKeyValue reads its name, organame, content and personid fields. Only state 0 shows
	 * the "接受" button; any other state shows "已接受" text. Like the preview, the divider is hidden
	 * only when i is the list's last index.
	 */
	private View createNotifyItemView(int i) {
		final Message item = mFriendNotifyList.get(i);
		View view = mInflater.inflate(R.layout.add_new_friend_item, null);
		RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		TextView schText = (TextView) view.findViewById(R.id.icon_name);
		TextView desText = (TextView) view.findViewById(R.id.des);
		TextView attectText = (TextView) view.findViewById(R.id.attention);
		TextView typeText = (TextView) view.findViewById(R.id.school);
		Button addBtn = (Button) view.findViewById(R.id.add);
		ImageView line = (ImageView) view
				.findViewById(R.id.con_parent_image04);
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.root);
		if (i == mFriendNotifyList.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		final String content = item.getContent();
		final String name = getKeyValue(content, "name");
		nameText.setText(name);
		typeText.setText(getKeyValue(content, "organame"));
		desText.setText(getKeyValue(content, "content"));
		// The sender's id from the content drives the avatar, the profile navigation and the
		// accept request.
		final String pid = getKeyValue(content, "personid");
		ImageLoader.getInstance().displayImage(
				HttpActions.QUERYHEADBYID + pid, icon, displayOptions());
		if (item.getState() == 0) {
			addBtn.setVisibility(View.VISIBLE);
			attectText.setVisibility(View.GONE);
			addBtn.setText("接受");
		} else {
			addBtn.setVisibility(View.GONE);
			attectText.setVisibility(View.VISIBLE);
			attectText.setText("已接受");
		}
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The row's own button and text view are passed along, so a successful accept
				// changes this row in place without rebuilding the section.
				sendAgreeMsg(name, pid, addBtn, attectText, item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		icon.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Opens the profile with a Contact that carries only the person id taken from the
				// notification.
				Contact contact = new Contact();
				contact.setPersonId(pid);
				AddressBookUtil.gotoSpatial(NewFriendActivity.this, contact);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		root.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				delFriendNotifyDialog(item);
				return true;
			}
		});
		return view;
	}

  /**
   * @param name      对方名字
   * @param pid       对方id
   * @param addBtn    隐藏按钮
   * @param attectText 隐藏按钮后显示的文字
   * @param item      通知信息
   */
	private void sendAgreeMsg(final String name, final String pid, final Button addBtn, final TextView attectText, final Message item) {
		// Both platform codes are read from preferences keyed by account, for example
		// "abc_loginPlatformCode" for account "abc". If a key is not stored, the value on the user
		// object is used.
		final String remark = mUser.getName() + "同意添加你为好友";
		final String toPlatformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_loginPlatformCode", mUser.getLoginPlatformCode());
		final String fromPlatformCode = EyuPreference.I().getString(
				mUser.getAccount() + "_platformCode", mUser.getPlatformCode());
		final AddressBookManager manager = new AddressBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			// Unlike the follow calls, no progress dialog is shown. OnError shows the error text
			// in a toast.
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				Toast.makeText(NewFriendActivity.this, error, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void OnEnd(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						String code = object.optString("result");
						// On "000000", the row switches to "已接受", the stored message gets state 1,
						// the personid + "get_friends_time" preference is set to true, and a type
						// 254 message to the sender is stored. "301113" toasts "desc". Any other
						// code does nothing.
						if (code != null && code.equals("000000")) {
							addBtn.setVisibility(View.GONE);
							attectText.setVisibility(View.VISIBLE);
							attectText.setText("已接受");
							updateMsgStatus(item);
							EyuPreference.I().putBoolean(
									mUser.getPersonid() + "get_friends_time", true);
							// Passes isGroup 0, isOpen false, a zero location and zero metaData.
							// The last true sets isInsertMessage, so the message row is written to
							// the database.
							sendMessage(pid, name, 254,
									"你已经添加了" + name + ",现在可以开始聊天了", 0, false, 0.0,
									0.0, 0, true, true);
						} else if (code != null && code.equals("301113")) {
							String desc = object.getString("desc");
							Toast.makeText(NewFriendActivity.this, desc,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
			}
		});
		manager.applyForFriend(remark, pid, toPlatformCode,	fromPlatformCode);
	}

	// 设置通知的状态为已读，已经同意
	private void updateMsgStatus(Message item) {
		// Finds the stored row with the same type and msgId, then sets its state to 1, which
		// createNotifyItemView shows as accepted. If unique() finds more than one match, it
		// throws; the error is logged and nothing is updated.
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao dao = daoSession.getMessageDao();
		QueryBuilder<Message> qb = dao.queryBuilder();
		int type = item.getType();
		qb.where(MessageDao.Properties.Type.eq(type),
				MessageDao.Properties.MsgId.eq(item.getMsgId()));
		try {
			Message zhxyMsg = qb.unique();
			if (zhxyMsg != null) {
				zhxyMsg.setState(1);
				dao.updateInTx(zhxyMsg);
			}
		} catch (Exception e) {
			Log.d("T9", "  e  = " + e.getMessage());
		}
	}

	/**
	 * Returns the value of key when params is a JSON object, and "" when the key is missing or
	 * empty. Returns params unchanged when it is null, empty or not JSON, because result starts as
	 * params. For example, {"name":"A"} with "name" gives "A", the same input with "organame"
	 * gives "", and the plain string hello gives hello.
	 */
	private String getKeyValue(String params, String key) {
    	String result = params;
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject json = new JSONObject(params);
				if (json != null) {
					String value = json.optString(key);
					result = TextUtils.isEmpty(value) ? "" : value;
				}
			} catch (JSONException e) {
				net.cylalix.app.eyu.log.Log.d("消息json异常");
			}
		}
		return result;
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Shared image options for both row types. Avatars are cached in memory and on disk, EXIF
	 * orientation is applied, and the view is cleared before each load. The small default avatar
	 * covers the loading, empty-URL and failure cases. RGB_565 stores 2 bytes per pixel instead of
	 * ARGB_8888's 4.
	 */
	public static DisplayImageOptions displayOptions() {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * Delivered on the main thread, so it can rebuild views directly. Only operate
	 * "send_apply_friend_success" is handled: the first contact whose person id equals the
	 * Bundle's pid is marked sent, and the list is redrawn even when no contact matches. Bundles
	 * with other operate values, such as the "update" one posted by sendMessage, are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String operate = bundle.getString("operate");
		if (TextUtils.isEmpty(operate)) {
			return;
		}
		if (operate.equals("send_apply_friend_success")) { // 申请好友成功
			String pid = bundle.getString("pid");
			for (int i = 0; i < mRecommentList.size(); i++) {
				Contact temp = mRecommentList.get(i);
				if (temp.getPersonId().equals(pid)) {
					temp.setSend(true);
					break;
				}
			}
			buildFriendRecommentData();
		}
	}
	
	 /**
	  * Runs the database query in doInBackground and updates views in onPostExecute. A null or
	  * empty result shows the empty-notification text and leaves the notification layout
	  * untouched.
	  */
	 private  class LoadTask extends AsyncTask<Integer, Integer, List<Message>> {
			@Override
		    protected void onPreExecute() {
		    }

			@Override
		    protected List<Message> doInBackground(Integer... params) {
			    DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao dao = daoSession.getMessageDao();
				QueryBuilder<Message> mQb = dao.queryBuilder();
				mQb.where(MessageDao.Properties.Type.eq(101));
				mQb.orderDesc(MessageDao.Properties.CreateTime);// 排序规则
				List<Message> alldata = mQb.list();
		        return alldata;
		    }

			@Override
		    protected void onPostExecute(List<Message> result) {
				dismissdialog();
			    if (result != null && result.size() > 0) {
					// The cast requires the query to return an ArrayList, because the field type
					// is ArrayList.
					mFriendNotifyList = (ArrayList<Message>) result;
					buildFriendNotifyData();
				} else {
					mEmptyNotify.setVisibility(View.VISIBLE);
				}
		    }
		 }

	 /**
	  * Builds an outgoing message with a new id from MessageIdHelper, with the sender's fields
	  * taken from preferences. Create, top and read times are the current time minus the stored
	  * "Relative_time" offset; for example, now 1000000 with offset 2000 gives 998000 for all
	  * three. The message is returned right away, before the background insert has run.
	  */
	 private Message sendMessage(String chatId, String toName, int type,
									 String content, int isGroup, boolean isOpen, double latitude, double longitude,
									 long metaData, boolean isSend, boolean isInsertMessage) {
		 Message message = new Message();
		 long cmsgId = MessageIdHelper.getMe().getLongId();
		 message.setMsgId(String.valueOf(cmsgId));
		 message.setType(type);
		 message.setToId(chatId);
		 message.setToName(toName);
		 message.setFromId(EyuPreference.I().getPersonId());
		 message.setFromName(EyuPreference.I().getRealName());
		 message.setUserType(EyuPreference.I().getUserType());
		 message.setIsGroup(isGroup);
		 message.setIsOpen(isOpen);
		 message.setContent(content);
		 message.setFromOrTo(Constant.MsgWay.SEND);
		 long relative_time = EyuPreference.I().getLong("Relative_time", 0);
		 message.setCreateTime(System.currentTimeMillis() - relative_time);
		 message.setTopTime(System.currentTimeMillis() - relative_time);
		 message.setState(1);
		 message.setReadTime(System.currentTimeMillis() - relative_time);
		 message.setLatitude(latitude);
		 message.setLongitude(longitude);
		 message.setMetaData(metaData);
		 new AsyncTask<Message, Integer, Boolean>() {
			 @Override
			 protected Boolean doInBackground(Message... params) {
				 boolean flag = false;
				 if (params == null || params.length == 0) {
					 flag = false;
				 } else {
					 // The clone of params[0] is what gets inserted, not the object returned to
					 // the caller. The insert runs only when isInsertMessage is true.
					 Message msg = params[0].clone();
					 DaoSession daoSession = EyuApplication.I.getDaoSession();
					 MessageDao dao = daoSession.getMessageDao();
					 if (isInsertMessage) {
						 dao.insertInTx(msg); // 保存聊天消息
					 }
					 // The "update"/"history" Bundle is posted on every run, even when nothing was
					 // inserted.
					 Bundle hisBundle = new Bundle();
					 hisBundle.putString("operate", "update");
					 hisBundle.putString("table", "history");
					 EventBus.getDefault().post(hisBundle);
					 flag = true;
				 }
				 return flag;
			 }

			 @Override
			 protected void onPostExecute(Boolean result) {
			 }
		 }.execute(message);
		 return message;
	 }
}
