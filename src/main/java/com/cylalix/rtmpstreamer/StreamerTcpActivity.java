/*
 * Runs a live camera stream screen: the camera preview feeds a Streamer that publishes to pubUrl,
 * while control codes go out through sendData. Taps on the capture, close and quality views are
 * posted to mHandler, which picks startLive250 or startLive255 using NewVersion.isLow255(). In the
 * startLive255 path the first tap only sends code 700, and the stream actually starts when an
 * EventLive arrives over EventBus. EventLiveSetting events sync liveType and isFullScreen. Two
 * Timers run while streaming: one polls the bitrate into tvBit, and one counts seconds in the
 * static mLiveTime for tvTime.
 */
package com.cylalix.rtmpstreamer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLiveSetting;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.rtmpstreamer.utils.LiveSetting;
import com.cylalix.rtmpstreamer.utils.PreviewSize;
import com.cylalix.rtmpstreamer.utils.UncaughtExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreamerTcpActivity extends BaseActivity {
    private final static String TAG = "StreamerTcpActivity";

    private CameraPreview mPreview;
	private Streamer mStreamer;
	private Button btnCapture;
	private Button btnClose;
	private TextView tvBit;
	private Button btnMute;
	private TextView tvTime;
	private ImageView ivFullscreen;
	private ImageView ivScreenshot;

	/**
	 * Set in initParams from the version check. The EventLive handler replaces it with a
	 * port-based URL before the stream starts.
	 */
	private String pubUrl = "";
	/**
	 * Changed by a local tap or by EventLiveSetting 3/4. It only drives the icon, through
	 * setIvFullscreen.
	 */
	private boolean isFullScreen = true;
	/**
	 * Only setBtnCapture reads it. startPCLive sets 1, startLive255 flips between 1 and 2, and
	 * EventLiveSetting 1/2 set 2/1. stopLive does not reset it.
	 */
	private int liveType = 0;//0是开始直播，1 是正在直播，2是暂停
	private LinearLayout operationLayout;
	private TextView quitText;

	/**
	 * Bitrate polling timer and its task. Both are created in startLive and cancelled and nulled
	 * in stopLive.
	 */
	private Timer timer;
	private BitrateTimerTask timetask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the handler for every thread in the process, including the Timer threads
		// started below.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionUtil());
		setContentView(R.layout.activity_streamer);
		// Keeps the display on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MobclickAgent.onEvent(mInstance, "shipinzhibo");
		EventAgent.onEvent(EventID.LIVETIMES);
		setPcControledNeedFinish(false);
	}

	@Override
	protected void initParams() {
		// The same isLow255 check also picks the start path in mHandler and whether the fullscreen
		// and screenshot icons are visible.
		if (NewVersion.isLow255()){
			pubUrl = AppData.getData().getLiveURL();
		} else {
			pubUrl =   AppData.getData().getLiveURL2();

		}
		Log.d(TAG, "onCreate: pubUrl="+pubUrl);

	}

	@Override
	protected void initView() {
		// mLiveTime is static and outlives the activity, so it is zeroed again on each view setup.
		mLiveTime=0;
		tvBit = (TextView) findViewById(R.id.bitrate);
		tvTime = (TextView) findViewById(R.id.tv_live_time);
		btnCapture = (Button) findViewById(R.id.record);
		btnClose = (Button) findViewById(R.id.close);
		operationLayout = (LinearLayout) findViewById(R.id.operation_layout);
		quitText = (TextView) findViewById(R.id.quit_text);
		tvQuality = (TextView) findViewById(R.id.quality_text);
		bit1Button = (TextView) findViewById(R.id.low);
		bit2Button = (TextView) findViewById(R.id.middle);
		bit3Button = (TextView) findViewById(R.id.high);
		btnMute = (Button) findViewById(R.id.mute);
		ivFullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
		ivScreenshot = (ImageView) findViewById(R.id.iv_screenshot);

		// Clicks are routed through mHandler: what 2 starts or toggles the live state, 3 finishes,
		// 1 slides the quality panel.
		btnCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
			}
		});

		btnClose.setVisibility(View.GONE);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
			}
		});
		quitText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
			}
		});
		tvQuality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mHandler.sendEmptyMessage(1);


				Log.e("eeeeeeeeeee", "btnCapture.getHeight():"+btnCapture.getHeight());
				int xy1[]=new int[2];
				btnCapture.getLocationOnScreen(xy1);
				int x=xy1[0];
				int y=xy1[1];
				System.out.println("x:"+x+"y:"+y);
				System.out.println("图片各个角Left："+btnCapture.getLeft()+"Right："+btnCapture.getRight()+"Top："+btnCapture.getTop()+"Bottom："+btnCapture.getBottom());

				int xy2[]=new int[2];
				tvQuality.getLocationOnScreen(xy2);
				int x2=xy2[0];
				int y2=xy2[1];
				System.out.println("x:"+x2+"y:"+y2);
				System.out.println("图片各个角Left："+btnCapture.getLeft()+"Right："+btnCapture.getRight()+"Top："+btnCapture.getTop()+"Bottom："+btnCapture.getBottom());

				// Vertical offset from the capture button's top to the middle of the quality text.
				// Example: button top y=900, text top y=400, height 60 gives 400-900+30 = -470.
				// This value is passed as the top margin argument to ViewUtil.margins_y for
				// operationLayout.
				int ds = y2-y+tvQuality.getHeight()/2;
				Log.e("eeeeeeeeeee", "ds:"+ds);
				ViewUtil.margins_y(mInstance, 0, ds, 0, 0, operationLayout);

			}
		});

		// Each quality button sets the static multiplier (1, 1.5 or 2), recolours the choices and
		// toggles the panel through anim. It calls streamSwitch only when the streamer reports
		// that it has started.
		bit1Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Streamer.BIT_TIMES = 1;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE1);
				if(Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});
		bit2Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Streamer.BIT_TIMES = 1.5;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE2);
				if(Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});
		bit3Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Streamer.BIT_TIMES = 2;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE3);
				if(Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});

		if (NewVersion.isLow255()){
			ivFullscreen.setVisibility(View.INVISIBLE);
			ivScreenshot.setVisibility(View.INVISIBLE);
		} else {
			ivFullscreen.setVisibility(View.VISIBLE);
			ivScreenshot.setVisibility(View.VISIBLE);
		}
		ivFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendData runs on a worker thread. Leaving full screen sends 707 and entering it
				// sends 706.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (isFullScreen) {
							isFullScreen = false;
							sendData(GsonUtils.getByte(707));
						} else {
							isFullScreen = true;
							sendData(GsonUtils.getByte(706));
						}
							}
				}).start();
				setIvFullscreen();
			}
		});
		ivScreenshot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendData(GsonUtils.getByte(708));
					}
				}).start();
			}
		});

		btnMute.setVisibility(View.GONE);
		btnMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the static mute flag and sends 702 with LiveSetting(0) when muted, or
				// LiveSetting(1) when unmuted.
				Streamer.mIsMute = !Streamer.mIsMute;
				if(Streamer.mIsMute)
				{
					btnMute.setBackgroundResource(R.drawable.sound_close_bg);
					sendData(GsonUtils.getByte(702, new LiveSetting(0)));
				}
				else {
					btnMute.setBackgroundResource(R.drawable.sound_open_bg);
					sendData(GsonUtils.getByte(702, new LiveSetting(1)));
				}
			}
		});
		// Every view setup starts from the top quality, full screen and the not-started state.
		Streamer.BIT_TIMES=2;
		InitQualityText();
		isFullScreen = true;
		setIvFullscreen();
		liveType = 0;
		setBtnCapture();
		// The Streamer gets its URL before CameraPreview receives it. The preview is then added
		// into the camera_preview frame.
		mStreamer = new Streamer();
		mStreamer.setUrl(pubUrl);
		mPreview = new CameraPreview(this,mStreamer);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);
	}

	@Override
	protected void resetViewSize() {
		View rl_titlebar = findViewById(R.id.relativeLayout1);
		ViewUtil.size_y(mInstance, 160, 0, rl_titlebar);
		ViewUtil.font(mInstance, 42, tvBit);
		ViewUtil.size_y(mInstance, 300, 60,tvTime);
		ViewUtil.font(mInstance, 42, tvTime);
		ViewUtil.size_y(mInstance, 120, 120,btnCapture);
		ViewUtil.font(mInstance, 24, btnCapture);
		ViewUtil.size_y(mInstance, 60, 60,btnClose);
		ViewUtil.size_y(mInstance, 48, 48, ivFullscreen);
		ViewUtil.margins_y(mInstance, 0, 80, 0, 0, ivFullscreen);
		ViewUtil.size_y(mInstance, 48, 48, ivScreenshot);
		ViewUtil.margins_y(mInstance, 0, 80, 0, 0, ivScreenshot);
		ViewUtil.padding_y(mInstance, 0, 40, 0, 0, tvQuality);
		ViewUtil.margins_y(mInstance, 0, 80, 0, 0, quitText);

    	StateListDrawable bg_down_drawable = new StateListDrawable();
		GradientDrawable gd=new GradientDrawable();   //创建drawable
		// Radii run in pairs: top-left, top-right, bottom-right, bottom-left. Only the two left
		// corners are rounded here.
		gd.setCornerRadii(new float[] { 16, 16, 0, 0, 0, 0, 16, 16 });
		gd.setColor(Color.parseColor("#66222222"));
		bg_down_drawable.addState(new int[] { android.R.attr.state_pressed }, gd);
		// The same drawable is used for the pressed and unpressed states, so the background does
		// not change on press. The alpha byte 0x66 makes it semi-transparent.
		bg_down_drawable.addState(new int[] {-android.R.attr.state_pressed }, gd);
		operationLayout.setBackgroundDrawable(bg_down_drawable);
	}

	/**
	 * Values 0 and 2 both show start and 1 shows pause. Any other value leaves the button
	 * unchanged.
	 */
	private void setBtnCapture() {
		Log.d(TAG, "setBtnCapture: liveType="+liveType);
		if (liveType == 0) {
			btnCapture.setText(R.string.start);
			btnCapture.setBackgroundResource(R.drawable.rtmp_start_bg);
		}else if (liveType == 1) {
			btnCapture.setText(R.string.pause);
			btnCapture.setBackgroundResource(R.drawable.rtmp_stop_bg);
		}else if (liveType == 2) {
			btnCapture.setText(R.string.start);
			btnCapture.setBackgroundResource(R.drawable.rtmp_start_bg);
		}
	}

	private void setIvFullscreen() {
		if(isFullScreen) {
			ivFullscreen.setBackgroundResource(R.drawable.live_nonfullscreen_bg);
		} else {
			ivFullscreen.setBackgroundResource(R.drawable.live_fullscreen_bg);
		}
	}

	private TextView bit1Button,bit2Button,bit3Button;
	private TextView tvQuality;

	/**
	 * Resets all three choices to white, then highlights the one that matches BIT_TIMES and copies
	 * its label. Any value other than 1 or 1.5 selects the third. The exact double comparisons
	 * hold because only the literals 1, 1.5 and 2 are assigned in this class.
	 */
	private void InitQualityText(){
		bit1Button.setTextColor(Color.parseColor("#ffffff"));
		bit2Button.setTextColor(Color.parseColor("#ffffff"));
		bit3Button.setTextColor(Color.parseColor("#ffffff"));
		if (Streamer.BIT_TIMES == 1) {
			bit1Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit1Button.getText().toString());
		}else if (Streamer.BIT_TIMES == 1.5) {
			bit2Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit2Button.getText().toString());
		}else {
			bit3Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit3Button.getText().toString());
		}
	}

	/**
	 * Reached from the EventLive handler. When startLive fails it has already shown a toast, and
	 * liveType keeps its value.
	 */
	private void startPCLive() {
		if (startLive()) {
			//通知PC端静音
			sendData(GsonUtils.getByte(702, new LiveSetting(0)));
			liveType = 1;
			setBtnCapture();
		}
	}
	
	/**
	 * Built as a field initializer, so it is bound to the main thread's Looper. BitrateTimerTask
	 * posts what 1 from the Timer thread, and the text is updated here on the main thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
        @Override  
        public boolean handleMessage(Message message) {  
            switch(message.what)  
            {   
            case 1:{ // 实时更新显示码率
            	if (mStreamer != null) {
            		String bitrateText =String.format("%d kbps",mStreamer.getBitrate());
            		tvBit.setText(bitrateText);
			}
            }
            default:
                break;  
            }  
            return true;  
        }  
    });

	/**
	 * Dispatches the click messages posted by initView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				anim();
				break;
			case 2:
				if (NewVersion.isLow255()){
					startLive250();
				}else{
					startLive255();
				}

				break;
			case 3:
				finish();
				break;
			default:
				break;
			};
		}
	};

	/**
	 * 2.5.5开始的版本执行
	 */
	private void startLive255() {
		// Before the streamer has started, this only sends 700 with the screen size. Starting
		// waits for the EventLive reply. Once started, taps send 704 or 705 and flip liveType,
		// without stopping the Streamer.
		if(!mStreamer.isStarted()) {
			sendData(GsonUtils.getByte(700, new PreviewSize( mStreamer.screenwidth, mStreamer.screenheight , 1,1)));
		} else {
			if (liveType == 1) {//正在live，执行暂停
				sendData(GsonUtils.getByte(704));
				liveType = 2;
				setBtnCapture();
			}else if (liveType == 2) {//已经暂停，执行开始开始live
				sendData(GsonUtils.getByte(705));
				liveType = 1;
				setBtnCapture();
			}
		}
	}

	/**
	 * 2.5.0的版本执行
	 */
	private void startLive250() {
		// Starts locally first and sends 700 and 702 only on success. A second tap zeroes the
		// clock and stops.
		if(!mStreamer.isStarted()) {
			if (startLive()) {
				sendData(GsonUtils.getByte(700, new PreviewSize( mStreamer.screenwidth, mStreamer.screenheight ,0,1)));
				//通知PC端静音
				sendData(GsonUtils.getByte(702, new LiveSetting(0)));
				btnCapture.setText(R.string.stop);
			}
		}else {
			mLiveTime = 0;
			stopLive();
		}
	}

	/**
	 * A return value of 0 from Streamer.start() means success. It then schedules the bitrate poll
	 * with a 1 s delay and 1 s period and starts the live clock. Any other value shows a toast and
	 * returns false.
	 */
	private boolean startLive(){
		if(mStreamer.start() == 0) {
			timer = new Timer();
			timetask = new BitrateTimerTask();
			timer.schedule(timetask, 1000, 1000);
			startTimer();
			return true;
		} else {
			Toast.makeText(this, R.string.start_live_server_fail, Toast.LENGTH_LONG).show();
			return false;
	}
	}
	/**
	 * The null checks let this run from onDestroy even when nothing was started. 701 is sent
	 * whenever a Streamer exists, even if it never started.
	 */
	private void stopLive() {
		btnCapture.setText(R.string.start);
		tvBit.setText("");
		stopTimer();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timetask != null) {
			timetask.cancel();
			timetask = null;
		}
		if (mStreamer != null) {
			if(mStreamer.isStarted()) {
				mStreamer.stop();
			}
			sendData(GsonUtils.getByte(701));
		}
	}

	/**
	 * Resizes the preview to the pixel size in the event and rebuilds the URL from its port.
	 * setUrl runs before startPCLive so that the start uses the new address.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventLive item) {
		if (item != null) {
			mPreview.switchPreviewSize((int)item.getPixelWidth(), (int)item.getPixelHeight());
			pubUrl = AppData.getData().getLiveURL3(item.getPort());
			Log.d(TAG, "onEventMainThread: pubUrl="+pubUrl);
			mStreamer.setUrl(pubUrl);

			startPCLive();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventLiveSetting item) {
		// Setting 1 marks paused, 2 marks live, 3 and 4 set or clear full screen, and 5 only logs.
		// Other values are ignored.
		if (item != null) {
			if (item.getSetting() == 1) {
				liveType = 2;
				setBtnCapture();
			}else if (item.getSetting() == 2) {
				liveType = 1;
				setBtnCapture();
			}else if (item.getSetting() == 3) {
				isFullScreen = true;
				setIvFullscreen();
			}else if (item.getSetting() == 4) {
				isFullScreen = false;
				setIvFullscreen();
			}else if (item.getSetting() == 5) {
				Log.d(TAG, "onEventMainThread: 截图成功");
			}
		}
	}

	/**
	 * Written by the Timer thread and read by the main thread. Its value goes into arg1 before the
	 * increment, so the first tick shows 00:00.
	 */
	public static int mLiveTime = 0;
	private Timer mLiveTimer;
	
	/**
	 * Formats seconds as mm:ss, or hh:mm:ss from one hour up. Example: 3725 gives minutes 62 and
	 * seconds 5; since minutes > 59, hour = 1 and minutes = 2, which shows 01:02:05. 125 shows
	 * 02:05.
	 */
	private Handler mTimeHandler = new Handler(){
	      public void handleMessage(Message msg) {
	            switch(msg.what){                                             
	            case 12288:
	            	tvTime.setVisibility(View.VISIBLE);
	            	int time = msg.arg1;
	            	Log.i(TAG, "handleMessage: time="+time);
	            	int hour = 0;
					int minutes = time / 60;
					int seconds = time % 60;
					if (minutes > 59) {
						hour = minutes / 60;
						minutes -= hour * 60;
					}
					Log.i(TAG, "handleMessage: time="+time+" hour="+hour+" minutes = "+minutes+" seconds = " +seconds);
					if(hour > 0) {
						tvTime.setText(String.format("%1$02d:%2$02d"+":%3$02d", hour, minutes, seconds));
					}else {
						tvTime.setText(String.format("%1$02d:%2$02d", minutes, seconds));
					}
	            	// The limit is 86399 seconds, so the tick carrying 86400 shows a toast and
	            	// closes the activity.
	            	if (time > 23*60*60 + 59*60 + 59) {//超过23小时59分钟59秒，强制结束直播
	            		toast(getString(R.string.live_too_long_time));
	            		finish();
					}
	            	break;    
default:
	           }                         
          }                                                              
     };
    /**
     * Cancels any running clock before creating a new one, so repeated starts never leave two
     * counters. It ticks with no delay and a 1 s period.
     */
    private void startTimer(){  
        if(mLiveTimer != null){  
            mLiveTimer.cancel();  
            mLiveTimer = null;  
       }   
        mLiveTimer = new Timer();                                          
        mLiveTimer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                Message msg = new Message();  
                msg.what = 12288;
                msg.arg1 = mLiveTime;
                mTimeHandler.sendMessage(msg);
                mLiveTime++;
            }      
        }, 0, 1000);  
    }  
      
    /**
     * Stops the counter but keeps mLiveTime. Only initView and startLive250 reset it.
     */
    private void stopTimer(){  
        if(mLiveTimer != null){  
             mLiveTimer.cancel();  
             mLiveTimer = null;  
        }  
        tvTime.setVisibility(View.INVISIBLE);                                                           
    } 

	@Override
	protected void onDestroy() {
		// Stops the stream and timers before the base teardown.
		stopLive();
		super.onDestroy();
	}

	/**
	 * Each tick asks the main-thread handler to refresh the bitrate text.
	 */
	private class BitrateTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Toggles operationLayout. When hidden, it becomes visible at once and slides from its own
	 * height (portrait) or width (landscape) to 0 over 500 ms. When shown, it slides out the same
	 * way and becomes INVISIBLE only when the animation ends.
	 */
	public void anim() {
		AnimatorSet animSet = new AnimatorSet();

		if (!operationLayout.isShown()) {
			if (isScreenOriatationPortrait(this)) {
				animSet.play(ObjectAnimator.ofFloat());
				animSet.play(ObjectAnimator.ofFloat(operationLayout,
						"y", new float[]{operationLayout.getHeight(), 0}));
			}else{
				animSet.play(ObjectAnimator.ofFloat(operationLayout,
						"x", new float[]{operationLayout.getWidth(), 0}));
			}

			animSet.setDuration(500);
			animSet.start();
			operationLayout.setVisibility(View.VISIBLE);
			animSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}else{
			if (isScreenOriatationPortrait(this)) {
				animSet.play(ObjectAnimator.ofFloat(operationLayout,
						"y", new float[]{0, operationLayout.getHeight()}));
			}else{
				animSet.play(ObjectAnimator.ofFloat(operationLayout,
						"x", new float[]{0, operationLayout.getWidth()}));
			}
			animSet.setDuration(500);
			animSet.start();
			animSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					operationLayout.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}

	}

	/**
	 * Landscape and undefined orientations both return false, so anim then uses the x axis.
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
