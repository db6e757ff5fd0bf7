/*
 * Runs the address-book screen: category entries (friends, parents, teachers, students, groups,
 * organization), a collapsible list of frequent contacts, and a search popup that matches local
 * contacts by name. The int extra editType sets the mode: 0 browses and opens profiles, 1
 * multi-selects into the static SelectManager, 2 picks one contact. shareType then decides what a
 * confirmed selection does: post an "exist_group" Bundle on EventBus, send an invitation, or find
 * or create a group chat. The selected count is kept current through the
 * "com.cylalix.REFRESH_COUNT" broadcast, which this activity both sends and receives. Group
 * creation results arrive as EventBus Bundles and are handled in onEventMainThread.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.SelectManager.OnContactEndListener;
import net.cylalix.app.eyu.ui.addressbook.view.OrgnizeView;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact.MessageHistoryActivity;
import net.cylalix.app.eyu.ui.contact.ParentActivity;
import net.cylalix.app.eyu.ui.contact.TeacherActivity;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter.OnMoreClick;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBookActivity extends BaseActivity implements
		OnClickListener {

	private ImageButton mLeftBtn;
	private TextView mTitle;
	private TextView mRightTv;
	private TextView mFriend;// 我的好友
	private TextView mParent;// 我的家长
	private TextView mTeacher;// 我的老师
	private TextView mStudent;// 我的学生
	private TextView mGroup;// 我的群
	private ScrollView mScroll_view;
	/**
	 * True while the search box holds text; the clear icon only empties the box when this is set.
	 */
	private boolean isClear = false;
	private ImageView mLine1;
	private ImageView mLine2;
	private ImageView mLine3;

	private TextView mCancelText;
	private LinearLayout mOften_contact_layout;
	private LinearLayout mOften_recommend_layout;

	private EditText mEditText;// 搜索编辑框
	private ImageButton mRightIcon;// 编辑框的清空按钮
	private CustomEmptyView mCustomEmptyView;// 自定义的emptyview

	/**
	 * Result lists are filled by the query methods and read by setData; search clears all of them
	 * before each query.
	 */
	private List<Contact> mContacts;
	private List<Group> mGroups;
	private List<MessageHistoryItem> mHistoryItems;

	/**
	 * The contact DAO comes from DbManager's org session, while the message, group and user DAOs
	 * come from the application session, so name searches run against a different database than
	 * group and message lookups.
	 */
	private ContactDao mContactsDao;
	private GroupDao mGroupsDao;
	private UserDao mUserDao;
	private MessageDao mMessageDao;

	private DaoSession mDaoSession;
	/**
	 * Messages matched by queryChatMessage; filterMessages groups them by recipient name into
	 * mHistoryItems.
	 */
	private List<Message> mSearchessages;

	/**
	 * Distinct recipient names taken from mSearchessages, one MessageHistoryItem per entry.
	 */
	private List<String> mChatTypeList;

	private String mKeySearchWord;// 输入框的文本
	private JyUser mUser;
	/**
	 * Mixed list of section-header strings ("1", "2", "3", "加载更多", "收起") and Contact, Group or
	 * MessageHistoryItem rows. The list item click indexes straight into it by position, so it
	 * must match the adapter's rows one to one.
	 */
	private List<Object> adapterList;// 数据源
	/**
	 * Indexes in adapterList of the header and more/less rows, which SearchAdapter treats as
	 * section separators.
	 */
	private List<Integer> sectionPos;// 需要分类分隔符的位置
	private PinnedSectionListView mHeaderListView;
	// 弹出框中输入法管理类
	private InputMethodManager imm;

	private LinearLayout mContact_layout;
	private LayoutInflater mInflater;
	/**
	 * Row i of mOften_recommend_layout shows element i of this list; refreshList depends on that
	 * alignment.
	 */
	private ArrayList<Contact> mOftenUserList;// 常用联系人数据源
	private Button btn_ok, btn_ok_search;

	private TextView mJigou;

	private RelativeLayout mTip;

	private PopupWindow mPopupWindow;

	private TextView tv_count, tv_count_search;
	/**
	 * Set only by initSearchUI, to the selection bar inside the popup. initView uses a local of
	 * the same name for the main layout's bar, so setData and the popup's cancel button toggle
	 * only the popup's bar.
	 */
	private View rl_check;

	private OrgnizeView orgnizeView;

	/**
	 * -1 when the extra is absent; 0 and 4 get their own branches in the confirm step and are
	 * forwarded to the category screens.
	 */
	private int shareType;
	private String fileUri;

	// 1:发送消息时选择联系人
	int editType = 0;

	/**
	 * Exposes the current mode, 0 (browse), 1 (multi-select) or 2 (single pick).
	 */
	public int getEditType() {
		return editType;
	}

	/**
	 * When 1, the group entry and the add button stay hidden in the non-send_chat case.
	 */
	private int displayGroup = 0;

	/**
	 * 是否需要发送消息，返回时跳转到对应聊天列表
	 */
	private int send_chat = 0;
	
	/**
	 * These three are taken from the intent and passed to SelectManager as extras only when the
	 * contacts extra is non-empty.
	 */
	private String mChatId;
	private String mChatName;
	private ArrayList<Contact> mExitList;

	/**
	 * what == 0 scrolls the page to the top and any other value scrolls to the bottom. onCreate
	 * sends 0 after one second, and opening the frequent-contacts list sends 1 so the newly shown
	 * rows scroll into view once laid out.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mScroll_view != null) {
				if (msg.what == 0) {
					mScroll_view.fullScroll(ScrollView.FOCUS_UP);
				} else {
					mScroll_view.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		}
	};

	/**
	 * Whether the contact section of the search results is expanded past its first three rows. The
	 * popup's dismiss listener resets it to false.
	 */
	boolean isOpen = false;

	/**
	 * Acts only in multi-select mode: it refreshes both counters, re-marks the frequent contacts
	 * against SelectManager, then redraws their checkboxes.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (editType == 1) {
				setSelectedText();
				SelectManager.setAllSelected(mOftenUserList);
				refreshList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_view);
		
		registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"));
		if (getIntent() != null) {
			editType = getIntent().getIntExtra("editType", 0);
			
			mChatId = getIntent().getStringExtra("chatId");
			mChatName = getIntent().getStringExtra("chatName");
			// Unchecked cast. It is null when the extra is missing, which skips the preload below.
			mExitList = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
			
			shareType = getIntent().getIntExtra("shareType", -1);
			fileUri = getIntent().getStringExtra("fileUri");
			displayGroup = getIntent().getIntExtra("display_group", 0);
			send_chat = getIntent().getIntExtra("send_chat", 0);
			
			SelectManager.clear();
			SelectManager.addActivity(this);
			// Contacts passed in (for example, members of an existing chat) start out selected,
			// and the chat id, name and list travel with the selection as extras.
			if (mExitList != null && mExitList.size() > 0) {
				SelectManager.addAll(mExitList);
				SelectManager.addOther("chatId", mChatId);
				SelectManager.addOther("chatName", mChatName);
				SelectManager.addOther("exitList", mExitList);
			}
		}
		// initDB must run before any search, because it creates the lists that search and setData
		// clear and fill.
		initDB();
		initView();
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
		EventBus.getDefault().register(this);

		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// On a new intent, editType defaults to 1 (multi-select), while onCreate defaults to 0.
		// shareType and fileUri are read from the new intent as well.
		editType = intent.getIntExtra("editType", 1);
		shareType = intent.getIntExtra("shareType", -1);
		fileUri = intent.getStringExtra("fileUri");
		SelectManager.clear();
		initDB();
		initView();
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));

		// EventBus rejects a second registration of the same subscriber, so the check avoids that
		// error when this instance is still registered from onCreate.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Replaces every working list with a new empty one, so a new intent starts with no leftover
	 * search state.
	 */
	private void initDB() {
		mDaoSession = EyuApplication.I.getDaoSession();
		mContactsDao = DbManager.getOrgDaoSession().getContactDao();
		mMessageDao = mDaoSession.getMessageDao();
		mGroupsDao = mDaoSession.getGroupDao();
		mUserDao = mDaoSession.getUserDao();
		mSearchessages = new ArrayList<Message>();
		mContacts = new ArrayList<Contact>();
		mGroups = new ArrayList<Group>();
		mHistoryItems = new ArrayList<MessageHistoryItem>();
		sectionPos = new ArrayList<Integer>();
		adapterList = new ArrayList<Object>();
	}

	private void initView() {
		// The stored user is dereferenced below (getOrganame, getUsertype, getClassEntitys)
		// without a null check, so it must already be saved under this key.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mInflater = LayoutInflater.from(this);
		// Local that shadows the rl_check field; only the main layout's selection bar is toggled
		// here.
		View rl_check = findViewById(R.id.rl_check);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		// Confirm registers a one-shot listener and then asks SelectManager.getContact to deliver
		// the selection. With shareType 0, an empty list does nothing, one contact posts an
		// "exist_group" Bundle, and more contacts build a group. This activity's own subscriber
		// also receives that Bundle, but only dismisses its dialog, because the broadcast name
		// matches neither branch there.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectManager
						.setOnContactEndListener(new OnContactEndListener() {
							@Override
							public void onEnd(ArrayList<Contact> list,
									HashMap<String, Object> extras) {
								if (shareType == 0) {
									if (!list.isEmpty()) {
										if (list.size() == 1) {
											Bundle b = new Bundle();
											b.putString("broadcast", "exist_group");
											b.putSerializable("contacts", list);
											b.putInt("code", 1);
											b.putInt("action", 2);
											EventBus.getDefault().post(b);
										} else {
											createShareOftenGroup(list,extras);
										}
									}
								} else if (shareType == 4) {
									AddressBookUtil.invitationMemberWithMessage(AddressBookActivity.this, list);
								} else {
									createOftenGroup(list,extras);
								}
							}
						});
				SelectManager.getContact(AddressBookActivity.this);
			}
		});
		mFriend = (TextView) findViewById(R.id.con_friend);

		mParent = (TextView) findViewById(R.id.con_parent);
		mTeacher = (TextView) findViewById(R.id.con_teacher);
		mStudent = (TextView) findViewById(R.id.con_student);
		mGroup = (TextView) findViewById(R.id.con_group);
		mJigou = (TextView) findViewById(R.id.jigou);
		mJigou.setText(mUser.getOrganame());
		mOftenContact = (TextView) findViewById(R.id.often_contact);
		mCustomEmptyView = (CustomEmptyView) findViewById(R.id.empty_layout);

		mTitle = (TextView) findViewById(R.id.title);
		mRightTv = (TextView) findViewById(R.id.rightBtn5);

		mCancelText = (TextView) findViewById(R.id.cancelText);
		mCancelText.setOnClickListener(this);
		mRightTv.setText("添加");

		mOften_contact_layout = (LinearLayout) findViewById(R.id.often_contact_layout);
		mOften_recommend_layout = (LinearLayout) findViewById(R.id.often_recommend_layout);
		mContact_layout = (LinearLayout) findViewById(R.id.contact_layout);

		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		findViewById(R.id.leftText).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Mode 1 shows the selection bar; mode 2 hides it because each tap already completes the
		// choice; mode 0 is the plain address book with no cancel text.
		if (editType == 1) {
			rl_check.setVisibility(View.VISIBLE);
			findViewById(R.id.leftText).setVisibility(View.VISIBLE);
			mTitle.setText("选择联系人");
			mLeftBtn.setVisibility(View.VISIBLE);
			if (shareType == 0) {
				mTitle.setText("选择新的接收人");
			}
		}else if(editType == 2){
			rl_check.setVisibility(View.GONE);
			findViewById(R.id.leftText).setVisibility(View.VISIBLE);
			mTitle.setText("选择联系人");
			mLeftBtn.setVisibility(View.VISIBLE);
			if (shareType == 0) {
				mTitle.setText("选择新的接收人");
			}
		} else {
			rl_check.setVisibility(View.GONE);
			mLeftBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.leftText).setVisibility(View.GONE);
			mCancelText.setVisibility(View.GONE);
			mTitle.setText("通讯录");
		}
		mScroll_view = (ScrollView) findViewById(R.id.scroll_view);
		mLine1 = (ImageView) findViewById(R.id.con_parent_image01);
		mLine2 = (ImageView) findViewById(R.id.con_parent_image02);
		mLine3 = (ImageView) findViewById(R.id.con_parent_image03);
		mFriend.setOnClickListener(this);
		mParent.setOnClickListener(this);
		mTeacher.setOnClickListener(this);
		mStudent.setOnClickListener(this);
		mGroup.setOnClickListener(this);

		mLeftBtn.setOnClickListener(this);
		mRightTv.setOnClickListener(this);

		// With send_chat 1 the group entry is shown and the add button hidden. Otherwise both
		// appear only for editType 0 with shareType not 0 and displayGroup not 1. The non-visitor
		// branch further down hides mGroup again, so for a logged-in user it ends up hidden either
		// way.
		if(send_chat == 1){
			mGroup.setVisibility(View.VISIBLE);
			mRightTv.setVisibility(View.GONE);
			mLine1.setVisibility(View.VISIBLE);
		}else{
			if (shareType != 0 && displayGroup != 1 && editType == 0) {
				mGroup.setVisibility(View.VISIBLE);
				mRightTv.setVisibility(View.VISIBLE);
				mLine1.setVisibility(View.VISIBLE);
			}else{
				mGroup.setVisibility(View.GONE);
				mRightTv.setVisibility(View.GONE);
				mLine1.setVisibility(View.GONE);
			}
		}

		mOften_contact_layout.setOnClickListener(this);

		mJigou.setOnClickListener(this);
		orgnizeView = (OrgnizeView) findViewById(R.id.orgnizeView);
		orgnizeView.setEntity(mUser);
		// The organization row appears only when OrgnizeView reports it has something to show for
		// this user.
		if (orgnizeView.showOrgnizeView())
			mJigou.setVisibility(View.VISIBLE);
		else
			mJigou.setVisibility(View.GONE);
		// These user types lose the parent, teacher and student entries and all three dividers.
		if ((mUser.getUsertype().equals("0")
				|| mUser.getUsertype().equals("2"))) {
			// teacher 0 student 2
			mParent.setVisibility(View.GONE);
			mTeacher.setVisibility(View.GONE);
			mStudent.setVisibility(View.GONE);

			mLine1.setVisibility(View.GONE);
			mLine2.setVisibility(View.GONE);
			mLine3.setVisibility(View.GONE);
		}
		// Both visitor types replace the whole page with an empty view and hide search,
		// categories, the organization row, frequent contacts and the selection bar. Only the
		// message text and image differ.
		if (UserType.VISITOR.toString().equals(
				EyuPreference.I().getUserType())) {
			// 老师游客模式
			mCustomEmptyView.setText(R.string.nopermission_teacher);
			mCustomEmptyView.setVisibility(View.VISIBLE);
			mCustomEmptyView.setImage(R.drawable.teacher_visitor);
			findViewById(R.id.contact_search).setVisibility(View.GONE);
			findViewById(R.id.contact_layout).setVisibility(View.GONE);
			findViewById(R.id.jigou_layout).setVisibility(View.GONE);
			findViewById(R.id.often_contact_layout).setVisibility(View.GONE);
			findViewById(R.id.rl_check).setVisibility(View.GONE);

		} else if (UserType.PVISITOR.toString().equals(
				EyuPreference.I().getUserType())) {
			// 家长游客模式
			mCustomEmptyView.setVisibility(View.VISIBLE);
			mCustomEmptyView.setText(R.string.nopermission_parent);
			mCustomEmptyView.setImage(R.drawable.pvisitor_emptyview);
			findViewById(R.id.contact_search).setVisibility(View.GONE);
			findViewById(R.id.contact_layout).setVisibility(View.GONE);
			findViewById(R.id.jigou_layout).setVisibility(View.GONE);
			findViewById(R.id.often_contact_layout).setVisibility(View.GONE);
			findViewById(R.id.rl_check).setVisibility(View.GONE);

		} else {
			// 非游客模式
			List<ClassEntity> classEntities = ClassEntitysManager
					.paserClassEntities(mUser.getClassEntitys());
			// Without parsed classes there are no parents or students to list, so those entries
			// and their dividers are hidden.
			if (classEntities == null || classEntities.size() == 0) {
				mParent.setVisibility(View.GONE);
				mStudent.setVisibility(View.GONE);
				mLine1.setVisibility(View.GONE);
				mLine3.setVisibility(View.GONE);
			}

			// Tapping the search bar slides the page up by the title height over 150 ms. fillAfter
			// keeps it there, and the popup opens only when the slide ends, so the popup covers
			// the vacated title area.
			findViewById(R.id.message_search_RelativeLayout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							TranslateAnimation mHiddenAction = new TranslateAnimation(
									0, 0, 0, -mTitle.getHeight());
							mHiddenAction.setDuration(150);
							mHiddenAction.setFillAfter(true);
							mHiddenAction
									.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											showPopupWindow();
										}
									});
							getRootView(AddressBookActivity.this).startAnimation(
									mHiddenAction);
						}
					});
			mGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Blocks repeat confirms while a group is being created. It is re-enabled when an action-2
	 * group Bundle or an "update_ok_btn" Bundle arrives.
	 */
	private void setOkBtnNoClick() {
		btn_ok.setClickable(false);
		btn_ok.setFocusable(false);
	}

	private void setOkBtnClick() {
		btn_ok.setClickable(true);
		btn_ok.setFocusable(true);
	}

	/**
	 * If AddressBookUtil finds a group with the same members, that group is refreshed in the
	 * database and its chat opens at once. Otherwise the chat is created through AddressBookUtil,
	 * and the result arrives later on EventBus, where onEventMainThread dismisses the dialog and
	 * re-enables confirm.
	 */
	private void createOftenGroup(ArrayList<Contact> list,HashMap<String,Object> extras) {
		showDialog("请稍后...");
		Group g = AddressBookUtil.isSomeGroup(list);
		setOkBtnNoClick();
		if (g != null) {
			// 已存在该群
			AddressBookUtil.updateDB(g);
			gotoExistGroup(g);
			dismissdialog();
		} else {
			AddressBookUtil.createChat(this, list,extras);
		}
	}

	/**
	 * Share variant: the button is not disabled, and an existing group is only refreshed in the
	 * database with no navigation. A new group still goes through createChat and the EventBus
	 * result.
	 */
	private void createShareOftenGroup(ArrayList<Contact> list,HashMap<String,Object> extras) {
		showDialog("请稍后...");
		Group g = AddressBookUtil.isSomeGroup(list);
		if (g != null) {
			dismissdialog();
			AddressBookUtil.updateDB(g);
		} else {
			AddressBookUtil.createChat(this, list,extras);
		}
	}

	/**
	 * Opens the group chat with isOpen false and isGroup 1, then finishes, so Back does not return
	 * to the picker.
	 */
	private void gotoExistGroup(Group g) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatId", g.getGroupId());
		intent.putExtra("isOpen", false);
		intent.putExtra("chatName", g.getGroupName());
		intent.putExtra("isGroup", 1);
		startActivity(intent);
		finish();

	}

	/**
	 * doInBackground does no work and returns true. The cache-or-fetch decision happens in
	 * onPostExecute.
	 */
	private class OftenUsedContactTask extends
			AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 距上次拉取超过10分钟时重新从服务器加载
			if (System.currentTimeMillis()
					- EyuPreference.I().getLong(
							"getOftenContactTime" + mUser.getPersonid(), 0) > 600000L) {
				loadOftenUsedContact();
			} else {
				// The saved list is keyed by EyuPreference's person id, while the fetch time is
				// keyed by mUser's person id. If nothing is saved or the list is empty, the
				// frequent-contact layout keeps its current state.
				mOftenUserList = (ArrayList<Contact>) EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_oftenList");
				if (mOftenUserList != null && mOftenUserList.size() > 0) {
					SelectManager.setAllSelected(mOftenUserList);
					buildOftenContactLayout();
				}

			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		new OftenUsedContactTask().execute();
	}

	private TextView mOftenContact;

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.con_friend) {
			intent = new Intent(this, FriendListActivity.class);
			intent.putExtra("editType", editType);
			if (shareType == 0) {
				intent.putExtra("shareType", shareType);
				intent.putExtra("fileUri", fileUri);
			} else if(shareType==4){
				intent.putExtra("shareType", shareType);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.con_parent) {
			intent = new Intent(this, ParentActivity.class);
			intent.putExtra("editType", editType);
			if (shareType == 0) {
				intent.putExtra("shareType", shareType);
				intent.putExtra("fileUri", fileUri);
			} else if(shareType==4){
				intent.putExtra("shareType", shareType);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.con_teacher) {
			intent = new Intent(this, TeacherActivity.class);
			intent.putExtra("editType", editType);
			if (shareType == 0) {
				intent.putExtra("shareType", shareType);
				intent.putExtra("fileUri", fileUri);
			} else if(shareType==4){
				intent.putExtra("shareType", shareType);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.con_student) {
			intent = new Intent(this, StudentActivity.class);
			intent.putExtra("editType", editType);
			if (shareType == 0) {
				intent.putExtra("shareType", shareType);
				intent.putExtra("fileUri", fileUri);
			} else if(shareType==4){
				intent.putExtra("shareType", shareType);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.con_group) {
			intent = new Intent(this, GroupActivity.class);
			// The group list always opens in browse mode; the title extra is added unless this
			// screen is multi-selecting.
			intent.putExtra("editType", 0);
			if (editType != 1) {
				intent.putExtra("title", "title");
			}
			startActivity(intent);
		} else if (v.getId() == R.id.often_contact_layout) {
			// Scrolls to the bottom one second later, after the toggled rows have been laid out.
			handler.sendEmptyMessageDelayed(1, 1000);
			if (mOften_recommend_layout.getVisibility() == View.VISIBLE) {
				mOften_recommend_layout.setVisibility(View.GONE);
			} else {
				mOften_recommend_layout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.cancelText) {
			finish();
		} else if (v.getId() == R.id.rightBtn5) {
			intent = new Intent(this, AddContactActivity.class);
			intent.putExtra("editType", editType);
			if (shareType == 0) {
				intent.putExtra("shareType", shareType);
				intent.putExtra("fileUri", fileUri);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.jigou) {
			if (orgnizeView.isShown()) {
				orgnizeView.setVisibility(View.GONE);
			} else {
				orgnizeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the same value as getShareType.
	 */
	public int getSareType() {
		return shareType;
	}

	@Override
	public String getShareUri() {
		return fileUri;
	}

	/**
	 * 加载常用联系
	 */
	private void loadOftenUsedContact() {
		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager
				.setOnWebLoadListener(new OnWebLoadListener<String>() {

					// OnStart and OnError are empty, so a network error leaves the
					// frequent-contact layout as it was.
					@Override
					public void OnStart() {
					}

					@Override
					public void OnError(String error) {
					}

					@Override
					public void OnEnd(String result) {
						Log.d("T9", " get often result = "+ result);
						try {
							if (!TextUtils.isEmpty(result)) {
								// Any parse exception, including a missing "tops" array, is caught
								// and ignored, leaving the layout unchanged.
								JSONObject jo = new JSONObject(result);
								String resultCode = jo.optString("result");
								if (resultCode != null&& resultCode.equals("000000")) {
									JSONArray jsonarray = jo.optJSONArray("tops");
									if (jsonarray.length() > 0) {
										mOften_contact_layout.setVisibility(View.VISIBLE);
										// The whole reply string is parsed again by
										// AddressBookManager rather than reusing jsonarray.
										mOftenUserList = AddressBookManager.paserOftenContactList(result);
										if (mOftenUserList != null && mOftenUserList.size() > 0) {
											EyuPreference.I().putBoolean("first_get_often_contact", true);
											SelectManager.setAllSelected(mOftenUserList);
											buildOftenContactLayout();
											EyuPreference.I().putLong("getOftenContactTime" + mUser.getPersonid(),System.currentTimeMillis());
											EyuApplication.I.saveObject(mOftenUserList, EyuPreference.I().getPersonId() + "_oftenList");
										}
									} else {
										mOften_contact_layout.setVisibility(View.GONE);
									}
								} else {
									mOften_contact_layout.setVisibility(View.GONE);
								}
							} else {
								mOften_contact_layout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}

				});
		addressBookManager.getOftenContactList();
	}

	/**
	 * Rebuilds every row from mOftenUserList. Each contact gets its own vertical wrapper, and the
	 * wrapper is added even when no item view was made, so child index i always matches list index
	 * i.
	 */
	private void buildOftenContactLayout() {
		mOften_contact_layout.setVisibility(View.VISIBLE);
		mOften_recommend_layout.removeAllViews();
		LayoutParams childLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mOftenUserList.size(); i++) {
			LinearLayout lineLayout = createChildExtraLayout();
			View view = createContactItemView(mOftenUserList.get(i));
			if (view != null) {
				lineLayout.addView(view, childLp);
			}
			mOften_recommend_layout.addView(lineLayout, childLp);
		}
	}

	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.VERTICAL);
		return childExtraLayout;
	}

	/**
	 * Updates the main counter and, once the popup has been opened, the popup's counter.
	 * tv_count_search stays null until then.
	 */
	private void setSelectedText() {
		tv_count.setText("已选择: " + SelectManager.getCount() + "人");
		if (tv_count_search != null) {
			tv_count_search.setText("已选择: " + SelectManager.getCount() + "人");
		}
	}

	/**
	 * Builds one frequent-contact row. In mode 1 the checkbox has three states: class3 for
	 * contacts already in SelectManager, class2 for contacts checked on this screen, and class1
	 * for the rest.
	 */
	private View createContactItemView(final Contact contact) {
		View view = mInflater.inflate(R.layout.add_often_contact_item, null);
		RoundedImageView icon = (RoundedImageView) view
				.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView view1 = (TextView) view.findViewById(R.id.icon_name);
		RelativeLayout root = (RelativeLayout) view
				.findViewById(R.id.contact_root);
		final ImageView iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
		if (editType == 1) {
			iv_cb.setVisibility(View.VISIBLE);
			if (SelectManager.containUser(contact)) {
				iv_cb.setImageResource(R.drawable.archives_range_select_class3);
			} else if (contact.isChecked) {
				iv_cb.setImageResource(R.drawable.archives_range_select_class2);
			} else {
				iv_cb.setImageResource(R.drawable.archives_range_select_class1);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows flagged hasSelected cannot be toggled. Any other tap flips isChecked,
					// updates SelectManager, and broadcasts so every counter and checkbox
					// refreshes.
					if (contact.hasSelected) {
						return;
					}
					contact.isChecked = !contact.isChecked;
					if (contact.isChecked) {
						iv_cb.setImageResource(R.drawable.archives_range_select_class2);
						SelectManager.addContact(contact);
					} else {
						iv_cb.setImageResource(R.drawable.archives_range_select_class1);
						SelectManager.remove(contact);
					}
					sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
				}
			});
		} else {
			// In mode 2 a tap completes the choice at once through onSingleChooseClick.
			if (editType == 2) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSingleChooseClick(contact);
                    }
                });
            }
			iv_cb.setVisibility(View.GONE);

		}
		name.setText(contact.getName());

		// The avatar URL is HttpActions.QUERYHEADBYID followed by the person id, loaded with the
		// shared display options.
		ImageLoader.getInstance().displayImage(
				HttpActions.QUERYHEADBYID + contact.getPersonId(), icon,
				displayOptions());
		// Only browse mode opens the profile on tap, and only there does a long press offer
		// deletion.
		if (editType == 0) {
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressBookUtil.gotoSpatial(AddressBookActivity.this,
							contact);
				}
			});
			root.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressBookUtil.gotoSpatial(AddressBookActivity.this,
							contact);
				}
			});

			root.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					delOftenContactDialog(contact);
					return true;
				}
			});
		}
		view.setTag(contact);
		return view;
	}

	/**
	 * Asks for confirmation first; only the right button goes on to the server deletion.
	 */
	private void delOftenContactDialog(final Contact contact) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle("删除当前常用联系人").withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("删除")
				.setButtonLeftClick(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						delOftenContact(contact);
					}
				}).show();
	}

	/**
	 * contact is the object taken from mOftenUserList, so remove finds it. Removing the last entry
	 * rebuilds an empty list with its header still visible; the header is hidden only when the
	 * list was already null or empty. The saved list and the fetch time are not changed here.
	 */
	private void delOftenContact(final Contact contact) {
		AddressBookManager bookManager = new AddressBookManager();
		bookManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				Toast.makeText(AddressBookActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (object.getString("result").equals("000000")) {
							Toast.makeText(AddressBookActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							if (mOftenUserList != null
									&& mOftenUserList.size() > 0) {
								mOftenUserList.remove(contact);
								buildOftenContactLayout();
							} else {
								mOften_contact_layout.setVisibility(View.GONE);
							}
						} else {
							// On a non-success result the server's "desc" text is shown. An empty
							// reply shows nothing.
							Toast.makeText(AddressBookActivity.this,
									object.getString("desc"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
			}
		});
		bookManager.delOftenContact(contact.getPersonId());
	}

	/** 更新列表状态 */
	public void refreshList() {
		if (editType == 1) {
			for (int i = 0; i < mOften_recommend_layout.getChildCount(); i++) {
				View view = mOften_recommend_layout.getChildAt(i);
				ImageView iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
				Contact contact = mOftenUserList.get(i);
				if (!SelectManager.containUser(contact)) {
					if (contact.isChecked) {
						iv_cb.setImageResource(R.drawable.archives_range_select_class2);
					} else {
						iv_cb.setImageResource(R.drawable.archives_range_select_class1);
					}
				}

			}
		}
	}

	/**
	 * 创建PopupWindow
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(AddressBookActivity.this)
				.inflate(R.layout.search_activity, null);

		// The popup is created non-focusable and then made focusable so its EditText can receive
		// the keyboard. The background drawable lets touches outside the popup and the Back key
		// dismiss it.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss the expanded state resets, the window is no longer dimmed, and the
				// page slides back down over 500 ms from minus the left button's height. The
				// upward slide used the title height instead.
				isOpen = false;
				backgroundAlpha(1.0f);
				TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
						-mLeftBtn.getHeight(), 0);
				mHiddenAction.setDuration(500);
				mHiddenAction.setFillAfter(true);
				mHiddenAction.setAnimationListener(new AnimationListener() {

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
				getRootView(AddressBookActivity.this).startAnimation(
						mHiddenAction);
			}
		});
		// The negative y offset of one button height places the popup over the title bar instead
		// of below the button.
		mPopupWindow.showAsDropDown(mLeftBtn, 0, -mLeftBtn.getHeight());
		// 设置背景颜色变暗
		backgroundAlpha(0.5f);

		// initSearchUI must run before the keyboard is requested, because it binds the EditText
		// the keyboard targets.
		initSearchUI(contentView);
		popupInputMethodWindow();

	}

	/** 设置弹出输入键盘 */
	private void popupInputMethodWindow() {
		// Posting with zero delay defers the call until the popup is attached. It also assigns
		// imm, which the editor action and the list's touch listener rely on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.SHOW_IMPLICIT);
			}
		}, 0);
	}

	/**
	 * First child of the content frame, which is the root of the layout passed to setContentView,
	 * so the slide animations move the whole page.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/** 设置窗口背景颜色变暗 */
	public void backgroundAlpha(float bgAlpha) {
		// 1.0 is fully opaque and 0.5 dims the activity window behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Binds the popup's views. Its confirm button repeats the main confirm dispatch so a selection
	 * can be finished from search.
	 */
	private void initSearchUI(View v) {
		mRightIcon = (ImageButton) v.findViewById(R.id.search_right_icon);
		mTip = (RelativeLayout) v.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) v.findViewById(R.id.search);
		tv_count_search = (TextView) v.findViewById(R.id.tv_count);
		btn_ok_search = (Button) v.findViewById(R.id.btn_ok);
		rl_check = v.findViewById(R.id.rl_check);
		btn_ok_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectManager
						.setOnContactEndListener(new OnContactEndListener() {
							@Override
							public void onEnd(ArrayList<Contact> list,
									HashMap<String, Object> extras) {
								if (shareType == 0) {
									if (!list.isEmpty()) {
										if (list.size() == 1) {
											Bundle b = new Bundle();
											b.putString("broadcast", "exist_group");
											b.putSerializable("contacts", list);
											b.putInt("code", 1);
											b.putInt("action", 2);
											EventBus.getDefault().post(b);
										} else {
											createShareOftenGroup(list, extras);
										}
									}
								} else if (shareType == 4) {
									AddressBookUtil.invitationMemberWithMessage(AddressBookActivity.this, list);
								} else {
									createOftenGroup(list, extras);
								}
							}
						});
				SelectManager.getContact(AddressBookActivity.this);
			}
		});
		v.findViewById(R.id.search_cacel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_check.setVisibility(View.GONE);
						mPopupWindow.dismiss();
					}
				});
		mRightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text also runs the watcher's empty branch, which hides this icon.
				// The adapter is removed because an empty box does not search.
				if (isClear) {
					mEditText.setText("");
					if (mHeaderListView != null) {
						mHeaderListView.setAdapter(null);
					}
				}
			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The search key hides the keyboard and searches the current text. With an empty
				// box the LIKE pattern becomes "%%", which matches every contact that has a name.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mEditText.requestFocus();
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mKeySearchWord = mEditText.getText().toString();
					search(mKeySearchWord);
					handled = true;
				}
				return handled;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit with text searches again; deleting down to empty does not, so earlier
				// results stay until the clear icon is used.
				if (s.length() > 0) {
					isClear = true;
					mRightIcon.setVisibility(View.VISIBLE);
					mRightIcon.setBackgroundResource(R.drawable.search_clear);
					mKeySearchWord = s.toString();
					search(mKeySearchWord);
				} else {
					isClear = false;
					mRightIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mHeaderListView = (PinnedSectionListView) v
				.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// adapterList.get(position) assumes the list has no header views. Tapping a
				// section row such as "1" matches none of the branches and does nothing.
				if(editType == 0) {
					Object mobj = adapterList.get(position);

					if (mobj instanceof Contact) {
						final Contact contactItem = (Contact) mobj;
						final String personId = contactItem.getPersonId();
						if (!TextUtils.isEmpty(personId)) {
							// Tapping your own entry opens your settings page instead of a
							// profile.
							if (personId.equals(EyuPreference.I()
									.getPersonId())) {
								Intent intent = new Intent(
										AddressBookActivity.this,
										UserInfoActivity.class);
								startActivity(intent);
							} else {
								AddressBookUtil.gotoSpatial(AddressBookActivity.this, contactItem);
							}
						}
					} else if (mobj instanceof Group) {
						final Group groupItem = (Group) mobj;
						final String personId = groupItem.getGroupId();

						// A group opens its chat unless its id is empty or equals the user's own
						// person id.
						if (!TextUtils.isEmpty(personId)
								&& !personId.equals(EyuPreference.I()
								.getPersonId())) {
							Intent intent = new Intent(AddressBookActivity.this,
									ChatActivity.class);
							intent.putExtra("chatId", personId);
							intent.putExtra("chatName", groupItem.getGroupName());
							intent.putExtra("chatUserType", "");
							intent.putExtra("isOpen", groupItem.getIsOpen());
							intent.putExtra("isGroup", 1);
							startActivity(intent);
						}
					} else if (mobj instanceof MessageHistoryItem) {
						MessageHistoryItem messageHistoryItem = (MessageHistoryItem) mobj;
						Intent searchIntent = new Intent(AddressBookActivity.this,
								MessageHistoryActivity.class);
						searchIntent.putExtra("title",
								messageHistoryItem.name);
						searchIntent.putExtra("key", mKeySearchWord);
						searchIntent.putExtra("list",
								(Serializable) messageHistoryItem.list);
						startActivity(searchIntent);
					}
				}else if(editType == 2){
					Object mobj = adapterList.get(position);
					
					if (mobj instanceof Contact) {
                        Contact contactItem = (Contact) mobj;
                        onSingleChooseClick(contactItem);
                    } else if (mobj instanceof Group) {
                        final Group groupItem = (Group) mobj;
                        final String personId = groupItem.getGroupId();

                        if (!TextUtils.isEmpty(personId)
                                && !personId.equals(EyuPreference.I()
                                .getPersonId())) {
                            Intent intent = new Intent(AddressBookActivity.this,
                                    ChatActivity.class);
                            intent.putExtra("chatId", personId);
                            intent.putExtra("chatName", groupItem.getGroupName());
                            intent.putExtra("chatUserType", "");
                            intent.putExtra("isOpen", groupItem.getIsOpen());
                            intent.putExtra("isGroup", 1);
                            startActivity(intent);
                        }
                    } else if (mobj instanceof MessageHistoryItem) {
                        MessageHistoryItem messageHistoryItem = (MessageHistoryItem) mobj;
                        Intent searchIntent = new Intent(AddressBookActivity.this,
                                MessageHistoryActivity.class);
                        searchIntent.putExtra("title",
                                messageHistoryItem.name);
                        searchIntent.putExtra("key", mKeySearchWord);
                        searchIntent.putExtra("list",
                                (Serializable) messageHistoryItem.list);
                        startActivity(searchIntent);
                    }
				} else {
					Object mobj = adapterList.get(position);
					if (mobj instanceof Contact) {
						Contact contactItem = (Contact) mobj;
						// Multi-select toggles the contact in SelectManager, redraws the results,
						// and broadcasts so the counters and frequent-contact checkboxes follow.
						contactItem.isChecked = !contactItem.isChecked;
						if (contactItem.isChecked) {
							SelectManager.addContact(contactItem);
						} else {
							SelectManager.remove(contactItem);
						}
						((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
						sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
					} else if (mobj instanceof Group) {
						final Group groupItem = (Group) mobj;
						final String personId = groupItem.getGroupId();
						
						// When sharing, picking a group posts its id and name as an "exist_group"
						// Bundle instead of opening the chat.
						if (shareType == 0) {
							Bundle b = new Bundle();
							b.putString("broadcast", "exist_group");
							b.putString("groupId", groupItem.getGroupId());
							b.putString("groupName", groupItem.getGroupName());
							b.putInt("code", 1);
							b.putInt("action", 2);
							EventBus.getDefault().post(b);
						}else if (!TextUtils.isEmpty(personId)
								&& !personId.equals(EyuPreference.I()
								.getPersonId())) {
							Intent intent = new Intent(AddressBookActivity.this,
									ChatActivity.class);
							intent.putExtra("chatId", personId);
							intent.putExtra("chatName", groupItem.getGroupName());
							intent.putExtra("chatUserType", "");
							intent.putExtra("isOpen", groupItem.getIsOpen());
							intent.putExtra("isGroup", 1);
							startActivity(intent);
						}
					} else if (mobj instanceof MessageHistoryItem) {
						MessageHistoryItem messageHistoryItem = (MessageHistoryItem) mobj;
						Intent searchIntent = new Intent(AddressBookActivity.this,
								MessageHistoryActivity.class);
						searchIntent.putExtra("title",
								messageHistoryItem.name);
						searchIntent.putExtra("key", mKeySearchWord);
						searchIntent.putExtra("list",
								(Serializable) messageHistoryItem.list);
						startActivity(searchIntent);
					}
				}
            }
		});
		mHeaderListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the results hides the keyboard; returning false lets scrolling and item
				// clicks go through.
				if (imm != null) {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
								0);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Clears all result collections and then rebuilds them. Only queryContacts runs here, so the
	 * contact section is the one that can fill, and mGroups and mHistoryItems stay empty.
	 */
	private void search(String keyWord) {
		if (mSearchessages != null)
			mSearchessages.clear();
		if (mContacts != null) {
			mContacts.clear();
		}
		if (mGroups != null) {
			mGroups.clear();
		}
		if (mHistoryItems != null) {
			mHistoryItems.clear();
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

	/** 按照聊天内容查询 */
	private void queryChatMessage(String value) {
		// Matches only type-0 messages whose content contains the value. Any % or _ in the value
		// acts as a LIKE wildcard.
		QueryBuilder<Message> mQb = mMessageDao.queryBuilder();
		mQb.where(MessageDao.Properties.Content.like("%" + value + "%"));
		mQb.where(MessageDao.Properties.Type.eq(0));// 0：文本 1：语音 2：图片
		if (mQb.list() != null) {
			mSearchessages.addAll(mQb.list());
		}

		if (mSearchessages != null && mSearchessages.size() != 0) {
			filterMessages();
		}
	}

	/** 按照人名查询 */
	private void queryContacts(String value) {
		// Case handling follows the database's LIKE rules. The HashSet pass removes duplicates by
		// Contact equality but also drops the query's row order.
		QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
		qb.where(ContactDao.Properties.Name.like("%" + value + "%"));
		if (qb.list() != null) {
			mContacts.addAll(qb.list());
		}
		removeDuplicate(mContacts);
	}

	/** 按照群名称查询 */
	private void queryGroups(String value) {
		// Groups are found two ways: through member users whose name matches (their group ids
		// deduplicated, then each group looked up by id), and through the group's own name. The
		// union is deduplicated at the end.
		QueryBuilder<User> uQb = mUserDao.queryBuilder();
		uQb.where(UserDao.Properties.Name.like("%" + value + "%"));
		List<User> list = uQb.list();
		List<String> mgid = new ArrayList<String>();
		for (User usr : list) {
			mgid.add(usr.getGroupId());
		}
		removeDuplicate(mgid);
		for (String id : mgid) {
			QueryBuilder<Group> gQb = mGroupsDao.queryBuilder();
			gQb.where(GroupDao.Properties.GroupId.eq(id));
			if (gQb.list() != null && gQb.list().size() > 0) {
				mGroups.addAll(gQb.list());
			}
		}

		// 根据群聊名称查询
		QueryBuilder<Group> mgQb = mGroupsDao.queryBuilder();
		mgQb.where(GroupDao.Properties.GroupName.like("%" + value + "%"));
		if (mgQb.list() != null && mgQb.list().size() > 0) {
			mGroups.addAll(mgQb.list());
		}
		removeDuplicate(mGroups);
	}

	/**
	 * 检索数据构造显示数据
	 */
	private void setData(String keyWord) {
		// Example with five matching contacts and isOpen false: ["1", c0, c1, c2, "加载更多"] and
		// sectionPos [0, 4]. With isOpen true: ["1", c0 to c4, "收起"] and sectionPos [0, 6]. With
		// three or fewer contacts all are shown and no more/less row is added.
		adapterList.clear();
		sectionPos.clear();
		// 联系人
		if (mContacts != null && mContacts.size() > 0) {
			adapterList.add("1");
			sectionPos.add(adapterList.indexOf("1"));
			if (mContacts.size() < 4) {
				for (Contact mContact : mContacts) {
					adapterList.add(mContact);
				}
			} else if (!isOpen) {
				for (int i = 0; i < 3; i++) {
					Contact mContact = mContacts.get(i);
					adapterList.add(mContact);
				}
				adapterList.add("加载更多");
				sectionPos.add(adapterList.indexOf("加载更多"));
			} else {
				for (Contact mContact : mContacts) {
					adapterList.add(mContact);
				}
				adapterList.add("收起");
				sectionPos.add(adapterList.indexOf("收起"));
			}
		}

		// 群组
		if (editType != 2) {
			if (mGroups != null && mGroups.size() > 0) {
				adapterList.add("2");
				sectionPos.add(adapterList.indexOf("2"));
				for (Group mContact : mGroups) {
					adapterList.add(mContact);
				}
			}
		}

		// 聊天
		if (mHistoryItems != null && mHistoryItems.size() > 0) {
			adapterList.add("3");
			sectionPos.add(adapterList.indexOf("3"));
			for (MessageHistoryItem mHistoryItem : mHistoryItems) {
				adapterList.add(mHistoryItem);
			}
		}

		// With no results the popup is set to a fixed 500 px height and shows the tip instead of
		// the list.
		if (adapterList.size() == 0) {
			mPopupWindow.setHeight(500);
			mTip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			mTip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			if (editType == 1) {
				rl_check.setVisibility(View.VISIBLE);
			} else {
				rl_check.setVisibility(View.GONE);
			}
			// Marks rows already in SelectManager before the adapter draws its checkboxes.
			SelectManager.setAllSelected(adapterList);
			final SearchAdapter adapter = new SearchAdapter(this, adapterList,
					sectionPos, keyWord, editType);
			// The more/less row flips isOpen and calls setData again, which builds and sets a new
			// adapter over the same adapterList; the old adapter is then notified.
			adapter.setOnMoreClick(new OnMoreClick() {
				@Override
				public void onClick() {
					if (isOpen) {
						isOpen = false;
						setData(keyWord);
						adapter.notifyDataSetChanged();
					} else {
						isOpen = true;
						setData(keyWord);
						adapter.notifyDataSetChanged();
					}
				}
			});
			mHeaderListView.setAdapter(adapter);

		}
	}

	/** 过滤出具有相同名称的数据 */
	private void filterMessages() {
		// Example: messages to A, B, A give two items, A with two messages and B with one. The
		// order of the items follows the HashSet, not the message order.
		mChatTypeList = new ArrayList<String>();
		mChatTypeList.add(mSearchessages.get(0).getToName());
		for (int i = 1; i < mSearchessages.size(); i++) {
			mChatTypeList.add(mSearchessages.get(i).getToName());
		}
		removeDuplicate(mChatTypeList);
		for (String key : mChatTypeList) {
			List<Message> mtList = new ArrayList<Message>();
			for (Message msg : mSearchessages) {
				if (key.equals(msg.getToName())) {
					mtList.add(msg);
				}
			}
			MessageHistoryItem messageHistoryItem = new MessageHistoryItem();
			messageHistoryItem.name = key;
			messageHistoryItem.list = mtList;

			mHistoryItems.add(messageHistoryItem);
		}
	}

	/**
	 * 去重
	 */
	public void removeDuplicate(List list) {
		// Deduplicates in place using equals and hashCode, so the resulting order is unspecified.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registrations: the broadcast receiver, EventBus, and this activity's
		// place in SelectManager.
		super.onDestroy();
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		SelectManager.remove(this);
	}

	public DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// Avatars are cached in memory and on disk and show the default icon while loading, for an
		// empty URI, or on failure. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default);
		builder.showImageForEmptyUri(R.drawable.ico_user_default);
		builder.showImageOnFail(R.drawable.ico_user_default);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle b) {
		if (b != null) {
			// Any Bundle on the bus first dismisses this activity's progress dialog.
			dismissdialog();
			String broadcast_name = b.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast_name)
					&& broadcast_name.equals("net.cylalix.app.eyu.broadcast.Group")) {
				// Also dismisses the dialog of the activity SelectManager holds as current, if it
				// is still alive.
				if (SelectManager.getCurentAc() != null
						&& !SelectManager.getCurentAc().isFinishing()) {
					((com.cylalix.app.ui.BaseActivity) SelectManager.getCurentAc()).dismissdialog();
				}
				int action = b.getInt("action", -1);
				String groupId, groupName;
				switch (action) {
				case 2:
					/** 已存在相同组间发送消息广播 **/
					groupId = b.getString("groupId");
					groupName = b.getString("groupName");
					String plus = b.getString("plus");
					int code = b.getInt("code", -1);
					setOkBtnClick();
					// A group counts as failed when groupId is empty or code is 0. On success the
					// chat opens only when not sharing; with shareType 0 nothing happens beyond
					// re-enabling confirm.
					if (TextUtils.isEmpty(groupId) || code == 0) {
						Toast.makeText(this, "创建组失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (getShareType() != 0) {
							String mChatId = groupId;
							String mChatName = groupName;
							Intent intent = new Intent(this, ChatActivity.class);
							intent.putExtra("chatId", mChatId);
							intent.putExtra("isOpen", false);
							intent.putExtra("chatName", mChatName);
							intent.putExtra("isGroup", 1);
							startActivity(intent);
							finish();
						}
					}
					break;
				default:

					break;
				}
			}
			if (!TextUtils.isEmpty(broadcast_name)
					&& broadcast_name.equals("update_ok_btn")) {
				setOkBtnClick();
			}
		}

	}
	@Override
	public int getShareType() {
		return shareType;
	}
	@Override
	public JyUser getJyUser() {
		return mUser;
	}

	/**
	 * Wraps the contact in a one-element list and dispatches it like a confirmed selection.
	 * Outside sharing and invitation it goes through createOftenGroup with empty extras, which
	 * opens an existing matching group's chat directly.
	 */
	public void onSingleChooseClick(Contact item) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        list.add(item);
        if (shareType == 0) {
            Bundle b = new Bundle();
            b.putString("broadcast", "exist_group");
            b.putSerializable("contacts", list);
            b.putInt("code", 1);
            b.putInt("action", 2);
            EventBus.getDefault().post(b);
        } else if (shareType == 4) {
            AddressBookUtil.invitationMemberWithMessage(
                    AddressBookActivity.this, list);
        } else {
            createOftenGroup(list, new HashMap<String,Object>());
        }
    }
}
