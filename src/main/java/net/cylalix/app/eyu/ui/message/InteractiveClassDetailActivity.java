/*
 * Shows a detail screen for one class record as swipeable tabbed pages, one page per
 * InteractiveClass entry passed in the launching intent. onCreate reads the stored user, then
 * initData loads and reorders the entry list, then initUI binds that same list to MyPagerAdapter
 * and the tab strip. Each page is a RecyclerView of videos or a ListView whose adapter is picked
 * by the entry's type id. Video playback is stopped through NiceVideoPlayerManager when pages
 * change, when a video row is recycled and when the activity stops. Page selection also records an
 * analytics event per page type.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.VideoListItemBinding;
import net.cylalix.app.eyu.entity.InteractClass;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.adapters.VideoListAdapter;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.adapter.InteractiveclassAnswerAdapter;
import net.cylalix.app.eyu.ui.message.adapter.InteractiveclassBoardAdapter;
import net.cylalix.app.eyu.ui.message.adapter.InteractiveclassWrittingAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.PagerSlidingTabStrip;
import net.cylalix.app.eyu.widget.videoplayer.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * Back button clicks arrive through onClick because the activity registers itself as the listener
 * in initUI.
 */
public class InteractiveClassDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty, then is replaced by the intent's list; MyPagerAdapter holds this same list
     * object, so its order decides the tab order.
     */
    private List<InteractiveClass> mList = new ArrayList<>();
    private String mClassRoomId;
    private int type;
    private String title;
    private TextView textTitle;
    private ImageButton leftBtn;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private InteractiveclassBoardAdapter mBoardAdapter;
    private InteractClass interactClass;
    /**
     * Holds the adapter of the most recently built video page; onPageSelected only checks it for
     * null.
     */
    private VideoListAdapter mVideoAdapter;

    private String mUserId;
    private String mUserName;
    private JyUser mJyUser;

    /**
     * Expects a user stored under "eyu.user"; getPersonid is called on it directly, so a missing
     * user would fail here.
     */
    private void initParams() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_detail_class);
        // Order matters: initData must finish reordering mList and reading the title before initUI
        // builds the pager from them.
        initParams();
        initData();
        initUI();
        UmengEvent.addClassHistoryEvent(this,"action_class_history_detail");
    }

    private void initData() {
        // A missing "list" extra becomes an empty list, so later code can iterate without a null
        // check.
        mList = (List<InteractiveClass>) getIntent().getSerializableExtra("list");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList != null && mList.size() > 0) {
            // The classroom id comes from the first entry; with an empty list it stays null.
            mClassRoomId = mList.get(0).getClassRoomId();
        }
        // type defaults to 0 when the intent has no "type" extra.
        this.type = getIntent().getIntExtra("type", 0);
        this.title = getIntent().getStringExtra("title");

        boolean isCHILD_WRITTING = false;
        boolean isCHILD_ANSWER = false;
        InteractiveClass CHILD_WRITTING = null;
        InteractiveClass CHILD_ANSWER = null;

        for (InteractiveClass interactiveClass : mList) {
            if (interactiveClass.equals("孩子答题")){
                boolean flag = false;
                for (InteractiveClass ic : mList){
                    if (ic.equals("课堂板书")){
                        flag = true;
                    }
                }
                if (!flag) mList.remove(interactiveClass);
            }
            // The entry with this type id has its display name overwritten, and getPageTitle later
            // shows that name as its tab label.
            if (interactiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201a9")){
                interactiveClass.setTypeName("课堂板书");
            }
            if (interactiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201aa")){
                isCHILD_WRITTING = true;
                CHILD_WRITTING = interactiveClass;
            }
            if (interactiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ab")) {
                isCHILD_ANSWER = true;
                CHILD_ANSWER = interactiveClass;
            }
        }
        // Only when both the writing entry and the answer entry exist do they trade places. For
        // example [board, writing, answer] becomes [board, answer, writing]; if just one of them
        // is present, the order is left unchanged.
        if (isCHILD_WRITTING && isCHILD_ANSWER){
            int writtingIndex = mList.indexOf(CHILD_WRITTING);
            int answerIndex = mList.indexOf(CHILD_ANSWER);
            mList.set(writtingIndex, CHILD_ANSWER);
            mList.set(answerIndex, CHILD_WRITTING);
        }
    }

    private void initUI() {
        /** title */
        textTitle = findViewById(R.id.title);
        leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        textTitle.setText(title);

        tabs = findViewById(R.id.tabs); 
        // Tabs are stretched to share the strip width, each with 14 as its left and right padding.
        tabs.setShouldExpand(true);
        tabs.setTabPaddingLeftRight(14);
        pager = findViewById(R.id.pager);
        adapter = new MyPagerAdapter(mList);
        pager.setAdapter(adapter);

        tabs.setViewPager(pager);
        // Keeps one page on each side of the current one alive, so neighbouring lists are not
        // rebuilt on every swipe.
        pager.setOffscreenPageLimit(1);
        tabs.setOnPageChangeListener(new MyPagerChangeListener());
        
        // A single page needs no tab strip, so the strip is hidden and only the page content
        // shows.
        if (mList.size() == 1) {
            tabs.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        // Releases the shared player whenever the screen is no longer visible, so playback does
        // not continue in the background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public class MyPagerAdapter extends PagerAdapter {
        private List<InteractiveClass> interactList;

        public MyPagerAdapter(List<InteractiveClass> list) {
            interactList = list;
        }

        @Override
        public int getCount() {
            return interactList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is itself the key returned by instantiateItem, which is why
            // destroyItem can cast the key back to a View and remove it.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            InteractiveClass mInteractiveClass = interactList.get(position);
//            如果是课程视频
            View v;
            // Pages with this type id get a video list; every other type gets a ListView below.
            if (mInteractiveClass.getTypeId().equals("55cc7dd17c1fe57839e201ac")) {
                RecyclerView recyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.view_interact_class, null);
                recyclerView.setLayoutManager(new LinearLayoutManager(InteractiveClassDetailActivity.this));
                // Replaces any previously stored video adapter, so the field reflects only the
                // last video page built.
                mVideoAdapter = new VideoListAdapter(mInteractiveClass);
                recyclerView.setAdapter(mVideoAdapter);
                // When a row is recycled, its player is released only if it is the one the manager
                // is currently playing, so a reused row never keeps playing old video.
                recyclerView.setRecyclerListener(holder -> {
                    JDataBindingViewHolder<VideoListItemBinding> bindingViewHolder = (JDataBindingViewHolder<VideoListItemBinding>) holder;
                    NiceVideoPlayer nicePlayer = bindingViewHolder.getBinding().videoPlayer;
                    if (nicePlayer != null && nicePlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                });

                v = recyclerView;
                container.addView(v);
            } else {
                // Inflated with no parent and attached by addView below; a type id that matches
                // none of the three branches leaves this ListView without an adapter, so the page
                // shows nothing.
                ListView mListView = (ListView) getLayoutInflater().inflate(R.layout.interact_class_item, null);
                if (mInteractiveClass.getTypeId().equals("55cc7dd17c1fe57839e201a9")){
                    mBoardAdapter = new InteractiveclassBoardAdapter(InteractiveClassDetailActivity.this, mInteractiveClass);
                    mListView.setAdapter(mBoardAdapter);
                }else if (mInteractiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201aa")){
                    mListView.setAdapter(new InteractiveclassWrittingAdapter(InteractiveClassDetailActivity.this, mInteractiveClass));
                }else if (mInteractiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ab")){
                    mListView.setAdapter(new InteractiveclassAnswerAdapter(InteractiveClassDetailActivity.this, mInteractiveClass));
                }
                v = mListView;
                container.addView(v);
            }
            return v;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads mList directly, which is the same list object the adapter was given, so titles
            // follow the reordered positions.
            return mList.get(position).getTypeName();
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //滑动其他页面应当暂停音频播放
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            // Besides the shared release above, the JCVideoPlayer instances are also released when
            // leaving the first page, but only once a video page has been built.
            if (position != 0 && mVideoAdapter != null){
                JCVideoPlayer.releaseAllVideos();
            }
            // Logs a separate analytics event for each of the four known page types; other types
            // log nothing.
            InteractiveClass mInteractiveClass = mList.get(position);
            if (mInteractiveClass.getTypeId().equals("55cc7dd17c1fe57839e201ac")){
                UmengEvent.addClassHistoryEvent(InteractiveClassDetailActivity.this, "action_class_histiory_detail_courseVideo");
            }else if (mInteractiveClass.getTypeId().equals("55cc7dd17c1fe57839e201a9")){
                UmengEvent.addClassHistoryEvent(InteractiveClassDetailActivity.this, "action_class_histiory_detail_blackborad");
            }else if (mInteractiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201aa")){
                UmengEvent.addClassHistoryEvent(InteractiveClassDetailActivity.this, "action_class_histiory_detail_childWork");
            }else if (mInteractiveClass.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ab")){
                UmengEvent.addClassHistoryEvent(InteractiveClassDetailActivity.this, "action_class_histiory_detail_childanswer");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus before the base class tears the activity down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the back button has an action; it closes the screen.
        switch (view.getId()){
            case R.id.leftBtn:
                finish();
                break;
        }
        // Runs after the switch, so every click is reported to the click tracker, whatever view
        // was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
