/*
 * Shows a swipeable full-screen pager over the image URLs carried by an ImagePackage extra, with a
 * top bar giving the page position, file name or package title. Depending on the "action" extra,
 * it also fills a bottom panel with the student's answer for the current page, the correct answer
 * and a class rate. initData must run before initViews, because every view setup step reads
 * mImagePackage, mUrls and action. After that, onPageSelected is the single path that updates
 * mIndex and refreshes the title and the bottom panel together.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassRecDetailInfo;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.InteractiveClassCAnswer;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

public class SlidePreviewImageActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImagePackage mImagePackage;
	private List<String> mUrls;
	private List<String> mFileNameList;
	private HackyViewPager mViewPager;
	private RelativeLayout mTopBar;
	private TextView mTitleTv;
	private ImageButton mBackBtn;

	/**
	 * Zero-based page shown now; starts from the "index" extra and follows every page selection.
	 */
	private int mIndex = 0;
	/**
	 * Chooses the bottom panel mode; when null or empty the panel stays hidden and is never
	 * filled.
	 */
	private String action;
	List<InteractiveClassCAnswer> answerList;
	private List<ClassRecDetailInfo.DataBean.ResListBean> mAnswerClass;
	TextView mAnswerTView, mRearView, mRateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_preview_image_activity);
		initData();
		initViews();
	}

	/**
	 * Reads all extras; with no intent the fields stay null.
	 */
	private void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			mImagePackage = (ImagePackage) intent
					.getSerializableExtra("imagePackage");
			mIndex = intent.getIntExtra("index", 0);
			action = intent.getStringExtra("action");
			mUrls = mImagePackage.getUrls();
			mFileNameList = mImagePackage.getFileNameList();
		}
	}

	private void initViews() {
		mViewPager = (HackyViewPager) findViewById(R.id.viewpage);
		mTopBar = (RelativeLayout) findViewById(R.id.top_bar_layout);
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mTitleTv = (TextView) findViewById(R.id.title);
		// Hidden by default; setTitleView shows it again only when the package has a non-empty
		// title.
		mBackBtn.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		mAnswerTView = (TextView) findViewById(R.id.item_interactive_child_answer);
		mRearView = (TextView) findViewById(R.id.item_interactive_child_answer_rear);
		mRateView = (TextView) findViewById(R.id.item_interactive_answer_rate);

		// Runs before the adapter is attached so the bar is right for the starting page.
		setTitleView(mIndex);

		if (!TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("InteractiveclassAnswer")) {
			answerList = mImagePackage.getObjectList();
			setBottomView(mIndex);
		} else if (!TextUtils.isEmpty(action)
				&& action.equalsIgnoreCase("InteractiveclassAnswerbean")) {
			mAnswerClass = mImagePackage.getmAnswerClass();
			setBottomZView(mIndex);
		}

		mViewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(),
				mUrls));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position,
					final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Keeps the HackyViewPager's own index in step with the pager position.
				mViewPager.setCurrentIndex(position);
				mIndex = position;
				setTitleView(mIndex);
				if (!TextUtils.isEmpty(action)
						&& action.equalsIgnoreCase("InteractiveclassAnswer")) {
					setBottomView(mIndex);
				} else if (!TextUtils.isEmpty(action)
						&& action.equalsIgnoreCase("InteractiveclassAnswerbean")) {
					setBottomZView(mIndex);
				}
			}

			@Override
			public void onPageScrollStateChanged(final int state) {

			}
		});
		mViewPager.setCurrentItem(mIndex);
		mViewPager.setCurrentIndex(mIndex);
		mViewPager.setPagerCount(mUrls.size());
		// Panel visibility depends only on action being non-empty, not on which mode matched.
		if (!TextUtils.isEmpty(action)) {
			findViewById(R.id.childAnswerRelativeLayout).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * A file name list takes priority over the counter; a single URL with no names hides the bar.
	 * A non-empty package title then overrides both. For example, title "Quiz" on the second of
	 * three pages gives "Quiz(2/3)", while a one-URL package shows just "Quiz".
	 */
	private void setTitleView(int index) {
		if (mFileNameList == null) {
			if (mUrls.size() == 1) {
				mTopBar.setVisibility(View.GONE);
				mTitleTv.setText("");
			} else {
				mTopBar.setVisibility(View.VISIBLE);
				mTitleTv.setText(getString(R.string.photo_size,
						(index + 1), mUrls.size()));
			}

		} else {
			mTopBar.setVisibility(View.VISIBLE);
			String fileName = mFileNameList.get(index);
			mTitleTv.setText(fileName);
		}
		if (!TextUtils.isEmpty(mImagePackage.getTitle())) {
			mBackBtn.setVisibility(View.VISIBLE);
			String title = mImagePackage.getTitle() + "(%s/%s)";
			if (mUrls.size() == 1) {
				mTitleTv.setText(mImagePackage.getTitle());
			} else if (mUrls.size() > 1) {
				mTitleTv.setText(String.format(title,
						String.valueOf(mIndex + 1), String.valueOf(mUrls.size())));
			}
		}

	}

	/**
	 * Builds one SlidePreviewImageFragment per URL on demand. The state adapter can drop pages
	 * that are off screen and rebuild them later from the same list.
	 */
	class PhotoViewAdapter extends FragmentStatePagerAdapter {
		private List<String> urlList;

		public PhotoViewAdapter(FragmentManager fm, List<String> urlList) {
			super(fm);
			this.urlList = urlList;
		}

		@Override
		public Fragment getItem(int position) {
			return SlidePreviewImageFragment.newInstance(urlList.get(position));
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

	}

	/**
	 * Uses the list entry at position when one exists. When the list is missing or shorter than
	 * the page count, it falls back to the package's single content answer. The answer text is
	 * green when it equals the correct answer and red otherwise.
	 */
	private void setBottomView(int position) {
		InteractiveClassCAnswer mInteractiveClassCAnswer;
		if (answerList != null && position < answerList.size()) {
			mInteractiveClassCAnswer = answerList.get(position);
		} else {
			mInteractiveClassCAnswer = mImagePackage.getContent();
		}
		if (mInteractiveClassCAnswer != null) {
			// A null answer, or a null correct answer, counts as a wrong answer.
			if (mInteractiveClassCAnswer.getMetanswer() != null && mInteractiveClassCAnswer
					.getMetanswer()
					.equals(mInteractiveClassCAnswer.getAnswerbingo())) {
				mAnswerTView.setTextColor(Color.parseColor("#2ac69e"));
				if (!TextUtils.isEmpty(mInteractiveClassCAnswer.getMetanswer()))
					mAnswerTView.setText(mInteractiveClassCAnswer.getMetanswer());
				else
					mAnswerTView.setText("");

				mRearView.setText("（回答正确）");
			} else {
				mAnswerTView.setTextColor(Color.parseColor("#fd585c"));
				if (!TextUtils.isEmpty(mInteractiveClassCAnswer.getMetanswer()))
					mAnswerTView.setText(mInteractiveClassCAnswer.getMetanswer());
				else
					mAnswerTView.setText("");
				if (!TextUtils.isEmpty(mInteractiveClassCAnswer
						.getAnswerbingo())) {
					mRearView
							.setText("（正确答案"
									+ mInteractiveClassCAnswer.getAnswerbingo()
									+ ")");
				} else {
					mRearView.setText("（正确答案无)");
				}
			}

			// Joins the two rate fields with a colon, exactly as stored.
			mRateView.setText(mInteractiveClassCAnswer.getMetaclassrate()+":" + mInteractiveClassCAnswer.getClassbingorate());
		}
	}

	/**
	 * Same flow as setBottomView, but reads ResListBean entries. If a rate does not already
	 * contain a percent sign, it is shown as a percentage.
	 */
	private void setBottomZView(int position) {
		ClassRecDetailInfo.DataBean.ResListBean mResListBean;
		if (mAnswerClass != null && position < mAnswerClass.size()) {
			mResListBean = mAnswerClass.get(position);
		} else {
			mResListBean = mImagePackage.getContentbean();
		}
		if (mResListBean != null) {
			if (mResListBean.getMetanswer().equals(
					mResListBean.getAnserbingo())) {
				mAnswerTView.setTextColor(Color.parseColor("#2ac69e"));
				if (!TextUtils.isEmpty(mResListBean.getMetanswer()))
					mAnswerTView.setText(mResListBean.getMetanswer());
				else
					mAnswerTView.setText("");
				mRearView.setText("（回答正确）");
			} else {
				mAnswerTView.setTextColor(Color.parseColor("#fd585c"));
				if (!TextUtils.isEmpty(mResListBean.getMetanswer()))
					mAnswerTView.setText(mResListBean.getMetanswer());
				else
					mAnswerTView.setText("");
				if (!TextUtils.isEmpty(mResListBean.getAnserbingo())) {
					mRearView.setText("（正确答案:" + mResListBean.getAnserbingo()
							+ ")");
				} else {
					mRearView.setText("（正确答案无)");
				}
			}
			// A value such as "85%" is shown as given.
			if (mResListBean.getClassbingorate().contains("%")) {
				mRateView.setText("全班答对率:" + mResListBean.getClassbingorate());
			} else {
				// rate is a fraction, shown as a rounded percentage
				String classbingorate = String.valueOf(Math.round(Float
						.valueOf(mResListBean.getClassbingorate()) * 100))
						+ "%";
				mRateView.setText("全班答对率:" + classbingorate);
			}
		}

	}

	/**
	 * Only the back button acts. The tracking call after the switch runs for every click routed
	 * here.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
