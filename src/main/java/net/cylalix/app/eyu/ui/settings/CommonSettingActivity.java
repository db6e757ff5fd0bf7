/*
 * Settings screen for new-message notifications, backed by four boolean preferences that all
 * default to true. initUI loads each checkbox from its key and shows the sound, vibration, tip and
 * system-settings rows only while "PushSetUp" is on. onCheckedChanged writes each change back and
 * keeps those rows in step. setSystemModifyVisible runs after every visibility change, so the
 * system-settings row stays hidden below Android O whatever the push switch says. Changes to push
 * or sound also post "push_config" on the default EventBus.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.android.tpush.XGPushManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class CommonSettingActivity extends SwipeBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageButton leftBtn;
	private TextView title, remindTip, newNoticeTip;

	private Drawable drawable, drawable2, drawable3;

	private CheckBox receive_agree, receive_group_agree, voice_tip_agree,
			shake_tip_agree;
	private RelativeLayout systemModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init UI
		setContentView(R.layout.common_setting_view);
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {

		title = (TextView) findViewById(R.id.title);
		title.setText("新消息通知");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);

		// Each checkbox gets its own drawable instance from the same selector.
		// setCompoundDrawables draws with the bounds set below, 50 by 30 dp converted to pixels.
		drawable = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		drawable2 = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		drawable3 = ContextCompat.getDrawable(this,
				R.drawable.checkbox_selector);
		drawable.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));
		drawable2.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));
		drawable3.setBounds(0, 0, DensityUtil.dp2px(this, 50),
				DensityUtil.dp2px(this, 30));

		remindTip = (TextView) this.findViewById(R.id.text_remind_tip);
		newNoticeTip = (TextView) this.findViewById(R.id.text_new_notice_tip);
		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		// Students get a different description for the notice switch; getUsertype is compared as a
		// string against UserType.STUDENT.toString().
		if (jyUser.getUsertype().equals(UserType.STUDENT.toString())) {
			newNoticeTip.setText("关闭后，练习通知等新消息等将不会通知你");
		}
		receive_agree = (CheckBox) this.findViewById(R.id.receive_agree);
		receive_agree.setCompoundDrawables(null, null, drawable, null);

		receive_group_agree = (CheckBox) this
				.findViewById(R.id.receive_group_agree);

		voice_tip_agree = (CheckBox) this.findViewById(R.id.voice_tip_agree);
		voice_tip_agree.setCompoundDrawables(null, null, drawable2, null);

		shake_tip_agree = (CheckBox) this.findViewById(R.id.shake_tip_agree);
		shake_tip_agree.setCompoundDrawables(null, null, drawable3, null);

		// Keys and defaults match those written in onCheckedChanged, so a user who never touched a
		// switch sees all four checked.
		receive_agree.setChecked(EyuPreference.I().getBoolean(
				"PushSetUp", true));
		receive_group_agree.setChecked(EyuPreference.I().getBoolean(
				"isReceiveGroupMsgALlow", true));
		voice_tip_agree.setChecked(EyuPreference.I().getBoolean(
				"isNotifySoundAllow", true));

		shake_tip_agree.setChecked(EyuPreference.I().getBoolean(
				"isNotifyShakeAllow", true));

		systemModify = (RelativeLayout) this.findViewById(R.id.system_modify);

		// Mirrors the receive_agree branch in onCheckedChanged; both lists of rows must change
		// together if a dependent row is added.
		if (EyuPreference.I().getBoolean("PushSetUp", true)) {
			voice_tip_agree.setVisibility(View.VISIBLE);
			shake_tip_agree.setVisibility(View.VISIBLE);
			remindTip.setVisibility(View.VISIBLE);
			systemModify.setVisibility(View.VISIBLE);
			findViewById(R.id.common_line).setVisibility(View.VISIBLE);
		} else {
			voice_tip_agree.setVisibility(View.GONE);
			shake_tip_agree.setVisibility(View.GONE);
			remindTip.setVisibility(View.GONE);
			systemModify.setVisibility(View.GONE);
			findViewById(R.id.common_line).setVisibility(View.GONE);
		}
		setSystemModifyVisible();
		// Listeners are attached after the setChecked calls above, so loading stored values does
		// not write preferences, register push or post events.
		receive_agree.setOnCheckedChangeListener(this);
		receive_group_agree.setOnCheckedChangeListener(this);
		voice_tip_agree.setOnCheckedChangeListener(this);
		shake_tip_agree.setOnCheckedChangeListener(this);
		systemModify.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			this.finish();
			break;

		case R.id.system_modify:
			// Opens the notification settings through NotificationsUtils; this row is visible only
			// while push is on and from Android O up.
			NotificationsUtils.goToNotificationSettings(null,
					CommonSettingActivity.this);
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The dialog is shown before its window content is set, and clearing FLAG_ALT_FOCUSABLE_IM
	 * lets the window take keyboard focus. Cancel only dismisses; OK dismisses and opens the
	 * notification settings.
	 */
	private void showRenameDialog(String sContent) {
		final AlertDialog renameDialog = new AlertDialog.Builder(this).create();
		renameDialog.show();
		Window window = renameDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.showtip_delete_dialog);
		TextView tTitle = (TextView) window.findViewById(R.id.tv_title);
		tTitle.setText("提示");

		TextView tContent = (TextView) window.findViewById(R.id.content);
		tContent.setText(sContent);

		window.findViewById(R.id.cancelBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						renameDialog.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

		window.findViewById(R.id.okBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						renameDialog.dismiss();
						NotificationsUtils.goToNotificationSettings(null,
								CommonSettingActivity.this);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
	}

	/**
	 * Two-button prompt titled with sContent. The left "go now" button dismisses and opens the
	 * notification settings; the right "later" button only dismisses.
	 */
	private void showDeleteTipDialog(String sContent) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle(sContent).withMessage(null)
				.withDividerColor(null).withButtonLeftText("好，现在就去")
				.withButtonRightText("不，以后再说")
				.setButtonLeftClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						NotificationsUtils.goToNotificationSettings(null,
								CommonSettingActivity.this);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == receive_agree) {
			// The new state is stored before the system permission check, so a refused permission
			// is first written as true and then overwritten.
			EyuPreference.I().putBoolean("PushSetUp", isChecked);
			if (isChecked == true) {
				if (buttonView == receive_agree) {
					XGPushManager.registerPush(this); // 开启推送
				}
				try {
					boolean isCanNotify = NotificationsUtils
							.isNotificationEnabled(this);
					if (!isCanNotify) {
						// Unchecking here re-enters onCheckedChanged with false, which stores
						// false, hides the dependent rows and posts "push_config". The dialog then
						// points the user to the system setting.
						receive_agree.setChecked(false);
						showDeleteTipDialog("请前往应用设置打开通知权限“允许通知”");
					} else {
						voice_tip_agree.setVisibility(View.VISIBLE);
						shake_tip_agree.setVisibility(View.VISIBLE);
						systemModify.setVisibility(View.VISIBLE);
						remindTip.setVisibility(View.VISIBLE);
						findViewById(R.id.common_line).setVisibility(
								View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				voice_tip_agree.setVisibility(View.GONE);
				shake_tip_agree.setVisibility(View.GONE);
				remindTip.setVisibility(View.GONE);
				systemModify.setVisibility(View.GONE);
				findViewById(R.id.common_line).setVisibility(View.GONE);
			}
		}
		// Runs for every checkbox, after rows may have been made visible, so the system-settings
		// row is hidden again below Android O.
		setSystemModifyVisible();

		if (buttonView == receive_group_agree) {
			EyuPreference.I().putBoolean("isReceiveGroupMsgALlow",
					isChecked);
		}

		if (buttonView == voice_tip_agree) {
			EyuPreference.I().putBoolean("isNotifySoundAllow",
					isChecked);
		}

		if (buttonView == shake_tip_agree) {
			EyuPreference.I().putBoolean("isNotifyShakeAllow",
					isChecked);
		}

		// Only push and sound changes post "push_config"; group and vibration changes are stored
		// without an event.
		if (buttonView == receive_agree || buttonView == voice_tip_agree) {
			EventBus.getDefault().post("push_config");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	private void setSystemModifyVisible(){
		// VERSION_CODES.O is API 26. On older devices the row is always hidden; on 26 and up its
		// visibility is left as the push switch set it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			systemModify.setVisibility(View.GONE);
		}
	}
}
