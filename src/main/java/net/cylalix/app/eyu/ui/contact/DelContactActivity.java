/*
 * Lists the members of a chat, passed in the intent as a serializable list under "contacts", so
 * the user can tick members to remove. The creator entry is dropped first, and a copy, mDefList,
 * becomes the base for filtering by name as the search box changes. Ticks live in mRemoveList, so
 * they survive filtering and row reuse. Pressing delete runs JoinGroupTask. The screen returns its
 * result only when an EventBus Bundle with operate "insertOrReplace" arrives: ticked members are
 * subtracted from mDefList and the rest go back with the group name and chat id.
 */
package net.cylalix.app.eyu.ui.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DelContactActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private LayoutInflater mLayoutInflater;

    private TextView mTitleTextView;
    private TextView mCancelTextView;
    private TextView mDelBtn;
    private ImageButton mLeftBtn;
    private MemberAdapter mMemberAdapter;

    private ListView mListView;
    private EditText mEditText;
    private String mKeySearchWord;
    private RelativeLayout mNullResult;

    /**
     * Unfiltered member list after the creator is removed. Search results are built from it, and
     * it is what goes back to the caller once ticked members are subtracted.
     */
    private List<Contact> mDefList = new ArrayList<Contact>();
    /**
     * Members ticked for removal, in tick order. The adapter reads it to restore each row's
     * checkbox, and its size drives the delete button's label and clickability.
     */
    private List<Contact> mRemoveList = new ArrayList<Contact>();
    /**
     * Replaced in init by the list from the intent. The adapter shows this same list object until
     * a search swaps it out.
     */
    private List<Contact> mMembersList = new ArrayList<Contact>();
    private JyUser mJyUser;
    private String mChatId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_contact_view);
        EventBus.getDefault().register(this);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // The user object is read from application storage under "eyu.user". Within this screen it
        // is only stored.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mLayoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        mChatId = getIntent().getStringExtra("chatId");

        mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText(R.string.chat_members);
        mTitleTextView.setOnClickListener(this);

        mCancelTextView = (TextView) findViewById(R.id.cancel);
        mCancelTextView.setText(R.string.app_cancel);
        mCancelTextView.setOnClickListener(this);

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(this);

        mNullResult = (RelativeLayout) findViewById(R.id.tv_null_tip);

        mDelBtn = (TextView) findViewById(R.id.delBtn);
        mDelBtn.setVisibility(View.VISIBLE);
        mDelBtn.setText(R.string.del_members);
        // The delete button starts unclickable. It becomes clickable only once at least one member
        // is ticked.
        mDelBtn.setClickable(false);
        mDelBtn.setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.search);
        mEditText.setEnabled(true);

        mMembersList = (ArrayList<Contact>) getIntent().getSerializableExtra(
                "contacts");

        // Creator removal and copying happen only for a non-empty list, so mDefList stays empty
        // otherwise.
        if (mMembersList != null && mMembersList.size() > 0) {
            removeMyself((List) mMembersList);
            copyData();
            Log.d("T9", " mDefList = " + mDefList.size());
        }

        mListView = (ListView) findViewById(R.id.listview);
        mMemberAdapter = new MemberAdapter();
        mMemberAdapter.setList(mMembersList);
        mListView.setAdapter(mMemberAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Contact data = (Contact) parent.getAdapter().getItem(position);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Toggles the tapped row. Unchecking removes the contact from mRemoveList if
                // present, and checking appends it.
                if (viewHolder.cb.isChecked()) {
                    viewHolder.cb.setChecked(false);
                    if (mRemoveList != null && mRemoveList.size() > 0
                            && mRemoveList.contains(data)) {
                        mRemoveList.remove(data);
                    }
                } else {
                    mRemoveList.add(data);
                    viewHolder.cb.setChecked(true);
                }

                int size = mRemoveList.size();
                // With three ticks the label becomes the delete text followed by "(3)". At zero it
                // reverts to the plain text and the button is made unclickable again.
                if (size > 0) {
                    mDelBtn.setClickable(true);
                    mDelBtn.setText(DelContactActivity.this.getResources()
                            .getString(R.string.del_members) + "(" + size + ")");
                } else {
                    mDelBtn.setClickable(false);
                    mDelBtn.setText(R.string.del_members);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text filters from mDefList. Clearing the box restores the full
                // list rather than showing an empty result.
                if (s.length() > 0) {
                    mKeySearchWord = s.toString();
                    search(mKeySearchWord);
                } else {
                    noSearchResult();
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
    }

    /**
     * Fills mDefList with the same Contact objects but as a separate list, so removing from it
     * later leaves mMembersList untouched.
     */
    private void copyData() {
        for (int i = 0; i < mMembersList.size(); i++) {
            mDefList.add(mMembersList.get(i));
        }
    }

    /**
     * Removes the first contact whose creator flag is set and stops there, so at most one entry is
     * dropped. The list passed in is changed in place.
     */
    private void removeMyself(List<Contact> members) {
        List<Contact> creater = new ArrayList<Contact>();
        for (int i = 0; i < members.size(); i++) {
            Contact contact = members.get(i);
            boolean isCreater = contact.getIsCreater();
            if (isCreater) {
                members.remove(contact);
                creater.add(contact);
                break;
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on the name, e.g. "an" matches "Joan" but not
     * "AN". Matches replace the adapter's list. With no match, the list is hidden and the
     * empty-result view is shown, while the adapter keeps its previous list.
     */
    private void search(String keyword) {
        List<Contact> searchList = new ArrayList<Contact>();
        for (int i = 0; i < mDefList.size(); i++) {
            Contact contactvo = mDefList.get(i);
            String name = contactvo.getName();
            if (name.contains(keyword)) {
                searchList.add(contactvo);
            }
        }

        int size = searchList.size();
        if (size > 0) {
            mNullResult.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (mMemberAdapter != null) {
                mMemberAdapter.setList(searchList);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mNullResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the whole unfiltered list again. Ticks remain, because rows read them from
     * mRemoveList.
     */
    private void noSearchResult() {
        if (mMemberAdapter != null) {
            mNullResult.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mMemberAdapter.setList(mDefList);
        }
    }

    /**
     * Back closes the screen directly and reports the key as handled. Other keys go to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.cancel || v.getId() == R.id.leftBtn) {
             this.finish();
        } else if (v.getId() == R.id.delBtn) {
            createChat();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks connectivity first and shows an offline toast without starting the task. The task
     * receives mDefList, while doInBackground reads mRemoveList for the ids.
     */
    private void createChat() {
        if (!NetWorkUtil.isAvailable(this)) {
            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        new JoinGroupTask().execute(mDefList);
    }

    /**
     * Runs on the main thread for any posted Bundle, and only operate equal to "insertOrReplace"
     * finishes the screen. Ticked contacts are removed from mDefList, and a fresh ArrayList copy
     * is sent as "data". The "groupname" value is returned as "chatName", along with the chat id
     * from the launching intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if(bundle == null) {
            return ;
        }
        String operate = bundle.getString("operate");
        String groupName = bundle.getString("groupname");
        if (!TextUtils.isEmpty(operate) && operate.equals("insertOrReplace")) {
            Intent intent = new Intent();
            mDefList.removeAll(mRemoveList);
            List<Contact> temp  = new ArrayList<Contact>(mDefList);
            intent.putExtra("data", (Serializable) temp);
            intent.putExtra("chatName", groupName);
            intent.putExtra("chatId", mChatId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds options that cache in memory and on disk, respect EXIF orientation and clear the view
     * before loading. They use the small default avatar while loading, for an empty URI and on
     * failure, and decode as RGB_565.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Holds a row's views so a reused row is not searched again. It is attached as the row's tag
     * and also read by the item click listener to toggle the checkbox.
     */
    public static class ViewHolder {
        public RoundedImageView headimg;
        public TextView name;
        public TextView section;
        public CheckBox cb;
    }

    /**
     * Shows whichever list setList last received. It keeps the caller's list object, so changes to
     * that list appear on the next refresh.
     */
    public class MemberAdapter extends BaseAdapter {
        private List<Contact> selectedList = new ArrayList<Contact>();

        public int getCount() {
            return selectedList.size();
        }

        public Object getItem(int position) {
            return selectedList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setList(List<Contact> templist) {
            selectedList = templist;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Contact contact = (Contact) getItem(position);
            // Rows are inflated once and later reused with the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.choose_row_item, null);
                holder.headimg = (RoundedImageView) convertView
                        .findViewById(R.id.headimg);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = contact.getPersonId();
            String name = contact.getName();

            // The avatar URL is the head-query base plus the person id. An empty id leaves the
            // image view untouched.
            if (holder.headimg != null && !TextUtils.isEmpty(url)) {
                String headurl = HttpActions.QUERYHEADBYID + url;
                ImageLoader.getInstance().displayImage(headurl,
                        holder.headimg, EyuApplication.defaultOptions());
            }

            if (holder.name != null && !TextUtils.isEmpty(name)) {
                holder.name.setText(name);
            }

            // The creator's checkbox is hidden. For anyone else the checked state comes from
            // mRemoveList rather than from the reused view, so ticks survive scrolling and
            // filtering.
            boolean isCreater = contact.getIsCreater();
            if (holder.cb != null && isCreater) {
                holder.cb.setVisibility(View.INVISIBLE);
            } else {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(mRemoveList.contains(contact));
            }
            return convertView;
        }
    }

    public class JoinGroupTask extends
            AsyncTask<List<Contact>, Integer, Boolean> {
        /**
         * Shows the progress dialog and makes the delete button unclickable before the background
         * step runs.
         */
        @Override
        protected void onPreExecute() {
            showDialog();
            mDelBtn.setClickable(false);
        }

        /**
         * Returns true whenever at least one list is passed, whether or not anything is ticked.
         * The ticked ids are joined with commas, e.g. ids 7 and 9 give "7,9", and are only logged.
         */
        protected Boolean doInBackground(List<Contact>... params) {
            boolean result = false;

            if (params != null && params.length != 0) {
                if (mRemoveList != null && mRemoveList.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < mRemoveList.size(); i++) {
                        Contact smg = mRemoveList.get(i);
                        sb.append(smg.getPersonId());
                        if (i != mRemoveList.size() - 1) {
                            sb.append(",");
                        }
                    }
                    Log.d("T9", " remove name = " + sb.toString());

                }
                result = true;
            }
            return result;
        }

        /**
         * Only dismisses the dialog and does not read the result. The screen closes later through
         * the EventBus handler.
         */
        protected void onPostExecute(Boolean result) {
            dismissdialog();
        }
    }

    /**
     * Unregisters from EventBus, pairing the registration made in onCreate.
     */
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
