/*
 * Plays a resource's video in a NiceVideoPlayer and builds a paged, pull-to-refresh comment list,
 * though the view ll_comment is hidden right after setup. initView wires the list and its
 * listeners and requests page 1. If the resource has a local download, an http resId or a preview
 * URL, the video starts at once; otherwise ResourceApi fetches the URLs first and then plays. All
 * comment requests share curPageIndex and totalPageCount: pull-to-refresh and the
 * ACTION_COMMENT_SUCCESS broadcast go back to page 1, and load-more moves forward one page. The
 * receiver is registered in onResume and unregistered in onStop; the player is suspended in
 * onPause and released in onDestroy through the manager singleton.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.adapter.CommentDetailsAdapter;
import net.cylalix.app.eyu.ui.resource_module.api.ResourceApi;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预览类
 */
public class ResourcesDetailVideoFragment  extends Fragment{

	ResourcesBean resourceInfo;
	NiceVideoPlayer mXVideoPlayer;

	private BaseActivity mActivity;
	/**
	 * curPageIndex is the 1-based page requested next; totalPageCount is derived from the server's
	 * totalCount, and load-more only advances while curPageIndex is below it.
	 */
	private int curPageIndex = 1;
	private int totalPageCount = 0;
	private static final int PAGE_SIZE = 10;
	/**
	 * Read from the arguments; the one-argument factory never sets it, so getBoolean yields false
	 * there.
	 */
	boolean showRight = false;
	private CommentDetailsAdapter commentDetailsAdapter;
	private List<CommentBean> commentList = new ArrayList<>();
	private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
	private LinearLayout emptyLayoutResource;
	private LinearLayout ll_comment;
	/**
	 * When a comment is posted, the broadcast makes the list reload from page 1.
	 */
	private IntentFilter myIntentFilter = new IntentFilter(ResourcesDetailDefaultActivity.ACTION_COMMENT_SUCCESS);
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ResourcesDetailDefaultActivity.ACTION_COMMENT_SUCCESS)) {
				curPageIndex = 1;
				getCommentList();
			}
		}
	};
	public static boolean isProvinceRes = true;
	public static ResourcesDetailVideoFragment newInstance(ResourcesBean resourceInfo) {
		ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
		Bundle args = new Bundle();
		args.putSerializable("resourceInfo",resourceInfo);
		fragment.setArguments(args);
		return fragment;
	}
	public static ResourcesDetailVideoFragment newInstance(ResourcesBean resourceInfo, boolean showRight) {
		ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
		Bundle args = new Bundle();
		args.putSerializable("resourceInfo",resourceInfo);
		args.putBoolean("showRight", showRight);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
			// getBoolean returns false when the key is absent.
			showRight = getArguments().getBoolean("showRight");
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		// 注册自定义动态广播消息.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBroadcastReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, so that case is swallowed.
				getActivity().unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.resources_detail_video_fragment_new,null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		UmengEvent.addNetdiskEvent(mActivity,"action_person_resource_brower_video");
		initView();
		ll_comment.setVisibility(View.GONE);
		// Makes the player fill its parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mXVideoPlayer.setLayoutParams(params);
		// Example: no local file and an empty resId, but a non-empty prevUrl, still plays at once;
		// only when all three tests fail are the URLs fetched first.
		File file = new File(resourceInfo.getDownLoadFilePath());
		if(file.exists() ||
				(!TextUtils.isEmpty(resourceInfo.getResId()) && resourceInfo.getResId().trim().startsWith("http")) ||
				EmptyUtils.isNotEmpty(resourceInfo.getPrevUrl())) {
			initVideoAndPlay();
		}else{
			getPlayPrevAndThumbUrlBody();
		}
	}

	/**
	 * Loads the play URL, thumbnail and title into the player. When showRight is set, the expand
	 * button triggers the host's rightBtn if the host is a ResourcesDetailDefaultActivity.
	 * Playback then starts.
	 */
	private void initVideoAndPlay() {
		mXVideoPlayer.setUp(resourceInfo.getVideoPlayerUrl(),resourceInfo.getImageThumbnailUrl(),resourceInfo.getTitle(),null);
		if(showRight){
			mXVideoPlayer.setExpandBtnClick(new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View view) {
					if(mActivity instanceof ResourcesDetailDefaultActivity){
						((ResourcesDetailDefaultActivity)mActivity).rightBtn.performClick();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			mXVideoPlayer.showBackBtn().setShowRightButton(true);
			mXVideoPlayer.setRightButtonVisible(true);
		}
		mXVideoPlayer.start();
	}

	private void initView() {
		mXVideoPlayer = (NiceVideoPlayer) getView().findViewById(R.id.videoplayer);
		ll_comment = (LinearLayout) getView().findViewById(R.id.ll_comment);
		emptyLayoutResource = (LinearLayout) getView().findViewById(R.id.tv_null_tip);
		mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) getView().findViewById(R.id.listView);
		// (true, false) selects only the pull-from-start loading layout, the one these labels
		// apply to.
		ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("下拉刷新");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
		// Pull gestures only refresh from the top; further pages come from the list's own
		// load-more callback.
		mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		commentDetailsAdapter=new CommentDetailsAdapter(getActivity(), this.commentList);
		listView.setAdapter(commentDetailsAdapter);
		mAutoLoadListView.setEmptyView(emptyLayoutResource);

		listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int count) {
				Log.e("wang", "onLoadMore-----> count = " + count);
				// Example: with 3 pages and curPageIndex 2, page 3 is requested; at 3 the loading
				// indicators are just stopped.
				if (curPageIndex < totalPageCount) {
					curPageIndex++;
					getCommentList();
				}else{
					listView.hideLoadingView();
					mAutoLoadListView.onRefreshComplete();
				}
			}
		});
		mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ArchivesAutoListView> refreshView) {
				Log.d("onRefresh","onRefresh");
				curPageIndex = 1;
				getCommentList();
			}
		});
		// Requests the first page as soon as the list is wired.
		getCommentList();
	}

	private void getCommentList() {
		// Each request gets its own manager, and its listener reads curPageIndex when the reply
		// arrives.
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {
				// Both callbacks stop the header and footer spinners first, so neither stays
				// visible after a reply.
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				ToastUtil.showLongToast(getActivity(), error);
			}

			@Override
			public void OnEnd(String result) {
				mAutoLoadListView.onRefreshComplete();
				mAutoLoadListView.getRefreshableView().hideLoadingView();
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject dataObj = jsonObject.optJSONObject("data");
							// Pages are totalCount divided by a literal 10, rounded up: 23 gives
							// 2.3 and then 3 pages, while a missing count gives 0.
							double res = dataObj.optInt("totalCount", 0) / 10.0;
							totalPageCount = (int) Math.ceil(res);
							JSONArray commentListArray = dataObj.optJSONArray("commentList");
							if (commentListArray != null) {
								// The list is cleared only once page 1 arrives, so old comments
								// stay visible during a refresh; later pages are appended.
								if (curPageIndex == 1) {
									commentList.clear();
								}
								Gson gson=new Gson();
								List<CommentBean> list = gson.fromJson(commentListArray.toString(),
										new TypeToken<List<CommentBean>>() {}.getType());
								commentList.addAll(list);
								commentDetailsAdapter.notifyDataSetChanged();
							}
						} else {
							// When result is anything other than "000000", the server's desc is
							// shown if it is non-empty.
							String desc = jsonObject.optString("desc");
							if(!TextUtils.isEmpty(desc)){
								ToastUtil.showLongToast(getActivity(), jsonObject.optString("desc"));
							}
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(getActivity(), "评论列表获取失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
						ToastUtil.showLongToast(getActivity(), "评论列表获取失败");
				}
			}
		});
		// Builds the body {"page":{"curPage","numPerPage"},"query":{"commentType":"2","resId"}},
		// using the page index current at call time.
		JSONObject params = new JSONObject();
		try {
			JSONObject page = new JSONObject();
			page.put("curPage", curPageIndex);
			page.put("numPerPage", PAGE_SIZE);
			params.put("page", page);
			JSONObject query = new JSONObject();
			query.put("commentType", "2");
			query.put("resId", resourceInfo.getResId());
			params.put("query", query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.COMMENTLIST, params);
	}

	// 视频暂停
	@Override
	public void onPause() {
		super.onPause();
		// Suspends whichever player the singleton manager tracks.
		NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 视频释放
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player only when the fragment is destroyed, not when its view is.
		NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
	}

	private void getPlayPrevAndThumbUrlBody() {
		// Copies each non-empty URL from the reply onto resourceInfo and keeps the old value
		// otherwise. Playback starts even when info is null.
		ResourceApi.getInstance().getPlayPrevAndThumbUrl((BaseActivity) getActivity(), getActivity(), resourceInfo.getResId(), info -> {
			if (info != null) {
				if(EmptyUtils.isNotEmpty(info.getThumbnailUrl())){
					resourceInfo.setThumbnailUrl(info.getThumbnailUrl());
				}
				if(EmptyUtils.isNotEmpty(info.getPrevUrl())){
					resourceInfo.setPrevUrl(info.getPrevUrl());
				}
				if(EmptyUtils.isNotEmpty(info.getDownUrl())){
					resourceInfo.setDownUrl(info.getDownUrl());
				}
				if(EmptyUtils.isNotEmpty(info.getPlayUrl())){
					resourceInfo.setPlayUrl(info.getPlayUrl());
				}
				if(EmptyUtils.isNotEmpty(info.getHtml4Path())){
					resourceInfo.setHtml4Path(info.getHtml4Path());
				}
			}
			initVideoAndPlay();
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

}
