/*
 * Shows a swipeable gallery of the image messages in one conversation, opened at the image that
 * was tapped. initUI reads the tapped Message from the intent and starts PhotoTask. PhotoTask
 * queries all type 2 rows that share its toId and group flag, oldest first, and collects their
 * non-empty contents. setupUI then builds one PhotoFragment per content string, moves the pager to
 * the tapped image's index and keeps the page label in step with page changes.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class ZoomPhotoViewActivity extends FragmentActivity {
	private TextView title;
	private ImageButton leftBtn;
	private Message message;
	private List<Fragment> photoFragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private TextView pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_photo_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("图片浏览");

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		message = (Message) getIntent().getSerializableExtra("message");
		pageCount = (TextView) findViewById(R.id.pageCount);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		new PhotoTask().execute(message);
	}
	private void setupUI(final List<String> urls,int total,int position){
		
		for(int i=0;i<urls.size();i++){
			photoFragments.add(PhotoFragment.newInstance(urls.get(i)));
		}
		// The adapter keeps a reference to photoFragments itself. setupUI runs once per PhotoTask,
		// so the list is filled once.
		viewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), photoFragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// Pages are zero-based, so the label gets page + 1 and the url count. Moving to
				// the third of five images passes 3 and 5 to photo_size.
				pageCount.setText(getString(R.string.photo_size,page+1,urls.size()));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(position);
		// The label for the starting page is set directly here rather than left to the page
		// listener.
		pageCount.setText(getString(R.string.photo_size,position+1,urls.size()));
		
	}
	class PhotoViewAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		public PhotoViewAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment at that index instead of creating a new one, so the
			// pages follow the order of the urls list.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}
	private class PhotoTask extends AsyncTask<Message, Integer, List<String>> {
		/**
		 * position is the index of the tapped image within the url list, or 0 when nothing
		 * matches. total counts every queried row, including rows with empty content; setupUI
		 * receives it but sizes the pages from the url list.
		 */
		int position = 0;
		int total = 0;
		@Override
		protected List<String> doInBackground(Message... params) {
			List<String> urls = new ArrayList<String>();
			if (params == null || params.length == 0) {
				return urls;
			}
			Message message = params[0];
			int isGroup = message.getIsGroup();
			String fromId = message.getFromId();
			String toId = message.getToId();
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			mQb.where(MessageDao.Properties.ToId.eq(toId));
			mQb.where(MessageDao.Properties.Type.eq(2));
			mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			List<Message> mList = mQb.list();
			if(mList != null && mList.size() > 0){
				total = mList.size();
				for(int i=0;i < total;i++){
					Message m = mList.get(i);
					String content = m.getContent();
					// Messages with empty content are skipped, and position is taken from the url
					// index, so such gaps do not shift it.
					if(!TextUtils.isEmpty(content)){
						urls.add(content);
						// Matching is by content string, so when the same content appears more
						// than once, the last occurrence sets the start page. For example, with
						// contents a, b, a and a tapped, position is 2.
						if(content.equals(message.getContent())){
							position = urls.size() - 1;
						}
					}
				}
				
			}
			return urls;

		}

		@Override
		protected void onPostExecute(List<String> result) {
			// With no urls the pager gets no adapter and the label stays unset.
			if (result == null || result.size() == 0) {
				return;
			}
			setupUI(result,total,position);
		}
	}
}
