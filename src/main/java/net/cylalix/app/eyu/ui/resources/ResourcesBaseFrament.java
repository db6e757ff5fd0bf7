/*
 * Shows one paged list of teaching resources, where the int argument resourcesType (0, 1 or 2 in
 * the branches below) picks the request shape, endpoint, empty-state text and per-row menu.
 * Pull-to-refresh resets paging to page 1 and the list's load-more callback advances
 * mCurPageIndex; both paths go through requestResList, which allows one request at a time through
 * isRequesting and rebuilds or extends mResList from the JSON reply before ResAdapter redraws it.
 * Row menus and dialogs send share, collect, rename and delete calls through BaseWebLoadManager,
 * and several of them post a Bundle on the default EventBus so that each instance whose type
 * matches reloads in onEventMainThread. The multiselect popup and ResAdapter share one selection
 * list. The parent ResourcesFragment is reached through its static self field to open and close
 * multiselect, update the select-all label and supply chapter and book data.
 */
package net.cylalix.app.eyu.ui.resources;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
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
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.resources.adapter.UpdateClassficationAdapter;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTextUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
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

public class ResourcesBaseFrament extends Fragment {
	/**
	 * Bundle key under which newInstance stores the list type and onCreate reads it back.
	 */
	private static final String ARG_PARAM = "resources_type";
	/**
	 * List variant: 0, 1 or 2 in the branches below. It stays 0 when the fragment has no
	 * arguments.
	 */
	private int resourcesType;
	private BaseActivity mActivity;
	private View mParentView;
	private JyUser mJyUser;
	private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
	private ResAdapter mAdapter;
	/**
	 * Backing list shared by reference with ResAdapter, so clearing or appending here and then
	 * calling notifyDataSetChanged is what changes the rows.
	 */
	private List<ResInfo> mResList = new ArrayList<>();
	/**
	 * 1-based page last requested. onLoadMore raises it before requesting, OnError lowers it
	 * again, and a refresh resets it to 1.
	 */
	private int mCurPageIndex;
	/**
	 * Page count reported by the server. It is 0 until a reply sets it, and while it is 0
	 * onLoadMore never asks for more pages.
	 */
	private int mTotalPageCount;
	/**
	 * Guard for list requests: requestResList sets it and both reply callbacks clear it, so at
	 * most one list request per fragment is in flight.
	 */
	private boolean isRequesting = false;
	/**
	 * Chapter whose resources are listed. It is only set from an event Bundle, and while it is
	 * empty a pull-to-refresh reloads the parent's book data instead of the list.
	 */
	private String chapterId;
	private LinearLayout emptyLayout;
	/**
	 * Multiselect action bar, created by showPopwindow and released by closeMultiPopwindow.
	 */
	PopupWindow multiPopwindow;
	final String digits = "/\\:*?<>|，。？！：《》\"\n\t";

	public ResourcesBaseFrament() {
	}

	/**
	 * Factory that stores the type in the argument Bundle, so onCreate can read it, including when
	 * the system recreates the fragment from its arguments.
	 */
	public static ResourcesBaseFrament newInstance(int resources_type) {
		ResourcesBaseFrament fragment = new ResourcesBaseFrament();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM, resources_type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			resourcesType = getArguments().getInt(ARG_PARAM);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_resources_base, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This registration pairs with the unregister in onDestroyView, so events arrive only
		// while the view exists and initViews has run.
		EventBus.getDefault().register(this);
		// The signed-in user is read back from the application's stored object. Every request body
		// built below takes its session and platform fields from it.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mActivity = (BaseActivity) getActivity();
		mParentView = getView();
		// mParentView must be set before initViews, because every widget lookup goes through it.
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
		// Balances the register in onActivityCreated. A re-created view registers again.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			boolean resRefresh = bundle.getBoolean("ResListRefresh");
			if (resRefresh) {
				String tempChapterId = bundle.getString("ChapterId");
				if (tempChapterId != null) {
					chapterId = tempChapterId;
				}
				int type = bundle.getInt("resType", -1);
				if (type == -1 || type == resourcesType) {
					// When the parent is in multiselect mode, its bar is closed before reloading,
					// which ends checkbox mode together with the old rows.
					if (ResourcesFragment.self.isStateMultiselect) {
						ResourcesFragment.self.closeMultiWindow();
					}
					refreshResList();
				}
			}
		}
	}

	private void initViews() {
		initEmptyView();
		mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) mParentView.findViewById(R.id.listView);
		// Labels are set only on the start-side loading layout, matching PULL_FROM_START below.
		// Further pages come from the list's own load-more callback rather than from pulling at
		// the end.
		ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("下拉刷新");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
		// The adapter holds mResList itself, not a copy, so the request code can change the list
		// directly.
		mAdapter = new ResAdapter(mActivity, mResList);
		listView.setAdapter(mAdapter);

		listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int count) {
				Log.e("wang", "onLoadMore-----> count = " + count);
				if (!isRequesting && mCurPageIndex < mTotalPageCount) {
					mCurPageIndex++;
					requestResList(mCurPageIndex);
				} else {
					listView.hideLoadingView();
				}
			}
		});

		mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				if (TextUtils.isEmpty(chapterId)) {
					ResourcesFragment.self.getBookData();
					mAutoLoadListView.onRefreshComplete();
				} else {
					mCurPageIndex = 1;
					// Zeroing the total blocks load-more until the page-1 reply supplies a new
					// count.
					mTotalPageCount = 0;
					requestResList(mCurPageIndex);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ResourcesFragment.self.isStateMultiselect) {
					// The position is shifted by one before indexing, so list position 1 maps to
					// mResList index 0.
					ResInfo resInfo = mResList.get(position - 1);
					if (MediaUtils.isSupportCourseware(resInfo.fileExt)) {
						String url = resInfo.previewUrl;
						String fileName = resInfo.fileName;
						// The browser title comes from WorkExtraUtil.getCoursewareName applied to
						// the file name, not from the raw file name.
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
						ResourcesDetailDefaultActivity.launchActivity(mActivity, resourcesType, mResList.get(position - 1));
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	/**
	 * Fills the empty-state layout by type. Types 1 and 2 hide the action button and set their own
	 * tip. Any other type keeps the tip from the layout and wires its two buttons to the parent's
	 * upload dialog and page switch.
	 */
	private void initEmptyView() {
		emptyLayout = (LinearLayout) mParentView.findViewById(R.id.lay_empty);
		if (resourcesType == 1) {
			emptyLayout.findViewById(R.id.btn_empty).setVisibility(View.GONE);
			((TextView) emptyLayout.findViewById(R.id.tv_empty_tip)).setText("还没有人分享资源，赶紧分享自己的个人资源");
		} else if (resourcesType == 2) {
			emptyLayout.findViewById(R.id.btn_empty).setVisibility(View.GONE);
			((TextView) emptyLayout.findViewById(R.id.tv_empty_tip)).setText("当前教材没有精品资源");
		} else {
			emptyLayout.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					if (ResourcesFragment.self != null) {
						ResourcesFragment.self.showUploadDialog();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			emptyLayout.findViewById(R.id.btn_empty_get).setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					if (ResourcesFragment.self != null) {
						// Asks the parent to switch to its page index 2.
						ResourcesFragment.self.changePaper(2);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}
	}

	/**
	 * Restarts loading through the list's refresh state instead of calling requestResList
	 * directly. isRequesting is cleared first so that a following request is not dropped by the
	 * in-flight guard, and any refresh in progress is completed before a new one starts.
	 */
	private void refreshResList() {
		isRequesting = false;
		mAutoLoadListView.onRefreshComplete();
		mAutoLoadListView.setRefreshing();
	}

	/**
	 * Starts the list request for pageIndex and returns at once if one is already running. The
	 * reply handler checks that pageIndex still equals mCurPageIndex; if paging has moved
	 * meanwhile, the reply is dropped and the current page is requested instead. A page-1 reply
	 * replaces mResList, and later pages append to it.
	 */
	private void requestResList(final int pageIndex) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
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
				// A failed page is undone so that the next load-more retries it. Example: failing
				// on page 3 leaves mCurPageIndex at 2, and the next onLoadMore asks for page 3
				// again. Page 1 is never lowered.
				if (mCurPageIndex > 1) {
					mCurPageIndex--;
				}
			}

			@Override
			public void OnEnd(String result) {
				mAutoLoadListView.onRefreshComplete();
				isRequesting = false;
				// Example: page 2 is in flight when a pull-to-refresh sets mCurPageIndex to 1. The
				// refresh's own request was skipped by the guard, so when page 2's reply arrives
				// it is discarded and page 1 is requested here.
				if (pageIndex != mCurPageIndex) {
					requestResList(mCurPageIndex);
					return;
				}
				if (result != null) {
					try {
						// The empty layout is attached only after the first reply, so it does not
						// appear while the first load is still pending.
						if (mAutoLoadListView.getRefreshableView().getEmptyView() == null) {
							mAutoLoadListView.setEmptyView(emptyLayout);
						}
						JSONObject jsonObject = new JSONObject(result);
						// Only the "000000" result code counts as success. Any other code, like a
						// JSON parse failure, leaves the list unchanged and shows the
						// network-failure toast.
						if (jsonObject.optString("result").equals("000000")) {
							JSONObject dataObject = jsonObject.optJSONObject("data");
							JSONArray array = dataObject.optJSONArray("list");
							JSONObject pageInfoObject = dataObject.optJSONObject("pageInfo");

							// On page 1 the list is rebuilt from scratch, and for type 0 in
							// multiselect mode the selection is cleared with it. On later pages
							// the select-all flag is re-evaluated.
							if (mCurPageIndex == 1) {
								mResList.clear();
								if (ResourcesFragment.self != null && ResourcesFragment.self.isStateMultiselect && resourcesType == 0) {
									mAdapter.clearSelectedItems();
								}
							} else {
								if (ResourcesFragment.self != null && ResourcesFragment.self.isStateMultiselect && resourcesType == 0) {
									mAdapter.judgeIsSelectedAll();
								}
							}
							// Type 2 replies give totalPage as a string on every page, and their
							// rows are built by ResInfo.parseDataFromBoutiqueJson. A missing
							// pageInfo sets the total to 0, which stops further load-more.
							if (resourcesType == 2) {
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
								// Other types take totalPage only from the reply whose currPage is
								// 1, so later pages keep the count seen on the first. Gson maps
								// each row onto ResInfo by field name.
								if (pageInfoObject != null) {
									if (pageInfoObject.getInt("currPage") == 1) {
										mTotalPageCount = pageInfoObject.getInt("totalPage");
									}
								}

								if (array != null) {
									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.optJSONObject(i);
										ResInfo info = gson.fromJson(object.toString(), ResInfo.class);
										mResList.add(info);
									}
								}
							}
							// One redraw serves both the replace and the append paths.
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

		// Type 2 goes to its own list endpoint with the body shape built in getJsonParams; the
		// other types share one endpoint.
		JSONObject jsonObject = getJsonParams();
		String url = resourcesType == 2 ? HttpActions.GET_BOUTIQUE_RESOURCES_LIST
				: HttpActions.GET_RESOURCES_LIST;
		manager.startWorkJSONObjectLoad(url, jsonObject);
	}

	/**
	 * Builds the list request body from the user fields and the current mCurPageIndex. Type 2
	 * nests paging as page {curPage, numPerPage 20}, puts the chapter under query and adds isLocal
	 * "1". Other types use pageInfo {currPage, pageSize 20}, a top-level chapterId and the type as
	 * a string, and type 1 also sends shareType "6". Returns null if a put throws.
	 */
	private JSONObject getJsonParams() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("userSessionId", mJyUser.getUsessionid());
			object.put("userId", mJyUser.getPersonid());
			object.put("platformCode", mJyUser.getPlatformCode());
			object.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
			if (resourcesType == 2) {
				JSONObject pageInfo = new JSONObject();
				pageInfo.put("curPage", mCurPageIndex);
				pageInfo.put("numPerPage", 20);
				object.putOpt("page", pageInfo);

				JSONObject chapterInfo = new JSONObject();
				chapterInfo.put("chapterId", chapterId);
				object.putOpt("query", chapterInfo);

				object.putOpt("isLocal", "1");

			} else {
				JSONObject pageInfo = new JSONObject();
				pageInfo.put("currPage", mCurPageIndex);
				pageInfo.put("pageSize", 20);
				object.putOpt("pageInfo", pageInfo);

				object.put("chapterId", chapterId);
				object.put("type", resourcesType + "");
				if (resourcesType == 1) {
					object.put("shareType", "6");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * Bottom action sheet for a type 0 row. The first button's label and action depend on the row:
	 * when source is "0" it shares or unshares according to isShare(), otherwise it removes the
	 * favorite. Move, rename and delete each dismiss the sheet first and then hand the row to
	 * their own flow. Delete wraps the row in a one-item list and calls deleteResource directly,
	 * without the confirmation dialog that the multiselect path uses.
	 */
	private void showExpandDialog(final View v, final ResInfo resInfo) {
		final Dialog expandDialog = new Dialog(getActivity(), R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.resources_expand_dialog, null);
		// A very large minimum width makes the sheet stretch as wide as the dialog window allows.
		layout.setMinimumWidth(10000);

		if ("0".equals(resInfo.source)) {
			if (resInfo.isShare()) {
				((Button) layout.findViewById(R.id.btn_share)).setText("取消分享");
			} else {
				((Button) layout.findViewById(R.id.btn_share)).setText("分享");
			}
		} else {
			((Button) layout.findViewById(R.id.btn_share)).setText("取消收藏");
		}
		layout.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				if ("0".equals(resInfo.source)) {
					if (resInfo.isShare()) {
						cancelShareResource(resInfo);
						UmengEvent.addResourceEvent(mActivity, "action_resource_share_cancel");
					} else {
						// The arrow view is passed on so that the parent can start its shared
						// animation from it after a successful share.
						shareResource(v, resInfo);
						UmengEvent.addResourceEvent(mActivity, "action_resource_share");
					}
				} else {
					cancelCollectResource(resInfo);
					UmengEvent.addResourceEvent(mActivity, "action_resource_collect_cancel");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layout.findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				startResourcesChooseCourseActivity(resInfo);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layout.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				showRenameDialog(resInfo);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				ArrayList<ResInfo> resList = new ArrayList<>();
				resList.add(resInfo);
				deleteResource(resList);
				UmengEvent.addResourceEvent(mActivity, "action_resource_delete");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		Window w = expandDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Bottom gravity with these offsets docks the sheet against the lower edge of the screen.
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		expandDialog.onWindowAttributesChanged(lp);
		expandDialog.setCanceledOnTouchOutside(true);
		expandDialog.setContentView(layout);
		expandDialog.show();
	}

	/**
	 * Small popup menu for type 1 and type 2 rows, placed beside the tapped arrow. With RIGHT|TOP
	 * gravity, x is an inset from the right edge and y is measured from the top of the visible
	 * frame. Example: an arrow top at 400px on screen, a frame top of 60px, and 10dp = 20px at
	 * density 2 give y = 360.
	 */
	private void showSharedExpandDialog(View v, final ResInfo resInfo) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		final Dialog expandDialog = new Dialog(getActivity(), R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.resources_shared_expand_dialog, null);

		Rect outRect = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		Window window = expandDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);

		lp.x = DisplayUtil.dip2px(mActivity, 8);
		final int cMakeMove = 10;
		lp.y = location[1] - outRect.top + DisplayUtil.dip2px(mActivity, cMakeMove);
		window.setAttributes(lp);

		expandDialog.onWindowAttributesChanged(lp);
		expandDialog.setCanceledOnTouchOutside(true);
		expandDialog.setContentView(layout);

		// Type 2 always offers collect. Type 1 switches between collect and cancel according to
		// isCollect().
		if (resourcesType == 2) {
			((Button) layout.findViewById(R.id.btn_collect)).setText("收藏");
		} else if (resourcesType == 1) {
			if (resInfo.isCollect()) {
				((Button) layout.findViewById(R.id.btn_collect)).setText("取消收藏");
			} else {
				((Button) layout.findViewById(R.id.btn_collect)).setText("收藏");
			}
		}

		layout.findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				expandDialog.dismiss();
				if (resourcesType == 2) {
					collectResource(resInfo);
				} else if (resourcesType == 1) {
					if (resInfo.isCollect()) {
						cancelCollectResource(resInfo);
					} else {
						collectResource(resInfo);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		expandDialog.show();
	}

	/**
	 * Shares one own resource, sending its courseId and resId with resType "3" and the user's
	 * organization and area fields. On success it marks the row shared, reloads this list from
	 * page 1, posts a refresh for list type 1 and plays the parent's shared animation from the
	 * arrow view v. A non-success code shows the server's desc text instead.
	 */
	private void shareResource(final View v, final ResInfo resourceInfo) {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				mActivity.showDialog("正在分享资源");
			}

			@Override
			public void OnError(String error) {
				// The progress dialog is dismissed and the toast shown only while the activity is
				// not finishing.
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "共享资源成功");
							resourceInfo.isShare = "1";
							// This list restarts at page 1 so that the changed row is redrawn from
							// server data.
							mCurPageIndex = 1;
							mTotalPageCount = 0;
							requestResList(mCurPageIndex);
							notifyResourcesChange(1);

							if (!mActivity.isFinishing()) {
								ResourcesFragment.self.startSharedAnim(v, 500, 1, null);
							}
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "共享失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(mActivity, "共享资源失败");
				}
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", mJyUser.getUsessionid());
			params.put("platformCode", mJyUser.getPlatformCode());
			params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());

			params.put("courseId", resourceInfo.courseId);
			params.put("resId", resourceInfo.getResId());
			params.put("resType", "3");
			params.put("orgId", mJyUser.getOrgid());
			params.put("orgName", mJyUser.getOrganame());
			params.put("areaId", mJyUser.getAreaCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.SHARE_RESOURCES, params);
	}

	/**
	 * Withdraws a share by courseId and shareId. On success the row's isShare becomes "0" and
	 * shareId is cleared, so the next action sheet offers sharing again, and list type 1 is told
	 * to reload. This list itself is not reloaded.
	 */
	private void cancelShareResource(final ResInfo resourceInfo) {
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "取消成功");
							resourceInfo.isShare = "0";
							resourceInfo.shareId = null;
							notifyResourcesChange(1);
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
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
			params.put("shareId", resourceInfo.shareId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.CANCEL_SHARE_RESOURCES, params);
	}

	/**
	 * Wraps one resource in a list so that the single-row and multiselect move paths share one
	 * launcher.
	 */
	private void startResourcesChooseCourseActivity(ResInfo resourceInfo) {
		ArrayList<ResInfo> resList = new ArrayList<>();
		resList.add(resourceInfo);
		startResourcesChooseCourseActivity(resList);
	}

	/**
	 * Opens the course chooser with the parent's current book nodes and the resources to move.
	 */
	private void startResourcesChooseCourseActivity(ArrayList<ResInfo> resList) {
		Intent intent = new Intent(mActivity, ResourcesChooseCourseActivity.class);
		intent.putExtra("BookNodeList", ResourcesFragment.self.getCurBookNodes());
		intent.putExtra("ResList", resList);
		startActivity(intent);
	}

	/**
	 * Lets the user pick a new classification from the parent's list in a grid, preselected with
	 * the row's current id. show() runs before setContentView on the window, and clearing
	 * FLAG_ALT_FOCUSABLE_IM allows the dialog's inputs to take the soft keyboard. Pressing OK with
	 * nothing selected only warns, choosing the current id only closes the dialog, and a different
	 * id calls updateResourceClassfication.
	 */
	private void showClassficationDialog(final ResInfo resourceInfo) {
		final AlertDialog classficationDialog = new AlertDialog.Builder(mActivity).create();
		classficationDialog.show();
		Window window = classficationDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.resources_update_classfication_dialog);
		Button okBtn = (Button) window.findViewById(R.id.btn_ok);

		GridView gvClassfication = (GridView) window.findViewById(R.id.gv_classfication);
		final UpdateClassficationAdapter adapter = new UpdateClassficationAdapter(mActivity, ResourcesFragment.self.classficationList, resourceInfo.classfiitonId);
		gvClassfication.setAdapter(adapter);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				String newClassficationId = adapter.getSelectedClassficationId();
				if (newClassficationId == null) {
					ToastUtil.showLongToast(mActivity, "请选择资源类型");
				} else {
					classficationDialog.dismiss();
					if (!newClassficationId.equals(resourceInfo.classfiitonId)) {
						updateResourceClassfication(newClassficationId, resourceInfo);
						UmengEvent.addResourceEvent(mActivity, "action_resource_recatagory");
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		Display d = mActivity.getWindow().getWindowManager().getDefaultDisplay();
		final double cMakew = 0.9;
		WindowManager.LayoutParams layoutParams = classficationDialog.getWindow().getAttributes();
		// The width is 90 percent of the display width, for example 972px on a 1080px-wide screen.
		layoutParams.width = (int) (d.getWidth() * cMakew);
		classficationDialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Sends the new classification id for the row's resId. On success it stores the id in the row
	 * and redraws without reloading the list.
	 */
	private void updateResourceClassfication(final String newClassficationId, final ResInfo resourceInfo) {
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "修改成功");
							resourceInfo.classfiitonId = newClassficationId;
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "修改失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(mActivity, "修改失败");
				}
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", mJyUser.getUsessionid());
			params.put("resId", resourceInfo.getResId());
			params.put("classfiitonId", newClassficationId);
			params.put("platformCode", mJyUser.getPlatformCode());
			params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.UPDATE_RESOURCES_TYPE, params);
	}

	/**
	 * Rename dialog prefilled with the current title. The text watcher is added before the title
	 * is set, so filling in the title enables OK and shows the clear button; until then OK is
	 * disabled because the field is still empty. The selection ends at the title's last dot, so
	 * typing replaces the name and keeps the extension.
	 */
	private void showRenameDialog(final ResInfo resourceInfo) {
		final AlertDialog renameDialog = new AlertDialog.Builder(mActivity).create();
		renameDialog.show();
		Window window = renameDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.resources_rename_dialog);
		final EditText editText = (EditText) window.findViewById(R.id.et_name);
		window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				renameDialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
		if (editText.getText().toString().isEmpty()) {
			okBtn.setEnabled(false);
		} else {
			okBtn.setEnabled(true);
		}
		final ImageButton clearBtn = (ImageButton) window.findViewById(R.id.clear);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// OK and the clear button follow whether the field holds any text.
				if (s != null && s.length() > 0) {
					okBtn.setEnabled(true);
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					okBtn.setEnabled(false);
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// With a selection, only the selected span is removed; with a plain cursor, the
				// whole field is cleared. Example: "lesson.ppt" with "lesson" selected becomes
				// ".ppt".
				int selectionStart = editText.getSelectionStart();
				int selectionEnd = editText.getSelectionEnd();
				if (selectionStart != selectionEnd) {
					String text = editText.getText().toString();
					editText.setText(text.substring(0, selectionStart) + text.substring(selectionEnd, text.length()));
				} else {
					editText.setText("");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// An empty name, or one that EduTextUtil flags for unsupported characters or
				// emoji, keeps the dialog open with a toast. The special-character branch tracks
				// the click itself and returns early, so each branch tracks the click exactly
				// once.
				String newName = editText.getText().toString();
				if (TextUtils.isEmpty(newName)) {
					ToastUtil.showLongToast(mActivity, "名称不能为空，请重新输入");
				} else if (EduTextUtil.containsUnChar(newName) || EduTextUtil.containsEmoji(newName)) {
					ToastUtil.showLongToast(mActivity, "名称中不能包含特殊字符");
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				} else {
					renameDialog.dismiss();
					// An unchanged name closes the dialog without sending a request.
					if (!newName.equals(resourceInfo.getTitle())) {
						renameResource(newName, resourceInfo);
						UmengEvent.addResourceEvent(mActivity, "action_resource_rename");
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		// Example: "lesson.ppt" gives pointend 6 and selects "lesson". A title with no dot (-1),
		// or whose only dot is its first character (0), is selected whole.
		int pointend = resourceInfo.getTitle().lastIndexOf(".");
		editText.setText(resourceInfo.getTitle());
		if (pointend>0) {
			editText.setSelection(0, pointend);
		}else {
			editText.setSelection(0, resourceInfo.getTitle().length());
		}

		Display d = mActivity.getWindow().getWindowManager().getDefaultDisplay();
		final double cMakew = 0.9;
		WindowManager.LayoutParams layoutParams = renameDialog.getWindow().getAttributes();
		layoutParams.width = (int) (d.getWidth() * cMakew);
		renameDialog.getWindow().setAttributes(layoutParams);

		InputMethodUtil.showInputMethod(mActivity, editText, 200);
	}

	/**
	 * Sends the new name for the row's resId. On success the row's title is updated in place and
	 * the adapter redraws, without a reload.
	 */
	private void renameResource(final String newName, final ResInfo resourceInfo) {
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "修改成功");
							resourceInfo.setTitle(newName);
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "修改失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(mActivity, "修改失败");
				}
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", mJyUser.getUsessionid());
			params.put("resId", resourceInfo.getResId());
			params.put("name", newName);
			params.put("platformCode", mJyUser.getPlatformCode());
			params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.UPDATE_RESOURCES_INFO, params);
	}

	/**
	 * Confirmation shown before a multiselect delete. Only the right button deletes; the left one
	 * just closes the dialog.
	 */
	private void showDeleteTipDialog(final ArrayList<ResInfo> resourceList) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
		dialogBuilder
				.withTitle("确定要删除资源？")
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("取消")
				.withButtonRightText("删除")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialogBuilder.dismiss();
						deleteResource(resourceList);
						UmengEvent.addResourceEvent(mActivity, "action_resource_delete");
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				})
				.show();

	}

	/**
	 * Deletes all given resources in one request, listing each as an object that holds only its
	 * courseId. On success it closes the parent's multiselect if it is open and reloads this list
	 * through refreshResList. A failure leaves the list and the selection as they are.
	 */
	private void deleteResource(ArrayList<ResInfo> resourceList) {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				mActivity.showDialog("正在删除资源");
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "删除资源成功");
							if (ResourcesFragment.self.isStateMultiselect) {
								ResourcesFragment.self.closeMultiWindow();
							}
							refreshResList();
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "删除资源失败，请检查您的网络状况");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showLongToast(mActivity, "删除资源失败");
				}
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", mJyUser.getUsessionid());
			params.put("userId", mJyUser.getPersonid());
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < resourceList.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("courseId", resourceList.get(i).courseId);
				jsonArray.put(i, item);
			}
			params.put("list", jsonArray);
			params.put("platformCode", mJyUser.getPlatformCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.DELETE_RESOURCES, params);
	}

	/**
	 * Adds a favorite. Type 2 rows send the first id of resIdList with productCode, type "2" and
	 * isLocal "1"; other rows send shareId with type "1". The parent's current chapter id and name
	 * are sent in both cases. List type 0 is told to reload whenever the reply parses as JSON,
	 * even when the result code is not success.
	 */
	private void collectResource(final ResInfo resourceInfo) {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				mActivity.showDialog("请稍后");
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
						if (jsonObject.optString("result").equals("000000")) {
							ToastUtil.showLongToast(mActivity, "收藏资源成功");
						} else {
							ToastUtil.showLongToast(mActivity, jsonObject.optString("desc"));
						}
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
			if (resourcesType == 2) {
				// Index 0 of resIdList is used. On an empty list, get throws, and the catch below
				// only logs, so the request goes out without an id.
				params.put("id", resourceInfo.resIdList.get(0));
				params.put("productCode", resourceInfo.productCode);
				params.put("type", "2");
				params.put("isLocal", "1");
			} else {
				params.put("id", resourceInfo.shareId);
				params.put("type", "1");
			}
			params.put("chapterId", ResourcesFragment.self.getCurChapterId());
			params.put("chapterName", ResourcesFragment.self.getCurChapterName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.COLLECTION_RESOURCES, params);
	}

	/**
	 * Removes a favorite by courseId. On success the row's collect flag is cleared so that the
	 * shared popup offers collect again. List type 0 is told to reload whenever the reply parses.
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
						if (jsonObject.optString("result").equals("000000")) {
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
	 * Posts a refresh request on the default EventBus. Every registered instance, this one
	 * included, receives it in onEventMainThread and reloads only if its resourcesType equals
	 * refreshType. No chapter id is included, so each receiver keeps its chapterId.
	 */
	private void notifyResourcesChange(int refreshType) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("ResListRefresh", true);
		bundle.putInt("resType", refreshType);
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Opens the multiselect bar at the bottom of v and switches the adapter into checkbox mode.
	 * Move and delete stay disabled until the selection is non-empty, and each selection change
	 * also reports the count to the parent. Dismissing the bar by any path ends checkbox mode and
	 * notifies the parent.
	 */
	public void showPopwindow(View v) {
		// mActivity can still be null if this runs before onActivityCreated.
		if (mActivity == null) {
			mActivity = (BaseActivity) getActivity();
		}

		final View view = LayoutInflater.from(mActivity).inflate(R.layout.resources_multiselect_popupwindow, null);
		multiPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		multiPopwindow.setFocusable(true);
		final Button btnMove = (Button) view.findViewById(R.id.btn_move);
		final Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnMove.setEnabled(false);
		btnDelete.setEnabled(false);

		// Semi-transparent black background with alpha 0xb0.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		multiPopwindow.setBackgroundDrawable(dw);
		// Turning touch-modal off lets touches outside the bar reach the list behind it, so rows
		// can be checked while the bar is shown.
		setPopupWindowTouchModal(multiPopwindow, false);
		multiPopwindow.setAnimationStyle(R.style.resources_multiselect_popwindow_anim_style);
		multiPopwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		multiPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (ResourcesFragment.self != null) {
					ResourcesFragment.self.multiWindowCloseListener();
				}
				mAdapter.closeMuiltiCheck();
			}
		});

		mAdapter.openMuiltiCheck(new SelectedChangeListener() {
			@Override
			public void onSelectedChange() {
				int size = mAdapter.getSelectedList().size();
				if (size > 0) {
					btnMove.setEnabled(true);
					btnDelete.setEnabled(true);
				} else {
					btnMove.setEnabled(false);
					btnDelete.setEnabled(false);
				}

				if (ResourcesFragment.self != null) {
					ResourcesFragment.self.multiWindowSelectedChangeListener(size);
				}
			}
		});

		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Move hands the course chooser the adapter's live selection list, not a copy.
				startResourcesChooseCourseActivity(mAdapter.getSelectedList());
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				showDeleteTipDialog(mAdapter.getSelectedList());
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		if (ResourcesFragment.self != null) {
			ResourcesFragment.self.multiWindowShowListener();
		}
	}

	/**
	 * Dismissing runs the listener set in showPopwindow, which ends checkbox mode. The field is
	 * then nulled, so a second call does nothing.
	 */
	public void closeMultiPopwindow() {
		if (multiPopwindow != null) {
			multiPopwindow.dismiss();
			multiPopwindow = null;
		}
	}

	/**
	 * Delegates to the adapter, which clears the selection when all rows are selected and selects
	 * every row otherwise.
	 */
	public void onClickSelectAll() {
		mAdapter.onSelectAllClick();
	}

	// 通过反射调用 PopupWindow 的隐藏方法 setTouchModal
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		// A null popup is ignored. Any failure to find or call the method is only logged, and the
		// popup is left as it was.
		if (null == popupWindow) {
			return;
		}
		try {
			Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback from ResAdapter to the multiselect bar, fired after each change to the selection.
	 */
	interface SelectedChangeListener {
		void onSelectedChange();
	}

	/**
	 * Row adapter over mResList with an optional checkbox mode. Selected rows are kept in
	 * selectedList and compared by getResId(), and isSelectedAll caches whether every row is
	 * selected, so the parent's select-all label changes only on transitions.
	 */
	private class ResAdapter extends ArchivesAutoLoadAdapter<ResInfo> {
		private List<ResInfo> dataList;
		private SelectedChangeListener selectedChangeListener;
		private ArrayList<ResInfo> selectedList = new ArrayList<>();
		private boolean isStateMultiselect = false;
		private boolean isSelectedAll = false;

		public ResAdapter(Context context, List<ResInfo> list) {
			super(context, list);
			dataList = list;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return 0;
		}

		/**
		 * Entering checkbox mode always starts with an empty selection and resets the parent's
		 * select-all label.
		 */
		public void openMuiltiCheck(SelectedChangeListener listener) {
			isStateMultiselect = true;
			selectedChangeListener = listener;
			selectedList.clear();
			isSelectedAll = false;
			notifyDataSetChanged();

			ResourcesFragment.self.refreshCheckAllBtnText(false);
		}

		public ArrayList<ResInfo> getSelectedList() {
			return selectedList;
		}

		/**
		 * selectedList is kept as it is; openMuiltiCheck clears it the next time checkbox mode
		 * opens.
		 */
		public void closeMuiltiCheck() {
			isStateMultiselect = false;
			notifyDataSetChanged();
		}

		/**
		 * A row whose resId is already selected is ignored without notifying. Otherwise the
		 * listener runs and the select-all flag is rechecked.
		 */
		private void addSelectedItem(ResInfo resInfo) {
			for (ResInfo item : selectedList) {
				if (resInfo.getResId().equals(item.getResId())) {
					return;
				}
			}

			selectedList.add(resInfo);
			if (selectedChangeListener != null) {
				selectedChangeListener.onSelectedChange();
			}
			judgeIsSelectedAll();
		}

		/**
		 * Removes the first entry with the same resId and leaves the loop at once, so the for-each
		 * iteration does not continue over the changed list.
		 */
		private void removeSelectedItem(ResInfo resInfo) {
			for (ResInfo item : selectedList) {
				if (resInfo.getResId().equals(item.getResId())) {
					selectedList.remove(item);
					if (selectedChangeListener != null) {
						selectedChangeListener.onSelectedChange();
					}
					judgeIsSelectedAll();
					break;
				}
			}
		}

		/**
		 * Toggles on the cached flag rather than on a fresh count.
		 */
		public void onSelectAllClick() {
			if (isSelectedAll) {
				clearSelectedItems();
				notifyDataSetChanged();
			} else {
				selectedAll();
			}
		}

		public void selectedAll() {
			// The selection becomes a copy of every current row.
			selectedList.clear();
			selectedList.addAll(dataList);
			notifyDataSetChanged();
			if (selectedChangeListener != null) {
				selectedChangeListener.onSelectedChange();
			}
			judgeIsSelectedAll();
		}

		private void clearSelectedItems() {
			selectedList.clear();
			if (selectedChangeListener != null) {
				selectedChangeListener.onSelectedChange();
			}
			judgeIsSelectedAll();
		}

		/**
		 * Changes isSelectedAll only on a transition and tells the parent each time. Example with
		 * 5 rows: selecting the 5th sets it true, and unchecking one then gives 4 < 5 and sets it
		 * false. An empty list never counts as all selected.
		 */
		public void judgeIsSelectedAll() {
			if (isSelectedAll) {
				if (selectedList.size() < dataList.size()) {
					isSelectedAll = false;
					ResourcesFragment.self.refreshCheckAllBtnText(false);
				}
			} else {
				if (dataList.size() > 0 && selectedList.size() == dataList.size()) {
					isSelectedAll = true;
					ResourcesFragment.self.refreshCheckAllBtnText(true);
				}
			}
		}

		/**
		 * Membership is tested by resId, so a row object rebuilt from a new reply still shows as
		 * checked if its id was selected.
		 */
		private boolean containItem(ResInfo resInfo) {
			for (ResInfo item : selectedList) {
				if (resInfo.getResId().equals(item.getResId())) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ResInfo getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ResInfo resInfo = dataList.get(position);
			SimpleViewHolder viewHolder = SimpleViewHolder.get(mActivity, convertView, parent, R.layout.item_resources);
			TextView tvTitle = viewHolder.getView(R.id.tv_title);
			TextView tvFileSize = viewHolder.getView(R.id.tv_fileSize);
			TextView tvModifyTime = viewHolder.getView(R.id.tv_modifyTime);
			ImageView icon = viewHolder.getView(R.id.iv_icon);
			ImageView ivArrow = viewHolder.getView(R.id.iv_arrow);
			final CheckBox cbSelected = viewHolder.getView(R.id.cb_select);

			View layout_item = viewHolder.getView(R.id.layout);
			View topView=  viewHolder.getView(R.id.top_view);
			viewHolder.getView(R.id.bottom_line);
			View bottomView=  viewHolder.getView(R.id.bottom_view);
			// The top spacer appears only above the first row.
			if (position == 0){
				topView.setVisibility(View.VISIBLE);
			}else {
				topView.setVisibility(View.GONE);
			}

			tvTitle.setText(resInfo.getTitle());
			tvFileSize.setText(resInfo.fileSize);
			tvModifyTime.setText(resInfo.modifyTime);
			icon.setBackgroundResource(resInfo.getResourceIcon());

			ivArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Type 0 rows get the bottom action sheet; types 1 and 2 get the small popup
					// beside the arrow.
					if (resourcesType == 0) {
						showExpandDialog(view, resInfo);
					} else if (resourcesType == 1) {
						showSharedExpandDialog(view, resInfo);
					} else if (resourcesType == 2) {
						showSharedExpandDialog(view, resInfo);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			if (isStateMultiselect) {
				cbSelected.setVisibility(View.VISIBLE);

				// The listener is removed before the checked state is set from the selection, so
				// rebinding a recycled row does not call add or remove.
				cbSelected.setOnCheckedChangeListener(null);
				cbSelected.setChecked(containItem(resInfo));
				cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							addSelectedItem(resInfo);
						} else {
							removeSelectedItem(resInfo);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
				// The per-row menu arrow is hidden while checkbox mode is on.
				ivArrow.setVisibility(View.GONE);
			} else {
				cbSelected.setVisibility(View.GONE);
				ivArrow.setVisibility(View.VISIBLE);
			}
			// In checkbox mode the last row shows the bottom spacer. Its click listener only
			// tracks the click, so taps on the spacer are handled there and do not reach the row.
			if (isStateMultiselect && position == dataList.size() - 1){
				bottomView.setVisibility(View.VISIBLE);
				bottomView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			}else {
				bottomView.setVisibility(View.GONE);
			}

			layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// In checkbox mode a tap anywhere on the row toggles its checkbox, which runs
					// the checked-change listener above. Otherwise the row opens the same way as
					// in the list's item click handler.
					if (isStateMultiselect) {
						cbSelected.performClick();
					} else {
						if (MediaUtils.isSupportCourseware(resInfo.fileExt)) {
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
	 * The remaining lifecycle overrides call the base class and then report to the analytics
	 * helper.
	 */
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
