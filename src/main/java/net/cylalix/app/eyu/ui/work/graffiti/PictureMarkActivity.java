/*
 * Lets a teacher go through students' picture answers one student per pager page, and grade them,
 * praise them, rotate or draw on the images, send them back for revision and attach recorded voice
 * comments. The student data comes from the static studentsImgAnswerList, which must be filled
 * before this activity starts; onCreate finishes at once when it is null, and onDestroy clears and
 * nulls it. Each page is a PictureMarkAnswerFragment cached in fragmentList, and most clicks act
 * on the fragment for the current page. Server work goes through PictureMarkPresenter, whose
 * start, failed and success callbacks update the panel and set hasDataChange, which makes back
 * navigation report RESULT_OK. Drawing results come back as ImageFileInfo events on the EventBus,
 * and voice notes follow a hold-to-record, release-to-upload gesture.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.OnMp3RecoderStopListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.mvpview.PictureMarkView;
import net.cylalix.app.eyu.ui.work.graffiti.presenter.PictureMarkPresenter;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批注
 */
public class PictureMarkActivity extends BaseMvpActivity<PictureMarkView, PictureMarkPresenter> implements
		PictureMarkView,View.OnClickListener, View.OnTouchListener, VoiceDialog.OnConfirmClickListener {

    private static final String TAG = "PictureMarkActivity";
    /**
     * Number of image index buttons. A student with at most this many images sees all of them in
     * one group of up to seven buttons.
     */
    private static final int IMAGE_DELTA_START_NUM = 7;
    /**
     * Group size used when a student has more than IMAGE_DELTA_START_NUM images: only five index
     * buttons are shown per group, paged with the up and down buttons.
     */
    private static final int IMAGE_DELTA_UNIT = 5;

    /**
     * Shared input list, one entry per student page; read by the adapter, the click handlers and
     * the callbacks, and cleared and set to null in onDestroy.
     */
    public static ArrayList<StudentImageAnswerInfo> studentsImgAnswerList;

    private boolean isHomeWork = false;
    /**
     * Page to open, and the image index that page's fragment opens on; getItem applies
     * initImageIndex only to the fragment at initPagerIndex, and updateImgListStatus overwrites
     * both before rebuilding the pager.
     */
    private int initPagerIndex;
    private int initImageIndex;
    private ViewPager studentsViewPager;
    private AnswerPagerAdapter pagerAdapter;
    private TextView subtitleTv;
    private TextView curImageIndexTv;
    private TextView curTotalTv;
    private TextView curStudentNameTv;
    private TextView curScoreTv;
    /**
     * Grade marker views, one per grade A to D in the same order as scoreBtnIds; initScoreBtn
     * shows only the marker that matches the current score.
     */
    private int[] scoringIds = new int[] { R.id.scoring_a, R.id.scoring_b,
            R.id.scoring_c, R.id.scoring_d };
    private int[] scoreBtnIds = new int[] { R.id.btn_score_a, R.id.btn_score_b,
            R.id.btn_score_c, R.id.btn_score_d };
    private ImageView preImageBtn;
    private ImageView nextImageBtn;
    /**
     * The seven index buttons, looked up by resource name in initViews.
     */
    private TextView[] imageIndexBtns;
    /**
     * Which group of images the index buttons show; computed in onImageChanged and used by the
     * index and up and down click cases to turn a button into an absolute image index.
     */
    private int curImageDelta = 0;
    private ImageView praiseBtn;
    private ImageView rotateBtn;
    private ImageView reviseBtn;
    private ImageView paintBtn;
    private FrameLayout voiceLayout;
    private TextView voiceNumtv;
    private StudentImageAnswerInfo curImageAnswerInfo;
    /**
     * Set by every successful praise, score, comment, upload or drawing change; onBackPressed then
     * returns RESULT_OK to the caller.
     */
    boolean hasDataChange = false;
    private ImageView recordingBtn;
    //录音功能
    JyUser mJyUser;
    /**
     * Wall-clock time in milliseconds when the current recording began; voiceBtnTouchUp subtracts
     * it to get the clip length.
     */
    long startRecorderTime;
    /**
     * Set on ACTION_DOWN when a recording is refused (voice limit reached or permission missing),
     * so that the MOVE, UP and CANCEL events of the same gesture are ignored.
     */
    boolean isTouchCancel;
    /**
     * True while the finger has not slid far enough above the record button to cancel; written by
     * voiceBtnTouchMove and read when the recording ends.
     */
    private boolean isSendVoice;
    private TextView mCancel_record_tv;
    private ImageView mCancel_record_img;
    /**
     * The file being recorded now; created on each touch down and uploaded or deleted in
     * onRecoderEndDeal.
     */
    PostilRecorderFileInfo curMP3RecorderFile;
    private TextView tv_record_tips;
    private ImageView iv_record_anim;
    private MP3Recorder mp3Recorder;
    /**
     * Created during construction, so it posts onto the main thread; the recorder's stop callback
     * goes through it before the UI is touched.
     */
    Handler mHandler = new Handler();
    /**
     * voiceBtnTouchDown takes and releases this within itself; voiceBtnTouchUp takes it, and the
     * release happens in onRecoderEndDeal after the recorder reports it has stopped, or at once
     * when there is no file.
     */
    private Lock writeLock = new ReentrantLock();
    /**
     * Records whether lock() holds the lock, so that unlock() releases only a hold that exists and
     * can be called more than once on the same path.
     */
    private volatile boolean writeLocked = false;
    /**
     * Pager position to fragment cache: getItem fills it, destroyItem removes entries. Handlers
     * that call fragmentList.get(getCurrentItem()) expect the current page's fragment to be
     * present.
     */
    private SparseArray<PictureMarkAnswerFragment> fragmentList = new SparseArray<PictureMarkAnswerFragment>();
    private AlertDialog recordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null check below, so that onDestroy, which always unregisters,
        // stays paired with it even when the activity finishes at once.
        EventBus.getDefault().register(this);
        setContentView(R.layout.graffiti_picture_mark_activity);
		// Without the shared list there is nothing to show; finish() skips the rest of setup.
		if(studentsImgAnswerList == null){
			finish();
		}else {
			initPagerIndex = getIntent().getIntExtra("CurPagerIndex", 0);
			initImageIndex = getIntent().getIntExtra("CurImageIndex", 0);
			isHomeWork = getIntent().getBooleanExtra("isHomeWork", false);
			// curImageAnswerInfo tracks the student on the current page; onPageSelected keeps it
			// in sync, and sendScore, the voice dialog and recording all use it.
			curImageAnswerInfo = studentsImgAnswerList.get(initPagerIndex);
			// The stored user; its platform code is passed to each new recording file.
			mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

			initViews();
			// Fills the header, score and right-hand panel for the starting student and image.
			onStudentChanged(initPagerIndex, initImageIndex);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	@NonNull
	public PictureMarkPresenter createPresenter() {
		return new PictureMarkPresenter(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The cache and the shared list are both emptied, so a later launch needs
        // studentsImgAnswerList filled again.
        fragmentList.clear();
        fragmentList = null;

        if(studentsImgAnswerList != null){
            studentsImgAnswerList.clear();
            studentsImgAnswerList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK only when something changed here; otherwise the default result
        // is left in place.
        if(hasDataChange){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                onBackPressed();
                break;

            // Jumps to the last image of the previous group. For example, with curImageDelta 2 the
            // target is 2*5-1 = 9, the last image of the group holding indices 5 to 9.
            case R.id.left_up:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                    curImageDelta * IMAGE_DELTA_UNIT - 1);
            break;

            // Buttons one to five map to offsets 0 to 4 inside the current group. In the
            // single-group mode curImageDelta is 0, so they map to indices 0 to 4.
            case R.id.left_paper_1:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        curImageDelta * IMAGE_DELTA_UNIT);
                break;
            case R.id.left_paper_2:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        curImageDelta * IMAGE_DELTA_UNIT + 1);
                break;
            case R.id.left_paper_3:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        curImageDelta * IMAGE_DELTA_UNIT + 2);
                break;
            case R.id.left_paper_4:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        curImageDelta * IMAGE_DELTA_UNIT + 3);
                break;
            case R.id.left_paper_5:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        curImageDelta * IMAGE_DELTA_UNIT + 4);
                break;
            // Buttons six and seven are shown only in the single-group mode, where curImageDelta
            // is 0, so they map to the fixed indices 5 and 6.
            case R.id.left_paper_6:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(IMAGE_DELTA_UNIT);
                break;
            case R.id.left_paper_7:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(IMAGE_DELTA_UNIT + 1);
                break;

            // Jumps to the first image of the next group; for example, curImageDelta 0 gives index
            // 5. The button is hidden when no further group exists.
            case R.id.left_down:
                fragmentList.get(studentsViewPager.getCurrentItem()).setCurPagerItem(
                        (curImageDelta + 1) * IMAGE_DELTA_UNIT);
                break;

            // Toggles praise for the student on the current page. The button stays disabled until
            // one of the praise failed or success callbacks enables it again, which blocks
            // repeated requests.
            case R.id.right_love:
                StudentImageAnswerInfo curAnswerInfo = studentsImgAnswerList.get(studentsViewPager.getCurrentItem());
                if(curAnswerInfo.isPraised()){
                    getPresenter().sendDelPraise(curAnswerInfo);
                }else{
                    getPresenter().sendPraise(curAnswerInfo);
                }
                praiseBtn.setEnabled(false);
            break;

            case R.id.right_rotate:
                // The fragment rotates its current image, then refreshRotateBtn reads the
                // fragment's rotation state back to set the icon.
                fragmentList.get(studentsViewPager.getCurrentItem()).rotate();
                refreshRotateBtn();
            break;

            case R.id.right_paint:
                // Passes a copy of the current student's picture list and the fragment's current
                // image index to the drawing screen; the results arrive later through
                // onEventMainThread.
                ArrayList<ImageFileInfo> pictureInfos = new ArrayList<ImageFileInfo>();
                int imageIndex = fragmentList.get(studentsViewPager.getCurrentItem()).getCurImageIndex();
                pictureInfos.addAll(studentsImgAnswerList.get(studentsViewPager.getCurrentItem()).getPictureInfos());
                PictureGraffitiActivity.launch(this,pictureInfos,imageIndex);
                break;

            case R.id.right_revise:
                final StudentImageAnswerInfo curAnswerInfo2 = studentsImgAnswerList.get(studentsViewPager.getCurrentItem());
                int reviseImageIndex = fragmentList.get(studentsViewPager.getCurrentItem()).getCurImageIndex();
                // Revise status of the image now shown: 0 or 2 offers to send the work back (sends
                // "1"), 1 offers to cancel that (sends "0"), and any other value does nothing.
                int status = curAnswerInfo2.getPictureInfos().get(reviseImageIndex).getRevise();
                if (status == 0 || status == 2) {
                    showReviseDialog(curAnswerInfo2);
                } else if (status == 1) {
                    showNotReviseDialog(curAnswerInfo2);
                }
                break;

            case R.id.right_voice:
                //开启语音评述
                new VoiceDialog(this, curImageAnswerInfo.getVoiceList(), this).show();
                break;
            case R.id.btn_score_a:
                sendScore("A");
                break;

            case R.id.btn_score_b:
                sendScore("B");
            break;

            case R.id.btn_score_c:
                sendScore("C");
            break;

            case R.id.btn_score_d:
                sendScore("D");
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    /**
     * Announces on the EventBus, as a Bundle carrying a "broadcast" string, that a comment was
     * sent.
     */
    private void sendCommentSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "send_comment_success");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Asks for confirmation before sending the answer back for revision; only the right button
     * calls the presenter, with status "1".
     */
    private void showReviseDialog(final StudentImageAnswerInfo curAnswerInfo) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确认该练习打回订正?").withMessage(null).withDividerColor(null);
        dialogBuilder.withButtonLeftText("取消").setButtonLeftClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.withButtonRightText("确认").setButtonRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                getPresenter().sendPicRevise(curAnswerInfo, "1");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Asks for confirmation before cancelling a revision request; only the right button calls the
     * presenter, with status "0".
     */
    private void showNotReviseDialog(final StudentImageAnswerInfo curAnswerInfo) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确认取消本次订正?").withMessage(null).withDividerColor(null);
        dialogBuilder.withButtonLeftText("取消").setButtonLeftClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.withButtonRightText("确认").setButtonRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialogBuilder.dismiss();
                getPresenter().sendPicRevise(curAnswerInfo, "0");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.show();
    }

    private void initViews(){
		studentsViewPager = (ViewPager) findViewById(R.id.viewpager);
		subtitleTv = (TextView) findViewById(R.id.subtitle);
		curImageIndexTv = (TextView) findViewById(R.id.cur_paper_index);
		curTotalTv = (TextView) findViewById(R.id.total_num);
		curStudentNameTv = (TextView) findViewById(R.id.student_name);
		curScoreTv = (TextView) findViewById(R.id.tv_score);
		preImageBtn = (ImageView) findViewById(R.id.left_up);
		nextImageBtn = (ImageView) findViewById(R.id.left_down);
		// The index buttons are found by the names left_paper_1 to left_paper_7, so the layout
		// must define all seven ids, or findViewById returns null and setting the listener throws.
		imageIndexBtns = new TextView[IMAGE_DELTA_START_NUM];
		for (int i = 0; i < IMAGE_DELTA_START_NUM; i++) {
			int btnId = getResources().getIdentifier("left_paper_" + (i + 1),
					"id", getPackageName());
			imageIndexBtns[i] = (TextView) findViewById(btnId);
			imageIndexBtns[i].setOnClickListener(this);
		}
		praiseBtn = (ImageView) findViewById(R.id.right_love);
		rotateBtn = (ImageView) findViewById(R.id.right_rotate);
		paintBtn = (ImageView) findViewById(R.id.right_paint);
		reviseBtn = (ImageView) findViewById(R.id.right_revise);
		voiceLayout = (FrameLayout) findViewById(R.id.right_voice);
		voiceNumtv = (TextView) findViewById(R.id.voice_num);
		// Sending work back for revision is offered only for homework, going by the intent flag.
		if(isHomeWork){
			reviseBtn.setVisibility(View.VISIBLE);
		}else {
			reviseBtn.setVisibility(View.GONE);
		}
		recordingBtn = (ImageView) findViewById(R.id.recording_btn);
		// The pager and its page listener are set up here, before the click listeners are
		// attached.
		initViewPager();



		findViewById(R.id.leftBtn).setOnClickListener(this);

		for (int btnId : scoreBtnIds) {
			((View) findViewById(btnId)).setOnClickListener(this);
		}
		preImageBtn.setOnClickListener(this);
		nextImageBtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		rotateBtn.setOnClickListener(this);
		paintBtn.setOnClickListener(this);
		reviseBtn.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		// The record button uses a touch listener rather than a click listener, because recording
		// follows the press, slide and release of the finger.
		recordingBtn.setOnTouchListener(this);
	}

    /**
     * Status 0 or 2 shows the default revise icon and 1 shows the selected one; any other value
     * leaves the icon as it is.
     */
    private void changeReviseStatus(int status  ){
        if (status == 0 || status == 2) {
            reviseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_revise_def);
        } else if (status == 1) {
            reviseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_revise_click);
        }
    }

    /**
     * Any status other than 1 becomes revise 0, and the value is applied to every picture of the
     * current student, not just the one shown.
     */
    private void updateImgListStatus(int status){
    	int revise = 0;
        if (status == 1) {
            revise = 1;
        } else if (status == 0) {
            revise = 0;
        }
        if(curImageAnswerInfo!= null&& curImageAnswerInfo.getPictureInfos().size() > 0){
			for (int i = 0;i <curImageAnswerInfo.getPictureInfos().size(); i++){
				curImageAnswerInfo.getPictureInfos().get(i).setRevise(revise);
			}
		}
		// The current page and that page's image index are saved into the init fields before the
		// pager is rebuilt, so that getItem reopens the same student on the same image.
		int curPagerIndex = studentsViewPager.getCurrentItem();
		initImageIndex = fragmentList.get(curPagerIndex).getCurImageIndex();
		initPagerIndex = curPagerIndex;
		// A new adapter replaces the old one, so the pages are built again through getItem with
		// the updated revise values.
		pagerAdapter = new AnswerPagerAdapter(getSupportFragmentManager());
		studentsViewPager.setAdapter(pagerAdapter);
		studentsViewPager.setCurrentItem(initPagerIndex);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Attaches the adapter, moves to the starting page and listens for page changes.
	 */
	private void initViewPager(){
		pagerAdapter = new AnswerPagerAdapter(getSupportFragmentManager());
		studentsViewPager.setAdapter(pagerAdapter);
        studentsViewPager.setCurrentItem(initPagerIndex);
		studentsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			 @Override
			 public void onPageScrollStateChanged(int state)  {

			 }
			 @Override
			 public void onPageScrolled(int position , float positionOffset , int
			positionOffsetPixels){

			 }

			 @Override
			 public void onPageSelected(int position){
				 // On a page change the new student becomes current, and the panel is refreshed
				 // for the image that page's cached fragment is showing.
				 curImageAnswerInfo = studentsImgAnswerList.get(position);
				 onStudentChanged(position, fragmentList.get(position).getCurImageIndex());
			 }
		});

	}

	/**
	 * Refreshes everything tied to one student: score badge, image total, name, grade buttons,
	 * praise icon and voice count; then onImageChanged handles the per-image parts.
	 */
	private void onStudentChanged(int pagerIndex, int imageIndex) {
        Log.d(TAG, "onStudentChanged:" + pagerIndex);
		StudentImageAnswerInfo curAnswerInfo = studentsImgAnswerList.get(pagerIndex);
        // With no score yet, the score badge and its label are hidden instead of showing an empty
        // badge.
        if (TextUtils.isEmpty(curAnswerInfo.getScore())) {
            subtitleTv.setVisibility(View.GONE);
            curScoreTv.setVisibility(View.GONE);
        } else {
            subtitleTv.setVisibility(View.VISIBLE);
            curScoreTv.setVisibility(View.VISIBLE);
            setScoreText(curScoreTv, curAnswerInfo.getScore());
        }
        curTotalTv.setText("/" + curAnswerInfo.getPictureInfos().size());
        curStudentNameTv.setText(curAnswerInfo.getsName());
        initScoreBtn(curAnswerInfo.getScore());
        if (curAnswerInfo.isPraised()) {
            praiseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_love_se);
        } else {
            praiseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_love);
        }
        refreshVoiceNum(curAnswerInfo.getVoiceList());
        
        onImageChanged(imageIndex);
    }

	/**
	 * Derives the visible index buttons from the image count. For example, with 12 images and
	 * index 7: the group size is 5 and curImageDelta is 7/5 = 1, so the up button shows and the
	 * down button shows (12 > 10); buttons one to five read 6 to 10, the one reading 8 is
	 * activated, and buttons six and seven are hidden.
	 */
	public void onImageChanged(int imageIndex) {
        Log.d(TAG, "onImageChanged:" + imageIndex);
		int curPagerIndex = studentsViewPager.getCurrentItem();
		int curImageIndex = imageIndex;
		StudentImageAnswerInfo curAnswerInfo = studentsImgAnswerList.get(curPagerIndex);
		// The label is one-based; imageIndex is zero-based.
		curImageIndexTv.setText("" + (curImageIndex + 1));
		int image_total_num = curAnswerInfo.getPictureInfos().size();
		// A second example: with 6 images the group size is 7 and curImageDelta is 0, so both up
		// and down are hidden, buttons one to six read 1 to 6, and button seven is hidden because
		// 7 > 6.
		int image_delta_unit = image_total_num <= IMAGE_DELTA_START_NUM ? IMAGE_DELTA_START_NUM : IMAGE_DELTA_UNIT;
		if (image_total_num <= IMAGE_DELTA_START_NUM) {
			curImageDelta = 0;
		} else {
			curImageDelta = curImageIndex / IMAGE_DELTA_UNIT;
		}
		if (curImageDelta > 0) {
			preImageBtn.setVisibility(View.VISIBLE);
		} else {
			preImageBtn.setVisibility(View.GONE);
		}
		if (image_total_num > (curImageDelta + 1) * image_delta_unit) {
			nextImageBtn.setVisibility(View.VISIBLE);
		} else {
			nextImageBtn.setVisibility(View.GONE);
		}
		for (int i = 0; i < IMAGE_DELTA_START_NUM; i++) {
			// Index is the one-based image number this button would stand for; buttons past the
			// group size or past the last image are hidden.
			int index = curImageDelta * image_delta_unit + i + 1;
			if (index <= image_total_num && i < image_delta_unit) {
				imageIndexBtns[i].setVisibility(View.VISIBLE);
				imageIndexBtns[i].setText("" + index);
				if (index == curImageIndex + 1) {
                    Log.d(TAG, "setActivated true:" + i);
					imageIndexBtns[i].setActivated(true);
				} else {
					imageIndexBtns[i].setActivated(false);
				}
			} else {
				imageIndexBtns[i].setVisibility(View.GONE);
			}
		}
        // The rotate icon follows the picture's rotation flag and the revise icon follows its
        // revise status, so both follow the image, not just the student.
        if (curAnswerInfo.getPictureInfos().get(imageIndex).isPictureRotate()) {
            rotateBtn.setBackgroundResource(R.drawable.graffiti_right_panel_rotate_se);
        } else {
            rotateBtn.setBackgroundResource(R.drawable.graffiti_right_panel_rotate);
        }

        int status = curAnswerInfo.getPictureInfos().get(imageIndex).getRevise();
        changeReviseStatus(status);

    }

    /**
     * Looks up a drawable named graffiti_score_ plus the lowercase score; when none exists the id
     * is 0 and the old background stays, but the text is always set.
     */
    private void setScoreText(TextView tv, String score) {
        int score_bg_id = getResources().getIdentifier(
                "graffiti_score_" + score.toLowerCase(), "drawable",
                getPackageName());
        if (score_bg_id != 0) {
            tv.setBackgroundResource(score_bg_id);
        }
        tv.setText(score);
    }

    /**
     * Enables all four grade buttons, then disables the one for the current grade and shows only
     * its marker. An empty score leaves scoring_id at 0, which matches no marker, so all markers
     * are hidden.
     */
    private void initScoreBtn(String score) {
        for (int btnId : scoreBtnIds) {
            findViewById(btnId).setEnabled(true);
        }
        int scoring_id = 0;
        if (!TextUtils.isEmpty(score)) {
            int btn_score_id = getResources().getIdentifier(
                    "btn_score_" + score.toLowerCase(), "id", getPackageName());
            findViewById(btn_score_id).setEnabled(false);
            scoring_id = getResources().getIdentifier(
                    "scoring_" + score.toLowerCase(), "id", getPackageName());
        }
        for (int id : scoringIds) {
            findViewById(id).setVisibility(scoring_id == id ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshPriseView() {
        StudentImageAnswerInfo curAnswerInfo = studentsImgAnswerList.get(studentsViewPager.getCurrentItem());
        if (curAnswerInfo.isPraised()) {
            praiseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_love_se);
        } else {
            praiseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_love);
        }
    }

    private void refreshRotateBtn() {
        if (fragmentList.get(studentsViewPager.getCurrentItem()).isCurPictureRotate()) {
            rotateBtn.setBackgroundResource(R.drawable.graffiti_right_panel_rotate_se);
        } else {
            rotateBtn.setBackgroundResource(R.drawable.graffiti_right_panel_rotate);
        }
    }

    /**
     * A null or empty voice list hides the voice entry entirely; otherwise the entry shows the
     * count.
     */
    private void refreshVoiceNum(final ArrayList<PostilRecorderFileInfo> voiceList) {
        if (voiceList != null && voiceList.size() > 0) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceNumtv.setText("" + voiceList.size());
        }else {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    private void sendScore(String score) {   	
    	if(curImageAnswerInfo.isVoiceDataChanged()){//如果有语音数据改变，评分时连同评论一起提交，否则只提交分数
    		getPresenter().sendComment(curImageAnswerInfo, score);
    	}else{
    		getPresenter().sendScore(curImageAnswerInfo, score);
    	}
    }

    /**
     * Goes through paintBtn's click handling, so this does the same as pressing the paint button.
     */
    public void onImageClick() {
        paintBtn.performClick();
    }

	@Override
	public void onSendPraiseStart(StudentImageAnswerInfo answerBean) {
        Log.d(TAG, "onSendPraiseStart");
        answerBean.setPraised(true);
		refreshPriseView();

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_small);
		praiseBtn.startAnimation(anim);
	}

	@Override
	public void onSendPraiseFailed(StudentImageAnswerInfo answerBean, String error) {
        Log.d(TAG, "onSendPraiseFailed");
        answerBean.setPraised(false);
		refreshPriseView();
		praiseBtn.setEnabled(true);
		praiseBtn.clearAnimation();
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onSendPraiseSuccess(StudentImageAnswerInfo answerBean) {
        Log.d(TAG, "onSendPraiseSuccess");
		praiseBtn.setEnabled(true);
        hasDataChange = true;
		praiseBtn.clearAnimation();
	}

	@Override
	public void onSendPicReviseSuccess(StudentImageAnswerInfo answerBean, String status) {
		reviseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_revise_click);
        changeReviseStatus(status.equals("0") ? 0 : 1);
        updateImgListStatus(status.equals("0") ? 0 : 1);
        sendReviseMsg();
	}

    @Override
    public void onSendPicReviseFailed(StudentImageAnswerInfo answerBean, String error, String status) {
        reviseBtn.setBackgroundResource(R.drawable.graffiti_right_panel_revise_def);
    }

	private void sendReviseMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_pic_work_revise");
        EventBus.getDefault().post(bundle);
    }

    @Override
	public void onDeletePraiseStart(StudentImageAnswerInfo answerBean) {
        Log.d(TAG, "onDeletePraiseStart");
        answerBean.setPraised(false);
		refreshPriseView();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_small);
		praiseBtn.startAnimation(anim);
	}

	@Override
	public void onDeletePraiseFailed(StudentImageAnswerInfo answerBean, String error) {
        Log.d(TAG, "onDeletePraiseFailed");
        answerBean.setPraised(true);
		refreshPriseView();
		praiseBtn.setEnabled(true);
		praiseBtn.clearAnimation();
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onDeletePraiseSuccess(StudentImageAnswerInfo answerBean) {
        Log.d(TAG, "onDeletePraiseSuccess");
		praiseBtn.setEnabled(true);
        hasDataChange = true;
		praiseBtn.clearAnimation();
	}

	@Override
	public void onSendScoreStart() {
		initScoreBtn(studentsImgAnswerList.get(studentsViewPager.getCurrentItem()).getScore());
	}

	@Override
	public void onSendScoreFailed(String error) {
		initScoreBtn(studentsImgAnswerList.get(studentsViewPager.getCurrentItem()).getScore());
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onSendScoreSuccess() {
        hasDataChange = true;
        int curindex = studentsViewPager.getCurrentItem();
        initScoreBtn(studentsImgAnswerList.get(curindex).getScore());

		if (curindex < studentsImgAnswerList.size() - 1) {
			studentsViewPager.setCurrentItem(curindex +1,true);
		}else {
			onBackPressed();
		}

	}

	@Override
	public void onAddCommmentStart() {

	}

	@Override
	public void onAddCommmentFailed(String error) {
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onAddCommmentSuccess() {
		hasDataChange = true;
	}

	@Override
	public void onDeleteCommmentStart() {

	}

	@Override
	public void onDeleteCommmentFailed(String error) {
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onDeleteCommmentSuccess() {
		hasDataChange = true;
	}
	
	@Override
	public void onUpLoadAudioStart(final PostilRecorderFileInfo fileInfo) {

	}

	@Override
	public void onUpLoadAudioFailed(final PostilRecorderFileInfo fileInfo, String error) {
		dismissdialog();
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onUpLoadAudioSuccess(PostilRecorderFileInfo fileInfo) {
		dismissdialog();
		fileInfo.setUploaded(false);
		addRecorderFile(fileInfo);
		hasDataChange = true;
	}

	@Override
	public void onConfirmClick(ArrayList<PostilRecorderFileInfo> voiceList) {
		curImageAnswerInfo.setVoiceList(voiceList);
		refreshVoiceNum(voiceList);
		if(voiceList.size() == 0 && TextUtils.isEmpty(curImageAnswerInfo.getEvaluationContent()) ){
			if(!TextUtils.isEmpty(curImageAnswerInfo.getEid())){
				getPresenter().sendDeleteComment(curImageAnswerInfo);
			}
		}else{
			getPresenter().sendComment(curImageAnswerInfo, null);//语音改变时，不改变分值，传score=null
		}
		
	}

	/**
	 * Page adapter over the shared list. Fragments are cached in fragmentList so that the activity
	 * can reach the fragment on any live page.
	 */
	public class AnswerPagerAdapter extends FragmentStatePagerAdapter {

		public AnswerPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragmentList.remove(position);
		}

		@Override
		public int getCount() {
            int count;
			if (studentsImgAnswerList == null) {
                count = 0;
            } else {
                Log.d("AnswerPagerAdapter", "getCount:" + studentsImgAnswerList.size());
                count = studentsImgAnswerList.size();
            }
            return count;
		}

		@Override
		public Fragment getItem(int position) {
			// Only the starting page opens on initImageIndex; every other page opens on its first
			// image.
			PictureMarkAnswerFragment fragment = fragmentList.get(position);
			if (fragment == null) {
				if (position == initPagerIndex) {
					fragment = PictureMarkAnswerFragment.newInstance(
							studentsImgAnswerList.get(position), initImageIndex);
				} else {
					fragment = PictureMarkAnswerFragment.newInstance(
							studentsImgAnswerList.get(position), 0);
				}

				fragmentList.put(position, fragment);
			}
			return fragment;
		}

	}
	


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        switch (v.getId()){
            case R.id.recording_btn:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A student can hold at most five voice notes. The gesture is marked
                        // cancelled and false is returned, so no recording starts.
                        if(curImageAnswerInfo.getVoiceList().size() >= 5){
							ToastUtil.showToast(PictureMarkActivity.this, "最多只能录制5个语音");
							isTouchCancel = true;
							return consumed;
						}
                        //检测权限
                        if(checkAudioPermissions())
                        {
                            isTouchCancel = false;
                            voiceBtnTouchDown();
                        } else {
                            // Without permission the gesture is cancelled and permission is
                            // requested with request code 100; recording starts on a later press.
                            isTouchCancel = true;
                            checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
                            return consumed;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isTouchCancel) {
                            // event.getY() is relative to the button, so the slide distance is
                            // measured from the button's top edge.
                            voiceBtnTouchMove(event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isTouchCancel) {
                            // Release uses raw screen coordinates, so it can be compared with the
                            // button's on-screen bounds in isInZone.
                            boolean inZone = isInZone(recordingBtn, event.getRawX(), event.getRawY());
                            voiceBtnTouchUp(inZone);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (!isTouchCancel) {
                            // A cancelled gesture is treated as a release outside the button, with
                            // sending turned off, so the clip is not uploaded.
                            isSendVoice = false;
                            voiceBtnTouchUp(false);
                        }
                        return consumed;
                    default:
                        break;
                }

                // Reached only for DOWN, MOVE, UP and other actions on the record button; the
                // early returns above leave consumed as false.
                consumed = true;
        }
        return consumed;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageFileInfo event) {
        Log.d(TAG, "onEventMainThread");
        //记录更新批注内容

        int student_index = 0;
        int image_index = 0;
        hasDataChange = true;
        // When nothing matches, both indices stay 0, so the check below compares against the first
        // student's first image.
        for (int i = 0; i < studentsImgAnswerList.size(); i++) {
            if (studentsImgAnswerList.get(i).getSid().equals(event.getSid())) {
                student_index = i;
                for (int j = 0; j < studentsImgAnswerList.get(i).getPictureInfos().size(); j++) {
                    ImageFileInfo temp = studentsImgAnswerList.get(i).getPictureInfos().get(j);
                    if (temp.getAnswerId().equals(event.getAnswerId()) && temp.getFileUrl().equals(event.getFileUrl())) {
                        image_index = j;
                        temp.setGraffitiInfo(event.getPaintFid(), event.getPaintDownloadUrl(), event.getPaintViewUrl());
                        temp.setRotateDegree(event.getRotateDegree());
                        temp.setLocalDegree(event.getLocalDegree());
                        break;
                    }
                }
                break;
            }
        }

        // The rotate icon is refreshed only when the updated image is the one on screen.
        if (student_index == studentsViewPager.getCurrentItem()) {
            if (fragmentList.get(student_index).getCurImageIndex() == image_index) {
                refreshRotateBtn();
            }
        }
	}
    
  //==============实现手指向上滑动取消录音==============//
    public void voiceBtnTouchDown(){
        lock();
        showRecordAnimDialog();
        startRecorderTime = System.currentTimeMillis();
        //every time click this record button .create different file
        String fileName = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + ".mp3";
        curMP3RecorderFile = new PostilRecorderFileInfo(fileName, mJyUser.getPlatformCode());
        if(mp3Recorder != null){ //每次录制时先销毁该对象，再重新创建
        	if(mp3Recorder.isRecording()){//若仍然处于录制状态则停止它。
        		mp3Recorder.stop();
        	}
        	
        }
		mp3Recorder = new MP3Recorder(new File(fileName));
        try {
        	mp3Recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			PermissionsFailedNotification.showNotificationTipDialog(getActivity(),"请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
			releaseMP3Recorder();
		}
        unlock();
    }

    /**
     * Closes the dialog, works out the clip length and stops the recorder. The lock taken here
     * stays held until onRecoderEndDeal runs on the main thread after the recorder reports it has
     * ended.
     */
    private void voiceBtnTouchUp(final boolean inZone) {
	    lock();
	    stopRecordAnimDialog();
		// No file means no recording began; the lock is released here because onRecoderEndDeal
		// will not run.
		if(curMP3RecorderFile == null){
			unlock();
	    	return;
	    }
	    /* 获取经过的时间 */
	    curMP3RecorderFile.timeLength = changeMillisToSec(System.currentTimeMillis() - startRecorderTime);
		mp3Recorder.stop(new OnMp3RecoderStopListener() {
			@Override
			public void onRecoderEnd() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onRecoderEndDeal(inZone);
					}
				});
			}

		});
    }
    //控制动画显示状态
    private void voiceBtnTouchMove(float offsetValues) {

        if (offsetValues < -100.0F) {
            if (iv_record_anim != null && iv_record_anim.getVisibility() == View.VISIBLE) {
                iv_record_anim.setVisibility(View.GONE);
            }

            if (tv_record_tips != null && tv_record_tips.getVisibility() == View.VISIBLE) {
                tv_record_tips.setVisibility(View.GONE);
            }
            if (mCancel_record_img != null && View.GONE == mCancel_record_img.getVisibility()) {
                mCancel_record_img.setVisibility(View.VISIBLE);
            }

            if (mCancel_record_tv != null && View.GONE == mCancel_record_tv.getVisibility()) {
                mCancel_record_tv.setVisibility(View.VISIBLE);
            }
            if (recordingBtn != null) {
            }
            isSendVoice = false;

        } else {
            if (iv_record_anim != null && View.GONE == iv_record_anim.getVisibility()) {
                iv_record_anim.setVisibility(View.VISIBLE);
            }

            if (tv_record_tips != null && View.GONE == tv_record_tips.getVisibility()) {
                tv_record_tips.setVisibility(View.VISIBLE);
            }
            if (mCancel_record_img != null && mCancel_record_img.getVisibility() == View.VISIBLE) {
                mCancel_record_img.setVisibility(View.GONE);
            }
            if (mCancel_record_tv != null && mCancel_record_tv.getVisibility() == View.VISIBLE) {
                mCancel_record_tv.setVisibility(View.GONE);
            }
            if (recordingBtn != null) {
            }
            isSendVoice = true;
        }

    }
    /**
     * Rounds to whole seconds, with a remainder over 500 ms rounding up: 1500 ms gives 1, 1501
     * gives 2, and 400 gives 0, which onRecoderEndDeal rejects as too short.
     */
    private int changeMillisToSec(long millisecond){
    	int sec = (int) (millisecond / 1000);
    	if((millisecond % 1000) > 500){
    		sec++;
    	}
    	return sec;
    }

	/**
	 * Clips shorter than a rounded second are deleted, and the "时间太短" tip appears only when the
	 * finger was released on the button. Longer clips are uploaded when released on the button or
	 * when sending is still on; otherwise only the lock is released.
	 */
	private void onRecoderEndDeal(final boolean inZone){

		if (curMP3RecorderFile.timeLength <= 0) {
			if (tv_record_tips != null) {
				iv_record_anim.setImageResource(R.drawable.icon_app_time_limit);
				tv_record_tips.setTextColor(getResources().getColor(R.color.green_d));
				if(inZone){//如果在松开手指时已离开录音按钮则不提示
					tv_record_tips.setText("时间太短");
				}
			}
			//录音时间过短，删除该文件
			new File(curMP3RecorderFile.filePath).delete();
			unlock();
		}else{
			if (tv_record_tips != null) {
				tv_record_tips.setTextColor(getResources().getColor(R.color.white));
				tv_record_tips.setText(getVoicetimeDesc(curMP3RecorderFile.timeLength));
			}

			if (inZone || isSendVoice) {//松开手指时手指在按钮上或已上滑到不取消言语的区域
				unlock();
				showDialog("请稍后");
				getPresenter().upLoadRecorderAudio(curMP3RecorderFile);
			}  else {
				unlock();
			}
		}
	}
	/**
	 * Ignores a null entry or a file that is no longer on disk; otherwise adds it, updates the
	 * count and opens the voice dialog.
	 */
	private void addRecorderFile(PostilRecorderFileInfo fileInfo){
		if(fileInfo == null || (!new File(fileInfo.filePath).exists())){
			return;
		}
		curImageAnswerInfo.addRecorderFile(fileInfo);
		if (voiceLayout.getVisibility() != View.VISIBLE) {
			voiceLayout.setVisibility(View.VISIBLE);
		}
		int count = curImageAnswerInfo.getVoiceList().size();
		voiceNumtv.setText("" + count);
		new VoiceDialog(this, curImageAnswerInfo.getVoiceList(), this).show();
	}
	private void releaseMP3Recorder(){
		if(mp3Recorder != null){
			mp3Recorder.stop();
		}
	}
	/**
	 * Formats a duration in seconds with a trailing double quote, for example 12 becomes 12".
	 */
	public static String getVoicetimeDesc(int voicetime) {
		return voicetime + "\"";
	}
	 /**
	  * Builds the view's on-screen bounds from its drawing-rect size and its screen location, then
	  * tests the point. For example, an unscrolled 200x200 button at (100, 1500) contains x 100 to
	  * 299 and y 1500 to 1699, since Rect.contains excludes the right and bottom edges.
	  */
	 private boolean isInZone(View view, float position_X, float position_Y) {
	        Rect rect = new Rect();
	        view.getDrawingRect(rect);
	        int location[] = new int[2];
	        view.getLocationOnScreen(location);

	        rect.left = location[0];
	        rect.top = location[1];
	        rect.right = rect.right + location[0];
	        rect.bottom = rect.bottom + location[1];
	        return rect.contains((int) position_X, (int) position_Y);
	    }
	 /**
	  * Each call inflates a new dialog view and rebinds the tip and animation fields to it. The
	  * frame animation starts when the dialog shows, and the content is set on the window after
	  * show(), which replaces the dialog's own layout.
	  */
	 private void showRecordAnimDialog() {
	        View v = getLayoutInflater().inflate(R.layout.app_record_dialog, null);
	        iv_record_anim = (ImageView) v.findViewById(R.id.iv_record_anim);
	        mCancel_record_img = (ImageView) v.findViewById(R.id.iv_cancel_record);
	        mCancel_record_tv = (TextView) v.findViewById(R.id.tv_cancel_record_tips);
	        tv_record_tips = (TextView) v.findViewById(R.id.tv_record_tips);

	        recordDialog = new AlertDialog.Builder(this,
	                R.style.DialogStyleNoBackground).create();

	        recordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	            @Override
	            public void onShow(DialogInterface dialog) {
	                Drawable drawable = iv_record_anim.getDrawable();
	                if (drawable != null && drawable instanceof AnimationDrawable) {
	                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
	                    animationDrawable.start();
	                }
	            }
	        });
	        recordDialog.setCanceledOnTouchOutside(false);

	        recordDialog.show();

	        Window window = recordDialog.getWindow();
	        window.setContentView(v);
	    }

	    /**
	     * Stops the frame animation and closes the dialog 500 ms later; during that time
	     * onRecoderEndDeal may write the clip length or the too-short notice into it.
	     */
	    private void stopRecordAnimDialog() {
	        if (recordDialog != null && recordDialog.isShowing()) {
	            Drawable drawable = iv_record_anim.getDrawable();
	            if (drawable != null && drawable instanceof AnimationDrawable) {
	                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
	                if (animationDrawable.isRunning()) {
	                    animationDrawable.stop();
	                }

	            }
	            final AlertDialog dialogToDismiss = recordDialog;
	            Handler handler = new Handler();
	            handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	
	                    dialogToDismiss.dismiss();
	                }
	            }, 500);
	        }

	    }
	    private void lock(){
	    	writeLock.lock();
	    	writeLocked = true;
	    }

	    private void unlock() {
	    	if(writeLocked){
	    		writeLock.unlock();
	    		writeLocked = false;
	    	}
	    }
		/**
		 * Returns true when shouldCheckPermission() reports that no check is needed; otherwise
		 * true only if every audio permission in the list is granted.
		 */
		protected boolean checkAudioPermissions() {
			boolean result = true;
			if(!shouldCheckPermission()){
				return result;
			}
			for (String perm : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
				if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
					result = false;
					break;
				}
			}
			return result;
		}

}
