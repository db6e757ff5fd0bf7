/*
 * Lets the user pick students from their classes and share one local file, given by the "imageUri"
 * intent extra, with them as chat messages. Selection state lives in three places that every
 * handler keeps in step: the choose flags on Organize and OrganizeMember objects,
 * mSelectedOrganizeMember (the recipients) and mDisplayList (the chips in the bottom bar). The
 * class list comes from a cache or a server request, and steupList then preselects every eligible
 * student and opens the share dialog. Confirming the dialog either reuses a resource cached under
 * the same file MD5 or uploads the file, registers it as a netdisk resource and caches it. In both
 * cases saveMsgToDB then writes the messages to the local database through ProcessTask.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UriHelper;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user must be stored under "eyu.user" before this screen opens, because steupList
 * and the upload steps dereference mUser without a null check.
 */
public class ChooseStudentForShareFromOutActivity extends BaseActivity {
	private LinearLayout mAllLayout;
	private ImageButton mLeftBtn;
	private TextView mTitle;
	/**
	 * Holds the same Organize objects that steupList appends to organizes, after their member
	 * lists have been filtered in place.
	 */
	private List<Organize> mCacheList;
	private Button mOkBtn;
	private CheckBox mAllSelectedCb;
	private ExpandableListView mListview;
	/**
	 * Recipients of the share: saveMsgToDB writes one message per entry, and removal uses
	 * OrganizeMember equality, so the objects must be the ones held in the Organize lists.
	 */
	private ArrayList<OrganizeMember> mSelectedOrganizeMember;
	private OrganizationExpandAdapter mAdapter;
	/**
	 * The expandable adapter wraps this exact list, so code must append to it and never assign a
	 * new list.
	 */
	private List<Organize> organizes = new ArrayList<Organize>();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private Button rightBtn2;
	private JyUser mUser;
	private CustomEmptyView mEmptyView;
	private LinearLayout mPopView;

	private RecyclerView mRecycler;

	/**
	 * Bottom-bar chips: a class chip has isOrganize true and the organize id as both id and
	 * organizeId, while a student chip has the person id as id and its class id as organizeId.
	 */
	private ArrayList<ContactSelectedBean> mDisplayList;
	/**
	 * Set just before an upload starts and cleared once the netdisk resource is created;
	 * upLoadResFile and upLoadResToNetdisk stop early while it is false.
	 */
	private boolean mLoading = false;
	/**
	 * Raised while updateAllCbStatus sets the select-all box from code, so its listener does not
	 * run a full select or clear in reaction.
	 */
	private boolean mSyncingAllCb = false;
    /**
     * The "resourceUrl" from the upload response, later stored as the fid of the cached
     * ResourcesBean.
     */
    private String fileFid="";
    /**
     * The resource that saveMsgToDB describes; it comes either from a cache hit in the dialog or
     * from a fresh upload in UploadCloudListener.
     */
    private ResourcesBean mResourceBean;
	/**
	 * Optional note typed in the dialog; it is reset whenever the dialog opens and read only when
	 * the send button is pressed.
	 */
	private String etMessageContent="";

	private String imageUri;
	/**
	 * File system path resolved from imageUri; the dialog preview, the MD5 match and the upload
	 * all use it.
	 */
	private String imagepath;


	/**
	 * Static, so it outlives the activity; the share dialog reloads it from a cache keyed by
	 * person id each time it opens, and a new entry is appended and saved after each upload.
	 */
	public static ArrayList<ResourcesBean> shareFidList= new ArrayList<ResourcesBean>();

	{
		// Created in the instance initializer so both lists exist before any listener or refresh
		// touches them; the first RvAdapter keeps a reference to mDisplayList.
		mSelectedOrganizeMember = new ArrayList<OrganizeMember>();
		mDisplayList = new ArrayList<ContactSelectedBean>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_student_for_share_view);
		// The order matters: initView must finish before initData, because steupList, reached from
		// initData, uses the views, the list widget and mUser set up there. Without an intent
		// nothing is set up.
		if(getIntent() != null){
			imageUri=getIntent().getStringExtra("imageUri");
			initOptions();
			initView();
			initData();
		}

	}

	/**
	 * Avatar options for the student rows: memory and disc caching, with the EXIF orientation
	 * applied.
	 */
	private void initOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheInMemory(true);
		b.cacheOnDisc(true);
		b.considerExifParams(true);
		mOptions = b.build();
	}

	private void initView() {
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("选择学生");
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This select-all row is shown only when more than one class is loaded (see steupList).
		mAllLayout = (LinearLayout) findViewById(R.id.allSchool);
		mEmptyView = (CustomEmptyView) findViewById(R.id.empty_layout);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reopens the share dialog, whose title lists the chip names chosen at this
				// moment.
				showShareDialog();

			}
		});

		mAllSelectedCb = (CheckBox) findViewById(R.id.cb);
		mAllSelectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mSyncingAllCb) {
					return;
				}
				// Select-all rebuilds both lists from scratch: every class and member is marked
				// chosen, every member becomes a recipient, and each class gets one class chip,
				// because isExit finds no chip with that id once the list has been cleared.
				if (isChecked) {
					mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
					if (mSelectedOrganizeMember != null) {
						mSelectedOrganizeMember.clear();
						mDisplayList.clear();
					}
					//全选的所有数据
					for (int i = 0; i < organizes.size(); i++) {
						Organize or = organizes.get(i);
						or.setChoose(true);
						for (int j = 0; j < or.getList().size(); j++) {
							OrganizeMember mb = or.getList().get(j);
							mb.setChoose(true);
						}
						//加入本班的学生数据
						if (mSelectedOrganizeMember != null) {
							mSelectedOrganizeMember.addAll(or.getList());
						}

						//当前项的全选数据
						if (!isExit(or.getOrganizeId())) {
							addSelectedBean(or.getOrganizeId(), or.getOrganizeName(), or.getOrganizeId(), true);
						}
					}

					// The expandable list is redrawn before refresh so the row checkboxes and the
					// bottom bar show the same state.
					mAdapter.notifyDataSetChanged();
					// 添加底部数据
					refresh();
				} else {
					// Clearing removes every recipient and chip and resets all the flags, so the
					// bar hides and the button loses its count.
					mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
					if (mSelectedOrganizeMember != null) {
						mSelectedOrganizeMember.clear();
						mDisplayList.clear();
					}
					for (int i = 0; i < organizes.size(); i++) {
						Organize or = organizes.get(i);
						or.setChoose(false);
						for (int j = 0; j < or.getList().size(); j++) {
							OrganizeMember mb = or.getList().get(j);
							mb.setChoose(false);
						}

						if (isExit(or.getOrganizeId())) {
							removeExitBeanById(or.getOrganizeId());
						}
					}

					mAdapter.notifyDataSetChanged();
					refresh();
				}

			}
		});
		rightBtn2 = (Button) findViewById(R.id.rightBtn2);
		// The second title-bar button is not used on this screen.
		rightBtn2.setVisibility(View.GONE);

		mPopView = (LinearLayout) findViewById(R.id.popView);

		// Chips scroll horizontally; refresh installs a new adapter over mDisplayList each time
		// the selection changes.
		mRecycler = (RecyclerView) findViewById(R.id.recycler);
		WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecycler.setLayoutManager(linearLayoutManager);
		mRecycler.setAdapter(new RvAdapter(this, mDisplayList));

		mListview = (ExpandableListView) findViewById(R.id.expandlist);
		// The built-in indicator is removed because getGroupView draws its own arrow from the
		// expanded state.
		mListview.setGroupIndicator(null);
		mListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default handling, so a tap on a class row expands or
				// collapses it.
				return false;
			}
		});

		mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				Organize cbean = (Organize) parent.getExpandableListAdapter().getGroup(groupPosition);
				OrganizeMember mbean = (OrganizeMember) parent.getExpandableListAdapter().getChild(groupPosition,
						childPosition);

				// The row root must be a LinearLayout that contains a CheckBox with id cb; the
				// child view has no listener of its own, so this click handler toggles it.
				CheckBox cb = (CheckBox) ((LinearLayout) v).findViewById(R.id.cb);
				// 单个学生的选中
				if (cb.isChecked()) {
					cb.setChecked(false);
					mbean.setChoose(false);
					if (cbean.isChoose()) {
						cbean.setChoose(false);
					}
					mSelectedOrganizeMember.remove(mbean);
					OpenSelectedData(cbean, mbean.getPersonid());
				} else {
					// Checking adds the student, and the class counts as chosen only when every
					// member's flag is set. Example: in a class of three with two already chosen,
					// checking the third gives flag true, so mergeSelectedData swaps the two
					// student chips for one class chip.
					cb.setChecked(true);
					mbean.setChoose(true);
					boolean flag = true;
					mSelectedOrganizeMember.add(mbean);

					for (int i = 0; i < cbean.getList().size(); i++) {
						if (!cbean.getList().get(i).isChoose()) {
							flag = false;
						}
					}

					if (flag) {
						cbean.setChoose(true);
					}

					mergeSelectedData(cbean, mbean.getPersonid(), mbean.getName(), flag);
				}
				mAdapter.notifyDataSetChanged();
				refresh();

				// 更新全选按钮
				updateAllCbStatus();
				return false;
			}
		});
	}

	/**
	 * Runs after steupList, which marks every class chosen. Setting the box while mSyncingAllCb is
	 * false fires its listener whenever the state actually changes, and that listener fills the
	 * recipient and chip lists.
	 */
	private void selectedAllStudent() {
		//刷新是否全选按钮
		if (organizes != null && organizes.size() > 0) {
			boolean isAllSelect = true;
			for (int i = 0; i < organizes.size(); i++) {
				Organize mCurrentOrgBean = organizes.get(i);
				if (!mCurrentOrgBean.isChoose()) {
					isAllSelect = false;
					break;
				}
			}

			if (isAllSelect) {
				mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
				mAllSelectedCb.setChecked(true);
			} else {
				mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
				mAllSelectedCb.setChecked(false);
			}
		}
	}

	/**
	 * Appends with no duplicate check, so callers must first test with isExit or remove the old
	 * chips.
	 */
	private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {
		ContactSelectedBean mContactBean = new ContactSelectedBean();
		mContactBean.setId(id);
		mContactBean.setName(name);
		mContactBean.setOrganizeId(organizeId);
		mContactBean.setOrganize(isOrganize);
		mDisplayList.add(mContactBean);
	}

	/**
	 * Drops every recipient of the class with this organize id; matches are collected in temp
	 * first, so the list is not shrunk while it is walked by index.
	 */
	private void removeAllClassBean(String id) {
		if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
			ArrayList<OrganizeMember> temp = new ArrayList<OrganizeMember>();
			for (int j = 0; j < mSelectedOrganizeMember.size(); j++) {
				OrganizeMember selectedBean = mSelectedOrganizeMember.get(j);
				if (selectedBean.getOrganizeId().equals(id)) {
					temp.add(selectedBean);
				}

			}

			if (temp != null && temp.size() > 0) {
				mSelectedOrganizeMember.removeAll(temp);
			}
		}

	}

	/**
	 * Removes only the first recipient with this person id, then stops.
	 */
	private void removeSelectedBean(String id) {
		if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
			for (int j = 0; j < mSelectedOrganizeMember.size(); j++) {
				OrganizeMember selectedBean = mSelectedOrganizeMember.get(j);
				if (selectedBean.getPersonid().equals(id)) {
					mSelectedOrganizeMember.remove(selectedBean);
					break;
				}
			}
		}
	}

	/**
	 * Clears the flag of every member with this person id in every class, along with the flag of
	 * each class that contains one, so the group checkbox and select-all show it as no longer
	 * full.
	 */
	private void updateSigleSelectStatus(String id) {
		for (int i = 0; i < organizes.size(); i++) {
			Organize or = organizes.get(i);
			for (int j = 0; j < or.getList().size(); j++) {
				OrganizeMember member = or.getList().get(j);
				if (id.equals(member.getPersonid())) {
					member.setChoose(false);
					or.setChoose(false);
				}
			}
		}
	}

	/**
	 * Clears the flag of the class with this id and of all its members, for when its class chip is
	 * deleted.
	 */
	private void updateAllSelectStatus(String id) {
		for (int i = 0; i < organizes.size(); i++) {
			Organize or = organizes.get(i);
			if (id.equals(or.getOrganizeId())) {
				or.setChoose(false);
				for (int j = 0; j < or.getList().size(); j++) {
					OrganizeMember member = or.getList().get(j);
					member.setChoose(false);
				}
			}
		}
	}

	/**
	 * Removes the first chip whose id matches; the id space covers both person ids and organize
	 * ids.
	 */
	private void removeExitBean(String id) {
		if (mDisplayList != null && mDisplayList.size() > 0) {
			for (int j = 0; j < mDisplayList.size(); j++) {
				ContactSelectedBean selectedBean = mDisplayList.get(j);
				if (selectedBean.getId().equals(id)) {
					mDisplayList.remove(selectedBean);
					break;
				}
			}
		}
	}

	/**
	 * When flag is true the whole class is chosen, so its separate chips become one class chip
	 * whose id is the organize id.
	 */
	private void mergeSelectedData(Organize cbean, String id, String name, boolean flag) {
		if (flag) {
			if (mDisplayList != null && mDisplayList.size() > 0) {
				ArrayList<ContactSelectedBean> temp = new ArrayList<ContactSelectedBean>();
				for (int j = 0; j < mDisplayList.size(); j++) {
					ContactSelectedBean selectedBean = mDisplayList.get(j);
					if (selectedBean.getOrganizeId().equals(cbean.getOrganizeId())) {
						temp.add(selectedBean);
					}
				}

				// Matching on organizeId removes the student chips of this class and any earlier
				// class chip, so the class ends with exactly one chip.
				mDisplayList.removeAll(temp);
			}
			addSelectedBean(cbean.getOrganizeId(), cbean.getOrganizeName(), cbean.getOrganizeId(), true);
		} else {

			// Partial selection: one chip for this student, tagged with its class id so that a
			// later merge or class removal can find it.
			addSelectedBean(id, name, cbean.getOrganizeId(), false);
		}
	}

	/**
	 * Called when a single student is unchecked. If the class was shown as one chip, that chip is
	 * replaced by chips for every other member, for example a four-student chip becomes chips for
	 * A, C and D when B is unchecked. Otherwise only B's chip is removed. Does nothing when there
	 * are no chips.
	 */
	private void OpenSelectedData(Organize cbean, String id) {
		if (mDisplayList != null && mDisplayList.size() > 0) {
			boolean exitClass = false;

			for (int j = 0; j < mDisplayList.size(); j++) {
				ContactSelectedBean selectedBean = mDisplayList.get(j);
				if (selectedBean.isOrganize() && selectedBean.getOrganizeId().equals(cbean.getOrganizeId())) {
					mDisplayList.remove(selectedBean);
					exitClass = true;
					break;
				}
			}

			if (exitClass) {
				for (int i = 0; i < cbean.getList().size(); i++) {
					OrganizeMember num = cbean.getList().get(i);
					if (!num.getPersonid().equals(id)) {
						addSelectedBean(num.getPersonid(), num.getName(), num.getOrganizeId(), false);
					}
				}
			} else {
				removeExitBean(id);
			}
		}
	}

	/**
	 * Removes every chip and every recipient that belongs to this class, so re-adding the class
	 * cannot leave stale or duplicate entries in either list.
	 */
	private void removeExitBeanById(String id) {
		ArrayList<ContactSelectedBean> temp = new ArrayList<ContactSelectedBean>();
		if (mDisplayList != null && mDisplayList.size() > 0) {
			for (int j = 0; j < mDisplayList.size(); j++) {
				ContactSelectedBean selectedBean = mDisplayList.get(j);
				if (selectedBean.getOrganizeId().equals(id)) {
					temp.add(selectedBean);
				}
			}
			mDisplayList.removeAll(temp);

		}

		ArrayList<OrganizeMember> temp2 = new ArrayList<OrganizeMember>();

		if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {

			for (int j = 0; j < mSelectedOrganizeMember.size(); j++) {
				OrganizeMember selectedBean = mSelectedOrganizeMember.get(j);
				if (selectedBean.getOrganizeId().equals(id)) {
					temp2.add(selectedBean);
				}
			}

			mSelectedOrganizeMember.removeAll(temp2);
		}

	}

	/**
	 * True when any chip, class or student, has this id; select-all uses it to avoid a second
	 * class chip.
	 */
	private boolean isExit(String id) {
		boolean isExit = false;
		for (int j = 0; j < mDisplayList.size(); j++) {
			if (mDisplayList.get(j).getId().equals(id)) {
				isExit = true;
				break;
			}
		}

		return isExit;
	}

	/**
	 * The select-all icon and checked state are set from the member count only; duplicates in
	 * mSelectedOrganizeMember can make the counts match too early.
	 */
	private void updateAllCbStatus() {
		// Total member count across classes after steupList has filtered out non-matching users;
		// it is compared with the recipient count.
		int allCount = 0;
		for (int i = 0; i < organizes.size(); i++) {
			Organize num = organizes.get(i);
			allCount = allCount + num.getList().size();
		}

		mSyncingAllCb = true;
		mAllSelectedCb.setChecked(allCount == mSelectedOrganizeMember.size());
		mSyncingAllCb = false;
		if (allCount == mSelectedOrganizeMember.size()) {
			mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
		} else {
			mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
		}
	}

	/**
	 * Rebuilds the bottom bar after each selection change: the bar is hidden when there are no
	 * chips, and otherwise it gets a new adapter and scrolls toward the end.
	 */
	public void refresh() {
		onableRecyclerView();
		int joinSize = mDisplayList.size();

		if (joinSize > 0) {
			mPopView.setVisibility(View.VISIBLE);
			mRecycler.setAdapter(new RvAdapter(this, mDisplayList));
			mRecycler.scrollToPosition(mDisplayList.size());

			// The button counts recipients, not chips. Example: one class chip for a class of 30
			// students shows 30.
			int actual = mSelectedOrganizeMember.size();
			mOkBtn.setText("确定(" + actual + ")");
		} else {
			mPopView.setVisibility(View.GONE);
			mOkBtn.setText("确定");
		}

	}

	/**
	 * Shares the activity's mDisplayList by reference, so a chip deleted through the activity
	 * methods leaves the list this adapter reads.
	 */
	class RvAdapter extends RecyclerView.Adapter<RvViewHolder> {
		Context context;
		ArrayList<ContactSelectedBean> selected;

		public RvAdapter(Context context, ArrayList<ContactSelectedBean> selected) {
			super();
			this.context = context;
			this.selected = selected;
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.choose_pop_share_view_item, parent, false);
			return new RvViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RvViewHolder holder, int position) {
			final ContactSelectedBean bean = selected.get(position);
			holder.name.setText(bean.getName());
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting a class chip drops all of that class's recipients and flags, while
					// deleting a student chip drops one recipient and its flags. The bar, the
					// expandable list and select-all are then refreshed in that order.
					String id = bean.getId();
					removeExitBean(id);
					if (bean.isOrganize()) {
						removeAllClassBean(bean.getOrganizeId());
						updateAllSelectStatus(bean.getOrganizeId());
					} else {
						removeSelectedBean(id);
						updateSigleSelectStatus(id);
					}
					refresh();
					mAdapter.notifyDataSetChanged();
					updateAllCbStatus();
				}
			});

		}

		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.cacheInMemory(true);
			b.cacheOnDisk(true);
			b.considerExifParams(true);
			b.resetViewBeforeLoading(true);
			b.showImageOnLoading(R.drawable.ico_user_default);
			b.showImageForEmptyUri(R.drawable.ico_user_default);
			b.showImageOnFail(R.drawable.ico_user_default);
			b.bitmapConfig(Bitmap.Config.RGB_565);
			return b.build();
		}

		@Override
		public int getItemCount() {
			return selected.size();
		}
	}

	class RvViewHolder extends RecyclerView.ViewHolder {
		private TextView name;
		private ImageView del;

		public RvViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.text_name);
			del = (ImageView) itemView.findViewById(R.id.iv_del);
		}
	}

	/**
	 * Reads organizes directly, so group and child positions index the same Organize and member
	 * lists that the selection handlers change.
	 */
	class OrganizationExpandAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private List<Organize> grouplist;

		public OrganizationExpandAdapter(Context context, List<Organize> grouplist) {
			this.inflater = LayoutInflater.from(context);
			this.grouplist = grouplist;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return grouplist.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions and hasStableIds reports true, so these ids stay valid only
			// while organizes keeps its order.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			OrganizeMember bean = (OrganizeMember) getChild(groupPosition, childPosition);
			// A fresh row is inflated on every call without using convertView, so no row ever
			// keeps the state or listeners of another position.
			convertView = inflater.inflate(R.layout.app_choose_memember_for_share_childitem, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView headimg = (ImageView) convertView.findViewById(R.id.headimg);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			cb.setChecked(bean.isChoose());
			bean.getHeadimglist();
			// The avatar URL is QUERYHEADBYID followed by the person id, loaded with the cached
			// options from initOptions.
			mImageLoader.displayImage(HttpActions.QUERYHEADBYID + bean.getPersonid(), headimg, mOptions);
			name.setText(bean.getName());
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return grouplist.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return grouplist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final Organize bean = (Organize) getGroup(groupPosition);
			convertView = inflater.inflate(R.layout.app_choose_members_for_share_groupitem, null);
			TextView name = (TextView) convertView.findViewById(R.id.groupname);
			ImageView icon = (ImageView) convertView.findViewById(R.id.expand_icon);
			icon.setVisibility(View.VISIBLE);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
			// The checked state is set before the listener is attached, so drawing the row does
			// not fire a selection change.
			cb.setChecked(bean.isChoose());
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					boolean flag;
					List<OrganizeMember> memlist = bean.getList();
					// Checking a class first clears its old chips and recipients, then adds all
					// members and one class chip. Unchecking removes those members by equality and
					// the class chip by organize id.
					if (isChecked) {
						flag = true;
						removeExitBeanById(bean.getOrganizeId());
						mSelectedOrganizeMember.addAll(memlist);
						addSelectedBean(bean.getOrganizeId(),bean.getOrganizeName(), bean.getOrganizeId(), true);
					} else {
						flag = false;
						mSelectedOrganizeMember.removeAll(memlist);
						removeExitBean(bean.getOrganizeId());
					}

					for (int i = 0; i < memlist.size(); i++) {
						memlist.get(i).setChoose(flag);
					}
					bean.setChoose(flag);
					// Redraws the child rows so their checkboxes follow the class flag, then
					// updates the bar and the select-all box.
					notifyDataSetChanged();
					refresh();
					updateAllCbStatus();
				}
			});

			// The arrow points up while the group is expanded and down while it is collapsed.
			if (isExpanded) {
				icon.setImageResource(R.drawable.archives_range_arrow_up);
			} else {
				icon.setImageResource(R.drawable.archives_range_arrow_down);
			}

			name.setText(bean.getOrganizeName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * A class list cached under "eyu.organize" is used directly, with no network request.
	 * Otherwise GETORGANIZE is posted with login fields, and both paths end in steupList.
	 */
	private void initData() {
		ArrayList<Organize> cachelist = (ArrayList<Organize>) EyuApplication.I.readObject("eyu.organize");
		if (cachelist != null) {
			mCacheList = cachelist;
			steupList(cachelist);
		} else {
			FinalHttp http = new FinalHttp();
			http.configTimeout(60000);
			AjaxParams params = new AjaxParams();
			String pwd = EyuPreference.I().getPwd();
			// A non-empty stored password means an account login; otherwise the third-party login
			// type and uid are sent instead.
			if(!TextUtils.isEmpty(pwd)){
				params.put("username", EyuPreference.I().getAccount());// 设置登录名
				params.put("password", EyuPreference.I().getPwd());// 设置登录密码
			}else{
				String opertype = EyuPreference.I().getString("third_login_type", "");
				String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
				params.put("opertype", opertype);
				params.put("thirdaccount", thirdaccount);
			}
			// The session id is sent only when one is stored.
			String usessionid = EyuPreference.I().getString("usessionid", "");
			if(!TextUtils.isEmpty(usessionid)){
				params.put("usessionid", usessionid);
			}
			// The platform code is read from a preference whose key is the account name followed
			// by "_loginPlatformCode", with an empty string by default.
			params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
			http.post(HttpActions.GETORGANIZE, params, new AjaxCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String t) {
					// An empty response and a failure both leave the screen with no list and no
					// dialog.
					if (!TextUtils.isEmpty(t)) {
						mCacheList = Organize.parseJSON(t);
						steupList(mCacheList);
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

				}
			});
		}
	}

	/**
	 * Changes each Organize in place: only members whose usertype is "0" and who are not the
	 * current user are kept and marked chosen, and the class is marked chosen and appended to
	 * organizes.
	 */
	private void steupList(List<Organize> list) {
		for (int i = 0; i < list.size(); i++) {
			Organize organize = list.get(i);
			organize.setChoose(true);
			List<OrganizeMember> organizeMembers = organize.getList();
			List<OrganizeMember> tempOrganizeMembers = new ArrayList<OrganizeMember>();
			for (int j = 0; j < organizeMembers.size(); j++) {
				OrganizeMember organizeMember = organizeMembers.get(j);
				if ("0".equals(organizeMember.getUsertype())&&!mUser.getPersonid().equals(organizeMember.getPersonid()) ) {
					organizeMember.setChoose(true);
					tempOrganizeMembers.add(organizeMember);
				}
			}
			organize.setList(tempOrganizeMembers);
			organizes.add(organize);

		}
		// No classes shows the empty view. Example: a single class hides the select-all row, and
		// two or more classes show it.
		if (list == null || list.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			if (list.size() > 1) {
				mAllLayout.setVisibility(View.VISIBLE);
			} else {
				mAllLayout.setVisibility(View.GONE);
			}
		}

		// The adapter wraps organizes, which the loop above has just filled.
		mAdapter = new OrganizationExpandAdapter(this, organizes);

			mListview.setAdapter(mAdapter);
			// Preselects every student before the dialog opens, so the dialog title and the
			// recipients cover all loaded classes.
			selectedAllStudent();
		// The share dialog opens at once after loading unless the activity is already finishing,
		// when there would be no window to show it in.
		if(!isFinishing()){
			showShareDialog();
		}

	}

	private List<OrganizeMember> getStudentList(JSONArray array) {
		List<OrganizeMember> list = new ArrayList<OrganizeMember>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				OrganizeMember bean = new OrganizeMember();
				bean.setPersonid(item.optString("personid"));
				bean.setName(item.optString("name"));
				bean.setSubjectName(item.optString("subjectName"));
				bean.setUsertype(item.optString("usertype"));
				bean.setHeadimglist(getLogoList(item.optJSONArray("logourl")));
				String account = item.optString("account");
				if (!TextUtils.isEmpty(account)) {
					bean.setAccount(account);
					list.add(bean);
				}
			}
		}
		return list;
	}

	private List<String> getLogoList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optJSONObject(i).optString("logourl"));
			}
		}
		return list;
	}

	/**
	 * Installs a touch listener that returns false, so touches still reach the recycler's own
	 * scrolling; it is added only while the recycler is visible.
	 */
	private void onableRecyclerView() {
		if (mRecycler != null && mRecycler.getVisibility() == View.VISIBLE) {
			mRecycler.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}


	/**
	 * Builds the confirmation dialog: the title lists the chip names, and the preview depends on
	 * the file extension. Each call clears the path and the note before reading them again.
	 */
	private void showShareDialog() {
		imagepath = "";
		etMessageContent = "";
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
		View view = View.inflate(this, R.layout.resource_share_tips_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView fileName=(TextView)view.findViewById(R.id.fileName);
		TextView fileExt=(TextView)view.findViewById(R.id.des1);
		TextView fileSize=(TextView)view.findViewById(R.id.des2);
		final EditText et_content =(EditText)view.findViewById(R.id.et_content);

		RoundedImageView imageView=(RoundedImageView)view.findViewById(R.id.photo);
		ImageView img_thumb=(ImageView)view.findViewById(R.id.img_thumb);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		RelativeLayout office_layout = (RelativeLayout) view.findViewById(R.id.office_layout);

		title.setText("分享给" + buildShareName());
		// The content URI from the intent is turned into a file path, which is then used for the
		// preview, the size and the later MD5 match.
		imagepath= UriHelper.getPath(this,Uri.parse(imageUri));
		ImageLoader.getInstance().displayImage("file://" + this.imagepath, img_thumb,
				EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
		File file = new File(imagepath);
		String strfileName= file.getName();
		String strfileExt = FileUtil.getExtensionName(strfileName);
		Long fileLengh=file.length();
		// Video extensions show a thumbnail with a play overlay, image extensions show a thumbnail
		// only, and anything else shows a card with the name, extension, icon and formatted size.
		if (strfileExt.equals("mp4") || strfileExt.equals("avi")
			|| strfileExt.equals("rmvb") || strfileExt.equals("rm")
			|| strfileExt.equals("asf") || strfileExt.equals("mpg")
			|| strfileExt.equals("mpeg") || strfileExt.equals("wmv")
			|| strfileExt.equals("mkv") || strfileExt.equals("vob")) {
			office_layout.setVisibility(View.GONE);
			img_thumb.setVisibility(View.VISIBLE);
			img_play.setVisibility(View.VISIBLE);
			if (!"".equals(imagepath)) {
				ImageLoader.getInstance().displayImage("file://" + this.imagepath, img_thumb);
			}
		} else if (strfileExt.equals("png") || strfileExt.equals("bmp")
			|| strfileExt.equals("gif") || strfileExt.equals("jpg")
			|| strfileExt.equals("jpeg") || strfileExt.equals("tiff")) {
			office_layout.setVisibility(View.GONE);
			img_thumb.setVisibility(View.VISIBLE);
			img_play.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + this.imagepath, img_thumb,
				EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
		} else {
			office_layout.setVisibility(View.VISIBLE);
			fileName.setText(strfileName);
			fileExt.setText(strfileExt);
			imageView.setImageResource(getResourceIcon(strfileExt));
			fileSize.setText(WorkExtraUtil.formetFileSize(fileLengh));
		}

		// The cache key is the person id followed by "_shareFidList". The static list is cleared
		// first, so with no cache it starts empty, and with a cache it is replaced by the cached
		// list.
		Serializable ser = EyuApplication.I.readObject(EyuPreference.I().getPersonId()+"_shareFidList");
		shareFidList.clear();
		if (ser != null) {
				shareFidList = (ArrayList<ResourcesBean>) ser;
		}
		Button leftBtn = (Button) view.findViewById(R.id.report_view);
		Button right = (Button) view.findViewById(R.id.report_exit);
		// The left button only closes the dialog; the selection stays as it is.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				etMessageContent=et_content.getText().toString().trim();
				//点击发送
				//是否发送过
				int ShareFileSize=shareFidList.size();
				// A cached entry whose MD5 equals this file's MD5 is shared again without an
				// upload, and the activity then finishes. Example: sharing the same photo twice
				// uploads it only the first time.
				if (shareFidList.size() > 0) {
					//循环匹配
					File file=new File(imagepath);
					String fileMd5=FileUtil.getFileMD5(file);
					for(int i=0;i<ShareFileSize;i++){
						if(shareFidList.get(i).getFileMd5().equals(fileMd5)){
							mResourceBean =shareFidList.get(i);
							sendShareMessage(etMessageContent);
							Toast.makeText(ChooseStudentForShareFromOutActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							dismissdialog();
							finish();
							return;
						}

					}
					//否则重新判断是否wify等，重新上传
					upLoadFiles();
				} else {
					//否则重新判断是否wify等，重新上传
					upLoadFiles();
				}
			}
		});
		// Title and message are nulled because the custom view carries all the content.
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
		// Not cancelable, so the dialog closes only through its two buttons.
		dialogBuilder.setCancelable(false);
	}

	private boolean isFileShared(){
		//是否发送过
		int ShareFileSize=shareFidList.size();
		if (shareFidList.size() > 0) {
			//循环匹配
			File file=new File(imagepath);
			String fileMd5=FileUtil.getFileMD5(file);
			for(int i=0;i<ShareFileSize;i++){
				if(shareFidList.get(i).getFileMd5().equals(fileMd5)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maps an extension to the file-type icon shown on the generic file card.
	 */
	public int getResourceIcon(String fileExt) {
		return Resources.getResourceIcon(fileExt);
	}

	private void upLoadFiles() {
		// A network type of 0 opens a dialog whose text warns about non-wifi traffic, where
		// continuing starts the upload; a type of 1 uploads at once; any other value shows the
		// offline message.
		if(NetWorkUtil.networkType(ChooseStudentForShareFromOutActivity.this)==0){
			final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
			dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("继续上传")
				.withButtonRightText("取消上传")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upLoadFilesinner();
						dialogBuilder.dismiss();
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				})
				.show();
		}else if(1==NetWorkUtil.networkType(ChooseStudentForShareFromOutActivity.this)) {
			upLoadFilesinner();
		}else{Toast.makeText(ChooseStudentForShareFromOutActivity.this,R.string.network_offline,Toast.LENGTH_LONG).show();}
	}

	/**
	 * An empty path stops here with a prompt. Otherwise mLoading is set, which the later upload
	 * steps require.
	 */
	private void upLoadFilesinner() {
		if (imagepath.equals("")) {
			ToastUtil.showLongToast(this, "请选择需要发送的文件！");
		} else {
			mLoading = true;
			upLoadResFile(imagepath);
		}
	}

	/**
	 * Shows the progress dialog first. Without a Baidu cloud disk the file goes to CMS, and with
	 * one it goes straight to the Baidu netdisk; both report to an UploadCallback that carries the
	 * path.
	 */
	private void upLoadResFile(String currentPath) {
		showDialog("正在发送中...");
		if (!mLoading) {
			dismissdialog();
			return;
		} else {

			if (TextUtils.isEmpty(currentPath)) {
				dismissdialog();
				ToastUtil.showLongToast(this, "正在发送失败！");
				mLoading = false;
			}
			File file = new File(currentPath);
			// 首先判断用户选择的上传云盘，是不是百度云盘，
			if (!mUser.isNetDiskUseBaiduCloud()) {
				// 非百度云盘：首先上传到cms，然后再导入云盘
				CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(), new UploadCallback(currentPath));
				cmsmanager.upload2CMS();
			} else {
				// 用户选择导入的是百度，首先将文件上传到百度云盘，然后将百度云盘文件添加到资源库中
				UploadFileManager manager = new UploadFileManager();
				manager.uploadNetdiskBaiduCloud(file, mUser.getPersonid(), new UploadCallback(currentPath));
			}
		}
	}

	/**
	 * Receives the first upload's response and passes it on to the netdisk registration step
	 * together with the local path.
	 */
	class UploadCallback extends RequestCallBack<String> {
		private String currentImgPath;

		public UploadCallback(String currentImgPath) {
			super();
			this.currentImgPath = currentImgPath;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String nextPath = currentImgPath;
			if (TextUtils.isEmpty(nextPath)) {
				mLoading = false;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Keeps the returned resourceUrl in fileFid; upLoadResToNetdisk parses the
					// same response again for the fid and md5.
					String fid = jsonObject.getString("resourceUrl");
					fileFid = fid;

				} catch (JSONException e) {
					e.printStackTrace();
					dismissdialog();
					Toast.makeText(ChooseStudentForShareFromOutActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				upLoadResToNetdisk(nextPath, responseInfo.result);

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissdialog();
			ToastUtil.showLongToast(ChooseStudentForShareFromOutActivity.this, "正在发送失败");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if(isUploading) {
				// Computed in long arithmetic before the float conversion. Example: 513 of 2048
				// bytes gives 51300 / 2048 = 25.
				float progress = current * 100 / total;
				Log.d("ShareProgress", " progress =" + progress);
			}


		}

	}

	/**
	 * Registers the uploaded file as a netdisk resource. It requires "resourceUrl" and "md5" in
	 * the upload response and the local file to still exist; otherwise the failure message is
	 * shown.
	 */
	private void upLoadResToNetdisk(String currentPath, String result) {
		if (mLoading) {
			String resourceId = null;
			String md5 = null;
			File file = new File(currentPath);
			try {
				JSONObject jsonObject = new JSONObject(result);
				resourceId = jsonObject.getString("resourceUrl");// 获取fid
				md5 = jsonObject.getString("md5");// 获取md5

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (resourceId != null && md5 != null && file.exists()) {
				String res = "外部导入";
				JSONObject params = new JSONObject();
				try {
					params.put("userId", mUser.getPersonid());
					params.put("userName", mUser.getName());
					params.put("title", file.getName());
					// The fid is sent as a number, so resourceUrl must parse as a long; a
					// NumberFormatException is caught below and leaves fid out of the request.
					params.put("fid", Long.valueOf(resourceId));
					params.put("resForm", "1");
					params.put("resSource", res);
				} catch (Exception e) {
					e.printStackTrace();
				}

				BaseWebLoadManager manager = new BaseWebLoadManager();
				manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
				// The JSON request goes to NETDISK_CREATEDISK_RESOURCES, and UploadCloudListener
				// handles the reply for the same path.
				manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
			} else {
				onResUploadFailed();
			}
		}
	}

	/**
	 * Completes a share after the resource is created: it stores a local copy, caches the resource
	 * by MD5 and writes the messages.
	 */
	class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {

		private String currentFilePath;

		public UploadCloudListener(String currentPath) {
			super();
			this.currentFilePath = currentPath;
		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnError(String error) {
			Log.e("ShareUpload", "OnError, msg =" + error);
			onResUploadFailed();

		}

		@Override
		public void OnEnd(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only a "result" equal to "000000" takes the success path; any other value,
					// unparsable JSON or a null result shows the failure message.
					if (jsonObject.optString("result").equals("000000")) {
						mLoading = false;
						showDialog("资源添加成功，正在分享...");
						JSONObject data = jsonObject.optJSONObject("data");
						String contentid = data.optString("contentId");
						File file = new File(currentFilePath);
						if (!contentid.equals("")) {
							// Copies the file into the resources folder under the content id plus
							// the original extension. Example: content id 123 for photo.jpg
							// becomes 123.jpg there.
							String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
							File newfile = new File(newfilepath);
							FileUtil.copyfile(file, newfile, false);
						}

						mResourceBean = new ResourcesBean();
						mResourceBean.setTitle(file.getName());
						mResourceBean.setFileLength(file.length());
						mResourceBean.setResId(contentid);
						mResourceBean.setFileExt(FileUtil.getExtensionName(currentFilePath));
						mResourceBean.setFid(fileFid);
						mResourceBean.setFileMd5(FileUtil.getFileMD5(file));
						// Appended and saved under the per-person key, so the next share of a file
						// with the same MD5 skips the upload.
						shareFidList.add(mResourceBean);
						EyuApplication.I.saveObject(shareFidList,EyuPreference.I().getPersonId()+"_shareFidList");

						sendShareMessage(etMessageContent);
						Toast.makeText(ChooseStudentForShareFromOutActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						dismissdialog();
						finish();
					} else {
						onResUploadFailed();
					}
				} catch (JSONException e) {
					onResUploadFailed();
				}
			} else {
				onResUploadFailed();
			}

		}
	}

	private void removeCache() {
		EyuApplication.I.delCache(EyuPreference.I().getPersonId()+"_shareFidList");
	}

	/**
	 * Closes the progress dialog and shows a toast; mLoading is left unchanged.
	 */
	private void onResUploadFailed() {
		dismissdialog();
		ToastUtil.showLongToast(ChooseStudentForShareFromOutActivity.this, "发送失败");
	}

	//发送文件消息
	private void sendShareMessage(String leaveMessage){
		// 1.构建要发送的人员ID
		String toId = buildToId(true);

		// 发送逻辑
		if (!TextUtils.isEmpty(toId)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fileName", mResourceBean.getTitle());
				jsonObject.put("fileSize", mResourceBean.getFileLength());
				jsonObject.put("fileViewUrl", mResourceBean.getHtml4Path());
				jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());
				jsonObject.put("fileType", mResourceBean.getFileExt());
				jsonObject.put("reSourceId", mResourceBean.getResId());
				jsonObject.put("fileFid", mResourceBean.getFid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String msg = jsonObject.toString();
			int isGroup = 0;
			Message message = new Message();
			long cmsgId = MessageIdHelper.getMe().getLongId();
			message.setMsgId(String.valueOf(cmsgId));
			message.setType(82);
			message.setToId(toId);
			message.setToName(EyuPreference.I().getRealName());
			message.setFromId(EyuPreference.I().getPersonId());
			message.setFromName(EyuPreference.I().getRealName());
			message.setUserType(EyuPreference.I().getUserType());
			message.setIsGroup(isGroup);
			message.setContent(msg);
			message.setFromOrTo(Constant.MsgWay.SEND);
			long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
			message.setCreateTime(System.currentTimeMillis() - relative_time);
			message.setTopTime(System.currentTimeMillis()-relative_time);
			message.setState(0);
			message.setReadTime(System.currentTimeMillis()-relative_time);
			message.setLatitude(0.0);
			message.setLongitude(0.0);
			message.setMetaData(0l);
			if (!TextUtils.isEmpty(leaveMessage)) {
				Message leave_message=new Message();
				long  leave_message_id=MessageIdHelper.getMe().getLongId();
				leave_message.setMsgId(String.valueOf(leave_message_id));
				leave_message.setType(0);
				leave_message.setToId(buildToId(false));
				leave_message.setToName(EyuPreference.I().getRealName());
				leave_message.setFromId(EyuPreference.I().getPersonId());
				leave_message.setFromName(EyuPreference.I().getRealName());
				leave_message.setUserType(EyuPreference.I().getUserType());
				leave_message.setIsGroup(isGroup);
				leave_message.setContent(leaveMessage);
				leave_message.setFromOrTo(Constant.MsgWay.SEND);
				long relativeTime = EyuPreference.I().getLong("Relative_time", 0l);
				leave_message.setCreateTime(System.currentTimeMillis() - relativeTime);
				leave_message.setTopTime(System.currentTimeMillis() - relativeTime);
				leave_message.setState(0);
				leave_message.setReadTime(System.currentTimeMillis() - relativeTime);
				leave_message.setLatitude(0.0);
				leave_message.setLongitude(0.0);
				leave_message.setMetaData(0l);
			}
			// buildToId returns an empty string when there are no recipients, so nothing is stored
			// then. saveMsgToDB builds its own messages from mSelectedOrganizeMember and
			// mResourceBean.
			saveMsgToDB(82, leaveMessage);
		}
	}

	//发送链接消息
	private void sendShareLinkMessage(String leaveMessage){
		// 1.构建要发送的人员ID
		String toId = buildToId(false);

		// 发送逻辑
		if (!TextUtils.isEmpty(toId)) {
			int isGroup = 0;
			Message message = new Message();
			long cmsgId = MessageIdHelper.getMe().getLongId();
			message.setMsgId(String.valueOf(cmsgId));
			message.setType(0);
			message.setToId(toId);
			message.setToName(EyuPreference.I().getRealName());
			message.setFromId(EyuPreference.I().getPersonId());
			message.setFromName(EyuPreference.I().getRealName());
			message.setUserType(EyuPreference.I().getUserType());
			message.setIsGroup(isGroup);
			message.setContent(mResourceBean.getUrl());
			message.setFromOrTo(Constant.MsgWay.SEND);
			long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
			message.setCreateTime(System.currentTimeMillis() - relative_time);
			message.setTopTime(System.currentTimeMillis()-relative_time);
			message.setState(0);
			message.setReadTime(System.currentTimeMillis()-relative_time);
			message.setLatitude(0.0);
			message.setLongitude(0.0);
			message.setMetaData(0l);
			if (!TextUtils.isEmpty(leaveMessage)) {
				Message leave_message=new Message();
				long  leave_message_id=MessageIdHelper.getMe().getLongId();
				leave_message.setMsgId(String.valueOf(leave_message_id));
				leave_message.setType(0);
				leave_message.setToId(toId);
				leave_message.setToName(EyuPreference.I().getRealName());
				leave_message.setFromId(EyuPreference.I().getPersonId());
				leave_message.setFromName(EyuPreference.I().getRealName());
				leave_message.setUserType(EyuPreference.I().getUserType());
				leave_message.setIsGroup(isGroup);
				leave_message.setContent(leaveMessage);
				leave_message.setFromOrTo(Constant.MsgWay.SEND);
				long relativeTime = EyuPreference.I().getLong("Relative_time", 0l);
				leave_message.setCreateTime(System.currentTimeMillis() - relativeTime);
				leave_message.setTopTime(System.currentTimeMillis() - relativeTime);
				leave_message.setState(0);
				leave_message.setReadTime(System.currentTimeMillis() - relativeTime);
				leave_message.setLatitude(0.0);
				leave_message.setLongitude(0.0);
				leave_message.setMetaData(0l);
			}
			saveMsgToDB(0, leaveMessage);
		}
	}

	/**
	 * Builds the stored content by type: 2 uses the download URL plus the image size when one can
	 * be found, 0 uses the resource URL, and any other type, such as 82 from sendShareMessage,
	 * gets a JSON file card.
	 */
	private void saveMsgToDB(int sendType, String leaveMessage){
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		String content = "";
		if (sendType == 2) {
			// 连接地址下载
			content = mResourceBean.getDownUrl();
			// 查找图片，然后获取图片尺寸并拼接
			File imageFile = new File(mResourceBean.getDownLoadFilePath());
			if (!imageFile.exists()) {
				// When the expected download file is missing, the image loader's disk cache entry
				// for the URL is tried instead.
				imageFile = ImageLoader.getInstance().getDiskCache().get(content);
			}

			if (imageFile != null && imageFile.exists()) {
				ImageSize localSize = ImageUtil.getLocalImgSize(imageFile.getAbsolutePath());
				if (localSize != null) {
					// The content becomes the URL, width and height joined by commas. Example: a
					// 640 by 480 image gives url,640,480.
					content = content + "," + localSize.getWidth() + "," + localSize.getHeight();
				}
			}

		} else if (sendType == 0) {
			content = mResourceBean.getUrl();
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fileName", mResourceBean.getTitle());
				jsonObject.put("fileSize", mResourceBean.getFileLength());
				// Here the card's view URL is the thumbnail URL of the resource.
				jsonObject.put("fileViewUrl",mResourceBean.getThumbnailUrl());
				jsonObject.put("fileDownUrl",mResourceBean.getDownUrl());
				jsonObject.put("fileType", mResourceBean.getFileExt());
				jsonObject.put("reSourceId", mResourceBean.getResId());
				jsonObject.put("fileFid",mResourceBean.getFid());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			content = jsonObject.toString();
		}
		Message message = null;
		HashSet<Message> messages = new HashSet<Message>();
		// One outgoing message per recipient with state 1 and read time 0, plus a type 0 text
		// message for the note when one was typed.
		for (OrganizeMember contact : mSelectedOrganizeMember) {
			message = new Message();
			message.setMsgId(MessageIdHelper.getMe().getStringId());
			message.setFromId(user.getPersonid());
			message.setFromName(user.getName());
			message.setToId(contact.getPersonid());
			message.setUserType("0");
			message.setType(sendType);
			message.setFromOrTo(Constant.MsgWay.SEND);
			message.setContent(content);
			message.setCreateTime(System.currentTimeMillis());
			message.setTopTime(System.currentTimeMillis());
			message.setState(1);
			message.setReadTime(0L);
			messages.add(message);
			if (!TextUtils.isEmpty(leaveMessage)) {
				Message leave_message=new Message();
				leave_message.setMsgId(MessageIdHelper.getMe().getStringId());
				leave_message.setFromId(user.getPersonid());
				leave_message.setFromName(user.getName());
				leave_message.setToId(contact.getPersonid());
				leave_message.setUserType("0");
				leave_message.setType(0);
				leave_message.setFromOrTo(Constant.MsgWay.SEND);
				leave_message.setContent(leaveMessage);
				leave_message.setCreateTime(System.currentTimeMillis());
				leave_message.setTopTime(System.currentTimeMillis());
				leave_message.setState(1);
				leave_message.setReadTime(0L);
				messages.add(leave_message);
			}
			// Each call passes a new ArrayList copy of the set, so later additions to the set do
			// not change a list already handed to a task.
			new ChooseStudentForShareFromOutActivity.ProcessTask().execute(new ArrayList<Message>(messages));
		}
	}

	/**
	 * Joins the chip names with "、", for example "Class A" and "Li" give "Class A、Li"; with no
	 * chips the result is empty and the title is just its prefix.
	 */
	private String buildShareName() {
		String shareName = "";
		if (mDisplayList != null && mDisplayList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mDisplayList.size(); i++) {
				sb.append(mDisplayList.get(i).getName());
				if (i != mDisplayList.size() - 1) {
					sb.append("、");
				}
			}
			Log.d("T9", " sb name= " + sb.toString());
			shareName = sb.toString();
		}
		return shareName;
	}

	/**
	 * Joins the recipients' person ids with "|" for files or "," otherwise. Example: ids 11 and 12
	 * give "11|12" or "11,12". Duplicate recipients are kept.
	 */
	private String buildToId(boolean isFile) {
		String toId = "";
		if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
				sb.append(mSelectedOrganizeMember.get(i).getPersonid());
				if (i != mSelectedOrganizeMember.size() - 1) {
					if (isFile) {
						sb.append("|");
					} else {
						sb.append(",");
					}
				}
			}
			Log.d("T9", " sb = " + sb.toString());
			toId = sb.toString();
		}
		return toId;
	}

	/**
	 * Writes the messages on a background thread through the application's greenDAO session.
	 */
	private class ProcessTask extends AsyncTask<List<Message>, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(List<Message>... params) {
			if (params != null && params.length != 0) {
				List<Message> messages = params[0];
				if (messages != null && messages.size() != 0) {
					DaoSession daoSession = EyuApplication.I.getDaoSession();
					MessageDao messageDao = daoSession.getMessageDao();
					// One transaction inserts or replaces all the messages, so rows that already
					// exist with the same key are overwritten rather than duplicated.
					messageDao.insertOrReplaceInTx(messages);
					return true;
				}
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

}
