/*
 * Screen where the user picks their relation to a child. Six rows on the page give the numbers 1
 * to 6, and the jiaren text opens a pop-up dialog offering 7 to 12. Every pick takes the same two
 * steps: bindAcountPage opens VerifyParentPhoneActivity with the number, then the same number is
 * saved under BindConstant.BIND_PARENT_IDENTY. The back button only finishes the screen and stores
 * nothing. This screen stays on the back stack behind the verification page.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

/**
 * 绑定身份：选择家长与孩子的关系
 * 
 */

public class BindIdentityActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Copied from the launching intent's "LoginType", "ThirdUid" and "WXToken" extras in
	 * initParams. Each is null when its extra is absent.
	 */
	private String mLoginType;
	private String mThirdUid;
	private String mWXToken;

	private ImageView mGoBack;
	private RelativeLayout mFatherLyout;
	private RelativeLayout mMotherLayout;
	private RelativeLayout mYeyeLayout;
	private RelativeLayout mLailaiLayout;
	private RelativeLayout mWaigongLayout;
	private RelativeLayout mWaipoLayout;
	private TextView mOtherParent;

	/**
	 * setContentView must run before initView, because initView finds its views by id inside
	 * bind_ident_activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_ident_activity);
		initParams();
		initView();
	}

	private void initParams() {
		Intent mIntent = getIntent();
		mLoginType = mIntent.getStringExtra("LoginType");
		mThirdUid = mIntent.getStringExtra("ThirdUid");
		mWXToken = mIntent.getStringExtra("WXToken");
	}

	/**
	 * All seven views share this activity as their click listener, so onClick has to tell them
	 * apart by view id.
	 */
	private void initView() {
		mGoBack = (ImageView) findViewById(R.id.leftBtn);
		mFatherLyout = (RelativeLayout) findViewById(R.id.father_layout);
		mMotherLayout = (RelativeLayout) findViewById(R.id.mother_layout);
		mYeyeLayout = (RelativeLayout) findViewById(R.id.yeye_layout);
		mLailaiLayout = (RelativeLayout) findViewById(R.id.nainai_layout);
		mWaigongLayout = (RelativeLayout) findViewById(R.id.waigong_layout);
		mWaipoLayout = (RelativeLayout) findViewById(R.id.waipo_layout);
		mOtherParent = (TextView) findViewById(R.id.jiaren);
		
		mGoBack.setOnClickListener(this);
		mWaigongLayout.setOnClickListener(this);
		mWaipoLayout.setOnClickListener(this);
		mFatherLyout.setOnClickListener(this);
		mMotherLayout.setOnClickListener(this);
		mYeyeLayout.setOnClickListener(this);
		mLailaiLayout.setOnClickListener(this);
		mOtherParent.setOnClickListener(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Maps view ids to relation numbers: father_layout 1, mother_layout 2, yeye_layout 3,
	 * nainai_layout 4, waigong_layout 5, waipo_layout 6. startActivity only queues the launch, so
	 * the putInt call still runs before the next screen is created.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId() == R.id.leftBtn){
			this.finish();
		}else if(v.getId() == R.id.father_layout){
			bindAcountPage(1);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 1);
		}else if(v.getId() == R.id.mother_layout){
			bindAcountPage(2);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 2);
		}else if(v.getId() == R.id.yeye_layout){
			bindAcountPage(3);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 3);
		}else if(v.getId() == R.id.nainai_layout){
			bindAcountPage(4);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 4);
		}else if(v.getId() == R.id.waigong_layout){
			bindAcountPage(5);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 5);
		}else if(v.getId() == R.id.waipo_layout){
			bindAcountPage(6);
			EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 6);
		}else if(v.getId() == R.id.jiaren){
			// The jiaren text starts no page itself; the number is chosen inside the dialog.
			showOtherParentDialog();
		}
		// Runs after every branch, including back and unmatched ids, so each click is tracked
		// once.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Builds a dialog whose six entries follow the same steps as the page rows, using the numbers
	 * 7 to 12. Each entry closes the dialog before it leaves the screen.
	 */
	private void showOtherParentDialog() {
		
		// Declared final so the anonymous listeners below can dismiss the same dialog.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(BindIdentityActivity.this);
		
		LayoutInflater inflater = LayoutInflater
				.from(BindIdentityActivity.this);
		// Inflated with no parent, because setCustomView below hands the view to the dialog rather
		// than to this activity's layout.
		View view = inflater.inflate(R.layout.other_parent_view, null);
		TextView xiaoyi = (TextView) view
				.findViewById(R.id.xiaoyi);
		TextView jiujiu = (TextView) view
				.findViewById(R.id.jiujiu);
		TextView shushu = (TextView) view
				.findViewById(R.id.shushu);
		TextView bobo = (TextView) view
				.findViewById(R.id.bobo);
		TextView gugu = (TextView) view
				.findViewById(R.id.gugu);
		TextView gufu = (TextView) view
				.findViewById(R.id.gufu);
		
		// xiaoyi gives 7, jiujiu 8, shushu 9, bobo 10, gugu 11 and gufu 12.
		xiaoyi.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(7);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 7);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		jiujiu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(8);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 8);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		shushu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(9);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 9);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		bobo.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(10);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 10);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		gugu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(11);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 11);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		gufu.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				bindAcountPage(12);
				EyuPreference.I().putInt(BindConstant.BIND_PARENT_IDENTY, 12);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The custom view and all six listeners are attached before show(), so every entry works
		// as soon as the dialog appears.
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null)
				.show();
	}
	
	/**
	 * Sends the relation number as the int extra "name_index"; for example, the mother row sends
	 * 2.
	 */
	private void bindAcountPage(int index) {
		Intent intent = new Intent(this,VerifyParentPhoneActivity.class);
		intent.putExtra("name_index", index);
		startActivity(intent);
	}
}
