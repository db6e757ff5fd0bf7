/*
 * Runs a resource search screen: it sends the typed word plus chosen filter tags to one of four
 * backends, picked by curTab, and shows the paged results in a pull-to-refresh list. Format and
 * type chips, personal tag chips loaded by getTag, the keyboard search key, pull-down and
 * load-more all end in startMySearch. startMySearch resets or keeps paging, copies the input into
 * searchWord and hands off to getMyResourceList, getProvinceResource, getCommonSharedList or
 * getCourseBoutiqueList. Each loader appends parsed rows to resourcesList, which
 * ResourcesListAdapter shows, and sets totalPageCount so load-more knows when to stop. Chosen tags
 * are kept twice, as TagItem entries in mAddTags and as views in mAddTagLayout, and every add or
 * remove path updates both. removeAddtags returns the tag row, the chips and the filter strings to
 * their empty state.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView.OnLoadMoreListener;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.netdisk.bean.PlayPreBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.TagBean;
import net.cylalix.app.eyu.ui.netdisk.bean.TagItem;
import net.cylalix.app.eyu.ui.resource_module.adapter.ResourcesListAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CompetitiveProductsResourceBean;
import net.cylalix.app.eyu.ui.resource_module.bean.ProvinceResourceBean;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the format and type chips, the clear icon, the tag
 * row and the cancel button, and onClick tells them apart by view id.
 */
public class ResourceSearchActivity extends BaseActivity implements OnClickListener {

	/**
	 * Rows asked for per page, and the divisor that getMyResourceList and getProvinceResource use
	 * to turn a total row count into totalPageCount; for example 23 rows give ceil(2.3) = 3 pages.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * dotypeText and doAddText compare mAddTags.size() to this with ==, refuse the tag with a
	 * toast when it is reached, and hide the input once an add brings the row up to it.
	 */
	private int MAX_TAG_CNT = 4;// 最大标签个数为4个
	private LayoutInflater mInflater;
	/**
	 * mAddTagLayout holds one view per mAddTags entry, always inserted ahead of its last child,
	 * which the text watcher leaves untouched; mTagLayout holds the personal tag chips in the same
	 * order as mTagsList.
	 */
	private FlowLayout mTagLayout, mAddTagLayout;// 添加标签的一排
	private LinearLayout layoutList, layoutTag;
	private ScrollView searchScrollView;
	/**
	 * Shared with ResourcesListAdapter by reference, so every clear or append here must be
	 * followed by notifyDataSetChanged; a new search clears it and load-more appends to it.
	 */
	public ArrayList<ResourcesBean> resourcesList = new ArrayList<ResourcesBean>();
	/**
	 * Filled by requestPlayprevList with every preview entry it parses, in addition to copying
	 * those URLs into the matching rows of resourcesList.
	 */
	public ArrayList<PlayPreBean> playpreList = new ArrayList<PlayPreBean>();
	private LinearLayout RightIconLayout;
	private LinearLayout emptyLayoutResource;
	private TextView tvEmptyTip;
	private EditText mEditText;// 搜索框
	private TextView llnull, llfile, llvideo, lllink, llmusic, llimage;
	private TextView tagTeachingPlan,tagLearningCase,tagCourseware,tagMicroLesson,tagExercises,tagMaterial,tagOther;
	private View formatMyResource;
	private View formatOtherResource;
	private ResourcesListAdapter mAdapter;
	private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
	/**
	 * Page number sent to the backends, starting at 1; startMySearch sets it back to 1 unless a
	 * load-more is pending.
	 */
	private int curPageIndex = 1;
	/**
	 * Total pages reported by the last response; onLoadMore only asks for another page while
	 * curPageIndex is below it, so 0 stops paging until a response arrives.
	 */
	private int totalPageCount = 0;
	/**
	 * One-shot flag: onLoadMore sets it, and startMySearch reads and clears it, so only that one
	 * call keeps the current list and appends.
	 */
	private boolean isLoadMore = false;
	public static final int START_FROM_MAINACYIVITY = 0;
	/**
	 * The buffer handed to ResourcesListAdapter when it is built; HighlightKey rewrites it in
	 * place with the current search word rather than assigning a new object.
	 */
	private StringBuffer keyword = new StringBuffer("");
	private JyUser mJyUser;
	/**
	 * Format code sent as query.format by getMyResourceList for tab 1; startSearch sets it, and
	 * resetStuts and the remove branch of dotypeText clear it.
	 */
	private String tagType = "";// 搜索类型过滤
	/**
	 * The idx field of each entry is a code: -1 for a format tag placed by dotypeText at child 0,
	 * a chip position for a personal tag, -2 for an entry that serves both a format chip and a
	 * personal tag, 100 for such an entry after another format tag took the format slot, and 0 or
	 * 1 for the format and type tags placed by editTab.
	 */
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();// 添加的标签
	/**
	 * One entry per chip in mTagLayout, with idx equal to the chip's child index there.
	 */
	private ArrayList<TagItem> mTagsList = new ArrayList<TagItem>();// 所有标签列表
	/**
	 * Filled by getTag's response; initLayout only appends to it, so the tab-1 switch clears it
	 * before fetching again.
	 */
	public ArrayList<TagBean> tagList = new ArrayList<TagBean>();// 精品标签列表
	private TextView netdisk_alltag;
	/**
	 * Holds the count passed to the latest beforeTextChanged, meaning how many characters the last
	 * edit replaced; the delete-key listener reads it to tell "deleted the last character" apart
	 * from "pressed delete on an empty field".
	 */
	private int etcount = 0;
	private RadioGroup radio_resource;
	private RadioButton rb_my_resource,rb_province_resource,rb_share_resource,rb_good_resource;
    
	/**
	 * Only buttons 1 and 2 can be made visible in initResourceTab, and for some user types the
	 * whole group is hidden, so the value then stays at 1.
	 */
	private int curTab = 1;//1:我的资源搜索 2:省级资源搜索 3:公共资源搜索 4:精品资源搜索

	/**
	 * Sent by the loaders for tabs 2 to 4; the link chip stores "0" here, which formatChangeRule
	 * maps to an empty string.
	 */
	private String tabFormat = "";//文件格式（图片、文档、视频、链接、其他、）
	/**
	 * Holds the classification code of the selected type chip, as set in onClick; it is sent as
	 * classificationId by getProvinceResource and getCourseBoutiqueList.
	 */
	private String tabType = "";//资源类型（教案、学案、备选资源）

	/**
	 * The action that myIntentFilter matches; a broadcast with it reruns the search while the
	 * activity is resumed.
	 */
	public static String ACTION_DELETE_SUCCESS = "DELETE_SUCCESS";

	/**
	 * Copied from the input box at each startMySearch and read by every loader and by
	 * HighlightKey; being static, one value is shared by all instances of this activity.
	 */
	public static String searchWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.bacground));
		setContentView(R.layout.resource_search);
		// The user must be loaded before initViews, because getTag, initResourceTab and the
		// loaders all dereference mJyUser.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		initViews();
	}

	/**
	 * Order matters: initTagViews binds the chips and format panels that initResourceTab's
	 * listener toggles, and mTagLayout and netdisk_alltag are assigned before getTag because its
	 * callback fills them through initLayout.
	 */
	private void initViews() {
		layoutList = ((LinearLayout) findViewById(R.id.layout_list));
		layoutTag = (LinearLayout) findViewById(R.id.layout_tag);
		initTagViews();
		initEditText();
		searchScrollView = (ScrollView) findViewById(R.id.searchScrollView);
		emptyLayoutResource = (LinearLayout) findViewById(R.id.tv_null_tip);//无数据的提示布局
		tvEmptyTip = (TextView) emptyLayoutResource.findViewById(R.id.tv_empty_tip);
		mTagLayout = (FlowLayout) findViewById(R.id.flowlayout_mytag);
		netdisk_alltag = (TextView) findViewById(R.id.netdisk_alltag);
		getTag();
		mAddTagLayout = (FlowLayout) findViewById(R.id.flowlayout_edit);
		mAddTagLayout.setOnClickListener(this);
		
		mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
		// Only the start-side loading labels are set, matching the PULL_FROM_START mode set below.
		ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("下拉刷新");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
		mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter gets resourcesList and the keyword buffer themselves, so later in-place
		// changes to either are what it sees after notifyDataSetChanged.
		mAdapter = new ResourcesListAdapter(ResourceSearchActivity.this, resourcesList, keyword);
		listView.setAdapter(mAdapter);
		// The empty view replaces the list whenever resourcesList is empty; tvEmptyTip inside it
		// is shown separately by the loaders only when page 1 returns no rows.
		mAutoLoadListView.setEmptyView(emptyLayoutResource);
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(int count) {
				Log.e("wang", "onLoadMore-----> count = " + count);
				// With totalPageCount 3, calls on pages 1 and 2 fetch pages 2 and 3, and the call
				// on page 3 takes the else branch and only closes the loading footer.
				if (curPageIndex < totalPageCount) {
					curPageIndex++;
					isLoadMore = true;
					startMySearch();
				} else {
					listView.hideLoadingView();
					mAutoLoadListView.onRefreshComplete();
				}
			}
		});

		// A pull-down calls startMySearch with isLoadMore normally false, so it restarts from page
		// 1 with an empty list.
		mAutoLoadListView.setOnRefreshListener(new OnRefreshListener<ArchivesAutoListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				Log.d("onRefresh", "onRefresh");
				startMySearch();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResourcesBean resourcesInfo = (ResourcesBean) parent.getAdapter().getItem(position);
				// Rows from my-resource search are marked type 0 before opening detail; rows from
				// the other tabs keep the type set by their loader, such as 2 in
				// getCommonSharedList.
				if (curTab == 1) {
					resourcesInfo.setResourceType(0);
				}
				// Titles are passed through HTMLUtil.delHTMLTag before the bean is handed to the
				// detail screen, and the bean itself is changed.
				resourcesInfo.setTitle(HTMLUtil.delHTMLTag(resourcesInfo.getTitle()));
				ResourcesDetailDefaultActivity.launchActivity(ResourceSearchActivity.this, resourcesInfo, 1);
			}
		});
		
		// Runs last because it reads mJyUser and toggles formatMyResource and formatOtherResource,
		// which initTagViews assigned.
		initResourceTab();
	}

	private void initResourceTab() {
		radio_resource = (RadioGroup) findViewById(R.id.radio_resource);
		rb_my_resource = (RadioButton) findViewById(R.id.rb_my_resource);
		rb_province_resource = (RadioButton) findViewById(R.id.rb_province_resource);
		rb_share_resource = (RadioButton) findViewById(R.id.rb_share_resource);
		rb_good_resource = (RadioButton) findViewById(R.id.rb_good_resource);
		
		// Share and boutique buttons are always hidden, so in practice only tabs 1 and 2 can be
		// chosen.
		rb_share_resource.setVisibility(View.GONE);//公共资源不要了
		rb_good_resource.setVisibility(View.GONE);//精品资源不要了
		if (mJyUser.isOpenProvincialResources()) {
			rb_province_resource.setVisibility(View.VISIBLE);
		} else {
			rb_province_resource.setVisibility(View.GONE);
		}
		// For these user type values the whole radio group is hidden, which leaves curTab at 1.
		if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
			radio_resource.setVisibility(View.GONE);
		}
		// Switching tabs clears the tag row and filters through removeAddtags but does not search;
		// the next search action uses the new curTab.
		radio_resource.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_my_resource:
					// Tab 1 shows the format panel built for my resources, and every other tab
					// shows the shared one.
					curTab = 1;
					formatMyResource.setVisibility(View.VISIBLE);
					formatOtherResource.setVisibility(View.GONE);
					removeAddtags();
					
					// tagList and mTagsList are only appended to by getTag and initLayout, so both
					// and the chip views are emptied first to avoid duplicate chips after a
					// reload.
					tagList.clear();//重置标签列表
					mTagsList.clear();
					mTagLayout.removeAllViews();
					getTag();
					break;
				case R.id.rb_province_resource:
					curTab = 2;
					formatMyResource.setVisibility(View.GONE);
					formatOtherResource.setVisibility(View.VISIBLE);
					removeAddtags();
					break;
				case R.id.rb_share_resource:
					curTab = 3;
					formatMyResource.setVisibility(View.GONE);
					formatOtherResource.setVisibility(View.VISIBLE);
					removeAddtags();
					break;
				case R.id.rb_good_resource:
					curTab = 4;
					formatMyResource.setVisibility(View.GONE);
					formatOtherResource.setVisibility(View.VISIBLE);
					removeAddtags();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Binds the five format chips, the seven type chips, both format panels and the cancel button,
	 * all routed to onClick; llnull gets no listener and is only shown or hidden by removeAddtags.
	 */
	private void initTagViews() {
		mInflater = LayoutInflater.from(this);
		llnull = (TextView) findViewById(R.id.layout_null);
		lllink = (TextView) findViewById(R.id.layout_taglink);
		llimage = (TextView) findViewById(R.id.layout_tagimage);
		llmusic = (TextView) findViewById(R.id.layout_tagmusic);
		llvideo = (TextView) findViewById(R.id.layout_tagvideo);
		llfile = (TextView) findViewById(R.id.layout_tagfile);
		lllink.setOnClickListener(this);
		llimage.setOnClickListener(this);
		llmusic.setOnClickListener(this);
		llvideo.setOnClickListener(this);
		llfile.setOnClickListener(this);
		formatMyResource = findViewById(R.id.formatMyResource);
		formatOtherResource = findViewById(R.id.formatOtherResource);
		tagTeachingPlan = (TextView) findViewById(R.id.layout_tagTeachingPlan);
		tagLearningCase = (TextView) findViewById(R.id.layout_tagLearningCase);
		tagCourseware = (TextView) findViewById(R.id.layout_tagCourseware);
		tagMicroLesson = (TextView) findViewById(R.id.layout_tagMicroLesson);
		tagExercises = (TextView) findViewById(R.id.layout_tagExercises);
		tagMaterial = (TextView) findViewById(R.id.layout_tagMaterial);
		tagOther = (TextView) findViewById(R.id.layout_tagOther);
		
		formatMyResource.setOnClickListener(this);
		formatOtherResource.setOnClickListener(this);
		tagTeachingPlan.setOnClickListener(this);
		tagLearningCase.setOnClickListener(this);
		tagCourseware.setOnClickListener(this);
		tagMicroLesson.setOnClickListener(this);
		tagExercises.setOnClickListener(this);
		tagMaterial.setOnClickListener(this);
		tagOther.setOnClickListener(this);
		
		findViewById(R.id.search_cacel).setOnClickListener(this);
	}

	/**
	 * Sets up the search box: it asks for focus and the keyboard at once, then adds two text
	 * watchers, a search-key handler and a delete-key handler that removes tags when the box is
	 * empty.
	 */
	private void initEditText() {
		mEditText = (EditText) findViewById(R.id.tagedit_edittext);
		mEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEditText, 0);

		mEditText.setOnClickListener(this);
		RightIconLayout = (LinearLayout) findViewById(R.id.search_right_icon);
		RightIconLayout.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While text is typed, every tag view but the last child is hidden, and they come
				// back when the text is cleared; new tags follow the same rule when they are
				// added.
				if (!"".equals(s.toString())) {
					int count = mAddTagLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						if (i != (count - 1))//最后一个TextView，即搜索文字不隐藏
							((TextView) mAddTagLayout.getChildAt(i)).setVisibility(View.GONE);
					}
				} else {
					int count = mAddTagLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						if (i != (count - 1)) {//最后一个为输入框，不处理
							((TextView) mAddTagLayout.getChildAt(i)).setVisibility(View.VISIBLE);
						}
					}
				}
			}

		});

		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// Only the keyboard search action starts a search and returns true; any other
				// action returns false and keeps the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 按下搜索键
					ResourceSearchActivity.this.overridePendingTransition(0, 0);
					startMySearch();
					isSearch = true;
				}
				return isSearch;
			}
		});

		mEditText.setOnKeyListener(new OnKeyListener() {
			@TargetApi(11)
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String curString = mEditText.getText().toString();
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {// 按删除键
					// Example: with "a" typed, pressing delete makes beforeTextChanged store 1, so
					// this key-up leaves tags alone and only lowers etcount to 0; the next delete
					// on the now empty box removes a tag.
					if (curString.equals("") && etcount == 0) {// 当输入内容为空
						int tagsCN = mAddTags.size();
						if (tagsCN > 0) {
							// With tagsCN tags in the first tagsCN children, index tagsCN - 1 is
							// the tag just before the input; its text is matched back to a TagItem
							// so doDeltypeText can remove it with its chip state.
							TextView text = (TextView) mAddTagLayout.getChildAt(tagsCN - 1);
							for (int i = 0; i < mAddTags.size(); i++) {
								TagItem item = mAddTags.get(i);
								if (text.getText().toString().equals(item.tagText)) {
									doDeltypeText(item);// 删除标签
									break;
								}
							}
							// doDeltypeText may already have called removeAddtags on the same
							// condition, so this call only repeats the reset.
							if (mAddTags.size() == 0 && "".equals(mEditText.getText().toString())) {// 标签删除完，输入框为空时，清空输入框，去掉x圆点图标以及清空列表
								removeAddtags();
							}
						}
					}
					if (etcount == 1) {
						etcount--;
					}
				}
				// Returns false so the key still reaches the EditText's own handling.
				return false;
			}
		});

		// Second watcher: the clear icon stays visible while the box has text or any tag is
		// present; beforeTextChanged also feeds etcount for the delete-key listener.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 || mAddTags.size() > 0) {// 输入框有内容，就添加清空输入框的x图标
					RightIconLayout.setVisibility(View.VISIBLE);
				} else {
					RightIconLayout.setVisibility(View.GONE);// 反之，去掉x图标
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				etcount = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Full reset of the search state: it removes every added tag view and entry, deactivates all
	 * personal chips, clears the format, type and tagType filters, empties the box and searchWord,
	 * and hides the clear icon. It neither clears the result list nor searches.
	 */
	@TargetApi(11)
	private void removeAddtags() {
		int tagsCN = mAddTags.size();
		// Walks backwards so that removing index i does not shift the entries still to visit.
		for (int i = tagsCN - 1; i >= 0; i--) {
			TagItem item = mAddTags.get(i);
			mAddTagLayout.removeView(item.mView);
			mAddTags.remove(i);
		}
		for (int n = 0; n < mTagsList.size(); n++) {
			TagItem item = mTagsList.get(n);
			item.mView.setActivated(false);
		}
		//重置格式类型
		resetTab();
		resetStuts();
		mEditText.setText("");
		mEditText.setHint("搜索");
		searchWord = "";
		RightIconLayout.setVisibility(View.GONE);
		// Tabs 1 and 2 offer the link chip; tabs 3 and 4 hide it and show llnull in its place.
		if(curTab == 1 || curTab == 2){//我的资源和省级资源显示链接
			lllink.setVisibility(View.VISIBLE);
			llnull.setVisibility(View.GONE);
		}else if (curTab == 3 || curTab == 4) {//公共资源精品资源不显示链接
			lllink.setVisibility(View.GONE);
			llnull.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cacel:
			finish();
			break;
		case R.id.search_right_icon:// 清空搜索框
			removeAddtags();
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_input");
			break;
		case R.id.flowlayout_edit:// 进入搜索界面同时键盘弹出显示
			layoutTag.setVisibility(View.VISIBLE);
			layoutList.setVisibility(View.GONE);
			if (mEditText.getText().toString().trim().equals("") && mAddTags.size() == 0) {
				mEditText.setHint("搜索");
				mEditText.requestFocus();
			}
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mEditText, 0);
			break;

		case R.id.layout_taglink:
			// tagType is cleared before every format chip toggle; tab 1 then sets it again through
			// startSearch, or clears it once more in dotypeText's remove branch.
			resetStuts();
			if (lllink.isActivated()) {
				lllink.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					// Off tab 1, deselecting clears tabFormat and passes an empty text to slot 0,
					// which removes the format tag without adding a new one.
					tabFormat = "";
					startSearchProvince("", 0);
				}
			} else {
				lllink.setActivated(true);
				llimage.setActivated(false);
				llvideo.setActivated(false);
				llfile.setActivated(false);
				llmusic.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					// Link uses "0" as its format value, which formatChangeRule turns into an
					// empty filter for the common and boutique requests.
					tabFormat = "0";
					startSearchProvince("链接", 0);
				}
			}

			//我的资源，重新搜索
			if (curTab == 1) {
				// The activation was just toggled, so bIsRemove is true exactly when the chip has
				// been turned off, and the format tag is then removed instead of added.
				startSearch("0", "链接", lllink.isActivated() ? false : true);
			}
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_link");
			break;
		case R.id.layout_tagimage:
			resetStuts();
			if (llimage.isActivated()) {
				llimage.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "";
					startSearchProvince("", 0);
				}
			} else {
				lllink.setActivated(false);
				llimage.setActivated(true);
				llvideo.setActivated(false);
				llfile.setActivated(false);
				llmusic.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "FMT02";
					startSearchProvince("图片", 0);
				}
			}

			//我的资源，重新搜索
			if (curTab == 1) {
				startSearch("FMT02", "图片", llimage.isActivated() ? false : true);
			}
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_image");
			break;
		case R.id.layout_tagvideo:
			resetStuts();
			if (llvideo.isActivated()) {
				llvideo.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "";
					startSearchProvince("", 0);
				}
			} else {
				lllink.setActivated(false);
				llimage.setActivated(false);
				llvideo.setActivated(true);
				llfile.setActivated(false);
				llmusic.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "FMT04";
					startSearchProvince("视频", 0);
				}
			}
		    //我的资源，重新搜索
			if (curTab == 1) {
				startSearch("FMT04", "视频", llvideo.isActivated() ? false : true);
			}
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_video");
			break;
		case R.id.layout_tagfile:
			resetStuts();
			if (llfile.isActivated()) {
				llfile.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "";
					startSearchProvince("", 0);
				}
			} else {
				lllink.setActivated(false);
				llimage.setActivated(false);
				llvideo.setActivated(false);
				llfile.setActivated(true);
				llmusic.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "FMT01";
					startSearchProvince("文档", 0);
				}
			}
			//我的资源，重新搜索
			if (curTab == 1) {
				startSearch("FMT01", "文档", llfile.isActivated() ? false : true);
			}
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_doc");
			break;
		case R.id.layout_tagmusic:
			resetStuts();
			if (llmusic.isActivated()) {
				llmusic.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "";
					startSearchProvince("", 0);
				}
			} else {
				lllink.setActivated(false);
				llimage.setActivated(false);
				llvideo.setActivated(false);
				llfile.setActivated(false);
				llmusic.setActivated(true);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabFormat = "FMT06";
					startSearchProvince("其他", 0);
				}
			}
			//我的资源，重新搜索
			if (curTab == 1) {
				startSearch("FMT06", "其他", llmusic.isActivated() ? false : true);
			}
			UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_other");
			break;
		
		// Type chips only change activation on tab 1; on the other tabs they set tabType and fill
		// slot 1 of the tag row through startSearchProvince, beside the format tag in slot 0.
		case R.id.layout_tagTeachingPlan://教案
			if (tagTeachingPlan.isActivated()) {
				tagTeachingPlan.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(true);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(false);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl01";
					startSearchProvince("教案", 1);
				}
			}
			break;
			
		case R.id.layout_tagLearningCase://学案
			if (tagLearningCase.isActivated()) {
				tagLearningCase.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(true);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(false);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl23";
					startSearchProvince("学案", 1);
				}
			}
			break;
			
		case R.id.layout_tagCourseware://课件
			if (tagCourseware.isActivated()) {
				tagCourseware.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(true);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(false);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl02";
					startSearchProvince("课件", 1);
				}
			}
			break;
			
		case R.id.layout_tagMicroLesson://微课
			if (tagMicroLesson.isActivated()) {
				tagMicroLesson.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(true);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(false);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl25";
					startSearchProvince("微课", 1);
				}
			}
			break;
			
		case R.id.layout_tagExercises://习题
			if (tagExercises.isActivated()) {
				tagExercises.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(true);
				tagMaterial.setActivated(false);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl04";
					startSearchProvince("习题", 1);
				}
			}
			break;
			
		case R.id.layout_tagMaterial://素材
			if (tagMaterial.isActivated()) {
				tagMaterial.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(true);
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl06";
					startSearchProvince("素材", 1);
				}
			}
			break;
			
		case R.id.layout_tagOther://其他
			if (tagOther.isActivated()) {
				tagOther.setActivated(false);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "";
					startSearchProvince("", 1);
				}
			} else {
				tagTeachingPlan.setActivated(false);
				tagLearningCase.setActivated(false);
				tagCourseware.setActivated(false);
				tagMicroLesson.setActivated(false);
				tagExercises.setActivated(false);
				tagMaterial.setActivated(false);
				tagOther.setActivated(true);
				//非我的资源，重新搜索
				if(curTab != 1){
					tabType = "jl13";
					startSearchProvince("其他", 1);
				}
			}
			break;
		}
	}

	/**
	 * Tab-1 format path: stores the format code, adds or removes the matching tag in the row
	 * through dotypeText, then restarts the search from page 1.
	 */
	private void startSearch(String type, String title, boolean bIsRemove) {
		tagType = type;
		dotypeText(title, false, -1, bIsRemove);
		// 删除标签后，重新搜索
		startMySearch();
	}

	/**
	 * Clears only the tab-1 format code; tabFormat and tabType are reset by resetTab.
	 */
	private void resetStuts() {
		tagType = "";
	}

	// 处理选中类型的标签
	private boolean dotypeText(String tagText, boolean bCustom, int idx, boolean bRemove) {
		// Keeps at most one format tag at child 0. In both branches, a -1 entry is dropped and a
		// -2 entry becomes 100, since it is still a personal tag; the add branch then inserts the
		// new tag, or marks an existing tag with the same text as -2.
		boolean added = true;
		int mTagCnt = mAddTags.size();
		if (bRemove) {// 删除item
			tagType = "";
			// Remove branch: tagType is cleared so the next query sends no format, then the
			// current format tag is dropped or released.
			for (int i = 0; i < mTagCnt; i++) {
				Log.e("gxs", "mTagCnt--***---" + mTagCnt);
				TagItem item = mAddTags.get(i);
				if (item.idx == -1) {
					// Relies on the format tag's view being child 0, which is where the add branch
					// below always puts it.
					mAddTagLayout.removeViewAt(0);
					mAddTags.remove(i);
					break;
				} else if (item.idx == -2) {
					// The entry stays in the row because a personal tag still owns it; 100 keeps
					// the next pass from treating it as the format slot again.
					item.idx = 100;
					break;
				}
			}
			if(mAddTags.size() == 0 && "".equals(mEditText.getText().toString())){//标签删除完，输入框为空时，清空输入框，去掉x圆点图标以及清空列表
				removeAddtags();
			}
		} else {// 添加item
			Log.e("gxs", "mTagCnt-----" + mTagCnt);
			// Before a new format tag is added, the previous one in the row is dropped or
			// released, so selecting "图片" after "视频" replaces it rather than stacking.
			for (int i = 0; i < mTagCnt; i++) {
				TagItem item = mAddTags.get(i);
				if (item.idx == -1) {
					mAddTagLayout.removeViewAt(0);
					mAddTags.remove(i);
					break;
				} else if (item.idx == -2) {
					item.idx = 100;
					break;
				}
			}
			int tempIdx = idxTextTag(tagText);
			// Same text already in the row, for example a personal tag also called "图片": no second
			// view is made; the entry is marked -2 and its view moved to child 0.
			if (tempIdx >= 0) {//选中类型标签已存在，重置为可选择状态
				TagItem item = mAddTags.get(tempIdx);
				item.tagCustomEdit = false;
				item.idx = -2;
				mAddTagLayout.removeView(item.mView);
				mAddTagLayout.addView(item.mView, 0);
				return added;
			}
			int tagCnt = mAddTags.size();
			// At four tags the new one is refused with a toast and the method returns false; the
			// chip's activation is left as onClick set it.
			if (tagCnt == MAX_TAG_CNT) {
				ToastUtil.showLongToast(this, "最多选择" + MAX_TAG_CNT + "个标签");
				added = false;
			} else {
				final TagItem item = new TagItem();
				item.tagText = tagText;
				item.tagCustomEdit = bCustom;
				item.idx = -1;
				mAddTags.add(item);
			    TextView view = (TextView) LayoutInflater.from(ResourceSearchActivity.this).inflate(R.layout.netdisk_search_addtag_text, mAddTagLayout, false);
				item.mView = view;
				view.setText(tagText);
				view.setOnClickListener(new OnClickListener() {
					@TargetApi(11)
					@Override
					public void onClick(View v) {
						doDeltypeText(item);
					}
				});
				// Format tags go in at index 0, which is why the scroll below goes to the top.
				mAddTagLayout.addView(view, 0);
				// While text is typed, tags are hidden, matching the first text watcher's rule.
				if (!"".equals(mEditText.getText().toString())) {
					view.setVisibility(View.GONE);
				}
				searchScrollView.fullScroll(ScrollView.FOCUS_UP);
				tagCnt++;
				// After this add the row holds MAX_TAG_CNT tags, so the input is hidden;
				// doDeltypeText and doDelText show it again.
				if (tagCnt == MAX_TAG_CNT) {
					mEditText.setVisibility(View.GONE);
				}
				if (mAddTags.size() > 0) {
					RightIconLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		return added;
	}

	// 删除添加标签的一排中的标签
	@TargetApi(11)
	protected void doDeltypeText(TagItem tabItem) {
		// Removes the first row entry whose text matches, clears the matching chip states through
		// resetWhenDelete, resets everything if the row and box are now empty, and searches again
		// from page 1; with no match nothing is searched.
		int mTagCnt = mAddTags.size();
		// The input is shown again at once because a removal always frees room below MAX_TAG_CNT.
		mEditText.setVisibility(View.VISIBLE);
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mAddTags.get(i);
			if (item.tagText.equals(tabItem.tagText)) {
				resetWhenDelete(tabItem);
				mAddTagLayout.removeView(item.mView);
				mAddTags.remove(i);
				if(mAddTags.size() == 0 && "".equals(mEditText.getText().toString())){//标签删除完，输入框为空时，清空输入框，去掉x圆点图标以及清空列表
					removeAddtags();
				}
				startMySearch();
				break;
			}
		}
	}
	
	/**
	 * Maps the tag text back to chips to deactivate them; "其他" is checked in both chains, so
	 * removing it turns off both the format chip and the type chip with that text, as well as any
	 * personal chip.
	 */
	public void resetWhenDelete(TagItem tabItem){
		//重置格式和文档类型
		if (tabItem.tagText.equals("链接")) {
			lllink.setActivated(false);
		} else if (tabItem.tagText.equals("图片")) {
			llimage.setActivated(false);
		} else if (tabItem.tagText.equals("视频")) {
			llvideo.setActivated(false);
		} else if (tabItem.tagText.equals("文档")) {
			llfile.setActivated(false);
		} else if (tabItem.tagText.equals("其他")) {
			llmusic.setActivated(false);
		}
		if (tabItem.tagText.equals("教案")) {
			tagTeachingPlan.setActivated(false);
		} else if (tabItem.tagText.equals("学案")) {
			tagLearningCase.setActivated(false);
		} else if (tabItem.tagText.equals("课件")) {
			tagCourseware.setActivated(false);
		} else if (tabItem.tagText.equals("微课")) {
			tagMicroLesson.setActivated(false);
		} else if (tabItem.tagText.equals("习题")) {
			tagExercises.setActivated(false);
		} else if (tabItem.tagText.equals("素材")) {
			tagMaterial.setActivated(false);
		} else if (tabItem.tagText.equals("其他")) {
			tagOther.setActivated(false);
		}
		// Personal chips are matched by text, so a format tag that shares a personal tag's text
		// also deactivates that chip.
		for (int i = 0; i < mTagsList.size(); i++) {
			TagItem item = mTagsList.get(i);
			if (item.tagText.equals(tabItem.tagText)) {
				item.mView.setActivated(false);
				break;
			}
		}
		resetStuts();// 重置
	}

	/**
	 * Fetches the user's personal tags with a GET request, keyed by person id, and builds the chip
	 * row from them through initLayout.
	 */
	private void getTag() {
		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog("请稍候");
			}

			@Override
			public void OnError(String error) {
				if (!isFinishing()) {
					dismissdialog();
					ToastUtil.showLongToast(ResourceSearchActivity.this, error);
				}
			}

			@Override
			public void OnEnd(String stringT) {
				if (!isFinishing()) {
					dismissdialog();
				}
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							JSONArray tagsArray = jsonObject2.optJSONArray("list");
							// count is read with getInt only for its check: a response without it
							// throws JSONException, so no tags are parsed and the failure toast is
							// shown.
							jsonObject2.getInt("count");
							// 标签
							if (tagsArray != null) {
								Gson gson = new Gson();
								for (int i2 = 0; i2 < tagsArray.length(); i2++) {
									JSONObject jObject = tagsArray.optJSONObject(i2);
									TagBean info = TagBean.parseDataFromBoutiqueJson(jObject);
									if (info != null) {
										tagList.add(info);
									}
								}
							}
							// Runs on every successful response, even when the list is missing;
							// initLayout then adds nothing and leaves netdisk_alltag hidden.
							initLayout();
						} else {
							ToastUtil.showLongToast(ResourceSearchActivity.this, jsonObject.optString("resultDesc"));
						}
					} catch (JSONException e1) {
						ToastUtil.showLongToast(ResourceSearchActivity.this, "获取标签失败，请检查您的网络状况");
						e1.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(ResourceSearchActivity.this, "获取标签失败");
				}
			}
		});

		baseWebLoadManager.startLoadGet(HttpActions.NETDISK_TAG_GET + mJyUser.getPersonid(), null);
	}

	/**
	 * Adds one chip per tagList entry to mTagLayout and a matching TagItem to mTagsList, whose idx
	 * is the chip's child index. A tap toggles activation, adds or removes the tag in the search
	 * row and searches again.
	 */
	@TargetApi(11)
	private void initLayout() {
		// The "all tags" label is only shown when at least one tag arrived.
		if (tagList.size() > 0) {
			netdisk_alltag.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < tagList.size(); i++) {
			final int pos = i;
			final TextView text = (TextView) LayoutInflater.from(ResourceSearchActivity.this).inflate(R.layout.netdisk_tag_text_new, mTagLayout, false);
			text.setText(tagList.get(i).tagName);

			text.setOnClickListener(new OnClickListener() {
				@TargetApi(11)
				@Override
				public void onClick(View v) {
					// The activation toggled here decides between doAddText and doDelText; a
					// refused add leaves the chip active.
					boolean bSelect = !text.isActivated();
					text.setActivated(bSelect);
					if (bSelect) {// 选中item标签数目增加
						text.setActivated(true);
						doAddText(tagList.get(pos).tagName, false, pos);
					} else {// 取消后删除item标签
						text.setActivated(false);
						doDelText(tagList.get(pos).tagName);
					}
					// With tags left, the clear icon stays on; with no tags and an empty box, the
					// full reset runs before the search below.
					if (mAddTags.size() > 0) {
						RightIconLayout.setVisibility(View.VISIBLE);
					} else if (mAddTags.size() == 0 && mEditText.getText().toString().equals("")) {
						removeAddtags();
					}
					startMySearch();// 重新搜索
					UmengEvent.addNetdiskEvent(ResourceSearchActivity.this, "action_person_resource_search_from_tag");
				}
			});

			mTagLayout.addView(text);
			TagItem item = new TagItem();
			item.tagText = tagList.get(i).tagName;
			item.mView = text;
			item.tagCustomEdit = false;
			item.idx = pos;
			mTagsList.add(item);
		}
	}

	/**
	 * Posts the ids of the image and video rows to the preview service, with fixed type and
	 * bcePicSpec values, then copies the returned thumbnail, preview, download, play and html4Path
	 * URLs onto every resourcesList row with the same resId.
	 */
	private void requestPlayprevList() {
		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showLongToast(ResourceSearchActivity.this, "获取缩略图失败！");
			}

			@Override
			public void OnEnd(String stringT) {
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							JSONArray resArray = jsonObject2.optJSONArray("playPrevAndThumb");
							// 资源列表
							if (resArray != null) {
								Gson gson = new Gson();
								for (int i2 = 0; i2 < resArray.length(); i2++) {
									JSONObject jObject = resArray.optJSONObject(i2);
									PlayPreBean info = gson.fromJson(jObject.toString(), PlayPreBean.class);
									if (info != null) {
										playpreList.add(info);
										// Matching is by resId across the whole list, so duplicate
										// ids all get the same URLs; rows the response does not
										// mention keep their values.
										for (int s = 0; s < resourcesList.size(); s++) {
											if (resourcesList.get(s).getResId().equals(info.resId)) {
												resourcesList.get(s).setThumbnailUrl(info.thumbnailUrl);
												resourcesList.get(s).setPrevUrl(info.prevUrl);
												resourcesList.get(s).setDownUrl(info.downUrl);
												resourcesList.get(s).setPlayUrl(info.playUrl);
												resourcesList.get(s).setHtml4Path(info.html4Path);
											}
										}
									}
								}
							}
							mAdapter.notifyDataSetChanged();

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		JSONObject jsonParams = new JSONObject();
		try {
			JSONArray resIds = new JSONArray();
			for (int i = 0; i < resourcesList.size(); i++) {
				ResourcesBean bean = resourcesList.get(i);
				// Only FMT02 and FMT04 rows are sent; per formatChangeRule's comments those are
				// image and video.
				if (bean.getFormat().equals("FMT02") || bean.getFormat().equals("FMT04")) {
					resIds.put(resourcesList.get(i).getResId());
				}
			}
			jsonParams.put("type", "2");
			jsonParams.put("bcePicSpec", "1");
			jsonParams.put("resIdArr", resIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baseWebLoadManager.startJsonLoad(HttpActions.NETDISK_GETPLAYPREV_URL, jsonParams);
	}

	// 搜索获取列表
	private void getMyResourceList() {
		// An empty box means the search is driven by tags alone, so the hint is blanked and the
		// keyboard hidden.
		if (mEditText.getText().toString().trim().equals("")) {
			mEditText.setHint("");
			mEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}

		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("努力加载中…");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				ToastUtil.showLongToast(ResourceSearchActivity.this, error);
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();

			}

			@Override
			public void OnEnd(String stringT) {
				dismissdialog();
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							if (jsonObject2 != null) {
								JSONArray resArray = jsonObject2.optJSONArray("list");
								int count = jsonObject2.getInt("totalCount");
								// Example: totalCount 0 gives 0 pages, so the first load-more
								// stops at once; 10 gives exactly 1 and 11 gives 2.
								double pageCount = (double) count / (double) PAGE_SIZE;
								totalPageCount = (int) Math.ceil(pageCount);
                                tvEmptyTip.setVisibility(View.GONE);
								// 资源列表
								if (resArray != null && resArray.length() > 0) {
									Gson gson = new Gson();
									for (int i2 = 0; i2 < resArray.length(); i2++) {
										JSONObject jObject = resArray.optJSONObject(i2);
										ResourcesBean info = gson.fromJson(jObject.toString(), ResourcesBean.class);
										if (info != null) {
											resourcesList.add(info);
										}
									}
									HighlightKey();// 高亮显示
									mAdapter.notifyDataSetChanged();

								} else if (curPageIndex == 1) {// 如果第一页没数据的时候，置空列表
									// Only page 1 clears the list and shows the empty tip; an
									// empty later page leaves the rows already loaded in place.
									resourcesList.clear();
									mAdapter.notifyDataSetChanged();
									tvEmptyTip.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ToastUtil.showLongToast(ResourceSearchActivity.this, "1获取资源列表失败，请检查您的网络状况");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						ToastUtil.showLongToast(ResourceSearchActivity.this, "2获取资源列表失败，请检查您的网络状况");
					}
				}
			}
		});
		JSONObject jsonParams = new JSONObject();
		try {
			JSONArray tagNames = new JSONArray();
			for (int i = 0; i < mAddTags.size(); i++) {
				// Entries with idx -1 are sent through format instead of as tag names, so a
				// format-only tag never appears in tagName, while -2 and 100 entries do since they
				// are also personal tags.
				if (!mAddTags.get(i).tagText.toString().equals("") && mAddTags.get(i).idx != -1)
					tagNames.put(mAddTags.get(i).tagText.toString());
			}
			JSONObject query = new JSONObject();
			query.put("title", searchWord);
			query.put("tagName", tagNames);
			query.put("format", tagType);
			query.put("userId", mJyUser.getPersonid());
			jsonParams.putOpt("query", query);

			JSONObject page = new JSONObject();
			page.put("curPage", curPageIndex);
			page.put("numPerPage", PAGE_SIZE);
			jsonParams.putOpt("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		baseWebLoadManager.startJsonLoad(HttpActions.NETDISK_QUERY_RESOURCES, jsonParams);
	}

	/**
	 * On each touch-down, hides the keyboard if an EditText has focus and the touch falls outside
	 * it, then dispatches normally; other actions go to the window first and then onTouchEvent, as
	 * Activity does by default.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {// 点击界面其他地方收缩键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only when v is an EditText and the touch is outside its on-screen rectangle.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on the edge counts as outside; an EditText
			// at left 20 and 300 wide gives right 320, and x = 320 hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 查找tagText值是否已添加
	protected int idxTextTag(String tagText) {
		// Returns the index of the first mAddTags entry with this exact text, or -1; text is the
		// only key, so tags from different sources with equal text collide.
		int mTagCnt = mAddTags.size();
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mAddTags.get(i);
			if (tagText.equals(item.tagText)) {
				return i;
			}
		}
		return -1;
	}

	// 添加标签
	private boolean doAddText(String tagText, boolean bCustom, int idx) {
		// Adds a personal tag at the end of the tag row; if an entry with the same text is already
		// there, for example a format tag, no new view is made and that entry is marked -2 so both
		// uses share it.
		boolean added = true;
		int tempIdx = idxTextTag(tagText);
		if (tempIdx >= 0) {// 选中类型标签已存在，重置为可选择状态
			TagItem item = mAddTags.get(tempIdx);
			item.tagCustomEdit = false;
			item.idx = -2;
		} else {
			int tagCnt = mAddTags.size();
			if (tagCnt == MAX_TAG_CNT) {
				ToastUtil.showLongToast(this, "最多选择" + MAX_TAG_CNT + "个标签");
				added = false;
			} else {
				final TagItem item = new TagItem();
				item.tagText = tagText;
				item.tagCustomEdit = bCustom;
				item.idx = idx;
				mAddTags.add(item);
			    TextView view = (TextView) LayoutInflater.from(ResourceSearchActivity.this).inflate(R.layout.netdisk_search_addtag_text, mAddTagLayout, false);
				item.mView = view;
				view.setText(tagText);
				view.setOnClickListener(new OnClickListener() {
					@TargetApi(11)
					@Override
					public void onClick(View v) {
						doDeltypeText(item);
					}
				});
				// Inserting at the current tag count puts the view after the existing tags and
				// before the input.
				mAddTagLayout.addView(view, tagCnt);
				if (!"".equals(mEditText.getText().toString())) {
					view.setVisibility(View.GONE);
				}
				// Personal tags go at the end, hence the scroll to the bottom, while format tags
				// scroll to the top.
				searchScrollView.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底部
				tagCnt++;
				// Example: with three tags, adding a fourth brings tagCnt to 4 and hides the
				// input.
				if (tagCnt == MAX_TAG_CNT){// 标签数目到最大个数，输入框不显示
					mEditText.setVisibility(View.GONE);
				}
			}
		}
		return added;
	}

	// 重置tab标签的状态
	@TargetApi(11)
	protected void doResetAddTagsStatus() {
		// Deactivates each tag view in the row and rewrites its text from its TagItem.
		int cnt = mAddTags.size();
		for (int i = 0; i < cnt; i++) {
			TagItem item = mAddTags.get(i);
			item.mView.setActivated(false);
			item.mView.setText(item.tagText);
		}
	}

	/**
	 * Undoes a chip selection. A plain entry with the text is removed from the row, with a full
	 * reset if the row and box are now empty. An entry marked -2 is only set back to -1, since the
	 * format tag still uses it.
	 */
	@TargetApi(11)
	protected void doDelText(String tagText) {
		int mTagCnt = mAddTags.size();
		mEditText.setVisibility(View.VISIBLE);
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mAddTags.get(i);
			if (tagText.equals(item.tagText) && item.idx != -2) {
				mAddTagLayout.removeView(item.mView);
				mAddTags.remove(i);
				if(mAddTags.size() == 0 && "".equals(mEditText.getText().toString().trim())){//标签删除完，输入框为空时，清空输入框，去掉x圆点图标以及清空列表
					removeAddtags();
				}
				break;
			} else if (tagText.equals(item.tagText) && item.idx == -2) {
				item.idx = -1;
				break;
			}
		}
	}

	@TargetApi(11)
	protected void doActiviedText(String tagText, boolean isActiviater) {
		int mTagCnt = mTagsList.size();
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mTagsList.get(i);
			if (tagText.equals(item.tagText)) {
				// Uses the entry's idx as a child index in mTagLayout, which holds because
				// initLayout adds chips in tagList order with idx set to that position.
				mTagLayout.getChildAt(item.idx).setActivated(isActiviater);
				break;
			}
		}
	}

	// 编辑标签
	public void editTab(String tagText, int idx) {
		// Tabs 2 to 4: replaces the tag in slot idx (0 for format, 1 for type) with a new one, or
		// just removes it when the text is empty.
		mEditText.setHint("");
		int mTagCnt = mAddTags.size();
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mAddTags.get(i);
			// The provincial format and type tags use fixed idx values 0 and 1, so each one
			// replaces the earlier tag of the same kind. An empty tagText only removes that tag.
			if (item.idx == idx) {
				mAddTagLayout.removeView(item.mView);
				mAddTags.remove(i);
				break;
			}
		}
		if ("".equals(tagText)) {
			if(mAddTags.size() == 0 && "".equals(mEditText.getText().toString())){//标签删除完，输入框为空时，清空输入框，去掉x圆点图标以及清空列表
				removeAddtags();
			}
		} else {
			final TagItem item = new TagItem();
			item.tagText = tagText;
			item.tagCustomEdit = false;
			item.idx = idx;
			mAddTags.add(item);

		    TextView view = (TextView) LayoutInflater.from(ResourceSearchActivity.this).inflate(R.layout.netdisk_search_addtag_text, mAddTagLayout, false);
			item.mView = view;
			view.setText(tagText);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doDeltypeText(item);
				}
			});
			// A lone tag goes to child 0; otherwise it goes to child idx, so a type tag added
			// after a format tag lands at 1, behind it.
			if (mAddTags.size() - 1 == 0) {
				mAddTagLayout.addView(view, 0);
			} else {
				mAddTagLayout.addView(view, idx);
			}
			if (!"".equals(mEditText.getText().toString())) {
				view.setVisibility(View.GONE);
			}
			if (mAddTags.size() > 0) {
				RightIconLayout.setVisibility(View.VISIBLE);
			}
			searchScrollView.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶部
		}
	}
	
	//重置文档格式类别的选中状态
		public void resetTabFormat() {
			// Deactivates the five format chips without touching tabFormat; resetTab clears both.
			lllink.setActivated(false);
			llimage.setActivated(false);
			llvideo.setActivated(false);
			llfile.setActivated(false);
			llmusic.setActivated(false);
		}
	
	//重置资源类别的选中状态
	public void resetTabType() {
		// Deactivates the seven type chips without touching tabType.
		tagTeachingPlan.setActivated(false);
		tagLearningCase.setActivated(false);
		tagCourseware.setActivated(false);
		tagMicroLesson.setActivated(false);
		tagExercises.setActivated(false);
		tagMaterial.setActivated(false);
		tagOther.setActivated(false);
	}

	//重置文档格式类别和资源类别的选中状态
	public void resetTab() {
		// Clears both filter strings and all chip states; removeAddtags calls it during a full
		// reset.
		tabFormat = "";
		tabType = "";
		resetTabFormat();
		resetTabType();
	}
	
	//搜索资源省平台或公共资源，编辑tab
	public void startSearchProvince(String tagText, final int idx) {
		// The tag row is updated before the search, so the row matches the filters that go out
		// with the request.
		editTab(tagText, idx);
		startMySearch();// 重新搜索
	}
	
	//搜索所有省平台资源列表
	public void getProvinceResource() {

		// Tab-2 loader: posts the keyword, format and classification with the page number to
		// LISTZJRESOURCEPAGE, turns each productList entry into a ResourcesBean and appends it.
		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("努力加载中…");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				ToastUtil.showLongToast(ResourceSearchActivity.this, error);
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();

			}

			@Override
			public void OnEnd(String stringT) {
				dismissdialog();
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							JSONObject pageObj = jsonObject2.optJSONObject("pagination");
							// The total comes from data.pagination here, not data as in the tab-1
							// loader, and is turned into pages by the same ceil division by
							// PAGE_SIZE.
							int count = pageObj.getInt("totalCount");
							double pageCount = (double) count / (double) PAGE_SIZE;
							totalPageCount = (int) Math.ceil(pageCount);
							tvEmptyTip.setVisibility(View.GONE);
							if (jsonObject2 != null) {
								JSONArray resArray = jsonObject2.optJSONArray("productList");
								// 资源列表
								if (resArray != null && resArray.length() > 0) {
									Gson gson = new Gson();
									List<ProvinceResourceBean> lists = gson.fromJson(resArray.toString(),new TypeToken<List<ProvinceResourceBean>>(){}.getType());
									if(lists != null && lists.size() > 0){
										for (int i = 0; i < lists.size(); i++) {
											ResourcesBean resourcesBean = ProvinceResourceBean.getResourceBean(lists.get(i));
											resourcesList.add(resourcesBean);
										}
										HighlightKey();// 高亮显示
										mAdapter.notifyDataSetChanged();
									}
								} else if (curPageIndex == 1) {// 如果第一页没数据的时候，置空列表
									resourcesList.clear();
									mAdapter.notifyDataSetChanged();
									tvEmptyTip.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ToastUtil.showLongToast(ResourceSearchActivity.this, "1获取资源列表失败，请检查您的网络状况");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						ToastUtil.showLongToast(ResourceSearchActivity.this, "2获取资源列表失败，请检查您的网络状况");
					}
				}
			}
		});
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("keyWord", searchWord);
			jsonParams.put("metaDtResFormat", tabFormat);
			jsonParams.put("classificationId", tabType);
			jsonParams.put("curPage", curPageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseWebLoadManager.startJsonLoad(HttpActions.LISTZJRESOURCEPAGE, jsonParams);
	}
	
	//公共资源列表
	public void getCommonSharedList() {

		// Tab-3 loader: posts the filters, share settings, paging and session fields to
		// GET_RESOURCES_LIST and appends each ResInfo row as a ResourcesBean marked type 2.
		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("努力加载中…");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				ToastUtil.showLongToast(ResourceSearchActivity.this, error);
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
			}

			@Override
			public void OnEnd(String stringT) {
				dismissdialog();
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							JSONObject pageInfoObj = jsonObject2.optJSONObject("pageInfo");
							tvEmptyTip.setVisibility(View.GONE);
						    if (pageInfoObj != null) {
						    	// The backend gives the page count directly, so no division is
						    	// needed; without pageInfo the previous value, reset to 0 by a
						    	// fresh search, is kept.
						    	totalPageCount = pageInfoObj.optInt("totalPage", 0);
						    }
							JSONArray resArray = jsonObject2.optJSONArray("list");
							// 资源列表
							if (resArray != null && resArray.length() > 0) {
								Gson gson = new Gson();
								List<ResInfo> lists = gson.fromJson(resArray.toString(),new TypeToken<List<ResInfo>>(){}.getType());
								if(lists != null && lists.size() > 0){
									for (int i = 0; i < lists.size(); i++) {
										ResourcesBean resourcesBean = lists.get(i).toResourcesBean();
										resourcesBean.setResourceType(2);
										resourcesList.add(resourcesBean);
									}
									HighlightKey();// 高亮显示
									mAdapter.notifyDataSetChanged();
								}
							} else if (curPageIndex == 1) {// 如果第一页没数据的时候，置空列表
								resourcesList.clear();
								mAdapter.notifyDataSetChanged();
								tvEmptyTip.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showLongToast(ResourceSearchActivity.this, "获取资源列表失败，请检查您的网络状况");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						ToastUtil.showLongToast(ResourceSearchActivity.this, "获取资源列表失败，请检查您的网络状况");
					}
				}
			}
		});
		JSONObject jsonParams = new JSONObject();
		try {
			// courseType gets the numeric code from formatChangeRule, while from gets the raw
			// tabFormat string.
			jsonParams.put("courseType", formatChangeRule(tabFormat));//课程类型（0-音频，1-图片，2-文档，3-视频，默认全部）
			jsonParams.put("title", searchWord);
			jsonParams.put("from", tabFormat);//文件格式
			jsonParams.put("userId", mJyUser.getPersonid());
			jsonParams.put("type", "1");//共享类型
			jsonParams.put("shareType", "3");
			JSONObject page = new JSONObject();
			page.put("currPage", curPageIndex);
			page.put("pageSize", PAGE_SIZE);
			jsonParams.put("pageInfo", page);
			jsonParams.put("haveChapterId", false);
			jsonParams.put("userSessionId", mJyUser.getUsessionid());
			jsonParams.put("platformCode", mJyUser.getPlatformCode());
			jsonParams.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseWebLoadManager.startJsonLoad(HttpActions.GET_RESOURCES_LIST, jsonParams);
	}
	
	//精品资源列表
	public void getCourseBoutiqueList() {

		// Tab-4 loader: posts keyword, type, classification and paging with session fields to
		// GET_BOUTIQUE_RESOURCES_LIST and appends the converted CompetitiveProductsResourceBean
		// rows.
		BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
		baseWebLoadManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("努力加载中…");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				ToastUtil.showLongToast(ResourceSearchActivity.this, error);
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
			}

			@Override
			public void OnEnd(String stringT) {
				dismissdialog();
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				tvEmptyTip.setVisibility(View.VISIBLE);
				if (stringT != null) {
					try {
						JSONObject jsonObject = new JSONObject(stringT);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
							JSONObject pageInfoObj = jsonObject2.optJSONObject("pageInfo");
						    if (pageInfoObj != null) {
						    	// optInt without a default gives 0 when totalPage is missing,
						    	// which stops further load-more.
						    	totalPageCount = pageInfoObj.optInt("totalPage");
						    }
							JSONArray resArray = jsonObject2.optJSONArray("list");
							// 资源列表
							if (resArray != null && resArray.length() > 0) {
								Gson gson = new Gson();
								List<CompetitiveProductsResourceBean> lists = gson.fromJson(resArray.toString(),new TypeToken<List<CompetitiveProductsResourceBean>>(){}.getType());
								if(lists != null && lists.size() > 0){
									for (int i = 0; i < lists.size(); i++) {
										ResourcesBean resourcesBean = CompetitiveProductsResourceBean.getResourceBean(lists.get(i));
										resourcesList.add(resourcesBean);
									}
									HighlightKey();// 高亮显示
									mAdapter.notifyDataSetChanged();
								}
							} else if (curPageIndex == 1) {// 如果第一页没数据的时候，置空列表
								resourcesList.clear();
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showLongToast(ResourceSearchActivity.this, "获取资源列表失败，请检查您的网络状况");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						ToastUtil.showLongToast(ResourceSearchActivity.this, "获取资源列表失败，请检查您的网络状况");
					}
				}
			}
		});
		JSONObject jsonParams = new JSONObject();
		try {
			JSONObject query = new JSONObject();
			query.put("keyword", searchWord);//关键字
			query.put("resType", formatChangeRule(tabFormat));//课程类型（0-音频，1-图片，2-文档，3-视频，默认全部）
			query.put("classificationId", tabType);
			query.put("isCollect", "");
			query.put("orderBy", "createTime");
			jsonParams.put("query", query);
			
			JSONObject page = new JSONObject();
			page.put("curPage", curPageIndex);
			page.put("numPerPage", PAGE_SIZE);
			jsonParams.put("page", page);
			
			jsonParams.put("userId", mJyUser.getPersonid());
			jsonParams.put("userSessionId", mJyUser.getUsessionid());
			jsonParams.put("platformCode", mJyUser.getPlatformCode());
			jsonParams.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseWebLoadManager.startJsonLoad(HttpActions.GET_BOUTIQUE_RESOURCES_LIST, jsonParams);
	}

	/**
	 * Turns a format code into the numeric type the common and boutique services take; for example
	 * "FMT04" gives "3", and any other value, including "" and the link's "0", gives "" for no
	 * filter.
	 */
	public String formatChangeRule(String format) {
		String from = "";
		if ("FMT02".equals(format)) {//图片
			from = "1";
		} else if ("FMT04".equals(format)) {//视频
			from = "3";
		} else if ("FMT01".equals(format)) {//文档
			from = "2";
		} else if ("FMT06".equals(format)) {//其他为音频
			from = "0";
		}
		return from;
	}
	
	
	// 开始搜索
	public void startMySearch() {
		// A fresh search starts from page 1 with an empty list; a load-more keeps both and clears
		// isLoadMore, so the next call is fresh again.
		if (!isLoadMore) {
			curPageIndex = 1;
			totalPageCount = 0;
			resourcesList.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			isLoadMore = !isLoadMore;
		}
		// searchWord is always taken from the box here, so every loader and HighlightKey use what
		// is typed at the moment the search starts.
		searchWord = mEditText.getText().toString();
		layoutTag.setVisibility(View.GONE);
		layoutList.setVisibility(View.VISIBLE);
		tvEmptyTip.setVisibility(View.GONE);
		// Exactly one loader runs per call, picked by curTab; a value outside 1 to 4 only switches
		// panels.
		if (curTab == 1) {
			getMyResourceList();
		} else if (curTab == 2) {
			getProvinceResource();
		} else if (curTab == 3) {
			getCommonSharedList();
		} else if (curTab == 4) {
			getCourseBoutiqueList();
		}
	}

	// 更新高亮显示的关键字
	public void HighlightKey() {
		// Replaces the whole buffer with searchWord, or inserts it when the buffer is empty, then
		// calls hideSoftInputView; the buffer object stays the same.
		String curKey = keyword.toString();
		if (curKey.length() > 0) {
			keyword.replace(0, curKey.length(), searchWord);
		} else {
			keyword.insert(0, searchWord);
		}
		hideSoftInputView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so delete broadcasts only rerun the search
		// while the screen is in front.
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Both are created with the instance, before onResume first uses them.
	 */
	private IntentFilter myIntentFilter = new IntentFilter(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any matching broadcast restarts the search from page 1, unless a load-more is
			// pending at that moment.
			if (action.equals(ResourceSearchActivity.ACTION_DELETE_SUCCESS)) {
				startMySearch();
			}
		}
	};
	
}
