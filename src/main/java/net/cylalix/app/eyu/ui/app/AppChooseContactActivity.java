/*
 * Lets the user pick a contact to receive a shared resource, which arrives as a GuidanceExtraBean
 * intent extra, and sends that resource as a chat message. onCreate reads the extra, builds the
 * title bar and a floating letter overlay, shows a progress dialog and starts mRunnable on a
 * worker thread. The worker reads users from the local database, builds the sorted, sectioned
 * contactItems and the adapter, then posts to mHandler, which binds the list on the main thread.
 * Tapping a contact opens a confirm dialog; confirming stores the message locally, uploads file
 * details for groups, opens the chat screen and closes this one.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.AppChooseContactAdapter;
import net.cylalix.app.eyu.adapter.ContactItem;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class AppChooseContactActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers pass the GuidanceExtraBean describing the resource to
	 * send.
	 */
	public static final String GUIDANCE_BEAN = "extraBean";
	private ListView sectionlistview;
	/**
	 * Section header rows in list order, appended by the list builders and never cleared; the
	 * letter strip searches this list to pick a scroll target.
	 */
	private List<ContactItem> sections = new ArrayList<ContactItem>();
	/**
	 * Rows shown by the adapter, with section headers and contacts mixed. mRunnable fills it on
	 * the worker thread before mHandler binds it.
	 */
	private List<ContactItem> contactItems;
	private AppChooseContactAdapter contactAdapter;
	private List<Group> groups = null;
	private TextView overlay;
	/**
	 * Posts the delayed hiding of the letter overlay; the pending hide is replaced on each touch.
	 */
	private Handler mhandle2 = new Handler();
	private ImageButton leftBtn;
	private TextView title;
	private LinearLayout zimu_layout;
	JyUser jyUser;
	private ArrayList<ContactItem> chooseContactItems = new ArrayList<ContactItem>();
	/**
	 * The resource to share, read from the intent in onCreate; the dialog, message JSON and group
	 * upload all read its fields.
	 */
	private GuidanceExtraBean mExtraBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_choose_contact);
		if (getIntent() != null) {
			// The cast assumes the extra, if present, is a GuidanceExtraBean; without the extra
			// this field stays null.
			mExtraBean = (GuidanceExtraBean) getIntent().getSerializableExtra(GUIDANCE_BEAN);
		}
		initTitle();
		initUI();
		jyUser = EyuApplication.I.getJyUser();
		// The progress dialog stays up until mHandler runs dismissdialog after the worker finishes
		// loading.
		showDialog();
		new Thread(mRunnable).start();
	}

	private void initTitle() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择联系人");
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();			
			}
		});
	}

	private void initUI() {
		zimu_layout = (LinearLayout) findViewById(R.id.zimu_layout);
		zimu_layout.setOnTouchListener(zimuTouchListener);
		zimu_layout.setLongClickable(true);
		// The overlay shows the touched letter as its own window. FLAG_NOT_FOCUSABLE and
		// FLAG_NOT_TOUCHABLE let input pass through to the activity beneath, and onDestroy must
		// remove this view.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		WindowManager windowManager = this.getWindowManager();
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlay, lp);
		sectionlistview = (ListView) findViewById(R.id.sectionlistview);
	}

	/**
	 * Asks for confirmation before sending, with the recipient's name in the title and the
	 * resource name as the message; only the right button calls sendGuidanceMsg.
	 */
	private void showSendDialog(final OrganizeMember organizeMember) {

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("发送给" + organizeMember.getName())
				.withMessage(mExtraBean.getResourceName());

		dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("发送")
				.setButtonLeftClick(new OnClickListener() {
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new OnClickListener() {
					public void onClick(View v) {
						dialogBuilder.dismiss();
						sendGuidanceMsg(organizeMember);
					}
				}).show();
	}
	private void sendGuidanceMsg(OrganizeMember organizeMember) {
		//发送文件
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fileViewUrl", mExtraBean.getFileUrl());
			jsonObject.put("fileDownUrl", mExtraBean.getDownloadUrl());
			jsonObject.put("fileSize", mExtraBean.getResourceSize());
			jsonObject.put("fileName", mExtraBean.getResourceName());
			jsonObject.put("fileType", mExtraBean.getResourceExt());
			jsonObject.put("toName", organizeMember.getName());
			jsonObject.put("reSourceId", mExtraBean.getResourceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msg=jsonObject.toString();
		int isGroup=0;//1为群
		// Group entries are the ones mRunnable marks with zimu "-1"; any other value is sent as a
		// one-to-one chat.
		if("-1".equals(organizeMember.getZimu())){
			isGroup=1;
		}
		Log.d("T9", " organizeMember.getName() = " + organizeMember.getName()
				+ "isGroup = " + isGroup);
		// Type 82 is the message type used for this shared-file content. The zero coordinates and
		// metadata mean no location is attached.
		sendMessage(organizeMember.getPersonid(), organizeMember.getName(), organizeMember.getUsertype(),
				82,msg, isGroup, 0.0, 0.0, 0, true);
		// startChat also finishes this activity, so this call comes after the message is saved.
		startChat(organizeMember.getPersonid(), organizeMember.getName(), organizeMember.getUsertype(),isGroup);
		
		if (isGroup == 1) {
			// For groups, the file's details are also posted to the server, tagged with the group
			// id and the current account as creator.
			doFileUpLoad(organizeMember.getPersonid());
		}
	}

	private void doFileUpLoad(String groupId) {
		// Exceptions while filling parameters are only printed, so the request is still posted
		// with whatever was set.
		AjaxParams params = new AjaxParams();
		try {
			params.put("fileName", mExtraBean.getResourceName());
			params.put("fileType", mExtraBean.getResourceExt());
			params.put("fileSize", String.valueOf(mExtraBean.getResourceSize()));
			params.put("groupId", groupId);
			params.put("creatorId", EyuPreference.I().getAccount());
			params.put("creatorName", EyuPreference.I().getRealName());
			params.put("fileViewUrl", mExtraBean.getFileUrl());
			params.put("fileDownUrl", mExtraBean.getDownloadUrl());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		FinalHttp http = new FinalHttp();
		http.post(HttpActions.SAVE_GUIDANCE_FILE, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("T9", " s = " + result);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		});
	}
	/**
	 * Builds an outgoing message owned by the current user, stores it on a background thread and
	 * returns it at once. The caller here ignores the return value.
	 */
	private net.cylalix.app.eyu.db.Message sendMessage(String chatId, String chatName, String chatUserType, int type, String content,
			int isGroup, double latitude, double longitude, long metaData, boolean isSend) {

		final net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();

		// The message id comes from MessageIdHelper's long counter, turned into a string.
		long cmsgId = MessageIdHelper.getMe().getLongId();

		message.setMsgId(String.valueOf(cmsgId));
		message.setType(type);

		message.setToId(chatId);
		message.setToName(chatName);
		Log.d("T9", " setToName = " + chatName  + " type = " + type + " toid = " + chatId);
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		message.setIsGroup(isGroup);
		Log.d("T9", " isGroup = " + isGroup);

		message.setContent(content);
		message.setFromOrTo(Constant.MsgWay.SEND);

		// Times are shifted by the stored "Relative_time" offset, zero if unset. For example, a
		// local clock of 10,000 ms with an offset of 1,500 gives a create time of 8,500.
		long relative_time = EyuPreference.I().getLong("Relative_time", 0);
		message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis() - relative_time);

		// State 0 is the initial state of a fresh outgoing message; read time is set to the send
		// time because the sender has seen it.
		message.setState(0);
		message.setReadTime(System.currentTimeMillis() - relative_time);
		message.setLatitude(latitude);
		message.setLongitude(longitude);
		message.setMetaData(metaData);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The insert writes a clone, so the returned message is a different object from
				// the one stored. insertOrReplaceInTx replaces any row with the same key.
				net.cylalix.app.eyu.db.Message msg = message.clone();
				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSession.getMessageDao();
				messageDao.insertOrReplaceInTx(msg);
			}
		}).start();

		return message;
	}
	
	/**
	 * Opens the chat with the chosen contact. Groups get isOpen=false, single chats get
	 * chatUserType, and any other isGroup value gets neither. This screen then finishes, so Back
	 * does not return to the picker.
	 */
	public void startChat(String chatId, String chatName, String chatUserType,int isGroup) {

		Toast.makeText(this, "已发送", Toast.LENGTH_SHORT).show();
		Intent inttentChat = new Intent(AppChooseContactActivity.this, ChatActivity.class);
		inttentChat.putExtra("chatId", chatId);
		inttentChat.putExtra("chatName", chatName);
		inttentChat.putExtra("isGroup", isGroup);
		Log.d("T9", "start isGroup = "  + isGroup);
		if (isGroup == 1) {
			inttentChat.putExtra("isOpen", false);
		} else if (isGroup == 0) {
			inttentChat.putExtra("chatUserType", chatUserType);
		}
		startActivity(inttentChat);
		finish();
	}
	
	/**
	 * Loads users synchronously on the calling thread and binds an adapter whose clicks only
	 * toggle a checkbox choice. Tapping your own entry shows a toast instead.
	 */
	private void setupUI() {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		QueryBuilder<User> uQb = userDao.queryBuilder();
		List<User> users = uQb.list();
		if (users != null && users.size() > 0) {
			contactItems = new ArrayList<ContactItem>();
			List<ContactItem> datas = getUsersContactList(users);
			contactItems.addAll(datas);
			contactAdapter = new AppChooseContactAdapter(AppChooseContactActivity.this, contactItems);
			sectionlistview.setAdapter(contactAdapter);
			sectionlistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ContactItem contactItem = (ContactItem) parent.getAdapter().getItem(position);
					LinearLayout itemView = (LinearLayout) view;
					OrganizeMember organize = contactItem.organize;
					if (organize != null) {
						if (EyuPreference.I().getPersonId().equals(organize.getPersonid())) {
							Toast.makeText(AppChooseContactActivity.this.getBaseContext(), "您不能给自己发送！", Toast.LENGTH_SHORT)
									.show();
						} else {
							CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb);
							// The choice is flipped from the row's current checkbox state, then
							// the adapter redraws from the model.
							if (cb.isChecked()) {
								contactItem.organize.setChoose(false);
							} else {
								contactItem.organize.setChoose(true);
							}
							contactAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	@SuppressWarnings("unused")
	private List<ContactItem> getContactList(List<Organize> cacheOrganizes) {
		List<OrganizeMember> organizeMembers = new ArrayList<OrganizeMember>();
		// The set drops members that OrganizeMember's equality treats as duplicates across
		// organizes; its iteration order is undefined, so sorting follows.
		HashSet<OrganizeMember> memberSet = new HashSet<OrganizeMember>();
		for (Organize organize : cacheOrganizes) {
			List<OrganizeMember> tmp = organize.getList();
			if (tmp != null && tmp.size() > 0) {
				memberSet.addAll(tmp);
			}
		}
		organizeMembers.clear();
		organizeMembers.addAll(memberSet);
		// Names are compared by the first pinyin string HanziConver returns; if either name is
		// null the pair counts as equal.
		Collections.sort(organizeMembers, new Comparator<OrganizeMember>() {
			@Override
			public int compare(OrganizeMember lhs, OrganizeMember rhs) {
				int ret = 0;
				String lhsName = lhs.getName();
				String rhsName = rhs.getName();
				if (lhsName != null && rhsName != null) {
					HanziConver inst = HanziConver.getInst(AppChooseContactActivity.this);
					String[] lhsArray = inst.getPinYinFromFile(lhsName);
					String[] rhsArray = inst.getPinYinFromFile(rhsName);
					ret = lhsArray[0].compareTo(rhsArray[0]);
				}
				return ret;
			}
		});
		List<ContactItem> contactItems = new ArrayList<ContactItem>();
		char temp = '#';
		int sectionPosition = 0;
		for (int i = 0; i < organizeMembers.size(); i++) {
			String name = organizeMembers.get(i).getName();
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			HanziConver inst = HanziConver.getInst(AppChooseContactActivity.this);
			String[] nameArray = inst.getPinYinFromFile(name);

			if (temp != nameArray[0].charAt(0)) {
				ContactItem section = new ContactItem(1,
						nameArray[0].toUpperCase().charAt(0), null);
				section.sectionPosition = sectionPosition;
				section.listPosition = contactItems.size();
				contactItems.add(section);
				sections.add(section);
				temp = nameArray[0].charAt(0);
				sectionPosition++;
			}
			ContactItem item = new ContactItem(0, nameArray[0].toUpperCase().charAt(0),
					organizeMembers.get(i));
			item.sectionPosition = sectionPosition - 1;
			item.listPosition = contactItems.size();
			contactItems.add(item);
		}
		return contactItems;
	}
	
	/**
	 * Turns users into contact rows, skipping the logged-in user, sorted by pinyin with a header
	 * row each time the first letter changes. For pinyin "an", "bai", "bo": header A (section 0,
	 * list 0), an (list 1), header B (section 1, list 2), bai (3), bo (4).
	 */
	private List<ContactItem> getUsersContactList(List<User> users) {
		List<OrganizeMember> organizeMembers = new ArrayList<OrganizeMember>();
		HashSet<OrganizeMember> memberSet = new HashSet<OrganizeMember>();
		for (User user : users) {
			// Comparing with jyUser's person id keeps the current user out of the list; jyUser
			// must be set before this runs.
			if(!jyUser.getPersonid().equals(user.getPersonId())){
				OrganizeMember organizeMember = new OrganizeMember();
				organizeMember.setName(user.getName());
				organizeMember.setAccount(user.getAccount());
				organizeMember.setPersonid(user.getPersonId());
				organizeMember.setUsertype(user.getUserType());
				memberSet.add(organizeMember);
			}
		}
		organizeMembers.clear();
		organizeMembers.addAll(memberSet);
		Collections.sort(organizeMembers, new Comparator<OrganizeMember>() {
			@Override
			public int compare(OrganizeMember lhs, OrganizeMember rhs) {
				int ret = 0;
				String lhsName = lhs.getName();
				String rhsName = rhs.getName();
				if (lhsName != null && rhsName != null) {
					HanziConver inst = HanziConver.getInst(AppChooseContactActivity.this);
					String[] lhsArray = inst.getPinYinFromFile(lhsName);
					String[] rhsArray = inst.getPinYinFromFile(rhsName);
					ret = lhsArray[0].compareTo(rhsArray[0]);
				}
				return ret;
			}
		});
		List<ContactItem> contactItems = new ArrayList<ContactItem>();
		// '#' as the start value means the first named member always opens a section.
		char temp = '#';
		int sectionPosition = 0;
		for (int i = 0; i < organizeMembers.size(); i++) {
			OrganizeMember organizeMember = organizeMembers.get(i);
			String name = organizeMember.getName();
			// Members with empty names get no row and start no section.
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			HanziConver inst = HanziConver.getInst(AppChooseContactActivity.this);
			String[] nameArray = inst.getPinYinFromFile(name);
			// The change test uses the raw pinyin character, while the header stores it
			// upper-cased.
			if (temp != nameArray[0].charAt(0)) {
				ContactItem section = new ContactItem(1,
						nameArray[0].toUpperCase().charAt(0), null);
				section.sectionPosition = sectionPosition;
				section.listPosition = contactItems.size();
				contactItems.add(section);
				sections.add(section);
				temp = nameArray[0].charAt(0);
				sectionPosition++;
			}
			ContactItem item = new ContactItem(0, nameArray[0].toUpperCase().charAt(0),
					organizeMembers.get(i));
			// Each contact points back to the header just added or still open, hence
			// sectionPosition - 1.
			item.sectionPosition = sectionPosition - 1;
			item.listPosition = contactItems.size();
			contactItems.add(item);
		}
		return contactItems;
	}

	/**
	 * Maps a touch on the letter strip to one of 27 slots, '#' then A to Z, and scrolls to the
	 * matching section. Example: height 540 and y 100 give 100*27/540 = 5, so the letter is 'E'.
	 */
	private OnTouchListener zimuTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean ret = false;
			if (sections == null) {
				return ret;
			}
			zimu_layout.setBackgroundColor(Color.parseColor("#33000000"));
			int i = (int) (event.getY() * 27 / zimu_layout.getHeight());
			// Clamping keeps drags above or below the strip on '#' or 'Z'.
			i = i < 0 ? 0 : (i > 26 ? 26 : i);

			char reference = '#';

			if (i > 0) {
				reference = (char) ('A' + i - 1);
			} else {
				reference = '#';
			}

			ContactItem sec = null;
			// Stops at the first section whose letter is at or after the touched one; if none
			// qualifies, sec ends as the last section.
			for (int j = 0; j < sections.size(); j++) {
				sec = sections.get(j);
				if (sec.zimu >= reference) {
					break;
				}
			}
			// list not loaded yet or empty: nothing to scroll to
			if (sec != null && contactAdapter != null && contactAdapter.getCount() > 1) {
				// When the touched letter comes before the first section, the list goes to that
				// section's header row; otherwise it goes to the row just after the header.
				if (sec.sectionPosition == 0 && reference < sec.zimu) {
					sectionlistview.setSelectionFromTop(sec.listPosition, 0);
				} else {
					sectionlistview.setSelectionFromTop(sec.listPosition + 1, 0);
				}
			}
			overlay.setText(String.valueOf(reference));
			disapearOverTip();
			// Returning true consumes the event, so the strip keeps getting move events during a
			// drag.
			ret = true;
			return ret;
		}
	};

	/**
	 * Shows the overlay and restarts a one-second timer, so it stays visible while touches keep
	 * coming.
	 */
	private void disapearOverTip() {
		overlay.setVisibility(View.VISIBLE);
		mhandle2.removeCallbacks(disapearRunnable);
		mhandle2.postDelayed(disapearRunnable, 1000);
	}

	private Runnable disapearRunnable = new Runnable() {
		@Override
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
			zimu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the overlay window added in initUI before the activity window is torn down.
		getWindowManager().removeView(overlay);
		super.onDestroy();
	}

	/**
	 * Created on the main thread with onCreate, so handleMessage runs there and may touch views.
	 * contactAdapter may still be null if no users were found.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissdialog();
			sectionlistview.setAdapter(contactAdapter);
			sectionlistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ContactItem contactItem = (ContactItem) parent.getAdapter().getItem(position);
					LinearLayout itemView = (LinearLayout) view;
					OrganizeMember organize = contactItem.organize;
					if (organize != null) {
						if (EyuPreference.I().getPersonId().equals(organize.getPersonid())) {
							Toast.makeText(AppChooseContactActivity.this.getBaseContext(), "您不能给自己发送！",
									Toast.LENGTH_SHORT).show();
						} else {
							// Unlike setupUI's listener, a click here opens the send dialog rather
							// than toggling a choice.
							showSendDialog(organize);
						}
					}
				}
			});
		}
	};
	
	/**
	 * Loads contacts off the main thread. If the user table is empty, the message is still sent,
	 * so the progress dialog is dismissed with no adapter built.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			UserDao userDao = daoSession.getUserDao();
			QueryBuilder<User> uQb = userDao.queryBuilder();
			List<User> users = uQb.list();
			if (users != null && users.size() > 0) {
				contactItems = new ArrayList<ContactItem>();
				GroupDao groupDao = daoSession.getGroupDao();
				QueryBuilder<Group> gQb = groupDao.queryBuilder();
				// Only groups flagged open are read; each is turned into a member marked with zimu
				// "-1" and a '#' row.
				gQb.where(GroupDao.Properties.IsOpen.eq(true));
				groups = gQb.list();
				for (int i = 0; i < groups.size(); i++) {
					OrganizeMember organize = new OrganizeMember();
					organize.setName(groups.get(i).getGroupName());
					Log.d("T9", " groups.get(i).getGroupName() = "
							+ groups.get(i).getGroupName());
					organize.setPersonid(groups.get(i).getGroupId());
					List<String> imgsList = new ArrayList<String>();
					imgsList.add(groups.get(i).getPhoto());
					organize.setHeadimglist(imgsList);
					organize.setZimu("-1");
					ContactItem contactItem = new ContactItem(0, '#', organize);
				}
				// User rows are added after the group loop, so the adapter is built from
				// contactItems filled in that order.
				List<ContactItem> datas = getUsersContactList(users);
				contactItems.addAll(datas);
				contactAdapter = new AppChooseContactAdapter(AppChooseContactActivity.this, contactItems);
			}
			mHandler.sendEmptyMessage(0x0);

		}
	};
}
