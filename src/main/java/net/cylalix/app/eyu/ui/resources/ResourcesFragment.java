/*
 * Drives a resources screen where the user picks a textbook and one of its chapters in a header,
 * while a three-page ViewPager below lists resources for that chapter. onResume fetches the user's
 * books and the resource classifications when those lists are empty. A successful book load
 * restores the saved book and chapter position, then loads that book's chapters into
 * mNodeListArray, keyed by textbook id. A chapter change is announced by posting a Bundle on
 * EventBus. mBookIndex and mChapterBranchIndex are shared by every method that reads the current
 * book or chapter. The file also holds the filter and upload dialogs, multiselect calls forwarded
 * to the first page, and fly-to-tab animations.
 */
package net.cylalix.app.eyu.ui.resources;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvara.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResClassfication;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkAddBookActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterNode;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.MultiRadioGroup;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles the header buttons, the
 * tab titles and the add-book entry inside the chapter popup.
 */
public class ResourcesFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
	/**
	 * Type codes passed to the page fragments' newInstance. The first three are used in
	 * mFragments, in pager order.
	 */
	public static final int RESOURCES_TYPE_SELF = 0;
	public static final int RESOURCES_TYPE_SHARED = 1;
	public static final int RESOURCES_TYPE_TOP_QUALITY = 2;
	public static final int RESOURCES_TYPE_SCHOOL_BASED = 3;
	
	private BaseActivity mActivity;
	private View mParentView;

	private LinearLayout bookEmptyLayout;
	private TextView tvBook, tvChapterBranch;
	private LinearLayout layoutBook, layoutChapterBranch;
	public ImageButton btnFilter;
	private ImageView btnMultiselect, btnUpload;
	private TextView multiTitle;
	private TextView collectAniView;
	
	private ViewPager mViewPager;
	private TextView btnCheckAll;
	private MyPagerAdapter mAdapter;

	/**
	 * Books of the current user. getBookData fills it, the add-book event appends to it and
	 * delBook removes from it. mBookIndex is an index into this list.
	 */
	public ArrayList<WorkBookBean> mBookList = new ArrayList<WorkBookBean>();
	/**
	 * Chapter nodes for each textbook id, in server order, as a flat list. mChapterBranchIndex
	 * indexes the list of the current book. A missing key means that book's chapters have not been
	 * loaded yet.
	 */
	public HashMap<String, ArrayList<WorkChapterNode>> mNodeListArray = new HashMap<>();
	/**
	 * Filled by getClassficationData, and reloaded in onResume only while it is still empty.
	 */
	public List<ResClassfication> classficationList = new ArrayList<>();
	
	/**
	 * Position of the current book in mBookList. readChapterIndex restores it and the add-book,
	 * select and delete paths change it.
	 */
	public int mBookIndex = 0;
	/**
	 * Position of the current chapter in the current book's node list. The chapter getters reset
	 * it to 0 when it is out of range.
	 */
	public int mChapterBranchIndex = 0;
	/**
	 * 0 means no category is chosen. Values 1 to 6 map to CategoryIds[categoryIndex - 1].
	 */
	public int categoryIndex = 0;
	/**
	 * 0 means no format is chosen. Values 1 to 5 map to FormatIds[formatIndex - 1].
	 */
	public int formatIndex = 0;
	private JyUser mJyUser;
	private String mUserId;
	
	/**
	 * The order must match the switch in showFilterDialog. For example, categoryIndex 3 pre-checks
	 * CategoryIds[2], which is rb_weike, and checking rb_weike sets categoryIndex back to 3.
	 */
	private final int[] CategoryIds = new int[]{R.id.rb_jiaoan, R.id.rb_xuean, R.id.rb_weike, 
												R.id.rb_kejian, R.id.rb_xiti, R.id.rb_sucai};
	private final int[] FormatIds = new int[]{R.id.rb_image, R.id.rb_doc, R.id.rb_video,
												R.id.rb_audio, R.id.rb_animation};

	/**
	 * Parallel to mFragments: position i has tab title mTitles[i] and header TextView
	 * mTitleIds[i].
	 */
	private String[] mTitles = { "我的资源", "共享资源", "精品资源" };
	private int [] mTitleIds = {R.id.tv_my, R.id.tv_shared, R.id.tv_boutique};
	/**
	 * The page fragments are created once with the field. instantiateItem replaces an entry with
	 * the page the fragment manager actually holds, and the multiselect methods cast index 0 to
	 * ResourcesBaseFrament.
	 */
	private Fragment[] mFragments = { ResourcesBaseFrament.newInstance(RESOURCES_TYPE_SELF), //我的资源
			ResourcesSharedFragment.newInstance(RESOURCES_TYPE_SHARED), //共享资源
			ResourcesSharedFragment.newInstance(RESOURCES_TYPE_TOP_QUALITY) }; //精品资源
	
	/**
	 * Set by openMultiWindow and cleared by closeMultiWindow and multiWindowCloseListener. The
	 * chapter popup and leaving page 0 close multiselect while this flag is set.
	 */
	public boolean isStateMultiselect = false;
	
	public int mScreenHeight;
	private LinearLayout chapterParentLayout;
	
	/**
	 * Set when the book or chapter changes while the popup is open. The popup's dismiss listener
	 * posts a refresh only while this is true, and notifyResRefresh clears it.
	 */
	public static boolean needRefreshRes = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		mParentView = getView();
		// Paired with the unregister in onDestroyView, so each created view has exactly one
		// registration.
		EventBus.getDefault().register(this);
		self = this;
		
		initParams();
		initViews();
		initViewPager();
		
		UmengEvent.addResourceEvent(mActivity, "action_resource_main_my");
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		// Fetches only while the list is empty, so returning to the screen does not reload data
		// that is already present.
		if (mBookList.size() == 0) {
			getBookData();
		}
		if (classficationList.size() == 0) {
			getClassficationData();
		}
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Persists the books and the current book and chapter, so the next successful book load
		// can restore the same position through readChapterIndex.
		saveBookListData();
		saveChapterIndex();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Clears the static handle so it never points at a fragment whose view is gone.
		self = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_resources, null);
	}

	private void initParams() {
		// Expects a user object stored under this key. Its person id becomes mUserId, which is
		// used for the book query and for the preference keys.
		mJyUser = ((JyUser) EyuApplication.I.readObject("eyu.user"));
		mUserId = mJyUser.getPersonid();
		mScreenHeight = DisplayUtil.getScreenHeight(getActivity());
	}

	private void initViews() {
		bookEmptyLayout = (LinearLayout) mParentView.findViewById(R.id.lay_book_empty);
		tvBook = (TextView) mParentView.findViewById(R.id.tv_chapter1);
		tvChapterBranch = (TextView) mParentView.findViewById(R.id.tv_chapter2);
		layoutBook = (LinearLayout) mParentView.findViewById(R.id.layout_chapter1);
		layoutChapterBranch = (LinearLayout) mParentView.findViewById(R.id.layout_chapter2);
		btnFilter = (ImageButton) mParentView.findViewById(R.id.btn_filter);
		btnMultiselect = (ImageView) mParentView.findViewById(R.id.btn_multiselect);
		btnUpload = (ImageView) mParentView.findViewById(R.id.btn_upload);
		multiTitle = (TextView) mParentView.findViewById(R.id.multi_title);
		collectAniView = (TextView) mParentView.findViewById(R.id.collect_ani);
		btnCheckAll = (TextView) mParentView.findViewById(R.id.btn_check_all);
		chapterParentLayout = (LinearLayout) mParentView.findViewById(R.id.layout_chapter_parent);
		
		// The back button finishes the host activity. It is hidden when the host is MainActivity.
		mParentView.findViewById(R.id.leftBtn).setOnClickListener(this);
		mParentView.findViewById(R.id.btn_add_book).setOnClickListener(this);
		mParentView.findViewById(R.id.layout_chapter1).setOnClickListener(this);
		mParentView.findViewById(R.id.layout_chapter2).setOnClickListener(this);
		btnCheckAll.setOnClickListener(this);
		mParentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mParentView.findViewById(R.id.tv_my).setOnClickListener(this);
		mParentView.findViewById(R.id.tv_shared).setOnClickListener(this);
		mParentView.findViewById(R.id.tv_boutique).setOnClickListener(this);
		
		btnFilter.setOnClickListener(this);
		btnMultiselect.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		
		if (mActivity instanceof MainActivity) {
			mParentView.findViewById(R.id.leftBtn).setVisibility(View.GONE);
		}
	}

	private void initViewPager() {
		mAdapter = new MyPagerAdapter(mActivity.getSupportFragmentManager());
		// The pager is found through the activity's view hierarchy rather than through
		// mParentView.
		mViewPager = (ViewPager) mActivity.findViewById(R.id.pager);
		// A limit of 2 with three pages keeps every page alive while the user swipes.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new MyPagerChangeListener());
	}
	
	
	/**
	 * Requests the classifications with an empty JSON body. On a success code it replaces
	 * classficationList with Gson-parsed entries, one per element of the data array. Any other
	 * code only closes the progress dialog.
	 */
	private void getClassficationData() {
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
				// The dialog is closed only while the activity is alive, because a finishing
				// activity cannot safely touch its dialog.
				if (!mActivity.isFinishing()) {
					mActivity.dismissdialog();
				}
				
				if (result != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.optString("result").equals("000000")) {
							
							JSONArray array =  jsonObject.optJSONArray("data");
							
							classficationList.clear();
							Gson gson = new Gson();
							for (int i = 0; i < array.length(); i++) {
								ResClassfication classfication = gson.fromJson(array.optJSONObject(i).toString(), ResClassfication.class);
								classficationList.add(classfication);
							}
							
							
						}else {
							if (!mActivity.isFinishing()) {
								mActivity.dismissdialog();
							}
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "获取资源分类失败");
						e.printStackTrace();
					}
				}else {
					ToastUtil.showLongToast(mActivity, "获取资源分类失败");
				}
			}
		});
		manager.startWorkJSONObjectLoad(
				HttpActions.GET_RESOURCES_CLASSFICATION, new JSONObject());
	}

	/**
	 * Shows the progress dialog right away, since this listener's OnStart does nothing. On success
	 * it restores the saved position and starts the chapter load for the current book.
	 */
	public void getBookData() {
		WorkBookManager manager = new WorkBookManager();
		mActivity.showDialog("请稍候");
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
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
				// The list is cleared before parsing. A failed or null reply therefore leaves it
				// empty, and the next onResume fetches the books again.
				mBookList.clear();
				if (!mActivity.isFinishing()) {
					mActivity.dismissdialog();
				}
				if (result != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.optString("result").equals("000000")) {
							JSONArray array =  jsonObject.optJSONArray("data");
							mBookList.addAll(WorkBookBean.paserList(array));
							if (!mBookList.isEmpty()) {
								// Restores the saved book and chapter positions, then clamps the
								// book index. For example, a saved index 4 with three books
								// becomes 0.
								readChapterIndex();
								if (mViewPager.getVisibility() != View.VISIBLE) {
									mViewPager.setVisibility(View.VISIBLE);
								}
								if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
									bookEmptyLayout.setVisibility(View.GONE);
	 							}
								if (mBookIndex >= mBookList.size()) {
									mBookIndex = 0;
								}
								// The chapter request is started first, while the book title is
								// set at once from the list that was just parsed.
								getChapterData(mBookIndex);
								tvBook.setText(mBookList.get(mBookIndex).getTextbookName());
							} else {
								// No books: the add-book prompt replaces the pager.
								bookEmptyLayout.setVisibility(View.VISIBLE);
								mViewPager.setVisibility(View.INVISIBLE);
							}
						}else {
							if (!mActivity.isFinishing()) {
								mActivity.dismissdialog();
							}
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(mActivity, "获取数据失败，请检查您的网络状况");
						e.printStackTrace();
					}
				}
			}
		});
		manager.queryBook(mUserId);
	}

	/**
	 * Loads chapters for the book at bookIndex. Each entry becomes a WorkChapterNode with its own
	 * id and parent id, so the tree adapter can nest them. The list is then stored under that
	 * book's textbook id.
	 */
	public void getChapterData(int bookIndex) { 
		WorkBookManager manager = new WorkBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				// getBookData may already show a dialog, so a second one is not opened on top of
				// it.
				if (!mActivity.isFinishing() && !mActivity.isDialogShowing()) {
					mActivity.showDialog("请稍候");
				}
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
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.optString("result").equals("000000")) {
							
							JSONArray array = jsonObject.optJSONObject("data").optJSONArray("list");
							
							ArrayList<WorkChapterNode> nodeList = new ArrayList<>();
					            
					            if (array != null) {
					            	for (int i = 0; i < array.length(); i++) {
					            		JSONObject chapterData = array.optJSONObject(i);
					            		WorkChapterBean bean = WorkChapterBean.paserBean(chapterData);
					            		
					            		WorkChapterNode node = new WorkChapterNode();
										node.set_id(bean.getChapterId());
										node.setParentId(bean.getChapterPid());
										node.setBean(bean);
										nodeList.add(node);
									}
					            	
					            	//添加或更新map
					            	String bookID = mBookList.get(bookIndex).getTextbookId();
									// The existing list object is cleared and refilled rather than
									// replaced, so any reference obtained earlier through
									// getCurBookNodes sees the new entries.
									if (mNodeListArray.get(bookID) != null) {
										mNodeListArray.get(bookID).clear();
										mNodeListArray.get(bookID).addAll(nodeList);
									}else {
										mNodeListArray.put(bookID, nodeList);
									}
									// If the popup is still open, for example because the user
									// opened the chapter list before the load finished, it is
									// rebuilt with the chapter tree. Otherwise the pages are told
									// to reload right away.
									if (selectChapterDialog != null && selectChapterDialog.isShowing()) {
										showSelectChapterDialog(R.id.layout_chapter2);
									}else {
										notifyResRefresh();
									}
					            }
					            
						}else {
							ToastUtil.showLongToast(mActivity, "获取教材数据失败，请检查您的网络状况");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showLongToast(mActivity, "获取教材数据失败，请检查您的网络状况");
					}
				}
				
				// Runs whatever the outcome, so the header shows either a chapter title or the
				// placeholder text.
				refreshChapterView();
				
			}
		});
		manager.queryChapter(mBookList.get(bookIndex).getTextbookId(),
				mBookList.get(bookIndex).getIsOwner(),
				mJyUser.getOrgid(),
				mBookList.get(bookIndex).getId());
	}

	/**
	 * Posts a Bundle with the ResListRefresh flag, the chapter id and resType -1 to EventBus
	 * subscribers. Nothing is posted without a chapter id, but the pending flag is cleared either
	 * way.
	 */
	private void notifyResRefresh() {
		String chapterId = getCurChapterId();
		if (!TextUtils.isEmpty(chapterId)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ResListRefresh", true);
			bundle.putString("ChapterId", chapterId);
			bundle.putInt("resType", -1);
			EventBus.getDefault().post(bundle);
		}
		needRefreshRes = false;
	}
	
	/**
	 * Returns the id of the current chapter, or null when the book has no loaded chapters. An
	 * out-of-range index is reset to 0 and stored, so with 5 nodes an index of 7 becomes 0 from
	 * then on. The exception thrown for an empty mBookList is caught, and null is returned.
	 */
	public String getCurChapterId() {
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();
            
            if (chapterNode != null && chapterNode.size() > 0) {
            	if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
        			mChapterBranchIndex = 0;
        		}
                
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Same lookup and index reset as getCurChapterId, but returns the chapter title. It is used
	 * for the upload intents.
	 */
	public String getCurChapterName() {
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();

            if (chapterNode != null && chapterNode.size() > 0) {
            	if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
        			mChapterBranchIndex = 0;
        		}
                
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Same lookup again, but returns placeholder text instead of null, so the header always has
	 * something to show.
	 */
	private String getChapterBranchText() {
        try {
            ArrayList<WorkChapterNode> chapterNode = getCurBookNodes();

            if (chapterNode != null && chapterNode.size() > 0) {
            	if (mChapterBranchIndex < 0 || mChapterBranchIndex >= chapterNode.size()) {
        			mChapterBranchIndex = 0;
        		}
                
                return chapterNode.get(mChapterBranchIndex).getBean().getChapterTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "请选择章节";
    }
	
	/**
	 * Requires a non-empty mBookList with mBookIndex in range.
	 */
	private void refreshBookView() {
		tvBook.setText(mBookList.get(mBookIndex).getTextbookName());
	}
	
	private void refreshChapterView() {
		tvChapterBranch.setText(getChapterBranchText());
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
	      case R.id.leftBtn:
	        mActivity.finish();
	        break;
	      case R.id.btn_cancel:
	        closeMultiWindow();
	        break;
	      case R.id.btn_upload:
	    	  // A null chapter id means there are no books or the current book has no chapters, so
	    	  // uploading is blocked.
	    	  if (getCurChapterId() == null) {
	    		  ToastUtil.showLongToast(mActivity, "请先添加教材");
	    	  }else{
	    		  showUploadDialog();
	    	  }
	    	  break;
	      case R.id.btn_multiselect:
	        if (!isStateMultiselect) {
	          openMultiWindow();
	        }
	        break;
	      case R.id.lay_add_book:
	      case R.id.btn_add_book:
	    	  if (selectChapterDialog != null && selectChapterDialog.isShowing()) {
				selectChapterDialog.dismiss();
			}
	    	  startAddBookActivity();
	    	  UmengEvent.addResourceEvent(mActivity, "action_resource_add_material");
	    	  break;
	      case R.id.btn_filter:
	    	  showFilterDialog();
	    	  break;
	      case R.id.btn_check_all:
	    	  multiWindowSelectAll();
	    	  break;
	      case R.id.tv_my:
	    	  if (paperIndex != 0) {
		    	  mViewPager.setCurrentItem(0, true);
			  }
	    	  break;
	      case R.id.tv_shared:
	    	  if (paperIndex != 1) {
	    		  mViewPager.setCurrentItem(1, true);
	    	  }
	    	  break;
	      case R.id.tv_boutique:
	    	  if (paperIndex != 2) {
	    		  mViewPager.setCurrentItem(2, true);
	    	  }
	    	  break;
	      case R.id.layout_chapter1:
	    	  showSelectChapterDialog(R.id.layout_chapter1);
	    	  break;
	      case R.id.layout_chapter2:
	    	  showSelectChapterDialog(R.id.layout_chapter2);
	    	  break;
	      default:
	        break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	private void startAddBookActivity() {
		Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Builds a new filter sheet on each call and pre-checks the saved category and format. Its
	 * listeners write categoryIndex and formatIndex directly, so a choice is kept as soon as it is
	 * made, even if the sheet is dismissed without any other action.
	 */
	private void showFilterDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
            R.layout.dialog_resources_filter, null);
        // A very large minimum width makes the sheet take the whole width its window allows.
        layout.setMinimumWidth(10000);
        
        MultiRadioGroup RgCategory = (MultiRadioGroup) layout.findViewById(R.id.rg_category);
        if (categoryIndex != 0) {
        	// Example: categoryIndex 2 checks CategoryIds[1], which is rb_xuean. Index 0 leaves
        	// every button unchecked.
        	RadioButton rb = (RadioButton) RgCategory.findViewById(CategoryIds[categoryIndex - 1]);
			rb.setChecked(true);
		}
        RgCategory.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_jiaoan:
					categoryIndex = 1;
					break;
				case R.id.rb_xuean:
					categoryIndex = 2;
					break;
				case R.id.rb_weike:
					categoryIndex = 3;
					break;
				case R.id.rb_kejian:
					categoryIndex = 4;
					break;
				case R.id.rb_xiti:
					categoryIndex = 5;
					break;
				case R.id.rb_sucai:
					categoryIndex = 6;
					break;
				default:
					break;
				}
			}
		});
        
        MultiRadioGroup RgFormat = (MultiRadioGroup) layout.findViewById(R.id.rg_format);
        if (formatIndex != 0) {
        	RadioButton rb = (RadioButton) RgFormat.findViewById(FormatIds[formatIndex - 1]);
			rb.setChecked(true);
		}
        RgFormat.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_image:
					formatIndex = 1;
					break;
				case R.id.rb_doc:
					formatIndex = 2;
					break;
				case R.id.rb_video:
					formatIndex = 3;
					break;
				case R.id.rb_audio:
					formatIndex = 4;
					break;
				case R.id.rb_animation:
					formatIndex = 5;
					break;

				default:
					break;
				}
			}
		});
        
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        
        // Anchors the sheet at the top-left and shifts it down by btnFilter's bottom edge,
        // measured in its parent, so it opens just below the filter button row.
        window.setGravity(Gravity.LEFT|Gravity.TOP); 
        lp.x = 0; 
        lp.y = btnFilter.getBottom();

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
	}
	
	/**
	 * Created once on first use and reused for both the book list and the chapter tree.
	 */
	private PopupWindow selectChapterDialog;
	View chapterDialogParentView = null;
	/**
	 * Builds the popup once. The list area's height runs from the bottom of the book header to the
	 * bottom of the visible display frame. For example, with frame top 50, frame bottom 1920 and
	 * header bottom 300, top is 250 and height is 1920 - 50 - 250 = 1620. The height is fixed at
	 * creation.
	 */
	private void initSelectChapterDialog() {
    	chapterDialogParentView = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.dialog_resources_select_chapter, null);
        selectChapterDialog = new PopupWindow(chapterDialogParentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selectChapterDialog.setFocusable(true);
        
        Rect viewRect = new Rect();
        layoutBook.getGlobalVisibleRect(viewRect);
        
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        
        chapterDialogParentView.setMinimumWidth(10000);
        
        int top = viewRect.bottom - outRect.top;
        int height = outRect.bottom - outRect.top - top;
        
        chapterDialogParentView.setMinimumHeight(height);

        chapterDialogParentView.findViewById(R.id.lay_add_book).setOnClickListener(this);
        
        LinearLayout layout1 = (LinearLayout) chapterDialogParentView.findViewById(R.id.layout1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        layoutParams.height = height;
        
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        selectChapterDialog.setBackgroundDrawable(dw);
        selectChapterDialog.setAnimationStyle(R.style.ResourcesChapterDialogAnimation);
        selectChapterDialog.setContentView(chapterDialogParentView);
        // On dismiss the dim and the header highlight are removed. A pending book or chapter
        // change is then announced through notifyResRefresh.
        selectChapterDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chapterDialogParentView.setBackgroundColor(Color.TRANSPARENT);
				cleanLastSelectedChapterTV();
				if (needRefreshRes) {
					notifyResRefresh();
				}
			}
		});
        // Any touch that reaches the root view, such as one on the dimmed area outside the list,
        // closes the popup.
        chapterDialogParentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selectChapterDialog.dismiss();
				return false;
			}
		});
    }
    
	/**
	 * The header text currently highlighted for the open popup. cleanLastSelectedChapterTV resets
	 * it.
	 */
	TextView lastSelectedChapterTV = null;
	/**
	 * Clears the previous highlight first, so at most one header item is highlighted at a time.
	 */
	private void setSelectedChapterTV(TextView chapterTV, LinearLayout layout) {
		cleanLastSelectedChapterTV();
		chapterTV.setTextColor(getResources().getColor(R.color.app_color));
		chapterTV.setCompoundDrawablesWithIntrinsicBounds(
                null, null, getResources().getDrawable(R.drawable.resources_chapter_arrow_up), null);
		
		layout.setBackgroundColor(0xfff9f9f9);
		
		lastSelectedChapterTV = chapterTV;
		lastSelectedChapterLayout = layout;
	}
	
	LinearLayout lastSelectedChapterLayout = null;
	/**
	 * Restores the grey text, the down arrow and the white background, then drops both references
	 * so a second call does nothing.
	 */
	private void cleanLastSelectedChapterTV() {
		if (lastSelectedChapterTV != null) {
			lastSelectedChapterTV.setTextColor(0xff888888);
			lastSelectedChapterTV.setCompoundDrawablesWithIntrinsicBounds(
	                null, null, getResources().getDrawable(R.drawable.resources_chapter_arrow_down), null);
			
			lastSelectedChapterTV = null;
		}
		
		if (lastSelectedChapterLayout != null) {
			lastSelectedChapterLayout.setBackgroundColor(Color.WHITE);
			
			lastSelectedChapterLayout = null;
		}
	}
    
	/**
	 * Fills the shared popup for the header item with id clickId. The book header gets the book
	 * list, with tap to select and long-press to delete. The chapter header gets the chapter tree,
	 * or the empty book list when there are no books. If the popup is already showing, only its
	 * contents are swapped.
	 */
	private void showSelectChapterDialog(final int clickId) {
        // Multiselect is closed first, since the popup covers the page.
        if (isStateMultiselect) {
        	closeMultiWindow();
		}
		
        if (selectChapterDialog == null) {
        	initSelectChapterDialog();
        }
		
        final ListView listview = (ListView) chapterDialogParentView.findViewById(R.id.list_view);
		TextView emptyView = (TextView) chapterDialogParentView.findViewById(R.id.layout_empty);
        View line1 = chapterDialogParentView.findViewById(R.id.line1);
        View line2 = chapterDialogParentView.findViewById(R.id.line2);
        TextView chapterTV = null;
        
		if (R.id.layout_chapter1 == clickId) {
			chapterTV = (TextView) mParentView.findViewById(R.id.tv_chapter1);
			chapterDialogParentView.findViewById(R.id.lay_add_book).setVisibility(View.VISIBLE);
			
			listview.setAdapter(new MyBookSelectAdapter(mActivity, mBookList, mBookIndex));
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					// The book that is currently selected cannot be deleted from here.
					if (R.id.layout_chapter1 != clickId || position == mBookIndex) {
						return false;
					}
					
					final WorkBookBean bookBean = mBookList.get(position);
					
					String bookName = bookBean.getTextbookName();
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
					dialogBuilder.withTitle("删除" + bookName + "？").withMessage(null)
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
									// The popup is closed before the delete request. The list is
									// next shown only after its new contents are rebuilt.
									selectChapterDialog.dismiss();
									delBook(bookBean, position);
									SensorsDataAutoTrackHelper.trackViewOnClick(view);
								}
							}).show();
							
					return true;
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a different book resets the chapter position to its first node.
					// Tapping the current book keeps the chapter position.
					if (mBookIndex != position) {
						mBookIndex = position;
						mChapterBranchIndex = 0;
					}
					
					refreshBookView();
					refreshChapterView();

					// Chapters not yet cached are fetched, and the fetch reply posts the refresh.
					// Cached chapters only set the flag, and the dismiss below posts the refresh.
					if (getCurBookNodes() == null) {
						getChapterData(mBookIndex);
					}else {
						needRefreshRes = true;
					}
					
					selectChapterDialog.dismiss();
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				}
			});
			
			emptyView.setText("暂无教材，赶紧添加您的教材");
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
		}else {
			listview.setOnItemLongClickListener(null);
			if (mBookList.size() == 0) {
				chapterTV =  (TextView) mParentView.findViewById(R.id.tv_chapter2);
				chapterDialogParentView.findViewById(R.id.lay_add_book).setVisibility(View.VISIBLE);

				listview.setAdapter(new MyBookSelectAdapter(mActivity, mBookList, mBookIndex));
				emptyView.setText("暂无教材，赶紧添加您的教材");
			}else {
				chapterTV = (TextView) mParentView.findViewById(R.id.tv_chapter2);
				chapterDialogParentView.findViewById(R.id.lay_add_book).setVisibility(View.GONE);
				
				try {
					ArrayList<WorkChapterNode> tempList = getCurBookNodes();
					
					// A book with no cached chapters gets an empty list, so the tree adapter still
					// has data and the empty view shows.
					if (tempList == null) {
						tempList = new ArrayList<WorkChapterNode>();
					}
					
					MyChapterSelectAdapter chooseCourseAdapter = new MyChapterSelectAdapter(listview, mActivity,
							tempList, 0, getCurChapterId());
					chooseCourseAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							WorkChapterBean nodeBean = (WorkChapterBean) node.getObject();
							ArrayList<WorkChapterNode> nodelist = getCurBookNodes();
							// Maps the tapped tree node back to its index in the flat list by
							// matching chapter ids, because tree positions depend on which nodes
							// are expanded.
							for (int i = 0; i < nodelist.size(); i++) {
								if (nodeBean.getChapterId().equals(nodelist.get(i).getBean().getChapterId())) {
									mChapterBranchIndex = i;
									
									needRefreshRes = true;
									refreshChapterView();
									break;
								}
							}
							selectChapterDialog.dismiss();
						}
					});
					listview.setAdapter(chooseCourseAdapter);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				emptyView.setText("没有小节内容");
			}
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
		}
		
		setSelectedChapterTV(chapterTV, (LinearLayout) mParentView.findViewById(clickId));
		
		// The same empty view is reused across calls, so it is attached only once.
		if (listview.getEmptyView() == null) {
			listview.setEmptyView(emptyView);
		}
		
		if (!selectChapterDialog.isShowing()) {
			chapterDialogParentView.setBackgroundColor(Color.TRANSPARENT);
			// Before Android N the popup drops down from chapterParentLayout. From N on it is
			// placed at the book header's bottom edge in screen coordinates.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				selectChapterDialog.showAsDropDown(chapterParentLayout);
			}else {
				Rect viewRect = new Rect();
				layoutBook.getGlobalVisibleRect(viewRect);
				selectChapterDialog.showAtLocation(chapterParentLayout, Gravity.NO_GRAVITY, 0, viewRect.bottom);
			}
			// The dim is applied 300 ms after showing, and the dismiss listener resets it to
			// transparent.
			chapterDialogParentView.postDelayed(new Runnable() {

				@Override
				public void run() {
					chapterDialogParentView.setBackgroundColor(0x48000000);
					
				}
			}, 300);
		}
	}
	
	/**
	 * Deletes the book on the server. On a success code it drops the book's cached chapters and
	 * the book itself. If the removed book came before the current one, mBookIndex shifts down so
	 * it keeps pointing at the same book: with books [A, B, C], current C at index 2, deleting A
	 * gives index 1, still C.
	 */
	private void delBook(WorkBookBean bookBean, final int position) {
		WorkBookManager manager = new WorkBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.showDialog("请稍候");
                }
			}

			@Override
			public void OnError(String error) {
				// Failure only closes the dialog, and the lists are left unchanged.
				if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.dismissdialog();
                }
			}

			@Override
			public void OnEnd(String result) {
				if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.dismissdialog();
                }
				try {
					if (result != null && new JSONObject(result).optString("result").equals("000000")) {
						mNodeListArray.remove(mBookList.get(position).getTextbookId());
						mBookList.remove(position);
						if (position < mBookIndex) {
							mBookIndex--;
						}
						ToastUtil.showLongToast(mActivity, "删除教材成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		manager.deleteBookById(bookBean.getId());
	}

	/**
	 * Offers image or video upload. Each choice starts its picker, then closes the sheet.
	 */
	public void showUploadDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_resources_upload_type, null);
        
        layout.findViewById(R.id.btn_image).setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	@SensorsDataInstrumented
        	public void onClick(View view) {
        		openCustomGallery();
        		dialog.dismiss();
        		UmengEvent.addResourceEvent(mActivity, "action_resource_upload_image");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
        layout.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	@SensorsDataInstrumented
        	public void onClick(View view) {
				openVideoChooseActivity();
        		dialog.dismiss();
        		UmengEvent.addResourceEvent(mActivity, "action_resource_upload_video");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
        
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
	}
	
	private void openCustomGallery() {
		final String packageName = "net.cylalix.app.eyu";
		final String act = "ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai";
		// Builds an implicit action string from the package name and the action name. The extras
		// carry a pick limit of 9, the user id and the current chapter's id and title. The result
		// is requested with request code 1.
		Intent intent = new Intent(packageName + "." + act);
		intent.putExtra("limit", 9);
		intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("courseChapterId", getCurChapterId());
        intent.putExtra("courseChapterName", getCurChapterName());
		startActivityForResult(intent, 1);
	}
	
	private void openVideoChooseActivity() {
		final String packageName = "net.cylalix.app.eyu";
		final String act = "ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai";
		// Same chapter extras as the image picker, but started without a result.
		Intent intent = new Intent(packageName + "." + act);
		intent.putExtra("courseChapterId", getCurChapterId());
        intent.putExtra("courseChapterName", getCurChapterName());
		startActivity(intent);
	}
	
	/**
	 * Returns null when the current book's chapters have not been loaded. Throws for an empty
	 * mBookList, which is why the chapter getters catch exceptions.
	 */
	public ArrayList<WorkChapterNode> getCurBookNodes() {
		return mNodeListArray.get(mBookList.get(mBookIndex).getTextbookId());
	}
	
	/**
	 * Receives every Bundle posted on EventBus, including this fragment's own refresh Bundles.
	 * Those carry neither key below, so getBoolean returns false for both and they are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			boolean addBookSuccess = bundle.getBoolean("WorkAddBookSuccess");
			if (addBookSuccess) {
				WorkBookBean bean = (WorkBookBean) bundle.getSerializable("WorkBookBean");
				mBookList.add(bean);
				if (bookEmptyLayout.getVisibility() == View.VISIBLE) {
					bookEmptyLayout.setVisibility(View.GONE);
				}
				if (mViewPager.getVisibility() != View.VISIBLE) {
					mViewPager.setVisibility(View.VISIBLE);
				}
				
				// The new book becomes the current one, starting at its first chapter, and its
				// chapters are fetched.
				mBookIndex = mBookList.size() - 1;
				mChapterBranchIndex = 0;
				
				getChapterData(mBookIndex);
				
				refreshBookView();
				refreshChapterView();
			}
			
			boolean uploadResSuccess = bundle.getBoolean("ResourcesUploadSuccess");
			if (uploadResSuccess) {
				// A successful upload jumps to the first page, the user's own resources.
				mViewPager.setCurrentItem(0);
				
			}
		}
	}
	
	/**
	 * Index of the selected page. Only onPageSelected changes it, and the tab-title clicks compare
	 * against it.
	 */
	public int paperIndex = 0;
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Moves the tab highlight from the old title to the new one and releases the shared video
		 * player when the page really changes. Only page 0 shows the multiselect and upload
		 * buttons, and leaving it closes multiselect.
		 */
		@Override
		public void onPageSelected(int position) {
			                // 让当前选择的item高亮
			if (paperIndex != position) {
				((TextView) (mActivity.findViewById(mTitleIds[paperIndex]))).setTextColor(0xff212121);
				paperIndex = position;
		        ((TextView) (mActivity.findViewById(mTitleIds[paperIndex]))).setTextColor(getResources().getColor(R.color.app_color));
		        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
			}
			
		        if (position != 0) {
		        	if (isStateMultiselect) {
		        		closeMultiWindow();
					}
		        	btnMultiselect.setVisibility(View.GONE);
		        	btnUpload.setVisibility(View.GONE);
		        }else {
		        	btnMultiselect.setVisibility(View.VISIBLE);
		        	btnUpload.setVisibility(View.VISIBLE);
		        }
		        
		        if (position == 0) {
		        	UmengEvent.addResourceEvent(mActivity, "action_resource_main_my");
				}else if (position == 1) {
					UmengEvent.addResourceEvent(mActivity, "action_resource_main_share");
				}else if (position == 2) {
					UmengEvent.addResourceEvent(mActivity, "action_resource_main_prime");
				}else if (position == 3) {
					UmengEvent.addResourceEvent(mActivity, "action_resource_main_school");
				}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Lists books by name with a 20 dp left padding. The row whose position equals selectedId is
	 * drawn in the app colour.
	 */
	public class MyBookSelectAdapter extends SimpleBaseAdapter<WorkBookBean> {

		private int unitPadding;
		/**
		 * Snapshot of mBookIndex taken when the adapter is built, so the highlight does not follow
		 * later changes until a new adapter is created.
		 */
		int selectedId ;

		public MyBookSelectAdapter(Context context, List<WorkBookBean> data,
				int selectedId) {
			super(context, data);
			unitPadding = DisplayUtil.dip2px(context, 20);
			this.selectedId = selectedId;
		}

		@Override
		public int getItemResource() {
			return R.layout.item_chapter_select_list;
		}

		@Override
		public View getItemView(int position, View convertView,
				SimpleBaseAdapter<WorkBookBean>.ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv);
			tv.setText(data.get(position).getTextbookName());
			tv.setPadding(unitPadding, 0, 0, 0);
			if (selectedId == position) {
				tv.setTextColor(getResources().getColor(R.color.app_color));
			}else {
				tv.setTextColor(0xff212121);
			}
			return convertView;
		}

	}
	
	/**
	 * Draws each visible chapter node as a tree row with connector lines. A tap on the left area
	 * expands or collapses the node, and the chapter whose id was passed in is drawn in the app
	 * colour.
	 */
	public static class MyChapterSelectAdapter extends TreeListViewAdapter<WorkChapterNode> {
        private Node selectedNode = null;
        private String selectChapterId;
        
		public MyChapterSelectAdapter(ListView mTree, Context context,
				List<WorkChapterNode> datas, int defaultExpandLevel, String selectChapterId)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
			
			this.selectChapterId = selectChapterId;
		}
		
		@Override
	    public View getConvertView(List<Node> mVisibleNodes, Node node,
	                                final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.resources_item_book_select_list, null);
	            holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
	            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
	            holder.line_bottom = convertView.findViewById(R.id.line_bottom);
	            holder.line_left_top = convertView.findViewById(R.id.line_left_top);
	            holder.line_left_bottom = convertView.findViewById(R.id.line_left_bottom);
	            holder.layout_left = convertView.findViewById(R.id.layout_left);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        int level = node.getLevel();
	        
	        // isEnd marks the last visible row of a top-level group. That is either the final row
	        // when it is a leaf, or any row followed by a level-0 row. For example, with visible
	        // rows [A(0), a1(1), a2(1), B(0)], a2 is the end, so it gets no line below its icon.
	        boolean isExpand, isEnd = false;
	        isExpand = node.isExpand();
	        
	        int size = mVisibleNodes.size();
	        if (position + 1 == size) {
					if (node.isLeaf()) {
						isEnd = true;
					}
			} else if (position + 1 < size) {
				Node temp = mVisibleNodes.get(position + 1);
				if (temp.getLevel() == 0) {
					isEnd = true;
				}
			}
	        
	        
	        
	        if (selectChapterId.equals(getNodeChapterId(node))) {
				holder.tv_group_name.setTextColor(mContext.getResources().getColor(R.color.app_color));
			}else {
				holder.tv_group_name.setTextColor(0xff212121);
			}
	        
	        // An icon of -1 gets no icon and only the bottom divider. A top-level node draws the
	        // line under its icon only while expanded. A child node always draws the line above,
	        // and the line below unless it is the last child in its group.
	        if (node.getIcon() == -1) {
	            holder.iv_left.setVisibility(View.INVISIBLE);
	            holder.line_bottom.setVisibility(View.VISIBLE);
	            holder.line_left_top.setVisibility(View.INVISIBLE);
	            holder.line_left_bottom.setVisibility(View.INVISIBLE);
	        } else {
	            holder.iv_left.setImageResource(node.getIcon());
	            holder.iv_left.setVisibility(View.VISIBLE);
	            if (level == 0) {
	            	if (isExpand) {
	            		holder.line_left_top.setVisibility(View.INVISIBLE);
	            		holder.line_left_bottom.setVisibility(View.VISIBLE);
	            		holder.line_bottom.setVisibility(View.VISIBLE);
					}else {
						holder.line_left_top.setVisibility(View.INVISIBLE);
						holder.line_left_bottom.setVisibility(View.INVISIBLE);
						holder.line_bottom.setVisibility(View.VISIBLE);
					}
				}else {
					if (isEnd) {
	            		holder.line_left_top.setVisibility(View.VISIBLE);
	            		holder.line_left_bottom.setVisibility(View.INVISIBLE);
	            		holder.line_bottom.setVisibility(View.VISIBLE);
	            	} else {
	            		holder.line_left_top.setVisibility(View.VISIBLE);
	            		holder.line_left_bottom.setVisibility(View.VISIBLE);
	            		holder.line_bottom.setVisibility(View.VISIBLE);
	            	}
				}
	            
	        }
	        
	        // A new listener is set on each bind because the row view may be reused for a
	        // different position.
	        holder.layout_left.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					expandOrCollapse(position);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

	        WorkChapterBean bean = (WorkChapterBean) node.getObject();
	        holder.tv_group_name.setText(bean.getChapterTitle());
	        return convertView;
	    }

	    class ViewHolder {
	        public ImageView iv_left;
	        public TextView tv_group_name;
	        public View line_bottom;
	        public View line_left_top;
	        public View line_left_bottom;
			public View layout_left;
	    }

	    /**
	     * Only setSelectedNode assigns this. It stays null until that call.
	     */
	    public Node getSelectedNode() {
	        return selectedNode;
	    }

	    /**
	     * A null node gives an empty id, so getSelectedChapterId returns an empty string before
	     * any node is selected.
	     */
	    private String getNodeChapterId(Node node) {
	        String chapterId;
	        if (node != null) {
	        	WorkChapterBean bean = (WorkChapterBean) node.getObject();
	            chapterId = bean.getChapterId();
	        } else {
	            chapterId = "";
	        }
	        return chapterId;
	    }

	    public String getSelectedChapterId() {
	        String temp = getNodeChapterId(selectedNode);
	        return temp == null ? "" : temp;
	    }

	    /**
	     * Redraws only when the new node's chapter id differs from the current one, so selecting
	     * the same chapter again causes no redraw.
	     */
	    public void setSelectedNode(Node selectedNode) {
	        if (!getSelectedChapterId().equals(getNodeChapterId(selectedNode))) {
	        	this.selectedNode = selectedNode;
	            notifyDataSetChanged();
	        }
	    }

	}
	
	/**
	 * Serves the prebuilt page fragments. instantiateItem stores whatever instance the fragment
	 * manager hands back, so later casts of mFragments[0] reach the live first page.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments[position] = fragment;
			return fragment;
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
	
	/**
	 * Shows the multiselect title bar with its default prompt.
	 */
	public void multiWindowShowListener() {
		mParentView.findViewById(R.id.multi_title_bar).setVisibility(View.VISIBLE);
		multiTitle.setText("请选择资源");
	}
	
	/**
	 * Hides the title bar and clears the flag. closeMultiWindow is not called here.
	 */
	public void multiWindowCloseListener() {
		mParentView.findViewById(R.id.multi_title_bar).setVisibility(View.GONE);
		isStateMultiselect = false;
	}
	
    /**
     * Example: selectedSize 3 formats the title as the selected-count text with 3. Zero or a
     * negative value restores the prompt.
     */
    public void multiWindowSelectedChangeListener(int selectedSize) {
    	if (selectedSize > 0) {
    		multiTitle.setText(String.format("选中%d项", selectedSize));
		}else {
			multiTitle.setText("请选择资源");
		}
	}
    
    /**
     * The button text switches to the select-none label when everything is already selected.
     */
    public void refreshCheckAllBtnText(boolean selectAll) {
    	if (selectAll) {
			btnCheckAll.setText("全不选");
		}else {
			btnCheckAll.setText("全选");
		}
	}
	
	/**
	 * Opens the first page's selection popup, anchored to the multiselect button, and marks
	 * multiselect as active.
	 */
	private void openMultiWindow(){
		((ResourcesBaseFrament) mFragments[0]).showPopwindow(btnMultiselect);
		isStateMultiselect = true;
	}
	
	public void closeMultiWindow(){
		((ResourcesBaseFrament) mFragments[0]).closeMultiPopwindow();
		isStateMultiselect = false;
	}
	
	private void multiWindowSelectAll(){
		((ResourcesBaseFrament) mFragments[0]).onClickSelectAll();
	}
	
	/**
	 * Flies collectAniView from v's screen position toward the shared tab while it scales and
	 * spins. Positions are offsets from the view's centre: with v at x 500 and a hit rect from 100
	 * to 140 (centre 120), startX is 380. With the tab's right edge at 700, toX is 700 - 40 - 120
	 * = 540. playCount is reduced by one and used as the repeat count, so 1 plays once and 0 plays
	 * nothing. The spin reaches 2 × time degrees, for example 1000 for time 500.
	 */
	public void startSharedAnim(View v, long time, int playCount,
			Animation.AnimationListener listener) {
		playCount--;
		Rect rectTabs = new Rect();
		Rect animrect = new Rect();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		final TextView tv_shared = (TextView) mActivity.findViewById(R.id.tv_shared);
		tv_shared.getHitRect(rectTabs);
		collectAniView.getHitRect(animrect);
		final int startX = location[0] - (animrect.left + animrect.right) / 2;
		final int toX = rectTabs.right - 40 - (animrect.left + animrect.right) / 2;
		
		int startY = location[1] - (animrect.top + animrect.bottom) / 2;
		int toY = DisplayUtil.dip2px(mActivity, 22);
		Log.d("startCollectAnim", "startX:" + startX);
		Log.d("startCollectAnim", "toX:" + toX);
		Log.d("startCollectAnim", "startY:" + startY);
		Log.d("startCollectAnim", "toY:" + toY);

		final TranslateAnimation ta = new TranslateAnimation(startX, toX, startY, toY);
		ta.setDuration(time);

		final ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 0.8f, 1.5f,
				0.8f, 0.5f, 0.5f);
		scaleAnimation.setDuration(time);

		final RotateAnimation rotateAnimation = new RotateAnimation(0, 2 * time,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateAnimation.setDuration(time);
		
		AnimationSet animationSet = new AnimationSet(false);
		if (playCount >= 0) {
			ta.setRepeatCount(playCount);
			ta.setRepeatMode(Animation.RESTART);

			scaleAnimation.setRepeatCount(playCount);
			scaleAnimation.setRepeatMode(Animation.RESTART);

			rotateAnimation.setRepeatCount(playCount);
			rotateAnimation.setRepeatMode(Animation.RESTART);

			animationSet.setRepeatCount(playCount);
			animationSet.setRepeatMode(Animation.RESTART);

			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(ta);
			animationSet.setDuration(time);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the flight ends, a second 800 ms single pass starts at the same x.
					startSharedAnimNext(toX, 800, 1);
				}
			});
           
			collectAniView.startAnimation(animationSet);
		}
	}
	
	/**
	 * Holds x fixed and moves the view from 1.2 to -1 times its own height on the y axis while
	 * fading it out, so it rises and vanishes above the tab.
	 */
	public void startSharedAnimNext(int x, long time, int playCount) {
		playCount--;
		final TranslateAnimation ta = new TranslateAnimation(
				Animation.ABSOLUTE, x, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, -1f);
		ta.setDuration(time);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(time);

		AnimationSet animationSet = new AnimationSet(false);
		if (playCount >= 0) {
			ta.setRepeatCount(playCount);
			ta.setRepeatMode(Animation.RESTART);

			alphaAnimation.setRepeatCount(playCount);
			alphaAnimation.setRepeatMode(Animation.RESTART);

			animationSet.setRepeatCount(playCount);
			animationSet.setRepeatMode(Animation.RESTART);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(ta);
			animationSet.setDuration(time);
			collectAniView.startAnimation(animationSet);
		}
	}
	
	/**
	 * Same flight, scale and spin as startSharedAnim, but the end x is 0, the view's own laid-out
	 * position. The listener starts the 800 ms rise-and-fade pass.
	 */
	public void startCollectAnim(View v, long time, int playCount,
			Animation.AnimationListener listener) {
		playCount--;
		Rect animrect = new Rect();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		collectAniView.getHitRect(animrect);
		final int startX = location[0] - (animrect.left + animrect.right) / 2;
		final int toX = 0;
		
		int startY = location[1] - (animrect.top + animrect.bottom) / 2;
		int toY = DisplayUtil.dip2px(mActivity, 22);
		Log.d("startCollectAnim", "startX:" + startX);
		Log.d("startCollectAnim", "toX:" + toX);
		Log.d("startCollectAnim", "startY:" + startY);
		Log.d("startCollectAnim", "toY:" + toY);

		final TranslateAnimation ta = new TranslateAnimation(startX, toX, startY, toY);
		ta.setDuration(time);

		final ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 0.8f, 1.5f,
				0.8f, 0.5f, 0.5f);
		scaleAnimation.setDuration(time);

		final RotateAnimation rotateAnimation = new RotateAnimation(0, 2 * time,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateAnimation.setDuration(time);
		
		AnimationSet animationSet = new AnimationSet(false);
		if (playCount >= 0) {
			ta.setRepeatCount(playCount);
			ta.setRepeatMode(Animation.RESTART);

			scaleAnimation.setRepeatCount(playCount);
			scaleAnimation.setRepeatMode(Animation.RESTART);

			rotateAnimation.setRepeatCount(playCount);
			rotateAnimation.setRepeatMode(Animation.RESTART);

			animationSet.setRepeatCount(playCount);
			animationSet.setRepeatMode(Animation.RESTART);

			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(ta);
			animationSet.setDuration(time);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					startCollectAnimNext(800, 1);
				}
			});
           
			collectAniView.startAnimation(animationSet);
		}
	}
	
	/**
	 * Rises in place from 1.2 to -1 times the view's height and fades to transparent. The
	 * playCount rule matches startSharedAnimNext.
	 */
	public void startCollectAnimNext(long time, int playCount) {
		playCount--;
		final TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, -1f);
		ta.setDuration(time);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(time);

		AnimationSet animationSet = new AnimationSet(false);
		if (playCount >= 0) {
			ta.setRepeatCount(playCount);
			ta.setRepeatMode(Animation.RESTART);

			alphaAnimation.setRepeatCount(playCount);
			alphaAnimation.setRepeatMode(Animation.RESTART);

			animationSet.setRepeatCount(playCount);
			animationSet.setRepeatMode(Animation.RESTART);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(ta);
			animationSet.setDuration(time);
			collectAniView.startAnimation(animationSet);
		}
	}
	
	/**
	 * Animated switch to page to. onPageSelected then updates the tab highlight and the buttons.
	 */
	public void changePaper(int to) {
		mViewPager.setCurrentItem(to, true);
	}
	
	/**
	 * Stores the current book's id, not its index, plus the chapter position under a key tied to
	 * the user. The size check skips saving when the index is past the end of the list.
	 */
	private void saveChapterIndex() {
		if (mBookList != null && mBookList.size() > mBookIndex) {
			EyuPreference.I().saveLastBookId(mUserId, mBookList.get(mBookIndex).getId());
			EyuPreference.I().putInt("LastChapterBranchIndex_" + mUserId, mChapterBranchIndex);
		}
	}
	
	/**
	 * Passes the fresh book list to readLastBookIndex, which turns the saved id back into an
	 * index. The chapter position defaults to 0.
	 */
	private void readChapterIndex() {
		mBookIndex = EyuPreference.I().readLastBookIndex(mUserId, mBookList);
		mChapterBranchIndex = EyuPreference.I().getInt("LastChapterBranchIndex_" + mUserId, 0);
	}

	/**
	 * An empty list is never saved, so an earlier saved list is not overwritten by one that has
	 * not loaded yet.
	 */
	private void saveBookListData() {
		if (!mBookList.isEmpty()) {
			EyuPreference.I().saveBookListData(mUserId, mBookList);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		// Forwards the hidden state to the SensorsData auto-track helper.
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
		// Forwards the visibility hint to the SensorsData auto-track helper.
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * Static handle to the live instance, set in onActivityCreated and cleared in onDestroyView.
	 * It is null at any other time.
	 */
	public static ResourcesFragment self;
}
