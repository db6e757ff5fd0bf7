/*
 * Shows a notification-center screen whose pages depend on the user type: teachers get inbox and
 * outbox pages, parents and students only the inbox. The right title button changes role with the
 * page count. With one page it is a read-state filter that opens a popup list and passes the
 * chosen position to the inbox fragment. With two pages it opens the notice-creation screen, or a
 * no-class dialog when ChooseManager.isShengwai holds. The fragments list is shared by the pager
 * adapter, the filter and the EventBus handler: index 0 is always the inbox, and index 1, the
 * outbox, exists only for teachers. EventBus is registered in onCreate and unregistered in
 * onDestroy; posted Bundles make the matching page reload.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.adapter.PopFilterUnReadAdapter;
import net.cylalix.app.eyu.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现-》 通知公告中心
 * 老师可以看收件箱和发件箱，家长和学生只看收件箱
 */
public class DiscoveryNotifyCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView          mSendNotify;
    private JyUser            mJyUser;
    private ListView          expandListView;
    private PopFilterUnReadAdapter filterUnReadAdapter;
    private PopupWindow mFilterPopupWindow;
    private TextView    mTitle;
    private ImageButton mBack;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private ViewPager        mPageView;
    private RelativeLayout   mLayout_shadow;
    private PagerSlidingTabStrip mPagetab;
    private String               appTitle = "";
    private String               mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disconvery_notify);
        getIntent();
        appTitle = getIntent().getStringExtra("appTitle");
        // A missing title or the value "microapp" both fall back to the default notice-center
        // title.
        if (appTitle == null || appTitle.equals("microapp")) {
            appTitle = "通知公告";
        }
        EventBus.getDefault().register(this);
        initParams();
        initView();
        initData();

    }

    private void initParams() {
        // Reads the cached user object; both the user and its type must be non-null, because later
        // code calls equals on mUserType directly.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.leftBtn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(appTitle);
        mSendNotify = (TextView) findViewById(R.id.rightBtn5);
        mSendNotify.setVisibility(View.VISIBLE);
        mSendNotify.setOnClickListener(this);
        mLayout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);
        String classId = mJyUser.getClassid();
        // Students and parents without a class lose the right button here. Teachers keep it, and
        // the two-page branch in initData forces it visible again anyway.
        if (mUserType.equals(UserType.STUDENT.toString())) {
            if (TextUtils.isEmpty(classId)) {
                mSendNotify.setVisibility(View.GONE);
            }
        } else if (mUserType.equals(UserType.PARENT.toString())) {
            if (TextUtils.isEmpty(classId)) {
                mSendNotify.setVisibility(View.GONE);
            }
        }

        mPageView = (ViewPager) findViewById(R.id.viewpager);
        mPagetab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    private void initData() {
        // Cleared first so that repeated calls rebuild the list instead of stacking duplicate
        // pages.
        fragments.clear();

        // A user type other than teacher, parent or student adds no page, leaving the pager empty
        // and the button in its send mode.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            fragments.add(InboxFragment.getInstance());
            fragments.add(OutboxFragment.getInstance());

        }
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            fragments.add(InboxFragment.getInstance());
        }

        mSendNotify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSendNotify.setTextColor(0xffffffff);
        // One page means nothing to switch between, so the tab strip is hidden and the button
        // becomes the filter, starting at the "全部" label with a down arrow.
        if (fragments.size() == 1) {
            mPagetab.setVisibility(View.GONE);
            mSendNotify.setText("全部");
            mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.archives_range_arrow_down), null);
            mSendNotify.setCompoundDrawablePadding(10);
            mSendNotify.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mSendNotify.setText("发通知");
            mSendNotify.setVisibility(View.VISIBLE);
        }
        mPageView.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        mPagetab.setViewPager(mPageView);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.rightBtn5) {
            // The same page-count test as in initData picks the button's action, keeping the click
            // behaviour in line with its label.
            if (fragments.size() == 1) {
                initFilterMenu();
            } else {
                if (ChooseManager.isShengwai(mJyUser)) {
                    sendNoClassDialog();
                    // Tracked before the early return so that this path also records the click
                    // exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(this, ClassNotifyCreateActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Returns true only for levels 1, 2 or 3; a null user or any other level gives false.
     */
    private boolean isSchoolManager() {
        if (mJyUser != null) {
            int level = mJyUser.getLevel();
            return (level == 1) || (level == 2) || (level == 3) ? true : false;
        }

        return false;
    }


    /**
     * Shows a dialog with a custom layout whose left button only dismisses it; the title, message
     * and divider are passed null so that only the custom view is shown.
     */
    private void sendNoClassDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View myView = LayoutInflater.from(this).inflate(R.layout.no_class_tips_view, null);
        Button buttonLeft = (Button) myView.findViewById(R.id.buttonLeft);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(myView);

        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }


    /**
     * Wraps the same list instance the activity fills, so the page order follows the insertion
     * order in initData.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each fragment must carry arguments with a "title" key; otherwise the tab strip gets
            // a null title, or a null-pointer error occurs if there are no arguments.
            return fragments.get(position).getArguments().getString("title");
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }
    }

    /**
     * Builds a fresh popup and list on every open. It shows the shadow and flips the arrow up, and
     * every close path (item pick, back or menu key, outside tap, dismiss listener) hides the
     * shadow and restores the down arrow.
     */
    private void initFilterMenu() {
        mLayout_shadow.setVisibility(View.VISIBLE);
        mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.archives_range_arrow_up), null);
        final View menuView = ((LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .popup_window_class_notify, null);
        expandListView = (ListView) menuView.findViewById(R.id.listView1);
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterPopupWindow != null) {
                    mFilterPopupWindow.dismiss();
                    mLayout_shadow.setVisibility(View.GONE);
                    mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.archives_range_arrow_down), null);
                    mSendNotify.setCompoundDrawablePadding(10);
                }
                // Updates the label and reloads the inbox with the chosen position, which getTitle
                // and the inbox both read as 0 all, 1 read, 2 unread.
                mSendNotify.setText(getTitle(position));
                InboxFragment fragment = (InboxFragment) fragments.get(0);
                fragment.updateData(position);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        filterUnReadAdapter = new PopFilterUnReadAdapter(this);
        // The adapter receives the current button label, so the list is built knowing the active
        // filter.
        filterUnReadAdapter.setTitle(mSendNotify.getText().toString());
        expandListView.setAdapter(filterUnReadAdapter);
        mFilterPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacts only to the first back or menu event (repeat count 0). It returns false,
                // so the key event is not consumed.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) &&
                        event.getRepeatCount() == 0 && mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                    mLayout_shadow.setVisibility(View.GONE);
                    mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.archives_range_arrow_down), null);
                    mSendNotify.setCompoundDrawablePadding(10);
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // Consumes every touch on the popup's root view and closes the popup on a finger lift
        // outside the list's hit rectangle.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View mListView = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();

                int y = (int) event.getY();

                Rect rect = new Rect();
                mListView.getHitRect(rect);
                // 点击列表区域外时关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x, y) && mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                    mLayout_shadow.setVisibility(View.GONE);
                    mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.archives_range_arrow_down), null);
                    mSendNotify.setCompoundDrawablePadding(10);
                }
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();

        // Repeats the restore steps so that dismissals not routed through the other handlers, such
        // as the outside-touch dismissal the popup itself performs, also reset the shadow and
        // arrow.
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLayout_shadow.setVisibility(View.GONE);
                mSendNotify.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(R.drawable.archives_range_arrow_down), null);
                mSendNotify.setCompoundDrawablePadding(10);
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mFilterPopupWindow.showAsDropDown(mSendNotify);
        } else {
            // 7.0 及以上需手动设置高度，使弹窗从按钮下方铺到屏幕底部
            Rect rect = new Rect();
            mSendNotify.getGlobalVisibleRect(rect);
            // The popup spans from the button's bottom edge to the screen bottom; for example, a
            // 1920 px screen with the button bottom at 200 gives a height of 1720.
            int h = mSendNotify.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mFilterPopupWindow.setHeight(h);
            mFilterPopupWindow.showAsDropDown(mSendNotify);
        }


    }

    /**
     * Any position other than 0, 1 or 2 yields an empty label.
     */
    private String getTitle(int position) {
        String title = "";
        if (position == 0) {
            title = "全部";
        } else if (position == 1) {
            title = "已读";
        } else if (position == 2) {
            title = "未读";
        }
        return title;
    }

    /**
     * Forwards the visibility value to the inbox fragment at index 0.
     */
    private void displayShadow(int visibiy) {
        InboxFragment fragment = (InboxFragment) fragments.get(0);
        fragment.setShadow(visibiy);
    }

    /**
     * Both keys are checked independently, so a single Bundle can trigger both the outbox reload
     * and the inbox reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle b) {
        if (b != null) {
            String class_notify_create = b.getString("class_notify_create");
            if (!TextUtils.isEmpty(class_notify_create)) {
                if (class_notify_create.equals("1")) {
                    // Switches to the outbox page before reloading it, so a newly created notice
                    // is shown at once; the cast relies on the teacher-only page at index 1.
                    mPageView.setCurrentItem(1);
                    OutboxFragment fragment = (OutboxFragment) fragments.get(1);
                    fragment.updateData();
                }
            }
            String class_detail_click = b.getString("class_notify_click");
            if (!TextUtils.isEmpty(class_detail_click)) {
                if (class_detail_click.equals("1")) {
                    // Reloads the inbox with no filter argument after a notice detail was opened,
                    // so its read state can refresh.
                    InboxFragment fragment = (InboxFragment) fragments.get(0);
                    fragment.updateData();
                }
            }
        }
    }
}
