/*
 * Shows one contact's profile. It reads the Contact passed in the launching intent, loads the
 * avatar by person id, and posts the person id to the user-info endpoint to fill in the school and
 * class rows. The request's success callback stores grade, child id and child name in fields, then
 * calls setupView. The zone button uses that child id and only acts after a successful response,
 * while the chat button needs nothing from the request.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.settings.ClassSubjectActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONException;

public class ContactInfoActivity extends BaseActivity {
	private TextView title;
	private ImageButton chatBtn, zoneBtn;
	private ImageButton leftBtn;
	private RoundedImageView userPhoto;
	private Contact contact;
	private TextView tv_school, s_extra;
	private TextView extra_tv;
	private LinearLayout schoolLayout, classLayout, classLayoutParent;
	/**
	 * These are filled from the user-info response. childId is later handed on by the zone button,
	 * while grade and childName are only assigned here.
	 */
	String grade = "";
	String childId = "";
	String childName = "";
	/**
	 * Set true on any successful HTTP response, even when the body is empty or fails to parse, and
	 * false on failure. The zone button does nothing while it is false.
	 */
	boolean issucess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_view);
		initUI();
	}

	private void initUI() {
		// The launching intent must carry a Contact under "contact". Every later step reads its
		// name, person id or user type, so a missing extra fails here at getName.
		contact = (Contact) getIntent().getSerializableExtra("contact");
		title = (TextView) findViewById(R.id.title);
		title.setText(contact.getName());
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		userPhoto = (RoundedImageView) findViewById(R.id.userPhoto);
		String id = contact.getPersonId();
		String headurl = HttpActions.QUERYHEADBYID + id;
		// The avatar URL is the head-query base with the person id appended. This first call
		// starts a load that may be served from cache.
		ImageLoader.getInstance().displayImage(headurl, userPhoto);

		// Drop the cached avatar so the latest one is loaded below
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + id, memoryCache);
		DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + id, diskCache);

		// This second display of the same URL runs after the memory and disk entries were evicted,
		// so the image is fetched again rather than taken from either cache.
		ImageLoader.getInstance().displayImage(
				HttpActions.QUERYHEADBYID + contact.getPersonId(), userPhoto);
		chatBtn = (ImageButton) findViewById(R.id.chatBtn);
		zoneBtn = (ImageButton) findViewById(R.id.zoneBtn);

		chatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(ContactInfoActivity.this,
						ChatActivity.class);
				// The person id goes in both as chatId and as personId. isGroup 0 and flag 1 are
				// passed as fixed values.
				intent.putExtra("chatId", contact.getPersonId());
				String realName = contact.getName();

				intent.putExtra("chatName", realName);
				intent.putExtra("chatUserType", contact.getUserType());
				intent.putExtra("isGroup", 0);
				intent.putExtra("personId", contact.getPersonId());
				intent.putExtra("flag", 1);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		zoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (issucess) {
					// A null child id becomes an empty string before it is handed to the archives
					// screen.
					childId = TextUtils.isEmpty(childId) ? "" : childId;

					ArchivesGroupUpActivity.launch(ContactInfoActivity.this,
							contact.getPersonId(), contact.getUserType(),
							contact.getName(), childId);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_school = (TextView) findViewById(R.id.s_school);
		extra_tv = (TextView) findViewById(R.id.extra_tv);
		s_extra = (TextView) findViewById(R.id.s_extra);
		schoolLayout = (LinearLayout) findViewById(R.id.schoolLayout);
		classLayout = (LinearLayout) findViewById(R.id.classLayout);
		classLayoutParent = (LinearLayout) findViewById(R.id.classLayoutParent);
		loadData();
	}


	private void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("personId", contact.getPersonId());
		FinalHttp finalHttp = new FinalHttp();
		// The request runs asynchronously. The progress dialog is shown in onStart and dismissed
		// in both the success and the failure callback.
		finalHttp.post(HttpActions.GETUSERINFOBYID, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onSuccess(String t) {
						dismissdialog();

						Log.d(t);
						issucess = true;
						if (!TextUtils.isEmpty(t)) {
							try {
								// A JSONException only prints the stack trace. The school and
								// class rows stay unfilled while issucess remains true.
								OtherUser otherUser = OtherUser.parseJSON(t);
								grade = otherUser.getGrade();
								childId = otherUser.getChildId();
								childName = otherUser.getChildName();
								setupView(otherUser);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						dismissdialog();
						issucess = false;
						Toast.makeText(ContactInfoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Only the user type string decides the class row. "1" shows it with an arrow and makes it
	 * open ClassSubjectActivity with the whole OtherUser. "2" shows the class name with no arrow
	 * and sets no click listener. Any other non-empty value hides the row, and an empty type
	 * leaves it as laid out.
	 */
	private void setupView(final OtherUser otherUser) {
		if (otherUser == null)
			return;
		tv_school.setText(otherUser.getOrganame());
		final String userType = otherUser.getUsertype();
		if (!TextUtils.isEmpty(userType)) {
			if (userType.equals("1")) {
				extra_tv.setText(R.string.settings_extra);
				classLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						Intent intent = new Intent(ContactInfoActivity.this,
								ClassSubjectActivity.class);
						intent.putExtra("otherUser", otherUser);
						startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				classLayoutParent.setVisibility(View.VISIBLE);
				s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_arrow_r, 0);
			} else if (userType.equals("2")) {
				extra_tv.setText(R.string.settings_extra1);
				s_extra.setText(otherUser.getClassname());
				classLayoutParent.setVisibility(View.VISIBLE);
				s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				classLayoutParent.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
