/*
 * Lets the user pick another teacher in a group to become its new owner, then either closes the
 * management screens or leaves the group. onCreate reads the intent extras, wires the views and
 * loads the group's members. The members are filtered, given pinyin initials, sorted and laid out
 * as a sectioned list with an index bar. Tapping a member, whether in the list or in the slide-in
 * search popup, opens a confirm dialog. Confirming calls transferGroup, which asks the relation
 * service to change the owner and acts on the returned flag.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.adapter.ChatPinnedAdapter;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <li>文件名称: 选择新群主界面</li>
 */
public class SelectGroupManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftBtn;
    private ImageButton RightIcon;

    private TextView title;

    private ListView mHeaderListView;
    private PopupWindow popupWindow;
    private RelativeLayout tip;
    private EditText mEditText;


    /**
     * Adapter positions in mMembersList where a letter section starts; filled by setupUI and
     * shared with the adapter and index bar.
     */
    private List<Integer> mSectionPos = new ArrayList<>();
    /**
     * Rows shown by the pinned list, with each section's first contact stored twice (header row
     * and item row), so positions here differ from mCurrentGroupMembers.
     */
    private List<Contact> mMembersList = new ArrayList<>();
    /**
     * Teacher members other than the current user, sorted; both the main list and the search popup
     * read from it.
     */
    private List<Contact> mCurrentGroupMembers = new ArrayList<>();
    /**
     * Matches for the current search term; the popup's ListAdapter wraps this same list, so click
     * positions index straight into it.
     */
    private List<Contact> mSearchResultList = new ArrayList<>();

    private ListAdapter adapter;
    private String keySearchWord;
    /**
     * Only assigned in popupInputMethodWindow, so code that reads it relies on the popup having
     * opened first.
     */
    private InputMethodManager imm;
    private JyUser jyUser;
    private PinnedSectionListView listview;
    private IndexBarView mIndexbarView;
    private LinearLayout emptyLayout;

    private ChatPinnedAdapter mMemberAdapter;

    /**
     * When this is "transfer_group_master", a successful transfer only closes screens; any other
     * value, including null, makes the user quit the group afterwards.
     */
    private String type;
    private String groupId;
    private String groupName;
    private LinearLayout searchView;

    /**
     * Starts the screen with the group id and name; type is optional.
     */
    public static void enterIn(Activity mContext, String groupId, String groupName, String type) {
        Intent intent = new Intent(mContext, SelectGroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        // With no type extra, getStringExtra returns null in initUI, which selects the
        // quit-after-transfer path.
        if (type != null) {
            intent.putExtra("type", type);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_transfer_member_view);
        initUI();
        getGroupMemberList();
    }

    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        type = getIntent().getStringExtra("type");
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        title = (TextView) findViewById(R.id.title);
        title.setText("选择新群主");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.VISIBLE);


        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        mIndexbarView = (IndexBarView) findViewById(R.id.indexbar);
        listview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        mMemberAdapter = new ChatPinnedAdapter(this, mMembersList, mSectionPos);
        listview.setAdapter(mMemberAdapter);
        // A tap on a section header row returns that section's first contact, because setupUI
        // stores that contact at the header position too.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = mMembersList.get(position);
                showTransferGroupDialog(contact);
            }
        });
        // Opening search first slides the whole layout up by the title button's height, and the
        // popup is only shown once that animation ends.
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animationSet = new TranslateAnimation(0f, 0f, 0f, -leftBtn.getHeight());
                animationSet.setDuration(150);
                // fillAfter keeps the layout shifted up while the popup is open; the dismiss
                // listener slides it back.
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showPopupWindow();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getRootView(SelectGroupManagerActivity.this).startAnimation(animationSet);


            }
        });
    }

    /**
     * Does nothing when groupId is empty, so the list is never filled in that case.
     */
    private void getGroupMemberList() {
        if (!EmptyUtils.isEmpty(groupId)) {
            DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, contacts-> {
                mCurrentGroupMembers.clear();
                HanziConver hanziConver = HanziConver.getInst(EyuApplication.I);
                for (Contact contact : contacts) {
                    // Identity is the login platform code joined to the person id, the same form
                    // later sent as newOwnerAccount.
                    String identifyId = contact.getLoginPlatformCode() + contact.getPersonId();
                    String me = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
                    // Keeps only teachers and leaves out the current user, who cannot hand
                    // ownership to themselves.
                    if (!identifyId.equals(me) && UserType.TEACHER.toString().equals(contact.getUserType())) {
                        String name = contact.getName();
                        String[] sttrWithTone = hanziConver.getPinYinFromFile(name);
                        // Uses the first pinyin entry, upper-cased; for example "li" becomes "LI"
                        // and the initial "L".
                        String pinyin = sttrWithTone[0].toUpperCase(Locale.getDefault());
                        // An empty pinyin gives an empty initial instead of failing in substring.
                        contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                        contact.setPinYin(pinyin);
                        mCurrentGroupMembers.add(contact);
                    }
                }
                // Sorted here so the search source has the same order as the main list.
                Collections.sort(mCurrentGroupMembers, ContactEducator.comparator);
                setupUI(mCurrentGroupMembers);
            });
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds the sectioned rows and the index bar from result, and shows the empty layout when
     * result has no entries.
     */
    private void setupUI(List<Contact> result) {
        mMembersList.clear();
        mSectionPos.clear();

        List<Contact> endList = new ArrayList<>();
        for (Contact r : result) {
            endList.add(r);
        }
        if (endList.size() > 0) {
            Collections.sort(endList, ContactEducator.comparator);
        }

        // pre changes whenever a new letter starts, so each contact is compared with the first
        // contact of the current section.
        Contact pre = new Contact();
        for (Contact t : endList) {
            // A new initial adds the contact twice: the first copy becomes the header and the
            // second the item. Initials A, A, B give rows [A-hdr, A1, A2, B-hdr, B1] and section
            // positions [0, 3].
            if (pre == null || pre.getZimu() == null || !pre.getZimu().equals(t.getZimu())) {
                mMembersList.add(t);
                // indexOf returns the first equal element, which is the row just appended as long
                // as no equal contact is already in the list.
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

        // The index bar gets the same row and section lists, so its letters jump to the header
        // rows.
        mIndexbarView.setData(listview, mMembersList, mSectionPos);
        listview.setIndexbarView(mIndexbarView);
        if (result.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            mIndexbarView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            mIndexbarView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the shared member search window over a copy of the current members; picking a contact
     * asks for confirmation and closes the window.
     */
    private void showSearchWindow() {
        ArrayList<Contact> searchList = new ArrayList<>(mCurrentGroupMembers);
        int searchType = 0;
        final MemberSearchWindowUtils util = new MemberSearchWindowUtils(getActivity(), searchList,
                searchType, false, true, 0);
        util.setListener((adapter, view, position) -> {
            Object object = adapter.getItem(position);
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                showTransferGroupDialog(contact);
                util.dismiss();
            }

        });
        util.showPopupWindow(findViewById(R.id.leftBtn));
    }


    /**
     * Shows the search bar popup over the title area, dims the window and raises the keyboard.
     */
    @SuppressLint("NewApi")
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_bar_view, null);
        // The popup spans the full width and is as tall as its content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On dismiss the dimming is undone and the layout slides back down over 500 ms, reversing
        // the open animation.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                backgroundAlpha(1f);
                TranslateAnimation animationSet1 = new TranslateAnimation(0f, 0f, -leftBtn.getHeight(), 0f);
                animationSet1.setDuration(500);
                animationSet1.setFillAfter(true);
                animationSet1.setAnimationListener(new Animation.AnimationListener() {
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
                getRootView(SelectGroupManagerActivity.this).startAnimation(animationSet1);
            }
        });
        // The negative y offset of one button height places the popup over the title bar instead
        // of below it.
        popupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
        backgroundAlpha(0.5f);
        initDao();
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * Returns the first child of the content frame, which is the root of the inflated activity
     * layout.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Posting with zero delay runs the keyboard toggle after the current message, once the popup
     * has been shown and the edit field has focus.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the popup is open, 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initDao() {
    }

    /**
     * Binds the popup's views. Text changes run a search as the user types, the search key runs
     * one explicitly, and a tap on a result opens the transfer dialog.
     */
    private void initSearchUI(View contentView) {
        RightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        tip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) contentView.findViewById(R.id.search);
        Drawable edit_drawable = ContextCompat.getDrawable(this, R.drawable.ico_search);
        int drawableSize = getResources().getDimensionPixelSize(R.dimen.x14);//设置图片的大小
        edit_drawable.setBounds(0, 0, drawableSize, drawableSize);
        mEditText.setCompoundDrawablesRelative(edit_drawable, null, null, null);
        //取消
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the popup's dismiss listener, which restores alpha and
                // position.
                popupWindow.dismiss();
            }
        });
        //清除文本框内容
        RightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged with empty text, which swaps the icon back;
                // removing the adapter then hides the old results.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }
            }
        });

        // Focus must be on the field before the posted toggleSoftInput runs, so the keyboard
        // targets it.
        mEditText.requestFocus();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action hides the keyboard and searches with the field's full text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    keySearchWord = mEditText.getText().toString();
                    search(keySearchWord);
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Searches on every change while text is present; emptying the field only swaps
                // the icon and leaves the last results on screen.
                if (s.length() > 0) {
                    RightIcon.setBackgroundResource(R.drawable.search_clear);
                    keySearchWord = s.toString();
                    search(keySearchWord);
                } else {
                    RightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mHeaderListView = (ListView) contentView.findViewById(R.id.pinnedListView);
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ListAdapter wraps mSearchResultList itself, so the position maps straight to the
                // tapped contact.
                Contact contact = mSearchResultList.get(position);
                showTransferGroupDialog(contact);
            }
        });

        // Touching the result list hides the keyboard; returning false lets the list still scroll
        // and take clicks.
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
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
     * Clears the previous matches before collecting new ones, so results never pile up across
     * keystrokes.
     */
    private void search(String keyWord) {
        if (mSearchResultList != null) {
            mSearchResultList.clear();
        }
        queryContacts(keyWord);
        setData(keyWord);
    }

    /**
     * A member matches when matchOrPinyinMatch returns at least one entry for its name against the
     * typed text, whether as Chinese characters or as pinyin.
     */
    private void queryContacts(String value) {
        // 从联系人查询这个人
        Contact model;
        ArrayList<Integer> matches;
        HanziConver hanziConver = HanziConver.getInst(EyuApplication.I);
        for (int i = 0; i < mCurrentGroupMembers.size(); i++) {
            model = mCurrentGroupMembers.get(i);
            String name = model.getName();
            matches = hanziConver.matchOrPinyinMatch(name, value);
            if (matches.size() > 0) {
                mSearchResultList.add(model);
                // The match list is stored on the shared Contact object, so it stays on that
                // member after later searches unless the member matches again.
                model.matches = matches;
            }
        }

    }

    /**
     * Shows the no-result tip or a fresh adapter over the current matches; keyWord is not read
     * here.
     */
    private void setData(String keyWord) {

        if (mSearchResultList.size() == 0) {
            // With no matches the popup is given a fixed height of 500 pixels to make room for the
            // tip.
            popupWindow.setHeight(500);
            tip.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
        } else {
            tip.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            mHeaderListView.setAdapter(new ListAdapter(this, mSearchResultList));
        }

    }

    /**
     * Removes duplicates by equals and hashCode; the list's original order is not kept, because
     * the elements come back in HashSet order.
     */
    public void removeDuplicate(List list) {
        //默认实现的set集合可以干掉重复性的元素
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Row adapter for search results, showing each contact's avatar and name.
     */
    private class ListAdapter extends ArrayAdapter<Contact> {
        private Context context;

        public ListAdapter(Context context, List<Contact> users) {
            // Resource id 0 is passed because getView inflates the row itself.
            super(context, 0, users);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Contact user = getItem(position);
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder tag, so each row's views are looked up
            // only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String personId = user.getPersonId();
            String name = user.getName();
            user.getUserType();
            // The avatar URL is the head-image endpoint followed by the person id; options are
            // rebuilt on every call.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + personId, holder.headimg,
                    displayOptions());

            holder.name.setText(name);
            return convertView;
        }

        public DisplayImageOptions displayOptions() {
            DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
            displayBuilder.cacheInMemory(true);
            displayBuilder.cacheOnDisk(true);
            displayBuilder.considerExifParams(true);
            // Clearing the view before loading stops a recycled row from briefly showing another
            // person's avatar.
            displayBuilder.resetViewBeforeLoading(true);
            displayBuilder.showImageOnLoading(R.drawable.ico_user_default);
            displayBuilder.showImageForEmptyUri(R.drawable.ico_user_default);
            displayBuilder.showImageOnFail(R.drawable.ico_user_default);
            // RGB_565 uses two bytes per pixel instead of four, with no alpha channel.
            displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);

            return displayBuilder.build();
        }

        /**
         * getView fills only headimg and name; the other holders stay null.
         */
        class ViewHolder {
            public RoundedImageView headimg;
            public TextView name;
            public TextView icon_name;
            public ImageButton dialNum;
            public RoundedImageView headimg2;
            public RelativeLayout root;

        }
    }

    /**
     * Asks for confirmation and, on the confirm button, transfers ownership to the contact's
     * platform-code-plus-person-id identity.
     */
    private void showTransferGroupDialog(Contact contact) {
        MessageDialogUtils.showTipsDialog(this, "确定将群主转让给" + contact.getName(), "取消", "确定", () -> {
            String identifyId = contact.getLoginPlatformCode() + contact.getPersonId();
            transferGroup(identifyId);
        });
    }
    /**
     * Does nothing unless the user is loaded and logged in to IM. A false result from
     * changeGroupOwner is ignored, so the screen stays open.
     */
    public void transferGroup(String identifyId) {
        if (jyUser != null) {
            if (IMLoginUtils.isIMLogin()) {
                    changeGroupOwner(identifyId, flag -> {
                        if (flag) {
                            if ("transfer_group_master".equals(type)) {
                                ToastUtil.showToast("群主转让成功");
                                // Closes the group management screen as well, since the current
                                // user is no longer the owner.
                                EyuApplication.I.finishActivity(GroupChatManageActivity.class);
                                finish();
                            } else {
                                quitGroup(groupId);
                            }
                        }
                    });


            }
        }

    }

    /**
     * Sends the owner change to the relation service; the group id, the platform codes and the
     * current user's combined id go with the new owner's account.
     */
    public void changeGroupOwner(String identifyId, Utils.Callback<Boolean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("newOwnerAccount", identifyId);
        map.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());

        // compute builds the result and deliver passes it to the callback; the threads involved
        // are set by FlowableCreator.
        FlowableCreator.create(this, this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                // A one-element array lets the anonymous subscriber set the flag, which a plain
                // local could not be assigned from inside it.
                boolean[] flag = {false};
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).changeGroupOwner(map).subscribe(
                        new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject jObject = new JSONObject(result.string());
                                    // Success means the JSON "code" field equals the response_ok
                                    // string; a parse or read failure leaves the flag false.
                                    if (null != jObject && EyuApplication.I.getString(R.string.response_ok).equals(jObject.optString("code"))) {
                                        flag[0] = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                // Read right after subscribing, so it is true only if doOnNext has already run by
                // this point.
                return flag[0];
            }

            @Override
            public void deliver(Boolean s) {
                callback.onCall(s);
            }
        });
    }

    /**
     * Leaves the group through the IM SDK once ownership is transferred. Errors in the callback
     * are ignored, so the screen stays open.
     */
    public void quitGroup(String groupId) {
        if (IMLoginUtils.isIMLogin()) {
            TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess() {
                    // On success it closes the screen, posts a "transferSuccess" event for other
                    // listeners and confirms with the group name.
                    finish();
                    EventBus.getDefault().post(new EventMsg(null, "transferSuccess"));
                    Toast.makeText(SelectGroupManagerActivity.this, "已转让并退出" + groupName, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "退出群聊失败(聊天未初始化完成) ： ", Toast.LENGTH_SHORT).show();
        }
    }
}
