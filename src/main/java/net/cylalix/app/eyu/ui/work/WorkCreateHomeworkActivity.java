/*
 * Screen for assigning practice work, with three tabs in a ViewPager: two course-choosing pages
 * and one homework page. The activity holds the book list, the selected book index and the chapter
 * node list as public fields. It fills them first from per-user caches in EyuPreference, then from
 * the network. After each load it posts a Bundle on EventBus so listeners reload the chapters.
 * Chapter lists are cached per user and textbook as Gson JSON, and the book list and selected book
 * are saved on pause.
 */
package net.cylalix.app.eyu.ui.work;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.ui.work.manager.OrganizeManager;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCreateHomeworkActivity extends BaseActivity implements View.OnClickListener, 
		WorkChooseCourseFragment.OnFragmentInteractionListener, WorkCreateHomeworkFragment.OnFragmentInteractionListener {

	/**
	 * The adapter indexes titles and fragments by the same position, so this array must match
	 * mFragments in length and order.
	 */
	private String[] mTitles = { "课前导学", "在线检测", "课后练习" };
	/**
	 * The pages are built once, when the activity is created, and the adapter hands out these same
	 * instances. The arguments 1 and 2 equal FRAGMENT_GUIDANCE and FRAGMENT_EXAM.
	 */
	private Fragment[] mFragments = { 
			WorkChooseCourseFragment.newInstance(1), 
			WorkChooseCourseFragment.newInstance(2), 
			WorkCreateHomeworkFragment.newInstance("", "") };
	
	private MyPagerAdapter mAdapter;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;
	private JyUser mJyUser;
	private String mUserId;
	public int mScreenHeight;
	
	/**
	 * mBookIndex must be a valid index into mBookList wherever get(mBookIndex) is called. It is
	 * set by readLastBook, or to 0 after a book is added.
	 */
	public ArrayList<WorkBookBean> mBookList = new ArrayList<WorkBookBean>();
	public List<WorkChapterNode> mNodeList = new ArrayList<WorkChapterNode>();
	public int mBookIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_create_homework_activity);
		EventBus.getDefault().register(this);
		// initParams must run first, because the cache keys and the requests below all use
		// mUserId.
		initParams();
		initViews();
		initViewPager();
		//缓存数据
		initCacheData();
		//获取班级成员、网络获取作业本
		getClassMemberData();
		getBookData();
		
		MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saving on pause lets the book list and the selection be restored by initCacheData the
		// next time the screen opens.
		saveLastBook();
		saveBookListData();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initParams() {
		// The user stored under "eyu.user" supplies the person id that keys every cache entry
		// here.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserId = mJyUser.getPersonid();
		mScreenHeight = DisplayUtil.getScreenHeight(this);
	}

	private void initViews() {
		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("布置练习");
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
	}

	private void initViewPager() {
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabs.setShouldExpand(true);
		mTabs.setTabPaddingLeftRight(14);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 2 keeps every page alive while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		mTabs.setViewPager(mViewPager);
		mTabs.setOnPageChangeListener(new MyPagerChangeListener());
	}
	
	private void initCacheData() {
		//缓存数据
		List<WorkBookBean> bookList = readBookListData();
		if(bookList != null && !bookList.isEmpty()) {
			mBookList.clear();
			mBookList.addAll(bookList);
		}
		// The index is found from mBookList, which has just been filled from cache, so it points
		// into that cached list.
		mBookIndex = readLastBook();
		List<WorkChapterNode> nodeList = null;
		if(bookList != null && !bookList.isEmpty()) {
			// Chapter caches are keyed by the selected book's textbook id.
			nodeList = readNodeListData(bookList.get(mBookIndex).getTextbookId());
		}
		if(nodeList != null && !nodeList.isEmpty()) {
			mNodeList.addAll(nodeList);
			notifyWorkChapterRefresh();
		}
	}
	
	private void saveLastBook() { 
		// The size check skips saving when the list is empty or the index is past its end.
		if(mBookList != null && mBookList.size() > mBookIndex) {
			EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
		}
	}
	private int readLastBook() {
		int index = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
		return index;
	}
	
	private void saveBookListData() {
		// An empty list is not written, so a failed or empty load never overwrites an earlier
		// cache.
		if(!mBookList.isEmpty()) {
			EyuPreference.I().saveBookListData(mUserId, mBookList);
		}
	}
	
	private ArrayList<WorkBookBean> readBookListData() {
		ArrayList<WorkBookBean> bookList = EyuPreference.I().readBookListData(mUserId);
		return bookList;
	}

	private void saveNodeListData(String parentId) {
		if(!mNodeList.isEmpty()) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<WorkChapterNode>>(){}.getType();  
			String json = gson.toJson(mNodeList, type);
			// The key joins user and textbook; for example, user "u1" and textbook "t9" give
			// "NodeListData_u1_t9".
			EyuPreference.I().putString("NodeListData_"+mUserId+"_"+parentId, json);
		}
	}
	
	private List<WorkChapterNode> readNodeListData(String parentId) {
		// When nothing is stored the default is empty, and callers treat a null or empty result as
		// a cache miss.
		String json = EyuPreference.I().getString("NodeListData_"+mUserId+"_"+parentId,"");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<WorkChapterNode>>(){}.getType();
		List<WorkChapterNode> nodeList = gson.fromJson(json,type);
		return nodeList;
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:
			this.finish();
			break;
		default:
			break;
		}
		// Click tracking runs after the click is handled, for every view.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
	
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}
	
	public static final int FRAGMENT_GUIDANCE = 1;
	public static final int FRAGMENT_EXAM = 2;
	public static final int FRAGMENT_ANSWER_SHEET = 3;
	
	//-------------------network-------------------
	/**
	 * 网络获取作业本、章节
	 */
	private void getBookData() {
		WorkBookManager manager = new WorkBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}
			@Override
			public void OnError(String error) {
				if(!isFinishing()) {
					dismissdialog();
				}
			}
			@Override
			public void OnEnd(String value) {
				// The list is cleared before parsing. On any failure it stays empty, and
				// saveBookListData then keeps the old cache.
				mBookList.clear();
				if (value != null) {
					try {
						JSONObject resultJSON = new JSONObject(value);
						// Only the result code "000000" is taken as success; any other code just
						// closes the dialog.
						if (resultJSON.optString("result").equals("000000")) {
							JSONArray dataArray = resultJSON.optJSONArray("data");
							mBookList.addAll(WorkBookBean.paserList(dataArray));
							// The index is worked out again against the fresh list, since the
							// saved book may now sit at a different position.
							mBookIndex = readLastBook();
							if(!mBookList.isEmpty()) {
								// The dialog is left open here. The chapter request's OnStart sees
								// it showing and does not open another, and its OnEnd closes it.
								// This path always goes to the network and skips the chapter
								// cache.
								getChapterDataFromNet(mBookList.get(mBookIndex).getTextbookId(),mBookList.get(mBookIndex).getIsOwner(),mBookList.get(mBookIndex).getId());
							} else {
								// With no books, the refresh is still posted so listeners can
								// clear their chapters.
								notifyWorkChapterRefresh();
								if(!isFinishing()) {
									dismissdialog();
								}
							}
						} else {
							if(!isFinishing()) {
								dismissdialog();
							}
						}
					} catch (JSONException e) {
						if(!isFinishing()) {
							dismissdialog();
						}
						e.printStackTrace();
					}
				} else {
					if(!isFinishing()) {
						dismissdialog();
					}
				}
			}
		});
		manager.queryBook(mUserId);
	}
		
	/**
	 * 获取章节，本地没有缓存时从网络获取
	 */
	public void getChapterData(String parentId,String isOwner, String id) {
		// Cache first: the network is used only when no chapters are stored for this textbook.
		List<WorkChapterNode> nodeList = readNodeListData(parentId);
		if(nodeList != null && !nodeList.isEmpty()) {
			mNodeList.clear();
			mNodeList.addAll(nodeList);
			notifyWorkChapterRefresh();
		} else {
			getChapterDataFromNet(parentId,isOwner,id);
		}
	}
	
	/**
	 * 网络获取章节
	 */
	private void getChapterDataFromNet(final String parentId, String isOwner, String id) {
		// Replaces mNodeList with the chapters from the response and caches them under parentId,
		// the textbook id that getChapterData reads with.
		WorkBookManager manager = new WorkBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				if(!isFinishing() && !isDialogShowing()) {
					showDialog("请稍候");
				}
			}

			@Override
			public void OnError(String error) {
				if(!isFinishing()) { 
					dismissdialog();
				}
			}

			@Override
			public void OnEnd(String value) {
				// The dialog is closed first, whatever the response holds.
				if(!isFinishing()) {
					dismissdialog();
				}
				// The list is cleared before parsing, so a failed response leaves it empty, and
				// the refresh below still fires.
				mNodeList.clear();
				if (value != null) {
					try {
						JSONObject resultJSON = new JSONObject(value);
						if (resultJSON.optString("result").equals("000000")) {
							JSONObject dataObject = resultJSON.optJSONObject("data");
							JSONArray listArray = dataObject.optJSONArray("list");
							if(listArray != null) {
								for(int i=0; i<listArray.length(); i++) {
									JSONObject nodeObject = listArray.optJSONObject(i);
									WorkChapterBean bean = WorkChapterBean.paserBean(nodeObject);
									WorkChapterNode node = new WorkChapterNode();
									// Chapter id and parent chapter id become the node's id and
									// parent id, which link the flat list into a tree.
									node.set_id(bean.getChapterId());
									node.setParentId(bean.getChapterPid());
									node.setBean(bean);
									mNodeList.add(node);
								}
								saveNodeListData(parentId);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The refresh is posted on success, on an error code and on a parse failure alike.
				notifyWorkChapterRefresh();
			}
		});
		// The request also sends the user's organisation id and the book's own id.
		manager.queryChapter(parentId,isOwner,mJyUser.getOrgid(),id);
	}
			
	/**
	 * 获取班级成员列表
	 */
	private void getClassMemberData() {
		OrganizeManager manager = new OrganizeManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				Log.d("WorkDebug", "getClassMemberData---> OnStart");
			}
			@Override
			public void OnError(String error) {
				Log.d("WorkDebug", "getClassMemberData---> OnError: "+error);
			}
			@Override
			public void OnEnd(String value) {
				// Empty responses are ignored, and the body is handed to Organize.parseJSON.
				if(!TextUtils.isEmpty(value)) {
					Log.d("WorkDebug", "getClassMemberData---> OnEnd: "+value);
					Organize.parseJSON(value);
				}
			}
		});
		manager.send();
	}
	
	//-------------------eventbus-------------------
	private void notifyWorkChapterRefresh() {
		Bundle extras = new Bundle();
		extras.putBoolean("WorkChapterRefresh", true);
		// Every subscriber to Bundle on the default bus gets this, including this activity, which
		// ignores it because the add-book key is missing.
		EventBus.getDefault().post(extras);
	}
	
	private void notifyAddBook() {
		Bundle extras = new Bundle();
		extras.putBoolean("isAddBook", true);
		EventBus.getDefault().post(extras);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle extras) {
		// getBoolean returns false for a missing key, so only Bundles carrying
		// "WorkAddBookSuccess" are acted on.
		if(extras != null) {
			boolean isAddBook = extras.getBoolean("WorkAddBookSuccess");
			if(isAddBook) {
				WorkBookBean bean = (WorkBookBean) extras.getSerializable("WorkBookBean");
				// The new book goes to the front and becomes the selection, so saveLastBook stores
				// its id on the next pause.
				mBookList.add(0, bean);
				mBookIndex = 0;
				getChapterData(mBookList.get(mBookIndex).getTextbookId(),mBookList.get(mBookIndex).getIsOwner(), mBookList.get(mBookIndex).getId());
				// This is posted right after the chapter load starts. Chapters fetched from the
				// network may arrive later, with their own refresh event.
				notifyAddBook();
			}
		}
	}
}
