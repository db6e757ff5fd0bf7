/*
 * Shows the students of one of the signed-in user's classes as an alphabetically sectioned contact
 * list. From it the user can open a contact, pick one, or pick several and then start or reuse a
 * group chat, share, or invite. Rows come from the local greenDAO Contact table filtered by type
 * and class id, and setupUI turns the sorted rows into a section list plus header positions that
 * the adapter and the index bar share. When the user has more than one class the title becomes a
 * class picker popup, and a separate search popup filters the loaded students by name. Selections
 * live in SelectManager, the count label is refreshed through the REFRESH_COUNT broadcast, and
 * EventBus bundles re-enable the OK button once a chat exists.
 */
package net.cylalix.app.eyu.ui.addressbook;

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
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.BaseActivity;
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

public class StudentActivity extends BaseActivity {
    /**
     * Signed-in user read from app storage in onCreate; initClass dereferences it, so it must be
     * loaded before initClass runs.
     */
    private JyUser jyUser;
    private RelativeLayout layout_shadow;
    private ImageButton leftBtn;
    private EmptyView empty_view;
    /**
     * Assigned only when the search popup opens the keyboard, so it stays null until the first
     * search; the list touch listener checks for that.
     */
    private InputMethodManager imm;
    private PinnedSectionListView sectionlistview;
    private ContactDao mContactsDao;
    private TextView title;
    private PopupWindow mPopupWindow;
    private ImageButton mRightIcon;
    private EditText mEditText;
    private ListView mHeaderListView;
    private TextView tv_count, tv_count_search;
    private Button btn_ok, btn_ok_search;
    private RelativeLayout mTip;
    private String mKeySearchWord;
    /**
     * Sorted students of the currently loaded class without section duplicates; the search popup
     * filters this list by name.
     */
    private List<Contact> searchContact;
    /**
     * Section-shaped copy of searchContact in which the first contact of each letter appears
     * twice, once as the pinned header and once as a row.
     */
    private List<Contact> newContact;
    private PopupWindow mFilterPopupWindow;
    private ListView expandListView;
    private List<ClassEntity> mClassEntities;
    /**
     * One filter per class of the user, in the order ClassEntitysManager returns them; the first
     * entry is the class loaded by default.
     */
    private List<ArchivesFilter> archivesFilters = new ArrayList<ArchivesFilter>();
    private ContactClass contact;
    private PinnedHeaderAdapter contactAdapter;
    private TextView mContact;
    /**
     * Points at the check bar inside the search popup; initUI declares a local of the same name
     * for the main screen's bar, so this field is set only by initSearchUI.
     */
    private View rl_check;
    String fileUri;
    /**
     * All-select header row, inflated once and reused on later reloads so it can be removed before
     * being added again.
     */
    View header;
    ImageView iv_cb;
    int editType = 0; // 0表示正常模式 1表示多选模式
    int shareType = -1;//默认的分享方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_contact_view);
        IntentFilter filter = new IntentFilter("com.cylalix.REFRESH_COUNT");
        filter.addAction("com.cylalix.SINGLE_CLICK");
        // From API 33 a context-registered receiver must declare whether it is exported. Both
        // actions are sent by this app, so the receiver is registered as not exported; below 33
        // a signature permission that only this app holds keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, Manifest.permission.SELECT_BROADCAST, null);
        }
        // Read before initClass runs, because initClass builds the class filters from this user's
        // class entities.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // editType and shareType are read here, before initUI, because initUI decides on the check
        // bar and the OK-button behaviour from them.
        if (getIntent() != null) {
            editType = getIntent().getIntExtra("editType", 0);
            shareType = getIntent().getIntExtra("shareType", -1);
            fileUri = getIntent().getStringExtra("fileUri");
        }
        // Order matters: the DAO must exist and archivesFilters must be filled before initUI,
        // because initUI loads students with getClassId().
        initDb();
        initClass();
        initUI();
        // The class picker popup and the title's click listener are built 500 ms later. Until then
        // tapping the title does nothing and the title text stays empty.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initFilterMenu();

                showFilterMenu(archivesFilters);
                initTitleFilter();
            }
        }, 500);
        // Receives the Bundle events handled in onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Registers this screen with SelectManager; paired with SelectManager.remove(this) in
        // onDestroy.
        SelectManager.addActivity(this);
    }

    private void initDb() {
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
    }

    private void initUI() {
        // The progress dialog is dismissed either by setupUI or by the empty branch of
        // loadStudentContact.
        showDialog();
        findViewById(R.id.contact_ti_parent).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText("");
        layout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentActivity.this.finish();
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        mContact = (TextView) findViewById(R.id.leftText);
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentActivity.this.finish();
            }
        });
        sectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        sectionlistview.setShadowVisible(false);

        View rl_check = findViewById(R.id.rl_check);
        // Multi-select mode shows the bar with the selection count and OK button and relabels the
        // left text as a back action.
        if (editType == 1) {
            rl_check.setVisibility(View.VISIBLE);
            mContact.setText("返回");
        } else {
            rl_check.setVisibility(View.GONE);
        }
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // The same dispatch is installed on the search popup's OK button, so both paths treat the
        // chosen contacts alike.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs the callback that decides what to do with the chosen contacts, then
                // calls SelectManager.getContact.
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {

                    @Override
                    public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
                        // shareType 0 with one contact posts an "exist_group" bundle with action 2
                        // instead of creating a group; two or more contacts go to
                        // createShareOftenGroup; an empty selection does nothing.
                        if (shareType == 0) {
                            if (contacts.isEmpty()) {
                                return;
                            } else {
                                if (contacts.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", contacts);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createShareOftenGroup(contacts, others);
                                }
                            }
                        } else if (shareType == 4) {
                            AddressBookUtil.invitationMemberWithMessage(
                                    StudentActivity.this, contacts);
                        } else {
                            createOftenGroup(contacts, others);
                        }
                    }
                });
                SelectManager.getContact(StudentActivity.this);
            }
        });

        empty_view = (EmptyView) findViewById(R.id.empty_view);
        // Retry from the empty view resets the title picker and reloads the first class's id,
        // whichever class the title currently shows.
        empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {
            public void onLoad() {
                initTitleFilter();

                loadStudentContact(getClassId());
            }

        });
        empty_view.startAnimation();
        // Tapping the search bar slides the whole layout up by the height of the back button over
        // 150 ms. fillAfter keeps it there, and the search popup is shown only once the slide has
        // finished.
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                0, 0, 0, -leftBtn.getHeight());
                        translateAnimation.setDuration(150);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                        getRootView(StudentActivity.this).startAnimation(
                                translateAnimation);

                    }
                });
        loadStudentContact(getClassId());
    }

    /**
     * Returns the id of the first class filter, or an empty string when the user has no classes.
     */
    private String getClassId() {
        return (archivesFilters != null && archivesFilters.size() > 0) ? archivesFilters
                .get(0).getId() : "";
    }

    /**
     * Queries students of the given class, sorts them, and either builds the sectioned list or
     * shows the empty view with its "no contacts" tip.
     */
    private void loadStudentContact(String classId) {
        showDialog();
        QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("student"),
                ContactDao.Properties.Classid.eq(classId));
        List<Contact> students = qb.list();
        // setupUI groups only neighbouring contacts with equal getZimu() values, so this sort
        // decides which contacts fall into one section.
        Collections.sort(students, AddressBookUtil.comparator);
        if (students.size() > 0) {
            sectionlistview.setVisibility(View.VISIBLE);
            setupUI(students);
        } else {
            dismissdialog();
            sectionlistview.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setTip("暂无联系人");
        }
    }

    /**
     * Rebuilds the section list from sorted contacts and records where each header sits. For
     * letters A, A, B the result is [A1 header, A1, A2, B1 header, B1] with section positions [0,
     * 3].
     */
    private void setupUI(List<Contact> cp) {
        dismissdialog();
        searchContact = cp;
        List<Integer> sectionPos = new ArrayList<Integer>();
        // pre starts as an empty Contact rather than null, so the first contact is compared
        // against its empty getZimu() value and opens the first section.
        Contact pre = new Contact();
        newContact = new ArrayList<Contact>();
        for (Contact p : cp) {
            if (pre == null || !p.getZimu().equals(pre.getZimu())) {
                newContact.add(p);
                // Records the index of the header entry just appended; the same contact is then
                // appended again as its ordinary row.
                sectionPos.add(newContact.indexOf(p));
                newContact.add(p);
                pre = p;
            } else {
                newContact.add(p);
            }
        }
        if (editType == 1) {
            // Reloading with another class adds the header again; crateHeaderView removes the
            // previous instance first, so only one all-select row is attached.
            sectionlistview.addHeaderView(crateHeaderView());
        }

        // Passes the fresh list to SelectManager before the adapter is created, so rows are built
        // from the selection state it applies.
        SelectManager.setAllSelected(newContact);

        contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos,
                false, editType);
        sectionlistview.setAdapter(contactAdapter);
        if (contactAdapter.getCount() > 0) {
            empty_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.stopAnimation();
            empty_view.setRefreshVisiblity(View.GONE);
            empty_view.setTip("暂无联系人");
        }
        IndexBarView indexbarView = (IndexBarView) findViewById(R.id.indexbar);
        // The index bar gets the same list and section positions as the adapter, so letter jumps
        // land on the matching header rows.
        indexbarView.setData(sectionlistview, newContact, sectionPos);
        sectionlistview.setIndexbarView(indexbarView);
        // Lets the receiver update the selection counter for the newly loaded class.
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
    }

    /**
     * Builds the full-screen class picker popup once; showFilterMenu later fills its list and
     * click handling.
     */
    private void initFilterMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = layoutInflater.inflate(
                R.layout.archives_filter_panel, null);
        expandListView = (ListView) menuView.findViewById(R.id.listView1);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        expandListView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first press of Menu or Back closes the picker and hides the shadow. The
                // listener returns false, so the key is still passed on.
                if (((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK))
                        && (event.getRepeatCount() == 0)) {
                    if (mFilterPopupWindow != null
                            && mFilterPopupWindow.isShowing()) {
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
                View menu = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect menuRect = new Rect();
                menu.getHitRect(menuRect);
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && (!menuRect.contains(x, y))) {
                    if (mFilterPopupWindow != null
                            && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        layout_shadow.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();

        // Each dismissal puts the filter arrow back on the title and hides the dimming shadow,
        // whichever way the popup was closed.
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                title.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources()
                                .getDrawable(R.drawable.icon_zone_filter),
                        null);
                layout_shadow.setVisibility(View.GONE);
            }
        });
    }

    private void initClass() {
        // Each class entity becomes one filter holding the class id and class name; the list's
        // order defines which class is loaded first.
        mClassEntities = ClassEntitysManager.paserClassEntities(jyUser
                .getClassEntitys());
        for (ClassEntity classEntity : mClassEntities) {
            ArchivesFilter archivesFilter = new ArchivesFilter();
            archivesFilter.setId(classEntity.getClassId());
            archivesFilter.setName(classEntity.getClassName());
            archivesFilters.add(archivesFilter);
        }
    }

    /**
     * Rebinds the picker list on every title tap, passing the current title to the adapter.
     * Choosing a row closes the popup and reloads that class's students.
     */
    private void showFilterMenu(final List<ArchivesFilter> archivesFilters) {
        ArchivesFilterAdapter adapter = new ArchivesFilterAdapter(this,
                archivesFilters);
        expandListView.setAdapter(adapter);
        adapter.setTitle(title.getText().toString());
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                mFilterPopupWindow.dismiss();
                onClickFilter(archivesFilters.get(position).getName(),
                        archivesFilters.get(position).getId());
            }
        });
    }

    /**
     * Shows the chosen class name in the title and loads that class's students into the main list.
     */
    void onClickFilter(String titleName, String id) {
        title.setText(titleName);
        layout_shadow.setVisibility(View.GONE);
        loadStudentContact(id);
    }

    void initTitleFilter() {
        // On API 24 and later the popup height is set to the space between the title's bottom and
        // the screen bottom before it is shown. For example, with a 1920 px screen and the title
        // ending at 200 px, the height is 1720 px.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_shadow.setVisibility(View.VISIBLE);
                showFilterMenu(archivesFilters);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mFilterPopupWindow.showAsDropDown(title);
                } else {
                    Rect rect = new Rect();
                    title.getGlobalVisibleRect(rect);
                    int h = title.getResources().getDisplayMetrics().heightPixels
                            - rect.bottom;
                    mFilterPopupWindow.setHeight(h);
                    mFilterPopupWindow.showAsDropDown(title);
                }
            }
        });
        // No classes leaves the title untouched. Several classes make it a picker showing the
        // first class name and a filter arrow. Exactly one class shows its name and turns the
        // title non-clickable.
        if (archivesFilters.size() == 0) {
        } else if (archivesFilters.size() > 1) {
            title.setBackgroundResource(R.drawable.button_selector);
            title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(
                            R.drawable.icon_zone_filter),
                    null);
            title.setText(archivesFilters.get(0).getName());
        } else {
            // This must come after setOnClickListener above, because setting a click listener
            // makes the view clickable again.
            title.setClickable(false);
            title.setText(archivesFilters.get(0).getName());
        }
    }

    /**
     * Returns the root of the inflated layout inside the content frame; this is the view the slide
     * animations move, rather than the whole window.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /**
     * Posting with no delay runs the toggle after the current work on the main thread has
     * finished. It also stores the InputMethodManager that the search handlers use later.
     */
    private void popupInputMethodWindow() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.search_bar_view, null);

        // The search bar popup is not focusable at construction; focus and input mode are set next
        // so the edit field can take the keyboard.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Closing the search restores full window brightness and slides the layout back down over
        // 500 ms, reversing the opening slide.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, 0, -leftBtn.getHeight(), 0);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation
                        .setAnimationListener(new Animation.AnimationListener() {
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
                getRootView(StudentActivity.this).startAnimation(
                        translateAnimation);
            }
        });
        // The negative y offset by the button's height places the popup over the title bar area
        // vacated by the upward slide.
        mPopupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
        // Dims the whole activity window to half opacity while the search popup is open.
        backgroundAlpha(0.5f);
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * Matches contacts whose name contains the keyword, case-sensitively. An empty keyword matches
     * nothing, so the "no result" tip is shown.
     */
    private void search(String keyWord) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        if (searchContact != null) {
            for (int i = 0; i < searchContact.size(); i++) {
                Contact contact = searchContact.get(i);
                if (TextUtils.isEmpty(keyWord)) {
                    continue;
                }
                if (contact.getName().contains(keyWord)) {
                    list.add(contact);
                }
            }
        }
        if (list.size() == 0) {
            // With no matches the popup is fixed at 500 px high to fit the tip.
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
            // The results are the same Contact objects as the main list, so their check state
            // carries over between the two lists.
            SelectManager.setAllSelected(list);
            mHeaderListView.setAdapter(new ListAdapter(this, list));
        }
    }

    private void initSearchUI(final View contentView) {
        mRightIcon = (ImageButton) contentView
                .findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) contentView.findViewById(R.id.search);
        tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);

        btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
        // Overwrites the field with the popup's own check bar; search() and the cancel button
        // toggle this view, not the main one.
        rl_check = contentView.findViewById(R.id.rl_check);
        btn_ok_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {

                    @Override
                    public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
                        if (shareType == 0) {
                            if (contacts.isEmpty()) {
                                return;
                            } else {
                                if (contacts.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", contacts);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createShareOftenGroup(contacts, others);
                                }
                            }
                        } else if (shareType == 4) {
                            AddressBookUtil.invitationMemberWithMessage(
                                    StudentActivity.this, contacts);
                        } else {
                            createOftenGroup(contacts, others);
                        }
                    }
                });
                SelectManager.getContact(StudentActivity.this);
            }
        });
        contentView.findViewById(R.id.search_cacel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick();
                        rl_check.setVisibility(View.GONE);
                        mPopupWindow.dismiss();

                    }
                });

        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the query and drops the current results; the text watcher then switches
                // the icon back to the microphone.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                // The search key hides the keyboard and runs the search for the full text. Other
                // editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    search(mKeySearchWord);
                    flag = true;
                }
                return flag;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit that leaves text re-runs the search. Clearing the field swaps the
                // icon but leaves the last results on screen.
                if (s.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    mKeySearchWord = s.toString();
                    search(mKeySearchWord);
                } else {
                    mRightIcon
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
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // In normal mode a tap opens the contact via gotoSpatial. In multi-select mode it
                // flips the contact's check flag, keeps SelectManager in step, redraws, and asks
                // for a fresh count.
                if (editType == 0) {
                    Contact contactItem = (Contact) adapterView.getAdapter()
                            .getItem(i);
                    AddressBookUtil.gotoSpatial(StudentActivity.this,
                            contactItem);
                } else {
                    Contact contactItem = (Contact) adapterView.getAdapter()
                            .getItem(i);
                    contactItem.isChecked = !contactItem.isChecked;
                    if (contactItem.isChecked) {
                        SelectManager.addContact(contactItem);
                    } else {
                        SelectManager.remove(contactItem);
                    }
                    ((android.widget.BaseAdapter) adapterView.getAdapter())
                            .notifyDataSetChanged();
                    sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                }
            }
        });
        // Touching the main list hides the keyboard if it is up. Returning false leaves scrolling
        // and taps to the list.
        sectionlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
        // tv_count_search now exists, so this broadcast fills the popup's counter with the current
        // selection count.
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
    }

    /**
     * Both lists hold the same Contact objects, so redrawing the main list after passing it to
     * SelectManager shows any choices made during the search.
     */
    private void onCancelClick() {
        if (newContact != null && newContact.size() > 0) {
            SelectManager.setAllSelected(newContact);
        }
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter for search results: avatar, name, and a check icon whose visibility follows
     * editType.
     */
    private class ListAdapter extends ArrayAdapter<Contact> {
        private Context context;

        public ListAdapter(Context context, List<Contact> users) {
            super(context, 0, users);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Contact user = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.contact_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView
                        .findViewById(R.id.headimg);
                holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                // editType does not change while the activity runs, so visibility only needs to be
                // set when a row is first inflated.
                if (editType == 1) {
                    holder.iv_cb.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_cb.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Three icon states: contacts SelectManager reports through containUser get the third
            // icon; otherwise the icon follows the contact's own isChecked flag.
            if (SelectManager.containUser(user)) {
                holder.iv_cb
                        .setImageResource(R.drawable.archives_range_select_class3);
            } else {
                if (user.isChecked) {
                    holder.iv_cb
                            .setImageResource(R.drawable.archives_range_select_class2);
                } else {
                    holder.iv_cb
                            .setImageResource(R.drawable.archives_range_select_class1);
                }
            }
            String personId = user.getPersonId();
            String name = user.getName();
            String type = user.getUserType();
            // The avatar URL is HttpActions.QUERYHEADBYID followed by the person id. Cached in
            // memory and on disk, with the default user icon shown while loading, for empty URIs
            // and on failure.
            ImageLoader.getInstance().displayImage(
                    HttpActions.QUERYHEADBYID + personId, holder.headimg,
                    displayOptions());
            holder.name.setText(name);
            return convertView;
        }

        class ViewHolder {
            public RoundedImageView headimg;
            public TextView name;
            public ImageView iv_cb;
        }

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
    }

    /**
     * Reuses a group with the same members if AddressBookUtil finds one: updates it in the
     * database, opens its chat and finishes. Otherwise it starts createChat, and the dialog stays
     * up until the Group event arrives.
     */
    private void createOftenGroup(ArrayList<Contact> contacts,
                                  HashMap<String, Object> others) {
        showDialog("请稍后...");
        Group groupId = AddressBookUtil.isSomeGroup(contacts);
        // The OK button stays disabled until onEventMainThread receives a Group event with action
        // 2 or an "update_ok_btn" event.
        setOkBtnNoClick();
        if (groupId != null) {
            AddressBookUtil.updateDB(groupId);
            gotoExistGroup(groupId);
            dismissdialog();
        } else {
            AddressBookUtil.createChat(getActivity(), contacts, others);
        }
    }

    private void setOkBtnNoClick() {
        btn_ok.setClickable(false);
        btn_ok.setFocusable(false);
    }

    private void setOkBtnClick() {
        btn_ok.setClickable(true);
        btn_ok.setFocusable(true);
    }

    /**
     * Share variant: an existing group is only updated in the database, with no navigation, and
     * the OK button is not disabled here.
     */
    private void createShareOftenGroup(ArrayList<Contact> contacts,
                                       HashMap<String, Object> others) {
        showDialog("请稍后...");
        Group groupId = AddressBookUtil.isSomeGroup(contacts);
        if (groupId != null) {
            dismissdialog();
            AddressBookUtil.updateDB(groupId);
        } else {
            AddressBookUtil.createChat(getActivity(), contacts, others);
        }
    }

    /**
     * Opens the existing group chat with its id and name, flagged as a group, then closes this
     * picker.
     */
    private void gotoExistGroup(Group group) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatId", group.getGroupId());
        intent.putExtra("isOpen", false);
        intent.putExtra("chatName", group.getGroupName());
        intent.putExtra("isGroup", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Changes the alpha of the whole activity window; 0.5 dims it behind the search popup and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * In multi-select mode either action just refreshes the counters. In single mode only
     * SINGLE_CLICK acts, taking the picked contact from the "contact" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (editType == 1) {
                setSelectedText();
            } else if ("com.cylalix.SINGLE_CLICK".equals(intent.getAction())) {
                Contact item = (Contact) intent.getSerializableExtra("contact");
                onSingleChooseClick(item);
            }
        }
    };


    /**
     * Builds or reuses the all-select header. Its check state is kept as a Boolean tag on the icon
     * and starts unchecked on every rebuild.
     */
    public View crateHeaderView() {
        if (header == null) {
            header = getLayoutInflater().inflate(
                    R.layout.contact_choose_header, null);
        } else {
            sectionlistview.removeHeaderView(header);
        }
        iv_cb = (ImageView) header.findViewById(R.id.iv_cb);
        iv_cb.setTag(false);
        // The tag was just set to false, so this always shows the unchecked icon.
        if ((Boolean) iv_cb.getTag()) {
            iv_cb.setImageResource(R.drawable.archives_range_select_class2);
        } else {
            iv_cb.setImageResource(R.drawable.archives_range_select_class1);
        }

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling applies to every entry of newContact, header duplicates included,
                // setting isChecked and adding to or removing from SelectManager.
                if ((Boolean) iv_cb.getTag()) {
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
                if ((Boolean) iv_cb.getTag()) {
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
     * Returns false at the first unchecked contact. An empty list counts as all selected.
     */
    public boolean isAllSelected(List<Contact> data) {
        boolean isAll = true;
        for (Contact cur : data) {
            if (!cur.isChecked) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Writes the SelectManager count to the main counter and, once the search popup exists, to its
     * counter. It then marks the all-select box checked only when every row in newContact is
     * checked.
     */
    private void setSelectedText() {
        tv_count.setText("已选择: " + SelectManager.getCount() + "人");
        if (tv_count_search != null) {
            tv_count_search.setText("已选择: " + SelectManager.getCount() + "人");
        }
        if (newContact != null && iv_cb != null) {
            iv_cb.setTag(isAllSelected(newContact));
            if ((Boolean) iv_cb.getTag()) {
                iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }
        }
    }

    /**
     * Wraps the single picked contact in a list and dispatches on shareType like the OK button.
     * With exactly one contact, shareType 0 always takes the event branch. shareType 5 returns the
     * list as the activity result instead.
     */
    public void onSingleChooseClick(Contact item) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        contacts.add(item);
        if (shareType == 0) {
            if (contacts.isEmpty()) {
                return;
            } else {
                if (contacts.size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("broadcast", "exist_group");
                    bundle.putSerializable("contacts", contacts);
                    bundle.putInt("code", 1);
                    bundle.putInt("action", 2);
                    EventBus.getDefault().post(bundle);
                } else {
                    createShareOftenGroup(contacts, null);
                }
            }
        } else if (shareType == 4) {
            AddressBookUtil.invitationMemberWithMessage(StudentActivity.this,
                    contacts);
        } else if (shareType == 5) {
            Intent intent = new Intent();
            intent.putExtra("contacts", contacts);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            createOftenGroup(contacts, null);
        }
    }

    /**
     * Undoes the three registrations made in onCreate: the broadcast receiver, EventBus, and the
     * SelectManager entry.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        SelectManager.remove(this);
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

    /**
     * Delivered on the main thread. A Group event with action 2 ends the chat-creation wait by
     * re-enabling OK and closing the dialog. The "exist_group" bundle this screen posts does not
     * match either string checked here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");

            if (!TextUtils.isEmpty(broadcast)
                    && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                int action = bundle.getInt("action", -1);
                if (action == 2) {
                    setOkBtnClick();
                    dismissdialog();
                }
            }
            if (!TextUtils.isEmpty(broadcast)
                    && broadcast.equals("update_ok_btn")) {
                setOkBtnClick();
            }
        }
    }
}
