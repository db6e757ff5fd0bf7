/*
 * Shows a paged list of recommended contacts and lets the user follow or unfollow each one. The
 * first page can come in through the launching intent. After that, pull-to-refresh requests page 1
 * and load-more requests the page held in mRecommendCurrentPage, both through getRemomentList. Its
 * JSON passes through parseData and parseContact into mRecommentList. RecomendAdapter renders that
 * list, and its buttons call AamAddfans or, after a confirm sheet, AamCancelfans, which flip a
 * contact's send flag and refresh the adapter.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MayIntrestListActivity extends BaseActivity {

    public static final int NOTIFY = 0;
    public static final int RECOMMENT = 1;

    private ImageButton mLeftBtn;
    private TextView mEmptyNotify;

    /**
     * 可能感性趣的人
     */
    private ListView mListView;
    private RecomendAdapter mRecomendAdapter;
    private SmartRefreshLayout mRecommendSmartRefreshLayout;
    /**
     * Backing list for RecomendAdapter. A first-page result replaces the reference, later pages
     * append to it, and the follow actions change items in place by index.
     */
    private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();
    /**
     * Next page to request. It moves forward only after a page comes back non-empty, so a failed
     * or empty load-more asks for the same page again next time.
     */
    private int mRecommendCurrentPage = 1;

    private TextView mTitle;
    private JyUser mUser;
    private LayoutInflater mInflater;
    private TextView tv_empty_rec_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_intrest_list_view);

        // A list passed in by the caller stands for page 1, so the counter jumps to 2 and the
        // first load-more fetches the second page instead of repeating the first. With an empty
        // list the counter stays at 1.
        mRecommentList = (ArrayList<Contact>) getIntent().getSerializableExtra("mRecommentList");
        if(mRecommentList != null && mRecommentList.size() > 0){
            mRecommendCurrentPage = 2;
        }
        initView();
    }

    private void initView() {
        // The logged-in user supplies the id, user type, space URL and token key that
        // getRemomentList puts into each request.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("可能感兴趣的人");

        tv_empty_rec_tips = (TextView)findViewById(R.id.recommend_tv_empty_tips);

        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               finish();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRecommendSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mListView = (ListView)findViewById(R.id.listView);
        mRecomendAdapter = new RecomendAdapter();
        mListView.setAdapter(mRecomendAdapter);
        mRecommendSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, and onSuccess reads page 1 as the signal to
                // replace the list rather than append to it.
                mRecommendCurrentPage = 1;
                getRemomentList(mRecommendCurrentPage);
            }
        });
        mRecommendSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more reuses the counter as it is, because onSuccess has already moved it
                // one past the last page received.
                getRemomentList(mRecommendCurrentPage);
            }
        });
    }

    private void getRemomentList(int page){
        // The token is stored per person under personid + "_space_token". With no stored token the
        // request still goes out, with an empty access_token.
        String token = EyuPreference.I().getString(mUser.getPersonid()+ "_space_token", "");
        FinalHttp fh = new FinalHttp();
        // Each page asks for 12 entries. For example, a personid of 7 on page 2 gives
        // ...&userid=7&usertype=...&page=2&num=12 against the user's space URL.
        String remomentListUrl = mUser.getSpaceUrl()+"/index.php?r=openapi/friendship/friendship&access_token="+token + "&userid=" + mUser.getPersonid() + "&usertype=" + mUser.getUsertype() +"&page="+ page +"&num=" + 12;
        // the url carries the access token, so only the page is logged
        Log.i("T9","get remomentList, page = "+page);
        fh.get( remomentListUrl, new AjaxCallBack<String>() {

            // A failure ends the refresh or load-more indicator and tells the user.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Both indicators are finished because the same callback serves refresh and
                // load-more and does not record which one started it.
                mRecommendSmartRefreshLayout.finishRefresh();
                mRecommendSmartRefreshLayout.finishLoadMore();
                ToastUtil.showToast(MayIntrestListActivity.this, R.string.network_nogood);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // A code other than "000000", or a body that is empty or can't be read (including
                // a missing "code" field), ends like a failure.
                try {
                    if(!TextUtils.isEmpty(t)){
                        JSONObject json = new JSONObject(t);
                        String code=json.getString("code");
                        if (code.equals("000000")) {
                            ArrayList<Contact> tempRecomendList = parseData(t);
                            if(tempRecomendList != null && tempRecomendList.size() > 0){
                                // Page 1 replaces the list and ends the refresh, while any later
                                // page appends and ends the load-more. Trace: 12 items from the
                                // intent set the counter to 2. A load-more returning 12 more grows
                                // the list to 24 and sets the counter to 3. A refresh then returns
                                // 12, replaces the 24 and sets the counter to 2.
                                if(mRecommendCurrentPage == 1){
                                    mRecommentList.clear();
                                    mRecommentList = tempRecomendList;
                                    mRecommendSmartRefreshLayout.finishRefresh();
                                } else {
                                    mRecommentList.addAll(tempRecomendList);
                                    mRecommendSmartRefreshLayout.finishLoadMore();
                                }
                                mRecommendCurrentPage++;
                                mRecomendAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows the empty-tips text. An empty later
                                // page only ends both indicators and leaves the counter where it
                                // is.
                                if(mRecommendCurrentPage == 1){
                                    tv_empty_rec_tips.setVisibility(View.VISIBLE);
                                }
                                mRecommendSmartRefreshLayout.finishRefresh();
                                mRecommendSmartRefreshLayout.finishLoadMore();
                            }
                        } else {
                            // Routing through onFailure gives a non-success code the same ending
                            // as a network error: both indicators stopped and the network toast
                            // shown.
                            onFailure(null, 200, t);
                        }
                    } else {
                        onFailure(null, 200, t);
                    }
                } catch (Exception e) {
                    onFailure(e, 200, t);
                }
            }
        });
    }

    /**
     * Collects a Contact for each element of the response's "data" array that parseContact can
     * read. A missing array or a non-object element stops the loop and returns what was collected
     * so far. The result may be empty, and onSuccess treats an empty result as an empty page.
     */
    private ArrayList<Contact> parseData(String t){
        ArrayList<Contact> conList = new ArrayList<Contact>();
        try {
            JSONObject json = new JSONObject(t);
            JSONArray array = json.getJSONArray("data");
            if(array != null && array.length() > 0){
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Contact contact = parseContact(object);
                    if (contact != null) {
                        conList.add(contact);
                    }
                }
            }
        }catch(Exception e){
        }
        return conList;
    }

    /**
     * Builds a Contact only when all six string fields are present; getString throws on a missing
     * one, and the entry is then dropped by returning null. New contacts start with send false, so
     * the adapter first shows the follow button.
     */
    private Contact parseContact(JSONObject object){
        Contact con = null;
        try {
            con =new Contact();
            con.setPersonId(object.getString("personid"));
            con.setName(object.getString("username"));
            con.setUserType(object.getString("usertype"));
            con.setOrgid(object.getString("orgid"));
            con.setOrgname(object.getString("orgname"));
            con.setDesc(object.getString("usertype_desc"));
            con.setSend(false); //添加状态处理
        }catch(Exception e){
            return null;
        }
        return con;
    }

    /**
     * Returns a horizontal LinearLayout that fills its parent's width and wraps its content
     * height.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(layoutParams);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
        return childExtraLayout;
    }

    /**
     * Inflates a fresh row for the contact at position, with no view recycling, and binds name,
     * organisation, avatar and the same click actions as RecomendAdapter.getView. Unlike getView,
     * it does not choose between the follow and followed buttons from the send flag. Both
     * followed-state buttons open the unfollow sheet.
     */
    private View createFriendItemView(int position) {
        final int i = position;
        final Contact item = mRecommentList.get(position);
        View view = mInflater.inflate(R.layout.fans_add_new_item, null);
        RoundedImageView icon = (RoundedImageView)view.findViewById(R.id.icon);
        TextView iconText = (TextView)view.findViewById(R.id.icon_name);
        TextView nameText = (TextView)view.findViewById(R.id.name);
        TextView des = (TextView)view.findViewById(R.id.des);
        TextView school = (TextView)view.findViewById(R.id.school);
        Button add_atten = (Button)view.findViewById(R.id.add_atten);
        Button already_attend = (Button)view.findViewById(R.id.already_attend);
        Button all_both_attend = (Button)view.findViewById(R.id.all_both_attend);

        ImageView line = (ImageView)view.findViewById(R.id.con_parent_image04);

        RelativeLayout root = (RelativeLayout)view.findViewById(R.id.root);
        // The line view is shown on every row except the last one in mRecommentList.
        if(position == mRecommentList.size()-1){
            line.setVisibility(View.GONE);
        }
        else {
            line.setVisibility(View.VISIBLE);
        }

        String name = item.getName();
        nameText.setText(name);

        school.setText(item.getOrgname());

        // The avatar URL is the HttpActions.QUERYHEADBYID prefix followed by the person id.
        ImageLoader.getInstance().displayImage(
                HttpActions.QUERYHEADBYID + item.getPersonId(), icon,
                displayOptions());

        add_atten.setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               AamAddfans(true, i);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
        });
        already_attend.setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               showCancelAttenedDialog(true, i);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
        });
        all_both_attend.setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               showCancelAttenedDialog(true, i);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
        });
        icon.setOnClickListener(new View.OnClickListener() {

           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               AddressBookUtil.gotoSpatial(MayIntrestListActivity.this, item);
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
           }
        });

        return view;
    }

    /**
     * Sends a follow request for the contact at position in mRecommentList. On success it marks
     * the contact as sent, so the adapter swaps in the followed button. The listener is attached
     * before the request is issued so the start, error and end callbacks reach this activity.
     * Nothing is sent when isRecomments is false.
     */
    private void AamAddfans(final boolean isRecomments, final int position) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(final String error) {
                // An error only closes the progress dialog; the contact's flag and buttons stay as
                // they were.
                dismissdialog();
            }

            @Override
            public void OnEnd(final String result) {
                dismissdialog();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject message = new JSONObject(result);
                            String responseDate = message.optString("result");
                            // Both "000000" and "301113" count as success here, while
                            // AamCancelfans accepts only "000000".
                            if (responseDate != null && (responseDate.equals("000000") || responseDate.equals("301113"))) {
                                // 刷新关注人列表
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

                                if (isRecomments) {
                                    // The position was captured when the row was bound, and it is
                                    // used here to index the list again after the request returns.
                                    mRecommentList.get(position).setSend(true);
                                    Toast.makeText(MayIntrestListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                    if (mRecomendAdapter != null) {
                                        mRecomendAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Any other result shows the server's "desc" text; optString gives
                                // an empty string when the field is absent.
                                String desc = message.optString("desc");
                                ToastUtil.showLongToast(MayIntrestListActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        if (isRecomments) {
            aamFamsManager.AamAddfans(mRecommentList.get(position).getPersonId());
        }
    }

    /**
     * Opens the confirm sheet for unfollowing. Only a click reported as button 2 goes on to
     * AamCancelfans; any other choice does nothing.
     */
    private void showCancelAttenedDialog(final boolean isRecomments, final int position) {
        ActionSheet.cancelAttenedDialog(MayIntrestListActivity.this, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton == 2) {
                    AamCancelfans(isRecomments, position);
                }
            }
        }, null, false);
    }

    /**
     * Works like AamAddfans but unfollows. On result "000000" it posts the same EventBus message,
     * clears the contact's send flag so the follow button returns, and refreshes the adapter.
     * Other results show "desc".
     */
    private void AamCancelfans(final boolean isRecomments, final int position) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(final String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(final String result) {
                dismissdialog();
                try {
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject message = new JSONObject(result);
                            String responseDate = message.optString("result");
                            if (responseDate != null && "000000".equals(responseDate)) {
                                // 刷新关注人列表
                                EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);

                                if (isRecomments) {
                                    mRecommentList.get(position).setSend(false);

                                    if (mRecomendAdapter != null) {
                                        mRecomendAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                String desc = message.optString("desc");
                                ToastUtil.showLongToast(MayIntrestListActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        if (isRecomments) {
            aamFamsManager.AamCancelfans(mRecommentList.get(position).getPersonId());
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Adapter over mRecommentList. Every method reads the field afresh, so after onSuccess
     * replaces the reference and calls notifyDataSetChanged, the adapter shows the new list.
     */
    public class RecomendAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mRecommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Contact item = mRecommentList.get(position);

            ViewHolder holder;
            // A row view is inflated, and its children cached in a ViewHolder tag, only when
            // convertView is null; otherwise the cached holder of the recycled view is reused.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.fans_add_new_item, null);
                holder = new ViewHolder();
                holder.icon = (RoundedImageView) convertView
                        .findViewById(R.id.icon);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                holder.school = (TextView) convertView
                        .findViewById(R.id.school);
                holder.add_atten = (Button) convertView
                        .findViewById(R.id.add_atten);
                holder.already_attend = (Button) convertView
                        .findViewById(R.id.already_attend);
                holder.all_both_attend = (Button) convertView
                        .findViewById(R.id.all_both_attend);
                holder.line = (ImageView) convertView.findViewById(R.id.con_parent_image04);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //对item的view进行赋值

            if(position == mRecommentList.size()-1){
                holder.line.setVisibility(View.GONE);
            }
            else {
                holder.line.setVisibility(View.VISIBLE);
            }

            String name = item.getName();
            holder.nameText.setText(name);

            holder.school.setText(item.getOrgname());
            String iconStr = HttpActions.QUERYHEADBYID
                    + item.getPersonId();
            // The icon's tag holds the URL last requested for it. A recycled row already showing
            // this person therefore skips a new load, while a row that showed someone else starts
            // one.
            if (!iconStr.equals(holder.icon.getTag())) {
                //解决图片复用的问题
                ImageLoader.getInstance().displayImage(iconStr,
                        holder.icon, MayIntrestListActivity.displayOptions());
                holder.icon.setTag(iconStr);
            }
            // The send flag chooses between the follow button and the followed button; AamAddfans
            // and AamCancelfans set the flag before refreshing.
            if (item.isSend()) {
                holder.add_atten.setVisibility(View.GONE);
                holder.already_attend.setVisibility(View.VISIBLE);
            } else {
                holder.add_atten.setVisibility(View.VISIBLE);
                holder.already_attend.setVisibility(View.GONE);
            }

            // Listeners are set on every bind, not only when the row is inflated, so a recycled
            // row acts on its current position and contact rather than the ones it first showed.
            holder.add_atten.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AamAddfans(true, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.already_attend.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showCancelAttenedDialog(true, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Tapping either the row or the avatar opens the contact's space through
            // AddressBookUtil.gotoSpatial.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AddressBookUtil.gotoSpatial(MayIntrestListActivity.this, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AddressBookUtil.gotoSpatial(MayIntrestListActivity.this, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    public  static class ViewHolder {
        public  RoundedImageView icon;
        public  TextView nameText;
        public  TextView school;
        public ImageView line;

        public  Button add_atten;
        public  Button already_attend;
        public  Button all_both_attend;
    }

    /**
     * Image options for avatars: caching in memory and on disk, and the default small user icon
     * while loading, for an empty URL and on failure. RGB_565 decoding uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888. resetViewBeforeLoading clears a recycled view's old picture
     * before the new one loads.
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
        DisplayImageOptions build = builder.build();
        return build;
    }
}
