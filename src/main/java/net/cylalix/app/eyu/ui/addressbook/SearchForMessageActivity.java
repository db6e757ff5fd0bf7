/*
 * Search screen that matches typed text against locally stored contacts and school teachers and
 * shows the matches in a sectioned list. It keeps a per-user history of up to ten past keywords,
 * shown as tappable chips while the search box is empty. Each text change clears the shared result
 * lists, runs queryContacts and then setData, which fills mAdapterList and mSectionPos for a new
 * SearchAdapter. Clearing the box calls reductionStatus, which hides the results and rebuilds the
 * history chips from storage. History is written on an io thread when a result is tapped, and is
 * read and cleared on the main thread, all under the same person-id-based key.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.db.greendao.SchoolTeacherDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchForMessageActivity extends BaseActivity implements View.OnClickListener

{

    /**
     * Three panels take turns on screen: the no-result tip, the history area, and a panel that
     * setData hides whenever a search finishes.
     */
    private RelativeLayout mEmpty_layout, mSearch_histiry_layout, mSpecify_layout;
    private LinearLayout mClearSearch;
    private EditText mEditText;
    private DaoSession daoSession;
    private MessageDao messageDao;
    private ContactDao contactDao;
    private UserDao userDao;
    private GroupDao groupsDao;
    /**
     * Result buffers reused by every search; search clears them before each query, so they only
     * ever hold the latest keyword's matches.
     */
    private List<Message> mSearchessages;
    private List<Contact> mContacts;
    private List<Group> mGroups;
    private String mSearchKey;
    private List<String> mChatTypeList;
    private List<MessageHistoryItem> mHistoryItems;
    private TextView mSearch_cancel, mClearSearchHistory, mPersionZone, mResource, mStudio;
    private LinearLayout mHistory_layout;
    /**
     * In-memory copy of the stored history list; saveHistory, buildHistoryFlow and the
     * clear-history click all write it back or replace it from the store.
     */
    private ArrayList<String> mSearchHistoryList;
    private FlowLayout mHistoryFlowLayout;
    private LayoutInflater mInflater;
    private SchoolTeacherDao schoolTeacherDao;
    /**
     * Positions in mAdapterList that hold section header markers rather than contacts.
     */
    private List<Integer> mSectionPos;
    private PinnedSectionListView mHeaderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.gray_bg));
        setContentView(R.layout.search_message_activity);
        // initDao must run before initView, because the listeners set up there use the lists that
        // initDao allocates, mAdapterList among them.
        initDao();
        initView();
    }

    public static void enterIn(Activity mContext, View view) {
        Intent intent = new Intent(mContext, SearchForMessageActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Messages, groups and users come from the application's session, while contacts and school
     * teachers come from the separate organisation session returned by DbManager.
     */
    private void initDao() {
        daoSession = EyuApplication.I.getDaoSession();
        messageDao = daoSession.getMessageDao();
        contactDao = DbManager.getOrgDaoSession().getContactDao();
        groupsDao = daoSession.getGroupDao();
        userDao = daoSession.getUserDao();
        schoolTeacherDao = DbManager.getOrgDaoSession().getSchoolTeacherDao();
        mSearchessages = new ArrayList<Message>();
        mContacts = new ArrayList<Contact>();
        mGroups = new ArrayList<Group>();
        mHistoryItems = new ArrayList<MessageHistoryItem>();
        mSectionPos = new ArrayList<Integer>();
        mAdapterList = new ArrayList<Object>();
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        mSearch_cancel = (TextView) findViewById(R.id.search_cancel);
        mClearSearch = (LinearLayout) findViewById(R.id.clear_btn);
        mEmpty_layout = (RelativeLayout) findViewById(R.id.tv_null_tip);
        mSearch_histiry_layout = (RelativeLayout) findViewById(R.id.search_histiry_layout);
        mHistoryFlowLayout = (FlowLayout) findViewById(R.id.history_content_layout);
        mClearSearchHistory = (TextView) findViewById(R.id.clear_histiry);
        mHistory_layout = (LinearLayout) findViewById(R.id.search_histiry);
        mSpecify_layout = (RelativeLayout) findViewById(R.id.specify_layout);
        mEditText = (EditText) findViewById(R.id.search);
        mPersionZone = (TextView) findViewById(R.id.persion_zone);
        mResource = (TextView) findViewById(R.id.resource);
        mStudio = (TextView) findViewById(R.id.studio);
        mHeaderListView = (PinnedSectionListView) findViewById(R.id.pinnedListView);
        mPersionZone.setOnClickListener(this);
        mResource.setOnClickListener(this);
        mStudio.setOnClickListener(this);
        mClearSearch.setOnClickListener(this);
        mClearSearchHistory.setOnClickListener(this);
        mSearch_cancel.setOnClickListener(this);
        mEditText.requestFocus();
        mEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke reruns the whole search for the current text; deleting down
                    // to an empty box returns the screen to the history view instead.
                    if (s.length() > 0) {
                        mClearSearch.setVisibility(View.VISIBLE);
                        mSearchKey = s.toString();
                        search(mSearchKey);
                    } else {
                        reductionStatus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Results already follow each text change, so the search and done keys only
                    // hide the keyboard; returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        KeyboardUtils.hideSoftInput(getActivity());
                        return true;
                    }
                    return false;
                }
            });
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes straight into mAdapterList, so the "1" header marker at
                    // position 0 opens nothing, while any Contact row opens that person's info
                    // screen.
                    Object mobj = mAdapterList.get(position);
                    if (mobj instanceof Contact) {
                        Contact contactItem = (Contact) mobj;
                        ClassUserInfoActivity.enterIn(getActivity(), contactItem.getPersonId());
                    }

                    // The keyword is saved on any row tap, the header row included.
                    String key = mEditText.getText().toString();
                    saveHistory(key);

                }
            });
        buildHistoryFlow();

    }

    /**
     * Reloads the stored list instead of trusting the in-memory one, then writes the updated list
     * back under the same key.
     */
    private void saveHistory(final String key) {
        //save key
        Flowable.create(new FlowableOnSubscribe<Void>() {
                @Override
                public void subscribe(FlowableEmitter s) throws Exception {
                    // The history key is the current person id plus a fixed suffix, so each user
                    // on the device keeps a separate list.
                    Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_searchHistoryList");
                    if (serializable != null) {
                        mSearchHistoryList = (ArrayList<String>) serializable;
                    } else {
                        mSearchHistoryList = new ArrayList<String>();
                    }
                    if (mSearchHistoryList != null) {
                        if (mSearchHistoryList.size() > 0) {
                            // A keyword already in the list is not added again and keeps its old
                            // place.
                            if (!mSearchHistoryList.contains(key)) {
                                mSearchHistoryList.add(key);
                            }
                            // Caps the list at ten by dropping the oldest entry; with ten stored,
                            // adding an eleventh makes the size 11, and index 0 is removed to get
                            // back to 10.
                            if (mSearchHistoryList.size() > 10) {
                                mSearchHistoryList.remove(mSearchHistoryList.get(0));
                            }
                        } else {
                            mSearchHistoryList.add(key);
                        }
                        EyuApplication.I.saveObject(mSearchHistoryList, EyuPreference.I().getPersonId() + "_searchHistoryList");
                    }
                    s.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .subscribe();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus.
        hideSoftInputView();
    }


    private void buildHistoryFlow() {
        Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_searchHistoryList");
        // When nothing is stored, the list already in memory is kept, so chips can still show
        // entries that were cleared from the store.
        if (serializable != null) {
            mSearchHistoryList = (ArrayList<String>) serializable;
        }
        if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
            mSearch_histiry_layout.setVisibility(View.VISIBLE);
            mHistoryFlowLayout.setVisibility(View.VISIBLE);
            // Removes old chips first so rebuilding after each cleared search does not stack
            // duplicates.
            mHistoryFlowLayout.removeAllViews();
            for (int i = 0; i < mSearchHistoryList.size(); i++) {
                final String word = mSearchHistoryList.get(i);
                View view = createHistoryItemView(word);

                if (view != null) {
                    mHistoryFlowLayout.addView(view);
                }
            }
        } else {
            mSearch_histiry_layout.setVisibility(View.GONE);
        }

    }

    private View createHistoryItemView(final String word) {
        final View view = mInflater.inflate(R.layout.search_history_item, mHistoryFlowLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.text);

        String name = word;
        // Long keywords are shortened on the chip only; "abcdefgh" shows as "abcdef...", while the
        // click still searches with the full word.
        if (!TextUtil.isEmpty(name) && name.length() > 6) {
            name = word.substring(0, 6) + "...";
        }
        textView.setText(name);
        view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText(word);
                    // Puts the cursor after the restored keyword so the user can keep typing at
                    // its end.
                    mEditText.setSelection(word.length());
                    search(word);
                }
            });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.clear_btn:
                // Emptying the text also fires the TextWatcher, which already calls
                // reductionStatus; the call here runs the same reset again.
                mEditText.setText("");
                reductionStatus();
                break;
            case R.id.clear_histiry:
                // Clears both the in-memory list and the stored copy, so the chips stay gone after
                // the screen is reopened.
                mSearchHistoryList.clear();
                EyuApplication.I.saveObject(mSearchHistoryList, EyuPreference.I().getPersonId() + "_searchHistoryList");
                mSearch_histiry_layout.setVisibility(View.GONE);
                break;
            case R.id.persion_zone:
                Intent zone_intent = new Intent(this, SearchForSpaceOrStudioActivity.class);
                // The same activity serves two searches: a search_type of 0 here, and 1 for the
                // studio button below.
                zone_intent.putExtra("search_type", 0);
                startActivity(zone_intent);
                break;
            case R.id.resource:
                Intent resource_intent = new Intent(this, ResourceSearchActivity.class);
                startActivity(resource_intent);
                break;
            case R.id.studio:
                Intent studio_intent = new Intent(this, SearchForSpaceOrStudioActivity.class);
                studio_intent.putExtra("search_type", 1);
                startActivity(studio_intent);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the screen to its idle state: results and clear button hidden, history shown and
     * rebuilt from storage.
     */
    private void reductionStatus() {
        mHeaderListView.setVisibility(View.GONE);
        mClearSearch.setVisibility(View.GONE);
        mSearch_histiry_layout.setVisibility(View.VISIBLE);
        mEmpty_layout.setVisibility(View.GONE);
        buildHistoryFlow();
    }

    ArrayList<String> test = new ArrayList<String>();

    private void search(String keyWord) {
        // The progress dialog appears only when the previous search left no rows, as on the first
        // search or after an empty result.
        if (mAdapterList == null || mAdapterList.isEmpty()) {
            showDialog();
        }
        if (mSearchessages != null) {
            mSearchessages.clear();
        }
        if (mContacts != null) {
            mContacts.clear();
        }
        if (mGroups != null) {
            mGroups.clear();
        }
        if (mHistoryItems != null) {
            mHistoryItems.clear();
        }
        if (mSectionPos != null) {
            mSectionPos.clear();
        }
        if (mAdapterList != null) {
            mAdapterList.clear();
        }
        // The query fills mContacts before setData reads it; both run on the calling thread, and
        // the dialog is dismissed when they finish.
        queryContacts(keyWord);
        setData(keyWord);
        dismissdialog();
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInputFromWindow() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Mixed list the adapter renders: String entries are section header markers and Contact
     * entries are result rows.
     */
    private List<Object> mAdapterList;

    private void setData(String keyWord) {
        if (mContacts != null && mContacts.size() > 0) {
            // Because mAdapterList was just cleared, the "1" marker lands at index 0, so
            // mSectionPos becomes [0] and the list reads ["1", contact, contact, ...].
            mAdapterList.add("1");
            mSectionPos.add(mAdapterList.indexOf("1"));
            for (Contact mContact : mContacts)
                mAdapterList.add(mContact);
        }
        // An empty list here means no contacts matched, so only the empty tip stays visible.
        if (mAdapterList.size() == 0) {
            mEmpty_layout.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
            mSearch_histiry_layout.setVisibility(View.GONE);
            mSpecify_layout.setVisibility(View.GONE);
        } else {
            mEmpty_layout.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            mSearch_histiry_layout.setVisibility(View.GONE);
            mSpecify_layout.setVisibility(View.GONE);
            // A new adapter is built for every search, carrying the keyword so SearchAdapter can
            // use it for each row.
            mHeaderListView.setAdapter(new SearchAdapter(getActivity(), mAdapterList, mSectionPos, keyWord));
        }
    }

    private void queryChatMessage(String value) {
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Content.like("%" + value + "%"));
        mQb.where(MessageDao.Properties.Type.eq(0));
        if (mQb.list() != null) {
            mSearchessages.addAll(mQb.list());
        }
        if (mSearchessages == null || mSearchessages.size() == 0) {
            return;
        }
        filterMessages();
    }

    private void queryContacts(String value) {

        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // A contact matches when the keyword occurs anywhere in either its name or its pinyin
        // column.
        qb.where(qb.or(ContactDao.Properties.Name.like("%" + value + "%"),
                ContactDao.Properties.PinYin.like("%" + value + "%")));
        if (qb.list() != null) {
            mContacts.addAll(qb.list());
        }
        QueryBuilder<SchoolTeacher> teacher_qb = schoolTeacherDao.queryBuilder();
        // A teacher matches by name or by pinyin.
        teacher_qb.where(teacher_qb.or(SchoolTeacherDao.Properties.Name.like("%" + value + "%"),
                SchoolTeacherDao.Properties.Pinyin.like("%" + value + "%")));
        // Teachers are turned into Contact objects so the teacher and contact results share one
        // list and one row type.
        List<SchoolTeacher> list = teacher_qb.list();
        if (list != null && list.size() > 0) {
            Iterator<SchoolTeacher> it = list.iterator();
            while (it.hasNext()) {
                String name, pinyin, firstWord;
                SchoolTeacher contact = it.next();
                name = contact.getName();
                // A missing name becomes an empty string so the trim and pinyin lookup below
                // always get a non-null value.
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {
                    name = name.trim();
                }
                // The first element of the pinyin lookup is upper-cased; for a pinyin of "ZHANG"
                // the index letter set below is "Z", and an empty pinyin leaves the letter empty
                // too.
                pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                firstWord = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;
                Contact newContact = new Contact();
                newContact.setPersonId(contact.personid);
                newContact.setName(name);
                newContact.setZimu(firstWord);
                newContact.setPinYin(pinyin);
                mContacts.add(newContact);
            }
        }
        // A teacher who is also a contact collapses into one row only if Contact's equals and
        // hashCode treat the two objects as equal; either way the list order is lost.
        removeDuplicate(mContacts);
    }

    private void queryGroups(String value) {
        QueryBuilder<User> uQb = userDao.queryBuilder();
        uQb.where(UserDao.Properties.Name.like("%" + value + "%"));
        List<User> list = uQb.list();
        List<String> mgid = new ArrayList<>();
        for (User usr : list) {
            mgid.add(usr.getGroupId());
        }
        removeDuplicate(mgid);
        for (String id : mgid) {
            QueryBuilder<Group> gQb = groupsDao.queryBuilder();
            gQb.where(GroupDao.Properties.GroupId.eq(id));
            if (gQb.list() != null && gQb.list().size() > 0) {
                mGroups.addAll(gQb.list());
            }
        }
        QueryBuilder<Group> mgQb = groupsDao.queryBuilder();
        mgQb.where(GroupDao.Properties.GroupName.like("%" + value + "%"));
        if (mgQb.list() != null && mgQb.list().size() > 0) {
            mGroups.addAll(mgQb.list());
        }
        removeDuplicate(mGroups);
    }

    private void filterMessages() {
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
     * Dedupes in place by copying into a HashSet, clearing the list and adding the set back; [a,
     * b, a] becomes two elements whose order the HashSet decides, not their original order.
     */
    public void removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

}
