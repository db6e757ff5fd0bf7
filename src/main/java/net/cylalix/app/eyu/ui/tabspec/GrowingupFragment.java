/*
 * Fragment for the growth tab: a two-page ViewPager of H5 browser fragments switched from the left
 * and right titles of a TitleActionBar. Taps on a title call setCurrentItem, and onPageSelected
 * marks the matching title as selected, so the titles and pages stay in step whichever way the
 * page changes. The more button opens AddPopWindowUtils' popup for the current user. EventBus
 * registration and ButterKnife binding follow the same create and destroy pairing as
 * GrowingRecordsFragment.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tencent.imsdk.ext.message.TIMManagerExt;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.gateway.X5BrowserFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * 成长
 */
public class GrowingupFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.add)
    ImageView add;
    private JyUser jyUser;
    Unbinder unbinder;
    /**
     * Pages built by ClassFragmentAdapter, keyed by position so each is created only once.
     */
    Map<Integer, Fragment> map = new HashMap();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Falls back to an empty string when no identifier has been stored.
        String unionId = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(unionId, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        jyUser = EyuApplication.I.getJyUser();

        // The title listeners must be set before the performClick below, which relies on the left
        // listener.
        initTitleActionBar();
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new ClassFragmentAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        // Runs the left-title listener, which calls setCurrentItem(0) to show the first page; the
        // null check skips this when the bar has no left title view.
        if (actionBar.getLeftTitleView() != null)
            actionBar.getLeftTitleView().performClick();

    }

    private void initTitleActionBar() {
        // The left title leads to page 0 and the right title to page 1, matching the adapter's
        // positions.
        actionBar.setLeftTitle("班级圈").setRightTitle("成长记录");
        actionBar.setLeftTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                viewPager.setCurrentItem(0);
            }
        }).setRightTitleClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                viewPager.setCurrentItem(1);
            }
        }).onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                // The popup is built for the host activity and user, then anchored to the action
                // bar.
                AddPopWindowUtils.getInstance(GrowingupFragment.this.getActivity(), jyUser).showMainPopupWindow(actionBar);
            }
        });
    }

    class ClassFragmentAdapter extends FragmentPagerAdapter {

        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached page when there is one; otherwise it builds the H5 page for that
            // position and stores it in map.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growRecord?inhome=1");
                        break;
                    case 1:
                        fragment = X5BrowserFragment.newInstance(HttpActions.H5_GROWNAPPMAIN + "growArch?inhome=1");
                        break;
                    default:
                        break;
                }
                // Positions other than 0 and 1 store and return null, but getCount caps the pager
                // at two pages.
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each title in the action bar.
            return 2;
        }
    }

    @OnClick({R.id.networkTip, R.id.add})
    public void onViewClick(View view) {
        view.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position 0 highlights the left title and any other position highlights the right one.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            actionBar.setLeftTitleSelected();
        } else {
            actionBar.setRightTitleSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusWrapper.unRegister(this);
    }
}
