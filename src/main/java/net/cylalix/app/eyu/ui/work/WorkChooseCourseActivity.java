/*
 * Lets the user pick one of their textbooks and a chapter from its tree, then opens a follow-up
 * screen chosen by the "type" extra. Books and chapter nodes are first read from preference
 * caches, then fetched again from the network. Chapter lists are stored in preferences under a key
 * per user and textbook. The book list, the selected index and the node list live in fields that
 * the tree adapter, the book dialog and the callbacks all share. Screen updates go through Bundle
 * events posted on EventBus and handled on the main thread, and onPause saves the chosen book and
 * the book list.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.work.adapter.WorkChooseCourseAdapter;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.ui.work.manager.OrganizeManager;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description:班级作业布置页面
 */
public class WorkChooseCourseActivity extends BaseActivity implements View.OnClickListener{

	private static final String FRAGMENT_TYPE = "fragment_type";
	private WorkChooseCourseActivity mActivity;
	private TextView mTitle;
	private ImageButton mLeftBtn;
	private ListView mListView;
	private WorkChooseCourseAdapter mAdapter;
	
	/**
	 * Adapter for the book-picker dialog. It stays null until showSelectBook runs, so callers
	 * check for null before notifying it.
	 */
	private MyBookAdapter mBookAdapter;
	public int mScreenHeight;
	/**
	 * This same list object is handed to MyBookAdapter, so any add or remove here shows up in the
	 * dialog after notifyDataSetChanged.
	 */
	public ArrayList<WorkBookBean> mBookList = new ArrayList<WorkBookBean>();
	/**
	 * Flat list of chapter nodes for the selected book; the tree adapter builds its hierarchy from
	 * each node's id and parent id.
	 */
	public List<WorkChapterNode> mNodeList = new ArrayList<WorkChapterNode>();
	/**
	 * Position of the selected book in mBookList. It is read whenever a book is needed, so it must
	 * stay within the list's bounds whenever the list is non-empty.
	 */
	public int mBookIndex = 0;
	
	private String mUserId;
	private JyUser mJyUser;

	private LinearLayout mEmptyLayout;
	private Button mAddBookBtn;
	
	private RelativeLayout mBookLayout;
	private TextView mBookName;
	/**
	 * 1, 2 or 3 picks the title and which screen onChapterSelected opens. If the intent has no
	 * "type" extra, it defaults to 1.
	 */
	private int mFragmentType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Read before setContentView and initViews, because initViews sets the title from this
			// value.
			mFragmentType = getIntent().getIntExtra("type", 1);
		}
		mActivity = this;
		this.setContentView(R.layout.work_choose_course_activity);
		initViews();

		// Registration comes before the cache load, so the refresh posted by initCacheData is
		// delivered to this screen (its views are already set up); onDestroy unregisters to keep
		// the bus from holding a finished activity.
		EventBus.getDefault().register(this);
		// Cached books and chapters are loaded first so the screen can show them while the network
		// calls run.
		initCacheData();
		// Fetches organisation data, which is handed to Organize.parseJSON. This screen does not
		// read the result, and errors are only logged.
		getClassMemberData();
		getBookData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initViews() {
		mJyUser = EyuApplication.I.getJyUser();
		mUserId = mJyUser.getPersonid();
		mScreenHeight = DisplayUtil.getScreenHeight(this);
		mTitle = (TextView) findViewById(R.id.title);
		if (mFragmentType == 1) {
			mTitle.setText("课前导学");
		} else if (mFragmentType == 2) {
			mTitle.setText("在线检测");
		} else {
			mTitle.setText("布置练习");
		}

		mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(this);
		mLeftBtn.setVisibility(View.VISIBLE);

		mEmptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		mAddBookBtn = (Button)findViewById(R.id.btn_add_book);

		mBookLayout = (RelativeLayout)findViewById(R.id.layout_book);
		mBookName = (TextView)findViewById(R.id.tv_book_name);

		// At this point the field initialiser has left mBookList empty, because initCacheData runs
		// after initViews; onEventMainThread repeats this branch once data arrives.
		if (!mActivity.mBookList.isEmpty()) {
			mBookName.setText(mActivity.mBookList.get(mActivity.mBookIndex).getTextbookName());
			mEmptyLayout.setVisibility(View.GONE);
		} else {
			mBookName.setText("添加教材");
			mEmptyLayout.setVisibility(View.VISIBLE);
		}

		mAddBookBtn.setVisibility(View.VISIBLE);

		mBookLayout.setOnClickListener(this);
		mAddBookBtn.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listView);
		refreshCourseAdapter();
	}

	/**
	 * Sends one organisation query. A non-empty response is passed to Organize.parseJSON, and an
	 * empty one is ignored.
	 */
	private void getClassMemberData() {
		OrganizeManager queryManager = new OrganizeManager();
		queryManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
				Log.d("rowan", "getClassMemberData---> OnStart");
			}
			@Override
			public void OnError(String errorMsg) {
				Log.d("rowan", "getClassMemberData---> OnError: " + errorMsg);
			}
			@Override
			public void OnEnd(String json) {
				if(!TextUtils.isEmpty(json)){
					Log.d("rowan", "getClassMemberData---> OnEnd: " + json);
					Organize.parseJSON(json);
				}

			}
		});
		queryManager.send();
	}

	/**
	 * Reloads the book list from the network, replacing whatever the cache put into mBookList. It
	 * then restores the saved selection and fetches that book's chapters straight from the
	 * network, skipping the chapter cache.
	 */
	private void getBookData() {
		WorkBookManager queryManager = new WorkBookManager();
		queryManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}
			@Override
			public void OnError(String errorMsg) {
				dismissdialog();
			}
			@Override
			public void OnEnd(String json) {

				// The list is cleared before the response is checked, so a failed or unexpected
				// response leaves it empty.
				mBookList.clear();
				if(json!=null){
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.optString("result");
						if(result.equals("000000")){
							JSONArray data = jsonObject.optJSONArray("data");
							mBookList.addAll(WorkBookBean.paserList(data));

							// The selected index is recomputed against the new list because the
							// books' positions may differ from the cached order.
							mBookIndex = readLastBook();

							if (!mBookList.isEmpty()) {
								// The progress dialog is left open here; the chapter request's
								// OnEnd or OnError closes it.
								getChapterDataFromNet(mBookList.get(mBookIndex).getTextbookId(), mBookList.get(mBookIndex).getIsOwner(),
										mBookList.get(mBookIndex).getId());
							} else {
								// With no books, a refresh is still posted so the header switches
								// to the add-book prompt and the tree is rebuilt empty.
								notifyWorkChapterRefresh();
								dismissdialog();
							}
						}else{
							dismissdialog();
						}

					} catch (JSONException e) {
						dismissdialog();
						e.printStackTrace();
					}
				} else {
					dismissdialog();
				}
			}
		});
		queryManager.queryBook(mUserId);
	}

	/**
	 * Builds a new tree adapter over mNodeList each time and sets it on the list. This is how
	 * chapter changes reach the screen, since no existing adapter is notified.
	 */
	private void refreshCourseAdapter() {
		try {
			mAdapter = new WorkChooseCourseAdapter<WorkChapterNode>(mListView,
					getActivity(), mActivity.mNodeList, 0);
			mAdapter.setOnBtnClickListener(new WorkChooseCourseAdapter.OnBtnClickListener(){

				@Override
				public void onArrowClicked(Node node, int position) {
					// The arrow button selects any node, leaf or not; a plain row tap only selects
					// leaves, so tapping a branch row leaves the selection to the adapter.
					onChapterSelected(node);
				}
				
			});
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){

				@Override
				public void onClick(Node node, int position) {
					if (node.isLeaf()) {
						onChapterSelected(node);
					}	
				}
				
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Collects the chapter's fields and the selected book's fields into a SubjectChapterBean and
	 * saves it under "<personId>_subjectchapterbean". It then opens the screen for the current
	 * type; a type other than 1, 2 or 3 only saves the bean.
	 */
	private void onChapterSelected(Node node) {
		WorkChapterBean workChapterBean = (WorkChapterBean)node.getObject();
		String chapterId = workChapterBean.getChapterId();
		String chapterPid = workChapterBean.getChapterPid();
		String chapterName = workChapterBean.getChapterTitle();
		String isleaf = workChapterBean.getIsLeaf();
		// Uses mBookIndex, so the tree on screen must belong to the selected book for the chapter
		// and book fields to match.
		WorkBookBean workBookBean = mActivity.mBookList.get(mActivity.mBookIndex);

		String textbookId = workBookBean.getTextbookId();
		String textbookName = workBookBean.getTextbookName();
		String subjectId = workBookBean.getSubjectId();
		String subjectName = workBookBean.getSubjectName();

		SubjectChapterBean scBean = new SubjectChapterBean();
		scBean.chapterId = chapterId;
		scBean.chapterName = chapterName;
		scBean.subjectId = subjectId;
		scBean.subjectName = subjectName;
		scBean.textbookId = textbookId;
		scBean.textbookName = textbookName;
		EyuApplication.I.saveObject(scBean, EyuPreference.I().getPersonId() + "_subjectchapterbean");
		if (mFragmentType == 1) {
			WorkCreateGuidanceActivity.launchCreateGuidance(getActivity(), chapterId, chapterName,
					textbookId, textbookName, subjectId, subjectName);
		} else if (mFragmentType == 2) {
			String periodId = mActivity.mBookList.get(mActivity.mBookIndex).getPeriodId();
			// The leaf flag is passed as a boolean that is true only when the bean's isLeaf string
			// is exactly "Y".
			WorkExamCreateAllActivity.launch(getActivity(), periodId, chapterId, isleaf.equals("Y"),
					chapterName, subjectId, subjectName, textbookId, textbookName);
		} else if(mFragmentType==3){
			// Builds the page URL by appending user, subject and chapter values as query
			// parameters on the exam host, and opens it in X5BrowserActivity with its title
			// hidden.
			StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
			sAnswerSheetUrl.append("exam/web/mobileAnswerCard/turnPage?page=published");
			sAnswerSheetUrl.append("&platformCode=").append(mJyUser.getPlatformCode());
			sAnswerSheetUrl.append("&loginPlatformCode=").append(mJyUser.getLoginPlatformCode());
			sAnswerSheetUrl.append("&userId=").append(mJyUser.getPersonid());
			sAnswerSheetUrl.append("&userName=").append(mJyUser.getName());
			sAnswerSheetUrl.append("&subjectId=").append(subjectId);
			sAnswerSheetUrl.append("&subjectName=").append(subjectName);
			sAnswerSheetUrl.append("&chapterId=").append(chapterId);
			sAnswerSheetUrl.append("&chapterName=").append(chapterName);
			Intent i = new Intent(WorkChooseCourseActivity.this, X5BrowserActivity.class);
			i.putExtra("url", sAnswerSheetUrl.toString());
			i.putExtra("showTitle",false);
			startActivity(i);
		}
	}

	/**
	 * 删除教材
	 */
	private void delBook(final WorkBookBean workBookBean, final int position) {
		WorkBookManager queryManager = new WorkBookManager();
		queryManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
				// Each callback checks that the activity is still alive before touching its
				// dialog, because the reply can arrive after the screen is closed.
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showDialog("请稍候");
				}
			}
			@Override
			public void OnError(String errorMsg) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.dismissdialog();
				}
			}
			@Override
			public void OnEnd(String json) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.dismissdialog();
				}
				try {
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.optString("result");
						if (result.equals("000000")) {
							Log.e("rowan", "-----------> mActivity.mBookIndex = " + mActivity.mBookIndex + ", position = " + position);
							// The book is removed by object rather than by position, so the index
							// arithmetic below depends on `position` still matching where that
							// bean was.
							mActivity.mBookList.remove(workBookBean);
							if (mActivity.mBookIndex == position) {
								mActivity.mBookIndex = 0;
								String bookId = mActivity.mBookList.get(mActivity.mBookIndex).getTextbookId();
								mActivity.getChapterData(bookId, mActivity.mBookList.get(mActivity.mBookIndex).getIsOwner(),
										mActivity.mBookList.get(mActivity.mBookIndex).getId());
							} else if (mActivity.mBookIndex > position) {
								mActivity.mBookIndex--;
							}
							if (mBookAdapter != null) {
								mBookAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		queryManager.deleteBookById(workBookBean.getId());
	}
	
	/**
	 * Loads the chapter tree for a textbook, from the cache if one is stored and from the network
	 * otherwise. isOwner and id are used only on the network path.
	 */
	public void getChapterData(String parentId, String isOwner, String id) {
		List<WorkChapterNode> nodeList;
		nodeList = readNodeListData(parentId);
		if (nodeList != null && !nodeList.isEmpty()) {
			mNodeList.clear();
			mNodeList.addAll(nodeList);
			notifyWorkChapterRefresh();
		} else {
			getChapterDataFromNet(parentId, isOwner, id);
		}
	}

	/**
	 * All screen refreshes go through this event instead of direct calls, so they run in
	 * onEventMainThread on the main thread even when posted from network callbacks.
	 */
	private void notifyWorkChapterRefresh() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("WorkChapterRefresh", true);
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Parses the cached JSON for this user and textbook, for example under the key
	 * "NodeListData_u1_t9" for user u1 and textbook t9. Callers check the result for null or empty
	 * before using it.
	 */
	private List<WorkChapterNode> readNodeListData(String parentId) {
		String nodeStr = EyuPreference.I().getString("NodeListData" + "_" + mUserId + "_" + parentId, "");
		Gson gson = new Gson();
		java.lang.reflect.Type nodeGsonType  = new TypeToken<ArrayList<WorkChapterNode>>(){}.getType();
		List<WorkChapterNode> nodeList = gson.fromJson(nodeStr, nodeGsonType);
		return nodeList;
	}

	/**
	 * Fetches chapters for a textbook, rebuilds mNodeList from the response's data.list, and
	 * caches the list under the same textbook id. A refresh is posted whatever the outcome.
	 */
	private void getChapterDataFromNet(final String parentId, String isOwner, String id) {
		WorkBookManager queryManager = new WorkBookManager();
		queryManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
				showDialog("请稍候");
			}
			@Override
			public void OnError(String errorMsg) {
				dismissdialog();
			}
			@Override
			public void OnEnd(String json) {
				dismissdialog();
				// Cleared before parsing, so a failed response shows an empty tree while the
				// cached copy is left in place.
				mNodeList.clear();
				if(json!=null){
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.optString("result");
						if(result.equals("000000")){
							JSONObject mData = jsonObject.optJSONObject("data");
							JSONArray list = mData.optJSONArray("list");
							if (list != null) {
								for(int i=0;i<list.length();i++){
									JSONObject data = list.optJSONObject(i);
									WorkChapterBean workChapterBean = WorkChapterBean.paserBean(data);
									WorkChapterNode workChapterNode = new WorkChapterNode();
									workChapterNode.set_id(workChapterBean.getChapterId());
									workChapterNode.setParentId(workChapterBean.getChapterPid());
									workChapterNode.setBean(workChapterBean);
									mNodeList.add(workChapterNode);
								}
								// Runs only when the response had a list; saveNodeListData itself
								// skips an empty list, so an empty reply never overwrites a cached
								// tree.
								saveNodeListData(parentId);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				notifyWorkChapterRefresh();
			}
		});
		queryManager.queryChapter(parentId, isOwner, mJyUser.getOrgid(), id);
	}

	/**
	 * Fills the book list and chapter nodes from the caches so the screen has content before the
	 * network replies. A refresh is posted only when cached chapters exist.
	 */
	private void initCacheData() {
		List<WorkBookBean> bookList = readBookListData();
		if (bookList != null && !bookList.isEmpty()){
			mBookList.clear();
			mBookList.addAll(bookList);
		}

		// The selected index is computed after the cached books are put into mBookList, because
		// readLastBookIndex is given that list.
		mBookIndex = readLastBook();
		List<WorkChapterNode> nodeList = null;
		if (bookList != null && !bookList.isEmpty()) {
			nodeList = readNodeListData(bookList.get(mBookIndex).getTextbookId());
		}
		if (nodeList != null && !nodeList.isEmpty()) {
			mNodeList.addAll(nodeList);
			notifyWorkChapterRefresh();
		}
	}

	/**
	 * Maps the saved book choice for this user onto a position in the current mBookList.
	 */
	private int readLastBook() {
		int index = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
		return index;
	}

	private ArrayList<WorkBookBean> readBookListData() {
		return EyuPreference.I().readBookListData(mUserId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the selection and the list on every pause, so the next open restores the same book
		// from the cache.
		saveLastBook();
		saveBookListData();
	}

	/**
	 * The bounds check skips saving when the index is past the end; for example, an empty list
	 * (size 0) with index 0 writes nothing.
	 */
	private void saveLastBook() {
		if (mBookList != null && mBookList.size() > mBookIndex) {
			EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
		}
	}

	private void saveBookListData() {
		// An empty list is never written, so a failed load cannot erase the cached books.
		if (!mBookList.isEmpty()) {
			EyuPreference.I().saveBookListData(mUserId, mBookList);
		}
	}

	private void saveNodeListData(String parentId) {
		if (!mNodeList.isEmpty()) {
			Gson gson = new Gson();
			java.lang.reflect.Type nodeGsonType  = new TypeToken<ArrayList<WorkChapterNode>>(){}.getType();
			String nodeStr = gson.toJson(mNodeList, nodeGsonType);
			EyuPreference.I().putString("NodeListData"  + "_" + mUserId + "_" + parentId, nodeStr);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.btn_add_book: {
				Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.layout_book: {
				// With no books, tapping the header opens the add-book screen instead of an empty
				// picker.
				if (mActivity.mBookList.size() > 0) {
					showSelectBook();
				} else {
					Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
					startActivity(intent);
				}
				break;
			}
			default:
				break;
		}
		// Runs after the switch for every view, so each click is reported whichever branch handled
		// it.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows a bottom sheet listing the books. Tapping a row selects that book and loads its
	 * chapters; a long press offers to delete any book except the selected one. A new dialog and
	 * adapter are created on each call, and mBookAdapter is replaced.
	 */
	public void showSelectBook() {
		final Dialog dialog = new Dialog (getActivity(), R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getActivity()  
                .getSystemService(LAYOUT_INFLATER_SERVICE);  
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.work_select_book_layout, null);
        layout.setMinimumWidth(10000);
        
        ImageView closeImg = (ImageView)layout.findViewById(R.id.iv_close);
		TextView addBookBtn = (TextView)layout.findViewById(R.id.btn_add_book);

		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		addBookBtn.setVisibility(View.VISIBLE);
		addBookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		ListView listView = (ListView)layout.findViewById(R.id.listView);
		// The list is fixed at half the screen height; for example, a screen 1920 pixels tall
		// gives a 960-pixel list.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mActivity.mScreenHeight / 2));
		mBookAdapter = new MyBookAdapter(mActivity.mBookList);
		listView.setAdapter(mBookAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is set before getChapterData, so the refresh that follows shows the
				// new book's name in the header.
				mActivity.mBookIndex = position;
				String bookId = mActivity.mBookList.get(position).getTextbookId();
				mActivity.getChapterData(bookId, mActivity.mBookList.get(position).getIsOwner(),
						mActivity.mBookList.get(mActivity.mBookIndex).getId());

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);//列表item点击
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deleting is refused when only one book is left or when the pressed book is the
				// selected one, so mBookIndex never has to move to another book because of a
				// delete. Returning true consumes the long press, so no item click follows it.
				if (mActivity.mBookList.size() != 1 && mActivity.mBookIndex != position) {
					final WorkBookBean workBookBean = mActivity.mBookList.get(position);
					String textbookName = workBookBean.getTextbookName();
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
					dialogBuilder.withTitle("删除" + textbookName + "？")
							.withMessage(null)
							.withDividerColor(null)
							.withButtonLeftText("取消")
							.withButtonRightText("删除")
							.setButtonLeftClick(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									dialogBuilder.dismiss();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							})
							.setButtonRightClick(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									dialogBuilder.dismiss();
									// The confirm dialog is closed before the request starts; the
									// list is updated only when the server's reply arrives.
									delBook(workBookBean, position);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							})
							.show();
				}
				return true;
			}
		});
        //获得dialog的window窗口  
        Window window = dialog.getWindow();  
        //设置window窗口的属性  
        WindowManager.LayoutParams lp = window.getAttributes();   
        lp.x = 0;  
        lp.y = -1000;   
        lp.gravity = Gravity.BOTTOM;
        // The dialog's window is anchored to the bottom of the screen with x set to 0, and the
        // changed attributes are applied before the content is set.
        dialog.onWindowAttributesChanged(lp);  
        dialog.setCanceledOnTouchOutside(true);  
        
        dialog.setContentView(layout);  
        
        dialog.show();  
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			boolean isRefresh = bundle.getBoolean("WorkChapterRefresh");
			if (isRefresh && mBookName != null) {
				if (!mActivity.mBookList.isEmpty()) {
					mBookName.setText(mActivity.mBookList.get(mActivity.mBookIndex).getTextbookName());
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mBookName.setText("添加教材");
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				refreshCourseAdapter();
			}
			boolean isAddBook = bundle.getBoolean("isAddBook");
			if (isAddBook) {
				if (!mActivity.mBookList.isEmpty()) {
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				if (mBookAdapter != null) {
					mBookAdapter.notifyDataSetChanged();
				}
			}
			boolean addBookSuccess = bundle.getBoolean("WorkAddBookSuccess");
			if (addBookSuccess) {
				WorkBookBean workBookBean = (WorkBookBean) bundle.getSerializable("WorkBookBean");
				// The new book goes to the front and becomes the selection, so any saved index
				// that pointed past the front would now be off by one. Resetting mBookIndex to 0
				// keeps it correct.
				mBookList.add(0, workBookBean);
				mBookIndex = 0;
				mActivity.getChapterData(mBookList.get(mBookIndex).getTextbookId(),
						mBookList.get(mBookIndex).getIsOwner(),
						mBookList.get(mBookIndex).getId());
				// Posts a second event that comes back to this handler and updates the empty view
				// and the book dialog for the enlarged list.
				notifyAddBook();
			}
		}
	}

	private void notifyAddBook() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAddBook", true);
		EventBus.getDefault().post(bundle);
	}

	/**
	 * List adapter for the book picker. It draws each book's name and colours the row at
	 * mBookIndex differently from the others.
	 */
	class MyBookAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<WorkBookBean> list;

		public MyBookAdapter(List<WorkBookBean> mBookList) {
			this.list = mBookList;
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, because the books have no numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are reused through the ViewHolder stored in the view's tag, so each visible row
			// looks up its TextView only once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.work_select_book_listview_item, null);
				viewHolder.bookTv = (TextView)convertView.findViewById(R.id.tv_book_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.bookTv.setText(list.get(position).getTextbookName());

			// The colour is set on every bind in both branches, because a reused row may still
			// carry the highlight from the book it showed before.
			if (position == mActivity.mBookIndex) {
				viewHolder.bookTv.setTextColor(Color.parseColor("#4991E1"));
			} else {
				viewHolder.bookTv.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView bookTv;
		}
	}
}
