/*
 * Hosts a two-page ViewPager under a TitleActionBar: the left and right titles switch to pages 0
 * and 1, swiping keeps the highlighted title in step, and the more button opens a popup built with
 * the current JyUser. Setup is split across the lifecycle. onCreate registers on the event bus and
 * sets up message storage for the saved identifier. onCreateView binds the views and runs initUI.
 * The matching teardown runs in reverse: onDestroyView unbinds and onDestroy unregisters.
 */
package net.cylalix.app.eyu.ui;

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
import net.cylalix.app.eyu.tim.timApp.model.MessageRemindEvent;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.networkTip)
    Button networkTip;

    Unbinder unbinder;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    /**
     * Caches pager fragments by position so repeated getItem calls for the same page return the
     * same instance instead of building a new one.
     */
    Map<Integer, Fragment> map = new HashMap<>();

    private JyUser jyUser ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Reads the stored "identifier" preference, falling back to the given default when none
        // was saved, and hands it to the IM storage setup.
        String id = EyuPreference.I().getString("identifier", "");
        TIMManagerExt.getInstance().initStorage(id, null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        add.setVisibility(View.GONE);
        // Loaded before the title bar listeners are installed, so the more-button popup receives
        // this user.
        jyUser=EyuApplication.I.getJyUser();

        initTitleActionBar();

        viewPager.setAdapter( new ClassFragmentAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // Runs the left-title listener installed just above, moving the pager to page 0 by the
        // same path a user tap takes; this must follow initTitleActionBar or the click would do
        // nothing.
        if (actionBar.getLeftTitleView() != null){
            actionBar.getLeftTitleView().performClick();
        }
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_main");
    }

    private void initTitleActionBar() {
        actionBar.setLeftTitle("班级管理").setRightTitle("班级圈");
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
            public void doNext(View view) {
                AddPopWindowUtils.getInstance(getActivity(),jyUser).showMainPopupWindow(actionBar );
            }
        });
    }

    @OnClick({R.id.networkTip, R.id.add})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.add:
                break;
            case R.id.networkTip:
                break;
        }
    }

    /**
     * Fixed two-page adapter whose fragments come from the position-keyed map of the enclosing
     * fragment.
     */
    class ClassFragmentAdapter extends FragmentPagerAdapter{

        public ClassFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its FragmentManager holds none for
            // that position; the map additionally keeps the first instance built for each
            // position.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new ClassFragment();
                        break;
                    case 1:
                        fragment = new ClassFragment();
                        break;
                }
                map.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the fields are bound again when
        // the view is recreated.
        unbinder.unbind();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the left title and any other position the right, mirroring the
        // title-click mapping in initTitleActionBar.
        if (position ==0){
            actionBar.setLeftTitleSelected();
        }else{
            actionBar.setRightTitleSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the fragment stops receiving bus events once
        // destroyed.
        EventBusWrapper.unRegister(this);
    }

    /**
     * Receives MessageRemindEvent on the main thread while the fragment is registered, between
     * onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageRemindEvent event) {
    }
}
