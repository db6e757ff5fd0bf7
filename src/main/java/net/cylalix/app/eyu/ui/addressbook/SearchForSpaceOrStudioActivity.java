/*
 * Searches as the user types, either personal pages or teacher studios, and shows the paged
 * results in one RecyclerView. The "search_type" intent extra picks the mode once, in onCreate.
 * Each non-empty edit resets pageNum to 1 and sends a request through SearchStudioManager. The
 * reply callback drops any answer whose keyword no longer matches the latest one held in sendTag,
 * builds a new adapter for page 1 and appends later pages. A page of 25 or more rows turns on
 * load-more, which increments the shared pageNum and repeats the request with the current key. Row
 * buttons follow a person or apply to join a studio and update that row in place.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.StudioInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.SearchStudioManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel text and the clear icon. It also acts as the
 * load-more listener that the result adapters call when the list scrolls to its end.
 */
public class SearchForSpaceOrStudioActivity extends BaseActivity implements OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Mode values compared with the "search_type" intent extra. Only these two values get a hint
     * and a search; any other value makes the typed text do nothing.
     */
    public static final int PERSION_SPACE = 0 ;
    public static final int TEACHER_STUDIO = 1 ;

    private ImageButton mBackBtn;
    private TextView mTitle;
    private EditText mEditText;
    private TextView mSearch_cancel ;
    private View mClearText ;
    private RelativeLayout mEmpty_layout ;
    private LinearLayout mHistory_layout  ;
    private RelativeLayout mSearch_histiry_layout ;
    private RecyclerView mListView ;
    private View mNoMoreDataView;
    private String mSearchKey ;
    /**
     * Stays PERSION_SPACE when the extra is absent, because getIntExtra falls back to that
     * default.
     */
    private int mSearchType = PERSION_SPACE ;


    /**
     * Only one of the two adapters is used, depending on mSearchType. Each is replaced by a new
     * instance whenever a page-1 result arrives.
     */
    private StudioDataAdapter mStudioDataAdapter ;
    private SpaceDataAdapter mSpaceDataAdapter ;
    /**
     * Each of these lists holds only the most recent page returned, not the whole list shown.
     * Later pages are copied into the adapter with addData.
     */
    private ArrayList<StudioInfo> studioInfos  = new ArrayList<StudioInfo>() ;
    private ArrayList<Contact> spaceInfos = new ArrayList<Contact>() ;

    /**
     * Set by showAddfansDialog and read by mHandler, so the delayed dismissal closes the dialog
     * that was opened last.
     */
    private NiftyDialogBuilder mDialogBuilder ;

    /**
     * Any message closes the dialog if it is still showing. showAddfansDialog posts one 5000 ms
     * after it opens the dialog, so the notice closes by itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mDialogBuilder != null && mDialogBuilder.isShowing()){
                mDialogBuilder.dismiss();
            }
        }
    } ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this,getResources().getColor(R.color.gray_bg));
        setContentView(R.layout.search_space_or_stuido_activity);
        // The mode must be read before initView, because initView picks the hint text from
        // mSearchType.
        if (getIntent() != null ){
            mSearchType = getIntent().getIntExtra("search_type",PERSION_SPACE) ;
        }
        initView();
        // Registration here is paired with unregister in onDestroy, so onEventMainThread receives
        // Bundles only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mBackBtn = (ImageButton) findViewById(R.id.leftBtn);
        mSearch_cancel = (TextView) findViewById(R.id.search_cancel) ;
        mEmpty_layout = (RelativeLayout) findViewById(R.id.tv_null_tip) ;
        mSearch_histiry_layout = (RelativeLayout) findViewById(R.id.search_histiry_layout) ;
        mHistory_layout  = (LinearLayout) findViewById(R.id.search_histiry)  ;
        mEditText = (EditText) findViewById(R.id.search);
        mClearText = findViewById(R.id.search_right_icon) ;
        mListView = (RecyclerView)findViewById(R.id.listview) ;
        mListView.setLayoutManager(new LinearLayoutManager(getActivity())) ;
        Drawable drawable= ContextCompat.getDrawable(this,R.drawable.ico_search);
        int size = getResources().getDimensionPixelSize(R.dimen.x14) ;
        // Bounds must be set before setCompoundDrawablesRelative, because that call draws the
        // drawable at its existing bounds. Here the icon becomes a square of the x14 dimension.
        drawable.setBounds(0, 0,size,size);
        mEditText.setCompoundDrawablesRelative(drawable, null, null, null);

        mSearch_cancel.setOnClickListener(this);
        mClearText.setOnClickListener(this);

        mNoMoreDataView =  LayoutInflater.from(this).inflate(R.layout.no_more_result, null);
        // The hint tells the user which of the two searches this screen runs, personal pages or
        // teacher studios.
        if( mSearchType == PERSION_SPACE){
            mEditText.setHint("搜索个人主页");
        }else if(mSearchType == TEACHER_STUDIO){
            mEditText.setHint("搜索名师工作室");
        }

        mBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Searching happens here rather than on a submit key, so every keystroke that leaves text
        // in the field starts a new request.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text is cleared, only the clear icon is hidden. The last results, or
                // the empty tip, stay on screen until the next search or the clear button.
                if(editable.length()>0){
                    mClearText.setVisibility(View.VISIBLE);
                    // mSearchKey is kept for load-more requests and for highlighting the match
                    // inside row names.
                    mSearchKey = editable.toString() ;
                    searchForResult(mSearchKey);
                }else{
                    mClearText.setVisibility(View.GONE);
                }
            }
        });
        // The search or done key only hides the keyboard and consumes the event, since typing has
        // already run the search.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //按下键盘上的搜索键或完成键后
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    return true;
                }

                return false;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resetting pageNum to 1 makes the reply build a fresh adapter. Without the reset, a new
     * keyword would append to the old results. Empty keywords send nothing.
     */
    private void searchForResult(String keyword){
        if(!TextUtils.isEmpty(keyword)){
            pageNum = 1 ;
            if(mSearchType == PERSION_SPACE){
                searchSpace(keyword,pageNum);
            }else if(mSearchType == TEACHER_STUDIO){
                searchStudio(keyword,pageNum);
            }
        }
    }

    /**
     * Holds the latest keyword sent. A reply is applied only if its own key equals this value.
     * Example: typing "ab" and then "abc" sets sendTag to "abc", so a late reply for "ab" is
     * ignored. Replies for different pages of the same key all pass.
     */
    String sendTag ;
    /**
     * Current 1-based page number, shared by both modes. Each new keyword resets it to 1, and
     * every load-more request increments it.
     */
    int pageNum ;
    /**
     * The pageNum parameter shadows the field. The callback reads the value captured when the
     * request was made, so a reply is always handled as the page it asked for.
     */
    private void searchSpace(final String key , final int pageNum){
        SearchStudioManager studioManager = new SearchStudioManager() ;
        sendTag = key ;
        studioManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {
                    }

                    @Override
                    public void OnEnd(String result) {

                        if (sendTag.equals(key)) {
                            try {
                                if (!TextUtils.isEmpty(result)) {

                                    JSONObject jsonObject = new JSONObject(result);

                                    // The space search checks its success code under "result",
                                    // while the studio replies below use "retCode".
                                    String resultCode = jsonObject.optString("result");

                                    if (resultCode != null
                                            && resultCode.equals("000000")) {

                                        // This replaces the field with just this page's rows.
                                        spaceInfos = SearchStudioManager
                                                .getSpaceList(result);
                                        if (spaceInfos != null) {

                                            // Page 1 makes a new adapter over this page's list and
                                            // shows the list and title. Load-more is turned on
                                            // only when 25 or more rows came back. Example: 25
                                            // rows enable it; 12 rows mean no further page is ever
                                            // requested.
                                            if (pageNum == 1) {
                                                mTitle.setVisibility(View.VISIBLE);
                                                mTitle.setText("个人主页");
                                                mEmpty_layout.setVisibility(View.GONE);
                                                mSpaceDataAdapter = new SpaceDataAdapter(R.layout.space_item,spaceInfos) ;
                                                mListView.setVisibility(View.VISIBLE);
                                                mListView.setAdapter(mSpaceDataAdapter);
                                                if (spaceInfos.size() >= 25) {
                                                    mSpaceDataAdapter.setOnLoadMoreListener(SearchForSpaceOrStudioActivity.this,mListView);
                                                    mSpaceDataAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                // For later pages, a full page of 25 or more lets
                                                // the adapter ask again, and a shorter page ends
                                                // loading. Example: page 3 returns 7 rows, so
                                                // loadMoreEnd stops further requests.
                                                mSpaceDataAdapter.addData(spaceInfos);
                                                if (spaceInfos.size() >= 25) {
                                                    mSpaceDataAdapter.loadMoreComplete();
                                                } else {
                                                    mSpaceDataAdapter.loadMoreEnd();
                                                }
                                            }

                                        }

                                    }
                                }

                                // This runs even when the result code was not "000000". In that
                                // case spaceInfos still holds the previous page, so the result
                                // view is left unchanged. Only an empty first page shows the empty
                                // tip; an empty later page leaves the earlier pages shown.
                                if (pageNum == 1 && (spaceInfos == null || spaceInfos.size() == 0)) {

                                    noResult();
                                }

                            } catch (Exception ex) {
                            }

                        }

                    }
                });
        // The listener is set before the request is sent, so OnStart and OnEnd reach this
        // callback.
        studioManager.searchSpaceList(key, pageNum);
    }

    /**
     * Follows the same flow as searchSpace, but for studios. It also closes any progress dialog on
     * error or on a success code.
     */
    private void searchStudio(final String key ,final int pagNum ){

        SearchStudioManager studioManager = new SearchStudioManager() ;
        sendTag = key ;
        studioManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {


                    }

                    @Override
                    public void OnError(String error) {
                        Log.d("T9"," get studio result error = " + error);
                        dismissdialog();
                    }

                    @Override
                    public void OnEnd(String result) {
                        Log.d("T9"," get studio result = " + result);
                        if (sendTag.equals(key)) {
                            try {
                                if (!TextUtils.isEmpty(result)) {

                                    JSONObject jsonObject = new JSONObject(result);

                                    // Studio replies use "retCode" rather than "result".
                                    String resultCode = jsonObject.optString("retCode");

                                    if (resultCode != null
                                            && resultCode.equals("000000")) {

                                        // Only this page's studios are held here; the adapter
                                        // keeps the accumulated list.
                                        studioInfos = SearchStudioManager.getStudioList(result);
                                        dismissdialog();
                                        if (studioInfos != null) {

                                            // Uses the same page-1 and 25-row threshold rules as
                                            // the space search. Later pages append and either
                                            // allow or end further loading.
                                            if (pagNum == 1) {
                                                mTitle.setVisibility(View.VISIBLE);
                                                mTitle.setText("名师工作室");
                                                mEmpty_layout.setVisibility(View.GONE);
                                                mStudioDataAdapter = new StudioDataAdapter(R.layout.studio_item,studioInfos) ;
                                                mListView.setVisibility(View.VISIBLE);
                                                mListView.setAdapter(mStudioDataAdapter);
                                                if (studioInfos.size() >= 25) {
                                                    mStudioDataAdapter.setOnLoadMoreListener(SearchForSpaceOrStudioActivity.this,mListView);
                                                    mStudioDataAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                mStudioDataAdapter.addData(studioInfos);
                                                if (studioInfos.size() >= 25) {
                                                    mStudioDataAdapter.loadMoreComplete();
                                                } else {
                                                    mStudioDataAdapter.loadMoreEnd();
                                                }
                                            }

                                        }

                                    }
                                }

                                // This has the same rule as the space search. A non-success code
                                // leaves the earlier studioInfos in place, and only an empty first
                                // page hides the list.
                                if (pagNum == 1 && (studioInfos == null || studioInfos.size() == 0)) {

                                    noResult();
                                }

                            } catch (Exception ex) {
                            }

                        }

                    }
                });
        // The request is sent with the page captured above, which the callback also uses.
        studioManager.searchStudioList(key,pagNum);

    }

    /**
     * Hides the title and list and shows the empty tip. It is called only for a first page with no
     * rows.
     */
    private void noResult(){
        mTitle.setVisibility(View.GONE);
        mEmpty_layout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Follows the contact and, on a "000000" result, marks that row as followed. The holder and
     * adapter are passed in so the row that was tapped is redrawn.
     */
    private void addfans(final  Contact contact , final BaseViewHolder helper , final SpaceDataAdapter adapter ) {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {
                        // A progress dialog is shown when the request starts and closed on both
                        // error and end, so it does not stay open.
                        showDialog();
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

                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            result);
                                    String resultCode = jsonObject
                                            .optString("result");
                                    if (resultCode != null
                                            && resultCode.equals("000000")) {
                                        // Tells other EventBus subscribers that the follow state
                                        // changed, before this row is updated locally.
                                        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                                        // State "1" is the value SpaceDataAdapter.convert treats
                                        // as followed. Redrawing the row swaps the follow button
                                        // for the followed label.
                                        contact.setState("1");
                                        // The position is read when the reply arrives. If the list
                                        // has changed since the tap, it points to wherever the row
                                        // is now.
                                        adapter.notifyItemChanged(helper.getAdapterPosition());
                                    } else {
                                        // On failure the server's "desc" text is shown as a long
                                        // toast, and the row is left unchanged.
                                        String resultDesc = jsonObject
                                                .optString("desc");
                                        ToastUtil.showLongToast(
                                                SearchForSpaceOrStudioActivity.this, resultDesc);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }
                });
        aamFamsManager.AamAddfans(contact.getPersonId());
    }


    /**
     * Shows a message-only notice with the ok button and divider hidden, so it has no button. The
     * message says the application succeeded and is waiting for review.
     */
    private void showAddfansDialog() {
        // getInstance is stored in mDialogBuilder so the delayed handler message can find and
        // close this dialog.
        mDialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.msg_exit_group_dialog_view, null);
        TextView msg = (TextView) v.findViewById(R.id.msg);
        msg.setText("您已经申请成功, 请等待审核！");
        TextView ok = (TextView) v.findViewById(R.id.ok);
        ok.setVisibility(View.GONE);
        View line = v.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        mDialogBuilder.setCustomView(v);

        mDialogBuilder.withTitle(null)
                .withMessage(null).withDividerColor(null).show();
        // Closes the notice after 5 seconds through mHandler.handleMessage.
        mHandler.sendEmptyMessageDelayed(0, 5000);

    }


    /**
     * Sends a join request for one studio. The reply code updates that studio's row and may show
     * the pending-review notice.
     */
    private void joinStudio(final StudioInfo info){

        SearchStudioManager studioManager = new SearchStudioManager() ;
        studioManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {


                    }

                    @Override
                    public void OnError(String error) {
                        Log.d("T9"," join studio result error = " + error);
                    }

                    @Override
                    public void OnEnd(String result) {
                        Log.d("T9"," join studio result = " + result);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // Join replies report their code under "retCode", as the studio
                                // search does.
                                String resultCode = jsonObject.optString("retCode");
                                if (resultCode != null) {
                                    // The pending-review dialog is shown only for the two codes
                                    // that updateStudiolist takes as joined or applied.
                                    updateStudiolist(info,resultCode);
                                    if (resultCode.equals("000000") || resultCode.equals("200004")) {
                                        showAddfansDialog();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }
                });
        studioManager.joinStudioList(info);

    }


    /**
     * Maps a join reply code onto the studio's join state. "000000" sets state "2" (joined), and
     * "200004" sets state "1" (applied). Other codes change nothing. Only the first row whose uid
     * matches is updated and redrawn.
     */
    private void updateStudiolist(StudioInfo info ,String code ){
        if( code.equals("000000") || (code.equals("200004") && mStudioDataAdapter != null && mStudioDataAdapter.getData() != null)){
            // The scan compares uids rather than object identity, so the row is found even if the
            // adapter holds a different StudioInfo instance for the same studio.
            for ( int i = 0 ;i < mStudioDataAdapter.getData().size(); i++){
                if( mStudioDataAdapter.getData().get(i).getUid().equals(info.getUid())){
                    if( code.equals("000000")){
                        mStudioDataAdapter.getData().get(i).setJoinstate("2");
                    }else if( code.equals("200004")){
                        mStudioDataAdapter.getData().get(i).setJoinstate("1");
                    }
                    // Redrawing this one row makes convert pick the label for the new join state.
                    mStudioDataAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering Bundles to a destroyed activity.
        EventBus.getDefault().unregister(this);
        hideSoftInputView();
    }

    /**
     * Builds new image options on every call. Images are cached in memory and on disk, the view is
     * reset before loading, and one default small user icon is used while loading, for an empty
     * URI and on failure.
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
        // RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888, at the cost of
        // transparency.
        builder.bitmapConfig(Bitmap.Config.RGB_565);// 设置图片的解码类型
        DisplayImageOptions defaultOptions = builder.build();
        return defaultOptions;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            // Clearing the text runs afterTextChanged with an empty value, which hides the icon
            // and sends no search. The empty tip is hidden here as well.
            case R.id.search_right_icon:
                mEditText.setText("");
                mClearText.setVisibility(View.GONE);
                mEmpty_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the main thread because it touches the adapter. It acts only on Bundles whose
     * "broadcast" value is "update_fans_status", using "fans_id" as the person id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null){
            String broadcast = bundle.getString("broadcast");
            String id = bundle.getString("fans_id");

            if( ! TextUtil.isEmpty(broadcast)){
                if ("update_fans_status".equals(broadcast)) {
                    updateSpacelist(id);
                }

            }
        }
    }


    /**
     * Only redraws the first row whose person id matches. The Contact's state is not changed here,
     * so the row shows whatever state that object already holds.
     */
    private void updateSpacelist(String id){

        if( mSpaceDataAdapter != null && mSpaceDataAdapter.getData() != null) {
            for ( int i = 0 ;i < mSpaceDataAdapter.getData().size() ;i++){
                Contact contact = mSpaceDataAdapter.getData().get(i);
                if (id.equals(contact.getPersonId())) {
                    mSpaceDataAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * Called by the adapter when the list scrolls to its end. It is registered only after a first
     * page of 25 or more rows. The request uses mSearchKey, the latest typed text.
     */
    @Override
    public void onLoadMoreRequested() {
        if(mSearchType == PERSION_SPACE){
            pageNum++;
            searchSpace(mSearchKey,pageNum);
        }else if(mSearchType == TEACHER_STUDIO){
            pageNum++;
            searchStudio(mSearchKey,pageNum);
        }
    }

    /**
     * Binds studio rows and has a nested class so it can call joinStudio and read mSearchKey from
     * the activity.
     */
    public class StudioDataAdapter extends BaseQuickAdapter<StudioInfo, BaseViewHolder>{

        public StudioDataAdapter(int layoutResId, List<StudioInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final StudioInfo studioInfo) {

            // A new holder is built on every bind, so the view lookups run again for each row
            // shown.
            ViewHolder holder = new ViewHolder(helper.itemView) ;

            String studio_name = studioInfo.getName();
            // Names longer than 10 characters are cut to their first 10 and followed by "...".
            // Example: a 14-character name shows 10 characters plus the dots.
            if (!TextUtil.isEmpty(studio_name) && studio_name.length() > 10) {
                studio_name = studioInfo.getName().substring(0, 10) + "...";
            }
            // The possibly shortened name and the current search key are passed to
            // AddressBookUtil.setColor to style the match.
            holder.name.setText(AddressBookUtil.setColor(SearchForSpaceOrStudioActivity.this,studio_name,mSearchKey));

            String persionId = studioInfo.getUid();

            // The logo is requested only when the studio has a non-empty uid.
            if (!TextUtils.isEmpty(persionId)) {
                ImageLoader.getInstance().displayImage(studioInfo.getLogourl(),
                        holder.icon, displayOptions());
            }

            // Join states "0", "1" and "2" choose between the apply button and an applied or
            // joined label. Any other value leaves both views as the recycled row last had them.
            if(studioInfo.getJoinstate().equals("0")){//未加入
                holder.attention.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
                holder.add.setText("申请加入");
            }else if( studioInfo.getJoinstate().equals("1")){  //已申请
                holder.add.setVisibility(View.GONE);
                holder.attention.setVisibility(View.VISIBLE);
                holder.attention.setText("已申请");
            }else if(studioInfo.getJoinstate().equals("2")){ //已加入
                holder.add.setVisibility(View.GONE);
                holder.attention.setVisibility(View.VISIBLE);
                holder.attention.setText("已加入");
            }

            holder.subject.setText(studioInfo.getPerandsub());

            holder.visit.setText("访问量:" + studioInfo.getVisitcount());
            holder.member.setText("成员:" + studioInfo.getMembercount());
            holder.resource.setText("资源数:" + studioInfo.getResourcecount()) ;

            // Tapping the row opens the studio's site URL in X5BrowserActivity through the "url"
            // extra.
            holder.root.setOnClickListener(new OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(SearchForSpaceOrStudioActivity.this,
                            X5BrowserActivity.class);
                    intent.putExtra("url", studioInfo.getSiteurl());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });

            // Only the apply button sends a join request; its reply then updates this row through
            // updateStudiolist.
            holder.add.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    joinStudio(studioInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Binds person rows. It passes itself and the row's holder to addfans so a successful follow
     * can redraw that row.
     */
    public class SpaceDataAdapter extends BaseQuickAdapter<Contact, BaseViewHolder>{

        public SpaceDataAdapter(int layoutResId, List<Contact> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Contact contact) {

            ViewSpaceHolder holder = new ViewSpaceHolder(helper.itemView) ;

            String name = contact.getName() ;
            // Names longer than 6 characters are cut to 6 and followed by "...". Example: an
            // 8-character name shows 6 characters plus the dots.
            if (!TextUtil.isEmpty(name) && name.length() > 6) {
                name = contact.getName().substring(0, 6) + "...";
            }
            holder.name.setText(AddressBookUtil.setColor(SearchForSpaceOrStudioActivity.this,name,mSearchKey));
            holder.orag_name.setText(contact.getOrgname());

            // User types "0", "1" and "2" set the student, teacher or parent label. Other or empty
            // values leave the label as the recycled view had it.
            String userType = contact.getUserType() ;
            if(!TextUtil.isEmpty(userType)){
                if (userType.equals("0")) {
                    holder.userType.setText("学生");
                } else if (userType.equals("1")) {
                    holder.userType.setText("老师");
                }
                if(userType.equals("2")){
                    holder.userType.setText("家长");
                }
            }

            // The photo is always requested. displayOptions supplies the default icon when the URL
            // is empty or loading fails.
            ImageLoader.getInstance().displayImage(contact.getPhoto(),
                    holder.icon, displayOptions());

            // A state of "1" shows the followed label. Any other non-empty state shows the follow
            // button. An empty state leaves both views untouched.
            String state = contact.getState() ;
            if(!TextUtil.isEmpty(state)){
                if(state.equals("1")){
                    holder.add.setVisibility(View.GONE);
                    holder.attention.setVisibility(View.VISIBLE);
                    holder.attention.setText("已关注") ;
                }else{
                    holder.attention.setVisibility(View.GONE);
                    holder.add.setVisibility(View.VISIBLE);
                    holder.add.setText("关注");
                }
            }

            // Tapping the row opens ClassUserInfoActivity for this contact's person id.
            holder.root.setOnClickListener(new OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    ClassUserInfoActivity.enterIn(SearchForSpaceOrStudioActivity.this.getActivity(),contact.getPersonId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });
            holder.add.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    addfans(contact,helper,SpaceDataAdapter.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

    }

    /**
     * Holds the views of a person row. As a static class it keeps no reference to the activity.
     */
    private static class ViewSpaceHolder{

        public  RoundedImageView icon  ;
        public  TextView name ;
        public  TextView userType ;
        public  TextView orag_name ;
        public  Button attention ;
        public  Button add ;
        public  RelativeLayout root ;

        public ViewSpaceHolder( View convertView){
            icon = (RoundedImageView) convertView.findViewById(R.id.icon) ;
            name = (TextView)convertView.findViewById(R.id.name) ;
            userType =(TextView)convertView.findViewById(R.id.userType) ;
            orag_name = (TextView)convertView.findViewById(R.id.orgname) ;
            attention = (Button)convertView.findViewById(R.id.attention) ;
            add = (Button)convertView.findViewById(R.id.add) ;
            root = (RelativeLayout)convertView.findViewById(R.id.root) ;
        }
    }

    /**
     * Holds the views of a studio row. It is rebuilt on each bind by StudioDataAdapter.convert.
     */
    private static class ViewHolder {


        public RoundedImageView icon;
        public TextView name;
        public TextView studio_name;
        public TextView subject;
        public TextView attention;
        public TextView visit;
        public TextView member;
        public TextView resource;
        public Button add;
        public RelativeLayout root;

        public  ViewHolder( View convertView){
            icon = (RoundedImageView) convertView.findViewById(R.id.icon);
            name = (TextView) convertView.findViewById(R.id.name);
            subject = (TextView) convertView.findViewById(R.id.subject);
            attention = (TextView) convertView.findViewById(R.id.attention);
            visit = (TextView)convertView.findViewById(R.id.visit_count) ;
            member = (TextView)convertView.findViewById(R.id.member_count) ;
            resource = (TextView)convertView.findViewById(R.id.resource_count) ;
            add = (Button) convertView.findViewById(R.id.add);
            root = (RelativeLayout)convertView.findViewById(R.id.root) ;
        }
    }

}
