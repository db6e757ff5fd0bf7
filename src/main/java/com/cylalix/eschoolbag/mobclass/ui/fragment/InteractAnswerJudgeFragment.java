/*
 * A true/false answer panel hosted by InteractAnswerActivity: the right and wrong buttons pick 对
 * or 错 and pass it to the activity's sendAnswer, a second button asks the activity to restart
 * answering, and a toggle sends a compare on/off command through sendData. bindWidget scales the
 * views and initWidget attaches the listeners, which use the fields bindWidget sets, so bindWidget
 * has to run first. The activity pushes the answer counts and a result string through the setters,
 * and each setter, like onResume, calls setData to redraw the count text and the button selection
 * from the stored values.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 响应器->答题器->
 */
public class InteractAnswerJudgeFragment extends JFragment {
	/**
	 * Set in bindWidget by casting getBaseActivity(), so the cast throws if the fragment is hosted
	 * by any other activity type.
	 */
	private InteractAnswerActivity mActivity;
	private View layoutType;
	private TextView tvType;
	private View layoutButton;
	private Button btnRight;
	private Button btnError;
	private Button btnAnswer;
	private View layoutAnswerNum;
	private TextView tvAnswerNumTitle;
	private TextView tvAnswerNum;
	private Button btnCompare;

	/**
	 * True while the compare view is on; the compare button flips it, and sendAnswer and the
	 * answer-again button reset it to false.
	 */
	private boolean isCompare = false;
	private int answerTimes = 0;
	/**
	 * Once this reaches 3, the answer-again button shows a toast and does not restart.
	 */
	private int curAnswerTimes = 0;
	private int answerCount = 2;
	/**
	 * Matched by substring in setData; the empty default selects neither button.
	 */
	private String result = "";

	public static InteractAnswerJudgeFragment newInstance(Context context) {
		InteractAnswerJudgeFragment fragment = new InteractAnswerJudgeFragment();
		return fragment;
	}

	/**
	 * 初始化布局
	 *
	 * @return 布局
	 */
	@Override
	public int initRootView() {
		return R.layout.fragment_interact_answer_judge;
	}

	/**
	 * 绑定控件
	 *
	 * @param rootView 布局view
	 */
	@Override
	public void bindWidget(View rootView) {
		mActivity = (InteractAnswerActivity) getBaseActivity();

		layoutType = findViewById(R.id.layout_type);
		tvType = (TextView) findViewById(R.id.tv_type);
		layoutButton = findViewById(R.id.layout_button);
		btnRight = (Button) findViewById(R.id.btn_answer_right);
		btnError = (Button) findViewById(R.id.btn_answer_error);
		btnAnswer = (Button) findViewById(R.id.btn_answer);
		layoutAnswerNum = findViewById(R.id.layout_answer_num);
		tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
		tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
		btnCompare = (Button) findViewById(R.id.btn_compare);

		// Each size comes from a design value scaled by ViewUtil.x, y or font, and each cast
		// assumes the parent type that the layout gives that view.
		RelativeLayout.LayoutParams layoutTypeLayoutParams = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
		layoutTypeLayoutParams.topMargin = ViewUtil.y(mActivity,220);
		layoutType.setLayoutParams(layoutTypeLayoutParams);
		tvType.setTextSize(ViewUtil.font(mActivity, 32));

		LinearLayout.LayoutParams layoutButtonLayoutParams = (LinearLayout.LayoutParams) layoutButton.getLayoutParams();
		layoutButtonLayoutParams.topMargin = ViewUtil.y(mActivity,42);
		layoutButton.setLayoutParams(layoutButtonLayoutParams);
		// The right and wrong buttons use this one value for both width and height, so both are
		// square and the same size.
		int width = ViewUtil.x(mActivity,176);
		int fontSize = ViewUtil.font(mActivity, 40);

		LinearLayout.LayoutParams btnRightLayoutParams = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
		btnRightLayoutParams.width = width;
		btnRightLayoutParams.height = width;
		btnRightLayoutParams.rightMargin = ViewUtil.x(mActivity,51);
		btnRight.setLayoutParams(btnRightLayoutParams);
		btnRight.setTextSize(fontSize);

		LinearLayout.LayoutParams btnErrorLayoutParams = (LinearLayout.LayoutParams) btnError.getLayoutParams();
		btnErrorLayoutParams.width = width;
		btnErrorLayoutParams.height = width;
		btnError.setLayoutParams(btnErrorLayoutParams);
		btnError.setTextSize(fontSize);

		RelativeLayout.LayoutParams btnAnswerLayoutParams = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
		btnAnswerLayoutParams.width = ViewUtil.x(mActivity,360);
		btnAnswerLayoutParams.height = ViewUtil.x(mActivity,120);
		btnAnswerLayoutParams.bottomMargin = ViewUtil.y(mActivity,312);
		btnAnswer.setLayoutParams(btnAnswerLayoutParams);
		btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));

		RelativeLayout.LayoutParams layoutAnswerNumLayoutParams = (RelativeLayout.LayoutParams) layoutAnswerNum.getLayoutParams();
		layoutAnswerNumLayoutParams.height = ViewUtil.x(mActivity,200);
		layoutAnswerNum.setLayoutParams(layoutAnswerNumLayoutParams);
		ViewUtil.font(mActivity, 30, tvAnswerNumTitle);
		ViewUtil.font(mActivity, 30, tvAnswerNum);

		RelativeLayout.LayoutParams btnCompareLayoutParams = (RelativeLayout.LayoutParams) btnCompare.getLayoutParams();
		btnCompareLayoutParams.width = ViewUtil.x(mActivity,207);
		btnCompareLayoutParams.height = ViewUtil.x(mActivity,70);
		btnCompare.setLayoutParams(btnCompareLayoutParams);
		btnCompare.setTextSize(ViewUtil.font(mActivity, 24));
	}

	@Override
	public void initWidget() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// A click on a button that is already selected does nothing, so the same answer is
				// not sent twice; otherwise this button becomes selected and the other is set to
				// the opposite, which deselects it.
				if(!btnRight.isSelected()){
					btnRight.setSelected(!btnRight.isSelected());
					btnError.setSelected(!btnRight.isSelected());
					sendAnswer();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		btnError.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(!btnError.isSelected()){
					btnError.setSelected(!btnError.isSelected());
					btnRight.setSelected(!btnError.isSelected());
					sendAnswer();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btnAnswer.setText(R.string.answer_again);
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The early return must still call the tracking helper, because the call at the
				// end of the method is skipped.
				if(curAnswerTimes >= 3){
					toast(getString(R.string.answer_maxnum));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Compare mode is cleared before restarting so the label and isCompare agree for
				// the new round.
				btnCompare.setText(R.string.view_compare);
				isCompare = false;
				mActivity.restartAnswer();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		btnCompare.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Status 1 is sent when turning compare on and 2 when turning it off, and the
				// label is set to the action the next click will take.
				if(isCompare){
					btnCompare.setText(R.string.view_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(2)));
				} else {
					btnCompare.setText(R.string.close_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(1)));
				}
				isCompare = !isCompare;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * 发送答案
	 */
	public void sendAnswer(){
		// A new answer ends compare mode only here in the fragment: the label is reset and no
		// compare-off command is sent.
		if(isCompare){
			isCompare = false;
			btnCompare.setText(R.string.view_compare);
		}
		// Reads the selection the click listener has just set, so the button that was pressed
		// decides between 对 and 错.
		if(btnRight.isSelected()){
			mActivity.sendAnswer("对");
		}else {
			mActivity.sendAnswer("错");
		}
	}


	@Override
	public void initData() {
	}

	/**
	 * 设置答题次数
	 */
	public void setAnswerTimes(int answerTimes) {
		this.answerTimes = answerTimes;
		setData();
	}

	/**
	 * 设置当前是第几次答题
	 * @param answerTimes
	 */
	public void setCurrAnswerTimes(int answerTimes) {
		this.curAnswerTimes = answerTimes;
		setData();
	}

	/**
	 * 查看答案
	 */
	public void checkResult(String result){
		this.result = result;
		setData();
	}


	/**
	 * Redraws from the stored values, so state pushed through the setters while the fragment was
	 * paused is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setData();
	}

	/**
	 * Both count branches write the same text view, so the current count wins, for example
	 * answerTimes 4 and curAnswerTimes 2 show "2", and both at 0 show "1".
	 */
	private void setData(){
		try {
			if (answerTimes == 0){
				tvAnswerNum.setText("1");
			}  else {
				tvAnswerNum.setText(""+answerTimes);
			}

			if (curAnswerTimes == 0){
				tvAnswerNum.setText("1");
			}  else {
				tvAnswerNum.setText(""+curAnswerTimes);
			}

			// Selection is cleared before matching; 对 is tested first, so a result such as "对错"
			// selects the right button.
			btnRight.setSelected(false);
			btnError.setSelected(false);
			if(result.indexOf("对") >=0){
				btnRight.setSelected(true);
				btnError.setSelected(false);
			}else if(result.indexOf("错") >=0){
				btnRight.setSelected(false);
				btnError.setSelected(true);
			}else {
				btnRight.setSelected(false);
				btnError.setSelected(false);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
