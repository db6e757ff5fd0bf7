/*
 * Shows the parents of one class as an alphabetical pinned-section list, and lets the user pick
 * one or several of them to start a chat, join a group, send an invitation or return a selection.
 * onCreate builds the class filter from the signed-in user, loads matching parent contacts from
 * the local database, and 500 ms later wires the class drop-down. Selection state lives in
 * SelectManager and each row's isChecked flag. A "REFRESH_COUNT" broadcast keeps the counters and
 * the select-all header in step. A search popup filters the loaded list by name, and EventBus
 * events re-enable the OK button once group creation ends.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.Manifest;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesFilterAdapter;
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
 * editType sets the pick mode: 1 is multi-select with a counter bar, 2 is single choose, 0 opens
 * the tapped contact. shareType picks what happens with the chosen contacts.
 */
public class ParentActivity extends BaseActivity {


    private ImageButton leftBtn;
    /**
     * Main list; it has a select-all header only in multi-select mode.
     */
    private PinnedSectionListView sectionlistview;
    private PinnedHeaderAdapter contactAdapter;
    private ContactClass contact;
    /**
     * Built from the signed-in user in initClass. Each entry becomes one ArchivesFilter.
     */
    private List<ClassEntity> mClassEntities;
    private JyUser jyUser;
    private RelativeLayout mTip;
    private ListView mHeaderListView;
    private IndexBarView indexbarView;
    private EmptyView empty_view;
    /**
     * Rows of the last loaded class, without section duplicates; search() scans this list.
     */
    private List<Contact> searchContact;
    /**
     * Rows as given to the pinned adapter. The first contact of each letter group appears twice,
     * once as the section row and once as a child.
     */
    private List<Contact> newContact;
    /**
     * Check icon of the select-all header. Its tag holds a Boolean that says whether every row in
     * newContact is checked.
     */
    ImageView iv_cb;
    View header;
    private EditText mEditText;
    private ImageButton mRightIcon;
    private InputMethodManager imm;
    private String mKeySearchWord;
    private PopupWindow mPopupWindow;
    private PopupWindow mFilterPopupWindow;
    private ListView expandListView;
    private RelativeLayout layout_shadow;
    /**
     * Set only in initSearchUI from the search popup's layout. initUI uses a local of the same
     * name, so this field stays null until search opens.
     */
    private View rl_check;
    private TextView tv_count;
    private Button btn_ok;
    private TextView tv_count_search;
    private Button btn_ok_search;
    /**
     * Contact DAO of the organisation session, set by initDb before any query runs.
     */
    private ContactDao mContactsDao;
    private TextView title;
    private TextView mContact;
    /**
     * One entry per class of the user. The first entry is the class loaded by default.
     */
    private List<ArchivesFilter> archivesFilters= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_contact_view);
        // Both actions go to one receiver. The permission argument limits delivery to senders that
        // hold SELECT_BROADCAST.
        IntentFilter filter = new IntentFilter("com.cylalix.REFRESH_COUNT");
        filter.addAction("com.cylalix.SINGLE_CLICK");
        registerReceiver(receiver, filter, Manifest.permission.SELECT_BROADCAST, null);
        // Read before initClass, which dereferences it to list the user's classes.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (null != getIntent()) {
            editType = getIntent().getIntExtra("editType",0);
            shareType = getIntent().getIntExtra("shareType",-1);
            fileUri = getIntent().getStringExtra("fileUri");
        }
        // The order matters. initUI loads contacts right away, so the DAO and archivesFilters must
        // exist first.
        initDb();
        initClass();
        initUI();
        // The filter popup and title click are wired after a 500 ms delay. Until then the title
        // has no click listener and mFilterPopupWindow is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initFilterMenu();
                showFilterMenu(archivesFilters);
                initTitleFilter();
            }
        },500);
        EventBus.getDefault().register(this);
        // Registered with SelectManager here and removed in onDestroy.
        SelectManager.addActivity(ParentActivity.this);
    }
    private void initDb() {
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
    }
    /**
     * Defaults to 0 when the launching intent has no "editType" extra. shareType defaults to -1,
     * which falls to createOftenGroup in the branches below.
     */
    int editType = 0;
    private int shareType;
    String fileUri;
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
    /**
     * In multi-select mode every received broadcast only refreshes the counters and header. In the
     * other modes only SINGLE_CLICK acts, by passing the serialized contact to
     * onSingleChooseClick.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (editType==1) {
                setSelectedText();
            } else {
                if ("com.cylalix.SINGLE_CLICK".equals(intent.getAction())) {
                    Contact item = (Contact) intent.getSerializableExtra("contact");
                    onSingleChooseClick(item);
                }
            }
        }
    };
    /**
     * Wraps one contact in a list and routes it by shareType. 0 posts an "exist_group" Bundle with
     * code 1 and action 2 on EventBus. 4 sends an invitation with a message. 5 returns the list as
     * the activity result and finishes. Any other value opens or creates a chat through
     * createOftenGroup.
     */
    public void onSingleChooseClick(Contact item) {
        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(item);
        if (shareType == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("broadcast", "exist_group");
            bundle.putSerializable("contacts", contacts);
            bundle.putInt("code", 1);
            bundle.putInt("action", 2);
            EventBus.getDefault().post(bundle);
        } else if (shareType == 4) {
            AddressBookUtil.invitationMemberWithMessage(this, contacts);
        } else if(shareType==5){//选择通讯录,作为分享联系人选择
            Intent intent = new Intent();
            intent.putExtra("contacts", contacts);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            createOftenGroup(contacts, null);
        }
    }
    private void initUI() {
        // Shows a progress dialog. setupUI or the empty branch of loadParentContact dismisses it.
        showDialog();
        View viewById = findViewById(R.id.contact_ti_parent);
        viewById.setVisibility(View.VISIBLE);
        layout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);
        indexbarView = (IndexBarView) findViewById(R.id.indexbar);
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        mContact = (TextView) findViewById(R.id.leftText);
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        sectionlistview.setShadowVisible(false);
        // Local view that shadows the rl_check field. It is the counter bar of the main screen,
        // shown only in multi-select mode.
        View rl_check = findViewById(R.id.rl_check);
        if (editType == 01) {
            rl_check.setVisibility(View.VISIBLE);
            mContact.setText("返回");
        } else {
            rl_check.setVisibility(View.GONE);
        }
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // The listener is registered on SelectManager first, then getContact is called.
        // SelectManager then calls onEnd with the chosen users and parameters.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> users,HashMap<String, Object> params) {
                        // In share mode 0 an empty selection does nothing. One user is posted on
                        // EventBus as an existing-group event, and two or more go through
                        // createOftenGroup.
                        if (shareType == 0) {
                            if (!users.isEmpty()) {
                                if (users.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", users);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createOftenGroup(users,params);
                                }
                            }
                        } else if (shareType == 4) {
                            AddressBookUtil.invitationMemberWithMessage(ParentActivity.this, users);
                        } else {
                            createOftenGroup(users,params);
                        }
                    }
                });
                SelectManager.getContact(ParentActivity.this);
            }
        });
        empty_view = (EmptyView) findViewById(R.id.empty_view);
        // The retry action of the empty view rebuilds the title and reloads the first class in the
        // filter list.
        empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {
            @Override
            public void onLoad() {
                initTitleFilter();
                loadParentContact(getClassId());
            }
        });
        empty_view.startAnimation();
        View mSearchView = findViewById(R.id.message_search_RelativeLayout);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the whole content up by the height of the back button over 150 ms. The
                // search popup opens only when the slide ends, so it covers the title bar area.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -leftBtn.getHeight());
                anim.setDuration(150);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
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
                getRootView(ParentActivity.this).startAnimation(anim);
            }
        });
        loadParentContact(getClassId());
    }
    /**
     * Returns the id of the first class filter, or "" when the user has no classes. A query with
     * "" then matches only contacts whose class id is "".
     */
    private String getClassId(){
        String id ="";
        if (archivesFilters!=null && archivesFilters.size()>0){
            id=  archivesFilters.get(0).getId();
        }
        return id;
    }

    /**
     * Queries contacts of type "parent" in the given class and sorts them with
     * AddressBookUtil.comparator. setupUI groups them by initial letter, so the sort must come
     * first.
     */
    private void loadParentContact(String classId) {
        showDialog();
        QueryBuilder<Contact> studentQb = mContactsDao.queryBuilder();
         studentQb.where(studentQb.and(ContactDao.Properties.Type.eq("parent"), ContactDao.Properties.Classid.eq(classId)));
         List<Contact> parents = studentQb.list();
         Collections.sort(parents, AddressBookUtil.comparator);
         if (parents.size()>0){
             sectionlistview.setVisibility(View.VISIBLE);
             setupUI(parents);
         }else {
             dismissdialog();
             this.searchContact = parents;
             indexbarView.setVisibility(View.GONE);
             sectionlistview.setVisibility(View.GONE);
             empty_view.setVisibility(View.VISIBLE);
             empty_view.setTip("暂无联系人");
         }

    }
    /**
     * Returns true for an empty list, because no element fails the check.
     */
    public boolean isAllSelected(List<Contact> data) {
        for (Contact cur : data) {
            if (!cur.isChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the section layout. pre starts as an empty Contact, so the first row always opens a
     * section. For example, initials A, A, B give newContact [A1, A1, A2, B1, B1] and sectionPos
     * [0, 3].
     */
    private void setupUI(List<Contact> parents) {
        dismissdialog();
        this.searchContact = parents;
        List<Integer> sectionPos = new ArrayList<Integer>();
        Contact pre = new Contact();
        // The returned user type is not used.
        EyuPreference.I().getUserType();
        newContact = new ArrayList<Contact>();
        for (Contact p : parents) {
            if (pre != null && p.getZimu().equals(pre.getZimu())) {
                newContact.add(p);
            } else {
                newContact.add(p);
                // indexOf finds the row just appended because p is new to the list here. It
                // records the index of the section row.
                sectionPos.add(newContact.indexOf(p));
                newContact.add(p);
                pre = p;
            }
        }
        // The header is attached before setAdapter and then detached. crateHeaderView always
        // detaches the shared header from its current list first, so repeated loads never stack
        // copies.
        sectionlistview.addHeaderView(crateHeaderView());
        SelectManager.setAllSelected(newContact);
        contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos, false,editType);
        sectionlistview.setAdapter(contactAdapter);
        sectionlistview.removeHeaderView(crateHeaderView());
        if (contactAdapter.getCount() > 0) {
            empty_view.setVisibility(View.GONE);
            // The select-all header stays on the list only in multi-select mode.
            if (editType == 01) {
                sectionlistview.addHeaderView(crateHeaderView());
            }
        } else {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.stopAnimation();
            empty_view.setRefreshVisiblity(View.GONE);
            empty_view.setTip("暂无联系人");
        }
        indexbarView.setVisibility(View.VISIBLE);
        // The index bar gets the same rows and section positions as the adapter, so a tapped
        // letter maps to the right section row.
        indexbarView.setData(sectionlistview, newContact, sectionPos);
        sectionlistview.setIndexbarView(indexbarView);
        // Triggers the receiver so the counter and header icon reflect the new rows.
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
    }
    /**
     * Builds the full-screen class picker popup once. It dismisses on Back or Menu, on a touch
     * release outside the list's hit rectangle, or on an item tap. Each dismissal hides the shadow
     * and resets the title's filter icon.
     */
    private void initFilterMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View menuView = inflater.inflate(R.layout.archives_filter_panel, null);
        expandListView = (ListView) menuView.findViewById(R.id.listView1);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    if(mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        layout_shadow.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to menuView, and getHitRect is in the parent's
                // coordinates. A release outside that rectangle counts as a tap on the dimmed
                // area.
                View view = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                view.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP) {//抬起
                    if (!rect.contains(x, y)) {
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                            layout_shadow.setVisibility(View.GONE);
                        }
                    }
                }
                // Consumes every touch on the panel, so nothing passes through to the list behind
                // it.
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_zone_filter), null);
                layout_shadow.setVisibility(View.GONE);
            }
        });



    }

    /**
     * Turns each class of the user into an ArchivesFilter holding the class id and name, in the
     * order ClassEntitysManager returns them.
     */
    private void initClass() {
        mClassEntities = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        for (ClassEntity classEntity : mClassEntities) {
            ArchivesFilter archivesFilter = new ArchivesFilter();
            archivesFilter.setId(classEntity.getClassId());
            archivesFilter.setName(classEntity.getClassName());
            archivesFilters.add(archivesFilter);
        }
        if (archivesFilters.size() == 1&&editType==01) {
            // Prepending "" leaves the name unchanged.
            archivesFilters.get(0).setName(""+archivesFilters.get(0).getName());
        }
    }
    /**
     * Binds a new adapter over the filters each time it is called. A tap closes the popup and
     * loads that class through onClickFilter.
     */
    private void showFilterMenu(final List<ArchivesFilter> archivesFilters) {
        ArchivesFilterAdapter archivesFilterAdapter = new ArchivesFilterAdapter(ParentActivity.this, archivesFilters);
        expandListView.setAdapter(archivesFilterAdapter);
        archivesFilterAdapter.setTitle(title.getText().toString());
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mFilterPopupWindow.dismiss();
                onClickFilter(archivesFilters.get(position).getName(), archivesFilters.get(position).getId());
            }
        });

    }
    /**
     * Sets the title to the chosen class and reloads. setupUI then rebuilds the adapter and index
     * bar for the new rows.
     */
    void onClickFilter(String titleName, String id){
        title.setText(titleName);
        layout_shadow.setVisibility(View.GONE);
        loadParentContact(id);
    }

    /**
     * Wires the title as the class drop-down trigger and sets its initial text. With several
     * classes it gets a selector background and filter icon. With one class it is not clickable.
     * With none the title is left as it is.
     */
    void initTitleFilter() {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(archivesFilters);
                layout_shadow.setVisibility(View.VISIBLE);

                // Below Android N the popup is shown directly under the title.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mFilterPopupWindow.showAsDropDown(title);
                } else {
                    //在7.0中，PopupWindow弹出位置控制处理
                    Rect rect = new Rect();
                    title.getGlobalVisibleRect(rect);
                    // On N and later the height is set to the space below the title. For example,
                    // a 1920 px screen with the title bottom at 200 px gives a 1720 px popup.
                    int h = title.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    mFilterPopupWindow.setHeight(h);
                    mFilterPopupWindow.showAsDropDown(title);
                }
            }
        });
        if (archivesFilters.size() == 0) {

        } else {
            if (archivesFilters.size() > 1) {
                title.setBackgroundResource(R.drawable.button_selector);
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_zone_filter), null);
                title.setText(archivesFilters.get(0).getName());
            } else {
                title.setClickable(false);
                title.setText(archivesFilters.get(0).getName());
            }
        }

    }

    /**
     * Returns the root of the inflated layout, the first child of the content frame. It is the
     * view the search slide animations move.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Posting with no delay runs the toggle after the current message, once the popup is on
     * screen. This is also where imm is first set, and the search action listener uses it.
     */
    private void popupInputMethodWindow() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    /**
     * Builds a new search popup on each open. A focusable window with a background lets the
     * keyboard reach the EditText and lets Back or an outside touch close it. The window behind is
     * dimmed to half alpha.
     */
    private void showPopupWindow() {
        //加载布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_bar_view, null);
        //将布局放入PopupWindow
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                // Reverses the opening slide over 500 ms and restores full window alpha.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -leftBtn.getHeight(), 0);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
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
                getRootView(ParentActivity.this).startAnimation(anim);
            }
        });
        // The negative y offset lifts the popup by one button height, so it sits at the top where
        // the title bar was.
        mPopupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
        backgroundAlpha(0.5f);
        initSearchUI(contentView);
        popupInputMethodWindow();
    }
    /**
     * Keeps the loaded contacts whose name contains the keyword, matching case. An empty keyword
     * matches nothing, so the "no result" tip is shown.
     */
    private void search(String keyWord) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        for (int i = 0; i < searchContact.size(); i++) {
            Contact contact = searchContact.get(i);
            if (!TextUtils.isEmpty(keyWord)) {
                if (contact.getName().contains(keyWord)) {
                    list.add(contact);
                }
            }
        }
        if (list.size() == 0) {
            // A fixed height of 500 px keeps the popup from filling the screen when only the tip
            // is shown.
            mPopupWindow.setHeight(500);
            mTip.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
        } else {
            mTip.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            if (editType == 01) {
                rl_check.setVisibility(View.VISIBLE);
            } else {
                rl_check.setVisibility(View.GONE);
            }
            // Results are shown through the simple ListAdapter, not the pinned adapter, so they
            // have no sections.
            SelectManager.setAllSelected(list);
            mHeaderListView.setAdapter(new ParentActivity.ListAdapter(this, list));
        }
    }
    /**
     * Binds the search popup's views and listeners. Its OK button mirrors the one in initUI,
     * except that share mode 0 with several users uses createShareOftenGroup. A row tap acts
     * according to editType.
     */
    private void initSearchUI(View contentView) {
        mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) contentView.findViewById(R.id.search);
        tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);
        btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
        rl_check = contentView.findViewById(R.id.rl_check);
        btn_ok_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> users,HashMap<String, Object> params) {
                        if (shareType == 0) {
                            if(!users.isEmpty()){
                                if(users.size()==1){
                                    Bundle bundle=new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", users);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                }else {
                                    createShareOftenGroup(users,params);
                                }
                            }
                        }else if (shareType==4) {
                            AddressBookUtil.invitationMemberWithMessage(ParentActivity.this, users);
                        } else {
                            createOftenGroup(users,params);
                        }
                    }
                });
                SelectManager.getContact(ParentActivity.this);
            }
        });
        // Cancel first pushes the main list's rows back to SelectManager and redraws them. This
        // way changes made in the search results show on the main list.
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
                mPopupWindow.dismiss();
                rl_check.setVisibility(View.GONE);
            }
        });
        // Clears the field and the results. Typing alone cannot clear them, because onTextChanged
        // skips the search for empty text.
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                if (mHeaderListView != null)
                    mHeaderListView.setAdapter(null);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    // Uses imm, which popupInputMethodWindow sets when the popup opens.
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    search(mKeySearchWord);
                    ret = true;
                }
                return ret;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every change while text is present. Emptying the field only swaps
                // the icon back to the microphone, so the last results stay.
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
        mHeaderListView = (ListView) contentView.findViewById(R.id.pinnedListView);
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 0 opens the contact and mode 2 chooses it at once. Any other mode toggles
                // its check, updates SelectManager, redraws the row and broadcasts so the counters
                // refresh.
                if (editType == 0x00) {
                    Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                    AddressBookUtil.gotoSpatial(ParentActivity.this,contactItem);
                } else if (editType == 0x02) {
                    Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                    onSingleChooseClick(contactItem);
                } else {
                    Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                    contactItem.isChecked = !contactItem.isChecked;
                    if (contactItem.isChecked) {
                        SelectManager.addContact(contactItem);
                    } else {
                        SelectManager.remove(contactItem);
                    }
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                }
            }
        });
        // Hides the keyboard when the class list is touched. It needs expandListView, which exists
        // only after the delayed initFilterMenu has run.
        expandListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));

    }
    /**
     * Passes the main list's rows back to SelectManager and redraws the pinned list. Both null or
     * empty cases are skipped.
     */
    private void onCancelClick() {
        if (newContact != null && newContact.size() > 0) {
            SelectManager.setAllSelected(newContact);
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }
    private
    void createOftenGroup(ArrayList<Contact> users,HashMap<String, Object> params) {
        showDialog("请稍后...");
        Group someGroup = AddressBookUtil.isSomeGroup(users);
        setOkBtnNoClick();
        if (someGroup != null) {
            AddressBookUtil.updateDB(someGroup);
            gotoExistGroup(someGroup);
            dismissdialog();
        } else {
            AddressBookUtil.createChat(getActivity(),users,params);
        }
    }
    /**
     * Clickable and focusable are switched together so neither a touch nor a key press can trigger
     * OK.
     */
    private void setOkBtnNoClick(){
        btn_ok.setClickable(false);
        btn_ok.setFocusable(false);
    }
    private void setOkBtnClick(){
        btn_ok.setClickable(true);
        btn_ok.setFocusable(true);
    }
    private
    void createShareOftenGroup(ArrayList<Contact> users, HashMap<String, Object> params) {
        showDialog("请稍后...");
        Group someGroup = AddressBookUtil.isSomeGroup(users);
        if (someGroup != null) {
            dismissdialog();
            AddressBookUtil.updateDB(someGroup);
            gotoExistGroup(someGroup);
        } else {
            AddressBookUtil.createChat(getActivity(),users,params);
        }

    }
    /**
     * Opens the chat screen for the group with isGroup set to 1 and closes this picker, so Back
     * does not return here.
     */
    private void gotoExistGroup(Group group) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatId", group.getGroupId());
        intent.putExtra("isOpen", false);
        intent.putExtra("chatName",group.getGroupName());
        intent.putExtra("isGroup", 1);
        startActivity(intent);
        finish();
    }
    /**
     * Sets the alpha of the whole window from 0 to 1. The search popup uses 0.5 to dim the screen
     * and 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Reuses one header view across reloads and detaches it from any list it is in, so it can be
     * added again. Its icon is set from whether every row is checked, and false is used before any
     * rows load.
     */
    public View crateHeaderView() {
        if (header == null) {
            header = getLayoutInflater().inflate(R.layout.contact_choose_header, null);
        } else {
            if (header.getParent() != null) {
                ((ListView) header.getParent()).removeHeaderView(header);
            }
        }
        iv_cb = (ImageView) header.findViewById(R.id.iv_cb);
        if (newContact != null) {
            iv_cb.setTag(isAllSelected(newContact));
        } else {
            iv_cb.setTag(false);
        }
        if ((boolean) iv_cb.getTag()) {
            iv_cb.setImageResource(R.drawable.archives_range_select_class2);
        } else {
            iv_cb.setImageResource(R.drawable.archives_range_select_class1);
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every row, section duplicates included, and adds or removes each one in
                // SelectManager. The broadcast then refreshes the counters through the receiver.
                if ((boolean) iv_cb.getTag()) {
                    iv_cb.setTag(false);
                    if (newContact != null) {
                        for (Contact c : newContact) {
                            c.isChecked = false;
                            SelectManager.remove(c);
                        }
                    }
                } else {
                    iv_cb.setTag(true);
                    if (newContact != null) {
                        for (Contact c : newContact) {
                            c.isChecked = true;
                            SelectManager.addContact(c);
                        }
                    }
                }
                if ((boolean) iv_cb.getTag()) {
                    iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                } else {
                    iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                    sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                }
            }
        });
        return header;
    }


    /**
     * Runs from the receiver in multi-select mode. It updates both counters and recomputes the
     * header tag. The search counter is skipped until the popup has bound it, and the header is
     * skipped until it is built.
     */
    private void setSelectedText() {
        Log.d("T9", " SelectManager.getCount() = " + SelectManager.getCount());
        tv_count.setText("已选择: "+SelectManager.getCount()+"人");
        if(tv_count_search!=null){
            tv_count_search.setText("已选择"+SelectManager.getCount()+"人");
        }
        if (newContact != null&&iv_cb!=null) {
            iv_cb.setTag(isAllSelected(newContact));
            if ((boolean) iv_cb.getTag()) {
                iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        SelectManager.remove(ParentActivity.this);
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle){
        if(bundle != null){
            String broadcast = bundle.getString("broadcast");
            // A Group event with action 2 ends the wait started by createOftenGroup. It re-enables
            // OK and closes the dialog.
            if(!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")){

                int action = bundle.getInt("action", -1);
                switch(action){
                    case 2:
                        setOkBtnClick();
                        dismissdialog();
                        break;
                }

            }
            // "update_ok_btn" only re-enables OK.
            if(!TextUtils.isEmpty(broadcast) && broadcast.equals("update_ok_btn") ){
                setOkBtnClick();
            }
        }
    }
    //搜索adapter
    private class ListAdapter extends ArrayAdapter<Contact> {
        /**
         * Renders search results with the same row layout as the main list. The check state is
         * read from SelectManager first and then from the row's isChecked flag.
         */
        private Context context;
        public ListAdapter(Context context, List<Contact> users) {
            super(context, 0, users);
            this.context = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Contact user = getItem(position);
            ParentActivity.ListAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
                holder = new ParentActivity.ListAdapter.ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
                holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                // Visibility is set only when a row is first inflated. editType does not change
                // during the activity, so recycled rows stay correct.
                if (editType==1) {
                    holder.iv_cb.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_cb.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ParentActivity.ListAdapter.ViewHolder) convertView.getTag();
            }
            // A contact that SelectManager already holds shows a third check image, whatever its
            // isChecked value.
            if(SelectManager.containUser(user)){
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            }else {
                if (user.isChecked) {
                    holder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                } else {
                    holder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                }
            }
            // Populate the data into the template view using the data object
            String perId= user.getPersonId();
            String userName = user.getName();
            user.getUserType();
            // The avatar URL is the head-query base from HttpActions followed by the person id.
            // ImageLoader loads it into the rounded view.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID +perId, holder.headimg, displayOptions());
            holder.name.setText(userName);
            return convertView;
        }

        /**
         * Builds new options on each call. Images are cached in memory and on disk, the default
         * user icon shows while loading and on empty or failed URLs, and RGB_565 uses 2 bytes per
         * pixel instead of 4.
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
            DisplayImageOptions displayImageOptions = builder.build();
            return displayImageOptions;
        }
        /**
         * Holds the row views so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView name;
            public RoundedImageView headimg;
            ImageView iv_cb;
        }

    }
}
