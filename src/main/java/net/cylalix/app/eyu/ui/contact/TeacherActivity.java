/*
 * Shows the locally stored teacher contacts in a list grouped by initial letter, with an A-Z index
 * bar and a search popup. Depending on shareType, it turns the chosen contacts into a share, a
 * private message, a result for the caller or a group chat. onCreate reads editType and shareType
 * from the intent before building the UI, because initUI, setupUI, the adapters and every confirm
 * path branch on them. Selection state lives in SelectManager, which both the pinned list and the
 * search results update. Local broadcasts refresh the selected counts or carry one picked contact.
 * EventBus Bundles re-enable the OK button after group creation, and onDestroy undoes every
 * registration made in onCreate.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.Manifest;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 教师联系人列表
 * editType = 0 查看状态，点击联系人进入其空间
 * editType = 1 编辑状态，可以头部全选、多选
 * editType = 2 单选状态，点击联系人直接处理
 */
public class TeacherActivity extends BaseActivity {
	/**
	 * Flattened rows for PinnedHeaderAdapter and IndexBarView; the first contact of each initial
	 * letter is stored twice, once as the section title row and once as itself, so this list is
	 * longer than the contact count.
	 */
	private List<Contact> newContact = new ArrayList<Contact>();
	private PinnedSectionListView sectionlistview;	// 头部带有联系人首字母的ListView
	private PinnedHeaderAdapter contactAdapter;		// 联系人展示适配器
	private EmptyView empty_view;					// 空数据提醒
	private ContactDao mContactsDao;						// 通讯录数据库操作类
	private TextView tv_count,tv_count_search;		// 底下按钮旁边的显示个数的提示文字
	private Button btn_ok,btn_ok_search;				// 底部的确定按钮
	private TextView mContact;						// 左上角文字
	private TextView title;							// 标题文字
	private ImageButton leftBtn;					// 左上角按钮
	private List<Contact> searchContact;			// 存放有所有联系人
	private EditText mEditText;						// 搜索框
	private ImageButton mRightIcon;					// 搜索框右边的清空按钮
	private RelativeLayout mTip;					// 当没有搜索结果的时候要显示的控件，默认隐藏
	private ListView mHeaderListView;				// 显示搜索结果的ListView
	private String mKeySearchWord;					// 搜索关键字
	/**
	 * Taken from the "fileUri" extra; in the shown code it is only read here.
	 */
	String fileUri;
	private PopupWindow mPopupWindow;				// 搜索的悬浮框
	private InputMethodManager imm;					// 手机输入软键盘
	private View rl_check;							// 搜索框中选择状态下显示的控件
	/**
	 * Read from the "shareType" extra, -1 when absent; 0 shares, 4 sends a private message, 5
	 * returns the picked contacts to the caller, and any other value, -1 included, creates a group
	 * chat.
	 */
	int shareType;									// 分享的类型
	JyUser jyUser;									// 当前用户的信息
	/**
	 * Read from the intent only when shareType is 5; it then preselects every teacher in setupUI
	 * and starts the header checkbox ticked.
	 */
	private boolean isAllSelected;					// 当前是否全选
	/**
	 * Checkbox of the select-all header; its tag holds the select-all state as a Boolean and every
	 * reader casts it, so crateHeaderView sets the tag before anything reads it.
	 */
	ImageView iv_cb;								// 全选按钮
	View header;									// 全选头部控件


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_contact_view);
		// Both actions are sent by this activity itself: REFRESH_COUNT after a selection change,
		// SINGLE_CLICK with a "contact" extra when one row is picked.
		IntentFilter filter=new IntentFilter("com.cylalix.REFRESH_COUNT");
		filter.addAction("com.cylalix.SINGLE_CLICK");
		// From API 33 a runtime receiver must declare whether other apps may reach it; these
		// actions are only sent by this app, so it is not exported. Below 33 a signature
		// permission that only this app holds keeps other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Manifest.permission.SELECT_BROADCAST, null);
		}
		// editType and shareType must be known before initUI, which chooses the check bar, title
		// and adapter mode from them.
		if(getIntent()!=null){
			editType = getIntent().getIntExtra("editType", 0);
			shareType = getIntent().getIntExtra("shareType", -1);
			fileUri = getIntent().getStringExtra("fileUri");
			if(shareType == 5){
				isAllSelected = getIntent().getBooleanExtra("isAllSelected",
						false);
			}
        }
		// Kept for getJyUser.
		jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		initDb();
		initUI();
		// Sent after initUI so tv_count exists when the receiver handles it; in multi-select mode
		// this fills the count from what SelectManager already holds.
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
		EventBus.getDefault().register(this);
		// Paired with SelectManager.remove(this) in onDestroy.
		SelectManager.addActivity(this);
	}

	//初始化数据库
	private void initDb() {
		mContactsDao = DbManager.getOrgDaoSession().getContactDao();
	}

	/**
	 * Stays 0 (browse) when the intent has no "editType" extra.
	 */
	int editType = 0;					// 编辑状态
	/**
	 * Runs on the main thread. In multi-select mode both actions only refresh the counts and
	 * header checkbox; in other modes REFRESH_COUNT is ignored and SINGLE_CLICK hands its contact
	 * to onSingleChooseClick.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//编辑状态刷新列表
			if(editType == 1){
				setSelectedText();
			}else{
				if("com.cylalix.SINGLE_CLICK".equals(intent.getAction())){
					Contact item=(Contact) intent.getSerializableExtra("contact");
					onSingleChooseClick(item);
				}
			}
		}
	};

	//单选某个联系人后的处理
	public void onSingleChooseClick(Contact item) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		contacts.add(item);
		if(shareType == 0){
			/**分享单选出来的人只有一个,如果在群组里面，那么就另外一种处理*/
			Bundle data = new Bundle();
			data.putString("broadcast", "exist_group");
			data.putSerializable("contacts", contacts);
			data.putInt("code", 1);
			data.putInt("action", 2);
			EventBus.getDefault().post(data);
		}else if(shareType == 4){
			//私信
			AddressBookUtil.invitationMemberWithMessage(this, contacts);
		}else if(shareType == 5){
			//发送文件
			Intent data = new Intent();
			// The list goes back to the caller under the "contacts" extra with RESULT_OK, and the
			// activity closes.
			data.putExtra("contacts", contacts);
			setResult(RESULT_OK, data);
			finish();
		}else{
			/**创建群组*/
			createOftenGroup(contacts,null);
		}
	}

	/** 初始化UI*/
	private void initUI() {
		// The progress dialog is closed by setupUI, or by the empty branch of loadTeacherContact.
		showDialog();
		findViewById(R.id.contact_ti_parent).setVisibility(View.VISIBLE);
		title = ((TextView) findViewById(R.id.title));
		// Browse-mode title; multi-select mode replaces it just below.
		title.setText("\u6559\u5e08");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		mContact = (TextView) findViewById(R.id.leftText);
		mContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		sectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		sectionlistview.setShadowVisible(false);
		// Local lookup that shadows the rl_check field; the field is assigned later, from the
		// search popup's layout, in initSearchUI.
		View rl_check = findViewById(R.id.rl_check);
		//当前为选择状态，显示选择栏
		if(editType == 1){
			rl_check.setVisibility(View.VISIBLE);
			mContact.setText("\u8fd4\u56de");
			if(shareType == 5){
				title.setText("\u9009\u62e9\u63a5\u6536\u4eba");
			}else{
				title.setText("\u9009\u62e9\u6559\u5e08");
			}
		}else{
			rl_check.setVisibility(View.GONE);
		}
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**回调通过监听 */
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> extras) {
						/**点击确定的时候回调过来 */
						if (shareType == 0) {
							/**分享：选择的是一个人时交由群组判断，否则创建分享群组*/
							if (!contacts.isEmpty()) {
								if (contacts.size() == 1) {
									Bundle data = new Bundle();
									data.putString("broadcast", "exist_group");
									data.putSerializable("contacts", contacts);
									data.putInt("code", 1);
									data.putInt("action", 2);
									EventBus.getDefault().post(data);
								} else {
									createShareOftenGroup(contacts, extras);
								}
							}
						} else if (shareType == 4) {
							/**私信*/
							AddressBookUtil.invitationMemberWithMessage(
									TeacherActivity.this, contacts);
						}else if (shareType == 5) {
							//发送文件
							Intent data = new Intent();
							data.putExtra("contacts", contacts);
							setResult(RESULT_OK, data);
							finish();
						}else {
							/**创建群组*/
							createOftenGroup(contacts,extras);
						}
					}
				});
				/**具体处理在onEnd方法中*/
				SelectManager.getContact(TeacherActivity.this);
			}
		});
		empty_view = (EmptyView) findViewById(R.id.empty_view);
		empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Retry from the empty view reruns the database query.
				loadTeacherContact();
			}
		});
		findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the whole content view up by the left button's height over 150 ms and
				// keeps it there (fillAfter); the popup opens only when the slide ends, and its
				// dismiss listener slides the view back.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						-leftBtn.getHeight());
				animation.setDuration(150);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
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
				getRootView(TeacherActivity.this).startAnimation(animation);
			}
		});
		loadTeacherContact();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * With shareType 5 the dialog callback clears SelectManager and returns an empty "contacts"
	 * list with RESULT_OK, so the caller gets an empty selection rather than a cancel; other modes
	 * just close.
	 */
	private void goBack() {
		if (shareType == 5) {
			MessageDialogUtils.showTipsDialog(this, "是否取消这次选择的联系人？",
					() -> {
						SelectManager.clear();
						Intent data = new Intent();
						ArrayList<Contact> contacts = new ArrayList<Contact>();
						data.putExtra("contacts", contacts);
						setResult(RESULT_OK, data);
						finish();
					});
		} else {
			finish();
		}
	}

	//加载教师联系人
	private void loadTeacherContact() {
		showDialog();
		QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
		qb.where(ContactDao.Properties.Type.eq("teacher"));
		List<Contact> teacherList = qb.list();
		teacherList = Contact.removeDup(teacherList);
		if (teacherList.size() > 0) {
			Collections.sort(teacherList, AddressBookUtil.comparator);		// 所有联系人排序
			sectionlistview.setVisibility(View.VISIBLE);
			setupUI(teacherList);
		} else {
			dismissdialog();
			sectionlistview.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setTip("暂无联系人");
		}
	}

	/** 
	 * 添加索引（当前需要实现的功能是界面左侧联系人旁边有对应的索引字母及点击联系人要根据选择状态处理）
	 * 1 当前如果是选择状态（editType == 1） 头部要显示全选
	 * 2 非选择状态不显示全选
	 */
	private void setupUI(List<Contact> ce) {
		dismissdialog();
		searchContact = ce;
		Collections.sort(ce, AddressBookUtil.comparator);
		List<Integer> positionForSection = new ArrayList<Integer>();
		Contact pre = new Contact();
		// Example: sorted teachers A1, A2, B1 give newContact [A1, A1, A2, B1, B1] and
		// positionForSection [0, 3].
		for(Contact t : ce){
			//如果当前是选择状态并全选默认显示选择列表
			if(shareType == 5){
				if(isAllSelected){
                	SelectManager.addContact(t);
				}
			}
			// A null initial on either side counts as the start of a new section.
			if (pre != null && pre.getZimu() != null
					&& pre.getZimu().equals(t.getZimu())) {
				newContact.add(t);
			} else {
				// 新的首字母分组：先加入一条作为分组标题，再加入联系人本身
				newContact.add(t);
				// For a contact not already in newContact, indexOf returns the copy just added,
				// which becomes that section's title row.
				positionForSection.add(newContact.indexOf(t));
				newContact.add(t);
			}
			pre = t;
		}
		//添加头部控件
		sectionlistview.addHeaderView(crateHeaderView());
		contactAdapter = new PinnedHeaderAdapter(this, newContact, positionForSection, false, editType);
		sectionlistview.setAdapter(contactAdapter);
		sectionlistview.removeHeaderView(crateHeaderView());
		if(contactAdapter.getCount()>0){
			// The full flattened list, title copies included, goes to
			// SelectManager.setAllSelected.
			SelectManager.setAllSelected(newContact);
			empty_view.setVisibility(View.GONE);
			//当前为编辑状态才显示全选条目
			if(editType == 1 ){
				sectionlistview.addHeaderView(crateHeaderView());
			}
		}else{
			empty_view.setVisibility(View.VISIBLE);
			empty_view.stopAnimation();
			empty_view.setRefreshVisiblity(View.GONE);
			empty_view.setTip("暂无联系人");
		}
		//界面左侧添加A~Z的字母索引
		IndexBarView indexbarView = (IndexBarView) findViewById(R.id.indexbar);
		// The index bar gets the same rows and section starts, so a tapped letter can be mapped to
		// a list position.
		indexbarView.setData(sectionlistview, newContact, positionForSection);
		sectionlistview.setIndexbarView(indexbarView);
	}
	/**创建群成员群，先检验是否已有群组*/
	private void createOftenGroup(ArrayList<Contact> contacts,HashMap<String, Object> extras) {
		showDialog("请稍后...");
		Group group = AddressBookUtil.isSomeGroup(contacts);
		setOkBtnNoClick();
		if (group != null) {
			AddressBookUtil.updateDB(group);
			gotoExistGroup(group);
			dismissdialog();
		}else{
			AddressBookUtil.createChat(this, contacts, extras);
		}
	}

	/**
	 * Stays disabled until onEventMainThread sees the group broadcast with action 2 or
	 * "update_ok_btn".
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
	 * Same check as createOftenGroup, but the OK button stays enabled, and an existing group is
	 * only updated in the database, not opened.
	 */
	private void createShareOftenGroup(ArrayList<Contact> contacts,HashMap<String, Object> extras) {
		showDialog("请稍后...");
		Group group = AddressBookUtil.isSomeGroup(contacts);
		if (group != null) {
			dismissdialog();
			AddressBookUtil.updateDB(group);
		}else{
			AddressBookUtil.createChat(this, contacts, extras);
		}
	}
	
	private void gotoExistGroup(Group group) {
		// Opens the group chat (isGroup 1) by id and name, then finishes so Back does not return
		// to the picker.
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatId", group.getGroupId());
		intent.putExtra("isOpen", false);
		intent.putExtra("chatName", group.getGroupName());
		intent.putExtra("isGroup", 1);
		startActivity(intent);
		finish();
	}
	/**获取当前activity的根view*/
	private static View getRootView(Activity context) {
		// The first child of android.R.id.content is the root of the inflated layout, which the
		// slide animations move.
		return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** 弹键盘*/
	private void popupInputMethodWindow() {
		// Posting with zero delay runs the toggle after the popup is shown. imm is assigned only
		// here, so it stays null until the first popup opens, which is why the touch listener
		// checks it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) TeacherActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.SHOW_IMPLICIT);
			}

		}, 0);
	}

	/** 弹出搜索窗体*/
	private void showPopupWindow() {
		// showAsDropDown at leftBtn with a negative offset equal to its height puts the popup over
		// the title bar. A background drawable lets PopupWindow close on outside touches and Back
		// on older platform versions. The window is dimmed to 0.5 and restored to 1 on dismiss.
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.search_bar_view, null);
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
						TranslateAnimation animation = new TranslateAnimation(
								0, 0, -leftBtn.getHeight(), 0);
						animation.setDuration(500);
						animation.setFillAfter(true);
						animation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}
							public void onAnimationRepeat(Animation animation) {
							}
							public void onAnimationEnd(Animation animation) {
							}
						});
						getRootView(TeacherActivity.this).startAnimation(animation);
					}
				});
		mPopupWindow.showAsDropDown(leftBtn, 0,  - leftBtn.getHeight());
		backgroundAlpha(0.5f);
		initSearchUI(contentView);
		popupInputMethodWindow();
	}

	/** 搜索*/
	private void search(String keyword) {
		// Matches getName by case-sensitive substring over searchContact, so an empty keyword
		// matches nothing. Before the first load searchContact is null and nothing changes. With
		// no match, the popup height is set to 500 px and the tip replaces the list.
		List<Contact> resultList = new ArrayList<Contact>();
		if(searchContact != null){
			for(int i=0;i<searchContact.size();i++){
				Contact contact = searchContact.get(i);
				if (TextUtils.isEmpty(keyword)) {
					continue;
				} else {
					if (contact.getName().contains(keyword)) {
						resultList.add(contact);
					}
				}
			}
			if(resultList.size() == 0){
				mPopupWindow.setHeight(500);
				mTip.setVisibility(View.VISIBLE);
				mHeaderListView.setVisibility(View.GONE);
			}else{
				mTip.setVisibility(View.GONE);
				mHeaderListView.setVisibility(View.VISIBLE);
				if(editType == 1){
					// rl_check is the popup's own check bar, bound in initSearchUI, which always
					// runs before any search.
					rl_check.setVisibility(View.VISIBLE);
				}else{
					rl_check.setVisibility(View.GONE);
				}
				SelectManager.setAllSelected(resultList);
				// Every search builds a fresh ListAdapter over its result list.
				mHeaderListView.setAdapter(new ListAdapter(this, resultList));
			}
		}
	}

	/**搜索界面UI布局*/
	private void initSearchUI(View contentView) {
		// Binds the popup's views. Its OK button repeats the main OK flow, except that shareType 0
		// with several contacts goes to createOftenGroup instead of createShareOftenGroup.
		mRightIcon = (ImageButton)contentView.findViewById(R.id.search_right_icon);
		mTip = (RelativeLayout)contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText)contentView.findViewById(R.id.search);
		btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
		rl_check = contentView.findViewById(R.id.rl_check);
		tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);
		btn_ok_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**回调通过监听 */
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> extras) {
						/**点击确定的时候回调过来 */
						if(shareType == 0){
							/**分享：选择的是一个人时交由群组判断，否则创建群组*/
							if(!contacts.isEmpty()){
								if(contacts.size()==1){
									Bundle data = new Bundle();
									data.putString("broadcast", "exist_group");
									data.putSerializable("contacts", contacts);
									data.putInt("code", 1); 
									data.putInt("action", 2);
									EventBus.getDefault().post(data);
								}else{
									createOftenGroup(contacts,extras);
								}
							}
						}else if(shareType == 4){
							/**私信*/
							AddressBookUtil.invitationMemberWithMessage(TeacherActivity.this, contacts);
						}else if(shareType == 5){
							//发送文件
							Intent data = new Intent();
							data.putExtra("contacts", contacts);
							setResult(RESULT_OK, data);
							finish();
						}else{
							/**创建群组*/
							createOftenGroup(contacts,extras);
						}
					}
				});
				/**具体处理在onEnd方法中*/
				SelectManager.getContact(TeacherActivity.this);
			}
		});
		contentView.findViewById(R.id.search_cacel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Syncs the main list before dismissing; dismiss then triggers the
						// slide-back and the alpha reset.
						onCancelClick();
						mPopupWindow.dismiss();
						rl_check.setVisibility(View.GONE);
					}
				});
		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text reaches the TextWatcher's empty branch, which only swaps the
				// icon, so the old results are cleared here.
				mEditText.setText("");
				if(mHeaderListView !=null){
					mHeaderListView.setAdapter(null);
				}
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME search action hides the keyboard and searches the full text, even when
				// it is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mEditText.requestFocus();
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mKeySearchWord = mEditText.getText().toString();
					search(mKeySearchWord);
					return true;
				}
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty edit reruns the search, so results follow typing.
				if (s.length() > 0) {
					mRightIcon.setBackgroundResource(R.drawable.search_clear);
					mKeySearchWord = s.toString();
					search(mKeySearchWord);
				} else {
					mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mHeaderListView = (ListView)contentView.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Browse mode opens the contact's space and single-select picks it at once.
				// Multi-select flips isChecked on the shared Contact object, mirrors it in
				// SelectManager, redraws the row and broadcasts a count refresh.
				if(editType == 0){
					Contact contactItem = (Contact) a.getAdapter().getItem(
								position);
					AddressBookUtil.gotoSpatial(TeacherActivity.this, contactItem);
				}else{
					if(editType == 2){
					  Contact contactItem = (Contact) a.getAdapter().getItem(
						  position);
					  onSingleChooseClick(contactItem);
					}else{
					  Contact contactItem = (Contact) a.getAdapter().getItem(
					  position);
					  //搜索结果列表直接更改选中状态
					  contactItem.isChecked = !contactItem.isChecked;
					  if(contactItem.isChecked){
						  SelectManager.addContact(contactItem);
					  }else {
						  SelectManager.remove(contactItem);
					  }
					  ((BaseAdapter) a.getAdapter()).notifyDataSetChanged();
					  sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
					}
				}
			}
		});
		sectionlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the list still scrolls and handles clicks after the keyboard is
				// hidden.
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				return false;
			}
		});
		// Makes tv_count_search show the current count as soon as the popup opens.
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
	}

	/**
	 * Search rows share Contact objects with newContact, so this passes the full list to
	 * SelectManager.setAllSelected and redraws the main adapter to show toggles made in the popup.
	 */
	private void onCancelClick(){
		if((newContact != null) && (newContact.size() > 0)){
			SelectManager.setAllSelected(newContact);
		}
		if(contactAdapter !=null){
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**设置屏幕透明度*/
	public void backgroundAlpha(float bgAlpha) {
		// Changing alpha on the window attributes dims the whole activity window behind the popup;
		// 1f restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Adapter for search results. Checkbox visibility is set only when a row is inflated, based on
	 * editType, which does not change after onCreate, so recycled rows stay correct.
	 */
	private class ListAdapter extends ArrayAdapter<Contact> {
		private Context context;
		public ListAdapter(Context context, List<Contact> users) {
			super(context, 0, users);
			this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact user = getItem(position);
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.headimg= (RoundedImageView)convertView.findViewById(R.id.headimg);
				vh.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
				if(editType == 1){
					vh.iv_cb.setVisibility(View.VISIBLE);
				}else{
					vh.iv_cb.setVisibility(View.GONE);
				}
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			/**当前选中联系人集合已包含该联系人*/
			if(SelectManager.containUser(user)){
				vh.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
			}
			else if(user.isChecked){
				vh.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
			}else{
				vh.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
			}
			String uid = user.getPersonId();
			String username = user.getName();
			user.getUserType();
			// The avatar URL is HttpActions.QUERYHEADBYID followed by personId; the default icon
			// shows while loading, for an empty URI and on failure.
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+uid,
					vh.headimg, displayOptions());
			vh.name.setText(username);
			return convertView;
		}

		public DisplayImageOptions displayOptions(){

			// Builds new options on each call, with memory and disk caching; RGB_565 decodes at 2
			// bytes per pixel.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.resetViewBeforeLoading(true);
			builder.showImageOnLoading(R.drawable.ico_user_default);
			builder.showImageForEmptyUri(R.drawable.ico_user_default);
			builder.showImageOnFail(R.drawable.ico_user_default);
			builder.bitmapConfig(Bitmap.Config.RGB_565);

			DisplayImageOptions displayOptions = builder.build();

			return displayOptions;
		}

		class ViewHolder {
			public TextView name;
			public RoundedImageView headimg;
			public ImageView iv_cb;
		}
	}

	/**创建特殊头部全选列表*/
	public View crateHeaderView(){
		// Reuses a single header view. The tag is reset on every call to true only for shareType 5
		// with isAllSelected, so it reflects the launch preselection until setSelectedText
		// recalculates it.
		if(header == null){
			header = getLayoutInflater().inflate(R.layout.contact_choose_header, null);
		}else {
			if(header.getParent() != null){
				((ListView)header.getParent()).removeHeaderView(header);
			}
		}
		iv_cb = (ImageView) header.findViewById(R.id.iv_cb);
		if(shareType == 5){
			//全选标志
			if(isAllSelected){
				iv_cb.setTag(true);
			}else{
				iv_cb.setTag(false);
			}
		}else{
			iv_cb.setTag(false);
		}
		if((Boolean) iv_cb.getTag()){
			iv_cb.setImageResource(R.drawable.archives_range_select_class2);
		}else{
			iv_cb.setImageResource(R.drawable.archives_range_select_class1);
		}
		header.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				//点击全选按钮，更改状态
				if (((Boolean) iv_cb.getTag())) {
					iv_cb.setTag(false);
					if (newContact != null) {
						//清空全部选择
						for (Contact cur : newContact) {
							cur.isChecked = false;
							SelectManager.remove(cur);
						}
					}
				} else {
					iv_cb.setTag(true);
					if (newContact != null) {
						//添加至已选列表并更改状态
						for (Contact cur : newContact) {
							cur.isChecked = true;
							SelectManager.addContact(cur);
						}
					}
				}
				if((Boolean) iv_cb.getTag()){
					iv_cb.setImageResource(R.drawable.archives_range_select_class2);
				}else{
					iv_cb.setImageResource(R.drawable.archives_range_select_class1);
				}
				// In multi-select mode the count broadcast also makes the receiver recompute the
				// header from isAllSelected.
				if(contactAdapter !=null){
					contactAdapter.notifyDataSetChanged();
					//更改已选择底部提示的数目
					sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
				}
			}
		});
		return header;
	}

	/**判断集合是否全部被选中*/
	public boolean isAllSelected(List<Contact> data){
		// Returns true for an empty list; only isChecked flags are read, not SelectManager.
		for(Contact cur :data){
			if(!cur.isChecked){
				return false;
			}
		}
		return true;
	}

	/**设置选择数目*/
	private void setSelectedText() {
		// Both counts come from SelectManager; the search count exists only after the popup has
		// opened once.
		tv_count.setText("已选择: "+SelectManager.getCount()+"人");
		if(tv_count_search!=null){
			tv_count_search.setText("已选择: "+SelectManager.getCount()+"人");
		}
		if(newContact != null){
			if(iv_cb != null){
				//根据列表选中情况设置全选状态
				iv_cb.setTag(isAllSelected(newContact));
				if((Boolean) iv_cb.getTag()){
					iv_cb.setImageResource(R.drawable.archives_range_select_class2);
				}else{
					iv_cb.setImageResource(R.drawable.archives_range_select_class1);
				}
			}
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the receiver, EventBus and SelectManager registrations made in onCreate.
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		SelectManager.remove(this);
	}

	/**
	 * Group broadcast with action 2 restores the OK button and closes the dialog; "update_ok_btn"
	 * only restores the button. This activity's own exist_group posts also arrive here and match
	 * neither branch.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle data) {
		if (data != null) {
    		String getBroadcast = data.getString("broadcast");
    		if (!TextUtils.isEmpty(getBroadcast)) {
    			if (getBroadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {//群组
		    		int action = data.getInt("action", -1);
		    		switch (action) {
		    		case 2:
		    			setOkBtnClick();
		    			dismissdialog();
		    			break;
		    		}
    			}
    		}
    		if (!TextUtils.isEmpty(getBroadcast)) {
    			if (getBroadcast.equals("update_ok_btn")) {
    			    setOkBtnClick();
	    		}
    		}
    	}
	}

	@Override
	public int getShareType() {
		return shareType;
	}

	@Override
	public String getShareUri() {
		return super.getShareUri();
	}

	@Override
	public JyUser getJyUser() {
		return jyUser;
	}
}
