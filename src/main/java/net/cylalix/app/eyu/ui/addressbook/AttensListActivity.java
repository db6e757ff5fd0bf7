/*
 * Shows the signed-in user's follow list in a one-page ViewPager with pull-to-refresh and
 * load-more paging, and lets the user follow or unfollow people from each row. initView wires the
 * refresh layout so that a refresh resets mCurrentPage to 1 and a load-more requests the current
 * page. getAttensList turns each JSON response into FansItemBean rows held in mFansList, which
 * FansAdapter renders. A row button either calls AamAddfans directly or, for unfollow, opens an
 * action sheet that leads to AamCancelfans; both change the item's local status and redraw instead
 * of refetching. A second path fetches recommended contacts over FinalHttp, 12 per page, parses
 * them with parseData and parseContact into mRecommentList, and renders them with RecomendAdapter,
 * which shares ViewHolder, the row layout and displayOptions with FansAdapter.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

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
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so onClick can route leftBtn and rightBtn4 clicks; the title bar's
 * back and right buttons get their own listeners in initView instead.
 */
public class AttensListActivity extends BaseActivity implements OnClickListener {
    public static final int NOTIFY = 0;
    public static final int RECOMMENT = 1;


    /**
     * Loaded in initView; its person id is sent with every follow, unfollow and list request, so
     * it must be set before getAttensList or getRemomentList runs.
     */
    private JyUser mUser;

    private TitleActionBar actionBar;

    private ImageButton mLeftText;
    private RelativeLayout mMyFansLayout;

    private LayoutInflater mInflater;
    private ListView mListView;//粉丝list

    private SmartRefreshLayout mSmartRefreshLayout;//粉丝下拉分页加载
    private SmartRefreshLayout mRecommendSmartRefreshLayout;//推荐下拉分页加载

    private FansAdapter mFansAdapter;
    /**
     * Next follow-list page to request, starting at 1. A refresh resets it to 1 and each non-empty
     * page adds one, so after pages 1 and 2 have loaded it holds 3. The response callbacks also
     * read it to choose between replacing and appending.
     */
    private int mCurrentPage = 1;

    private RecomendAdapter mRecomendAdapter;
    private ListView mRecomendListView;
    /**
     * Same paging counter for the recommendation list: 1 means the next response replaces the
     * list, and each non-empty response adds one.
     */
    private int mRecommendCurrentPage = 1;

    /**
     * On page 1 this field is reassigned to the newly parsed list, so code must read the field
     * each time rather than keep a reference to an older list.
     */
    private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();
    private ArrayList<FansItemBean> mFansList = new ArrayList<FansItemBean>();

    /**
     * Empty-state layouts, shown only when the first page comes back empty or unsuccessful and
     * hidden again once rows arrive.
     */
    LinearLayout tv_empty_rec_tips;
    LinearLayout tv_empty_notity_tips;

    private TextView mEmptyNotify;

    private TextView mTitle;
    private TextView add_friend;

    private ImmersionBar immersionBar; // 添加沉浸式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ImmersionBar is initialised and before initView
        // looks up views by id.
        setContentView(R.layout.attens_list_main);
        immersionBar = ImmersionBar.with(this); // 添加沉浸式
        immersionBar.init();
        initView();
    }

    private void initView() {
        // A user object must already be stored under this key; getAttensList dereferences mUser
        // when it builds the request.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mInflater = LayoutInflater.from(this);

        actionBar = (TitleActionBar) findViewById(R.id.action_bar);
        actionBar.setTvTitleRightText("添加好友");
        actionBar.onTvTitleRightBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                Intent intent = new Intent(AttensListActivity.this, AddContactActivity.class);
                startActivity(intent);
                // Finishes this screen after opening AddContactActivity, so pressing back there
                // does not return to this list.
                finish();
            }
        });

        // 返回
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {

            @Override
            public void doNext(View v) {
                finish();

            }
        });


        // Inflated with no parent because the ViewPager adapter attaches it to its container later
        // in instantiateItem.
        mMyFansLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.attens_list_firend_notify, null);
        tv_empty_notity_tips = (LinearLayout) mMyFansLayout.findViewById(R.id.tv_empty_tips);
        mListView = (ListView) mMyFansLayout.findViewById(R.id.listview);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewList = new ArrayList<>();

        // The pager holds only this one page, so getCount returns 1.
        viewList.add(mMyFansLayout);

        // viewList must be filled before setAdapter, because the adapter's getCount reads it.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        mFansAdapter = new FansAdapter();
        mListView.setAdapter(mFansAdapter);
//        下拉加载
        mSmartRefreshLayout = (SmartRefreshLayout) mMyFansLayout.findViewById(R.id.refreshLayout);
//        设置下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The counter is reset before the request so that the response callback sees page
                // 1 and replaces the rows instead of appending.
                mCurrentPage = 1;
                getAttensList(mCurrentPage);
            }
        });
        //        设置上啦加载
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests whatever page the counter holds; it was advanced after the last
                // non-empty response, so this asks for the next block.
                getAttensList(mCurrentPage);
            }
        });
        // The initial load passes 1 while mCurrentPage is still at its starting value of 1, so the
        // response is treated as a refresh.
        getAttensList(1);

    }


    private void hideFragments(FragmentTransaction transaction) {
    }
    private void clearSelectViews() {
    }

    /**
     * Requests one block of 20 follow entries and merges it into mFansList. The pager argument
     * only sets the requested range. The callbacks choose between replacing and appending, and
     * between finishRefresh and finishLoadMore, from mCurrentPage as it stands when the response
     * arrives.
     */
    private void getAttensList(final int pager) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnError(String error) {
                        // The error path only stops the matching indicator and shows a toast.
                        // mCurrentPage is left unchanged, so the next load-more asks for the same
                        // page again.
                        if (mCurrentPage == 1) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMore();
                        }
                        ToastUtil.showLongToast(AttensListActivity.this, "加载失败，请稍后重试");
                    }

                    @Override
                    public void OnEnd(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String resultCode = jsonObject.optString("result");
                                // Only "000000" counts as success. optString returns an empty
                                // string when "result" is missing, so such a response takes the
                                // else branch.
                                if (resultCode != null
                                        && resultCode.equals("000000")) {
                                    JSONArray resultJArray = jsonObject
                                            .optJSONArray("list");

                                    if (resultJArray != null
                                            && resultJArray.length() > 0) {
                                        ArrayList<FansItemBean> fansList = new ArrayList<FansItemBean>();
                                        // The empty-state tips are hidden as soon as a non-empty
                                        // array arrives, before the entries are parsed.
                                        if (tv_empty_notity_tips != null) {
                                            if (tv_empty_notity_tips.getVisibility() == View.VISIBLE) {
                                                tv_empty_notity_tips.setVisibility(View.GONE);
                                            }
                                        }
                                        for (int i = 0; i < resultJArray.length(); i++) {
                                            JSONObject jay = resultJArray
                                                    .getJSONObject(i);
                                            FansItemBean fansItemBean = FansItemBean
                                                    .parseDataFromBoutiqueJson(jay);
                                            // Entries the parser rejects are skipped, so a page
                                            // can hold fewer than 20 rows.
                                            if (fansItemBean != null) {
                                                fansList.add(fansItemBean);
                                            }
                                        }

                                        if (fansList != null && fansList.size() > 0) {//有更多数据
                                            // On page 1 the old rows are cleared and the field
                                            // then points at the new list; the adapter reads the
                                            // field, so it sees the replacement.
                                            if (mCurrentPage == 1) {//第一次加载，做刷新处理
                                                mFansList.clear();
                                                mFansList = fansList;
                                                mSmartRefreshLayout.finishRefresh();
                                            } else {
                                                mFansList.addAll(fansList);
                                                mSmartRefreshLayout.finishLoadMore();
                                            }
                                            // The counter advances only when at least one row was
                                            // parsed, so a later load-more asks for the following
                                            // block.
                                            mCurrentPage++;
                                            mFansAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // An empty array on page 1 clears all rows and shows the
                                        // empty tips. On later pages it only stops the load-more
                                        // indicator, so the rows already loaded stay.
                                        if (mCurrentPage == 1) {//刷新
                                            mFansList.clear();
                                            mFansAdapter.notifyDataSetChanged();
                                            tv_empty_notity_tips.setVisibility(View.VISIBLE);
                                            mSmartRefreshLayout.finishRefresh();
                                        } else {
                                            tv_empty_notity_tips.setVisibility(View.GONE);
                                            mSmartRefreshLayout.finishLoadMore();
                                        }
                                    }

                                } else {
                                    // A non-success code keeps any existing rows, even on page 1,
                                    // and only switches the empty tips and stops the indicator.
                                    if (mCurrentPage == 1) {//刷新
                                        tv_empty_notity_tips.setVisibility(View.VISIBLE);
                                        mSmartRefreshLayout.finishRefresh();
                                    } else {
                                        tv_empty_notity_tips.setVisibility(View.GONE);
                                        mSmartRefreshLayout.finishLoadMore();
                                    }
                                }
                            }

                        } catch (Exception e) {

                            // Any parsing exception only stops the load-more indicator; the list
                            // and the counter stay as they were.
                            mSmartRefreshLayout.finishLoadMore();
                        }

                    }
                });
        // Converts the page number into a range of 20: pager 1 gives "0" and "20", and pager 3
        // gives "40" and "60".
        int limitStart = (pager - 1) * 20;
        int limitEnd = pager * 20;
        aamFamsManager.queryAttensList(mUser.getPersonid(), String.valueOf(limitStart), String.valueOf(limitEnd));
    }

    /**
     * Fetches one page of recommended contacts from the user's space server and merges it into
     * mRecommentList, using mRecommendCurrentPage in the same way getAttensList uses mCurrentPage.
     */
    private void getRemomentList(final int pager) {
        // The access token is read from preferences under the person id plus "_space_token" and
        // defaults to an empty string when nothing is stored.
        String token = EyuPreference.I().getString(mUser.getPersonid()
                + "_space_token", "");
        FinalHttp mFh = new FinalHttp();
        // Unlike getAttensList, this sends the page number itself together with num=12 rather than
        // a start and end offset.
        String url = mUser.getSpaceUrl()
                + "/index.php?r=openapi/friendship/friendship&access_token=" + token
                + "&userid=" + mUser.getPersonid() + "&usertype=" + mUser.getUsertype()
                + "&page=" + pager + "&num=12";
        Log.i("T9", "get remomentList, page = " + pager);
        // onFailure only calls the base implementation, so a failed request leaves the list and
        // the indicators untouched here.
        mFh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    if (!TextUtils.isEmpty(t)) {
                        JSONObject jsonObject = new JSONObject(t);
                        // This response uses a "code" field rather than "result". getString throws
                        // when it is missing, and the outer catch then drops the response without
                        // further action.
                        String resultCode = jsonObject.getString("code");
                        if (resultCode.equals("000000")) {
                            {
                                // parseData parses the whole response text again to read its
                                // "data" array.
                                ArrayList<Contact> contacts = parseData(t);
                                if (contacts != null && contacts.size() > 0) {
                                        tv_empty_rec_tips.setVisibility(View.GONE);
                                        if (mRecommendCurrentPage == 1) {//第一次加载，做刷新处理
                                            mRecommentList.clear();
                                            mRecommentList = contacts;
                                            mRecommendSmartRefreshLayout.finishRefresh();
                                        } else {
                                            mRecommentList.addAll(contacts);
                                            mRecommendSmartRefreshLayout.finishLoadMore();
                                        }
                                        // Advanced only after a non-empty page, so the next
                                        // request asks for the following page.
                                        mRecommendCurrentPage++;
                                        mRecomendAdapter.notifyDataSetChanged();

                                } else {
                                    // With no contacts, the empty tips are shown only for page 1;
                                    // on a later page they are hidden and the rows already loaded
                                    // stay.
                                    if (mRecommendCurrentPage == 1) {
                                        tv_empty_rec_tips.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_empty_rec_tips.setVisibility(View.GONE);
                                    }
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a Contact for each element of the "data" array. It always returns a non-null list: a
     * missing array gives an empty list, and an exception partway through returns the contacts
     * parsed before it.
     */
    private ArrayList<Contact> parseData(String t) {
        ArrayList<Contact> result = new ArrayList<Contact>();
        Contact contact = null;
        try {
            JSONObject jo = new JSONObject(t);
            JSONArray ja = jo.getJSONArray("data");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jay = ja.getJSONObject(i);
                    contact = parseContact(jay);
                    if (contact != null) {
                        result.add(contact);
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Every field is read with getString, so one missing key makes this return null and parseData
     * drops the entry. setSend(false) starts each recommendation as not followed, so its row shows
     * the add button.
     */
    private Contact parseContact(JSONObject jay) {
        Contact contact = null;
        try {
            contact = new Contact();
            contact.setPersonId(jay.getString("personid"));
            contact.setName(jay.getString("username"));
            contact.setUserType(jay.getString("usertype"));
            contact.setOrgid(jay.getString("orgid"));
            contact.setOrgname(jay.getString("orgname"));
            contact.setDesc(jay.getString("usertype_desc"));
            contact.setSend(false);
        } catch (Exception e) {
            contact = null;
        }
        return contact;
    }

    /**
     * Returns a new horizontal LinearLayout that fills the parent's width and wraps its content's
     * height.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout mLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayout.setLayoutParams(mLayoutParams);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        return mLayout;
    }

    /**
     * Follows the person at position in either the recommendation list or the follow list, then
     * updates that row locally. The listener is set before the request is sent, and position must
     * still point at the same entry when the response arrives, because the callback looks it up
     * again.
     */
    private void AamAddfans(final boolean isRecomments, final int position) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                        // A progress dialog covers the request and is dismissed in both OnError
                        // and OnEnd.
                        showDialog("请稍候...");
                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();
                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result);
                                    String resultCode = jsonObject.optString("result");
                                    // "301113" is handled the same as "000000": the success toast
                                    // is shown and the row is updated.
                                    if (resultCode != null
                                            && (resultCode.equals("000000")
                                            || resultCode.equals("301113"))) {
                                        Toast.makeText(AttensListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                        if (isRecomments) {
                                            mRecommentList.get(position).setSend(true);
                                            if (mRecomendAdapter != null) {
                                                mRecomendAdapter.notifyDataSetChanged();
                                            }
                                            // After following a recommendation, the follow list is
                                            // reset to page 1 and reloaded so the new person
                                            // appears in it.
                                            mCurrentPage = 1;
                                            getAttensList(mCurrentPage);

                                        } else {
                                            // Status "3" becomes "1" (mutual follow) and any other
                                            // status becomes "0"; for example a row at "2" becomes
                                            // "0", and getView then swaps the add button for the
                                            // already-following layout.
                                            if ((mFansList.get(position)).status.equals("3")) {
                                                (mFansList.get(position)).status = "1";//互相关注
                                            } else {
                                                (mFansList.get(position)).status = "0";//我已关注
                                            }
                                            if (mFansAdapter != null) {
                                                mFansAdapter.notifyDataSetChanged();
                                            }

                                        }
                                    } else {
                                        // On any other code the server's "desc" text is shown as a
                                        // long toast and the row is left unchanged.
                                        String resultDesc = jsonObject.optString("desc");
                                        ToastUtil.showLongToast(AttensListActivity.this, resultDesc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                });
        // The person id is taken from whichever list the tapped row belongs to.
        if (isRecomments) {
            aamFamsManager.AamAddfans(mRecommentList.get(position).getPersonId());
        } else {
            aamFamsManager.AamAddfans(mFansList.get(position).personid);
        }


    }

    /**
     * Asks for confirmation before unfollowing; only button index 2 starts AamCancelfans, and any
     * other choice does nothing.
     */
    private void showCancelAttenedDialog(final boolean isRecomments, final int position) {
        ActionSheet.cancelAttenedDialog(this,
                new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 2:
                                AamCancelfans(isRecomments, position);
                                break;
                        }
                    }
                }, null, false);
    }

    /**
     * Unfollows the person at position and updates the row locally, following the same
     * listener-then-request order as AamAddfans.
     */
    private void AamCancelfans(final boolean isRecomments, final int position) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                        showDialog("请稍候...");
                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();
                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = null;
                                try {
                                    if (!TextUtils.isEmpty(result)) {
                                        jsonObject = new JSONObject(result);
                                        String resultCode = jsonObject
                                                .optString("result");
                                        // Unlike the follow call, only "000000" counts as success
                                        // here.
                                        if (resultCode != null
                                                && "000000".equals(resultCode)) {
                                            if (isRecomments) {
                                                mRecommentList.get(position).setSend(false);
                                                if (mRecomendAdapter != null) {
                                                    mRecomendAdapter.notifyDataSetChanged();
                                                }

                                            } else {
                                                // Status "1" becomes "3" and any other becomes "2",
                                                // which undoes AamAddfans: "3" to "1" and back to
                                                // "3", or "2" to "0" and back to "2".
                                                if ((mFansList.get(position)).status.equals("1")) {
                                                    (mFansList.get(position)).status = "3";//取消关注，并转化为普通关注
                                                } else {
                                                    (mFansList.get(position)).status = "2";
                                                }
                                                if (mFansAdapter != null) {
                                                    mFansAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        } else {
                                            String resultDesc = jsonObject.optString("desc");
                                            ToastUtil.showLongToast(AttensListActivity.this, resultDesc);
                                        }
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
        } else {
            aamFamsManager.AamCancelfans(mFansList.get(position).personid);
        }

    }

    /**
     * Reads mFansList on every call instead of holding its own copy, so the list replacement on
     * page 1 is picked up after notifyDataSetChanged.
     */
    public class FansAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFansList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final FansItemBean item = mFansList.get(position);
            ViewHolder mHolder = null;
            // A new row view is inflated only when there is no recycled one; its looked-up
            // children are cached in a ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.attens_list_item, null);
                mHolder = new ViewHolder();
                mHolder.icon = (RoundedImageView) convertView
                        .findViewById(R.id.icon);
                mHolder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                mHolder.school = (TextView) convertView
                        .findViewById(R.id.school);
                mHolder.add_atten = (RelativeLayout) convertView.findViewById(R.id.add_atten_layout);
                mHolder.already_attend = (RelativeLayout) convertView.findViewById(R.id.already_attend_layout);
                //互相关注显示的布局
                mHolder.all_both_attend = (RelativeLayout) convertView.findViewById(R.id.all_both_attend_layout);
                mHolder.line = (ImageView) convertView
                        .findViewById(R.id.con_parent_image04);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden on the last row only, and it is set in both cases because a
            // recycled view keeps the previous row's visibility.
            if (position == mFansList.size() - 1) {
                mHolder.line.setVisibility(View.GONE);
            } else {
                mHolder.line.setVisibility(View.VISIBLE);
            }
            String xh = item.name;
            mHolder.nameText.setText(xh);
            mHolder.school.setText(item.orgaName);

            // The avatar URL is the QUERYHEADBYID prefix followed by the person id.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.personid, mHolder.icon, displayOptions());
            // All three status layouts are hidden first because a recycled row may still show the
            // previous item's layout.
            mHolder.already_attend.setVisibility(View.GONE);
            mHolder.add_atten.setVisibility(View.GONE);
            mHolder.all_both_attend.setVisibility(View.GONE);
            // Status "0" shows already-following, "1" shows mutual, and every other value shows
            // the add button; status must not be null, or equals throws.
            if (item.status.equals("0")) {
                mHolder.already_attend.setVisibility(View.VISIBLE);
            } else if (item.status.equals("1")) {
                mHolder.all_both_attend.setVisibility(View.VISIBLE);
            } else {//其他状态显示添加关注
                mHolder.add_atten.setVisibility(View.VISIBLE);
            }


            // Listeners are rebound on every bind so that they capture this row's position, not
            // the position the recycled view was first built for.
            mHolder.add_atten.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AamAddfans(false, position);
                }
            });
            mHolder.already_attend.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showCancelAttenedDialog(false, position);
                }
            });
            mHolder.all_both_attend.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showCancelAttenedDialog(false, position);
                }
            });
            //点击跳转到个人空间
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id and name are copied into the Contact passed to the personal
                    // space screen.
                    Contact contact = new Contact();
                    contact.setPersonId(item.personid);
                    contact.setName(item.name);
                    AddressBookUtil.gotoSpatial(AttensListActivity.this, contact);
                }
            });
            mHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = new Contact();
                    contact.setPersonId(item.personid);
                    contact.setName(item.name);
                    AddressBookUtil.gotoSpatial(AttensListActivity.this, contact);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds one row's child views so that a recycled row can be rebound without calling
     * findViewById again.
     */
    public static class ViewHolder {
        public RoundedImageView icon;
        public TextView nameText;
        public TextView school;
        public ImageView line;
        public RelativeLayout add_atten;
        public RelativeLayout already_attend;
        public RelativeLayout all_both_attend;
    }

    /**
     * Renders mRecommentList with the same row layout as FansAdapter and reads the field on every
     * call.
     */
    public class RecomendAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final Contact item = mRecommentList.get(position);
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.attens_list_item, null);
                mHolder = new ViewHolder();
                mHolder.icon = (RoundedImageView) convertView
                        .findViewById(R.id.icon);
                mHolder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                mHolder.school = (TextView) convertView
                        .findViewById(R.id.school);
                mHolder.add_atten = (RelativeLayout) convertView.findViewById(R.id.add_atten_layout);
                mHolder.already_attend = (RelativeLayout) convertView.findViewById(R.id.already_attend_layout);
                //互相关注显示的布局
                mHolder.all_both_attend = (RelativeLayout) convertView.findViewById(R.id.all_both_attend_layout);
                mHolder.line = (ImageView) convertView
                        .findViewById(R.id.con_parent_image04);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (position == mRecommentList.size() - 1) {
                mHolder.line.setVisibility(View.GONE);
            } else {
                mHolder.line.setVisibility(View.VISIBLE);
            }
            String xh = item.getName();
            mHolder.nameText.setText(xh);
            mHolder.school.setText(item.getOrgname());

            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getPersonId(), mHolder.icon, displayOptions());

            // Only the add and already-following layouts are switched here, from isSend, which
            // AamAddfans and AamCancelfans set after a successful call.
            if (item.isSend()) {
                mHolder.add_atten.setVisibility(View.GONE);
                mHolder.already_attend.setVisibility(View.VISIBLE);
            } else {
                mHolder.add_atten.setVisibility(View.VISIBLE);
                mHolder.already_attend.setVisibility(View.GONE);
            }

            mHolder.add_atten.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AamAddfans(true, position);
                }
            });
            mHolder.already_attend.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showCancelAttenedDialog(true, position);
                }
            });
            //点击跳转到个人空间
            convertView.setOnClickListener(new OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // The whole parsed Contact is passed, so the
                                                   // personal space screen also receives its type and
                                                   // organisation fields.
                                                   AddressBookUtil.gotoSpatial(AttensListActivity.this, item);
                                               }
                                           }
            );
            mHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressBookUtil.gotoSpatial(AttensListActivity.this, item);
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar created in onCreate.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Builds avatar options anew on each call; both adapters call it for every row they bind.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // Clearing the view before loading stops a recycled row from briefly showing the previous
        // person's avatar.
        builder.resetViewBeforeLoading(true);
        // The same default avatar is used while loading, for an empty URL and when loading fails.
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        // RGB_565 uses two bytes per pixel instead of four, which halves the memory each cached
        // avatar takes.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // Opens AddContactActivity but, unlike the title bar's right button, keeps this screen
            // open.
            case R.id.rightBtn4:
                Intent logIntent = new Intent(AttensListActivity.this, AddContactActivity.class);
                startActivity(logIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Page views for the ViewPager, filled in initView before the adapter is attached.
     */
    private List<View> viewList;

    ViewPager viewPager;

    /**
     * getCount reads viewList only when the pager asks for it, which is after initView has filled
     * the list.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key by identity because instantiateItem returns the page view
            // itself as that key.
            return view == object;
        }

        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the page view when the pager drops it; the same view object is added again
            // by instantiateItem.
            container
                    .removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(
                    viewList.get(position));
            return viewList.get(position);
        }
    };


    int curTabIndex = -1;


}
