/*
 * Shows a drop-down search popup over an activity, dims the window behind it, opens the soft
 * keyboard, and searches contacts as the user types or presses the keyboard's search key. Each
 * search resets to page 1 and calls searchSpace, which sends the keyword through a new
 * SearchStudioManager; its OnEnd callback turns the returned Contact list into Organize rows. Page
 * 1 builds a fresh ChooseSearchAdapter, while later pages, requested through onLoadMoreRequested,
 * are appended to it. Tapping a row flips its choose flag, mirrors it into the shared
 * ChooseManager, redraws the bottom strip of picked items and posts "action_choose_change" on
 * EventBus. showPopupWindow must run first, because it creates every view the other methods touch,
 * and the context must be an Activity.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.SearchStudioManager;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.ChooseSearchAdapter;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements the adapter's load-more listener, so the results adapter calls onLoadMoreRequested
 * here when the list is scrolled to its end.
 */
public class ChooseSearchWindowUtils implements BaseQuickAdapter.RequestLoadMoreListener{
    private Context mContext;
    /**
     * Assigned only when the runnable posted by popupInputMethodWindow runs, so it is null until
     * then; the list's touch listener checks for that.
     */
    InputMethodManager imm;
    boolean isOpen;

    RelativeLayout mTip;

    ChooseManager manager;


    BaseQuickAdapter mSpaceDataAdapter;
    /**
     * Current result page: search sets it to 1 and onLoadMoreRequested increments it before
     * requesting the next page.
     */
    private int pageNum;
    /**
     * Last keyword searched; paging reuses it, and it is passed to the adapter each time page 1 is
     * built.
     */
    public String mKeySearchWord;
     private TextView mTitle;

     /**
      * Replaced by a new list on every page-1 response, so the rows of earlier searches are
      * dropped.
      */
     ArrayList<Organize>    adapterList = new ArrayList<>();
    /**
     * Holds the contacts of the latest successful response and is read after parsing to decide
     * whether to show the empty tip.
     */
    private ArrayList<Contact> spaceInfos = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private RecyclerView mHeaderListView;

    private RecyclerView tv_count_search;
    private TextView btn_ok_search;
    private View rl_check;

    public ChooseSearchWindowUtils(Context context) {
        this.mContext = context;
        manager = ChooseManager.getInstance();
    }

    public void showPopupWindow(final View view) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.choose_search_popview, null);
        // The window starts non-focusable and is then made focusable so its EditText can take
        // typing; the non-null background lets a touch outside the popup dismiss it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f); // 0.0-1.0

                // On dismiss the window alpha goes back to 1 and the activity's root view slides
                // from one anchor height above its place back to 0 over 500 ms; fillAfter keeps it
                // at the end position.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ((View) getRootView((Activity) mContext)).startAnimation(translateAnimation);

            }
        });
        // A y offset of minus the anchor's height puts the popup's top level with the anchor's
        // top, so it covers the anchor; a 48 px anchor gives an offset of -48.
        mPopupWindow.showAsDropDown(view, 0, -view.getHeight());
        // The screen stays at half alpha until onDismiss restores it to 1.
        backgroundAlpha(0.5f);
        // Views and listeners are wired after the popup is shown, and the keyboard is requested
        // last, once the EditText exists.
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * 获取Activity的根视图
     */
    private View getRootView(Activity context) {
        // The first child of the platform content frame, which is the layout the activity passed
        // to setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        // Alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        // Posting with a 0 ms delay still defers the toggle until the current message is handled,
        // which is after the popup has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    private void initSearchUI(View contentView) {
        final ImageButton mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.search);

        mTitle = (TextView) contentView.findViewById(R.id.title);
        tv_count_search = (RecyclerView)  contentView.findViewById(R.id.tv_count);
        btn_ok_search = (TextView)  contentView.findViewById(R.id.tv_ok);
        rl_check = contentView.findViewById(R.id.ll_bottom);

        btn_ok_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseManager.getInstance().finishAll();
            }
        });
        // The picked-items strip stays hidden until setCountText finds at least one picked item.
        rl_check.setVisibility(View.GONE);
        //取消按钮
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();
                rl_check.setVisibility(View.GONE);
            }
        });
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which only swaps the icon
                // and does not search; removing the adapter clears old results and makes
                // setChooseFalse return early.
                mEditText.setText("");
                 if(mHeaderListView!=null) mHeaderListView.setAdapter(null);
            }
        });
        //editText 的搜索按钮点击
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    // The keyboard is hidden before the search is sent, so the results are not
                    // covered.
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    search(mKeySearchWord);
                    return true;
                }
                return false;
            }
        });
        //监听编辑框文字变化
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit starts a fresh page-1 search, so typing "abc" sends three
                // requests; an empty box sends none.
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

        mHeaderListView = (RecyclerView) contentView.findViewById(R.id.pinnedListView);
        mHeaderListView.setLayoutManager(new LinearLayoutManager(mContext));
        // 触摸列表时收起输入法
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch, so scrolling works
                // while the keyboard is closed.
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * 搜索
     *
     * @param keyWord 关键字
     */
    private void search(String keyWord) {
        // Resetting the page makes the response take the branch that builds a new adapter instead
        // of appending rows.
        pageNum = 1;
        searchSpace(keyWord, pageNum);
        // The strip is refreshed at once from ChooseManager, without waiting for the network
        // reply.
        setCountText();

    }

    public void setCountText() {
        // Collects ChooseManager beans whose isSelected is 0; if there are any, it shows them in a
        // horizontal BottomAdapter scrolled to the last one, otherwise it hides the strip. For
        // example, 3 beans with one at isSelected 1 give 2 chips, scrolled to position 1.
        Collection<Organize> datas = manager.getBeans().values();
        ArrayList<Organize>    adapterDatas = new ArrayList<>();
        if(datas!=null){
            for (Organize item :datas){
                if(item.isSelected==0) adapterDatas.add(item);
            }
        }
        if(adapterDatas.size()>0){
            BottomAdapter bottomAdapter = new BottomAdapter(adapterDatas);
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count_search.setLayoutManager(linearLayoutManager);
            rl_check.setVisibility(View.VISIBLE);
            tv_count_search.setAdapter(bottomAdapter);
            tv_count_search.scrollToPosition(adapterDatas.size()-1);
            // Removing a chip rebuilds the strip and then unticks the matching row in the current
            // results.
            bottomAdapter.setOnItemRemove(new BottomAdapter.OnItemRemove() {
                @Override
                public void onRemove(Organize item) {
                    setCountText();
                    setChooseFalse(item);
                }
            });
            rl_check.setVisibility(View.VISIBLE);
        }else{
            rl_check.setVisibility(View.GONE);
        }

    }

    private void setChooseFalse(Organize deletOrganize) {
        // 列表尚无结果或已被清空
        if (mHeaderListView.getAdapter() == null) {
            return;
        }
        List<Organize>  organizes  = ((BaseQuickAdapter) mHeaderListView.getAdapter()).getData();
        if(organizes !=null){
            for (int i = 0 ;i<organizes.size();i++) {
                Organize item = organizes.get(i);
                // Rows are matched on organizeId, called on the removed item, so its organizeId
                // must be non-null; only the first match is unticked, and only that row is
                // redrawn.
                if(deletOrganize.organizeId.equals(item.organizeId)){
                    item.setChoose(false);
                    ((BaseQuickAdapter) mHeaderListView.getAdapter()).notifyItemChanged(i);
                    break;
                }
            }
        }
    }



    /**
     * Copies a contact's letter, id, name and user type into an Organize row marked as a person;
     * the single-contact overload below does the same for one item.
     */
    private ArrayList<Organize>  convertContact(List<Contact> datas) {
        ArrayList<Organize> organizes = new ArrayList<>();
        for (Contact c : datas) {
            Organize organize = new Organize();
            organize.zimu = c.getZimu();
            organize.organizeId = c.getPersonId();
            organize.organizeName = c.getName();
            organize.userType =   c.getUserType();
            organize.isPerson = true;
            organizes.add(organize);
        }
        return organizes;
    }
    private Organize  convertContact(Contact c) {
        Organize organize = new Organize();
        organize.zimu = c.getZimu();
        organize.organizeId = c.getPersonId();
        organize.organizeName = c.getName();
        organize.isPerson = true;
        organize.userType = c.getUserType();
        return organize;
    }

    private void revertChoose(View itemView, Organize item) {
        // The flag is flipped first, so a row that was picked is removed from ChooseManager and an
        // unpicked row is added; the row's selected state then matches the flag.
        item.choose =  !item.choose;

        if(item.choose){
            manager.addOrganise(item);
        }else{
            manager.removeOrganize(item);
        }
        itemView.setSelected(item.choose);
        setCountText();
        // Other screens listening on EventBus resync their checkboxes and strips from this string.
        EventBus.getDefault().post("action_choose_change");
    }

    /**
     * 查找个人空间
     *
     * @param key     关键字
     * @param pageNum 页数
     */
    private void searchSpace(String key, int pageNum) {
        // A new manager per request means each listener sees only its own response; pageNum inside
        // the callback is this method's parameter, so the page-1 check uses the page that was
        // requested.
        SearchStudioManager studioManager = new SearchStudioManager();
        studioManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {

                try {
                    // Rows are parsed only when the reply is non-empty and its "result" field
                    // equals the fixed code checked here; parsing errors and view failures are
                    // caught and ignored.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            spaceInfos = SearchStudioManager.getSpaceList(result);
                            if (spaceInfos != null) {
                                if (pageNum == 1) {
                                    mTitle.setVisibility(View.VISIBLE);
                                    mTitle.setText("个人主页");

                                    // Page 1 replaces the rows, passes them to
                                    // ChooseManager.setAllChoose, and builds a new adapter that is
                                    // given the keyword.
                                    adapterList = new ArrayList<>(addAllData(spaceInfos));
                                    manager.setAllChoose(adapterList);
                                    mTip.setVisibility(View.GONE);

                                    mSpaceDataAdapter = new ChooseSearchAdapter(mContext, adapterList, mKeySearchWord);
                                    mHeaderListView.setVisibility(View.VISIBLE);
                                    mHeaderListView.setAdapter(mSpaceDataAdapter);

                                    mSpaceDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            Object object =  adapter.getItem(position);
                                            if(object instanceof  Organize){
                                                revertChoose(view.findViewById(R.id.ll_lower), (Organize) object);
                                            }
                                        }
                                    });
                                    // A page with 8 or more rows is treated as full: on page 1 it
                                    // enables load-more, and on later pages it keeps loading. A
                                    // later page with fewer rows, e.g. 5, ends loading.
                                    if (spaceInfos.size() >= 8) {
                                        mSpaceDataAdapter.setOnLoadMoreListener(ChooseSearchWindowUtils.this, mHeaderListView);
                                        mSpaceDataAdapter.loadMoreComplete();
                                    }
                                } else {
                                    List<Organize> datas = addAllData(spaceInfos);
                                    mSpaceDataAdapter.addData(datas);
                                    if (spaceInfos.size() >= 8) {
                                        mSpaceDataAdapter.loadMoreComplete();
                                    } else {
                                        mSpaceDataAdapter.loadMoreEnd();
                                    }
                                }
                            }
                        }
                    }
                    // The empty tip shows whenever the last parse gave no contacts, including a
                    // later page that came back empty.
                    if (spaceInfos == null || spaceInfos.size() == 0) {
                        mTip.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Only sends the request; rows are shown later, in OnEnd.
        studioManager.searchSpaceList(key, pageNum);
    }
    /**
     * Maps each contact, in order, through the single-contact convertContact.
     */
    private List<Organize> addAllData(List<Contact> spaceInfos) {
        List<Organize> organizes = new ArrayList<>();
        for (Contact contact:spaceInfos){
            organizes.add(convertContact(contact));
        }
        return organizes;
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the search, so searchSpace takes the append branch and
        // reuses the stored keyword.
        pageNum++;
        searchSpace(mKeySearchWord, pageNum);
    }
}
