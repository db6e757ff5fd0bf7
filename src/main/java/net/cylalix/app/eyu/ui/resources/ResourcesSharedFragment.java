/*
 * Shows a paged, pull-to-refresh list of shared resources for one chapter, switching request
 * shape, endpoint and row parsing on the resources-type argument, where type 2 takes its own path
 * and every other value shares one. A pull resets to page 1 and a scroll to the end asks for the
 * next page. Both go through requestResList, whose OnEnd callback fills mResList, the same list
 * the inner ResAdapter draws. The paging state, mCurPageIndex, mTotalPageCount and isRequesting,
 * lives in fields shared by the listeners and callbacks, and getJsonParams reads the page index at
 * call time. EventBus Bundle events set the chapter and trigger refreshes, and collecting a
 * resource posts such an event itself.
 */
package net.cylalix.app.eyu.ui.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesSharedFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the resources type that onCreate reads back.
     */
    private static final String ARG_PARAM = "resources_type";

    private View mParentView;
    private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;

    private BaseActivity mActivity;
    private LinearLayout emptyLayout;
    private ResAdapter mAdapter;
    /**
     * Handed by reference to ResAdapter, so clearing or appending here followed by
     * notifyDataSetChanged is all the adapter needs.
     */
    private List<ResInfo> mResList = new ArrayList<>();
    /**
     * One-based page last requested, and the server's page total; the total starts at 0, so
     * load-more does nothing until a first page reports it.
     */
    private int mCurPageIndex, mTotalPageCount;

    private int resourcesType;
    private JyUser mJyUser;
    /**
     * Empty until an event supplies it; while empty, a pull asks the parent fragment for book data
     * instead of loading resources.
     */
    private String chapterId;

    /**
     * Set while a list request is in flight; requestResList returns early while it is true and
     * both callbacks clear it.
     */
    private boolean isRequesting = false;

    public ResourcesSharedFragment() {
    }

    public static ResourcesSharedFragment newInstance(int resources_type) {
        ResourcesSharedFragment fragment = new ResourcesSharedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, resources_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments resourcesType stays 0, which takes the non-boutique branches
        // everywhere.
        if (getArguments() != null) {
            resourcesType = getArguments().getInt(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resources_shared_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists and initViews has already run.
        EventBus.getDefault().register(this);

        // The stored user supplies the session and platform fields that every request below sends.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mActivity = (BaseActivity) getActivity();
        mParentView = getView();
        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles refresh Bundles from any poster, including this fragment's own
     * notifyResourcesChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Bundle bundle) {
        if (bundle != null) {
            boolean resRefresh = bundle.getBoolean("ResListRefresh");
            if (resRefresh) {
                String tempChapterId = bundle.getString("ChapterId");
                // A Bundle without ChapterId keeps the current chapter, so the events posted after
                // collecting reload the same chapter.
                if(tempChapterId != null) {
                    chapterId = tempChapterId;
                }

                // A missing resType reads as -1 and refreshes every type; otherwise only the
                // fragment of the matching type reloads.
                int type = bundle.getInt("resType", -1);
                if(type == -1 || type == resourcesType) {
                    refreshResList();
                }
            }
        }
    }

    private void initViews() {
        initEmptyView();

        mAutoLoadListView =
                (ArchivesPullToRefreshAutoLoadListView) mParentView.findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout =
                mAutoLoadListView.getLoadingLayoutProxy(true, false);
        // The labels shown at the start of a pull, while loading, and once the pull is far enough
        // to release.
        mILoadingLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        mILoadingLayout.setRefreshingLabel("正在载入...");// 刷新时
        mILoadingLayout.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        // Only pulling from the top refreshes; loading at the bottom is driven by the list's
        // load-more listener instead.
        mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
        mAdapter = new ResAdapter(mActivity, mResList);
        listView.setAdapter(mAdapter);
        listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int count) {
                Log.e("wang", "onLoadMore-----> count = " + count);
                // Pre-increments the page before requesting. While a request is in flight no
                // page is advanced.
                if (!isRequesting && mCurPageIndex < mTotalPageCount) {
                    requestResList(++mCurPageIndex);
                } else {
                    listView.hideLoadingView();
                }
            }
        });

        // A pull starts over from page 1, unless no chapter is chosen yet.
        mAutoLoadListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ArchivesAutoListView> refreshView) {
                        // With no chapter there is nothing to list, so the parent reloads book
                        // data and the spinner is closed at once.
                        if(TextUtils.isEmpty(chapterId)) {
                            ResourcesFragment.self.getBookData();

                            mAutoLoadListView.onRefreshComplete();
                        } else {
                            // Zeroing the total blocks load-more until page 1 answers. If a
                            // request is in flight, requestResList returns early, but that
                            // request's OnEnd sees its page differ from 1 and requests page 1
                            // then.
                            mCurPageIndex = 1;
                            mTotalPageCount = 0;
                            requestResList(mCurPageIndex);
                        }
                    }
                });
    }

    /**
     * Type 1 shows a share prompt whose button switches the parent to page 0; type 2 hides the
     * button and shows a not-yet-available notice; other types keep the layout's defaults.
     */
    private void initEmptyView() {
        emptyLayout = (LinearLayout) mParentView.findViewById(R.id.lay_empty);
        if(resourcesType == 1) {
            emptyLayout.findViewById(R.id.empty_icon).setBackgroundResource(R.drawable.resources_empty_tip);
            TextView tvTip = (TextView) emptyLayout.findViewById(R.id.tv_empty_tip);
            tvTip.setText("未找到您所需的资源，快来分享您的资源吧");
            emptyLayout.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if(ResourcesFragment.self != null) {
                        ResourcesFragment.self.changePaper(0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if(resourcesType == 2) {
            emptyLayout.findViewById(R.id.empty_icon).setBackgroundResource(R.drawable.resources_boutique_empty_tip);
            emptyLayout.findViewById(R.id.btn_empty).setVisibility(View.GONE);
            TextView tvTip = (TextView) emptyLayout.findViewById(R.id.tv_empty_tip);
            tvTip.setText("正在建设中，敬请期待 …");
        }
    }

    /**
     * Clears any refresh already showing, then starts the widget's refreshing state again.
     */
    private void refreshResList() {
        mAutoLoadListView.onRefreshComplete();
        mAutoLoadListView.setRefreshing();
    }

    /**
     * Only one list request runs at a time. The page number given here is kept to check the
     * response against mCurPageIndex when it arrives.
     */
    private void requestResList(final int pageIndex) {
        if(isRequesting) {
            return;
        }
        isRequesting = true;

        // A new manager and listener per call, so each response is matched with the pageIndex of
        // its own request.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                ToastUtil.showLongToast(mActivity, error);

                mAutoLoadListView.onRefreshComplete();
                isRequesting = false;
                // Rolls back the pre-increment so the failed page is asked for again. For example,
                // a failure on page 3 leaves the index at 2, and the next load-more requests 3.
                // Page 1 is never lowered.
                if (mCurPageIndex > 1) {
                    mCurPageIndex--;
                }
            }

            @Override
            public void OnEnd(String result) {
                mAutoLoadListView.onRefreshComplete();
                isRequesting = false;

                // Example: page 2 is in flight and the user pulls, setting the index to 1 while
                // requestResList(1) returns early. When page 2 answers, 2 != 1, so its rows are
                // dropped and page 1 is requested.
                if (pageIndex != mCurPageIndex) {
                    requestResList(mCurPageIndex);
                    return;
                }

                if (result != null) {
                    try {
                        // The empty layout is attached only after the first reply, so the list
                        // does not show the empty tip before anything has loaded.
                        if(mAutoLoadListView.getRefreshableView().getEmptyView()
                                == null) {
                            mAutoLoadListView.setEmptyView(emptyLayout);
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        String desc = jsonObject.optString("result");
                        // Only the result code "000000" is treated as success; any other code
                        // leaves the rows unchanged and shows the network toast.
                        if(desc.equals("000000")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("list");
                            JSONObject pageInfoObject = dataObject.optJSONObject("pageInfo");

                            // A response whose page no longer matches mCurPageIndex (for example
                            // after a pull while it was in flight) is dropped above and the current
                            // page is requested again, so only page 1 clears rows here.
                            if(mCurPageIndex == 1) {
                                mResList.clear();
                            }

                            // For type 2, totalPage arrives as a string and is parsed. A reply
                            // without pageInfo sets the total to 0, which stops further load-more.
                            // Rows are built by ResInfo's boutique parser.
                            if(resourcesType == 2) {
                                if (pageInfoObject == null) {
                                    mTotalPageCount = 0;
                                } else {
                                    mTotalPageCount = Integer.parseInt(pageInfoObject.getString("totalPage"));
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    mResList.add(ResInfo.parseDataFromBoutiqueJson(object));
                                }
                            } else {
                                // For other types, the total is only taken from the reply for page
                                // 1. Later pages keep it, and a reply without pageInfo leaves it
                                // untouched.
                                if (pageInfoObject != null && pageInfoObject.getInt("currPage") == 1) {
                                    mTotalPageCount = pageInfoObject.getInt("totalPage");
                                }

                                if (array != null) {
                                    Gson gson = new Gson();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        // Each row object is mapped onto ResInfo's fields by Gson
                                        // through its JSON text.
                                        ResInfo info = gson.fromJson(object.toString(), ResInfo.class);
                                        mResList.add(info);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showLongToast(mActivity, "获取资源列表失败，请检查您的网络状况");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showLongToast(mActivity, "获取资源列表失败，请检查您的网络状况");
                    }
                }
            }
        });
        // getJsonParams reads mCurPageIndex rather than pageIndex; the two are equal here because
        // every caller passes the current index.
        JSONObject params = getJsonParams();
        String url = resourcesType == 2 ?
                HttpActions.GET_BOUTIQUE_RESOURCES_LIST : HttpActions.GET_RESOURCES_LIST;
        manager.startWorkJSONObjectLoad(url, params);
    }

    /**
     * Builds the list-request body for the current user, page and chapter, returning null if any
     * put throws.
     */
    private JSONObject getJsonParams() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("userSessionId", mJyUser.getUsessionid());
            json.put("userId", mJyUser.getPersonid());
            json.put("platformCode", mJyUser.getPlatformCode());
            json.put("loginPlatformCode", mJyUser.getLoginPlatformCode());

            // Both shapes ask for 20 rows per page. Type 2 nests curPage/numPerPage under "page"
            // and the chapter under "query". Other types use "pageInfo" with currPage/pageSize,
            // put chapterId at the top level, and send the type and a shareType of "6" as strings.
            if(resourcesType == 2) {
                JSONObject object = new JSONObject();
                object.put("curPage", mCurPageIndex);
                object.put("numPerPage", 20);
                json.putOpt("page", object);
                JSONObject objectQuery = new JSONObject();
                // org.json drops a key whose value is null, so while chapterId is null the chapter
                // field is left out of the body.
                objectQuery.put("chapterId", chapterId);
                json.putOpt("query", objectQuery);
                json.putOpt("isLocal", "1");
            } else {
                JSONObject object = new JSONObject();
                object.put("currPage", mCurPageIndex);
                object.put("pageSize", 20);
                json.putOpt("pageInfo", object);
                json.put("chapterId", chapterId);
                json.put("type", "" + resourcesType);
                json.put("shareType", "6");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Draws rows straight from the fragment's list and wires each row's collect and open actions.
     */
    private class ResAdapter extends ArchivesAutoLoadAdapter<ResInfo> {
        private List<ResInfo> dataList;

        public ResAdapter(Context context, List<ResInfo> list) {
            super(context, list);
            dataList = list;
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
            // Row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public ResInfo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ResInfo resInfo = dataList.get(position);
            // SimpleViewHolder reuses convertView when given one, so every field below is set on
            // each bind to avoid showing a recycled row's state.
            SimpleViewHolder viewHolder = SimpleViewHolder.get(mActivity, convertView, parent,
                    R.layout.resources_shared_list_item);

            TextView tvTitle = viewHolder.getView(R.id.tv_title);
            TextView tvFileSize = viewHolder.getView(R.id.tv_fileSize);
            TextView tvCreatorName = viewHolder.getView(R.id.tv_creatorName);
            ImageView icon = viewHolder.getView(R.id.iv_icon);
            View layoutCollect = viewHolder.getView(R.id.layout_collect);
            TextView tvCollect = viewHolder.getView(R.id.tv_collect);
            View layout_item = viewHolder.getView(R.id.layout);
            View topView = viewHolder.getView(R.id.top_view);
            View bottomLine = viewHolder.getView(R.id.bottom_line);

            // The top spacer shows only above the first row, and the divider is hidden under the
            // last row.
            if(position == 0) {
                topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }

            if(position == dataList.size() - 1) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            // The collect label shows the word when the count is 0, the number for 1 to 99, and
            // "99+" from 100 up, for example 100.
            if(resInfo.collectedCount == 0) {
                tvCollect.setText("收藏");
            } else if(resInfo.collectedCount > 99) {
                tvCollect.setText("99+");
            } else {
                tvCollect.setText("" + resInfo.collectedCount);
            }
            tvTitle.setText(resInfo.getTitle());
            tvFileSize.setText(resInfo.fileSize);
            tvCreatorName.setText("来源：" + resInfo.creatorName);
            icon.setBackgroundResource(resInfo.getResourceIcon());

            // Listeners are set again on each bind so that a recycled view acts on the resInfo of
            // its current position.
            layoutCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    collectResource(v, resInfo);
                    UmengEvent.addResourceEvent(mActivity, "action_resource_collect");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Taps on a row do nothing while the parent fragment is in multiselect state,
                    // apart from the analytics call.
                    if(!ResourcesFragment.self.isStateMultiselect) {
                        // Courseware types open their previewUrl in the in-app browser with a
                        // fixed title and zoom enabled; any other file type opens the detail
                        // activity with this fragment's resources type.
                        if(MediaUtils.isSupportCourseware(resInfo.fileExt)) {
                            String url = resInfo.previewUrl;
                            String fileName = resInfo.fileName;
                            String name = WorkExtraUtil.getCoursewareName(fileName);
                            Intent intent = new Intent(mActivity, X5BrowserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            intent.putExtra("title", name);
                            intent.putExtra("isChangelessTitle", true);
                            intent.putExtra("showTitle", true);
                            intent.putExtra("isSupportZoom", true);
                            intent.putExtra("isBuiltInZoomControls", true);
                            intent.putExtra("isLoadWithOverviewMode", true);
                            startActivity(intent);
                        } else {
                            ResourcesDetailDefaultActivity.launchActivity(mActivity, resourcesType, resInfo);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return viewHolder.getConvertView();
        }
    }

    /**
     * Sends a collect request for one resource. The tapped view is disabled after the request
     * starts and re-enabled in both callbacks, so repeated taps while waiting are ignored.
     */
    private void collectResource(final View v, final ResInfo resourceInfo) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                v.setEnabled(true);
                ToastUtil.showLongToast(mActivity, error);
            }

            @Override
            public void OnEnd(String result) {
                v.setEnabled(true);

                if (result != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        String desc = jsonObject.optString("result");
                        if(desc.equals("000000")) {
                            // On success the resource is marked collected and its count goes up by
                            // one, so the label updates through notifyDataSetChanged.
                            resourceInfo.setCollect(true);
                            resourceInfo.collectedCount++;

                            mAdapter.notifyDataSetChanged();

                            if(!mActivity.isFinishing()) {
                                // The collect animation runs only while the hosting activity is
                                // not finishing.
                                ResourcesFragment.self.startCollectAnim(v, 500, 1, null);
                            }
                        } else {
                            // Code "000002" marks the resource collected without changing its
                            // count; for every non-success code the server's desc is shown.
                            if(desc.equals("000002")) {
                                resourceInfo.setCollect(true);

                                mAdapter.notifyDataSetChanged();
                            }
                            ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
                        }

                        // Runs after any reply that parses, successful or not. It posts resType 0,
                        // so among fragments of this class only one whose type is 0 reloads, this
                        // one included if its type is 0.
                        notifyResourcesChange(0);
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mActivity, "收藏失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mActivity, "收藏资源失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", mJyUser.getUsessionid());
            params.put("platformCode", mJyUser.getPlatformCode());
            params.put("userId", mJyUser.getPersonid());
            params.put("userName", mJyUser.getName());
            params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            // Type 2 identifies the resource by the first entry of resIdList plus productCode and
            // sends type "2"; other types use shareId and type "1".
            if(resourcesType == 2) {
                params.put("id", resourceInfo.resIdList.get(0));
                params.put("productCode", resourceInfo.productCode);
                params.put("type", "2");
                params.put("isLocal", "1");
            } else {
                params.put("id", resourceInfo.shareId);
                params.put("type", "1");
            }
            params.put("chapterId", ResourcesFragment.self.getCurChapterId()); //章节id、表示从那里进入收藏
            params.put("chapterName", ResourcesFragment.self.getCurChapterName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        manager.startWorkJSONObjectLoad(HttpActions.COLLECTION_RESOURCES, params);
        v.setEnabled(false);
    }

    /**
     * Sends a cancel-collect request keyed by courseId, with a wait dialog from OnStart until a
     * reply or error. Success clears the collected flag without redrawing the adapter, then posts
     * the same refresh event as collecting.
     */
    private void cancelCollectResource(final ResInfo resourceInfo) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mActivity.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!mActivity.isFinishing()) {
                    mActivity.dismissdialog();
                    ToastUtil.showLongToast(mActivity, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!mActivity.isFinishing()) {
                    mActivity.dismissdialog();
                }

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String desc = jsonObject.optString("result");
                        if(desc.equals("000000")) {
                            ToastUtil.showLongToast(mActivity, "取消成功");
                            resourceInfo.setCollect(false);
                        } else {
                            ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
                        }

                        notifyResourcesChange(0);
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mActivity, "取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mActivity, "取消失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", mJyUser.getUsessionid());
            params.put("userId", mJyUser.getPersonid());
            params.put("platformCode", mJyUser.getPlatformCode());
            params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.courseId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        manager.startWorkJSONObjectLoad(HttpActions.CANCEL_COLLECTION_RESOURCES, params);
    }

    /**
     * Posts a refresh Bundle to every registered subscriber; refreshType is matched against each
     * fragment's type, and -1 would reach all of them.
     */
    private void notifyResourcesChange(int refreshType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", refreshType);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Each analytics-annotated override here calls super first and then forwards the event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
