package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesFilterAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private String mAction;

    private String mClassId;

    private String mClassName;

    private String mChildId;

    private String mChildName;

    private PopupWindow mFilterPopupWindow;

    private ListView mExpandListView;

    private ImageView mHeaderIcon;
    private CollapsibleTextView mHeaderDescTv;

    private TextView mHeaderTeacherNameTv;

    private TextView mHeaderDateTv;

    private RelativeLayout mEmptyLayout;

    private TextView mEmptyTv;

    private RelativeLayout mEmptyLayout2;
    private TextView mEmptyTv2;

    private TextView mTitleTv;

    private List<WorkExtraBean> mNewWorkExtraBeanList;

    private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();

    private List<WorkDetailStudentBean> mReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();

    private List<WorkDetailStudentBean> mUnReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();

    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();

    private NewHomeWorkItem mWorkItem;

    private JyUser mJyUser;

    private View mHeaderTabTeacherBar;
    private View mHeaderTabStudentBar;
    private View mTabTeacherBar;
    private View mTabStudentBar;

    private RelativeLayout mBottomLayout;

    private WorkDetailInfoBean mWorkDetailInfoBean;

    private ArchivesPullToRefreshAutoLoadListView mScrollView;

    private String mUserType;

    private String mUserId;
    private String mUserName;
    private String nextActivity;

    private int mHasSubmit = 1;

    private void setTabTeacherChangeListener() {
        // Keep the header tab bar and the floating tab bar on the same tab
        ((RadioGroup)mHeaderTabTeacherBar.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The isChecked guard breaks the cycle with the floating bar's listener, which
                // calls setChecked back on this header bar.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        RadioButton rb_tab_unconfirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_1)));
                        if (!rb_tab_unconfirm.isChecked()) {
                            rb_tab_unconfirm.setChecked(true);
                        }
                        break;
                    case R.id.rb_tab_2:
                        RadioButton rb_tab_confirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_2)));
                        if (!rb_tab_confirm.isChecked()) {
                            rb_tab_confirm.setChecked(true);
                        }
                        break;
                    case R.id.rb_tab_3:
                        RadioButton rb_tab_not_confirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_3)));
                        if (!rb_tab_not_confirm.isChecked()) {
                            rb_tab_not_confirm.setChecked(true);
                        }
                        break;

                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        ((RadioGroup)mTabTeacherBar.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting a tab on the floating teacher bar does the real work: it mirrors the
                // check onto the header bar, rebuilds the list adapter, then decides which
                // empty-state layout to show. The header listener only forwards to this bar, so
                // all tab logic lives here.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        // This setChecked fires the header listener, which sees the floating
                        // button already checked and stops, so the two listeners do not loop.
                        RadioButton rb_tab_unconfirm = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)));
                        rb_tab_unconfirm.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout2.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);
                        // This check is overridden by the next one whenever the unread list is
                        // also empty, so mEmptyTv keeps whatever text it had unless
                        // mUnReadOverSubmitList is empty.
                        if (mWorkDetailStudentList == null || mWorkDetailStudentList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }

                        if (mUnReadOverSubmitList == null || mUnReadOverSubmitList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyTv.setText(R.string.no_uncomment_count);
                        }
                        break;
                    case R.id.rb_tab_2:
                        RadioButton rb_tab_confirm = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)));
                        rb_tab_confirm.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout.setVisibility(View.GONE);
                        mEmptyLayout2.setVisibility(View.GONE);
                        if (mReadOverSubmitList == null || mReadOverSubmitList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyTv.setText(R.string.no_comment_count);
                        }
                        break;
                    case R.id.rb_tab_3:
                        RadioButton tab3 = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)));
                        tab3.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout.setVisibility(View.GONE);
                        mEmptyLayout2.setVisibility(View.GONE);
                        // Tab 3 uses the second empty layout, not the first, so both are hidden
                        // first to avoid showing a stale message from another tab.
                        if (mUncommitkItems == null || mUncommitkItems.size() == 0) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText("所有学生都已提交练习");
                        }
                        break;

                    default:
                        break;
                }
                // Bottom bar visibility depends on the newly checked tab, so it must run after the
                // check has moved.
                refershBottomLayout();
                mScrollView.requestLayout();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    /**
     * Content, type, owner and deadline come from mWorkItem when the screen was opened from the
     * list, otherwise from mWorkDetailInfoBean. Whichever one the action picks must be non-null
     * and have non-null fields, since they are dereferenced without checks.
     */
    private void refreshHeaderView() {
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mEmptyTv2.setText("所有学生都已提交练习");

        }else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {

            mEmptyTv.setText("赶紧提交练习吧");

            if (mAction.equals("ACTION_START_FROM_LIST")) {
                if(mWorkItem.getIsPublic()) {
                    mEmptyTv2.setText("所有学生都已提交练习");
                }else{
                    mEmptyTv2.setText("还没人提交练习哦");
                }
            }else{
                // The detail bean stores the public flag as the string "Y", while the list item
                // exposes it as a boolean.
                if(mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    mEmptyTv2.setText("所有学生都已提交练习");
                }else{
                    mEmptyTv2.setText("还没人提交练习哦");
                }
            }
        }

        String content = null;
        String hwType = null;
        String ownerName = null;
        String planFinishTime = null;
        if (mAction.equals("ACTION_START_FROM_LIST")) {
            content = mWorkItem.getContent();
            hwType = mWorkItem.getHwType();
            ownerName = mWorkItem.getOwnerName();
            planFinishTime = mWorkItem.getPlanFinishTime();
        } else {
            content = mWorkDetailInfoBean.getContent();
            hwType = mWorkDetailInfoBean.getHwType();
            ownerName = mWorkDetailInfoBean.getOwnerName();
            planFinishTime = mWorkDetailInfoBean.getPlanFinishTime();
        }

        // Continuation lines are indented with six spaces to line up with the first line of the
        // description.
        content = content.replaceAll("\n", "\n      ");
        int resourceId = R.drawable.icon_work_guidance_learn_task;

        // Any hwType other than t1, t2 or t3 keeps the guidance-task icon.
        if (hwType.equals("t1")) {
            resourceId = R.drawable.icon_work_pic;
        } else if (hwType.equals("t2")) {
            resourceId = R.drawable.spoken_hw_detail_audio_icon_play;
        } else if (hwType.equals("t3")) {
            resourceId = R.drawable.icon_work_video;
        }
        mHeaderIcon.setImageResource(resourceId);

        mHeaderDescTv.setDefaultLineCount(8);
        mHeaderDescTv.setShowMaxLineCount(9);
        mHeaderDescTv.setShrinkupText("收起");
        mHeaderDescTv.setShrinkupColor(0xFF353535);
        mHeaderDescTv.setSpreadText("展开全文...");
        mHeaderDescTv.setSpreadColor(0xFF81BE6B);
        mHeaderDescTv.setDesc(content);
        mHeaderDescTv.setOnCollapsibleListener(new CollapsibleTextView.OnCollapsibleListener() {
            @Override
            public void onShrinkupChaged() {
                Log.e("peng", "onShrinkupChaged");
                // Pull-to-start is re-enabled when the description collapses again.
                mScrollView.setInterruptPullStart(false);
            }

            @Override
            public void onSpreadChanged() {
                Log.e("peng", "onSpreadChanged");

            }
        });
        mHeaderDescTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
                showCopyWindow(v);
                return true;
            }
        });

        mHeaderTeacherNameTv.setText(ownerName);
        planFinishTime = DateUtil.parserWorkDate(planFinishTime);
        mHeaderDateTv.setText(planFinishTime);

        initHeaderExtraLayout(mNewWorkExtraBeanList);

    }

    /**
     * For teachers, the bottom bar shows only on tab 3 while some students have not submitted. For
     * parents and students, it shows on any tab except tab 2, and only while mHasSubmit is 1.
     */
    private void refershBottomLayout() {
        if (mUserType.equals(UserType.TEACHER.toString())) {
            RadioGroup radioGroup = (RadioGroup)mTabTeacherBar.findViewById(R.id.mtab_group);
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_tab_3) {
                if (mUncommitkItems.size() == 0) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }

        } else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            RadioGroup radioGroup = (RadioGroup)mTabStudentBar.findViewById(R.id.mtab_group);
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_tab_2) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                if (mHasSubmit == 1) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新tab布局
     */
    private void refreshTabView() {
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
        } else {
            // Tab 3 is always hidden for non-teachers. Tab 2 is shown only for a loaded,
            // non-public work. Before the detail bean has loaded, both are hidden.
            if (mWorkDetailInfoBean != null) {
                mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);

                if(mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    // INVISIBLE, not GONE, keeps the remaining tabs at the same width and
                    // position.
                    mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                    mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                }else{
                    mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                    mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                }

            }else{
                mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Maps hwType to a numeric code: t1 to 2, t2 to 3, t3 to 4, and anything else, including "t",
     * to 1. A null workType throws.
     */
    private String getWorkTypeTransformation(String workType) {
        if (workType.equals("t1")) {
            return "2";
        } else if (workType.equals("t2")) {
            return "3";
        } else if (workType.equals("t3")) {
            return "4";
        } else {
            return "1";
        }

    }

    /**
     * The navigation target is opened before finish() so the user lands on it, not on whatever was
     * below this screen. Students get tab 0 of MainActivity; everyone else gets tab 1.
     */
    void onBack() {
        if (!TextUtils.isEmpty(nextActivity)) {

            if (nextActivity.equals("MainActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
                if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                    intent.putExtra("tabIndex", 0);
                } else {
                    intent.putExtra("tabIndex", 1);
                }

                startActivity(intent);
            } else if (nextActivity.equals("MessageListActivity")) {
                WorkMsgListActivity.launchSelf(this);
            }
        }

        finish();
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    private void initFilterMenu() {
        LayoutInflater panel = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View menuView = panel.inflate(R.layout.archives_filter_panel, null);
        mExpandListView = (ListView)menuView.findViewById(R.id.listView1);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mExpandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the key event continue. Only the first press, with repeat
                // count 0, dismisses the popup, so a held key does not act repeatedly.
                if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getRepeatCount() == 0) {
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // Dismiss the menu when the user taps outside the list
        menuView.setOnTouchListener(new View.OnTouchListener() {

            // This consumes every touch, so the panel's background never passes taps through. Only
            // an ACTION_UP outside the list's hit rect closes the menu.
            public boolean onTouch(View v, MotionEvent event) {
                View view = menuView.findViewById(R.id.listView1);
                int x = (int)event.getX();
                int y = (int)event.getY();

                Rect rect = new Rect();
                view.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x, y)) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_zone_filter), null);

                // The dim cover is removed on every dismissal path: item tap, outside tap, or key
                // press.
                setWindowAlpha(1f);
            }
        });
    }

    private void showFilterMenu(List<ArchivesFilter> filterList) {
        ArchivesFilterAdapter adapter = new ArchivesFilterAdapter(this, filterList);
        adapter.setTitle(mTitleTv.getText().toString());
        mExpandListView.setAdapter(adapter);
        mExpandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                }
                ArchivesFilter filter = (ArchivesFilter)parent.getAdapter().getItem(position);
                String classId = filter.getId();
                String className = filter.getName();
                // The class is compared by name rather than id. Picking the already-selected name
                // does nothing and does not reload the submissions.
                if (!className.equals(mClassName)) {
                    mTitleTv.setText(className);
                    mClassId = filter.getId();
                    mClassName = filter.getName();
                    refreshSubmitData();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);

        // From Android 7.0 on, a full-height popup would cover the anchor, so limit its height
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            mFilterPopupWindow.showAsDropDown(mTitleTv);
        else {
            Rect rect = new Rect();
            mTitleTv.getGlobalVisibleRect(rect);
            // The popup height is the screen height below the title's visible bottom edge. For
            // example, with a 1920 px screen and a title bottom at 210, the height is 1710.
            int h = mTitleTv.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mFilterPopupWindow.setHeight(h);
            mFilterPopupWindow.showAsDropDown(mTitleTv);
        }

        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_zone_filter_up), null);
        setWindowAlpha(0.4f);
    }

    /**
     * Dimming is done with a cover view, not window alpha. Any value other than exactly 1.0 shows
     * the cover.
     */
    private void setWindowAlpha(float alpha) {
        View view_cover = findViewById(R.id.view_cover);
        if (alpha == 1.0f) {
            view_cover.setVisibility(View.GONE);
        } else {
            view_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imageCount is the number already attached. At 20 or more, nothing opens. Parents submit on
     * behalf of the child, so the child's id and name are used instead of their own.
     */
    private void uploadHomework(int imageCount) {
        if (imageCount >= 20) {
            Toast.makeText(this, "最多只能提交20个附件", Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = mUserId;
        String userName = mUserName;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
            userName = mChildName;
        }
        String workType = mWorkDetailInfoBean.getHwType();
        if (workType.equals("t1")) {
            openCustomGallery(userId, userName, imageCount);
        } else if (workType.equals("t2")) {
            AudioRecordActivity.launchToStudentCommitHomeworkAgain(WorkDetailActivity.this, userId, userName,
                    mWorkDetailInfoBean.getHwId());
        } else if (workType.equals("t3")) {
            openLoaclVideo(userId, userName);
        } else if (workType.equals("t")) {
            showSheetDialog(userId, userName, imageCount);
        }
    }

    private void showSheetDialog(final String userId, final String userName, final int imageCount) {
        ActionSheet.showSheetByWork(WorkDetailActivity.this, new ActionSheet.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton == 1) {
                    openCustomGallery(userId, userName, imageCount);
                } else if (whichButton == 2) {
                    AudioRecordActivity.launchToStudentCommitHomeworkAgain(WorkDetailActivity.this, userId, userName,
                            mWorkDetailInfoBean.getHwId());
                } else if (whichButton == 3) {
                    openLoaclVideo(userId, userName);
                }

            }
        }, null);
    }
}
