/*
 * Hosts the moments screen: a two-page ViewPager with the class circle at position 0 and growth
 * records at position 1. The left and right titles of the action bar switch between the pages, and
 * onPageSelected moves the title highlight to follow the page. It registers with the event bus in
 * onCreate and unregisters in onDestroy, and it initialises IM message storage for the identifier
 * saved in preferences. The page fragments are cached in a map keyed by position, so each position
 * returns the same instance.
 */
package net.cylalix.app.eyu.ui.growing;

import android.content.IntentFilter;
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
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class GrowingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.networkTip)
    Button networkTip;

    private JyUser jyUser;

    /**
     * Cache from position to fragment, filled lazily by ClassFragmentAdapter.getItem.
     */
    Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        String identifier = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(identifier, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUI();

        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        // The user is read before the title bar is set up, because the more-button popup is built
        // with it.
        jyUser = EyuApplication.I.getJyUser();

        initTitleActionBar();
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        ClassFragmentAdapter classFragmentAdapter = new ClassFragmentAdapter(getChildFragmentManager());

        viewPager.setAdapter(classFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        if (actionBar.getLeftTitleView()!=null){
            // The starting page gets no onPageSelected call, so a tap on the left title is
            // simulated instead. This is skipped when the bar has no left title view.
            actionBar.getLeftTitleView().performClick();
        }
    }

    /**
     * The left title selects page 0 and the right title page 1. The more button opens the add
     * popup anchored to the action bar.
     */
    private void initTitleActionBar() {
      actionBar.setLeftTitle("班级圈").setRightTitle("成长记录");
        actionBar.setLeftTitleClick(new TitleActionBar.OnBtnClickListener() {

            @Override
            public void doNext(View v) {
                viewPager.setCurrentItem(0);
            }

        }).setRightTitleClick(new TitleActionBar.OnBtnClickListener() {

            @Override
            public void doNext(View v) {
                viewPager.setCurrentItem(1);

            }
        }).onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                AddPopWindowUtils.getInstance(getActivity(),jyUser).showMainPopupWindow(actionBar);
            }
        });
    }

    class ClassFragmentAdapter extends FragmentPagerAdapter {

        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is reused. Otherwise one is created for position 0 or 1 and
            // stored, so later calls return the same instance.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new ClassCircleFragment();
                        break;
                    case 1:
                        fragment = new GrowthRecordsFragment();
                        break;
                }
                map.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases in getItem and the two titles.
            return 2;
        }
    }

    /**
     * 事件
     */
    @OnClick({R.id.networkTip,R.id.add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.networkTip:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the left title; any other position, which here can only be 1,
        // highlights the right title.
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
        // Pairs with the registration in onCreate, so the fragment stops receiving events once it
        // is destroyed.
        EventBusWrapper.unRegister(this);
    }
}
