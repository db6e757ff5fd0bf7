/*
 * Lists the user's group chats and class discussion groups as one pinned-section list, and opens
 * the matching chat when an entry is tapped. When started with chooseType 2, a tap first runs a
 * share dialog for the passed file URI or resource bean. It opens the chat only after that share
 * succeeds. Data flows from loadData, which reads the stored groups through an AsyncTask subclass,
 * into setupUI. setupUI turns each ClassMessageBean or CommonGroupBean into a Contact with pinyin
 * and an initial letter, keeps the source bean in maps under its id, and gives the list to
 * GroupHeaderAdapter. Tapping the search bar slides the page up and opens a popup whose text field
 * filters mSearchList by name or pinyin and highlights the matched characters. Any "share_success"
 * string posted on the EventBus finishes every registered instance of this screen.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.GroupHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人-群组
 */
public class GroupActivity1 extends BaseActivity {
    private ImageButton leftBtn;
    private PinnedSectionListView sectionlistview;
    private TextView title;
    /**
     * Rows handed to GroupHeaderAdapter; setupUI clears and refills this list, so the adapter and
     * the search list hold the same Contact objects.
     */
    private List<Contact> newContact = new ArrayList<>();
    private GroupHeaderAdapter contactAdapter;
    private TextView mLeftText;
    private EmptyView empty_view;
    ImageView rightBtn;

    private InputMethodManager imm;
    private RelativeLayout mTip;
    private EditText mEditText;
    private ListView mHeaderListView;
    private ImageButton mRightIcon;
    private PopupWindow mPopupWindow;
    /**
     * Source list for the search popup; setupUI replaces it with the freshly built list. While it
     * is empty, tapping the search bar does nothing.
     */
    private List<Contact> mSearchList = new ArrayList<>();
    /**
     * Last text typed or submitted in the search field; search() matches against this field rather
     * than its parameter, so callers must set it first.
     */
    private String mKeySearchWord;
    String fileUri;
    String titleTag;
    /**
     * -1 (the default when the extra is absent) is browse mode with the new-group button; 2 is
     * share mode, where a tap shares before opening the chat. Other values only change the title.
     */
    int chooseType = -1;
    /**
     * 分享的类型
     */
    int shareType;
    /**
     * 资源实体
     */
    ResourcesBean resourcesBean;
    JyUser mUser;
    HanziConver inst;
    /**
     * Maps a group or discussion id to the bean it was built from; navToChat reads the
     * ClassMessageBean for class entries from here. Rebuilt on every setupUI call.
     */
    HashMap<String, Object> maps=new HashMap<>();
    /**
     * Passed to the adapters and GroupImageUtils so they can resolve group avatars by group id.
     */
    CommonGroupBeanDao groupBeanDao;

    /**
     * Intent extras are read before initUI because initUI branches on chooseType and fileUri.
     * Registration on the EventBus comes last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fileUri = getIntent().getStringExtra("fileUri");
            chooseType = getIntent().getIntExtra("chooseType", -1);
            resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
        }
        mUser=EyuApplication.I.getJyUser();
        inst=HanziConver.getInst(EyuApplication.I);
        groupBeanDao=DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
        setContentView(R.layout.tab_contact_view);
        // initUI also triggers loadData, so the layout must already be set.
        initUI();
        EventBus.getDefault().register(this);
    }

    /**
     * Starts this screen with the three extras that onCreate reads back. Pass -1 for browse mode,
     * 2 for share mode, and a null resourcesBean to share the file URI instead of a resource.
     */
    public static void enterIn(Context context, int chooseType, ResourcesBean resourcesBean, String fileUri) {
        Intent intent = new Intent(context, GroupActivity1.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("resourcesBean", resourcesBean);
        intent.putExtra("fileUri", fileUri);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus on the main thread. Only "share_success"
     * closes the screen, and that string is posted by the share callbacks right after they open
     * the chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("share_success".equals(msg)) {
            finish();
        }
    }

    /**
     * Wires the title bar, the back controls, the group list and the search bar, then starts
     * loading data. All click handlers also report the event to the Sensors analytics helper.
     */
    private void initUI() {
        findViewById(R.id.contact_ti_parent).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        // Browse mode shows the add button, which opens V6SelectContactActivity with mode 1. The
        // picker modes only retitle the screen as choosing a receiving group.
        if (chooseType == -1) {
            title.setText("群聊");
            rightBtn = (ImageView) findViewById(R.id.home_btn_add);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.mipmap.v6_group_message);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    V6SelectContactActivity.enterIn(GroupActivity1.this.getActivity(), 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            title.setText("选择接收群");
        }
        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        // In share mode a file URI is present, so the left text reads as a back label.
        if (!TextUtils.isEmpty(fileUri) || !TextUtils.isEmpty(titleTag)) {
            mLeftText.setText("返回");
        }
        sectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        sectionlistview.setShadowVisible(false);
        sectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                // Share mode: the snap map carries the target group id and type 4 for ShareUtils.
                // A null resourcesBean shares fileUri through the plain dialog; otherwise the
                // resource dialog is used.
                if (chooseType == 2) {
                    HashMap<String, Object> snap = new HashMap<>();
                    String identity = contactItem.getPersonId();
                    snap.put("id", identity);
                    snap.put("type", 4);
                    if (resourcesBean == null) {
                        ShareUtils shareUtils = ShareUtils.getInstance(GroupActivity1.this.getActivity(), fileUri, snap);
                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                // A successful share opens the chat first and then posts
                                // "share_success", which finishes this activity and any other
                                // registered instance. A failure only shows a toast and leaves the
                                // list open.
                                if (isSucess) {
                                    navToChat(contactItem);
                                    EventBus.getDefault().post("share_success");
                                } else {
                                    ToastUtil.showToast(GroupActivity1.this.getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        shareUtils.showShareDialog();
                    } else {
                        ShareUtils shareUtils = ShareUtils.getInstance(GroupActivity1.this.getActivity(), fileUri, snap);
                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if (isSucess) {
                                    navToChat(contactItem);
                                    EventBus.getDefault().post("share_success");
                                } else {
                                    ToastUtil.showToast(GroupActivity1.this.getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        shareUtils.showResourceShareDialog(resourcesBean);
                    }
                } else {
                    navToChat(contactItem);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        empty_view = (EmptyView) findViewById(R.id.empty_view);
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With nothing to search the click is ignored, though it is still tracked.
                if (mSearchList == null || mSearchList.size() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Slides the whole content up by the back button's height in 150 ms, and fillAfter
                // keeps it there. The popup is shown only when the animation ends, so the search
                // bar takes the title bar's place.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -leftBtn.getHeight());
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
                getRootView(GroupActivity1.this).startAnimation(animation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        loadData();
    }

    /**
     * Picks the chat screen by the type setupUI stored: "group" opens GroupChatActivity with the
     * id and name, and "class" opens DiscussChatActivity with the ClassMessageBean looked up in
     * maps. Any other type does nothing.
     */
    private void navToChat(Contact contactItem) {
        if ("group".equals(contactItem.getType())) {
            GroupChatActivity.navToChat(GroupActivity1.this, contactItem.getPersonId(), contactItem.getName());
        } else if ("class".equals(contactItem.getType())) {
            DiscussChatActivity.navToChat(getActivity(), contactItem.getPersonId() + "",
                    (ClassMessageBean) maps.get(contactItem.getPersonId()));
        }
    }

    /**
     * Takes the raw list from getGroupFromLocal and skips elements that are neither bean type. For
     * an empty or null list it only shows the empty view, leaving the adapter and mSearchList as
     * they were.
     */
    private void setupUI(List data) {
        maps.clear();
        if (data == null || data.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setTip("暂无群组");
        } else {
            List<Integer> sectionPos = new ArrayList<>();
            List<Contact> gList = new ArrayList<>();
            mSearchList.clear();
            for (int i = 0; i < data.size(); i++) {
                Object msg=data.get(i);
                if(msg instanceof ClassMessageBean){
                    ClassMessageBean cb = (ClassMessageBean) msg;
                    Contact item = new Contact();
                    String gName = cb.getSubject();
                    String gId = cb.getDiscussionId();
                    int isGroup = 1;
                    // The first element of the pinyin result is uppercased and becomes the sort
                    // key. Its first character becomes the section letter; for example "语文" might
                    // yield "YUWEN" and "Y". An empty pinyin keeps the empty string as the letter.
                    String name = inst.getPinYinFromFile(gName)[0].toUpperCase(Locale.getDefault());
                    String zimu = name;
                    if (name.length() > 0) {
                        zimu = name.substring(0, 1);
                    }
                    item.setName(gName);
                    item.setPinYin(name);
                    item.setZimu(zimu);
                    item.setPhoto("");
                    // Both bean types produce the same kind of row and differ only in type tag and
                    // photo. Class rows get an empty photo, while group rows use the bean's
                    // imageUrl.
                    item.selectedGroup = true;
                    item.setPersonId(gId);
                    item.setIsGroup(isGroup);
                    item.setType("class");
                    gList.add(item);
                    maps.put(gId, msg);
                }else if(msg instanceof  CommonGroupBean){
                    CommonGroupBean g = (CommonGroupBean) msg;
                    Contact item = new Contact();
                    String gName = g.getGroupName();
                    String gId = g.getGroupId();
                    int isGroup = 1;
                    String name = inst.getPinYinFromFile(gName)[0].toUpperCase(Locale.getDefault());
                    String zimu = name;
                    if (name.length() > 0) {
                        zimu = name.substring(0, 1);
                    }

                    item.setName(gName);
                    item.setPinYin(name);
                    item.setType("group");
                    item.setZimu(zimu);
                    item.setPhoto(g.imageUrl);
                    item.selectedGroup = true;
                    item.setPersonId(gId);
                    item.setIsGroup(isGroup);
                    gList.add(item);
                    maps.put(gId, msg);
                }

            }
            sectionPos.clear();
            newContact.clear();
            newContact.addAll(gList);
            // Marks the last row so the adapter can draw it without a bottom divider.
            newContact.get(newContact.size() - 1).noLine = true;
            // The search list and newContact share the same Contact objects, so matches written by
            // search() live on those shared rows.
            mSearchList = gList;
            // sectionPos is passed empty, so no positions are supplied as pinned sections here.
            contactAdapter = new GroupHeaderAdapter(this, newContact,sectionPos,groupBeanDao);
            sectionlistview.setAdapter(contactAdapter);
        }
    }

    /**
     * Builds the search popup on each open. The popup is made focusable so its EditText can take
     * input, and the non-null background lets touches outside the popup dismiss it.
     */
    private void showPopupWindow() {
        final View contentView = LayoutInflater.from(GroupActivity1.this).inflate(R.layout.search_bar_view, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On dismiss the window is undimmed and the content slides back down over 500 ms,
        // reversing the opening shift.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, -leftBtn.getHeight(), 0);
                animation.setDuration(500);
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

                    }
                });
                getRootView(GroupActivity1.this).startAnimation(animation);

            }
        });

        // Anchoring at leftBtn with a negative offset of its height aligns the popup's top with
        // the button's top, where the title bar sat before it slid away.
        mPopupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
        backgroundAlpha(0.5f);

        // Binds the search widgets to this popup's freshly inflated view; the fields from any
        // earlier popup are overwritten.
        initSearchUI(contentView);

        popupInputMethodWindow();

    }

    /**
     * Returns the first child of the android.R.id.content frame, i.e. the root of the layout set
     * with setContentView. It is used as the target of the slide animations.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content))
                .getChildAt(0);

    }

    /**
     * Posting with zero delay runs the toggle after the current message, once the popup has been
     * shown, so the keyboard opens for its field. imm is first assigned here; the touch listener
     * checks it for null, but the editor action uses it directly.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                imm = (InputMethodManager) GroupActivity1.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    /**
     * For each group, matchOrPinyinMatch returns the character indexes of the name that match the
     * keyword directly or by pinyin. A non-empty result counts as a hit and is stored on the
     * Contact for highlighting.
     */
    private void search(String keySearchWord) {
        ArrayList<Contact> mSearchResult = new ArrayList<Contact>();
        for (int i = 0; i < mSearchList.size(); i++) {
            Contact mContact = mSearchList.get(i);
            ArrayList<Integer> keywordRep = inst.matchOrPinyinMatch(
                    mContact.getName(), mKeySearchWord);
            if (keywordRep.size() > 0) {
                mSearchResult.add(mContact);
                mContact.matches = keywordRep;
            }
        }
        // No hits: the popup is set to 500 px high and shows the empty tip instead of the list.
        // With hits, a new adapter is built on every keystroke.
        if (mSearchResult.size() == 0) {
            mPopupWindow.setHeight(500);
            mTip.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
        } else {
            mTip.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            mHeaderListView.setAdapter(new ListAdapter(this, mSearchResult));
        }
    }

    /**
     * Must run after the popup is shown, because the handlers use mPopupWindow and the views
     * inflated for it.
     */
    private void initSearchUI(View contentView) {

        mRightIcon = (ImageButton) contentView
                .findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) contentView.findViewById(R.id.search);
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which only swaps the
                // icon, so the results adapter is cleared explicitly here.
                mEditText.setText("");
                if (mHeaderListView != null) mHeaderListView.setAdapter(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The search key only hides the keyboard and records the word; results
                        // already come from typing, so search() is not called again here.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            mEditText.requestFocus();
                            imm.hideSoftInputFromWindow(
                                    mEditText.getWindowToken(), 0);
                            mKeySearchWord = mEditText.getText().toString();
                            return true;
                        }
                        return false;
                    }
                });
        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every non-empty change re-runs search(). Deleting down to empty keeps the last
                // results on screen until the clear icon is used.
                if (s.length() > 0) {
                    // 右按钮显示清空的图标
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    mKeySearchWord = s.toString();
                    search(mKeySearchWord);
                } else {
                    // 右按钮显示语音的图标
                    mRightIcon
                            .setBackgroundResource(R.drawable.reco_microphone_icon);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        mHeaderListView = (ListView) contentView
                .findViewById(R.id.pinnedListView);

        // Handles taps the same way the main list does: it shares in mode 2, and otherwise opens
        // the chat directly.
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                if (chooseType == 2) {
                    HashMap<String, Object> snap = new HashMap<>();
                    String identity = contactItem.getPersonId();
                    snap.put("id", identity);
                    snap.put("type", 4);
                    if (resourcesBean == null) {
                        ShareUtils shareUtils = ShareUtils.getInstance(GroupActivity1.this.getActivity(), fileUri, snap);
                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if (isSucess) {
                                    navToChat(contactItem);
                                    EventBus.getDefault().post("share_success");
                                } else {
                                    ToastUtil.showToast(GroupActivity1.this.getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        shareUtils.showShareDialog();
                    } else {
                        ShareUtils shareUtils = ShareUtils.getInstance(GroupActivity1.this.getActivity(), fileUri, snap);
                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                            @Override
                            public void onShareEnd(boolean isSucess) {
                                if (isSucess) {
                                    navToChat(contactItem);
                                    EventBus.getDefault().post("share_success");
                                } else {
                                    ToastUtil.showToast(GroupActivity1.this.getActivity(), "分享失败，请稍后再试");
                                }
                            }
                        });
                        shareUtils.showResourceShareDialog(resourcesBean);
                    }
                } else {
                    navToChat(contactItem);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Touching the main list hides the keyboard. Returning false lets the list still scroll
        // and receive clicks.
        sectionlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });


    }

    /**
     * Adapter for the search results. Resource id 0 is passed because getView inflates its own row
     * layout.
     */
    private class ListAdapter extends ArrayAdapter<Contact> {
        private Context context;

        public ListAdapter(Context context, List<Contact> users) {
            super(context, 0, users);
            this.context = context;
        }

        /**
         * Colors one character for each index: [j, j+1). For example, indexes [0, 2] on "ABC"
         * color A and C. Every index must be smaller than the text's length, or setSpan throws.
         */
        public SpannableStringBuilder matcherSearchContent(String text,
                                                           ArrayList<Integer> keywordRep) {
            SpannableStringBuilder searchString = new SpannableStringBuilder(
                    text);
            for (int j : keywordRep) {
                ForegroundColorSpan span = new ForegroundColorSpan(context
                        .getResources().getColor(R.color.app_color));
                searchString.setSpan(span, j, j + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return searchString;

        }

        /**
         * Reuses row views through a ViewHolder stored as the view tag, then redraws the avatar
         * and the highlighted name for the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact user = getItem(position);
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.contact_child_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.name  = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            String gId = user.getPersonId();
            // Loads the group avatar by id through the DAO, falling back to ico_user_default. The
            // size passed is the image view's current width and height.
            GroupImageUtils.getGroupImageResource(GroupActivity1.this.getActivity(),groupBeanDao,gId,mViewHolder.headimg,mViewHolder.headimg.getWidth(),mViewHolder.headimg.getHeight(),0, R.drawable.ico_user_default,-1);

            mViewHolder.name.setText(matcherSearchContent(user.getName(),user.matches));

            return convertView;
        }

        class ViewHolder {
            public RoundedImageView headimg;
            public TextView name;
        }
    }


    /**
     * Sets the whole window's alpha: 0.5 dims the page while the search popup is open, and 1
     * restores it on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public String getShareUri() {
        return super.getShareUri();
    }

    /**
     * Returns the user cached from the application in onCreate.
     */
    @Override
    public JyUser getJyUser() {
        return mUser;
    }
    /**
     * Shows a progress dialog, reads the stored group list in doInBackground, then dismisses the
     * dialog and hands the list to setupUI.
     */
    public void loadData(){
        new AsyncTask<Void, Void, Void>() {

            // Carries the result from doInBackground to onPostExecute. It stays null if the read
            // assigns nothing, and setupUI treats null as no groups.
            List beans=null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
               beans=AddressListBean.getGroupFromLocal();
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                dismissdialog();
                setupUI(beans);
            }
        }.execute();

    }
}
