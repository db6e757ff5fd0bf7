/*
 * Lets the user pick resources from a paged server listing and hands the picks back to the calling
 * screen. onCreate reads the stored user and the LimitNum extra, then after 500 ms calls
 * refreshResList. A refresh resets to page 1, and requestResList loads pages of PAGE_SIZE items
 * into resourcesList, which the inner adapter shares by reference. Each successful page triggers
 * requestPlayprevList, which copies preview URLs into rows with the same resId. Row checkboxes add
 * or remove entries in selectedList, capped at limitNum, and the right button returns that list
 * with RESULT_OK.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.netdisk.bean.PlayPreBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkChooseResourcesNetDiskActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent as numPerPage in each request and used to turn the server's totalCount into
	 * totalPageCount.
	 */
	private static final int PAGE_SIZE = 10;

	private ImageButton leftBtn;
	TextView btnAdd;
	private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
	private LinearLayout emptyLayoutResource;
	private TextView tvEmptyTip;
	private ResourcesListAdapter mAdapter;
	/**
	 * Page count from the last successful response. onRefresh sets it to 0 until the reply
	 * arrives, so onLoadMore cannot move past page 1 in the meantime.
	 */
	private int totalPageCount;
	/**
	 * 1-based index of the page last requested. It is raised before a load-more request and
	 * lowered again when that request fails, so a retry asks for the same page.
	 */
	private int curPageIndex;
	private JyUser jyUser;
	/**
	 * Upper bound on selectedList, taken from the LimitNum extra. It defaults to 0 when the extra
	 * is missing, and then addSelectedItem refuses every item.
	 */
	private int limitNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		setContentView(R.layout.work_choose_netdisk_activity);
		limitNum = getIntent().getIntExtra("LimitNum", 0);
		// Set first, so leaving through leftBtn or the back key reports a cancel; only the
		// rightBtn path overrides it with RESULT_OK.
		setResult(RESULT_CANCELED);
		initViews();
		tvEmptyTip.setVisibility(View.VISIBLE);
		// The first load is started from a delayed refreshResList rather than directly in
		// onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshResList();
			}
		}, 500);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// Returning an empty list is refused with a toast; the screen stays open.
			if (selectedList.size() > 0) {
				Intent intent = new Intent();
				// The ArrayList goes through the Serializable overload of putExtra, under the key
				// ResourcesList.
				intent.putExtra("ResourcesList", selectedList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.showLongToast(this, "请选择资源");
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void initViews() {
		mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		btnAdd = (TextView) findViewById(R.id.rightBtn);
		btnAdd.setOnClickListener(this);

		emptyLayoutResource = (LinearLayout) findViewById(R.id.lay_res_empty);
		tvEmptyTip = (TextView) emptyLayoutResource.findViewById(R.id.tv_empty_tip);

		ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("下拉刷新");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");

		final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
		// Only pull-from-start is enabled; later pages come from the list's own load-more
		// callback, not from a pull at the end.
		mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new ResourcesListAdapter(this, resourcesList);
		listView.setAdapter(mAdapter);
		mAutoLoadListView.setEmptyView(emptyLayoutResource);
		listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int requestSize) {
				Log.e("ChooseRes", "onLoadMore-----> count = " + requestSize);
				// With totalCount 23, totalPageCount is 3, so load-more requests pages 2 and 3 and
				// then only hides the loading footer.
				if (curPageIndex < totalPageCount) {
					curPageIndex++;
					requestResList();
				} else {
					listView.hideLoadingView();
					mAutoLoadListView.onRefreshComplete();
				}
			}
		});
		mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				Log.d("onRefresh", "onRefresh");
				// A refresh always restarts at page 1, which makes requestResList clear
				// resourcesList when the reply arrives.
				curPageIndex = 1;
				totalPageCount = 0;
				requestResList();
			}
		});

		// Tapping a row only logs and tracks it; selection happens solely through the row checkbox
		// in getView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("NetdiskFragment", "onItemClick:" + position);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	/**
	 * Picked resources, matched by resId rather than by object, because a refresh rebuilds every
	 * ResourcesBean from JSON.
	 */
	private ArrayList<ResourcesBean> selectedList = new ArrayList<ResourcesBean>();

	public void refreshResList() {
		// Ends any refresh in progress and hides the empty tip, then puts the list back into the
		// refreshing state.
		mAutoLoadListView.onRefreshComplete();
		tvEmptyTip.setVisibility(View.GONE);
		mAutoLoadListView.setRefreshing();
	}

	/**
	 * Backing list for the adapter, which holds this same instance, so clearing or appending here
	 * followed by notifyDataSetChanged updates the rows.
	 */
	public ArrayList<ResourcesBean> resourcesList = new ArrayList<ResourcesBean>();
	public ArrayList<PlayPreBean> playpreList = new ArrayList<PlayPreBean>();
	private String searchWord = "";

	/**
	 * Asks for preview data for every loaded row whose format is FMT01, FMT02 or FMT04, across all
	 * pages loaded so far, and sends the request even when no row qualifies.
	 */
	private void requestPlayprevList() {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showLongToast(WorkChooseResourcesNetDiskActivity.this, "获取缩略图失败！");
			}

			@Override
			public void OnEnd(String response) {
				if (response != null) {
					try {
						JSONObject data = new JSONObject(response);
						// Replies are applied only when the result field equals "000000"; any
						// other value is silently ignored.
						if (data.optString("result").equals("000000")) {
							JSONObject dataObject = data.optJSONObject("data");
							JSONArray array = dataObject.optJSONArray("playPrevAndThumb");
							if (array != null) {
								Gson gson = new Gson();
								for (int i = 0; i < array.length(); i++) {
									JSONObject itemData = array.optJSONObject(i);
									PlayPreBean item = gson.fromJson(itemData.toString(), PlayPreBean.class);
									if (item != null) {
										playpreList.add(item);
										// Every row with the same resId gets the thumbnail,
										// preview, download, play and html4 URLs, so duplicates in
										// the list are all filled.
										for (int j = 0; j < resourcesList.size(); j++) {
											if (resourcesList.get(j).getResId().equals(item.resId)) {
												resourcesList.get(j).setThumbnailUrl(item.thumbnailUrl);
												resourcesList.get(j).setPrevUrl(item.prevUrl);
												resourcesList.get(j).setDownUrl(item.downUrl);
												resourcesList.get(j).setPlayUrl(item.playUrl);
												resourcesList.get(j).setHtml4Path(item.html4Path);
											}
										}
									}
								}
							}
							// Rebinding here lets rows first drawn without a thumbnail reload
							// using the URLs just copied in.
							mAdapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		JSONObject json = new JSONObject();
		try {
			JSONArray resIdArr = new JSONArray();
			for (int i = 0; i < resourcesList.size(); i++) {
				if (resourcesList.get(i).getFormat().equals("FMT01")
						|| resourcesList.get(i).getFormat().equals("FMT02")
						|| resourcesList.get(i).getFormat().equals("FMT04")) {
					resIdArr.put(resourcesList.get(i).getResId());
				}
			}

			json.put("type", "2");
			json.put("bcePicSpec", "1");
			json.put("resIdArr", resIdArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startJsonLoad(HttpActions.NETDISK_GETPLAYPREV_URL, json);

	}

	/**
	 * Fetches page curPageIndex of the user's resources; callers set curPageIndex before calling
	 * (onRefresh to 1, onLoadMore to the next page).
	 */
	private void requestResList() {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				ToastUtil.showLongToast(WorkChooseResourcesNetDiskActivity.this, error);
				// Undo the load-more increment so the failed page is asked for again; page 1 is
				// never lowered to 0.
				if (curPageIndex > 1) {
					curPageIndex--;
				}
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
			}

			@Override
			public void OnEnd(String response) {
				// The refresh header and load-more footer are stopped first, so every reply, even
				// one that fails to parse, ends the loading state.
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				// Shows the empty tip again, which refreshResList hid while loading.
				tvEmptyTip.setVisibility(View.VISIBLE);
				if (response != null) {
					try {
						JSONObject data = new JSONObject(response);
						if (data.optString("result").equals("000000")) {
							JSONObject dataObject = data.optJSONObject("data");
							JSONArray array = dataObject.optJSONArray("list");

							// totalCount is read as a double so the division is not truncated: 23
							// / 10 = 2.3, rounded up to 3 pages; 0 gives 0 pages.
							double f = dataObject.getInt("totalCount");
							totalPageCount = (int) Math.ceil(f / PAGE_SIZE);

							// First page replaces the list, later pages append
							if (curPageIndex == 1) {
								resourcesList.clear();
							}

							if (array != null) {
								Gson gson = new Gson();
								for (int i = 0; i < array.length(); i++) {
									JSONObject itemData = array.optJSONObject(i);
									ResourcesBean item = gson.fromJson(itemData.toString(), ResourcesBean.class);
									if (item != null) {
										resourcesList.add(item);
									}
								}
							}

							mAdapter.notifyDataSetChanged();
							// Previews are requested only after the new page is in resourcesList,
							// since the request is built from that list.
							requestPlayprevList();

						} else {
							ToastUtil.showLongToast(WorkChooseResourcesNetDiskActivity.this, "获取资源列表失败，请检查您的网络状况");
							if (curPageIndex > 1) {
								curPageIndex--;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showLongToast(WorkChooseResourcesNetDiskActivity.this, "获取资源列表失败，请检查您的网络状况");
					}
				}
			}
		});
		JSONObject json = new JSONObject();
		try {
			JSONObject query = new JSONObject();
			query.put("title", searchWord);
			query.put("tagName", "");
			query.put("format", "");
			// Restricts the query to the stored user's resources; title, tagName and format are
			// sent as filters.
			query.put("userId", jyUser.getPersonid());
			json.putOpt("query", query);

			JSONObject page = new JSONObject();
			page.put("curPage", curPageIndex);
			page.put("numPerPage", PAGE_SIZE);
			json.putOpt("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startJsonLoad(HttpActions.NETDISK_QUERY_RESOURCES, json);
	}

	/**
	 * Ignores a resId already in selectedList, then adds only while below limitNum and shows the
	 * new count on the right button.
	 */
	private void addSelectedItem(ResourcesBean resInfo) {
		for (ResourcesBean item : selectedList) {
			if (resInfo.getResId().equals(item.getResId())) {
				return;
			}
		}
		if (selectedList.size() < limitNum) {
			selectedList.add(resInfo);
			btnAdd.setText(String.format("添加(%d)", selectedList.size()));
		} else {
			ToastUtil.showLongToast(this, "最多只能添加9个素材");
			// Rebinding redraws the row from containItem, which clears the checkbox the user just
			// ticked. For example, with limitNum 3 and three items picked, a fourth tick is undone
			// here.
			mAdapter.notifyDataSetChanged();
		}
	}

	private void removeSelectedItem(ResourcesBean resInfo) {
		// The loop breaks right after removing, because continuing a for-each over a list that was
		// just changed would throw ConcurrentModificationException.
		for (ResourcesBean item : selectedList) {
			if (resInfo.getResId().equals(item.getResId())) {
				selectedList.remove(item);
				btnAdd.setText(String.format("添加(%d)", selectedList.size()));
				break;
			}
		}
	}

	/**
	 * Used by getView to restore each checkbox, so a row's checked state always mirrors
	 * selectedList.
	 */
	private boolean containItem(ResourcesBean resInfo) {
		for (ResourcesBean item : selectedList) {
			if (resInfo.getResId().equals(item.getResId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws each resource in one of four layouts chosen by its format, with a checkbox bound to
	 * the activity's selection methods.
	 */
	private class ResourcesListAdapter extends ArchivesAutoLoadAdapter<ResourcesBean> {
		private List<ResourcesBean> dataList;
		private BaseActivity context;
		private JyUser jyUser;

		public ResourcesListAdapter(BaseActivity context, List<ResourcesBean> list) {
			super(context, list);
			// Holds the caller's list itself, not a copy; setList swaps the reference, after which
			// changes to resourcesList no longer reach this adapter.
			dataList = list;
			this.context = context;
			jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id, so ids shift when the list is cleared and reloaded.
			return position;
		}

		@Override
		public ResourcesBean getItem(int position) {
			return dataList.get(position);
		}

		public void setList(List<ResourcesBean> list) {
			dataList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ResourcesBean resourcesInfo = dataList.get(position);

			SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView, parent,
					R.layout.netdisk_resources_select_item);

			TextView tv_titleurl = (TextView) viewHolder.getView(R.id.tv_titleurl);
			TextView tv_contenturl = (TextView) viewHolder.getView(R.id.tv_contenturl);
			View layout_itemurl = viewHolder.getView(R.id.layouturl);

			ImageView iv_imageimg = (ImageView) viewHolder.getView(R.id.iv_imageimg);
			View layout_itemimg = viewHolder.getView(R.id.layoutimg);

			ImageView iv_imagevideo = (ImageView) viewHolder.getView(R.id.iv_imagevideo);
			TextView tv_video_time = (TextView) viewHolder.getView(R.id.tv_video_timevideo);
			View layout_itemvideo = viewHolder.getView(R.id.layoutvideo);

			TextView tv_titleother = (TextView) viewHolder.getView(R.id.tv_titleother);
			TextView tv_fileSize = (TextView) viewHolder.getView(R.id.tv_fileSizeother);
			TextView tv_fileExt = (TextView) viewHolder.getView(R.id.tv_fileExtother);
			ImageView iv_icon = (ImageView) viewHolder.getView(R.id.iv_iconother);
			View layout_itemother = viewHolder.getView(R.id.layoutother);

			// Recycled rows can still show a previous image, so the image is cleared and the
			// placeholder shown until a load completes.
			iv_imageimg.setImageResource(R.color.transparent);
			final ImageView iv_noimagepreimg = (ImageView) viewHolder.getView(R.id.iv_noimagepreimg);
			iv_noimagepreimg.setVisibility(View.VISIBLE);
			// Format "0" uses the title-only block, FMT02 the image block, FMT04 the video block,
			// and every other format the file block; exactly one of the four is left visible.
			if (resourcesInfo.getFormat().equals("0")) {
				tv_titleurl.setText(resourcesInfo.getTitle());
				tv_contenturl.setVisibility(View.GONE);

				layout_itemurl.setVisibility(View.VISIBLE);
				layout_itemimg.setVisibility(View.GONE);
				layout_itemvideo.setVisibility(View.GONE);
				layout_itemother.setVisibility(View.GONE);
			} else if (resourcesInfo.getFormat().equals("FMT02")) {

				layout_itemurl.setVisibility(View.GONE);
				layout_itemimg.setVisibility(View.VISIBLE);
				layout_itemvideo.setVisibility(View.GONE);
				layout_itemother.setVisibility(View.GONE);
				String playUrl = "";
				// The thumbnail may still be empty when the row is first drawn, because
				// requestPlayprevList fills it after the page appears.
				if (resourcesInfo.getThumbnailUrl() != null && !resourcesInfo.getThumbnailUrl().equals("")) {
					playUrl = resourcesInfo.getThumbnailUrl();

					ImageLoader.getInstance().displayImage(playUrl, iv_imageimg,
							EyuApplication.displayOptions(true, true), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									iv_noimagepreimg.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});

				} else {
					// No thumbnail: fall back to the download URL
					playUrl = resourcesInfo.getDownUrl();

					ImageLoader.getInstance().displayImage(playUrl, iv_imageimg,
							EyuApplication.displayOptions(true, true), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									iv_noimagepreimg.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
				}
			} else if (resourcesInfo.getFormat().equals("FMT04")) {

				layout_itemurl.setVisibility(View.GONE);
				layout_itemimg.setVisibility(View.GONE);
				layout_itemvideo.setVisibility(View.VISIBLE);
				layout_itemother.setVisibility(View.GONE);
				String playUrl = "";

				// The duration view is hidden for every FMT04 row.
				tv_video_time.setVisibility(View.GONE);
				if (resourcesInfo.getThumbnailUrl() != null && !resourcesInfo.getThumbnailUrl().equals("")) {
					playUrl = resourcesInfo.getThumbnailUrl();

					ImageLoader.getInstance().displayImage(playUrl, iv_imagevideo,
							EyuApplication.displayOptions(true, true));
				}

			} else {
				layout_itemurl.setVisibility(View.GONE);
				layout_itemimg.setVisibility(View.GONE);
				layout_itemvideo.setVisibility(View.GONE);
				layout_itemother.setVisibility(View.VISIBLE);
				tv_titleother.setText(resourcesInfo.getTitle());

				iv_icon.setBackgroundResource(resourcesInfo.getResourceIcon());
				// The file length is passed through Long.valueOf before being formatted for
				// display, and the extension is shown in upper case.
				tv_fileSize.setText(FileUtil.formatFileSize(Long.valueOf(resourcesInfo.getFileLength())));
				tv_fileExt.setText(resourcesInfo.getFileExt().toUpperCase());
			}
			TextView tags = (TextView) viewHolder.getView(R.id.tv_tag);
			TextView source = (TextView) viewHolder.getView(R.id.tv_source);
			LinearLayout llbotton = (LinearLayout) viewHolder.getView(R.id.bottom);
			LinearLayout lltop = (LinearLayout) viewHolder.getView(R.id.top);
			// Tags are joined with the separator only between items, e.g. [a, b, c] gives "a、b、c";
			// with no tags the whole bottom row is hidden.
			if (resourcesInfo.getTagNameList().size() > 0) {
				String tagsName = "";
				for (int i = 0; i < resourcesInfo.getTagNameList().size(); i++) {
					if (i < resourcesInfo.getTagNameList().size() - 1) {
						tagsName = tagsName + resourcesInfo.getTagNameList().get(i) + "、";
					} else {
						tagsName = tagsName + resourcesInfo.getTagNameList().get(i);
					}
				}
				tags.setText("" + tagsName);
				llbotton.setVisibility(View.VISIBLE);
				tags.setVisibility(View.VISIBLE);
			} else {
				llbotton.setVisibility(View.GONE);
			}

			// The source row is shown only for a non-empty source, and its text is cleared
			// otherwise so a recycled row does not keep the old value.
			if (resourcesInfo.getResSource() != null && !resourcesInfo.getResSource().equals("")) {
				lltop.setVisibility(View.VISIBLE);
				source.setText("来源：" + resourcesInfo.getResSource());
			} else {
				lltop.setVisibility(View.GONE);
				source.setText("");
			}
			final CheckBox cbSelected = (CheckBox) viewHolder.getView(R.id.cb_select);
			// Detach the listener so restoring the checked state of a recycled view does not alter the selection
			cbSelected.setOnCheckedChangeListener(null);
			cbSelected.setChecked(containItem(resourcesInfo));

			cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@SensorsDataInstrumented
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Rows without a fid cannot be picked. A tick is reverted at once, so the box
					// never shows a row that is not in selectedList.
					if (TextUtils.isEmpty(resourcesInfo.getFid())) {
						Toast.makeText(WorkChooseResourcesNetDiskActivity.this, "该类型暂不支持", Toast.LENGTH_SHORT).show();
						if (isChecked) {
							cbSelected.setChecked(false);
						}
					} else {
						// Selection changes only go through addSelectedItem and
						// removeSelectedItem, which keep the duplicate check, the limit and the
						// button count.
						if (isChecked) {
							addSelectedItem(resourcesInfo);
						} else {
							removeSelectedItem(resourcesInfo);
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				}
			});

			return viewHolder.getConvertView();
		}
	}

}
