/*
 * Shows two paged browser screens under a title bar with a left and a right title, and keeps the
 * pager and the titles in step: a title click moves the ViewPager, and each page change
 * re-highlights the matching title. onCreate registers with the event bus and sets up the IM
 * storage for the identifier saved in preferences, before any view exists. onCreateView binds the
 * views and builds the pager, onDestroyView releases the bindings, and onDestroy unregisters from
 * the event bus. Page fragments are created on first request and cached by position in map.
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
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Implements the page-change callbacks so the pager itself can move the highlight between the two
 * titles.
 */
public class DataFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Holds the bindings made in onCreateView until onDestroyView releases them; it is null before
     * the first view exists.
     */
    Unbinder unbinder;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.add)
    ImageView add;
    private JyUser jyUser;
    /**
     * Caches page fragments by position (0 or 1) on this fragment, so getItem hands back the same
     * instance whenever the adapter asks for a position again.
     */
    Map<Integer, Fragment> map = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so the subscription spans every view
        // that is created and destroyed in between.
        EventBusWrapper.register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        String identifier = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(identifier, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        // Binding has to come before initUI, because initUI reads the bound views (add, actionBar,
        // viewPager).
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        // The user is read before the title bar is set up, because the more-button listener reads
        // this field when it is clicked.
        jyUser = EyuApplication.I.getJyUser();
        initTitleActionBar();
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new ClassFragmentAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // Runs only after the adapter and the title listeners exist: the click fires the
        // left-title listener, which moves the pager to page 0. The null check skips this when the
        // bar has no left title view.
        if (actionBar.getLeftTitleView() != null) {
            actionBar.getLeftTitleView().performClick();
        }
    }

    private void initTitleActionBar() {
        actionBar.setLeftTitle("动态").setRightTitle("报告");

        // Left title goes to page 0 and right title to page 1, the same mapping onPageSelected
        // uses in reverse.
        actionBar.setLeftTitleClick(new TitleActionBar.OnBtnClickListener() {
            public void doNext(View v) {
                viewPager.setCurrentItem(0);
            }
        }).setRightTitleClick(new TitleActionBar.OnBtnClickListener() {
            public void doNext(View v) {
                viewPager.setCurrentItem(1);
            }
        }).onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                // The popup is anchored to the action bar and given the user that initUI stored.
                AddPopWindowUtils.getInstance(getActivity(), jyUser).showMainPopupWindow(actionBar);
            }
        });
    }

    @OnClick({R.id.root_view, R.id.add})
    public void onViewClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every position other than 0 highlights the right title; with getCount at 2, that means
        // only position 1.
        if (position == 0)
            actionBar.setLeftTitleSelected();
        else
            actionBar.setRightTitleSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    /**
     * Declared as an inner class so it can read and fill the enclosing fragment's map.
     */
    class ClassFragmentAdapter extends FragmentPagerAdapter {
        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cache hit skips creation. On a miss, position 0 builds a browser page with
            // argument 1 and position 1 one with argument 2, and the result is stored for later
            // calls.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = X5BrowserForDataFragment.newInstance(1);
                        break;
                    case 1:
                        fragment = X5BrowserForDataFragment.newInstance(2);
                        break;
                }
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one for each title in the action bar.
            return 2;
        }
    }
}
