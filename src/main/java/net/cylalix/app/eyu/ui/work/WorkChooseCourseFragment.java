/*
 * Lets a teacher pick a textbook chapter to build homework or a guidance from, working on the book
 * list, selected book index and chapter nodes held by the host WorkCreateHomeworkActivity. The
 * chapter tree is shown in a ListView through WorkChooseCourseAdapter. Picking a chapter stores
 * the chapter, subject and textbook as a SubjectChapterBean under a per-person key, then opens the
 * creation screen chosen by the fragment type. A bottom action-sheet lists the books for
 * switching, adding, or deleting through WorkBookManager. EventBus Bundles carrying
 * "WorkChapterRefresh" or "isAddBook" re-sync the header, empty view and adapters after the host's
 * data changes; the host must be a WorkCreateHomeworkActivity that also implements
 * OnFragmentInteractionListener.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.WorkChooseCourseAdapter;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.manager.WorkBookManager;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.app.eyu.widget.tree.TreeListViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkChooseCourseFragment extends Fragment implements OnClickListener {
	/**
	 * Argument key under which newInstance stores the fragment type.
	 */
	private static final String FRAGMENT_TYPE = "fragment_type";
	/**
	 * 1 opens guidance creation and 2 opens exam creation when a chapter is picked; any other
	 * value still saves the chapter but opens nothing.
	 */
	private int mFragmentType;
	private OnFragmentInteractionListener mListener;
	private ListView mListView;
	private WorkChooseCourseAdapter mAdapter;
	private LinearLayout mEmptyLayout;
	private RelativeLayout mBookLayout;
	private Button mAddBookBtn;
	private TextView mBookName;
	/**
	 * Host activity whose mBookList, mBookIndex, mNodeList, mScreenHeight and getChapterData this
	 * fragment reads and changes directly.
	 */
	private WorkCreateHomeworkActivity mActivity;
	/**
	 * Built anew each time the book sheet opens and kept so delBook and the isAddBook event can
	 * refresh it; null until showSelectBook first runs.
	 */
	private MyBookAdapter mBookAdapter;

	public WorkChooseCourseFragment() {
		// Required empty public constructor
	}

	/**
	 * The type goes into the arguments rather than a field so it is read back in onCreate whenever
	 * the fragment is created again.
	 */
	public static WorkChooseCourseFragment newInstance(int fragmentType) {
		WorkChooseCourseFragment fragment = new WorkChooseCourseFragment();
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_TYPE, fragmentType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFragmentType = getArguments().getInt(FRAGMENT_TYPE);
		}
		// The cast is done here, before onCreateView, because initViews reads the host's book list
		// straight away; any other host type throws ClassCastException.
		mActivity = (WorkCreateHomeworkActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.work_choose_course_fragment, container,
				false);
		initViews(view);
		return view;
	}

	public void onButtonPressed(Uri uri) {
		// The listener is cleared in onDetach, so nothing is forwarded while detached.
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
		// Registering here pairs with unregistering in onDetach. A view created again without a
		// detach in between finds it still registered and skips it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		EventBus.getDefault().unregister(this);
	}

	private void initViews(View view) {

		mEmptyLayout = (LinearLayout) view.findViewById(R.id.layout_empty);
		mAddBookBtn = (Button) view.findViewById(R.id.btn_add_book);
		mBookLayout = (RelativeLayout) view.findViewById(R.id.layout_book);
		mBookName = (TextView) view.findViewById(R.id.tv_book_name);
		// When books exist, mBookIndex must be a valid index into mBookList; with no books the
		// header becomes an add prompt and the empty layout shows.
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
		mListView = (ListView) view.findViewById(R.id.listView);
		refreshCourseAdapter();
	}

	/**
	 * Builds a fresh tree adapter over whatever mNodeList holds at call time. If the constructor
	 * throws, the trace is printed and mAdapter keeps its earlier value, null on the first call,
	 * which is then set on the ListView.
	 */
	private void refreshCourseAdapter() {
		try {
			mAdapter = new WorkChooseCourseAdapter<>(mListView, getActivity(), mActivity.mNodeList, 0);
			mAdapter.setOnBtnClickListener(new WorkChooseCourseAdapter.OnBtnClickListener() {
				@Override
				public void onArrowClicked(Node node, int position) {
					// The arrow picks any node, leaf or not.
					onChapterSelected(node);
				}
			});
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A row tap picks only leaf chapters.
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
	 * Expects the node to carry a WorkChapterBean and mBookList to be non-empty, since the current
	 * book supplies textbook and subject.
	 */
	private void onChapterSelected(Node node) {
		WorkChapterBean workChapterBean = (WorkChapterBean) node.getObject();
		String chapterId = workChapterBean.getChapterId();
		String chapterPid = workChapterBean.getChapterPid();
		String chapterName = workChapterBean.getChapterTitle();
		String isLeaf = workChapterBean.getIsLeaf();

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
		// The key joins the person id and a suffix, for example id 42 gives
		// "42_subjectchapterbean", so each user keeps their own last choice; it is saved before
		// either launch.
		EyuApplication.I.saveObject(scBean, EyuPreference.I().getPersonId() + "_subjectchapterbean");
		if (mFragmentType == 1){
			WorkCreateGuidanceActivity.launchCreateGuidance(getActivity(), chapterId, chapterName, textbookId, textbookName, subjectId, subjectName);
		} else if (mFragmentType == 2) {
			String periodId = mActivity.mBookList.get(mActivity.mBookIndex).getPeriodId();
			// The leaf flag goes through as true only when the bean's value is exactly "Y"; any
			// other value gives false.
			WorkExamCreateAllActivity.launch(getActivity(), periodId, chapterId, isLeaf.equals("Y"), chapterName, subjectId, subjectName, textbookId, textbookName);
		}
	}

	/**
	 * Rows of the book sheet; it keeps the host's own list object, so removals made there show
	 * after notifyDataSetChanged.
	 */
	class MyBookAdapter extends BaseAdapter {
		private List<WorkBookBean> list;
		private LayoutInflater mInflater;

		public MyBookAdapter(List<WorkBookBean> mBookList) {
			list = mBookList;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the TextView stored in the tag instead of searching the layout
			// again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.work_select_book_listview_item, null);
				holder.bookTv = (TextView) convertView.findViewById(R.id.tv_book_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bookTv.setText(list.get(position).getTextbookName());
			// Both colours are set every time because a recycled row may still carry the highlight
			// of the selected book.
			if (position == mActivity.mBookIndex) {
				holder.bookTv.setTextColor(Color.parseColor("#4991E1"));
			} else {
				holder.bookTv.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView bookTv;
		}
	}

	/**
	 * Asks the server to delete the book; only a result code of "000000" removes it locally and
	 * adjusts mBookIndex.
	 */
	private void delBook(final WorkBookBean bookBean, final int position) {
		WorkBookManager manager = new WorkBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				// The progress dialog is shown or dismissed only while the host is alive.
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.showDialog("请稍候");
				}
			}

			@Override
			public void OnError(String error) {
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
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optString("result").equals("000000")) {
							Log.e("peng", "-----------> mActivity.mBookIndex = " + mActivity.mBookIndex + ", position = " + position);
							mActivity.mBookList.remove(bookBean);
							// Keeps the index on the same book: with books A, B, C and C selected
							// at index 2, deleting position 0 leaves B, C and index 1. Deleting
							// the selected book falls back to the first one and reloads its
							// chapters; deleting one after it leaves the index alone.
							if (mActivity.mBookIndex == position) {
								mActivity.mBookIndex = 0;

								String nodeId = mActivity.mBookList.get(mActivity.mBookIndex).getTextbookId();
								mActivity.getChapterData(nodeId, mActivity.mBookList.get(mActivity.mBookIndex).getIsOwner(), mActivity.mBookList.get(mActivity.mBookIndex).getId());
							} else if (mActivity.mBookIndex > position) {
								mActivity.mBookIndex -= 1;
							}
							if (mBookAdapter != null){
								mBookAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The listener is set first so the request's start and end callbacks reach it.
		manager.deleteBookById(bookBean.getId());
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Both add routes open WorkAddBookActivity; the header opens the book sheet only when at
		// least one book exists.
		switch (v.getId()) {
			case R.id.btn_add_book: {
				Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.layout_book: {
				if (mActivity.mBookList.size() > 0){
					showSelectBook();
				} else {
					Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
					startActivity(intent);
				}
			}
			break;
			default:
				break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	/**
	 * Builds the book sheet each call: a close icon, an add button, and a book list a half-screen
	 * tall with tap to switch and long-press to delete.
	 */
	public void showSelectBook() {
		final Dialog dialog = new Dialog(getActivity(),R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_select_book_layout, null);
		// A very large minimum width makes the layout take the full width the dialog allows.
		layout.setMinimumWidth(10000);
		ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);
		TextView addBookBtn = (TextView) layout.findViewById(R.id.btn_add_book);

		closeImg.setOnClickListener(new OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
		});
		addBookBtn.setVisibility(View.VISIBLE);
		addBookBtn.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WorkAddBookActivity.class);
				startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
		});
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mActivity.mScreenHeight / 2));
		mBookAdapter = new MyBookAdapter(mActivity.mBookList);
		listView.setAdapter(mBookAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
            @SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mBookIndex is set before getChapterData, so everything later reading the index
				// sees the newly chosen book.
				mActivity.mBookIndex = position;
				String nodeId = mActivity.mBookList.get(position).getTextbookId();
                mActivity.getChapterData(nodeId, mActivity.mBookList.get(position).getIsOwner(), mActivity.mBookList.get(mActivity.mBookIndex).getId());

				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deletion is offered only when more than one book exists and the pressed row is
				// not the selected book; returning true consumes the press either way, so no item
				// click follows.
				if (mActivity.mBookList.size() != 1 && mActivity.mBookIndex != position) {
					final WorkBookBean bookBean = mActivity.mBookList.get(position);
					String bookName = bookBean.getTextbookName();
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
					dialogBuilder.withTitle("删除" + bookName + "？").withMessage(null).withDividerColor(null).withButtonLeftText("取消")
						.withButtonRightText("删除").setButtonLeftClick(new OnClickListener() {
						@SensorsDataInstrumented
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
					}).setButtonRightClick(new OnClickListener() {
						@SensorsDataInstrumented
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							delBook(bookBean, position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
					}).show();
				}
				return true;
			}
		});
		// The window is anchored to the bottom edge before the content is set and the dialog
		// shown.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle data) {
		if (data != null) {
			// A missing key reads as false, so a Bundle may carry either flag, both or neither.
			boolean isRefresh = data.getBoolean("WorkChapterRefresh");
			if (isRefresh) {
				// A null header means the view has not been created yet, since the fragment
				// registers in onAttach but builds its views later; the refresh is then skipped.
				if (mBookName != null) {
					if (!mActivity.mBookList.isEmpty()) {
						mBookName.setText(mActivity.mBookList.get(mActivity.mBookIndex).getTextbookName());
						mEmptyLayout.setVisibility(View.GONE);
					} else {
						mBookName.setText("添加教材");
						mEmptyLayout.setVisibility(View.VISIBLE);
					}
					refreshCourseAdapter();
				}
			}

			boolean isAddBook = data.getBoolean("isAddBook");
			// Only the empty view and an open book sheet are refreshed here; the header and
			// chapter tree are left as they are.
			if (isAddBook) {
				if (!mActivity.mBookList.isEmpty()) {
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				if (mBookAdapter != null){
					mBookAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * This and the three overrides below only call super and report the lifecycle change to the
	 * Sensors analytics helper.
	 */
	@SensorsDataInstrumented
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@SensorsDataInstrumented
	@Override
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@SensorsDataInstrumented
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	/**
	 * The host must implement this; onAttach throws otherwise.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

}
