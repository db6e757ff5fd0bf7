/*
 * Pages through the image paths from the intent's ImagePackage, or shows a single video path on
 * every page, under a top bar holding a position label and a delete button. The page listener,
 * onCreate and deletePic keep mIndex, the HackyViewPager's current index and page count, and the
 * label in step with urls. Deleting removes the path from urls and deletes the file.
 * finishActivity returns the remaining paths as "all_path" with RESULT_OK.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Intent;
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
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

public class ArchivesPreviewImageActivity extends FragmentActivity implements View.OnClickListener{
	private HackyViewPager viewPager;
	
	private TextView textView;
	
	private RelativeLayout mTopBarLayout;
	
	private PhotoViewAdapter mPhotoViewAdapter;
	
	private ImagePackage imagePackage;
	
	private ArrayList<String> urls;
	
	private ImageButton mBackBtn;
	private ImageButton mDeleteBtn;
	
	
	
	private int mIndex = 0;
	String videoPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archives_preview_image_activity);
		imagePackage = (ImagePackage) getIntent().getSerializableExtra("imagePackage");
		mIndex = getIntent().getIntExtra("index", 0);
		viewPager = (HackyViewPager) findViewById(R.id.viewpage);
		mTopBarLayout = (RelativeLayout) findViewById(R.id.top_bar_layout);
		textView = (TextView) findViewById(R.id.title);
		
		mBackBtn = (ImageButton)findViewById(R.id.back_btn);
		mDeleteBtn = (ImageButton)findViewById(R.id.delete_btn);
		
		mBackBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		
		// urls is the same list the adapter reads, so removals in deletePic show up after
		// notifyDataSetChanged.
		urls = (ArrayList<String>) imagePackage.getUrls();
		videoPath = getIntent().getStringExtra("videoPath");
		// With a videoPath, every page shows that video, while the page count still comes from
		// urls.
		if(TextUtil.isEmpty(videoPath)){
			mPhotoViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), urls);
		}else{
			mPhotoViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), urls,videoPath);
		}
		viewPager.setAdapter(mPhotoViewAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				viewPager.setCurrentIndex(position);
				mIndex = position;
				textView.setText(getString(R.string.photo_size, position + 1 + "", urls.size() + ""));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// Any dragged pixel hides the top bar; in this class, showBar is reached only
				// through toggleBar.
				if (positionOffsetPixels > 0)
				{
					hideBar();
				} 
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		
		viewPager.setCurrentItem(mIndex);
		viewPager.setCurrentIndex(mIndex);
		viewPager.setPagerCount(urls.size());
		
		// The label fills photo_size with a 1-based position and the total, e.g. index 0 of 4
		// gives "1" and "4".
		textView.setText(getString(R.string.photo_size, (mIndex+ 1) + "", urls.size() + ""));
		
		String title = getIntent().getStringExtra("title");
		// A "title" extra replaces the position label here, but the next onPageSelected writes the
		// label back.
		if(TextUtils.isEmpty(title)){
			
		}else{
			textView.setText(getIntent().getStringExtra("title"));
		}
		
	}
	
	public void toggleBar()
	{
		if (mTopBarLayout.getVisibility() == View.VISIBLE)
		{
			hideBar();
		} else
		{
			showBar();
		}
	}

	private void showBar()
	{
		mTopBarLayout.setVisibility(View.VISIBLE);
	}

	private void hideBar()
	{
		mTopBarLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Removes the current path and its file, then moves back one page when possible. Example: 3
	 * paths at index 1 leaves 2 paths at index 0. At index 0 the index stays 0. When one path
	 * remains the index resets to 0.
	 */
	private void deletePic(){
		String deleteUrl = urls.get(mIndex);
		urls.remove(deleteUrl);
		File deleteFile = new File(deleteUrl);
		CompressImage.deleteFile(deleteFile);
		if (urls.size() == 0) {
			// Finishing does not return early, so the label and pager updates below still run on
			// the empty list.
			finishActivity();
		}
		
		if (urls.size() == 1) {
			mIndex = 0;
		} else {
			if (mIndex - 1 >= 0) {
				mIndex -= 1;
			}
		}
		
		textView.setText(getString(R.string.photo_size, mIndex + 1 + "", urls.size() + ""));
		mPhotoViewAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(mIndex);
		viewPager.setCurrentIndex(mIndex);
		viewPager.setPagerCount(urls.size());
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			deletePic();
			break;
		case R.id.back_btn:
			finishActivity();
			break;

		default:
			break;
		}
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Builds a fresh ArchivesPreviewImageFragment per page from the shared url list.
	 */
	class PhotoViewAdapter extends FragmentStatePagerAdapter {
		private List<String> urlList;
		String videoPath;

		public PhotoViewAdapter(FragmentManager fm, List<String> urlList) {
			super(fm);
			this.urlList = urlList;
		}
		public PhotoViewAdapter(FragmentManager fm, List<String> urlList,String photoPath) {
			super(fm);
			this.urlList = urlList;
			this.videoPath = photoPath;
		}

		@Override
		public Fragment getItem(int position) {
			if(TextUtil.isEmpty(videoPath)){
				return ArchivesPreviewImageFragment.newInstance(urlList.get(position));
			}else{
				return ArchivesPreviewImageFragment.newInstance(null, videoPath);
			}
		}

		@Override
		public int getCount() {
			return urlList.size();
		}
		
		// 返回POSITION_NONE，使notifyDataSetChanged时重新创建页面
	    @Override
	    public int getItemPosition(Object object) {
	    	return POSITION_NONE;
	    }

	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	public void finishActivity(){
		// Hands the caller the paths left after any deletions.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("all_path", urls);
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	
	
}
