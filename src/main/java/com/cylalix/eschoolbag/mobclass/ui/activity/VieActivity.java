/*
 * Shows a flashing seat animation while waiting for an answer result, then shows that result on up
 * to three name tiles. startAnim and stopAnim share mHandler, mRunnable and animIndex: startAnim
 * posts a runnable that reposts itself, and stopAnim removes it when a VoterStudentId event
 * arrives on the main thread. That event handler also keeps the list in voterStudentId, which the
 * tile and praise taps read to pass student ids to HonorCommentActivity. The close, restart and
 * animation-area taps send StopUniqueAnswer, and the restart paths then send StartUniqueView and
 * start the flashing again.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.EventSelectStudentBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VieActivity extends BaseActivity{

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vie);
		// Records an analytics event under the given id each time the screen is created.
		MobclickAgent.onEvent(mInstance, "xueshengqiangda");
	}

	private View viewRoot;
	private View viewTitle;
	private View layoutAnim;
	private View layoutVie;
	/**
	 * Ten seat views at indices 0 to 9; the runnable in startAnim picks its random index from the
	 * same range, so the count and that modulus must change together.
	 */
	private View[]viewVies=new View[10];
	private TextView tvName;
	private TextView tvTips;
	private TextView btnClose;
	private BackView view_back;
	private View layoutValue;
	private ImageView ivDesk;

	private TextView btnResume;
	private ImageView praise_img;
	private View layoutValue1;
	private ImageView ivValue1;
	private ImageView ivSort1;
	private TextView tvValue1;
	private View layoutValue2;
	private ImageView ivValue2;
	private ImageView ivSort2;
	private TextView tvValue2;
	private View layoutValue3;
	private ImageView ivValue3;
	private ImageView ivSort3;
	private TextView tvValue3;
	private LinearLayout resume_lyt;

	@Override
	protected void initView() {
		viewRoot = findViewById(R.id.layout_root);
		// Blurs the root view's background; Blur.release in onDestroy is paired with this call.
		Blur.display(mInstance,viewRoot);
		viewTitle=findViewById(R.id.layout_title);
		layoutAnim=findViewById(R.id.layout_anim);
		layoutVie=findViewById(R.id.layout_vie);
		viewVies[0]=findViewById(R.id.view_vie1);
		viewVies[1]=findViewById(R.id.view_vie2);
		viewVies[2]=findViewById(R.id.view_vie3);
		viewVies[3]=findViewById(R.id.view_vie4);
		viewVies[4]=findViewById(R.id.view_vie5);
		viewVies[5]=findViewById(R.id.view_vie6);
		viewVies[6]=findViewById(R.id.view_vie7);
		viewVies[7]=findViewById(R.id.view_vie8);
		viewVies[8]=findViewById(R.id.view_vie9);
		viewVies[9]=findViewById(R.id.view_vie10);
		// Every seat starts dimmed at half alpha; the animation raises one seat at a time to full
		// alpha.
		for(int i=0;i<viewVies.length;i++){
			viewVies[i].setAlpha(0.5f);
		}
		tvName=(TextView)findViewById(R.id.tv_name);
		// tvName starts hidden, and the animation-area tap below acts only while it is visible.
		tvName.setVisibility(View.INVISIBLE);
		tvTips=(TextView)findViewById(R.id.tv_tips);
		btnClose=(TextView)findViewById(R.id.btn_close);
		view_back = (BackView) findViewById(R.id.view_back);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View paramView) {
				// Goes through onBackPressed rather than finish, so the stop command is sent
				// before the screen closes.
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
			}
		});
		layoutAnim.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View paramView) {
				// The tap does nothing unless tvName is showing; when it is, the name is hidden,
				// the seat layout is shown and the flashing restarts.
				if (tvName.getVisibility()==View.VISIBLE) {
					tvName.setVisibility(View.INVISIBLE);
					layoutVie.setVisibility(View.VISIBLE);
					startAnim();
					// 重新开启、停止抢答器逻辑
					sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
					// Stop is sent before start so a running round ends before a new one opens;
					// both go out through sendData as bytes built by GsonUtils.getByte.
					sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendResponse("1", 0,2)));
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
			}
		});
		layoutValue=findViewById(R.id.layout_value);
		ivDesk=(ImageView)findViewById(R.id.iv_desk);
		
		resume_lyt = (LinearLayout) findViewById(R.id.resume_lyt);
		// The resume row stays hidden until a non-empty result list arrives in onEventMainThread.
		resume_lyt.setVisibility(View.GONE);
		btnResume = (TextView) findViewById(R.id.btn_resume);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		
		layoutValue1=findViewById(R.id.layout_value1);
		ivValue1=(ImageView)findViewById(R.id.iv_value1);
		ivSort1=(ImageView)findViewById(R.id.iv_sort1);
		tvValue1=(TextView)findViewById(R.id.tv_value1);
		layoutValue2=findViewById(R.id.layout_value2);
		ivValue2=(ImageView)findViewById(R.id.iv_value2);
		ivSort2=(ImageView)findViewById(R.id.iv_sort2);
		tvValue2=(TextView)findViewById(R.id.tv_value2);
		layoutValue3=findViewById(R.id.layout_value3);
		ivValue3=(ImageView)findViewById(R.id.iv_value3);
		ivSort3=(ImageView)findViewById(R.id.iv_sort3);
		tvValue3=(TextView)findViewById(R.id.tv_value3);
		layoutValue.setVisibility(View.INVISIBLE);
		StateListDrawable drawable=new StateListDrawable();
		// Lighter fill while pressed, grey otherwise; the negated attribute matches every
		// non-pressed state, so the button always has a drawable.
		drawable.addState(new int[]{android.R.attr.state_pressed},new RoundDrawable(Color.parseColor("#b3ffffff")));
		drawable.addState(new int[]{-android.R.attr.state_pressed},new RoundDrawable(Color.parseColor("#d0d1d0")));
		btnResume.setBackgroundDrawable(drawable);
		btnResume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View paramView) {
				// Puts back the waiting layout that onEventMainThread hid (animation area and tips
				// visible, results hidden) before restarting the round.
				resume_lyt.setVisibility(View.GONE);
				layoutAnim.setVisibility(View.VISIBLE);
				layoutValue.setVisibility(View.INVISIBLE);
				tvTips.setVisibility(View.VISIBLE);
				startAnim();
				// 重新开启、停止抢答器逻辑
				sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
				sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendResponse("1", 0,2)));
				SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
			}
		});
		layoutValue1.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				ArrayList<String> selectId = new ArrayList<>();
				// Reads position 0 of the saved list. This needs a non-empty VoterStudentId to
				// have arrived first; the single-name path clears voterStudentId, so the tap does nothing then.
				if (voterStudentId!=null) {
					selectId.add(voterStudentId.getList().get(0).getStuId());
					HonorCommentActivity.launch(mInstance,selectId,false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layoutValue2.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				ArrayList<String> selectId = new ArrayList<>();
				// Reads position 1 of the saved list; onEventMainThread makes this tile visible
				// only when that list has two or more entries.
				selectId.add(voterStudentId.getList().get(1).getStuId());
				HonorCommentActivity.launch(mInstance,selectId,false);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layoutValue3.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				ArrayList<String> selectId = new ArrayList<>();
				// Reads position 2 of the saved list; onEventMainThread makes this tile visible
				// only when that list has three or more entries.
				selectId.add(voterStudentId.getList().get(2).getStuId());
				HonorCommentActivity.launch(mInstance,selectId,false);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		praise_img.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				ArrayList<String> selectId = new ArrayList<>();
				// Takes at most the first three students, matching the three tiles shown, and
				// fewer if the list is shorter; nothing once a single-name result has cleared the list.
				if (voterStudentId!=null) {
					for (int i = 0; i < voterStudentId.getList().size()&&i<=2; i++) {
						selectId.add(voterStudentId.getList().get(i).getStuId());
					}
					HonorCommentActivity.launch(mInstance,selectId,false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		// When NewVersion.isLow262() returns true, the three tiles stop taking taps and the praise
		// button is removed, so no tap on this screen opens HonorCommentActivity.
		if (NewVersion.isLow262()) {
			layoutValue1.setClickable(false);
			layoutValue2.setClickable(false);
			layoutValue3.setClickable(false);
			praise_img.setVisibility(View.GONE);
		}
	}

	/**
	 * EventBus delivers this on the main thread, so it can change views directly; a null event is
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(VoterStudentId obj) {
		if (obj==null) {
			return;
		}
		// With no list, one name is looked up from the selected student id through AppData and
		// shown on tile 1; voterStudentId is cleared so the taps read nothing, and the resume row
		// is not shown on this path.
		if (obj.getList()==null||obj.getList().isEmpty()) {
			voterStudentId=null;
			String name=AppData.getData().getSNameById(obj.getSelectedStudentId());
			layoutValue1.setVisibility(View.VISIBLE);
			tvValue1.setText(name);
			tvValue1.setVisibility(View.VISIBLE);
			layoutValue2.setVisibility(View.INVISIBLE);
			tvValue2.setVisibility(View.INVISIBLE);
			layoutValue3.setVisibility(View.INVISIBLE);
			tvValue3.setVisibility(View.INVISIBLE);
		}else{
			// 抢答停止后，老师可以对抢到的学生进行点赞
			resume_lyt.setVisibility(View.VISIBLE);
			// Kept for the tile and praise taps until the next event replaces or clears it.
			voterStudentId=obj;
			// Size 1 shows tile 1, size 2 shows tiles 1 and 2, and any larger size falls to the
			// last branch; with five entries, entries 0, 1 and 2 are shown and the rest are
			// dropped.
			if (obj.getList().size()==1) {
				layoutValue1.setVisibility(View.VISIBLE);
				tvValue1.setText(obj.getList().get(0).getStuName());
				tvValue1.setVisibility(View.VISIBLE);
				layoutValue2.setVisibility(View.INVISIBLE);
				tvValue2.setVisibility(View.INVISIBLE);
				layoutValue3.setVisibility(View.INVISIBLE);
				tvValue3.setVisibility(View.INVISIBLE);
			}else if (obj.getList().size()==2) {
				layoutValue1.setVisibility(View.VISIBLE);
				tvValue1.setText(obj.getList().get(0).getStuName());
				tvValue1.setVisibility(View.VISIBLE);
				layoutValue2.setVisibility(View.VISIBLE);
				tvValue2.setText(obj.getList().get(1).getStuName());
				tvValue2.setVisibility(View.VISIBLE);
				layoutValue3.setVisibility(View.INVISIBLE);
				tvValue3.setVisibility(View.INVISIBLE);
			}else {
				layoutValue1.setVisibility(View.VISIBLE);
				tvValue1.setText(obj.getList().get(0).getStuName());
				tvValue1.setVisibility(View.VISIBLE);
				layoutValue2.setVisibility(View.VISIBLE);
				tvValue2.setText(obj.getList().get(1).getStuName());
				tvValue2.setVisibility(View.VISIBLE);
				layoutValue3.setVisibility(View.VISIBLE);
				tvValue3.setText(obj.getList().get(2).getStuName());
				tvValue3.setVisibility(View.VISIBLE);
			}
		}
		
		
		// Both paths end the same way: the animation area gives way to the results and the
		// flashing stops; the tips text is reset to vie_tips while hidden.
		tvTips.setVisibility(View.INVISIBLE);
		layoutAnim.setVisibility(View.INVISIBLE);
		layoutValue.setVisibility(View.VISIBLE);
		tvTips.setText(R.string.vie_tips);
		stopAnim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Flashing starts on every resume; startAnim reuses the handler and runnable if they
		// already exist.
		startAnim();
	}
	
	/**
	 * Created lazily by startAnim and reused; stopAnim and onDestroy remove the runnable from this
	 * same handler.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Index of the seat currently at full alpha, shared by the runnable and stopAnim so the lit
	 * seat is the one dimmed.
	 */
	private int animIndex=0;

	private VoterStudentId voterStudentId;

	private void startAnim() {
		tvTips.setText(R.string.vie_ing);
		// The handler binds to the looper of the calling thread; the shown callers are onResume
		// and click handlers.
		if (mHandler==null) {
			mHandler=new Handler();
		}
		if (mRunnable==null) {
			// highlights a random seat every 250 ms
			mRunnable= new Runnable() {
				
				@Override
				public void run() {
					// Dims the previously lit seat before choosing the next, so only one seat is
					// bright at a time.
					viewVies[animIndex].setAlpha(0.5f);
					// nextInt() % 10 lies in -9..9 and abs maps it to 0..9; for example -23 % 10
					// is -3, giving seat 3. The same seat can be picked twice in a row and then
					// simply stays lit.
					int index=Math.abs(new Random().nextInt()%10);
					animIndex=index;
					viewVies[animIndex].setAlpha(1f);
					// Reposts itself every 250 ms until removeCallbacks breaks the chain.
					mHandler.postDelayed(mRunnable, 250);
				}
			};
		}
		mHandler.post(mRunnable);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero for both animation resources turns off the closing transition.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Sends StopUniqueAnswer before the default back handling, so closing by the back key or the
	 * close button ends the round.
	 */
	@Override
	public void onBackPressed() {
		// 重新开启、停止抢答器逻辑
		sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
		
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler!=null) {
			// Removing the pending runnable stops it from reposting and touching seat views after
			// the activity is destroyed.
			mHandler.removeCallbacks(mRunnable);
		}
		Blur.release();
	}

	private void stopAnim() {
		// Breaks the repost chain, then dims the last lit seat so none stays highlighted on the
		// result screen.
		mHandler.removeCallbacks(mRunnable);
		viewVies[animIndex].setAlpha(0.5f);
	}
	
	@Override
	protected void resetViewSize() {
		
		RelativeLayout.LayoutParams vtl=(RelativeLayout.LayoutParams)viewTitle.getLayoutParams();
		// The title height comes from ViewUtil.titleHeight; the remaining calls pass fixed width,
		// height, margin, padding and font values that ViewUtil applies to each view.
		vtl.height=ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(vtl);
		ViewUtil.size_y(mInstance, 498, 498, layoutAnim);
		ViewUtil.size_y(mInstance, 498, 498, layoutVie);
		for(int i=0;i<viewVies.length;i++){
			// All ten seats get the same size.
			ViewUtil.size_y(mInstance, 51, 72, viewVies[i]);
		}
		ViewUtil.size_y(mInstance, 266, 138, btnClose);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
		ViewUtil.font(mInstance, 42, btnClose);
		ViewUtil.font(mInstance, 72, tvName);
		ViewUtil.margins_y(mInstance, 0, 128, 0, 0, tvTips);
		ViewUtil.font(mInstance, 42, tvTips);
		ViewUtil.size_y(mInstance, 630, 200, ivDesk);
		ViewUtil.margins_y(mInstance, 0, 444, 0, 0, ivDesk);
		ViewUtil.size_y(mInstance, 210, 236, layoutValue1);
		ViewUtil.margins_y(mInstance, 0, 250, 0, 0, layoutValue1);
		ViewUtil.size_y(mInstance, 184, 184, ivValue1);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue1);
		ViewUtil.size_y(mInstance, 52, 52, ivSort1);
		ViewUtil.font(mInstance, 39, tvValue1);
		ViewUtil.margins_y(mInstance, 0, 35, 0, 0, tvValue1);
		ViewUtil.size_y(mInstance, 184, 236, layoutValue2);
		ViewUtil.margins_y(mInstance, 30, 320, 0, 0, layoutValue2);
		ViewUtil.size_y(mInstance, 184, 184, ivValue2);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue2);
		ViewUtil.size_y(mInstance, 52, 52, ivSort2);
		ViewUtil.font(mInstance, 39, tvValue2);
		ViewUtil.size_y(mInstance, 210, 0, tvValue2);
		ViewUtil.margins_y(mInstance, 15, 35, 0, 0, tvValue2);
		ViewUtil.size_y(mInstance, 184, 236, layoutValue3);
		ViewUtil.margins_y(mInstance, 0, 350, 30, 0, layoutValue3);
		ViewUtil.size_y(mInstance, 184, 184, ivValue3);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue3);
		ViewUtil.size_y(mInstance, 52, 52, ivSort3);
		ViewUtil.font(mInstance, 39, tvValue3);
		ViewUtil.size_y(mInstance, 210, 0, tvValue3);
		ViewUtil.margins_y(mInstance, 0, 35, 15, 0, tvValue3);
		
		ViewUtil.size_y(mInstance, 560, 144, resume_lyt);
		ViewUtil.margins_y(mInstance, 0, 100, 0, 30, resume_lyt);
		ViewUtil.size_y(mInstance, 380, 144, btnResume);
		ViewUtil.font(mInstance, 56, btnResume);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 0, btnResume);
		ViewUtil.size_y(mInstance, 144, 144, praise_img);
		ViewUtil.margins_y(mInstance, 26, 0, 0, 0, praise_img);
		ViewUtil.padding_y(mInstance, 0, 0, 0, 0, praise_img);

	}
}
