/*
 * Shows class honor lists in two pager pages (groups at 0, students at 1), with search, sorting,
 * multi-select and a way to open a comment screen for the chosen entries. Setup sends StartHonor
 * and then SwitchHonor through sendData. After 50 ms it fills both fragments from the EventHonor
 * cached in SocketClientHandler, and later EventHonor posts on the event bus refresh them the same
 * way. Page changes reassign currentFragment, which receives every search, select, comment and
 * back action, and a delayed SwitchHonor reports the shown page. Sort choices come back from
 * HonorSortDialog through onSortIndex, which re-sorts both fragments, swaps the sort icon and
 * stores the type in preferences.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.JFragmentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonor;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SendSwitch;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorCommentDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorSortAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.dialog.HonorSortDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorGroupFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorStudentFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoScrollViewPager;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.eschoolbag.mobclass.view.UnderLineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 学生荣誉主界面
 */

public class HonorActivity extends BaseActivity implements HonorSortAdapter.IHonorSortListener {
    /**
     * Pager positions index this list directly: the group fragment is added first (position 0) and
     * the student fragment second (position 1). onPageSelected casts the entry at the new position
     * to HonorFragment.
     */
    private List<JFragment> mFragments = new ArrayList<>();
    private JFragmentAdapter fragmentAdapter;

    private RelativeLayout layoutTitle;
    private BackView viewBack;
    private TextView tvTitle;

    private RelativeLayout layoutOpt;
    private UnderLineTextView tvGroup;
    private UnderLineTextView tvStudent;
    private ImageView ivSearch;
    private ImageView ivSort;

    private RelativeLayout layoutSearch;
    private ImageView ivSearchIcon;
    private TextView tvSearchCancel;
    private EditText etSearch;

    private NoScrollViewPager pager;

    private LinearLayout layoutButton;
    private Button btnSelect;
    private Button btnComment;
    private Button btnCancel;

    private HonorGroupFragment groupFragment;
    private HonorStudentFragment studentFragment;
    /**
     * The fragment on the visible page, set to groupFragment during setup and replaced in
     * onPageSelected. Search text, select-all, comment and back handling all go to this one
     * fragment only.
     */
    private HonorFragment currentFragment;

    private HonorCommentDialog commentDialog;
    private HonorSortDialog sortDialog;

    private int sortType = 0;//0：得分 1：姓名 2：高兴 3：伤心

    private boolean isCheck = false;
    /**
     * Mirrors the select button label through setSelectAll, and decides whether a btnSelect click
     * selects or clears everything.
     */
    private boolean isSelectAll = false;

    /**
     * Page index sent in SwitchHonor. SwitchRunnable reads it when it runs, not when it is posted,
     * so the latest page is the one reported.
     */
    private int currentIndex = 0;
    /**
     * Created while the activity's fields are initialised, so it posts to the main looper and both
     * runnables may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);
        // Records one analytics event each time the honor screen is created.
        EventAgent.onEvent(EventID.HONOR);
    }

    @Override
    protected void initParams() {
        // Sorting starts at score (0) until a dialog choice or server data changes it.
        sortType = 0;
    }

    @Override
    protected void initView() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        viewBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutOpt = (RelativeLayout) findViewById(R.id.layout_opt);
        tvGroup = (UnderLineTextView) findViewById(R.id.tv_group);
        tvStudent = (UnderLineTextView) findViewById(R.id.tv_student);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSort = (ImageView) findViewById(R.id.iv_sort);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        ivSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        etSearch = (EditText) findViewById(R.id.et_search);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnComment = (Button) findViewById(R.id.btn_comment);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // Swiping stays on until the search bar opens, which turns it off so typed text filters
        // only the fragment it started on.
        pager.setCanScroll(true);
        layoutSearch.setVisibility(View.INVISIBLE);
        etSearch.setBackgroundDrawable(RectFDrawable
                .build(getResources().getColor(R.color.color_313642))
                .setRadius(ViewUtil.x(mInstance, 10)));
        btnSelect.setBackgroundResource(R.drawable.honor_btn_select);
        btnCancel.setBackgroundResource(R.drawable.honor_btn_cancel);
        btnComment.setBackgroundResource(R.drawable.honor_btn_comment);
        isCheck = false;
        layoutButton.setVisibility(View.GONE);
        groupFragment = HonorGroupFragment.newInstance();
        studentFragment = HonorStudentFragment.newInstance();
        mFragments.add(groupFragment);
        mFragments.add(studentFragment);
        fragmentAdapter = new JFragmentAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(fragmentAdapter);
        pager.setCurrentItem(0);
        currentFragment = groupFragment;
        // Search is offered only on the student page, so the icon starts hidden because the pager
        // starts on the group page. onPageSelected keeps the same rule.
        ivSearch.setVisibility(View.INVISIBLE);
        tvGroup.setSelected(true);
        // Both tabs get the same underline colour; setSelected decides which one shows as active.
        tvGroup.setColor(getResources().getColor(R.color.color_5fe27e));
        tvStudent.setColor(getResources().getColor(R.color.color_5fe27e));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvGroup.setSelected(true);
                    tvStudent.setSelected(false);
                    ivSearch.setVisibility(View.INVISIBLE);
                } else {
                    tvStudent.setSelected(true);
                    tvGroup.setSelected(false);
                    ivSearch.setVisibility(View.VISIBLE);
                }
                // Switch the target fragment first, so the select button label is read from the
                // newly shown page's selection state.
                currentFragment = (HonorFragment) mFragments.get(position);
                setSelectAll(currentFragment.isSelectAll());
                currentIndex = position;
                // Removing before posting debounces the page report. For example, switching 0→1→0
                // within 1.5 s cancels the first post and sends a single SwitchHonor carrying
                // index 0.
                mHandler.removeCallbacks(SwitchRunnable);
                mHandler.postDelayed(SwitchRunnable, 1500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The action runs first and the click is recorded by the analytics helper
                // afterwards; every click handler below follows the same order.
                HonorActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pager.setCurrentItem(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pager.setCurrentItem(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opening search hides the tab row in place of the search bar and locks paging.
                layoutSearch.setVisibility(View.VISIBLE);
                layoutOpt.setVisibility(View.INVISIBLE);
                pager.setCanScroll(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                layoutSearch.setVisibility(View.INVISIBLE);
                layoutOpt.setVisibility(View.VISIBLE);
                // Clearing the text fires onTextChanged with an empty string before cancelSearch
                // runs, so the fragment first gets an empty query and then its search reset.
                etSearch.setText("");
                currentFragment.cancelSearch();
                pager.setCanScroll(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character change filters the current fragment at once, with no delay or
                // minimum length.
                currentFragment.onSearchData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSortDailog(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ArrayList<String> selectId = currentFragment.getSelectData();
                // With nothing selected, a page-specific prompt is shown and check mode stays
                // active. The click is still tracked before the early return.
                if (selectId.isEmpty()) {
                    if (pager.getCurrentItem() == 0) {
                        toast(getString(R.string.please_select_group));
                    } else {
                        toast(getString(R.string.please_select_student));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Check mode and search are cleared before launching, so the lists are back to
                // normal when this screen is shown again.
                cancelCheck();
                currentFragment.cancelSearch();
                // If blur setup throws, the catch still opens the comment screen, just without the
                // zero-duration transition.
                try {
                    Blur.initBlur(mInstance);
                    HonorCommentActivity.launch(mInstance, selectId, pager.getCurrentItem() == 0);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    HonorCommentActivity.launch(mInstance, selectId, pager.getCurrentItem() == 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button toggles by the stored flag: when everything is selected it clears the
                // current page, otherwise it selects all on the current page.
                if (isSelectAll) {
                    cancelAll();
                } else {
                    selectAll();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelCheck();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        commentDialog = new HonorCommentDialog(mInstance);
        sortDialog = new HonorSortDialog(mInstance);
        // Sort picks from the dialog arrive back in onSortIndex.
        sortDialog.setListener(this);

        // StartHonor goes out before the first SwitchHonor, and index 0 matches the page the pager
        // was just set to.
        sendData(GsonUtils.getByte(CommandProtocol.StartHonor));
        currentIndex = 0;
        sendData(GsonUtils.getByte(CommandProtocol.SwitchHonor,
                new SendSwitch(currentIndex)));
        // The cached honor data is read 50 ms later rather than inline with the commands just
        // sent.
        mHandler.postDelayed(initDataRunnable, 50);
    }

    private Runnable initDataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reads the last EventHonor kept statically by the socket handler. If none is
                // there yet, the null access is caught and logged, and the lists stay empty until
                // an EventHonor is posted to onEventMainThread.
                EventHonor eventHonor = SocketClientHandler.eventHonor;
                Log.d(TAG, "onEventMainThread: " + eventHonor.getSortType());
                groupFragment.setData(eventHonor.getGroupData(), eventHonor.getGroupSort());
                studentFragment.setData(eventHonor.getStudentData(), eventHonor.getStudentSort());
                HonorComment.setPraiseList(eventHonor.getPraiseList());
                HonorComment.setDesiredList(eventHonor.getDesiredList());
                setSortDailogType(eventHonor.getSortType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Runnable SwitchRunnable = new Runnable() {
        @Override
        public void run() {
            sendData(GsonUtils.getByte(CommandProtocol.SwitchHonor,
                    new SendSwitch(currentIndex)));
        }
    };

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // When the current fragment returns true, only check mode is left and the screen stays
        // open. Otherwise the activity closes and CloseHonor is sent after the back handling.
        if (currentFragment.onBackPressed()) {
            cancelCheck();
        } else {
            super.onBackPressed();
            sendData(GsonUtils.getByte(CommandProtocol.CloseHonor));
        }
    }

    @Override
    protected void resetViewSize() {
        // Sizes, margins, paddings and font sizes are passed to ViewUtil as plain numbers together
        // with mInstance, and are applied here rather than taken from the layout.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size_y(mInstance, 0, 88, layoutOpt);
        ViewUtil.font(mInstance, 30, tvGroup);
        ViewUtil.margins_x(mInstance, 30, 0, 0, 0, tvGroup);
        ViewUtil.font(mInstance, 30, tvStudent);
        ViewUtil.margins_x(mInstance, 88, 0, 0, 0, tvStudent);
        ViewUtil.size_y(mInstance, 100, 0, ivSearch);
        ViewUtil.size_y(mInstance, 100, 0, ivSort);
        ViewUtil.padding_y(mInstance, 0, 24, 0, 24, ivSearch);
        ViewUtil.padding_y(mInstance, 0, 24, 0, 24, ivSort);
        ViewUtil.size_y(mInstance, 0, 88, layoutSearch);
        ViewUtil.size_y(mInstance, 40, 40, ivSearchIcon);
        ViewUtil.margins_y(mInstance, 50, 0, 0, 0, ivSearchIcon);
        ViewUtil.margins_y(mInstance, 0, 0, 50, 0, tvSearchCancel);
        ViewUtil.font(mInstance, 26, tvSearchCancel);
        ViewUtil.font(mInstance, 26, etSearch);
        ViewUtil.size(mInstance, 700, 68, etSearch);
        ViewUtil.margins_x(mInstance, 25, 0, 25, 0, etSearch);
        ViewUtil.padding(mInstance, 100, 0, 100, 0, etSearch);
        ViewUtil.size_y(mInstance, 0, 120, layoutButton);
        ViewUtil.size_y(mInstance, 180, 80, btnCancel);
        ViewUtil.size_y(mInstance, 240, 80, btnComment);
        ViewUtil.size_y(mInstance, 240, 80, btnSelect);
        ViewUtil.font(mInstance, 30, btnCancel);
        ViewUtil.font(mInstance, 30, btnComment);
        ViewUtil.font(mInstance, 30, btnSelect);
        ViewUtil.margins_x(mInstance, 18, 0, 18, 0, btnComment);
    }


    /**
     * 显示排序
     *
     * @param v
     */
    private void showSortDailog(View v) {
        // The sort popup is anchored to the clicked sort icon.
        sortDialog.showPopupWindow(v);
    }

    @Override
    public void onSortIndex(int index) {
        Log.e(TAG, "eee onSortIndex: " + index);
        // The field is updated before setSortType, which saves the field rather than its argument,
        // so the stored preference equals this index.
        sortType = index;
        studentFragment.setSortIndex(index);
        groupFragment.setSortIndex(index);
        sortDialog.dismiss();
        setSortType(index);

        // Name sort (1) shows the student index sidebar only for locales whose "language-country"
        // text, uppercased, contains ZH or EN. For example, "zh-CN" becomes "ZH-CN" and shows the
        // sidebar. Under other locales, name sort leaves the sidebar as it was, and every other
        // sort hides it.
        if (index == 1) {
            Locale locale;
            // Android N added a locale list, so the first entry is used there; older versions only
            // offer the single configuration locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            String lang = locale.getLanguage() + "-" + locale.getCountry();
            Log.i(TAG, "lang:" + lang);
            if (lang.toUpperCase().contains("ZH") || lang.toUpperCase().contains("EN")) {
                studentFragment.setSidebarVisiblity(View.VISIBLE);
            }
        } else {
            studentFragment.setSidebarVisiblity(View.GONE);
        }
    }

    /**
     * The dialog is given the incoming type and then read back, so the fragments and the icon
     * follow whatever value the dialog actually keeps.
     */
    private void setSortDailogType(int sortType) {
        sortDialog.setSortType(sortType);
        studentFragment.setSortIndex(sortDialog.getSortType());
        groupFragment.setSortIndex(sortDialog.getSortType());
        setSortType(sortDialog.getSortType());
    }

    private void setSortType(int index) {
        // Saves the sortType field, not the index argument. onSortIndex sets the field first, but
        // the setSortDailogType path leaves it unchanged.
        PreferencesUtil.setIntData(mInstance, "sortType", sortType);
        // Picks the sort icon for 0 score, 1 name, 2 happy and 3 sad. Any other value keeps the
        // current icon.
        switch (index) {
            case 0:
                ivSort.setImageResource(R.drawable.honor_sort_score_press);
                break;
            case 1:
                ivSort.setImageResource(R.drawable.honor_sort_name_press);
                break;
            case 2:
                ivSort.setImageResource(R.drawable.honor_sort_happy_press);
                break;
            case 3:
                ivSort.setImageResource(R.drawable.honor_sort_sad_press);
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonor eventHonor) {
        Log.d(TAG, "onEventMainThread: " + eventHonor.getSortType());
        groupFragment.setData(eventHonor.getGroupData(), eventHonor.getGroupSort());
        studentFragment.setData(eventHonor.getStudentData(), eventHonor.getStudentSort());
        HonorComment.setPraiseList(eventHonor.getPraiseList());
        HonorComment.setDesiredList(eventHonor.getDesiredList());
        Log.e("zzzzzzzz", "sortType:" + sortType + "     eventHonor.getSortType():" + eventHonor.getSortType());
        // A non-zero sort chosen on this screen wins over the server's. For example, with sortType
        // 2, the student fragment is set to index 0 and then onSortIndex(2) re-sorts both lists
        // and updates the icon. With sortType 0, the server's sort type is applied through the
        // dialog instead.
        if (sortType != 0) {
            studentFragment.setSortIndex(0);
            onSortIndex(sortType);
        } else {
            setSortDailogType(eventHonor.getSortType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHonorComment eventHonorComment) {
        // A blur failure is ignored so the comment dialog still opens.
        try {
            Blur.initBlur(mInstance);
        } catch (Exception e) {
        }
        // The dialog is filled from the pushed index and comment type before it is shown.
        commentDialog.setData(eventHonorComment.getIndex(), eventHonorComment.getCommentType());
        commentDialog.show();
    }

    /**
     * Opens the comment screen for one entry, or for all entries of the current page when the id
     * equals HonorAdapter.ALL_ID. Unlike the comment button, it leaves check mode and search as
     * they are.
     */
    public void onClick(String id) {
        ArrayList<String> selectId = new ArrayList<>();
        if (HonorAdapter.ALL_ID.equals(id)) {
            selectId.addAll(currentFragment.getAllData());
        } else {
            selectId.add(id);
        }
        try {
            Blur.initBlur(mInstance);
            // The boolean argument is true on the group page and false on the student page.
            HonorCommentActivity.launch(mInstance, selectId, pager.getCurrentItem() == 0);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            HonorCommentActivity.launch(mInstance, selectId, pager.getCurrentItem() == 0);
        }
    }

    /**
     * Enters check mode on both fragments at once and shows the button bar. The select button
     * label is synced from the current page's state.
     */
    public void onLongClick() {
        isCheck = true;
        layoutButton.setVisibility(View.VISIBLE);
        isSelectAll = currentFragment.isSelectAll();
        setSelectAll(isSelectAll);
        groupFragment.setCheck(true);
        studentFragment.setCheck(true);
    }

    /**
     * Leaves check mode on both fragments and hides the bar. isSelectAll and the button label are
     * left as they were.
     */
    private void cancelCheck() {
        groupFragment.setCheck(false);
        studentFragment.setCheck(false);
        isCheck = false;
        layoutButton.setVisibility(View.GONE);
    }

    /**
     * Keeps the flag and the button label in step: true shows the cancel-select text, false shows
     * the select-all text.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        if (isSelectAll) {
            btnSelect.setText(R.string.cancel_select);
        } else {
            btnSelect.setText(R.string.select_all);
        }
    }

    /**
     * Acts on the visible page only; the other fragment's selection is untouched.
     */
    private void selectAll() {
        currentFragment.selectAll();
    }

    /**
     * Like selectAll, this clears only the visible page's selection.
     */
    public void cancelAll() {
        currentFragment.cancelAll();
    }
}
