/*
 * Shows a full-screen search popup over an activity and fills a RecyclerView with contacts that
 * match the typed keyword. There are two search paths. Instances built with the two-argument
 * (context, mode) constructor send keywords to doNewsearch, which queries the local database or
 * two network endpoints on a single-thread executor, builds a sectioned list and posts
 * setUpSearchView to the UI thread. Other instances go through search(), which filters allDatas on
 * the client or pages through SearchStudioManager, ending in setUpView. In choose mode the
 * instance is registered on EventBus from initSearchUI until the popup is dismissed, and keeps a
 * strip of chosen people from ClassChooseManager up to date. showPopupWindow must run first,
 * because it creates the executor, the views and the manager reference that every search path
 * uses.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.SearchStudioManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberChooseAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberSearchChooseAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SearchContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SearchFriendsBean;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description: 搜索窗口
 */
public class MemberSearchWindowUtils implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Values for chooseMode. With SEARCH_CHOOSE, initSearchUI registers on EventBus, wires the OK
     * button and fills the chosen-people strip; onDismiss unregisters again.
     */
    public static final int SEARCH_NORMAL = 0;
    public static final int SEARCH_CHOOSE = 1;   //选择联系人

    private int chooseMode = SEARCH_NORMAL;
    /**
     * Passed unchanged to both list adapters; only the six-argument constructor sets it, so it is
     * 0 otherwise.
     */
    int groupids = 0;


    /**
     * Selects which sections doNewsearch builds. ALL combines contacts and friends, CONTACT or
     * FRIEND build only that section. FRIEND yields nothing when the search is local.
     */
    private enum SearchType {
        ALL,
        CONTACT,
        FRIEND
    }

    private Context mContext;

    private PopupWindow mPopupWindow;
    /**
     * Source list for the client-side searchList. When a constructor receives null here, loadMore
     * becomes true and search() pages through the server instead.
     */
    List<Contact> allDatas;         //需要在搜索窗口中展示的所有数据
    private RecyclerView mHeaderListView;
    ImageView searchBack;
    private boolean isAddManager;
    /**
     * Keyword of the latest search. The text watcher compares new text with it to skip repeating a
     * search, and onClickMore and onLoadMoreRequested reuse it.
     */
    public String mKeySearchWord;
    View.OnClickListener onClickListener;
    boolean searchInCreateGroupChat;
    boolean isChoose;
    boolean showSearchMore;
    /**
     * Created in initSearchUI and shut down in dismiss. doNewsearch returns silently while it is
     * null or shut down, so that path only runs while the popup is open, and its queries run one
     * at a time in submission order.
     */
    ExecutorService singleThreadEs;

    /**
     * Only this constructor sets searchInCreateGroupChat, so only these instances use doNewsearch.
     * allDatas stays null and loadMore keeps its default of false.
     */
    public MemberSearchWindowUtils(Context context, int chooseMode) {
        mContext = context;
        this.chooseMode = chooseMode;
        searchInCreateGroupChat = true;
        hanziConver = HanziConver.getInst(context);
    }

    /**
     * loadMore is derived from allDatas: with a list, search() filters it on the client; with
     * null, it requests pages from the server.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas) {
        mContext = context;
        this.allDatas = allDatas;
        if (allDatas == null) {
            loadMore = true;
        } else
            loadMore = false;
        hanziConver = HanziConver.getInst(context);
    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        if (allDatas == null) {
            loadMore = true;
        } else
            loadMore = false;
        hanziConver = HanziConver.getInst(context);
    }

    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode, boolean showHint) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        this.showHint = showHint;
        if (allDatas == null) {
            loadMore = true;
        } else
            loadMore = false;
        hanziConver = HanziConver.getInst(context);
    }

    /**
     * Handed to MemberChooseAdapter in setUpView; the doNewsearch path does not use it.
     */
    public void setCurManagers(ArrayList<Contact> curManagers) {
        this.curManagers = curManagers;
    }

    public void setIsAddManager(boolean isAddManager) {
        this.isAddManager = isAddManager;
    }

    /**
     * Attached to every adapter that setUpView and setUpSearchView create, so it survives each
     * rebuild of the list.
     */
    public void setListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    BaseQuickAdapter.OnItemClickListener listener;

    /**
     * Read once, when initSearchUI wires tv_ok. It must be set before showPopupWindow, otherwise
     * the default handler runs and returns the choose map to the activity.
     */
    public void setOkClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Overrides the value the constructor derived from allDatas. search() and setUpView read it on
     * every call.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    boolean showChoosedClass;



    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode, boolean showHint, boolean showChoosedClass) {
        mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        if (allDatas == null) {
            loadMore = true;
        } else
            loadMore = false;
        this.showHint = showHint;
        this.showChoosedClass = showChoosedClass;
        hanziConver = HanziConver.getInst(context);
    }

    /**
     * Delegates to the five-argument constructor, so loadMore and the other flags are set the same
     * way, then adds groupids.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode, boolean showHint, boolean showChoosedClass, int groupids) {
        this(context, allDatas, chooseMode, showHint, showChoosedClass);
        this.groupids = groupids;

    }

    private boolean showHint;
    ClassChooseManager manager;
    InputMethodManager imm;


    /**
     * Builds a focusable, full-screen popup and anchors it at the top, shifted up by the anchor's
     * height. The status bar turns white while the popup is open and returns to the app color on
     * dismiss. mContext is cast to Activity here and in onDismiss, so it must be one.
     */
    public void showPopupWindow(View v) {

        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.choose_search_popview,
                null);

        // The shared ClassChooseManager instance is fetched here. setUpView, setUpSearchView and
        // setCountText dereference this field, so they depend on this call having run.
        manager = ClassChooseManager.getInstance();

        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setFocusable(true);
        // A background drawable is set together with focusable; on older platform versions a
        // PopupWindow without one does not dismiss on the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including ones that do not go through dismiss(). The
                // unregister is paired with the register in initSearchUI, under the same
                // chooseMode check.
                StatusBarUtils.setStatusBar((Activity) mContext, mContext.getResources().getColor(R.color.app_color));
                if (chooseMode == SEARCH_CHOOSE)
                    EventBus.getDefault().unregister(MemberSearchWindowUtils.this);

            }

        });

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setContentView(contentView);

        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mPopupWindow.showAtLocation(v, Gravity.TOP, 0, -v.getHeight());
        StatusBarUtils.setStatusBar((Activity) mContext, mContext.getResources().getColor(R.color.white));
        // initSearchUI runs after showAtLocation, so when it calls setCountText the popup already
        // reports isShowing.
        initSearchUI(contentView);
        popupInputMethodWindow();

    }


    /**
     * Shuts the executor down first so that no new doNewsearch task is accepted. A task that is
     * already running is not interrupted and may still post its result. The popup dismissal then
     * triggers the onDismiss listener.
     */
    public void dismiss() {

        if (singleThreadEs != null && !singleThreadEs.isShutdown())
            singleThreadEs.shutdown();
        if (mPopupWindow != null)
            mPopupWindow.dismiss();

    }

    /**
     * 获取弹出泡泡的根部View
     *
     * @param context
     * @return
     */
    private View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * Changes the alpha of the whole activity window, not the popup; mContext must be an Activity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * 延迟弹出输入法
     */
    private void popupInputMethodWindow() {
        // A zero delay still queues the runnable behind the current work on the main thread, so
        // the keyboard toggle happens after the popup is shown and the edit text has focus. imm
        // stays null until this runs, and the list touch listener checks for that.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no show flags and HIDE_IMPLICIT_ONLY this toggles the keyboard, which opens
                // it when it is currently hidden.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }


    private void initSearchUI(View contentView) {
        // A new executor for each showing, because dismiss shuts the previous one down.
        singleThreadEs = Executors.newSingleThreadExecutor();
        final ImageView mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        mTip = contentView.findViewById(R.id.tv_null_tip);
        searchBack = contentView.findViewById(R.id.search_back);
        final EditText mEditText = contentView.findViewById(R.id.search);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ico_search);
        int iv_len = mContext.getResources().getDimensionPixelSize(R.dimen.x14);
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to a square
        // of the x14 dimension first.
        drawable.setBounds(0, 0, iv_len, iv_len);
        mEditText.setCompoundDrawablesRelative(drawable, null, null, null);
        mEditText.requestFocus();
        tv_ok = contentView.findViewById(R.id.tv_ok);
        rl_check = contentView.findViewById(R.id.ll_bottom);
        // The bottom bar stays hidden until setCountText finds at least one chosen entry.
        rl_check.setVisibility(View.GONE);
        mHeaderListView = (RecyclerView) contentView.findViewById(R.id.pinnedListView);

        mHeaderListView.setLayoutManager(new LinearLayoutManager(mContext));
        ll_content = contentView.findViewById(R.id.ll_content);
        // Touching the result list hides the keyboard. Returning false leaves scrolling and item
        // clicks to the RecyclerView.
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });

        if (chooseMode == SEARCH_CHOOSE) {
            EventBus.getDefault().register(this);
            tv_count = contentView.findViewById(R.id.tv_count);
            if (onClickListener != null)
                tv_ok.setOnClickListener(onClickListener);
            else
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called before the choose map is read; its return value is not used.
                        manager.getChooseEntity();
                        Intent intent = new Intent();
                        HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                        // HashMap is Serializable, so the map travels as a serializable extra in
                        // the result intent. The activity finishes with RESULT_OK.
                        intent.putExtra("message_beans", map);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                });
            setCountText();
        }
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher's empty branch, which clears mKeySearchWord
                // and hides the tip. The adapter is then detached as well.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }

            }
        });

        /**输入框监听搜索键*/
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key always runs a search, even when the text equals mKeySearchWord.
                // This differs from the text watcher, so pressing search repeats the last query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    if(searchInCreateGroupChat){
                        doNewsearch(mKeySearchWord, SearchType.ALL, true);
                        return true;
                    }
                    search(mKeySearchWord);
                    return true;
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, after the search key has run "ab", mKeySearchWord is "ab", so a
                // text change that still reads "ab" starts no second search.
                if (s.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    String key = s.toString();
                    if (!key.equals(mKeySearchWord)) {
                        if(searchInCreateGroupChat){
                            doNewsearch(key, SearchType.ALL, true);
                        }else {
                            search(key);
                        }
                    }
                } else {
                    // Clearing the box resets the keyword so that typing the same text again
                    // searches again. The shown list is emptied in place.
                    mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                    mKeySearchWord = "";
                    if (mSpaceDataAdapter != null) {
                        spaceInfos.clear();
                        mSpaceDataAdapter.notifyDataSetChanged();
                    }
                    mTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every new keyword restarts at page 1, which makes setUpView build a fresh adapter instead of
     * appending.
     */
    private void search(final String key) {
        mKeySearchWord = key;
        pageNum = 1;
        if (loadMore) {
            searchSpace(key, pageNum);
        } else {
            searchList();
        }
    }

    /**
     * isSchool is read on the calling thread and chooses between the local database and the
     * network. For ALL online, friends are fetched first: with no friends, the contact list is
     * shown in full; otherwise contacts are cut to a three-row preview and followed by the friend
     * section. Because the executor has one thread, results post back in the order the searches
     * were submitted.
     */
    private void doNewsearch(final String keyWord, final SearchType type, final boolean isSearchAll) {
        mKeySearchWord = keyWord;
        pageNum = 1;
        final boolean searchFromLocal = ContactUtils.isSchool();
        if(singleThreadEs==null || singleThreadEs.isShutdown()){
            return;
        }

        singleThreadEs.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh list is filled on the executor thread, so the list the adapter shows is
                // left untouched. The UI reads it only after displayUiView posts back.
                final ArrayList<Contact> spaceInfos = new ArrayList<>();
                switch (type) {
                    case ALL: {
                        if(searchFromLocal){
                            spaceInfos.addAll(onContact(keyWord, false));
                        }else {
                            List<Contact> fdContacts = onLineFriends(keyWord, isSearchAll);
                            if (EmptyUtils.isEmpty(fdContacts)) {
                                spaceInfos.addAll(onLineContact(keyWord, false));
                            } else {
                                spaceInfos.addAll(onLineContact(keyWord, true));
                                spaceInfos.addAll(fdContacts);
                            }
                        }
                        break;
                    }
                    case FRIEND: {
                        if (!searchFromLocal){
                            spaceInfos.addAll(onLineFriends(keyWord, isSearchAll));
                        }
                        break;
                    }
                    case CONTACT: {
                        if (searchFromLocal){
                            spaceInfos.addAll(onContact(keyWord, isSearchAll));
                        }else {
                            spaceInfos.addAll(onLineContact(keyWord, isSearchAll));
                        }
                        break;
                    }
                }
                // The field is replaced on the worker thread. setUpSearchView reads it later on
                // the UI thread through displayUiView.
                MemberSearchWindowUtils.this.spaceInfos = spaceInfos;
                displayUiView();
            }
        });
    }

    /**
     * Called from onEventMainThread with a more-row title. It reruns the search with isSearchAll
     * false, so that section is listed in full. It also shows a back arrow that restores the
     * combined preview.
     */
    public void onClickMore(String o) {

        if ("查看更多联系人".equals(o)) {
            doNewsearch(mKeySearchWord, SearchType.CONTACT, false);
        } else if ("查看更多好友".equals(o)) {
            doNewsearch(mKeySearchWord, SearchType.FRIEND, false);
        }
        searchBack.setVisibility(View.VISIBLE);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBack.setVisibility(View.GONE);
                doNewsearch(mKeySearchWord, SearchType.ALL, true);
            }
        });
    }

    /**
     * Results are only posted when mContext is a BaseActivity; for any other context a finished
     * search updates nothing on screen.
     */
    private void displayUiView() {
        if(mContext instanceof BaseActivity){
            ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpSearchView();
                }
            });
        }
    }

    /**
     * Runs a LIKE '%search%' query on contact names, so % or _ in the keyword act as wildcards.
     * Duplicates are removed through a HashSet, which also drops the database order. For example,
     * five matches with isShowMore give a header, three contacts and a more row; without it they
     * give a header and five contacts.
     */
    private List<Contact> onContact(String search, boolean isShowMore) {
        List<Contact> resultDatas = new ArrayList<>();
        List<Contact> contacts = DbManager.getOrgDaoSession().getContactDao().queryBuilder().where(ContactDao.Properties.Name.like("%" + search + "%")).list();
        HashSet h = new HashSet<>(contacts);
        contacts.clear();
        contacts.addAll(h);
        if (!EmptyUtils.isEmpty(contacts)) {
            Contact contact = new Contact();
            contact.setTitleType("联系人");
            resultDatas.add(contact);
            int size = isShowMore ? Math.min(3, contacts.size()) : contacts.size();
            for (int i = 0; i < size; i++) {
                resultDatas.add(contacts.get(i));
            }
            if (contacts.size() > 3&&isShowMore) {
                Contact more = new Contact();
                more.setTitleType("查看更多联系人");
                resultDatas.add(more);
            }
        }
        return resultDatas;
    }

    /**
     * Blocking network call that runs on the executor thread. Any exception, or a code other than
     * "000000", leaves personList null and returns an empty list, so the section is omitted.
     */
    private List<Contact> onLineContact(String search, boolean isShowMore) {
        List<Contact> resultDatas = new ArrayList<>();
        List<SearchContactBean.ResultBean.PersonInfo> personList = null;
        try {
            ResponseBody responseBody = OkhttpRequest.searchContactFromNet(search, EyuApplication.I.getJyUser().getOrgid());

            SearchContactBean searchNetBean = new Gson().fromJson(responseBody.string(), SearchContactBean.class);
            if ("000000".equals(searchNetBean.getCode()) && searchNetBean.getResult() != null && searchNetBean.getResult().getList() != null && searchNetBean.getResult().getList().size() > 0) {
                personList = searchNetBean.getResult().getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!EmptyUtils.isEmpty(personList)) {
            Contact contact = new Contact();
            contact.setTitleType("联系人");
            resultDatas.add(contact);
            int size = isShowMore ? Math.min(3, personList.size()) : personList.size();
            for (int i = 0; i < size; i++) {
                SearchContactBean.ResultBean.PersonInfo personInfo = personList.get(i);
                Contact contact1 = new Contact();
                contact1.setName(personInfo.getName());
                // Rows built from the server carry only a name, a person id and, when any exist,
                // joined organization names.
                contact1.setPersonId(personInfo.getUser_id());
                String names = getOrgNames(personInfo);
                if (!TextUtils.isEmpty(names)) {
                    contact1.setOrgname(names);
                }
                resultDatas.add(contact1);
            }
            if (personList.size() > 3&&isShowMore) {
                Contact more = new Contact();
                more.setTitleType("查看更多联系人");
                resultDatas.add(more);
            }
        }
        return resultDatas;
    }

    /**
     * Joins the non-empty top organization names with "/" and then drops the trailing slash. For
     * example, names "A", "", "B" give "A/B"; when there are none the result is an empty string.
     */
    private String getOrgNames(SearchContactBean.ResultBean.PersonInfo personInfo) {
        String names = "";
        if (personInfo.getUser_top_org() != null && personInfo.getUser_top_org().size() > 0) {
            for (SearchContactBean.ResultBean.PersonInfo.UserTopOrgBean userTopOrgBean : personInfo.getUser_top_org()) {
                if (!TextUtils.isEmpty(userTopOrgBean.getTop_org_name())) {
                    names += userTopOrgBean.getTop_org_name();
                    names += "/";
                }
            }
            if (!TextUtils.isEmpty(names))
                names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    /**
     * Same shape as onLineContact, under a friends header. Its more row carries the title that
     * onClickMore matches to rerun the FRIEND search.
     */
    private List<Contact> onLineFriends(String search, boolean isShowMore) {
        List<Contact> resultDatas = new ArrayList<>();
        List<SearchFriendsBean.ResultBean.FollowInfo> followList = null;
        try {
            ResponseBody responseBody = OkhttpRequest.searchFriendsFromNet(search);

            SearchFriendsBean searchFriendsBean = new Gson().fromJson(responseBody.string(), SearchFriendsBean.class);
            if ("000000".equals(searchFriendsBean.getCode()) && searchFriendsBean.getResult() != null && searchFriendsBean.getResult().getFollow_list() != null && searchFriendsBean.getResult().getFollow_list().size() > 0)
                followList = searchFriendsBean.getResult().getFollow_list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!EmptyUtils.isEmpty(followList)) {
            Contact contact = new Contact();
            contact.setTitleType("好友");
            resultDatas.add(contact);
            int size = isShowMore ? Math.min(3, followList.size()) : followList.size();
            for (int i = 0; i < size; i++) {
                SearchFriendsBean.ResultBean.FollowInfo followInfo = followList.get(i);
                Contact contact1 = new Contact();
                contact1.setName(followInfo.getFollow_name());
                contact1.setPersonId(followInfo.getFollow_user_id());
                resultDatas.add(contact1);
            }
            if (followList.size() > 3&&isShowMore) {
                Contact more = new Contact();
                more.setTitleType("查看更多好友");
                resultDatas.add(more);

            }
        }
        return resultDatas;
    }

    /**
     * Current result list. Each search replaces the field with a new list rather than clearing the
     * old one, and it is handed to the next adapter.
     */
    private ArrayList<Contact> spaceInfos = new ArrayList<>();
    private View rl_check;
    private TextView tv_ok;
    View ll_content;
    /**
     * A RecyclerView despite its name; setCountText fills it as a horizontal strip of chosen
     * entries.
     */
    private RecyclerView tv_count;

    RelativeLayout mTip;
    /**
     * Rebuilt for each first page or new doNewsearch result. Later server pages are appended to
     * it.
     */
    BaseQuickAdapter mSpaceDataAdapter;



    HanziConver hanziConver;
    /**
     * 客户端匹配
     */
    private void searchList() {
        // Each contact whose name gives a non-empty match result is kept, and that result is
        // stored on its matches field. pageNum is already 1 from search(), so setUpView builds a
        // new adapter.
        spaceInfos = new ArrayList<>();
        for (Contact m : allDatas) {
            ArrayList<Integer> array = hanziConver.matchOrPinyinMatch(m.getName(), mKeySearchWord);
            if (array.size() > 0) {
                spaceInfos.add(m);
                m.matches = array;
            }
        }
        setUpView();
    }

    /**
     * Page 1 creates a MemberChooseAdapter. Paging is enabled only when loadMore is set and that
     * page holds at least 25 rows. Later pages are appended: 25 or more rows keep paging open,
     * fewer end it. For example, pages of 25 and then 10 rows attach the listener and then call
     * loadMoreEnd.
     */
    public void setUpView() {

        if (spaceInfos != null && spaceInfos.size() > 0) {
            if (pageNum == 1) {

                mTip.setVisibility(View.GONE);
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter = new MemberChooseAdapter(mContext, spaceInfos, mKeySearchWord, chooseMode, manager, showHint, groupids,curManagers,isAddManager);
                mHeaderListView.setVisibility(View.VISIBLE);
                mHeaderListView.setAdapter(mSpaceDataAdapter);
                if (listener != null)
                    mSpaceDataAdapter.setOnItemClickListener(listener);
                if (loadMore && spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.setOnLoadMoreListener(this, mHeaderListView);
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }

            } else {
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter.addData(spaceInfos);
                if (spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }
            }
        } else {
            if (mSpaceDataAdapter != null) {
                mSpaceDataAdapter.getData().clear();
                mSpaceDataAdapter.notifyDataSetChanged();
            }
            mTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the doNewsearch path; it always builds a new MemberSearchChooseAdapter and never
     * pages. Before that, rows whose personId equals that of a chosen entry are marked checked.
     * The unselected flags are reset and then set again for rows that equal entries in the
     * manager's unselect list.
     */
    public void setUpSearchView() {

        if (spaceInfos != null && spaceInfos.size() > 0) {
            // The chosen data is copied into a new list before the nested loop walks it.
            ArrayList<Contact> chooseEntities = new ArrayList<Contact>((List) manager.getChooseData());
            for (Contact cEntity : chooseEntities) {
                for (Contact mEntity : spaceInfos) {
                    if (cEntity.getPersonId().equals(mEntity.getPersonId())) {
                        mEntity.setIsChecked(true);
                        break;
                    }
                }
            }
            List<Contact> selectEntitys = new ArrayList<Contact>((List) manager.getUnselectData());
            for (Contact entity : spaceInfos) {
                entity.setUnSelected(false);
            }
            for (Contact s : selectEntitys) {
                if (spaceInfos.contains(s)) {
                    int dex = spaceInfos.indexOf(s);
                    spaceInfos.get(dex).setUnSelected(true);
                }
            }

            mTip.setVisibility(View.GONE);
            manager.setContactSelected(spaceInfos);
            mSpaceDataAdapter = new MemberSearchChooseAdapter(mContext, spaceInfos, mKeySearchWord, chooseMode, manager, showHint, groupids);
            mHeaderListView.setVisibility(View.VISIBLE);
            mHeaderListView.setAdapter(mSpaceDataAdapter);
            if (listener != null)
                mSpaceDataAdapter.setOnItemClickListener(listener);
        } else {
            if (mSpaceDataAdapter != null) {
                mSpaceDataAdapter.getData().clear();
                mSpaceDataAdapter.notifyDataSetChanged();
            }
            mTip.setVisibility(View.VISIBLE);
        }

    }


    /**
     * When true, search() requests pages from the server, and setUpView may enable load-more.
     */
    boolean loadMore;
    /**
     * 1 for the first page. onLoadMoreRequested increments it before each request, and a failed
     * later page in searchSpace decrements it again.
     */
    private int pageNum;
    /**
     * On a "000000" result code the list is replaced with the parsed page. Otherwise a failed
     * load-more is reported to the adapter and a failed first page shows an empty list.
     * Exceptions are swallowed, so a failed parse shows nothing new.
     */
    private void searchSpace(final String key, int pageNum) {
        // This local variable hides the ClassChooseManager field of the same name; inside this
        // method, manager means the SearchStudioManager.
        SearchStudioManager manager = new SearchStudioManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        String codeString = obj.optString("result");
                        if (codeString != null && codeString.equals("000000")) {
                            spaceInfos = SearchStudioManager.getSpaceList(result, hanziConver, key);
                        } else if (MemberSearchWindowUtils.this.pageNum > 1) {
                            MemberSearchWindowUtils.this.pageNum--;
                            mSpaceDataAdapter.loadMoreFail();
                            return;
                        } else {
                            spaceInfos = new ArrayList<>();
                        }
                    }
                    setUpView();
                } catch (Exception e) {

                }
            }
        });
        // Starts the request; the result arrives later through OnEnd.
        manager.searchSpaceList(key, pageNum);
    }


    /**
     * Registered as load-more listener only by setUpView, on a first page of at least 25 rows with
     * loadMore set.
     */
    @Override
    public void onLoadMoreRequested() {
        pageNum = pageNum + 1;
        searchSpace(mKeySearchWord, pageNum);
    }

    /**
     * Receives events only while registered, which happens only in choose mode. A choice change
     * refreshes the strip and the list; the two more-row titles reopen that section in full.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            setCountText();
            mSpaceDataAdapter.notifyDataSetChanged();
        }
        if ("查看更多联系人".equals(event) || "查看更多好友".equals(event)) {
            onClickMore(event);
        }
    }

    /**
     * Passed only to MemberChooseAdapter on the setUpView path.
     */
    private ArrayList<Contact> curManagers = new ArrayList<>();
    /**
     * Does nothing unless the popup is showing and in choose mode. showChoosedClass picks between
     * getChoosePerson and getChooseData. With entries, the bottom bar is shown and scrolled to the
     * newest entry, and the content area is kept at least 150dp tall while there are no results;
     * with none, the bar is hidden.
     */
    public void setCountText() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            if (chooseMode == SEARCH_CHOOSE) {
                ArrayList chooseEntities;
                if (showChoosedClass)
                    chooseEntities = (ArrayList) manager.getChoosePerson();
                else
                    chooseEntities = (ArrayList) manager.getChooseData();
                if (chooseEntities.size() > 0) {
                    WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    tv_count.setLayoutManager(linearLayoutManager);

                    rl_check.setVisibility(View.VISIBLE);
                    tv_count.setAdapter(new ClassBottomAdapter(chooseEntities));
                    tv_count.scrollToPosition(chooseEntities.size() - 1);
                    if (spaceInfos.isEmpty()) {
                        ll_content.setMinimumHeight(DisplayUtil.dip2px(mContext, 150f));
                    } else {
                        ll_content.setMinimumHeight(DisplayUtil.dip2px(mContext, 0f));
                    }
                } else {
                    rl_check.setVisibility(View.GONE);
                }
            }
    }
}
