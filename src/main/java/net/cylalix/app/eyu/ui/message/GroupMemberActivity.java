/*
 * Shows a chat group's members as a list sectioned by initial letter and lets the user filter them
 * by name in a pop-up search bar. onCreate opens the greenDAO session. initUI then reads the
 * member ids from the intent and starts LoadUserTask, which looks up each id in the User table off
 * the main thread and turns each hit into a Contact with a pinyin initial. onPostExecute stores
 * those contacts in mCurrentGroupMembers, and setupUI flattens them into header and member rows
 * for the pinned list and index bar. Tapping the search area slides the screen up and opens the
 * pop-up, where each keystroke filters mCurrentGroupMembers into mSearchResultList for a second
 * list.
 */
package net.cylalix.app.eyu.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.contact.adapter.ChatPinnedAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.greendao.query.QueryBuilder;

public class GroupMemberActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;

	private LinearLayout searchView;

	private PinnedSectionListView listview;
	private ChatPinnedAdapter mMemberAdapter;
	private IndexBarView mIndexbarView;

	/**
	 * Indexes into mMembersList of the section header rows, so the pinned list and index bar know
	 * where each group starts.
	 */
	private List<Integer> mSectionPos = new ArrayList<Integer>();
	/**
	 * Flattened rows the pinned adapter shows, headers included; the adapter was built on this
	 * same list object, so it is cleared and refilled rather than replaced.
	 */
	private List<Contact> mMembersList = new ArrayList<Contact>();
	/**
	 * Member contacts without header rows; search filters this list, so it stays empty until
	 * LoadUserTask delivers a non-empty result.
	 */
	private List<Contact> mCurrentGroupMembers = new ArrayList<Contact>();

	/**
	 * Rows of the pop-up result list; ListAdapter is built over this object, so a click position
	 * maps straight into it.
	 */
	private List<Contact> mSearchResultList = new ArrayList<Contact>();

	private ListAdapter adapter;

	private String groupId = "";
	private String members = "";

	DaoSession daoSession;
	UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_view);
		// initDb must run first because initUI starts LoadUserTask, whose background work queries
		// userDao.
		initDb();
		initUI();
	}

	void initDb() {
		daoSession = EyuApplication.I.getDaoSession();
		userDao = daoSession.getUserDao();
	}

	private void initUI() {
		groupId = getIntent().getStringExtra("chatId");
		// Member person ids as one string, split later by StringFunction.stringToArray.
		members = getIntent().getStringExtra("members");
		title = (TextView) findViewById(R.id.title);
		title.setText("群成员");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);

		listview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		mMemberAdapter = new ChatPinnedAdapter(this, mMembersList, mSectionPos);
		mIndexbarView = (IndexBarView) findViewById(R.id.indexbar);
		listview.setAdapter(mMemberAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the flattened list, so a header row also resolves to a Contact:
				// the group's first member for a letter group, or the placeholder named 老师 for the
				// teacher group.
				Contact contact=mMembersList.get(position);
				String personId = contact.getPersonId();
				AddressBookUtil.gotoSpatial(GroupMemberActivity.this, contact);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		findViewById(R.id.message_search_RelativeLayout).setOnClickListener(
				new View.OnClickListener() {

					@SensorsDataInstrumented
					@Override
					public void onClick(View v) {
						// Slides the whole content view up by the back button's height over 150
						// ms; fillAfter holds it there until the dismiss listener slides it back.
						TranslateAnimation hiddenAction = new TranslateAnimation(
								0, 0, 0, -leftBtn.getHeight());
						hiddenAction.setDuration(150);
						hiddenAction.setFillAfter(true);
						hiddenAction
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// 隐藏后弹出popup
										showPopupWindow();
									}
								});
						getRootView(GroupMemberActivity.this).startAnimation(
								hiddenAction);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		// A null or empty members string produces an empty list, which onPostExecute ignores.
		new LoadUserTask().execute(members);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Copies the five identity fields of a Contact into a fresh User; nothing else is carried
	 * over.
	 */
	private User structureUser(Contact contact) {
		User user = new User();
		user.setPersonId(contact.getPersonId());
		user.setName(contact.getName());
		user.setMobnum(contact.getMobnum());
		user.setUserType(contact.getUserType());
		user.setAccount(contact.getAccount());
		return user;
	}

	/**
	 * Members with userType "1" go under a single teacher header first, then the rest under one
	 * header per initial. Example: teachers T1, T2 and others A1, A2, B1 give [老师, T1, T2, A1, A1,
	 * A2, B1, B1] with headers at 0, 3 and 6, because the first member of each letter group is
	 * added twice, once as header and once as a row.
	 */
	private void setupUI(List<Contact> result) {
		mMembersList.clear();
		mSectionPos.clear();
		// Sorting result in place also reorders mCurrentGroupMembers, which is the same list
		// object.
		Collections.sort(result, ContactEducator.comparator); // 按拼音排序
		List<Contact> teacher = new ArrayList<Contact>();
		List<Contact> other = new ArrayList<Contact>();
		for (Contact c : result) {
			String userType = c.getUserType();
			if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
				teacher.add(c);
			} else {
				other.add(c);
			}
		}
		if (other.size() > 0) {
			Collections.sort(other, ContactEducator.comparator); // 按拼音排序
		}

		// pre is both the teacher header and the marker of the last header's initial; after the
		// teacher block it holds 师, so the first other member with a different initial opens a new
		// group.
		Contact pre = new Contact();
		if (teacher != null && teacher.size() > 0) {
			pre.setZimu("师");
			pre.setName("老师");
			mMembersList.add(pre);
			mSectionPos.add(mMembersList.indexOf(pre));
			mMembersList.addAll(teacher);
		}

		// 把生成的数组标题、子元素数据放填充到list中
		for (Contact t : other) {
			// Grouping only compares with the previous header, so it relies on other arriving
			// sorted; a member whose initial matches pre just becomes another row.
			if (pre == null || pre.getZimu() == null
					|| !pre.getZimu().equals(t.getZimu())) {
				// 新分组:先加入作为标题,再加入作为子元素
				mMembersList.add(t);
				mSectionPos.add(mMembersList.indexOf(t));
				mMembersList.add(t);
				pre = t;
			} else {
				mMembersList.add(t);
			}
		}

		if (mMemberAdapter != null) {
			mMemberAdapter.setList(mMembersList);
		}
		// The index bar gets the same rows and header positions as the adapter.
		mIndexbarView.setData(listview, mMembersList, mSectionPos);
		listview.setIndexbarView(mIndexbarView);
	}

	/********************************** 查找部分 *******************************************/
	private PopupWindow popupWindow;
	private ImageButton RightIcon;

	private RelativeLayout tip;

	private String keySearchWord;
	private EditText mEditText;
	private InputMethodManager imm;
	private ListView mHeaderListView;

	/**
	 * Runs after the slide-up ends. The pop-up is focusable so its EditText can take typing, asks
	 * for the input method with resize mode, and dims the window while open; dismissing restores
	 * full alpha and slides the content back down over 500 ms.
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow() {
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.search_bar_view, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				TranslateAnimation showAction = new TranslateAnimation(0,
						0, -leftBtn.getHeight(), 0);
				showAction.setDuration(500);
				showAction.setFillAfter(true);
				showAction
						.setAnimationListener(new Animation.AnimationListener() {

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
							}

						});
				getRootView(GroupMemberActivity.this).startAnimation(showAction);
			}
		});
		// The negative y offset puts the pop-up's top at the button's top instead of below it,
		// covering the title area.
		popupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
		backgroundAlpha(0.5f);

		initDao();

		// 初始化布局
		initSearchUI(contentView);

		// 调起输入法
		popupInputMethodWindow();
	}

	/**
	 * First child of the window's content frame, the layout set by setContentView, so animations
	 * move the screen content but not the window decor.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/**
	 * Posting, even with zero delay, runs the toggle after the current message, once the pop-up is
	 * on screen. imm is first assigned here, and the search action handler uses it.
	 */
	private void popupInputMethodWindow() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 0);
	}

	/**
	 * Sets the whole activity window's alpha: 0.5 while the pop-up is open, 1.0 after it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void initDao() {

	}

	/**
	 * 初始化搜索结果显示布局
	 */
	private void initSearchUI(View contentView) {
		RightIcon = (ImageButton) contentView
				.findViewById(R.id.search_right_icon);
		tip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) contentView.findViewById(R.id.search);
		// 取消按钮
		contentView.findViewById(R.id.search_cacel).setOnClickListener(
				new View.OnClickListener() {
					
					@SensorsDataInstrumented
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		// 右面按钮
		RightIcon.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty text, which swaps the icon back
				// to the microphone without searching.
				mEditText.setText("");
				// 清除动作
				if (mHeaderListView != null) {
					mHeaderListView.setAdapter(null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 如果是点击软键盘搜索按钮,根据text搜索
		mEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Only the keyboard's search action is handled; returning false leaves
						// other actions to default handling. Searching with empty text passes "",
						// which matches every member.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mEditText.requestFocus();
							imm.hideSoftInputFromWindow(
									mEditText.getWindowToken(), 0);
							keySearchWord = mEditText.getText().toString();
							search(keySearchWord);

							return true;
						}

						return false;
					}
				});
		// 监听输入框字符变化
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change reruns the search; emptying the field leaves the last
				// results shown and only resets the icon.
				if (s.length() > 0) {
					RightIcon
							.setBackgroundResource(R.drawable.search_clear);
					keySearchWord = s.toString();
					search(keySearchWord);
				} else {
					RightIcon
							.setBackgroundResource(R.drawable.reco_microphone_icon);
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
		mHeaderListView = (ListView) contentView
				.findViewById(R.id.pinnedListView);
		mHeaderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@SensorsDataInstrumented
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Contact contact=mSearchResultList.get(position);
						AddressBookUtil.gotoSpatial(GroupMemberActivity.this, contact);
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					}
				});
		mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when results are touched; returning false lets the list still
				// scroll and receive clicks.
				if (imm!=null&&imm.isActive()) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	/**
	 * Each search starts from an empty result list, fills it from the members, then refreshes the
	 * pop-up.
	 */
	private void search(String keyWord) {
		if (mSearchResultList != null) {
			mSearchResultList.clear();
		}
		queryContacts(keyWord);
		setData(keyWord);
	}

	private void queryContacts(String value) {
		for (int i = 0; i < mCurrentGroupMembers.size(); i++) {
			Contact m = mCurrentGroupMembers.get(i);
			// String.contains is case-sensitive and matches anywhere in the name.
			if (m.getName().contains(value)) {
				mSearchResultList.add(m);
			}
		}
	}

	private void setData(String keyWord) {
		// With no match the pop-up is set to 500 pixels tall and the empty tip replaces the list.
		if (mSearchResultList.size() == 0) {
			popupWindow.setHeight(500);
			tip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			tip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			// A new adapter each time makes the list show the refilled mSearchResultList.
			mHeaderListView.setAdapter(new ListAdapter(this, mSearchResultList));
		}
	}

	/**
	 * Drops duplicates by equals and hashCode; the order afterwards follows HashSet iteration, not
	 * the original order.
	 */
	public void removeDuplicate(List list) {
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
	}

	private class ListAdapter extends ArrayAdapter<Contact> {
		private Context context;

		public ListAdapter(Context context, List<Contact> users) {
			// Resource id 0 is passed because getView inflates contact_child_item itself.
			super(context, 0, users);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact user = getItem(position);

			ViewHolder holder;

			// Reuses the recycled row's cached views, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_child_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.headimg = (RoundedImageView) convertView
						.findViewById(R.id.headimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String personId = user.getPersonId();
			String name = user.getName();
			String userType = user.getUserType();
			// The avatar URL is the query endpoint with the person id appended; the default icon
			// shows while loading, for an empty URI and on failure.
			ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personId,
					holder.headimg, displayOptions());
			holder.name.setText(name);
			return convertView;
		}

		/**
		 * Caches in memory and on disk, honours EXIF orientation, decodes as RGB_565 to use half
		 * the memory per pixel of ARGB_8888, and resets the view so a recycled row does not
		 * briefly show the previous avatar. A new options object is built on each call.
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

		class ViewHolder {
			public RoundedImageView headimg;
			public RoundedImageView headimg2;
			public TextView name;
			public TextView icon_name;
			public ImageButton dialNum;
			public RelativeLayout root;
		}

	}

	/********************************* 异步加载成员 ****************************************/

	private class LoadUserTask extends AsyncTask<String, Integer, List<Contact>> {

		@Override
		protected List<Contact> doInBackground(String... params) {
			List<Contact> contacts = null;
			if (params == null || params.length == 0) {
				return contacts;
			}
			String members = params[0];
			List<User> mList = new ArrayList<User>();
			contacts = new ArrayList<Contact>();
			if (!TextUtils.isEmpty(members)) {
				List<String> list = StringFunction.stringToArray(members);
				for (String personid : list) {
					QueryBuilder<User> uQb = userDao.queryBuilder();
					uQb.where(UserDao.Properties.PersonId.eq(personid));
					// unique() returns null when nothing matches and greenDAO throws if more than
					// one row matches.
					User user = uQb.unique();
					if (user != null) {
						mList.add(user);
					}
				}

				HanziConver inst = HanziConver.getInst(EyuApplication.I);
				for (User u : mList) {
					Contact contact = new Contact();
					String personId = u.getPersonId();
					String account = u.getAccount();
					String name = u.getName();
					String userType = u.getUserType();
					contact.setPersonId(personId);
					contact.setAccount(account);
					contact.setName(name);
					// Only the first entry of the converter's result is used, uppercased with the
					// device's default locale.
					String pinyin = inst.getPinYinFromFile(name)[0]
							.toUpperCase(Locale.getDefault());
					String zimu = pinyin;
					if (zimu.length() > 0) {
						zimu = zimu.substring(0, 1);
					}
					contact.setPinYin(pinyin);
					contact.setZimu(zimu);
					contact.setUserType(userType);
					contacts.add(contact);
				}
			}
			return contacts;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			// A null or empty result leaves the list and the search source untouched.
			if (result == null || result.size() <= 0)
				return;
			if (mCurrentGroupMembers != null) {
				mCurrentGroupMembers.clear();
			}
			// The result becomes the search source before setupUI sorts it, so searches run over
			// the sorted members.
			mCurrentGroupMembers = result;
			setupUI(result);
		}

	}

}
