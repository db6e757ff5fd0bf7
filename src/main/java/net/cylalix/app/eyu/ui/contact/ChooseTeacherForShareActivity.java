/*
 * Lets the user pick colleagues from the local contact database and share a resource, passed in
 * the intent as a ResourcesBean, with them. Teacher-type contacts are read from the database and
 * laid out as an alphabetically sectioned list with an index bar; when none are stored, they are
 * first fetched from the server and parsed. Every checked contact is kept in mSetList. Contacts
 * passed in the intent start checked and can't be unchecked, and refresh rebuilds mJoinList as the
 * checked contacts minus those, which drives the chip strip, the select-all icon and the confirm
 * count. A search popup over the title bar adds contacts by name; confirming with one contact
 * opens the share dialog at once, while several go through an existing or new group chat whose
 * event arrives over EventBus.
 */
package net.cylalix.app.eyu.ui.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedChooseAdapter;
import net.cylalix.app.eyu.ui.contact.adapter.SearchChooseContactAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 选择同事分享资源
 */
public class ChooseTeacherForShareActivity extends BaseActivity implements OnClickListener {

	private static String TAG = ChooseTeacherForShareActivity.class.getSimpleName();
	private PinnedSectionListView mSectionlistview;//列表
	private IndexBarView mIndexbarView;//右边字母表栏
	/**
	 * Positions in mNewContact where each letter section starts; refresh subtracts its size from
	 * the row count to get the number of real contact rows.
	 */
	private List<Integer> mSectionPos = new ArrayList<Integer>();//用于存储每个section的ListView的位置(position)
	/**
	 * Rows of the sectioned list; the first contact of each letter is added twice, the first copy
	 * standing at its section's position.
	 */
	private List<Contact> mNewContact = new ArrayList<Contact>();//列表数据
	private PinnedChooseAdapter mContactAdapter;//适配器
	private CustomEmptyView mEmptyView;

	private Button mOkBtn;
	private ImageButton leftButon;
	private ImageButton RightIcon;
	private ImageView mGoBackImg;

	private LinearLayout allschool;
	private CheckBox mAllSelectedCb;

	/**
	 * Every checked contact, including the locked ones from mDefaultList; both the main list and
	 * the search popup add to and remove from it.
	 */
	private List<Contact> mSetList = new ArrayList<Contact>();
	/**
	 * Contacts passed in the intent as "contacts"; the row click handlers refuse to uncheck these,
	 * and refresh subtracts them from the selection.
	 */
	private List<Contact> mDefaultList = new ArrayList<Contact>();


	/**
	 * Newly chosen contacts, mSetList minus mDefaultList; refresh swaps in a new list on each
	 * call, and this is the recipient list used for sharing.
	 */
	private List<Contact> mJoinList = new ArrayList<Contact>();
	private LinearLayout mPopView;
	private RecyclerView mRecycler;

	private DaoSession daoSession;

	/**
	 * Name search results; null until initDao runs when the search popup opens.
	 */
	private List<Contact> mContacts;
	private MessageDao messageDao;

	private ContactDao contactDao;

	private GroupDao groupsDao;
	private UserDao userDao;

	private List<Group> mGroups;
	private List<Integer> sectionPos;
	private PinnedSectionListView mHeaderListView;
	private InputMethodManager imm;
	/**
	 * True while the search box holds text, so the right icon acts as a clear button.
	 */
	private boolean isClear = false;
	private EditText mEditText;
	private PopupWindow popupWindow;
	private String etMessage = "";
	private View btn_ok_search,rl_check;
	private ContactDao contactsDao;
	private JyUser mUser;
	/**
	 * Rows of the search list: a "1" header marker followed by the matching contacts.
	 */
	private List<Object> adapterList;
	/**
	 * The resource to share, read from the intent extra "resourceBean"; null when that extra is
	 * absent.
	 */
	private ResourcesBean mResourceBean;

	/**
	 * 标志：点击发送的是群组还是联系人（非群组）
	 * <p>
	 * 0 -- 联系人
	 * 1-- 群组
	 */
	private Integer isGroup = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_teacher_for_share_view);
		if (getIntent() != null) {
			mResourceBean = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
		}
		// initUI must run before LoadDataByUserType, which fills the adapter and index bar initUI
		// creates; initDB supplies the contactsDao it queries.
		initDB();
		initUI();

		LoadDataByUserType();
		// Lets onEventMainThread receive group results while this screen lives; undone in
		// onDestroy.
		EventBus.getDefault().register(this);
		SelectManager.addActivity(this);
	}

	private void initDB() {
		daoSession = EyuApplication.I.getDaoSession();
		contactsDao = DbManager.getOrgDaoSession().getContactDao();
	}

	private static final int SELECT_DISPLAY_MAX_NUM = 5;

	private void initUI() {
		// The signed-in user, used to leave the user out of search results and as sender for
		// ShareUtils.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		ArrayList<Contact> cList = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
		if (cList != null && cList.size() > 0) {
			// Two separate copies, so changes to mSetList leave the locked defaults in
			// mDefaultList as they were.
			mDefaultList = new ArrayList<Contact>(cList);
			mSetList = new ArrayList<Contact>(cList);
		}


		mTitleTextView = (TextView) findViewById(R.id.title);

		mTitleTextView.setText("选择同事");
		mGoBackImg = (ImageView) findViewById(R.id.leftBtn);
		mGoBackImg.setOnClickListener(this);

		allschool = (LinearLayout) findViewById(R.id.allSchool);
		mAllSelectedCb = (CheckBox) findViewById(R.id.cb);
		allschool.setOnClickListener(new OnClickListener() {
			@Override
            @SensorsDataInstrumented
            public void onClick(View view) {
				// Forwards a tap anywhere on the row to the checkbox so the whole row toggles
				// select-all.
				mAllSelectedCb.performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mAllSelectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSetList.clear();
					mJoinList.clear();
					// mNewContact holds each section's first contact twice; the LinkedHashSet
					// keeps one copy of the same object and keeps list order.
					mSetList.addAll(new LinkedHashSet<Contact>(mNewContact));

					mJoinList.addAll(mSetList);
					refresh();
					mContactAdapter.notifyDataSetChanged();
				} else {
					mSetList.clear();
					mJoinList.clear();
					refresh();
					mContactAdapter.notifyDataSetChanged();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		mSectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		if (Build.BRAND.equalsIgnoreCase("meizu")) {
			mSectionlistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}


		mSectionlistview.setShadowVisible(false);
		mSectionlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Contact contact = (Contact) parent.getAdapter().getItem(position);

				PinnedChooseAdapter.ViewHolder holder = (PinnedChooseAdapter.ViewHolder) view.getTag();
				if (holder.cb.isChecked()) {
					// A checked contact is unchecked only when it is not a locked default, so
					// tapping a locked one does nothing.
					if (mDefaultList.size() == 0 || !mDefaultList.contains(contact)) {
						mSetList.remove(contact);
						holder.cb.setChecked(false);
					}

				} else {
					contact.setIsSelected(false);
					mSetList.add(contact);
					holder.cb.setChecked(true);
				}
				// Recomputes mJoinList, the chip strip, the all-selected icon and the confirm
				// count from mSetList.
				refresh();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});

		leftButon = (ImageButton) findViewById(R.id.leftBtn);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mOkBtn.setOnClickListener(this);
		mCancelTextView = (TextView) findViewById(R.id.cancel);
		mCancelTextView.setVisibility(View.GONE);

		//没有数据，或者加载失败显示的view
		mEmptyView = (CustomEmptyView) findViewById(R.id.empty_view);
		// mNewContact and mSectionPos are only cleared and refilled after this, never replaced, so
		// notifyDataSetChanged is enough to show new rows.
		mContactAdapter = new PinnedChooseAdapter(this, mNewContact, mSectionPos, mSetList);
		mSectionlistview.setAdapter(mContactAdapter);

		mIndexbarView = (IndexBarView) findViewById(R.id.indexbar);

		mPopView = (LinearLayout) findViewById(R.id.popView);

		mRecycler = (RecyclerView) findViewById(R.id.recycler);

		// Horizontal strip of chips naming the newly chosen contacts.
		WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecycler.setLayoutManager(linearLayoutManager);
		RvAdapter adapter = new RvAdapter(this, mJoinList);
		mRecycler.setAdapter(adapter);

		findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new OnClickListener() {
			@Override
            @SensorsDataInstrumented
            public void onClick(View view) {
				// Slides the whole screen up by the title button's height over 150 ms, holding the
				// end position, and opens the search popup only when the slide ends; the popup's
				// dismiss listener slides it back.
				TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0, -leftButon.getHeight());
				mHiddenAction.setDuration(150);
				mHiddenAction.setFillAfter(true);
				mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						showPopupWindow();
					}
				});
				getRootView(ChooseTeacherForShareActivity.this).startAnimation(mHiddenAction);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			showShareDialog();
		} else if (v.getId() == R.id.leftBtn || v.getId() == R.id.cancel) {
			finish();
		} else if (v.getId() == R.id.empty_view) {
			// Reruns the local count in ContactEducatorTask and rebuilds the list if any matching
			// contacts are stored.
			new ContactEducatorTask().execute();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 显示弹框
	 */
	private void showShareDialog() {
		// More than one new contact goes through a group chat: createShareOftenGroup finds or
		// creates the group and the dialog opens later in onEventMainThread. Example: three chosen
		// colleagues give size 3 and the group path; one takes the direct path.
		if (mJoinList.size() > 1) {
			isGroup = 1;
			showDialog("请稍后...");
			createShareOftenGroup((ArrayList) mJoinList, null);
		} else {
			isGroup = 0;
			String toId = buildToId(true);
			// An empty mJoinList yields an empty id string, so confirming with no new selection
			// shows nothing.
			if (!TextUtils.isEmpty(toId)) {
				ShareUtils.getInstance(SelectManager.getCurentAc(), "", mJoinList, mUser).showResourceShareDialog(mResourceBean);
			}

		}
	}


	/**
	 * 分享消息
	 */
	private void sendShareMessage(String text, Contact contacts) {
		// isGroup is set by showShareDialog; 1 sends to the group contact passed in, 0 sends to
		// every contact in mJoinList.
		if (isGroup == 1) {
			//发送给群聊
			ShareUtils utils = ShareUtils.getInstance(this, "", contacts, mUser, mResourceBean);
			utils.sendResourceMessage(1, text);
		} else {
			//发送给好友
			ShareUtils.getInstance(this, "", mJoinList, mUser, mResourceBean).sendResourceMessage(0, text);
		}
	}

	/**
	 * 拼接所选联系人的personId
	 *
	 * @param isFile true -- 以|号分割
	 *               false -- 以,号分割
	 */
	private String buildToId(boolean isFile) {
		// Joins personIds in mJoinList order with no trailing separator; ids p1, p2, p3 give
		// "p1|p2|p3" when isFile is true and "p1,p2,p3" otherwise. A null or empty list gives the
		// empty string.
		String sb = "";
		if (mJoinList != null && mJoinList.size() > 0) {
			StringBuffer sb1 = new StringBuffer();
			for (int i = 0; i < mJoinList.size(); i++) {
				sb1.append(mJoinList.get(i).getPersonId());
				if (i != mJoinList.size() - 1) {
					if (isFile) {
						sb1.append("|");
					} else {
						sb1.append(",");
					}
				}
			}
			Log.d("T9", " sb pid = " + sb1.toString());
			sb = sb1.toString();
		}
		return sb;
	}

	/**
	 * 拼接所选联系人的名字，以、号分割
	 */
	private String buildShareName() {
		// Two names A and B give "A、B"; a null or empty list gives the empty string.
		String sb = "";
		if (mJoinList != null && mJoinList.size() > 0) {
			StringBuffer sb1 = new StringBuffer();
			for (int i = 0; i < mJoinList.size(); i++) {
				sb1.append(mJoinList.get(i).getName());
				if (i != mJoinList.size() - 1) {
					sb1.append("、");
				}
			}
			Log.d("T9", " sb name= " + sb1.toString());
			sb = sb1.toString();
		}
		return sb;
	}

	/**
	 * 本地没有老师联系人时从网络加载，否则直接显示
	 */
	private void LoadDataByUserType() {
		QueryBuilder<Contact> qb = contactsDao.queryBuilder();
		// Only the count of stored teacher, schoolTeacher and classTeacher contacts picks the
		// source; the list itself comes from queryDbForTeacherType, which also takes type "other".
		qb.whereOr(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Type.eq("schoolTeacher"), ContactDao.Properties.Type.eq("classTeacher"));

		if (qb.count() < 0 || qb.count() == 0) {
			loadNetContact();
		} else {
			setupUIByEducator();
		}

	}

	private TextView mCancelTextView;

	private TextView mTitleTextView;

	/**
	 * 请求网络接口查询老师联系人
	 */
	private void loadNetContact() {
		// setupUIByEducator or setupUIByClass dismisses this dialog when the request ends.
		showDialog("正在加载");
		AjaxParams params = new AjaxParams();
		params.put("personId", EyuPreference.I().getPersonId());
		params.put("type", "3");
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (user != null) {
			params.put("userType", user.getUsertype());
		}
		FinalHttp http = new FinalHttp();
		// Waits up to 60 000 ms for the contact request.
		http.configTimeout(60 * 1000);
		http.post(HttpActions.USER_CONTACTS, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				net.cylalix.app.eyu.log.Log.d(t);
				// A non-empty body is parsed off the main thread by ContactDbTask, which then
				// rebuilds the list; an empty body leaves the screen unchanged.
				if (!TextUtils.isEmpty(t)) {
					new ContactDbTask().execute(t);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the list is emptied so the empty view shows, then a load-failure
				// toast appears.
				setupUIByClass();
				Toast.makeText(ChooseTeacherForShareActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 清空联系人列表
	 */
	private void setupUIByClass() {
		dismissdialog();
		mNewContact.clear();
		mSectionPos.clear();
		mContactAdapter.notifyDataSetChanged();

		if (mContactAdapter.getCount() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}

		// Rebinds the index bar to the emptied lists so its letters match the rows.
		mIndexbarView.setData(mSectionlistview, mNewContact, mSectionPos);
		mSectionlistview.setIndexbarView(mIndexbarView);

	}

	void generatorListForTeacherAccount() {

		List<Contact> mlContacts = queryDbForTeacherType();

		//对联系人列表做排序
		Collections.sort(mlContacts, ContactEducator.comparator);
		Contact pre = new Contact();
		Contact me = new Contact();
		me.setPersonId(EyuPreference.I().getPersonId());
		me.setName(EyuPreference.I().getRealName());
		mlContacts.remove(me);
		for (Contact t : mlContacts) {


			//统计联系人列表中title的个数
			if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
				mNewContact.add(t);
			} else {
				mNewContact.add(t);
				//联系人列表中title的位置
				mSectionPos.add(mNewContact.indexOf(t));

				mNewContact.add(t);
			}

			pre = t;
		}

	}


	/**
	 * Stored contacts of type other, teacher, schoolTeacher or classTeacher, in database order.
	 */
	public List<Contact> queryDbForTeacherType() {
		QueryBuilder<Contact> qb = contactsDao.queryBuilder();
		qb.whereOr(ContactDao.Properties.Type.eq("other"), ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Type.eq("schoolTeacher"), ContactDao.Properties.Type.eq("classTeacher"));
		List<Contact> list = qb.list();
		return list;
	}

	/**
	 * 刷新联系人列表
	 */
	private void setupUIByEducator() {
		dismissdialog();
		// Cleared first because generatorListForTeacherAccount only appends; a second load would
		// otherwise repeat every row.
		mNewContact.clear();
		mSectionPos.clear();
		generatorListForTeacherAccount();
		mContactAdapter.notifyDataSetChanged();

		// Shows the empty view when no rows were built, hides it otherwise.
		if (mContactAdapter.getCount() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}

		mIndexbarView.setData(mSectionlistview, mNewContact, mSectionPos);
		mSectionlistview.setIndexbarView(mIndexbarView);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back finishes the screen and reports the key as handled; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else result = super.onKeyDown(keyCode, event);
		return result;
	}

	public void refresh() {
		// Lets touches reach the chip strip again before it is rebuilt.
		onableRecyclerView();
		// A new list on every call, so an earlier RvAdapter still holds the old one; that is why a
		// new adapter is set below.
		mJoinList = new ArrayList<>(mSetList);
		mJoinList.removeAll(mDefaultList);
		int joinSize = mJoinList.size();


		// All-selected means every contact row is newly chosen, rows minus section entries.
		// Example: 7 rows with 2 sections leave 5 contacts, so the icon turns checked at 5. Only
		// the drawable changes, not the checked state, so the checkbox listener doesn't fire.
		if (joinSize == mNewContact.size() - mSectionPos.size()) {
			mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
		} else {
			mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
		}
		if (joinSize > 0) {
			mPopView.setVisibility(View.VISIBLE);
			RvAdapter adapter = new RvAdapter(this, mJoinList);
			mRecycler.setAdapter(adapter);
			// Scrolls to the newest chip.
			mRecycler.scrollToPosition(mJoinList.size() - 1);
			int actual = mJoinList.size();
			mOkBtn.setText("确定(" + actual + ")");
		} else {
			mPopView.setVisibility(View.GONE);
			mOkBtn.setText("确定");
		}
	}

	public void addContactTips() {
		// Appends one placeholder Contact flagged as a tip unless mJoinList already has one; the
		// next refresh replaces mJoinList and drops it.
		boolean isAdd = true;
		int size = mJoinList.size();
		for (int i = 0; i < size; i++) {
			Contact contact = mJoinList.get(i);
			if (contact.getIsTips()) {
				isAdd = false;
			}
		}
		if (isAdd) {
			Contact contact = new Contact();
			contact.setIsTips(true);
			mJoinList.add(contact);
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		SelectManager.remove(this);
	}

	private void clearJoinList() {
		// Empties mJoinList and sets it to null only when it has entries; an empty list is left in
		// place.
		if (mJoinList != null && mJoinList.size() > 0) {
			mJoinList.clear();
			mJoinList = null;
		}
	}

	private void disableRecyclerView() {
		// A listener returning true consumes every touch, blocking taps and scrolling on the chip
		// strip; nothing is set while the strip isn't visible.
		if (mRecycler != null && mRecycler.getVisibility() == View.VISIBLE) {
			mRecycler.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}

	private void onableRecyclerView() {
		// Returning false passes touches on to the strip as usual.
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
	 * Wires the popup's views; initDao must run first, since searching uses contactDao and the
	 * lists it creates.
	 */
	private void initSearchUI(View view) {
		RightIcon = (ImageButton) view.findViewById(R.id.search_right_icon);
		tip = (RelativeLayout) view.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) view.findViewById(R.id.search);
		view.findViewById(R.id.search_cacel).setOnClickListener(new OnClickListener() {

			@Override
            @SensorsDataInstrumented
            public void onClick(View v) {
				// Dismissing runs the popup's dismiss listener, which restores the dim and slides
				// the screen back.
				popupWindow.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		RightIcon.setOnClickListener(new OnClickListener() {

			@Override
            @SensorsDataInstrumented
            public void onClick(View v) {
				if (isClear) {
					// Clearing the text fires onTextChanged with length zero, which hides this
					// icon and resets isClear; the result list is detached separately.
					mEditText.setText("");
					if (mHeaderListView != null) {
						mHeaderListView.setAdapter(null);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mEditText.requestFocus();
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					keySearchWord = mEditText.getText().toString();
					search(keySearchWord);
					handled = true;
				}
				return handled;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Searches on every edit; emptying the box hides the icon but leaves the last
				// results on screen.
				if (s.length() > 0) {
					isClear = true;
					RightIcon.setVisibility(View.VISIBLE);
					RightIcon.setBackgroundResource(R.drawable.search_clear);
					keySearchWord = s.toString();
					search(keySearchWord);
				} else {
					isClear = false;
					RightIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		rl_check = view.findViewById(R.id.rl_check);
		btn_ok_search = view.findViewById(R.id.btn_ok);

		btn_ok_search.setOnClickListener(new OnClickListener() {
			@Override
            @SensorsDataInstrumented
            public void onClick(View view) {

				// SelectManager reports the final selection here: an empty list or a single
				// contact does nothing, and two or more go to createShareOftenGroup with the extra
				// info map.
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
						if (contacts.isEmpty()) {
							return;
						} else if (contacts.size() == 1) {

						} else {
							createShareOftenGroup(contacts, others);
						}
					}
				});
				SelectManager.getContact(ChooseTeacherForShareActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);

			}
		});
		mHeaderListView = (PinnedSectionListView) view.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object mobj = adapterList.get(position);
				// The "1" header marker is not a Contact, so tapping the header does nothing.
				if (mobj instanceof Contact) {
					Contact contact = (Contact) mobj;

					Contact mContact = (Contact) parent.getAdapter().getItem(position);

					// Contacts flagged by queryContacts as already chosen are refused with a
					// toast.
					if (mContact.getSelectedOther()) {
						ToastUtil.showToast(ChooseTeacherForShareActivity.this, R.string.contact_is_selected);
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return;
					}

					SearchChooseContactAdapter.SearchHolder holder = (SearchChooseContactAdapter.SearchHolder) view.getTag();
					if (holder.cb.isChecked()) {
						if (mDefaultList.size() == 0 || !mDefaultList.contains(mContact)) {
							mSetList.remove(mContact);
							holder.cb.setChecked(false);
						}
					} else if (mSetList.size() > 2) {
						Toast.makeText(ChooseTeacherForShareActivity.this, "一次转发至多3个对象", Toast.LENGTH_SHORT).show();
					} else {
						mSetList.add(mContact);

						holder.cb.setChecked(true);
					}
					// Applies the change to the main list and chip strip, then closes the popup,
					// so each search picks one contact.
					refresh();
					mContactAdapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imm != null && imm.isActive()) {
					// Hides the keyboard on any touch of the results; returning false keeps
					// scrolling and clicks working.
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	private void search(String keyWord) {
		// Each search starts from empty lists, so results don't pile up across keystrokes.
		if (mContacts != null) {
			mContacts.clear();
		}
		if (mGroups != null) {
			mGroups.clear();
		}
		if (sectionPos != null) {
			sectionPos.clear();
		}
		if (adapterList != null) {
			adapterList.clear();
		}

		queryContacts(keyWord);
		setData(keyWord);
	}

	private RelativeLayout tip;
	private String keySearchWord;

	private void queryContacts(String value) {
		QueryBuilder<Contact> qb = contactDao.queryBuilder();
		// The OR over types is ANDed with the name condition: teacher or schoolTeacher contacts
		// whose name holds the keyword anywhere. The keyword goes into the LIKE pattern as typed,
		// so % or _ in it act as wildcards.
		qb.whereOr(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Type.eq("schoolTeacher"));
		qb.where(ContactDao.Properties.Name.like("%" + value + "%"));
		List<Contact> resultList = qb.list();
		if (resultList != null && resultList.size() > 0) {
			List<Contact> temp = new ArrayList<Contact>();
			for (int i = 0; i < resultList.size(); i++) {
				Contact mContact = resultList.get(i);
				// The signed-in user's entries are gathered first and removed after the loop,
				// since removing inside the indexed loop would skip the next entry.
				if (mContact.getPersonId().equals(mUser.getPersonid())) {// 排除当前用户自己
					temp.add(mContact);
				}
			}
			if (temp != null && temp.size() > 0) {
				resultList.removeAll(temp);
			}
			mContacts.addAll(resultList);

		}
		if (mSetList != null && mSetList.size() > 0) {
			if (mContacts != null && mContacts.size() > 0) {
				for (Contact mc : mSetList) {
					for (Contact mg : mContacts) {
						if (mc.getPersonId().equals(mg.getPersonId())) {
							mg.setSelectedOther(true);
						} else {
							mg.setSelectedOther(false);
						}
					}
				}
			}
		} else {
			// With nothing checked, every result's already-chosen flag is cleared.
			if (mContacts != null && mContacts.size() > 0) {
				for (Contact mg : mContacts) {
					mg.setSelectedOther(false);
				}
			}
		}
	}

	private void popupInputMethodWindow() {
		// Posted so it runs after the current message, once the popup is showing; imm stays null
		// until this runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 0);
	}

	private void setData(String keyWord) {
		if (mContacts != null && mContacts.size() > 0) {
			// The list was just cleared, so the "1" header marker sits at index 0 and sectionPos
			// gets 0.
			adapterList.add("1");
			sectionPos.add(adapterList.indexOf("1"));
			for (Contact mContact : mContacts) {
				adapterList.add(mContact);
			}
		}
		if (adapterList.size() == 0) {
			// With no results the popup shrinks to 500 px and shows the empty tip instead of the
			// list.
			popupWindow.setHeight(500);
			tip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			tip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			mHeaderListView.setAdapter(new SearchChooseContactAdapter(this, adapterList, sectionPos, keyWord));
		}
	}

	private void initDao() {
		// Runs each time the popup opens and creates fresh result lists, replacing those of the
		// previous popup.
		daoSession = EyuApplication.I.getDaoSession();
		messageDao = daoSession.getMessageDao();
		contactDao = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getContactDao();
		groupsDao = daoSession.getGroupDao();
		userDao = daoSession.getUserDao();

		mContacts = new ArrayList<Contact>();
		mGroups = new ArrayList<Group>();
		sectionPos = new ArrayList<Integer>();

		adapterList = new ArrayList<Object>();

	}

	public List removeDuplicate(List list) {
		// Rebuilds the list in place from a HashSet, dropping elements equal by equals; order is
		// not kept.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
		return list;
	}

	/**
	 * Counts stored teacher, other, schoolTeacher and parent contacts off the main thread; a
	 * nonzero count rebuilds the list, zero leaves the screen as it is.
	 */
	private class ContactEducatorTask extends AsyncTask<Void, Integer, Long> {

		@Override
		protected Long doInBackground(Void... params) {

			QueryBuilder<Contact> qb = contactsDao.queryBuilder();
			qb.whereOr(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Type.eq("other"), ContactDao.Properties.Type.eq("schoolTeacher"), ContactDao.Properties.Type.eq("parent"));
			return qb.count();
		}

		@Override
		protected void onPostExecute(Long result) {
			if (result > 0) {
				setupUIByEducator();
			}

		}
	}

	/**
	 * Hands the server's JSON to ContactAll.parseJson in the background and always rebuilds the
	 * list from the database afterwards; the null result is not read.
	 */
	private class ContactDbTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected Long doInBackground(String... params) {

			ContactAll.parseJson(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			setupUIByEducator();
		}
	}

	/**
	 * Chip strip of newly chosen contacts; a chip's delete icon unchecks that contact, and the
	 * refresh it triggers also replaces this adapter.
	 */
	class RvAdapter extends RecyclerView.Adapter<RvViewHolder> {

		Context context;

		List<Contact> contactList;

		public RvAdapter(Context context, List<Contact> contact) {
			super();
			this.context = context;
			this.contactList = contact;
		}

		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_pop_share_view_item, parent, false);
			RvViewHolder holder = new RvViewHolder(view);

			return holder;
		}

		@Override
		public void onBindViewHolder(final RvViewHolder holder, int position) {
			final Contact contact = contactList.get(position);
			final String personId = contact.getPersonId();
			holder.name.setText(contact.getName());
			holder.del.setOnClickListener(new OnClickListener() {
				@Override
                @SensorsDataInstrumented
                public void onClick(View view) {
					// Removed from mSetList rather than mJoinList because refresh derives
					// mJoinList from mSetList.
					mSetList.remove(contact);
					refresh();
					mContactAdapter.notifyDataSetChanged();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		}

		/**
		 * Avatar image options: cached in memory and on disk, EXIF orientation applied, the
		 * default avatar shown while loading, for empty URIs and on failure, decoded as RGB_565 to
		 * halve bitmap memory against ARGB_8888.
		 */
		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.resetViewBeforeLoading(true);

			builder.showImageOnLoading(R.drawable.ico_user_default);
			builder.showImageForEmptyUri(R.drawable.ico_user_default);
			builder.showImageOnFail(R.drawable.ico_user_default);
			builder.bitmapConfig(Bitmap.Config.RGB_565);

			return builder.build();
		}

		@Override
		public int getItemCount() {
			return contactList.size();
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
	 * Stores messages in one insertOrReplaceInTx transaction, returning false for no argument or
	 * an empty list; onPostExecute shows the success toast whatever the result.
	 */
	private class ProcessTask extends AsyncTask<List<Message>, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(List<Message>... params) {
			if (params == null || params.length == 0) {
				return false;
			}
			List<Message> messages = params[0];
			if (messages == null || messages.size() == 0) {
				return false;
			}

			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			messageDao.insertOrReplaceInTx(messages);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Toast.makeText(ChooseTeacherForShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Window alpha: 0.5 dims the screen while the search popup is open, and 1 restores it on
		// dismiss.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private static View getRootView(Activity context) {
		// The first child of the content frame, the root of this screen's layout, which the slide
		// animations move.
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.search_activity, null);
		// Focusable so the search box can take keyboard input; the soft input resizes the popup.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the dim and slides the screen back down over 500 ms, the reverse of the
				// slide that opened the popup.
				ChooseTeacherForShareActivity.this.backgroundAlpha(1f);
				TranslateAnimation mShowAction = new TranslateAnimation(0, 0,
						-leftButon.getHeight(), 0);
				mShowAction.setDuration(500);
				mShowAction.setFillAfter(true);
				mShowAction.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
				getRootView(ChooseTeacherForShareActivity.this).startAnimation(
						mShowAction);
			}
		});
		// The negative y offset of the button's height lines the popup's top up with the button's
		// top, over the title bar that slid away.
		popupWindow.showAsDropDown(leftButon, 0, -leftButon.getHeight());
		backgroundAlpha(0.5f);
		// initDao must come before initSearchUI and any search, which use the DAO and lists it
		// creates.
		initDao();
		initSearchUI(contentView);
		popupInputMethodWindow();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String broadcast = bundle.getString("broadcast");
		if (TextUtils.isEmpty(broadcast)) {
			return;
		}

		// Only the two group broadcasts are handled; any other Bundle posted on the bus is
		// ignored.
		if (!(broadcast.equals("exist_group") || broadcast.equals("net.cylalix.app.eyu.broadcast.Group"))) {
			return;
		}
		int action = bundle.getInt("action", -1);

		switch (action) {
			case 2:

				dismissdialog();
				String groupId = bundle.getString("groupId");
				String mChatName = bundle.getString("groupName");
				String superGroup = bundle.getString("plus");
				int code = bundle.getInt("code", -1);
				// A missing groupId or a code of 0 counts as failure; the wait dialog is already
				// gone by this point.
				if (TextUtils.isEmpty(groupId) || code == 0) {
					Toast.makeText(this, "创建组失败", Toast.LENGTH_SHORT).show();
					return;
				}


				// The group is wrapped as a Contact whose personId is the group id, so ShareUtils
				// takes it like a single recipient.
				Contact contact = new Contact();
				contact.setPersonId(groupId);
				contact.setName(mChatName);

				ShareUtils.getInstance(SelectManager.getCurentAc(), "", contact, mUser).showResourceShareDialog(mResourceBean);


				break;
			default:
				break;
		}
	}


	/**
	 * 查询是否已有由被选中的联系人组成的群组，如果有，则更新该群组；如果没有，则创建群聊
	 *
	 * @param contacts 被选中的联系人组
	 * @param others   被选中的联系人组的备注、姓名等额外信息，是一个HashMap
	 */
	private void createShareOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> others) {
		// Shows the same wait dialog that showShareDialog may already have shown; both paths
		// dismiss it through dismissdialog.
		showDialog("请稍后...");
		// When a group with exactly these members already exists, no group is created: updateDB
		// posts its "exist_group" broadcast, and onEventMainThread opens the share dialog for it.
		Group g = AddressBookUtil.isSomeGroup(contacts);
		if (g != null) {
			dismissdialog();
			AddressBookUtil.updateDB(g);
		} else {
			// With no matching group, a new group chat is requested with the selected contacts and
			// extra info.
			AddressBookUtil.createChat(getActivity(), contacts, others);
		}
	}

}
