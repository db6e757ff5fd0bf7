/*
 * Shows a contact search popup over an anchor view, searches as the text changes or on the
 * keyboard search action, and lists matches with the matched characters colored. showPopupWindow
 * must run first, because it creates the popup and initSearchUI assigns the views that search,
 * setCountText and the click handlers use later. Results arrive in an OnEnd callback that parses a
 * "userInfoList" JSON array into Contacts and switches between an empty tip and the list. editType
 * decides what tapping a row does, and shareType decides where a chosen contact or confirmed
 * selection goes. The context is cast to Activity throughout.
 */
package net.cylalix.app.eyu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPopUpWindowUtils {
    private Context mContext;
    private PopupWindow mPopupWindow;

    /**
     * mSectionlistview is the caller's list and is used only to hide the keyboard when touched.
     * mHeaderListView is the popup's result list and stays null until initSearchUI runs.
     */
    private ListView mSectionlistview, mHeaderListView;
    /**
     * Assigned only inside the runnable posted by popupInputMethodWindow, so it stays null until
     * that runnable has run.
     */
    InputMethodManager imm;

    private TextView tv_count_search;
    private Button btn_ok_search;
    private View rl_check;

    /**
     * editType 0 opens the tapped contact's space and 2 treats a tap as a single choice. 1 shows
     * row marks and the confirm bar. Any other value toggles selection without showing row marks.
     */
    int editType;
    /**
     * In onSingleChooseClick, shareType 0 posts an EventBus bundle, 4 sends an invitation, and 5
     * returns the contacts as the activity result. Any other value goes through createOftenGroup,
     * where 0 also keeps an existing group from being opened.
     */
    int shareType;

    /**
     * Latest query text; ListAdapter reads it to highlight matches, so it is set before search is
     * called.
     */
    public String mKeySearchWord;
    /**
     * Only stores references; no views exist until showPopupWindow is called.
     */
    public SearchPopUpWindowUtils(Context context, ListView sectionlistview, int editType, int ShareType) {
        mContext = context;
        this.editType = editType;

        this.mSectionlistview = sectionlistview;
        shareType = ShareType;
    }
    public void showPopupWindow(final View view) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View contentView = layoutInflater.inflate(R.layout.search_bar_view, null);
        // Width matches the parent and height wraps the content; search later fixes the height at
        // 500 px when nothing matches.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE keeps the popup usable while the soft
        // keyboard is shown.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim set in showPopupWindow. It then slides the activity's root
                // content from one anchor height above back into place over 500 ms, and fillAfter
                // keeps the final position.
                backgroundAlpha(1f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                getRootView((Activity) mContext).startAnimation(animation);
            }
        });
        // The y offset of minus the anchor height puts the popup's top where the anchor's top is,
        // so the popup covers the anchor instead of sitting below it.
        mPopupWindow.showAsDropDown(view, 0, -view.getHeight());
        backgroundAlpha(0.5f);
        // initSearchUI runs only after the popup exists because it wires the views inside
        // contentView; the keyboard is requested last.
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * Wraps the single contact in a list because every branch below consumes an ArrayList.
     */
    public void onSingleChooseClick(Contact contactItem) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        contacts.add(contactItem);
        if (shareType == 0) {
            Bundle bundle = new Bundle();
            // Posted as an EventBus event, so these keys and values must match what Bundle
            // subscribers read. It is the same payload the confirm button posts for a one-contact
            // selection.
            bundle.putString("broadcast", "exist_group");
            bundle.putSerializable("contacts", contacts);
            bundle.putInt("code", 1);
            bundle.putInt("action", 2);
            EventBus.getDefault().post(bundle);
        } else if(shareType == 4){
            AddressBookUtil.invitationMemberWithMessage(mContext, contacts);
        }else if(shareType == 5){
            Intent data = new Intent();
            // The contacts travel back to the calling activity under "contacts", and this activity
            // finishes.
            data.putExtra("contacts", contacts);
            ((Activity) mContext).setResult(Activity.RESULT_OK, data);
            ((Activity) mContext).finish();
        }
        else {
            createOftenGroup(contacts, null);
        }
    }


    private View getRootView(Activity context) {
        // First child of the activity's content frame, which is the root of the layout the
        // activity set; the dismiss animation runs on it.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Setting the window's alpha dims or restores the whole activity window: 0.5 while the
        // popup shows and 1 on dismiss.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);

    }

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        // Posting with zero delay defers the keyboard toggle to a later message on the calling
        // thread's looper, after the popup has been shown.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips keyboard visibility, so it opens the keyboard when it is
                // currently hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        };
        handler.postDelayed(runnable, 0);
    }

    private void initSearchUI(View view) {
        // Acts as the clear button. It shows the clear drawable while the field has text and a
        // microphone drawable when the field is empty.
        final ImageView mRightIcon = (ImageButton) view.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) view.findViewById(R.id.tv_null_tip);
        final EditText mEditText = (EditText) view.findViewById(R.id.search);

        tv_count_search = (TextView) view.findViewById(R.id.tv_count);
        btn_ok_search = (Button) view.findViewById(R.id.btn_ok);
        rl_check = view.findViewById(R.id.rl_check);
        // Confirm first registers an end listener with SelectManager and then calls getContact, so
        // the selection that getContact produces reaches that listener.
        btn_ok_search.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //点确定是两种情况'
                //单选直接就跳转了会话界面
                //多选就执行跳转逻辑如果已存在相同的组就跳转已存在的组
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> returencontactList, HashMap<String, Object> ret) {
                        // Exactly one contact posts the exist_group event. A null list, an empty
                        // one or several contacts go through createOftenGroup, which also gets the
                        // extra map.
                        if (returencontactList != null && returencontactList.size() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast", "exist_group");
                            bundle.putSerializable("contacts", returencontactList);
                            bundle.putInt("code", 1);
                            bundle.putInt("action", 2);
                            EventBus.getDefault().post(bundle);
                        } else {
                            createOftenGroup(returencontactList, ret);
                        }

                    }
                });
                SelectManager.getContact((BaseActivity) mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });
        view.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, which restores opacity and plays the
                // slide. The confirm bar is hidden for the next showing.
                mPopupWindow.dismiss();
                rl_check.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Clearing fires onTextChanged with empty text, which only swaps the icon and does
                // not search, so old results are removed here by dropping the adapter.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    // Relies on imm having been set by the posted keyboard runnable before the
                    // user presses search.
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
                // Each non-empty change starts its own search. Typing "ab" runs one search for "a"
                // and one for "ab", and each builds a new adapter when it ends.
                if (s.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    mKeySearchWord = s.toString();
                    search(mKeySearchWord);
                } else {
                    // An empty field leaves the previous results on screen; only the icon changes.
                    mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });
        mHeaderListView = (ListView) view.findViewById(R.id.pinnedListView);

        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是查看大联系人是查看空间
                if (editType == 0) {
                    Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                    AddressBookUtil.gotoSpatial(mContext, contactItem);
                } else if (editType == 2) {
                    Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                    onSingleChooseClick(contactItem);
                }
                if (editType == 0 || editType == 2) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Contact contactItem = (Contact) parent.getAdapter().getItem(position);
                // The flag is flipped on the adapter's own Contact, so the redraw after
                // notifyDataSetChanged shows the new state.
                contactItem.isChecked = !contactItem.isChecked;

                if (contactItem.isChecked) {
                    SelectManager.addContact(contactItem);
                } else {
                    SelectManager.remove(contactItem);
                }
                ((BaseAdapter) (parent.getAdapter())).notifyDataSetChanged();
                // Announces that the selection count changed; the popup's own count label is
                // written only through setCountText.
                mContext.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Touching the caller's list hides an active keyboard. Returning false leaves the touch to
        // the list's normal scrolling and clicks.
        mSectionlistview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // Sent once at setup so receivers refresh the count when the popup opens.
        mContext.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
    }


    /**
     * Builds the result rows: each row shows an avatar, a highlighted name, a role icon and, when
     * editType is 1, a selection mark.
     */
    private class ListAdapter extends ArrayAdapter<Contact> {
        private Context context;

        public ListAdapter(Context context, List<Contact> users) {
            super(context, 0, users);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Contact user = getItem(position);
            ViewHolder holder;
            // Views are inflated and looked up only for a new row; recycled rows reuse the holder
            // kept in the tag. The mark's visibility is set only when a row is created.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);

                holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);

                if (editType == 1) {
                    holder.iv_cb.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_cb.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Three mark states, checked in order. Membership in SelectManager wins over the row's
            // own isChecked flag, and the plain mark is the fallback.
            if (SelectManager.containUser(user)) {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            } else if (user.isChecked) {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }

            String userId = user.getPersonId();
            String name = user.getName();
            String type = user.getUserType();
            // The coloured initial from the name is drawn first as a placeholder. ImageLoader then
            // loads the avatar from QUERYHEADBYID plus the person id into the same view.
            holder.headimg.setImageResourceAndText(AddressBookUtil.getColorByName(name), AddressBookUtil.getName(name));

            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + userId, holder.headimg, EyuApplication.defaultOptions());

            // The current search word is highlighted in the name through setColor.
            holder.name.setText(setColor(mContext, user.getName(), mKeySearchWord));
            // Types "0" and "1" both get the teacher icon and "2" the parent icon; an empty or
            // other type sets no drawable here.
            if (TextUtils.isEmpty(type)) {

            } else if ("0".equals(type)) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else if ("1".equals(type)) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else if ("2".equals(type)) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_parent, 0);
            }

            return convertView;
        }

        /**
         * Image options with memory and disk caching, EXIF orientation, RGB_565 bitmaps, and the
         * default avatar for loading, empty URI and failure.
         */
        public DisplayImageOptions displayOptions() {
            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
            displayOptionsBuilder.cacheInMemory(true);
            displayOptionsBuilder.cacheOnDisk(true);
            displayOptionsBuilder.considerExifParams(true);
            displayOptionsBuilder.resetViewBeforeLoading(true);
            displayOptionsBuilder.showImageOnLoading(R.drawable.ico_user_default);
            displayOptionsBuilder.showImageForEmptyUri(R.drawable.ico_user_default);
            displayOptionsBuilder.showImageOnFail(R.drawable.ico_user_default);
            displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            return displayOptionsBuilder.build();
        }

        class ViewHolder {
            public RoundedImageView headimg;

            public TextView name;

            ImageView iv_cb;

        }
    }

    RelativeLayout mTip;

    /**
     * 跳转到以前的组
     *
     * @param chatgroup
     */
    private void gotoExistGroup(Group chatgroup) {

        // Opens the chat screen for the group in group mode, then finishes the current activity,
        // which must therefore be a BaseActivity.
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatId", chatgroup.getGroupId());
        intent.putExtra("isOpen", false);
        intent.putExtra("chatName", chatgroup.getGroupName());
        intent.putExtra("isGroup", 1);
        mContext.startActivity(intent);
        ((BaseActivity) mContext).finish();
    }

    /**
     * 创建常用群组
     */

    private void createOftenGroup(ArrayList<Contact> returencontactList, HashMap<String, Object> ret) {
        // When isSomeGroup finds a group for these contacts, the group is refreshed in the
        // database and opened unless shareType is 0. Otherwise a new chat is created from the
        // contacts and the extra map.
        Group chatgroup = AddressBookUtil.isSomeGroup(returencontactList);
        if (chatgroup != null) {
            AddressBookUtil.updateDB(chatgroup);
            if (shareType == 0) {

            } else {
                gotoExistGroup(chatgroup);
            }

        } else {
            AddressBookUtil.createChat(mContext, returencontactList, ret);
        }


    }

    /**
     * Each call creates its own manager and result list, so overlapping searches end independently
     * and the last one to finish sets the list's adapter.
     */
    private void search(String searchKey) {
        OrganizeContactManager searchContactManager = new OrganizeContactManager();
        final ArrayList<Contact> contactList = new ArrayList<Contact>();

        searchContactManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                // An empty response or a parse failure leaves the list empty, which is shown the
                // same way as no matches.
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jo = new JSONObject(result);
                        JSONArray array = jo.optJSONArray("userInfoList");
                        List<Contact> contacts = OrganizeContactManager.paserContact(array);
                        if (contacts != null) {
                            contactList.addAll(contacts);
                        }
                    }
                } catch (Exception e) {
                }
                if (contactList.size() == 0) {
                    // With no matches the popup height is fixed at 500 px and the empty tip
                    // replaces the list.
                    mPopupWindow.setHeight(500);
                    mTip.setVisibility(View.VISIBLE);
                    mHeaderListView.setVisibility(View.GONE);
                } else {
                    mTip.setVisibility(View.GONE);
                    mHeaderListView.setVisibility(View.VISIBLE);
                    // The confirm bar appears only when editType is 1.
                    if (editType == 1) {
                        rl_check.setVisibility(View.VISIBLE);
                    } else {
                        rl_check.setVisibility(View.GONE);
                    }
                    SelectManager.setAllSelected(contactList);

                    mHeaderListView.setAdapter(new ListAdapter(mContext, contactList));
                }
            }
        });
        searchContactManager.doSearch(searchKey);
    }

    /**
     * 设置字符串某个关键字符串的颜色
     *
     * @param ctx
     */
    public static CharSequence setColor(Context ctx, String sourceStr, String key) {
        // Colours the first occurrence of key in sourceStr; if the whole key is absent, it colours
        // the first occurrence of each character of key. Example: source "Zhang Wei" with key
        // "Wang" has no whole match, so W at 6, a at 2, n at 3 and g at 4 are coloured. Any
        // exception, such as a null key, returns the plain string.
        CharSequence temp = sourceStr;
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(sourceStr);
            temp = builder;
            int position = sourceStr.indexOf(key);
            if (position != -1) {
                //对SpannableStringBuilder对象进行操作，改变字符串中对应关键字的颜色
                builder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)),
                        position, position + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                for (int i = 0; i < key.length(); i++) {
                    String newKey = String.valueOf(key.charAt(i));
                    int newPosition = sourceStr.indexOf(newKey);
                    if (newPosition != -1) {
                        //对SpannableStringBuilder对象进行操作，改变字符串中对应关键字的颜色
                        builder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)),
                                newPosition, newPosition + newKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            temp = sourceStr;
        }
        return temp;
    }

    /**
     * Null-checked because the label exists only after showPopupWindow; calls made before then are
     * ignored.
     */
    public void setCountText(String count) {
        if (tv_count_search != null) {
            tv_count_search.setText(count);
        }
    }
}
