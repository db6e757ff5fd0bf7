/*
 * Lets the user pick contacts from their classes, either one person to open a private chat with
 * (single mode) or several people whose picks go back to the caller (multi mode). Selection state
 * lives in the shared ClassChooseManager, and an EventBus string equal to CHOOSE_CHANGE makes this
 * activity redraw the bottom strip of chosen items. Drill-down depth is held in the FragmentStack
 * singleton. Back and cancel either move ClassInfoMainFragment up one level or, at the top level,
 * finish with the chosen map as the result. Fragments can also share data through an LRU cache
 * kept here.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassInfoChooseActivity extends BaseActivity {
    /**
     * Values for the "chooseType" extra; CHOOSE_MUTI is the default when the extra is absent.
     */
    public static final int CHOOSE_SINGLE = 0;
    public static final int CHOOSE_MUTI = 1;
    /**
     * Posted on EventBus as a plain string; onEventMainThread(String) answers it by rebuilding the
     * bottom strip of chosen items.
     */
    public static final String CHOOSE_CHANGE = "classInfo_choose_change";
    public static final String SEARCH_OK_CLICK = "ok_click";

    /**
     * Starts in multi-choice mode, because with no extras onCreate falls back to CHOOSE_MUTI and
     * to removeMe false.
     */
    public static final void enterIn(Context mContext) {
        Intent intent = new Intent(mContext, ClassInfoChooseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The activity only stores removeMe and exposes it through isRemoveMe().
     */
    public static final void enterIn(Context mContext, int chooseType, boolean removeMe) {
        Intent intent = new Intent(mContext, ClassInfoChooseActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("removeMe", removeMe);
        mContext.startActivity(intent);
    }

    private JyUser jyUser;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.viewPage)
    ViewPager viewPager;
    @BindView(R.id.tab)
    MagicIndicator magicIndicator;
    /**
     * Page titles; the adapter returns the entry at a page's position as that page's title.
     */
    String[] TITLE = {"我的班级"};

    /**
     * Horizontal list of chosen items shown inside ll_bottom; setCountText rebuilds it in
     * multi-choice mode only.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    CommonNavigator commonNavigator;
    /**
     * Index of the selected pager page; onSearchClick treats page 0 as the drill-down page and
     * searches the fragment on top of FragmentStack.
     */
    private int curPos;

    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Pages the pager serves by index; slot 0 is filled with the main fragment in onCreate before
     * the adapter is set.
     */
    BaseChooseFragment[] fragments = new BaseChooseFragment[1];
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    ClassChooseManager manager;
    Unbinder unbinder;
    /**
     * Holds at most 20 entries, each counting as one, and drops the least recently used entry when
     * a 21st is put.
     */
    LruCache<String, Object> cache = new LruCache<>(20);
    ClassInfoMainFragment classInfoMainFragment;
    /**
     * Computed once in onCreate and read by the pager adapter's page count.
     */
    boolean hasClass;

    private int chooseType = CHOOSE_MUTI; //single=0 multi=1

    /**
     * onCreate overwrites this from the intent, where a missing extra gives false, so true only
     * survives when getIntent() is null.
     */
    private boolean removeMe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so string events reach this activity; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_classinfo_choose);
        // jyUser must be set before hasClass() reads it, and views must be bound before tv_title
        // and viewPager are used below.
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        manager = ClassChooseManager.getInstance();
        hasClass = hasClass();
        if (getIntent() != null) {
            // A missing chooseType extra means multi-choice; the branch below only records a
            // mode-specific event through UmengEvent.
            chooseType = getIntent().getIntExtra("chooseType", CHOOSE_MUTI);
            removeMe = getIntent().getBooleanExtra("removeMe", false);
            if (chooseType == CHOOSE_SINGLE) {
                UmengEvent.addPrivateChatEvent(this, "action_chat_private_main");
            } else {
                UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_choose");
            }
        }
        // Kept in a field so clickBack can ask it to go up one level.
        classInfoMainFragment = ClassInfoMainFragment.newInstance();
        fragments[0] = classInfoMainFragment;
        tv_title.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new TitleFragmentAdapter(getSupportFragmentManager()));
        // Shows the bottom strip at once when the manager already holds chosen items.
        setCountText();
    }

    /**
     * Null lists count as empty; one class or one group is enough for true.
     */
    private boolean hasClass() {
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<ClassEntity> cns = jyUser.getClassEntities();
        return (cns != null && cns.size() > 0) || (newGroupsBeans != null && newGroupsBeans.size() > 0);
    }


    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLE.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.WHITE);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setText(TITLE[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineWidth(UIUtil.dip2px(context, 32));
                indicator.setYOffset(UIUtil.dip2px(context, 6));
                indicator.setColors(0xfffff87a);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 3);
            }
        });
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
                curPos = position;
                if (curPos == 1 && chooseType == 0) {
                    UmengEvent.addPrivateChatEvent(getActivity(), "action_chat_private_teacher");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * cancel and tv_ok finish the activity here; back and leftBtn go to clickBack, which first
     * walks up the fragment levels.
     */
    @OnClick({R.id.cancel, R.id.back, R.id.tv_ok, R.id.leftBtn})
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.cancel:
                // In single-choice mode the selection is dropped first, so the count is zero and
                // the activity finishes without asking.
                if (chooseType == CHOOSE_SINGLE) {
                    manager.clear();
                }
                // With items chosen the user must confirm; confirming clears the manager, and the
                // caller still gets RESULT_OK with the map read after clearing.
                if (manager.getCount() > 0) {
                    MessageDialogUtils.showTipsDialog(this, "是否取消这次选择的联系人？",
                            () -> {
                                manager.clear();
                                HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                                Intent intent = new Intent();
                                intent.putExtra("message_beans", map);
                                setResult(RESULT_OK, intent);
                                finish();
                            });
                } else {
                    HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                    Intent intent = new Intent();
                    intent.putExtra("message_beans", map);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            case R.id.tv_ok:
                manager.getChooseEntity();
                Intent intent = new Intent();
                // The chosen contacts, grouped by string key, go back as the "message_beans" extra
                // with RESULT_OK.
                HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                intent.putExtra("message_beans", map);
                setResult(RESULT_OK, intent);
                Log.d("ClassInfoChoose", "" + map);
                finish();
                return;
            default:
                clickBack();
                break;
        }
    }

    /**
     * Page 0 searches the contacts of the level now shown, taken from the top of FragmentStack,
     * and turns the search hint on.
     */
    public void onSearchClick() {
        boolean showHint = false;
        BaseChooseFragment fragment;
        if (curPos == 0) {
            fragment = (BaseChooseFragment) FragmentStack.getInstance().getLast();
            showHint = true;
        } else {
            fragment = fragments[1];
        }
        if (chooseType == CHOOSE_SINGLE) {
            // The mode argument 0 matches CHOOSE_SINGLE; tapping a result opens a chat rather than
            // adding a pick.
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, fragment.getAllContact(), 0, showHint);
            utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Contact contact = (Contact) adapter.getItem(position);
                    // The chat identity is the platform code followed by the person id, using the
                    // user's own code when the contact has none; code "ab" and id "123" give
                    // "ab123".
                    String identity = (EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact.getPersonId();
                    C2CChatActivity.navToChat(getActivity(), identity, contact.getName());
                    EventBus.getDefault().post("person_chat_selected");
                }
            });
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        } else {
            ArrayList<Contact> mContacts = fragment.getAllContact();
            // The manager updates the same list that the search window then shows in multi-choice
            // mode, where the mode argument 1 matches CHOOSE_MUTI.
            manager.setContactSelected(mContacts);
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, mContacts, 1, showHint);
            utils.showPopupWindow(findViewById(R.id.leftBtn));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object evt) {

    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * At the top level (stack size 1 or less) this ends the activity the same way the cancel
     * button does; deeper, the main fragment pops back one level and nothing is returned.
     */
    public void clickBack() {
        // Single-choice mode never keeps picks, so backing out of it never prompts.
        if (chooseType == CHOOSE_SINGLE) {
            manager.clear();
        }
        if (FragmentStack.getInstance().getSize() <= 1) {
            if (manager.getCount() > 0) {
                MessageDialogUtils.showTipsDialog(this, "是否取消这次选择的联系人？",
                        () -> {
                            manager.clear();
                            HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                            Intent intent = new Intent();
                            intent.putExtra("message_beans", map);
                            setResult(RESULT_OK, intent);
                            finish();
                        });
            } else {
                HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();
                Intent intent = new Intent();
                intent.putExtra("message_beans", map);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            classInfoMainFragment.showPre();
        }
    }

    /**
     * The main fragment calls this after each level change; INVISIBLE rather than GONE keeps the
     * button's space in the layout.
     */
    public void showClose() {
        if (FragmentStack.getInstance().getSize() <= 1) {
            cancel.setVisibility(View.INVISIBLE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only CHOOSE_CHANGE is handled; other strings, such as the "person_chat_selected" posted from
     * search, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String evt) {
        if (CHOOSE_CHANGE.equals(evt)) {
            setCountText();
        }
    }

    public int getChooseType() {
        return chooseType;
    }

    public boolean isRemoveMe() {
        return removeMe;
    }

    public ClassInfoMainFragment getMainFragment() {
        return classInfoMainFragment;
    }

    /**
     * Removes in place every contact whose person id equals the user's, and i-- makes the loop
     * recheck the index the next element shifted into; for [me, me, x], i=0 removes, i returns to
     * 0 and removes again, and x stays.
     */
    public void removeMe(List<Contact> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if (jyUser.getPersonid().equals(lists.get(i).getPersonId())) {
                lists.remove(i--);
            }
        }
    }

    /**
     * Multi-choice only, so single-choice never shows the strip; a new layout manager and adapter
     * are built on every call instead of updating the old ones.
     */
    public void setCountText() {
        if (chooseType != CHOOSE_SINGLE) {
            ArrayList<Object> datas = manager.getChooseData();
            if (datas.size() > 0) {
                WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                tv_count.setLayoutManager(linearLayoutManager);
                ll_bottom.setVisibility(View.VISIBLE);
                tv_count.setAdapter(new ClassBottomAdapter(datas));
                // Scrolls to the newest item so the latest pick is visible; with 3 items it shows
                // position 2.
                tv_count.scrollToPosition(datas.size() - 1);
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Storing under an existing key replaces the old value and marks it most recently used.
     */
    public void pushCache(String key, Object data) {
        cache.put(key, data);
    }

    public LruCache<String, Object> getCache() {
        return cache;
    }

    /**
     * Returns null when the key was never stored or has been evicted.
     */
    public Object getCacheData(String key) {
        return cache.get(key);
    }

    /**
     * Serves pages straight from the fragments array by position.
     */
    private class TitleFragmentAdapter extends FragmentStatePagerAdapter {

        public TitleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // With the single title both branches give 1 page.
            return hasClass ? TITLE.length : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is shown explicitly when instantiated, undoing the hide done in
            // destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are only hidden so their state survives paging
            Fragment fragment = fragments[position];
            // super.destroyItem is not called, so the state adapter neither removes nor saves the
            // page; the fragment is taken from the array, not from the passed object.
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }
}
